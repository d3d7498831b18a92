/*
 * Draws a round colour picker for three server channels (red, green and blue) and keeps it in step
 * with those channels in both directions. Setup sizes the view and renders a hue/saturation wheel
 * into the background bitmap; onDraw adds the pointers, the value slider and the current-colour
 * segment on top. In run mode, touches turn positions into HSV. The colour is then scaled into the
 * three channel values and queued to the server. lifePulse reads the channels back and repaints,
 * and it holds off while a drag is active (moveMaster) or a send has just gone out
 * (waitAfterSend). In edit mode, touches move the widget on a grid or open its settings.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_RGB extends CustomView_base implements View.OnClickListener {
    /**
     * Longest press, in milliseconds, that still counts as a click and opens the settings dialog
     * in edit mode.
     */
    private static final int MAX_CLICK_DURATION = 300;
    ClassDatabase controller;
    public ClassComponentRGB io;
    private Context context_;
    Bitmap bitmap_no_server=null;
    boolean drawFrame = false;
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    private final int paramOuterPadding = 0;//padding from controler view border
    private final int paramInnerPadding = 2;// inner braddinf to avoid black edges
    private final int paramArrowPointerSize = 4;
    int moveDelay=100;
    /**
     * Current colour as hue in degrees, saturation 0..1 and value 0..1. Touch, the dialog,
     * lifePulse and state restore all write it, and onDraw reads it.
     */
    private float[] colorHSV = new float[]{0,0,1};
    private Paint colorPointerPaint;
    private Paint valuePointerPaint;
    Paint paint,paintFrame;
    private Paint valueSliderPaint;
    private Paint colorViewPaint;

    private Matrix gradientRotationMatrix;



    private int widgetCenterX;            // the center X of the widget
    private int widgetCenterY;
    private int colorWheelRadius;
    private int pointerWheelRadius;
    private int valueSliderWidth;
    private int innerPadding;
    private int outerPadding;
    private int arrowPointerSize;

    private int outerWheelRadius;
    private int innerWheelRadius;
    private RectF colorPointerCoords;

    private RectF outerWheelRectValue;
    private RectF innerWheelRectValue;
    private int outerWheelRadiusValue;
    private int innerWheelRadiusValue;

    private RectF outerWheelRect;
    private RectF innerWheelRect;
    private float x0,y0;
    private float dX,dY;
    private Path colorViewPath;
    private Path valueSliderPath;
    private int valueSliderWidthValue;
    private int DX;
    private int DY;

    /**
     * Layout size of the view. It can be larger than DX/DY when the configured size is below the
     * activity's minimum, while the wheel is still drawn at DX/DY.
     */
    int viewDX;//virtual view dimentoin
    int viewDY;
    boolean isDisabled;
    double disabledValueOld=0;
    /**
     * The starting values make the first reading of each channel count as a change, so the wheel
     * takes the server colour on the first pulse. onConnect sets them again.
     */
    double valueR_old=-0.0000045 ,valueG_old=-0.0000045 ,valueB_old=-0.0000045 ;
    int textY;
    /**
     * Last colour chosen or sent, as a packed ARGB int. sendRgbCommand splits this field into
     * channels, not colorHSV, so callers set it first.
     */
    int colorValue=-1;
    /**
     * True from a press on the wheel or slider until the release. While true, lifePulse skips
     * server readings so they cannot pull the pointer away from the finger.
     */
    private boolean moveMaster=false;
    private Bitmap brightnessMax=null;
    private Bitmap brightnessMin=null;
    private int brightnessWidth=10;

    /**
     * Set by each sendRgbCommand and cleared 500 ms later by waitAfterSendRunnable. During that
     * time lifePulse ignores readings that may still show the old colour.
     */
    boolean waitAfterSend = false;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    boolean clickDown = false;
    long startClickTime = 0;
    /**
     * Which area the current press started in: 0 means no press, -1 a spot outside any active
     * area, 1 the colour wheel and 2 the value slider.
     */
    int clickedView = 0;
    private final Handler lastMovementHandler = new Handler();;
    /**
     * Delayed send used to throttle live sending. Callers remove it before posting it again, so
     * only the latest position stays queued, and it is still sent once movement stops.
     */
    public Runnable lastMovementRunnable = new Runnable() {
        @Override public void run() {
            sendRgbCommand();
            invalidate();
        }
    };
    public Runnable waitAfterSendRunnable=new Runnable() { public void run() {
        waitAfterSend = false;
    }};
    /**
     * Time of the last send from the dialog. It throttles dialog changes the same way
     * startClickTime throttles drags.
     */
    long lastSendTime = 0;
    //----------------------

    public CustomView_RGB(Context context, ClassComponentRGB io_) {
        super(context);
        // The view must be clickable and listen to itself so that touch handling and
        // super.onTouchEvent behave as a click target.
        super.setClickable(true);
        setOnClickListener(this);
        io = io_;
        context_ = context;
        controller = ActivityMain.controller;
        bitmap_no_server = ActivityMain.noServerBitmap;

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);
        paint = new Paint(paintFrame);


        colorPointerPaint = new Paint();
        colorPointerPaint.setStyle(Paint.Style.STROKE);
        colorPointerPaint.setARGB(128,0,0,0);


        valuePointerPaint = new Paint();
        valuePointerPaint.setStrokeWidth(4);
        valuePointerPaint.setStyle(Paint.Style.STROKE);

        valueSliderPaint = new Paint();
        valueSliderPaint.setAntiAlias(true);
        valueSliderPaint.setDither(true);

        colorViewPaint = new Paint();
        colorViewPaint.setAntiAlias(true);

        outerWheelRect = new RectF();
        innerWheelRect = new RectF();
        outerWheelRectValue = new RectF();
        innerWheelRectValue = new RectF();
        colorPointerCoords = new RectF();

        setSettings();
    }


    @Override
    public void setSettings() {
        // Applies the stored settings in a fixed order. The square size comes first, then layout
        // parameters, then fresh paths before initDimmentions appends arcs to them, and finally
        // the poll commands.
        setX(io.x); setY(io.y);

        // The wheel is a circle, so only sizeX is used and both sides are set to it. For example,
        // sizeX 5 becomes 8×8.
        DY = DX = io.sizeX;// custom view oval always same width as height
        if (io.sizeX<8) { DY = DX = 8;}

        widgetCenterX = DX/2;
        widgetCenterY = DY/2;
        viewDX=DX;
        viewDY=DY;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;

        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        setLayoutParams(params_body);
        // The edit frame flag is set whenever either side had to be raised to the activity's
        // minimum size.
        if (viewDX != ActivityMain.minViewDX && viewDY != ActivityMain.minViewDY) drawFrame = false;
        else drawFrame = true;


        widgetRefreshTime =io.refreshTime;

        // isDisabled and isHidden are reset only when no disable pin is configured. Otherwise
        // lifePulse sets them from the pin reading.
        if(io.disabledPinMode<=0)
        {
            this.isDisabled = false;
            this.isHidden=false;
        }



        // New Path objects are needed because initDimmentions uses arcTo on them. Reusing the old
        // paths would add a second copy of the arcs each time settings are applied.
        colorViewPath = new Path();
        valueSliderPath = new Path();

        // Type 1 draws only a filled colour circle, so it needs no wheel geometry, background
        // bitmap or paths.
        if(io.type!=1) initDimmentions( DX, DY);    //if type==1 simple type -> not draw



        if(ActivityMain.editMode)this.setVisibility(VISIBLE);


        invalidate();
        initInfoCommandList();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces a square view: the smaller of the offered width and height is used for both
        // sides.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int chosenDimension = Math.min(widthSize, heightSize);
        setMeasuredDimension(chosenDimension, chosenDimension);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colour for the current-colour segment, or for the whole circle when the type is 1.
        colorViewPaint.setColor(Color.HSVToColor(colorHSV));     // update View's color
        int colorPointX;
        int colorPointY;
        if(io.type != 1)
        {

            // draw color pointer    draw a ring

            float colorAngle = (float) Math.toRadians(colorHSV[0]);
            // Hue and saturation map back to polar coordinates. The minus signs undo the +180
            // added when a touch sets the hue, so a hue of 180 with saturation 1 lands at the
            // right edge of the colour wheel.
            colorPointX = (int) (-Math.cos(colorAngle) * colorHSV[1] * colorWheelRadius) + widgetCenterX;
            colorPointY = (int) (-Math.sin(colorAngle) * colorHSV[1] * colorWheelRadius) + widgetCenterY;

            // The pointer ring's diameter is 12% of the colour wheel radius, so it scales with the
            // widget.
            float pointerColorRadius = 0.06f * colorWheelRadius;
            int pointerLeft = (int) (colorPointX - pointerColorRadius);
            int pointerTop = (int) (colorPointY - pointerColorRadius);
            colorPointerCoords.set(pointerLeft,
                    pointerTop,
                    pointerLeft + (int) (pointerColorRadius * 2),
                    pointerTop + (int) (pointerColorRadius * 2));

            canvas.drawOval(colorPointerCoords, colorPointerPaint);


            if (valueSliderWidth > 0) {
                // Draw the current color segment.
                canvas.drawPath(colorViewPath, colorViewPaint);

                // Draw the value slider.
                float[] valueGradientColors = new float[]{colorHSV[0], colorHSV[1], 1};
                // The slider gradient runs from black through the fully bright version of the
                // current hue and saturation to white, and is rebuilt on each draw so it follows
                // colour changes.
                Shader valueShader = new SweepGradient(widgetCenterX, widgetCenterY, new int[]{Color.BLACK, Color.HSVToColor(valueGradientColors), Color.WHITE},null
                );
                valueSliderPaint.setShader(valueShader);
                canvas.drawPath(valueSliderPath, valueSliderPaint);

                // Draw the pointer on the value slider.
                valuePointerPaint.setColor(Color.BLACK);
                // Value 0..1 maps to 0..π, which puts the pointer on the lower half of the ring.
                // V=0 is at the right, V=0.5 at the bottom and V=1 at the left, the same mapping
                // the touch code uses.
                double valueAngle = colorHSV[2] * Math.PI;
                float pointerX = (float) Math.cos(valueAngle);
                float pointerY = (float) Math.sin(valueAngle);
                canvas.drawCircle(widgetCenterX + pointerX * pointerWheelRadius,
                        widgetCenterY + pointerY * pointerWheelRadius,
                        valueSliderWidth / 2, valuePointerPaint);

                // A light grey circle 4 px smaller is drawn inside the black one, so the pointer
                // shows a two-tone outline.
                valuePointerPaint.setColor(Color.LTGRAY);
                canvas.drawCircle(widgetCenterX + pointerX * pointerWheelRadius,
                        widgetCenterY + pointerY * pointerWheelRadius,
                        valueSliderWidth / 2 - 4, valuePointerPaint);

            }
        }else
        {

            // Type 1 draws a plain disc in the current colour with radius half the width.
            canvas.drawCircle(widgetCenterX,widgetCenterY,widgetCenterX, colorViewPaint);

        }



        // A widget with no assigned server shows the no-server bitmap over its content.
        if (io.serverID < 1) {
            canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);
        }
        if (ActivityMain.editMode) {

            // The frame is red only when this view's child index in its parent is the activity's
            // selected index.
            RelativeLayout panel = (RelativeLayout) this.getParent();
            int ch = panel.indexOfChild(this);
            if (ActivityMain.selectedView == ch) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
        }
    }



    void initDimmentions(int dX, int dY) {

        int middleX = dX / 2;
        int middleY = dY / 2;
        // Every size scales with the widget width. With dX=200 and sliderWidth 0.1 this gives
        // innerPadding 4, arrowPointerSize 8, valueSliderWidth 20, outerWheelRadius 92,
        // innerWheelRadius 72, colorWheelRadius 68 and pointerWheelRadius 82.
        innerPadding = ((dX * paramInnerPadding) / 100);
        outerPadding = ((dX * paramOuterPadding) / 100);

        arrowPointerSize = ((dX * paramArrowPointerSize) / 100);

        valueSliderWidth = (int) (io.sliderWidth * dX);
        valueSliderWidthValue = (int) (io.sliderWidth * dX);
        outerWheelRadius = dX / 2 - outerPadding - arrowPointerSize;
        innerWheelRadius = outerWheelRadius - valueSliderWidth;
        colorWheelRadius = innerWheelRadius - innerPadding;
        // The pointer runs along the middle of the slider ring, halfway between the outer and
        // inner radius.
        pointerWheelRadius = outerWheelRadius - valueSliderWidth / 2;

        outerWheelRadiusValue = dX / 2 - outerPadding - arrowPointerSize;
        innerWheelRadiusValue = outerWheelRadiusValue - valueSliderWidthValue;

        outerWheelRect.set(middleX - outerWheelRadius, middleY - outerWheelRadius, middleX + outerWheelRadius, middleY + outerWheelRadius);
        innerWheelRect.set(middleX - innerWheelRadius, middleY - innerWheelRadius, middleX + innerWheelRadius, middleY + innerWheelRadius);

        outerWheelRectValue.set(middleX - outerWheelRadiusValue, middleY - outerWheelRadiusValue, middleX + outerWheelRadiusValue, middleY + outerWheelRadiusValue);
        innerWheelRectValue.set(middleX - innerWheelRadiusValue, middleY - innerWheelRadiusValue, middleX + innerWheelRadiusValue, middleY + innerWheelRadiusValue);

        //============== brightness btmap
        brightnessWidth = (int) (io.sliderWidth * dX);
        // The brightness icons are decoded and scaled to the slider's width before
        // createColorWheelBitmap runs, because that method draws them into the background.
        if(brightnessWidth>0)
        {
            brightnessMax = BitmapFactory.decodeResource(this.getResources(), R.drawable.brightness_max);
            brightnessMax = Bitmap.createScaledBitmap(brightnessMax,brightnessWidth,brightnessWidth, true);
            brightnessMin = BitmapFactory.decodeResource(this.getResources(), R.drawable.brightness_min);
            brightnessMin = Bitmap.createScaledBitmap(brightnessMin,brightnessWidth,brightnessWidth, true);
        }
        //---------------


        // Paint of the r,g,b color pointer
        colorPointerPaint.setStrokeWidth((int)(1+colorWheelRadius*0.01));

        // generate bitmap used for background
        createColorWheelBitmap(DX, DY, colorWheelRadius);

        gradientRotationMatrix = new Matrix();
        gradientRotationMatrix.preRotate(90, dX/2, dY/2);

        // Code for drawing the inner and outer wheels.
        if (valueSliderWidth > 0) {
            // The current-colour segment spans 230° to 310° on Android's clockwise, y-down arc
            // angles, which places it at the top of the ring. Touches at -135° to -50° there open
            // the popup.
            colorViewPath.arcTo(outerWheelRectValue, 230, 80);
            colorViewPath.arcTo(innerWheelRectValue, -50, -80);
            // Code for drawing the value slider.
            valueSliderPath.moveTo(outerWheelRect.left, middleY);
            valueSliderPath.arcTo(outerWheelRect, 180, -180);
            valueSliderPath.lineTo(innerWheelRect.right, middleY);
            valueSliderPath.arcTo(innerWheelRect, 0, 180);
            valueSliderPath.lineTo(outerWheelRect.left, middleY);
        }
    }

    private void createColorWheelBitmap(int width, int height, float colorWheelRadius) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        Bitmap colorWheelBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Twelve 30° hue steps plus one more entry. Index i starts at hue 180, so the sweep's 0°
        // (pointing right) shows hue 180, matching the +180 the touch code adds.
        int diff = 30;
        int colors[] = new int[360 / diff + 1];
        float hsv[] = {0, 1, 1};

        for (int i = 0; i < colors.length; ++i) {
            hsv[0] = (i * diff + 180) % 360;
            colors[i] = Color.HSVToColor(hsv);
        }
        // The last stop repeats the first so the sweep gradient meets itself without a seam.
        colors[colors.length - 1] = colors[0];

        Shader sweepGradient = new SweepGradient(width / 2, height / 2, colors, null);
        // A white centre fading to transparent at the wheel radius, drawn over the sweep, so
        // saturation falls toward the middle just as the touch code sets saturation from the
        // distance to the centre.
        Shader radialGradient = new RadialGradient(width / 2, height / 2, colorWheelRadius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);

        paint.setShader(composeShader);

        Canvas canvas = new Canvas(colorWheelBitmap);
        canvas.drawCircle(width / 2, height / 2, colorWheelRadius, paint);


        //================ draw brightness
        if(brightnessWidth>0)
        {
            // icons placed at -27 and -153 degrees on the slider ring
            float brightness_max_X = (float) Math.cos(-0.47123889803846897);
            float brightness_max_Y = (float) Math.sin(-0.47123889803846897);
            canvas.drawBitmap(brightnessMin, brightness_max_X * pointerWheelRadius + width / 2-brightnessWidth/2,
                    brightness_max_Y * pointerWheelRadius + height / 2-brightnessWidth/2,null);

            float brightness_min_X = (float) Math.cos(-2.670353755551324);
            float brightness_min_Y = (float) Math.sin(-2.670353755551324);
            canvas.drawBitmap(brightnessMax, brightness_min_X * pointerWheelRadius + width / 2-brightnessWidth/2,
                    brightness_min_Y * pointerWheelRadius + height / 2-brightnessWidth/2,null);
        }
        //-----------------------
        Drawable colorWheelDrawable = new BitmapDrawable(getResources(), colorWheelBitmap);
        // The wheel and icons become the view's background, so they are drawn once per setup, not
        // on every onDraw.
        setBackground(colorWheelDrawable);
    }

    // Setting & getting the picker's color
    public void setColor(int color) {
        // Updates only the HSV state. colorValue and the server are not touched, and nothing is
        // redrawn here.
        Color.colorToHSV(color, colorHSV);
    }
    public int getColor() {
        return Color.HSVToColor(colorHSV);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Only the HSV colour is saved next to the parent state. Restoring replaces the whole
        // colorHSV array with the saved one.
        bundle.putFloatArray("color", colorHSV);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            colorHSV = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else
            super.onRestoreInstanceState(state);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Class_IO_settings ioClass;
        int x,y;
        int cx = 0, cy = 0;
        double circle_r = 0;
        if (ActivityMain.editMode) {


            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Press time, used both for the delay before dragging starts and for the
                    // click-length check on release.
                    startClickTime = Calendar.getInstance().getTimeInMillis();

                    if (!clickDown) clickDown = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The widget moves only after the press has lasted longer than the base class
                    // start delay, so a quick tap is not taken as a drag.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > CustomView_base.startMoveDelay) {
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;
                        // Snaps to the grid by truncation. With gridSize 10, a target of 37.6
                        // becomes 30.
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;  //centralize
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;  //centralize
                        if (dX < 0) dX = 0;
                        // If the widget would pass the parent's right edge, it is pulled back to
                        // the last grid step that fits.
                        if (dX + this.getWidth() > ((View) getParent()).getWidth()) dX = (((View) getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;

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
                    // On release, the panel height is recalculated and the new position is written
                    // to the database before the click check.
                    ActivityMain.reCalculatePanelHeight(-1);


                    controller.updateRgb_position(io.ID, this.getX(), this.getY());

                    if (ActivityMain.editMode) {
                        long click_duration = (Calendar.getInstance().getTimeInMillis() - startClickTime);
                        clickDown = false;
                        // A release within 300 ms of the press counts as a click and opens the
                        // settings dialog.
                        if (click_duration < MAX_CLICK_DURATION) {
                            ioClass = new Class_IO_settings(context_);
                            ioClass.showDialogRgbSettings(this);
                        }
                    }
                    clickedView = 0;
                    break;
            }
            // Stops the parent from taking over the gesture, for example by scrolling, while the
            // widget is handled.
            getParent().requestDisallowInterceptTouchEvent(true);

            return true;
        }
        else // runmode*********************************************************************************
        {

            if (!isDisabled) {
                if (io.type == 1)// colorpicker mode
                {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            if (io.showPopUp == 1) {
                                showRGBSettingsDialog();
                            }

                            break;
                        case MotionEvent.ACTION_UP:

                            break;

                    }


                }
                else
                {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: //==========================




                            x = (int) event.getX();
                            y = (int) event.getY();
                            // Touch position relative to the view centre. Its angle and distance
                            // decide which area was hit.
                            cx = x - getWidth() / 2;
                            cy = y - getHeight() / 2;
                            circle_r =  Math.sqrt(cx * cx + cy * cy);
                            clickedView = -1;

                            // Any point inside the colour wheel radius selects hue and saturation.
                            // Points outside it are sorted by their angle in degrees, -180..180,
                            // with negative angles above the centre.
                            if (circle_r <= colorWheelRadius)
                            {

                                clickedView = 1;
                            }
                            else {
                                float angle = (float) Math.toDegrees(Math.atan2(cy, cx));
                                // The top segment opens the colour dialog when popups are on. When
                                // they are off, the press falls through and, since clickedView
                                // stays -1, nothing changes.
                                if (angle > -135 & angle < -50)// color view -> popup
                                {
                                    if (io.showPopUp == 1) {
                                        showRGBSettingsDialog();
                                        return super.onTouchEvent(event);
                                    }

                                } else if (angle > -45 & angle < -15)//min
                                {
                                    colorHSV[2] =0;
                                    if (io.sendImmediatelly == 1) {
                                        colorValue = Color.HSVToColor(colorHSV);
                                        sendRgbCommand();
                                        if (io.colorPinMode >= 0) ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                                    }
                                    invalidate();
                                    return true;
                                }
                                else if (angle < -135 & angle > -165)//max
                                {
                                    colorHSV[2] =1;
                                    if (io.sendImmediatelly == 1) {
                                        colorValue = Color.HSVToColor(colorHSV);
                                        sendRgbCommand();
                                        if (io.colorPinMode >= 0) ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                                    }

                                    invalidate();

                                    return super.onTouchEvent(event);

                                }
                                else if (angle < -170 || angle > -10) clickedView = 2;
                            }


                            if (clickedView == 1)
                            {

                                if(circle_r>colorWheelRadius)circle_r=colorWheelRadius;
                                // Hue is the touch angle plus 180. Touching straight right (cx
                                // 100, cy 0) gives 0+180 = 180. Straight left gives 180+180 = 360,
                                // which HSVToColor treats the same as 0.
                                colorHSV[0] = (float) (Math.toDegrees(Math.atan2(cy, cx)) + 180);
                                // Saturation is the distance to the centre divided by the wheel
                                // radius, clamped to 0..1. A touch 34 px out on a 68 px wheel
                                // gives 0.5.
                                colorHSV[1] = Math.max(0.0f, Math.min(1.0f, (float) (circle_r / colorWheelRadius)));


                                // Starts the send-throttle clock, so the first move within 100 ms
                                // is delayed, not sent.
                                startClickTime = System.currentTimeMillis();

                                colorValue = Color.HSVToColor(colorHSV);

                                if (io.sendImmediatelly == 1){

                                    sendRgbCommand();
                                }

                                // The packed colour goes to the colour pin on every press, move
                                // and release, whatever the live-send setting is.
                                if (io.colorPinMode >= 0) {
                                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                                }

                                invalidate();

                                moveMaster=true;

                            }
                            else if (clickedView == 2)
                            {

                                // Touches above the centre are treated as lying on the horizontal
                                // line, so the value stays within 0..1. For example, cx=-50 with
                                // cy=50 gives atan2 = 3π/4, so the value is 0.75.
                                if (cy < 0) cy = 0;

                                colorHSV[2] =  (float)Math.max(0.0, Math.min(1.0,Math.atan2(cy, cx)/Math.PI )) ;

                                startClickTime = System.currentTimeMillis();

                                colorValue = Color.HSVToColor(colorHSV);

                                if (io.sendImmediatelly == 1) sendRgbCommand();

                                if (io.colorPinMode >= 0) {
                                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                                }

                                invalidate();

                                moveMaster=true;
                            }

                            break;

                        case MotionEvent.ACTION_MOVE:


                            x = (int) event.getX();
                            y = (int) event.getY();
                            cx = x - getWidth() / 2;
                            cy = y - getHeight() / 2;
                            circle_r =  Math.sqrt(cx * cx + cy * cy);
                            // Moves change the colour only when the press started on the wheel or
                            // slider. A drag that started on the wheel keeps setting hue and
                            // saturation even after leaving it, with the distance capped at the
                            // radius.
                            if (clickedView == 1 && moveMaster)
                            {

                                if(circle_r>colorWheelRadius)circle_r=colorWheelRadius;
                                colorHSV[0] = (float) (Math.toDegrees(Math.atan2(cy, cx)) + 180);
                                colorHSV[1] = Math.max(0.0f, Math.min(1.0f, (float) (circle_r / colorWheelRadius)));

                                colorValue = Color.HSVToColor(colorHSV);

                                if (io.colorPinMode >= 0) ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));

                                if (io.sendImmediatelly == 1) {
                                    lastMovementHandler.removeCallbacks(lastMovementRunnable);
                                    // At most one send per 100 ms. A move inside that window
                                    // queues the send 200 ms later, replacing any earlier queued
                                    // send, so the final position is always sent once movement
                                    // stops.
                                    if (System.currentTimeMillis() > startClickTime+moveDelay ) {
                                        sendRgbCommand();
                                        startClickTime = System.currentTimeMillis();
                                    }
                                    else  lastMovementHandler.postDelayed(lastMovementRunnable, 200);
                                }

                                invalidate();


                            }
                            else if (clickedView == 2 && moveMaster)
                            {

                                if (cy < 0) cy = 0;

                                colorHSV[2] = (float)  Math.max(0.0, Math.min(1.0,Math.atan2(cy, cx)/Math.PI ));

                                colorValue = Color.HSVToColor(colorHSV);

                                if (io.colorPinMode >= 0) ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));

                                if (io.sendImmediatelly == 1)
                                {
                                    lastMovementHandler.removeCallbacks(lastMovementRunnable);
                                    if (System.currentTimeMillis() > startClickTime+moveDelay )
                                    {
                                        sendRgbCommand();
                                        startClickTime = System.currentTimeMillis();
                                    }
                                    else  lastMovementHandler.postDelayed(lastMovementRunnable, 200);
                                }// end send
                                invalidate();


                            }

                            break;
                        case MotionEvent.ACTION_UP:

                            // On release, any queued send is dropped and the current colour is
                            // sent once, but only if a drag was active, so a press outside the
                            // active areas sends nothing to the channels.
                            lastMovementHandler.removeCallbacks(lastMovementRunnable);
                            clickedView = 0;
                            colorValue = Color.HSVToColor(colorHSV);
                            if(moveMaster)sendRgbCommand();
                            if (io.colorPinMode >= 0) ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                            invalidate();
                            moveMaster=false;
                            break;

                    }


                }




            }

        }
        // A hidden widget reports the touch as not handled, so it passes to views below. The edit
        // mode branch has already returned by this point.
        if (isHidden) return false;
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public void waitToWriteValueToMemory() { Runnable addsRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing moveMaster 200 ms later lets lifePulse resume taking server readings.
            moveMaster=false;
        }
    };
        Handler hn = new Handler();
        hn.postDelayed(addsRunnable, 200);
    }

    private void sendRgbCommand()
    {
        // Blocks lifePulse for 500 ms so channel readings taken before this send cannot undo the
        // colour just chosen.
        waitAfterSend = true;
        new Handler().postDelayed(waitAfterSendRunnable, 500);
        // Each 0..255 channel is divided by the multiplier before sending. With a multiplier of
        // 2.55, red 200 is sent as about 78.43, and lifePulse multiplies it back to 200.
        double c=Color.red(colorValue);
        c=c/io.multiplier;
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin_R, c,io.unitID, io.registerFormat,io.functionID));
        c=Color.green(colorValue);
        c=c/io.multiplier;
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin_G, c,io.unitID, io.registerFormat,io.functionID));
        c=Color.blue(colorValue);
        c=c/io.multiplier;
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin_B, c,io.unitID, io.registerFormat,io.functionID));
    }
    /**
     * Same channel scaling as sendRgbCommand, but passed to the activity's memory-only path. It
     * does not set waitAfterSend.
     */
    private void sendRgbCommandToMemoryOnly(){
        double c=Color.red(colorValue);
        c=c/io.multiplier;
        ActivityMain.sendCommandToMemoryOnly(new ClassCommandMini(io.serverID, io.pinMode, io.pin_R, c,io.unitID, io.registerFormat,io.functionID));
        c=Color.green(colorValue);
        c=c/io.multiplier;
        ActivityMain.sendCommandToMemoryOnly(new ClassCommandMini(io.serverID, io.pinMode, io.pin_G, c,io.unitID, io.registerFormat,io.functionID));
        c=Color.blue(colorValue);
        c=c/io.multiplier;
        ActivityMain.sendCommandToMemoryOnly(new ClassCommandMini(io.serverID, io.pinMode, io.pin_B, c,io.unitID, io.registerFormat,io.functionID));
    }

    private void showRGBSettingsDialog()
    {
        // The dialog starts from colorValue and is told whether live sending is on. Its callback
        // reports a change type together with a colour.
        ColorPickerDialogWidget dialog=new ColorPickerDialogWidget(context_, colorValue, io.popUpTitle,io.sendImmediatelly==1, new ColorPickerDialogWidget.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int type, int color) {
                // With live sending, dialog changes of type 1 are applied at once but sent at most
                // once per 200 ms. A change that comes sooner replaces any send still queued with
                // one 200 ms later.
                if((io.sendImmediatelly==1) & type==1 ){
                    colorValue=color;
                    Color.colorToHSV(colorValue,colorHSV);
                    invalidate();
                        lastMovementHandler.removeCallbacks(lastMovementRunnable);
                        if (System.currentTimeMillis() > lastSendTime+200) {
                            sendRgbCommand();
                            lastSendTime = System.currentTimeMillis();
                        }
                        else lastMovementHandler.postDelayed(lastMovementRunnable, 200);

                }
                else if((io.sendImmediatelly==0) & type==0 )
                {


                        colorValue = color;
                        Color.colorToHSV(colorValue, colorHSV);
                        sendRgbCommand();
                        invalidate();

               }
            }
        });
    }

    @Override
    public void lifePulse()
    {
        // Server readings are ignored during a drag and for 500 ms after a send, so they cannot
        // override the local colour.
        if(moveMaster)return;
        if(waitAfterSend)return;
        boolean isChanged=false;
        // Each channel is compared by its raw reading, and the raw value is kept in the *_old
        // field. The scaled copy made here is used only for the log line.
        double valueR=ActivityMain.getPinValue(io.pinMode,io.pin_R,io.serverID, io.unitID, io.functionID);
        if(valueR!=valueR_old)
        {
            valueR_old=valueR;
            if(valueR==1.65656E-10)valueR=0;
            Log.e("rgb_debug","=============lifepulse  valueR="+valueR);
            valueR= Math.round(valueR*io.multiplier);
            if(valueR<0) valueR=0;
            else if(valueR>255) valueR=255;
            isChanged=true;
        }
        double valueG=ActivityMain.getPinValue(io.pinMode,io.pin_G,io.serverID, io.unitID, io.functionID);
        if(valueG!=valueG_old)
        {
            valueG_old=valueG;
            if(valueG==1.65656E-10)valueG=0;
            Log.e("rgb_debug","=============lifepulse  valueG="+valueG);
            valueG= Math.round(valueG*io.multiplier);
            if(valueG<0) valueG=0;
            else if(valueG>255) valueG=255;
            isChanged=true;
        }
        double valueB=ActivityMain.getPinValue(io.pinMode,io.pin_B,io.serverID, io.unitID, io.functionID);
        if(valueB!=valueB_old)
        {
            valueB_old=valueB;
            if(valueB==1.65656E-10)valueB=0;
            Log.e("rgb_debug","=============lifepulse  valueB="+valueB);
            valueB= Math.round(valueB*io.multiplier);
            if(valueB<0) valueB=0;
            else if(valueB>255) valueB=255;
            isChanged=true;
        }

        // If any channel changed, the colour is rebuilt, the wheel is moved to it and it is also
        // passed on to the colour pin.
        if(isChanged)
        {
            // Every channel is built from its latest reading, scaled and clamped.
            int color= Color.rgb((int)scaleChannel(valueR_old),(int) scaleChannel(valueG_old),(int)scaleChannel(valueB_old));
            Log.e("rgb_debug","=============%%1======color="+color);
            Color.colorToHSV(color,colorHSV);
            Log.e("rgb_debug","=============%%2======color="+color);
            if(io.colorPinMode>=0)ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID,io.colorPinMode,io.colorPin,color));
            invalidate();
        }




        // The disable pin is read only when its mode is positive. isDisabled and isHidden are
        // updated only when its reading changes and is not 1.65656E-10. The reading is stored
        // either way, so the same value is not handled again.
        if(io.disabledPinMode>0)//disabled mode **********************
        {
            double valueDisabled=ActivityMain.getPinValue(io.disabledPinMode,io.disabledPin,io.disabledServerID, 0, 0);
            if(valueDisabled!=disabledValueOld)
            {
                if(valueDisabled!=1.65656E-10)
                {
                    if(valueDisabled==io.disabledState_disabled) this.isDisabled=true;
                    else this.isDisabled=false;

                    if(valueDisabled==io.disabledState_hidden)this.isHidden=true;
                    else this.isHidden=false;

                    // In edit mode the widget stays visible even when the hidden state is active.
                    if(((!isHidden))|ActivityMain.editMode) setVisibility(VISIBLE);
                    else setVisibility(INVISIBLE);
                    invalidate();
                }
                disabledValueOld=valueDisabled;
            }
        }

    }




    /**
     * Turns a raw channel reading into 0..255 by multiplying by the multiplier, rounding and
     * clamping. With a multiplier of 2.55, a reading of 78.43 gives 200 and 120 clamps to 255. A
     * reading of 1.65656E-10 gives 0.
     */
    private double scaleChannel(double v) {
        if(v==1.65656E-10)v=0;
        v=Math.round(v*io.multiplier);
        if(v<0) v=0;
        else if(v>255) v=255;
        return v;
    }

    @Override
    public void onDelete() { //deletes the widget from database
        // Deletes the database row first, then removes the view from its parent layout.
        controller.deleteRgb(io.ID);
        RelativeLayout myLayout = (RelativeLayout) this.getParent();
        myLayout.removeView(this);
    }

    /**
     * Builds the three poll commands for the red, green and blue channels. A pin mode of 1010
     * leaves the list empty, so nothing is polled.
     */
    private void initInfoCommandList()
    {
        infoCommandList.clear();

        if(io.pinMode!=1010)
        {
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin_R, 1, io.unitID, io.registerFormat,io.functionID));
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin_G, 1, io.unitID, io.registerFormat,io.functionID));
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin_B, 1, io.unitID, io.registerFormat,io.functionID));
        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverId_, int panelMode, long time) { //return list of commands that need to be sent on server to refresh the values
        // Returns the poll list only for this widget's server and only once per refresh period.
        // With refreshTime 1000 and time 5000, the list is returned and the next poll is due after
        // 6000.
        if(serverId_!=io.serverID)return null;
        // A refresh time of -1000 turns polling off.
        if (widgetRefreshTime == -1000) return null;

        if (time > nextRefreshTime) {
            nextRefreshTime = time + widgetRefreshTime;
            if (widgetRefreshTime == -2000)
                widgetRefreshTime = -1000; // -2000 = one time, so set -1000=never
            return infoCommandList;
        }
        return null;
    }
    @Override
    public int getType() {
        return 49000;
    }

    @Override
    public void onConnect() {//on connect to server
        super.onConnect();
        // Reconnecting rebuilds the poll list and resets the refresh schedule so the first poll
        // goes out at once. The old channel values are reset so the first readings update the
        // wheel.
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;

        valueR_old=-0.0000045 ;
        valueG_old=-0.0000045 ;
        valueB_old=-0.0000045 ;
    }

    @Override
    public void onDisconnect(int server) {//on disconect from server
        super.onDisconnect(server);
    }

    @Override
    public boolean clearServer(int serverID, int soft_hard_delete) {
        // Only a widget tied to the given server is affected. Its server ID is set to -1 in both
        // cases.
        if (serverID == io.serverID) {
            io.serverID = -1;

            // A soft clear (0) keeps the widget and only clears the server in its database row. It
            // returns false. Any other mode deletes the widget and returns true.
            if (soft_hard_delete == 0) {
                controller.clearRgbServerID(io.ID);
                return false;
            } else {
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewOrder(int newOrder, ClassDatabase controller) {
        io.viewOrder=newOrder;

        controller.updateRgb_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertRgb(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase database, int panelId, int newServerID, int replaceServerId) {
        try{
            // The clone gets the target panel. Its server is changed only when both IDs are
            // positive and different and the clone uses the replaced one.
            ClassComponentRGB io2 = (ClassComponentRGB) io.clone();
            io2.panelID=panelId;
            if (newServerID != replaceServerId & newServerID > 0 & replaceServerId > 0) {
                if (io2.serverID == replaceServerId) io2.serverID = newServerID;
            }
            // The clone is inserted into the database and the new row ID is stored before the view
            // is built. If the row ID is below 1, no view is made and null is returned.
            long id = database.insertRgb(io2);
            if(id<1)return null;
            io2.ID = (int) id;
            CustomView_RGB digitalSwitch = new CustomView_RGB(context_, io2);
            return digitalSwitch;
        }catch (CloneNotSupportedException e){return null;}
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
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogRgbSettings(this);
    }
}
