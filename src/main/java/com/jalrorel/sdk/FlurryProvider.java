/*
 * Uses Flurry full-screen ads as an earning channel and asks a remote server how much each ad
 * space has earned for this device and game. setup starts the Flurry session on the UI thread
 * through FlurrySessionStarter, waits up to two seconds, and then checks every configured space in
 * the background. purchase shows the ad for one space. When that ad closes, or when AppCtrl
 * reports onStart after it, the space is checked again. Each check turns the server's reply into
 * queued MonetizationManager operations, and the lockBytes monitor makes checks run one after
 * another.
 */
package com.jalrorel.sdk;

import android.widget.LinearLayout;

import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAgent;
import com.flurry.android.IListener;
import com.jalrorel.sdk.android.AppCtrl;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Map;

final class FlurryProvider
extends MonetizationProvider.BaseEarner
implements IListener {
    /**
     * lockBytes is the monitor that serializes the server checks of all FlurryTask threads.
     */
    private static final byte[] lockBytes = new byte[0];
    private static final byte[] emptyBytes = new byte[0];
    /**
     * adLayout, userId and gameId are filled in during setup and by FlurrySessionStarter, and
     * FlurryTask reads them later.
     */
    LinearLayout adLayout = null;
    String userId = null;
    String gameId = null;

    /**
     * Runs a check of the given spaces on a new thread. With bInit true, as in setup, failed
     * checks are not queued.
     */
    private final void startAdTask(String[] items, boolean bInit) {
        Thread thread = new Thread(new FlurryTask(1, items, bInit));
        thread.start();
        Thread.yield();
    }

    @Override
    public final void setup() {
        String apiKey = Strings.getProperty("FLUEAPIK");
        // Flurry stays unused unless a non-empty API key and an ad space list are both configured.
        if (apiKey != null && apiKey.length() > 0 && this.parseProducts("FLUEADSPACES")) {
            this.userId = Utils.urlEncode(Utils.getDeviceID());
            this.gameId = "" + HCLib.getAppID();
            ResultWaiter rw = new ResultWaiter();
            AppCtrl.context.runOnUiThread(new FlurrySessionStarter(this, apiKey, this, rw));
            Thread.yield();
            // Waiting up to 2000 ms lets the starter finish on the UI thread, so that isSupported
            // then shows whether it reset the products after a failure.
            rw.waitForResult(2000);
            if (this.isSupported()) {
                this.startAdTask(this.getProducts(), true);
            }
        }
    }

    @Override
    public final boolean purchase(int productIndex, YourCraftProfile profileStore) {
        boolean started2;
        if (this.isProductSupported(productIndex)) {
            String item = this.getProduct(productIndex);
            // Shows the ad on the UI thread and returns true at once, so true does not mean an ad
            // was actually displayed.
            AppCtrl.context.runOnUiThread(new FlurryTask(0, new String[]{item}, false));
            Thread.yield();
            started2 = true;
        } else {
            started2 = false;
        }
        return started2;
    }

    @Override
    public final void restore() {
        // Ends the session only if setup left the provider supported.
        if (this.isSupported()) {
            try {
                FlurryAgent.onEndSession(AppCtrl.context);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final String getName() {
        return "Flurry";
    }

    @Override
    public final void onAdClosed(String adSpace) {
        // A closed ad triggers a check of its space, and failures of that check are reported.
        this.startAdTask(new String[]{adSpace}, false);
    }

    @Override
    public final void onApplicationExit(String adSpace) {
    }

    @Override
    public final void onRenderFailed(String adSpace) {
    }

    @Override
    public final void onReward(String adSpace, Map<String, String> rewardData) {
    }

    @Override
    public final boolean shouldDisplayAd(String adSpace, FlurryAdType adType) {
        return true;
    }

    /**
     * mode picks the job. Mode 0 shows the full-screen ad for products[0], and mode 1 checks each
     * space in products with the server. The async field holds the bInit flag, and when it is true
     * failed checks are not queued as action 3.
     */
    private final class FlurryTask
    implements AppCtrl.ApplicationStatusListener,
    Runnable {
        private FlurryProvider outer = FlurryProvider.this;
        private int mode = -1;
        private String[] products = null;
        private boolean async = false;

        FlurryTask(int type, String[] items, boolean bInit) {
            this.mode = type;
            this.products = items;
            this.async = bInit;
        }

        @Override
        public final void onStart() {
            // Removes itself first, so a shown ad triggers only one check.
            AppCtrl.removeApplicationStatusListener(this);
            this.outer.startAdTask(this.products, false);
        }

        @Override
        public final void onStop() {
        }

        @Override
        public final synchronized void run() {
            if (this.mode == 0) {
                // Shows the ad in the hidden adLayout with a 3000 ms timeout. Only an ad that is
                // displayed registers this task for onStart.
                if (FlurryAgent.getAd(AppCtrl.context, this.products[0], this.outer.adLayout, FlurryAdSize.FULLSCREEN, 3000L)) {
                    AppCtrl.addApplicationStatusListener(this);
                }
            } else if (this.mode == 1 && this.products != null) {
                synchronized (lockBytes) {
                    // The lock is held for the whole pass, and the first request waits one second.
                    Utils.sleep(1000);
                    for (int currbyte = 0; currbyte < this.products.length; ++currbyte) {
                        String current = this.products[currbyte];
                        if (current == null || current.length() == 0) {
                            continue;
                        }
                        // code of the step that failed, reported below
                        int errLoc = 499;
                        // Each failing step breaks out to the report below. errLoc stays 499 if
                        // the URL cannot be built. It becomes 1 for a failed or wrong-sized reply,
                        // 2 for a reply that can't be read or has a negative amount, 3 for a
                        // failed queue call, 4 for a failed submit URL and 5 for a failed submit
                        // request.
                        report: {
                            String url;
                            try {
                                new String(lockBytes);
                                String[] templ = new String[]{"[did]", "[gid]", "[item]"};
                                String[] vals2 = new String[]{this.outer.userId, this.outer.gameId, current};
                                // The device id, game id and space name replace the three
                                // placeholders in the outgoing query.
                                url = Utils.stringReplace("http://203.0.113.2:8089/flurry/outgoing/?deviceid=[did]&gameid=[gid]&item=[item]", templ, vals2);
                            }
                            catch (Exception e) {
                                break report;
                            }
                            byte[] data;
                            try {
                                data = Utils.httpRequest(url, "GET", null);
                                // The reply must be exactly 8 bytes, read as two big-endian ints:
                                // ccid, then am.
                                if (data == null || data.length != 8) {
                                    throw new Exception("bad data: " + (data != null ? Integer.valueOf(data.length) : null));
                                }
                            }
                            catch (Exception e) {
                                errLoc = 1;
                                break report;
                            }
                            int ccid;
                            int am;
                            try {
                                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                                // For example, the bytes 00 00 00 07 00 00 00 0A give ccid 7 and
                                // am 10. That queues action 4 with amount 10 for the space and
                                // then sends the submit request with id 7.
                                ccid = dis.readInt();
                                am = dis.readInt();
                                if (am < 0) {
                                    throw new Exception("bad data: " + ccid + "/" + am);
                                }
                            }
                            catch (Exception e) {
                                errLoc = 2;
                                break report;
                            }
                            // An amount of 0 queues nothing, but ccid is still submitted.
                            if (am > 0) {
                                try {
                                    MonetizationManager.queueOperation(4, this.outer.getProductLIBID(current), Math.max(am, 0), -1, 101, -1);
                                }
                                catch (Exception e) {
                                    errLoc = 3;
                                    break report;
                                }
                            }
                            try {
                                // A negative ccid skips the submit step. A pass that reaches
                                // continue reports nothing for this space.
                                if (ccid >= 0) {
                                    errLoc = 4;
                                    new String(emptyBytes);
                                    String url3 = Utils.stringReplace("http://203.0.113.2:8089/flurry/submit/?id=[cid]", "[cid]", "" + ccid);
                                    errLoc = 5;
                                    Utils.httpRequest(url3, "GET", null);
                                }
                                continue;
                            }
                            catch (Exception e) {
                                // reported below with the code of the failed step
                            }
                        }
                        // Only checks started without bInit, that is from onAdClosed or onStart,
                        // queue a failure as action 3 with errLoc as the result code.
                        if (!this.async) {
                            MonetizationManager.queueOperation(3, this.outer.getProductLIBID(current), -1, -1, 101, errLoc);
                        }
                    }
                }
            }
        }
    }

}
