/*
 * Binds a list of files to rows that show each file's name and its last-modified date and time.
 * The adapter reads the caller's list directly, so row count and content follow that list. Each
 * row reuses its inflated views through a ViewHolder kept in the view's tag. The row's delete icon
 * is always hidden, so this list only displays files.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ListAdapterFileList extends BaseAdapter {
    /**
     * Only the reference is stored. After changing this list, the caller must call
     * notifyDataSetChanged so the rows match it.
     */
    private ArrayList<File> listData;
    private LayoutInflater layoutInflater;
    private Resources res;
    Context context_;

    public ListAdapterFileList(Context aContext, ArrayList<File> ListData) {
        listData = ListData;
        layoutInflater = LayoutInflater.from(aContext);
        res = aContext.getResources();
        context_ = aContext;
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
        // The id is the row index, so ids are not stable when entries are added or removed.
        return position;
    }

    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        File flist_item = listData.get(position);
        // A new row is inflated only when there is no view to recycle. A recycled row gets its
        // holder back from the tag, which avoids repeated findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_filelist, null);
            holder.TV_filename = (TextView) convertView.findViewById(R.id.TV_filename);
            holder.TV_created_date = (TextView) convertView.findViewById(R.id.TV_created_date);
            holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_filename.setText(flist_item.getName());
        // The same lastModified value is formatted twice, once for the date and once for the time.
        // File.lastModified returns 0 for a missing file, so such a file shows the epoch date.
        holder.TV_created_date.setText(res.getString(R.string.load_save_created_intro) + " " + ActivityMain.TheDateFormat.format(flist_item.lastModified()) + " " + ActivityMain.TheTimeFormat.format(flist_item.lastModified()));
        // The delete icon is hidden on every bind, so no row in this list offers deletion.
        holder.IV_delbutton.setVisibility(View.INVISIBLE);

        return convertView;
    }


    class ViewHolder {
        TextView TV_filename;
        TextView TV_created_date;
        ImageView IV_delbutton;

    }
}
