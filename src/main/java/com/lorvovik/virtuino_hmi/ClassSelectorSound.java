/*
 * Turns a text view into a picker for sounds stored in the database, with an option to import new
 * audio files. The constructor loads all sounds, shows the description of the one whose ID matches
 * soundID_, and installs a click handler; each click opens a list dialog over the same soundList.
 * Picking an entry updates the text and selectedID and calls the callback. The load button opens a
 * file chooser limited to mp3, wav and ogg. A chosen file of up to 2,000,000 bytes is test-played,
 * stored as bytes in the database, appended to the shared list and shown in the open dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ClassSelectorSound {
    public static interface CallbackInterface {
        public void onSelect(ClassSound selectedSound);
    }

    public static int MODE_CHANGE_TEXT=0;
    public static int MODE_INGNORE_TEXT=1;

    CallbackInterface callBack;
    TextView textView;
    /**
     * ID of the chosen sound; stays 0 if soundID_ matches no entry and is reset to 0 when a null
     * list entry is picked.
     */
    int selectedID=0;
    ArrayList<ClassSound> soundList=null;
    Resources res;

    public ClassSelectorSound(final Context context_, final ClassDatabase controller, final int soundID_, final TextView textView_, final int mode, final CallbackInterface callback_) {
        callBack=callback_;
        textView=textView_;
        res=context_.getResources();
        // get sound list from database;
        soundList= controller.getAllSounds();
        // With no sound list the text view gets no click handler, so it stays inert.
        if(soundList==null) return;
        for(int i=0;i<soundList.size();i++) {
            ClassSound sound=soundList.get(i);
            // The first entry with a matching ID wins; with no match the text view keeps its
            // existing text.
            if(sound.ID==soundID_) { textView.setText(sound.description);selectedID=soundID_; break;}
        }

        textView.setOnTouchListener(PublicVoids.textViewTouchListener);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.alarm_main_dialog_title));
                ImageView IV_load=(ImageView) dialogSelect.findViewById(R.id.IV_load);
                IV_load.setVisibility(View.VISIBLE);

                ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSelect.dismiss();
                    }
                });

                // create Listview Adapter and add this custom adapter to listview
                final ListAdapterSound sound_adapter = new ListAdapterSound(context_, soundList); sound_adapter.disableDelete=false;
                // The adapter is given the same soundList object, so sounds appended by the load
                // button appear once notifyDataSetChanged is called.
                LV_list.setAdapter(sound_adapter);
                //onClick event
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        ClassSound aAlarm=soundList.get(position);
                        // A null entry does not fire the callback; it shows the system-theme
                        // string and clears selectedID instead.
                        if(aAlarm!=null) {
                            textView_.setText(aAlarm.description);
                            selectedID=aAlarm.ID;
                            if(callBack!=null) callBack.onSelect(aAlarm);
                        }
                        else {
                            selectedID=0;
                            textView_.setText(res.getString(R.string.alarm_theme_system));
                        }
                    }
                });
                IV_load.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_load.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String soundPath= ActivityMain.sounds_folder;
                        ArrayList<String> extentionsList=new ArrayList<>(); //mp3, .wav, .ogg
                        extentionsList.add(".mp3");
                        extentionsList.add(".wav");
                        extentionsList.add(".ogg");
                        new ClassSelectorLoadFile(context_, soundPath,true,false,extentionsList,"",new ClassSelectorLoadFile.FileCallbackInterface(){
                            @Override
                            public void onSelect(File file) {
                                String imagePath=file.getAbsolutePath().toString();
                                // The size limit is checked before anything is played or read;
                                // e.g. a 2,500,000-byte wav is refused with an info dialog, while
                                // a 1,900,000-byte one goes on.
                                if(file.length()>2000000){
                                    PublicVoids.showInfoDialog(context_,res.getString(R.string.alarm_large_file_info1));
                                }
                                else {
                                    // The file is played before it is saved, so a file the player
                                    // cannot open (setDataSource or prepare throws) is never
                                    // inserted into the database.
                                    final MediaPlayer  mp = new MediaPlayer();
                                    try {
                                        mp.setDataSource(imagePath);
                                        mp.prepare();
                                        mp.start();
                                        // The whole file is read into memory; the 2,000,000-byte
                                        // limit above bounds this.
                                        byte[] soundInBytes=PublicVoids.getFileAsByteArray(imagePath);
                                        ClassSound aSound=new ClassSound(-1,file.getName(),soundInBytes);
                                        if(controller!=null) {
                                            controller.insertSound(aSound);
                                            soundList.add(aSound);
                                            sound_adapter.notifyDataSetChanged();
                                            // The no-argument Handler binds to the looper of the
                                            // thread running this callback; the preview stops and
                                            // the player is released after 2000 ms.
                                            Handler handler = new Handler();
                                            Runnable r = new Runnable() {public void run() {mp.stop(); mp.release();}};
                                            handler.postDelayed(r, 2000);
                                        }
                                        else mp.release();

                                    }catch (Exception e){
                                        // This also catches failures from reading the bytes or
                                        // inserting the sound; the player is released in every
                                        // such case and the user sees a toast.
                                        mp.release();
                                        PublicVoids.showToast(context_,res.getString(R.string.alarm_error_audio_file));
                                    }

                                }
                            }
                        });
                    }
                });



                dialogSelect.show();
            }
        });
    }

}
