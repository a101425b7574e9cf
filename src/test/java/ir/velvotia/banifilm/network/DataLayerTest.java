/*
 * Exercises TempDataNetwork, NetworkController, UserInfo and VolleyDownloader directly, with no
 * screen except a bare Activity for the image test. A news load that goes to the network ends by
 * broadcasting NEWS_INTENT with its list key in cat_name. The receiver registered in setUp records
 * those keys so tests can wait for them, then reads the lists from the static
 * TempDataNetwork.items map. The FromDB variants fill the same map from what earlier network loads
 * stored, and they are asserted without waiting. Callback-based calls are awaited through arrays
 * or lists that their callbacks fill.
 */
package ir.velvotia.banifilm.network;

import static ir.velvotia.banifilm.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ir.velvotia.banifilm.Stub;
import ir.velvotia.banifilm.db.DBHelper;
import ir.velvotia.banifilm.model.NewsListModel;
import ir.velvotia.banifilm.network.model.listeners.GetCategoryInterface;
import ir.velvotia.banifilm.network.model.responses.GetCategoryResponse;
import ir.velvotia.banifilm.utils.AppValuesManager;

/**
 * The news lists as NewsFragment loads them through TempDataNetwork, the categories, and an
 * account made and verified, all against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends Stub {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Keys from received news broadcasts, in arrival order; JUnit makes a new instance per test,
     * so it starts empty each time.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Registered before every test so that each network news load can be awaited through its
        // broadcast.
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("cat_name"));
            }
        }, new IntentFilter(TempDataNetwork.NEWS_INTENT));
    }


    private ArrayList<NewsListModel> list(String title) {
        return TempDataNetwork.items.get(title);
    }

    private void awaitBroadcasts(final int n) throws Exception {
        // Counts broadcasts in total, not new ones, so each test passes the running total it
        // expects.
        await(() -> broadcasts.size() >= n);
    }

    /**
     * Flattens a list to its ids so that a whole ordering can be compared at once.
     */
    private static int[] ids(List<NewsListModel> list) {
        int[] ids = new int[list.size()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = list.get(i).getId();
        return ids;
    }

    @Test
    public void latestNewsPagesThenReadBackOffline() throws Exception {
        TempDataNetwork.getLastNews(ctx, "latest");
        // The broadcast marks the moment the list is in place under the given key.
        awaitBroadcasts(1);
        assertEquals("latest", broadcasts.get(0));
        assertEquals(10, list("latest").size());
        assertEquals(114, list("latest").get(0).getId());
        assertEquals("سینمای ایران", list("latest").get(0).getCategory_name());

        // Asks for page 2 after post 105, the last id of page one (114 down to 105); four more
        // rows arrive, ending at 101.
        TempDataNetwork.getMoreLastNews(ctx, 105, "latest", 2);
        awaitBroadcasts(2);
        assertEquals(14, list("latest").size());
        assertEquals(101, list("latest").get(13).getId());

        // Clearing memory means the FromDB reads must rebuild the lists from the database that the
        // network loads filled, and they return already filled.
        TempDataNetwork.items.clear();
        TempDataNetwork.getLastNewsFromDB(ctx, "offline");
        assertEquals(10, list("offline").size());
        assertEquals(114, list("offline").get(0).getId());
        // Paging offline from post 105 gives the same four extra rows as online.
        TempDataNetwork.getMoreLastNewsFromDB(ctx, "offline", 105);
        assertEquals(14, list("offline").size());
    }

    @Test
    public void popularAndCategoryNews() throws Exception {
        TempDataNetwork.getHotNews(ctx, "hot");
        TempDataNetwork.getCategoryNews(ctx, "iran", 3);
        // Two loads give two broadcasts; their order is not relied on.
        awaitBroadcasts(2);
        // most viewed first
        assertEquals(107, list("hot").get(0).getId());
        assertEquals(111, list("hot").get(1).getId());
        // Category 3 holds seven posts in descending id order.
        assertArrayEquals(new int[]{114, 113, 111, 108, 107, 105, 102}, ids(list("iran")));

        TempDataNetwork.getHotNewsFromDB(ctx, "hot offline");
        assertEquals(107, list("hot offline").get(0).getId());
        TempDataNetwork.getCategoryNewsFromDB(ctx, "iran offline", 3);
        assertEquals(7, list("iran offline").size());
        // a post removed from the store leaves its category link; the next page passes over it
        DBHelper.getInstance(ctx).deletePost(108);
        TempDataNetwork.getMoreCategoryNewsFromDB(ctx, "iran offline", 3, 114);
        assertArrayEquals(new int[]{113, 111, 107, 105, 102}, ids(list("iran offline").subList(7, 12)));
    }

    /**
     * Compares through Arrays.toString so that a failure prints both sequences.
     */
    private static void assertArrayEquals(int[] expected, int[] actual) {
        assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(actual));
    }

    @Test
    public void categoriesReplaceTheStoredOnes() throws Exception {
        final GetCategoryResponse[] got = new GetCategoryResponse[1];
        // Success stores the response for the wait, and onError fails by throwing.
        NetworkController.getCategory(ctx, new GetCategoryInterface() {
            @Override
            public void onSuccess(GetCategoryResponse response) {
                got[0] = response;
            }

            @Override
            public void onError(String message) {
                throw new AssertionError(message);
            }
        });
        await(() -> got[0] != null);
        assertEquals(5, got[0].getCategories().length);
        // The database ends with the same five categories as the response, and the first one
        // counts 7 posts.
        assertEquals(5, DBHelper.getInstance(ctx).selectAllCategories().size());
        assertEquals(7, DBHelper.getInstance(ctx).selectAllCategories().get(0).getCount());
    }

    @Test
    public void aServerErrorReachesTheErrorPath() throws Exception {
        final String[] error = new String[1];
        // Post 9999 does not exist, so only onError may fire, with the message not found.
        NetworkController.getOneNews(ctx, 9999, new NetworkController.PostListener() {
            @Override
            public void onDone(ArrayList<NewsListModel> networks) {
                throw new AssertionError("no such post");
            }

            @Override
            public void onError(String errorMessage) {
                error[0] = errorMessage;
            }
        });
        await(() -> error[0] != null);
        assertEquals("not found", error[0]);
    }

    @Test
    public void aTransformedImageKeepsItsSpinnerUntilItsDownloadEnds() throws Exception {
        // A bare activity gives the views a context to work in.
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        final ir.velvotia.banifilm.utils.KarinaNetworkImageView img = new ir.velvotia.banifilm.utils.KarinaNetworkImageView(screen);
        final android.widget.ProgressBar prg = new android.widget.ProgressBar(screen);
        ir.velvotia.banifilm.utils.VolleyDownloader.loadWithTransformationUsingVolley(screen,
                ir.velvotia.banifilm.utils.VolleyDownloader.getInstance(screen).getImageLoader(), "http://media.example/media/103/p1.png",
                img, prg, ir.velvotia.banifilm.R.drawable.ic_user, ir.velvotia.karinautils.image.TransformationType.FULLY_CIRCLED_IMAGE);
        // Right after the call the spinner is showing and no drawable is set yet.
        assertEquals(android.view.View.VISIBLE, prg.getVisibility());
        assertEquals(null, img.getDrawable());
        // The spinner is hidden when the download ends, so this wait ends once the transformed
        // bitmap is in place.
        await(() -> prg.getVisibility() == android.view.View.GONE);
        // the circle leaves the corners clear
        assertEquals(0, ((android.graphics.drawable.BitmapDrawable) img.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void registerThenVerifyWithThePinFromTheServersLog() throws Exception {
        final List<String> done = new ArrayList<>();
        UserInfo.UserListener listener = new UserInfo.UserListener() {
            @Override
            public void onError(String message) {
                done.add("error " + message);
            }

            @Override
            public void onDone() {
                done.add("done");
            }
        };
        // Registering alone moves the user to the Register state; Login needs a verified pin.
        new UserInfo().RegisterUser(ctx, "sara", "09121234567", "secret", listener);
        await(() -> done.size() == 1);
        assertEquals("done", done.get(0));
        assertEquals(AppValuesManager.userStates.Register, AppValuesManager.getUserState(ctx));

        // A wrong pin must reach onError.
        new UserInfo().VerifyLoginUser(ctx, "sara", "secret", "00000x", listener);
        await(() -> done.size() == 2);
        assertTrue(done.get(1).startsWith("error"));

        // Stub.pin supplies the pin the server issued for this user, so verifying succeeds and
        // stores the password.
        new UserInfo().VerifyLoginUser(ctx, "sara", "secret", Stub.pin("sara"), listener);
        await(() -> done.size() == 3);
        assertEquals("done", done.get(2));
        assertEquals(AppValuesManager.userStates.Login, AppValuesManager.getUserState(ctx));
        assertNotNull(AppValuesManager.getUserPass(ctx));

        // the Volley upload stores the avatar the server returns
        java.io.File picture = java.io.File.createTempFile("avatar", ".png");
        // Three bytes are enough for an upload body; the avatar URL checked afterwards is the one
        // the server returns.
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        new UserInfo().setAvatarUsingVolley(ctx, "sara", "secret", picture, listener);
        await(() -> done.size() == 4);
        assertEquals("done", done.get(3));
        assertTrue(AppValuesManager.getUserAvatar(ctx).startsWith("http://media.example/media/avatar/sara/"));
    }
}
