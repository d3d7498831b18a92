/*
 * Runs a configurable timer widget on a panel and draws it only while the panel is in edit mode.
 * On each lifePulse the code reads two time limits, a pause pin and an input pin through
 * ActivityMain. It turns the input into an on/off level with isOn, then checkTime hands control to
 * one of eleven state machines selected by io.type. Those machines share the edge flags, start
 * times, elapsed counters and pause state held in fields. Through sendCommandToArduino they switch
 * the output pin, through writeTimeToMemory they publish elapsed seconds, and through checkCommand
 * and sendCommand they fire the configured commands. In edit mode the view can be dragged on a
 * grid and tapped to open its settings, and its position and lifecycle changes are stored through
 * ClassDatabase.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * View bound to one ClassComponentTimerAdvanced record. The timer logic runs from lifePulse
 * whatever the mode, but onDraw paints only in edit mode.
 */
public class CustomView_timerAdvanced extends CustomView_base implements View.OnClickListener {

    /**
     * Configuration and position record; dragging writes io.x and io.y directly, and clearServer
     * and cloneOfWidget change its server IDs.
     */
    public ClassComponentTimerAdvanced io;
    private Paint paintFrame;
    Bitmap bitmap_no_server;
    private Context context_;
    /**
     * Longest press, in milliseconds, that still counts as a tap and opens the settings dialog on
     * ACTION_UP.
     */
    private static final int MAX_CLICK_DURATION = 300;


    /**
     * Last whole-second value sent to the time counter pin. It starts at -1, so the first write of
     * 0 is always sent.
     */
    long lastDisplayedTime = -1;
    /**
     * True while the pause pin equals io.pauseStateValue; the counting branches skip their update
     * while it is set.
     */
    boolean pauseTimeState = false;
    int DX, DY;
    /**
     * timeNow is taken once per lifePulse, so every check in one pulse uses the same instant.
     */
    long timeNow, timeOld;
    /**
     * Previous raw input reading; isOn is evaluated again only when the reading changes.
     */
    private double inputPinvalueStored = 0;
    boolean isPushed = false;
    long startingTimePoint = 0;
    long runningTime = 0;
    float randomTime1 = 10, randomTime2 = 10;
    int timerStatus = 0;
    int pulseStatus = 0;
    float labelX, labelY;
    /**
     * inputEnable is the current logical input. The checkTime_ methods compare it with
     * inputEnableStored to detect on and off edges, and copy it across once an edge has been
     * handled.
     */
    boolean inputEnable = false;
    boolean inputEnableStored = false;
    /**
     * Phase 1 and phase 2 flags: which of the two limits is currently being counted.
     */
    boolean time1IsRunning = false, time2IsRunning = false;
    int hours_, minutes_, seconds_;
    int hiddenState = -44567230;
    /**
     * Last integer pause pin value, so that pausing and resuming are handled only when this value
     * changes.
     */
    int pausePinValueStored = 0;

    /**
     * Polling requests handed out by getInfoCommandList; rebuilt by initInfoCommandList.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<ClassCommandMini>();
    /**
     * Refresh interval in milliseconds, or the special values -1000 and -2000 handled in
     * getInfoCommandList; nextRefreshTime is the next moment a poll is due.
     */
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;

    /**
     * runTime values are elapsed milliseconds measured from startTime. The Stored copies hold the
     * previous pulse's value so checkCommand can detect crossings. The Limit values are
     * milliseconds read from the time pins.
     */
    long runTime1, runTime2, startTime1, startTime2;
    long runTime1Stored, runTime2Stored;
    long runTime1Limit, runTime2Limit;
    String label = "TIMER";
    long startClickTime = 0;
    /**
     * Moment the pause began; on resume the start time of the running phase is moved forward by
     * the paused span.
     */
    long pauseTimeStateStored = 0;
    boolean dialogIsShown = false;


    /**
     * Registers itself as click listener, places the view at the stored position and prepares the
     * frame paint. setSettings must run after paintFrame exists, because it sets the text size on
     * it.
     */
    public CustomView_timerAdvanced(Context context, ClassComponentTimerAdvanced io_) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        io = io_;
        context_ = context;
        this.setX(io.x);
        this.setY(io.y);
        bitmap_no_server = ActivityMain.noServerBitmap;
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);
        setSettings();
        runningTime = 0;


    }

    /**
     * Recomputes the geometry from io. The height is 30% of the width, so sizeX 200 gives DX 200,
     * DY 60 and a text size of 42. Both sides are at least 5 px, and the layout box is at least
     * ActivityMain.minViewDX by minViewDY. Because it also rebuilds the polling list and reloads
     * the refresh time, it should be called after any change to io.
     */
    @Override
    public void setSettings() {
        this.setX(io.x);
        this.setY(io.y);
        DX = io.sizeX;
        DY = (int) (io.sizeX * 0.3);
        if (DX < 5) DX = 5;
        if (DY < 5) DY = 5;
        paintFrame.setTextSize((int) (DY * 0.7));
        Rect bounds = new Rect();
        paintFrame.getTextBounds(label, 0, label.length(), bounds);
        labelX = DX / 2;
        // getTextBounds measures from the baseline, so exactCenterY is negative for text above it.
        // Subtracting it moves the baseline down until the glyphs are centred on DY/2.
        labelY = DY / 2 - bounds.exactCenterY();

        // The layout box can be larger than DX by DY; the frame is drawn from getWidth and
        // getHeight, so it follows the layout box, while the label stays centred in DX by DY.
        int newWidth = DX;
        int newHeight = DY;
        if (newWidth < ActivityMain.minViewDX)
            newWidth = ActivityMain.minViewDX;
        if (newHeight < ActivityMain.minViewDY)
            newHeight = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(newWidth, newHeight);
        this.setLayoutParams(params_body);  //set View Widget Position and Size
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        invalidate();
    }


    /**
     * Paints only in edit mode: a frame that is red when this view's child index equals
     * ActivityMain.selectedView and white otherwise, the label, and the no-server bitmap. Any
     * exception, for example a parent that is not a RelativeLayout, stops the painting for that
     * frame.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (ActivityMain.editMode) {
            try {
                int id = ((RelativeLayout) this.getParent()).indexOfChild(this);

                if (ActivityMain.selectedView == id)
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                else
                    paintFrame.setColor(Color.parseColor("#FFFFFF"));
                // Right and bottom edges sit 1 px inside the view so the stroke is not clipped at
                // the border.
                canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
                canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
                canvas.drawText(label, labelX, labelY, paintFrame);

                // The overlay appears when the input server ID is below 1, which includes the -1
                // that clearServer sets.
                if (io.inputPinServerID < 1 && bitmap_no_server != null)
                    canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);

            } catch (Exception e) {
            }
        }

    }


    private float touchStartX;
    private float touchStartY;
    /**
     * The drag targets are snapped to the grid before they are written to io.x and io.y.
     */
    private float dragX;    //the x position relative to the parent view
    private float dragY;    //the y position relative to the parent view


    /**
     * In edit mode it consumes every event. ACTION_DOWN records the time and finger offset and
     * selects the view. ACTION_MOVE drags only after startMoveDelay. ACTION_UP saves the position
     * and opens settings on a short press. Outside edit mode the event goes to View's own
     * handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (ActivityMain.editMode) { // edit view mode

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                    }
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    ActivityMain.setSelectedView(CustomView_timerAdvanced.this);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves that start sooner than startMoveDelay after the press are ignored, so
                    // a quick tap does not nudge the widget.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay) {
                        // New position is the current view position plus how far the finger has
                        // moved since ACTION_DOWN.
                        dragX = this.getX() + event.getX() - touchStartX;
                        dragY = this.getY() + event.getY() - touchStartY;

                        // Snapping truncates toward zero. With gridSize 20, a dragX of 47 becomes
                        // 40 and -13 becomes 0.
                        dragX = ((int) (dragX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dragY = ((int) (dragY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dragX < 0) dragX = 0;
                        // Only the left, right and top edges are clamped; the bottom is left open.
                        if (dragX + this.getWidth() > ((View) this.getParent()).getWidth()) {
                            dragX = ((((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        }
                        if (dragY < 0) dragY = 0;
                        io.x = dragX;
                        io.y = dragY;
                        // A zero-duration animation moves the view at once to the snapped
                        // position.
                        this.animate()
                                .x(dragX)
                                .y(dragY)
                                .setDuration(0)
                                .start();
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    // Runs on every release, a tap included, so the database always holds the
                    // position last shown.
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase dbController = new ClassDatabase(context_);
                    dbController.updateTimerAdvancedPosition(io.ID, this.getX(), this.getY());

                    // A release within 300 ms of the press opens the settings dialog; longer
                    // presses, such as drags, do not.
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogTimerAdvanced_setting(this, io.type);
                    }
                    break;
                default:
            }

            // Stops the parent from intercepting the rest of the gesture, for example to scroll,
            // while the widget is being dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        return super.onTouchEvent(event);
    }


    /**
     * Does nothing; in edit mode taps are handled in onTouchEvent.
     */
    @Override
    public void onClick(View v) {


    }


    /**
     * An argument of 1 sends io.outputValueON and any other value sends io.outputValueOFF, both to
     * the configured output pin.
     */
    private void sendCommandToArduino(int ON_OFF_command) {  //0=off  1=on
        double commandValue = io.outputValueOFF;
        if (ON_OFF_command == 1)
            commandValue = io.outputValueON;

        ActivityMain.sendCommandToServer(new ClassCommandMini(io.outputPinServerID, io.outputPinMode, io.outputPin, commandValue, io.unitID_output, io.registerFormatOutput, io.functionID_output));
    }

    /**
     * valueSetState 0 sends the fixed commandValue. State 1 adds commandValue to the pin's current
     * value and sends only if the result is at most limitUp. State 2 subtracts it and sends only
     * if the result is at least limitDown. Negative or other states send nothing. Example: current
     * value 8, step 3, limitUp 10 gives 11, so no command is sent.
     */
    private void sendCommand(ClassCommand cmd) {
        double commandValue = cmd.commandValue;
        boolean sendCommand_ = false;
        if (cmd.valueSetState < 0) return;
        switch (cmd.valueSetState) {
            case 0:
                sendCommand_ = true;
                break;
            case 1:
                commandValue = ActivityMain.getPinValue(cmd.pinMode, cmd.pin, cmd.serverID, cmd.unitID, cmd.functionID);
                // A reading equal to 1.65656e-10 skips the command altogether.
                if (commandValue != 1.65656e-10) {
                    commandValue += cmd.commandValue;
                    if (commandValue <= cmd.limitUp) sendCommand_ = true;
                }
                break;
            case 2:
                commandValue = ActivityMain.getPinValue(cmd.pinMode, cmd.pin, cmd.serverID, cmd.unitID, cmd.functionID);
                if (commandValue != 1.65656e-10) {
                    commandValue -= cmd.commandValue;
                    if (commandValue >= cmd.limitDown) sendCommand_ = true;
                }
                break;
        }
        if (!sendCommand_) return;

        ActivityMain.sendCommandToServer(new ClassCommandMini(cmd.serverID, cmd.pinMode, cmd.pin, commandValue, cmd.unitID, cmd.registerFormat, cmd.functionID));
    }


    /**
     * Applies io.inputPinOnState to the reading: modes 0 to 5 compare with inputPinValue1, and 6
     * and 7 use inputPinValue1 and inputPinValue2 as bounds. Any other mode returns false.
     */
    boolean isOn(double inputValue) {
        switch (io.inputPinOnState) {
            case 0: //==
                if (inputValue == io.inputPinValue1) return true;
                break;
            case 1: //!=
                if (inputValue != io.inputPinValue1) return true;
                break;
            case 2: //>=
                if (inputValue >= io.inputPinValue1) return true;
                break;
            case 3: //>
                if (inputValue > io.inputPinValue1) return true;
                break;
            case 4: //<=
                if (inputValue <= io.inputPinValue1) return true;
                break;
            case 5: //<
                if (inputValue < io.inputPinValue1) return true;
                break;
            case 6: //inRange
                // Both bounds are inclusive: with the range 10 to 20, a reading of 20 is on and 25
                // is off. Mode 7 is the exact complement, so 20 counts as off there.
                if ((inputValue >= io.inputPinValue1) & (inputValue <= io.inputPinValue2))
                    return true;
                break;
            case 7: //outRange
                if ((inputValue < io.inputPinValue1) | (inputValue > io.inputPinValue2))
                    return true;
                break;
        }
        return false;
    }


    /**
     * Reads the inputs in a fixed order: the limits first, then the pause pin, then the input pin,
     * and only after that runs checkTime. This way each state machine sees this pulse's limits,
     * pause state and input level.
     */
    @Override
    public void lifePulse() {

        timeNow = System.currentTimeMillis();
        // The time pins hold seconds; 2.5 becomes a limit of 2500 ms. A reading of 1.65656e-10
        // keeps the previous limit, and before any valid reading the limit is 0, so a started
        // phase ends on its first counting pulse.
        double value = ActivityMain.getPinValue(io.time1PinMode, io.time1Pin, io.time1ServerID, -1, 0);
        if (value != 1.65656e-10) runTime1Limit = (long) (value * 1000);
        value = ActivityMain.getPinValue(io.time2PinMode, io.time2Pin, io.time2ServerID, -1, 0);
        if (value != 1.65656e-10) runTime2Limit = (long) (value * 1000);

        double pauseValue = ActivityMain.getPinValue(io.pausePinMode, io.pausePin, io.pauseServerID, -1, 0);
        // Truncated to int before comparison, so a pause reading of 1.7 is treated as 1.
        int state = (int) pauseValue;
        if (state != pausePinValueStored && pauseValue != 1.65656e-10) {

            if (state != 1.65656e-10) {

                if (state == io.pauseStateValue) {// pause timer
                    // The pause start is recorded only on entering the pause, so repeated pause
                    // values do not move it.
                    if (!pauseTimeState) {
                        pauseTimeStateStored = timeNow;
                    }
                    pauseTimeState = true;
                } else {
                    //un pause timer
                    if (pauseTimeState) {
                        // Resuming shifts the phase being counted. Example: startTime1 1000,
                        // paused at 4000 and resumed at 9000 gives dif 3000 and startTime1 6000,
                        // so the elapsed time continues from 3000. If phase 2 is not running,
                        // phase 1 is shifted.
                        if (time2IsRunning) {
                            long dif = pauseTimeStateStored - startTime2;
                            startTime2 = timeNow - dif;
                        } else {
                            long dif = pauseTimeStateStored - startTime1;
                            startTime1 = timeNow - dif;
                        }
                        pauseTimeState = false;
                    }
                }

            }
            // The new value is stored whenever it differs and the reading is not 1.65656e-10.
            pausePinValueStored = state;
        }


        double inputPinValue = ActivityMain.getPinValue(io.inputPinMode, io.inputPin, io.inputPinServerID, io.unitID_input, io.functionID_input);
        // Because the stored value starts at 0, a first reading of exactly 0 leaves inputEnable at
        // its initial false.
        if (inputPinValue != inputPinvalueStored) {
            Log.e("TimerAdvanced", "=====inputPinValue=" + inputPinValue + "    inputPinvalueStored=" + inputPinvalueStored);
            if (inputPinValue != 1.65656e-10) {
                Log.e("TimerAdvanced", "=====inputPinValue!=ActivityMain.noNumerialValue");
                inputEnable = isOn(inputPinValue);
                Log.e("TimerAdvanced", "=====inputEnable=" + inputEnable);
            }
            // The reading is stored even when it is 1.65656e-10, so the next valid reading counts
            // as a change and is evaluated again.
            inputPinvalueStored = inputPinValue;
        }

        checkTime();
        timeOld = timeNow;

    }

    /**
     * io.type values 0 to 10 each select one state machine; any other type leaves the timer idle.
     */
    private void checkTime() {
        switch (io.type) {
            case 0:
                checkTime_delayOn();
                break;
            case 1:
                checkTime_delayOff();
                break;
            case 2:
                checkTime_delayOnOff();
                break;
            case 3:
                checkTime_onPulse();
                break;
            case 4:
                checkTime_onPulseIndependent();
                break;
            case 5:
                checkTime_offPulse();
                break;
            case 6:
                checkTime_onPulseMinDelay();
                break;
            case 7:
                checkTime_onOffPulseDelay();
                break;
            case 8:
                checkTime_pulse1();
                break;
            case 9:
                checkTime_pulse2();
                break;
            case 10:
                checkTime_relay();
                break;

        }
    }

    /**
     * Publishes whole seconds and sends only when that number changes. For example, 1500 ms and
     * 1999 ms both give 1, so only one command is sent.
     */
    private void writeTimeToMemory(long time) {

        long t = time / 1000;
        if (lastDisplayedTime != t) {
            ActivityMain.sendCommandToServer(new ClassCommandMini(io.timeCounterServerID, io.timeCounterPinMode, io.timeCounterPin, t, 0, 0, 0));
            lastDisplayedTime = t;
        }
    }

    /**
     * On-delay. A rising edge starts phase 1 from 0, and once it reaches runTime1Limit while the
     * input stays on, ON is sent. A falling edge always sends OFF and resets the counter. With a
     * 5000 ms limit, input held from 0 to 3000 ms never switches ON.
     */
    private void checkTime_delayOn() {
        if (!inputEnableStored & inputEnable) { // onTime reached
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            this.inputEnableStored = inputEnable;
            // If the timer starts while paused, the pause start equals the start time, so a resume
            // begins counting from 0.
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            writeTimeToMemory(0);
        } else if (inputEnable) {
            if (time1IsRunning & !pauseTimeState) {
                runTime1 = timeNow - startTime1;
                if (runTime1 >= runTime1Limit) {
                    runTime1 = runTime1Limit;
                    time1IsRunning = false;
                    sendCommandToArduino(1);
                    inputEnableStored = inputEnable;
                }
                writeTimeToMemory(runTime1);
                // The previous value is passed so that threshold commands fire only on the pulse
                // where they are crossed.
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
            }
        } else if (!inputEnable & (inputEnableStored ? true : false)) { // offTime reached
            runTime1 = 0;
            sendCommandToArduino(0);
            inputEnableStored = inputEnable;
            writeTimeToMemory(runTime1);
            checkCommand(runTime1, runTime1Stored, 0);
            runTime1Stored = runTime1;
            time1IsRunning = false;

        }
    }

    /**
     * Off-delay. A rising edge sends ON at once and cancels any countdown. A falling edge starts
     * phase 1, and OFF is sent once it reaches the limit. If the input comes back on during the
     * countdown, that is a new rising edge, which sends ON again and stops the count.
     */
    private void checkTime_delayOff() {

        if (!inputEnableStored & inputEnable) { // onTime reached
            time1IsRunning = false;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);
            runTime1 = 0;
            runTime1Stored = 0;
            writeTimeToMemory(0);
        } else if (inputEnableStored & !inputEnable) { // offTime reached
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            writeTimeToMemory(0);

        } else if (!inputEnable & time1IsRunning & !pauseTimeState) {
            runTime1 = timeNow - startTime1;
            if (runTime1 >= runTime1Limit) {
                runTime1 = runTime1Limit;
                time1IsRunning = false;
                sendCommandToArduino(0);
                inputEnableStored = inputEnable;
            }
            writeTimeToMemory(runTime1);
            checkCommand(runTime1, runTime1Stored, 0);
            runTime1Stored = runTime1;
        }
    }

    /**
     * On and off delay. A rising edge starts phase 1 and ON is sent when it reaches its limit. A
     * falling edge starts phase 2 only if phase 1 finished, and OFF is sent when phase 2 reaches
     * its limit. If the input drops before phase 1 finishes, the output was never switched on and
     * nothing is sent.
     */
    private void checkTime_delayOnOff() {
        if (!inputEnableStored & inputEnable) { // onTime reached
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            writeTimeToMemory(0);
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            time2IsRunning = false;
            runTime2 = 0;
            runTime2Stored = 0;
        } else if (inputEnable) {
            if (time1IsRunning) {
                if (!pauseTimeState) {
                    runTime1 = timeNow - startTime1;
                    if (runTime1 >= runTime1Limit) {
                        runTime1 = runTime1Limit;
                        time1IsRunning = false;
                        sendCommandToArduino(1);
                        inputEnableStored = inputEnable;
                    }
                    writeTimeToMemory(runTime1);
                    checkCommand(runTime1, runTime1Stored, 0);
                    runTime1Stored = runTime1;
                }
            } else return;
        } else if (!inputEnable & (inputEnableStored ? true : false)) { // offTime reached
            startTime2 = timeNow;
            runTime2 = 0;
            runTime2Stored = 0;
            // This relies on runTime1 being clamped to the limit when phase 1 finished, and it is
            // checked before runTime1 is reset below.
            if (runTime1 >= runTime1Limit) time2IsRunning = true;
            if (pauseTimeState) pauseTimeStateStored = startTime2;
            runTime1 = 0;
            runTime1Stored = 0;
            inputEnableStored = inputEnable;
            writeTimeToMemory(0);
        } else if (!inputEnable & time2IsRunning & !pauseTimeState) {
            runTime2 = timeNow - startTime2;

            if (runTime2 >= runTime2Limit) {
                runTime2 = runTime2Limit;
                time2IsRunning = false;
                sendCommandToArduino(0);
                inputEnableStored = inputEnable;
            }
            writeTimeToMemory(runTime2);

            invalidate();
            // Index 1 selects the commands bound to phase 2.
            checkCommand(runTime2, runTime2Stored, 1);
            runTime2Stored = runTime2;
        }

    }

    /**
     * On-pulse. A rising edge sends ON at once, and OFF follows after runTime1Limit or at an
     * earlier falling edge. The falling edge sends OFF even when the pulse has already ended.
     */
    private void checkTime_onPulse() {
        if (!inputEnableStored & inputEnable) { // onTime reached
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            writeTimeToMemory(runTime1);
        } else if (inputEnable) {
            if (time1IsRunning) {
                if (!pauseTimeState) {
                    runTime1 = timeNow - startTime1;
                    if (runTime1 >= runTime1Limit) {
                        runTime1 = runTime1Limit;
                        time1IsRunning = false;
                        sendCommandToArduino(0);
                        inputEnableStored = inputEnable;
                    }
                    writeTimeToMemory(runTime1);
                    checkCommand(runTime1, runTime1Stored, 0);
                    runTime1Stored = runTime1;
                }
            } else return;
        } else if (!inputEnable & (inputEnableStored ? true : false)) { // offTime reached
            runTime1 = 0;
            sendCommandToArduino(0);
            inputEnableStored = inputEnable;
            writeTimeToMemory(runTime1);
            // The reset command is fired only if the pulse was cut short, since checkCommand's
            // compareState 0 needs a positive previous value.
            if (time1IsRunning)
                checkCommand(runTime1, runTime1Stored, 0);
            runTime1Stored = runTime1;
            time1IsRunning = false;
        }
    }

    /**
     * Independent pulse. A rising edge sends ON and the pulse runs its full length whatever the
     * input does. While it runs, unpaused, inputEnableStored follows the input, so a fresh rising
     * edge restarts the pulse from zero.
     */
    private void checkTime_onPulseIndependent() {
        if (!inputEnableStored & inputEnable) { // onTime reached
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            writeTimeToMemory(runTime1);
        } else {
            if (time1IsRunning) {
                if (!pauseTimeState) {
                    runTime1 = timeNow - startTime1;
                    if (runTime1 >= runTime1Limit) {
                        runTime1 = runTime1Limit;
                        time1IsRunning = false;
                        sendCommandToArduino(0);
                    }

                    writeTimeToMemory(runTime1);
                    checkCommand(runTime1, runTime1Stored, 0);
                    runTime1Stored = runTime1;
                    inputEnableStored = inputEnable;
                }
            } else inputEnableStored = inputEnable;
        }
    }


    /**
     * Off-pulse. A falling edge sends ON and starts phase 1, and OFF follows after the limit.
     * inputEnableStored follows the input on every other pulse, so each new falling edge restarts
     * the pulse.
     */
    private void checkTime_offPulse() {
        if (inputEnableStored & !inputEnable) { // offTime reached
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            sendCommandToArduino(1);
            writeTimeToMemory(runTime1);

        } else {
            if (time1IsRunning & !pauseTimeState) {

                runTime1 = timeNow - startTime1;
                if (runTime1 >= runTime1Limit) {
                    runTime1 = runTime1Limit;
                    time1IsRunning = false;
                    sendCommandToArduino(0);

                }
                writeTimeToMemory(runTime1);
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
            }
            inputEnableStored = inputEnable;
        }
    }

    /**
     * Minimum-length on-pulse. A rising edge sends ON. With a 5000 ms limit, dropping the input at
     * 2000 keeps the output on until 5000; holding it until 8000 sends OFF at the falling edge at
     * 8000.
     */
    private void checkTime_onPulseMinDelay() {

        if (!inputEnableStored & inputEnable) { // onTime reached
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            sendCommandToArduino(1);
            writeTimeToMemory(runTime1);

        } else if (inputEnableStored & !inputEnable) { // offTime reached
            // While the minimum time is still running, the falling edge sends nothing; the
            // counting branch below sends OFF when the limit is reached.
            if (!time1IsRunning) {
                runTime1 = 0;
                sendCommandToArduino(0);
                writeTimeToMemory(runTime1);
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
            }
            inputEnableStored = inputEnable;


        } else {
            if (time1IsRunning & !pauseTimeState) {
                runTime1 = timeNow - startTime1;
                if (runTime1 >= runTime1Limit) {
                    runTime1 = runTime1Limit;
                    time1IsRunning = false;
                    if (!inputEnable) {
                        sendCommandToArduino(0);
                    }
                }
                writeTimeToMemory(runTime1);
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;

                // Copied only on counting pulses, so a falling edge during a pause is handled only
                // when counting resumes.
                inputEnableStored = inputEnable;
            }
        }
    }


    /**
     * A pulse on each edge. A rising edge sends ON, and phase 1 switches it OFF after
     * runTime1Limit while the input stays on. A falling edge stops phase 1, sends ON again and
     * starts phase 2, which sends OFF after runTime2Limit. A new rising edge clears phase 2.
     */
    private void checkTime_onOffPulseDelay() {
        if (inputEnable & !inputEnableStored) { // onTime reached
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            runTime2 = 0;
            runTime2Stored = 0;
            time2IsRunning = false;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);
            writeTimeToMemory(runTime1);
        } else if (inputEnable) {
            if (time1IsRunning) {
                if (!pauseTimeState) {
                    runTime1 = timeNow - startTime1;
                    if (runTime1 >= runTime1Limit) {
                        runTime1 = runTime1Limit;
                        time1IsRunning = false;
                        sendCommandToArduino(0);
                        inputEnableStored = inputEnable;
                    }
                    writeTimeToMemory(runTime1);
                    checkCommand(runTime1, runTime1Stored, 0);
                    runTime1Stored = runTime1;
                }
            } else return;
        } else if (!inputEnable & inputEnableStored) { // offTime reached
            runTime1 = 0;
            if (time1IsRunning)
                checkCommand(0, runTime1Stored, 0);
            runTime1Stored = runTime1;
            time1IsRunning = false;

            startTime2 = timeNow;
            runTime2 = 0;
            runTime2Stored = 0;
            time2IsRunning = true;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);
            writeTimeToMemory(runTime1);

        } else if (!inputEnable & time2IsRunning & !pauseTimeState) {
            runTime2 = timeNow - startTime2;
            if (runTime2 >= runTime2Limit) {
                runTime2 = runTime2Limit;
                time2IsRunning = false;
                sendCommandToArduino(0);
            }
            writeTimeToMemory(runTime2);
            checkCommand(runTime2, runTime2Stored, 1);
            runTime2Stored = runTime2;
            inputEnableStored = inputEnable;
        }
    }


    /**
     * Pulse train starting with ON. While the input is on, the output alternates: ON for
     * runTime1Limit, then OFF for runTime2Limit. With limits of 1000 and 2000 ms, ON is sent at 0,
     * OFF near 1000 and ON again near 3000. A falling edge sends OFF only if phase 1 was running,
     * because during phase 2 the output is already off.
     */
    private void checkTime_pulse1() {

        if (inputEnable & !inputEnableStored) { // onTime reached
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            runTime2 = 0;
            runTime2Stored = 0;
            time2IsRunning = false;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);
            writeTimeToMemory(runTime1);
        } else if (inputEnable) {
            // While paused nothing counts; lifePulse moves the start time forward on resume.
            if (pauseTimeState) return;
            if (time1IsRunning) {
                runTime1 = timeNow - startTime1;
                if (runTime1 >= runTime1Limit) {
                    runTime1 = runTime1Limit;
                    time1IsRunning = false;
                    sendCommandToArduino(0);
                    checkCommand(runTime1, runTime1Stored, 0);
                    inputEnableStored = inputEnable;

                    // Phase 1 is reset before the second checkCommand call, so that call sees 0
                    // after a positive stored value, which is what compareState 0 reacts to.
                    runTime1 = 0;
                    startTime2 = timeNow;
                    runTime2 = 0;
                    runTime2Stored = 0;
                    time2IsRunning = true;
                }
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
                writeTimeToMemory(runTime1);

            } else if (time2IsRunning) {
                runTime2 = timeNow - startTime2;
                if (runTime2 >= runTime2Limit) {
                    runTime2 = runTime2Limit;
                    time2IsRunning = false;
                    sendCommandToArduino(1);
                    checkCommand(runTime2, runTime2Stored, 1);

                    runTime2 = 0;
                    startTime1 = timeNow;
                    runTime1 = 0;
                    runTime1Stored = 0;
                    time1IsRunning = true;
                }

                writeTimeToMemory(runTime2);
                checkCommand(runTime2, runTime2Stored, 1);
                runTime2Stored = runTime2;

                inputEnableStored = inputEnable;

            }

        } else if (!inputEnable & inputEnableStored) { // offTime reached

            if (time1IsRunning) {
                sendCommandToArduino(0);
                runTime1 = 0;
                checkCommand(0, runTime1Stored, 0);
                runTime1Stored = runTime1;
                time1IsRunning = false;
                writeTimeToMemory(runTime1);
            } else {
                // The falling edge came during phase 2 or while idle, so the output is already off
                // and only phase 2 is reset.
                startTime2 = timeNow;
                runTime2 = 0;
                checkCommand(0, runTime2Stored, 1);
                runTime2Stored = runTime2;
                time2IsRunning = false;
                writeTimeToMemory(runTime2);
            }
            inputEnableStored = inputEnable;
        }
    }


    /**
     * Pulse train starting with OFF. A rising edge sends OFF and starts phase 1, which sends ON at
     * runTime1Limit. Phase 2 then sends OFF at runTime2Limit, and phase 1 starts over. On a
     * falling edge OFF is sent only if phase 2 was running.
     */
    private void checkTime_pulse2() {

        if (inputEnable & !inputEnableStored) { // onTime reached
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            // startTime2 is set here as well, but phase 2 restarts its clock when phase 1 hands
            // over.
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            startTime2 = timeNow;
            runTime2 = 0;
            runTime2Stored = 0;
            time2IsRunning = false;
            inputEnableStored = inputEnable;
            sendCommandToArduino(0);
            writeTimeToMemory(runTime1);
        } else if (inputEnable) {
            if (pauseTimeState) return;
            if (time1IsRunning) {
                runTime1 = timeNow - startTime1;
                if (runTime1 >= runTime1Limit) {
                    runTime1 = runTime1Limit;
                    time1IsRunning = false;
                    sendCommandToArduino(1);
                    checkCommand(runTime1, runTime1Stored, 0);
                    inputEnableStored = inputEnable;

                    runTime1 = 0;
                    startTime2 = timeNow;
                    runTime2 = 0;
                    runTime2Stored = 0;
                    time2IsRunning = true;
                }
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
                writeTimeToMemory(runTime1);

            } else if (time2IsRunning) {
                runTime2 = timeNow - startTime2;
                if (runTime2 >= runTime2Limit) {
                    runTime2 = runTime2Limit;
                    time2IsRunning = false;
                    sendCommandToArduino(0);
                    checkCommand(runTime2, runTime2Stored, 1);
                    runTime2 = 0;
                    startTime1 = timeNow;
                    runTime1 = 0;
                    runTime1Stored = 0;
                    time1IsRunning = true;
                }

                checkCommand(runTime2, runTime2Stored, 1);
                runTime2Stored = runTime2;
                inputEnableStored = inputEnable;
                writeTimeToMemory(runTime2);

            }

        } else if (!inputEnable & inputEnableStored) { // offTime reached

            if (time2IsRunning) {

                sendCommandToArduino(0);
                runTime2 = 0;
                checkCommand(0, runTime2Stored, 1);
                runTime2Stored = runTime2;
                time2IsRunning = false;
                writeTimeToMemory(runTime2);
            } else {
                runTime1 = 0;
                checkCommand(0, runTime1Stored, 0);
                runTime1Stored = 0;
                time1IsRunning = false;

                writeTimeToMemory(runTime1);
            }
            inputEnableStored = inputEnable;
        }
    }


    /**
     * Relay mode. The output follows the input, ON on the rising edge and OFF on the falling edge,
     * while phase 1 counts the on-time with no limit. This feeds the time counter and commands
     * with index 0.
     */
    private void checkTime_relay() {

        if (inputEnable & !inputEnableStored) { // onTime reached
            startTime1 = timeNow;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            runTime1 = 0;
            runTime1Stored = 0;
            inputEnableStored = inputEnable;
            time1IsRunning = true;
            sendCommandToArduino(1);
            writeTimeToMemory(runTime1);

        } else if (inputEnable) {
            // A pause freezes only the count and the counter; the output stays as it is.
            if (pauseTimeState) return;
            runTime1 = timeNow - startTime1;
            checkCommand(runTime1, runTime1Stored, 0);
            runTime1Stored = runTime1;
            writeTimeToMemory(runTime1);

        } else if (!inputEnable & (inputEnableStored ? true : false)) { // offTime reached
            runTime1 = 0;
            checkCommand(0, runTime1Stored, 0);
            runTime1Stored = 0;
            time1IsRunning = false;
            inputEnableStored = inputEnable;
            sendCommandToArduino(0);
            writeTimeToMemory(runTime1);
        }
    }


    /**
     * Checks each configured command bound to this phase. compareState 0 fires when the timer has
     * just returned to 0 from a positive value. compareState 1 fires once when the elapsed time
     * crosses compareValue1 seconds. Example: compareValue1 2.5 gives 2500 ms; a stored 2400 and a
     * current 2600 fire the command, and the next pulse, with 2600 stored, does not. Other states
     * never fire.
     */
    private void checkCommand(long timerTime, long timeStored, int timeIndex) {
        if (io.commandsList.size() > 0) {

            for (int i = 0; i < io.commandsList.size(); i++) {

                ClassCommand cmd = io.commandsList.get(i);
                if (cmd.timeIndex == timeIndex) {

                    boolean sendCommand_ = false;
                    double dif = cmd.compareValue1 * 1000;
                    switch (cmd.compareState) {
                        case 0:
                            boolean c1 = (timerTime == 0);
                            boolean c3 = (timeStored > 0);
                            if (c1 & c3) {
                                sendCommand_ = true;
                            }
                            break;
                        case 1:
                            boolean c2 = (timerTime >= dif);
                            boolean c4 = (timeStored < dif);
                            if (c2 & c4) {
                                sendCommand_ = true;
                            }
                            break;
                    }

                    if (sendCommand_) sendCommand(cmd);
                }
            }
        }
    }

    /**
     * True when min <= value <= max; if min is greater than max, no value is in range.
     */
    boolean isInRange(float value, float min, float max) {
        if ((value >= min) & (value <= max)) return true;
        else return false;
    }


    /**
     * Clears elapsed times and start times, rebuilds the polling list and sets nextRefreshTime to
     * 0, so the next getInfoCommandList call for the input server returns requests at once.
     */
    @Override
    public void onConnect() {
        runTime1 = 0;
        runTime2 = 0;
        startTime1 = 0;
        startTime2 = 0;

        // The stored input is replaced, so a reading equal to the old stored value is evaluated
        // again after a connect.
        inputPinvalueStored = 0.00000056774;

        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;
    }

    /**
     * Reacts when server 0 or the output pin's server disconnects by clearing timerStatus,
     * startingTimePoint and runningTime and repainting. The input server is not compared here.
     */
    @Override
    public void onDisconnect(int serverID) {
        if (serverID == 0 || serverID == io.outputPinServerID) {
            timerStatus = 0;
            startingTimePoint = 0;
            runningTime = 0;
            invalidate();
        }
    }

    /**
     * Deletes the database record first and then detaches the view; the parent must be a
     * RelativeLayout.
     */
    @Override
    public void onDelete() {
        ClassDatabase dbController = new ClassDatabase(context_);
        dbController.deleteTimerAdvanced(io.ID);
        RelativeLayout parentRelative = (RelativeLayout) this.getParent();
        parentRelative.removeView(this);
    }

    @Override
    public int getType() {
        return 24000;
    }

    /**
     * Holds at most one request, for the input pin. Pin modes 1010 and 1011 leave the list empty,
     * so nothing is polled for them.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
        if (!(io.inputPinMode == 1010) && !(io.inputPinMode == 1011))
            infoCommandList.add(new ClassCommandMini(io.inputPinServerID, io.inputPinMode, io.inputPin, 1, io.unitID_input, io.registerFormatInput, io.functionID_input));


    }

    /**
     * Answers only for the input pin's server. A refresh time of -1000 disables polling. With
     * -2000 the list is returned once and the setting then becomes -1000. Otherwise the list is
     * returned at most once per interval: with 1000 ms and now 5000, it returns and sets the next
     * time to 6000, and a call at 5500 gets null.
     */
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int virtuinoPinMode, long now) {
        if (serverID != io.inputPinServerID) return null;
        if (widgetRefreshTime != -1000) { // not disabled

            if (now > nextRefreshTime) { // send refresh commands
                nextRefreshTime = now + widgetRefreshTime;
                if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
                return infoCommandList;
            } else
                return null;

        } else return null;

    }

    /**
     * Only the input server link is cleared, both in io (set to -1) and in the database. When
     * databaseDeleteID is nonzero the record and the view are deleted as well and true is
     * returned; every other case returns false.
     */
    @Override
    public boolean clearServer(int serverID, int databaseDeleteID) {
        if (serverID == io.inputPinServerID) {
            io.inputPinServerID = -1;
            ClassDatabase dbController = new ClassDatabase(context_);
            dbController.clearTimerAdvancedServerID(io.ID);
            if (databaseDeleteID == 0)
                dbController.clearTimerAdvancedServerID(io.ID);
            else {
                dbController.deleteTimerAdvanced(io.ID);
                this.onDelete();
                return true;

            }
        }
        return false;
    }

    @Override
    public int getServerID() {
        return io.inputPinServerID;
    }


    @Override
    public void saveToPanel(ClassDatabase dbController) {
        dbController.insertTimerAdvanced(io);
    }

    /**
     * Copies the record to another panel. Server IDs equal to clonedServerID are rewritten to
     * newServerID for the input, the output and each command, but only when both IDs are positive
     * and differ. The copy is inserted and a new view is built around it. Null is returned if the
     * insert does not give a positive ID or cloning throws.
     */
    @Override
    public View cloneOfWidget(ClassDatabase dbController, int panelID, int newServerID, int clonedServerID) {
        ClassComponentTimerAdvanced ioNew = null;
        try {
            ioNew = (ClassComponentTimerAdvanced) io.clone();
            ioNew.panelID = panelID;
            if ((newServerID != clonedServerID) & (newServerID > 0) & (clonedServerID > 0)) {
                if (ioNew.inputPinServerID == clonedServerID) ioNew.inputPinServerID = newServerID;
                if (ioNew.outputPinServerID == clonedServerID) ioNew.outputPinServerID = newServerID;

                if (ioNew.commandsList != null) {
                    for (int i = 0; i < ioNew.commandsList.size(); i++) {
                        ClassCommand cmd = ioNew.commandsList.get(i);
                        if (cmd.serverID == clonedServerID) cmd.serverID = newServerID;
                    }
                }
            }
            long id = dbController.insertTimerAdvanced(ioNew);
            if (id > 0) {
                // The view is built only after the insert, so the new widget carries its own
                // database ID for later updates and deletes.
                ioNew.ID = (int) id;
                CustomView_timerAdvanced v = new CustomView_timerAdvanced(context_, ioNew);
                return v;
            }
        } catch (CloneNotSupportedException e) {

        }
        return null;
    }

    /**
     * The order is stored in io and persisted at once under this widget's database ID.
     */
    @Override
    public void setViewOrder(int i, ClassDatabase dbController) {
        io.viewOrder = i;
        dbController.updateTimerAdvanced_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    /**
     * Opens the same settings dialog as a short tap in edit mode.
     */
    @Override
    public void showSettingsWindow() {
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogTimerAdvanced_setting(this, io.type);
    }


    /**
     * Splits milliseconds into whole hours, minutes and seconds, truncating. 3,725,999 ms gives
     * 3725 s, which is 1 h, with 125 s left over, which is 2 min and 5 s.
     */
    private class TimeHoursMinutesSeconds {
        int hours;
        int minutes;
        int seconds;

        TimeHoursMinutesSeconds(long timeMillisecond) {
            long seconds = timeMillisecond / 1000;
            hours = (int) (seconds / 3600);
            // r is the remainder below one hour; the minutes are taken from it, and what remains
            // after them is the seconds.
            int r = (int) (seconds - 3600 * hours);
            minutes = r / 60;
            r = r - 60 * minutes;
            this.seconds = r;

        }

    }

}
