package com.pelvario.engine.util;

import android.app.Activity;
import android.content.Intent;

import com.pelvario.engine.MainActivity;

import org.json.JSONException;

/**
 * One purchase through the store's purchase screen (Google Play, a host that is not in this
 * project). The store answers in onActivityResult with its purchase data.
 */
public class PurchaseHelper {

    public static final int REQUEST_CODE = 10001;
    public static final String STORE_PACKAGE = "com.android.vending";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    private final MainActivity activity;

    public PurchaseHelper(MainActivity activity) {
        this.activity = activity;
    }

    // 打开商店的购买页面
    public void launchPurchaseFlow(String productId) {
        Intent intent = new Intent(ACTION_PURCHASE).setPackage(STORE_PACKAGE).putExtra(EXTRA_PRODUCT_ID, productId);
        this.activity.startActivityForResult(intent, REQUEST_CODE);
    }

    // 只处理本次购买的成功结果，取消或其他请求不做任何事
    public void handleActivityResult(int requestCode, int resultCode, Intent data) throws JSONException {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return;
        }
        this.activity.onPurchaseFinished(new Purchase(data.getStringExtra(EXTRA_PURCHASE_DATA)));
    }
}
