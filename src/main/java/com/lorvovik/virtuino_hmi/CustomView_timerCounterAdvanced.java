/*
 * A panel widget that, while a watched input pin meets a configured condition, accumulates running
 * time in whole seconds and writes the total to an output pin. Each lifePulse reads the input and
 * re-tests the condition only when the value changes, then checkTime_relay advances the total and
 * fires configured commands when it crosses thresholds. getInfoCommandList hands the polling loop
 * the request for the input pin at the widget's refresh interval. In edit mode the view draws a
 * frame and labels, can be dragged on a grid, and saves its position and settings through
 * ClassDatabase.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_timerCounterAdvanced extends CustomView_base implements View.OnClickListener {
    public ClassComponentTimerCounterAdvanced io;
    boolean pushIsActive=false;
    boolean pauseTimeState =false;
    //--------Dragging variables-------//
    private static final int MAX_CLICK_DURATION = 300;

    private float dX, dY;
    private float x0, y0;
    private Paint paint;
    private Context context_;
    //--------End Dragging variables-------//
    Resources res;
    /**
     * Last input value seen by lifePulse, so the condition is only re-tested when the value
     * changes.
     */
    private double inputPinvalueStored = 0;//Value between update time
    boolean isPushed=false;
    long lastDownButtonTime =0;
    boolean showUserDialogByLoangClick=false,showUserDialogByPin=false;
    long startingTimePoint=0,runningTime=0;
    float randomTime1=10,randomTime2=10;
    int timerStatus=0,pulseStatus=0;
    int DX,DY;
    float textX,textY;
    float labelX,labelY2,labelY1,minutesX,hoursX,secondsX,minColonX,secColonX;
    long timeNow;
    int hours_,minutes_,seconds_;
    Bitmap modifyIcon;
    /**
     * memTime holds seconds accumulated before the current on-period; lastStartTime is the epoch
     * second that period began; allRunTimeStored is the last total sent, used to detect change.
     */
    long allRunTime=0,memTime=0,lastStartTime=0,allRunTimeStored=0;
    /**
     * inputEnableStored keeps the previous pulse's enable state so checkTime_relay can detect
     * edges.
     */
    boolean inputEnable=false,inputEnableStored=false;
    boolean time1IsRunning=false, time2IsRunning=false;
    int showUserDialogPinValueStored=0,hiddenState=-867348836,resetState=0,pausePinValueStored=0;
    String label1="TIME",label2="COUNTER";
    boolean dialogIsShown=false;
    public CustomView_timerCounterAdvanced(Context context, ClassComponentTimerCounterAdvanced io_) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        io=io_;
        context_=context;
        res = getResources();
        setX(io.x);
        setY(io.y);


        bitmap_no_server=ActivityMain.noServerBitmap;

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);
        setSettings();
        runningTime=0;
    }
    @Override
    public void setSettings() {
        setX(io.x);
        setY(io.y);
        DX=io.sizeX;
        // The height is always half the width, e.g. sizeX 200 gives DX 200 and DY 100; both are
        // then floored at 5 pixels.
        DY= (int) ((double) io.sizeX*0.5D);
        if (DX<5) DX=5;
        if (DY<5) DY=5;
        //measure the label text
        paintFrame.setTextSize((int) (0.25*(double)DY));
        Rect result=new Rect();
        paintFrame.getTextBounds(label1,0,label1.length(),result);
        labelX=(int) ((double) DX/2);
        // Both label baselines are offset by 1.3 times the text's vertical center from the
        // baseline that would center label1 at DY/2, one on each side, so the two labels stack
        // around the middle; DY/2 is integer division.
        labelY1=(DY/2 -result.exactCenterY())+(int) ((double)result.exactCenterY()*1.3);
        labelY2=(DY/2 -result.exactCenterY())-(int) ((double)result.exactCenterY()*1.3);



        int viewDX=DX;int viewDY=DY;
        // The layout can be larger than the drawn size so tiny widgets remain touchable; drawing
        // still uses DX and DY.
        if (viewDX<ActivityMain.minViewDX) viewDX=ActivityMain.minViewDX;
        if (viewDY<ActivityMain.minViewDY) viewDY=ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        setLayoutParams(params_body);
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;

        // Hidden widgets stay visible in edit mode so they can still be selected and moved.
        setVisibility(isHidden&!ActivityMain.editMode ?INVISIBLE:VISIBLE);
        invalidate();
    }
    private Paint paintFrame;
    Bitmap bitmap_no_server;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Nothing is drawn outside edit mode; the widget is only a logic element at run time.
            if (ActivityMain.editMode) {
                // The selected widget is tracked by its child index in the parent layout, so a red
                // frame marks this view only when the indexes match.
                int index = ((RelativeLayout) this.getParent()).indexOfChild(this);
                if (ActivityMain.selectedView == index)
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                else paintFrame.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
                canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
                //draw label texts
                canvas.drawText(label1, labelX, labelY1, paintFrame);
                canvas.drawText(label2, labelX, labelY2, paintFrame);

                // A server ID below 1 means no server is assigned, shown by the no-server bitmap.
                if (io.inputPinServerID<1)
                    if (bitmap_no_server != null)
                        canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);

            }
        } catch (Exception E) {
        }

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode)
        {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Press time is recorded so ACTION_UP can tell a short tap from a drag and
                    // ACTION_MOVE can delay moving.
                    startClickTime=Calendar.getInstance().getTimeInMillis();
                    if (!isPushed)
                    {
                        isPushed=true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_UP:
                    //save new position
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase controller=new ClassDatabase(context_);
                    controller.updateTimerCounterAdvancedPosition(io.ID,this.getX(),this.getY());

                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed=false;
                    // Taps shorter than 300 ms open the settings dialog instead of just ending a
                    // drag.
                    if(clickDuration < MAX_CLICK_DURATION)
                    {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogTimerCounterAdvanced_setting(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Movement is ignored until startMoveDelay has passed since the press, so a
                    // tap does not nudge the widget.
                    if(clickDuration <= startMoveDelay) break;
                    dX = getX() + event.getX() - x0;
                    dY = getY() + event.getY() - y0;
                    // Positions snap down to the grid by integer truncation, e.g. with gridSize 10
                    // a target of 37.8 becomes 30.
                    dX=((int)(dX/ActivityMain.gridSize))*ActivityMain.gridSize;
                    dY=((int)(dY/ActivityMain.gridSize))*ActivityMain.gridSize;
                    if (dX<0) dX=0;
                    // If the right edge would pass the parent's width, x is pulled back to the
                    // last grid step that fits.
                    if (dX+this.getWidth()>((View) this.getParent()).getWidth())
                        dX=(((View) this.getParent()).getWidth()-this.getWidth())/ActivityMain.gridSize*ActivityMain.gridSize;
                    if (dY<0) dY=0;
                    io.x=dX;
                    io.y=dY;
                    this.animate().x(dX).y(dY).setDuration(0).start();
                    break;
                default:
                    break;
            }
            // Stops the parent from taking over the gesture, e.g. by scrolling, while editing.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        else
            return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
    }
    private void sendCommand(ClassCommand command)
    {
        double valueToSend= command.commandValue;
        boolean send=false;
        if (command.valueSetState<0) return;
        switch (command.valueSetState)
        {
            case 0://set command
                valueToSend= command.commandValue;
                send=true;
                break;
            case 1://command plus
                valueToSend= ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID, command.unitID, command.functionID);
                // A read returning 1.65656e-10 is not used as a base, so no command is sent.
                if (valueToSend!=1.65656e-10)
                {
                    valueToSend+=command.commandValue;
                    if (valueToSend<=command.limitUp)
                        send=true;
                }
                break;
            case 2://command minus
                valueToSend= ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID, command.unitID, command.functionID);
                if (valueToSend!=1.65656e-10)
                {
                    valueToSend-=command.commandValue;
                    if (valueToSend>= command.limitDown)
                        send=true;
                }
                break;
            default:
                return;
        }
        if (!send) return;
        ClassCommandMini commandMini=new ClassCommandMini(command.serverID,command.pinMode,command.pin, valueToSend,command.unitID,command.registerFormat,command.functionID);
        ActivityMain.sendCommandToServer(commandMini);
    }
    boolean isOn(double value)
    {
        switch (io.inputPinOnState)
        {
            case 0://equal
                if (value==io.inputPinValue1) return true;
                break;
            case 1:// !=
                if (value!=io.inputPinValue1) return true;
                break;
            case 2://>=
                if (value>=io.inputPinValue1) return true;
                break;
            case 3://>
                if (value>io.inputPinValue1) return true;
                break;
            case 4://<=
                if (value<=io.inputPinValue1) return true;
                break;
            case 5://<
                if (value<io.inputPinValue1) return true;
                break;
            case 6://>= & <=
                if ((value>=io.inputPinValue1)&(value<=io.inputPinValue2)) return true;
                break;
            case 7://outside the range
                // The match returns true; otherwise control falls into default and returns false.
                if ((value<io.inputPinValue1)||(value>io.inputPinValue2)) return true;
            default://never
                return false;
        }
        return false;
    }

    @Override
    public void lifePulse() {
        double inputValue = ActivityMain.getPinValue(io.inputPinMode, io.inputPin, io.inputPinServerID, io.unitID, io.functionID);
        // Input values are truncated to integers, e.g. 2.9 becomes 2, except the value
        // 1.65656e-10, which is kept so it can be skipped below.
        if (inputValue!=1.65656e-10) inputValue = (int) inputValue;
        if (inputValue!=inputPinvalueStored)//new value
        {
            if (inputValue!=1.65656e-10)
            {
                // An input reading 1.65656e-10 still updates the stored value but leaves
                // inputEnable as it was.
                boolean val=isOn(inputValue);
                if (val) inputEnable=true;
                else inputEnable=false;
            }
            inputPinvalueStored=inputValue;
        }
        // Timing runs every pulse, even without a new input value, so the total keeps growing
        // while enabled.
        checkTime_relay();
    }
    private void checkTime_relay()
    {
        if (inputEnable&!inputEnableStored) //recognize low to High input transaction
        {
            lastStartTime=System.currentTimeMillis()/1000;
        }
        if (inputEnable) //is on?
        {
            //read all runtime
            if (io.outputPinMode!=-1) {
                double outputPinValue = ActivityMain.getPinValue(io.outputPinMode, io.outputPin, io.outputPinServerID, -1, 0);
                long allRunTime = (long) outputPinValue;
                // If the output pin's value differs from the last total sent, it was changed from
                // outside, so counting restarts from that value, e.g. an external reset to 0.
                if (allRunTime != allRunTimeStored && outputPinValue!=1.65656e-10) {//check for external allRunTime reset
                    memTime = allRunTime;
                    lastStartTime=System.currentTimeMillis()/1000;
                }
            }
            //calculate the allRunTime
            allRunTime = memTime + (System.currentTimeMillis() / 1000 - lastStartTime);
            //check for all run time change
            if (allRunTimeStored != allRunTime) {
                //check for command
                checkCommand(allRunTime,allRunTimeStored,0);
                //send command
                ClassCommandMini commandMini = new ClassCommandMini(io.outputPinServerID, io.outputPinMode, io.outputPin,  allRunTime, 0, 0, 0);
                ActivityMain.sendCommandToServer(commandMini);
                allRunTimeStored = allRunTime;
            }
        } else//----------------time is not running
            if (inputEnable==!inputEnableStored)//recognize High to Low  input transaction
                memTime=allRunTime;
        // Must run last so the next call sees this pulse's state as the previous one for edge
        // detection.
        inputEnableStored=inputEnable;
    }

    private void checkCommand(long allRunTime,long allRunTimeStored,int timeIndex) {
        // Fires each command whose threshold the total crossed between the previous and new
        // totals. Compare state 0 fires when the total drops to zero from above. State 1 fires on
        // an upward crossing, e.g. compareValue1 120 with totals 119 then 120. Other states never
        // fire.
        boolean doSend;
        if (io.commandsList.size()>0)
            for (int i=0;i<io.commandsList.size();i++)
            {
                ClassCommand command = io.commandsList.get(i);
                doSend=false;
                double compareVal=command.compareValue1;
                int commandCompareState=command.compareState;
                switch (commandCompareState)
                {
                    case 0://command on  condition
                        if ((allRunTime == 0)&(allRunTimeStored > 0))  doSend = true;
                        break;
                    case 1://command on rising  condition
                        if ((allRunTime >= compareVal)&(allRunTimeStored < compareVal)) doSend = true;
                        break;
                }
                if (doSend) sendCommand(command);
            }
    }

    @Override
    public void onConnect() {//Function calls from activity_Main when a successful connection established
        allRunTime=0;
        memTime=0;
        allRunTimeStored=0;
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        nextRefreshTime=0;
    }

    @Override
    public void onDisconnect(int conectionID) {
        // These timer fields are cleared and the view redrawn; the accumulated run time is kept.
        timerStatus=0;
        startingTimePoint=0;
        runningTime=0;
        invalidate();
    }

    @Override
    public void onDelete() {
        // Removes the database row first, then detaches the view from its layout.
        ClassDatabase controller=new ClassDatabase(context_);
        controller.deleteTimerCounterAdvanced(io.ID);
        RelativeLayout relative= (RelativeLayout) this.getParent();
        relative.removeView(this);
    }
    @Override
    public int getType()
    {
        return 25000;
    }


//--------------------------------communication section---------------------------------------------//


    ArrayList<ClassCommandMini> infoCommandList=new ArrayList<>();
    long widgetRefreshTime=0,nextRefreshTime=0;
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int ServerID, int updateTimeMode, long timeNow) {
        // Only the server the input pin belongs to gets a request list; other servers get null.
        if (ServerID!=io.inputPinServerID) return null; //check for changed server
        // A refresh time of -1000 disables polling. -2000 polls once and then switches to -1000,
        // so the pin is read only one time.
        if (widgetRefreshTime==-1000) return null;
        // Returns the list once per interval, e.g. refresh 1000 at time 5000 with next 0 returns
        // it and sets next to 6000; calls up to 6000 return null.
        if (timeNow>nextRefreshTime) {
            nextRefreshTime=timeNow+widgetRefreshTime;
            if (widgetRefreshTime==-2000) widgetRefreshTime=-1000;
            return infoCommandList;
        } else return null;
    }
    private  void initInfoCommandList() {
        // Rebuilt from scratch on each settings change or connect so a changed pin never leaves a
        // stale request.
        infoCommandList.clear();
        if ((io.inputPinMode==1010)||(io.inputPinMode==1011)) //no pin to request for these modes
        {

        }else
            infoCommandList.add(new ClassCommandMini(io.inputPinServerID,io.inputPinMode,io.inputPin, 1,io.unitID,io.inputRegisterFormat,io.functionID));
    }
    long startClickTime=0;
    @Override
    public boolean clearServer(int ServerID,int mode) {
        // Only acts when the cleared server is this widget's input server; mode 0 clears the
        // stored server ID, any other mode deletes the widget and returns true.
        if (ServerID==io.inputPinServerID)
        {
            io.inputPinServerID=-1;
            ClassDatabase myClassDatabase=new ClassDatabase(context_);
            myClassDatabase.clearTimerCounterAdvancedServerID(io.ID);
            if (mode==0)
                myClassDatabase.clearTimerCounterAdvancedServerID(io.ID);
            else{
                myClassDatabase.deleteTimerCounterAdvanced(io.ID);
                onDelete();
                return true;
            }
        }
        return false;
    }
    @Override
    public int getServerID() {
        return io.inputPinServerID;
    }

//----------------------------end communication section-------------------------------------------//
    @Override
    public void saveToPanel(ClassDatabase myClassDatabase) {
        myClassDatabase.insertTimerCounterAdvanced(io);
    }
    @Override
    public View cloneOfWidget(ClassDatabase myClassDatabase,int panelID,int newServerID,int replaceServerID) {
        // Copies the settings to a new panel and moves server references from replaceServerID to
        // newServerID when both are positive and differ, for the input pin and each command.
        try {
            ClassComponentTimerCounterAdvanced io2 = (ClassComponentTimerCounterAdvanced) io.clone();
            io2.panelID=panelID;
            boolean change = ((newServerID != replaceServerID) & (newServerID > 0) & (replaceServerID > 0));
            if (change) {
                if (io2.inputPinServerID == replaceServerID) io2.inputPinServerID = newServerID;
                if (io2.commandsList != null)
                    for (int i = 0; i < io2.commandsList.size(); i++) {
                        ClassCommand command = io2.commandsList.get(i);
                        if (command.serverID == replaceServerID) command.serverID = newServerID;
                    }
            }
            long newRow = myClassDatabase.insertTimerCounterAdvanced(io2);
            // A view is created only when the insert returns a positive row ID, which becomes the
            // copy's ID; otherwise null is returned.
            if (newRow > 0) {
                io2.ID = (int) newRow;
                CustomView_timerCounterAdvanced cloneView = new CustomView_timerCounterAdvanced(context_, io2);
                return cloneView;
            }
        } catch (CloneNotSupportedException e) {
            return null;
        }
        return null;
    }

    @Override
    public void setViewOrder(int viewOrder,ClassDatabase myClassDatabase) {
        io.viewOrder=viewOrder;
        // Keeps the in-memory order and the database row in step.
        myClassDatabase.updateTimerCounterAdvanced_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        // Opens the same settings dialog as a short tap in edit mode.
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogTimerCounterAdvanced_setting(this);
    }
}
