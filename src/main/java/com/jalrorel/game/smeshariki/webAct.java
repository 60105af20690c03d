/*
 * Runs a full-screen activity whose WebView loads a fixed start page with JavaScript on and file
 * access off. Every link the page follows loads in the same WebView. A spinner dialog stays up
 * while a page loads and is closed and dropped at 100 percent progress. onDestroy detaches the
 * progress callback and closes any dialog still shown.
 */
package com.jalrorel.game.smeshariki;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class webAct extends Activity {
	private WebSettings ws = null;
	private String url = "http://wapgame.189.cn";
	/**
	 * Null between page loads; onProgressChanged recreates it on demand.
	 */
	ProgressDialog cricle = null;
	private WebView wv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int with = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(with, with);
		setContentView(R.layout.weblayout);
		wv = (WebView) findViewById(R.id.webApp_sms_189);
		ws = wv.getSettings(); 
		ws.setAllowFileAccess(false);
		ws.setJavaScriptEnabled(true);// javascript支持
		ws.setBuiltInZoomControls(true);
		wv.requestFocus();
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

		});
		
		// Builds the first dialog up front; it is only shown on the first progress callback.
		createDialog();
		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				System.out.println("progress:" + newProgress);
				// Needed after a finished load set the field to null, so the next page gets a
				// fresh dialog.
				if (cricle == null) {
					createDialog();
				}
				if (!cricle.isShowing()) {
					cricle.show();
				}
				if (newProgress == 100) {
					cricle.dismiss();
					// Setting null makes the next progress update build a new dialog rather than
					// reuse a dismissed one.
					cricle = null;
				}
			}
		});
		wv.loadUrl(url);
	}

	private void createDialog() {
		cricle = new ProgressDialog(webAct.this);
		cricle.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		cricle.setIndeterminate(false);
		cricle.setCancelable(true);
	}

	@Override
	protected void onDestroy() {
		// Detached first so no late progress callback can create or show a dialog while the
		// activity is being destroyed.
		wv.setWebChromeClient(null);
		if (cricle != null && cricle.isShowing()) {
			cricle.dismiss();
		}
		cricle = null;
		super.onDestroy();
	}
	
	
}
