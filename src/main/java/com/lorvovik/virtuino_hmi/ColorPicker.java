/*
 * Square Android view that lets the user pick a color as HSV: hue and saturation on a central
 * wheel, value on a half-ring below it, and two icon spots that set value to 0 or 1. onSizeChanged
 * derives every radius from the width, paints the wheel and icons into a bitmap used as the view
 * background, and builds the paths that onDraw fills. onTouchEvent turns touch positions into
 * colorHSV, the one piece of shared state, then redraws and reports each change through
 * onColorSelectedListener with code 1. setColor, getColor and the saved-state methods read or
 * replace that same array.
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
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View implements View.OnClickListener {

    /**
     * Currently selected color as hue, saturation and value
     */
    private float[] colorHSV = new float[]{0.f, 0.f, 1.f};
    /**
     * Width of the value ring as a fraction of the view width; onSizeChanged multiplies it by w,
     * so 0.08 gives 40 px at w = 500.
     */
    double sliderWidth=0.08;
    /**
     * Paint of hue/saturation color map
     */
    private Paint colorWheelPaint;

    /**
     * Paint of selector that shows selected color on hue/saturation map
     */
    private Paint colorPointerPaint;
    /**
     * Fill paint for the arc at the top of the ring; onDraw sets its color to the current HSV
     * before each draw.
     */
    private Paint colorViewPaint;
    /**
     * Its shader is replaced on every onDraw with a sweep gradient built from the current hue and
     * saturation.
     */
    private Paint valueSliderPaint;
    /**
     * Stroke paint for the two concentric circles that mark the current value; onDraw switches its
     * color between them.
     */
    private Paint valuePointerPaint;
    private Paint valuePointerArrowPaint;

    /**
     * Rectangle of the selector on the hue/saturation map
     */
    private RectF colorPointerCoords;

    /**
     * Bounds of the outer and inner edges of the value ring, set in onSizeChanged; valueSliderPath
     * traces their lower halves.
     */
    private RectF outerWheelRect;
    private RectF innerWheelRect;
    /**
     * The Value variants are computed with the same formulas as outerWheelRect and innerWheelRect,
     * so they hold equal bounds; colorViewPath is built from them.
     */
    private RectF outerWheelRectValue;
    private RectF innerWheelRectValue;

    private Path colorViewPath;
    private Path valueSliderPath;
    private Path arrowPointerPath;



    /**
     * OnColorSelectedListener that receives notification when color is changed
     */
   public  ColorPickerDialogWidget.OnColorSelectedListener onColorSelectedListener;

    /**
     * Radius of color wheel
     */
    private int colorWheelRadius;
    /**
     * valueSliderWidth and valueSliderWidthValue both come from w * sliderWidth and so stay equal.
     */
    private int valueSliderWidth;
    private int valueSliderWidthValue;

    private int outerWheelRadius;
    private int outerWheelRadiusValue;
    private int innerWheelRadius;
    private int innerWheelRadiusValue;

    /**
     * Radius of the ring's centerline, where the value pointer and both brightness icons are
     * centered.
     */
    private int pointerWheelRadius;

    /**
     * Pixel sizes computed in onSizeChanged from the percentages below; arrowPointerSize here only
     * pulls the outer ring in from the view edge.
     */
    private int outerPadding;
    private int innerPadding;
    private int arrowPointerSize;



    // paddings and pointer size in % of the widget width
    private final int paramOuterPadding = 0;
    private final int paramInnerPadding = 2;
    private final int paramArrowPointerSize = 4;


    private Bitmap colorWheelBitmap;
    // Matrix to manipulate gradient color/position


    private Matrix gradientRotationMatrix;

    public ColorPicker(Context context) {
        super(context);
        // Being clickable matters for touch handling: View.onTouchEvent returns true for a
        // clickable view, so the ACTION_DOWN that falls through to super is consumed and the later
        // ACTION_MOVE events arrive.
        super.setClickable(true);
        setOnClickListener(this);

        init();
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        setOnClickListener(this);

        init();
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setClickable(true);
        setOnClickListener(this);
        init();
    }

    /**
     * Initialize picker paints, paths and rectangles
     */
    private void init() {
        // Allocates all paints, paths and rects once; onSizeChanged and onDraw reuse them rather
        // than creating new ones.
        colorPointerPaint = new Paint();
        colorPointerPaint.setStyle(Paint.Style.STROKE);
        // Half-transparent black outline for the hue/saturation pointer; its stroke width is
        // recomputed in onSizeChanged.
        colorPointerPaint.setARGB(128, 0, 0, 0);
        colorPointerPaint.setStrokeWidth(4);

        valuePointerPaint = new Paint();
        valuePointerPaint.setStrokeWidth(4);
        valuePointerPaint.setStyle(Paint.Style.STROKE);

        valuePointerArrowPaint = new Paint();

        colorWheelPaint = new Paint();
        colorWheelPaint.setAntiAlias(true);
        colorWheelPaint.setDither(true);

        valueSliderPaint = new Paint();
        valueSliderPaint.setAntiAlias(true);
        valueSliderPaint.setDither(true);

        colorViewPaint = new Paint();
        colorViewPaint.setAntiAlias(true);
        colorViewPaint.setStrokeWidth(3);

        colorViewPath = new Path();
        valueSliderPath = new Path();
        arrowPointerPath = new Path();

        outerWheelRect = new RectF();
        innerWheelRect = new RectF();

        outerWheelRectValue = new RectF();
        innerWheelRectValue = new RectF();
        colorPointerCoords = new RectF();
    }

    /**
     * Area the current gesture started on, set at ACTION_DOWN: 1 the hue/saturation wheel, 2 the
     * value ring, 0 neither; ACTION_MOVE keeps editing that area even after the finger leaves it.
     */
    int clickedView=0;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Square view sized by the smaller dimension
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // For example 600 by 400 gives a 400 by 400 view; the spec modes are ignored.
        int chosenDimension = Math.min(widthSize, heightSize);

        setMeasuredDimension(chosenDimension, chosenDimension);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the foreground is drawn here; the wheel and icons come from the background bitmap,
        // which View draws before onDraw.
        int halfWidth = getWidth() / 2;
        int halfHeight = getHeight() / 2;

        // Draw color view
        colorViewPaint.setColor(Color.HSVToColor(colorHSV));
        canvas.drawPath(colorViewPath, colorViewPaint);

        float hueAngle = (float) Math.toRadians(colorHSV[0]);
        // Hue is stored as the touch angle plus 180 degrees, so negating both cosine and sine
        // points back at the touched direction; hue 180 gives -cos = 1 and -sin = 0, placing the
        // pointer right of center at a distance scaled by saturation.
        double pointerPositionVertical  =   -Math.sin(hueAngle) * colorHSV[1] * colorWheelRadius;

        double pointerPositionHorizontal =  -Math.cos(hueAngle) * colorHSV[1] * colorWheelRadius;


        int x = (int) pointerPositionHorizontal + halfWidth;
        int y = (int) pointerPositionVertical   + halfHeight;


         // Pointer radius is 6% of the wheel radius: at colorWheelRadius 180 it is 10.8, giving a
         // 21 px square from the truncated left and top.
         float pointerRadDegree=colorWheelRadius*0.06f;

        int leftL   = (int) (x - pointerRadDegree);
        int topL    = (int) (y - pointerRadDegree);
        int rightL  = leftL + (int) (2 * pointerRadDegree);
        int bottomL = topL + (int) (2 * pointerRadDegree);

        colorPointerCoords.set(leftL, topL, rightL, bottomL);
        canvas.drawOval(colorPointerCoords, colorPointerPaint);


        // Full-value copy of the current hue and saturation, used as the bright end of the value
        // ring gradient.
        float[] colors = new float[3];
        colors[0] = colorHSV[0];
        colors[1] = colorHSV[1];
        colors[2] = 1f;

        // With null positions the three colors sit at 0, 180 and 360 degrees clockwise from 3
        // o'clock; the lower-half path covers only 0 to 180, so it runs from black at the right to
        // the full-value color at the left.
        SweepGradient valSweepGradient = new SweepGradient(halfWidth, halfHeight, new int[]{Color.BLACK, Color.HSVToColor(colors), Color.WHITE}, null);

        valueSliderPaint.setShader(valSweepGradient);
        canvas.drawPath(valueSliderPath, valueSliderPaint);

        valuePointerPaint.setColor(Color.BLACK);

        // Value maps to an angle from 0 to pi along the lower half, matching the gradient: 0 at
        // the right, 0.5 straight below center, 1 at the left.
        double H = colorHSV[2] * Math.PI;
        float rotatedX = (float) Math.cos(H);
        float rotatedY = (float) Math.sin(H);
        canvas.drawCircle(halfWidth + pointerWheelRadius * rotatedX, halfHeight + pointerWheelRadius * rotatedY, valueSliderWidth / 2, valuePointerPaint);
        valuePointerPaint.setColor(Color.LTGRAY);
        // The light gray circle is 4 px smaller, so the two strokes form a double ring.
        canvas.drawCircle(halfWidth + pointerWheelRadius * rotatedX, halfHeight + pointerWheelRadius * rotatedY, valueSliderWidth / 2 - 4, valuePointerPaint);




    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Radii use w only, relying on onMeasure to keep the view square. At w = 500: innerPadding
        // 10, arrowPointerSize 20, valueSliderWidth 40, outer radius 230, inner 190,
        // colorWheelRadius 180 and pointerWheelRadius 210.
        int halfWidth = w / 2;
        int halfHeight = h / 2;

        innerPadding = w*paramInnerPadding/100;
        outerPadding = w *paramOuterPadding/100;
        arrowPointerSize=(w*paramArrowPointerSize/100);

        valueSliderWidth = (int)(w*sliderWidth);
        valueSliderWidthValue = (int)(w*sliderWidth);

        outerWheelRadius = w / 2 - outerPadding - arrowPointerSize;
        innerWheelRadius = outerWheelRadius - valueSliderWidth;
        colorWheelRadius = innerWheelRadius - innerPadding;

        pointerWheelRadius = outerWheelRadius - (valueSliderWidth / 2);

        outerWheelRadiusValue = w / 2 - outerPadding - arrowPointerSize;
        innerWheelRadiusValue = outerWheelRadiusValue - valueSliderWidthValue;

        outerWheelRect.set(halfWidth - outerWheelRadius, halfHeight - outerWheelRadius, halfWidth + outerWheelRadius, halfHeight + outerWheelRadius);
        innerWheelRect.set(halfWidth - innerWheelRadius, halfHeight - innerWheelRadius, halfWidth + innerWheelRadius, halfHeight + innerWheelRadius);

        outerWheelRectValue.set(halfWidth - outerWheelRadiusValue, halfHeight - outerWheelRadiusValue, halfWidth + outerWheelRadiusValue, halfHeight + outerWheelRadiusValue);
        innerWheelRectValue.set(halfWidth - innerWheelRadiusValue, halfHeight - innerWheelRadiusValue, halfWidth + innerWheelRadiusValue, halfHeight + innerWheelRadiusValue);

        // The icons are loaded and scaled before createColorWheelBitmap, which draws them onto the
        // background at pointerWheelRadius, so this order must stay.
        brightnessWidth= (int)(w*0.08);
        brightnessMax= BitmapFactory.decodeResource(this.getResources(), R.drawable.brightness_max);
        brightnessMax=Bitmap.createScaledBitmap(brightnessMax,brightnessWidth,brightnessWidth,true);
        brightnessMin=BitmapFactory.decodeResource(this.getResources(),R.drawable.brightness_min);
        brightnessMin=Bitmap.createScaledBitmap(brightnessMin,brightnessWidth,brightnessWidth,true);



        // Rebuilt on every size change, since the bitmap size and the gradient centers depend on w
        // and h.
        createColorWheelBitmap(w, h, colorWheelRadius);




        gradientRotationMatrix = new Matrix();
        gradientRotationMatrix.preRotate(90f, w / 2, h / 2);



        // Paths are reset first because onSizeChanged can run more than once and arcTo would
        // otherwise append to the old outline.
        colorViewPath.reset();
        valueSliderPath.reset();
        if (valueSliderWidth > 0) {
            // Angles run clockwise from 3 o'clock, so 230 to 310 is the top of the ring; the
            // second arc runs back from 310 to 230 on the inner edge, closing the band that onDraw
            // fills with the selected color.
            colorViewPath.arcTo(outerWheelRectValue, 230, 80);
            colorViewPath.arcTo(innerWheelRectValue, -50, -80);
        }

        if (valueSliderWidthValue > 0) {

            // Outer edge from left to right through the bottom (sweep -180), a line inward, then
            // the inner edge back to the left (sweep +180): the lower half-ring used for value.
            valueSliderPath.moveTo(outerWheelRect.left, halfHeight);
            valueSliderPath.arcTo(outerWheelRect, 180, -180);
            valueSliderPath.lineTo(innerWheelRect.right, halfHeight);
            valueSliderPath.arcTo(innerWheelRect, 0, +180);
            valueSliderPath.lineTo(outerWheelRect.left, halfHeight);


        }

        // Scales the pointer outline with the wheel: colorWheelRadius 180 gives (int) 2.8 = 2 px.
        colorPointerPaint.setStrokeWidth((int) (1 + colorWheelRadius * 0.01));
    }
    /**
     * Side length in pixels of both brightness icons, 8% of the width once onSizeChanged has run.
     */
    private  int brightnessWidth=10;
    private Bitmap brightnessMax=null;
    private Bitmap brightnessMin=null;
    /**
     * Paints the wheel and both value icons into a new w by h bitmap and installs it as the view
     * background, so onDraw never redraws them.
     */
    private void createColorWheelBitmap(int w, int h, float radius) {
        Paint colorWheelPaint = new Paint();
        colorWheelPaint.setAntiAlias(true);
        colorWheelPaint.setDither(true);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // Create color wheel set of colors
        int numColors = 12;
        // Twelve hues 30 degrees apart, each offset by 180, so the sweep start at 3 o'clock shows
        // hue 180, matching the touch mapping of angle plus 180.
        int colorStep = 360 / 12;

        int[] colorSet = new int[numColors + 1];
        float[] tmpHSV = new float[]{0.f, 1.f, 1.f};
        for (int i = 0; i < colorSet.length; ++i) {
            tmpHSV[0] = (i * colorStep+180) % 360;
            colorSet[i] = Color.HSVToColor(tmpHSV);
        }
        // The 13th entry repeats the first so the gradient wraps without a seam at 3 o'clock.
        colorSet[numColors] = colorSet[0];

        SweepGradient sweepGradient = new SweepGradient(w / 2, h / 2, colorSet, null);
        // Opaque white at the center fading to transparent at the rim, drawn over the hues, so
        // saturation grows from 0 at the center to 1 at the edge, like the touch mapping z /
        // colorWheelRadius.
        RadialGradient radialGradient = new RadialGradient(w / 2, h / 2, radius, 0Xffffffff, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);

        colorWheelPaint.setShader(composeShader);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(w / 2, h / 2, radius, colorWheelPaint);

            // The icons sit on the ring centerline above center at -27 and -153 degrees, each
            // shifted by half its size; onTouchEvent treats taps in the -45 to -15 and -165 to
            // -135 bands as hits on them.
            float cx2 = (float) Math.cos(-27 *Math.PI/180);
            float cy2 = (float) Math.sin(-27 *Math.PI/180);
        canvas.drawBitmap(brightnessMin,((float)pointerWheelRadius* cx2 +w/2)-brightnessWidth/2,  ((float) pointerWheelRadius*cy2 + h/2)-brightnessWidth/2, null);

        cx2 = (float) Math.cos(-153*Math.PI/180);
        cy2 = (float) Math.sin(-153*Math.PI/180);
        canvas.drawBitmap(brightnessMax,((float) pointerWheelRadius*cx2 +w/2 )-brightnessWidth/2,  ((float)pointerWheelRadius*cy2 + h/2)-brightnessWidth/2 , null);
        Drawable d = new BitmapDrawable(getResources(), bitmap);
        this.setBackground(d);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                int to_x = (int) event.getX();
                int to_y = (int) event.getY();
                // Coordinates are taken relative to the view center, and z is the distance from
                // it.
                int centerX = to_x - getWidth() / 2;
                int centerY = to_y - getHeight() / 2;
                double z = Math.sqrt(centerX * centerX + centerY * centerY);

                if (z <= colorWheelRadius) {
                    clickedView = 1;
                }else {
                    clickedView = 0;
                        // Outside the wheel the touch angle decides: the two icon bands set value
                        // directly and end the event, while angles below -170 or above -10 (the
                        // lower half plus a 10 degree margin at each side) start a value drag.
                        float degrees = (float) Math.toDegrees(Math.atan2(centerY, centerX));
                    if (degrees>-45&degrees<-15) {
                        colorHSV[2] = (float) (0.0);
                        if (onColorSelectedListener!=null) onColorSelectedListener.onColorSelected(1,Color.HSVToColor(colorHSV));
                        invalidate();
                        break;
                    }
                    if (degrees>-165&degrees<-135) {
                        colorHSV[2] = (float) (1.0);
                        if (onColorSelectedListener!=null) onColorSelectedListener.onColorSelected(1,Color.HSVToColor(colorHSV));

                    invalidate();
                    break;
                }
                 if (degrees< -170 | degrees>-10 ){
                     clickedView = 2;
                 }
                }

                if (clickedView == 1) {
                    if (z > colorWheelRadius) {
                        z = colorWheelRadius;
                    }
                    // atan2 yields -180 to 180 degrees, so hue lands in 0 to 360; saturation is
                    // the clamped distance ratio, for example 90 px at radius 180 gives 0.5.
                    colorHSV[0] = (float) (Math.toDegrees(Math.atan2(centerY, centerX))+180);
                    colorHSV[1] = Math.max(0f, Math.min(1f, (float) (z / colorWheelRadius)));
                    invalidate();
                    if (onColorSelectedListener!=null) onColorSelectedListener.onColorSelected(1,Color.HSVToColor(colorHSV));
                } else if (clickedView == 2 && to_y >= getHeight() / 2 && z >= innerWheelRadius) {
                    colorHSV[2] = (float) (Math.max(0, Math.min(1f, Math.atan2(centerY, centerX) / Math.PI)));
                    if (onColorSelectedListener!=null) onColorSelectedListener.onColorSelected(1,Color.HSVToColor(colorHSV));
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                to_x = (int) event.getX();
                to_y = (int) event.getY();
                 centerX = to_x - getWidth() / 2;
                 centerY = to_y - getHeight() / 2;
                 z = Math.sqrt(centerX * centerX + centerY * centerY);

                // Unlike ACTION_DOWN, no area test is made here, so dragging beyond the wheel
                // still takes hue from the angle and clamps saturation to 1.
                if (clickedView == 1) {
                    if (z > colorWheelRadius) {
                        z = colorWheelRadius;
                    }
                    colorHSV[0] = (float) (Math.toDegrees(Math.atan2(centerY, centerX))+180);
                    colorHSV[1] = Math.max(0f, Math.min(1f, (float) (z / colorWheelRadius)));
                   if (onColorSelectedListener!=null) onColorSelectedListener.onColorSelected(1,Color.HSVToColor(colorHSV));
                    invalidate();
                } else if (clickedView == 2) {

                    // keep the value pointer on the lower half of the ring
                    if (centerY < 0) centerY = 0;
                    // With centerY clamped to 0, atan2 gives 0 for a point right of center and pi
                    // for one left of it, so dragging above the ring pins value at 0 or 1.
                    colorHSV[2] = (float) (Math.max(0, Math.min(1f, Math.atan2(centerY, centerX) / Math.PI)));
                    if (onColorSelectedListener!=null) onColorSelectedListener.onColorSelected(1,Color.HSVToColor(colorHSV));
                    invalidate();
                }
                return true;

            case MotionEvent.ACTION_UP:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Set color of the picker
     */
    public void setColor(int color) {
        // Writes the new HSV into the existing array; the pointers show it on the next draw.
        Color.colorToHSV(color, colorHSV);

    }

    /**
     * Get current color of the picker
     */
    public int getColor() {
        return Color.HSVToColor(colorHSV);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Stores the HSV array under "color" beside the parent state under "super", the two keys
        // onRestoreInstanceState reads back.
        bundle.putFloatArray("color", colorHSV);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Replaces the array reference with the restored one; a state that is not a Bundle
            // goes straight to the parent.
            colorHSV = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }

    }

    @Override
    public void onClick(View view) {

    }
}
