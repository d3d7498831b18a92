/*
 * Holds the settings of one line in a multi-series chart: input source, colors, thicknesses, scale
 * range, ten horizontal guide line values and a group of recording settings. It also turns lists
 * of such items into a JSON array string and back. The reader starts each item from the
 * constructor defaults and overwrites them from the same keys the writer uses, so the key names in
 * both methods must stay identical. Fields the writer never stores come back with their defaults
 * after a round trip, such as id, serverType, fullPath, thingSpeakServerID, isActive, statDB and
 * chartServer.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassComponentMultipleChartsItem extends ClassComponentBase {

    public int id=0;
    public String description="";
    public int inputType=0;
    public int pin=0;
    public int pinMode=0;
    public int serverID=0;
    public int serverType;
    public int registerFormat=0;
    public int inputID=0;   // index of IO available list
    String pinFilename="";
    String filename="";
    public String userPathName="";
    public String fullPath="";
    public int lineColor=Color.parseColor("#594DB5");
    public int dotColor=Color.parseColor("#1B1164");
    public int lineThickness=4;
    public int dotThickness=8;
    public long refreshTime=3000;
    public double startValue=0;
    public double endValue=100;
    public String symbol="";
    public int decimal=0;
    public int horizontalLineColor= Color.parseColor("#B0A8EC");
    public int scaleTextColor=Color.parseColor("#7A74A7");
    public double[] horizontalLine_value=new double[10];
    public int allowUserLoad=0;
    public int allowUserStopRec=0;
    public int storeValueIfChanged=0;
    public int thingSpeakServerID=0;
    public double storedDif=0 ;
    public int settingsEnable=1;
    public int settingsOnConnection=0;
    public int settingsOptions=0;     // 0 counter, 1 date-time
    public int settingsLimit=100;
    public long settingsRefreshTime=15000;
    public int settingsAverage=0;
    public int settingsMinEnable=0;
    public int settingsMaxEnable=0;
    public int settingsRoundEnable=0;
    public double settingsMinValue=0;
    public double settingsMaxValue=10000;
    public ClassDatabaseStat statDB=null;
    public ClassServer chartServer =null;




    public int hideState;
    public boolean isActive=false;

    /**
     * Marker value that the constructor stores in the last five guide line slots in place of a
     * level.
     */
    static public double noValue=0.0000001;

    /**
     * Fills the ten guide line slots: slots 0 to 4 get i*20, which is 0, 20, 40, 60 and 80 and
     * lies inside the default 0 to 100 scale of startValue and endValue, and slots 5 to 9 get
     * noValue.
     */
    public ClassComponentMultipleChartsItem() {
        for (int i=0;i<10;i++) {
            if (i<5) horizontalLine_value[i]=i*(20); else horizontalLine_value[i]=noValue;
        }
    }

    /**
     * Made protected-overridable so callers in this package can copy an item. The guide line array
     * is copied; other fields are copied by super.clone().
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        ClassComponentMultipleChartsItem copy=(ClassComponentMultipleChartsItem) super.clone();
        // super.clone() copies only the array reference, so without this line the copy and the
        // original would share one guide line array, and editing either would change both.
        copy.horizontalLine_value=horizontalLine_value.clone();
        return copy;
    }
    /**
     * A null list gives an empty string rather than an empty JSON array; any other list gives an
     * array string, "[]" when the list is empty, with items in list order.
     */
    public static String multiChartItemsListToJsonString(ArrayList<ClassComponentMultipleChartsItem> list) {
        if (list==null) return "";
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jGroup = new JSONObject();
            ClassComponentMultipleChartsItem item = list.get(i);
            // All puts for one item share a single try and jArray.put comes last. If any put
            // throws, for example because JSONObject rejects a NaN or infinite double, that whole
            // item is silently left out and the later items move up one position in the array.
            try {
                jGroup.put("description", item.description);
                jGroup.put("inputType", item.inputType);
                jGroup.put("pin", item.pin);
                jGroup.put("pinMode", item.pinMode);
                jGroup.put("serverID", item.serverID);
                jGroup.put("registerFormat", item.registerFormat);
                jGroup.put("filename", item.filename);
                jGroup.put("lineColor", item.lineColor);
                jGroup.put("dotColor", item.dotColor);
                jGroup.put("lineThickness", item.lineThickness);
                jGroup.put("dotThickness", item.dotThickness);
                jGroup.put("startValue", item.startValue);
                jGroup.put("endValue", item.endValue);
                jGroup.put("symbol", item.symbol);
                jGroup.put("decimal", item.decimal);
                jGroup.put("horizontalLineColor", item.horizontalLineColor);
                jGroup.put("scaleTextColor", item.scaleTextColor);
                jGroup.put("allowUserLoad", item.allowUserLoad);
                jGroup.put("allowUserStopRec", item.allowUserStopRec);
                jGroup.put("storeValueIfChanged", item.storeValueIfChanged);
                jGroup.put("refreshTime", item.refreshTime);
                jGroup.put("storedDif", item.storedDif);
                jGroup.put("userPathName", item.userPathName);
                jGroup.put("hideState", item.hideState);
                jGroup.put("inputID", item.inputID);
                jGroup.put("settingsEnable", item.settingsEnable);
                jGroup.put("settingsOnConnection", item.settingsOnConnection);
                jGroup.put("settingsOptions", item.settingsOptions);
                jGroup.put("settingsLimit", item.settingsLimit);
                jGroup.put("settingsRefreshTime", item.settingsRefreshTime);
                jGroup.put("settingsAverage", item.settingsAverage);
                jGroup.put("settingsMinEnable", item.settingsMinEnable);
                jGroup.put("settingsMaxEnable", item.settingsMaxEnable);
                jGroup.put("settingsRoundEnable", item.settingsRoundEnable);
                jGroup.put("settingsMinValue", item.settingsMinValue);
                jGroup.put("settingsMaxValue", item.settingsMaxValue);

                // The guide lines are stored as ten flat keys, horizontalLine_value0 to
                // horizontalLine_value9, and the reader requires all ten of these names.
                for (int k=0;k<10;k++) jGroup.put("horizontalLine_value"+k, item.horizontalLine_value[k]);

                jArray.put(jGroup);


            } catch (JSONException e) {
            }
        }
        return jArray.toString();
    }
    /**
     * Always returns a list, never null; it is empty when PublicVoids.isJSONValid rejects the
     * string. Each element becomes a fresh item, so anything the JSON does not set keeps its
     * constructor default.
     */
    public static ArrayList<ClassComponentMultipleChartsItem> jsonStringToMultiChartItemsList(String jsonString) {
        ArrayList<ClassComponentMultipleChartsItem> list=new ArrayList<>();
        if (!PublicVoids.isJSONValid(jsonString)) return list;
        try {
            JSONArray jArray = new JSONArray(jsonString);
            for (int i = 0; i < jArray.length(); i++) {
                    ClassComponentMultipleChartsItem item = new ClassComponentMultipleChartsItem();
                JSONObject jObj = jArray.getJSONObject(i);
                // The keys from description to inputID, and the ten guide line keys, are required.
                // A missing or mistyped one throws, the outer catch ends the whole parse, and only
                // the items finished before the failing one are returned. For example, if the
                // third object lacks "hideState", two items come back.
                item.description = jObj.getString("description");
                item.inputType = jObj.getInt("inputType");
                item.pin = jObj.getInt("pin");
                item.pinMode = jObj.getInt("pinMode");
                item.serverID = jObj.getInt("serverID");
                item.registerFormat = jObj.getInt("registerFormat");
                item.filename = jObj.getString("filename");
                item.lineColor = jObj.getInt("lineColor");
                item.dotColor = jObj.getInt("dotColor");
                item.lineThickness = jObj.getInt("lineThickness");
                item.dotThickness = jObj.getInt("dotThickness");
                item.startValue = jObj.getDouble("startValue");
                item.endValue = jObj.getDouble("endValue");
                item.symbol = jObj.getString("symbol");
                item.decimal = jObj.getInt("decimal");
                item.horizontalLineColor = jObj.getInt("horizontalLineColor");
                item.scaleTextColor = jObj.getInt("scaleTextColor");
                item.allowUserLoad = jObj.getInt("allowUserLoad");
                item.allowUserStopRec = jObj.getInt("allowUserStopRec");
                item.storeValueIfChanged = jObj.getInt("storeValueIfChanged");
                item.refreshTime = jObj.getLong("refreshTime");
                item.storedDif = jObj.getDouble("storedDif");
                item.userPathName=jObj.getString("userPathName");
                item.hideState=jObj.getInt("hideState");
                item.inputID=jObj.getInt("inputID");
                // Each settings key is read in its own try, so JSON without any of them still
                // loads, and that field keeps its default, e.g. settingsLimit 100 or
                // settingsRefreshTime 15000.
                try { item.settingsOptions = jObj.getInt("settingsOptions"); }catch (JSONException e) {}
                try { item.settingsEnable = jObj.getInt("settingsEnable"); }catch (JSONException e) {}
                try { item.settingsLimit = jObj.getInt("settingsLimit"); }catch (JSONException e) {}
                try { item.settingsRefreshTime = jObj.getLong("settingsRefreshTime"); }catch (JSONException e) {}
                try { item.settingsAverage = jObj.getInt("settingsAverage"); }catch (JSONException e) {}
                try { item.settingsOnConnection = jObj.getInt("settingsOnConnection"); }catch (JSONException e) {}
                try { item.settingsMinEnable = jObj.getInt("settingsMinEnable"); }catch (JSONException e) {}
                try { item.settingsMaxEnable = jObj.getInt("settingsMaxEnable"); }catch (JSONException e) {}
                try { item.settingsRoundEnable = jObj.getInt("settingsRoundEnable"); }catch (JSONException e) {}
                try { item.settingsMinValue = jObj.getDouble("settingsMinValue"); }catch (JSONException e) {}
                try { item.settingsMaxValue = jObj.getDouble("settingsMaxValue"); }catch (JSONException e) {}


                // Overwrites all ten constructor values, including the noValue slots, with the
                // stored ones.
                for (int k=0;k<10;k++) item.horizontalLine_value[k] = jObj.getDouble("horizontalLine_value"+k);

                list.add(item);
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        }
        return list;
    }
}
