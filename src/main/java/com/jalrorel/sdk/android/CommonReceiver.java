/*
 * Routes incoming broadcasts by their action string to one of three handler receivers. A new
 * handler instance is created for every matching broadcast, and the original context and intent
 * are passed through unchanged.
 */
package com.jalrorel.sdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CommonReceiver extends BroadcastReceiver
{  
    /**
     * Each constant is the receiver of equals() against the intent's action, so a null action
     * matches none of them.
     */
    static private String installReferrerAction = "com.android.vending.INSTALL_REFERRER";
    static private String billingNotifyAction = "com.android.vending.billing.IN_APP_NOTIFY";
    static private String billingResponseCodeAction = "com.android.vending.billing.RESPONSE_CODE";
    static private String purchaseStateChangedAction = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
    static private String amazonNotifyAction = "com.amazon.inapp.purchasing.NOTIFY";


 @Override
   public void onReceive(Context context, Intent intent)
   {
        // A null intent is ignored without error.
        if(intent != null)
        {
            String action = intent.getAction();
            if (installReferrerAction.equals(action))
            {
                new com.google.android.apps.analytics.AnalyticsReceiver().onReceive(context, intent);
            }
            else if (billingNotifyAction.equals(action) ||
                     billingResponseCodeAction.equals(action) ||
                     purchaseStateChangedAction.equals(action))
            {
                // The three billing actions all go to this one handler.
                new javax.microedition.marketbilling.BillingReceiver().onReceive(context, intent);
            }
            else if (amazonNotifyAction.equals(action))
            {
                // An action matching none of the five constants falls through and the broadcast is
                // dropped.
                new com.amazon.inapp.purchasing.ResponseReceiver().onReceive(context, intent);
            }
        }
   }
}
