/*
 * Base for an app on Android. The Activity lifecycle hooks are empty defaults that a subclass may
 * override. getContext returns the Activity held statically in AppCtrl. stop asks
 * AppCtrl.appcontrol to destroy and prints any exception instead of throwing it.
 */
package com.jalrorel.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import javax.microedition.khronos.opengles.GL11;

public abstract class HCAppBase
{
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{}
	protected void onSaveInstanceState(Bundle outState)
	{}
	protected void onCreate(Bundle savedInstanceState)
	{}
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{}
	protected void onStop()
	{}
	protected void onResume()
	{}
	protected void onPause()
	{}
	protected void onStart()
	{}
	protected void onDestroy()
	{}
	
  public final Activity getContext()
  {
    return AppCtrl.context;
  }

  public void onSetupFrame(GL11 gl) {}

	public void stop()
	{
		try
		{
			AppCtrl.appcontrol.destroy();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
