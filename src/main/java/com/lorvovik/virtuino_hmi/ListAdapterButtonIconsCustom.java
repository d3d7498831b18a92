/*
 * Lists custom button image files, one row per File. Each row shows up to four sample images read
 * from the file through ClassDatabaseCustomButton, plus a delete icon. The samples are loaded
 * again on every getView call and are not cached between binds. Tapping delete opens a yes/no
 * dialog. Confirming removes the file from storage, then takes it out of the shared listData and
 * redraws the list.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ListAdapterButtonIconsCustom extends BaseAdapter {
    private ArrayList<File> listData;

    private Context context;

    private LayoutInflater layoutInflater;
    public ListAdapterButtonIconsCustom(Context c,ArrayList<File> listData) {
        this.listData = listData;
        context=c;
        layoutInflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // Declared final because the delete listeners capture it and need this row's file.
        final File customButtonFile = listData.get(position);
        ClassDatabaseCustomButton s=null;
        ArrayList<Bitmap> customBitmaps=null;
        // Any exception while opening the file is swallowed. s then stays null, no samples load,
        // and the four images end up cleared below.
        try {
        s = new ClassDatabaseCustomButton(context, customButtonFile.getAbsolutePath());}catch(Exception ex){}
        if (s!=null) customBitmaps=s.loadCustomButtonImagesSamples();
        // The view is inflated and its child views cached only the first time. Recycled rows reuse
        // the holder from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.list_row_four_icons, null);
            holder.IV_icon1 = (ImageView) view.findViewById(R.id.image1);
            holder.IV_icon2 = (ImageView) view.findViewById(R.id.image2);
            holder.IV_icon3 = (ImageView) view.findViewById(R.id.image3);
            holder.IV_icon4 = (ImageView) view.findViewById(R.id.image4);
            holder.IV_delete = (ImageView) view.findViewById(R.id.IV_delete);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();



        // Samples are applied only when exactly four come back. A null entry leaves that image
        // view empty.
        holder.IV_icon1.setImageBitmap(null);
        holder.IV_icon2.setImageBitmap(null);
        holder.IV_icon3.setImageBitmap(null);
        holder.IV_icon4.setImageBitmap(null);
        if (customBitmaps!=null && customBitmaps.size()==4) {
            Bitmap b=customBitmaps.get(0);
            if (b!=null) holder.IV_icon1.setImageBitmap(b);
            b=customBitmaps.get(1);
            if (b!=null) holder.IV_icon2.setImageBitmap(b);
            b=customBitmaps.get(2);
            if (b!=null) holder.IV_icon3.setImageBitmap(b);
            b=customBitmaps.get(3);
            if (b!=null) holder.IV_icon4.setImageBitmap(b);
        }


   // The listener is set again on every bind, so it captures this call's file and position.
   holder.IV_delete.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            // A new dialog with no title bar is built on each tap, using the layout's body, YES
            // and NO views.
            final Dialog dialog_yes_no = new Dialog(context);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
            TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
            // The prompt is the delete intro text, a newline, the file's name and " ?".
            TV_body.setText(context.getResources().getString(R.string.image_delete_intro) + "\n" + customButtonFile.getName() + " ?");
            TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
            TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
            // On YES the file is deleted, and only if that succeeds is the entry removed from
            // listData and the list refreshed. NO only closes the dialog.
            TV_YES.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_yes_no.dismiss();
                    if (customButtonFile.delete()) {
                        // Removes the entry at the position captured when this row was last bound.
                        listData.remove(position);
                        notifyDataSetChanged();
                    }
                    dialog_yes_no.dismiss();

                }
            });
            TV_NO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_yes_no.dismiss();
                }
            });
            dialog_yes_no.show();
        }
    });



        return view;
    }






    /**
     * IV_icon1 to IV_icon4 map to the layout's image1 to image4, in the same order as the four
     * samples.
     */
    static class ViewHolder {
        ImageView IV_icon1;
        ImageView IV_icon2;
        ImageView IV_icon3;
        ImageView IV_icon4;
        ImageView IV_delete;
    }
}
