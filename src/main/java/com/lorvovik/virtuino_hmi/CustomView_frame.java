/*
 * A panel widget that paints a filled rounded rectangle with an optional border, whose colors can
 * follow live pin values, and that in edit mode can be selected, dragged on a grid and opened for
 * settings. The constructor prepares the paints and calls setSettings, which sizes the view from
 * the component record and caches the drawing in a bitmap through getbackground. onDraw only
 * copies that bitmap and, in edit mode, adds an outline. lifePulse polls the color pins and
 * rebuilds the bitmap only when a color changes. onTouchEvent moves the view, writes the new
 * position to the database on release and opens the settings dialog for short taps.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Calendar;

public class CustomView_frame extends CustomView_base implements View.OnClickListener {


    public ClassComponentFrame io;
    private Context context_;
    Paint paint;

    /**
     * DX and DY are the bitmap and drawing size; the layout size set in setSettings can be larger
     * than this.
     */
    private int DX, DY, DXorg, DYorg;

    /**
     * x0 and y0 hold the touch point inside the view at press time; dX and dY hold the
     * grid-snapped target position while dragging.
     */
    private float dX, dY, x0, y0;

    RectF rectF, rectF_Border;



    private Bitmap bmpBackground;                           // background bitmap
    Paint paintFrame, borderPaint;
    boolean isBorderColorByPin = false, isBackgroundColorByPin = false;                              // set to true if the color is controlled by a pin value

    int currentBorderColor, currentBackgroundColor, servertypeBorder, servertypeBackground = 0;     // the color of border
    /**
     * Last colors taken from pins; lifePulse compares new pin values against these to detect a
     * change.
     */
    int currentBackgroundColorOld, currentBorderColorOld;

    float correctedRoundCorner;                                  // the value of the corner of the button


    /**
     * Alpha from 0 to 255 applied to the fill; if io.transparency is outside 0..100 it keeps its
     * previous value, which starts at 0.
     */
    float transparency = 0;                                  // button transparency
    float borderDX = 10, borderDX2 = 10;

    boolean clickDown = false;
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime = 0;

    public CustomView_frame(Context context, ClassComponentFrame frame) {
        super(context);
        // Clickable with this as listener, so outside edit mode the default touch handling can
        // deliver clicks.
        super.setClickable(true);
        this.setOnClickListener(this);


        io = frame;
        context_ = context;
        this.setX((float) io.x);
        this.setY((float) io.y);

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        // Stroke width of the edit-mode outline, converted from dp to pixels.
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);


        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);

        setSettings();
    }

    @Override
    public void setSettings() {

        this.setX((float) io.x);
        this.setY((float) io.y);

        ClassDatabase db = new ClassDatabase(context_);

        servertypeBorder = db.getServerType(io.borderColorServerID);
        servertypeBackground = db.getServerType(io.colorServerID);

        DX = io.width;
        DY = io.height;
        // A zero width or height stretches the widget to the display edge from its position, e.g.
        // a display 1080 px wide with io.x = 100 gives DX = 980.
        if (DX == 0 || DY == 0) {
                Point size = new Point();
                Display d = ((Activity) context_).getWindowManager().getDefaultDisplay();
                d.getSize(size);
            if(DX==0)DX = (int) ((double) size.x - io.x);

            if(DY==0)DY = (int) ((double) size.y - io.y);

            }
            // A floor of 2 px keeps the bitmap size positive and the border rectangle from being
            // inverted.
            if (DX <= 2) DX = 2;
            if (DY <= 2) DY = 2;
            // The layout may be raised to the minimum view size so small widgets stay touchable,
            // while the bitmap stays DX by DY and is drawn at the top-left.
            int viewDX = DX;
            int viewDY = DY;
            if (viewDX < ActivityMain.minViewDX)viewDX = ActivityMain.minViewDX;
            if (viewDY < ActivityMain.minViewDY)viewDY = ActivityMain.minViewDY;
            RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
            setLayoutParams(params_body);     // update button layout

            if (io.borderColorPinMode >=0) isBorderColorByPin = true;  // set boolean for colorPin to true
            if (io.colorPinMode >=0) isBackgroundColorByPin = true;  // set boolean for colorPin to true

            currentBorderColor = io.borderColor;   // setup the button's border color
            currentBackgroundColor = io.color;   // setup the button's main color
            // Resetting both to 0 makes lifePulse treat the next pin value as a change unless that
            // value is 0.
            currentBorderColorOld = currentBackgroundColorOld = 0;


            boolean TRcondition = (io.transparency >= 0) & (io.transparency <= 100);   // check if transparency is in range
            if (TRcondition) {
                // Percent transparency becomes opacity, e.g. io.transparency = 20 gives (100 - 20)
                // * 2.55 = 204.
                transparency = (float) ((100 - io.transparency) * 2.55);
            }

            // The rectangle is inset by half the stroke so the border stays fully inside the
            // bitmap, e.g. frameWidth 6 and DX 200 give left 3 and right 197.
            float d1 = io.frameWidth / 2.0F;
            rectF_Border = new RectF(d1, d1, (int) (DX) - d1, (int) (DY) - d1);

            borderPaint.setStrokeWidth(io.frameWidth);

        // A large bitmap can exhaust memory; the background is then null and onDraw draws only the
        // edit outline.
        try {
            bmpBackground = getbackground();						// draw button background

        } catch (OutOfMemoryError e) {
            bmpBackground = null;

        }
        invalidate();
    }

    /**
     * Allocates a new DX by DY bitmap on each call, so callers replace bmpBackground with the
     * result. setAlpha comes after setColor, so the transparency overrides any alpha in the
     * background color; the border is stroked over the fill with the same rectangle and corner
     * radius, and only when its width is positive.
     */
    public Bitmap getbackground() {

        Bitmap overlay = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(overlay);

        paint.setColor(currentBackgroundColor);
        paint.setAlpha((int) transparency);


        borderPaint.setColor(currentBorderColor);
        canvas.drawRoundRect(rectF_Border, io.corner, io.corner, paint);
        if (io.frameWidth > 0) canvas.drawRoundRect(rectF_Border, io.corner, io.corner, borderPaint);

        return overlay;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bmpBackground != null){
            canvas.drawBitmap(bmpBackground, 0, 0, null);
        }
        // The outline is red when this view's index in the parent matches the selected index and
        // white otherwise; the right and bottom lines sit at width-1 and height-1 so they fall
        // inside the view.
        if(ActivityMain.editMode){
            RelativeLayout vg = (RelativeLayout) this.getParent();
           int whichChild = vg.indexOfChild(this);
            if (ActivityMain.selectedView == whichChild) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));

            canvas.drawLine(0,0,getWidth(),0,paintFrame);
            canvas.drawLine(getWidth() -1,0,getWidth()-1,getHeight()-1,paintFrame);
            canvas.drawLine(0, getHeight()-1,getWidth()-1,getHeight()-1,paintFrame);
            canvas.drawLine(0,0,0,getHeight(),paintFrame);

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside edit mode the default View handling runs, which fires onClick.
        if(ActivityMain.editMode) {

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The press time feeds both the drag delay and the short-tap test on release.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (clickDown == false) {

                        x0 = event.getX();
                        y0 = event.getY();

                        clickDown = true;

                    }
                    x0 = event.getX();
                    y0 = event.getY();

                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // Dragging starts only once startMoveDelay ms have passed since the press, so
                    // quick taps do not shift the widget.
                    if (ActivityMain.editMode && Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay) {


                        // New left edge = current X + touch X - press offset, so the widget keeps
                        // its grab point under the finger.
                        dX = (getX() + event.getX()) - x0;
                        dY = (getY() + event.getY()) - y0;
                        // Truncating division snaps to the grid, e.g. gridSize 20 and dX 47 give
                        // 40.
                        dX = ((int) (dX / (ActivityMain.gridSize))) * (ActivityMain.gridSize);             //  move in discrete positions depending the grid size
                        dY = ((int) (dY / (ActivityMain.gridSize))) * (ActivityMain.gridSize);             //  move in discrete positions depending the grid size


                        if (dX < 0) dX = 0;
                        // The right edge may pass the parent by up to one grid cell; beyond that
                        // dX is pulled back and rounded down to a grid multiple.
                        if (dX + getWidth() > ((View) getParent()).getWidth() + ActivityMain.gridSize)
                            dX = ((((View) getParent()).getWidth() + ActivityMain.gridSize) - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        // The in-memory position follows every move, while the database is written
                        // only on ACTION_UP.
                        io.x = dX;
                        io.y = dY;

                        // A zero-duration animation places the view at the new position at once.
                        animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                        invalidate();
                    }

                }
                break;

                case MotionEvent.ACTION_UP:
                    // Release saves the current position; a press shorter than MAX_CLICK_DURATION
                    // (300 ms) also opens the frame settings dialog.
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase db = new ClassDatabase(context_);
                    db.updateFramePosition(io.ID, getX(), getY());
                    if (ActivityMain.editMode) {  //show settings
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            Class_IO_settings io = new Class_IO_settings(context_);
                            io.showDialogFrameSetting(this);
                        }
                    }
            }
            // Stops the parent from taking over the gesture, for example as a scroll, while the
            // widget is handled in edit mode.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void lifePulse() {


        boolean changed = false;
        int oldColor;
        // Sentinel meaning no pin value; results are compared against it exactly.
        double return_value = 1.65656e-10;
        if (io.borderColorPinMode >= 0) {      // if border color change by value from server
            return_value = ActivityMain.getPinValue(io.borderColorPinMode, io.borderColorPin, io.borderColorServerID, -1, 0);   // get value of the pin
            if (return_value != 1.65656e-10) {           // a valid pin value was received

                oldColor = currentBorderColorOld;
                // Pin values are truncated to an int ARGB color and compared with the last applied
                // one.
                if ((int) return_value != oldColor) {               // if value changed
                    currentBorderColor = (int) return_value;
                    currentBorderColorOld = currentBorderColor;
                    changed = true;
                }
            }
        }

        if (io.colorPinMode >= 0) {
            return_value = ActivityMain.getPinValue(io.colorPinMode, io.colorPin, io.colorServerID, -1, 0);
            oldColor = currentBackgroundColorOld;
            // The background pin follows the same rule: a non-sentinel value whose int differs
            // from the last one becomes the new color.
            if (return_value != 1.65656e-10 && (int) return_value != oldColor) {               // if value changed
                if (return_value != 1.65656e-10)
                    currentBackgroundColor = (int) return_value;        // draw the color depending to the receiving pin's value
                currentBackgroundColorOld = currentBackgroundColor;

                changed = true;
            }
        }

        // The bitmap is rebuilt only on a color change, avoiding a new allocation on every pulse.
        if (changed) {
            try{
                bmpBackground = getbackground();

            } catch (OutOfMemoryError e){
                bmpBackground = null;
            }
            invalidate();
        }
    }

    @Override
    public void onDelete() {
        ClassDatabase db = new ClassDatabase(context_);
        // The database row is removed before the view leaves its parent layout.
        db.deleteFrame(io.ID);
        RelativeLayout myLayout = (RelativeLayout) this.getParent();
        myLayout.removeView(this);
    }

    @Override
    public int getType() {
        return 11000;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertFrame(io);
    }

    /**
     * Copies the component onto another panel. Server IDs are remapped only when old and new are
     * both positive and differ, and only fields equal to the old ID change. Returns a new view
     * carrying the inserted row ID, or null if the insert or the clone fails.
     */
    @Override
    public View cloneOfWidget(ClassDatabase db, int newPanelID,int newServerID, int oldServerID) {
        try {
            ClassComponentFrame io_new = (ClassComponentFrame) io.clone();
            io_new.panelID = newPanelID;

            boolean colorCondition = (oldServerID != newServerID);
            colorCondition = colorCondition & (oldServerID > 0) & (newServerID > 0);
            if(colorCondition){
                if(io_new.borderColorServerID == oldServerID)io_new.borderColorServerID = newServerID;
                if(io_new.colorServerID == oldServerID)io_new.colorServerID = newServerID;
            }


            long id = db.insertFrame(io_new);
            if (id > 0) {
                io_new.ID = (int) id;
                final CustomView_frame frame = new CustomView_frame(context_, io_new);
                return frame;
            } else {
                return null;
            }
        } catch (CloneNotSupportedException e)  {
            return null;
        }

    }

    @Override
    public void setViewOrder(int newPosition, ClassDatabase db) {
        // Keeps the in-memory order and the database row in step.
        io.viewOrder = newPosition;
        db.updateFrame_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void onConnect() {
        super.onConnect();
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow(){
        // Opens the same settings dialog as a short tap in edit mode.
        Class_IO_settings io = new Class_IO_settings(context_);
        io.showDialogFrameSetting(this);
    }
}
