/*
 * Draws a panel widget that shows a list of text items, each drawn only when the latest pin value
 * passes that item's comparison against its thresholds. setSettings copies position, size and one
 * Paint per item from the io component and precomputes each item's anchor point; onDraw tests
 * every item through isTextVisible, and lifePulse reads the pin value and redraws only when it
 * changes. A polling caller gets the read command from getInfoCommandList, paced by the refresh
 * time set in onConnect. In edit mode, touches drag the view on a grid, store its position and
 * open the settings dialog on a short tap, while database calls keep the stored record in step
 * with io.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_textVirtual extends CustomView_base implements View.OnClickListener {

    String contentDescription;
    int sizeOfText = 35;
    int typeOfText = 0;//0-Normal 1-Bold
    int colorOfText = 0;
    String fontOfText = "0";
    String colorOfBackground = "#000000";
    /**
     * Holds at most one read command, rebuilt by initInfoCommandList and handed out as this same
     * list object.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<ClassCommandMini>();
    /**
     * Stays zero until onConnect copies io.refreshTime; nextRefreshTime is the returnTime after
     * which the list is handed out again.
     */
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    private float x0;
    private float y0;
    private float dX;//drop x
    private float dY;//drop y
    private String value = "Jane Doe";
    /**
     * Locals of the same name in setSettings shadow these fields, which the shown code never
     * reads.
     */
    int DX = 30;//dimension x
    int DY = 80;//dimension y
    /**
     * The old value lets lifePulse redraw only when the pin value changes.
     */
    double virtualMemoryValue = 0.0, virtualMemoryValueOld = 0.0;
    int servertype = 0;
    private Context context;
    public ClassComponentTextVirtual io;
    Paint paintText, paintFrame;
    Bitmap bitmap_no_server ;

    /**
     * A touch released sooner than this many milliseconds after going down counts as a tap and
     * opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    boolean clickDown = false;
    long startClickTime=0;

    public CustomView_textVirtual(Context context, ClassComponentTextVirtual io) {
        super(context);

        super.setClickable(true);
        this.setOnClickListener(this);
        this.context = context;
        this.io = io;


        // Without this, onDraw would not be called for this view.
        this.setWillNotDraw(false);

        //paints
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setStyle(Paint.Style.FILL);


        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        try {
            // If decoding runs out of memory the bitmap stays null and onDraw skips the icon.
            bitmap_no_server = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_server_error);
        } catch (OutOfMemoryError ex) {
            bitmap_no_server=null;
        }

        // Runs last because setSettings scales bitmap_no_server and relies on io being set.
        setSettings();
    }

    @Override
    public void setSettings() {

        setX((float) io.x);
        setY((float) io.y);

        ClassDatabase db = new ClassDatabase(context);
        servertype = db.getServerType(io.serverID);


        // The first item's text becomes value; an empty item list gives an empty string.
        if (io.textListItems.size()>0){
            value=io.textListItems.get(0).text;
        }else {
            value="";
        }


        setX((float) io.x);
        setY((float) io.y);

        int DX=io.width;
        int DY=io.height;
        if (DX<10) DX=10;
        if (DX<4) DX=4;
        if (DY<4) DY=4;
        // The layout size is raised to the ActivityMain minimums, while item anchors below use DX
        // and DY, which are clamped separately from io.width and io.height.
        int viewDX = io.width;
        int viewDY = io.height;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(
                viewDX,
                viewDY);
        setLayoutParams(params_body);
        try {
            if (bitmap_no_server != null) {
                // The icon is scaled to a third of the view height. For example, viewDY 90 gives
                // 30x30. Each call scales a freshly decoded copy of the resource.
                bitmap_no_server = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_server_error), viewDY /3, viewDY /3, false);
            }
        } catch (OutOfMemoryError ex) {
            bitmap_no_server = null;
        }

        // Rebuilt here because the settings dialog may have changed the pin, server or mode.
        initInfoCommandList();

        for (int i=0;i<io.textListItems.size();i++){
            ClassComponentTextVirtualItem textVirtualItem=io.textListItems.get(i);
            // Each item keeps its own Paint, so onDraw allocates nothing per frame.
            Paint paint=new Paint();
            int size=textVirtualItem.fontSize;
                paint.setTextSize(size );
                paint.setColor(textVirtualItem.color );
            paint.setTypeface(ClassSelectorFont.getFontByID(context,textVirtualItem.fontID,textVirtualItem.fontType));
            Rect bounds = new Rect();
            paint.getTextBounds(textVirtualItem.text, 0, textVirtualItem.text.length(), bounds);


            // unknown align values keep the previous x position and the default text align
            switch (textVirtualItem.align){
                case 1 :
                    textVirtualItem.xpos=0;
                    paint.setTextAlign(Paint.Align.LEFT);
                    break;
                case 2:
                    textVirtualItem.xpos=DX;
                    paint.setTextAlign(Paint.Align.RIGHT);
                    break;
                case 0:
                    textVirtualItem.xpos=DX/2;
                        paint.setTextAlign(Paint.Align.CENTER);
                    break;
            }
            // The baseline sits a quarter of the text height below the middle, e.g. DY 80 and text
            // height 20 give 40 + 5 = 45.
            textVirtualItem.yPos  = (int) ((DY / 2) +bounds.height() * 0.25);
            textVirtualItem.paint=paint;
        }

    }

    @Override
    public void onConnect() {
        super.onConnect();
        initInfoCommandList();
        // The refresh time is copied only here, so before a connect getInfoCommandList paces with
        // zero.
        widgetRefreshTime = io.refreshTime;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            // This first frame pass uses whatever colour paintFrame kept from the previous draw;
            // the pass below redraws it in the selection colour.
            if (ActivityMain.editMode) {
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
            }



            // Items are drawn in list order, so later visible items paint over earlier ones.
            for (int i=0;i<io.textListItems.size();i++){
                ClassComponentTextVirtualItem textVirtualItem=io.textListItems.get(i);
                 if (isTextVisible(virtualMemoryValue,textVirtualItem.value1,textVirtualItem.value2,textVirtualItem.compareState)){
                     canvas.drawText(textVirtualItem.text, textVirtualItem.xpos, textVirtualItem.yPos, textVirtualItem.paint);
                 }
            }




            if (ActivityMain.editMode) {
                String col2="#FF0000";//selected frame

                // Selection is matched by this view's child index in its parent, which must be a
                // RelativeLayout.
                int index = ((RelativeLayout) getParent()).indexOfChild(this);
                if (ActivityMain.selectedView==index){
                    paintFrame.setColor(Color.parseColor(col2));
                }else {
                    paintFrame.setColor(Color.parseColor("#FFFFFF"));
                }
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
            }

            //draw bitmap image
            if (io.serverID < 1&&bitmap_no_server != null) canvas.drawBitmap(bitmap_no_server,0,0, paintFrame);
        } catch (Exception ex) {}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Outside edit mode false is returned, so touches fall through to normal click handling.
        if (ActivityMain.editMode) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // This timestamp serves both the tap length check on release and the move
                    // delay.
                    startClickTime=Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();

                    ActivityMain.setSelectedView(this);
                    break;


                case MotionEvent.ACTION_UP:
                    clickDown = false;
                    // On release the panel height is recomputed and the current position stored,
                    // so the drag survives a reload.
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase db = new ClassDatabase(context);
                    db.updateTextVirtualPosition(io.ID, super.getX(), super.getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis()-startClickTime;

                    if (clickDuration < MAX_CLICK_DURATION) {//click action
                        Class_IO_settings io_class = new Class_IO_settings(context);
                        io_class.showDialog_TextVirtual_setting(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (ActivityMain.editMode) {
                        // Moves are ignored until startMoveDelay has passed since the touch went
                        // down, so a quick tap does not shift the view.
                        if (Calendar.getInstance().getTimeInMillis()-startClickTime>CustomView_base.startMoveDelay) {
                            // The snap step is a quarter of the grid, at least 1: gridSize 20
                            // gives step 5, so a raw dX of 23.7 becomes 20.
                            int bigSmall=ActivityMain.gridSize/4;
                            if (bigSmall<1) bigSmall=1;

                            //snap position to grid
                            dX = getX() + event.getX() - x0;
                            dY = getY() + event.getY() - y0;
                            dX = (int) (dX / bigSmall)*bigSmall;
                            dY = (int) (dY / bigSmall)*bigSmall;

                            if (dX < 0) dX = 0;
                            // Only the left, top and right edges are clamped; the right limit is
                            // rounded down to the step.
                            if (dX + getWidth() > ((View) getParent()).getWidth())
                                dX = ((int) ((((View) getParent()).getWidth() - getWidth()) / bigSmall))*bigSmall;
                            if (dY < 0) dY = 0;
                            io.x = dX;
                            io.y = dY;
                            animate().x(dX).y(dY).setDuration(0).start();
                        }
                    }
                    break;

                default:
                    break;
            }

            // Keeps the parent from taking over the gesture while the view is being dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else return false;
    }


    /**
     * Unknown compareState values hide the item; value2 is read only by states 6 and 7, e.g.
     * value1 2 and value2 5 under state 6 show the text for 2 through 5.
     */
    private boolean isTextVisible(double virtualMemoryValue1,double value1, double value2,int compareState) {
        switch (compareState) {
            case 0:  return (virtualMemoryValue1==value1);//equal
            case 1:  return (virtualMemoryValue1!=value1);//not equal
            case 2:  return (virtualMemoryValue1>=value1);//greater or equal
            case 3:  return (virtualMemoryValue1<=value1);//smaller or equal
            case 4:  return (virtualMemoryValue1>value1);//greater
            case 5:  return (virtualMemoryValue1<value1);//smaller
            case 6:  return ((virtualMemoryValue1>=value1)&(virtualMemoryValue1<=value2));//between or equal
            case 7:  return ((virtualMemoryValue1<value1)|(virtualMemoryValue1>value2));//Not between
            default: return false;
        }
    }

    @Override
    public void lifePulse() {

        // The value is read for the configured pin mode, pin, server, unit and function.
        double pinVal = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID,io.functionID);

        virtualMemoryValue = pinVal;
        if (virtualMemoryValue != virtualMemoryValueOld) {
            if (virtualMemoryValue != 1.65656e-10) {//didnt received value yet
                invalidate();
            }
            // The remembered value is updated even when the redraw was skipped, so that value
            // causes no later redraw either.
            virtualMemoryValueOld = virtualMemoryValue;
        }
    }

    private void initInfoCommandList() {
        infoCommandList.clear();
        // Pin modes 1010 and 1011 leave the list empty, so the poller receives an empty list for
        // them.
        if (io.pinMode != 1010 && io.pinMode != 1011) {
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat,io.functionID));
        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int id, int errorCounter, long returnTime) {
        if (id != io.serverID)
            return null;//not correct server
        if (widgetRefreshTime == -1000)
            return null;//static widget


        // With refresh 1000, returnTime 5000 beats nextRefreshTime 0, so the list is returned and
        // the next time becomes 6000; a call at 5500 gets null. A refresh of -2000 returns the
        // list once and then switches to -1000, which returns null from then on.
        if (returnTime > nextRefreshTime) {
            nextRefreshTime = returnTime + widgetRefreshTime;
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
            return infoCommandList;
        } else return null;
    }

    @Override
    public boolean clearServer(int serverid, int action) {
        boolean deleteView = false;
        if (serverid == io.serverID) {
            io.serverID = -1;

            ClassDatabase db = new ClassDatabase(context);
            db.clearTextVirtualServerID(io.ID);
            if (action == 0) {
                db.clearTextVirtualServerID(io.ID);
            } else {
                db.deleteTextVirtual(io.ID);
                this.onDelete();
                deleteView=true;
            }
        }
        return deleteView;
    }

    @Override
    public void onDelete() {
        // The record is deleted before the view leaves its parent, which must be a RelativeLayout.
        ClassDatabase db = new ClassDatabase(context);
        db.deleteTextVirtual(io.ID);

        super.onDestroy();
        RelativeLayout  parentRelative = (RelativeLayout) this.getParent();
        parentRelative.removeView(this);
    }


    @Override
    public int getType() {
        return 14000;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertTextVirtual(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelIDNew,int newServerID,int serverIDtoReplace) {

        try {
            ClassComponentTextVirtual new_IO = (ClassComponentTextVirtual) io.clone();
            new_IO.panelID=panelIDNew;
            // The server ID is swapped only when both IDs are positive, differ, and the clone uses
            // the one being replaced.
            if(((newServerID==serverIDtoReplace)? false:true)&(newServerID>0)&(serverIDtoReplace>0)) {//change serverID in components
                if (new_IO.serverID==serverIDtoReplace)   new_IO.serverID=newServerID;
             }

            // A new view is built only when the insert returns a positive row ID, which becomes
            // the clone's ID.
            long newWidgetdID=db.insertTextVirtual(new_IO);
            if (newWidgetdID>0){
                new_IO.ID= (int) newWidgetdID;
                CustomView_textVirtual newview=new CustomView_textVirtual(context,new_IO);
                return newview;
            }else return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        // The new order is written to the database at once, not deferred to saveToPanel.
        io.viewOrder = viewOrder;
        db.updateTextVirtual_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        Class_IO_settings  io_class = new Class_IO_settings(context);
        io_class.showDialog_TextVirtual_setting(this);
    }
}
