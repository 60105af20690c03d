package javax.microedition.lcdui;

public abstract class Displayable 
{
	public static Object CHG;
    private static Object propertyValue;
	
	protected String strTitle = null;
	protected Ticker tickerDisp = null;
	 
	protected CommandListener commandListener = null ; 

	protected int iWidth  = 0;
	protected int iHeight = 0;	
	
	// we are shown or not?
	protected boolean stateShow = false;
	
	static
    {
        propertyValue = null;
        CHG = null;
    }
	
	//Only checks the Command for null; commands are not shown.
 	public void addCommand (Command paramCommand) 
	{
		if ( paramCommand == null )
		{
			throw new NullPointerException();
		}
	}

	/**
	 * Stores the argument through dfnc_setPropertyResult, then returns the stored value.
	 */
	public Object dfnc_getPropertyResult(Object dfnc_return)
    {
        this.dfnc_setPropertyResult(dfnc_return);
        return propertyValue;
    }

    public Object dfnc_setPropertyResult(Object str)
    {
        Object obj = null;
        
        // Identity comparison: while CHG is null, passing null returns the stored value and leaves
        // it unchanged.
        if (str == CHG)
        {
            obj = Displayable.propertyValue;
        }
        else
        {
            Displayable.propertyValue = str;

            // Returns the value just stored, or CHG once CHG is set.
            obj = (CHG == null) ? Displayable.propertyValue : CHG;
        }
        
        return obj;
    }

    public void dfnc_setXorer(Exception dfnc_setPropertyResult)
    {
        dfnc_setPropertyResult.printStackTrace();
    }
	
	// The size of the Displayable that uses the Canvas.
	public int getHeight() 
	{
		return this.iHeight ;
	}
	
	// The ticker object used by this Displayable.
	public Ticker getTicker() 
	{
		return this.tickerDisp  ;
	}
	
	//The title text on this Displayable.
	public String getTitle() 
	{
		return this.strTitle  ;
	}
	
	//The size of the Displayable that uses the Canvas.
	public int getWidth()  
	{
		return this.iWidth  ;
	}
	
	//Returns false since a Displayable which is not a Canvas can not ever be shown .
	public boolean isShown() 
	{
		return false ;
	}

	protected void onSetCurrent()  { } 
	protected void onUnsetCurrent()  { } 
	
	//Removing commands has no effect.
	public void removeCommand (Command cmd) 
	{
		 
	}
	
	//Specifies the CommandListener will receive high-level command events from this Displayable. 
	public void setCommandListener (CommandListener cl) 
	{
		this.commandListener = cl;
	}
	
	/**
	 * Notifiers run only on a real change, so repeated calls with the same flag do nothing.
	 */
	protected void setStateCurrent(boolean b)
	{
		// state has changed
		if ( b != stateShow )
		{
			stateShow = b;
			
			// call the appropriate setCurrent notifier
			if ( b )
				onSetCurrent();
			else
				onUnsetCurrent();
		}
	}

	//Specifies a Ticker for this Displayable. Passing null removes the ticker.
	public void setTicker (Ticker t) 
	{
		this.tickerDisp = t;
	}
	
	//Sets the title of this Displayable.
	public void setTitle (String s) 
	{
		this.strTitle = s ;
	}
	
	// Called when the Canvas size has changed.
	protected void sizeChanged (int width, int height) 
	{	
		// Canvas updates iWidth and iHeight before calling this, so overrides see the new size
		// either way.
		iWidth = width;
		iHeight = height;
	}
}
