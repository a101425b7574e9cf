package ir.velvotia.banifilm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

/**
 * The replacement server, started once for the test JVM, and a wait that runs the main looper
 * while the app's network callbacks arrive.
 */
public class Stub {

    /**
     * Starts the server once for the JVM. Each Robolectric sandbox loads this class anew, so the
     * server's log is kept where every sandbox finds it: the system properties.
     */
    @SuppressWarnings("unchecked")
    public static synchronized List<String> server() throws Exception {
        if (System.getProperties().get("stub.server.log") == null)
            System.getProperties().put("stub.server.log", new ReplacementServer().start().log);
        return (List<String>) System.getProperties().get("stub.server.log");
    }

    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The PIN the server last wrote for a user, as an SMS would bring it. */
    public static String pin(String username) throws Exception {
        List<String> log = server();
        for (int i = log.size() - 1; i >= 0; i--)
            if (log.get(i).contains("PIN for " + username + " is "))
                return log.get(i).replaceFirst(".* is ", "");
        throw new AssertionError("no PIN for " + username);
    }
}
