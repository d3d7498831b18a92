/*
 * Edit-mode placeholder widget that, at runtime, builds a text from io.script by putting the
 * current values of its inputs in place of the #valueN markers, and sends the result to one server
 * pin whenever the text changes. lifePulse does the substitution and the send, and skips the whole
 * pulse while an optional disabling pin holds io.disabledPinValue. getInfoCommandList gives the
 * panel poll requests for the non-memory inputs at the configured interval. lastScript holds the
 * last text sent; onConnect clears it so the next pulse sends again. In edit mode the view is
 * drawn as a labelled box, is dragged on the grid, and opens its settings dialog on a short tap.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;

public class CustomView_textScript extends CustomView_base implements View.OnClickListener {
    /**
     * io holds the persisted settings; position and view order changes are written both into io
     * and into the database.
     */
    public ClassComponentTextScript io;
    private Context context_;
    Resources res;
    Paint paintFrame;

    private float dX, dY, x0, y0;
    int textY,viewDX, viewDY;
    int DX ,DY ;

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP; no other code shown reads it.
     */
    boolean isPushed=false;
    boolean drawFrame=false;

    /**
     * Poll interval copied from io.refreshTime or a negative code, and the time after which the
     * next poll is due.
     */
    long widgetRefreshTime = 0, nextRefreshTime = 0;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();

    ClassDatabase controller=null;

    /**
     * A down-to-up interval shorter than this many milliseconds counts as a tap.
     */
    long startClickTime=0; private static final int MAX_CLICK_DURATION = 300;



    public CustomView_textScript(Context context, ClassComponentTextScript io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);

        io = io_;
        context_ = context;
        res=getResources();
        controller=ActivityMain.controller;
        setX((float) io.x); setY((float) io.y);

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);
        isHidden=true;
        setSettings();
    }

    @Override
    public void setSettings() {

        setX((float) io.x); setY((float) io.y);

        // Height is a third of the width (sizeX 240 gives DY 80), both floored at 8; only the
        // layout size is raised to ActivityMain's minimums.
        DX = (int) io.sizeX; DY = DX / 3;
        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;
        viewDX = DX; viewDY = DY;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        setLayoutParams(params_body);
        if ((viewDX == ActivityMain.minViewDX) || (viewDY == ActivityMain.minViewDY))
            drawFrame = true; else drawFrame = false;

        // Text is a third of DY; textY centres it vertically by moving the baseline down by half
        // of the negative ascent-plus-descent.
        int textSize = (int) (DY / 3); paintFrame.setTextSize(textSize);
        textY = DY / 2;
        float yCor = (paintFrame.descent()+paintFrame.ascent()) / 2;
        textY -= (int) yCor;
        widgetRefreshTime = io.refreshTime;

        // The view is visible only in edit mode; at runtime it works through lifePulse while GONE.
        if (ActivityMain.editMode) setVisibility(View.VISIBLE); else setVisibility(View.GONE);

        invalidate();

        initInfoCommandList();
    }
    /**
     * Replaces paintFrame with a fresh paint that has no antialiasing, text size or centre
     * alignment.
     */
    public void initPaints(){
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText("TEXT SCRIPT", getWidth()/2, textY, paintFrame);
        // A serverID below 1 means no server is assigned.
        if(io.serverID<1) canvas.drawBitmap(ActivityMain.noServerBitmap, 0,0, paintFrame);

        if (ActivityMain.editMode) {
            int index = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame); // top
            canvas.drawLine(getWidth()-1, 0, getWidth()-1, this.getHeight()-1, paintFrame); // right
            canvas.drawLine(0, this.getHeight()-1, this.getWidth()-1, this.getHeight()-1, paintFrame); // bottom
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame); // left
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();

                    if (!isPushed){
                        isPushed = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;

                case MotionEvent.ACTION_MOVE:
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // After startMoveDelay, the target position is the finger offset added to the
                    // current position, truncated to the grid and clamped at the left, top and
                    // right edges.
                    if ((currentTime - startClickTime) > startMoveDelay) {
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        if ((dX + this.getWidth()) > ((View) this.getParent()).getWidth())
                            dX = ((((View) this.getParent()).getWidth() - (this.getWidth()))) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;

                        io.x = dX;
                        io.y = dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateTextScriptPosition(io.ID, this.getX(), this.getY());
                    // The position is saved on every release; the settings dialog opens only for a
                    // short tap.
                    long clickTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    if (clickTime < MAX_CLICK_DURATION) {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogTextScriptSettings(this);
                    }
                    break;
            }
            // Keeps the parent from intercepting the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        else
            return super.onTouchEvent(event);

    }

    @Override
    public void lifePulse() {
        // When a disabling pin is set, an exact match of its value with disabledPinValue skips
        // this pulse entirely, leaving lastScript unchanged.
        if (io.disabledPinMode > 0) {
            double disabledValue = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID, -1, 0);
            if (disabledValue == io.disabledPinValue) return;
        }


        String newScript = io.script;
        // Inputs are walked from last to first so "#value10" is replaced before "#value1"; the
        // other way round, "#value1" would match inside "#value10" and leave a stray "0".
        for (int i = io.inputList.size() - 1; i >=0 ; i--) {
            ClassInputTextScriptVariables input = io.inputList.get(i);
            ClassValueUnit valueUnit = ActivityMain.getPinValueUnit(input.pinMode, input.pin, input.serverID, input.unitID, input.functionID);
            String valueStr;
            // this marker value means the unit carries text instead of a number
            if (valueUnit.value == 1.65656e-10) valueStr = valueUnit.text; else {
                // A decimals setting below 20 gives a fixed number of decimals; 20 or more uses
                // doubleToString.
                if (input.decimals < 20) valueStr = PublicVoids.getNumberFormat(valueUnit.value, input.decimals);
                else valueStr=ActivityMain.doubleToString(valueUnit.value);
            }

            String rpl = "#value" + (i + 1);
            // quoteReplacement keeps "$" or "\" in a value from being read as group references by
            // replaceAll.
            newScript = newScript.replaceAll(rpl, Matcher.quoteReplacement(valueStr));
        }

        // Only text that differs from what was last sent goes out, so unchanged inputs cause no
        // traffic.
        if(!newScript.equals(lastScript)) {
            lastScript=newScript;
            ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID,io.pinMode,io.pin,newScript));
        }
    }
    String lastScript="";

    @Override
    public void onConnect() {
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;
        // Clearing lastScript makes the first pulse after connecting send the script even if it is
        // unchanged.
        lastScript = "";
    }

    @Override
    public void onDisconnect(int serverID) {


    }

    @Override
    public void onDelete() {
        controller.deleteTextScript(io.ID);
        RelativeLayout parentRelative = ((RelativeLayout) getParent());
        parentRelative.removeView(this);
    }

    @Override
    public int getType() {
        return 45000;
    }

    boolean isDisabled=false;
    /**
     * Builds one poll request per input, skipping memory inputs; each request uses the input's own
     * server, pin and unit.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
        for (int i = 0; i < io.inputList.size(); i++) {
            ClassInputTextScriptVariables input = io.inputList.get(i);
            // memory inputs (modes 1010 and 1011) are not requested from the server
            if ((input.pinMode != 1010) && (input.pinMode != 1011)) {
                infoCommandList.add(new ClassCommandMini(input.serverID, input.pinMode, input.pin, 1, input.unitID, input.registerFormat, input.functionID));
            }
        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long time) {
        // Same schedule as the converter widget: with refreshTime 500 and time 2000, the list is
        // returned and the next poll is due after 2500; -2000 polls once and then becomes -1000.
        if (serverID != io.serverID) return null;
        // -1000: refresh stopped, -2000: refresh once and then stop
        if (widgetRefreshTime == -1000) return null;
        if (time > nextRefreshTime) {
            nextRefreshTime = time + widgetRefreshTime;
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
            return infoCommandList;
        } else return null;
    }

    @Override
    public boolean clearServer(int serverID, int state) {
        // When this widget's server is removed, its server ID is cleared; state 0 keeps the widget
        // and returns false, and any other state deletes it and returns true.
        if (serverID == io.serverID) {
            io.serverID = -1;
            controller.clearTextScriptServerID(io.ID);
            if (state==0) {
                controller.clearTextScriptServerID(io.ID);
                return false;
            }
            else {
                controller.deleteTextScript(io.ID);
                onDelete();
                return true;
            }
        } else return false;
    }
    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertTextScript(io);
    }
    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID, int replacedServerID) {
        try {
            ClassComponentTextScript newIO = (ClassComponentTextScript) io.clone();
            newIO.panelID = panelID;

            long id = db.insertTextScript(newIO);
            if (id > 0) {
                newIO.ID = (int) id;
                CustomView_textScript v = new CustomView_textScript(context_, newIO);
                return v;
            } else return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        io.viewOrder=viewOrder;
        db.updateTextScript_viewOrder(io.ID,io.viewOrder);
    }
    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }
    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogTextScriptSettings(this);
    }
}
