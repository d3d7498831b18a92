/*
 * Stand-in for the in-app billing helper's purchase record (see IabHelper): the product and the
 * payload that the buyer's app gave.
 */
package com.example.android.trivialdrivesample.util;

public class Purchase {
    String mSku;
    String mDeveloperPayload;

    public Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
