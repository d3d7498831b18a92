/*
 * Edits the settings of one variable that belongs to one server. onCreate loads the variable from
 * ActivityMain.controller and fills two tabs of widgets. The input tab covers the download
 * request, how the response is parsed (plain value, Json or text between a prefix and suffix), a
 * value converter, filters and rounding. The output tab covers the upload request, a second
 * converter and a date format. The request pickers and onActivityResult write the chosen request
 * IDs straight into variableOriginal, and selectedRequestMode tells the result handler which side
 * was being picked. The save icon builds a new Ver6_Variable from every widget and either stores
 * it and finishes, or, when a test button set runTerminal first, opens the request terminal
 * instead. A separate edit dialog and a list adapter for variables are also defined here.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;

public class ActivityVariable extends Activity {


    public static int ACTIVITY_VARIABLE_REQUEST_CODE = 245;
    public static int ACTIVITY_VARIABLE_RESULT_CODE = 246;
    /**
     * Resource IDs for the variable type names, indexed by the stored type value. The adapter
     * looks up VARIABLE_TYPE_LIST[item.type], so a stored type outside 0..1 cannot be shown.
     */
    static int[] VARIABLE_TYPE_LIST = {R.string.terminal_text_type_1, R.string.terminal_text_type_0};
    /**
     * Set by each request picker before it opens, so that onActivityResult knows whether a
     * returned request belongs to the download side (1) or the upload side (2).
     */
    int selectedRequestMode = 1;//1=download   2=upload

    ImageView IV_x,IV_x2;
    int ID = 0;
    int variableType = 0;
    /**
     * The script flag is not read here; the save step always writes variable.script.enable as 0.
     */
    boolean isScriptOK = true;
    /**
     * Stays null in this file, so on save valueInput falls back to 0.
     */
    ClassSelectorText valueInputSelector = null;
    ClassSelectorText.TextSelectorCallbackInterface callBack;
    /**
     * Loaded once in onCreate. The request pickers change its requestID_download and
     * requestID_upload in place, and the save step reads those two IDs back from it rather than
     * from a widget.
     */
    Ver6_Variable variableOriginal = null;
    boolean hasChanges = false;
    /**
     * 0 makes the save icon store the variable and close the screen. 1 or 2 makes the same click
     * build the variable and open the download or upload request terminal instead. It is reset to
     * 0 before any terminal opens.
     */
    int runTerminal = 0;//1=Download   2=Upload
    TextView TV_requestInfoNickName, TV_requestInfoUrl, TV_requestInfoNickName2, TV_requestInfoUrl2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_variable);
        //-----------  Get arguments  -----------------------
        Intent objIntent = getIntent();
        // Both extras fall back to 0 when missing. serverID is used again later for the request
        // pickers, the terminal test and the final updateVariable call.
        final int variableID = objIntent.getIntExtra("VARIABLE_ID", 0);
        final int serverID = objIntent.getIntExtra("SERVER_ID", 0);

        //============= get controller data --------
        variableOriginal = ActivityMain.controller.getOneVariable(serverID, variableID, 1001);
        Log.e("varTag", "===variableID=" + variableID);
        Log.e("varTag", "===serverID=" + serverID);
        //=================================================
        variableType = variableOriginal.type;
        hasChanges = false;
        //------------------------- Toolbar --------------------
        final TextView TV_variableID = (TextView) findViewById(R.id.TV_variableID);
        final TextView TV_variableRplID = (TextView) findViewById(R.id.TV_variableRplID);
        final TextView TV_variableIN = (TextView) findViewById(R.id.TV_variableIN);
        final ImageView IV_save =  findViewById(R.id.IV_save);
        final TextView TV_variableType = (TextView) findViewById(R.id.TV_variableType);
        final EditText ET_nickName = (EditText) findViewById(R.id.ET_nickName);
        final EditText ET_startingValue = (EditText) findViewById(R.id.ET_startingValue);
        Resources res = getResources();
        //-------------------- Primary info
        TV_variableID.setText(variableOriginal.toString());
        // The ID label uses $V when the variable is in memory area 1001 and $M otherwise, so a
        // variable with ID 7 in area 1001 is shown as "id = [$V7]".
        if (variableOriginal.memoryArea == 1001)
            TV_variableRplID.setText("id = [$V" + variableOriginal.ID + "]");
        else TV_variableRplID.setText("id = [$M" + variableOriginal.ID + "]");
        ET_nickName.setText(variableOriginal.nickName);
        //---------------- Variable Type (number or text)
        final RelativeLayout RL_number =  findViewById(R.id.RL_number);
        final RelativeLayout RL_converterArea2 =  findViewById(R.id.RL_converterArea2);
        final ArrayList<String> typeList = new ArrayList<>();
        // The type names are built in VARIABLE_TYPE_LIST order, so the selector position equals
        // the stored type value.
        for (int i = 0; i < VARIABLE_TYPE_LIST.length; i++) typeList.add(res.getString(VARIABLE_TYPE_LIST[i]));
        // Opens on the stored type. On save its index becomes variable.type, replacing the type
        // copied from variableOriginal. Position 0 shows the number row and the second converter
        // area, and any other position hides both.
        ClassSelectorText typeSelector = new ClassSelectorText(ActivityVariable.this, variableOriginal.type, TV_variableType, typeList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int position) {
                if (position == 0) {
                    PublicVoids.showToast(ActivityVariable.this, position + "");
                    RL_number.setVisibility(View.VISIBLE);
                    RL_converterArea2.setVisibility(View.VISIBLE);
                }
                else {
                    RL_number.setVisibility(View.GONE);
                    RL_converterArea2.setVisibility(View.GONE);
                }
            }
        });


        //-----------------  Input / output
        TV_requestInfoNickName =  findViewById(R.id.TV_requestInfo);
        TV_requestInfoUrl =  findViewById(R.id.TV_requestInfo1);
        IV_x =  findViewById(R.id.IV_x);
        // An ID above 0 means a download request is bound. In that case its nickname and URL are
        // shown and the clear icon is made visible; otherwise the info rows stay empty and the
        // icon stays hidden.
        final RequestProperties requestPropertiesTemp = ActivityMain.controller.getOneRequest(variableOriginal.requestID_download);
        if (requestPropertiesTemp.ID > 0) {
            TV_requestInfoNickName.setText(requestPropertiesTemp.nickName);
            TV_requestInfoUrl.setText(requestPropertiesTemp.url);
            IV_x.setVisibility(View.VISIBLE);

        } else {
            IV_x.setVisibility(View.INVISIBLE);
        }

        final TextView TV_requestSelector =  findViewById(R.id.TV_requestSelector);
        TV_requestSelector.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_requestSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records that the download side is being picked before the picker opens, because
                // a result that comes back through onActivityResult carries no side of its own.
                selectedRequestMode =1;
                ActivityRequest.showRequestOptionsDialog(ActivityVariable.this, ActivityMain.controller, serverID, new ActivityRequest.RequestSelectedCallbackInterface(){
                    @Override
                    public void onSelect(RequestProperties rqstProperties)
                    {
                        // A non-null pick binds an existing request at once. A null pick opens
                        // ActivityRequest in selector mode with code 778, and the chosen request
                        // then arrives in onActivityResult.
                        if(rqstProperties!=null) {
                            TV_requestInfoNickName.setText(rqstProperties.nickName+" "+rqstProperties.ID);
                            TV_requestInfoUrl.setText(rqstProperties.url);
                            variableOriginal.requestID_download = rqstProperties.ID;
                            IV_x.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            Intent intent = new Intent(ActivityVariable.this, ActivityRequest.class);
                            intent.putExtra("REQUEST_SELECTOR", 1);//Key
                            intent.putExtra("SERVER_ID", serverID);//Key
                            ActivityVariable.this.startActivityForResult(intent, 778);
                        }
                    }
                });
            }
        });

        IV_x.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TV_requestInfoNickName.setText("");
                TV_requestInfoUrl.setText("");
                // An ID of 0 means no request. This matches the ID > 0 test used at load time and
                // in the terminal test.
                variableOriginal.requestID_download = 0;
                IV_x.setVisibility(View.INVISIBLE);

            }
        });

        //---------------------  JSON INPUT -----------------------------------
        final RelativeLayout RL_jsonType = (RelativeLayout) findViewById(R.id.RL_jsonType);
        final RelativeLayout RL_textConverter = (RelativeLayout) findViewById(R.id.RL_textConverter);


        Log.e("varTag", "=========================variableOriginal.responseType=" + variableOriginal.responseTypeDownload);
        final TextView TV_responseType = (TextView) findViewById(R.id.TV_responseType);
        // The list order fixes the stored responseTypeDownload values: 0 is a plain value, 1 shows
        // the Json label section, and 2 shows the prefix/suffix text converter section.
        final ArrayList<String> responseTypeList = new ArrayList<>();
        responseTypeList.add("Value (Text or number)");
        responseTypeList.add("Json");
        responseTypeList.add("Values inside text");
        ClassSelectorText responseTypeSelector = new ClassSelectorText(ActivityVariable.this, variableOriginal.responseTypeDownload, TV_responseType, responseTypeList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int position) {
                hasChanges = true;
                if(position==1)
                    RL_jsonType.setVisibility(View.VISIBLE);
                else RL_jsonType.setVisibility(View.GONE);
                //----------------------------------------------------
                if(position==2)
                    RL_textConverter.setVisibility(View.VISIBLE);
                else RL_textConverter.setVisibility(View.GONE);
            }
        });
        // Applies the stored response type again after the selector is built, so that it drives
        // which of the Json and text sections start visible.
        responseTypeSelector.select(variableOriginal.responseTypeDownload);

        ImageView IV_jsonHelp = (ImageView) findViewById(R.id.IV_jsonHelp);
        IV_jsonHelp.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Opens a title-less help dialog for the Json labels. A tap outside it or on its back icon
        // dismisses it.
        IV_jsonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dlg = new Dialog(ActivityVariable.this);
                dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dlg.setContentView(R.layout.dialog_help_json);
                dlg.setCanceledOnTouchOutside(true);
                ImageView IV_back = (ImageView) dlg.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });

                dlg.show();
            }
        });


        final EditText ET_jsonValueLabel = (EditText) findViewById(R.id.ET_jsonValueLabel);
        final EditText ET_jsonDateLabel = (EditText) findViewById(R.id.ET_jsonDateLabel);
        final TextView TV_jsonDateType = (TextView) findViewById(R.id.TV_jsonDateType);
        final EditText ET_dateFormatJson = (EditText) findViewById(R.id.ET_dateFormatJson);
        final RelativeLayout RL_customDateFormatJson = (RelativeLayout) findViewById(R.id.RL_customDateFormatJson);


        // Starts on the stored Json date format type. Only ID 100 reveals the custom-format row,
        // and dateFormatID is read back on save.
        ClassSelectorDateFormat dateFormatSelector = new ClassSelectorDateFormat(ActivityVariable.this, variableOriginal.jsonDateLabelSettings.type, TV_jsonDateType, ClassSelectorDateFormat.MODE_INPUT, new ClassSelectorDateFormat.CallbackInterface() {
            @Override
            public void onSelect(int dfID) {
                if (dfID == 100)
                    RL_customDateFormatJson.setVisibility(View.VISIBLE);
                else
                    RL_customDateFormatJson.setVisibility(View.GONE);
            }
        });
        Log.e("varTag", "=======Activity Variable=variableOriginal.jsonDateLabelSettings.type=" + variableOriginal.jsonDateLabelSettings.type);
        // Sets the custom-format row's visibility from the stored type at load, so a saved custom
        // Json date format appears already expanded.
        if (variableOriginal.jsonDateLabelSettings.type == 100)
            RL_customDateFormatJson.setVisibility(View.VISIBLE);
        else RL_customDateFormatJson.setVisibility(View.GONE);

        ET_jsonValueLabel.setText(variableOriginal.jsonValueLabelSettings.labelPath);
        ET_jsonDateLabel.setText(variableOriginal.jsonDateLabelSettings.labelPath);
        ET_dateFormatJson.setText(variableOriginal.jsonDateLabelSettings.customFormat);


        //---------------------------  Text input ---------------------------------------
        final EditText ET_valuePrefix = (EditText) findViewById(R.id.ET_valuePrefix);
        final EditText ET_valueSuffix = (EditText) findViewById(R.id.ET_valueSuffix);
        final EditText ET_datePrefix = (EditText) findViewById(R.id.ET_datePrefix);
        final EditText ET_dateSuffix = (EditText) findViewById(R.id.ET_dateSuffix);
        final TextView TV_textDateType = (TextView) findViewById(R.id.TV_textDateType);
        final RelativeLayout RL_customDateFormatText = (RelativeLayout) findViewById(R.id.RL_customDateFormatText);
        final EditText ET_dateFormatText = (EditText) findViewById(R.id.ET_dateFormatText);


        // Fills the text-converter fields with the stored prefix and suffix pairs, one pair for
        // the value and one for the date.
        ET_valuePrefix.setText(variableOriginal.valuePrefixSuffixSettings.prefix);
        ET_valueSuffix.setText(variableOriginal.valuePrefixSuffixSettings.suffix);
        ET_datePrefix.setText(variableOriginal.datePrefixSuffixSettings.prefix);
        ET_dateSuffix.setText(variableOriginal.datePrefixSuffixSettings.suffix);
        // Date format for the text converter. It works like the Json one: ID 100 reveals the
        // custom-format row, and dateFormatID is read back on save.
        ClassSelectorDateFormat dateFormatSelectorText = new ClassSelectorDateFormat(ActivityVariable.this, variableOriginal.datePrefixSuffixSettings.type, TV_textDateType, ClassSelectorDateFormat.MODE_INPUT, new ClassSelectorDateFormat.CallbackInterface() {
            @Override
            public void onSelect(int dfID) {
                if (dfID == 100)
                    RL_customDateFormatText.setVisibility(View.VISIBLE);
                else
                    RL_customDateFormatText.setVisibility(View.GONE);
            }
        });
        if (variableOriginal.datePrefixSuffixSettings.type == 100)
            RL_customDateFormatText.setVisibility(View.VISIBLE);
        else RL_customDateFormatText.setVisibility(View.GONE);
        ET_dateFormatText.setText(variableOriginal.datePrefixSuffixSettings.customFormat);


        //----------------------  help image for text converter---------------------------------
        ImageView IV_textHelp = (ImageView) findViewById(R.id.IV_textHelp);
        IV_textHelp.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_textHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showImageDialog(ActivityVariable.this,R.drawable.text_converter_example);
            }
        });


        //-----------------------Converter---------------------------
        TV_variableIN.setText(getResources().getString(R.string.cloud_value));
        // Uses setBackground on Lollipop and newer, and the older setBackgroundDrawable on earlier
        // platforms.
        Drawable drawable =ContextCompat.getDrawable(this,R.drawable.border_background_view2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TV_variableIN.setBackground(drawable);
        } else {
            TV_variableIN.setBackgroundDrawable(drawable);
        }
        final RelativeLayout RL_converter =  findViewById(R.id.RL_converter);
        final TextView TV_variableInConverter1 =  findViewById(R.id.TV_variableInConverter1);
        final TextView TV_variableInConverter2 =  findViewById(R.id.TV_variableInConverter2);
        final EditText ET_valueAddStuff =  findViewById(R.id.ET_valueAddStuff);
        final EditText ET_valueMultiStuff =  findViewById(R.id.ET_valueMultiStuff);
        final TextView TV_convertSelector =  findViewById(R.id.TV_convertSelector);

        // These three entries fix the converterType values: 0, 1 and 2. Only position 1 reveals
        // the converter fields. The same list is reused for the upload converter selector.
        final ArrayList<String> convertTypeList = new ArrayList<>();
        convertTypeList.add(res.getString(R.string.chart_zoom_menu_0));
        convertTypeList.add(res.getString(R.string.value_converter));
        convertTypeList.add(res.getString(R.string.value_table));
        ClassSelectorText convertTypeSelector = new ClassSelectorText(ActivityVariable.this, variableOriginal.valueConverter.converterType, TV_convertSelector, convertTypeList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int position) {
                hasChanges = true;
                RL_converter.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }
        });
        convertTypeSelector.select(variableOriginal.valueConverter.converterType);

        // Shows the stored converter numbers as text through ActivityMain.doubleToString. On save
        // they are parsed back with PublicVoids.getDoubleFromEditText, which is given 0 for the
        // first field and 1 for the second.
        ET_valueAddStuff.setText(ActivityMain.doubleToString(variableOriginal.valueConverter.addStuff));
        ET_valueMultiStuff.setText(ActivityMain.doubleToString(variableOriginal.valueConverter.multiStuff));


        // Both converter labels show the variable's own name text, just like the header.
        TV_variableInConverter1.setText(variableOriginal.toString());
        TV_variableInConverter2.setText(variableOriginal.toString());

        //---------------------------Filters ---------------------
        final RelativeLayout RL_filters = (RelativeLayout) findViewById(R.id.RL_filters);
        TextView IV_addFilter = (TextView) findViewById(R.id.TV_addFilter);
        // Adds an empty filter row below the current last child. Its view ID is the last child's
        // ID plus 1. With three loaded filters (IDs 1001 to 1003) the new row gets ID 1004 and the
        // BELOW 1003 rule. With no children it gets ID 1 and no BELOW rule.
        IV_addFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View v_ = null;
                int lastID = 0;
                for (int i = 0; i < RL_filters.getChildCount(); i++) {
                    v_ = RL_filters.getChildAt(i);
                    lastID = v_.getId();
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (v_ != null) params.addRule(RelativeLayout.BELOW, lastID);
                v6_FilterConverterItemView filterConverterItemView = new v6_FilterConverterItemView(ActivityVariable.this, 0, "");
                lastID++;
                filterConverterItemView.setId(lastID);
                filterConverterItemView.setLayoutParams(params);
                RL_filters.addView(filterConverterItemView);
            }
        });

        // Loaded filter rows get IDs from 1001 upward, and each row after the first is placed
        // below the one before it. Because of these IDs, the add button can find the last row
        // simply by reading the last child's ID.
        int lastID = 1000;
        for (int i = 0; i < variableOriginal.filterList.size(); i++) {
            Ver6_Variable.VariableFilter variableFilter = variableOriginal.filterList.get(i);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0)
                params.addRule(RelativeLayout.BELOW, lastID);

            v6_FilterConverterItemView filterConverterItemView = new v6_FilterConverterItemView(ActivityVariable.this, variableFilter.compareType, variableFilter.value);
            lastID++;
            filterConverterItemView.setId(lastID);
            filterConverterItemView.setLayoutParams(params);
            RL_filters.addView(filterConverterItemView);
        }

        final EditText ET_round = (EditText) findViewById(R.id.ET_round);
        // Shows the stored rounding value. On save the field is read back with
        // PublicVoids.getIntFromEditText, with 2 passed as the second argument.
        ET_round.setText("" + variableOriginal.rounding);

     //----------------------- tests---------------
        final TextView TV_test =  findViewById(R.id.TV_test);
        TV_test.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Both test buttons go through the save click so that they test the same variable the save
        // would build. The widget values are used even when nothing has been stored yet; this one
        // selects the download request.
        TV_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runTerminal = 1;
                IV_save.performClick();
            }
        });



        final TextView TV_test2 =  findViewById(R.id.TV_test2);
        TV_test2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_test2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the other test button, but with the upload request.
                runTerminal = 2;
                IV_save.performClick();
            }
        });



        //================================ Upload ========================


        TV_requestInfoNickName2 =  findViewById(R.id.TV_requestInfo2);
        TV_requestInfoUrl2 =  findViewById(R.id.TV_requestInfoUrl2);
        IV_x2 =  findViewById(R.id.IV_x2);
        // The upload side mirrors the download side: an ID above 0 shows the request and its clear
        // icon, and the picker below sets selectedRequestMode to 2.
        final RequestProperties requestPropertiesTemp2 = ActivityMain.controller.getOneRequest(variableOriginal.requestID_upload);
        if (requestPropertiesTemp2.ID > 0) {
            TV_requestInfoNickName2.setText(requestPropertiesTemp2.nickName);
            TV_requestInfoUrl2.setText(requestPropertiesTemp2.url);
            IV_x2.setVisibility(View.VISIBLE);

        } else {
            IV_x2.setVisibility(View.INVISIBLE);
        }

        final TextView TV_requestSelector2 =  findViewById(R.id.TV_requestSelector2);
        TV_requestSelector2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_requestSelector2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRequestMode =2;
                ActivityRequest.showRequestOptionsDialog(ActivityVariable.this, ActivityMain.controller, serverID, new ActivityRequest.RequestSelectedCallbackInterface(){
                    @Override
                    public void onSelect(RequestProperties rqstProperties)
                    {
                        if(rqstProperties!=null) {
                            TV_requestInfoNickName2.setText(rqstProperties.nickName+" "+rqstProperties.ID);
                            TV_requestInfoUrl2.setText(rqstProperties.url);
                            variableOriginal.requestID_upload = rqstProperties.ID;
                            IV_x2.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            Intent intent = new Intent(ActivityVariable.this, ActivityRequest.class);
                            // The upload picker sends the same REQUEST_SELECTOR value as the
                            // download picker. Only selectedRequestMode tells the two apart when
                            // the result arrives.
                            intent.putExtra("REQUEST_SELECTOR", 1);//Key
                            intent.putExtra("SERVER_ID", serverID);//Key
                            ActivityVariable.this.startActivityForResult(intent, 778);
                        }
                    }
                });
            }
        });

        IV_x2.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_x2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TV_requestInfoNickName2.setText("");
                TV_requestInfoUrl2.setText("");
                variableOriginal.requestID_upload = 0;
                IV_x2.setVisibility(View.INVISIBLE);

            }
        });
        //------------------------------------------
        final RelativeLayout RL_converter2 =  findViewById(R.id.RL_converter2);
        final TextView TV_convertSelector2 =  findViewById(R.id.TV_convertSelector2);
        final TextView TV_variableInConverter2_ =  findViewById(R.id.TV_variableInConverter2_);
        final TextView TV_variableInConverter2__ =  findViewById(R.id.TV_variableInConverter2__);
        final EditText ET_valueAddStuff2 =  findViewById(R.id.ET_valueAddStuff2);
        final EditText ET_valueMultiStuff2 =  findViewById(R.id.ET_valueMultiStuff2);
        // The upload converter reads and writes updatingValueConverter, which is separate from the
        // download valueConverter, but it offers the same three options.
        ClassSelectorText convertTypeSelector2 =new ClassSelectorText(ActivityVariable.this, variableOriginal.updatingValueConverter.converterType, TV_convertSelector2, convertTypeList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int position) {
                hasChanges = true;
                RL_converter2.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }
        });
        convertTypeSelector2.select(variableOriginal.updatingValueConverter.converterType);

        ET_valueAddStuff2.setText(ActivityMain.doubleToString(variableOriginal.updatingValueConverter.addStuff));
        ET_valueMultiStuff2.setText(ActivityMain.doubleToString(variableOriginal.updatingValueConverter.multiStuff));


        TV_variableInConverter2_.setText(variableOriginal.toString());
        TV_variableInConverter2__.setText(variableOriginal.toString());
       // ========================= requests upload binding comment
        TextView TV_requestComment2 = findViewById(R.id.TV_requestComment2);
        // Puts this variable's token in place of XXXX in the HTML help text, so variable 5 reads
        // "[$V5]". The date note below uses "[$VD5]" instead.
        TV_requestComment2.setText(Html.fromHtml(res.getString(R.string.request_uploading_info).replace("XXXX","[$V"+variableID+"]")));

        // ========================= requests uploading date
        TextView TV_dateUploadingComment = findViewById(R.id.TV_dateUploadingComment);
        TV_dateUploadingComment.setText(Html.fromHtml(res.getString(R.string.request_uploading_date_info).replace("XXXX","[$VD"+variableID+"]")));

        final RelativeLayout RL_customDateFormatUploading = (RelativeLayout) findViewById(R.id.RL_customDateFormatUploading);
         final TextView TV_uploadingDateType = (TextView) findViewById(R.id.TV_uploadingDateType);
        final EditText ET_dateFormatUpload = (EditText) findViewById(R.id.ET_dateFormatUpload);
        // Date format for uploads, with the same rule as the others: ID 100 reveals the
        // custom-format row, and dateFormatID is saved into updatingDateFormat.
        ClassSelectorDateFormat dateFormatSelectorText2 = new ClassSelectorDateFormat(ActivityVariable.this, variableOriginal.updatingDateFormat.dateFormatType, TV_uploadingDateType, ClassSelectorDateFormat.MODE_INPUT, new ClassSelectorDateFormat.CallbackInterface() {
            @Override
            public void onSelect(int dfID) {
                if (dfID == 100)
                    RL_customDateFormatUploading.setVisibility(View.VISIBLE);
                else
                    RL_customDateFormatUploading.setVisibility(View.GONE);
            }
        });
        if (variableOriginal.datePrefixSuffixSettings.type == 100)
            RL_customDateFormatUploading.setVisibility(View.VISIBLE);
        else RL_customDateFormatUploading.setVisibility(View.GONE);
        ET_dateFormatUpload.setText(variableOriginal.updatingDateFormat.customFormat);
        if (variableOriginal.updatingDateFormat.dateFormatType == 100)
            RL_customDateFormatUploading.setVisibility(View.VISIBLE);
        else RL_customDateFormatUploading.setVisibility(View.GONE);




        final RelativeLayout RL_tabLine = (RelativeLayout) findViewById(R.id.RL_tabLine);
        final RelativeLayout RL_inputSetting = (RelativeLayout) findViewById(R.id.RL_inputSetting);
        final RelativeLayout RL_outputSetting = (RelativeLayout) findViewById(R.id.RL_outputSetting);


        final TextView TV_tab0 = (TextView) findViewById(R.id.TV_tab0);
        final TextView TV_tab1 = (TextView) findViewById(R.id.TV_tab1);

        // Goes through every child of the tab line. The clicked tab gets the active background and
        // all others the inactive one. TV_tab0 shows the input settings and TV_tab1 the output
        // settings, and the section of the tab that was not clicked is hidden.
        final View.OnClickListener tabItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View v_ ;
                for(int i=0;i<RL_tabLine.getChildCount();i++)
                {
                    v_ =RL_tabLine.getChildAt(i);
                    if(v_.getId()==v.getId())
                    {
                        v_.setBackgroundResource(R.drawable.border_background_tab_active);

                        if(v_.getId()==R.id.TV_tab0)
                            RL_inputSetting.setVisibility(View.VISIBLE);
                        else RL_inputSetting.setVisibility(View.GONE);

                        if(v_.getId()==R.id.TV_tab1)
                            RL_outputSetting.setVisibility(View.VISIBLE);
                        else RL_outputSetting.setVisibility(View.GONE);



                    }
                    else
                    {
                        v_.setBackgroundResource(R.drawable.border_background_tab_no_active);

                    }


                }
            }
        };

        TV_tab0.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab0.setOnClickListener(tabItemClickListener);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab1.setOnClickListener(tabItemClickListener);



        //=============================================================================



        //--------------------- Save ----------------------------------
        IV_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new object is filled from the widgets instead of editing variableOriginal. So
                // only the fields copied here reach updateVariable or the terminal, and anything
                // else keeps the default values of Ver6_Variable.
                Ver6_Variable variable = new Ver6_Variable();
                variable.ID = variableOriginal.ID;
                variable.memoryArea = variableOriginal.memoryArea;
                variable.type = variableOriginal.type;
                if (valueInputSelector != null) {
                    variable.valueInput = valueInputSelector.index;
                } else variable.valueInput = 0;
                // The request IDs come from variableOriginal because the pickers, the clear icons
                // and onActivityResult all write them there, not into a widget.
                variable.requestID_download = variableOriginal.requestID_download;
                variable.requestID_upload = variableOriginal.requestID_upload;
                Log.e("varTag", "=============== requestID=" + variable.requestID_download );
                Log.e("varTag", "=============== requestID=" + variable.requestID_upload );
                variable.nickName = ET_nickName.getText().toString();
                variable.info = "";
                variable.type = typeSelector.index;
                variable.responseTypeDownload = responseTypeSelector.index;
                // The upload response type is always stored as -1; only the download response type
                // comes from a selector.
                variable.responseTypeUpload = -1;//not using
                //----------------------------------------------------Json download-----------------------------------------------------
                variable.jsonValueLabelSettings.labelPath = ET_jsonValueLabel.getText().toString().trim();
                variable.jsonDateLabelSettings.labelPath = ET_jsonDateLabel.getText().toString().trim();
                variable.jsonDateLabelSettings.type = dateFormatSelector.dateFormatID;
                variable.jsonDateLabelSettings.customFormat = ET_dateFormatJson.getText().toString().trim();
                //--------------------------------------------------------------------Text download  ----------------------------------------------
                variable.valuePrefixSuffixSettings.prefix = ET_valuePrefix.getText().toString().trim();
                variable.valuePrefixSuffixSettings.suffix = ET_valueSuffix.getText().toString().trim();
                variable.datePrefixSuffixSettings.prefix = ET_datePrefix.getText().toString().trim();
                variable.datePrefixSuffixSettings.suffix = ET_dateSuffix.getText().toString().trim();
                variable.datePrefixSuffixSettings.type = dateFormatSelectorText.dateFormatID;
                variable.datePrefixSuffixSettings.customFormat = ET_dateFormatText.getText().toString().trim();
                //-------------------------------------------------------------------

                variable.valueConverter.addStuff = PublicVoids.getDoubleFromEditText(ET_valueAddStuff, 0);
                variable.valueConverter.multiStuff = PublicVoids.getDoubleFromEditText(ET_valueMultiStuff, 1);
                variable.valueConverter.converterType = convertTypeSelector.index;

                // Every child of RL_filters is cast to v6_FilterConverterItemView, so nothing else
                // may be added to that layout. Only rows that are visible and have a non-blank
                // value are saved, and hidden or empty rows are dropped.
                for (int i = 0; i < RL_filters.getChildCount(); i++) {

                    v6_FilterConverterItemView filterConverterItemView = (v6_FilterConverterItemView) RL_filters.getChildAt(i);
                    if (filterConverterItemView.getVisibility() == View.VISIBLE && filterConverterItemView.value.trim().length() > 0) {
                        Ver6_Variable.VariableFilter variableFilter = new Ver6_Variable.VariableFilter();
                        variableFilter.compareType = filterConverterItemView.compareType;
                        variableFilter.value = filterConverterItemView.value;
                        variable.filterList.add(variableFilter);
                    }
                }


                variable.script.enable = 0;

                //------------upload

                variable.rounding = PublicVoids.getIntFromEditText(ET_round, 2);


                variable.updatingValueConverter.addStuff = PublicVoids.getDoubleFromEditText(ET_valueAddStuff2, 0);
                variable.updatingValueConverter.multiStuff = PublicVoids.getDoubleFromEditText(ET_valueMultiStuff2, 1);
                variable.updatingValueConverter.converterType = convertTypeSelector2.index;

                variable.updatingDateFormat.dateFormatType = dateFormatSelectorText2.dateFormatID;
                variable.updatingDateFormat.customFormat = ET_dateFormatUpload.getText().toString().trim();

                // The normal save stores the variable through the controller for this server,
                // returns RESULT_OK with an empty Intent and closes the screen. The test paths
                // neither store the variable nor close the screen.
                if(runTerminal==0) {
                    ActivityMain.controller.updateVariable(serverID, variable);

                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                else {

                    if(runTerminal==1) {
                        // runTerminal is reset before any early return, so the next plain save
                        // click stores the variable instead of opening the terminal again.
                        runTerminal = 0;
                        try {
                            RequestProperties r = ActivityMain.controller.getOneRequest(variable.requestID_download);
                            // A download request with an ID of 0 or less counts as not found: a
                            // toast is shown and no terminal opens.
                            if(r.ID<=0) {
                                PublicVoids.showToast(ActivityVariable.this,res.getString(R.string.request_not_found));
                                return;
                            }
                            else Log.e("varTag","============================ runTerminal==1    request.ID="+r.ID);

                            ClassServer myServer = ActivityMain.controller.getOneServer(serverID);
                            if(myServer==null) return;
                            // The download test returns without any message when the server is
                            // missing or its type is not 11.
                            if(myServer.type!=11) return;

                            // The server IP goes through getReplacementUrl with itself and the
                            // port. The request URL is then expanded using that result before both
                            // are handed to the terminal dialog.
                            myServer.httpServerSettings.IP = ActivityRequest.getReplacementUrl(myServer.httpServerSettings.IP,  myServer.httpServerSettings.IP, myServer.httpServerSettings.port );
                            r.url = ActivityRequest.getReplacementUrl(r.url,  myServer.httpServerSettings.IP, myServer.httpServerSettings.port );
                            ActivityRequest.showRequestTerminalDialog(ActivityVariable.this, serverID, myServer.httpServerSettings.IP, variable,r,false);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    if(runTerminal==2) {
                        runTerminal = 0;
                        try {
                            // The upload test has the same request check as the download test but
                            // no server type check. It also passes the unmodified server IP, and
                            // it passes true as the last argument where the download test passes
                            // false.
                            RequestProperties r = ActivityMain.controller.getOneRequest(variable.requestID_upload);
                            if(r.ID<=0) {
                                PublicVoids.showToast(ActivityVariable.this,res.getString(R.string.request_not_found));
                                return;
                            }
                            else Log.e("varTag","============================ runTerminal==2    request.ID="+r.ID);
                            ClassServer myServer = ActivityMain.controller.getOneServer(serverID);
                            if(myServer==null) return;
                            r.url = ActivityRequest.getReplacementUrl(r.url,  myServer.httpServerSettings.IP, myServer.httpServerSettings.port );
                            ActivityRequest.showRequestTerminalDialog(ActivityVariable.this, serverID,myServer.httpServerSettings.IP , variable,r,true);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

        //----------------------------- Back----------------------------------------------------
        ImageView IV_back =  findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes without setResult, so the caller receives the Activity default
                // of RESULT_CANCELED and nothing is stored.
                finish();
            }
        });


    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("errorTag", "======================onActivityResult   requestCode=" + requestCode);
        Log.e("errorTag", "======================onActivityResult   resultCode=" + resultCode);



        // Only a 779 reply to the 778 request from either picker is handled. Its REQUEST_ID is a
        // long, and it is narrowed to int before the lookup.
        if (requestCode == 778  ) {
            if (resultCode == 779) {//success
                long requestID = data.getLongExtra("REQUEST_ID",0);
                if (requestID > 0) {
                    RequestProperties requestProperties = ActivityMain.controller.getOneRequest((int) requestID);

                    // selectedRequestMode, set when the picker opened, chooses whether the
                    // download or the upload rows and ID receive the request.
                    if (selectedRequestMode == 1) {
                        TV_requestInfoNickName.setText(requestProperties.nickName);
                        TV_requestInfoUrl.setText(requestProperties.url);
                        IV_x.setVisibility(View.VISIBLE);
                        variableOriginal.requestID_download = requestProperties.ID;
                    } else {
                        TV_requestInfoNickName2.setText(requestProperties.nickName);
                        TV_requestInfoUrl2.setText(requestProperties.url);
                        IV_x2.setVisibility(View.VISIBLE);
                        variableOriginal.requestID_upload = requestProperties.ID;
                    }
                } else {
                    // When the reply carries no positive ID, the chosen side shows "Error", hides
                    // its clear icon and drops its request ID to 0.
                    if (selectedRequestMode == 1) {
                        TV_requestInfoNickName.setText("Error");
                        TV_requestInfoUrl.setText("");
                        IV_x.setVisibility(View.INVISIBLE);
                        variableOriginal.requestID_download = 0;
                    } else {
                        TV_requestInfoNickName2.setText("Error");
                        TV_requestInfoUrl2.setText("");
                        IV_x2.setVisibility(View.INVISIBLE);
                        variableOriginal.requestID_upload = 0;
                    }
                }



            }
        }


    }

    //====================================================
    //            DIALOG  VARIABLES      ==================
    //======================================================================================================================================



    void   ClassDialogVariable(final Context context_, final Ver6_Variable item_, boolean userVariable, final CallbackInterface callback_) {
        // Builds a title-less dialog that cannot be cancelled by touching outside and keeps the
        // soft keyboard hidden. A null item shows nothing. The save icon creates a new
        // Ver6_Variable carrying only the ID, nickname, info, starting value and type, passes it
        // to the callback if there is one, and dismisses the dialog.
        if (item_ == null) return;
        final  Dialog dialog = new  Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_variable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_variableID = (TextView) dialog.findViewById(R.id.TV_variableID);
        ImageView IV_save = (ImageView) dialog.findViewById(R.id.IV_save);
        TextView TV_variableType = (TextView) dialog.findViewById(R.id.TV_variableType);
        final EditText ET_nickName = (EditText) dialog.findViewById(R.id.ET_nickName);
        final EditText ET_info = (EditText) dialog.findViewById(R.id.ET_info);
        final EditText ET_startingValue = (EditText) dialog.findViewById(R.id.ET_startingValue);

        final RelativeLayout RL_noUserSettings =  dialog.findViewById(R.id.RL_noUserSettings);
        final RelativeLayout RL_userSettings =  dialog.findViewById(R.id.RL_userSettings);
        CheckBox box = dialog.findViewById(R.id.CB_userVariable);
        TextView TV_inputType = dialog.findViewById(R.id.TV_inputType);




        TV_variableID.setText(item_.toString());
        ET_nickName.setText(item_.nickName);
        ET_info.setText(item_.info);
        ET_startingValue.setText(item_.startingValue);

        ArrayList<String> typeList = new ArrayList<>();
        for (int i = 0; i < VARIABLE_TYPE_LIST.length; i++) typeList.add(getResources().getString(VARIABLE_TYPE_LIST[i]));
        final ClassSelectorText typeSelector = new ClassSelectorText(context_, item_.type, TV_variableType, typeList, ClassSelectorText.MODE_CHANGE_TEXT, null);

        // For a user variable the user settings area is shown and the other settings area is
        // hidden. Otherwise both keep their layout visibility.
        if (userVariable) {
            RL_userSettings.setVisibility(View.VISIBLE);
            RL_noUserSettings.setVisibility(View.GONE);
        }
        //=============================================
        final ArrayList<String> inputList = new ArrayList<>();
        inputList.add("text");
        inputList.add("number");
        inputList.add("numberDecimal");
        inputList.add("password");
        new ClassSelectorText(context_, item_.inputState, TV_inputType, inputList, ClassSelectorText.MODE_CHANGE_TEXT, null);


        //============================================

        IV_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Ver6_Variable variable = new Ver6_Variable();
                variable.ID = item_.ID;
                variable.nickName = ET_nickName.getText().toString();
                variable.info = ET_info.getText().toString();
                variable.startingValue = ET_startingValue.getText().toString();
                variable.type = typeSelector.index;

                if (callback_ != null) callback_.onSelect(variable);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Receives the variable built by the dialog's save icon. It is never called when the dialog is
     * closed in any other way.
     */
    public interface CallbackInterface {
        void onSelect(Ver6_Variable variable);
    }




    //========================================================
    //              LIST ADAPTER
    //========================================================================================================================================
    public  static class ListAdapterVariables extends BaseAdapter {



        /**
         * The list is held by reference, so changes the caller makes to it appear the next time
         * the list view asks for rows.
         */
        public ArrayList<Ver6_Variable> listData;
        boolean isMiniView = false;
        boolean isUserVariable = false;
        /**
         * Dates are formatted with the default locale's date-time style. The format object is
         * created once per adapter and reused for every row.
         */
        DateFormat df = DateFormat.getDateTimeInstance();
        private LayoutInflater layoutInflater;
        private android.content.res.Resources res;
         Context context_;

        public ListAdapterVariables(Context context, ArrayList<Ver6_Variable> listData,boolean miniView) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(context);
            this.res = context.getResources();
            context_ = context;
            isMiniView = miniView;
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the row ID, so IDs follow list order rather than the variable
            // IDs.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {

            return super.isEnabled(position);
        }

        /**
         * Uses the view-holder pattern. A new row is inflated from the mini or the full layout
         * depending on isMiniView, and its views are looked up once and stored in the tag. A
         * recycled row reuses that holder. The mini layout only binds the name text and the
         * nickname.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //------------------
            ViewHolder holder;

            Ver6_Variable item = listData.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                if (isMiniView)
                    convertView = layoutInflater.inflate(R.layout.list_row_layout_variable_mini, null);
                else
                    convertView = layoutInflater.inflate(R.layout.list_row_layout_variable, null);


                holder.TV_variableID = (TextView) convertView.findViewById(R.id.TV_variableID);
                holder.TV_nickName = (TextView) convertView.findViewById(R.id.TV_nickName);
                // Only the full layout has the type, info, value and date views, so these stay
                // null in the holder for mini rows. For the same reason, all code that uses them
                // is guarded by !isMiniView.
                if(!isMiniView) {
                    holder.TV_type = (TextView) convertView.findViewById(R.id.TV_type);
                    holder.TV_info = (TextView) convertView.findViewById(R.id.TV_info);
                    holder.TV_value = (TextView) convertView.findViewById(R.id.TV_value);
                    holder.TV_date = (TextView) convertView.findViewById(R.id.TV_date);
                }

                // The check icon is looked up for every row, so it can be shown or hidden.
                holder.IV_check =  convertView.findViewById(R.id.IV_check);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if(item.ID==0)
            Log.e("varTag","=======item.lastValue.value ="+item.lastValue.value);



            try {
                if(!isMiniView){
                    String valueText ;
                    // An empty last value leaves the value text blank. Otherwise the value is
                    // shown in bold red after a grey label, and the date row is shown only when
                    // lastValue.date is above 0.
                    if (item.lastValue.value.length() == 0) valueText = "";
                    else {
                        valueText ="<font color=\"#848484\">Last value: </font>"+   "<font color=\"#DF0101\"><b>" + item.lastValue.value +  "  </b></font>";

                        if(item.lastValue.date>0) {
                            holder.TV_date.setVisibility(View.VISIBLE);
                            // The date is passed as a number and formatted by DateFormat, which
                            // treats it as milliseconds since the epoch.
                            String myDate =  df.format(item.lastValue.date);
                            holder.TV_date.setText(  myDate);
                        }
                        else
                            holder.TV_date.setVisibility(View.GONE);
                    }
                    holder.TV_value.setText( HtmlCompat.fromHtml(valueText,HtmlCompat.FROM_HTML_MODE_LEGACY));

                    // Turns the stored type into its name through VARIABLE_TYPE_LIST, so the row
                    // shows the same wording as the type selector on the edit screen.
                    holder.TV_type.setText(context_.getResources().getString(VARIABLE_TYPE_LIST[item.type]));
                    holder.TV_info.setText(item.info);



                }



                //-----------------------------------------------
                holder.TV_variableID.setText(item.toString());
                holder.TV_nickName.setText(item.nickName);

                // The lock icon appears only when isUserVariable is set. A valueInput of 1 shows
                // the visible lock, and any other value shows the disabled one.
                if(isUserVariable){
                    holder.IV_check.setVisibility(View.VISIBLE);
                    if(item.valueInput==1)
                        holder.IV_check.setImageResource( R.drawable.menu_lock_visible);
                    else  holder.IV_check.setImageResource( R.drawable.menu_lock_invisible_disabled);
                }
                else{
                    holder.IV_check.setVisibility(View.GONE);
                      }
            } catch (Exception e) {
            }


            return convertView;
        }



        /**
         * Holds the looked-up row views so that a recycled row needs no new findViewById calls.
         * The type, info, value and date fields stay null for the mini layout.
         */
        class ViewHolder {
            TextView TV_variableID;
            TextView TV_nickName;

            TextView TV_type;
            TextView TV_info;
            TextView TV_value;
            TextView TV_date;
            ImageView IV_check;

        }


    }



}
