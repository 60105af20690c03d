/*
 * Builds and shows a dialog on the UI thread for AmazonAppstoreObserver, reporting back through a
 * shared array and a static flag.
 */
package javax.microedition.amazonbilling;

import android.app.AlertDialog;
import android.app.Dialog;

import com.jalrorel.sdk.android.AppCtrl;

final class DialogRunner
    implements Runnable
{

	DialogRunner(AmazonAppstoreObserver owner, int type, Object msg[], Dialog dialog[])
    {
    	 this.type = type;
         messages = msg;
         this.dialog = dialog;
    }

    /**
     * Only type 0, the message dialog, is built: its OK button has no listener and KeyConsumer
     * takes its key events. The finally block clears dialogOpen even if building fails or the type
     * is unknown, which ends UserIdTask's wait loop.
     */
    public final void run()
    {
    	try
    	{
	        Object obj = null;        
	        switch(type)
	        {
	        case 0:
	            obj = new AlertDialog.Builder(AppCtrl.context)
	            .setTitle( "Amazon Appstore")
	            .setMessage( (String)messages[0])
	            .setPositiveButton( "OK", null)
	            .setOnKeyListener( new KeyConsumer(this))
	            .create();
	            break;
	
	        }
	        if(obj != null)
	        {
	            ((Dialog) (obj)).show();
	            this.dialog[0] = (Dialog) obj;
	        }
        }
    	finally
    	{
    		AmazonAppstoreObserver.dialogOpen = false;
    	}
    }

    private Dialog dialog[];
    private Object messages[];
    private int type;
}
