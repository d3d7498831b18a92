/*
 * Describes one MQTT topic binding: a subscribe topic with QoS and retain flag, an optional
 * separate publish topic2, the pin it feeds, the value type, JSON paths for extracting values, a
 * list of converted values and a list of extra JSON variables. Two static methods turn a list of
 * these into a JSON array string and back. On the way out, each item's pin is replaced by its list
 * position. On the way back, every field missing from the JSON keeps its default.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an MQTT topic used by virtuino.
 * It is used to parse variables in MQTT servers
 */
public class ClassMqttTopic {
    public String name="";
    public  String topic="";
    int qos=0; //0..2
    int retained=0;   //0..1
    public  String topic2="";
    public int qos2=0; //0..2
    public int useDifferentTopic =0;   //0 if same topic is published   1 if different topic published
    public int pin=0;
    public  int valueType=0;
    /**
     * Not written by mqttVariableListToJsonString, so it is always 0 after a JSON round trip.
     */
    public double tempValue=0;
    public  String prefix="";
    String jsonValuePath="";  //the string path used to find the value variable in json text topic
    String jsonDatePath="";   //the string path used to find the date variable in json text topic
    int suscribedByAnother=0; //1 if the topic is suscribed by another topic
    int supportJson=0; //0 no support   1 support json
    String pub_suffix="";       //extra information added to the publish topic string
    String pub_json="";         //the json text template topic to be sent
    ArrayList<ClassMqttTopic_extraJsonVariables> extraJsonVariables=new ArrayList<>();
    public  ArrayList<ClassValueConvertedItem> convertedValuesList=new ArrayList<>();

    /**
     * Leaves prefix, tempValue and convertedValuesList at their defaults. The caller's
     * extraJsonVariables list is stored by reference, so later changes to that list are seen by
     * this topic.
     */
    public ClassMqttTopic(String name_,int pin_, String topic_, int qos_, int retained_, String topic2_, int qos2_,int useDufferentTopic_,int valueType_,String jsonValuePath_,String jsonDatePath_,int suscribedByAnother_,int supportJson_,String  pub_suffix_,String pub_json_,ArrayList<ClassMqttTopic_extraJsonVariables>  extraJsonVariables_){
        name=name_;
        pin=pin_;
        topic = topic_;
        qos = qos_;
        retained = retained_;
        topic2=topic2_;
        qos2 = qos2_;
        useDifferentTopic= useDufferentTopic_;
        valueType=valueType_;
        jsonValuePath=jsonValuePath_;
        jsonDatePath=jsonDatePath_;
        suscribedByAnother=suscribedByAnother_;
        supportJson=supportJson_;
        pub_json=pub_json_;
        pub_suffix=pub_suffix_;
        extraJsonVariables=extraJsonVariables_;

    }
    /**
     * Used by jsonStringToMqttVariableList, which fills the fields key by key and leaves the
     * defaults for any key that is missing.
     */
    public ClassMqttTopic(){ }

    /**
     * Returns "" for a null list. Each item is built in its own JSONObject and appended only after
     * all its puts succeed, so a JSONException drops just that item and the loop continues with
     * the next.
     */
    public static String mqttVariableListToJsonString(ArrayList<ClassMqttTopic> mqttTopicList) {
        if(mqttTopicList==null)return"";
        JSONArray jArray = new JSONArray();
        for(int i=0; i<mqttTopicList.size(); i++) {
            JSONObject jGroup = new JSONObject();
            ClassMqttTopic item = mqttTopicList.get(i);
            try {
                jGroup.put("name",item.name);
                // The pin written is the item's position, not item.pin; a list of three topics is
                // saved with pins 0, 1 and 2 whatever their fields held before.
                jGroup.put("pin",i);
                jGroup.put("topic",item.topic);
                jGroup.put("qos",item.qos);
                jGroup.put("retained",item.retained);
                jGroup.put("topic2",item.topic2);
                jGroup.put("qos2",item.qos2);
                jGroup.put("useDifferentTopic",item.useDifferentTopic);
                jGroup.put("valueType",item.valueType);
                jGroup.put("prefix",item.prefix);
                jGroup.put("jsonValuePath",item.jsonValuePath);
                jGroup.put("jsonDatePath",item.jsonDatePath);
                jGroup.put("suscribedByAnother",item.suscribedByAnother);
                jGroup.put("supportJson",item.supportJson);
                jGroup.put("pub_suffix",item.pub_suffix);
                jGroup.put("pub_json",item.pub_json);


                // Saved under "convertedValueArray" (singular "Value"), and the reader looks up
                // that exact key.
                JSONArray convertedValuesArray = new JSONArray();
                for (int k = 0; k < item.convertedValuesList.size(); k++) {
                    JSONObject jArrayItem = new JSONObject();
                    ClassValueConvertedItem convertedItem=item.convertedValuesList.get(k);
                    jArrayItem.put("type",convertedItem.type);
                    jArrayItem.put("textValue",convertedItem.textValue);
                    jArrayItem.put("numberValue",convertedItem.numberValue);
                    convertedValuesArray.put(jArrayItem);
                }
                jGroup.put("convertedValueArray", convertedValuesArray);

                JSONArray extraJsonVariablesArray = new JSONArray();
                for (int k = 0; k < item.extraJsonVariables.size(); k++) {
                    JSONObject jExtraArrayItem = new JSONObject();
                    ClassMqttTopic_extraJsonVariables extraJsonVariable= item.extraJsonVariables.get(k);
                    // ev_pinMode is written but never read back; jsonStringToMqttVariableList sets
                    // pinMode to 300 for every extra variable.
                    jExtraArrayItem.put("ev_pinMode",extraJsonVariable.pinMode);
                    jExtraArrayItem.put("ev_pin",extraJsonVariable.pin);
                    jExtraArrayItem.put("ev_jsonValuePath",extraJsonVariable.jsonValuePath);
                    jExtraArrayItem.put("ev_jsonDatePath",extraJsonVariable.jsonDatePath);
                    extraJsonVariablesArray.put(jExtraArrayItem);
                }
                jGroup.put("extraJsonVariablesArray", extraJsonVariablesArray);

                jArray.put(jGroup);
            }catch (JSONException e){}
        }
        return  jArray.toString();
    }

    /**
     * Returns an empty list for invalid JSON. Items are added in array order, and a JSONException
     * from getJSONObject in the outer loop ends the whole parse, keeping only the items added
     * before it.
     */
    public static  ArrayList<ClassMqttTopic> jsonStringToMqttVariableList(String jsonData){
        ArrayList<ClassMqttTopic> msgList=new ArrayList<>();
        if (PublicVoids.isJSONValid(jsonData) == false)return msgList;
        try{
            JSONArray jArray = new JSONArray(jsonData);
            for (int i = 0; i <= jArray.length(); i++) {
                ClassMqttTopic item =new ClassMqttTopic();
                JSONObject jGroup = jArray.getJSONObject(i);
                try{item.name=jGroup.getString("name"); }catch(JSONException e){}
                try{item.pin=jGroup.getInt("pin"); }catch(JSONException e){}
                try{item.topic=jGroup.getString("topic"); }catch(JSONException e){}
                try{item.qos=jGroup.getInt("qos"); }catch(JSONException e){}
                try{item.retained=jGroup.getInt("retained"); }catch(JSONException e){}
                try{item.topic2=jGroup.getString("topic2"); }catch(JSONException e){}
                try{item.qos2=jGroup.getInt("qos2"); }catch(JSONException e){}
                try{item.useDifferentTopic=jGroup.getInt("useDifferentTopic"); }catch(JSONException e){}
                try{item.valueType=jGroup.getInt("valueType"); }catch(JSONException e){}
                // A missing prefix is reported with a stack trace, unlike the other keys, but the
                // field still keeps its default "".
                try{item.prefix=jGroup.getString("prefix"); }catch(JSONException e){e.printStackTrace();}
                try{item.jsonValuePath=jGroup.getString("jsonValuePath"); }catch(JSONException e){}
                try{item.jsonDatePath=jGroup.getString("jsonDatePath"); }catch(JSONException e){}
                try{item.suscribedByAnother=jGroup.getInt("suscribedByAnother"); }catch(JSONException e){}
                try{item.supportJson=jGroup.getInt("supportJson"); }catch(JSONException e){}
                // Resetting to "" here matches the field default, so a missing key and an explicit
                // default give the same result.
                try{item.pub_suffix=jGroup.getString("pub_suffix"); }catch(JSONException e){item.pub_suffix="";}
                try{item.pub_json=jGroup.getString("pub_json"); }catch(JSONException e){item.pub_json="";}

                try {
                    // A missing convertedValueArray key, or an exception while reading its
                    // entries, is caught here, so the item keeps any entries already added and is
                    // still appended to the list.
                    JSONArray convertedValueArray =jGroup.getJSONArray("convertedValueArray");
                    for(int k=0;k<=convertedValueArray.length(); k++) {
                        JSONObject object = convertedValueArray.getJSONObject(k);
                        int     type =0;
                        String textValue ="";
                        double numberValue=0;
                        try{type=object.getInt("type");}catch (JSONException e){}
                        try{textValue=object.getString("textValue");}catch (JSONException e){}
                        try{numberValue=object.getDouble("numberValue");}catch (JSONException e){}
                        item.convertedValuesList.add(new ClassValueConvertedItem(type,textValue,numberValue));
                    }
                }catch (JSONException e){ }

                try {
                    JSONArray extraJsonVariablesArray =jGroup.getJSONArray("extraJsonVariablesArray");
                    for(int k=0;k<=extraJsonVariablesArray.length(); k++) {
                        JSONObject object = extraJsonVariablesArray.getJSONObject(k);
                        // Fixed at 300 because the stored ev_pinMode is not read; any pinMode
                        // saved in the JSON is replaced by this value on load.
                        int     pinMode =300;
                        int pin=0;
                        String jsonValuePath ="";
                        String jsonDatePath="";
                        try{pin=object.getInt("ev_pin");}catch (JSONException e){}
                        try{jsonValuePath=object.getString("ev_jsonValuePath");}catch (JSONException e){}
                        try{jsonDatePath=object.getString("ev_jsonDatePath");}catch (JSONException e){}

                        // The first and last constructor arguments are passed as 0; this reader
                        // stores no other value for them.
                        item.extraJsonVariables.add(new ClassMqttTopic_extraJsonVariables(0,pinMode,pin,jsonValuePath,jsonDatePath,0));
                    }
                }catch (JSONException e){ }
                // Each item is appended after its nested arrays are handled, so a failure inside
                // convertedValueArray or extraJsonVariablesArray still keeps the item with its
                // scalar fields.
                msgList.add(item);
            }
        }catch (JSONException e){  }

        return msgList;
    }
}
