/*
 * Reads one input pin value from a server, maps it through a lookup table of (value1, value2)
 * pairs by linear interpolation, and sends the result as a command to an output pin. The
 * constructor creates the paints and then calls setSettings, which sizes the view, builds the
 * edit-mode placeholder and builds the single read request. The host gets that request per server
 * through getInfoCommandList and calls lifePulse, which sends a command only when the reading
 * changes. In edit mode the view draws a placeholder and frame and can be dragged on a grid;
 * outside edit mode touches go to the base view.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_valueTable extends CustomView_base implements View.OnClickListener {
    boolean isPushed = false;
    private Context context_;
    Paint paintFrame, painttext;
    Resources res;
    boolean drawFrame;
    int centerY_correction = 0;
    int linesCountMax = 10;
    int[] lineY = new int[linesCountMax];
    int linesCount = 1;
    /**
     * Last input reading seen by lifePulse; a new reading is sent only when it differs from this.
     */
    double inputValueOld = 0;
    /**
     * Drawing size of the widget; DY is two-thirds of DX.
     */
    int DX, DY;
    Bitmap bitmapBackground;
    ArrayList<ClassInfoCommandListWithServerID> infoCommandListWithServerID = new ArrayList<>();
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * Poll interval for the input read request, or one of the sentinel values -1000 and -2000
     * handled in getInfoCommandList.
     */
    long widgetRefreshTime = 0;
    /**
     * Earliest time, in the units of the currentTime passed to getInfoCommandList, at which the
     * read request is handed out again.
     */
    long nextRefreshTime = 0;
    /**
     * Longest gap in milliseconds between DOWN and UP that still counts as a tap and opens the
     * settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime = 0;
    public ClassComponentValuesTable io;
    /**
     * Icon drawn in edit mode when no input server is set; replaced by a scaled copy in
     * setSettings.
     */
    Bitmap bitmap_no_server;

    public CustomView_valueTable(Context context, ClassComponentValuesTable io_) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        io = io_;
        context_ = context;
        res = getResources();
        setX(io.x);
        setY(io.y);
        // Decoded here so that the null check in setSettings passes and the scaled copy can be
        // built.
        bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        initPaints();
        // initPaints must run first, because setSettings sets the text size on painttext.
        setSettings();
    }

    @Override
    public void setSettings() {
        this.setX(io.x);
        this.setY(io.y);
        DX = (int) (io.sizeX);
        // Example: sizeX 90 gives DX 90 and DY 59 (90 * 0.666 = 59.94, truncated); the floors
        // below keep the size at least 10 x 4.
        DY = (int) (io.sizeX * 0.666);
        if (DX < 10) DX = 10;
        if (DY < 4) DY = 4;
        painttext.setTextSize(DY / 2);
        String testString = "0";
        Rect bounds = new Rect();
        painttext.getTextBounds(testString, 0, testString.length(), bounds);
        // Text bounds are measured from the baseline, so the center of "0" lies above it
        // (negative); subtracting it in getbackground moves the baseline down so the label sits
        // centered.
        centerY_correction = (int) bounds.exactCenterY();
        // Only the layout size is raised to the minimum touch size; DX and DY, used for drawing,
        // stay as computed.
        int viewDX = DX, viewDY = DY;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        this.setLayoutParams(params_body);
        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY) drawFrame = true;
        else drawFrame = false;
        // The icon is decoded again and scaled to a square a quarter of DX wide, e.g. 22 px for DX
        // 90. Once an OutOfMemoryError has set it to null, this block is skipped on later calls
        // and the icon stays null.
        if (bitmap_no_server != null) {
            try {
                int bitmapDX = DX / 4;
                Bitmap bitmapOriginal = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
                if (bitmapOriginal != null)
                    bitmap_no_server = Bitmap.createScaledBitmap(bitmapOriginal, bitmapDX, bitmapDX, false);
            } catch (OutOfMemoryError e) {
                bitmap_no_server = null;
            }
        }
        try {
            // Rebuilt because DX and DY may have changed; on OutOfMemoryError onDraw simply skips
            // the background.
            bitmapBackground = getbackground();
        } catch (OutOfMemoryError e) {
            bitmapBackground = null;
        }
        // After this reset, the next lifePulse reading that differs from 0 triggers a send.
        inputValueOld = 0;
        initInfoCommandList();
        // Restoring the refresh time also re-arms the one-shot -2000 mode after it has switched to
        // -1000.
        widgetRefreshTime = io.refreshTime;
    }// end setSettings

    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setTextAlign(Paint.Align.CENTER);
        paintFrame.setStyle(Paint.Style.STROKE);

        painttext = new Paint();
        painttext.setColor(Color.parseColor("#FB0101"));
        painttext.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        painttext.setTextAlign(Paint.Align.CENTER);
        painttext.setStyle(Paint.Style.FILL);
    }

    public Bitmap getbackground() {
        // Edit-mode placeholder: a frame with the widget label, sized DX x DY
        Bitmap overlay = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Frame inset 4 px from each edge of the DX x DY bitmap.
        float plaisio_x_left = 4, plaisio_x_right = (DX - 4), plaisio_y_top = 4, plaisio_y_bottom = (DY - 4);
        RectF plaisio = new RectF(plaisio_x_left, plaisio_y_top, plaisio_x_right, plaisio_y_bottom);
        canvas.drawRect(plaisio, paintFrame);
        String text = "VCT";
        canvas.drawText(text, DX / 2, (DY / 2) - centerY_correction, painttext);
        return overlay;
    }// end getbackground

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outside edit mode nothing beyond the base drawing is painted.
        if (ActivityMain.editMode) {
            if (bitmapBackground != null) canvas.drawBitmap(bitmapBackground, 0, 0, null);
            // An input server ID below 1 means none is assigned; clearServer sets it to -1.
            if (io.inputServerID < 1 && bitmap_no_server != null) {
                canvas.drawBitmap(bitmap_no_server, 0, 0, null);
            }
            // Selection is compared by this view's child index in its parent RelativeLayout.
            int panelViewID = ((RelativeLayout) this.getParent()).indexOfChild(this);
            // paintFrame is shared, so this color also applies to the next getbackground call.
            if (ActivityMain.selectedView == panelViewID)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            // The right and bottom edges are drawn one pixel in so they fall inside the view.
            canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
        }
    }//end onDraw

    /**
     * x0 and y0 hold the touch point in view coordinates at DOWN; dX and dY hold the new
     * grid-snapped position.
     */
    private float x0, y0;
    private float dX, dY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode == true) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The DOWN time serves both the move delay and the tap-length check on UP.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long timeNow = Calendar.getInstance().getTimeInMillis();
                    long timeMove = timeNow - startClickTime;
                    // Dragging starts only after startMoveDelay, so a short tap does not shift the
                    // widget. Snapping example with gridSize 10: getX 103 plus a finger offset of
                    // 5 gives 108, which truncates to 100.
                    if (timeMove > CustomView_base.startMoveDelay) {
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // If the right edge would pass the parent's width, the position becomes
                        // parent width minus view width, rounded down to the grid.
                        if ((dX + this.getWidth()) > ((View) this.getParent()).getWidth()) {
                            dX = (((((View) getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize);
                        }
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        // Duration 0 applies the move at once.
                        this.animate().x(dX).y(dY).setDuration(0).start();
                        break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    isPushed = false;
                    ClassDatabase dbController = new ClassDatabase(context_);
                    // The position is saved on every release, whether or not the view moved.
                    dbController.updateValueTablePosition(io.ID, this.getX(), this.getY());
                    long startClickEnd = Calendar.getInstance().getTimeInMillis();
                    long clickDuration = startClickEnd - startClickTime;
                    // A release within 300 ms of DOWN counts as a tap and opens the settings
                    // dialog; a longer press or drag does not.
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings settingsClass = new Class_IO_settings(context_);
                        settingsClass.showDialogValueTableSettings(this);
                    }
                    break;
            }
            // Keeps the parent from taking over the gesture while the widget is handled here.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }//end onTouchEvent

    private void sendCommand(double inputValue) {
        double value = getTableValue(inputValue);
        // The table result goes to the output server and pin, while the reading came from the
        // input side.
        ClassCommandMini cm = new ClassCommandMini(io.outputServerID, io.outputPinMode, io.outputPin, value, io.unitID_output, io.outputRegisterFormat, io.functionID_output);
        ActivityMain.sendCommandToServer(cm);
    }

    /**
     * Expects valuesList ordered by ascending value1. With 0 items it returns 0, with 1 item that
     * item's value2. Example with (0,0), (10,100), (20,150): 5 uses segment 0-1 and gives 50; 15
     * reaches the loop, stops at i = 2 and gives 125; 25 extrapolates on the last segment and
     * gives 175; 10 matches exactly and returns 100.
     */
    private double getTableValue(double value) {
        int listSize = io.valuesList.size();
        if (listSize == 0) return 0;
        if (listSize == 1) return io.valuesList.get(0).value2;
        int comp1Index = 0, comp2Index = 1;
        ClassValueTableItem item1, item2;
        if (value < io.valuesList.get(1).value1) {
            comp1Index = 0;
            comp2Index = 1;
        } else if (value > io.valuesList.get(listSize - 2).value1) {
            comp1Index = listSize - 2;
            comp2Index = listSize - 1;
        } else {
            for (int i = 0; i < listSize; i++) {
                ClassValueTableItem item = io.valuesList.get(i);
                if (item.value1 == value) return item.value2;
                // Starting at index 2 is enough, because values below the second value1 were
                // already sent to the first segment.
                if ((i >= 2) & (item.value1 > value)) {
                    comp1Index = i - 1;
                    comp2Index = i;
                    break;
                }
            }
        }
        item1 = io.valuesList.get(comp1Index);
        item2 = io.valuesList.get(comp2Index);
        double calculation = item1.value2 + ((value - item1.value1) * (item2.value2 - item1.value2) / (item2.value1 - item1.value1));
        // Rounded to io.decimal places.
        calculation = PublicVoids.round(calculation, io.decimal);
        return calculation;
    }//end getTableValue


    // Lifecycle Listeners
    // Life Pulse Listener
    @Override
    public void lifePulse() {
        double value = ActivityMain.getPinValue(io.inputPinMode, io.inputPin, io.inputServerID, io.unitID_input, io.functionID_input);
        if (value != inputValueOld) {
            // A reading equal to this constant is not sent, but it is still stored as the old
            // value below.
            if (value != 1.65656e-10) sendCommand(value);
            inputValueOld = value;
        }
    }

    // Server connect Listener
    @Override
    public void onConnect() {
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        // Zero makes the very next getInfoCommandList call for this server return the request.
        nextRefreshTime = 0;
    }

    // Server disconnect Listener
    @Override
    public void onDisconnect(int connectedServerID) {
    }

    @Override
    public void onDelete() {
        ClassDatabase dbController = new ClassDatabase(context_);
        // The database row is removed before the view is detached from its parent.
        dbController.deleteValueTable(io.ID);
        RelativeLayout parentRelative = (RelativeLayout) this.getParent();
        parentRelative.removeView(this);
    }

    @Override
    public int getType() {
        return 29000;
    }

    private void initInfoCommandList() {
        infoCommandList.clear();
        // For these two input pin modes no read request is built, so getInfoCommandList hands out
        // an empty list.
        if (io.inputPinMode == 1011 || io.inputPinMode == 1010)
            return;
        ClassCommandMini cm = new ClassCommandMini(io.inputServerID, io.inputPinMode, io.inputPin, 1, io.unitID_input, io.inputRegisterFormat, io.functionID_input);
        infoCommandList.add(cm);
    }//end initInfoCommandList

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int focusedPage, long currentTime) {
        if (serverID != io.inputServerID) return null;
        // -1000: no more requests; -2000: request once, then switch to -1000
        if (widgetRefreshTime == -1000L) return null;
        // Example with refresh 1000: a call at 5000 with next at 0 returns the list and sets next
        // to 6000, and a call at 5500 returns null. With -2000 the list is returned once and then
        // -1000 blocks it until onConnect or setSettings restores the time.
        if (currentTime > nextRefreshTime) {
            nextRefreshTime = currentTime + widgetRefreshTime;
            if (widgetRefreshTime == -2000L)
                widgetRefreshTime = -1000L;
            return infoCommandList;
        } else return null;
    } //end getInfoCommandList

    @Override
    public boolean clearServer(int deletedServerId, int deleteAction) {
        // Only the input server is checked, and the output server ID is left as it is. With
        // deleteAction 0 the widget stays and false is returned; any other action removes the
        // widget and returns true.
        if (deletedServerId == io.inputServerID) { // if input is same with deleted server
            io.inputServerID = -1;
            ClassDatabase dbController = new ClassDatabase(context_);
            dbController.clearValueTableServerID(io.ID);
            if (deleteAction == 0) {
                dbController.clearValueTableServerID(io.ID);
                return false;
            } else {
                dbController.deleteValueTable(io.ID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    // copy,paste,clone
    @Override
    public void saveToPanel(ClassDatabase dbController) {
        dbController.insertValueTable(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase dbController, int cloneToPanelID, int newServerID, int myServerID) {
        CustomView_valueTable new_view = null;
        try {
            ClassComponentValuesTable new_io = (ClassComponentValuesTable) io.clone();
            new_io.panelID = cloneToPanelID;
            // The value table is copied item by item, so editing the clone's table leaves the
            // original's items untouched.
            new_io.valuesList = new ArrayList<>();
            for (int i = 0; i < io.valuesList.size(); i++) {
                ClassValueTableItem vti = io.valuesList.get(i);
                ClassValueTableItem new_vti = (ClassValueTableItem) vti.clone();
                new_io.valuesList.add(new_vti);
            }
            // Remapping happens only when both IDs are positive and differ. Example: with
            // myServerID 2 and newServerID 5, an input on 2 moves to 5 while an output on 3 stays.
            boolean changeServer = (newServerID != myServerID) & (newServerID > 0) & (myServerID > 0);
            if (changeServer) {
                if (new_io.inputServerID == myServerID) new_io.inputServerID = newServerID;
                if (new_io.outputServerID == myServerID) new_io.outputServerID = newServerID;
            }
            long newObjectID = dbController.insertValueTable(new_io);
            // A view is returned only when the insert yields a positive row ID; otherwise, or on
            // CloneNotSupportedException, the result is null.
            if (newObjectID > 0) {
                new_io.ID = (int) newObjectID;
                new_view = new CustomView_valueTable(context_, new_io);
                return new_view;
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase dbController) {
        io.viewOrder = viewOrder;
        // The order is kept both in memory and in the database.
        dbController.updateValueTable_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getServerID() {
        // Only the input server is reported, although the output may use another server.
        return io.inputServerID;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        // Opens the same dialog as a short tap in edit mode.
        Class_IO_settings settingsClass = new Class_IO_settings(context_);
        settingsClass.showDialogValueTableSettings(this);
    }
}// end Custom_view
