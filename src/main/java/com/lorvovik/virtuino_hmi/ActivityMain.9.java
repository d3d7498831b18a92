package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ActivityMain extends Activity  implements SensorEventListener {

    static MirrorRelativeLayout RL_panelsContainer;
    public static java.text.DateFormat TheDateFormat;
    public static MediaPlayer alarmPlayer;
    public static Context appContext;
    public static ClassDatabase controller;
    public static ClassDatabaseAlarm controllerAlarm;
    public static Resources res;

    static ArrayList<ClassPanel> panels=null;

    public static ClassAlarmSettings alarmSettings=new ClassAlarmSettings(0,0,600000L);
    private static ClassPanelPinSettings panelsPinSettings=new ClassPanelPinSettings(1,-1,0,0,0);
    public static boolean editMode=true;

    public static String excel_backup_folder="/virtuino/excel/";
    public static String excel_extention=".xls";

    public static int connectionState=0;
    public static ArrayList<ClassServer> enabledServersList=new ArrayList<>();


    public static void activityKiller(Activity activity){

        // A null activity is ignored.
        if (activity!=null)
            activity.finish();
    }

    // Returns the licence category of a widget type, -1 for widgets that are never limited
    public static int getWidgetCategoryID(int widgetType){
        switch (widgetType) {
            case 5000:
            case 6000:
            case 9001:
            case 14000:
            case 15000:
            case 16000:
            case 17000:
            case 19000:
            case 21000:
            case 38000:
            case 42000:
            case 44000:
            case 49000:
            case 70000:
            case 700001:
            case 700002:
                return 1;
            case 7000:
            case 11000:
            case 60000:
                return -1;
            case 10000:
            case 24000:
            case 25000:
            case 31000:
            case 32000:
            case 32001:
            case 39000:
            case 41000:
            case 50000:
                return 2;
            case 27000:
            case 28000:
            case 29000:
            case 33000:
            case 34000:
            case 40000:
            case 43000:
            case 45000:
            case 46000:
            case 47000:
            case 48000:
                return 3;
        }
        // Widget types not listed fall into category 0, which has the largest free limit of 12.
        return 0;
    }

    public static int version_licence =0;
    public static boolean isAlarmEnabled=false;

    public static int[] widgetAvailableCount_free={12,8,4,4};
    public static boolean isWidgetAvailable(int widgetType){
        // Licences 1 and 2 allow every widget without counting.
        if (version_licence==1 ||  version_licence==2){
            return true;
        }
        
        int widgetCatID=getWidgetCategoryID(widgetType);
        // Category -1 widgets are never counted, so they are always allowed.
        if (widgetCatID==-1) return true;
        int widgetInPanels=0;
        for (int j=0;j<panels.size();j++) {
            // Assumes child j of the container is the layout of panels[j], so the container must
            // hold at least panels.size() RelativeLayout children.
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            RL_current.getChildCount();
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view = RL_current.getChildAt(i);
                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) RL_current.getChildAt(i);
                    int widgetCat = getWidgetCategoryID(ioBase.getType());
                    if (widgetCatID == widgetCat & widgetCat>=0)
                        widgetInPanels++;
                }
                else if (view instanceof CustomView_baseRelative) {
                    CustomView_baseRelative ioBase = (CustomView_baseRelative) RL_current.getChildAt(i);
                    int widgetCat = getWidgetCategoryID(ioBase.getType());
                    if (widgetCatID == widgetCat & widgetCat>=0)
                        widgetInPanels++;
                }
            }
        }

        // Only licence 0 is capped; any other value than 0, 1 or 2 is also unlimited. The cap is
        // indexed by category, so category 2 with 3 widgets placed gives 3<4 and allows one more,
        // while a fourth one is refused.
        if (version_licence==0)
            return widgetInPanels<widgetAvailableCount_free[widgetCatID];
        else
            return true;

    }



     /**
      * Counts widgets of one category over all panels; a level of -1 always returns 0 because
      * negative categories are skipped.
      */
     public static int getPanelsWidgetsByLevel(int level){
        int widgetInPanels=0;
        for (int j=0;j<panels.size();j++) {
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            RL_current.getChildCount();
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view = RL_current.getChildAt(i);
                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) view;
                    int widgetCat = getWidgetCategoryID(ioBase.getType());
                    if (level == widgetCat & widgetCat>=0)
                        widgetInPanels++;
                }
                if (view instanceof CustomView_baseRelative) {
                    CustomView_baseRelative ioBase = (CustomView_baseRelative)view;
                    int widgetCat = getWidgetCategoryID(ioBase.getType());
                    if (level == widgetCat & widgetCat>=0)
                        widgetInPanels++;
                }
            }
        }
        return widgetInPanels;
    }


    public static void test(){
    }
     private void publicTick(){
         // Widgets and servers are ticked and panel commands read only while connected; the alarm
         // effect runs even when disconnected.
         if( connectionState==1) {
             lifePaulseToViews();
             for (int i = 0; i < enabledServersList.size(); i++) {
                 enabledServersList.get(i).serverTick();

             }
             checkPanelsCommands();
         }
         if (isAlarmEnabled)
             showAlarmEffe();

     }
    private void checkPanelsCommands(){

        double value=getPinValue(panelsPinSettings.pinMode,panelsPinSettings.pin,panelsPinSettings.serverID,-1,0);
        if (value!=panelsPinSettings.valueOld){
            // A reading equal to this constant never selects a panel, but it is still stored as
            // the old value, so it is not tested again until the pin changes.
            if (value!=1.65656e-10)
                selectPanelByID((int)value);
            panelsPinSettings.valueOld=value;
        }
    }

    /**
     * Only CustomView_base children are searched, and every one of type 41000 is assumed to be a
     * CustomView_valueRecorder.
     */
    public static ArrayList<CustomView_valueRecorder> getServerRecorders(int serverID){  // -1 for all recorders list
        ArrayList<CustomView_valueRecorder> list=new ArrayList<>();
        for (int j=0;j<panels.size();j++) {
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view = RL_current.getChildAt(i);
                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) view;
                    if (ioBase.getType() == 41000) {
                        CustomView_valueRecorder vRecorder = (CustomView_valueRecorder) ioBase;
                        if (serverID == -1)
                            list.add(vRecorder);
                        else if (vRecorder.getRecorderServerID() == serverID)
                            list.add(vRecorder);
                    }
                }
            }
        }

        return list;
    }

    public static void sendPanelPinCommand(int index){
        // With no panel pin configured nothing is sent.
        if (panelsPinSettings.pinMode==-1) return;
        ClassCommandMini cmd=new ClassCommandMini(panelsPinSettings.serverID,panelsPinSettings.pinMode,panelsPinSettings.pin,index,0,0,0);
        cmd.commandType=1;
        // Stores the sent index as the old value first, so when the pin reads back the same number
        // checkPanelsCommands sees no change and does not select the panel again.
        panelsPinSettings.valueOld=index;
        sendCommandToServer(cmd);
    }

    public interface  AlarmCallbackInterface{
        void onClear();
    }

    public void showDialogAlarm(){
       final Dialog dialog = new Dialog(ActivityMain.appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm);

        final CheckBox CB_alarm=dialog.findViewById(R.id.CB_alarm);
        final ImageView IV_settings=dialog.findViewById(R.id.IV_alarm_settings);
        final ImageView IV_alarm_clear=dialog.findViewById(R.id.IV_alarm_clear2);
        final ImageView IV_mute_alarm=dialog.findViewById(R.id.IV_mute_alarm);

        RelativeLayout RL_tab1=(RelativeLayout) dialog.findViewById(R.id.RL_tab1);
        TextView TV_tab1=dialog.findViewById(R.id.TV_tab1);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        final ArrayList<ClassAlarmStored> activeAlarmListStored=controllerAlarm.getAllAlarmStored(0);
        // The clear icon is hidden when there are no stored alarms at opening.
        if (activeAlarmListStored.size()==0) IV_alarm_clear.setVisibility(View.INVISIBLE);

        if (alarmSettings.alarmMute==0){
            IV_mute_alarm.setImageResource(R.drawable.alarm_on);
        }else{
            IV_mute_alarm.setImageResource(R.drawable.alarm_off);
        }
        IV_mute_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alarmSettings.alarmMute==1) {
                    alarmSettings.alarmMute = 0;
                    IV_mute_alarm.setImageResource(R.drawable.alarm_on);
                }
                else{
                    alarmSettings.alarmMute = 1;
                    IV_mute_alarm.setImageResource(R.drawable.alarm_off);
                    // Muting also clears the current alarm, passing false; unmuting clears
                    // nothing.
                    clearAlarm(false);

                }
                controller.updateAlarmSettings(alarmSettings);
            }
        });


        final ListView LV_activeAlarmList= (ListView)  dialog.findViewById(R.id.LV_activeAlarmList);
        if (alarmSettings.alarmState==1)  CB_alarm.setChecked(true);else CB_alarm.setChecked(false);
        final ListAdapter_alarm_info myAdapter=new ListAdapter_alarm_info(this,activeAlarmListStored);
        LV_activeAlarmList.setAdapter(myAdapter);
        LV_activeAlarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, final int position, long id) {

            }
        });

        CB_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_alarm.isChecked())
                    alarmSettings.alarmState=1;
                else
                    alarmSettings.alarmState=0;
                controller.updateAlarmSettings(alarmSettings);
                // Any change of the alarm checkbox is saved and clears the current alarm.
                clearAlarm(true);
            }
        });
        IV_alarm_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list was read when the dialog opened, so this checks that snapshot, not the
                // storage.
                if (activeAlarmListStored.size()>0)   clearAlarm(true);
            }
        });
        IV_alarm_clear.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_settings.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogAlarmSettings(new AlarmCallbackInterface() {
                    @Override  public void onClear() {

                        // Clearing empties the shown list and the stored history; nothing happens
                        // when the list is already empty.
                        if (activeAlarmListStored.size()>0) {
                            PublicVoids.showToast(ActivityMain.appContext, res.getString(R.string.alarm_cleared));
                            activeAlarmListStored.clear();
                            myAdapter.notifyDataSetChanged();
                            clearAlarm(true);
                            controllerAlarm.deleteAlarmStored(0);
                        }
                    }
                });
            }
        });

        ImageView IV_back =dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showDialogEmailNotifications(){
        final Dialog dialog = new Dialog(ActivityMain.appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sms_alarm);
        TextView TV_title=dialog.findViewById(R.id.TV_title);
        TextView TV_tab1=dialog.findViewById(R.id.TV_tab1);
        TextView TV_tab2=dialog.findViewById(R.id.TV_tab2);
        final ImageView IV_settings=dialog.findViewById(R.id.IV_settings);
        final  ListView LV_list=(ListView)  dialog.findViewById(R.id.LV_list);
        final ImageView IV_plus=dialog.findViewById(R.id.IV_plus);
        IV_plus.setVisibility(View.INVISIBLE);
        TV_title.setText(res.getString(R.string.email_name));
        TV_tab1.setText(res.getString(R.string.email_notifications));
        TV_tab2.setVisibility(View.GONE);
        IV_settings.setVisibility(View.INVISIBLE);

        final ArrayList<ClassEmail> emailList=controller.getAllEmail(0);
        final ListAdapterEmailItem alarmAdapter=new ListAdapterEmailItem(ActivityMain.appContext,emailList,controller,editMode);
        LV_list.setAdapter(alarmAdapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, final int position, long id) {
                ClassEmail emailItem=(ClassEmail) LV_list.getItemAtPosition(position);
                // Only items that allow the user to change their value open the editor.
                if (emailItem.allowUserChangeValue==1)
                new ClassSelectorEmailUserItem(appContext, controller, emailItem, new ClassSelectorEmailUserItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassEmail email) {
                        // A null result leaves the item unchanged; otherwise it is saved and
                        // replaced at the same position.
                        if (email!=null){
                            controller.updateEmail(email);
                            alarmAdapter.listData.set(position,email);
                            alarmAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        ImageView IV_back =dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showDialogAlarmSettings(final AlarmCallbackInterface callBack_){

        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm_settings);

        ImageView IV_OK =(ImageView)  dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);


        final EditText ET_alarm_time=dialog.findViewById(R.id.ET_alarm_time);
        // The limit is kept in milliseconds and shown in seconds, so 600000 shows as 600.
        ET_alarm_time.setText(doubleToString(alarmSettings.alarmMaxDuration / 1000));

        TextView TV_export_alarm_history=dialog.findViewById(R.id.TV_export_alarm_history);
        TV_export_alarm_history.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_export_alarm_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExportAlarmToEXCEL();
                dialog.dismiss();
            }
        });
        TextView TV_alarm_clear_history=dialog.findViewById(R.id.TV_alarm_clear_history);
        TV_alarm_clear_history.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_alarm_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorYesNo(appContext, res.getString(R.string.delete_alarm_history), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int id) {
                        if (id == ClassSelectorYesNo.ID_OK) {
                            // The history is cleared only on confirmation, and only when a
                            // callback was given.
                            if (callBack_ != null) callBack_.onClear();
                            dialog.dismiss();
                        }
                    }
                });

            }
        });

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long alTime=0;
                // Input that is not a whole number leaves the limit at 0.
                try{alTime =Long.parseLong(ET_alarm_time.getText().toString().trim());}catch(NumberFormatException e){}

                // Seconds typed are stored as milliseconds, so 30 becomes 30000.
                if (alTime!=alarmSettings.alarmMaxDuration )  alarmSettings.alarmMaxDuration =alTime*1000;

                controller.updateAlarmSettings(alarmSettings);
               dialog.dismiss();
            }
        });
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back =dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void dialogExportAlarmToEXCEL(){

        new ClassSelectorSaveFile(appContext, excel_backup_folder,"", excel_extention,"",  new ClassSelectorSaveFile.FileCallbackInterface() {
            @Override
            public void onSelect(String filename) {
               // Names without the extension get it appended, so "log" becomes "log.xls".
               if (!filename.endsWith(excel_extention))
                   filename=filename+".xls";
                // Shows only the part after the last slash; a name without a slash is shown whole.
                String name=filename.substring(filename.lastIndexOf("/")+1);
                PublicVoids.showToast(appContext,name);
                new exportToExcelAsyncTask(filename).execute();
            }
        });
    }

    public void exportToEXCEL(String fName) throws IOException, WriteException {
        java.text.SimpleDateFormat TheTimeWithSecFormat =new java.text.SimpleDateFormat("HH:mm:ss");
        File sd = Environment.getExternalStorageDirectory();
        // When external storage is not writable nothing is written and no error is raised.
        if (sd.canWrite()) {
            String  outputPath=sd.getAbsolutePath()+excel_backup_folder;
            File outputFile = new File(outputPath);
            if (!outputFile.exists()) {
                outputFile.mkdirs();
            }

            // The workbook is created at fName as given; the backup folder above is made under the
            // storage root whatever fName points to.
            WritableWorkbook workbook =Workbook.createWorkbook(new java.io.File(fName));
            WritableSheet sheet;
            sheet=workbook.createSheet("First Sheet", 0);
            String[] labelArray={"",res.getString(R.string.alarm_item_name),res.getString(R.string.alarm_item_message),res.getString(R.string.public_value),res.getString(R.string.public_date)};
            for (int i=0;i<labelArray.length;i++){
                // jxl columns and rows start at 0, so the header goes in row 1 from column 1,
                // leaving row 0 and column 0 empty. The first header is blank and sits above the
                // running index.
                Label label= new Label(i+1, 1, labelArray[i]);
                sheet.addCell(label);
            }
            final ArrayList<ClassAlarmStored> activeAlarmListStored=controllerAlarm.getAllAlarmStored(0);
            int index=1;
            for (int i=0;i<activeAlarmListStored.size();i++){
                ClassAlarmStored kItem=activeAlarmListStored.get(i);
                String l1,l2,l3,l4,l5;
                l1=""+index;
                l2=kItem.name;
                l3=kItem.message;
                l4=kItem.valueAsText+" "+kItem.symbol;
                l5=TheDateFormat.format(kItem.alarmTime)+" "+TheTimeWithSecFormat.format(kItem.alarmTime);

                // The index is raised before writing, so the first alarm lands in row 2 under the
                // header and is numbered 1.
                index++;
                Label label= new Label(1, index, l1);
                sheet.addCell(label);
                label= new Label(2, index, l2);
                sheet.addCell(label);
                label= new Label(3, index, l3);
                sheet.addCell(label);
                label= new Label(4, index, l4);
                sheet.addCell(label);
                label= new Label(5, index, l5);
                sheet.addCell(label);
            }


            // The file is only complete after write and close; an exception from addCell skips
            // both.
            workbook.write();
            workbook.close();
        }
    }

    public void playSoundFile(String filename,String name){
        try {
            final MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(filename);
            mp.prepare();
            mp.start();
            // The sound is stored only after playback has started, so a file that fails to load or
            // play shows the error toast and is not saved.
            ClassSound aSound=new ClassSound(-1,name,PublicVoids.getFileAsByteArray(filename));
            controller.insertSound(aSound);
            // Plays a 2 second preview, then stops.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mp.stop();
                }
            }, 2000);

        }catch ( Exception e1){
            PublicVoids.showToast(this,res.getString(R.string.alarm_error_audio_file));
        }
    }


    private void playSound(byte[] mp3SoundByteArray){
        try {
            // create temp file that will hold byte array
            File tempMp3 = File.createTempFile("virtuino", "mp3", getCacheDir());
            tempMp3.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(tempMp3);
            fos.write(mp3SoundByteArray);
            fos.close();
            // Reset lets the shared player take a new source even while an earlier alarm sound is
            // playing.
            alarmPlayer.reset();
            FileInputStream fis = new FileInputStream(tempMp3);
            alarmPlayer.setDataSource(fis.getFD());
            // Loops until stopped elsewhere.
            alarmPlayer.setLooping(true);
            alarmPlayer.prepare();
            alarmPlayer.start();
        } catch (IOException ex) {
            String s = ex.toString();
            ex.printStackTrace();
        }
    }





    @Override
    public void onBackPressed() {
        new ClassSelectorYesNo(appContext, res.getString(R.string.question_exit_app), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
            @Override
            public void onSelect(int id) {
                // The app exits only on confirmation.
                if (id==ClassSelectorYesNo.ID_OK) {
                    exitApp();
                }
            }
        });
    }

    public static void exitApp(){
        // Order is disconnect, then onDestroy on every widget of every panel, then finish the
        // activity.
        disconnect();
        for (int j=0;j<panels.size();j++) {
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            int count= RL_current.getChildCount();
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view = RL_current.getChildAt(i);
                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) view;
                    ioBase.onDestroy();
                }else{
                    // Every child that is not a CustomView_base is cast to
                    // CustomView_baseRelative, so a panel holding any other view type makes exit
                    // fail with a ClassCastException.
                    CustomView_baseRelative ioBase = (CustomView_baseRelative) view;
                    ioBase.onDestroy();
                }
            }
        }
        // appContext must hold this Activity; the cast fails for any other Context.
        activityKiller((Activity) appContext);
    }






}
