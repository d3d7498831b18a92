/*
 * Draws a scrollable, zoomable time-series chart for the first chart item of a
 * ClassComponentMultipleCharts record. It reads the points from a per-field ClassDatabaseStat file
 * and fills that file from a ThingSpeak-style JSON feed. setSettings sizes the view, opens the
 * database and restores the stored time window. getbackground renders the grid and time labels
 * into a cached bitmap, and onDraw paints that bitmap before it queries and draws the data line on
 * every frame. Drawing, touch and menu code all share chartTimeStart, chartTimeEnd and
 * chartTimeWidth; after they change, getbackground must run again before invalidate, or the cached
 * grid no longer matches the data.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomView_thingspeakChart extends CustomView_base implements View.OnClickListener {
    /**
     * In edit mode, a touch released within this many milliseconds of ACTION_DOWN counts as a tap
     * and opens the settings dialog; a longer press only saves the position the widget was dragged
     * to.
     */
    private static final int MAX_CLICK_DURATION = 300;
    public ClassComponentMultipleCharts io;
    Resources res;
    private Context context_;
    private Bitmap bmpBackground;
    private Bitmap bmpStats;
    private Bitmap bmpMenu;
    private Bitmap bmpChartStart;
    private Bitmap bmpChartEnd;
    /**
     * Height of the top bar in pixels (25 dp). It is also the unit for icon sizes and icon
     * positions, and it becomes the plot's top edge chartY_start, so changing it moves both the
     * bar and the plot.
     */
    float bmpMenuSize;
    private float bmpMenu_x;
    private float bmpMenu_y;
    private float bmpChartStart_x;
    private float bmpChartStart_y;
    private float bmpChartEnd_x;

    private Paint paintBackground;
    private Paint paintVerticalLine;
    private Paint paintText;
    private Paint paintAverageInfo;
    private Paint paintPause;
    private Paint paintTimeLine;
    private Paint paintTimeLineText;
    private Paint paintLine;
    private Paint paintStatus;
    private Paint paintFrame;

    ClassComponentMultipleChartsItem chart1;

    private Paint paintChart1_line;
    private Paint paintChart1_dot;
    private Paint paintChart1_round;
    private Paint paintChart1_area;
    private Paint paintChart1_rect;
    private Paint paintChart1_scaleText;
    private Paint paintChart1HorLines;
    private Paint paintChart_lineTemp;
    private Paint paintChart_roundTemp;
    private Paint paintChart_areaTemp;
    private Paint paintChart_dotTemp;
    private Paint paintChart_scaleLine;
    private Paint paintChart_scaleText;
    private Paint paintTopBar;

    private int recStatus = 1;

    /**
     * Widest scale-label width plus its left padding, left by the last horizontal-line pass;
     * drawHorizontalLines2 adds it to the label x so that a following chart's labels start after
     * the previous chart's labels.
     */
    private int chartLineText_X = 0;
    private int activeCharts = 0;
    boolean pause = false;
    /**
     * Assigned by setVerticalLines on each background rebuild and read later by drawPointLine, so
     * the time-line label format always follows the most recently drawn grid rather than the
     * current width.
     */
    private int timeMode = 0;

    /**
     * Dashes of 4 px on and 4 px off for the vertical time lines; path2 gives 6 px on and 2 px off
     * for the horizontal value lines, which keeps the two grids apart visually.
     */
    DashPathEffect path1 = new DashPathEffect(new float[]{4, 4}, 0);
    DashPathEffect path2 = new DashPathEffect(new float[]{6, 2}, 0);

    /**
     * Plot area in view pixels. chartY_start is the bottom of the top bar, and chartY_end leaves
     * bottomSpace for the time labels. Values map from chartY_end upward, and the time window maps
     * linearly from chartX_start to chartX_end.
     */
    private float chartY_start = 0;
    private float chartY_end = 0;
    /**
     * Visible time window in epoch milliseconds. Code that pans, zooms or jumps keeps chartTimeEnd
     * at about chartTimeStart + chartTimeWidth, and the mapping helpers divide by chartTimeWidth,
     * so the width has to stay above zero.
     */
    private long chartTimeStart = 0;
    private long chartTimeEnd = 0;
    private long chartTimeWidth = 0;
    private float chartHeight;
    private float chartWidth;
    private float chartX_start;
    private float chartX_end;
    private float x0, y0;
    private float verticalTextHeight = 8;
    private boolean reloadAverageList = true;

    private double timeLineValue;

    /**
     * Points currently on screen. drawLine replaces this list on every frame with the database
     * query result, and drawPointLine searches it for the point nearest the red time line.
     */
    private ArrayList<ClassStatUnit> statList1 = new ArrayList<>();
    int textSizeNormal = 12;

    /**
     * X position of the red time line. It is set when a pan is released, clamped into the plot,
     * then snapped to the nearest point's x in drawPointLine; that value carries over to later
     * frames.
     */
    private float timeLineXpos = 0;
    private boolean doMoveScale = false;
    /**
     * Date of the point the time line last snapped to, or 0 when no point inside the window was
     * found for the current frame.
     */
    private long selectedTime = 0;
    /**
     * Each formatter is built from a pattern only, so it uses the device's default locale and time
     * zone, and every label shows local time.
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
     * A pinch that would make the window narrower than minZoomMills or wider than maxZoomMills is
     * dropped in onTouchEvent, leaving the window and the stored settings unchanged.
     */
    private static final long minZoomMills = 5000L;//5 seconds
    private static final long maxZoomMills = 86400000L*365*5;//24hours*365*5 = 5 years

    /**
     * Average values passed to readServerValues_limmited. A settingsAverage n above 0 selects
     * entry n-1, so 1 gives 10 and 8 gives 1440 (60*24); settingsAverage 0 passes 0 without
     * indexing this array.
     */
    int averageMin[] = {10,15,20,30,60,60*4,60*12,60*24,0};
    /**
     * Read from the database in setSettings. When it is above 0, drawLine recomputes the
     * auto-scale min and max from the visible list instead of using the values returned by the
     * query.
     */
    int averageMode = 0;
    /**
     * Chart style index from 0 to 4, chosen in showChartTypeMenu and stored per widget; drawLine
     * turns it into line, rounded-line, area and dot settings.
     */
    int showPoint = 3;
    float pauseX = 0, pauseY = 0;

    float bmpON_Y=0;
    float minMaxX = 0;

    /**
     * Widget settings database. It holds this widget's position, time window start and width,
     * chart type, averaging and scale mode, all keyed by io.ID.
     */
    ClassDatabase controller=null;
    /**
     * 0 uses the fixed startValue to endValue scale, and its horizontal lines are baked into the
     * cached background. 1 auto-scales from the queried data, and drawLine draws its lines on
     * every frame because they depend on the data.
     */
    int chartHeightStatus = 0;
    int chart1SymbolWidth=0;

    /**
     * Date of the last point parsed in the most recent download, taken from the end of the list
     * before sorting.
     */
    long lastDataDate=0;
    /**
     * True while a download request is in flight. It blocks lifePulse polls and new downloads;
     * downloadData clears it once more than 12 s have passed since the last request, so a response
     * that never arrives does not block loading forever.
     */
    boolean responseInActive = false;

    /**
     * Positions the view from the stored coordinates. When the record has no chart items, it
     * creates three with ids 1 to 3 before setSettings runs, because setSettings reads
     * io.charts.get(0) and would throw on an empty list.
     */
    public CustomView_thingspeakChart(Context context, ClassComponentMultipleCharts io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        context_ = context;
        io = io_;

        controller = new ClassDatabase(context_);
        res = context.getResources();
        setX((float) io.x);
        setY((float) io.y);
        averageStatusList = res.getStringArray(R.array.chart_type);
        if(io.charts.size()==0){
            ClassComponentMultipleChartsItem chart = new ClassComponentMultipleChartsItem();
            chart.id=1;
            io.charts.add(chart);
            ClassComponentMultipleChartsItem chart1 = new ClassComponentMultipleChartsItem();
            chart1.id=2;
            io.charts.add(chart1);
            chart1 = new ClassComponentMultipleChartsItem();
            chart1.id=3;
            io.charts.add(chart1);
        }
       setSettings();
    }

    /**
     * Resets every chart item and, when storage access is allowed, opens the ClassDatabaseStat
     * file whose name is built from the server ID and field number. An item is active only if that
     * file opened. On Android M and later without storage permission, a toast appears and every
     * item stays inactive with a null database.
     */
    private void setChartsDatabaseFile(){
        boolean hasPermition=true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PublicVoids.doesUserHaveStoragePermission(context_)) {
                hasPermition=false;
                PublicVoids.showToast(context_,res.getString(R.string.public_no_permission));
            }
        }

        for(int i=0;i<io.charts.size();i++) {
            ClassComponentMultipleChartsItem chart = io.charts.get(i);
            chart.isActive = false;
            chart.fullPath="";
            chart.pinFilename="";
            chart.serverType=0;
            // Ids are renumbered 1 to n in list order on each call, replacing any stored ids.
            chart.id = i+1;
            chart.statDB=null;



            if(hasPermition){
                chart.chartServer =controller.getOneServer(chart.serverID);
                // The field number is pin + 1, so pin 0 maps to field 1; downloadData uses the
                // same offset when it reads the "field"+n key from the feed.
                int field=chart.pin+1;
                chart.fullPath = ActivityMain.getDefaultStorageLocation() + ActivityMain.charts_folder + ActivityMain.getChartFilenameByPin( field, chart.serverID);
                // A failure to open the file is shown as a toast and leaves statDB null, which
                // marks the chart inactive just below.
                try {
                    chart.statDB = new ClassDatabaseStat(context_, chart.fullPath);
                }catch (Exception e){
                    PublicVoids.showToast(context_,e.getMessage());
                }
            }

            if(chart.statDB!=null){
                chart.isActive = true;
            }
            else{
                chart.isActive = false;
            }

        }
    }

    /**
     * Rebuilds everything derived from the settings: the database link, paints, view size, icons,
     * plot geometry, the stored time window, the chart type and the cached background. The order
     * matters: setChartsDatabaseFile must run before chart1 is read, initPaints before the symbol
     * is measured with paintChart1_scaleText, and chartHeightStatus must be loaded before
     * getbackground.
     */
    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);

        setChartsDatabaseFile();
        chart1 = io.charts.get(0);

        bmpMenuSize = PublicVoids.dpToPx(25);

        initPaints();

        timeLineValue = Calendar.getInstance().getTimeInMillis();

        // A width of 0 means stretch to the panel's right edge. A set width is cut off at that
        // edge, and both sizes are floored at 100 px. Example: panel width 800, x 650 and sizeX
        // 300 give DX = 800 - 650 = 150.
        float DX,DY;
        DX = io.sizeX;
        if(DX==0) DX = (float) (ActivityMain.getPanelWidth()-io.x);
        else {
            if (io.x+DX > ActivityMain.getPanelWidth()) DX = (float) (ActivityMain.getPanelWidth() - io.x);
        }
        if(DX<100) DX=100;
        DY = io.sizeY;
        if(DY<100) DY=100;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams((int)( DX), (int)( DY));
        setLayoutParams(params_body);
        windowDX = DX;
        windowDY =DY;

        // Each icon is decoded and then scaled to 90% of the bar height. An OutOfMemoryError at
        // either step leaves that bitmap null instead of failing the whole setup.
        try {
            bmpMenu = BitmapFactory.decodeResource(getResources(), R.drawable.icon_menu_chart);
            try {
                bmpMenu = Bitmap.createScaledBitmap(bmpMenu, (int) (bmpMenuSize * 0.9), (int) (bmpMenuSize * 0.9), false);
            } catch (OutOfMemoryError e) {
                bmpMenu = null;
            }
        }catch (OutOfMemoryError e){
            bmpMenu = null;
        }

        try {
            bmpChartStart = BitmapFactory.decodeResource(getResources(), R.drawable.icon_chart_start);
            try {
                bmpChartStart = Bitmap.createScaledBitmap(bmpChartStart, (int) (bmpMenuSize * 0.9), (int) (bmpMenuSize * 0.9), false);
            } catch (OutOfMemoryError e) {
                bmpChartStart = null;
            }
        }catch (OutOfMemoryError e){
            bmpChartStart = null;
        }

        try {
            bmpChartEnd = BitmapFactory.decodeResource(getResources(), R.drawable.icon_chart_end);
            try {
                bmpChartEnd = Bitmap.createScaledBitmap(bmpChartEnd, (int) (bmpMenuSize * 0.9), (int) (bmpMenuSize * 0.9), false);
            } catch (OutOfMemoryError e) {
                bmpChartEnd = null;
            }
        }catch (OutOfMemoryError e){
            bmpChartEnd = null;
        }



        // The menu icon sits flush with the right edge, the end button two bar heights from the
        // right, and the start button just after the colour swatch and unit symbol on the left.
        // onTouchEvent hit-tests these same x positions.
        bmpMenu_x = (float) (DX - bmpMenuSize * 0.9);
        bmpMenu_y = 0;

        chart1SymbolWidth=0;
        symbol_y=0;
        // symbol_y is a text baseline that centres text vertically in the bar: half the bar height
        // minus the centre of the text bounds, and that centre is negative for text above the
        // baseline. Without a symbol, "OK" is measured so the time-line label still gets a centred
        // baseline.
        if(chart1.symbol.length()>0){//if symbol set
            Rect bounds = new Rect();
            paintChart1_scaleText.getTextBounds(chart1.symbol, 0, chart1.symbol.length(), bounds);
            chart1SymbolWidth = bounds.width();
            symbol_y = bmpMenuSize/2-bounds.exactCenterY();
        }
        else {
            Rect bounds = new Rect();
            paintChart1_scaleText.getTextBounds("OK", 0, 2, bounds);
            symbol_y = bmpMenuSize / 2 - bounds.exactCenterY();
        }
        // Bottom margin for time labels: 1.2 times the height of "gL", whose ascender and
        // descender cover the full text height.
        Rect bounds = new Rect();
        paintText.getTextBounds("gL", 0, 2, bounds);
        bottomSpace = bounds.height()*1.2f;



        bmpChartStart_x = bmpMenuSize+chart1SymbolWidth;
        bmpChartStart_y = 0;

        bmpChartEnd_x = DX- bmpMenuSize*2;

        averageMode=  controller.getMultipleChartAverage(io.ID);
        showPoint = controller.getMultipleChartType(io.ID);

        pauseX=bmpMenuSize*3;
        minMaxX = DX-bmpMenuSize*2;
        chartX_start=0;
        chartX_end=DX;
        chartY_start=bmpMenuSize;
        chartY_end=(DY-bottomSpace);
        // Keeps at least 30 px of plot height below the bar even in a very short view, so
        // chartHeight never falls below 30.
        if(chartY_end<(bmpMenuSize+30)) chartY_end=bmpMenuSize+30;

        chartHeight=chartY_end-bmpMenuSize;
        chartWidth=DX-0;

        // Restores the stored window. A stored 0 means unset and gives a 300000 ms (5 minute)
        // window that ends now.
        chartTimeWidth= controller.getMultipleChartTimeWidth(io.ID);
        if(chartTimeWidth==0) chartTimeWidth=300000;//5minutes
        chartTimeStart = controller.getMultipleChartTimePos(io.ID);
        if(chartTimeStart==0)chartTimeStart=Calendar.getInstance().getTimeInMillis()-chartTimeWidth;
        chartTimeEnd=chartTimeStart+chartTimeWidth;

        try {
            bmpStats = Bitmap.createBitmap((int) chartWidth, (int) chartHeight, Bitmap.Config.ARGB_8888);
        }catch (OutOfMemoryError e){
            bmpStats = null;
        }
        chartHeightStatus = controller.getMultiChartHeightStatus(io.ID);


        // getbackground reads chartHeightStatus to decide whether to draw fixed value lines, which
        // is why the status is loaded just above.
        try {
            bmpBackground = getbackground(DX, DY);
        } catch (OutOfMemoryError e) {
            bmpBackground = null;
        }
        invalidate();
    }

    /**
     * Creates each Paint from the current widget and chart1 colours and sizes, so chart1 must
     * already be assigned. paintChart1_rect copies the line paint but fills; the top bar uses it
     * for the colour swatch.
     */
    public void initPaints(){
        Typeface Bold=Typeface.defaultFromStyle(Typeface.BOLD);
        paintFrame = new Paint();
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setColor(Color.parseColor("#FFFFFF"));

        paintBackground = new Paint();
        paintBackground.setStyle(Paint.Style.FILL);
        paintBackground.setColor(io.backgroundColor);
        paintBackground.setStrokeWidth(0);
        paintBackground.setAntiAlias(true);

        paintTopBar = new Paint();
        paintTopBar.setStyle(Paint.Style.FILL);
        paintTopBar.setColor(io.toolBarColor);
        paintTopBar.setStrokeWidth(0);
        paintTopBar.setAntiAlias(true);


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
        paintAverageInfo.setTextSize(bmpMenuSize*0.4f);



        paintChart1_line = new Paint();
        paintChart1_line.setStyle(Paint.Style.STROKE);
        paintChart1_line.setStrokeWidth(chart1.lineThickness);
        paintChart1_line.setAntiAlias(true);
        paintChart1_line.setTextSize(io.textSize);
        paintChart1_line.setTextAlign(Paint.Align.LEFT);
        paintChart1_line.setColor(chart1.lineColor);

        paintChart1_rect = new Paint(paintChart1_line);
        paintChart1_rect.setStyle( Paint.Style.FILL);

        paintChart1_dot = new Paint();
        paintChart1_dot.setStyle(Paint.Style.FILL);
        paintChart1_dot.setAntiAlias(true);
        paintChart1_dot.setTextSize(io.textSize);
        paintChart1_dot.setTextAlign(Paint.Align.LEFT);
        paintChart1_dot.setColor(chart1.dotColor);

        paintChart1_round = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintChart1_round.setAntiAlias(true);
        paintChart1_round.setTypeface (Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintChart1_round.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintChart1_round.setTextAlign(Paint.Align.RIGHT);
        paintChart1_round.setStyle(Paint.Style.STROKE);
        paintChart1_round.setStrokeWidth(3);
        paintChart1_round.setColor(chart1.lineColor);
        paintChart1_round.setDither(true);
        paintChart1_round.setStrokeJoin(Paint.Join.ROUND);
        paintChart1_round.setStrokeCap(Paint.Cap.ROUND);
        paintChart1_round.setPathEffect(new CornerPathEffect(10));

        paintChart1_area = new Paint(); //area is under line
        paintChart1_area.setAntiAlias(true);
        paintChart1_area.setStyle(Paint.Style.FILL);
        paintChart1_area.setColor(chart1.lineColor);
        paintChart1_area.setAlpha((int)(255*0.3));//transparency

        paintChart1_scaleText = new Paint();
        paintChart1_scaleText.setStyle(Paint.Style.FILL);
        paintChart1_scaleText.setColor(chart1.scaleTextColor);
        paintChart1_scaleText.setStrokeWidth( PublicVoids.dpToPx(2));
        paintChart1_scaleText.setTypeface (Bold);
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

        paintTimeLine = new Paint();
        paintTimeLine.setAntiAlias(true);
        paintTimeLine.setTypeface (Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintTimeLine.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintTimeLine.setTextAlign(Paint.Align.RIGHT);
        paintTimeLine.setStyle(Paint.Style.FILL);
        paintTimeLine.setStrokeWidth(1);
        paintTimeLine.setColor(Color.RED);

        paintTimeLineText = new Paint();
        paintTimeLineText.setAntiAlias(true);
        paintTimeLineText.setTypeface (Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintTimeLineText.setTextSize(io.textSize);
        paintTimeLineText.setStyle(Paint.Style.FILL);
        paintTimeLineText.setStrokeWidth(1);
        paintTimeLineText.setColor(io.timeColor);



        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setTypeface (Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintLine.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintLine.setTextAlign(Paint.Align.RIGHT);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(4);
        paintLine.setColor(io.timeColor);

        paintStatus = new Paint();
        paintStatus.setAntiAlias(true);
        paintStatus.setTypeface (Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintStatus.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintStatus.setTextAlign(Paint.Align.RIGHT);
        paintStatus.setStyle(Paint.Style.FILL);
        paintStatus.setStrokeWidth(1);
        paintStatus.setColor(io.timeColor);

        paintPause = new Paint();
        paintPause.setAntiAlias(true);
        paintPause.setTypeface (Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintPause.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintPause.setTextAlign(Paint.Align.LEFT);
        paintPause.setStyle(Paint.Style.FILL);
        paintPause.setStrokeWidth(2);
        paintPause.setColor(Color.parseColor("#FF0000"));



    }

    /**
     * Paints the bar background, the menu, start and end icons, a small swatch in the line colour
     * at the left, and the unit symbol when one is set. The swatch spans 10% to 40% of the bar
     * height across and 30% to 70% down.
     */
    void drawTopBar(Canvas c){
        RectF frameRect = new RectF();
        frameRect.set(0, 0, c.getWidth(), bmpMenuSize);
        c.drawRect(frameRect, paintTopBar);
        c.drawBitmap(bmpMenu, bmpMenu_x, bmpMenu_y, null);
        c.drawBitmap(bmpChartStart, bmpChartStart_x, bmpChartStart_y, null);
        c.drawBitmap(bmpChartEnd, bmpChartEnd_x, bmpChartStart_y, null);

        frameRect.set((float) (bmpMenuSize * 0.1), (float) (bmpMenuSize * 0.3), (float) (bmpMenuSize * 0.4), (float) (bmpMenuSize * 0.7));
        c.drawRect(frameRect, paintChart1_rect);//chart color
        if(chart1SymbolWidth>0) c.drawText(chart1.symbol, bmpMenuSize/2, symbol_y, paintChart1_scaleText);
    }


    /**
     * Renders the static layer into a new bitmap the size of the given width and height: the fill,
     * the vertical time lines with labels and, in fixed scale mode, the horizontal value lines.
     * Through setVerticalLines it also sets timeMode, which drawPointLine relies on. In auto mode
     * the value lines are not part of this bitmap.
     */
    public Bitmap getbackground(float dx, float dy) {

        pauseY =(float)(chartY_start-verticalTextHeight*0.3);
        bmpON_Y =(float)(chartY_start-verticalTextHeight*1.5);

        Bitmap bmp_area0 = Bitmap.createBitmap((int) dx, (int) dy, Bitmap.Config.ARGB_8888);
        Canvas c_area0 = new Canvas(bmp_area0);

        RectF frameRect = new RectF();
        frameRect.set(0, 0, c_area0.getWidth(), c_area0.getHeight());
        c_area0.drawRect(frameRect, paintBackground);
        setVerticalLines(c_area0);
        if(chartHeightStatus==0) {//0 define by user  1=auto
            drawHorizontalLines(c_area0);//single
        }

        return bmp_area0;
    }

    /**
     * Names from the chart_type string array; showTopRightMessage indexes it with settingsAverage.
     */
    String[] averageStatusList;
    /**
     * Scans only points inside the visible window and returns 0 and 0 for an empty list. It stops
     * at the first point after chartTimeEnd, so the list must be sorted by ascending date. The
     * seed is the first list element even when it lies before the window.
     */
    private ClassMinMax getChartMinMax(ArrayList<ClassStatUnit> list){
        ClassMinMax chart_minMax = new ClassMinMax();
        chart_minMax.min=0; chart_minMax.max=0;

        if(list.size()>0) {
            ClassStatUnit temp = list.get(0);
            chart_minMax.min = temp.value;
            chart_minMax.max = temp.value;
        }

        for(int i=0;i<list.size();i++){
            ClassStatUnit temp = list.get(i);
            if((temp.date>=chartTimeStart) & (temp.date<=chartTimeEnd)) {
                if (temp.value < chart_minMax.min) chart_minMax.min = temp.value;
                else if (temp.value > chart_minMax.max) chart_minMax.max = temp.value;
            }
            else if(temp.date>chartTimeEnd) return chart_minMax;
        }
        return chart_minMax;
    }


    /**
     * Resets the label width and the chart counter, then draws chart1's fixed-scale lines; an
     * inactive chart gets no lines.
     */
    private void drawHorizontalLines(Canvas c_area0){
        chartLineText_X =0;
        activeCharts=0;
        if(chart1.isActive== true){//single
            setHorizontalLinesChart1(c_area0);//single
        }
    }

    /**
     * Draws value lines for the fixed scale startValue to endValue: one at the bottom, one at the
     * top, and one labelled line for each of the six preset values that are not noValue. A value v
     * sits at chartY_end - (v - start) / (end - start) * chartHeight; with start 0, end 100 and a
     * height of 200, the value 25 lands 50 px above the bottom.
     */
    private void setHorizontalLinesChart1(Canvas c_area0) {
        activeCharts++;
        double chartValueWidth = chart1.endValue - chart1.startValue;
        Rect bounds = new Rect();
        int chart_textLeftSpace = (int)(io.textSize*0.5);
        float pos;
        String s;

        chartLineText_X=0;
        pos = chartY_end;
        c_area0.drawLine(chartX_start, pos, chartX_end, pos, paintChart1HorLines);//Scale Line
        // The ratio here is exactly 1, so this line is chartY_end - chartHeight, the plot's top
        // edge.
        pos = (float) (chartY_end - (chart1.endValue - chart1.startValue) / chartValueWidth * chartHeight);
        c_area0.drawLine(chartX_start, pos, chartX_end, pos, paintChart1HorLines);//Scale Line
        for (int i = 0; i < 6; i++) {
            if (chart1.horizontalLine_value[i] != ClassComponentMultipleChartsItem.noValue) {
                pos = (float) (chartY_end - ((chart1.horizontalLine_value[i] - chart1.startValue) / chartValueWidth * chartHeight));
                c_area0.drawLine(chartX_start, pos, chartX_end, pos, paintChart1HorLines);//Scale Line
                //text
                s = ActivityMain.doubleToString(chart1.horizontalLine_value[i]);
                paintChart1_scaleText.getTextBounds(s, 0, s.length(), bounds);
                c_area0.drawText(s, chartX_start + chart_textLeftSpace, (float) (pos - io.textSize*0.2), paintChart1_scaleText);//Scale Line
                if (bounds.width() > chartLineText_X) chartLineText_X = bounds.width();
            }
        }
        // The stored width includes the padding, so a chart drawn next can place its labels beyond
        // these.
        chartLineText_X += chart_textLeftSpace;
    }


    //timeMode selects the text format of the time line: 2=hours, 3=day+year, 4=month, 5=year, else full date
    private void setVerticalLines(Canvas c_area0) {
        // Chooses a grid step from chartTimeWidth using the static thresholds at the end of the
        // class, finds a grid origin near the window start, then walks forward to chartTimeEnd and
        // draws a dashed line with a label at each step. Origins that fall before the window get x
        // -1 from getXpointFromTime and are skipped.
        long l_startDate, timeOffsetValue = 60000;
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.setTimeInMillis(chartTimeStart);
        int monthStep = 0,yearStep=0;
        float verticalText_space = (float)(bottomSpace*0.8);
        int chartHours;


        if (chartTimeWidth < seconds1Mode) {//5 seconds step
            l_startDate = chartTimeStart / 5000;
            timeOffsetValue = 5000;
            l_startDate = l_startDate * timeOffsetValue + timeOffsetValue;
            timeMode = 0;
        }
        else if (chartTimeWidth < seconds15Mode) {//15 seconds step
            l_startDate = chartTimeStart / 15000;
            timeOffsetValue = 15000;
            l_startDate = l_startDate * timeOffsetValue + timeOffsetValue;
            timeMode = 0;
        }
        else if (chartTimeWidth < minutesMode) {//1 minute step
            l_startDate = chartTimeStart / 60000;
            timeOffsetValue = 60000;
            l_startDate = l_startDate * timeOffsetValue + timeOffsetValue;
            timeMode = 0;
        }
        else if (chartTimeWidth < minutes5Mode) {//5 minutes step
            l_startDate = chartTimeStart / (60000 * 5);
            timeOffsetValue = 60000 * 5;
            l_startDate = l_startDate * timeOffsetValue + timeOffsetValue;
            timeMode = 0;
        }
        else if (chartTimeWidth < minutes15Mode) {//15 minutes step
            l_startDate = chartTimeStart / (60000 * 15);
            timeOffsetValue = 60000 * 15;
            l_startDate = l_startDate * timeOffsetValue + timeOffsetValue;
            timeMode = 0;
        }
        else if (chartTimeWidth < minutes30Mode) {//30 minutes step
            l_startDate = chartTimeStart / (60000 * 30);
            timeOffsetValue = 60000 * 30;
            l_startDate = l_startDate * timeOffsetValue + timeOffsetValue;
            timeMode = 0;
        }
        else if (chartTimeWidth < hoursMode) {//1 hour step
            l_startDate = chartTimeStart / (60000 * 60);
            timeOffsetValue = 60000 * 60;
            l_startDate = l_startDate * timeOffsetValue + timeOffsetValue;
            timeMode = 0;
        }
        else if (chartTimeWidth < hours3Mode) {//4 hours step
            timeMode = 0;
            int timeOffset = 4;
            myCalendar.setTimeInMillis(chartTimeStart);
            chartHours = (myCalendar.get(Calendar.HOUR_OF_DAY) / timeOffset) * timeOffset;
            myCalendar.set(Calendar.HOUR_OF_DAY, chartHours);
            myCalendar.set(Calendar.MINUTE, 0);
            myCalendar.set(Calendar.SECOND, 0);
            myCalendar.set(Calendar.MILLISECOND, 0);
            timeOffsetValue = (timeOffset * 60 * 60000);
            l_startDate = myCalendar.getTimeInMillis();
        }
        else if (chartTimeWidth < dayMode) {//6 hours step
            timeMode = 1;
            myCalendar.setTimeInMillis(chartTimeStart);
            myCalendar.set(Calendar.HOUR_OF_DAY, 0);
            myCalendar.set(Calendar.MINUTE, 0);
            myCalendar.set(Calendar.SECOND, 0);
            myCalendar.set(Calendar.MILLISECOND, 0);
            timeOffsetValue = 60000L * 60 * 6;//6hours step
            l_startDate = myCalendar.getTimeInMillis();
        }
        else if (chartTimeWidth < day10Mode*1000) {//1 day step
            timeMode = 1;
            myCalendar.setTimeInMillis(chartTimeStart);
            myCalendar.set(Calendar.DAY_OF_MONTH, 1);
            myCalendar.set(Calendar.HOUR_OF_DAY, 0);
            myCalendar.set(Calendar.MINUTE, 0);
            myCalendar.set(Calendar.SECOND, 0);
            myCalendar.set(Calendar.MILLISECOND, 0);
            l_startDate = myCalendar.getTimeInMillis();
            timeOffsetValue = 86400000;//1 day
        }
        else if (chartTimeWidth < monthMode*1000) {//5 days step
            timeMode = 2;
            myCalendar.setTimeInMillis(chartTimeStart);
            myCalendar.set(Calendar.DAY_OF_MONTH, 1);
            myCalendar.set(Calendar.HOUR_OF_DAY, 0);
            myCalendar.set(Calendar.MINUTE, 0);
            myCalendar.set(Calendar.SECOND, 0);
            myCalendar.set(Calendar.MILLISECOND, 0);
            myCalendar.add(Calendar.MONTH, 0);
            l_startDate = myCalendar.getTimeInMillis();
            monthStep = 5;//5 day step
        }
        else if (chartTimeWidth < month3Mode*1000) {//15 days step
            timeMode = 2;
            myCalendar.setTimeInMillis(chartTimeStart);
            myCalendar.set(Calendar.MONTH, Calendar.JANUARY);
            myCalendar.set(Calendar.DAY_OF_MONTH, 1);
            myCalendar.set(Calendar.HOUR_OF_DAY, 0);
            myCalendar.set(Calendar.MINUTE, 0);
            myCalendar.set(Calendar.SECOND, 0);
            myCalendar.set(Calendar.MILLISECOND, 0);
            l_startDate = myCalendar.getTimeInMillis();
            monthStep = 15;
        }
        else if (chartTimeWidth < yearMode*1000) {//1 month step
            timeMode = 4;
            myCalendar.setTimeInMillis(chartTimeStart);
            myCalendar.set(Calendar.MONTH, Calendar.JANUARY);
            myCalendar.set(Calendar.DAY_OF_MONTH, 1);
            myCalendar.set(Calendar.HOUR_OF_DAY, 0);
            myCalendar.set(Calendar.MINUTE, 0);
            myCalendar.set(Calendar.SECOND, 0);
            myCalendar.set(Calendar.MILLISECOND, 0);
            l_startDate = myCalendar.getTimeInMillis();
            monthStep = -1;
            yearStep =1;
        }
        else if (chartTimeWidth < yearMode2*1000) {//3 months step
            timeMode = 5;
            myCalendar.setTimeInMillis(chartTimeStart);
            myCalendar.set(Calendar.MONTH, Calendar.JANUARY);
            myCalendar.set(Calendar.DAY_OF_MONTH, 1);
            myCalendar.set(Calendar.HOUR_OF_DAY, 0);
            myCalendar.set(Calendar.MINUTE, 0);
            myCalendar.set(Calendar.SECOND, 0);
            myCalendar.set(Calendar.MILLISECOND, 0);
            l_startDate = myCalendar.getTimeInMillis();
            monthStep = -1;
            yearStep =3;
        } else {//12 months step
            timeMode = 5;
            myCalendar.setTimeInMillis(chartTimeStart);
            myCalendar.set(Calendar.MONTH, Calendar.JANUARY);
            myCalendar.set(Calendar.DAY_OF_MONTH, 1);
            myCalendar.set(Calendar.HOUR_OF_DAY, 0);
            myCalendar.set(Calendar.MINUTE, 0);
            myCalendar.set(Calendar.SECOND, 0);
            myCalendar.set(Calendar.MILLISECOND, 0);
            l_startDate = myCalendar.getTimeInMillis();
            monthStep = -1;
            yearStep =12;
        }

        //Draw the lines
        if(monthStep==0) {
            // Fixed-step loop. The label format depends on the width: HH:mm:ss up to
            // seconds15Mode, HH:mm up to dayMode, and month and day beyond that.
            long timeHour10Mode = day10Mode*1000;
            long timeYearMode = yearMode*1000;
            while (l_startDate < chartTimeEnd) {
                float pos = getXpointFromTime(l_startDate);
                // pos > 0 skips times outside the window (for which getXpointFromTime returns -1),
                // and it also skips a line exactly on the left edge.
                if (pos > 0) {
                    c_area0.drawLine(pos, chartY_start, pos, chartY_end, paintVerticalLine);
                    String s = "";
                    //draw date on vertical line
                    if (chartTimeWidth <= seconds1Mode) {
                        s = secondsOnlyFormat.format(l_startDate);
                        c_area0.drawText(s, pos, chartY_end + verticalText_space, paintText);
                    } else if (chartTimeWidth <= seconds15Mode) {
                        s = secondsFormat.format(l_startDate);
                        c_area0.drawText(s, pos, chartY_end + verticalText_space, paintText);
                    } else if (chartTimeWidth <= dayMode) {
                        s = minutesFormat.format(l_startDate);
                        c_area0.drawText(s, pos, chartY_end + verticalText_space, paintText);
                    } else if (chartTimeWidth <= timeHour10Mode) {
                        s = dayFormat.format(l_startDate);
                        c_area0.drawText(s, pos, chartY_end + verticalText_space, paintText);
                    } else if (chartTimeWidth <= timeYearMode) {
                        s = dayFormat.format(l_startDate);
                        c_area0.drawText(s, pos, chartY_end + verticalText_space, paintText);
                    }
                }
                l_startDate += timeOffsetValue;
            }
        }
        else{
            // Calendar loop. myCalendar stays in step with l_startDate, so adding days or months
            // follows real month lengths.
            myCalendar.setTimeInMillis(l_startDate);
            l_startDate = myCalendar.getTimeInMillis();
            while (l_startDate < chartTimeEnd) {
                float pos = getXpointFromTime(l_startDate);
                if(pos>0) {
                    c_area0.drawLine(pos, chartY_start, pos, chartY_end, paintVerticalLine);
                    String s = "";
                    if(yearStep==3) s= monthFormat.format(myCalendar.getTime());
                    else if(yearStep==12) s= yearFormat.format(myCalendar.getTime());
                    else s= dayFormat.format(myCalendar.getTime());
                    c_area0.drawText(s,pos, chartY_end + verticalText_space, paintText);
                }


                // Day steps stay inside a month. After monthStep days are added, a day above 31 -
                // monthStep moves on one more month, and any change of month resets the day to 1.
                // With 5, lines fall on days 1, 6, 11, 16, 21 and 26, and Jan 26 + 5 = Jan 31
                // leads to Feb 1. With 15 they fall on days 1 and 16.
                if(monthStep>0){
                    int month=myCalendar.get(Calendar.MONTH);
                    myCalendar.add(Calendar.DAY_OF_MONTH,monthStep);
                    if (myCalendar.get(Calendar.DAY_OF_MONTH) > 31 - monthStep)
                        myCalendar.add(Calendar.MONTH, 1);
                    if(myCalendar.get(Calendar.MONTH)!= month)myCalendar.set(Calendar.DAY_OF_MONTH,1);
                }
                else if(yearStep>0){
                    myCalendar.add(Calendar.MONTH,yearStep);
                }

                l_startDate = myCalendar.getTimeInMillis();
            }
        }
    }

    /**
     * Finds the first point at or after date and compares it with the point just before it. The
     * closer one wins, and a tie goes to the earlier point. It returns the first point when
     * nothing precedes it, the last point when nothing follows, and null for an empty list. When
     * the preceding point lies at or before the window start, the following point is returned, so
     * the line does not snap left of the plot.
     */
    private ClassStatUnit getNearestValue(ArrayList<ClassStatUnit> statList,long date){
        int listID=-1;
        long dtL =-1;
        long dtR =-1;
        if(statList.size()>0){
            //find the first right
            for(int i=0;i<statList.size();i++){
                ClassStatUnit statValue_temp = statList.get(i);
                if(statValue_temp.date>=date){
                    listID =i;
                    dtR = statValue_temp.date-date;
                    break;
                }
            }
            if(listID>0) {//have right value
                //find the left
                ClassStatUnit statValue_temp = statList.get(listID-1);
                if(statValue_temp.date<=chartTimeStart) return statList.get(listID);//keep only the first value in range
                dtL = date - statValue_temp.date;
            }
            else if(listID==0){
                return statList.get(listID);
            }


            if((dtL>=0)& (dtR>=0)){
                if(dtR<dtL) return new ClassStatUnit(statList.get(listID).ID,statList.get(listID).value,statList.get(listID).date);
                return new ClassStatUnit(statList.get(listID-1).ID,statList.get(listID-1).value,statList.get(listID-1).date);
            }
            else if(dtR==-1 && statList.size()>0){
                return statList.get(statList.size()-1);
            }
            else return null;
        }
        return null;
    }



    /**
     * Linear scan for the smallest absolute time distance to date. On a tie the earlier list entry
     * wins, because only a strictly smaller distance replaces the current choice. A single-element
     * list is returned as it is.
     */
    private ClassStatUnit getNearestValueOfNearest(ArrayList<ClassStatUnit> statList,long date){
        int listID=-1;
        long dt=-1;
        if(statList.size()==0) return null;
        else if(statList.size()==1){
            return statList.get(0);
        }


        for(int i=0;i<statList.size();i++){
            ClassStatUnit statValue_temp = statList.get(i);
            long dt_temp = statValue_temp.date-date;
            if(dt_temp<0) dt_temp = -1*dt_temp;
            if(dt==-1){
                dt = dt_temp;
                listID = i;
            }
            else if(dt_temp<dt){
                dt = dt_temp;
                listID = i;
            }
        }
        if(listID==-1) return null;

        return statList.get(listID);
    }


    /**
     * Draws the red time line and its label. It clamps timeLineXpos into the plot, converts it to
     * a time, and snaps to the nearest stored point when that point lies inside the window; the
     * label then shows that point's date and formatted value with the unit symbol.
     */
    public void drawPointLine(Canvas c,float timeLine) {
        float dy=(float)(io.textSize*2.2);
        selectedTime=0;// Time when the line indicates on the chart
        if(timeLineXpos<chartX_start) timeLineXpos=chartX_start;
        else if(timeLineXpos>chartX_end) timeLineXpos=chartX_end;

        long t = getTimeFromXpoint(timeLineXpos);
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.setTimeInMillis(t);

        String temp_s="";

        ArrayList<ClassStatUnit> statListOfNearest = new ArrayList<>();
        ClassStatUnit statValue1 = getNearestValue(statList1,t);
        if(statValue1!=null) {
            statValue1.ID=1;
            statListOfNearest.add(statValue1);
        }

        //get the nearest
        ClassStatUnit statValue = getNearestValueOfNearest(statListOfNearest,t);

        if(statValue != null) {
            if ((statValue.date >= chartTimeStart) & (statValue.date <= chartTimeEnd)) {
                t = statValue.date;//Time when the line indicates on the chart
                selectedTime=t;

                if(statValue.ID==1){//single
                    temp_s = PublicVoids.getNumberFormat(statValue.value, chart1.decimal)+chart1.symbol;
                }
                // Moving timeLineXpos onto the point makes the line sit exactly on the data, and
                // this position carries over to the next frame.
                timeLineXpos = getXpointFromTime(t);
            }
        }

        c.drawLine(timeLineXpos, chartY_start, timeLineXpos, chartY_end+dy, paintTimeLine);//draw the line

        // In the left half the text anchors to the left of its x, in the right half to the right,
        // so the label extends toward the centre and stays inside the view.
        if(timeLineXpos<(chartX_start+chartWidth/2))//draw the text box
            paintTimeLineText.setTextAlign(Paint.Align.LEFT);//draw left
        else  paintTimeLineText.setTextAlign(Paint.Align.RIGHT);//draw right



        //Draw time text near the line (at the top of chart)
        String s="";

        // The format follows the timeMode set by the last background rebuild; modes 0 and 1 fall
        // through to the full date and time.
        if(timeMode==2)
            s = hoursFormat.format(t)+" = "+temp_s;
        else if(timeMode==3)
            s = day2Format.format(t)+" = "+temp_s;
        else if(timeMode==4)
            s = monthFormat.format(t)+" = "+temp_s;
        else if(timeMode==5)
            s = yearFormat.format(t)+" = "+temp_s;
        else s = dateFormat.format(t)+" = "+temp_s;

        // Clamps the label x so the text clears the start and end icons. Because it assigns
        // timeLineXpos itself, the stored line position changes as well.
        if(timeLineXpos<bmpChartStart_x+bmpMenuSize) timeLineXpos = bmpChartStart_x+bmpMenuSize;
        else if(timeLineXpos>bmpChartEnd_x) timeLineXpos = (float)(bmpChartEnd_x-bmpMenuSize*0.2);
        c.drawText( " "+s+" ", timeLineXpos, symbol_y, paintTimeLineText);

    }//end drawPointLine


    /**
     * Draws text below the bar at the right: the loading text while a clearing download runs,
     * otherwise the averaging name indexed by settingsAverage.
     */
    void showTopRightMessage(Canvas c){
        if(isLoading){
            String s = res.getString(R.string.public_loading);
            c.drawText( s, getWidth()-bmpMenuSize*2.5f, bmpMenuSize*1.5f, paintAverageInfo);
        }
        else {
            String s = averageStatusList[chart1.settingsAverage];
            c.drawText(s, getWidth()-bmpMenuSize*2.5f, bmpMenuSize*1.5f, paintAverageInfo);
        }
    }

    private void drawHorizontalLines2(Canvas c_area0, double chart_baseLine, double chart_range, Paint paint_line, Paint paintText){
        activeCharts++;
        if (activeCharts == 1) {
            chartLineText_X =0;
        }

        double value = chart_range;
        double valueMultiplier=1;
        // Ranges below 1 are scaled up instead, so 0.35 becomes 3.5 with a multiplier of 0.1.
        if((value>0)&(value<1)){
            while (value<1) {
                value *= 10;
                valueMultiplier /=10;
            }
        }
        else if(value>0){
            while (value>=10) {
                value /=10;
                valueMultiplier *=10;
            }
        }

        int value_int = (int)value;
        double linesDistance = 0;
        double range_startLineValue = 0;
        switch(value_int){
            // The start value is truncated to a whole multiple of the multiplier.
            case 1: linesDistance = 3*valueMultiplier/10;  range_startLineValue =(int) (chart_baseLine/valueMultiplier)*valueMultiplier; break;
            case 2: linesDistance = 1*valueMultiplier;  range_startLineValue =(int) (chart_baseLine/valueMultiplier)*valueMultiplier; break;
            case 3: linesDistance = 1*valueMultiplier;  range_startLineValue =(int) (chart_baseLine/valueMultiplier)*valueMultiplier; break;
            case 4: linesDistance = 1*valueMultiplier;  range_startLineValue =(int) (chart_baseLine/valueMultiplier)*valueMultiplier; break;
            case 5: linesDistance = 1*valueMultiplier;  range_startLineValue =(int) (chart_baseLine/valueMultiplier)*valueMultiplier; break;
            case 6: linesDistance = 2*valueMultiplier;  range_startLineValue =(int) (chart_baseLine/valueMultiplier)*valueMultiplier; break;
            case 7: linesDistance = 2*valueMultiplier;  range_startLineValue =(int) (chart_baseLine/valueMultiplier)*valueMultiplier; break;
            case 8: linesDistance = 2*valueMultiplier;  range_startLineValue =(int) (chart_baseLine/valueMultiplier)*valueMultiplier; break;
            case 9: linesDistance = 3*valueMultiplier;  range_startLineValue =(int) (chart_baseLine/valueMultiplier)*valueMultiplier; break;
        }
        double[] horizontalLine_value = new double[10];
        for(int i=0;i<10;i++){
            horizontalLine_value[i] = range_startLineValue+i*linesDistance;
        }

        Rect bounds = new Rect();
        float pos;
        int chart_textLeftSpace = (int) (chartLineText_X+ (io.textSize*0.5));
        chartLineText_X=0;
        String s;
        // The third chart puts its labels at the right edge; the other charts start their labels
        // after the previous chart's labels through chart_textLeftSpace.
        if(activeCharts==3) paintText.setTextAlign(Paint.Align.RIGHT);
        else paintText.setTextAlign(Paint.Align.LEFT);
        for(int i=0;i<6;i++){
            if(horizontalLine_value[i]!=ClassComponentMultipleChartsItem.noValue) {
                pos = (float) ( (horizontalLine_value[i] - chart_baseLine) / chart_range);
                pos = (chartY_end-(chartHeight*pos));
                if((pos<=chartY_end)&(pos>=chartY_start)) {
                    c_area0.drawLine(chartX_start, pos, chartX_end, pos, paint_line);//Scale Line
                    //text
                    s = ActivityMain.doubleToString(horizontalLine_value[i]);
                    paintText.getTextBounds(s, 0, s.length(), bounds);
                   if(activeCharts==3) c_area0.drawText(s, (float) (chartX_end-io.textSize*0.3), (float) (pos - io.textSize * 0.2), paintText);//Scale Line
                   else  c_area0.drawText(s, chartX_start + chart_textLeftSpace, (float) (pos - io.textSize * 0.2), paintText);//Scale Line
                    if (bounds.width() > chartLineText_X) chartLineText_X = bounds.width();
                }
            }
        }
    }

    /**
     * lastRefreshTime holds the System.currentTimeMillis value of the last lifePulse download,
     * used to space polls by settingsRefreshTime.
     */
    long lastChartRecTime=0;
    long lastRefreshTime=0;
    private float bottomSpace = 0;
    /**
     * True from the start of a clearing download until its response arrives. onDraw then skips the
     * data and the time line, and showTopRightMessage shows the loading text.
     */
    boolean isLoading = false;
    private float symbol_y = 0;

    /**
     * Queries the stats database for the visible window, fills chart_minMax, and draws the points
     * as a path, an area and dots on the given canvas. The list it returns becomes statList1. It
     * runs on every onDraw, so the database is read each frame, and in auto-scale mode it also
     * draws the scale lines, because they depend on the queried data.
     */
    private ArrayList<ClassStatUnit> drawLine(Canvas c_area0, ArrayList<ClassStatUnit> statList, ClassDatabaseStat statDB, int chartIndex){
        ClassStatUnit chartStatUnit;
        int boldLineThickness = 2;
        int roundLineThickness = 0;
        int pointThickness = 4;
        boolean showArea = true;
        float x = 0, y = 0, xStart = 0, yStart = 0;
        ClassMinMax chart_minMax = new ClassMinMax();
        // 1e-7 serves as the "no min/max found" marker; the auto-scale branch below is skipped
        // while min still equals it.
        chart_minMax.min = 1e-7;
        chart_minMax.max = 1e-7;
        float dx, dy;
        Point point;

        statList.clear();
        // The query can return points just outside the window (the loop below checks for dates
        // after chartTimeEnd). Their x falls beyond the plot edges, so the line runs off the edge
        // instead of stopping at the last visible point.
        statList = statDB.getStats_PreviousNext(chartTimeStart, chartTimeEnd, chart_minMax);//previous,next

        //while could not find previous statUnits
        if(statList.size()==0){
            chart_minMax.min = 1e-7;
            chart_minMax.max = 1e-7;
        }


        double chartValueWidth = 0;
        double chartValueStart = 0;
        // Index 1 points the shared temporary paints, the fixed value range and the dot size at
        // chart1's settings.
        if ((chartIndex==1)){
            paintChart_lineTemp = paintChart1_line;
            paintChart_roundTemp = paintChart1_round;
            paintChart_areaTemp = paintChart1_area;
            paintChart_dotTemp = paintChart1_dot;
            paintChart_scaleLine = paintChart1HorLines;
            paintChart_scaleText = paintChart1_scaleText;
            chartValueWidth = chart1.endValue - chart1.startValue;
            chartValueStart = chart1.startValue;
            pointThickness=chart1.dotThickness;
        }

        //chart type: which of line, round line, area and points are drawn
        switch (showPoint) {
            // Style 0 draws dots only, 1 a line with dots, 2 a rounded line only, 3 a line with
            // area and dots, and 4 an area with dots; dot size stays chart1.dotThickness except
            // for style 2.
            case 0:
                showArea = false;
                boldLineThickness = 0;
                roundLineThickness = 0;
                break;
            case 1:
                showArea = false;
                boldLineThickness = 3;
                roundLineThickness = 0;
                break;
            case 2:
                pointThickness = 0;
                showArea = false;
                boldLineThickness = 0;
                roundLineThickness = 3;
                break;
            case 3:
                showArea = true;
                boldLineThickness = 3;
                roundLineThickness = 0;
                break;
            case 4:
                showArea = true;
                boldLineThickness = 0;
                roundLineThickness = 0;
                break;
        }

        // Auto scale takes min and max from the data, starts 10% of the spread below min and
        // widens the range by 20%, leaving 10% above max. Example: min 20 and max 30 give a start
        // of 19 and a range of 12, so the top is 31. A flat series gets a 10-unit range centred on
        // its value.
        if ((chartHeightStatus==1)&(chart_minMax.min != 1e-7)) {// Automatic

            if(averageMode>0) chart_minMax = getChartMinMax(statList);//min max for average graph (then can be more than 2 points on the same time)
            chartValueWidth = (chart_minMax.max - chart_minMax.min);
            chartValueStart = (chart_minMax.min);
            if(chartValueWidth!=0) {
                chartValueStart = (chart_minMax.min)-chartValueWidth*0.1;//10%
                chartValueWidth = chartValueWidth + chartValueWidth * 0.2;//20%
            }
            else{
                chartValueWidth = 10; chartValueStart = chart_minMax.min-5;
            }


            drawHorizontalLines2(c_area0, chartValueStart, chartValueWidth, paintChart_scaleLine, paintChart_scaleText);//single
        }

        Path areaPath_temp = new Path();
        areaPath_temp.setFillType(Path.FillType.EVEN_ODD);

        ArrayList<Point> pointsList = new ArrayList<>();

        ClassStatUnit rightUnit = null;//After the chart range
       // Each point maps linearly: x = chartX_start + chartWidth * (date - start) / width and y =
       // chartY_end - chartHeight * (value - valueStart) / valueWidth. Example: with a 300000 ms
       // window over 600 px, a point 150000 ms in lands at x 300.
       for (int i = 0; i < statList.size(); i++) {
            chartStatUnit = statList.get(i);

            if(chartStatUnit.date>=chartTimeStart) {
                if(rightUnit==null&(chartStatUnit.date>chartTimeEnd)) rightUnit = chartStatUnit;
            }


            dx = (float) (chartStatUnit.date - chartTimeStart) / chartTimeWidth;
            x = chartX_start + (chartWidth * dx);
            dy = (float) ((float) (chartStatUnit.value - chartValueStart) / chartValueWidth);
            y = chartY_end - (chartHeight * dy);



            if (i == 0) {
                areaPath_temp.moveTo(x, y);
                xStart = x;
                yStart = y;
            } else {
                areaPath_temp.lineTo(x, y);
            }



            pointsList.add(new Point((int)x,(int)y));


            lastX = x;
            lastY = y;

        }


        if (boldLineThickness > 0) {//line
            paintLine.setStrokeWidth( boldLineThickness);
            c_area0.drawPath(areaPath_temp, paintChart_lineTemp);
        }
        else if (roundLineThickness > 0) {//round line
            c_area0.drawPath(areaPath_temp, paintChart_roundTemp);

        }


        // The area closes the same path: down to the bottom at the last x, across to the first x
        // and back up, so the fill lies under the line. It has to come after the line stroke
        // above, because these extra segments would otherwise be stroked too.
        if ((showArea)&(statList.size()>0)) {
            areaPath_temp.lineTo(x, chartY_end);
            areaPath_temp.lineTo(xStart, chartY_end);
            areaPath_temp.lineTo(xStart, yStart);


            if (roundLineThickness > 0) {//round
                c_area0.drawPath(areaPath_temp, paintChart_roundTemp);
            } else if (showPoint > 0) {
                c_area0.drawPath(areaPath_temp, paintChart_areaTemp);

            }

        }

        // Dot diameter is pointThickness; integer division halves it for the radius, so 5 gives a
        // radius of 2.
        if (pointThickness > 0) {
            for (int n = 0; n < pointsList.size(); n++) {
                point = pointsList.get(n);
                c_area0.drawCircle(point.x, point.y, pointThickness / 2, paintChart_dotTemp);
            }
        }


        return statList;
    }



    private float lastX,lastY;


    /**
     * Earliest stored date, or one hour before now when the chart is inactive or its database
     * reports no positive date. The start button uses it.
     */
    private long getFirstDate(){
        long fDate = System.currentTimeMillis()-3600000L;
        if((chart1.isActive) & (chart1.statDB!=null)) {
            long fDate1 = chart1.statDB.getFirstDate();
            if (fDate1 > 0) fDate=fDate1;
        }
        return fDate;
    }
    /**
     * Latest stored date, or the current time when there is none, so the end button, onConnect and
     * lifePulse always get a real time.
     */
    private long getLastDate(){
        long lDate = 0;
        if((chart1.isActive) && (chart1.statDB!=null)) {
            long lDate1 = chart1.statDB.getLastDate();
            if (lDate1 > 0) lDate=lDate1;
        }
        if(lDate==0) lDate= Calendar.getInstance().getTimeInMillis();

        return lDate;
    }

    /**
     * Draws in layers: the cached background, then the data, then the top bar over the data's
     * upper edge, then the time line and the status text. While loading, only the bar and the
     * message are drawn. An exception during drawing ends the layers, but the edit frame below is
     * still drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (bmpBackground != null) {
                canvas.drawBitmap(bmpBackground, 0, 0, null);
            }

            if (!isLoading) {
                activeCharts = 0;
                if (chart1.isActive == true) {
                    statList1 = drawLine(canvas, statList1, chart1.statDB, 1);
                } else statList1.clear();

                reloadAverageList = false;


                drawTopBar(canvas);

                drawPointLine(canvas, (float) timeLineValue);
                showTopRightMessage(canvas);
            } else {
                drawTopBar(canvas);
                showTopRightMessage(canvas);
            }
        }catch (Exception e){

        }

        // In edit mode a frame is drawn around the view; it is red when this view's index in the
        // parent equals the selected view index and white otherwise.
        if (ActivityMain.editMode) {
            RelativeLayout mainRelative = (RelativeLayout) getParent();
            int index = mainRelative.indexOfChild(this);
            if (ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }


    /**
     * Has two modes. In edit mode it drags the widget on the grid or, on a short tap, opens the
     * settings. Otherwise it pans the time window with one finger, zooms with two, and handles the
     * top-bar buttons. Returning true with disallow-intercept keeps the gesture here; a mostly
     * vertical pan returns false so the parent can scroll.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int p_index = event.getActionIndex();
        int pointerId = event.getPointerId(p_index);//0,1
        int maskedAction = event.getActionMasked();

        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN :
                    // Pressing a widget in edit mode selects it and records the press time that
                    // later separates a tap from a drag.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown=true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(CustomView_thingspeakChart.this);
                    pause  =true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Dragging starts only after startMoveDelay ms, so a quick tap does not move
                    // the widget. Positions snap down to multiples of gridSize (with 10, 57
                    // becomes 50) and are kept non-negative, and the right edge may pass the
                    // parent's width by at most half the widget's width.
                    if(clickDuration>startMoveDelay) {
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX=((int)(dX/ ActivityMain.gridSize))*ActivityMain.gridSize;
                        dY=((int)(dY/ ActivityMain.gridSize))*ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        if (dX + getWidth() > ((View) getParent()).getWidth()+getWidth()/2)
                            dX = ((View) getParent()).getWidth()-getWidth()/2;
                       if (dY < 0) dY = 0;

                        io.x=dX;
                        io.y=dY;
                        animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The position is saved on every release, even after a tap. A press shorter
                    // than MAX_CLICK_DURATION then opens the settings dialog.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateMultipleChartPosition(io.ID,getX(),getY());
                    long clickDuration1 = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown=false;
                    if (clickDuration1 < MAX_CLICK_DURATION) {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogThingspeakChart(CustomView_thingspeakChart.this);pause  =false;

                    }
                    break;
            }
            // Edit-mode gestures are always kept from a scrolling parent.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }



        switch (maskedAction) {

            case MotionEvent.ACTION_DOWN:{
                pause  =true;
                x0 = event.getX();
                y0 = event.getY();
                xDown = x0;
                moveVertial =false;
                // A press inside the plot starts a pan. A press in the top bar is tested against
                // the menu, start and end icon bounds set in setSettings, and each icon is one bar
                // height wide.
                if(((x0 > chartX_start) & (x0 < chartX_end)) & ((y0 > chartY_start) & (y0 < chartY_end))){//move time line on chart
                    doMoveScale=true;
                }
                else if(y0<=chartY_start){//show menu
                    if(x0>=bmpMenu_x) {
                        showMenu();
                    }
                    else  if((x0>=bmpChartStart_x) & (x0<=bmpChartStart_x+bmpMenuSize)){//move to start
                        // Jumps to the oldest data: the window starts 10% of its width before the
                        // first stored point, so with a width of 300000 ms that point sits 30000
                        // ms in from the left edge.
                        chartTimeEnd=Calendar.getInstance().getTimeInMillis();
                        chartTimeStart=chartTimeEnd-chartTimeWidth;
                        chartTimeStart = (long)(getFirstDate()-chartTimeWidth*0.1);
                        chartTimeEnd = chartTimeStart+chartTimeWidth;
                        bmpBackground = getbackground(getWidth(), getHeight());
                        pause = false;
                        invalidate();
                    }
                    else  if((x0<=bmpChartEnd_x+bmpMenuSize) & (x0>=bmpChartEnd_x)){//move to end
                        // Jumps so that the newest point sits in the middle: the window ends half
                        // a width after it.
                        chartTimeEnd = getLastDate();
                        if(chartTimeEnd==0)chartTimeEnd=Calendar.getInstance().getTimeInMillis();
                        chartTimeEnd = chartTimeEnd+chartTimeWidth/2;
                        chartTimeStart=chartTimeEnd-chartTimeWidth;
                        bmpBackground = getbackground(getWidth(), getHeight());
                        pause = false;
                        invalidate();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Releasing a pan moves the time line to the release x and saves the new window
                // start; the width has not changed, so it is not saved.
                if (doMoveScale) {
                    doMoveScale = false;
                    timeLineXpos = event.getX();
                    controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                    invalidate();pause  =false;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if(doMoveScale){
                    // dX is the movement since the previous move event, because x0 is updated each
                    // time, so the window shifts in small steps. Dragging right (dX > 0) moves the
                    // window earlier.
                    dX = event.getX(0)-x0;
                    x0 = event.getX(0);
                    // Both displacements are measured from the down point. A drag more than
                    // 100 px more vertical than horizontal hands the gesture to the parent as a
                    // scroll.
                    float xdisplacement =  Math.abs(event.getX()-xDown);
                    float ydisplacement =  Math.abs(event.getY()-y0);
                    if(moveVertial==false & (ydisplacement>(100+xdisplacement))){
                        moveVertial=true;
                    }
                    else {
                        long timeToMove;
                        // Pixels convert to time in proportion: 60 px on a 600 px plot with a
                        // 300000 ms window shifts the window by 30000 ms.
                        timeToMove = (long) ((dX / chartWidth) * chartTimeWidth);
                        chartTimeEnd  -=timeToMove;
                        chartTimeStart -=timeToMove;
                        if (dX != 0) {
                            if ((chartTimeStart >= getFirstDate()) && (chartTimeEnd > getLastDate())) {

                            }
                            // The grid depends on the window, so it is rebuilt on every move event
                            // with a non-zero dX.
                            bmpBackground = getbackground(getWidth(), getHeight());
                            invalidate();
                        }

                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                twoPointers=false;
                doMoveScale=false;
                pause  =false;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // store the two pointers for the zoom
                if(p_index==1) {
                    // Only the second finger arms a zoom. Panning is switched off so the two
                    // gestures do not mix, and the starting positions of both fingers are kept.
                    twoPointers=true;
                    doMoveScale=false;
                    X0_stored=event.getX(0);
                    X1_stored=event.getX(1);
                    pause  =true;
                }
                break;
            }

            // Zoom: the time span first between the fingers is stretched to the whole chart width
            // at their final spacing, and the window is re-anchored so that the time under the
            // starting midpoint keeps its x. Example: on a 600 px plot with a 600000 ms window,
            // fingers going from 100 px to 200 px apart give a span of 100000 ms, so the new width
            // is 300000 ms.
            case MotionEvent.ACTION_POINTER_UP: {
                float X0_new,X1_new,DX_before,DX_after;
                long timeBefore,timeAfterWidth,timeMiddle,timeMiddlePointAfterWidth;
                twoPointers=false;
                doMoveScale=false;
                X0_new = event.getX(0);
                X1_new = event.getX(1);
                DX_before=Math.abs(X0_stored-X1_stored);
                DX_after=Math.abs(X0_new-X1_new);
                timeBefore = (long)((DX_before/chartWidth) * chartTimeWidth);
                timeAfterWidth = (long)(timeBefore* chartWidth/DX_after );

                // An out-of-range zoom returns false before any field is changed or saved.
                if(timeAfterWidth>maxZoomMills) return false;
                if(timeAfterWidth<minZoomMills) return false;

                float leftpoint = X0_stored;
                if(X1_stored<X0_stored) leftpoint = X1_stored;

                // startMiddlePointDX is the starting midpoint's offset inside the plot, and the
                // time there keeps the same fraction of the new width. Continuing the example, a
                // midpoint at 300 px makes the new start the old start + 300000 - 150000.
                float startMiddlePointDX = leftpoint-chartX_start + DX_before/2;
                timeMiddle = (long)((startMiddlePointDX/chartWidth) *chartTimeWidth) + chartTimeStart;
                timeMiddlePointAfterWidth = (long)( (startMiddlePointDX/chartWidth) *timeAfterWidth);
                chartTimeStart = timeMiddle-timeMiddlePointAfterWidth;
                chartTimeEnd = chartTimeStart + timeAfterWidth;

                chartTimeWidth = timeAfterWidth;
                X0_stored=event.getX(0);
                bmpBackground = getbackground(getWidth(), getHeight());
                // The time line resets to the left edge, and both the new start and the new width
                // are saved.
                timeLineXpos=chartX_start;
                controller.updateMultipleChartTimePos(io.ID, chartTimeStart); controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                invalidate();
                pause  =false;
                twoPointers=false;
                doMoveScale=false;
                pause  =false;
                break;
            }

        }

        // A vertical gesture hands the touch back to the parent and returns false so the parent
        // can scroll.
        if (moveVertial) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;//with false don't scroll move up/down
    }

    long startClickTime=0;
    /**
     * Builds the widget menu. Its entries carry fixed ids, and the click handler switches on those
     * ids, not on list positions. The scale entry shows the current mode, fixed or auto, in its
     * label.
     */
    public void showMenu() {
        Context context = context_;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);
        ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);

        ArrayList<ClassIconTextListItem> list = new ArrayList<>();

        list.add(new ClassIconTextListItem(res.getString(R.string.chart_period), R.drawable.icon_period, 1));
        String chartScaleName = res.getString(R.string.chart_scale)+" (";
        if(chartHeightStatus==0) {
            chartScaleName+=res.getString(R.string.buttons_images_dialog_tab1) + ")";
        }
        else{
            chartScaleName+=res.getString(R.string.public_auto)+")";
        }
        list.add(new ClassIconTextListItem(chartScaleName, R.drawable.chart_scale, 4));


        list.add(new ClassIconTextListItem(res.getString(R.string.chart_type), R.drawable.chart_type, 2));
        list.add(new ClassIconTextListItem(res.getString(R.string.chart_menu_2), R.drawable.chart_average, 3));


       list.add(new ClassIconTextListItem(res.getString(R.string.chart_settings), R.drawable.thingspeak_auto_load, 11));
        list.add(new ClassIconTextListItem(res.getString(R.string.thingspeak_manually_loading), R.drawable.download_light, 10));


        list.add(new ClassIconTextListItem(res.getString(R.string.chart_viewer),R.drawable.value_table_icon, 8));
        list.add(new ClassIconTextListItem(res.getString(R.string.clear_chart),R.drawable.icon_clear_sms, 12));




        ListAdapterIconText adapter = new ListAdapterIconText(context_, list);
        LV_mainlist.setAdapter(adapter);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassIconTextListItem selectedItem = (ClassIconTextListItem) LV_mainlist.getItemAtPosition(position);
                switch (selectedItem.id) {
                    case 0:
                        if(averageMode>0) {
                            controller.updateMultipleChartAverage(io.ID,averageMode);
                            reloadAverageList=true;
                        }
                        invalidate();
                        dialog.dismiss();
                        break;

                    case 1:
                        showPeriodMenu();
                        dialog.dismiss();
                        break;

                    case 2:
                        showChartTypeMenu();
                        dialog.dismiss();
                        break;

                    case 3:
                        showAverageMenu();
                        dialog.dismiss();
                        break;

                    case 4:
                        showChartHeightMenu();
                        dialog.dismiss();
                        break;

                    case 8:
                        dialog.dismiss();
                        // Opens the value viewer on the chart's database file, passing its folder
                        // with a trailing slash, the file name and the decimals; any exception
                        // while doing so is ignored.
                        File file =  new File(chart1.fullPath);
                        try {
                            String getDirectoryPath = file.getParent();
                            if (getDirectoryPath != null) {
                                if (!getDirectoryPath.endsWith("/")) getDirectoryPath = getDirectoryPath + "/";

                                String fName = file.getName();
                                Intent intent_ = new Intent(context_, ActivityValueViewer.class);
                                intent_.putExtra("DECIMALS", chart1.decimal);
                                intent_.putExtra("FOLDER", getDirectoryPath);
                                intent_.putExtra("FILENAME", fName);
                                context_.startActivity(intent_);
                            }
                        }catch (Exception e){}
                        break;

                    case 10:
                        dialog.dismiss();
                        showImportDialog(chart1);
                         break;

                    case 11:
                        dialog.dismiss();
                        showAutoLoadDialog(chart1);
                         break;

                    case 12:
                           dialog.dismiss();
                        // Clearing asks for confirmation first and deletes the stored values only
                        // when OK is chosen, then redraws.
                        new ClassSelectorYesNo(context_, res.getString(R.string.thingspeak_delete_intro), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {

                            @Override
                            public void onSelect(int id) {
                                if(id==ClassSelectorYesNo.ID_OK){
                                    if(chart1.statDB!=null) chart1.statDB.deleteAllValues();
                                    invalidate();
                                }

                            }
                        });

                         break;

                }
            }
        });
        dialog.show();
    }


    /**
     * Each entry sets a window that ends at the next whole minute, hour or midnight and starts the
     * chosen period earlier. It then saves the width and start and rebuilds the background at the
     * view size computed in setSettings. List positions 0 to 7 map directly to
     * setTimeWidthByPeriodIndex.
     */
    public void showPeriodMenu() {
        Context context = context_;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                switch (position) {
                    case 0:
                        setTimeWidthByPeriodIndex(0);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;

                    case 1:
                        setTimeWidthByPeriodIndex(1);
                        controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID,chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();

                        break;

                    case 2:
                        setTimeWidthByPeriodIndex(2);
                        controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID,chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;

                    case 3:
                        setTimeWidthByPeriodIndex(3);
                        controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID,chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;

                    case 4:
                        setTimeWidthByPeriodIndex(4);
                        controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID,chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 5:
                        setTimeWidthByPeriodIndex(5);
                        controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID,chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();

                        break;
                    case 6:
                        setTimeWidthByPeriodIndex(6);
                        controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID,chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;

                    case 7:
                        setTimeWidthByPeriodIndex(7);
                        controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID,chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;


                }
            }
        });
        dialog.show();
    }

    /**
     * Builds the window from the current time with seconds zeroed. The end is rounded up to the
     * next minute for short periods, the next hour for a day, and the next midnight for a week or
     * longer, and the start lies one period before the end. Calendar is lenient by default, so
     * minute 59 + 1 rolls into the next hour.
     */
    private void setTimeWidthByPeriodIndex(int periodIndex){
        Calendar cal=Calendar.getInstance();
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);


        switch (periodIndex) {
            // Example: at 14:37:20 the end becomes 14:38 and the start 14:33, so the width is
            // 300000 ms.
            case 0: //5 minutes
                cal.set(Calendar.MINUTE,cal.get(Calendar.MINUTE)+1);
                chartTimeEnd=cal.getTimeInMillis();
                cal.set(Calendar.MINUTE,cal.get(Calendar.MINUTE)-5);
               chartTimeStart=cal.getTimeInMillis();
                chartTimeWidth=chartTimeEnd-chartTimeStart;
                break;
            case 1: //fifteen minutes
                cal.set(Calendar.MINUTE,cal.get(Calendar.MINUTE)+1);
                chartTimeEnd=cal.getTimeInMillis();
                cal.set(Calendar.MINUTE,cal.get(Calendar.MINUTE)-15);
                chartTimeStart=cal.getTimeInMillis();
                chartTimeWidth=chartTimeEnd-chartTimeStart;
                break;
            case 2: //half hours
                cal.set(Calendar.MINUTE,cal.get(Calendar.MINUTE)+1);
                chartTimeEnd=cal.getTimeInMillis();
                cal.set(Calendar.MINUTE,cal.get(Calendar.MINUTE)-30);
                chartTimeStart=cal.getTimeInMillis();
                chartTimeWidth=chartTimeEnd-chartTimeStart;
                break;
            case 3: //hour
                cal.set(Calendar.MINUTE,cal.get(Calendar.MINUTE)+1);
                chartTimeEnd=cal.getTimeInMillis();
                cal.set(Calendar.HOUR_OF_DAY,cal.get(Calendar.HOUR_OF_DAY)-1);
                chartTimeStart=cal.getTimeInMillis();
                chartTimeWidth=chartTimeEnd-chartTimeStart;
                break;
            // The start is one calendar day before the end, so across a daylight-saving change the
            // width can differ from 24 hours.
            case 4: //day
                cal.set(Calendar.HOUR_OF_DAY,cal.get(Calendar.HOUR_OF_DAY)+1);
                cal.set(Calendar.MINUTE,0);
                chartTimeEnd=cal.getTimeInMillis();
                cal.set(Calendar.DAY_OF_YEAR,cal.get(Calendar.DAY_OF_YEAR)-1);
                chartTimeStart=cal.getTimeInMillis();
                chartTimeWidth=chartTimeEnd-chartTimeStart;

                break;
            case 5: //week
                cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH)+1);
                cal.set(Calendar.HOUR_OF_DAY,0);
                cal.set(Calendar.MINUTE,0);
                chartTimeEnd=cal.getTimeInMillis();
                cal.set(Calendar.DAY_OF_YEAR,cal.get(Calendar.DAY_OF_YEAR)-7);
                chartTimeStart=cal.getTimeInMillis();
                chartTimeWidth=chartTimeEnd-chartTimeStart;

                break;
            // Month and year widths follow calendar lengths, so a month can be 28 to 31 days
            // depending on where it falls.
            case 6: //month
                cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH)+1);
                cal.set(Calendar.HOUR_OF_DAY,0);
                cal.set(Calendar.MINUTE,0);
                chartTimeEnd=cal.getTimeInMillis();
                cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)-1);
                chartTimeStart=cal.getTimeInMillis();
                chartTimeWidth=chartTimeEnd-chartTimeStart;

                break;
            case 7: //year
                cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH)+1);
                cal.set(Calendar.MINUTE,0);
                cal.set(Calendar.HOUR_OF_DAY,0);
                chartTimeEnd=cal.getTimeInMillis();
                cal.set(Calendar.YEAR,cal.get(Calendar.YEAR)-1);
                chartTimeStart=cal.getTimeInMillis();
                chartTimeWidth=chartTimeEnd-chartTimeStart;

                break;

        }
    }


    /**
     * Lists the chart_types array; the chosen position is saved as the style and the background is
     * rebuilt.
     */
    public void showChartTypeMenu() {
        Context context = context_;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);
        ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);

        ArrayList<String> list = new ArrayList<>();
         String[] listItems = res.getStringArray(R.array.chart_types);

        //add type list
        for (int i=0;i<listItems.length;i++){
            list.add(listItems[i]);
        }

        ListAdapterText adapter = new ListAdapterText(context_, list);
        LV_mainlist.setAdapter(adapter);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions above 4 are clamped to 4, the last style that drawLine handles.
                showPoint=position;
                if(showPoint>4) showPoint=4;//5 type of charts
                controller.updateMultipleChartType(io.ID, showPoint);
                bmpBackground = getbackground(windowDX, windowDY);
                invalidate();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Position 0 is the fixed scale and 1 is auto, which matches chartHeightStatus directly.
     */
    public void showChartHeightMenu() {
        Context context = context_;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);
        ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);

        ArrayList<String> list = new ArrayList<>();

     //add type list
        list.add(res.getString(R.string.buttons_images_dialog_tab1));
        list.add(res.getString(R.string.public_auto));


        ListAdapterText adapter = new ListAdapterText(context_, list);
        LV_mainlist.setAdapter(adapter);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The background is rebuilt because fixed-scale lines live in it and auto lines do
                // not.
                controller.updateMultipleChartHeightStatus(io.ID, position);
                chartHeightStatus=position;
                bmpBackground =getbackground(windowDX,windowDY) ;
                invalidate();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    //returns 0 if x is outside of the chart
    private long getTimeFromXpoint(float x){
        // Example: on a 600 px plot starting at x 0, x 150 with a 600000 ms window gives start +
        // 150000.
        if((x>=chartX_start)&(x<=chartX_end)){
            float dx=(x-chartX_start)/chartWidth;
            return chartTimeStart + (long) (chartTimeWidth * dx);
        }
        return 0;
    }

    /**
     * The inverse of getTimeFromXpoint. -1 lies left of every plot x, so callers test pos > 0 to
     * skip times outside the window.
     */
    private float getXpointFromTime(long t){//return -1 if out of range
        if((t<=chartTimeEnd)&(t>=chartTimeStart)){
            float dx=(float)(t-chartTimeStart)/chartTimeWidth;
            return   chartX_start + chartWidth * dx;
        }
        return -1;
    }

    boolean inDisplay(long date){
        if((date>=chartTimeStart)&(date<=chartTimeEnd)) return true;
        return false;
    }
    /**
     * Centres the window on date while keeping its width: a width of 300000 puts date 150000 ms
     * from each edge. Only the start is saved here, and the background is not rebuilt.
     */
    private void moveStep(long date){
        long half = chartTimeWidth/2;
        chartTimeEnd=date+half;
        chartTimeStart=date-half;
        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
    }



    float X0_stored;
    float X1_stored;
    private float dX;
    private float dY;


    boolean twoPointers = false;
    boolean moveVertial = false;
    float xDown = 0;



    /**
     * Periodic poll. It runs only when connectionState is 1, continuous loading is enabled, no
     * request is pending and settingsRefreshTime ms have passed since the last poll. It then
     * downloads without clearing the chart.
     */
    @Override
    public void lifePulse(){
        if(ActivityMain.connectionState!=1) return;
        if(chart1.settingsEnable==0) return;
        if(responseInActive) return;
        if (System.currentTimeMillis() - lastRefreshTime > (chart1.settingsRefreshTime)) {
            lastRefreshTime = System.currentTimeMillis();
            if (chart1.statDB != null) {
                // Starts one second after the newest stored point so that point is not requested
                // again.
                long lDate = chart1.statDB.getLastDate() + 1000;
                downloadData(lDate, 0, 0, false);
            }
        }
    }
    /**
     * Deletes this widget's record from the database and removes the view from its parent layout.
     */
    @Override
    public void onDelete(){
        ClassDatabase controller_ = new ClassDatabase(context_);
        controller_.deleteMultipleChart(io.ID);
        RelativeLayout parentRelative = (RelativeLayout) this.getParent();
        parentRelative.removeView(this);
    }

    @Override
    public void onDeleteExtra(){
    }

    /**
     * Centres the window on the newest stored point, then downloads. With settingsOnConnection 0
     * it clears and reloads from a start chosen by settingsOptions: 1, 6, 12, 24 or 48 hours back,
     * or 0 for option 0. Otherwise it appends points newer than the last stored one plus 100 ms,
     * keeping existing data.
     */
    @Override
    public void onConnect(){
        super.onConnect();
        long d = getLastDate();
        moveStep(d);
        if(chart1.settingsOnConnection==0) {//clear and reload the values
            Calendar myCalendar = Calendar.getInstance();
            long startDate = 0;
            if (chart1.settingsOptions > 0) {
                switch (chart1.settingsOptions) {
                    case 1:
                        myCalendar.add(Calendar.HOUR, -1);
                        break;
                    case 2:
                        myCalendar.add(Calendar.HOUR, -6);
                        break;
                    case 3:
                        myCalendar.add(Calendar.HOUR, -12);
                        break;
                    case 4:
                        myCalendar.add(Calendar.HOUR, -24);
                        break;
                    case 5:
                        myCalendar.add(Calendar.HOUR, -48);
                        break;
                }
                startDate = myCalendar.getTimeInMillis();
            }

            downloadData(startDate, 0, chart1.settingsLimit,true);
        }
        else{
            d +=100;
            downloadData(d, 0, chart1.settingsLimit,false);
        }


    }


    //******************************************************************************************************
    //               Implementations of CustomView_base class
    //******************************************************************************************************

    @Override
    public void saveToPanel(ClassDatabase db) {
        // Saves a template copy of the widget. chart1 is cloned with its server, pin mode and pin
        // reset, and two blank items with ids 2 and 3 are added, so the saved widget keeps its
        // look but no data binding.
        try {
            ClassComponentMultipleCharts item = (ClassComponentMultipleCharts) io.clone();
            item.charts = new ArrayList<>();
            ClassComponentMultipleChartsItem chart = (ClassComponentMultipleChartsItem) chart1.clone();
            chart.serverID=0;
            chart.pinMode=-1;
            chart.pin=0;
            item.charts.add(chart);
            chart = new ClassComponentMultipleChartsItem();
            chart.id=2;
            item.charts.add(chart);
            chart = new ClassComponentMultipleChartsItem();
            chart.id=3;
            item.charts.add(chart);

            db.insertMultipleChart(item);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID,int replacedServerID) {
        View newView;
        // Clones the record and each chart item for the given panel, inserts the copy and builds a
        // view for the new row id. It returns null when the insert gives no positive id or when
        // cloning fails.
        try {
            ClassComponentMultipleCharts newIO = (ClassComponentMultipleCharts) io.clone();
            newIO.panelID =panelID;
            newIO.charts = new ArrayList<>();



            for(int i=0;i<io.charts.size();i++){
                ClassComponentMultipleChartsItem item = io.charts.get(i);
                ClassComponentMultipleChartsItem clonedItem = (ClassComponentMultipleChartsItem) item.clone();
                newIO.charts.add(clonedItem);
            }
                    long id = db.insertMultipleChart(newIO);
                    if (id > 0) {
                        newIO.ID = (int) id;
                        newView = new CustomView_thingspeakChart(context_, newIO);
                        return newView;
                    } else {
                        return null;
                    }

        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void setViewOrder(int viewOrder,ClassDatabase db) {
        io.viewOrder = viewOrder;
        db.updateMultipleChart_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getType() {
        return 32001;
    }

    @Override
    public void reloadPinSettings() {

    }

    /**
     * Maps settingsAverage 0 to 8 to its menu label; any other value gives an empty string.
     */
    String getAverageText(int average){
        String s="";
        switch (chart1.settingsAverage){
            case 0:
                s=res.getString(R.string.chart_zoom_menu_0);
                break;
            case 1:
                s=res.getString(R.string.chart_zoom_menu_1);
                break;
            case 2:
                s=res.getString(R.string.chart_zoom_menu_2);
                break;
            case 3:
                s=res.getString(R.string.chart_zoom_menu_3);
                break;
            case 4:
                s=res.getString(R.string.chart_zoom_menu_4);
                break;
            case 5:
                s=res.getString(R.string.chart_zoom_menu_5);
                break;
            case 6:
                s=res.getString(R.string.chart_zoom_menu_6);
                break;
            case 7:
                s=res.getString(R.string.chart_zoom_menu_7);
                break;
            case 8:
                s=res.getString(R.string.chart_zoom_menu_8);
                break;
        }
        return s;

    }


    /**
     * Picking a different averaging asks for confirmation. On OK all stored values are deleted so
     * old and new averaging are not mixed, the new index is saved, and the import dialog opens to
     * reload. Picking the current item does nothing and leaves the menu open.
     */
    public void showAverageMenu() {
        Context context = context_;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != chart1.settingsAverage) {//not select the same

                new ClassSelectorYesNo(context_, res.getString(R.string.thingspeak_average_clear_info), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {

                    @Override
                    public void onSelect(int id) {
                    if(id==ClassSelectorYesNo.ID_OK){
                        if(chart1.statDB!=null) chart1.statDB.deleteAllValues();
                        invalidate();
                        controller.updateMultipleChartAverage(io.ID,position);
                        chart1.settingsAverage = position;
                        controller.updateMultipleChartOnly(io);
                        showImportDialog(chart1);
                        dialog.dismiss();
                    }

                    }
                });
                    }



            }
        });
        dialog.show();
    }


    boolean clickDown=false;



    float windowDX,windowDY;

    /**
     * Manual import. The start defaults to local midnight today and can be changed with period
     * presets or with the date and time pickers. OK clears the chart and downloads from that
     * start, but only when the chart's server exists.
     */
    private void showImportDialog(final ClassComponentMultipleChartsItem chart) {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_chart_download_server_values);

        final TextView TV_startDate = (TextView) dialog.findViewById(R.id.TV_startDate);
        final TextView TV_startTime = (TextView) dialog.findViewById(R.id.TV_startTime);
        TextView TV_period = (TextView) dialog.findViewById(R.id.TV_period);

        Calendar cal = Calendar.getInstance();
        importEndDateTime = cal.getTimeInMillis();
        cal.set(Calendar.MILLISECOND, 0);cal.set(Calendar.SECOND, 0);cal.set(Calendar.MINUTE, 0);cal.set(Calendar.HOUR_OF_DAY, 0);
        importStartDateTime = cal.getTimeInMillis();
        TV_startTime.setText(minutesFormat.format(importStartDateTime));
        TV_startDate.setText(ActivityMain.TheDateFormat.format(importStartDateTime));

        //period
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.thingspeak_period_0));
        list.add(getResources().getString(R.string.thingspeak_period_1));
        list.add(getResources().getString(R.string.thingspeak_period_2));
        list.add(getResources().getString(R.string.thingspeak_period_3));
        new ClassSelectorText(context_, 0, TV_period, list, 1, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {


                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.MILLISECOND, 0);cal.set(Calendar.SECOND, 0);cal.set(Calendar.MINUTE, 0);
                switch (index){
                    case 0://start of the current hour
                        importStartDateTime = cal.getTimeInMillis();
                        break;
                    case 1://start of today
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        importStartDateTime = cal.getTimeInMillis();
                        break;
                    case 2://start of the week
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        // DAY_OF_WEEK moves within the current week to the locale's first day of
                        // the week, so the result depends on device settings.
                        cal.set(Calendar.DAY_OF_WEEK,cal.getFirstDayOfWeek());
                        importStartDateTime = cal.getTimeInMillis();
                        break;
                    case 3://start of the month
                        cal.set(Calendar.HOUR_OF_DAY, 0);cal.set(Calendar.DAY_OF_MONTH,1);
                        importStartDateTime = cal.getTimeInMillis();
                        break;

                }
                TV_startDate.setText(ActivityMain.TheDateFormat.format(importStartDateTime));
                TV_startTime.setText(minutesFormat.format(importStartDateTime));
            }
        });
        TV_period.setText(res.getString(R.string.public_click_to_select));
        final TextView TV_average = (TextView) dialog.findViewById(R.id.TV_average);
        TV_average.setText(getAverageText(chart1.settingsAverage));


        TV_startDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar myCalendar = Calendar.getInstance();
                myCalendar.setTimeInMillis(importStartDateTime);
                DatePickerDialog mDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(importStartDateTime);
                        // Only year, month and day change; the time of day already chosen is kept.
                        cal.set(selectedYear, selectedMonth, selectedDay);
                        importStartDateTime = cal.getTimeInMillis();
                        TV_startDate.setText(ActivityMain.TheDateFormat.format(importStartDateTime));
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                mDatePicker.setTitle(res.getString(R.string.select_date));
                mDatePicker.show();
            }
        });

        TV_startTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(importStartDateTime);
                TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(android.widget.TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(importStartDateTime);
                        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), selectedHour, selectedMinute);

                        cal.set(Calendar.HOUR_OF_DAY, selectedHour);
                        cal.set(Calendar.MINUTE, selectedMinute);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        importStartDateTime = cal.getTimeInMillis();
                        TV_startTime.setText(minutesFormat.format(importStartDateTime));
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
                mTimePicker.setTitle(res.getString(R.string.select_time));
                mTimePicker.show();

            }
        });


        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The server is checked here for a toast. downloadData checks it again and also
                // refuses while a request is pending.
                ClassServer server = ActivityMain.getServerByID(chart1.serverID);
                if (server != null) {
                    dialog.dismiss();
                    downloadData(importStartDateTime, 0, 0,true);
                } else {
                    PublicVoids.showToast(context_, res.getString(R.string.prog_no_server_connected));
                }
            }
        });
        dialog.show();

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
}

    /**
     * Start of the manual import, shared by the import dialog's presets, pickers and OK handler.
     */
    private long importEndDateTime;
    private long importStartDateTime;

   /**
    * Edits chart1's loading options: the on-connection mode and period, the value limit,
    * continuous refresh with its interval in seconds, and optional min, max and rounding filters.
    * An input is visible only while its checkbox is ticked. OK writes everything into the chart
    * item and saves the record.
    */
   private void showAutoLoadDialog(final ClassComponentMultipleChartsItem chart) {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_chart_auto_load);

        final TextView TV_on_connection_options = (TextView) dialog.findViewById(R.id.TV_on_connection_options);
        final TextView TV_options = (TextView) dialog.findViewById(R.id.TV_options);
        final EditText ET_values = (EditText) dialog.findViewById(R.id.ET_values);
        final RelativeLayout RL_refresh = (RelativeLayout) dialog.findViewById(R.id.RL_refresh);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        final CheckBox CB_continue = (CheckBox) dialog.findViewById(R.id.CB_continue);


       final CheckBox CB_min = (CheckBox) dialog.findViewById(R.id.CB_min);
       final CheckBox CB_max = (CheckBox) dialog.findViewById(R.id.CB_max);
       final CheckBox CB_round = (CheckBox) dialog.findViewById(R.id.CB_round);
       final EditText ET_min = (EditText) dialog.findViewById(R.id.ET_min);
       final EditText ET_max = (EditText) dialog.findViewById(R.id.ET_max);
       final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_decimal);

       if(chart1.settingsMinEnable==1) CB_min.setChecked(true);
       else {
           CB_min.setChecked(false);
           ET_min.setVisibility(View.GONE);
       }

       if(chart1.settingsMaxEnable==1) CB_max.setChecked(true);
       else {
           CB_max.setChecked(false);
           ET_max.setVisibility(View.GONE);
       }

       if(chart1.settingsRoundEnable==1) CB_round.setChecked(true);
       else {
           CB_round.setChecked(false);
           ET_decimal.setVisibility(View.GONE);
       }
       ET_min.setText(ActivityMain.doubleToString(chart1.settingsMinValue));
       ET_max.setText(ActivityMain.doubleToString(chart1.settingsMaxValue));
       ET_decimal.setText(""+chart1.decimal);

       CB_min.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View view) {
               if(CB_min.isChecked()) ET_min.setVisibility(View.VISIBLE);
               else ET_min.setVisibility(View.GONE);
           }
       });

       CB_max.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View view) {
               if(CB_max.isChecked()) ET_max.setVisibility(View.VISIBLE);
               else ET_max.setVisibility(View.GONE);
           }
       });

       CB_round.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View view) {
               if(CB_round.isChecked()) ET_decimal.setVisibility(View.VISIBLE);
               else ET_decimal.setVisibility(View.GONE);
           }
       });

        ET_values.setText(chart.settingsLimit + "");

       final TextView TV_average = (TextView) dialog.findViewById(R.id.TV_average);
       TV_average.setText(getAverageText(chart1.settingsAverage));


        ArrayList<String> list0 = new ArrayList<>();
        list0.add(getResources().getString(R.string.thingspeak_auto_load_0));
        list0.add(getResources().getString(R.string.thingspeak_auto_load_1));

       final ClassSelectorText selector1 = new ClassSelectorText(context_, chart.settingsOnConnection, TV_on_connection_options, list0, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // Index 1 means append on connect (see onConnect), which ignores the period
                // option, so the option is hidden.
                if(index==1) TV_options.setVisibility(View.GONE);
                else TV_options.setVisibility(View.VISIBLE);
            }
        });
        if(chart1.settingsOnConnection==1)
            TV_options.setVisibility(View.GONE);
        else TV_options.setVisibility(View.VISIBLE);

        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.thingspeak_auto_menu_0));
        list.add(getResources().getString(R.string.thingspeak_auto_menu_1));
        list.add(getResources().getString(R.string.thingspeak_auto_menu_2));
        list.add(getResources().getString(R.string.thingspeak_auto_menu_3));
        list.add(getResources().getString(R.string.thingspeak_auto_menu_4));
        list.add(getResources().getString(R.string.thingspeak_auto_menu_5));
        final ClassSelectorText selector = new ClassSelectorText(context_, chart.settingsOptions, TV_options, list, 1, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {

            }
        });




        CB_continue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CB_continue.isChecked()) {
                    RL_refresh.setVisibility(View.VISIBLE);

                }
                else RL_refresh.setVisibility(View.GONE);
            }
        });

        if (chart1.settingsEnable==1) CB_continue.setChecked(true);
        else CB_continue.setChecked(false);
        // The refresh interval is stored in milliseconds and shown in seconds.
        String s = ActivityMain.doubleToString(chart.settingsRefreshTime/1000);
        ET_refreshTime.setText(s);




        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Seconds typed by the user are stored as milliseconds, so 2.5 becomes 2500.
                chart.settingsRefreshTime = (long)(PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);
                chart.settingsLimit = PublicVoids.getIntFromEditText(ET_values, 0);
                chart.settingsEnable=0;
                if (CB_continue.isChecked())  chart.settingsEnable=1;
                chart.settingsOptions=selector.index;
                chart.settingsOnConnection=selector1.index;


                chart.settingsMinEnable=0;
                if (CB_min.isChecked())  chart.settingsMinEnable=1;

                chart.settingsMaxEnable=0;
                if (CB_max.isChecked())  chart.settingsMaxEnable=1;

                chart.settingsRoundEnable=0;
                if (CB_round.isChecked())  chart.settingsRoundEnable=1;
                chart.settingsMinValue=PublicVoids.getDoubleFromEditText(ET_min, 0);
                chart.settingsMaxValue=PublicVoids.getDoubleFromEditText(ET_max, 0);
                chart.decimal=PublicVoids.getIntFromEditText(ET_decimal, 0);

                controller.updateMultipleChartOnly(io);

                dialog.dismiss();
            }
        });
        dialog.show();

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }



    /**
     * setVerticalLines compares chartTimeWidth in milliseconds with these thresholds. The int and
     * first two long thresholds are milliseconds, while day10Mode and later are seconds and are
     * multiplied by 1000 where they are used.
     */
    static int seconds1Mode = 1000*30;//30 seconds -> 5 seconds step
    static int seconds15Mode = 1000*120;//2 minutes -> 15 seconds step
    static int minutesMode = 1000*60*12;//12 minutes -> 1 minute step
    static int minutes5Mode = 1000*60*60;//1 hour -> 5 minutes step
    static int minutes15Mode = 1000*60*120;//2 hours -> 15 minutes step
    static int minutes30Mode = 1000*60*240;//4 hours -> 30 minutes step
    static int hoursMode = 1000*60*60*12;//12 hours -> 1 hour step
    static long hours3Mode = 1000L*60*60*24;//24 hours -> 4 hours step
    static long dayMode = 1000L*60*60*24*2;//48 hours -> 6 hours step
    static long day10Mode = 60L*60*24*8;//8 days, in seconds
    static long monthMode = 60L*60*24*20;//20 days, in seconds
    static long month3Mode = 60L*60*24*60;//60 days, in seconds
    static long yearMode = 60L*60*24*200;//200 days, in seconds

    static long yearMode2 = 60L*60*24*300;//300 days, in seconds

    /**
     * Requests feed values from startDate using the given end date and limit, with averaging, min,
     * max and rounding taken from chart1; 1e-7 and a decimal of -1 are passed when a filter is
     * off. With clearChart, the list and database are emptied first and isLoading stays set until
     * the response. The callback parses the feed, stores the points and redraws.
     */
    void downloadData(long startDate, long endDate, int limit,boolean clearChart) {
        Log.e("jdoe","===== downloadData   responseInActive="+responseInActive);
        // A request older than 12 s is treated as lost, so a callback that never arrives cannot
        // block downloads forever.
        if((System.currentTimeMillis()-lastSendTime)>(1000*12)){//12 seconds
            responseInActive=false;
        }

        if(responseInActive) {
            PublicVoids.showToast(context_, res.getString(R.string.wait_for_response));
            return;
        }

        if(chart1==null) return;
        ClassServer myServer = ActivityMain.getServerByID(chart1.serverID);
        if(myServer==null) return;
        final int fieldID = chart1.pin + 1;
        int average=0;

        if(chart1.settingsAverage>0) average = averageMin[chart1.settingsAverage-1];

        // The chart's server must be a ClassServerThingspeak; a different ClassServer type makes
        // this cast throw ClassCastException.
        ClassServerThingspeak thingspeakServer = (ClassServerThingspeak) myServer;
        responseInActive=true;

        if(clearChart){
            isLoading = true;


            statList1.clear();
            if(chart1.statDB!=null) chart1.statDB.deleteAllValues();
            invalidate();

        }



        double minValue=1e-7;
        if(chart1.settingsMinEnable==1) minValue=chart1.settingsMinValue;
        double maxValue=1e-7;
        if(chart1.settingsMaxEnable==1) maxValue=chart1.settingsMaxValue;
        int decimal=-1;
        if(chart1.settingsRoundEnable==1) decimal=chart1.decimal;
        lastSendTime =  System.currentTimeMillis();
        thingspeakServer.readServerValues_limmited(fieldID, startDate, endDate,limit,average, minValue,maxValue,decimal, new ClassServer.CallbackInterface() {
            @Override
            public void onFinishResponse(String s) {
                // isLoading is cleared on every response, including null or invalid ones, so the
                // view always leaves the loading state.
                isLoading = false;
                Log.e("jdoe","======onFinishResponse="+s);
                if (s == null) {
                    responseInActive=false;
                    return;
                }
                if (!PublicVoids.isJSONValid(s)) {
                    responseInActive=false;
                    return;
                }

                double value1;
                try {
                    JSONObject json = new JSONObject(s);


                    JSONArray jArray = json.getJSONArray("feeds");
                    ClassStatUnit stat;
                    long valuesDate;
                    long oldDate=0;
                    double value;
                    ArrayList<ClassStatUnit> tempUnitsList = new ArrayList<>();
                    int k =  Math.round(jArray.length()/10);
                    int step=k;
                    int pososto=-10;//%
                    for (int i = 0; i < jArray.length(); i++) {
                        if(i==k){
                            pososto+=10;
                            k+=step;
                        }
                            JSONObject json_data = jArray.getJSONObject(i);
                        String dateString =json_data.getString("created_at") ;

                        // Entries whose date does not convert to a positive value are skipped, and
                        // non-numeric field values, such as empty fields, are dropped by the
                        // NumberFormatException catch.
                        valuesDate = ClassServerThingspeak.getUTCtoLocalDate(dateString);
                        if(valuesDate>0) {
                            try {
                                String valueString = json_data.getString("field"+fieldID);
                                value = Double.parseDouble(valueString);
                                value1 = PublicVoids.round(value, chart1.decimal);
                                stat = new ClassStatUnit(0, value1, valuesDate);
                                // A point is kept only when its date is later than the previous
                                // entry's, so duplicate dates are dropped; oldDate is updated
                                // either way. Example: dates 10, 10 and 12 keep 10 and 12.
                                if (valuesDate > oldDate) tempUnitsList.add(stat);
                                oldDate = valuesDate;
                            }catch (NumberFormatException e){

                            }

                        }
                    }

                    if(tempUnitsList.size()>0) lastDataDate = tempUnitsList.get(tempUnitsList.size()-1).date;

                    // Sorted by ascending date with comparator before being inserted into the
                    // database.
                    Collections.sort(tempUnitsList, comparator);
                    if(chart1.statDB!=null)chart1.statDB.insertStatUnitList(tempUnitsList);
                    tempUnitsList.clear();
                } catch (JSONException e1) {
                }
                // The flag is cleared after parsing, even when the JSON has no feeds array, so the
                // next poll or import can run.
                responseInActive=false;

                // The callback may arrive off the UI thread, so the redraw is posted through the
                // main activity.
                Activity activity = ((Activity) ActivityMain.appContext);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });

            }
        });
    }


    long lastSendTime=0;

    /**
     * Orders points by ascending date; Long.compare avoids the overflow that subtracting two longs
     * could cause.
     */
    public static Comparator<ClassStatUnit> comparator = new Comparator<ClassStatUnit>() {
        @Override
        public int compare(ClassStatUnit item1, ClassStatUnit item2) {
            return Long.compare(item1.date, item2.date);
        }
    };

    @Override
    public int getDatabaseID(){
        return io.ID;
    }

    /**
     * Opens the same settings dialog as a short tap in edit mode.
     */
    @Override
    public void showSettingsWindow(){
        final Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogThingspeakChart(CustomView_thingspeakChart.this);
    }

    /**
     * Right edge in parent coordinates, or 0 when the width setting is 0, meaning the view
     * stretches to the panel edge.
     */
    @Override
    public float getMaxXpos(){
        float xStart= getX();
        if(io.sizeX>0) return (xStart+getWidth());
        else return 0;//full screen
    }

}
