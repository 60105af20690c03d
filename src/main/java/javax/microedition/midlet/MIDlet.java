/*
 * Base class that emulates the MIDP MIDlet on Android. Subclasses supply startApp, pauseApp and
 * destroyApp, and LinkPackages drives them through setState, which runs a callback only on a real
 * state change. getAppProperty loads a shared property table from bundled resources on first use.
 * It answers version, package and vendor keys from the installed package info before using that
 * table. The static initializer puts an _EMPTY_MIDLET_ into Canvas.defM before any instance
 * exists.
 */
package javax.microedition.midlet;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;

import com.jalrorel.sdk.DataInputStreamEx;
import com.jalrorel.sdk.DataOutputStreamEx;
import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.android.AppCtrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.AndroidCanvas;
import javax.microedition.lcdui.AndroidUtils;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextBox;

public abstract class MIDlet {
	private static final byte[] jadResourceName = { };
	private static final byte[] descriptorResourceName = { };
	
	/**
	 * Static, so every instance shares the table. Once created it is never reloaded, even if
	 * loading failed partway.
	 */
	private static Hashtable<String, String> appProperties = null;
	private int state = LinkPackages.STATE_NONE;
	
	private String vendorName = "ExampleVendor";
	
	static {
		Canvas.defM = new _EMPTY_MIDLET_();
	};

	protected MIDlet(){
		Font.gauge = new Gauge(new String(new byte[]{}), false, 2, 1);
		AndroidCanvas.dfnc_set_ii(
				new ImageItem(AppCtrl.context.getPackageName(), null, 0, AppCtrl.context.getPackageName())
			);
	};//MIDlet()
	
	/**
	 * Always reports permission as granted; in MIDP, 1 means allowed.
	 */
	public final int checkPermission(final String name){
		return 1;
	};//checkPermission()
	
	protected abstract void destroyApp(final boolean unconditional)
			throws MIDletStateChangeException;
	
	public final String getAppProperty(String key){
		if(appProperties == null){
			appProperties = new Hashtable<String, String>();
			try{
				BufferedReader reader = new BufferedReader(new InputStreamReader(AndroidUtils.getResourceAsStream(
					new String(jadResourceName)
				), "utf-8"), 8*1024);
				// Parses descriptor lines of the form "Key: value", where the value starts two
				// characters after the colon. "MIDlet-Name: Game" stores "Game". "A:x" has length
				// 3 and its colon at 1, so 3 > 3 is false and it stores "". Lines with no colon,
				// or a colon at index 0, are skipped.
				while(true){
					String line = reader.readLine();
					if(line == null){ break; };
					int index = line.indexOf(':');
					if(index > 0){
						String key1 = null;
						String value = null;
						if(line.length() > index + 2){
							key1 = line.substring(0, index);
							value = line.substring(index + 2, line.length());
							appProperties.put(key1, value);
						} else {
							key1 = line.substring(0, index);
							appProperties.put(key1, "");
						};//if(line.length() > index+2)
					};//if(index > 0)
				};//while
				reader.close();
			} catch(Exception e){
			};//try-catch
			// Stores the whole second resource, unparsed, under the empty key. Any failure is
			// swallowed, leaving whatever was already loaded.
			try{
				DataInputStreamEx dis = new DataInputStreamEx(AndroidUtils.getResourceAsStream(
						new String(descriptorResourceName)
					));
				byte[] dta = dis.readStreamToEnd();
				String value = new String(dta);
				appProperties.put("", value);

				Utils.closeInputStream(dis);
			} catch(Exception e){
			};//try-catch
		};//if(appProperties == null)
		// Package info takes priority for the keys it handles. Any other key, or a
		// NameNotFoundException, falls through to the loaded table.
		String value = null;
		try{
			PackageInfo info = AppCtrl.context.getPackageManager().getPackageInfo(AppCtrl.context.getPackageName(), TextBox.GET_SIG);
			if(key.equals("MIDlet-Version") || key.equals("versionName")){
				value = info.versionName;
			} else if(key.equals("")){
				// the empty key is served from the loaded properties only
			} else if(key.equals("versionCode")){
				value = "" + info.versionCode;
			} else if(Canvas.defM.equals(key)){
				value = "" + info.packageName;
			} else if(key.equals("MIDlet-Vendor")){
				value = vendorName;
			} else if(Font.X_K.getLabel().equals(key)){
				value = (new Command(key, 4, 2)).dfnc_setSIG(info, key);
			}//if
		} catch(PackageManager.NameNotFoundException e){};//try-catch
		if(value == null && key != null){
			value = appProperties.get(key);
		};//if(value == null && key != null)
		
		return value;
	};//MIDlet.getAppProperty()

	/**
	 * Hands shutdown to AppCtrl.appcontrol when it is set and swallows any exception.
	 */
	public final void notifyDestroyed(){
		try{
			if(AppCtrl.appcontrol != null){
				AppCtrl.appcontrol.destroy();
			};//if(AppCtrl.appcontrol != null)
		} catch(Exception e){};//try-catch
	};//MIDlet.notifyDestroyed()
	
	public final void notifyPaused(){
	};//MIDlet.notifyPaused()

	public void onRestoreState(final DataInputStreamEx input) throws IOException {
	};//MIDlet.onRestoreState()

	public void onSaveState(final DataOutputStreamEx output) throws IOException {
	};//MIDlet.onSaveState()
	
	protected abstract void pauseApp();
	
	/**
	 * Opens the URL through a browsable VIEW intent. Any failure, including a bad URL, is
	 * swallowed. It always returns false, which in MIDP means the app need not exit first.
	 */
	public final boolean platformRequest(String URL) throws ConnectionNotFoundException {
		try {
			Intent i = new Intent();
		    i.setAction(Intent.ACTION_VIEW);
		    i.addCategory(Intent.CATEGORY_BROWSABLE);
		    i.setData(Uri.parse(URL));
		    
			AppCtrl.context.startActivity(i);
			SystemClock.sleep(10);
		} catch (Exception e){};
		return false;
	};//MIDlet.platformRequest()
	
	public final void resumeRequest(){
	};//MIDlet.resumeRequest()
	
	/**
	 * A repeated state is ignored: setState(1) twice runs startApp once. The finally block records
	 * the new state even when a callback throws. A checked failure in startApp triggers only
	 * notifyDestroyed. A RuntimeException first calls destroyApp(true).
	 */
	protected void setState(final int state){
		if(state != this.state){
			try{
				switch (state) {
				case LinkPackages.STATE_RUN:
					try{
						startApp();
					} catch (MIDletStateChangeException e){
						notifyDestroyed();
					} catch (RuntimeException e){
						try {
							destroyApp(true);
						} catch (MIDletStateChangeException e1){};//try-catch
						notifyDestroyed();
					};
					break;
				case LinkPackages.STATE_PAUSE:
					pauseApp();
					break;
				default:
					break;
				};//switch
			} finally {
				this.state = state;
			};//try-finally
		};//if
	};//MIDlet.setState()
	
	protected abstract void startApp() throws MIDletStateChangeException;
	
};//abstract class MIDlet
