/*
 * A Modbus multi-register reader shown on a panel: in edit mode it draws a labelled frame and can
 * be dragged on a grid or tapped to open its settings, and outside edit mode it draws nothing of
 * its own. setSettings sizes the view from the component and rebuilds the single read command,
 * which getInfoCommandList hands to the polling caller at most once per refresh interval for the
 * matching server. Position, view order and server changes are written back through the shared
 * ClassDatabase controller. Clones are inserted into another database before a new view is built
 * around them.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_modbusMultiReader extends CustomView_base implements  View.OnClickListener {
    /**
     * Holds position, size, Modbus address, register count, function code and refresh time;
     * dragging and clearServer change it directly.
     */
    public ClassComponentIModbusMultiReader io;

    Paint paintFrame,paintBorder,paint;
    Resources res;
    private Context context_;
    boolean isPushed=false;
    boolean drawFrame=false;
    ClassDatabase controller=null;
    ArrayList<ClassCommandMini> infoCommandList=new ArrayList<ClassCommandMini>();
    /**
     * widgetRefreshTime is copied from io.refreshTime: -1000 stops reads, and -2000 allows one
     * read and then becomes -1000. nextRefreshTime is the time after which the next read is handed
     * out.
     */
    long widgetRefreshTime=0,nextRefreshTime=0;
    long startClickTime=0;
    /**
     * Baselines of the two text lines drawn in edit mode.
     */
    int textY,textY2;

    public  CustomView_modbusMultiReader(Context context,ClassComponentIModbusMultiReader component_IoModbusMultiReader)  {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io=component_IoModbusMultiReader;
        context_=context;
        controller=ActivityMain.controller;
        res = getResources();
        setX((float) io.x);
        setY((float) io.y);

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paintBorder= new Paint();
        paintBorder.setAntiAlias(true);
        paintBorder.setColor(Color.LTGRAY);
        paintBorder.setStrokeWidth(-1);
        paintBorder.setStyle(Paint.Style.STROKE);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.LTGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        setSettings();

    }
    @Override
    public void  setSettings(){
        setX((float) io.x);
        setY((float) io.y);
        // Height is always a quarter of sizeX, so the widget keeps a 4:1 shape; for example sizeX
        // 200 gives DX 200 and DY 50, and both are at least 10.
        DX=io.sizeX;
        if (DX<10) DX=10;
        DY=io.sizeX/4;
        if (DY< 10) DY=10;
        int viewDX=DX,viewDY=DY;
        if (viewDX<ActivityMain.minViewDX) viewDX=ActivityMain.minViewDX;
        if (viewDY< ActivityMain.minViewDY) viewDY=ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body=new RelativeLayout.LayoutParams(viewDX,viewDY);
        this.setLayoutParams(params_body);
        // The frame flag is set when either layout side equals the minimum, including when it was
        // raised to it.
        if (viewDX== ActivityMain.minViewDX || viewDY== ActivityMain.minViewDY) drawFrame=true;
        else drawFrame=false;

        initPaints();
        widgetRefreshTime = io.refreshTime;
        initInfoCommandList();

    }

    public void initPaints(){
        // Text height follows DY; DY 50 gives about 14.3 px.
        paint.setTextSize((float)(DY/3.5));
        textY=(int) (DY/3);
        // ascent is negative, so yCor is half the glyph height offset; subtracting it centres each
        // line vertically on DY/3 and 3DY/4 instead of using those as baselines.
        float yCor=(paint.descent()+paint.ascent())/2f;
        textY=textY-(int)yCor;

        textY2=(int) (DY*3/4);
        textY2=textY2-(int)yCor;

    }
    int DX,DY;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ActivityMain.editMode){
            // The view's child index is compared with the selected index to draw the frame red
            // when this widget is selected.
            int index = ((RelativeLayout) getParent()).indexOfChild(CustomView_modbusMultiReader.this);
            if(ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));
            else  paintFrame.setColor(Color.parseColor("#FFFFFF"));

            canvas.drawLine(0,0,getWidth(),0,paintFrame);
            // The right and bottom lines sit one pixel inside so they stay within the view bounds.
            canvas.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1,paintFrame);
            canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1,paintFrame);
            canvas.drawLine(0,0,0,getHeight(),paintFrame);

            canvas.drawText("Multiple Reader",getWidth()/2, textY,paint);
            canvas.drawText("adr:"+io.pin+ " c:"+io.registersCount+" FC:"+ io.functionID, getWidth()/2,textY2,paint);
        }
    }

    private static final int MAX_CLICK_DURATION = 300;
    private  float x0,y0;
    private float dX,dY;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(ActivityMain.editMode){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) isPushed=true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView( CustomView_modbusMultiReader.this);

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging starts only after startMoveDelay ms from the press, so a short tap
                    // does not move the widget.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay) {
                        // New position is the view position plus the finger's offset from the
                        // press point, then cut down to a grid multiple; with gridSize 10, 57
                        // becomes 50.
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;

                        if (dX < 0) dX = 0;//check bounds
                        // Left, right and top edges are clamped; downward moves are handled by
                        // recalculating the panel height on release.
                        if (dX + getWidth() > ((View) getParent()).getWidth()) dX = (((View) getParent()).getWidth()-getWidth())/ActivityMain.gridSize*ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();//and draw view in position

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the position is saved, and a press under 300 ms counts as a tap
                    // that opens the settings dialog.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateModdbusMultiReaderPosition(io.ID,getX(),getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed=false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings io_settings=new Class_IO_settings(context_);
                        io_settings.showDialogModbusMultiReaderSettings(CustomView_modbusMultiReader.this);
                    }
                    break;
            }
            // Stops the parent from taking over the rest of the gesture, such as scrolling while
            // dragging.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }else return super.onTouchEvent(event);
    }


    @Override
    public void lifePulse() {

    }
    @Override
    public void onConnect(){
        // Resetting widgetRefreshTime re-arms a -2000 one-shot read that had been switched to
        // -1000.
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
    }
    @Override
    public void onDisconnect(int serverID) {
        // Server 0 applies to every server.
        if(serverID==0 || serverID == io.serverID ) {
            invalidate();
        }
    }
    @Override
    public void onDelete() {
        controller.deleteModdbusMultiReader(io.ID);
        RelativeLayout parentRelative= (RelativeLayout) getParent();
        parentRelative.removeView(CustomView_modbusMultiReader.this);
    }
    @Override
    public int getType() {
        // Type code that identifies this widget kind.
        return 60000;
    }
    private void initInfoCommandList() {
        infoCommandList.clear();
        // With pin mode 1010 the list stays empty, so the poller receives an empty list rather
        // than null.
        if (io.pinMode == 1010) return;  //no read command for pin mode 1010
            // The count argument is 1; the actual number of registers travels in
            // multipleRegisters.
            ClassCommandMini command = new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID);
            command.multipleRegisters = io.registersCount;
            infoCommandList.add(command);
    }
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int funstionID, long curentTime) {
        // Null means nothing to read now: another server, reading stopped, or not yet due. With
        // refresh 1000 and a read at 5000, calls up to 6000 get null.
        if (serverID!=io.serverID ) return null;
        if (widgetRefreshTime ==-1000) return null;
        if (curentTime > nextRefreshTime){
            nextRefreshTime=curentTime+ widgetRefreshTime;
            // After the one-shot read the value becomes -1000, so later calls return null until
            // onConnect or setSettings reloads it.
            if (widgetRefreshTime ==-2000) widgetRefreshTime =-1000;
            return infoCommandList;
        }
        return null;

    }
    @Override
    public boolean clearServer( int serverID,int deleteWidget) {
        // The widget is detached from the server in memory and in the database; with deleteWidget
        // 0 it stays and false is returned, otherwise its record and view are removed and true is
        // returned.
        if(serverID == io.serverID){
            io.serverID=-1;
            controller.clearModdbusMultiReaderServerID(io.ID);
            if (deleteWidget==0){
                controller.clearModdbusMultiReaderServerID(io.ID);
                return false;
            }else {
                controller.deleteModdbusMultiReader(io.ID);
                onDelete();
            }
            return true;
        }
        return false;
    }
    @Override
    public void saveToPanel(ClassDatabase controller_) {
        controller_.insertModdbusMultiReader(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller_new, int newPanelId, int cloneServerID, int currentServeID) {
        try {
            ClassComponentIModbusMultiReader newIoModbusMultiReader =(ClassComponentIModbusMultiReader) io.clone();

            newIoModbusMultiReader.panelID=newPanelId;
            // The server is remapped only when both IDs are positive and differ, and only for a
            // clone that pointed to the current server.
            if (cloneServerID!=currentServeID && (cloneServerID>0&&currentServeID>0) ) {
                if (newIoModbusMultiReader.serverID == currentServeID)
                    newIoModbusMultiReader.serverID = cloneServerID;
            }
            // A positive ID means the insert succeeded; otherwise no view is created and null is
            // returned.
            long id = controller_new.insertModdbusMultiReader(newIoModbusMultiReader);//save this widget in database and get its database id
            if (id > 0) {
                newIoModbusMultiReader.ID = (int) id;
                CustomView_modbusMultiReader newViewClass = new  CustomView_modbusMultiReader(context_, newIoModbusMultiReader);
                return newViewClass;
            }
        } catch (CloneNotSupportedException e) {
            return null;
        }
        return null;
    }
    @Override
    public void setViewOrder(int order,ClassDatabase controller) {
        // The order is kept in memory and in the database.
        io.viewOrder=order;
        controller.updateModdbusMultiReader_viewOrder(io.ID,io.viewOrder );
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
        // Opens the same dialog as a short tap in edit mode.
        Class_IO_settings io_settings=new Class_IO_settings(context_);
        io_settings.showDialogModbusMultiReaderSettings(CustomView_modbusMultiReader.this);
    }
}
