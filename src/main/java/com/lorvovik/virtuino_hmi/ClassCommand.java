/*
 * Holds one command record that targets a pin on a server, and converts lists of these records to
 * and from JSON arrays in two formats. The "Time" pair (commandsListToJsonTime and
 * jsonArrayToCommandsListTime) writes and reads timeIndex but not the send-target, valueType or
 * textValue fields. The other pair writes and reads those fields but not timeIndex. Each reader
 * requires the keys its own writer always emits, so lists should be read back by the reader of the
 * same pair. For example, output of commandsListToJson fed to jsonArrayToCommandsListTime has no
 * "timeIndex" key, so the first item fails and an empty list comes back.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Cloneable so that the inherited Object.clone call below does not throw
 * CloneNotSupportedException.
 */
public class ClassCommand implements Cloneable  {
    public int serverID=1;
    public int pinMode=1010;
    public int pin=0;
    public double commandValue=0.0;
    public int compareState,serverType=0;
    public double compareValue1,compareValue2;
    public int valueSetState;
    /**
     * No JSON writer or reader here stores lastSendTime, so it is 0 on every record built from
     * JSON.
     */
    public long lastSendTime=0;

    public double limitUp,limitDown  ;
    public int timeIndex=0;
    public int type;
    public int registerFormat;
    public int unitID = 0,functionID = 0 ;
    /**
     * These send-target fields are not constructor parameters. A record keeps these defaults (pin
     * 0, mode -1, server 1) unless they are assigned afterwards, as jsonArrayToCommandsList does.
     */
    public int valueToSendPin = 0, valueToSendPinMode= - 1,valueToSendServerID=1;
    public int valueType=0;
    public String textValue="";
    public int bitOrder=0;

    /**
     * Field-by-field shallow copy. All fields are primitives or an immutable String, so changing
     * the copy's fields never changes the original.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Copies each argument into its field. lastSendTime and the three valueToSend fields are left
     * at their declared defaults.
     */
    public ClassCommand(int serverID_, int pinMode_, int pin_, double commandValue_, int compareState_, double compareValue1_, double compareValue2_, int serverType_, int valueSetState_,double limitUp_,double limitDown_,int type_,int timeIndex_,int registerFormat_,int unitID_,int functionID_,int valueType_,String textValue_,int bitOrder_){
        serverID=serverID_;
        pinMode=pinMode_;
        pin=pin_;
        commandValue=commandValue_;
        compareState=compareState_;
        compareValue1 = compareValue1_;
        compareValue2 = compareValue2_;
        serverType=serverType_;
        valueSetState=valueSetState_;
        limitUp=limitUp_;
        limitDown=limitDown_;
        type=type_;
        timeIndex=timeIndex_;
        registerFormat=registerFormat_;
        unitID = unitID_;
        functionID = functionID_;
        valueType=valueType_;
        textValue=textValue_;
        bitOrder=bitOrder_;

    }
    /**
     * Writes every record as a JSON object that includes timeIndex. This format leaves out
     * valueToSendPin, valueToSendPinMode, valueToSendServerID, valueType and textValue, so those
     * are lost on a round trip through this pair.
     */
    public static JSONArray commandsListToJsonTime(ArrayList<ClassCommand> textsList_){
        JSONArray jArray = new JSONArray();
        int i=0;
        while (i<textsList_.size()){
            JSONObject jGroup = new JSONObject();
            ClassCommand textItem=textsList_.get(i);
            try {
                jGroup.put("serverID", textItem.serverID);
                jGroup.put("pinMode", textItem.pinMode);
                jGroup.put("pin", textItem.pin);
                jGroup.put("commandValue", textItem.commandValue);
                jGroup.put("compareState", textItem.compareState);
                jGroup.put("compareValue1", textItem.compareValue1);
                jGroup.put("compareValue2", textItem.compareValue2);
                jGroup.put("serverType", textItem.serverType);
                jGroup.put("valueSetState", textItem.valueSetState);
                jGroup.put("limitUp", textItem.limitUp);
                jGroup.put("limitDown", textItem.limitDown);
                jGroup.put("type", textItem.type);
                jGroup.put("timeIndex",textItem.timeIndex);

                jGroup.put("registerFormat",textItem.registerFormat);
                jGroup.put("unitID",textItem.unitID);
                jGroup.put("functionID",textItem.functionID);
                jGroup.put("bitOrder",textItem.bitOrder);

                // The object is appended only after all puts succeed. A record whose put throws
                // JSONException, such as a NaN double under org.json, is left out of the array and
                // the loop goes on.
                jArray.put(jGroup);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            i++;
        }
        return jArray;
    }

    /**
     * Rebuilds records from text written by commandsListToJsonTime. If PublicVoids.isJSONValid
     * rejects the string, the result is an empty list.
     */
    public static ArrayList<ClassCommand> jsonArrayToCommandsListTime(String jsonString_){
        ArrayList<ClassCommand> textsList = new ArrayList<ClassCommand>();
        if (!PublicVoids.isJSONValid(jsonString_)){
            return textsList;
        }
        try {
            JSONArray jArray = new JSONArray(jsonString_);
            int k=0;
            while (k<jArray.length()){
                JSONObject jItem = jArray.getJSONObject(k);

                // These keys are required. A missing or non-numeric one throws, which ends parsing
                // at the outer catch. Only the records built before that item are returned.
                int serverID  = jItem.getInt("serverID");
                int pinMode  = jItem.getInt("pinMode");
                int pin  = jItem.getInt("pin");
                double commandValue  = jItem.getDouble("commandValue");
                int compareState  = jItem.getInt("compareState");
                double compareValue1  = jItem.getDouble("compareValue1");
                double compareValue2  = jItem.getDouble("compareValue2");
                int serverType  = jItem.getInt("serverType");
                int valueSetState  = jItem.getInt("valueSetState");
                double limitUp  = jItem.getDouble("limitUp");
                double limitDown  = jItem.getDouble("limitDown");
                int type  = jItem.getInt("type");
                int timeIndex  = jItem.getInt("timeIndex");

                // Optional keys start from the same defaults the fields use, so text without them
                // still parses.
                int registerFormat = 100;
                int unitID =0,functionID=0;
                // All three reads share one try. If "registerFormat" is missing, unitID and
                // functionID stay 0 even when present. If only "unitID" is missing, registerFormat
                // is kept but functionID stays 0.
                try {
                    registerFormat=jItem.getInt("registerFormat");
                    unitID=jItem.getInt("unitID");
                    functionID=jItem.getInt("functionID");
                }catch (JSONException ex){}
                // bitOrder has its own try, so its absence never undoes the values read above.
                int bitOrder=0;
                try{
                    bitOrder=jItem.getInt("bitOrder");
                }catch (JSONException ex){}

                // valueType is passed as 0 and textValue as "" because this format does not carry
                // them.
                ClassCommand commandClass=new ClassCommand( serverID,  pinMode,  pin,  commandValue,  compareState,  compareValue1,  compareValue2,  serverType,  valueSetState, limitUp, limitDown,type,timeIndex,registerFormat,unitID,functionID,0,"",bitOrder);
                textsList.add(commandClass);
                k++;
            }
        } catch (JSONException e) {
            return textsList;
        }
        return textsList;
    }

    /**
     * Writes the full format, including the send-target fields, valueType and textValue, but not
     * timeIndex. A record whose put throws is left out of the array, as in the time writer.
     */
    public static JSONArray commandsListToJson(ArrayList<ClassCommand> textsList_){
        JSONArray jArray = new JSONArray();
        int i=0;
        while (i<textsList_.size()){
            JSONObject jGroup = new JSONObject();
            ClassCommand textItem=textsList_.get(i);
            try {
                jGroup.put("serverID", textItem.serverID);
                jGroup.put("pinMode", textItem.pinMode);
                jGroup.put("pin", textItem.pin);
                jGroup.put("commandValue", textItem.commandValue);
                jGroup.put("compareState", textItem.compareState);
                jGroup.put("compareValue1", textItem.compareValue1);
                jGroup.put("compareValue2", textItem.compareValue2);
                jGroup.put("serverType", textItem.serverType);
                jGroup.put("valueSetState", textItem.valueSetState);
                jGroup.put("limitUp", textItem.limitUp);
                jGroup.put("limitDown", textItem.limitDown);
                jGroup.put("type", textItem.type);

                jGroup.put("registerFormat",textItem.registerFormat);
                jGroup.put("unitID",textItem.unitID);
                jGroup.put("functionID",textItem.functionID);

                jGroup.put("valueToSendPin",textItem.valueToSendPin);
                jGroup.put("valueToSendPinMode",textItem.valueToSendPinMode);
                jGroup.put("valueToSendServerID",textItem.valueToSendServerID);
                jGroup.put("valueType",textItem.valueType);
                jGroup.put("textValue",textItem.textValue);
                jGroup.put("bitOrder",textItem.bitOrder);

                jArray.put(jGroup);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            i++;
        }
        return jArray;
    }

    /**
     * Rebuilds records from text written by commandsListToJson. Newer keys are optional and fall
     * back to defaults, while the first twelve keys are required. If PublicVoids.isJSONValid
     * rejects the text, the result is an empty list.
     */
    public static ArrayList<ClassCommand> jsonArrayToCommandsList(String jsonString_){
        ArrayList<ClassCommand> textsList = new ArrayList<ClassCommand>();
        if (!PublicVoids.isJSONValid(jsonString_)){
            return textsList;
        }
        try {
            JSONArray jArray = new JSONArray(jsonString_);
            int k=0;
            while (k<jArray.length()){
                JSONObject jItem = jArray.getJSONObject(k);
                int serverID  = jItem.getInt("serverID");
                int pinMode  = jItem.getInt("pinMode");
                int pin  = jItem.getInt("pin");
                double commandValue  = jItem.getDouble("commandValue");
                int compareState  = jItem.getInt("compareState");
                double compareValue1  = jItem.getDouble("compareValue1");
                double compareValue2  = jItem.getDouble("compareValue2");
                int serverType  = jItem.getInt("serverType");
                int valueSetState  = jItem.getInt("valueSetState");
                double limitUp  = jItem.getDouble("limitUp");
                double limitDown  = jItem.getDouble("limitDown");
                int type  = jItem.getInt("type");

                int registerFormat = 100;
                int unitID =0,functionID=0;
                // All three reads share one try, so a missing "registerFormat" also leaves unitID
                // and functionID at 0.
                try {
                    registerFormat=jItem.getInt("registerFormat");
                    unitID=jItem.getInt("unitID");
                    functionID=jItem.getInt("functionID");
                }catch (JSONException ex){}

                int valueToSendPin=0;
                int valueToSendPinMode=-1;
                int valueToSendServerID=0;


                // All three reads share one try. For example, with "valueToSendPin" present but
                // "valueToSendPinMode" missing, the pin is read, the mode stays -1 and the server
                // id stays at this local default.
                try{
                    valueToSendPin=jItem.getInt("valueToSendPin");
                    valueToSendPinMode=jItem.getInt("valueToSendPinMode");
                    valueToSendServerID=jItem.getInt("valueToSendServerID");
                }catch (JSONException ex){}

                int valueType=0;
                try {
                    valueType=jItem.getInt("valueType");
                }catch (JSONException ex){
                    // no stored valueType: derive it from the send pin mode
                    if (valueToSendPinMode>0)valueType=2;
                }

                // A missing "textValue" leaves the empty string.
                String textValue="";
                try{
                    textValue=jItem.getString("textValue");
                }catch (JSONException ex){}

                int bitOrder=0;
                try{
                    bitOrder=jItem.getInt("bitOrder");
                }catch (JSONException ex){}


                // timeIndex is passed as 0 because this format does not store it.
                ClassCommand commandClass=new ClassCommand( serverID,  pinMode,  pin,  commandValue,  compareState,  compareValue1,  compareValue2,  serverType,  valueSetState, limitUp, limitDown,type,0,registerFormat,unitID,functionID,valueType,textValue,bitOrder);
                // Assigned after construction because the constructor has no parameters for the
                // send-target fields.
                commandClass.valueToSendPin=valueToSendPin;
                commandClass.valueToSendPinMode=valueToSendPinMode;
                commandClass.valueToSendServerID=valueToSendServerID;




                textsList.add(commandClass);
                k++;
            }
        } catch (JSONException e) {
            return textsList;
        }
        return textsList;
    }





}
