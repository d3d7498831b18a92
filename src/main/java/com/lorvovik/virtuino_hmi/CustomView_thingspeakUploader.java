/*
 * Turns a panel button into a periodic uploader that reads configured pins and sends their values
 * as field commands to one server. setSettings copies the stored component `io` into view state:
 * position, size, disable pin, range filters and the button image. lifePulse is the periodic
 * driver: it re-reads the disable pin, updates transparency and, once the upload interval has
 * passed while enabled, calls sendCommand, which walks `io.fieldsList` and stores each sent value
 * in the item's lastValue. In edit mode touches drag the view on a grid and save its position, and
 * a short tap opens the settings dialog. In run mode a tap opens a read-only list of the fields.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Taps are handled in onTouchEvent, and the registered onClick only returns.
 */
public class CustomView_thingspeakUploader extends CustomView_base implements View.OnClickListener{

    /**
     * Grid-snapped target position in parent coordinates, computed while dragging in edit mode.
     */
    private float dX, dY;
    /**
     * Touch point inside the view at ACTION_DOWN, subtracted on each move so the view does not
     * jump by the finger offset.
     */
    private float x0,y0;
    Paint paintFrame;

   // Widget specific
    boolean isPushed=false;
    long lastDownButtonTime=0;
    int servertype=0;
    /**
     * Filled from the database in setSettings for the server that owns the disable pin.
     */
    int disableServerType=0;
    boolean isDisabled=false;
    boolean isHidden=false;
    /**
     * Starts at -1 so the first value read in lifePulse differs from it and the alpha gets applied
     * once.
     */
    double disabledValueOld=-1;
    double disabledValue=0;
    private Paint paint;
    int DX=0,DY=0;


    int imageState=0; //0=released. 1=pushed
    /**
     * Cached last drawn state; -1 matches no real state, so the next setWidgetBackground call
     * always redraws.
     */
    int imageState_old=-1;
    /**
     * Row index into ClassImages.thingspeakUploaderButtons, where column 1 holds the released
     * image and column 2 the pushed one; it is updated only for non-custom images.
     */
    int imgResourseID=0;

    /**
     * Emptied in setSettings and onConnect through initInfoCommandList.
     */
    ArrayList<ClassCommandMini> infoCommandListDisable=new ArrayList<>();//command list for data from pin
    ClassServer currentServer=null;
    /**
     * Starts at 0, so the first enabled lifePulse sees a huge elapsed time and uploads at once.
     */
    long lastSendTime=0;



    public ClassComponentThingspeakUploader io;

    /**
     * A release within this many ms of ACTION_DOWN counts as a tap in edit mode.
     */
    private final static int MAX_CLICK_DURATION = 300; // maximum ms to detect click instead of move
    long startClickTime=0;


    private Context context_;
    Resources res;
    ClassDatabase controller;


    /**
     * Paints are created before setSettings so that onDraw can use paintFrame once the view is
     * laid out.
     */
    public CustomView_thingspeakUploader(Context context, ClassComponentThingspeakUploader io_) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        io=io_;
        context_=context;
        controller= ActivityMain.controller;
        res=getResources();
        setX(io.x);
        setY(io.y);
        initPaints();


        setSettings();
    }

    @Override
    public void setSettings() {
        setX(io.x);
        setY(io.y);

        // Image size is at least 10 px; for example io.sizeX=4 gives DX=10, and custom images are
        // resized to DX by DY.
        DX=io.sizeX;if (DX<10) DX=10;
        DY=io.sizeY;if (DY<10) DY=10;
        // The layout box may be larger than the image: with DX=10 and minViewDX=40 the view is 40
        // wide, so small widgets stay touchable.
        int viewDX=DX;
        int viewDY=DY;
        if (viewDX<ActivityMain.minViewDX) viewDX=ActivityMain.minViewDX;
        if (viewDY<ActivityMain.minViewDY) viewDY=ActivityMain.minViewDY;

        RelativeLayout.LayoutParams params_body=new RelativeLayout.LayoutParams(viewDX,viewDY);
        setLayoutParams(params_body);

        disableServerType =controller.getServerType(io.disabledServerID);
        currentServer=controller.getOneServer(io.serverID);
        initInfoCommandList();

        // Before any pin has been read, the widget starts disabled only if a disable pin is set
        // and its trigger value is 0.
        if (io.disabledPinMode>=0)
        {
            if (io.disabledPinValue == 0) isDisabled = true;
            else isDisabled = false;
        }else isDisabled=false;

        //initialize some parameters
        for (int i=0;i<io.fieldsList.size();i++)
        {
            ClassComponentThingspeakUploaderItem item=io.fieldsList.get(i);
            // Range filtering is on only when min and max differ; min=max=0 switches it off, so
            // such fields never have values rejected for range.
            if (item.maxValue-item.minValue ==0) item.rangeFilter=false;else item.rangeFilter=true;
        }


        if(io.alwaysHide==1) isHidden=true;else isHidden=false;

        // Custom images keep the previous imgResourseID because they are loaded through the
        // controller by io.imagesID instead.
        if (io.imagesDefaultID!= ClassSelectorButtons.CUSTOM_BUTTON) imgResourseID=ClassImages.getImageSetIndexFromID(io.imagesDefaultID, ClassImages.thingspeakUploaderButtons);
        imageState_old=-1; // force the background to be refreshed
        setWidgetBackground();

    }


    public void initPaints() {

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paint= new Paint();
        paint.setAntiAlias(true);

    }


    /**
     * Chooses the pushed or released image from isPushed and returns early when that state has not
     * changed, so touch handlers can call it on every event cheaply.
     */
    private void setWidgetBackground()
    {

        imageState=0;
        if (isPushed) imageState=1;

        if (imageState==imageState_old) return;


        if (imageState==1) {
            Drawable image=null;
            if (io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON) { //set custom image
                image=controller.getButtonDrawableResized(io.imagesID,DX,DY,1);
            }
            else {  //set default image
                // mutate() gives this view its own drawable state, so the later setAlpha does not
                // change other views that use the same resource.
                image=getResources().getDrawable(ClassImages.thingspeakUploaderButtons[imgResourseID][2]).mutate();
            }
            if (image != null) setBackground(image);
        } else
        {
            Drawable image=null;
            if (io.imagesDefaultID ==ClassSelectorButtons.CUSTOM_BUTTON) { //set custom image
                image=controller.getButtonDrawableResized(io.imagesID,DX,DY,0);
            }
            else {  //set default image
                image=getResources().getDrawable(ClassImages.thingspeakUploaderButtons[imgResourseID][1]).mutate();
            }
            // In the released branch the background is set even when the image is null, which
            // clears any earlier background.
            setBackground(image);

        }

        if (getBackground()!=null)
        {
            // A disabled widget is drawn at alpha 155 of 255; the alpha is reapplied here because
            // a new drawable starts opaque.
            if (isDisabled) getBackground().setAlpha(155); else getBackground().setAlpha(255);
        }

        imageState_old=imageState;
    }

    /**
     * Updates only the transparency, for lifePulse when the disabled state may change while the
     * image stays the same.
     */
    private void setWidgetBackgroundAlpha()
    {
        if (getBackground()!=null)
        {
            if (isDisabled) getBackground().setAlpha(155); else getBackground().setAlpha(255);
        }
    }


    /**
     * draw
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // A hidden widget is skipped only in run mode, so it can still be found and edited in edit
        // mode.
        if(isHidden & !ActivityMain.editMode) return;
        super.onDraw(canvas);

        // A widget with no server assigned (serverID below 1) gets the no-server marker in its
        // top-left corner.
        if (io.serverID<1)   canvas.drawBitmap(ActivityMain.noServerBitmap, 0, 0, paint);

        if (ActivityMain.editMode) {
            // Selection is stored as the child index in the parent RelativeLayout, so this relies
            // on the view being attached to one.
            int index = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0f, 0f, this.getWidth(), 0f, paintFrame);
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
        }
    }


    /**
     * Touch event
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (ActivityMain.editMode) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // This timestamp serves two checks: the delay before dragging starts and the
                    // tap-length test on release.
                    startClickTime = Calendar.getInstance().getTimeInMillis();

                    if (!isPushed) {
                        isPushed = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:

                    long clickDuration2 = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Dragging starts only after startMoveDelay, so a quick tap does not move the
                    // widget.
                    if (clickDuration2 > CustomView_base.startMoveDelay) {
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;


                        // round position to grid
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;

                        if (dX < 0) dX = 0;
                        // Clamps to the parent's right edge using integer division: parent 300 and
                        // width 70 give 230/20*20=220. Vertically only the top is clamped, and the
                        // panel height is recalculated on release.
                        if (dX + getWidth() > ((View) getParent()).getWidth() ) {
                            dX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        }
                        if (dY < 0) dY = 0;

                        //update io object
                        io.x = (int) dX;
                        // Updating io at once keeps the in-memory model in step with the view
                        // during the drag; the database is written only on ACTION_UP.
                        io.y = (int) dY;

                        this.animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Recomputes the panel height on release, since the widget may have been
                    // dragged below the old bottom.
                    ActivityMain.reCalculatePanelHeight(-1);

                    //save position
                    controller.updateThingspeakUploaderViewerPosition(io.ID, getX(), getY());

                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;

                    isPushed = false;
                    // The tap test uses only elapsed time since ACTION_DOWN, so any release under
                    // 300 ms opens the settings dialog.
                    if (clickDuration < MAX_CLICK_DURATION) {
                        //click event has occurred


                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogThingspeakUploader(this);

                    }
                    break;

            }

            // Stops the scrolling parent from taking over the gesture, so dragging moves the
            // widget and not the panel.
            this.getParent().requestDisallowInterceptTouchEvent(true);//prevent panel scroll up
            return true;
        } else {

            // Hidden widgets ignore touches in run mode but still consume them, because true is
            // returned below.
            if (!isHidden) {
                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        isPushed = true;
                        setWidgetBackground();
                        break;

                    case MotionEvent.ACTION_UP:

                        double x = event.getX();
                        double y = event.getY();
                        // Releasing outside the view cancels the tap; the strict comparisons also
                        // reject points exactly on the left or top edge.
                        boolean inView = (x > 0) & (x < getWidth()) & (y > 0) & (y < getHeight());

                        if (inView) { //click event has occurred
                            showInfoDialog();
                        }
                        isPushed = false;
                        // Resetting isPushed before the refresh switches back to the released
                        // image in every ACTION_UP case.
                        setWidgetBackground();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }

            }

            this.getParent().requestDisallowInterceptTouchEvent(true);//prevent panel scroll up
            return true;
        }
    }


    @Override
    public void onClick(View v) {
        if(isHidden) return;
        if (ActivityMain.editMode) return;



    }

  /**
   * Shows the same fields that sendCommand uploads, namely those with pinMode of 0 or more, in a
   * list adapter set to user mode.
   */
  private void showInfoDialog()
    {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_string_list_selector);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        //get dialog objects
        TextView TV_title=(TextView) dialog.findViewById(R.id.TV_title);
        final ListView LV_list=(ListView) dialog.findViewById(R.id.LV_list);
        final TextView TV_info=(TextView) dialog.findViewById(R.id.TV_info);

        TV_title.setText(res.getString(R.string.thingspeal_uploader));
        TV_info.setVisibility(View.VISIBLE);
        // currentServer comes from setSettings; if that lookup found no server, an error string is
        // shown instead of a name.
        if (currentServer!= null) TV_info.setText(currentServer.name);
        else  TV_info.setText(res.getString(R.string.public_server_error));


        ImageView IV_back=dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        ArrayList<ClassComponentThingspeakUploaderItem> list=new ArrayList<>();
        for (int i=0;i<io.fieldsList.size();i++)
        {
            ClassComponentThingspeakUploaderItem item=io.fieldsList.get(i);
            if (item.pinMode>=0) list.add(item);
        }


        ListAdapterThingspeakField statesAdapter = new ListAdapterThingspeakField(context_, controller,list);
        statesAdapter.userMode=true;
        LV_list.setAdapter(statesAdapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        dialog.show();




    }






    @Override
    public void lifePulse() {

        if (io.disabledPinMode>=0)
        {

            disabledValue = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID,-1,0);
            // Disabled while the live disable-pin value equals the configured trigger value.
            if (disabledValue == io.disabledPinValue) isDisabled = true;
            else isDisabled = false;

        }else isDisabled=false;

        // Alpha is refreshed only when the read value changes, which avoids calling setAlpha on
        // every pulse.
        if (disabledValueOld!=disabledValue)
        {
            disabledValueOld=disabledValue;
            setWidgetBackgroundAlpha();
        }
        // While disabled, lastSendTime is left unchanged, so an upload follows on the first
        // enabled pulse if the interval has already passed.
        if (isDisabled) return;
        long timeNow = System.currentTimeMillis();
        // Interval in ms: with upoloadTime=15000, a pulse 15001 ms after the last send triggers
        // the next upload.
        if(timeNow-lastSendTime> io.upoloadTime)
        {
            Log.e("error","=======================upload");
            sendCommand();
        }

    }

    /**
     * For each field it reads the pin, rounds it, applies the change and range filters, maps the
     * server type to a command ID and queues one command per accepted field.
     */
    private void sendCommand()
    {
        ClassServer myServer=ActivityMain.getServerByID(io.serverID);
        if (myServer==null) return;

        // The server's wait flag is forced to true for the whole batch and restored afterwards, so
        // its earlier setting survives.
        boolean wait_temp=myServer.wait;// wait first than send request
        myServer.wait=true;


        for (int i=0;i<io.fieldsList.size();i++)
        {
            ClassComponentThingspeakUploaderItem item=io.fieldsList.get(i);
            if (item.pinMode<0) continue;

            Log.e("error","===================item"+item.description);

            double pinValue = ActivityMain.getPinValue(item.pinMode, item.pin, item.serverID,-1,0);
            // A pin value equal to this exact constant is skipped: it is neither uploaded nor
            // stored as lastValue.
            if (pinValue==1.65656e-10) continue;
            // Rounding happens before the change check, so changes below the shown precision do
            // not count: with decimal=1, 21.34 becomes 21.3 and equals a previous 21.3.
            pinValue= PublicVoids.round(pinValue,item.decimal);
            Log.e("error","===================pinValue"+pinValue);


            boolean isOK=true;
            boolean uploadFirstIfNotChanged=item.uploadIfChanged==1;
            boolean valueNotChanged=item.lastValue==pinValue;
            // The field is skipped only when uploadIfChanged is 1 and the rounded value equals the
            // last value sent.
            if(uploadFirstIfNotChanged & valueNotChanged)  isOK=false;
            else //value changed check also for within range if enable in this component
            {
                // Out-of-range values are dropped and lastValue is not updated: with min 0 and max
                // 100, a reading of 120 is never sent.
                if (item.rangeFilter) //check if value in predefined range
                {
                    if (item.maxValue!=0 | item.minValue!=0)
                        if ( pinValue>item.maxValue || pinValue<item.minValue) isOK=false;
                }
            }


            if (isOK)
            {
                int commandID=-1;
                // The command ID depends only on server type 0, 3, 4 or 9; other types leave -1,
                // so nothing is sent, but lastValue below is still updated.
                switch (myServer.type)
                {
                    case 0:
                        commandID=1001;
                        break;

                    case 9:
                        commandID=300;
                        break;
                    case 4:
                        commandID=100;
                        break;

                    case 3:

                        commandID=1010;
                        break;
                }

                Log.e("error","===================io.serverID="+io.serverID);
                Log.e("error","===================myServer.type="+myServer.type);
                Log.e("error","===================serverPinMode="+commandID);
                Log.e("error","===================item.fieldID="+item.fieldID);

                // Each command carries the widget's server, the command ID, the field ID as target
                // and the rounded value.
                if (commandID!=-1) ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID ,commandID, item.fieldID, pinValue, 0, 0, 0));

                item.lastValue=pinValue;
            }

        }

        myServer.wait=wait_temp;

        // Recorded after the loop even if every field was filtered out. The early return when the
        // server is not found skips this, so the next pulse tries again.
        lastSendTime=System.currentTimeMillis();//save time of upload

    }



    /**
     * clear the list of commands used to refresh the disable pin value
     */
    private void initInfoCommandList()
    {
        infoCommandListDisable.clear();


    }

    @Override
    public void onConnect() {
        initInfoCommandList();
    }

    @Override
    public void onDisconnect(int serverID) {

        if (io.disabledPinMode>=0)
        {
            if (io.disabledPinValue == 0) isDisabled = true;
            else isDisabled = false;
        }else isDisabled=false;

        invalidate();
    }

    @Override
    public void onDelete() {
        controller.deleteThingspeakUploader(io.ID,io.imagesID);

        RelativeLayout parentRelative=(RelativeLayout)(getParent());
        parentRelative.removeView(this);

    }

    @Override
    public int getType() {
        return 33000;
    }


    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int lastCommandSearchID,long lastCommandSearchTime) {
        // This widget adds no polling commands for any server.
        return null;
    }



    @Override
    public boolean clearServer(int serverID, int action) {
        if(serverID==io.disabledServerID){
            io.disabledServerID =-1;

            controller.clearThingspeakUploaderServerID(io.ID);
            if(action==0) {
                controller.clearThingspeakUploaderServerID(io.ID);
                return false; //=disable replace
            }else {
                controller.deleteThingspeakUploader(io.ID, io.imagesID);
                onDelete();//action=delete
                return true; //delete view
            }

        }else return false;

    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db)
    {
        // The new order is written to the given database right away so it persists.
        io.viewOrder =viewOrder;
        db.updateThingspeakUploader_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db,int panelID, int newServerID, int replacedServerID) {

        try {
            ClassComponentThingspeakUploader newIO = (ClassComponentThingspeakUploader) io.clone();
            newIO.panelID = panelID;
            newIO.fieldsList=new ArrayList<>(); //list not cloned so create
            for (int i=0;i<io.fieldsList.size();i++) newIO.fieldsList.add((ClassComponentThingspeakUploaderItem) io.fieldsList.get(i).clone()); // a copy of each field

            // Remapping happens only when both IDs are positive and differ: with replaced 3 and
            // new 5, a disable server 3 and any field on server 3 become 5.
            if (newServerID != replacedServerID & newServerID > 0 & replacedServerID > 0) {
                if (newIO.disabledServerID ==replacedServerID) newIO.disabledServerID =newServerID;

                if (newIO.fieldsList!=null) {
                    for (int i=0;i<newIO.fieldsList.size();i++)
                    {
                        ClassComponentThingspeakUploaderItem item = newIO.fieldsList.get(i);
                        if (item.serverID == replacedServerID) item.serverID = newServerID;
                    }
                }
            }
            // Custom images are loaded into bmpList only so the insert can store them with the
            // copy.
            if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON)
            {
                //get custom images
                newIO.bmpList = controller.getButtonImages(io.imagesID);
            }

            long id = db.insertThingspeakUploader(newIO);
            if (newIO.bmpList != null) {
                for (int i = 0; i < newIO.bmpList.size(); i++) {
                    Bitmap bmp = newIO.bmpList.get(i);
                    // Bitmaps are recycled right after the insert because they were only needed
                    // for storage.
                    if (bmp != null) if (!bmp.isRecycled()) bmp.recycle();  //release memory
                }
                newIO.bmpList = null;
            }
            // The ID is checked after the bitmaps are released, so their memory is also freed when
            // the insert fails.
            if (id <= 0) return null;
            newIO.ID = (int) id;

            CustomView_thingspeakUploader v=new CustomView_thingspeakUploader(context_, newIO);
            return v;

        } catch (CloneNotSupportedException E) {
            return null;
        }
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON)
        {
            io.bmpList = controller.getButtonImages(io.imagesID);
        }
        db.insertThingspeakUploader(io);
        if (io.bmpList != null) {
            for (int i = 0; i < io.bmpList.size(); i++) {
                Bitmap bmp = io.bmpList.get(i);
                if (bmp != null) if (!bmp.isRecycled()) bmp.recycle();
            }
            io.bmpList = null;
        }
    }

    @Override
    public int getServerID() {
        // Reports the disable-pin server, the same ID that clearServer compares against.
        return io.disabledServerID;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {

        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogThingspeakUploader(this);
    }


}
