/*
 * Wraps Android platform services behind static calls for the rest of the library: resource
 * streams, start-up permission checks and payment provider registration, OpenGL frame painting,
 * toasts, storage of two shared credential values, network requests handed to ProfileLoader,
 * browser launching and SMS sending. enableGL creates the shared GraphicsOGL that renderFrame
 * paints through, and until it runs renderFrame takes the non-GL path. saveSharedProperties and
 * loadSharedCredentials use the same two keys in shared-property bucket 0, so one reads back what
 * the other wrote. SMS sending goes through the nested receiver, which blocks the calling thread
 * until delivery reports arrive or a minute passes.
 */
package com.jalrorel.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.jalrorel.sdk.android.AppCtrl;
import com.jalrorel.sdk.gui.TextValidator;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.khronos.opengles.GL11;
import javax.microedition.lcdui.AndroidUtils;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.GraphicsOGL;
import javax.microedition.midlet.GAnalytics;
import javax.microedition.midlet.MidletAppConfig;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
final class PlatformBridge {
  static {
    (new byte[1])[0] = 42;
    byte[] obfKey = {};
    byte[] obfKey2 = {};
  }

  private PlatformBridge() {
  }
  
  static final InputStream getResourceStream(String name) {
    return AndroidUtils.getResourceAsStream(name);
  }
  
  /**
   * Turns SMS off in HCLib when SEND_SMS is not granted, registers each payment or tracking
   * provider under a fixed numeric id that MonetizationManager keys on, and reports the install.
   * If an advertiser id property is set, an AdPrefetchTask is posted to the UI thread.
   */
  static final void initPlatform() {
    if (!AndroidUtils.checkPermission("android.permission.SEND_SMS")) {
      HCLib.smsEnabled = false;
    }
    MonetizationManager.registerProvider(1, new SmsPurchaser());
    MonetizationManager.registerProvider(2, new AndroidMarketPurchaser());
    MonetizationManager.registerProvider(3, new SamsungPurchaser());
    MonetizationManager.registerProvider(4, new AmazonPurchaser());
    MonetizationManager.registerProvider(5, new FakePurchaser());
    MonetizationManager.registerProvider(100, new Provider100());
    MonetizationManager.registerProvider(101, new FlurryProvider());
    GAnalytics.trackInstall();
    
    String adverId = Strings.getProperty("SPPAYEADVERID");
    // A missing or empty advertiser id skips the prefetch entirely.
    if (adverId != null && adverId.length() > 0) {
      AppCtrl.context.runOnUiThread(new AdPrefetchTask(adverId));
      Thread.yield();
    }
  }
  
  /**
   * The GL path needs both the shared Graphics from enableGL and a non-null data object, which is
   * cast to GL11, so any other type throws here. Painting happens only when beginGLFrame reports
   * success, and endGLFrame is paired with it. The setup callback runs only outside MIDP layer
   * mode.
   */
  static final void renderFrame(Object data) {
    Graphics g = null;
    GL11 gl = null;
    if (PlatformBridge.glGraphics != null && data != null) {
      gl = (GL11) data;
      if (GraphicsOGL.beginGLFrame_NoMIDPLayerMode(gl)) {
        g = PlatformBridge.glGraphics;
        Utils.paintFrame(g);
        GraphicsOGL.endGLFrame_NoMIDPLayerMode();
        if (!AndroidUtils.bMIDPLayerMode) {
          AndroidUtils.hcApp.onSetupFrame(gl);
        }
      }
    } else {
      if (HCLib.getGUI().isUseGraphics()) {
      } else {
        // Paints with a null Graphics only when the GUI reports it does not draw with graphics.
        Utils.paintFrame(null);
      }
    }
  }
  
  static final void showToast(String message, boolean shortLength) {
    AndroidUtils.showToast(message, true);
  }
  
  /**
   * A null array deletes both keys by writing the delete marker as their values. Otherwise p[0]
   * and p[1] are stored, so p must hold at least two entries.
   */
  static final void saveSharedProperties(String[] p) {
    Hashtable<String, String> data = new Hashtable<String, String>();
    data.put(Utils.utfBytes2String(firstSharedKey, false), (p == null) ? AndroidUtils.sharedPropertiesDeleteKey : p[0]);
    data.put(Utils.utfBytes2String(secondSharedKey, false), (p == null) ? AndroidUtils.sharedPropertiesDeleteKey : p[1]);
    AndroidUtils.sharedProperties(0, data);
  }
  
  static final boolean startRequest(int action, String url, String params) {
    return ProfileLoader.startRequest(action, url, params);
  }
  
  static final boolean startRequestWithListener(int action, String url, String params, OnResultListener listener) {
    return ProfileLoader.startRequestWithListener(action, url, params, listener);
  }
  
  /**
   * True only when every part of the message reports success within the wait time.
   */
  static final boolean sendSms(String address, String text) {
    return SmsSender.sendMultipart(address, text);
  }
  
  /**
   * Runs only outside MIDP layer mode, when the GUI draws with graphics and lib.gl_use is not
   * turned off (absent counts as on). The config flag, screen size, shared Graphics and status
   * listener are set up first, and bStateReady is set last.
   */
  static final void enableGL() {
    if (!AndroidUtils.bMIDPLayerMode) {
      if (HCLib.getGUI().isUseGraphics() && Strings.getProperty("lib.gl_use", true)) {
        MidletAppConfig.ENABLE_OPENGL = true;
        GraphicsOGL.setScreenSize_LIB(HCLib.screenWidth, HCLib.screenHeight, Strings.getProperty("lib.gl_initframe", true));
        PlatformBridge.glGraphics = new GraphicsOGL();
        AppCtrl.addApplicationStatusListener(new StatusListener());
        GraphicsOGL.bStateReady = true;
      }
    }
  }
  
  /**
   * Opens the URL with a browsable VIEW intent. Any exception, such as a bad URI or no matching
   * activity, is swallowed, and false is returned on both paths.
   */
  static final boolean openUrl(String url) {
    try {
      Intent i = new Intent();
      i.setAction(android.content.Intent.ACTION_VIEW);
      i.addCategory(android.content.Intent.CATEGORY_BROWSABLE);
      i.setData(android.net.Uri.parse(url));
      AppCtrl.context.startActivity(i);
      android.os.SystemClock.sleep(10L);
    } catch (Exception e) {
    }
    return false;
  }
  
  static final void clearSession() {
    ProfileLoader.clearSession();
  }
  
  static final void trackEvent(String eventID) {
    GAnalytics.track(eventID);
  }
  
  static final InputStream getStream(String url) {
    return ProfileLoader.openStream(url);
  }
  
  static final void releaseSession() {
    ProfileLoader.releaseSession();
  }
  
  /**
   * Reads bucket 0 and checks the first value with validator 3 and the second with validator 4,
   * where null means valid. The pair is returned only when both pass; otherwise null.
   */
  static final String[] loadSharedCredentials() {
    Hashtable<String, String> data = AndroidUtils.sharedProperties(0, null);
    String p1 = data.get(Utils.utfBytes2String(firstSharedKey, false));
    String p2 = data.get(Utils.utfBytes2String(secondSharedKey, false));
    if (TextValidator.getTextValidator(3, true).validate(p1) == null
        && TextValidator.getTextValidator(4, true).validate(p2) == null) {
      return new String[]{p1, p2};
    }
    return null;
  }
  
  
  
  /**
   * One instance is created per send and registered for sentAction. Every part shares one pending
   * intent, so each part's sent report comes back to this receiver and counts down pendingParts.
   */
  static final class SmsSender extends BroadcastReceiver {
    
    private static String sentAction = new String(new byte[]{});
    /**
     * Serializes sends, because all of them listen for the same action and a second concurrent
     * receiver would also count the first send's reports.
     */
    private static final Object lock = new Object();
    
    private static boolean sendMultipart(String destination, String text) {
      synchronized (lock) {
        boolean result = false;
        try {
          SmsSender sms = new SmsSender();
          AppCtrl.context.registerReceiver(sms, new IntentFilter(sentAction));
          PendingIntent sentPI = PendingIntent.getBroadcast(AppCtrl.context, 0, new Intent(
              sentAction), 0);
          SmsManager sm = SmsManager.getDefault();
          java.util.ArrayList<String> parts = sm.divideMessage(text);
          // Set before sending so reports that arrive quickly count down from the full total. For
          // example, a text split into 3 parts starts at 3, and three OK reports bring it to 0 and
          // set resultCode to 1.
          sms.pendingParts = parts.size();
          java.util.ArrayList<PendingIntent> psParts = new java.util.ArrayList<PendingIntent>();
          for (int i = 0; i < sms.pendingParts; i++) {
            psParts.add(sentPI);
          }
          sm.sendMultipartTextMessage(destination, null, parts, psParts, null);
          // the sent report may never come (no radio, the message dropped): a minute at most
          long giveUp = System.currentTimeMillis() + 60000L;
          // Polls every 40 ms and stops at the first non-zero result. A timeout leaves resultCode
          // at 0, so the send counts as failed.
          while (sms.resultCode == 0 && System.currentTimeMillis() < giveUp) {
            android.os.SystemClock.sleep(40L);
          }
          AppCtrl.context.unregisterReceiver(sms);
          result = sms.resultCode == 1;
        } catch (Exception e) {
          result = false;
        }
        return result;
      }
    }
    
    /**
     * Written from the broadcast thread and read by the polling loop, so it is volatile.
     */
    private volatile int resultCode = 0;
    //resultCode: 1=success, 2=failure
    private volatile int pendingParts = 0;
    
    /**
     * Synchronized so the decrement and the zero test stay together. A failing report sets 2
     * without counting down, so with N parts the count reaches zero only after N OK reports.
     */
    public final void onReceive(Context context, Intent intent) {
      synchronized (this) {
        if (getResultCode() == Activity.RESULT_OK) {
          pendingParts--;
          if (pendingParts <= 0) {
            this.resultCode = 1;
          }
        } else {
          this.resultCode = 2;
        }
      }
    }
  }
  
  static private byte[] firstSharedKey = {};
  static private byte[] secondSharedKey = {};
  /**
   * Non-null only after enableGL, and renderFrame uses its presence to choose the GL path.
   */
  private static Graphics glGraphics = null;
}
