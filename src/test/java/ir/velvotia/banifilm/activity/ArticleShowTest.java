/*
 * Opens articles from the main screen's news list in Robolectric and checks what the article pager
 * shows and stores. That covers titles and text per page, view and read marks, likes, favorites,
 * sharing, the image loader switch and display settings. openFirstArticle starts MainActivity,
 * taps row 0 and builds ArticleShowActivity from the intent that click started. page then finds
 * the fragment for a given post id among the activity's fragments, waiting until its view exists.
 * Results are read from the views, from the DBHelper instance and from the in-memory lists in
 * TempDataNetwork.items, keyed by category name.
 */
package ir.velvotia.banifilm.activity;

import static ir.velvotia.banifilm.Stub.await;
import static ir.velvotia.banifilm.Stub.newsList;
import static ir.velvotia.banifilm.Stub.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.Stub;
import ir.velvotia.banifilm.db.DBHelper;
import ir.velvotia.banifilm.fragment.ArticleShowFragment;
import ir.velvotia.banifilm.network.TempDataNetwork;
import ir.velvotia.banifilm.utils.AppValuesManager;

/**
 * Reading: a news row opens the article, swiping shows the next one; like, favorite and share
 * (J5-J8).
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleShowTest extends Stub {

    private MainActivity main;



    /** Starts the app, taps the first row of the latest news and opens what it starts. */
    private ArticleShowActivity openFirstArticle() throws Exception {
        // newsList is polled because the list exists only after the pager's first page has loaded
        // its data.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        await(() -> newsList(pager) != null);
        RecyclerView list = newsList(pager);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The started intent names the category of the list the row came from.
        assertEquals("آخرین اخبار", open.getStringExtra("cat"));
        return Robolectric.buildActivity(ArticleShowActivity.class, open).setup().get();
    }

    private static View page(ArticleShowActivity activity, int id) throws Exception {
        // A one-element array lets the lambda pass out the view it finds.
        final View[] found = new View[1];
        await(() -> {
            // Matching uses the item_id argument rather than the pager position, since the pager
            // also keeps neighbouring pages built.
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof ArticleShowFragment && f.getView() != null && f.getArguments().getInt("item_id") == id)
                    found[0] = f.getView();
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aRowOpensTheArticleAndASwipeShowsTheNext() throws Exception {
        ArticleShowActivity article = openFirstArticle();
        // Row 0 of the list is post 114.
        View first = page(article, 114);
        assertEquals("اکران فیلم تازه در تهران", text(first, R.id.tvTitle));
        assertTrue(texts(first, R.id.tvContent).contains("بند دوم خبر با جزئیات بیشتر."));
        // Viewing is recorded asynchronously, so isView is awaited; the read mark is then expected
        // to be set as well.
        await(() -> DBHelper.getInstance(article).isView(114) > 0);
        assertTrue(DBHelper.getInstance(article).isRead(114) > 0);

        ((ViewPager) article.findViewById(R.id.pager)).setCurrentItem(1);
        View second = page(article, 113);
        assertEquals("خبر فوری: تغییر زمان جشنواره", text(second, R.id.tvTitle));
        // Turning to a page also sends a count request for that post.
        await(() -> Stub.server().contains("GET media.example/wp-json/v2/count/113/null"));
        await(() -> DBHelper.getInstance(article).isView(113) > 0);
        assertTrue(DBHelper.getInstance(article).isRead(113) > 0);

        // opened with fewer posts than the list holds, the pager offers just those
        ArticleShowActivity three = Robolectric.buildActivity(ArticleShowActivity.class,
                article.getIntent().putExtra("count", 3)).setup().get();
        await(() -> three.findViewById(R.id.pager) != null);
        assertEquals(3, ((ViewPager) three.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void withoutVolleyTheHeaderImageLoadsToo() throws Exception {
        // The flag is static and shared across tests, so the finally block sets it back.
        ir.velvotia.banifilm.network.Consts.iMustUseVolley = false;
        try {
            View page = page(openFirstArticle(), 114);
            // The header is the first ImageView inside frmInner; the wait ends once it holds a
            // decoded bitmap.
            final android.widget.ImageView header = Stub.find(page.findViewById(R.id.frmInner), android.widget.ImageView.class).get(0);
            await(() -> header.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) header.getDrawable()).getBitmap() != null);
        } finally {
            ir.velvotia.banifilm.network.Consts.iMustUseVolley = true;
        }
    }

    @Test
    public void likeNeedsLoginThenCountsOnServerScreenAndStore() throws Exception {
        ArticleShowActivity article = openFirstArticle();
        View page = page(article, 114);
        page.findViewById(R.id.like).performClick();
        // Logged out, liking shows a login prompt; its positive button starts
        // LoginRegisterActivity once the looper runs the click.
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(login.isShowing());
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());

        // After logging in, the same button works without reopening the page.
        Stub.loggedIn(article, "reader");
        page.findViewById(R.id.like).performClick();
        // One like updates the counter on the page, the first item of the cached category list and
        // the stored post, and it also sets the like mark.
        await(() -> text(page, R.id.likeCount).equals("1"));
        assertEquals(1, TempDataNetwork.items.get("آخرین اخبار").get(0).getLike_count());
        assertEquals(1, DBHelper.getInstance(article).selectOneNewsModel(114).getLike_count());
        assertTrue(DBHelper.getInstance(article).isLike(114) > 0);
    }

    @Test
    public void favoriteShowsInTheFavoritesTabAndShareOffersTitleAndLink() throws Exception {
        ArticleShowActivity article = openFirstArticle();
        View page = page(article, 114);
        page.findViewById(R.id.fav).performClick();
        // The favorite is stored synchronously, so it is checked without waiting.
        assertTrue(DBHelper.getInstance(article).isFavorite(114) > 0);
        page.findViewById(R.id.share).performClick();
        // Share starts a chooser that wraps the send intent in EXTRA_INTENT. Its text starts with
        // the title, a newline, a space and the post link.
        Intent chooser = shadowOf(article).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("اکران فیلم تازه در تهران\n http://newsportal.example/?p=114"));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) again.findViewById(R.id.pager)).setCurrentItem(2);
        await(() -> TempDataNetwork.items.get("علاقه‌مندی‌ها") != null);
        assertEquals(114, TempDataNetwork.items.get("علاقه‌مندی‌ها").get(0).getId());
    }

    @Test
    public void nightModeAndFontSizeComeFromTheSettings() throws Exception {
        // Both settings are written before the app starts: night mode 1, and font size 20 under
        // currentFontSize.
        AppValuesManager.setNightMode(org.robolectric.RuntimeEnvironment.getApplication(), 1);
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putFloat("currentFontSize", 20f).commit();
        ArticleShowActivity article = openFirstArticle();
        View page = page(article, 114);
        // Night mode paints the page background dark grey.
        assertEquals(0xFF212121, ((ColorDrawable) page.getBackground()).getColor());
        TextView paragraph = Stub.find(page.findViewById(R.id.llContent), TextView.class).get(0);
        // The stored size is applied in sp, so the pixel size is 20 times scaledDensity; for
        // example 20 at a scaledDensity of 1.5 gives 30 px.
        assertEquals(20 * article.getResources().getDisplayMetrics().scaledDensity, paragraph.getTextSize(), 0.01);
    }
}
