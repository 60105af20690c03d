package javax.microedition.io;

import java.io.IOException;

/*
 * Thrown by Connector.open when the given URL cannot be parsed.
 * 
 * @see Connector#open(String)
 * @see Connector#open(String,int)
 * @see Connector#open(String,int,boolean)
 */
public class ConnectionNotFoundException extends IOException {
	
}
