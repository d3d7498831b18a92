/*
 * A panel button that writes a value to a server pin when touched and mirrors that pin's value
 * back into its on/off image. It has two touch modes, chosen by ActivityMain.editMode. In edit
 * mode a touch selects the widget, a drag moves it on the grid and a short tap opens its settings.
 * Otherwise, touches toggle or press the button according to io.type and call sendCommand.
 * lifePulse reads the pin through ActivityMain.getPinValue, and getInfoCommandList hands out the
 * read command at the rate set by io.refreshTime. ON_OFF, isPushed and pushIsActive are shared by
 * the touch handler, the delayed release runnable and lifePulse; setWidgetBackground derives the
 * image from them.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_digital_output extends CustomView_base implements View.OnClickListener {
    private static final int MAX_CLICK_DURATION = 300;
    private Paint paint;
    Paint paintFrame;
    private float dX, dY, x0, y0;
    int DX = 0, DY = 0;
    public ClassComponentDigitalOutput io;
    /**
     * Logical button state: 1 means the ON value (or ON bit state) is sent or was read back, 0
     * means OFF.
     */
    private int ON_OFF = 0;
    /**
     * Last pin value seen by lifePulse; an unchanged reading skips all work, so overwriting it
     * forces a refresh.
     */
    private double digitalIO_state_old = 0;
    private Context context_;
    boolean isPushed = false;
    long lastDownButtonTime = 0;
    /**
     * True while a timed push of a type 1 button is waiting for pushButtonUP; new presses are
     * ignored meanwhile.
     */
    boolean pushIsActive = false;
    ClassDatabase controller;
    boolean drawFrame = false;
    Resources res;
    int servertype = 0;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * For a refresh of 1000 ms, getInfoCommandList returns the command at most once every 1000 ms
     * of the caller's time.
     */
    long widgetRefreshTime = 0;// refresh interval in millis; -2000 refresh once, -1000 stopped
    long nextRefreshTime = 0;
    /**
     * imageState_old starts at -1 so the first setWidgetBackground call always loads a drawable.
     */
    int imageState = 0, imageState_old = -1;
    int imgResourseID = 0;
    public CustomView_digital_output(Context context, ClassComponentDigitalOutput ioComponent) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = ioComponent;
        context_ = context;
        res = getResources();
        controller = ActivityMain.controller;
        setX((float) io.x);
        setY((float) io.y);
        setSettings();
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        servertype = controller.getServerType(io.serverID);
        DX = io.sizeX;
        DY = io.sizeY;
        if (DX < 10) DX = 10;
        if (DY < 10) DY = 10;
        int viewDX = DX;
        int viewDY = DY;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX,viewDY);
        setLayoutParams(params_body);
        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY) drawFrame = true;
        else drawFrame = false;
        initPaints();

        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        imgResourseID = ClassImages.getImageSetIndexFromID(io.colorSet, ClassImages.buttons);
        // Resetting to -1 makes setWidgetBackground reload the image even if the state is
        // unchanged, which is needed when colorSet has just changed.
        imageState_old=-1;
        setWidgetBackground();
    }

    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private void setWidgetBackground(){
        // Pressed image when the finger is down or a timed push runs, or when a toggle button
        // (type 0) is ON; the other types show released once the finger lifts.
        imageState=0;
        if (isPushed || pushIsActive){
            imageState=1;
        }else if (((io.type==0) & (ON_OFF==1))){
            imageState=1;
        }
        // Skipping an unchanged state avoids reloading the drawable on every lifePulse.
        if (imageState==imageState_old)return;
        if (imageState==1) {
            // Column 2 of the image set is the pressed picture, column 1 the released one.
            Drawable drawable=getResources().getDrawable(ClassImages.buttons[imgResourseID][2].intValue());
            if(drawable!=null)setBackground(drawable);
        }else{
            Drawable drawable=getResources().getDrawable(ClassImages.buttons[imgResourseID][1].intValue());
            setBackground(drawable);
        }
        imageState_old=imageState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A widget with no assigned server gets the noServerBitmap drawn at its top-left corner.
        if(io.serverID<1){
            canvas.drawBitmap(ActivityMain.noServerBitmap,0,0, paint);
        }
        if (ActivityMain.editMode) {
            // Selection is tracked as the child index in the parent layout, so the frame turns red
            // only for the view at ActivityMain.selectedView.
            int index = ((RelativeLayout) getParent()).indexOfChild(this);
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
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are ignored until startMoveDelay has passed since the press, so a
                    // quick tap does not shift the widget.
                    if ((Calendar.getInstance().getTimeInMillis() - startClickTime) <= (CustomView_base.startMoveDelay)) break ;

                    dX = getX() + event.getX() - x0;
                    dY = getY() + event.getY() - y0;

                    // Snap to grid
                    dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                    dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;

                    // Keep the widget inside the parent container
                    if (dX < 0) {
                        dX = 0;
                    }
                    if (dX + getWidth() > ((View) getParent()).getWidth()) {
                        // Clamps against the right edge on a grid step: parent 510, width 120
                        // gives (390/20)*20 = 380. The top and left edges are clamped to 0; the
                        // bottom is not limited here.
                        dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                    }

                    if (dY < 0) {
                        dY = 0;
                    }

                    io.x = dX;
                    io.y = dY;
                    animate().x(dX).y(dY).setDuration(0).start();
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, the panel height is recalculated and the final position saved. A
                    // press shorter than MAX_CLICK_DURATION counts as a tap and opens the settings
                    // dialog.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateDigitalOutputPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogDigitalOutput_setting(this, io.type);

                    }
                    break;
            }
            // Stops the parent from intercepting the rest of this gesture, so drags and presses
            // stay with the button.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Consumes the touch without changing state or sending anything.
                if (pushIsActive) break;// there is a push active.Dont allow user to push the button again;
                isPushed = true;
                switch (io.type) {
                    case 0:
                        if (ON_OFF == 0) ON_OFF = 1;
                        else ON_OFF = 0;
                        // A toggle flips ON_OFF on each press and clears isPushed at once, so its
                        // image follows ON_OFF rather than the finger.
                        isPushed = false;
                        break;
                    case 1:
                        ON_OFF = 1;
                        // A momentary button with pushDelay holds ON for that many seconds, e.g.
                        // 1.5 gives a 1500 ms post, and its own release is ignored until
                        // pushButtonUP runs.
                        if (io.pushDelay > 0) {
                            pushIsActive = true;
                            Handler h = new Handler();
                            h.postDelayed(pushButtonUP, (int) (io.pushDelay * 1000));
                        }
                        break;
                    case 3://the button sends 0
                        ON_OFF = 0;
                        break;
                    case 2://the button sends 1
                        ON_OFF = 1;
                        break;
                }
                setWidgetBackground();
                sendCommand();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                isPushed = false;
                setWidgetBackground();
                // Only a type 1 button without a running timed push sends OFF on release; types 2
                // and 3 send once on press.
                if ((io.type == 1) & !pushIsActive) {
                    ON_OFF = 0;
                    sendCommand();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isPushed) {

                }
                break;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private void sendCommand() {
        double valueToSend = 0;
        // In bit mode, the current pin value is read and only selectedBit is rewritten: ON writes
        // bitStateOnValue and OFF writes its opposite, so the other bits go back to the server as
        // they were last read.
        if (io.valueType == 1) {
            long value = (long) ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
            if (ON_OFF == 1) valueToSend = PublicVoids.setBit(value, io.selectedBit, io.bitStateOnValue);
            else{
                if (io.bitStateOnValue == 0) valueToSend = PublicVoids.setBit(value, io.selectedBit, 1);
                else valueToSend = PublicVoids.setBit(value, io.selectedBit, 0);
            }
        } else {
            if (ON_OFF == 1) valueToSend = io.valueON;
            else valueToSend = io.valueOFF;
        }
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, valueToSend, io.unitID,io.registerFormat, io.functionID));
    }

    @Override
    public void lifePulse() {
       // Server readings are not applied while the finger is down, so a poll cannot flip the image
       // mid-press.
       if (isPushed) return;
        double currentState = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        if (currentState == digitalIO_state_old) return;
        digitalIO_state_old = currentState;
        // Returns early for this exact reading after storing it, so the same reading is skipped on
        // the next pulse too.
        if (currentState == 1.65656e-10) return;
        if (io.valueType == 1) {
            long state=0;
            // In bit mode, ON means the selected bit equals bitStateOnValue, whatever the other
            // bits hold.
            state = (long) PublicVoids.getBit((long) currentState, io.selectedBit);
            if (state == io.bitStateOnValue) ON_OFF = 1;
            else ON_OFF = 0;
            setWidgetBackground();
            invalidate();
            return;
        }
        // With valueON 1, valueOFF 0 and a reading of 2, mode 0 shows ON (anything but valueOFF),
        // while mode 1 shows OFF (only valueON counts).
        if (io.switchMode == 0) {
            if (currentState != io.valueOFF) ON_OFF = 1;
            else ON_OFF = 0;
        } else if (io.switchMode == 1) {
            if (currentState != io.valueON) ON_OFF = 0;
            else ON_OFF = 1;
        }
        setWidgetBackground();
        invalidate();
    }

    public Runnable pushButtonUP = new Runnable() {
        @Override
        public void run() {
            pushIsActive = false;
            // If the finger is still down when the delay ends, ON stays and the later ACTION_UP
            // sends OFF, because pushIsActive is now false.
            if (isPushed) return;//user lefts button pushed
            ON_OFF = 0;
            setWidgetBackground();
            sendCommand();
            invalidate();
        }
    };

    @Override
    public void onConnect() {
        // forces the next lifePulse to update the state
        digitalIO_state_old = 3.4343e-06;
        // Resets the schedule so the read command is offered on the first getInfoCommandList call
        // after connecting.
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;
    }

    @Override
    public void onDisconnect(int serverID) {
        // A serverID of 0 applies the disconnect to every widget; otherwise only widgets on that
        // server show OFF.
        if ((serverID == 0) || (serverID == io.serverID)) {
            ON_OFF = 0;
            setWidgetBackground();
        }
    }

    @Override
    public void onDelete() {
        controller.deleteDigitalOutput(io.ID);
        RelativeLayout parentRelative = (RelativeLayout) getParent();
        parentRelative.removeView(this);

    }

    @Override
    public int getType() {
        return 2000;
    }

    private void initInfoCommandList() {
        infoCommandList.clear();
        // Pin modes 1010 and 1011 get no read command, so getInfoCommandList returns null for them
        // and lifePulse only sees values from elsewhere.
        if ((io.pinMode == 1010) || (io.pinMode == 1011)) {
            return;
        } else {
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID,io.registerFormat, io.functionID));
        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long time) {
        if (serverID != io.serverID) return null;
        if (infoCommandList.size() == 0) return null;
        if (widgetRefreshTime == -1000) return null;
        // Example: refresh 1000, time 5000, nextRefreshTime 0 returns the list and sets next to
        // 6000; a call at 5500 returns null.
        if (time > nextRefreshTime) {
            nextRefreshTime = time + widgetRefreshTime;
        } else return null;
        // A one-shot refresh (-2000) is served once and then switched to the stopped value, so
        // later calls return null until onConnect or setSettings reloads it.
        if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
        return infoCommandList;
    }

    @Override
    public boolean clearServer(int serverID, int style) {
        //ClearMode 0 clear serverID
        //ClearMode >0 delete the digitalIO
        if (serverID == io.serverID) {
            // The serverID is cleared in memory and in the database either way; only a nonzero
            // style also deletes the widget and its record.
            io.serverID = -1;
            controller.clearDigitalOutputServerID(io.ID);
            if (style == 0) {
                controller.clearDigitalOutputServerID(io.ID);
                return false;
            } else {//delete IO
                controller.deleteDigitalOutput(io.ID);
                onDelete();
                return true;
            }
        } else return false;

    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        try {
            // A clone is inserted so the given controller stores its own record rather than the
            // live io object.
            ClassComponentDigitalOutput io2 = (ClassComponentDigitalOutput) io.clone();
            controller.insertDigitalOutputComponent(io2);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View cloneOfWidget(ClassDatabase controller, int id_panel, int newServerID, int oldServerID) {
        CustomView_digital_output newView = null;
        ClassComponentDigitalOutput io2 = null;
        try {
            io2 = (ClassComponentDigitalOutput) io.clone();
            io2.panelID = id_panel;
            // The server is remapped only when both IDs are positive and different and the clone
            // used the old server; otherwise it keeps its serverID.
            if((newServerID > 0) & (oldServerID > 0) & (newServerID != oldServerID))
         {
                if (io2.serverID == oldServerID) io2.serverID = newServerID;
            }
            long newID = (long) controller.insertDigitalOutputComponent(io2);
            // Returns null when the insert gives no positive ID or cloning fails, and the new view
            // gets the database-assigned ID.
            if (newID > 0) {
                io2.ID = (int) newID;
                newView = new CustomView_digital_output(context_, io2);
            }
        } catch (CloneNotSupportedException e) {
            io2 = null;
        }
        return newView;
    }
    @Override
    public void setViewOrder(int viewOrder, ClassDatabase controller) {
        io.viewOrder=viewOrder;
        // The new order is written to io and persisted straight away.
        controller.updateDigitalOutputComponent_viewOrder(io.ID, io.viewOrder);
    }
    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }
    @Override
    public int getServerID(){
        return io.serverID;
    }
    @Override
    public int getDatabaseID(){
        return io.ID;
    }

    /**
     * Press time in milliseconds from the edit-mode ACTION_DOWN, used for the move delay and the
     * tap test.
     */
    long startClickTime = 0;

    @Override
    public void showSettingsWindow(){
        // Opens the same dialog as a short tap in edit mode, passing io.type so it shows the
        // options for this kind of button.
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogDigitalOutput_setting(this, io.type);
    }

}
