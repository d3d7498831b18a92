/*
 * Draws up to three time-series charts in one panel widget, reads their samples from a stat
 * database per chart, and lets the user pan, pinch-zoom and pick a period, chart type, moving
 * average or scale mode from dialogs. setSettings opens each chart's database file, builds the
 * paints and the layout geometry, and restores the saved time window. getbackground then renders a
 * cached bitmap with the grid, time labels and legend. onDraw paints that bitmap and then plots
 * each active chart's samples and the time cursor over it. The visible window (chartTimeStart,
 * chartTimeEnd, chartTimeWidth) is the shared state: touch handlers, menus and lifePulse change
 * it, rebuild the background and save it through ClassDatabase. In edit mode, touches drag the
 * widget on a grid instead of moving the chart.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds one ClassComponentMultipleCharts settings object in io and aliases its first three chart
 * items as chart1..chart3. Most drawing code is written once per chart slot, so a change to one
 * slot's paints, scale lines or legend usually needs the same change in the other two.
 */
public class CustomView_multipleCharts extends CustomView_base implements View.OnClickListener {

    /**
     * x0/y0 hold the last touch position; dX/dY hold a drag offset (edit mode) or the per-move pan
     * distance (normal mode). lastX/lastY receive the last plotted point from drawLine.
     */
    private float x0, y0, dX, dY, lastX, lastY;
    /**
     * Widget settings: position, size, colours, text size, the list of chart items, and the ID
     * that keys every ClassDatabase call made here.
     */
    public ClassComponentMultipleCharts io;
    private Context context_;
    private int recStatus = 1;
    /**
     * Width in pixels of the widest scale label of the chart drawn just before. The next chart's
     * labels are shifted right by it so the columns of numbers do not overlap.
     */
    private int chartLineText_X = 0;
    /**
     * Counts charts whose scale lines have been drawn in the current pass. When it reaches 3, the
     * third chart's labels switch to right alignment at the right edge.
     */
    private int activeCharts = 0;
    /**
     * True while a touch gesture or edit interaction is in progress; lifePulse returns at once
     * while it is set, so auto-follow does not move the window under the user's finger.
     */
    boolean pause = false;

    private Paint paintFrame, paintBackground, paintText, paintVerticalLine;

    /**
     * bmpMenu, bmpChartStart and bmpChartEnd are the three icons, scaled to 90% of bmpMenuSize.
     * bmpStats is a plot-sized bitmap created in setSettings.
     */
    private Bitmap bmpMenu, bmpStats, bmpChartStart, bmpChartEnd;
    private float bmpMenu_x, bmpMenu_y, bmpChartStart_x, bmpChartStart_y, bmpChartEnd_x;
    /**
     * Cached static layer: background, icons, grid, time labels, manual scale lines and legend. It
     * must be rebuilt through getbackground whenever the window, scale mode or averaging changes,
     * because onDraw only blits it.
     */
    private Bitmap bmpBackground;
    Resources res;

    /**
     * Set in setSettings to io.charts items 0, 1 and 2, so io.charts must hold at least three
     * items.
     */
    ClassComponentMultipleChartsItem chart1, chart2, chart3;


    /**
     * Per-chart paints: dot for sample circles, line for the plain polyline, round for the
     * smoothed style, area for the translucent fill, scaleText for labels and legend, HorLines for
     * dashed scale lines.
     */
    private Paint paintChart1_dot, paintChart1_line, paintChart1_scaleText, paintChart1HorLines, paintChart1_round, paintChart1_area;
    private Paint paintChart2_dot, paintChart2_line, paintChart2_scaleText, paintChart2HorLines, paintChart2_round, paintChart2_area;
    private Paint paintChart3_dot, paintChart3_line, paintChart3_scaleText, paintChart3HorLines, paintChart3_round, paintChart3_area;

    private Paint paintTimeLine, paintTimeLineText, paintLine, paintStatus, paintPause, paintAverageInfo;

    /**
     * path1 (4 px on, 4 off) dashes the vertical time grid; path2 (6 on, 2 off) dashes the
     * horizontal value lines.
     */
    DashPathEffect path1 = new DashPathEffect(new float[]{4, 4}, 0);
    DashPathEffect path2 = new DashPathEffect(new float[]{6, 2}, 0);
    /**
     * Plot rectangle in view pixels, computed in setSettings. The y axis grows downward, so
     * chartY_end is the bottom of the plot where the lowest value is drawn.
     */
    private float chartX_start, chartX_end, chartY_start, chartY_end, chartHeight, chartWidth;
    /**
     * Visible time window in epoch milliseconds. Every code path that sets two of these fields
     * also keeps chartTimeEnd = chartTimeStart + chartTimeWidth.
     */
    private long chartTimeStart = 0;
    private long chartTimeEnd = 0;
    private long chartTimeWidth = 0;
    private static final long minZoomMills = 5000;      //the mininum time mills for zoom
    /**
     * The L suffixes keep the product in long arithmetic; five years in milliseconds is about
     * 1.58e11, far beyond the int range.
     */
    private static final long maxZoomMills = 1000L * 60L * 60L * 24L * 365L * 5L;      //the maxinum time mills for zoom

    /**
     * Thresholds compared with chartTimeWidth in setVerticalLines to choose the grid step and
     * labels. The ones up to dayMode are in milliseconds.
     */
    static int seconds1Mode = 30000;        //30 sec marking
    static int seconds15Mode = 120000;      //2 min marking
    static int minutesMode = 720000;        //12 min marking
    static int minutes5Mode = 3600000;     //1 hour marking
    static int minutes15Mode = 7200000;         // 2 hours    marking
    static int minutes30Mode = 14400000;        // 4 hours    marking
    static int hoursMode = 43200000;           // 12 hours    marking
    static long hours3Mode = 86400000L;          // 24 hours    marking
    static long dayMode = 172800000L;          // 2 day    marking
    /**
     * From here on the thresholds are held in seconds, and every comparison multiplies them by
     * 1000. For example, 691200 × 1000 = 691,200,000 ms, which is the 8 days in the comment.
     */
    static long day10Mode = 691200L;   // 8 days   marking
    static long monthMode = 1728000L;  // 20 days   marking
    static long month3Mode = 5184000L; // 60 days   marking
    static long yearMode = 17280000L;         // 200 days   marking
    static long yearMode2 = 25920000L;         // 300 days   marking
    /**
     * Set by setVerticalLines as a side effect of choosing the grid; drawPointLine uses it to
     * choose the date format of the cursor text.
     */
    private int timeMode = 0;
    /**
     * Used only to place pauseY and bmpON_Y relative to the plot top in getbackground.
     */
    private float verticalTextHeight = 8;
    /**
     * When true, the next drawLine in average mode rebuilds each chart's averaged list from its
     * database. onDraw clears it after one full pass, so later frames reuse statList1..statList3
     * without querying again.
     */
    private boolean reloadAverageList = true;
    /**
     * The sample list each chart last plotted, as returned by drawLine. drawPointLine searches
     * these lists to snap the cursor. An inactive chart's list is cleared in onDraw so the cursor
     * ignores it.
     */
    private ArrayList<ClassStatUnit> statList1 = new ArrayList<>();
    private ArrayList<ClassStatUnit> statList2 = new ArrayList<>();
    private ArrayList<ClassStatUnit> statList3 = new ArrayList<>();
    /**
     * Edge length in pixels of the icon cell; it is the unit for icon positions, the menu hit area
     * and the legend text offset.
     */
    float bmpMenuSize;

    int textSizeNormal = 12;
    int textSizeBig = 14;

    /**
     * Cursor x in view pixels. drawPointLine clamps it into the plot and moves it onto the sample
     * it snaps to.
     */
    private float timeLineXpos = 0;
    /**
     * True from an ACTION_DOWN inside the plot until release or a second finger; only while it is
     * set does ACTION_MOVE pan the window.
     */
    private boolean doMoveScale = false;

    ArrayList<String> infoCommandList = new ArrayList<>();
    ArrayList<String> infoCommandListWithPWM = new ArrayList<>();
    /**
     * Date of the sample the cursor last snapped to, or 0 when the cursor found no sample inside
     * the window.
     */
    private long selectedTime = 0;


    /**
     * Label formats. setVerticalLines picks one by chartTimeWidth for grid labels, and
     * drawPointLine picks one by timeMode for the cursor text.
     */
    SimpleDateFormat timeFormatText = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat minutesFormat = new SimpleDateFormat("HH:mm");
    SimpleDateFormat secondsFormat = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat secondsOnlyFormat = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat dayFormat = new SimpleDateFormat("MMM d");
    SimpleDateFormat day2Format = new SimpleDateFormat("yyyy MMM d");
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMM d, HH:mm:ss");
    SimpleDateFormat hoursFormat = new SimpleDateFormat("yyyy MMM d, HH:mm");
    SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy");

    /**
     * Loaded from R.array.chart_type in the constructor and indexed by averageMode in
     * drawChartStatus, so it needs an entry for every averageMode the zoom menu can set (0 to 8).
     */
    String[] averageStatusList;

    int[] averageMin = {10, 15, 20, 30, 60, 240, 720, 1440, 0};   //list of min for moving average
    /**
     * Menu position from showZoomMenu, saved per widget. It is passed to createAverageList as the
     * averaging selector and indexes averageStatusList; 0 means raw samples queried for the
     * visible window.
     */
    int averageMode = 0;                                     // 0- normal mode

    /**
     * Drawing style 0 to 4 chosen in showChartTypeMenu and decoded by the switch in drawLine: dots
     * only, line with dots, rounded line, line with dots and area, dots with area.
     */
    int showPoint = 3;

    /**
     * pauseY and bmpON_Y are recomputed in getbackground from the plot top; pauseX and minMaxX are
     * set from the icon size in setSettings.
     */
    float pauseX = 0, pauseY = 0, bmpON_Y = 0;
    float minMaxX = 0;

    /**
     * Widget size chosen in setSettings after clamping. The menu handlers pass it to getbackground
     * instead of getWidth/getHeight.
     */
    float windowDX, windowDY;

    /**
     * Database used to load and save this widget's view state (time position, width, average mode,
     * chart type, scale mode), always keyed by io.ID.
     */
    ClassDatabase controller = null;
    /**
     * 0 draws each chart against its fixed startValue/endValue with user-set lines baked into the
     * background. 1 auto-scales each frame from the data in drawLine.
     */
    int chartHeightStatus = 0;
    /**
     * Pixel widths of the chart symbols measured with the scale-text paints; drawChartStatus adds
     * them to space the legend entries.
     */
    int chart1SymbolWidth = 0, chart2SymbolWidth = 0, chart3SymbolWidth = 0;
    private static final int MAX_CLICK_DURATION = 300;
    boolean clickDown = false;
    long startClickTime = 0;
    /**
     * Pinch state: X0_stored and X1_stored are the two finger x positions when the second finger
     * lands, and the zoom is computed from them when a finger lifts.
     */
    boolean twoPointers = false;
    float DX_stored, X0_stored, X1_stored;
    /**
     * Set once a pan turns mostly vertical; from then on onTouchEvent returns false and allows the
     * parent to intercept, so an enclosing scroll container can scroll.
     */
    boolean moveVertial = false;
    /**
     * x of the ACTION_DOWN; its distance to the current x is the horizontal displacement in the
     * vertical-drag test.
     */
    float xDown = 0;

    /**
     * Registers itself as its own click listener, opens the settings database, places the view at
     * io.x/io.y and calls setSettings. context must be an Activity, because setSettings casts it
     * to read the display size.
     */
    public CustomView_multipleCharts(Context context, ClassComponentMultipleCharts io_) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        context_ = context;
        io = io_;
        controller = new ClassDatabase(context_);
        res = context.getResources();
        setX((float) io.x);
        setY((float) io.y);
        // Must be loaded before setSettings, because setSettings calls getbackground, whose
        // drawChartStatus indexes this array.
        averageStatusList = res.getStringArray(R.array.chart_type);
        setSettings();
    }

    /**
     * lastChartRecTime is the newest sample date seen by lifePulse; lastRefreshTime limits
     * lifePulse to one check every 3 seconds.
     */
    long lastChartRecTime = 0;
    long lastRefreshTime = 0;

    /**
     * Resets the runtime fields of every chart item and reopens its stat database. The path comes
     * from userPathName if set, otherwise default storage location + charts folder + filename,
     * otherwise there is none. A chart becomes active only when its database opened and hideState
     * is 0. On API 23+ without storage permission no database is opened, so every chart ends
     * inactive and a toast explains why.
     */
    private void setChartsDatabaseFile() {
        boolean hasPermition = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PublicVoids.doesUserHaveStoragePermission(context_)) {
                hasPermition = false;
                PublicVoids.showToast(context_,res.getString(R.string.public_no_permission));
            }
        }

        for (int i = 0; i < io.charts.size(); i++) {
            ClassComponentMultipleChartsItem chart = io.charts.get(i);
            chart.isActive = false;
            chart.fullPath = "";
            chart.pinFilename = "";
            chart.serverType = 0;
            chart.thingSpeakServerID = 0;
            // Gives the items ids 1, 2 and 3. The load dialog's onCancel switch and
            // showLoadChartDialog rely on these values.
            chart.id = i + 1;
            chart.statDB = null;
            if ((hasPermition) ) {
                if (chart.userPathName.length() > 0) chart.fullPath = chart.userPathName;
                else if (chart.filename.length() > 0) {
                    chart.fullPath = ActivityMain.getDefaultStorageLocation() + ActivityMain.charts_folder + chart.filename;
                }
                Log.e("setChartsDatabaseFile", "==========  chart.userPathName=" + chart.userPathName);
                Log.e("setChartsDatabaseFile", "==========   chart.fullPath=" + chart.fullPath);
                if (chart.fullPath.length() > 0) {
                    // A failure to open is shown as a toast; statDB stays null, which makes the
                    // chart inactive below.
                    try {
                        chart.statDB = new ClassDatabaseStat(context_, chart.fullPath);
                    } catch (Exception e) {
                        PublicVoids.showToast(context_, e.getMessage());
                    }
                }
            }
            // Both operands are plain booleans, so & gives the same result as && here.
            chart.isActive = (chart.statDB != null) & (chart.hideState == 0);
        }
    }

    /**
     * Rebuilds the view from io and the saved view state; the constructor calls it, and so can any
     * caller that changed the settings. Order matters: chart1..chart3 must be set before
     * initPaints reads their colours. Paints must exist before the symbol widths are measured. The
     * plot geometry, time window and chartHeightStatus must be set before getbackground draws with
     * them.
     */
    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        setChartsDatabaseFile();
        chart1 = io.charts.get(0);
        chart2 = io.charts.get(1);
        chart3 = io.charts.get(2);
        initPaints();
        timeLineValue = Calendar.getInstance().getTimeInMillis();
        Display display = ((Activity) context_).getWindowManager()
                .getDefaultDisplay();
        // Screen size in pixels; it caps the widget size below.
        int width = display.getWidth();
        int height = display.getHeight();
        RelativeLayout.LayoutParams params_body;
        // sizeX 0 means full screen width. Other values are clamped to the range 100..screen width
        // and written back into io. For example, sizeX 50 becomes 100 in both DX and io.sizeX.
        float DX = io.sizeX;
        if (io.sizeX == 0) DX = width;
        else if (io.sizeX < 100) DX = io.sizeX = 100;
        else if (io.sizeX > width) DX = io.sizeX = width;

        // Height is raised to at least 100 in io, but the 90% screen cap only affects the layout.
        // On a 1000 px screen, sizeY 950 lays out at 900 while io.sizeY stays 950.
        if (io.sizeY < 100) io.sizeY = 100;
        float DY = io.sizeY;
        if (io.sizeY > height * 0.9) DY = (float) (height * 0.9);
        params_body = new RelativeLayout.LayoutParams((int) DX, (int) DY);
        setLayoutParams(params_body);
        windowDX = DX;
        windowDY = DY;
        // Icon cell of 25 dp in pixels; each bitmap is scaled to 90% of it.
        bmpMenuSize = PublicVoids.dpToPx(25);
        if (bmpMenuSize > PublicVoids.dpToPx(30)) bmpMenuSize = PublicVoids.dpToPx(30);
        // Each decode has its own OutOfMemoryError catch, so one failed icon becomes null without
        // stopping the others.
        try {
            bmpMenu = BitmapFactory.decodeResource(getResources(), R.drawable.icon_menu_chart);
            bmpMenu = Bitmap.createScaledBitmap(bmpMenu, (int) (bmpMenuSize * 0.9), (int) (bmpMenuSize * 0.9), false);
        } catch (OutOfMemoryError e) {
            bmpMenu = null;
        }
        try {
            bmpChartStart = BitmapFactory.decodeResource(getResources(), R.drawable.icon_chart_start);
            bmpChartStart = Bitmap.createScaledBitmap(bmpChartStart, (int) (bmpMenuSize * 0.9), (int) (bmpMenuSize * 0.9), false);
        } catch (OutOfMemoryError e) {
            bmpChartStart = null;
        }
        try {
            bmpChartEnd = BitmapFactory.decodeResource(getResources(), R.drawable.icon_chart_end);
            bmpChartEnd = Bitmap.createScaledBitmap(bmpChartEnd, (int) (bmpMenuSize * 0.9), (int) (bmpMenuSize * 0.9), false);
        } catch (OutOfMemoryError e) {
            bmpChartEnd = null;
        }
        // Menu icon top-right; start icon bottom-left; end icon bottom-right, inset by 1.1 icon
        // widths so it sits left of the right edge.
        bmpMenu_x = (float) (DX - bmpMenuSize * 0.9);
        bmpMenu_y = 0;
        bmpChartStart_x = 0;
        bmpChartStart_y = (float) (DY - bmpMenuSize * 0.9);
        bmpChartEnd_x = (float) (DX - bmpMenuSize * 1.1);

        // Restores the averaging and chart style saved for this widget.
        averageMode = controller.getMultipleChartAverage(io.ID);
        showPoint = controller.getMultipleChartType(io.ID);
        Log.e("devlog", "=====================  ## showPoint io.type=" + io.type);
        pauseX = bmpMenuSize * 3;
        minMaxX = DX - bmpMenuSize * 2;

        chartX_start = 0;
        chartX_end = DX;
        // Top and bottom margins of 2.5 × text size, with the top at least one icon tall. With
        // textSize 20 and DY 400: chartY_start 50, chartY_end 350, chartHeight 300.
        float topSpace = (float) (io.textSize * 2.5);
        float bottomSpace = (float) (io.textSize * 2.5);
        if (topSpace < bmpMenuSize) topSpace = bmpMenuSize;
        chartY_start = topSpace;
        chartY_end = DY - bottomSpace;
        // Keeps the plot at least 30 px tall on small widgets, even if it then overlaps the bottom
        // margin.
        if(chartY_end < chartY_start + 30) chartY_end = chartY_start + 30;
        chartHeight = chartY_end - chartY_start;
        chartWidth = chartX_end - chartX_start;
        // A saved width of 0 means none was stored, and the default is 300,000 ms (5 minutes). A
        // saved start of 0 puts the window so that it ends now.
        chartTimeWidth = controller.getMultipleChartTimeWidth(io.ID);
        if (chartTimeWidth == 0) chartTimeWidth = 300 * 1000; //300 sec
        chartTimeStart = controller.getMultipleChartTimePos(io.ID);
        if (chartTimeStart == 0) chartTimeStart = Calendar.getInstance().getTimeInMillis() - chartTimeWidth;
        chartTimeEnd = chartTimeStart + chartTimeWidth;

        Rect bounds = new Rect();

        // Measured with the same paints drawChartStatus uses for the legend text, so the spacing
        // matches what is drawn.
        paintChart1_scaleText.getTextBounds(chart1.symbol, 0, chart1.symbol.length(), bounds);
        chart1SymbolWidth = bounds.width();
        paintChart2_scaleText.getTextBounds(chart2.symbol, 0, chart2.symbol.length(), bounds);
        chart2SymbolWidth = bounds.width();
        paintChart3_scaleText.getTextBounds(chart3.symbol, 0, chart3.symbol.length(), bounds);
        chart3SymbolWidth = bounds.width();
        try {
            bmpStats = Bitmap.createBitmap((int) chartWidth, (int) chartHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpStats = null;
        }
        // Read before getbackground, because it decides whether manual scale lines go into the
        // background.
        chartHeightStatus = controller.getMultiChartHeightStatus(io.ID);
        try {
            bmpBackground = getbackground(DX, DY);
        } catch (OutOfMemoryError e) {
            bmpBackground = null;
        }

        invalidate();
    }


    /**
     * Creates every Paint from io and the chart items' colours and thicknesses. It must run after
     * chart1..chart3 are assigned and again whenever those colours change, because the paints copy
     * the values.
     */
    public void initPaints() {
        Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
        paintFrame = new Paint();
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setColor(Color.parseColor("#FFFFFF"));

        paintBackground = new Paint();
        paintBackground.setStyle(Paint.Style.FILL);
        paintBackground.setColor(io.backgroundColor);
        paintBackground.setStrokeWidth(0);
        paintBackground.setAntiAlias(true);

        paintVerticalLine = new Paint();
        paintVerticalLine.setStyle(Paint.Style.FILL);
        paintVerticalLine.setColor(io.vLineColor);
        paintVerticalLine.setStrokeWidth(1);
        paintVerticalLine.setPathEffect(path1);
        paintVerticalLine.setAntiAlias(false);

        paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(io.timeColor);
        paintText.setStrokeWidth(2);
        paintText.setAntiAlias(true);
        paintText.setTextAlign(Paint.Align.LEFT);
        paintText.setTextSize(io.textSize);

        paintAverageInfo = new Paint();
        paintAverageInfo.setStyle(Paint.Style.FILL);
        paintAverageInfo.setColor(Color.RED);
        paintAverageInfo.setStrokeWidth(2);
        paintAverageInfo.setAntiAlias(true);
        paintAverageInfo.setTextAlign(Paint.Align.RIGHT);
        paintAverageInfo.setTextSize(io.textSize);

        // ------------------------------------------------------chart1
        paintChart1_line = new Paint();
        paintChart1_line.setStyle(Paint.Style.STROKE);
        paintChart1_line.setStrokeWidth(chart1.lineThickness);
        paintChart1_line.setAntiAlias(true);
        paintChart1_line.setTextSize(io.textSize);
        paintChart1_line.setTextAlign(Paint.Align.LEFT);
        paintChart1_line.setColor(chart1.lineColor);

        paintChart1_dot = new Paint();
        paintChart1_dot.setStyle(Paint.Style.FILL);
        paintChart1_dot.setAntiAlias(true);
        paintChart1_dot.setTextSize(io.textSize);
        paintChart1_dot.setTextAlign(Paint.Align.LEFT);
        paintChart1_dot.setColor(chart1.dotColor);

        // ANTI_ALIAS_FLAG in the constructor and setAntiAlias(true) below set the same flag.
        paintChart1_round = new Paint(Paint.ANTI_ALIAS_FLAG); // Don't forget to do this!
        paintChart1_round.setAntiAlias(true);
        paintChart1_round.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintChart1_round.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintChart1_round.setTextAlign(Paint.Align.RIGHT);
        paintChart1_round.setStyle(Paint.Style.STROKE);
        paintChart1_round.setStrokeWidth(3);
        paintChart1_round.setColor(chart1.lineColor);
        paintChart1_round.setDither(true);
        paintChart1_round.setStrokeJoin(Paint.Join.ROUND);
        paintChart1_round.setStrokeCap(Paint.Cap.ROUND);
        // Rounds path corners with a 10 px radius, giving the smoothed look of chart style 2.
        paintChart1_round.setPathEffect(new CornerPathEffect(10));

        paintChart1_area = new Paint();
        paintChart1_area.setAntiAlias(true);
        paintChart1_area.setStyle(Paint.Style.FILL);
        paintChart1_area.setColor(chart1.lineColor);
        // Alpha 76 of 255 (about 30%) makes the area fill under the line translucent, so grid
        // lines and other charts stay visible.
        paintChart1_area.setAlpha(76);
        // ------------------------------------------------------

        paintChart1_scaleText = new Paint();
        paintChart1_scaleText.setStyle(Paint.Style.FILL);
        paintChart1_scaleText.setColor(chart1.scaleTextColor);
        paintChart1_scaleText.setStrokeWidth(PublicVoids.dpToPx(2));
        paintChart1_scaleText.setTypeface(boldTypeface);
        paintChart1_scaleText.setAntiAlias(true);
        paintChart1_scaleText.setTextAlign(Paint.Align.LEFT);
        paintChart1_scaleText.setTextSize(io.textSize);

        paintChart1HorLines = new Paint();
        paintChart1HorLines.setStyle(Paint.Style.FILL);
        paintChart1HorLines.setStrokeWidth(1);
        paintChart1HorLines.setTextSize(io.textSize);
        paintChart1HorLines.setTextAlign(Paint.Align.LEFT);
        paintChart1HorLines.setPathEffect(path2);
        paintChart1HorLines.setColor(chart1.horizontalLineColor);

        // ----------------------------------------------------- chart2
        paintChart2_line = new Paint();
        paintChart2_line.setStyle(Paint.Style.STROKE);
        paintChart2_line.setStrokeWidth(chart2.lineThickness);
        paintChart2_line.setAntiAlias(true);
        paintChart2_line.setTextSize(io.textSize);
        paintChart2_line.setTextAlign(Paint.Align.LEFT);
        paintChart2_line.setColor(chart2.lineColor);

        paintChart2_dot = new Paint();
        paintChart2_dot.setStyle(Paint.Style.FILL);
        paintChart2_dot.setAntiAlias(true);
        paintChart2_dot.setTextSize(io.textSize);
        paintChart2_dot.setTextAlign(Paint.Align.LEFT);
        paintChart2_dot.setColor(chart2.lineColor);

        paintChart2_round = new Paint(Paint.ANTI_ALIAS_FLAG); // Don't forget to do this!
        paintChart2_round.setAntiAlias(true);
        paintChart2_round.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintChart2_round.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintChart2_round.setTextAlign(Paint.Align.RIGHT);
        paintChart2_round.setStyle(Paint.Style.STROKE);
        paintChart2_round.setStrokeWidth(3);
        paintChart2_round.setColor(chart2.lineColor);
        paintChart2_round.setDither(true);
        paintChart2_round.setStrokeJoin(Paint.Join.ROUND);
        paintChart2_round.setStrokeCap(Paint.Cap.ROUND);
        paintChart2_round.setPathEffect(new CornerPathEffect(10));

        paintChart2_area = new Paint();
        paintChart2_area.setAntiAlias(true);
        paintChart2_area.setStyle(Paint.Style.FILL);
        paintChart2_area.setColor(chart2.lineColor);
        paintChart2_area.setAlpha(76);

        paintChart2_scaleText = new Paint();
        paintChart2_scaleText.setStyle(Paint.Style.FILL);
        paintChart2_scaleText.setColor(chart2.scaleTextColor);
        paintChart2_scaleText.setStrokeWidth(2);
        paintChart2_scaleText.setTypeface(boldTypeface);
        paintChart2_scaleText.setAntiAlias(true);
        paintChart2_scaleText.setTextAlign(Paint.Align.LEFT);
        paintChart2_scaleText.setTextSize(io.textSize);

        paintChart2HorLines = new Paint();
        paintChart2HorLines.setStyle(Paint.Style.FILL);
        paintChart2HorLines.setStrokeWidth(1);
        paintChart2HorLines.setTextSize(io.textSize);
        paintChart2HorLines.setTextAlign(Paint.Align.LEFT);
        paintChart2HorLines.setPathEffect(path2);
        paintChart2HorLines.setColor(chart2.horizontalLineColor);

        // ------------------------------------------------------chart3
        paintChart3_line = new Paint();
        paintChart3_line.setStyle(Paint.Style.STROKE);
        paintChart3_line.setStrokeWidth(chart3.lineThickness);
        paintChart3_line.setAntiAlias(true);
        paintChart3_line.setTextSize(io.textSize);
        paintChart3_line.setTextAlign(Paint.Align.LEFT);
        paintChart3_line.setColor(chart3.lineColor);

        paintChart3_dot = new Paint();
        paintChart3_dot.setStyle(Paint.Style.FILL);
        paintChart3_dot.setAntiAlias(true);
        paintChart3_dot.setTextSize(io.textSize);
        paintChart3_dot.setTextAlign(Paint.Align.LEFT);
        paintChart3_dot.setColor(chart3.lineColor);

        paintChart3_round = new Paint(Paint.ANTI_ALIAS_FLAG); // Don't forget to do this!
        paintChart3_round.setAntiAlias(true);
        paintChart3_round.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintChart3_round.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintChart3_round.setTextAlign(Paint.Align.RIGHT);
        paintChart3_round.setStyle(Paint.Style.STROKE);
        paintChart3_round.setStrokeWidth(3);
        paintChart3_round.setColor(chart3.lineColor);
        paintChart3_round.setDither(true);
        paintChart3_round.setStrokeJoin(Paint.Join.ROUND);
        paintChart3_round.setStrokeCap(Paint.Cap.ROUND);
        paintChart3_round.setPathEffect(new CornerPathEffect(10));

        paintChart3_area = new Paint();
        paintChart3_area.setAntiAlias(true);
        paintChart3_area.setStyle(Paint.Style.FILL);
        paintChart3_area.setColor(chart3.lineColor);
        paintChart3_area.setAlpha(76);

        paintChart3_scaleText = new Paint();
        paintChart3_scaleText.setStyle(Paint.Style.FILL);
        paintChart3_scaleText.setColor(chart3.scaleTextColor);
        paintChart3_scaleText.setTypeface(boldTypeface);
        paintChart3_scaleText.setStrokeWidth(2);
        paintChart3_scaleText.setAntiAlias(true);
        paintChart3_scaleText.setTextAlign(Paint.Align.LEFT);
        paintChart3_scaleText.setTextSize(io.textSize);

        paintChart3HorLines = new Paint();
        paintChart3HorLines.setStyle(Paint.Style.FILL);
        paintChart3HorLines.setStrokeWidth(1);
        paintChart3HorLines.setTextSize(io.textSize);
        paintChart3HorLines.setTextAlign(Paint.Align.LEFT);
        paintChart3HorLines.setPathEffect(path2);
        paintChart3HorLines.setColor(chart3.horizontalLineColor);

        //---------------------------------------------------------------------------------
        paintTimeLine = new Paint();
        paintTimeLine.setAntiAlias(true);
        paintTimeLine.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintTimeLine.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintTimeLine.setTextAlign(Paint.Align.RIGHT);
        paintTimeLine.setStyle(Paint.Style.FILL);
        paintTimeLine.setStrokeWidth(1);
        paintTimeLine.setColor(Color.RED);

        // Cursor text paint used when no chart sample lies inside the window; drawPointLine
        // changes its alignment directly.
        paintTimeLineText = new Paint();
        paintTimeLineText.setAntiAlias(true);
        paintTimeLineText.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintTimeLineText.setTextSize(io.textSize);
        paintTimeLineText.setStyle(Paint.Style.FILL);
        paintTimeLineText.setStrokeWidth(1);
        paintTimeLineText.setColor(io.timeColor);

        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintLine.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintLine.setTextAlign(Paint.Align.RIGHT);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(4);
        paintLine.setColor(io.timeColor);

        paintStatus = new Paint();
        paintStatus.setAntiAlias(true);
        paintStatus.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintStatus.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintStatus.setTextAlign(Paint.Align.RIGHT);
        paintStatus.setStyle(Paint.Style.FILL);
        paintStatus.setStrokeWidth(1);
        paintStatus.setColor(io.timeColor);

        paintPause = new Paint();
        paintPause.setAntiAlias(true);
        paintPause.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintPause.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintPause.setTextAlign(Paint.Align.LEFT);
        paintPause.setStyle(Paint.Style.FILL);
        paintPause.setStrokeWidth(2);
        paintPause.setColor(Color.parseColor("#FF0000"));
    }

    /**
     * Renders the static layer into a new dx × dy bitmap: background fill, the three icons, the
     * vertical time grid, the manual scale lines when chartHeightStatus is 0, and the legend. It
     * also sets pauseY and bmpON_Y. It reads the plot geometry and time window, so those must be
     * current before the call.
     */
    public Bitmap getbackground(float dx, float dy) {

        pauseY = (float) (chartY_start - verticalTextHeight * 0.3);
        bmpON_Y = (float) (chartY_start - verticalTextHeight * 1.5);
        // A new bitmap is allocated on every call. Some callers catch OutOfMemoryError around it
        // and some do not.
        final Bitmap overlay = Bitmap.createBitmap((int) dx, (int) dy, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        RectF background = new RectF();
        background.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRect(background, paintBackground);
        canvas.drawBitmap(bmpMenu, bmpMenu_x, bmpMenu_y, null);
        canvas.drawBitmap(bmpChartStart, bmpChartStart_x, bmpChartStart_y, null);
        canvas.drawBitmap(bmpChartEnd, bmpChartEnd_x, bmpChartStart_y, null);
        setVerticalLines(canvas);
        // In auto-scale mode the lines depend on the data in view, so drawLine draws them each
        // frame through drawHorizontalLines2 instead.
        if (chartHeightStatus == 0) drawHorizontalLines(canvas);   // manual scale
        drawChartStatus(canvas);
        return overlay;
    }


    /**
     * Resets the label offset and chart counter, then lets each active chart draw its lines in
     * order, so chart 2's labels start after chart 1's and chart 3's after chart 2's.
     */
    private void drawHorizontalLines(Canvas canvas) {
        chartLineText_X = 0;
        activeCharts = 0;
        if (chart1.isActive) setHorizontalLinesChart1(canvas);
        if (chart2.isActive) setHorizontalLinesChart2(canvas);
        if (chart3.isActive) setHorizontalLinesChart3(canvas);
    }

    /**
     * Draws each of chart 1's six configured levels that is set (not noValue) and lies within
     * startValue..endValue as a dashed line with its value at the left. It leaves the widest label
     * width plus left margin in chartLineText_X for the next chart.
     */
    private void setHorizontalLinesChart1(Canvas canvas) {
        activeCharts++;
        ClassComponentMultipleChartsItem chart = chart1;
        double valueRange = chart.endValue - chart.startValue;
        double valuePos;
        Rect bounds = new Rect();
        int textLeftSpace = (int) (io.textSize * 0.5);
        chartLineText_X = 0;
        for (int i = 0; i < 6; i++) {
            if ((chart.horizontalLine_value[i] != ClassComponentMultipleChartsItem.noValue) & (chart.horizontalLine_value[i] >= chart.startValue) & (chart.horizontalLine_value[i] <= chart.endValue)) {
                valuePos = (chart.horizontalLine_value[i] - chart.startValue);
                // Linear value-to-pixel mapping: startValue lands on the plot bottom and endValue
                // on the top. With range 0..100, value 25, chartHeight 300 and chartY_end 350: 350
                // − 0.25 × 300 = 275.
                float pos = (float) (chartY_end - (valuePos / valueRange) * chartHeight);
                canvas.drawLine(chartX_start, pos, chartX_end, pos, paintChart1HorLines);
                String text = ActivityMain.doubleToString(chart.horizontalLine_value[i]);
                paintChart1_scaleText.getTextBounds(text, 0, text.length(), bounds);
                canvas.drawText(text, chartX_start + textLeftSpace, (float) (pos - io.textSize * 0.2), paintChart1_scaleText);
                if ((bounds.width()) > chartLineText_X) chartLineText_X = bounds.width();
            }
        }
        chartLineText_X += textLeftSpace;
    }

    private void setHorizontalLinesChart2(Canvas canvas) {
        activeCharts++;
        ClassComponentMultipleChartsItem chart = chart2;

        double valueRange = chart.endValue - chart.startValue;
        double valuePos;
        Rect bounds = new Rect();
        // Labels start after the previous chart's label column. If chart 1 stored 50 and textSize
        // is 20, chart 2's labels start at x = 60.
        int textLeftSpace = (int) (chartLineText_X + io.textSize * 0.5);
        chartLineText_X = 0;
        for (int i = 0; i < 6; i++) {
            boolean show = (chart.horizontalLine_value[i] != ClassComponentMultipleChartsItem.noValue) & (chart.horizontalLine_value[i] >= chart.startValue) & (chart.horizontalLine_value[i] <= chart.endValue);
            if (show) {
                valuePos = (chart.horizontalLine_value[i] - chart.startValue);
                float pos = (float) (chartY_end - (valuePos / valueRange) * chartHeight);
                canvas.drawLine(chartX_start, pos, chartX_end, pos, paintChart2HorLines);
                String text = ActivityMain.doubleToString(chart.horizontalLine_value[i]);
                paintChart2_scaleText.getTextBounds(text, 0, text.length(), bounds);
                canvas.drawText(text, chartX_start + textLeftSpace, (float) (pos - io.textSize * 0.2), paintChart2_scaleText);
                if ((bounds.width()) > chartLineText_X) chartLineText_X = bounds.width();
            }
        }
        chartLineText_X += textLeftSpace;
    }

    private void setHorizontalLinesChart3(Canvas canvas) {
        activeCharts++;
        ClassComponentMultipleChartsItem chart = chart3;

        double valueRange = chart.endValue - chart.startValue;
        double valuePos;
        Rect bounds = new Rect();
        int textLeftSpace = (int) (chartLineText_X + io.textSize * 0.5);
        // With all three charts active, chart 3's labels go to the right edge, right-aligned;
        // otherwise they continue the left-side columns. The alignment stays on the paint, which
        // drawChartStatus later works around.
        if (activeCharts == 3) {
            paintChart3_scaleText.setTextAlign(Paint.Align.RIGHT);
        } else {
            paintChart3_scaleText.setTextAlign(Paint.Align.LEFT);
        }
        for (int i = 0; i < 6; i++) {
            boolean show = (chart.horizontalLine_value[i] != ClassComponentMultipleChartsItem.noValue) & (chart.horizontalLine_value[i] >= chart.startValue) & (chart.horizontalLine_value[i] <= chart.endValue);
            if (show) {
                valuePos = (chart.horizontalLine_value[i] - chart.startValue);
                float pos = (float) (chartY_end - (valuePos / valueRange) * chartHeight);
                canvas.drawLine(chartX_start, pos, chartX_end, pos, paintChart3HorLines);
                String text = ActivityMain.doubleToString(chart.horizontalLine_value[i]);
                paintChart3_scaleText.getTextBounds(text, 0, text.length(), bounds);
                if (activeCharts == 3) { //right align
                    canvas.drawText(text, (float) (chartX_end - io.textSize * 0.3), (float) (pos - io.textSize * 0.2), paintChart3_scaleText);
                } else {  //left align
                    canvas.drawText(text, chartX_start + textLeftSpace, (float) (pos - io.textSize * 0.2), paintChart3_scaleText);
                }
                if ((bounds.width()) > chartLineText_X) chartLineText_X = bounds.width();
            }
        }
    }

    /**
     * Picks the grid step and the first grid time by comparing chartTimeWidth with the mode
     * thresholds, then walks to chartTimeEnd drawing a dashed vertical line and a label at each
     * grid time inside the window. Up to 12 hours the step is a fixed number of milliseconds;
     * wider windows start from a local calendar boundary. It also sets timeMode for the cursor
     * text.
     */
    private void setVerticalLines(Canvas canvas) {
        Calendar calendar = Calendar.getInstance();
        long timeStart = 0;
        long timeStep = 1000 * 60;
        int monthView = 0;
        int yearView = 0;
        float verticalTextCorrection = io.textSize;
        if (chartTimeWidth < seconds1Mode) {
            timeStep = 1000 * 5;
            // The first line is the next whole multiple of the step after the window start. With
            // start 12,345 ms and step 5000: (12345 / 5000) × 5000 = 10000, plus 5000 gives 15000.
            timeStart = (chartTimeStart / timeStep) * timeStep + timeStep;
            timeMode = 0;
        } else if (chartTimeWidth < seconds15Mode) {
            timeStep = 1000 * 15;
            timeStart = (chartTimeStart / timeStep) * timeStep + timeStep;
            timeMode = 0;
        } else if (chartTimeWidth < minutesMode) {
            timeStep = 1000 * 60;
            timeStart = (chartTimeStart / timeStep) * timeStep + timeStep;
            timeMode = 0;
        } else if (chartTimeWidth < minutes5Mode) {
            timeStep = 1000 * 60 * 5;
            timeStart = (chartTimeStart / timeStep) * timeStep + timeStep;
            timeMode = 0;
        } else if (chartTimeWidth < minutes15Mode) {
            timeStep = 1000 * 60 * 15;
            timeStart = (chartTimeStart / timeStep) * timeStep + timeStep;
            timeMode = 0;
        } else if (chartTimeWidth < minutes30Mode) {
            timeStep = 1000 * 60 * 30;
            timeStart = (chartTimeStart / timeStep) * timeStep + timeStep;
            timeMode = 0;
        } else if (chartTimeWidth < hoursMode) {
            timeStep = 1000 * 60 * 60;
            timeStart = (chartTimeStart / timeStep) * timeStep + timeStep;
            timeMode = 0;
        } else if (chartTimeWidth < hours3Mode) {// 24 hours
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(chartTimeStart);
            int h = ((int) calendar.get(Calendar.HOUR_OF_DAY) / 4) * 4;
            calendar.set(Calendar.HOUR_OF_DAY, h);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            timeStep = 1000 * 60 * 60 * 4;
            timeStart = calendar.getTimeInMillis();
            timeMode = 0;
        } else if (chartTimeWidth < dayMode) {//2 days
            calendar = Calendar.getInstance();    //mark for day
            calendar.setTimeInMillis(chartTimeStart);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            timeStep = 1000 * 60 * 60 * 6;   //6 hours interval
            timeStart = calendar.getTimeInMillis();
            timeMode = 1;
        } else if (chartTimeWidth < day10Mode * 1000) { //
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(chartTimeStart);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            timeStart = calendar.getTimeInMillis();
            timeStep = 1000 * 60 * 60 * 24;
            timeMode = 1;
        } else if (chartTimeWidth < monthMode * 1000) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(chartTimeStart);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.MONTH, 0);
            timeStart = calendar.getTimeInMillis();
            monthView = 5;
            timeMode = 2;
        } else if (chartTimeWidth < month3Mode * 1000) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(chartTimeStart);
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            timeStart = calendar.getTimeInMillis();
            monthView = 15;
            timeMode = 2;
        } else if (chartTimeWidth < yearMode * 1000) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(chartTimeStart);
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            timeStart = calendar.getTimeInMillis();
            yearView = 1;
            monthView = -1;
            timeMode = 4;
        } else if (chartTimeWidth < yearMode2 * 1000) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(chartTimeStart);
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            timeStart = calendar.getTimeInMillis();
            yearView = 3;
            monthView = -1;
            timeMode = 5;
        } else {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(chartTimeStart);
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            timeStart = calendar.getTimeInMillis();
            yearView = 12;
            monthView = -1;
            timeMode = 5;
        }
        String timeString;
        // monthView 0 marks the fixed-millisecond steps chosen above, which reach up to 8-day
        // windows. The other branch steps with the Calendar.
        if (monthView == 0) {
            while (timeStart < chartTimeEnd) {
                float xPoint = getXpointFromTime(timeStart);
                // Times outside the window map to −1 and are skipped; a line exactly at x = 0 is
                // skipped too.
                if (xPoint > 0) {
                    canvas.drawLine(xPoint, chartY_start, xPoint, chartY_end, paintVerticalLine);
                    // Labels by width: HH:mm:ss up to 2 minutes, HH:mm up to 2 days, month and day
                    // up to 8 days. Labels are drawn left-aligned from the line, one text size
                    // below the plot.
                    if (chartTimeWidth <= seconds1Mode) {
                        timeString = secondsOnlyFormat.format(timeStart);
                        canvas.drawText(timeString, (float) (xPoint), (float) (chartY_end + verticalTextCorrection), paintText);
                    } else if (chartTimeWidth <= seconds15Mode) {
                        timeString = secondsFormat.format(timeStart);
                        canvas.drawText(timeString, (float) (xPoint), (float) (chartY_end + verticalTextCorrection), paintText);
                    } else if (chartTimeWidth <= dayMode) {
                        timeString = minutesFormat.format(timeStart);
                        canvas.drawText(timeString, (float) (xPoint), (float) (chartY_end + verticalTextCorrection), paintText);
                    } else if (chartTimeWidth <= day10Mode * 1000L) {
                        timeString = dayFormat.format(timeStart);
                        canvas.drawText(timeString, (float) (xPoint), (float) (chartY_end + verticalTextCorrection), paintText);
                    } else if (chartTimeWidth <= yearMode * 1000L) {
                        timeString = dayFormat.format(timeStart);
                        canvas.drawText(timeString, (float) (xPoint), (float) (chartY_end + verticalTextCorrection), paintText);
                    }
                }
                timeStart += timeStep;
            }
        } else {
            while (timeStart < chartTimeEnd) {
                float xPoint = getXpointFromTime(timeStart);
                if (xPoint > 0) {
                    canvas.drawLine(xPoint, chartY_start, xPoint, chartY_end, paintVerticalLine);
                    // Labels for the calendar-stepped grid: month and year for 3-month steps, year
                    // only for 12-month steps, otherwise month and day.
                    if (yearView == 3) {
                        timeString = monthFormat.format(timeStart);
                    } else if (yearView == 12) {
                        timeString = yearFormat.format(timeStart);
                    } else {
                        timeString = dayFormat.format(timeStart);
                    }
                    canvas.drawText(timeString, (float) (xPoint), (float) (chartY_end + verticalTextCorrection), paintText);
                }
                // Adds monthView days and jumps to the next month when the day lands too near the
                // month end, then snaps to the 1st when the month changed. With monthView 15: Jan
                // 1 → Jan 16 → Jan 31, which is past 16, so one month is added (Feb 28) and then
                // set to Feb 1. Lines therefore fall on the 1st and 16th.
                if (monthView > 0) {
                    int oldMonth = calendar.get(Calendar.MONTH);
                    calendar.add(Calendar.DAY_OF_MONTH, monthView);
                    if (calendar.get(Calendar.DAY_OF_MONTH) > 31 - monthView) { // too close to the month end, move on to the next month
                        calendar.add(Calendar.MONTH, 1);
                    }
                    if (calendar.get(Calendar.MONTH) != oldMonth) {
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                    }
                } else if (yearView > 0) {
                    calendar.add(Calendar.MONTH, yearView);
                }
                timeStart = calendar.getTimeInMillis();
            }
        }
    }

    /**
     * Finds the sample nearest to date in a list ordered by ascending date, as the forward scan
     * assumes. If the first sample at or after date is the list head, it returns that sample. If
     * the sample before it lies at or before the window start, it returns the later one, so the
     * cursor does not snap out of view. Otherwise it returns a new copy of the closer neighbour,
     * with ties going to the earlier one. If every sample is earlier than date, it returns the
     * last list element itself. It returns null for an empty list.
     */
    private ClassStatUnit getNearestValue(ArrayList<ClassStatUnit> statList, long date) {
        ClassStatUnit statUnit = null;
        if (statList.size() <= 0) return null;
        long dtL = -1;
        long dtR = -1;
        int listID = -1;
        for (int i = 0; i < statList.size(); i++) {
            ClassStatUnit unit = statList.get(i);
            if (unit.date >= date) {
                dtR = unit.date - date;
                listID = i;
                break;
            }
        }
        if (listID > 0) {
            ClassStatUnit unit = statList.get(listID - 1);
            if (unit.date <= chartTimeStart) return statList.get(listID);
            dtL = date - unit.date;
        } else if (listID == 0) {
            return statList.get(listID);
        }
        // Both distances are known only when a bracketing pair exists. Example: samples at 100 and
        // 160 with date 140 give dtL 40 and dtR 20, so the copy of the sample at 160 is returned.
        if ((dtL >= 0) & (dtR >= 0)) {
            statUnit = (dtR < dtL) ? (new ClassStatUnit(statList.get(listID).ID, statList.get(listID).value, statList.get(listID).date)) : (new ClassStatUnit(statList.get(listID - 1).ID, statList.get(listID - 1).value, statList.get(listID - 1).date));
        } else if ((dtR == -1) & (statList.size() > 0)) {
            statUnit = statList.get(statList.size() - 1);
        }
        return statUnit;
    }

    /**
     * Returns the sample with the smallest absolute distance to date. On a tie the earlier list
     * entry wins; drawPointLine adds entries in chart order 1, 2, 3, so the lower chart number
     * wins.
     */
    private ClassStatUnit getNearestValueOfNearest(ArrayList<ClassStatUnit> statList, long date) {
        if (statList.size() == 0) return null;
        else if (statList.size() == 1) return statList.get(0);
        long dt = -1;
        int index = -1;
        for (int i = 0; i < statList.size(); i++) {
            ClassStatUnit unit = statList.get(i);
            long dt_temp = unit.date - date;
            if (dt_temp < 0) dt_temp *= -1;
            if (dt == -1) {
                dt = dt_temp;
                index = i;
            } else if (dt_temp < dt) {
                dt = dt_temp;
                index = i;
            }
        }
        if (index == -1) return null;
        return statList.get(index);
    }


    /**
     * Draws the cursor. It clamps timeLineXpos into the plot, converts it to a time, takes each
     * chart's nearest sample, and keeps the one closest overall. If that sample lies inside the
     * window, the cursor snaps to it and shows its time and value in that chart's colour;
     * otherwise the line stays put and the text shows the time with an empty value. The statList
     * fields it reads are the ones drawLine filled in this frame.
     */
    public void drawPointLine(Canvas c, float timeLine) {
        Paint aPaint;
        ClassStatUnit statValue;
        long t;
        selectedTime = 0;
        float dy = (float) (io.textSize * 2.2);
        String valueString = "";
        boolean show = false;
        if (timeLineXpos < chartX_start) timeLineXpos = chartX_start;
        else if (timeLineXpos > chartX_end) timeLineXpos = chartX_end;

        t = getTimeFromXpoint(timeLineXpos);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(t);
        aPaint = paintTimeLineText;
        ArrayList<ClassStatUnit> statListOfNearest = new ArrayList<>();
        statValue = getNearestValue(statList1, t);
        if (statValue != null) {
            // The chart number is written into the returned unit's ID so the switch below knows
            // which chart's decimals, symbol and colour to use. When getNearestValue returned a
            // list element rather than a copy, this writes into the cached list.
            statValue.ID = 1;
            statListOfNearest.add(statValue);
        }
        statValue = getNearestValue(statList2, t);
        if (statValue != null) {
            statValue.ID = 2;
            statListOfNearest.add(statValue);
        }
        statValue = getNearestValue(statList3, t);
        if (statValue != null) {
            statValue.ID = 3;
            statListOfNearest.add(statValue);
        }
        statValue = getNearestValueOfNearest(statListOfNearest, t);

        if (statValue != null) {  // display only the nearest line
            // Only a sample inside the window moves the cursor; otherwise the time shown is the
            // one under the clamped x position.
            show = (statValue.date >= chartTimeStart) & (statValue.date <= chartTimeEnd);
            if (show) {
                selectedTime = t = statValue.date;
                int chartID = statValue.ID;
                switch (chartID) {
                    case 1:
                        valueString = PublicVoids.getNumberFormat(statValue.value, chart1.decimal) + chart1.symbol;
                        // Copied because the alignment is changed below; changing the shared
                        // scale-text paint would also move that chart's scale labels and legend.
                        aPaint = new Paint(paintChart1_scaleText);
                        break;
                    case 2:
                        valueString = PublicVoids.getNumberFormat(statValue.value, chart2.decimal) + chart2.symbol;
                        aPaint = new Paint(paintChart2_scaleText);
                        break;
                    case 3:
                        valueString = PublicVoids.getNumberFormat(statValue.value, chart3.decimal) + chart3.symbol;
                        aPaint = new Paint(paintChart3_scaleText);
                        break;
                }
                timeLineXpos = getXpointFromTime(t);
            }
        }
        c.drawLine(timeLineXpos, chartY_start, timeLineXpos, chartY_end + dy, paintTimeLine);
        // Keeps the text inside the view: on the left half it extends right from the line, on the
        // right half it extends left.
        if (timeLineXpos < chartX_start + (chartWidth / 2)) aPaint.setTextAlign(Paint.Align.LEFT);
        else aPaint.setTextAlign(Paint.Align.RIGHT);
        String text;
        // timeMode comes from the last setVerticalLines call; modes 0 and 1 both print the full
        // date and time.
        switch (timeMode) {
            case 1:
                text = dateFormat.format(t) + " = " + valueString;
                break;
            case 2:
                text = hoursFormat.format(t) + " = " + valueString;
                break;
            case 3:
                text = day2Format.format(t) + " = " + valueString;
                break;
            case 4:
                text = monthFormat.format(t) + " = " + valueString;
                break;
            case 5:
                text = yearFormat.format(t) + " = " + valueString;
                break;
            default:
                text = dateFormat.format(t) + " = " + valueString;
                break;
        }

        c.drawText(" " + text + " ", timeLineXpos, (float) (chartY_end + dy), aPaint);
    }

    /**
     * Draws the current averaging name at the top right, anchored two icon widths from the right
     * edge and right-aligned, then a colour square and symbol for each active chart from left to
     * right. markSize is 20% of the plot top. With chartY_start 50: markSize 10, square from y 5
     * to 20 and x 10 to 20, and the next entry starts 40 px plus the symbol width further right.
     */
    public void drawChartStatus(Canvas c) {
        String s = averageStatusList[averageMode];
        float f = (float) (c.getWidth() - bmpMenuSize * 2);
        c.drawText(s, f, (float) (io.textSize * 1.3), paintAverageInfo);
        int markSize = (int) (chartY_start * 0.2);
        int y_posTop = markSize / 2;
        int y_posBottom = markSize * 2;
        int x_posLeft = markSize;
        RectF frame;

        if (chart1.isActive) {
            frame = new RectF();
            frame.set(x_posLeft, y_posTop, (x_posLeft + markSize), y_posBottom);
            // The line paint is reused for the legend square with FILL and put back to STROKE,
            // because drawLine strokes the chart path with it.
            paintChart1_line.setStyle(Paint.Style.FILL);
            c.drawRect(frame, paintChart1_line);
            paintChart1_line.setStyle(Paint.Style.STROKE);
            c.drawText(chart1.symbol, (float) (x_posLeft + markSize + markSize * 0.3), y_posBottom, paintChart1_scaleText);
            x_posLeft += (markSize * 4) + chart1SymbolWidth;
        }

        if (chart2.isActive) {
            frame = new RectF();
            frame.set(x_posLeft, y_posTop, (x_posLeft + markSize), y_posBottom);
            paintChart2_line.setStyle(Paint.Style.FILL);
            c.drawRect(frame, paintChart2_line);
            paintChart2_line.setStyle(Paint.Style.STROKE);
            c.drawText(chart2.symbol, (float) (x_posLeft + markSize + markSize * 0.3), y_posBottom, paintChart2_scaleText);
            x_posLeft += (markSize * 4) + chart2SymbolWidth;
        }

        if (chart3.isActive) {
            frame = new RectF();
            frame.set(x_posLeft, y_posTop, (x_posLeft + markSize), y_posBottom);
            paintChart3_line.setStyle(Paint.Style.FILL);
            c.drawRect(frame, paintChart3_line);
            paintChart3_line.setStyle(Paint.Style.STROKE);
            // The scale lines may have left this paint right-aligned, so the legend forces LEFT
            // and then restores whatever alignment was set.
            Paint.Align a = paintChart3_scaleText.getTextAlign();
            paintChart3_scaleText.setTextAlign(Paint.Align.LEFT);
            c.drawText(chart3.symbol, (float) (x_posLeft + markSize + markSize * 0.3), y_posBottom, paintChart3_scaleText);
            paintChart3_scaleText.setTextAlign(a);
        }
    }

    /**
     * Auto-scale lines for one chart. It reduces the value span to a leading digit 1..9 times a
     * power of ten k, picks a step from that digit, starts at chartValueStart truncated to a
     * multiple of k, and draws the resulting levels that fall inside the plot. Label columns and
     * third-chart right alignment work as in the manual version, with activeCharts counting across
     * the frame.
     */
    private void drawHorizontalLines2(Canvas canvas, double chartValueStart, double chartValueWidth, Paint paitLines, Paint painttext) {
        activeCharts++;
        // The first auto-scaled chart of a frame restarts the label column at the left edge.
        if (activeCharts == 1) chartLineText_X = 0;
        double chartValueWidth_calc = chartValueWidth;
        double k = 1;
        // Scales the span into [1, 10) while tracking k. With span 240: 240 → 24 → 2.4 and k =
        // 100. With span 0.05: 0.5 → 5 and k = 0.01.
        if ((chartValueWidth_calc > 0) & (chartValueWidth_calc < 1)) {
            while (chartValueWidth_calc < 1) {
                chartValueWidth_calc *= 10;
                k = k / 10;
            }
        } else if (chartValueWidth_calc > 0) {
            while (chartValueWidth_calc >= 10) {
                chartValueWidth_calc /= 10;
                k = k * 10;
            }
        }
        // Truncation gives the leading digit of the span. 0 is reached only for a zero or negative
        // span, whose case gives step 0 and puts every level at 0.
        int i = (int) chartValueWidth_calc;
        double startValue = 0;
        double step = 0;
        switch (i) {
            case 0:       //  ERROR  chartValueWidth==0
                startValue = 0;
                step = 0;
                break;
            case 1:
                step = (double) (k) * 3 / 10;
                // The start value is truncated to a whole multiple of k through an int cast.
                // Example: start -20 with k 100 gives (int)(-0.2) = 0, so the lines sit at 0, 100,
                // 200 and so on.
                startValue = (int) (chartValueStart / k);
                startValue *= k;
                break;
            case 2:
                step = (double) (k) * 1;
                startValue = (int) (chartValueStart / k);
                startValue *= k;
                break;
            case 3:
                step = (double) (k) * 1;
                startValue = (int) (chartValueStart / k);
                startValue *= k;
                break;
            case 4:
                step = (double) (k) * 1;
                startValue = (int) (chartValueStart / k);
                startValue *= k;
                break;
            case 5:
                step = (double) (k) * 1;
                startValue = (int) (chartValueStart / k);
                startValue *= k;
                break;
            case 6:
                step = (double) (k) * 2;
                startValue = (int) (chartValueStart / k);
                startValue *= k;
                break;
            case 7:
                step = (double) (k) * 2;
                startValue = (int) (chartValueStart / k);
                startValue *= k;
                break;
            case 8:
                step = (double) (k) * 2;
                startValue = (int) (chartValueStart / k);
                startValue *= k;
                break;
            case 9:
                step = (double) (k) * 3;
                startValue = (int) (chartValueStart / k);
                startValue *= k;
                break;
        }
        double valuePos = 0;
        double horizontalLine_value[] = new double[10];
        // Ten candidate levels are computed from the start and step, but the drawing loop below
        // reads only the first six.
        for (i = 0; i < horizontalLine_value.length; i++) {  //  at most 10 lines
            horizontalLine_value[i] = (double) (startValue + (i * step));
        }
        Rect bounds = new Rect();
        int textLeftSpace = (int) (chartLineText_X + io.textSize * 0.5);
        chartLineText_X = 0;
        if (activeCharts == 3) {
            painttext.setTextAlign(Paint.Align.RIGHT);
        } else {
            painttext.setTextAlign(Paint.Align.LEFT);
        }
        for (i = 0; i < 6; i++) {
            if (horizontalLine_value[i] != ClassComponentMultipleChartsItem.noValue) {
                valuePos = (double) (horizontalLine_value[i] - chartValueStart);
                float ratio = (float) (valuePos / chartValueWidth);
                float pos = chartY_end - chartHeight * ratio;
                // Levels that land outside the plot are skipped. With chartValueStart 37 and k =
                // 10, the first level 30 falls below the bottom and is not drawn.
                if (pos <= chartY_end & pos >= chartY_start) {
                    canvas.drawLine(chartX_start, pos, chartX_end, pos, paitLines);
                    String text = ActivityMain.doubleToString(horizontalLine_value[i]);
                    painttext.getTextBounds(text, 0, text.length(), bounds);
                    if (activeCharts == 3) { //right align
                        canvas.drawText(text, (float) (chartX_end - io.textSize * 0.3), (float) (pos - io.textSize * 0.2), painttext);
                    } else {  //left align
                        canvas.drawText(text, chartX_start + textLeftSpace, (float) (pos - io.textSize * 0.2), painttext);
                    }
                    if ((bounds.width()) > chartLineText_X) chartLineText_X = (int) bounds.width();
                }
            }
        }
    }

    /**
     * Returns the min and max of the samples inside the window, seeded with the first list
     * element's value. The loop stops at the first sample past the window end, which relies on
     * date order. An empty list gives 0 and 0.
     */
    private ClassMinMax getChartMinMax(ArrayList<ClassStatUnit> list) {
        ClassMinMax minMax = new ClassMinMax();
        minMax.min =0;
        minMax.max = 0;
        if (list.size() > 0) {
          ClassStatUnit   unit = list.get(0);
            minMax.min = unit.value;
            minMax.max = unit.value;
        }
        for (int i = 0; i < list.size(); i++) {
            ClassStatUnit unit = list.get(i);
            if ((unit.date >= chartTimeStart) & (unit.date <= chartTimeEnd)) {
                if (unit.value < minMax.min) {
                    minMax.min = unit.value;
                } else if (unit.value > minMax.max) minMax.max = unit.value;
            } else if (unit.date > chartTimeEnd) break;
        }
        return minMax;
    }

    /**
     * Gets one chart's samples and plots them in the current style, returning the list it plotted;
     * onDraw stores it back into statList1..statList3 for the cursor. In normal mode it queries
     * the database for the window, and that query also fills the data's min and max. In average
     * mode it rebuilds the whole averaged list only when reloadAverageList is set and otherwise
     * reuses the list passed in. chartIndex 1 to 3 selects the paints and manual scale; any other
     * value leaves the paints null.
     */
    private ArrayList<ClassStatUnit> drawLine(Canvas canvas, ArrayList<ClassStatUnit> statList, ClassDatabaseStat statDB, int chartIndex) {
        ArrayList<ClassStatUnit> statList_temp;
        ClassMinMax chart_minMax = new ClassMinMax();
        // 0.0000001 marks "no data". getStats_PreviousNext fills the real min/max, and in normal
        // mode auto scale runs only when min no longer equals this mark.
        chart_minMax.min = 0.0000001;
        chart_minMax.max = 0.0000001;
        // Averaged lists are built once for the whole database with −1 bounds, and panning reuses
        // them until something sets reloadAverageList.
        if (averageMode > 0) {   //moving average
            if (reloadAverageList) {    //create new average values
                statList.clear();
                if (statDB != null) statList_temp = statDB.createAverageList(averageMode, -1, -1);
                else statList_temp = statList;
            } else {
                statList_temp = statList;  //use saved values
            }
        } else {//normal values
            statList.clear();
            if (statDB != null) {   //get data where date>=start_x & date<=end_x
                statList_temp = statDB.getStats_PreviousNext(chartTimeStart, chartTimeEnd, chart_minMax);
                // An empty query restores the no-data mark, so auto scale is skipped and the
                // manual range is used.
                if (statList_temp.size() == 0) chart_minMax.min = chart_minMax.max = 0.0000001;
            } else {
                statList_temp = statList;
            }
        }
        Paint paintChart_lineTemp = null;
        Paint paintChart_roundTemp = null;
        Paint paintChart_areaTemp = null;
        Paint paintChart_dotTemp = null;
        Paint paintChart_scaleLine = null;
        Paint paintChart_scaleText = null;
        double chartValueWidth = 0, chartValueStart = 0;
        int pointSize = 4;
        switch (chartIndex) {
            case 1:
                paintChart_lineTemp = paintChart1_line;
                paintChart_roundTemp = paintChart1_round;
                paintChart_areaTemp = paintChart1_area;
                paintChart_dotTemp = paintChart1_dot;
                paintChart_scaleLine = paintChart1HorLines;
                paintChart_scaleText = paintChart1_scaleText;
                chartValueWidth = chart1.endValue - chart1.startValue;
                chartValueStart = chart1.startValue;
                pointSize = chart1.dotThickness;
                break;
            case 2:
                paintChart_lineTemp = paintChart2_line;
                paintChart_roundTemp = paintChart2_round;
                paintChart_areaTemp = paintChart2_area;
                paintChart_dotTemp = paintChart2_dot;
                paintChart_scaleLine = paintChart2HorLines;
                paintChart_scaleText = paintChart2_scaleText;
                chartValueWidth = chart2.endValue - chart2.startValue;
                chartValueStart = chart2.startValue;
                pointSize = chart2.dotThickness;
                break;
            case 3:
                paintChart_lineTemp = paintChart3_line;
                paintChart_roundTemp = paintChart3_round;
                paintChart_areaTemp = paintChart3_area;
                paintChart_dotTemp = paintChart3_dot;
                paintChart_scaleLine = paintChart3HorLines;
                paintChart_scaleText = paintChart3_scaleText;
                chartValueWidth = chart3.endValue - chart3.startValue;
                chartValueStart = chart3.startValue;
                pointSize = chart3.dotThickness;
                break;
        }

        boolean area = true;
        int lineSize = 2;
        int roundLine = 0;
        // pointSize starts as the chart's dotThickness and is tested only for zero; the circles
        // below are always drawn with radius 5. Styles 3 and 4 set pointSize to 4, and style 2
        // sets it to 0, which hides the dots.
        switch (showPoint) {
            case 0:
                lineSize = 0;
                area = false;
                break;
            case 1:
                lineSize = 3;
                area = false;
                break;
            case 2:
                pointSize = 0;
                lineSize = 0;
                area = false;
                roundLine = 3;
                break;
            case 3:
                lineSize = 3;
                pointSize = 4;
                area = true;
                break;
            case 4:
                lineSize = 0;
                pointSize = 4;
                area = true;
                break;
        }
        // Auto scale runs in mode 1 when the query found data, or in any average mode. In average
        // mode min and max are recomputed over the window from the cached list, because no query
        // filled them.
        if ((chartHeightStatus == 1) & ((chart_minMax.min != 0.0000001) | (averageMode > 0))) {   // auto scale
            if (averageMode > 0) {
                chart_minMax = getChartMinMax(statList_temp);
            }
            double autoValueWidth = chart_minMax.max - chart_minMax.min;
            // The range is padded by 20% of the span, starting 10% below the minimum. With min 20
            // and max 30: span 10, width 12, start 19, so 20 sits 1/12 up from the bottom and 30
            // sits 11/12 up.
            double autoValueWidth_space = (chart_minMax.max - chart_minMax.min) + (chart_minMax.max - chart_minMax.min) * 0.2;
            double autoStartValue = chart_minMax.min - 0.1 * autoValueWidth;
            // Flat data gives a zero span, which would divide by zero in the mapping. The range
            // instead becomes 10 wide and centred, so a constant 7 is drawn against 2..12.
            if (autoValueWidth == 0) {
                autoValueWidth = 10;
                autoValueWidth_space = 10;
                autoStartValue = chart_minMax.min - autoValueWidth * 0.5;
            }
            chartValueWidth = autoValueWidth_space;
            chartValueStart = autoStartValue;
            drawHorizontalLines2(canvas, chartValueStart, chartValueWidth, paintChart_scaleLine, paintChart_scaleText);
        }

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        ClassStatUnit rightUnit = null;
        float x = 0, xStart = 0, yStart = 0;
        float y;
        ArrayList<Point> pointsList = new ArrayList<>();
        // Every returned sample is mapped, including those outside the window, so the path runs
        // off the plot edges toward the neighbours beyond it and x can be negative or past
        // chartX_end. The canvas clips what falls outside the view.
        for (int i = 0; i < statList_temp.size(); i++) {
            ClassStatUnit aStatUnit = statList_temp.get(i);
            if (aStatUnit.date >= chartTimeStart) {
                if ((rightUnit == null) & (aStatUnit.date > chartTimeEnd)) {
                    rightUnit = aStatUnit;
                }
            }
            long dt = aStatUnit.date - chartTimeStart;
            // Time to x is linear over the window. With start 1000, width 300000 and a sample at
            // 151000: ratio 0.5, so x is the middle of the plot.
            float ratio = (float) (dt) / (float) chartTimeWidth;
            x = chartX_start + chartWidth * ratio;
            float dValue = (float) (aStatUnit.value - chartValueStart);
            ratio = (float) ((dValue / chartValueWidth));
            y = chartY_end - chartHeight * ratio;
            // The first sample starts the path and each later one extends it. pointsList keeps the
            // same positions for the dots drawn on top.
            if (i == 0) {
                path.moveTo(x, y);
                xStart = x;
                yStart = y;
            } else path.lineTo(x, y);
            pointsList.add(new Point((int) x, (int) y));
            lastX = x;
            lastY = y;
        }
        if (lineSize > 0) {
            paintLine.setStrokeWidth(lineSize);
            canvas.drawPath(path, paintChart_lineTemp);
        } else if (roundLine > 0) canvas.drawPath(path, paintChart_roundTemp);

        // The area closes the same path down to the plot bottom under the last point, across to
        // under the first point and back up, and fills it with the translucent area paint.
        if (area) {
            if (statList_temp.size() > 0) {
                path.lineTo(x, chartY_end);
                path.lineTo(xStart, chartY_end);
                path.lineTo(xStart, yStart);

                if (roundLine > 0) canvas.drawPath(path, paintChart_roundTemp);
                else if (showPoint > 0) canvas.drawPath(path, paintChart_areaTemp);
            }
        }
        if (pointSize > 0) for (int i = 0; i < pointsList.size(); i++) {
            Point p = pointsList.get(i);
            canvas.drawCircle(p.x, p.y, 5, paintChart_dotTemp);
        }
        return statList_temp;
    }

    /**
     * Earliest first-sample date across active charts, defaulting to one hour ago. Chart 1's date
     * replaces the default outright; charts 2 and 3 replace the result only when earlier. A
     * returned date of 0 or less is ignored.
     */
    private long getFirstDate() {
        long fDate = System.currentTimeMillis() - 1000L * 3600L;
        if (chart1.isActive) if (chart1.statDB != null) {
            long fDate1 = chart1.statDB.getFirstDate();
            if (fDate1 > 0) fDate = fDate1;
        }
        if (chart2.isActive) if (chart2.statDB != null) {
            long fDate1 = chart2.statDB.getFirstDate();
            if (fDate1 > 0) if (fDate1 < fDate) fDate = fDate1;
        }
        if (chart3.isActive) if (chart3.statDB != null) {
            long fDate1 = chart3.statDB.getFirstDate();
            if (fDate1 > 0) if (fDate1 < fDate) fDate = fDate1;
        }
        return fDate;
    }

    /**
     * Latest sample date across active charts, defaulting to now. Chart 1's date replaces the
     * default outright; charts 2 and 3 replace it only when later.
     */
    private long getLastDate() {
        long lDate = System.currentTimeMillis();
        if (chart1.isActive) if (chart1.statDB != null) {
            long lDate1 = chart1.statDB.getLastDate();
            if (lDate1 > 0) lDate = lDate1;
        }
        if (chart2.isActive) if (chart2.statDB != null) {
            long lDate1 = chart2.statDB.getLastDate();
            if (lDate1 > 0) if (lDate1 > lDate) lDate = lDate1;
        }
        if (chart3.isActive) if (chart3.statDB != null) {
            long lDate1 = chart3.statDB.getLastDate();
            if (lDate1 > 0) if (lDate1 > lDate) lDate = lDate1;
        }
        if (lDate == 0) lDate = Calendar.getInstance().getTimeInMillis();
        return lDate;
    }

    /**
     * Set to the current time in setSettings and passed to drawPointLine as its timeLine argument.
     */
    private double timeLineValue;


    /**
     * Blits the cached background, then plots the active charts in order 1, 2, 3 so later charts
     * draw over earlier ones. Inactive charts' cached lists are cleared so the cursor ignores
     * them. After one pass the averaged lists count as loaded. The cursor is drawn last, from the
     * lists just refreshed. In edit mode a frame is drawn, red when this view is the selected one.
     */
    @Override
    protected void onDraw
            (Canvas
                     canvas) {
        super.onDraw(canvas);
        try {

            if (bmpBackground != null) {
                canvas.drawBitmap(bmpBackground, 0, 0, null);
            }
            // Reset each frame so drawHorizontalLines2 counts only the charts auto-scaled in this
            // frame when placing label columns.
            activeCharts = 0;
            if (chart1.isActive) statList1 = drawLine(canvas, statList1, chart1.statDB, 1);
            else statList1.clear();
            if (chart2.isActive) statList2 = drawLine(canvas, statList2, chart2.statDB, 2);
            else statList2.clear();
            if (chart3.isActive) statList3 = drawLine(canvas, statList3, chart3.statDB, 3);
            else statList3.clear();
            reloadAverageList = false;


            drawPointLine(canvas, (float) timeLineValue);

        } catch (Exception e) {
        }
        // The parent must be a RelativeLayout; the child index is compared with
        // ActivityMain.selectedView to pick the frame colour.
        if (ActivityMain.editMode) {
            RelativeLayout parent = ((RelativeLayout) this.getParent());
            int index = parent.indexOfChild(this);
            if (ActivityMain.selectedView == index)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));

            canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
        }
    }


    /**
     * In edit mode, a drag moves the widget on the grid once the press has lasted longer than
     * startMoveDelay; release saves the position, and a tap under 300 ms opens the settings
     * dialog. In normal mode: a press inside the plot starts panning, presses outside it hit the
     * icons, a second finger starts a pinch applied when a finger lifts, and a mostly vertical
     * drag is handed back to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float X0_new, X1_new, DX_after, DX_before;
        int maskedAction = event.getActionMasked();
        long time;
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: // Set start and last points.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    pause = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    time = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Movement is ignored until the press has lasted longer than startMoveDelay,
                    // so a short tap does not nudge the widget.
                    if (time > startMoveDelay) {
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        // Snaps to the grid by truncation: gridSize 10 and raw x 127 give 120.
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Keeps the right edge inside the parent, snapped down to the grid. Only
                        // the top is clamped vertically.
                        if (dX + getWidth() > ((View) getParent()).getWidth()) {
                            dX = (((((View) getParent()).getWidth() - getWidth())) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        }

                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase controller = new ClassDatabase(context_);
                    controller.updateMultipleChartPosition(io.ID, getX(), getY());
                    time = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (time < 300) {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogMultipleCharts(this);
                        pause = false;
                    }
                    break;
            }
            // Stops the parent from taking over the gesture while the widget is being edited.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        int pointerIndex = event.getActionIndex();
        maskedAction = event.getActionMasked();
        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
                pause = true;
                x0 = event.getX();
                y0 = event.getY();
                xDown = x0;
                moveVertial = false;
                // Hit zones: inside the plot starts a pan; above the plot near the right opens the
                // menu; below the plot, the left end jumps to the first data and the right end
                // jumps to the last.
                boolean show = (x0 > chartX_start) & (x0 < chartX_end) & (y0 > chartY_start) & (y0 < chartY_end);
                if (show) {
                    doMoveScale = true;
                } else if (event.getY() < chartY_start) {
                    // The menu zone runs from one icon width left of the menu icon to the right
                    // edge, anywhere above the plot.
                    if (x0 >= bmpMenu_x - bmpMenuSize) {
                        showMenu();
                    }
                } else if (event.getY() > chartY_end) {
                    if (event.getX() < bmpMenuSize * 2) {            //move to start
                        chartTimeEnd = Calendar.getInstance().getTimeInMillis();
                        chartTimeStart = chartTimeEnd - chartTimeWidth;
                        // Places the earliest sample 10% in from the left edge. With width 300,000
                        // ms the window runs from first − 30,000 to first + 270,000.
                        chartTimeEnd = getFirstDate();
                        chartTimeStart = (long) (chartTimeEnd - chartTimeWidth * 0.1);
                        chartTimeEnd = chartTimeStart + chartTimeWidth;
                        bmpBackground = getbackground(getWidth(), getHeight());
                        pause = false;
                        invalidate();
                    } else if (event.getX() > bmpChartEnd_x - bmpMenuSize) {  //move to end
                        // Puts the newest sample in the middle of the window.
                        long lastdate = getLastDate();
                        if (lastdate == 0) lastdate = Calendar.getInstance().getTimeInMillis();
                        chartTimeEnd = lastdate + chartTimeWidth / 2;
                        chartTimeStart = chartTimeEnd - chartTimeWidth;
                        bmpBackground = getbackground(getWidth(), getHeight());
                        pause = false;
                        invalidate();
                    }
                }
                // Unless a pan began, pause is released at once so lifePulse keeps running.
                if (!show) pause = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when the pointer that goes down is the second one (index 1);
                // further fingers are ignored.
                if (pointerIndex == 1) {
                    twoPointers = true;
                    doMoveScale = false;
                    X0_stored = event.getX(0);
                    X1_stored = event.getX(1);
                    pause = true;
                }
                break;
            // The zoom is applied once, when a finger lifts. Example: chartWidth 1000 px, window
            // 600,000 ms, fingers moving from 200 px apart to 400 px apart. timeBefore = 0.2 ×
            // 600,000 = 120,000 ms, and the new width = 120,000 × 1000 / 400 = 300,000 ms, a 2×
            // zoom in.
            case MotionEvent.ACTION_POINTER_UP:
                twoPointers = false;
                doMoveScale = false;
                X0_new = event.getX(0);
                X1_new = event.getX(1);
                DX_before = Math.abs(X0_stored - X1_stored); // stored X1-X0
                DX_after = Math.abs(X0_new - X1_new);
                long timeBefore = (long) ((DX_before / chartWidth) * chartTimeWidth); // mill of stored X1-X0
                // If the fingers end at the same x, DX_after is 0, the float division gives
                // infinity, the cast yields Long.MAX_VALUE, and the maximum check below rejects
                // it.
                long timeAfterWidth = (long) (timeBefore * chartWidth / DX_after);
                // A result outside 5 seconds to 5 years leaves the window unchanged and returns
                // before pause is reset.
                if (timeAfterWidth > maxZoomMills) return false;
                if (timeAfterWidth < minZoomMills) return false;
                float leftpoint = (X0_stored < X1_stored) ? X0_stored : X1_stored;
                // Offset of the midpoint between the original finger positions. Its time is kept
                // at the same x after zooming, so the content under the pinch centre stays put.
                float startMiddlePointDX = leftpoint - chartX_start + (DX_before / (float) 2);
                long timeMiddle = chartTimeStart + (long) ((startMiddlePointDX / chartWidth) * chartTimeWidth);
                long timeMiddlePointAfterWidth = (long) ((startMiddlePointDX / chartWidth) * timeAfterWidth);
                // New start = midpoint time minus the midpoint's offset scaled to the new width;
                // the end follows from the new width.
                chartTimeStart = timeMiddle - timeMiddlePointAfterWidth;
                chartTimeEnd = chartTimeStart + timeAfterWidth;
                chartTimeWidth = timeAfterWidth;
                X0_stored = event.getX(0);
                bmpBackground = getbackground(getWidth(), getHeight());
                timeLineXpos = chartX_start;
                controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                invalidate();
                pause = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans by the finger movement since the last move event. Dragging right shows
                // earlier times: with chartWidth 1000, window 600,000 ms and dX +50, the window
                // moves 30,000 ms back.
                if (doMoveScale) {
                    dX = event.getX(0) - x0;
                    x0 = event.getX(0);
                    float xdisplacement = Math.abs(event.getX() - xDown);
                    float ydisplacement = Math.abs(event.getY() - y0);
                    // Once the vertical drift exceeds the horizontal one by more than 100 px, this
                    // drag is treated as vertical for the rest of the gesture and is no longer
                    // panned.
                    if (!moveVertial & (ydisplacement > xdisplacement + 100)) {
                        moveVertial = true;
                        break;
                    }
                    long timeToMove = (long) ((dX / chartWidth) * chartTimeWidth); //chartWidth : time // dX:x
                    chartTimeEnd -= timeToMove;
                    chartTimeStart -= timeToMove;
                    if (dX != 0) {
                        if (chartTimeStart >= getFirstDate() && chartTimeEnd > getLastDate()) {
                        }
                        bmpBackground = getbackground(getWidth(), getHeight());
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (doMoveScale) {
                    doMoveScale = false;
                    // After a pan the cursor is placed where the finger lifted, and the new window
                    // start is saved.
                    timeLineXpos = event.getX();
                    controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                    invalidate();
                    pause = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                twoPointers = false;
                doMoveScale = false;
                pause = false;
                break;
        }
        // Returning false and allowing interception lets an enclosing scroll container take a
        // vertical drag.
        if (moveVertial) {
            this.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * Builds the chart menu. Items carry fixed ids rather than positions, because the load, cloud
     * and hide/show entries appear only when their conditions hold, so positions shift while ids
     * stay the same.
     */
    public void showMenu() {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<ClassIconTextListItem> list = new ArrayList<>();
        list.add(new ClassIconTextListItem(res.getString(R.string.public_refresh), R.drawable.icon_refresh_active, 0));
        list.add(new ClassIconTextListItem(res.getString(R.string.chart_period), R.drawable.icon_period, 1));
        list.add(new ClassIconTextListItem(res.getString(R.string.chart_type), R.drawable.chart_type, 2));
        list.add(new ClassIconTextListItem(res.getString(R.string.chart_menu_2), R.drawable.chart_average, 3));

        // The scale entry shows the current mode (manual or automatic) in brackets.
        String text = res.getString(R.string.chart_scale)+" (";
        if (chartHeightStatus == 0) {
            text += res.getString(R.string.buttons_images_dialog_tab1) + ")";
        } else {
            text += res.getString(R.string.public_auto) + ")";
        }
        list.add(new ClassIconTextListItem(text, R.drawable.chart_scale, 4));

        if (io.allowLoad == 1)
            list.add(new ClassIconTextListItem(res.getString(R.string.chart_menu_7), R.drawable.chart_load, 5));
        // The cloud entry depends only on chart 1 having a server id and an open database.
        boolean isCloundServerExist = (chart1.thingSpeakServerID > 0) & (chart1.statDB != null);
        if (isCloundServerExist)
            list.add(new ClassIconTextListItem(res.getString(R.string.thingspeak_manually_loading), R.drawable.chart_cloud, 10));

        // Hide/show is offered only when more than one chart has a database; the list is captured
        // for the selector opened by id 9.
        final ArrayList<ClassComponentMultipleChartsItem> chartListHide = new ArrayList<ClassComponentMultipleChartsItem>();
        if (chart1.statDB != null) chartListHide.add(chart1);
        if (chart2.statDB != null) chartListHide.add(chart2);
        if (chart3.statDB != null) chartListHide.add(chart3);
        if (chartListHide.size() > 1)
            list.add(new ClassIconTextListItem(res.getString(R.string.chart_hide_show), R.drawable.icon_chart_hide, 9));
        list.add(new ClassIconTextListItem(res.getString(R.string.chart_viewer), R.drawable.value_table_icon, 8));

        ListAdapterIconText adapter = new ListAdapterIconText(context_, list);
        LV_mainlist.setAdapter(adapter);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ClassIconTextListItem selectedItem = (ClassIconTextListItem) LV_mainlist.getItemAtPosition(position);
                switch (selectedItem.id) {
                    case 0: // refresh
                        // In average mode a refresh marks the averaged lists for rebuilding, so
                        // samples recorded since the last build appear.
                        if (averageMode > 0) { //in average mode save a copy to database
                            controller.updateMultipleChartAverage(io.ID, averageMode);
                            reloadAverageList = true;
                        }
                        invalidate();
                        dialog.dismiss();
                        break;
                    case 1: //period
                        showPeriodMenu();
                        dialog.dismiss();
                        break;
                    case 2: //chart type
                        showChartTypeMenu();
                        dialog.dismiss();
                        break;
                    case 3: //moving average
                        showZoomMenu();
                        dialog.dismiss();
                        break;
                    case 4: // chart scale
                        showChartHeightMenu();
                        dialog.dismiss();
                        break;
                    case 5: //load chart
                        ArrayList<ClassComponentMultipleChartsItem> loadList = new ArrayList<ClassComponentMultipleChartsItem>();
                        loadList.add(chart1);
                        loadList.add(chart2);
                        loadList.add(chart3);
                        new ClassSelectorChartLoad(context_, res.getString(R.string.multiple_select_chart_pos), loadList, new ClassSelectorChartLoad.ChartSelectorChartLoadCallbackInterface() {
                            @Override
                            public void onSelect(ClassComponentMultipleChartsItem chart) {
                                showLoadChartDialog(chart.id);
                            }

                            @Override
                            public void onCancel(ClassComponentMultipleChartsItem chart) {
                                // Cancelling clears that chart's user-chosen file, saves the
                                // settings and reopens the databases, so the chart falls back to
                                // its default file name or to none.
                                switch (chart.id) {
                                    case 1:
                                        chart1.userPathName = "";
                                        break;
                                    case 2:
                                        chart2.userPathName = "";
                                        break;
                                    case 3:
                                        chart3.userPathName = "";
                                        break;
                                }
                                controller.updateMultipleChartOnly(io);
                                setChartsDatabaseFile();
                                invalidate();
                            }
                        });
                        dialog.dismiss();
                        break;
                    case 6:
                        PublicVoids.showInfoDialog(context_, res.getString(R.string.chart_no_server_enabled));
                        dialog.dismiss();
                    case 7:
                        dialog.dismiss();
                        if (chart1.statDB != null) chart1.statDB.createDemoValues(500);
                        if (chart2.statDB != null) chart2.statDB.createDemoValues(200);
                        if (chart3.statDB != null) chart3.statDB.createDemoValues(100);
                        break;
                    case 8: //value table
                        dialog.dismiss();
                        final ArrayList<ClassComponentMultipleChartsItem> chartList = new ArrayList<ClassComponentMultipleChartsItem>();
                        if (chart1.statDB != null) chartList.add(chart1);
                        if (chart2.statDB != null) chartList.add(chart2);
                        if (chart3.statDB != null) chartList.add(chart3);
                        // With several databases the user picks one; with exactly one it opens
                        // directly; with none nothing happens.
                        if (chartList.size() > 1) { //more than one db file. Select chart
                            new ClassSelectorChart(context_, res.getString(R.string.multiple_select_char), chartList, new ClassSelectorChart.ChartSelectorCallbackInterface() {
                                @Override
                                public void onSelect(int index) {
                                    ClassComponentMultipleChartsItem selectedChart = chartList.get(index);
                                    File file = new File(selectedChart.fullPath);
                                    try {
                                        String getDirectoryPath = file.getParent();
                                        if (getDirectoryPath == null) return;
                                        // The viewer receives the folder with a trailing slash and
                                        // the bare file name as the FOLDER and FILENAME extras.
                                        if (!getDirectoryPath.endsWith("/")) getDirectoryPath += "/";
                                        final String fName = file.getName();
                                        final Intent valueViewerIntent = new Intent(context_, ActivityValueViewer.class);
                                        valueViewerIntent.putExtra("FOLDER", getDirectoryPath);
                                        valueViewerIntent.putExtra("FILENAME", fName);
                                        context_.startActivity(valueViewerIntent);
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        } else if (chartList.size() == 1) {
                            ClassComponentMultipleChartsItem selectedChart = chartList.get(0);
                            File file = new File(selectedChart.fullPath);
                            try {
                                String getDirectoryPath = file.getParent();
                                if (getDirectoryPath == null) return;
                                if (!getDirectoryPath.endsWith("/")) getDirectoryPath += "/";
                                final String fName = file.getName();
                                Intent valueViewerIntent = new Intent(context_, ActivityValueViewer.class);
                                valueViewerIntent.putExtra("FOLDER", getDirectoryPath);
                                valueViewerIntent.putExtra("FILENAME", fName);
                                context_.startActivity(valueViewerIntent);
                            } catch (Exception e) {

                            }
                        }
                        break;
                    case 9: //hide/show charts
                        dialog.dismiss();
                        new ClassSelectorChartHide(context_, res.getString(R.string.multiple_select_char), chartListHide, new ClassSelectorChartHide.ChartSelectorCallbackInterface() {
                            @Override
                            public void onSelect(ClassComponentMultipleChartsItem selectedChart) {
                                try {
                                    // The background is rebuilt so the legend reflects the changed
                                    // visibility; averaged lists are rebuilt too, because they are
                                    // per chart.
                                    bmpBackground = getbackground(getWidth(), getHeight());
                                } catch (OutOfMemoryError e) {
                                    bmpBackground = null;
                                }
                                if (averageMode > 0) reloadAverageList = true;
                                invalidate();
                            }
                        });
                        break;
                    case 10: // cloud service manually loading
                        break;
                }
            }
        });
        dialog.show();
    }


    /**
     * Sets the window to a preset period that ends just after now: the next whole minute for
     * periods up to an hour, the next whole hour for a day, the next local midnight for longer
     * ones. The start lies one period earlier, and the width is taken as their difference, so
     * calendar lengths such as month length are kept. Calendar is lenient by default, so setting a
     * minute to 60 or a day-of-year to 0 rolls into the next hour or the previous year.
     */
    private void setTimeWidthByPeriodIndex(int periodIndex) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        switch (periodIndex) {
            case 0: //5min
                // At 14:37:22, seconds are zeroed and one minute added: the end is 14:38:00, the
                // start 14:33:00, and the width 300,000 ms.
                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 1);
                chartTimeEnd = cal.getTimeInMillis();
                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) - 5);
                chartTimeStart = cal.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 1: //15min
                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 1);
                chartTimeEnd = cal.getTimeInMillis();
                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) - 15);
                chartTimeStart = cal.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 2: //30min
                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 1);
                chartTimeEnd = cal.getTimeInMillis();
                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) - 30);
                chartTimeStart = cal.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 3: //hour
                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 1);
                chartTimeEnd = cal.getTimeInMillis();
                cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) - 1);
                chartTimeStart = cal.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 4: //day
                // At 14:37 the end becomes 15:00 today and the start 15:00 yesterday. The width is
                // taken from the two times in local time, so it reflects a day that is shorter or
                // longer than 24 hours.
                cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 1);
                cal.set(Calendar.MINUTE, 0);
                chartTimeEnd = cal.getTimeInMillis();
                cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - 1);
                chartTimeStart = cal.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 5: //week
                cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                chartTimeEnd = cal.getTimeInMillis();
                cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - 7);
                chartTimeStart = cal.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 6: //month
                cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);  //add one day
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                chartTimeEnd = cal.getTimeInMillis();
                cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1);
                chartTimeStart = cal.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 7: //year
                cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                chartTimeEnd = cal.getTimeInMillis();
                cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
                chartTimeStart = cal.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
        }
    }


    /**
     * Each entry applies its preset, saves the new width and start, and rebuilds the background at
     * the size computed in setSettings.
     */
    public void showPeriodMenu() {

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);

        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.fileViewer_last_5_min));
        list.add(getResources().getString(R.string.fileViewer_last_15_min));
        list.add(getResources().getString(R.string.fileViewer_last_30_min));
        list.add(getResources().getString(R.string.fileViewer_last_hour));
        list.add(getResources().getString(R.string.fileViewer_last_day));
        list.add(getResources().getString(R.string.fileViewer_last_week));
        list.add(getResources().getString(R.string.fileViewer_last_month));
        list.add(getResources().getString(R.string.fileViewer_last_year));

        ListAdapterText adapter = new ListAdapterText(context_, list);
        LV_mainlist.setAdapter(adapter);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                dialog.dismiss();
                switch (position) {
                    case 0: //5min
                        setTimeWidthByPeriodIndex(0);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 1: //15min
                        setTimeWidthByPeriodIndex(1);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 2: //30min
                        setTimeWidthByPeriodIndex(2);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 3: //hour
                        setTimeWidthByPeriodIndex(3);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 4: //day
                        setTimeWidthByPeriodIndex(4);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 5:  //week
                        setTimeWidthByPeriodIndex(5);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 6: //month
                        setTimeWidthByPeriodIndex(6);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 7: //year
                        setTimeWidthByPeriodIndex(7);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * The clicked position becomes averageMode and is saved at once. Positions 1 to 4 keep the
     * window; positions 5 to 8 re-centre it on its previous middle with a fixed width: 10 hours,
     * 80,000,000 ms, 160,000,000 ms and 450,000,000 ms. The new width is not saved here.
     */
    public void showZoomMenu() {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);

        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.chart_zoom_menu_0));
        list.add(getResources().getString(R.string.chart_zoom_menu_1));
        list.add(getResources().getString(R.string.chart_zoom_menu_2));
        list.add(getResources().getString(R.string.chart_zoom_menu_3));
        list.add(getResources().getString(R.string.chart_zoom_menu_4));
        list.add(getResources().getString(R.string.chart_zoom_menu_5));
        list.add(getResources().getString(R.string.chart_zoom_menu_6));
        list.add(getResources().getString(R.string.chart_zoom_menu_7));
        list.add(getResources().getString(R.string.chart_zoom_menu_8));
        ListAdapterText adapter = new ListAdapterText(context_, list);
        LV_mainlist.setAdapter(adapter);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   //average mode

                controller.updateMultipleChartAverage(io.ID, position);
                switch (position) {
                    case 0: //average off
                        averageMode = 0;
                        // No reload flag is needed when averaging is turned off, because normal
                        // mode queries the database on every frame.
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        dialog.dismiss();
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 1:
                        averageMode = 1;
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        reloadAverageList = true;
                        dialog.dismiss();
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 2:
                        averageMode = 2;
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        reloadAverageList = true;
                        dialog.dismiss();
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 3:
                        averageMode = 3;
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        reloadAverageList = true;
                        dialog.dismiss();
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 4:
                        averageMode = 4;
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        reloadAverageList = true;
                        dialog.dismiss();
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 5:
                        averageMode = 5;
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        reloadAverageList = true;
                        dialog.dismiss();
                        // middleTime is declared here and reused by the later cases, which only
                        // assign it.
                        long middleTime = chartTimeStart + (chartTimeWidth / 2);
                        chartTimeWidth = 1000L * 3600L * 10L;
                        chartTimeStart = middleTime - chartTimeWidth / 2;
                        chartTimeEnd = middleTime + chartTimeWidth / 2;
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 6:
                        averageMode = 6;
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        reloadAverageList = true;
                        dialog.dismiss();
                        middleTime = chartTimeStart + (chartTimeWidth / 2);
                        chartTimeWidth = 80000000L;
                        chartTimeStart = middleTime - chartTimeWidth / 2;
                        chartTimeEnd = middleTime + chartTimeWidth / 2;
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 7:
                        averageMode = 7;
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        reloadAverageList = true;
                        dialog.dismiss();
                        middleTime = chartTimeStart + (chartTimeWidth / 2);
                        chartTimeWidth = 160000000L;
                        chartTimeStart = middleTime - chartTimeWidth / 2;
                        chartTimeEnd = middleTime + chartTimeWidth / 2;
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 8:
                        averageMode = 8;
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        reloadAverageList = true;
                        dialog.dismiss();
                        middleTime = chartTimeStart + (chartTimeWidth / 2);
                        chartTimeWidth = 450000000L;
                        chartTimeStart = middleTime - chartTimeWidth / 2;
                        chartTimeEnd = middleTime + chartTimeWidth / 2;
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                }
            }
        });
        dialog.show();
    }


    /**
     * The entries come from R.array.chart_types; any position above 4 is clamped to 4, the last
     * style drawLine's switch knows.
     */
    public void showChartTypeMenu() {

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<String> list = new ArrayList<>();
        String[] listItems = res.getStringArray(R.array.chart_types);
        for (int i = 0; i < listItems.length; i++) {
            String item = listItems[i];
            list.add(item);
        }
        ListAdapterText adapter = new ListAdapterText(context_, list);
        LV_mainlist.setAdapter(adapter);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The background is rebuilt even though the style only affects the per-frame plot.
                showPoint = position;
                if (showPoint > 4) showPoint = 4;
                controller.updateMultipleChartType(io.ID, showPoint);
                bmpBackground = getbackground(windowDX, windowDY);
                invalidate();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Position 0 is manual scale and 1 is automatic. The background is rebuilt because manual
     * scale lines are part of it.
     */
    public void showChartHeightMenu() {

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<String> list = new ArrayList<>();
        list.add(res.getString(R.string.buttons_images_dialog_tab1));
        list.add(res.getString(R.string.public_auto));

        ListAdapterText adapter = new ListAdapterText(context_, list);
        LV_mainlist.setAdapter(adapter);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                controller.updateMultipleChartHeightStatus(io.ID, position);
                chartHeightStatus = position;
                bmpBackground = getbackground(windowDX, windowDY);
                invalidate();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Inverse of the x mapping, for x inside the plot. With the plot from 0 to 1000 px and a
     * window of 600,000 ms starting at T, x = 250 gives T + 150,000. Outside the plot it returns
     * 0.
     */
    private long getTimeFromXpoint(float x) {
        if ((x >= chartX_start) & (x <= chartX_end)) {
            float ratio = (x - chartX_start) / chartWidth;
            long t = chartTimeStart + (long) (chartTimeWidth * ratio);
            return t;
        } else return 0;
    }

    /**
     * With the same window, T + 150,000 maps back to x = 250; both window ends are included.
     */
    private float getXpointFromTime(long t) {    //return x point or -1 if out of display
        if ((t <= chartTimeEnd) & (t >= chartTimeStart)) {
            float ratio = (float) (t - chartTimeStart) / (float) (chartTimeWidth);
            float x = chartX_start + ratio * chartWidth;
            return x;
        } else return -1;
    }

    /**
     * Inclusive at both ends, matching getXpointFromTime.
     */
    boolean inDisplay(long date) {
        return ((date >= chartTimeStart) & (date <= chartTimeEnd));
    }

    /**
     * Centres the window on date with the width unchanged and saves only the new start.
     */
    private void moveStep(long date) {
        long half = chartTimeWidth / 2L;
        chartTimeEnd = date + half;
        chartTimeStart = date - half;
        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
    }

    /**
     * Each call returns at once while pause is set or within 3 seconds of the last check. With
     * connectionState 1 and no averaging, it takes the newest sample date across active charts.
     * When that date is newer than the last one seen: if it is visible it redraws; if the previous
     * newest was visible and the new one lies past the right edge, it re-centres on it and
     * rebuilds the background. If the user has panned away so the previous newest is not visible,
     * the window is left alone.
     */
    @Override
    public void lifePulse() {
        if (pause) return;
        if ((System.currentTimeMillis() - lastRefreshTime) < 3000) return; // 3 seconds
        lastRefreshTime = System.currentTimeMillis();
        long lDate = 0;
        ClassStatUnit valueUnit = null;
        boolean redrawBackground = false;
        boolean invalidate = false;
        // Averaged lists are built once from the whole database, so following new samples is
        // limited to normal mode.
        if ((ActivityMain.connectionState == 1) & (averageMode == 0)) {
            if (chart1.isActive) if (chart1.statDB != null) {
                valueUnit = chart1.statDB.getLastValue();
                if (valueUnit != null)
                    if (valueUnit.date > lDate) lDate = valueUnit.date;
            }
            if (chart2.isActive) if (chart2.statDB != null) {
                valueUnit = chart2.statDB.getLastValue();
                if (valueUnit != null)
                    if (valueUnit.date > lDate) lDate = valueUnit.date;
            }
            if (chart3.isActive) if (chart3.statDB != null) {
                valueUnit = chart3.statDB.getLastValue();
                if (valueUnit != null)
                    if (valueUnit.date > lDate) lDate = valueUnit.date;
            }

            if (lDate > 0) {
                if (lDate > lastChartRecTime) {  //new values recorded
                    if (inDisplay(lDate)) invalidate = true;
                    else if (inDisplay(lastChartRecTime) & lDate > chartTimeEnd) { //move display to new values
                        moveStep(lDate);
                        invalidate = true;
                        redrawBackground = true;
                    }
                    if (redrawBackground) {
                        int width = getWidth();
                        int height = getHeight();
                        // Bitmap.createBitmap throws for a zero width or height, so the background
                        // is rebuilt only once the view has been laid out.
                        if ((height > 0) & (width > 0)) bmpBackground = getbackground(getWidth(), getHeight());
                    }
                    if (invalidate) invalidate();
                }
                // Remembered even when nothing was redrawn, so the next call detects only samples
                // newer than this one.
                lastChartRecTime = lDate;
            }
        }
    }

    /**
     * Deletes the widget's row and then removes the view; the parent must be a RelativeLayout.
     */
    @Override
    public void onDelete() {
        ClassDatabase controller = new ClassDatabase(context_);
        controller.deleteMultipleChart(io.ID);
        RelativeLayout parentRelative = (RelativeLayout) this.getParent();
        parentRelative.removeView(this);
    }

    @Override
    public void onDeleteExtra() {

    }

    /**
     * On connect the window is centred on the newest recorded sample, or on now when no chart has
     * data.
     */
    @Override
    public void onConnect() {
        super.onConnect();
        long date = getLastDate();
        if (date == 0) date = Calendar.getInstance().getTimeInMillis();
        moveStep(date);
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertMultipleChart(io);
    }

    /**
     * Clones io and each chart item into a fresh list, so the copy does not hold the original's
     * list object. It inserts the copy under the new panel id and builds a view for it only when
     * the insert returned a positive id. It returns null if any clone or the insert fails.
     */
    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID, int replacedServerID) {
        final ClassComponentMultipleCharts newIO;
        try {
            newIO = (ClassComponentMultipleCharts) io.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
        newIO.panelID = panelID;
        newIO.charts = new ArrayList<>();
        for (int i = 0; i < io.charts.size(); i++) {
            ClassComponentMultipleChartsItem item = io.charts.get(i);
            ClassComponentMultipleChartsItem clonedItem;
            try {
                clonedItem = (ClassComponentMultipleChartsItem) item.clone();
            } catch (CloneNotSupportedException e) {
                return null;
            }
            newIO.charts.add(clonedItem);
        }
        long id = db.insertMultipleChart(newIO);
        if (id > 0) {
            newIO.ID = (int) id;
            CustomView_multipleCharts v = new CustomView_multipleCharts(context_, newIO);
            return v;
        }
        return null;
    }

    /**
     * Updates the order in io and saves it for this widget's row.
     */
    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        io.viewOrder = viewOrder;
        db.updateMultipleChart_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getType() {
        return 32000;
    }

    @Override
    public void reloadPinSettings() {
    }


    /**
     * i is a chart id 1 to 3 and maps to io.charts index i − 1. The chosen file is stored as that
     * chart's user path, saved, and the databases are reopened so the chart reads from it.
     */
    private void showLoadChartDialog(final int i) {
        ArrayList<String> extentionsList = new ArrayList<>();
        extentionsList.add(ActivityMain.chart_extention);
        new ClassSelectorLoadFile(context_, ActivityMain.charts_folder, true, false, extentionsList, res.getString(R.string.fileViewer_load), new ClassSelectorLoadFile.FileCallbackInterface() {
            @Override
            public void onSelect(File file) {
                if (file == null) {
                    return;
                }
                try {
                    switch (i) {
                        case 1:
                            io.charts.get(0).userPathName = file.getAbsolutePath();
                            break;
                        case 2:
                            io.charts.get(1).userPathName = file.getAbsolutePath();
                            break;
                        case 3:
                            io.charts.get(2).userPathName = file.getAbsolutePath();
                            break;
                    }
                    controller.updateMultipleChartOnly(io);
                    setChartsDatabaseFile();
                    invalidate();
                } catch (Exception e) {
                    PublicVoids.showToast(context_, e.getMessage());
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
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogMultipleCharts(this);
    }

    /**
     * Right edge of the widget in parent coordinates, or 0 when sizeX is 0 (the full-width
     * setting).
     */
    @Override
    public float getMaxXpos() {
        float xStart = getX();
        if (io.sizeX > 0) return xStart + getWidth();
        else return 0;
    }

}
