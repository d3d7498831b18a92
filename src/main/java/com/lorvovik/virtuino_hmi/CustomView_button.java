/*
 * Draws and drives a panel button widget whose behaviour is chosen by io.buttonType. setSettings
 * lays the view out from io's fields and builds the value definitions and first background. In
 * edit mode onTouchEvent drags and snaps the view. Otherwise it routes presses to doClickDown,
 * longClickRunnable and the up branch, which reach getButtonClickValue, checkCommands and
 * sendCommand and queue ClassCommandMini objects through ActivityMain.sendCommandToServer.
 * lifePulse polls pin readings to update buttonViewState and the disabled and hidden flags, and
 * setWidgetBackground swaps the state image only when imageState changes. isPushed, pushIsActive
 * and enableUpClick are shared by the touch handler, the delayed runnables and the password
 * callback, so the order in which they are set decides whether an up action fires.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * onClick is empty; all press handling is done in onTouchEvent, which returns true for every event
 * it receives.
 */
public class CustomView_button  extends CustomView_base implements View.OnClickListener {


    /**
     * Action codes passed to getButtonClickValue; each selects which checkCommands state (0, 1 or
     * 2) runs and which type-specific step follows.
     */
    static final int BUTTON_DOWN = 0;
    static final int BUTTON_UP = 1;
    static final int BUTTON_LONG = 2;
    /**
     * In edit mode, a touch whose down-to-up time is below this many milliseconds counts as a tap
     * and opens the settings dialog as well as saving the position.
     */
    private static final int MAX_CLICK_DURATION = 300;
    public ClassComponentButton io;
    private Context context_;
    Resources res;
    ClassDatabase controller;
    Paint paintFrame;
    private float dX;
    private float dY;
    private float x0;
    private float y0;
    private Paint paint;
    /**
     * Set between a down and its up (types 101 and 102, and every edit-mode touch); lifePulse does
     * nothing while it is set, and pushButtonUP skips its up action if it is set again.
     */
    boolean isPushed = false;
    /**
     * Wall-clock milliseconds of the latest doClickDown.
     */
    long lastDownButtonTime=0;
    /**
     * True when either view dimension ended at ActivityMain's minimum, including when the
     * configured size already equals it.
     */
    boolean drawFrame =false;
    /**
     * Guards showAutoOffDialog so a second press does not open a second dialog while one is open.
     */
    boolean isDialogShown =false;
    int servertype = 0;
    boolean isDisabled = false;
    /**
     * Last disabled-pin value acted on; lifePulse compares against it so visibility and alpha
     * change only when the pin value changes.
     */
    double disabledValueOld = 0;
    double disabledValue = 0;
    /**
     * Last text sent by sendTextCommand or the text dialog; offered as the starting text when
     * action type 6 opens the editor again.
     */
    private String buttonTextValueOld = "";
    /**
     * True while a timed push from io.pushDelay runs: new downs are ignored and longClickRunnable
     * returns at once until pushButtonUP or showKeyboard clears it.
     */
    boolean pushIsActive = false;
    /**
     * Holds at most one read command, rebuilt by initInfoCommandList.
     */
    ArrayList <ClassCommandMini> infoCommandList = new ArrayList<>();    //Used for life pulse
    /**
     * Poll interval copied from io.refreshTime; -1000 stops polling and -2000 polls once and then
     * becomes -1000.
     */
    long widgetRefreshTime =0;
    /**
     * Time after which getInfoCommandList returns the list again; 0 after onConnect, so the first
     * poll with a positive time returns it.
     */
    long nextRefreshTime = 0;
    /**
     * Posts longClickRunnable on a type 101 down; an up or any extra pointer removes it, so only a
     * single touch held long enough reaches the long action.
     */
    private final Handler longClickHandler = new Handler();
    /**
     * Pixel size used when resizing custom button images, clamped in setSettings to at least 10 by
     * 5; the view itself may be laid out larger.
     */
    int DX = 0;
    int DY = 0;


    //*************  on Click listener implements
    @Override
    public void onClick(View v) {
    }



    //**************  end click listener implementation

    //*********************************************************************
//#.. CONSTRUCTOR
    //*********************************************************************

    public CustomView_button(Context context,ClassComponentButton io_) {
        super(context);
        super.setClickable(true);// used for control touch move and up and down. Use the onTouch event

        setOnClickListener(this);
        this.io = io_;
        context_ = context;
        res = getResources();
        setX((float)io.x);
        setY((float)io.y);
        // The shared database must be assigned before setSettings, which asks it for the server
        // type.
        controller = ActivityMain.controller;

        // setSettings repeats the position and also sets layout, paints, value definitions,
        // polling and the first background.
        setSettings();
    }

    @Override
    public void setSettings()
    {

        // Can be called again after io changes; every derived field is recomputed from io here.
        setX((float)io.x);
        setY((float)io.y);
        DX = io.sizeX;
        DY = io.sizeY;
        if(DX<10) DX = 10;
        if(DY<5) DY = 5;
        // Example: io.sizeX 4 and sizeY 3 become DX 10 and DY 5; with ActivityMain.minViewDX 40
        // the view is laid out 40 wide while custom images are still resized to 10.
        int viewDX= DX;
        int viewDY=DY;
        if(viewDX<ActivityMain.minViewDX)viewDX=ActivityMain.minViewDX;
        if(viewDY<ActivityMain.minViewDY)viewDY=ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX,viewDY);
        setLayoutParams(params_body);

        if(viewDX==ActivityMain.minViewDX || viewDY==ActivityMain.minViewDY) drawFrame = true; else drawFrame = false;
        servertype = controller.getServerType(io.serverID);
        initPaints();
        // Hidden widgets stay visible while ActivityMain.editMode is on.
        if(isHidden & ActivityMain.editMode==false)
            setVisibility(INVISIBLE);
        else
            setVisibility(VISIBLE);
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        // For built-in image sets, picks the row of ClassImages.buttons; setWidgetBackground uses
        // column 2 for image state 1 and column 1 otherwise.
        if(io.imagesDefaultID!=ClassSelectorButtons.CUSTOM_BUTTON) imgResourseID = ClassImages.getImageSetIndexFromID(io.imagesDefaultID,ClassImages.buttons);
        // -100 is never a computed state, so the setWidgetBackground call below always loads a
        // drawable.
        imageState_old = -100;
        // value type 0: number, 1: text, 2: linked to another pin
        if(io.valueOffType==0) {
            buttonValueOFF.numberValue = io.valueOFF;
            buttonValueOFF.textValue ="";
            buttonValueOFF.isTextValue =false;
        }
        else if(io.valueOffType==1) {
            buttonValueOFF.numberValue = 1.65656e-10;
            buttonValueOFF.textValue =io.valueOffText;
            buttonValueOFF.isTextValue =true;
        }
        else if(io.valueOffType==2) {
            buttonValueOFF.numberValue = 1e-07;
            buttonValueOFF.textValue ="";
            buttonValueOFF.isTextValue =false;
        }

        if(io.valueOnType==0) {
            buttonValueON.numberValue = io.valueON;
            buttonValueON.textValue = "";
            buttonValueON.isTextValue =false;
        }
        else if(io.valueOnType==1){
            buttonValueON.numberValue = 1.65656e-10;
            buttonValueON.textValue =io.valueOnText;
            buttonValueON.isTextValue =true;
        }
        else if(io.valueOnType==2) {
            buttonValueON.numberValue = 1e-07;
            buttonValueON.textValue ="";
            buttonValueON.isTextValue =false;
        }
        // With no disable pin configured, clears any disabled or hidden state left from earlier
        // settings.
        if(io.disabledPinMode<=0) {
            isDisabled=false;
            isHidden=false;
        }
        setWidgetBackground();

    }
    //**********  paint init
    public void initPaints()
    {
        paintFrame = new Paint();
        paintFrame.setColor( Color.parseColor("#FFFFFF"));
        // The edit frame stroke is converted from dp so it looks the same on every screen density.
        paintFrame.setStrokeWidth(PublicVoids.dpToPx( ActivityMain.widgetEditFrameWidth));
        paint = new Paint();
        paint.setAntiAlias(true);
    }
/**
 * 1 selects the pressed or on image; 0 and -1 select the normal image, and -1 also dims it.
 */
int imageState = 0;
int imageState_old = -100;
int imgResourseID=0;
    //*******************************************
    //@# SET BACKGROUND
    //*******************************************
    private void setWidgetBackground()
    {
        imageState = 0;
        // For types 101 and 102 a press alone chooses image 1.
        if(isPushed  | pushIsActive ){
            imageState = 1;
        }
        else{
            if(io.buttonType == 100) imageState =0;
            else if(io.buttonType == 103) imageState =0;
            else if(io.buttonType == 101) imageState =0;
        }
        // For types 100 and 103 the image follows buttonViewState instead of the press, so
        // touching the button changes nothing visible until the state changes.
        if(io.buttonType == 103 ||io.buttonType == 100 )
        {
            if(buttonViewState==0)
                imageState =0;
            else if (buttonViewState==1)
                imageState =1;
            else  if(buttonViewState==-1)
                imageState =-1;
            // Example: type 100 with buttonViewState -1 gives imageState -1, the normal image at
            // alpha 155.
            this.invalidate();
        }

        // Drawables are reloaded only on a state change; alpha changes caused by isDisabled go
        // through setWidgetBackgroundAlpha instead.
        if(imageState==imageState_old) return;
        //**** set the image of the current state
        if(imageState==1) {
            Drawable drawable=null;
            // mutate gives this view its own drawable state, so the setAlpha below does not affect
            // other users of the same resource; custom images come from the database resized to DX
            // by DY, with the last argument picking image 1 or 0.
            if(io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) drawable = getResources().getDrawable(ClassImages.buttons[imgResourseID][2]).mutate();
            else  drawable = controller.getButtonDrawableResized(io.imagesID,DX,DY,1);
            // A null custom drawable leaves the previous background in place.
            if(drawable!=null) setBackground(drawable );
        }
        else {
            Drawable drawable=null;
            if(io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) drawable = getResources().getDrawable(ClassImages.buttons[imgResourseID][1]).mutate();
            else  drawable = controller.getButtonDrawableResized(io.imagesID,DX,DY,0);
            // Here a null drawable clears the background, and the alpha step below is then
            // skipped.
            setBackground(drawable);
        }
        if(getBackground()!=null) {
            // Alpha 155 dims disabled buttons and the undetermined -1 state; 255 restores full
            // opacity.
            if(imageState==-1 || isDisabled==true) getBackground().setAlpha(155); else getBackground().setAlpha(255);
        }
        imageState_old = imageState;
    }

    //#*******************************************
//@# SET BACKGROUND ALPHA
//#*******************************************
    private void setWidgetBackgroundAlpha()
    {
        // Called by lifePulse after the disable pin changes, without reloading the image.
        if(getBackground()!=null) {
            if(isDisabled==true ) getBackground().setAlpha(155); else getBackground().setAlpha(255);
        }
    }
    //*********   DRAW
    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw(canvas);
//**** draw no connection server error image
        if(io.serverID<1 & io.buttonType!=102) {
            // Widgets with a server id below 1 get the no-server bitmap at the top-left, except
            // type 102, whose sendCommand branch calls ActivityMain actions rather than a server.
            canvas.drawBitmap(ActivityMain.noServerBitmap,0, 0, paint);
        }
        if(ActivityMain.editMode) {

            // Selection is tracked by child index in the parent, which must be a RelativeLayout;
            // the selected widget gets a red frame and the others white.
            int index = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == index) {
                paintFrame.setColor(Color.parseColor("#FF0000"));
            } else {
                paintFrame.setColor(Color.parseColor("#FFFFFF"));
            }

            // The four lines trace the view's edges; the right and bottom ones sit at width-1 and
            // height-1 so they fall inside the view.
            canvas.drawLine(0,       0,getWidth(), 0,paintFrame);
            canvas.drawLine(getWidth()-1,        0,getWidth()-1, getHeight()-1,paintFrame);
            canvas.drawLine(0,        getHeight()-1,getWidth()-1, getHeight()-1,paintFrame);
            canvas.drawLine(0,        0,0, getHeight(),paintFrame);

        }

    }

    //*********************************************************************
    //#.. EVENTS
    //*********************************************************************
    private int userValue=0;

    boolean enableUpClick = false; //Used for button click. Only if ownButton Down will view the up

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // In edit mode every touch is consumed for selecting, dragging and opening settings, and
        // no button action runs.
        if(ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // startClickTime serves both the drag delay on move and the tap test on up.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long timeMillis = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Dragging starts only after CustomView_base.startMoveDelay, so a quick tap
                    // does not shift the widget.
                    if(timeMillis>CustomView_base.startMoveDelay) {
                        // New position is the view position plus the finger's movement since down,
                        // snapped down to the grid. Example: gridSize 10, getX 100, finger moved
                        // from 5 to 28 gives 123, snapped to 120.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = (int)(dX/ActivityMain.gridSize)*ActivityMain.gridSize;
                        dY = (int)(dY/ActivityMain.gridSize)*ActivityMain.gridSize;

                        if (dX < 0) dX = 0;

                        // The right edge is clamped to the parent width and snapped to the grid;
                        // there is no bottom clamp, and the up step calls
                        // ActivityMain.reCalculatePanelHeight(-1).
                        if (dX + getWidth() > ((View) getParent()).getWidth()) {
                            dX =(int) (((View) getParent()).getWidth()-getWidth())/ActivityMain.gridSize*ActivityMain.gridSize;
                        }
                        if (dY < 0)
                            dY = 0;

                        // io.x and io.y follow the drag so a later setSettings puts the view where
                        // it was dropped.
                        io.x = (int)dX;
                        io.y= (int)dY;
                        // A zero-duration animation moves the view at once to the snapped spot.
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    // The position is saved on every up, taps included.
                    controller.updateButtonPosition(io.ID, getX(), getY());
                    long clickTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    //*** Show layout settings
                    if (clickTime < MAX_CLICK_DURATION) {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogButtonSetting(this);
                    }
                    break;
                default:
                    break;

            }
            // Stops ancestor views from intercepting the rest of this gesture.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        //********* if the view is in normal mode
        // password keyboard states: 1 = down, 2 = long click, 3 = up, 4 = system button up
        if(isDisabled==false)
        switch (event.getAction()) {
            // When isDisabled is set the whole switch is skipped but the event is still consumed,
            // so a disabled button swallows touches.
            case MotionEvent.ACTION_DOWN:

            // A down during a running timed push is ignored.
            if(pushIsActive==true) break;
            enableUpClick = false;
               // Type 100 asks for a password before switching on (passwordON while off) or off
               // (passwordOFF while on); the keyboard's state 1 callback then runs doClickDown.
               if(io.buttonType ==100) {
                    boolean doEnterPassword = false;
                    if ((io.passwordLevel > 0) & io.passwordON == 1 & buttonViewState == 0)
                        doEnterPassword = true;
                    else if ((io.passwordLevel > 0) & io.passwordOFF == 1 & buttonViewState == 1)
                        doEnterPassword = true;
                    if(doEnterPassword)
                        showKeyboard(1);
                    else
                        doClickDown();

                }
                else if(io.buttonType ==101) {
                // isPushed is set even when the keyboard is shown; enableUpClick stays false then,
                // so the matching up sends no up action.
                isPushed = true;
                if ((io.passwordLevel > 0) & io.passwordON == 1)
                    showKeyboard(1);
                else {
                    setWidgetBackground();
                    enableUpClick =true;
                    // The long click is posted before doClickDown, so a slow down action still
                    // counts toward the hold time.
                    longClickHandler.postDelayed(longClickRunnable,  ActivityMain.longClickButtonMillis);
                    doClickDown();
                }
                }
                else if(io.buttonType ==102) {
                // For type 102, systemClickType 0 acts on down and 1 acts on up.
                isPushed = true;
                if ((io.passwordLevel > 0) & io.passwordON == 1)
                    showKeyboard(4);
                else {
                    setWidgetBackground();
                    enableUpClick =true;
                    if(io.systemClickType==0){
                        sendCommand();
                    }
                }
                }
                else if(io.buttonType ==103) {
                    // Type 103 checks only passwordON; doClickDown then opens the auto-off dialog
                    // through getButtonClickValue.
                    boolean doEnterPassword = false;
                    if ((io.passwordLevel > 0) & io.passwordON == 1)
                        doEnterPassword = true;
                    if(doEnterPassword)
                        showKeyboard(1);
                    else
                        doClickDown();

                }
                break;
            case MotionEvent.ACTION_UP:
                // Removing the runnable first means a release before
                // ActivityMain.longClickButtonMillis produces no long action.
                longClickHandler.removeCallbacks(longClickRunnable);
                // Only types 101 and 102 set isPushed on down, so ups of types 100 and 103 do
                // nothing here.
                if(isPushed) {
                    isPushed = false;
                    if(io.buttonType ==101) {
                        isPushed = false;
                        setWidgetBackground();
                        // With passwordOFF the up waits for the keyboard; state 3 runs doClickUp,
                        // which acts only if the down left enableUpClick true.
                        if ((io.passwordLevel > 0) & io.passwordOFF == 1) {
                            showKeyboard(3);
                            return true;
                        }
                    }
                    else if(io.buttonType ==102) {
                        isPushed = false;
                        setWidgetBackground();
                        // With passwordOFF, state 4 runs doSystemButtonUp, which calls sendCommand
                        // whatever systemClickType is.
                        if ((io.passwordLevel > 0) & io.passwordOFF == 1) {
                            showKeyboard(4);
                            return true;
                        }
                        else {enableUpClick=false;
                            if(io.systemClickType==1){
                                sendCommand();
                            }
                            return true;}

                    }
                    else if(io.buttonType ==103) {
                        // Type 103 only refreshes its image on up; its action happened on down.
                        setWidgetBackground();
                        enableUpClick=false;
                        return true;
                    }
                    // Reached only by type 101 with no up password; during a timed push the image
                    // and the up action are left to pushButtonUP.
                    if(!pushIsActive) {
                        // The return value is not needed here, because for type 101
                        // getButtonClickValue carries out the action itself.
                        if(enableUpClick) getButtonClickValue(io.actionUpParams,BUTTON_UP);
                        setWidgetBackground();
                        enableUpClick=false;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger cancels the pending long click, so multi-touch never triggers
                // it.
                longClickHandler.removeCallbacks(longClickRunnable);
                break;
            case  MotionEvent.ACTION_POINTER_UP:
                longClickHandler.removeCallbacks(longClickRunnable);
                break;
        }
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return true;

    }
    //****   end event



    public Runnable pushButtonUP = new Runnable() {
        @Override
        public void run() {
            // Runs io.pushDelay seconds after a type 101 down: clears the timed push, restores the
            // image, and fires the up action only if the finger has been lifted.
            pushIsActive = false;
            setWidgetBackground();
            if(isPushed) return;
            if(getButtonClickValue(io.actionUpParams,BUTTON_UP)) {
                if (io.actionUpParams.actionType == 5)
                    sendTextCommand(io.actionUpParams.textValue);
                else
                    sendCommand();
            }
        }
    };

    private void doClickDown() {
        lastDownButtonTime =Calendar.getInstance().getTimeInMillis();
        // getButtonClickValue returns true when a send is still needed here: type 100 sends its
        // newly toggled state, and type 102 with systemClickType 0 runs its system action.
        if (getButtonClickValue(io.actionDownParams, BUTTON_DOWN)) {
            if (io.actionDownParams.actionType == 5)
                sendTextCommand(io.actionDownParams.textValue);
            else
                sendCommand();
        }
        // Example: pushDelay 1.5 posts pushButtonUP after 1500 ms, and pushIsActive blocks new
        // downs and long clicks in the meantime.
        if(io.pushDelay>0 & io.buttonType ==101) {pushIsActive = true;
            Handler h = new Handler();
            h.postDelayed(pushButtonUP, (int) (io.pushDelay * 1000));
        }
    }
    private void doLongClick(){
        // Runs the state-2 commands, and for type 101 the long-click action inside
        // getButtonClickValue.
        if (getButtonClickValue(io.actionLongClickParams, BUTTON_LONG)) {
            if (io.actionLongClickParams.actionType == 5)
                sendTextCommand(io.actionLongClickParams.textValue);
            else
                sendCommand();
        }

        invalidate();
    }



    private void doClickUp() {
        // Used after the state 3 password; acts only if the down enabled it, and always clears the
        // flag so the up cannot fire twice.
        if(enableUpClick ) getButtonClickValue(io.actionUpParams,BUTTON_UP);
        enableUpClick=false;
    }
    /**
     * Password path for a type 102 up: restores the image and runs the system action.
     */
    private void  doSystemButtonUp(){
        enableUpClick=false;
        isPushed = false;
        setWidgetBackground();
        sendCommand();
    }

    /**
     * Sends each command in io.commandsList whose compareState equals state; valueType 0 sends a
     * fixed number, 1 fixed text, 2 another pin's current value, 3 the target pin's value with one
     * bit changed.
     */
    private void checkCommands(int state)
    {
        if(io.commandsList.size()>0){
            for(int i=0;i<io.commandsList.size();i++)
            {
                ClassCommand command = io.commandsList.get(i);
                if(state==command.compareState) {

                    if (command.valueType == 0) {
                        ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID, command.pinMode, command.pin,command.commandValue,command.unitID, command.registerFormat, command.functionID));
                    } else if (command.valueType == 1) {
                        ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID, command.pinMode, command.pin,command.textValue));
                    } else if (command.valueType == 2) {
                        // The source pin is copied only when it has a pin mode and its server is
                        // found; a source value of 1.65656e-10 is sent as its text.
                        if (command.valueToSendPinMode> 0) {
                            ClassServer valueServer = ActivityMain.getWebServerByID(command.valueToSendServerID);
                            if (valueServer != null) {
                                ClassValueUnit v = ActivityMain.getPinValueUnit(command.valueToSendPinMode, command.valueToSendPin, command.valueToSendServerID, 0, 0);
                                if (v.value != 1.65656e-10) {
                                    ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID, command.pinMode, command.pin,v.value,command.unitID, command.registerFormat, command.functionID));
                                } else {ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID, command.pinMode, command.pin, v.text)); }
                            }
                        }
                    } else if (command.valueType == 3) {
                            // Reads the target pin and writes it back with bit bitOrder set to 1
                            // when commandValue is 1, or to 0 for any other value; a read of
                            // 1.65656e-10 sends 0.
                            double pinValue = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID, command.unitID, command.functionID);
                            long v = (long) pinValue;
                            long valueToSend = 0;
                            int commandValue = 0;
                            if(command.commandValue==1) commandValue =1;
                            if(pinValue!= 1.65656e-10) valueToSend = PublicVoids.setBit(v,command.bitOrder, commandValue);
                            ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID, command.pinMode, command.pin, valueToSend,command.unitID, command.registerFormat, command.functionID));
                    }

                }
            }
        }
    }
    /**
     * Runs the commands list for the action, then the type-specific step, and returns true only
     * when the caller must still send: type 100 down toggles and returns true, 103 down opens the
     * auto-off dialog, 102 matches systemClickType, and 101 acts here and returns false; other
     * types return true.
     */
    private boolean getButtonClickValue(ClassButtonActionParams myActionParams,int action) {

        if(action==BUTTON_DOWN) {
            // For type 100 the commands list depends on the state before the toggle: off runs
            // state-0 commands and on runs state-1 commands; its up runs none.
            if(io.buttonType ==100 ) {
            if (buttonViewState == 0)
                checkCommands(0);
                else
                checkCommands(1);
            } else {checkCommands(0);}
        }
        else if(action==BUTTON_UP) {
            if(io.buttonType  !=100 ) {
            checkCommands(1);}
        }
        else  if(action==BUTTON_LONG) {
                checkCommands(2);
        }

        if(io.buttonType==103 & action==BUTTON_DOWN   ) {
            showAutoOffDialog();
            return false;
        }
        else if(io.buttonType==100 & action==BUTTON_DOWN   ) {

            // -1 becomes 1, so the first press from an undetermined state switches on.
            if(buttonViewState==1) buttonViewState=0;else buttonViewState=1;
             return true;
        }
        else if(io.buttonType==102 ){
            if(action==BUTTON_DOWN & io.systemClickType==0) return true;
            if(action==BUTTON_UP  & io.systemClickType==1) return true;
            return false;
        }
        else if(io.buttonType==101 ){

                switch (myActionParams.actionType) {

                    case 1:
                        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, myActionParams.value,io.unitID, io.registerFormat, io.functionID));

                        break;
                    case 2:
                            // step the value up
                            double vUp= ActivityMain.getPinValue(io.pinMode,io.pin,io.serverID,io.unitID,io.functionID);
                            if(vUp==1e-07 || vUp==1.65656e-10) vUp=0;
                            vUp+=myActionParams.step;
                            if(vUp>myActionParams.limitUp) vUp=myActionParams.limitUp;
                            ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, vUp,io.unitID, io.registerFormat, io.functionID));
                        break;
                    case 3:
                            // step the value down
                            double vDown= ActivityMain.getPinValue(io.pinMode,io.pin,io.serverID,io.unitID,io.functionID);
                            // Example: pin 1, step 2, limitDown 0 gives -1, clamped to 0.
                            if(vDown==1e-07 || vDown==1.65656e-10) vDown=0;
                            vDown-=myActionParams.step;
                            if(vDown<myActionParams.limitDown) vDown=myActionParams.limitDown;
                            ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, vDown,io.unitID, io.registerFormat, io.functionID));

                        break;
                    case 4:
                        //****** Show value editor
                        enableUpClick=false;
                        showSetValueDialog(myActionParams.step,myActionParams.limitUp,myActionParams.limitDown,myActionParams.decimal,myActionParams.title);
                        break;
                    case 5:
                        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, myActionParams.textValue));
                        break;
                    case 6:
                        enableUpClick=false;
                        // The editor opens with the last text sent from this button.
                        showTextValueDialog(buttonTextValueOld,myActionParams.title,myActionParams.textValueLength);
                        break;
                    case 7:

                        // Copies another pin's reading to this button's pin, as text when the
                        // reading is 1.65656e-10; pinMode 0 or a null reading sends nothing.
                        if(myActionParams.pinMode>0) {
                            ClassValueUnit vu = ActivityMain.getPinValueUnit(myActionParams.pinMode, myActionParams.pin, myActionParams.serverID, 0, 0);
                            if (vu != null) {
                                if (vu.value == 1.65656e-10)
                                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, vu.text));
                                else
                                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, vu.value,io.unitID, io.registerFormat, io.functionID));
                            }
                        }
                        break;
                    default:
                        break;
            }
                return false;
        }
        return true;
    }

    /**
     * For type 102 runs an app action chosen by io.systemButtonType, with no server command, and
     * unknown codes do nothing; for 100 and 103 sends the ON or OFF definition matching
     * buttonViewState, and state -1 sends nothing.
     */
    private void sendCommand() {
        if(io.buttonType==102) {
            switch (io.systemButtonType) {

                case 100:
                    ActivityMain.selectNextPanel();
                    break;
                case 101:
                    ActivityMain.selectPreviousPanel();
                    break;
                case 102:
                    ActivityMain.selectLastPanel();
                    break;
                case 103:
                    ActivityMain.selectFirstPanel();
                    break;
                case 104:
                    ActivityMain.selectPanelByID((int)io.panelValue);
                    break;
                case 105:
                    ActivityMain.exitApp();
                    break;
                case 106:
                    ActivityMain.disconnect();
                    break;
                case 107:
                    ActivityServers.autoConnect(context_);
                    break;
                case 108:
                    // An empty link does nothing.
                    if(io.webLink.length()>0) openWebLink(io.webLink);
                    break;
                case 109:
                    runApp();
                    break;
                case 110:
                    ActivityMain.showSelectPanelDialog();
                    break;
                case 111:
                    ActivityMain.sentEvent(ActivityMain.EVENT_SHOW_POPUP,io.popUpID);
            }

        }
        else if(io.buttonType==103 || io.buttonType==100  ) {
            if (buttonViewState == 1) {
                if (buttonValueON.isTextValue)
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, buttonValueON.textValue));
                else
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, buttonValueON.numberValue,io.unitID, io.registerFormat, io.functionID));
            }
            else if (buttonViewState == 0) {
                if (buttonValueOFF.isTextValue)
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, buttonValueOFF.textValue));
                else
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, buttonValueOFF.numberValue,io.unitID, io.registerFormat, io.functionID));
            }
        }
    }

    void runApp()
    {
        try {
            // Launches the app named by io.packageRun through its launch intent in a new task; a
            // package with no launch intent shows the not_found_app toast, and exceptions are
            // swallowed.
            Intent intent = context_.getPackageManager().getLaunchIntentForPackage(io.packageRun);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context_.startActivity(intent);
            }
            else{PublicVoids.showToast(context_,res.getString(R.string.not_found_app));}
        }
        catch (Exception e){}
    }
    //*******************************************
//#@  OPEN WEB PAGE
//#*******************************************
    private void openWebLink(String url)
    {
        String linkTMP=url;
        if(!linkTMP.startsWith("http://") && !linkTMP.startsWith("https://"))
            linkTMP = "http://" + linkTMP;

        try {
            Uri uriUrl = Uri.parse(linkTMP);
            Intent intentW = new Intent(Intent.ACTION_VIEW, uriUrl);
            context_.startActivity(intentW);
        }catch (Exception e) {}
    }
    //#********************************************
//@ SEND TEXT COMMAND
//#********************************************
    private void sendTextCommand(String textValue) {
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, textValue));
        // Remembered so action type 6 can offer it as the starting text.
        buttonTextValueOld=textValue;
    }

    //#******************************************** animate
    public Runnable showUpEffe = new Runnable() {
        @Override
        public void run() {
            // Clears the timed-push flag and refreshes the image.
            pushIsActive = false;
            setWidgetBackground();
        }
    };

    long startClickTime=0;

    //*** CLASS TO HOLD THE BUTTON VALUES
    class  ClassButtonValue{
        public double numberValue=0;
        public String textValue="";
        /**
         * 0 means the reading had no date; setButtonViewState starts from -1 in that case.
         */
        public long date =0;
        public boolean isTextValue=false;

    }
    /**
     * ON and OFF definitions built in setSettings; for value type 2 they are refreshed by
     * lifePulse from the linked pins.
     */
    ClassButtonValue buttonValueOFF = new ClassButtonValue();
    ClassButtonValue buttonValueON = new ClassButtonValue();
    /**
     * -1 so the first lifePulse after setup or onConnect processes each reading unless its date is
     * itself -1.
     */
    long valueDateOld = -1;
    long valueOnDateOld = -1;
    long valueOffDateOld = -1;
    int buttonViewState=-1;// 0=off 1=on -1 = no switch
    /**
     * -2 is never computed, so the first setButtonViewState call reports a change.
     */
    int buttonViewStateOld=-2;

    /**
     * Compares the reading with the OFF and ON definitions, as text when
     * buttonValueOFF.isTextValue is set and otherwise as exact numbers. switchMode 0: equal to OFF
     * gives 0, anything else 1; mode 1: equal to ON gives 1, else 0; mode 2: neither gives -1.
     * Example: mode 0, OFF 0, reading 5 gives 1.
     */
    boolean setButtonViewState(ClassButtonValue buttonValue)
    {

        if(buttonValue.date==0 ) {
            buttonViewState = -1;
        }
        if(buttonValueOFF.isTextValue==true) {
            if (io.switchMode == 0) {
                if(buttonValueOFF.textValue.equals(buttonValue.textValue))
                    buttonViewState = 0;
                else
                    buttonViewState = 1;
            } else if (io.switchMode == 1) {
                if(buttonValueON.textValue.equals(buttonValue.textValue))
                    buttonViewState = 1;
                else
                    buttonViewState = 0;
            } else if (io.switchMode == 2) {
                if(buttonValueON.textValue.equals(buttonValue.textValue))
                    buttonViewState = 1;
                else if(buttonValueOFF.textValue.equals(buttonValue.textValue))
                    buttonViewState=0;
                else
                    buttonViewState = -1;
            }
        }
        else {
            if (io.switchMode == 0) {
                if(buttonValueOFF.numberValue==buttonValue.numberValue)
                    buttonViewState = 0;
                else
                    buttonViewState = 1;
            } else if (io.switchMode == 1) {
                if(buttonValueON.numberValue==buttonValue.numberValue)
                    buttonViewState = 1;
                else
                    buttonViewState = 0;
            } else if (io.switchMode == 2) {
                if(buttonValueON.numberValue==buttonValue.numberValue)
                    buttonViewState = 1;
                else if(buttonValueOFF.numberValue==buttonValue.numberValue)
                    buttonViewState=0;
                else
                    buttonViewState = -1;
            }
        }
        // Returns true only when the state differs from the previous call, so the background is
        // reloaded only then.
        if(buttonViewState!=buttonViewStateOld) {
            buttonViewStateOld = buttonViewState;
            return true;
        } else
        return false;
    }

    //#********************************************
//@ LIFE PULSE
//#********************************************
    @Override
    public void lifePulse()
    {
        // Nothing is polled while pressed; a reading that arrived meanwhile is handled on the
        // first pulse after release, since its date still differs.
        if(isPushed) return;

        //**** Check if pin is linked on the variable pin ON
        if(io.buttonType==103 || io.buttonType==100  ) {

            ClassValueUnit valueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID,io.unitID,io.functionID);
            // Linked ON and OFF values are refreshed only when the linked pin's date changes; a
            // 1.65656e-10 value switches that side to text comparison.
            if((io.valueOnType==2) & (io.valueOnPinMode>0)) {
                {
                    ClassValueUnit valueUnitON = ActivityMain.getPinValueUnit(io.valueOnPinMode, io.valueOnPin, io.valueOnServerID, 0, 0);
                    if (valueUnitON.date != valueOnDateOld) {
                        buttonValueON.numberValue = valueUnitON.value;
                        buttonValueON.numberValue = valueUnitON.value;
                        buttonValueON.textValue = valueUnitON.text;
                        if (valueUnitON.value == 1.65656e-10) buttonValueON.isTextValue = true;
                        valueOnDateOld = valueUnitON.date;
                    }
                }
            }
            if((io.valueOffType==2) & (io.valueOffPinMode>0)) {
                {
                    ClassValueUnit valueUnitOFF = ActivityMain.getPinValueUnit(io.valueOffPinMode, io.valueOffPin, io.valueOffServerID, 0, 0);
                    if (valueUnitOFF.date != valueOffDateOld) {
                        buttonValueOFF.numberValue = valueUnitOFF.value;
                        buttonValueOFF.numberValue = valueUnitOFF.value;
                        buttonValueOFF.textValue = valueUnitOFF.text;
                        if (valueUnitOFF.value == 1.65656e-10) buttonValueOFF.isTextValue = true;
                        valueOffDateOld = valueUnitOFF.date;
                    }
                }
            }

            // A reading is processed only when its date moved; the image reloads only if the
            // mapped state changed.
            if(valueUnit.date != valueDateOld)  {
                ClassButtonValue buttonValue=  new ClassButtonValue();
                buttonValue.numberValue= valueUnit.value;
                buttonValue.textValue = valueUnit.text;
                buttonValue.date = valueUnit.date;
                if(valueUnit.value==1.65656e-10) buttonValue.isTextValue = true;
                valueDateOld = valueUnit.date;
                if(setButtonViewState(buttonValue)) setWidgetBackground();
            }
        }

        //**** disableButton
        if(io.disabledPinMode>0) {
            // A value equal to disabledState_disabled dims the button and blocks touches; a value
            // equal to disabledState_hidden hides it outside edit mode, and both hold if the two
            // states are equal.
            disabledValue = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disableServerID,0,0) ;
            if(disabledValue != disabledValueOld) {
                if(disabledValue == 1.65656e-10 ) {//*** Do nothing
                }else {
                    if(disabledValue==io.disabledState_disabled )  isDisabled = true; else isDisabled = false;
                    if(disabledValue==io.disabledState_hidden )  isHidden = true; else isHidden = false;

                    if(isHidden  & !ActivityMain.editMode)
                        setVisibility(INVISIBLE);
                    else
                        setVisibility(VISIBLE);
                }
                // Even an ignored 1.65656e-10 reading is stored, so it is not rechecked until the
                // value changes.
                disabledValueOld =disabledValue;
                setWidgetBackgroundAlpha();
            }
        }

    }

    //#********************************************
//@ ON CONNECT
//#********************************************
    @Override
    public void onConnect()
    {

        // Rebuilds the read command and resets the refresh time and date markers, so the first
        // poll and pulse after connecting reapply everything.
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;
        valueDateOld = -1;
        valueOnDateOld = -1;
        valueOffDateOld = -1;

    }

    //#********************************************
//@ ON DISCONNECT
//#********************************************
    @Override
    public void onDisconnect(int serverID)
    {
        // serverID 0 matches every widget.
        if(serverID==0 || serverID==io.serverID){
            invalidate();
        }

    }
    //#********************************************
//@ ON DELETE
//#********************************************
    @Override
    public void onDelete() {
        // Removes the database row and its images, then the view; the parent must be a
        // RelativeLayout.
        controller.deleteButton(io.ID,io.imagesID);
        RelativeLayout parentRelative =  (RelativeLayout) this.getParent();
        parentRelative.removeView(this);
    }


    //*** return the view type
    @Override
    public int getType() {
        return 15000;
    }

    //#********************************************
//@ INIT INFO COMMAND LIST FOR LIFE PULSE
//#********************************************
    private void initInfoCommandList() {
        // Pin modes 1010 and 1011 get no read command, so getInfoCommandList returns an empty list
        // for them.
        infoCommandList.clear();
        if(io.pinMode!=1010 && io.pinMode!=1011)
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1,io.unitID, io.registerFormat, io.functionID)); //life command getValue
    }

    //#********************************************
//@ GET INFO COMMAND LIST
//#********************************************
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long time) {

        // Returns the list only for this widget's server and when time passes nextRefreshTime.
        // Example: refreshTime 500, poll at 1000 with next 0 returns it and sets next to 1500; a
        // poll at 1200 gets null.
        if(serverID!=io.serverID)  return null;
        if(widgetRefreshTime ==-1000)return null;
        if(time>nextRefreshTime) {
            nextRefreshTime = time +widgetRefreshTime;
            // -2000 returns the list once and becomes -1000, which returns null from then on.
            if(widgetRefreshTime ==-2000) widgetRefreshTime =-1000;
            return infoCommandList;
        }
        return null;
    }
    //#********************************************
//@ CLEAR SERVER
//@ When delete a server then clear all widget parameters that concern this server
//@ return true to the class that request it if the widget deleted
//#********************************************
    @Override
    public boolean clearServer(int serverID, int state)
    {
        // State 0 only detaches the widget (server id -1 in memory and the database) and returns
        // false; any other state deletes it from the database and the panel and returns true.
        if(serverID == io.serverID)
        {
            io.serverID=-1;
            controller.clearButtonServerID(io.ID);
            if(state==0)
            {controller.clearButtonServerID(io.ID);return false;}
            else
            {controller.deleteButton(io.ID,io.imagesID);
                this.onDelete();
                return true;}
        }
        return false;
    }
    //#********************************************
//@ set view order
//#********************************************
    @Override
    public void setViewOrder(int viewOrder,ClassDatabase db)
    {
        io.viewOrder = viewOrder;
        // Both the field and the database row are updated, so the order survives a reload.
        db.updateButton_viewOrder(io.ID, io.viewOrder);
    }
    //#********************************************
//@ clone of widget
//#********************************************
    @Override
    public View cloneOfWidget(ClassDatabase db,int panelID,int newServerID,int replacedServerID)
    {
        try {
            // Clones io onto panelID and, when both server ids are positive and differ, retargets
            // the main and disable servers that pointed at replacedServerID; returns null if the
            // clone or the insert fails.
            ClassComponentButton newIO = (ClassComponentButton) io.clone();
            newIO.panelID =panelID;
            if ( newServerID != replacedServerID & newServerID>0 & replacedServerID>0) //*** Replace  the server of this widget
            {
                if (newIO.serverID == replacedServerID)
                    newIO.serverID = newServerID;

                if (newIO.disableServerID == replacedServerID)
                    newIO.disableServerID = newServerID;

            }
            // Custom images are attached as bmpList before insertButton.
            if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON) newIO.bmpList=controller.getButtonImages(io.imagesID);
            long id = db.insertButton(newIO, null);
            if(id>0){
                newIO.ID=(int)id;
                CustomView_button v = new CustomView_button(context_, newIO);
                return v;
            }
            else
                return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }

    }
    //#********************************************
//@ get view order
//#********************************************
    @Override
    public int getViewOrder() {
        return  io.viewOrder;
    }
    //#********************************************
//@ save to panel
//#********************************************
    @Override
    public void saveToPanel(ClassDatabase db) {
        // Attaches custom images for insertButton, then recycles them and clears bmpList; those
        // bitmaps must not be used after this call.
        if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON) io.bmpList=controller.getButtonImages(io.imagesID);
        db.insertButton(io, null);
        if(io.bmpList!=null){
            for(int i=0;i<io.bmpList.size();i++){
                Bitmap bmp = io.bmpList.get(i);
                if(bmp!=null )
                {
                    if(!bmp.isRecycled()) bmp.recycle();
                }

            }
            io.bmpList=null;
        }
        io.bmpList=null;

    }

    //#********************************************
//@ get the server id of this widget
//#********************************************
    @Override
    public int getServerID() {
        return io.serverID;
    }


    //***************  show set value dialog
    public void showSetValueDialog(double step,double limitUp,double limitDown,int decimals,String title)
    {
        // The editor starts at the pin's current value, with 1e-07 shown as 0, and the chosen
        // value is sent as a number.
        double currentValue = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID,io.unitID, io.functionID);
        if(currentValue==1e-07) currentValue=0;

        new ClassSelectorValueEditor(   context_, currentValue, limitUp, limitDown, step, decimals,title,new ClassSelectorValueEditor.CallbackInterface() {
            @Override
            public void onSelect(double value) {
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, value,io.unitID, io.registerFormat, io.functionID));
            }
        });
    }

    //***************  show text dialog
    private void showTextValueDialog(String textValue,String title,int textLength)
    {
        new ClassSelectorTextEditor(  context_, textValue, title, textLength,  new ClassSelectorTextEditor.CallbackInterface() {
                    @Override
                    public void onSelect(String text) {
                        // The text is remembered before sending so the next edit starts from it.
                        buttonTextValueOld =text;
                        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, text));
                        invalidate();
                    }
                });
    }


    /**
     * Opened by a type 103 down: on and off set buttonViewState and send the matching definition;
     * the third button saves the seek-bar value in io and the database and sends it as the pin
     * value. isDialogShown is cleared by each of these and by cancel.
     */
    public void showAutoOffDialog() {

        if(isDialogShown)return;
        isDialogShown=true;
        final Dialog dialog = new Dialog(context_);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_button_auto_off);
        final ImageView IV_button_on  = (ImageView)dialog.findViewById(R.id.IV_button_on);
        final ImageView IV_button_off = (ImageView)dialog.findViewById(R.id.IV_button_off);
        final ImageView IV_button_auto_off = (ImageView)dialog.findViewById(R.id.IV_button_auto_off);
        final TextView TV_seekBarText = (TextView)dialog.findViewById(R.id.TV_seekBarText);
        final SeekBar seekBar = (SeekBar)dialog.findViewById(R.id.SB_seekBar);
        // The seek bar runs from 0 to io.switchTimeCount and starts at the saved
        // io.switchUserTime.
        userValue =(int) io.switchUserTime;
        seekBar.setMax((int)io.switchTimeCount);
        TV_seekBarText.setText(getTimeText(userValue));

        // Either on or off can be hidden by io settings, leaving only the timed choice.
        if(io.switchUserDisableOnButton==1) IV_button_on.setVisibility (View.INVISIBLE);
        if(io.switchUserDisableOffButton==1) IV_button_off.setVisibility (View.INVISIBLE);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
                userValue=progresValue;
                String s = "";
                // switchUserType 0 shows the value as hh:mm:ss; any other type shows the raw
                // number.
                if(io.switchUserType==0) {
                    s=getTimeText(userValue);
                }
                else
                    s=""+userValue;

                TV_seekBarText.setText( s);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar.setProgress(userValue);

        IV_button_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                isDialogShown=false;
                buttonViewState=1;
                sendCommand();
                invalidate();

            }
        });

        IV_button_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                isDialogShown=false;
                buttonViewState=0;
                sendCommand();
                invalidate();
            }
        });

        IV_button_auto_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved before sending so the next dialog starts from this value.
                io.switchUserTime = userValue;
                controller.updateSwitchUserTime(io.ID, io.switchUserTime);
                dialog.dismiss();
                isDialogShown=false;
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, io.switchUserTime));
                invalidate();
            }
        });

       IV_button_on.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_button_off.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_button_auto_off.setOnTouchListener(PublicVoids.imageViewTouchListener);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                isDialogShown=false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Example: 3725 gives 01:02:05; hours above 99 print with more digits.
     */
    String getTimeText(int timeInSec)
    {
        int hours = timeInSec / 3600;
        int minutes = (timeInSec % 3600) / 60;
        int seconds = timeInSec % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);

    }

    //#*******************************************
//#@ SHOW KEYBOARD
//#*******************************************
    private void showKeyboard(int state) {

        // Clears pushIsActive, then on a correct code replays the interrupted step: 1 down, 2 long
        // click, 3 up, 4 system-button up.
        pushIsActive = false;
        ClassEnterPassword classEnterPassword = new ClassEnterPassword(context_, controller,io.passwordLevel,true, new ClassEnterPassword.PasswordCallbackInterface() {
            @Override
            public void onCorrectCode(String password) {
                if(state==1) doClickDown();
                else if (state==2) doLongClick();
                else if (state==3) doClickUp();
                else  if (state==4)  doSystemButtonUp();
            }
        });
        classEnterPassword.show();
    }
    /**
     * Runs after ActivityMain.longClickButtonMillis of holding a type 101 button; it does nothing
     * during a timed push and asks for a password when passwordLong is set.
     */
    public Runnable longClickRunnable = new Runnable() {
        @Override
        public void  run()
        {

            if(pushIsActive) return;
            if (((io.passwordLevel>0)&(io.passwordLong==1))) {
                showKeyboard(2);
            }
            else {
                doLongClick();
            }
        }
    };



    //#********************************************
//@ GET DATABASE ID
//#********************************************
    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        // Opens the same settings dialog as a tap in edit mode.
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogButtonSetting(this);
    }
}
