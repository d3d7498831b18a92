/*
 * Checks Twitter OAuth credentials and sends direct messages through the twitter4j library. Each
 * call builds a fresh Twitter client from a consumer key pair and an access token pair, and no
 * client is kept between calls. A send first probes the credentials with an account-settings
 * request and then sends. It reports the outcome through a callback with status 0 for success or 1
 * for error, and the thread variant runs the whole sequence on a new background thread.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class ClassTwiter {

    public static String CONSUMER_API_KEY         =  "YOUR_CONSUMER_API_KEY";
    public static String CONSUMER_API_SECRET_KEY  =  "YOUR_CONSUMER_API_SECRET_KEY";
    public static String ACCESS_TOKEN             =  "YOUR_ACCESS_TOKEN";
    public static String ACCESS_TOKEN_SECRET      =  "YOUR_ACCESS_TOKEN_SECRET";

    public interface CallbackInterface {
        void onSend(String msg, int status);  // status: 0=success, 1=error
    }

    /**
     * Uses getAccountSettings only as a credential probe: any TwitterException, whether from bad
     * keys or a network failure, yields false.
     */
    public static boolean isAuthenticated( String CONSUMER_API_KEY, String  CONSUMER_API_SECRET_KEY, String ACCESS_TOKEN, String ACCESS_TOKEN_SECRET) {
        AccessToken acccessToken = new AccessToken(ACCESS_TOKEN, ACCESS_TOKEN_SECRET);
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer( CONSUMER_API_KEY, CONSUMER_API_SECRET_KEY);
        twitter.setOAuthAccessToken(acccessToken);
        try {
            twitter.getAccountSettings();
            return true;
        } catch (TwitterException te) {
            return false;
        }
    }

    /**
     * On success status is set to 1 and text holds the account's screen name. On failure status
     * keeps the holder's default and text joins the error message and the exception message.
     */
    public static ClassHolderTextInteger getAuthenticatedStatus( String CONSUMER_API_KEY, String  CONSUMER_API_SECRET_KEY, String ACCESS_TOKEN, String ACCESS_TOKEN_SECRET) {
        ClassHolderTextInteger data=new ClassHolderTextInteger();
        AccessToken acccessToken = new AccessToken(ACCESS_TOKEN, ACCESS_TOKEN_SECRET);
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer( CONSUMER_API_KEY, CONSUMER_API_SECRET_KEY);
        twitter.setOAuthAccessToken(acccessToken);
        try {
            twitter.getAccountSettings();
            data.status=1;
            data.text=twitter.getScreenName();
            return data;
        } catch (TwitterException te) {
            data.text=te.getErrorMessage()+" "+te.getMessage();
            return data;
        }
    }


    /**
     * Blocks the calling thread for two network requests (probe, then send) and calls the callback
     * on that same thread. A failed probe reports the localized authorization-failed string with
     * status 1 and skips the send.
     */
    public static void sendTweetDirectMessage(Context context,ClassTwitterSettings twitterSettings, String message,String userID ,CallbackInterface callBack_ ) {
        if (isAuthenticated(twitterSettings.consumerApiKey, twitterSettings.consumerApiSecretKey, twitterSettings.accessToken, twitterSettings.accessTokenSecret) == false) {
            callBack_.onSend(context.getResources().getString(R.string.twitter_authorization_failed),1);
            return;
        }
        AccessToken acccessToken = new AccessToken(twitterSettings.accessToken, twitterSettings.accessTokenSecret);

        // Instance of Twitter factory
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(twitterSettings.consumerApiKey, twitterSettings.consumerApiSecretKey);
        twitter.setOAuthAccessToken(acccessToken);

        try {
            twitter.sendDirectMessage(userID, message);
            callBack_.onSend("",0);
            return;
        } catch (TwitterException e) {
            callBack_.onSend(e.getMessage(),1);
            return;
        }

    }

    /**
     * Android rejects network calls on the main thread, so UI code should go through this wrapper.
     * The callback then runs on the worker thread, and any runtime exception, such as one from a
     * null settings object, is reported with status 1.
     */
    public static void   sendTweetMessageThread(Context context,ClassTwitterSettings twitterSettings, String message,String userID, CallbackInterface callBack_ ) {
        new Thread() {
            @Override
            public void run() {
                try {
                    sendTweetDirectMessage(context,twitterSettings,message,userID,callBack_);
                } catch (Exception e) {
                    callBack_.onSend(e.getMessage(),1);
                }
            }
        }.start();
    }

}
