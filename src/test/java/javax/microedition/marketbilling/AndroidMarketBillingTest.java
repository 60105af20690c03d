package javax.microedition.marketbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;
import com.jalrorel.sdk.android.AppCtrl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.LayerTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(LayerTestRunner.class)
public class AndroidMarketBillingTest {
    private static final String BIND = "com.android.vending.billing.MarketBillingService.BIND";

    private final List<String> states = new ArrayList<>();
    private boolean takesOrders = true;
    private final AndroidMarketBilling.Callback callback = (action, productId, orderId, time, payload) -> {
        states.add(action + " " + productId + " " + payload);
        return takesOrders;
    };
    private MarketBillingService market;
    private AndroidMarketBilling billing;

    @Before
    public void bindStandIn() {
        AppCtrl.context = Robolectric.buildActivity(Activity.class).setup().get();
        market = new MarketBillingService(AppCtrl.context);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "MarketBillingService"), market);
        app.setBindServiceCallsOnServiceConnectedDirectly(true);
    }

    @After
    public void destroy() {
        if (billing != null) {
            billing.destroy();
        }
    }

    /** Purchases as the game does, off the main thread, which takes the Market's answers meanwhile. */
    private int purchase(String productId) throws Exception {
        FutureTask<Integer> checkout = new FutureTask<>(() -> billing.purchase(productId, "7"));
        new Thread(checkout).start();
        for (int i = 0; i < 500 && !checkout.isDone(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return checkout.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void purchaseIsCancelledUntilTheStandInIsPaid() throws Exception {
        billing = AndroidMarketBillingBase.getAndroidMarketBilling(callback);
        // the checkout's end answers the purchase: cancelled, so the game gives nothing
        assertEquals(1, purchase("coins"));
        assertEquals(List.of("1 coins 7"), states);

        market.payNext("coins");
        assertEquals(0, purchase("coins"));
        assertEquals(List.of("1 coins 7", "0 coins 7"), states);
        assertEquals(0, market.pendingOrders());
    }

    @Test
    public void noBillingWithoutTheMarket() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BIND);
        assertNull(AndroidMarketBillingBase.getAndroidMarketBilling(callback));
    }

    @Test
    public void anOrderTheCallbackDoesNotTakeStaysUnconfirmed() throws Exception {
        billing = AndroidMarketBillingBase.getAndroidMarketBilling(callback);
        takesOrders = false;
        market.payNext("coins");
        purchase("coins");
        assertEquals(List.of("0 coins 7"), states);
        assertEquals(1, market.pendingOrders());
    }

    @Test
    public void purchaseStatesNotAskedForAreIgnored() {
        billing = AndroidMarketBillingBase.getAndroidMarketBilling(callback);
        String order = "{\"productId\":\"coins\",\"purchaseState\":0,\"notificationId\":\"n\"}";
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", "{\"nonce\":42,\"orders\":[" + order + "]}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), states);
    }

    @Test
    public void broadcastsAfterDestroyAreDropped() {
        billing = AndroidMarketBillingBase.getAndroidMarketBilling(callback);
        assertNotNull(billing);
        billing.destroy();
        billing = null;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE")
                .putExtra("request_id", 1L).putExtra("response_code", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), states);
    }
}
