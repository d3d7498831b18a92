/*
 * One editable row of a text-to-value list, inflated from a layout into this FrameLayout. The row
 * has prefix and suffix text fields and a value type picked from Number, Text, Boolean or Array.
 * Text watchers copy each edit into the public prefix and suffix fields and set hasChanges, and
 * the type selector's callback writes the chosen position into valueType. Every constructor stores
 * the context and then calls initView, and only the seven-argument one fills the fields first.
 * Tapping the IV_plus image hides the row with GONE; it stays in its parent.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class TextValueConverterItemView extends FrameLayout {

    /**
     * Layout constructor: prefix, suffix and variableList stay null and showLabels stays false,
     * because initView runs with the field defaults.
     */
    public TextValueConverterItemView(Context context_, AttributeSet attrs) {
        super(context_, attrs);
        context =context_;
        initView();

    }
    /**
     * Kept for the ClassSelectorText that initView creates.
     */
    Context context;
    public TextValueConverterItemView(Context context_, AttributeSet attrs, int defStyle) {
        super(context_, attrs, defStyle);
        context =context_;
        initView();
    }

    ImageView IV_plus;
    TextView TV_prefixIntro,TV_suffixIntro,TV_variableIntro,TV_typeIntro;
    /**
     * Read by initView, so it must be set before initView runs; only the seven-argument
     * constructor does that.
     */
    boolean showLabels=false;

    ArrayList<Ver6_Variable>variableList=null;
    public String prefix,suffix;
    /**
     * Set by either watcher on every text change. initView clears it after filling both fields, so
     * afterwards it turns true only when the fields are edited.
     */
    public boolean hasChanges=false;
    /**
     * Position in the type list built in initView (0 Number, 1 Text, 2 Boolean, 3 Array). The
     * selector callback overwrites it.
     */
    public int valueType=0;
    public int variableIndex=0;

    /**
     * The fields are assigned before initView because initView reads prefix, suffix, valueType and
     * showLabels.
     */
    public TextValueConverterItemView(Context context_, String prefix_, String suffix_, int valueType_,int variableIndex_ ,ArrayList<Ver6_Variable>variableList_,boolean showLabels_) {
        super(context_);
        context=context_;
        valueType=valueType_;
        variableIndex=variableIndex_;
        prefix=prefix_;
        suffix=suffix_;
        showLabels=showLabels_;
        variableList=variableList_;
        initView();

    }
    /**
     * Shows the four intro labels and hides IV_plus with INVISIBLE, which keeps its space in the
     * layout.
     */
    public void showLabels(){
        TV_prefixIntro.setVisibility(VISIBLE);
        TV_suffixIntro.setVisibility(VISIBLE);
        TV_variableIntro.setVisibility(VISIBLE);
        TV_typeIntro.setVisibility(VISIBLE);
        IV_plus.setVisibility(INVISIBLE);
    }

    private void initView() {
        // Passing this as root attaches the inflated views under this FrameLayout, so the
        // findViewById calls below search that subtree.
        inflate(getContext(), R.layout.text_to_value_item, this);

        TV_prefixIntro=(TextView)  findViewById(R.id.TV_prefixIntro);
        TV_suffixIntro=(TextView)  findViewById(R.id.TV_suffixIntro);
        TV_variableIntro=(TextView)  findViewById(R.id.TV_variableIntro);
        TV_typeIntro=(TextView)  findViewById(R.id.TV_typeIntro);
        IV_plus=(ImageView)findViewById(R.id.IV_del);
        EditText ET_prefix=(EditText)findViewById(R.id.ET_prefix);
        EditText ET_suffix=(EditText)findViewById(R.id.ET_suffix);
        TextView TV_valueType=(TextView)findViewById(R.id.TV_valueType);
        TextView TV_variable=(TextView)findViewById(R.id.TV_variable);

        if(showLabels){showLabels();}

        IV_plus.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
              // Hides the whole row; the prefix, suffix and valueType fields keep their values.
              setVisibility(GONE);
            }
        });
        // The watcher is attached before setText, so the setText call runs it once. That rewrites
        // prefix from the field text; hasChanges is cleared again after both fields are set. The
        // suffix below works the same way.
        ET_prefix.addTextChangedListener(textWatcherPrefix);
        ET_prefix.setText(prefix);


        ET_suffix.addTextChangedListener(textWatcherSuffix);
        ET_suffix.setText(suffix);
        hasChanges=false;

        ArrayList<String>jsonValueTypeList=new  ArrayList<>();
        jsonValueTypeList.add("Number");
        jsonValueTypeList.add("Text");
        jsonValueTypeList.add("Boolean");
        jsonValueTypeList.add("Array");

        // The selector gets the current valueType and the type list, and its callback is the only
        // place a new choice is written back.
        ClassSelectorText classObjectValueType=new ClassSelectorText(context,valueType,TV_valueType,jsonValueTypeList, ClassSelectorText.MODE_CHANGE_TEXT,  new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int position) {
                valueType=position;
            }
        });

    }

    /**
     * Runs on every change, including the setText call in initView, and stores the field's full
     * current text, not just the changed part.
     */
    TextWatcher textWatcherPrefix = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  }
        public void afterTextChanged(Editable s) {        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            hasChanges=true;
            prefix=s.toString();
        }
    };
    TextWatcher textWatcherSuffix = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  }
        public void afterTextChanged(Editable s) {       }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            hasChanges=true;
            suffix=s.toString();
        }
    };
}
