/*
 * Draws a logic gate widget on a panel, evaluates its inputs against configured comparisons and
 * sends the gate's output to a server when that output changes. setSettings sizes the view, builds
 * the paints and then renders a static background bitmap; getbackground also fills the geometry
 * fields that onDraw reuses to paint lit input and output nodes. lifePulse drives the runtime
 * loop: it reads each input pin, updates inputTrueFalseState, recomputes the result through
 * getLogicalResult, sends a command on change and applies the disable pin's hidden state.
 * getInfoCommandList throttles the read requests for each input using that input's refresh fields,
 * which initInfoCommandList and onConnect reset. In edit mode, touches drag the view on a grid,
 * save its position and open the settings dialog on a short tap.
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
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_logicalGate extends CustomView_base implements View.OnClickListener {
    
    /**
     * Target position of the view during a drag, snapped to the grid before it is applied and
     * stored in io.
     */
    private float dX, dY;

    Bitmap bitmap_no_server;
    Resources res;
    
    /**
     * DX and DY are the drawing size of the gate bitmap; the layout size may be larger when raised
     * to the activity minimums.
     */
    int DX, DY; //Dimensions of view

    Paint paintFrame,paintBorder, paintTextLeft, paintTextRight, paintGreen;
    boolean isPushed = false;
    boolean drawFrame = false;
    String[] logicalGatesNamesArray;
    Bitmap bitmapBackground;
    RectF inRect;
    RectF outRect ;
    /**
     * ledX, ledW and ledDY_correction are filled by getbackground; onDraw uses ledDY_correction to
     * place the filled input node inside its outline, inset by half the border on top and bottom.
     */
    float ledX;
    float ledW;
    float ledDY_correction;


    private float x0, y0;
    private static final int MAX_CLICK_DURATION = 300;
    private Context context_;
    public ClassComponentLogicalGate io;
    private boolean logicalValue = false;
    /**
     * Last result that was sent, so a command goes out only when the gate output changes.
     */
    private boolean logicalValueOld = false;
    int ledRound = 4;
    int outY = 0;
    int linesCountMax = 10;
    /**
     * Vertical centre of each input line in bitmap pixels, computed in getbackground for up to
     * linesCountMax entries.
     */
    int[] lineY = new int[linesCountMax];
    /**
     * Latest true or false result for each input's comparison, indexed like io.inputStatesList and
     * capped at linesCountMax.
     */
    boolean[] inputTrueFalseState = new boolean[linesCountMax];
    int linesCount = 1;
    /**
     * Starts at 0, so a first disable reading of 0 counts as unchanged and leaves the hidden state
     * set by setSettings.
     */
    double disabledValueOld = 0;


    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<ClassCommandMini>();

    public CustomView_logicalGate(Context context, ClassComponentLogicalGate io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = io_;
        context_ = context;
        res = getResources();
        logicalGatesNamesArray =res.getStringArray(R.array.logical_gates_names_array);
        setX((float) io.x);
        setY((float) io.y);
        bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        setSettings();
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);

        // The line count is clamped to 1..linesCountMax, so the lineY and inputTrueFalseState
        // arrays are never indexed past their size.
        linesCount = io.inputStatesList.size();
        if(linesCount<1){
            linesCount = 1;
        }else if(linesCount> linesCountMax){
            linesCount = linesCountMax;
        }

        // Gate types above 5 are the single-input functions in getLogicalResult, so only one line
        // is drawn for them.
        if(io.type>5 ){ //single input functions
            linesCount = 1;
        }

        DX = io.sizeX;
        if (DX < 10) DX = 10;

        if(linesCount<3)
            DY = (int) (io.sizeX / 1.5);
        else {
            // Height grows with each input after the second; for example sizeX 150 with 4 lines
            // gives 100 + 75*0.25*2 = 137.5, stored as 137.
            DY = (int) ((io.sizeX / 1.5)+(io.sizeX/2) *0.25*(linesCount-2));
        }

        if (DY < 4) DY = 4;


        int viewDX=DX;
        int viewDY=DY;
        // Only the layout size is raised to the minimum; the background bitmap keeps DX by DY and
        // is drawn at the top-left corner.
        if(viewDX<ActivityMain.minViewDX) viewDX=ActivityMain.minViewDX;
        if(viewDY<ActivityMain.minViewDY) viewDY=ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        this.setLayoutParams(params_body);

        // True when either layout dimension equals the activity minimum, whether it was raised to
        // it or already matched it.
        if(viewDX==ActivityMain.minViewDX || viewDY==ActivityMain.minViewDY)
            drawFrame = true;
        else drawFrame = false;
        //Scale required Bitmaps
        bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        if (bitmap_no_server != null) {
            try {
                // The icon is scaled to a quarter of the width; if memory runs out it becomes null
                // and onDraw just skips it.
                bitmap_no_server = Bitmap.createScaledBitmap(bitmap_no_server, DX/4,DX/4, false);

            } catch (OutOfMemoryError e) {
                bitmap_no_server = null;
            }
        }
        //Initiate Paints
        initPaints();
        try {
            bitmapBackground = getbackground();
        } catch (OutOfMemoryError e) {
            bitmapBackground = null;
        }

        initInfoCommandList();


        // A gate set to always hide stays hidden, but edit mode still shows it so it can be
        // selected.
        if (io.alwaysHide == 1) isHidden = true;
        
        if (isHidden & !ActivityMain.editMode) {
            this.setVisibility(INVISIBLE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }


    /**
     * Rebuilt on every setSettings so colour, border and text-size changes take effect; text size
     * is a twelfth of the width.
     */
    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paintBorder = new Paint();
        paintBorder.setAntiAlias(true);
        paintBorder.setColor(io.borderColor);
        paintBorder.setStrokeWidth(io.borderSize);
        paintBorder.setStyle(Paint.Style.STROKE);

        paintTextLeft = new Paint();
        paintTextLeft.setAntiAlias(true);
        paintTextLeft.setTextSize(DX / 12);
        paintTextLeft.setColor(io.textColor);
        paintTextLeft.setStyle(Paint.Style.FILL);
        paintTextLeft.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        paintTextRight = new Paint();
        paintTextRight.setAntiAlias(true);
        paintTextRight.setTextSize(DX / 12);
        paintTextRight.setColor(io.borderColor);
        paintTextRight.setStyle(Paint.Style.FILL);
        paintTextRight.setTextAlign(Paint.Align.RIGHT);
        paintTextRight.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        paintGreen = new Paint();
        paintGreen.setAntiAlias(true);
        paintGreen.setColor(io.trueColor);
        paintGreen.setStyle(Paint.Style.FILL);
        paintGreen.setStrokeWidth(0);

    }

    
    /**
     * Renders the static gate picture once and also sets lineY, inRect, outRect, ledRound and
     * outY, which onDraw relies on for the live node states.
     */
    public Bitmap getbackground() {
        Bitmap bitmap_ = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        Canvas canvasBitmap = new Canvas(bitmap_);

        //Gate graphics
        float plaisio_x_left = (float) (DX * 0.2);
        // The gate body spans from 20% to 80% of the width, leaving the left side for input nodes
        // and the right side for the output.
        float plaisio_x_right = (float) (DX * 0.8);
        float plaisio_y_top = io.borderSize;
        float plaisio_y_bottom = DY- io.borderSize;
        float ledWidth = (float) (DX * 0.07);
        ledX=io.borderSize;
        ledDY_correction = -(ledWidth/2)+(io.borderSize/2);
        ledW=ledWidth;
        ledRound = (int) (DX * 0.01);

        RectF gatePoly = new RectF(plaisio_x_left, plaisio_y_top, plaisio_x_right, plaisio_y_bottom);
        canvasBitmap.drawRect(gatePoly, paintBorder);
        String testString = "0";
        Rect bounds = new Rect();


        // The bounds of "0" are measured so that subtracting exactCenterY from a line's y centres
        // each label vertically on its line.
        paintTextLeft.getTextBounds(testString, 0, testString.length(), bounds);
        if(linesCount<2){
            lineY[0] = DY/2;
        }
        else if(linesCount==2){
            lineY[0] = (int) (DY*0.25);
            lineY[1] = (int) (DY*0.75);
        }
        else{
            // Lines are spread evenly: with DY 137 and 4 lines the spacing is 34, giving y values
            // 17, 51, 85 and 119.
            int keno = DY/linesCount;
            lineY[0]=keno/2;
            for(int i  =1;i<10;i++)
                lineY[i] = lineY[i-1]+keno;
        }

        String[] inputText = new String[linesCount];
        for(int i=0;i<linesCount;i++){
            // Inputs without a friendly name are labelled IN1, IN2 and so on; a line with no
            // matching input entry shows "?".
            if(i< io.inputStatesList.size()) {
                ClassInputPinState inState = io.inputStatesList.get(i);
                if (inState.friendlyName.length() == 0) inputText[i] = "IN" + (i + 1);
                else inputText[i] = inState.friendlyName;
            }
            else
                inputText[i]="?";
        }

        int textKeno = (int) (DX*0.005);
        int visibleLines = linesCount;
        if(visibleLines==0) visibleLines = 1;
        //draw Input lines & nodes
        for(int i=0;i<visibleLines;i++) {
            canvasBitmap.drawLine(ledWidth + (io.borderSize / 2), lineY[i], plaisio_x_left, lineY[i], paintBorder);
            canvasBitmap.drawText(inputText[i], plaisio_x_left+io.borderSize+textKeno, lineY[i]-bounds.exactCenterY(), paintTextLeft);
            // The outline rectangle for each input node is drawn here, and the last one is kept
            // for reuse in onDraw.
            inRect = new RectF(io.borderSize / 2, lineY[i] - ledWidth / 2, (io.borderSize / 2) + ledWidth, lineY[i] + ledWidth / 2);
            canvasBitmap.drawRoundRect(inRect, ledRound, ledRound, paintBorder); //Node

        }
        // Narrows the kept node rectangle horizontally to the fill area; onDraw then sets only its
        // top and bottom for each lit input.
        inRect.left = io.borderSize;
        inRect.right = ledWidth;

        //Draw gate lines
        if(io.type==2 || io.type==3 || io.type==5 || io.type==6)
        {
            int rad = (int) (DX * 0.03);
            canvasBitmap.drawCircle(plaisio_x_right + rad + io.borderSize / 2, DY / 2, rad, paintBorder);
            canvasBitmap.drawLine(plaisio_x_right + rad * 2, DY / 2, (float) (DX - bounds.width() * 1.5), DY / 2, paintBorder);
        }else
            canvasBitmap.drawLine(plaisio_x_right, DY / 2, DX - io.borderSize / 2 - ledWidth, DY / 2, paintBorder);
        // The gate title is looked up by io.type in the string array, so each type value must have
        // an entry there.
        String txtName = logicalGatesNamesArray[io.type] ;
        canvasBitmap.drawText(txtName, plaisio_x_right-io.borderSize-textKeno, (io.borderSize*2)+bounds.height()+textKeno, paintTextRight);


        //draw output node
        paintTextRight.setColor(io.textColor);
        outRect = new RectF(DX - io.borderSize / 2 - ledWidth, DY / 2 - ledWidth / 2, DX - io.borderSize / 2, DY / 2 + ledWidth / 2);
        canvasBitmap.drawRoundRect(outRect, ledRound, ledRound, paintBorder);
        // outRect is replaced by a rectangle inset by the border width, which onDraw fills when
        // the output is true.
        outRect =  new RectF(DX - ledWidth, DY / 2 - ledWidth / 2+ io.borderSize/2, DX - io.borderSize , DY / 2 + ledWidth / 2 - io.borderSize/2);
        txtName = "OUT";
        if(io.outfriendlyName.length()>0)txtName = io.outfriendlyName;
        canvasBitmap.drawText(txtName, plaisio_x_right-io.borderSize-textKeno, (float) (DY / 2 -(bounds.exactCenterY())), paintTextRight);

        outY =  (int) (DY / 2 -(bounds.exactCenterY()));
        return bitmap_;
    }

    //------------------------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background is null when the bitmap could not be allocated, in which case only the
        // node states are drawn.
        if (bitmapBackground != null) {
            canvas.drawBitmap(bitmapBackground, 0, 0, null);

        }

        //Draw 'no server connected' logo
        if (io.serverID<1 && bitmap_no_server != null) {
            canvas.drawBitmap(bitmap_no_server, 0, 0, null);
        }

        //Draw inputs logical led state
        for(int i=0;i<linesCount;i++) {
            if (inputTrueFalseState[i]) {
                // The shared rectangle is moved to each lit line, keeping the horizontal bounds
                // set in getbackground.
                inRect.top =lineY[i]+ ledDY_correction;
                inRect.bottom = lineY[i]-ledDY_correction;
                canvas.drawRoundRect(inRect, ledRound, ledRound, paintGreen);
            }
        }
        if (logicalValue)
            canvas.drawRoundRect(outRect, ledRound, ledRound, paintGreen);
        
        
        if (ActivityMain.editMode)
        {
            // The selected view is tracked by its index in the parent layout, so the frame turns
            // red only for the child at that index.
            int index = ((RelativeLayout) getParent()).indexOfChild(CustomView_logicalGate.this);
            if (ActivityMain.selectedView == index ) {
                paintFrame.setColor(Color.parseColor("#FF0000"));
            } else {
                paintFrame.setColor(Color.parseColor("#FFFFFF"));
            }

            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);

        }
    }

    
    private long startClickTime = 0;

    
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (ActivityMain.editMode) {
            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                    }
                    x0 = motionEvent.getX();
                    y0 = motionEvent.getY();
                    ActivityMain.setSelectedView(CustomView_logicalGate.this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging starts only after startMoveDelay from the press, so a quick tap
                    // does not move the view.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay) {
                        dX = getX() + motionEvent.getX() - x0;
                        dY = getY() + motionEvent.getY() - y0;
                        // Positions snap down to the grid; for example a grid of 10 and a raw x of
                        // 62 gives 60.
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Keeps the right edge inside the parent while staying on the grid; the
                        // vertical position is clamped only at zero.
                        if (dX + getWidth() > ((View) getParent()).getWidth()) dX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        CustomView_logicalGate.this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The position is saved on every release, including taps, before the tap check
                    // decides whether to open the settings dialog.
                    ActivityMain.reCalculatePanelHeight(-1);

                    ClassDatabase controller=new ClassDatabase(context_);
                    controller.updateLogicalGatePosition(io.ID,getX(),getY());

                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogLogicalGateSettings(CustomView_logicalGate.this);

                    }
                    break;
            }
            // Prevents the parent from taking over the gesture, so drags are not turned into panel
            // scrolling.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {


            return super.onTouchEvent(motionEvent);
        }
    }


    /**
     * Sends io.trueValue or io.falseValue to the gate's own server and pin depending on the
     * current result.
     */
    private void sendCommand(){

    if(logicalValue){
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode,io.pin,io.trueValue,io.unitID,io.registerFormatOutput,io.functionID));
    }else{
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode,io.pin,io.falseValue,io.unitID,io.registerFormatOutput,io.functionID));
    }

    }


    /**
     * Compares the pin value with the input's thresholds by compareType; "between" includes both
     * ends, "outside" excludes them, and an unknown type yields false.
     */
    private  boolean getStateValue(ClassInputPinState inState, double val){
        boolean state=false;
        switch (inState.compareType){
            case 0: //=
                if(val==inState.compareValue1){
                    state=true;
                }
            break;
            case 1://!=
                if(val!=inState.compareValue1){
                state=true;
            }
                break;
            case 2://>=
                if(val>=inState.compareValue1){state=true;}
                break;
            case 3: //<=
                if(val<=inState.compareValue1){state=true;}
                break;
            case 4://>
                if(val>inState.compareValue1){state=true;}
                break;
            case 5: //<
                if(val<inState.compareValue1){state=true;}
                break;
            case 6: //between
                if((val>=inState.compareValue1) & (val<=inState.compareValue2)){state=true;}
                break;
            case 7: //outside
                if((val<inState.compareValue1) || (val>inState.compareValue2)){state=true;}
                break;
        }
    return state;
    }

    /**
     * Get the logical value of the Gate based on inputs value
     * @return returned logical value
     */
    private boolean getLogicalResult(){
        // Inputs beyond linesCount are ignored, and multi-input types need at least two lines or
        // they report false.
        if(io.inputStatesList.size()==0) return false;//No input
        if(linesCount<2 & io.type<6) return false; //No enough line inputs in a logical function

        boolean result=false;
        switch(io.type){
            case 0: //and
                result=true;
                for(int i=0;i<linesCount;i++){
                    result=inputTrueFalseState[i] & result;
                }
                break;
            case 1: //or
                result=false;
                for(int i=0;i<linesCount;i++){
                    result=inputTrueFalseState[i] | result;
                }
                break;
            case 2: //nand
                result=true;
                for(int i=0;i<linesCount;i++){
                    result=inputTrueFalseState[i] & result;
                }
                if(result) result=false; else result = true;
                break;
            case 3://nor
                result=false;
                for(int i=0;i<linesCount;i++){
                    result=inputTrueFalseState[i] | result;
                }
                if(result) result=false; else result = true;
                break;
            // Xor is true only when exactly one input is true, and xnor is its opposite, so for
            // three lines xor of true, true, true gives false.
            case 4://xor
                int count=0;
                for(int i=0;i<linesCount;i++){
                    if(inputTrueFalseState[i]) count++;
                }
                if(count==1) result=true; else result = false;
                break;
            case 5://xnor
                count=0;
                for(int i=0;i<linesCount;i++){
                    if(inputTrueFalseState[i]) count++;
                }
                if(count==1)    result=false; else  result = true;
                break;
            // The single-input types read only the first entry, whatever else the input list
            // holds.
            case 6: //single input, inverted
                result= !inputTrueFalseState[0];
                break;
            case 7: //single input
                result= inputTrueFalseState[0];
                break;
        }


        return result;
    }


    



    @Override
    public void lifePulse() {
        boolean doInvalidate = false;
        boolean state = false;
        // Only the first linesCountMax inputs are read, matching the size of inputTrueFalseState.
        for(int i=0;i< io.inputStatesList.size() && i<linesCountMax;i++) {
            ClassInputPinState inState = io.inputStatesList.get(i);
            double  val = ActivityMain.getPinValue(inState.pinMode, inState.pin, inState.serverID, inState.unitID,inState.functionID);  //Get analog value of pin
            // A reading equal to the no-value marker leaves that input's last state unchanged
            // instead of counting as false.
            if (val != 1.65656e-10) { //no value marker
                state= getStateValue(inState,val);
                if (state != inputTrueFalseState[i]) {
                    inputTrueFalseState[i] = state;
                    doInvalidate = true;
                }
            }
        }

        // The result is recomputed on every pulse, but a command is sent only when it differs from
        // the last sent value.
        logicalValue = getLogicalResult();
        if(logicalValue!=logicalValueOld){
            doInvalidate = true;
            logicalValueOld = logicalValue;
            sendCommand();
        }

        //check for disabling state
        double disableValue = ActivityMain.getPinValue(io.disablePinMode, io.disablePin, io.disableServerID, -1, 0);
        // The disable pin is handled only when its value changes; a no-value reading is still
        // stored as the last value, so the next real reading is treated as a change.
        if (disableValue != disabledValueOld) {
            if (disableValue != 1.65656e-10) {
                if (disableValue ==io.hiddenStateValue)
                    isHidden = true;
                else
                    isHidden = false;

                if (isHidden & !ActivityMain.editMode) {
                    setVisibility(INVISIBLE);
                } else {
                    setVisibility(VISIBLE);
                }
            doInvalidate = true;
            }
            disabledValueOld = disableValue;
        }

         // Redraws only when an input, the output or the visibility changed.
         if (doInvalidate) CustomView_logicalGate.this.invalidate();
    }

    @Override
    public void onConnect() {
        // Clearing both values means a true result is sent again on the next pulse after
        // connecting, while a false result is not.
        logicalValue = false;
        logicalValueOld = false;
        // Resets every input's polling so the next getInfoCommandList call requests all inputs at
        // once.
        initInfoCommandList();

    }

    @Override
    public void onDisconnect(int serverID) {
        // A serverID of 0 applies to all servers; otherwise only a matching gate redraws.
        if (serverID == 0 || serverID == io.serverID) {
            CustomView_logicalGate.this.invalidate();
        }
    }

    @Override
    public void onDelete() {

        // The database row is removed before the view is detached from its parent.
        ClassDatabase controller = new ClassDatabase(context_);
        controller.deleteLogicalGate(io.ID);

        RelativeLayout parentRelative = (RelativeLayout) this.getParent();
        parentRelative.removeView(this) ;
    }

    @Override
    public int getType() {
        return 27000;
    }

    private void initInfoCommandList(){
       for (int i=0;i< io.inputStatesList.size();i++) {
             ClassInputPinState inputPinState=io.inputStatesList.get(i);
           // For pin modes 1010 and 1011 the stored infoCommand text is cleared; for every input
           // the next request is made due now and one-shot inputs are re-enabled from refreshTime.
           if(inputPinState.pinMode==1010 || inputPinState.pinMode==1011)  inputPinState.infoCommand="";
            inputPinState.nextRefreshTime=0;
            inputPinState.tempRefreshTime=inputPinState.refreshTime;
        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverInfoID, int connectionState, long currentTime) {
        infoCommandList.clear();

           for (int i=0;i< io.inputStatesList.size();i++) {
               ClassInputPinState inputPinState=io.inputStatesList.get(i);
               // Requests go out only when asked for the gate's own serverID; a tempRefreshTime of
               // -1000 marks an input as stopped.
               if (serverInfoID == io.serverID && inputPinState.tempRefreshTime != -1000) {
                   if (currentTime > inputPinState.nextRefreshTime) {
                       // With currentTime 5000 and a refresh time of 1000 the input is requested
                       // now and again after 6000; -2000 sends one request and then switches to
                       // stopped.
                       inputPinState.nextRefreshTime = currentTime + inputPinState.tempRefreshTime;
                       if (inputPinState.tempRefreshTime == -2000) {
                           inputPinState.tempRefreshTime = -1000;//stop updating
                       }
                       infoCommandList.add(new ClassCommandMini(inputPinState.serverID, inputPinState.pinMode, inputPinState.pin, 1, inputPinState.unitID, inputPinState.registerFormat, inputPinState.functionID));

                   }
               }
           }


        return infoCommandList;
    }

    @Override
    public boolean clearServer(int serverID,int flag) {
        // Only a gate on the cleared server is affected: its server is unset, and flag 0 keeps the
        // widget while any other flag deletes the row and removes the view.
        if(serverID==io.serverID) {
            io.serverID=-1;
            ClassDatabase controller = new ClassDatabase(context_);
            controller.clearLogicalgateServerID(io.ID);
        if(flag==0) {
            controller.clearLogicalgateServerID(io.ID);
            return false;
        }
        else {
            controller.deleteLogicalGate(io.ID);
            onDelete();
        }
            return true;
        }
        return false;
    }

    @Override
    public void saveToPanel(ClassDatabase classDatabase) {

        classDatabase.insertLogicalGate(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase classDatabase, int panelID,int newServerID,int replacedServerID) {

        try {
            ClassComponentLogicalGate newIO = (ClassComponentLogicalGate) io.clone();
            newIO.panelID=panelID;
            // Server IDs are remapped only when both IDs are positive and different, covering the
            // gate, its disable pin and each input.
            if ((newServerID != replacedServerID) & (newServerID>0 && replacedServerID>0))  //clone action
            {
                if (newIO.serverID == replacedServerID) newIO.serverID = newServerID;
                if (newIO.disableServerID == replacedServerID) newIO.disableServerID = newServerID;
                if (newIO.inputStatesList != null) {

                    for (int i = 0; i <  newIO.inputStatesList.size(); i++) {
                        ClassInputPinState command = newIO.inputStatesList.get(i);
                        if (command.serverID == replacedServerID) command.serverID = newServerID;
                    }

                }

            }
            long id = classDatabase.insertLogicalGate(newIO);
            // A new view is built only when the insert returned a positive row ID; otherwise, or
            // if cloning fails, null is returned.
            if(id>0) {
                newIO.ID = (int) id;
                CustomView_logicalGate v=new CustomView_logicalGate(context_, newIO);
                return v;
            }else return  null;


        }catch (CloneNotSupportedException e){
            return null;
        }

    }

    @Override
    public void setViewOrder(int i, ClassDatabase classDatabase) {
        // The order is kept in io and written to the database straight away.
        io.viewOrder=i;
        classDatabase.updateLogicalGate_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {return io.viewOrder;}

    @Override
    public int getServerID() {return   io.serverID;}

    @Override
    public int getDatabaseID() { return io.ID; }

    @Override
    public void showSettingsWindow() {
        // Opens the same settings dialog as a short tap in edit mode.
        Class_IO_settings ioClass = new Class_IO_settings(context_);
        ioClass.showDialogLogicalGateSettings(CustomView_logicalGate.this);
    }
}
