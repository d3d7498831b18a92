/*
 * Turns a TextView into a selector that shows the text of the item whose id matches the current
 * selection. Tapping the view opens a dialog listing each item's text with its optional comment.
 * Picking a row dismisses the dialog, records that item's id, updates the TextView and reports the
 * id to the callback. select(int) does the same from code without the dialog. Items are matched by
 * their id field, not by their list position.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

 public class ClassSelectorTextWithComment{
     public interface TextSelectorCallbackInterface{
         void onSelect(int id );
     }
    /**
     * -1 until the constructor stores the given id, which is kept even when no item has that id.
     */
    int selectedID=-1;
    ArrayList<ClassTextWithComment> textList=null;
    TextSelectorCallbackInterface callBack;
    TextView textView;


    /**
     * One selectable entry: id is what the callback receives, text is shown in the TextView and
     * the list, and comment is a second line shown only when non-empty.
     */
    public static class ClassTextWithComment {
        int id;
        public String text;
        public String comment;
        public ClassTextWithComment(int id_,String text_,String comment_){
            this.id=id_;
            this.text=text_;
            this.comment=comment_;
        }
    }

    /**
     * Adapter over the shared item list; a row's item id is simply its position.
     */
    private class ListAdapterTextComment extends BaseAdapter {
          private LayoutInflater layoutInflater;
          public ArrayList<ClassTextWithComment> listData;

         public ListAdapterTextComment(Context aContext,ArrayList<ClassTextWithComment> listData) {
           this.listData = listData;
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

         @Override
         public boolean isEnabled(int position) {
          return super.isEnabled(position);
         }

         @Override
         public View getView(int position, View convertView, ViewGroup parent) {
           ViewHolder holder;
            ClassTextWithComment listItem=listData.get(position);
           // View-holder reuse: new rows inflate and cache their two TextViews in the tag, and
           // recycled rows read them back instead of searching again.
           if (convertView == null) {
             holder = new ViewHolder();
             convertView = layoutInflater.inflate(R.layout.list_row_text_comment, null);
             holder.TV_text = (TextView) convertView.findViewById(R.id.text);
             holder.TV_comment = (TextView) convertView.findViewById(R.id.comment);
             convertView.setTag(holder);
           } else {
             holder = (ViewHolder) convertView.getTag();
           }

           if ( listItem  !=null) {
               holder.TV_text.setText( listItem.text);
               // A null or empty comment sets GONE, so a recycled row that showed a comment does
               // not keep showing it.
               if (listItem.comment != null && listItem.comment.length() > 0) {
                   holder.TV_comment.setVisibility(View.VISIBLE);
                   holder.TV_comment.setText(listItem.comment);
               }
               else holder.TV_comment.setVisibility(View.GONE);
           }
           else holder.TV_text.setText("" );

           return  convertView;
         }

         class ViewHolder {
           TextView TV_text;
           TextView TV_comment;
         }
       }


    public ClassSelectorTextWithComment (final Context context_ , int selectedID_, final TextView textView_, final ArrayList<ClassTextWithComment> textList_, TextSelectorCallbackInterface callback_){
        this.callBack=callback_;
        this.textView=textView_;
        this.textList=textList_;
        // With a null list the constructor stops after storing the callback and the view: no text
        // is set, no click listener is attached, and select() returns at once.
        if (textList_==null) return ;
        this.selectedID=selectedID_;

        // There is no break here, so with duplicate ids the last match's text is shown. With no
        // match the TextView keeps whatever text it had.
        for (int i=0;i<textList.size();i++){
            ClassTextWithComment item=textList.get(i);
            if (selectedID_==item.id) {
                textView.setText(item.text);
            }
        }

        textView.setOnTouchListener(PublicVoids.textViewTouchListener );
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and adapter are built on each tap over the same list object, so
                // changes made to the list appear the next time it opens.
                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title );

                ListView LV_list=(ListView )dialogSelect.findViewById(R.id.LV_list);
                ListAdapterTextComment  text_adapter = new ListAdapterTextComment(context_,textList);
                LV_list.setAdapter(text_adapter);
                LV_list.requestLayout();

                LV_list.setOnItemClickListener (new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        // The position indexes textList directly, which matches because the
                        // adapter shows the list in order.
                        ClassTextWithComment item= textList.get(position);
                        selectedID=item.id;
                        textView.setText(item.text);
                        if (callBack!=null) callBack.onSelect(selectedID);
                    }
                });

                dialogSelect.show();
            }
        });

    }

    /**
     * Unlike the constructor, stops at the first matching id and fires the callback; an unknown id
     * changes nothing and calls nothing.
     */
    public void select(int id){
        if (textList==null) return;
        for (int i=0;i<textList.size();i++){
            ClassTextWithComment item=textList.get(i);
            if (id==item.id) {
                textView.setText(item.text);
                int itemID =item.id;
                 selectedID=id;
                if (callBack!=null) callBack.onSelect(id);
                break;
            }
        }
    }
}
