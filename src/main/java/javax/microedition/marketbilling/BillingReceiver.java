package javax.microedition.marketbilling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the Market's broadcasts to the bound BillingService. With none bound they are dropped:
 * the Market repeats IN_APP_NOTIFY until the order is confirmed.
 */
public class BillingReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        BillingService service = BillingService.current;
        String action = intent.getAction();
        if (service == null || action == null)
            return;
        if (action.endsWith(".RESPONSE_CODE"))
            service.checkoutEnded(intent.getLongExtra("request_id", -1), intent.getIntExtra("response_code", AndroidMarketBillingBase.RESULT_ERROR));
        else if (action.endsWith(".IN_APP_NOTIFY"))
            service.getPurchaseInformation(intent.getStringExtra("notification_id"));
        else if (action.endsWith(".PURCHASE_STATE_CHANGED"))
            service.purchaseStateChanged(intent.getStringExtra("inapp_signed_data"));
    };//BillingReceiver.onReceive()
}
