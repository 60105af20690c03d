package javax.microedition.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;
import java.io.OutputStream;

import javax.microedition.LayerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

@RunWith(LayerTestRunner.class)
public class ConnectorTest {
    @Test
    public void postsToAServerOnThisMachineAndReadsItsAnswer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            byte[] body = (ex.getRequestMethod() + " " + ex.getRequestURI().getQuery() + " "
                    + new String(ex.getRequestBody().readAllBytes()) + " "
                    + ex.getRequestHeaders().getFirst("X-Game")).getBytes();
            ex.getResponseHeaders().add("X-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(201, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // straight to this test's server, not through a stand-in another test may have set as proxy
        String proxy = System.clearProperty("http.proxyHost");
        int port = server.getAddress().getPort();
        try {
            HttpConnection c = (HttpConnection) Connector.open("http://127.0.0.1:" + port + "/echo?level=3");
            c.setRequestMethod(HttpConnection.POST);
            c.setRequestProperty("X-Game", "j2me");
            OutputStream out = c.openOutputStream();
            out.write("score=10".getBytes());
            out.close();
            assertEquals(201, c.getResponseCode());
            int length = c.getHeaderFieldInt("X-Length", -1);
            byte[] answer = new byte[length];
            DataInputStream in = c.openDataInputStream();
            in.readFully(answer);
            in.close();
            c.close();
            assertEquals("POST level=3 score=10 j2me", new String(answer));
            assertEquals("level=3", c.getQuery());
            assertEquals(port, c.getPort());
        } finally {
            server.stop(0);
            if (proxy != null) {
                System.setProperty("http.proxyHost", proxy);
            }
        }
    }

    @Test
    public void refusesBadUrlsAndModesAndHasNoSms() throws Exception {
        try {
            Connector.open("nowhere");
            org.junit.Assert.fail();
        } catch (ConnectionNotFoundException expected) {
        }
        try {
            Connector.open("http://127.0.0.1/", 0);
            org.junit.Assert.fail();
        } catch (IllegalArgumentException expected) {
        }
        assertNull(Connector.open("sms://+100"));
    }
}
