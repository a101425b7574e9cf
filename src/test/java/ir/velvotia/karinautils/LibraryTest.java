/*
 * Tests the karinautils library against the served media: ImageDownloader loads with
 * transformations and target sizes, their outcome callbacks, a file download, the text field
 * constructors, and update calls that show a wait dialog. shown waits until a load has both hidden
 * its progress bar and set a bitmap, then returns that bitmap. awaitWaitClosed takes the latest
 * dialog, requires it to be showing and waits for it to close. Native graphics mode gives the
 * transformed bitmaps real pixels to read.
 */
package ir.velvotia.karinautils;

import static ir.velvotia.banifilm.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.Stub;
import ir.velvotia.banifilm.activity.MainActivity;
import ir.velvotia.karinautils.image.ImageDownloader;
import ir.velvotia.karinautils.image.ImageDownloaderListener;
import ir.velvotia.karinautils.image.TransformationType;
import ir.velvotia.karinautils.update.DownloadGooglePlayService;
import ir.velvotia.karinautils.update.UpdateManager;
import ir.velvotia.karinautils.widgets.CustomEditText;
import ir.velvotia.karinautils.widgets.MEditText;

/**
 * The library's image loads, its text fields and its update calls, against the replacement
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest extends Stub {

    /**
     * Untransformed, this image gives a bitmap 64 pixels wide, which the failure check relies on.
     */
    private static final String IMAGE = "http://media.example/media/103/p1.png";
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static Bitmap shown(final ImageView img, final ProgressBar prg) throws Exception {
        // Both conditions together mark a finished load, since the bar's state alone does not show
        // that a bitmap was set.
        await(() -> prg.getVisibility() == View.GONE && img.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) img.getDrawable()).getBitmap();
    }

    @Test
    public void loadsWithATypeShowItAndHideTheirBar() throws Exception {
        ImageView img = new ImageView(ctx);
        ProgressBar prg = new ProgressBar(ctx);
        ImageDownloader.load(ctx, IMAGE, img, prg, TransformationType.FULLY_CIRCLED_IMAGE);
        Bitmap circle = shown(img, prg);
        // The circled result is 40 pixels wide, and the alpha of its top-left pixel, the top byte,
        // is 0, so the corner is transparent.
        assertEquals(40, circle.getWidth());
        assertEquals(0, circle.getPixel(0, 0) >>> 24);

        ImageView resized = new ImageView(ctx);
        // With 32 and 20 given as the sizes, the rounded result is 32 wide, and its corner is
        // transparent too.
        ImageDownloader.load(ctx, IMAGE, resized, prg, 32, 20, TransformationType.ROUNHDED_CORNER_IMAGE);
        Bitmap rounded = shown(resized, prg);
        assertEquals(32, rounded.getWidth());
        assertEquals(0, rounded.getPixel(0, 0) >>> 24);
    }

    @Test
    public void transformedLoadsReportEveryOutcome() throws Exception {
        final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> told = new ArrayList<>();
        ImageDownloaderListener listener = new ImageDownloaderListener() {
            public void onSuccess() {
                told.add("success");
            }

            public void onError() {
                told.add("error");
            }
        };
        ImageView img = new ImageView(screen);
        ProgressBar prg = new ProgressBar(screen);
        // This overload takes a listener, which must report one success.
        ImageDownloader.loadWithTransformation(screen, IMAGE, img, prg, R.drawable.ic_user, TransformationType.ROUNHDED_CORNER_IMAGE, listener);
        await(() -> told.size() == 1);
        assertEquals("success", told.get(0));

        // a failed download shows the error image in place of the one before
        ImageDownloader.loadWithTransformation(screen, "http://media.example/media/103/none.png", img, prg, R.drawable.ic_user,
                TransformationType.FULLY_CIRCLED_IMAGE);
        // The wait ends once the bar is hidden and the view no longer shows the 64-pixel bitmap
        // from the earlier load.
        await(() -> prg.getVisibility() == View.GONE && !(img.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 64));
        // The drawable now comes from the error resource passed in.
        assertEquals(R.drawable.ic_user, org.robolectric.Shadows.shadowOf(img.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDownloadIsWrittenEvenWhenMemoryIsCollectedMeanwhile() throws Exception {
        final File file = new File(ctx.getCacheDir(), "saved.jpg");
        final List<String> told = new ArrayList<>();
        ImageDownloader.download(ctx, IMAGE, file.getPath(), new ImageDownloaderListener() {
            public void onSuccess() {
                told.add("success");
            }

            public void onError() {
                told.add("error");
            }
        });
        // Two collections during the download check that the pending request still completes and
        // writes the file.
        System.gc();
        System.gc();
        await(() -> told.size() == 1);
        assertEquals("success", told.get(0));
        assertTrue(file.length() > 0);
    }

    @Test
    public void textFieldsWithoutAHintAreMade() {
        // Both fields must build with no attribute set and with one that has no hint; the test
        // passes if no constructor throws.
        new CustomEditText(ctx);
        new MEditText(ctx);
        new CustomEditText(ctx, Robolectric.buildAttributeSet().build());
        new MEditText(ctx, Robolectric.buildAttributeSet().build());
    }

    private static void awaitWaitClosed() throws Exception {
        // The wait dialog is the latest one shown; it must be open when this is called and close
        // once the call fails.
        final Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        await(() -> !wait.isShowing());
    }

    @Test
    public void failedUpdateCallsCloseTheirWaitDialog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // none.txt is not served, so each update call fails and must close its own dialog.
        UpdateManager update = new UpdateManager(main, "http://update.example/update/none.txt", true);
        update.start();
        awaitWaitClosed();
        update.appInstallerStart();
        awaitWaitClosed();

        // With serving off, the download fails with a toast carrying the communication error
        // title; finally restores serving for later tests.
        Stub.serve(false);
        try {
            DownloadGooglePlayService.startDownload(main);
            awaitWaitClosed();
            assertEquals(main.getString(R.string.communication_error_title), ShadowToast.getTextOfLatestToast());
        } finally {
            Stub.serve(true);
        }
    }
}
