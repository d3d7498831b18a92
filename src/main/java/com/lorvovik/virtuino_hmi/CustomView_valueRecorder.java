/*
 * Shows a value recorder on a panel as a button whose background image follows the recording state
 * io.recState. In edit mode, touches drag the view on a grid and save its position through
 * ClassDatabase, and a short tap opens the settings dialog. In run mode, a tap opens a dialog
 * where the user may toggle recording and change the store interval, as io.allowUser and
 * io.allowSettings permit. lifePulse polls two optional pins: one switches recording on or off,
 * and the other disables and dims the button. State lives in the shared io object and is written
 * back to the database on every change.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_valueRecorder extends CustomView_base implements View.OnClickListener {
    public ClassComponentValueRecorder io;
    /**
     * Touch point inside the view at ACTION_DOWN; subtracting it while dragging keeps the finger
     * at the same offset from the view's corner.
     */
    private float x0, y0;                       // widget coordinates when is selected (used for move)
    private float dX, dY;                      // widget new coordinates (used for move)
    /**
     * In milliseconds; in edit mode a touch released sooner than this counts as a tap and opens
     * the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime=0;                        // used ro find if button is clicked or pushed for long time
    /**
     * Clamped to at least 10 pixels in setSettings and used to size custom button images, while
     * the layout size may be larger.
     */
    private int DX, DY;                         // size of the button
    private Context context_;
    private Paint paint;
    Paint paintFrame;
    ClassDatabase controller;
    Resources res;
    boolean isPushed=false;
    /**
     * Last recState whose background was applied; -2 matches no state, so the next
     * setWidgetBackground call always reloads the image.
     */
    int buttonStateOld=-2;
    /**
     * Set by lifePulse from the button-disable pin; while true, run-mode touches do nothing and
     * the background alpha is 155.
     */
    boolean isButtonDisabled=false;
    /**
     * Previous readings of the two pins, so lifePulse acts only on changes; the first reading
     * counts as a change unless it happens to equal these start values.
     */
    double disabledRecValueOld=-1.45634;
    double disabledButtonValueOld=-1.23435;
    /**
     * Row in ClassImages.valueRecorderButtons for built-in images: column 1 is drawn when not
     * recording, column 2 while recording.
     */
    int imgResourseID=0;

    //---------------------------------------------------------------------------------
    public CustomView_valueRecorder(Context context, ClassComponentValueRecorder io_) {    // constructor
        super(context);
        // Clickable with a listener, but onClick is empty; all handling happens in onTouchEvent.
        super.setClickable(true);
        this.setOnClickListener(this);
        io=io_;
        context_=context;
        // Each view owns its own database helper, used for position, state and settings updates.
        controller=new ClassDatabase(context_);
        res=this.getResources();
        this.setX(io.x);
        this.setY(io.y);
        initPaints();
        // Runs last because it sizes the layout and applies the background from the io fields set
        // above.
        setSettings();
    }
    //---------------------------------------------------------------------------------
    public void setSettings(){
        this.setX(io.x);
        this.setY(io.y);
        // Example: io.sizeX of 4 gives DX 10, so images are never resized below 10 pixels.
        DX = io.sizeX;       if (DX<10)DX=10;
        DY = io.sizeY;       if (DY<10)DY=10;
        int viewDX=DX;
        int viewDY=DY;
        // The layout grows to at least minViewDX by minViewDY; e.g. DX 40 with a minimum of 60
        // gives a 60-pixel-wide view, while custom images are still resized to 40.
        if(viewDX<ActivityMain.minViewDX)viewDX=ActivityMain.minViewDX;
        if(viewDY<ActivityMain.minViewDY)viewDY=ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        this.setLayoutParams(params_body);
        // Clears the flag only when no disable pin is configured; otherwise it keeps its value
        // until lifePulse changes it.
        if(io.buttonDisabledPinMode<0)isButtonDisabled=false;

        // Custom buttons take their images from the database by io.imagesID instead of from this
        // table.
        if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON){
            imgResourseID=ClassImages.getImageSetIndexFromID(io.imagesDefaultID,ClassImages.valueRecorderButtons);
        }

        // Forces setWidgetBackground to reload, so changed sizes or image sets take effect even
        // when recState is unchanged.
        buttonStateOld=-2;
        setWidgetBackground();
    }
    //---------------------------------------------------------------------------------
    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paint = new Paint();
        paint.setAntiAlias(true);
    }
    //---------------------------------------------------------------------------------
    private void setWidgetBackground() {
        // Returns early when the state has not changed since the last call, so repeated calls from
        // lifePulse or the dialog do not reload drawables.
        if(io.recState==buttonStateOld)return;
        Drawable drawable;
        if(io.recState==1){
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON){
                // mutate() gives this view its own drawable state, so the alpha changes below do
                // not affect other views that use the same resource.
                drawable = getResources().getDrawable(ClassImages.valueRecorderButtons[imgResourseID][2]).mutate();
            }
            else   drawable = controller.getButtonDrawableResized(io.imagesID, DX, DY,1);
            if (drawable!=null)this.setBackground(drawable);
        }
        else{
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON){
                drawable = getResources().getDrawable(ClassImages.valueRecorderButtons[imgResourseID][1]).mutate();
            }
            else   drawable = controller.getButtonDrawableResized(io.imagesID, DX, DY,0);
            this.setBackground(drawable);
        }
        // Alpha rule shared with setWidgetAlpha: disabled 155 takes precedence, then pushed 180,
        // otherwise fully opaque 255.
        if(this.getBackground()!=null ) {
            if(isButtonDisabled)this.getBackground().setAlpha(155);
            else {
                if(isPushed)this.getBackground().setAlpha(180);
                else         this.getBackground().setAlpha(255);
            }
        }

        buttonStateOld=io.recState;
    }

    //---------------------------------------------------------------------------------
    private void setWidgetAlpha(){
        // Applies the same alpha rule as setWidgetBackground without reloading the image, for
        // press and disable changes.
        if(this.getBackground()==null)return;
        if(isButtonDisabled)this.getBackground().setAlpha(155);
        else {
            if(isPushed)this.getBackground().setAlpha(180);
            else         this.getBackground().setAlpha(255);
        }
    }
    //---------------------------------------------------------------------------------
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ActivityMain.editMode ) {
            // The view's position in its parent is compared with ActivityMain.selectedView; this
            // assumes the parent is a RelativeLayout.
            int index = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if(ActivityMain.selectedView==index)paintFrame.setColor(Color.parseColor("#FF0000"));    // RED color
            else                                paintFrame.setColor(Color.parseColor("#FFFFFF"));    // WHITE color
            // Four edges are drawn; the right and bottom lines sit at width-1 and height-1 so they
            // fall inside the view's bounds.
            canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
        }
    }
    //---------------------------------------------------------------------------------

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {        // touch event on button
        if(ActivityMain.editMode) {                         // if is on Edit Mode
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:               // touch in
                    // This start time serves both the move delay in ACTION_MOVE and the tap test
                    // in ACTION_UP.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if(!isPushed) {
                        isPushed=true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    // Touching a widget in edit mode always makes it the selected one, so its
                    // frame turns red on the next draw.
                    ActivityMain.setSelectedView(this);

                    break;
                case MotionEvent.ACTION_MOVE:               // move button if can
                {
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // The view moves only after the touch has lasted longer than startMoveDelay,
                    // so a quick tap does not shift it.
                    if (clickDuration > startMoveDelay) {
                        // New left edge = current X + (finger X - x0); e.g. getX 100, event X 30,
                        // x0 10 gives 120.
                        dX = this.getX() + event.getX() - x0;       // calculate new xPos in floats
                        dY = this.getY() + event.getY() - y0;       // calculate new yPos in floats

                        // Snaps down to the grid: with gridSize 20, 127 becomes 120; small
                        // negatives truncate toward zero, and larger ones are clamped to 0 below.
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;  // new xPos in int
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;  // new yPos in int
                        if (dX < 0) dX = 0;
                        // Past the parent's right edge, X becomes the largest grid multiple that
                        // keeps the whole view inside the parent.
                        if (dX + this.getWidth() > ((View) this.getParent()).getWidth())
                            dX = (((((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize);
                        if (dY < 0) dY = 0;
                        io.x = (int)dX;                                         // keep new view coordinates in database object
                        io.y = (int)dY;
                        // Zero duration moves the view at once, so it follows the finger.
                        this.animate().x(dX).y(dY).setDuration(0).start();   // move view in new coordinates
                    }
                }
                    break;
                case MotionEvent.ACTION_UP: {               // unpress - finger move up
                    ActivityMain.reCalculatePanelHeight(-1);
                    // The position is saved on every release, including taps where the view did
                    // not move.
                    controller.updateValueRecorderPosition(io.ID,this.getX(), this.getY());    // Save new position in database
                    long clickduration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    // A release within 300 ms of the press is treated as a tap and opens the
                    // settings dialog, even after a drag.
                    if (clickduration < MAX_CLICK_DURATION) {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);        // Open Button settings
                        ioClass.showDialogValueRecorder(this);
                    }
                    break;
                }
                default:
                    break;
            }

            // Stops the parent and its ancestors from taking over this gesture, so drags are not
            // stolen by scrolling containers.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        else if(!isButtonDisabled){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:               // touch in
                    isPushed = true;
                    // Dims to alpha 180 while the finger is down, unless the button is disabled.
                    setWidgetAlpha();
                    break;

                case MotionEvent.ACTION_UP: {               // unpress - finger move up
                    double x_click = event.getX();
                    double y_click = event.getY();
                    // Only a release strictly inside the view opens the dialog; sliding off before
                    // lifting the finger cancels the tap.
                    boolean clickedIn = (x_click > 0) & (x_click < this.getWidth()) & (y_click > 0) & (y_click < this.getHeight());
                    if (clickedIn){
                        showInfoDialog();
                    }
                    isPushed = false;
                    setWidgetAlpha();
                }
                break;
                default:
                    break;
            }
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        // A disabled button in run mode still consumes the touch but does nothing.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }
    //---------------------------------------------------------------------------------
    private void showInfoDialog() {
        Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Builds the user dialog from the layout each time, filled from the current io fields.
        dialog.setContentView(R.layout.dialog_settings_recorder_user);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TextView TV_chartDescription = dialog.findViewById(R.id.TV_chartDescription);
        TextView TV_filename = dialog.findViewById(R.id.TV_filename);
        TextView TV_folder = dialog.findViewById(R.id.TV_folder);
        CheckBox CB_rec = dialog.findViewById(R.id.CB_rec);
        EditText ET_stored_time = dialog.findViewById(R.id.ET_stored_time1);
        ImageView ok = dialog.findViewById(R.id.IV_OK);

        TV_chartDescription.setText(io.description);
        TV_filename.setText(io.filename);
        TV_folder.setText(ActivityMain.charts_folder);

        if (io.recState == 1) CB_rec.setChecked(true);
        else                  CB_rec.setChecked(false);
        // storeInterval is kept in milliseconds and shown here divided by 1000, as seconds.
        ET_stored_time.setText(ActivityMain.doubleToString(io.storeInterval / 1000));

        // With allowUser 0 the recording checkbox is read-only; with allowSettings 0 the interval
        // field is read-only.
        if (io.allowUser == 0) CB_rec.setEnabled(false);
        if (io.allowSettings == 0) ET_stored_time.setEnabled(false);

        // When neither is allowed there is nothing to save, so OK is hidden and only the back
        // button closes the dialog.
        if (((io.allowUser == 0) & (io.allowSettings == 0))) ok.setVisibility(View.INVISIBLE);

        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recording state is written to the database and the background refreshed only
                // when the checkbox differs from io.recState.
                if (io.allowUser == 1) {
                    int newRecState=0;
                    if(CB_rec.isChecked())newRecState=1;
                    if (newRecState!=io.recState) {
                        io.recState = newRecState;
                        controller.updateValueRecorderRecState(io.ID, io.recState);
                        setWidgetBackground();
                    }
                }
                if (io.allowSettings == 1) {                        // allow edit settings
                    // Seconds are converted back to milliseconds, with 0 as the second argument of
                    // getDoubleFromEditText; e.g. 2.5 becomes 2500.
                    long t = (long) (PublicVoids.getDoubleFromEditText(ET_stored_time, 0) * 1000);
                    io.storeInterval = t;
                    controller.updateValueRecorderSettings(io.ID, io.storeInterval);
                }
                dialog.dismiss();
            }
        });

        final ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    //---------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
    }
    //---------------------------------------------------------------------------------
    @Override
    public void lifePulse() {
        // A negative pin mode means no recording-control pin is configured.
        if(io.disabledPinMode>=0){
            double v1= ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID, -1,0);
            // Acts only when the reading changes. Example with disabledValue 1 and readings 0, 1,
            // 2: 0 does nothing, 1 starts recording, and 2 stops it because the previous reading
            // was 1.
            if (v1!=disabledRecValueOld){
                // A reading equal to 1.65656e-10 skips the state decision but is still stored as
                // the previous value below.
                if(v1!=1.65656e-10) {
                    if (v1 == io.disabledValue) {
                        io.recState = 1;
                        controller.updateValueRecorderRecState(io.ID, io.recState);
                        setWidgetBackground();
                    } else if (disabledRecValueOld == io.disabledValue) {
                        io.recState = 0;
                        controller.updateValueRecorderRecState(io.ID, io.recState);
                        setWidgetBackground();
                    }
                }
                disabledRecValueOld=v1;
            }
        }

        // Same change-driven pattern as above, but it toggles isButtonDisabled and the alpha
        // instead of the recording state.
        if(io.buttonDisabledPinMode>=0) {
            double v2 = ActivityMain.getPinValue(io.buttonDisabledPinMode, io.buttonDisabledPin, io.buttonDisabledServerID, -1,0);
            if (v2!=disabledButtonValueOld){
                if(v2!=1.65656e-10) {
                    if (v2 == io.buttonDisabledValue) {
                        isButtonDisabled = true;
                        setWidgetAlpha();
                    } else if (disabledButtonValueOld == io.buttonDisabledValue) {
                        isButtonDisabled = false;
                        setWidgetAlpha();
                    }
                }
                disabledButtonValueOld=v2;
            }
        }

    }
    //---------------------------------------------------------------------------------
    @Override
    public void onDisconnect(int serverID) {
        // Only a redraw is requested; the recording state is left unchanged.
        invalidate();
    }

    //---------------------------------------------------------------------------------
    @Override
    public void onDelete() {
        // Deletes the database row by io.ID, then removes the view from its RelativeLayout parent.
        controller = new ClassDatabase(context_);               // delete value recorder from database
        controller.deleteValueRecorder(io.ID);
        RelativeLayout parentRelative = (RelativeLayout) this.getParent();
        parentRelative.removeView(this);
    }
    //---------------------------------------------------------------------------------
    @Override
    public int getType() {return 41000;}
    //---------------------------------------------------------------------------------
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long time) {return null;}
    //---------------------------------------------------------------------------------
    @Override
    public boolean clearServer(int serverID, int state) {
        // Only the recording-control server is matched. State 0 keeps the widget with that server
        // cleared and returns false; any other state deletes the widget and returns true.
        if (serverID == io.disabledServerID) {
            io.disabledServerID = -1;
            controller = new ClassDatabase(context_);
            controller.clearValueRecorderServerID(io.ID);
            if (state == 0) {
                controller.clearValueRecorderServerID(io.ID);
                return false;
            } else {
                controller.deleteValueRecorder(io.ID);
                onDelete();
                return true;
            }
        }
        return false;
    }
    //---------------------------------------------------------------------------------
    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        // Keeps the in-memory order and the stored order in step.
        io.viewOrder = viewOrder;
        db.updateValueRecorder_viewOrder(io.ID, io.viewOrder);
    }
    //------------------------------------------------------------------------------------------
    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID, int replacedServerID) {
        // Stays null, so the method returns null, if cloning throws or the database insert does
        // not return a positive id.
        CustomView_valueRecorder v = null;
        try {
            ClassComponentValueRecorder newIO = (ClassComponentValueRecorder) io.clone();             // clone of io to create a copy of widget
            newIO.panelID = panelID;
            // Servers are remapped only when both ids are positive and different; e.g. with
            // replaced 3 and new 5, each of the three server fields equal to 3 becomes 5.
            boolean changeServers=(newServerID != replacedServerID) & (newServerID>0) & (replacedServerID>0);
            if (changeServers) {
                if (newIO.serverID == replacedServerID) newIO.serverID = newServerID;
                if (newIO.disabledServerID == replacedServerID) newIO.disabledServerID = newServerID;
                if (newIO.buttonDisabledServerID == replacedServerID)newIO.buttonDisabledServerID=newServerID;
            }
            // For a custom button the image bitmaps are loaded into the copy, so the new database
            // row carries its own images.
            if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) newIO.bmpList = controller.getButtonImages(io.imagesID);   // get bitmap of custom button
            long id = db.insertValueRecorder(newIO);                                       // insert new value recorder to database
            if (id > 0) {
                newIO.ID = (int) id;
                // The new view is built from the copy with its fresh database ID, so later updates
                // go to the new row and not to the original.
                v = new CustomView_valueRecorder(context_, newIO);    // create clone of view
            }
        } catch (CloneNotSupportedException e) {
        }
        return v;                                                                // return clone of view
    }
    //------------------------------------------------------------------------------------------------------
    @Override
    public int getViewOrder() {return io.viewOrder;}
    //------------------------------------------------------------------------------------------------------
    @Override
    public void saveToPanel(ClassDatabase db) {
        // Inserts io itself with its current fields; for custom buttons the bitmaps are loaded
        // first so they are stored too.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON)io.bmpList = controller.getButtonImages(io.imagesID);   // get bitmap for custom button
        db.insertValueRecorder(io);                                                 // insert new value recorder to database
    }
    //------------------------------------------------------------------------------------------------------
    @Override
    public int getServerID() {
        // Returns the recorder's main server, the same value as getRecorderServerID.
        return io.serverID;
    }

    //------------------------------------------------------------------------------------------------------
    public int getRecorderServerID() {
        return io.serverID;
    }

    //------------------------------------------------------------------------------------------------------
    @Override
    public int getDatabaseID() {
        // The database row ID that all the update and delete calls in this class use.
        return io.ID;
    }
    //---------------------------------------------------------------------------------
    @Override
    public void showSettingsWindow() {
        // Opens the same settings dialog as a short tap in edit mode.
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogValueRecorder(this);
    }


}
