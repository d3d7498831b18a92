/*
 * Static conversions between this program's settings and value objects and JSON text, using
 * org.json. Each writer has a matching reader that uses the same key names. Every reader starts
 * from a freshly constructed object and returns it when parsing throws. Fields read before the
 * failing key keep their parsed values and the rest keep their defaults. Writers print any
 * JSONException and return whatever was put so far, or, in two cases, an empty string. The
 * instance fields hold one HTTP server connection's settings and are filled or written only by the
 * two settings methods.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ver6_ClassHttpServerBasicSettings {


    //////////////////////   basic settings IO
    int ID = 0;
    /**
     * These initializers are the values a reader leaves in place when a key is missing, since
     * jsonStringToHttpServerSettings starts from a new instance.
     */
    String nickName = "Http IoT platform or Device";
    String IP = "192.168.1.150";
    String alternativeIP = "";
    int port = 80;
    int alternativePort=0;  // 0=disabled otherwise  alternative port is used
    String apiKey = "1234";
    long defaultInterval = 10000;
    int enableDisableStatus = 0;  //0=DISABLED 1=ENABLE
    long connectionTimeOut = 10000;
    int serverStatusPin = 0;

    int lastSuccesfullConnectionPin = -1; // virtual pin that store the date time (in milliseconds) when the current server is answer successfully


    int allowUserMakeChanges=1;  //0=no changes  1=user has full access on this server  2= user has not access to edit this server  default =1


    /**
     * Null text returns a default value object. Both keys are read into locals before either field
     * is set, so a parse failure returns the object with neither value nor date filled.
     */
    public static Ver6_Variable.ClassValue JsonTextToValue (String jsonText){
        if(jsonText==null) return  new Ver6_Variable.ClassValue();
        Ver6_Variable.ClassValue vallueItem = new Ver6_Variable.ClassValue();
        JSONObject jItem;
        try {
            jItem = new JSONObject(jsonText);
            String v = jItem.getString("value");
            long date = jItem.getLong("date");
            vallueItem.value = v;
            vallueItem.date = date;
        } catch (JSONException e) {
            new Ver6_Variable.ClassValue();
        }catch (Exception ex){new Ver6_Variable.ClassValue();}
        return  vallueItem;
    }


    /**
     * org.json drops a key whose value is put as null, so a null value yields only "date", and
     * JsonTextToValue then returns a default object for that text.
     */
    public static  String ValueToJsonText (String value , long date){

        JSONObject jsonObject=new JSONObject();
        try {

            jsonObject.put("value", value);
            jsonObject.put("date", date);

        }catch(JSONException exc){
            exc.printStackTrace();
        }
        return jsonObject.toString();
    }
    public static  String ValueToJsonText (Ver6_Variable.ClassValue vallueItem){

        JSONObject jsonObject=new JSONObject();
        try {

            jsonObject.put("value", vallueItem.value);
            jsonObject.put("date", vallueItem.date);

        }catch(JSONException exc){
            exc.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The JSON key "label" maps to labelPath and "dateType" maps to type. Any exception, including
     * one from null text, is swallowed, and the fields read before the failure are kept.
     */
    public static  RequestProperties.JsonItemVariable getJsonItemVariableFromJson(String jsonText){
        RequestProperties.JsonItemVariable jsonVariable=new RequestProperties.JsonItemVariable();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonText);
            jsonVariable.labelPath=jsonObject.getString("label") ;
            jsonVariable.type=jsonObject.getInt("dateType") ;
            jsonVariable.customFormat=jsonObject.getString("customFormat") ;

        } catch (JSONException e) { } catch (Exception e) { }
        return jsonVariable;

    }
    /**
     * Returns an empty string on any failure. For example, a null argument throws on the first
     * field access and lands in the catch.
     */
    public static String getJsonTextFormJsonItemVariable(RequestProperties.JsonItemVariable jsonItemVariable)  {
        JSONObject JsonObject;
        try {
            JsonObject= new JSONObject();
            JsonObject.put("label",jsonItemVariable.labelPath);
            JsonObject.put("dateType",jsonItemVariable.type);
            JsonObject.put("customFormat",jsonItemVariable.customFormat);

            return JsonObject.toString();
        } catch (JSONException e) {} catch (Exception e) {}
        return "";
    }

    /**
     * Same pattern as the JSON item reader, with prefix and suffix read first; a missing
     * "dateType" leaves type and customFormat at their defaults.
     */
    public static RequestProperties.TextItemVariable getTextItemVariableFromJson(String jsonText){
        RequestProperties.TextItemVariable textVariable=new RequestProperties.TextItemVariable();
            try{
                JSONObject jsonObject = new JSONObject(jsonText);
                textVariable.prefix= jsonObject.getString("prefix");
                textVariable.suffix= jsonObject.getString("suffix");
                textVariable.type=jsonObject.getInt("dateType") ;
                textVariable.customFormat= jsonObject.getString("customFormat");

            }catch (JSONException e) {} catch (Exception e) {}
        return textVariable;
    }

    public static String getJsonTextFormTextItemVariable(RequestProperties.TextItemVariable textItemVariable){
                JSONObject JsonObject ;
                try{
                    JsonObject = new JSONObject();
                    JsonObject.put("prefix",textItemVariable.prefix);
                    JsonObject.put("suffix",textItemVariable.suffix);
                    JsonObject.put("dateType",textItemVariable.type);
                    JsonObject.put("customFormat",textItemVariable.customFormat);
                    return JsonObject.toString();
                } catch (JSONException e) {} catch (Exception e) {}
        return "";
    }


    /**
     * Writes all thirteen instance fields under keys spelled like the field names. Null input
     * returns null rather than JSON text.
     */
    public static String HttpServerSettingsToJsonString(Ver6_ClassHttpServerBasicSettings httpSettings)
    {
        if (httpSettings == null) return null;

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("ID", httpSettings.ID);
            jObject.put("nickName", httpSettings.nickName);

            jObject.put("IP", httpSettings.IP);
            jObject.put("alternativeIP", httpSettings.alternativeIP);
            jObject.put("port", httpSettings.port);
            jObject.put("alternativePort", httpSettings.alternativePort);
            jObject.put("apiKey", httpSettings.apiKey);
            jObject.put("defaultInterval", httpSettings.defaultInterval);
            jObject.put("enableDisableStatus", httpSettings.enableDisableStatus);
            jObject.put("connectionTimeOut", httpSettings.connectionTimeOut);
            jObject.put("serverStatusPin", httpSettings.serverStatusPin);
            jObject.put("allowUserMakeChanges", httpSettings.allowUserMakeChanges);
            jObject.put("lastSuccesfullConnectionPin", httpSettings.lastSuccesfullConnectionPin);

        } catch (JSONException e) {  e.printStackTrace(); }
        return jObject.toString();
    }
    /**
     * Keys are read in a fixed order and reading stops at the first missing or mistyped one. For
     * example, text without "serverStatusPin" keeps everything read up to allowUserMakeChanges,
     * while serverStatusPin stays 0 and lastSuccesfullConnectionPin stays -1. Null or malformed
     * text returns an all-default instance.
     */
    public static Ver6_ClassHttpServerBasicSettings jsonStringToHttpServerSettings(String jsonServerSettings)
    {

        Ver6_ClassHttpServerBasicSettings serverSettings = new Ver6_ClassHttpServerBasicSettings();
        try{
            JSONObject jObject = new JSONObject(jsonServerSettings);
            serverSettings.ID=jObject.getInt("ID");
            serverSettings.nickName=jObject.getString("nickName");
            serverSettings.IP=jObject.getString("IP");
            serverSettings.alternativeIP=jObject.getString("alternativeIP");
            serverSettings.port=jObject.getInt("port");
            serverSettings.alternativePort=jObject.getInt("alternativePort");
            serverSettings.apiKey =jObject.getString("apiKey") ;
            serverSettings.defaultInterval =jObject.getLong("defaultInterval") ;
            serverSettings.enableDisableStatus =jObject.getInt("enableDisableStatus");
            serverSettings.connectionTimeOut =jObject.getLong("connectionTimeOut");
            serverSettings.allowUserMakeChanges =jObject.getInt("allowUserMakeChanges");

            serverSettings.serverStatusPin =jObject.getInt("serverStatusPin");
            serverSettings.lastSuccesfullConnectionPin =jObject.getInt("lastSuccesfullConnectionPin");

        }catch (JSONException e){
            return serverSettings;
        }catch (Exception ex){return serverSettings;}
        return serverSettings;
    }

    /**
     * Stores the converter's type and its two numeric terms under their field names, which
     * JsonTextToValueConverter reads back.
     */
    public static  String ValueConverterToJsonText (Ver6_Variable.ClassValueConverter valueConverter){

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("converterType", valueConverter.converterType);
            jsonObject.put("addStuff", valueConverter.addStuff);
            jsonObject.put("multiStuff", valueConverter.multiStuff);


        }catch(JSONException exc){
            exc.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * converterType, addStuff and multiStuff are read in that order, so a failure on a later key
     * keeps the earlier ones.
     */
    public static Ver6_Variable.ClassValueConverter JsonTextToValueConverter (String jsonText){
        Ver6_Variable.ClassValueConverter valueConverter = new Ver6_Variable.ClassValueConverter();

        JSONObject jItem;
        try {
            jItem = new JSONObject(jsonText);
            valueConverter.converterType = jItem.getInt("converterType");
            valueConverter.addStuff = jItem.getDouble("addStuff");
            valueConverter.multiStuff = jItem.getDouble("multiStuff");

        } catch (JSONException e) {
            return  valueConverter;
        }catch (Exception ex){ return  valueConverter;}
        return  valueConverter;
    }

    //filters
    public static ArrayList<Ver6_Variable.VariableFilter> JsonToFilterList(String jsonText){
        JSONArray jsonArray ;
        JSONObject jsonObject;
        ArrayList<Ver6_Variable.VariableFilter>list=new ArrayList<>();
        try{

            jsonArray=new JSONArray(jsonText);
            for(int i=0;i<jsonArray.length();i++){
                Ver6_Variable.VariableFilter item=new Ver6_Variable.VariableFilter();
                jsonObject = jsonArray.getJSONObject(i);
                item.compareType=jsonObject.getInt("compareType");
                item.value= jsonObject.getString("value");
                list.add(item);
            }
        }catch (JSONException ex){return  list;}catch (Exception ex){return  list;}
        return  list;
    }
    /**
     * Builds one object per filter, in list order; an empty list gives "[]".
     */
    public static String filterListToJson(ArrayList<Ver6_Variable.VariableFilter>variableFilterList){
        JSONArray jsonArray=new JSONArray();
        JSONObject jsonObject;
        try {
            for(int i=0;i<variableFilterList.size();i++) {
                Ver6_Variable.VariableFilter variableFilter = variableFilterList.get(i);

                jsonObject = new JSONObject();
                jsonObject.put("compareType", variableFilter.compareType);
                jsonObject.put("value", variableFilter.value);
                jsonArray.put(jsonObject);

            }
        }catch (JSONException ex){ex.printStackTrace();}
        return  jsonArray.toString();
    }

    /**
     * enable is read as an int, so a JSON boolean there fails and leaves both fields at their
     * defaults.
     */
    public static Ver6_Variable.ClassScript JsonTextToScript (String jsonText){
        Ver6_Variable.ClassScript script = new Ver6_Variable.ClassScript();

        JSONObject jItem;
        try {
            jItem = new JSONObject(jsonText);
            script.enable = jItem.getInt("enable");
            script.equation = jItem.getString("equation");

        } catch (JSONException e) {
            return  script;
        }catch (Exception ex){ return  script;}
        return  script;
    }


    public static String ScriptToJsonText(Ver6_Variable.ClassScript script){

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("enable", script.enable);
            jsonObject.put("equation", script.equation);

        }catch(JSONException exc){
            exc.printStackTrace();
        }
        return jsonObject.toString();
    }




    /**
     * This reader uses the key "type" for dateFormatType, unlike the "dateType" key in the
     * item-variable methods; DateFormatSettingsToJsonText writes the same "type" key.
     */
    public static Ver6_Variable.ClassDateFormatSettings JsonTextToDateFormatSettings (String jsonText){
        Ver6_Variable.ClassDateFormatSettings dfs = new Ver6_Variable.ClassDateFormatSettings();

        JSONObject jItem;
        try {
            jItem = new JSONObject(jsonText);
            dfs.dateFormatType = jItem.getInt("type");
            dfs.customFormat = jItem.getString("customFormat");

        } catch (JSONException e) {
            return  dfs;
        }catch (Exception ex){ return  dfs;}
        return  dfs;

    }
    public static String DateFormatSettingsToJsonText(Ver6_Variable.ClassDateFormatSettings dfs){

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("type", dfs.dateFormatType);
            jsonObject.put("customFormat", dfs.customFormat);

        }catch(JSONException exc){
            exc.printStackTrace();
        }
        return jsonObject.toString();
    }

}
