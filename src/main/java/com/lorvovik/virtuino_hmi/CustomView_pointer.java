/*
 * Draws a value read from a server pin as an image or a text label that slides along a straight
 * route, offset in proportion to where the value lies between a lower and an upper limit.
 * setSettings derives sizes, route end points, paints and the command flags from the settings
 * object io, and onDraw draws from those fields and the latest value. lifePulse, called from
 * outside, reads and scales the pin value, redraws on change, runs the command list and refreshes
 * limits that may come from other pins. In edit mode, touches drag the view on a grid, save the
 * position and open the settings dialog on a short tap.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_pointer extends CustomView_base implements View.OnClickListener {
    /**
     * Settings object read by nearly every method; drag, clearServer, setViewOrder and
     * cloneOfWidget also write to it.
     */
    public ClassComponentPointer io;
    private Context context_;

    private Bitmap pointerImage;

    Resources res;
    String contentDescription;

    private Paint paint;
    private Paint paintFrame;
    /**
     * Pointer box size: width is io.sizeX and height is sizeY, set in setSettings.
     */
    int pointerDX;
    int pointerDY;
    /**
     * Whole drawing area: the pointer box extended by io.pointerRoute along the moving axis.
     */
    int DX;
    int DY;
    /**
     * End points of the route line drawn in edit mode, from the pointer box centre to that centre
     * moved by pointerRoute.
     */
    int pointerDistanceX1;
    int pointerDistanceY1;
    int pointerDistanceX2;
    int pointerDistanceY2;
    private float dX;
    private float dY;
    int pointerDistance = 0;
    private ClassValueUnit displayedValueUnit = new ClassValueUnit(0, 0);
    /**
     * Starts at an arbitrary number, so the first pulse redraws and runs checkCommand unless the
     * read value equals it exactly.
     */
    private double displayedValueOld = 0.00098756;
    private double displayedValue = 0.0;
    /**
     * Initialised from io.startValue and io.endValue; lifePulse may replace them with pin values,
     * and valueRange must be recomputed each time either one changes.
     */
    private double limitDown;
    private double limitUp;
    double valueRange;
    /**
     * Holds at most one poll request for the displayed pin; getInfoCommandList hands it out and
     * setSettings rebuilds it.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();

    private Bitmap bitmap_no_server;
    /**
     * Used both as text size and as pointer height, so a text label is as tall as the pointer box.
     */
    int sizeY = 20;

    int textDXPos = 0;
    float textDYPos = 0f;
    float xCorrection1 = 0;
    float xCorrection2 = 0;

    /**
     * Becomes a single space when a unit symbol is set, separating number and unit in the drawn
     * text.
     */
    String symbolKeno = "";

    boolean isTalkActive = false;
    /**
     * True when any command has compareState 6 and a positive compareValue1, so lifePulse can skip
     * the timed loop otherwise.
     */
    boolean sendCommandPerSeconds = false;
    /**
     * Interval added to the poll time; -1000 stops polling and -2000 allows one more poll and then
     * becomes -1000.
     */
    long widgetRefreshTime = 0;
    /**
     * Poll time after which getInfoCommandList returns the request again; 0 makes the next call
     * return it.
     */
    long nextRefreshTime = 0;

    public CustomView_pointer(Context context, ClassComponentPointer io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = io_;
        context_ = context;
        // Database helper later used by drag, delete, clear and view-order updates.
        controller = new ClassDatabase(context_);

        res = getResources();
        setX((float) io_.x);
        setY((float) io_.y);
        bitmap_no_server = ActivityMain.noServerBitmap;
        // Does all sizing and layout; it sets X and Y again from io.
        setSettings();
    }

    public void initPaint(int dx, int dy) {
        // Frame paint used only for the edit-mode outline and route line.
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paint = new Paint();
        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.FILL);
        // Text size equals sizeY, the pointer height derived in setSettings, so setSettings must
        // set sizeY before calling this.
        paint.setTextSize(sizeY);
        paint.setColor(io.fontColor);
        int typeOfText = Typeface.NORMAL;
        switch (io.fontType) {
            case 0:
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
        }
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, typeOfText));

        Rect bounds = new Rect();
        String testString = "1Vg";
        paint.getTextBounds(testString, 0, testString.length(), bounds);

        // Alignment picks the x anchor inside the pointer box; textDYPos moves the baseline so the
        // glyph middle sits sizeY/2 above the y passed to drawText. Example: sizeY 20, ascent
        // -18.5, descent 4.9 gives (4.9 - 18.5) / 2 = -6.8 and textDYPos = -10 + 6.8 = -3.2. sizeY
        // / 2 is integer division, so 21 gives 10.
        switch (io.fontAlign) {
            case 0:
            default:
                paint.setTextAlign(Paint.Align.CENTER);
                textDYPos = -(sizeY / 2) - (paint.descent() + paint.ascent()) / 2f;
                textDXPos = io.sizeX / 2;
                break;
            case 1:
                paint.setTextAlign(Paint.Align.LEFT);
                // Type 5 draws from xCorrection2, which already adds textDXPos at the far end of
                // the route, so here the anchor is the box middle rather than its left edge.
                if (io.type == 5) {
                    textDXPos = io.sizeX / 2;
                } else {
                    textDXPos = 0;
                }
                textDYPos = -1 - (sizeY / 2) - (paint.descent() + paint.ascent()) / 2f;
                break;
            case 2:
                paint.setTextAlign(Paint.Align.RIGHT);
                textDYPos = -(sizeY / 2) - (paint.descent() + paint.ascent()) / 2f;

                if (io.type == 5) {
                    textDXPos = io.sizeX / 2;
                } else {
                    textDXPos = io.sizeX;
                }
                break;
        }
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);

        // A sizeY of 0 means the height follows the image aspect ratio: sizeX 40 and a 100 by 50
        // image give ratio 0.5 and sizeY 20; without an image it falls back to 2.
        sizeY = io.sizeY;
        if (sizeY == 0) {
            if (io.pointerImage != null) {
                float ratio = ((float) io.pointerImage.getHeight()) / io.pointerImage.getWidth();
                sizeY = (int) (io.sizeX * ratio);
            } else {
                sizeY = 2;
            }
        }

        pointerDX = io.sizeX;
        pointerDY = sizeY;
        pointerDistance = io.pointerRoute;
        int type2 = 0;
        // Types 0 to 2 draw the image and 3 to 5 draw text, and each pair moving the same way
        // shares one layout, held in type2.
        switch (io.type) {
            case 0:
            case 3:
                type2 = 0; //vertical up
                break;
            case 1:
            case 4:
                type2 = 1; //horizontal left
                break;
            case 2:
            case 5:
                type2 = 2; //horizontal right
                break;
        }
        switch (type2) {
            // Vertical layout: the area is the pointer height plus the route, and the route line
            // runs downward from the box centre.
            case 0: //vertical up... path down
                pointerDistanceX1 = pointerDX / 2;
                pointerDistanceY1 = pointerDY / 2;
                pointerDistanceX2 = pointerDistanceX1;
                pointerDistanceY2 = pointerDistanceY1 + io.pointerRoute;
                DX = io.sizeX;
                DY = pointerDY + io.pointerRoute;
                break;
            case 1: //horizontal left... path right
                pointerDistanceX1 = pointerDX / 2;
                pointerDistanceY1 = pointerDY / 2;
                pointerDistanceX2 = pointerDistanceX1 + io.pointerRoute;
                pointerDistanceY2 = pointerDistanceY1;
                DX = io.sizeX + io.pointerRoute;
                DY = pointerDY;
                break;
            case 2: //horizontal right... path left
                pointerDistanceX1 = pointerDX / 2;
                pointerDistanceY1 = pointerDY / 2;
                pointerDistanceX2 = pointerDistanceX1 + io.pointerRoute;
                pointerDistanceY2 = pointerDistanceY1;
                DX = io.sizeX + io.pointerRoute;
                DY = pointerDY;
                break;
        }
        // Only the layout size is raised to the minimum; DX and DY keep the drawing geometry, so
        // the drawing may fill only part of the view.
        int viewDX = DX;
        int viewDY = DY;
        if (viewDX < ActivityMain.minViewDX) {
            viewDX = ActivityMain.minViewDX;
        }
        if (viewDY < ActivityMain.minViewDY) {
            viewDY = ActivityMain.minViewDY;
        }
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        setLayoutParams(params_body);
        initPaint(DX, DY);

        // Scaled to the pointer box; after an OutOfMemoryError pointerImage is null and onDraw
        // draws nothing for the image types.
        if (io.pointerImage != null) {
            try {
                pointerImage = Bitmap.createScaledBitmap(io.pointerImage, pointerDX, pointerDY, false);
            } catch (OutOfMemoryError e) {
                pointerImage = null;
            }
        }

        widgetRefreshTime = io.refreshTime;
        limitDown = io.startValue;
        limitUp = io.endValue;
        valueRange = limitUp - limitDown;
        xCorrection1 = io.sizeX / 2;
        // For type 5 the text starts at the far right of the route. Example: sizeX 40, route 100,
        // centre alignment gives DX 140, textDXPos 20 and xCorrection2 120; at full value onDraw
        // uses 120 - 100 = 20, the box centre at the left end.
        xCorrection2 = DX - pointerDX + textDXPos;
        if (io.symbol.length() > 0) {
            symbolKeno = " ";
        }
        sendCommandPerSeconds = false;

        if (io.commandsList.size() > 0) {
            // Stops at the first timed command, since one is enough to enable the periodic check.
            for (int i = 0; i < io.commandsList.size(); i++) { //check if there is a command that is sent periodically
                ClassCommand command = io.commandsList.get(i);
                if (command.compareState == 6 && command.compareValue1 > 0) {
                    sendCommandPerSeconds = true;
                    break;
                }
            }
        }
        // Rebuilt here so a changed pin, server or pin mode reaches the poll request.
        initInfoCommandList();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            double drawValue;
            // The pointer is hidden only when hideState is 1 and the value is outside the limits;
            // otherwise an out-of-range value is clamped to the nearest limit.
            boolean hide = io.hideState == 1 & (displayedValue < limitDown | displayedValue > limitUp);
            if (!hide) {
                if (displayedValue < limitDown) {
                    drawValue = limitDown;
                } else if (displayedValue > limitUp) {
                    drawValue = limitUp;
                } else {
                    drawValue = displayedValue;
                }
                // Example: limits 0 and 100, value 25 and route 200 give percent 0.25 and
                // viewPosition 50. When valueRange is zero the double division yields NaN or
                // Infinity instead of throwing.
                double percent = (drawValue - limitDown) / valueRange;
                float viewPosition = (float) (io.pointerRoute * percent);
                try {
                    switch (io.type) {
                        case 0:
                            if (pointerImage != null) {
                                // Moves upward from the bottom: at percent 0 the image top is DY -
                                // pointerDY, and at percent 1 it is DY - pointerDY - route, which
                                // is 0.
                                canvas.drawBitmap(pointerImage, 0, DY - pointerDY - viewPosition, null);
                            }
                            break;
                        case 1:
                            if (pointerImage != null) {
                                // Moves right from the left edge by viewPosition.
                                canvas.drawBitmap(pointerImage, viewPosition, 0, null);
                            }
                            break;
                        case 2:
                            if (pointerImage != null) {
                                // Moves left from the right edge, starting at DX - pointerDX,
                                // which equals the route length.
                                canvas.drawBitmap(pointerImage, DX - pointerDX - viewPosition, 0, null);
                            }
                            break;
                        case 3:
                            // The text shows the unclamped displayedValue, while its position uses
                            // the clamped drawValue.
                            String textValue = PublicVoids.getNumberFormat(displayedValue, io.decimal) + symbolKeno + io.symbol;
                            canvas.drawText(textValue, textDXPos, DY - viewPosition + textDYPos - 1, paint);
                            break;
                        case 4:
                            textValue = PublicVoids.getNumberFormat(displayedValue, io.decimal) + symbolKeno + io.symbol;
                            // Baseline at sizeY - descent keeps descenders inside the pointer row;
                            // x starts at half the box width regardless of alignment.
                            canvas.drawText(textValue, xCorrection1 + viewPosition, sizeY - paint.descent(), paint);
                            break;
                        case 5:
                            textValue = PublicVoids.getNumberFormat(displayedValue, io.decimal) + symbolKeno + io.symbol;
                            canvas.drawText(textValue, xCorrection2 - viewPosition, sizeY - paint.descent(), paint);
                            break;
                    }

                } catch (Exception e) {
                    // A failure while drawing the pointer returns early, so the no-server mark and
                    // the edit frame are skipped for this frame.
                    return;
                }
            }

            // A server ID below 1 draws the no-server bitmap at the top-left corner.
            if (io.serverID < 1 && bitmap_no_server != null) {
                canvas.drawBitmap(bitmap_no_server, 0, 0, null);

            }

            if (ActivityMain.editMode) {
                // The selected view is found by comparing this view's index in its parent with
                // ActivityMain.selectedView, so the parent must be a RelativeLayout.
                RelativeLayout panelBody = (RelativeLayout) this.getParent();
                int index = panelBody.indexOfChild(this);
                if (ActivityMain.selectedView == index) {
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                } else {
                    paintFrame.setColor(Color.parseColor("#FFFFFF"));
                }
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
                // Shows the route the pointer travels, only while editing.
                canvas.drawLine(pointerDistanceX1, pointerDistanceY1, pointerDistanceX2, pointerDistanceY2, paintFrame);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Touch-down point inside the view, used as the drag offset.
     */
    private float x0;
    private float y0;
    ClassDatabase controller;
    /**
     * Milliseconds; a release sooner than this after touch-down counts as a tap and opens the
     * settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime = 0;
    boolean clickDown = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed only in edit mode; otherwise the default handling runs.
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;

                case MotionEvent.ACTION_MOVE:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // The view moves only after the press has lasted longer than startMoveDelay,
                    // so short taps do not shift it.
                    boolean isLongClick = clickDuration > startMoveDelay;
                    if (isLongClick) {
                        // New position is the view position plus the finger offset from the
                        // touch-down point, floored to the grid. Example: gridSize 10, getX 100,
                        // event x 37, x0 12 gives 125, floored to 120.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;

                        // Keeps the view inside the parent's left and right edges, with the right
                        // limit also snapped to the grid, and stops y at 0; no lower bound is
                        // applied here.
                        if (dX < 0) {
                            dX = 0;
                        }
                        if (dX + getWidth() > ((View) getParent()).getWidth()) {
                            dX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        }
                        if (dY < 0) {
                            dY = 0;
                        }

                        // io follows the drag at once, while the database is written only on
                        // release.
                        io.x = dX;
                        io.y = dY;

                        // Zero duration moves the view immediately on each move event.
                        animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // On release the panel height is recalculated and the position saved; a press
                    // shorter than MAX_CLICK_DURATION opens the settings dialog.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updatePointerPosition(io.ID, getX(), getY());
                    long clickDuration1 = Calendar.getInstance().getTimeInMillis() - startClickTime;

                    clickDown = false;
                    if (clickDuration1 < MAX_CLICK_DURATION) {
                        Class_IO_settings io = new Class_IO_settings(context_);
                        io.showDialogPointer(this);
                    }
                    break;
            }
            // Stops the parent from taking over the gesture while the view is dragged.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private void sendCommand(ClassCommand command) {
        // valueSetState picks the value: 0 sends commandValue, 1 adds it to the current pin value
        // capped at limitUp, 2 subtracts it with a floor of limitDown, and 3 sends the displayed
        // value. A negative or other state sends nothing.
        double valueToSend = command.commandValue;
        boolean doSend = false;
        if (command.valueSetState >= 0) {
            switch (command.valueSetState) {
                case 0:
                    valueToSend = command.commandValue;
                    doSend = true;
                    break;
                case 1: //+Value
                    valueToSend = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID, command.unitID, command.functionID);
                    // When the pin read equals the marker 1.65656E-10, nothing is sent. Example:
                    // pin 8, commandValue 5, limitUp 10 gives 13, capped to 10.
                    if (valueToSend != 1.65656E-10) {
                        valueToSend += command.commandValue; //a negative value +(-b) will be: a-b...
                        if (valueToSend > command.limitUp) {
                            valueToSend = command.limitUp;
                        }
                        doSend = true;
                    }
                    break;
                case 2: //-Value
                    valueToSend = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID, command.unitID, command.functionID);
                    if (valueToSend != 1.65656E-10) {
                        valueToSend -= command.commandValue; //a negative value -(-b) will be: a+b...
                        if (valueToSend < command.limitDown) {
                            valueToSend = command.limitDown;
                        }
                        doSend = true;
                    }
                    break;
                case 3:
                    valueToSend = displayedValue;
                    if (valueToSend != 1.65656E-10) {
                        doSend = true;
                    }
                    break;
            }


            if (doSend) {
                ClassCommandMini commandSent = new ClassCommandMini(command.serverID, command.pinMode, command.pin, valueToSend, command.unitID, command.registerFormat, command.functionID);
                ActivityMain.sendCommandToServer(commandSent);
            }
        }
    }

    /**
     * Inclusive at both ends; if low is above high the result is always false.
     */
    boolean isInRange(double value, double low, double high) {
        return (value >= low & value <= high);
    }

    /**
     * @param newValue newValue
     * @param oldValue previous value
     */
    private void checkCommand(double newValue, double oldValue) {
        // Only called when the value changed. Comparisons 1 to 4 fire on crossing a threshold:
        // with compareValue1 50, going from 48 to 52 fires ">", but a later move from 52 to 55
        // does not. Equality fires each time the new value matches exactly, and state 5 fires on
        // every change.
        if (io.commandsList.size() > 0) {
            boolean doSend = false;
            for (int i = 0; i < io.commandsList.size(); i++) {
                // Reset for each command so one match does not send the following commands.
                doSend = false;
                ClassCommand command = io.commandsList.get(i);
                switch (command.compareState) {
                    case 0: //equal
                        if (newValue == command.compareValue1) {
                            doSend = true;
                        }
                        break;
                    case 1: //>
                        if ((newValue > command.compareValue1) & (oldValue <= command.compareValue1)) {
                            doSend = true;
                        }
                        break;
                    case 2: //<
                        if ((newValue < command.compareValue1) & (oldValue >= command.compareValue1)) {
                            doSend = true;
                        }
                        break;
                    case 3: //in range
                        boolean newV = isInRange(newValue, command.compareValue1, command.compareValue2);
                        boolean oldV = isInRange(oldValue, command.compareValue1, command.compareValue2);
                        if (newV & !oldV) {
                            doSend = true;
                        }
                        break;
                    case 4: //out of range
                        newV = isInRange(newValue, command.compareValue1, command.compareValue2);
                        oldV = isInRange(oldValue, command.compareValue1, command.compareValue2);
                        if (!newV & oldV) {
                            doSend = true;
                        }
                        break;
                    case 5: //always
                        doSend = true;
                        break;
                }
                if (doSend) {
                    sendCommand(command);
                }
            }
        }
    }

    private void checkCommandUpdate(double newValue) {
        long timeNow = Calendar.getInstance().getTimeInMillis();
        for (int i = 0; i < io.commandsList.size(); i++) {
            ClassCommand command = io.commandsList.get(i);

            // compareValue1 is seconds: 2.5 becomes 2500 ms, and the command is resent once more
            // than that has passed since its lastSendTime.
            long longPushTime = (long) (command.compareValue1 * 1000);
            boolean doSend = command.compareState == 6 & command.compareValue1 > 0 & (timeNow - command.lastSendTime > longPushTime);
            if (doSend) {
                // The send time is kept on the command itself, so the interval carries over
                // between pulses.
                command.lastSendTime = timeNow;
                sendCommand(command);
            }
        }
    }


    @Override
    public void lifePulse() {
        displayedValueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        // The marker value 1.65656E-10 is passed through unscaled; any other value is multiplied
        // by io.multiplier.
        displayedValue = (displayedValueUnit.value == 1.65656E-10) ? 1.65656E-10 : displayedValueUnit.value * io.multiplier;
        if (displayedValue != displayedValueOld) {
            // Redraw and commands run only for a changed, non-marker value; the old value is still
            // updated for the marker, so returning to the earlier value counts as a change.
            if (displayedValue != 1.65656E-10) {
                invalidate();
                checkCommand(displayedValue, displayedValueOld);
            }
            displayedValueOld = displayedValue;
        }

        // Timed commands are checked on every pulse, whether or not the value changed.
        if (sendCommandPerSeconds) checkCommandUpdate(displayedValue);

        // A pin mode of -1 keeps the fixed limit; otherwise the limit follows its pin, ignoring
        // marker reads.
        if (io.limitDownPinMode != -1) {
            double lDown = ActivityMain.getPinValue(io.limitDownPinMode, io.limitDownPin, io.limitDownServerID, 0, 0);
            if (lDown != 1.65656E-10 && lDown != limitDown) {
                limitDown = lDown;
                valueRange = limitUp - limitDown;
                invalidate();
            }
        }
        if (io.limitUpPinMode != -1) {
            double lUp = ActivityMain.getPinValue(io.limitUpPinMode, io.limitUpPin, io.limitUpServerID, 0, 0);
            if (lUp != 1.65656E-10 && lUp != limitUp) {
                limitUp = lUp;
                valueRange = limitUp - limitDown;
                invalidate();
            }
        }
    }

    @Override
    public void onDelete() {
        // Deletes the database row, then detaches the view from its parent.
        controller.deletePointer(io.ID);
        RelativeLayout parentRelative = (RelativeLayout) this.getParent();
        parentRelative.removeView(this);
    }

    @Override
    public void onConnect() {
        super.onConnect();
        // Arbitrary value forces the next pulse to redraw and recheck commands; nextRefreshTime 0
        // makes the next poll return the request at once, and widgetRefreshTime is restored
        // because -2000 may have turned into -1000.
        displayedValueOld = 0.00998383;
        nextRefreshTime = 0;
        widgetRefreshTime = io.refreshTime;
    }

    private void initInfoCommandList() {
        infoCommandList.clear();

        // Pin modes 1010 and 1011 get no poll request, so the list stays empty.
        if (io.pinMode != 1010 && io.pinMode != 1011) {
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long time) {
        // Returns the request only for this widget's server, while polling is not stopped, and
        // once time passes nextRefreshTime. Example: refresh 1000, next 0, time 5000 returns the
        // list and sets next to 6000; a call at 5500 returns null.
        if (serverID != io.serverID) {
            return null;
        }
        if (widgetRefreshTime == -1000) {
            return null;
        }
        if (time > nextRefreshTime) {
            nextRefreshTime = time + widgetRefreshTime;
            // A -2000 interval polls once and then stops by becoming -1000.
            if (widgetRefreshTime == -2000) {
                widgetRefreshTime = -1000;
            }
            return infoCommandList;
        } else {
            return null;
        }
    }

    @Override
    public int getType() {
        return 17000;
    }

    @Override
    public boolean clearServer(int serverID, int state) {
        // A matching server is always detached by setting it to -1. State 0 keeps the widget and
        // clears its server in the database; any other state deletes the row and the view. Returns
        // true only when deleted.
        boolean answer = false;
        if (serverID == io.serverID) {
            io.serverID = -1;
            if (state == 0) {
                answer = false;
                controller.clearPointerServerID(io.ID);
            } else {
                answer = true;
                controller.deletePointer(io.ID);
                onDelete();
            }
        }
        return answer;
    }

    @Override
    public void saveToPanel(ClassDatabase controller_another) {
        // Writes the current settings into another database.
        controller_another.insertPointer(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller_another, int panelID, int serverID1, int serverID2) {
        View returnView = null;
        try {
            // The copy gets the target panel; when two distinct positive server IDs are given,
            // references to serverID2 on the widget and its commands are remapped to serverID1.
            ClassComponentPointer newIO = (ClassComponentPointer) io.clone();
            newIO.panelID = panelID;
            if ((serverID1 != serverID2) & (serverID1 > 0 & serverID2 > 0)) {
                if (newIO.serverID == serverID2) newIO.serverID = serverID1;

                if (newIO.commandsList != null) {
                    for (int i = 0; i < newIO.commandsList.size(); i++) {
                        ClassCommand command = newIO.commandsList.get(i);
                        if (command.serverID == serverID2) command.serverID = serverID1;
                    }
                }
            }

            long newID = controller_another.insertPointer(newIO);
            // A view is built only when the insert returns a positive row ID; otherwise, or when
            // cloning fails, null is returned.
            if (newID > 0) {
                newIO.ID = (int) newID;
                CustomView_pointer v = new CustomView_pointer(context_, newIO);
                returnView = v;
            }
        } catch (CloneNotSupportedException e) {
        }

        return returnView;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase controller_another) {
        // Updated in memory and saved to the given database.
        io.viewOrder = viewOrder;
        controller_another.updatePointer_viewOrder(io.ID, io.viewOrder);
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
        // Opens the same dialog as a short tap in edit mode.
        Class_IO_settings IO = new Class_IO_settings(context_);
        IO.showDialogPointer(this);
    }
}
