package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

/**
 * One variable of an HTTP server: a V variable (memoryArea 1001) or an M variable (memoryArea
 * 1010). The download settings say how its value is read from the reply of requestID_download;
 * the upload settings say how it is written into the request requestID_upload. The nested
 * settings are stored as JSON by the converters of Ver6_ClassHttpServerBasicSettings and
 * RequestProperties.
 */
public class Ver6_Variable {

    /**
     * A value as text and its date in milliseconds (0 = no date).
     */
    public static class ClassValue {
        String value = "";
        long date = 0;

        public ClassValue() {
        }

        public ClassValue(String value_, long date_) {
            value = value_;
            date = date_;
        }
    }

    /**
     * converterType: 0=none, 1=linear (addStuff + multiStuff * value), 2=value table.
     */
    public static class ClassValueConverter {
        int converterType = 0;
        double addStuff = 0;
        double multiStuff = 1;
    }

    /**
     * A value is dropped when it compares with value: 0 equal, 1 at least, 2 greater, 3 at most,
     * 4 less.
     */
    public static class VariableFilter {
        int compareType = 0;
        String value = "";
    }

    /**
     * enable: 1 = the equation gives the value.
     */
    public static class ClassScript {
        int enable = 0;
        String equation = "";
    }

    /**
     * A date format of ClassSelectorDateFormat; 100 = customFormat.
     */
    public static class ClassDateFormatSettings {
        int dateFormatType = 0;
        String customFormat = "";
    }

    int ID = 0;                     // the variable index: V[ID] or M[ID]
    int memoryArea = 1001;          // 1001=V   1010=M
    int type = 0;                   // 0=number   1=text
    int valueInput = 0;             // 1=the user may change the value
    int inputState = 0;             // 0=text 1=number 2=numberDecimal 3=password
    String nickName = "";
    String info = "";
    String startingValue = "";
    ClassValue lastValue = new ClassValue();
    int rounding = 2;

    //-------- download
    int requestID_download = 0;     // 0 = no request
    int responseTypeDownload = 0;   // 0=value  1=Json  2=value inside text
    RequestProperties.JsonItemVariable jsonValueLabelSettings = new RequestProperties.JsonItemVariable();
    RequestProperties.JsonItemVariable jsonDateLabelSettings = new RequestProperties.JsonItemVariable();
    RequestProperties.TextItemVariable valuePrefixSuffixSettings = new RequestProperties.TextItemVariable();
    RequestProperties.TextItemVariable datePrefixSuffixSettings = new RequestProperties.TextItemVariable();
    ClassValueConverter valueConverter = new ClassValueConverter();
    ArrayList<VariableFilter> filterList = new ArrayList<>();
    ClassScript script = new ClassScript();

    //-------- upload
    int requestID_upload = 0;       // 0 = no request
    int responseTypeUpload = -1;    // -1 = not used
    ClassValueConverter updatingValueConverter = new ClassValueConverter();
    ClassDateFormatSettings updatingDateFormat = new ClassDateFormatSettings();

    public Ver6_Variable() {
    }

    /**
     * The label of the variable, "V5" or "M5".
     */
    @Override
    public String toString() {
        if (memoryArea == 1010) return "M" + ID;
        return "V" + ID;
    }
}
