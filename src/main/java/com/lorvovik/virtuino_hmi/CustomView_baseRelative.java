/*
 * Base `RelativeLayout` for container widgets, with the same default hooks as the plain view base
 * so a panel can call them on either kind. It also builds a `TouchView` that fills the layout and,
 * in edit mode, draws a frame that is red when the parent reports itself selected. `invalidateAll`
 * and `onEditModeChanged` redraw the layout and this frame together, so the frame follows
 * edit-mode and selection changes.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class CustomView_baseRelative extends RelativeLayout implements View.OnClickListener {
    private Context context_;
    boolean isHidden = false;
    /**
     * Press duration in milliseconds before a touch counts as a drag, kept per base class.
     */
    static int startMoveDelay = 300;
    /**
     * Full-size view for the edit frame; its layout params are set to fill the widget.
     */
    TouchView touchView;

    public CustomView_baseRelative(Context context) {
        super(context);
        context_ = context;
        touchView = new TouchView(context_);
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        touchView.setLayoutParams(params_body);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void lifePulse() {
    }

    public int getType() {
        return -1;
    }

    public void onDestroy() {

    }

    public void onDisconnect(int serverID) {
    }

    public void onConnect() {
    }

    public void setSettings() {
    }

    public void onDelete() {
    }

    public void onDeleteExtra() {
    }

    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int memoryID, long time) {
        return null;
    }

    public boolean clearServer(int serverID, int state) {
        return false;
    }

    public int getServerID() {
        return -1;
    }

    public int getPin() {
        return -1;
    }

    public void reloadPinSettings() {

    }

    public void reloadData() {

    }

    /**
     * The frame view has its own drawing, so it is invalidated together with the layout.
     */
    public void invalidateAll() {
        this.invalidate();
        touchView.invalidate();
    }

    public void saveToPanel(ClassDatabase db) {
    }

    /**
     * Hidden widgets disappear only outside edit mode. Both views are redrawn so the edit frame
     * appears or vanishes with the mode.
     */
    public void onEditModeChanged() {

        if (isHidden & ActivityMain.editMode == false) setVisibility(View.INVISIBLE);
        else setVisibility(View.VISIBLE);
        invalidate();
        touchView.invalidate();
    }

    public void setViewOrder(int viewOrder, ClassDatabase db) {
    }

    public int getViewOrder() {
        return 0;
    }

    public boolean hasModifiedParameters() {
        return false;
    }

    public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID, int replacedServerID) {
        return null;
    }

    public void executeEvent(int eventType, int event) {
    }

    /**
     * Full-size layer that draws the edit-mode frame and lets touches continue past it.
     */
    private class TouchView extends View {
        Paint myFrame;
        public int value;

        public TouchView(Context context_) {
            super(context_);
            this.setClickable(true);
            // Marks this view as not drawing its own content; the frame in `onDraw` depends on
            // `ActivityMain.editMode`.
            this.setWillNotDraw(true);
            myFrame = new Paint();
            myFrame.setColor(Color.parseColor("#FFFFFF"));
            myFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
            RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            this.setLayoutParams(params_body);
            this.setBackgroundColor(Color.TRANSPARENT);
            this.invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (ActivityMain.editMode) {

                // Selection is read from the enclosing widget, cast to `CustomView_webView`, to
                // choose a red or white frame.
                if ( ((CustomView_webView)getParent()).isViewSelected()) myFrame.setColor(Color.parseColor("#FF0000"));
                else myFrame.setColor(Color.parseColor("#FFFFFF"));

                canvas.drawLine(0, 0, getWidth(), 0, myFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, myFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, myFrame);
                canvas.drawLine(0, 0, 0, getHeight(), myFrame);
            }
        }
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            return false;
        }
    }

    public int getDatabaseID() {
        return 0;
    }

    public void showSettingsWindow() {
    }
}
