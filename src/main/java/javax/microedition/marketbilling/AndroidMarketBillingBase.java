package javax.microedition.marketbilling;

import com.jalrorel.sdk.android.AppCtrl;

/**
 * Android Market in-app billing (v2): the Market's response codes, the purchase states the
 * callback gets, and the factory.
 */
public abstract class AndroidMarketBillingBase
{
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int RESULT_ERROR = 6;

    public static final int CANCELED = 1;
    public static final int FAILED = 3;

    /** Null when the Market can't be bound or doesn't support billing. */
    public static AndroidMarketBilling getAndroidMarketBilling(AndroidMarketBilling.Callback callback)
    {
        BillingService service = new BillingService();
        if (service.bind(AppCtrl.context, callback) && service.checkBillingSupported())
            return new AndroidMarketBilling(service);
        service.unbind();
        return null;
    };//AndroidMarketBillingBase.getAndroidMarketBilling()
}
