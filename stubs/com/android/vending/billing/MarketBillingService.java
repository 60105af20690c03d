/*
 * Stand-in for the Market app's in-app billing service (v2), which the app binds with the action
 * com.android.vending.billing.MarketBillingService.BIND. Billing is supported, but nobody pays:
 * each checkout ends cancelled by the user (RESPONSE_CODE 1). Only a test's own call,
 * payNext(productId), makes the next checkout of that product an order, answered the v2 way:
 * IN_APP_NOTIFY, then the order's data for GET_PURCHASE_INFORMATION (PURCHASE_STATE_CHANGED, with
 * the request's nonce), until CONFIRM_NOTIFICATIONS takes it away. It signs nothing.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class MarketBillingService extends IMarketBillingService.Stub {
    private static final String ACTION = "com.android.vending.billing.";

    private final Context context;
    private final Set<String> payNext = new HashSet<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private long lastRequestId;

    public MarketBillingService(Context context) {
        this.context = context;
    }

    /** A test's call: the next checkout of productId is paid. */
    public synchronized void payNext(String productId) {
        payNext.add(productId);
    }

    /** The orders not confirmed yet. */
    public synchronized int pendingOrders() {
        return orders.size();
    }

    @Override
    public synchronized Bundle sendBillingRequest(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        String pkg = request.getString("PACKAGE_NAME");
        long requestId = ++lastRequestId;
        int code = 0;
        try {
            if ("REQUEST_PURCHASE".equals(method)) {
                String productId = request.getString("ITEM_ID");
                boolean paid = payNext.remove(productId);
                send(pkg, new Intent(ACTION + "RESPONSE_CODE").putExtra("request_id", requestId)
                        .putExtra("response_code", paid ? 0 : 1));
                if (paid) {
                    String id = "notify" + requestId;
                    orders.put(id, new JSONObject().put("notificationId", id).put("orderId", "order" + requestId)
                            .put("packageName", pkg).put("productId", productId)
                            .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                            .put("developerPayload", request.getString("DEVELOPER_PAYLOAD")));
                    send(pkg, new Intent(ACTION + "IN_APP_NOTIFY").putExtra("notification_id", id));
                }
            } else if ("GET_PURCHASE_INFORMATION".equals(method)) {
                JSONArray list = new JSONArray();
                for (String id : request.getStringArray("NOTIFY_IDS")) {
                    if (orders.containsKey(id)) {
                        list.put(orders.get(id));
                    }
                }
                String data = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", list).toString();
                send(pkg, new Intent(ACTION + "PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", data)
                        .putExtra("inapp_signature", ""));
            } else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
                for (String id : request.getStringArray("NOTIFY_IDS")) {
                    orders.remove(id);
                }
            } else if (!"CHECK_BILLING_SUPPORTED".equals(method)) {
                code = 5; // RESULT_DEVELOPER_ERROR
            }
        } catch (JSONException e) {
            code = 6; // RESULT_ERROR
        }
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", code);
        response.putLong("REQUEST_ID", requestId);
        return response;
    }

    private void send(String pkg, Intent intent) {
        context.sendBroadcast(intent.setPackage(pkg));
    }
}
