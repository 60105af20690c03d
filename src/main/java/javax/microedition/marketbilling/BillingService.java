package javax.microedition.marketbilling;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;
import com.jalrorel.sdk.android.AppCtrl;

import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The link to the Market's in-app billing service (v2): binds it, sends the requests, and takes
 * its answers (RESPONSE_CODE, IN_APP_NOTIFY, PURCHASE_STATE_CHANGED, through BillingReceiver) to
 * the purchase callback, then confirms the orders the callback took.
 */
public class BillingService extends Service implements ServiceConnection
{
    static BillingService current = null;

    private IMarketBillingService market = null;
    private boolean connected = false;
    private AndroidMarketBilling.Callback callback;
    private final Hashtable requests = new Hashtable();
    /** The response codes of the checkouts that ended, until their purchase takes them. */
    private final Hashtable ended = new Hashtable();
    private final Vector nonces = new Vector();
    private final SecureRandom random = new SecureRandom();

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    };//BillingService.onBind()

    /** Binds the Market's service, waiting at most 10 s for it. */
    synchronized boolean bind(Context context, AndroidMarketBilling.Callback callback)
    {
        this.callback = callback;
        attachBaseContext(context);
        current = this;
        try
        {
            Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
            if (!bindService(intent, this, Context.BIND_AUTO_CREATE))
                return false;
            long end = System.currentTimeMillis() + 10000;
            while (!connected && System.currentTimeMillis() < end)
                wait(50);
        }
        catch (Exception e)
        {
            return false;
        }
        return market != null;
    };//BillingService.bind()

    synchronized void unbind()
    {
        if (current == this)
            current = null;
        try
        {
            unbindService(this);
        }
        catch (Exception e)
        {
        }
        market = null;
    };//BillingService.unbind()

    public synchronized void onServiceConnected(ComponentName name, IBinder binder)
    {
        market = IMarketBillingService.Stub.asInterface(binder);
        connected = true;
        notifyAll();
    };//BillingService.onServiceConnected()

    public synchronized void onServiceDisconnected(ComponentName name)
    {
        market = null;
    };//BillingService.onServiceDisconnected()

    private Bundle request(String method)
    {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", getPackageName());
        return request;
    };//BillingService.request()

    private Bundle send(Bundle request)
    {
        try
        {
            return market.sendBillingRequest(request);
        }
        catch (Exception e)
        {
            return null;
        }
    };//BillingService.send()

    private static int responseCode(Bundle response)
    {
        return response == null ? AndroidMarketBillingBase.RESULT_SERVICE_UNAVAILABLE
            : response.getInt("RESPONSE_CODE", AndroidMarketBillingBase.RESULT_ERROR);
    };//BillingService.responseCode()

    synchronized boolean checkBillingSupported()
    {
        return responseCode(send(request("CHECK_BILLING_SUPPORTED"))) == AndroidMarketBillingBase.RESULT_OK;
    };//BillingService.checkBillingSupported()

    /**
     * Starts the Market's checkout and waits for its end, which the Market reports on the main
     * thread (so never call it there): the checkout's response code, 0 once the order is placed.
     */
    synchronized int requestPurchase(String productId, String developerPayload)
    {
        Bundle request = request("REQUEST_PURCHASE");
        request.putString("ITEM_ID", productId);
        request.putString("DEVELOPER_PAYLOAD", developerPayload);
        Bundle response = send(request);
        int code = responseCode(response);
        if (code == AndroidMarketBillingBase.RESULT_OK)
        {
            Long id = Long.valueOf(response.getLong("REQUEST_ID"));
            requests.put(id, new String[] { productId, developerPayload });
            PendingIntent checkout = (PendingIntent) response.getParcelable("PURCHASE_INTENT");
            try
            {
                if (checkout != null)
                    AppCtrl.context.startIntentSender(checkout.getIntentSender(), new Intent(), 0, 0, 0);
                while (!ended.containsKey(id))
                    wait();
                code = ((Integer) ended.remove(id)).intValue();
            }
            catch (Exception e)
            {
                requests.remove(id);
                code = AndroidMarketBillingBase.RESULT_ERROR;
            }
        }
        return code;
    };//BillingService.requestPurchase()

    /**
     * The checkout's end answers the purchase waiting for it; one that ended without an order
     * reaches the callback as cancelled or failed.
     */
    synchronized void checkoutEnded(long requestId, int code)
    {
        String[] purchase = (String[]) requests.remove(Long.valueOf(requestId));
        if (purchase != null)
        {
            ended.put(Long.valueOf(requestId), Integer.valueOf(code));
            notifyAll();
        }
        if (purchase != null && code != AndroidMarketBillingBase.RESULT_OK)
            callback.onPurchaseStateChanged(code == AndroidMarketBillingBase.RESULT_USER_CANCELED
                ? AndroidMarketBillingBase.CANCELED : AndroidMarketBillingBase.FAILED, purchase[0], null, 0, purchase[1]);
    };//BillingService.checkoutEnded()

    synchronized void getPurchaseInformation(String notificationId)
    {
        long nonce = random.nextLong();
        nonces.addElement(Long.valueOf(nonce));
        Bundle request = request("GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", nonce);
        request.putStringArray("NOTIFY_IDS", new String[] { notificationId });
        if (responseCode(send(request)) != AndroidMarketBillingBase.RESULT_OK)
            nonces.removeElement(Long.valueOf(nonce));
    };//BillingService.getPurchaseInformation()

    /** Orders answering a nonce of ours reach the callback; those it takes are confirmed. */
    synchronized void purchaseStateChanged(String signedData)
    {
        Vector confirmed = new Vector();
        try
        {
            JSONObject data = new JSONObject(signedData);
            if (!nonces.removeElement(Long.valueOf(data.getLong("nonce"))))
                return;
            JSONArray orders = data.optJSONArray("orders");
            for (int i = 0; orders != null && i < orders.length(); i++)
            {
                JSONObject order = orders.getJSONObject(i);
                if (callback.onPurchaseStateChanged(order.getInt("purchaseState"), order.getString("productId"),
                        order.optString("orderId", null), order.optLong("purchaseTime"), order.optString("developerPayload", null))
                    && order.has("notificationId"))
                    confirmed.addElement(order.getString("notificationId"));
            }
        }
        catch (Exception e)
        {
            return;
        }
        if (!confirmed.isEmpty())
        {
            Bundle request = request("CONFIRM_NOTIFICATIONS");
            request.putStringArray("NOTIFY_IDS", (String[]) confirmed.toArray(new String[confirmed.size()]));
            send(request);
        }
    };//BillingService.purchaseStateChanged()
}
