/*
 * Turns raw HTTP response text into variable values, and fills outgoing requests and scripts with
 * current variable values. A value is read from a response either by a slash-separated JSON path
 * (getJsonValue, which calls getJsonLabelPart once per label) or by a prefix/suffix cut
 * (getTextValue). An optional date is parsed by getMillisFromDate, and the caller's time is used
 * when there is none. Markers such as [$Vn], [$Mn], [$VDn] and [$MDn] are expanded in request
 * fields, while scripts are rewritten into exp4j expressions over x names and then evaluated. The
 * class keeps no state of its own and works only on its arguments.
 */
package com.lorvovik.virtuino_hmi;

import android.net.Uri;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

    /**
     * Looks up the date first so it can be attached to the value: getJsonValue finds the date text
     * and getMillisFromDate converts it. If there is no date item, or the conversion returns -1,
     * currentDate is used. The value and date are filled in only when valueJsonItem is present;
     * otherwise the new ClassValue is returned as constructed. A path that does not resolve gives
     * an empty value, not null.
     */
    static public Ver6_Variable.ClassValue getOneVariableFromJson(String textURLResponse, int requestIndex, RequestProperties.JsonItemVariable valueJsonItem,
                                                    RequestProperties.JsonItemVariable dateJsonItem, long currentDate){
        Log.e("hmidev","--------------- getJsonVariables");

        Ver6_Variable.ClassValue valueItem = new Ver6_Variable.ClassValue();

        long apiDate = -1;
        if (dateJsonItem!=null){

            String dateLabelStr = dateJsonItem.labelPath;
            String dateTextValue = Tools.getJsonValue(textURLResponse, dateLabelStr);
            apiDate = getMillisFromDate(dateTextValue, dateJsonItem.type, dateJsonItem.customFormat);

        }
        // -1 is the failure marker from getMillisFromDate, so a source timestamp of exactly -1 ms
        // is also replaced.
        if (apiDate==-1) apiDate = currentDate;


        if (valueJsonItem!=null) {

            String labelStr = valueJsonItem.labelPath;

            String textvalue = Tools.getJsonValue(textURLResponse, labelStr);
            valueItem.value = textvalue;
            valueItem.date=apiDate;
        }

        return valueItem;
    }

    /**
     * The text counterpart of getOneVariableFromJson: the date and the value are each cut from the
     * response by their prefix/suffix pair, with the same -1 fallback to currentDate.
     */
    static public Ver6_Variable.ClassValue getOneVariableFromText(String textURLResponse, int requestIndex, RequestProperties.TextItemVariable valueTextItem,
                                                    RequestProperties.TextItemVariable dateTextItem, long currentDate){
        Ver6_Variable.ClassValue valueItem = new Ver6_Variable.ClassValue();

        long apiDate = -1;
        if (dateTextItem!=null){
            String dateValue = Tools.getTextValue(textURLResponse, dateTextItem.prefix, dateTextItem.suffix);
            apiDate = getMillisFromDate(dateValue, dateTextItem.type, dateTextItem.customFormat);
        }
        if (apiDate==-1) apiDate = currentDate;


        if (valueTextItem!=null) {

            String textvalue = Tools.getTextValue(textURLResponse,valueTextItem.prefix,valueTextItem.suffix);
            valueItem.value = textvalue;
            valueItem.date=apiDate;
        }

        return valueItem;
    }

    // Replaces every [$Vn] / [$Mn] reference with an expression variable x1, x2, ...
    public static String getScriptText(String originalText){
        // Each "[$" must be followed by V or M and an integer up to the next "]". Example:
        // "[$V3]+[$M12]" becomes "x1+x2". Another letter, a missing "]" or a non-integer number
        // leaves error true and returns "Error". Reaching seven references also returns "Error",
        // so at most six are accepted. The scan reads originalText while edits go to newText, so
        // the search positions are not moved by replacements.
        String newText = originalText;
        boolean error=false;
        int index =-1;
        int varCounter = 0;
        do {
            index= originalText.indexOf("[$", index+1);
            if (index>=0){
                error = true;
                String preffix;
                try {
                    if (originalText.charAt(index+2)=='V') preffix ="[$V";
                    else if (originalText.charAt(index+2)=='M') preffix ="[$M";
                    else break;
                }catch (Exception e){break;}
                int endIndex =originalText.indexOf("]",index);
                if (endIndex==-1) break;


                String number = originalText.substring(index+3,endIndex);
                try {
                    Integer.parseInt(number);
                }catch (NumberFormatException n){
                    break;
                }
                varCounter++;
                String xVar = "x"+varCounter;
                Log.e("hmidev","=== xVar="+xVar);
                String oneVariableText = preffix+number+"]";

                // replace swaps every copy of the marker, so a repeated reference finds nothing
                // left to replace but still uses up a counter value.
                newText  = newText.replace(oneVariableText, xVar);
                error = false;

            }
        }while (index>=0 && (varCounter<8 || error==false));


        Log.e("hmidev","====== newText="+newText);
        if (error){
            Log.e("hmidev","====== Error");
            return "Error";
        }
        if (varCounter >=7) return "Error";
        return newText;
    }

    /**
     * Type 0 must parse as a double or the result is null; every other type returns value
     * unchanged. With converterType 1 the number becomes addStuff + multiStuff * num, and any
     * exception there gives null. Example: "10" with addStuff 2 and multiStuff 0.5 gives 7. A
     * compareType 2 filter of "5" then rejects it, because 7 > 5.
     */
    static public String getConvertedAndFileredValue(Ver6_Variable variable, String value){

        if (variable==null) {
            Log.e("hmidev","^^^^^^^^^^^^ getConvertedAndFileredValue 0  variable=null");
            return null;
        }
        Log.e("hmidev","^^^^^^^^^^^^ getConvertedAndFileredValue 1  type="+variable.type);

        if (variable.type==1) return value;

        double num;
        if (variable.type==0) {
            try {
                num = Double.parseDouble(value);
            }catch (NumberFormatException m){return null;}
            Log.e("hmidev", "^^^^^^^^^^^^ getConvertedAndFileredValue 1  num="+num);

        }
        else return value;

        try {
            if (variable.valueConverter.converterType == 1)
                num = variable.valueConverter.addStuff + variable.valueConverter.multiStuff * num;
        }catch (Exception e){

            return null;
        }

        Log.e("hmidev","^^^^^^^^^^^^ value berfore filter= "+num);
        Log.e("hmidev","^^^^^^^^^^^^ variable.filterList.size()= "+variable.filterList.size());
        // Each filter names values that are rejected with null. A filter whose value is not
        // numeric is skipped, and an unlisted compareType rejects nothing.
        if (variable.filterList.size()>0){
            for (int i=0; i<variable.filterList.size(); i++){
                Ver6_Variable.VariableFilter variableFilter = variable.filterList.get(i);
                Log.e("hmidev","^^^^^^^^^^^^ ariableFilter.compareType= "+variableFilter.compareType);
                double compareValue =0;
                try {
                    compareValue = Double.parseDouble(variableFilter.value);
                }catch (NumberFormatException e){
                    continue;
                }
                Log.e("hmidev","^^^^^^^^^^^^ compareValue= "+compareValue);
                // Codes: 0 rejects equal, 1 rejects >=, 2 rejects >, 3 rejects <=, 4 rejects <.
                switch (variableFilter.compareType){
                    case 0:
                        if (num==compareValue){
                            return null;
                        }
                        break;
                    case 4:
                        if (num<compareValue){

                            return null;
                        }
                        break;
                    case 3:
                        if (num<=compareValue){
                            return null;
                        }
                        break;
                    case 2:
                        if (num>compareValue){
                            return null;
                        }
                        break;
                    case 1:
                        if (num>=compareValue){
                            return null;
                        }
                        break;
                }
            }
        }
        return ActivityMain.doubleToString(num);
    }

    /**
     * "[$Vn]"/"[$Mn]" give lastValue.value of entry n, and "[$VDn]"/"[$MDn]" give lastValue.date
     * formatted with that variable's updatingDateFormat. Scanning the unchanged originalText means
     * text inserted by a replacement is never expanded again. A null list leaves its kind of
     * marker as written.
     */
    static public String getReplasmentByVariablesText(String originalText, ArrayList<Ver6_Variable> vVariables, ArrayList<Ver6_Variable> mVariables){
        String newText = originalText;
        int index =-1;
        if (vVariables != null){
            do {
                index= originalText.indexOf("[$V", index+1);
                if (index>=0){
                    try {
                        boolean dateMode = (originalText.charAt(index+3)=='D');
                        int endIndex =originalText.indexOf("]",index);
                        // The number must be one to three characters long. For "[$V12]" at index
                        // 0, endIndex is 5, which lies between 3 and 7, so the number is "12". For
                        // the D form both bounds shift by one. continue jumps to the loop
                        // condition, so scanning goes on.
                        if (!((endIndex>index+3+(dateMode==true ? 1 : 0)) & (endIndex<index+7+(dateMode==true ? 1 : 0)))) continue;

                        String number = originalText.substring(index+3+(dateMode==true ? 1 : 0),endIndex);
                        try {
                            int vIndex = Integer.parseInt(number);
                            // An index outside 0..255, such as "[$V-1]", replaces the marker with
                            // an empty string instead of leaving it.
                            if ((vIndex<0) | (vIndex>=256)) {
                                vIndex =-1;
                            }
                            String replasmentText = "";
                            if (vIndex>=0){
                                if (dateMode) {
                                    Ver6_Variable variable = vVariables.get(vIndex);
                                    replasmentText = ClassSelectorDateFormat.getFormatedDate(variable.lastValue.date, variable.updatingDateFormat.dateFormatType, variable.updatingDateFormat.customFormat);
                                } else replasmentText = vVariables.get(vIndex).lastValue.value;
                            }
                            String oneVariableText = originalText.substring(index,endIndex+1);
                            newText  = newText.replace(oneVariableText, replasmentText);
                        }catch (NumberFormatException n){
                            continue;
                        }
                    }catch (Exception e){
                        continue;
                    }

                }
            }while (index>=0);
        }

        // index is -1 here because the V loop ends only when indexOf finds nothing, so the M scan
        // starts from the beginning.
        if (mVariables != null){
            do {
                index= originalText.indexOf("[$M", index+1);
                if (index>=0){
                    try {
                        boolean dateMode = (originalText.charAt(index+3)=='D');
                        int endIndex =originalText.indexOf("]",index);
                        if (!((endIndex>index+3+(dateMode==true ? 1 : 0)) & (endIndex<index+7+(dateMode==true ? 1 : 0)))) continue;

                        String number = originalText.substring(index+3+(dateMode==true ? 1 : 0),endIndex);
                        try {
                            int vIndex = Integer.parseInt(number);
                            if ((vIndex<0)| (vIndex>=256)) {
                                vIndex =-1;
                            }

                            String replasmentText = "";
                            if (vIndex>=0){
                                if (dateMode) {
                                    Ver6_Variable variable = mVariables.get(vIndex);
                                    replasmentText = ClassSelectorDateFormat.getFormatedDate(variable.lastValue.date, variable.updatingDateFormat.dateFormatType, variable.updatingDateFormat.customFormat);
                                }
                                else replasmentText = mVariables.get(vIndex).lastValue.value;

                            }
                            String oneVariableText = originalText.substring(index,endIndex+1);
                            newText  = newText.replace(oneVariableText, replasmentText);
                        }catch (NumberFormatException n){

                        }
                    }catch (Exception e){

                    }
                }
            }while (index>=0);
        }

        return newText;
    }


    /**
     * Returns a clone whose URL, query parameters, headers, body, basic-auth fields and timeout
     * have passed through getReplasmentByVariablesText. It returns null only when cloning is
     * refused.
     */
    static public RequestProperties  getReplasementRequestForSend(RequestProperties requestProperties, ArrayList<Ver6_Variable> vVariables, ArrayList<Ver6_Variable> mVariables){
        System.currentTimeMillis();
        RequestProperties rplRequestProperties;
        try {
            rplRequestProperties = (RequestProperties)requestProperties.clone();
        }catch (CloneNotSupportedException e){
            return null;
        }

        rplRequestProperties.url = getReplasmentByVariablesText(requestProperties.url, vVariables,mVariables);

        // Uri.Builder encodes the parameters, and the result is appended after "?" to the
        // substituted URL.
        if (requestProperties.httpParamList.size()>0){
            Uri.Builder builder = new Uri.Builder();
            for (int i=0; i<requestProperties.httpParamList.size(); i++){
                RequestProperties.HttpHeader value = requestProperties.httpParamList.get(i);
                String key = getReplasmentByVariablesText(value.key,vVariables,mVariables);
                String subValue = getReplasmentByVariablesText(value.value,vVariables,mVariables);
                builder.appendQueryParameter(key, subValue);
            }
            String query = builder.build().getEncodedQuery();
            rplRequestProperties.url = rplRequestProperties.url + "?" + query;
        }


        rplRequestProperties.httpHeaderList = new ArrayList<>();
        for (int i=0; i<requestProperties.httpHeaderList.size(); i++){
            RequestProperties.HttpHeader value = requestProperties.httpHeaderList.get(i);
            String key = getReplasmentByVariablesText(value.key,vVariables,mVariables);
            String subValue = getReplasmentByVariablesText(value.value,vVariables,mVariables);
            rplRequestProperties.httpHeaderList.add(new RequestProperties.HttpHeader(key, subValue));
        }

        rplRequestProperties.httpBody= getReplasmentByVariablesText(requestProperties.httpBody, vVariables,mVariables);

        // Only authorizationType 1 carries credentials, paired in basicAuthHeader; every other
        // type clears that header.
        if (requestProperties.authorizationType==1) {
            rplRequestProperties.authorizationUsername = getReplasmentByVariablesText(requestProperties.authorizationUsername, vVariables, mVariables);
            rplRequestProperties.authorizationPassword = getReplasmentByVariablesText(requestProperties.authorizationPassword, vVariables, mVariables);
            rplRequestProperties.basicAuthHeader = new RequestProperties.HttpHeader(rplRequestProperties.authorizationUsername,rplRequestProperties.authorizationPassword);
        }
        else rplRequestProperties.basicAuthHeader=null;


        // The text counts whole seconds: "30" becomes 30000 ms. Empty, fractional, non-numeric or
        // negative text keeps the 10000 ms default.
        String connectionTimoutStr = getReplasmentByVariablesText(requestProperties.connectionTimeoutText, vVariables, mVariables);
        rplRequestProperties.connectionTimeout = 10000L;
        try {
            double newValue = Long.parseLong(connectionTimoutStr);
            if (newValue>=0) rplRequestProperties.connectionTimeout = Math.abs((long)newValue*1000);
        }catch (NumberFormatException n){}

        return rplRequestProperties;
    }
    //================================= Script =====================================================

    static public Ver6_Variable.ClassValue getScriptRoundValue(ArrayList<Ver6_Variable> vVariableList, ArrayList<Ver6_Variable> mVariableList, String scriptText, int round){
        // Markers are found as in getScriptText. Each referenced lastValue must parse as a double,
        // and its name and value wait in valueList until the Expression is built. Example: with V0
        // = "3.5" and M1 = "1", "[$V0]*2+[$M1]" becomes "x1*2+x2" = 8.0, stored as "8.0". A
        // malformed marker, a non-numeric value, a missing list entry, seven or more references or
        // an evaluation error all return null.
        Ver6_Variable.ClassValue value = new Ver6_Variable.ClassValue();

        String newText = scriptText;
        boolean error=false;
        int index =-1;
        int varCounter = 0;
        ArrayList<ScriptValueItem> valueList = new ArrayList<>();
        try {
            do {
                index = scriptText.indexOf("[$", index + 1);
                if (index >= 0) {
                    int type;
                    error = true;
                    String preffix = "XX";
                    try {
                        // & does not short-circuit, so charAt still runs when "[$" ends the text.
                        // The exception it throws is caught and treated as a malformed marker.
                        if ((scriptText.length() > index + 2) & scriptText.charAt(index + 2) == 'V') {
                            preffix = "[$V";
                            type = 0;
                        } else if ((scriptText.length() > index + 2) & scriptText.charAt(index + 2) == 'M') {
                            preffix = "[$M";
                            type = 1;
                        } else break;
                    } catch (Exception e) {
                        break;
                    }

                    int endIndex = scriptText.indexOf("]", index);
                    if (endIndex == -1) break;

                    String number = scriptText.substring(index + 3, endIndex);
                    int memIndex;
                    try {
                        memIndex = Integer.parseInt(number);
                        varCounter++;
                    } catch (NumberFormatException n) {
                        break;
                    }
                    String xVar = "x" + varCounter;
                    double varValue;
                    if (type == 0) {
                        Ver6_Variable.ClassValue valueOfScriptItem = vVariableList.get(memIndex).lastValue;
                        // The result carries the newest date among its inputs.
                        if (valueOfScriptItem.date > value.date) value.date = valueOfScriptItem.date;
                        try {
                            varValue = Double.parseDouble(valueOfScriptItem.value);
                        } catch (NumberFormatException n) {
                            break;
                        }
                        Log.e("hmidev","^^^ getScriptRoundValue expression.setVariable("+xVar+","+ varValue+");");

                        valueList.add(new ScriptValueItem(xVar,varValue));
                    } else {
                        Ver6_Variable.ClassValue valueOfScriptItem = mVariableList.get(memIndex).lastValue;
                        if (valueOfScriptItem.date > value.date) value.date = valueOfScriptItem.date;
                        try {
                            varValue = Double.parseDouble(valueOfScriptItem.value);
                        } catch (NumberFormatException n) {
                            break;
                        }
                        Log.e("hmidev","^^^ getScriptRoundValue expression.setVariable("+xVar+","+ varValue+");");

                        valueList.add(new ScriptValueItem(xVar,varValue));
                    }

                    Log.e("hmidev", "=== xVar=" + xVar);
                    String oneVariableText = preffix + number + "]";

                    newText = newText.replace(oneVariableText, xVar);
                    error = false;

                }
            } while (index >= 0 && (varCounter < 8 || error == false));

            if (error) return null;
            if (varCounter>=7) return null;
            // x0..x7 are declared so every name the rewriting can produce is known to the parser.
            // The values are bound only after the build.
            Expression expression = new ExpressionBuilder(newText)
                    .variables("x0", "x1", "x2", "x3", "x4", "x5", "x6", "x7")
                    .build();

            for (int i=0; i<valueList.size(); i++){
                ScriptValueItem valueItem = valueList.get(i);
                expression.setVariable(valueItem.var,valueItem.value);
            }

            double res=expression.evaluate();
            if (round>=0) res = PublicVoids.round(res,round);
            value.value = String.valueOf(res);
        }catch (NumberFormatException n){
            return null;
        }catch (IllegalArgumentException i){
            return null;
        }catch (RuntimeException r){
            return null;
        }catch (Exception e){
            return null;
        }
        return value;
    }

    /**
     * Descends through nested objects with getJSONObject and reads the last label with getString.
     * Invalid JSON, an empty path or a JSONException gives "". Labels are not trimmed and array
     * indexes are not understood.
     */
    static public String getJsonValue_(String messageOnJsonFormat, String labelStr ) {
        ArrayList<String> labels = new ArrayList<String>();

        if (labelStr.length() == 0) return "";
        if (!labelStr.endsWith("/")) labelStr += "/";
        String mem = "";
        // A slash closes a label only when characters are pending, so a leading or doubled slash
        // becomes part of the next label: "/a" yields the label "/a".
        for (int i = 0; i < labelStr.length(); i++) {
            char c = labelStr.charAt(i);
            if ((c == '/') & (mem.length() > 0)) {
                labels.add(mem);
                mem = "";
            } else {
                mem += c;
            }
        }

        for (int i=0; i<labels.size(); i++){
            Log.e("error","================labels "+i+" ="+labels.get(i));
        }
        //========================== begin to analyze =============================
        boolean isJSONValid = PublicVoids.isJSONValid(messageOnJsonFormat);
        String jsonvalue ="";
        if (isJSONValid) {

            try {
                JSONObject jsonObject = new JSONObject(messageOnJsonFormat);

                for (int i = 0; i < labels.size(); i++) {
                    if (i== labels.size()-1) {
                        jsonvalue = jsonObject.getString(labels.get(i));
                    } else {
                        jsonObject = jsonObject.getJSONObject(labels.get(i));
                    }
                }

            } catch (JSONException j) {

            }
        }
        return jsonvalue;
    }
    /**
     * Each step's returned string becomes the JSON text parsed by the next step. This works
     * because org.json's getString returns a nested object or array as its JSON text. Example:
     * "main/temp" on {"main":{"temp":21}} gives {"temp":21} and then "21". A JSONException at any
     * step makes the result "".
     */
    static public String getJsonValue(String MessageOnJsonFormat, String labelStr ) {

        ArrayList<String> labels = new ArrayList<>();

        if (labelStr.length() == 0) return "";
        if (!labelStr.endsWith("/")) labelStr += "/";
        String mem = "";
        for (int i = 0; i < labelStr.length(); i++) {
            char c = labelStr.charAt(i);
            if ((c == '/') & (mem.length() > 0)) {
                labels.add(mem.trim());
                mem = "";
            } else {
                mem += c;
            }
        }

        String strValue = MessageOnJsonFormat;
        try {
            for (int i = 0; i < labels.size(); i++) {
                String label = labels.get(i);
                strValue = getJsonLabelPart(label, strValue);
            }
        } catch (JSONException e) {
            strValue = "";
        }
        return strValue;
    }
    /**
     * A label ending in "]" is an array access: "list[2]" reads element 2 of the array "list", and
     * "[2]" treats url_response itself as an array. An index that is negative by
     * PublicVoids.getIntFromString (fallback -1), or at or past the array length, gives "". Other
     * labels are object keys, and a missing key throws JSONException.
     */
    static public String getJsonLabelPart(String label, String url_response) throws JSONException {
        String labelpart = "";
        if (label.endsWith("]")) {
            int lastIndex = label.lastIndexOf("[");
            String sIndex = label.substring(lastIndex + 1, label.length() - 1);

            int jArrayIndex = PublicVoids.getIntFromString(sIndex, -1);
            if (jArrayIndex < 0) return "";

            String label_org = "";
            if (lastIndex > 0) label_org = label.substring(0, lastIndex);

            if (label_org.length() > 0) {
                JSONObject rootObject = new JSONObject(url_response);
                JSONArray jsonArray = rootObject.getJSONArray(label_org);

                if (jArrayIndex < jsonArray.length()) {
                    labelpart = jsonArray.getString(jArrayIndex);
                    return labelpart;
                }
            } else {

                JSONArray jsonArray = new JSONArray(url_response);

                if (jArrayIndex < jsonArray.length()) {
                    labelpart = jsonArray.getString(jArrayIndex);
                    return labelpart;
                }
            }
        } else {
            JSONObject rootObject = new JSONObject(url_response);
            labelpart = rootObject.getString(label);
            return labelpart;
        }
        return labelpart;
    }

    /**
     * An empty prefix starts at the beginning and an empty suffix runs to the end; both empty
     * fetch nothing. Example: for "t=21.5C" with prefix "t=" and suffix "C", the start is 2, "C"
     * is found at 6, and the result is "21.5". A missing suffix gives -1, substring throws, and
     * the result is "".
     */
    static public String getTextValue(String originalText, String prefix, String suffix) {
        if ((prefix.length() == 0) & (suffix.length() == 0)) return ""; //no fetch value
        int startPos=0;

        if (prefix.length()>0) {
            startPos =originalText.indexOf(prefix);
            if (startPos<0) return "";
        }

        startPos+=prefix.length();
        String textvalue = "";


        try {

            if (suffix.length()>0) {
                // Searching from one past the start keeps a found value at least one character
                // long.
                int endPos =originalText.indexOf(suffix,startPos+1);

                textvalue = originalText.substring(startPos, endPos);
            }
            else {

                textvalue = originalText.substring(startPos);
            }

        } catch (Exception e) {
        }

        return textvalue;
    }

    /**
     * Looks up the inDateFormat entry whose code equals typeIndex. Code 1 reads the text as a
     * plain millisecond count, code 100 uses customFormatStr as the pattern, and other codes use
     * the entry's own pattern. An unknown code, an invalid pattern or text that does not parse all
     * return -1.
     */
    public static long getMillisFromDate(String date, int typeIndex, String customFormatStr){
        long millis = -1;
        Log.e("hmidev","====inputDate="+date+"     typeIndex="+typeIndex);
        ClassSelectorDateFormat.ClassDateFormat dateFormat_ = null;
        for (int i=0; i<ClassSelectorDateFormat.inDateFormat.length; i++){
            if (typeIndex==ClassSelectorDateFormat.inDateFormat[i].code) {
                dateFormat_ = ClassSelectorDateFormat.inDateFormat[i];
                break;
            }
        }

        if (dateFormat_ ==null) return millis;

        Log.e("hmidev","====inputDate="+date+"     typeIndex="+typeIndex);



        if (dateFormat_.code ==1){
            try {
                millis = Long.parseLong(date);
            }catch (NumberFormatException n){
                Log.e("hmidev","====error 1="+ n.getMessage());
            }
        }
        else if (dateFormat_.code !=1){
            DateFormat dateFormat = null;
            try {
                Log.e("hmidev","====selectedDateFormat.code="+dateFormat_.code);
                if (dateFormat_.code ==100) {

                    // The default locale decides the language used to match month and day names.
                    dateFormat =  new SimpleDateFormat(customFormatStr, Locale.getDefault());
                }
                else
                    dateFormat =  new SimpleDateFormat(dateFormat_.format, Locale.getDefault());
            }catch (Exception e){
                Log.e("hmidev","====error 2="+ e.getMessage());
            }

            if (dateFormat!=null){
                Log.e("hmidev","====dateFormat != null");
                // Both zones have zero offset, so text without its own zone is read as UTC rather
                // than device time.
                if (dateFormat_.type ==ClassSelectorDateFormat.DATE_TYPE_UTC)
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                else
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

                try {
                    // parse may stop before the end of the text, and a failure here leaves millis
                    // at -1.
                    Date millisDate = dateFormat.parse(date);
                    millis = millisDate.getTime();
                }catch (Exception e){
                    Log.e("hmidev", "====error 3=" + e.getMessage());

                }
            }
        }

        return millis;
    }

    /**
     * Pairs an x name with its number while the script is scanned; each pair is bound with
     * setVariable after the Expression exists.
     */
    static class ScriptValueItem{
        String var = "";
        double value =0;

        public ScriptValueItem(String var_, double value_){
            var = var_;
            value = value_;
        }
    }

}
