package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One editable filter row of a variable: a comparison and the value it compares with. The delete
 * icon only hides the row (GONE); the owner keeps the visible rows only.
 */
public class v6_FilterConverterItemView extends FrameLayout {

    Context context;
    /**
     * 0 equal, 1 at least, 2 greater, 3 at most, 4 less than value, in the order Tools applies
     * them.
     */
    public int compareType = 0;
    public String value = "";

    public v6_FilterConverterItemView(Context context_, int compareType_, String value_) {
        super(context_);
        context = context_;
        compareType = compareType_;
        value = value_;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.list_row_filter_converter_item, this);
        TextView TV_compareType = (TextView) findViewById(R.id.TV_compareType);
        EditText ET_value = (EditText) findViewById(R.id.ET_value);
        ImageView IV_del = (ImageView) findViewById(R.id.IV_del);

        // The list position is stored as compareType, so the order must not change.
        ArrayList<String> compareList = new ArrayList<>();
        compareList.add("=");
        compareList.add(">=");
        compareList.add(">");
        compareList.add("<=");
        compareList.add("<");
        new ClassSelectorText(context, compareType, TV_compareType, compareList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int position) {
                compareType = position;
            }
        });

        ET_value.setText(value);
        ET_value.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  }
            public void afterTextChanged(Editable s) {  }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                value = s.toString();
            }
        });

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
            }
        });
    }
}
