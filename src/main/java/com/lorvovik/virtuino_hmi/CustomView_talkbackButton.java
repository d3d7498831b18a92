/*
 * Shows a panel button with a released and a pressed image, and on release sends a text command to
 * its server. The text is either the stored default text or text typed into a popup dialog, and it
 * is followed by each extra command in the widget's command list. In edit mode the same touch
 * handler drags the widget on a grid, saves its position and opens the settings dialog on a short
 * tap. All settings live in the io component; setSettings derives the size, server type and image
 * set from it. lifePulse reads a disable pin that dims or hides the button, and the database
 * controller persists position, order, deletion and clones.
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
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

//TalkbackButton

public class CustomView_talkbackButton extends CustomView_base implements View.OnClickListener {
    /**
     * Persisted settings for this widget; position, images, command text and disable-pin fields
     * are all read from here, and drag and clone write back into it.
     */
    public ClassComponentTalkbackButton io;
    boolean isPushed = false;
    boolean drawFrame = false;
    private Context context_;
    ClassDatabase controller;
    /**
     * lifePulse ignores a pin reading equal to this value and leaves the disabled and hidden state
     * as it was.
     */
    double disablePinValue = -0.686543;
    /**
     * Guards against opening a second value dialog; it is cleared only when text is sent or the
     * dialog is cancelled.
     */
    boolean isDialogShown = false;
    int servertype=0;
    boolean isDisabled=false;
    ArrayList<String> infoCommandList = new ArrayList<>();
    private Paint paint;
    Paint paintFrame;
    Resources res;
    int DX = 0;
    int DY = 0;
    /**
     * imageState is 0 when released and 1 when pressed; imageState_old is the state last applied
     * to the background, and -1 forces a reload.
     */
    int imageState = 0;
    int imageState_old = -1;
    int imgResourseID = 0;
    ArrayList<Bitmap> bmpList = null;

    /**
     * onClick is empty, so touch handling lives entirely in onTouchEvent; setSettings does the
     * sizing and image setup.
     */
    public CustomView_talkbackButton(Context context, ClassComponentTalkbackButton io_) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        io = io_;
        context_ = context;
        controller = ActivityMain.controller;
        res = this.getResources();
        setX(io.x);
        setY(io.y);
        setSettings();
    }

    @Override
    public void setSettings() {
        setX(io.x);
        setY(io.y);
        // Image size is clamped to at least 10 px, so a stored sizeX of 4 gives DX 10.
        DX = io.sizeX;
        DY = io.sizeY;
        if (DX < 10) DX = 10;
        if (DY < 10) DY = 10;
        int viewDX = DX;
        int viewDY = DY;
        // The view itself is enlarged to the app-wide minimum, while custom images are still
        // resized to DX by DY.
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        this.setLayoutParams(params_body);
        // Set whenever either side ends at the minimum, including a widget that is exactly that
        // size.
        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY)
            drawFrame = true;
        else drawFrame = false;
        servertype = controller.getServerType(io.serverID);
        initPaints();
        initInfoCommandList();
        // Hidden widgets stay visible in edit mode so they can still be selected.
        if (isHidden & (!ActivityMain.editMode)) setVisibility(View.INVISIBLE);
        else setVisibility(View.VISIBLE);

        // Built-in image sets are looked up as a row of ClassImages.buttons; custom images keep
        // the previous index and are fetched from the controller instead.
        if(io.imagesDefaultID!=ClassSelectorButtons.CUSTOM_BUTTON) imgResourseID = ClassImages.getImageSetIndexFromID(io.imagesDefaultID,ClassImages.buttons);
        // Resetting the cache makes setWidgetBackground reload the image even if the pressed state
        // is unchanged, so new images or sizes take effect.
        imageState_old=-1;
        setWidgetBackground();
    }

    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        // Stroke width is given in dp and converted to pixels.
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth)); // Change width of paintFrame here
        paint = new Paint();
        paint.setAntiAlias(true);
    }
    /**
     * Returns early when the pressed state has not changed, so repeated touch events do not reload
     * the drawable. Column 2 of the image row is the pressed image and column 1 is the released
     * one. mutate() lets the alpha change below affect only this view's drawable.
     */
    private void setWidgetBackground() {
        imageState = 0;
        if (isPushed) imageState=1;
        if (imageState == imageState_old) return;
        Drawable d;
        if(imageState==1) {
            if(io.imagesDefaultID!=ClassSelectorButtons.CUSTOM_BUTTON) d=getResources().getDrawable(ClassImages.buttons[imgResourseID][2]).mutate();
            else d=controller.getButtonDrawableResized(io.imagesID, DX, DY, 1);
            // In the pressed state a null drawable leaves the previous background in place.
            if(d!=null) this.setBackground(d);

        } else {
            if(io.imagesDefaultID!=ClassSelectorButtons.CUSTOM_BUTTON) d=getResources().getDrawable(ClassImages.buttons[imgResourseID][1]).mutate();
            else d = controller.getButtonDrawableResized(io.imagesID, DX, DY, 0);
            this.setBackground(d);

        }
        if(getBackground()!=null) {
            if (isDisabled) getBackground().setAlpha(155);//0-255 255 is not transparent
            else getBackground().setAlpha(255);
        }
        imageState_old = imageState;
    }
    /**
     * Updates only the transparency without reloading the image, for disable changes that arrive
     * from lifePulse.
     */
    private void setWidgetBackgroundAlpha() {
        if(getBackground()!=null) {
            if (isDisabled) getBackground().setAlpha(155);//0-255 255 is not transparent
            else getBackground().setAlpha(255);
        }
    }





    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A widget with no server (serverID below 1) gets a marker bitmap at its top-left corner.
        if(io.serverID<1) canvas.drawBitmap(ActivityMain.noServerBitmap,0,0,paint);
        if (ActivityMain.editMode) {
            // Selection is compared by child index in the parent layout; the selected widget gets
            // a red frame and the others a white one.
            int index = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView==index) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);//topLine
            canvas.drawLine(this.getWidth()-1, 0, this.getWidth()-1, this.getHeight()-1, paintFrame);//rightLine
            canvas.drawLine(0, this.getHeight()-1, this.getWidth()-1, this.getHeight()-1, paintFrame);//bottomLine
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);//leftLine
        }
    }

    private long startClickTime=0;
    /**
     * In edit mode a touch shorter than 300 ms counts as a tap and opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) isPushed = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:{
                    // Dragging starts only after startMoveDelay ms from the down event, so a quick
                    // tap does not move the widget.
                    boolean isAllowDrag=Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay;
                    if (isAllowDrag) {
                        // The new position is the view position plus the finger's offset from the
                        // down point, then snapped down to the grid: with gridSize 10, 47.9
                        // becomes (int)4.79 = 4, giving 40.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX=(int)(dX/ActivityMain.gridSize)*ActivityMain.gridSize;
                        dY=(int)(dY/ActivityMain.gridSize)*ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // If the right edge would pass the parent, x is clamped to the largest
                        // grid multiple that still fits.
                        if (dX + getWidth() > ((View) this.getParent()).getWidth())
                            dX = ((((View) this.getParent()).getWidth()-this.getWidth())/ActivityMain.gridSize)*ActivityMain.gridSize;
                        if (dY < 0) dY=0;
                        io.x = (int) dX;
                        io.y = (int) dY;
                        // A zero-duration animation moves the view at once.
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                    // On release the panel height is recalculated and the position is saved to the
                    // database before the tap check.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateTalkBackButtonPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                   if (clickDuration < MAX_CLICK_DURATION) {
                       Class_IO_settings ioClass = new Class_IO_settings(context_);
                       ioClass.showDialogTalkbackButtonSetting(this);
                    }
                    break;
            }
            // Stops the parent from taking over the gesture; returning true consumes every event.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        // While disabled, touches are still consumed but nothing is sent.
        if (!isDisabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isPushed = true;
                    setWidgetBackground();
                    break;
                case MotionEvent.ACTION_UP:
                    isPushed = false;
                    setWidgetBackground();
                    // Mode 1 asks for the text in a dialog; otherwise the default text is sent at
                    // io.position, and an empty default sends nothing.
                    if(io.mode==1)showSetValueDialog();
                    else if(io.defaultText.length()>0)sendCommand(io.defaultText,io.position);
                    break;
            }
        }
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * Sends each extra command in list order after the text command.
     */
    private void checkCommands() {
        if (io.commandsList.size() > 0) {
            for (int i = 0; i < io.commandsList.size(); i++) {
                ClassCommand command = io.commandsList.get(i);
                ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID, command.pinMode, command.pin, command.commandValue,command.unitID,command.registerFormat,command.functionID));
            }
        }
    }
    /**
     * The text is URL-encoded as UTF-8, so "a b" is sent as "a+b". If encoding fails, nothing is
     * sent, including the extra commands.
     */
    private void sendCommand(String textCommand,int position) {
        String cmd=null;
        try {
            cmd = URLEncoder.encode(textCommand, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(cmd==null) return;
        ClassCommandMini command =new ClassCommandMini(io.serverID,101,position);
        command.commandText= cmd;
        command.commandType=3;
        ActivityMain.sendCommandToServer(command);
        checkCommands();
    }

    private float dX, dY;
    private float x0, y0;

    @Override
    public void onClick(View v) {
    }

    /**
     * Only runs when a disable pin is configured (disabledPinMode >= 0). Two sentinel readings
     * leave the state unchanged. A reading that equals disabledState_disabled disables the button,
     * and one that equals disabledState_hidden hides it; both can apply at once.
     */
    @Override
    public void lifePulse() {
        if (io.disabledPinMode >= 0) {
            double v = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID, -1,0);
            if (v != disablePinValue && v != 1.65656E-10 ) {
                if(v==io.disabledState_disabled)isDisabled=true;
                else isDisabled=false;
                if(v==io.disabledState_hidden)isHidden=true;
                else isHidden=false;
                if (isHidden & (!ActivityMain.editMode)) setVisibility(View.INVISIBLE);
                else setVisibility(View.VISIBLE);
                setWidgetBackgroundAlpha();
            }
        }

    }

    /**
     * Only empties the list; getInfoCommandList returns null, so this widget supplies no info
     * commands.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();

    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long time) {
        return null;
    }

    @Override
    public void onConnect() {
        initInfoCommandList();
    }

    @Override
    public void onDisconnect(int serverID) {
        // A serverID of 0 is treated as matching every server; the view only redraws.
        if (serverID == 0 || serverID == io.serverID) invalidate();
    }

    /**
     * Removes the database record and images first, then detaches the view from its parent layout.
     */
    @Override
    public void onDelete() {
        controller.deleteTalkBackButton(io.ID, io.imagesID);
        RelativeLayout parentRelative = (RelativeLayout) this.getParent();
        parentRelative.removeView(this);
    }

    @Override
    public int getType() {
        return 19000;
    }

    /**
     * State 0 unlinks the widget from the server but keeps it and returns false; any other state
     * deletes the widget and returns true.
     */
    @Override
    public boolean clearServer(int serverID, int state) {
        if (serverID == io.serverID) {
            io.serverID = -1;
            if (state == 0) {
                controller.clearTalkBackButtonServerID(io.ID);
                return false;
            }
            controller.deleteTalkBackButton(io.ID, io.imagesID);
            onDelete();
            return true;
        }
        return false;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        // Custom images are loaded into io.bmpList so the insert stores them together with the
        // widget.
        if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON)
            io.bmpList = controller.getButtonImages(io.imagesID);
        db.insertTalkBackButton(io,null);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID,int newServerID,int replacedServerID) {
        try {

            // The copy is assigned to the target panel. When both server IDs are positive and
            // differ, the disable pin is moved from the replaced server to the new one.
            ClassComponentTalkbackButton newIO=(ClassComponentTalkbackButton) io.clone();
            newIO.panelID=panelID;
            if((newServerID!=replacedServerID) & (newServerID>0 & replacedServerID>0)){
                if(newIO.disabledServerID==replacedServerID) newIO.disabledServerID=newServerID;
            }
            if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON) newIO.bmpList = controller.getButtonImages(io.imagesID);
            // A view is returned only if the insert gave a positive row ID; otherwise, or if
            // cloning fails, the result is null.
            long id=db.insertTalkBackButton(newIO, null);
            if (id > 0) {
                newIO.ID= (int) id;
                CustomView_talkbackButton v = new CustomView_talkbackButton(context_, newIO);
                return v;
            }
            return null;
        } catch (CloneNotSupportedException e) {

        }
        return null;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        // The order is kept in memory and in the database together.
        io.viewOrder = viewOrder;
        db.updateTalkBackButton_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    public void showSetValueDialog() {
        if(isDialogShown) return;
        isDialogShown=true;
        final Dialog mDialog = new Dialog(context_);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_set_text_value);
        mDialog.setCanceledOnTouchOutside(false);
        final EditText ET_textValue = (EditText) mDialog.findViewById(R.id.ET_textValue);
        final TextView TV_set = (TextView) mDialog.findViewById(R.id.TV_set);
        final TextView TV_title = (TextView) mDialog.findViewById(R.id.TV_title);
        RelativeLayout RL_position = (RelativeLayout) mDialog.findViewById(R.id.RL_position);
        EditText ET_position = (EditText) mDialog.findViewById(R.id.ET_position);

        // valueType 1 to 4 choose numeric keyboards: plain, decimal, signed, or signed decimal;
        // other values keep the layout's input type.
        switch (io.valueType){
            case 1:ET_textValue.setInputType(InputType.TYPE_CLASS_NUMBER);break;
            case 2:ET_textValue.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);break;
            case 3:ET_textValue.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);break;
            case 4:ET_textValue.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);break;
        }
        if(io.dialogTitle.length()>0){
            TV_title.setText(io.dialogTitle);
            TV_title.setVisibility(View.VISIBLE);
        }else  TV_title.setVisibility(View.GONE);
        // The position row appears only when selectPosition is 1; otherwise the dialog sends
        // position 0, not io.position.
        if(io.selectPosition==1) RL_position.setVisibility(View.VISIBLE);
        else  RL_position.setVisibility(View.GONE);
        ET_textValue.setText(io.defaultText);
        TV_set.setOnTouchListener(PublicVoids.textViewTouchListener);
        ET_position.setText(""+io.position);
        TV_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               String s= ET_textValue.getText().toString();
               // Empty input does nothing and leaves the dialog open. The prefix is prepended
               // before encoding, so prefix "P" and input "12" send "P12".
               if(s.length()>0){
                   int position=0;
                   if(io.selectPosition==1) position=PublicVoids.getIntFromEditText(ET_position,0);
                   if(io.prefix.length()>0)s=io.prefix+s;
                   sendCommand(s,position);
                   invalidate();
                   isDialogShown=false;
                   mDialog.dismiss();
               }
            }
        });


        // Outside touches do not cancel the dialog; any cancel resets the guard flag so the dialog
        // can open again.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isDialogShown=false;
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }
    @Override
    public void showSettingsWindow() {
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogTalkbackButtonSetting(this);
    }
}
