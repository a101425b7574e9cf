package ir.velvotia.banifilm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

/**
 * The replacement server, started once for the test JVM, and a wait that runs the main looper
 * while the app's network callbacks arrive. Tests of the app extend it to get a fresh app and a
 * quiet server around each test.
 */
public class Stub {

    /**
     * Starts the server once for the JVM. Each Robolectric sandbox loads this class anew, so the
     * server's log is kept where every sandbox finds it: the system properties.
     */
    @SuppressWarnings("unchecked")
    public static synchronized List<String> server() throws Exception {
        if (System.getProperties().get("stub.server.log") == null) {
            final ReplacementServer server = new ReplacementServer().start();
            System.getProperties().put("stub.server.log", server.log);
            System.getProperties().put("stub.server.stop", (Runnable) server::stop);
            System.getProperties().put("stub.server.start", (Runnable) () -> {
                try {
                    server.start();
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
            });
        }
        return (List<String>) System.getProperties().get("stub.server.log");
    }

    /**
     * For each test: the server running, and none of the app's singletons or lists left from the
     * test before, whose application and database Robolectric has thrown away.
     */
    @org.junit.Before
    public void startServer() throws Exception {
        freshApp();
    }

    @org.junit.After
    public void settleAnswers() throws Exception {
        settle();
    }

    public static void freshApp() throws Exception {
        server();
        org.robolectric.util.ReflectionHelpers.setStaticField(ir.velvotia.banifilm.db.DBHelper.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(ir.velvotia.banifilm.db.DBHelper.class, "db", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(ir.velvotia.banifilm.utils.VolleyDownloader.class, "mInstance", null);
        ir.velvotia.banifilm.network.TempDataNetwork.items.clear();
        org.robolectric.util.ReflectionHelpers.setStaticField(ir.velvotia.ads.widget.network.NetworkHelper.class, "sInstance", null);
        ir.velvotia.ads.widget.network.NetworkHelper.sNetworkState = ir.velvotia.ads.widget.network.NetworkState.WAITING;
    }

    /**
     * After each test: lets the answers still on their way arrive while the test's screens
     * exist, until the server has had no request for half a second.
     */
    public static void settle() throws Exception {
        List<String> log = server();
        int seen = -1;
        while (seen != log.size()) {
            seen = log.size();
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        }
    }

    /** Stops the server, or starts it again. */
    public static void serve(boolean on) throws Exception {
        server();
        ((Runnable) System.getProperties().get(on ? "stub.server.start" : "stub.server.stop")).run();
    }

    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            // the clock moves too: the app's libraries post delayed work (Picasso batches its answers)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Makes a verified account on the server through the app's own register and verify calls,
     * which leave the app logged in as that user.
     */
    public static void loggedIn(android.content.Context ctx, final String username) throws Exception {
        final List<String> done = new ArrayList<>();
        ir.velvotia.banifilm.network.UserInfo.UserListener listener = new ir.velvotia.banifilm.network.UserInfo.UserListener() {
            public void onError(String message) {
                throw new AssertionError(message);
            }

            public void onDone() {
                done.add("done");
            }
        };
        String mobile = "0912" + String.format(java.util.Locale.US, "%07d", Math.abs(username.hashCode()) % 10000000);
        new ir.velvotia.banifilm.network.UserInfo().RegisterUser(ctx, username, mobile, "secret", listener);
        await(() -> done.size() == 1);
        new ir.velvotia.banifilm.network.UserInfo().VerifyLoginUser(ctx, username, "secret", pin(username), listener);
        await(() -> done.size() == 2);
    }

    /** The PIN the server last wrote for a user, as an SMS would bring it. */
    public static String pin(String username) throws Exception {
        List<String> log = server();
        for (int i = log.size() - 1; i >= 0; i--)
            if (log.get(i).contains("PIN for " + username + " is "))
                return log.get(i).replaceFirst(".* is ", "");
        throw new AssertionError("no PIN for " + username);
    }

    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    /** The texts of the views with this id below root, in order. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (TextView t : find(root, TextView.class))
            if (t.getId() == id)
                texts.add(t.getText().toString());
        return texts;
    }

    /** The first news list with an adapter below root: a tablet's side list has none here. */
    public static RecyclerView newsList(View root) {
        for (RecyclerView r : find(root, RecyclerView.class))
            if (r.getAdapter() != null)
                return r;
        return null;
    }
}
