/*
 * Binds ClassServer entries into server rows, each with an icon chosen by type, the name, an
 * address line and an enable checkbox. getView reuses row views through ViewHolder tags and sets
 * every field again on each call. Toggling the checkbox changes the server's status in memory,
 * writes the server through the ClassDatabase helper made in the constructor, and adds it to or
 * removes it from the enabled-servers list kept by ActivityServers. Whether a toggle is allowed
 * depends on static state read from ActivityMain when the row is bound and when it is clicked.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterServers extends BaseAdapter {

    /**
     * Held by reference, since the constructor assigns the caller's list directly, so status
     * changes made by the click handler show in the caller's list too.
     */
    private ArrayList<ClassServer> listData;
    private LayoutInflater layoutInflater;
    Resources res;
    private Context mcontext;
    /**
     * One database helper shared by all rows; every accepted checkbox toggle writes its server
     * through it.
     */
    ClassDatabase controller = null;


    /**
     * The raw ArrayList is stored in a ClassServer-typed field, so an element of another type
     * fails with a ClassCastException only when getView reads it.
     */
    public ListAdapterServers(Context context, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        mcontext = context;
        controller = new ClassDatabase(mcontext);
        this.res = context.getResources();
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
        // The id is just the position, so ids shift whenever entries are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflate only when there is no view to recycle; a recycled view already carries its
        // ViewHolder as its tag, which saves the findViewById lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_server, null);
            holder = new ViewHolder();
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.TV_board = (TextView) convertView.findViewById(R.id.TV_board);
            holder.TV_board_intro = (TextView) convertView.findViewById(R.id.TV_board_intro);
            holder.IV_server_icon = (ImageView) convertView.findViewById(R.id.IV_server_icon);
            holder.CB_enable = (CheckBox) convertView.findViewById(R.id.CB_enable);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final ClassServer server = listData.get(position);


        // Types 3, 4, 9, 10 and 11 each get their own icon; any other type, 2 included, falls back
        // to the default server icon.
        switch (server.type) {
            case 3:
                holder.IV_server_icon.setImageResource(R.drawable.icon_connect_emulator);
                break;
            case 4:
                holder.IV_server_icon.setImageResource(R.drawable.thingspeak_icon);
                break;
            case 9:
                holder.IV_server_icon.setImageResource(R.drawable.mqtt_icon2);
                break;
            case 10:
                holder.IV_server_icon.setImageResource(R.drawable.modbus);
                break;
            case 11:
                holder.IV_server_icon.setImageResource(R.drawable.http_server);
                break;
            default:
                holder.IV_server_icon.setImageResource(R.drawable.icon_virtuino_server);
                break;
        }


        // Read on every bind, so a change in whether server changes are allowed shows only after
        // the list is redrawn.
        holder.CB_enable.setEnabled(ActivityMain.isServerChangesEnabled());

        holder.TV_serverName.setText(server.name);


        // Only status 1 counts as enabled; any other value is shown as disabled.
        if (server.status == 1) {
            holder.CB_enable.setChecked(true);
            holder.CB_enable.setText(res.getString(R.string.servers_enabled));
            holder.CB_enable.setTextColor(Color.parseColor("#088A08"));

        } else {
            holder.CB_enable.setChecked(false);
            holder.CB_enable.setText(res.getString(R.string.servers_disabled));
            holder.CB_enable.setTextColor(Color.parseColor("#FA5858"));
        }

        // A type 3 server shows no URL; its row shows the emulator name instead.
        if (server.type != 3) {
            holder.TV_board_intro.setText("URL:");
            holder.TV_board.setText(server.ipAddress);
        } else {
            holder.TV_board_intro.setText("");
            holder.TV_board.setText(res.getString(R.string.emulator_name));
        }

        // A new listener replaces the old one on every bind, so a recycled checkbox always acts on
        // the server it now shows.
        holder.CB_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isChecked already holds the new state here, because the checkbox toggles itself
                // before onClick runs; each branch below either keeps that state or forces it
                // back.
                if (holder.CB_enable.isChecked()) {


                    boolean isCorrect = true;
                    // this server type needs a valid address and a port before it can be enabled
                    if (server.type == 2) {
                        // For type 2, enabling needs a non-null address, a port above 0, and an
                        // address that passes checkURL or matches the IP pattern. For example,
                        // port 0 fails whatever the address is. The && stops matches from being
                        // called on a null address.
                        boolean correct_ipAdress = (server.ipAddress != null);
                        boolean correct_port = (server.portNumber > 0);
                        isCorrect = false;
                        if ((correct_ipAdress & correct_port)
                                && (PublicVoids.checkURL(server.ipAddress) || server.ipAddress.matches(ActivityMain.IPADDRESS_PATTERN)))
                            isCorrect = true;
                    }

                    if (isCorrect) {
                        holder.CB_enable.setChecked(true);
                        holder.CB_enable.setTextColor(Color.parseColor("#088A08"));
                        holder.CB_enable.setText(res.getString(R.string.servers_enabled));
                        server.status = 1;
                        controller.updateServer(server);
                        // The server joins the live enabled list only while connectionState is 1;
                        // otherwise it is only stored as enabled.
                        if (ActivityMain.connectionState == 1)
                            ActivityServers.addServerToEnabledServersList(server);
                    }
                    else {
                        // On rejection the checkbox is unchecked again, and neither the status nor
                        // the database changes.
                        PublicVoids.showInfoDialog(mcontext, res.getString(R.string.wifi_alert_no_ip_port));
                        holder.CB_enable.setChecked(false);
                    }
                } else {
                    // When disableServerDisconnect returns true, the uncheck is undone and nothing
                    // is written; otherwise the server is stored as disabled and dropped from the
                    // enabled list by its ID.
                    if (!ActivityMain.disableServerDisconnect()) {
                        holder.CB_enable.setChecked(false);
                        holder.CB_enable.setTextColor(Color.parseColor("#FA5858"));
                        server.status = 0;
                        holder.CB_enable.setText(res.getString(R.string.servers_disabled));
                        controller.updateServer(server);
                        ActivityServers.clearServerFromEnabledserversList(server.ID);
                    } else {
                        holder.CB_enable.setChecked(true);
                    }
                }
            }
        });

        return convertView;
    }


    /**
     * Caches a row's child views and is stored as the row's tag.
     */
    static class ViewHolder {
        TextView TV_serverName;
        TextView TV_board;
        TextView TV_board_intro;
        ImageView IV_server_icon;
        CheckBox CB_enable;
    }


}
