/*
 * One editable key and value row for an HTTP header, inflated from http_header_view_item. The
 * public key and value fields follow the two text boxes live through text watchers, so callers
 * read them directly instead of querying the views. Both boxes suggest entries from
 * ActivityRequest.headerKeys and ActivityRequest.headerValue.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class HttpHeaderItemView extends FrameLayout {
    Context context;
    boolean showLabels = false;

    public String key = "";
    public String value = "";

    public String label;

    TextView TV_keyInfo, TV_valueInfo;
    ImageView IV_headerDel;

    /**
     * Copies the key box into key on every change, so the field is current even before the focus
     * leaves the box.
     */
    TextWatcher textWatcherKey = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            key = s.toString();
        }
    };

    TextWatcher textWatcherValue = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            value = s.toString();
        }
    };

    /**
     * Rows built from XML start with an empty key and value, and with the labels hidden.
     */
    public HttpHeaderItemView(Context context_, AttributeSet attrs) {
        super(context_, attrs);
        context = context_;
        initView();
    }

    public HttpHeaderItemView(Context context_, AttributeSet attrs, int defStyle) {
        super(context_, attrs, defStyle);
        context = context_;
        initView();
    }

    /**
     * Assigns key, value and showLabels before initView, which reads them to fill the boxes and
     * set the labels.
     */
    public HttpHeaderItemView(Context context_, String key_, String value_, boolean showLabels_) {
        super(context_);
        context = context_;
        key = key_;
        value = value_;
        showLabels = showLabels_;
        initView();
    }

    /**
     * Makes the caption above each box visible.
     */
    public void showLabels() {
        TV_valueInfo.setVisibility(View.VISIBLE);
        TV_keyInfo.setVisibility(View.VISIBLE);
    }

    private void initView() {
        inflate(getContext(), R.layout.http_header_view_item, this);
        TV_keyInfo = (TextView) findViewById(R.id.TV_keyInfo);
        TV_valueInfo = (TextView) findViewById(R.id.TV_valueInfo);
        AutoCompleteTextView ET_key = (AutoCompleteTextView) findViewById(R.id.ET_key);
        AutoCompleteTextView ET_value = (AutoCompleteTextView) findViewById(R.id.ET_value);

        if (showLabels) showLabels();

        // The watchers are attached before setText, so the initial fill also passes through them
        // and leaves key and value equal to the box contents.
        ET_key.addTextChangedListener(textWatcherKey);
        ET_value.addTextChangedListener(textWatcherValue);

        ET_key.setText(key);
        ET_value.setText(value);

        // Suggestion lists come from the shared arrays in ActivityRequest.
        ArrayAdapter<String> adapterKey = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, ActivityRequest.headerKeys);
        ArrayAdapter<String> adapterValue = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, ActivityRequest.headerValue);
        ET_key.setAdapter(adapterKey);
        ET_value.setAdapter(adapterValue);
        // Suggestions appear after the first typed character.
        ET_key.setThreshold(1);
        ET_value.setThreshold(1);
    }
}
