/*
 * Reads a date value from a server pin and writes it to an output pin in another form. The value
 * is parsed with the configured input format, or as raw milliseconds, then shifted by a
 * correction. It is sent either as formatted text or as a number. setSettings turns the format
 * codes into SimpleDateFormat objects and builds the request list, getInfoCommandList hands that
 * list to the poller on a refresh schedule, and lifePulse fetches the latest value and calls
 * convertTime only when the value's timestamp changes. In edit mode the view is visible, can be
 * dragged on a grid and opens its settings on a short tap; otherwise it is GONE.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Has no live display of its own: onDraw only shows a fixed label, and all data work goes through
 * lifePulse and the server command calls.
 */
public class CustomView_dateConverter extends CustomView_base implements View.OnClickListener {

    private Context context_;
    public ClassComponentDateConverter io;
    private int DX, DY;
    private float dX, dY;

    private ClassValueUnit displayedValueUnit = new ClassValueUnit(0, 0L);
    /**
     * Timestamp of the last converted value; lifePulse compares it with each new value's date, and
     * onConnect sets it to -1 so the first value after connecting is always converted.
     */
    private long valueDateOld = 0;
    private double valueOld = 0.0000001;
    private String valueTextOld = "";

    Paint paintFrame;
    Paint paint;
    ClassDatabase controller;
    Bitmap bitmap_no_server = null;
    int viewDX, viewDY;
    float textY;
    boolean drawFrame = false;
    /**
     * Placeholder assigned to valueTextOld on connect, so no real text value is taken as already
     * seen.
     */
    static String noTextValue = "....^&*";
    /**
     * Poll interval handed in by io.refreshTime: -1000 stops all further requests, and -2000
     * allows one request and then switches to -1000.
     */
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    boolean isMemoryInput = false;
    ClassSelectorDateFormat.ClassDateFormat selectedInputdateFormat = null;
    ClassSelectorDateFormat.ClassDateFormat selectedOutputDateFormat = null;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();

    DateFormat inputDateFormat, outputDateFormat;

    public CustomView_dateConverter(Context context, ClassComponentDateConverter io_) {
        super(context);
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

        paint = new Paint();
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        setSettings();
        this.isHidden = true;
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        DX = (int) io.sizeX;
        // Height is derived from the width, not from a separate size: sizeX 240 gives DX 240 and
        // DY 40, and sizeX 30 gives DY 5, which is raised to 8 below.
        DY = (int) io.sizeX / 6;

        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;

        // The layout size may be larger than the drawn size so that tiny widgets stay touchable;
        // when a side equals the minimum, drawFrame is set.
        viewDX = DX;
        viewDY = DY;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;

        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        this.setLayoutParams(params_body);
        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY) this.drawFrame = true;
        else this.drawFrame = false;

        int textSize = (int) (DY / 2);
        paint.setTextSize(textSize);
        // Centers the label vertically: ascent is negative, so subtracting half of descent plus
        // ascent moves the baseline down by about half the text height.
        textY = DY / 2;
        float yCor = (paint.descent() + paint.ascent()) / 2;
        textY -= (int) yCor;
        widgetRefreshTime = io.refreshTime;

        if (ActivityMain.editMode) setVisibility(View.VISIBLE);
        else setVisibility(View.GONE);
        selectedInputdateFormat = null;
        selectedOutputDateFormat = null;
        // Linear search by code; when no entry matches, the selection stays null and convertTime
        // returns without doing anything.
        for (int i = 0; i < ClassSelectorDateFormat.inDateFormat.length; i++) {
            if (io.inTimeType == ClassSelectorDateFormat.inDateFormat[i].code) {
                selectedInputdateFormat = ClassSelectorDateFormat.inDateFormat[i];
                break;
            }
        }
        for (int i = 0; i < ClassSelectorDateFormat.outDateFormat.length; i++) {
            if (io.outTimeType == ClassSelectorDateFormat.outDateFormat[i].code) {
                selectedOutputDateFormat = ClassSelectorDateFormat.outDateFormat[i];
                break;
            }
        }

        // code 1: raw millis, code 100: user defined pattern
        inputDateFormat = null;
        // An invalid pattern makes the SimpleDateFormat constructor throw; the exception is
        // swallowed and the formatter stays null, so convertTime then treats the input as raw
        // milliseconds.
        if (selectedInputdateFormat != null && selectedInputdateFormat.code != 1)
            try {
                if (selectedInputdateFormat.code == 100)
                    inputDateFormat = new SimpleDateFormat(io.inTimeFormat, Locale.getDefault());
                else
                    inputDateFormat = new SimpleDateFormat(selectedInputdateFormat.format, Locale.getDefault());
            } catch (Exception ex) {
            }
        if (inputDateFormat != null) {
            // The time zone is chosen by the format entry's type, so parsing and formatting do not
            // depend on the device zone.
            if (selectedInputdateFormat.type == ClassSelectorDateFormat.DATE_TYPE_UTC)
                inputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            else inputDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }

        outputDateFormat = null;
        if (selectedOutputDateFormat != null && selectedOutputDateFormat.code != 1)
            try {
                if (selectedOutputDateFormat.code == 100)
                    outputDateFormat = new SimpleDateFormat(io.outTimeFormat, Locale.getDefault());
                else
                    outputDateFormat = new SimpleDateFormat(selectedOutputDateFormat.format, Locale.getDefault());
            } catch (Exception ex) {
            }
        if (outputDateFormat != null) {
            if (selectedOutputDateFormat.type == ClassSelectorDateFormat.DATE_TYPE_UTC)
                outputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            else outputDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }

        // The request list is rebuilt here because the input pin or mode may have changed in the
        // settings.
        invalidate();
        initInfoCommandList();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText("DATE CONVERTER", getWidth() / 2, textY, paint);
        // Overlays the no-server bitmap while the widget has no server assigned (ID below 1).
        if (io.serverID < 1) canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);
        if (ActivityMain.editMode) {
            // Selection is tracked by child index in the parent, so the frame turns red only for
            // the view at the selected position.
            int index = ((RelativeLayout) getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == index)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);//up
            // Right and bottom lines are drawn one pixel in so they stay inside the canvas.
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);//right
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);//bottom
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);// left
        }
    }

    private float x0, y0;

    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime = 0;
    boolean clickDown = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // The press time decides both when dragging may start and whether the release
                // counts as a tap.
                startClickTime = Calendar.getInstance().getTimeInMillis();
                if (clickDown == false) clickDown = true;
                x0 = event.getX();
                y0 = event.getY();
                ActivityMain.setSelectedView(this);
            } else if (action == MotionEvent.ACTION_MOVE) {
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                if (clickDuration > startMoveDelay) {
                    dX = getX() + event.getX() - x0;
                    dY = getY() + event.getY() - y0;

                    // Snaps to the grid by truncating: with gridSize 10, 57.3 becomes 50; a small
                    // negative such as -3 truncates to 0.
                    dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                    dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;

                    if (dX < 0) dX = 0;
                    // The x position is kept inside the parent's width; y is only kept
                    // non-negative, and the panel height is recalculated on release.
                    if (dX + getWidth() > ((View) getParent()).getWidth())
                        dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                    if (dY < 0) dY = 0;
                    io.x = dX;
                    io.y = dY;
                    this.animate().x(dX).y(dY).setDuration(0).start();
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // The position is saved on every release, including taps that did not move the
                // view.
                ActivityMain.reCalculatePanelHeight(-1);
                controller.updateDateConverter_position(io.ID, this.getX(), this.getY());

                if (ActivityMain.editMode) {
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    // A release under 300 ms after the press opens the settings dialog instead of
                    // ending a drag.
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogDateConverterSettings(CustomView_dateConverter.this);
                    }
                }
            }
        }
        // Keeps the parent from taking over the gesture so move events keep arriving; the event is
        // always consumed.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    private void sendCommand(long outTime) {
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.outServerID, io.outPinMode, io.outPin, outTime, io.outUnitID, io.outRegisterFormat, io.outFunctionID));
    }

    private void sendTextCommand(String outTime) {
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.outServerID, io.outPinMode, io.outPin, outTime));
    }

    /**
     * Does nothing unless both formats were resolved; otherwise parses the text to epoch
     * milliseconds and sends the result. With raw input "1000", correction 500 and raw output, the
     * number 1500 is sent.
     */
    private void convertTime(String date) {
        long outTime;
        if (selectedInputdateFormat == null || selectedOutputDateFormat == null) return;

        outTime = 0;
        // A code other than 1 whose formatter failed to build falls to the else branch and is
        // parsed as a plain number.
        if (selectedInputdateFormat.code != 1 & inputDateFormat != null) {
            try {
                Date dateTime = inputDateFormat.parse(date);
                outTime = dateTime.getTime();
            } catch (Exception ex) {
            }
        } else {
            try {
                outTime = Long.parseLong(date);
            } catch (NumberFormatException nfe) {
            }
        }

        // A failed parse leaves outTime at 0, so nothing is sent; the correction is added after
        // this check, so a negative correction can still produce a value at or below zero.
        if (outTime > 0) {
            outTime += io.inCorrection;
            if (selectedOutputDateFormat.code != 1 & outputDateFormat != null) {
                try {
                    // DateFormat.format accepts the boxed long as a Number of milliseconds.
                    String outputDate = outputDateFormat.format(outTime);
                    sendTextCommand(outputDate);
                } catch (Exception ex) {
                }
            } else {
                sendCommand(outTime);
            }
        }
    }

    @Override
    public void lifePulse() {
        displayedValueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        // A date of 0 means no value yet. Change is detected by timestamp alone, so the same text
        // with a new date is converted and sent again.
        if (displayedValueUnit.date != 0 && displayedValueUnit.date!=valueDateOld) {
            Log.e("dbg", "------------------------- date=" + displayedValueUnit.text);
            convertTime(displayedValueUnit.text);
            valueDateOld = displayedValueUnit.date;
            valueOld=displayedValueUnit.value;
            valueTextOld=displayedValueUnit.text; 
        }
    }

    @Override
    public void onDelete() {
        // The database row is removed first, then the view is detached from its RelativeLayout
        // parent.
        controller.deleteDateConverter(io.ID);
        RelativeLayout parentRelative = (RelativeLayout) this.getParent();
        parentRelative.removeView(this);
    }

    private void initInfoCommandList() {
        infoCommandList.clear();
        // memory pins are not requested from the server
        if (io.pinMode == 1010 || io.pinMode == 1011) {
            isMemoryInput = true;
            return;
        }
        // One request for the input pin; it is returned as a whole by getInfoCommandList.
        infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int connectedServerID, int actionID, long currentTime) {
        // Requests go only to this widget's own server.
        if (connectedServerID != io.serverID) return null;
        if (widgetRefreshTime == -1000) return null;
        // With interval 1000 and currentTime 5000 (next 0), next becomes 6000 and the list is
        // returned; a call at 5500 gets null. With -2000 the list is returned once and the
        // interval becomes -1000.
        if (currentTime > nextRefreshTime) {
            nextRefreshTime = currentTime + widgetRefreshTime;
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
            return infoCommandList;
        }
        return null;
    }

    @Override
    public int getType() {
        return 46000;
    }

    @Override
    public void onConnect() {
        super.onConnect();
        valueDateOld = -1;
        valueOld = 0.0000001;
        valueTextOld = noTextValue;
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        // Resetting to 0 makes the first poll after connecting return the request list at once.
        nextRefreshTime = 0;
    }

    @Override
    public void onDisconnect(int disconnectedServerID) {
        super.onDisconnect(disconnectedServerID);
    }

    @Override
    public boolean clearServer(int clearedServerID, int deleteWidget) {
        // The widget always loses its server; with deleteWidget 0 it stays and its stored server
        // is cleared (returns false), otherwise it is deleted and true is returned.
        if (clearedServerID == io.serverID) {
            io.serverID = -1;
            if (deleteWidget == 0) {
                controller.clearDateConverterServerID(io.ID);
                return false;
            } else {
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase controller) {
        io.viewOrder = viewOrder;
        controller.updateDateConverter_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertDateConverter(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller, int panelID, int clonedServerID, int cloningSeverID) {
        try {
            ClassComponentDateConverter newIO = (ClassComponentDateConverter) io.clone();
            newIO.panelID = panelID;
            // The server is remapped only when both IDs are positive and different and the copy
            // points at the server being cloned.
            if (clonedServerID > 0 & cloningSeverID > 0 & clonedServerID != cloningSeverID) {
                if (newIO.serverID == cloningSeverID) newIO.serverID = clonedServerID;
            }
            long id = controller.insertDateConverter(newIO);
            // Only a positive row ID counts as a stored copy; otherwise, or if cloning fails, null
            // is returned and no view is created.
            if (id > 0) {
                newIO.ID = (int) id;
                CustomView_dateConverter wf = new CustomView_dateConverter(this.context_, newIO);
                return wf;
            }
        } catch (CloneNotSupportedException ex) {
        }
        return null;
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
        Class_IO_settings ioClass = new Class_IO_settings(this.context_);
        ioClass.showDialogDateConverterSettings(this);
    }
}
