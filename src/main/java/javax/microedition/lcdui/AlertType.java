package javax.microedition.lcdui;

public class AlertType {
	public static final AlertType ALARM = new AlertType();
	public static final AlertType CONFIRMATION = new AlertType();
	public static final AlertType ERROR = new AlertType();
	public static final AlertType INFO = new AlertType();
	public static final AlertType WARNING = new AlertType();

	protected AlertType(){
	};//AlertType()

	/** No sounds are played here: reports that none was. */
	public boolean playSound(Display display){
		return false;
	};//AlertType.playSound()
};//AlertType
