/*
 * Talks to a remote product database over HTTP from background tasks. LoadProduct looks up a
 * product code and reports the registered username and coin count; UpdateProduct sends a username
 * for a product code. Both tasks take the same AsyncTask path: onPreExecute shows a progress
 * dialog, and doInBackground posts form fields through the task's own JSONParser and copies the
 * reply's success and message into instance fields. onPostExecute then dismisses the dialog and
 * passes those fields to a RequestCallback. JSONParser performs the request and turns the reply
 * text into a JSONObject, giving null when the request or the parse fails on a fresh instance.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassControllerWebdatabase {

    /**
     * success is the server's success value, or a value set by the task itself (2 or 0 in
     * LoadProduct, see below); msg is the username or a message text; coins is always 0 from
     * UpdateProduct.
     */
    public interface RequestCallback{
        void result(int success, String msg, int coins);
    }

    private static String url_update_product = "https://appvendor.example/api/update_email.php";
    private static String url_get_product = "https://appvendor.example/api/get_product_data.php";

    // JSON Node names
    private static final String TAG_SUCCESS = "success";

    private static final String TAG_MESSAGE = "message";
    private static final String TAG_DATA = "data";


    /**
     * Looks up one product code. The constructor reads Resources from the context, so the context
     * must be non-null; the same context also hosts the progress dialog.
     */
    public static class LoadProduct extends AsyncTask<String, String, String> {

        // Progress Dialog
        ProgressDialog pDialog;
        // input
        String productID="";
        RequestCallback callBack;
        /**
         * These result fields are written on the background thread in doInBackground and read back
         * in onPostExecute.
         */
        int successResponse=0;
        String message="";
        int coins=0;
        int ID=0;
        Context context;
        Resources res;
        public LoadProduct(Context context_, String productID_, RequestCallback callBack_){
            productID=productID_;
            context=context_;
            res=context.getResources();
            callBack=callBack_;

        }
        /**
         * Before starting background thread
         * Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage( res.getString(R.string.esp_connecting));

            pDialog.setIndeterminate(false);
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Loading product data
         * */
        protected String doInBackground(String... args) {

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("product_code", productID));
            params.add(new BasicNameValuePair("table", ActivityMain.projectTableName));



            // Gives null when the request or parse fails. The getInt below then throws a
            // NullPointerException, which the generic catch swallows, so successResponse stays 0.
            JSONObject json = jParser.makeHttpRequest(url_get_product,"POST", params);


            // check JSON Response
            try {

                successResponse=json.getInt(TAG_SUCCESS);
                message=json.getString(TAG_MESSAGE);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }

            try {
                // Only success 1 inspects the data array; any other value, including 0 from a
                // missing reply, becomes 2 with the not-found text.
                if(successResponse == 1){

                    products = json.getJSONArray(TAG_DATA);
                    if(products.length() > 0){
                        try {
                            // Only the first row is checked. Asking for "A1" with a first row
                            // holding product_code "A1" and username "bob" leaves success at 1
                            // with message "bob"; any other code sets success to 2 and keeps the
                            // row id in ID.
                            JSONObject c = products.getJSONObject(0);
                            int id = c.getInt("id");
                            String name = c.getString("username");
                            String pID = c.getString("product_code");
                            if(pID.equals(productID)){
                                message=name;
                            }else{
                                successResponse=2;// no the same product code
                                message=this.res.getString(R.string.product_id_is_not_exist);
                                ID=id;

                            }
                            // reg_date and coins are read even when the codes differ, so a
                            // mismatched row still fills coins. A missing key jumps to the catch
                            // and sets success to 0.
                            String date = c.getString("reg_date");

                            coins = c.getInt("coins");
                            Log.e("error", "======ID=" +id + "   usersname=" + name);
                            Log.e("error", "======productID=" + productID + "   date=" + date);
                            Log.e("error", "======coins=" + coins+"   c.getString(coins)="+c.getString("coins"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            successResponse=0;
                            Log.e("error", "======JSONException ="+e.getMessage());
                        }

                    }
                }else{
                    successResponse=2;// no the same product code
                    message=this.res.getString(R.string.product_id_is_not_exist);
                }
            }catch (JSONException e){
                e.printStackTrace();
                Log.e("error", "======JSONException ="+e.getMessage());
            }
            return null;
        }
        /**
         * Like jParser, this field is initialised when the task is constructed; its place after
         * the methods has no effect.
         */
        JSONArray products = null;
        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once done
            pDialog.dismiss();
            // With a null callback, the result is dropped once the dialog closes.
            if(callBack!=null){
                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                    public void run() {
                        callBack.result(successResponse,message,coins);

                    }
                });

            }
        }

        /**
         * Each task owns its own parser, so the fields left over from one request never reach
         * another task.
         */
        JSONParser jParser = new JSONParser();
    }


    /**
     * Background Async Task to  Save product Details
     * */
    public static class UpdateProduct extends AsyncTask<String, String, String> {

        // Progress Dialog
        private ProgressDialog pDialog;
        // input
        String id="";
        String productID="";
        RequestCallback callBack;
        String username="";
        int successResponse=0;
        int coins;
        String message="";
        Context context;
        Resources res;
        /**
         * Sends the username together with product_code and the project table name; the context
         * supplies both the dialog and the string resources.
         */
        public UpdateProduct(Context context_, String productID_,String username_, RequestCallback callBack_){
            productID=productID_;
            username=username_;
            context=context_;
            res=context.getResources();
            callBack=callBack_;
        }

        /**
         * Before starting background thread
         * Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage( res.getString(R.string.esp_connecting));
            pDialog.setIndeterminate(false);
            // Unlike LoadProduct, this dialog can be cancelled. That only hides it: no cancel
            // handling is set, so the request continues and onPostExecute still runs.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * Updating product
         * */
        protected String doInBackground(String... args) {

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("product_code", productID));
            params.add(new BasicNameValuePair("table", ActivityMain.projectTableName));



            // A null reply leaves successResponse at 0 and message empty through the generic
            // catch, so the toast shows "Error:" with no text.
            JSONObject json = jParser.makeHttpRequest(url_update_product,"POST", params);


            // check JSON Response
            try {

                successResponse=json.getInt(TAG_SUCCESS);
                message=json.getString(TAG_MESSAGE);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }

            return null;
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once done
            pDialog.dismiss();
            if(callBack!=null){
                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                    public void run() {
                        callBack.result(successResponse,message,0);
                        // The toast treats success 1 as success and any other value as an error,
                        // showing the server's message.
                        if(successResponse==1)
                            Toast.makeText(context, "Success", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(context, "Error:"+message, Toast.LENGTH_LONG).show();
                    }
                });

            }
        }

        JSONParser jParser = new JSONParser();
    }


    /**
     * Keeps the stream, the raw reply text and the parsed object in fields that persist between
     * calls on the same instance.
     */
    public static class  JSONParser {


        InputStream is = null;
        JSONObject jObj = null;
        String json = "";

        public  JSONParser() {

        }

        /**
         * method is compared by reference, so it must be the literal "POST" or "GET", as both
         * tasks pass. Any other string sends no request.
         */
        public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {

            // Making HTTP request
            try {

                // check for request method
                if (method == "POST") {
                    // request method is POST
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(url);
                    // For POST, the parameters are form-encoded into the request body.
                    httpPost.setEntity(new UrlEncodedFormEntity(params));

                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();

                } else if (method == "GET") {
                    // request method is GET
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // For GET, the parameters are URL-encoded as UTF-8 and appended after "?"; the
                    // full URL is logged.
                    String paramString = URLEncodedUtils.format(params, "utf-8");
                    url += "?" + paramString;
                    Log.e("error","==============url="+ url);
                    HttpGet httpGet = new HttpGet(url);

                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    Log.e("error","==============httpResponse="+ httpResponse.toString());
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                    Log.e("error","==============httpEntity="+ httpEntity.toString());
                }

            } catch (UnsupportedEncodingException e) {
                Log.e("error","==========UnsupportedEncodingException==== error "+ e.getMessage());
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                Log.e("error","===========ClientProtocolException=== error "+ e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("error","=========IOException===== error "+ e.getMessage());
                e.printStackTrace();
            }

            // If no request succeeded, is is null, so building the reader throws and the catch
            // leaves json unchanged.
            try {
                // Reads the body as ISO-8859-1, line by line, with an 8-character buffer, adding a
                // newline after each line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "iso-8859-1"), 8);
                Log.e("error","===========reader="+ reader.toString());
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                Log.e("error","===========sb.toString()="+ sb.toString());
                is.close();
                json = sb.toString();
            } catch (Exception e) {
                Log.e("error","===========Exception=== error "+ e.getMessage());
                Log.e("Buffer Error", "Error converting result " + e.toString());
            }

            // try parse the string to a JSON object
            try {
                // An empty or non-JSON reply throws here, and jObj keeps its previous value, which
                // is null on a fresh parser.
                jObj = new JSONObject(json);
            } catch (JSONException e) {
                Log.e("error","========JSONException====== error "+ e.getMessage());
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }

            // return JSON object
            return jObj;

        }
    }
}
