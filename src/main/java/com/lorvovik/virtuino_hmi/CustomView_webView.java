/*
 * Shows either a web page or a block of inline HTML as a movable panel widget whose settings live
 * in a ClassComponentWebView record. The constructor builds the WebView and a back-key listener,
 * then setSettings sizes and positions the view from the record and loads the content: a URL when
 * previewType is 0, with an optional periodic reload through refreshHandler, or HTML text when
 * previewType is 1. In edit mode, touches drag the widget on a grid and save its position to
 * ClassDatabase, and a short tap opens the settings dialog. lifePulse reads a pin and hides or
 * shows the widget, and onDestroy stops the reload loop.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.Calendar;

public class CustomView_webView extends CustomView_baseRelative implements View.OnClickListener {
    private Context context_;
    public ClassComponentWebView io;
    WebView webView;
    Paint paint, paintFrame;
    private float dX, dY;
    private int DX, DY;
    private float x0, y0;
    private OnKeyListener backKeyListener;
    /**
     * Last pin reading that lifePulse acted on. Starting from this value makes the first real
     * reading count as a change, and onConnect restores it.
     */
    double hideValueOld = 0.000456600233;

    /**
     * Runs refreshRunnable on the thread that created the view. Once posted, the runnable reposts
     * itself, so the loop continues until removeCallbacks is called in setSettings or onDestroy.
     */
    private final Handler refreshHandler = new Handler();
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // While hidden, the reload is skipped but the loop keeps going, so reloading resumes
            // as soon as the widget is shown again.
            if (!isHidden) webView.reload();
            // The interval is reloadTime in seconds; for example, a reloadTime of 5 waits 5000 ms.
            refreshHandler.postDelayed(refreshRunnable, io.reloadTime * 1000);
        }
    };


    public CustomView_webView(Context context, ClassComponentWebView io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.io = io_;
        this.context_ = context;
        // A ViewGroup skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        this.setX((float) io.x);
        this.setY((float) io.y);
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        removeAllViews();

        webView = new WebView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWillNotDraw(false);
        webView.setBackgroundColor(io.backgroundColor);
        webView.reload();
        // In run mode, a back press goes back in the page history and consumes the key when there
        // is history. Otherwise the key passes on.
        backKeyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (ActivityMain.editMode) return false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }

                }
                return false;
            }
        };
        webView.setOnKeyListener(backKeyListener);

        addView(webView);
        // touchView is added after the WebView, so it is drawn on top of it.
        addView(touchView);
        // setSettings finishes the layout and loads the content, so a new view is ready without a
        // further call.
        setSettings();
    }

    /**
     * Compares this view's index in its parent RelativeLayout with ActivityMain.selectedView. It
     * only works once the view is attached.
     */
    boolean isViewSelected() {
        RelativeLayout parent = (RelativeLayout) this.getParent();
        int pos = parent.indexOfChild(this);
        if (ActivityMain.selectedView == pos) return true;
        else return false;
    }

    /**
     * Can be called again after the record changes. It reapplies the position, the size and the
     * content, and it restarts the reload timer.
     */
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);
        DX = io.width;
        DY = io.height;
        // A zero width or height means the widget stretches to the screen edge. For example, a
        // screen width of 1080 and io.x of 200 give a DX of 880.
        if (DX == 0 || DY == 0) {
            Point point = new Point();
            Activity activity = (Activity) context_;
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getSize(point);
            if (DX == 0) DX = (int) (point.x - io.x);
            if (DY == 0) DY = (int) (point.y - io.y);
        }
        // Keeps the size at 2 px or more, even when the widget sits past the screen edge and the
        // computed value is negative.
        if (DX <= 2) DX = 2;
        if (DY <= 2) DY = 2;


        // Only the layout is raised to ActivityMain.minViewDX and minViewDY; DX and DY keep the
        // computed size.
        int dx = DX, dy = DY;
        if (dx < ActivityMain.minViewDX) dx = ActivityMain.minViewDX;
        if (dy < ActivityMain.minViewDY) dy = ActivityMain.minViewDY;


        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(dx, dy);
        setLayoutParams(params_body);

        // Pending reloads are cancelled before a new one may be posted, so repeated calls never
        // stack several loops.
        refreshHandler.removeCallbacks(refreshRunnable);
        if (io.previewType == 0) {
            String url = io.url.trim();
            webView.setWebViewClient(new WebViewClient());
            webView.setOnKeyListener(backKeyListener);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setScrollContainer(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.loadUrl(url);
            // History and cache are cleared right after the load is requested, so the back key has
            // no earlier page to return to.
            webView.clearHistory();
            webView.clearCache(true);
            // Only a positive reloadTime starts the reload loop.
            if (io.reloadTime > 0)
                refreshHandler.postDelayed(refreshRunnable, io.reloadTime * 1000);
        } else if (io.previewType == 1) {
            String url = io.url.trim();
            // With the key listener removed, back presses are not turned into page navigation in
            // HTML mode.
            webView.setOnKeyListener(null);
            WebChromeClient crome = new WebChromeClient();
            webView.setWebChromeClient(crome);
            webView.getSettings().setLoadWithOverviewMode(false);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                //noinspection deprecation
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            }

            // Page scripts can reach this object under the name jsinterface.
            webView.addJavascriptInterface(this, "jsinterface");
            webView.setVerticalScrollBarEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote debugging of web content is enabled only when the app is built
                // debuggable.
                WebView.setWebContentsDebuggingEnabled((context_.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }
            if (Build.VERSION.SDK_INT >= 16)
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

            // in this mode the url field holds the HTML content itself
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * In edit mode, the container takes every touch, so the WebView never receives it and
     * onTouchEvent handles the drag. In run mode, touches go to the WebView, and the parent is
     * asked not to take them over.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ActivityMain.editMode) {
            invalidate();
            return true;
        } else {
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }

    }


    boolean clickDown = false;

    /**
     * A press shorter than this many milliseconds counts as a tap and opens the settings dialog
     * when it is released.
     */
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime = 0;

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
                    // Pressing the widget selects it, before any drag starts.
                    ActivityMain.setSelectedView(this);
                    break;

                case MotionEvent.ACTION_MOVE:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;

                    // Dragging starts only after the press has lasted longer than startMoveDelay
                    // milliseconds, so a quick tap never moves the widget.
                    if (clickDuration > CustomView_base.startMoveDelay) {
                        // The new position is the view's position plus the finger's offset from
                        // where the press began.
                        dX = CustomView_webView.this.getX() + event.getX() - x0;
                        dY = CustomView_webView.this.getY() + event.getY() - y0;
                        // Snaps down to the grid; with a gridSize of 10, a dX of 47.6 becomes 40.
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // The right edge may overhang the parent by at most one grid step. For
                        // example, with a parent width of 1000, a widget width of 300 and a grid
                        // of 10, any dX beyond 710 becomes 710.
                        if (dX + getWidth() > ((View) getParent()).getWidth() + ActivityMain.gridSize) {


                            dX = ((((View) getParent()).getWidth() + ActivityMain.gridSize) - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;

                        }
                        // Only the top is clamped; there is no limit at the bottom.
                        if (dY < 0) dY = 0;

                        io.x = dX;
                        io.y = dY;
                        // A zero-duration animation moves the view at once.
                        animate().x(dX).y(dY).setDuration(0).start();
                        invalidate();

                    }
                    break;

                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);

                    {
                        // The position is saved on every release, whether the touch was a tap or a
                        // drag.
                        ClassDatabase myDBn = new ClassDatabase(context_);
                        myDBn.updateWebViewPosition(io.ID, CustomView_webView.this.getX(), CustomView_webView.this.getY());
                    }

                    if (ActivityMain.editMode) {
                        long clickDuration2 = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;
                        // Only a short press opens the settings dialog; a long press or a drag
                        // just ends.
                        if (clickDuration2 < MAX_CLICK_DURATION) {
                            Class_IO_settings iosc = new Class_IO_settings(context_);
                            iosc.showDialogWebViewSettings(this);
                        }
                    }

                    break;
            }

        }
        // In either mode, SV_panels is told not to intercept, and returning true consumes every
        // event.
        ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
        return true;
    }


    /**
     * Acts only when io.hidePinMode is not negative, and only when the reading differs from the
     * previous one. A reading equal to io.hideValue sets isHidden, which hides the widget in run
     * mode but keeps it visible in edit mode, and also pauses the reload loop.
     */
    public void lifePulse() {

        if (io.hidePinMode >= 0) {
            double hideValue = ActivityMain.getPinValue(io.hidePinMode, io.hidePin, io.hideServerID, -1, 0);
            // A reading equal to this constant is ignored and leaves the visibility and
            // hideValueOld unchanged.
            if (hideValue != 1.65656e-10) {
                if (hideValueOld != hideValue) {
                    hideValueOld = hideValue;
                    if (hideValue == io.hideValue) {
                        isHidden = true;
                        if (!ActivityMain.editMode) setVisibility(INVISIBLE);
                        else setVisibility(VISIBLE);
                    } else {
                        isHidden = false;
                        if (!ActivityMain.editMode) setVisibility(VISIBLE);
                        else setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Deletes the database record, then detaches the view from its RelativeLayout parent, so the
     * view must be attached.
     */
    public void onDelete() {
        ClassDatabase myDB = new ClassDatabase(context_);
        myDB.deleteWebView(io.ID);
        RelativeLayout T = (RelativeLayout) this.getParent();
        T.removeView(this);
    }

    @Override
    public int getType() {
        return 43000;
    }

    @Override
    public void saveToPanel(ClassDatabase myDB) {
        myDB.insertWebView(io);
    }

    /**
     * Copies the record into the target panel and inserts it to get a new database ID, then builds
     * a fresh view for it. It returns null if the insert gives no positive ID or if cloning fails.
     */
    @Override
    public View cloneOfWidget(ClassDatabase myDB, int clonedPanelID, int clonedPlcID, int clonedServerID) {
        try {
            ClassComponentWebView newIO = (ClassComponentWebView) io.clone();
            newIO.panelID = clonedPanelID;
            long newIO_databaseID = myDB.insertWebView(newIO);
            if (newIO_databaseID <= 0) return null;
            newIO.ID = (int) newIO_databaseID;
            CustomView_webView editItem = new CustomView_webView(context_, newIO);
            return editItem;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase myDB) {
        io.viewOrder = viewOrder;
        // The new order is saved right away, so the record and the database stay in step.
        myDB.updateWebView_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void onConnect() {
        super.onConnect();
        // Resets the last reading, so the first lifePulse after a connection reapplies the
        // visibility.
        hideValueOld = 0.000456600233;
    }

    @Override
    public void onDestroy() {
        // Stops the reload loop before the base teardown, so no reload is posted to the destroyed
        // WebView.
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        Class_IO_settings iosc = new Class_IO_settings(context_);
        iosc.showDialogWebViewSettings(this);
    }
}
