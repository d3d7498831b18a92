/*
 * Holds one rule made of a source pin on a server, a comparison against two numeric values or a
 * text, and a value to send, and converts lists of rules to and from JSON arrays.
 * listToJson_ifthen writes every field under a key with the field's own name.
 * jsonArrayToList_ifthen reads the same keys back, and all of them are required. The reader
 * therefore accepts only objects carrying every key the writer emits.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassCommandIfThen {
      public int serverID=1;
      public int pinMode=1010;
      public int pin=0;
      public int registerFormat=100;
      public int unitID = 0,functionID = 0,inputType=0 ;
      public int compareState=0;
      public double  compareValue1 =0,compareValue2=10;
      public String compareText="";

      public double sendValue=0;
      public String sendValueText="";
      public  int sendValueType=0;



      /**
       * Leaves every field at its declared default, for example compareValue2 10 and
       * registerFormat 100.
       */
      public ClassCommandIfThen(){}
      /**
       * Builds one JSON object per rule in list order. A rule whose put throws JSONException, such
       * as a NaN double, is left out because the array append comes last in the try.
       */
      public static JSONArray listToJson_ifthen(ArrayList<ClassCommandIfThen> textsList_){
          JSONArray jArray = new JSONArray();
          for (int i=0;i<textsList_.size();i++){
              JSONObject jGroup = new JSONObject();
              ClassCommandIfThen textItem=textsList_.get(i);
              try {
                  jGroup.put("serverID", textItem.serverID);
                  jGroup.put("pinMode", textItem.pinMode);
                  jGroup.put("pin", textItem.pin);
                  jGroup.put("registerFormat",textItem.registerFormat);
                  jGroup.put("unitID",textItem.unitID);
                  jGroup.put("functionID",textItem.functionID);
                  jGroup.put("inputType",textItem.inputType);

                  jGroup.put("compareState",textItem.compareState);

                 jGroup.put("compareValue1",textItem.compareValue1);
                  jGroup.put("compareValue2",textItem.compareValue2);
                  jGroup.put("compareText",textItem.compareText);
                  jGroup.put("sendValue",textItem.sendValue);
                  jGroup.put("sendValueText",textItem.sendValueText);
                  jGroup.put("sendValueType",textItem.sendValueType);

                  jArray.put(jGroup);
              } catch (JSONException e) {
                  e.printStackTrace();
              }

          }
          return jArray;
      }


      /**
       * Parses rules from a JSON array string. If PublicVoids.isJSONValid rejects it, the result
       * is an empty list.
       */
      public static ArrayList<ClassCommandIfThen> jsonArrayToList_ifthen(String jsonString_){
          ArrayList<ClassCommandIfThen> textsList = new ArrayList<ClassCommandIfThen>();
          if (!PublicVoids.isJSONValid(jsonString_))return textsList;


          try {
              JSONArray jArray = new JSONArray(jsonString_);
              int k=0;
              while (k<=jArray.length()){
                  JSONObject jItem = jArray.getJSONObject(k);
                  // Each field is overwritten from JSON, so the constructor defaults never survive
                  // into a parsed rule.
                  ClassCommandIfThen ifThenClass=new ClassCommandIfThen( );
                  // Unlike ClassCommand's readers, no key is optional here. A single missing key,
                  // for example "compareText", throws and stops parsing.
                  ifThenClass.serverID  = jItem.getInt("serverID");
                  ifThenClass.pinMode  = jItem.getInt("pinMode");
                  ifThenClass.pin  = jItem.getInt("pin");
                  ifThenClass.registerFormat=jItem.getInt("registerFormat");
                  ifThenClass.unitID=jItem.getInt("unitID");
                  ifThenClass.functionID=jItem.getInt("functionID");

                  ifThenClass.inputType   = jItem.getInt("inputType");

                  ifThenClass.compareState   = jItem.getInt("compareState");

                  ifThenClass.compareValue1 = jItem.getDouble("compareValue1");
                  ifThenClass.compareValue2 =  jItem.getDouble("compareValue2");
                  ifThenClass.compareText  = jItem.getString("compareText");

                  ifThenClass.sendValue=jItem.getDouble("sendValue");
                  ifThenClass.sendValueText= jItem.getString("sendValueText");
                  ifThenClass.sendValueType=jItem.getInt("sendValueType");

                  textsList.add(ifThenClass);
                  k++;



              }
          } catch (JSONException e) {
              return textsList;
          }


          return textsList;
      }


}
