/*
 * Maps numeric date-format codes to date/time patterns, both for choosing a format and for
 * rendering a time value. Two static tables, one for output and a shorter one for input, each pair
 * a display pattern with a code and a UTC type flag. The constructor shows the selected entry on a
 * TextView and opens a list dialog on tap; a pick stores the entry's code and reports it through
 * CallbackInterface. getFormatedDate is used separately: it turns a millisecond time and a code
 * into text.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class ClassSelectorDateFormat {
    public static  int MODE_OUTPUT=1;
    public static  int MODE_INPUT=0;
    /**
     * A value for ClassDateFormat.type, not a format code; it only adds the "UTC " prefix in the
     * list.
     */
    public static int DATE_TYPE_UTC=100;
    TextView textView;
    int dateFormatID=-1;
    /**
     * Entries are matched by code, not by position, so the code values must stay unique within
     * each table.
     */
    public static ClassDateFormat[] inDateFormat = {
            new ClassDateFormat("Timestamp (milliseconds)",1,0),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",10,DATE_TYPE_UTC),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",11,DATE_TYPE_UTC),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss",12,DATE_TYPE_UTC),
            new ClassDateFormat("dd/MM/yyyy HH:mm:ss",20,0),
            new ClassDateFormat("MM/dd/yyyy HH:mm:ss",21,0),
            new ClassDateFormat("yyyy/MM/dd HH:mm:ss",22,0),
            new ClassDateFormat("Custom Date/Time format",100,0),


    };
    /**
     * Shares codes 1, 10–12, 20–22 and 100 with the input table and adds 23 to 27.
     */
    public static ClassDateFormat[] outDateFormat = {
            new ClassDateFormat("Timestamp (milliseconds)",1,0),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",10,DATE_TYPE_UTC),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",11,DATE_TYPE_UTC),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss",12,DATE_TYPE_UTC),
            new ClassDateFormat("dd/MM/yyyy HH:mm:ss",20,0),
            new ClassDateFormat("MM/dd/yyyy HH:mm:ss",21,0),
            new ClassDateFormat("yyyy/MM/dd HH:mm:ss",22,0),
            new ClassDateFormat("MMM/dd/yyyy HH:mm:ss",23,0),
            new ClassDateFormat("MM/dd/yyyy",24,0),
            new ClassDateFormat("dd/MM/yyyy",25,0),
            new ClassDateFormat("EEE HH:mm:ss",26,0),
            new ClassDateFormat("HH:mm:ss",27,0),
            new ClassDateFormat("Custom Date/Time format",100,0),


    };
    CallbackInterface callBack;

    public interface CallbackInterface{
        void onSelect(int dateFormatCode);
    }

    /**
     * Any mode other than MODE_OUTPUT uses the input table. An ID found in neither table selects
     * index 0, the timestamp entry, for display only; dateFormatID itself keeps the given value
     * until the user picks one.
     */
    public ClassSelectorDateFormat(final Context context_, int dateFormatID_, TextView textView_, final int mode, CallbackInterface callback_){
        callBack=callback_;
        textView=textView_;
        final ArrayList<String> list=new ArrayList<>();
        final ClassDateFormat[] formats=mode==MODE_OUTPUT?outDateFormat:inDateFormat;
        dateFormatID=dateFormatID_;
        int selectedIndex=0;
        for(int i=0;i<formats.length;i++){
            String s="";
            if(formats[i].type==DATE_TYPE_UTC)s+="UTC ";
            list.add(s+formats[i].format);
            // For duplicate codes, the last matching entry would be chosen.
            if(dateFormatID ==formats[i].code)selectedIndex=i;
        }

        // The label shows the bare pattern, while the list items carry the "UTC " prefix for UTC
        // entries.
        textView.setText(formats[selectedIndex].format);
        textView.setOnTouchListener(PublicVoids.textViewTouchListener);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // A new dialog is built on each tap, reusing the list built once in the
                    // constructor.
                    final Dialog dialogSelect = new Dialog(context_);
                    dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                    final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                    ListAdapterText text_adapter = new ListAdapterText(context_, list);
                    LV_list.setAdapter(text_adapter);
                    LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialogSelect.dismiss();
                            // Position indexes the same table the list was built from, so the code
                            // matches the tapped row.
                            dateFormatID = formats[position].code;
                            textView.setText(formats[position].format);
                            if(callBack!=null)callBack.onSelect(dateFormatID);
                        }
                    });

                    dialogSelect.show();
            }
        });

    }
    /**
     * Renders time, in milliseconds since the epoch, using a format code. For example, time 0
     * gives "0" with code 1, "1970-01-01T00:00:00Z" with code 10 and "01/01/1970 00:00:00" with
     * code 20. All patterns use GMT or UTC, never the device time zone. Codes without a branch,
     * including 23 to 27, return "".
     */
    public static String getFormatedDate(long time, int format,String customDateFormat){
        String date="";
        try {
            if(format==1){
                return ""+ time;
            }else if(format==100){
                // The user pattern goes straight to SimpleDateFormat; an invalid or null pattern
                // throws, and the catch below turns that into "". Locale affects names from MMM or
                // EEE.
                DateFormat jsonDate = new SimpleDateFormat(customDateFormat, Locale.getDefault());
                jsonDate.setTimeZone(TimeZone.getTimeZone("GMT"));
                String dateFormated = jsonDate.format(time);
                return dateFormated ;
            }else if(format==10) {
                DateFormat jsonDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
                jsonDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                String dateFormated = jsonDate.format(time);
                return dateFormated ;
            }else if(format==11) {
                DateFormat jsonDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                jsonDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                String dateFormated = jsonDate.format(time);
                return dateFormated ;
            }else if(format==12){
                DateFormat jsonDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                jsonDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                String dateFormated = jsonDate.format(time);
                return dateFormated;
            }
            else if(format==20) {
                DateFormat date_format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
                date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
                String dateFormated = date_format.format(time);
                return dateFormated;
            }else if(format==21) {
                DateFormat date_format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
                date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
                String dateFormated = date_format.format(time);
                return dateFormated;
            }else if(format==22) {
                DateFormat date_format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
                String dateFormated = date_format.format(time);
                return dateFormated;
            }



        }catch (Exception e){
        }


        // Reached only for unmatched codes or after an exception, so the result is never null.
        return date;
    }

    /**
     * Pairs a display pattern with its stored code and a type flag (DATE_TYPE_UTC or 0).
     */
    public static class ClassDateFormat{
        String format="";
        int code;
        int type;
        public ClassDateFormat(String format_,int code_,int dateType){
            format=format_;
            code=code_;
            type=dateType;
        }

    }




}
