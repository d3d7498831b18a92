/*
 * Shows an "IF THEN" placeholder that is visible only in edit mode, and runs rules that fire
 * commands when a watched value changes. On each lifePulse it fetches the current value, and only
 * when the value's timestamp changes does it check every stored rule against the new and previous
 * values. Numeric rules fire on a transition into their condition, not on every pulse.
 * getInfoCommandList supplies the server read request at the configured refresh interval.
 * onConnect resets the remembered previous values to sentinels, so the first value after a connect
 * counts as a transition.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_ifThen extends CustomView_base implements View.OnClickListener {
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Sentinel put into valueTextOld by onConnect; text rule 1 treats it like a previous match so
     * it can fire on the first value.
     */
    static String noTextValue="....^&*";

    private float dX;
    private float dY;
    private int DX, DY;
    private float x0;
    private float y0;

    private ClassValueUnit displayedValueUnit = new ClassValueUnit(0, 0);


    /**
     * Timestamp of the last value processed; onConnect sets it to -1 so any incoming date counts
     * as new.
     */
    private long valueDateOld=0;
    /**
     * Sentinel meaning "no previous value"; numeric rules 1 to 7 accept it in place of the
     * opposite previous state.
     */
    private double valueOld=0.0000001;
    private String valueTextOld="";


    public ClassComponentIfThen io;
    private Context context_;
    ClassDatabase controller;

    Bitmap bitmap_no_server = null;


    Paint paintFrame;
    int textY;

    int viewDX, viewDY;

    boolean drawFrame = false;// true when the view is at its minimum size


    /**
     * Copied from the refresh setting; -2000 reads once and then becomes -1000, which stops
     * further reads.
     */
    long widgetRefreshTime = 0;
    /**
     * Earliest request date after which getInfoCommandList hands out the read request again.
     */
    long nextRefreshTime = 0;

    /**
     * True for pin modes 1010 and 1011; then no read request is built and lifePulse evaluates even
     * when the date is 0.
     */
    boolean isMemoryInput=false;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    boolean clickDown = false;
    long startClickTime = 0;


    public CustomView_ifThen(Context context,ClassComponentIfThen io_)
    {
        // ActivityMain.controller and noServerBitmap are read here, so they must be set before any
        // instance is built; paintFrame must exist before setSettings, which sizes its text.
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

        setSettings();
        isHidden = true;
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        DX = (int) (io.sizeX);
        DY = (int) (io.sizeY);

        // Logical size is at least 8 px; the layout size below may be larger still, but text is
        // laid out from DY.
        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;

        viewDX = DX;
        viewDY = DY;

        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        this.setLayoutParams(params_body);

        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY)
            drawFrame = true;
        else drawFrame = false;

        widgetRefreshTime = io.refreshTime;
        // Example: DY 30 gives text size 10 and textY 15 minus half of (descent + ascent); ascent
        // is negative, so the baseline moves down to centre the text vertically.
        int textSize = DY/3;
        paintFrame.setTextSize(textSize);

        textY = DY / 2;
        float yCor = (paintFrame.descent() + paintFrame.ascent()) / 2;
        textY -= (int) yCor;// where to draw text
        if (ActivityMain.editMode) this.setVisibility(VISIBLE);
        else this.setVisibility(GONE);
        invalidate();

        // Rebuilt here because the pin settings may have changed.
        initInfoCommandList();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText("IF THEN", getWidth() / 2, textY, paintFrame);

        if (io.serverID < 1)
            canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);


        if (ActivityMain.editMode) {
            // Assumes the parent is a RelativeLayout; its child index is compared with
            // ActivityMain.selectedView to pick the red frame.
            RelativeLayout rl = (RelativeLayout) getParent();
            int index = rl.indexOfChild(this);
            if (ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Remembers press time and the touch point inside the view, so a later move
                    // keeps the same grab offset.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if(!clickDown) clickDown = true;
                    x0 = event.getX();
                    y0 = event.getY();

                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long duration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Moving starts only after startMoveDelay, so a quick tap does not shift the
                    // widget.
                    if (duration > startMoveDelay){
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;

                        // Snaps down to the grid by int truncation, e.g. gridSize 10 and dX 37.6
                        // gives 30.
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;

                        if (dX < 0) dX = 0;
                        // Keeps the right edge inside the parent; vertically only the top is
                        // clamped.
                        if ((dX + getWidth()) > ((View) getParent()).getWidth())
                            dX = (((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize);
                        if (dY < 0) dY = 0;

                        io.x = dX;
                        io.y = dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // The position is saved on every release, taps included.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateIfThen_position(io.ID, getX(), getY());
                    if (ActivityMain.editMode) {
                        duration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;
                        // A release within 300 ms of the press counts as a tap and opens the
                        // settings dialog.
                        if (duration < MAX_CLICK_DURATION) {
                            Class_IO_settings ioClass = new Class_IO_settings(context_);
                            ioClass.showDialogIfThenSettings( this);
                        }
                    }
                    break;

                default:
                    break;
            }

            // Stops the parent from taking over the gesture while dragging.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else
            return super.onTouchEvent(event);

    }




    /**
     * sendValueType 0 sends the fixed number and 1 the fixed text. Type 2 forwards the current
     * value, as a number or as text by the rule's inputType. Any other type sends nothing.
     */
    private void sendCommand(ClassCommandIfThen command) {
        if (command.sendValueType == 0) {
            double valueToSend = command.sendValue;
            ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID, command.pinMode, command.pin, valueToSend, command.unitID, command.registerFormat, command.functionID));
        } else if (command.sendValueType == 1) {
            ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID, command.pinMode, command.pin, command.sendValueText));
        } else if (command.sendValueType == 2) {
            if (command.inputType == 0) {
                double valueToSend = displayedValueUnit.value;
                ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID, command.pinMode, command.pin, valueToSend, command.unitID, command.registerFormat, command.functionID));
            }else
                ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID, command.pinMode, command.pin, displayedValueUnit.text));
        }
    }


    /**
     * Inclusive at both ends; when v1 > v2 nothing is in range.
     */
    boolean isInRange(double value, double v1, double v2) {
        boolean ans = ((value >= v1) & (value <= v2));
        return ans;
    }


    /**
     * Edge-triggered: a rule fires when the new value meets its condition and the previous one did
     * not. Example: rule 2 with compareValue1 25 fires when the value goes from 24 to 26, but not
     * from 26 to 27. Rule 8 fires on any change.
     */
    private void checkIfThenCommands() {

        if (io.commandsList.size() > 0) {
            for (int i = 0; i < io.commandsList.size(); i++) {
                boolean doSend = false;
                ClassCommandIfThen command = io.commandsList.get(i);

                if (command.inputType == 0){

                    switch (command.compareState) {
                        case 0:
                            // Equality rule: the sentinel needs no special case because it differs
                            // from compareValue1 unless that value is the sentinel itself.
                            doSend = (displayedValueUnit.value==command.compareValue1) & (valueOld!=command.compareValue1);break;
                        case 1:
                            doSend = (displayedValueUnit.value!=command.compareValue1) & ((valueOld==command.compareValue1) | (valueOld==0.0000001));break;
                        case 2:
                            doSend = (displayedValueUnit.value>command.compareValue1) & ((valueOld<=command.compareValue1) | (valueOld==0.0000001));break;
                        case 3:
                            doSend = (displayedValueUnit.value<command.compareValue1) & ((valueOld>=command.compareValue1) | (valueOld==0.0000001));break;
                        case 4:
                            doSend = (displayedValueUnit.value>=command.compareValue1) & ((valueOld<command.compareValue1) | (valueOld==0.0000001));break;
                        case 5:
                            doSend = (displayedValueUnit.value<=command.compareValue1) & ((valueOld>command.compareValue1) | (valueOld==0.0000001));break;
                        case 6:
                            doSend = isInRange(displayedValueUnit.value, command.compareValue1, command.compareValue2) & ((!isInRange(valueOld, command.compareValue1, command.compareValue2) | (valueOld==0.0000001)));break;
                        case 7:
                            doSend = (!isInRange(displayedValueUnit.value, command.compareValue1, command.compareValue2)) & ((isInRange(valueOld, command.compareValue1, command.compareValue2) | (valueOld==0.0000001)));break;
                        case 8:
                            doSend=displayedValueUnit.value!=valueOld;break;
                    }
                    if (doSend) sendCommand(command);


                }else{//text value
                    // Text rules only handle states 0, 1 and 8; any other state leaves doSend
                    // false.
                    switch (command.compareState) {
                        case 0:
                            doSend = displayedValueUnit.text.equals(command.compareText) & (!valueTextOld.equals(command.compareText));break;
                        case 1:
                            doSend = (!displayedValueUnit.text.equals(command.compareText)) & (valueTextOld.equals(command.compareText)|valueTextOld.equals(noTextValue));break;

                        case 8:
                            doSend=!displayedValueUnit.text.equals(valueTextOld);break;
                    }
                    if (doSend) sendCommand(command);

                }
            }
        }

    }


    @Override
    public void lifePulse() {
        // Fetched on every pulse; values with date 0 are skipped unless the input is a memory
        // input.
        displayedValueUnit = ActivityMain.getPinValueUnit( io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        if ((displayedValueUnit.date != 0)|(isMemoryInput))
            if (displayedValueUnit.date != valueDateOld) {// data is changed
                // Must run before the old values are overwritten, since the rules compare against
                // them.
                checkIfThenCommands();
                valueDateOld = displayedValueUnit.date;
                valueOld = displayedValueUnit.value;
                valueTextOld=displayedValueUnit.text;
            }
    }



    @Override
    public void onDelete() {
        // Removes the database row first, then detaches the view from its RelativeLayout parent.
        controller.deleteIfThen(io.ID);
        RelativeLayout parentRelative = (RelativeLayout) this.getParent();
        parentRelative.removeView(this);
    }


    private void initInfoCommandList() {
        infoCommandList.clear();
        isMemoryInput=false;
        if ((io.pinMode == 1010)|(io.pinMode == 1011))
        {
            isMemoryInput=true;

        }else
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin,1, io.unitID, io.registerFormat, io.functionID));
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int operationMode, long date) {
        // Gives a request only for this widget's server, when reads are not stopped and the date
        // has passed nextRefreshTime. Example: refresh 1000 and date 5000 returns the list and
        // sets the next time to 6000, while date 5500 then gets null.
        if (serverID!=io.serverID) return null;
        if(widgetRefreshTime==-1000) return null;
        if(date > nextRefreshTime)
        {
            nextRefreshTime =date + widgetRefreshTime;
            // One-time read: after this request is given out, the -1000 check above blocks later
            // ones.
            if(widgetRefreshTime==-2000) widgetRefreshTime=-1000;//one time reading
            return infoCommandList;
        }
        return null;
    }

    @Override
    public int getType() {
        return 44000;
    }

    @Override
    public void onConnect() {
        super.onConnect();
        // Clears history so the first value after connect is evaluated and sent through the
        // sentinels.
        valueDateOld=-1;
        valueOld=0.0000001;
        valueTextOld=noTextValue;
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime =0;
    }

    @Override
    public void onDisconnect(int mode) {
        super.onDisconnect(mode);
    }

    @Override
    public boolean clearServer(int serverID,int mode) {
        boolean deletePostRequired=false;
        if (serverID == io.serverID) {
            // With serverID -1, onDraw shows the no-server bitmap.
            io.serverID = -1;
            if(mode==0)
                controller.clearIfThenServerID(io.ID);
            else {
                onDelete();
                deletePostRequired=true;
            }
        }
        return deletePostRequired;
    }

    @Override
    public void setViewOrder(int newViewOrder,ClassDatabase controller) {
        // Stored in memory and saved to the database straight away.
        io.viewOrder=newViewOrder;
        controller.updateIfThen_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        // Inserts the current settings as they are; the returned id is not used.
        db.insertIfThen(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db,int panelId,int serverID_new,int serverID_old) {
        try {
            ClassComponentIfThen newio= (ClassComponentIfThen)  io.clone();
            newio.panelID=panelId;
            // The server is remapped only when both ids are positive and different, and only if
            // the copy used the old server.
            boolean newServerID=(serverID_new!=serverID_old)&(serverID_new>0)&(serverID_old>0);
            if(newServerID & (newio.serverID == serverID_old)) newio.serverID=serverID_new;

            long dbID=db.insertIfThen(newio);
            if (dbID>0) {
                newio.ID=(int) dbID;
                CustomView_ifThen widget = new CustomView_ifThen(context_, newio);
                return widget;
            } else return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }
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
        ioClass.showDialogIfThenSettings( this);
    }



}
