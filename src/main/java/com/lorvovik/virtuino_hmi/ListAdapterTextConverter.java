/*
 * Lists ClassTextConverterItem entries; each row shows the pin text and name of the server the
 * item points to, plus the item's prefix and suffix. On every bind it opens a ClassDatabase helper
 * and looks up the server by the item's serverID, so a row shows the server as currently stored.
 * The delete icon asks for confirmation and then removes the item from the in-memory list only;
 * this adapter makes no database call for it.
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

public class ListAdapterTextConverter extends BaseAdapter {

    /**
     * Public and held by reference, so removals made by the delete dialog show directly in the
     * caller's list.
     */
    public ArrayList<ClassTextConverterItem> listData;

    private LayoutInflater layoutInflater;
    private Resources res;

    Context context_;

    public ListAdapterTextConverter(Context context, ArrayList<ClassTextConverterItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        this.res = context.getResources();
        context_ = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClassTextConverterItem item = listData.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_json_converter, null);
            holder.TV_pin = (TextView) convertView.findViewById(R.id.TV_Pin);
            holder.TV_server = (TextView) convertView.findViewById(R.id.TV_server);
            holder.TV_valuePath = (TextView) convertView.findViewById(R.id.TV_valuePath);
            holder.TV_datePath = (TextView) convertView.findViewById(R.id.TV_datePath);
            holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new helper is made on every bind, so each row does one server lookup every time it is
        // drawn.
        ClassDatabase db = new ClassDatabase(context_);
        ClassServer selectedServer = db.getOneServer(item.serverID);
        if (selectedServer != null) {
            // Only a type 0 server with extra settings supplies a board ID; every other server
            // passes 0.
            int boardID = 0;
            if (selectedServer.type == 0 && selectedServer.virtuinoServerExtra != null)
                boardID = selectedServer.virtuinoServerExtra.boardV5_ID;
            // The -1, 0, 0 arguments fill the slots where the script-input adapter passes the
            // item's unit ID, register format and function ID.
            String s = selectedServer.getPinText(context_, item.pin, item.pinMode, -1, 0, 0, boardID);
            holder.TV_pin.setText(s);
            holder.TV_server.setText(selectedServer.name);
        } else {
            holder.TV_pin.setText("");
            // When the server is not found, the pin is left blank and the server field shows an
            // error text.
            holder.TV_server.setText("Error: cannot find server");
        }
        // The value-path and date-path fields show the item's prefix and suffix.
        holder.TV_valuePath.setText(item.prefix);
        holder.TV_datePath.setText(item.suffix);



        // Replaced on every bind, so the handler captures the item the row now shows.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(Html.fromHtml(context_.getResources().getString(R.string.ubidots_delete_label)));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        // Removed by object, so the right entry goes even if positions shifted
                        // while the dialog was open.
                        listData.remove(item);
                        notifyDataSetChanged();
                    }
                });

                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();

            }
        });

        return convertView;
    }


    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        TextView TV_pin,TV_server, TV_valuePath,TV_datePath;
        ImageView IV_delbutton;

    }

}
