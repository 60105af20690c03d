package com.jalrorel.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalrorel.sdk.DataInputStreamEx;
import com.jalrorel.sdk.DataOutputStreamEx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.AndroidAdsBase;
import javax.microedition.lcdui.AndroidUtils;
import javax.microedition.lcdui.LinkLcdui;
import javax.microedition.lcdui.MidletViewCanvas;
import javax.microedition.lcdui.MidletViewOGL;
import javax.microedition.midlet.GAnalytics;
import javax.microedition.midlet.LinkPackages;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MidletAppConfig;

/**
 * The controller an Application hands its lifecycle to: it sets up the window and the MIDlet's
 * view, creates the MIDlet that MidletAppConfig.M_C_N names, and runs, pauses and destroys it.
 */
public class AppCtrl {
	/** Answers Activity onStart/onStop. */
	public interface ApplicationStatusListener {
		public void onStart();
		public void onStop();
	};//ApplicationStatusListener

	public static Activity context = null;
	public static AppCtrl appcontrol = null;
	public static volatile boolean bStatePause = false;

	private static final int RESULT_REQUEST = 0x3ACC;
	private static final Object resultLock = new Object();
	private static Intent activityResult = null;
	private static boolean resultReady = false;
	private static LinearLayout addLayout = null;
	private static final Vector<ApplicationStatusListener> statusListeners = new Vector<ApplicationStatusListener>();
	private boolean destroyed = false;

	AppCtrl(Activity activity){
		context = activity;
		appcontrol = this;
	};//AppCtrl()

	void onCreate(Bundle savedInstanceState){
		Window window = context.getWindow();
		if(MidletAppConfig.FULL_SCREEN){
			context.requestWindowFeature(Window.FEATURE_NO_TITLE);
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		};//if
		if(MidletAppConfig.KEEP_SCREEN_ON){
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		};//if
		if(MidletAppConfig.SCREEN_SIZE_ORIENTATIONS != null && MidletAppConfig.SCREEN_SIZE_ORIENTATIONS.length > 0){
			AndroidUtils.iForcedOrientation = MidletAppConfig.SCREEN_SIZE_ORIENTATIONS[0];
		};//if
		if(AndroidUtils.iForcedOrientation == 0){
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if(AndroidUtils.iForcedOrientation == 1){
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		};//if
		AndroidUtils.midletview = MidletAppConfig.ENABLE_OPENGL ? new MidletViewOGL(context) : new MidletViewCanvas(context);
		FrameLayout frame = new FrameLayout(context);
		frame.addView(AndroidUtils.midletview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addLayout = new LinearLayout(context);
		frame.addView(addLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		context.setContentView(frame);
		AndroidUtils.midletview.requestFocus();
		if(MidletAppConfig.ENABLE_GOOGLE_ANALYTICS){
			GAnalytics.init();
		};//if
	};//AppCtrl.onCreate()

	/** Creates the MIDlet when there is none yet, and runs it. */
	void start(){
		createMidlet();
		LinkPackages.setState(LinkPackages.STATE_RUN);
	};//AppCtrl.start()

	/** Creates the MIDlet when there is none yet. */
	private static void createMidlet(){
		if(AndroidUtils.midlet == null){
			try{
				AndroidUtils.midlet = (MIDlet) Class.forName(MidletAppConfig.M_C_N).newInstance();
			} catch(Exception e){
				throw new RuntimeException(e);
			};//try-catch
		};//if
	};//AppCtrl.createMidlet()

	void onStart(){
		for(ApplicationStatusListener l : new Vector<ApplicationStatusListener>(statusListeners)){
			l.onStart();
		};//for
	};//AppCtrl.onStart()

	void onResume(){
		bStatePause = false;
		start();
		if(AndroidUtils.currentDisplayable != null){
			LinkLcdui.showDisplayable(AndroidUtils.currentDisplayable);
		};//if
	};//AppCtrl.onResume()

	void onPause(){
		bStatePause = true;
		if(AndroidUtils.midlet != null){
			LinkPackages.setState(LinkPackages.STATE_PAUSE);
		};//if
		if(AndroidUtils.currentDisplayable != null){
			LinkLcdui.hideDisplayable(AndroidUtils.currentDisplayable);
		};//if
	};//AppCtrl.onPause()

	void onStop(){
		for(ApplicationStatusListener l : new Vector<ApplicationStatusListener>(statusListeners)){
			l.onStop();
		};//for
	};//AppCtrl.onStop()

	void onDestroy(){
		if(!destroyed && AndroidUtils.midlet != null){
			destroyed = true;
			LinkPackages.destroyApp(true);
		};//if
		GAnalytics.deinit();
		AndroidAdsBase.deinit();
		if(AndroidUtils.midletview != null){
			AndroidUtils.midletview.destroy();
		};//if
		AndroidUtils.midlet = null;
	};//AppCtrl.onDestroy()

	/** The application's own exit: the activity finishes. */
	public void destroy(){
		destroyed = true;
		context.finish();
	};//AppCtrl.destroy()

	void onSaveInstanceState(Bundle outState){
		if(AndroidUtils.midlet != null){
			try{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				AndroidUtils.midlet.onSaveState(new DataOutputStreamEx(bytes));
				outState.putByteArray("midlet", bytes.toByteArray());
			} catch(Exception e){
				e.printStackTrace();
			};//try-catch
		};//if
	};//AppCtrl.onSaveInstanceState()

	void onRestoreInstanceState(Bundle savedInstanceState){
		byte[] state = savedInstanceState.getByteArray("midlet");
		if(state != null){
			createMidlet();
			try{
				AndroidUtils.midlet.onRestoreState(new DataInputStreamEx(new ByteArrayInputStream(state)));
			} catch(Exception e){
				e.printStackTrace();
			};//try-catch
		};//if
	};//AppCtrl.onRestoreInstanceState()

	void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode == RESULT_REQUEST){
			synchronized(resultLock){
				activityResult = resultCode == Activity.RESULT_OK ? data : null;
				resultReady = true;
				resultLock.notifyAll();
			};//synchronized
		};//if
	};//AppCtrl.onActivityResult()

	/** Starts the activity for a result and waits for it; null when it gives none. */
	public static Intent getActivityResult(final Intent intent){
		synchronized(resultLock){
			resultReady = false;
			activityResult = null;
			context.runOnUiThread(new Runnable(){
				public void run(){
					context.startActivityForResult(intent, RESULT_REQUEST);
				};//run()
			});
			while(!resultReady){
				try{
					resultLock.wait();
				} catch(InterruptedException e){
					return null;
				};//try-catch
			};//while
			return activityResult;
		}//synchronized
	};//AppCtrl.getActivityResult()

	/** The container of the ad banners, over the MIDlet's view. */
	public static LinearLayout getAddLayout(){
		return addLayout;
	};//AppCtrl.getAddLayout()

	public static void addApplicationStatusListener(ApplicationStatusListener listener){
		if(!statusListeners.contains(listener)){
			statusListeners.add(listener);
		};//if
	};//AppCtrl.addApplicationStatusListener()

	public static void removeApplicationStatusListener(ApplicationStatusListener listener){
		statusListeners.remove(listener);
	};//AppCtrl.removeApplicationStatusListener()
};//AppCtrl
