/*
 * Runs on the UI thread to start the Flurry session for a FlurryProvider. It registers the ad
 * listener, sets the user id and cookies from the provider's userId and gameId, initializes ads,
 * and adds a hidden LinearLayout that the provider later passes to FlurryAgent.getAd. Any
 * exception resets the provider's products, which leaves it unsupported. The ResultWaiter is
 * signalled with null either way, so setup stops waiting as soon as this finishes.
 */
package com.jalrorel.sdk;

import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.flurry.android.IListener;
import com.jalrorel.sdk.android.AppCtrl;

import java.util.HashMap;
import java.util.Map;

final class FlurrySessionStarter
implements Runnable {
    private FlurryProvider earner = null;
    private String apiKey;
    private IListener adListener;
    private ResultWaiter callback;

    FlurrySessionStarter(FlurryProvider fp, String key, IListener listener, ResultWaiter rw) {
        this.earner = fp;
        this.apiKey = key;
        this.adListener = listener;
        this.callback = rw;
    }

    @Override
    public final void run() {
        try {
            FlurryAgent.onStartSession(AppCtrl.context, this.apiKey);
            FlurryAgent.setAdListener(this.adListener);
            FlurryAgent.setUserId(this.earner.userId);
            FlurryAgent.initializeAds(AppCtrl.context);
            Map<String, String> cookies = new HashMap<>();
            cookies.put("deviceid", this.earner.userId);
            cookies.put("gameid", this.earner.gameId);
            FlurryAgent.setUserCookies(cookies);
            this.earner.adLayout = new LinearLayout(AppCtrl.context);
            // 8 is View.GONE and -1 is MATCH_PARENT, so the layout spans the content area but is
            // not shown.
            this.earner.adLayout.setVisibility(8);
            AppCtrl.context.addContentView(this.earner.adLayout, new LinearLayout.LayoutParams(-1, -1));
        }
        catch (Exception e) {
            this.earner.resetProducts();
            e.printStackTrace();
        }
        this.callback.onResult(null);
    }
}
