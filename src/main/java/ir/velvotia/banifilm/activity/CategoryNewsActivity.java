/*
 * Shows a scrolling, paged list of news posts for one category passed in the launching intent,
 * either a remote category or the locally stored favourites. Items live in the shared static map
 * TempDataNetwork.items, keyed by the category title, and the adapter reads its rows from that
 * title. Network and database loads started here fill the map, and their completion arrives as a
 * TempDataNetwork.NEWS_INTENT broadcast carrying "cat_name", which refreshes the adapter and the
 * paging state. Pull-to-refresh restarts from page 1, and reaching the end of the list asks for
 * the next page. Receivers live only between onResume and onPause, so onResume re-reads the map to
 * catch up.
 */
package ir.velvotia.banifilm.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ir.velvotia.ads.widget.AdsView;
import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.adapter.list.AdapterNewsList;
import ir.velvotia.banifilm.db.DBHelper;
import ir.velvotia.banifilm.model.FragmentType;
import ir.velvotia.banifilm.model.NewsFragmentAdapterModel;
import ir.velvotia.banifilm.model.NewsListModel;
import ir.velvotia.banifilm.network.TempDataNetwork;
import ir.velvotia.banifilm.utils.LinearLayoutManagerWrapper;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.app.ParentToolbarActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryNewsActivity extends ParentToolbarActivity {


    public static final String EVENT_ACTION_CLICK = "click";


    /**
     * Jumps the list back to the first item whenever a "SCROLL_INTENT" broadcast arrives; it is
     * registered in onResume and removed in onPause, so it only acts while this screen is in
     * front.
     */
    public BroadcastReceiver ScrollReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            listView.scrollToPosition(0);
        }
    };
    /**
     * True from the moment a next-page network request is sent until this category's news
     * broadcast arrives, so repeated scroll callbacks at the list end do not send duplicate
     * requests.
     */
    private boolean loadingMore;
    RecyclerView listView;

    private NewsFragmentAdapterModel category;

    private AdapterNewsList adapter;
    /**
     * Set once the cached list size is not a multiple of 10, meaning the last page came back
     * short; for example 23 items gives 23 % 10 = 3, so no further pages are requested.
     */
    private boolean isDone;
    /**
     * True while the first page is still outstanding; the scroll listener asks for no more pages
     * until the first result has been handled.
     */
    private boolean isFirst;
    /**
     * One-based page number for the next network request, derived as size / 10 + 1; for example 20
     * cached items give offset 3.
     */
    private int offset;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeContainer;
    private boolean isOnline;

    ProgressBar ivLoading;

    AdsView adsView;

    /**
     * Written by the scroll listener on every callback and only read there.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    @Override
    protected int getContentView() {
        return R.layout.activity_category_news;
    }

    @Override
    protected void initForm(Bundle savedInstanceState) {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar(); //get the actionbar
        actionbar.setDisplayHomeAsUpEnabled(true);

        adapter = null;

        // The launching intent must carry a Bundle extra named "bundle" that holds the category
        // model under the key "category".
        category = (NewsFragmentAdapterModel) getIntent().getBundleExtra("bundle").get("category");

        // This connectivity snapshot picks which of the three initial-load branches at the end of
        // this method runs.
        isOnline = Utils.isConnected(context);

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // When online, a refresh resets paging to page 1 and fetches again. When offline it only
        // stops the spinner, otherwise the refresh indicator would keep spinning with nothing to
        // end it.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isOnline = Utils.isConnected(context);
                if (isOnline) {
                    offset = 1;
                    isDone = false;
                    isOnline = true;
                    loadingMore = false;
                    isFirst = true;
                    fetchDataAsync();
                } else {
                    swipeContainer.setRefreshing(false);
                }


            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        ivLoading = (ProgressBar) findViewById(R.id.ivLoad);
        ivLoading.setVisibility(View.GONE);

        adsView = (AdsView) findViewById(R.id.adsView);

        // The banner ad is shown only on the favourites screen, using that screen's zone id.
        if(category != null && category.getType() == FragmentType.FAVORITE) {
            adsView.setZoneId(getResources().getInteger(R.integer.zone_id_banifilm_favorite));
            adsView.setVisibility(View.VISIBLE);
        } else {
            adsView.setVisibility(View.GONE);
        }




        progressBar = (ProgressBar) findViewById(R.id.prg);
        progressBar.setVisibility(View.GONE);

        // The list is built in code and added as the child of the SwipeRefreshLayout, so the pull
        // gesture wraps the list.
        listView = new RecyclerView(context);
        listView.setHasFixedSize(true);
        listView.setVisibility(View.VISIBLE);
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);


        listView.setLayoutParams(new LinearLayout.LayoutParams(swipeContainer.getWidth(), swipeContainer.getHeight()));
        listView.setAnimationCacheEnabled(false);

        // addView throws IllegalStateException for a view that already has a parent, so any
        // existing parent is detached first.
        if (listView.getParent() != null)
            ((ViewGroup) listView.getParent()).removeView(listView);
        swipeContainer.addView(listView);

        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load the next page when the end of the list is reached

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                // Pull-to-refresh is enabled only while the first item is visible, so a downward
                // drag in the middle of the list scrolls the list instead of starting a refresh.
                if (pastVisiblesItems == 0) {
                    swipeContainer.setEnabled(true);
                } else {
                    swipeContainer.setEnabled(false);
                }
                // The last item is on screen when the first visible position plus the visible
                // count equals the total; for example first 15 + visible 5 = total 20 triggers a
                // load. Only the CATEGORIES type loads more pages.
                if (!isDone && !isFirst) {
                    if (totalItemCount == pastVisiblesItems + visibleItemCount && !loadingMore) {
                        // The id of the item at totalItemCount - 1 in the cached list is passed on
                        // as the point to continue from, which relies on the adapter count
                        // matching the cached list size.
                        ArrayList<NewsListModel> data = TempDataNetwork.items.get(category.getTitle());
                        isOnline = Utils.isConnected(context);
                        if (isOnline) {
                            switch (category.getType()) {
                                case CATEGORIES:
                                    // Any exception raised while building the request, such as a
                                    // missing cached list, is printed and that scroll event is
                                    // ignored.
                                    try {
                                        getMoreCategoryNews(category.getId(), data.get(totalItemCount - 1).getId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        } else {
                            // When offline, the next items after the last cached id are read from
                            // the database, but only if the cache already has items.
                            if (data.size() > 0) {
                                switch (category.getType()) {
                                    case CATEGORIES:
                                        getMoreCategoryNewsFromDB(category.getId(), data.get(totalItemCount - 1).getId());
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        });


        listView.setHasFixedSize(true);

        // The first branch runs when online and nothing is cached for this title: it fetches the
        // first page, with the spinner shown for non-favourites. The second runs when online with
        // cached items and reuses them without fetching. Otherwise, when the category is non-null,
        // the list is read from the database.
        if (isOnline && category != null && ((TempDataNetwork.items == null || TempDataNetwork.items.get(category.getTitle()) == null || TempDataNetwork.items.get(category.getTitle()).size() == 0))) {
            isFirst = true;
            offset = 1;
            isDone = false;
            isOnline = true;
            loadingMore = false;
            loadData();
            if (category != null && category.getType() != FragmentType.FAVORITE) {
                progressBar.setVisibility(View.VISIBLE);
            }

        } else if (isOnline && category != null && TempDataNetwork.items != null && TempDataNetwork.items.get(category.getTitle()) != null && TempDataNetwork.items.get(category.getTitle()).size() > 0) {
            isFirst = false;
            progressBar.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new AdapterNewsList(context, category.getTitle());
                listView.setAdapter(adapter);
            } else {
                if (listView.getAdapter() != null)
                    adapter.notifyDataSetChanged();
                else {
                    adapter = new AdapterNewsList(context, category.getTitle());
                    listView.setAdapter(adapter);
                }
            }

        } else {
            if (category != null) {
                getDataFromDB();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private BroadcastReceiver NewsBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            String cat_name = null;
            try {
                cat_name = intent.getStringExtra("cat_name");
            } catch (Exception ex) {
            }
            if (cat_name != null && cat_name.equalsIgnoreCase(category.getTitle())) {
                if (TempDataNetwork.items.get(category.getTitle()) != null && TempDataNetwork.items.get(category.getTitle()).size() > 0) {
                    // More than 10 items means a later page was appended to a list already on
                    // screen, so notifying the adapter is enough; with 10 or fewer this is a first
                    // page and a new adapter is attached.
                    if (adapter != null && TempDataNetwork.items.get(category.getTitle()).size() > 10) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new AdapterNewsList(context, category.getTitle());
                        listView.setAdapter(adapter);
                    }


                    // For example 30 items leave remainder 0, so paging continues at offset 4; 27
                    // items mark the list as done.
                    if (TempDataNetwork.items.get(category.getTitle()).size() % 10 > 0) {
                        isDone = true;
                    }
                    isFirst = false;
                    offset = TempDataNetwork.items.get(category.getTitle()).size() / 10 + 1;
                    category.setGottenData(true);

                } else {
                    // An empty list for this category after a load is treated as a communication
                    // failure.
                    showInternetDialog();
                }
                // These resets run for every broadcast that matches this category, so the spinners
                // stop and scrolling can trigger the next page again.
                progressBar.setVisibility(View.GONE);
                swipeContainer.setRefreshing(false);
                loadingMore = false;
                ivLoading.setVisibility(View.GONE);

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each receiver is registered once per resume and unregistered once per pause;
        // unregistering a receiver that was not registered throws IllegalArgumentException.
        context.registerReceiver(NewsBroadcastReceiver, new IntentFilter(TempDataNetwork.NEWS_INTENT));
        context.registerReceiver(ScrollReceiver, new IntentFilter("SCROLL_INTENT"));
        // Favourites are read again from the database on every resume, so changes made on other
        // screens show up.
        if (category.getType() == FragmentType.FAVORITE) {
            getFavoriteNews();
        }


        // Broadcasts sent while paused were not received, so the shared cache is read directly and
        // the same paging values as in the receiver are derived from its size.
        if (TempDataNetwork.items != null && TempDataNetwork.items.get(category.getTitle()) != null) {
            if (adapter != null && adapter.getItemCount() > 0 && adapter.getItemCount() < TempDataNetwork.items.get(category.getTitle()).size()) {
                adapter.notifyDataSetChanged();
            } else if (adapter == null) {
                adapter = new AdapterNewsList(context, category.getTitle());
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            if (TempDataNetwork.items.get(category.getTitle()).size() % 10 > 0) {
                isDone = true;
            }
            isFirst = false;
            offset = TempDataNetwork.items.get(category.getTitle()).size() / 10 + 1;
            progressBar.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
            category.setGottenData(true);
            loadingMore = false;
            ivLoading.setVisibility(View.GONE);

        }
    }

    @Override
    public void onPause() {
        context.unregisterReceiver(this.NewsBroadcastReceiver);
        context.unregisterReceiver(this.ScrollReceiver);
        super.onPause();
    }

    /**
     * Loads the first page: CATEGORIES from the network, FAVORITE from the database, and nothing
     * for other types.
     */
    private void loadData() {
        switch (category.getType()) {
            case CATEGORIES:
                getCategoryNews(category.getId());
                break;
            case FAVORITE:
                getFavoriteNews();
                break;

            default:
                break;
        }
    }

    /**
     * Offline counterpart of loadData, used when the initial load cannot go to the network.
     */
    protected void getDataFromDB() {
        switch (category.getType()) {
            case CATEGORIES:
                getCategoryNewsFromDB();
                break;
            case FAVORITE:
                getFavoriteNews();
                break;
        }
    }

    /**
     * Refresh path; favourites have nothing remote to fetch, so only the refresh spinner is
     * stopped.
     */
    public void fetchDataAsync() {
        switch (category.getType()) {
            case CATEGORIES:
                getCategoryNews(category.getId());
                break;
            case FAVORITE:
                swipeContainer.setRefreshing(false);
                break;

            default:
                break;
        }
    }

    public void getCategoryNewsFromDB() {
        progressBar.setVisibility(View.GONE);
        // Asks TempDataNetwork for the stored list of this category, keyed by its title and id.
        TempDataNetwork.getCategoryNewsFromDB(context, category.getTitle(), category.getId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * Call back after finish or exit from other activities
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the Wi-Fi settings screen opened from the internet dialog. On return,
        // RESULT_OK reloads, and a cancelled result reloads only when connected; otherwise the
        // dialog is shown again.
        switch (requestCode) {
            case 1: {
                switch (resultCode) {


                    case RESULT_OK: {
                        loadData();
                        break;
                    }
                    case RESULT_CANCELED: {

                        // the settings screen answers cancelled however it was left
                        if (Utils.isConnected(context))
                            loadData();
                        else
                            showInternetDialog();

                        break;
                    }
                }
                break;
            }
        }
    }

    private void showInternetDialog() {
        // The dialog is kept in a static field of MainActivity, so a dialog already showing from
        // any screen prevents a second one.
        if (MainActivity.internetDialog == null || !MainActivity.internetDialog.isShowing()) {
            if (context == null) return;
            MainActivity.internetDialog = new AlertDialog.Builder(context).setCancelable(true).setTitle(getString(R.string.communication_error_title)).setMessage(getString(R.string.communication_error)).setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.internetDialog.dismiss();
                    openInternetSettings();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.internetDialog.dismiss();

                    // Closing the dialog on the screen whose title matches the last_news string
                    // exits the app through Utils.exit.
                    if (category.getTitle().equalsIgnoreCase(getString(R.string.last_news))) {
                        Utils.exit();
                    }
                }
            }).setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MainActivity.internetDialog.dismiss();
                    // Retry calls loadData directly without checking connectivity first.
                    loadData();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    MainActivity.internetDialog.dismiss();

                    if (category.getTitle().equalsIgnoreCase(getString(R.string.last_news))) {
                        Utils.exit();
                    }

                }
            }).show();

        }
    }

    /**
     * Open settings internet
     */
    private void openInternetSettings() {
        // Started with request code 1 so that onActivityResult can reload once the user returns.
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivityForResult(intent, 1);
    }


    /**
     * Reads the favourite posts synchronously from the DBHelper singleton, stores them under this
     * title in the shared map (creating the map if null), and attaches a fresh adapter. A null
     * result leaves the list as it was; exceptions are printed.
     */
    public void getFavoriteNews() {


        ArrayList<NewsListModel> arr = new ArrayList<>();

        arr = DBHelper.getInstance(context).getFavoritePost();


        progressBar.setVisibility(View.GONE);
        swipeContainer.setRefreshing(false);


        if (arr != null) {
            try {
                if (TempDataNetwork.items == null) {
                    TempDataNetwork.items = new HashMap<String, ArrayList<NewsListModel>>();
                }
                TempDataNetwork.items.put(category.getTitle(), arr);
                adapter = new AdapterNewsList(context, category.getTitle());
                listView.setAdapter(adapter);


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }

    /**
     * Requests the first page for this category; the result comes back through the NEWS_INTENT
     * broadcast handled above.
     */
    public void getCategoryNews(int catID) {
        TempDataNetwork.getCategoryNews(context, category.getTitle(), catID);

    }

    /**
     * Shows the footer spinner and sets loadingMore before sending the request; both are cleared
     * when this category's broadcast arrives. from is the id of the last loaded item and offset is
     * the page number.
     */
    public void getMoreCategoryNews(int id, int from) {
        ivLoading.setVisibility(View.VISIBLE);
        loadingMore = true;
        TempDataNetwork.getMoreCategoryNews(context, category.getTitle(), id, from, offset);
    }

    /**
     * Reads the stored items that follow post id for this category, without showing the footer
     * spinner.
     */
    public void getMoreCategoryNewsFromDB(int catID, int id) {
        TempDataNetwork.getMoreCategoryNewsFromDB(context, category.getTitle(), catID, id);
    }
}
