/*
 * Runs one shared local HTTP server on DpServer.PORT for the tests, and drives Robolectric's main
 * looper until a condition holds. Each start stops any earlier server first, so a test can switch
 * the served folder partway through.
 */
package dp.zone.generic;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import dpserver.DpServer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The tests' hold on the stand-in DP server, and their wait for work that ends on the main looper.
 */
public final class TestServer {

    private static HttpServer server;

    public static void start() throws IOException {
        start(new File("stubs/server/files"));
    }

    /** (Re)starts the server on BaseUrl's port, serving the files of the folder. */
    public static void start(File files) throws IOException {
        stop();
        server = DpServer.start(files, DpServer.PORT);
    }

    public static void stop() {
        if (server != null)
            server.stop(0);
        // Cleared so that a later stop, including the one each start makes, skips a server that is
        // already stopped.
        server = null;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Runs whatever the code under test posted to the main looper, then sleeps 5 ms before
            // checking again.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
