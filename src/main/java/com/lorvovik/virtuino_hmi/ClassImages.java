/*
 * Holds static tables of drawable resource IDs and colour strings for the HMI widgets, plus
 * helpers that find a table row by the ID in its first cell and turn that row's drawables into
 * Bitmaps. The Integer[][] tables keep an ID in column 0 and resource IDs in the later columns.
 * The lookup helpers scan column 0 and most of them fall back to row 0 when nothing matches, so
 * the first row of a table acts as its default. The flat Integer[] tables are picked by position
 * instead. Two resize helpers scale a bitmap to a requested width and work out the height from the
 * aspect ratio when the requested height is 0.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Every table is a public static, non-final array shared by all callers, so writing into one in
 * place changes what every widget reading it gets.
 */
public class ClassImages
{
    /**
     * The ID is ignored and an empty string is always returned.
     */
    public String getName(int ID)
    {
        String result="";
        return result;
    }



/**
 * Each colour set is seven #RRGGBB strings, and code reading a set by position relies on every set
 * keeping that length and order. cSet_darkblue and cSet_black hold identical values.
 */
public static  String[] cSet_blue= new String[]{"#DEF2FB","#2E2EFE","#000000","#000000","#0B0B61","#0B0B61","#FF0000"};
public static  String[] cSet_darkblue= new String[]{"#05173E","#495D89","#0955FA","#0955FA","#A6C1FB","#A6C1FB","#FF0000"};
public static  String[] cSet_black= new String[]{"#05173E","#495D89","#0955FA","#0955FA","#A6C1FB","#A6C1FB","#FF0000"};
public static  String[] cSet4= new String[]{"#FFFFFF","#84928B","#46926C","#46926C","#294235","#000000","#FF0000"};
public static  String[] cSet_red= new String[]{"#DEF2FB","#945555","#FD7575","#FD7575","#FAACAC","#FAACAC","#FF0000"};
public static  String[] cSet_green= new String[]{"#DEF2FB","#70916C","#5EB766","#5EB766","#C3E8AF","#C3E8AF","#FF0000"};
public static  String[] cSet_purple= new String[]{"#DEF2FB","#A298B0","#D6A1E1","#D6A1E1","#F2E0F6","#F2E0F6","#FF0000"};

/**
 * Picked by position 0 to 9; any index outside that range throws ArrayIndexOutOfBoundsException.
 */
public static Integer []fonto= {R.drawable.fonto0,R.drawable.fonto1,R.drawable.fonto2,R.drawable.fonto4,R.drawable.fonto5,R.drawable.fonto6,R.drawable.fonto7,R.drawable.fonto8,R.drawable.fonto9,R.drawable.fonto10
};




    /**
     * Rows are read by getLedImagesByID, which puts column k at list index k-1. For example, for
     * -107 the list's index 5 is icon_led_fan_animation_3. The IDs are unique within this table,
     * and row 0 (-100) is what an unknown ID falls back to. Some rows, such as -110 and -134,
     * carry the same images under different IDs.
     */
    public static Integer[][] leds=
            {

                {-100,R.drawable.icon_led_yellow_off,R.drawable.icon_led_yellow_on,null, R.drawable.icon_led_yellow_on,R.drawable.icon_led_yellow_on,R.drawable.icon_led_yellow_off,R.drawable.icon_led_yellow_off,},
                {-101,R.drawable.icon_led_green_off,R.drawable.icon_led_green_on,null, R.drawable.icon_led_green_on,R.drawable.icon_led_green_on,R.drawable.icon_led_green_off,R.drawable.icon_led_green_off},
                {-102,R.drawable.icon_led_red_off,R.drawable.icon_led_red,null, R.drawable.icon_led_red,R.drawable.icon_led_red,R.drawable.icon_led_red_off,R.drawable.icon_led_red_off},
                {-103,R.drawable.icon_led_blue_off,R.drawable.icon_led_blue,null, R.drawable.icon_led_blue,R.drawable.icon_led_blue,R.drawable.icon_led_blue_off,R.drawable.icon_led_blue_off},
                {-104,R.drawable.icon_led_orange_off,R.drawable.icon_led_orange_on,null, R.drawable.icon_led_orange_on,R.drawable.icon_led_orange_on,R.drawable.icon_led_orange_off,R.drawable.icon_led_orange_off},
                {-130,R.drawable.icon_led_motor_off,R.drawable.icon_led_motor_on,R.drawable.icon_led_motor_off, R.drawable.icon_led_motor_off,R.drawable.icon_led_motor_on,R.drawable.icon_led_motor_off,R.drawable.icon_led_motor_on},
                {-131,R.drawable.icon_led_power_supply_off,R.drawable.icon_led_power_supply_on,R.drawable.icon_led_power_supply_off, R.drawable.icon_led_power_supply_off,R.drawable.icon_led_power_supply_on,R.drawable.icon_led_power_supply_off,R.drawable.icon_led_power_supply_on},
                {-107,R.drawable.icon_led_fan_off,R.drawable.icon_led_fan,null, R.drawable.icon_led_fan,R.drawable.icon_led_fan_animation_2,R.drawable.icon_led_fan_animation_3,R.drawable.icon_led_fan_animation_4},

                {-132,R.drawable.icon_led_lamp_off,R.drawable.icon_led_lamp,R.drawable.icon_led_lamp_off, R.drawable.icon_led_lamp_off,R.drawable.icon_led_lamp,R.drawable.icon_led_lamp_off,R.drawable.icon_led_lamp},
                {-133,R.drawable.icon_led_lamp2_off,R.drawable.icon_led_lamp2,R.drawable.icon_led_lamp2_off, R.drawable.icon_led_lamp2_off,R.drawable.icon_led_lamp2,R.drawable.icon_led_lamp2_off,R.drawable.icon_led_lamp2},

                {-110,R.drawable.icon_motion_detector_off,R.drawable.icon_motion_detector_on,null, R.drawable.icon_motion_detector_on,R.drawable.icon_motion_detector_animation_2,R.drawable.icon_motion_detector_animation_3,R.drawable.icon_motion_detector_animation_4},
                {-134,R.drawable.icon_motion_detector_off,R.drawable.icon_motion_detector_on,null, R.drawable.icon_motion_detector_on,R.drawable.icon_motion_detector_animation_2,R.drawable.icon_motion_detector_animation_3,R.drawable.icon_motion_detector_animation_4},

                {-112,R.drawable.icon_door_close,R.drawable.icon_door_open,null, R.drawable.icon_door_open,R.drawable.icon_door_open,R.drawable.icon_door_open_animation1,R.drawable.icon_door_open_animation1},
                {-135,R.drawable.icon_door_close,R.drawable.icon_door_open,null, R.drawable.icon_door_open,R.drawable.icon_door_open,R.drawable.icon_door_open_animation1,R.drawable.icon_door_open_animation1},

                {-114,R.drawable.icon_window_close,R.drawable.icon_window_open,null, R.drawable.icon_window_open,R.drawable.icon_window_open,R.drawable.icon_window_close_error,R.drawable.icon_window_close_error},
                {-136,R.drawable.icon_window_close,R.drawable.icon_window_open,null, R.drawable.icon_window_open,R.drawable.icon_window_open,R.drawable.icon_window_close_error,R.drawable.icon_window_close_error},

                {-115,R.drawable.icon_led_green_on,R.drawable.icon_led_red,null, R.drawable.icon_led_red,R.drawable.icon_led_red,R.drawable.icon_led_red_off,R.drawable.icon_led_red_off},
                {-117,R.drawable.icon_danger_off,R.drawable.icon_danger_on,null,R.drawable.icon_danger_on, R.drawable.icon_danger_on,R.drawable.icon_danger_on_animation1,R.drawable.icon_danger_on_animation1},
                {-118,R.drawable.icon_pharos_off,R.drawable.icon_pharos_on,null,R.drawable.icon_pharos_on, R.drawable.icon_pharos_on,R.drawable.icon_pharos_on_animation_1,R.drawable.icon_pharos_on_animation_1},
                {-137,R.drawable.icon_pharos_off,R.drawable.icon_pharos_on,null,R.drawable.icon_pharos_on, R.drawable.icon_pharos_on,R.drawable.icon_pharos_on_animation_1,R.drawable.icon_pharos_on_animation_1},

                {-120,R.drawable.icon_glass_off,R.drawable.icon_glass_on,null, R.drawable.icon_glass_on,R.drawable.icon_glass_on,R.drawable.icon_window_close_error,R.drawable.icon_window_close_error},
                {-138,R.drawable.icon_glass_off,R.drawable.icon_glass_on,null, R.drawable.icon_glass_on,R.drawable.icon_glass_on,R.drawable.icon_window_close_error,R.drawable.icon_window_close_error},

                {-122,R.drawable.pump_off,R.drawable.pump_on1s,R.drawable.pump_disabled,R.drawable.pump_on1s,R.drawable.pump_on2s,R.drawable.pump_on3s,R.drawable.pump_on4s},
                {-123,R.drawable.pump_alarm_off,R.drawable.pump_alarm_on1saa,R.drawable.pump_alarm_disabled,R.drawable.pump_alarm_on1saa,R.drawable.pump_alarm_on2s,R.drawable.pump_alarm_on3saa,R.drawable.pump_alarm_on4s},
                {-124,R.drawable.water_off,R.drawable.water_on1,R.drawable.water_disabled,R.drawable.water_on1,R.drawable.water_on2,R.drawable.water_on3,R.drawable.water_on4},
                {-119,R.drawable.icon_fire_off,R.drawable.icon_fire_on_1,null,R.drawable.icon_fire_on_1,R.drawable.icon_fire_on_2,R.drawable.icon_fire_on_3,R.drawable.icon_fire_on_4},

            };


    /**
     * Each row has three cells, the ID and two drawables. getImageSetFromID returns such a row
     * whatever its length, but the four-image loaders read columns 1 to 4 and need five-cell rows.
     * IDs -100 to -102 also occur in leds; lookups only search the array passed in, so they do not
     * clash.
     */
    public static Integer[][] buttons=
            {
                {-200,R.drawable.icon_switch_0_off_,R.drawable.icon_switch_0_on_},
                {-201,R.drawable.icon_switch_1_off,R.drawable.icon_switch_1_on},
                {-100,R.drawable.icon_switch_a_gray_off,R.drawable.icon_switch_a_gray_on},



                {-101,R.drawable.icon_switch_a_green_off,R.drawable.icon_switch_a_green_on},
                {-102,R.drawable.icon_switch_a_blue_off,R.drawable.icon_switch_a_blue_on},
                {-103,R.drawable.icon_switch_a_green_off_empty,R.drawable.icon_switch_a_green_on_empty},
                {-104,R.drawable.icon_button_g1_off,R.drawable.icon_button_g1_on},
                {-105,R.drawable.icon_button_g2_off,R.drawable.icon_button_g2_on},
                {-106,R.drawable.icon_switch_2_off,R.drawable.icon_switch_2_on},
                {-107,R.drawable.icon_switch_2_off,R.drawable.icon_button_0_on_green},
                {-108,R.drawable.icon_switch_2_off,R.drawable.icon_button_0_on_red},
                {-109,R.drawable.icon_switch_1_off,R.drawable.icon_switch_1_on},
                {-110,R.drawable.icon_button_1_off,R.drawable.icon_button_1_on},
                {-111,R.drawable.icon_button_2_off,R.drawable.icon_button_2_on},
                {-112,R.drawable.icon_button_up_off,R.drawable.icon_button_up_on},
                {-113,R.drawable.icon_button_down_off,R.drawable.icon_button_down_on},
                {-114,R.drawable.icon_button_left_off,R.drawable.icon_button_left_on},
                {-115,R.drawable.icon_button_right_off,R.drawable.icon_button_right_on},
                {-116,R.drawable.panel_right,R.drawable.panel_right_push},
                {-117,R.drawable.panel_left,R.drawable.panel_left_push},
                {-118,R.drawable.button_group_off,R.drawable.button_group_on},
                {-119,R.drawable.icon_button_red_off,R.drawable.icon_button_red_on},

                {-120,R.drawable.icon_button_web_off,R.drawable.icon_button_web_on},
                {-121,R.drawable.switch_lock_0,R.drawable.switch_lock_1},

                {-202,R.drawable.button_panel_first_off,R.drawable.button_panel_first_on},
                {-203,R.drawable.button_panel_last_off,R.drawable.button_panel_last_on},
                {-204,R.drawable.button_panel_next_off,R.drawable.button_panel_next_on},
                {-205,R.drawable.button_panel_previous_off,R.drawable.button_panel_previous_on},

            };

    /**
     * Five-cell rows hold the ID plus four drawables, which is the shape that getButtonImagesByID
     * and getResizedButtonImagesFromResource read.
     */
    public static Integer[][] securityButtons=
            {
                    {-200,R.drawable.securiry_button_0_normal,R.drawable.securiry_button_0_on, R.drawable.securiry_button_0_push,R.drawable.securiry_button_0_disabled},
                    {-201,R.drawable.securiry_button_1_normal,R.drawable.securiry_button_1_on,R.drawable.securiry_button_1_push, R.drawable.securiry_button_1_disabled},
            };


    /**
     * With a single row, any ID passed to the row-0 fallback lookups yields this row.
     */
    public static Integer[][] fileViewerButtons=
            {
                    {-400,R.drawable.file_viewer_1_normal,R.drawable.file_viewer_1_pushed, R.drawable.file_viewer_1_pushed,R.drawable.file_viewer_1_disabled},
            };

    /**
     * A single row again, so every lookup in this table resolves to -500.
     */
    public static Integer[][] alarmButtons=
            {
                    {-500,R.drawable.alarm_normal,R.drawable.icon_alarm_sounded_1, R.drawable.icon_alarm_enabled,R.drawable.icon_alarm_disabled},
            };

    /**
     * A single row, so every lookup resolves to -600.
     */
    public static Integer[][] smsViewerButtons=
            {
                    {-600,R.drawable.sms_viewer_1_normal,R.drawable.file_viewer_1_pushed, R.drawable.sms_viewer_1_pushed,R.drawable.sms_viewer_1_disabled},
            };

    /**
     * A single row, so every lookup resolves to -700.
     */
    public static Integer[][] thingspeakUploaderButtons=
            {
                    {-700,R.drawable.thingspeak_upoloder_button_normal,R.drawable.thingspeak_upoloder_button_pushed, R.drawable.thingspeak_upoloder_button_pushed,R.drawable.thingspeak_upoloder_button_disabled},
            };


            /**
             * Three-cell rows, like buttons: the ID and two drawables.
             */
            public static Integer[][] valueRecorderButtons=
            {
                    {-800,R.drawable.recorder_paused,R.drawable.recorder_rec},
                    {-801,R.drawable.recorder_paused2,R.drawable.recorder_rec2},
            };

    /**
     * Three-cell rows: the ID and two drawables.
     */
    public static Integer[][] timerButtons=
            {
                    {-900,R.drawable.timer_button_0,R.drawable.timer_button_1},
                    {-901,R.drawable.timer_button_2,R.drawable.timer_button_3},
            };


    /**
     * Flat tables like this one have no ID column; a widget selects an entry by its index.
     */
    public static  Integer[] analogInstruments={
            R.drawable.icon_analog_instrament_color_set_0,
            R.drawable.icon_analog_instrament_color_set_1,
            R.drawable.icon_analog_instrament_color_set_2,
            R.drawable.icon_analog_instrament_color_set_3,
            R.drawable.icon_analog_instrament_color_set_4,
            R.drawable.icon_analog_instrament_color_set_5,
            R.drawable.icon_analog_instrament_color_set_6,
            R.drawable.icon_analog_instrament_color_set_7,

    };

    /**
     * Index i gives icon_analog_input_frame i, for i from 0 to 6.
     */
    public static  Integer[] analogDisplays={
            R.drawable.icon_analog_input_frame0,
            R.drawable.icon_analog_input_frame1,
            R.drawable.icon_analog_input_frame2,
            R.drawable.icon_analog_input_frame3,
            R.drawable.icon_analog_input_frame4,
            R.drawable.icon_analog_input_frame5,
            R.drawable.icon_analog_input_frame6,

    };

    public static  Integer[] sliderButtons={
            R.drawable.slider_button1,
            R.drawable.slider_button2,
            R.drawable.slider_button3,
            R.drawable.slider_button4,
            R.drawable.slider_button5,

    };

    /**
     * Index 0 is the transparent drawable.
     */
    public static  Integer[] regulatorBackground={
            R.drawable.transparent,
            R.drawable.value_regulator_background1,
            R.drawable.value_regulator_background2,
            R.drawable.value_regulator_background3,
            R.drawable.value_regulator_background4,

    };

    /**
     * The first five entries match regulatorBackground, so indices 0 to 4 pick the same image in
     * both tables; index 5 exists only here.
     */
    public static  Integer[] getRotaryButtonBackground={
            R.drawable.transparent,
            R.drawable.value_regulator_background1,
            R.drawable.value_regulator_background2,
            R.drawable.value_regulator_background3,
            R.drawable.value_regulator_background4,
            R.drawable.switch_selector_frame_gray,

    };

    public static  Integer[] regulatorButton={
            R.drawable.value_regulator_button1,
            R.drawable.value_regulator_button2,
            R.drawable.value_regulator_button3,

    };

    /**
     * The first three entries match regulatorButton, and index 3 exists only here.
     */
    public static  Integer[] rotaryButton={
            R.drawable.value_regulator_button1,
            R.drawable.value_regulator_button2,
            R.drawable.value_regulator_button3,
            R.drawable.value_rotary_button3,

    };

    public static  Integer[] regulatorBackgroundBasic={
            R.drawable.volume_frame_gray_dark,
            R.drawable.volume_frame_blue,
            R.drawable.volume_frame_gray,


    };

    public static  Integer[] regulatorButtonBasic={
            R.drawable.volume_button,
            R.drawable.volume_button_gray_dark,
            R.drawable.volume_button_blue,

    };

    public static  Integer[] indicators={
            R.drawable.indicator_vertical_1,
            R.drawable.indicator_vertical_2,
            R.drawable.indicator_vertical_3,
           R.drawable.indicator_vertical_4,

    };

    public static  Integer[] pointers={
            R.drawable.pointer_cycle1,
            R.drawable.pointer_cycle2,
            R.drawable.pointer_cycle3,
            R.drawable.pointer_rect,
            R.drawable.pointer_01_left,
            R.drawable.pointer_01_right,
            R.drawable.pointer_01_up,
            R.drawable.pointer_01_down,
            R.drawable.pointer_03_left,
            R.drawable.pointer_03_right,
            R.drawable.pointer_03_up,
            R.drawable.pointer_03_down,

    };

    /**
     * Positions follow the array, not the number in the name: index 4 is icon_needle6 and index 5
     * is icon_needle5.
     */
    public static  Integer[] needles={
            R.drawable.icon_needle,
            R.drawable.icon_needle2,
            R.drawable.icon_needle3,
            R.drawable.icon_needle4,
            R.drawable.icon_needle6,
            R.drawable.icon_needle5,

    };

    /**
     * Starts at frame1, so index i gives icon_analog_input_frame i+1. In analogDisplays the same
     * index gives frame i.
     */
    public static  Integer[] valueDisplayframes={
           R.drawable.icon_analog_input_frame1,
            R.drawable.icon_analog_input_frame2,
            R.drawable.icon_analog_input_frame3,
            R.drawable.icon_analog_input_frame4,
            R.drawable.icon_analog_input_frame5,
            R.drawable.icon_analog_input_frame6,

    };



    /**
     * Returns the first row whose column 0 equals imageID; when none does, it returns row 0 as the
     * default. For example, -999 against leds gives the -100 row. An empty array throws
     * ArrayIndexOutOfBoundsException at the fallback.
     */
    public static Integer[] getImageSetFromID(int imageID, Integer[][] imagesArray)
    {
            for (int i=0;i<imagesArray.length;i++)
            {
              // Column 0 is an Integer unboxed for the compare, so a null ID cell would throw
              // NullPointerException.
              if (imagesArray[i][0]==imageID)
              {
                  return imagesArray[i];
              }
            }

        return imagesArray[0];

    }

    /**
     * Returns the row index of the first match, or 0 when nothing matches. A caller therefore
     * cannot tell "not found" from a match in row 0.
     */
    public static int getImageSetIndexFromID(int imageID , Integer[][] imagesArray)
    {

        for (int i=0;i<imagesArray.length;i++)
        {
            if (imagesArray[i][0]==imageID)
            {
                return i;
            }
        }
    return 0;
    }

//------------------------------------------------------------------


    public static  Bitmap getResizedBitmapFromResource(Resources res,int resId, int reqWidth, int reqHeight) {

        // Decodes the resource at full size, then scales it. A failed decode returns null;
        // otherwise the decoded original is recycled unless the scaler handed back that same
        // object.
        Bitmap resized ;

        Bitmap bmpOrg=BitmapFactory.decodeResource(res,resId);
        if (bmpOrg==null) return null;

        // The ratio is height over width. For example, a 400x200 source gives 0.5.
        float ratio = (float)(bmpOrg.getHeight())/(float)(bmpOrg.getWidth());   // 200/300= 0.6666  400/400=1.0

        int finalDX=reqWidth;    // image dimensions after all operations
        int finalDY=reqHeight;

        // A zero height means "keep the aspect ratio". For example, reqWidth 320 with ratio 0.5
        // gives 160. The cast truncates, so 320 with ratio 0.6667 gives 213. A zero width still
        // reaches createScaledBitmap, which rejects sizes below 1.
        if (reqHeight==0) finalDY=(int) (finalDX*ratio);   // (int) (320*0.666)=212

        // Filtering is off, so scaling samples the nearest pixel instead of smoothing.
        resized = Bitmap.createScaledBitmap(bmpOrg, finalDX, finalDY, false);
        // createScaledBitmap can return its input when the size already matches; recycling in that
        // case would destroy the bitmap being returned.
        if (bmpOrg != null && bmpOrg != resized && !bmpOrg.isRecycled()) {
            bmpOrg.recycle();
        }
        return resized;
    }

    /**
     * Scales the same way as getResizedBitmapFromResource but takes a bitmap the caller owns. The
     * original is recycled only when destroyOriginal is true, and after that the caller must not
     * draw it.
     */
    public static  Bitmap getResizedBitmap(Bitmap orgBitmap, int reqWidth, int reqHeight, boolean destroyOriginal) {

        Bitmap  resized;

        if (orgBitmap==null) return null;

        float ratio = (float)(orgBitmap.getHeight())/(float)(orgBitmap.getWidth());   // 200/300= 0.6666  400/400=1.0

        int finalDX=reqWidth;    // image dimensions after all operations
        int finalDY=reqHeight;

        if (reqHeight==0) finalDY=(int) (finalDX*ratio);   // (int) (320*0.666)=212

        resized = Bitmap.createScaledBitmap(orgBitmap, finalDX, finalDY, false);
        if (destroyOriginal) {
            // Skips recycling when the result is the same object as the input, or when the input
            // was already recycled.
            if (orgBitmap != resized && !orgBitmap.isRecycled()) {
                orgBitmap.recycle();
            }
        }

        return resized;
    }

    /**
     * Builds four Bitmaps from columns 1 to 4 of the row matching buttonID, by reading each
     * Drawable and taking its bitmap. When no row matches, or loading that row fails, the four
     * images of row 0 are loaded instead. The result holds four images, or none if row 0 fails
     * too.
     */
    public static  ArrayList<Bitmap> getButtonImagesByID(Context context, int buttonID, Integer[][] buttonImagesArray)
    {
        ArrayList<Bitmap> imagesList = new ArrayList<>();

        for (int i=0;i<buttonImagesArray.length;i++)
        {
            // Only the first matching row is used, because the break below ends the scan whether
            // loading succeeded or not.
            if (buttonID==buttonImagesArray[i][0]) {
                try {


                    Resources res = context.getResources();

                    Bitmap image1  ;
                    Bitmap image2  ;
                    Bitmap image3  ;
                    Bitmap image4  ;
                    Drawable drawable;
                    BitmapDrawable bd;

                    drawable = res.getDrawable(buttonImagesArray[i][1]);
                    // The cast needs a bitmap resource; a drawable of another kind throws
                    // ClassCastException, which the catch swallows.
                    bd = (BitmapDrawable) drawable;
                    image1=bd.getBitmap();

                    drawable = res.getDrawable(buttonImagesArray[i][2]);
                    bd = (BitmapDrawable) drawable;
                    image2=bd.getBitmap();

                    drawable = res.getDrawable(buttonImagesArray[i][3]);
                    bd = (BitmapDrawable) drawable;
                    image3=bd.getBitmap();

                    drawable = res.getDrawable(buttonImagesArray[i][4]);
                    bd = (BitmapDrawable) drawable;
                    image4=bd.getBitmap();

                    // Images are added only after all four have loaded, so a failure leaves the
                    // list empty rather than partly filled, and the size check below can spot it.
                    imagesList.add(image1);
                    imagesList.add(image2);
                    imagesList.add(image3);
                    imagesList.add(image4);

                }
                catch (OutOfMemoryError e){}
                catch (Exception e){}
                break;
            }
        }

        // A size below 4 covers both an ID that matched no row and a matched row whose loading
        // threw.
        if (imagesList.size()<4){
            // get the default image set
            try {
                Resources res = context.getResources();

                Bitmap image1  ;
                Bitmap image2  ;
                Bitmap image3  ;
                Bitmap image4  ;
                Drawable drawable;
                BitmapDrawable bd;

                drawable = res.getDrawable(buttonImagesArray[0][1]);
                bd = (BitmapDrawable) drawable;
                image1=bd.getBitmap();

                drawable = res.getDrawable(buttonImagesArray[0][2]);
                bd = (BitmapDrawable) drawable;
                image2=bd.getBitmap();

                drawable = res.getDrawable(buttonImagesArray[0][3]);
                bd = (BitmapDrawable) drawable;
                image3=bd.getBitmap();

                drawable = res.getDrawable(buttonImagesArray[0][4]);
                bd = (BitmapDrawable) drawable;
                image4=bd.getBitmap();

                imagesList.add(image1);
                imagesList.add(image2);
                imagesList.add(image3);
                imagesList.add(image4);
            }
            catch (OutOfMemoryError e){}
            catch (Exception e){}
        }



        // Errors are never passed on, so callers must check the size before taking index 3.
        return imagesList;
    }

    /**
     * Loads and scales columns 1 to 4 of the matching row with getResizedBitmapFromResource.
     * Unlike getButtonImagesByID it has no row-0 fallback: an unknown ID, or any exception,
     * returns an empty list.
     */
    public static  ArrayList<Bitmap> getResizedButtonImagesFromResource(Resources res,int buttonID, Integer[][] buttonImagesArray, int width, int height)
    {
        ArrayList<Bitmap> imagesList = new ArrayList<>();

        for (int i=0;i<buttonImagesArray.length;i++)
        {
            if (buttonID==buttonImagesArray[i][0]) {
                try {
                    // Each image is decoded and scaled separately; a height of 0 keeps each
                    // image's own aspect ratio at the given width.
                    Bitmap image1 = getResizedBitmapFromResource(res,buttonImagesArray[i][1], width,height);
                    Bitmap image2 = getResizedBitmapFromResource(res,buttonImagesArray[i][2], width,height);
                    Bitmap image3 = getResizedBitmapFromResource(res,buttonImagesArray[i][3], width,height);
                    Bitmap image4 = getResizedBitmapFromResource(res,buttonImagesArray[i][4], width,height);

                    // getResizedBitmapFromResource returns null when a decode fails, so the list
                    // can have size 4 and still hold null entries.
                    imagesList.add(image1);
                    imagesList.add(image2);
                    imagesList.add(image3);
                    imagesList.add(image4);
                }
                catch (OutOfMemoryError e){}
                catch (Exception e){}
                break;
            }
        }
        return imagesList;
    }


    /**
     * Loads seven Bitmaps from columns 1 to 7 of the row matching buttonID, in column order, for
     * tables shaped like leds. Errors are swallowed, so the result is either seven entries or
     * empty.
     */
    public static  ArrayList<Bitmap> getLedImagesByID(Context context, int buttonID,Integer[][] buttonImagesArray)
    {
        ArrayList<Bitmap> imagesList = new ArrayList<>();
        // Starting at 0 makes an unmatched ID use row 0, the table's default.
        int position=0;
        for (int i=0;i<buttonImagesArray.length;i++){
            if (buttonID == buttonImagesArray[i][0]) {
                position=i;
                break;
            }
        }
        try {

            Resources res = context.getResources();

            Bitmap image1  ;
            Bitmap image2  ;
            Bitmap image3  ;
            Bitmap image4  ;
            Bitmap image5  ;
            Bitmap image6  ;
            Bitmap image7  ;

            Drawable drawable ;
            BitmapDrawable bd ;

            // Every row passed here needs eight cells: the ID in column 0 and drawables in columns
            // 1 to 7. A missing cell throws, and the catch below leaves the list empty. A null
            // column 3 gives a null third image.
            drawable = res.getDrawable(buttonImagesArray[position][1]);
            bd = (BitmapDrawable) drawable;
            image1=bd.getBitmap();

            drawable = res.getDrawable(buttonImagesArray[position][2]);
            bd = (BitmapDrawable) drawable;
            image2=bd.getBitmap();

            if (buttonImagesArray[position][3] != null) {
                drawable = res.getDrawable(buttonImagesArray[position][3]);
                bd = (BitmapDrawable) drawable;
                image3=bd.getBitmap();
            } else image3=null;

            drawable = res.getDrawable(buttonImagesArray[position][4]);
            bd = (BitmapDrawable) drawable;
            image4=bd.getBitmap();

            drawable = res.getDrawable(buttonImagesArray[position][5]);
            bd = (BitmapDrawable) drawable;
            image5=bd.getBitmap();

            drawable = res.getDrawable(buttonImagesArray[position][6]);
            bd = (BitmapDrawable) drawable;
            image6=bd.getBitmap();

            drawable = res.getDrawable(buttonImagesArray[position][7]);
            bd = (BitmapDrawable) drawable;
            image7=bd.getBitmap();

            // The adds come after all seven loads, so an exception partway through leaves the list
            // empty, never short. Index 2 may be null.
            imagesList.add(image1);
            imagesList.add(image2);
            imagesList.add(image3);
            imagesList.add(image4);
            imagesList.add(image5);
            imagesList.add(image6);
            imagesList.add(image7);
        }
        catch (OutOfMemoryError e){}
        catch (Exception e){}

        return imagesList;
    }

}
