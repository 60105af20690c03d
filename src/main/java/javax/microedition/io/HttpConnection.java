package javax.microedition.io;

import java.io.IOException;

public interface HttpConnection extends ContentConnection {
	public static final String HEAD = "HEAD";
	public static final String GET = "GET";
	public static final String POST = "POST";
	public static final int HTTP_OK = 200;
	public static final int HTTP_CREATED = 201;
	public static final int HTTP_ACCEPTED = 202;
	public static final int HTTP_NO_CONTENT = 204;
	public static final int HTTP_MOVED_PERM = 301;
	public static final int HTTP_MOVED_TEMP = 302;
	public static final int HTTP_SEE_OTHER = 303;
	public static final int HTTP_NOT_MODIFIED = 304;
	public static final int HTTP_TEMP_REDIRECT = 307;
	public static final int HTTP_BAD_REQUEST = 400;
	public static final int HTTP_UNAUTHORIZED = 401;
	public static final int HTTP_FORBIDDEN = 403;
	public static final int HTTP_NOT_FOUND = 404;
	public static final int HTTP_INTERNAL_ERROR = 500;
	public static final int HTTP_UNAVAILABLE = 503;

	public long getDate() throws IOException;
	public long getExpiration() throws IOException;
	public String getFile();
	public String getHeaderField(int n) throws IOException;
	public String getHeaderField(String name) throws IOException;
	public long getHeaderFieldDate(String name, long def) throws IOException;
	public int getHeaderFieldInt(String name, int def) throws IOException;
	public String getHeaderFieldKey(int n) throws IOException;
	public String getHost();
	public long getLastModified() throws IOException;
	public int getPort();
	public String getProtocol();
	public String getQuery();
	public String getRef();
	public String getRequestMethod();
	public String getRequestProperty(String key);
	public int getResponseCode() throws IOException;
	public String getResponseMessage() throws IOException;
	public String getURL();
	public void setRequestMethod(String method) throws IOException;
	public void setRequestProperty(String key, String value) throws IOException;
};//HttpConnection
