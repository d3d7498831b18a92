/*
 * Builds and shows a modal editor dialog for one MQTT topic mapping, entirely from the
 * constructor. If a ClassMqttTopic is given, its fields fill the form; if not, an empty default is
 * used and the delete button is hidden. Text selectors, checkboxes, six extra JSON variable rows
 * and a value-converter list are filled from that item, and their callbacks show or hide the
 * publish and subscribe sections. On OK the form is checked and a new ClassMqttTopic is built and
 * passed to CallbackInterface.onSelect; confirmed delete calls onDelete, and back closes without
 * any callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * All work happens in the constructor: it builds the dialog, wires every listener and shows it, so
 * creating an instance is enough to open the editor.
 */
public class ClassSelectorMqttTopic {
    /**
     * onSelect receives a newly built ClassMqttTopic, not the object passed in; onDelete carries
     * no data, so the caller must know which topic it opened the dialog for.
     */
    public interface CallbackInterface {
        public void onSelect(ClassMqttTopic selectedMQttTopic);

        public void onDelete();
    }

    /**
     * Not read or written anywhere in this class.
     */
    int index = 0;
    /**
     * Callback supplied by the caller; the OK and delete handlers check it for null before using
     * it, so a null callback just closes the dialog.
     */
    CallbackInterface callBack;

    /**
     * Holds the second topic while the "same topic" checkbox has cleared the field, so unchecking
     * can put the earlier text back.
     */
    String tempTopic2Value="";


    /**
     * mqttTopic may be null to create a new entry; back may be null, in which case OK and delete
     * only close the dialog.
     */
    public ClassSelectorMqttTopic(Context context, ClassMqttTopic mqttTopic, CallbackInterface back) {
        callBack = back;
        final Context context2=context;
        final  Resources res=context2.getResources();

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_mqtt_topic);
            // Tapping outside does not close this dialog, so a stray tap cannot discard the edits.
            dialog.setCanceledOnTouchOutside(false);
            // Keeps the soft keyboard hidden when the dialog opens, until the user taps a text
            // field.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            TextView TV_virtualPin = (TextView) dialog.findViewById(R.id.TV_virtualPin);
            TextView TV_topicIntro = (TextView) dialog.findViewById(R.id.TV_topicIntro);
            final EditText ET_topic = (EditText) dialog.findViewById(R.id.ET_topic);
            final EditText ET_topic2 = (EditText) dialog.findViewById(R.id.ET_topic2);
            final EditText ET_name = (EditText) dialog.findViewById(R.id.ET_name);
        final TextView TV_qos= (TextView) dialog.findViewById(R.id.TV_qos);
        final TextView TV_qos2= (TextView) dialog.findViewById(R.id.TV_qos2);
        final CheckBox CB_retained= (CheckBox) dialog.findViewById(R.id.CB_retained);
        final TextView TV_valueType= (TextView) dialog.findViewById(R.id.TV_valueType);
        final TextView TV_valueType_publish= (TextView) dialog.findViewById(R.id.TV_valueType_publish);
        final CheckBox CB_useSameTopic= (CheckBox) dialog.findViewById(R.id.CB_useSameTopic);

        final EditText ET_valueLabel= (EditText) dialog.findViewById(R.id.ET_valueLabel);
        final EditText ET_dateLabel= (EditText) dialog.findViewById(R.id.ET_dateLabel);
        final EditText ET_publishJson= (EditText) dialog.findViewById(R.id.ET_publishJson);
            final EditText ET_publishPrefix= (EditText) dialog.findViewById(R.id.ET_publishPrefix);
            final EditText ET_publishSuffix= (EditText) dialog.findViewById(R.id.ET_publishSuffix);
        final RelativeLayout RL_publishPrefix= (RelativeLayout) dialog.findViewById(R.id.RL_publishPrefix);
        final RelativeLayout RL_publishJson= (RelativeLayout) dialog.findViewById(R.id.RL_publishJson);
        final RelativeLayout RL_sub_json= (RelativeLayout) dialog.findViewById(R.id.RL_sub_json);
            final EditText ET_extraJsonVariable_1= (EditText) dialog.findViewById(R.id.ET_extraJsonVariable_1);
            final EditText ET_extraJsonVariable_2= (EditText) dialog.findViewById(R.id.ET_extraJsonVariable_2);
            final EditText ET_extraJsonVariable_3= (EditText) dialog.findViewById(R.id.ET_extraJsonVariable_3);
            final EditText ET_extraJsonVariable_4= (EditText) dialog.findViewById(R.id.ET_extraJsonVariable_4);
            final EditText ET_extraJsonVariable_5= (EditText) dialog.findViewById(R.id.ET_extraJsonVariable_5);
            final EditText ET_extraJsonVariable_6= (EditText) dialog.findViewById(R.id.ET_extraJsonVariable_6);

            final TextView TV_extraJsonVariablePin_0= (TextView) dialog.findViewById(R.id.TV_extraJsonVariablePin_0);
            final TextView TV_extraJsonVariablePin_1= (TextView) dialog.findViewById(R.id.TV_extraJsonVariablePin_1);
            final TextView TV_extraJsonVariablePin_2= (TextView) dialog.findViewById(R.id.TV_extraJsonVariablePin_2);
            final TextView TV_extraJsonVariablePin_3= (TextView) dialog.findViewById(R.id.TV_extraJsonVariablePin_3);
            final TextView TV_extraJsonVariablePin_4= (TextView) dialog.findViewById(R.id.TV_extraJsonVariablePin_4);
            final TextView TV_extraJsonVariablePin_5= (TextView) dialog.findViewById(R.id.TV_extraJsonVariablePin_5);
            final TextView TV_extraJsonVariablePin_6= (TextView) dialog.findViewById(R.id.TV_extraJsonVariablePin_6);

        final TextView TV_extraJsonVariableIntro= (TextView) dialog.findViewById(R.id.TV_extraJsonVariableIntro);
        // The intro string is a resource parsed as HTML, so markup inside it shows as formatting
        // rather than literal tags.
        TV_extraJsonVariableIntro.setText( Html.fromHtml(res.getString(R.string.extra_json_variable)));

        final CheckBox CB_subscribedByAnotherTopic= (CheckBox) dialog.findViewById(R.id.CB_subscribedByAnotherTopic);

        ImageView IV_help1= (ImageView) dialog.findViewById(R.id.IV_help1);
        ImageView IV_help2= (ImageView) dialog.findViewById(R.id.IV_help2);
        ImageView IV_helpPubJson= (ImageView) dialog.findViewById(R.id.IV_helpPubJson);

        ImageView IV_OK= (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del= (ImageView) dialog.findViewById(R.id.IV_del);

        // With no existing topic there is nothing to delete, so the delete button is removed from
        // the layout.
        if(mqttTopic==null) IV_del.setVisibility(View.GONE);

        // Default for a new topic: empty strings, zero numbers and an empty extra-variable list,
        // so the fill code below never has to check item for null.
        final ClassMqttTopic item=(mqttTopic==null)?new ClassMqttTopic("",0,"",0,0,"",0,0,0,"","",0,0,"","",new ArrayList<ClassMqttTopic_extraJsonVariables>()):mqttTopic;



        TV_virtualPin.setText("V"+item.pin);
            // Row 0 of the extra-variable table always shows the topic's own pin as a fixed label;
            // rows 1 to 6 get their own pin selectors.
            TV_extraJsonVariablePin_0.setText("V"+item.pin);
            ET_name.setText(item.name);
            ET_topic.setText(item.topic);
        ET_topic2.setText(item.topic2);
        // Copied before the checkbox branch, because that branch may clear ET_topic2 while the
        // stored value must stay available for unchecking.
        tempTopic2Value=item.topic2;
        // useDifferentTopic 0 means publish and subscribe share one topic, so the second field is
        // disabled and left empty; any other value enables it with the stored text.
        if(item.useDifferentTopic==0){
            CB_useSameTopic.setChecked(true);
            ET_topic2.setEnabled(false);
            ET_topic2.setText("");
        }
        else {
            CB_useSameTopic.setChecked(false);
            ET_topic2.setEnabled(true);
            ET_topic2.setText(tempTopic2Value);

        }
        // Toggle keeps tempTopic2Value in step with the field. Example: field shows "a/b", user
        // checks the box, so temp becomes "a/b" and the field is cleared; unchecking writes "a/b"
        // back.
        CB_useSameTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CB_useSameTopic.isChecked()){
                    ET_topic2.setEnabled(true);
                    ET_topic2.setText(tempTopic2Value);
                } else {
                    ET_topic2.setEnabled(false);
                    // Must be read before the setText("") on the next line, or the entry would be
                    // lost.
                    tempTopic2Value=ET_topic2.getText().toString(); //save original entry
                    ET_topic2.setText("");
                }
            }
        });

        // Only the value 1 counts as set; 0 or any other value leaves the box unchecked.
        if(item.retained==1)CB_retained.setChecked(true); else  CB_retained.setChecked(false);
            if(item.suscribedByAnother==1) CB_subscribedByAnotherTopic.setChecked(true); else  CB_subscribedByAnotherTopic.setChecked(false);

             ET_publishPrefix.setText(item.prefix);
             ET_publishJson.setText(item.pub_json);
            ET_publishSuffix.setText(item.pub_suffix);

        // Three QoS labels at indices 0 to 2; both selectors share this list, and at OK their
        // index fields are stored as qos and qos2.
        ArrayList<String> qos_list = new ArrayList<String>();
        qos_list.add(res.getString(R.string.mqtt_qos0));
        qos_list.add(res.getString(R.string.mqtt_qos1));
        qos_list.add(res.getString(R.string.mqtt_qos2));
        final ClassSelectorText qosSelector=new ClassSelectorText(context2,item.qos,TV_qos,qos_list,0,null);
        final ClassSelectorText qos2Selector=new ClassSelectorText(context2,item.qos2,TV_qos2,qos_list,0,null);
        final ArrayList<String> valuePubTypeList = new ArrayList<String>();
        valuePubTypeList.add(res.getString(R.string.mqtt_valueType0));
        valuePubTypeList.add(res.getString(R.string.mqtt_valueType1));
        valuePubTypeList.add("JSON");
        // Clamps an out-of-range publish type to 0 so it fits the three-entry list below. This
        // writes into item, which is the caller's own object when one was passed, even if the
        // dialog is later closed without saving.
        if(item.valueType>2) item.valueType=0;
        // Publish type index selects which publish rows appear: 0 hides both prefix and JSON rows,
        // 1 shows only the prefix row, 2 shows the JSON row and makes the prefix row INVISIBLE, so
        // it still takes up layout space.
        final ClassSelectorText valueTypePublishSelector=new ClassSelectorText(context2,item.valueType,TV_valueType_publish,valuePubTypeList,0,new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int valueIndex) {
                if(valueIndex==0) {
                    RL_publishJson.setVisibility(View.GONE);
                    RL_publishPrefix.setVisibility(View.GONE);} else
                if(valueIndex==1) {
                    RL_publishJson.setVisibility(View.GONE);
                    RL_publishPrefix.setVisibility(View.VISIBLE);
                }else
                if(valueIndex==2) {
                    RL_publishJson.setVisibility(View.VISIBLE);
                    RL_publishPrefix.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Called after the callback above is attached, with the value already clamped to 0 to 2.
        valueTypePublishSelector.select(item.valueType);

        // Subscribe type has two entries: 0 is the plain value type and 1 is JSON; the index
        // becomes supportJson at OK.
        final ArrayList<String> valueSubTypeList = new ArrayList<String>();
        valueSubTypeList.add(res.getString(R.string.mqtt_valueType0));
        valueSubTypeList.add("JSON");
        // Index 1 shows the JSON path section and index 0 hides it; other indices change nothing.
        final ClassSelectorText valueTypeSubscribeSelector=new ClassSelectorText(context2,item.supportJson,TV_valueType,valueSubTypeList,0,new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int valueIndex) {
                if(valueIndex==0) {
                    RL_sub_json.setVisibility(View.GONE);
                } else
                if(valueIndex==1) {
                    RL_sub_json.setVisibility(View.VISIBLE);
                }

            }
        });
        valueTypeSubscribeSelector.select(item.supportJson);

        // Each extra-variable pin selector starts at -1 and is set by the loop below only for rows
        // that have a stored entry.
        final ClassSelector_V_Variable extraJsonVariable1_selector=new ClassSelector_V_Variable(context2,-1,TV_extraJsonVariablePin_1,null);
        final ClassSelector_V_Variable extraJsonVariable2_selector=new ClassSelector_V_Variable(context2,-1,TV_extraJsonVariablePin_2,null);
        final ClassSelector_V_Variable extraJsonVariable3_selector=new ClassSelector_V_Variable(context2,-1,TV_extraJsonVariablePin_3,null);
        final ClassSelector_V_Variable extraJsonVariable4_selector=new ClassSelector_V_Variable(context2,-1,TV_extraJsonVariablePin_4,null);
        final ClassSelector_V_Variable extraJsonVariable5_selector=new ClassSelector_V_Variable(context2,-1,TV_extraJsonVariablePin_5,null);
        final ClassSelector_V_Variable extraJsonVariable6_selector=new ClassSelector_V_Variable(context2,-1,TV_extraJsonVariablePin_6,null);

        // List position decides the row: entry 0 goes to row 1, and so on up to entry 5 in row 6.
        // Entries past the sixth are not shown, and since OK rebuilds the list from these six
        // rows, they are not carried into the saved topic.
        for(int t=0;t<item.extraJsonVariables.size();t++){
            ClassMqttTopic_extraJsonVariables vv=item.extraJsonVariables.get(t);


            if(t==0) {
                String pa=vv.jsonValuePath;
                ET_extraJsonVariable_1.setText(pa);
                extraJsonVariable1_selector.selectPin(vv.pin);
            }else
            if(t==1) {
                String pa=vv.jsonValuePath;
                ET_extraJsonVariable_2.setText(pa);
                extraJsonVariable2_selector.selectPin(vv.pin);
            }else
            if(t==2) {
                String pa=vv.jsonValuePath;
                ET_extraJsonVariable_3.setText(pa);
                extraJsonVariable3_selector.selectPin(vv.pin);
            }else
            if(t==3) {
                String pa=vv.jsonValuePath;
                ET_extraJsonVariable_4.setText(pa);
                extraJsonVariable4_selector.selectPin(vv.pin);
            }else
            if(t==4) {
                String pa=vv.jsonValuePath;
                ET_extraJsonVariable_5.setText(pa);
                extraJsonVariable5_selector.selectPin(vv.pin);
            }else
            if(t==5) {
                String pa=vv.jsonValuePath;
                ET_extraJsonVariable_6.setText(pa);
                extraJsonVariable6_selector.selectPin(vv.pin);
            }

        }





        // JSON paths used to pick the value and the date out of a subscribed JSON message.
        ET_valueLabel.setText(item.jsonValuePath);
        ET_dateLabel.setText(item.jsonDatePath);

        //list
        final ListView LV_commandsList= (ListView) dialog.findViewById(R.id.LV_commandsList);

        final ImageView IV_add_command= (ImageView) dialog.findViewById(R.id.IV_add_command);
        // A new ArrayList goes to the adapter and, at OK, to the new topic, so
        // item.convertedValuesList itself is not the list passed on.
        final ArrayList<ClassValueConvertedItem> convertedValuesList = new ArrayList<>(item.convertedValuesList);



        final ListAdapterValueConverter adapter=new ListAdapterValueConverter(context2, convertedValuesList);
        LV_commandsList.setAdapter(adapter);

        // Opens the converter editor for the tapped row; its onClose replaces the entry at the
        // same position and refreshes the list.
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng)
            {

                // The item comes from the ListView by position, and the same position is reused in
                // onClose to write back the edited copy.
                ClassValueConvertedItem itemSelected = (ClassValueConvertedItem) (LV_commandsList.getItemAtPosition(myItemInt));
                ClassSelectorValueConverter selector = new ClassSelectorValueConverter(context2, itemSelected, new ClassSelectorValueConverter.callbackInterface() {
                    @Override
                    public void onClose(ClassValueConvertedItem newItem) {
                        adapter.listData.set(myItemInt,newItem);
                        adapter.notifyDataSetChanged();
                    }
                });


            } });


        // A null item opens the converter editor for a new entry, and onClose appends what it
        // returns to the end of the list.
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassSelectorValueConverter selector = new ClassSelectorValueConverter(context2, null, new ClassSelectorValueConverter.callbackInterface() {
                    @Override
                    public void onClose(ClassValueConvertedItem newItem) {
                       adapter.listData.add(newItem);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // Shared touch listener from PublicVoids, used for every image button in this dialog and
        // in the help dialogs.
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

            // Final aliases captured by the OK listener below; each refers to the same view or
            // selector as the original local.
            final ClassSelector_V_Variable extraJsonVariable1_selectorFinal=extraJsonVariable1_selector;
            final ClassSelector_V_Variable extraJsonVariable2_selectorFinal=extraJsonVariable2_selector;
            final ClassSelector_V_Variable extraJsonVariable3_selectorFinal=extraJsonVariable3_selector;
            final ClassSelector_V_Variable extraJsonVariable4_selectorFinal=extraJsonVariable4_selector;
            final ClassSelector_V_Variable extraJsonVariable5_selectorFinal=extraJsonVariable5_selector;
            final ClassSelector_V_Variable extraJsonVariable6_selectorFinal=extraJsonVariable6_selector;

            final  EditText extraJsonEdit1Final=ET_extraJsonVariable_1;
            final  EditText extraJsonEdit2Final=ET_extraJsonVariable_2;
            final  EditText extraJsonEdit3Final=ET_extraJsonVariable_3;
            final  EditText extraJsonEdit4Final=ET_extraJsonVariable_4;
            final  EditText extraJsonEdit5Final=ET_extraJsonVariable_5;
            final  EditText extraJsonEdit6Final=ET_extraJsonVariable_6;


            final EditText ET_topicFinal=ET_topic;
            final EditText ET_topic2Final=ET_topic2;
            final Resources resFinal=res;

            final EditText ET_nameFinal=ET_name;
            final ClassSelectorText qosSelectorFinal=qosSelector;
            final CheckBox CB_retainedFinal=CB_retained;
            final CheckBox CB_subscribedByAnotherTopicFinal=CB_subscribedByAnotherTopic;


            final ClassSelectorText qos2SelectorFinal=qos2Selector;
            final CheckBox CB_useSameTopicFinal=CB_useSameTopic;

            final ClassSelectorText valueTypePublishSelectorFinal=valueTypePublishSelector;
            final ClassSelectorText valueTypeSubscribeSelectorFinal=valueTypeSubscribeSelector;
            final EditText ET_publishPrefixFinal=ET_publishPrefix;
            final EditText ET_publishJsonFinal=ET_publishJson;
            final EditText ET_publishSuffixFinal=ET_publishSuffix;
            final EditText ET_valueLabelFinal=ET_valueLabel;
            final EditText ET_dateLabelFinal=ET_dateLabel;
            final ArrayList<ClassValueConvertedItem> convertedValuesListFinal=convertedValuesList;



        final Dialog tabDialog=dialog;
        // Validates the form, then builds a new topic from the current widget state, hands it to
        // the callback and closes the dialog. A failed check shows an info dialog and returns,
        // leaving the editor open.
        IV_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Both topics are trimmed; when the same-topic box is checked, ET_topic2 is
                    // empty, so topic2 is saved as "".
                    final String topic=ET_topicFinal.getText().toString().trim();
                    final String topic2=ET_topic2Final.getText().toString().trim();
                   // Uses the non-short-circuit &, so both lengths are always checked; the error
                   // appears only when both topics are empty. With the same-topic box checked,
                   // that means the first topic alone must be filled in.
                   if(topic.length()==0 & topic2.length()==0){
                      
                       PublicVoids.showInfoDialog(context2,resFinal.getString(R.string.mqtt_topic_error1));
                       return;
                   }

                    final String name =ET_nameFinal.getText().toString().trim();
                    // A name is required; an entry made only of spaces trims to length 0 and is
                    // rejected.
                    if (name.length()==0){
                        // Enter command!
                        PublicVoids.showInfoDialog(context2,resFinal.getString(R.string.terminal_enter_command));
                        return;

                    }


                    // A new object is built rather than editing item, so item's fields change here
                    // only through the earlier valueType clamp.
                    final ClassMqttTopic mqttTopic = new ClassMqttTopic();
                    mqttTopic.name=name;

                    mqttTopic.topic=topic;

                    // Indices read from the selectors are stored directly as the QoS values, 0 to
                    // 2.
                    mqttTopic.qos=qosSelectorFinal.index;
                    if(CB_retainedFinal.isChecked()) mqttTopic.retained= 1; else mqttTopic.retained= 0;
                    mqttTopic.topic2=topic2;
                    mqttTopic.qos2=qos2SelectorFinal.index;
                    // Stored as the inverse of the checkbox: checked gives 0 (same topic),
                    // unchecked gives 1.
                    mqttTopic.useDifferentTopic=1; if(CB_useSameTopicFinal.isChecked()) mqttTopic.useDifferentTopic= 0;

                    mqttTopic.valueType=valueTypePublishSelectorFinal.index;

                    // Prefix, suffix and publish JSON are stored untrimmed, so leading and
                    // trailing spaces are kept; the JSON paths below are trimmed.
                    mqttTopic.prefix=ET_publishPrefixFinal.getText().toString();

                    mqttTopic.jsonValuePath=ET_valueLabelFinal.getText().toString().trim();
                    mqttTopic.jsonDatePath=ET_dateLabelFinal.getText().toString().trim();

                    if(CB_subscribedByAnotherTopicFinal.isChecked()) mqttTopic.suscribedByAnother= 1; else mqttTopic.suscribedByAnother= 0;
                    mqttTopic.supportJson=valueTypeSubscribeSelectorFinal.index;

                    mqttTopic.pub_suffix=ET_publishSuffixFinal.getText().toString();

                    mqttTopic.pub_json=ET_publishJsonFinal.getText().toString();

                        // The list the adapter was built from; the add and edit handlers above
                        // change it through adapter.listData.
                        mqttTopic.convertedValuesList=convertedValuesListFinal;


                        //Add extra Json variables to list
                        String variableId="";
                        ClassMqttTopic_extraJsonVariables vv;
                        String valuePaTH="";

                        // Rows with a blank path are skipped, so the saved list is compacted.
                        // Example: paths in rows 1 and 3 only give two entries, and on reopening
                        // the row-3 entry appears in row 2.
                        valuePaTH=extraJsonEdit1Final.getText().toString().trim();
                        if(valuePaTH.length()>0) {
                            // The pin comes from the selector's current pin field; a row whose pin
                            // was never chosen keeps the selector's starting value.
                            vv = new ClassMqttTopic_extraJsonVariables(0,300, extraJsonVariable1_selectorFinal.pin, valuePaTH, variableId,0);
                            mqttTopic.extraJsonVariables.add(vv);
                        }
                         valuePaTH=extraJsonEdit2Final.getText().toString().trim();
                        if(valuePaTH.length()>0) {
                            vv = new ClassMqttTopic_extraJsonVariables(0, 300, extraJsonVariable2_selectorFinal.pin, valuePaTH, variableId,0);
                            mqttTopic.extraJsonVariables.add(vv);
                        }
                        valuePaTH=extraJsonEdit3Final.getText().toString().trim();
                        if(valuePaTH.length()>0) {
                            vv = new ClassMqttTopic_extraJsonVariables(0, 300, extraJsonVariable3_selectorFinal.pin, valuePaTH, variableId,0);
                            mqttTopic.extraJsonVariables.add(vv);
                        }
                        valuePaTH=extraJsonEdit4Final.getText().toString().trim();
                        if(valuePaTH.length()>0) {
                            vv = new ClassMqttTopic_extraJsonVariables(0, 300, extraJsonVariable4_selectorFinal.pin, valuePaTH, variableId,0);
                            mqttTopic.extraJsonVariables.add(vv);
                        }
                        valuePaTH=extraJsonEdit5Final.getText().toString().trim();
                        if(valuePaTH.length()>0) {
                            vv = new ClassMqttTopic_extraJsonVariables(0, 300, extraJsonVariable5_selectorFinal.pin, valuePaTH, variableId,0);
                            mqttTopic.extraJsonVariables.add(vv);
                        }
                        valuePaTH=extraJsonEdit6Final.getText().toString().trim();
                        if(valuePaTH.length()>0) {
                            vv = new ClassMqttTopic_extraJsonVariables(0, 300, extraJsonVariable6_selectorFinal.pin, valuePaTH, variableId,0);
                            mqttTopic.extraJsonVariables.add(vv);
                        }
                        //end-adding extra variables




                    if (callBack != null)
                        callBack.onSelect(mqttTopic);

                    // Closed only after the callback has run, so the callback sees the dialog
                    // still open.
                    tabDialog.dismiss();
                }
            }
        );

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final Resources resTabs=res;
        // Deletion needs a yes/no confirmation; only ID_OK calls onDelete and closes the editor,
        // and any other answer leaves it open.
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassSelectorYesNo selector=new ClassSelectorYesNo(context2,resTabs.getString(R.string.ubidots_delete_label), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int selectedId) {
                        if(selectedId==ClassSelectorYesNo.ID_OK){
                            // delete
                            if (callBack != null)
                                callBack.onDelete();
                            tabDialog.dismiss();
                        }

                    }


                });
            }
        });

        ImageView IV_back = (ImageView) tabDialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Closes without calling the callback, discarding the form, including any converter
        // entries added or edited in this session.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabDialog.dismiss();
            }
        });


        IV_help1.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_help1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Help text is shown as HTML through the shared info dialog.
                PublicVoids.showInfoDialogHtml(context2,resTabs.getString(R.string.mqtt_subscribed_by_another_info));
            }
        });
            IV_help2.setOnTouchListener(PublicVoids.imageViewTouchListener);
            // Each tap builds a new help dialog from its own layout; unlike the editor, it closes
            // on an outside tap as well as through its own back button.
            IV_help2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final Dialog dlg = new Dialog(context2);
                    dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dlg.setContentView(R.layout.dialog_help_json);
                    dlg.setCanceledOnTouchOutside(true);

                    ImageView IV_back = (ImageView) dlg.findViewById(R.id.IV_back);
                    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    IV_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dlg.dismiss();
                        }
                    });
                    dlg.show();
                }
            });
            IV_helpPubJson.setOnTouchListener(PublicVoids.imageViewTouchListener);
            // Same pattern as the other help button, with the publish-JSON help layout.
            IV_helpPubJson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final Dialog dlg = new Dialog(context2);
                    dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dlg.setContentView(R.layout.dialog_help_json2);
                    dlg.setCanceledOnTouchOutside(true);

                    ImageView IV_back = (ImageView) dlg.findViewById(R.id.IV_back);
                    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    IV_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dlg.dismiss();
                        }
                    });
                    dlg.show();
                }
            });

        // Shown before the tab handlers are wired; the starting tab and its colours come from the
        // layout.
        tabDialog.show();

        TextView TV_tab1=(TextView)tabDialog.findViewById(R.id.TV_tab1);
        TextView TV_tab2=(TextView)tabDialog.findViewById(R.id.TV_tab2);
        final ScrollView SV_tab1=(ScrollView)tabDialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2=(RelativeLayout)tabDialog.findViewById(R.id.RL_tab2);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        final TextView TV_tab2Final=TV_tab2;
        final TextView TV_tab1Final=TV_tab1;
        // Tab 1 shows the scroll view and hides tab 2's layout with INVISIBLE rather than GONE;
        // the backgrounds and text colours of both tab labels are swapped to match.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab1Final.setBackgroundDrawable( resTabs.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2Final.setBackgroundDrawable( resTabs.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1Final.setTextColor(resTabs.getColor(R.color.textcolor_tab_active));
                TV_tab2Final.setTextColor(resTabs.getColor(R.color.textcolor_tab_inactive));
            }

        });


      // One more final alias of TV_tab1, used only by the tab-2 listener below.
      final TextView  TV_tab1Click=TV_tab1;
        // Mirror of the tab-1 handler: tab 2's layout becomes visible, the scroll view becomes
        // INVISIBLE, and the active and inactive styles are swapped.
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab2.setVisibility(View.VISIBLE);
                TV_tab2Final.setBackgroundDrawable( resTabs.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1Click.setBackgroundDrawable( resTabs.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2Final.setTextColor(resTabs.getColor(R.color.textcolor_tab_active));
                TV_tab1Click.setTextColor(resTabs.getColor(R.color.textcolor_tab_inactive));

            }
        });






    }









//end-class
}
