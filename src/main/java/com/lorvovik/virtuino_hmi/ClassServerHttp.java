/*
 * Polls configured HTTP requests and copies their responses into a 256-slot V memory array,
 * alongside an M memory array loaded from the database. connect must run first: it builds both
 * memories, loads the auto-send request list, picks the address mode and fetches the recorder
 * widgets. The 200 ms timer started by startTimer calls serverTick. Each tick writes the seconds
 * since the last good response, sends at most one buffered upload, and sends every auto request
 * whose interval has passed. sendAnyRequest fills the [$IP] and [$PORT] placeholders, sends
 * asynchronously, and on the main thread parses the reply into V variables through setValue_V,
 * which also writes to the database and the recorders. Four errors on placeholder URLs, with no
 * success between them, switch between the primary and alternative address.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ClassServerHttp extends ClassServer {


    /**
     * Kept from connect and passed to every HTTP send.
     */
    Context context;
    ArrayList<RequestProperties> requestList_auto = new ArrayList<>();
    /**
     * Millisecond timestamp; connect sets it to now so the elapsed-seconds pin starts at 0, and
     * every non-error response refreshes it.
     */
    long lastSuccesfullCommunicationTime=0;
    ClassDatabase database = null;
    /**
     * Counts error responses for URLs that used a placeholder; a successful placeholder response
     * resets it, and reaching 4 triggers changeCurrentIP.
     */
    int faultRequestsCounter=0;
    String terminalFilename = "";
    /**
     * Set by sendAnyRequest when the URL contained [$IP] or [$PORT], then read inside the response
     * callback to decide whether the result counts toward address failover.
     */
    boolean hasUrlFromServer=false;
    /**
     * Size of the V array; setValue_V silently drops pins outside 0..255.
     */
    public static final int VIRTUAL_MEMORY_SIZE = 256;
    private Timer timer;
    private TimerTask timerTask;

    //alternative ip
    String defaultIP;
    int defaultPort;
    /**
     * changeCurrentIP toggles between 1 and 2; mode 0 disables switching entirely.
     */
    int ipMode = 0;//0:Not used   1:Use defaultIP   2:Use alternative IP

    public ClassServerHttp() {
    }

    /**
     * Must run before the timer ticks, since serverTick, sendCommand and the getters all read the
     * arrays, lists and database set here.
     */
    public void connect(Context context_, ClassDatabase database_) {

        context=context_;
        database=database_;
        lastSuccesfullCommunicationTime = System.currentTimeMillis();
        serverIconsSetID=1;
        //***************create memory variables
        virtualMemory_stateUnit = new ClassValueUnit[VIRTUAL_MEMORY_SIZE];
        // Every slot is pre-filled with ClassValueUnit(0, 0), so the V getters never see a null
        // element.
        for (int i = 0; i < virtualMemory_stateUnit.length; i++)    virtualMemory_stateUnit[i] = new ClassValueUnit(0, 0);

        // The length of this database-supplied array is the upper bound that setValue_M checks.
        internalMemoryUnit = database.getAllVariables_starting_M(ID);
        requestList_auto =database.getAllRequestsAuto(ID);

        //********* alternative IP
        if(httpServerSettings.alternativeIP.length()==0){
            // An empty alternative address means mode 0, so failures never switch address;
            // otherwise start in mode 1 on the primary address.
            ipMode = 0;
        }else ipMode = 1;
        // These two fields, not the settings, are what sendAnyRequest substitutes into URLs, so
        // changeCurrentIP can swap them.
        defaultIP = httpServerSettings.IP;
        defaultPort =httpServerSettings.port;


        //******************
        Log.e("httpserver", "=====================connect ipMode="+ipMode);
        // storeValue scans this list on every persisted write.
        recorders = ActivityMain.getServerRecorders(ID);
    }

    /**
     * Repeats the address setup from connect, so a switch to the alternative address is undone and
     * mode goes back to 0 or 1.
     */
    @Override
    public void settingsChanged() {

        //********* alternative IP
        if(httpServerSettings.alternativeIP.length()==0){
            ipMode = 0;
        }else ipMode = 1;
        defaultIP = httpServerSettings.IP;
        defaultPort =httpServerSettings.port;
    }

    @Override
    public void serverTick() {
        // While wait is set the whole tick is skipped, including the elapsed-time pin.
        if (wait) return;

        //***************************** Check for successfull communication
        if (httpServerSettings.lastSuccesfullConnectionPin >= 0) {
            long TimeNow = System.currentTimeMillis();
            // Integer division to whole seconds, e.g. 4,500 ms since the last success writes 4.
            long timeLastCommunication = (TimeNow - lastSuccesfullCommunicationTime)/1000;
            set_M_value(httpServerSettings.lastSuccesfullConnectionPin, timeLastCommunication,0);
        }

        // Uploads go out before the interval refreshes in the same tick.
        checkForUpload();
        checkForRefresh();

    }

    // handles one buffered upload command per tick
    private void checkForUpload() {
        // Index is fixed at 0, so each tick handles only the head of the buffer in FIFO order; the
        // head is removed even when it fails the check and nothing is sent.
        int i = 0;
        if(i<commandsBufferList.size()){
            ClassCommandMini command = commandsBufferList.get(i);
            boolean checkPin = (command.commandType==0)&&(command.memoryIndex>=0);
            if(checkPin){
                Log.d("error", "============== checkForUpload   variable.requestID_upload=" + command.requestID_upload);
                sendAnyRequest(command.requestID_upload,  false);
            }
            commandsBufferList.remove(i);
        }
    }
    /**
     * Linear scan; used to keep at most one buffered command per upload request ID.
     */
    private boolean isUploadIdExistInBuffer(int upID){//upID= upload id
        for(int i=0;i<commandsBufferList.size();i++){
            if(commandsBufferList.get(i).requestID_upload==upID)return true;
        }
        return false;
    }
    /**
     * Only type-0 commands with a non-negative memoryIndex are queued; memoryIndex is used as the
     * variable pin to look up its upload request ID. Nothing is queued when the ID is 0 or less or
     * already buffered, so several writes to the same variable before the next tick cause a single
     * upload.
     */
    private void addNewUploadCommandToBuffer(ClassCommandMini command){
        boolean checkPin = (command.commandType==0)&&(command.memoryIndex>=0);
        if(checkPin){
            int requestID = command.memoryIndex;
            int upID = database.getOneVariableUploadID(ID,requestID);
            if(upID>0){//if upid exists
                if(!isUploadIdExistInBuffer(upID)){
                    command.requestID_upload=upID;//save upid to the buffer command
                    commandsBufferList.add(command);
                }
            }
        }
    }

    private void checkForRefresh() {
        long TimeNow = System.currentTimeMillis();
        for (int i = 0; i < requestList_auto.size(); i++) {
            RequestProperties receiveTopic = requestList_auto.get(i);
            // Strict comparison: with intervalMillis 1,000 and lastSendTime 5,000 the request goes
            // out once now reaches 5,001. lastSendTime is set before sending, so the next interval
            // counts from the send, not from the reply.
            if (TimeNow > receiveTopic.lastSendTime + receiveTopic.intervalMillis) {
                receiveTopic.lastSendTime = TimeNow;
                sendAnyRequest(receiveTopic.ID,  false);
            }
        }
    }

    @Override
    public void sendCommand(ClassCommandMini command, boolean writeToMemoryOnly) {
        Log.e("httpserver","======Http server sendCommand  writeToMemoryOnly="+writeToMemoryOnly);
        if(command==null) return;
        String commandValue = command.commandText;
        // The text form is used unless commandValue differs from this constant, in which case the
        // number is formatted and replaces the text.
        if(command.commandValue!=1.65656e-10){
           commandValue = ActivityMain.doubleToString(command.commandValue);
        }
        if(commandValue==null) return;

            // memoryID 1010 goes to the M array and 1001 to the V array; any other ID is ignored.
            if (command.memoryID == 1010) {
                setValue_M(command.memoryIndex, commandValue,  command.date,  writeToMemoryOnly);
            } else if (command.memoryID == 1001) {
                Log.e("httpserver","======Http server setValue_V");
                setValue_V(command.memoryIndex, commandValue,  command.date,  writeToMemoryOnly);
                // Only V writes that are not memory-only queue an upload; writes made while
                // parsing a response go straight to setValue_V and never reach this buffer.
                if(writeToMemoryOnly==false) addNewUploadCommandToBuffer(command);
                Log.e("httpserver","======Http server commandsBufferList.size"+commandsBufferList.size());
            }

    }

    /**
     * A date of 0 stamps the current time and overwrites the database value unconditionally; a
     * given date is kept and stored only through updateVariableValueIfNewer. With
     * writeToMemoryOnly true, only the array changes.
     */
    private void setValue_V(int pin, String value, long date, boolean writeToMemoryOnly) {
        Log.d("error", "========= setValue_V===" + " pin=" + pin + "   value=" + value);
        if(pin<0) {return;}
        if(pin>=virtualMemory_stateUnit.length) {return;}
        virtualMemory_stateUnit[pin].text = value;
        if (date == 0) {
            virtualMemory_stateUnit[pin].date = System.currentTimeMillis();
            if (writeToMemoryOnly==false)    database.updateVariableLastValue(ID, pin, 1001, new Ver6_Variable.ClassValue(virtualMemory_stateUnit[pin].text, virtualMemory_stateUnit[pin].date));
        } else {
            virtualMemory_stateUnit[pin].date = date;
            if (writeToMemoryOnly==false)    database.updateVariableValueIfNewer(ID, pin, 1001, new Ver6_Variable.ClassValue(virtualMemory_stateUnit[pin].text, virtualMemory_stateUnit[pin].date));
        }

        if (writeToMemoryOnly==false) {
            storeValue(1001, pin, virtualMemory_stateUnit[pin].text, virtualMemory_stateUnit[pin].date);
        }
    }

    /**
     * Same steps as setValue_V, but bounded by the M array's length and stored under variable ID
     * 1010.
     */
    private void setValue_M(int pin, String value, long date, boolean writeToMemoryOnly) {
        Log.d("error", "========= setValue_M===" + " pin=" + pin + "   value=" + value);
        if(pin<0) {return;}
        if(pin>=internalMemoryUnit.length) {return;}
        internalMemoryUnit[pin].text = value;
        if (date == 0) {
            internalMemoryUnit[pin].date = System.currentTimeMillis();
            if (writeToMemoryOnly==false)    database.updateVariableLastValue(ID, pin, 1010, new Ver6_Variable.ClassValue(internalMemoryUnit[pin].text, internalMemoryUnit[pin].date));
        } else {
            internalMemoryUnit[pin].date = date;
            if (writeToMemoryOnly==false)    database.updateVariableValueIfNewer(ID, pin, 1010, new Ver6_Variable.ClassValue(internalMemoryUnit[pin].text, internalMemoryUnit[pin].date));
        }


        if (writeToMemoryOnly==false)  storeValue(1010, pin, internalMemoryUnit[pin].text, internalMemoryUnit[pin].date);
    }


    /**
     * Feeds every recorder whose pinMode equals the variable ID (1001 or 1010) and whose pin
     * matches; null entries are skipped, and several matching recorders each store the value.
     */
    private  void  storeValue(int variableID,int pin,String value,long date){
        Log.d("error", "%%%%%%%%%%%%%%%%%%%%%% store value");

        for (int i = 0; i < recorders.size(); i++) {
            CustomView_valueRecorder recorder = recorders.get(i);
            if(recorder==null)continue;
            Log.e("error", "%%%%%%%%%%%%%%%%% recorder ID=" + recorder.io.ID + "  pinmode=" + recorder.io.pinMode + "  pin=" + recorder.io.pin);
            if((recorder.io.pinMode==variableID)&&(recorder.io.pin==pin)){
                Log.e("error", "%%%%%%%%%%%%%%%%%% store value=" + value);
                recorder.io.storeValue(ActivityMain.appContext,value,date);
            }
        }
    }

    @Override
    public double get_V_value(int pin) {
        // Indexes the array directly; unlike get_V_valueUnit, there is no try/catch here.
        return PublicVoids.getDoubleFromString(virtualMemory_stateUnit[pin].text, 1.65656e-10);
    }

    @Override
    public double get_M_value(int pin) {
        return PublicVoids.getDoubleFromString(internalMemoryUnit[pin].text, 1.65656e-10);
    }

    @Override
    public ClassValueUnit get_M_valueUnit(int pin) {
        try {
            // Refreshes the numeric field from the text, then returns the array element itself,
            // not a copy; any exception, such as a bad pin, yields a fresh ClassValueUnit(0, 0).
            internalMemoryUnit[pin].value = PublicVoids.getDoubleFromString(internalMemoryUnit[pin].text, 1.65656e-10);
        return internalMemoryUnit[pin];
        }catch (Exception e){
            return new ClassValueUnit(0,0);
        }
    }

    @Override
    public ClassValueUnit get_V_valueUnit(int pin) {
        try {
            virtualMemory_stateUnit[pin].value = PublicVoids.getDoubleFromString(virtualMemory_stateUnit[pin].text, 1.65656e-10);
        return virtualMemory_stateUnit[pin];
        }catch (Exception e){
            return new ClassValueUnit(0,0);
        }
    }


    /**
     * Loads the request by ID, takes the V variables from the database and the M variables from
     * the controller, and has Tools build the request that is actually sent; the reply is later
     * parsed only into V variables linked to requestID_download.
     */
    private void sendAnyRequest(int requestID_download, boolean sendAgainOnError) {
        RequestProperties requestProperties =  database.getOneRequest(requestID_download);
        final ArrayList<Ver6_Variable> vVariables =  database.getAllVariables(ID,1001,0);
        final ArrayList<Ver6_Variable> mVariables =   ActivityMain.controller.getAllVariables(ID,1010,0);
        final RequestProperties rplRequestProperties = Tools.getReplasementRequestForSend(requestProperties,vVariables,mVariables);
        hasUrlFromServer = false;

        String newURL=rplRequestProperties.url;
        Log.e("httpserver","=====getReplacementUrl url="+newURL);
        //-----address
        if(newURL.contains("[$IP]")){
                newURL = newURL.replace("[$IP]",defaultIP);
            hasUrlFromServer =  true;
        }
        Log.e("httpserver","=====getReplacementUrl newURL="+newURL);
        //port
        if(newURL.contains("[$PORT]"))  {
            if(defaultPort!=0){
                newURL = newURL.replace("[$PORT]",""+defaultPort);
            }else{
                newURL = newURL.replace(":[$PORT]","");
            }
            hasUrlFromServer =  true;
        }
        Log.e("httpserver","=====getReplacementUrl newURL="+newURL);
        //-------------------------------

        if(rplRequestProperties.url.length()>0){
        Log.e("httpserver","sendHttpRequest="+requestProperties.url);
        // Icon 2 is set before sending; the callback sets 6 on success or 1 on error.
        setStatusIcon(2);
        v6_HttpRequest.sendHttpRequest(context, newURL, rplRequestProperties.requestMethod,rplRequestProperties.httpHeaderList,rplRequestProperties.httpBody,rplRequestProperties.basicAuthHeader, new v6_HttpRequest.HttpCallbackInterface() {
            @Override
            public void onFinishResponse(final String text) {
                Log.e("httpserver", "onFinishResponse="+text);
                // The HTTP callback may arrive on another thread; posting to the main looper makes
                // the memory, database, recorder and icon updates run on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {@Override public void run() { // make the code run on main thread
            // Any reply text starting with "Error" counts as a failure; anything else is a
            // success.
            if(text.startsWith("Error")==false){ //if there is NOT a communication error
                if(hasUrlFromServer){
                    faultRequestsCounter=0;
                }

                setStatusIcon(6);
                lastSuccesfullCommunicationTime = System.currentTimeMillis();
                // The reply is parsed only for auto-send requests or those with responseType 0 or
                // higher.
                if(requestProperties.autoSend ||requestProperties.responseType>=0){

                    //******** variables from one request Methods


                    ArrayList<Ver6_Variable> autoVariableList = database.getAllVariables(ID, 1001,requestID_download);


                    // Only V variables linked to this request ID are filled from the reply.
                    for (int i = 0; i < autoVariableList.size(); i++) {
                        Ver6_Variable variable = autoVariableList.get(i);
                        //***********get value And date as string
                        Ver6_Variable.ClassValue valueItem=null;
                        // Type 1 extracts from JSON, type 2 from text by prefix and suffix; any
                        // other type takes the whole reply with date 0, so setValue_V stamps the
                        // current time.
                        if(variable.responseTypeDownload==1) valueItem = Tools.getOneVariableFromJson(text,variable.ID,variable.jsonValueLabelSettings,variable.jsonDateLabelSettings,System.currentTimeMillis());
                        else if(variable.responseTypeDownload==2) valueItem = Tools.getOneVariableFromText(text,variable.ID,variable.valuePrefixSuffixSettings,variable.datePrefixSuffixSettings,System.currentTimeMillis());
                        else valueItem = new Ver6_Variable.ClassValue(text,0);
                        Log.e("httpserver","1 valueItem.value="+valueItem.value);
                        Log.e("httpserver","1 valueItem.date="+valueItem.date);

                        //**********converted value

                        String cValue = Tools.getConvertedAndFileredValue(variable,valueItem.value);
                        //*********
                        if(cValue!=null){
                            // A null converted value skips the variable; otherwise the write is
                            // persisted and recorded, since writeToMemoryOnly is false.
                            setValue_V(variable.ID,cValue,valueItem.date,false);
                        }
                    }
                }



            }else{ //if there is a communication error
                Log.e("httpserver", "Error");
                setStatusIcon(1);
               // The retry after 2 seconds passes false, so a request is retried at most once;
               // every caller in this class already passes false.
               if(sendAgainOnError){
                   new Handler().postDelayed(new Runnable(){
                       @Override public void run() {sendAnyRequest(requestID_download, false);}
                   }, 2000);
               }
               if(hasUrlFromServer){
                   faultRequestsCounter++;
                   // After 4 errors the counter restarts and the address flips, so in mode 1 the
                   // fourth error moves to the alternative address and four more move back.
                   if(faultRequestsCounter==4){
                       faultRequestsCounter=0;
                       changeCurrentIP();
                   }
               }

             }

            }});
            }
        });}
    }


    /**
     * Clearing the auto list means later ticks refresh nothing; minTime_ms is not used here.
     */
    @Override
    public void disconnect( int minTime_ms) {
        if(requestList_auto!=null)   requestList_auto.clear();
        stopTimer();
    }


    //********************* Timer
    public void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                serverTick();
            }
        };
        // First tick after 200 ms, then every 200 ms, on the Timer's own thread.
        timer.schedule(timerTask, 200, 200);
    }
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Nulling the reference makes a second stopTimer call do nothing.
            timer = null;
        }
    }
    //***************** End Timer *********************

    @Override
    public void setOnClickEvent() {
        IV_statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the status icon opens the error dialog.
                showErrorsDialog();
            }
        });
    }

    /**
     * Flips between primary and alternative address: mode 1 moves to the alternative, mode 2 back
     * to the primary, and mode 0 does nothing.
     */
    void changeCurrentIP() {
        if (ipMode == 0) {
            return;
        } else if (ipMode == 1) {
            defaultIP = httpServerSettings.alternativeIP;
            defaultPort = httpServerSettings.alternativePort;
            ipMode = 2;
        } else if (ipMode == 2) {
            defaultIP = httpServerSettings.IP;
            defaultPort = httpServerSettings.port;
            ipMode = 1;
        }
    }
}
