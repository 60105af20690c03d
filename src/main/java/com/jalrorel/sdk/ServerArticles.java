/*
 * Keeps two channels of server-supplied articles (news and more games), caching each channel's
 * list per localization in saved data and tracking counts for an on-screen articles button.
 * Callers add requests to a static queue, and one background worker thread drains it. For a
 * refresh, the worker loads the cached list, fetches and parses a fresh XML list over HTTP, saves
 * the result and recomputes the counts. Per-channel state lives in parallel static arrays indexed
 * by channel, and each channel's articleStats row doubles as that channel's lock. A channel must
 * go through init before any other method acts on it, and refreshViews later applies pending views
 * and button redraws on the caller's thread.
 */
package com.jalrorel.sdk;

import com.jalrorel.sdk.gui.Article;
import com.jalrorel.sdk.gui.Button;
import com.jalrorel.sdk.gui.WindowController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.kxml2.io.KXmlParser;

/**
 * Instances take one of two roles: with requestType -1 as the queue worker thread, or with
 * requestType 0, 1 or 2 as a listener handed to the GUI, where requestType decides what onResult
 * does.
 */
public class ServerArticles extends Thread implements OnResultListener {
    /**
     * Channel indices; every per-channel array below has length 2, so only 0 and 1 are valid
     * channel arguments.
     */
    public static final int CHANNEL_MORE_GAMES = 1;
    public static final int CHANNEL_NEWS = 0;
    /**
     * Default request address, used by buildUrl when the SA_NWS_URL property is not set; buildUrl
     * substitutes its bracketed placeholder tokens either way.
     */
    private static final byte[] urlTemplate;
    /**
     * Set by the first successful init; the worker loop and refreshViews do nothing while it is
     * false, and no code in this class sets it back to false.
     */
    private static boolean active;
    /**
     * Part of every cache file name, and also the monitor that serializes cache loads, saves and
     * mergeShown.
     */
    private static final String cachePrefix;
    private static final boolean[] initialized;
    /**
     * Set by a type 2 listener callback and consumed by refreshViews, which then opens the article
     * view on its own thread.
     */
    private static final boolean[] articlesPending;
    /**
     * Property keys "SARTEN0" and "SARTEN1", read by isSupported to decide whether a channel may
     * be initialized.
     */
    private static final String[] propertyKeys;
    /**
     * Last localization seen per channel, so checkLocalization queues a refresh only when the
     * active language actually changes.
     */
    private static final String[] lastLocalization;
    /**
     * Channel type passed to init, sent as the [spec] value; -1 until init runs.
     */
    private static final int[] specs;
    /**
     * True while the article view for the channel is open; cleared by the type 0 callback when the
     * view reports back.
     */
    private static final boolean[] articlesShown;
    private static final boolean[] buttonShown;
    /**
     * Holds x, y and maxWidth from the last showButton call, so refreshViews can redraw the button
     * in the same place.
     */
    private static final int[][] buttonBounds;
    /**
     * Controller returned by the GUI for the visible button, kept so hideButton can close it.
     */
    private static final WindowController[] articlesButtons;
    /**
     * Per channel {total articles, unread articles, highest id}, starting as {0, 0, -1}; each row
     * is also the channel's lock object.
     */
    private static final int[][] articleStats;
    /**
     * Set by updateStats when any stat value differs from its previous value, and cleared once the
     * button is redrawn.
     */
    private static final boolean[] statsChanged;
    /**
     * Held for the whole run loop, so a newly started worker waits until an exiting one has
     * finished.
     */
    private static final Object runLock;
    /**
     * Entries are Object[]{Integer request type, Integer channel, parameter}; the queue is also
     * the monitor guarding worker.
     */
    private static final Vector requestQueue;
    /**
     * Current worker thread, or null when none is running; enqueue starts a new one whenever this
     * is null.
     */
    private static ServerArticles worker;
    private int requestType = -1;
    private int channel = 0;

    static {
        int buttonIndex = 0;
        urlTemplate = new byte[]{(byte) 104, (byte) 116, (byte) 116, (byte) 112, (byte) 58, (byte) 47, (byte) 47, (byte) 119, (byte) 97, (byte) 112, (byte) 46, (byte) 104, (byte) 101, (byte) 114, (byte) 111, (byte) 99, (byte) 114, (byte) 97, (byte) 102, (byte) 116, (byte) 46, (byte) 99, (byte) 111, (byte) 109, (byte) 47, (byte) 101, (byte) 120, (byte) 116, (byte) 101, (byte) 114, (byte) 110, (byte) 97, (byte) 108, (byte) 47, (byte) 97, (byte) 112, (byte) 105, (byte) 47, (byte) 110, (byte) 101, (byte) 119, (byte) 115, (byte) 47, (byte) 108, (byte) 97, (byte) 116, (byte) 101, (byte) 115, (byte) 116, (byte) 47, (byte) 63, (byte) 117, (byte) 115, (byte) 101, (byte) 114, (byte) 95, (byte) 105, (byte) 100, (byte) 61, (byte) 91, (byte) 117, (byte) 105, (byte) 100, (byte) 93, (byte) 38, (byte) 103, (byte) 97, (byte) 109, (byte) 101, (byte) 95, (byte) 118, (byte) 101, (byte) 114, (byte) 115, (byte) 105, (byte) 111, (byte) 110, (byte) 61, (byte) 91, (byte) 103, (byte) 118, (byte) 93, (byte) 38, (byte) 108, (byte) 97, (byte) 110, (byte) 103, (byte) 61, (byte) 91, (byte) 108, (byte) 93, (byte) 38, (byte) 103, (byte) 97, (byte) 109, (byte) 101, (byte) 95, (byte) 105, (byte) 100, (byte) 61, (byte) 91, (byte) 103, (byte) 105, (byte) 100, (byte) 93, (byte) 38, (byte) 97, (byte) 112, (byte) 105, (byte) 95, (byte) 118, (byte) 101, (byte) 114, (byte) 115, (byte) 105, (byte) 111, (byte) 110, (byte) 61, (byte) 91, (byte) 97, (byte) 118, (byte) 93, (byte) 38, (byte) 108, (byte) 97, (byte) 115, (byte) 116, (byte) 95, (byte) 105, (byte) 100, (byte) 61, (byte) 91, (byte) 108, (byte) 105, (byte) 100, (byte) 93, (byte) 38, (byte) 115, (byte) 112, (byte) 101, (byte) 99, (byte) 105, (byte) 97, (byte) 108, (byte) 61, (byte) 91, (byte) 115, (byte) 112, (byte) 101, (byte) 99, (byte) 93, (byte) 38, (byte) 99, (byte) 104, (byte) 97, (byte) 110, (byte) 110, (byte) 101, (byte) 108, (byte) 61, (byte) 91, (byte) 99, (byte) 104, (byte) 93, (byte) 38, (byte) 112, (byte) 114, (byte) 111, (byte) 118, (byte) 61, (byte) 91, (byte) 112, (byte) 114, (byte) 111, (byte) 118, (byte) 93, (byte) 38, (byte) 112, (byte) 111, (byte) 114, (byte) 116, (byte) 61, (byte) 91, (byte) 112, (byte) 111, (byte) 114, (byte) 116, (byte) 93, (byte) 38, (byte) 100, (byte) 101, (byte) 118, (byte) 105, (byte) 99, (byte) 101, (byte) 95, (byte) 105, (byte) 100, (byte) 61, (byte) 91, (byte) 100, (byte) 101, (byte) 118, (byte) 105, (byte) 99, (byte) 101, (byte) 95, (byte) 105, (byte) 100, (byte) 93, (byte) 38, (byte) 119, (byte) 105, (byte) 100, (byte) 116, (byte) 104, (byte) 61, (byte) 91, (byte) 119, (byte) 105, (byte) 100, (byte) 116, (byte) 104, (byte) 93};
        active = false;
        cachePrefix = new String(new byte[]{(byte) 83, (byte) 65, (byte) 114, (byte) 116, (byte) 99, (byte) 108, (byte) 115});
        initialized = new boolean[2];
        articlesPending = new boolean[2];
        propertyKeys = new String[2];
        lastLocalization = new String[2];
        specs = new int[2];
        articlesShown = new boolean[2];
        buttonShown = new boolean[2];
        buttonBounds = new int[2][];
        articlesButtons = new WindowController[2];
        articleStats = new int[2][];
        statsChanged = new boolean[2];
        runLock = new Object();
        requestQueue = new Vector();
        worker = null;
        for (int idx = 0; idx < propertyKeys.length; idx++) {
            propertyKeys[idx] = "SARTEN" + idx;
        }
        for (int idx = 0; idx < specs.length; idx++) {
            specs[idx] = -1;
        }
        for (int idx = 0; idx < articleStats.length; idx++) {
            articleStats[idx] = new int[]{0, 0, -1};
        }
        while (buttonIndex < buttonBounds.length) {
            buttonBounds[buttonIndex] = new int[]{0, 0, 0};
            buttonIndex++;
        }
    }

    /**
     * requestType -1 is used for the worker thread, 0 for the article view listener, and 2 and 1
     * for the two button listeners.
     */
    private ServerArticles(int requestType, int channel) {
        this.requestType = requestType;
        this.channel = channel;
    }

    /**
     * Pull-parses the server's XML into Article objects. It returns the collected items when the
     * end of the document is reached, and returns null if any exception escapes, including
     * malformed XML.
     */
    private static final Vector parseArticles(byte[] response) {
        Vector result = null;
        try {
            Vector article_items = new Vector();
            KXmlParser parser = new KXmlParser();
            parser.setInput(new ByteArrayInputStream(response), null);
            Vector buttons_tmp = new Vector();
            Article article = null;
            // Event codes follow the XmlPull constants: 1 is END_DOCUMENT, 2 is START_TAG and 3 is
            // END_TAG; text events fall through both branches.
            while (true) {
                int type = parser.next();
                if (type == 1) {
                    result = article_items;
                    break;
                }
                // getName is null for text events, which is harmless because every comparison puts
                // the literal first.
                String name = parser.getName();
                if (type == 2) {
                    if ("newsList".equals(name)) {
                        continue;
                    } else if ("item".equals(name)) {
                        // A new item starts a fresh article and clears the button buffer. A child
                        // tag that appears outside an item dereferences a null article, and that
                        // exception ends the whole parse with null.
                        article = new Article();
                        buttons_tmp.removeAllElements();
                    } else if ("guid".equals(name)) {
                        // Utils.str2int is given 0 as the fallback value.
                        article.id = Utils.str2int(parser.nextText(), 0);
                    } else if ("pubDate".equals(name)) {
                        try {
                            String str_date = parser.nextText();
                            if (str_date == null || str_date.length() <= 0) {
                                continue;
                            } else {
                                // Reverses a dot-separated date, so "a.b.c" is stored as "c.b.a".
                                // A value with fewer than three parts throws here; the exception
                                // is printed and caught locally, and the date stays unset.
                                String[] tmp = Utils.splitString(str_date, '.');
                                article.date = new StringBuilder(String.valueOf(tmp[2])).append('.').append(tmp[1]).append('.').append(tmp[0]).toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("image".equals(name)) {
                        // Width and height default to 0, and an icon is created only when the url
                        // attribute is non-empty; the banner below follows the same rules.
                        String url = parser.getAttributeValue(null, "url");
                        String cache = parser.getAttributeValue(null, "cache");
                        int width = Utils.str2int(parser.getAttributeValue(null, "width"), 0);
                        int height = Utils.str2int(parser.getAttributeValue(null, "height"), 0);
                        if (url != null && url.length() > 0) {
                            article.icon = new AsyncImage(url, width, height, cache);
                        }
                    } else if ("banner".equals(name)) {
                        String url2 = parser.getAttributeValue(null, "url");
                        String cache2 = parser.getAttributeValue(null, "cache");
                        int width2 = Utils.str2int(parser.getAttributeValue(null, "width"), 0);
                        int height2 = Utils.str2int(parser.getAttributeValue(null, "height"), 0);
                        if (url2 != null && url2.length() > 0) {
                            article.banner = new AsyncImage(url2, width2, height2, cache2);
                        }
                    } else if ("title".equals(name)) {
                        article.title = parser.nextText();
                    } else if ("description".equals(name)) {
                        article.text = parser.nextText();
                    } else if ("download".equals(name)) {
                        String ttitle = parser.getAttributeValue(null, "text");
                        String taction = parser.getAttributeValue(null, "action");
                        // A button is kept only when both its text and action attributes are
                        // non-empty; the same rule applies to "more" buttons.
                        if (!(ttitle == null || ttitle.length() <= 0 || taction == null || taction.length() <= 0)) {
                            buttons_tmp.addElement(new Button(ttitle, null, taction, "download"));
                        }
                    } else if ("more".equals(name)) {
                        String ttitle2 = parser.getAttributeValue(null, "text");
                        String taction2 = parser.getAttributeValue(null, "action");
                        if (!(ttitle2 == null || ttitle2.length() <= 0 || taction2 == null || taction2.length() <= 0)) {
                            buttons_tmp.addElement(new Button(ttitle2, null, taction2, "more"));
                        }
                    } else if ("read".equals(name)) {
                        // Only the exact text "1" marks the article as already read.
                        article.shown = "1".equals(parser.nextText());
                    }
                } else if (type == 3 && "item".equals(name) && article != null) {
                    if (buttons_tmp.size() > 0) {
                        article.buttons = new Button[buttons_tmp.size()];
                        for (int i = 0; i < article.buttons.length; i++) {
                            article.buttons[i] = (Button) buttons_tmp.elementAt(i);
                        }
                    }
                    article_items.addElement(article);
                    article = null;
                }
            }
        } catch (Exception e2) {
        }
        return result;
    }

    /**
     * Re-runs the localization check for every initialized channel, so a language switch queues a
     * refresh for each of them.
     */
    static final void checkAllLocalizations() {
        for (int i = 0; i < articleStats.length; i++) {
            if (initialized[i]) {
                checkLocalization(i);
            }
        }
    }

    /**
     * On the first call after init, lastLocalization is still null, so any non-null current
     * localization counts as a change and queues the initial refresh.
     */
    private static final void checkLocalization(int channel) {
        synchronized (articleStats[channel]) {
            String current = Strings.getLocalizationsShort()[Strings.getActiveLocalizationIndex()];
            if (current != null && !current.equals(lastLocalization[channel])) {
                lastLocalization[channel] = current;
                if (HCLib.isInitialized() && initialized[channel]) {
                    enqueue(0, channel, null);
                }
            }
        }
    }

    /**
     * Appends a request and starts a worker if none is running. The instance's channel field is
     * unused by run, which reads the channel from each request. Thread.yield gives the new thread
     * a chance to start.
     */
    private static final void enqueue(int reqType, int channel, Object param) {
        synchronized (requestQueue) {
            requestQueue.addElement(new Object[]{new Integer(reqType), new Integer(channel), param});
            if (worker == null) {
                worker = new ServerArticles(-1, channel);
                worker.start();
                Thread.yield();
            }
        }
    }

    /**
     * Recomputes the channel's stats row from a list and compares it with a snapshot. Example: ids
     * 4, 7 and 9, of which two are unread, give {3, 2, 9}. Null entries count toward the total
     * only, and a null list resets the row to {0, 0, -1}.
     */
    private static final void updateStats(Article[] newArticles, int channel) {
        int newMaxID = -1;
        synchronized (articleStats[channel]) {
            int[] oldStats = new int[articleStats[channel].length];
            System.arraycopy(articleStats[channel], 0, oldStats, 0, articleStats[channel].length);
            if (newArticles == null) {
                articleStats[channel][0] = 0;
                articleStats[channel][1] = 0;
                articleStats[channel][2] = -1;
            } else {
                articleStats[channel][0] = newArticles.length;
                int newUShownCount = 0;
                for (int i = 0; i < newArticles.length; i++) {
                    if (newArticles[i] != null) {
                        if (!newArticles[i].shown) {
                            newUShownCount++;
                        }
                        if (newArticles[i].id > newMaxID) {
                            newMaxID = newArticles[i].id;
                        }
                    }
                }
                articleStats[channel][1] = newUShownCount;
                articleStats[channel][2] = newMaxID;
            }
            // Any differing field raises statsChanged; this method only ever sets it to true, and
            // the redraw paths clear it.
            int i2 = 0;
            while (true) {
                if (i2 >= articleStats[channel].length) {
                    break;
                } else if (articleStats[channel][i2] != oldStats[i2]) {
                    statsChanged[channel] = true;
                    break;
                } else {
                    i2++;
                }
            }
        }
    }

    /**
     * The stored format is an int count followed by each article's writeTo output. Any exception,
     * such as one from a null entry, is swallowed before saveData runs, so the previous cache
     * stays in place.
     */
    private static final void saveArticles(Article[] articles, int channel, String localization) {
        synchronized (cachePrefix) {
            try {
                String fName = cacheFileName(channel, localization);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStreamEx daos = new DataOutputStreamEx(baos);
                daos.writeInt(articles.length);
                for (int i = 0; i < articles.length; i++) {
                    articles[i].writeTo(daos);
                }
                Utils.closeOutputStream(daos);
                Utils.saveData(fName, baos.toByteArray());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null when the file is missing, truncated or unreadable, and callers treat that the
     * same as having no cache.
     */
    private static final Article[] loadArticles(int channel, String localization) {
        Article[] articles;
        synchronized (cachePrefix) {
            try {
                DataInputStreamEx dais = Utils.loadData(cacheFileName(channel, localization));
                articles = new Article[dais.readInt()];
                for (int i = 0; i < articles.length; i++) {
                    articles[i] = new Article().readFrom(dais);
                }
                Utils.closeInputStream(dais);
            } catch (Exception e) {
                articles = null;
            }
        }
        return articles;
    }

    /**
     * Returns null when there is no response, when parsing fails, or on any exception; a document
     * with no items yields an empty array.
     */
    private static final Article[] fetchArticles(String url) {
        try {
            byte[] resp = Utils.httpRequest(url, "GET", null);
            if (resp == null) {
                return null;
            }
            Vector articlesV = parseArticles(resp);
            if (articlesV != null) {
                Article[] articles = new Article[articlesV.size()];
                for (int i = 0; i < articles.length; i++) {
                    articles[i] = (Article) articlesV.elementAt(i);
                }
                return articles;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Marks an unread article in the first list as read when the second list holds a read article
     * with the same id, changing the first array in place. Example: cached id 5 unread and given
     * id 5 read sets cached id 5 to read. If no flag changed it returns null, so the caller skips
     * saving.
     */
    private static final Article[] mergeShown(Article[] newArticles, Article[] cachedArticles) {
        synchronized (cachePrefix) {
            boolean changed = false;
            if (newArticles != null && cachedArticles != null) {
                for (int i = 0; i < newArticles.length; i++) {
                    try {
                        if (newArticles[i] != null && !newArticles[i].shown) {
                            int j = 0;
                            while (true) {
                                if (j >= cachedArticles.length) {
                                    break;
                                } else if (cachedArticles[j] != null && cachedArticles[j].id == newArticles[i].id && cachedArticles[j].shown) {
                                    changed = true;
                                    newArticles[i].shown = true;
                                    break;
                                } else {
                                    j++;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            if (!changed) {
                newArticles = null;
            }
        }
        return newArticles;
    }

    /**
     * Combines the save file name, cachePrefix, the channel and the locale, so each channel and
     * language has its own cache file.
     */
    private static final String cacheFileName(int channel, String locale) {
        return new StringBuilder(String.valueOf(HCLib.getSaveFileName())).append(cachePrefix).append(channel).append(locale).toString();
    }

    /**
     * The SA_NWS_URL property, when present, replaces the built-in template. A missing profile or
     * a negative account id gives an empty uid, [av] is fixed at "2", and [lid] is fixed at "-1".
     */
    private static final String buildUrl(Article[] articles, int channel, String locale) {
        String uid;
        String url = Strings.getProperty("SA_NWS_URL");
        if (url == null) {
            url = new String(urlTemplate);
        }
        YourCraftProfile p = ProfileManager.getActiveProfile();
        int uid2 = p == null ? -1 : p.getAccountID();
        if (uid2 >= 0) {
            uid = "" + uid2;
        } else {
            uid = "";
        }
        String deviceId = Utils.getDeviceID();
        if (deviceId == null) {
            deviceId = "";
        } else {
            deviceId = Utils.urlEncode(deviceId);
        }
        url = Utils.stringReplace(url, new String[]{"[uid]", "[gv]", "[l]", "[gid]", "[av]", "[lid]", "[spec]", "[ch]", "[prov]", "[port]", "[device_id]", "[width]"}, new String[]{uid, HCLib.getAppVersion(), locale, "" + HCLib.getAppID(), "2", "-1", "" + specs[channel], "" + channel, "" + HCLib.getProviderID(), "" + HCLib.getPortID(), deviceId, "" + HCLib.screenWidth});
        // Appends one &r= parameter per read article with a non-negative id. Example: ids 3
        // (read), 4 (unread) and -1 (read) add only "&r=3".
        if (articles != null) {
            for (int i = 0; i < articles.length; i++) {
                if (!(articles[i] == null || !articles[i].shown || articles[i].id < 0)) {
                    url = new StringBuilder(String.valueOf(url)).append("&r=").append(articles[i].id).toString();
                }
            }
        }
        return url;
    }

    /**
     * Applied from the caller's thread. For each initialized channel it opens a pending article
     * view, and it redraws a visible button with its stored bounds when the stats changed.
     * statsChanged is cleared even when no button is visible.
     */
    static final void refreshViews() {
        if (active) {
            for (int i = 0; i < articleStats.length; i++) {
                if (!initialized[i]) {
                    continue;
                } else {
                    if (articlesPending[i]) {
                        synchronized (articleStats[i]) {
                            showArticles(i);
                            articlesPending[i] = false;
                        }
                    }
                    if (statsChanged[i]) {
                        synchronized (articleStats[i]) {
                            if (isButtonShown(i)) {
                                showButton(i, buttonBounds[i][0], buttonBounds[i][1], buttonBounds[i][2]);
                            }
                            statsChanged[i] = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns index 0 (total) when all is true and index 1 (unread) otherwise; a channel outside 0
     * or 1 throws ArrayIndexOutOfBoundsException.
     */
    public static final int getArticlesQty(int channel, boolean all) {
        int i;
        synchronized (articleStats[channel]) {
            if (all) {
                i = 0;
            } else {
                i = 1;
            }
            i = articleStats[channel][i];
        }
        return i;
    }

    public static final void hideButton(int channel) {
        synchronized (articleStats[channel]) {
            if (initialized[channel] && isButtonShown(channel)) {
                if (articlesButtons[channel] != null) {
                    articlesButtons[channel].close();
                }
                articlesButtons[channel] = null;
                buttonShown[channel] = false;
            }
        }
    }

    /**
     * Acts only when the library is initialized, the channel's SARTEN property is true and the
     * channel is not yet initialized, so repeated calls are ignored. checkLocalization then queues
     * the first refresh.
     */
    public static final void init(int channelSpec, int channelType) {
        if (HCLib.isInitialized() && isSupported(channelSpec) && !initialized[channelSpec]) {
            synchronized (articleStats[channelSpec]) {
                specs[channelSpec] = channelType;
                initialized[channelSpec] = true;
                active = true;
                checkLocalization(channelSpec);
            }
            Utils.sleep(5);
        }
    }

    public static final boolean isArticlesShown(int channel) {
        boolean z;
        synchronized (articleStats[channel]) {
            z = articlesShown[channel];
        }
        return z;
    }

    public static final boolean isButtonShown(int channel) {
        boolean z;
        synchronized (articleStats[channel]) {
            z = buttonShown[channel];
        }
        return z;
    }

    /**
     * Reads the boolean property for the channel's key, defaulting to false.
     */
    public static final boolean isSupported(int channelSpec) {
        return Strings.getProperty(propertyKeys[channelSpec], false);
    }

    /**
     * Opens the view only from the cached list for the active localization, never from the
     * network, and only when that list is non-empty. The type 0 listener later queues the merge of
     * read flags and allows the view to open again.
     */
    public static final void showArticles(int channel) {
        synchronized (articleStats[channel]) {
            if (initialized[channel] && !articlesShown[channel]) {
                String lang = Strings.getLocalizationsShort()[Strings.getActiveLocalizationIndex()];
                Article[] articles = loadArticles(channel, lang);
                if (articles != null && articles.length > 0) {
                    HCLib.getGUI().showArticles(channel, articles, new ServerArticles(0, channel));
                    articlesShown[channel] = true;
                }
            }
        }
    }

    /**
     * Replaces any visible button. statsChanged is cleared because the new button already shows
     * the current unread count; the type 2 and type 1 listeners go to the GUI.
     */
    public static final void showButton(int channel, int x, int y, int maxWidth) {
        synchronized (articleStats[channel]) {
            if (initialized[channel]) {
                if (isButtonShown(channel)) {
                    hideButton(channel);
                }
                buttonBounds[channel][0] = x;
                buttonBounds[channel][1] = y;
                buttonBounds[channel][2] = maxWidth;
                statsChanged[channel] = false;
                articlesButtons[channel] = HCLib.getGUI().showArticlesButton(channel, x, y, maxWidth, getArticlesQty(channel, false), new ServerArticles(2, channel), new ServerArticles(1, channel));
                buttonShown[channel] = true;
            }
        }
    }

    /**
     * Type 0 receives the article array from the closed view, queues a type 1 merge for the worker
     * and clears articlesShown. Type 2 sets articlesPending only when Utils.isBusy() is false.
     */
    @Override
    public void onResult(Object param) {
        try {
            switch (this.requestType) {
                case 0:
                    if (param != null) {
                        enqueue(1, this.channel, param);
                    }
                    articlesShown[this.channel] = false;
                    return;
                case 2:
                    if (!Utils.isBusy()) {
                        articlesPending[this.channel] = true;
                        return;
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Takes requests from the head of the queue one at a time. It exits when the queue is empty,
     * or when the library is no longer initialized or the class is inactive.
     */
    @Override
    public void run() {
        synchronized (runLock) {
            while (HCLib.isInitialized() && active) {
                try {
                    Object[] req;
                    synchronized (requestQueue) {
                        if (requestQueue.size() > 0) {
                            req = (Object[]) requestQueue.elementAt(0);
                            requestQueue.removeElement(req);
                        } else {
                            // worker is cleared under the same lock that enqueue checks, so a
                            // request added after the queue was found empty starts a fresh worker,
                            // which waits on runLock until this one returns.
                            if (worker == this) {
                                worker = null;
                            }
                            break;
                        }
                    }
                    int reqType = ((Integer) req[0]).intValue();
                    int channel = ((Integer) req[1]).intValue();
                    Object param = req[2];
                    // Requests for channels that are not initialized are dropped without any
                    // action.
                    if (initialized[channel]) {
                        String lang = Strings.getLocalizationsShort()[Strings.getActiveLocalizationIndex()];
                        switch (reqType) {
                            // Stats are first set from the cached list, so counts reflect the
                            // cache before the network answers. The request URL carries the cached
                            // read ids.
                            case 0:
                                Article[] oldArticles = loadArticles(channel, lang);
                                updateStats(oldArticles, channel);
                                Article[] newArticles = fetchArticles(buildUrl(oldArticles, channel, lang));
                                // On fetch failure a fallback article with id -1 and the default
                                // title and text is built, marked unread.
                                if (newArticles == null) {
                                    Article[] dummies = new Article[]{new Article(-1, null, Strings.getProperty(Strings.DEFAULT_ARTICLE_TITLE), Strings.getProperty(Strings.DEFAULT_ARTICLE_TEXT), null, null, null, false)};
                                    newArticles = null;
                                    // Without a cache, the fallback alone becomes the list to
                                    // save.
                                    if (oldArticles == null) {
                                        if (dummies != null && dummies.length > 0) {
                                            newArticles = dummies;
                                        }
                                    } else if (dummies != null && dummies.length > 0) {
                                        // Merge the cached list with the fallback article, dropping read entries above 15
                                        Vector tmpList = new Vector();
                                        int i;
                                        Article unreadSticker = null;
                                        int maxID = -1;
                                        // Collects the non-null cached articles, their highest id,
                                        // and any earlier fallback entry (id -1).
                                        for (Article a : oldArticles) {
                                            if (a != null) {
                                                tmpList.addElement(a);
                                                if (a.id > maxID) {
                                                    maxID = a.id;
                                                }
                                                if (a.id == -1) {
                                                    unreadSticker = a;
                                                }
                                            }
                                        }
                                        // An existing fallback entry is marked unread again
                                        // instead of being added twice; other entries are added
                                        // only when their id is above the cached maximum.
                                        for (Article a2 : dummies) {
                                            if (a2 != null && (a2.id > maxID || a2.id == -1)) {
                                                if (a2.id == -1) {
                                                    if (unreadSticker != null) {
                                                        unreadSticker.shown = false;
                                                    } else {
                                                        tmpList.addElement(a2);
                                                    }
                                                } else if (a2.id > maxID) {
                                                    tmpList.addElement(a2);
                                                }
                                            }
                                        }
                                        i = 0;
                                        // Removes read articles from the front while the list
                                        // holds more than 15. Example: 17 entries whose first two
                                        // are read drops both and stops at 15. Unread entries are
                                        // never removed, so the list can stay above 15.
                                        while (tmpList.size() > 15 && i < tmpList.size()) {
                                            Article a3 = (Article) tmpList.elementAt(i);
                                            if (a3.shown) {
                                               tmpList.removeElement(a3);
                                            } else {
                                                i++;
                                            }
                                        }
                                        newArticles = new Article[tmpList.size()];
                                        for (i = 0; i < newArticles.length; i++) {
                                            newArticles[i] = (Article) tmpList.elementAt(i);
                                        }
                                    }
                                }
                                // The list is saved and the stats are refreshed, which may raise
                                // statsChanged for the next refreshViews.
                                if (newArticles != null) {
                                    saveArticles(newArticles, channel, lang);
                                    updateStats(newArticles, channel);
                                    continue;
                                } else {
                                    continue;
                                }
                            // The parameter is the article array returned by the view. Read flags
                            // from it are merged into the cache. When any flag changed, the cache
                            // is saved, the stats are updated and the URL is requested again with
                            // the new read ids; that response is not used.
                            case 1:
                                Article[] mergedArticles = mergeShown(loadArticles(channel, lang), (Article[]) param);
                                if (mergedArticles != null) {
                                    saveArticles(mergedArticles, channel, lang);
                                    updateStats(mergedArticles, channel);
                                    Thread.yield();
                                    fetchArticles(buildUrl(mergedArticles, channel, lang));
                                    break;
                                }
                                continue;
                            default:
                                break;
                        }
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                }
            }
            // Reached when the loop stops because the library is no longer initialized or the
            // class is inactive; clearing worker lets the next enqueue start a new thread.
            synchronized (requestQueue) {
                if (worker == this) {
                    worker = null;
                }
            }
        }
    }
}
