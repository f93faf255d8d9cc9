/*
 * Shared base for screen tests: it starts one ApiServer per test class, routes plain HTTP to it,
 * and offers await(), which keeps running the main looper until answers from background threads
 * have landed.
 */
package talvelio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Starts the API stand-in for a test class and points the app's HTTP at it through the JVM proxy settings. */
public abstract class ServerTest {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back for the proxy setting.
        server = ApiServer.start(0);
        // These JVM properties only route http URLs. https requests, such as thumbnails, do not go
        // through the server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds: answers arrive from other threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 20 ms, about 8 seconds. The last idle and assert make a timeout
        // fail the test instead of passing silently.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
