/*
 * Draws an alarm widget on a panel as a rounded box with a value text, coloured for one of three
 * states: disabled, active or normal. Each lifePulse reads the watched pin through ActivityMain
 * and tests it against the threshold io.value1 with io.compareState. Entering the active state
 * queues an alarm, sends Twitter, email and SMS or calls, and sends the stage 0 commands; leaving
 * it sends the stage 1 commands. getInfoCommandList supplies the poll command on the refresh
 * schedule, and onConnect blocks evaluation for 5 seconds through onConnectDelay. In edit mode
 * touches drag the widget on a grid; in normal mode a long press opens a user dialog whose results
 * are saved through ClassDatabase.
 */
package com.lorvovik.virtuino_hmi;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_alarm extends CustomView_base implements View.OnClickListener 
{
    /**
     * Holds all configuration plus the live threshold and position; dragging, lifePulse and the
     * user dialog change its fields, and controller writes them to the database.
     */
    public ClassComponentAlarmView io ;
    private Context context;
    /**
     * In edit mode, an ACTION_UP less than 300 ms after ACTION_DOWN counts as a tap and opens the
     * settings dialog instead of ending a move.
     */
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * x0 and y0 are the finger position inside the view at ACTION_DOWN; dX and dY are the
     * grid-snapped target position computed while dragging.
     */
    private float x0,y0,dX, dY;

    Paint paintTextNormal,paintTextActive,paintTextDisabled;
    Paint paintBackgroundNormal,paintBackgroundActive,paintBackgroundDisabled;
    Paint paintBorder,paintFrame;
    int sizeOfText=35;
    int typeOfText=0;
    int colorOfText=0;
    String fontOfText="0";
    /**
     * Drawing size in pixels, copied from io.sizeX and io.sizeY with minimums of 10 and 5; the
     * layout bounds may be larger, but everything is drawn inside DX by DY.
     */
    int DX=30,DY=80;
    float textX=0,textY=0;
    String valueString="";
    ArrayList<ClassCommandMini> infoCommandList=new ArrayList<>();
    /**
     * widgetRefreshTime is the poll interval used by getInfoCommandList; nextRefreshTime is the
     * earliest time the poll command is returned again.
     */
    long widgetRefreshTime=0,nextRefreshTime=0;
    /**
     * Last text reading in text mode; it starts as a fixed string and is replaced by each reading
     * that differs from it.
     */
    String textValueOld=".....87..66";
    long widgetRefreshTime2=0;
    /**
     * valueOld is the last scaled numeric reading; onConnect resets it to this same constant.
     * disabledValueOld is the last reading of the disabling pin, reset here so the next differing
     * reading re-applies the disabled and hidden state.
     */
    double valueOld=-0.0000001233;
    double disabledValueOld=-0.0000001233;
    /**
     * isDisabled follows the disabling pin, allStatesDisabled is set when no output switch is on,
     * and isActive records whether the latest reading meets the threshold.
     */
    boolean isDisabled=false;
    boolean allStatesDisabled=false;
    boolean isActive=false;
    RectF rectF_Border;
    Bitmap transparentBitmap;
    /**
     * Times of the last message in milliseconds, compared with currentTime; checkTwitter and
     * checkSMS share lastSmsDate, while email uses its own.
     */
    long lastSmsDate=0;
    long lastEmailDate=0;
    ClassDatabase controller=null;
    /**
     * While true, lifePulse stops after tracking the threshold and disabled pins, so no alarm is
     * evaluated; onConnectDelay or an existing connection in setSettings clears it.
     */
    boolean delayOnConnect=true;
    private double alarmValue=0;

    /**
     * setSettings runs last because initPaint reads both io and context, so both must be assigned
     * first.
     */
    public CustomView_alarm(Context context_,ClassComponentAlarmView io_) 
    {
        super(context_);
        super.setClickable(true);
        this.setOnClickListener(this);
        context=context_;
        io=io_;
        controller=new ClassDatabase(context);
        setSettings();
    }
    @Override
    public void setSettings()
    {
        // Applies io to position, size, paints, shown text, visibility and the poll list; it
        // rebuilds every paint, so it can be re-run after io changes.
        setX((float) io.x);
        setY((float) io.y);
        // The text height is a fraction of the widget height; for example, textHeight 0.4 with
        // sizeY 80 gives 32 px.
        sizeOfText=(int)(io.textHeight*io.sizeY);
        DX=io.sizeX;
        DY=io.sizeY;
        if(DX<10) DX=10;
        if(DY<5) DY=5;

        initPaint();
        String test="12.5g";
        Rect bounds = new Rect();
        paintTextNormal.getTextBounds(test, 0, test.length(), bounds);
        int viewDX=DX;
        int viewDY=DY;
        // The layout is at least ActivityMain.minViewDX wide and half of minViewDY high; any extra
        // area beyond DX by DY stays undrawn.
        if(viewDX<ActivityMain.minViewDX) viewDX=ActivityMain.minViewDX;
        if(viewDY<ActivityMain.minViewDY/2) viewDY=ActivityMain.minViewDY/2;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        setLayoutParams(params_body);

        // With displayStatus 0 the widget shows the threshold itself, either formatted with
        // io.decimal or as the text alarm value; otherwise it shows the fixed displayText.
        if(io.displayStatus==0)
        {
            if(io.valueType==0)
                valueString=PublicVoids.getNumberFormat(io.value1,io.decimal);
            else valueString=io.textAlarmValue;
        }
        else valueString=io.displayText;


        // Allocation can throw OutOfMemoryError; the bitmap is then left null.
        try{
            transparentBitmap = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
            transparentBitmap.eraseColor(Color.TRANSPARENT);}
        catch(OutOfMemoryError error){
            transparentBitmap=null;
        }

        widgetRefreshTime=io.refreshTime;
        widgetRefreshTime2=io.refreshTime2;
        disabledValueOld=-0.0000001233;
        // Recomputes allStatesDisabled from the current io switches.
        setDisabledState();
        //----------hide display
        if(io.alwaysHide==1) isHidden=true;
        else isHidden=false;

        // In edit mode hidden widgets stay visible.
        if(isHidden & !ActivityMain.editMode) setVisibility(View.INVISIBLE);
        else setVisibility(View.VISIBLE);
        initInfoCommandList();
        // If a connection already exists, evaluation starts at once instead of waiting for
        // onConnectDelay.
        if(ActivityMain.connectionState==1) delayOnConnect=false;
    }
    void setDisabledState()
    {
        // The widget counts as fully off only when none of the alarm, Twitter, email and SMS
        // switches equals 1; onDraw then uses the disabled colours and lifePulse skips evaluation.
        if(io.onOffStatus==1 || io.smsOnOff==1||io.emailOnOff==1||io.smsSendState==1)
            allStatesDisabled=false;
        else allStatesDisabled=true;
    }
    public void initPaint() 
    {
        paintTextNormal=new Paint();
        paintTextNormal.setAntiAlias(true);
        paintTextNormal.setStyle(Paint.Style.FILL);
        paintTextNormal.setTextSize(sizeOfText);
        paintTextNormal.setColor(io.colorTextNormal);

        // Keeps typeOfText in the range 0 to 3; any other value becomes 0 before it selects the
        // font style.
        switch(typeOfText)
        {
            case 1:typeOfText=1;break;
            case 2:typeOfText=2;break;
            case 3:typeOfText=3;break;
            default: typeOfText=0;
        }
        Typeface textFace=ClassSelectorFont.getFontByID(context,io.fontID,typeOfText);

        paintTextNormal.setTypeface(textFace);
        float cor;
        switch(io.align)
        {
            case 1:paintTextNormal.setTextAlign(Paint.Align.LEFT);break;
            case 2:paintTextNormal.setTextAlign(Paint.Align.RIGHT);break;
            default: paintTextNormal.setTextAlign(Paint.Align.CENTER);
        }
        // io.textX and io.textY are fractions of the box size. Shifting by half of (descent +
        // ascent) centres the glyphs vertically on that point; for example, ascent -30 and descent
        // 8 give cor -11, which moves the baseline down 11 px.
        textX=(int)(io.textX*DX);
        textY=(int)(io.textY*DY);
        cor=(paintTextNormal.descent() + paintTextNormal.ascent()) / 2;
        textY=textY-(int)cor  ;
        paintTextActive=new Paint(paintTextNormal);
        paintTextActive.setColor(io.colorTextActive);
        paintTextDisabled=new Paint(paintTextNormal);
        paintTextDisabled.setColor(io.colorTextDisabled);

        paintBackgroundNormal=new Paint();
        paintBackgroundNormal.setAntiAlias(true);
        paintBackgroundNormal.setStyle(Paint.Style.FILL);
        paintBackgroundNormal.setColor(io.colorBackgroundNormal);

        paintBorder=new Paint();
        paintBorder.setAntiAlias(true);
        paintBorder.setStyle(Paint.Style.STROKE);


        // A stroke is centred on its path, so insetting the rectangle by half the border width
        // keeps the whole border inside DX by DY; border 4 gives the rectangle (2, 2, DX-2, DY-2).
        cor= (float) io.border/2;
        rectF_Border = new RectF(cor, cor, DX - cor, DY - cor);
        paintBorder.setStrokeWidth(io.border);
        paintBorder.setColor(io.colorBorder);

        paintBackgroundActive=new Paint(paintBackgroundNormal);
        paintBackgroundActive.setColor(io.colorBackgroundActive);

        paintBackgroundDisabled=new Paint(paintBackgroundNormal);
        paintBackgroundDisabled.setColor(io.colorBackgroundDisabled);
        paintFrame =new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        // The edit frame width is set in dp and converted to pixels.
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
    }
    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);

        // The disabled look takes priority over the active one, and the border is drawn only when
        // io.border is above 0.
        if (isDisabled||allStatesDisabled) // the widget is disabled
        {
            canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBackgroundDisabled);
            if(io.border>0) canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBorder);
            canvas.drawText(valueString, textX, textY, paintTextDisabled);
        }
        else if (isActive) // the alarm is active
        {
            canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBackgroundActive);
            if(io.border>0) canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBorder);
                canvas.drawText(valueString,textX,textY,paintTextActive);
        }
        else
        {
            canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBackgroundNormal);
            if(io.border>0) canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBorder);
                canvas.drawText(valueString,textX,textY,paintTextNormal);
        }
        //-----------------------------------edit frame
        if(ActivityMain.editMode)
        {
            // The selection is compared by this view's index in its parent, which must be a
            // RelativeLayout: red when selected, white otherwise.
            RelativeLayout rl=(RelativeLayout)getParent();
            int viewID=rl.indexOfChild(this);
            if(ActivityMain.selectedView== viewID) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            // Four edge lines form the frame; the -1 offsets keep the right and bottom lines
            // inside the view.
            canvas.drawLine(0,0,this.getWidth(),0,paintFrame);
            canvas.drawLine(this.getWidth()-1,0,this.getWidth()-1,this.getHeight()-1,paintFrame);
            canvas.drawLine(0,this.getHeight()-1,this.getWidth()-1,this.getHeight()-1,paintFrame);
            canvas.drawLine(0,0,0,this.getHeight(),paintFrame);
        }
    }
    //************************  Listeners************************
    boolean clickDown = false;
    long startClickTime = 0;
    Handler longClickHandler = new Handler();
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Edit mode consumes every event and stops the parent from intercepting it.
        if (ActivityMain.editMode)  // in edit mode the view can be moved at desired position
        {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(CustomView_alarm.this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Movement starts only after the press has lasted longer than startMoveDelay
                    // ms, so a quick tap does not shift the widget.
                    if (clickDuration > startMoveDelay) // the view is being moved
                    {
                        int gridSize = ActivityMain.gridSize;
                        if (gridSize < 1) gridSize = 1;
                        // The new position is the current position plus the finger's travel since
                        // ACTION_DOWN, snapped down to the grid; with gridSize 20, a computed 57
                        // becomes 40.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = gridSize * (int) (dX / gridSize);
                        dY = gridSize * (int) (dY / gridSize);
                        if (dX < 0) dX = 0;
                        // If the widget's centre would pass the parent's right edge, it is placed
                        // at the rightmost grid position that fits; a parent of 1000 and a width
                        // of 150 with grid 20 give 840.
                        if (dX + getWidth() / 2 > ((View) getParent()).getWidth())
                            dX = gridSize * ((((View) getParent()).getWidth() - getWidth()) / gridSize);
                        if (dY < 0) dY = 0;


                        // io.x and io.y follow the drag live, but they are written to the database
                        // only on ACTION_UP.
                        io.x = dX;
                        io.y = dY;
                        // A zero-duration animation moves the view immediately.
                        animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }


                    break;
                case MotionEvent.ACTION_UP:
                    // Every release recalculates the panel height and saves the position, even
                    // after a tap.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateAlarmViewPosition(io.ID, getX(), getY());
                    long clickDuration2 = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    // A short press opens the settings dialog for this widget.
                    if (clickDuration2 < MAX_CLICK_DURATION) // show the editing View
                    {
                        Class_IO_settings ioClass = new Class_IO_settings(context);
                        ioClass.showDialogAlarm(CustomView_alarm.this);
                    }

                    break;

            }
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        else    // normal mode
        {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    x0 = event.getX();
                    y0 = event.getY();
                    clickDown = true;
                    // The long press is only armed when the user is allowed to change the value.
                    // ACTION_UP or ACTION_CANCEL cancels it.
                    if(io.allowUserChangeValue==1) longClickHandler.postDelayed(pushButtonDown, io.longClickTime);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    clickDown = false;
                    longClickHandler.removeCallbacks(pushButtonDown);
                    break;
            }
        }
        // Normal mode returns the superclass result, so the click listener still fires.
        return super.onTouchEvent(event);
    }

    /**
     * Runs io.longClickTime ms after a press; the clickDown check ensures the finger is still
     * down, and clearing it prevents a second dialog.
     */
    public Runnable pushButtonDown = new Runnable() {
        public void run() {
            if (clickDown) {
                showUserSettingsDialog();
                clickDown=false;
                longClickHandler.removeCallbacks(pushButtonDown);
            }
        }
    };

    private void checkAlarms(String alarmValueAsText_,long alarmDate,int valueType)
    {
        // Nothing is queued when the global alarm state is 0 or this widget's alarm switch is off;
        // text alarms (valueType not 0) get an empty symbol.
        if(ActivityMain.alarmState()==0 || io.onOffStatus==0) return;
        String symbol=io.symbol;
        if(valueType!=0) symbol="";
        ActivityMain.addAlarmNew(new ClassAlarmInfo(io.ID,io.name,alarmDate,io.serverID,io.pinMode,io.pin,io.soundDuration,io.soundID,io.priority,io.soundDurationState,io.message,alarmValueAsText_,symbol,valueType));
    }
    long currentTime=0;
    private void checkEmail(double alarmValue_)
    {
        if(ActivityMain.emailState()==false || io.emailOnOff==0) return;

        // Email is rate-limited: it is sent only when more than io.emailDelay ms have passed since
        // the last one, measured against the currentTime that lifePulse set just before the call.
        if((currentTime-lastEmailDate)>io.emailDelay)
        {
            ActivityMain.sendWidgetEmail(io.name,io.message+ActivityMain.doubleToString(alarmValue_)+io.symbol);
            PublicVoids.showToast(context,io.message+ActivityMain.doubleToString(alarmValue_));
            lastEmailDate=currentTime;
        }
    }
    private void checkTwitter(double alarmValue_)
    {
        // Twitter is gated by the global twitterSendState and io.smsOnOff, and it shares
        // lastSmsDate with checkSMS for its delay.
        if(ActivityMain.twitterSendState==false || io.smsOnOff==0) return;

        if((currentTime-lastSmsDate)>io.smsDelay)
        {
            ActivityMain.sendTwitterMessage(io.name, io.message + ActivityMain.doubleToString(alarmValue_) + io.symbol);
            lastSmsDate = currentTime;
        }
    }

    /**
     * Sends each configured command whose compareState equals the stage. As called here, stage 0
     * means the alarm became active, 1 means it became inactive or was re-enabled while inactive,
     * and 2 means it became disabled.
     */
    private void checkCommand(int processStage)
    {
        if(io.commandsList.size()<=0) return;
        for(int i=0;i<io.commandsList.size();i++)
        {
            final ClassCommand command = io.commandsList.get(i);
            if(command.compareState!=processStage) continue;
            ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID,command.pinMode, command.pin, command.commandValue,command.unitID,command.registerFormat,command.functionID));
        }
    }

    private void checkSMS(double alarmValue_)
    {
        // Texts every non-blank number in numbersToSendList; if permission is missing it requests
        // it, then continues to the sending loop.
        if(ActivityMain.smsSendState_ & io.smsSendState!=0 && ActivityMain.numbersToSendList.size()>0)// recipient numbers exist
        {
            if(currentTime-lastSmsDate>io.smsDelay)  // check SMS
            {
                StringBuilder smsMessage = new StringBuilder();
                smsMessage.append(io.message);
                smsMessage.append('\n');
                smsMessage.append(context.getResources().getString(R.string.public_value)+ "= " + PublicVoids.getNumberFormat(alarmValue_, io.decimal)+io.symbol);
                if (!PublicVoids.doesUserHaveSmsSendPermission(ActivityMain.appContext))PublicVoids.makePermitionRequest_sendSMS(ActivityMain.appContext);
                for (int i = 0; i < ActivityMain.numbersToSendList.size(); i++)
                {
                    String number=ActivityMain.numbersToSendList.get(i);
                    if(number.trim().length()<=0) continue;
                    sendSMS_multiple(number, smsMessage.toString());

                }
            }
        }
        // Calls every non-blank number in numbersToCallList and stores each call as a ClassSMS
        // record.
        if(ActivityMain.callsSendState_ & io.smsSendState!=0 && ActivityMain.numbersToCallList.size()>0)// numbers to call exist
        {
            if(currentTime-lastSmsDate>io.smsDelay)  // make call
            {
                StringBuilder callMessage = new StringBuilder();
                callMessage.append(io.message);
                callMessage.append('\n');
                callMessage.append(context.getResources().getString(R.string.public_value)+ "= " + PublicVoids.getNumberFormat(alarmValue_, io.decimal)+io.symbol);
                for (int i = 0; i < ActivityMain.numbersToCallList.size(); i++)
                {
                    String number=ActivityMain.numbersToCallList.get(i);
                    if(number.trim().length()<=0) continue;
                    ActivityMain.makeCall(number);
                    ClassSMS smsItem = new ClassSMS(1,number,callMessage.toString(), Calendar.getInstance().getTimeInMillis(), 2, 1,-1,-1,"");
                    controller.insertSMS_item(smsItem);
                }
            }
        }
        // This runs whether or not anything was sent, so it also restarts the delay for later
        // Twitter messages.
        lastSmsDate=currentTime;
    }
    /**
     * divideMessage splits the text into parts, each part carries the same sent and delivered
     * PendingIntent, and the result ("OK" or the exception message) is stored in the database.
     */
    private void sendSMS_multiple(String number_, String message_ )
    {
        ClassSMS smsItem;
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
                new Intent(SENT), 0);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
                new Intent(DELIVERED), 0);

        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<PendingIntent> sentPIs = new ArrayList<>();
        ArrayList<PendingIntent> deliveredPIs = new ArrayList<>();
        ArrayList<String> parts=smsManager.divideMessage(message_);
        int messageCount=parts.size();



        // sendMultipartTextMessage expects one sent and one delivered intent per part, so both
        // lists get exactly messageCount entries.
        for(int i=0;i<messageCount;i++)
        {
            sentPIs.add(sentPI);
            deliveredPIs.add(deliveredPI);
        }

        try
        {
            smsManager.sendMultipartTextMessage(number_, null, parts, sentPIs, deliveredPIs);
            PublicVoids.showToast(context, "SMS to " + number_ + "\n" + message_);
            smsItem = new ClassSMS(1,number_,message_, Calendar.getInstance().getTimeInMillis(), 1, 1,0,-1,"OK");
            controller.insertSMS_item(smsItem);
        }
        catch(Exception ex)
        {
            PublicVoids.showToast(context, ex.getMessage().toString());
            ex.printStackTrace();
            smsItem = new ClassSMS(1,number_,message_, Calendar.getInstance().getTimeInMillis(), 1, 1,-1,-1,ex.getMessage().toString());
            controller.insertSMS_item(smsItem);
        }
    }
    //***********************end lilstener************************
    //************* Display data*****************
    @Override
    public void lifePulse() // time period
    {
        // When valuePinMode is 0 or more, the threshold comes from a pin; a changed value is
        // saved, shown and redrawn, and readings equal to 1.65656e-10 are ignored.
        if(io.valuePinMode>=0)
        {
            ClassValueUnit result=ActivityMain.getPinValueUnit(io.valuePinMode,io.valuePin,io.valueServerID,-1,0);
            if(io.valueType==0) //number
            {
                if(result.value!=1.65656e-10 && result.value!=io.value1)
                {
                    controller.updateAlarmValue(io.ID,result.value);
                    io.value1=result.value;
                    if (io.displayStatus == 0)
                        valueString = PublicVoids.getNumberFormat(io.value1, io.decimal);
                    invalidate();
                }
            }
            else    //text input
            {
                if(result.text.equals(io.textAlarmValue)==false)
                {
                    controller.updateAlarmTextValue(io.ID,result.text);
                    io.textAlarmValue=result.text;
                    if (io.displayStatus == 0)  valueString = io.textAlarmValue;
                    invalidate();
                }
            }
        }
        // A disabling-pin value equal to disabledState_disabled disables the widget and sends
        // stage 2 commands; any other value enables it and sends stage 0 or stage 1 commands
        // depending on isActive. Unless alwaysHide is set, a value equal to disabledState_hidden
        // also hides the widget.
        if(io.disabledPinMode>=0)
        {
            double value=ActivityMain.getPinValue(io.disabledPinMode,io.disabledPin,io.disableServerID,-1,0);
            if(disabledValueOld!=value && value!=1.65656e-10)
            {
                disabledValueOld=value;
                if(value==io.disabledState_disabled) //disabled
                {
                    isDisabled=true;
                    checkCommand(2);
                }
                else
                {
                    isDisabled=false;
                    if(isActive)  checkCommand(0);
                    else checkCommand(1);
                }
                if (io.alwaysHide == 0)
                {
                    if (value  == io.disabledState_hidden)isHidden = true;
                    else isHidden = false;
                    if (isHidden & !ActivityMain.editMode)
                        setVisibility(View.INVISIBLE);
                    else setVisibility(View.VISIBLE);
                }
                invalidate();
            }

        }
        // Until onConnectDelay fires, each pulse logs and stops here, so the threshold and
        // disabled state keep updating but no alarm fires.
        if(delayOnConnect)
        {
            Log.e("error","=========delayOnConnect");
            return;
        }

        if(isDisabled )
        {
            return;
        }
        if(allStatesDisabled) return;
         ClassValueUnit value= ActivityMain.getPinValueUnit(io.pinMode,io.pin,io.serverID,io.unitID,io.functionID);
        if(io.valueType==0) //number
        {
            alarmValue=value.value;
            // The multiplier is applied only to readings that are not 1.65656e-10; a reading of
            // 12.5 with multiplier 0.1 gives 1.25.
            if(value.value!=1.65656e-10) alarmValue*=io.multiplier;
            if(alarmValue!=valueOld)
            {
                if(alarmValue!=1.65656e-10)
                {
                    // Edge detection: notifications go out only when isAlertActive is false for
                    // the previous reading and true for the new one. If 28 is inactive and 31 is
                    // active, the change from 28 to 31 fires once, and later readings above the
                    // threshold do not repeat it.
                    isActive=ActivityMain.isAlertActive(alarmValue,io.value1,io.compareState);
                    boolean valueOldActive=ActivityMain.isAlertActive(valueOld,io.value1,io.compareState);
                    if (!valueOldActive & isActive)
                    {
                        currentTime=System.currentTimeMillis();
                        checkAlarms(PublicVoids.getNumberFormat(alarmValue,io.decimal), value.date,0);
                        checkTwitter(alarmValue);
                        checkEmail(alarmValue);
                        if(ActivityMain.SMS_VERSION)checkSMS(alarmValue);
                        checkCommand(0);
                    }
                    else if (!isActive & valueOldActive) checkCommand(1);
                    invalidate();
                }
                // valueOld takes every changed value, including ignored readings.
                valueOld = alarmValue;
            }
        }
        else    //text input
        {
            // In text mode the alarm is active when the reading exactly equals io.textAlarmValue,
            // and it is skipped while that value is empty; notifications still receive value.value
            // as the number.
            if(!value.text.equals(textValueOld) && io.textAlarmValue.length()>0 )
            {

                isActive = value.text.equals(io.textAlarmValue);
                boolean valueOldActive = textValueOld.equals(io.textAlarmValue);
                textValueOld = value.text;
                if (!valueOldActive & isActive)
                {
                    currentTime=System.currentTimeMillis();
                    checkAlarms(value.text,value.date,1);
                    checkTwitter(value.value);
                    checkEmail(value.value);
                    if(ActivityMain.SMS_VERSION)checkSMS(value.value);
                    checkCommand(0);
                }
                else
                if (!isActive & valueOldActive)
                {
                    checkCommand(1);
                }
                invalidate();
            }

        }
    }
    private void initInfoCommandList()
    {
        // The list is rebuilt each time and holds at most one poll command.
        infoCommandList.clear();
        // pin modes 1010 and 1011 are not polled
        if(io.pinMode==1011 || io.pinMode==1010 ) return;
        infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1,io.unitID,io.registerFormat,io.functionID));

    }
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID_,int mode_,long time)
    {
        // Returns the poll command for the matching server at most once per widgetRefreshTime.
        // With a refresh of 1000 and time 5000, the next return is after 6000. -1000 never returns
        // it, and -2000 returns it once, then switches to -1000.
        if(isDisabled) return null;

        if(serverID_==io.serverID & widgetRefreshTime!=-1000)
        {
            if(time>nextRefreshTime)
            {
                nextRefreshTime=time+widgetRefreshTime;
                if(widgetRefreshTime==-2000) widgetRefreshTime=-1000;
                return infoCommandList;
            }
        }
        return null;
    }
    @Override
    public void onConnect()
    {
        super.onConnect();
        initInfoCommandList();
        // Restarts the poll schedule and resets the old readings to fixed constants before
        // evaluation resumes. removeCallbacks keeps only one pending 5-second delay.
        widgetRefreshTime=io.refreshTime;
        nextRefreshTime=0;
        valueOld=-0.0000001233;
        textValueOld=".... --4.47";
        delayOnConnect=true;
        Handler h = longClickHandler;
        h.removeCallbacks(onConnectDelay);
        h.postDelayed(onConnectDelay, 5000);
    }
    @Override
    public void onDisconnect(int connection_id_)
    {
        // A disconnect blocks evaluation again and cancels any pending delay.
        delayOnConnect=true;
        longClickHandler.removeCallbacks(onConnectDelay);
    }
 public Runnable onConnectDelay = new Runnable() {
        public void run() {
            delayOnConnect=false;// now is ready to display data
        }
    };


    @Override
    public void onDelete()
    {
        // Deletes the database row, runs the base onDestroy, then detaches the view from its
        // parent, which must be a RelativeLayout.
        controller.deleteAlarmView(io.ID);
        super.onDestroy();
        RelativeLayout parentRelative = (RelativeLayout) (this.getParent());
        parentRelative.removeView(this);

    }
    @Override
    public int getType()
    {
        return 39000;
    }
    @Override
    public void saveToPanel(ClassDatabase controller_)
    {
        controller_.insertAlarmView(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int newPanelID, int serverID, int replaceServerID)
    {
        try {
            // The cloned io moves to the new panel and takes its database ID from the insert; a
            // failed insert or an unsupported clone returns null.
            ClassComponentAlarmView io2=(ClassComponentAlarmView) io.clone();
            io2.panelID=newPanelID;
            long id=db.insertAlarmView(io2);
            if(id<=0)return null;
            io2.ID=(int)id;
            CustomView_alarm iov=new CustomView_alarm(context,io2);
            return iov;
        } catch (CloneNotSupportedException e) {
            return null;
        }

    }

    @Override
    public void setViewOrder(int viewOrder_,ClassDatabase db_) {
        io.viewOrder=viewOrder_;
        // The order is kept in io and written to the database together.
        db_.updateAlarmView_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getDatabaseID()
    {
        return io.ID;

    }

    @Override
    public void showSettingsWindow()
    {
        Class_IO_settings ioClass = new Class_IO_settings(context);
        ioClass.showDialogAlarm(CustomView_alarm.this);
    }
    public void showUserSettingsDialog()
    {
        // Each switch is passed as -1 when its function is not enabled (the function flag is not
        // 1), otherwise as its current state; text alarms are treated as digital input.
        int onOffAlarmStatus=-1;
        if(io.alarmFunction==1) onOffAlarmStatus=io.onOffStatus;
        int onOffTwitterStatus=-1;
        if(io.smsFunction==1) onOffTwitterStatus=io.smsOnOff;
        int onOffEmailStatus=-1;
        if(io.emailFunction==1)onOffEmailStatus=io.emailOnOff;
        int smsCallSend=0;
        if(ActivityMain.SMS_VERSION &&io.smsSendState==1)smsCallSend=1;
        int isDigitalInput=io.isDigitalInput;
        if(io.valueType==1) isDigitalInput=1;

        new ClassSelectorAlarmUserItem(context, controller, io.name, io.value1, io.compareState, onOffAlarmStatus,onOffTwitterStatus,onOffEmailStatus,smsCallSend,isDigitalInput,new ClassSelectorAlarmUserItem.CallbackInterface() {
            @Override
            public void onSelect(String name, double value, int onOffStatus, int onOffSMS,int onOffEmail,int smsSend_) {
                // The new threshold is rounded with io.decimal; each switch is applied only if its
                // function is enabled, and the SMS switch only if allowUserToSendSMS is 1.
                double valueNew= PublicVoids.round(value,io.decimal);
                io.name=name;
                boolean sendCommand=false;
                if(io.value1!=valueNew) sendCommand=true;
                io.value1=valueNew;
                if(io.alarmFunction==1) io.onOffStatus=onOffStatus;
                if(io.smsFunction==1) io.smsOnOff=onOffSMS;
                if(io.emailFunction==1) io.emailOnOff=onOffEmail;
                if(io.allowUserToSendSMS==1)io.smsSendState=smsSend_;
                setDisabledState();
                controller.updateAlarmUserSettings(io.ID,io.name,io.value1,io.onOffStatus,io.smsOnOff,io.emailOnOff,io.smsSendState);

                if (io.displayStatus == 0)  valueString = io.valueType==0 ? PublicVoids.getNumberFormat(io.value1, io.decimal) : io.textAlarmValue;
                else  valueString = io.displayText;
                // A changed threshold is written back to the threshold pin when one is configured.
                if(sendCommand & io.valuePinMode>=0)
                {
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.valueServerID,io.valuePinMode,io.valuePin,valueNew,io.unitID,io.registerFormat,io.functionID));
                }
                // Resetting disabledValueOld makes the next differing lifePulse reading re-apply
                // the disabled and hidden state.
                disabledValueOld=-0.0000001233;
                invalidate();
            }
        });
    }
}
