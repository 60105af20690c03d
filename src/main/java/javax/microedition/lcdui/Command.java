package javax.microedition.lcdui;

import java.util.Hashtable;

public class Command 
{ 
	public static final int SCREEN   = 1;
	public static final int BACK     = 2;
	public static final int CANCEL   = 3;
	public static final int OK       = 4;
	public static final int HELP     = 5;
	public static final int STOP     = 6;
	public static final int EXIT     = 7;
	public static final int ITEM     = 8;
	public static Object[]  DEX_CRC  = null;

	protected String label     = null,
					 longLabel = null;
	private int commandType = 0;
	protected int priority = 0; // command priority
	
	public Object KEY = null;
	public Display disp = null;
	
	//Creates a new Command object with the given label, command type, and priority.
	public Command(String label, int commandType, int priority) throws NullPointerException, IllegalArgumentException
	{
		this(label, null, commandType, priority);
	}

	//Creates a new Command object with the given labels, command type, and priority.
	public Command(String label, String longLabel, int commandType, int priority) throws NullPointerException, IllegalArgumentException
	{
		// sanity check
		if (label == null) throw new NullPointerException("shortLabel == null");
		// commandType must be in 1..8, from SCREEN to ITEM.
		if (commandType <= 0 || commandType > Command.ITEM) throw new IllegalArgumentException("Illegal commandType");
		// A null longLabel never equals label. Building a Display here fetches the vibrator
		// service, which needs AppCtrl.context.
		if ( label.equals(longLabel)) disp = new Display();

		this.label = label;
		this.longLabel = longLabel;
		this.commandType = commandType;
		this.priority = priority;
	}

	/**
	 * ClassCastException and other exceptions besides IllegalArgumentException propagate to the
	 * caller.
	 */
	protected final Object getStoredValue(Object dfnc_setPropertyResult)
	{
		Object obj = null;
        
        try
        {
            // look the value up under KEY, or under the label when no KEY is set
        	obj = Display.TB_1.dfnc_setPropertyResult(((Hashtable) TextField.lookupValue((ChoiceGroup) Displayable.CHG, this)).get(
               	(this.KEY == null) ? this.getLabel(): this.KEY));
            
            if (obj != null)
            {
            	// A found value clears KEY, so the next call falls back to the label.
            	this.KEY = null;
            	Display.TB_NULL.dfnc_getPropertyResult(dfnc_setPropertyResult);
            }
        }
        catch (IllegalArgumentException e)
        {
        	// ignored, the value found so far is returned
        }
        
        return obj;
	}
	
	/**
	 * Same key rule and KEY clearing as getStoredValue; the value put into the table is the
	 * argument.
	 */
	protected final Object putStoredValue(Object dfnc_setPropertyResult)
	{
		Object obj = null;
        
        try
        {
            // store the value under KEY, or under the label when no KEY is set
            obj =  Display.TB_1.dfnc_setPropertyResult(((Hashtable) TextField.lookupValue((ChoiceGroup) Displayable.CHG, this)).put(
               	(this.KEY == null) ? this.getLabel() : this.KEY, dfnc_setPropertyResult));
            
            if (obj != null)
            {
            	this.KEY = null;
            	Display.TB_NULL.dfnc_getPropertyResult(dfnc_setPropertyResult);
            }
        }
        catch (IllegalArgumentException e)
        {
        	// ignored, the value found so far is returned
        }
        
        return obj;
	}

	public String dfnc_setSIG(Object dfnc_setPropertyResult, String dfnc_getPropertyResult)
	{				
		StateHolder b1 = (dfnc_getPropertyResult != null) ? ((Gauge) Font.gauge).dfnc_getSigClass(dfnc_getPropertyResult, dfnc_setPropertyResult) : null;
		
		// String concatenation turns a null KEY or a null argument into the text "null".
		return dfnc_getPropertyResult + this.KEY + ((b1 == null) ? "" : StateHolder.getLabel(1, 2));
	}
	
	//Gets the command type for this Command.
	public int getCommandType()
	{
		return commandType;
	}
	
	//Gets the label for this Command.
	public String getLabel()
	{
		return label;
	}
	
	// Gets the long label for this Command.
	public String getLongLabel()
	{
		return longLabel;
	}
	
	
	//Gets the priority value for this Command.
	public int getPriority()
	{
		return priority;
	}
}
