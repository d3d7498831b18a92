/*
 * Shows ClassSound entries as rows with a name, a play/stop icon and a delete icon. Each row's
 * ViewHolder owns a MediaPlayer and a Handler, created when the row is inflated and kept when the
 * row is recycled, so player state belongs to the row view rather than to the item. Playing loads
 * the sound's bytes through ClassDatabase, writes them to a temp file in the cache directory,
 * hands that file's descriptor to the player and schedules a stop after 3 seconds. Deleting asks
 * for confirmation, then removes the sound from the database and from the list, and redraws.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ListAdapterSound extends BaseAdapter {

    /**
     * When true, no row shows its delete icon, whatever the sound's ID.
     */
    public boolean disableDelete = false;
    private ArrayList<ClassSound> listData;

    private LayoutInflater layoutInflater;
    Context context_;

    public ListAdapterSound(Context context, ArrayList<ClassSound> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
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
        // The click handlers below capture this item object, not the position, so they act on the
        // sound shown when the row was bound.
        final ClassSound item = listData.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_sound, null);
            holder.TV_text = (TextView) convertView.findViewById(R.id.TV_soundName);
            holder.IV_play = (ImageView) convertView.findViewById(R.id.IV_icon);
            holder.IV_delete = (ImageView) convertView.findViewById(R.id.IV_del);
            // Created once per inflated row and reused for every item that row later shows.
            holder.mp = new MediaPlayer();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.TV_text.setText(item.description);
        // the first sounds are built in and cannot be deleted
        if (item.ID >= 7 && disableDelete == false)
            holder.IV_delete.setVisibility(View.VISIBLE);
        else
            holder.IV_delete.setVisibility(View.INVISIBLE);

        // Restores the play icon when a sound ends on its own before the 3-second stop.
        holder.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                holder.IV_play.setImageResource(R.drawable.icon_play);
            }
        });
        // Replaced on every bind so that it deletes the item the row now shows.
        holder.IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A fresh confirmation dialog is built on each tap of the delete icon.
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(Html.fromHtml(context_.getResources().getString(R.string.alarm_delete_intro)));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        ClassDatabase db = new ClassDatabase(context_);

                        // The stored sound is deleted by its ID before the list entry is dropped.
                        db.deleteSound(item.ID);

                        // The list entry of the sound just deleted is removed, whatever its
                        // position is by now.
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
        holder.IV_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping while a sound plays stops it at once and restores the play icon.
                if (holder.mp.isPlaying()) {
                    holder.IV_play.setImageResource(R.drawable.icon_play);
                    holder.mp.stop();
                } else {

                    try {

                        ClassDatabase db = new ClassDatabase(context_);
                        // The bytes are fetched from the database by ID, not taken from the list
                        // item.
                        ClassSound tempSound = db.getSound(item.ID);

                        // write the stored sound to a temp file so the player can read it
                        File tempMp3 = File.createTempFile("virtuino", "mp3", context_.getCacheDir());
                        // deleteOnExit is only a fallback; the finally block below deletes the
                        // file as soon as the descriptor has been handed to the player.
                        tempMp3.deleteOnExit();
                        FileOutputStream fos = new FileOutputStream(tempMp3);
                        fos.write(tempSound.soundBytesArray);
                        fos.close();

                        // reset returns the player to its idle state, so setDataSource can be
                        // called again after an earlier play or stop.
                        holder.mp.reset();

                        FileInputStream fis = new FileInputStream(tempMp3);
                        // Once setDataSource returns, the stream is no longer needed, so it is
                        // closed and the file removed even if setDataSource throws.
                        try {
                            holder.mp.setDataSource(fis.getFD());
                        } finally {
                            fis.close();
                            tempMp3.delete();
                        }
                        holder.mp.prepare();
                        holder.mp.start();

                        // preview stops after 3 seconds
                        holder.handler.removeCallbacksAndMessages(null);
                        holder.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.mp.stop();
                                holder.IV_play.setImageResource(R.drawable.icon_play);
                            }
                        }, 3000);


                        holder.IV_play.setImageResource(R.drawable.icon_stop);
                    } catch (IOException ex) {
                        String s = ex.toString();
                        ex.printStackTrace();
                    }


                }
            }
        });

        return convertView;
    }


    /**
     * Per-row state; the Handler is bound to the looper of the thread that builds the holder,
     * which is the thread running getView.
     */
    static class ViewHolder {
        TextView TV_text;
        ImageView IV_play, IV_delete;
        MediaPlayer mp;
        Handler handler = new Handler();
    }

}
