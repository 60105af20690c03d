package javax.microedition.midlet;

public class MIDletStateChangeException extends Exception {
	public MIDletStateChangeException(){
		super();
	};//MIDletStateChangeException()

	public MIDletStateChangeException(String s){
		super(s);
	};//MIDletStateChangeException()
};//MIDletStateChangeException
