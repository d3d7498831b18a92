/*
 * Carries commands between the app's memory arrays and a remote controller, using one of three
 * transports chosen by the server type. Type 1 sends a "!Xnn=value$" string as an HTTP GET, type 3
 * sends the same kind of string over a raw TCP socket, and type 2 sends a JSON object over the
 * socket. serverTick drives the cycle: it copies the shared command buffer into
 * lastSendCommandList, builds the payload and starts a worker thread. That thread's callback
 * parses the reply into V, T and GPIO memory and removes matching sent commands from the buffer.
 * requestIsActive keeps one request in flight, and repeated errors alternate between the primary
 * and alternative address and finally flush the buffers.
 */
package com.lorvovik.virtuino_hmi;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassServerVirtuino extends ClassServer {
    /**
     * Length of the virtual memory array; also the exclusive upper bound for indexes parsed from
     * text replies and the range of "V<i>_" keys read from JSON replies.
     */
    public static int virtualMemorySize = 256;

    /**
     * 0 means no alternative address is configured, 1 means one exists but the primary is in use,
     * and 2 means the alternative is in use; settingsChanged sets it and changeCurrentIP toggles
     * between 1 and 2.
     */
    int ipMode = 0;
    String defaultIP;
    int defaultPort;
    /**
     * Reset on every successful reply; serverTick turns the time since then into the seconds
     * counter written to the disconnect pin.
     */
    long lastSuccesfullCommunicationTime = 0;
    long lastRefreshTime = 0;
    /**
     * Commands included in the current request; after a successful reply each one removes its
     * matching entry from commandsBufferList, so commands queued while the request was running
     * stay queued.
     */
    ArrayList<ClassCommandMini> lastSendCommandList = new ArrayList<>();
    public static String responseStatus = "STATUS";
    /**
     * Reply prefixes treated as GPIO, upper and lower case, checked with indexOf/contains on a
     * single character.
     */
    static final String gpioSpecialCharacters = "AaOoQq";

    public ClassServerVirtuino() {
        super();
    }

    public ClassServerVirtuino(int serverID) {
        super(serverID);
        // Starting from construction time makes the disconnect counter begin at zero instead of
        // counting from the epoch.
        lastSuccesfullCommunicationTime = System.currentTimeMillis();
        serverIconsSetID = 1;

        // Every slot gets a ClassValueUnit so later value writes by index find an object rather
        // than null.
        virtualMemory_stateUnit = new ClassValueUnit[virtualMemorySize];
        for (int i = 0; i < virtualMemory_stateUnit.length; i++)
            virtualMemory_stateUnit[i] = new ClassValueUnit(0, 0);


        gpio_stateUnit = new ClassValueUnit[ClassArduinoBoardSettings.VIRTUINO_GPIO_PIN_COUNT];
        for (int i = 0; i < ClassArduinoBoardSettings.VIRTUINO_GPIO_PIN_COUNT; i++)
            gpio_stateUnit[i] = new ClassValueUnit(0, 0);

        // The text memory array exists only for Virtuino 5 projects; otherwise it is left as the
        // superclass sets it.
        if (ActivityMain.isVirtuino5_project) {
            textMemory_stateUnit = new ClassValueUnit[100];
            for (int i = 0; i < textMemory_stateUnit.length; i++)
                textMemory_stateUnit[i] = new ClassValueUnit();

        }

    }

     /**
      * Set when a request starts and cleared inside its callback, which runs on the worker thread
      * rather than the thread calling serverTick.
      */
     private boolean requestIsActive = false;

    @Override
    public void serverTick() {
        if (wait) return;
        // Runs before the in-flight check so the disconnect pin keeps counting during a slow
        // request; for example 12500 ms since the last success gives 12 through integer division.
        if (serverCheckDisconnectPin >= 0) {
            long timeNow=System.currentTimeMillis();
            long t = (timeNow- lastSuccesfullCommunicationTime) / 1000;
            set_M_value(serverCheckDisconnectPin, t, 0);
        }

        if (requestIsActive) return;

        long timeNow = System.currentTimeMillis();

        if (commandsBufferList.size() > 0 ) {
            // Copying fixes the set of commands for this request; the builders iterate the copy
            // while new commands can still be appended to the buffer.
            lastSendCommandList = new ArrayList<>(commandsBufferList);
            Log.e("error", "========virtuinoServerExtra.serverType=" + virtuinoServerExtra.serverType);

            if (virtuinoServerExtra.serverType == 1) {
                String commandResult = getCommandListAsString();
                // The log text drops the leading key by skipping key.length() characters of the
                // payload.
                Log.e("error", "========getCommandListAsString=" + commandResult.substring(virtuinoServerExtra.key.length()));
                requestIsActive = true;
                setStatusIcon(2);

                // The callback parses the reply before clearing requestIsActive, so the next tick
                // cannot send until the buffer has been pruned.
                sendHttpRequest(defaultIP, defaultPort, commandResult, new ClassServer.CallbackInterface() {
                    @Override
                    public void onFinishResponse(String result) {
                        checkSocketResponseCM(result, 1);
                        requestIsActive = false;
                    }
                });
            }
            else
            if (virtuinoServerExtra.serverType == 3) {
                // The type 3 builder sends memory indexes directly, without pin conversion, and
                // also encodes text memory as T.
                String commandListAsString = getCommandListAsStringCM();
                Log.e("error", "========getCommandListAsStringCM=" + commandListAsString.substring(virtuinoServerExtra.key.length()));
                requestIsActive = true;
                setStatusIcon(2);
                socketCommand(defaultIP, defaultPort, (int) connectionTimeOut, commandListAsString, new ClassServer.CallbackInterface() {
                    @Override
                    public void onFinishResponse(String result) {
                        Log.e("error", "========onFinishResponse=" + result);
                        checkSocketResponseCM(result, 3);
                        requestIsActive = false;
                    }
                });

            } else
            if (virtuinoServerExtra.serverType == 2) {
                // Type 2 replies are JSON and go to checkSocketResponse, which reads only V
                // entries.
                String commandListAsString = getCommandListAsJsonString();
                requestIsActive =true;
                setStatusIcon(2);
                socketCommand(defaultIP, defaultPort, (int) connectionTimeOut, commandListAsString, new ClassServer.CallbackInterface() {
                    @Override
                    public void onFinishResponse(String result) {
                        checkSocketResponse(result);
                        requestIsActive = false;
                    }
                });

            }
        } else if (timeNow - lastRefreshTime > refreshTime) {
            ActivityMain.addInfoCommandsToServerBuffer(this, 0);
            lastRefreshTime = timeNow;
        }
    }

    /**
     * Builds the key followed by one "!<letter><pin>=<value>$" per command, where the pin comes
     * from getPinNumberFromGPIO using the board ID. Commands whose pin is negative are left out
     * entirely. Pins below 10 get a leading zero, so pin 7 becomes "07" and pin 12 stays "12". A
     * query (commandType 1) sends char_command_question instead of a value, text is URL-encoded,
     * and numbers go through doubleToString.
     */
    private String getCommandListAsString() {
        String s = "";
        if (virtuinoServerExtra.key.length() > 0) s += virtuinoServerExtra.key;

        for (int i = 0; i < lastSendCommandList.size(); i++) {
            ClassCommandMini command = lastSendCommandList.get(i);
            String p = "0";
            int pin = ClassArduinoBoardSettings.getPinNumberFromGPIO(command.memoryIndex, command.memoryID, virtuinoServerExtra.boardV5_ID);
            if (pin >= 0) {
                if (pin < 10) p += pin;
                else p = "" + pin;

                //  AaOoQq= gpio
                char c = 'V';
                // Memory IDs 2400, 2500 and 2300 become A, O and Q, the inverse of
                // getPinModeFromChar; every other ID is sent as V.
                switch (command.memoryID) {
                    case 2400:
                        c = 'A';
                        break;
                    case 2500:
                        c = 'O';
                        break;
                    case 2300:
                        c = 'Q';
                        break;
                }

                s += "!" + c + p + "=";
                if (command.commandType == 1)
                    s += virtuinoServerExtra.char_command_question;
                else {
                    if (command.commandText != null) {
                        s += URLEncoder.encode(command.commandText);
                    } else s += ActivityMain.doubleToString(command.commandValue);
                }
                s += "$";
            }
        }
        return s;
    }


    /**
     * Same format as getCommandListAsString, but it uses memoryIndex directly and keeps every
     * command. Indexes below 10 are zero-padded (5 becomes "05", 123 stays "123"), and memory ID
     * 2001 is sent as T.
     */
    private String getCommandListAsStringCM() {
        String s = "";
        if (virtuinoServerExtra.key.length() > 0) s += virtuinoServerExtra.key;

        for (int i = 0; i < lastSendCommandList.size(); i++) {
            ClassCommandMini command = lastSendCommandList.get(i);
            String p = "0";
            if (command.memoryIndex < 10) p += command.memoryIndex;
            else p = "" + command.memoryIndex;

            //  AaOoQq= gpio
            char c = 'V';
            switch (command.memoryID) {
                case 2001 : c='T';break; //  text memory
                case 2400: c = 'A';break;
                case 2500: c = 'O';break;
                case 2300: c = 'Q';break;
            }

            s += "!" + c + p + "=";
            if (command.commandType == 1)
                s += virtuinoServerExtra.char_command_question;
            else {
                if (command.commandText != null) {
                    s += URLEncoder.encode(command.commandText);
                } else s += ActivityMain.doubleToString(command.commandValue);
            }
            s += "$";
        }
        return s;
    }



    /**
     * Produces {"key":"<key>","V5_":{"value":"1.5"}}-style JSON with one object per command. The
     * index is not padded, the key gets a trailing underscore, and each value is quoted. A query
     * always sends "?" here rather than char_command_question, and any ID other than 2300, 2400 or
     * 2500, 2001 included, is written as V.
     */
    private String getCommandListAsJsonString() {
        String s = "{\"key\":\"" + virtuinoServerExtra.key + "\"";
        for (int i = 0; i < lastSendCommandList.size(); i++) {
            ClassCommandMini command = lastSendCommandList.get(i);

                //  AaOoQq= gpio
                char c = 'V';
                switch (command.memoryID) {
                    case 2300: c = 'Q';break;
                    case 2400: c = 'A';break;
                    case 2500: c = 'O';break;
                }

            String s2 = "" + c + command.memoryIndex + "_";

                  s += ",\"" + s2 + "\":{\"value\":\"";
                    if (command.commandType == 1) {
                        s += "?\"}";
                    }
                    else {
                        if (command.commandText!=null) {
                            s += URLEncoder.encode(command.commandText)+ "\"}";
                        } else   s += ActivityMain.doubleToString(command.commandValue) + "\"}";
                    }
        }
        s+="}";
        return s;

    }

    @Override
    public void settingsChanged() {
        super.settingsChanged();
        // When an alternative address exists, mode 2 keeps using it; any other mode becomes 1,
        // which starts on the primary. Without an alternative the mode drops to 0.
        if (virtuinoServerExtra.alternativeIP.length() > 0) {
            if (ipMode == 2) {
                defaultIP = virtuinoServerExtra.alternativeIP;
                defaultPort = virtuinoServerExtra.alternativePort;
            } else ipMode = 1;  // alternate ip
        }
        else ipMode = 0;

        // In modes 0 and 1 the primary address and port from the base settings are used.
        if (ipMode != 2) {
            defaultIP = ipAddress;
            defaultPort = portNumber;
        }
    }

    /**
     * Swaps between primary and alternative address on each call and does nothing in mode 0; the
     * response checkers call it on every second consecutive error.
     */
    void changeCurrentIP() {
        if (ipMode == 0) return;
        if (ipMode == 1) {
            defaultIP = virtuinoServerExtra.alternativeIP;
            defaultPort = virtuinoServerExtra.alternativePort;
            ipMode = 2;
        } else if (ipMode == 2) {
            defaultIP = ipAddress;
            defaultPort = portNumber;
            ipMode = 1;
        }
    }

    /**
     * Finds the first buffer entry with the same memory ID and index and the same command type,
     * then stops. A query is removed unconditionally. A value command is removed only if the value
     * is equal, so a newer value queued during the request survives and is sent next. Entries of
     * other command types are never removed here.
     */
    private void clearCommandFromBuffer(ClassCommandMini mini) {
        for (int i = 0; i < commandsBufferList.size(); i++) {
            ClassCommandMini bufferMini = commandsBufferList.get(i);
            boolean memoryEqual = mini.memoryID == bufferMini.memoryID;
            boolean indexEqual = mini.memoryIndex == bufferMini.memoryIndex;
            // Non-short-circuit & on two booleans gives the same result as &&, since both operands
            // are plain comparisons.
            if (memoryEqual & indexEqual) {

                if (mini.commandType == 1) {
                    if (bufferMini.commandType == 1) {
                        commandsBufferList.remove(i);
                        return;
                    }

                } else if (mini.commandType == 0)
                    if (bufferMini.commandType == 0) {
                        if (mini.commandValue == bufferMini.commandValue)
                            commandsBufferList.remove(i);
                        return;
                    }


            }
        }
    }

    /**
     * Clears the snapshot after pruning, so a later success does not prune the buffer a second
     * time.
     */
    public void clearLastSendCommandsFromBuffer() {
        for (int i = 0; i < lastSendCommandList.size(); i++) {
            ClassCommandMini mini = lastSendCommandList.get(i);
            clearCommandFromBuffer(mini);
        }
        lastSendCommandList.clear();
    }

    /**
     * True when a non-query command for the same memory type and index is still queued. Reply
     * parsing uses it to avoid overwriting a value the user just set but the controller has not
     * yet confirmed. mode is a character passed as int; only the uppercase letters A, Q, O, V and
     * T are matched, so a lowercase prefix always returns false.
     */
    public boolean isReturnerCommandInBufferAsCommand(int mode, int memoryIndex) {
        for (int i = 0; i < commandsBufferList.size(); i++) {
            ClassCommandMini miniCommand = commandsBufferList.get(i);
            if (miniCommand.memoryIndex != memoryIndex) continue;
            if (miniCommand.commandType == 1) continue;
            // each mode matches only its own memory type
            switch (mode) {
                case 'A':
                    if (miniCommand.memoryID == 2400)
                        return true;
                    break;
                case 'Q':
                    if (miniCommand.memoryID == 2300)
                        return true;
                    break;
                case 'O':
                    if (miniCommand.memoryID == 2500)
                        return true;
                    break;
                case 'V':
                    if (miniCommand.memoryID == 1001)
                        return true;
                    break;
                case 'T':
                    if (miniCommand.memoryID == 2001)
                        return true;
                    break;
            }


        }
        return false;
    }
     @Override
    public void disconnect(int type) {
        // Drops both queued and in-flight commands; the type argument is not used.
        commandsBufferList.clear();
        lastSendCommandList.clear();
    }

    /**
     * Performs a blocking HTTP GET to "<host>:<port>/<command>" with the connection timeout taken
     * from connectionTimeOut and a fixed 5000 ms read timeout. It returns the first line of the
     * body via readFirstLineAndClose, or null if a protocol, IO or URI-syntax exception occurs.
     */
    String sendRequest(String url, String portNumber, String command) {
        String response = null;
        try {
            HttpParams params = new BasicHttpParams();
            int timeoutConnection = (int) connectionTimeOut;
            Log.d("error", "=========>>>>>>>>>>>>>>>>>>>>>>>>>>> start request");
            HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);

            HttpClient httpclient = new DefaultHttpClient(params);
            String url2 = url;
            // The scheme is prepended only when missing, so an address already starting with
            // "http" (including "https") is kept as given.
            if (!url2.startsWith("http")) url2 = "http://" + url2;

            String thePath = url2 + ":" + portNumber + "/" + command;
            URI website = new URI(thePath);
            HttpGet getRequest = new HttpGet();
            getRequest.setURI(website);
            InputStream content = httpclient.execute(getRequest).getEntity().getContent();
            String line = readFirstLineAndClose(content, httpclient);
            Log.d("error", "=========>>>>>>>>>>>>>>>>>>>>>>>>>>> end request");
            response = line;

        } catch (ClientProtocolException e) {
            e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            e.getMessage();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.getMessage();
            e.printStackTrace();
        }
        return response;

    }

    /**
     * Maps a reply prefix of either case to its memory ID (A to 2400, O to 2500, Q to 2300, T to
     * 2001); any other character, V included, gives -1.
     */
    private int getPinModeFromChar(char c) {
        switch (c) {
            case 'A':
                return 2400;
            case 'a':
                return 2400;
            case 'O':
                return 2500;
            case 'o':
                return 2500;
            case 'Q':
                return 2300;
            case 'q':
                return 2300;
            case 'T':
                return 2001;
            case 't':
                return 2001;
        }
        return -1;
}

    /**
     * Splits the reply into commands at each separator, which is forced to "!" for types 1 and 3.
     * It strips a trailing "$", reads the prefix character after the separator, the index between
     * the prefix and "=", and the value after "=". Example "!V05=12$!T01=hi$": the first pass
     * takes "!V05=12$", trims it to "!V05=12", finds "=" at 4, parses "05" as 5 and calls
     * set_V_value(5, 12). The next pass starts at position 8.
     */
    private void setResponseToMemoryCM(String resText,int serverType) {
        String sep = virtuinoServerExtra.char_command_separator;
        int sepLenght = sep.length();
        if (virtuinoServerExtra.serverType == 1 || virtuinoServerExtra.serverType == 3) {
            sep = "!";
            sepLenght = 1;
        }

        // indexOf treats a negative fromIndex as 0, so the first search starts at the beginning of
        // the reply.
        int lastPos = -1;
        while (true) {
            int pos = resText.indexOf(sep, lastPos);
            if (pos < 0) break;
            // lastPos becomes the start of the next command and is also where the next iteration
            // searches from.
            lastPos = resText.indexOf(sep, pos + 1);
            String oneCommand = "";
            if (lastPos > 0) oneCommand = resText.substring(pos, lastPos);
            else oneCommand = resText.substring(pos);
            if(oneCommand.endsWith("$")){
                oneCommand=oneCommand.substring(0,oneCommand.length()-1);
            }
            // The "=" search starts after the separator so a separator containing "=" cannot be
            // mistaken for it.
            int posEqualSign = oneCommand.indexOf("=",sepLenght);

            Log.e("ilias",">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>equalPos="+posEqualSign);
               if (posEqualSign > 0) {
                // The index text starts one character after the prefix, so exactly one prefix
                // character is assumed.
                String memoryIndexAsString = oneCommand.substring(sepLenght + 1, posEqualSign);
                 char prifix = oneCommand.charAt(sepLenght);
                Log.e("ilias",">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>memIndexString="+memoryIndexAsString);
                Log.e("ilias",">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>pinModeChar="+prifix);

                 int index = -1;
                try {
                    // An unparseable index stays -1, fails the range check, and the command is
                    // skipped.
                    index = Integer.parseInt(memoryIndexAsString);
                } catch (NumberFormatException e) {
                }

                boolean inRange = index >= 0 & index < ClassServerVirtuino.virtualMemorySize;
                if (inRange) {
                    int checkIndex = index;
                    // For type 1 a GPIO reply carries a pin number, which is converted back to a
                    // memory index so it matches how buffered commands store their index.
                    if (serverType == 1 && gpioSpecialCharacters.indexOf(prifix) >= 0)
                        checkIndex = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(index, getPinModeFromChar(prifix), virtuinoServerExtra.boardV5_ID);
                    if (!isReturnerCommandInBufferAsCommand(prifix, checkIndex)) {
                        // A command with nothing after "=" is ignored.
                        if (posEqualSign < oneCommand.length() - 1) {
                            String val = oneCommand.substring(posEqualSign + 1);
                            // This reads the prefix at position 1, which is the same character as
                            // prifix when the separator is one character long, as it always is for
                            // types 1 and 3.
                            char v = oneCommand.charAt(1);
                            if (v == 'T' || v == 't') {
                                try {
                                    val = URLDecoder.decode(val, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                }
                                set_T_value(index, val, 0);
                            } else if (v == 'V' || v == 'v') {
                                double value = -1;
                                boolean isText = false;
                                try {
                                    value = Double.parseDouble(val);
                                } catch (NumberFormatException e) {
                                    isText = true;
                                }
                                if (isText) {
                                    try {
                                        val = URLDecoder.decode(val, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                    }
                                    set_V_textValue(index, val, 0);
                                } else {
                                    set_V_value(index, value, 0);

                                }
                            } else if (gpioSpecialCharacters.contains(v + "")) {
                                double value = 0;
                                try {
                                    value = Double.parseDouble(val);
                                    if (serverType == 1) {
                                        int pin_mode = getPinModeFromChar(prifix);
                                        index = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(index, pin_mode, virtuinoServerExtra.boardV5_ID);
                                        Log.e("ilias",">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>final memIndex="+index);
                                    }
                                    set_G_value(index, value, 0);
                                    Log.e("ilias",">>>>>>>>>>>>>>>>set_G_value("+index+","+value);

                                } catch (NumberFormatException e) {
                                }
                            }
                        }

                    }
                }
            }
            // With no separator after this command the rest of the reply has been consumed, so the
            // loop ends.
            if(lastPos==-1)break;
        }
    }

    /**
     * Runs sendRequest on a new thread. A null result becomes "Error" and an exception becomes
     * "Error:<message>", so the callback's startsWith("Error") check treats both as failures. The
     * callback runs on that worker thread.
     */
    public void sendHttpRequest(String server, int port, String command, final ClassServer.CallbackInterface callBack) {
        final String ipIn = server;
        final int portIn = port;
        final String data = command;


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String result;
                responseInActive = true;
                try {
                    lastErrorMessage = "";
                    result = sendRequest(ipIn, "" + portIn, data);
                    if (result == null) result = "Error";
                } catch (Exception ex) {
                    result = "Error:" + ex.getMessage();
                }
                if (callBack != null) callBack.onFinishResponse(result);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();

    }

   /**
    * Static variant for the connection test, with a fixed 5000 ms connection timeout instead of
    * the instance's connectionTimeOut.
    */
   public static String sendTestRequest(String url, String portNumber, String command) {//used from test connection
        String response = null;
        try {
            HttpParams params = new BasicHttpParams();
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);

            HttpClient httpclient = new DefaultHttpClient(params);
            String url2 = url;
            if (!url2.startsWith("http")) url2 = "http://" + url2;

            String thePath = url2 + ":" + portNumber + "/" + command;
            URI website = new URI(thePath);
            HttpGet getRequest = new HttpGet();
            getRequest.setURI(website);
            InputStream content = httpclient.execute(getRequest).getEntity().getContent();
            String line = readFirstLineAndClose(content, httpclient);
            response = line;

        } catch (ClientProtocolException e) {
            e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            e.getMessage();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.getMessage();
            e.printStackTrace();
        }
        return response;

    }

 /**
  * Runs on a new thread: it connects with the given timeout, sets a 4000 ms read timeout, writes
  * the command, then reads until the peer closes or the read times out. The bytes read are decoded
  * as UTF-8, and connection or other failures become a getErrorMessage string.
  */
 static public void socketCommand(String server, int port, int connectionTimeout, String command, final ClassServer.CallbackInterface callBack) {
        final String ipIn = server;
        final int portIn = port;
        final int timeoutIn = connectionTimeout;
        final String data = command;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String result = null;
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(ipIn, portIn), timeoutIn);
                    socket.setSoTimeout(4000);
                    DataOutputStream dout = null;
                    try {
                        dout = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                        for (int i = 0; i < data.length(); i++)
                            dout.write(data.charAt(i));
                        dout.flush();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream(2 * 1024);
                        byte buffer[] = new byte[2 * 1024];
                        int size;
                        DataInputStream din = new DataInputStream(new BufferedInputStream(socket.getInputStream()));

                        try {
                            // The loop ends on -1 when the peer closes; a peer that keeps the
                            // connection open ends it through the 4000 ms read timeout instead.
                            while ((size = din.read(buffer)) != -1)
                                baos.write(buffer, 0, size);
                        } catch (IOException e) {
                            // The error text is discarded, so bytes received before a timeout are
                            // still decoded below as the reply.
                            PublicVoids.getErrorMessage(e.getMessage());
                        }
                        result = baos.toString("UTF-8");

                        try {
                            din.close();
                        } catch (IOException e) {
                        }

                        try {
                            dout.close();
                        } catch (IOException e) {
                        }

                    } catch (UnknownHostException e) {
                        result = PublicVoids.getErrorMessage(e.getMessage());
                    } catch (Exception e) {
                        result = PublicVoids.getErrorMessage(e.getMessage());

                    }

                } catch (Exception e) {
                    result = PublicVoids.getErrorMessage(e.getMessage());
                } finally {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }

                // Callers always get a string: null becomes an "Error" message, while an empty
                // reply stays empty, and checkSocketResponseCM treats an empty reply as a success.
                if (result == null)
                    result = "Error: no response";
                else if (result.length() == 0) result = "";

                if (callBack != null) callBack.onFinishResponse(result);

            }
        };
        Thread thread = new Thread(runnable);
        thread.start();

    }

    /**
     * On a reply starting with "Error" the error counter rises and every second consecutive error
     * switches the address: error 2 switches, error 4 switches and then flushes. A successful JSON
     * reply is scanned for keys "V0_" to "V255_", and each "value" string is stored as a number
     * or, failing that, URL-decoded text. A non-error reply that is not valid JSON is swallowed
     * without touching the counter, the buffer or the status icon.
     */
    private void checkSocketResponse(String result) {
        if (result.startsWith("Error")) {
            errorResponses++;
            int k = errorResponses % 2;
            if (k == 0) changeCurrentIP();
            setStatusIcon(1);


        } else {

            try {
                JSONObject j = new JSONObject(result);
                for (int i = 0; i < ClassServerVirtuino.virtualMemorySize; i++) {
                    String s2 = "V" + i + "_";
                    // Entries whose memory still has a pending user command are skipped so the
                    // reply does not overwrite them.
                    if (j.has(s2) && !isReturnerCommandInBufferAsCommand('V', i)) {
                        try {
                            JSONObject j2 = j.getJSONObject(s2);
                            try {
                                if (j2.has("value")) {
                                    String value = j2.getString("value");
                                    boolean isText = false;
                                    double value2 = 0;
                                    try {
                                        value2 = Double.parseDouble(value);
                                    } catch (NumberFormatException e) {
                                        isText = true;
                                    }
                                    if (isText) {
                                        try {
                                            value = URLDecoder.decode(value, "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                        }
                                        set_V_textValue(i, value, 0);
                                    } else {
                                        set_V_value(i, value2, 0);
                                    }
                                }
                            } catch (JSONException e) {
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
                setStatusIcon(0);


                lastSuccesfullCommunicationTime = System.currentTimeMillis();
                // Pruning happens only after a parsable reply, so unacknowledged commands are
                // resent on the next tick.
                clearLastSendCommandsFromBuffer();
                errorResponses = 0;
            } catch (JSONException e) {
            }
        }
        // After four errors both buffers are emptied. If error logging is on, a timestamped
        // message is appended to errorsBuffer with errorStatus 3; otherwise errorStatus is 0. The
        // counter then restarts from zero.
        if (errorResponses >= 4) {
            commandsBufferList.clear();
            lastSendCommandList.clear();
            if (ActivityMain.showErrorsLog()) {
                errorStatus = 3;
                long t = System.currentTimeMillis();
                String erString = " \n" + res.getString(R.string.email_error) + ": " + res.getString(R.string.wrong_communication) +
                        "\n" + "Time:" + ActivityMain.TheDateFormat.format(t) + " " + ActivityMain.timeWithSecsFormat.format(t);
                errorsBuffer += erString + "\n";

            } else errorStatus = 0;
            setStatusIcon(1);
            errorResponses = 0;
        }
    }



    /**
     * Text-protocol counterpart of checkSocketResponse used for types 1 and 3. Any reply not
     * starting with "Error" counts as success, including an empty one, and sets status icon 6
     * instead of 0. It has the same address switching on even error counts and the same flush
     * after four errors.
     */
    private void checkSocketResponseCM(String result,int serverType) {
        Log.e("error", "==========>>>>>>>>==========checkSocketResponse ="+result);
        if (result.startsWith("Error")) {
            errorResponses++;
            int k = errorResponses % 2;
            if (k == 0) changeCurrentIP();
            setStatusIcon(1);


        }
        else{

            setResponseToMemoryCM(result,serverType);

            clearLastSendCommandsFromBuffer();


            setStatusIcon(6);
            errorResponses=0;
            lastSuccesfullCommunicationTime = System.currentTimeMillis();

        }

        if (errorResponses >= 4) {
            commandsBufferList.clear();
            lastSendCommandList.clear();
            if (ActivityMain.showErrorsLog()) {
                errorStatus = 3;
                long t = System.currentTimeMillis();
                String erString = " \n" + res.getString(R.string.email_error) + ": " + res.getString(R.string.wrong_communication) +
                        "\n" + "Time:" + ActivityMain.TheDateFormat.format(t) + " " + ActivityMain.timeWithSecsFormat.format(t);
                errorsBuffer += erString + "\n";

            } else errorStatus = 0;
            setStatusIcon(1);
            errorResponses = 0;
        }

    }


    /**
     * Runs sendTestRequest off the UI thread and delivers the reply on the UI thread in
     * onPostExecute. A null reply becomes "ERROR" in upper case. If an exception is thrown,
     * requestReply stays null and the callback receives null.
     */
    public static class HttpRequestAsyncTaskTestConnection extends AsyncTask<Void, Void, Void> {
        private String ip;
        private String port;
        private String parameter;
        private String requestReply;
        ClassServer.CallbackInterface callBack;

        public HttpRequestAsyncTaskTestConnection(String ip, String port, String value, ClassServer.CallbackInterface callBack) {
            super();
            this.parameter = value;
            this.ip = ip;
            this.port = port;
            this.callBack = callBack;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... unused) {
            try {
                requestReply = sendTestRequest(ip, port, parameter);
                if (requestReply == null) requestReply = "ERROR";
            } catch (Exception e) {
                Log.d("error", "------------------------------------- error reply  ");
            }
            Log.d("error", "---------requestReply=" + requestReply);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (callBack != null) callBack.onFinishResponse(requestReply);
        }
    }



}
