/*
 * Activity that hands each lifecycle callback, plus activity results and saved state, to an
 * AppCtrl it creates in onCreate. Each override calls the superclass first and then forwards the
 * same arguments to the controller, so the Activity itself keeps no other state.
 */
package com.jalrorel.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Application extends Activity 
{
	
	public Application()
	{
		controller = null; 
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(controller != null)
		{
	        controller.onActivityResult(requestCode, resultCode, data);
		}
	}
	
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	// The controller exists only from this point on, so callbacks or start() calls that arrive
    	// earlier find it null and are skipped by the guards in the other methods.
    	controller = new AppCtrl(this);
    	controller.onCreate(savedInstanceState);
    }
    
    protected void onDestroy(){
    	super.onDestroy();
    	if(controller != null)
    	{
    		controller.onDestroy();
    	}
    }
    
    protected void onPause(){
    	super.onPause();
    	if(controller != null)
    	{
    		controller.onPause();
    	}
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState){
    	super.onRestoreInstanceState(savedInstanceState);
    	if(controller != null)
    	{
    		controller.onRestoreInstanceState(savedInstanceState);
    	}    	
    }
    
    protected void onResume(){
    	super.onResume();
    	if(controller != null)
    	{
    		controller.onResume();
    	}
    }
    
    protected void onSaveInstanceState(Bundle outState){
    	super.onSaveInstanceState(outState);
    	if(controller != null)
    	{
    		controller.onSaveInstanceState(outState);
    	}
    }
    
    protected void onStart(){
    	super.onStart();
    	if(controller != null)
    	{
    		controller.onStart();
    	}
    }
    
    protected void onStop(){
    	super.onStop();
    	if(controller != null)
    	{
    		controller.onStop();
    	}
    } 
    
    /**
     * Public entry point that passes straight to the controller; calling it before onCreate has no
     * effect.
     */
    public void start()
    {
    	if(controller != null)
		{
    		controller.start();		
		}
	}
	/**
	 * Assigned only in onCreate and never cleared, so the same controller still receives calls
	 * after onDestroy.
	 */
	private AppCtrl controller; 
}
