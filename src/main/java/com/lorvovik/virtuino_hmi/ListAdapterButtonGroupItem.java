/*
 * Shows one row per button-group action, with its 1-based index, a label for which image set it
 * uses, and its ON and OFF values. The showPinSettings flag switches every row between two forms:
 * an extra section shown with one intro text, or hidden with another. The flag is read only in
 * getView, so a change appears only when the list redraws, for example after notifyDataSetChanged.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterButtonGroupItem extends BaseAdapter {
    public boolean showPinSettings=false;
    Resources res;
    private ArrayList<ClassButtonGroupActionItem> listData;
    private LayoutInflater layoutInflater;
    public ListAdapterButtonGroupItem(Context context, ArrayList<ClassButtonGroupActionItem> listData) {
        this.listData = listData;
        this.layoutInflater = LayoutInflater.from(context);
        res=context.getResources();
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

        // The row's action is read before the view is set up, because both the label and the texts
        // below depend on it.
        final ClassButtonGroupActionItem classAction = listData.get(position);
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.list_row_button_group_item, null);
            holder.TV_value1 =  ((TextView) view.findViewById(R.id.TV_valueON));
            holder.TV_value2 =  ((TextView) view.findViewById(R.id.TV_valueOFF));
            holder.TV_buttonIndex =  ((TextView) view.findViewById(R.id.TV_buttonIndex));
            holder.TV_valueOnIntro =  ((TextView) view.findViewById(R.id.TV_valueOnIntro));
            holder.RL_extra = view.findViewById(R.id.RL_extra);


            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        // Picks the label. useDifferentImageSet 1 with imagesDefaultID equal to CUSTOM_BUTTON
        // gives "User image set". useDifferentImageSet 1 with any other ID gives "Selected image
        // set". Any other useDifferentImageSet keeps "Default image set".
        String buttonImageSelected="Default image set";
        if (classAction.useDifferentImageSet==1){
            if (classAction.imagesDefaultID== ClassSelectorButtons.CUSTOM_BUTTON) buttonImageSelected="User image set";
            else buttonImageSelected="Selected image set";
        }


        if (classAction != null) {

            // position+1 makes the first row show 1. For example, position 0 with a custom set
            // shows "1     User image set".
            holder.TV_buttonIndex.setText((position+1)+"     "+buttonImageSelected);
            holder.TV_value1.setText(ActivityMain.doubleToString(classAction.valueON));
            holder.TV_value2.setText(ActivityMain.doubleToString(classAction.valueOFF));
        }

        // Both branches set the visibility and the intro text, because a recycled view still
        // carries whatever the previous row left in them.
        if (showPinSettings){
            holder.RL_extra.setVisibility(View.VISIBLE);
            holder.TV_valueOnIntro.setText(res.getString(R.string.io_settings_button_on_value));
        }
        else
        {
            holder.RL_extra.setVisibility(View.GONE);
            holder.TV_valueOnIntro.setText(res.getString(R.string.buttons_action_event_box1_text));
        }

        return view;
    }


    /**
     * Caches the row's child views. TV_value1 and TV_value2 map to the layout's ON and OFF value
     * views.
     */
    static class ViewHolder {

        TextView TV_value1;
        TextView TV_value2;
        TextView TV_buttonIndex;
        TextView TV_valueOnIntro;
        RelativeLayout RL_extra;
    }
}
