/*
 * Lets the user pick a set of LED images, either from a built-in table of resource IDs or from
 * custom files on external storage, and shows the chosen bitmaps in the ImageViews handed to the
 * constructor. show() opens a dialog listing the default sets, and picking one goes through
 * select(int). Its custom button opens a second dialog that loadImagesAsyncTask fills in the
 * background from the files getFilesList finds; picking one of those goes through the seven-bitmap
 * select. Both select paths overwrite defautButtonSetID and the image fields, and a pick from
 * either dialog then calls callBack.onSelectLed.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ClassSelectorLed {
    Context context;
    /**
     * Each row holds a set ID in column 0 and drawable resource IDs in columns 1, 2 and 4 to 7.
     * The list previews use only columns 1 and 2.
     */
    Integer[][] defaultButtonsArray;
    Resources res;
    /**
     * ID of the current selection. It is a row's column-0 ID for a default set, or CUSTOM_LED when
     * custom bitmaps were chosen.
     */
    int  defautButtonSetID=0;
    ClassDatabase controller;
    ImageView imageView1, imageView2,  imageView4, imageView5, imageView6, imageView7;
    LedCallbackInterface callBack;
    /**
     * Sentinel stored in defautButtonSetID to mark a selection made from custom bitmaps, not from
     * a table row.
     */
    public static int CUSTOM_LED=10000;

    /**
     * Bitmaps of the current selection. Both select methods overwrite these fields before updating
     * the views.
     */
    Bitmap image1=null;
    Bitmap image2=null;
    Bitmap image3=null;
    Bitmap image4=null;
    Bitmap image5=null;
    Bitmap image6=null;
    Bitmap image7=null;
    ImageView imageView3;

    /**
     * Keeps the views that select fills. show builds Dialogs from this context, so it must be one
     * that can host a dialog.
     */
    public ClassSelectorLed(Context context_,ClassDatabase controller_,Integer[][] defaultButtonsArray_,ImageView imageView1_, ImageView imageView2_, ImageView imageView4_, ImageView imageView5_, ImageView imageView6_, ImageView imageView7_, LedCallbackInterface callBack_){
        this.context=context_;
        controller=controller_;
        res = context.getResources();
        callBack=callBack_;
        defaultButtonsArray=defaultButtonsArray_;
        imageView1=imageView1_;
        imageView2=imageView2_;
        imageView4=imageView4_;
        imageView5=imageView5_;
        imageView6=imageView6_;
        imageView7=imageView7_;
    }
    /**
     * Appends ActivityMain.custom_components_folder to the external storage root path, so that
     * value must begin with a separator. The result is empty when the folder is missing or
     * listFiles returns null. Only files directly in the folder whose names end with the custom
     * LED extension are kept, in the order listFiles returns them.
     */
    private ArrayList<File> getFilesList(){
        File sdCard = Environment.getExternalStorageDirectory();
        File folder_dir =  new File (sdCard.getAbsolutePath() + ActivityMain.custom_components_folder);
        ArrayList<File> filesList=new ArrayList<>();
        if (folder_dir.isDirectory()){
            File[] listFile = folder_dir.listFiles();
            for (int i = 0; listFile != null && i < listFile.length; i++) {
                File aFile=listFile[i];
                if (aFile.getName().endsWith(ActivityMain.custom_leds_extention)) filesList.add(aFile);
            }
        }
        return filesList;
    }
    void show(){
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_settings_button_images);
        ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
        ImageView IV_loadCustom=(ImageView) dialogSelect.findViewById(R.id.IV_loadCustom);

        ArrayList<ClassDefaultLedsImages> ledsList=new ArrayList<ClassDefaultLedsImages>();
        // Only columns 1 and 2 are decoded, sampled toward 64x64, for the list rows. This keeps
        // the preview list light.
        for (int i=0;i<defaultButtonsArray.length;i++){
            Bitmap bmp1= PublicVoids.decodeSampledBitmapFromResource(res,defaultButtonsArray[i][1],64,64);
            Bitmap bmp2= PublicVoids.decodeSampledBitmapFromResource(res,defaultButtonsArray[i][2],64,64);
            ClassDefaultLedsImages imgs=new ClassDefaultLedsImages(0,bmp1,bmp2,null,null,null,null,null);
            ledsList.add(imgs);
        }
        ListAdapterLedIconsDefaultNew ledsImagesAdapter= new ListAdapterLedIconsDefaultNew(context, ledsList);
        LV_list.setAdapter(ledsImagesAdapter);

        // Adapter rows were added in table order, so a list position is also the row index into
        // defaultButtonsArray.
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelect.dismiss();
                // The row's column-0 ID is passed to select(int), which searches the table again
                // and finds this same row.
                defautButtonSetID=defaultButtonsArray[position][0];
                select(defautButtonSetID);
                dialogSelect.dismiss();
                if (callBack != null) callBack.onSelectLed();
            }});

        IV_loadCustom.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Closes the default list and opens the custom-file list in its place.
        IV_loadCustom.setOnClickListener(new View.OnClickListener() {   @Override  public void onClick(View v) {
                dialogSelect.dismiss();
                final Dialog dialogCustomSelect = new Dialog(context);
                dialogCustomSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogCustomSelect.setContentView(R.layout.dialog_leds_custom_list);
                TextView TV_title= (TextView) dialogCustomSelect.findViewById(R.id.TV_windowTitle);
                final ListView LV_listCustom=(ListView) dialogCustomSelect.findViewById(R.id.LV_list);
                ImageView IV_add=(ImageView) dialogCustomSelect.findViewById(R.id.IV_add);
                TV_title.setText(res.getString(R.string.led_window_title));

                // The task's constructor shows a ProgressDialog, so it is started from a Handler
                // bound to the calling thread's looper. That thread is the UI thread here, because
                // click handlers run there. The start is delayed by 100 ms.
                final Runnable runnable=new Runnable() { @Override public void run() {
                        new  loadImagesAsyncTask(getFilesList(), LV_listCustom).execute();
                    }
                };
                new Handler().postDelayed( runnable,100);


                IV_add.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                    // After the creator reports a new LED, the list is cleared and the whole
                    // folder is rescanned and reloaded.
                    ClassSelectorLedCreator led_selector=  new ClassSelectorLedCreator(context, new ClassSelectorLedCreator.LedCustomCallbackInterface() {
                        @Override
                        public void onCreateNewLed() {
                            LV_listCustom.setAdapter(null);
                            new  loadImagesAsyncTask(getFilesList(), LV_listCustom).execute();
                        }
                    });
                }  });

                LV_listCustom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();

                        // The item's file is read from disk again instead of using the bitmaps
                        // held for the row. The custom dialog closes and the selection applies
                        // only when the file yields exactly seven bitmaps. Otherwise the dialog
                        // stays open, and any exception is dropped.
                        ClassSevenImages sItem = (ClassSevenImages) LV_listCustom.getItemAtPosition(position);
                        try {
                            ClassDatabaseCustomButton imagesDB = new ClassDatabaseCustomButton(context, sItem.imagesFile.getAbsolutePath());
                            ArrayList<Bitmap> listItem = imagesDB.loadCustomButtonImages();
                            if (listItem.size() == 7) {
                                dialogCustomSelect.dismiss();
                                defautButtonSetID = CUSTOM_LED;
                                select(listItem.get(0), listItem.get(1), listItem.get(2),
                                        listItem.get(3), listItem.get(4),
                                        listItem.get(5), listItem.get(6));
                                if (callBack != null) callBack.onSelectLed();
                            }
                        } catch (Exception e) {
                        }
                    }
                });

                ImageView IV_back=(ImageView) dialogCustomSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {@Override  public void onClick(View view) {dialogCustomSelect.dismiss();  }});

                dialogCustomSelect.show();
            }});






        ImageView IV_back=(ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {@Override  public void onClick(View view) {dialogSelect.dismiss();  }});

        dialogSelect.show();
    }
    /**
     * Marks the selection as custom. Each view is set inside its own try, so a failure on one
     * view, such as a null view, is logged and the remaining views still update.
     */
    public void select(Bitmap image1_,Bitmap image2_,Bitmap image3_,Bitmap image4_,Bitmap image5_,Bitmap image6_,Bitmap image7_){
        defautButtonSetID=CUSTOM_LED;
        try {
            image1=image1_;
            image2=image2_;
            image4=image4_;
            image5=image5_;
            image6=image6_;
            image7=image7_;
            try { imageView1.setImageBitmap(image1_);} catch (Exception e){Log.e("ClassSelectorLed","=========1 "+e.getMessage());}
            try {imageView2.setImageBitmap(image2);} catch (Exception e){Log.e("ClassSelectorLed","=========2 "+e.getMessage());}
            try {imageView4.setImageBitmap(image4);} catch (Exception e){Log.e("ClassSelectorLed","=========4 "+e.getMessage());}
            try {imageView5.setImageBitmap(image5);} catch (Exception e){Log.e("ClassSelectorLed","=========5 "+e.getMessage());}
            try {imageView6.setImageBitmap(image6);} catch (Exception e){Log.e("ClassSelectorLed","=========6 "+e.getMessage());}
            try {imageView7.setImageBitmap(image7);} catch (Exception e){Log.e("ClassSelectorLed","=========7 "+e.getMessage());}



        } catch (Exception e) {}}
    /**
     * Linear search for the ID. An ID that is not found falls back to row 0. For example, with
     * table IDs {5, 7, 9}, asking for 8 selects row 0 and stores 5, not 8. An empty table throws
     * at the next line, outside any try.
     */
    public void select(int buttonSetID_) {
        int position = 0;
        for (int i=0;i<defaultButtonsArray.length;i++){
            if( buttonSetID_ ==defaultButtonsArray[i][0]){      position=i;     break; }        }
        defautButtonSetID=defaultButtonsArray[position][0];

        // Each field is reset to null first. A failed lookup, such as a missing resource, a
        // drawable that is not a BitmapDrawable, or a row too short, then clears that view instead
        // of leaving the previous set's image.
        image1=null;try {  image1 = ((BitmapDrawable)res.getDrawable(defaultButtonsArray[position][1])).getBitmap(); } catch (Exception e) {}
        image2=null;try {  image2 = ((BitmapDrawable)res.getDrawable(defaultButtonsArray[position][2])).getBitmap(); } catch (Exception e) {}
        image4=null;try {  image4 = ((BitmapDrawable)res.getDrawable(defaultButtonsArray[position][4])).getBitmap(); } catch (Exception e) {}
        image5=null;try {  image5 = ((BitmapDrawable)res.getDrawable(defaultButtonsArray[position][5])).getBitmap(); } catch (Exception e) {}
        image6=null;try {  image6 = ((BitmapDrawable)res.getDrawable(defaultButtonsArray[position][6])).getBitmap(); } catch (Exception e) {}
        image7=null;try {  image7 = ((BitmapDrawable)res.getDrawable(defaultButtonsArray[position][7])).getBitmap(); } catch (Exception e) {}
        try {imageView1.setImageBitmap(image1);} catch (Exception e){Log.e("ClassSelectorLed","=========1 "+e.getMessage());}
        try {imageView2.setImageBitmap(image2);} catch (Exception e){Log.e("ClassSelectorLed","=========2 "+e.getMessage());}
        try {imageView4.setImageBitmap(image4);} catch (Exception e){Log.e("ClassSelectorLed","=========4 "+e.getMessage());}
        try {imageView5.setImageBitmap(image5);} catch (Exception e){Log.e("ClassSelectorLed","=========5 "+e.getMessage());}
        try {imageView6.setImageBitmap(image6);} catch (Exception e){Log.e("ClassSelectorLed","=========6 "+e.getMessage());}
        try {imageView7.setImageBitmap(image7);} catch (Exception e){Log.e("ClassSelectorLed","=========7 "+e.getMessage());}
    }
    /**
     * Attach to a view so that tapping it opens the picker.
     */
    public View.OnClickListener imageClickListener=new View.OnClickListener() {  @Override  public void onClick(View v) {    show();}};
    /**
     * Called after the views have been updated by a pick from either dialog.
     */
    public interface LedCallbackInterface{      void onSelectLed();  }

    /**
     * Reads each custom file on a worker thread, then binds the results to the list on the UI
     * thread.
     */
    class loadImagesAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created during construction, so the task must be constructed on a thread that can create
         * dialogs. show() in the constructor and in onPreExecute are both called on this same
         * dialog.
         */
        ProgressDialog progressDialog = new ProgressDialog(context);
        private ArrayList<ClassSevenImages> myList=null;
        private ArrayList<File> myFilesList;
        private ListView myListView;

        public loadImagesAsyncTask(ArrayList<File> filesList, ListView ListView) {
            myList=new ArrayList<>();
            this.myFilesList=filesList;
            this.myListView = ListView;
            progressDialog.setMessage("loading....");
            progressDialog.setTitle("Custom Leds");
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {

            // A file that throws is skipped, so one bad file does not stop the remaining files
            // from loading.
            for (int i=0;i<myFilesList.size();i++){
                try {
                    File imagesFile = myFilesList.get(i);
                    ClassDatabaseCustomButton imagesDB=new ClassDatabaseCustomButton(context,imagesFile.getAbsolutePath());
                    ArrayList<Bitmap> listItem=imagesDB.loadCustomButtonImages();
                    // Files that do not yield exactly seven bitmaps are left out of the list
                    // without any message.
                    if (listItem.size()==7){
                        myList.add(new ClassSevenImages(imagesFile,listItem.get(0),listItem.get(1),listItem.get(2),listItem.get(3),listItem.get(4),listItem.get(5),listItem.get(6)));
                    }
                    // doInBackground runs off the UI thread, so the progress text is posted to the
                    // main looper. The number shown is the zero-based file index, so the first
                    // file shows "Loading... 0".
                    final int index = i;
                    new Handler(Looper.getMainLooper()).post(new Runnable() { @Override public void run() {
                        progressDialog.setMessage("Loading... " + index);
                    }});
                }catch (Exception e){}

            }
            return null;


        }
        @Override
        protected void onPostExecute(Void aVoid) {

            // Built with ActivityMain.appContext rather than the dialog's context. The rows keep
            // file order, so a list position maps to the matching entry in myList.
            ListAdapterLedIconsCustom7 customImagesAdapter = new ListAdapterLedIconsCustom7(ActivityMain.appContext, myList);
            // onPostExecute runs on the UI thread, so the ListView can be updated here directly.
            // The ProgressDialog is dismissed after the adapter is set.
            myListView.setAdapter(customImagesAdapter);
            myListView.invalidate();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
