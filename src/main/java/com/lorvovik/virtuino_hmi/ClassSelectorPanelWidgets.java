/*
 * Lists every child view of a widget panel in a dialog and reports the tapped one through a
 * callback. The constructor stores the panel and callback in fields and rebuilds the shared static
 * widgetList from the panel's children. It then hands that same list to a ListAdapterWidget inside
 * a title-less dialog. Tapping a row dismisses the dialog and passes the row's view to onSelect;
 * the adapter also receives the callback and the dialog. Because widgetList and panel are static,
 * a later call to refreshWidgetList replaces what any open dialog is showing.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class ClassSelectorPanelWidgets {
    /**
     * Shared by all instances and rebuilt by refreshWidgetList. The click handler indexes it by
     * list position, so each position matches a panel child index.
     */
    static ArrayList<ClassWidgetInfo> widgetList = new ArrayList<ClassWidgetInfo>();
    static class ClassWidgetInfo {
        public String name ="";
        int ID =0;
        int databaseID =0;
        int order=0;
        View widgetView = null;
        public ClassWidgetInfo() {
        }
    }

    CallbackInterface callBack=null;
    static RelativeLayout panel;
    interface CallbackInterface{
        void onSelect(View widgetView);
        void onFront(View widgetView);
        void onFrontOne(View widgetView);
        void onBack(View widgetView);
        void onBackOne(View widgetView);
        void onSettings(View widgetView);
    }

    public ClassSelectorPanelWidgets(Context context_,final RelativeLayout panel_, CallbackInterface callback_){
        // With no panel or no children, no dialog is created and the fields stay unset.
        if(panel_==null)return;
        if(panel_.getChildCount()==0)return;
        panel=panel_;
        callBack=callback_;
        refreshWidgetList(panel_);


        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);

        ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
        ListAdapterWidget text_adapter = new ListAdapterWidget(context_,widgetList);
        text_adapter.callBack =callback_;
        text_adapter.dialog =dialogSelect;
        LV_list.setAdapter(text_adapter);

        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelect.dismiss();
                ClassWidgetInfo widgetInfo=widgetList.get(position);
                if(callBack!=null)callBack.onSelect(widgetInfo.widgetView);
                dialogSelect.dismiss();
            }
        });

        dialogSelect.show();



    }

    static void refreshWidgetList(RelativeLayout panel_){
        widgetList.clear();
        for(int i=0; i<panel_.getChildCount();i++){
            ClassWidgetInfo widgetInfo = new ClassWidgetInfo();

            View view = panel_.getChildAt(i);
            if (view instanceof CustomView_base) {
                CustomView_base widgetView = (CustomView_base) view;
                widgetInfo.ID =widgetView.getType();
                widgetInfo.databaseID=widgetView.getDatabaseID();
            }else {
                // Any child that is not a CustomView_base is assumed to be a
                // CustomView_baseRelative; any other view type makes this cast throw
                // ClassCastException.
                CustomView_baseRelative widgetView = (CustomView_baseRelative) view;
                widgetInfo.ID =widgetView.getType();
                widgetInfo.databaseID=widgetView.getDatabaseID();
            }
            // order is the child's index in the panel, so the third child gets 2.
            widgetInfo.order = i;
            widgetInfo.name = ActivityMain.getWidgetNameByType(widgetInfo.ID);
            widgetInfo.widgetView=view;
            widgetList.add(widgetInfo);
        }
    }
}
