/*
 * On a broadcast, reads the intent's "referrer" extra and sends it to a fixed event-logging
 * endpoint in an HTTP GET. The GET also carries the current time and the receiver's Java package
 * name. A missing extra or a read failure is replaced by a placeholder string, so a request is
 * still sent.
 */
package javax.microedition.midlet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TrackingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("", "onReceive");
		
		String referrer = "exception_found_in_reading_referrer";
		try {
			String tmp = intent.getStringExtra("referrer");
			if (tmp == null) {
				tmp = "null_referrer_found";
			}//if
			referrer = tmp;
		} catch (Exception e) {
		};//try-catch
		
		// the request goes out on a thread of its own: onReceive runs on the main thread
		final String sentReferrer = referrer;
		new Thread() {
			public void run() {
				try {
					// This is the receiver class's Java package, not the application id.
					// "null_package" is used when none is available.
					Package pkg = TrackingReceiver.this.getClass().getPackage();
					String packageName = pkg == null ? "null_package" : pkg.getName();
					// Both values are URL-encoded before going into the query string. The
					// timestamp is epoch milliseconds.
					String url = String
							.format("http://eventlogger.beltetor.com/backchannel/event?eventType=OPEN&eventTimestamp=%1$d&package=%2$s&referrer=%3$s",
									System.currentTimeMillis(),
									URLEncoder.encode(packageName),
									URLEncoder.encode(sentReferrer));
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					StatusLine statusLine = null;
					HttpResponse response = client.execute(get);
					if (response != null) {
						statusLine = response.getStatusLine();
					}//if
					if(statusLine != null){
						String.format("GET to \u2018%1$s\u2019 [%2$d - '%3$s']",
								url, statusLine.getStatusCode(), statusLine.getReasonPhrase());
					};//if
				} catch (Exception e) {
					e.printStackTrace();
				};//try-catch
			}
		}.start();
	};//TrackingReceiver.onReceive()

};//class TrackingReceiver
