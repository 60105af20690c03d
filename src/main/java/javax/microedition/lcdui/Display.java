package javax.microedition.lcdui;

import android.content.Context;
import android.os.Vibrator;

import com.jalrorel.sdk.android.AppCtrl;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class Display 
{ 
	public final static int ALERT					= 3;
	public final static int LIST_ELEMENT			= 1;
	public final static int CHOICE_GROUP_ELEMENT	= 2;
	
	public final static int	COLOR_BACKGROUND 		= 0;
	public final static int COLOR_FOREGROUND 		= 1;
	public final static int COLOR_HIGHLIGHTED_BACKGROUND = 2;
	public final static int COLOR_HIGHLIGHTED_FOREGROUND = 3;
	public final static int COLOR_BORDER 			= 4;
	public final static int COLOR_HIGHLIGHTED_BORDER = 5;
	
	/**
	 * Only getDisplay reuses this instance. The public constructor still builds separate Displays,
	 * and they share the static vibrator.
	 */
	private static Display instance = null; // singleton
	private Command placeholderCommand = new Command("", Command.SCREEN, 1);
	private static Vibrator vibrator = null;
	
	public static Screen TB_1 = new TextBox(null, null, 5, 0);
	public static TextBox TB_NULL = new TextBox(null, null, 6, 0);
	public static Object XORER_REF_KEY  = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
	public static int iSigXorCheckByte3 = 4; 

	public Display() 
	{
		// Fetched once for all Displays; it stays null if the service is unavailable, and then
		// vibrate returns false.
		if ( vibrator == null )
		{
			vibrator = (Vibrator)AppCtrl.context.getSystemService(Context.VIBRATOR_SERVICE);
		}
	}
	
	//Retrieves the display for a MIDlet. 
	public static Display getDisplay(MIDlet midlet) 
	{
        // singleton
        if ( instance == null )
        {
            instance = new Display();
        }
        
		return instance;
	}
	
	final byte[] findBytes(String command)
    {
        byte[] out = null;
        
        // no command given: fall back to the stored value
        if (command == null)
        {
            // Any failure, including a ClassCastException from the cast, is caught and replaced by
            // a one-byte array.
            try
            {
                out = (byte[]) new Command("", Command.OK, 1).getStoredValue(Displayable.CHG);
            }
            catch (Exception e)
            {
                Display.TB_1.dfnc_setXorer(e);
                out = new byte[]{(byte) TB_NULL.getMaxSize()};
 
            }
          
        }
        else
        {
        	// The command text only chooses the branch; the lookup key is this Display.
        	out = (byte[]) ((Hashtable) TextField.lookupValue((ChoiceGroup) Displayable.CHG, placeholderCommand)).get(this);
        }
        
        return out;
    }
	
	//Runs the Runnable on the main thread, after those queued before it.
	public void callSerially(Runnable r)
	{	
		new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
	}
	
	// Compares two Displays for equality; always false.
	public boolean equals (Object obj) 
	{
		return false;
	}
	
	// Backlight flashing is not supported; always returns false.
	public boolean flashBacklight(int duration) 
	{
		if (duration < 0)
		{
			throw new IllegalArgumentException();
		}

		return false;
	}
	
	//Gets the preferred image height for images intended to be used with the given image type.
	public int getBestImageHeight (int imageType) 
	{
		if ((imageType == Display.ALERT) || (imageType == Display.CHOICE_GROUP_ELEMENT) || (imageType == Display.LIST_ELEMENT))
		{
			return 0;
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}
	
	//Gets the preferred image width for images intended to be used with the given image type.
	public int getBestImageWidth(int imageType) 
	{
		if ((imageType == Display.ALERT) || (imageType == Display.CHOICE_GROUP_ELEMENT) || (imageType == Display.LIST_ELEMENT))
		{
			return 0;
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}
	
	//Gets the border style for an item depending on whether the item is highlighted or not.
	public int getBorderStyle (boolean highlighted)
	{
		return 0;
	}
	
	//Gets the value for a color specifier, as is used by Graphics.
	public int getColor (int colorSpecifier) 
	{
		if ((colorSpecifier == COLOR_BACKGROUND) || (colorSpecifier == COLOR_FOREGROUND) || (colorSpecifier == COLOR_HIGHLIGHTED_BACKGROUND) 
			|| (colorSpecifier == COLOR_HIGHLIGHTED_FOREGROUND) || (colorSpecifier == COLOR_BORDER) || (colorSpecifier == COLOR_HIGHLIGHTED_BORDER))
		{
			// Every valid specifier gives the same grey; any other value throws.
			return 0xDDDDDD;
		}
		else
		{
			throw new IllegalArgumentException();
		}			
	}
	
	//Returns the Displayable currently set on this Display.
	public Displayable getCurrent()
	{
		return AndroidUtils.currentDisplayable; 
	}
	
	// Returns true if this device's implementation of Display is a color device.
	public boolean isColor()
	{
		return true;
	}
	
	// Returns the number of different levels of alpha this display can represent.
	public int numAlphaLevels()
	{
		// Reports 256 alpha levels.
		return 256; // 8-bit alpha
	}
	
	// Returns the number of different colors this display can represent.
	public int numColors() 
	{
		return 0x1000000; // 24-bit color
	}
	
	//Requests that an Alert be shown, and a Displayable be made current after the Alert is dismissed.
	public void setCurrent(Alert alert, Displayable nextDisplayable) 
	{
		// both are required
		if ( (alert == null) || (nextDisplayable == null) )
		{
			throw new NullPointerException();
		}
		
		// disallow Alerts as  Displayable
		if (!(nextDisplayable instanceof Alert))
		{
			setCurrent(alert);
			// Must follow setCurrent(alert), because that call clears nextDisplayable.
			AndroidUtils.nextDisplayable = nextDisplayable;
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}
	
	// Requests that a different top-level Displayable object be made visible on the display.
	public void setCurrent (Displayable nextDisplayable)
	{
		// The old displayable loses its current state before the new one gains it, so hideNotify
		// runs before showNotify. Setting the same displayable again fires both.
		synchronized (this)
		{
			AndroidUtils.nextDisplayable = null; // drop special Display state to default

			if (AndroidUtils.currentDisplayable != null)
			{
				AndroidUtils.currentDisplayable.setStateCurrent(false);
			}

			AndroidUtils.currentDisplayable = nextDisplayable;
			if (nextDisplayable != null)
			{
				if (nextDisplayable instanceof Canvas)
				{
					AndroidUtils.currentCanvas = (Canvas) nextDisplayable;
				}
				else
				{
					AndroidUtils.currentCanvas = null;
				}

				if (nextDisplayable instanceof AndroidCanvas)
				{
					AndroidUtils.currentAndroidCanvas = (AndroidCanvas) nextDisplayable;
				}
				else
				{
					AndroidUtils.currentAndroidCanvas = null;
				}
			}

			// set new value
			if (AndroidUtils.currentDisplayable != null)
			{
				AndroidUtils.currentDisplayable.setStateCurrent(true);
			}
		}
	}

	//Requests that the screen containing the given Item be made current on this Display. 
	public void setCurrentItem(Item item) 
	{		
		if ( item == null )
		{
			throw new NullPointerException();
		}
		
		// The item must belong to a container that is not an Alert.
		if ( (item.container == null) || (item.container instanceof Alert) )
		{
			throw new IllegalStateException();
		}
		else
		{
			// setCurrent to containing Screen
			setCurrent(item.container);
		}
	}
	// Requests the device to vibrate; returns false if no vibrator is available.
	public boolean vibrate (int duration)
	{
		// check base sanity
		if ( duration < 0 ) throw new IllegalArgumentException();
		
		if ( vibrator != null )
		{
			// Duration is in milliseconds, as Vibrator.vibrate takes it.
			vibrator.vibrate(duration);
			return true;
		}
		else
		{
			return false;
		}
	}
}
