package javax.microedition.lcdui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrorel.sdk.android.AppCtrl;

/**
 * Base class for Screen Displayables. 
 * 
 */
public abstract class Screen extends Displayable {
	
	/**
	 * Carries each pending action onto the UI thread and executes it there. Both fields refer to
	 * the same Screen that created this handler.
	 */
	private final static class DialogHandler implements DialogInterface.OnKeyListener, View.OnClickListener, Runnable {
		private Screen screen = null;
		private Screen owner = null;
		
		public DialogHandler(Screen owner) {
			this.screen = owner;
			this.owner = owner; 
		}
		
		@Override
		public final void onClick(View view) {
			if ((view != null) && (owner.commandListener != null) && (view.getTag() instanceof Command)) {
				owner.commandListener.commandAction((Command)view.getTag(), owner);
			}
		}

		@Override
		public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			/* Consume the search key */
			return keyCode == KeyEvent.KEYCODE_SEARCH;
		}

		@Override
		public final void run() {
			try {
				// Dispatches on the code set by action(). The finally block clears it to 0 even if
				// a case throws, and that clear is what releases the caller waiting in action().
				switch (screen.pendingAction) {
					case 1:
						owner.dialogScreen = new Dialog(AppCtrl.context);
						// For code 1 the argument must be a Boolean[2] holding the icon flag and
						// the full-screen flag. A null element throws when it is unboxed.
						Boolean[] params = (Boolean[])(owner.actionArg);
						Boolean hasIcon = params[0];
						Boolean fullScreen = params[1];

						if (hasIcon) {
							try {
								PackageManager pm = AppCtrl.context.getPackageManager();
								PackageInfo pak = pm.getPackageInfo(
											AppCtrl.context.getPackageName(),
											0
										);
								owner.icon = pak.applicationInfo.loadIcon(pm);
								if (owner.icon != null) {
									// The window feature must be requested before setContentView.
									// If the request is refused, the icon is dropped so that code
									// 2 does not try to set it.
									if (!owner.dialogScreen.requestWindowFeature(Window.FEATURE_LEFT_ICON)) {
										owner.icon = null;
									}
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
						
						try {
							TextView titleText = (TextView)(owner.dialogScreen.findViewById(android.R.id.title));
							titleText.setSingleLine(false);
						} catch (Exception e) {
							
						}
						
						owner.scrollView = new ScrollView(AppCtrl.context);
						owner.scrollView.setPadding(3, 3, 3, 3);
						owner.layoutScreenDialog = new LinearLayout(AppCtrl.context);
						owner.layoutScreenCommands = new LinearLayout(AppCtrl.context);
						owner.layoutScreen = new LinearLayout(AppCtrl.context);
						
						owner.layoutScreen.setOrientation(LinearLayout.VERTICAL);
						owner.scrollView.addView(owner.layoutScreen, 
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						
						owner.layoutScreenCommands.setOrientation(LinearLayout.HORIZONTAL);
						
						DisplayMetrics metrics = new DisplayMetrics();
						AppCtrl.context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					
						// Both margins come from the width. For example, 480x800 gives subWidth =
						// subHeight = 68, so the minimum size is 412x732.
						int subWidth = metrics.widthPixels/7;
						int subHeight = metrics.widthPixels/7;

						if(fullScreen){
							// Full screen example at 1280x800: subWidth 844 and subHeight 700, so
							// the minimum size is 436x100.
							subWidth = (int)(metrics.widthPixels*0.66);
							subHeight = metrics.heightPixels-100;
						}
						else{
							// The compound multiply truncates back to int. For example, 1280/7 =
							// 182, and 182 * 1.5 gives 273.
							if(metrics.widthPixels>=1024) subWidth *= 1.5;
							if(metrics.heightPixels>=1024) subHeight *= 1.5;
						}

						owner.layoutScreenDialog.setLayoutParams(
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT)
								);
						owner.layoutScreenDialog.setOrientation(LinearLayout.VERTICAL);
						owner.layoutScreenDialog.setMinimumWidth(metrics.widthPixels-subWidth);
						owner.layoutScreenDialog.setMinimumHeight(metrics.heightPixels-subHeight);
						owner.layoutScreenDialog.setPadding(2, 2, 2, 2);
						
						owner.layoutScreenDialog.addView(owner.scrollView, 
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
								);
						owner.layoutScreenDialog.addView(owner.layoutScreenCommands, 
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
								);
						owner.dialogScreen.setTitle(owner.strTitle);
						owner.dialogScreen.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				                  					  WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
						owner.dialogScreen.setCancelable(false);
						owner.dialogScreen.setOnKeyListener(this);
						owner.dialogScreen.setContentView(owner.layoutScreenDialog);
						
						owner.onInit();
					break;
					case 2:
						// The left icon is applied only after show(), and only if it survived the
						// feature request in code 1.
						owner.dialogScreen.show();
						try{
							if (owner.icon!=null) owner.dialogScreen.setFeatureDrawable(Window.FEATURE_LEFT_ICON, owner.icon);
						}catch(Exception e){
							e.printStackTrace();
						}
					break;
					case 3:
						owner.dialogScreen.dismiss();
					break;
					case 4:
						owner.dialogScreen.setTitle((String)(owner.actionArg));
					break;
					case 5:
					{
			    		final Command command = (Command)(owner.actionArg);
			    		Button b = new Button(AppCtrl.context);
			    		b.setTag(command); //put command as tag
			    		b.setText(command.longLabel != null ? command.longLabel : command.label);
			    		//add listener to command button
			    		b.setOnClickListener(this);
			    		int priority = command.priority;
			    		// Priority is used as the child index. Values of 0 or less, or values past
			    		// the end, append instead. For example, with 2 buttons, priority 5 inserts
			    		// at index 2.
			    		if (priority <= 0 || (priority > owner.layoutScreenCommands.getChildCount())) {
			    			priority = owner.layoutScreenCommands.getChildCount();
			    		}
			    		owner.layoutScreenCommands.addView(b, priority, 
			    														new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
					}
					break;
					case 6:
					{
						final Command command = (Command)(owner.actionArg);
						final int count = owner.layoutScreenCommands.getChildCount();
						for (int i = 0; i < count; ++i) {
							// Compares by identity and removes only the first matching button. An
							// unknown command leaves the layout unchanged.
							if (owner.layoutScreenCommands.getChildAt(i).getTag() == command) {
								owner.layoutScreenCommands.removeViewAt(i);
								break;
							}
						}
					}
					break;
					default:
						// Any other code goes to onAction, which runs here on the UI thread.
						owner.onAction(screen.pendingAction, screen.actionArg);
						break;
				}
			} finally {
				screen.pendingAction = 0;
			}
		}
	}
	
	protected void onInit(){}
	
	/**
	 * Handle arbitrary actions in main UI thread at convenient moment.
	 *
	 * This method IS executed in main UI thread, so watch out for blocking operations.
	 * @see #action(byte, Object)
	 * @param type Action type
	 * @param arg Action argument
	 */
	protected void onAction(byte type, Object arg) { }

	private DialogHandler actionHandler = new DialogHandler(this);
	/**
	 * 0 means no action is pending. action() polls this field until the handler resets it.
	 */
	private volatile byte pendingAction = 0; /* No action */
	private Object actionArg = null;
	private final Object actionLock = new Object();
	
	public static final String[] signatureCRC32 = new String[] { "", "", "" };
	
	protected volatile Dialog dialogScreen = null;
	// create global variables
	protected ScrollView scrollView = null;
	protected LinearLayout layoutScreenDialog = null;
	protected LinearLayout layoutScreenCommands = null;
	protected LinearLayout layoutScreen = null;
	protected ItemStateListener itemStateListener = null;
	protected Drawable icon = null;
	
	/**
	 * Synchronous action helper.
	 *
	 * The action is passed to the UI thread and this method waits until it has been executed.
	 * Codes: 1 init, 2 show, 3 dismiss, 4 set title, 5 add command, 6 remove command;
	 * any other code is handled by onAction. For show and dismiss it also waits until the
	 * dialog has changed its state.
	 *
	 * @param actCode Action code
	 * @param argument Action argument
	 */
	protected final void action(byte actCode, Object argument) {
		// Blocks the calling thread until the UI thread has run the action. Only one argument slot
		// exists, so actionLock keeps actions from overlapping.
		synchronized (actionLock) {
			pendingAction = actCode;
			actionArg = argument;
			AppCtrl.context.runOnUiThread(actionHandler);

			Thread.yield();

			// Waiting for UI task execution
			while (pendingAction != 0)
				SystemClock.sleep(5);

			// Show and dismiss also wait until isShowing() reflects the new state, polling every 10
			// ms.
			if (actCode == 3)
				while (dialogScreen.isShowing())
					SystemClock.sleep(10);
			else if (actCode == 2)
				while (!dialogScreen.isShowing())
					SystemClock.sleep(10);
		}
	}

	public Screen() {
		this(false, false);
	}

    public Screen(boolean showTitle, boolean fullScreenDialog) {
    	// Builds the dialog and its layouts during construction, so subclass constructors can use
    	// layoutScreen. onInit() therefore runs before any subclass field initializers.
    	action((byte) 1, new Boolean[]{showTitle, fullScreenDialog});
    }

    /**
     * Adds a Command to the Screen and creates its button.
     *
     * @param cmd Command to be added.
     * @see Command
     * @see Displayable#removeCommand(Command)
     **/
    @Override
    public void addCommand(Command cmd) {
       	// Holding the commands layout lock serializes additions and removals, keeping the
       	// Displayable list and the buttons in step.
       	synchronized(layoutScreenCommands) {
       		super.addCommand(cmd);
       		action((byte) 5, cmd);
       	}
    }

    @Override
    public int getHeight() {
    	// Returns the laid-out height, which is 0 until the UI has measured the view.
    	return layoutScreen.getHeight(); 
	}

    @Override
    public int getWidth() {
    	return layoutScreen.getWidth();
	}

    /**
     * Returns whether the dialog of this Screen is showing.
     * @return true if the dialog is showing
     */
    @Override
    public boolean isShown() {
    	return dialogScreen.isShowing();
    }

    /**
     * Shows the dialog of this Screen.
     */
    @Override
    protected void onSetCurrent() {
    	// Show and dismiss share one lock, so they cannot interleave on this Screen.
    	synchronized (layoutScreenDialog) {
    		action((byte) 2, null);
    	}
    }

    /**
     * Dismisses the dialog of this Screen.
     */
    @Override
    protected void onUnsetCurrent() {
    	synchronized (layoutScreenDialog) {
    		action((byte) 3, null);
    	}
    }

    /**
     * Removes a Command from the Screen and removes its button.
     *
     * @param cmd Command to be removed.
     * @see Command
     * @see Displayable#addCommand(Command)
     **/
    @Override
    public void removeCommand(Command cmd) {
        synchronized(layoutScreenCommands) {
        	super.removeCommand(cmd);
        	action((byte) 6, cmd);
        }
    }

    /**
     * Sets the title string of the Screen and of its dialog.
     *
     * @param s the title string
     **/
    @Override
    public void setTitle(String s) {
    	super.setTitle(s);
    	action((byte) 4, s);
    }
}
