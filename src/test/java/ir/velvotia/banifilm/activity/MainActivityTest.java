/*
 * Drives MainActivity under Robolectric and checks its pager of news tabs, the drawer's category
 * and about entries, and how it behaves with no network or no server. Each test calls start() to
 * build a fresh activity and keep its ViewPager. It then uses tab() to wait until the fragment for
 * a given title has a news list, and clickDrawer() to select drawer rows by group and child.
 * MainActivity.internetDialog is static and outlives each build, so setUp clears it and the
 * offline test reads it after each start. Results are read both from views and from the static
 * TempDataNetwork.items map.
 */
package ir.velvotia.banifilm.activity;

import static ir.velvotia.banifilm.Stub.await;
import static ir.velvotia.banifilm.Stub.newsList;
import static ir.velvotia.banifilm.Stub.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.Stub;
import ir.velvotia.banifilm.db.DBHelper;
import ir.velvotia.banifilm.model.NewsFragmentAdapterModel;
import ir.velvotia.banifilm.network.TempDataNetwork;

/**
 * The start screen and what it opens, against the replacement server (J0-J5, J24).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Stub {

    /**
     * Replaced on each start(), so a test that starts again works only with the newest activity
     * and its pager.
     */
    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        // The field is static, so a dialog left over from an earlier test could satisfy the
        // isShowing waits at once; clearing it means those waits only see this test's dialog.
        MainActivity.internetDialog = null;
    }


    private void start() throws Exception {
        // setup() drives create, start and resume, so the pager and its fragments exist on return;
        // their news data still arrives later, which is why tests poll with await.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.pager);
    }

    /** The news list of the tab with this title, once it has one. */
    private RecyclerView tab(String title) throws Exception {
        // A one-element array lets the lambda hand back what it found, since captured locals must
        // be effectively final.
        final RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            // Every poll rescans all fragments, skipping null slots and those without a view yet,
            // and matches each by the title of the NewsFragmentAdapterModel in its category
            // argument.
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f != null && f.getView() != null
                        && ((NewsFragmentAdapterModel) f.getArguments().get("category")).getTitle().equals(title))
                    list[0] = newsList(f.getView());
            // Polling stops only once a matching fragment has produced its list; if several match,
            // the last one scanned wins.
            return list[0] != null;
        });
        return list[0];
    }

    private void clickDrawer(int group, int child) {
        ExpandableListView drawer = (ExpandableListView) activity.findViewById(R.id.lvDrawer);
        drawer.expandGroup(group);
        // A negative child selects the group row itself, as the about entry needs; otherwise the
        // packed position points at a child inside the group.
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        // getFlatListPosition only finds child rows once the group is expanded, which is why
        // expandGroup runs first.
        drawer.performItemClick(null, drawer.getFlatListPosition(packed), 0);
    }

    @Test
    public void latestNewsShowAndScrollingLoadsPageTwo() throws Exception {
        start();
        // The page count is reached asynchronously, so it is polled rather than asserted.
        await(() -> pager.getAdapter().getCount() == 8);
        final RecyclerView latest = tab("آخرین اخبار");
        assertEquals("آخرین اخبار", pager.getAdapter().getPageTitle(0).toString());
        assertEquals(10, latest.getAdapter().getItemCount());
        assertTrue(texts(latest, R.id.tvTitle).contains("اکران فیلم تازه در تهران"));

        // Scrolling to the last of the ten rows makes the list load its next page, which here adds
        // four rows for fourteen in all.
        latest.scrollToPosition(9);
        await(() -> latest.getAdapter().getItemCount() == 14);
    }

    @Test
    public void popularAndFavoriteTabsShowTheirs() throws Exception {
        start();
        RecyclerView popular = tab("پربازدیدهای هفته");
        await(() -> popular.getAdapter().getItemCount() == 10);
        // The order is checked in the shared items map, keyed by tab title, not in the views.
        assertEquals(107, TempDataNetwork.items.get("پربازدیدهای هفته").get(0).getId());

        // Marking post 111 as a favourite in the database before switching the pager to page 2
        // gives the favourites tab exactly one row.
        DBHelper.getInstance(activity).updateFavoritePost(111, 1);
        pager.setCurrentItem(2);
        RecyclerView favorites = tab("علاقه‌مندی‌ها");
        await(() -> favorites.getAdapter().getItemCount() == 1);
        assertEquals(111, TempDataNetwork.items.get("علاقه‌مندی‌ها").get(0).getId());
    }

    @Test
    public void drawerOpensACategoryAndTheAboutScreen() throws Exception {
        start();
        await(() -> pager.getAdapter().getCount() == 8);
        // Group 1, child 1 is a category entry; the click only records an intent, which is then
        // used to build the category screen by hand.
        clickDrawer(1, 1);
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryNewsActivity.class.getName(), category.getComponent().getClassName());
        CategoryNewsActivity news = Robolectric.buildActivity(CategoryNewsActivity.class, category).setup().get();
        RecyclerView list = newsList(news.findViewById(R.id.swipeContainer));
        // The adapter can still be unset before the category's data arrives, hence the null check
        // before counting its four rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertTrue(texts(list, R.id.tvTitle).contains("نامزدهای جایزه اسکار اعلام شدند"));

        // Group 3 as a whole opens the about screen, again only as a recorded intent.
        clickDrawer(3, -1);
        Intent about = shadowOf(activity).getNextStartedActivity();
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("بانی فیلم، اخبار سینما", ((TextView) screen.findViewById(R.id.txt_about_appname)).getText().toString());
        assertEquals("1.3", ((TextView) screen.findViewById(R.id.txt_about_version)).getText().toString());
    }

    @Test
    public void serverDownShowsTheDialogAndOfflineShowsTheCache() throws Exception {
        // a first start offline, with nothing stored: the dialog, whose Retry loads once connected
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back before Retry; setting null makes
        // the app see no connection.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        // Offline on a first start with nothing stored, the app shows internetDialog and no tabs.
        await(() -> MainActivity.internetDialog != null && MainActivity.internetDialog.isShowing());
        // Connectivity comes back before the neutral button is pressed, so its reload can succeed
        // and fill the first tab with ten rows.
        shadowOf(cm).setActiveNetworkInfo(connected);
        ((AlertDialog) MainActivity.internetDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        await(() -> tab("آخرین اخبار").getAdapter().getItemCount() == 10);
        // A second start while online builds all eight pages again.
        start();
        await(() -> pager.getAdapter().getCount() == 8);

        // Clearing the in-memory lists makes the next start depend on the server, which
        // Stub.serve(false) stops serving; the finally block restores serving even if the wait
        // fails, so later tests are served.
        TempDataNetwork.items.clear();
        Stub.serve(false);
        try {
            start();
            await(() -> MainActivity.internetDialog != null && MainActivity.internetDialog.isShowing());
        } finally {
            Stub.serve(true);
        }

        // With memory cleared, the dialog dismissed and no network, the ten rows and eight pages
        // can only come from what earlier loads stored locally.
        TempDataNetwork.items.clear();
        MainActivity.internetDialog.dismiss();
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        assertEquals(10, tab("آخرین اخبار").getAdapter().getItemCount());
        assertEquals(8, pager.getAdapter().getCount());
    }
}
