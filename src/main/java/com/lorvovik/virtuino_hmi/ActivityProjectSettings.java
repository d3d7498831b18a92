/*
 * Edits project-wide settings in one screen: screen orientation, splash image and welcome text,
 * shortcut name, icon and create flag, and project and creator details. onCreate reads the current
 * values from ActivityMain.controller into the views and into two ClassSelectorLoadImage helpers.
 * The save button writes everything back and finishes, while the back button finishes without
 * writing. The chosen orientation is not stored here; it is returned to the caller as an Intent
 * extra. showSplashScreen previews the splash image and welcome text in a dialog that closes
 * itself after three seconds.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivityProjectSettings extends Activity {

    /**
     * The result code is set on save when an orientation is chosen; both codes are public for
     * other classes to compare against.
     */
    public final static int ACTIVITY_PROJECT_SETTINGS_REQUEST_CODE=990;
    public final static int ACTIVITY_PROJECT_SETTINGS__REQUEST_RESULT_CODE=991;

    ClassLockOptions projectSettingsBefore=null;
    String selectedImagePath = "";
    Bitmap selectedImage=null;
    Bitmap splashImage;
    ClassSelectorLoadImage selectorLoadImageSplash;
    EditText ET_wellcome;
    Dialog dialogLoading;
    Bitmap shortcutIcon = null;
    ClassSelectorLoadImage selectorLoadImageShortCut;
    Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_project_settings);
        res = getResources();
        projectSettingsBefore=ActivityMain.controller.getLockOptions();

        // Keeps the soft keyboard hidden when the screen opens, even though it has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ImageView IV_saveIcon = (ImageView) findViewById(R.id.IV_saveIcon);
        ImageView IV_splashImageLook=(ImageView) findViewById(R.id.IV_splashImageLook);
        ImageView IV_splashImageReset=(ImageView) findViewById(R.id.IV_splashImageReset);
        ImageView IV_shortCutImageCancel=(ImageView) findViewById(R.id.IV_shortCutImageCancel);
        ImageView IV_splash=(ImageView) findViewById(R.id.IV_splash_image);

        IV_saveIcon.setOnTouchListener(PublicVoids.imageViewTouchListener);


        EditText ET_projectName = (EditText) findViewById(R.id.ET_projectName);
        EditText ET_creatorName = (EditText) findViewById(R.id.ET_creatorName);
        EditText ET_projectInfo = (EditText) findViewById(R.id.ET_projectInfo);

        TextView TV_orientation=(TextView)findViewById(R.id.TV_orientation);
        ImageView IV_orientation=(ImageView) findViewById(R.id.IV_orientation) ;

        ArrayList<String> orientationList= new ArrayList<>();
        orientationList.add(res.getString(R.string.public_portable));
        orientationList.add(res.getString(R.string.public_landscape));
        // Stored values and selector indexes run in opposite order, so they are swapped: stored 1
        // becomes index 0 and stored 0 becomes index 1, and any other value keeps index -1.
        int orientation = ActivityMain.controller.getOrientation();
        int orientationListIndex=-1;
        if (orientation == 1) orientationListIndex = 0;  // portrait
        else  if (orientation == 0) orientationListIndex = 1;  // landscape

        // Selecting only changes the preview icon; the chosen index is read from
        // orientationSelector.index when saving.
        final ClassSelectorText orientationSelector =new ClassSelectorText(this,orientationListIndex,TV_orientation,orientationList,0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectorID) {
                if(selectorID==0)  IV_orientation.setImageResource(R.drawable.orientation_portrait);
            else IV_orientation.setImageResource(R.drawable.orientation_landscape);
            }
        });



        splashImage=ActivityMain.controller.getSplashImage();
        IV_splash.setImageBitmap(splashImage);
        // From here on the selector holds the current splash choice, and reset, preview and save
        // all go through selectorLoadImageSplash.image.
        selectorLoadImageSplash=new ClassSelectorLoadImage(this,splashImage, IV_splash,null);
        IV_splashImageReset.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_splashImageReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset hands the bundled logo to the selector; nothing is stored until save is
                // pressed.
                splashImage=BitmapFactory.decodeResource(getResources(), R.drawable.virtuino_logo_1280_viewer);
                selectorLoadImageSplash.setBitMap(splashImage);
            }
        });
            IV_splashImageLook.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_splashImageLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSplashScreen();
            }
        });



        ET_wellcome= (EditText) findViewById(R.id.ET_wellcome);

        final EditText ET_shortcut_name= (EditText) findViewById(R.id.ET_shortcut_name);
        final ImageView IV_shortcut_image= (ImageView) findViewById(R.id.IV_shortcut_image);
        final CheckBox CB_shortcutCreate=(CheckBox)findViewById(R.id.CB_shortcutCreate);

        // Shortcut name, icon, create flag and welcome text all come from one app settings record;
        // createSortcut 0 shows unchecked and any other value checked.
        ClassAppSettings appSettings =ActivityMain.controller.getAppSettings();
        ET_shortcut_name.setText(appSettings.appName);
        shortcutIcon=appSettings.appImage;
        IV_shortcut_image.setImageBitmap(shortcutIcon);
        if(appSettings.createSortcut==0) CB_shortcutCreate.setChecked(false);
        else CB_shortcutCreate.setChecked(true);
 

        ClassCreatorSettings creatorSettings= ActivityMain.controller.getCreatorSettings();
        ET_projectName.setText(creatorSettings.projectTitle);
        ET_creatorName.setText(creatorSettings.creatorName);
        ET_projectInfo.setText(creatorSettings.creatorInfo);
        // A null welcome message leaves the field as the layout defines it.
        if(appSettings.welcomeMessage!=null) ET_wellcome.setText(appSettings.welcomeMessage);


        IV_saveIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The extra carries the selector index (0 portrait, 1 landscape), not the database
                // encoding. With index -1 no result is set here and the screen still finishes
                // after saving the rest.
                int newOrientation = orientationSelector.index;
                if ( newOrientation== 0 || newOrientation==1) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("ORIENTATION",newOrientation);
                    setResult(ACTIVITY_PROJECT_SETTINGS__REQUEST_RESULT_CODE, resultIntent);                }

                // Creator settings are rebuilt from the three untrimmed text fields and written as
                // a whole.
                ClassCreatorSettings creatorSettings =new ClassCreatorSettings();
                creatorSettings.projectTitle=ET_projectName.getText().toString();
                creatorSettings.creatorName=ET_creatorName.getText().toString();
                creatorSettings.creatorInfo=ET_projectInfo.getText().toString();
               ActivityMain.controller.updateCreatorSettings(creatorSettings);
                // Takes the selector's current image, so both picked and reset images are saved.
                ActivityMain.controller.updateSplashImage(selectorLoadImageSplash.image);

                // The record starts with the built-in app name and the shortcut selector's image.
                // createSortcut is raised to 1 only when the box is checked. The name is replaced
                // only by non-empty trimmed text, so a blank field stores the built-in name.
                ClassAppSettings appSettings =new ClassAppSettings(0,res.getString(R.string.app_name),"",selectorLoadImageShortCut.image,ET_wellcome.getText().toString());
                if(CB_shortcutCreate.isChecked()) appSettings.createSortcut=1;
                String text= ET_shortcut_name.getText().toString().trim();
                if(text.length()>0) appSettings.appName=text;
                ActivityMain.controller.updateAppSettings(appSettings);
                finish();
            }
        });

        // Created before any click can happen, so the save listener's reference to
        // selectorLoadImageShortCut is set by the time it runs.
        selectorLoadImageShortCut=new ClassSelectorLoadImage(this,shortcutIcon, IV_shortcut_image,null);
        IV_shortCutImageCancel.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_shortCutImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the bundled app icon as the shortcut image; it is stored only when save
                // is pressed.
                shortcutIcon=BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                // Decoding can return null, so the view and selector are updated only when it succeeds.
                if(shortcutIcon!=null) IV_shortcut_image.setImageBitmap(shortcutIcon);
                if(shortcutIcon!=null) selectorLoadImageShortCut.setBitMap(shortcutIcon);
            }
        });


        ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new OnClickListener() {
            public void onClick(View view) { finish(); }
        });
    }



    public void showSplashScreen()
    {
        // Kept in a field so loadingRunnable can dismiss it later; with setCancelable(false), the
        // timer is the only way it closes.
        dialogLoading = new Dialog(this);
        dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own content shows.
        dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogLoading.setContentView(R.layout.dialog_loading);
        dialogLoading.setCancelable(false);

        TextView TV_loading = (TextView) dialogLoading.findViewById(R.id.TV_loadingText);
        ImageView IV_splash = (ImageView) dialogLoading.findViewById(R.id.imageView1);
        // Shows the selector's current image and the unsaved welcome text, so the preview reflects
        // edits made before saving.
        IV_splash.setImageBitmap(selectorLoadImageSplash.image);
        TV_loading.setText(ET_wellcome.getText().toString());
        dialogLoading.show();

        // close the splash preview after 3 seconds
        Handler handler = new Handler();
        // A Handler created here posts to this thread's looper, so the dismiss runs on the same
        // thread that showed the dialog.
        handler.postDelayed(loadingRunnable, 3000);

    }

        /**
         * Dismisses whatever dialog dialogLoading refers to when it runs, which is the dialog
         * created by the latest preview.
         */
        public Runnable loadingRunnable = new Runnable() {
        public void run() {
            dialogLoading.dismiss();
        }};


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the language setting through ClassLocale whenever the configuration changes.
        ClassLocale.initLanguage(this);
    }

}
