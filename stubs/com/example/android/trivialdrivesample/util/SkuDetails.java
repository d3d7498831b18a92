/*
 * Stand-in for the in-app billing helper's product details (see IabHelper): a product and its price.
 */
package com.example.android.trivialdrivesample.util;

public class SkuDetails {
    String mSku;
    String mPrice;

    public SkuDetails(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
