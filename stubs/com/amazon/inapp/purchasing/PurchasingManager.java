/*
 * Stand-in for Amazon In-App Purchasing v1 (the Appstore client that bills on the device). There
 * is no Appstore here and nothing is ever paid: the user is a local one, every purchase request is
 * answered FAILED, and purchase updates return no receipts (its items are consumables, which the
 * Appstore doesn't restore).
 * Only a test's own call, payNext(sku), lets the next purchase of that sku succeed; setUserId(null)
 * makes the user unknown. Each response comes back as the Appstore's NOTIFY broadcast, which the
 * app's receiver hands to ResponseReceiver.
 */
package com.amazon.inapp.purchasing;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingManager {
    static final String NOTIFY = "com.amazon.inapp.purchasing.NOTIFY";
    static final String REQUEST_ID = "requestId";

    private static BasePurchasingObserver observer;
    private static String userId = "local-user";
    private static final Set<String> payNext = new HashSet<>();
    private static final Map<String, Runnable> responses = new HashMap<>();

    private PurchasingManager() {
    }

    /** A test's call: the next purchase of sku is paid. */
    public static synchronized void payNext(String sku) {
        payNext.add(sku);
    }

    /** A test's call: the Appstore's user, null when nobody is signed in. */
    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static void registerObserver(BasePurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
        final BasePurchasingObserver target = purchasingObserver;
        respond(new Runnable() {
            public void run() {
                target.onSdkAvailable(true);
            }
        });
    }

    public static synchronized String initiateGetUserIdRequest() {
        final GetUserIdResponse response = new GetUserIdResponse(userId);
        return respond(new Runnable() {
            public void run() {
                observer.onGetUserIdResponse(response);
            }
        });
    }

    public static synchronized String initiatePurchaseRequest(String sku) {
        String requestId = UUID.randomUUID().toString();
        PurchaseResponse.PurchaseRequestStatus status = PurchaseResponse.PurchaseRequestStatus.FAILED;
        if (userId != null && payNext.remove(sku)) {
            status = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
        }
        final PurchaseResponse response = new PurchaseResponse(requestId, userId, status);
        return respond(requestId, new Runnable() {
            public void run() {
                observer.onPurchaseResponse(response);
            }
        });
    }

    public static synchronized String initiatePurchaseUpdatesRequest(Offset offset) {
        final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(userId, offset);
        return respond(new Runnable() {
            public void run() {
                observer.onPurchaseUpdatesResponse(response);
            }
        });
    }

    private static String respond(Runnable response) {
        return respond(UUID.randomUUID().toString(), response);
    }

    private static synchronized String respond(String requestId, Runnable response) {
        responses.put(requestId, response);
        Context context = observer.context;
        context.sendBroadcast(new Intent(NOTIFY).setPackage(context.getPackageName()).putExtra(REQUEST_ID, requestId));
        return requestId;
    }

    /** The response the NOTIFY broadcast announces, handed to the observer. */
    static void deliver(String requestId) {
        Runnable response;
        synchronized (PurchasingManager.class) {
            response = responses.remove(requestId);
        }
        if (response != null && observer != null) {
            response.run();
        }
    }
}
