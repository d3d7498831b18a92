/*
 * Draws a timer-program button on a panel and lets the user build and send a weekly on/off time
 * schedule to a server pin. In edit mode, touches drag the view on a snapped grid and a short tap
 * opens its settings; in run mode, a tap inside the bounds opens the program dialog. The server's
 * schedule arrives as JSON text on the pin, which lifePulse parses into programTemp. The dialog
 * edits programTemp, and Send copies it to io.program and sends it back as JSON through
 * sendSchedule. A second pin can disable or hide the widget; setSettings, lifePulse and
 * onDisconnect each recompute those two flags and apply alpha and visibility.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Program timer button
 */
public class CustomView_progTimerButton extends CustomView_base implements View.OnClickListener {

    /**
     * Upper bound in milliseconds between ACTION_DOWN and ACTION_UP for an edit-mode touch to
     * count as a tap that opens the settings dialog; a longer press is treated as a drag.
     */
    private static final int MAX_CLICK_DURATION = 300;

    final private Context context_;

    /**
     * dX/dY hold the snapped target position during an edit-mode drag; x0/y0 hold the touch point
     * inside the view at ACTION_DOWN, so the view keeps the same offset under the finger while it
     * moves.
     */
    private float dX;
    private float dY;
    private float x0;
    private float y0;

    /**
     * Holds the widget's persisted settings (position, size, pins, servers, images, intro text,
     * password level) and its program list.
     */
    public ClassComponentProgTimerButton io;
    private Paint paint; // used to draw the no-server bitmap
    /**
     * True while a finger is down; setWidgetBackground maps it to image state 1 (pressed) or 0
     * (normal).
     */
    boolean isPushed = false;
    ClassDatabase controller;
    Resources res;

    Paint paintFrame;//used in edit mode to draw the frame of view

    Bitmap bitmap_no_server = null;
    boolean isDialogShown = false;
    int servertype = 0;
    int disabledServerType = 0;
    boolean isDisabled = false;
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    /**
     * Last disable-pin value compared against in lifePulse; a reading equal to it leaves the
     * disabled/hidden flags untouched.
     */
    double disablePinValue = -1.8384389698E08;
    /**
     * Rebuilt by initInfoCommandList; it holds either one read command for the main pin or
     * nothing, and getInfoCommandList hands out this same list object.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<ClassCommandMini>();

    /**
     * Widget size from the settings, raised to at least 10 px each way; the pressed/normal images
     * are resized to this, while the layout itself may be larger.
     */
    int DX = 0, DY = 0;
    /**
     * imageState_old starts at -1 so that the first setWidgetBackground call never matches the
     * current state and always sets a background.
     */
    int imageState = 0;
    int imageState_old = -1;
    /**
     * Row of ClassImages.timerButtons used for built-in images; column 1 is the normal image and
     * column 2 the pressed one.
     */
    int imgResourseID = 0;


    boolean isCancel = false;
    /**
     * While true, adding or editing entries shows a hint toast instead; the unlock icon clears it,
     * after a password when passwordLevel is above 0.
     */
    boolean lockProgram = true;
    /**
     * Formats the "date" field sent with the schedule, for example "Mon 2024-01-15 08:30:00" in
     * the default locale.
     */
    static SimpleDateFormat dFormat = new SimpleDateFormat("EEE yyyy-MM-dd HH:mm:ss");
    /**
     * Time of the last saved entry; a new entry starts with this time so several entries at
     * similar times can be added quickly.
     */
    int lastProgramHour = 0;
    int lastProgramMinute = 0;
    int lastProgramSecond = 0;

    /**
     * Last JSON text received on the pin; lifePulse parses again only when the text differs, and
     * showProgramDialog clears it so the next reading is parsed even if unchanged.
     */
    String programAsJson = "";

    /**
     * The view starts at the stored io.x/io.y; setSettings then sizes it, computes disabled/hidden
     * state and sets the first background.
     */
    public CustomView_progTimerButton(Context context, ClassComponentProgTimerButton io_) {
        super(context);

        // onTouchEvent consumes every event and returns true, so the widget's press, tap and drag
        // logic all run there rather than in onClick.
        super.setClickable(true);
        this.setOnClickListener(this);

        io = io_;
        context_ = context;
        res = this.getResources();
        controller = ActivityMain.controller;
        res = getResources();


        setX(io.x);
        setY(io.y);

        bitmap_no_server = ActivityMain.noServerBitmap;

        // Edit-mode frame paint, white by default; onDraw recolours it red when this view is the
        // selected one.
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        initPaints();

        // setSettings must run after initPaints and after controller is set, because it queries
        // the controller for the disable server type.
        setSettings();

        if (io.program == null) {
            new ArrayList<ClassProgTimerProgramItem>();
        }

    }

    /**
     * Sets the component's settings at the beginning or after changes
     */
    @Override
    public void setSettings() {

        // Reapplies every stored setting, so it is called both on creation and after the settings
        // dialog changes io.
        setX(io.x);
        setY(io.y);

        this.DX = io.sizeX;
        this.DY = io.sizeY;
        // Two sizes are kept: DX/DY (at least 10) drive image resizing, and viewDX/viewDY
        // additionally respect the app-wide minimum touchable size. Example: sizeX 5 with
        // minViewDX 40 gives DX 10 and a 40 px wide layout.
        if (DX < 10) DX = 10;
        if (DY < 10) DY = 10;
        int viewDX = DX;
        int viewDY = DY;

        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        setLayoutParams(params_body);

        // The info list is rebuilt here because pinMode, pin or server may have changed in the
        // settings.
        this.disabledServerType = controller.getServerType(io.disabledServerID);
        initInfoCommandList();

        // Before any pin reading arrives, the disable pin is treated as reading 0: the widget
        // starts disabled when disabledPinValue is 0 and hidden when hiddenPinValue is 0. With
        // disabledPinMode below 0 the feature is off and both flags are cleared.
        if (io.disabledPinMode >= 0) {
            if (io.disabledPinValue == 0) isDisabled = true;
            else isDisabled = false;

            if (io.hiddenPinValue == 0) isHidden = true;
            else isHidden = false;
        } else {
            isDisabled = false;
            isHidden = false;
        }
        // Hidden widgets stay visible in edit mode so they can still be selected and moved.
        if (isHidden & (!ActivityMain.editMode)) setVisibility(View.INVISIBLE);
        else
            setVisibility(View.VISIBLE);

        // For a custom button the images come from the controller by io.imagesID, so no built-in
        // row index is needed.
        if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {
            imgResourseID = ClassImages.getImageSetIndexFromID(io.imagesDefaultID, ClassImages.timerButtons);
        }
        // Resetting the previous state forces setWidgetBackground to reload the image even when
        // the pressed state did not change, which picks up a new image set or size.
        imageState_old = -1;
        setWidgetBackground();

    }

    /**
     * Initialize Objects
     */
    public void initPaints() {

        // Creates the paints used by onDraw: the edit-mode frame, and an antialiased paint for the
        // no-server bitmap.
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Set the widget background
     */
    private void setWidgetBackground() {

        // State 0 uses column 1 of the image row and state 1 uses column 2. The method returns
        // early when the state is unchanged, so here alpha for isDisabled is applied only when the
        // background changes; lifePulse and onDisconnect also apply it directly.
        imageState = 0;

        // Only the pressed flag selects the image; disabled state affects alpha, not which image
        // is shown.
        if (isPushed) imageState = 1;

        // Skipping unchanged states avoids reloading and resizing the drawable on every touch
        // event.
        if (imageState == imageState_old) return;

        // Built-in drawables are mutated before use so that setting alpha here does not change
        // other views sharing the same resource.
        if (imageState == 1) {
            Drawable drawable;
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {
                drawable = this.getResources().getDrawable(ClassImages.timerButtons[imgResourseID][2]).mutate();

            } else drawable = controller.getButtonDrawableResized(io.imagesID, DX, DY, 1);
            if (drawable != null) setBackground(drawable);
        } else {
            Drawable drawable;
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {
                drawable = this.getResources().getDrawable(ClassImages.timerButtons[imgResourseID][1]).mutate();

            } else drawable = controller.getButtonDrawableResized(io.imagesID, DX, DY, 0);
            setBackground(drawable);
        }

        // Disabled widgets are drawn at alpha 155 of 255, roughly 60% opacity.
        if (getBackground() != null) {
            if (this.isDisabled) getBackground().setAlpha(155); //Transparent
            else getBackground().setAlpha(255); //normal
        }

        // Recording the state applied lets the next call return early until the pressed state
        // changes or setSettings resets it to -1.
        imageState_old = imageState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            // A serverID below 1 means no server is assigned, so the no-server bitmap is drawn
            // over the top-left corner.
            if (io.serverID < 1) {
                if (bitmap_no_server != null)
                    canvas.drawBitmap(bitmap_no_server, 0, 0, paint);
            }

            //The next code draws a frame for the edit mode
            if (ActivityMain.editMode) {

                // The selected view is tracked by its child index in the parent layout, so the
                // frame turns red only for the child at ActivityMain.selectedView. Any exception
                // in drawing, such as a parent that is not a RelativeLayout, is caught and the
                // frame is simply not drawn.
                int index = ((RelativeLayout) this.getParent()).indexOfChild(this);
                if (ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));
                else
                    paintFrame.setColor(Color.parseColor("#FFFFFF"));

                canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
                canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Edit mode moves and configures the widget; run mode reacts only when it is neither
        // disabled nor hidden.
        if (ActivityMain.editMode) { //Edit Mode

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down time is kept so ACTION_UP can tell a tap from a drag and
                    // ACTION_MOVE can wait startMoveDelay before moving.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) isPushed = true;

                    x0 = event.getX();
                    y0 = event.getY();

                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_UP:
                    // After any edit-mode release, the position is saved to the database even if
                    // the touch was only a tap.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateProgTimerButtonPosition(io.ID, this.getX(), this.getY());

                    // Example: down at 1000 ms and up at 1200 ms gives 200 ms, below
                    // MAX_CLICK_DURATION 300, so the settings dialog opens; a 500 ms press only
                    // saves the position.
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;

                    isPushed = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogProgTimerButtonSettings(this);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves are ignored until startMoveDelay has passed since ACTION_DOWN, so a
                    // short tap with a small finger slip does not shift the widget.
                    if ((Calendar.getInstance().getTimeInMillis() - startClickTime) > startMoveDelay) {

                        // New left/top is the current position plus how far the finger moved from
                        // the down point inside the view.
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;
                        // snap to grid alignement
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;

                        // The right-edge clamp also snaps the maximum to the grid, so the widget
                        // may stop short of the edge. Example: parent 1000, width 95, grid 10
                        // gives 905/10*10 = 900.
                        if (dX < 0) dX = 0;//move only inside the parent
                        if ((dX + this.getWidth()) > ((View) this.getParent()).getWidth())
                            dX = (((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        // Only the top edge is clamped vertically; a drag may go below the current
                        // panel bottom, and ACTION_UP then recalculates the panel height.
                        if (dY < 0) dY = 0;


                        // io is updated on every move, but the database write happens only on
                        // ACTION_UP.
                        io.x = (int) dX;
                        io.y = (int) dY;

                        // A zero-duration animation repositions the view at once while keeping it
                        // on the property-animation path.
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
            }
        } else if ((!isDisabled) & (!this.isHidden)) //RUN MODE
        {
            // Down shows the pressed image; up restores it and opens the program dialog only when
            // the finger is released inside the view.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isPushed = true;
                    setWidgetBackground();
                    break;
                case MotionEvent.ACTION_UP:
                    // Coordinates are relative to the view, so a release dragged outside the
                    // widget has x or y outside 0..width or 0..height and opens nothing.
                    double x_click = event.getX();
                    double y_click = event.getY();

                    boolean clicked = ((x_click > 0) & (x_click < this.getWidth()) & (y_click > 0) & (y_click < this.getHeight()));

                    if (clicked) showProgramDialog();
                    isPushed = false;
                    setWidgetBackground();

                    break;
            }
        }
        // Stops the parent (for example a scrolling panel) from taking over the gesture, so drags
        // and presses reach this view until ACTION_UP.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private void sendSchedule() {

        // Builds {"ID":"schedule","date":...,"items":[...]} where each item has D (days), H, M, S
        // and ST (event, 0 off and 1 on); convertJsonProgramToProgram reads the same keys back.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ID", "schedule");
        Calendar calendar = Calendar.getInstance();
        // The phone's current time is sent with the schedule.
        jsonObject.addProperty("date", dFormat.format(calendar.getTimeInMillis()));
        JsonArray jArray = new JsonArray();
        for (int i = 0; i < io.program.size(); i++) {

            ClassProgTimerProgramItem item = io.program.get(i);

            JsonObject jItem = new JsonObject();

            String s = "";
            // Concatenates the seven day flags into one string. Example: days {1,0,1,0,0,0,0}
            // gives "1010000".
            for (int k = 0; k < item.days.length; k++) s += item.days[k];
            jItem.addProperty("D", s);
            jItem.addProperty("H", item.hour);
            jItem.addProperty("M", item.minute);
            jItem.addProperty("S", item.second);
            jItem.addProperty("ST", item.event);

            jArray.add(jItem);
        }
        jsonObject.add("items", jArray);

        // The whole JSON text is sent as one value to the main pin and server.
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, jsonObject.toString()));
    }

    @Override
    public void onClick(View v) {
        // Edit-mode tap handling lives in onTouchEvent; this listener takes no action in either
        // mode.
        if (ActivityMain.editMode) { // allways return in edit mode
            return;
        }
    }

    private void convertJsonProgramToProgram(String jsonProgram) {

        // Parses into a fresh list and swaps it into programTemp only when parsing finishes
        // without error, so a malformed reply leaves the current list unchanged.
        ArrayList<ClassProgTimerProgramItem> newProgram = new ArrayList<ClassProgTimerProgramItem>();
        boolean hasError = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonProgram);
            // A valid object whose ID is not "schedule" parses without error and replaces
            // programTemp with an empty list.
            if (jsonObject.getString("ID").equalsIgnoreCase("schedule")) {
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jItem = jsonArray.getJSONObject(i);

                    int hour = jItem.getInt("H");
                    int minute = jItem.getInt("M");
                    int second = jItem.getInt("S");
                    int event = jItem.getInt("ST");
                    String d = jItem.getString("D");
                    int days[] = {0, 0, 0, 0, 0, 0, 0};
                    // A day string that is not exactly 7 characters leaves all days 0. Any
                    // character other than '0' (code 48) marks that day on. Example: "0120000"
                    // gives {0,1,1,0,0,0,0}.
                    if (d.length() == 7) {
                        for (int k = 0; k < d.length(); k++) {
                            if (d.charAt(k) != 48) // not 0, => 1
                                days[k] = 1;
                        }

                    }
                    newProgram.add(new ClassProgTimerProgramItem(hour, minute, second, event, days));
                }
            }
        } catch (JSONException e) {
            hasError = true;
        }
        // A copy is stored, so later edits to programTemp do not touch newProgram.
        if (!hasError)
            programTemp = new ArrayList<ClassProgTimerProgramItem>(newProgram);
    }

    @Override
    public void lifePulse() {

        // Reads the main pin each pulse; a schedule arrives as JSON text on it.
        ClassValueUnit valueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, 0, 0);

        // Text is parsed only when it looks like a JSON object, is valid JSON and differs from the
        // last text, so repeated identical replies do not reset the list.
        if ((valueUnit.text.startsWith("{")) && PublicVoids.isJSONValid(valueUnit.text)) {
            if (!programAsJson.equals(valueUnit.text)) {
                programAsJson = valueUnit.text;
                convertJsonProgramToProgram(valueUnit.text);
                // Once a schedule has been received, info polling stops; showProgramDialog
                // requests it again through sendInfoCommand.
                enableInfoCommand = false;
                // If the dialog is open, the list is re-shown for all days and programHasUpdated
                // is set; the item OK, delete and delete-all actions check this flag and refuse
                // edits that started before the new data arrived.
                if (programDialog != null && programDialog.isShowing()) {
                    if (selectorDays != null) selectorDays.select(0);
                    programHasUpdated = true;
                }
            }
        }

        // The disable pin is read each pulse; a reading equal to either constant below leaves the
        // flags as they are.
        if (io.disabledPinMode >= 0) {
            double v = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID, -1, 0);
            if ((v != disablePinValue) && (v != 1.65656E-10)) {

                // Disabled and hidden are matched independently, so one reading can set both,
                // either or neither. Example: disabledPinValue 0 and hiddenPinValue 1 with a
                // reading of 1 gives enabled but hidden.
                if (v == io.disabledPinValue) isDisabled = true;
                else isDisabled = false;

                if (v == io.hiddenPinValue) isHidden = true;
                else isHidden = false;
                // Alpha is applied here directly because setWidgetBackground applies it only when
                // the pressed image changes.
                if (getBackground() != null) getBackground().setAlpha(isDisabled ? 155 : 255);


                if (isHidden & (!ActivityMain.editMode)) setVisibility(View.INVISIBLE);
                else
                    setVisibility(View.VISIBLE);
                invalidate();
            }
        }
    }

    @Override
    public void onConnect() {

        // Rebuilds the info list so it uses the current pin settings after a connect.
        initInfoCommandList();

        servertype = controller.getServerType(io.serverID);

        // Info polling is enabled only for server types 0 and 4; for other types the pin is not
        // polled through getInfoCommandList.
        if ((servertype == 0) || (servertype == 4))
            enableInfoCommand = true;
        else
            enableInfoCommand = false;

    }

    @Override
    public void onDisconnect(int serverID) {

        // On disconnect the widget returns to the state it has before any reading, the same rules
        // as setSettings: disabled when disabledPinValue is 0 and hidden when hiddenPinValue is 0.
        if (io.disabledPinMode >= 0) {
            if (io.disabledPinValue == 0) isDisabled = true;
            else isDisabled = false;

            if (io.hiddenPinValue == 0) isHidden = true;
            else isHidden = false;
        } else {
            isDisabled = false;
            isHidden = false;
        }
        // Alpha, visibility and redraw are applied together so the widget looks right without
        // waiting for a pulse.
        if (getBackground() != null) getBackground().setAlpha(isDisabled ? 155 : 255);
        if (isHidden & (!ActivityMain.editMode)) setVisibility(View.INVISIBLE);
        else
            setVisibility(View.VISIBLE);

        invalidate();
    }

    @Override
    public void onDelete() {

        // The database row is removed before the view, and the view is removed from its parent,
        // which must be a RelativeLayout.
        controller.deleteProgTimerButton(io.ID);
        RelativeLayout parentRelative = (RelativeLayout) this.getParent();
        parentRelative.removeView(this);
    }

    /**
     * Get the type of the view
     *
     * @return view type
     */
    @Override
    public int getType() {
        return 50000;
    }

    /**
     * Holds at most one read command for the main pin, with quantity 1 and the unit, register
     * format and function settings of io.
     */
    private void initInfoCommandList() {

        infoCommandList.clear();
        // pin modes 1010 and 1011 get no info command
        if ((io.pinMode == 1010) || (io.pinMode == 1011)) {
        } else {
            // Pin modes 1010 and 1011 leave the list empty, so getInfoCommandList returns an empty
            // list for them.
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
        }
    }

    void sendInfoCommand() {
        // Asks for one immediate read of the main pin by placing the info command straight into
        // that server's command buffer; nothing is sent when either the command or the server is
        // missing.
        ClassCommandMini cmd = ActivityMain.getInfoCommand(io.serverID, io.pinMode, io.pin);
        if (cmd != null) {
            ClassServer srv = ActivityMain.getServerByID(io.serverID);
            if (srv != null)
                srv.addCommandToBuffer(cmd);
        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long time) {

        // Returns null, meaning nothing to send, when polling is off, the request is for another
        // server or refreshing has been stopped with -1000.
        if (!this.enableInfoCommand) return null;
        if (serverID != io.serverID) return null;
        // widgetRefreshTime -1000 stops polling; -2000 allows exactly one more send and then
        // becomes -1000.
        if (widgetRefreshTime == -1000) return null;

        // Throttle: with widgetRefreshTime 0, a call at time 5000 and nextRefreshTime 0 returns
        // the list and sets nextRefreshTime to 5000, so another call at 5000 returns null and one
        // at 5001 returns the list again.
        if (time > nextRefreshTime) {
            nextRefreshTime = time + widgetRefreshTime;
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
            return infoCommandList;
        }
        return null;
    }

    @Override
    public boolean clearServer(int serverID, int state) {

        // Only reacts when the removed server is this widget's main server; a match on the disable
        // server alone is ignored.
        if (serverID == io.serverID) {
            io.serverID = -1;

            controller.clearProgTimerButtonServerID(io.ID);

            // State 0 keeps the widget without a server and returns false; any other state deletes
            // it from the database and the panel and returns true.
            if (state == 0) {
                controller.clearProgTimerButtonServerID(io.ID);
                return false;
            } else {
                controller.deleteProgTimerButton(io.ID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    //********************************************************
    //                     PROGRAM DIALOG
    //********************************************************
    Dialog programDialog = null;
    /**
     * Day selector of the open dialog; index 0 means all days and 1 to 7 the entries of
     * R.array.days. Cleared together with programDialog on dismiss.
     */
    ClassSelectorText selectorDays = null;
    /**
     * Gates getInfoCommandList; set by onConnect by server type and cleared once a schedule has
     * been parsed.
     */
    boolean enableInfoCommand = false;
    /**
     * Set when lifePulse replaces programTemp while the dialog is showing; reset when a dialog
     * action starts, and checked before a change is saved.
     */
    boolean programHasUpdated = false;
    long startClickTime = 0;
    /**
     * Working copy edited by the dialog; it becomes io.program only when Send is pressed.
     */
    ArrayList<ClassProgTimerProgramItem> programTemp = new ArrayList<ClassProgTimerProgramItem>();
    /**
     * Marks unsent local edits so Back can ask before discarding them.
     */
    boolean programHasChanged = false;

    /**
     * Shows the program in a dialog window
     */
    public void showProgramDialog() {
        // Each opening starts with no pending server update and no local changes.
        programHasUpdated = false;
        programHasChanged=false;

        int serverType = -1;
        boolean noServer = false;
        // Without a server the dialog still opens with an empty list and a "no server" hint.
        ClassServer aServer = ActivityMain.getServerByID(io.serverID);
        if (aServer == null) noServer = true;
        else serverType = aServer.type;

        // The list is emptied and the last JSON text forgotten so the program shown comes from a
        // fresh server reply; type 9 servers get no read request here.
        if (!noServer) {
            programTemp = new ArrayList<ClassProgTimerProgramItem>();
            programAsJson = "";
            if (serverType != 9) sendInfoCommand();
        } else programTemp = new ArrayList<ClassProgTimerProgramItem>();


        // The dialog is built once and reused while it exists; the dismiss listener sets
        // programDialog to null, so the next call builds it again with fresh listeners.
        if (programDialog == null) {
            programDialog = new Dialog(context_);
            // Not cancelable, so it closes only through Send, Back or dismiss in code.
            programDialog.setCancelable(false);
            programDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            programDialog.setContentView(R.layout.dialog_timer_program_button);

            final ImageView IV_add = (ImageView) programDialog.findViewById(R.id.IV_add);
            final ImageView IV_unlock = (ImageView) programDialog.findViewById(R.id.IV_unlock);
            final ImageView IV_delAll = (ImageView) programDialog.findViewById(R.id.IV_delAll);
            final RelativeLayout RL_scheduleBar = (RelativeLayout) programDialog.findViewById(R.id.RL_scheduleBar);
            final ListView LV_programList = (ListView) programDialog.findViewById(R.id.LV_list);
            final TextView TV_days = (TextView) programDialog.findViewById(R.id.TV_days);
            final TextView TV_send = (TextView) programDialog.findViewById(R.id.TV_send);
            final TextView TV_noEntries = (TextView) programDialog.findViewById(R.id.TV_noEntries);

            // The intro block is shown only when intro text is set.
            if (io.intro.length() > 0) {
                RelativeLayout RL_intro = (RelativeLayout) programDialog.findViewById(R.id.RL_intro);
                TextView TV_intro = (TextView) programDialog.findViewById(R.id.TV_intro);
                RL_intro.setVisibility(View.VISIBLE);
                TV_intro.setText(io.intro);
            }

            IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);


            // Selector labels are "all days" followed by the day names; selector index k above 0
            // filters on days[k-1].
            final String daysArray[] = res.getStringArray(R.array.days);
            ArrayList<String> daysList = new ArrayList<String>();
            daysList.add(res.getString(R.string.prog_all_days));
            for (int i = 0; i < daysArray.length; i++) {
                daysList.add(daysArray[i]);
            }

            // Each selection replaces the list adapter with one filtered for that day.
            selectorDays = new ClassSelectorText(context_, 0, TV_days, daysList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
                @Override
                public void onSelect(int index) {

                    LV_programList.setAdapter(getProgramAdapter(index));
                    if (programTemp.size() == 0) TV_noEntries.setVisibility(View.VISIBLE);
                    else TV_noEntries.setVisibility(View.INVISIBLE);
                }
            });

            // No-server wins over the empty-list hint; both reuse TV_noEntries with different
            // text.
            if (noServer) {
                TV_noEntries.setVisibility(View.VISIBLE);
                TV_noEntries.setText(res.getString(R.string.prog_no_server_connected));
            } else if (programTemp.size() == 0) {
                TV_noEntries.setVisibility(View.VISIBLE);
                TV_noEntries.setText(res.getString(R.string.prog_add_entries));
            }

            // Every newly built dialog starts locked.
            lockProgram = true;

            // The first adapter shows all days; with day 0 the adapter wraps programTemp itself.
            LV_programList.setAdapter(getProgramAdapter(0));

            LV_programList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The clicked position refers to the filtered list, so getProgramIndex maps it
                    // through the selected day to the entry's index in programTemp before editing.
                    if (lockProgram) {
                        PublicVoids.showToast(context_,res.getString(R.string.prog_unlock_intro));
                    } else showDialogProgramItem(LV_programList, ClassProgTimerProgramItem.getProgramIndex(programTemp, selectorDays.index, position), selectorDays.index, new CallbackInterface() {
                        @Override
                        public void onSelect(int index) {
                            selectorDays.select(index);
                        }
                    });
                }
            });

            // Adds an entry with index -1; after saving, the callback reselects the day the editor
            // chose and marks the program changed.
            IV_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lockProgram) {
                        PublicVoids.showToast(context_,res.getString(R.string.prog_unlock_intro));
                    } else
                        showDialogProgramItem(LV_programList, -1, selectorDays.index, new CallbackInterface() {
                            @Override
                            public void onSelect(int index) {
                                selectorDays.select(index);
                                TV_noEntries.setVisibility(View.INVISIBLE);
                                programHasChanged=true;
                            }
                        });
                }
            });

            // Unlocking needs a connected server; when passwordLevel is above 0, the schedule bar
            // appears only after ClassEnterPassword accepts the code.
            IV_unlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final ClassServer aServer = ActivityMain.getServerByID(io.serverID);
                    if (aServer == null) {
                        PublicVoids.showToast(context_, res.getString(R.string.prog_no_server_connected));
                    } else {
                        // Password unlock and plain unlock produce the same UI state: schedule bar
                        // shown, unlock icon hidden and hint removed.
                        if (io.passwordLevel > 0) {
                            ClassEnterPassword enterPassword = new ClassEnterPassword(context_, controller, io.passwordLevel, true, new ClassEnterPassword.PasswordCallbackInterface() {
                                @Override
                                public void onCorrectCode(String password) {

                                    RL_scheduleBar.setVisibility(View.VISIBLE);
                                    IV_unlock.setVisibility(View.INVISIBLE);
                                    TV_noEntries.setVisibility(View.GONE);
                                    lockProgram = false;
                                }
                            });
                            enterPassword.show();
                        } else {
                            IV_unlock.setVisibility(View.INVISIBLE);
                            RL_scheduleBar.setVisibility(View.VISIBLE);
                            TV_noEntries.setVisibility(View.GONE);
                            lockProgram = false;
                        }
                    }

                }
            });

            // Deleting everything asks for confirmation and does nothing when the list is already
            // empty.
            IV_delAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (programTemp.size() == 0) return;

                    // Reset before the question so that a server update arriving while the
                    // question is open blocks the delete.
                    programHasUpdated = false;
                    final Dialog dialog_yes_no = new Dialog(context_);
                    dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                    final TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                    TV_body.setText(res.getString(R.string.prog_time_delete_all_program));

                    final TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                    final TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                    TV_YES.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A schedule that arrived meanwhile replaced programTemp, so the
                            // delete is refused rather than wiping the fresh data.
                            if (programHasUpdated) {
                                PublicVoids.showToast(context_,res.getString(R.string.prog_updated));
                                dialog_yes_no.dismiss();
                                return;
                            }

                            // notifyDataSetChanged refreshes the view when the all-days adapter
                            // wraps programTemp; a day-filtered adapter holds its own copy of the
                            // list.
                            programTemp.clear();
                            TV_noEntries.setVisibility(View.VISIBLE);
                            programHasChanged=true;
                            ((BaseAdapter) LV_programList.getAdapter()).notifyDataSetChanged();
                            dialog_yes_no.dismiss();
                        }
                    });

                    TV_NO.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_yes_no.dismiss();
                        }
                    });
                    dialog_yes_no.show();
                }
            });

            TV_send.setOnTouchListener(PublicVoids.textViewTouchListener);

            // Send needs a server; it makes programTemp the stored program, sends it as JSON and
            // closes the dialog.
            TV_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClassServer aServer = ActivityMain.getServerByID(io.serverID);
                    if (aServer == null) {
                        PublicVoids.showInfoDialog(context_,res.getString(R.string.prog_no_server_connected));
                        return;
                    }
                    // io.program now refers to the same list object as programTemp.
                    io.program = programTemp;
                    sendSchedule();
                    programDialog.dismiss();
                }
            });

            ImageView IV_back = (ImageView) programDialog.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);

            IV_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With unsent changes, Back asks first; only the "no" answer closes the
                    // dialog, and any other answer leaves it open.
                    if(programHasChanged){
                        new ClassSelectorYesNo(context_, res.getString(R.string.prog_no_save_question), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                            @Override
                            public void onSelect(int id) {
                                if(id==ClassSelectorYesNo.ID_NO)
                                    programDialog.dismiss();

                            }
                        });

                    }else  programDialog.dismiss();
                }
            });

            // Dropping the references here makes the next showProgramDialog build a new dialog,
            // and lifePulse stops re-selecting a selector that is gone.
            programDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    programDialog = null;
                    selectorDays = null;
                }
            });
            programDialog.show();
        } else {
            // A dialog that exists but is hidden is shown again as it is, without rebuilding.
            if (!programDialog.isShowing())
                programDialog.show();
        }
    }

    /**
     * Reports which day index the program dialog should re-select after an item is added, edited
     * or deleted.
     */
    interface CallbackInterface {
        void onSelect(int index);
    }

    /**
     * Show an info dialog for one program item
     *
     * @param itemsListView listView adpater to recall or refresh after delete / erase  item event
     * @param index         if index=-1 is add item else if index != -1 is edit an existing item
     * @param dayIndex      TWhe day to show. If is 0 then it shows all the days
     */
    private void showDialogProgramItem(final ListView itemsListView, final int index, final int dayIndex, final CallbackInterface callback) {

        // Edits work on programItemHolder; programTemp changes only when OK or the delete
        // confirmation succeeds.
        programHasUpdated = false;
        ClassProgTimerProgramItem programItemTemp = null;
        if (index == -1) {
            if (lastProgramHour == -1) {
                Calendar cal = Calendar.getInstance();
                lastProgramHour = cal.get(Calendar.HOUR_OF_DAY);
                lastProgramHour = cal.get(Calendar.MINUTE);
                lastProgramHour = cal.get(Calendar.SECOND);
            }
            // New entries default to every day; with a day filter active only that day is set.
            // Example: dayIndex 3 gives k 2 and days {0,0,1,0,0,0,0}.
            int d[] = {1, 1, 1, 1, 1, 1, 1};
            int k = dayIndex;
            // The check uses the bitwise & on booleans, which evaluates both sides and gives the
            // same result as && here.
            if ((k > 0) & (k < 8)) {
                k -= 1;
                for (int i = 0; i < 7; i++) {
                    if (i == k) d[i] = 1;
                    else d[i] = 0;
                }
            }
            programItemTemp = new ClassProgTimerProgramItem(lastProgramHour, lastProgramMinute, lastProgramSecond, 0, d);
        } else if (index < programTemp.size()) {
            ClassProgTimerProgramItem temp = programTemp.get(index);
            programItemTemp = new ClassProgTimerProgramItem(temp.hour, temp.minute, temp.second, temp.event, temp.days);
        } else PublicVoids.showToast(context_,"Error");

        // Final so the nested listeners can change the same item.
        final ClassProgTimerProgramItem programItemHolder = programItemTemp;

        final Dialog dialogItem = new Dialog(context_);
        dialogItem.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogItem.setContentView(R.layout.dialog_timer_program_item);
        dialogItem.setCanceledOnTouchOutside(false);
        final ImageView IV_OK = (ImageView) dialogItem.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialogItem.findViewById(R.id.IV_del);

        final TextView TV_time = (TextView) dialogItem.findViewById(R.id.TV_time);
        final TextView TV_off = (TextView) dialogItem.findViewById(R.id.TV_off);
        final TextView TV_on = (TextView) dialogItem.findViewById(R.id.TV_on);

        final TextView TV_week_day_1 = (TextView) dialogItem.findViewById(R.id.TV_week_day_1);
        final TextView TV_week_day_2 = (TextView) dialogItem.findViewById(R.id.TV_week_day_2);
        final TextView TV_week_day_3 = (TextView) dialogItem.findViewById(R.id.TV_week_day_3);
        final TextView TV_week_day_4 = (TextView) dialogItem.findViewById(R.id.TV_week_day_4);
        final TextView TV_week_day_5 = (TextView) dialogItem.findViewById(R.id.TV_week_day_5);
        final TextView TV_week_day_6 = (TextView) dialogItem.findViewById(R.id.TV_week_day_6);
        final TextView TV_week_day_7 = (TextView) dialogItem.findViewById(R.id.TV_week_day_7);

        // Delete is offered only when an existing entry is being edited.
        if (index != -1) IV_del.setVisibility(View.VISIBLE);

        // Time is shown zero-padded as HH:MM:SS, for example 07:05:09.
        TV_time.setText(String.format("%02d", programItemHolder.hour) + ":" + String.format("%02d", programItemHolder.minute) + ":" + String.format("%02d", programItemHolder.second));
        // event 0 highlights OFF and event 1 highlights ON; the two buttons always show opposite
        // states.
        if (programItemHolder.event == 0) {
            TV_on.setBackgroundResource(R.drawable.border_background_disable);
            TV_off.setBackgroundResource(R.drawable.border_background_enable);
        } else {
            TV_on.setBackgroundResource(R.drawable.border_background_enable);
            TV_off.setBackgroundResource(R.drawable.border_background_disable);
        }

        // Each day button is coloured from the matching days slot, Monday-to-Sunday order
        // following days[0] to days[6].
        if (programItemHolder.days[0] == 0) TV_week_day_1.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_1.setBackgroundResource(R.drawable.border_background_enable);

        if (programItemHolder.days[1] == 0) TV_week_day_2.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_2.setBackgroundResource(R.drawable.border_background_enable);

        if (programItemHolder.days[2] == 0) TV_week_day_3.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_3.setBackgroundResource(R.drawable.border_background_enable);

        if (programItemHolder.days[3] == 0) TV_week_day_4.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_4.setBackgroundResource(R.drawable.border_background_enable);

        if (programItemHolder.days[4] == 0) TV_week_day_5.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_5.setBackgroundResource(R.drawable.border_background_enable);

        if (programItemHolder.days[5] == 0) TV_week_day_6.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_6.setBackgroundResource(R.drawable.border_background_enable);

        if (programItemHolder.days[6] == 0) TV_week_day_7.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_7.setBackgroundResource(R.drawable.border_background_enable);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_time.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_on.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_off.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_4.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_5.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_6.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_7.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a time picker with seconds and a 24-hour clock; the chosen time goes into
                // the holder and the label at once.
                MyTimePickerDialog mTime = new MyTimePickerDialog(context_, new MyTimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {

                        programItemHolder.hour = hourOfDay;
                        programItemHolder.minute = minute;
                        programItemHolder.second = seconds;
                        TV_time.setText(String.format("%02d", programItemHolder.hour) + ":" + String.format("%02d", programItemHolder.minute) + ":" + String.format("%02d", programItemHolder.second));
                    }
                }, programItemHolder.hour, programItemHolder.minute, programItemHolder.second, true);
                mTime.show();
            }
        });
        TV_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ON and OFF only set the event value and swap the two highlights.
                programItemHolder.event = 0;
                TV_on.setBackgroundResource(R.drawable.border_background_disable);
                TV_off.setBackgroundResource(R.drawable.border_background_enable);
            }
        });
        TV_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                programItemHolder.event = 1;
                TV_on.setBackgroundResource(R.drawable.border_background_enable);
                TV_off.setBackgroundResource(R.drawable.border_background_disable);
            }
        });
        // One shared listener toggles the day matching the clicked view's ID between 0 and 1 and
        // recolours that button.
        View.OnClickListener daysOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.TV_week_day_1:
                        if (programItemHolder.days[0] == 1) programItemHolder.days[0] = 0;
                        else
                            programItemHolder.days[0] = 1;
                        if (programItemHolder.days[0] == 0)
                            TV_week_day_1.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_1.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_2:
                        if (programItemHolder.days[1] == 1) programItemHolder.days[1] = 0;
                        else
                            programItemHolder.days[1] = 1;
                        if (programItemHolder.days[1] == 0)
                            TV_week_day_2.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_2.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_3:
                        if (programItemHolder.days[2] == 1) programItemHolder.days[2] = 0;
                        else
                            programItemHolder.days[2] = 1;
                        if (programItemHolder.days[2] == 0)
                            TV_week_day_3.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_3.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_4:
                        if (programItemHolder.days[3] == 1) programItemHolder.days[3] = 0;
                        else
                            programItemHolder.days[3] = 1;
                        if (programItemHolder.days[3] == 0)
                            TV_week_day_4.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_4.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_5:
                        if (programItemHolder.days[4] == 1) programItemHolder.days[4] = 0;
                        else
                            programItemHolder.days[4] = 1;
                        if (programItemHolder.days[4] == 0)
                            TV_week_day_5.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_5.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_6:
                        if (programItemHolder.days[5] == 1) programItemHolder.days[5] = 0;
                        else
                            programItemHolder.days[5] = 1;
                        if (programItemHolder.days[5] == 0)
                            TV_week_day_6.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_6.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_7:
                        if (programItemHolder.days[6] == 1) programItemHolder.days[6] = 0;
                        else
                            programItemHolder.days[6] = 1;
                        if (programItemHolder.days[6] == 0)
                            TV_week_day_7.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_7.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                }
            }
        };
        TV_week_day_1.setOnClickListener(daysOnClickListener);
        TV_week_day_2.setOnClickListener(daysOnClickListener);
        TV_week_day_3.setOnClickListener(daysOnClickListener);
        TV_week_day_4.setOnClickListener(daysOnClickListener);
        TV_week_day_5.setOnClickListener(daysOnClickListener);
        TV_week_day_6.setOnClickListener(daysOnClickListener);
        TV_week_day_7.setOnClickListener(daysOnClickListener);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A server update during editing replaced programTemp, so the edit is dropped with
                // a toast instead of being applied to the new list.
                if (programHasUpdated) {
                    PublicVoids.showToast(context_, res.getString(R.string.prog_updated));
                    dialogItem.dismiss();
                    return;
                }

                // An entry must run on at least one day.
                boolean isDayEnable = false;
                for (int i = 0; i < 7; i++) {
                    if (programItemHolder.days[i] == 1) isDayEnable = true;
                }
                if (!isDayEnable) {
                    PublicVoids.showInfoDialog(context_, res.getString(R.string.prog_no_day));
                } else {
                    // index -1 adds a new entry; any other index edits the entry at that position
                    // in programTemp.
                    if (index == -1) {
                        boolean isTimeInList = false;
                        for (int i = 0; i < programTemp.size(); i++) {
                            ClassProgTimerProgramItem listPointer = programTemp.get(i);
                            // Two entries clash only when both the time and at least one day
                            // match. Example: an existing 08:00:00 on days[0] clashes with a new
                            // 08:00:00 on days[0] and days[1], but not with 08:00:00 on days[1]
                            // only.
                            if ((programItemHolder.hour == listPointer.hour)
                                    & (programItemHolder.minute == listPointer.minute)
                                    & (programItemHolder.second == listPointer.second)) {

                                for (int k = 0; k < 7; k++) {
                                    if ((programItemHolder.days[k] == 1) & (listPointer.days[k] == 1))
                                        isTimeInList = true;
                                }
                            }

                        }
                        // Duplicate time slots are refused with an info dialog and the editor
                        // stays open.
                        if (isTimeInList) {
                            PublicVoids.showInfoDialog(context_, res.getString(R.string.prog_time_exist));
                        } else {
                            programTemp.add(programItemHolder);
                            lastProgramHour = programItemHolder.hour;
                            lastProgramMinute = programItemHolder.minute;
                            lastProgramSecond = programItemHolder.second;
                            // Keeps programTemp ordered by time of day so the list reads in order
                            // and getProgramIndex maps positions against the sorted list.
                            Collections.sort(programTemp, programitemComparator);
                            // Stays on the current day filter only if the new entry runs that day;
                            // otherwise the list returns to all days so the new entry is visible.
                            int index = dayIndex;
                            if (dayIndex > 0) {
                                if (programItemHolder.days[dayIndex - 1] != 1) index = 0;
                            }
                            dialogItem.dismiss();
                            programHasChanged=true;
                            callback.onSelect(index);
                        }
                    } else {
                        // Same clash check as for adding, but the entry being edited is skipped so
                        // it does not clash with itself.
                        boolean isTimeInList = false;
                        for (int i = 0; i < programTemp.size(); i++) {
                            if (i != index) {
                                ClassProgTimerProgramItem listPointer = programTemp.get(i);
                                if ((programItemHolder.hour == listPointer.hour)
                                        & (programItemHolder.minute == listPointer.minute)
                                        & (programItemHolder.second == listPointer.second)) {

                                    for (int k = 0; k < 7; k++) {
                                        if ((programItemHolder.days[k] == 1) & (listPointer.days[k] == 1))
                                            isTimeInList = true;
                                    }
                                }
                            }

                        }
                        if (isTimeInList) {
                            PublicVoids.showInfoDialog(context_, res.getString(R.string.prog_time_exist));
                        } else {
                            // Values are written into the existing entry, so its object stays in
                            // programTemp; the days array of the holder is shared with it
                            // afterwards.
                            ClassProgTimerProgramItem listClass = programTemp.get(index);
                            listClass.days = programItemHolder.days;
                            listClass.hour = programItemHolder.hour;
                            listClass.minute = programItemHolder.minute;
                            listClass.second = programItemHolder.second;
                            listClass.event = programItemHolder.event;
                            lastProgramHour = listClass.hour;
                            lastProgramMinute = listClass.minute;
                            lastProgramSecond = listClass.second;

                            Collections.sort(programTemp, programitemComparator);
                            dialogItem.dismiss();
                            programHasChanged=true;
                            // After an edit the list always returns to the all-days view, since
                            // the entry's days may have changed.
                            callback.onSelect(0);
                        }
                    }
                }
            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                final TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(String.format("%02d", programItemHolder.hour) + ":" + String.format("%02d", programItemHolder.minute) + ":" + String.format("%02d", programItemHolder.second) + "\n" + res.getString(R.string.prog_time_delete));

                final TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (programHasUpdated) {
                            PublicVoids.showToast(context_, res.getString(R.string.prog_updated));
                            dialog_yes_no.dismiss();
                            dialogItem.dismiss();
                            return;
                        }

                        // Removes only a valid existing position; for an out-of-range index both
                        // dialogs just close.
                        if ((index >= 0) & (index < programTemp.size())) {
                            programTemp.remove(index);
                            programHasChanged=true;
                            // As after adding, the day filter is kept only when the deleted entry
                            // ran on that day; otherwise the list shows all days.
                            int index = dayIndex;
                            if (dayIndex > 0) {
                                if (programItemHolder.days[dayIndex - 1] != 1) index = 0;
                            }
                            // The adapter is replaced directly and the callback then re-selects
                            // the same day, which sets a new adapter and updates the hint.
                            itemsListView.setAdapter(getProgramAdapter(index));
                            callback.onSelect(index);
                        }

                        dialog_yes_no.dismiss();
                        dialogItem.dismiss();
                    }
                });

                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        ImageView IV_back = (ImageView) dialogItem.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogItem.dismiss();
            }
        });

        dialogItem.show();
    }

    /**
     * Builds the list adapter for a day index: 0 shows all entries, 1 to 7 show entries whose
     * days[day-1] is 1.
     */
    private ListAdapterTimerprogram getProgramAdapter(int day) {

        // For day 0 the adapter wraps programTemp itself, so later changes to the list show after
        // notifyDataSetChanged.
        if (day == 0) {
            ListAdapterTimerprogram programAdapter = new ListAdapterTimerprogram(context_, programTemp);
            return programAdapter;
        } else {
            // A filtered copy keeps programTemp order, which stays by time of day since
            // programTemp is sorted after each add and edit.
            ArrayList<ClassProgTimerProgramItem> dayProgramList = new ArrayList<ClassProgTimerProgramItem>();
            for (int i = 0; i < programTemp.size(); i++) {

                ClassProgTimerProgramItem aItem = programTemp.get(i);

                if (aItem.days[day - 1] == 1) dayProgramList.add(aItem);
            }
            ListAdapterTimerprogram programAdapter = new ListAdapterTimerprogram(context_, dayProgramList);
            return programAdapter;
        }
    }

    /**
     * Orders entries by hour, then minute, then second, ascending; days and event are ignored.
     * Example: 08:30:00 sorts before 08:30:15, and two 08:30:00 entries on different days compare
     * equal.
     */
    public static Comparator<ClassProgTimerProgramItem> programitemComparator = new Comparator<ClassProgTimerProgramItem>() {

        @Override
        public int compare(ClassProgTimerProgramItem lhs, ClassProgTimerProgramItem rhs) {

            // Each level decides only when the values differ, falling through to the next finer
            // unit when they match.
            if (lhs.hour > rhs.hour) return 1;
            else if (lhs.hour < rhs.hour) return -1;
            else {
                if (lhs.minute > rhs.minute) return 1;
                else if (lhs.minute < rhs.minute) return -1;
                else {
                    if (lhs.second > rhs.second) return 1;
                    else if (lhs.second < rhs.second) return -1;
                    else return 0;
                }
            }
        }
    };

    //********************************************************
    //                  END PROGRAM DIALOG
    //********************************************************

    //********************************************************
    //                    CLONE WIDGET
    //********************************************************

    /**
     * Clones a widget from another panel into the current panel.
     * Generated a new ID and inserted into the database table of this panel
     *
     * @return View
     */
    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID, int replacedServerID) {

        try {
            // Works on a clone of io, so the source widget's settings are not changed.
            ClassComponentProgTimerButton newIO = (ClassComponentProgTimerButton) io.clone();

            newIO.panelID = panelID;
            // change servers
            if ((newServerID != replacedServerID) &  ((newServerID > 0) & (replacedServerID > 0))) {  // IS NOT REFERE TO THIS PANEL SERVERS
                if (newIO.serverID == replacedServerID) newIO.serverID = newServerID;
                if (newIO.disabledServerID == replacedServerID) newIO.disabledServerID = newServerID;
            }
            // The database returns the new row ID; only an ID above 0 produces a new view, built
            // with that ID.
            long id = db.insertProgTimerButtonComponent(newIO);
            if (id > 0) {
                newIO.ID = (int) id;
                CustomView_progTimerButton v = new CustomView_progTimerButton(context_,newIO);
                return v;
            }
        } catch (CloneNotSupportedException e) {
        }
        // null is returned when the insert fails or cloning is not supported.
        return null;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        // Inserts the current settings as a row into the given database.
        db.insertProgTimerButtonComponent(io);
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        // Stores the order in io and writes it to the database at once, so getViewOrder and the
        // database agree.
        io.viewOrder = viewOrder;
        db.updateProgTimerButtonComponent_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return this.io.viewOrder;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        // Opens the same settings dialog as a short edit-mode tap.
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogProgTimerButtonSettings(this);
    }

    //********************************************************
    //                  END CLONE WIDGET
    //********************************************************


}
