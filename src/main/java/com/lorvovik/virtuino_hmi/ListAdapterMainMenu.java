/*
 * Builds the main menu rows, each with a text label and an icon. In edit mode, rows in visible
 * state 0 or 1 also get a lock icon that toggles the state. A tap flips the item's visibleState,
 * swaps the icon and saves the new state through ClassDatabase. For three menu ids the same value
 * is also written to the matching field of ActivityMain.lockOptions and saved as a lock option.
 * Outside edit mode the lock icon is always hidden.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterMainMenu extends BaseAdapter {


    /**
     * Set once in the constructor. It decides whether rows show the lock toggle, and changing it
     * later has no effect until rows are bound again.
     */
    boolean editmode=false;
    Context context;
    private ArrayList<ClassMainMenuItem> listData;
    private LayoutInflater layoutInflater;
    /**
     * The database used to save menu item states and two of the three lock options. The alarm lock
     * option is saved through ActivityMain.controller instead.
     */
    final ClassDatabase controller;
    public ListAdapterMainMenu(Context aContext,  ClassDatabase Controller,boolean editmode_,ArrayList<ClassMainMenuItem> ListData){
        context = aContext;
        listData = ListData;
        layoutInflater = LayoutInflater.from(aContext);
        controller = Controller;
        editmode=editmode_;
        context=aContext;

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
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The item is final so the click listener can change its visibleState in place, which
        // keeps the in-memory menu list in step with what is saved.
        final ClassMainMenuItem item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_main_menu, null);
            holder.TV_text = (TextView) convertView.findViewById(R.id.image_text);
            holder.IV_icon = (ImageView) convertView.findViewById(R.id.image);
            holder.IV_icon2 = (ImageView) convertView.findViewById(R.id.image2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.TV_text.setText(item.text);
        holder.IV_icon.setImageResource(item.icon);
        final ViewHolder finalHolder = holder;


        // Outside edit mode the lock icon is set to GONE on every bind, so a recycled row never
        // shows an icon from an edit-mode bind.
        if(editmode) {
            // States 2 and 3 have no lock toggle. Only 0 (lock_visible icon) and 1 (lock_invisible
            // icon) show one.
            if(item.visibleState==2||item.visibleState==3) holder.IV_icon2.setVisibility(View.GONE);
            else {
                holder.IV_icon2.setVisibility(View.VISIBLE);
                switch(item.visibleState){
                    case 0:
                        holder.IV_icon2.setImageResource(R.drawable.menu_lock_visible);
                        break;
                    case 1:
                        holder.IV_icon2.setImageResource(R.drawable.menu_lock_invisible);
                        break;
                }
                // The listener is set again on every edit-mode bind, so it always refers to the
                // item this row shows now.
                holder.IV_icon2.setOnTouchListener(PublicVoids.imageViewTouchListener);
                holder.IV_icon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // state starts at 0 and is set to the new visibleState. For example,
                        // tapping an item in state 0 moves it to 1, shows the lock_invisible icon,
                        // saves 1 and passes 1 to any matching lock option below.
                        int state=0;
                        if (item.visibleState == 0) {
                            item.visibleState = 1;
                            finalHolder.IV_icon2.setImageResource(R.drawable.menu_lock_invisible);
                            controller.updateMenuItemState(item.menuID, item.visibleState);
                            state=1;
                        } else if (item.visibleState == 1) {
                            item.visibleState = 0;
                            finalHolder.IV_icon2.setImageResource(R.drawable.menu_lock_visible);
                            controller.updateMenuItemState(item.menuID, item.visibleState);
                            state=0;
                        }
                        // some menu items also drive a lock option
                        switch(item.menuID){
                            case 125:
                                // Each case writes state to both ActivityMain.lockOptions and the
                                // database, so the in-memory option matches the stored one.
                                ActivityMain.lockOptions.hideServers=state;
                                controller.updateLockOptionsHideServerSettings( state);
                                break;
                            case 114:
                                // The info dialog appears only when state becomes 1. Changing back
                                // to 0 saves quietly.
                                if(state==1) PublicVoids.showInfoDialog(ActivityMain.appContext,context.getResources().getString(R.string.export_settings_alarm));

                                ActivityMain.lockOptions.disableAlarm=state;
                                ActivityMain.controller.updateLockOptionAlarm( state);
                                break;
                            case 124:
                                ActivityMain.lockOptions.disableServerDisconnect=state;
                                controller.updateLockOptionsDisableServerDisconnect( state);
                                break;
                        }

                    }
                });
            }
        }
        else holder.IV_icon2.setVisibility(View.GONE);

        return convertView;
    }
    /**
     * Static, so it holds no adapter reference. It caches the row's text, its icon and the lock
     * toggle icon.
     */
    static class ViewHolder {
        TextView TV_text;
        ImageView IV_icon;
        ImageView IV_icon2;
    }
}
