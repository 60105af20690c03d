/*
 * Full-screen activity that shows the main layout and starts a billing flow from its pay button.
 * Each click configures IfreePayDialog through a fixed series of static calls, registers a
 * listener, and only then calls startBilling. Because all of this sits inside the click handler,
 * the whole setup is run again on every click before billing starts.
 */
package com.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.samsung.zirconia.R;

import org.belvaren.PayManager.InterfacePkg.StatisticsInterface;
import org.belvaren.PayManager.PayView.IfreePayDialog;

public class App extends Activity {
    /** Called when the activity is first created. */
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features and the fullscreen flag are set here because window features have to be
    	// requested before setContentView adds any content.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	 
        //無 Title Bar
    	requestWindowFeature(Window.FEATURE_NO_TITLE); 
   
        //無通知列（全螢幕顯示）
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    	        WindowManager.LayoutParams.FLAG_FULLSCREEN); 
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        
        
        // The id comes from the org.belvaren.PayManager resource class, not the app's own R. The
        // main layout must therefore contain that view, or findViewById returns null and the next
        // line fails.
        Button button  = (Button) findViewById(org.belvaren.PayManager.R.id.pay_id);
        
        button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				IfreePayDialog.enableSPs(false ,false ,
		                false ,false ,1);
				// 初始化游戏信息
				IfreePayDialog. CMinitializeApp(App.this, "gamename", "companyName", "123456");
				IfreePayDialog.AppInit("Pay_ProductName","Pay_ProductPrice","Pay_ProductDescribe", "000","000",false);// 是否是字符类型的道具ID
				//初始化短代
				IfreePayDialog.initializePricing(App.this,"feename" ,"00000" , "tips" ,"okinfo","000","OperatorSuffix","0000","0.2","PropsName");
				
				// Every callback body is empty, so tip messages and the OK, FAIL and CANCEL
				// outcomes with their channel codes are received and dropped.
				IfreePayDialog.SetInterfaceListener(new StatisticsInterface() {
					
					@Override
					public void Tip_message(String msg) {
					}
					
					@Override
					public void Statistics_OK(int channelCode) {
					}
					
					@Override
					public void Statistics_FAIL(int channelCode) {
					}
					
					@Override
					public void Statistics_CANCEL(int channelCode) {
						
					}
				});
				// Called last, after the SP flags, app info, pricing and listener have all been
				// set on IfreePayDialog.
				IfreePayDialog.startBilling(App.this);
			}
        	
        });
        
    }
}
