/*
 * Drives one ad banner for the whole process through static state. prepare stores the layout
 * options and starts a worker thread on the caller with action -1; that thread's run loop turns
 * show, hide and rotate requests into numbered actions. postAction hands each action id to the UI
 * thread by running the same object there with runOnUiThread, then spins until run's finally block
 * clears pendingAction, so actions run one at a time. The subclass supplies the view, reports
 * loading through received, and rotates or releases the view on request; without overlay mode the
 * canvas shrinks by the banner's height while it shows.
 */
package javax.microedition.lcdui;

import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.jalrorel.sdk.android.AppCtrl;

public abstract class AndroidAdsBase implements Animation.AnimationListener, Runnable {

    /**
     * Seconds the banner stays shown and hidden in auto mode; automatic toggling only happens when
     * ads_auto_show_time is above zero.
     */
    protected static int ads_auto_show_time = 0;
    protected static int ads_auto_hide_time = 0;
    protected static int ads_auto_refresh_seconds = 180;
    protected static boolean ads_location_top = true;
    protected static boolean ads_overlay = true;

    private static Animation fadeInAnimation = null;
    private static Animation fadeOutAnimation = null;
    private static View bannerView = null;
    /**
     * bannerShown is the caller's show/hide intent, showRequested the state the worker should
     * reach, and appliedVisible the state it last applied; the worker acts whenever the last two
     * differ.
     */
    private volatile static boolean bannerShown = false;
    private volatile static boolean showRequested = false;
    private volatile static boolean appliedVisible = false;
    private volatile static boolean rotateRequested = false;
    /**
     * Measured once from the laid-out view in non-overlay mode and reused both to move and to
     * shrink the canvas.
     */
    private volatile static int bannerHeight = 0;
    private volatile static boolean running = false;
    private static LinearLayout adLayout = null;

    private final void awaitIdle() {
        // Busy-waits in 10 ms steps; only run's finally block or the worker's own reset sets
        // pendingAction back to zero.
        while (pendingAction != 0) {
            SystemClock.sleep(10);
        }
    }
    /**
     * Action id shared by the posting thread and the UI-thread run: -1 starts the worker loop, 4
     * creates the view, 1 shows, 2 hides, 3 rotates, 5 removes, and 0 means idle.
     */
    private volatile int pendingAction = 0;
    private volatile int loadResult = 0; // 2 - loaded, 1 - failed

    private final synchronized void postAction(int id) {
        awaitIdle();
        // Waiting for idle first keeps a new action from overwriting one the UI thread has not run
        // yet.
        pendingAction = id;
        AppCtrl.context.runOnUiThread(this);
        Thread.yield();
        // For 4 it returns without waiting, so the worker goes straight to polling loadResult; the
        // next postAction still waits for 4 to finish before posting.
        if (id != 4) {
            awaitIdle();
        }
    }

    // called by the UI thread
    public void onAnimationEnd(Animation animation) {
        // In overlay mode hiding is a fade, so the view only becomes GONE once the fade-out has
        // ended.
        if (ads_overlay && animation == fadeOutAnimation) {
            setVisibility(View.GONE);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    public static void init(int show_time,
            int hide_time,
            int refresh_seconds,
            boolean at_top,
            boolean at_overlay) {
        // Always throws; the setup that works is prepare, which needs a caller instance to run on.
        throw new RuntimeException("empty init()");
    }

    // to be overrided by caller
    protected abstract View getView();

    protected abstract void setNextBanner(View t);

    protected abstract void onDestroy(View t);

    protected static final void prepare(AndroidAdsBase caller,
            int show_time,
            int hide_time,
            int refresh_seconds,
            boolean at_top,
            boolean at_overlay) {

        // A second prepare while a view exists or a worker is running changes nothing.
        if (bannerView != null || running) {
            return;
        }

        ads_auto_show_time = show_time;
        ads_auto_hide_time = hide_time;
        ads_auto_refresh_seconds = refresh_seconds;
        ads_location_top = at_top;
        ads_overlay = at_overlay;
        adLayout = AppCtrl.getAddLayout();
        if (ads_auto_show_time <= 0) {
            bannerShown = true;
        }
        // Makes the new thread's run enter the control loop in case -1 rather than a UI action.
        caller.pendingAction = -1;
        running = true;
        new Thread(caller).start();
        Thread.yield();
    }

    protected void received(boolean ok) {
        // Subclasses call this when loading ends; the worker polls loadResult until it leaves
        // zero.
        loadResult = ok ? 2 : 1;
    }

    public void run() {
        boolean ok;
        try {
            // The same run serves both threads: the worker takes case -1 and the UI thread takes
            // whichever action postAction set.
            switch (pendingAction) {
                case 4: {
                    // Builds and attaches the view only once; a repeated 4 while bannerView is set
                    // does nothing.
                    if (bannerView == null) {
                        bannerView = getView();
                        if (ads_overlay) {
                            // Both fades last 800 ms and report back to this object, whose
                            // onAnimationEnd completes a hide.
                            fadeInAnimation = new AlphaAnimation(0.f, 1.f);
                            fadeInAnimation.setDuration(800);
                            fadeInAnimation.setAnimationListener(this);
                            fadeOutAnimation = new AlphaAnimation(1.f, 0.f);
                            fadeOutAnimation.setDuration(800);
                            fadeOutAnimation.setAnimationListener(this);
                        } else {
                            bannerView.setBackgroundColor(Color.BLACK);
                        }
                        adLayout.setGravity((ads_location_top)
                                ? Gravity.TOP
                                : Gravity.BOTTOM);
                        // Added hidden, so the banner appears only after a show request.
                        setVisibility(View.GONE);
                        adLayout.addView(bannerView,
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    break;
                }
                case 1: {
                    setVisibility(View.VISIBLE);
                    if (ads_overlay) {
                        bannerView.startAnimation(fadeInAnimation);
                    }
                    break;
                }
                case 2: {
                    if (ads_overlay) {
                        bannerView.startAnimation(fadeOutAnimation);
                    } else {
                        setVisibility(View.GONE);
                    }
                    break;
                }
                case 3: {
                    setNextBanner(bannerView);
                    break;
                }
                case 5: {
                    setVisibility(View.GONE);
                    if (bannerView != null && adLayout != null) {
                        adLayout.removeView(bannerView);
                        onDestroy(bannerView);
                    }
                    break;
                }
                case -1: {
                    // Cleared first because the worker itself still holds -1 and postAction waits
                    // for zero before posting.
                    pendingAction = 0;
                    postAction(4);
                    // Polls every 40 ms until received is called.
                    while (loadResult == 0) {
                        SystemClock.sleep(40);
                    }
                    ok = (loadResult == 2);
                    // On a failed load the view is removed and running cleared, so a later prepare
                    // can start again.
                    if (!ok) {
                        postAction(5);
                        bannerView = null;
                        running = false;
                        return;
                    }
                    // Deadline for the next automatic toggle; e.g. with show time 10 and hide time
                    // 20, a show sets it 10 000 ms ahead and the following hide 20 000 ms ahead.
                    long autoShowTs = 0;
                    while (running) {
                        if (rotateRequested) {
                            rotateRequested = false;
                            // Taken like in showBannerLayout and hideBannerLayout, so rotation is
                            // serialized with those canvas layout changes.
                            synchronized (AndroidUtils.midletview.surfHolder) {
                                postAction(3);
                            }
                        }
                        if (appliedVisible != showRequested) {
                            if (showRequested) {
                                showBannerLayout();
                                if (ads_auto_show_time > 0) {
                                    autoShowTs = System.currentTimeMillis() + ads_auto_show_time * 1000;
                                }
                            } else {
                                hideBannerLayout();
                                if (ads_auto_show_time > 0) {
                                    autoShowTs = System.currentTimeMillis() + ads_auto_hide_time * 1000;
                                }
                            }
                            // Recorded even when midletview is null and nothing was actually
                            // applied.
                            appliedVisible = showRequested;
                        }
                        // Sleeps in 100 ms steps until a new request, a rotation or shutdown; in
                        // auto mode, while the caller wants the banner, reaching the deadline
                        // flips showRequested to start the next show or hide.
                        while (appliedVisible == showRequested && running && !rotateRequested) {
                            if (ads_auto_show_time > 0 && appliedVisible == showRequested && bannerShown) {
                                if (System.currentTimeMillis() >= autoShowTs) {
                                    showRequested = !showRequested;
                                    break;
                                }
                            }
                            SystemClock.sleep(100);
                        }
                    }
                    // Reached once deinit clears running; the view is removed and bannerView
                    // cleared, which is what deinit waits for.
                    postAction(5);
                    bannerView = null;
                    return;
                }
            }
        } finally {
            // enable sync-calls
            pendingAction = 0;
        }
    }

    public static final void show() {
        // Acts only on a change of state as isBannerShown reports it, so repeated calls change
        // nothing.
        if (!isBannerShown()) {
            bannerShown = true;
            showRequested = true;
        }
    }

    public static final void hide() {
        if (isBannerShown()) {
            bannerShown = false;
            showRequested = false;
        }
    }

    public static final void rotate() {
        rotateRequested = true;
    }

    public static final boolean isBannerShown() {
        // In auto mode the banner may be in its hidden phase while the caller still wants it, so
        // bannerShown is reported rather than the current target.
        return (ads_auto_show_time > 0)
                ? bannerShown
                : showRequested;
    }

    public static final void deinit() {
        running = false;
        Thread.yield();
        // Waits up to 90 × 30 ms, about 2.7 s, for the worker to clear bannerView, and returns
        // after that either way.
        for (int i = 0; bannerView != null && i < 90; i++) {
            SystemClock.sleep(30);
        }
    }

    private void showBannerLayout() {
        if (AndroidUtils.midletview != null) {
            synchronized (AndroidUtils.midletview.surfHolder) {
                // Made visible first, because its height is only known once it has been laid out.
                postAction(1);
                if (!ads_overlay) {
                    if (bannerHeight == 0) {
                        // Polls every 40 ms until the view has a positive height.
                        while (bannerView.getHeight() <= 0) {
                            SystemClock.sleep(40);
                        }
                        bannerHeight = bannerView.getHeight();
                        Log.i("Activity", "ViewCode: " + bannerHeight);
                    }
                    if (ads_location_top) {
                        // E.g. a 50 px banner at the top moves the canvas down by 50 and shortens
                        // it by 50; at the bottom only the height shrinks.
                        MidletView.iGlobalCanvasDY += bannerHeight;
                    }
                    MidletView.iGlobalCanvasDH -= bannerHeight;
                    AndroidUtils.midletview.setCanvasSize(-1, -1);
                }
            }
        }
    }

    private void hideBannerLayout() {
        if (AndroidUtils.midletview != null) {
            synchronized (AndroidUtils.midletview.surfHolder) {
                // Undoes exactly the offsets showBannerLayout added, using the cached
                // bannerHeight, before the hide action runs.
                if (!ads_overlay) {
                    if (ads_location_top) {
                        MidletView.iGlobalCanvasDY -= bannerHeight;
                    }
                    MidletView.iGlobalCanvasDH += bannerHeight;
                    AndroidUtils.midletview.setCanvasSize(-1, -1);
                }
                postAction(2);
            }
        }
    }

    public void setVisibility(int arg) {
        // Sets both the container and the view, each only if it exists.
        if (adLayout != null) {
            adLayout.setVisibility(arg);
        }
        if (bannerView != null) {
            bannerView.setVisibility(arg);
        }
    }
}
