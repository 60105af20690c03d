/*
 * Stand-in for the slideshow ad server (ServerAd): it keeps the slides placed with it (the
 * advertised game's id, the link a tap opens and a PNG image) and answers the slideshow request
 * (the descriptor's SADURL) with the XML that ServerAd parses; each slide's src fetches its image
 * from here. The slideshow's size is that of its first image.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class AdService implements HttpHandler {

    public static final String PATH = "/ads/";

    private final List<Object[]> slides = new ArrayList<>();

    public static AdService start() throws IOException {
        AdService service = new AdService();
        StandInServer.handle(PATH, service);
        return service;
    }

    public synchronized void addSlide(int gameId, String link, byte[] png) {
        slides.add(new Object[] {gameId, link, png, System.currentTimeMillis()});
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith(PATH + "image/")) {
            int n = Integer.parseInt(path.substring(PATH.length() + 6));
            if (n < slides.size()) {
                StandInServer.reply(ex, 200, (byte[]) slides.get(n)[2]);
            } else {
                StandInServer.reply(ex, 404, new byte[0]);
            }
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><slideshow");
        if (!slides.isEmpty()) {
            // A PNG's IHDR chunk holds the width and height at bytes 16 and 20.
            ByteBuffer png = ByteBuffer.wrap((byte[]) slides.get(0)[2]);
            xml.append(" width=\"").append(png.getInt(16)).append("\" height=\"").append(png.getInt(20)).append('"');
        }
        xml.append('>');
        for (int i = 0; i < slides.size(); i++) {
            Object[] s = slides.get(i);
            xml.append("<slide game_id=\"").append(s[0]).append("\" link=\"").append(NewsService.escape((String) s[1]))
                    .append("\" src=\"http://127.0.0.1:").append(StandInServer.PORT).append(PATH).append("image/").append(i)
                    .append("\" timestamp=\"").append(s[3]).append("\"/>");
        }
        StandInServer.reply(ex, 200, xml.append("</slideshow>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
