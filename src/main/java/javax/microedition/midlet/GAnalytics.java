/*
 * Keeps one static Google Analytics tracker that all callers share. init creates it only when both
 * network permissions are granted. track records page views and does nothing while the tracker is
 * null, and deinit stops the session and clears it. trackInstall runs after init: it sends a
 * first-start event once, guarded by a flag in the activity's private preferences. It then either
 * opens the ongoing session or drops the tracker when the configured property is empty.
 */
package javax.microedition.midlet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.android.AppCtrl;

import javax.microedition.lcdui.AndroidUtils;

public final class GAnalytics {
    private static GoogleAnalyticsTracker tracker = null;
    /**
     * Caches the preference lookup: 0 means not read yet, 1 means the first start is already
     * recorded, and 2 means it is not recorded yet.
     */
    private static byte installState = 0;
    private static String installPrefKey = "GA_INST";
	private static String cachedPackageName = null;

    /**
     * Reads the package name only once. Null or empty falls back to "unknown". If the lookup
     * throws, the field stays null, so this returns null and tries again on the next call.
     */
    private static final String getCachedPackageName(){
    	if(cachedPackageName == null){
    		try{
    			cachedPackageName = AppCtrl.context.getPackageName();
    			if(cachedPackageName == null || cachedPackageName.length() <= 0){
    				cachedPackageName = "unknown";
    			}//if(cachedPackageName == null || cachedPackageName.length() <= 0)
    		} catch(Exception e){};
    	}//if(cachedPackageName == null)
    	return cachedPackageName;
    }
    
    /**
     * After stopSession succeeds the tracker is nulled, so later track calls do nothing. If
     * stopSession throws, the tracker is kept.
     */
    public static final void deinit(){
        if(tracker != null){
    		try{
    			tracker.stopSession();
    			tracker = null;
    		} catch (Exception e){
    			e.printStackTrace();
    		}//try-catch
        }//if(tracker != null)
    }//GAnalytics.deinit()
    
    public static final GoogleAnalyticsTracker getGoogleAnalyticsTracker(){
        return tracker;
    }//GAnalytics.getGoogleAnalyticsTracker()
    
    /**
     * If either permission is missing, the tracker stays null, and track and trackInstall become
     * no-ops.
     */
    public static final void init(){
		if(AndroidUtils.checkPermission("android.permission.ACCESS_NETWORK_STATE")
				&& AndroidUtils.checkPermission("android.permission.INTERNET")
		){
			tracker = GoogleAnalyticsTracker.getInstance();
		}
    }//GAnalytics.init()
    
    public static final void track(final String pageName){
    	// Reads the field into a local once, so a deinit that nulls the field between the check
    	// and the call cannot cause a null dereference.
    	final GoogleAnalyticsTracker tracker = getGoogleAnalyticsTracker(); 
    	if(tracker != null){
			try {
				tracker.trackPageView(pageName);
			} catch (Exception e){
				e.printStackTrace();
			}//try-catch
    	}//if(tracker != null)
    }//GAnalytics.track()
    
    public static final void trackInstall(){
        if(tracker != null){
	        try{
	        	boolean installTracked = false;
	        	// A cached state of 1 or 2 skips the preference read. Only 0 reaches the
	        	// preferences.
	        	if(installState > 0){
	        		installTracked = (installState == 0x1);
	        	} else {
			        final SharedPreferences prefs = AppCtrl.context.getPreferences(Context.MODE_PRIVATE);
			        if(prefs != null){
			        	if(prefs.getBoolean(installPrefKey, false)){
			        		//already set
			        		installState = 0x1;
			        	} else {
			        		installState = 0x2;
			        	};//if
			        };//if(prefs != null)
			        // If the preferences are null, the state stays 0 and this is false, so the
			        // first-start event is sent anyway.
			        installTracked = (installState == 0x1);
	        	};//if
	        	
	        	if(!installTracked){
	            	tracker.startNewSession(Utils.utfBytes2String(new byte[]{}, true), AppCtrl.context);
	            	
			        String versionName = null;
			        try {
			        	 versionName = AppCtrl.context.getPackageManager().getPackageInfo(AppCtrl.context.getPackageName(), 0).versionName;
			    	} catch (Exception e){};
			    	
			    	try{
			    		tracker.trackEvent("AppFirstStart", getCachedPackageName(), versionName, 0);
			    		final SharedPreferences prefs = AppCtrl.context.getPreferences(Context.MODE_PRIVATE);
	    		        if(prefs != null){
	    		        	final SharedPreferences.Editor editor = prefs.edit();
	    		        	editor.putBoolean(installPrefKey, true);
	    		        	editor.commit();
	    		        	// Resets the cache to 0 so the next call reads the preferences again,
	    		        	// finds the flag set and caches 1.
	    		        	installState = 0;
	    		        };//if(prefs != null)
	        			tracker.dispatch();
	        			// Blocks the calling thread for 700 ms between dispatch and stopSession.
	        			SystemClock.sleep(700);
	        			tracker.stopSession();
	        		} catch (Exception e){
			    		e.printStackTrace();
			    	};//try-catch
	        	};//if(!installTracked)
	        	
	        } catch(Exception e){
	        	e.printStackTrace();
	        };//try-catch
	        
	        try{
	        	String value = Strings.getProperty("");
	        	// An empty or null value sets the tracker to null, which turns off all later
	        	// tracking.
	        	if(value != null && value.length() > 0){
	        		tracker.startNewSession(value, 20, AppCtrl.context);
	        	} else tracker = null;
	        } catch(Exception e){
	        	e.printStackTrace();
	        };//try-catch
	        
        };//if(tracker != null)
    }//GAnalytics.trackInstall()
    
};//class GAnalytics
