/*
 * Draws a row or column of image buttons in which one button can be shown as selected, sends
 * values to a server when a button is pressed, and polls server pin values to mark the matching
 * button as selected. setSettings loads the button items from the database, picks their images and
 * computes buttonsPositionX/Y and the view size. onDraw and the touch hit tests both read those
 * same position lists, indexed like buttonsList, so the lists, buttonsCount and selectedButton
 * must always be rebuilt together. In edit mode the view is dragged on a grid and a quick tap
 * opens the settings dialog. lifePulse refreshes the selection and disabled/hidden state, while
 * getInfoCommandList hands out the polling commands built by initInfoCommandList at the configured
 * refresh interval.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_buttonGroup extends CustomView_base implements View.OnClickListener{
    /**
     * Milliseconds: in edit mode, a release sooner than this after the press counts as a tap and
     * opens the settings dialog; a longer hold is treated as the end of a drag.
     */
    private static final int MAX_CLICK_DURATION = 300;
    public ClassComponentButtonGroup io;
    Bitmap bitmap_no_server;
    private float dX;
    private float dY;
    private float x0,y0;
    boolean isPushed =false;
    boolean drawFrame=false;
    int servertype=0;
    boolean isDisabled = false;
    /**
     * lifePulse compares disabledValue with disabledValueOld so that visibility, background alpha
     * and redraw are only touched when the disable pin value changes.
     */
    double disabledValueOld =0,disabledValue=0;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * Polling interval added to the caller's time in getInfoCommandList; -1000 turns polling off
     * and -2000 gives a single read, after which it becomes -1000.
     */
    long widgetRefreshTime =0;
    long nextRefreshTime=0;
    /**
     * Top-left offsets of each button inside this view, one entry per button, in the same order as
     * buttonsList.
     */
    ArrayList<Float> buttonsPositionY=new ArrayList<>();
    ArrayList<Float> buttonsPositionX=new ArrayList<>();
    /**
     * selectedButton is an index into buttonsList, or -1 when no button is selected.
     */
    int buttonsCount=2,buttonHeight,buttonWidth,selectedButton=0;

    ArrayList<ClassButtonGroupActionItem> buttonsList = new ArrayList<>();
    long startClickTime=0;
    private Context context_;
    ClassDatabase controller;

    Paint paintFrame;
    Resources res;

    public CustomView_buttonGroup(Context context, ClassComponentButtonGroup io_ ) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io=io_ ;
        context_=context;
        controller=new ClassDatabase(context_);
        res=getResources();

        setX(io.x);
        setY(io.y);

        try {
            // On OutOfMemoryError the icon stays null; onDraw checks for null before drawing it.
            bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        } catch (OutOfMemoryError e) {
            bitmap_no_server=null;
        }
        // Runs last because it needs io, controller and res to be set.
        setSettings();
    }
    //----------------------------------
    @Override
    public void setSettings(){
        setX(io.x);
        setY(io.y);

        // buttonSize is the button width and the starting height, with a floor of 5 px.
        int buttonSize=io.sizeX; if (buttonSize<5) buttonSize=5;
        buttonsList = controller.getAllButtonGroupItems (io.buttonsIDList);
        // if empty add an empty button item
        if (buttonsList.size()==0) buttonsList.add(new ClassButtonGroupActionItem());
        buttonsCount=buttonsList.size();
        buttonHeight=buttonSize;
        buttonWidth=buttonSize;

        ClassButtonGroupActionItem default_button_action_to_set=null;
        for (int i=0;i<buttonsList.size();i++){
            ClassButtonGroupActionItem a=buttonsList.get(i);
            // The first item is the default image source; any item whose useDifferentImageSet is 0
            // shares the first item's bitmap objects. For the first item this assignment is to
            // itself, so it keeps the images it was loaded with.
            if (i==0) default_button_action_to_set=a;
            if (a.useDifferentImageSet==0){
                a.imageNormal=default_button_action_to_set.imageNormal;
                a.imageNormalOn=default_button_action_to_set.imageNormalOn;
            }
            else {
                if (a.imagesDefaultID== ClassSelectorButtons.CUSTOM_BUTTON) {
                    // Custom images are rescaled to buttonSize through
                    // ClassImages.getResizedBitmap.
                    a.imageNormal=ClassImages.getResizedBitmap(a.imageNormal,buttonSize,0,true);
                    a.imageNormalOn=ClassImages.getResizedBitmap(a.imageNormalOn,buttonSize,0,true);
                }
                else {
                    // Built-in sets are looked up by ID; entries 1 and 2 of the set are used as
                    // the off and on images.
                    Integer[] buttonSet = ClassImages.getImageSetFromID(a.imagesDefaultID, ClassImages.buttons);
                    a.imageNormal= ClassImages.getResizedBitmapFromResource(res,buttonSet[1],buttonSize,0);
                    a.imageNormalOn=ClassImages.getResizedBitmapFromResource(res,buttonSet[2],buttonSize,0);
                }
            }
        }
        // Height of the first item's normal image becomes the height of every button, for both
        // layout and hit testing.
        if (default_button_action_to_set.imageNormal!=null) {buttonHeight=default_button_action_to_set.imageNormal.getHeight();}

        // if current selected button is out of range then it is out
        if (selectedButton>=buttonsCount) selectedButton=-1;

        // calculate positions for buttons (type 0 = vertical)
        int viewHeight=buttonHeight,viewWidth=buttonSize;
        // Spacing is a fraction of buttonSize. Example: buttonSize 100, buttonSpace 0.2,
        // buttonHeight 80, 3 vertical buttons gives a 20 px gap, viewHeight 3*80+2*20 = 280 and Y
        // offsets 0, 100, 200.
        double butSpace= buttonSize* io.buttonSpace;

        if (io.type==0){
            viewHeight=(int)(buttonHeight *  buttonsList.size() + ((double) buttonsCount-1d) * butSpace);

            buttonsPositionY.clear();
            buttonsPositionX.clear();
            for (int i=0;i< buttonsCount;i++) {
                buttonsPositionY.add((float)( i*(((double) buttonHeight)+butSpace)));
                buttonsPositionX.add(0f);
            }
        }
        else {
            // Horizontal layout: every button is buttonSize wide, so the width is n*buttonSize
            // plus n-1 gaps, and all Y offsets are 0.
            viewWidth=(int)(buttonSize *  buttonsList.size() + ((double) buttonsCount-1d) * butSpace);

            buttonsPositionY.clear();
            buttonsPositionX.clear();
            for (int i=0;i< buttonsCount;i++){
                buttonsPositionY.add(0f);
                buttonsPositionX.add((float)( i*(((double) buttonSize)+butSpace)));
            }
        }

        // Clamps the view to the minimum widget size so that small groups stay large enough to
        // grab in edit mode.
        if (viewWidth<ActivityMain.minViewDX) viewWidth=ActivityMain.minViewDX;
        if (viewHeight<ActivityMain.minViewDY) viewHeight=ActivityMain.minViewDY;

        // Update customView size
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewWidth,viewHeight);
        setLayoutParams(params_body);

        //  reset layout settings
        if (viewWidth==ActivityMain.minViewDX || viewHeight==ActivityMain.minViewDY) drawFrame=true;
        else  drawFrame=false;

        // The no-server icon is reloaded and scaled to a quarter of buttonSize plus one; for
        // example, 100 gives a 26x26 px icon. Any failure leaves it null.
        try {bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);} catch (OutOfMemoryError e) {bitmap_no_server=null;}
        try {if (bitmap_no_server!=null) bitmap_no_server= Bitmap.createScaledBitmap(bitmap_no_server,(buttonSize/4)+1,(buttonSize/4)+1,false);} catch (final OutOfMemoryError | Exception e) {bitmap_no_server=null;}

        servertype=controller.getServerType(io.serverID);

        initPaints();
        // Must follow the rebuild of buttonsList, because the command list is built from its
        // items.
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;

        // Hidden widgets become invisible only outside edit mode, so they can still be found and
        // edited.
        setVisibility(((isHidden) & (!ActivityMain.editMode)) ? View.INVISIBLE : View.VISIBLE );
        setWidgetBackgroundAlpha();
    }

    //----------------------------------
    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor( "#FFFFFF"));
        // The edit frame width is a dp setting converted to pixels.
        float borderWidth= PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth);
        paintFrame.setStrokeWidth(borderWidth);
        paint = new Paint();
        paint.setAntiAlias(true);
    }
    //----------------------------------
    private Paint paint;
    //=========


    private void setWidgetBackgroundAlpha() {
        // Only a widget with a background gets the disabled alpha; background-less widgets look
        // the same either way.
        if (getBackground() != null) {
            if (isDisabled) {
                getBackground().setAlpha(ActivityMain.disabledAlpha);
            }
            else {
                getBackground().setAlpha(255);
            }
        }
    }
    //--------------------
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        boolean selected_button_exist=(selectedButton>=0) & (selectedButton<buttonsCount);

        for (int i=0;i< buttonsCount;i++) {
            ClassButtonGroupActionItem a=buttonsList.get(i);
            // The selected index uses the "on" image and every other button the normal one; with
            // selectedButton -1 all buttons are drawn normal.
            if (i==selectedButton) {
                if (a.imageNormalOn!=null)  canvas.drawBitmap(a.imageNormalOn, buttonsPositionX.get(i), buttonsPositionY.get(i), paint);
            }
            else {if (a.imageNormal!=null)  canvas.drawBitmap(a.imageNormal, buttonsPositionX.get(i), buttonsPositionY.get(i), paint);}
        }
        // The no-server icon is drawn in the top-left corner when serverID is below 1.
        if (io.serverID<1) if (bitmap_no_server!=null) canvas.drawBitmap	( bitmap_no_server,0,0,paint);
        // draw border if in edit Mode
        if (ActivityMain.editMode ) {
            // check if custom view is selected
            int customViewIndex=((RelativeLayout) getParent()	).indexOfChild(this);
            if (ActivityMain.selectedView==customViewIndex) paintFrame.setColor(Color.parseColor( "#FF0000"));
            else paintFrame.setColor(Color.parseColor( "#FFFFFF"));
            canvas.drawLine(0,0,getWidth(),0,paintFrame);
            // The right and bottom edges are drawn at width-1 and height-1 so that they fall
            // inside the view's bounds.
            canvas.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1,paintFrame);
            canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1,paintFrame);
            canvas.drawLine(0,0,0,getHeight(),paintFrame);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode)   {  // ****************  Edit mode 0n ****************************
            switch (event.getAction() ) {
                case MotionEvent.ACTION_DOWN:
                    // The press time is kept so that ACTION_UP and ACTION_MOVE can tell a tap from
                    // a drag.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed ) {
                        isPushed =true;
                    }
                    // Finger position inside the view at press; moves are measured relative to it
                    // so that the view does not jump to the finger.
                    x0 = event.getX();
                    y0 =event.getY();
                    ActivityMain.setSelectedView(this);
                    break;


                case MotionEvent.ACTION_UP:
                    // On release the panel height is recomputed and the position, already written
                    // into io during the drag, is saved to the database.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateButtonGroupPosition(io.ID,getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    if (clickDuration < MAX_CLICK_DURATION )   {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogButtonGroup(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    long clickTime=Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // startMoveDelay comes from the base class; moves are ignored until the finger
                    // has been down longer than that.
                    if (clickTime > startMoveDelay) {
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;

                        // Snaps to the grid by truncation; for example, gridSize 10 and dX 137
                        // give 130. Negative values truncate toward zero and are then clamped to
                        // 0.
                        dX = ((int)(dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int)(dY / ActivityMain.gridSize)) * ActivityMain.gridSize;

                        if (dX < 0) dX = 0;
                        // When the view would pass the parent's right edge, it is placed at the
                        // last grid position that keeps it inside.
                        if (dX + (float)(getWidth()) > ((View) getParent()).getWidth()) {
                            dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        }


                        if (dY < 0) dY = 0;
                        // io is updated on every move so that the saved position and the settings
                        // dialog see the current drag position.
                        io.x=(int) dX;
                        io.y=(int) dY;

                        // A zero-duration animation moves the view at once.
                        animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
            }
            // Keeps scrolling parents from taking over the gesture while the widget is being
            // dragged or tapped.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        else{// ************** EDIT MODE OFF *********************************
            // A disabled widget ignores presses but still passes the event to super.
            if (!isDisabled) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // finger press on screen
                        isPushed = true;
                        int i2;
                        // io.type 0 is the vertical layout, so the hit test uses Y; otherwise it
                        // uses X.
                        if (io.type== 0) i2=getSelectedButtonByClick(event.getY());
                        else i2=getHorizontalSelectedButtonByClick(event.getX());
                        // The selection changes and the command is sent on press, not on release;
                        // a press in a gap or outside all buttons returns -1 and does nothing.
                        if (i2!=-1) {selectedButton=i2; invalidate(); sendCommand();}
                        break;

                    case MotionEvent.ACTION_UP: // finger press released
                        isPushed = false;
                        invalidate();
                        break;
                }
            }
            // super handles the standard click processing set up by setClickable and
            // setOnClickListener.
            return super.onTouchEvent(event);
        }
    }
    //-----------------------------------------------------------
    //-----------------------------------------------------------
    private int getSelectedButtonByClick(float ypos) {
        for (int i=0;i<buttonsCount;i++) {
            // Strict bounds, so presses on a button's exact edge or in the gap miss. Example:
            // offsets 0, 100, 200 and height 80 give y 120 → 1 and y 150 → -1.
            if ((ypos > buttonsPositionY.get(i)) & (ypos < buttonsPositionY.get(i) + buttonHeight)) return i;
        }
        return -1;
    }
    //-----------------------------------------------------------
    private int getHorizontalSelectedButtonByClick(float xpos) {
        for (int i=0;i<buttonsCount;i++) {
            // Same test along X using buttonWidth, which setSettings sets to buttonSize.
            if ((xpos > buttonsPositionX.get(i)) & (xpos < buttonsPositionX.get(i) + buttonWidth)) return i;
        }
        return -1;
    }


    //-----------------------------------------------------------
    private void sendCommand() {
        boolean selected_button_exist=(selectedButton>=0) & (selectedButton<buttonsCount);
        if (!selected_button_exist) return;
        double sendValue=buttonsList.get(selectedButton).valueON;
        // serverType 0 writes the selected item's valueON to the widget's single pin. Otherwise
        // each item has its own target: the selected item gets valueON and every other item gets
        // valueOFF, so one press sends buttonsCount commands.
        if (io.serverType==0) {
            ActivityMain.sendCommandToServer(new ClassCommandMini  (io.serverID,io.pinMode ,io.pin,sendValue,io.unitID,io.registerFormat,io.functionID));
        }
        else{
            // send valueOFF for all commands except selected
            for(int i=0;i<buttonsCount;i++){
                ClassButtonGroupActionItem a=buttonsList.get(i);
                if (i==selectedButton) ActivityMain.sendCommandToServer(new ClassCommandMini(a.serverID, a.pinMode, a.pin, a.valueON, a.unitID, a.registerFormat, a.functionID));
                else ActivityMain.sendCommandToServer(new ClassCommandMini(a.serverID, a.pinMode, a.pin, a.valueOFF, a.unitID, a.registerFormat, a.functionID));
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    //**********************************************************
    @Override
    public void lifePulse(){
        // While a finger is down, polling does not overwrite the selection the user just made.
        if (isPushed) return;
        int old_selection= selectedButton;
        // Selection is rebuilt from pin values; if several items share the matching valueON, the
        // last one wins, and no match leaves -1.
        selectedButton=-1;
        if (io.serverType==0) {
            double pinValue = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
            for (int i = 0; i < buttonsCount; i++) {
                ClassButtonGroupActionItem a = buttonsList.get(i);
                if (pinValue == a.valueON) selectedButton = i;
            }
        }
        else{
            for (int i = 0; i < buttonsCount; i++) {
                ClassButtonGroupActionItem a = buttonsList.get(i);
                double pinValue = ActivityMain.getPinValue(a.pinMode, a.pin, a.serverID, a.unitID, a.functionID);
                if (pinValue == a.valueON) selectedButton = i;
            }
        }
        // Redraws only when the selection actually changed.
        if (old_selection!=selectedButton) invalidate();

        // A negative disabledPinMode means there is no disable pin, and the widget is enabled and
        // shown.
        if(io.disabledPinMode>=0){
            disabledValue= ActivityMain.getPinValue(io.disabledPinMode ,io.disabledPin ,io.disableServerID ,-1 ,0 );
            // Both states are compared separately, so one pin value can make the widget disabled
            // and hidden at once when the two configured states are equal.
            if (disabledValue==io.disabledState_disabled){isDisabled=true;}
            else {isDisabled=false;}
            if (disabledValue==io.disabledState_hidden){isHidden=true;}
            else {isHidden=false;}
        }
        else{
            isDisabled=false;
            isHidden=false;
        }

        // Applies visibility and alpha only when the disable pin value changes between pulses.
        if (disabledValueOld != disabledValue) {
            disabledValueOld = disabledValue;
            // Invalidate only when there is a change at disables state
            setVisibility(((isHidden) & (!ActivityMain.editMode)) ? View.INVISIBLE : View.VISIBLE );
            setWidgetBackgroundAlpha();
            invalidate();
        }
    }

    //------------------------
    @Override
    public void onConnect(){
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        // Resetting nextRefreshTime to 0 makes the next getInfoCommandList call return the
        // commands at once for any positive time.
        nextRefreshTime=0;
    }

    @Override
    public void onDisconnect(int serverID){
        // serverID 0 is handled as a disconnect of every server; otherwise only this widget's
        // server matters.
        if (serverID==0 || serverID==io.serverID) {
            isHidden = false;
            isDisabled = true;
            invalidate();
        }
    }
    //----------------------------
    @Override
    public void onDelete(){
        // Removes the database rows for the widget and its items, then detaches the view from its
        // parent layout.
        controller.deleteButtonGroup(io.ID, buttonsList);
        RelativeLayout parentRelative=(RelativeLayout)  getParent();
        parentRelative.removeView(this);
    }
    //-----------------------------
    @Override
    public int getType(){
        return 38000;
    }

    //-----------------------------
    private void initInfoCommandList(){
        // The list is rebuilt from scratch on each call, so settings changes replace the old
        // commands.
        infoCommandList.clear();
        // for server type other than 0 each button item is processed
        if (io.serverType!=0) {
            // get(0) is valid because setSettings never leaves buttonsList empty.
            ClassButtonGroupActionItem first =buttonsList.get(0);
            int firstServerID=first.serverID;
            ClassCommandMini c = new ClassCommandMini(first.serverID, first.pinMode, first.pin, 1, first.unitID, first.registerFormat, first.functionID);
            infoCommandList.add(c);
            for (int i=1;i<buttonsCount;i++) {
                // if not all buttons use the same serverID, live information can not be read
                if (buttonsList.get(i).serverID != firstServerID) {
                    // clear list and return no commands
                    infoCommandList.clear();
                    return;
                }
                ClassButtonGroupActionItem a =buttonsList.get(i);
                if (io.pinMode!=1011 & io.pinMode!=1010) {
                    c = new ClassCommandMini(a.serverID, a.pinMode, a.pin, 1, a.unitID, a.registerFormat, a.functionID);
                    infoCommandList.add(c);
                }
            }
        }
        else if (io.pinMode!=1011 & io.pinMode!=1010) { // otherwise only one command for the widget's pin
            ClassCommandMini c = new ClassCommandMini(io.serverID,io.pinMode,io.pin,1,io.unitID,io.registerFormat,io.functionID);
            infoCommandList.add(c);
        }
    }
    //==========================
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverId, int serverType,long time){
        // only for the widget's server
        if (serverId!=io.serverID ) return  null;

        if (widgetRefreshTime==-1000) return  null; // do not get information if refresh rate is off (-1000)
        // Example: refreshTime 500, nextRefreshTime 0, time 1000 returns the list and sets next to
        // 1500; time 1200 returns null and time 1600 returns the list. With -2000 the first call
        // returns the list, then switches to -1000, so every later call returns null.
        if (time>nextRefreshTime){
            nextRefreshTime=time+widgetRefreshTime;

            if (widgetRefreshTime==-2000) widgetRefreshTime=-1000;
            return  infoCommandList;
        }
        return  null;
    }
    //==========================
    @Override
    public boolean clearServer(int serverID, int serverIndex){
        // The widget's server link is cleared in memory and in the database. When serverIndex is 0
        // the widget is kept and false is returned; otherwise the widget is deleted and true tells
        // the caller that the view was removed.
        if (serverID==io.serverID ) {
            // edit item's serverId
            io.serverID = -1;
            controller.clearButtonServerID(io.ID);
            if (serverIndex == 0) {

                controller.clearButtonGroupServerID(io.ID);
                return false;
            }
            else{
                // otherwise delete widget
                controller.deleteButtonGroup(io.ID,buttonsList);
                onDelete();
                return true;
            }
        }
        return false;
    }
    //==========================
    @Override
    public void setViewOrder(int value, ClassDatabase mydb ){
        io.viewOrder=value;
        // The view order is persisted at once through the database passed in.
        mydb.updateButtonGroup_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public View cloneOfWidget (ClassDatabase controller,int panelID,int replaceServerID, int oldServerID){
        try {
            ClassComponentButtonGroup o = (ClassComponentButtonGroup) io.clone();
            o.panelID = panelID;

            // Server IDs are replaced only when both IDs are positive and differ. Only the
            // widget-level serverID and disableServerID are remapped, not the serverIDs stored on
            // the items.
            boolean must_replace_serverID=(replaceServerID>0) & (oldServerID>0) & (replaceServerID!=oldServerID);
            if (must_replace_serverID) {
                if (o.serverID==oldServerID) o.serverID = replaceServerID;
                if (o.disableServerID==oldServerID) o.disableServerID = replaceServerID;
            }
            ArrayList<Integer> cloneIDList = new ArrayList<>();

            for (int i=0;i<buttonsList.size();i++){
                ClassButtonGroupActionItem a= (ClassButtonGroupActionItem) buttonsList.get(i);
                // Each item is inserted again to get a new row ID; inserts that return 0 or less
                // are left out of the new ID list.
                int p = (int) controller.insertButtonGroupItem(a);
                if (p > 0) cloneIDList.add(p);
            }
            o.buttonsIDList=cloneIDList;


            // The new view is built only after the group row has been inserted, and its
            // constructor reloads the items from the database through the new ID list.
            long status = controller.insertButtonGroup(o);
            if (status > 0) {
                o.ID = (int) status;
                CustomView_buttonGroup b =new CustomView_buttonGroup (context_,o);
                return b;
            }
        } catch (CloneNotSupportedException robotEx) {return null;}
        return null;
    }

    @Override
    public int getViewOrder(){
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase db){
        try {
            // Copies the widget into another database: items are re-read from controller, inserted
            // into db to get new IDs, and the cloned group points at those IDs. A clone failure is
            // ignored and nothing is saved.
            ClassComponentButtonGroup o = (ClassComponentButtonGroup) io.clone();
            ArrayList<Integer> cloneIDList = new ArrayList<>();
            ArrayList<ClassButtonGroupActionItem> tempList =controller.getAllButtonGroupItems (io.buttonsIDList);

            for (int i=0;i<tempList.size();i++){
                ClassButtonGroupActionItem a= (ClassButtonGroupActionItem) tempList.get(i);
                int p = (int) db.insertButtonGroupItem(a);
                if (p > 0) cloneIDList.add(p);
            }
            o.buttonsIDList=cloneIDList;
            db.insertButtonGroup(o);
        } catch (CloneNotSupportedException robotEx) { }
    }

@Override
public int getServerID(){
        return io.serverID;
}

@Override
public int getDatabaseID(){
        return io.ID;
}

@Override
public void showSettingsWindow(){
    // Opens the same settings dialog as a quick tap in edit mode.
    Class_IO_settings ioClass = new Class_IO_settings(context_);
    ioClass.showDialogButtonGroup(this);
}


}
