/*
 * Holds the four credential strings of the sending account, the consumer API key pair and the
 * access token pair, each empty until the constructor sets it.
 */
package com.lorvovik.virtuino_hmi;

/**
 * The keys of the account that sends the tweets.
 */
public class ClassTwitterSettings {
    public String consumerApiKey="";
    public String consumerApiSecretKey="";
    public String accessToken="";
    public String accessTokenSecret="";

    public ClassTwitterSettings(String consumerApiKey, String consumerApiSecretKey, String accessToken, String accessTokenSecret) {
        this.consumerApiKey=consumerApiKey;
        this.consumerApiSecretKey=consumerApiSecretKey;
        this.accessToken=accessToken;
        this.accessTokenSecret=accessTokenSecret;
    }
}
