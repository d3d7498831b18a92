/*
 * Shows an about screen in one of two forms, chosen by the static ActivityMain.isEmptyViewer flag:
 * a compact viewer layout with the splash icon and version, or a full layout with logo, version
 * and licence tier, license text and tappable links that start intents. Both forms then wire the
 * viewer-download items and a back image that finishes the activity. The screen reads
 * ActivityMain's static fields (isEmptyViewer, app_SPLASH, appType, version_licence) and only
 * reads them here. The static showProjectAboutWindow works apart from the activity and shows a
 * dialog filled from a ClassDatabase's splash image and creator settings.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ActivityAbout extends Activity {


  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // The no-title feature has to be requested before setContentView, because the window's decor
    // is fixed once content is set; the full-screen flag then hides the status bar.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    PackageInfo pinfo;
    if(ActivityMain.isEmptyViewer){
      setContentView(R.layout.activity_about_viewer);
      Resources res = getResources();
      ImageView IV_app_icon=(ImageView) findViewById(R.id.IV_app_icon);
      IV_app_icon.setImageResource(ActivityMain.app_SPLASH);
      TextView TV_verInfo = (TextView) findViewById(R.id.TV_verInfo);
      try {
        pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        // Version text is built as app name, two spaces, "ver" and the package's versionName; if
        // the package lookup fails, the exception is only printed and the layout's default text
        // stays.
        TV_verInfo .setText(res.getString(R.string.app_name)+"  ver " + pinfo.versionName);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    else {

      setContentView(R.layout.activity_about);
      Resources res = getResources();
      ImageView IV_app_icon=(ImageView) findViewById(R.id.IV_app_icon);
      Bitmap bmp=null;
      // Only the Virtuino 6 app type decodes the logo; for any other type bmp stays null, so the
      // icon view is given no bitmap.
      if(ActivityMain.appType==ActivityMain.APP_TYPE_VIRTUINO_6)bmp =  BitmapFactory.decodeResource(res, R.drawable.virtuino_logo_512);
      IV_app_icon.setImageBitmap(bmp);


      try {
        pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        TextView version_info_view = (TextView) findViewById(R.id.TV_version_info);
        String verLicence=res.getString(R.string.ver_trial);
        // A version_licence of exactly 1 selects the pro-components text; every other value,
        // including 0 or negatives, keeps the trial text.
        if (ActivityMain.version_licence == 1) verLicence=res.getString(R.string.public_pro_components);
        version_info_view.setText(res.getString(R.string.app_name)+"  ver " + pinfo.versionName + " - "+verLicence);

      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }


      TextView TV_license = (TextView) findViewById(R.id.TV_license);
      // The license string is a resource holding HTML markup, so it is parsed rather than shown as
      // raw tags.
      TV_license.setText(Html.fromHtml(getString(R.string.apache_license)));

      TextView TV_email = (TextView) findViewById(R.id.TV_email);
      TV_email.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the subject is the
          // app name and the body starts empty.
          Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@app-support.example"));
          emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
          emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
          ActivityAbout.this.startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
        }
      });

      Button BT_5stars_link = (Button) findViewById(R.id.BT_5stars_link);
      BT_5stars_link.setText(res.getString(R.string.app_name)+" "+res.getString(R.string.about_5stars_button_text));
      BT_5stars_link.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lorvovik.virtuino")));
        }
      });


      ImageView IV_5stars = (ImageView) findViewById(R.id.IV_5stars);
      IV_5stars.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Tapping the stars image reuses the button's listener, so both open the same store
          // page.
          BT_5stars_link.performClick();
        }
      });

      TextView TV_site = (TextView) findViewById(R.id.TV_site);
      TV_site.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor-site.example"));
          startActivity(intent);
        }
      });

      TextView TV_fb = (TextView) findViewById(R.id.TV_fb);
      TV_fb.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/VendorPage"));
          startActivity(intent);
        }
      });

    }

    // This runs after either branch, so both layouts must define TV_downloadViewer,
    // IV_virtuino_viewer and IV_back, or findViewById returns null and the listener call throws.
    TextView TV_downloadViewer = (TextView) findViewById(R.id.TV_downloadViewer);
    TV_downloadViewer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PublicVoids.showInfoDialog(ActivityAbout.this,"Virtuino 6 Viewer is not available yet");
      }
    });


    ImageView IV_virtuino_viewer = findViewById(R.id.IV_virtuino_viewer);
    // The shared touch listener from PublicVoids is attached alongside the click listener, so
    // touches reach both.
    IV_virtuino_viewer.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_virtuino_viewer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PublicVoids.showInfoDialog(ActivityAbout.this,"Virtuino 6 Viewer is not available yet");
      }
    });

    ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();

      }
    });

  }


  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Runs after the superclass has applied newConfig, handing this activity to
    // ClassLocale.initLanguage.
    ClassLocale.initLanguage(this);
  }

  /**
   * Needs a non-null db whose getCreatorSettings result is non-null, since its fields are read
   * without checks; the dialog is not kept, so each call builds and shows a new one.
   */
  public static void showProjectAboutWindow(Context context, ClassDatabase db) {
    Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_project_about);
    ImageView IV_banner = (ImageView) dialog.findViewById(R.id.IV_banner);
    TextView TV_projectTitle = (TextView) dialog.findViewById(R.id.TV_projectTitle);
    TextView TV_projectCreator = (TextView) dialog.findViewById(R.id.TV_projectCreator);
    TextView TV_projectInfo = (TextView) dialog.findViewById(R.id.TV_projectInfo);
    Bitmap splashImage=db.getSplashImage();
    IV_banner.setImageBitmap(splashImage);
    ClassCreatorSettings creatorSettings=db.getCreatorSettings();
    TV_projectTitle.setText(creatorSettings.projectTitle);
    TV_projectCreator.setText(creatorSettings.creatorName);
        // The two-argument fromHtml exists only from API 24; passing 0 gives its legacy parsing
        // mode, matching the older one-argument call used below.
        if (Build.VERSION.SDK_INT >= 24) {
          TV_projectInfo.setText(Html.fromHtml(creatorSettings.creatorInfo,0));
        }else
      TV_projectInfo.setText(Html.fromHtml(creatorSettings.creatorInfo)); // deprecated at API 24
    dialog.show();
  }

}
