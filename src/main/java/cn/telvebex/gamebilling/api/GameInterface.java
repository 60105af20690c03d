/*
 * Acts as the single process-wide entry point of a game billing layer. initializeApp builds the
 * static instance, loads encoded XML billing configuration from assets, checks it, and starts a
 * background network probe whose result comes back as messages to mainHandler. The handler and a
 * repeating timer then act on three things: whether a package id is set, whether the first billing
 * index is already activated, and whether an order relation is stored. From these they either
 * query that relation over a WAP connection or open a BillingDialog for the first billing index.
 * Per-device flags and counters are kept encoded in the "game_data" shared preferences through
 * getRunLog and setRunLog, while results, charge codes and rate-limit timestamps live in instance
 * maps. Most static helpers reach state through getInstance(), so initializeApp must run first,
 * and releaseResources clears the instance again.
 */
package cn.telvebex.gamebilling.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.webkit.WebView;

import cn.telvebex.gamebilling.config.ChannelEntry;
import cn.telvebex.gamebilling.config.ChannelPackages;
import cn.telvebex.gamebilling.config.ChannelRule;
import cn.telvebex.gamebilling.http.BillingClient;
import cn.telvebex.gamebilling.http.BillingRequest;
import cn.telvebex.gamebilling.model.Charge;
import cn.telvebex.gamebilling.model.ChargePoint;
import cn.telvebex.gamebilling.model.ConfigExtend;
import cn.telvebex.gamebilling.model.GameInfo;
import cn.telvebex.gamebilling.model.PackageInfo;
import cn.telvebex.gamebilling.util.Const;
import cn.telvebex.gamebilling.view.BillingDialog;
import cn.telvebex.gamebilling.view.OpeningAnimation;
import cn.telvebex.sdk.core.Codec;
import cn.telvebex.sdk.core.NetworkUtil;
import cn.telvebex.sdk.core.RequestBody;
import cn.telvebex.sdk.core.ResourceUtil;
import cn.telvebex.sdk.core.SdkInterface;
import cn.telvebex.sdk.core.SdkUtil;
import cn.telvebex.sdk.network.HttpRequest;
import cn.telvebex.sdk.network.NetworkChangeReceiver;
import cn.telvebex.sdk.network.NetworkSwitcher;
import cn.telvebex.sdk.sms.SmsAgent;
import cn.telvebex.sdk.xml.SdkConfig;
import cn.telvebex.sdk.xml.XmlRegistry;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameInterface extends SdkInterface {

    /**
     * Singleton set by initializeApp and nulled by releaseResources; many static helpers test it
     * for null and fall back to defaults, while getRunLog and setRunLog throw instead.
     */
    private static GameInterface instance;
    /**
     * Results handed over by setBillingResult and read once by getBillingResult, keyed by
     * Charge.resolveKey of a keyword, or by DEFAULT_KEY_TAG when that key is empty.
     */
    private Map<String, String> billingResults = new HashMap<String, String>();
    /**
     * Time of the last accepted billing in milliseconds per billing code, used by
     * isMoreTimeBilling to refuse repeats within 30 seconds.
     */
    private Map<String, Long> lastBilling = new HashMap<String, Long>();
    private List<ChargePoint> chargePoints;
    private Charge charge;
    private GameInfo gameInfo;
    private String unityGameObject;
    private String unityMethodName;
    private BillingClient client;
    private boolean hasUploadDeviceInfo;
    private boolean hasGotRO;
    /**
     * Shared by getRO and submitStaRequest; handleRoResult resets it to 0 between the two phases
     * so each phase gets up to three attempts.
     */
    private int roRetryCount = 0; // 默认获取订购关系失败后重试3次。
    /**
     * Counts order-check timer ticks that found neither an answer nor a lost network; the timer
     * stops on the tick that sees 4.
     */
    private int billingCount = 0;
    /**
     * Raised by billWithSdkFlag before forced billing and cleared by its callbacks; while true,
     * checkBillingAllowed no longer blocks the first billing index for packaged games.
     */
    private boolean needDoBillingBySDK = false;

    private Timer timerForBilling;
    /**
     * Last three characters of the first charge point's consume code, set by initFirstBillingIndex
     * and used for activation checks and forced billing.
     */
    private String firstBillingIndex;

    private GameExitCallback exitCallback;

    private static BillingCallback billingCallback;

    /**
     * A Handler built without a Looper binds to the looper of the thread that creates it, here the
     * thread that initializes this class, so the class must first be loaded on the main thread for
     * the dialogs and WebView work below. Codes: -1 no network at start, 1001 network lost during
     * the order check, 1002 no order relation found, anything else the successful network probe.
     */
    private static Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                showNetworkErrorDialog();
            } else if (msg.what == 1001) {
                showNetworkErrorDialog();
            } else if (msg.what == 1002) {
                // Forces the billing dialog for the first billing index: billWithSdkFlag raises
                // needDoBillingBySDK, so the sdk=false check lets this index through even for a
                // packaged game. Cancelling or failing ends the game through the exit callback
                // when one is set, or killApp otherwise; success only clears the flag.
                billWithSdkFlag(getContext(), true, false, getInstance().getFirstBillingIndex(),
                        new BillingCallback() {
                            @Override
                            public void onUserOperCancel(String orderSeq) {
                                getInstance().setNeedDoBillingBySDK(false);
                                if (getInstance().getExitCallback() != null) {
                                    getInstance().getExitCallback().onConfirmExit();
                                    exitApp();
                                } else {
                                    killApp(true);
                                }
                            }

                            @Override
                            public void onBillingSuccess(String orderSeq) {
                                getInstance().setNeedDoBillingBySDK(false);
                            }

                            @Override
                            public void onBillingFail(String orderSeq) {
                                // Failure is handled exactly like cancellation, so both end the
                                // game.
                                onUserOperCancel(orderSeq);
                            }
                        });
            } else {
                // Reached for message 0 from startNetworkCheck, where obj carries the activity and
                // arg1 is 1 when the order relation still has to be checked.
                Activity activity = (Activity) msg.obj;
                // 上传设备信息。
                getInstance().uploadDeviceInfo(activity);
                // Activation, stored order and hasGotRO are tested again here because the answer
                // may have arrived while the probe thread was running.
                if (msg.arg1 != 0 && !getActivateFlag(getInstance().getFirstBillingIndex())
                        && !isOrdered() && !getInstance().hasGotRO()) {
                    // CMWAP allows the query at once; on Wi-Fi the radio is switched off, and on
                    // any other network NetworkSwitcher switches to WAP instead of querying now.
                    NetworkUtil.NetworkType network = getCurrentNetwork();
                    if (NetworkUtil.NetworkType.CMWAP == network) {
                        getInstance().getRO();
                    } else if (NetworkUtil.NetworkType.WIFI == network) {
                        WifiManager wifiManager = (WifiManager) activity
                                .getSystemService(Context.WIFI_SERVICE);
                        if (wifiManager.isWifiEnabled()) {
                            wifiManager.setWifiEnabled(false);
                        }
                    } else {
                        NetworkSwitcher.switchToWap(activity);
                    }
                }
            }
        }

    };
    /**
     * Channel package table from CMGC/ChPkgs.xml; null when it is missing or does not parse to
     * ChannelPackages.
     */
    private List<PackageInfo> packageInfos;
    /**
     * Filled on first use by resolveCurrentPackage and returned unchanged afterwards, so later
     * changes to the charge or the table are not picked up.
     */
    private PackageInfo curPkgInfo;
    /**
     * Activities that releaseResources finishes and clears; initializeApp empties the list.
     */
    private List<Activity> activities = new ArrayList<Activity>();
    private Activity firstActivity;
    private ConfigExtend configExtend;
    /**
     * Charge codes stored by setChargeCode and consumed once by getChargeCode.
     */
    private Map<String, String> chargeCodes = new HashMap<String, String>();

    public GameInterface(Activity activity) {
        super(activity);
    }

    /**
     * Fills charge, gameInfo, chargePoints and configExtend from encoded asset XML. Any exception
     * is printed and swallowed, leaving those fields null for initializeApp to reject.
     */
    private void loadConfigs(Context context) {
        try {
            // Charge.xml wins; ChargeCMGC.xml is read only when Charge.xml yields an empty string.
            final String xmlName = SdkUtil.readAsset(context, "Charge.xml");
            byte[] bs = Codec.decodeToBytes(TextUtils.isEmpty(xmlName) ? SdkUtil.readAsset(context, "ChargeCMGC.xml")
                    : xmlName);
            // Every ampersand in the decoded text becomes an entity before parsing because a bare
            // '&' is not allowed in XML text; an entity already written as "&lt;" would also turn
            // into "&amp;lt;".
            Object obj = SdkUtil.parseXml(new String(bs).replace("&", "&amp;").getBytes("UTF-8"));
            if (obj instanceof Charge) {
                charge = (Charge) obj;
            }

            // Configure game data.
            obj = SdkUtil.parseXml(Codec.decodeToBytes(SdkUtil.readAsset(context, "ConsumeCodeInfo.xml")));
            // instanceof also rejects null, so a failed parse leaves gameInfo and chargePoints
            // unset.
            if (obj instanceof GameInfo) {
                setGameInfo((GameInfo) obj);
                chargePoints = this.getGameInfo().getChargePoints();
            }

            // ConfigExtend is optional; without it isSpecialChannel returns false.
            obj = SdkUtil.parseXml(Codec.toText(Codec.decodeData(SdkUtil.readAsset(context, "CMGC/ConfigExtend.xml")))
                    .getBytes("UTF-8"));
            if (obj != null && obj instanceof ConfigExtend) {
                setConfigExtend((ConfigExtend) obj);
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the channel package list, or null on any read, decode or parse failure or when the
     * root object is not ChannelPackages.
     */
    private static List<PackageInfo> loadChannelPackages(Context gameContext) {
        final String xmlName = SdkUtil.readAsset(gameContext, "CMGC/ChPkgs.xml");
        try {
            final Object object = SdkUtil.parseXml(Codec.toText(Codec.decodeData(xmlName))
                    .getBytes("UTF-8"));
            return object instanceof ChannelPackages ? ((ChannelPackages) object)
                    .getPackageInfos() : null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overload that keeps the package id from ConsumeCodeInfo.xml.
     */
    public static void initializeApp(Activity activity) {
        initializeApp(activity, null);
    }

    /**
     * Order matters. XML mappings must be registered before loadConfigs parses. The instance and
     * main handler must exist before any helper calls getInstance or getMainHandler. Configuration
     * must be loaded before the package id override and the first billing index are set. Throws
     * RuntimeException when billing data or Config.xml is missing.
     */
    public static void initializeApp(final Activity activity, final String packageId) {
        registerXmlClasses();
        ResourceUtil.init(activity);

        // 创建GameInterface实例。
        instance = new GameInterface(activity);
        instance.initialize(activity);

        // 初始化主线程Handler。
        setMainHandler(mainHandler);

        // 展示启动界面。
        if (getDpi() == 0) {
            OpeningAnimation opening = new OpeningAnimation(activity);
            opening.start(SdkUtil.getSplashResource());
        }

        // 初始化变量。
        getInstance().billingResults.clear();
        getInstance().getActivities().clear();
        // registerReceiver returns early when a receiver already exists, so the second call
        // further down does nothing.
        getInstance().registerReceiver();

        // 加载相关Xml文件。
        getInstance().loadConfigs(activity);
        // An explicit package id replaces the configured one; if GameInfo failed to load this line
        // throws NullPointerException before the billing check below.
        if (!TextUtils.isEmpty(packageId)) {
            getInstance().getGameInfo().setPackageId(packageId);
        }
        getInstance().setPackageInfos(loadChannelPackages(activity));

        getInstance().registerReceiver();
        // Throws when there are no charge points or the first consume code is shorter than three
        // characters.
        getInstance().initFirstBillingIndex();

        SmsAgent.init(activity);

        // 统计游戏运行次数。
        incrementStartCount();

        // 检测计费信息。
        if (getInstance().getGameInfo() == null
                || getInstance().getCharge() == null
                || getInstance().getChargePoints() == null
                || getInstance().getChargePoints().isEmpty()) {
            throw new RuntimeException("Cannot find billing information!");
        }

        // 检测配置信息。
        final String configXmlName = SdkUtil.readAsset(activity, "Config.xml");
        if (TextUtils.isEmpty(configXmlName)) {
            throw new RuntimeException("Cannot find configuration file of SDK!");
        }

        final String pkgId = getPackageId();
        final boolean hasActivated = getActivateFlag(getInstance().getFirstBillingIndex());
        // Checking is needed only for a packaged game, meaning a non-empty package id, that is
        // neither activated for the first billing index nor already ordered.
        final boolean needCheck = !TextUtils.isEmpty(pkgId) && !hasActivated && !isOrdered();
        startNetworkCheck(activity, needCheck);
    }

    private static void startNetworkCheck(final Activity activity, final boolean needCheck) {
        // Marks the query as done when no check is needed, so neither the timer nor the handler's
        // default branch starts it.
        getInstance().setHasGotRO(!needCheck);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 定义http客户端。
                getInstance().setClient(new BillingClient(DEFAULT_KEY_TAG,
                        DEFAULT_SECRET_TAG));

                // 开启网络监听。
                getInstance().getNetworkReceiver().setEnabled(true);

                if (needCheck) {
                    // 启动检测定时器。
                    getInstance().startOrderCheckTimer();
                }

                // 开启线程检测网络。
                new Thread() {
                    public void run() {
                        final int flag = needCheck ? 1 : 0;
                        final Message msg = !getInstance().checkNetwork() ? getMainHandler()
                                .obtainMessage(-1, flag, 0, activity) : getMainHandler()
                                .obtainMessage(0, flag, 0, activity);
                        getMainHandler().sendMessage(msg);
                    }

                }.start();
            }

        });
    }

    private static final String DEFAULT_KEY_TAG = "Signature-OF-Key";
    private static final String DEFAULT_SECRET_TAG = "Signature-OF-Secret";

    /**
     * Queries the order relation for the current package, only when a package id exists,
     * isUseProxy() is true, no answer is stored yet and fewer than three attempts were made. Each
     * failure retries through getRO, so at most three requests go out, and the third failure
     * restores the original network.
     */
    public void getRO() {
        final String packageId = getPackageId();
        if (getInstance() != null && !TextUtils.isEmpty(packageId) && isUseProxy()
                && !hasGotRO() && roRetryCount < 3) {
            roRetryCount++;
            SdkUtil.log("Network", "Fetch order relationship.");
            // 如果是CMWAP经过移动网关计费时，则自动进行订购关系验证。
            final Charge.Callback callback = new Charge.Callback() {

                @Override
                public void onFail(String errorMsg) {
                    SdkUtil.log("Network",
                            "Get order relationship through wap fail:"
                                    + errorMsg);
                    // roRetryCount was already incremented for this attempt, so 3 here means the
                    // third request has failed.
                    if (roRetryCount >= 3) {
                        NetworkSwitcher.restoreNetwork(appContext);
                    } else {
                        getRO();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (TextUtils.isEmpty(response)) {
                        onFail("Http result is null when try to verify order relationship...");
                    } else if (response
                            .contains("cmcc_emag_" + packageId + "_true")) {
                        handleRoResult(true);
                    } else if (response.contains("cmcc_emag_" + packageId
                            + "_false")) {
                        handleRoResult(false);
                    } else {
                        onFail("Http result is null when try to verify game player... and result is:"
                                + response);
                    }
                }
            };

            Charge.fetchOrderRelation("http://games.example/gamecms/wap/item1/client",
                    packageId, callback);
        }
    }

    /**
     * Records the answer in memory and in preferences, then reuses roRetryCount for up to three
     * submitStaRequest attempts.
     */
    private void handleRoResult(boolean hasRo) {
        setHasGotRO(true);
        saveOrderRelation(hasRo ? "RO_YES" : "RO_NO");
        roRetryCount = 0;
        submitStaRequest();
    }

    /**
     * Sends one follow-up request, retrying on failure until roRetryCount reaches 3. Success or
     * the last failure restores the network, and on success the restore waits 5000 ms on the main
     * handler.
     */
    private void submitStaRequest() {
        if (roRetryCount < 3) {
            roRetryCount++;
            Charge.sendRequest(
                    "http://games.example/gamecms/wap/game/fairy/210222244000?qufen=azzjbn",
                    new Charge.Callback() {

                        @Override
                        public void onFail(String errorMsg) {
                            SdkUtil.log("GameBilling", "Submit sta request fail:" + errorMsg);
                            if (roRetryCount >= 3) {
                                NetworkSwitcher.restoreNetwork(appContext);
                            } else {
                                submitStaRequest();
                            }
                        }

                        @Override
                        public void onSuccess(String response) {
                            SdkUtil.log("GameBilling", "Submit sta request success:" + response);
                            getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    NetworkSwitcher.restoreNetwork(appContext);
                                }
                            }, 5000);
                        }
                    });
        }
    }

    /**
     * Starts at most one timer, and only for a packaged game that is neither activated nor
     * ordered; the first tick comes after 30 s, then one every 5 s.
     */
    private void startOrderCheckTimer() {
        if (getActivateFlag(getFirstBillingIndex())) {
            SdkUtil.log("GameBilling", "Has been activated...");
        } else if (TextUtils.isEmpty(getPackageId())) {
            SdkUtil.log("GameBilling",
                    "This is not a packaged game, do not need start timer...");
        } else if (isOrdered()) {
            SdkUtil.log("GameBilling",
                    "The current user is existing order relationship, don't need start timer...");
        } else {
            SdkUtil.log("GameBilling", "Has start checking order relationship timer...");
            if (getTimerForBilling() == null) {
                setTimerForBilling(new Timer());
                getTimerForBilling().schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // Once an answer exists the timer stops. Only a stored "RO_NO" sends
                        // message 1002 and forces billing; "RO_YES" or an unreadable value do
                        // nothing further.
                        if (hasGotRO()) {
                            getTimerForBilling().cancel();
                            setTimerForBilling(null);
                            if ("RO_NO".equals(getOrderRelation())) {
                                // 发送消息去执行计费。
                                SdkUtil.log("GameBilling",
                                        "Current user is not exist order relationship...");
                                getMainHandler().sendEmptyMessage(1002);
                            } else {
                                SdkUtil.log("GameBilling",
                                        "Do nothing when verify package RO by cmwap failure...");
                            }
                        } else if (!SdkUtil.isNetworkAvailable(appContext)) {
                            if (isUseWiFi()) {
                                NetworkSwitcher.restoreNetwork(appContext);
                            }
                            getTimerForBilling().cancel();
                            setTimerForBilling(null);
                            getMainHandler().sendEmptyMessage(1001);
                        } else {
                            // billingCount starts at 0, so ticks seeing 0 to 3 keep polling. The
                            // tick that sees 4 cancels the timer, about 30 + 4 × 5 = 50 s after
                            // start, and still logs and raises the count to 5.
                            if (getBillingCount() == 4) {
                                // 连续触发5次后停止执行任务。
                                SdkUtil.log("GameBilling", "Check order relationship by wap failure...");
                                getTimerForBilling().cancel();
                                setTimerForBilling(null);
                            }
                            SdkUtil.log("GameBilling", "Try verify order relationship and times is=" + billingCount);
                            billingCount++;
                        }
                    }

                }, 30 * 1000, 5 * 1000);
            }
        }
    }

    /**
     * Stores the value under a key made of package id, "_" and the device id from
     * TelephonyManager, with key and value both passed through Codec.encode. Nothing is written
     * without instance, context and package id, and a null device id becomes the text "null" in
     * the key.
     */
    private static void saveOrderRelation(String text) {
        final String packageId = getPackageId();
        if (getInstance() != null && getContext() != null
                && !TextUtils.isEmpty(packageId)) {
            String imei = ((TelephonyManager) getContext().getSystemService(
                    Context.TELEPHONY_SERVICE)).getDeviceId();
            String key = packageId + "_" + imei;
            try {
                key = Codec.encode(key.getBytes("UTF-8"));
                text = Codec.encode(text.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Editor editor = getContext().getSharedPreferences(
                    "game_data", Context.MODE_PRIVATE).edit();
            editor.putString(key, text);
            editor.commit();
        }
    }

    /**
     * Builds the same key as saveOrderRelation. Returns "RO_UNKOWN" when context or package id is
     * missing or nothing is stored, otherwise the decoded stored text.
     */
    private static String getOrderRelation() {
        final String packageId = getPackageId();
        String result = "RO_UNKOWN";
        if (getContext() != null && !TextUtils.isEmpty(packageId)) {
            String imei = ((TelephonyManager) getContext().getSystemService(
                    Context.TELEPHONY_SERVICE)).getDeviceId();
            String key = packageId + "_" + imei;
            try {
                key = Codec.encode(key.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String temp = getContext().getSharedPreferences(
                    "game_data", Context.MODE_PRIVATE)
                    .getString(key, null);
            result = TextUtils.isEmpty(temp) ? result : new String(
                    Codec.toText(Codec.decodeData(temp)));
        }
        return result;
    }

    /**
     * Compares case-insensitively, so only a stored "RO_YES" in any letter case counts as ordered.
     */
    public static boolean isOrdered() {
        return "RO_YES".equalsIgnoreCase(getOrderRelation());
    }

    /**
     * Returns the first channel package whose channel id or sub-channel id equals the Charge
     * channel id; null when any input is missing or nothing matches.
     */
    private static PackageInfo findPackageInfoByCharge() {
        if (getInstance() == null || getInstance().getCharge() == null) {
            return null;
        } else {
            final String chargeCode = getInstance().getCharge().getChannelId();
            if (TextUtils.isEmpty(chargeCode)) {
                return null;
            } else {
                List<PackageInfo> packageInfos = getInstance().getPackageInfos();
                if (packageInfos == null || packageInfos.isEmpty()) {
                    return null;
                } else {
                    for (PackageInfo info : packageInfos) {
                        if (chargeCode.equals(info.getChannelId())
                                || chargeCode.equals(info.getSubChannelId())) {
                            return info;
                        }
                    }
                    return null;
                }
            }
        }
    }

    /**
     * Both resource strings are read even when the cached value is returned. With no matching
     * channel package, a PackageInfo built from the resource id and name is cached, so this
     * fallback is also worked out only once.
     */
    private static PackageInfo resolveCurrentPackage() {
        String resolvedCurPkgId = ResourceUtil.getString("gc_billing_package_id");
        String resolvedCurPkgName = ResourceUtil.getString("gc_billing_package_name");
        if (getInstance() == null) {
            return null;
        } else if (getInstance().getCurPkgInfo() != null) {
            return getInstance().getCurPkgInfo();
        } else {
            PackageInfo info = findPackageInfoByCharge();
            if (info != null) {
                getInstance().setCurPkgInfo(info);
            } else {
                getInstance().setCurPkgInfo(
                        new PackageInfo(resolvedCurPkgId,
                                resolvedCurPkgName));
                info = getInstance().getCurPkgInfo();
            }
            return info;
        }
    }

    /**
     * Null when no instance exists; otherwise whatever id the resolved package carries, which may
     * be empty.
     */
    public static String getPackageId() {
        PackageInfo info = resolveCurrentPackage();
        return info != null ? info.getPackageId() : null;
    }

    public static String getPackageName() {
        PackageInfo info = resolveCurrentPackage();
        return info != null ? info.getPackageName() : null;
    }

    /**
     * Variant for non-packaged games. After normal initialization it opens the billing dialog
     * once, after delayMillis, but only when the first billing index is not activated, no order is
     * stored, the package id is empty and no timer is pending. Cancel or failure ends the game;
     * success does nothing further.
     */
    public static void initializeApp(final Activity activity, int delayMillis) {
        initializeApp(activity);
        final String billingIndex = getInstance().getFirstBillingIndex();
        if (!getActivateFlag(billingIndex) && !isOrdered()
                && TextUtils.isEmpty(getPackageId())
                && getInstance().getTimerForBilling() == null) {
            getInstance().setTimerForBilling(new Timer());
            getInstance().getTimerForBilling().schedule(new TimerTask() {

                @Override
                public void run() {
                    // Runs on the timer thread; doBilling moves the dialog onto the main handler.
                    doBilling(activity, true, false, billingIndex,
                            new BillingCallback() {

                                @Override
                                public void onUserOperCancel(String orderSeq) {
                                    onBillingFail(orderSeq);
                                }

                                @Override
                                public void onBillingSuccess(String orderSeq) {
                                    // Ignored.
                                }

                                @Override
                                public void onBillingFail(String orderSeq) {
                                    if (getInstance().getExitCallback() != null) {
                                        getInstance().getExitCallback()
                                                .onConfirmExit();
                                        exitApp();
                                    } else {
                                        activity.finish();
                                        killApp(true);
                                    }
                                }
                            });
                    // Cancels this task and clears the field so a later timer can be scheduled.
                    cancel();
                    getInstance().setTimerForBilling(null);
                }

            }, delayMillis);
        }
    }

    /**
     * Takes the last three characters of the first charge point's consume code, e.g.
     * "000012345006" gives "006". Throws when there are no charge points or the code is shorter
     * than three characters.
     */
    private void initFirstBillingIndex() {
        final List<ChargePoint> chargePoints = getInstance().getChargePoints();
        if (chargePoints == null || chargePoints.isEmpty()) {
            throw new RuntimeException(
                    "Cannot find charge information, be sure that your game have add a avail config file.");
        } else {
            String consumeCode = chargePoints.get(0).getConsumeCode();
            if (TextUtils.isEmpty(consumeCode) || consumeCode.length() < 3) {
                throw new RuntimeException(
                        "Cannot find available billing code.");
            } else {
                final String billingIndex = consumeCode
                        .substring(consumeCode.length() - 3);
                setFirstBillingIndex(billingIndex);
            }
        }
    }

    /**
     * Registers the XML mappings that loadConfigs and loadChannelPackages need; must run before
     * either parses.
     */
    private static void registerXmlClasses() {
        XmlRegistry.register(Charge.getXmlMapping());
        XmlRegistry.register(ChargePoint.getXmlMapping());
        XmlRegistry.register(ChannelEntry
                .getXmlMapping());
        XmlRegistry.register(GameInfo.getXmlMapping());
        XmlRegistry.register(PackageInfo.getXmlMapping());
        XmlRegistry.register(ConfigExtend.getXmlMapping());
        XmlRegistry.register(ChannelPackages
                .getXmlMapping());
        XmlRegistry.register(SdkConfig.getXmlMapping());
        XmlRegistry.register(ChannelRule
                .getXmlMapping());
    }

    /**
     * With sdk=true, any non-empty index on a live instance is allowed. Otherwise an activated
     * index shows a toast and is refused. For a packaged game outside forced mode, hasActivated is
     * already false at that point, so the check refuses any index for an ordered user and the
     * first index for everyone else.
     */
    private static boolean checkBillingAllowed(boolean sdk, String billingIndex) {
        if (getInstance() == null || TextUtils.isEmpty(billingIndex)) {
            return false;
        } else if (!sdk) {
            // 判断是否已计费，如果已经计费，则提示已计费。
            final boolean hasActivated = getActivateFlag(billingIndex);
            if (hasActivated) {
                SdkUtil.showToast(getContext(), ResourceUtil.getStringId("gc_billing_ok_history"));
                return false;
            } else if (!getInstance().isNeedDoBillingBySDK()
                    && !TextUtils.isEmpty(getPackageId())) {
                // 判断是否是订购用户。
                final boolean hasOrdered = isOrdered();
                final boolean defaultBilling = !hasActivated && !hasOrdered
                        && billingIndex.equals(getInstance()
                                .getFirstBillingIndex());
                if (hasActivated || hasOrdered || defaultBilling) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Acts only when a context exists and checkBillingAllowed passes. A null callback keeps the
     * previously stored static callback. The dialog is built on the main handler, in mode 0 when
     * the billing view is shown and mode 2 otherwise.
     */
    public static void doBilling(final Context context,
            final boolean showBillingView, final boolean sdk,
            final String billingIndex, final BillingCallback billingCallback) {
        if (getContext() != null
                && checkBillingAllowed(sdk, billingIndex)) {
            if (billingCallback != null) {
                setBillingCallback(billingCallback);
            }
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    BillingDialog dialog = new BillingDialog(
                            context, ResourceUtil.getStyleId("Theme_dialog"));
                    dialog.initBilling(getContext(),
                            showBillingView ? 0 : 2,
                            sdk, billingIndex);
                    dialog.show();
                }
            });
        }
    }

    /**
     * Stores the Unity target object and method used by unitySendMessage, then bills with a null
     * callback, so the earlier stored callback stays in place.
     */
    public static void doBillingForUnity(final Context context,
            final boolean showBillingView, final boolean sdk,
            final String billingIndex, final String strGameObject,
            final String strMethodName) {
        if (getInstance() != null) {
            getInstance().unityGameObject = strGameObject;
            getInstance().unityMethodName = strMethodName;
        }
        doBilling(context, showBillingView, sdk, billingIndex, null);
    }

    /**
     * Enters forced mode before billing; the callbacks passed in are what clear it again.
     */
    private static void billWithSdkFlag(final Context context,
            final boolean showBillingView, final boolean sdk,
            final String billingIndex, final BillingCallback billingCallback) {
        getInstance().setNeedDoBillingBySDK(true);
        doBilling(context, showBillingView, sdk, billingIndex, billingCallback);
    }

    /**
     * Forwards a result string only when both Unity target names are set; exceptions from the
     * Unity bridge are printed and ignored.
     */
    public static void unitySendMessage(String result) {
        if (getInstance() != null
                && !TextUtils.isEmpty(getInstance().unityGameObject)
                && !TextUtils.isEmpty(getInstance().unityMethodName)) {
            try {
                UnityPlayer.UnitySendMessage(getInstance().unityGameObject,
                        getInstance().unityMethodName, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefixes the key with the device code and the value Charge.resolveKey gives for an empty
     * keyword, encodes it and reads "game_data". The stored text is decoded, and a missing or
     * empty entry gives null. Throws RuntimeException before initialization or when Charge failed
     * to load.
     */
    public static String getRunLog(String key) {
        if (getContext() == null || getInstance() == null
                || getInstance().getCharge() == null)
            throw new RuntimeException(
                    "Cannot find instance or context of billing SDK...");
        String channelId = getInstance().getCharge().resolveKey("");
        key = Const.deviceCode + "_" + channelId + key;
        try {
            key = Codec.encode(key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = getContext().getSharedPreferences(
                "game_data", Context.MODE_PRIVATE)
                .getString(key, null);
        return TextUtils.isEmpty(result) ? null : new String(Codec.toText(Codec.decodeData(result)));
    }

    /**
     * Write side of getRunLog with the same key scheme; the value is encoded too, and commit
     * writes synchronously. Throws under the same conditions, and a null value throws
     * NullPointerException.
     */
    public static void setRunLog(String key, String value) {
        if (getContext() == null || getInstance() == null
                || getInstance().getCharge() == null)
            throw new RuntimeException(
                    "Cannot find instance or context of billing SDK...");
        String channelId = getInstance().getCharge().resolveKey("");
        key = Const.deviceCode + "_" + channelId + key;
        try {
            key = Codec.encode(key.getBytes("UTF-8"));
            value = Codec.encode(value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Editor editor = getContext().getSharedPreferences(
                "game_data", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    private final static String ACTIVATED_VALUE = "cmgc_ch";
    private final static String DEACTIVATED_VALUE = "cmgc_sh";

    /**
     * Writes ACTIVATED_VALUE or DEACTIVATED_VALUE under "purchase_flag__" plus the index, e.g.
     * "purchase_flag__001".
     */
    public static void setActivateFlag(String billingIndex, boolean activated) {
        setRunLog("purchase_flag__" + billingIndex, activated ? ACTIVATED_VALUE : DEACTIVATED_VALUE);
    }

    /**
     * Only the activated marker counts, compared case-insensitively; a missing flag or the
     * deactivated marker gives false.
     */
    public static boolean getActivateFlag(String billingIndex) {
        return ACTIVATED_VALUE.equalsIgnoreCase(getRunLog("purchase_flag__" + billingIndex));
    }

    /**
     * Counts under "counter_flag__" plus the index: a missing value becomes "1", and "4" becomes
     * "5". A stored non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    public static void updateCountFlag(String billingIndex) {
        String key = "counter_flag__" + billingIndex;
        String value = getRunLog(key);
        value = TextUtils.isEmpty(value) ? "1"
                : (Integer.valueOf(value) + 1) + "";
        setRunLog(key, value);
    }

    /**
     * Same counting scheme under "starting_flag_", run once per initializeApp.
     */
    private static void incrementStartCount() {
        String key = "starting_flag_";
        String value = GameInterface.getRunLog(key);
        value = TextUtils.isEmpty(value) ? "1"
                : (Integer.valueOf(value) + 1) + "";
        GameInterface.setRunLog(key, value);
    }

    private static String getStartCount() {
        String key = "starting_flag_";
        return GameInterface.getRunLog(key);
    }

    // 主要返回格式"计费素材:次数|计费素材:次数|..."
    private static String buildCounterSummary() {
        if (getContext() != null) {
            final List<ChargePoint> chargePoints = getInstance().getChargePoints();
            if (chargePoints == null || chargePoints.isEmpty()) {
                return null;
            } else {
                StringBuilder sb = new StringBuilder();
                for (ChargePoint chargePoint : chargePoints) {
                    if (chargePoint == null
                            || TextUtils.isEmpty(chargePoint.getConsumeCode())) {
                        continue;
                    }
                    String code = chargePoint.getConsumeCode();
                    String countFlag = GameInterface
                            .getRunLog("counter_flag__"
                                    + code.substring(code.length() - 3));
                    if (TextUtils.isEmpty(countFlag)) {
                        continue;
                    }
                    sb.append(SdkUtil.format("{0}:{1}|", code, countFlag));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        }
        return null;
    }

    /**
     * Stores the value under resolveKey(keyword), or DEFAULT_KEY_TAG when that is empty. A missing
     * instance or Charge raises NullPointerException, which is caught and printed, so the value is
     * dropped.
     */
    public static void setBillingResult(String keyword, String value) {
        String key = null;
        try {
            if (getInstance() != null) {
                key = getInstance().getCharge().resolveKey(keyword);
            }
            key = TextUtils.isEmpty(key) ? DEFAULT_KEY_TAG : key;
            getInstance().billingResults.put(key, value);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns and removes the stored result, so a second read gives "0". "0" is also returned when
     * nothing was stored or the instance is missing.
     */
    public static String getBillingResult(String keyword) {
        String key = null;
        String result = "0";
        try {
            if (getInstance() != null) {
                key = getInstance().getCharge().resolveKey(keyword);
            }
            key = TextUtils.isEmpty(key) ? DEFAULT_KEY_TAG : key;
            if (getInstance().billingResults.containsKey(key)) {
                result = getInstance().billingResults.get(key);
                getInstance().billingResults.remove(key);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true when the code was billed within 30000 ms of the stored time, showing a toast
     * and keeping that time. Otherwise it records now and returns false. Example: a first call at
     * t stores t, a call at t + 10 s is refused, and one at t + 40 s passes and stores t + 40 s.
     */
    public static boolean isMoreTimeBilling(String billingCode) {
        boolean isMoreTime = false;
        if (getInstance() != null && getInstance().getLastBilling() != null) {
            Map<String, Long> map = getInstance().getLastBilling();
            if (map.containsKey(billingCode)) {
                isMoreTime = System.currentTimeMillis()
                        - map.get(billingCode).longValue() <= 30000;
                if (isMoreTime) {
                    SdkUtil.showToast(getContext(), ResourceUtil.getStringId("gc_billing_more_time_error"));
                } else {
                    map.put(billingCode, Long.valueOf(System
                            .currentTimeMillis()));
                }
            } else {
                map.put(billingCode, System.currentTimeMillis());
            }
        }
        return isMoreTime;
    }

    /**
     * Dropping the timestamp lets the same code be billed again at once.
     */
    public static void removeBillingKey(String billingCode) {
        if (getInstance() != null && getInstance().getLastBilling() != null
                && getInstance().getLastBilling().containsKey(billingCode)) {
            getInstance().getLastBilling().remove(billingCode);
        }
    }

    /**
     * With a live instance, a null list throws NullPointerException.
     */
    public static void removeBillingKey(List<String> billingCodeArray) {
        if (getInstance() != null && getInstance().getLastBilling() != null) {
            for (String code : billingCodeArray) {
                if (getInstance().getLastBilling().containsKey(code)) {
                    getInstance().getLastBilling().remove(code);
                }
            }
        }
    }

    public static void viewMoreGames(Context context) {
        startG10086Cn(context);
    }

    /**
     * Does nothing for special channels; otherwise opens the games page.
     */
    public static void startG10086Cn(Context context) {
        if (isSpecialChannel()) {
            return;
        }
        openUrl(context, "http://games.example/a/?utm=pl3");
    }

    /**
     * True when the Charge channel id is listed among ConfigExtend's special channels; false
     * without instance, ConfigExtend or Charge.
     */
    public static boolean isSpecialChannel() {
        return getInstance() != null
                && getInstance().getConfigExtend() != null
                && getInstance().getCharge() != null
                && getInstance().getConfigExtend().getSpecialChannels()
                        .contains(getInstance().getCharge().getChannelId());
    }

    /**
     * Tries in order: launch an installed hall app; open the web page when external storage is not
     * mounted; install a local GH.apk; download and then install it; finally open a fallback page.
     * Any exception opens the games page.
     */
    public static void startGameHall(Context context) {
        if (isSpecialChannel()) {
            return;
        }
        try {
            Intent intent = SdkUtil.getGameHallIntent(context);
            if (intent != null) {
                context.startActivity(intent);
            } else if (!Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                openUrl(context, "http://games.example/a/?utm=pl3");
            } else {
                File apk = new File(Environment.getExternalStorageDirectory()
                        + "/GameHall/GH.apk");
                if (apk.exists()) {
                    context.startActivity(SdkUtil.getInstallIntent(apk));
                } else {
                    if (SdkUtil.downloadGameHall(context)) {
                        context.startActivity(SdkUtil.getInstallIntent(apk));
                    } else {
                        openUrl(context,
                                "http://games.example/gamecms/go/sdyxdt");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            openUrl(context, "http://games.example/a/?utm=pl3");
        }
    }

    // 统一处理网络请求。
    final public void makeRequest(BillingRequest request) {
        dispatchRequest(request);
    }

    /**
     * Fails the request with a localized message when no network is available or several networks
     * are active, so only single-network requests reach the BillingClient.
     */
    private void dispatchRequest(BillingRequest request) {
        if (!SdkUtil.isNetworkAvailable(appContext)) {
            request.onFailure(getContext().getString(ResourceUtil.getStringId("gc_billing_check_network")));
        } else if (SdkUtil.hasMultipleNetworks(appContext)) {
            request.onFailure(getContext().getString(ResourceUtil.getStringId("gc_billing_network_multi")));
        } else {
            getClient().makeRequest(request);
        }
    }

    /**
     * Targets the stock browser activity explicitly. When that activity does not exist the start
     * throws, the exception is printed, and nothing opens.
     */
    public static void openUrl(Context context, String url) {
        if (context != null) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(new ComponentName("com.android.browser",
                        "com.android.browser.BrowserActivity"));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the exit dialog on the main handler; does nothing before initialization.
     */
    public static void exit(final Context context,
            final GameExitCallback exitCallback) {
        if (getInstance() != null && getContext() != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    BillingDialog dialog = new BillingDialog(
                            getContext(), ResourceUtil.getStyleId("Theme_dialog"));
                    dialog.initExit(context, exitCallback);
                    dialog.show();
                }
            });
        }
    }

    /**
     * Default exit: confirming kills the process, cancelling does nothing.
     */
    public static void exit(final Context context) {
        exit(context, new GameExitCallback() {
            @Override
            public void onConfirmExit() {
                killApp(true);
            }

            @Override
            public void onCancelExit() {
            }
        });
    }

    /**
     * Used for messages -1 and 1001; the dialog is built on the SDK context, not on a caller's
     * activity.
     */
    private static void showNetworkErrorDialog() {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                BillingDialog dialog = new BillingDialog(
                        getContext(), ResourceUtil.getStyleId("Theme_dialog"));
                dialog.initNetworkError(getContext());
                dialog.show();
            }
        });
    }

    /**
     * Releases SDK state without ending the process.
     */
    public static void exitApp() {
        if (getInstance() != null) {
            getInstance().releaseResources();
        }
    }

    /**
     * Both paths release resources first. true ends the VM with System.exit(0) after running
     * pending finalizers; false kills the process by its pid.
     */
    public static void killApp(boolean needExitProcess) {
        exitApp();
        if (needExitProcess) {
            System.runFinalization();
            System.exit(0);
        } else {
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Order: maps and timer first, then the receiver while the context is still set, then
     * activities, and only then context, handler, callback and instance. Afterwards getInstance()
     * returns null. An exception skips the remaining steps and is printed.
     */
    private void releaseResources() {
        try {
            billingResults.clear();
            getLastBilling().clear();
            getChargeCodes().clear();
            if (getTimerForBilling() != null) {
                getTimerForBilling().cancel();
                setTimerForBilling(null);
            }
            unRegisterReceiver();
            if (getFirstActivity() != null && !getFirstActivity().isFinishing()) {
                getFirstActivity().finish();
                setFirstActivity(null);
            }
            for (Activity activity : activities) {
                activity.finish();
            }
            activities.clear();
            setAppContext(null);
            setMainHandler(null);
            setBillingCallback(null);
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers on the application context so the receiver is not tied to an activity; does
     * nothing when one is already registered or no context exists.
     */
    public void registerReceiver() {
        if (networkReceiver == null && getContext() != null) {
            IntentFilter intentFilter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkChangeReceiver();
            getContext().getApplicationContext().registerReceiver(networkReceiver,
                    intentFilter);
        }
    }

    /**
     * Acts only when a receiver is registered and a context exists; clearing the field lets
     * registerReceiver register again.
     */
    public void unRegisterReceiver() {
        if (networkReceiver != null && getContext() != null) {
            getContext().getApplicationContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Posts one comma-separated line of 15 fields built from device, screen, network, user agent,
     * charge and game data. Width and height are swapped so that width is the shorter side, so a
     * 1280x720 display reports "720_1280". Any exception posts an empty string. Skips when
     * hasUploadDeviceInfo is set, which this method does not set itself.
     */
    public void uploadDeviceInfo(Activity activity) {
        if (getInstance() != null && charge != null && gameInfo != null
                && !isHasUploadDeviceInfo()) {
            int screenWidth = 0;
            int screenHeight = 0;
            if (activity != null) {
                Display display = activity.getWindowManager()
                        .getDefaultDisplay();
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
                if (screenWidth > screenHeight) {
                    screenWidth = display.getHeight();
                    screenHeight = display.getWidth();
                }
            }
            String deviceInfo = null;
            try {
                // String concatenation gives the enum name, or "null" when no network type is
                // known.
                String networkType = getCurrentNetwork() + "";
                // A WebView has to be created on the main thread; the call from mainHandler's
                // default branch meets this.
                String userAgent = Codec
                        .escape(new WebView(getContext()).getSettings()
                                .getUserAgentString());
                String consumeCode = charge.getChannelId();
                String gameId = getInstance().getGameInfo().getGameId();
                String deviceCode = Const.deviceCode;
                String sdkVersion = Const.sdkVersion;
                String screenSize = screenWidth + "_" + screenHeight;
                String flag = getDeviceId(false);
                // IMSI, a literal "0" and the device id joined by spaces.
                String imsi = charge.getImsi() + " " + "0" + " "
                        + flag;
                String startCount = getStartCount();
                String counterSummary = buildCounterSummary();
                deviceInfo = SdkUtil
                        .format("{0},{1},{2},{3},{4},{5},{6},{7},{8},{9},{10},{11},{12},{13},{14}",
                                deviceCode, sdkVersion, startCount,
                                Build.MANUFACTURER, Build.MODEL,
                                Build.VERSION.RELEASE, screenSize, networkType,
                                userAgent, charge.getContentId(), consumeCode, gameId,
                                imsi, counterSummary, flag);
            } catch (Exception e) {
                e.printStackTrace();
                deviceInfo = "";
            }
            postGameLog(deviceInfo);
        }
    }

    /**
     * Shorter report of seven comma-separated fields ending with the caller's text; a formatting
     * exception posts an empty string. Unlike the other overload, it ignores hasUploadDeviceInfo.
     */
    public void uploadDeviceInfo(String actionCSucc) {
        if (getInstance() != null && charge != null && gameInfo != null) {
            String networkType = getCurrentNetwork() + "";
            String deviceCode = Const.deviceCode;
            String sdkVersion = Const.sdkVersion;
            String gameId = getInstance().getGameInfo().getGameId();
            String sdkChannelId = charge.getSdkChannelId();
            String consumeCode = charge.getChannelId();
            String deviceInfo = "";
            try {
                deviceInfo = SdkUtil.format(
                        "{0},{1},{2},{3},{4},{5},{6}", networkType, deviceCode,
                        sdkVersion, gameId, sdkChannelId, consumeCode,
                        actionCSucc);
            } catch (Exception e) {
                e.printStackTrace();
            }
            postGameLog(deviceInfo);
        }
    }

    /**
     * Works down a chain. A non-empty Const.deviceCode goes through SdkUtil.toDeviceId; otherwise
     * the Wi-Fi MAC without colons is used, then the serial number, then ANDROID_ID. If all fail,
     * the result is nine '@' characters, which is also returned on any exception or without
     * context. With isShort, any id longer than nine characters becomes that placeholder; a MAC
     * without colons has 12 characters, for example.
     */
    public static String getDeviceId(boolean isShort) {
        String flag = "@@@@@@@@@";
        if (getContext() == null) {
            return flag;
        }
        try {
            String deviceCode = Const.deviceCode;
            if (!TextUtils.isEmpty(deviceCode)) {
                flag = SdkUtil.toDeviceId(deviceCode);
            } else {
                String macAddress = ((WifiManager) getContext().getSystemService(
                        Context.WIFI_SERVICE)).getConnectionInfo()
                        .getMacAddress();
                if (!TextUtils.isEmpty(macAddress)) {
                    flag = macAddress.replace(":", "");
                } else {
                    flag = SdkUtil.getSerialNumber();
                    if (TextUtils.isEmpty(flag)) {
                        flag = Secure.getString(getContext().getContentResolver(),
                                Secure.ANDROID_ID);
                        if (TextUtils.isEmpty(flag)) {
                            return "@@@@@@@@@";
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "@@@@@@@@@";
        }
        if (isShort && flag.length() > 9) {
            flag = "@@@@@@@@@";
        }
        return flag;
    }

    /**
     * Appends six random digits as a query value, e.g. random=048213, so repeated posts differ in
     * URL. The body uses the platform default charset, and a null content throws inside the try
     * and is only printed.
     */
    private void postGameLog(String logContent) {
        try {
            String urlStr = "http://log.example/charging/log/accessGameLog?random="
                    + generateRandomDigits(6);
            HttpRequest request = new HttpRequest(urlStr);
            request.setRequestMethod("POST");
            request.setBody(new RequestBody("GameLog").setContent(logContent.getBytes()));
            request.setHeader("content-type", "text/html");
            request.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each digit is drawn separately from 0 to 9, so leading zeros are kept and the length is
     * always size.
     */
    private String generateRandomDigits(int size) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            sb.append(String.valueOf(random.nextInt(10)));
        }
        return sb.toString();
    }

    public void setExitCallback(GameExitCallback exitCallback) {
        this.exitCallback = exitCallback;
    }

    /**
     * Static entry for games; forced billing paths call onConfirmExit on this callback before
     * releasing resources.
     */
    public static void setAppExitCallback(GameExitCallback exitCallback) {
        if (getInstance() != null) {
            getInstance().setExitCallback(exitCallback);
        }
    }

    public GameExitCallback getExitCallback() {
        return this.exitCallback;
    }

    /**
     * Null before initializeApp and after releaseResources.
     */
    public static final GameInterface getInstance() {
        return instance;
    }

    public static final void setInstance(GameInterface instance) {
        GameInterface.instance = instance;
    }

    public final void setCharge(Charge charge) {
        this.charge = charge;
    }

    public final Charge getCharge() {
        return charge;
    }

    public final void setChargePoints(List<ChargePoint> chargePoints) {
        this.chargePoints = chargePoints;
    }

    public final List<ChargePoint> getChargePoints() {
        return chargePoints;
    }

    public void setClient(BillingClient client) {
        this.client = client;
    }

    public BillingClient getClient() {
        return client;
    }

    public void setHasUploadDeviceInfo(boolean hasUploadDeviceInfo) {
        this.hasUploadDeviceInfo = hasUploadDeviceInfo;
    }

    public boolean isHasUploadDeviceInfo() {
        return hasUploadDeviceInfo;
    }

    public static void setBillingCallback(BillingCallback cb) {
        GameInterface.billingCallback = cb;
    }

    public static BillingCallback getBillingCallback() {
        return billingCallback;
    }

    public void setFirstActivity(Activity firstActivity) {
        this.firstActivity = firstActivity;
    }

    public Activity getFirstActivity() {
        return this.firstActivity;
    }

    public void setTimerForBilling(Timer timer) {
        this.timerForBilling = timer;
    }

    public Timer getTimerForBilling() {
        return this.timerForBilling;
    }

    private static boolean musicEnabled;

    public static void setMusicEnabled(boolean musicEnabled) {
        GameInterface.musicEnabled = musicEnabled;
    }

    public static boolean isMusicEnabled() {
        return GameInterface.musicEnabled;
    }

    public void setHasGotRO(boolean hasGotRO) {
        this.hasGotRO = hasGotRO;
    }

    public boolean hasGotRO() {
        return this.hasGotRO;
    }

    public Map<String, Long> getLastBilling() {
        return lastBilling;
    }

    public void setLastBilling(Map<String, Long> lastBilling) {
        this.lastBilling = lastBilling;
    }

    public void setFirstBillingIndex(String firstBillingIndex) {
        this.firstBillingIndex = firstBillingIndex;
    }

    public String getFirstBillingIndex() {
        return firstBillingIndex;
    }

    public void setBillingCount(int billingCount) {
        this.billingCount = billingCount;
    }

    public int getBillingCount() {
        return billingCount;
    }

    public void setNeedDoBillingBySDK(boolean needDoBillingBySDK) {
        this.needDoBillingBySDK = needDoBillingBySDK;
    }

    public boolean isNeedDoBillingBySDK() {
        return needDoBillingBySDK;
    }

    public void setActivities(List<Activity> activities) {
        this.activities = activities;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public List<PackageInfo> getPackageInfos() {
        return packageInfos;
    }

    public void setPackageInfos(List<PackageInfo> packageInfos) {
        this.packageInfos = packageInfos;
    }

    public void setCurPkgInfo(PackageInfo curPkgInfo) {
        this.curPkgInfo = curPkgInfo;
    }

    public PackageInfo getCurPkgInfo() {
        return this.curPkgInfo;
    }

    public Map<String, String> getChargeCodes() {
        return this.chargeCodes;
    }

    /**
     * Ignores an empty keyword or code; the code is stored under the keyword exactly as given.
     */
    public static void setChargeCode(String keyword, String code) {
        if (getInstance() != null && !TextUtils.isEmpty(keyword)
                && !TextUtils.isEmpty(code)) {
            getInstance().chargeCodes.put(keyword, code);
        }
    }

    /**
     * Looks up the key that Charge.resolveKey derives from the keyword and removes it, so each
     * code is read once; gives an empty string when nothing is found or Charge is missing.
     */
    public static String getChargeCode(String keyword) {
        String code = "";
        if (getInstance() != null && getInstance().getCharge() != null) {
            String key = getInstance().getCharge().resolveKey(keyword);
            if (getInstance().chargeCodes.containsKey(key)) {
                code = getInstance().chargeCodes.get(key);
                getInstance().chargeCodes.remove(key);
            }
        }
        return code;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    /**
     * Default 1.0f; initializeApp shows the splash only when it is 0.
     */
    private static float dpi = 1.0f;

    public static float getDpi() {
        return dpi;
    }

    public static void setDpi(float dpi) {
        GameInterface.dpi = dpi;
    }

    public ConfigExtend getConfigExtend() {
        return configExtend;
    }

    public void setConfigExtend(ConfigExtend configExtend) {
        this.configExtend = configExtend;
    }

    public interface BillingViewCallBack {
        void onUserOperCancel();

        void onUserOperError(int errorCargoId);

        void onBillingFinish();

        void onBillingSuccess();
    }

    /**
     * Stored statically by doBilling; the forced billing paths in this class treat cancel and fail
     * the same way.
     */
    public static interface BillingCallback {

        void onUserOperCancel(String orderSeq);

        void onBillingSuccess(String orderSeq);

        void onBillingFail(String orderSeq);
    }

    /**
     * Used by the exit dialog and by forced billing, which calls onConfirmExit before exitApp.
     */
    public interface GameExitCallback {

        void onConfirmExit();

        void onCancelExit();
    }

    public interface AnimationCompleteCallback {
        void onAnimationCompleted(boolean isFirstEnter);
    }
}
