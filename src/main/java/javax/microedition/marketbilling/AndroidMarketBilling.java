package javax.microedition.marketbilling;

/**
 * A purchase through the Android Market: the request starts the Market's checkout, and each order's
 * state reaches the callback.
 */
public class AndroidMarketBilling extends AndroidMarketBillingBase
{
    public static interface Callback
    {
        /** action: 0 purchased, 1 cancelled, 2 refunded, 3 failed. True when the order is taken. */
        public boolean onPurchaseStateChanged(int action, String productId, String orderId, long purchaseTime, String developerPayload);
    }

    private final BillingService service;

    AndroidMarketBilling(BillingService service)
    {
        this.service = service;
    }

    /** Waits for the Market's checkout (call it off the main thread): its response code, 0 once the order is placed. */
    public int purchase(String productId, String developerPayload)
    {
        return service.requestPurchase(productId, developerPayload);
    };//AndroidMarketBilling.purchase()

    public void destroy()
    {
        service.unbind();
    };//AndroidMarketBilling.destroy()
}
