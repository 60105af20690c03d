package com.jalrorel.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

//-----------------------------------------------------------------------------
// AsyncImage
//-----------------------------------------------------------------------------

/** An "async" image... you create it, and then request it to load in the background at some point in the future.
  * Downloaded images are cached on the file system for two weeks. */
public class AsyncImage
{
	// constructors
	private AsyncImage()
	{
	}

	/** Creates a async load image.  Image isn't actually loaded until load() is called. */
	public AsyncImage(String accessor, int accessorWidth, int accessorHeight, String altText)
	{
		// Both constructors reject a missing url, since loading and the disk cache are keyed by
		// it.
		if (accessor == null || accessor.length() == 0)
			throw new IllegalArgumentException("null url");

		// remember the relevant fields
		url = accessor;
		// Width and height are reported only while no image is loaded; after that getWidth() and
		// getHeight() read the image itself.
		width = accessorWidth;
		height = accessorHeight;
		this.altText = altText;
	}

	/** Creates a async load image, and optionally starts the loading process and waits for it to finish. */
	public AsyncImage(String accessor, int accessorWidth, int accessorHeight, String altText, boolean doLoad, boolean doWaitLoad)
	{
		if (accessor == null || accessor.length() == 0)
			throw new IllegalArgumentException("null url");

		// remember the relevant fields
		url = accessor;
		width = accessorWidth;
		height = accessorHeight;
		this.altText = altText;

		// start load
		if (doLoad)
		{
			// load() must come first: waitLoad() only waits while this object sits in the load
			// queue, so without an enqueue it returns null at once.
			load();
			if (doWaitLoad)
				waitLoad();
		}
	}

	/** Creates a pre-loaded image from an existing Image.  Image is already considered "loaded". */
	public AsyncImage(Image loadedImage)
	{
		// No url is set, so load() never enqueues this object and unload() keeps the image.
		image = loadedImage;
	}

	// image stuff
	static final Image loadResource(String fileNameInResWithoutPath) { try { return Image.createImage(fileNameInResWithoutPath); } catch (Exception e) {} return null; }
	/**
	 * Returns null when timestamp is null, the url has no index entry, the stored timestamp
	 * differs, or reading or decoding fails. A differing timestamp also removes the entry and its
	 * file.
	 */
	static final Image loadFromCache(String url, String timestamp)
	{
		synchronized(cache)
		{
			// input cache?
			if (url == null || url.length() == 0 || timestamp == null)
				return null;

			// load index
			loadCacheIndex();

			// try and load
			DataInputStreamEx input;
			byte[] buffer = null;
			Image result = null;
			try
			{
				// load cache file
				String[] cacheFileName = (String[]) cache.get(url);
				// missing a cache file?
				if (cacheFileName == null || cacheFileName[0] == null)
				{
					return null;
				}

				// try and load downloaded resource
				if ((input = Utils.loadData(CACHE_PREFIX + cacheFileName[0])) != null)
				{
					// check if the timestamp matches
					String cached = input.readXUTF();
					// Cache file layout, as downloadAndCache writes it: XUTF timestamp, int
					// length, then that many image bytes.
					if (timestamp.equals(cached))
					{
						// yes > read the file and return the image
						buffer = new byte[input.readInt()];
						input.readFully(buffer);
						result = Image.createImage(buffer, 0, buffer.length);
					}
					// no > time to delete this resource, we'll need to redownload it
					else
					{
						deleteCache(url);
					}
				}
			}
			catch (Exception e) { result = null; }

			// return the image
			return result;
		}
	}

	/**
	 * Uses the private constructor so readFrom() can fill the fields without the url check; the
	 * url read may be null.
	 */
	public static final AsyncImage createFrom(DataInputStreamEx stream) throws IOException { return new AsyncImage().readFrom(stream); }

	/**
	 * Downloads with GET and decodes; any failure there returns null. A null timestamp skips disk
	 * caching. Errors while caching are ignored and the decoded image is still returned.
	 */
	static final Image downloadAndCache(String url, String timestamp)
	{
		// directly download the image
		Image image = null;
		byte[] buffer = null;
		try
		{
			// load the resource
			buffer = Utils.httpRequest(url, "GET", null);
			image = Image.createImage(buffer, 0, buffer.length);

			// disk caching?
			if (image != null && timestamp != null)
			{
				synchronized(cache)
				{
					// remember the downloaded resource in case we could possibly save it
					// input cache?
					if (buffer == null || buffer.length == 0 || url == null || url.length() == 0 || timestamp == null)
						return image;

					// load index
					loadCacheIndex();

					try
					{
						// assign a new bitmap index
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						DataOutputStreamEx output = new DataOutputStreamEx(baos);

						// write out resource data to file
						output.writeXUTF(timestamp);
						output.writeInt(buffer.length);
						output.write(buffer);

						// save it
						String cacheIdx = nextCacheKey();
						// Closing flushes the data stream before the bytes are taken from baos.
						Utils.closeOutputStream(output);
						Utils.saveData(CACHE_PREFIX + cacheIdx, baos.toByteArray());

						// add it to the index
						cache.put(url, new String[] { cacheIdx, "" + System.currentTimeMillis() });

						// save index
						saveCacheIndex();
					}
					catch (Exception e)
					{
					}
				}
			}
		}

		// on an exception, there is no image
		catch (Exception e)
		{
			image = null;
		}

		// return the resulting image
		return image;
	}

	/**
	 * Reads the index only once until reset(). Index layout: int count, then per entry XUTF url,
	 * slot key and save time. If no index can be read, the cache stays empty but still counts as
	 * loaded.
	 */
	private static final void loadCacheIndex()
	{
		synchronized (cache)
		{
			if (cacheLoaded)
				return;
			// Cleared first, so a read that fails part way leaves only the entries read so far.
			cache.clear();

			// load in bitmap cache (simple "url", "filename", and timestamp),
			// also prune any cache files that timed out past a certain time
			try
			{
				DataInputStreamEx input = Utils.loadData(CACHE_PREFIX);
				long time = System.currentTimeMillis(), lastTimestamp;
				for (int at = input.readInt(); at > 0; --at)
				{
					String url = input.readXUTF();
					String[] filenameTimestamp = new String[] { input.readXUTF(), input.readXUTF() };
					// An unparseable time stays 0 and so is always pruned. The limit is 14 days =
					// 1,209,600,000 ms; Math.abs also prunes times more than that far in the
					// future.
					lastTimestamp = 0;
					try { lastTimestamp = Long.parseLong(filenameTimestamp[1]); } catch (Exception e) {}

					// past history of 2 weeks?  That's a long time, get rid of it
					if (Math.abs(time - lastTimestamp) < (14 * 24 * 60 * 60 * 1000L))
					{
						// store in list of cache item
						cache.put(url, filenameTimestamp);
					}
					else
					{
						// delete the file on the system
						Utils.deleteData(CACHE_PREFIX + filenameTimestamp[0]);
					}
				}
				Utils.closeInputStream(input);
			}
			catch (Exception e)
			{
				// nothing to prune
			}

			// done, cache is loaded
			cacheLoaded = true;
		}
	}

	/**
	 * Deletes every cached file and writes an empty index; a failed delete for one entry does not
	 * stop the rest.
	 */
	public static final void deleteAllCache()
	{
		synchronized (cache)
		{
			// load in bitmap cache if needed
			loadCacheIndex();
			// delete all cache files
			for (Enumeration at = cache.keys(); at.hasMoreElements();)
			{
				try
				{
					String url = (String)at.nextElement();
					Utils.deleteData(CACHE_PREFIX + ((String[]) cache.get(url))[0]);
				}
				catch (Exception e)
				{
				}
			}
			// delete all references
			cache.clear();
			// update cache index
			saveCacheIndex();
		}
	}

	/**
	 * Does nothing for an empty url or one with no entry; the index is saved only when an entry
	 * was removed.
	 */
	public static final void deleteCache(String url)
	{
		synchronized (cache)
		{
			// code "permission"
			if (url == null || url.length() <= 0)
				return;

			// load in bitmap cache if needed
			loadCacheIndex();

			// load the cache item
			String[] entryValues = (String[]) cache.get(url);
			String bitmapIndex = null;
			if (entryValues != null)
				bitmapIndex = entryValues[0];

			// load if exists
			if (bitmapIndex != null)
			{
				// remove cache item
				Utils.deleteData(CACHE_PREFIX + bitmapIndex);

				// remove association
				cache.remove(url);

				// update cache index
				saveCacheIndex();
			}
		}
	}

	/** Writes out the cache index. */
	private static final void saveCacheIndex()
	{
		synchronized (cache)
		{
			// write out cache index in binary form

			// save data
			try
			{
				// create stream
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStreamEx output = new DataOutputStreamEx(baos);

				// write out entries
				output.writeInt(cache.size());
				for (Enumeration keys = cache.keys(); keys.hasMoreElements();)
				{
					String url = (String)keys.nextElement();
					String[] entryValues = (String[]) cache.get(url);

					// write entry, key then values (bitmap index and timestamp)
					output.writeXUTF(url);
					output.writeXUTF(entryValues[0]);
					output.writeXUTF(entryValues[1]);
				}

				// save the data
				Utils.closeOutputStream(output);
				Utils.saveData(CACHE_PREFIX, baos.toByteArray());
			}

			// failure saving
			catch (Exception e)
			{
			}
		}
	}

	/** Returns a free bitmap index to save in cache. */
	private static final String nextCacheKey()
	{
		// Slot keys run from "0" to "99". A slot is free if no entry uses it or its file can no
		// longer be loaded. When all 100 are taken, the whole cache is wiped and "0" is reused.
		synchronized (cache)
		{
			// make sure the cache list is loaded
			loadCacheIndex();
			// figure out which bitmap number to use
			for (int index = 0; index < 100; ++index)
			{
				boolean existing = false;
				for (Enumeration keys = cache.keys(); keys.hasMoreElements();)
					if (("" + index).equals(((String[]) cache.get((String)keys.nextElement()))[0]))
					{
						existing = true;
						break;
					}

				// does a cache item exist by this name on the filesystem?
				if (!existing || Utils.loadData(CACHE_PREFIX + index) == null)
					return "" + index;
			}
			// we have too many entries, delete all of them
			deleteAllCache();
			// and reset to 0
			return "0";
		}
	}

	//=============================================================================
	// Enqueue
	//=============================================================================
	static final void enqueueLoad(AsyncImage image)
	{
		// A loader thread is started only while loaderThread is null.
		synchronized (loadQueue)
		{
			// add to end of load list
			loadQueue.addElement(image);

			// if no load in progress, start!
			if (loaderThread == null)
			{
				loaderThread = new ImageLoaderThread();
				loaderThread.start();
			}
		}
	}

	//=============================================================================
	// Reset
	//=============================================================================
	public static final void reset()
	{
		// Forgets the in-memory index and pending loads but leaves cache files in storage; the
		// next cache access reads the index again.
		synchronized (cache)
		{
			cache.clear();
			cacheLoaded = false;
			loadQueue.removeAllElements();
		}
	}

	//---------------------------------------------------------------------------
	// accessors
	//---------------------------------------------------------------------------
	public int getHeight() { return (image == null) ? height : image.getHeight(); }
	public Image getImage() { return (image); }
	public String getURL() { return (url); }
	public int getWidth() { return (image == null) ? width : image.getWidth(); }

	//===========================================================================
	// Load / Wait Load / UnLoad
	//===========================================================================
	/** This may be called to process the download -- it will not wait until you can call getImage() to return a
	  * result it will return instantly most of the time... */
	public void load()
	{
		// Sync against queue
		synchronized (loadQueue)
		{
			// Not requested yet?
			if (loadRequested == false)
			{
				// add to load queue if needed...
				if (getImage() == null && url != null && url.length() > 0)
					enqueueLoad(this);

				// remember we've requested load
				loadRequested = true;
			}
		}
	}

	/** Reads from a stream. */
	public AsyncImage readFrom(DataInputStreamEx input) throws IOException
	{
		// read in all data
		url = input.readXUTF();
		// Field order must match writeTo().
		width = input.readInt();
		height = input.readInt();
		altText = input.readXUTF();

		// finished
		return (this);
	}

	//===========================================================================
	// ToString
	//===========================================================================
	public String toString()
	{
		return (super.toString());
	}

	//===========================================================================
	// UnLoad
	//===========================================================================
	public void unload()
	{
		// Sync against queue
		synchronized (loadQueue)
		{
			// Has a URL?
			if (url != null && url.length() > 0)
			{
				// remove from load queue, set image to null
				loadQueue.removeElement(this);
				// Only url-backed images are dropped, since only they can be loaded again.
				image = null;
			}
			// remember we unloaded it
			loadRequested = false;
		}
	}

	/** Just waits for load to complete, then returns the result.  Requires it is loaded. */
	public Image waitLoad()
	{
		// still in queue?
		while (loadQueue.contains(this))
		{
			// Sleeps 10 between checks until this object leaves the queue; getImage() can still be
			// null afterwards, for example after unload() removed it.
			Utils.sleep(10);
		}

		// return what we've got
		return (getImage());
	}

	/** Writes to a stream. */
	public void writeTo(DataOutputStreamEx output) throws IOException
	{
		// write out all data
		output.writeXUTF(url);
		output.writeInt(width);
		output.writeInt(height);
		output.writeXUTF(altText);
	}

	//=============================================================================
	// Member Variables
	//=============================================================================
	String url = null; // Who am i?
	private int width = 0; // . bitmap width
	private int height = 0;
	String altText = null;
	Image image = null; // The loaded bitmap...

	int index = 0;

	// Member Variables
	private boolean loadRequested = false; // Has load been requested yet?

	//=============================================================================
	// STATICS
	//=============================================================================
	private static boolean cacheLoaded = false;
	/**
	 * Maps url to {slot key, save time in ms}. Also serves as the lock for all cache and index
	 * access.
	 */
	private static final Hashtable cache = new Hashtable(); // associates a bitmap caching index with a retrieval URL
	static final Object queueLock = new Object();
	/**
	 * Pending loads; load(), unload() and enqueueLoad() lock on it.
	 */
	static final Vector loadQueue = new Vector();
	// used for loading / downloading asynch.
	static ImageLoaderThread loaderThread = null;
	// cache
	private static final String CACHE_PREFIX = "AIRS9067";
}
