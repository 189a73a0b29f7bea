/*
 * Parses the store's purchase JSON and keeps only its productId; malformed JSON or a missing
 * productId makes the constructor throw JSONException.
 */
package com.pelvario.engine.util;

import org.json.JSONException;
import org.json.JSONObject;

// 商店返回的购买数据
public class Purchase {

    private final String productId;

    public Purchase(String purchaseJson) throws JSONException {
        this.productId = new JSONObject(purchaseJson).getString("productId");
    }

    public String getProductId() {
        return this.productId;
    }
}
