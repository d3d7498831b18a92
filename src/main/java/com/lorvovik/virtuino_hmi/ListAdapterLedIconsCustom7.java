/*
 * Shows sets of custom LED icon images, one ClassSevenImages item per row, with a delete icon on
 * each row. Each bind copies the item's bitmaps into the row's image views. The delete icon opens
 * a yes/no dialog. Confirming deletes the item's images file and, only if that succeeds, removes
 * the row from the public list and refreshes the view. Views are recycled through a static
 * ViewHolder kept in the row's tag.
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

public class ListAdapterLedIconsCustom7 extends BaseAdapter {
    /**
     * The public list is the caller's own object, so removals made here change what the caller
     * holds.
     */
    public ArrayList<ClassSevenImages> listData;
    private LayoutInflater layoutInflater;
    private Context context;


    public ListAdapterLedIconsCustom7(Context aContext, ArrayList<ClassSevenImages> ListData) {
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
        // The id is the row index. It is not tied to the item, so it shifts after a removal.
        return position;
    }

    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassSevenImages item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // The holder caches the image views for image1, image2 and image4 through image7, plus
            // the delete icon.
            convertView = layoutInflater.inflate(R.layout.list_row_seven_icons_with_delete, null);
            holder.IV_icon1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.IV_icon2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.IV_icon4 = (ImageView) convertView.findViewById(R.id.image4);
            holder.IV_icon5 = (ImageView) convertView.findViewById(R.id.image5);
            holder.IV_icon6 = (ImageView) convertView.findViewById(R.id.image6);
            holder.IV_icon7 = (ImageView) convertView.findViewById(R.id.image7);
            holder.IV_delete = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Each bitmap is set on every bind without a null check, so a recycled row always shows
        // this item's values rather than those of the row's previous item.
        holder.IV_icon1.setImageBitmap(item.image1);
        holder.IV_icon2.setImageBitmap(item.image2);
        holder.IV_icon4.setImageBitmap(item.image4);
        holder.IV_icon5.setImageBitmap(item.image5);
        holder.IV_icon6.setImageBitmap(item.image6);
        holder.IV_icon7.setImageBitmap(item.image7);

        // A fresh listener is set on every bind, so it holds this bind's item and position and not
        // those of an earlier item shown in the same recycled view.
        holder.IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-title feature is requested before the content view is set, the order
                // Android requires for window features.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                // The body names the file to be deleted. For a file named set7.png it ends with a
                // line break, then "set7.png ?".
                TV_body.setText(context.getResources().getString(R.string.image_delete_intro)+"\n"+item.imagesFile.getName() + " ?");
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // The images file is deleted first. The index captured at bind is removed
                        // and the view refreshed only if the delete succeeds, so a file that stays
                        // keeps its row.
                        if (item.imagesFile.delete()) {
                            // The position captured at bind time selects which entry is removed,
                            // and notifyDataSetChanged then rebinds the remaining rows.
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
     * A static nested class, so it holds no adapter reference and only caches the row's seven
     * image views.
     */
    static class ViewHolder {
        ImageView IV_icon1;
        ImageView IV_icon2;
        ImageView IV_icon4;
        ImageView IV_icon5;
        ImageView IV_icon6;
        ImageView IV_icon7;
        ImageView IV_delete;

    }


}
