/*
 * A screen widget that shows one server pin value as text, or a fixed text, inside a box whose
 * background and border are pre-rendered into a bitmap. setSettings turns the stored io settings
 * into layout size, paints and the polling command list. The host then calls getInfoCommandList to
 * decide when to poll and lifePulse to read the latest value and hide state. In edit mode, touches
 * drag the widget on a grid and open its settings. Otherwise a click or long press opens a text
 * editor, after an optional password, and sends the entered text to the same pin.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_textValueDisplay extends CustomView_base implements View.OnClickListener {
    public ClassComponentTextValueDisplay io; //input output class
    /**
     * Target position during a drag, in parent coordinates, snapped to the grid before it is
     * applied.
     */
    private float dX, dY;
    /**
     * Touch point inside the view at ACTION_DOWN, subtracted during a move so the widget keeps its
     * offset under the finger.
     */
    private float x0, y0;


    /**
     * Layout size, which may be raised to the minimum view size, while DX and DY below stay the
     * drawing size (at least 8 px) that text and border use.
     */
    int viewDX, viewDY;
    private int DX, DY;
    Paint paint;
    Paint paintBackground;
    Paint paintBorder;
    RectF rectF_Border;
    int textX, textY;
    /**
     * Latest value from lifePulse; its text is drawn when io.type is 0 and prefills the editor
     * dialog.
     */
    private ClassValueUnit displayedValueUnit = new ClassValueUnit(0, 0);
    /**
     * Last text that caused a repaint; it starts as a placeholder, so the first text that differs
     * from it triggers invalidate.
     */
    private String displayedTextValueOld = ".........";
    int servertype = 0;
    Paint paintFrame;
    boolean drawFrame = false;
    boolean sendCommandPerSeconds = false;
    String symbolText = "";

    ClassDatabase controller;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<ClassCommandMini>();
    /**
     * Polling interval added to currentTime in getInfoCommandList; the values -1000 and -2000 are
     * handled specially there.
     */
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    /**
     * Delay before a long press fires, set to io.clickType seconds, e.g. clickType 2 gives 2000
     * ms.
     */
    private int longClickDuration = 3000;
    private SimpleDateFormat instrumentDateFormat;
    private Context context_;
    private Bitmap bitmap_no_server ;
    /**
     * Previous hide-pin reading; lifePulse recomputes visibility only when a new reading differs
     * from it.
     */
    double hiddenValueOld = 0.0000001;


    /**
     * Registers itself as its own click listener, so onClick runs when super.onTouchEvent
     * recognizes a tap.
     */
    public CustomView_textValueDisplay(Context context, ClassComponentTextValueDisplay io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = io_;
        context_ = context;
        controller = new ClassDatabase(context_);
        bitmap_no_server =ActivityMain.noServerBitmap;
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        setSettings();
    }


    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        widgetRefreshTime = io.refreshTime;
        DX = (int) io.sizeX;
        DY = (int) io.sizeY;
        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;
        viewDX = DX;
        viewDY = DY;

        if(viewDX<ActivityMain.minViewDX) viewDX=ActivityMain.minViewDX;
        if(viewDY<ActivityMain.minViewDY) viewDY=ActivityMain.minViewDY;

        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        setLayoutParams(params_body);

// The frame flag is set whenever either layout dimension sits at the minimum, including when it
// was raised to it.
if(viewDX==ActivityMain.minViewDX || viewDY==ActivityMain.minViewDY) {drawFrame=true;
   }
        else drawFrame=false;
        intPaints();
        setVisibility(View.VISIBLE);
        invalidate();

        longClickDuration = io.clickType * 1000;
        // The command list is rebuilt here because it copies the server, pin and unit values from
        // io at this moment.
        initInfoCommandList();
    }

    /**
     * Text size and position are fractions of the drawing size, e.g. textHeight 0.5 with DY 40
     * gives 20 px text, and textX 0.5 with DX 100 puts the anchor at 50.
     */
    private void intPaints(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        int textSize = (int) (io.textHeight * DY);
        paint.setTextSize(textSize);
        paint.setColor(io.textColor);
        int typeOfText = 0; // 0 = normal , 1 = bold, 2 = italic, 3 = bold-italic
        switch (io.textType) {
            case 1:
                typeOfText = 1;
                break;
            case 2:
                typeOfText = 2;
                break;
            case 3:
                typeOfText = 3;
                break;
        }
        Typeface textFace = ClassSelectorFont.getFontByID(context_,io.fontID, typeOfText);
        paint.setTypeface(textFace);
        textX = (int) (io.textX * DX);
        textY = (int) (io.textY * DY);

        // Shifts the baseline so textY marks the middle of the glyphs: ascent -15 and descent 5
        // give yCor -5, so the baseline moves 5 px down.
        float yCor = (paint.descent() + paint.ascent()) / 2;
        textY = textY - (int) yCor;

        switch (io.align) {
            // 0=center 1=left 2=right
            case 1:
                paint.setTextAlign(Paint.Align.LEFT);
                // For widgetType 3000 the anchor is pinned to the box edge that matches the
                // alignment, ignoring io.textX.
                if (io.widgetType == 3000)
                    textX = 0;
                break;
            case 2:
                paint.setTextAlign(Paint.Align.RIGHT);
                if (io.widgetType == 3000) textX = DX;
                break;
            default:
                paint.setTextAlign(Paint.Align.CENTER);
                break;
        }

        paintBorder = null;
        // The rectangle is inset by half the stroke so the border stays inside the box, e.g.
        // borderSize 4 gives a rectangle from 2 to DX-2.
        float cor = (float) (io.borderSize / 2);
        rectF_Border = new RectF(cor, cor, DX - cor, DY - cor);
        if (io.borderSize > 0) {
            paintBorder = new Paint();
            paintBorder.setAntiAlias(true);
            paintBorder.setStyle(Paint.Style.STROKE);
            paintBorder.setStrokeWidth(Math.round(io.borderSize));
            paintBorder.setColor(io.borderColor);
        }

        paintBackground = null;
        if (io.backgroundColor != 0) {
            paintBackground = new Paint();
            paintBackground.setAntiAlias(true);
            paintBackground.setStyle(Paint.Style.FILL);
            paintBackground.setColor(io.backgroundColor);
        }
        // Background and border are drawn once into a view-sized bitmap, fill first and border on
        // top, so onDraw only has to draw the text.
        if (paintBorder == null && paintBackground == null)  setBackground(null);
        else {
            Bitmap bg = Bitmap.createBitmap(viewDX,viewDY, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bg);
            int borderCorner = (int) Math.round(io.borderCorner);
            if (paintBackground != null)
                canvas.drawRoundRect(rectF_Border, borderCorner, borderCorner, paintBackground);

            if (io.borderSize > 0)
                canvas.drawRoundRect(rectF_Border, borderCorner, borderCorner, paintBorder);

            setBackground(new BitmapDrawable(context_.getResources(),bg));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (io.type == 0) {
            canvas.drawText(displayedValueUnit.text, textX, textY, paint);
        } else if (io.type == 1) {
            canvas.drawText(io.defaultText, textX, textY, paint);
        }


        if (io.serverID < 1)
            canvas.drawBitmap(bitmap_no_server, 0, 0, paint);

        if (ActivityMain.editMode) {
            // Assumes the parent is a RelativeLayout, as do onDelete and the layout params set in
            // setSettings.
            int index = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView ==index ) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));

            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }

    }
    boolean clickDown = false;
    long startClickTime = 0;
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * The handler is bound to the looper of the thread that builds the view, and mLongPressed runs
     * clickEvent there after the long-press delay.
     */
    final Handler handler = new Handler();
    Runnable mLongPressed = new Runnable() {
        public void run() {

            clickEvent();
        }
    };


    @Override
    public boolean onTouchEvent(MotionEvent event) {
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

                    // Movement is ignored until startMoveDelay has passed since the touch went
                    // down, so short taps do not shift the widget.
                    if ((Calendar.getInstance().getTimeInMillis() - startClickTime) > CustomView_base.startMoveDelay) {

                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        // Snaps down to the grid, e.g. a gridSize of 10 turns 123.4 into 120.
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // If the widget would pass the parent's right edge, it is placed at the
                        // last grid step that still fits.
                        if ((dX + getWidth()) > ((View) getParent()).getWidth())
                            dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;

                        // io holds the live position during a drag; it is written to the database
                        // only on ACTION_UP.
                        io.x = dX;
                        io.y = dY;
                        this.animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateTextValueDisplay_position(io.ID, getX(), getY());

                    if (ActivityMain.editMode) {
                        long time = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;

                        // A release within 300 ms of the press counts as a tap and opens the
                        // settings dialog; longer presses are taken as drags.
                        if (time < MAX_CLICK_DURATION) {
                            Class_IO_settings ioClass = new Class_IO_settings(context_);
                            ioClass.showDialogTextValueDisplaySetting(this);
                        }
                    }
                    break;
            }
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            int eventaction = event.getAction();

            switch (eventaction) {
                case MotionEvent.ACTION_DOWN:
                    // The long press runs only when an action and a clickType are set. ACTION_UP
                    // or ACTION_CANCEL cancels it, so releasing early sends nothing.
                    if (longClickDuration > 0 && io.action > 0 & io.clickType > 0)
                        handler.postDelayed(mLongPressed, longClickDuration);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(mLongPressed);
                    break;
            }
        }
        // Returning false when no action is set lets the touch fall through, so no click is
        // produced.
        if (io.action == 0) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }


    @Override
    public void onClick(View v) {
        // Plain clicks act only when clickType is 0; clickType above 0 uses the delayed long-press
        // path instead.
        if (io.action > 0 & io.clickType == 0) {
          clickEvent();
        }
    }
    /**
     * Both the click and the long-press paths end here; a positive password level routes through
     * the password dialog, whose success callback opens the editor.
     */
    public void clickEvent(){
        if (ActivityMain.editMode) return; // prevent excecute click event if edit mode is active
        if (ActivityMain.connectionState!=1) return; // prevent excecute click event if not connected to any server
        if(io.passwordLevel>0) showKeyboard();
        else showTextValueDialog();
    }

    private void showKeyboard(){
       new ClassEnterPassword(context_, controller, io.passwordLevel, true, new ClassEnterPassword.PasswordCallbackInterface() {
           @Override
           public void onCorrectCode(String password) {
               showTextValueDialog();
           }
       }).show();
    }
    /**
     * The editor starts with the currently displayed text, and the chosen text is sent as a
     * command to the widget's server, pin mode and pin.
     */
    private void showTextValueDialog(){
        new ClassSelectorTextEditor(context_ , displayedValueUnit.text, io.userValueDialogIntro , -1, new ClassSelectorTextEditor.CallbackInterface() {
            @Override
            public void onSelect(String text) {
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID,io.pinMode,io.pin,text));
            }
        });
    }
    @Override
    public void lifePulse() {

        displayedValueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID,io.unitID ,io.functionID);
        if (io.type == 0) {
            if (!displayedValueUnit.text.equals(displayedTextValueOld)) {
                invalidate();
                displayedTextValueOld = displayedValueUnit.text;
            }
        }


        if (io.hidePinMode >= 0) {
            double hiddenValue = ActivityMain.getPinValue(io.hidePinMode, io.hidePin,io.hideServerID,-1,0);
            if (hiddenValue != hiddenValueOld) {
                if (hiddenValue != 1.65656e-10) {
                    if (hiddenValue == io.hideValue ) isHidden = true;
                        else isHidden = false;

                    if (isHidden & !ActivityMain.editMode) {
                        setVisibility(View.INVISIBLE);
                    } else {
                        setVisibility(VISIBLE);
                    }
                }
                hiddenValueOld = hiddenValue;
            }
        }

    }


    @Override
    public void onDelete() {
        // Removes the database row and then detaches the view from its parent.
        controller.deleteTextValueDisplay(io.ID);
        RelativeLayout parentRelative = (RelativeLayout) getParent();
        parentRelative.removeView(this);

    }

    /**
     * Holds at most one read command; pin modes 1010 and 1011 get an empty list, so polling
     * returns nothing to send for them.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
        if (io.pinMode != 1010 &&
                io.pinMode != 1011)
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin,
                    1, io.unitID, io.registerFormat,
                    io.functionID));
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long currentTime) {
        if (serverID != io.serverID) return null;
        if (widgetRefreshTime == -1000) return null;

        if (currentTime > nextRefreshTime) { // time to send commands to server
            nextRefreshTime = currentTime + widgetRefreshTime;

            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
            return infoCommandList;
        } else return null;
    }

    @Override
    public int getType() {
        return 42000;
    }

    @Override
    public void onConnect() {
        super.onConnect();
        displayedValueUnit.date = 0;
        displayedTextValueOld = "......";
        isHidden = false;
        hiddenValueOld = -19244;
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0; // refresh imidiately

    }

    @Override
    public void onDisconnect(int serverID) {
        super.onDisconnect(serverID);
    }

    @Override
    public boolean clearServer(int serverID, int deleteWidget) {

        if (serverID == io.serverID) {
            io.serverID = -1;

            if (deleteWidget == 0) {
                controller.clearTextValueDisplayServerID(io.ID);
                return false;
            } else {
                controller.deleteTextValueDisplay(io.ID);
                onDelete();
                return true; // the widget removed from screen
            }

        }

        return false; // the widget not removed from screen
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        io.viewOrder = viewOrder;
        db.updateTextValueDiasplay_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return  io.viewOrder  ;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertTextValueDisplay(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller, int NewPanelID, int newServerID, int oldServerID) {
       try {
            ClassComponentTextValueDisplay newIO = (ClassComponentTextValueDisplay) io.clone();
            newIO.panelID = NewPanelID;
            if (newServerID != oldServerID & newServerID > 0 & oldServerID > 0) {
                if (newIO.serverID == oldServerID) newIO.serverID = newServerID;
                if (newIO.commandsList != null) {
                    ClassCommand command;
                    for (int i = 0; i < newIO.commandsList.size(); i++) {
                        command = newIO.commandsList.get(i);
                        if (command.serverID == oldServerID) command.serverID = newServerID;
                    }
                }
            }

            long ID = controller.insertTextValueDisplay(newIO);

            if (ID > 0) {
                newIO.ID = (int) ID;
                CustomView_textValueDisplay v = new CustomView_textValueDisplay(context_, newIO);
                return v;
            }

        } catch (CloneNotSupportedException e) {
        }
        return null;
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
        ioClass.showDialogTextValueDisplaySetting(this);
    }

}
