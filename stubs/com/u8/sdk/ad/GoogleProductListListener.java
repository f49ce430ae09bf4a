/*
 * Part of the channel SDK stand-in: the answer to a product query.
 */
package com.u8.sdk.ad;

public interface GoogleProductListListener {
    void onGoogleProductList(String productsInfo);
}
