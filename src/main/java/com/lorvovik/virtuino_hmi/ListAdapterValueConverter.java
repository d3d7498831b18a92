/*
 * Backs a list of converted-value items, one row per item. Each row shows an icon chosen from the
 * item's type, its text value, its number value formatted by ActivityMain.doubleToString, and a
 * delete button. Rows are recycled through a ViewHolder kept in the view's tag, so each row view
 * is inflated and looked up only once. Delete asks for confirmation through ClassSelectorYesNo. On
 * OK it removes the item from the very list the caller passed in and then refreshes the rows.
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

public class ListAdapterValueConverter extends BaseAdapter {

    /**
     * Public and held by reference, so removals made here and changes made by the caller both
     * appear after notifyDataSetChanged.
     */
    public ArrayList<ClassValueConvertedItem> listData;
    private LayoutInflater layoutInflater;
    Context context;

    public ListAdapterValueConverter(Context aContext, ArrayList<ClassValueConvertedItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        context = aContext;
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

    /**
     * Caches a row's child views so a recycled row skips findViewById; one holder is attached to
     * each inflated row through setTag.
     */
    static class ViewHolder {
        ImageView IV_converType, IV_del;
        TextView TV_textvalue, TV_numberValue;

    }

    @Override
    public boolean isEnabled(int position) {

        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so nothing is attached here; the ListView attaches the
            // returned row itself.
            convertView = layoutInflater.inflate(R.layout.list_row_value_converted_item, null);
            //-------------------------------------------
            holder.IV_converType = (ImageView) convertView.findViewById(R.id.IV_converType);
            holder.TV_textvalue = (TextView) convertView.findViewById(R.id.TV_textvalue);
            holder.TV_numberValue = (TextView) convertView.findViewById(R.id.TV_numberValue);
            holder.IV_del = (ImageView) convertView.findViewById(R.id.IV_del);
            //-----------------------------------------------
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder it was given when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        ClassValueConvertedItem data = listData.get(position);
        // A null entry leaves a recycled row's previous icon and texts in place; only the delete
        // listener below is rebound.
        if (data != null) {
            // Type 1 shows arrow_left and type 2 shows arrow_left_right. Every other value,
            // including 0, falls through to arrow_right.
            switch (data.type) {
                case 1:
                    holder.IV_converType.setImageResource(R.drawable.arrow_left);
                    break;
                case 2:
                    holder.IV_converType.setImageResource(R.drawable.arrow_left_right);
                    break;
                default:
                    holder.IV_converType.setImageResource(R.drawable.arrow_right);
                    break;
            }
            holder.TV_textvalue.setText(data.textValue);
            holder.TV_numberValue.setText(ActivityMain.doubleToString(data.numberValue));
        }
        //--------------------------------------------------------
        holder.IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // The click listener is replaced on every bind, so the delete acts on the item this
        // row was last bound to.
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ClassSelectorYesNo(context, context.getResources().getString(R.string.delete_question), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int selectorID) {
                        if(selectorID==ClassSelectorYesNo.ID_OK)
                        {
                            // Removes by object, not by position, so the item bound when this
                            // listener was made is the one deleted even if the list has shifted
                            // since.
                            listData.remove(data);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        //--------------------------------------------------------
        return convertView;
    }

}
