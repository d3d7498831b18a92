/*
 * Shows one pin value on a dashboard panel as a formatted number, an elapsed time, static text or
 * a date, and can send values back to the server. setSettings reads the io record into paints, a
 * number formatter and a date formatter, and the constructor runs it before any drawing. lifePulse
 * is called repeatedly: it pulls the latest value and date from ActivityMain, converts the value,
 * tracks min/max, fires automation commands, applies the hide rule and invalidates the view, which
 * onDraw then renders according to io.type. In edit mode touches drag the widget on a grid and
 * open its settings. Otherwise taps or long presses open dialogs that send values through
 * ActivityMain.sendCommandToServer, while getInfoCommandList limits how often read requests go
 * out.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements OnClickListener itself; it is registered as its own listener in the constructor.
 */
public class CustomView_valueDisplay extends CustomView_base implements View.OnClickListener   {
//------------************ -------------************ -------------************  -------------************ -------------************ vars

    private ClassValueUnit displayedValueUnit = new ClassValueUnit(0,0);
    /**
     * For types 0 and 1 lifePulse overwrites this with the converted, rounded value. The picker
     * callbacks also overwrite it with the chosen time, so the choice shows before the server
     * echoes it.
     */
    private double displayedValue =0;
    /**
     * Previous value used for change detection and as the "old" side of the edge comparisons in
     * checkCommand. It starts at 1e-7 and onConnect resets it to that, so the first real value
     * after connecting counts as a change.
     */
    private double displayedValueOld=1e-7;
    /**
     * While minDisplayedValue is 1e-7, getMinMaxValue treats both extremes as unseeded and seeds
     * them from the next value.
     */
    double minDisplayedValue=1e-7;
    double maxDisplayedValue=1e-7;
    /**
     * These start at construction time and are overwritten with the pin's date once min/max is
     * seeded or reset.
     */
    private long maxValueTime=0;        // when the pin value has maximum value
    private long minValueTime=0;        // when the pin value has minimum value
    int servertype=0;
    boolean drawFrame=false;
    private long timeToReadValue=0;
    /**
     * True when any command has compareState 6 with a positive interval. Only then does lifePulse
     * call checkCommandUpdate.
     */
    boolean sendCommandPerSeconds=false;
    String symbolText="";
   /**
    * Holds at most one read request, built by initInfoCommandList and returned by
    * getInfoCommandList when a refresh is due.
    */
   ArrayList<ClassCommandMini> infoCommandList=new ArrayList<>();
    /**
     * When true, onDraw skips the startValue/endValue range filter.
     */
    boolean showAllValues = true;
    /**
     * Milliseconds between read requests. At -2000 getInfoCommandList answers once and then
     * switches to -1000, which returns null from then on.
     */
    long widgetRefreshTime=0;
    /**
     * Earliest time, on the caller's clock, at which getInfoCommandList hands out the read request
     * again.
     */
    long nextRefreshTime =0;
    /**
     * Long-press delay in ms (io.clickType seconds times 1000). A value of 0 disables the long
     * press and leaves taps to onClick.
     */
    private int longClickDuration = 3000;




    /**
     * Last hide-pin value seen. lifePulse reapplies visibility only when the hide pin value
     * changes.
     */
    double hiddenValueOld =1e-7;
//------------************ -------------************ -------------************  -------------************ -------------************ constructor
public CustomView_valueDisplay(Context context, ClassComponentValueDisplay io_)
{
        super(context);
        // Makes the view clickable and routes taps to onClick below. onTouchEvent still decides
        // whether super sees the event.
        super.setClickable(true);
        setOnClickListener(this);
        io=io_;
        context_ = context;
        // Database helper used to persist position, view order, server detachment and deletion of
        // this widget's row.
        controller = new ClassDatabase(context_);
        // A single timestamp is shared by both min/max times so they start equal.
        timeToReadValue = Calendar.getInstance().getTimeInMillis();
        maxValueTime = timeToReadValue;
        minValueTime = timeToReadValue;

        // Shared bitmap that onDraw overlays whenever no server is attached (serverID < 1).
        bitmap_no_server=ActivityMain.noServerBitmap;
        paintFrame= new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        // The edit frame width is set in dp and converted to pixels here, once per view.
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        // Builds the paints, formatters and layout from io. onDraw reads the fields this sets, so
        // it has to run before the first draw.
        setSettings();

}

//------------************ -------------************ -------------************  -------------************ -------------************ set settings
    @Override
    public void setSettings(){
        setX((float) io.x);
        setY((float) io.y);
        // The range filter is on only when start and end differ. For example, start 0 and end 100
        // draws only values from 0 to 100, while equal bounds draw everything.
        if (io.startValue!=io.endValue){
                showAllValues=false;
        }else {
                showAllValues=true;
        }

        widgetRefreshTime = io.refreshTime;
        //----------------------- MINIMUM viewSizeX & viewSizeY ***************************************
        DX=(int)io.sizeX;
        DY=(int)io.sizeY;
        if (DX<8) DX=8;
        if (DY<8) DY=8;
//------ EDIT mode -----+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        viewDX=DX;
        viewDY=DY;
        if(viewDX<ActivityMain.minViewDX)viewDX=ActivityMain.minViewDX;   //  -------------minimum size for editing
        if(viewDY<ActivityMain.minViewDY)viewDY=ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new  RelativeLayout.LayoutParams(viewDX ,viewDY);
        setLayoutParams(params_body);

        // Flags a widget whose layout was enlarged (or exactly matches the minimum) on at least
        // one axis.
        if(viewDX==ActivityMain.minViewDX || viewDY==ActivityMain.minViewDY){       // ------- draw frame for editing ---
            drawFrame =true;
        }else {
            drawFrame =false;
        }
        // Must follow the size block, because intPaints reads DX, DY, viewDX and viewDY.
        intPaints();
        symbolText=(io.symbol.length()>0)?io.symbol:"";

        // Type 3 indexes the shared format table by valueDateFormat. An out-of-range index falls
        // back to entry 0.
        if(io.type==3){
            int t = io.valueDateFormat;
            if (t>=ActivityMain.instrumentDateFormat.length) t = 0;
            instrumentDateFormat = ActivityMain.instrumentDateFormat[t];
        }else if(io.type==1){
            // For type 1: dateFormat below 7 picks a shared format; 7–9 are formatted by hand in
            // getTimeString and store the raw time-zone offset; 10 compiles the user pattern. A
            // bad pattern leaves the formatter null, and getTimeString then shows "ERROR".
            if (io.dateFormat<7){
                instrumentDateFormat = ActivityMain.instrumentDateFormat[io.dateFormat];
            }else if(io.dateFormat<10) offset =  Calendar.getInstance().getTimeZone().getRawOffset();
            else {
                try {
                    if (io.dateFormat== 10) instrumentDateFormat= new SimpleDateFormat(io.dateCustomFormat);
                }catch (Exception e){
                    instrumentDateFormat=null;
                    e.printStackTrace();
                }
            }
        }
        // Locale.ENGLISH fixes the decimal separator to a dot whatever the device locale is. The
        // cast relies on getNumberInstance returning a DecimalFormat.
        formater = ( DecimalFormat ) NumberFormat.getNumberInstance( Locale.ENGLISH );

        // A custom pattern that fails to parse is ignored, so the formatter keeps its default
        // number pattern.
        if(io.useValueCustomFormat ==1){
            try {
                formater.applyPattern(io.valueCustomFormat);
            }catch (IllegalArgumentException e) {

            }
        }else {
            // Builds "0" plus one zero per decimal. With decimal 2 the pattern is "0.00" and
            // 3.14159 shows as "3.14"; with decimal 0 it is "0".
            String pattern="0";
            if(io.decimal>0) {
                pattern += ".";
                for (int i=0;i<io.decimal;i++)pattern+="0";
            }
            formater.applyPattern(pattern);
        }
        //---------------
        setVisibility(View.VISIBLE);
        invalidate();
        sendCommandPerSeconds = false;
        // Stops at the first command with compareState 6 and a positive interval, since one is
        // enough to enable per-pulse checks.
        if (io.commandsList.size()>0){
                for (int i = 0;i<io.commandsList.size();i++){
                        ClassCommand command = io.commandsList.get(i);
                        if (command.compareState==6){
                                if(command.compareValue1>0){
                                        sendCommandPerSeconds = true;
                                        break;
                                }
                        }
                }
        }
        // For example, clickType 2 gives a 2000 ms long press. clickType 0 gives 0, so
        // onTouchEvent schedules nothing and onClick handles the tap.
        longClickDuration = io.clickType * 1000;
        // Rebuilt here because pinMode, pin or server may have changed in the settings dialog.
        initInfoCommandList();
}

    private void intPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // textHeight is a fraction of the drawing height. With 0.5 and DY 80 the text is 40 px.
        int textSize =(int) (io.textHeight*DY);
        paint.setTextSize(textSize);
        paint.setColor(io.textColor);

        // textType 0 or any unlisted value stays 0, which is Typeface.NORMAL.
        int typeOfText=0;
        switch (io.textType){
            case 1:
                typeOfText=Typeface.BOLD;
                break;
            case 2:
                typeOfText=Typeface.ITALIC ;
                break;
            case 3:
                typeOfText=Typeface.BOLD_ITALIC ;
                break;
        }
        Typeface textFace= ClassSelectorFont.getFontByID(context_,io.fontID, typeOfText);
        paint.setTypeface(textFace);
        // Text anchor is given as a fraction of the drawing size. For example, textX 0.5 with DX
        // 200 gives x = 100.
        textX =(int)(io.textX*DX);
        textY =(int)(io.textY*DY);
        // Ascent is negative and descent positive, so half their sum is the offset from the
        // baseline to the glyphs' vertical centre. For example, ascent -30 and descent 8 give yCor
        // -11, and the baseline moves down 11 px so textY marks the visual centre.
        float yCor=(paint.descent() + paint.ascent()) / 2;
        textY-=(int)yCor;
        // align 1 is left and 2 is right; anything else is centred. For widgetType 3000 the left
        // and right cases also pin textX to the view edge, overriding io.textX.
        switch (io.align){
            case 1:
                paint.setTextAlign(Paint.Align.LEFT);
                if(io.widgetType==3000)textX =0;
                break;
            case 2:
                paint.setTextAlign(Paint.Align.RIGHT);
                if(io.widgetType==3000)textX =DX;
                break;
            default:
                paint.setTextAlign(Paint.Align.CENTER);
                break;
        }

        //--- Background
        paintBorder=null;
        // A stroke is centred on its path, so the rect is inset by half the border. A border of 4
        // gives a rect from 2 to DX-2, keeping the stroke inside the view.
        float cor = (float)io.borderSize/2;
        rectF_Border=new RectF(cor,cor,DX-cor,DY-cor);
        if(io.borderSize>0){
            paintBorder = new Paint();
            paintBorder.setAntiAlias(true);
            paintBorder.setStyle(Paint.Style.STROKE);
            paintBorder.setStrokeWidth(Math.round(io.borderSize));
            paintBorder.setColor(io.borderColor);
        }

        paintBackground=null;
        if(io.backgroundColor!=0) {//BackGroundColor
            paintBackground = new Paint();
            paintBackground.setAntiAlias(true);
            paintBackground.setStyle(Paint.Style.FILL);
            paintBackground.setColor(io.backgroundColor);
        }
        // Background and border are rendered once into a viewDX×viewDY bitmap set as the view
        // background, so onDraw never redraws them. With neither configured, the background is
        // cleared.
        if(paintBorder==null && paintBackground==null){
            setBackground(null);
        }else {
            Bitmap bg = Bitmap.createBitmap(viewDX,viewDY,Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bg);
            int borderCorner = (int) Math.round(io.borderCorner);
            if (paintBackground!=null)canvas.drawRoundRect(rectF_Border,borderCorner,borderCorner,paintBackground);
            if(io.borderSize>0)canvas.drawRoundRect(rectF_Border,borderCorner,borderCorner,paintBorder);
            setBackground(new BitmapDrawable(context_.getResources(), bg));
        }
    }


    /**
     * Shared by type 1 (dateFormat below 7 or equal to 10) and type 3. It stays null after a
     * failed custom pattern.
     */
    private SimpleDateFormat instrumentDateFormat ;
    //------------************ -------------************ -------------************  -------------************ -------------************ pin value functions
   private String getTimeString(double timeValue_)
    {
            String valueText;
            // Formats 7, 8 and 9 treat the value as a duration in milliseconds and build the text
            // by hand. Formats 0–6 and 10 go through instrumentDateFormat.
            if(io.dateFormat>=7 && io.dateFormat!=10) {
                    if (io.dateFormat<10){
                            // Worked example: 3723000 ms gives secs 3723, then hours 1 with 123
                            // left, then minutes 2 and seconds 3. Format 7 shows "1:02:03", 8
                            // shows "1:02" and 9 shows "02:03". Hours are neither padded nor
                            // wrapped at 24, and format 9 drops them.
                            long secs = (long)timeValue_/1000;
                            int hours = (int) (secs / 3600);
                            int secs_ = (int) (secs - hours * 3600);

                            int minutes = secs_ / 60;
                            secs_ = secs_ - minutes * 60;
                            int seconds = secs_;

                            String minutesText = "" + minutes;
                            if (minutes < 10) minutesText = "0" + minutesText;
                            if (io.dateFormat == 7) {
                                    valueText = "" + seconds;
                                    if (seconds < 10) valueText = "0" + valueText;
                                    valueText = hours + ":" + minutesText + ":" + valueText;
                            } else if (io.dateFormat == 8) {
                                    valueText = hours + ":" + minutesText;
                            } else if (io.dateFormat == 9) {
                                    valueText = "" + seconds;
                                    if (seconds < 10) valueText = "0" + valueText;
                                    valueText = minutesText + ":" + valueText;
                            }else valueText ="ERROR";
                    }else  valueText ="ERROR";
            }else {
                    // The double is passed to DateFormat.format(Object), which accepts a Number
                    // and reads it as epoch milliseconds.
                    if(instrumentDateFormat ==null) valueText ="ERROR";
                    else valueText = instrumentDateFormat.format(timeValue_);
            }
            return  valueText;
    }
    private double  getConvertedValue(double value_)     // Calculate the converted value
    {
            // 1e-7 passes through unconverted so it stays recognisable to the min/max and change
            // logic.
            if (value_ == 1e-7)  return value_;
            // Linear scaling, value × multiplier + constant. For example, with multiplier 0.1 and
            // constant -40, a raw 650 becomes 25.
            double y = value_;
            y*=io.multiplier;
            y+=io.constantValue;
            return y;
    }
     /**
      * Inverse of getConvertedValue, used before sending user input. For example, 25 becomes (25 +
      * 40) / 0.1 = 650. A multiplier of 0 skips the division, so only the constant is removed.
      */
     private double  getUnconvertedValue(double convertedValue_)     // Calculate the unconverted value
    {
        double y = convertedValue_;
        y-=io.constantValue;
        //--------------------
        if (io.multiplier!=0)
        {
            y/=io.multiplier;
        }




        return y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(bmpBackground!=null)canvas.drawBitmap(bmpBackground,0,0,null);

        // The value is read once so all branches draw the same snapshot, even if lifePulse changes
        // displayedValue meanwhile.
        double value = displayedValue;
        String valueText;
        if( io.type==0){        // ----------------------------------   value text
                // Nothing is drawn while the value equals 1.65656e-10, the same value checked
                // wherever a pin value is read in this class.
                if(value!= 1.65656e-10) {
                    boolean inRange = true;
                    // Bounds are inclusive. For example, with start 10 and end 50, a value of 60
                    // draws no text and only the background shows.
                    if (!showAllValues) {
                        boolean aboveStart=value>=io.startValue;
                        boolean belowEnd=value<=io.endValue;
                        inRange = aboveStart & belowEnd;
                    }
                    if (inRange) {
                        // With a custom pattern the symbol isn't appended. Otherwise it follows
                        // the number directly, so 3.14 with "°C" draws "3.14°C".
                        if(io.useValueCustomFormat ==1) {
                            valueText = formater.format(value);
                        }else {
                            valueText = formater.format(value)+io.symbol;
                        }
                        canvas.drawText(valueText,textX,textY,  paint);
                    }
                }
        }else if( io.type==1){ // time
            if(value!=1.65656e-10) {
                valueText = getTimeString(value);
                canvas.drawText(valueText,textX,textY,  paint);
            }
        }else if( io.type==2) { // Static Text
            canvas.drawText(io.defaultText ,textX,textY,  paint);
        }else if( io.type==3) { // Instrument Date / Time
            // Type 3 draws the pin's date, not its value, and only when that date is positive. The
            // date is scaled by multiplier/constant like a value. Format 7 shows a span relative
            // to now at minute granularity, and lifePulse invalidates once a minute to keep it
            // current.
            if (displayedValueUnit.date>0) {
                long newDate= (long) getConvertedValue(displayedValueUnit.date);
                if (io.valueDateFormat==7)
                    valueText=DateUtils.getRelativeTimeSpanString(newDate+offset, Calendar.getInstance().getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
                else  valueText = instrumentDateFormat.format(newDate);
                canvas.drawText(valueText ,textX,textY,  paint);
            }
        }

        // The overlay is drawn on top of the text at the origin whenever the widget has no server
        // assigned.
        if (io.serverID<1) {// -------------------------------    no server attached  ---> show bitmap
            canvas.drawBitmap(bitmap_no_server, 0, 0, paint);
        }
        if(ActivityMain.editMode) {//*************-----------------------------*************------------ Draw Frame
            // The selection is matched by child index, so the parent must be a RelativeLayout. The
            // selected widget gets a red frame and others a white one.
            int index=((RelativeLayout)  getParent()).indexOfChild( this);
            if (ActivityMain.selectedView==index){
                paintFrame.setColor(Color.parseColor("#FF0000"));
            }else {
                paintFrame.setColor(Color.parseColor("#FFFFFF"));
            }
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame); // top
            // Right and bottom lines sit at width-1 and height-1 so they fall inside the canvas.
            canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1, paintFrame); //   right
             canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, paintFrame); // bottom
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);  // left

        }
    }




//===============------------============== ----------------------------- On Touch ---------------------------================================

    private float x0, y0, dX, dY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In edit mode every touch is consumed here, and runtime click/long-press handling is
        // skipped.
        if(ActivityMain.editMode){//**********************-----------------EDIT mode----------******************************
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The down time separates a short tap, which opens settings, from a drag that
                // starts after startMoveDelay.
                startClickTime = Calendar.getInstance().getTimeInMillis();
                if (!clickDown) clickDown = true;
                x0 = event.getX();
                y0 = event.getY();
                ActivityMain.setSelectedView(this);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                if (clickDuration >startMoveDelay) {
                    // New position is the view's position plus the finger's offset from where it
                    // went down, which keeps the grab point under the finger.
                    dX = getX() + event.getX() - x0;
                    dY = getY() + event.getY() - y0;

                    //****************snap to grid**************
                    dX= (int) (dX/ ActivityMain.gridSize) *ActivityMain.gridSize;
                    dY= (int) (dY/ ActivityMain.gridSize) *ActivityMain.gridSize;


                    // Clamped at the left, top and right edges, with the right limit also snapped
                    // to the grid. The bottom isn't clamped; reCalculatePanelHeight runs on
                    // release.
                    if (dX<0) dX=0;
                    if (dX+getWidth()>((View)getParent()).getWidth())
                        dX=(((View)getParent()).getWidth()-getWidth())/ActivityMain.gridSize*ActivityMain.gridSize;
                    if (dY<0) dY=0;

                    // io follows the drag live, but the database is written only once, on
                    // ACTION_UP.
                    io.x=dX;
                    io.y=dY;
                    animate().x(dX).y(dY).setDuration(0).start();
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release the panel height is recalculated and the position saved. A press
                // shorter than MAX_CLICK_DURATION (300 ms) then opens the settings dialog.
                ActivityMain.reCalculatePanelHeight(-1);
                controller.updateValueDisplay_position(io.ID , getX(),getY());
                if (ActivityMain.editMode){
                    long t=Calendar.getInstance().getTimeInMillis()-startClickTime;
                    clickDown=false;
                    if ( t<MAX_CLICK_DURATION){
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogValueDisplaySetting(this,io.widgetType);
                    }
                }
                break;
        }
            // Keeps parents such as a scroll container from taking over the gesture mid-drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }//*************************-----------------------------*************************************------------
        switch (event.getAction())
        {
            // Long press: clickEvent is scheduled after longClickDuration and cancelled by
            // ACTION_UP or ACTION_CANCEL, so releasing earlier does nothing.
            case MotionEvent.ACTION_DOWN:
                if (longClickDuration>0 && io.action>0)
                    handler.postDelayed(mLongPressed, longClickDuration);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(mLongPressed);
                break;
        }
        // With no action configured the touch isn't consumed and super never sees it, so onClick
        // doesn't fire either.
        if(io.action ==0)return false;
        return super.onTouchEvent(event);







    }

    /**
     * Called from the min/max dialog's reset. Both extremes restart at the current value and its
     * date.
     */
    private void resetMinMaxValue (){

        maxValueTime = minValueTime = displayedValueUnit.date;
        maxDisplayedValue = minDisplayedValue = displayedValue;
    }

    /**
     * Example: seeded at 20; then 18 updates min to 18 with its date, and 25 updates max. A later
     * 22 changes neither.
     */
    private void getMinMaxValue() {
        if (minDisplayedValue == 1e-7) {
            minDisplayedValue = displayedValue;
            minValueTime = displayedValueUnit.date;
            maxDisplayedValue = displayedValue;
            maxValueTime = displayedValueUnit.date;
        } else {
            if (displayedValue < minDisplayedValue || minDisplayedValue == 1e-7) {
                minDisplayedValue = displayedValue;
                minValueTime = displayedValueUnit.date;
            }
            if (displayedValue> maxDisplayedValue || maxDisplayedValue == 1e-7) {
                maxDisplayedValue = displayedValue;
                maxValueTime = displayedValueUnit.date;
            }
        }
    }



    //============****************************************************************  CLICK EVENT*********************************************************===========================================

        private static final int MAX_CLICK_DURATION = 300;
        long startClickTime =0;
        /**
         * Created on the thread that builds the view. The long-press runnable is posted here and
         * removed on ACTION_UP or ACTION_CANCEL.
         */
        final Handler handler = new Handler();
        Runnable mLongPressed = new Runnable() {
            @Override
            public void run() {
                clickEvent();
            }
        };


    @Override
    public void onClick(View v) {
            // Only clickType 0 reacts to a plain tap. Other clickTypes act only through the
            // long-press runnable.
            if (io.clickType==0)clickEvent ();



    }


    public void clickEvent () {


            // Guards, in order: not in edit mode, connectionState equals 1, type 0 or 1 only (time
            // and value), and a configured action.
            if (ActivityMain.editMode)return;
            if (ActivityMain.connectionState!=1) return;
            if (io.type>1) return;
            if (io.action==0) return;


            if (io.action==1){      // Show MAX MIN values
                        showMinMaxDialog2();
            }else if (io.action==2) {       // Show Edit value dialog
                    // A password level above 0 routes through showKeyboard, whose state code picks
                    // the same dialog after a correct code.
                    if(io.passwordLevel>0){
                            showKeyboard(1);
                    }else {
                            showEditValueDialog();
                    }
            }else if (io.action==3) {       // Show Date/Time Picker
                    if(io.passwordLevel>0){
                            showKeyboard(3);
                    }else{
                        // userTimeType 0, 1 and 3 map to picker types 0, 1 and 2; 2 opens the
                        // hour-minute-second dialog. Any other value opens nothing.
                        switch (io.userTimeType){
                            case 0:
                                showPicker(0);
                                break;
                            case 1:
                                showPicker(1);
                                break;
                            case 2:
                                selectTimeWithSecs();
                                break;
                            case 3:
                                showPicker(2);
                                break;
                        }

                    }
            }


    }
//======************************************Dialogs--------------------------------  click  events
    private void showKeyboard (final int state){
            // The dialog runs the follow-up only on a correct code. State 1 edits a value, 2 opens
            // the time editor, and 3 repeats clickEvent's userTimeType mapping.
            new ClassEnterPassword(context_, controller, io.passwordLevel, true, new ClassEnterPassword.PasswordCallbackInterface() {
                    @Override
                    public void onCorrectCode(String password) {
                            if (state == 1) {
                                    showEditValueDialog();
                            } else if (state == 2) {
                                    showEditTimeDialog();
                            } else if (state == 3) {
                                    switch (io.userTimeType){
                                            case 0:showPicker(0);break;
                                            case 1:showPicker(1);break;
                                            case 2: selectTimeWithSecs();break;
                                            case 3:showPicker(2);break;
                                    }

                            }
                    }
            }).show();
    }



    public void showPicker(final int pickerType){
            // The current value, truncated to whole milliseconds, seeds the picker.
            long tempValue = (long)displayedValue;
            DateTimePicker dateTimePicker = new DateTimePicker();
            dateTimePicker.showDialog(context_, tempValue, io.userValueDialogIntro, pickerType, new SelectorValueInterface() {
                    @Override
                    public void onSelect(long date) {
                            // The assignment inside the argument first stores the chosen date for
                            // immediate display, then unconverts it for sending. The function code
                            // defaults to 6 and is 5 when io.functionID is 1.
                            double valueDate = getUnconvertedValue(displayedValue= date);
                            invalidate();
                            int FC = 6;
                            if (io.functionID == 1) {
                                    FC = 5;
                            }
                            ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, valueDate, io.unitID, io.registerFormat, FC));
                    }
            } );
    }
    public void selectTimeWithSecs() {
        // Only hour, minute and second are replaced, so the date part of the current value is
        // kept. The dialog runs in 24-hour mode.
        long tempValue = (long)displayedValue;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(tempValue);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);

        MyTimePickerDialog myTimePickerDialog;
        myTimePickerDialog = new MyTimePickerDialog(context_, new MyTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);     // MINUTE
                cal.set(Calendar.SECOND, seconds);   // SECOND
                displayedValue =  cal.getTimeInMillis();
                // The unconverted value is truncated to a long before sending, unlike showPicker,
                // which sends the double.
                long valueDate = (long)getUnconvertedValue(displayedValue);
                invalidate();
                int FC = 6;
                if (io.functionID == 1) {
                    FC = 5;
                }
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, valueDate, io.unitID, io.registerFormat, FC));
            }
        }, hour, min, sec, true);

        myTimePickerDialog.setCancelable(true);
        myTimePickerDialog.setTitle(io.userValueDialogIntro);
        myTimePickerDialog.show();
    }


    private void showEditValueDialog() {
            double currentValue =  displayedValue;
            // The editor is bounded by the user limits, step and decimals. displayedValue isn't
            // updated here, so the new value appears only once lifePulse reads it back.
            new ClassSelectorValueEditor(context_, currentValue, io.userValueLimitUp, io.userValueLimitDown, io.userValueStep, io.userValueDecimals, io.userValueDialogIntro, new ClassSelectorValueEditor.CallbackInterface(){
                    @Override
                    public void onSelect(double value) {
                            int FC= 6;
                            if (io.functionID ==1) FC= 5;
                            double newValue = getUnconvertedValue(value);
                            ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID , io.pinMode,io.pin,newValue,io.unitID,io.registerFormat,FC));
                    }
            });
    }




    private void showEditTimeDialog() {
        // The time-zone offset is subtracted before the editor opens. It is non-zero only for
        // dateFormat 7–9.
        long tempValue = (long)displayedValue;
        tempValue -= offset;
        new ClassSelectorTimeEditor(context_, tempValue, io.userTimeLimitUp , io.userTimeLimitDown, 1, io.userTimeDialogIntro, new ClassSelectorTimeEditor.CallbackInterface() {
            @Override
            public void onSelect(long time) {
                long l = offset+time;
                long tValue =  (long)getUnconvertedValue(time);
                // When dateSecMillis is 1 the value is sent in whole seconds. For example, 90000
                // ms is sent as 90.
                if (io.dateSecMillis==1)tValue/=1000;
                // Here io.functionID is passed directly as the last argument, without the 6/5
                // mapping the other dialogs use.
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID , io.pinMode,io.pin,tValue,io.unitID,io.registerFormat,io.functionID));
            }
        });
    }


 private void showMinMaxDialog2(){
     String s="";
     // Same symbol rule as onDraw: no symbol with a custom pattern, since the shared formatter
     // already carries it.
     if (io.useValueCustomFormat !=1){
         s=io.symbol;
     }
     new ClassSelectorMinMax(context_,controller,minDisplayedValue,minValueTime,maxDisplayedValue,maxValueTime, formater,"",s, io.passwordLevel,new ClassSelectorMinMax.CallbackInterface() {
         @Override
         public void onReset() {
             resetMinMaxValue();
         }
     });
 }






//============****************************************************************   AUTOMATION EVENTS    *********************************************************===========================================


    private void sendCommand (ClassCommand command_){
            // valueSetState: 0 sends the fixed value; 1 and 2 read the target pin and add or
            // subtract commandValue, clamped to limitUp or limitDown; 3 sends this widget's
            // converted value. For example, a pin at 95 with step 10 and limitUp 100 gets 100.
            // Negative states return early; unknown states send nothing.
            double valueToSend=command_.commandValue;
            boolean doSend =false;
            if (command_.valueSetState <0) return;
            switch (command_.valueSetState){
                case 0:           // send command value
                    valueToSend= command_.commandValue;
                    doSend =true;
                    break;
                case 1:           // increase current value
                    valueToSend= ActivityMain.getPinValue(command_.pinMode,command_.pin,command_.serverID,command_.unitID,command_.functionID);
                    if (valueToSend!=1.65656e-10){
                        valueToSend+= command_.commandValue;
                        if (valueToSend> command_.limitUp) valueToSend= command_.limitUp;
                        doSend =true;
                    }
                    break;
                case 2:       // decrease  current value
                    valueToSend= ActivityMain.getPinValue(command_.pinMode,command_.pin,command_.serverID,command_.unitID,command_.functionID);
                    if (valueToSend!=1.65656e-10){
                        valueToSend-= command_.commandValue;
                        if (valueToSend< command_.limitDown) valueToSend= command_.limitDown;
                        doSend =true;
                    }
                    break;
                case 3:       // get value from widget
                    valueToSend= displayedValue;
                    if (valueToSend!=1.65656e-10){
                        doSend =true;
                    }
                    break;
            }
            if (doSend) ActivityMain.sendCommandToServer(new ClassCommandMini(command_.serverID,command_.pinMode,command_.pin,valueToSend,command_.unitID,command_.registerFormat,command_.functionID));
                     Log.e("widget","=======================value display send   value="+valueToSend);
    }

    /**
     * Both bounds are inclusive. When from is greater than to, no value is in range.
     */
    boolean isInRange(double value,double from,double to) {
            boolean  x=value>=from;
            boolean y = value <= to;
            return (x&y);
    }

    /**
     * Runs only when the value changed (see lifePulse). States 1–4 are edge-triggered: with
     * threshold 30, a change from 29 to 31 fires "greater than", but a following change from 31 to
     * 32 doesn't. State 0 fires on any change that lands exactly on the value, and 5 fires on
     * every change.
     */
    private void checkCommand(double newValue, double oldValue){
            if (io.commandsList.size() > 0) {
                    for (int i = 0; i < io.commandsList.size(); i++) {
                            boolean doSend = false;
                            ClassCommand command = io.commandsList.get(i);

                            switch (command.compareState) {
                                    case 0:                         // equal
                                            if (newValue == command.compareValue1) doSend = true;
                                            break;
                                    case 1:                         //greater than
                                            boolean a = newValue > command.compareValue1;
                                            boolean b = oldValue <= command.compareValue1;
                                            if (a & b) doSend = true;
                                            break;
                                    case 2:                         //lower than
                                            a = newValue < command.compareValue1;
                                            b = oldValue >= command.compareValue1;
                                            if (a & b) doSend = true;
                                            break;
                                    case 3:                         // enters range
                                            a = isInRange(newValue, command.compareValue1, command.compareValue2);
                                            b = isInRange(oldValue, command.compareValue1, command.compareValue2);
                                            if (a & !b) doSend = true;
                                            break;
                                    case 4:                         // leaves range
                                            a = !isInRange(newValue, command.compareValue1, command.compareValue2);
                                            b = isInRange(oldValue, command.compareValue1, command.compareValue2);
                                            if (a & b) doSend = true;
                                            break;
                                    case 5:                         //always
                                            doSend = true;
                                            break;
                                    // States 6 and 7 do nothing here. Timed sends (6) are handled
                                    // by checkCommandUpdate on every pulse.
                                    case 6:                 // update per seconds

                                    case 7:

                                            break;
                            }
                            if (doSend)
                                    sendCommand(command);
                    }
            }
    }

    private void checkCommandUpdate(double value_){
            long timeNow = Calendar.getInstance().getTimeInMillis();
            for (int i=0;i<io.commandsList.size();i++){
                            // COMMAND 6 -------------- update per seconds
                            ClassCommand command = io.commandsList.get(i);
                            // compareValue1 is the interval in seconds, so 2.5 gives 2500 ms. Each
                            // command keeps its own lastSendTime, so it fires at most once per
                            // interval, and only as often as lifePulse is called.
                            long delay = (long)(command.compareValue1*1000);
                            boolean b = ((long)(timeNow-command.lastSendTime)) > delay;
                            boolean sendNow =  b &(command.compareState== 6) & (command.compareValue1>0);
                            if(sendNow)  {
                                        command.lastSendTime = timeNow;
                                        sendCommand(command);
                            }
            }
    }
    /**
     * Polling step; each call re-reads the pin. The order matters: date check, then conversion,
     * then change handling on the converted value, then hide rule, and a single invalidate at the
     * end if anything changed.
     */
    @Override
    public void lifePulse() {
            boolean doInvalidate=false;

//------------------------ check Date - Time
            displayedValueUnit= ActivityMain.getPinValueUnit(io.pinMode,io.pin,io.serverID,io.unitID , io.functionID);
            // A new date alone triggers a redraw, even when the value is unchanged.
            if (oldDate!=displayedValueUnit.date){
                    oldDate=displayedValueUnit.date;
                    doInvalidate =true;
            }
//------------------------

            displayedValue= displayedValueUnit.value;
            // Only value and time types are scaled and rounded. Type 3 converts the date in
            // onDraw, and type 2 ignores the value.
            if(io.type==0 || io.type==1){
                    if ( displayedValue !=1.65656e-10) {
                            displayedValue = getConvertedValue( displayedValue);
                            displayedValue = PublicVoids.round(displayedValue, io.decimal);
                    }
            }
            // For relative date text, one redraw per wall-clock minute keeps a span such as "5
            // minutes ago" current.
            if ((io.type==3) & (io.valueDateFormat==7)) { // check date if passed 1 minute
                long newMin = System.currentTimeMillis() / 60000;
                if (newMin != lastMinuteCheck) {
                    lastMinuteCheck = newMin;
                    doInvalidate = true;
                }
            }


            // Change handling runs for pinMode 1010 or once the pin has a non-zero date. Min/max
            // and commands are skipped for 1.65656e-10, but displayedValueOld still moves to it.
            if (io.pinMode == 1010 || displayedValueUnit.date!=0){
                    if (displayedValue != displayedValueOld) {
                            if (displayedValue !=1.65656e-10){
                                getMinMaxValue();
                                checkCommand( displayedValue, displayedValueOld);
                            }
                            doInvalidate =true;
                            displayedValueOld =  displayedValue;
                    }
                    // Timed commands are checked on every pulse, whether or not the value changed.
                    if (sendCommandPerSeconds) {
                            checkCommandUpdate( displayedValue);
                    }
            }


            if(io.hidePinMode>=0){
                    // The hide pin is read with unit -1 and function 0. The widget hides when that
                    // pin equals io.hideValue, but stays visible in edit mode so it can be edited.
                    double hiddenValue = ActivityMain.getPinValue(io.hidePinMode,io.hidePin,io.hideServerID,-1 , 0);


                    if(hiddenValue!=hiddenValueOld){
                            if (hiddenValue !=1.65656e-10) {
                                    if (hiddenValue ==io.hideValue){
                                            isHidden =true;
                                    }else {
                                            isHidden =false;
                                    }

                                    if (isHidden & !ActivityMain.editMode)setVisibility(View.INVISIBLE);
                                    else setVisibility(View.VISIBLE);
                            }
                            hiddenValueOld=hiddenValue;

                    }
            }
            if(doInvalidate)invalidate();

    }
    /**
     * Starting at -1 makes the first real date count as a change, and onConnect resets it for the
     * same reason.
     */
    long oldDate=-1;
    /**
     * Minute number since the epoch last used for the relative-date redraw.
     */
    long lastMinuteCheck=0;

//------------************ -------------************ -------------************  -------------************ -------------************ database
    @Override
    public void onDelete() {

        // Deletes the database row first and then detaches from the parent, which must be a
        // RelativeLayout.
        controller.deleteValueDisplay(io.ID);

        RelativeLayout parentRelative = (RelativeLayout) getParent();
        parentRelative.removeView(this);
    }
//------------************ -------------************ -------------************  -------------************ -------------************ server
private void initInfoCommandList (){
        infoCommandList.clear();
        // pinModes 1010 and 1011 get no read request, so getInfoCommandList returns an empty list
        // for them when a refresh is due.
        if ((io.pinMode == 1010)|| (io.pinMode == 1011)) return;
        int time = 1;
        infoCommandList.add(new ClassCommandMini(io.serverID,io.pinMode,io.pin,time,io.unitID,io.registerFormat,io.functionID));
    }
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long time) {
        // Example with refresh 1000: at time 5000 with next 0 the list is returned and next
        // becomes 6000; at 5500 it returns null, and at 6001 it returns the list again. The same
        // list instance is returned each time.
        if (serverID!=io.serverID ) return null;
        if(widgetRefreshTime==-1000)return null;
        if ( time > nextRefreshTime) {
            nextRefreshTime  = time + widgetRefreshTime;
            // A one-shot request: the first due call returns the list, then the -1000 check above
            // blocks all later calls until onConnect restores io.refreshTime.
            if(widgetRefreshTime==-2000) widgetRefreshTime=-1000;
            return infoCommandList;
        }
        return null;
    }

    @Override
    public int getType() {
        return io.widgetType;
    }

    @Override
    public void onConnect() {
        super.onConnect();
        // Resets change-detection state so the first pulse after connecting re-runs min/max,
        // commands, the hide rule and redraws.
        displayedValueOld = 1e-7;
        // hiddenValueOld is reset to -19244 so the next pulse compares the hide pin against that
        // value, not the last one seen.
        hiddenValueOld = -19244;
        isHidden=false;
        initInfoCommandList ();
        widgetRefreshTime = io.refreshTime;


        // A next refresh time of 0 makes the first getInfoCommandList call after connecting return
        // the read request at once.
        nextRefreshTime = 0;


        oldDate=-1;
     }

    @Override
    public void onDisconnect(int serverID) {
        super.onDisconnect(serverID);
    }

    @Override
    public boolean clearServer(int serverID, int state) {
        // State 0 only detaches the server and keeps the widget; any other state deletes the row
        // and the view and returns true.
        if(serverID==io.serverID){
            io.serverID =-1;
            if(state==0){
                controller.clearValueDisplayServerID(io.ID);
            }else {
                controller.deleteValueDisplay(io.ID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewOrder(int number,ClassDatabase controller_) {
        // Kept in memory and in the database so both agree on the order.
        io.viewOrder = number;
        controller_.updateValueDiasplay_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase controller_) {
         controller_.insertValueDisplay(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller_, int panelID, int newServerID,int replacedServerID) {
        try{
            // Server IDs are remapped on the copy only when both IDs are positive and differ, for
            // the widget and for each of its commands. The copy gets its own database row.
            ClassComponentValueDisplay newIO = (ClassComponentValueDisplay) io.clone();
            newIO.panelID = panelID;
            if (newServerID!=replacedServerID & newServerID>0 & replacedServerID>0){
                if ( newIO.serverID == replacedServerID) newIO.serverID = newServerID;
                if(newIO.commandsList !=null){
                    for (int i=0;i<newIO.commandsList.size();i++){
                        ClassCommand command = newIO.commandsList.get(i);
                        if ( command.serverID == replacedServerID) command.serverID = newServerID;
                    }
                }
            }
            long id = controller_.insertValueDisplay(newIO);
            // A failed insert returns null, as does a failed clone.
            if (id>0) newIO.ID = (int) id; else return null;
            CustomView_valueDisplay v = new CustomView_valueDisplay(context_,  newIO);
            return v;

        }catch (CloneNotSupportedException ex) {
            return  null;
        }

    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        // Same dialog the edit-mode tap opens.
        Class_IO_settings ioClass = new  Class_IO_settings(context_);
        ioClass.showDialogValueDisplaySetting(this,io.widgetType);
    }

    //------------************ -------------************ -------------************  -------------************ -------------************ vars
    private Context context_;
    //------  required Vars ---------------
    ClassDatabase controller;
    /**
     * Settings record shared with the settings dialog and the database. setSettings must run again
     * after it changes for the view to reflect it.
     */
    public ClassComponentValueDisplay io;
    RectF rectF_Border;

    //-------vars ---------------

        DecimalFormat formater =  null;
        private Bitmap bmpBackground;
        Paint paint;
        Paint paintBorder;

        /**
         * Text anchor in pixels from intPaints. textY is already shifted so it marks the text's
         * vertical centre.
         */
        int textX;
        int textY;
        Paint paintFrame;
        Paint paintBackground;
        /**
         * Raw time-zone offset in ms, set only for type 1 with dateFormat 7–9. It is added to
         * relative dates and subtracted before the time editor opens.
         */
        int offset=0;
    /**
     * Layout size, at least ActivityMain's minimum, and used for the background bitmap.
     */
    int viewDX, viewDY ;
    /**
     * Drawing size, at least 8 px, and the basis for text size, text position and border geometry.
     */
    private int DX,DY;
    private Bitmap bitmap_no_server;
    boolean clickDown=false;
    String contentDescription;
}
