/*
 * Shows a button-like panel widget that, on each lifePulse while enabled, reads a list of pin
 * values and sends each one to a server as a command. setSettings derives size, the initial
 * disabled state, per-item range filters and the button image from the io record, and lifePulse
 * then rechecks the disable pin before calling sendCommand once the upload interval has passed. In
 * edit mode, touches drag the widget on a grid and save its position; otherwise a press swaps the
 * button image and a release inside the bounds opens an info dialog. Clone and save copy the io
 * record through the database, loading custom button bitmaps first and recycling them afterwards.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_ubidotsUploader extends CustomView_base implements  View.OnClickListener{
    /**
     * dX and dY hold the snapped target position during a drag; x0 and y0 hold the touch point at
     * ACTION_DOWN in view coordinates.
     */
    private float dX;
    private float dY;
    private float x0, y0;
    public ClassComponentMqttUploader io;
    private float buttonValue = 0,buttonValueOld=-1;
    boolean isPushed = false;
    long lastDownButtonTime = 0;
    int downButtonDelay = 500;
    Paint paintFrame;
    boolean isDialogShown = false;
    private Context context_;
    private Paint paint;
    boolean longClickEventExecuted = false;
    int servertype = 0;
    int disableServerType = 0;
    boolean isDisabled = false;
    boolean isHidden = false;
    /**
     * disabledValueOld starts at -1 so the first pin reading (for example 0) differs from it, and
     * lifePulse then applies the background alpha at least once.
     */
    double disabledValueOld = -1, disabledValue = 0;
    double pinValueOld = 0;
    int DX = 0, DY = 0;
    ClassDatabase controller;
    /**
     * imageState is only ever 0 or 1, so an old value of -1 makes the next setWidgetBackground
     * call load an image.
     */
    int imageState = 0, imageState_old = -1;
    Resources res;
    int imgResourseID = 0;
    ArrayList<String> infoCommandListDisable = new ArrayList<>();
    ClassServer currentServer=null;
    /**
     * Starting at 0 means the first enabled lifePulse sends at once, since the current time minus
     * 0 exceeds any practical upload interval.
     */
    long lastSendTime=0;
    long startClickTime=0;
    /**
     * In edit mode, a press released within 300 ms counts as a tap rather than a drag.
     */
    private static final int MAX_CLICK_DURATION = 300;

    public CustomView_ubidotsUploader(Context context, ClassComponentMqttUploader io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.io = io_;
        this.context_ = context;
        controller = ActivityMain.controller;
        res = getResources();
        setX((float) io.x);
        setY((float) io.y);
        initPaints();
        setSettings();
    }


    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        DX = io.sizeX;
        DY = io.sizeY;
        // Sizes below 10 px are raised to 10, so sizeX 4 gives DX 10; the layout size may grow
        // further to the app minimum while DX and DY still size custom images.
        if (DX < 10) DX = 10;
        if (DY < 10) DY = 10;
        int viewDX = DX;
        int viewDY = DY;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        setLayoutParams(params_body);

        // currentServer is captured here and only read by the info dialog, so it reflects the
        // server list as of the last settings load.
        disableServerType = controller.getServerType(io.disabledServerID);
        currentServer=controller.getOneServer(io.serverID);
        initInfoCommandList();

        // No pin has been read yet, so the widget starts as if the disable pin read 0: it is
        // disabled only when disabledPinValue is 0; a negative pin mode means there is no disable
        // pin.
        if (io.disabledPinMode >= 0) {
           if(io.disabledPinValue==0)  isDisabled = true;
           else isDisabled = false;
        } else isDisabled = false;

        // The range filter is on only when min and max differ: min 0 and max 0 turns it off so
        // every value passes, while min 0 and max 100 makes sendCommand skip 150.
        for (int i = 0;i < io.variableList.size(); i++) {
            ClassComponentMqttUploaderItem item = io.variableList.get(i);
            if (item.maxValue - item.minValue == 0) item.rangeFilter = false;
            else item.rangeFilter = true;
        }

        if(io.alwaysHide==1) isHidden = true;
        else isHidden = false;
        invalidate();
        // For built-in sets, imgResourseID is the row of ClassImages.buttons used by
        // setWidgetBackground; custom buttons leave it unchanged.
        if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON)
            imgResourseID = ClassImages.getImageSetIndexFromID(io.imagesDefaultID, ClassImages.buttons);
        // Reset so the image is reloaded even when the pushed state has not changed, picking up a
        // changed image set.
        imageState_old = -1;
        setWidgetBackground();

    }

    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Released state uses column 1 and pressed state column 2 of the built-in row, or custom
     * drawable 0 or 1 from the database; the early return means alpha is also reapplied only on a
     * state change, which is why lifePulse sets it separately.
     */
    private void setWidgetBackground() {
        imageState = 0;
        if (isPushed) imageState = 1;
        if (imageState == imageState_old) return;
        if (imageState == 1) {
            Drawable drawable;
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {
                drawable = getResources().getDrawable(ClassImages.buttons[imgResourseID][2]).mutate();
            } else drawable = controller.getButtonDrawableResized(io.imagesID, DX, DY, 1);
            if (drawable != null) this.setBackground(drawable);
        } else {
            Drawable drawable;
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {
                drawable = getResources().getDrawable(ClassImages.buttons[imgResourseID][1]).mutate();
            } else drawable = controller.getButtonDrawableResized(io.imagesID, DX, DY, 0);
            this.setBackground(drawable);
        }
        // Alpha 155 dims a disabled widget; 255 is fully opaque.
        if (getBackground() != null) {
            if (isDisabled) getBackground().setAlpha(155);
            else getBackground().setAlpha(255);
        }
        imageState_old = imageState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A hidden widget draws nothing in normal use but stays visible in edit mode so it can
        // still be selected and moved.
        if (isHidden & !ActivityMain.editMode)  return;
        super.onDraw(canvas);
        if (ActivityMain.editMode) {
            // Selection is tracked by the child index in the parent layout, so the frame turns red
            // only for the view at the selected index.
            int index = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            // The right and bottom lines use width-1 and height-1 so the frame stays inside the
            // view's drawable area.
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In edit mode every event is consumed, and the scroll container is told not to intercept
        // so a drag moves the widget instead of scrolling the panel.
        if (ActivityMain.editMode) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN: {
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // On release the panel height is recalculated and the new position is written
                    // to the database, whether or not the widget moved.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateMqttUploaderViewerPosition(io.ID, this.getX(), this.getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    if(clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings dialog = new Class_IO_settings(context_);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Movement starts only after startMoveDelay has passed since the press, so a
                    // quick tap never shifts the widget.
                    if (clickDuration > startMoveDelay) {
                        // The new position is the current view position plus the finger's offset
                        // from the point where it went down.
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;

                        // snap the position to the grid
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        // The int cast truncates toward zero, so with grid 20 a raw 57 becomes 40
                        // and a raw -15 becomes 0; the left, right and top edges are then clamped
                        // to the parent.
                        if (dX < 0) dX = 0;
                        if (dX + this.getWidth() > ((View) getParent()).getWidth()) {
                            dX = (((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        }
                        if (dY < 0) dY = 0;
                        // io.x and io.y follow the drag live so later settings reloads and the
                        // save on release use the dragged position; a zero-duration animation
                        // moves the view at once.
                        io.x = (int) dX;
                        io.y = (int) dY;
                        this.animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
                }
                default:
                    break;
            }
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }
        // Outside edit mode a hidden widget ignores presses and only passes events to the base
        // class.
        if(!isHidden) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    isPushed = true;
                    buttonValue = 1.0f;
                    setWidgetBackground();
                }
                break;
                case MotionEvent.ACTION_UP:
                    double x_click = event.getX();
                    double y_click = event.getY();
                    // The dialog opens only if the finger is released inside the view's bounds, so
                    // sliding off before lifting cancels it.
                    boolean inArea = x_click > 0 & x_click < getWidth() & y_click > 0 & y_click < getHeight();
                    if (inArea) showInfoDialog();
                    isPushed = false;
                    buttonValue = 0.0f;
                    setWidgetBackground();
                    break;
            }
        }
        // With the view clickable, the base handling also dispatches to onClick.
        return super.onTouchEvent(event);
    }


    private void showInfoDialog() {
        // The string list layout is reused, but only its title, info text and back button are
        // filled in.
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_string_list_selector);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_title, TV_info;
        ListView LV_list;
        TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        TV_info = (TextView) dialog.findViewById(R.id.TV_info);


        TV_title.setText(res.getString(R.string.thingspeal_uploader));
        TV_info.setVisibility(View.VISIBLE);
        // Shows the name of the server captured in setSettings, or an error text when that lookup
        // returned null.
        if(currentServer!=null) TV_info.setText(currentServer.name);
        else         TV_info.setText(res.getString(R.string. public_server_error));

        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        ArrayList<ClassComponentMqttUploaderItem>validList=new ArrayList<>();
        for (int i = 0; i < io.variableList.size(); i++) {
            ClassComponentMqttUploaderItem item = io.variableList.get(i);
            if(item.pinMode>=0)    validList.add(item);

        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void lifePulse() {

        // The widget is disabled only while the disable pin reads exactly disabledPinValue.
        if (io.disabledPinMode >= 0) {
            disabledValue = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID, -1, 0);
            if (disabledValue == io.disabledPinValue)    isDisabled = true;
            else isDisabled = false;
        } else isDisabled = false;
        // Alpha and repaint change only when the raw disable-pin value changes, not on every
        // pulse.
        if (disabledValueOld != disabledValue) {
            disabledValueOld = disabledValue;
            if (getBackground() != null) {
                if (isDisabled) getBackground().setAlpha(155);
                else getBackground().setAlpha(255);
            }
            invalidate();
        }

        // ------------ CREATE AND SEND THE COMMANDS TO SERVER----------------------------------------------------------
        if(!isDisabled) {
            long timeNow=System.currentTimeMillis();
            // Times are in milliseconds: with an interval of 5000 and a last send at 10000, a
            // pulse at 15001 sends; while disabled the timer is not reset, so re-enabling after
            // the interval sends at once.
            if (timeNow-lastSendTime>io.upoloadTime) {
                sendCommand();
            }
        }
    }

    private void sendCommand() {
        ClassServer myServer = ActivityMain.getServerByID(io.serverID);
        // Returning here leaves lastSendTime unchanged, so the next pulse tries again.
        if (myServer == null) return;

        // The server's wait flag is forced to true for the whole batch and restored afterwards, so
        // its previous value survives the sends.
        boolean wait_temp = myServer.wait;
        myServer.wait = true;
        for (int i = 0;i < io.variableList.size(); i++) {
            ClassComponentMqttUploaderItem item = io.variableList.get(i);
            if (item.pinMode >= 0) {
                double pinValue = ActivityMain.getPinValue(item.pinMode, item.pin, item.serverID, -1, 0);
                // 1.65656e-10 marks a value that could not be read
                if (pinValue != 1.65656e-10) {
                    // Rounding happens before the change test, so with 1 decimal, 21.34 after
                    // 21.31 rounds to 21.3 both times and is skipped when uploadIfChanged is 1.
                    pinValue = PublicVoids.round(pinValue, item.decimal);
                    boolean isOK = true;
                    // An unchanged value is rejected before the range filter is checked; the range
                    // test runs only for changed values or when uploadIfChanged is off.
                    if (item.uploadIfChanged == 1 & item.lastValue == pinValue) isOK = false;
                    else {
                        if (item.rangeFilter & (pinValue > item.maxValue || pinValue < item.minValue))
                            isOK = false;
                    }
                    if (isOK) {
                        // lastValue is updated only after a send, so filtered values never reset
                        // change detection.
                        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, 200, item.variablePin, pinValue, 0, 0, 0));
                        item.lastValue = pinValue;
                    }
                }
            }
        }
        myServer.wait = wait_temp;
        // The timer restarts after every pass, even if every item was filtered out.
        lastSendTime=System.currentTimeMillis();
    }


    @Override
    public void onConnect() {
        initInfoCommandList();
    }

    @Override
    public void onDisconnect(int server_id) {
        // After a disconnect the disabled state is reset the same way as in setSettings, and the
        // button value is cleared.
        if (io.disabledPinMode >= 0) {
            if(io.disabledPinValue==0)  isDisabled = true;
            else isDisabled = false;
        } else isDisabled = false;
        buttonValue = 0.0f;
        invalidate();
    }

    @Override
    public void onDelete() {
        // The database record is removed first, then the view detaches itself, which requires a
        // RelativeLayout parent.
        controller.deleteMqttUploader(io.ID, io.imagesID);
        RelativeLayout parentRelative = (RelativeLayout) this.getParent();
        parentRelative.removeView(this);
    }

    @Override
    public int getType() {
        return 34000;
    }

    private void initInfoCommandList() {

        infoCommandListDisable.clear();
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int server_id, int serverType, long requestingWidgetID) {
        return null;
    }

    @Override
    public boolean clearServer(int server_id, int DeleteViews) {
        // Only clearing the disable-pin server affects this widget; any other server ID returns
        // false at once, and true is returned only when the view is deleted.
        if (server_id == io.disabledServerID) {
            io.disabledServerID = -1;
            controller.clearMqttUploaderServerID(io.ID);
        } else return false;
        if (DeleteViews == 0) {
            controller.clearMqttUploaderServerID(io.ID);
            return false;
        } else {
            controller.deleteMqttUploader(io.ID, io.imagesID);
            onDelete();
            return true;
        }
    }

    @Override
    public void setViewOrder(int newOrder, ClassDatabase controller) {
        io.viewOrder = newOrder;
        controller.updateMqttUploader_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int toPanelID, int serverID, int panelServerID) {
        try {
            ClassComponentMqttUploader new_io = (ClassComponentMqttUploader) io.clone();
            new_io.panelID = toPanelID;

            // Server IDs are remapped only when both are positive and different: with panel server
            // 3 and target 5, the disable server and any item on 3 move to 5, while an item on 7
            // keeps 7.
            if ((serverID != panelServerID) & (serverID > 0 & panelServerID > 0)) {
                if (new_io.disabledServerID == panelServerID) new_io.disabledServerID = serverID;
                if (new_io.variableList != null) {
                    for (int i=0;i < new_io.variableList.size();i++) {
                        ClassComponentMqttUploaderItem item = new_io.variableList.get(i);
                        if (item.serverID == panelServerID) 
                            item.serverID = serverID;
                    }
                }
            } 
            // Custom button bitmaps are loaded so the insert can store copies with the clone, then
            // recycled and cleared to free their memory.
            if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON)
                new_io.bmpList = controller.getButtonImages(io.imagesID);

            long ID=db.insertMqttUploader(new_io, null);
            
            if (new_io.bmpList != null) {
                for (int i = 0; i < new_io.bmpList.size(); i++) {
                    Bitmap bmp = new_io.bmpList.get(i);
                    if (bmp != null && !bmp.isRecycled()) bmp.recycle();
                }
                new_io.bmpList = null;
            }
            // A new view is built only when the insert returned a positive row ID, which becomes
            // the clone's ID.
            if(ID>0) {
                new_io.ID=(int)ID;
                CustomView_ubidotsUploader v = new CustomView_ubidotsUploader(context_, new_io);
                return v;
            }
            else return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }


    @Override
    public void saveToPanel(ClassDatabase db) {
        // As in cloneOfWidget, custom images are attached for the insert and released right after
        // it.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON)
            io.bmpList = controller.getButtonImages(io.imagesID);

        db.insertMqttUploader(io, null);
        if (io.bmpList != null) {
            for (int i = 0; i < io.bmpList.size(); i++) {
                Bitmap bmp = io.bmpList.get(i);
                if (bmp != null && !bmp.isRecycled()) bmp.recycle();
            }
            io.bmpList = null;
        }
    }

    @Override
    public int getServerID() {
        // The server reported for this widget is the disable-pin server, the same one clearServer
        // matches against.
        return io.disabledServerID;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        Class_IO_settings settwin = new Class_IO_settings(context_);
    }


} //end of class
