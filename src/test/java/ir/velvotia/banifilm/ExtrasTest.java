/*
 * Robolectric tests of ad banners and the ad web frame, push messages, breaking news, the update
 * download and the library's StreamCommunicator. Extending Stub gives each test fresh app
 * singletons and the shared replacement server. Every asynchronous result is waited for with
 * Stub.await, which advances the main looper until a condition holds or fifteen seconds pass.
 * Effects on the server side are checked through its log lines.
 */
package ir.velvotia.banifilm;

import static ir.velvotia.banifilm.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ir.velvotia.ads.widget.AdsView;
import ir.velvotia.ads.widget.AdsWebView;
import ir.velvotia.banifilm.AppUpdate.DownloadHelper;
import ir.velvotia.banifilm.activity.ArticleShowActivity;
import ir.velvotia.banifilm.activity.MainActivity;
import ir.velvotia.banifilm.model.BreakingNewsModel;
import ir.velvotia.banifilm.model.NewsFragmentAdapterModel;
import ir.velvotia.banifilm.network.NetworkController;
import ir.velvotia.banifilm.network.TempDataNetwork;
import ir.velvotia.banifilm.network.model.listeners.GetBreakNewsInterface;
import ir.velvotia.banifilm.notification.GcmIntentService;
import ir.velvotia.banifilm.utils.AppValuesManager;
import ir.velvotia.karinautils.network.StreamCommunicator;
import ir.velvotia.karinautils.update.UpdateManager;

/**
 * Ad banners, push messages, breaking news, the update check and the library's stream call
 * (J25-J28, J30).
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest extends Stub {

    /**
     * The Robolectric application, which is replaced for each test.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();



    private static AdsView shown(final View root) throws Exception {
        // Looks the view up again on every poll, because the banner only counts once it is visible
        // and holds a loaded BitmapDrawable.
        await(() -> root.findViewById(R.id.adsView) != null && root.findViewById(R.id.adsView).getVisibility() == View.VISIBLE
                && ((AdsView) root.findViewById(R.id.adsView)).getDrawable() instanceof BitmapDrawable);
        return (AdsView) root.findViewById(R.id.adsView);
    }

    @Test
    public void aGifBannerAnimatesInTheFavoritesTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the server has logged the first ad request, so ad loading has begun before
        // the pager is moved.
        await(() -> Stub.server().contains("ad asked for zone 0"));
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // Goes through the second page to the third.
        pager.setCurrentItem(2);
        // A one-element array lets the lambda hand the found view out, since lambdas only capture
        // effectively final locals.
        final View[] tab = new View[1];
        await(() -> {
            // Rescans on each poll, skipping null fragments and those without a view, and matches
            // by the title of the "category" argument.
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f != null && f.getView() != null && ((NewsFragmentAdapterModel) f.getArguments().get("category")).getTitle().equals("علاقه‌مندی‌ها"))
                    tab[0] = f.getView();
            return tab[0] != null;
        });
        final AdsView favorites = shown(tab[0]);
        final Set<Integer> colours = new HashSet<>();
        // Samples the corner pixel as the GIF plays. The wait ends once two distinct colours are
        // seen, for example 0xFFE53935 and then 0xFF1E88E5.
        await(() -> {
            colours.add(((BitmapDrawable) favorites.getDrawable()).getBitmap().getPixel(0, 0));
            return colours.size() == 2;
        });
        // The set must hold exactly those two colours, so a third frame colour would fail here.
        assertEquals(new HashSet<>(Arrays.asList(0xFFE53935, 0xFF1E88E5)), colours);
        // The server must have logged that banner 13 was shown in zone 3.
        await(() -> Stub.server().contains("ad shown: banner 13 in zone 3"));
        // another banner taken off the screen leaves this one animating
        android.view.ViewGroup content = (android.view.ViewGroup) main.findViewById(android.R.id.content);
        AdsView other = new AdsView(main);
        content.addView(other);
        // Attaching and detaching a second AdsView must leave the first one's animation running,
        // which the repeated two-colour wait checks.
        content.removeView(other);
        colours.clear();
        await(() -> {
            colours.add(((BitmapDrawable) favorites.getDrawable()).getBitmap().getPixel(0, 0));
            return colours.size() == 2;
        });

        AdsWebView frame = new AdsWebView(main);
        frame.setZoneID(3);
        // The frame's first load must be the delivery URL built from zone 3 with a refresh of 15.
        assertTrue(shadowOf(frame).getLastLoadedUrl().startsWith("http://ads.example:8080/www/delivery/afr.php?refresh=15&zoneid=3"));
        // the frame listens for network changes while it is on screen, and not once it is taken off
        content.addView(frame);
        assertEquals(1, frameReceivers());
        content.removeView(frame);
        // Detaching unregisters the receiver, and reattaching registers exactly one again, not a
        // second.
        assertEquals(0, frameReceivers());
        content.addView(frame);
        assertEquals(1, frameReceivers());
    }

    /**
     * Counts registered receivers whose class name starts with AdsWebView's name, which also
     * covers its nested classes such as AdsWebView$1.
     */
    private int frameReceivers() {
        int n = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            n += w.getBroadcastReceiver().getClass().getName().startsWith(AdsWebView.class.getName()) ? 1 : 0;
        return n;
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void aBannerAndTheSideListShowInAnArticleOnATablet() throws Exception {
        TempDataNetwork.getLastNews(ctx, "latest");
        // Fills the "latest" list in TempDataNetwork first, since the article screen is opened on
        // that category by the extras below.
        await(() -> TempDataNetwork.items.get("latest") != null);
        ArticleShowActivity article = Robolectric.buildActivity(ArticleShowActivity.class, new Intent(ctx, ArticleShowActivity.class)
                .putExtra("cat", "latest").putExtra("count", 10).putExtra("current_data", 0)).setup().get();
        // The sw600dp-land qualifiers select the tablet layout, where the banner sits in the
        // pager's frame.
        AdsView ad = shown(article.findViewById(R.id.frgViewPager));
        assertEquals(64, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
        assertEquals(0xFFF9A825, ((BitmapDrawable) ad.getDrawable()).getBitmap().getPixel(0, 0));
        assertTrue(article.findViewById(R.id.tvSideTitle).isShown());

        // after a swipe, a tap on the first post in the side list brings it back
        ViewPager pager = (ViewPager) article.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        android.support.v7.widget.RecyclerView side = (android.support.v7.widget.RecyclerView) article.findViewById(R.id.lvNews);
        // Measured and laid out by hand at 600 by 2000, so the RecyclerView binds holders; without
        // a layout, findViewHolderForAdapterPosition returns null.
        side.measure(0, 0);
        side.layout(0, 0, 600, 2000);
        side.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the work the click posted to the main looper before the page is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    private static void push(String message) {
        // Sends the broadcast a push delivery would send, with the package as category and the
        // text in "message".
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("ir.velvotia.banifilm").putExtra("message", message));
        // Idling lets the receiver run, and it must start GcmIntentService.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service's handleIntent is
        // called here directly.
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
    }

    @Test
    public void aPushMessageOpensThePostAndBreakingNewsAreStored() throws Exception {
        // Three lines separated by newlines; the dialog below must show the second one.
        push("اکران تازه\nفیلم امشب اکران می‌شود\n113");
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The first notification's content intent starts MainActivity, as a tap would.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("فیلم امشب اکران می‌شود", shadowOf(shown).getMessage().toString());
        // Waits for MainActivity to start an activity with an explicit component, which must carry
        // "cat" = "notif".
        await(() -> shadowOf(main).peekNextStartedActivity() != null
                && shadowOf(main).peekNextStartedActivity().getComponent() != null);
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals("notif", post.getStringExtra("cat"));
        ArticleShowActivity article = Robolectric.buildActivity(ArticleShowActivity.class, post).setup().get();
        await(() -> Stub.texts(article.findViewById(android.R.id.content), R.id.tvTitle).contains("خبر فوری: تغییر زمان جشنواره"));

        // A message whose first line is "breaking news" must store its second line as the
        // breaking-news title.
        push("breaking news\nجشنواره یک روز عقب افتاد");
        assertEquals("جشنواره یک روز عقب افتاد", AppValuesManager.getBreakingNewsTitle(ctx));
        final List<BreakingNewsModel> got = new ArrayList<>();
        GetBreakNewsInterface listener = new GetBreakNewsInterface() {
            public void onSuccess(BreakingNewsModel m) {
                got.add(m);
            }

            public void onError(String message) {
                throw new AssertionError(message);
            }
        };
        NetworkController.getBreakNews(ctx, listener);
        NetworkController.getShortNews(ctx, listener);
        await(() -> got.size() == 2);
        // Both calls answer through one listener in no fixed order, so the two IDs are compared as
        // a set.
        Set<Integer> ids = new HashSet<>(Arrays.asList(got.get(0).getID(), got.get(1).getID()));
        assertEquals(new HashSet<>(Arrays.asList(113, 112)), ids);
    }

    @Test
    public void anUpdateCheckDownloadsTheApkAndAsksToInstallIt() throws Exception {
        // Reports external storage as mounted, so the download has somewhere to be written.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new UpdateManager(main, "http://update.example/update/metadata.txt", false).start();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepting the dialog starts the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The install prompt is recognised by the APK MIME type on the started intent.
        await(() -> {
            Intent i = shadowOf(main).peekNextStartedActivity();
            return i != null && "application/vnd.android.package-archive".equals(i.getType());
        });
        File apk = new File(shadowOf(main).getNextStartedActivity().getData().getPath());
        // The downloaded file must be 22 bytes long and sit under the external cache directory.
        assertEquals(22, apk.length());
        // kept in the app's own folder, not in shared storage
        assertTrue(apk.getPath().startsWith(main.getExternalCacheDir().getPath()));

        // The same download through DownloadHelper directly must end in the same install intent
        // and file size.
        DownloadHelper.getInstance(main).addAppUpdateDownload("http://update.example/media/banifilm.apk",
                "بانی فیلم", "1.4", "ir.velvotia.banifilm", "نسخه تازه", false);
        await(() -> {
            Intent i = shadowOf(main).peekNextStartedActivity();
            return i != null && "application/vnd.android.package-archive".equals(i.getType());
        });
        assertEquals(22, new File(shadowOf(main).getNextStartedActivity().getData().getPath()).length());
    }

    @Test
    public void streamCommunicatorGetsAndPosts() throws Exception {
        final List<String> got = new ArrayList<>();
        // Each callback that ends a request adds one entry, so each await waits for one more
        // entry, and failures show up as "offline", "server error" or "code error".
        StreamCommunicator.StreamCommunicatorListener reader = new StreamCommunicator.StreamCommunicatorListener() {
            public void onPreExecute() {
            }

            public void onProgressUpdate(Integer... progress) {
            }

            public void onNoInternetConnection() {
                got.add("offline");
            }

            public boolean onStream(InputStream in) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Reads byte by byte until read returns -1, then decodes the whole body as
                    // UTF-8.
                    for (int b; (b = in.read()) >= 0; )
                        out.write(b);
                    got.add(out.toString("UTF-8"));
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            public void onServerError(Exception e) {
                got.add("server error");
            }

            public void onDone() {
            }

            public void onCodeError(Exception e) {
                got.add("code error " + e);
            }

            public void onCancelled() {
            }
        };
        // The constructor starts the request itself; a GET sends no form, so the pairs are null.
        new StreamCommunicator(ctx, "http://newsportal.example/wp-json/v2/breaking/171", StreamCommunicator.StreamCommunicationType.get, null, reader);
        await(() -> got.size() == 1);
        // The body is also the assertion message, so a failure prints what came back.
        assertTrue(got.get(0), got.get(0).contains("\"ID\":113"));
        List<BasicNameValuePair> form = Arrays.asList(new BasicNameValuePair("username", "nobody"), new BasicNameValuePair("password", "x"));
        new StreamCommunicator(ctx, "http://media.example/wp-json/v2/user/login", StreamCommunicator.StreamCommunicationType.post, form, reader);
        await(() -> got.size() == 2);
        // The Java literal stands for errorCode\":11, so the body carries a string that itself
        // holds escaped JSON.
        assertTrue(got.get(1), got.get(1).contains("errorCode\\\":11"));
    }
}
