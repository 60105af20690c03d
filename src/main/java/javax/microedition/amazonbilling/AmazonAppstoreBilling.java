package javax.microedition.amazonbilling;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.jalrorel.sdk.android.AppCtrl;

/**
 * The layer's Amazon Appstore billing: one observer registered with the Appstore, whose queue
 * hands each purchase result to the callback. Response code 3 means purchased (or restored).
 */
public class AmazonAppstoreBilling
{
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_INVALID_SKU = 2;
    public static final int RESULT_PURCHASED = 3;
    public static final int RESULT_ALREADY_ENTITLED = 4;

    private static AmazonAppstoreBilling instance = null;
    private final AmazonAppstoreObserver observer;

    private AmazonAppstoreBilling(AmazonAppstoreObserver observer)
    {
        this.observer = observer;
    }

    /** Null when the Appstore knows no user. */
    public static synchronized AmazonAppstoreBilling getAmazonAppstoreBilling(AmazonAppstoreQueue.Callback callback)
    {
        if (instance == null)
        {
            AmazonAppstoreObserver observer = new AmazonAppstoreObserver(AppCtrl.context);
            observer.init();
            if (!observer.isInited())
            {
                observer.deinit();
                return null;
            }
            instance = new AmazonAppstoreBilling(observer);
        }
        instance.observer.setCallback(callback);
        return instance;
    };//AmazonAppstoreBilling.getAmazonAppstoreBilling()

    /** 3: the request was sent; its result reaches the callback. */
    public int purchase(String sku)
    {
        observer.purchase(sku);
        return RESULT_PURCHASED;
    };//AmazonAppstoreBilling.purchase()

    public static synchronized void onDestroy()
    {
        if (instance != null)
        {
            instance.observer.deinit();
            instance = null;
        }
    };//AmazonAppstoreBilling.onDestroy()

    public static int getPurchaseResponseCode(PurchaseResponse.PurchaseRequestStatus status)
    {
        switch (status)
        {
        case SUCCESSFUL:
            return RESULT_PURCHASED;
        case ALREADY_ENTITLED:
            return RESULT_ALREADY_ENTITLED;
        case INVALID_SKU:
            return RESULT_INVALID_SKU;
        default:
            return RESULT_FAILED;
        }
    };//AmazonAppstoreBilling.getPurchaseResponseCode()

    public static int getUpdatesResponseCode(PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus status)
    {
        return status == PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL ? RESULT_PURCHASED : RESULT_FAILED;
    };//AmazonAppstoreBilling.getUpdatesResponseCode()
}
