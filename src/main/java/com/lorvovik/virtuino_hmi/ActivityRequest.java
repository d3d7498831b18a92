/*
 * Edits one stored HTTP request in a form, then saves it through the shared controller, sends it
 * as a test against its server, or deletes it. It also offers static helpers for other screens: a
 * request picker dialog, two list adapters, builders for HTML previews of a response turned into a
 * variable, and a terminal dialog that sends a request and shows the reply. onCreate fills the
 * form from the loaded RequestProperties, and the save handler copies every field back into that
 * same object. The test button runs the save handler with disableSave set, so the form is gathered
 * the same way but sent instead of stored. The static monitorText is shared by the terminal dialog
 * and its asynchronous response callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;

/**
 * The activity is started with REQUEST_ID, SERVER_ID and REQUEST_SELECTOR extras and answers
 * through setResult. A stored request is edited in place, and a REQUEST_ID of 0 means a new one.
 */
public class ActivityRequest extends Activity {
    /**
     * Cached in onCreate so the save handler can look up the toast text when the URL is empty.
     */
    private Resources res;
    /**
     * Set by textWatcher on any edit to the seven watched text fields and read by onBackPressed to
     * decide whether to ask about saving.
     */
    boolean hasChanges = false;
    /**
     * When true, the next save click skips storing and sends the request instead. The test label
     * sets it and the save handler clears it in the test branch.
     */
    boolean disableSave = false;
    TextView TV_replacementURL;
    /**
     * Kept as a field because the test label and the back-press dialog both trigger saving through
     * performClick on it.
     */
    ImageView IV_save;
    public static final int ACTIVITY_REQUEST_CODE = 777;
    /**
     * Result code set after a normal save when the screen was not opened as a selector, and also
     * after a delete.
     */
    public static final int ACTIVITY_REQUEST_RESULT_CODE = 770;
    /**
     * Result code set after a save when the screen was opened with a nonzero REQUEST_SELECTOR
     * extra.
     */
    public static final int ACTIVITY_REQUEST_RESULT_SELECTED = 779;
    public static final int ACTIVITY_REQUEST_SELECTOR = 778;

    /**
     * headerKeys and headerValue are separate public lists, not index-paired: headerKeys has nine
     * entries and headerValue eight.
     */
    public static final String[] headerKeys = {"Authorization", "Content-Type", "Accept-Encoding", "Content-Encoding",
            "gzip", "application/x-www-form-urlencoded", "text/plain", "User-Agent", "Content-Language"};
    public static final String[] headerValue = {"application/json", "application/x-www-form-urlencoded; charset=UTF-8",
            "application/x-www-form-urlencoded", "Content-Encoding", "gzip", "application/x-www-form-urlencoded",
            "text/plain", "User-Agent"};
    /**
     * HTML text of the terminal dialog. Each showRequestTerminalDialog call resets it to the
     * "Sending..." line, and the response callback appends to it and renders it again, so only the
     * latest dialog's log is kept.
     */
    public static String monitorText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        res = getResources();
        Intent objIntent = getIntent();
        // getIntExtra returns 0 when an extra is absent, so a missing REQUEST_ID is treated as a
        // new request: the save inserts and the delete button is hidden.
        final int requestID = objIntent.getIntExtra("REQUEST_ID", 0);
        final int serverID = objIntent.getIntExtra("SERVER_ID", 0);
        final int isSelector = objIntent.getIntExtra("REQUEST_SELECTOR", 0);

        Log.e("jdoe", "=== REQUEST_ID=" + requestID);
        Log.e("jdoe", "=== SERVER_ID=" + serverID);
        Log.e("jdoe", "=== isSelector=" + isSelector);

        // This one object is both the source of the form's initial values and the target the save
        // handler writes into before it is passed to update or insert.
        final RequestProperties requestProperties = ActivityMain.controller.getOneRequest(requestID);

        final EditText ET_nickName = (EditText) findViewById(R.id.ET_nickName);
        ET_nickName.setText(requestProperties.nickName);

        final EditText ET_url = (EditText) findViewById(R.id.ET_url);
        ET_url.setText(requestProperties.url);

        TextView TV_test = (TextView) findViewById(R.id.TV_test);
        TV_test.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag must be set before performClick, because the save handler reads it
                // after copying the form into requestProperties to choose between storing and
                // testing.
                disableSave = true;
                IV_save.performClick();
            }
        });

        final TextView TV_urltype = (TextView) findViewById(R.id.TV_urltype);
        // The order matters: at save time the selector's index is used directly as a position in
        // this list, so 0 to 3 map to GET, POST, PUT and DELETE.
        final ArrayList<String> urlTypeList = new ArrayList<String>();
        urlTypeList.add("GET");
        urlTypeList.add("POST");
        urlTypeList.add("PUT");
        urlTypeList.add("DELETE");

        if (requestProperties.requestMethod.equalsIgnoreCase("POST")) {
        } else if (requestProperties.requestMethod.equalsIgnoreCase("PUT")) {
        } else if (requestProperties.requestMethod.equalsIgnoreCase("DELETE")) {
        }

        final ClassSelectorText requestPropertiesSelector;

        // Created with index -1, then select is called with the stored method text so the selector
        // shows and indexes the saved method.
        requestPropertiesSelector = new ClassSelectorText(this, -1, TV_urltype, urlTypeList, ClassSelectorText.MODE_CHANGE_TEXT, null);
        requestPropertiesSelector.select(requestProperties.requestMethod);

        TV_replacementURL = (TextView) findViewById(R.id.TV_replacementURL);

        final EditText ET_timeOut = (EditText) findViewById(R.id.ET_timeOut);
        // Timeout and interval stay as text here, and the save handler stores them trimmed,
        // without parsing.
        ET_timeOut.setText(requestProperties.connectionTimeoutText);

        final CheckBox CB_autoSend = (CheckBox) findViewById(R.id.CB_autoSend);
        final RelativeLayout RL_autoSend = (RelativeLayout) findViewById(R.id.RL_autoSend);
        // The auto-send options row is visible only while the box is checked.
        CB_autoSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_autoSend.isChecked()) RL_autoSend.setVisibility(View.VISIBLE);
                else RL_autoSend.setVisibility(View.GONE);

            }
        });
        // setChecked does not fire the click listener, so the stored state has to be mirrored onto
        // the options row by hand just below.
        CB_autoSend.setChecked(requestProperties.autoSend);
        if (requestProperties.autoSend) RL_autoSend.setVisibility(View.VISIBLE);
        else RL_autoSend.setVisibility(View.GONE);

        final EditText ET_interval = (EditText) findViewById(R.id.ET_interval);
        ET_interval.setText(requestProperties.intervalText);

        final RelativeLayout RL_paramsArea = (RelativeLayout) findViewById(R.id.RL_paramsArea);
        final RelativeLayout RL_authorizationArea = (RelativeLayout) findViewById(R.id.RL_authorizationArea);
        final RelativeLayout RL_headerArea = (RelativeLayout) findViewById(R.id.RL_headerArea);
        final RelativeLayout RL_bodyArea = (RelativeLayout) findViewById(R.id.RL_bodyArea);
        final RelativeLayout RL_tabLine = (RelativeLayout) findViewById(R.id.RL_tabLine);
        final TextView TV_tab0 = (TextView) findViewById(R.id.TV_tab0);
        final TextView TV_tab1 = (TextView) findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) findViewById(R.id.TV_tab3);
        // Shared by all four tabs. It walks every child of the tab line: the clicked child gets
        // the active background and decides which area shows, and every other child gets the
        // inactive background. For example, clicking TV_tab2 shows the header area and hides the
        // params, authorization and body areas.
        View.OnClickListener tabItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < RL_tabLine.getChildCount(); i++) {
                    View view = RL_tabLine.getChildAt(i);
                    if (view.getId() == v.getId()) {
                        view.setBackgroundResource(R.drawable.border_background_tab_active);
                        int id = view.getId();
                        if (id == R.id.TV_tab0)
                            RL_paramsArea.setVisibility(View.VISIBLE);
                        else
                            RL_paramsArea.setVisibility(View.GONE);

                        if (id == R.id.TV_tab1)
                            RL_authorizationArea.setVisibility(View.VISIBLE);
                        else
                            RL_authorizationArea.setVisibility(View.GONE);

                        if (id == R.id.TV_tab2)
                            RL_headerArea.setVisibility(View.VISIBLE);
                        else
                            RL_headerArea.setVisibility(View.GONE);

                        if (id == R.id.TV_tab3)
                            RL_bodyArea.setVisibility(View.VISIBLE);
                        else
                            RL_bodyArea.setVisibility(View.GONE);
                    } else {
                        view.setBackgroundResource(R.drawable.border_background_tab_no_active);
                    }
                }
            }
        };
        TV_tab0.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab0.setOnClickListener(tabItemClickListener);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab1.setOnClickListener(tabItemClickListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnClickListener(tabItemClickListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnClickListener(tabItemClickListener);

        final RelativeLayout RL_paramViews = (RelativeLayout) findViewById(R.id.RL_paramViews);

        final ImageView IV_addParam = (ImageView) findViewById(R.id.IV_addParam);

        IV_addParam.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_addParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding stops once the container holds more than 20 rows. With exactly 20 rows a
                // 21st can still be added.
                if (RL_paramViews.getChildCount() > 20)
                    return;

                // The loop ends on the last child, and the new row takes that child's id plus one
                // and is placed below it. With rows 2001 and 2002 present, the new row gets id
                // 2003 below 2002. In an empty container lastID stays 0, the new row gets id 1
                // with no BELOW rule, and it shows labels.
                View v2 = null;
                int lastID = 0;
                for (int i = 0; i < RL_paramViews.getChildCount(); i++) {
                    v2 = RL_paramViews.getChildAt(i);
                    lastID = v2.getId();
                }
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (v2 != null)
                    params.addRule(RelativeLayout.BELOW, lastID);

                // Only the top row of the column shows the key and value labels.
                boolean showLabels = false;
                if (RL_paramViews.getChildCount() == 0)
                    showLabels = true;

                HttpHeaderItemView httpHeaderItemView = new HttpHeaderItemView(ActivityRequest.this, "", "", showLabels);
                lastID++;
                httpHeaderItemView.setId(lastID);
                httpHeaderItemView.setLayoutParams(params);
                RL_paramViews.addView(httpHeaderItemView);

            }
        });

        // Builds at least two rows, or one per stored parameter if there are more, with ids from
        // 2001 upward. Each row after the first is placed below the previous id. Three stored
        // parameters give ids 2001, 2002 and 2003. None stored gives two blank rows, 2001 and
        // 2002.
        RequestProperties.HttpHeader httpHeader;
        int lastParamID = 2000;
        int paramCount = 2;
        if (requestProperties.httpParamList.size() > paramCount)
            paramCount = requestProperties.httpParamList.size();
        for (int i = 0; i < paramCount; i++) {
            if (i < requestProperties.httpParamList.size())
                httpHeader = requestProperties.httpParamList.get(i);
            else
                httpHeader = new RequestProperties.HttpHeader();
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0)
                params.addRule(RelativeLayout.BELOW, lastParamID);

            // A padding row gets a fresh HttpHeader, so its key and value come from that object's
            // defaults.
            HttpHeaderItemView httpHeaderItemView = new HttpHeaderItemView(this, httpHeader.key, httpHeader.value, i == 0);
            lastParamID++;
            httpHeaderItemView.setId(lastParamID);
            httpHeaderItemView.setLayoutParams(params);
            RL_paramViews.addView(httpHeaderItemView);
        }

        final RelativeLayout RL_basicAuthorization = (RelativeLayout) findViewById(R.id.RL_basicAuthorization);
        TextView TV_authorization = (TextView) findViewById(R.id.TV_authorization);
        // Index 0 means no authorization and index 1 means basic. The stored authorizationType is
        // that index, and the callback shows the username and password panel only for index 1.
        final ArrayList<String> authList = new ArrayList<>();
        authList.add(res.getString(R.string.http_no_autorization));
        authList.add(res.getString(R.string.http_basic_autorization));

        final ClassSelectorText authSelector;
        authSelector = new ClassSelectorText(this, requestProperties.authorizationType, TV_authorization, authList, ClassSelectorText.MODE_CHANGE_TEXT,
                new ClassSelectorText.TextSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int index) {
                        if (index == 1)
                            RL_basicAuthorization.setVisibility(View.VISIBLE);
                        else
                            RL_basicAuthorization.setVisibility(View.GONE);
                    }
                });

        // Selecting the stored index runs the callback, so the credentials panel starts visible or
        // hidden to match the saved type.
        authSelector.select(requestProperties.authorizationType);

        final EditText ET_username = (EditText) findViewById(R.id.ET_username);
        ET_username.setText(requestProperties.authorizationUsername);

        final EditText ET_password = (EditText) findViewById(R.id.ET_password);
        ET_password.setText(requestProperties.authorizationPassword);

        final ImageView IV_showPassword = (ImageView) findViewById(R.id.IV_showPassword);
        IV_showPassword.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the password by switching to plain text input and then hides the icon.
                // Nothing here switches it back.
                ET_password.setInputType(InputType.TYPE_CLASS_TEXT);
                IV_showPassword.setVisibility(View.INVISIBLE);
            }
        });

        final RelativeLayout RL_headerViews = (RelativeLayout) findViewById(R.id.RL_headerViews);
        final ImageView IV_addHeader = (ImageView) findViewById(R.id.IV_addHeader);
        IV_addHeader.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Works like the parameter add button, with the same 20-row check and the same id-plus-one
        // placement, but for the header rows.
        IV_addHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RL_headerViews.getChildCount() > 20)
                    return;

                View v2 = null;
                int lastID = 0;
                for (int i = 0; i < RL_headerViews.getChildCount(); i++) {
                    v2 = RL_headerViews.getChildAt(i);
                    lastID = v2.getId();
                }
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (v2 != null)
                    params.addRule(RelativeLayout.BELOW, lastID);

                boolean showLabels = false;
                if (RL_headerViews.getChildCount() == 0)
                    showLabels = true;

                HttpHeaderItemView httpHeaderItemView = new HttpHeaderItemView(ActivityRequest.this, "", "", showLabels);
                lastID++;
                httpHeaderItemView.setId(lastID);
                httpHeaderItemView.setLayoutParams(params);
                RL_headerViews.addView(httpHeaderItemView);

            }
        });

        // Header rows reuse ids from 2001 just like parameter rows. That works because each BELOW
        // rule is resolved among the children of its own RelativeLayout.
        int lastHeaderID = 2000;
        int headerCount = 2;
        if (requestProperties.httpHeaderList.size() > headerCount)
            headerCount = requestProperties.httpHeaderList.size();
        for (int i = 0; i < headerCount; i++) {
            if (i < requestProperties.httpHeaderList.size())
                httpHeader = requestProperties.httpHeaderList.get(i);
            else
                httpHeader = new RequestProperties.HttpHeader();
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0)
                params.addRule(RelativeLayout.BELOW, lastHeaderID);

            HttpHeaderItemView httpHeaderItemView = new HttpHeaderItemView(this, httpHeader.key, httpHeader.value, i == 0);
            lastHeaderID++;
            httpHeaderItemView.setId(lastHeaderID);
            httpHeaderItemView.setLayoutParams(params);
            RL_headerViews.addView(httpHeaderItemView);
        }

        final EditText ET_body = (EditText) findViewById(R.id.ET_body);
        ET_body.setText(requestProperties.httpBody);


        IV_save = (ImageView) findViewById(R.id.IV_save);
        IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nick name and server id are written before the URL check, so an empty URL
                // returns early with only these two fields changed.
                requestProperties.nickName = ET_nickName.getText().toString();
                requestProperties.serverID = serverID;
                String url = ET_url.getText().toString().trim();

                if (url.length() == 0) {
                    PublicVoids.showToast(ActivityRequest.this, res.getString(R.string.no_url));
                    return;
                }

                if (requestProperties.nickName.length() == 0) {
                    URL originalURL = null;

                    try {
                        originalURL = new URL(url);
                    } catch (MalformedURLException e) {
                    }

                    if (originalURL != null) {
                        requestProperties.nickName = originalURL.getHost();
                    } else
                        requestProperties.nickName = "Http Request";
                }


                // Only indexes 0 to 3 map into urlTypeList. Any other value, such as -1 when
                // nothing was selected, saves GET.
                if (requestPropertiesSelector.index >= 0 & requestPropertiesSelector.index <= 3) {
                    requestProperties.requestMethod = urlTypeList.get(requestPropertiesSelector.index);
                } else
                    requestProperties.requestMethod = "GET";

                requestProperties.url = url;
                requestProperties.connectionTimeoutText = ET_timeOut.getText().toString().trim();
                requestProperties.intervalText = ET_interval.getText().toString().trim();
                requestProperties.autoSend = CB_autoSend.isChecked();

                // Both lists are rebuilt from scratch on each save from the rows that are visible
                // now. A row is kept only if both its key and its value are non-blank after
                // trimming, so blank padding rows and half-filled rows are dropped.
                requestProperties.httpParamList = new ArrayList<RequestProperties.HttpHeader>();
                for (int i = 0; i < RL_paramViews.getChildCount(); i++) {
                    HttpHeaderItemView httpHeaderItemView = (HttpHeaderItemView) RL_paramViews.getChildAt(i);
                    if (httpHeaderItemView.getVisibility() == View.VISIBLE) {
                        RequestProperties.HttpHeader httpHeader = new RequestProperties.HttpHeader();
                        httpHeader.key = httpHeaderItemView.key;
                        httpHeader.value = httpHeaderItemView.value;
                        if (httpHeader.key.trim().length() > 0 & httpHeader.value.trim().length() > 0)
                            requestProperties.httpParamList.add(httpHeader);
                    }
                }

                // The selector index is stored directly as the authorization type: 0 for none, 1
                // for basic.
                requestProperties.authorizationType = authSelector.index;
                requestProperties.authorizationUsername = ET_username.getText().toString().trim();
                requestProperties.authorizationPassword = ET_password.getText().toString().trim();

                requestProperties.httpHeaderList = new ArrayList<RequestProperties.HttpHeader>();
                for (int i = 0; i < RL_headerViews.getChildCount(); i++) {
                    HttpHeaderItemView httpHeaderItemView = (HttpHeaderItemView) RL_headerViews.getChildAt(i);
                    if (httpHeaderItemView.getVisibility() == View.VISIBLE) {
                        RequestProperties.HttpHeader httpHeader = new RequestProperties.HttpHeader();
                        httpHeader.key = httpHeaderItemView.key;
                        httpHeader.value = httpHeaderItemView.value;
                        if (httpHeader.key.trim().length() > 0 & httpHeader.value.trim().length() > 0)
                            requestProperties.httpHeaderList.add(httpHeader);
                    }
                }

                // The body is stored trimmed, so leading and trailing whitespace and newlines are
                // lost.
                requestProperties.httpBody = ET_body.getText().toString().trim();


                requestProperties.authorizationType = authSelector.index;
                requestProperties.authorizationUsername = ET_username.getText().toString().trim();
                requestProperties.authorizationPassword = ET_password.getText().toString().trim();

                // Storing branch. An existing id is updated in place. Otherwise insertRequest's
                // returned id is the one reported back, as a long REQUEST_ID extra, and the result
                // code depends on whether the screen was opened as a selector.
                if (disableSave == false) {
                    long rID = requestID;
                    if (requestID > 0)
                        ActivityMain.controller.updateRequest(requestProperties);
                    else
                        rID = ActivityMain.controller.insertRequest(requestProperties);


                    Intent intent = new Intent();
                    intent.putExtra("REQUEST_ID", rID);
                    if(isSelector==0)
                    ActivityRequest.this.setResult(ACTIVITY_REQUEST_RESULT_CODE, intent);
                    else
                        ActivityRequest.this.setResult(ACTIVITY_REQUEST_RESULT_SELECTED, intent);
                    ActivityRequest.this.finish();
                } else {
                    // Test branch. The flag is cleared first so the next save click stores
                    // normally, even if the checks below return early.
                    disableSave = false;


                    try {
                        // The test returns silently when the server is not found or is not an HTTP
                        // server.
                        ClassServer myServer = ActivityMain.controller.getOneServer(serverID);
                        if (myServer == null) return;
                        // only HTTP servers (type 11) can be tested from here
                        if (myServer.type != 11) return;

                        // The placeholders are swapped into requestProperties.url itself. A later
                        // real save still stores the typed URL, because the save handler reads
                        // ET_url again before storing.
                        requestProperties.url = getReplacementUrl(requestProperties.url, myServer.httpServerSettings.IP, myServer.httpServerSettings.port);
                        // A null variable means the reply is only displayed, with no
                        // response-to-variable conversion.
                        showRequestTerminalDialog(ActivityRequest.this, serverID, myServer.httpServerSettings.IP, null, requestProperties, false);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                }

            }
        });

        ImageView IV_delete = (ImageView) findViewById(R.id.IV_delete);
        final int requestIdForDelete = requestID;
        // Only a stored request can be deleted. After the yes/no confirmation the row is removed
        // and the caller gets REQUEST_CHANGED=1 with the normal result code.
        if (requestID > 0) {
            IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ClassSelectorYesNo(ActivityRequest.this, "Delete request?", new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                        @Override
                        public void onSelect(int id) {
                            if (id == ClassSelectorYesNo.ID_OK) {
                                ActivityMain.controller.deleteRequest(requestIdForDelete);
                                Intent intent = new Intent();
                                intent.putExtra("REQUEST_CHANGED", 1);
                                ActivityRequest.this.setResult(ACTIVITY_REQUEST_RESULT_CODE, intent);
                                ActivityRequest.this.finish();
                            }
                        }
                    });
                }
            });
        } else
            IV_delete.setVisibility(View.GONE);


        final ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Unlike the system back key, this icon closes the screen without checking hasChanges.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRequest.this.finish();
            }
        });


        // Only these seven fields set hasChanges. Changing the method, the authorization type, the
        // auto-send box or any parameter or header row does not.
        for (EditText field : new EditText[]{ET_nickName, ET_url, ET_timeOut, ET_interval, ET_username, ET_password, ET_body})
            field.addTextChangedListener(textWatcher);
        // Reset after the listeners are attached, so the save prompt appears only after an edit
        // the user makes.
        hasChanges = false;

    }


    /**
     * Used by showRequestOptionsDialog. onSelect gets the chosen request, or null when the add
     * button is pressed.
     */
    public interface RequestSelectedCallbackInterface {
        void onSelect(RequestProperties requestProperties);
    }

    @Override
    public void onBackPressed() {
        // With no text edits the screen closes normally. Otherwise OK runs the save handler, which
        // may show a toast and stay open if the URL is empty, and NO closes without saving.
        if (hasChanges == false) {
            super.onBackPressed();
        } else {
            new ClassSelectorYesNo(this, "Save changes?", new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                @Override
                public void onSelect(int id) {
                    if (id == ClassSelectorYesNo.ID_OK) {
                        IV_save.performClick();
                    } else if (id == ClassSelectorYesNo.ID_NO) {
                        ActivityRequest.super.onBackPressed();
                    }
                }
            });
        }

    }

    TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any character change in a watched field marks the form as changed, even if the text
            // is later edited back to its original value.
            hasChanges = true;
        }
    };

    //======================================================================
    //=================  LIST ADAPTER FOR REQUESTS ===============================
    //======================================================================
    static class ListAdapterRequests extends BaseAdapter {
        /**
         * The list is held by reference, so the enable checkbox below changes status on the
         * caller's objects directly.
         */
        public ArrayList<RequestProperties> listData;
        private LayoutInflater layoutInflater;
        Context context_;
        private ArrayList<Ver6_Variable> vVariables;
        private ArrayList<Ver6_Variable> mVariables;

        public ListAdapterRequests(Context context, ArrayList<RequestProperties> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(context);
            context_ = context;
            vVariables = new ArrayList<Ver6_Variable>();
            mVariables = new ArrayList<Ver6_Variable>();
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
            // Row ids are just positions, not request ids.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        /**
         * Rows are recycled through a ViewHolder stored in the view tag. Status 0 shows a red
         * "Disabled" and 1 shows a green "Enabled". Any other status leaves the recycled row's
         * earlier text and checkbox state in place.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RequestProperties item = listData.get(position);
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = layoutInflater.inflate(R.layout.list_row_layout_request, null);
                holder.TV_nickName = (TextView) convertView.findViewById(R.id.TV_nickName);
                holder.TV_type = (TextView) convertView.findViewById(R.id.TV_type);
                holder.TV_url = (TextView) convertView.findViewById(R.id.TV_url);
                holder.TV_status = (TextView) convertView.findViewById(R.id.TV_status);
                holder.IV_icon = (ImageView) convertView.findViewById(R.id.IV_icon);
                holder.CB_enable = (CheckBox) convertView.findViewById(R.id.CB_enable);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }



            holder.TV_nickName.setText(item.nickName);
            holder.TV_type.setText(item.requestMethod);
            holder.TV_url.setText(item.url);

            if (item.status == 0) {
                holder.TV_status.setText("Disabled");
                holder.TV_status.setTextColor(0xFFFF0000);
                holder.CB_enable.setChecked(false);
            } else if (item.status == 1) {
                holder.TV_status.setText("Enabled");
                holder.TV_status.setTextColor(Color.parseColor("#088A29"));
                holder.CB_enable.setChecked(true);
            }

            final ViewHolder viewHolder = holder;
            // The listener is replaced on every bind so it refers to the item now shown. It
            // changes only the in-memory status and redraws the list, and nothing here writes the
            // change to storage.
            holder.CB_enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (viewHolder.CB_enable.isChecked()) {
                        item.status = 1;
                    } else
                        item.status = 0;

                    if (item.status == 0) {
                        viewHolder.TV_status.setText("Disabled");
                        viewHolder.TV_status.setTextColor(0xFFFF0000);
                    } else if (item.status == 1) {
                        viewHolder.TV_status.setText("Enabled");
                        viewHolder.TV_status.setTextColor(Color.parseColor("#088A29"));
                    }
                    notifyDataSetChanged();
                }
            });


            return convertView;
        }

        class ViewHolder {
            TextView TV_nickName;
            TextView TV_type;
            TextView TV_url;
            TextView TV_status;
            ImageView IV_icon;
            CheckBox CB_enable;
        }


    }

    /**
     * Lists every request of the server in a dialog. A tap dismisses the dialog and then passes
     * the chosen object. The add button passes null and then dismisses. Back only dismisses, with
     * no callback.
     */
    public static void showRequestOptionsDialog(Context context_, ClassDatabase database, int serverID, final RequestSelectedCallbackInterface callback_) {
        final ArrayList<RequestProperties> requestPropertiesList = database.getAllRequests(serverID);


        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_request_selector_mini);

        ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
        ListAdapterRequestsMini adapter = new ListAdapterRequestsMini(context_, requestPropertiesList);
        LV_list.setAdapter(adapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                dialogSelect.dismiss();
                // pos indexes the same list given to the adapter, so it maps straight to the
                // tapped request.
                RequestProperties selectedRequest = requestPropertiesList.get(pos);
                if (callback_ != null) {
                    callback_.onSelect(selectedRequest);
                }
            }
        });

        Button BT_addRequest = (Button) dialogSelect.findViewById(R.id.BT_addRequest);
        BT_addRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback_ != null) {
                    callback_.onSelect(null);
                }
                dialogSelect.dismiss();
            }
        });

        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });

        dialogSelect.show();
    }

    /**
     * A lighter list adapter for the picker dialog that shows only the nick name and URL, with the
     * same ViewHolder recycling.
     */
    static class ListAdapterRequestsMini extends BaseAdapter {
        public ArrayList<RequestProperties> listData;
        private LayoutInflater layoutInflater;
        Context context_;

        public ListAdapterRequestsMini(Context context, ArrayList<RequestProperties> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(context);
            context_ = context;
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
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RequestProperties item = listData.get(position);
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = layoutInflater.inflate(R.layout.list_row_layout_request_mini, null);
                holder.TV_nickName = (TextView) convertView.findViewById(R.id.TV_nickName);
                holder.TV_url = (TextView) convertView.findViewById(R.id.TV_url);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.TV_nickName.setText(item.nickName);
            holder.TV_url.setText(item.url);
            return convertView;
        }

        class ViewHolder {
            TextView TV_nickName;
            TextView TV_url;

        }


    }


    public static String getOneVariableFromJsonWithOutput(Context context, String orgResponse, Ver6_Variable variable
            , RequestProperties.JsonItemVariable valueJsonItem, RequestProperties.JsonItemVariable dateJsonItem, long currentDate) {
        // Builds an HTML report. The value lines are appended as they are found, while the date
        // lines are buffered in dateValue and added after them, so the value always comes before
        // the date.
        String output = "<h2 style=\"color:#7B511E;\">Json text to Variables converter Tool</h2>";
        String dateValue = "";
        long dateMillis = -1;
        if (dateJsonItem != null) {
            if (dateJsonItem.labelPath.length() == 0) {
                dateValue += "<font color=\"#FF0000\">" + context.getResources().getString(R.string.no_date_settings) + ": </font><br>";
            } else {
                // The date path is looked up in the JSON text and parsed with the item's type and
                // custom format. The result feeds dateMillis, and -1 there means no date was
                // found.
                String txt = Tools.getJsonValue(orgResponse, dateJsonItem.labelPath);
                dateValue += "<font color=\"#FB04E6\">" + dateJsonItem.labelPath + ": </font><font color=\"#4FB034\"><b>" + txt + "</b></font><br>";
                dateMillis = Tools.getMillisFromDate(txt, dateJsonItem.type, dateJsonItem.customFormat);

            }
        } else {
            dateValue += "<font color=\"#FF0000\">" + context.getResources().getString(R.string.no_date_settings) + ": </font><br>";
        }

        // When no date could be taken from the response, the caller's currentDate is used. Callers
        // here pass System.currentTimeMillis(), so the report then shows the current time.
        if (dateMillis == -1) dateMillis = currentDate;

        if (valueJsonItem != null) {
            if (valueJsonItem.labelPath.length() == 0) {
                dateValue = "<font color=\"#FF0000\">" + context.getResources().getString(R.string.no_value_settings) + ": </font><br>";
            } else {
                String txt = Tools.getJsonValue(orgResponse, valueJsonItem.labelPath);
                output += "<font color=\"#CDE8F8\">" + valueJsonItem.labelPath + ": </font><font color=\"#4FB034\"><b>" + txt + "</b></font><br>";
                // The raw text is run through the variable's conversion and filter. A null result
                // is shown as "-empty-" rather than left out.
                String val = Tools.getConvertedAndFileredValue(variable, txt);
                Log.e("jdoe", "--------------- orgValue=" + txt + "     converted=" + val);

                if (val != null) {
                    output += "<font color=\"#CDE8F8\">" + context.getResources().getString(R.string.final_value) + ": </font><font color=\"#4FB034\"><b>" + val + "</b></font><br><br>";
                } else {
                    output += "<font color=\"#CDE8F8\">" + context.getResources().getString(R.string.final_value) + ": </font><font color=\"#4FB034\"><b> -empty- </b></font><br><br>";
                }

            }
        }


        // The date is shown only when it is positive. Otherwise the buffered date lines are
        // dropped and a conversion error line is appended instead.
        if (dateMillis > 0) {
            DateFormat df = DateFormat.getDateTimeInstance();
            String myDate = df.format(dateMillis);
            output += dateValue;
            output += "<font color=\"#FB04E6\">" + context.getResources().getString(R.string.final_date) + " </font><font color=\"#4FB034\"><b>" + myDate + "</b></font>";

        } else {
            output += "<font color=\"#FA0404\"><b>" + context.getResources().getString(R.string.error_conversion) + "</font></b><br>";

        }

        return output;
    }

    public static String getOneVariableFromTextWithOutput(Context context, String orgResponse, Ver6_Variable variable
            , RequestProperties.TextItemVariable valueTextItem, RequestProperties.TextItemVariable dateTextItem, long currentDate) {
        // Works like the JSON version, but it cuts the value and the date out of plain text
        // between a prefix and a suffix. Unlike the JSON version, a null date item adds no "no
        // date" line.
        String output = "<h3 style=\"color:#7B511E;\">Text to Variable converter Tool</h3>";
        long dateMillis = -1;
        String dateValue = "";
        if (dateTextItem != null) {
            if (dateTextItem.prefix.length() == 0 & dateTextItem.suffix.length() == 0) {
                dateValue += "<font color=\"#FF0000\">" + context.getResources().getString(R.string.no_date_settings) + ": </font><br>";
            } else if (dateTextItem.prefix.length() == 0 & dateTextItem.suffix.length() == 0) {
            } else {
                // The text between dateTextItem.prefix and dateTextItem.suffix is shown between
                // the two markers and parsed into millis with the item's type and format.
                String txt = Tools.getTextValue(orgResponse, dateTextItem.prefix, dateTextItem.suffix);
                dateValue += "<font color=\"#FB04E6\">" + dateTextItem.prefix + ": </font><font color=\"#4FB034\"><b>" + txt + "</b></font><font color=\"#FB04E6\">" + dateTextItem.suffix + ": </font><br>";
                dateMillis = Tools.getMillisFromDate(txt, dateTextItem.type, dateTextItem.customFormat);
            }
        }


        if (dateMillis == -1) dateMillis = currentDate;

        if (valueTextItem != null) {
            // A value item with neither a prefix nor a suffix is reported as not configured. When
            // the conversion returns null, no final value line is added at all.
            if (valueTextItem.prefix.length() == 0 & valueTextItem.suffix.length() == 0) {
                output += "<font color=\"#FF0000\">" + context.getResources().getString(R.string.no_value_settings) + ": </font><br><br>";
            } else {
                String txt = Tools.getTextValue(orgResponse, valueTextItem.prefix, valueTextItem.suffix);
                output += "<font color=\"#CDE8F8\">" + valueTextItem.prefix + ": </font><font color=\"#4FB034\"><b>" + txt + "</b></font><font color=\"#CDE8F8\">" + valueTextItem.suffix + ": </font><br>";
                String val = Tools.getConvertedAndFileredValue(variable, txt);
                if (val != null) {
                    output += "<font color=\"#CDE8F8\">" + context.getResources().getString(R.string.final_value) + ": </font><font color=\"#4FB034\"><b>" + val + "</b></font><br><br>";
                }
            }
        }


        // Same rule as the JSON report: a positive date adds the buffered date lines and the
        // formatted date, and anything else adds the error line.
        if (dateMillis > 0) {
            DateFormat df = DateFormat.getDateTimeInstance();
            String myDate = df.format(dateMillis);
            output += dateValue;
            output += "<font color=\"#FB04E6\">" + context.getResources().getString(R.string.final_date) + " </font><font color=\"#4FB034\"><b>" + myDate + "</b></font><br>";
        } else {
            output += "<font color=\"#FA0404\"><b>" + context.getResources().getString(R.string.error_conversion) + "</font></b><br>";

        }

        return output;
    }


    //==============================================================================================
    //==============================  START HTTP REQUEST TERMINAL ==================================
    //==============================================================================================


    public static void showRequestTerminalDialog(final Context context, int  serverID,String serverDefaultIP, final Ver6_Variable variable, RequestProperties requestProperties, final boolean isForUpload) throws UnsupportedEncodingException {
        // Builds a dialog, logs the request about to be sent, sends it asynchronously and appends
        // the reply to the log. The variable lists of the server are loaded first so
        // Tools.getReplasementRequestForSend can fill the request's placeholders with them. The
        // request is sent and the dialog shown only when the substituted URL is non-empty, so an
        // empty URL opens nothing.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_request_status);
        final ScrollView SV_terminal=(ScrollView)dialog. findViewById(R.id.SV_terminal);
        SV_terminal.fullScroll(View.FOCUS_DOWN);

        final TextView TV_terminal = (TextView) dialog.findViewById(R.id.TV_terminal);
        // Lets the terminal text scroll itself as the appended reply grows.
        TV_terminal.setMovementMethod(new ScrollingMovementMethod());

        // The timing is only logged and does not affect the result.
        long timeStart=System.currentTimeMillis();
        Log.e("jdoe","*********************** start time= "+timeStart);
        ArrayList<Ver6_Variable>vVariables= ActivityMain.controller.getAllVariables(serverID, 1001, 0);
        ArrayList<Ver6_Variable>mVariables= ActivityMain.controller.getAllVariables(serverID, 1010, 0);
        Log.e("jdoe","********************** end time= "+System.currentTimeMillis());
        Log.e("jdoe","********************** request convertion time= "+(System.currentTimeMillis()-timeStart));


        RequestProperties rplRequestProperties = Tools.getReplasementRequestForSend(requestProperties,vVariables,mVariables);


        monitorText = "Sending...<br><br>";
        monitorText += "URL: <font color=\"#1A7CFB\">" + rplRequestProperties.url + "</font><br>";
        monitorText += "Method: <font color=\"#F6B914\">" + rplRequestProperties.requestMethod + "</font><br>";

        RequestProperties.HttpHeader httpHeader;
        for (int i = 0; i < rplRequestProperties.httpHeaderList.size(); i++) {
            httpHeader = requestProperties.httpHeaderList.get(i);
            monitorText += "Header " + (i + 1) + ": <b><font color=\"#FDB27F\">" + httpHeader.key + " :</font></b><font color=\"#FA7D2A\"> " + httpHeader.value + "</font> <br>";
        }


        // A body is listed only for POST, PUT and DELETE. Other methods get a "Not supported" line
        // in its place.
        if (rplRequestProperties.httpBody.length() > 0) {
            if (rplRequestProperties.requestMethod.equalsIgnoreCase("POST") ||
                    rplRequestProperties.requestMethod.equalsIgnoreCase("PUT") || rplRequestProperties.requestMethod.equalsIgnoreCase("DELETE"))
                monitorText += "Body:<br><font color=\"#FA7D2A\">" + rplRequestProperties.httpBody + "</font><br>";
            else
                monitorText += "Body: <font color=\"#FA7D2A\">Not supported by method " + rplRequestProperties.requestMethod + "</font><br>";
        }

        // With basic authorization the username is listed and the password is masked.
        if (rplRequestProperties.authorizationType == 1) {
            monitorText += "Basic auth: : <b><font color=\"#FDB27F\">" + rplRequestProperties.authorizationUsername + " :</font></b><font color=\"#FA7D2A\"> *****</font> <br>";
        }



        // monitorText is HTML, so it is rendered through Html.fromHtml rather than set as plain
        // text.
        TV_terminal.setText(Html.fromHtml(monitorText));


        if (rplRequestProperties.url.length()>0) {

            v6_HttpRequest.sendHttpRequest(context, rplRequestProperties.url, rplRequestProperties.requestMethod,
                    rplRequestProperties.httpHeaderList, rplRequestProperties.httpBody, rplRequestProperties.basicAuthHeader, new v6_HttpRequest.HttpCallbackInterface() {

                        @Override
                        public void onFinishResponse(final String response) {
                            Log.e("jdoe", "onFinishResponse=" + response);
                            // The reply is handled by posting to the main looper, so the log and
                            // the TextView are only touched on the UI thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    // A reply that starts with "Error" is treated as a failure and
                                    // printed in red, with no conversion of the response.
                                    if (!response.startsWith("Error")) {
                                        monitorText += "<br><br>Response: <br>";
                                        monitorText += "<font color=\"#14D70E\">" + response + "</font><br>";

                                        // Conversion runs only for downloads with a variable. A
                                        // responseTypeDownload other than 1 or 2 shows the raw
                                        // reply with no conversion report.
                                        if (isForUpload == false && variable != null) {
                                            // 1 = JSON response, 2 = text response
                                            if (variable.responseTypeDownload == 1) {
                                                String result = getOneVariableFromJsonWithOutput(context, response, variable, variable.jsonValueLabelSettings, variable.jsonDateLabelSettings, System.currentTimeMillis());
                                                monitorText += "<font color=\"#F3F3ED\">" + result + "</font><br>";
                                            } else if(variable.responseTypeDownload == 2){
                                                String result = getOneVariableFromTextWithOutput(context, response, variable, variable.valuePrefixSuffixSettings, variable.datePrefixSuffixSettings, System.currentTimeMillis());
                                                monitorText += "<font color=\"#F3F3ED\">" + result + "</font><br>";
                                            }
                                        }
                                    } else {
                                        monitorText += "<br><br>Error: <br>";
                                        monitorText += "<font color=\"#FA2323\">" + response + "</font><br>";
                                    }
                                    TV_terminal.setText(Html.fromHtml(monitorText));

                                }
                            });
                        }
                    });


            // The back icon is wired only when a request was sent, and it closes just the dialog.
            ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }



    public static String getReplacementUrl(String url, String defaultIP, int defaultPort) {
        String newURL = url;
        Log.e("jdoe","=====getReplacementUrl url="+url);

        if (url.contains("[$IP]")) {

            newURL = newURL.replace("[$IP]", defaultIP);
        }
        Log.e("jdoe","=====getReplacementUrl newURL="+newURL);
        if (newURL.contains("[$PORT]")) {
            if (defaultPort != 0)
                newURL = newURL.replace("[$PORT]", "" + defaultPort);
            else
                newURL = newURL.replace(":[$PORT]", "");
        }
        Log.e("jdoe","=====getReplacementUrl newURL="+newURL);
        return newURL;

    }
}
