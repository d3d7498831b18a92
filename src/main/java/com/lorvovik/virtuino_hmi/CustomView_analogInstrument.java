/*
 * Draws an analog gauge widget: a background bitmap, rendered once, holds the body image, coloured
 * zone arcs, scale ticks and labels, and onDraw paints the value text, the last-update date, an
 * optional pointer arc and a rotated needle over it. setSettings reads the configuration object
 * io, scales the images and computes the geometry and paints, and it must run again after io
 * changes because the background is only rendered there. lifePulse polls the current pin value,
 * redraws and evaluates io's command list when the value changes, while getInfoCommandList
 * throttles read requests per server by the refresh time. In edit mode, touches drag the view on a
 * grid and short taps open a settings dialog; the other overrides save, clone, reorder or delete
 * its database record.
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
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_analogInstrument extends CustomView_base implements View.OnClickListener{
    public ClassComponentAnalogInput io;
    /**
     * x0,y0 hold the finger position at ACTION_DOWN; dX,dY hold the snapped view position computed
     * during a drag.
     */
    private   double x0,y0,dX,dY;
    private Context context_;
    private Bitmap bitmapNeedle,bitmap_no_server;
    Bitmap bmpBackground;
    RectF arcRect;
    private  int centerX, centerY,textX,textY;
    private  int[] componentColors={0,0,0,0,0,0,0};//background,area0,smallLines,middleLines,bigLines,textScale,displayText
    /**
     * Copied from io in setSettings; valueRange (endValue-startValue) is the divisor for every
     * value-to-angle conversion in drawScale and onDraw.
     */
    public double startValue=0,endValue=100,minDiv=1, maxDiv=10,middleDiv=5,textDiv=20,valueRange;//scale values;
    Bitmap  bitmap_ON=null;

    private Paint paintFrame,paintDisplay,paintArea,paintDate;
    private ClassValueUnit displayedValueUnit=new ClassValueUnit(0,0);
    /**
     * displayedValueOld starts at noValue, and onConnect resets it there, so the next reading
     * almost always counts as a change and triggers a redraw and command check.
     */
    private double noValue=-0.0000001,displayedValueOld=noValue;
    int servertype=0,dateX,dateY;
    ClassDatabase controller;
    private SimpleDateFormat instrumentDateFormat;
    boolean showDate=false;
    private long maxValueTime=0;
    boolean drawFrame=false,areaPointerShow;
    /**
     * Angles are in degrees; the radius and width fields are fractions of the body width.
     */
    double displayedValue,angleInstument=240,areaRadius=0.3,areaWidth=0.03,scaleTextRadius=0.38,scaleRadius=0.35;
    /**
     * Holds io.angleStart negated and clamped to -180..180; setSettings overwrites this default.
     */
    int angleStart=-120;
    String contentDescription,symbolText="";
    /**
     * In edit mode, a press shorter than this many milliseconds opens the settings dialog instead
     * of only moving the view.
     */
    private static final int MAX_CLICK_DURATION = 300;
    boolean clickDown = false;
    long startClickTime = 0;
    boolean sendCommandPerSeconds=false;
    ArrayList<ClassCommandMini> infoCommandList=new ArrayList<>(); //hold information commands to get data from server
    /**
     * widgetRefreshTime is the interval in ms between read requests, and nextRefreshTime is the
     * absolute time after which the next request is allowed.
     */
    long widgetRefreshTime=0,nextRefreshTime=0;

    /**
     * setSettings at the end does all sizing and painting setup, and it reloads the error icon and
     * scales it to the view width.
     */
    public CustomView_analogInstrument(Context context, ClassComponentAnalogInput io_) {
        super(context);
        this.setClickable(true);
        this.setOnClickListener(this);
        io = io_;
        context_ = context;
        controller=new ClassDatabase(context_);
        setX((float) io_.x);
        setY((float) io_.y);
        try {bitmap_no_server = BitmapFactory.decodeResource(context_.getResources(), R.drawable.icon_server_error);}
        catch(OutOfMemoryError e){bitmap_no_server=null;}
        maxValueTime= Calendar.getInstance().getTimeInMillis();
        setSettings();
    }
    /**
     * dx,dy are the body size in pixels; the font heights in io are fractions of dy, so dy=200
     * with fontHeightRadius 0.1 gives 20 px text. Align 1 is left, 2 is right and anything else is
     * centred.
     */
    public void initPaint( int dx,int dy){
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paintDisplay = new Paint();
        paintDisplay.setStyle(Paint.Style.FILL);
        paintDisplay.setAntiAlias(true);
        paintDisplay.setTextSize((float) (dy * io.fontHeightRadius));
        int textAlign=io.align;
        switch (textAlign){
            case 1:{paintDisplay.setTextAlign(Paint.Align.LEFT);break;}
            case 2:{paintDisplay.setTextAlign(Paint.Align.RIGHT);break;}
            default:{paintDisplay.setTextAlign(Paint.Align.CENTER);break;}
        }
        Typeface typeface=Typeface.create(Typeface.SERIF, Typeface.BOLD);
        // fontType 0 uses the bundled digital font asset, values of 100 or more come from
        // ClassSelectorFont, and other values keep serif bold.
        if(io.fontType==0)typeface = Typeface.createFromAsset(context_.getAssets(), "fonts/digital-7 (mono).ttf" );
        else if(io.fontType>=100)typeface= ClassSelectorFont.getFontByID(context_,io.fontType,Typeface.BOLD);
        paintDisplay.setTypeface(typeface);
        paintDisplay.setColor(componentColors[6]);

        paintArea= new Paint();
        paintArea.setStyle(Paint.Style.STROKE);
        paintArea.setAntiAlias(true);

        paintDate = new Paint();
        paintDate.setTextSize((float) (dy * io.refreshDateFontHeight));
        paintDate.setAntiAlias(true);
        paintDate.setStyle(Paint.Style.FILL);
        typeface = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
        if(io.refreshDateFont==0)typeface = Typeface.createFromAsset(context_.getAssets(), "fonts/digital-7 (mono).ttf" );
        paintDate.setTypeface(typeface);
        switch (io.refreshDateAlign){
            case 0:{paintDate.setTextAlign(Paint.Align.CENTER);break;}
            case 1:{paintDate.setTextAlign(Paint.Align.LEFT);break;}
            case 2:{paintDate.setTextAlign(Paint.Align.RIGHT);break;}
        }
        paintDate.setColor(io.refreshDateColor);
        // Measuring a sample string gives a baseline that centres the text vertically on the
        // configured point: ypos 0.8, dy 200, bounds height 20 and bottom 4 give 160+10-4=166.
        String sampleMeasure="0g";
        Rect bounds = new Rect();
        paintDate.getTextBounds(sampleMeasure, 0, sampleMeasure.length(), bounds);
        dateX=(int)(io.refreshDateXpos*dx);
        dateY=(int)(io.refreshDateYpos*dy +bounds.height()/2f -bounds.bottom);
    }
   /**
    * The steps run in order: body image and size, colours, paints, scale, needle, angles, radii,
    * error icon, centre and text position, background render, commands, date and accessibility
    * text. Later steps read the fields set by earlier ones.
    */
   public void setSettings(){
        setX((float) io.x);
        setY((float) io.y);

        Resources res=this.getResources();
        widgetRefreshTime=io.refreshTime;
        //load body image
        io.backgroundImage = null;
        // CUSTOM_IMAGE loads a user image from the database; ids 1 to length-1 pick a built-in
        // image; id 0 or any other value leaves no body image.
        int id=io.imagesDefaultID;
        if (id == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) io.backgroundImage = controller.getBitmap(io.imagesID);
        else if (id > 0   & id < ClassImages.analogInstruments.length ) {
            try {io.backgroundImage = BitmapFactory.decodeResource(res, ClassImages.analogInstruments[id].intValue());}
            catch(OutOfMemoryError e){}
        }
        bitmap_ON=io.backgroundImage;
        //--------------------------------------------------------
        int DX =io.sizeX,DY=DX;
        if(bitmap_ON!=null){
            DY =(int)(DX*((double)bitmap_ON.getHeight()/(double)bitmap_ON.getWidth()));
        }
       if(DX<8)DX=8;
       if(DY<8)DY=8;
         if(bitmap_ON !=null)try{ bitmap_ON =Bitmap.createScaledBitmap(bitmap_ON, DX,DY, false);}catch(OutOfMemoryError e){bitmap_ON=null;}

        int width=DX;
       int height =DY;
        // The layout is at least the minimum view size, and the edit frame is drawn when either
        // side sits at that minimum.
        if(width<ActivityMain.minViewDX) width=ActivityMain.minViewDX;
        if(height<ActivityMain.minViewDY) height=ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(width, height);
        this.setLayoutParams(params_body);
        drawFrame=false;
        if(width==ActivityMain.minViewDX ||  height==ActivityMain.minViewDY) drawFrame=true;

        //colors
           componentColors[0]=Color.BLACK;
           componentColors[1]=io.area0Color;
           componentColors[2]=io.smalllineColor;
           componentColors[3]=io.middlelineColor;
           componentColors[4]=io.biglineColor;
           componentColors[5]=io.textScaleColor;
           componentColors[6]=io.color;
       // Must run before textY and getbackground below, which read paintDisplay and paintArea.
       initPaint(DX,DY);
        //------------
        startValue=io.startValue;
        endValue=io.endValue;
        valueRange=endValue-startValue;
        minDiv=io.minDiv;
        maxDiv=io.maxDiv;
        middleDiv=io.middleDiv;
        textDiv=io.textDiv;

        //load needle image
        io.needleImage = null;
        // Unlike the body image, an out-of-range needle id falls back to needle 0, so a built-in
        // needle is always attempted.
        id=io.imagesDeedleDefaultID;
        if (id==ClassSelectorImageWithLoadder.CUSTOM_IMAGE)   io.needleImage = controller.getBitmap(io.imagesNeedleID);
        else{  if(id < 0 || id >= ClassImages.needles.length)id=0;
            try {io.needleImage = BitmapFactory.decodeResource(res, ClassImages.needles[id].intValue());}catch(OutOfMemoryError e){}
        }
        bitmapNeedle=io.needleImage;
        // The needle's longer side is matched to the view's matching side, then both sides are
        // scaled by needleSize: a 20x200 needle with DY 300 becomes 30x300, and with needleSize
        // 0.8 it becomes 24x240.
        if(bitmapNeedle !=null){
            double bitmapNeedleDX =bitmapNeedle.getWidth();
            double bitmapNeedleDY =bitmapNeedle.getHeight();
            if(bitmapNeedleDY >bitmapNeedleDX){
                bitmapNeedleDX =bitmapNeedleDX*(DY/bitmapNeedleDY);
                bitmapNeedleDY =DY;
            }else {
                bitmapNeedleDY =bitmapNeedleDY*(DX/bitmapNeedleDX);
                bitmapNeedleDX =DX;
            }
            bitmapNeedleDX =bitmapNeedleDX *io.needleSize;
            bitmapNeedleDY =bitmapNeedleDY *io.needleSize;
            try{ bitmapNeedle =Bitmap.createScaledBitmap(bitmapNeedle,(int)bitmapNeedleDX,(int)bitmapNeedleDY, false);}catch(OutOfMemoryError e){bitmapNeedle=null;}
        }
        //----------------------------------------
       angleInstument=io.angle;
        // The sweep is clamped to 10..360 degrees.
        if(  angleInstument<10  )  angleInstument=10;
        else if(  angleInstument>360  )  angleInstument=360;

        // The sign is flipped because drawScale and onDraw subtract angleStart from the canvas
        // rotation.
        angleStart =io.angleStart*-1;
       if(   angleStart<-180  )   angleStart=-180; else if(  angleStart>180  )   angleStart=180;

       // Radii are capped at 1, a full body width; areaWidth is only capped at DX.
       scaleRadius=io.scaleRadius;  if(scaleRadius>1)scaleRadius=1;
       scaleTextRadius=io.scaleTextRadius;  if(scaleTextRadius>1)scaleTextRadius=1;
       areaRadius=io.areaRadius;  if(areaRadius>1)areaRadius=1;
       areaWidth=io.areaWidth; if(areaWidth>DX)areaWidth=DX;


        try {bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);}
        catch(OutOfMemoryError e){bitmap_no_server=null;}
        // The error icon is scaled to a square one-eighth of the body width.
        if(bitmap_no_server!=null)try{bitmap_no_server=Bitmap.createScaledBitmap(bitmap_no_server, DX/8,DX/8, false);}catch(OutOfMemoryError e){bitmap_no_server=null;}

        // The needle pivot and the centre of every arc and tick are set as fractions of the body
        // size.
        centerX =(int)(io.centerX*DX);
        centerY =(int)(io.centerY*DY);

        textX =(int)(io.textX*DX);
        String sampleMeasure="0g";
        Rect bounds = new Rect();
        paintDisplay.getTextBounds(sampleMeasure, 0, sampleMeasure.length(), bounds);
        textY =(int)(io.textY*DY+bounds.height()/2f-bounds.bottom);

        if(io.symbol.length()>0)symbolText=io.symbol;else symbolText="";
        // The background is rendered only here, so onDraw just blits it; a change to scale or
        // zones needs setSettings again.
        try {bmpBackground=getbackground(DX,DY);}catch(OutOfMemoryError e){bmpBackground=null;}

       // Lets lifePulse skip the periodic check unless some command has compareState 6 and a
       // positive interval.
       sendCommandPerSeconds=false;
        if(  io. commandsList.size()>0){
            for(int i=0;i<io. commandsList.size();i++){
                ClassCommand comm=io. commandsList.get(i);// compareState 6: send command periodically
                if(comm.compareState==6 && comm.compareValue1>0){sendCommandPerSeconds=true;break;}
            }
        }
       showDate=(io.refreshDateState==0);
       // refreshDateFormat indexes ActivityMain's shared array of date formats.
       instrumentDateFormat= ActivityMain.instrumentDateFormat[io.refreshDateFormat];
       initInfoCommandList();//Create list of information commands to get data from server

       if(io.description==null)io.description="";
       contentDescription=io.description;
       // An empty description falls back to the generic TalkBack string for instruments.
       if(contentDescription.length()==0)contentDescription=res.getString(R.string.talkback_instrument);
       setContentDescription(contentDescription);
        invalidate();
    }
    /**
     * Draws the scaled body image at the origin, then the scale on the same canvas with an
     * identity matrix.
     */
    public Bitmap getbackground(int dx,int dy){
        Bitmap overlay = Bitmap.createBitmap(dx, dy, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        if(bitmap_ON!=null)canvas.drawBitmap(bitmap_ON, 0, 0, paintFrame);
        canvas.setMatrix(null);
        drawScale(canvas,dx,dy);
        return overlay;
    }
    public void drawScale(Canvas canvas,int dx,int dy){
        Paint paint=new Paint();
        paint.setAntiAlias(true);

        // Everything after this is relative to the needle pivot; rect is a square of side dx
        // around it, and radii are fractions of its width.
        canvas.translate(centerX,centerY);

        RectF rect= new RectF();
        double rectW=dx/2.;
        rect.set((float)(-rectW), (float)(-rectW), (float)(rectW), (float)(rectW));

        arcRect= new RectF();
        //==========area 1-2-3
        rectW=areaRadius *rect.width();
        arcRect.set((float)(-rectW), (float)(-rectW), (float)(rectW), (float)(rectW));
        paintArea.setStyle(Paint.Style.STROKE);
        rectW=areaWidth*dx;
        paintArea.setStrokeWidth((float)(rectW));

        paintArea.setColor(componentColors[1]);
        // drawArc measures from 3 o'clock clockwise, so 270 is 12 o'clock. With io.angleStart 120,
        // angleStart is -120 and the arc starts at 390, which is 30 degrees, sweeping
        // angleInstument clockwise.
        canvas.drawArc(arcRect, 270- angleStart, (float)(angleInstument), false, paintArea);

        double value,range,area,areaStart;
        // Each zone is clipped to startValue..endValue and converted to degrees; range 0..100 over
        // 240 degrees with a zone of 60..80 starts 144 degrees in and sweeps 48. A zone whose end
        // is not above its start is skipped.
        if(io.area1End>io.area1Start){
            value=io.area1Start;
            if(value<startValue)value=startValue;
            area=io.area1End;
            if(area>endValue)area=endValue;
            range=area-value;
            area=range/valueRange*angleInstument;
            areaStart=(value-startValue)/valueRange*angleInstument;
            paintArea.setColor(io.area1Color);
            canvas.drawArc(arcRect, 270f-(float)(angleStart-areaStart), (float)(area), false, paintArea);
        }
        if(io.area2End>io.area2Start){
            value=io.area2Start;
            if(value<startValue)value=startValue;
            area=io.area2End;
            if(area>endValue)area=endValue;
            range=area-value;
            area=range/valueRange*angleInstument;
            areaStart=(value-startValue)/valueRange*angleInstument;
            paintArea.setColor(io.area2Color);
            canvas.drawArc(arcRect, (float)(270-(angleStart-areaStart)), (float)(area), false, paintArea);
        }
        if(io.area3End>io.area3Start){
            value=io.area3Start;
            if(value<startValue)value=startValue;
            area=io.area3End;
            if(area>endValue)area=endValue;
            range=area-value;
            area=range/valueRange*angleInstument;
            areaStart=(value-startValue)/valueRange*angleInstument;
            paintArea.setColor(io.area3Color);
            canvas.drawArc(arcRect, (float)(270-(angleStart-areaStart)), (float)(area), false, paintArea);
        }
        // arcRect and paintArea are reset here for the live pointer arc that onDraw draws, so
        // after this method they hold the pointer geometry, not the zone geometry.
        rectW=io.areaPointerRadius *rect.width();
        arcRect.set((float)(-rectW), (float)(-rectW), (float)(rectW), (float)(rectW));
        rectW=io.areaPointerWidth*dx;
        paintArea.setStrokeWidth((float)(rectW));
        paintArea.setColor(io.areaPointerColor);
        // The transparency percentage times 2.55 maps 0..100 to alpha 0..255; 0 hides the pointer
        // arc entirely.
        double alpha=io.pointerAreaTransparency*2.55;
        paintArea.setAlpha((int)alpha);
        if(alpha==0)areaPointerShow=false;else areaPointerShow=true;
        //------------------------------
        paint.setStrokeWidth(2);
        paint.setStyle(Paint. Style. FILL);

        paint.setTextAlign(Paint.Align.CENTER);paint.setTextSize(dx/15);
        Typeface typeface=Typeface.create(Typeface.SERIF, Typeface.BOLD);
        paint.setTypeface(typeface);
        paint.setColor(componentColors[4]);

        // Ticks are laid out straight up from the pivot (negative y) and placed by rotating the
        // canvas. Small ticks run inward from scaleRadius, big ticks span 0.025 on each side of
        // it, middle ticks start 0.013 outside it, and labels sit at scaleTextRadius.
        double x1=0,x2=0,y1=-scaleRadius *rect.height(),y2=y1+rect.width()*0.025;
        double x1_big_=x1,x2_big_=x2,y1_big_=y1-0.025*rect.height(),y2_big_=y1+0.025*rect.height();
        double x1_mid_=x1,x2_mid_=x2,y1_mid_=y1-0.013*rect.height(),y2_mid_=y2;
        double x_text=0, y_text=-scaleTextRadius*rect.height();

        // Rotating by -angleStart makes straight up match the arc start, so the first tick falls
        // at startValue.
        canvas.rotate(-angleStart,0*dx,0*dy);

        double i=startValue;
        boolean decimal;

        // Each tick class is drawn only with a positive step and at most 1000 steps; 0..100 with
        // minDiv 0.05 would need 2000 and is skipped.
        decimal=(endValue-startValue)/minDiv<=1000;
        if( minDiv>0 &   decimal){
            canvas.save();
            // Degrees per step: 0..100 with minDiv 1 over 240 degrees gives 2.4 degrees and 101
            // ticks. save/restore brings each tick class back to the scale start.
            value=(minDiv/(endValue-startValue))*angleInstument;//step per angle divison
            while(i<=endValue) {
                paint.setColor(componentColors[2]);
                paint.setStrokeWidth(PublicVoids.dpToPx( 1));
                canvas.drawLine((float) x1, (float) y1,(float)x2, (float) y2, paint);
                canvas.rotate((float)value,0*dx,0*dy);
                i+=minDiv;
            }
            canvas.restore();
        }

        decimal=(endValue-startValue)/middleDiv<=1000;
        if( middleDiv>0 &  decimal){
            canvas.save();
            value=(middleDiv/(endValue-startValue))*angleInstument;//step per angle divison
            i=startValue;
            while(i<=endValue) {
                paint.setColor(componentColors[3]);
                paint.setStrokeWidth(PublicVoids.dpToPx( 1));
                canvas.drawLine((float)x1_mid_, (float)y1_mid_,(float) x2_mid_, (float) y2_mid_, paint);
                canvas.rotate((float)value,0*dx,0*dy);
                i+=middleDiv;
            }
            canvas.restore();
        }

        decimal=(endValue-startValue)/maxDiv<=1000;
        if( maxDiv>0 &  decimal){
            canvas.save();
            value=(maxDiv/(endValue-startValue))*angleInstument;
            i=startValue;
            while(i<=endValue) {
                paint.setColor(componentColors[4]);
                paint.setStrokeWidth(PublicVoids.dpToPx(1));
                canvas.drawLine((float) x1_big_, (float)y1_big_,  (float) x2_big_, (float) y2_big_, paint);
                canvas.rotate((float)value,0*dx,0*dy);
                i+=maxDiv;
            }
            canvas.restore();
        }
      decimal=(endValue-startValue)/textDiv<=1000;
        if( textDiv>0 &  decimal){
            canvas.save();
            value=(textDiv/(endValue-startValue))*angleInstument;
            i=startValue;
            while(i<=endValue) {
                paint.setStrokeWidth(PublicVoids.dpToPx( 1));
                paint.setColor(componentColors[5]);
                // Labels use scaleDecimal and are drawn along the rotated radial direction, so
                // each one is turned with its tick.
                String text=PublicVoids.getNumberFormat(i,io.scaleDecimal);
                canvas.drawText(text, (float) x_text, (float) y_text, paint);
                canvas.rotate((float)value,0*dx,0*dy);
                i+=textDiv;
            }
            canvas.restore();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas); // Always call the superclass
        // Any exception while drawing the value parts is swallowed, so the edit frame below is
        // still drawn.
        try {
            if(bmpBackground!=null){//background image if any
                canvas.drawBitmap(bmpBackground, 0, 0, null);
            }
            //show date of last signal received
            if(showDate) {
                // The date appears only once a reading with a non-zero date has arrived.
                if(displayedValueUnit.date>0) {
                    String text = instrumentDateFormat.format(displayedValueUnit.date)   ;
                    canvas.drawText(text,dateX, dateY, paintDate);
                }
            }
            //show value text if not hide
            if (io.hideText == 0){
                String displayValue=PublicVoids.getNumberFormat(displayedValue,io.decimal) +symbolText;
                canvas.drawText(displayValue, textX, textY, paintDisplay);
            }

            //check if display value inside declared range
            double value=displayedValue;
            // Out-of-range readings are pinned to the nearest end; value 25 on 0..100 over 240
            // degrees gives a 60 degree angle.
            if(value < io.startValue) value = io.startValue; else if(value > io.endValue)value = io.endValue;
            if(value >= io.startValue & value <= io.endValue){
                //convert value to angle
                double angle=(value-io.startValue)/valueRange*angleInstument;
                canvas.save();
                canvas.translate(centerX,centerY);
                //area pointer
                if(areaPointerShow)canvas.drawArc(arcRect, 270- angleStart, (float)(angle), false, paintArea);
                //needle image
                if (io.hideNeedle==0) {
                    // At angle 0 the rotation equals the scale-start rotation, so a needle image
                    // pointing straight up lines up with the tick for the same value; the bitmap
                    // is centred on the pivot.
                    canvas.rotate((float) angle -  angleStart);
                    if (bitmapNeedle != null) canvas.drawBitmap(bitmapNeedle, -bitmapNeedle.getWidth() / 2, -bitmapNeedle.getHeight() / 2, null);
                }
                canvas.restore();
            }
            // A widget with no assigned server (id below 1) shows the error icon at the top-left
            // corner.
            if(io.serverID <1)canvas.drawBitmap(bitmap_no_server, 0, 0, null);
        }catch (Exception e){}

        //draw a frame on the view when in editing mode to know the size and location of components on the panel
        if(ActivityMain.editMode){
            // The frame turns red when this view's index in the parent equals
            // ActivityMain.selectedView, and a small dot marks the view centre.
            int indexOfView=((RelativeLayout)this.getParent()).indexOfChild(this);
            if(ActivityMain.selectedView==indexOfView)  paintFrame.setColor(Color.parseColor("#FF0000")); else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0,0,getWidth(),0,paintFrame); //top horizontal line  --------------
            canvas.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1,paintFrame);
            canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1,paintFrame);
            canvas.drawLine(0,0,0,getHeight(),paintFrame);
            int dx=getWidth()/2,dy=getHeight()/2;
            canvas.drawCircle(dx, dy,  PublicVoids.dpToPx(2), paintFrame);
        }
    }
    public boolean onTouchEvent(MotionEvent event) {
        // In edit mode every touch is consumed here; otherwise normal click handling applies.
        if(ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime=Calendar.getInstance().getTimeInMillis();
                    if(!clickDown){
                        clickDown=true;
                    }
                    x0=event.getX();y0=event.getY();
                    ActivityMain.setSelectedView(this);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging starts only after startMoveDelay ms since the press, so a quick tap
                    // does not move the view.
                    if(Calendar.getInstance().getTimeInMillis()-startClickTime>startMoveDelay) {
                        // The new position is the current one plus the finger offset, truncated to
                        // the grid: with grid 10, 47.8 becomes 40.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;//position snap to grid
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // The position is clamped to the left, top and right of the parent; the
                        // bottom is free, and the panel height is recalculated on release.
                        if (dX +  getWidth() > ((View) this.getParent()).getWidth()) dX = ((((View) this.getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        this.animate().x((float) dX).y((float) dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Even a plain tap stores the position and recalculates the panel height.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.update_AI_300_position(io.ID,this.getX(), this.getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown=false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        // Type 6000 gets the full instrument dialog; every other type gets the
                        // basic one.
                        if (io.type == 6000)   ioClass.showDialogAnalogInstrument(this, io.type);
                        else ioClass.showDialogAnalogInstrumentBasic(this, io.type);
                    }
                    break;
            }
            // Stops a parent, such as a scroll container, from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(event);
    }
    @Override
    public void onClick(View v) {
    }
    //==================================================================================================
    private void sendCommand(ClassCommand command) {
        boolean writeCommand=false;
        double valueToSend = command.commandValue,val_old;
        if(command.valueSetState< 0) return;
        switch (command.valueSetState) {//0--->fixed value,1--->add to current value,2--->subtract from current value,3--->send displayed value
            case 0: {
                valueToSend = command.commandValue;
                writeCommand = true;
                break;}
            case 1: {
                val_old = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID,command.unitID,command.functionID);
                // A target value equal to 1.65656e-10 sends nothing; with current 10, step 5 and
                // limitUp 12, the result 15 exceeds the limit and is dropped.
                if (val_old != 1.65656e-10) {
                    valueToSend = val_old + command.commandValue;
                    if (valueToSend <= command.limitUp) writeCommand = true;
                }
                break;
            }
            case 2: {
                val_old = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID,command.unitID,command.functionID);
                if (val_old != 1.65656e-10) {
                    valueToSend = val_old - command.commandValue;
                    if (valueToSend >= command.limitDown) writeCommand = true;
                }
                break;
            }
            case 3: {
                valueToSend = displayedValue;
                if (displayedValue != 1.65656e-10)writeCommand = true;
                break;
            }
        }
        if(!writeCommand)return;
        ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID,command.pinMode,command.pin,valueToSend,command.unitID,command.registerFormat,command.functionID));
    }
    boolean isInRange(double x, double a, double b) { return (x>=a & x<=b); }
    /**
     * Conditions are edge-triggered by comparing old and new values: for rise above 50, 48 to 52
     * sends but 52 to 55 does not. Ranges include both bounds, and state 6 is handled by
     * checkCommandUpdate instead.
     */
    private void checkCommand(double value_loaded,double value_loadedOld){
        // compareState: 0 equal, 1 rises above, 2 falls below, 3 enters range, 4 leaves range, 5 any change, 6 periodic
        if( io. commandsList.size()>0){
            boolean writeCommand;
            for(int i=0;i<io. commandsList.size();i++){
                writeCommand=false;
                ClassCommand comm=io. commandsList.get(i);
                switch (comm.compareState){
                    case 0:{if(value_loaded==comm.compareValue1) writeCommand=true;break;}
                    case 1:{if((value_loaded>comm.compareValue1  ) & (value_loadedOld<=comm.compareValue1  )) writeCommand=true;break;}
                    case 2:{if((value_loaded<comm.compareValue1  ) &  ( value_loadedOld>=comm.compareValue1)) writeCommand=true;break;}
                    case 3:{if((isInRange( value_loaded, comm.compareValue1, comm.compareValue2))&(!(isInRange( value_loadedOld, comm.compareValue1, comm.compareValue2)))) writeCommand=true;break;}
                    case 4:{if((!(isInRange( value_loaded, comm.compareValue1, comm.compareValue2)))&(isInRange( value_loadedOld, comm.compareValue1, comm.compareValue2))) writeCommand=true;break;}
                    case 5:{writeCommand=true;break;}//pin_change
                }
                if(writeCommand)sendCommand(comm);
            }
        }
    }
    /**
     * compareValue1 is the period in seconds (2.5 gives 2500 ms); each command keeps its own
     * lastSendTime, so periods run independently.
     */
    private void checkCommandUpdate(double value_loaded){
        long now= Calendar.getInstance().getTimeInMillis(), timeTriggered;
        for(int i=0;i<io. commandsList.size();i++){
            ClassCommand comm=io. commandsList.get(i);
            timeTriggered=(long)(comm.compareValue1*1000);
            boolean per_seconds=comm.compareState==6 && comm.compareValue1>0;
            boolean check_time=(now-comm.lastSendTime)>timeTriggered;
            if(per_seconds & check_time){
                comm.lastSendTime=now;
                sendCommand(comm);
            }
        }
    }
    @Override
    public void lifePulse() {
        // Pulls the latest stored value and date for this pin, then scales it by the multiplier
        // and rounds it to io.decimal, unless it equals 1.65656e-10.
        displayedValueUnit=ActivityMain.getPinValueUnit( io.pinMode, io.pin,io.serverID,io.unitID,io.functionID);
        displayedValue=displayedValueUnit.value;
        if(displayedValue!=1.65656e-10) displayedValue=PublicVoids.round(displayedValue *io.multiplier,io.decimal);
        // With no dated reading yet, nothing is redrawn and no commands, periodic ones included,
        // are checked.
        if (displayedValueUnit.date==0)return;
        if(displayedValue !=displayedValueOld) {
            if(displayedValue!=1.65656e-10) {
                invalidate();// update view
                // checkCommand needs the previous value, so displayedValueOld is updated only
                // after it runs.
                checkCommand(displayedValue, displayedValueOld);//check commands
            }
            displayedValueOld=displayedValue;
        }

        //Check if component send command per seconds
        if(sendCommandPerSeconds) checkCommandUpdate(displayedValue);

    }
    @Override
    public void onDelete(){
        // Removes the database record together with its stored images, then detaches the view;
        // errors in removing the view are ignored.
        controller.delete_AI_300(io.ID,io.imagesID,io.imagesNeedleID);
        RelativeLayout parentRelative = (RelativeLayout)this.getParent();
        try {parentRelative.removeView(this);   } catch(Exception e){}
    }
    @Override
    public void onConnect() {
        super.onConnect();
        displayedValueOld=noValue;
        initInfoCommandList();
        // After a connect, the configured refresh time is restored and the value is requested on
        // the next call.
        widgetRefreshTime=io.refreshTime;
        nextRefreshTime=0;
    }
    private void initInfoCommandList(){
        infoCommandList.clear();
        // For pin modes 1010 and 1011 the list stays empty, so no read request is issued.
        if(io.pinMode==1010 || io.pinMode==1011) return;
        // One read request for this widget's own pin, with value 1 passed to the command.
        infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin,1, io.unitID, io.registerFormat, io.functionID));
    }
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID,int mode,long time) {
        // With refresh 1000, a call at 5000 returns the list and sets the next time to 6000, so a
        // call at 5500 returns null. -1000 blocks requests until onConnect restores
        // io.refreshTime.
        if(serverID != io.serverID) return null;//not current serverID
        if(widgetRefreshTime==-1000)return null;
        if(time>nextRefreshTime){
            nextRefreshTime=time+ widgetRefreshTime;
            if(widgetRefreshTime==-2000)widgetRefreshTime=-1000; //request the value only once
            return infoCommandList;
        }
        return null;
    }

    // ===============================================================================
    // Get the type of view  for copy or move panel
    // ===============================================================================
    @Override
    public int getType() {
        // Type 6000 is reported as 6000; every other type is reported as 4000.
        return ((io.type==6000) ? 6000 : 4000);
    }
    @Override
    public boolean clearServer(int serverID, int state) {
        // io.serverID is set to -1 in memory either way; state 0 only clears it in the database
        // and keeps the widget (returns false), while other states delete the widget and return
        // true.
        if(serverID==io.serverID){
            io.serverID=-1;
            if(state==0){//clear server only
                controller.clearAnalogInputServerID(io.ID);
                return false;
            }
            //delete  widget
            controller.delete_AI_300(io.ID,io.imagesID,io.imagesNeedleID);
            onDelete();
            return true;
        }
        return false;
    }
    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insert_AI_300(this.io);
    }
    @Override
    public View cloneOfWidget(ClassDatabase db,int panelID,int newServerID,int replacedServerID) {
        try {
            // Server ids in the pin and its commands are remapped only when both ids are positive
            // and differ; the clone gets a new database row, and a failed insert or clone returns
            // null.
            ClassComponentAnalogInput newIO = (ClassComponentAnalogInput) io.clone();
            newIO.panelID = panelID;
            if(newServerID !=replacedServerID & newServerID >0 & replacedServerID >0 ){//when widgets cloned into new panel.change pin server ID
                if(newIO.serverID ==replacedServerID)newIO.serverID =newServerID;
                if (newIO.commandsList != null) for (int i = 0; i < newIO.commandsList.size(); i++) {
                    ClassCommand command = newIO.commandsList.get(i);
                    if(command.serverID==replacedServerID)command.serverID=newServerID;
                }
            }
            long id = db.insert_AI_300(newIO);
            if (id > 0) {
                newIO.ID = (int) id;
                CustomView_analogInstrument v = new CustomView_analogInstrument(context_, newIO);
                return v;
            }
            return null;
        }catch (CloneNotSupportedException e){}
        return null;
    }
    @Override
    public int getServerID() {
        return io.serverID;
    }
    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        io.viewOrder=viewOrder;
        // Stores the new drawing order in both the config object and the database.
        db.update_AI_300_viewOrder(io.ID, io.viewOrder);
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
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        // Opens the same dialog as a short tap in edit mode.
        if (io.type == 6000)   ioClass.showDialogAnalogInstrument(this, io.type);
        else ioClass.showDialogAnalogInstrumentBasic(this, io.type);
    }
}
