/*
 * Holds the settings of one configurable HTTP request and converts them to and from JSON text,
 * either singly or as an array. The settings cover URL, method, query parameters, headers, body,
 * authorization, send interval, timeout and response-handling codes. The two writers emit the same
 * keys and the two readers expect them, so a key renamed in one place must be renamed in all four.
 * Headers go under "jsonHeaderList" and the interval text under "interval". Readers catch every
 * exception and return whatever they read before it, with defaults for the rest.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestProperties implements  Cloneable{
    public static final String REQUEST_GET = "GET";
    public static final String REQUEST_POST = "POST";
    public static final String REQUEST_PUT = "PUT";
    public static final String REQUEST_DELETE = "DELETE";
   /**
    * Key/value pair used for both query parameters and headers. The empty-string defaults keep the
    * writers' length checks from meeting null when the no-arg constructor is used.
    */
   public static class HttpHeader{
        String key="";
        String value="";
        public HttpHeader(String key, String value){
            this.key=key;
            this.value=value;
        }
        public HttpHeader (){}
    }
   public static  class TextItemVariable{
        int variable=0;
        String prefix="";
        String suffix="";
        int type=0;
        String customFormat="";
    }
    public static class  JsonItemVariable{
        int variable=0;
        String labelPath="";
        int type=0;
        String customFormat="";
    }

 int ID=0;
int serverID=0;
String nickName="";
String url="https://api.thingspeak.com/channels/114938/field/1/last.json";
String requestMethod= REQUEST_GET;
int status=1;
/**
 * Interval and timeout are kept as the entered text, and only these text forms are written to
 * JSON. lastSendTime, intervalMillis, connectionTimeout and basicAuthHeader are never serialized.
 */
String intervalText="10";
boolean autoSend=false;
long lastSendTime=0;
int requestAction=0;
int responseType=-1;
int variableIndex=0;
String connectionTimeoutText="10";
ArrayList<HttpHeader> httpParamList=new ArrayList<HttpHeader>();
ArrayList<HttpHeader> httpHeaderList=new ArrayList<HttpHeader>();
String httpBody="";
int authorizationType=0;
String authorizationUsername="";
String authorizationPassword="";
/**
 * These numeric forms start at 10000 and 10. Nothing in this class derives them from the text
 * fields, so an object built by a reader keeps these defaults.
 */
long intervalMillis=10*1000;
long connectionTimeout=10;
HttpHeader basicAuthHeader=null;

/**
 * Object.clone makes a shallow copy, so the clone shares the same httpParamList and httpHeaderList
 * instances and their HttpHeader objects with the original; adding an entry to one adds it to
 * both.
 */
protected Object clone() throws CloneNotSupportedException{
    return super.clone();
}

/**
 * True when the request carries more than URL and method: a non-empty body, authorizationType 1
 * with both username and password non-empty, or at least one parameter or header entry. Blank
 * entries still count here, although the writers drop them.
 */
boolean hasOptios(){
    if(httpBody.length()>0) return true;
    if(authorizationType==1 & (authorizationUsername.length()>0 & authorizationPassword.length()>0)) return true;
    if(httpParamList.size()>0) return true;
    if(httpHeaderList.size()>0) return true;
    return false;
}
/**
 * A null argument is serialized as a fresh default instance, so the result is never null. If a put
 * throws, the stack trace is printed and the keys added before the failure are still returned.
 */
public static String RequestPropertiesToJson(RequestProperties request) {
    if(request==null) request=new RequestProperties();
    JSONObject jGroup = new JSONObject();
        try {
            jGroup.put("serverID", request.serverID);
            jGroup.put("ID", request.ID);
            jGroup.put("nickName", request.nickName);
            jGroup.put("url", request.url);
            jGroup.put("requestMethod", request.requestMethod);
            jGroup.put("status", request.status);
            jGroup.put("autoSend", request.autoSend);
            jGroup.put("interval", request.intervalText);
            jGroup.put("requestAction", request.requestAction);
            jGroup.put("responseType", request.responseType);
            jGroup.put("variableIndex", request.variableIndex);
            jGroup.put("connectionTimeoutText",request.connectionTimeoutText);
            JSONArray jsonHeaderArray = new JSONArray();
            for (int i = 0; i < request.httpParamList.size(); i++) {
                HttpHeader header=request.httpParamList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", header.key);
                jsonObject.put("value",header.value);
                // Entries with an empty key or value are skipped, so blank rows do not survive a
                // save and reload. For example, [("id","5"),("x","")] writes only
                // {"key":"id","value":"5"}.
                boolean can_paste=header.key.length()>0 & header.value.length()>0;
                if(can_paste)  jsonHeaderArray.put(jsonObject);
            }
            jGroup.put("httpParamList",jsonHeaderArray);
            jGroup.put("body",request.httpBody);
            jsonHeaderArray=new JSONArray();
            for (int i = 0; i < request.httpHeaderList.size(); i++) {
                HttpHeader header=request.httpHeaderList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", header.key);
                jsonObject.put("value",header.value);
                boolean can_paste=header.key.length()>0 & header.value.length()>0;
                if(can_paste)  jsonHeaderArray.put(jsonObject);
            }
            // The header list is stored under "jsonHeaderList", not "httpHeaderList", and the
            // readers look for this exact key.
            jGroup.put("jsonHeaderList",jsonHeaderArray);
            jGroup.put("authorizationType",request.authorizationType);
            jGroup.put("authorizationUsername",request.authorizationUsername);
            jGroup.put("authorizationPassword",request.authorizationPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    return jGroup.toString();
}

/**
 * Reads keys in order and stops at the first required one that is missing or has the wrong type.
 * Fields set before that point keep their values and the rest keep their defaults. Bad or null
 * input yields a default instance, never null.
 */
public static RequestProperties JsonToRequestProperties(String json) {
    RequestProperties  request=new RequestProperties();
    JSONArray jsonArray;
    try {
        request=new RequestProperties();
            JSONObject item = new JSONObject(json);
            // Required keys run from ID through variableIndex, plus httpParamList. A failure on
            // any of them skips everything after it, including authorization, headers and body.
            request.ID = item.getInt("ID");
            request.serverID=item.getInt("serverID");
            request.nickName = item.getString("nickName");
            request.url= item.getString("url");
            request.requestMethod = item.getString("requestMethod");
            request.status = item.getInt("status");
            // autoSend, connectionTimeoutText and authorizationType each sit in their own try, so
            // JSON written without them still loads with the defaults.
            try {
                request.autoSend = item.getBoolean("autoSend");
            }catch (Exception e){}
            request.intervalText = item.getString("interval");
            request.requestAction =  item.getInt("requestAction");
            request.responseType=item.getInt("responseType");
            request.variableIndex=item.getInt("variableIndex");
            try {
                request.connectionTimeoutText=item.getString("connectionTimeoutText");
            }catch (Exception e){}
            // A parameter entry missing "key" or "value" keeps the entries added before it but
            // aborts the rest of the parse.
            jsonArray = item.getJSONArray("httpParamList");
            for (int i = 0; i < jsonArray.length(); i++) {
                HttpHeader header= new HttpHeader();
                JSONObject json2=jsonArray.getJSONObject(i);
                header.key=json2.getString("key");
                header.value=json2.getString("value");
                request.httpParamList.add(header);
            }
            try{
                request.authorizationType= item.getInt("authorizationType");
            }catch (Exception e){}
        // Username, password, headers and body share one try. If "authorizationUsername" is
        // missing, headers and body are skipped even when present. A header entry without "value"
        // keeps the earlier headers but leaves the body empty.
        try{
            request.authorizationUsername= item.getString("authorizationUsername");
            request.authorizationPassword= item.getString("authorizationPassword");
            jsonArray = item.getJSONArray("jsonHeaderList");
            for (int i = 0; i < jsonArray.length(); i++) {
                HttpHeader header= new HttpHeader();
                JSONObject json2=jsonArray.getJSONObject(i);
                header.key=json2.getString("key");
                header.value=json2.getString("value");
                request.httpHeaderList.add(header);
            }
            request.httpBody= item.getString("body");
        }catch (JSONException e){}
        }  catch (JSONException e) {

    } catch (Exception e) {
    }
    return request;
}


/**
 * A null list returns null and an empty list returns "[]". Each element gets the same keys and
 * blank-entry filtering as RequestPropertiesToJson. An element whose put fails is still appended
 * with the keys it has so far.
 */
public static String RequestPropertiesListToJson(ArrayList<RequestProperties> list) {
    if(list==null) return null;
    JSONArray jsonArrayGroups = new JSONArray();
    for( int g=0;g<list.size();g++) {
        RequestProperties request=list.get(g);
        JSONObject jGroup = new JSONObject();
        try {
            jGroup.put("serverID", request.serverID);
            jGroup.put("ID", request.ID);
            jGroup.put("nickName", request.nickName);
            jGroup.put("url", request.url);
            jGroup.put("requestMethod", request.requestMethod);
            jGroup.put("status", request.status);
            jGroup.put("autoSend", request.autoSend);
            jGroup.put("interval", request.intervalText);
            jGroup.put("requestAction", request.requestAction);
            jGroup.put("responseType", request.responseType);
            jGroup.put("variableIndex", request.variableIndex);
            jGroup.put("connectionTimeoutText",request.connectionTimeoutText);
            JSONArray jsonHeaderArray = new JSONArray();
            for (int i = 0; i < request.httpParamList.size(); i++) {
                HttpHeader header=request.httpParamList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", header.key);
                jsonObject.put("value",header.value);
                boolean can_paste=header.key.length()>0 & header.value.length()>0;
                if(can_paste)  jsonHeaderArray.put(jsonObject);
            }
            jGroup.put("httpParamList",jsonHeaderArray);
            jGroup.put("body",request.httpBody);
            jsonHeaderArray=new JSONArray();
            for (int i = 0; i < request.httpHeaderList.size(); i++) {
                HttpHeader header=request.httpHeaderList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", header.key);
                jsonObject.put("value",header.value);
                boolean can_paste=header.key.length()>0 & header.value.length()>0;
                if(can_paste)  jsonHeaderArray.put(jsonObject);
            }
            jGroup.put("jsonHeaderList",jsonHeaderArray);
            jGroup.put("authorizationType",request.authorizationType);
            jGroup.put("authorizationUsername",request.authorizationUsername);
            jGroup.put("authorizationPassword",request.authorizationPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArrayGroups.put(jGroup);
    }

    return jsonArrayGroups.toString();
}

/**
 * Each element is read as the single reader does: optional keys that are missing keep their
 * defaults. An element that lacks a required key ends the parse, and only the elements before it
 * are returned.
 */
public static ArrayList<RequestProperties> JsonToRequestPropertiesList(String json) {
    ArrayList<RequestProperties> groups=new ArrayList<RequestProperties>();
    JSONArray jsonArray;
    JSONArray headerArray;
    try {
        jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item =jsonArray.getJSONObject(i);
            RequestProperties  request=new RequestProperties();
            // A failure on any required key jumps past groups.add, so the partly read element is
            // dropped, unlike the single reader, which returns it.
            request.ID = item.getInt("ID");
            request.serverID=item.getInt("serverID");
            request.nickName = item.getString("nickName");
            request. url= item.getString("url");
            request.requestMethod = item.getString("requestMethod");
            request.status = item.getInt("status");
            try {
                request.autoSend = item.getBoolean("autoSend");
            }catch (Exception e){}
            request.intervalText = item.getString("interval");
            request.requestAction =  item.getInt("requestAction");
            request.responseType=item.getInt("responseType");
            request.variableIndex=item.getInt("variableIndex");
            try {
                request.connectionTimeoutText=item.getString("connectionTimeoutText");
            }catch (Exception e){}
            // headerArray is reused for the parameters and then the headers of each element. It is
            // reassigned before each loop, so no entries carry over between lists or elements.
            headerArray = item.getJSONArray("httpParamList");
            for (int i2 = 0; i2 < headerArray.length(); i2++) {
                HttpHeader header= new HttpHeader();
                JSONObject json2=headerArray.getJSONObject(i2);
                header.key=json2.getString("key");
                header.value=json2.getString("value");
                request.httpParamList.add(header);
            }
            try{
                request.authorizationType= item.getInt("authorizationType");
            }catch (Exception e){}
            // Same shared try as the single reader: a missing username also skips headers and body
            // for this element, but the element is still added.
            try{
                request.authorizationUsername= item.getString("authorizationUsername");
                request.authorizationPassword= item.getString("authorizationPassword");
                headerArray = item.getJSONArray("jsonHeaderList");
                for (int i2 = 0; i2 < headerArray.length(); i2++) {
                    HttpHeader header= new HttpHeader();
                    JSONObject json2=headerArray.getJSONObject(i2);
                    header.key=json2.getString("key");
                    header.value=json2.getString("value");
                    request.httpHeaderList.add(header);
                }
                request.httpBody= item.getString("body");

            }catch (JSONException e){}
            groups.add(request);
        }
    } catch (JSONException e) {

    } catch (Exception e) {
    }
    return groups;
}


}
