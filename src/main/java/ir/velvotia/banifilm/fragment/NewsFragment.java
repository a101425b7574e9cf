/*
 * Shows one category's news as a paged list with pull-to-refresh, an ad banner for the hot and
 * favorite types and, on a tablet in landscape, a side list for the next category. Lists are kept
 * in the static TempDataNetwork.items map, keyed by category title. The fragment asks
 * TempDataNetwork to load pages from the network or the database, and NewsBroadcastReceiver
 * rebuilds or refreshes the adapters when an intent naming this category or the next one arrives.
 * Lists are counted in pages of ten, so offset and isDone are derived from the stored list size.
 * Favorites are read straight from DBHelper, and both receivers act only between onResume and
 * onPause.
 */
package ir.velvotia.banifilm.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import ir.velvotia.ads.widget.AdsView;
import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.activity.ArticleShowActivity;
import ir.velvotia.banifilm.activity.MainActivity;
import ir.velvotia.banifilm.adapter.IViewHolderClickSideList;
import ir.velvotia.banifilm.adapter.list.AdapterNewsList;
import ir.velvotia.banifilm.adapter.list.NewsAdapterForSide;
import ir.velvotia.banifilm.db.DBHelper;
import ir.velvotia.banifilm.model.FragmentType;
import ir.velvotia.banifilm.model.NewsFragmentAdapterModel;
import ir.velvotia.banifilm.model.NewsFragmentInterface;
import ir.velvotia.banifilm.model.NewsListModel;
import ir.velvotia.banifilm.network.TempDataNetwork;
import ir.velvotia.banifilm.utils.AppRoot;
import ir.velvotia.banifilm.utils.AppValuesManager;
import ir.velvotia.banifilm.utils.LinearLayoutManagerWrapper;
import ir.velvotia.banifilm.utils.utility;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.font.FontFace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

@EFragment(R.layout.fragment_news)
public class NewsFragment extends Fragment implements NewsFragmentInterface, HasViews, OnViewChangedListener, IViewHolderClickSideList {
    /**
     * Shows the list stored under category's title in TempDataNetwork.items. It is set to null in
     * initLayout and rebuilt whenever that list is replaced rather than extended.
     */
    private AdapterNewsList adapter;
    private Context context;
    public static final String EVENT_ACTION_CLICK = "click";
    AdsView adsView;
    /**
     * Chooses which TempDataNetwork call is made (by getType) and which list in
     * TempDataNetwork.items is shown (by getTitle).
     */
    private NewsFragmentAdapterModel category;
    /**
     * One-based page number passed to the getMore* calls. It is recomputed as size / 10 + 1, so 25
     * stored items give 3.
     */
    private int offset;
    private View v;
    private ProgressBar progressBar;
    ProgressBar ivLoading;
    private SwipeRefreshLayout swipeContainer;
    RecyclerView listView;
    RecyclerView lvNextNewsList;
    ProgressBar prgSideList;
    TextView tvNextCat;
    NewsAdapterForSide nextNewsAdapter;
    /**
     * Filled on every scroll event from the layout manager and used to tell when the last item is
     * on screen.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * isDone stops paging after a short page, loadingMore blocks a second page request while one
     * is pending, and isFirst blocks paging until the first page has been shown.
     */
    private boolean isOnline, loadingMore, isDone, isFirst;

    public NewsFragment() {
    }

    /**
     * Puts all three values into the arguments bundle, because initLayout reads them from there
     * when no saved state exists. The position field is also set directly, but initLayout
     * overwrites it from the bundle.
     */
    public static NewsFragment newInstance(NewsFragmentAdapterModel category, int position, String nextCatName) {
        NewsFragment newNewsFragment = new NewsFragment();
        newNewsFragment.position = position;
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);
        bundle.putSerializable("position", position);
        bundle.putSerializable("next_cat", nextCatName);
        newNewsFragment.setArguments(bundle);
        return newNewsFragment;
    }

    /**
     * Copies the arguments under separate keys. When a state bundle is passed back in, initLayout
     * reads these keys instead of the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("savedStateCategory", (Serializable) getArguments().get("category"));
        outState.putSerializable("savedStatePosition", (Serializable) getArguments().get("position"));
        outState.putSerializable("savedStateNextCat", (Serializable) getArguments().get("next_cat"));
    }

    /**
     * Scrolls the main list, and the side list when it exists (tablet in landscape), back to the
     * first item on any intent with action "SCROLL_INTENT". It is registered in onResume.
     */
    public BroadcastReceiver ScrollReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            listView.scrollToPosition(0);
            if (utility.isTablet(context)) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    lvNextNewsList.scrollToPosition(0);
                }
            }
        }

    };

    /**
     * Filled from the arguments or the saved state in initLayout.
     */
    int position = 0;
    /**
     * Title of the next category, used both as the side-list key in TempDataNetwork.items and to
     * match the "cat_name" extra in NewsBroadcastReceiver.
     */
    String nextCat = "";

    /**
     * All view setup happens in initLayout, which stores the inflated root in v.
     * onConfigurationChanged calls this again to rebuild the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initLayout(inflater, savedInstanceState);
        return v;
    }

    /**
     * Builds every view and then picks one of three load paths: a fresh network load when online
     * with nothing stored, the stored list when online with data, or the database when offline.
     */
    private void initLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_news, null);
        context = getActivity();
        adapter = null;
        Bundle bundle = this.getArguments();
        // A null state means a first creation or a rebuild from onConfigurationChanged, so the
        // arguments are used.
        if (savedInstanceState == null) {
            category = (NewsFragmentAdapterModel) bundle.get("category");
            position = (int) bundle.get("position");
            nextCat = (String) bundle.get("next_cat");
        } else {
            category = (NewsFragmentAdapterModel) savedInstanceState.get("savedStateCategory");
            position = (int) savedInstanceState.get("savedStatePosition");
            nextCat = (String) savedInstanceState.get("savedStateNextCat");
        }

        // Read once here to choose the load path at the end of this method. It is read again
        // before each refresh and each paging step.
        isOnline = Utils.isConnected(context);

        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        // A refresh resets paging to page 1 and sets isFirst, so the scroll listener cannot page
        // until the new first page arrives. When offline it only stops the spinner.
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
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        ivLoading = (ProgressBar) v.findViewById(R.id.ivLoad);
        ivLoading.setVisibility(View.GONE);

        // The side list exists only on a tablet in landscape. In other layouts lvNextNewsList
        // stays null, which is why every later use repeats this check.
        if (utility.isTablet(context)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lvNextNewsList = (RecyclerView) v.findViewById(R.id.lvNextNewsList);
                prgSideList = (ProgressBar) v.findViewById(R.id.prgSideList);
                tvNextCat = (TextView) v.findViewById(R.id.tvSideTitle);
                tvNextCat.setText(nextCat);

                // If the next category's list is already stored, the side list is filled now.
                // Otherwise prgSideList stays visible until NewsBroadcastReceiver gets an intent
                // for nextCat.
                if (TempDataNetwork.items != null && TempDataNetwork.items.get(nextCat) != null && TempDataNetwork.items.get(nextCat).size() > 0) {
                    nextNewsAdapter = new NewsAdapterForSide(context, nextCat, true, NewsFragment.this);
                    lvNextNewsList.setAdapter(nextNewsAdapter);
                    lvNextNewsList.setLayoutManager(new LinearLayoutManager(getActivity()));

                    prgSideList.setVisibility(View.GONE);
                }
            }
        }

        // Adding Ads
        adsView = (AdsView) v.findViewById(R.id.adsView);
        // The ad zone comes from an integer resource chosen by type. The banner is hidden for
        // every other type and when category is null.
        if (category != null && category.getType() == FragmentType.HOT) {
            adsView.setZoneId(getResources().getInteger(R.integer.zone_id_banifilm_popular));
            adsView.setVisibility(View.VISIBLE);
        } else if (category != null && category.getType() == FragmentType.FAVORITE) {
            adsView.setZoneId(getResources().getInteger(R.integer.zone_id_banifilm_favorite));
            adsView.setVisibility(View.VISIBLE);
        } else {
            adsView.setVisibility(View.GONE);
        }

        progressBar = (ProgressBar) v.findViewById(R.id.prg);
        progressBar.setVisibility(View.GONE);

        // The main list is created in code and added to swipeContainer, so it is the child that
        // the pull-to-refresh gesture works on.
        listView = new RecyclerView(context);
        listView.setHasFixedSize(true);
        listView.setVisibility(View.VISIBLE);
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setLayoutParams(new LinearLayout.LayoutParams(swipeContainer.getWidth(), swipeContainer.getHeight()));
        listView.setAnimationCacheEnabled(false);
        if (listView.getParent() != null) {
            ((ViewGroup) listView.getParent()).removeView(listView);
        }
        swipeContainer.addView(listView);
        // Does two jobs on every scroll. It allows pull-to-refresh only while the first item is
        // visible, and it requests the next page when the last item comes into view.
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                if (pastVisiblesItems == 0) {
                    swipeContainer.setEnabled(true);
                } else {
                    swipeContainer.setEnabled(false);
                }

                // isFirst is cleared only when a list is shown, so no paging happens during the
                // first load or a refresh.
                if (!isDone && !isFirst) {
                    // Fires when the last item is on screen. For example, with 20 items, first
                    // visible position 15 and 5 visible rows, 15 + 5 == 20, and the next page is
                    // requested after the item at index 19.
                    if ((totalItemCount ==
                            (pastVisiblesItems + visibleItemCount))
                            && !loadingMore) {
                        // The last shown item's id is taken from the stored list, so that list
                        // must have at least totalItemCount entries.
                        ArrayList<NewsListModel> data = TempDataNetwork.items.get(category.getTitle());
                        isOnline = Utils.isConnected(context);
                        if (isOnline) {
                            switch (category.getType()) {
                                case MAIN:
                                    try {
                                        // The getMore* network calls set loadingMore to true,
                                        // which blocks this branch until NewsBroadcastReceiver
                                        // clears it.
                                        getMoreLastNews(data.get(totalItemCount - 1).getId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case HOT:
                                    try {
                                        getMoreHotNews(data.get(totalItemCount - 1).getId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case CATEGORIES:
                                    try {
                                        getMoreCategoryNews(category.getId(), data.get(totalItemCount - 1).getId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case FAVORITE:
                                    break;
                            }
                        } else {
                            // Offline, the next items come from the database starting after the
                            // last shown id. These calls leave loadingMore unchanged.
                            if (data.size() > 0) {
                                switch (category.getType()) {
                                    case MAIN:
                                        getMoreLastNewsFromDB(data.get(totalItemCount - 1).getId());
                                        break;
                                    case HOT:
                                        getMoreHotNewsFromDB(data.get(totalItemCount - 1).getId());
                                        break;
                                    case CATEGORIES:
                                        getMoreCategoryNewsFromDB(category.getId(), data.get(totalItemCount - 1).getId());
                                        break;
                                    case FAVORITE:
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        });

        listView.setHasFixedSize(true);

        // Online with no stored list for this category: the first page is loaded from the network
        // and the flags are reset as for a refresh.
        if (isOnline &&
                category != null &&
                (TempDataNetwork.items == null ||
                        TempDataNetwork.items.get(category.getTitle()) == null ||
                        TempDataNetwork.items.get(category.getTitle()).size() == 0)) {
            isFirst = true;
            offset = 1;
            isDone = false;
            isOnline = true;
            loadingMore = false;
            loadData();

            // Favorites load synchronously inside loadData, so no progress bar is shown for them.
            if (category.getType() != FragmentType.FAVORITE)
                progressBar.setVisibility(View.VISIBLE);
        } else if (isOnline &&
                category != null &&
                TempDataNetwork.items != null &&
                TempDataNetwork.items.get(category.getTitle()) != null &&
                TempDataNetwork.items.get(category.getTitle()).size() > 0) {
            // Online with a stored list, for example after the fragment's views are rebuilt: the
            // stored data is shown without a new request.
            isFirst = false;
            progressBar.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new AdapterNewsList(context, category.getTitle());
                listView.setAdapter(adapter);
            } else {
                if (listView.getAdapter() != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new AdapterNewsList(context, category.getTitle());
                    listView.setAdapter(adapter);
                }
            }
        } else if (category != null) {
            // Offline, or any case not covered above, with a category: falls back to the database,
            // or to DBHelper for favorites.
            getDataFromDB();
        }
    }

    /**
     * Registers both receivers for the time the fragment is resumed. It reloads favorites each
     * time, and it syncs the adapter and paging state with whatever list is already stored for
     * this category.
     */
    @Override
    public void onResume() {
        super.onResume();
        context.registerReceiver(NewsBroadcastReceiver, new IntentFilter(TempDataNetwork.NEWS_INTENT));
        context.registerReceiver(ScrollReceiver, new IntentFilter("SCROLL_INTENT"));

        // Favorites are re-read on every resume.
        if (category.getType() == FragmentType.FAVORITE) {
            getFavoriteNews();
        }

        if (TempDataNetwork.items != null &&
                TempDataNetwork.items.get(category.getTitle()) != null) {
            if (adapter != null && adapter.getItemCount() > 0 && adapter.getItemCount() < TempDataNetwork.items.get(category.getTitle()).size()) {
                adapter.notifyDataSetChanged();
            } else if (adapter == null) {
                adapter = new AdapterNewsList(context, category.getTitle());
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // A stored size that is not a multiple of ten means the last page was short. For
            // example, 25 % 10 = 5, so there is nothing more to load.
            if (TempDataNetwork.items.get(category.getTitle()).size() % 10 > 0) {
                isDone = true;
            }
            isFirst = false;
            // For example, 20 stored items give offset 3 and leave isDone unchanged, so paging can
            // go on.
            offset = TempDataNetwork.items.get(category.getTitle()).size() / 10 + 1;

            progressBar.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
            category.setGottenData(true);
            loadingMore = false;
            ivLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters both receivers that onResume registered.
     */
    @Override
    public void onPause() {
        context.unregisterReceiver(NewsBroadcastReceiver);
        context.unregisterReceiver(ScrollReceiver);
        super.onPause();
    }

    /**
     * Loads the first page by category type. For FAVORITE it reads the database instead of the
     * network.
     */
    private void loadData() {
        switch (category.getType()) {
            case MAIN:
                getLastNews();

                break;
            case HOT:
                getHotNews();
                break;
            case CATEGORIES:
                getCategoryNews(category.getId());
                break;
            case FAVORITE:
                getFavoriteNews();
                break;
        }
    }

    /**
     * Offline counterpart of loadData. Each type except FAVORITE reads its first items through
     * TempDataNetwork's database calls.
     */
    protected void getDataFromDB() {
        switch (category.getType()) {
            case MAIN:
                getLastNewsFromDB();
                break;
            case HOT:
                getHotNewsFromDB();
                break;
            case CATEGORIES:
                getCategoryNewsFromDB();
                break;
            case FAVORITE:
                getFavoriteNews();
                break;
        }
    }

    /**
     * Used by pull-to-refresh. It is the same as loadData except that FAVORITE only stops the
     * refresh spinner, since favorites are re-read in onResume.
     */
    public void fetchDataAsync() {
        switch (category.getType()) {
            case MAIN:
                getLastNews();
                break;
            case HOT:
                getHotNews();
                break;
            case CATEGORIES:
                getCategoryNews(category.getId());
                break;
            case FAVORITE:
                swipeContainer.setRefreshing(false);
                break;
        }
    }

    /**
     * Hides the main progress bar, then asks TempDataNetwork to read this category's stored news.
     */
    @Override
    public void getCategoryNewsFromDB() {
        progressBar.setVisibility(View.GONE);
        TempDataNetwork.getCategoryNewsFromDB(context, category.getTitle(), category.getId());
    }

    @Override
    public void getHotNewsFromDB() {
        TempDataNetwork.getHotNewsFromDB(context, category.getTitle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from openInternetSettings. On RESULT_OK the data is loaded again.
        // The settings screen answers RESULT_CANCELED however it was left, so then the data is
        // loaded when connected, and the connection dialog is shown again when not.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        loadData();
                        break;
                    case Activity.RESULT_CANCELED:
                        if (Utils.isConnected(context))
                            loadData();
                        else
                            showInternetDialog();
                        break;
                }
                break;
        }
    }

    @Override
    public void getLastNewsFromDB() {
        TempDataNetwork.getLastNewsFromDB(context, category.getTitle());
    }

    /**
     * One dialog is shared through the static MainActivity.internetDialog, so fragments that fail
     * at the same time show it only once. It is shown only while the fragment is attached to an
     * activity.
     */
    private void showInternetDialog() {
        if (MainActivity.internetDialog == null || !MainActivity.internetDialog.isShowing()) {
            if (getActivity() != null) {
                MainActivity.internetDialog = new AlertDialog.Builder(context)
                        .setCancelable(true)
                        .setTitle(getString(R.string.communication_error_title))
                        .setMessage(getString(R.string.communication_error))
                        .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.internetDialog.dismiss();
                                openInternetSettings();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.internetDialog.dismiss();
                                // Leaving the dialog calls Utils.exit() only when this fragment's
                                // title matches the last_news string. For other categories it just
                                // closes.
                                if (category.getTitle().equalsIgnoreCase(
                                        getString(R.string.last_news))) {
                                    Utils.exit();
                                }
                            }
                        })
                        .setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.internetDialog.dismiss();
                                loadData();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                MainActivity.internetDialog.dismiss();
                                if (category.getTitle().equalsIgnoreCase(
                                        getString(R.string.last_news))) {
                                    Utils.exit();
                                }
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Opens the Wi-Fi settings with request code 1. onActivityResult reloads the data or shows
     * this dialog again when the user comes back.
     */
    private void openInternetSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivityForResult(intent, 1);
    }

    /**
     * Reads the favorites from the database, stores them under this category's title, and always
     * builds a new adapter over them. It also stops both progress indicators, even when the read
     * returns null.
     */
    @Override
    public void getFavoriteNews() {
        ArrayList<NewsListModel> arr = new ArrayList<NewsListModel>();
        arr = DBHelper.getInstance(context).getFavoritePost();
        progressBar.setVisibility(View.GONE);
        swipeContainer.setRefreshing(false);

        // The map is created here if it does not exist, because this path does not go through
        // TempDataNetwork's own loads.
        if (arr != null) {
            try {
                if (TempDataNetwork.items == null) {
                    TempDataNetwork.items = new HashMap<String, ArrayList<NewsListModel>>();
                }
                TempDataNetwork.items.put(category.getTitle(), arr);
                adapter = new AdapterNewsList(context, category.getTitle());
                listView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getCategoryNews(int catID) {
        TempDataNetwork.getCategoryNews(context, category.getTitle(), catID);
    }

    @Override
    public void getHotNews() {
        TempDataNetwork.getHotNews(context, category.getTitle());
    }

    @Override
    public void getLastNews() {
        TempDataNetwork.getLastNews(context, category.getTitle());
    }

    /*Prepare for Tutorial*/
    private void showTutotialAnimation() {
        if (!AppValuesManager.getShowMainTutorial(context)) {
            final RelativeLayout llAnim = (RelativeLayout) v.findViewById(R.id.rlAnim);
            llAnim.setVisibility(View.VISIBLE);
            final LinearLayout llMain = (LinearLayout) v.findViewById(R.id.llMain);
            llMain.setEnabled(false);
            listView.setEnabled(false);
            swipeContainer.setEnabled(false);

            TextView tvTutorialMore = (TextView) v.findViewById(R.id.tvTutorialMore);
            tvTutorialMore.setTypeface(FontFace.getInstance(context).getYEKAN());
            TextView tvTutorialPull = (TextView) v.findViewById(R.id.tvTutorialPull);
            tvTutorialPull.setTypeface(FontFace.getInstance(context).getYEKAN());
            TextView tvTutorialPaging = (TextView) v.findViewById(R.id.tvTutorialPaging);
            tvTutorialPaging.setTypeface(FontFace.getInstance(context).getYEKAN());

            llAnim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppValuesManager.setShowMainTutorial(context, true);
                    llAnim.setVisibility(View.GONE);
                    llMain.setEnabled(true);
                    listView.setEnabled(true);
                    swipeContainer.setEnabled(true);
                }
            });
        }
    }

    /**
     * Like the other getMore* network calls, it shows the bottom loading indicator and sets
     * loadingMore. Both are reset in NewsBroadcastReceiver when this category's intent arrives.
     */
    @Override
    public void getMoreCategoryNews(int cateID, int lastID) {
        ivLoading.setVisibility(View.VISIBLE);
        loadingMore = true;
        TempDataNetwork.getMoreCategoryNews(context, category.getTitle(), cateID, lastID, offset);
    }

    @Override
    public void getMoreHotNews(int lastID) {
        ivLoading.setVisibility(View.VISIBLE);
        loadingMore = true;
        TempDataNetwork.getMoreHotNews(context, category.getTitle(), offset, lastID);
    }

    @Override
    public void getMoreLastNews(int lastID) {
        ivLoading.setVisibility(View.VISIBLE);
        loadingMore = true;
        TempDataNetwork.getMoreLastNews(context, lastID, category.getTitle(), offset);
    }

    @Override
    public void getMoreCategoryNewsFromDB(int categoryID, int id) {
        TempDataNetwork.getMoreCategoryNewsFromDB(context, category.getTitle(), categoryID, id);
    }

    @Override
    public void getMoreHotNewsFromDB(int id) {
        TempDataNetwork.getMoreHotNewsFromDB(context, category.getTitle(), id);
    }

    @Override
    public void getMoreLastNewsFromDB(int id) {
        TempDataNetwork.getMoreLastNewsFromDB(context, category.getTitle(), id);
    }

    /**
     * Handles intents sent for TempDataNetwork.NEWS_INTENT. The "cat_name" extra chooses whether
     * the main list, the side list, or neither is updated.
     */
    private BroadcastReceiver NewsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            String cat_name = null;
            try {
                cat_name = intent.getStringExtra("cat_name");
            } catch (Exception e) {
            }

            // For this category, an empty or missing stored list is treated as a failed load and
            // shows the connection dialog. The progress indicators and loadingMore are reset
            // either way.
            if (cat_name != null && cat_name.equalsIgnoreCase(category.getTitle())) {
                if (TempDataNetwork.items.get(category.getTitle()) != null && TempDataNetwork.items.get(category.getTitle()).size() > 0) {
                    // A list of ten items or fewer is a first page or a refresh, so the adapter is
                    // rebuilt. A longer list grew by paging, so the existing adapter is only
                    // notified.
                    if (adapter == null || TempDataNetwork.items.get(category.getTitle()).size() <= 10) {
                        adapter = new AdapterNewsList(context, category.getTitle());
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    // Same page arithmetic as in onResume. For example, 35 items mark the list
                    // done and set offset to 4.
                    if (TempDataNetwork.items.get(category.getTitle()).size() % 10 > 0) {
                        isDone = true;
                    }
                    isFirst = false;
                    offset = TempDataNetwork.items.get(category.getTitle()).size() / 10 + 1;
                    category.setGottenData(true);
                } else {
                    showInternetDialog();
                }
                progressBar.setVisibility(View.GONE);
                swipeContainer.setRefreshing(false);
                loadingMore = false;
                ivLoading.setVisibility(View.GONE);
            } else if (cat_name != null && cat_name.equalsIgnoreCase(nextCat)) {
                // An intent for the next category fills the side list only on a tablet in
                // landscape, and only if that category's stored list is not empty.
                if (utility.isTablet(context)) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (TempDataNetwork.items.get(nextCat) != null && TempDataNetwork.items.get(nextCat).size() > 0) {
                            nextNewsAdapter = new NewsAdapterForSide(context, nextCat, true, NewsFragment.this);
                            lvNextNewsList.setAdapter(nextNewsAdapter);
                            lvNextNewsList.setLayoutManager(new LinearLayoutManager(getActivity()));
                            prgSideList.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    };

    /**
     * Rebuilds the whole layout inside the existing root on rotation. Passing a null state makes
     * initLayout read the arguments again, and the side list appears or goes away for the new
     * orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        ViewGroup viewGroup = (ViewGroup) getView();
        viewGroup.removeAllViewsInLayout();
        // rebuild the layout into the existing root view
        View view = onCreateView(layoutInflater, viewGroup, null);
        viewGroup.addView(view);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    }

    @Override
    public View findViewById(int id) {
        return null;
    }

    /**
     * Opens the article screen on the next category's list at the clicked index. It marks the post
     * read in the database and in the stored list, then sends an analytics click event.
     */
    @Override
    public void onItemClickSideList(int index) {
        Intent i = new Intent(context, ArticleShowActivity.class);

        i.putExtra("current_data", index);
        i.putExtra("cat", nextCat);
        i.putExtra("count", nextNewsAdapter.getItemCount());

        startActivity(i);
        // The read flag is written to the database and to the in-memory item, so the change shows
        // without a reload.
        DBHelper.getInstance(context).updateReadPost(nextNewsAdapter.getItem(index).getId(), 1);

        TempDataNetwork.items.get(nextCat).get(index).setPost_read(true);

        // Sends a Google Analytics event with category "post", action "click" and the post title
        // as the label.
        new AppRoot().getTracker(context).send(new HitBuilders.EventBuilder()
                            .setCategory("post")
                            .setAction(EVENT_ACTION_CLICK)
                            .setLabel(nextNewsAdapter.getItem(index).getTitle())
                            .build());
    }
}
