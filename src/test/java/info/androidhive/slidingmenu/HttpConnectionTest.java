/*
 * Checks that HttpConnection.readUrl returns a page's body as text, and throws IOException when
 * nothing is listening on the port.
 */
package info.androidhive.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.lostphone.tracker.AppTest;

import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class HttpConnectionTest extends AppTest {

    @Test
    public void readsPageBodyOrThrowsWhenItCannotConnect() throws IOException {
        assertEquals("{\"success\":\"0\"}", new HttpConnection().readUrl(backend.url() + "/track_device.php"));
        int port;
        // Port 0 binds a free loopback port, and try-with-resources closes it before use, so the
        // URL points at a port that refuses the connection.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        assertThrows(IOException.class, () -> new HttpConnection().readUrl("http://127.0.0.1:" + port + "/page"));
    }
}
