/*
 * Lists the widgets of a panel, one row per ClassWidgetInfo, showing its name and an
 * "ID-databaseID" label. The row whose position equals ActivityMain.selectedView is drawn in a
 * darker colour. Each row's settings icon opens a dialog of five actions: settings, move to front,
 * move to back, front one and back one. A chosen action is handed to callBack with the widget's
 * view, which the owner must assign beforehand. The four ordering actions then ask
 * ClassSelectorPanelWidgets to rebuild its widget list from its static panel and refresh this
 * adapter.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

//-------------------------------------------------------------------
class ListAdapterWidget extends BaseAdapter {
    /**
     * Held by reference, so changes made to this list elsewhere appear after notifyDataSetChanged.
     */
    private ArrayList<ClassSelectorPanelWidgets.ClassWidgetInfo> listData;
    private LayoutInflater layoutInflater;
    Context adapterContext;
    /**
     * Stays null until the owner assigns it. While it is null, a menu choice only closes the
     * dialog and, for the reorder actions, refreshes the list.
     */
    ClassSelectorPanelWidgets.CallbackInterface callBack=null;

    Dialog dialog=null;
    public ListAdapterWidget(Context aContext, ArrayList<ClassSelectorPanelWidgets.ClassWidgetInfo> listData) {
        this.listData = listData;
        adapterContext=aContext;
        layoutInflater = LayoutInflater.from(aContext);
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

    class ViewHolder {
        TextView TV_id,TV_name;
        ImageView IV_settings;

    }

    @Override
    public boolean isEnabled(int position) {

        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null entry leaves a recycled row's old name, label and colour showing.
        ClassSelectorPanelWidgets.ClassWidgetInfo data = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_widget, null);
            //----------------------------------------------------
            holder.TV_id = (TextView)  convertView.findViewById(R.id.TV_id);
            holder.TV_name = (TextView)  convertView.findViewById(R.id.TV_name);
            holder.IV_settings = (ImageView)  convertView.findViewById(R.id.IV_settings);
            //-----------------------------------------------
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {
            holder.TV_name.setText(data.name);
            // For example, ID 3 with databaseID 12 gives the label "3-12".
            holder.TV_id.setText(data.ID+"-"+data.databaseID);
            // Both branches set a colour because rows are recycled; without the else, a row once
            // highlighted would keep its highlight after reuse.
            if(ActivityMain.selectedView==position) {

                holder.TV_name.setTextColor(Color.parseColor("#08088A"));

            }
            else {
                holder.TV_name.setTextColor(Color.parseColor("#585858"));
            }
        }

        //-----------------------------------------------------------
        holder.IV_settings.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // A fresh listener is made on each bind and captures this bind's position, so the menu
        // targets the row as it is currently shown.
        holder.IV_settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showMenu(position);
            }
        });
        //---------------------------------------------------------------------
        return convertView;
    }

    /**
     * Builds and shows the action dialog for the widget at pos. The dialog is a local variable, so
     * each tap creates a new one.
     */
    private void showMenu(final int pos) {
        final Dialog dialog = new Dialog(adapterContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        final Resources res =adapterContext.getResources();
        //--------------------------------------------------------------

        ArrayList<ClassIconTextListItem> list = new ArrayList<ClassIconTextListItem>();
        // The ids run 0 to 4 in insertion order and are what the switch below matches, so adding
        // or reordering entries means changing both together.
        int id = 0;
        list.add(new ClassIconTextListItem(res.getString(R.string.action_settings), R.drawable.icon_settings, id++));
        list.add(new ClassIconTextListItem(res.getString(R.string.public_widget_move_to_front), R.drawable.front, id++));
        list.add(new ClassIconTextListItem(res.getString(R.string.public_widget_move_to_back), R.drawable.back, id++));
        list.add(new ClassIconTextListItem(res.getString(R.string.front_one), R.drawable.front_one, id++));
        list.add(new ClassIconTextListItem(res.getString(R.string.back_one), R.drawable.back_one, id++));


        ListAdapterIconText adapter = new ListAdapterIconText(adapterContext, list);
        LV_mainlist.setAdapter(adapter);
        //----------------------------------------------------------
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassIconTextListItem selectedItem = (ClassIconTextListItem) LV_mainlist.getItemAtPosition(position);
                // Looked up when an action is chosen rather than when the menu opened, so it reads
                // whatever entry sits at pos at that moment.
                ClassSelectorPanelWidgets.ClassWidgetInfo selectedWidget = listData.get(pos);
                switch (selectedItem.id) {

                    case 0:  //Settings
                        if (callBack != null)
                            callBack.onSettings(selectedWidget.widgetView);
                        // Settings only closes the dialog; the widget order is unchanged, so the
                        // list is not refreshed.
                        if (dialog != null) dialog.dismiss();
                        break;
                    case 1:  //front
                        if (callBack != null)
                            callBack.onFront(selectedWidget.widgetView);
                        if (dialog != null) dialog.dismiss();
                        // The refresh needs the static panel. If the panel is null, the callback
                        // has still run but the rows are not redrawn.
                        if(ClassSelectorPanelWidgets.panel!=null) {
                            ClassSelectorPanelWidgets.refreshWidgetList(ClassSelectorPanelWidgets.panel);
                            notifyDataSetChanged();
                        }
                        break;
                    case 2:  //back
                        if (callBack != null)
                            callBack.onBack(selectedWidget.widgetView);
                        if (dialog != null) dialog.dismiss();
                        if(ClassSelectorPanelWidgets.panel!=null) {
                            ClassSelectorPanelWidgets.refreshWidgetList(ClassSelectorPanelWidgets.panel);
                            notifyDataSetChanged();
                        }
                        break;
                    case 3:  //front one
                        if (callBack != null)
                            callBack.onFrontOne(selectedWidget.widgetView);
                        if (dialog != null) dialog.dismiss();
                        if(ClassSelectorPanelWidgets.panel!=null) {
                            ClassSelectorPanelWidgets.refreshWidgetList(ClassSelectorPanelWidgets.panel);
                            notifyDataSetChanged();
                        }
                        break;
                    case 4:  //back one
                        if (callBack != null)
                            callBack.onBackOne(selectedWidget.widgetView);
                        if (dialog != null) dialog.dismiss();
                        if(ClassSelectorPanelWidgets.panel!=null) {
                            ClassSelectorPanelWidgets.refreshWidgetList(ClassSelectorPanelWidgets.panel);
                            notifyDataSetChanged();
                        }
                        break;
                }


            }
        });


       // Choosing an action does not close the dialog by itself; each switch case dismisses it.
       dialog.show();
    }
}
//----------------------------------------------------------
