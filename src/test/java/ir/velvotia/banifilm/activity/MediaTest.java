/*
 * Checks the media screens reached from an article: the image gallery with its paged viewer, the
 * video player with sharing and downloading, and the archive video screen. tapInArticle loads the
 * latest news into TempDataNetwork.items and opens ArticleShowActivity at a post's position. It
 * then clicks one of the article's buttons and returns the intent that click started. Each test
 * builds the next activity from that intent by hand. Saved media are checked as files under
 * external storage, and shares and notifications through Robolectric shadows.
 */
package ir.velvotia.banifilm.activity;

import static ir.velvotia.banifilm.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.Stub;
import ir.velvotia.banifilm.fragment.ImageFragment;
import ir.velvotia.banifilm.network.TempDataNetwork;
import ir.velvotia.banifilm.utils.TouchImageView;

/**
 * The image gallery, the video player and the video download, from an article (J21-J23).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest extends Stub {

    /**
     * The application context, used both to start loads and to reach system services.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();



    /** Opens the article of this post from the latest news and taps one of its buttons. */
    private Intent tapInArticle(int post, int button) throws Exception {
        // Fills the shared items map under the key latest, the same key passed to the article as
        // its cat extra.
        TempDataNetwork.getLastNews(ctx, "latest");
        await(() -> TempDataNetwork.items.get("latest") != null);
        Intent open = new Intent(ctx, ArticleShowActivity.class).putExtra("cat", "latest").putExtra("count", 10)
                .putExtra("current_data", 114 - post);
        ArticleShowActivity article = Robolectric.buildActivity(ArticleShowActivity.class, open).setup().get();
        final View[] found = new View[1];
        // The button may only appear once the article content is in place, so its lookup is
        // polled; the assignment inside the condition keeps the view that was found.
        await(() -> (found[0] = article.findViewById(button)) != null);
        assertEquals(View.VISIBLE, found[0].getVisibility());
        found[0].performClick();
        Intent next = shadowOf(article).getNextStartedActivity();
        // The started intent must carry the post id, which ties the media screen to this article.
        assertEquals(post, next.getIntExtra("id", 0));
        return next;
    }

    @Test
    public void galleryListsTheImagesAndAPageZoomsSavesAndShares() throws Exception {
        ImagesGalleyActivity gallery = Robolectric.buildActivity(ImagesGalleyActivity.class, tapInArticle(114, R.id.tvImage)).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.gvImages);
        // Post 114 has three images.
        assertEquals(3, grid.getAdapter().getCount());

        // Clicking position 1 opens the images dialog fragment, whose pager must start on that
        // same index.
        grid.performItemClick(null, 1, 0);
        final DialogFragment[] pages = new DialogFragment[1];
        await(() -> (pages[0] = (DialogFragment) gallery.getSupportFragmentManager().findFragmentByTag("images")) != null
                && pages[0].getView() != null);
        ViewPager pager = (ViewPager) pages[0].getView().findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        final View[] page = new View[1];
        await(() -> {
            // Pages are child fragments of the dialog; the pager may also hold neighbouring pages,
            // so the one wanted is picked by its CAPTION argument.
            for (Fragment f : pages[0].getChildFragmentManager().getFragments())
                if (f != null && f.getView() != null && "تصویر 2 از خبر".equals(f.getArguments().getString("CAPTION")))
                    page[0] = f.getView();
            return page[0] != null;
        });
        final TouchImageView image = Stub.find(page[0], TouchImageView.class).get(0);
        // The picture loads asynchronously; the wait ends once a bitmap 64 pixels wide is shown.
        await(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);

        // turned to landscape and back, the page offers its download and share again
        ImageFragment shownPage = null;
        // The fragment is found by matching its view to the page located above, so the
        // configuration changes reach the page on screen.
        for (Fragment f : pages[0].getChildFragmentManager().getFragments())
            if (f != null && f.getView() == page[0])
                shownPage = (ImageFragment) f;
        android.content.res.Configuration turned = new android.content.res.Configuration(gallery.getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // onConfigurationChanged is called directly, landscape and then portrait, without
        // recreating the activity; afterwards both action buttons must be visible again.
        shownPage.onConfigurationChanged(turned);
        turned.orientation = android.content.res.Configuration.ORIENTATION_PORTRAIT;
        shownPage.onConfigurationChanged(turned);
        assertEquals(View.VISIBLE, page[0].findViewById(R.id.tvDownloadImage).getVisibility());
        assertEquals(View.VISIBLE, page[0].findViewById(R.id.tvShareImage).getVisibility());

        page[0].findViewById(R.id.tvDownloadImage).performClick();
        // Saving writes one file into banifilm_images; the check runs right after the click with
        // no wait, so the save must finish within the click.
        File saved = new File(Environment.getExternalStorageDirectory(), "banifilm_images");
        assertEquals(1, saved.list().length);
        page[0].findViewById(R.id.tvShareImage).performClick();
        // The started activity is a chooser, and the share intent itself sits in its EXTRA_INTENT.
        Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text starts with the caption, a newline and the post link, and the stream must point
        // at a non-empty file.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("تصویر 2 از خبر\n http://newsportal.example/?p=114"));
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void videoPlaysItsUrlAndDownloadsWithANotification() throws Exception {
        VideosArchiveActivity player = Robolectric.buildActivity(VideosArchiveActivity.class, tapInArticle(111, R.id.tvVideo)).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.liveVideoView);
        // The player is given the media URL for post 111.
        assertEquals("http://media.example/media/111/clip.mp4", shadowOf(video).getVideoURIString());

        player.findViewById(R.id.tvShareVideo).performClick();
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://media.example/media/111/clip.mp4"));

        player.findViewById(R.id.tvDownloadVideo).performClick();
        // Unlike the image save, this download runs in the background, so the directory is polled
        // until it holds one file of 88 bytes.
        File dir = new File(Environment.getExternalStorageDirectory(), "7sobh_videos");
        await(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() == 88);
        File file = dir.listFiles()[0];
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The view intent for the saved file is started only after the download, so it is awaited
        // before counting the single notification.
        await(() -> shadowOf(player).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Intent view = shadowOf(player).getNextStartedActivity();
        assertEquals(Uri.fromFile(file), view.getData());
        // swiping the notification away reaches the helper, which dismisses it
        shadowOf(nm).getAllNotifications().get(0).deleteIntent.send();
        // Sending the deleteIntent queues work on the main looper; idling the looper runs it, and
        // that work removes the notification.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // ShowArchiveVideo plays whatever URL is passed in its link extra.
        ShowArchiveVideo archive = Robolectric.buildActivity(ShowArchiveVideo.class,
                new Intent(ctx, ShowArchiveVideo.class).putExtra("link", "http://media.example/media/clip.mp4")).setup().get();
        assertEquals("http://media.example/media/clip.mp4",
                shadowOf((VideoView) archive.findViewById(R.id.liveVideoView)).getVideoURIString());
    }
}
