/*
 * Shows each ClassTutorial as a row with its name, its comment and an icon picked from its type.
 * Rows are recycled through a ViewHolder stored in the view tag. The list is only read.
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

import java.util.ArrayList;

public class ListAdapterTutorial extends BaseAdapter {
    Resources res;
    private LayoutInflater layoutInflater;
    private ArrayList<ClassTutorial> listData;
    private Context mcontext;
    /**
     * Created in the constructor from the same context; getView does not call it.
     */
    ClassDatabase controller=null;

    public ListAdapterTutorial(Context context, ArrayList<ClassTutorial> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        mcontext=context;
        controller=new ClassDatabase(mcontext);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_tutorial, null);

            // Child views are looked up once per inflated row and kept in the tag for later binds.
            holder=new ViewHolder();
            holder.TV_tutorialName = (TextView) convertView.findViewById(R.id.TV_tutorialName);
            holder.TV_tutorialComment = (TextView) convertView.findViewById(R.id.TV_tutorialComment);
            holder.IV_icon = (ImageView) convertView.findViewById(R.id.IV_icon);
            convertView.setTag(holder);
        }else holder = (ViewHolder) convertView.getTag();

        // type 0 selects the HTML page icon, and any other type selects the video icon.
        ClassTutorial data= (ClassTutorial) listData.get(position);
        holder.TV_tutorialName.setText(data.name);
        holder.TV_tutorialComment.setText(data.comment);
        if(data.type==0) holder.IV_icon.setImageResource(R.drawable.icon_html_page);
        else holder.IV_icon.setImageResource(R.drawable.icon_youtube);
        return convertView;
    }

    /**
     * Caches the name, comment and icon views of one row.
     */
    static class ViewHolder {
        TextView TV_tutorialName;
        TextView TV_tutorialComment;
        ImageView IV_icon;
    }
}
