package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Sends one HTTP request of an HTTP server on a background thread. The callback runs on that
 * background thread; callers that touch views post to the main thread themselves. The answer is
 * the reply body, or a text that starts with "Error" when the request fails or the server answers
 * with an HTTP error status.
 */
public class v6_HttpRequest {
    static final int CONNECT_TIMEOUT = 10000;   // ms
    static final int READ_TIMEOUT = 20000;      // ms

    public interface HttpCallbackInterface {
        void onFinishResponse(String response);
    }

    /**
     * The body is sent for POST, PUT and DELETE only. basicAuthHeader, when not null, holds the
     * user name (key) and the password (value) of basic authorization.
     */
    public static void sendHttpRequest(Context context, final String url, final String requestMethod, final ArrayList<RequestProperties.HttpHeader> headerList,
                                       final String body, final RequestProperties.HttpHeader basicAuthHeader, final HttpCallbackInterface callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = request(url, requestMethod, headerList, body, basicAuthHeader);
                if (callback != null) callback.onFinishResponse(response);
            }
        }).start();
    }

    private static String request(String url, String requestMethod, ArrayList<RequestProperties.HttpHeader> headerList, String body, RequestProperties.HttpHeader basicAuthHeader) {
        HttpURLConnection connection = null;
        try {
            String address = url.trim();
            if (!address.startsWith("http://") && !address.startsWith("https://")) address = "http://" + address;
            String method = requestMethod == null || requestMethod.length() == 0 ? RequestProperties.REQUEST_GET : requestMethod.toUpperCase();

            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(method);
            if (headerList != null) {
                for (int i = 0; i < headerList.size(); i++) {
                    RequestProperties.HttpHeader header = headerList.get(i);
                    if (header.key.length() > 0) connection.setRequestProperty(header.key, header.value);
                }
            }
            if (basicAuthHeader != null) {
                String credentials = basicAuthHeader.key + ":" + basicAuthHeader.value;
                String encoded = Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP);
                connection.setRequestProperty("Authorization", "Basic " + encoded);
            }
            boolean sendBody = body != null && body.length() > 0
                    && (method.equals(RequestProperties.REQUEST_POST) || method.equals(RequestProperties.REQUEST_PUT) || method.equals(RequestProperties.REQUEST_DELETE));
            if (sendBody) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }

            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : readAll(in);
            if (code >= 400) return "Error: HTTP " + code + " " + text;
            return text;
        } catch (Exception e) {
            Log.e("httpserver", "sendHttpRequest error=" + e.getMessage());
            return "Error: " + e.getMessage();
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = in.read(buffer)) > 0) out.write(buffer, 0, len);
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
