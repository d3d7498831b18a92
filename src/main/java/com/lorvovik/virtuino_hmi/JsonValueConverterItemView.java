/*
 * One row that describes a value to take from JSON: a label text box and a value-type selector.
 * label and valueType are public fields kept current by a text watcher and by the selector
 * callback, so callers read the row's state from them. The delete icon only sets the row to GONE,
 * so the hidden row stays among its parent's children. Rows built from XML start with label null
 * and valueType 0.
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

public class JsonValueConverterItemView extends FrameLayout {
    Context context;
    boolean showLabels = false;
    ArrayList<Ver6_Variable> variableList = null;


    public int valueType = 0;
    public int variableIndex = 0;

    public String label;

    TextView TV_valueLabelInfo, TV_variableIntro, TV_variableTypeIntro;
    ImageView IV_plus;

    TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            label = s.toString();
        }
    };

    public JsonValueConverterItemView(Context context_, AttributeSet attrs) {
        super(context_, attrs);
        context = context_;
        initView();
    }

    public JsonValueConverterItemView(Context context_, AttributeSet attrs, int defStyle) {
        super(context_, attrs, defStyle);
        context = context_;
        initView();
    }

    /**
     * Assigns every field before initView, which reads label, valueType and showLabels while
     * building the row.
     */
    public JsonValueConverterItemView(Context context_, String label_, int valueType_, int variableIndex_, ArrayList<Ver6_Variable> variableList_, boolean showLabels_) {
        super(context_);
        context = context_;
        valueType = valueType_;
        variableIndex = variableIndex_;
        label = label_;
        showLabels = showLabels_;
        variableList = variableList_;
        initView();
    }

    /**
     * Shows the captions and hides the delete icon. INVISIBLE keeps the icon's space, so the
     * columns stay aligned with the other rows.
     */
    public void showLabels() {
        TV_valueLabelInfo.setVisibility(View.VISIBLE);
        TV_variableIntro.setVisibility(View.VISIBLE);
        TV_variableTypeIntro.setVisibility(View.VISIBLE);
        IV_plus.setVisibility(View.INVISIBLE);
    }

    private void initView() {
        inflate(getContext(), R.layout.json_to_value_item, this);
        TV_valueLabelInfo = (TextView) findViewById(R.id.TV_valueLabelInfo);
        TV_variableIntro = (TextView) findViewById(R.id.TV_variableIntro);
        TV_variableTypeIntro = (TextView) findViewById(R.id.TV_variableTypeIntro);
        IV_plus = (ImageView) findViewById(R.id.IV_del);
        EditText ET_valueLabel = (EditText) findViewById(R.id.ET_valueLabel);
        TextView TV_valueType = (TextView) findViewById(R.id.TV_valueType);
        TextView TV_variable = (TextView) findViewById(R.id.TV_variable);

        if (showLabels) showLabels();

        // The shared touch listener gives the icon its press feedback.
        IV_plus.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides this row; it is not removed from its parent.
                setVisibility(GONE);
            }
        });


        // The watcher is attached before setText, so the initial text also passes through it into
        // label.
        ET_valueLabel.addTextChangedListener(textWatcher);
        ET_valueLabel.setText(label);
        // The type names offered by the selector, in this order.
        ArrayList<String> jsonValueTypeList = new ArrayList<>();
        jsonValueTypeList.add("Number");
        jsonValueTypeList.add("Text");
        jsonValueTypeList.add("Boolean");
        jsonValueTypeList.add("Array");
        // valueType is passed as the starting selection and is replaced by whatever the selector
        // reports back.
        new ClassSelectorText(context, valueType, TV_valueType, jsonValueTypeList,
                ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int jsonSelectedValueType) {
                valueType = jsonSelectedValueType;
            }
        });
    }

}
