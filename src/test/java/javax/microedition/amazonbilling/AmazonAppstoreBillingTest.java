package javax.microedition.amazonbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.jalrorel.sdk.android.AppCtrl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.microedition.LayerTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(LayerTestRunner.class)
public class AmazonAppstoreBillingTest {
    private final List<String> responses = new ArrayList<>();
    private final AmazonAppstoreQueue.Callback callback = (sku, status, state) -> {
        synchronized (responses) {
            responses.add(sku + " " + status + " " + state);
        }
    };

    @Before
    public void setUp() {
        AppCtrl.context = Robolectric.buildActivity(Activity.class).setup().get();
        PurchasingManager.setUserId("player");
    }

    @After
    public void tearDown() {
        AmazonAppstoreBilling.onDestroy();
    }

    /** Runs the call off the UI thread, as the SDK does, while the UI thread takes the broadcasts. */
    private static <T> T offUiThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return task.get();
    }

    private List<String> responsesAfter(int count) throws Exception {
        for (int i = 0; i < 300 && responses.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
        synchronized (responses) {
            return new ArrayList<>(responses);
        }
    }

    @Test
    public void purchaseFailsUntilTheStandInIsPaid() throws Exception {
        AmazonAppstoreBilling billing = offUiThread(() -> AmazonAppstoreBilling.getAmazonAppstoreBilling(callback));
        assertEquals(3, billing.purchase("gems"));
        assertEquals(List.of("gems 0 1"), responsesAfter(1));

        PurchasingManager.payNext("gems");
        billing.purchase("gems");
        assertEquals(List.of("gems 0 1", "gems 0 3"), responsesAfter(2));
    }

    @Test
    public void noBillingWithoutAUser() throws Exception {
        PurchasingManager.setUserId(null);
        assertNull(offUiThread(() -> AmazonAppstoreBilling.getAmazonAppstoreBilling(callback)));
    }

    @Test
    public void anotherUsersPurchaseIsNotCredited() throws Exception {
        AmazonAppstoreBilling billing = offUiThread(() -> AmazonAppstoreBilling.getAmazonAppstoreBilling(callback));
        PurchasingManager.setUserId("someone else");
        PurchasingManager.payNext("gems");
        billing.purchase("gems");
        assertEquals(List.of(), responsesAfter(1));
    }
}
