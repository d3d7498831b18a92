/*
 * Shows a draggable slider on a panel, with a vertical track for type 0 and a horizontal track for
 * type 1, and sends the chosen value to a server pin or to app memory. setSettings derives every
 * size, track bound and bitmap from the io component, and onDraw maps analogValue back onto those
 * bounds. onTouchEvent either moves the widget around the panel in edit mode or turns knob drags
 * into values in run mode. lifePulse and getInfoCommandList keep the shown value and the disabled
 * or hidden state in step with server readings. The moveMaster flag keeps polled readings from
 * overriding a drag in progress.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One panel widget backed by a ClassComponentSlider record whose position, size, colors, value
 * range and server binding drive all drawing and commands.
 */
public class CustomView_slider extends CustomView_base implements View.OnClickListener  {

    /**
     * Component record that holds the settings and database ID; setters in this class write
     * position and view order back into it.
     */
    public  ClassComponentSlider io;

    /**
     * Target position of the widget during an edit-mode drag, snapped to the grid before it is
     * applied.
     */
    private float dX, dY;
    /**
     * Touch-down coordinates in view space, the reference point for edit-mode moves and knob
     * drags.
     */
    private float x0,y0;
    /**
     * Widget width and height in pixels, each at least 2, used as the size of the background and
     * border bitmaps.
     */
    private int DX,DY;



    /**
     * Knob start position at touch-down, its current top-left corner and its size in pixels.
     */
    private float x0_master, y0_master, x_master, y_master;
    private float dx_master, dy_master;
    /**
     * Track end points: the knob centre may travel only between these start and end coordinates.
     */
    private float x_scale_start,y_scale_start, x_scale_end, y_scale_end;
    /**
     * Travel length of the knob centre, vertical for type 0 and horizontal for type 1, so that the
     * knob stays inside the widget at both ends.
     */
    private float scaleHeight, scaleWidth;
    /**
     * Last value that triggered a redraw and send during a drag, so identical rounded values are
     * not sent twice.
     */
    private double tempValue;

    /**
     * Current slider value; onDraw clamps it into the start..end range before placing the knob.
     */
    private double analogValue = 0;
    /**
     * Value most recently sent or received; onConnect resets it to 0.
     */
    private double analogValueOld = -1;




    /**
     * Knob image, prebuilt background with the inactive track, optional border and the
     * active-track bitmap that onDraw crops to the value.
     */
    private Bitmap bmpButton, bmpBackground,bmpBorder,bmpActivebar;
    private Bitmap bitmap_no_server;
    private Context context_;
    /**
     * Paints and canvas are created in getbackground, so onDraw relies on setSettings having run
     * first.
     */
    Paint paint,paintLaserActive,paintLaserDeactive,paintFrame;
    Canvas c;
    boolean drawFrame = false;
    /**
     * Minimum time in milliseconds between two sends during a drag; moves that come sooner are
     * deferred to longClickRunnable.
     */
    float setValueArea_Y = 0;



    int servertype=0;
    int moveDelay=100;//ms
    /**
     * Track edge coordinates; type 0 uses the left and right edges, type 1 the top and bottom
     * edges.
     */
    private int xLaserLeft;
    private int xlaserRight;
    private int yLaserTop;
    private int yLaserBottom;
    /**
     * True while the knob is being dragged; lifePulse skips polling while it is set so server
     * readings cannot move the knob under the finger.
     */
    private boolean moveMaster =false;
    /**
     * endValue minus startValue, the divisor for converting between pixels and values.
     */
    private double valueRange=255;
    boolean readPWM =true;
    /**
     * Set from the disable pin in lifePulse; while true, run-mode touches are ignored.
     */
    boolean isDisabled=false;
    /**
     * Last reading of the disable pin, so its state is only re-evaluated when that reading
     * changes.
     */
    double disabledValueOld=0;

    /**
     * Read request for the bound pin, handed out by getInfoCommandList; empty for pin modes 1010
     * and 1011.
     */
    ArrayList<ClassCommandMini> infoCommandList =new ArrayList<ClassCommandMini>();
    /**
     * Polling interval copied from io.refreshTime; -1000 turns polling off and -2000 polls once
     * and then turns off.
     */
    long widgetRefreshTime=0;
    /**
     * Earliest time for the next poll; 0 makes the next getInfoCommandList call return the list at
     * once.
     */
    long nextRefreshTime=0;



    /**
     * Start time of the current touch, used for tap detection in edit mode and for send throttling
     * during drags.
     */
    boolean       clickDown = false;
    long startClickTime=0;


    /**
     * Edit-mode touches that are released in less than this many milliseconds open the settings
     * dialog instead of only moving the widget.
     */
    private static final int MAX_CLICK_DURATION = 300;


    /**
     * Angle of the touch-down point, computed for slider types other than 0 and 1.
     */
    private float startGonia=0;




    /**
     * Handler for the deferred send: a drag step that comes within moveDelay of the last send
     * posts longClickRunnable, and the next step or the finger lift removes it.
     */
    private final Handler longClickHandler = new Handler();
    public Runnable longClickRunnable = new Runnable() {

        @Override
        public void run()
        {

            // Sends the current analogValue when it runs, so the final position of a drag that
            // stops inside the throttle window still goes out.
            if(io.moveMode==1) sendCommand();
            else  sendCommandToMemory();

        }
    };

    /**
     * valueArea and valueArea2 must exist before setSettings, which writes into the rectangles and
     * scales a freshly decoded copy of the icon.
     */
    public  CustomView_slider (Context context, ClassComponentSlider io_) {
        // Clickable with this as click listener, so taps are delivered to the view.
        super(context);
        super.setClickable(true);
        setOnClickListener(this);

        context_=context;
        io=io_;
        // Places the view at the stored panel coordinates.
        setX((float) io.x);
        setY((float) io.y);
        bitmap_no_server=BitmapFactory.decodeResource(context_.getResources(), R.drawable.icon_server_error);
        valueArea=new Rect();
        valueArea2=new Rect();
        setSettings();




    }//end constructor


    @Override
    public void setSettings() {

        // Runs again after settings change, so every derived size and bitmap is rebuilt from io
        // here.
        setX((float) io.x);
        setY((float) io.y);
        getResources();

        // Range used by both the pixel-to-value and value-to-pixel conversions; with start 0 and
        // end 255 it is 255.
        valueRange=io.endValue-io.startValue;

        bmpButton=io.buttonBmp;


        DX=io.sizeX;
        DY=io.sizeY;

        // When a border image exists, the height follows its aspect ratio: a 300x600 border with
        // DX 100 gives DY 200.
        if(bmpBorder!=null){
            int width = bmpBorder.getWidth();
            int height = bmpBorder.getHeight();
            float factor = (float) height / (float) width;
            if(((height>0) & (width>0))==true)DY=(int)(factor*DX);
        }



        // Keeps both sizes at least 2 pixels so bitmap creation and halving still work.
        if(DX<2)DX=2;
        if(DY<2)DY=2;
        ClassDatabase controller =new ClassDatabase(context_);

        // Server type is looked up from the database for the bound server ID.
        servertype=controller.getServerType(io.serverID);


        //initialization for slider widget
        if(io.type==0){

            // Vertical knob is as wide as the widget, at least 10 pixels, and square unless the
            // button image gives its aspect ratio.
            dx_master=DX;
            if(dx_master<10)dx_master=10;
            dy_master=dx_master;
            if(bmpButton!=null){
                int width = bmpButton.getWidth();
                int height = bmpButton.getHeight();
                float factor = (float) height / (float) width;
                if(((height>0) & (width>0))==true)dy_master=(int)(dx_master*factor);
            }

            // Knob centre travel is the height minus the knob height, at least 4; with DY 300 and
            // a 60-pixel knob, scaleHeight is 240, start 30 and end 270, so the knob never leaves
            // the view.
            scaleHeight=DY-dy_master;
            if(scaleHeight<4)scaleHeight=4;
            double midY=DY*0.5;
            y_scale_start=(float)midY-(scaleHeight/2);
            y_scale_end=y_scale_start+scaleHeight;


            x_master=DX/2-dx_master/2;
            // Track width is routeWidth times the knob width, centred; routeWidth 0.2 with a
            // 60-pixel knob gives 12 pixels, from DX/2-6 to DX/2+6.
            float dx=(float)(io.routeWidth*dx_master);
            xLaserLeft= (int) ((double)DX * 0.5 -(double)(dx/2));
            xlaserRight= (int) ((double)DX * 0.5 +(double)(dx/2));
            // Track left edge and top are copied into x_scale_start and yLaserTop because
            // getActiveBarBitmap places the active bar from those two fields.
            x_scale_start=xLaserLeft;
            x_scale_end =xlaserRight;

            yLaserTop=(int)y_scale_start;
            defaultRadius= PublicVoids.dpToPx(10);
            // Corner radius is 10dp but never more than half the track width, so the rounded ends
            // cannot overlap.
            if(defaultRadius>(xlaserRight-xLaserLeft)/2)defaultRadius=(xlaserRight-xLaserLeft)/2;



        }
        else if(io.type==1){
            // Horizontal knob is as tall as the widget, and its width follows the button image's
            // width-to-height ratio.
            dx_master=DY;
            dy_master=dx_master;
            if(bmpButton!=null){
                int width = bmpButton.getWidth();
                int height = bmpButton.getHeight();
                float factor = (float) height / (float) width;
                if(((height>0) & (width>0))==true)dx_master=(int)((1/factor)*dy_master);
            }


            y_master=DY/2-dy_master/2;
            // Horizontal travel is the width minus the knob width, centred, so the knob centre
            // runs from x_scale_start to x_scale_end.
            scaleWidth=DX-dx_master;

            x_scale_start=DX/2-scaleWidth/2;
            x_scale_end =x_scale_start+scaleWidth;

            // The route thickness here is based on dy_master, the knob height.
            float dy=(float)(io.routeWidth*dy_master);
            yLaserTop=(int)(DY/2-dy/2);
            yLaserBottom=(int)(DY/2+dy/2);
            defaultRadius=  PublicVoids.dpToPx(10);
            // Radius is capped at half the track thickness, as for the vertical case.
            if(defaultRadius>(yLaserBottom-yLaserTop)/2)defaultRadius=(yLaserBottom-yLaserTop)/2;

        }

        // Scaling to a zero size throws, so the knob is kept at least 1x1 before
        // createScaledBitmap.
        if(dx_master<1)dx_master=1;
        if(dy_master<1)dy_master=1;
        if(bmpButton !=null) {
            try {
                // If memory runs out, the knob becomes null and onDraw just skips it.
                bmpButton=Bitmap.createScaledBitmap(bmpButton, (int)dx_master, (int)dy_master, false);
            } catch(OutOfMemoryError e) {bmpButton =null;}
        }
        if(bmpBorder !=null) {
            try {
                bmpBorder=Bitmap.createScaledBitmap(bmpBorder, DX, DY, false);
            } catch(OutOfMemoryError e) {bmpBorder =null;}
        }

        // The layout is at least the app's minimum view size, while the bitmaps keep DX by DY, so
        // a tiny slider still has a usable touch area.
        int viewDX =DX;
        int viewDY =DY;
        if(viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if(viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        setLayoutParams(params_body);

        // The server-error icon starts at 20dp square, is capped by DX and DY, and both sides then
        // take the smaller value; DX 15 and DY 40 give a 15x15 icon.
        int gonio=  PublicVoids.dpToPx(20);
        int icon_height= PublicVoids.dpToPx(20);


        if(gonio>DX)gonio=DX;
        if(icon_height>DY)icon_height=DY;
        if(gonio<icon_height)icon_height=gonio;
        else if(gonio>icon_height)gonio=icon_height;
        try {
            bitmap_no_server= Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context_.getResources(), R.drawable.icon_server_error),gonio ,icon_height, false);
        } catch(OutOfMemoryError e) { bitmap_no_server = null; }

        try {
            // An out-of-memory failure falls back to a shared placeholder bitmap so onDraw still
            // has something to draw.
            bmpBackground = getbackground();
        } catch (OutOfMemoryError e) { bmpBackground =ActivityMain.bitmapOutOfMemory; }

        ///Check if component is to show or hide the component on app
        if( isHidden &  !ActivityMain.editMode){
            setVisibility(View.INVISIBLE);

        }
        else{
            setVisibility(View.VISIBLE);
        }


        // Poll list and refresh interval are rebuilt here because pin or server settings may have
        // changed.
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;

    } //end setSettings


    //builds the background bitmap with the inactive route and prepares the active bar bitmap
    public Bitmap getbackground(){
        // Draws the border and the full inactive track once; onDraw then only overlays the active
        // part and the knob.
        Bitmap  bmp=Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);

        // Frame paint is reused by onDraw for the edit-mode outline, where its color is switched
        // between red and white.
        paintFrame = new Paint();
        paintFrame.setStrokeWidth( PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setColor(Color.parseColor("#FFFFFF"));

        paintLaserActive = new Paint();
        paintLaserActive.setStyle(Paint.Style.FILL);
        paintLaserActive.setStrokeWidth(0);
        paintLaserActive.setAntiAlias(true);
        paintLaserActive.setColor(io.routeColorActive);

        paintLaserDeactive = new Paint();
        paintLaserDeactive.setStyle(Paint.Style.FILL);
        paintLaserDeactive.setStrokeWidth(0);
        paintLaserDeactive.setAntiAlias(true);
        paintLaserDeactive.setColor(io.routeColorDeactive);

        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        c=new Canvas(bmp); // Create a canvas to draw onto the new image
        if(bmpBorder!=null) {
            c.drawBitmap(bmpBorder, 0, 0, paintFrame); //draw background
        }
        if(io.type==0){

            // Vertical track spans the whole knob travel, and its active bitmap has exactly the
            // same size so it can be cropped pixel for pixel.
            drawRoundRect(xLaserLeft, (int)y_scale_start, xlaserRight, (int)y_scale_end, defaultRadius,defaultRadius,paintLaserDeactive,c);
            bmpActivebar= getActiveBarBitmap(xlaserRight-xLaserLeft, (int)(y_scale_end-y_scale_start),defaultRadius,defaultRadius);

        }//end if type  == 0
        else{
            drawRoundRect(x_scale_start,yLaserTop,x_scale_end,yLaserBottom,defaultRadius,defaultRadius,paintLaserDeactive,c);
            bmpActivebar= getActiveBarBitmap((int)(x_scale_end -x_scale_start), yLaserBottom-yLaserTop,defaultRadius,defaultRadius);

        }

        return  bmp;
    }

    /**
     * Outlines a rectangle whose corners are quadratic curves with the corner point as control;
     * radiusT shapes the two top corners and radiusB the two bottom ones.
     */
    private void drawRoundRect(float left, float top, float right, float bottom, int radiusT, int radiusB, Paint paint, Canvas c) {
        Path path = new Path();
        path.moveTo(left + radiusT, top); // Top
        path.lineTo(right - radiusT, top);
        path.quadTo(right, top, right, top + radiusT); // Top-right corner
        path.lineTo(right, bottom - radiusB); // Right side
        path.quadTo(right, bottom, right - radiusB, bottom); // Bottom-right corner
        path.lineTo(left + radiusB, bottom); // Bottom
        path.quadTo(left, bottom, left, bottom - radiusB); // Bottom-left corner
        path.lineTo(left, top + radiusT); // Left side
        path.quadTo(left, top, left + radiusT, top); // Top-left corner

        c.drawPath(path, paint);
    }



int defaultRadius;
    Rect valueArea,valueArea2;
    /**
     * Builds the full-length active-track bitmap and sets valueArea to its whole area and
     * valueArea2 to where it sits in the view; returns null for a non-positive size or when memory
     * runs out, and onDraw then skips the bar.
     */
    public Bitmap getActiveBarBitmap(int dx, int dy,int radiusTop,int radiusBottom) {

        if(dx>0 && dy>0){
            valueArea.left=(int)0;
            valueArea.right=dx;
            valueArea.bottom=dy;
            valueArea.top=0;

            valueArea2.left=(int) x_scale_start;
            valueArea2.right=(int) (x_scale_start +dx);
            // Destination rectangle starts at yLaserTop, which equals the track top in both
            // orientations, so the bar lines up with the inactive track.
            valueArea2.bottom=yLaserTop +dy;
            valueArea2.top=yLaserTop;

            Bitmap  bmpActive;
            try {
                bmpActive = Bitmap.createBitmap(dx, dy, Bitmap.Config.ARGB_8888);
            } catch(OutOfMemoryError e) { return null;}
            Canvas d=new Canvas(bmpActive); // Create a canvas to draw onto the new image

            int left=0;
            int top=0;
            int right=dx;
            int bottom=dy;

            // Same rounded outline as drawRoundRect, drawn at the bitmap origin with the active
            // color.
            Path path = new Path();
            path.moveTo(left + radiusTop, top); // Top
            path.lineTo(right - radiusTop, top);
            path.quadTo(right, top, right, top + radiusTop); // Top-right corner
            path.lineTo(right, bottom - radiusBottom); // Right side
            path.quadTo(right, bottom, right - radiusBottom, bottom); // Bottom-right corner
            path.lineTo(left + radiusBottom, bottom); // Bottom
            path.quadTo(left, bottom, left, bottom - radiusBottom); // Bottom-left corner
            path.lineTo(left, top + radiusTop); // Left side
            path.quadTo(left, top, left + radiusTop, top); // Top-left corner

            d.drawPath(path, paintLaserActive);

            return bmpActive;
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Prebuilt background goes first, so the active bar and knob are painted over the inactive
        // track.
        canvas.drawBitmap(bmpBackground, 0, 0, null);
        canvas.translate(0, 0);
        double tempVal=1;


        try {
            // Clamping writes back into analogValue, so an out-of-range reading is also stored as
            // the nearest end value.
            if (analogValue < io.startValue) analogValue = io.startValue;
            else if (analogValue > io.endValue) analogValue = io.endValue;

            if(io.type==0) {
                // Vertical offset is measured from the top, so the value is inverted: with
                // scaleHeight 240, range 0..255 and value 191.25, the offset is 240-180=60, which
                // puts the knob centre 60 pixels below the track start.
                tempVal = ((analogValue - io.startValue) / valueRange) * scaleHeight;
                tempVal = scaleHeight - tempVal;
            }
            else if(io.type==1){
                // Horizontal offset grows from the left: value 127.5 of 0..255 on a 200-pixel
                // scale gives 100.
                tempVal = ((analogValue - io.startValue) / valueRange) * scaleWidth ;
            }

        }catch (Exception e){ return; }

        try {

            //draw vertical master slider ----------------------------------------------------------
            if (io.type == 0) {
                // Top edges of both rectangles move down to the knob, so only the part of the
                // active bar from the knob centre to the bottom is copied, and the bar fills up
                // from the bottom.
                int y_active_laser= (int) (y_scale_start + (int)tempVal);
                // Knob is centred on the value position by subtracting half its height.
                y_master=y_scale_start+(int)tempVal-dy_master/2;
                valueArea2.top=y_active_laser;
                valueArea.top=(int)tempVal;
                if(bmpActivebar!=null) canvas.drawBitmap(bmpActivebar, valueArea, valueArea2, null);
                if(bmpButton !=null) canvas.drawBitmap(bmpButton, x_master, y_master, null);
            }
            else if (io.type == 1) {
                int x_active_laser= (int) (x_scale_start + (int)tempVal);
                x_master = x_scale_start+(int)tempVal - dx_master / 2;
                // Right edges are cut at the knob, so the active bar fills from the left end up to
                // the knob centre.
                valueArea2.right=x_active_laser;
                valueArea.right=(int)tempVal;
                if(bmpActivebar!=null) canvas.drawBitmap(bmpActivebar, valueArea, valueArea2, null);
                if(bmpButton !=null) canvas.drawBitmap(bmpButton, x_master, y_master, null);
            }

        }catch (Exception e){ return;  }


        try {


            // An unbound widget (server ID below 1) shows the server-error icon in its top-left
            // corner.
            if (io.serverID < 1)
                canvas.drawBitmap(bitmap_no_server, 0, 0, paint);


            // In edit mode the outline is red when this view's child index matches the selected
            // index and white otherwise; right and bottom lines sit at size minus 1 to stay inside
            // the view.
            if (ActivityMain.editMode==true) {
                RelativeLayout parent = (RelativeLayout) this.getParent();
                int ind = parent.indexOfChild((CustomView_slider)this);
                if (ActivityMain.selectedView == ind) paintFrame.setColor(Color.parseColor( "#FF0000") );
                else paintFrame.setColor(Color.parseColor( "#FFFFFF"));
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1, paintFrame);
                canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
            }
        }catch (Exception e){ return;  }

    }//end onDraw();

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        //Move the component to another place on the Panel
        if( ActivityMain.editMode){
            // Edit mode: the gesture moves the widget on the panel and a quick tap opens its
            // settings.
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // Touch start time decides both when a drag may begin and whether the release
                    // counts as a tap.
                    startClickTime = Calendar.getInstance().getTimeInMillis();

                    if(! clickDown) {
                        clickDown=true;

                    }

                    x0 = event.getX();
                    y0 = event.getY();

                    ActivityMain.setSelectedView(this);

                    break;
                case MotionEvent.ACTION_MOVE:

                    // Moves are ignored until startMoveDelay has passed since touch-down, so a
                    // short tap does not shift the widget.
                    if(Calendar.getInstance().getTimeInMillis()-startClickTime<=CustomView_base.startMoveDelay)  break;

                    // New position is the view position plus the finger's movement since
                    // touch-down, then floored to the grid: with gridSize 10, 37 becomes 30.
                    dX = getX() + event.getX() - x0;
                    dY = getY() + event.getY() - y0;


                    // snap the position to the grid
                    dX=(int)((dX/ActivityMain.gridSize))*ActivityMain.gridSize;
                    dY=(int)((dY/ActivityMain.gridSize))*ActivityMain.gridSize;


                    if(dX<0)dX=0;
                    // If the right edge would leave the parent, the position becomes the last grid
                    // step that still fits.
                    if(dX+getWidth()>((View) this.getParent()).getWidth())  dX=(int)(((((View) this.getParent()).getWidth()-getWidth())/ActivityMain.gridSize))*ActivityMain.gridSize;
                    if(dY <0)dY=0;
                    // Position is written into io at once so later redraws and clones use it; the
                    // database is updated on release.
                    io.x=dX;
                    io.y=dY;
                    this.animate().x(dX).y(dY).setDuration(0).start();
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the panel height is recalculated and the current position is
                    // saved by database ID.
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase controller = new ClassDatabase(context_);
                    controller.updateSliderPosition(io.ID, getX(), getY());
                    long duration1 = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown=false;
                    // A release within 300 ms of touch-down counts as a tap and opens the slider
                    // settings dialog.
                    if (duration1 < MAX_CLICK_DURATION) {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogSliderSetting(this);
                    }

                    break;
            }
            // Parent containers are asked not to intercept the rest of this gesture, so scrolling
            // cannot steal the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        else{  //read values from slider and save to server

            // A disabled slider still consumes touches but never changes its value.
            if(isDisabled==true);
            else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x0 = event.getX();
                        y0 = event.getY();
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        if(io.type<2){
                            x0_master=x_master;
                            y0_master=y_master;
                            // Dragging starts only when touch-down lands inside the knob's current
                            // rectangle; touching the track elsewhere does nothing.
                            boolean move = (x0 >= x_master);
                            move &= (x0 <= x_master + dx_master);
                            move &= (y0 >= y_master);
                            move &= (y0 <= y_master + dy_master);
                            if (move) {
                                moveMaster = true;
                            }
                        }
                        else {
                            // Other slider types take the angle from the view centre with y
                            // pointing up, mapped into 0 to about 2π starting straight down and
                            // rising counter-clockwise, and any touch starts a drag.
                            float x = event.getX() - (getWidth() / 2);
                            float y = (event.getY() - (getHeight() / 2)) * (-1);
                            startGonia = (float) Math.atan2(y, x);
                            if (startGonia > -1.57) startGonia += 1.57;
                            else startGonia = (float) (startGonia + 7.85);
                            moveMaster = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Cancels any pending deferred send, because the release sends the rounded
                        // final value directly.
                        longClickHandler.removeCallbacks(longClickRunnable);
                        analogValue=PublicVoids.round(analogValue,io.decimal);
                        if (moveMaster ) {
                            sendCommand();
                            // moveMaster is cleared 200 ms later, not now, so lifePulse cannot
                            // replace the value just sent with an older reading during that
                            // window.
                            waitToWriteValueToMemory();
                        }

                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (moveMaster) {


                            if (io.type == 0) {
                                // Knob follows the finger's vertical movement from its position at
                                // touch-down, clamped so that its centre stays between
                                // y_scale_start and the track end.
                                y_master = y0_master + event.getY() - y0;
                                if ((y_master + dy_master / 2) < y_scale_start) {
                                    y_master = y_scale_start - dy_master / 2;

                                } else if ((y_master + dy_master / 2) > (y_scale_start +scaleHeight)) {
                                    y_master = y_scale_start + scaleHeight - dy_master / 2;
                                }

                                // Value is the centre's distance above the track end as a fraction
                                // of the travel: centre 90 with start 30 and scaleHeight 240 gives
                                // 180/240 = 0.75, so 191.25 for range 0..255 starting at 0, then
                                // rounded to io.decimal places.
                                analogValue = scaleHeight - (y_master + dy_master / 2) + y_scale_start;
                                analogValue =(analogValue / scaleHeight) * (valueRange);
                                analogValue += io.startValue;
                                analogValue=PublicVoids.round(analogValue,io.decimal);

                                // Only a change in the rounded value redraws and sends; small
                                // moves within one step send nothing.
                                if (tempValue != analogValue) {
                                    invalidate();

                                    longClickHandler.removeCallbacks(longClickRunnable);
                                    // Throttle: if more than moveDelay has passed since the last
                                    // send the value goes out now and the timer restarts;
                                    // otherwise a send is posted 200 ms ahead and replaced by the
                                    // next change.
                                    if(System.currentTimeMillis() > startClickTime + moveDelay){
                                        // moveMode 1 sends to the server during the drag; other
                                        // modes only write to memory until the finger lifts.
                                        if(io.moveMode==1) sendCommand();
                                        else sendCommandToMemory();
                                        startClickTime=System.currentTimeMillis();
                                    }
                                    else longClickHandler.postDelayed(longClickRunnable, 200);


                                    tempValue = analogValue;


                                }

                            } else if (io.type == 1) {
                                // Horizontal case mirrors the vertical one, with the value growing
                                // from left to right.
                                x_master = x0_master + event.getX() - x0;
                                if ((x_master + dx_master / 2) < x_scale_start) {
                                    x_master = x_scale_start - dx_master / 2;

                                } else if ((x_master + dx_master / 2) > (x_scale_start +scaleWidth)) {
                                    x_master = x_scale_start +scaleWidth - dx_master / 2;
                                }

                                // Centre offset from x_scale_start over scaleWidth gives the
                                // fraction: 150 of 200 pixels is 0.75 of the range.
                                analogValue = x_master + dx_master / 2 - x_scale_start;
                                analogValue =(analogValue / scaleWidth) * (valueRange);
                                analogValue += io.startValue;
                                analogValue=PublicVoids.round(analogValue,io.decimal);

                                if (tempValue != analogValue) {

                                    invalidate();
                                    longClickHandler.removeCallbacks(longClickRunnable);
                                    if(System.currentTimeMillis() > startClickTime + moveDelay){
                                        if(io.moveMode==1) sendCommand();
                                        else sendCommandToMemory();
                                        startClickTime=System.currentTimeMillis();
                                    }
                                    else longClickHandler.postDelayed(longClickRunnable, 200);

                                    tempValue = analogValue;

                                }
                            }

                        }//end if moveMaster==true
                        break;
                }//end switch
            }//end else if is disable

        }//end else not in edit mode
        // In run mode a hidden slider returns false so touches pass to views beneath it; edit mode
        // has already returned true above.
        if (isHidden) {
            return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        return true; // processed
    }//endTouch Event listener

    /**
     * Stores the current value through ActivityMain's memory-only path with the same pin fields as
     * sendCommand.
     */
    private void sendCommandToMemory(){
        ClassCommandMini command1=new ClassCommandMini(io.serverID, io.pinMode, io.pin,analogValue, io.unitID, io.registerFormat,io.functionID);
        ActivityMain.sendCommandToMemoryOnly(command1);
        analogValueOld=analogValue;
    }


    /**
     * Posts the clearing of moveMaster 200 ms ahead on the calling thread's looper.
     */
    public  void waitToWriteValueToMemory(){
        Runnable runnable = new Runnable() {
            public void run() {
                moveMaster=false;
            }
        };

        Handler handler = new Handler();
        handler.postDelayed(runnable, 200);
    }

    @Override
    public void lifePulse() {
        // No polling while a drag is active, so the knob is not moved under the finger.
        if(moveMaster==true) return;
        double value;
        value=ActivityMain.getPinValue(io.pinMode,io.pin,io.serverID,io.unitID, io.functionID);
        // A new reading replaces analogValue and redraws, except for the exact value 1.65656e-10,
        // which leaves the display as it is while still updating analogValueOld.
        if(value!=analogValue){
            if(value ==1.65656e-10) {}
            else {
                analogValue=value;
                invalidate();
            }
            analogValueOld=analogValue;
        }

        // Disable pin is read with unit -1 and function 0 and re-evaluated only when its reading
        // changes.
        double value2=ActivityMain.getPinValue(io.disabledPinMode,io.disabledPin,io.disableServerID,-1, 0);
        if(value2!=disabledValueOld){
            if(value2 ==1.65656e-10) {}
            else {
                // Disabled and hidden states are checked separately, so one reading can set both
                // when the two configured states are equal.
                if(value2 ==io.disabledState_disabled) isDisabled=true;
                else isDisabled=false;

                if(value2 ==io.disabledState_hidden) isHidden=true;
                else isHidden=false;

                // Same visibility rule as in setSettings: hidden only outside edit mode.
                if( isHidden &  !ActivityMain.editMode){
                    setVisibility(View.INVISIBLE);
                }
                else {
                    setVisibility(View.VISIBLE);
                }
                invalidate();
            }
            disabledValueOld=value2;
        }



    }//end LifePulse

    @Override
    public void onDelete() {
        // Removes the database row first and then detaches the view; any exception, such as a
        // missing parent, is swallowed.
        try {
            ClassDatabase controller = new ClassDatabase(context_);
            controller.deleteSlider(io.ID);
            RelativeLayout parentRelative = (RelativeLayout) this.getParent();
            parentRelative.removeView(this);
        }catch (Exception e){}

    }//end onDelete()

    private void sendCommand(){
        // Same command as sendCommandToMemory, but sent to the server.
        ClassCommandMini command1=new ClassCommandMini(io.serverID, io.pinMode, io.pin,analogValue, io.unitID, io.registerFormat, io.functionID);
        ActivityMain.sendCommandToServer(command1);
        analogValueOld=analogValue;
    }
    @Override
    public int getType() {
        return 20000;
    }

    @Override
    public void onConnect() {
        // After a (re)connect the poll list is rebuilt and nextRefreshTime is reset, so the next
        // poll for this server returns the list at once.
        super.onConnect();
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        analogValueOld=0;
        nextRefreshTime=0;
    }

    private void initInfoCommandList(){
        // Holds a single read command; the 1 in the value slot goes into the command's value
        // field.
        infoCommandList.clear();
       if(io.pinMode==1010 || io.pinMode==1011) return;
        infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin,1, io.unitID,io.registerFormat,io.functionID));
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverId, int repeatCounter, long currentTime) {
        // Returns the poll list only for its own server and only once per interval: with 1000 ms,
        // a call at 5000 returns it and sets the next time to 6000, and a call at 5500 gets null.
        if(serverId!=io.serverID) return null;

        if(widgetRefreshTime==-1000) return null;

        if (currentTime > nextRefreshTime) {
            nextRefreshTime = currentTime + widgetRefreshTime;
            // With refresh time -2000 the first poll goes through and polling then switches to
            // -1000, which stops it.
            if(widgetRefreshTime==-2000) widgetRefreshTime=-1000;
            return infoCommandList;
        } else return null;
    }

    @Override
    public boolean clearServer(int serverID, int serverType) {
        // Unbinds the slider from a removed server: serverID becomes -1 in memory and in the
        // database.
        if(serverID==io.serverID){
            io.serverID=-1;

            ClassDatabase controller =new ClassDatabase(context_);
            controller.clearSliderServerID(io.ID);

            // For server type 0 the widget stays and false is returned; for other types it is
            // deleted and removed from the panel and true is returned.
            if(serverType==0) {
                controller.clearSliderServerID(io.ID);
                return false;
            }
            controller.deleteSlider(io.ID);
            onDelete();
            return true;
        }
        else return false;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        // Writes the whole component as a new slider row.
        controller.insertSlider(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller, int panel_id, int newServerID, int replacedServerID) {
        try
        {
            // Clone keeps every setting; server IDs are replaced only when both IDs are positive
            // and differ, and the data and disable bindings are checked separately.
            ClassComponentSlider new_component = (ClassComponentSlider) io.clone();
            if((newServerID != replacedServerID) & (newServerID >0) & (replacedServerID>0)){
                if(new_component.serverID==replacedServerID) new_component.serverID=newServerID;
                if(new_component.disableServerID==replacedServerID) new_component.disableServerID=newServerID;
            }
            // Clone gets its own database row, and its view is built only when the insert returns
            // a positive ID; otherwise null is returned.
            long cloned_component_id = controller.insertSlider(new_component);
            if(cloned_component_id>0) {
                new_component.ID=(int)cloned_component_id;
                CustomView_slider temp=new CustomView_slider(context_,new_component);
                return temp;
            }
            else return null;

        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }

    @Override
    public void setViewOrder(int view_order,ClassDatabase controller) {
        // View order is updated in memory and in the database together.
        io.viewOrder=view_order;
        controller.updateSlider_viewOrder(io.ID,io.viewOrder);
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
        // Opens the same settings dialog as a quick tap in edit mode.
        Class_IO_settings ios = new Class_IO_settings(context_);
        ios.showDialogSliderSetting(this);
    }


}//end class
