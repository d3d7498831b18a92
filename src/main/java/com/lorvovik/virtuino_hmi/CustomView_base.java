/*
 * Base `View` for panel widgets; it gives default or empty versions of the lifecycle, server,
 * persistence, ordering and edit-mode hooks, so a panel can call them on any widget and subclasses
 * override only what they use. `onEditModeChanged` shows or hides the view, and `getMaxXpos`
 * reports its right edge.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class CustomView_base extends View implements View.OnClickListener {
    private Context context_;
    boolean isHidden = false;
    /**
     * Shared press duration in milliseconds that subclass touch handlers wait for before a press
     * starts dragging.
     */
    static int startMoveDelay = 300;

    public CustomView_base(Context context) {
        super(context);
        context_=context;
    }
    public CustomView_base(Context context, AttributeSet attrs) {
        super(context, attrs);
        context_=context;
    }
    @Override
    public void onClick(View v) {    }

    // The widgets keep their position as double
    public void setX(double x) { setX((float) x); }
    public void setY(double y) { setY((float) y); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void lifePulse(){}

    public int getType(){
        return -1;
    }

    public void onDestroy(){

    }

    public void onDisconnect(int serverID) {
    }

    public void onConnect(){}

    public void setSettings() {
    }

    public void onDelete() {
    }
    public void onDeleteExtra() {
    }

    public void executeEvent(int eventType, int event) {
    }

    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID,int memoryID, long time) {return null;}

    public boolean clearServer(int serverID,int state)
    {
        return false;
    }

    public int getServerID() {
        return -1;
    }

    public int getPin() {
        return -1;
    }

    public void reloadPinSettings(){

    }
    public void reloadData() {

    }
    public void saveToPanel(ClassDatabase db){}

    /**
     * A widget marked hidden becomes invisible only outside edit mode, so it can still be edited.
     * In every other case it is shown.
     */
    public void onEditModeChanged(){

        if (isHidden & ActivityMain.editMode == false) setVisibility(View.INVISIBLE);
        else setVisibility(View.VISIBLE);
        invalidate();
    }

    public void setViewOrder(int viewOrder, ClassDatabase db) {            }
    public int getViewOrder() {            return 0;        }

    public boolean hasModifiedParameters(){return false;}

    public View cloneOfWidget(ClassDatabase db, int panelID,int newServerID,int replacedServerID) {
        return null;
    }

    public int getDatabaseID() {
        return 0;
    }

    public void showSettingsWindow() {
    }

    public float getMaxXpos(){
        // Right edge of the widget in parent coordinates: its x position plus its current width.
        return this.getX()+this.getWidth();
    }
}
