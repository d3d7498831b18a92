/*
 * Shows a list of stored commands, each as a row with the target server's name, a pin description
 * and a state caption, and lets the user delete a command after a yes/no dialog. The caller
 * supplies the list and a type code, which picks how the state caption is worded. getView looks up
 * the command's server through a new ClassDatabase on every bind. Deleting removes the command
 * from the caller's list in memory and redraws the list. No database row is touched here.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterCommandsSecurity extends BaseAdapter{

     /**
      * This holds the same list object the caller passed in, not a copy. Deletions made through
      * the row buttons therefore change the caller's list directly.
      */
     public ArrayList<ClassCommand> listData;

     private LayoutInflater layoutInflater;
     private Resources res;

     Context context_;
    /**
     * This code chooses the wording of the compare caption in getView. Values 0 to 3 each have
     * their own branch. Any other value leaves the caption equal to the pin text.
     */
    int type = 0;

     public ListAdapterCommandsSecurity(Context context, ArrayList<ClassCommand> listData_, int type_) {
           this.listData = listData_;
           layoutInflater = LayoutInflater.from(context);
           res= context.getResources();
           context_ =context;
           type=type_;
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
           // The id is just the position, so after a delete every later row's id shifts down by
           // one.
           return position;
     }

     @Override
     public boolean isEnabled(int position)
     {
           // This defers to BaseAdapter, so each row keeps its default enabled state.
           return super.isEnabled(position);
     }

     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
         ClassCommand item;
         ViewHolder holder;
         item = listData.get(position);
         // A row view is inflated only when there is no recycled view to reuse. The holder, stored
         // as the view's tag, saves repeating the findViewById lookups when the view is recycled.
         if (convertView == null) {
             holder = new ViewHolder();
             convertView = layoutInflater.inflate(R.layout.list_row_layout_command, null);
             holder.TV_commandInfo = (TextView) convertView.findViewById(R.id.TV_commandInfo);
             holder.TV_compare = (TextView) convertView.findViewById(R.id.TV_compare);
             holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
             holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);
             convertView.setTag(holder);
         } else {
             holder = (ViewHolder) convertView.getTag();
         }


         // A database helper is built for every row bind. A null server means no server matched
         // item.serverID, and that case is handled in the else branch below.
         ClassDatabase db= new ClassDatabase(context_);
         ClassServer theServer= db.getOneServer(item.serverID);

         if (theServer!=null) {
             String commandInfo = "";

             // Only a type 0 server that has virtuinoServerExtra passes a real board id. Every
             // other server gets 0.
             int boardID = 0;
             if (theServer.type == 0 && theServer.virtuinoServerExtra != null)
                 boardID = theServer.virtuinoServerExtra.boardV5_ID;

             commandInfo = theServer.getPinText(context_,  item.pin, item.pinMode, item.unitID,item.registerFormat,item.functionID,   boardID);

             holder.TV_commandInfo.setText(commandInfo);

             // unknown types keep the pin text
             String state = commandInfo;
             // Type 1 builds a prefix followed by the active, inactive or disabled-change text for
             // compareState 0, 1 or 2. Any other compareState leaves only the prefix and its
             // trailing space.
             if (type == 1) {
                 state = res.getString(R.string.alert_command_info) + " ";
                 switch (item.compareState) {
                     case 0:
                         state += res.getString(R.string.alert_state_active);
                         break;
                     case 1:
                         state += res.getString(R.string.alert_state_deactive);
                         break;
                     case 2:
                         state += res.getString(R.string.command_led_disabled_change);
                         break;
                 }
             } else if (type == 0) {
                 // Only compareState 1 gets the state1 text. Every other value, including 0, falls
                 // through to state2.
                 if (item.compareState == 1)
                     state = res.getString(R.string.security_button_commands_state1);
                 else
                     state = res.getString(R.string.security_button_commands_state2);
             } else if (type == 2) {
                 // Type 2 follows the same pattern as type 1 with different strings. A
                 // compareState outside 0 to 2 leaves just the prefix.
                 state = res.getString(R.string.security_button_commands_info0) + " ";
                 switch (item.compareState) {
                     case 0:
                         state += res.getString(R.string.button_command_state0);
                         break;
                     case 1:
                         state += res.getString(R.string.button_command_state1);
                         break;
                     case 2:
                         state += res.getString(R.string.button_command_state2);
                         break;
                 }

             } else if (type == 3) {
                 // Type 3 always shows one fixed caption, whatever the compareState is.
                 state = res.getString(R.string.talkback_pin_command);
             }
             holder.TV_compare.setText(state);

             holder.TV_serverName.setText(theServer.name);
         } else {
             // The pin and compare texts are cleared here too, so that a recycled row does not
             // keep showing the previous command's text.
             holder.TV_serverName.setText("Error: cannot find server");
             holder.TV_commandInfo.setText("");
             holder.TV_compare.setText("");
         }

         // The listener is replaced on every bind, so it removes the item this view was last
         // bound to.
         holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 final Dialog dialog_yes_no = new Dialog(context_);
                 dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                 dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                 java.lang.CharSequence body;
                 TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                 body = Html.fromHtml(context_.getResources().getString(R.string.command_delete_intro));
                 TV_body.setText(body);
                 TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                 TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                 TV_YES.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         dialog_yes_no.dismiss();
                         // remove(Object) drops the first element equal to the captured item.
                         // notifyDataSetChanged then rebinds the rows, so the list shrinks by one.
                         listData.remove(item);
                         notifyDataSetChanged();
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
      * Caches the four child views of one row so a recycled row can be rebound without new
      * lookups.
      */
     class ViewHolder {
           TextView TV_serverName;
           TextView TV_commandInfo;
           TextView TV_compare;
           ImageView IV_delbutton;
     }


}
