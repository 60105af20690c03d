package javax.microedition.io;

import android.os.Build;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Connector {

	/**
	 * ReadOnly access mode.
	 * 
	 * @see Connector#open(java.lang.String)
	 * @see Connector#open(java.lang.String, int)
	 * @see Connector#open(java.lang.String, int, boolean)
	 */
	public static final int READ = 1;
	/**
	 * WriteOnly access mode.
	 * 
	 * @see Connector#open(java.lang.String)
	 * @see Connector#open(java.lang.String, int)
	 * @see Connector#open(java.lang.String, int, boolean)
	 */
	public static final int WRITE = 2;
	/**
	 * READ_WRITE is 3 (1 | 2). open accepts only 1, 2 and 3 as modes.
	 */
	public static final int READ_WRITE = READ | WRITE;
	private static String smsPrefix = "sms://";

	public Connector() {
	}

	/*
	 * Create and open a Connection in READ_WRITE mode.
	 * The url argument must be a valid URL.
	 * 
	 * @param url The URL for the connection.
	 * @return A new Connection object.
	 * @exception IllegalArgumentException If a parameter is invalid.
	 * @exception ConnectionNotFoundException If the connection cannot be found.
	 * @exception IOException If an I/O error occurs.
	 */
	public static Connection open(String url) throws IOException {
		return open(url, READ_WRITE);
	}

	/**
	 * Create and open a Connection.
	 * The url argument must be a valid URL.
	 * 
	 * @param url The URL for the connection.
	 * @param mode The access mode.
	 * @return A new Connection object.
	 * @exception IllegalArgumentException If a parameter is invalid.
	 * @exception ConnectionNotFoundException If the connection cannot be found.
	 * @exception IOException If an I/O error occurs.
	 */
	public static Connection open(String url, int mode) throws IOException {
		// A null URL or any other mode value, such as 0 or 4, is rejected before any parsing.
		if (url == null || (mode != READ && mode != READ_WRITE && mode != WRITE)) {
			throw new IllegalArgumentException();
		}
		
		Connection connection = null;
		// SMS URLs return null instead of throwing, and the stream helpers below then return null
		// too.
		if (url.startsWith(smsPrefix)) {
			connection = null; // not supported
		} else { 
			URL urlObject;
			try {
				urlObject = new URL(url);
			} catch (MalformedURLException e) {
				// Unknown schemes also fail in the URL constructor, so they surface here as
				// ConnectionNotFoundException.
				throw new ConnectionNotFoundException();
			}
			// openConnection does not contact the host yet. Traffic starts when a stream, header
			// or response code is first requested.
			URLConnection urlConnection = urlObject.openConnection();
			urlConnection.setUseCaches(false);

			// From API 14 on, the mode is not applied, and doInput and doOutput keep their
			// URLConnection defaults whatever mode was passed.
			if (Build.VERSION.SDK_INT < 14) {
				urlConnection.setDoInput(mode == READ || mode == READ_WRITE);
				urlConnection.setDoOutput(mode == WRITE || mode == READ_WRITE);
			}

			// HTTP connections get the full HttpConnection wrapper. Any other URLConnection gets
			// the plain stream wrapper, which has no content or header getters.
			connection = (urlConnection instanceof HttpURLConnection) ? 
					new HttpUrlConnectionWrapper((HttpURLConnection) urlConnection) : 				
					(urlConnection instanceof URLConnection) ? 
							new StreamUrlConnectionWrapper(urlConnection) : null;
		}
		return connection;
	}

	/**
	 * Create and open a Connection. 
	 * The url argument must be a valid URL.
	 * 
	 * @param url The URL for the connection.
	 * @param mode The access mode.
	 * @param timeout Ignored.
	 * @return A new Connection object.
	 * @exception IllegalArgumentException If a parameter is invalid.
	 * @exception ConnectionNotFoundException If the connection cannot be found.
	 * @exception IOException If an I/O error occurs.
	 */
	public static Connection open(String url, int mode, boolean timeout) throws IOException {
		// listen for timeouts is not supported
		return open(url, mode);
	}

	/**
	 * Create and open a InputStream. 
	 * 
	 * @param name The URL for the connection.
	 * @return A DataInputStream.
	 * @exception IllegalArgumentException If a parameter is invalid.
	 * @exception IOException If an I/O error occurs.
	 */
	public static DataInputStream openDataInputStream(String name) throws IOException {
		// Opens in READ_WRITE mode. Returns null when open gave null or the connection cannot
		// supply input.
		Connection connection = open(name);
		return (connection != null && (connection instanceof InputConnection)) ? ((InputConnection) connection)
				.openDataInputStream() : null;
	}

	/**
	 * Create and open a OutputStream. 
	 * 
	 * @param name The URL for the connection.
	 * @return A DataOutputStream.
	 * @exception IllegalArgumentException If a parameter is invalid.
	 * @exception IOException If an I/O error occurs.
	 */
	public static DataOutputStream openDataOutputStream(String name) throws IOException {
		// Returns null when open gave null or the connection cannot supply output.
		Connection connection = open(name);
		return (connection != null && (connection instanceof OutputConnection)) ? ((OutputConnection) connection)
				.openDataOutputStream() : null;
	}

	/**
	 * Create and open a InputStream. 
	 * 
	 * @param name The URL for the connection.
	 * @return A InputStream.
	 * @exception IllegalArgumentException If a parameter is invalid.
	 * @exception IOException If an I/O error occurs.
	 */
	public static InputStream openInputStream(String name) throws IOException {
		Connection connection = open(name);
		return (connection != null && (connection instanceof InputConnection)) ? ((InputConnection) connection)
				.openInputStream() : null;
	}

	/**
	 * Create and open a OutputStream. 
	 * 
	 * @param name The URL for the connection.
	 * @return A OutputStream.
	 * @exception IllegalArgumentException If a parameter is invalid.
	 * @exception IOException If an I/O error occurs.
	 */
	public static OutputStream openOutputStream(String name) throws IOException {
		Connection conn = open(name);
		return (conn != null && (conn instanceof OutputConnection)) ? ((OutputConnection) conn)
				.openOutputStream() : null;
	}
	
	/**
	 * Simple wrapper for URLConnection that implements StreamConnection.
	 */
	private static class StreamUrlConnectionWrapper implements StreamConnection
	{
		protected URLConnection connection = null;
		
		protected StreamUrlConnectionWrapper(URLConnection a_connection)
		{
			connection = a_connection;
		}
		
		/**
		 * Closing does nothing for non-HTTP connections. Streams handed out must be closed by the
		 * caller.
		 */
		public void close() throws IOException
		{
		}

		public DataInputStream openDataInputStream() throws IOException
		{
			return new DataInputStream(openInputStream());
		}
		
		public DataOutputStream openDataOutputStream() throws IOException
		{
			return new DataOutputStream(openOutputStream());
		}
		
		public InputStream openInputStream() throws IOException
		{
			return connection.getInputStream();
		}
		
		public OutputStream openOutputStream() throws IOException
		{
			connection.setDoOutput(true);
			return connection.getOutputStream();
		}
	}

	/**
	 * Adds content metadata getters. In this class only the HTTP wrapper builds on it.
	 */
	private static class ContentUrlConnectionWrapper extends StreamUrlConnectionWrapper implements ContentConnection
	{
		protected ContentUrlConnectionWrapper(URLConnection a_connection)
		{
			super(a_connection);
		}

		public String getEncoding()
		{
			return connection.getContentEncoding();
		}

		public long getLength()
		{
			// URLConnection reports an int, with -1 when the length is unknown, and it is widened
			// to long here.
			return connection.getContentLength();
		}

		public String getType()
		{
			return connection.getContentType();
		}
	}

	/**
	 * httpConnection is the same object as the inherited connection field, kept with its HTTP
	 * type.
	 */
	private static final class HttpUrlConnectionWrapper extends ContentUrlConnectionWrapper implements HttpConnection
	{
		private HttpURLConnection httpConnection = null;
		
		protected HttpUrlConnectionWrapper(HttpURLConnection a_httpConnection)
		{
			super(a_httpConnection);
			httpConnection = a_httpConnection;
		}
		
		public final void close() throws IOException
		{
			// disconnect releases the underlying socket, so streams obtained earlier may stop
			// working.
			httpConnection.disconnect();
		}

		public final long getDate() throws IOException
		{
			return httpConnection.getDate();
		}

		public final long getExpiration() throws IOException
		{
			return httpConnection.getExpiration();
		}

		public final String getFile()
		{
			return httpConnection.getURL().getFile();
		}

		public final String getHeaderField(int index) throws IOException
		{
			return httpConnection.getHeaderField(index);
		}

		public final String getHeaderField(String name) throws IOException
		{
			return httpConnection.getHeaderField(name);
		}

		public final long getHeaderFieldDate(String name, long def) throws IOException
		{
			// def is returned when the header is absent or cannot be parsed as a date.
			return httpConnection.getHeaderFieldDate(name, def);
		}

		public final int getHeaderFieldInt(String name, int def) throws IOException
		{
			return httpConnection.getHeaderFieldInt(name, def);
		}

		public final String getHeaderFieldKey(int index) throws IOException
		{
			return httpConnection.getHeaderFieldKey(index);
		}

		public final String getHost()
		{
			return httpConnection.getURL().getHost();
		}

		public final long getLastModified() throws IOException
		{
			return httpConnection.getLastModified();
		}

		public final int getPort()
		{
			// Gives -1 when the URL names no explicit port.
			return httpConnection.getURL().getPort();
		}

		public final String getProtocol()
		{
			return httpConnection.getURL().getProtocol();
		}

		public final String getQuery()
		{
			return httpConnection.getURL().getQuery();
		}

		public final String getRef()
		{
			return httpConnection.getURL().getRef();
		}

		public final String getRequestMethod()
		{
			return httpConnection.getRequestMethod();
		}

		public final String getRequestProperty(String name)
		{
			return httpConnection.getRequestProperty(name);
		}

		public final int getResponseCode() throws IOException
		{
			return httpConnection.getResponseCode();
		}

		public final String getResponseMessage() throws IOException
		{
			return httpConnection.getResponseMessage();
		}

		public final String getURL()
		{
			return httpConnection.getURL().toString();
		}

		public final void setRequestMethod(String method) throws IOException
		{
			// This must happen before the request is sent. The underlying connection rejects
			// changes once connected.
			httpConnection.setRequestMethod(method);
		}

		public final void setRequestProperty(String name, String value) throws IOException
		{
			// Like setRequestMethod, this only takes effect before the connection is made.
			httpConnection.setRequestProperty(name, value);
		}

	}

}
