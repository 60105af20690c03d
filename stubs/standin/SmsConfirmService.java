/*
 * Stand-in for the SMS payment confirmation that SmsPurchaser polls: the payment provider reports
 * each code whose SMS it billed (paid(code)); a request for a paid code (?code=) is answered with
 * the code's CRC-32 in decimal, which SmsPurchaser checks, and any other with "0" (unpaid).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.CRC32;

public final class SmsConfirmService implements HttpHandler {

    public static final String PATH = "/sms/";

    private final Set<String> paid = new HashSet<>();

    public static SmsConfirmService start() throws IOException {
        SmsConfirmService service = new SmsConfirmService();
        StandInServer.handle(PATH, service);
        return service;
    }

    public synchronized void paid(String code) {
        paid.add(code);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String code = query == null ? "" : query.substring(query.indexOf("code=") + 5);
        CRC32 crc = new CRC32();
        crc.update(code.getBytes(StandardCharsets.UTF_8));
        String answer = paid.contains(code) ? "" + crc.getValue() : "0";
        StandInServer.reply(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
    }
}
