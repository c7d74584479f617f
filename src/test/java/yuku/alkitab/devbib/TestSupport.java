package yuku.alkitab.devbib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.function.BiFunction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import yuku.alkitab.devbib.ac.Utility;

/** Helpers of the tests: a local server with the test's answers, waiting on the main looper, following started activities. */
public class TestSupport {

    /** What a phone gives the app at its start and Robolectric leaves out: INTERNET granted, the manifest's Picasso provider created. */
    public static void hostServices() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the main looper until the condition holds (network replies and background work arrive meanwhile). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    /** The next activity that the app started, created. */
    public static <T extends Activity> T startNext(Class<T> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** A server on loopback whose answer to (query, form body) the test gives; the app is pointed at it. */
    public static class LocalServer implements AutoCloseable {
        final HttpServer server;

        public LocalServer(BiFunction<String, String, String> answer) throws IOException {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ex -> {
                byte[] data = answer.apply(String.valueOf(ex.getRequestURI().getRawQuery()),
                        new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, data.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(data);
                }
            });
            server.start();
            hostServices();
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(Utility.PREFS_KEY_SERVER, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }
}
