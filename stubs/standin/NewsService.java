/*
 * Stand-in for the news server (ServerArticles): it keeps the articles published on each channel
 * and the ones each device has read, and answers the news request (the descriptor's SA_NWS_URL)
 * with the newsList XML that ServerArticles parses. The r parameters of a request mark those
 * articles read for its device; the reply flags read articles with <read>1</read>.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NewsService implements HttpHandler {

    public static final String PATH = "/news/";

    /** Each {channel, guid, date, title, text, more text, more link}. */
    private final List<String[]> articles = new ArrayList<>();
    private final Map<String, Set<String>> read = new HashMap<>();

    public static NewsService start() throws IOException {
        NewsService service = new NewsService();
        StandInServer.handle(PATH, service);
        return service;
    }

    /** Publishes an article (date as day.month.year) and returns its guid. */
    public synchronized int publish(int channel, String date, String title, String text, String moreText, String moreLink) {
        articles.add(new String[] {"" + channel, "" + (articles.size() + 1), date, title, text, moreText, moreLink});
        return articles.size();
    }

    public synchronized Set<String> readBy(String device) {
        return read.getOrDefault(device, new HashSet<>());
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String channel = "0";
        String device = "";
        List<String> marks = new ArrayList<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            if (kv[0].equals("channel")) {
                channel = value;
            } else if (kv[0].equals("device_id")) {
                device = value;
            } else if (kv[0].equals("r")) {
                marks.add(value);
            }
        }
        Set<String> seen = read.computeIfAbsent(device, d -> new HashSet<>());
        seen.addAll(marks);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><newsList>");
        for (String[] a : articles) {
            if (a[0].equals(channel)) {
                xml.append("<item><guid>").append(a[1]).append("</guid><pubDate>").append(a[2])
                        .append("</pubDate><title>").append(escape(a[3])).append("</title><description>")
                        .append(escape(a[4])).append("</description>");
                if (a[6] != null) {
                    xml.append("<more text=\"").append(escape(a[5])).append("\" action=\"").append(escape(a[6])).append("\"/>");
                }
                xml.append("<read>").append(seen.contains(a[1]) ? 1 : 0).append("</read></item>");
            }
        }
        StandInServer.reply(ex, 200, xml.append("</newsList>").toString().getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
