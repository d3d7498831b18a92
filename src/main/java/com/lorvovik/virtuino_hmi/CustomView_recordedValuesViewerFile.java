/*
 * A panel widget that draws a button image and, when tapped outside edit mode, starts
 * ActivityValueViewer with the configured file name and load-file flag. Settings live in the io
 * component object: setSettings places and sizes the view, sets the disabled and hidden state and
 * picks the background, and the constructor runs it. In edit mode, touches drag the widget on a
 * grid, store its position through the database controller and open the settings dialog on a short
 * tap. lifePulse reads a pin value to switch the disabled and hidden state, and onDisconnect
 * restores the defaults. Cloning and saving insert the component into a database, loading custom
 * button bitmaps only for the insert and recycling them afterwards.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Registers itself as click listener in the constructor, which keeps the view clickable; the
 * actual tap handling happens in onTouchEvent.
 */
public class CustomView_recordedValuesViewerFile extends CustomView_base implements View.OnClickListener{
    /**
     * True between ACTION_DOWN and ACTION_UP; setWidgetBackground then selects the pressed image
     * (state 1).
     */
    boolean isPushed = false;
    boolean isDialogShown=false;
    int servertype=0;
    int disableServerType = 0;
    boolean isDisabled = false;
    /**
     * A pin reading exactly equal to this value is ignored by lifePulse, so the current state is
     * kept.
     */
    double disablePinValue=-1.8384389698E08;
    double pinValueOld = 0;
    ArrayList<String> infoCommandListDisable = new ArrayList<String>();
    /**
     * Widget size from io, raised to at least 10; it is also the size requested for custom
     * drawables.
     */
    int DX=0;
    int DY=0;
    int imageState =0;
    /**
     * Starts at -1 so the first setWidgetBackground call always loads a drawable.
     */
    int imageState_old =-1;
    /**
     * Row index into ClassImages.fileViewerButtons, where column 1 holds the normal image and
     * column 2 the pressed one; only set for built-in image sets.
     */
    int imgResourseID=0;
    Resources res;
    Paint paintFrame;
    /**
     * In edit mode, a press released within this many milliseconds opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION =300;
    long startClickTime=0;

    public ClassComponentRecordedValuesViewerFile io;
    ClassDatabase controller;

    private float dX;
    private float dY;
    /**
     * Touch position inside the view at ACTION_DOWN, used as the drag offset.
     */
    private float x0;
    private float y0;
    private Context context_;
    private Paint paint;

    public CustomView_recordedValuesViewerFile(Context context, ClassComponentRecordedValuesViewerFile io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io=io_;

        context_=context;
        // The controller must be set before setSettings, which asks it for the server type and for
        // custom drawables.
        controller=ActivityMain.controller;
        res=this.getResources();
        setX(io.x);
        setY(io.y);
        initPaints();
        setSettings();

    }
    @Override
    public void setSettings() {
        setX(io.x);
        setY(io.y);
        // Example: io.sizeX of 5 gives DX 10; if ActivityMain.minViewDX is larger, the layout uses
        // that while DX stays 10 for drawable sizing.
        DX=io.sizeX;
        DY=io.sizeY;
        if(DX<10) DX=10;
        if(DY<10) DY=10;
        int viewDX=DX;
        int viewDY=DY;
        if(viewDX<ActivityMain.minViewDX) viewDX=ActivityMain.minViewDX;
        if(viewDY<ActivityMain.minViewDY) viewDY=ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body =new RelativeLayout.LayoutParams(viewDX, viewDY);
        this.setLayoutParams(params_body);

        disableServerType=controller.getServerType(io.disabledServerID);
        initInfoCommandList();

        // With a pin configured, the starting state is what a reading of 0 would give: disabled
        // when disabledState_disabled is 0, hidden when disabledState_hidden is 0. A negative pin
        // mode means never disabled or hidden.
        if(io.disabledPinMode>=0){
            if(io.disabledState_disabled==0){
                isDisabled=true;
            }else {
                isDisabled=false;
            }
            if(io.disabledState_hidden==0){
                isHidden=true;
            }else {
                isHidden=false;
            }
        }else {
            isHidden=false;
            isDisabled=false;
        }
        // Hidden widgets stay visible in edit mode so they can still be selected and moved.
        if(isHidden & !ActivityMain.editMode){
            setVisibility(INVISIBLE);
        }else {
            setVisibility(VISIBLE);
        }
        // For custom images imgResourseID is not read, because setWidgetBackground takes those
        // drawables from the controller instead.
        if(io.imagesDefaultID!=ClassSelectorButtons.CUSTOM_BUTTON) {
            imgResourseID = ClassImages.getImageSetIndexFromID(io.imagesDefaultID, ClassImages.fileViewerButtons);
        }
        // Forces setWidgetBackground to reload the drawable even though the pressed state has not
        // changed, so new image settings show up.
        imageState_old=-1;
        setWidgetBackground();


    }
    public void initPaints(){
        paintFrame=new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint=new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Returns early when the pressed state matches the last drawn one, so repeated calls during
     * one press do not reload drawables.
     */
    private void setWidgetBackground(){
        imageState =0;
        if(isPushed) imageState =1;
        if(imageState == imageState_old) return;
        if(imageState ==1) {
            Drawable btLeftUp=null;
            if(io.imagesDefaultID!=ClassSelectorButtons.CUSTOM_BUTTON) {
                // mutate() gives this drawable its own state, so the later setAlpha does not
                // affect other users of the same resource.
                btLeftUp=getResources().getDrawable(ClassImages.fileViewerButtons[imgResourseID][2]).mutate();
            }else {
                btLeftUp= controller.getButtonDrawableResized(io.imagesID, DX, DY, 1);
            }
            // The pressed image replaces the background only when one was found; otherwise the
            // previous background stays.
            if (btLeftUp != null) setBackground(btLeftUp);
        }else{
            Drawable btLeftUp=null;
            if(io.imagesDefaultID!=ClassSelectorButtons.CUSTOM_BUTTON) {
                btLeftUp=getResources().getDrawable(ClassImages.fileViewerButtons[imgResourseID][1]).mutate();
            }else {
                btLeftUp= controller.getButtonDrawableResized(io.imagesID, DX, DY, 0);
            }
            setBackground(btLeftUp);
        }
        // disabled widgets are drawn semi-transparent
        if(getBackground()!=null) {
            if (isDisabled) {
                getBackground().setAlpha(155);
            } else {
                getBackground().setAlpha(255);
            }
        }
        imageState_old = imageState;
    }
    /**
     * Changes only the transparency, for state changes that need no new drawable.
     */
    private void setWidgetBackgroundAlpha(){
        if(getBackground()!=null) {
            if (isDisabled) {
                getBackground().setAlpha(155);
            } else {
                getBackground().setAlpha(255);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(ActivityMain.editMode){
            // The red frame marks the selected widget, matched by its child index in the parent
            // RelativeLayout.
            int index = ((RelativeLayout)getParent()).indexOfChild(this);
            if(ActivityMain.selectedView == index){
                paintFrame.setColor(Color.parseColor("#FF0000"));
            }else {
                paintFrame.setColor(Color.parseColor("#FFFFFF"));
            }
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            // The right and bottom lines are drawn at width-1 and height-1 so they stay inside the
            // view.
            canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1, paintFrame);
            canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The same start time is used for the drag delay and for detecting a short
                    // tap.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) isPushed = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Moves within startMoveDelay after the press are ignored, so a plain tap does
                    // not shift the widget.
                    if (clickDuration <= CustomView_base.startMoveDelay) {
                        break;
                    }
                    // New position is the current view position plus the finger's distance from
                    // its ACTION_DOWN point.
                    dX = getX() + event.getX() - x0;
                    dY = getY() + event.getY() - y0;
                    // Snaps down to the grid: with gridSize 10, a dX of 47.8 becomes (int)4.78 =
                    // 4, then 40.
                    dX = ((int)(dX/ ActivityMain.gridSize))*ActivityMain.gridSize;
                    dY = ((int)(dY/ ActivityMain.gridSize))*ActivityMain.gridSize;
                    if (dX < 0) dX = 0;
                    if (dX + this.getWidth() > ((View) this.getParent()).getWidth())
                        dX=(((View) this.getParent()).getWidth() - this.getWidth())/ ActivityMain.gridSize* ActivityMain.gridSize;
                    // Only the top is clamped vertically; the panel height is recalculated on
                    // ACTION_UP instead.
                    if (dY < 0) dY = 0;
                    // io is updated during the drag so that later setSettings calls keep the new
                    // position.
                    io.x = (int) dX;
                    io.y = (int) dY;
                    animate().x(dX).y(dY).setDuration(0).start();

                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    // The final position is stored in the database when the finger is lifted.
                    controller.updateRecordedValuesFileViewerPosition(io.ID, getX(), getY());
                    long clickTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    if (clickTime < MAX_CLICK_DURATION) {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogRecordedValuesViewer(this);
                    }
                    break;
            }
            // Stops parent views from intercepting the following touch events, so a drag is not
            // taken over by them.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            // Disabled or hidden widgets react to no press and leave the event to the default
            // handling.
            if(isDisabled | isHidden)  return super.onTouchEvent(event);
            double x_click = event.getX();
            double y_click = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isPushed = true;
                    setWidgetBackground();
                    break;
                case MotionEvent.ACTION_UP: {
                    // The viewer opens only if the finger is lifted inside the view; lifting
                    // outside cancels the tap.
                    if ((x_click > 0) & (x_click < getWidth()) & (y_click > 0) & (y_click < getHeight())) {
                        showFileViewer();
                    }
                    isPushed = false;
                    setWidgetBackground();
                }
            }
            return super.onTouchEvent(event);
        }
    }

    private void showFileViewer(){
        Intent valueViewerIntent = new Intent(context_, ActivityValueViewer.class);
        // Each extra is added only when set: FILENAME needs a non-empty name and ENABLE_LOAD_FILE
        // needs the flag 1.
        if(io.filename.length()>0) {
            valueViewerIntent.putExtra("FILENAME", io.filename);
        }
        if(io.enableLoadFile==1) {
            valueViewerIntent.putExtra("ENABLE_LOAD_FILE",1);
        }
        context_.startActivity(valueViewerIntent);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void lifePulse() {
        if(io.disabledPinMode>=0) {
            // Readings equal to disablePinValue or to 1.65656E-10 leave the state unchanged. Any
            // other reading is compared with both state values; for example, with both set to 0, a
            // reading of 0 makes the widget disabled and hidden.
            double v=ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID, -1, 0);
            if(v == disablePinValue ){
                //ignore
            }else if(v!=1.65656E-10){
                if(v==io.disabledState_disabled){isDisabled=true;}else {isDisabled=false;}
                if(v==io.disabledState_hidden){isHidden=true;}else {isHidden=false;}
                // Only the transparency changes here; the drawable itself is not reloaded.
                setWidgetBackgroundAlpha();
                if(isHidden & !ActivityMain.editMode){
                    setVisibility(INVISIBLE);
                }else {
                    setVisibility(VISIBLE);
                }
                invalidate();
            }
        }
    }

    @Override
    public void onConnect() {
        initInfoCommandList();
    }

    @Override
    public void onDisconnect(int serverID) {
        // Resets to the same defaults as setSettings, as if the pin had read 0.
        if(io.disabledPinMode>=0){
            if(io.disabledState_disabled==0){
                isDisabled=true;
            }else {
                isDisabled=false;
            }
            if(io.disabledState_hidden==0){
                isHidden=true;
            }else {
                isHidden=false;
            }
        }else {
            isHidden=false;
            isDisabled=false;
        }
        if(isHidden & !ActivityMain.editMode){
            setVisibility(INVISIBLE);
        }else {
            setVisibility(VISIBLE);
        }
        setWidgetBackgroundAlpha();
        invalidate();
    }

    @Override
    public void onDelete() {
        // Removes the database entry and its images before detaching the view from its
        // RelativeLayout parent.
        controller.deleteRecordedValuesFileViewer(io.ID,io.imagesID);
        RelativeLayout parentRelative = (RelativeLayout) this.getParent(); // get the view parent
        parentRelative.removeView(this);
    }

    @Override
    public int getType() {
        return 31000;
    }

    private void initInfoCommandList(){
        infoCommandListDisable.clear();
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID,int mode ,long time) {
        return null;
    }

    @Override
    public boolean clearServer(int serverID, int state) {//state: 0 set server_id=-1 , 1 delete widget

        if(serverID==io.disabledServerID){
            io.disabledServerID=-1;
            controller.clearRecordedValuesFileViewerServerID(io.ID );
            if(state==0){
                controller.clearRecordedValuesFileViewerServerID(io.ID );
                return false;
            }else {
                controller.deleteRecordedValuesFileViewer(io.ID,io.imagesID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        io.viewOrder=viewOrder;
        db.updateRecordedValuesFileViewer_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db,int panelID,int newServerID,int replacedServerID){
        // Clones io into the target panel; a clone that cannot be made, or an insert that returns
        // no positive id, gives null.
        try {
            ClassComponentRecordedValuesViewerFile newIO=(ClassComponentRecordedValuesViewerFile)io.clone();
            newIO.panelID=panelID;
            // Remaps the disable server only when both ids are positive and differ: replaced 3 and
            // new 7 turn a disabledServerID of 3 into 7.
            if(newServerID  != replacedServerID & newServerID>0 & replacedServerID>0) {
                //fix serverID for cloned widgets in edit mode
                if(newIO.disabledServerID==replacedServerID) newIO.disabledServerID=newServerID;
            }
            if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
                // Custom button bitmaps are loaded only so the insert can store them, then
                // recycled and dropped.
                newIO.bmpList=controller.getButtonImages(io.imagesID);
            }
            long id = db.insertRecordedValuesFileViewer(newIO);
            if(newIO.bmpList !=null) {
                for (int i = 0; i < newIO.bmpList.size(); i++) {
                    Bitmap bmp = newIO.bmpList.get(i);
                    if (bmp != null) {
                        if (!bmp.isRecycled()) bmp.recycle();
                    }
                }
                newIO.bmpList = null;
            }
            if(id>0) {
                newIO.ID = (int) id;
                // The new view is built from the clone with its new database id.
                CustomView_recordedValuesViewerFile v = new CustomView_recordedValuesViewerFile(context_, newIO);
                return v;
            }
        } catch (CloneNotSupportedException e) {
        }

        return null;
         
    }
    @Override
    public int getViewOrder(){
        return io.viewOrder;
    }
    @Override
    public void saveToPanel(ClassDatabase db) {
        if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
            io.bmpList=controller.getButtonImages(io.imagesID);
        }
        db.insertRecordedValuesFileViewer(io );
        if(io.bmpList !=null) {
            for (int i = 0; i < io.bmpList.size(); i++) {
                Bitmap bmp = io.bmpList.get(i);
                if (bmp != null) {
                    if (!bmp.isRecycled()) bmp.recycle();
                }
            }
            io.bmpList = null;
        }
    }
    @Override
    public int getServerID(){
            // The disable pin's server is the only server this widget reports.
            return io.disabledServerID;
    }
    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        // Opens the same dialog as a short tap in edit mode.
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogRecordedValuesViewer(this);
    }

}
