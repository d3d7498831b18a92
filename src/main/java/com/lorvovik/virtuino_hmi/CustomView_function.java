/*
 * A panel widget that computes an exp4j expression over up to three input pins, named x, y and z,
 * and sends the result to one output pin. setSettings must run first: it decides which inputs
 * count as used (xOK, yOK, zOK), sizes the view, builds the background and compiles the
 * expression. getInfoCommandList then asks each server for the used inputs at their refresh
 * intervals. lifePulse reads the current pin values, and when any of them changed it evaluates the
 * expression and sends the result. In edit mode the view draws a framed "F(x)" bitmap, can be
 * dragged on a snapped grid, and opens its settings dialog on a short tap.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

public class CustomView_function extends CustomView_base implements View.OnClickListener {
    /**
     * dX and dY hold the target position during a drag, snapped to the grid; x0 and y0 hold the
     * touch point inside the view at ACTION_DOWN.
     */
    private float dX, dY;
    private float x0, y0;
    private static final int MAX_CLICK_DURATION = 300;
    boolean isPushed = false;
    /**
     * Vertical offset that centres the "F(x)" label on its baseline; it is the negative centre of
     * the bounds of "0", so subtracting it moves the text down.
     */
    int centerY_correction = 0;
    /**
     * Set when the view was enlarged to the activity's minimum size, so the view is bigger than
     * the DX by DY background.
     */
    boolean drawFrame = false;
    double x, y, z;
    Bitmap bitmapBackground;
    Paint paintFrame;
    Paint painttext;
    public ClassComponentFunction io;

    private Context context_;
    int DX, DY;
    Resources res;
    Bitmap bitmap_no_server;

    double outputValue = 0;
    int outY = 0;
    int linesCountMax = 3;
    int[] lineY = new int[linesCountMax];
    int linesCount = 1;

    /**
     * Starts as the constant expression "0" so that evaluate works before setSettings compiles the
     * user's text.
     */
    Expression function = new ExpressionBuilder("0").variables("x","y","z").build();
    ArrayList<ClassInfoCommandListWithServerID> infoCommandListWithServerID = new ArrayList<>();
    /**
     * Whether each of x, y and z is both used in the expression text and wired to an input pin;
     * only flagged inputs are polled and read.
     */
    boolean xOK = false, yOK = false, zOK = false;

    public CustomView_function(Context context, ClassComponentFunction io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.io = io_;
        this.context_ = context;
        res =getResources();
        bitmap_no_server = null;
        try {
            bitmap_no_server= BitmapFactory.decodeResource(res,R.drawable.icon_server_error) ;
        } catch (OutOfMemoryError error) {bitmap_no_server =null;}
        initPaints();
        setSettings();
    }

    @Override
    public void setSettings(){
        this.setX((float) io.x);
        this.setY((float) io.y);

        linesCount=0;

        // A plain substring test, so any "x" in the text counts, including one inside a longer
        // name such as "exp". A pin mode of 0 means no input is assigned.
        if (io.functionText.contains("x") & io.input1PinMode!=0){
            xOK=true;
        }else xOK = false;

        if (io.functionText.contains("y") & io.input2PinMode!=0){
            yOK=true;
        }else yOK = false;

        if (io.functionText.contains("z") & io.input3PinMode!=0){
            zOK=true;
        }else  zOK =false;

        if (xOK) linesCount++;
        if (yOK) linesCount++;
        if (zOK) linesCount++;

        if (linesCount==0) linesCount=1;

        DX = io.sizeX;
        // The height is two thirds of the width, for example 120 gives (int) 79.92 = 79.
        DY = (int) (((double) DX) * 0.666);
        if (DX < 10)      DX = 10;
        if (DY < 4)      DY = 4;


        // Text size is half the height, for example 79 / 2 = 39.
        painttext.setTextSize((int)DY / 2);
        String testString = "0";
        Rect bounds = new Rect();
        painttext.getTextBounds(testString, 0, testString.length(), bounds);
        centerY_correction = (int) bounds.exactCenterY();


        int viewDX = DX;
        int viewDY = DY;

        // The layout may be larger than DX by DY, because small widgets are padded to the
        // activity's minimum touch size.
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;

        final RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        this.setLayoutParams(params_body);
        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY)        drawFrame = true;
        else            drawFrame = false;

        try {
            // The server error icon is scaled to a quarter of the width on each side, for example
            // 30 by 30 for DX = 120; it replaces the unscaled icon loaded in the constructor.
            bitmap_no_server = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.icon_server_error), DX / 4, DX / 4, false);
        } catch (OutOfMemoryError error) {bitmap_no_server = null;}
        try {
            bitmapBackground=getbackground();
        } catch (OutOfMemoryError error) {bitmapBackground =null;}


        // Must run after xOK, yOK and zOK are set, because it copies them into the per-input info
        // commands.
        initInfoCommandList();
        try {
            // If building fails, the previous expression stays in use. If only the test evaluation
            // fails, the new expression is kept and later evaluations return 0 through getResult.
            // All exceptions are ignored.
            function = new ExpressionBuilder(io.functionText).variables("x", "y", "z").build().setVariable("x", 0.0).setVariable("y", 0.0).setVariable("z", 0.0);
            function.evaluate();

        } catch (NumberFormatException e) {

        } catch (IllegalArgumentException e) {

        } catch (RuntimeException e) {

        } catch (Exception e) {

        }
        // Resetting the old values means the next lifePulse counts an input as changed only if its
        // value is not 0.
        xOld = 0;
        yOld = 0;
        zOld = 0;

    }


    public void initPaints(){
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setTextAlign(Paint.Align.CENTER);
        paintFrame.setStyle(Paint.Style.STROKE);

        painttext = new Paint();
        painttext.setColor(Color.parseColor("#FB0101"));
        painttext.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        painttext.setTextAlign(Paint.Align.CENTER);
        painttext.setStyle(Paint.Style.FILL);
    }


    /**
     * Renders the edit-mode background once per setSettings: a white frame inset 4 px on every
     * side and a centred "F(x)" label. Returns null if the bitmap cannot be allocated.
     */
    public Bitmap getbackground() {
        Bitmap overlay = null;
        try {
            overlay = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e)
        {
            return null;
        }
        if (overlay == null) return null;


        Canvas canvas2bm = new Canvas(overlay);
        final int gapMin = 4;
        float plaisio_x_left, plaisio_x_right, plaisio_y_top, plaisio_y_bottom;
        plaisio_x_left = gapMin;
        plaisio_x_right = DX - gapMin;
        plaisio_y_top = gapMin;
        plaisio_y_bottom = DY - gapMin;

        RectF plaisio = new RectF(plaisio_x_left, plaisio_y_top, plaisio_x_right, plaisio_y_bottom);
        canvas2bm.drawRect(plaisio, paintFrame);

        canvas2bm.drawText("F(x)", ((int) DX / 2), ((int) DY / 2) - centerY_correction, painttext);

        return overlay;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outside edit mode the widget draws nothing of its own.
        if (ActivityMain.editMode) {
            if (bitmapBackground != null) canvas.drawBitmap(bitmapBackground, 0, 0, null);
            // A server ID below 1 means no output server is assigned, so the error icon is drawn
            // over the background.
            if (io.serverID<1 && bitmap_no_server != null)
            {
                canvas.drawBitmap(bitmap_no_server, 0, 0, null);
            }

            // Selection is tracked as a child index in the parent layout. The selected widget gets
            // a red border, every other one a white border.
            RelativeLayout layout = (RelativeLayout) getParent();
            int viewIndex = layout.indexOfChild(this);
            if (ActivityMain.selectedView == viewIndex) {
                paintFrame.setColor(Color.parseColor("#FF0000"));
            } else paintFrame.setColor(Color.parseColor("#FFFFFF"));

                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth()- 1 , 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }

    long startClickTime=0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In edit mode every touch is consumed here, so the click listener and the default
        // handling run only outside edit mode.
        if (ActivityMain.editMode) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                startClickTime = Calendar.getInstance().getTimeInMillis();
                if (!isPushed) {
                    isPushed = true;
                }
                x0 = event.getX();
                y0 = event.getY();
                ActivityMain.setSelectedView(this);
            } else if (action == MotionEvent.ACTION_UP) {
                // On release, the panel height is recomputed and the new position is stored. A
                // press shorter than 300 ms also opens the settings dialog, even if the widget was
                // dragged.
                ActivityMain.reCalculatePanelHeight(-1);
                ClassDatabase controller = new ClassDatabase(context_);
                controller.updateFunctionPosition(io.ID, getX(), getY());
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                isPushed = false;

                if (clickDuration < MAX_CLICK_DURATION) {
                    Class_IO_settings ioClass=new Class_IO_settings(context_);
                    ioClass.showDialogFunctionSettings(this);
                }

            } else if (action == MotionEvent.ACTION_MOVE) {
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;

                // Dragging starts only after the press has lasted startMoveDelay, so short taps do
                // not move the widget.
                if (clickDuration > CustomView_base.startMoveDelay) {
                    dX = getX() + event.getX() - x0;
                    dY = getY() + event.getY() - y0;
                    // Truncates to the grid, for example with gridSize 10, 57.3 gives 5.73, then
                    // 5, then 50.
                    dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                    dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                    if (dX < 0) dX = 0;
                    // Keeps the right edge inside the parent, snapped to the grid. The top and
                    // left edges are clamped at 0.
                    if (dX + getWidth() > ((View) getParent()).getWidth()) {
                        dX = (((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize);
                    }
                    if (dY < 0) dY = 0;
                    io.x = dX;
                    io.y = dY;
                    animate().x(dX).y(dY).setDuration(0).start();
                }
            }
            // Stops the parent from taking over the gesture, for example to scroll, while a widget
            // is being touched in edit mode.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(event);
    }



    private void sendCommand() {
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, outputValue ,io.unitID_out,io.registerFormatOutput,io.functionID_out));
    }

    /**
     * Returns 0 whenever evaluation throws, so a failing expression sends 0 to the output.
     */
    private double getResult() {
        try {
            return function.evaluate();
        } catch (NumberFormatException e) {

        } catch (IllegalArgumentException e) {

        } catch (RuntimeException e) {

        } catch (Exception e) {

        }
        return 0;
    }
    double xOld,yOld,zOld;
    @Override
    public void lifePulse() {
        boolean change=false;
        if (xOK ){
            double value = ActivityMain.getPinValue(io.input1PinMode, io.input1Pin, io.input1ServerID,io.unitID_1,io.functionID_1);
            x=value;
            if (value!=xOld) {
                if (value != 1.65656e-10){
                    change = true;
                    function.setVariable("x", value);
                }
                xOld=x;
            }
        }
        if (yOK ){
            double value = ActivityMain.getPinValue(io.input2PinMode, io.input2Pin, io.input2ServerID,io.unitID_2,io.functionID_2);
            y=value;
            if (value!=yOld) {
                if (value != 1.65656e-10){
                    change = true;
                    function.setVariable("y", value);
                }
                yOld=y;
            }
        }
        if (zOK ){
            double value = ActivityMain.getPinValue(io.input3PinMode, io.input3Pin, io.input3ServerID,io.unitID_3,io.functionID_3);
            z=value;
            if (value!=zOld) {
                if (value != 1.65656e-10){
                    change= true;
                    function.setVariable("z", value);
                }
                zOld=z;
            }
        }
        if (change ){
            outputValue =getResult();
            sendCommand();
        }
    }

    @Override
    public void onConnect() {
        initInfoCommandList();
    }
    @Override
    public void onDisconnect(int serverID) {
        // A server ID of 0 applies the disconnect to every widget; otherwise only the widget whose
        // output server matches is redrawn.
        if (serverID==0 || serverID==this.io.serverID) {
            invalidate();
        }
    }

    @Override
    public void onDelete() {
        ClassDatabase controller = new ClassDatabase(context_);
        controller.deleteFunction(io.ID);
        RelativeLayout layout = (RelativeLayout) this.getParent();
        layout.removeView(this);
    }

    @Override
    public int getType() {
        return 28000;
    }

    ArrayList<ClassCommandMini> infoCommandList= new ArrayList<>();
    long widgetRefreshTime_x=0;
    long widgetRefreshTime_y=0;
    long widgetRefreshTime_z=0;
    long nextRefreshTime_x=0;
    long nextRefreshTime_y=0;
    long nextRefreshTime_z=0;
    String infoCommand_x="";
    String infoCommand_y="";
    String infoCommand_z="";

    /**
     * Reloads the per-input refresh intervals and resets the next-poll times to 0, so each input
     * is polled again on the next request.
     */
    private void initInfoCommandList(){
        infoCommandList.clear();
        widgetRefreshTime_x=io.refreshTime1;
        widgetRefreshTime_y=io.refreshTime2;
        widgetRefreshTime_z=io.refreshTime3;

        nextRefreshTime_x=0;
        nextRefreshTime_y=0;
        nextRefreshTime_z=0;
        // An input is polled only while its info command is set, so each variable in use gets its
        // letter.
        infoCommand_x = xOK ? "x" : "";
        infoCommand_y = yOK ? "y" : "";
        infoCommand_z = zOK ? "z" : "";

    }


    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int framgnetState, long time) {
        infoCommandList.clear();

        if (xOK && (serverID==io.input1ServerID & io.input1PinMode!=1010 & io.input1PinMode!=1011)) {
            // A refresh time of -1000 disables polling. A refresh time of -2000 polls once and
            // then becomes -1000. Otherwise, for example with time 1000 and an interval of 500,
            // the next request waits until time passes 1500.
            if (widgetRefreshTime_x!=-1000 && time > nextRefreshTime_x) {
                nextRefreshTime_x = time + widgetRefreshTime_x;
                if (widgetRefreshTime_x ==-2000) widgetRefreshTime_x =-1000;

                if (infoCommand_x.length() > 0) {
                    infoCommandList.add(new ClassCommandMini(io.input1ServerID, io.input1PinMode, io.input1Pin, 1, io.unitID_1,  io.input1RegisterFormat,io.functionID_1));
                }
            }
        }

        if (yOK && (serverID==io.input2ServerID & io.input2PinMode!=1011 & io.input2PinMode!=1010) ) {
            if (widgetRefreshTime_y!=-1000 && time > nextRefreshTime_y) {
                nextRefreshTime_y = time + widgetRefreshTime_y;
                if (widgetRefreshTime_y ==-2000) widgetRefreshTime_y =-1000;
                if (infoCommand_y.length() > 0) {
                    if (infoCommand_y.length() > 0) {
                        infoCommandList.add(new ClassCommandMini(io.input2ServerID, io.input2PinMode, io.input2Pin, 1, io.unitID_2,  io.input2RegisterFormat,io.functionID_2));
                    }
                }
            }
        }

        if (zOK && (serverID==io.input3ServerID & io.input3PinMode!=1011 & io.input3PinMode!=1010)) {
            if (widgetRefreshTime_z!=-1000 && time > nextRefreshTime_z) {
                nextRefreshTime_z = time + widgetRefreshTime_z;
                if (widgetRefreshTime_z ==-2000) widgetRefreshTime_z =-1000;

                if (infoCommand_z.length() > 0) {
                    infoCommandList.add(new ClassCommandMini(io.input3ServerID, io.input3PinMode, io.input3Pin, 1, io.unitID_3,  io.input3RegisterFormat,io.functionID_3));
                }
            }
        }


        return infoCommandList;
    }

    @Override
    public boolean clearServer(int serverID, int mode) {
        if (serverID==io.serverID) {
            io.serverID = -1;
            ClassDatabase controller = new ClassDatabase(context_);

            controller.clearFunctionServerID(io.ID);

            if (mode==0) controller.clearFunctionServerID(io.ID);
            else {
                controller.deleteFunction(io.ID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertFunction(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller, int panelID,int activitiViewServerID,int cloneViewServerID ){
        try {
            ClassComponentFunction io_new= (ClassComponentFunction) io.clone();
            io_new.panelID=panelID;
            boolean changeServer=activitiViewServerID!= cloneViewServerID & activitiViewServerID>0 &  cloneViewServerID>0;
            if (changeServer){
                if (io_new.serverID==cloneViewServerID) io_new.serverID=  activitiViewServerID;
                if (io_new.input1ServerID==cloneViewServerID) io_new.input1ServerID=  activitiViewServerID;
                if (io_new.input2ServerID==cloneViewServerID) io_new.input2ServerID=  activitiViewServerID;
                if (io_new.input3ServerID==cloneViewServerID) io_new.input3ServerID=  activitiViewServerID;
            }

            long id = controller.insertFunction(io_new);
            if (id>0) {
                io_new.ID = (int) id;
                CustomView_function v = new CustomView_function(context_, io_new);
                return v;
            }
            return null;
        } catch (CloneNotSupportedException e) {}
        return null;
    }

    @Override
    public void setViewOrder(int viewOrder,ClassDatabase controller_){
        this.io.viewOrder=viewOrder;
        controller_.updateFunction_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder(){
        return io.viewOrder;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        // Opens the same settings dialog as a short tap in edit mode.
        Class_IO_settings ioClass=new Class_IO_settings(context_);
        ioClass.showDialogFunctionSettings(this);
    }

}
