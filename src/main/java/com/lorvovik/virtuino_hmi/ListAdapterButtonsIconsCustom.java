/*
 * Lists image pairs, one row per ClassTwoImages. Each row shows the item's two bitmaps and a
 * delete icon. Deleting asks for confirmation in a yes/no dialog, then removes the item's
 * imagesFile from storage and, on success, removes the item from listData and redraws. listData is
 * public and is the caller's own list, so removals here are seen by the caller.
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

public class ListAdapterButtonsIconsCustom extends BaseAdapter {
    public ArrayList<ClassTwoImages> listData;

    private Context context;

    private LayoutInflater layoutInflater;
    public ListAdapterButtonsIconsCustom(Context c, ArrayList<ClassTwoImages> listData) {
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

        // Declared final so the delete listeners act on this row's item and its imagesFile.
        final ClassTwoImages item = listData.get(position);
        if (view == null) {
            holder = new ViewHolder();
            // The shared four-icon row layout is used, but only image1, image2 and the delete icon
            // are looked up and bound. The other two image views keep whatever the layout gives
            // them.
            view = layoutInflater.inflate(R.layout.list_row_four_icons, null);
            holder.IV_icon1 = (ImageView) view.findViewById(R.id.image1);
            holder.IV_icon2 = (ImageView) view.findViewById(R.id.image2);
            holder.IV_delete = (ImageView) view.findViewById(R.id.IV_delete);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();



        // A null image clears that view's current bitmap.
        holder.IV_icon1.setImageBitmap(item.image1);
        holder.IV_icon2.setImageBitmap(item.image2);
        // The listener is set again on each bind, so a recycled row deletes the item it now shows.
        holder.IV_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                // The prompt names the file behind the item: the intro text, a newline, then the
                // file name and " ?".
                TV_body.setText(context.getResources().getString(R.string.image_delete_intro) + "\n" + item.imagesFile.getName() + " ?");
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                // Confirming deletes the item's imagesFile from storage and, only if that
                // succeeds, removes the item from listData and refreshes the list. NO only closes
                // the dialog.
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        if (item.imagesFile.delete()) {
                            // Removes the entry at the position captured when this row was last
                            // bound.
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
     * Caches the two image views and the delete icon used by each row.
     */
    static class ViewHolder {
        ImageView IV_icon1;
        ImageView IV_icon2;
        ImageView IV_delete;
    }
}
