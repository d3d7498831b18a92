/*
 * Renders a value as a bar or gauge on an Android panel and edits, stores and clones its own
 * settings row. setSettings turns the io component's settings into sizes, paints, limits and a
 * pre-built gradient bitmap (bmpBar); onDraw then copies only the part of that bitmap the current
 * value covers. lifePulse pulls the latest pin value from ActivityMain, redraws on change, fires
 * the configured commands and can take new limits from other pins. getInfoCommandList tells the
 * polling side when to ask the server again, and onConnect resets that timing. In edit mode,
 * onTouchEvent drags the view on a grid, saves its position and opens the settings dialog on a
 * short tap.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;


/**
 * One instance per indicator component; io is the settings object shared with the database layer,
 * and any change to its fields must be followed by setSettings to rebuild the bitmap and paints.
 */
public class CustomView_indicator extends CustomView_base implements View.OnClickListener {
    public ClassComponentIndicator io;

    private Context context_;
    private Paint paintFrame, paintDisplayFrame,paintDisplay1,paintDisplay2,paintDisplay3;
    private Bitmap bitmap_no_server;
    /**
     * Initial reference for change detection; because displayedValueOld starts at this value, the
     * first real reading normally counts as a change in lifePulse.
     */
    private double noValue = -0.0000001;
    /**
     * Last value seen by lifePulse; checkCommand compares each new value against it to fire
     * edge-triggered commands.
     */
    private double displayedValueOld = noValue;
    ClassDatabase controller;
    int DX,DY; //size;
    private Paint barPaint;
    /**
     * Working scale of the bar: limitDown and limitUp start from io.startValue and io.endValue in
     * setSettings and can be replaced by pin values in lifePulse, and valueRange is recomputed
     * from them at every such change for onDraw's fill fraction.
     */
    private double limitUp, limitDown, valueRange;
    /**
     * Full-length gradient bar for the current orientation, rebuilt by initBar; onDraw draws
     * nothing of the bar while it is null.
     */
    private Bitmap bmpBar;
    /**
     * Scratch rectangles shared by getGradientBitmap, getGradientBitmapWithStep and onDraw; values
     * left in them by the bitmap builders are read later by onDraw, so the builders must run
     * before drawing.
     */
    Rect valueArea,valueArea2;
    /**
     * Latest value and timestamp read in lifePulse; onDraw uses its value and sendCommand's
     * "display value" mode sends it on.
     */
    private ClassValueUnit displayedValueUnit = new ClassValueUnit(0, 0);
    private float Y1, Y2;
    String contentDescription;
    /**
     * Info requests this widget wants sent to its server; built by initInfoCommandList and handed
     * out by getInfoCommandList.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    boolean isTalkActive = false;
    /**
     * True when at least one command uses the timed mode (compareState 6 with a positive period),
     * so lifePulse only runs checkCommandUpdate when it is needed.
     */
    boolean sendCommandPerSeconds = false;
    /**
     * Poll interval copied from io.refreshTime; the special values -2000 and -1000 drive the
     * one-shot request logic in getInfoCommandList.
     */
    long widgetRefreshTime = 0;
    /**
     * Earliest time for the next info request; 0 makes the next call to getInfoCommandList return
     * the list at once.
     */
    long nextRefreshTime = 0;

    /**
     * Only clears isTalkActive when run.
     */
    public Runnable talkbackRunnable = new Runnable() {
        @Override
        public void run() {
            isTalkActive = false;
        }
    };

    Resources res;

    /**
     * Places the view at the stored position, opens its own ClassDatabase and applies the full
     * settings through setSettings.
     */
    public CustomView_indicator(Context context,ClassComponentIndicator io_) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        io = io_;
        context_ = context;
        controller = new ClassDatabase(context_);
        res = getResources();
        setX((float) io_.x);
        setY((float) io_.y);
        bitmap_no_server = ActivityMain.noServerBitmap;

        // The rectangles must exist before setSettings, because setSettings builds the bar bitmap
        // through getGradientBitmap, which writes into both of them.
        valueArea = new Rect();
        valueArea2 = new Rect();
        setSettings();
    }

    /**
     * Creates every paint again, so colours and shaders from an earlier settings pass do not carry
     * over; the shaders getGradientBitmap attaches to paintDisplay1 and paintDisplay3 are dropped
     * here as well.
     */
    public void initPaint(int dx,int dy) {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paintDisplay1 = new Paint();
        paintDisplay1.setStyle(Paint.Style.FILL);
        paintDisplay1.setColor(io.startColor);
        paintDisplay1.setAntiAlias(true);

        paintDisplay2 = new Paint();
        paintDisplay2.setStyle(Paint.Style.FILL);
        paintDisplay2.setColor(io.startColor);
        paintDisplay2.setAntiAlias(true);

        paintDisplay3 = new Paint();
        paintDisplay3.setStyle(Paint.Style.FILL);
        paintDisplay3.setColor(io.startColor);
        paintDisplay3.setAntiAlias(true);

        paintDisplayFrame = new Paint();
        paintDisplayFrame.setStyle(Paint.Style.STROKE);
        paintDisplayFrame.setStrokeWidth(io.borderSize);
        paintDisplayFrame.setColor(io.borderColor);
        paintDisplayFrame.setAntiAlias(true);

        barPaint = new Paint();
        barPaint.setColor(io.borderColor);
        barPaint.setAntiAlias(true);

        barPaint.setColor(Color.WHITE);
        // Scales by 2.55 to an alpha of 0 to 255: 100 gives 255, 50 gives 127.5, which truncates
        // to 127.
        float transparency = (float) (io.transparency * 2.55);
        barPaint.setAlpha((int) (transparency));
    }


    /**
     * Applies io to the view in the order the later steps need: size first, then paints, then
     * limits, then the bar bitmap (which uses the paints and the size), then the command flags.
     * Call it again after any change to io.
     */
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        DX = io.sizeX;
        DY = io.sizeY;
        // Drawing size is kept to at least 8 px, so the bar bitmap always has a positive width
        // even for tiny stored sizes.
        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;

        // The layout size may be enlarged to the app-wide minimum while drawing still uses DX and
        // DY, so a small indicator sits in the top-left corner of a larger touch area.
        int viewDX = DX;
        int viewDY = DY;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;

        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        setLayoutParams(params_body);

        initPaint(DX, DY);
        limitDown = io.startValue;
        limitUp = io.endValue;
        this.widgetRefreshTime = io.refreshTime;

        // A reversed range collapses to zero width here; onDraw then divides by a valueRange of
        // zero.
        if (limitUp < limitDown) limitUp = limitDown;
        valueRange = (limitUp - limitDown);

        initBar();
        sendCommandPerSeconds = false;
        // Stops at the first timed command found; one is enough to turn on periodic checking.
        if (io.commandsList.size()>0)
            for (int j=0;j < io.commandsList.size();j++) {
                ClassCommand command = io.commandsList.get(j);
                if (command.compareState == 6  && command.compareValue1>0 ) {
                    sendCommandPerSeconds = true;
                    break;
                }
            }

        initInfoCommandList();

        invalidate();


    }


    /**
     * Builds bmpBar for the current orientation and size, freeing the previous bitmap first, so
     * repeated setSettings calls do not pile up native memory.
     */
    private void initBar() {
        try {
            // Recycling is safe here because onDraw only ever reads bmpBar on the UI thread and it
            // is replaced right after.
            if (bmpBar != null && !bmpBar.isRecycled()) {
                bmpBar.recycle();
            }
            bmpBar = null;

            // Horizontal bars are built with width and height swapped and turned upright by the
            // canvas rotation in onDraw, so the bitmap height is always the length the bar fills,
            // less both borders; any other orientation leaves bmpBar null.
            switch (io.orientation) {
                case 0: { // bottom to top
                    bmpBar = getGradientBitmapWithStep(DX, DY - io.borderSize * 2);
                    break;
                }
                case 1: { // left to right
                    bmpBar = getGradientBitmapWithStep(DY, DX - io.borderSize * 2);
                    break;
                }
                case 2: { // right to left
                    bmpBar = getGradientBitmapWithStep(DY, DX - io.borderSize * 2);
                    break;
                }
            }

        } catch (OutOfMemoryError e) {
            // On out-of-memory the widget still draws its frame and overlays, just without a bar.
            bmpBar = null;
        }

    }

    /**
     * Paints a vertical, unstepped colour scale of dx by dy that is bottom-up: start colour at the
     * bottom, middle colour above colorValue1 percent, end colour above colorValue2 percent, with
     * colorsMix setting how far each colour blends into the next. It also leaves left and right in
     * valueArea2, which onDraw's bottom-to-top case reuses.
     */
    public Bitmap getGradientBitmap(int dx,int dy ) {
        Bitmap bmp_output;
        int d_ = io.borderSize ;
        valueArea.left = 0;
        // Width dx minus one border minus one pixel; paired with valueArea2 below, both span the
        // same width, so a later copy between them does not stretch horizontally.
        valueArea.right = dx-io.borderSize-1  ;
        valueArea.bottom = dy;
        valueArea.top = 0;

        valueArea2.left = d_;
        valueArea2.right = dx-io.borderSize-1;

        try {
            bmp_output = Bitmap.createBitmap(dx, dy, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }

        Canvas canvas = new Canvas(bmp_output);


        // With dy 200, colorValue1 30, colorValue2 70 and colorsMix 20: div is 0.2, Y1 is 140, Y2
        // is 60, Y1_1 is 140 + 60 × 0.2 − 1 = 151 and Y1_2 is 152.
        float div = io.colorsMix / (float) 100.0;
        float Y1 = (float) (dy - (io.colorValue1 / 100.0) * dy);
        float Y2 = (float) (dy - (io.colorValue2 / 100.0) * dy);

        float Y1_1 = (float) (Y1+(dy-Y1)*div -1);
        float Y1_2 = (float) (Y1+(dy-Y1)*div );

        paintDisplay1.setColor(io.startColor);
        valueArea.top = (int) ( Y1_1);
        valueArea.bottom=dy;
        // Solid start colour from Y1_1 to the bottom, with rounded bottom corners (radius 4); in
        // the example, rows 151 to 200.
        drawRoundRect( valueArea.left , valueArea.top , valueArea.right,valueArea.bottom ,0,4, paintDisplay1,canvas);


        valueArea.top = (int) (Y1);
        valueArea.bottom=(int) (Y1_1);
        // Blend from middle colour at Y1 to start colour at Y1_2, filling the gap between the
        // middle band and the solid start band (rows 140 to 151 in the example).
        Shader shaderDown11 = new LinearGradient(dx/2, Y1-1, dx/2, Y1_2, io.middleColor, io.startColor,  Shader.TileMode.CLAMP );
        paintDisplay1.setShader(shaderDown11);

        drawRoundRect( valueArea.left , valueArea.top , valueArea.right,valueArea.bottom ,0,0, paintDisplay1,canvas);

        paintDisplay2.setColor(io.middleColor);
        valueArea.top = (int) (Y2-1);
        valueArea.bottom = (int) (Y1);
        // Solid middle band from Y2 − 1 down to Y1 (59 to 140 in the example); the one-pixel
        // overlap avoids a seam.
        drawRoundRect( valueArea.left , valueArea.top , valueArea.right,valueArea.bottom ,0,0, paintDisplay2,canvas);

        valueArea.top = (int) (0);
        valueArea.bottom = (int) (Y2);
        paintDisplay3.setColor(io.endColor);
        // Solid end colour from the top to Y2, with rounded top corners; the next step paints a
        // blend over its lower part.
        drawRoundRect( valueArea.left , valueArea.top , valueArea.right,valueArea.bottom ,4,0, paintDisplay3,canvas);



        // The end-to-middle blend starts div of the way above Y2: in the example 60 − 60 × 0.2 =
        // 48, so rows 48 to 60 fade from end colour to middle colour.
        float Y2_1 = (float) (Y2-(Y2)*div );
        float Y2_2 = (float) (Y2);
        Shader shaderDown1 = new LinearGradient(dx/2, Y2_1, dx/2, Y2_2, io.endColor , io.middleColor,   Shader.TileMode.CLAMP );
        paintDisplay3.setShader(shaderDown1);
        valueArea.top = (int) ( Y2_1);
        valueArea.bottom=(int) (Y2_2);
        drawRoundRect( valueArea.left , valueArea.top , valueArea.right,valueArea.bottom ,0,0, paintDisplay3,canvas);

        return bmp_output;
    }


    /**
     * Makes the final bar bitmap: copies the plain gradient in io.steps horizontal slices
     * separated by gaps, then, for shaped types, erases the corner areas so the bar matches the
     * outline drawn in onDraw. Returns null if either bitmap cannot be allocated.
     */
    public Bitmap getGradientBitmapWithStep(int dx,int dy ) {
        Bitmap bmp_output;
        try {
            bmp_output = Bitmap.createBitmap(dx, dy, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }

        // The source gradient has the same size, so each slice can be copied pixel for pixel.
        Bitmap bmpOriginal = getGradientBitmap(dx,dy);
        if (bmpOriginal == null)
            return null;
        Canvas canvas = new Canvas(bmp_output);
        int d_ = io.borderSize ;

        int mSteps = io.steps;
        int spacing = PublicVoids.dpToPx(1);       // spacing between the sticks

        valueArea.left = 0 ;
        valueArea.right = dx-d_*2-1;
        valueArea.bottom = dy;
        valueArea.top = 0;

        float f_dy = dy;

        // Every slice has the same height: with dy 100, 5 steps and a 2 px gap, height is (100 −
        // 8) / 5 = 18.4 and dStep 20.4; slice 0 covers rows 81 to 100, slice 4 rows 0 to 18.
        float height = (f_dy-((mSteps-1)*spacing))/mSteps;
        float dStep = height+spacing;

        for (int i=0;i<mSteps;i++) {
            valueArea.bottom = (int) (f_dy- (i*dStep));
            valueArea.top = (int) (f_dy- ( (i+1)*dStep)) + spacing;
            // Using one rectangle as both source and destination copies each slice to the same
            // place, leaving the gaps transparent.
            canvas.drawBitmap(bmpOriginal, valueArea, valueArea, barPaint);
        }

        Paint p = new Paint();
        p.setAntiAlias(true);
        // CLEAR mode sets covered pixels to fully transparent instead of painting a colour, which
        // is how drawClearArea cuts the slanted shapes out of the bar.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Type 0 is the plain rectangle and keeps the whole bar; types 1 to 3 have cut-away sides.
        if (io.type>0) {
            drawClearArea(0,0, dx-io.borderSize*2, dy,  p, canvas);
        }
        return bmp_output;
    }


    // x1,y1,x2,y2, top corner radius, bottom corner radius, paint, canvas
    private void drawRoundRect(float x1, float y1, float x2, float y2, int r1, int b1, Paint paint, Canvas c) {
        // Traces the rectangle clockwise from the top edge, rounding each corner with a quadratic
        // curve whose control point is the exact corner; a radius of 0 gives square corners.
        Path path = new Path();
        path.moveTo(x1+ r1, y1 ); //start point
        path.lineTo(x2 - r1, y1        );
        path.quadTo(x2 , y1, x2, y1 + r1);
        path.lineTo(x2, y2 - b1);
        path.quadTo(x2,  y2, x2 - b1 , y2);
        path.lineTo(x1 + b1 , y2);
        path.quadTo(x1 ,  y2, x1 , y2 - b1);
        path.lineTo(x1,y1 + r1);
        path.quadTo(x1,  y1, x1 + r1, y1);
        c.drawPath(path, paint);
    }

    /**
     * Frame for type 3 standing upright: the top spans the full width and both sides slant inward
     * to a bottom edge between about 34% and 66% of the width, matching the two triangles
     * drawClearArea removes for type 3.
     */
    private void drawRoundRectBT3(float x1, float y1, float x2, float y2, int r1, int b1, Paint paint, Canvas c) {
        float dm0 = (float) (x1+(x2-x1)*0.34); // bottom left
        float dm1 = (float) (x1+(x2-x1)*0.66); // bottom right
        Path path = new Path();
        path.moveTo(x1+ r1, y1 ); //start point
        path.lineTo(x2 - r1, y1        );
        path.quadTo(x2 , y1, x2 , y1 + b1);                //top right
        path.lineTo(dm1+b1, y2 - b1);
        path.quadTo(dm1,  y2, dm1 - b1 , y2);              //bottom right
        path.lineTo(dm0+b1,y2);
        path.quadTo(dm0,  y2, dm0 -1, y2 - b1);             // bottom left
        path.lineTo(x1 , y1 +b1);
        path.quadTo(x1, y1, x1 + r1, y1);                 //top left
        c.drawPath(path, paint);
    }




    /**
     * Frame for type 1 standing upright: right side straight, left side slanting from the top-left
     * corner to a bottom edge that starts about two thirds across, matching the left triangle
     * cleared for type 1.
     */
    private void drawRoundRectBT1(float x1, float y1, float x2, float y2, int r1, int b1, Paint paint, Canvas c) {
        float dm0 = (float) (x2-(x2-x1)*0.33); // bottom left
        Path path = new Path();
        path.moveTo(x1+ r1, y1 ); //start point
        path.lineTo(x2 - r1, y1        );
        path.quadTo(x2 , y1, x2 , y1 + r1);                //top right
        path.lineTo(x2, y2 - b1);
        path.quadTo(x2,  y2, x2 - b1 , y2);              //bottom right
        path.lineTo(dm0+b1,y2);
        path.quadTo(dm0,  y2, dm0 -b1, y2 -1);             // bottom left
        path.lineTo(x1 , y1 +1);
        path.quadTo(x1, y1, x1 + r1, y1);                 //top left
        c.drawPath(path, paint);
    }

    /**
     * Frame for type 2 standing upright: left side straight and the right side slanting to a
     * bottom edge that ends a third of the way across, matching the right triangle cleared for
     * type 2.
     */
    private void drawRoundRectBT2(float x1, float y1, float x2, float y2, int r1, int b1, Paint paint, Canvas c) {
        float dm0 = (float) ((x2-x1)*0.33); // bottom right
        Path path = new Path();
        path.moveTo(x1+ r1, y1 ); //start point
        path.lineTo(x2 - r1, y1        );
        path.quadTo(x2 , y1, x2  , y1 +1);                //top right
        path.lineTo(dm0+1, y2 -1);
        path.quadTo(dm0,  y2, dm0-1 , y2);              //bottom right
        path.lineTo(x1+b1 , y2);
        path.quadTo(x1,  y2,  x1  , y2 - b1);             // bottom left
        path.lineTo(x1 , y1 +r1);
        path.quadTo(x1, y1, x1 + r1, y1);                 //top left
        c.drawPath(path, paint);
    }

    /**
     * Frame for type 1 filling left to right: the left edge is short, starting about 66% down plus
     * the border, and the top edge slants up to the full-height right side, the rotated form of
     * the type 1 cut.
     */
    private void drawRoundRectOrizontalLR1(float x1, float y1, float x2, float y2, int r1, int b1, Paint paint, Canvas c) {
        float dm0 = (float) ((y2-y1)*0.66)+io.borderSize; // top left
        Path path = new Path();
        path.moveTo(x1+ 1, dm0-1 ); //start point
        path.lineTo(x2 - r1, y1+1        );
        path.quadTo(x2 , y1, x2  , y1 + r1);                //top right
        path.lineTo(x2, y2 - b1);
        path.quadTo(x2,  y2, x2 - b1 , y2);              //bottom right
        path.lineTo(x1+b1,y2);
        path.quadTo(x1,  y2,  x1  , y2 - b1);             // bottom left
        path.lineTo(x1,dm0+r1);
        path.quadTo(x1, dm0+1, x1 + r1, dm0-r1);                 //top left
        c.drawPath(path, paint);
    }

    /**
     * Frame for type 2 filling left to right: the left edge stops about a third of the way down
     * and the bottom edge slants from there to the bottom-right corner.
     */
    private void drawRoundRectOrizontalLR2(float x1, float y1, float x2, float y2, int r1, int b1, Paint paint, Canvas c) {
        float dm0 = (float) ((y2-y1)*0.33)+io.borderSize; // bottom left
        Path path = new Path();
        path.moveTo(x1+ r1, y1 ); //start point
        path.lineTo(x2 - r1, y1        );
        path.quadTo(x2 , y1, x2  , y1 + r1);                //top right
        path.lineTo(x2, y2 - b1);
        path.quadTo(x2,  y2, x2 - b1 , y2);              //bottom right
        path.lineTo(x1+b1,dm0+1);
        path.quadTo(x1,  dm0-1,  x1  , dm0-b1);
        path.lineTo(x1, y1+r1);
        path.quadTo(x1, y1, x1 + r1, y1);                 //top left
        c.drawPath(path, paint);
    }

    /**
     * Frame for type 3 filling left to right: the left edge runs only between about 33% and 67% of
     * the height, and top and bottom edges slant out to a full-height right side.
     */
    private void drawRoundRectOrizontalLR3(float x1, float y1, float x2, float y2, int r1, int b1, Paint paint, Canvas c) {
        float dm0 = (float) ((y2-y1)*0.33)+io.borderSize; // top left
        float dm1 = (float) ((y2-y1)*0.67);   // bottom left
        Path path = new Path();
        path.moveTo(x1+ r1, dm0-1);
        path.lineTo(x2 - r1, y1);
        path.quadTo(x2 , y1, x2 , y1 + r1);                //top right
        path.lineTo(x2,  y2 - b1);
        path.quadTo(x2,  y2, x2 - b1 , y2);              //bottom right
        path.lineTo(x1+b1,dm1);
        path.quadTo(x1,  dm1,  x1 , dm1 - b1);             // bottom left
        path.lineTo(x1 ,  dm0+r1);
        path.quadTo(x1,  dm0, x1+r1, dm0-1);                //top left
        c.drawPath(path, paint);
    }

    /**
     * Frame for type 1 filling right to left: the right edge ends about 34% down (plus the border)
     * and the bottom edge slants from there to the bottom-left corner.
     */
    private void drawRoundRectOrizontalRL1(float x1, float y1, float x2, float y2, int r1, int b1, Paint paint, Canvas c) {
        float dm0 = (float) ((y2-y1)*0.34)+io.borderSize; // bottom right
        Path path = new Path();
        path.moveTo(x1+ r1,y1 ); //start point
        path.lineTo(x2 - r1, y1        );
        path.quadTo(x2 , y1, x2  , y1 + r1);                //top right
        path.lineTo(x2, dm0 - b1);
        path.quadTo(x2,  dm0, x2 - b1 , dm0);              //bottom right
        path.lineTo(x1+b1,y2);
        path.quadTo(x1,  y2,  x1  , y2 - b1);             // bottom left
        path.lineTo(x1,y1+r1);
        path.quadTo(x1, y1, x1 + r1, y1);                 //top left
        c.drawPath(path, paint);
    }

    /**
     * Frame for type 2 filling right to left: the right edge starts about 66% down and the top
     * edge slants from the top-left corner down to it.
     */
    private void drawRoundRectOrizontalRL2(float x1, float y1, float x2, float y2, int r1, int b1, Paint paint, Canvas c) {
        float dm0 = (float) ((y2-y1)*0.66)+io.borderSize; // top right
        Path path = new Path();
        path.moveTo(x1+ r1,y1-1 ); //start point
        path.lineTo(x2 - r1, dm0        );
        path.quadTo(x2 , dm0, x2  , dm0 + r1);                //top right
        path.lineTo(x2, y2 - b1);
        path.quadTo(x2,  y2, x2 - b1 , y2);              //bottom right
        path.lineTo(x1+b1,y2);
        path.quadTo(x1,  y2,  x1  , y2 - b1);             // bottom left
        path.lineTo(x1,y1+r1);
        path.quadTo(x1, y1-2, x1 + r1, y1-1);                 //top left
        c.drawPath(path, paint);
    }

    /**
     * Frame for type 3 filling right to left: the right edge covers only about 33% to 67% of y1 +
     * y2, and top and bottom slant out to the full-height left side.
     */
    private void drawRoundRectOrizontalRL3(float x1, float y1, float x2, float y2, int r1, int b1, Paint paint, Canvas c) {
        float dm0 = (float) ((y1+y2)*0.33); // top right
        float dm1 = (float) ((y1+y2)*0.67);   // bottom  right
        Path path = new Path();
        path.moveTo(x1+ r1, y1);
        path.lineTo(x2 - r1, dm0);
        path.quadTo(x2 , dm0, x2 , dm0 + r1);                //top right
        path.lineTo(x2,  dm1-1);
        path.quadTo(x2,  dm1, x2 - b1 , dm1+1);              //bottom right
        path.lineTo(x1+b1,y2);
        path.quadTo(x1,  y2,  x1 , y2 -b1);             // bottom left
        path.lineTo(x1 ,y1+r1);
        path.quadTo(x1,  y1-2, x1+r1, y1-1);                //top left
        c.drawPath(path, paint);
    }


    /**
     * Erases the triangles that give types 1 to 3 their shape from a bottom-to-top bitmap; because
     * horizontal bars are built upright and rotated in onDraw, one cut serves every orientation.
     * Other type values erase nothing.
     */
    private void drawClearArea(float x1, float y1, float x2, float y2, Paint paint, Canvas c) {

        float p_2_x1 = x1,p_2_x2 = x2,p_1_x1=x1,p_1_x2=x2;
        Path path = new Path();
        switch (io.type) {
            case 1: {
                p_1_x2 = x1;
                // Type 1 erases the triangle formed by the top-left corner, the bottom-left corner
                // and a point 66% along the bottom edge.
                p_2_x2 = (float) ((x2-x1)*0.66);

                path.moveTo(p_1_x1, y1);
                path.lineTo(p_1_x2 , y1);
                path.lineTo(p_2_x2, y2);
                path.lineTo(p_2_x1 , y2);
                path.lineTo(p_1_x1 , y1);
                c.drawPath(path, paint);
                break;
            }
            case 2: {
                p_1_x1 = x2;
                // Type 2 erases the mirror triangle on the right: top-right corner, bottom-right
                // corner and a point 33% along the bottom edge.
                p_2_x1 = (float) ((x2-x1)*0.33);

                path.moveTo(p_1_x1, y1);
                path.lineTo(p_1_x2 , y1);
                path.lineTo(p_2_x2, y2);
                path.lineTo(p_2_x1 , y2);
                path.lineTo(p_1_x1 , y1);
                c.drawPath(path, paint);
                break;
            }
            case 3: {
                p_1_x2 = x1;
                // Type 3 erases a left triangle up to 33% of the bottom and a right triangle from
                // 67%, leaving a funnel that narrows downward.
                p_2_x2 = (float) ((x2-x1)*0.33);

                path.moveTo(p_1_x1-1, y1);
                path.lineTo(p_1_x2-1 , y1);
                path.lineTo(p_2_x2, y2);
                path.lineTo(p_2_x1 , y2);
                path.lineTo(p_1_x1 , y1);
                c.drawPath(path, paint);

                p_1_x1 = x2;
                p_1_x2 = x2;
                p_2_x2 = x2;
                p_2_x1 = (float) ((x2-x1)*0.67);
                path.moveTo(p_1_x1, y1);
                path.lineTo(p_1_x2 , y1);
                path.lineTo(p_2_x2, y2);
                path.lineTo(p_2_x1 , y2);
                path.lineTo(p_1_x1 , y1);
                c.drawPath(path, paint);

                break;
            }
        }
    }


    /**
     * Drawing order is bar, then frame, then the no-server image, then the edit-mode outline, so
     * each layer sits above the one before. Any exception is caught and dropped, so a failed draw
     * leaves whatever had been drawn so far.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // The stroke is centred on the path, so the frame is inset by half the border width;
            // the division is on ints, so a border of 5 gives an inset of 2.
            int border2 = Math.round(io.borderSize / 2);



            if (bmpBar != null) {

                // Values outside the limits show an empty or full bar instead of drawing outside
                // the frame.
                double value = displayedValueUnit.value;
                if (value < limitDown)
                    value = limitDown;
                else if (value>limitUp)
                    value = limitUp;

                // Fill length is proportional to where the value sits in the range: a bitmap
                // height of 100 with limits 0 to 50 and value 25 gives sizeY 50, so the source
                // rows 50 to 100 (the start-colour end) are drawn.
                float sizeY = (float) (bmpBar.getHeight() * ((value - limitDown) / valueRange));

                valueArea.top = (int) (bmpBar.getHeight() - sizeY);
                valueArea.bottom = (int) (bmpBar.getHeight());


                switch (io.orientation) {
                    case 0: { // bottom to top

                        // Left and right of valueArea2 are still the values getGradientBitmap left
                        // there, so only the vertical span is set, shifted down by one border.
                        valueArea2.top = valueArea.top+io.borderSize;
                        valueArea2.bottom = valueArea.bottom+io.borderSize;
                        canvas.drawBitmap(bmpBar,valueArea,valueArea2, barPaint);
                        break;
                    }
                    case 1: { // left to right
                        canvas.save();
                        // After a 90° rotation a point (x, y) lands on screen at (−y, x), so
                        // negative y values are needed: with DX 120, border 10 and a half-full
                        // bar, destination y runs from −60 to −10 and the fill shows at screen x
                        // 10 to 60, growing from the left.
                        canvas.rotate(90);
                        valueArea2.left = io.borderSize;
                        valueArea2.right = bmpBar.getWidth()-io.borderSize-1;
                        valueArea2.top = valueArea.top- bmpBar.getHeight()-io.borderSize;
                        valueArea2.bottom = valueArea.bottom-io.borderSize- bmpBar.getHeight();
                        canvas.drawBitmap(bmpBar, valueArea , valueArea2 , barPaint);
                        canvas.restore();
                        break;
                    }
                    case 2: { // right to left
                        canvas.save();
                        // After a −90° rotation a point (x, y) lands on screen at (y, −x): in the
                        // same example destination y runs from 60 to 110, so the fill is anchored
                        // at the right inner edge and grows leftward, while x from −width + border
                        // to −border maps to screen y from border to width − border.
                        canvas.rotate(-90);
                        valueArea2.left = -bmpBar.getWidth() + io.borderSize;
                        valueArea2.top = valueArea.top + io.borderSize;
                        valueArea2.bottom = valueArea.bottom + io.borderSize;
                        valueArea2.right = -io.borderSize;

                        canvas.drawBitmap(bmpBar, valueArea, valueArea2, barPaint);
                        canvas.restore();
                        break;
                    }
                }


            }

           // Chooses the frame outline that matches the shape cut out of the bar by drawClearArea
           // for the same type and orientation; with no border no frame is drawn at all.
           if (io.borderSize > 0) {
                if (io.type==0 ) {
                    drawRoundRect(border2, border2, DX - 1 - border2, DY - 1 - border2,  6,6, paintDisplayFrame, canvas);
                } else if (io.type==1) {
                    if (io.orientation==0) {
                        drawRoundRectBT1(border2, border2, DX - 1 - border2, DY - 1 - border2, 2, 2, paintDisplayFrame, canvas);
                    } else  if (io.orientation==1) {
                        drawRoundRectOrizontalLR1(border2, border2, DX - 1 - border2, DY - 1 - border2, 2, 2, paintDisplayFrame, canvas);
                    } else  if (io.orientation==2) {
                        drawRoundRectOrizontalRL1(border2,  io.borderSize+border2, DX - 1 - border2, DY - 1 - border2, 2, 2, paintDisplayFrame, canvas);
                    }
                } else if (io.type==2) {
                    if (io.orientation==0) {
                        drawRoundRectBT2(border2, border2, DX - 1 - border2, DY - 1 - border2, 4, 4, paintDisplayFrame, canvas);
                    }else  if (io.orientation==1) {
                        drawRoundRectOrizontalLR2(border2,  io.borderSize+border2, DX - 1 - border2, DY - 1 - border2, 2, 2, paintDisplayFrame, canvas);
                    } else  if (io.orientation==2) {
                        drawRoundRectOrizontalRL2(border2,  io.borderSize+border2, DX - 1 - border2, DY - 1 - border2, 2, 2, paintDisplayFrame, canvas);
                    }
                } else if (io.type==3) {
                    if (io.orientation==0) {
                        drawRoundRectBT3(border2, border2, DX - 1 - border2, DY - 1 - border2, 2, 2, paintDisplayFrame, canvas);
                    }else  if (io.orientation==1) {
                        drawRoundRectOrizontalLR3(border2,  border2, DX - 1 - border2, DY - 1 - border2, 2, 2, paintDisplayFrame, canvas);
                    } else  if (io.orientation==2) {
                        drawRoundRectOrizontalRL3(border2,  border2, DX - 1 - border2, DY - 1 - border2, 2, 2, paintDisplayFrame, canvas);
                    }
                }
           }



            // A serverID below 1 marks an indicator with no server; clearServer sets it to −1.
            if (io.serverID < 1) {
                if (bitmap_no_server != null) {
                    canvas.drawBitmap(bitmap_no_server, 0, 0, null);
                }
            }

            if (ActivityMain.editMode) {
                // The edit outline is red when this view's index in its parent equals the selected
                // index and white otherwise; this assumes the parent is a RelativeLayout.
                int viewid = ((RelativeLayout) getParent()).indexOfChild(this);
                if (ActivityMain.selectedView == viewid)
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                else
                    paintFrame.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
            }
        } catch (Exception e){}
    }

    /**
     * Taps shorter than this many milliseconds, from press to release, open the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    private float dX, dY;
    private float x0, y0; // x0,y0 initial touch coordinates
    boolean clickDown = false;
    long startClickTime = 0;


    /**
     * In edit mode every touch is taken here: press selects and records the start, move drags
     * after a delay, and release saves the position and may open the settings. Outside edit mode
     * touches go to the normal View handling, which calls onClick.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // The press time serves both the drag delay and the tap length measured on
                    // release.
                    startClickTime = Calendar.getInstance().getTimeInMillis();

                    if (!clickDown) {
                        clickDown = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();

                    ActivityMain.setSelectedView(this);
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // Drags only start after CustomView_base.startMoveDelay, so a short tap does
                    // not nudge the widget.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > CustomView_base.startMoveDelay) {

                        float x = getX() + event.getX() - x0;
                        float y = getY() + event.getY() - y0;
                        // Snaps down to the grid by integer truncation: with a grid of 10, x 47
                        // becomes 40.
                        dX = (int) (x / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (y / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Keeps the right edge inside the parent, then snaps that limit down to
                        // the grid as well; the bottom is not limited here and the panel height is
                        // recalculated on release.
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;

                        // Position is stored in io at once; it is written to the database only on
                        // release.
                        io.x = dX; io.y = dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP: {
                    // Saves the current position on every release, even after a plain tap.
                    ActivityMain.reCalculatePanelHeight(-1); // check to change panel size, if need!
                    controller.updateIndicatorPosition(io.ID,getX(),getY());

                    long clickTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    // Duration is counted from the press, so a drag that lasts at least 300 ms
                    // never opens the dialog.
                    if (clickTime < MAX_CLICK_DURATION ) {
                        Class_IO_settings alertDialog = new Class_IO_settings(context_);
                        alertDialog.showDialogIndicator(this);
                        break;
                    }
                    break;
                }
            }
            // Stops the parent from taking over the gesture partway through, for example as a
            // scroll.
            this.getParent().requestDisallowInterceptTouchEvent(true);

            return true;
        } else {
            return super.onTouchEvent(event);
        }

    }


    public void onClick(View v) {
        if (ActivityMain.editMode) {
        } else {

        }
    }


    /**
     * Works out the value a command should carry and queues it for the server. Modes: 0 sends the
     * fixed commandValue, 1 adds it to the target pin's current value, 2 subtracts it, and 3 sends
     * the displayed value. Modes 1 and 2 cap at the command's limits: pin value 8, step 5 and
     * limitUp 10 send 10.
     */
    private void sendCommand(ClassCommand command) {
        double valueToSend = command.commandValue;
        boolean sendData = false;

        // Negative or unknown valueSetState values leave sendData false, so nothing is sent.
        if (command.valueSetState>=0)
            switch (command.valueSetState) {
                case 0: // fixed
                    valueToSend = command.commandValue;
                    sendData = true;
                    break;
                case 1: // increase
                    valueToSend = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID, command.unitID, io.functionID);
                    // When the pin value read back equals 1.65656e-10, nothing is sent for this
                    // command.
                    if (valueToSend != 1.65656e-10) {
                        valueToSend = valueToSend + command.commandValue;
                        if (valueToSend > command.limitUp)
                            valueToSend = command.limitUp;
                        sendData = true;
                    }
                    break;
                case 2: // decrease
                    valueToSend = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID, command.unitID, io.functionID);
                    if (valueToSend != 1.65656e-10) {
                        valueToSend = valueToSend - command.commandValue;
                        if (valueToSend < command.limitDown)
                            valueToSend = command.limitDown;
                        sendData = true;
                    }
                    break;
                case 3: // display value
                    // Sends what the indicator currently shows, read from the last lifePulse.
                    valueToSend = displayedValueUnit.value;
                    if (valueToSend != 1.65656e-10) {
                        sendData = true;
                    }
                    break;
            }
        // The queued command carries the command's own serverID, pin and functionID, not the
        // indicator's.
        if (sendData)
            ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID, command.pinMode, command.pin, valueToSend, command.unitID, command.registerFormat, command.functionID));
    }

    /**
     * Inclusive at both ends: with min 10 and max 20, both 10 and 20 count as inside.
     */
    boolean isInRange(double value, double min, double max) {
        return ((value >= min) & (value <= max));
    }

    /**
     * Runs once per value change from lifePulse and fires each command whose condition has just
     * become true between oldV and newV. Conditions other than equality are edge-triggered: with X
     * 50, "> X" fires for 40→60 but not for 60→70. Timed commands (compareState 6) are not handled
     * here.
     */
    private void checkCommand(double newV, double oldV) {
        ClassCommand cm;
        if (io.commandsList.size() > 0)
            for (int i = 0; i < io.commandsList.size(); i++) {
                boolean doSend = false;
                cm = io.commandsList.get(i);
                switch (cm.compareState) {
                    case 0: //  change to X
                        // Because this method only runs on a change, "change to X" fires once each
                        // time the value arrives at X.
                        doSend = (newV == cm.compareValue1);
                        break;
                    case 1: // > X
                        doSend = (newV > cm.compareValue1) & (oldV <= cm.compareValue1);
                        break;
                    case 2: // < X
                        doSend = (newV < cm.compareValue1) & (oldV >= cm.compareValue1);
                        break;
                    case 3: // between
                        // Fires on entering the inclusive range, for example 5→15 with range 10 to
                        // 20; moving within the range does not fire again.
                        doSend = isInRange(newV, cm.compareValue1, cm.compareValue2) & !isInRange(oldV, cm.compareValue1, cm.compareValue2);
                        break;
                    case 4: // outside
                        doSend = !isInRange(newV, cm.compareValue1, cm.compareValue2) & isInRange(oldV, cm.compareValue1, cm.compareValue2);
                        break;
                    case 5: // every change
                        doSend = true;
                        break;

                }
                if (doSend) {
                    sendCommand(cm);
                }
            }
    }

    /**
     * Resends each timed command once its period has passed, whatever the value; compareValue1 is
     * the period in seconds, so 2.5 means 2500 ms. The last send time is kept on the command
     * object.
     */
    private void checkCommandUpdate(double newV) {
        ClassCommand cm;
        long time = Calendar.getInstance().getTimeInMillis();
        for (int i = 0; i < io.commandsList.size(); i++) {
            cm = io.commandsList.get(i);
            long updatePeriod = (long) (cm.compareValue1 * 1000.0);
            if (cm.compareState == 6 && cm.compareValue1 > 0 && (time - cm.lastSendTime) > updatePeriod) {
                cm.lastSendTime = time;
                sendCommand(cm);
            }
        }
    }

    /**
     * Meant to be called repeatedly: it refreshes the displayed value, redraws and fires commands
     * on changes, runs timed commands, and picks up dynamic limits from other pins.
     */
    public void lifePulse() {
        displayedValueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        // A date of 0 ends the pulse at once, so commands, timed sends and limit updates all wait
        // for a dated value.
        if (displayedValueUnit.date == 0) {
            return;
        }

        // A new value equal to 1.65656e-10 is neither drawn nor passed to the commands, but it
        // still becomes the old value.
        if (displayedValueUnit.value != displayedValueOld) {
            if (displayedValueUnit.value != 1.65656e-10) {
                invalidate();
                checkCommand(displayedValueUnit.value, displayedValueOld);
            }
            displayedValueOld = displayedValueUnit.value;
        }

        // The flag was set in setSettings, which saves scanning every command list on every pulse.
        if (sendCommandPerSeconds == true)
            checkCommandUpdate(displayedValueUnit.value );



        // A pin mode of −1 keeps the configured lower limit; otherwise the limit follows that pin,
        // and both limit checks ignore 1.65656e-10.
        if (io.limitDownPinMode != -1) {
            double newLimitDown = ActivityMain.getPinValue(io.limitDownPinMode, io.limitDownPin, io.limitDownServerID, 0, 0);
            if (newLimitDown != 1.65656e-10 && newLimitDown != limitDown) {
                limitDown = newLimitDown;
                valueRange = (limitUp - limitDown);
                invalidate();
            }
        }

        if (io.limitUpPinMode != -1) {
            double newLimitUp = ActivityMain.getPinValue(io.limitUpPinMode, io.limitUpPin, io.limitUpServerID, 0, 0);
            if (newLimitUp != 1.65656e-10 && newLimitUp != limitUp) {
                limitUp = newLimitUp;
                valueRange = (limitUp - limitDown);
                invalidate();
            }
        }

    }


    /**
     * Removes the database row first, then detaches the view; the parent must be a RelativeLayout.
     */
    public void onDelete() {
        controller.deleteIndicator(io.ID);
        RelativeLayout parentRelative = ((RelativeLayout) this.getParent());
        parentRelative.removeView(this);
    }

    /**
     * On connect, resets the state so that the next reading is treated as a change and info
     * requests start again right away.
     */
    @Override
    public void onConnect() {
        super.onConnect();
        // A fixed value unlikely to equal the next reading, so lifePulse redraws and re-checks the
        // commands once the connection is up.
        displayedValueOld = 0.0067548;
        initInfoCommandList();
        nextRefreshTime = 0;
        // Restores the configured interval, undoing a one-shot −2000 that getInfoCommandList had
        // turned into −1000.
        widgetRefreshTime = io.refreshTime;
    }

    /**
     * Builds the single read request for this widget's pin with value 1; pin modes 1010 and 1011
     * leave the list empty.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
        if (io.pinMode == 1010 || io.pinMode == 1011) {

        } else {
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
        }
    }

    /**
     * Rate-limits info requests for one server: with a refresh time of 1000, a call at time 5000
     * returns the list and sets the next time to 6000, so a call at 5500 returns null. The caller
     * gets the infoCommandList field itself.
     */
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long time) { // mode is not used in this widget
        if (serverID != io.serverID) return null;  // not for this serverID
        if (this.widgetRefreshTime == -1000) return null; // never ask for info again
        if (time > nextRefreshTime) {
            nextRefreshTime = time + this.widgetRefreshTime;
            // A refresh time of −2000 yields exactly one request; the switch to −1000 blocks later
            // calls until onConnect or setSettings restores it.
            if (this.widgetRefreshTime == -2000) // only one request
                this.widgetRefreshTime = -1000;
            return infoCommandList;
        } else {
            return null;
        }
    }


    public int getType() {
        return 16000;
    }

    /**
     * Detaches the indicator from a server that is being removed. Type 0 keeps the widget but
     * clears its server link and returns false; any other type deletes it and removes the view,
     * returning true.
     */
    public boolean clearServer(int serverID, int type) {
        if (serverID == io.serverID) {
            io.serverID = -1;
            if (type == 0) {
                controller.clearIndicatorServerID(io.ID);
                return false;
            } else {
                controller.deleteIndicator(io.ID);
                this.onDelete();
                return true;
            }
        }
        return false;
    }

    public void saveToPanel(ClassDatabase controller1) {
        controller1.insert_Indicator(io);
    }

    /**
     * Copies this indicator into another panel: clones io, moves server references from
     * oldServerID to newServerID when both are positive and differ, inserts the copy and builds a
     * new view for it. Returns null if cloning or the insert fails; the caller adds the view to a
     * layout.
     */
    public View cloneOfWidget(ClassDatabase controller, int newPanel, int newServerID, int oldServerID) {
        try {
            ClassComponentIndicator cloneIO = (ClassComponentIndicator) io.clone();
            cloneIO.panelID = newPanel;

            // change serverID and commandServerID if they have new copies in the new panel
            if (oldServerID > 0 & newServerID > 0 & (oldServerID != newServerID)) {
                if (cloneIO.serverID == oldServerID)
                    cloneIO.serverID = newServerID;

                if (cloneIO.commandsList != null)
                    for (int k = 0; k < cloneIO.commandsList.size(); k++) {
                        ClassCommand command = cloneIO.commandsList.get(k);
                        if (command.serverID == oldServerID)
                            command.serverID = newServerID;
                    }
            }
            // The new row ID must be stored on the clone before the view is built, since the view
            // uses io.ID for later updates and deletion.
            long newID = controller.insert_Indicator(cloneIO);

            if (newID <= 0) return null;
            cloneIO.ID = (int) newID;

            CustomView_indicator indicator = new CustomView_indicator(context_, cloneIO);
            return indicator;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Updates the in-memory order and the stored row together, so both stay the same.
     */
    public void setViewOrder(int viewOrder, ClassDatabase controller) {
        io.viewOrder = viewOrder;
        controller.updateIndicator_viewOrder(io.ID, viewOrder);
    }

    public int getViewOrder() {
        return io.viewOrder;
    }

    public int getServerID() {
        return io.serverID;
    }

    public int getDatabaseID() {
        return io.ID;
    }

    public void showSettingsWindow() {
        Class_IO_settings alertDialog = new Class_IO_settings(context_);
        alertDialog.showDialogIndicator(this);
    }

}
