/*
 * Shows a multi-position rotary switch whose knob bitmap turns around a configurable centre, and
 * keeps that knob in step with server pins. setSettings reads the stored component, scales the
 * knob image, builds the background and loads the position list, and onDraw turns the knob to an
 * angle derived from analogValue. In run mode, a drag that starts inside the knob box moves
 * analogValue continuously. On release the value is rounded to a position, and sendCommand sends
 * that position's values. lifePulse reads pin values to pick the matching position and to apply
 * the disable and hide state, while getInfoCommandList hands the periodic read command to the
 * polling loop.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_rotarySwitch extends CustomView_base implements View.OnClickListener {

    //----
    private static final int MAX_CLICK_DURATION = 300;//time in milli sec

    Canvas c;
    private Bitmap bmpButton;
    float centerX, centerY;

    private Context context_;
    private Bitmap bitmap_no_server;
    Paint paintFrame; //view frame
    /**
     * Continuous knob position measured in positions, from 0 to positionsCount - 1; it holds
     * fractions during a drag and whole numbers after a release or a server update.
     */
    private double analogValue = 0;
    boolean drawFrame = false;
    int servertype = 0;
    /**
     * DX and DY are io.sizeX and io.sizeY and drive all drawing coordinates, even when the layout
     * size is raised to the minimum view size.
     */
    private int DX, DY;//widget dimensions
    //---------------

    // what is selected in view
    private boolean moveMaster = false;

    boolean isDisabled = false;

    private float x0, y0;
    /**
     * Knob hit box in view pixels: the top-left corner and size of the scaled knob bitmap, set in
     * setSettings and tested on ACTION_DOWN.
     */
    private float x_master, y_master, dx_master, dy_master;
    /**
     * Both angles are in degrees: startAngle is the knob rotation at position 0, and
     * instumentAngle is the sweep from the first to the last position.
     */
    float startAngle = 0, instumentAngle = 240;
    /**
     * The same sweep in radians, used by the drag math; setSettings recomputes it from
     * io.instumentAngle.
     */
    float rotationAngle = 4.186f;
    /**
     * Last disable-pin value seen by lifePulse, so visibility and the disabled flag are recomputed
     * only when that value changes.
     */
    double disabledValueOld = 0;

    int selectedPosition = 0;
    /**
     * Mirrors positionsList.size(); setSettings keeps it at least 1.
     */
    int positionsCount = 2;
    ArrayList<ClassRotarySwitchItem> positionsList = new ArrayList<ClassRotarySwitchItem>();
    //-----------------
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<ClassCommandMini>();
    /**
     * Milliseconds between read commands, or one of the special values handled in
     * getInfoCommandList; nextRefreshTime is the time after which the next read is due.
     */
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    //----------------------
    boolean clickDown = false;
    long startClickTime = 0;
    private float dX, dY; // Used to Move View
    //-------
    private float startGonia = 0;
    /**
     * Sign of the previous drag step: -1, +1, or 0 before any move has happened; a step is applied
     * only when it has the same sign as this one.
     */
    private float rotationDrection;
    //--------------
    double storedStep = 0;
    //---------------------
    ClassDatabase controller;

    /**
     * Stored component holding geometry, images, pin and server settings; dragging in edit mode
     * writes the new x and y back into it.
     */
    public ClassComponentRotarySwitch io;


    public CustomView_rotarySwitch(Context context, ClassComponentRotarySwitch io__) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        context_ = context;
        controller = new ClassDatabase(context_);

        io = io__;
        setX((float) io.x);
        setY((float) io.y);
        //-----------------------------
        bitmap_no_server = ActivityMain.noServerBitmap;
        paintFrame = new Paint();
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);//smooth
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        setSettings();
    }


    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        Resources res = getResources();
        //------------------------------------

        servertype = controller.getServerType(io.serverID);
        DX = io.sizeX;
        DY = io.sizeY;

        // the view itself is never smaller than the minimum size
        int viewDX = DX;
        int viewDY = DY;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;

        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        setLayoutParams(params_body);
        setWidgetBackground();
        // Cleared first so that a failed decode leaves the knob image null rather than stale.
        io.buttonBmp = null;

        if (io.imagesDeedleDefaultID != ClassSelectorImageWithLoadder.CUSTOM_IMAGE) {
            int index = io.imagesDeedleDefaultID;
            // A built-in index outside the image table falls back to the first knob image.
            if (index < 0 || index >= ClassImages.rotaryButton.length) index = 0;
            // Running out of memory here leaves the knob bitmap null, and onDraw then draws no
            // knob.
            try {
                io.buttonBmp = BitmapFactory.decodeResource(res, ClassImages.rotaryButton[index]);
            } catch (OutOfMemoryError e) {
            }
        } else io.buttonBmp = controller.getBitmap(io.imagesNeedleID);

        bmpButton = io.buttonBmp;


        //--------------------

        dy_master = dx_master = (float) (io.buttonDimension * DX);

        // The knob height follows the image's aspect ratio: with DX 200 and buttonDimension 0.5
        // the knob is 100 px wide, and a 50x60 image makes it 100 x 120.
        if (bmpButton != null) {
            int bmp_DX = bmpButton.getWidth();
            int bmp_DY = bmpButton.getHeight();
            float ratio = (float) bmp_DY / (float) bmp_DX;
            if ((bmp_DX > 0) & (bmp_DY > 0))
                dy_master = (int) (dx_master * ratio);
        }
        // io.centerX and io.centerY are fractions of the widget size; for example, centerX 0.5
        // with DX 200 puts the knob's left edge at 100 - 50 = 50.
        x_master = (float) (io.centerX * DX) - dx_master / 2;
        y_master = (float) (io.centerY * DY) - dy_master / 2;
        // The clamp to 1 px comes after the position is computed and keeps createScaledBitmap from
        // getting a zero size.
        if (dx_master < 1) dx_master = 1;
        if (dy_master < 1) dy_master = 1;

        if (bmpButton != null) {
            try {
                bmpButton = Bitmap.createScaledBitmap(bmpButton, (int) dx_master, (int) dy_master, false);
            } catch (OutOfMemoryError e) {
                bmpButton = null;
            }
        }
        // Pivot for the knob rotation in onDraw and the origin for the touch angles.
        centerX = (float) (io.centerX * DX);
        centerY = (float) (io.centerY * DY);
        startAngle = (float) io.startAngle;
        instumentAngle = (float) io.instumentAngle;
        rotationAngle = (float) (instumentAngle * Math.PI / 180);
        //---------------

        int iconDX = PublicVoids.dpToPx(20);
        int iconDY = PublicVoids.dpToPx(20);
        if (iconDX > DX) iconDX = DX;
        if (iconDY > DY) iconDX = DY;

        //------------------------------------------------------

        initInfoCommandList();
        // Refresh time is reset here, and again in onConnect.
        widgetRefreshTime = io.refreshTime;
        //------------------
        positionsList = controller.getAllRoterySwitchItems(io.buttonsIDList);
        // An empty list gets one default item, so positionsCount is at least 1.
        if (positionsList.size() == 0) {
            positionsList.add(new ClassRotarySwitchItem());

        }
        positionsCount = positionsList.size();


        // Hidden widgets stay visible while edit mode is on.
        if ((isHidden) & (!ActivityMain.editMode)) setVisibility(View.INVISIBLE);
        else setVisibility(VISIBLE);
    }

    //----------------

    private void setWidgetBackground() {
        // Default background 5 is replaced by a generated bitmap with one dot per position; the
        // early return keeps the generic path below from overwriting it.
        if (io.imagesDefaultID != ClassSelectorImageWithLoadder.CUSTOM_IMAGE) {
            if (io.imagesDefaultID == 5) {
                Drawable d;
                Bitmap bm = getbackground();
                d = new BitmapDrawable(getResources(), bm);
                setBackground(d);
                return;
            }
        }


        //----- GET BACKGROUND IMAGE
        Drawable d = null;
        // A custom image is loaded from the database scaled to DX x DY; any exception leaves the
        // background null.
        if (io.imagesDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) {
            try {
                d = controller.getBitmapDrawableResized(io.imagesID, DX, DY);
            } catch (Exception exc) {
            }
        } else {
            // A built-in index must be above 0 and inside the table; index 0 or an out-of-range
            // index clears the background.
            if ((io.imagesDefaultID > 0) & (io.imagesDefaultID < ClassImages.getRotaryButtonBackground.length))
                d = getResources().getDrawable(ClassImages.getRotaryButtonBackground[io.imagesDefaultID]);
        }
        setBackground(d);
    }


    /**
     * Paints built-in background 5 scaled to DX x DY and adds a dot for each position. If the main
     * bitmap cannot be allocated, the layout shrinks to the out-of-memory size and null is
     * returned.
     */
    public Bitmap getbackground() {
        Bitmap bmp;
        try {
            bmp = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(ActivityMain.bitmapoutOfMemory_DX,
                    ActivityMain.bitmapoutOfMemory_DY);
            setLayoutParams(params_body);
            return null;
        }
        //---------
        double angle = io.instumentAngle;
        // The gap between dots is the sweep divided by positions minus 1, cut to whole degrees:
        // 240 with 5 positions gives 60.
        double devide = (io.buttonsIDList.size() - 1);
        int goniaDF = (int) (angle / devide);

        Paint paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setStyle(Paint.Style.FILL);
        paintLine.setColor(Color.DKGRAY);
        Canvas c = new Canvas(bmp);
        Bitmap bit = BitmapFactory.decodeResource(getResources(), ClassImages.getRotaryButtonBackground[io.imagesDefaultID]);
        try {
            bit = Bitmap.createScaledBitmap(bit, DX, DY, false);
        } catch (OutOfMemoryError e) {
            bit = null;
        }
        if (bit != null) c.drawBitmap(bit, 0, 0, paintLine);

        //-------

        c.translate(DX / 2, DY / 2);
        c.save();
        double a = io.startAngle;
        // A negative radius puts the first dot above the centre before any rotation: DY 200 gives
        // 8 - 100 = -92, and the dot is then shifted by its own radius DX / 40.
        double radius = (DY * 0.04 - DY / 2);
        // Canvas.rotate takes degrees clockwise, so dot 0 sits at the same startAngle that onDraw
        // uses for position 0.
        c.rotate((float) a);

        // one dot for every switch position
        int circleDx = DX / 40;
        // Each pass draws a dot, then turns the canvas by goniaDF for the next one.
        for (int i = 0; i < io.buttonsIDList.size(); i++) {
            c.drawCircle(0, (float) radius + circleDx, circleDx, paintLine);
            c.rotate(goniaDF);

        }

        c.restore();

        return bmp;
    }

    /**
     * Draws the knob rotated about (centerX, centerY), the no-server overlay when io.serverID is
     * below 1, and a frame in edit mode; any exception is swallowed, leaving the view partly
     * drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(0, 0);
        try {
            if (selectedPosition < 0) selectedPosition = 0;

            canvas.translate(centerX, centerY);
            canvas.save();
            //-----
            double realValue = analogValue;
            // Values within 0.25 of a whole number snap to it, so the knob settles on positions:
            // 2.2 is drawn as 2, while 2.3 is drawn as 2.3.
            int nearValue = (int) Math.round(realValue);
            double dif = realValue - nearValue;
            if ((dif > 0) & (dif < 0.25)) realValue = (int) Math.round(analogValue);
            else if ((dif > -0.25) & (dif < 0)) realValue = (int) Math.round(analogValue);

            // The value becomes a fraction of the sweep: with 5 positions, a 240 degree sweep and
            // value 2, this gives 2 / 4 * 240 = 120 degrees plus startAngle. With one position the
            // fraction is 0.
            double data = (positionsCount > 1) ? (double) realValue / (double) (positionsCount - 1) : 0;
            double angle = (data * instumentAngle);
            float angle_2 = startAngle + (float) angle;

            canvas.rotate(angle_2);
            //-------
            if (bmpButton != null) {
                // The bitmap is centred on the pivot so that it turns around its middle.
                canvas.drawBitmap(bmpButton, -bmpButton.getWidth() / 2, -bmpButton.getHeight() / 2, paintFrame);
            }

            // Undoes the rotation but keeps the translation to the knob centre.
            canvas.restore();


            if (io.serverID < 1)
                canvas.drawBitmap(bitmap_no_server, 0, 0, null);

            if (ActivityMain.editMode) {
                // Moves back to view coordinates so the frame lines up with the view edges.
                canvas.translate(-centerX, -centerY);
                // The frame is red when this view's index in its parent equals
                // ActivityMain.selectedView, and white otherwise.
                int index = ((RelativeLayout) this.getParent()).indexOfChild(this);
                if (ActivityMain.selectedView == index)
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                else paintFrame.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Edit mode consumes every event and stops the parent from intercepting touches while a
        // widget is dragged.
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press time serves both for tap detection on release and for the drag
                    // delay in ACTION_MOVE.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);

                    break;

                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    // The position is saved on every release, even after a tap.
                    controller.updateRotarySwitchPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;

                    clickDown = false;
                    // A release within 300 ms of the press counts as a tap and opens the settings
                    // dialog.
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogRotarySwitchSetting(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    long timeMil = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Moves take effect only after startMoveDelay ms from the press.
                    if (timeMil > startMoveDelay) {
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        // Snaps to the grid by truncation: with gridSize 10, a raw 137 becomes
                        // 130.
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Clamps the right edge to the last grid step that still fits inside the
                        // parent's width.
                        if (dX + getWidth() > ((View) this.getParent()).getWidth()) {
                            dX = (((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize
                                    * ActivityMain.gridSize;
                        }

                        if (dY < 0) dY = 0;
                        //-----------
                        io.x = dX;
                        io.y = dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            // A disabled widget ignores touches in run mode, and the event goes to super.
            if (!isDisabled) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x0 = event.getX();
                        y0 = event.getY();
                        // Only a press inside the knob box starts a turn; a press elsewhere leaves
                        // moveMaster false, so the following moves are ignored.
                        if ((x0 >= x_master) & (x0 <= x_master + dx_master) & (y0 >= y_master) & (y0 <= y_master + dy_master)) {
                            startClickTime = Calendar.getInstance().getTimeInMillis();
                            float x = event.getX() - centerX;
                            float y = event.getY() - centerY;
                            // touch angle, shifted so that it is always positive
                            startGonia = (float) Math.atan2(y * -1, x);
                            // atan2 with y flipped lies in -pi..pi; adding 1.57 above -1.57 and
                            // 7.85 otherwise maps it to about 0..6.28, with the break directly
                            // below the centre. For example, a touch straight above the centre
                            // gives atan2 of about 1.571, which becomes about 3.14.
                            if (startGonia > -1.57) startGonia += 1.57;
                            else startGonia += 7.85;
                            moveMaster = true;

                        }
                        // storedStep starts each gesture from the current value.
                        storedStep = analogValue;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (moveMaster) {
                            float x = event.getX() - centerX;
                            float y = event.getY() - centerY;
                            // start minus current is positive for clockwise motion on screen,
                            // which raises the value by positionsCount / rotationAngle per radian:
                            // with 5 positions and 240 degrees (about 4.19 rad), a 0.1 rad turn
                            // adds about 0.12. The result is clamped to 0..positionsCount - 1, and
                            // a step that reverses direction is not applied.
                            float currentAngle = (float) Math.atan2(y * -1, x);
                            if (currentAngle > -1.57)
                                currentAngle += 1.57;
                            else currentAngle += 7.85;
                            //-----------------------------
                            float difAngle = startGonia - currentAngle;
                            // only move while the rotation keeps the same direction
                            if (((difAngle < 0) & (rotationDrection < 0)) | ((difAngle > 0) & (rotationDrection > 0)))
                                analogValue = (float) (analogValue + (positionsCount / rotationAngle) * difAngle);
                            //----------------------------
                            if (analogValue < 0) analogValue = 0;
                            else if (analogValue >= positionsCount - 1)
                                analogValue = positionsCount - 1;
                            // The current angle becomes the new reference, so each move adds only
                            // its own increment.
                            startGonia = currentAngle;
                            //----------------------------
                            if (difAngle < 0) rotationDrection = -1;
                            else rotationDrection = 1;
                            //------
                            invalidate();

                            //----------
                            int step = (int) Math.round(analogValue);
                            // storedStep follows the rounded step as the drag goes on.
                            if (step != storedStep) {
                                storedStep = step;
                            }
                            //----------------------------
                            getParent().requestDisallowInterceptTouchEvent(true);
                            // Consumes moves while the knob is being turned.
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (moveMaster) {
                            // Release rounds to the nearest position (2.6 becomes 3), which
                            // becomes selectedPosition and is sent to the server.
                            analogValue = Math.round(analogValue);
                            invalidate();
                            selectedPosition = (int) analogValue;
                            sendCommand(selectedPosition);
                            waitToWriteValueToMemory();
                        }
                        break;

                }
            }
        }
        return super.onTouchEvent(event);
    }

    /***************************************  Custom Functions  ***************************************
     *
     * ***********************************************************************************************/

    //---------------------------------------


    public void waitToWriteValueToMemory() {

        // moveMaster stays true for 200 ms after release; during that time lifePulse leaves the
        // position alone, giving the sent command time before server values are applied again.
        Runnable addsRunnable = new Runnable() {
            @Override
            public void run() {
                moveMaster = false;
            }
        };
        // The handler posts to the looper of the calling thread, which is the UI thread for touch
        // events.
        Handler handler = new Handler();
        handler.postDelayed(addsRunnable, 200);
    }


    @Override
    public void lifePulse() {
        // Skips updates while the knob is turned or within 200 ms of a release.
        if (moveMaster) return;
        int position = -1;
        int old_selection = selectedPosition;
        //----------------
        if (io.serverType == 0) {
            // One shared pin is read, and the first position whose valueON equals that value wins.
            double value = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
            for (int i = 0; i < positionsCount; i++) {
                ClassRotarySwitchItem item = positionsList.get(i);
                if (value == item.valueON) {
                    position = i;
                    break;
                }
            }
        } else {  //short myIds server type
            for (int i = 0; i < positionsCount; i++) {
                ClassRotarySwitchItem item = positionsList.get(i);
                // Each position has its own pin; the first position whose pin reads its own
                // valueON is chosen.
                double value = ActivityMain.getPinValue(item.pinMode, item.pin, item.serverID, item.unitID, item.functionID);
                if (value == item.valueON) {
                    position = i;
                    break;
                }
            }
        }
        //-----------------------
        if ((position != -1) & (old_selection != position)) {
            selectedPosition = position;
            analogValue = position;
            invalidate();
        }
        //-------------------
        double newValue = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disableServerID, -1, 0);
        // A value equal to the disabled state blocks touches, and one equal to the hidden state
        // hides the widget outside edit mode; any other value clears both flags.
        if (disabledValueOld != newValue) {
            // 1.65656e-10 marks a missing disable value
            if (newValue != 1.65656e-10) {
                if (newValue == io.disabledState_disabled) isDisabled = true;
                else isDisabled = false;
                if (newValue == io.disabledState_hidden) isHidden = true;
                else isHidden = false;
                //----
                if ((isHidden) & (!ActivityMain.editMode)) setVisibility(View.INVISIBLE);
                else setVisibility(VISIBLE);
                //-----
                invalidate();
            }
            // The value is stored even when it is the missing marker, so an unchanged value is not
            // processed twice.
            disabledValueOld = newValue;
        }
    }

    @Override
    public void onDelete() {
        try {
            // Removes the database row, then the view; any exception, such as the view having no
            // parent, is swallowed.
            controller.deleteRotarySwitch(io.ID, io.imagesID, io.imagesDeedleDefaultID);//delete from database
            //----- delete from screen
            RelativeLayout rl = (RelativeLayout) this.getParent();
            rl.removeView(this);
        } catch (Exception e) {
        }
    }


    private void sendCommand(int position) {
        // Out-of-range positions send nothing.
        if ((position >= 0) & (position < positionsCount)) {
            double value = positionsList.get(position).valueON;
            if (io.serverType == 0) {//COMMON SERVER TYPE (classic version)
                // Server type 0 sends a single command that writes the chosen position's valueON
                // to the widget's own pin.
                ClassCommandMini command = new ClassCommandMini(io.serverID, io.pinMode, io.pin, value, io.unitID, io.registerFormat, io.functionID);
                ActivityMain.sendCommandToServer(command);
            } else {//short myIDs server type (new version)
                // Otherwise every position's pin gets a command: the chosen one gets valueON and
                // all others get valueOFF, so selecting position 1 of 3 sends three commands.
                for (int i = 0; i < positionsCount; i++) {
                    ClassRotarySwitchItem item = positionsList.get(i);
                    if (i == position) {
                        ClassCommandMini command = new ClassCommandMini(item.serverID, item.pinMode, item.pin, item.valueON, item.unitID, item.registerFormat, item.functionID);
                        ActivityMain.sendCommandToServer(command);
                    } else {
                        ClassCommandMini command = new ClassCommandMini(item.serverID, item.pinMode, item.pin, item.valueOFF, item.unitID, item.registerFormat, item.functionID);
                        ActivityMain.sendCommandToServer(command);
                    }
                }
            }
        }
    }


    @Override
    public int getType() {
        return 9001;
    }

    @Override
    public void onConnect() {
        // Rebuilds the read list and restores the refresh time, which the once-only setting turns
        // into -1000 after its first read.
        super.onConnect();
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
    }

    private void initInfoCommandList() {
        infoCommandList.clear();
        // No read command is added for pin modes 1010 and 1011, so the list can be empty.
        if ((io.pinMode != 1010) & (io.pinMode != 1011))
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int type, long millis) {
        // Requests for other servers get null.
        if (serverID != io.serverID) return null;
        // -1000: refresh off, -2000: refresh only once
        if (widgetRefreshTime == -1000) return null;
        else if (millis > nextRefreshTime) {
            // Schedules the next read: with a refresh time of 1000 and millis 5000, the list is
            // returned and the next read is due after 6000.
            nextRefreshTime = millis + widgetRefreshTime;
            // A once-only refresh returns the list this time, then turns refreshing off.
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
            return infoCommandList;
        } else return null;
    }

    @Override
    public boolean clearServer(int serverID, int type) {
        // Type 0 only unlinks the server and keeps the widget, returning false; any other type
        // deletes the widget from the database and the screen and returns true.
        if (serverID == io.serverID) {
            io.serverID = -1;
            controller.clearRotarySwitchServerID(io.ID);
            if (type == 0) {
                controller.clearRotarySwitchServerID(io.ID);
                return false;
            } else {
                controller.deleteRotarySwitch(io.ID, io.imagesID, io.imagesNeedleID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertRotarySwitch(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID,
                              int replacedServerID) {
        ClassComponentRotarySwitch cyl = null;
        try {
            // Works on a copy of the component, so the original widget is unchanged.
            cyl = (ClassComponentRotarySwitch) io.clone();
            cyl.panelID = panelID;
            // IDs are remapped only when both are positive and differ; the main server and the
            // disable server are each replaced independently.
            boolean replaceServerID = (newServerID != replacedServerID) & (newServerID > 0) &
                    (replacedServerID > 0);
            if (replaceServerID) {
                if (cyl.serverID == replacedServerID)
                    cyl.serverID = newServerID;
                if (cyl.disableServerID == replacedServerID)
                    cyl.disableServerID = newServerID;
            }
            long newIOid = db.insertRotarySwitch(cyl);
            // A view is built only when the insert returned a positive row ID; otherwise null is
            // returned.
            if (newIOid > 0) {
                cyl.ID = (int) newIOid;
                CustomView_rotarySwitch view = new CustomView_rotarySwitch(context_, cyl);
                return view;
            }
            return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void setViewOrder(int order, ClassDatabase controller) {
        // The order is kept both in memory and in the database.
        io.viewOrder = order;
        controller.updateRotarySwitch_viewOrder(io.ID, io.viewOrder);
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
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogRotarySwitchSetting(this);
    }


}
