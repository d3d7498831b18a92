/*
 * Lists password entries, one per access level, each with a level title, an optional explanation,
 * a key icon when a password is set, and an edit button. getView recycles rows through a
 * ViewHolder tag and maps each level to its text. A tap on edit is handed to callBack_edit with
 * the row position, so the owning screen decides how to edit; while the callback is null, taps are
 * ignored.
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

public class ListAdapterPasswords extends BaseAdapter {
    Resources res;
    private LayoutInflater layoutInflater;
    private ArrayList<ClassPassword> listData;
    private Context mcontext;

    /**
     * Implemented by the owning screen and assigned to callBack_edit to receive the position of
     * the row whose edit button was tapped.
     */
    public interface CallbackInterface_edit {
        public void editPassword(int position);
    }
    public CallbackInterface_edit callBack_edit=null;

    public ListAdapterPasswords(Context aContext, ArrayList<ClassPassword> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        mcontext=aContext;
        res = aContext.getResources();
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
     * position is final because the edit listener created below captures it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
       final ClassPassword ps=listData.get(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_passwords, null);
            holder = new ViewHolder();
            holder.TV_password_intro = (TextView) convertView.findViewById(R.id.TV_password_intro);
            holder.TV_password_comment = (TextView) convertView.findViewById(R.id.TV_password_comment);
            holder.IV_edit=(ImageView) convertView.findViewById(R.id.IV_edit);
            holder.IV_icon= (ImageView) convertView.findViewById(R.id.IV_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String intro="";
        String comment="";
        // Levels 1, 2 and 100 have their own strings; any other level gets the level-3 title
        // followed by level minus 2, so level 3 shows "…1", level 5 shows "…3" and level 0 shows
        // "…-2".
        switch(ps.level) {
            case 1:intro = res.getString(R.string.button_password_level_1);
                comment=res.getString(R.string.button_password_level_1_info);
                break;
            case 2:intro=res.getString( R.string.button_password_level_2);
                comment="";break;
            case 100: intro=res.getString( R.string.button_password_level_100);
                comment=res.getString(R.string.button_password_level_100_info);
                break;
            default:intro=res.getString( R.string.button_password_level_3)+(ps.level-2);
                comment="";break;
        }

        holder.TV_password_intro.setText(intro);
        holder.TV_password_comment.setText(comment);
        // password must not be null. An empty password clears the icon with a null bitmap, so a
        // recycled row does not keep a key icon from its previous entry.
        if(ps.password.length()>0) { holder.IV_icon.setImageResource(R.drawable.icon_key);   }
        else { holder.IV_icon.setImageBitmap(null);}

        // A new listener is set on every bind so that a recycled row reports the position it shows
        // now, not the one it was first built for.
        holder.IV_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack_edit!=null) callBack_edit.editPassword(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView TV_password_intro;
        TextView TV_password_comment;
        ImageView IV_edit;
        ImageView IV_icon;
    }
}
