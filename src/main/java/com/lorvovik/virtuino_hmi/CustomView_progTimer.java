/*
 * A widget that shows the next switching time of a weekly on/off program and, on a one-second
 * tick, sends the ON or OFF value to a server pin when that time arrives. The program items live
 * in io.programList. getNextTimeToCheck stamps the upcoming item with an absolute time and stores
 * it in nextTimeToCheckClassItem, which the timeSec tick, getTimeEvent and drawTime all read.
 * onConnect sends the value of the most recent past item at once. In edit mode, touches drag the
 * view on a grid and save its position. Otherwise a long press, or a plain click when the press
 * time is zero, opens dialogs that add, edit and delete items and save them through controller.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements View.OnClickListener so that a plain click in run mode can open the program dialog
 * when io.programButtonTime is zero.
 */
public class CustomView_progTimer extends CustomView_base implements  View.OnClickListener {
    public ClassComponentProgTimer io;
    private Context context_;
    Resources res;
    ClassDatabase controller;
    int servertype = 0;
    /**
     * Event value (0 or 1) of the last item that fired; sendCommand sends io.valueON when this is
     * 1 and io.valueOFF for any other value.
     */
    private double buttonValue = 0;
    private float dX;
    private float dY;
    private float x0, y0;//first point
    private Paint paint;
    private Paint paintSec;
    private Paint daysPaint;
    private Paint daysPaintActive;
    private Paint indicatorPaint;
    Bitmap bitmap_no_server;
    private Paint paintFrame;
    float timeX;
    float timeY;
    float dayX;
    float dayY;
    /**
     * Unclamped size taken from io.sizeX and io.sizeY; text and indicator positions scale from
     * these, not from the layout size, which may have been raised to the minimum.
     */
    int DX,DY;
    float daySpace;
    float indicatorX;
    float indicatorY;
    float indicatorDX;
    float indicatorDY;
    String[] daysArray;
    private double buttonValueOld = -1;// keeps the previous value sent to the server
    double disableddValueOld = 0.3434645645;   // keeps the previous value read from register


    boolean isPushed = false;

    private int longClickDuration = 3000;// the time in milliseconds that the system must register the push button

    /**
     * Time of the last saved item, used as the starting time of the next new item so that several
     * adds in a row begin near each other.
     */
    int lastProgramHour=0;
    int lastProgramMinute =0;
    int lastProgramSecond =0;
    long timeOld = 0;
    double pinValueOld = 0;
    boolean drawFrame=false;

    /**
     * While true, tapping a program row shows a hint toast instead of opening the item editor; the
     * unlock button in the program dialog sets it to false.
     */
    boolean lockProgram=true;
    /**
     * Holds at most one read command and is rebuilt by initInfoCommandList from the current pin
     * settings.
     */
    ArrayList<ClassCommandMini> infoCommandList= new ArrayList<ClassCommandMini>();
    /**
     * Copied from io.refreshTime; -1000 makes getInfoCommandList return null, and -2000 lets it
     * return the list once before switching to -1000.
     */
    long widgetRefreshTime=0;
    /**
     * getInfoCommandList returns the list only once the caller's time passes this value; zero
     * makes the first call after connect return it.
     */
    long nextRefreshTime=0;
    float secSpace;

    /**
     * Item from io.programList whose time field holds the absolute milliseconds of the next
     * switch; null when the list is empty or no item has any day enabled. The one-second tick,
     * getTimeEvent and drawTime all read it.
     */
    ClassProgTimerProgramItem nextTimeToCheckClassItem =null;

    long lastCheckedTime=-1;
    private SimpleDateFormat TheDateTimeFormat=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    boolean activationOnStart=true;
    float timeHeight;

    float timeWidth;
    float dayWidth;
    float dayHeight;

    SimpleDateFormat progTimeFormat =new SimpleDateFormat("HH:mm");
    SimpleDateFormat progTimeFormatSec =new SimpleDateFormat(":ss");


    long startClickTime = 0;
    /**
     * In edit mode, a press released within 300 ms counts as a tap and opens the settings dialog
     * instead of ending a drag.
     */
    private final static int MAX_CLICK_DURATION=300;
    /**
     * Created with the looper of the thread that builds the view; it runs mLongPressed and also
     * removes it.
     */
    final Handler handler = new Handler();

    /**
     * Posted when a press starts in run mode and removed on release or cancel, so the program
     * dialog opens only if the finger stays down for longClickDuration.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
            showProgramDialog();

        }
    };


    /**
     * context_ and res are set before setSettings runs because initPaints loads the font through
     * context_; the view then gets its position, its no-server icon and its frame paint, and
     * starts the one-second tick.
     */
    public CustomView_progTimer(Context context,ClassComponentProgTimer io_) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        this.io=io_;
        context_ = context;
        res = getResources();
        controller = new ClassDatabase(context_);
        this.setX((float) io.x);
        this.setY((float) io.y);
        bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);

        paintFrame=new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        daysArray= getResources().getStringArray(R.array.days_mini);

        setSettings();
        /*
        Delay execution of starting event
        */
        timeOld = 0;

        Handler h = new Handler();
        // First tick one second after construction; each run of timeSec posts itself again for as
        // long as the field is not null.
        h.postDelayed(timeSec, 1000);
        if(io.programList==null){
            new ArrayList<ClassProgTimerProgramItem>();
        }

    }

    /**
     * Applies the current io values to this view: position, layout size, paints, long-press time,
     * read command, refresh interval and the next program item. It can be called again after the
     * settings change.
     */
    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);
        DX= io.sizeX;
        DY= io.sizeY;
        int viewDX=DX;
        int viewDY=DY;
        // Only the layout size is clamped; for example sizeX 20 with a minimum of 50 gives a
        // 50-wide view while DX stays 20 for drawing.
        if(viewDX<ActivityMain.minViewDX) viewDX=ActivityMain.minViewDX;
        if(viewDY<ActivityMain.minViewDY) viewDY=ActivityMain.minViewDY;

        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        this.setLayoutParams(params_body);
        // True when either side sits exactly at the minimum, which includes a side that was raised
        // to it.
        drawFrame = viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY;
        initPaints();
        // io.programButtonTime is in seconds, so 3 gives a 3000 ms long press; 0 means onClick
        // opens the dialog on a plain click.
        longClickDuration =  io.programButtonTime*1000;

        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        // Recomputed here because the program list or the clock may have changed since the last
        // call.
        nextTimeToCheckClassItem=getNextTimeToCheck();
        // A hidden widget stays visible in edit mode so it can still be selected and moved.
        if ((isHidden) & (!ActivityMain.editMode)) {
            this.setVisibility(View.INVISIBLE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
        this.invalidate();

    }
    /**
     * Turns the fractional positions and sizes in io into pixels against DX and DY; for example DX
     * 200 and io.timeX_position 0.1 give timeX 20.
     */
    public void initPaints(){
        timeX=(float) (DX*io.timeX_position);
        timeY=(float) (DY*io.timeY_position);
        dayX=(float) (DX*io.dayX_position);
        dayY=(float) (DY*io.dayY_position);
        daySpace=(float) (DX*io.daySpace);
        indicatorX=(float) (DX*io.indicatorX_position);
        indicatorY=(float) (DY*io.indicatorY_position);
        // Both sides come from DY, so the indicator triangle fits a square box.
        indicatorDX=indicatorDY=(float) (DY*io.indicatorSize);


        paint= new Paint();
        paint.setTextSize((float) (DY*io.timeHeight));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        Typeface textFace= ClassSelectorFont.getFontByID(context_,io.fontID,0);
        paint.setTypeface(textFace);
        paint.setColor(io.timeColor);

        // The width of "00:00" in the time paint is where the seconds text starts, so the seconds
        // follow the HH:mm text whatever the font.
        Rect bounds = new Rect();
        String testString="00:00";
        paint.getTextBounds(testString, 0, testString.length(), bounds);
        timeWidth=bounds.width();
        timeHeight=bounds.height();

        paintSec= new Paint(paint);
        // Seconds use 70 % of the time text size; with DY 100 and io.timeHeight 0.4 that is 40 px
        // for the time and 28 px for the seconds.
        paintSec.setTextSize((float) (DY*io.timeHeight*0.7));

        daysPaint= new Paint(paint);
        daysPaint.setTextSize((float) (DY*io.dayHeight));
        daysPaint.setColor((io.dayColor));

        bounds = new Rect();
        // The width of "MO" is the fixed step used for every day label, so all seven labels sit
        // evenly apart whatever their real widths.
        testString="MO";
        daysPaint.getTextBounds(testString, 0, testString.length(), bounds);
        dayWidth=bounds.width();
        dayHeight=bounds.height();

        daysPaintActive= new Paint(daysPaint);
        daysPaintActive.setColor((io.dayColorActive));

        indicatorPaint= new Paint(daysPaint);
        indicatorPaint.setColor((io.indicatorColor));

        bounds = new Rect();
        testString="0";
        paintSec.getTextBounds(testString, 0, testString.length(), bounds);

        // Gap between minutes and seconds: half the width of one "0" at the seconds size.
        secSpace=(bounds.width())/2;


    }

    /**
     * Draws a filled triangle in the box from x to x+width and from y-height to y. When not
     * inverted the apex is at the bottom y, so it points down; with x 10, y 50, width 20 and
     * height 20 the apex is (20,50) and the base runs from (10,30) to (30,30).
     */
    private void drawTriangle(int x, int y, int width, int height, boolean inverted, Paint paint, Canvas canvas){
        Point point1_draw = new Point(x+width/2, y);
        Point point2_draw = new Point(x, y-height);
        Point point3_draw = new Point(x+width, y-height);
        // create a path object to create a triangle using the Point objects
        if(inverted) {
            point1_draw = new Point(x+width/2, y-height);
            point2_draw = new Point(x, y);
            point3_draw = new Point(x+width, y);

        }

        Path path = new Path();

        path.setFillType(Path.FillType.EVEN_ODD);
        // start at point 1
        path.moveTo(point1_draw.x, point1_draw.y);
        // add a line from point 1 to point 2
        path.lineTo(point2_draw.x, point2_draw.y);
        // add a line from point 2 to point 3
        path.lineTo(point3_draw.x, point3_draw.y);
        // finish the path
        path.close();

        // draw the path using the given paint
       canvas.drawPath(path, paint);

    }
    /**
     * Draws the seven day labels, the next switching time with its seconds, and a triangle showing
     * which event comes next. When the program is cancelled or there is no next item, it shows
     * "00:00", highlights no day and draws neither the seconds nor the triangle.
     */
    private void drawTime(Canvas canvas ) {

        String timeString="00:00";
        String secString="00";
        Log.e("progTimer_debug","=============drawtime="+timeString);
        int activeDay=-1;
        // io.isCancel of 1 hides the schedule here, and the tick stops sending commands, but the
        // next item keeps being tracked.
        if(((io.isCancel==0)&  (nextTimeToCheckClassItem !=null))) {
            Log.e("progTimer_debug","=============if ((io.isCancel==0) & (nextTimeToCheckClassItem!=null)");
            timeString= progTimeFormat.format(nextTimeToCheckClassItem.time);
            secString =progTimeFormatSec.format(nextTimeToCheckClassItem.time);
            Calendar cal =Calendar.getInstance();
            cal.setTimeInMillis(nextTimeToCheckClassItem.time);
            // Calendar.DAY_OF_WEEK runs from 1 to 7, so subtracting 1 gives an index 0 to 6 into
            // daysArray, the same indexing the program items use for their days.
            activeDay=cal.get(Calendar.DAY_OF_WEEK)-1;


        }
        // Labels step by dayWidth plus daySpace; with dayX 10, dayWidth 20 and daySpace 4 they
        // start at x 10, 34, 58 and so on.
        float pos=dayX;
        for(int i=0;i<7;i++){
            if(i!=activeDay) {
                canvas.drawText(daysArray[i], pos, dayY, daysPaint);
            }else{
                canvas.drawText(daysArray[i], pos, dayY, daysPaintActive);
            }
            pos+=dayWidth+daySpace;
        }
        Log.e("progTimer_debug","=============drawtime 2="+timeString);

        canvas.drawText(timeString,timeX,timeY,paint);

        // activeDay is only 0 or more when a real item was found above, so
        // nextTimeToCheckClassItem is not null inside this block.
        if(activeDay>=0){
            canvas.drawText(secString,timeX+timeWidth+secSpace,timeY,paintSec);
            boolean evnt=false;
            Log.e("progTimer_debug","=============event="+evnt);

            // Event 1 draws the inverted, upward triangle and any other event draws the downward
            // one.
            if(nextTimeToCheckClassItem.event==1) evnt=true;
            drawTriangle((int) indicatorX, (int) indicatorY, (int) indicatorDX, (int) indicatorDY, evnt, indicatorPaint, canvas);
        }

    }
    /**
     * Exceptions thrown while drawing are caught at the end, which stops drawing for that frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try{

            drawTime(canvas);

            // A server id below 1 means no server is set, so the error icon is drawn in the
            // top-left corner.
            if(io.serverID<1&&bitmap_no_server!=null){
                canvas.drawBitmap(bitmap_no_server, 0, 0, paint);
            }

            if(ActivityMain.editMode) {
                // ActivityMain.selectedView holds a child index, so the view compares its own
                // index in the parent to choose a red or white frame.
                int index=((RelativeLayout) this.getParent()).indexOfChild(this);
                if(ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));
                    else paintFrame.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
            }
        }catch (Exception e){
        }

    }
    /**
     * In edit mode every touch is consumed for selection, dragging and tap-to-configure. In run
     * mode only the long-press timer is managed, and the event goes on to View so that clicks
     * still reach onClick.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:{
                    // The press time decides later whether a move may start dragging and whether
                    // the release counts as a short tap.
                    startClickTime =Calendar.getInstance().getTimeInMillis();

                    if(!isPushed)isPushed=true;
                    x0 = event.getX(); // got the first point x coordinate
                    y0 = event.getY(); // got the first point y coordinate
                    // Selecting on press makes the red frame follow the touched widget.
                    ActivityMain.setSelectedView(this);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // On release the panel height is recalculated and the position, already
                    // written into io.x and io.y while moving, is saved to the database.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateProgTimerPosition(io.ID, this.getX(), this.getY());

                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed=false;
                    if(clickDuration < MAX_CLICK_DURATION){
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogProgTimer_setting(this);


                    }

                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // Dragging starts only after startMoveDelay ms since the press, so a short tap
                    // does not move the widget.
                    if ((Calendar.getInstance().getTimeInMillis()-startClickTime)>startMoveDelay) {
                    dX = this.getX() + event.getX() - x0;
                    dY = this.getY() + event.getY() - y0;
                        // Snaps down to the grid; with gridSize 10, getX 100, a touch at 37 and x0
                        // 20, dX is 117, and (int)(11.7) times 10 gives 110.
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) {
                            dX = 0;
                        }
                        // Keeps the right edge inside the parent by moving the view back to the
                        // largest grid step that still fits.
                        if (dX + this.getWidth() > ((View) this.getParent()).getWidth()) {
                            dX = ((((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        }
                        if (dY < 0) {
                            dY = 0;
                        }
                        // io is updated during the drag so the saved and redrawn position match
                        // what is on screen.
                        io.x = dX;
                        io.y = dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();
                }
                break;
            }
            // Stops the parent from taking over the gesture, for example as a scroll, while the
            // widget is dragged.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isPushed=true;
                    // A longClickDuration of 0 skips the timer; onClick then opens the dialog
                    // instead.
                    if(longClickDuration>0) handler.postDelayed(mLongPressed, longClickDuration);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing or cancelling before the delay ends removes the pending dialog
                    // call, so a short press does nothing here.
                    handler.removeCallbacks(mLongPressed);
                    isPushed = false;
                    break;
            }
            return super.onTouchEvent(event);

        }

    }
    /**
     * Builds one write command for io.pin from buttonValue and the pin settings in io and hands it
     * to ActivityMain for sending.
     */
    private void sendCommand() {
        double valueTosend=io.valueOFF;
        if(buttonValue==1) valueTosend=io.valueON;

            ClassCommandMini commad = new ClassCommandMini(io.serverID, io.pinMode, io.pin, valueTosend, io.unitID, io.registerFormat, io.functionID);
            ActivityMain.sendCommandToServer(commad);
        buttonValueOld = buttonValue;
    }

    /**
     * Clicks in edit mode are handled by onTouchEvent; in run mode a click opens the dialog only
     * when no long press is required.
     */
    @Override
    public void onClick(View v) {
        if(ActivityMain.editMode) return;
        if(longClickDuration==0){
            showProgramDialog();
        }

    }

    /**
     * Returns the event of the pending item once the clock has reached its stamped time and the
     * item is enabled on today's weekday; otherwise returns -1. On a hit it does not advance
     * nextTimeToCheckClassItem; a passed item not enabled today is replaced by the next one. The
     * caller advances right after a hit; without it the same item
     * would return its event again on every tick.
     */
    private int getTimeEvent(){
        int event=-1;
        if((io.programList.size()>0)&(nextTimeToCheckClassItem!=null)) {
            long t=System.currentTimeMillis();
            // The stamp was set by getNextTimeToCheck, so this becomes true once the wall clock
            // reaches the planned date and time.
            if(t>=nextTimeToCheckClassItem.time) {
                int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                // days is indexed 0 to 6 from Calendar.DAY_OF_WEEK minus 1, the same as in the
                // search methods.
                if (nextTimeToCheckClassItem.days[dayOfWeek - 1] == 1) {
                    event = nextTimeToCheckClassItem.event;
                } else {
                    nextTimeToCheckClassItem = getNextTimeToCheck();
                }
            }
            // Recorded only when there is a list and a pending item.
            lastCheckedTime=t;
        }
        return event;


    }

    /**
     * Returns the item enabled on dayOfWeek (index 0 to 6) with the smallest seconds-of-day that
     * is strictly later than the given time, or null. Example: at 10:00:00 lTime is 36000; items
     * at 08:00 (28800), 12:30 (45000) and 18:00 (64800) give 12:30.
     */
    private ClassProgTimerProgramItem getNextTimeOfDay(int dayOfWeek, int hour, int minute, int second){
        ClassProgTimerProgramItem pTemp=null;
        long lTime=hour*3600+minute*60+second;
        long aTime=0;
        long nextTime=86400;
        for(int i=0;i<io.programList.size();i++){
            ClassProgTimerProgramItem pItem=io.programList.get(i);
            if(pItem.days[dayOfWeek]==1){
                aTime=(pItem.hour*3600+pItem.minute*60+pItem.second);
                // Strictly later, so an item at the current second is not picked again right after
                // it fired; nextTime starts at 86400 so that any time of day can replace it.
                if((aTime>lTime)&(aTime<nextTime)){
                    nextTime=aTime;
                    pTemp=pItem;
                }
            }
        }
        // nextTime still at 86400 means nothing matched.
        if(nextTime<86400) return pTemp;
        else return null;
    }

    /**
     * Returns the item enabled on dayOfWeek with the smallest seconds-of-day, or null when that
     * day has none. A firstTime of -1 marks "nothing taken yet".
     */
    private ClassProgTimerProgramItem getFirstTimeOfDay(int dayOfWeek){
        ClassProgTimerProgramItem pTemp=null;
        long aTime=0;
        long firstTime=-1;
        for(int i=0;i<io.programList.size();i++){
            ClassProgTimerProgramItem pItem=io.programList.get(i);
            if(pItem.days[dayOfWeek]==1){
                aTime=(pItem.hour*3600+pItem.minute*60+pItem.second);
                if(firstTime==-1){
                    firstTime=aTime;
                    pTemp=pItem;
                }else if(firstTime>aTime){
                    firstTime=aTime;
                    pTemp=pItem;
                }
            }
        }

        return pTemp;
    }

    /**
     * Finds the next switching item after now and writes its absolute time into the item's time
     * field. It tries the rest of today first and then the earliest item of each following day; it
     * returns null for an empty list or when no item has any enabled day.
     */
    private ClassProgTimerProgramItem getNextTimeToCheck(){
        if(io.programList.size()==0) return null;
        ClassProgTimerProgramItem pItem=null;
        Calendar cal =Calendar.getInstance();
        int dayOfWeek=cal.get(Calendar.DAY_OF_WEEK);;
        // Calendar.DAY_OF_WEEK is 1 to 7, while getNextTimeOfDay takes an array index 0 to 6.
        pItem=getNextTimeOfDay(dayOfWeek-1,cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),cal.get(Calendar.SECOND));
        if(pItem!=null){
            // Today's date with the item's time of day and zero milliseconds gives the stamp that
            // getTimeEvent compares with the current time.
            cal.set(Calendar.HOUR_OF_DAY,pItem.hour);
            cal.set(Calendar.MINUTE,pItem.minute);
            cal.set(Calendar.SECOND,pItem.second);
            cal.set(Calendar.MILLISECOND, 0);
            pItem.time=cal.getTimeInMillis();

        }else {// search for the next day
            // Up to seven steps forward, wrapping from 7 back to 1. The seventh step reaches the
            // same weekday next week, so on Monday at 20:00 with only a Monday 08:00 item the
            // result is next Monday at 08:00.
            for (int c = 0; (c < 7)&(pItem==null); c++) {
                dayOfWeek++;
                // Moving the Calendar by one day keeps the stamped date in step with dayOfWeek,
                // including across month and year ends.
                cal.add(Calendar.DAY_OF_WEEK,1);
                if (dayOfWeek > 7) dayOfWeek=1;
                pItem = getFirstTimeOfDay(dayOfWeek - 1);
                if(pItem!=null){
                    cal.set(Calendar.HOUR_OF_DAY,pItem.hour);
                    cal.set(Calendar.MINUTE,pItem.minute);
                    cal.set(Calendar.SECOND,pItem.second);
                    cal.set(Calendar.MILLISECOND, 0);
                    pItem.time=cal.getTimeInMillis();
                }

            }

        }
        return pItem;

    }

    /**
     * Mirror of getNextTimeOfDay: the enabled item with the largest seconds-of-day strictly before
     * the given time, or null; previousTime starts at -1 so that any time, 0 included, can replace
     * it. At 10:00:00 with items at 08:00 and 09:30 it returns 09:30.
     */
    private ClassProgTimerProgramItem getPreviousTimeOfDay(int dayOfWeek, int hour, int minute, int second){
        ClassProgTimerProgramItem pTemp=null;
        long lTime=hour*3600+minute*60+second;
        long aTime=0;
        long previousTime=-1;
        for(int i=0;i<io.programList.size();i++){
            ClassProgTimerProgramItem pItem=io.programList.get(i);
            if(pItem.days[dayOfWeek]==1){
                aTime=(pItem.hour*3600+pItem.minute*60+pItem.second);
                if((aTime<lTime)&(aTime>previousTime)){
                    previousTime=aTime;
                    pTemp=pItem;
                }
            }
        }
        if(previousTime>=0) return pTemp;
        else return null;
    }

    /**
     * Returns the enabled item with the largest seconds-of-day on dayOfWeek, or null; a lastTime
     * still at 86400 marks nothing taken yet.
     */
    private ClassProgTimerProgramItem getLastTimeOfDay(int dayOfWeek){
        ClassProgTimerProgramItem pTemp=null;
        long aTime=0;
        long lastTime=86400;
        for(int i=0;i<io.programList.size();i++){
            ClassProgTimerProgramItem pItem=io.programList.get(i);
            if(pItem.days[dayOfWeek]==1){
                aTime=(pItem.hour*3600+pItem.minute*60+pItem.second);
                if(lastTime==86400){
                    lastTime=aTime;
                    pTemp=pItem;
                }else  if(lastTime<aTime){
                    lastTime=aTime;
                    pTemp=pItem;
                }
            }
        }

        return pTemp;

    }
    /**
     * Finds the most recent switching item before now, searching earlier today and then the latest
     * item of each preceding day up to seven days back, and stamps its time field with that past
     * date.
     */
    private ClassProgTimerProgramItem getPreviousTimeToCheck(){
        if(io.programList.size()==0) return null;
        ClassProgTimerProgramItem pItem;
        Calendar cal =Calendar.getInstance();
        int dayOfWeek=cal.get(Calendar.DAY_OF_WEEK);;
        pItem=getPreviousTimeOfDay(dayOfWeek-1,cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),cal.get(Calendar.SECOND));
        if(pItem!=null){
            cal.set(Calendar.HOUR_OF_DAY,pItem.hour);
            cal.set(Calendar.MINUTE,pItem.minute);
            cal.set(Calendar.SECOND,pItem.second);
            cal.set(Calendar.MILLISECOND, 0);
            pItem.time=cal.getTimeInMillis();

        }else {// search for the previous day
            // Steps backward, wrapping from 1 to 7; seven steps reach the same weekday last week,
            // so a lone Friday 18:00 item seen on Friday at 09:00 is dated last Friday.
            for (int c = 0; (c < 7)&(pItem==null); c++) {
                dayOfWeek--;
                cal.add(Calendar.DAY_OF_WEEK,-1);
                if (dayOfWeek < 1) dayOfWeek=7;
                pItem = getLastTimeOfDay(dayOfWeek - 1);
                if(pItem!=null){
                    cal.set(Calendar.HOUR_OF_DAY,pItem.hour);
                    cal.set(Calendar.MINUTE,pItem.minute);
                    cal.set(Calendar.SECOND,pItem.second);
                    cal.set(Calendar.MILLISECOND, 0);
                    pItem.time=cal.getTimeInMillis();
                }

            }

        }
        return pItem;

    }

    /**
     * Polled by the host. When a hide pin is set, the view follows that pin: a reading equal to
     * io.disabledState_hidden hides it outside edit mode and any other value shows it.
     */
    @Override
    public void lifePulse() {
        if (io.disabledPinMode >= 0) {
            double pinValue = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disableServerID, io.unitID, io.functionID);
            // Acts only when the reading changes, so an unchanged pin does not set the visibility
            // again on every pulse.
            if (pinValue != disableddValueOld) {
                // A reading equal to this constant leaves the visibility alone, but it is still
                // stored as the last value below.
                if (pinValue != 1.65656e-10) {
                    if (pinValue == io.disabledState_hidden) isHidden = true;
                    else isHidden = false;
                    if ((isHidden) & (!ActivityMain.editMode)) {
                        this.setVisibility(View.INVISIBLE);
                    } else {
                        this.setVisibility(View.VISIBLE);
                    }
                    this.invalidate();
                }
                disableddValueOld = pinValue;
            }

        }

    }

    /**
     * On connect the refresh schedule restarts and the next item is recomputed. The event of the
     * most recent past item is then sent at once, unless the program is cancelled, so the output
     * matches the schedule without waiting for the next switching time. A buttonValueOld of -1
     * differs from both event values 0 and 1.
     */
    @Override
    public void onConnect() {
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        nextRefreshTime=0;
        timeOld = 0;
        buttonValueOld = -1;
        // The previous item is found first and the next item last on purpose: both searches write
        // into the items' time fields, and with a single item they return the same object, so the
        // future stamp written last is the one getTimeEvent and drawTime see.
        ClassProgTimerProgramItem pItem=getPreviousTimeToCheck();
        nextTimeToCheckClassItem=getNextTimeToCheck();
        if(pItem!=null){
            buttonValue=pItem.event;
            // A negative pin sends nothing; a cancelled program still updates buttonValue but
            // sends no command.
            if((io.pin>=0)&(io.isCancel==0)) {
                sendCommand();
                invalidate();
            }
        }

    }

    /**
     * A serverID of 0 matches every server; otherwise only a disconnect of this widget's own
     * server resets it.
     */
    @Override
    public void onDisconnect(int serverID) {
        if ((serverID == 0) || serverID == io.serverID) {
            buttonValueOld = 0;
            this.invalidate();
            isHidden = false;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field stops the tick: the run already posted still happens once, finds
        // timeSec null and does not post itself again.
        timeSec = null;
    }
    @Override
    public void onDelete() {
        controller.deleteProgTimer(io.ID);
        RelativeLayout parentRelative = (RelativeLayout) this.getParent();
        parentRelative.removeView(this);
        // Stopping the tick as in onDestroy, after the database row and the view are gone.
        timeSec = null;
    }

    @Override
    public int getType() {
        return 10000;
    }
    /**
     * Builds the read command that getInfoCommandList hands out; pin modes 1010 and 1011 get none,
     * so the list stays empty for them.
     */
    private void initInfoCommandList(){
        infoCommandList.clear();

        if(!((io.pinMode==1010)|(io.pinMode==1011))){
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
        }
    }

    /**
     * Returns the read commands for this widget's server when its refresh is due, else null.
     * Example: refreshTime 5000 and time 10000 give the list and set nextRefreshTime to 15000; a
     * call at 12000 returns null and one at 15001 returns the list again.
     */
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long time) {
        if(serverID!=io.serverID) return null;
        if(widgetRefreshTime==-1000) return null;
        if(time>nextRefreshTime){
            nextRefreshTime=time+widgetRefreshTime;//schedule the next refresh
            if (widgetRefreshTime==-2000) widgetRefreshTime=-1000;//do this once, then set as non refreshable
            return infoCommandList;
        }
        return null;

    }

    /**
     * Detaches the widget from a server being removed. With state 0 the widget stays with serverID
     * -1 and false is returned; any other state deletes its database row and view and returns
     * true.
     */
    @Override
    public boolean clearServer(int serverID,int state) {
        if (serverID == io.serverID) {
            io.serverID = -1;
            controller.clearProgTimerServerID(io.ID);
            if (state == 0) {
                controller.clearProgTimerServerID(io.ID);
                return false;
            } else {
                controller.deleteProgTimer(io.ID);
                this.onDelete();
                return true;
            }
        }else return false;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }


    /**
     * Program timer definition dialog
     */
    public void showProgramDialog() {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_timer_program);
        final ImageView IV_add = (ImageView) dialog.findViewById(R.id.IV_add);
        final ImageView IV_unlock = (ImageView) dialog.findViewById(R.id.IV_unlock);
        final ImageView IV_delAll = (ImageView) dialog.findViewById(R.id.IV_delAll);
        final ListView LV_list= (ListView) dialog.findViewById(R.id.LV_list);
        final CheckBox CB_cancelProgram = (CheckBox) dialog.findViewById(R.id.CB_cancelProgram);
        final Spinner SP_days = (Spinner) dialog.findViewById(R.id.SP_days);


        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // io.type 0 hides the weekday filter, and in the item dialog the day buttons are disabled
        // too.
        if(io.type==0) SP_days.setVisibility(View.GONE);

        // Spinner position 0 is the "all days" entry, so positions 1 to 7 map to day indices 0 to
        // 6.
        String [] daysArray=res.getStringArray(R.array.days);
        ArrayList<String> daysList =new ArrayList<String>();
        daysList.add(res.getString(R.string.prog_all_days));
        for(String day:daysArray){
            daysList.add(day);
        }

        ListAdapterText daysAdapter=new ListAdapterText(context_,daysList);
        SP_days.setAdapter(daysAdapter);

        SP_days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Each selection builds a fresh adapter: the whole list for position 0, else a
                // filtered copy.
                LV_list.setAdapter(getProgramAdapter(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        if(io.isCancel==1){
            CB_cancelProgram.setChecked(true);
        }else{
            CB_cancelProgram.setChecked(false);
        }
        // The cancel state is saved and redrawn right away; while io.isCancel is 1 the tick sends
        // nothing and drawTime shows placeholders.
        CB_cancelProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_cancelProgram.isChecked()) {
                    io.isCancel = 1;
                } else {
                    io.isCancel = 0;
                }
                controller.updateCancelStateProgTimer(io.ID, io.isCancel);
                invalidate();
            }
        });

        LV_list.setAdapter(getProgramAdapter(0));
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(lockProgram) {
                    PublicVoids.showToast(context_, res.getString(R.string.prog_unlock_intro));
                    return;
                }
                // The row position counts within the filtered list, so it is turned into an index
                // in io.programList together with the spinner position before editing.
                showDialogProgramItem(LV_list,ClassProgTimerProgramItem.getProgramIndex(io.programList,SP_days.getSelectedItemPosition(),position),SP_days);
            }
        });

        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index -1 opens the editor for a new item.
                showDialogProgramItem(LV_list,-1,SP_days);
            }
        });


        View.OnClickListener unlockListener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A password level above 0 asks for the code first; the edit controls appear only
                // in the correct-code callback.
                if (io.passwordLevel > 0) {

                    ClassEnterPassword classEnterPassword = new ClassEnterPassword(context_, controller, io.passwordLevel, true, new ClassEnterPassword.PasswordCallbackInterface() {
                        @Override
                        public void onCorrectCode(String password) {
                            IV_unlock.setVisibility(View.INVISIBLE);
                            IV_add.setVisibility(View.VISIBLE);
                            IV_delAll.setVisibility(View.VISIBLE);
                            lockProgram=false;
                            CB_cancelProgram.setVisibility(View.VISIBLE);

                        }
                    });
                    classEnterPassword.show();
                } else {
                    IV_unlock.setVisibility(View.INVISIBLE);
                    IV_add.setVisibility(View.VISIBLE);
                    IV_delAll.setVisibility(View.VISIBLE);
                    lockProgram=false;
                    CB_cancelProgram.setVisibility(View.VISIBLE);

                }
            }
        };
        IV_unlock.setOnClickListener(unlockListener);

        IV_delAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(io.programList.size()==0) return;
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(res.getString( R.string.prog_time_delete_all_program));

                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is cleared in place and saved empty; getNextTimeToCheck then
                        // returns null, so the widget shows the placeholders.
                        io.programList.clear();
                        ((BaseAdapter) LV_list.getAdapter()).notifyDataSetChanged();

                        controller.updateProgTimerProgram(io.ID,io.programList);
                        nextTimeToCheckClassItem=getNextTimeToCheck();
                        dialog_yes_no.dismiss();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();

            }
        });

        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Redraws the widget so that a changed cancel state or program shows once the
                // dialog closes.
                invalidate();
                dialog.dismiss();

            }
        });
        dialog.show();
    }
    /**
     * Edits one program item in its own dialog; index -1 creates a new item. The work happens on
     * programItemHolder, and only OK writes it into io.programList, sorts, saves and recomputes
     * the next item.
     */
    private void showDialogProgramItem(final ListView itemsListView,final int index,final Spinner dSpinner){
        ClassProgTimerProgramItem programItemTemp=null;
        if (index==-1){// for a new program item
            if(lastProgramHour==-1){
                Calendar cal = Calendar.getInstance();
                lastProgramHour = cal.get(Calendar.HOUR_OF_DAY);
                lastProgramHour = cal.get(Calendar.MINUTE);
                lastProgramHour = cal.get(Calendar.SECOND);
            }
            // New items default to every day; when a weekday is chosen in the spinner, only that
            // day is set, so position 3 leaves only days[2] at 1.
            int [] d={1,1,1,1,1,1,1};
            int k=dSpinner.getSelectedItemPosition();
            if((k>0)&(k<8)){
                k--;
                for(int i=0;i<7;i++){
                    if(i==k) d[i]=1;
                    else d[i]=0;

                }
            }

            // New items start with event 0 and the last saved time.
            programItemTemp=new ClassProgTimerProgramItem(lastProgramHour,lastProgramMinute,lastProgramSecond,0,d);

        }else {// for an existing item, edit a copy of the item from the program list
            if(index<io.programList.size()) {
                ClassProgTimerProgramItem temp = io.programList.get(index);
                // Builds a new item from the listed item's fields, and OK copies the result back
                // into the listed item.
                programItemTemp = new ClassProgTimerProgramItem(temp.hour,temp.minute,temp.second,temp.event,temp.days);

            }else{
                PublicVoids.showToast(context_,"Error");
            }
        }
        final ClassProgTimerProgramItem programItemHolder=programItemTemp;


        final Dialog dialogItem = new Dialog(context_);
        dialogItem.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogItem.setContentView(R.layout.dialog_timer_program_item);
        dialogItem.setCanceledOnTouchOutside(false);
        final ImageView IV_OK=(ImageView)dialogItem.findViewById(R.id.IV_OK) ;
        final ImageView IV_del=(ImageView)dialogItem.findViewById(R.id.IV_del) ;
        final TextView TV_time=(TextView)dialogItem.findViewById(R.id.TV_time) ;
        final TextView TV_off=(TextView)dialogItem.findViewById(R.id.TV_off) ;
        final TextView TV_on=(TextView)dialogItem.findViewById(R.id.TV_on) ;
        final TextView TV_week_day_1=(TextView)dialogItem.findViewById(R.id.TV_week_day_1) ;
        final TextView TV_week_day_2=(TextView)dialogItem.findViewById(R.id.TV_week_day_2) ;
        final TextView TV_week_day_3=(TextView)dialogItem.findViewById(R.id.TV_week_day_3) ;
        final TextView TV_week_day_4=(TextView)dialogItem.findViewById(R.id.TV_week_day_4) ;
        final TextView TV_week_day_5=(TextView)dialogItem.findViewById(R.id.TV_week_day_5) ;
        final TextView TV_week_day_6=(TextView)dialogItem.findViewById(R.id.TV_week_day_6) ;
        final TextView TV_week_day_7=(TextView)dialogItem.findViewById(R.id.TV_week_day_7) ;
        if(io.type==0){
            TV_week_day_1.setEnabled(false);
            TV_week_day_2.setEnabled(false);
            TV_week_day_3.setEnabled(false);
            TV_week_day_4.setEnabled(false);
            TV_week_day_5.setEnabled(false);
            TV_week_day_6.setEnabled(false);
            TV_week_day_7.setEnabled(false);
        }



        // The delete button appears only when an existing item is open.
        if(index!=-1) IV_del.setVisibility(View.VISIBLE);

        // Shown as zero-padded HH:mm:ss, for example 7, 5, 0 as 07:05:00.
        TV_time.setText(String.format("%02d", programItemHolder.hour)+":"+String.format("%02d", programItemHolder.minute)+":"+String.format("%02d", programItemHolder.second));
        // Event 0 highlights OFF and any other value highlights ON.
        if(programItemHolder.event==0){
            TV_on.setBackgroundResource(R.drawable.border_background_disable);
            TV_off.setBackgroundResource(R.drawable.border_background_enable);
        }else{
            TV_on.setBackgroundResource(R.drawable.border_background_enable);
            TV_off.setBackgroundResource(R.drawable.border_background_disable);
        }

        if(programItemHolder.days[0]==0) TV_week_day_1.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_1.setBackgroundResource(R.drawable.border_background_enable);

        if(programItemHolder.days[1]==0) TV_week_day_2.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_2.setBackgroundResource(R.drawable.border_background_enable);

        if(programItemHolder.days[2]==0) TV_week_day_3.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_3.setBackgroundResource(R.drawable.border_background_enable);

        if(programItemHolder.days[3]==0) TV_week_day_4.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_4.setBackgroundResource(R.drawable.border_background_enable);

        if(programItemHolder.days[4]==0) TV_week_day_5.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_5.setBackgroundResource(R.drawable.border_background_enable);

        if(programItemHolder.days[5]==0) TV_week_day_6.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_6.setBackgroundResource(R.drawable.border_background_enable);

        if(programItemHolder.days[6]==0) TV_week_day_7.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_7.setBackgroundResource(R.drawable.border_background_enable);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_time.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_on.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_off.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_4.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_5.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_6.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_7.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes hour, minute and second into the holder and refreshes the
                // label; nothing is saved until OK.
                MyTimePickerDialog.OnTimeSetListener mTimeSetListener =new MyTimePickerDialog.OnTimeSetListener () {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                        programItemHolder.hour=hourOfDay;
                        programItemHolder.minute=minute;
                        programItemHolder.second=seconds;
                        TV_time.setText(String.format("%02d", programItemHolder.hour)+":"+String.format("%02d", programItemHolder.minute)+":"+String.format("%02d", programItemHolder.second));
                    }
                } ;
                MyTimePickerDialog mTimePicker = new MyTimePickerDialog(context_, mTimeSetListener, programItemHolder.hour, programItemHolder.minute, programItemHolder.second,true);
                mTimePicker.show();
            }
        });
        TV_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                programItemHolder.event=0;
                TV_on.setBackgroundResource(R.drawable.border_background_disable);
                TV_off.setBackgroundResource(R.drawable.border_background_enable);
            }
        });
        TV_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                programItemHolder.event=1;
                TV_on.setBackgroundResource(R.drawable.border_background_enable);
                TV_off.setBackgroundResource(R.drawable.border_background_disable);
            }
        });
        // One listener serves all seven day buttons: it flips days[i] between 0 and 1 for the
        // tapped button and sets the matching background.
        View.OnClickListener daysOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.TV_week_day_1:
                        if(programItemHolder.days[0]==1) programItemHolder.days[0]=0;
                        else programItemHolder.days[0]=1;
                        if(programItemHolder.days[0]==0) TV_week_day_1.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_1.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_2:
                        if(programItemHolder.days[1]==1) programItemHolder.days[1]=0;
                        else programItemHolder.days[1]=1;
                        if(programItemHolder.days[1]==0) TV_week_day_2.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_2.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case  R.id.TV_week_day_3:
                        if(programItemHolder.days[2]==1) programItemHolder.days[2]=0;
                        else programItemHolder.days[2]=1;
                        if(programItemHolder.days[2]==0) TV_week_day_3.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_3.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case     R.id.TV_week_day_4:
                        if(programItemHolder.days[3]==1) programItemHolder.days[3]=0;
                        else programItemHolder.days[3]=1;
                        if(programItemHolder.days[3]==0) TV_week_day_4.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_4.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case   R.id.TV_week_day_5:
                        if(programItemHolder.days[4]==1) programItemHolder.days[4]=0;
                        else programItemHolder.days[4]=1;
                        if(programItemHolder.days[4]==0) TV_week_day_5.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_5.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_6:
                        if(programItemHolder.days[5]==1) programItemHolder.days[5]=0;
                        else programItemHolder.days[5]=1;
                        if(programItemHolder.days[5]==0) TV_week_day_6.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_6.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_7:
                        if(programItemHolder.days[6]==1) programItemHolder.days[6]=0;
                        else programItemHolder.days[6]=1;
                        if(programItemHolder.days[6]==0) TV_week_day_7.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_7.setBackgroundResource(R.drawable.border_background_enable);
                        break;

                }
            }
        };

        TV_week_day_1.setOnClickListener(daysOnClickListener);
        TV_week_day_2.setOnClickListener(daysOnClickListener);
        TV_week_day_3.setOnClickListener(daysOnClickListener);
        TV_week_day_4.setOnClickListener(daysOnClickListener);
        TV_week_day_5.setOnClickListener(daysOnClickListener);
        TV_week_day_6.setOnClickListener(daysOnClickListener);
        TV_week_day_7.setOnClickListener(daysOnClickListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one day must be enabled, or the item could never fire.
                boolean isDayEnable=false;
                for(int i=0;i<7;i++){
                    if(programItemHolder.days[i]==1) isDayEnable=true;
                }
                if(!isDayEnable){
                    PublicVoids.showInfoDialog(context_,res.getString(R.string.prog_no_day));
                }else if(index==-1){
                    // Two items clash when they share hour, minute and second and at least one
                    // enabled day; 07:00 Mon–Fri beside a new 07:00 Sat-only is allowed, while
                    // 07:00 Fri+Sat is refused.
                    boolean isTimeInList=false;
                    for(int i=0;i<io.programList.size();i++){
                        ClassProgTimerProgramItem listPointer=io.programList.get(i);
                        if((programItemHolder.hour==listPointer.hour) &(programItemHolder.minute==listPointer.minute)&(programItemHolder.second==listPointer.second)){
                            for(int k=0;k<7;k++){
                                if((programItemHolder.days[k]==1)&(listPointer.days[k]==1)) isTimeInList=true;
                            }
                        }

                    }
                    if(isTimeInList){
                        PublicVoids.showInfoDialog(context_,res.getString(R.string.prog_time_exist));
                    }else{
                        io.programList.add(programItemHolder);
                        lastProgramHour=programItemHolder.hour;
                        lastProgramMinute=programItemHolder.minute;
                        lastProgramSecond=programItemHolder.second;


                        // The list is kept sorted by time of day, which is the order the program
                        // adapter shows it in.
                        Collections.sort(io.programList, programitemComparator);
                        controller.updateProgTimerProgram(io.ID,io.programList);
                        // Keeps the spinner on its weekday if the saved item is enabled on it,
                        // else falls back to position 0, the full list, so the new item is
                        // visible.
                        int d=dSpinner.getSelectedItemPosition();
                        if(d>0){
                            if(programItemHolder.days[d-1]!=1) d=0;
                        }
                        dSpinner.setSelection(d);
                        itemsListView.setAdapter(getProgramAdapter(d));
                        ((BaseAdapter) itemsListView.getAdapter()).notifyDataSetChanged();
                        dialogItem.dismiss();
                        // The next item is recomputed after the list changes, since the new item
                        // may switch sooner.
                        nextTimeToCheckClassItem=getNextTimeToCheck();


                    }

                }else{
                    // The edited item is left out of its own clash check so that saving without
                    // changing the time is allowed.
                    boolean isTimeInList=false;
                    for(int i=0;i<io.programList.size();i++){
                        if(i!=index) {
                            ClassProgTimerProgramItem listPointer = io.programList.get(i);
                            if ((programItemHolder.hour == listPointer.hour) & (programItemHolder.minute == listPointer.minute) & (programItemHolder.second == listPointer.second)) {
                                for (int k = 0; k < 7; k++) {
                                    if ((programItemHolder.days[k] == 1) & (listPointer.days[k] == 1)) isTimeInList = true;
                                }
                            }
                        }

                    }
                    if(isTimeInList){
                        PublicVoids.showInfoDialog(context_,res.getString(R.string.prog_time_exist));
                    }else{
                        // The listed object is updated in place, so any other reference to it,
                        // such as nextTimeToCheckClassItem, sees the new values until the next
                        // item is recomputed below.
                        ClassProgTimerProgramItem listClass = io.programList.get(index);
                        listClass.days = programItemHolder.days;
                        listClass.hour = programItemHolder.hour;
                        listClass.minute = programItemHolder.minute;
                        listClass.second = programItemHolder.second;
                        listClass.event = programItemHolder.event;
                        lastProgramHour = listClass.hour;
                        lastProgramMinute = listClass.minute;
                        lastProgramSecond = listClass.second;
                        Collections.sort(io.programList, programitemComparator);
                        controller.updateProgTimerProgram(io.ID, io.programList);
                        ((BaseAdapter) itemsListView.getAdapter()).notifyDataSetChanged();
                        dialogItem.dismiss();
                        nextTimeToCheckClassItem=getNextTimeToCheck();
                        invalidate();
                    }
                }

            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(String.format("%02d", programItemHolder.hour)+":"+String.format("%02d", programItemHolder.minute)+":"+String.format("%02d", programItemHolder.second)+"\n"+res.getString(R.string.prog_time_delete));

                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is checked against the current list size before removing.
                        if((index>=0)&(index<io.programList.size())) {
                            io.programList.remove(index);
                            controller.updateProgTimerProgram(io.ID, io.programList);
                            // The same spinner fallback as after an add: stay on the weekday if
                            // the removed item had it, else show all.
                            int d=dSpinner.getSelectedItemPosition();
                            if(d>0){
                                if(programItemHolder.days[d-1]!=1) d=0;
                            }
                            dSpinner.setSelection(d);
                            itemsListView.setAdapter(getProgramAdapter(d));
                            ((BaseAdapter) itemsListView.getAdapter()).notifyDataSetChanged();
                            nextTimeToCheckClassItem=getNextTimeToCheck();
                            invalidate();

                        }
                        dialog_yes_no.dismiss();
                        dialogItem.dismiss();


                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });
        final ImageView IV_back = (ImageView) dialogItem.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogItem.dismiss();
            }
        });

        dialogItem.show();
    }

    /**
     * Day 0 gives an adapter over io.programList itself; days 1 to 7 give a new list with only the
     * items whose days[day-1] is 1.
     */
    private ListAdapterTimerprogram getProgramAdapter(int day){
        ListAdapterTimerprogram programAdapter;

        if(day==0){
            programAdapter = new ListAdapterTimerprogram(context_, io.programList);
            return programAdapter;

        }else{
            ArrayList<ClassProgTimerProgramItem> dayProgramList= new ArrayList<ClassProgTimerProgramItem>();
            for(int i=0;i<io.programList.size();i++){
                ClassProgTimerProgramItem aItem= io.programList.get(i);
                if(aItem.days[day-1]==1) dayProgramList.add(aItem);
            }
            programAdapter = new ListAdapterTimerprogram(context_, dayProgramList);
            return programAdapter;
        }



    }
    /**
     * Orders items by hour, then minute, then second; the days are ignored, so items at the same
     * time on different days compare as equal.
     */
    public static Comparator<ClassProgTimerProgramItem> programitemComparator = new Comparator<ClassProgTimerProgramItem>() {
        @Override
        public int compare(ClassProgTimerProgramItem p0, ClassProgTimerProgramItem p1) {
            if(p0.hour>p1.hour) return 1;
            if(p0.hour<p1.hour) return -1;
            if(p0.minute>p1.minute) return 1;
            if(p0.minute<p1.minute) return -1;
            if(p0.second>p1.second) return 1;
            if(p0.second<p1.second) return -1;
            return 0;
        }
    };
    /**
     * Runs once a second while the widget's server exists: asks getTimeEvent for a due event,
     * stores it, advances to the next item and sends the value unless the pin is negative or the
     * program is cancelled.
     */
    public Runnable timeSec= new Runnable() {
        @Override
        public void run() {

            if(ActivityMain.getServerByID(io.serverID)!=null){
                int eventValue=getTimeEvent(); // get new value
                if(eventValue!=-1)
                {
                    buttonValue=eventValue;
                    // Advancing right after a hit stops getTimeEvent from returning the same event
                    // on the next tick; it happens even when the program is cancelled, so the
                    // schedule keeps moving.
                    nextTimeToCheckClassItem=getNextTimeToCheck();
                    if((io.pin>=0)&(io.isCancel==0)){
                        sendCommand();
                        invalidate();
                    }

                }

            }
            // Posting again only while the field is set is how onDestroy and onDelete stop the
            // loop.
            if( timeSec != null) {
                Handler h = new Handler();
                h.postDelayed(timeSec, 1000);
            }

        }
    };

    /**
     * Copies this widget's io into another panel, moving its server ids from replacedServerID to
     * newServerID, saves the copy and returns a new view for it, or null when the insert or the
     * clone fails.
     */
    @Override
    public View cloneOfWidget(ClassDatabase db,int panelID,int newServerID,int replacedServerID) {
        try {
            ClassComponentProgTimer newIO;
            newIO = (ClassComponentProgTimer) io.clone();

            newIO.panelID=panelID;//set the panel id in which this clone will belong
            // Ids are changed only when both are positive and differ, for example replaced 2 and
            // new 5 turn serverID 2 and disableServerID 2 into 5.
            if((newServerID!=replacedServerID)&(newServerID>0)&(replacedServerID>0)){
                if(newIO.serverID==replacedServerID) newIO.serverID=newServerID;
                if(newIO.disableServerID==replacedServerID) newIO.disableServerID=newServerID;
            }

            long id= db.insertProgTimerComponent(newIO);
            // A positive row id means the insert worked, and it becomes the copy's ID so that
            // later updates reach that row.
            if(id>0){
                newIO.ID=(int) id;
                CustomView_progTimer newCustomView=new CustomView_progTimer(context_,newIO);
                return newCustomView;
            }else return null;

        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        // Writes io as a new row; io.ID is left as it was.
        db.insertProgTimerComponent(io);
    }

    @Override
    public void setViewOrder(int viewOrder,ClassDatabase db) {
        // The new order is kept in io and saved at once, so getViewOrder and the database agree.
        io.viewOrder = viewOrder;
        db.updateProgTimerComponent_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        // Opens the same settings dialog as a short tap in edit mode.
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogProgTimer_setting(this);
    }


}
