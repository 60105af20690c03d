package javax.microedition.lcdui;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

/** Base class for screens that draw themselves and receive key and pointer events.
 * Subclasses implement paint() and call repaint() to have the canvas drawn again.
*/ 
public abstract class Canvas extends Displayable 
{ 
	public final static int UP				 = 1 ;
	public final static int LEFT			 = 2 ;
	public final static int RIGHT			 = 5 ;
	public final static int DOWN			 = 6 ;
	public final static int FIRE             = 8 ;
	public final static int GAME_A           = 9 ;
	public final static int GAME_B           = 10;
	public final static int GAME_C           = 11;
	public final static int GAME_D           = 12;
	
	public final static int KEY_STAR         = 42;
	public final static int KEY_POUND        = 35;
	public final static int KEY_NUM0	     = 48;
	public final static int KEY_NUM1	     = 49;
	public final static int KEY_NUM2	     = 50;
	public final static int KEY_NUM3	     = 51;
	public final static int KEY_NUM4	     = 52;
	public final static int KEY_NUM5	     = 53;
	public final static int KEY_NUM6	     = 54;
	public final static int KEY_NUM7	     = 55;
	public final static int KEY_NUM8	     = 56;
	public final static int KEY_NUM9	     = 57;

	public static Object defM = "MIDlet-Name";

	/*SET OF DEVICE KEYCODES AND THEIR GAME ACTIONS*/
	private final int keyMap[][] = {

		{KeyEvent.KEYCODE_DPAD_UP,     UP},
		{KeyEvent.KEYCODE_DPAD_DOWN,   DOWN},
		{KeyEvent.KEYCODE_DPAD_LEFT,   LEFT},
		{KeyEvent.KEYCODE_DPAD_RIGHT,  RIGHT},
		{KeyEvent.KEYCODE_DPAD_CENTER, FIRE}
	};	
	
	/**
	 * State of the last touch and key event. Pointer and drag coordinates are relative to the
	 * canvas origin.
	 */
	private int touchAction = 0;
	private boolean touchHandled = false;
	private int     pointerX, pointerY;
	private int     dragX = 0;
	private int     dragY = 0;
	private int     keyCode = 0;
	private int     keyAction = 0;
	private int     gameAction = 0;
	
	public boolean hasPointerEvents() 
	{ 
		return true; 
	}
	
	/**
	 * Reverse lookup through keyMap: returns the first device key code mapped to the game action,
	 * or 0 when none is. GAME_A to GAME_D are never mapped, so they give 0.
	 */
	public int getKeyCode(int gameAction)
	{
		int rc = 0 ;
		
		for (int i = 0;i<keyMap.length;i++)
		{
			
			if (keyMap[i][1] == gameAction)
			{
				rc = keyMap[i][0] ;
				break ;
			}
		}
		
		return rc;
	}
	
	//Gets the game action associated with the given key code of the device.
	public int getGameAction (int keyCode)
	{
		int rc = 0;
		
		// Returns 0 for any key code not in keyMap, for example the numeric keys.
		for (int i = 0;i<keyMap.length;i++)
		{
			
			if (keyMap[i][0] == keyCode)
			{
				rc = keyMap[i][1] ;
				break ;
			}
		}
		
		return rc;
	}
	
	protected void keyPressed (int keyCode) 
	{
		 
	}			  
	
	protected void keyReleased (int keyCode)
	{
		 
	}

	//Called when the key specified by keyCode is in the repeat state, meaning that it has been held down long enough that the native platform is starting to generate repeated events.
	protected void keyRepeated (int keyCode) 
	{
		 
	}

	//Full screen mode is not supported; this call has no effect.
	public void setFullScreenMode (boolean mode) 
	{
		 
	}	
	public boolean hasPointerMotionEvents()
	{ 
		return true;
	}

	//Called when the pointer is dragged on this canvas
	protected void pointerDragged (int x, int y)
	{
		 
	}

	//Called when the pointer is pressed on this canvas
	protected void pointerPressed(int x, int y) 
	{
		 
	}

	//Called when the pointer is released on this canvas
	protected void pointerReleased(int x, int y) 
	{
		 
	}
	
	//Distributes the touch events for handler
	boolean dispatchTouchEvent(MotionEvent event)
	{
		// Each event blocks the caller for 10 ms after the switch; a move blocks 20 ms in total.
		// Actions other than down, up and move return false.
		touchAction = event.getAction();
		touchHandled = false;
		
		switch ( touchAction )
		{
		  // handle push touches
		  case MotionEvent.ACTION_DOWN:
			  
			  // Subtracts the global canvas offset. For example, a touch at x=100 with
			  // iGlobalCanvasDX=20 is reported as x=80.
			  pointerX = (int) event.getX() - MidletView.iGlobalCanvasDX;
			  pointerY = (int) event.getY() - MidletView.iGlobalCanvasDY;
			  pointerPressed(pointerX, pointerY);
			  touchHandled = true;
			  break;
				
		  // handle lift touches
		  case MotionEvent.ACTION_UP:
			  
			  // Resets to 0 on lift, so a move that arrives without a new down is compared against
			  // 0,0.
			  pointerX = 0;
			  pointerY = 0;
			  pointerReleased((int) event.getX() - MidletView.iGlobalCanvasDX, (int) event.getY() - MidletView.iGlobalCanvasDY);
			  touchHandled = true;
			  break;

		  // handle drag/move touches
		  case MotionEvent.ACTION_MOVE:
			  
			  dragX = (int) event.getX() - MidletView.iGlobalCanvasDX;
			  dragY = (int) event.getY() - MidletView.iGlobalCanvasDY;
			  // Only reports a drag when the whole-pixel position changed. Sub-pixel moves lost in
			  // the int cast produce no callback.
			  if ( Math.abs(dragX-pointerX)>0 || Math.abs(dragY-pointerY)>0 )
			  {
				  pointerX = dragX;
				  pointerY = dragY;
				  pointerDragged(pointerX, pointerY);
			  }
			  touchHandled = true;
			  
			  SystemClock.sleep(10);
			  
			  break;
		}
		// wait a bit
		SystemClock.sleep(10);
		
		return touchHandled;
	}

	 // The size of the Displayable that uses the Canvas.
	public int getHeight() 
	{
		return iHeight ;
	}
	//The size of the Displayable that uses the Canvas.
	public int getWidth()  
	{
		return iWidth  ;
	}
	public boolean hasRepeatEvents() 
	{
		return false;
	}
	
	// Returns false: the canvas is not double buffered.
	public boolean isDoubleBuffered() 
	{
		return false ;
	}
	//Gets the name associated with the key specified by the keyCode integer argument; always an empty string here.
	public String getKeyName(int keyCode)
	{
		return ""  ;
	}
	
	abstract protected void paint(Graphics g) ;
	
	// Requests a repaint for the entire Canvas.
	public final void repaint() 
	{
		// Draws at once through the view and does nothing while no view exists, so repaints are
		// never queued.
		if ( AndroidUtils.midletview != null ) AndroidUtils.midletview.draw(this);
	}

	// Repaints the entire Canvas; the region is ignored.
	public final void repaint(int x, int y, int width, int height) 
	{
		repaint();
	}

	// Does nothing; repaints are not queued.
	public final void serviceRepaints() 
	{
	}
	
	protected Canvas() 
	{
		// Requires AndroidUtils.midletview to be set already; otherwise this throws
		// NullPointerException.
		AndroidUtils.midletview.setCanvasSize(-1, -1);
		int[] phoneSize = AndroidUtils.midletview.getSize();
		iWidth = phoneSize[0]; 
		iHeight = phoneSize[1];
	}
	
	protected void onSetCurrent()
	{
		int[] phoneSize = AndroidUtils.midletview.getSize();
		
		// sizeChanged fires only when the view size differs from the stored one, but showNotify
		// runs on every activation.
		if (iWidth != phoneSize[0] || iHeight != phoneSize[1])
		{
			iWidth = phoneSize[0]; 
			iHeight = phoneSize[1];
			
			// notify Canvas size changes
			sizeChanged(iWidth, iHeight);
		}
		
		// the Canvas has become current
		showNotify () ;
	}
	
	protected void onUnsetCurrent()
	{
		// the Canvas is no longer current
		hideNotify () ;
	}
	 
	 /**
	  * keyPressed and keyReleased receive the game action from getCanvasKey, not the raw key code.
	  * Keys mapping to 0 are not dispatched and return false.
	  */
	 final boolean handleKeyEvent(KeyEvent event) {
	        
	        keyCode = event.getKeyCode();
	        
	        // do not handle these keys locally
	        if ( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP )
	        {
	        	// Returning false leaves volume keys to the platform.
	        	return false;
	        }
	        
	        // repeated key events are consumed without being dispatched
	        if (event.getRepeatCount() > 0)
	        {
	        	// Because repeats are consumed here, keyRepeated is never called.
	        	return true;
	        }
	        
	        keyAction = event.getAction();
	        
	        if (keyAction == KeyEvent.ACTION_DOWN || keyAction == KeyEvent.ACTION_UP)
	        {
	            gameAction = MidletView.getCanvasKey(keyCode);
	            if (gameAction != 0)
	            {
	                if (keyAction == KeyEvent.ACTION_DOWN)
	                {
	                    keyPressed( gameAction);
	                }
	                else
	                {
	                    keyReleased( gameAction);
	                }
	               
	                // wait a bit
	        		SystemClock.sleep(10);
	        		
	                return true;
	            }
	        }
	        
	        
	        // wait a bit
    		SystemClock.sleep(10);
    		
	        return false;
	    }
	 
	 //Called when Canvas has been hidden and hence can not receive events
	 protected void hideNotify()  { } 
	 
	 //Called when the Canvas has become visible
	 protected void showNotify() { } 
	 
	 // True if the screen is displayed to the user
	 public boolean isShown()
	 {
		 // All five conditions must hold, including that this canvas is the current displayable
		 // and is in the shown state.
		 return ((AndroidUtils.midletview != null) && AndroidUtils.midletview.isReady() && AndroidUtils.midletview.isShown() 
			 && (AndroidUtils.currentDisplayable == this) && (stateShow));
	 }
}
