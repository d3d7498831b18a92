/*
 * Lets the user edit one stored variable, fetched from the shared ActivityMain.controller by the
 * server and variable IDs in the launching intent. onCreate fills the form from that variable and
 * wires two selectors that show or hide the number, starting-value and last-value sections. It
 * also live-tests the calculator script with exp4j after each edit. On save it builds a fresh
 * Ver6_Variable from the form, writes it through the controller, writes a new last value only when
 * one was entered, and finishes with a result.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

public class ActivityVariableM extends Activity {

    public interface CallbackInterface {
        void onSelect(Ver6_Variable variable );
    }

    /**
     * Request code exposed for starting this activity for a result; the save path answers with -1,
     * the value of RESULT_OK.
     */
    public static int ACTIVITY_VARIABLE_PUBLIC_REQUEST_CODE=247;
    int ID=0;
    int variableType=0;
    /**
     * Set by the script watcher: true after a test evaluation succeeds, false when conversion
     * reports an error or building or evaluating throws.
     */
    boolean isScriptOK=true;
    /**
     * String resources for the type selector labels; a label's position is the index saved into
     * the variable's type, so position 0 is terminal_text_type_1.
     */
    static int [] VARIABLE_TYPE_LIST=new int []{R.string.terminal_text_type_1, R.string.terminal_text_type_0};
    ClassSelectorText.TextSelectorCallbackInterface callBack;
    ClassSelectorText valueInputSelector=null;
    Ver6_Variable variableOriginal=null;
    ImageView IV_x,IV_x2;
    boolean hasChanges=false;
    int runTerminal = 0;
    int   selectedRequestMode=1;
    TextView TV_requestInfoNickName,TV_requestInfoNickName2,TV_requestInfoUrl,TV_requestInfoUrl2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_variable_public);
        Intent objIntent=getIntent();
        // Both IDs fall back to 0 when the extra is absent.
        int variableID=objIntent.getIntExtra("VARIABLE_ID",0);
        int serverID=objIntent.getIntExtra("SERVER_ID",0);
        // Everything below dereferences variableOriginal, so this lookup must find a variable for
        // these IDs.
        variableOriginal=ActivityMain.controller.getOneVariable(serverID,variableID,1010);
        Log.e("devlog", "===variableID=" + variableID );
        variableType=variableOriginal.type;
        hasChanges=false;
        TextView TV_variableID=(TextView) findViewById(R.id.TV_variableID);
        ImageView IV_save=(ImageView)findViewById(R.id.IV_save);
        TextView TV_variableType=(TextView)findViewById(R.id.TV_variableType);
        EditText ET_nickName=(EditText)findViewById(R.id.ET_nickName);
        EditText ET_startingValue=(EditText)findViewById(R.id.ET_startingValue);
        EditText ET_lastValue=(EditText)findViewById(R.id.ET_lastValue);
        TextView TV_variableIN=(TextView)findViewById(R.id.TV_variableIN);

        final Resources res=getResources();
        TV_variableID.setText(variableOriginal.toString());
        ET_nickName.setText(variableOriginal.nickName);

            Log.e("devlog", "=============== variableOriginal.lastValue.value="+variableOriginal.lastValue.value);
            Log.e("devlog", "=============== variableOriginal.starting.value="+variableOriginal.startingValue);
        ET_startingValue.setText(variableOriginal.startingValue);
        ET_lastValue.setText(variableOriginal.lastValue.value);
        final RelativeLayout RL_number=(RelativeLayout)findViewById(R.id.RL_number);
        final RelativeLayout RL_startingValue=(RelativeLayout)findViewById(R.id.RL_startingValue);
        final RelativeLayout RL_lastValue=(RelativeLayout)findViewById(R.id.RL_lastValue);
        ArrayList<String> list = new ArrayList<>();
        // Labels are built in VARIABLE_TYPE_LIST order so the selector index lines up with the
        // type code.
        for (int i = 0; i < VARIABLE_TYPE_LIST.length; i++) list.add(res.getString(VARIABLE_TYPE_LIST[i]));
        // Local copies for the anonymous listeners below to capture.
        int serverIDCaptured=serverID;
        RelativeLayout RL_lastValueCaptured=RL_lastValue;
        RelativeLayout RL_startingValueCaptured=RL_startingValue;
        RelativeLayout RL_numberCaptured=RL_number;
        EditText ET_lastValueCaptured=ET_lastValue;
        EditText ET_startingValueCaptured=ET_startingValue;
        // Starts at the stored type; choosing index 0 shows the number section, any other index
        // hides it, and the final index is read at save time.
        final ClassSelectorText typeSelector=new ClassSelectorText(this, variableOriginal.type,TV_variableType, list, ClassSelectorText.MODE_CHANGE_TEXT , new ClassSelectorText.TextSelectorCallbackInterface(){
            @Override
            public void onSelect(int index) {
                if(index==0){
                    PublicVoids.showToast(ActivityVariableM.this,""+index);
                    RL_number.setVisibility(View.VISIBLE); }
                else   RL_number.setVisibility(View.GONE); }
        });
        ArrayList<String>valueInputList=new ArrayList<String>();
        valueInputList.add(res.getString(R.string.default_value));
        valueInputList.add(res.getString(R.string.user_value));
        valueInputList.add(res.getString(R.string.calculating_value));

        // Value input modes are 0 default (starting value shown), 1 user (last value shown,
        // starting value INVISIBLE so it still takes its space) and 2 calculating (number section
        // shown).
        valueInputSelector=new ClassSelectorText(this, variableOriginal.valueInput,TV_variableIN, valueInputList, ClassSelectorText.MODE_CHANGE_TEXT , new ClassSelectorText.TextSelectorCallbackInterface(){
            @Override
            public void onSelect(int index) {
                if(index==0){
                    RL_numberCaptured.setVisibility(View.GONE);
                    RL_startingValueCaptured.setVisibility(View.VISIBLE);
                    RL_lastValueCaptured.setVisibility(View.GONE);
                }
                else if(index==1){
                    RL_numberCaptured.setVisibility(View.GONE);
                    RL_startingValueCaptured.setVisibility(View.INVISIBLE);
                    RL_lastValueCaptured.setVisibility(View.VISIBLE);
                }
                else if(index==2){
                    RL_numberCaptured.setVisibility(View.VISIBLE);
                    RL_startingValueCaptured.setVisibility(View.GONE);
                    RL_lastValueCaptured.setVisibility(View.GONE);
                }
            }
        });
        valueInputSelector.select(variableOriginal.valueInput);
        final RelativeLayout RL_calculator=(RelativeLayout)findViewById(R.id.RL_calculator);
        final CheckBox CB_addCalculator=(CheckBox)findViewById(R.id.CB_addCalculator);
        final TextView TV_scriptVariable=(TextView)findViewById(R.id.TV_scriptVariable);
        final EditText ET_script=(EditText)findViewById(R.id.ET_script);
        final TextView TV_scriptTest=(TextView)findViewById(R.id.TV_scriptTest);

        // The checkbox drives only the calculator panel's visibility; its checked state becomes
        // script.enable when saving.
        CB_addCalculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CB_addCalculator.isChecked()){
                    RL_calculator.setVisibility(View.VISIBLE);
                }else RL_calculator.setVisibility(View.GONE);
            }
        });
        // Only a stored flag of exactly 1 pre-checks the box and opens the panel; any other value
        // leaves the layout's initial state.
        if(variableOriginal.script.enable==1)
        {
            CB_addCalculator.setChecked(true);
            RL_calculator.setVisibility(View.VISIBLE);
        }

        ET_script.setText(variableOriginal.script.equation);
        ET_script.setText(variableOriginal.script.equation);
        TV_scriptVariable.setText(variableOriginal.toString());

        ET_script.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}
            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is converted by Tools.getScriptText, and any converted text
                // beginning with "Error" is treated as invalid without trying exp4j.
                String functionText=ET_script.getText().toString().trim();
                String newText= Tools.getScriptText(functionText);
                if(newText.startsWith("Error"))
                {
                    TV_scriptTest.setText(getResources().getString(R.string.function_not_corect));
                    isScriptOK =false; }
                else {
                    try {
                        // The test binds x0..x7 to 1..8, so a converted expression x0+x7 shows
                        // result=9.0.
                        Expression e = new ExpressionBuilder(newText).variables("x0", "x1", "x2","x3","x4","x5","x6","x7").build();
                        for(int i=0;i<8;i++)e.setVariable("x"+i,i+1);
                        double result = e.evaluate();
                        isScriptOK =true;
                        TV_scriptTest.setText(getResources().getString(R.string.function_corect) + "  result=" + result);
                    }
                    catch (NumberFormatException err)
                    {
                        TV_scriptTest.setText(err.getMessage());
                        isScriptOK =false;
                    }
                    catch(IllegalArgumentException err)
                    {
                        TV_scriptTest.setText(err.getMessage());
                        isScriptOK =false;
                    }
                    catch (RuntimeException err)
                    {
                        TV_scriptTest.setText(err.getMessage());
                        isScriptOK =false;
                    }
                    catch (Exception err){
                        TV_scriptTest.setText(err.getMessage());
                        isScriptOK =false;
                    }
                }
            }
        });
        EditText  ET_round=(EditText)findViewById(R.id.ET_round);
        // Rounding is shown as plain text and parsed back on save.
        ET_round.setText(""+variableOriginal.rounding);

        EditText ET_nickNameCaptured=ET_nickName;
        IV_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new object rather than a change to variableOriginal: only the fields assigned
                // here carry over, and the rest keep Ver6_Variable's constructor values.
                Ver6_Variable newVar=new Ver6_Variable();//copy original
                newVar.ID=variableOriginal.ID;
                newVar.memoryArea=variableOriginal.memoryArea;
                newVar.type=variableOriginal.type;
                newVar.valueInput=valueInputSelector.index;
                newVar.nickName=ET_nickNameCaptured.getText().toString();
                newVar.startingValue=ET_startingValueCaptured.getText().toString();
                Ver6_Variable.ClassValue newLastValue=null;
                // A last value is written only in user mode and only if the trimmed text differs
                // from the stored one; stored "12" with typed " 12 " gives no update.
                if(newVar.valueInput==1){
                    String newLastValueText=ET_lastValueCaptured.getText().toString().trim();
                    if(!newLastValueText.equals(variableOriginal.lastValue.value)){
                        newLastValue=new Ver6_Variable.ClassValue();
                        newLastValue.value=newLastValueText;
                        // The new value is stamped with the current time in milliseconds.
                        newLastValue.date=System.currentTimeMillis();
                    }
                }
                // Replaces the type copied from the original with the selector's current index.
                newVar.type=typeSelector.index;

                newVar.script.enable=CB_addCalculator.isChecked()?1:0;
                newVar.script.equation=ET_script.getText().toString();
                newVar.rounding=PublicVoids.getIntFromEditText(ET_round,2);
                // The variable is written first, then the optional last value, both under the same
                // server ID and the variable's ID.
                ActivityMain.controller.updateVariable(serverIDCaptured,newVar);
                if(newLastValue!=null)
                {
                    ActivityMain.controller.updateVariableLastValue(serverIDCaptured,newVar.ID,1010, newLastValue);
                }
                // -1 is RESULT_OK; the back button finishes without setting a result, so the
                // caller then receives RESULT_CANCELED.
                setResult(-1, new Intent());
                finish();
            }
        });

        ImageView IV_back=(ImageView)findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
