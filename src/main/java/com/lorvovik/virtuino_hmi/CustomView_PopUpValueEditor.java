/*
 * Shows a panel widget that has no visible run-time face: in edit mode it draws only a labelled
 * frame, and outside edit mode it waits for a show-popup event whose number matches `io.popUpID`.
 * On that event it opens a value, text or date editor for the pin configured in `io`. It sends the
 * chosen result to the server through `ActivityMain.sendCommandToServer`, scaled back by
 * `io.multiplier` and, for dates, by the hour correction. `setSettings` derives size, text metrics
 * and `correction` from `io`, which every method reads. In edit mode the touch handler drags the
 * view, saves its position through `controller`, and opens the settings dialog on a short tap.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

@SuppressLint("ViewConstructor")
public class CustomView_PopUpValueEditor extends CustomView_base implements View.OnClickListener {
    private int widthUnits;
    private int heightUnits;
    /**
     * Proposed top-left position in parent coordinates during a drag; it is clamped and then
     * copied into `io.x`/`io.y`.
     */
    private double dragX, dragY;                        // the cordinates of dragg the widget
    /**
     * Finger position inside the view at `ACTION_DOWN`, subtracted on each move so the view keeps
     * the same offset under the finger.
     */
    private double touchStartX, touchStartY;            // on this point we touch the widget

    private Context context_;
    /**
     * A press released sooner than this counts as a tap and opens the settings dialog instead of
     * only ending a drag.
     */
    private static final int MAX_CLICK_DURATION = 300;        // miliseconds
    /**
     * Text baseline that centres the editor label vertically, computed in `setSettings`.
     */
    int textY;
    /**
     * Hour correction in milliseconds; it is added to date values before showing them and
     * subtracted before sending them back.
     */
    long correction = 0;

    Paint paintFrame;
    public ClassComponentPopUpValueEditor io;
    boolean clickDown = false;
    long startClickTime = 0;
    ClassDatabase controller;


    public CustomView_PopUpValueEditor(Context context, ClassComponentPopUpValueEditor io_) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        io = io_;
        context_ = context;
        controller = ActivityMain.controller;
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);
        setSettings();
    }

    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);
        widthUnits = (int) io.sizeX;
        heightUnits = (int) (io.sizeX / 3.0);
        if (widthUnits < 5) widthUnits = 5;
        if (heightUnits < 5) heightUnits = 5;
        int viewDX = widthUnits;
        int viewDY = heightUnits;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;

        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        this.setLayoutParams(params_body);

        int textSize = (heightUnits / 4);
        paintFrame.setTextSize(textSize);
        textY = heightUnits / 2;
        // `ascent` is negative, so subtracting the mean of `descent` and `ascent` moves the
        // baseline down by half the glyph height and centres the text.
        float yCor = (paintFrame.descent() + paintFrame.ascent()) / 2.0F;
        textY = textY - (int) yCor;
        // Example: `hourCorrection` 2 gives 2 * 3600000 = 7200000 ms.
        correction = io.hourCorrection * 3600000L;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outside edit mode nothing is drawn, so the widget is invisible on a running panel.
        if (ActivityMain.editMode) {

            if (io.type == ClassComponentPopUpValueEditor.TYPE_VALUE) {
                canvas.drawText("VALUE EDITOR ID=" + io.popUpID, getWidth() / 2, textY, paintFrame);
            } else if (io.type == ClassComponentPopUpValueEditor.TYPE_TEXT) {
                canvas.drawText("TEXT EDITOR ID=" + io.popUpID, getWidth() / 2, textY, paintFrame);
            } else if (io.type == ClassComponentPopUpValueEditor.TYPE_DATE) {
                canvas.drawText("DATE EDITOR ID=" + io.popUpID, getWidth() / 2, textY, paintFrame);
            }

            // Selection is tracked as a child index in the parent layout, so the frame turns red
            // only while this view's index equals `ActivityMain.selectedView`.
            int index = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));

            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    // `clickDown` is set here and cleared on release, but only the start time
                    // decides tap versus drag.
                    if (clickDown == false) clickDown = true;
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    // Selects the widget on every touch-down, so even a drag marks it as selected.
                    ActivityMain.setSelectedView(this);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    ActivityMain.reCalculatePanelHeight(-1);
                    // Position is persisted on every release, whether the gesture was a tap or a
                    // drag.
                    controller.updatePopUpValueEditor_position(io.ID, this.getX(), this.getY());
                    if (ActivityMain.editMode) {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            Class_IO_settings ioClass = new Class_IO_settings(context_);
                            if (io.type == ClassComponentPopUpValueEditor.TYPE_VALUE) {
                                ioClass.showDialogPopUpValueWindowSetting(this);
                            } else if (io.type == ClassComponentPopUpValueEditor.TYPE_TEXT) {
                                ioClass.showDialogPopUpTextWindowSetting(this);
                            } else if (io.type == ClassComponentPopUpValueEditor.TYPE_DATE) {
                                ioClass.showDialogPopUpDateWindowSetting(this);
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    if (ActivityMain.editMode) {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        // Movement starts only after the press has lasted `startMoveDelay` ms, so
                        // small finger jitter during a tap does not shift the widget.
                        if (clickDuration > CustomView_base.startMoveDelay) {
                            dragX = this.getX() + event.getX() - touchStartX;
                            dragY = this.getY() + event.getY() - touchStartY;
                            if (dragX < 0) dragX = 0;
                            // The right edge may pass the parent width by one grid step. Beyond
                            // that, x is pulled back to a grid multiple. Example: parent 1000,
                            // grid 20, view 200 gives (1020 - 200) / 20 * 20 = 820. The top and
                            // left edges are only kept at zero or above.
                            if ((dragX + this.getWidth()) > (((View) getParent()).getWidth() + ActivityMain.gridSize))
                                dragX = (((((View) getParent()).getWidth() + ActivityMain.gridSize) - this.getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                            if (dragY < 0) dragY = 0;
                            io.x = dragX;
                            io.y = dragY;
                            // A zero-duration animation moves the view immediately while `io`
                            // already holds the new position for the save on release.
                            this.animate().x((float) dragX).y((float) dragY).setDuration(0).start();
                            invalidate();
                        }
                    }
                    break;
            }
            // Stops the enclosing panel container from taking over the gesture while this widget
            // is being dragged.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void executeEvent(int eventType, int event) {
        // Both conditions must hold: the event type is show-popup and the event number equals this
        // widget's `popUpID`. Any other event is ignored.
        boolean e = eventType == ActivityMain.EVENT_SHOW_POPUP;
        e = e & event == io.popUpID;
        if (e) {
            if (io.type == ClassComponentPopUpValueEditor.TYPE_VALUE)
                showEditValueDialog();
            else if (io.type == ClassComponentPopUpValueEditor.TYPE_TEXT)
                showEditTextDialog();
            else if (io.type == ClassComponentPopUpValueEditor.TYPE_DATE)
                showEditDateDialog();

        }
    }

    /**
     * Without a server for `io.serverID` it only shows a toast. Otherwise it converts the pin
     * value to milliseconds with `multiplier` plus `correction`, and chooses the dialog by
     * `userTextType`. Types 0, 1 and 3 open `DateTimePicker` types 0, 1 and 2, and type 2 opens
     * the hours-minutes-seconds dialog. Any other type opens nothing.
     */
    private void showEditDateDialog() {
        ClassServer server = ActivityMain.getServerByID(io.serverID);
        if (server == null) {
            PublicVoids.showToast(context_, getResources().getString(R.string.no_connection));
            return;
        }
        double pinValue = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        if (pinValue == 1e-07) pinValue = 0;
        // Example: pin value 1700000000 with multiplier 1000 gives 1700000000000 ms. With a
        // correction of 7200000, 1700007200000 is shown.
        long value = (long) (pinValue * io.multiplier);
        value=value+this.correction;

        switch (io.userTextType) {
            case 0:
                showPicker(0, value);
                break;
            case 1:
                showPicker(1, value);
                break;
            case 2:
                selectTimeWithSecs(value);
                break;
            case 3:
                showPicker(2, value);
                break;
        }
    }

    /**
     * The picker result is reversed the same way it was built: the correction is subtracted, then
     * it is divided by `multiplier` unless that is 0. The result is sent as a truncated whole
     * number in text.
     */
    private void showPicker(int pickerType, long value) {
        DateTimePicker dateTimePicker=new DateTimePicker();
        dateTimePicker.showDialog(context_, value, io.userValueDialogIntro, pickerType, date -> {
            long valueDate = (long) date-this.correction;
            if (io.multiplier != 0) valueDate = (long) (valueDate / io.multiplier);
            ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, valueDate + ""));
        });
    }

    /**
     * The calendar starts at the given millisecond value, so the date part is kept and only hour,
     * minute and second are replaced by the user's choice. The sent value is then reversed like in
     * `showPicker`.
     */
    public void selectTimeWithSecs(long value) {
        long tempValue = value;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(tempValue);
        long time = cal.getTimeInMillis();
        long pinValue = (long) (ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID));
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);

        MyTimePickerDialog myTimePickerDialog = new MyTimePickerDialog(context_,
                new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cal.set(Calendar.MINUTE, minute);
                        cal.set(Calendar.SECOND, seconds);
                        long valueDate = cal.getTimeInMillis()-correction;
                        if (io.multiplier != 0) valueDate = (long) (valueDate / io.multiplier);
                        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, valueDate + ""));
                    }
                }, hour, min, sec, true
        );
        myTimePickerDialog.setCancelable(true);
        myTimePickerDialog.setTitle(io.userValueDialogIntro);
        myTimePickerDialog.show();

    }

    /**
     * When the pin index lies in 0 to `terminalsCount` - 1, the editor is prefilled with the pin's
     * current text; otherwise it starts empty. The text from the selector's `onClose` is encoded
     * and sent by `sendText`.
     */
    private void showEditTextDialog() {
        ClassServer server = ActivityMain.getServerByID(io.serverID);
        if (server == null) {
            PublicVoids.showToast(context_, getResources().getString(R.string.no_connection));
            return;
        }

        String displayedTextValue = "";
        boolean getPinValue = io.pin >= 0;
        getPinValue = getPinValue & (io.pin < ActivityMain.terminalsCount);

        if (getPinValue) {
            ClassValueUnit vUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
            displayedTextValue = vUnit.text;
        }

        ClassSelectorMultipleValueEditor selector = new ClassSelectorMultipleValueEditor(context_, displayedTextValue, io.textLength, io.userTextType, io.userValueDialogIntro, new ClassSelectorMultipleValueEditor.callbackInterface() {
            @Override
            public void onClose(String textValue) {
                sendText(textValue, io.pin);
            }
        });
    }

    /**
     * The pin value is multiplied for display, and the selected value is divided back before
     * sending. Example: multiplier 10 with pin value 2.5 shows 25, and a choice of 30 sends 3.0. A
     * multiplier of 0 displays 0 and sends the choice unscaled.
     */
    public void showEditValueDialog() {
        ClassServer server = ActivityMain.getServerByID(io.serverID);
        if (server == null) {
            PublicVoids.showToast(context_, getResources().getString(R.string.prog_no_server_connected));
            return;
        }
        double value = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        value = value * io.multiplier;

        new Ver5_ClassSelectorValueEditor(context_, io.userTextType, value, io.userValueLimitUp, io.userValueLimitDown, io.userValueStep, io.userValueDecimals, io.userValueDialogIntro, new Ver5_ClassSelectorValueEditor.CallbackInterface() {
            @Override
            public void onSelect(double value) {
                double tempValue = value;
                if (io.multiplier != 0) tempValue = (double) (tempValue / io.multiplier);
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, tempValue, io.unitID, io.registerFormat, io.functionID));
            }
        });
    }


    /**
     * Percent-encodes only `!` and `$` and leaves every other character as typed.
     */
    String getEncodeString(String text) {
        String param = text;
        param = param.replace("!", "%21");
        param = param.replace("$", "%24");
        return param;
    }

    private void sendText(String textCommand, int position) {
        String cmd;
        // `serverType` 20 gets the minimal `!`/`$` encoding. Every other server gets full UTF-8
        // URL encoding, where a space becomes `+`. The raw text is kept only if that encoding is
        // refused.
        if (io.serverType == 20)
            cmd = getEncodeString(textCommand);
        else {
            try {
                cmd = URLEncoder.encode(textCommand, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                cmd = textCommand;
            }
        }
        Log.e("error", ">>>>>>>>>>>>>>> CustonView_popupValueEditor sendText:  pinMode=" + io.pinMode + "  pin=" + io.pin + "    text=" + textCommand);
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, cmd));
    }


    @Override
    public void lifePulse() {
    }


    @Override
    public void onDelete() {
        // The database record is removed before the view is detached, so a deleted widget is not
        // rebuilt from storage.
        controller.deletePopUpValueEditor(io.ID);
        RelativeLayout parentRelative = (RelativeLayout) this.getParent();
        parentRelative.removeView(this);
    }

    @Override
    public int getType() {
        return 70000;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        int k = io.viewOrder;
        io.viewOrder = -1;
        db.insertPopUpValueEditorValueDisplay(io);  //save a new record to database
        io.viewOrder = k;  //restore configuration
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID, int replacedServerID) {
        try {
            ClassComponentPopUpValueEditor newIO = (ClassComponentPopUpValueEditor) io.clone();
            newIO.panelID = panelID;
            long id = db.insertPopUpValueEditorValueDisplay(newIO);  //save to database the new widget
            if (id > 0) {
                newIO.ID = (int) id;    // now we have a new widget  the io clone is ready to build the view
                CustomView_PopUpValueEditor v = new CustomView_PopUpValueEditor(context_, newIO);

                return v;
            } else return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        this.io.viewOrder = viewOrder;
        db.updatePopUpValueEditor_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void onConnect() {
        super.onConnect();

    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        if (io.type == ClassComponentPopUpValueEditor.TYPE_VALUE) {
            ioClass.showDialogPopUpValueWindowSetting(this);
        } else if (io.type == ClassComponentPopUpValueEditor.TYPE_TEXT) {
            ioClass.showDialogPopUpTextWindowSetting(this);
        } else if (io.type == ClassComponentPopUpValueEditor.TYPE_DATE) {
            ioClass.showDialogPopUpDateWindowSetting(this);
        }
    }

}
