/*
 * An image widget on a RelativeLayout panel. Its background bitmap comes from ClassDatabase,
 * scaled to the component size. In edit mode the user can drag it on a grid, and a short tap opens
 * its settings dialog. At run time it shows or hides itself by comparing a polled pin value with
 * io.value1 and io.value2. setSettings applies the io record to the view and rebuilds the command
 * list, getInfoCommandList hands that list out at most once per refresh interval, and lifePulse
 * reads the pin value and changes visibility only when the hidden state flips.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint({"AppCompatCustomView", "SetTextI18n", "InlinedApi"})
public class CustomView_image extends CustomView_base implements View.OnClickListener {
    public ClassComponentImage io;
    // DX and DY hold the component size used for scaling bitmaps, while the layout itself may be
    // enlarged to the panel minimum.
    private int DX; // size in pixels
    private int DY; // size in pixels
    private float dX; //move in pixels
    private float dY;// move in pixels
    private float y0;
    private float x0;
    private Bitmap modifyIcon;
    private Context context_;
    Paint paintFrame;
    double visibleMemoryValue = 0;
    // Starts at a small nonzero value, so a first reading of 0 still counts as a change and gets
    // evaluated.
    double visibleMemoryValueOld = 0.0054454;
    // Holds the last hidden state applied to the view, not a visible flag; starting false means
    // only a switch to hidden triggers the first visibility change.
    boolean visibleOld = false;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    boolean hasModifySettings = false;
    // Interval added to nextRefreshTime on each poll; -1000 disables polling, and -2000 allows one
    // poll and then becomes -1000.
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    ArrayList<Bitmap> bmpList = null;
    // Presses released within this many milliseconds of ACTION_DOWN count as a tap that opens the
    // settings dialog.
    private static final int MAX_CLICK_DURATION = 300;
    boolean clickDown = false;
    long startClickTime = 0;
    ClassDatabase controller;

    //----------------------------------------------------------------------------------------------
    @SuppressLint("ClickableViewAccessibility")
    public CustomView_image(Context context, ClassComponentImage io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.io = io_;
        this.context_ = context;
        // This controller reads bitmaps and persists position; saveToPanel and cloneOfWidget also
        // receive a second controller as target.
        controller = new ClassDatabase(context_);
        setX((float) io.x);
        setY((float) io.y);

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        setSettings();
    }

    //===========================================================================
    //component draw methods--------------------------------------------------------------------
    Paint paint;

    //===========================================================================
    //set all parameters (size, background, visibility) based on the component properties
    public void setSettings() {
        //set size and position of the global view
        setX((float) io.x);
        setY((float) io.y);
        DX = io.width;
        DY = io.height;
        // Lower bounds on the size: width 3 becomes 5, height 0 becomes 2, while height 1 stays 1.
        if (DX < 5) {
            DX = 5;
        }
        if (DY < 1) {
            DY = 2;
        }
        // Only the layout size is raised to ActivityMain.minViewDX/minViewDY; the bitmap is still
        // requested at DX by DY.
        int cDX = DX;
        int cDY = DY;
        if (cDX < ActivityMain.minViewDX) {
            cDX = ActivityMain.minViewDX;
        }
        if (cDY < ActivityMain.minViewDY) {
            cDY = ActivityMain.minViewDY;
        }

        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(cDX, cDY);
        setLayoutParams(params_body);
        Drawable drawable = null;
        // userImageState 1 selects the user-chosen image; any other value falls back to the
        // default image.
        if (io.userImageState == 1) drawable = controller.getBitmapDrawableResized(io.userImageID, DX, DY);
        else drawable = controller.getBitmapDrawableResized(io.defaultImageID, DX, DY);

        // A null drawable leaves the current background in place.
        if (drawable != null) setBackground(drawable);
        if (io.changeImageUserAllow == 1) hasModifySettings = true;
        else hasModifySettings = false;
        // Makes the modify icon square, no larger than 20dp or the widget: for example, 50px icon
        // on a 30x80 widget gives 30x50, then 30x30.
        modifyIconDX = PublicVoids.dpToPx(20);
        modifyIconDY = PublicVoids.dpToPx(20);
        if (modifyIconDX > DX) modifyIconDX = DX;
        if (modifyIconDY > DY) modifyIconDY = DY;
        if (modifyIconDX < modifyIconDY) modifyIconDY = modifyIconDX;
        else if (modifyIconDX > modifyIconDY) modifyIconDX = modifyIconDY;
        // Rescales only an icon that already exists; running out of memory drops the icon instead
        // of failing.
        if (modifyIcon != null) try {
            modifyIcon = Bitmap.createScaledBitmap(modifyIcon, modifyIconDX, modifyIconDY, false);
        } catch (OutOfMemoryError e) {
            modifyIcon = null;
        }


        //----------------------------------------
        if (io.visiblePinMode == -1) {
            // Mode -1 means no visibility pin, so the widget is forced visible.
            visibleMemoryValue = 0;
            isHidden = false;
        }
        // In edit mode a hidden widget stays visible.
        if (isHidden & !ActivityMain.editMode) {
            setVisibility(INVISIBLE);
        } else setVisibility(View.VISIBLE);
        paint = new Paint();
        paint.setAntiAlias(true);
        initInfoCommandList();
        // Without a visibility pin, -1000 makes getInfoCommandList return nothing.
        if (io.visiblePinMode >= 0) widgetRefreshTime = io.refreshTime;
        else widgetRefreshTime = -1000;
        invalidate();
    }

    int modifyIconDX;
    int modifyIconDY;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame is drawn in edit mode, or when user modification is allowed and modified mode
        // is on; the selected child is framed in red.
        if (ActivityMain.editMode || (hasModifySettings & ActivityMain.modifiedMode)) {
            // Assumes the parent is a RelativeLayout; the child index is compared with
            // ActivityMain.selectedView.
            int index = ((RelativeLayout) getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == index) {
                paintFrame.setColor(Color.parseColor("#FF0000"));
            } else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            // Right and bottom lines sit one pixel inside so they stay within the canvas.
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
                case MotionEvent.ACTION_DOWN:
                    // The press time gates both dragging (after startMoveDelay) and the tap test
                    // on release.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();

                    ActivityMain.setSelectedView(this);
                    break;

                case MotionEvent.ACTION_MOVE:
                    long deltaTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if (deltaTime > startMoveDelay) {
                        // New position is the current position plus finger offset, truncated to
                        // the grid: gridSize 10, getX 100, event x 57, x0 20 gives 137, then 130.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = (((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize);
                        dY = (((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize);
                        // At most half the widget may leave the left or top edge, e.g. width 80
                        // keeps dX at -40 or more; the right edge is clamped to half past the
                        // parent width.
                        if (dX < -getWidth() / 2) dX = -getWidth() / 2;
                        if ((dX + getWidth() / 2) > ((View) getParent()).getWidth() + ActivityMain.gridSize)
                            dX = ((View) getParent()).getWidth() - getWidth() / 2;
                        if (dY < -getHeight() / 2) dY = -getHeight() / 2;
                        // io follows every move, but the database is written only on ACTION_UP.
                        io.x = dX;
                        io.y = dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Release recalculates panel height and saves the position; the tap test
                    // measures from ACTION_DOWN, even if the widget moved.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateImagePosition(io.ID, getX(), getY());

                    if (ActivityMain.editMode) {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            Class_IO_settings ioClass = new Class_IO_settings(context_);
                            ioClass.showDialogImageSetting(this);
                        }
                    }
                    break;

            }
            // Keeps the parent from intercepting the gesture; in edit mode every event is consumed
            // here.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN && (hasModifySettings & ActivityMain.modifiedMode)) {
            showDialogUserSelectImage();
        }
        return super.onTouchEvent(event);
    }

    // compareState 0 to 5 compare with value1; 6 means inside the inclusive value1..value2 range
    // and 7 means outside it. With 10..20 and pin 20, case 6 is true and case 7 false; unknown
    // codes return false, hiding the widget.
    private boolean isImageVisible(double pinValue, double value1, double value2, int compareState) {
        switch (compareState) {
            case 0:
                if (pinValue == value1) return true;
                return false;
            case 1:
                if (pinValue != value1) return true;
                return false;
            case 2: // >=
                if (pinValue >= value1) return true;
                return false;
            case 3: // <=
                if (pinValue <= value1) return true;
                return false;
            case 4: // >
                if (pinValue > value1) return true;
                return false;
            case 5: // <
                if (pinValue < value1) return true;
                return false;
            case 6: // <<*>>
                if ((pinValue >= value1) & (pinValue <= value2)) return true;
                return false;
            case 7: // >><<
                if ((pinValue < value1) || (pinValue > value2)) return true;
                return false;
        }
        return false;
    }

    //__________________________________________________________________________
    @Override
    public void lifePulse() {
        if (io.visiblePinMode >= 0) {
            // Unchanged readings are skipped, so visibility work happens only when the pin value
            // moves.
            visibleMemoryValue = ActivityMain.getPinValue(io.visiblePinMode, io.visiblePin, io.visibleServerID, io.unitID, io.functionID);
            if (visibleMemoryValue != visibleMemoryValueOld) {
                // 1.65656e-10 marks a value that is not available
                if (visibleMemoryValue != 1.65656e-10) {
                    // Hidden whenever the comparison fails.
                    isHidden = !isImageVisible(visibleMemoryValue, io.value1, io.value2, io.compareState);

                    // setVisibility and invalidate run only when the hidden state actually flips.
                    if (isHidden != visibleOld) {
                        visibleOld = isHidden;
                        if (isHidden & !ActivityMain.editMode) {
                            setVisibility(INVISIBLE);
                        } else {
                            setVisibility(View.VISIBLE);

                        }
                        invalidate();
                    }
                }
                // Also stored for the unavailable marker, so repeated markers are skipped too.
                visibleMemoryValueOld = visibleMemoryValue;
            }
        }
    }

    // The list holds at most one command; pin modes 1010 and 1011 leave it empty.
    private void initInfoCommandList() {
        infoCommandList.clear();
        if (io.visiblePinMode >= 0) {
            if (io.visiblePinMode == 1010) return;
            if (io.visiblePinMode == 1011) return;
            infoCommandList.add(new ClassCommandMini(io.visibleServerID, io.visiblePinMode, io.visiblePin, 1, io.unitID, io.visibleRegisterFormat, io.functionID));
        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int pinMode, long refreshTime) {
        // Returns the list itself, not a copy, when due. With interval 500 and nextRefreshTime 0,
        // a call at 1000 returns it and sets 1500, a call at 1400 returns null, and 1501 returns
        // it again.
        if (serverID != io.visibleServerID) return null;
        if (widgetRefreshTime == -1000) return null;
        if (refreshTime > nextRefreshTime) {
            nextRefreshTime = refreshTime + widgetRefreshTime;
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
            return infoCommandList;
        } else return null;
    }

    @Override
    public void onDelete() {
        // Removes the database rows, including both bitmaps, then the view; any exception is
        // swallowed and stops the remaining steps.
        try {
            controller.deleteImage(io.ID, io.defaultImageID, io.userImageID);
            RelativeLayout parentRelative = (RelativeLayout) getParent();
            parentRelative.removeView(this);
        } catch (Exception e) {
        }
    }

    @Override
    public int getType() {
        return 12000;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        try {
            // Copies both bitmaps from this view's database into the target one and points the
            // cloned record at the new bitmap IDs; a clone failure does nothing.
            ClassComponentImage componentImage = (ClassComponentImage) io.clone();
            Bitmap bitmap_default = this.controller.getBitmap(io.defaultImageID);
            Bitmap bitmap_user = this.controller.getBitmap(io.userImageID);
            long idDefault = controller.insertBitmap(bitmap_default);
            long idUser = controller.insertBitmap(bitmap_user);
            componentImage.defaultImageID = (int) idDefault;
            componentImage.userImageID = (int) idUser;
            controller.insertImage(componentImage);
        } catch (CloneNotSupportedException e) {
        }
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller, int panelID, int newServerID, int replacedServerid) {
        try {
            ClassComponentImage componentImage = (ClassComponentImage) io.clone();
            componentImage.panelID = panelID;
            // The server ID is remapped only when both IDs are positive and differ, and only if
            // the widget used the replaced server.
            if ((newServerID != replacedServerid) & ((newServerID > 0) & (replacedServerid > 0))) {
                if (componentImage.visibleServerID == replacedServerid) componentImage.visibleServerID = newServerID;
            }

            Bitmap bitmap_default = this.controller.getBitmap(io.defaultImageID);
            Bitmap bitmap_user = this.controller.getBitmap(io.userImageID);
            // Bitmaps here are inserted through this view's own controller, while the image record
            // goes to the controller parameter.
            long idDefault = this.controller.insertBitmap(bitmap_default);
            long idUser = this.controller.insertBitmap(bitmap_user);
            componentImage.defaultImageID = (int) idDefault;
            componentImage.userImageID = (int) idUser;
            long ID = controller.insertImage(componentImage);
            View view = null;
            // A new view is built only for a positive insert ID; otherwise null is returned.
            if (ID > 0) {
                componentImage.ID = (int) ID;
                CustomView_image customClock = new CustomView_image(context_, componentImage);
                view = customClock;
            }
            return view;
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public void setViewOrder(int order, ClassDatabase controller) {
        // Keeps the in-memory order and the stored order in step.
        io.viewOrder = order;
        controller.updateImage_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void onConnect() {
        super.onConnect();
        initInfoCommandList();
        // Resetting the old value and nextRefreshTime makes the next pulse re-evaluate, and the
        // first positive refreshTime gets the command list immediately.
        visibleMemoryValueOld = 0.005454535;
        if (io.visiblePinMode >= 0) widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;
    }

    @Override
    public boolean hasModifiedParameters() {
        return hasModifySettings;
    }

    private void showDialogUserSelectImage() {
        // Prevents a second picker while one is shown and its owner still exists.
        if (ClassSelectorLoadImageDialog.isShown && !ClassSelectorLoadImageDialog.ownerGone()) return;
        new ClassSelectorLoadImageDialog(context_, new ClassSelectorLoadImageDialog.LoadImageSelectorCallbackInterface() {
            @Override
            public void onSelect(Bitmap image) {
                if (image != null) {
                    // The picked image is scaled with filtering to DX by DY and overwrites the
                    // stored user bitmap. Only after a successful update does it become the
                    // background and userImageState become 1, so later setSettings calls load it.
                    Bitmap resized = Bitmap.createScaledBitmap(image, DX, DY, true);
                    if (resized != null) {
                        long updated = controller.updateBitmap(io.userImageID, resized);
                        if (updated > 0) {
                            PublicVoids.showToast(context_, context_.getResources().getString(R.string.load_save_file_saved));
                            try {
                                setBackground(new BitmapDrawable(context_.getResources(), resized));
                                controller.updateImageUserImageState(io.ID, 1);
                                io.userImageState = 1;
                            } catch (Exception e) {
                            }
                            invalidate();
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        // Opens the same dialog as a short tap in edit mode.
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogImageSetting(this);
    }
}
