/*
 * Draws a rotary regulator widget: a background image with a knob bitmap rotated in proportion to
 * a value between the configured start and end values, plus optional inactive and active arcs.
 * setSettings builds the scaled bitmaps, geometry and paints from the component record io, and
 * onDraw reads that shared state on every frame. Outside edit mode, dragging the knob turns finger
 * angle changes into value changes, which are sent to the server or to memory under a timed
 * throttle; lifePulse pulls server values back in, except while a drag is active. In edit mode,
 * touches move the widget on a grid and open its settings. The remaining overrides persist, clone,
 * poll and delete the record through ClassDatabase.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_custom_regulator extends CustomView_base implements View.OnClickListener{
    /**
     * Edit-mode touches whose time from down to up is below this many milliseconds open the
     * settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    public ClassComponentCustomRegulator io;
    /**
     * Current value in the configured units; onDraw clamps it to startValue..endValue before
     * drawing, and lifePulse compares incoming pin readings against it.
     */
    private double analogValue =0,analogValueOld=-1;
    private Context context_;
    //bitmap
    private  Bitmap bmpBorder,bmpButton,bmpBackground;
    private  Bitmap bitmap_no_server;

    //*************************************************************************
    //Move values
    Rect valueArea,valueArea2;
    boolean drawFrame=false;
    int servertype=0;
    /**
     * Minimum milliseconds between commands sent while the knob is being dragged.
     */
    int moveDelay =100;
    private float x0, y0;
    Paint paint,paintFrame,paintLaser,paintLaserDeactive;
    RectF laserRect;
    Canvas canvas2;
    /**
     * Set from a touch-down on the knob until 200 ms after touch-up; while it is set, lifePulse
     * ignores server readings so they cannot pull the knob back mid-drag.
     */
    private boolean moveMaster =false;
    /**
     * Pixel size of the scaled knob bitmap; together with x_master and y_master it forms the box
     * that a touch-down must land in to start a drag.
     */
    private float dx_master =0f;
    private  float dy_master =0f;
    private int  DX,DY;
    private float x_master =0f;
    private float y_master =0f;
    float centerX,centerY;
    /**
     * End value minus start value, so a drag of rotationAngle radians covers the whole range.
     */
    private double valueRange=255d;
    String symbolText ="";
    ClassDatabase controller;
    boolean isDisabled=false,drawLaser=true;
    /**
     * startAngle and instumentAngle are in degrees for drawing; rotationAngle holds instumentAngle
     * in radians for the drag math.
     */
    float startAngle=0,instumentAngle=240f,rotationAngle=4.186f;
    private float dX;
    private float dY;
    double disabledValueOld =0;
    ArrayList<ClassCommandMini> infoCommandList =new ArrayList<ClassCommandMini>();
    /**
     * Polling interval used by getInfoCommandList; -2000 polls once and then becomes -1000, which
     * stops polling until onConnect restores it.
     */
    long widgetRefreshTime=0;
    long nextRefreshTime=0;
    boolean continousRotation=false;
    boolean clickDown=false;
    long startClickTime=0;

    //**********************************************************************************************************
    public CustomView_custom_regulator(Context context, AttributeSet attrs, final ClassComponentAnalogOutput io_) {
        super(context, attrs);
        super.setClickable(true);
        this.setOnClickListener(this);
        setX((float) io.x);
        setY((float) io.y);
    }
/****** creator ********************************************************************************************/
    public CustomView_custom_regulator(Context context,ClassComponentCustomRegulator io_) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        this.context_=context;
        this.controller = new ClassDatabase(context_);
        this.io =io_;
        setX((float) io_.x);
        setY((float) io_.y);
        bitmap_no_server= BitmapFactory.decodeResource(context_.getResources(), R.drawable.icon_server_error);
        this.valueArea=new Rect();
        this.valueArea2=new Rect();
        setSettings();
    }
//********************************************************************************************************************************
    @Override
    public void setSettings(){
        setX((float) io.x);
        setY((float) io.y);
        Resources res = getResources();
        this.servertype=controller.getServerType(io.serverID);
        valueRange=io.endValue-io.startValue;
        Integer[] backgroundImages;
        Integer[] buttonImages;
        // basicMode 1 selects the basic image tables for both the knob and the background.
        if (io.basicMode== 1){
            buttonImages=ClassImages.regulatorButtonBasic;
            backgroundImages=ClassImages.regulatorBackgroundBasic;
        }else{
            buttonImages=ClassImages.regulatorButton;
            backgroundImages=ClassImages.regulatorBackground;
        }
        //background
        io.backgroundBmp =null;
        if (io.imagesDefaultID!=ClassSelectorImageWithLoadder.CUSTOM_IMAGE){ //predefined image
            int defID=io.imagesDefaultID;
            // An out-of-range default index falls back to 0, and index 0 outside basic mode uses
            // the clear frame resource instead of the table entry; an out-of-memory decode leaves
            // the bitmap null, and later steps skip a null bitmap.
            if (defID<0 || defID>=backgroundImages.length) defID=0;
            boolean clear= (defID==0);
            try {
                if (clear & io.basicMode== 0)
                    io.backgroundBmp= BitmapFactory.decodeResource(res, R.drawable.volume_frame_clear);
                else
                    io.backgroundBmp =BitmapFactory.decodeResource(res, backgroundImages[defID]);
            }catch (OutOfMemoryError e){
            }
        }else{
            io.backgroundBmp =controller.getBitmap(io.imagesID);
        }
        bmpBorder = io.backgroundBmp;

        //needle
        io.buttonBmp =null;
        if (io.imagesDeedleDefaultID!=ClassSelectorImageWithLoadder.CUSTOM_IMAGE){ //predefined image
            int defID=io.imagesDeedleDefaultID;
            if (defID<0 || defID>=buttonImages.length) defID=0;
            try {
                io.buttonBmp =BitmapFactory.decodeResource(res, buttonImages[defID]);
            }catch (OutOfMemoryError e){
            }
        }else{
            io.buttonBmp =controller.getBitmap(io.imagesNeedleID);
        }
        bmpButton = io.buttonBmp;

        //set dimensions
        DX =io.sizeX;
        DY =io.sizeY;
        // DY follows the background's aspect ratio: with sizeX 200 and an image 400 wide and 300
        // tall, the ratio is 0.75 and DY becomes 150; sizeY is used only when there is no
        // background.
        if (bmpBorder !=null){
            int bmpY=bmpBorder.getWidth();
            int bmpX=bmpBorder.getHeight();
            float ratio=(float) bmpX/(float)bmpY;
            if (bmpY>0 & bmpX>0)  DY =(int) (DX *ratio);
        }
        if (DX <2) DX =2;
        if (DY <2) DY =2;
        if (bmpBorder !=null){ //resize to fit
            try{
                bmpBorder = Bitmap.createScaledBitmap(bmpBorder, DX, DY, false);
            }catch (OutOfMemoryError e){
                bmpBorder =null;
            }
        }
        int viewDX= DX;
        int viewDY= DY;
        // The layout can be larger than the drawn DX by DY area, which stays at the top-left of
        // the view.
        if (viewDX<ActivityMain.minViewDX) viewDX=ActivityMain.minViewDX;
        if (viewDY<ActivityMain.minViewDY) viewDY=ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        this.setLayoutParams(params_body);

        //button
        dx_master =(float) (io.buttonDimension* DX);
        dy_master= dx_master;
        if (bmpButton !=null){
            int bmpY=bmpButton.getWidth();
            int bmpX=bmpButton.getHeight();
            float ratio=(float) bmpX/(float)bmpY;
            if (bmpY>0 & bmpX>0) {
                dy_master=(int)( dx_master *ratio);
            }
        }
        // Places the knob box so that it is centered on (centerX*DX, centerY*DY); this is computed
        // before the minimum-size clamp below.
        x_master =(float) (io.centerX* DX)- dx_master /2;
        y_master =(float) (io.centerY* DY)-( dy_master /2);
        if ( dx_master <1)  dx_master =1;
        if ( dy_master <1)  dy_master =1;
        if (bmpButton !=null){//resize to fit
            try{
                bmpButton = Bitmap.createScaledBitmap(bmpButton, (int)dx_master, (int)dy_master, false);
            }catch (OutOfMemoryError e){
                bmpButton =null;
            }
        }

        // The knob center in pixels; onDraw translates the canvas here before rotating.
        centerX=(float)  (io.centerX*DX);
        centerY=(float)  (io.centerY*DY);
        startAngle=(float)io.startAngle;
        instumentAngle=(float)io.instumentAngle;
        rotationAngle=(float) (instumentAngle*Math.PI/180);

        //connection
        int bmpServerDX= PublicVoids.dpToPx(20);
        int bmpServerDY= PublicVoids.dpToPx(20);
        if (bmpServerDX>DX) bmpServerDX=DX;
        if (bmpServerDY>DY) bmpServerDY=DY;
        if (bmpServerDX<bmpServerDY){
            bmpServerDY=bmpServerDX;
        } else if (bmpServerDX>bmpServerDY){
            bmpServerDX=bmpServerDY;
        }
        try{
            bitmap_no_server= BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
            bitmap_no_server=Bitmap.createScaledBitmap(bitmap_no_server, bmpServerDX, bmpServerDY, false);
        }catch (OutOfMemoryError e){
            bitmap_no_server=null;
        }
        // Besides the bitmap, getbackground creates paint, paintFrame, both arc paints and
        // laserRect, all of which onDraw uses.
        try{
            bmpBackground=getbackground();
        }catch (OutOfMemoryError e){
            bmpBackground= ActivityMain.bitmapOutOfMemory;
        }
        // initialise values
        if (io.symbol.length()>0) symbolText=io.symbol;
        else symbolText="";
        initInfoCommandList();
        this.widgetRefreshTime=io.refreshTime;
        // Edit mode always shows the widget, even when the inherited isHidden flag is set.
        if (isHidden & (!ActivityMain.editMode)){
            setVisibility(View.INVISIBLE);
        }else {
            setVisibility(View.VISIBLE);
        }
        // Wraparound dragging applies only when continuousRotation is 1 and the instrument spans
        // exactly 360 degrees.
        if (io.continuousRotation==1 & io.instumentAngle==360) continousRotation=true;
        else continousRotation=false;
    }//end of setsettings

    /**
     * Returns a DX by DY ARGB bitmap with the scaled border drawn at the origin, and as a side
     * effect rebuilds all paints and the arc rectangle. The rectangle is centered at the origin
     * with radius lineRadius*dx_master, because onDraw translates to the knob center before
     * drawing arcs. If lineRadius or lineWidth is not positive, drawLaser turns off and laserRect
     * keeps its previous value.
     */
    public android.graphics.Bitmap  getbackground(){
        android.graphics.Bitmap  overlay = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        paintFrame =new Paint();
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setColor(Color.parseColor("#FFFFFF"));

        paintLaserDeactive=new Paint();
        paintLaserDeactive.setStyle(Paint.Style.STROKE);
        paintLaserDeactive.setAntiAlias(true);
        paintLaserDeactive.setColor(io.routeColorDeactive);
        paintLaser=new Paint();
        paintLaser.setStyle(Paint.Style.STROKE);
        paintLaser.setAntiAlias(true);
        paintLaser.setColor(io.routeColorActive);
        if (io.lineRadius>0 & io.lineWidth>0){
            laserRect=new RectF();
            float radius=(float)(io.lineRadius * dx_master);
            laserRect.set(-radius,-radius,radius,radius);
            float lineWidth=(float)(io.lineWidth * dx_master);
            paintLaser.setStrokeWidth(lineWidth);
            paintLaserDeactive.setStrokeWidth(lineWidth);
            drawLaser=true;
        }else{
            drawLaser=false;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        Canvas canvas = new Canvas(overlay);
        if (bmpBorder !=null) canvas.drawBitmap(bmpBorder, 0, 0, paintFrame);
        canvas.translate(centerX,centerY);

        return overlay;
    }

    //**********************************************************************************************************

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(bmpBackground, 0, 0, null);
        canvas.translate(0, 0);

        try {
            // Clamping here keeps the rotation ratio within 0..1 even if the value arrived out of
            // range.
            if (analogValue < io.startValue) analogValue = io.startValue;
            else if (analogValue > io.endValue) analogValue = io.endValue;
            canvas.translate(centerX, centerY);
            // save comes after the move to the center, so restore removes only the rotation, and
            // the arcs and icon below are drawn unrotated around the center.
            canvas.save();
            // The ratio is 0 at startValue and 1 at endValue; with a range of 0..255, a value of
            // 127.5 and instumentAngle 240, the knob turns to startAngle plus 120 degrees.
            double ratio = ((analogValue - io. startValue) / (io. endValue - io.startValue));
            float valueRotation =(float) (instumentAngle*ratio);
            canvas.rotate(startAngle+valueRotation);
            if (bmpButton !=null)   canvas.drawBitmap(bmpButton, -bmpButton.getWidth() / 2,-bmpButton.getHeight()/2, null);

            canvas.restore();
            // drawArc measures 0 degrees at three o'clock and runs clockwise, so +270 starts both
            // arcs at twelve o'clock shifted by startAngle; the inactive arc spans the whole
            // instrument, and the active arc is drawn over it up to the current value.
            if (drawLaser)   canvas.drawArc(laserRect,startAngle+270 ,instumentAngle,false,paintLaserDeactive);
            if (drawLaser)    canvas.drawArc(laserRect,startAngle+270 ,valueRotation,false,paintLaser);

            // The canvas is still translated, so the error icon's top-left corner sits at the knob
            // center.
            if (io.serverID < 1) {
                canvas.drawBitmap(bitmap_no_server, 0, 0, paint);
            }


            if (ActivityMain.editMode) {
                // Moves back to the view origin so the frame outlines the whole view; red marks
                // the view whose index in its parent equals ActivityMain.selectedView.
                canvas.translate(-centerX, -centerY);
                int index = ((RelativeLayout)this.getParent()).indexOfChild(this);
                if (ActivityMain.selectedView == index) {
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                } else {
                    paintFrame.setColor(Color.parseColor("#FFFFFF"));
                }
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
            }
        }catch (Exception e){}

    }
    /**
     * In edit mode every event is consumed to move or configure the widget; otherwise only a drag
     * that begins on the knob is handled, and all other events go to the superclass.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    this.x0 = event.getX();
                    this.y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long click_duration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Moving starts only after startMoveDelay milliseconds from touch-down, so a
                    // quick press remains a tap.
                    if (click_duration > startMoveDelay) {

                        // The new top-left is the view position plus finger travel since
                        // touch-down, rounded down to the grid: with gridSize 10, 137 becomes 130.
                        float dx = getX() + event.getX() - this.x0;
                        float dy = getY() + event.getY() - this.y0;
                        //fit to grid

                        dx = (int) (dx / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dy = (int) (dy / ActivityMain.gridSize) * ActivityMain.gridSize;

                        //avoid screen edge outside
                        if (dx < 0) dx = 0;
                        // Only the left, top and right edges are clamped; the right clamp keeps
                        // the result on the grid.
                        if ((dx + this.getWidth()) > ((View) this.getParent()).getWidth()) {
                            dx = (((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        }
                        if (dy < 0) dy = 0;
                        dX = dx;
                        dY = dy;
                        // io.x and io.y follow the finger live; the database is written only on
                        // release.
                        io.x = dX;
                        io.y = dY;
                        this.animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the panel height is recalculated and the position saved; a press
                    // shorter than MAX_CLICK_DURATION also opens the settings dialog.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateCustomRegulatorPosition(io.ID,this.getX(),this.getY());
                    long duration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (duration < MAX_CLICK_DURATION) {
                        //show settings
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogCustomRegulatorsSetting(this,io.basicMode);
                    }
                    break;
            }

            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }//end of setting mode

        // While disabled, every touch falls through to the superclass.
        if (!isDisabled){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.x0 = event.getX();
                    this.y0 = event.getY();
                    // A drag starts only when the touch-down lands inside the knob box computed in
                    // setSettings.
                    if (this.x0>=this.x_master & this.x0<=(this.x_master + this.dx_master) & this.y0>=this.y_master & this.y0<=(this.y_master + this.dy_master)){
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        float px=event.getX()-centerX;
                        float py=event.getY()-centerY;
                        // The finger angle is atan2 with y flipped to point up, then shifted by
                        // about a quarter turn (1.57), or by that plus a full turn (7.85), giving
                        // roughly 0..6.28, which grows counterclockwise and wraps directly below
                        // the center.
                        startGonia=(float) Math.atan2(-1 * py, px);
                        if (startGonia > -1.57) startGonia = (float) (startGonia + 1.57);
                        else startGonia = (float) (startGonia + 7.85);
                        moveMaster =true;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (moveMaster){
                        float px=event.getX()-centerX;
                        float py=event.getY()-centerY;
                        float difGonia;
                        float nextGonia = (float) Math.atan2(-1 * py, px);
                        if (nextGonia > -1.57) nextGonia = (float) (nextGonia + 1.57);
                        else nextGonia = (float) (nextGonia + 7.85);
                        // A positive difference means the finger turned clockwise, which raises
                        // the value.
                        difGonia=startGonia - nextGonia;

                        if (!continousRotation){
                            // A step is applied only when its sign matches the previous step, so
                            // the first step after a reversal is dropped, including the jump of
                            // about 6.28 where the angle wraps below the center; rotationDrection
                            // keeps its value between drags.
                            if ((difGonia < 0 & rotationDrection<0) || (difGonia > 0 & rotationDrection>0)){
                                // The full range maps to rotationAngle radians: with a range of
                                // 255 over 240 degrees (4.189 rad), a 0.1 rad clockwise step adds
                                // about 6.09.
                                analogValue = (float) (analogValue + (valueRange / rotationAngle) * difGonia);
                            }
                            if (analogValue < io. startValue) analogValue = io. startValue;
                            else if (analogValue > io. endValue) analogValue =io. endValue;
                        }else{
                            if ((difGonia < 0 & rotationDrection<0) || (difGonia > 0 & rotationDrection>0)){
                                analogValue = (float) (analogValue + (valueRange / rotationAngle) * difGonia);
                                // Continuous mode wraps instead of clamping: with a range of
                                // 0..100, 103 becomes 3 and -2 becomes 98.
                                if (analogValue > io.endValue) analogValue=io.startValue +(analogValue-io.endValue);
                                else if (analogValue < io. startValue) analogValue =io.endValue-(io.startValue-analogValue);
                            }
                        }
                        startGonia = nextGonia;
                        if (difGonia<0) rotationDrection=-1;
                        else rotationDrection=1;
                        invalidate();
                        // Sends at most once per moveDelay; a skipped value is posted to run after
                        // 200 ms, and removing the pending runnable on each move keeps at most one
                        // queued, so the latest value still goes out when the finger stops.
                        longClickHandler.removeCallbacks(longClickRunnable);
                        if (System.currentTimeMillis() > startClickTime + moveDelay) {
                            // moveMode 1 writes to the server while dragging; other modes update
                            // memory only until release.
                            if (io.moveMode == 1)
                                sendCommand(analogValue);
                            else
                                sendCommandToMemory(analogValue);
                            startClickTime = System.currentTimeMillis();
                        } else {
                            longClickHandler.postDelayed(longClickRunnable, 200);
                        }
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (moveMaster){
                        longClickHandler.removeCallbacks(longClickRunnable);
                        // Release always sends the final value to the server, then clears
                        // moveMaster 200 ms later.
                        sendCommand(analogValue);
                        waitToWriteValueToMemory();
                    }
                    break;
            }
        }

        return super.onTouchEvent(event);
    }
    private float rotationDrection;
    private float startGonia=0f;

    private final Handler longClickHandler = new Handler();
    public Runnable longClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (io.moveMode == 1)
                sendCommand(analogValue);
            else
                sendCommandToMemory(analogValue);
        }
    };

    /**
     * The runnable is posted to a Handler on the calling thread's looper, so lifePulse keeps
     * skipping server readings for 200 ms after release.
     */
    public void waitToWriteValueToMemory(){
        int delay=200;
        Runnable addsRunnable=new Runnable()
        {
            @Override
            public void run() {
                moveMaster =false;
            }
        };
        Handler handleExitWd = new Handler();
        handleExitWd.postDelayed(addsRunnable, delay);
    }
    //*******************************************************************************
    @Override
    public void lifePulse(){
        //refresh
        if(moveMaster) return;
        // A reading that differs from the current value replaces it, except a reading equal to
        // 1.65656E-10, which leaves the value and the drawing unchanged.
        double pinValue=ActivityMain.getPinValue(io.pinMode,io.pin, io.serverID, io.unitID, io.functionID);
        if(pinValue !=this.analogValue ){
            if(pinValue !=1.65656E-10) {
                this.analogValue =pinValue;
                invalidate();
            }
            this.analogValueOld = this.analogValue;
        }
        //disabled state
        pinValue=ActivityMain.getPinValue(io.disabledPinMode,io.disabledPin,io.disableServerID,-1,0);
        // Only changes of the disabled pin trigger work; disabled and hidden are each chosen by
        // equality with their configured value, so one reading can set both, and edit mode keeps a
        // hidden widget visible.
        if(pinValue !=disabledValueOld ){
            if(pinValue !=1.65656E-10) {
                //set state
                if (pinValue==io.disabledState_disabled)  isDisabled=true;
                else  isDisabled=false;
                if (pinValue==io.disabledState_hidden) isHidden=true;
                else isHidden=false;
                if (isHidden & (!ActivityMain.editMode)) setVisibility(View.INVISIBLE);
                else setVisibility(View.VISIBLE);
                invalidate();
            }
            this.disabledValueOld = pinValue;
        }

    }

    @Override
    public void onDelete() {
        // Deletes the record together with its image references, then detaches the view; any
        // exception is swallowed.
        try{
            controller.deleteCustomRegulator(io.ID,io.imagesID,io.imagesNeedleID);
            android.widget.RelativeLayout parentRelative=(android.widget.RelativeLayout)this.getParent();
            parentRelative.removeView(this);
        }catch (Exception e){}
    }
    //***********************************************************************************************************
    private void sendCommand(double value){
        // Rounds to io.decimal places before building the command, then records the current value
        // as the last one sent.
        value= PublicVoids.round(value,io.decimal);
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID,io.pinMode,io.pin,value, io.unitID, io.registerFormat,io.functionID));
        analogValueOld = analogValue;
    }
    /**
     * Same rounding as sendCommand, but the command goes only to the local memory copy.
     */
    private void sendCommandToMemory(double value){
        value=PublicVoids.round(value,io.decimal);
        ActivityMain.sendCommandToMemoryOnly(new ClassCommandMini(io.serverID,io.pinMode,io.pin,value,io.unitID,io.registerFormat,io.functionID));
        analogValueOld = analogValue;
    }

    @Override
    public int getType() {
        return 21000;
    }
    //*******************************************************************
    @Override
    public void onConnect() {
        // Restoring the configured refresh time lets polling start again after a connection,
        // including for widgets set to poll once.
        super.onConnect();
        analogValueOld=0d;
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        // With nextRefreshTime at 0, the next getInfoCommandList call for this server polls
        // immediately.
        nextRefreshTime=0;
    }
    //-------------------------------------------------------------
    private void initInfoCommandList(){
        infoCommandList.clear();
        // Pin modes 1010 and 1011 get no poll command and leave the list empty; any other mode
        // gets one read command built with value 1.
        if (io.pinMode!=1010 && io.pinMode!=1011) {
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat,io.functionID));
        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int deviceID, long currentTime) {
        // Returns the poll list only for this widget's server, and only once currentTime has
        // passed nextRefreshTime; refreshTime 1000 at time 5000 schedules the next poll at 6000.
        if (serverID!=io.serverID) return null;
        if (widgetRefreshTime==-1000) return null;
        if (currentTime>nextRefreshTime) {
            nextRefreshTime=currentTime+widgetRefreshTime;
            //execute function only once
            if (widgetRefreshTime==-2000) widgetRefreshTime=-1000;
            return infoCommandList;
        }
        return null;
    }
    @Override
    public boolean clearServer(int serverID,int hideStatus) {
        // Detaches the widget from the given server by setting serverID to -1 in memory and in the
        // database; hideStatus 0 keeps the widget and returns false, and any other value deletes
        // it and returns true.
        if(serverID==io.serverID) {
            io.serverID =-1;
            controller.clearCustomRegulatorServerID(io.ID);
            if (hideStatus==0){
                controller.clearCustomRegulatorServerID(io.ID);
                return false;
            }else{ //delete widget
                controller.deleteCustomRegulator(io.ID,io.imagesID,io.imagesNeedleID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertCustomRegulator(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller, int newPanelID,int newServerID,int replacedServerID) {
        try {
            // Copies the record to another panel, remapping server IDs equal to replacedServerID
            // only when both IDs are positive and differ; a view is built only after the insert
            // returns a positive row id, which becomes the clone's ID, and otherwise null is
            // returned.
            ClassComponentCustomRegulator io_new = (ClassComponentCustomRegulator) io.clone();
            io_new.panelID=newPanelID;
            if (newServerID!=replacedServerID & newServerID>0 & replacedServerID>0){
                if (io_new.serverID==replacedServerID) io_new.serverID=newServerID;  //replace serverID
                if (io_new.disableServerID==replacedServerID) io_new.disableServerID=newServerID;  //replace disableServerID
            }

            long id=controller.insertCustomRegulator(io_new);
            if (id>0){
                io_new.ID=(int)id;
                CustomView_custom_regulator view=new CustomView_custom_regulator(context_, io_new);
                return view;
            }
            return null;
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public void setViewOrder(int order, ClassDatabase controller) {
        // The order is kept in io and written to the database in the same call.
        io.viewOrder= order;
        controller.updateCustomRegulator_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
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
        // Opens the same dialog as a short tap in edit mode.
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogCustomRegulatorsSetting(this,io.basicMode);
    }

}
