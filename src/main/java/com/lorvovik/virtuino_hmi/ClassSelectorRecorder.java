/*
 * Lists the value recorders returned by ActivityMain.getServerRecorders in a dialog and passes the
 * chosen recorder's description and filename to a callback. When there are no recorders, no list
 * is shown and a chart file picker opens at once. The same picker can also be opened from the
 * list's load icon. A file picked from disk is reported with an empty description and only the
 * file's name, so an empty description marks a choice made from disk.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class ClassSelectorRecorder {
    /**
     * Static, so every instance shares it and it holds the most recently built list dialog;
     * loadFromDisk dismisses it after a disk pick.
     */
    private static Dialog dialogSelect = null;
    Context context;
    int index = 0;
    CallbackInterface callBack;

    public interface CallbackInterface {
        public void onSelect(String description, String filename);
    }

    public ClassSelectorRecorder(final Context context_, CallbackInterface callback_) {
        callBack = callback_;
        context = context_;
        ArrayList<CustomView_valueRecorder> recorders = ActivityMain.getServerRecorders(-1);
        final ArrayList<ClassRecorderMini> list = new ArrayList<>();

        if (recorders.size() > 0) {
            for (int i = 0; i < recorders.size(); i++) {
                CustomView_valueRecorder recorder = recorders.get(i);
                list.add(new ClassRecorderMini(recorder.io.description, recorder.io.filename));
            }
        }


        // With an empty list no dialog is built, dialogSelect keeps whatever value it had before,
        // and the file picker opens directly instead.
        if (list.size() > 0) {
            dialogSelect = new Dialog(context_);
            dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSelect.setContentView(R.layout.dialog_selector_recorder_mini);

            final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
            final ListAdapterRecorder text_adapter = new ListAdapterRecorder(context_, list);
            LV_list.setAdapter(text_adapter);


            LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // The list closes first, then the tapped row's ClassRecorderMini is read back
                    // from the adapter and its two strings are handed on.
                    dialogSelect.dismiss();
                    ClassRecorderMini r = (ClassRecorderMini) LV_list.getItemAtPosition(position);
                    if (callBack != null)
                        callBack.onSelect(r.description, r.filename);

                }
            });

            // load from disk
            ImageView IV_load = (ImageView) dialogSelect.findViewById(R.id.IV_load);
            IV_load.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadFromDisk();
                }
            });


            ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSelect.dismiss();
                }
            });

            dialogSelect.show();

        } else {
            loadFromDisk();
        }


    }

    private void loadFromDisk() {
        ArrayList<String> extentions = new ArrayList<>();
        extentions.add(ActivityMain.chart_extention);
        // The picker is limited to the charts folder and the single chart extension.
        new ClassSelectorLoadFile(context, ActivityMain.charts_folder, false, false, extentions, "", new ClassSelectorLoadFile.FileCallbackInterface() {
            @Override
            public void onSelect(File file)
            {
                // The recorder list is closed only when a callback exists; without one the pick is
                // ignored and the list stays open.
                if (callBack != null) {
                    callBack.onSelect("", file.getName());
                    if (dialogSelect != null) dialogSelect.dismiss();
                }
            }
        });

    }

}
