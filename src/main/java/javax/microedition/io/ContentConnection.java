package javax.microedition.io;

public interface ContentConnection extends StreamConnection {
	public String getEncoding();
	public long getLength();
	public String getType();
};//ContentConnection
