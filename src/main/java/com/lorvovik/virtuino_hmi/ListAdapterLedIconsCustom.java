/*
 * Shows sets of three custom LED icon images, one set per row, each with a delete icon. Each
 * ClassThreeImages item supplies three bitmaps and the file they came from. Deletion asks for
 * confirmation, deletes that file from storage, and removes the row from the shared list only if
 * the file delete succeeds. Row views are recycled through a static ViewHolder stored in the view
 * tag.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterLedIconsCustom extends BaseAdapter {
    /**
     * The list is public and shared with the caller, so an image set deleted here also disappears
     * from the caller's list.
     */
    public ArrayList<ClassThreeImages> listData;
    private LayoutInflater layoutInflater;
    private Context context;


    public ListAdapterLedIconsCustom(Context aContext, ArrayList<ClassThreeImages> ListData) {
        listData = ListData;
        context = aContext;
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
        // The row index is the id. Deletion below also works by index.
        return position;
    }

    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassThreeImages item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // The row layout holds three image views and a delete icon, which the holder caches
            // once per inflated view.
            convertView = layoutInflater.inflate(R.layout.list_row_three_icons_with_delete, null);
            holder.IV_icon1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.IV_icon2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.IV_icon3 = (ImageView) convertView.findViewById(R.id.image3);
            holder.IV_delete = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null image clears the ImageView, so a recycled row does not keep the bitmap it
        // showed before.
        if(item.image1!=null)
        holder.IV_icon1.setImageBitmap(item.image1);
        else holder.IV_icon1.setImageDrawable(null);
        if(item.image2!=null)
        holder.IV_icon2.setImageBitmap(item.image2);
        else holder.IV_icon2.setImageDrawable(null);
        if(item.image3!=null)
        holder.IV_icon3.setImageBitmap(item.image3);
        else holder.IV_icon3.setImageDrawable(null);
        // The listener is replaced on each bind, so it always refers to the item and position from
        // the row's latest bind.
        holder.IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestWindowFeature comes before setContentView, because Android refuses window
                // features once content is set.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                // The prompt joins the intro string, a line break and the file name. For a file
                // named leds1.png the body ends "leds1.png ?".
                TV_body.setText(context.getResources().getString(R.string.image_delete_intro)+"\n"+item.imagesFile.getName() + " ?");
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // The file is deleted first. The row leaves the list and the view
                        // refreshes only if the delete succeeds, so a file that stays keeps its
                        // row.
                        if (item.imagesFile.delete()) {
                            // Removal is by index, using the position captured at bind time, not
                            // by matching the item.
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


        return convertView;
    }


    /**
     * Being static, the holder keeps no reference to the adapter and only caches the row's four
     * image views.
     */
    static class ViewHolder {
        ImageView IV_icon1;
        ImageView IV_icon2;
        ImageView IV_icon3;
        ImageView IV_delete;

    }


}
