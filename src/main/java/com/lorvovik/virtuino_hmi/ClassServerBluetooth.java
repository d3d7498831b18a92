/*
 * Keeps a Bluetooth RFCOMM serial link to a board and trades text frames shaped like
 * !<mode><pin>=<value>$ with it. serverTick drives the work: it reports link status, starts a
 * connection when there is no reader thread, and otherwise sends one queued command per tick or
 * asks for a refresh once refreshTime has passed. A connection runs connectToBluetooth, then
 * connectToBluetooth2 (MAC from settings, from a paired name, or from a picker dialog), then
 * ConnectThread, which on success starts ConnectedThread. ConnectedThread cuts incoming bytes into
 * frames and hands them to the main-thread handler bluetoothIn, which writes them into virtual,
 * text and GPIO memory. The flags connectionInActive and responseInActive, written from several
 * threads, keep serverTick from starting attempts that overlap, and clear() tears the whole link
 * down.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;
import java.util.UUID;

/**
 * Bluetooth flavour of ClassServer that uses the inherited command queue, status icons and memory
 * setters, and adds its own socket and thread handling.
 */
public class ClassServerBluetooth extends ClassServer {

    Context context;
    private String inString;
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothSocket bluetoothSocket =null;
    /**
     * While true, serverTick will not start a new connection attempt; clearConnectionSocket sets
     * it back to false 500 ms later.
     */
    private boolean connectionInActive = false;
    private String bluetoothCommand = "";
    /**
     * Rises by one for each call to connectToBluetooth and drops to 0 after a successful connect,
     * so the first-attempt toast and the attempts pin show the current run of failures.
     */
    private int reconnectionAttempts = 0;
    private boolean waitForResponse = false;
    private long lastRefreshTickTime=0;
    long lastRefreshTime=0;
    /**
     * Incoming values for a memory that was written less than this many ms ago are ignored. For
     * example, a send at t=1000 blocks replies until t=1300, and a reply at t=1350 is accepted.
     */
    final int uncheckDelay = 300 ;//delay in ms to unchecked state

    /**
     * Also bounds the memory index accepted from incoming frames to 0..255.
     */
    public static final int VIRTUAL_MEMORY_SIZE = 256;

    private final char COMMAND_END_CHAR = '$';
    private final char COMMAND_START_CHAR = '!';
    private final char COMMAND_START_QUESTION = '?';
    /**
     * Mode letters that address GPIO memory, so their pin numbers may need board-specific
     * remapping.
     */
    final static String gpioSpecialCharacters="AaOoQq";
    ClassDatabase database = null;


    public ClassServerBluetooth()
    {
    }


    /**
     * Must run before the first serverTick. It builds fresh zeroed memory arrays (256 virtual, one
     * per GPIO pin, and 100 text slots only for version 5 projects) and then loads the initial
     * memory values and the recorders for this server ID.
     */
    public void init(Context context_,ClassDatabase database_)
    {
        context=context_;
        database=database_;
        serverIconsSetID=4;//bluetooth

        virtualMemory_stateUnit = new ClassValueUnit[VIRTUAL_MEMORY_SIZE];
        for (int i = 0; i < virtualMemory_stateUnit.length; i++)
            virtualMemory_stateUnit[i] = new ClassValueUnit(0,0);

        gpio_stateUnit = new ClassValueUnit[ClassArduinoBoardSettings.VIRTUINO_GPIO_PIN_COUNT];
        for (int i = 0; i < ClassArduinoBoardSettings.VIRTUINO_GPIO_PIN_COUNT; i++)
            gpio_stateUnit[i] = new ClassValueUnit(0,0);

        if (ActivityMain.isVirtuino5_project ) {
            textMemory_stateUnit = new ClassValueUnit[100];  //for virtuino version 5
            for (int i = 0; i < 100; i++)
                textMemory_stateUnit[i] = new ClassValueUnit();
        }
        controller = ActivityMain.controller;
        initmemoryValues();
        recorders= ActivityMain.getServerRecorders(ID);
        res = ActivityMain.appContext.getResources();
    }

    /**
     * Each call does one step: it publishes link status, tries to connect, or moves one command
     * out of the queue. Sending a single command per tick spaces the writes apart.
     */
    @Override
    public void serverTick()
    {

        if (bluetoothSocket!=null)
        {
            // The third argument reports the link state as 1 for disconnected and 0 for connected,
            // matching the trailing comments.
            if (!bluetoothSocket.isConnected()) ActivityMain.sendCommandToServer(new ClassCommandMini(1, 0, 1));    //0: is disconnected
            else  ActivityMain.sendCommandToServer(new ClassCommandMini(1, 0, 0));    //0: is connected

        }

        // With no reader thread there is no link. A new attempt starts only when neither a connect
        // thread (responseInActive) nor the 500 ms cool-down (connectionInActive) is pending.
        if  (mConnectedThread==null)
        {
             if (!responseInActive && !connectionInActive )  connectToBluetooth();
             return;
        }

        if (commandsBufferList.size()>0)   bluetoothSend();
        else {
                // Refresh requests are queued only when the queue is empty, so user commands go
                // out before polling.
                if ( (System.currentTimeMillis()-lastRefreshTime )>refreshTime) {
                    ActivityMain.addInfoCommandsToServerBuffer(this,(byte)0);
                    lastRefreshTime =System.currentTimeMillis();
                }
        }
    }

    /**
     * Sends the head of the queue and shows the sending icon, then posts clearServerOK after 100
     * ms to reset it.
     */
    private void bluetoothSend()
    {
        ClassCommandMini cmd=commandsBufferList.get(0);
        String s=getCommandAsString(cmd);
        // The head is removed even if it cannot be sent (empty string for an unmapped pin), so a
        // bad command is dropped rather than blocking the queue.
        commandsBufferList.remove(0);
        if  (    s.length()>0  &&   mConnectedThread!=null   )
        {

            setStatusIconImage(2);
            // Only commands of type 0 (value writes) are recorded, so replies to this memory are
            // suppressed for uncheckDelay ms.
            if (cmd.commandType==0)  addToLastSendList(cmd);    //if this a returned command
            Log.e("BtServer","========bluetoothSend= "+s);
            mConnectedThread.write(s);

            Handler h = new Handler();
            h.postDelayed(clearServerOK, 100);
        }
    }




    /**
     * Releases the cool-down flag 500 ms after the call, on the UI thread, so the next serverTick
     * after that may retry. Connection failures and clear() both go through here.
     */
    private void clearConnectionSocket() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Update UI
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectionInActive = false;

                    }
                }, 500);

            }
        });

    }





    // vector used to protect in case where send commands in short time, many comands to the same memory
    private class ClassCommandMiniWithTime
    {
        public ClassCommandMini commandMini=null;
        public long time=0;
        public ClassCommandMiniWithTime(ClassCommandMini command, long commandTime)
        {
            commandMini=command;
            time=commandTime;
        }
    }
    /**
     * Recently sent writes with their send times. Stale entries are pruned lazily by the two
     * methods below rather than by a timer.
     */
    private ArrayList<ClassCommandMiniWithTime> lastSendCommandList = new ArrayList<ClassCommandMiniWithTime>();

    /**
     * Walks from the end so that removing stale entry k does not shift entries still to be
     * visited. Returns true if a fresh entry matches memoryIndex==pin and memoryID==pinMode.
     */
    public boolean isInLastSendCommandList(int pinMode,int pin)
    {
        if (lastSendCommandList.size()==0) return false;
        long currentTime=System.currentTimeMillis();
        for (int k=lastSendCommandList.size()-1;k>=0;k--)
        {
            ClassCommandMiniWithTime cmdWT=lastSendCommandList.get(k);
            if (currentTime-cmdWT.time>uncheckDelay) lastSendCommandList.remove(k);
            else
            {
                boolean b=     (cmdWT.commandMini.memoryIndex==pin) & (cmdWT.commandMini.memoryID==pinMode);
                if (b) return true;
            }
        }
        return false;
    }
    /**
     * Refreshes the time of an existing entry for the same memory instead of adding a duplicate. A
     * match returns early, so entries before it in the list are not pruned on that call.
     */
    public void addToLastSendList(ClassCommandMini command)
    {
        long currentTime=System.currentTimeMillis();

        if (lastSendCommandList.size()==0)
        {
            lastSendCommandList.add(new ClassCommandMiniWithTime(command,currentTime));
            return;
        }

        for (int k=lastSendCommandList.size()-1;k>=0;k--)//search for same memory pin and refresh the time
        {
            ClassCommandMiniWithTime cmdWT=lastSendCommandList.get(k);
            boolean b=     (cmdWT.commandMini.memoryIndex==command.memoryIndex) & (cmdWT.commandMini.memoryID ==command.memoryID);
            if (b)
            {
                cmdWT.time=currentTime; // refresh time
                return;
            }
            boolean oldCommand= (currentTime-cmdWT.time>uncheckDelay);
            if (oldCommand) lastSendCommandList.remove(k);
        }
        lastSendCommandList.add(new ClassCommandMiniWithTime(command,currentTime));
        return;


    }

    /**
     * Builds one outgoing frame: '!', mode letter, pin padded to at least two digits, '=', then
     * '?' for a read request (commandType 1) or the text or number, then '$'. For example,
     * memoryID 1001, index 5, type 1 gives "!V05=?$", and index 12 gives "!V12=...".
     */
    public String getCommandAsString(ClassCommandMini cmd)
    {

        String s="";
        String p="0";
        int pin=cmd.memoryIndex;
        // With library 1 the memory index is translated to the board's physical pin number for the
        // configured board.
        if (bluetoothServerExtra.libraryID==1)  pin=ClassArduinoBoardSettings.getPinNumberFromGPIO(cmd.memoryIndex, cmd.memoryID,bluetoothServerExtra.boardV5_ID);
        // A negative pin means no mapping exists; the empty result makes bluetoothSend skip the
        // command.
        if (pin<0) return s;
        if (pin<10) p+=pin;
        else p=""+pin;
        char pinModeChar='V';
         int memoryID=cmd.memoryID;    //memory Id
         // Inverse of getPinModeFromChar. Any other memoryID keeps the default 'V'.
         switch (memoryID)
        {
            case 1001: pinModeChar = 'V';       break;
            case 2500: pinModeChar = 'O';       break;
            case 2400: pinModeChar = 'A';       break;
            case 2300: pinModeChar = 'Q';       break;
            case 2001: pinModeChar = 'T';       break;
        }
        s=""+COMMAND_START_CHAR+pinModeChar+p+"=";
        if (cmd.commandType==1) s+=COMMAND_START_QUESTION;
        else
        {
            if (cmd.commandText!=null) s+=cmd.commandText;
            else
            {

                s+= ActivityMain.doubleToString(cmd.commandValue);
            }
        }
        s+=COMMAND_END_CHAR;
        return s;
    }




    /**
     * Returns the address of the first bonded device whose name matches without regard to case, or
     * an empty string if none matches.
     */
    public String getAddressFromPairName(BluetoothAdapter bluetoothAdapter,String bluetoothName)
    {
        String bluetoothAddress="";
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size()> 0) {             // There are paired devices. Get the name and address of each paired device.
            for (BluetoothDevice device : pairedDevices) {
                if (device.getName().equalsIgnoreCase(bluetoothName))  {
                    return device.getAddress();
                }
            }
        }
        return bluetoothAddress;
    }

    /**
     * True only if the address matches a bonded device, compared without regard to case.
     */
    public boolean isAddressInPairList(BluetoothAdapter bluetoothAdapter,String address)
    {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size()> 0) {             // There are paired devices. Get the name and address of each paired device.
            for (BluetoothDevice device : pairedDevices) {
                if (device.getAddress().equalsIgnoreCase(address))  {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Starts a connection attempt on the serverTick thread. It first tears down any old link, then
     * asks to enable the adapter if it is off and continues only if the dialog reports success.
     */
    private void connectToBluetooth()
    {
        connectionInActive=true;
        reconnectionAttempts++;
        // clear() schedules connectionInActive=false, so the flag is set again right after to mark
        // the attempt as running.
        clear();
        connectionInActive = true;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // No adapter on this device: only the cool-down runs, so serverTick keeps retrying
            // every 500 ms or more.
            clearConnectionSocket();
            return;
        }
        if(!bluetoothAdapter.isEnabled())      //if bluetooth is disable show dialog to choose
        {
            ClassSelectorBluetoothEnable bluetoothEnableDialog = new ClassSelectorBluetoothEnable(ActivityMain.appContext,bluetoothAdapter, new ClassSelectorBluetoothEnable.callbackInterface() {
                public void onSelect(boolean b)
                {
                    if (b) connectToBluetooth2();
                }
            });
        }
        else connectToBluetooth2();
    }

    /**
     * Resolves macAddress, then starts ConnectThread. connectionType 0 uses the stored address, 1
     * looks up the paired device named name, and any other type leaves the address empty and opens
     * the device picker.
     */
    private  void connectToBluetooth2()
    {

        macAddress = "";
        if (bluetoothServerExtra.connectionType == 0)  //bluetooth mac address is set, so try to connect to this address
        {
            boolean b = isAddressInPairList(bluetoothAdapter, bluetoothServerExtra.macAddress);
            if (b) {
                macAddress = bluetoothServerExtra.macAddress;
            } else        //maybe there no paired device, so show dialog to make pair a device
            {
                // The disconnected icon is shown 2 s later, after any dialog below has opened.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setStatusIconImage(1);

                    }
                }, 2000);
                // A stored address that is not paired stops with an info dialog; the picker opens
                // only when no address was stored.
                if (bluetoothServerExtra.macAddress.length()!=0) {
                    PublicVoids.showInfoDialog(ActivityMain.appContext, name + "\n" + res.getString(R.string.bt_device_not_paired));
                    return;
                }

                // A device picked here is saved to the server settings, and the cool-down reset
                // lets a later tick connect with the new address.
                ClassSelectorBluetoothPair bluetoothPair = new ClassSelectorBluetoothPair(ActivityMain.appContext, new ClassSelectorBluetoothPair.callbackInterface() {
                    @Override
                    public void onSelect(BluetoothDevice device) {
                        if (device != null) {
                            macAddress = device.getAddress();
                            name = device.getName();
                            controller.updateServerBluetoothUserSettings(ID, name, macAddress);
                            clearConnectionSocket();
                        }

                    }
                });


                return;
            }

        } else if (bluetoothServerExtra.connectionType==1)
            macAddress = getAddressFromPairName(bluetoothAdapter,name);

        if (macAddress.length()>0)
        {
            bluetoothDevice = bluetoothAdapter.getRemoteDevice(macAddress);
            // A previous connect thread is interrupted before it is replaced, though the object is
            // always a new one here.
            if (connectTread!=null && !connectTread.isInterrupted())
            {
                connectTread.interrupt();
                connectTread=new ConnectThread(bluetoothDevice);
            }
            else connectTread=new ConnectThread(bluetoothDevice);
            // A freshly built thread is always in state NEW, so it is started at once.
            if (connectTread.getState()== Thread.State.NEW)      connectTread.start();
        }
        else //no mac address set- show dialog to choose a device
        {
            ClassSelectorBluetoothPair bluetoothPair = new ClassSelectorBluetoothPair(ActivityMain.appContext, new ClassSelectorBluetoothPair.callbackInterface() {
                @Override
                public void onSelect(BluetoothDevice device) {
                    if (device != null) {
                        macAddress = device.getAddress();
                        name = device.getName();
                        controller.updateServerBluetoothUserSettings(ID, name, macAddress);
                        clearConnectionSocket();
                    }

                }
            });

        }
    }

    private ConnectThread connectTread;
    private BluetoothDevice bluetoothDevice;
    /**
     * Performs the blocking connect() off the tick thread, since it can take seconds, and on
     * success hands the socket to a new ConnectedThread.
     */
    class ConnectThread extends Thread {
        /**
         * RFCOMM service record UUID passed to createRfcommSocketToServiceRecord.
         */
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        String error = "";
        public boolean isCanceled = false;

        /**
         * Runs on the caller's thread. It creates the socket into the shared bluetoothSocket
         * field, and any failure message is kept in error so that run() can report it.
         */
        public ConnectThread(BluetoothDevice device) {
            try {
                if (reconnectionAttempts == 1) {
                    PublicVoids.showToast(ActivityMain.appContext, ActivityMain.appContext.getResources().getString(R.string.bluetooth_connecting) + " " + device.getName());
                }
                bluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
            } catch (Exception e) {
                error = e.getMessage();
                bluetoothSocket = null;
            }
        }

        @Override
        public void run() {

            if (bluetoothSocket == null) {
                cancelWithErrorMessage(error);
                clearConnectionSocket();
                return;
            }
            // Marks a connect in progress so serverTick starts no second attempt while connect()
            // blocks.
            responseInActive = true;


            ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setStatusIconImage(2);// Update UI
                }
            });


            // An ongoing discovery scan slows down connect(), so it is stopped first.
            if (bluetoothAdapter.isDiscovering()) bluetoothAdapter.cancelDiscovery();
            try {
                if (bluetoothSocket!=null)
                {
                    bluetoothSocket.connect();
                    // clear() may have flagged this thread while connect() was blocking; the new
                    // connection is then abandoned.
                    if (isCanceled) {
                        clearConnectionSocket();
                        return;
                    }
                    mConnectedThread =new ConnectedThread(bluetoothSocket);
                    if (mConnectedThread !=null) mConnectedThread.start();   //if connected, start the thread
                    else    cancelWithErrorMessage(error);

                    responseInActive = false;
                    // A successful connect resets the failure run, and the attempts pin, if
                    // configured, is updated with 0.
                    reconnectionAttempts = 0;

                    if (bluetoothServerExtra.serverAtemptsPin>=0) informConnectionAttempsPin(reconnectionAttempts);
                    ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setStatusIconImage(0);// Update UI
                        }
                    });

                    // The first frame on a new link announces the connection; clear() sends the
                    // matching "!C00=0$" before closing.
                    mConnectedThread.write("!C00=1"+COMMAND_END_CHAR);
                    connectionInActive=true;

                    return;


                } else cancelWithErrorMessage("");
                clearConnectionSocket();
                return;
            } catch (IOException connectException) {
                if (bluetoothAdapter.isDiscovering()) bluetoothAdapter.cancelDiscovery();
                // Errors caused by clear() closing the socket during connect() are not reported.
                if (isCanceled) return;
                // Collects the connect error and any close error as separate lines under the
                // constructor's message.
                if (error.length() > 0) error = error + "\n";
                error += connectException.getMessage();
                try {
                    if (bluetoothSocket!=null)  bluetoothSocket.close();
                } catch (IOException e) {
                    if (error.length() > 0) error = error + "\n";
                    error += e.getMessage();
                }
                cancelWithErrorMessage(error);
                clearConnectionSocket();
                return;
            }
        }


        /**
         * Reports a failed attempt once. It closes the socket, adds a timestamped entry with the
         * attempt count to errorsBuffer when the error log is enabled, frees the guards so
         * serverTick can retry, and shows the disconnected icon.
         */
        public void cancelWithErrorMessage(String error) {

            if (isCanceled) return;
            try {
                if (bluetoothSocket!=null)  bluetoothSocket.close();
            } catch (IOException e) {
            }
            if (ActivityMain.showErrorsLog())
            {
                errorStatus=3;
                long time=System.currentTimeMillis();
                String s="\nTime:"+ ActivityMain.TheDateFormat.format(time)+" "+ ActivityMain.timeWithSecsFormat.format(time);
                errorsBuffer += s+"\n "+ res.getString(R.string.bluetooth_mesage2)+" "+reconnectionAttempts+"\n"+error+"\n";
            }
            else  errorStatus=0;
            clearConnectionSocket();
            responseInActive=false;

            ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setStatusIconImage(1);// Update UI
                }
            });

            // A negative serverAtemptsPin turns off publishing of the attempt count.
            if (bluetoothServerExtra.serverAtemptsPin>=0) informConnectionAttempsPin(reconnectionAttempts);
        }

        public void cancel()
        {
            // When clear() has flagged a live thread this returns at once, and clear() closes the
            // socket itself below.
            if (isCanceled) return;

            try {
                if (bluetoothSocket!=null)  bluetoothSocket.close();
            } catch (IOException e) {
            }
        }
    }



    private ConnectedThread mConnectedThread;
    /**
     * Tears down the whole link. It tells the board it is disconnecting, stops the reader and
     * connect threads, closes the socket, drops queued commands and frees the guards so that a
     * later tick can reconnect.
     */
    public void clear()
    {
        if (mConnectedThread != null) {
            // Written before cancel() closes the streams, so the board can still receive it.
            mConnectedThread.write("!C00=0"+COMMAND_END_CHAR);
            mConnectedThread.interrupt();
            mConnectedThread.cancel();
            mConnectedThread = null;
            Toast.makeText(ActivityMain.appContext,ActivityMain.appContext.getResources().getString(R.string.public_disconnected), Toast.LENGTH_SHORT).show();
        }

        // Setting isCanceled makes a running ConnectThread drop a connect() that succeeds late and
        // suppresses its error report.
        if (connectTread != null)
        {
            if (connectTread.isAlive())
            {
                connectTread.interrupt();
                connectTread.isCanceled=true;
            }
            connectTread.cancel();
        }

        try {
            if (bluetoothSocket != null)
            {
                if (bluetoothAdapter.isDiscovering()) bluetoothAdapter.cancelDiscovery();
                bluetoothSocket.close();
            }
        } catch (IOException er)
        {
        }

        bluetoothSocket = null;
        bluetoothDevice=null;
        // Pending commands are dropped, so nothing queued for the old link is sent over a new one.
        commandsBufferList.clear();
        setStatusIconImage(1);

        waitForResponse = false;
        clearConnectionSocket();
        responseInActive=false;
    }

    @Override
    public String getMacAddress() {
        if (bluetoothServerExtra!=null) return macAddress;
        else return "";
    }

    /**
     * Runs the base disconnect, then clear() 500 ms later on the calling thread's Handler.
     */
    @Override
    public void disconnect(final int mode) {
        super.disconnect(mode);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clear();
            }
        }, 500);
    }

    /**
     * True if a value write (commandType 0) for the same memory is still queued; an incoming value
     * would then be overwritten by that write anyway, so it is not applied.
     */
    public boolean isReturnerCommandInBufferAsCommand(int pinMode,int memoryIndex)
    {
        ClassCommandMini cmd;
        for (int j=0;j<commandsBufferList.size();j++)
        {
            cmd=commandsBufferList.get(j);
            if (cmd.memoryIndex==memoryIndex)
            {
                boolean b=( cmd.commandType==0 ) && (cmd.memoryID==pinMode);
                if (b) return true;
            }
        }
        return false;
    }



    /**
     * Parses one or more frames that start with '!' and stores each value. For "!V01=200$", the
     * '$' is stripped, equalPos is 4, the index "01" gives 1, the mode 'V' gives 1001 and 200 goes
     * to set_V_value(1, 200, 0). serverType is the library ID.
     */
    private void setResponseToMemoryCM(String response,int serverType)
    {
        String check=COMMAND_START_CHAR+"";
        int checklength=check.length();
        // Starting at -1 makes the first indexOf search from position 0.
        int nextIndex=-1;
        do {
            int s=response.indexOf(check,nextIndex);
            if (s>=0)
            {
                String oneCommandString;
                nextIndex=response.indexOf(check,s+1);
                // Each frame runs up to the next '!', or to the end of the text when there is
                // none, which also ends the do-while.
                if (nextIndex>0) oneCommandString=response.substring(s,nextIndex);
                else oneCommandString=response.substring(s);
                if (oneCommandString.endsWith(""+COMMAND_END_CHAR)) oneCommandString=oneCommandString.substring(0,oneCommandString.length()-1);
                int equalPos=oneCommandString.indexOf("=",checklength);
                if (equalPos>0)
                {
                    // The index lies between the mode letter and '='; a non-numeric index stays -1
                    // and fails the range check.
                    String memIndexString=oneCommandString.substring(checklength+1,equalPos); // "V1=200" --->=1
                    char pinModeChar = oneCommandString.charAt(checklength);
                    int memIndex=-1;
                    try {
                        memIndex = Integer.parseInt(memIndexString);
                    } catch (NumberFormatException er) {}
                    if (memIndex>=0 & memIndex<VIRTUAL_MEMORY_SIZE)
                    {
                        int pMode= getPinModeFromChar(pinModeChar);
                        // An unknown mode letter or a recently written memory returns from the
                        // whole method, so no later frames in the same text are processed.
                        if (pMode==-1) return;    //not in arduino commands
                        int checkIndex=memIndex;
                        // With library 1, GPIO letters carry board pin numbers, which are mapped
                        // to the GPIO memory index before the duplicate checks.
                        if (serverType==1 && gpioSpecialCharacters.indexOf(pinModeChar)>=0) checkIndex=ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(memIndex,pMode,bluetoothServerExtra.boardV5_ID);
                        if (isInLastSendCommandList(pMode,checkIndex)) return;
                        if (!isReturnerCommandInBufferAsCommand(pMode,checkIndex))
                        {
                            // A frame with nothing after '=' sets no value.
                            if (equalPos<(oneCommandString.length()-1))
                            {
                                String valueString=oneCommandString.substring(equalPos+1);
                                double value=0;
                                char commandChar=oneCommandString.charAt(1);
                                switch (commandChar)
                                {
                                    // Text values arrive URL-encoded and are decoded as UTF-8
                                    // before storing.
                                    case 't':
                                    case 'T':
                                        try {valueString = URLDecoder.decode(valueString, "UTF-8");} catch (UnsupportedEncodingException e) {}
                                        set_T_value(memIndex, valueString, 0);
                                        break;
                                    case 'v':
                                    case 'V':
                                        boolean numberFormatError = false;
                                        try {
                                            value = Double.parseDouble(valueString);
                                        } catch (NumberFormatException er) {
                                            numberFormatError = true;
                                        }
                                        // A 'V' value that does not parse as a number is kept as
                                        // text in the same slot, for example "!V03=on" stores the
                                        // text "on".
                                        if (numberFormatError) // not a number, store it as text
                                        {
                                            try {valueString = URLDecoder.decode(valueString, "UTF-8");} catch (UnsupportedEncodingException e) {}
                                            set_V_textValue(memIndex, valueString, 0);
                                        } else set_V_value(memIndex, value, 0);
                                        break;
                                    default:
                                        // GPIO letters accept only numbers; a non-numeric value is
                                        // ignored, and the index is mapped the same way as in the
                                        // check above.
                                        if (gpioSpecialCharacters.contains("" + commandChar)) {
                                            try {
                                                value = Double.parseDouble(valueString);
                                                if (serverType==1)  memIndex=ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(memIndex,pMode,bluetoothServerExtra.boardV5_ID); // change analog pin  to gpio memory value

                                                set_G_value(memIndex, value, 0);
                                            } catch (NumberFormatException er) {}

                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
        while (nextIndex!=-1);
    }

    /**
     * Maps a mode letter in either case to its memory ID, or to -1 when it is not one of V, O, A,
     * Q or T.
     */
    private int getPinModeFromChar(char c)
    {
        switch (c)
        {
            case 'V':
            case 'v':
                return 1001;
            case 'O':
            case 'o':
                return 2500;
            case 'A':
            case 'a':
                return 2400;
            case 'Q':
            case 'q':
                return 2300;
            case 'T':
            case 't':
                return 2001;

        }
        return -1;
    }







    /**
     * Owns an open socket. It reads continuously on its own thread and writes frames from
     * whichever thread calls write().
     */
    private class ConnectedThread extends Thread {
        private BluetoothSocket mmSocket;
        private InputStream mmInStream;
        private OutputStream mmOutStream;

        /**
         * Stream errors leave the streams null. It also empties the shared receive buffer inString
         * so that no bytes from an earlier link are joined to new frames.
         */
        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            // Get the input and output streams, using temp objects
            try {
                if (socket!=null)
                {
                    tmpIn = socket.getInputStream();
                    tmpOut = socket.getOutputStream();
                }
            } catch (IOException er) {
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
            inString = "";
            responseInActive = false;
        }

        @Override
        public void run()
        {
             while (true)
             {
                 try
                 {
                     // read blocks until data arrives; closing the socket in cancel() makes it
                     // throw and ends the loop.
                     byte[] buffer = new byte[1024];
                     int bytes = mmInStream.read(buffer);
                     // A negative count from read makes this constructor throw
                     // StringIndexOutOfBoundsException, which the catch at the end of the loop
                     // absorbs.
                     String readMessage = new String(buffer, 0, bytes);
                     inString += readMessage;    // Append to string

                     // Extracts every complete frame. For inString "xx!V01=5$!V0", the frame
                     // "!V01=5$" is sent and "!V0" is kept until its '$' arrives.
                     int pos_end = inString.indexOf(COMMAND_END_CHAR);
                     while(pos_end >= 0 )
                     {
                         int pos_start = inString.indexOf(COMMAND_START_CHAR);
                         // Text before a '$' with no '!' ahead of it is dropped together with that
                         // '$'.
                         if(pos_start >= 0 && pos_start < pos_end)
                         {
                             bluetoothCommand = inString.substring(pos_start, pos_end+1);
                             bluetoothIn.obtainMessage(0, bytes, -1, bluetoothCommand).sendToTarget();   //Send command to Handler
                         }
                         if( pos_end+1 < inString.length() ) inString = inString.substring( pos_end+1);
                         else inString = "";

                         pos_end = inString.indexOf("$");
                         bluetoothCommand = "";
                     }
                 }
                 catch (IOException er) {
                     // Teardown runs on the main thread, and only if this reader is still the
                     // current one, so a reader from a replaced link cannot close the newer link.
                     bluetoothIn.post(new Runnable() {
                         @Override
                         public void run() {
                             if (mConnectedThread == ConnectedThread.this) clear();
                         }
                     });
                     break;
                 }
                 catch(StringIndexOutOfBoundsException el){}
             }

        }


        /**
         * Encodes with the platform default charset. Write errors are ignored, so a failed send
         * shows up only when the reader hits an IOException.
         */
        public void write(String input) {
            byte[] msgBuffer = input.getBytes();           //converts entered String into bytes
            try {
                waitForResponse=true;
                mmOutStream.write(msgBuffer);
                // Records the time of the last write, shifted 10 ms ahead.
                lastConnectionTime=Calendar.getInstance().getTimeInMillis()+10;
            } catch (IOException e) {
            }
        }

        /**
         * Closes both streams and then the socket, which unblocks a pending read in run().
         */
        public void cancel() {
            if (mmInStream!=null) {try {mmInStream.close();} catch (Exception er) {} mmInStream = null;}
            if (mmOutStream!=null) {try {mmOutStream.close();} catch (Exception er) {} mmOutStream = null;}
            try {if (mmSocket!=null) mmSocket.close(); mmSocket=null;  waitForResponse = false;}
            catch (IOException er)
            {
            }

        }

    }

    String macAddress="";
    /**
     * Handler on the main looper, so the parsing and the status icon updates run on the UI thread.
     */
    Handler  bluetoothIn = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {


            if (msg.what == 0) {
                String readMessage = "";
                readMessage = (String) msg.obj;
                // Frames shorter than 5 characters cannot hold a mode, a pin, '=' and a value, so
                // they only change the status icon.
                if (readMessage.length()< 5) {setStatusIcon(1);return;}

                setResponseToMemoryCM(readMessage,bluetoothServerExtra.libraryID);
                setStatusIcon(6);

            }
        }
    };



    /**
     * Sends the attempt count to the configured serverAtemptsPin through
     * ActivityMain.sendCommandToServer, using memory ID 1010. It is called with 0 after a
     * successful connect and with the running count after each failure.
     */
    public void informConnectionAttempsPin(long value)
    {
        ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010 ,bluetoothServerExtra.serverAtemptsPin,value,0,0,0));
    }

}
