/*
 * Draws one line of text from a ClassComponentText record as a widget on a RelativeLayout panel,
 * sized from the font and the measured text. setSettings copies position, font size, color and
 * type from io, rebuilds the paints, and derives DX and DY, which set both the layout size and
 * where onDraw places the text. Touch behaviour depends on static ActivityMain state. In edit mode
 * a touch selects the widget, drags it on a grid, saves the position through ClassDatabase on
 * release, and a short tap opens the full settings dialog. In modified mode, when the record
 * allows user changes, the widget drags only horizontally and a short tap opens a dialog for
 * editing the text itself.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Calendar;

public class CustomView_text extends CustomView_base implements View.OnClickListener {
    private Context context;
    public ClassComponentText io;
    Paint paintText, paintFrame;
    /**
     * Copied from io.fontSize in setSettings; the paint uses 80% of it, so 35 gives a text size of
     * 28.
     */
    int sizeOfText = 35;
    int typeOfText = 0;
    int colorOfText = 0;
    String fontOfText = "0";
    Bitmap transparentBitmap;
    /**
     * Content width and height in pixels, recomputed by setSettings and by the user-text dialog;
     * DX / 2 is the horizontal centre used for drawing.
     */
    int DX = 30, DY = 80;
    private Bitmap modifyIcon;
    /**
     * Side of the square edit icon: 20dp, reduced to fit within DX and DY.
     */
    int modifyIconDX, modifyIconDY;


    /**
     * True only when io.changeTextUserAllow is 1; it enables the modified-mode touch branch, the
     * frame in modified mode and the user-text dialog.
     */
    boolean hasModifySettings = false;
    /**
     * Baseline y for drawText, set to 73% of DY.
     */
    float textY=0;

    // move / click
    private float dX;
    private float dY;
    /**
     * Touch point at ACTION_DOWN in view coordinates; a drag moves the view by the finger's offset
     * from this point.
     */
    private float x0, y0;
    boolean clickDown = false;
    /**
     * Milliseconds at ACTION_DOWN, used both to detect a short tap and to delay dragging.
     */
    long startClickTime = 0;

    /**
     * This constructor neither registers the click listener nor calls setSettings; it only builds
     * the paints, which read io and context, so both are assigned first.
     */
    public CustomView_text(Context context1, AttributeSet attr, ClassComponentText io) {
        super(context1, attr);
        super.setClickable(true);
        context = context1;
        this.io = io;
        initPaint();
    }


    public CustomView_text(Context context1, ClassComponentText io) {
        super(context1);
        super.setClickable(true);
        this.setOnClickListener(this);
        context = context1;
        this.io = io;
        // Needed so onDraw runs for this view.
        setWillNotDraw(false);

        try {
            // On OutOfMemoryError the icon stays null, and setSettings then skips rescaling it.
            modifyIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.modify_icon);
        } catch (OutOfMemoryError e) {
            modifyIcon = null;
        }
        setSettings();
    }

    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);
        this.sizeOfText = io.fontSize;
        this.colorOfText = io.fontColor;
        this.typeOfText = io.fontType;
        // Runs after the fields are copied because the text size comes from sizeOfText and the
        // typeface from typeOfText.
        initPaint();

        String test = io.textValue;
        Rect bounds = new Rect();
        paintText.getTextBounds(test, 0, test.length(), bounds);
        // Width is the measured text width plus 10%, truncated: a width of 200 gives 220.
        DX=(int)(bounds.width()+bounds.width()*0.1);

        Log.e("ilias","===================### DX="+DX);
        test = "Qg";
        paintText.getTextBounds(test, 0, test.length(), bounds);
        // The "Qg" bounds are measured, but DY comes from the font size alone: 35 + (int)10.5 =
        // 45.
        DY=io.fontSize+(int)(io.fontSize*0.3);
        Log.e("ilias","===================### io.fontSize="+io.fontSize);
        Log.e("ilias","===================### DY="+DY);

        if (DX < 10) DX = 10;
        if (DY < 10) DY = 10;

        // With DY 45 the baseline is at 32.85.
        textY=(float)(DY*0.73);

        // The layout is at least minViewDX wide and half minViewDY tall, while drawing still uses
        // DX, so the text stays centred on DX / 2 even when the view is wider.
        int b_width = DX;
        int b_height = DY;
        if (b_width < ActivityMain.minViewDX)
            b_width = ActivityMain.minViewDX;
        if (b_height < ActivityMain.minViewDY / 2)
            b_height = ActivityMain.minViewDY / 2;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(b_width, b_height);
        setLayoutParams(params_body);
        setX((float) io.x);
        setY((float) io.y);


        try {
            // A transparent DX by DY bitmap; on OutOfMemoryError the field is left null.
            transparentBitmap = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
            transparentBitmap.eraseColor(Color.TRANSPARENT);
        } catch (OutOfMemoryError e) {
            transparentBitmap = null;
        }

        if (io.changeTextUserAllow == 1) hasModifySettings = true;
        else hasModifySettings = false;
        modifyIconDX = PublicVoids.dpToPx(20);
        modifyIconDY = PublicVoids.dpToPx(20);
        // The icon is clamped to DX and DY, then both sides take the smaller value: with DX 60 and
        // DY 15 it becomes 15 by 15.
        if (modifyIconDX > DX) modifyIconDX = DX;
        if (modifyIconDY > DY) modifyIconDY = DY;
        if (modifyIconDX < modifyIconDY) modifyIconDY = modifyIconDX;
        else if (modifyIconDX > modifyIconDY)
            modifyIconDX = modifyIconDY;
        // Only rescaled if the first decode in the constructor succeeded.
        if (modifyIcon != null) {
            try {
                // Each call scales a freshly decoded copy of the resource.
                modifyIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.modify_icon), modifyIconDX, modifyIconDY, false);
            } catch (OutOfMemoryError e1) {
                modifyIcon = null;
            }
        }


        String tag = io.textValue;
        this.setContentDescription(tag);
    }


    public void initPaint() {
        // Each call replaces both Paint objects; the color is read from io.fontColor rather than
        // colorOfText.
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTextSize((float) (sizeOfText*0.8));
        paintText.setColor(io.fontColor);
        Typeface textFace = ClassSelectorFont.getFontByID(context, io.fontID, typeOfText);
        paintText.setTypeface(textFace);


        paintFrame = new Paint();
        // White by default; onDraw sets red or white on every frame.
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
    }

    @Override
    protected void onDraw(Canvas canvas1) {
        super.onDraw(canvas1);

        // The frame shows in edit mode, or in modified mode for user-editable text; & on booleans
        // evaluates both sides but gives the same result as &&.
        if (ActivityMain.editMode || (hasModifySettings & ActivityMain.modifiedMode)) {
            // The parent must be a RelativeLayout; the view's child index is compared with
            // ActivityMain.selectedView, and a match turns the frame red.
            int index = ((RelativeLayout) getParent()).indexOfChild(CustomView_text.this);
            if (ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas1.drawLine(0, 0, getWidth(), 0, paintFrame);
            // The right and bottom edges sit one pixel inside the view so they stay within the
            // canvas.
            canvas1.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas1.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas1.drawLine(0, 0, 0, getHeight(), paintFrame);
        }

        // Align CENTER puts the text's middle at DX / 2; the "" + prefix turns a null textValue
        // into the string "null".
        canvas1.drawText("" + io.textValue, DX / 2, textY, paintText);

    }

    /**
     * An ACTION_UP within 300 ms of ACTION_DOWN counts as a tap.
     */
    private static final int MAX_CLICK_DURATION = 300;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // In edit mode every event is consumed.
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) clickDown = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    // Marks this view as selected, which onDraw uses to show the red frame.
                    ActivityMain.setSelectedView(this);


                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // On release the panel height is recalculated and the position saved, whether
                    // or not the gesture was a tap.
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase controlDB = new ClassDatabase(context);
                    controlDB.updateTextPosition(io.ID, CustomView_text.this.getX(), CustomView_text.this.getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    // A tap under 300 ms opens the full text settings dialog.
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings class_io = new Class_IO_settings(context);
                        class_io.showDialog_Text_setting(this);
                    }


                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // Moves are ignored until startMoveDelay has passed since ACTION_DOWN, so
                    // small jitter during a tap does not shift the widget.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > CustomView_base.startMoveDelay) {
                        int grid_pos = ActivityMain.gridSize;
                        if (grid_pos < 1) grid_pos = 1;
                        dX =  CustomView_text.this.getX() + event.getX() - x0;
                        dY =  CustomView_text.this.getY() + event.getY() - y0;
                        // Truncating snaps down to the grid: with a grid of 20, 47.5 becomes 40.
                        dX = (int) (dX / grid_pos) * grid_pos;
                        dY = (int) (dY / grid_pos) * grid_pos;
                        if (dX < 0) dX = 0;
                        // Clamped only once more than half the view crosses the parent's right
                        // edge, then snapped to a grid point no further than parent width minus
                        // view width; dY is clamped only at zero.
                        if (dX + getWidth() / 2 > ((View) getParent()).getWidth()) {
                            dX = ((((View) getParent()).getWidth() - getWidth()) / grid_pos) * grid_pos;
                        }
                        if (dY < 0) dY = 0;


                        // Only the in-memory record changes here; the database write happens on
                        // ACTION_UP.
                        io.x = dX;
                        io.y = dY;
                        // A zero-duration animation moves the view immediately.
                        CustomView_text.this.animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
                default:
                    // nothing
            }
            // Stops the parent from intercepting the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }


        if (hasModifySettings & ActivityMain.modifiedMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) clickDown = true;
                    // Only x0 is recorded because this mode keeps the vertical position fixed.
                    x0 = event.getX();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Saves the position as in edit mode, but without recalculating the panel
                    // height.
                    ClassDatabase controlDB = new ClassDatabase(context);
                    controlDB.updateTextPosition(io.ID, CustomView_text.this.getX(), CustomView_text.this.getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        showUserSettingsDialog();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > CustomView_base.startMoveDelay) {
                        // A finer grid: a gridSize of 20 gives 5, and anything below 1 becomes 1.
                        int grid_pos = ActivityMain.gridSize / 4;
                        if (grid_pos < 1) grid_pos = 1;
                        dX =CustomView_text.this.getX() + event.getX() - x0;
                        dY = CustomView_text.this.getY();
                        dX = (int) (dX / grid_pos) * grid_pos;
                        if (dX < 0) dX = 0;
                        // Here the clamp applies as soon as the whole view would cross the right
                        // edge.
                        if (dX + getWidth() > ((View) getParent()).getWidth()) {
                            dX = (((((View) getParent()).getWidth() - getWidth()) / grid_pos) * grid_pos);
                        }
                        io.x = dX;
                        io.y = dY;
                        CustomView_text.this.animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
                default:
                    // nothing
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }


        // Outside both modes the event is not consumed.
        getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }


    @Override
    public void lifePulse() {
    }

    @Override
    public void onDelete() {
        // Deletes the database row, runs the base cleanup, then removes the view from its parent.
        ClassDatabase control = new ClassDatabase(context);
        control.deleteText(io.ID);
        super.onDestroy();
        RelativeLayout parentRelative = (RelativeLayout) getParent();
        parentRelative.removeView(this);
    }

    @Override
    public int getType() {// in order to identify Components type
        // 7000 marks text components.
        return 7000;
    }

    @Override
    public void saveToPanel(ClassDatabase control) {
        // Stores io as a new row for a panel.
        control.insertText(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase control, int newPanelID, int deviceID, int replacedDeviceID) {
        ClassComponentText ioClone = null;
        try {
            // The copied record gets the new panel ID and is inserted; an ID of 0 or less returns
            // null, and otherwise a new view is built around the copy.
            ioClone = (ClassComponentText) this.io.clone();
            ioClone.panelID = newPanelID;
            long id = control.insertText(ioClone);
            if (id > 0) ioClone.ID = (int) id;
            else return null;//cloning operation is failed
            CustomView_text commonWidgetView = new CustomView_text(context, ioClone);
            return commonWidgetView;
        } catch (CloneNotSupportedException e) {
            return null;
        }

    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase controller) {
        // The order is set in memory and in the database together.
        io.viewOrder = viewOrder;
        controller.updateText_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public boolean hasModifiedParameters() {
        return hasModifySettings;
    }

    public void showUserSettingsDialog() {
        // Only allowed when the record permits user changes.
        if (!hasModifySettings) return;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_user_settings_text);
        // The soft keyboard starts hidden.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_userText = (EditText) dialog.findViewById(R.id.ET_userText);
        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);

        ET_userText.setText(io.textValue);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ok.setOnClickListener(new View.OnClickListener() {// OK
            @Override
            public void onClick(View v) {
                String text = ET_userText.getText().toString();
                Context context = CustomView_text.this.context;
                ClassDatabase controlDB = new ClassDatabase(context);
                // The text is saved to the database before io is updated.
                controlDB.updateUserText(io.ID, text);
                io.textValue = text;

                Rect bounds = new Rect();
                paintText.getTextBounds(io.textValue, 0, io.textValue.length(), bounds);
                DX = (int) (bounds.width() + bounds.width() * 0.1);
                // Unlike setSettings, DY here comes from the measured text height plus 30%, and
                // textY and transparentBitmap are left unchanged.
                DY = (int) (bounds.height() + bounds.height() * 0.3);

                if (DX < 10) DX = 10;
                if (DY < 10) DY = 10;
                int b_width = DX;
                int b_height = DY;
                if (b_width < ActivityMain.minViewDX)
                    b_width = ActivityMain.minViewDX;

                if (b_height < ActivityMain.minViewDY / 2)
                    b_height = ActivityMain.minViewDY / 2;
                // The height gets a further 1.5 factor after the minimum: 39 becomes 58.
                b_height = (int) (b_height * 1.5);
                RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(b_width, b_height);
                CustomView_text.this.setLayoutParams(params_body);


                dialog.dismiss();
            }
        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        // Opens the same dialog as a short tap in edit mode.
        Class_IO_settings io_settings = new Class_IO_settings(context);
        io_settings.showDialog_Text_setting(this);
    }
}
