/*
 * Builds the main screen from three fixed news tabs plus one tab per category, and a drawer whose
 * groups open the profile or login, the favorites, the about screen or a category's own screen.
 * When online, categories are fetched first; whatever the result, they are then read from the
 * database. That one stored list fills both the tabs and the drawer's category group, once. A push
 * message arriving through the starting Intent or a new Intent shows a dialog and can open the
 * named post through the shared temporary data store.
 */
package ir.velvotia.banifilm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.adapter.drawer.AdapterDrawerMenu;
import ir.velvotia.banifilm.adapter.list.AdapterCategoryFragments;
import ir.velvotia.banifilm.db.DBHelper;
import ir.velvotia.banifilm.model.DrawerAdapterModel;
import ir.velvotia.banifilm.model.FragmentType;
import ir.velvotia.banifilm.model.NewsFragmentAdapterModel;
import ir.velvotia.banifilm.model.NewsListModel;
import ir.velvotia.banifilm.network.NetworkController;
import ir.velvotia.banifilm.network.TempDataNetwork;
import ir.velvotia.banifilm.network.model.listeners.GetCategoryInterface;
import ir.velvotia.banifilm.network.model.responses.GetCategoryResponse;
import ir.velvotia.banifilm.network.model.responses.GetCategoryResponseValues;
import ir.velvotia.banifilm.utils.AppValuesManager;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.app.ParentToolbarActivity;

/**
 * The start screen: a tab of news for the latest, the popular, the favorites and each category,
 * and a drawer with the profile, the categories and the about screen.
 */
public class MainActivity extends ParentToolbarActivity {

    /**
     * The one connection dialog of the news tabs, so that tabs failing together show one.
     */
    public static Dialog internetDialog;

    /**
     * Drawer group ids. They are given as each DrawerAdapterModel's id, and group clicks switch on
     * the id the list reports.
     */
    private static final int GROUP_PROFILE = 0, GROUP_CATEGORIES = 1, GROUP_FAVORITES = 2, GROUP_ABOUT = 3;

    /**
     * Tab list shared with the pager adapter. Category tabs are appended after the three fixed
     * ones.
     */
    private final ArrayList<NewsFragmentAdapterModel> tabs = new ArrayList<NewsFragmentAdapterModel>();
    private final ArrayList<DrawerAdapterModel> drawerItems = new ArrayList<DrawerAdapterModel>();
    /**
     * The same object is the drawer's category group, so filling this list later also fills that
     * group.
     */
    private final List<GetCategoryResponseValues> categories = new ArrayList<GetCategoryResponseValues>();
    private AdapterCategoryFragments pagerAdapter;
    private AdapterDrawerMenu drawerAdapter;
    private DrawerLayout drawer;

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initForm(Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        toolbar.setNavigationIcon(R.drawable.ic_stat_name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        // The first three tabs are fixed, with 0 where no category id applies.
        tabs.add(new NewsFragmentAdapterModel(getString(R.string.last_news), FragmentType.MAIN, 0));
        tabs.add(new NewsFragmentAdapterModel(getString(R.string.popular_news), FragmentType.HOT, 0));
        tabs.add(new NewsFragmentAdapterModel(getString(R.string.favorites), FragmentType.FAVORITE, 0));
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new AdapterCategoryFragments(this, getSupportFragmentManager(), tabs);
        pager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        // Title and icon are left empty for the profile row.
        drawerItems.add(new DrawerAdapterModel(GROUP_PROFILE, "", "", null));
        drawerItems.add(new DrawerAdapterModel(GROUP_CATEGORIES, getString(R.string.drawerTopTitle), "\u2630", categories));
        drawerItems.add(new DrawerAdapterModel(GROUP_FAVORITES, getString(R.string.favorites), "\u2605", null));
        drawerItems.add(new DrawerAdapterModel(GROUP_ABOUT, getString(R.string.about), "\u2139", null));
        ExpandableListView lvDrawer = (ExpandableListView) findViewById(R.id.lvDrawer);
        drawerAdapter = new AdapterDrawerMenu(this, drawerItems);
        lvDrawer.setAdapter(drawerAdapter);
        lvDrawer.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The group id, not its position, picks the action. Returning false for the
                // categories group lets the list expand it as usual.
                return onDrawerGroupClick((int) id);
            }
        });
        lvDrawer.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // childPosition indexes categories directly, since only the categories group is
                // given a child list.
                GetCategoryResponseValues category = categories.get(childPosition);
                openCategory(new NewsFragmentAdapterModel(category.getName(), FragmentType.CATEGORIES, category.getTerm_id()));
                return true;
            }
        });

        if (Utils.isConnected(this)) {
            NetworkController.getCategory(this, new GetCategoryInterface() {
                @Override
                public void onSuccess(GetCategoryResponse response) {
                    // Both outcomes read the database, so the list shown is the stored one whether
                    // or not the fetch succeeded.
                    showCategories(DBHelper.getInstance(MainActivity.this).selectAllCategories());
                }

                @Override
                public void onError(String message) {
                    showCategories(DBHelper.getInstance(MainActivity.this).selectAllCategories());
                }
            });
        } else {
            showCategories(DBHelper.getInstance(this).selectAllCategories());
        }
        // Also runs on the first start, so a push message that launched the app is shown.
        showNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showNotification(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the profile row follows a login or logout made on another screen
        drawerAdapter.notifyDataSetChanged();
    }

    private void showCategories(List<GetCategoryResponseValues> list) {
        // Ignored when the list is null or categories is already filled, so category tabs are not
        // appended twice.
        if (!categories.isEmpty() || list == null)
            return;
        categories.addAll(list);
        for (GetCategoryResponseValues c : list)
            tabs.add(new NewsFragmentAdapterModel(c.getName(), FragmentType.CATEGORIES, c.getTerm_id()));
        // Both adapters are told, because the pager and the drawer read these same lists.
        pagerAdapter.notifyDataSetChanged();
        drawerAdapter.notifyDataSetChanged();
    }

    private boolean onDrawerGroupClick(int group) {
        switch (group) {
            case GROUP_PROFILE:
                // Logged-in users go to their profile, others to the login form.
                startActivity(new Intent(this, AppValuesManager.getUserState(this) == AppValuesManager.userStates.Login
                        ? ProfileActivity.class : LoginRegisterActivity.class));
                return true;
            case GROUP_FAVORITES:
                openCategory(new NewsFragmentAdapterModel(getString(R.string.favorites), FragmentType.FAVORITE, 0));
                return true;
            case GROUP_ABOUT:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            default:
                return false;
        }
    }

    private void openCategory(NewsFragmentAdapterModel category) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);
        startActivity(new Intent(this, CategoryNewsActivity.class).putExtra("bundle", bundle));
        // Closed after the launch, so the drawer is shut when the user returns.
        drawer.closeDrawers();
    }

    /**
     * A push message opened this screen: show it, and open its post when it names one.
     */
    private void showNotification(Intent intent) {
        // Only an Intent whose extra "alert" is the string "1" counts as a push message. Any other
        // start returns here.
        if (!"1".equals(intent.getStringExtra("alert")))
            return;
        new AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra("title"))
                .setMessage(intent.getStringExtra("msg"))
                .setPositiveButton(R.string.strYes, null)
                .show();
        String code = intent.getStringExtra("code");
        // No code, or "-1", means the message names no post, so only the dialog shows.
        if (code == null || code.equals("-1"))
            return;
        // Integer.parseInt throws NumberFormatException on a code that is not a whole number.
        NetworkController.getOneNews(this, Integer.parseInt(code), new NetworkController.PostListener() {
            @Override
            public void onDone(ArrayList<NewsListModel> list) {
                // The posts are handed over through the static TempDataNetwork map under the key
                // "notif", which the extra "cat" names. The article screen opens at index 0 of
                // list.size() posts.
                TempDataNetwork.items.put("notif", list);
                startActivity(new Intent(MainActivity.this, ArticleShowActivity.class)
                        .putExtra("current_data", 0).putExtra("cat", "notif").putExtra("count", list.size()));
            }

            @Override
            public void onError(String errorMessage) {
                Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
