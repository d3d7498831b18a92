/*
 * A panel widget that takes a text value from one server pin, reads it as JSON and forwards
 * selected fields as commands. On each lifePulse it fetches the pin's current value and acts only
 * when the value's date is non-zero and differs from the last one handled. It then walks every
 * configured variable's slash-separated path through the JSON and sends each non-empty result to
 * that variable's own server, pin mode and pin. The widget is drawn only in edit mode, where it
 * can be dragged on a grid, and a short tap opens its settings dialog. Position, order, server and
 * cloning are stored through ClassDatabase, and getInfoCommandList hands out a polling command at
 * the configured refresh interval.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomView_jsonConverter extends CustomView_base implements View.OnClickListener 
{
     public ClassComponentJsonConverter io;


     /**
      * Longest press, in milliseconds between down and up, that still counts as a tap and opens
      * the settings dialog.
      */
     private static final int MAX_CLICK_DURATION = 300;

     long startClickTime;

     int textY;
     int viewDX;
     int viewDY;
     private ClassValueUnit displayedValueUnit= new ClassValueUnit(0.0d, (long)0);
     private long valueDateOld=0;
     /**
      * Cache of the last processed value, written by lifePulse and reset by onConnect.
      */
     private double valueOld=0.0000001d;
     private String valueTextOld="";
     boolean clickDown=false;
     private  Context context_;
     static String noTextValue = "....^&*"; // this value means initial value and has not been assigned yet
     ClassDatabase controller;

     Paint paintFrame  ;
     Paint paint;
     private float dX;
     private float dY;
     private float x0;
     private float y0;
     private int DX;
     private int DY;
     Bitmap bitmap_no_server = null;
     boolean drawFrame=false;
     public CustomView_jsonConverter(final Context context, ClassComponentJsonConverter io_)
    {
        super(context);
        super.setClickable(true); // always enabled for on screen events in edit mode
        this.setOnClickListener(this);

        io = io_;
        context_ = context;
        controller = ActivityMain.controller;
        startClickTime=0;
        clickDown=false;
        bitmap_no_server= ActivityMain.noServerBitmap;

        paintFrame = new Paint() ;
         paintFrame.setColor(Color.parseColor("#FFFFFF"));
         paintFrame.setStrokeWidth(PublicVoids.dpToPx( ActivityMain.widgetEditFrameWidth));
         paintFrame.setAntiAlias(true);
         paintFrame.setTextAlign(Paint.Align.CENTER);
         // Copies paintFrame, so the text paint starts with the same white color, stroke width,
         // anti-aliasing and centered alignment.
         paint = new Paint(paintFrame) ;
        setSettings();
        isHidden = true;    // when is hidden has not any visible controls
    }

     @Override
     public void setSettings()
    {

         setX((float) io.x);
         setY((float) io.y);

        // The height is one sixth of the configured width, and both have a floor of 8. For
        // example, sizeX 120 gives DX 120 and DY 20.
        DX = (int) io.sizeX;
        DY= DX/6;
        if(DX<8)DX=8;
        if(DY<8)DY=8;

        // The real view size can be larger than DX×DY because it is raised to the activity's
        // minimum. drawFrame records when either side ended up exactly at that minimum.
        viewDX=DX;
        viewDY=DY;
         if( viewDX< ActivityMain.minViewDX)viewDX= ActivityMain.minViewDX;
         if( viewDY< ActivityMain.minViewDY)viewDY= ActivityMain.minViewDY;

         RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
         this.setLayoutParams(params_body);
         if(viewDX== ActivityMain.minViewDX  ||  viewDY== ActivityMain.minViewDY )drawFrame=true;else drawFrame=false;


         // Text size is half the drawn height. The baseline is moved from the middle by half of
         // (descent+ascent); ascent is negative, so the line moves down and the text is centered
         // vertically. With DY 20, the size is 10 and textY starts at 10.
         int textSize=DY/2;
         paint.setTextSize( textSize);
         textY=DY/2;
         float yCor=(paint.descent()+paint.ascent())/(float)2;
         textY=textY-(int)yCor;




        widgetRefreshTime= io.refreshTime;


         if( ActivityMain.editMode ) setVisibility(VISIBLE); else  setVisibility(GONE);  // if ActivityMain.editMode ==true set the widget visible
         invalidate();

         initInfoCommandList();

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The paint is center-aligned, so x = width/2 centers the label horizontally.
        canvas.drawText("JSON CONVERTER", getWidth()/2,textY,paint);


        // A server ID below 1 means no server is assigned; clearServer sets it to -1.
        if( io.serverID<1  )
        {
            canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);

        }


        // Draw the border
        if( ActivityMain.editMode)
        {
            RelativeLayout  viewParent=  ((RelativeLayout)getParent());
            // Selection is tracked as the child index in the parent layout, so the border turns
            // red only when that index matches.
            int index=  viewParent.indexOfChild(CustomView_jsonConverter.this);
            if( ActivityMain.selectedView == index  ) paintFrame.setColor(Color.parseColor("#FF0000"));
            else    paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0f, 0f, this.getWidth(), 0f, paintFrame);
            canvas.drawLine(this.getWidth() - 1, 0f, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0f, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0f, 0f, 0f, this.getHeight(), paintFrame);
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // If not in edit mode then leave the button work
        if(! ActivityMain.editMode)  return super.onTouchEvent(event) ;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                startClickTime= Calendar.getInstance().getTimeInMillis();

                if(!clickDown)clickDown=true;
                x0=event.getX();
                y0=event.getY();
                ActivityMain.setSelectedView(CustomView_jsonConverter.this);


                break;
            case MotionEvent.ACTION_MOVE:

                // Moves are ignored until startMoveDelay has passed since the press, so a quick
                // tap does not shift the widget.
                if( Calendar.getInstance().getTimeInMillis()-startClickTime <= CustomView_base.startMoveDelay) break;

                // The new position is the current position plus the finger's offset from the down
                // point.
                dX =this.getX() + event.getX() - x0;
                dY = this.getY() + event.getY() - y0;

                // Truncation snaps down to the grid. For example, with gridSize 10, 137.5 becomes
                // 130.
                dX = ((int) (dX/ActivityMain.gridSize))*ActivityMain.gridSize;
                dY = ((int) (dY/ActivityMain.gridSize))*ActivityMain.gridSize;


               // Only the left, right and top edges are clamped; the right edge is also snapped to
               // the grid. The bottom can grow, and reCalculatePanelHeight runs on release.
               if(dX<0)dX=0;
                if( dX+this.getWidth()> ((View) getParent()).getWidth())
                {
                    int x = ((View) getParent()).getWidth()-this.getWidth();
                    dX  =( x/ ActivityMain.gridSize)*ActivityMain.gridSize;

                }

                if(dY<0)dY=0;


                io.x=dX;
                io.y=dY;

                this.animate().x(dX).y(dY).setDuration(0).start();



                break;
            case MotionEvent.ACTION_UP:
                 ActivityMain.reCalculatePanelHeight(-1);
                // The final position is stored on every release, whether the gesture was a tap or
                // a drag.
                controller.updateJsonConverter_position( io.ID,getX(),getY());
                    if( ActivityMain.editMode  )
                    {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown=false;
                        if (clickDuration < MAX_CLICK_DURATION)
                        {
                            Class_IO_settings ioClass = new Class_IO_settings(context_);
                            ioClass.showDialogJsonConverterSettings(this);
                        }
                    }
                break;

        }
        // Keeps the parent container from taking over the gesture, so dragging works inside a
        // scrolling panel. Returning true consumes every event in edit mode.
        getParent().requestDisallowInterceptTouchEvent(true);
     return true;
      }

    private void sendCommand(ClassMqttTopic_extraJsonVariables topic,String textCommand)
    {
        ClassCommandMini cm=new ClassCommandMini(topic.serverID,topic.pinMode,topic.pin,textCommand);
        ActivityMain.sendCommandToServer(cm);

    }


    /**
     * Returns the string found at a slash-separated path, or "" when the path is empty, the text
     * is not valid JSON, or any step is missing or has the wrong type (the JSONException is
     * swallowed).
     */
    private String getJsonValue(String jsonFormat,String jsonPath )
    {
        if(jsonPath.length()==0)return "";

        ArrayList<String> labels=new ArrayList<>();
        String sub_path="";


        // A trailing slash is added so the last segment gets flushed. Empty segments are dropped,
        // so "/a//b" yields the labels [a, b].
        if(!jsonPath.endsWith("/")) jsonPath=jsonPath+"/";

        for(int i=0;i<jsonPath.length();i++)
        {
                char ch=jsonPath.charAt(i);
                boolean finish=(ch=='/');

                finish=( finish & sub_path.length()>0);
                if(finish)
                {
                    labels.add(sub_path);
                    sub_path="";
                }
                else sub_path=sub_path+ch;

        }

        for(int i=0;i<labels.size();i++) Log.e("error", "================labels "+i+" ="+labels.get(i) );

        // find the value
        String jsonValue="";
        if(!PublicVoids.isJSONValid(jsonFormat)) return jsonValue;
         try
        {
             JSONObject jsonObject = new JSONObject(jsonFormat);

            // Every label but the last must name a nested object. The last is read with getString,
            // so "a/b" reads root.a.b.
            for(int i=0;i<labels.size();i++)
            {
                if(i==labels.size()-1) jsonValue=jsonObject.getString(labels.get(i));
                else jsonObject=jsonObject.getJSONObject(labels.get(i));
            }

        }catch(JSONException err){}

        return jsonValue;
    }

    private void  checkJson(String jsonFormat) // Find the values you want from this json
   {

        for(int i=0;i<io.jsonVariables.size();i++)
        {
            ClassMqttTopic_extraJsonVariables topic= io.jsonVariables.get(i);

            if(topic.jsonValuePath.length()>0)
            {
                // An empty result means the path was not found, so nothing is sent for that
                // variable.
                String jsonVal=getJsonValue(jsonFormat,topic.jsonValuePath);
                if(jsonVal.length()>0)
                {
                    ClassCommandMini cm=new ClassCommandMini(topic.serverID,topic.pinMode,topic.pin,jsonVal);
                    ActivityMain.sendCommandToServer(cm);

                }
            }

            if(topic.jsonDatePath.length()>0)
            {
                String dateUTC=getJsonValue(jsonFormat,topic.jsonDatePath);
                ClassServerMqtt.getUTCtoLocalDate(dateUTC);
            }

        }
    }

   @Override
    public  void lifePulse()
    {
        displayedValueUnit=   ActivityMain.getPinValueUnit(io.pinMode,io.pin, io.serverID,io.unitID,io.functionID );

        // valueDateOld is -1 after onConnect, so the first dated value after a connect is always
        // handled, even if it matches the one seen before.
        if(displayedValueUnit.date!=0 && displayedValueUnit.date != valueDateOld)   // process only new values
        {
            checkJson(displayedValueUnit.text);
            valueDateOld =displayedValueUnit.date;
            valueOld=displayedValueUnit.value;
            valueTextOld=displayedValueUnit.text;
        }

    }
     @Override
     public void onDelete()
     {
        controller.deleteJsonConverter(io.ID);
         RelativeLayout myLayout = (RelativeLayout) this.getParent();
         myLayout.removeView(this);
    }

     long widgetRefreshTime=0;
     long nextRefreshTime=0;
     boolean isMemoryInput=false;
     ArrayList<ClassCommandMini> infoCommandList=new ArrayList<>();
     /**
      * Memory pin modes 1010 and 1011 add no polling command, so the list stays empty. Any other
      * mode adds a single read request for the widget's own pin.
      */
     private void initInfoCommandList()
     {
         infoCommandList.clear();

         if(io.pinMode==1010 || io.pinMode==1011  )  isMemoryInput=true;
         else infoCommandList.add(new ClassCommandMini(io.serverID,io.pinMode,io.pin,1,io.unitID, io.registerFormat, io.functionID));


     }


     /**
      * A refresh time of -2000 means "poll once". The first call passes because nextRefreshTime is
      * 0, then the value switches to -1000, which blocks every later call. A positive time, for
      * example 1000 at currentTime 5000, schedules the next poll after 6000.
      */
     @Override
     public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long currentTime)
     {

         if( serverID != io.serverID) return null;
         if(widgetRefreshTime==-1000)return null;
         if(currentTime  > nextRefreshTime )
         {
             nextRefreshTime=currentTime+widgetRefreshTime;
             if(widgetRefreshTime==-2000) widgetRefreshTime=-1000;  // run this only once

             return infoCommandList;
         }
          return null;
     }

   @Override
    public int getType() { return 47000; }

   @Override
    public void onConnect()
    {
        // Resets the value cache and polling schedule, so the next pulse and the next poll both
        // act immediately.
        super.onConnect();

        valueDateOld=-1;
        valueOld=0.0000001d;
        valueTextOld=noTextValue;

        initInfoCommandList();
        widgetRefreshTime= io.refreshTime;
        nextRefreshTime=0;

     }

    @Override
    public void onDisconnect(int serverID)
    {
        super.onDisconnect(serverID);
    }

     /**
      * Only acts when the widget uses the given server. With commandF 0 it just unassigns the
      * server and saves that, returning false. Any other value removes the widget from the
      * database and layout and returns true.
      */
     @Override
     public boolean clearServer(int serverID, int commandF)
     {
         if(serverID == io.serverID)
         {
            io.serverID=-1;
             if(commandF==0)
             {
                 controller.clearJsonConverterServerID(io.ID);
                 return false;
             }
             else
             {
                onDelete();
                return true;
             }

          }
        else return false;
     }


     @Override
     public void setViewOrder(int order,ClassDatabase controller)
     {
         io.viewOrder=order;
         controller.updateJsonConverter_viewOrder(io.ID,io.viewOrder);
     }
     @Override
     public int getViewOrder( )  { return io.viewOrder; }

     @Override
     public void saveToPanel(ClassDatabase db)
     {
         db.insertJsonConverter(io);
     }

     @Override
     public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID, int replacedServerID)
     {
         try
         {
             // The clone gets the new panel and moves to newServerID only when both IDs are
             // positive, different and the clone was on replacedServerID. A view is built only if
             // the database insert returns a positive row ID; otherwise the result is null.
             ClassComponentJsonConverter newIO = (ClassComponentJsonConverter) io.clone();
             newIO.panelID = panelID;
             // move the clone to the new server only when a valid replacement is given
             if (newServerID != replacedServerID && newServerID > 0 && replacedServerID > 0 && newIO.serverID == replacedServerID) newIO.serverID = newServerID;
             long id = db.insertJsonConverter(newIO);
             if (id > 0)
             {
                 newIO.ID = (int) id;
                 CustomView_jsonConverter v = new CustomView_jsonConverter(context_, newIO);
                 return v;
             }
             return null;
         }
         catch (CloneNotSupportedException e)
         {
             return null;
         }
     }

     @Override
     public int getServerID()
     {
         return io.serverID;
     }
     @Override
     public int getDatabaseID()
     {
         return io.ID;
     }
     @Override
     public void showSettingsWindow() {
         Class_IO_settings ioClass=new Class_IO_settings(context_);
         ioClass. showDialogJsonConverterSettings(this);
     }

 }
