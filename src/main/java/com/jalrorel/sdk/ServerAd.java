/*
 * Fetches a slideshow list as XML over HTTP and keeps it in a set of numbered record stores: one
 * base store holds the slide list and up to 15 more hold the images. It then draws the current
 * slide as it slides onto and off the screen. `init` starts two threads through `reinit`. The
 * fetcher thread (`ServerAd(true)`) fills the shared `slides` vector. The display-loop thread
 * (`ServerAd(false)`) waits on `waitLock` and loads the next slide image each time `next()` raises
 * `pendingShows`. The host calls `draw(g)` every frame, which runs the `update()` phase machine on
 * `adBounds`, and uses `play`, `stop` and `suspend` to control it.
 */
package com.jalrorel.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * One instance is created per thread, and the `fetcher` flag picks which thread body `run()`
 * executes.
 */
public class ServerAd implements Runnable {

	public static final int STATE_NONE = -1;
	public static final int STATE_INIT = 0;
	public static final int STATE_OK = 1;
	public static final int STATE_FAIL = 2;

	public static final int AD_MOVE_TYPE_FROM_TOP = 0;
	public static final int AD_MOVE_TYPE_FROM_BOTTOM = 1;
	public static final int AD_MOVE_TYPE_FROM_LEFT_TOP = 2;
	public static final int AD_MOVE_TYPE_FROM_LEFT_BOTTOM = 3;
	public static final int AD_MOVE_TYPE_FROM_RIGHT_TOP = 4;
	public static final int AD_MOVE_TYPE_FROM_RIGHT_BOTTOM = 5;

	public static final int AD_ALIGN_LEFT = 0;
	public static final int AD_ALIGN_RIGHT = 1;
	public static final int AD_ALIGN_CENTER = 2;

	/**
	 * Set only by `init` when both enabling properties are true; `play` and `reinit` do nothing
	 * while it is false.
	 */
	static boolean adEnabled = false;

	private static int moveType = AD_MOVE_TYPE_FROM_LEFT_TOP;
	private static int alignType = AD_ALIGN_CENTER;

	/**
	 * Both intervals are in seconds and are multiplied by 1000 before being compared with
	 * `System.currentTimeMillis()` differences.
	 */
	private static long displayIntervalSec = 5;
	private static long idleIntervalSec = 1;
	private static int baseSpeed = 1;
	private static int frameStep = 5;
	private static boolean reverseMove = false;
	private static boolean skipSingleSlide = true;

	/**
	 * Written by the display-loop thread and read by `draw` on the painting thread.
	 */
	private static volatile Image currentImage = null;
	private static volatile String currentUrl = null;
	private static volatile boolean imageVisible = false;
	private static int phase = 0;
	/**
	 * Holds {x, y, width, height} of the slide, and also serves as the lock that `update()` holds
	 * while it changes animation state.
	 */
	private static final int[] adBounds = { 0, 0, 0, 0 };
	private static int offsetX = 0;
	private static int offsetY = 0;
	private static long lastShownTime = 0;
	/**
	 * Each frame moves `baseSpeed + accumulator / 10` pixels while `accumulator` grows by
	 * `frameStep`, so movement speeds up; with speed 1 and step 5 the steps are 1, 1, 2, 2, 3, 3.
	 */
	private static long moveDelta = 0;
	private static long accumulator = 0;
	/**
	 * `targetPos` is where the current movement stops on the active axis; `nextTargetPos` is the
	 * off-screen coordinate used for the exit.
	 */
	private static int targetPos = 0;
	private static int nextTargetPos = 0;
	/**
	 * Indexes `adBounds`: 0 moves along x, 1 moves along y.
	 */
	private static int axisIndex = 0;
	private static boolean forwardMove = false;

	private static String requestUrl = null;
	private static String storePrefix = null;

	private static int screenWidth = 0;
	private static int screenHeight = 0;
	/**
	 * Filled from the `slideshow` tag's width and height attributes; stays -1 if they are missing
	 * or not numeric.
	 */
	private static final int[] imagesSize = { -1, -1 };

	private static int state = STATE_NONE;
	private static volatile boolean running = false;
	/**
	 * Counts slide-advance requests made by `next()`; the display loop consumes them.
	 */
	private static volatile int pendingShows = 0;
	private static final Object waitLock = new Object();

	/**
	 * Starts at -1 so the first advance lands on slide 0.
	 */
	private static int currentIndex = -1;
	/**
	 * Each element is a String[4] {game_id, link, src, timestamp}; once an image is stored,
	 * element 2 holds its record-store index as a decimal string. The vector is also the lock for
	 * list changes.
	 */
	private static final Vector slides = new Vector();

	private static boolean threadStarted = false;
	private static boolean loaded = false;
	/**
	 * `loopLock` is held by the display loop for its whole run, so `reinit` blocks on it until a
	 * previous loop has returned.
	 */
	private static final Object fetchLock = new Object();
	private static final Object loopLock = new Object();

	private static boolean stopped = true;
	private static boolean forceRefresh = false;

	/**
	 * Bytes of the default request URL, used when the SADURL property is absent.
	 */
	private static final byte[] defaultUrlData = new byte[] { 0x68, 0x74,
			0x74, 0x70, 0x3A, 0x2F, 0x2F, 0x77, 0x61, 0x70, 0x2E, 0x68, 0x65,
			0x72, 0x6F, 0x63, 0x72, 0x61, 0x66, 0x74, 0x2E, 0x63, 0x6F, 0x6D,
			0x2F, 0x65, 0x78, 0x74, 0x65, 0x72, 0x6E, 0x61, 0x6C, 0x2F, 0x61,
			0x70, 0x69, 0x2F, 0x67, 0x65, 0x74, 0x5F, 0x73, 0x6C, 0x69, 0x64,
			0x65, 0x73, 0x68, 0x6F, 0x77 };

	private boolean fetcher = false;

	private ServerAd(boolean loader) {
		fetcher = loader;
	}

	/**
	 * Opens the stores prefix+"i0" to prefix+"i14" in turn, creating each if absent, and writes
	 * the data into the first one with no records. It returns that index, or throws if all 15
	 * already hold a record.
	 */
	private static int saveToStore(final byte[] data) throws Exception {
		RecordStore rs = null;
		for (int i = 0; i < 15; i++) {
			try {
				rs = RecordStore.openRecordStore(
						storePrefix + "i" + i, true);
				if (rs.getNumRecords() == 0) {
					rs.addRecord(data, 0, data.length);
					return i;
				}
			} finally {
				if (rs != null)
					try {
						rs.closeRecordStore();
					} catch (Exception ignore) {
					}
			}
		}
		throw new Exception();
	}

	/**
	 * Hit test for a tap. It returns the link only while a slide is visible and not waiting (phase
	 * != 0) and the point lies inside the image rectangle shifted by the offsets, edges included.
	 * For example, bounds {10,0,100,50} with zero offsets accept x from 10 to 110.
	 */
	static final String getUrlAt(final int x, final int y) {
		int x1;
		try {
			if (getState() == STATE_OK && imageVisible &&
					currentUrl != null && currentUrl.trim().length() > 0 &&
					phase != 0 && x >= (x1 = adBounds[0] + offsetX) &&
					x <= x1 + adBounds[2] &&
					y >= (x1 = adBounds[1] + offsetY) &&
					y <= x1 + adBounds[3]) {
				return currentUrl;
			}
		} catch (Exception ignore) {
		}
		return null;
	}

	/**
	 * Writes the count and then every field with `writeUTF`, so slides reloaded from this record
	 * have an empty link until the server sends them again.
	 */
	private static void saveSlides(final Vector slides) throws Exception {
		final ByteArrayOutputStream bais = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(bais);
		RecordStore rs = null;
		try {
			int i, k;
			final int l = slides.size();
			dos.writeInt(l);
			for (i = 0; i < l; i++) {
				final String[] slide = (String[])slides.elementAt(i);
				// the link is not persisted
				for (k = 0; k < slide.length; k++)
					dos.writeUTF(k == 1 ? "" : slide[k]);
			}
			bais.flush();
			final byte[] theData = bais.toByteArray();
			bais.close();
			// Index -1 deletes the base store itself, so the recreated store holds a single record
			// that `loadRecord(-1)` reads as record 1.
			deleteRecord(-1);
			rs = RecordStore.openRecordStore(storePrefix, true);
			rs.addRecord(theData, 0, theData.length);
		} finally {
			if (rs != null)
				try {
					rs.closeRecordStore();
				} catch (Exception ignore) {
				}
		}
	}

	static final void draw(final Graphics g) {
		// The non-short-circuit `&` means `update()` still advances the animation when `g` is
		// null.
		if (g != null & update())
		{
			try {
				g.drawImage(currentImage, adBounds[0] + offsetX,
						adBounds[1] + offsetY, Graphics.TOP | Graphics.LEFT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// phase 0: waiting, 1: shown, 2: moving in, 3: moving out
	private static boolean update() {
		boolean ret = false;
		// Runs only in STATE_OK and returns true when the slide should be painted this frame.
		if (state == STATE_OK) {
			synchronized (adBounds) {
				try
				{
					switch (phase) {
					case 0:
						// Starts the entry once `idleIntervalSec` has passed since the last slide
						// left, or at once after `play()`. It needs a loaded visible image and
						// playback not stopped.
						if ((Math.abs(System.currentTimeMillis() -
								lastShownTime) >= idleIntervalSec * 1000L ||
								forceRefresh) && imageVisible && !stopped) {
							forceRefresh = false;
							adBounds[2] = currentImage.getWidth();
							adBounds[3] = currentImage.getHeight();
							// Vertical moves fix x by the alignment and start y one pixel past the
							// top or bottom edge.
							if (moveType == AD_MOVE_TYPE_FROM_TOP ||
									moveType == AD_MOVE_TYPE_FROM_BOTTOM) {
								axisIndex = 1;
								switch (alignType)
								{
								case AD_ALIGN_LEFT:
									adBounds[0] = 0;
									break;
								case AD_ALIGN_RIGHT:
									adBounds[0] = screenWidth -
											adBounds[2];
									break;
								case AD_ALIGN_CENTER:
									adBounds[0] = (screenWidth -
											adBounds[2]) >> 1;
									break;
								}
								if (moveType == AD_MOVE_TYPE_FROM_TOP) {
									// With a 40-pixel-high image, y starts at -41 and stops at 0;
									// `nextTargetPos` stays -41, so the slide later leaves upward
									// again.
									adBounds[1] = -(adBounds[3] + 1);
									targetPos = 0;
									forwardMove = true;
								} else {
									// With a screen 320 high and an image 40 high, y starts at 321
									// and stops at 280.
									adBounds[1] = screenHeight + 1;
									targetPos = screenHeight - adBounds[3];
									forwardMove = false;
								}
								nextTargetPos = adBounds[1];
							} else {
								// Horizontal moves fix y at the top or bottom, start x just off
								// one side and use the alignment as the stop x. The exit either
								// returns to the start side (`reverseMove`) or crosses to the
								// opposite edge.
								axisIndex = 0;
								switch (moveType)
								{
								case AD_MOVE_TYPE_FROM_LEFT_TOP:
									adBounds[0] = -(adBounds[2] + 1);
									adBounds[1] = 0;
									nextTargetPos = reverseMove ?
											adBounds[0] : screenWidth + 1;
									forwardMove = true;
									break;
								case AD_MOVE_TYPE_FROM_LEFT_BOTTOM:
									adBounds[0] = -(adBounds[2] + 1);
									adBounds[1] = screenHeight - adBounds[3];
									nextTargetPos = reverseMove ?
											adBounds[0] : screenWidth + 1;
									forwardMove = true;
									break;
								case AD_MOVE_TYPE_FROM_RIGHT_TOP:
									adBounds[0] = screenWidth + 1;
									adBounds[1] = 0;
									nextTargetPos = reverseMove ?
											adBounds[0] : -(adBounds[2] + 1);
									forwardMove = false;
									break;
								case AD_MOVE_TYPE_FROM_RIGHT_BOTTOM:
									adBounds[0] = screenWidth + 1;
									adBounds[1] = screenHeight - adBounds[3];
									nextTargetPos = reverseMove ?
											adBounds[0] : -(adBounds[2] + 1);
									forwardMove = false;
									break;
								}
								switch (alignType)
								{
								case AD_ALIGN_LEFT:
									targetPos = 0;
									break;
								case AD_ALIGN_RIGHT:
									targetPos = screenWidth - adBounds[2];
									break;
								case AD_ALIGN_CENTER:
									targetPos = (screenWidth -
											adBounds[2]) >> 1;
									break;
								}
							}
							// Resetting makes each entry start at `baseSpeed`.
							accumulator = 0;
							phase = 2;
							ret = true;
						}
						break;
					case 1:
						ret = startTransition();
						break;
					case 2:
						ret = animate(true);
						break;
					case 3:
						ret = animate(false);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// A slide hidden by `next()` is never reported as drawable, whatever the phase did.
		return ret & imageVisible;
	}

	/**
	 * Loads the image whose record index is in element 2. On any failure, it removes the slide
	 * only if no image is held and the state is OK. `currentImage` keeps the previous slide's
	 * image, so after one success later failing slides stay in the list.
	 */
	private static boolean loadSlide(int index) {
		String[] slide;
		try {
			if (slides.size() <= index)
				return false;
			slide= (String[])slides.elementAt(index);
			byte[] data = loadRecord(Integer.parseInt(slide[2]));
			currentImage = Image.createImage(data, 0, data.length);
			currentUrl = slide[1];
		} catch (Exception e) {
			if (currentImage == null && getState() == STATE_OK) {
				slides.removeElementAt(index);
			}
			return false;
		}
		return currentImage != null && currentUrl != null;
	}

	/**
	 * `ad` is true while moving in and false while moving out. On reaching or passing `targetPos`,
	 * it records the time and switches phase.
	 */
	private static final boolean animate(final boolean ad) {
		moveDelta = baseSpeed + accumulator / 10;
		accumulator += frameStep;
		// When stopped, speed grows twice as fast so the slide clears the screen sooner.
		if (stopped)
			accumulator += frameStep;
		adBounds[axisIndex] += forwardMove ? moveDelta : -moveDelta;
		if ((forwardMove && adBounds[axisIndex] >= targetPos) ||
				(!forwardMove && adBounds[axisIndex] <= targetPos)) {
			lastShownTime = System.currentTimeMillis();
			// A slide arriving while stopped is not snapped into place, because `startTransition`
			// turns it straight around to leave.
			if (!ad || !stopped)
				adBounds[axisIndex] = targetPos;
			// After the exit, phase 0 waits for the display loop to load the next slide; returning
			// false skips painting this frame.
			if (!ad) {
				phase = 0;
				next();
				return false;
			}
			phase = 1;
			if (stopped)
				startTransition();
		}
		return true;
	}

	/**
	 * Starts the exit once the slide has been shown for `displayIntervalSec`, unless it is the
	 * only slide and `skipSingleSlide` is set. When stopped, it starts the exit at once. Top and
	 * bottom slides go back the way they came; horizontal slides move right when they came from
	 * the left, or the opposite with `reverseMove`.
	 */
	private static final boolean startTransition() {
		if ((Math.abs(System.currentTimeMillis() -
				lastShownTime) >= displayIntervalSec * 1000L &&
				(slides.size() > 1 || !skipSingleSlide)) ||
				stopped) {
			targetPos = nextTargetPos;
			// When stopped, `accumulator` is kept so the exit continues at the current speed.
			if (!stopped)
				accumulator = 0;
			if (moveType == AD_MOVE_TYPE_FROM_TOP)
				forwardMove = false;
			else if (moveType == AD_MOVE_TYPE_FROM_BOTTOM)
				forwardMove = true;
			else if (reverseMove) {
				forwardMove = moveType == AD_MOVE_TYPE_FROM_RIGHT_TOP ||
						moveType == AD_MOVE_TYPE_FROM_RIGHT_BOTTOM;
			} else
				forwardMove = moveType == AD_MOVE_TYPE_FROM_LEFT_TOP ||
					moveType == AD_MOVE_TYPE_FROM_LEFT_BOTTOM;
			phase = 3;
		}
		return true;
	}

	/**
	 * Index -1 opens the base list store; any other index opens the image store "i"+index. The
	 * data is always record 1, and opening a missing store throws because create is false.
	 */
	private static byte[] loadRecord(int index) throws Exception {
		RecordStore rs = null;
		try {
			String n = storePrefix;
			n += index >= 0 ? ("i" + index) : "";
			rs = RecordStore.openRecordStore(n, false);
			return rs.getRecord(1);
		} finally {
			if (rs != null)
				try {
					rs.closeRecordStore();
				} catch (Exception e) {
				}
		}
	}

	/**
	 * Notifies one thread waiting on `waitLock`, which is the display loop in `runDisplayLoop`.
	 */
	private static void wakeFetcher() {
		synchronized (waitLock) {
			waitLock.notify();
		}
		Thread.yield();
	}

	/**
	 * Failures, such as a store that does not exist, are ignored.
	 */
	private static void deleteRecord(int index) {
		try {
			String n = storePrefix;
			n += index >= 0 ? ("i" + index) : "";
			RecordStore.deleteRecordStore(n);
		} catch (Exception e) {
		}
	}

	/**
	 * Sends a GET to `requestUrl` and pull-parses the reply: each `slide` start tag fills a
	 * String[4], which is appended at its end tag. It returns null on no data, any exception
	 * (which also drops slides already parsed) or zero slides.
	 */
	private static Vector fetchSlides() {
		Vector result = null;
		try {
			byte[] bytes = Utils.httpRequest(requestUrl, "GET", null);
			if (bytes != null) {
				KXmlParser parser = new KXmlParser();
				parser.setInput(new InputStreamReader(
						new ByteArrayInputStream(bytes)));
				Vector vec = new Vector();
				int type;
				String[] elem = null;
				while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
					if (type == XmlPullParser.START_TAG) {
						if ("slideshow".equals(parser.getName())) {
							try {
								imagesSize[0] = Integer.parseInt(
										parser.getAttributeValue(null,
												"width"));
								imagesSize[1] = Integer.parseInt(
										parser.getAttributeValue(null,
												"height"));
							} catch (Exception ignore) {
							}
							continue;
						} else if ("slide".equals(parser.getName())) {
							elem = new String[4];
							elem[0] = parser.getAttributeValue(null,
									"game_id");
							elem[1] = parser.getAttributeValue(null,
									"link");
							elem[2] = parser.getAttributeValue(null,
									"src");
							elem[3] = parser.getAttributeValue(null,
									"timestamp");
						}
					} else if (type == XmlPullParser.END_TAG &&
							"slide".equals(parser.getName()) && elem != null) {
						vec.addElement(elem);
						elem = null;
					}
				}
				if (vec.size() > 0)
					result = vec;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Changes are ignored while the state is NONE, so a fetcher still running after `suspend`
	 * cannot revive it; only `reinit` moves NONE to INIT.
	 */
	private static synchronized void setState(final int loadState) {
		if (state != STATE_NONE)
			state = loadState;
	}

	/**
	 * Reverses `saveSlides`. It returns null when the store is missing, the data cannot be read or
	 * the count is not positive.
	 */
	private static Vector loadSavedSlides() {
		try {
			byte[] bytes = loadRecord(-1);
			DataInputStream dis = new DataInputStream(
					new ByteArrayInputStream(bytes));
			int cnt = dis.readInt();
			if (cnt > 0) {
				Vector vec = new Vector(cnt);
				int i, k;
				for (i = 0; i < cnt; i++) {
					final String[] slide = new String[4];
					for (k = 0; k < slide.length; k++)
						slide[k]= dis.readUTF();
					vec.addElement(slide);
				}
				dis.close();
				return vec;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Covers the base store (-1) and all 15 image stores.
	 */
	private static final void deleteAllRecords() {
		int i;
		for (i = -1; i < 15; i++)
			deleteRecord(i);
	}

	public final static Image getImage() {
		return imageVisible ? currentImage : null;
	}

	/**
	 * Returns the internal array itself, so callers see later updates.
	 */
	public final static int[] getImagesSize() {
		return imagesSize;
	}

	public final static synchronized int getState() {
		return state;
	}

	public final static String getURL() {
		return imageVisible ? currentUrl : null;
	}

	/**
	 * Returns without enabling anything unless both SSAD and TS are true. Otherwise it builds the
	 * request URL by appending width, port and prod with '?' or '&'; a URL without '?' on a
	 * 240-wide screen becomes "...?width=240&port=...&prod=...".
	 */
	public final static void init(int moveType,
			int alignType, int adOffsetX, int adOffsetY) {
		ServerAd.moveType = moveType;
		ServerAd.alignType = alignType;
		String u = Strings.getProperty("SADURL");
		String sp = HCLib.getSaveFileName()+"SAD";
		int sw = HCLib.screenWidth;
		int sh = HCLib.screenHeight;
		int pi = HCLib.getPortID();
		int pid = HCLib.getProductID();
		if (!Strings.getProperty("SSAD", false) ||
			!Strings.getProperty("TS", false))
		{
			return;
		}
		adEnabled = true;
		ServerAd.screenWidth = sw;
		ServerAd.screenHeight = sh;
		requestUrl = u != null ? u : (new String(defaultUrlData));
		requestUrl += (requestUrl.indexOf("?") != -1 ? "&" : "?") +
				"width=" + ServerAd.screenWidth;
		requestUrl += "&port=" + (pi < 0 ? HCLib.getPortID() : pi);
		requestUrl += "&prod=" + (pid < 0 ? HCLib.getProductID() : pid);
		storePrefix = sp;
		offsetX = adOffsetX;
		offsetY = adOffsetY;
		// Clears the list and flags so `reinit` starts a new fetcher; `reinit` acts only while the
		// state is NONE.
		synchronized (slides) {
			slides.removeAllElements();
			threadStarted = false;
			loaded = false;
		}
		reinit();
	}

	/**
	 * Stores the timing and motion settings, then continues with the shorter `init`.
	 */
	public final static void init(int moveType,
			int alignType, long displayInterval, long idleInterval,
			int speed, int step, boolean moveBack, boolean skipSingle,
			int adOffsetX, int adOffsetY) {
		displayIntervalSec = displayInterval;
		idleIntervalSec = idleInterval;
		baseSpeed = speed;
		frameStep = step;
		reverseMove = moveBack;
		skipSingleSlide = skipSingle;
		init(moveType, alignType, adOffsetX, adOffsetY);
	}

	public static final boolean isPlayed() {
		return !stopped;
	}

	/**
	 * Hides the current slide and queues one advance for the display loop.
	 */
	public final static void next() {
		imageVisible = false;
		lastShownTime = System.currentTimeMillis();
		pendingShows++;
		wakeFetcher();
	}

	/**
	 * `forceRefresh` lets phase 0 start the entry without waiting out the idle interval.
	 */
	public final static void play() {
		if (adEnabled && stopped) {
			forceRefresh = true;
			stopped = false;
		}
	}

	/**
	 * `suspend` resets everything and wakes any old display loop so it exits. The fetcher starts
	 * at most once per `init`, but a new display loop starts on every successful call.
	 */
	public final static void reinit() {
		if (state == STATE_NONE && adEnabled) {
			suspend();
			state = STATE_INIT;
			if (!threadStarted) {
				threadStarted = true;
				new Thread(new ServerAd(true)).start();
				Thread.yield();
			}
			synchronized (loopLock) {
				running = true;
			}
			new Thread(new ServerAd(false)).start();
			Thread.yield();
		}
	}

	/**
	 * The visible slide then leaves faster, and no new one enters because phase 0 requires
	 * playback.
	 */
	public final static void stop() {
		stopped = true;
	}

	/**
	 * Also sets `running` false and notifies `waitLock`, which makes a waiting display loop
	 * return.
	 */
	public final static void suspend() {
		setState(STATE_NONE);
		running = false;
		pendingShows = 0;
		currentIndex = -1;
		imageVisible = false;
		currentImage = null;
		currentUrl = null;
		phase = 0;
		lastShownTime = 0;
		stopped = true;
		forceRefresh = false;
		wakeFetcher();
	}

	/**
	 * Polls every 40 ms while in INIT and returns true only for STATE_OK; from NONE it returns
	 * false at once.
	 */
	public static boolean waitInit() {
		while (getState() == STATE_INIT) {
			try {
				Thread.sleep(40);
			} catch (InterruptedException ignore) {
			}
		}
		return getState() == STATE_OK;
	}

	/**
	 * First settles the state: FAIL if the fetch finished with no slides, or OK with a first show
	 * queued if slides already exist. It then waits for advance requests and serves them until
	 * `suspend` or a failure.
	 */
	private static void runDisplayLoop() {
		synchronized (slides) {
			if (loaded && slides.size() <= 0) {
				setState(STATE_FAIL);
			} else {
				if (getState() == STATE_INIT && slides.size() > 0)
					setState(STATE_OK);
				if (getState() == STATE_OK && pendingShows == 0) {
					next();
					forceRefresh = true;
				}
			}
		}
		while ((state == STATE_INIT || state == STATE_OK) && running) {
			synchronized (waitLock) {
				if (pendingShows <= 0 && running) {
					try {
						waitLock.wait();
						if (!running)
							return;
					} catch (InterruptedException ignore) {
					}
				}
			}
			synchronized (slides) {
				if (pendingShows > 0 && slides.size() > 0) {
					imageVisible = false;
					// Several pending requests collapse into one load. With 3 slides, index 1 and
					// 2 pending, the index goes to 2 and then wraps to 0.
					while (pendingShows > 0 && slides.size() > 0) {
						currentIndex++;
						if (currentIndex >= slides.size())
							currentIndex = 0;
						pendingShows--;
					}
					if (loadSlide(currentIndex)) {
						// The slide is shown only if no new request arrived meanwhile.
						if (pendingShows <= 0)
							imageVisible = true;
					} else {
						// Re-queues the request after a pause so the next pass retries, possibly
						// on a shifted index if `loadSlide` removed the slide.
						Utils.sleep(100L);
						pendingShows++;
					}
				}
			}
			Thread.yield();
			Utils.sleep(50L);
		}
	}

	/**
	 * Runs either the fetch once (fetcher) or the display loop.
	 */
	public void run()
	{
		if (fetcher) {
			synchronized (fetchLock) {
				Vector fetched = null, saved = null, vec = null;
				int p, q, s, j;
				boolean exist;
				String[] slide1, slide2;
				byte[] b;
				try {
					fetched = fetchSlides();
					// If the fetch fails, nothing is added, so the state ends FAIL unless `slides`
					// already had entries.
					if (fetched != null) {
						saved = loadSavedSlides();
						// With no readable saved list, all stores are wiped so image indices start
						// from scratch.
						if (saved == null)
						{
							synchronized(slides) {
								deleteAllRecords();
								slides.removeAllElements();
							}
						}
						// reuse stored images of unchanged slides, queue the rest for download
						vec = new Vector();
						for (q = 0; q < fetched.size(); q++)
						{
							slide1 = (String[])fetched.elementAt(q);
							exist = false;
							for (s = 0; saved != null && s < saved.size(); s++)
							{
								try {
									slide2 = (String[])saved.elementAt(s);
									// A slide matches when game_id and timestamp agree and a
									// stored index exists. The fetched slide keeps its own link
									// and takes the stored image index.
									if (slide2[0].equals(slide1[0]) &&
										slide2[3].equals(slide1[3]) &&
										Integer.parseInt(slide2[2]) >= 0) {
										slide1[2] = slide2[2];
										exist = true;
										break;
									}
								} catch (Exception ignore) {
								}
							}
							if (exist) {
								synchronized(slides) {
									slides.addElement(slide1);
									saveSlides(slides);
									// The first usable slide sets OK and queues a show, so display
									// can begin before the remaining downloads finish.
									if (getState() == STATE_INIT) {
										setState(STATE_OK);
										next();
										forceRefresh = true;
									}
								}
							} else {
								vec.addElement(slide1);
							}
						}
						// drop image records no slide refers to
						for (p = 0; p < 15; p++) {
							exist = false;
							for (s = 0; s < slides.size(); s++)
							{
								slide2 = (String[])slides.elementAt(s);
								if (p == Integer.parseInt(slide2[2]))
								{
									exist = true;
									break;
								}
							}
							if (!exist)
							{
								synchronized(slides) {
									deleteRecord(p);
								}
							}
							Thread.yield();
						}
						for (q = 0; q < vec.size(); q++) {
							slide1 = (String[])vec.elementAt(q);
							b = null;
							// Tries each image download at most twice; a slide whose download
							// still fails is left out.
							for (j = 0; j < 2; j++)
							{
								try {
									b = Utils.httpRequest(slide1[2],
											"GET", null);
									if (b != null)
										break;
								} catch (Exception ignore) {
									Thread.yield();
								}
							}
							if (b != null) {
								// The store index replaces the source URL in element 2.
								slide1[2] = saveToStore(b)+"";
								synchronized(slides) {
									slides.addElement(slide1);
									saveSlides(slides);
									if (getState() == STATE_INIT) {
										setState(STATE_OK);
										next();
										forceRefresh = true;
									}
								}
								Thread.yield();
							}
						}
					}
				} catch (Exception e) {
					synchronized(slides) {
						deleteAllRecords();
						slides.removeAllElements();
						e.printStackTrace();
					}
				}
				setState(slides.size() > 0 ? STATE_OK : STATE_FAIL);
				// Tells a later display loop that an empty list means failure rather than "still
				// loading".
				loaded = true;
			}
		} else {
			synchronized(loopLock) {
				runDisplayLoop();
			}
		}
	}
}
