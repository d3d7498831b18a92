/*
 * Acts as a relative layout that, in HUD mode, draws its children flipped top to bottom around the
 * view's centre and stops handling touches; with the mode off it behaves like a plain
 * RelativeLayout. setHudMode only stores the flag and does not invalidate the view itself.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MirrorRelativeLayout extends RelativeLayout {
    private boolean hudMode=false;

    public MirrorRelativeLayout(Context context) {
        super(context);
    }

    public MirrorRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MirrorRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHudMode(boolean b){
        hudMode=b;
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        if (hudMode) {
           canvas.save();
           // scale(1, -1) about the centre maps y to height minus y, e.g. with height 200 a child
           // at y=20 is drawn at y=180; save and restore keep the flip from affecting later
           // drawing.
           canvas.scale(1, -1, getWidth() / 2.0f, getHeight() / 2.0f);
           super.dispatchDraw(canvas);
           canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false in HUD mode neither consumes the event nor passes it on to the children.
        if(hudMode)return false;
        else return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(hudMode)return false;
        else return super.onTouchEvent(ev);
    }



    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
        if (hudMode) {
            canvas.save();
            canvas.scale(1, -1, getWidth() / 2.0f, getHeight() / 2.0f);
            super.dispatchDraw(canvas);
            canvas.restore();
        }
    }
}
