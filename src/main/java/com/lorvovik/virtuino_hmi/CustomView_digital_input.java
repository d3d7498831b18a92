/*
 * Shows one digital-input indicator (an LED-style image) on a panel, driven by a value the app
 * reads from a server. Each lifePulse call reads the current pin value and maps it to ON, OFF,
 * hidden or unknown through the three configured LED states, a selected bit, or matching text. The
 * result then picks the background image, fires the configured commands and starts a frame
 * animation. In edit mode, touch drags the view on a grid, and a short tap opens its settings
 * dialog. The remaining overrides poll the server, reset state on connect, and save, clone,
 * reorder or delete the widget in the database.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Click handling is enabled in the constructor, but onClick is empty; the behaviour lives in
 * onTouchEvent and lifePulse.
 */
public class CustomView_digital_input extends CustomView_base implements View.OnClickListener {

    /**
     * Antialiased paint used only to draw the no-server bitmap in onDraw.
     */
    private Paint paint;
    /**
     * Snapped target position computed while dragging, in parent coordinates.
     */
    private float dX,dY;

    String contentDescription;
    public ClassComponentDigitalInput io;
    Paint paintFrame;
    private static final int MAX_CLICK_DURATION = 300;//in millisecond
    /**
     * Touch position inside the view at ACTION_DOWN; it keeps the finger's offset while dragging.
     */
    private float x0,y0;

    //runtime parameters
    private Context context_;
    ClassDatabase controller;
    Resources res;

    /**
     * Current indicator state: 1 means ON, 0 means OFF, -2 means hidden and -1 means unknown or
     * disabled. ledValueOld_old holds the state from the previous pulse, so change-driven work
     * runs once per change.
     */
    private int ledValue=-1,ledValueOld_old=-1;
    /**
     * pinValueOld is the last raw reading that was classified; a new reading is only re-evaluated
     * when it differs from this value.
     */
    private double noValue=-0.0000001,pinValueOld=0;
    /**
     * Last text classified in string mode; onConnect resets it to the same placeholder.
     */
    private String displayedTextValueOld="..... ...  .. ";
    /**
     * Index of the current animation frame; animationRunnable advances it and wraps it at
     * io.animationImagesCount.
     */
    int animationPosition=0;

    boolean drawFrame=false;
    long dateOfLastSendSMS_1=0,dateOfLastSendSMS_2=0,dateOfLastSendEmail_1=0,dateOfLastSendEmail_2=0;
    ClassLedState stateON=null,stateOFF=null,stateHidden=null;
    int servertype=0;
    int animationStatus=0;

    // variables for serial connections;
    ArrayList<ClassCommandMini> infoCommandList =new ArrayList<ClassCommandMini>();
    /**
     * Polling interval taken from io.refreshTime. The value -2000 means poll once, and -1000 means
     * never poll.
     */
    long widgetRefreshTime=0;
    /**
     * Time, in the same units as timeInSeconds, after which the next poll is due.
     */
    long nextRefreshTime=0;

    ArrayList<Bitmap> bmpList=null;
    int DX=0,DY=0;
    /**
     * imageState chooses the image column: 0 for off or unknown, 1 for ON, and 3 plus the frame
     * index while animating.
     */
    int imageState=0,imageState_old=-1,imgResourseID=0;

    /**
     * Takes its owner's context and the shared controller from ActivityMain, then applies the
     * settings from io. The constructor therefore fully configures the view.
     */
    public CustomView_digital_input(Context context, ClassComponentDigitalInput io_) {
        super(context);

        super.setClickable(true);
        this.setOnClickListener(this);
        io =io_;
        context_=context;
        controller=ActivityMain.controller;

        this.res = getResources();
        this.setX(io.x);
        this.setY(io.y);
        initPaints();
        setSettings();

    }


    @Override
    public void setSettings(){
        this.setX(io.x);this.setY(io.y);

        // Enforces a 10 px minimum for the image size used in drawing and resizing.
        DX=io.sizeX;if(DX<10)DX=10;
        DY=io.sizeY;if(DY<10)DY=10;

        // Expects io.ledStatesList to hold at least three entries, in the order ON, OFF, hidden.
        stateON=io.ledStatesList.get(0);
        stateOFF=io.ledStatesList.get(1);
        stateHidden=io.ledStatesList.get(2);

        servertype=controller.getServerType(io.serverID);

        //update refresh time
        widgetRefreshTime=io.refreshTime;

//=========== set the view height and width on the panel
        int viewDX=DX,viewDY=DY;
        // The layout size is never smaller than the app-wide minimum view size, even when the
        // image is smaller.
        if(viewDX<ActivityMain.minViewDX)viewDX=ActivityMain.minViewDX;
        if(viewDY<ActivityMain.minViewDY)viewDY=ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX,viewDY);//set view height and width
        this.setLayoutParams(params_body);
        // drawFrame becomes false only when neither dimension was raised to the minimum.
        if(viewDX!=ActivityMain.minViewDX && viewDY!=ActivityMain.minViewDY)drawFrame=false;
        else drawFrame=true;

        //init variables for serial Communication
        initInfoCommandList();

        if(ledValue==-2)isHidden=true;
        else isHidden=false;

        // For built-in image sets, resolves the row in ClassImages.leds once here, so
        // setWidgetBackground can index it directly.
        if(io.imagesDefaultID != ClassSelectorLed.CUSTOM_LED) imgResourseID=ClassImages.getImageSetIndexFromID(io.imagesDefaultID,ClassImages.leds);

        // Resets imageState_old so the background is always reapplied after a settings change.
        imageState_old=-1;
        setWidgetBackground();
    }

    public void initPaints(){
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        // The frame stroke width is given in dp and converted to pixels for the current screen.
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        this.paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Builds the single poll command for this widget's pin. For pin modes 1010 and 1011 the list
     * stays empty, so getInfoCommandList returns null.
     */
    private void initInfoCommandList(){
        Log.e("dev_user", "====>>>>>>>>>>>==================io.pinMode="+io.pinMode);
        infoCommandList.clear();
        if(io.pinMode==1010 || io.pinMode==1011)return;
        infoCommandList.add(new ClassCommandMini(io.serverID,io.pinMode,io.pin,1,io.unitID,io.registerFormat,io.functionID));


    }
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID_, int serialRequestListCount, long timeInSeconds) {
        if(serverID_!=io.serverID || infoCommandList.size()==0 || widgetRefreshTime==-1000l)return null;
        else if(timeInSeconds>nextRefreshTime){
            nextRefreshTime=timeInSeconds+widgetRefreshTime;
            // A refresh time of -2000 is switched to -1000 after this first poll, so the early
            // return above blocks every later poll.
            if(widgetRefreshTime==-2000){
                widgetRefreshTime=-1000;
            }
            return infoCommandList;

        }else{
            return null;
        }
    }


    /**
     * Picks the image for the current ledValue and animation frame and sets it as the background.
     * Any state other than ON or OFF is drawn at reduced alpha.
     */
    private void setWidgetBackground(){
        imageState=0;
        if(ledValue==1){
            boolean animation= (io.animation==1);
            boolean animationActive=(animationPosition<io.animationImagesCount);
            // Animation frames are used only while the frame index is below the configured frame
            // count; otherwise the static ON image (state 1) is shown.
            if(animation & animationActive){
                imageState=3+animationPosition;
            }else{
                imageState=1;
            }
        }


        Drawable drawable=null;

        if(io.imagesDefaultID != ClassSelectorLed.CUSTOM_LED){
            // Column 0 of each leds row is skipped, so image state n uses column n+1. Example:
            // animationPosition 2 gives imageState 5, which reads column 6. mutate() lets the
            // alpha change below affect only this view's drawable.
            drawable = context_.getResources().getDrawable(ClassImages.leds[imgResourseID][imageState + 1]).mutate();
        }else{

            // Custom sets are loaded from the database, resized to DX by DY. A null result leaves
            // the previous background in place.
            drawable=controller.getOneLedImageResized(io.imagesID,imageState, DX,DY);


        }
        if(drawable!=null){
            this.setBackground(drawable);}

        boolean isDisabled=true;
        if(ledValue==1 || ledValue==0) isDisabled=false;
            if(getBackground()!=null){

        // An alpha of 155 out of 255 dims the image for the hidden or unknown states.
        if(isDisabled)getBackground().setAlpha(155);
        else getBackground().setAlpha(255);}

        imageState_old=imageState;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // A server ID below 1 means no server is assigned, so the no-server marker is drawn at the
        // top-left.
        if(io.serverID<1)canvas.drawBitmap(ActivityMain.noServerBitmap, 0,0, paint);//  draw the bitmap in the layout
        if (ActivityMain.editMode){
            // Selection is tracked by child index in the parent RelativeLayout, so the parent must
            // be a RelativeLayout while in edit mode.
            int index=((RelativeLayout) getParent()).indexOfChild(this);
            if (ActivityMain.selectedView==index)paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            // Draws four edges as the edit frame, red when this view is selected and white
            // otherwise.
            canvas.drawLine(0,0,this.getWidth(),0,paintFrame);
            canvas.drawLine(this.getWidth()-1,0,this.getWidth()-1,this.getHeight()-1,paintFrame);
            canvas.drawLine(0,this.getHeight()-1,this.getWidth()-1,this.getHeight()-1,paintFrame);
            canvas.drawLine(0,0,0,this.getHeight(),paintFrame);
        }
    }

//=========================

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside edit mode, touches go to the default View handling.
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
                    long clickTime_ = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // A drag starts only after startMoveDelay ms, so a quick tap does not move the
                    // view.
                    if (clickTime_ > startMoveDelay) {
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        // Snaps down to the grid. Example: with gridSize 10, getX 40, event X 27
                        // and x0 5, dX is 62 and becomes 60.
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Keeps the view inside the parent's right edge, rounded down to the grid.
                        // Left and top are clamped to 0.
                        if ((dX + this.getWidth()) > ((View) this.getParent()).getWidth())
                            dX = (((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        // A duration of 0 moves the view at once, and io is updated so the new
                        // position is saved on ACTION_UP.
                        this.animate().x(dX).y(dY).setDuration(0).start();


                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // On release, updates the panel height and stores the final position in the
                    // database before deciding whether this was a tap.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateDigIOPosition(io.ID, getX(), getY());
                    long clickTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    // A press shorter than 300 ms counts as a tap and opens the settings dialog,
                    // even if the view was dragged.
                    if (clickTime < MAX_CLICK_DURATION) {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogDigitalInput_setting(this);
                        }


                    break;
            }
            // Stops the parent, such as a scroll container, from taking over the gesture while
            // editing.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        else return super.onTouchEvent(event);
    }
    boolean clickDown=false;
    long startClickTime=0;


    @Override
    public void onClick(View v) {
    }



    /**
     * Tests a value against the ON state's rule: compareType 0 to 5 compare with compareValue1, 6
     * is an inclusive range, and 7 is outside the range. Any other type returns false.
     */
    boolean isOn(double state) {
        switch (stateON.compareType){
            case 0:/** state== value1  **/
                if (state == stateON.compareValue1) return true;
                break;
            case 1:/**  state!= value1  **/
                if (state != stateON.compareValue1) return true;
                break;
            case 2:/** state >= value1  **/
                if (state >= stateON.compareValue1) return true;
                break;
            case 3:/**  state> value1  **/
                if (state > stateON.compareValue1) return true;
                break;
            case 4:/**  state<= value1  **/
                if (state <= stateON.compareValue1) return true;
                break;
            case 5:/**  state< value1  **/
                if (state < stateON.compareValue1) return true;
                break;
            case 6:/**   value1<= state <= value2  **/
                if (state >= stateON.compareValue1 & state <= stateON.compareValue2) return true;
                break;
            case 7:/**   (state< value1 ) || (state> value2)   **/
                if (state < stateON.compareValue1 || state > stateON.compareValue2) return true;
                break;
        }
        return false;
    }

    /**
     * Same rule as isOn, applied with the OFF state's settings.
     */
    boolean isOff(double state) {
        switch (stateOFF.compareType){
            case 0:/** state== value1  **/
                if (state == stateOFF.compareValue1) return true;
                break;
            case 1:/**  state!= value1  **/
                if (state != stateOFF.compareValue1) return true;
                break;
            case 2:/** state >= value1  **/
                if (state >= stateOFF.compareValue1) return true;
                break;
            case 3:/**  state> value1  **/
                if (state > stateOFF.compareValue1) return true;
                break;
            case 4:/**  state<= value1  **/
                if (state <= stateOFF.compareValue1) return true;
                break;
            case 5:/**  state< value1  **/
                if (state < stateOFF.compareValue1) return true;
                break;
            case 6:/**   value1<= state <= value2  **/
                if (state >= stateOFF.compareValue1 & state <= stateOFF.compareValue2) return true;
                break;
            case 7:/**   (state< value1 ) || (state> value2)   **/
                if (state < stateOFF.compareValue1 || state > stateOFF.compareValue2) return true;
                break;
        }
        return false;
    }

    /**
     * Same rule as isOn, applied with the hidden state's settings; a match makes lifePulse hide
     * the view.
     */
    boolean isLedHidden(double state) {
        switch (stateHidden.compareType){
            case 0:/** state== value1  **/
                if (state == stateHidden.compareValue1) return true;
                break;
            case 1:/**  state!= value1  **/
                if (state != stateHidden.compareValue1) return true;
                break;
            case 2:/** state >= value1  **/
                if (state >= stateHidden.compareValue1) return true;
                break;
            case 3:/**  state> value1  **/
                if (state > stateHidden.compareValue1) return true;
                break;
            case 4:/**  state<= value1  **/
                if (state <= stateHidden.compareValue1) return true;
                break;
            case 5:/**  state< value1  **/
                if (state < stateHidden.compareValue1) return true;
                break;
            case 6:/**   value1<= state <= value2  **/
                if (state >= stateHidden.compareValue1 & state <= stateHidden.compareValue2) return true;
                break;
            case 7:/**   (state< value1 ) || (state> value2)   **/
                if (state < stateHidden.compareValue1 || state > stateHidden.compareValue2) return true;
                break;
        }
        return false;
    }

//=======================
    @Override
    public void onDestroy() {
        super.onDestroy();
        animationRunnable = null;
    }
//=============  Life Pulse   =======================

    @Override
    public void lifePulse() {
        boolean somethingChanged=false;
        ClassValueUnit pinValueUnit=ActivityMain.getPinValueUnit(io.pinMode,io.pin,io.serverID,io.unitID,io.functionID);
        if(io.valueType==0){// numeric value
            double lastValue = pinValueUnit.value;
            if (lastValue != pinValueOld) {
                // 1.65656e-10 is the sentinel used throughout this class for "no value". Such a
                // reading leaves ledValue unchanged.
                if(lastValue!=1.65656e-10){/** nothing changes if no value is detected  **/
                    boolean on=isOn(lastValue);
                    boolean off=isOff(lastValue);
                    boolean led_hidden=isLedHidden(lastValue);
                    // ON takes priority over OFF, and OFF over hidden. A value that matches none
                    // of them becomes unknown (-1).
                    if(on)ledValue=1;
                    else if(off)ledValue=0;
                    else if(led_hidden)ledValue=-2;
                    else ledValue=-1;
                }
                pinValueOld=lastValue;
            }
            if(ledValue!=ledValueOld_old){
                if(ledValue==-2)isHidden=true;
                else isHidden=false;
                if(isHidden) setVisibility(INVISIBLE);
                else setVisibility(VISIBLE);


                    setWidgetBackground();
                    somethingChanged=true;

            }
        }else if (io.valueType==2){//8,16,32 bits number
          // In bit mode, the value is cast to long and one bit is selected. A bit equal to
          // bitStateOnValue means ON, any other bit value except -1 means OFF, and -1 or a missing
          // value leaves the state unknown.
          long lastValue=(long)pinValueUnit.value;
          if (lastValue!=pinValueOld){
                ledValue=-1;
                if(pinValueUnit.value!=1.65656e-10){
                    long strToCompare =PublicVoids.getBit(lastValue,io.selectedBit);
                    if(strToCompare==io.bitStateOnValue)ledValue=1;
                    else if(strToCompare!=-1)ledValue=0;
                }
                // Stores the sentinel itself rather than its long cast, so a missing value is
                // compared unchanged on the next pulse.
                pinValueOld=(pinValueUnit.value!=1.65656e-10)?lastValue:pinValueUnit.value;
            }
            if (ledValue!=ledValueOld_old) {
                setWidgetBackground();
                somethingChanged=true;
                    }

        }else{// string value
            // In string mode, text is compared exactly with textON and textOFF, and only when it
            // differs from the last text classified.
            if(!pinValueUnit.text.equals(displayedTextValueOld)){//is changed
                if(pinValueUnit.text.equals(io.textON))ledValue=1;
                else if(pinValueUnit.text.equals(io.textOFF))ledValue=0;
                else  ledValue=-1;
                displayedTextValueOld=pinValueUnit.text;
                if (ledValue!=ledValueOld_old) {
                    setWidgetBackground();
                    somethingChanged=true;

                }
            }
        }
        // Commands run only on a pulse where the state changed. compareState 0 fires on ON and 1
        // fires on OFF; any other compareState fires on neither.
        if(somethingChanged && io.commandsList.size()>0){
            for(int k=0;k<io.commandsList.size();k++){
                ClassCommand c=io.commandsList.get(k);
                int commandState=c.compareState;
                if(commandState==0){
                    if(ledValue==1){// state ON
                        sendCommand(c);
                    }
                }else if (commandState==1){
                    if(ledValue==0){// state OFF
                        sendCommand(c);
                    }
                }

            }
        }
        //hide panel
        if(io.hidePinMode>=0){
            // A separate hide rule: when the hide pin reads exactly io.hideValue, the view is
            // hidden, except in edit mode where it stays visible.
            double hideValue=ActivityMain.getPinValue(io.hidePinMode,io.hidePin,io.hideServerID,-1,0);
            if(hideValue!=1.65656e-10){
                if(hideValue==io.hideValue){
                    if(!isHidden){
                        isHidden=true;
                        if(!ActivityMain.editMode)setVisibility(INVISIBLE);
                    }
                    // Returns early while the hide rule holds, which skips the animation start and
                    // the update of ledValueOld_old.
                    return;
                }else{
                    if(isHidden){
                        isHidden=false;
                        setWidgetBackground();
                        setVisibility(VISIBLE);
                    }}
        }
    }

        //=============   Animation    =================
        if (somethingChanged && ledValue==1){
            // Starts the animation 100 ms after the state changes to ON; the runnable then
            // schedules itself.
            Handler myHandler = new Handler();
            myHandler.postDelayed(animationRunnable, 100);
        }

        ledValueOld_old=ledValue;

    }




    ///////////////////////////////////////////
    public Runnable animationRunnable=new Runnable() {
        @Override
        public void run() {
            // Runs only while animation is enabled and the state is still ON. Once either is false
            // it stops rescheduling, which ends the loop.
            boolean animation=(io.animation==1),activeState=(ledValue==1);
            if(animation & activeState){
                animationPosition++;
                // Wraps the frame index. Example: with 4 frames, positions go 1, 2, 3, 0, and so
                // on.
                if(animationPosition>=io.animationImagesCount)animationPosition=0;
                setWidgetBackground();
                Handler myHandler = new Handler();
                myHandler.postDelayed(animationRunnable, io.animationDelay);
            }
        }
    };

    /**
     * With valueSetState 0, commandValue is sent as is. With 1 or 2, the target's current value is
     * stepped up or down by commandValue. Example: current 8, step 5 and limitUp 10 gives 13,
     * clamped to 10.
     */
    private void sendCommand(ClassCommand comm){
        double valueToSend=comm.commandValue;
        if(comm.valueSetState>0){
        double value=ActivityMain.getPinValue(comm.pinMode, comm.pin,comm.serverID,comm.unitID,comm.functionID);
            // If the target has no value, nothing is sent.
            if(value==1.65656e-10)return;
            if(value!=1.65656e-10){
                double step=comm.commandValue;
                if(comm.valueSetState==2)step*=-1;
                value+=step;

                if(comm.valueSetState==1 & value>comm.limitUp)value=comm. limitUp;
                else if(comm.valueSetState==2 & value<comm.limitDown)value=comm.limitDown;

                valueToSend=value;
            }
        }
        ActivityMain.sendCommandToServer(new ClassCommandMini(comm.serverID, comm.pinMode, comm.pin, valueToSend,comm.unitID,comm.registerFormat,comm.functionID));

    }

    ///////////////////////////////////////////

    @Override
    public void onConnect() {
        // Resets the change-detection state so the next pulse reapplies the background and
        // commands. Any reading other than 0.0005737232 counts as a change.
        ledValue=-1;ledValueOld_old=-1;
        pinValueOld=0.0005737232;
        displayedTextValueOld="..... ...  .. ";
        dateOfLastSendSMS_1=0; dateOfLastSendSMS_2=0;
        nextRefreshTime =0;
        initInfoCommandList();
        // Restores the refresh time, which re-enables polling for a widget that was set to poll
        // once.
        widgetRefreshTime=io.refreshTime;

    }

    @Override
    public void onDisconnect(int serverID){
        // A serverID of 0 applies to every server. Otherwise only this widget's server sets the
        // state to unknown.
        if(serverID==0||serverID==io.serverID) {
            ledValue=-1;
            invalidate();
        }
    }
    @Override
    public void onDelete(){
        // Removes the record first, then the view. Any exception, such as a missing parent, is
        // ignored.
        try {

            controller.deleteDigIo(io.ID,io.imagesID);
            RelativeLayout parentRelative = (RelativeLayout)this.getParent();
            parentRelative.removeView(this);
            animationRunnable = null;
        }catch (Exception e){

        }
    }

    @Override
    public int getType() {
        // 1000 is the type code that identifies this widget kind to the rest of the app.
        return 1000;
    }
    @Override
    public boolean clearServer(int serverID, int deleteWidget_orClearServerID) {
        // Returns true only when the view has been deleted. A different server ID leaves the
        // widget untouched.
        if(serverID!=io.serverID)return false;
        io.serverID=-1;
        if(deleteWidget_orClearServerID==0){//only clear server ID ,do not delete the view
            controller.clearDigitalInputServerID(io.ID);
            return false;
        }else{//delete widget
            //delete widget from database
            controller.deleteDigIo(io.ID,io.imagesID);
            onDelete();
            return true;//view is deleted
        }

    }
    @Override
    public void saveToPanel(ClassDatabase db){
        // Custom LED images are loaded only so they can be written with the record. They are
        // recycled right after the insert, and io.bmpList is set back to null.
        if(io.imagesDefaultID == ClassSelectorLed.CUSTOM_LED) io.bmpList =controller.getLedImages(io.imagesID);

        db.insertDigIO(io);
        if(io.bmpList !=null) {
            for (int i = 0; i <io.bmpList.size(); i++) {
                Bitmap bmp = io.bmpList.get(i);
                if (bmp != null) if (!bmp.isRecycled()) bmp.recycle();

            }
            io.bmpList =null;
        }
    }

    @Override
    public View cloneOfWidget(ClassDatabase db,int newPanelID,int newServerID,int oldServerID_ToReplace) {
        try {
            // Works on a clone so the original io is not changed. The clone is moved to the new
            // panel.
            ClassComponentDigitalInput newIO=(ClassComponentDigitalInput)io.clone();

            newIO.panelID=newPanelID;
            //update serverID
            if(newServerID!=oldServerID_ToReplace && newServerID>0 & oldServerID_ToReplace>0){
                if(newIO.serverID==oldServerID_ToReplace) newIO.serverID=newServerID;
                // update commands from command list
                if (newIO.commandsList !=null) {
                    for (int k = 0; k < newIO.commandsList.size(); k++) {
                        ClassCommand c = newIO.commandsList.get(k);
                        if (c.serverID ==oldServerID_ToReplace) {
                            c.serverID = newServerID;
                        }
                    }

                }
            }

            // Copies the custom images into the new record, then releases them, just as
            // saveToPanel does.
            if(io.imagesDefaultID == ClassSelectorLed.CUSTOM_LED) newIO.bmpList =controller.getLedImages(io.imagesID);

            long id=db.insertDigIO(newIO);
            if(newIO.bmpList !=null) {
                for (int i = 0; i < newIO.bmpList.size(); i++) {
                    Bitmap bmp = newIO.bmpList.get(i);
                    if (bmp != null) if (!bmp.isRecycled()) bmp.recycle();

                }
                newIO.bmpList =null;
            }
            // A new view is built only if the insert returned a positive row ID, which becomes the
            // clone's ID.
            if(id>0) {
                newIO.ID=(int)id;
                CustomView_digital_input v=new CustomView_digital_input(context_,newIO);
                return v;
            }else return null;
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }


    @Override
    public void setViewOrder(int newOrder,ClassDatabase db) {
        // Stores the new order in io and in the database, so the two stay in step.
        io.viewOrder=newOrder;
        db.updateDigIO_viewOrder(io.ID, io.viewOrder);
    }
    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }
    @Override
    public int getServerID() {
        return 	io.serverID;
    }
    @Override
    public int getDatabaseID() {return io.ID;	}
    @Override
    public void showSettingsWindow() {
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogDigitalInput_setting(this);
    }

}
