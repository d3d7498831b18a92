/*
 * Android view that multiplies a polled input pin value by a stored coefficient, rounds it and
 * sends the result to an output pin on a server, showing either fixed text or the coefficient.
 * setSettings sizes and styles the view from its ClassComponentCalibration record.
 * getInfoCommandList hands out the input read request on the refresh schedule, and lifePulse sends
 * a new output when the read value changes. In edit mode a drag moves the view on a grid and
 * stores its position, and a short tap opens the settings dialog. In run mode a long press opens a
 * dialog that changes the coefficient, saves it and pushes the new output at once.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_calibration extends CustomView_base implements View.OnClickListener {
    /**
     * Record that holds position, size, style, pins, coefficient and database ID; setSettings
     * reads it, and dragging and the coefficient dialog write back into it.
     */
    public ClassComponentCalibration io;

    private Context context_;
    Resources res;


    //------------------------------------
    Paint paintFrame;
    Paint painttext;
    /**
     * Set by setSettings when either side of the layout box was raised to the ActivityMain
     * minimum.
     */
    boolean drawFrame = false;
    /**
     * Last pin value handled by lifePulse; a different reading triggers a send.
     */
    double valueOld = 0;
    float textX = 0;
    float textY = 0;
    String displayText = "";
    /**
     * Widget size taken from io and raised to at least 10 x 4; text size and text anchor are
     * computed from these.
     */
    int DX, DY;
    Bitmap bitmap_no_server; //warning sign if  no server


    private float dX;
    private float dY;
    private float x0;
    private float y0;

    //refresh time variable on start
    long widgetRefreshTime = 0;
    /**
     * Time after which getInfoCommandList hands out the read request again; starting at 0 makes
     * the first call due.
     */
    long nextRefreshTime = 0;
    double outputValue = 0;
    //for communication
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * In edit mode, a press released within this many milliseconds counts as a tap and opens the
     * settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300; // in milisecond
    long startClickTime = 0;

    /**
     * True from a run-mode press until release or cancel; pushButtonDown checks it before opening
     * the dialog.
     */
    boolean clickDown = false;
    Handler longClickHandler = new Handler();


    public CustomView_calibration(Context context, ClassComponentCalibration io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = io_;
        context_ = context;
        res = getResources();
        // Out of memory leaves the icon null, and setSettings checks for null before scaling.
        try {
            bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        } catch (OutOfMemoryError e) {
            bitmap_no_server = null;
        }

        setSettings();
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        DX = io.sizeX;
        DY = io.sizeY;

        // Clamps keep the text size and anchor from collapsing for tiny or zero sizes in the
        // record.
        if (DX < 10) DX = 10;
        if (DY < 4) DY = 4;

        initPaint();

        // viewType 1 shows io.viewText; any other value shows the coefficient as formatted by
        // ActivityMain.
        if (io.viewType == 1) {
            displayText = io.viewText;
        } else {
            displayText = ActivityMain.doubleToString( io.coefficient);
        }
        // Baseline at 73% of the height, so DY 40 gives textY 29.2.
        textY = (float) (DY * 0.73);

        int viewDX = DX;
        int viewDY = DY;
        // Only the layout box grows to the minimum; DX and DY, used for drawing, keep the record's
        // size.
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        setLayoutParams(params_body);
        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY) {
            drawFrame = true;
        } else {
            drawFrame = false;
        }
        // Decoding afresh means repeated calls scale from the full resource, not from the
        // previously scaled copy.
        try {
            bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        } catch (OutOfMemoryError e) {
            bitmap_no_server = null;
        }
        if (bitmap_no_server != null)
            try {
                // Icon is a square a quarter of the width, so DX 100 gives 25 x 25.
                bitmap_no_server = Bitmap.createScaledBitmap(bitmap_no_server, DX / 4, DX / 4, false);
            } catch (OutOfMemoryError e) {
                bitmap_no_server = null;
            }
        // Resetting the interval re-arms polling that a one-time refresh had set to -1000.
        widgetRefreshTime = io.refreshTime1;
        initInfoCommandList();
        isHidden = io.alwaysHide == 1;
        // A hidden widget stays visible in edit mode so it can still be selected and moved.
        setVisibility(isHidden & !ActivityMain.editMode ? View.INVISIBLE : View.VISIBLE);
        invalidate();
    }

    public void initPaint() {
        //text paint
        painttext = new Paint();
        painttext.setAntiAlias(true);
        painttext.setStyle(Paint.Style.FILL);
        // fontSize is a fraction of the height: 0.5 with DY 40 gives 20 px text.
        painttext.setTextSize((float) (io.fontSize * (double) DY));
        painttext.setColor(io.colorText);
        int typeOfText = 0;
        // Style codes 0 to 3 map to Typeface styles; any other value falls back to normal.
        switch (io.fontStyle) {
            case 0:
                typeOfText = Typeface.NORMAL;
                break;
            case 1:
                typeOfText = Typeface.BOLD;
                break;
            case 2:
                typeOfText = Typeface.ITALIC;
                break;
            case 3:
                typeOfText = Typeface.BOLD_ITALIC;
                break;
            default:
                typeOfText = Typeface.NORMAL;
        }
        Typeface textFace = ClassSelectorFont.getFontByID(context_, io.fontID, typeOfText);
        painttext.setTypeface(textFace);

        // Alignment sets the anchor x: centre at DX / 2 (integer division, so DX 25 gives 12),
        // left at 0, right at DX.
        switch (io.align) {
            case 0:
                painttext.setTextAlign(Paint.Align.CENTER);
                textX = DX / 2;
                break;

            case 1:
                painttext.setTextAlign(Paint.Align.LEFT);
                textX = 0;
                break;

            case 2:
                painttext.setTextAlign(Paint.Align.RIGHT);
                textX = DX;
                break;

            default:
                painttext.setTextAlign(Paint.Align.CENTER);
                textX = DX / 2;
                break;
        }

        //edit mode paint
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawText(displayText, textX, textY, painttext); //display text

        //-------- edit mode Frame ----------
        if (ActivityMain.editMode) {
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //-- if is edit mode---------
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: //first finger down only
                    // The press time is used both to tell a tap from a hold and to delay dragging.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this); //set this as selected container view
                    break;
                case MotionEvent.ACTION_UP:
                    // Every edit-mode release recalculates the panel height and stores the current
                    // position in the database, taps included.
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase db = new ClassDatabase(context_);
                    db.updateCalibrationPosition(io.ID, getX(), getY());
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime < MAX_CLICK_DURATION) {
                        Class_IO_settings io_settings = new Class_IO_settings(context_);
                        io_settings.showDialogCalibrationSettings(this);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Movement is ignored until startMoveDelay ms after the press, so a quick tap
                    // does not shift the widget.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay) { //if we got delay then we allow to move the component
                        // New position is the view's position plus the finger's offset from where
                        // it first touched.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;

                        // Casting to int truncates to the grid: gridSize 10 and dX 57 give 50.
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize; //align to grid
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize; //align to grid

                        if (dX < 0) dX = 0;
                        // A right edge past the parent is pulled back to the parent width minus
                        // the view width, rounded down to the grid.
                        if (dX + getWidth() > ((View) getParent()).getWidth()) {
                            dX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        }
                        if (dY < 0) dY = 0;

                        // io gets the dragged position right away; the database write waits for
                        // ACTION_UP.
                        io.x = dX;
                        io.y = dY;

                        animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
            }
            // Stops the parent from intercepting later events, so a scrolling container does not
            // take over the drag.
            getParent().requestDisallowInterceptTouchEvent(true); //this is important
            // Edit mode consumes the event, so the run-mode handling below is not reached.
            return true;
        }


        //-- if is run mode ----------
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                x0 = event.getX();
                y0 = event.getY();
                clickDown = true;
                // If the finger is still down after io.longClickTime, pushButtonDown opens the
                // coefficient dialog. ACTION_UP or ACTION_CANCEL cancels it.
                longClickHandler.postDelayed(pushButtonDown, io.longClickTime);

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clickDown = false;
                longClickHandler.removeCallbacks(pushButtonDown);
                break;

        }
        // Passing the event on keeps the base View click handling for run mode.
        return super.onTouchEvent(event);
    }

    /**
     * Runs on longClickHandler after the long-press delay; clearing clickDown makes sure one press
     * opens one dialog.
     */
    public Runnable pushButtonDown = new Runnable() {
        @Override
        public void run() {
            if (clickDown) {
                showUserSettingsDialog();
                clickDown = false;
                longClickHandler.removeCallbacks(pushButtonDown);
            }
        }
    };

    private void sendCommand(double value) {
        // The output goes to io.serverID and io.pin with the output unit, format and function IDs,
        // which are kept apart from the input pin's settings.
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, value, io.unitID_output, io.registerFormatOutput, io.functionID_output));

    }


    @Override
    public void lifePulse() {
        //check if value change ans set the new one
        double value = ActivityMain.getPinValue(io.input1PinMode, io.input1Pin, io.input1ServerID, io.unitID_input, io.functionID_input);
        // Unchanged readings send nothing, so the server sees a command only when the input moves.
        if (value != valueOld) {
            // skip the error marker value
            if (value != 1.65656e-10) {
                // Coefficient 2.5 and value 4 give 10.0, then rounded to io.decimal places.
                outputValue = io.coefficient * value;
                outputValue = PublicVoids.round(outputValue, io.decimal);

                sendCommand(outputValue);
            }
            // valueOld is updated even for the marker value, so a repeated marker is not
            // rechecked.
            valueOld = value;

        }
    }

    @Override
    public void onConnect() {
        // Reconnecting rebuilds the read request and restores the refresh interval, re-arming a
        // one-time refresh.
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime1;
    }

    @Override
    public void onDisconnect(int serverID) {
        // serverID 0 or this widget's output server triggers a redraw.
        if (serverID == 0 || serverID == io.serverID) invalidate();

    }


    @Override
    public void onDelete() {
        ClassDatabase db = new ClassDatabase(context_);
        // The database row goes first, then base cleanup, then the view leaves its parent
        // RelativeLayout.
        db.deleteCalibration(io.ID);
        super.onDestroy();
        RelativeLayout rl;
        rl = (RelativeLayout) getParent();
        rl.removeView(this);
    }

    @Override
    public int getType() {
        return 40000;
    }

    private void initInfoCommandList() {
        infoCommandList.clear();
        // These two input modes leave the list empty, so a due poll returns an empty list instead
        // of a read command.
        if (io.input1PinMode == 1011 || io.input1PinMode == 1010) {
            return ;
        }
        infoCommandList.add(new ClassCommandMini(io.input1ServerID, io.input1PinMode, io.input1Pin, 1, io.unitID_input, io.input1RegisterFormat, io.functionID_input));
    }


    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int frameStatus, long currentTime) {
        // Only the input server is served, and -1000 means polling has stopped.
        if (serverID != io.input1ServerID) return null;
        if (widgetRefreshTime == -1000) return null;

        // With interval 1000, a call at 5000 returns the list and sets the next time to 6000;
        // calls until after 6000 get null.
        if (currentTime > nextRefreshTime) {
            nextRefreshTime = currentTime + widgetRefreshTime;
            if (widgetRefreshTime == -2000) {  //one time refresh
                widgetRefreshTime = -1000;
            }
            return infoCommandList;
        }

        return null;
    }


    @Override
    public boolean clearServer(int serverID, int showNotificationErrorID) {
        // Only the output server is compared. On a match the server is unset and its ID cleared in
        // the database; notification ID 0 keeps the widget and returns false, any other value
        // deletes it and returns true.
        if (serverID == io.serverID) {
            io.serverID = -1;
            ClassDatabase db = new ClassDatabase(context_);
            db.clearCalibrationServerID(io.ID);
            if (showNotificationErrorID == 0) {
                db.clearCalibrationServerID(io.ID);
                return false;
            } else {
                db.deleteCalibration(io.ID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertCalibration(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID, int oldServerID) {
        try {
            ClassComponentCalibration cal = (ClassComponentCalibration) io.clone();
            cal.panelID = panelID;

            // Server IDs are remapped only when old and new IDs differ and both are positive;
            // otherwise the copy keeps its original servers.
            if (oldServerID != newServerID & oldServerID > 0 & newServerID > 0) {
                if (cal.serverID == oldServerID)
                    cal.serverID = newServerID;
                if (cal.input1ServerID == oldServerID)
                    cal.input1ServerID = newServerID;
            }


            // The new row ID becomes the copy's identity; a non-positive ID returns null and no
            // view is built.
            long ID = db.insertCalibration(cal);
            if (ID > 0) {
                cal.ID = (int) ID;
                CustomView_calibration v = new CustomView_calibration(context_, cal);
                return v;
            } else return null;//something went wrong with database

        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        // The order is kept in io and stored in the database in the same call.
        io.viewOrder = viewOrder;
        db.updateCalibration_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    public void showUserSettingsDialog() {
        // The dialog opens with the current coefficient as its starting value.
        new ClassSelectorEnterValue(context_, io.coefficient, res.getString(R.string.public_calibration), "", "", new ClassSelectorEnterValue.callbackInterface() {
            @Override
            public void onClose(double value) {

                // An unchanged value does nothing; a new one is saved, stored in io and shown when
                // the coefficient is the displayed text.
                if (value != io.coefficient) {
                    ClassDatabase db = new ClassDatabase(context_);
                    db.updateCalibrationValue(io.ID, value);
                    io.coefficient = value;
                    if (io.viewType == 0)
                        displayText = ActivityMain.doubleToString( io.coefficient);

                    // force the next life pulse to resend the output
                    valueOld = 4.56e-05;
                    // Calling now applies the new coefficient to the current pin value instead of
                    // waiting for the next pulse.
                    lifePulse();
                    invalidate();
                }

            }
        });
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        // Opens the same settings dialog that a short tap opens in edit mode.
        Class_IO_settings io_settings = new Class_IO_settings(context_);
        io_settings.showDialogCalibrationSettings(this);
    }
}
