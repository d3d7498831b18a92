/*
 * Edit-mode placeholder widget that, at runtime, reads a text value from one server pin and,
 * whenever that value's date changes, cuts it into pieces by each variable's prefix and suffix and
 * sends each piece to that variable's own pin. The panel drives it: getInfoCommandList hands out
 * the poll request at the configured interval, lifePulse compares the value date with the last one
 * seen and calls checkText, which calls getTextValue once per variable. setSettings sizes the view
 * from io.sizeX and rebuilds the poll request. onConnect sets valueDateOld to -1 so a value
 * carrying any other date counts as new. In edit mode a drag moves the view on the grid and a
 * short tap opens the settings dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * io holds the persisted settings; position, view order and server changes are written both into
 * io and into the database through controller or the db argument.
 */
public class CustomView_textConverter extends CustomView_base implements View.OnClickListener {

    public ClassComponentTextConverter io;
    private Context context_;

    /**
     * dX and dY hold the grid-snapped drag target; x0 and y0 hold the touch point inside the view
     * at ACTION_DOWN.
     */
    private float dX, dY, x0, y0;
    int textY, viewDX, viewDY;
    private int DX,DY;


    /**
     * Tracks the last processed value; of these fields only valueDateOld is compared, in
     * lifePulse.
     */
    private ClassValueUnit displayedValueUnit = new ClassValueUnit(0, 0);
    private long valueDateOld = 0;
    private double valueOld = 0.0000001;
    private String valueTextOld = "";


    static String noTextValue="....^&*";
    Bitmap bitmap_no_server=null;


    boolean drawFrame = false;
    /**
     * widgetRefreshTime is the poll interval copied from io.refreshTime or one of the negative
     * codes handled in getInfoCommandList; nextRefreshTime is the time after which the next poll
     * is due.
     */
    long widgetRefreshTime = 0, nextRefreshTime = 0;
    boolean isMemoryInput = false;
    ClassDatabase controller;
    Paint paintFrame, paint;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();


    boolean clickDown = false;
    long startClickTime=0;
    /**
     * A down-to-up interval shorter than this many milliseconds counts as a tap and opens the
     * settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;


    public CustomView_textConverter(Context context,ClassComponentTextConverter io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = io_;
        context_ = context;
        controller =  ActivityMain.controller;
        bitmap_no_server=ActivityMain.noServerBitmap;


        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        // paint is a separate copy, so the red or white frame colour that onDraw sets on
        // paintFrame does not change the label text.
        paint = new Paint(paintFrame);
        paint.setTextAlign(Paint.Align.CENTER);
        setSettings();
        isHidden = true;
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);

        // Height is a sixth of the width (sizeX 300 gives DX 300, DY 50), both floored at 8; only
        // the layout size viewDX/viewDY is raised to ActivityMain's minimums, while DY still
        // drives the text size.
        DX = (int) io.sizeX; DY = DX / 6;
        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;
        viewDX = DX; viewDY = DY;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        setLayoutParams(params_body);
        // drawFrame records whether a layout dimension sits at the minimum.
        if ((viewDX == ActivityMain.minViewDX) || (viewDY == ActivityMain.minViewDY))
            drawFrame = true; else drawFrame = false;

        // Text is half of DY, and the baseline is moved from the centre by half of ascent plus
        // descent; with DY 50, ascent -23 and descent 6, yCor is -8.5, cast to -8, so textY = 25 +
        // 8 = 33.
        int textSize = (int) (DY / 2); paint.setTextSize(textSize);
        textY = DY/2;
        float yCor = (paint.descent() + paint.ascent()) / 2;
        textY -= (int) yCor;


        widgetRefreshTime = io.refreshTime;



        // Outside edit mode the view is GONE; it still works at runtime through lifePulse.
        if (ActivityMain.editMode) setVisibility(View.VISIBLE); else setVisibility(View.GONE);
        invalidate();
        // Rebuilt here because the pin or server settings may have just changed.
        initInfoCommandList();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText("TEXT CONVERTER", getWidth()/2, textY, paint);

        // A serverID below 1 means no server is assigned; clearServer sets it to -1.
        if(io.serverID<1) canvas.drawBitmap(bitmap_no_server, 0,0, paintFrame);

        if (ActivityMain.editMode) {
            // Selection is stored as the child index within the parent RelativeLayout, so the
            // parent must be a RelativeLayout.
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
                    // This timestamp both delays dragging by startMoveDelay and measures tap
                    // length on ACTION_UP.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;

                case MotionEvent.ACTION_MOVE:
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // Moves are ignored until startMoveDelay has passed since the touch went down,
                    // so a short tap does not shift the widget.
                    if ((currentTime - startClickTime) > startMoveDelay) {
                        // The target is the current position plus the finger's offset from x0,y0,
                        // then truncated to a grid multiple (grid 10: 47.8 becomes 40); left, top
                        // and right edges are clamped, and the panel height is recalculated on
                        // ACTION_UP.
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
                        // A zero-duration animation moves the view at once.
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    // The view's actual position is what gets saved.
                    controller.updateTextConverter_position(io.ID, this.getX(), this.getY());
                    if (ActivityMain.editMode) {
                        long clickTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;
                        if (clickTime < MAX_CLICK_DURATION) {
                            Class_IO_settings ioClass = new Class_IO_settings(context_);
                            ioClass.showDialogTextConverterSettings(this);
                        }
                    }
                    break;
            }
            // Stops the parent from intercepting the rest of the gesture while the widget is being
            // dragged or tapped.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        else
            return super.onTouchEvent(event);
    }


    /**
     * Returns the text after the first prefix, up to the next suffix, or to the end when the
     * suffix is empty. The suffix search starts one character past the value start, so the value
     * is never empty. Example: "T=21;H=40;", prefix "H=", suffix ";": startPos 7, v 9, result
     * "40". A missing prefix returns ""; a missing suffix makes v -1, substring throws, and "" is
     * returned.
     */
    private String getTextValue(String message, String prefix, String suffix){
        int startPos = message.indexOf(prefix);
        if (startPos < 0) return "";
        startPos += prefix.length();
        String textvalue="";
        try {
            if (suffix.length() > 0) {
                int v = message.indexOf(suffix, startPos + 1);
                textvalue = message.substring(startPos, v);
            } else textvalue = message.substring(startPos);
        }catch (Exception e){}
        return textvalue;
    }
    private void checkText(String message){
        // One command is sent per variable, even when its extracted value is empty.
        for (int i=0;i<io.variables.size();i++){
            ClassTextConverterItem item = io.variables.get(i);
            String textValue = getTextValue(message,item.prefix,item.suffix);
            ActivityMain.sendCommandToServer(new ClassCommandMini(item.serverID, item.pinMode, item.pin,textValue));
        }
    }
    @Override
    public void lifePulse() {
        displayedValueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        // Change is detected by date, not by content, so the same text with a new date is split
        // and sent again.
        if (displayedValueUnit.date != valueDateOld) {
            checkText(displayedValueUnit.text);
            valueDateOld = displayedValueUnit.date;
            valueOld = displayedValueUnit.value;
            valueTextOld = displayedValueUnit.text;
        }
    }


    @Override
    public void onDelete() {
        controller.deleteTextConverter(io.ID);
        RelativeLayout parentRelative = ((RelativeLayout) getParent());
        parentRelative.removeView(this);
    }

    /**
     * For memory inputs no poll request is built and the list stays empty.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();

        // memory inputs (modes 1010 and 1011) are not requested from the server
        if ((io.pinMode == 1010) || (io.pinMode == 1011)) {
            isMemoryInput = true;
        }
        else {
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1,io.unitID,
                    io.registerFormat, io.functionID));

        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long time) {
        // Only requests for this widget's own server get an answer.
        if (serverID != io.serverID) return null;
        // -1000: refresh stopped, -2000: refresh once and then stop
        if (widgetRefreshTime == -1000) return null;
        // With refreshTime 1000 and time 5000, nextRefreshTime becomes 6000 and the list is
        // returned; a call at 5500 gets null. With -2000, the first due call returns the list and
        // switches to -1000, so later calls return null.
        if (time > nextRefreshTime) {
            nextRefreshTime = time + widgetRefreshTime;
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
            return infoCommandList;
        } else return null;
    }

    @Override
    public int getType() {
        return 48000;
    }

    @Override
    public void onConnect() {
        super.onConnect();
        valueDateOld = -1;
        valueOld = 0.0000001;
        valueTextOld = noTextValue;
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;
    }

    @Override
    public void onDisconnect(int serverID) {
        super.onDisconnect(serverID);
    }

    @Override
    public boolean clearServer(int serverID, int state) {
        if (serverID == io.serverID) {
            io.serverID = -1;
            if (state == 0) {
                controller.clearTextConverterServerID(io.ID);
                return false;
            }
            onDelete();
            return true;
        } else return false;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        io.viewOrder=viewOrder;
        db.updateTextConverter_viewOrder( io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertTextConverter(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID, int replacedServerID) {
        try {
            ClassComponentTextConverter newIO = (ClassComponentTextConverter) io.clone();
            newIO.panelID = panelID;
            if ((newServerID != replacedServerID) & ((newServerID > 0) & (replacedServerID > 0))) {
                if (newIO.serverID == replacedServerID) newIO.serverID = newServerID;
            }
            long id = db.insertTextConverter(newIO);
            if (id > 0) {
                newIO.ID = (int) id;
                CustomView_textConverter v = new CustomView_textConverter(context_, newIO);
                return v;
            } else return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }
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
        ioClass.showDialogTextConverterSettings(this);
    }

}
