/*
 * Shows the cached posts of one category in a ViewPager, starting at a given position, and reports
 * each post that is selected. initForm reads the position, category key and item count from the
 * arguments and copies and trims that category's list from TempDataNetwork.items. It backs out of
 * the activity when the list is absent or setup throws. onPageSelected runs by hand for the first
 * page and from the pager for later ones; when online it sends a view through UserInfo and marks
 * the post read in the cache and the database, and it logs a swap event for every selection after
 * the first. While the fragment is resumed, a broadcast can move the pager to another position.
 */
package ir.velvotia.banifilm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.adapter.list.AdapterArticleFragments;
import ir.velvotia.banifilm.db.DBHelper;
import ir.velvotia.banifilm.model.NewsListModel;
import ir.velvotia.banifilm.network.TempDataNetwork;
import ir.velvotia.banifilm.network.UserInfo;
import ir.velvotia.banifilm.utils.AppRoot;
import ir.velvotia.karinautils.Utils;

import java.util.ArrayList;

public class ViewPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {
    AdapterArticleFragments adapter;
    private int current;
    private ViewPager pager;
    View v;
    Context context;
    private ArrayList<NewsListModel> models;
    String cat;
    int countData;
    private final String EVENT_ACTION_SWAP = "swap";
    boolean firstItem = false;

    public ViewPagerFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_viewpager, null);
        context = getActivity();
        initForm(v);
        return v;
    }

    private void initForm(View v) {
        // getArguments() is read outside the try, so the fragment must be created with arguments
        // set.
        current = getArguments().getInt("current_data", 0);
        cat = getArguments().getString("cat");
        // With no count argument countData is 0, and the trim below then clears any non-empty
        // list; with 25 cached items and a count of 20, pages 0 to 19 remain.
        countData = getArguments().getInt("count", 0);
        pager = (ViewPager) v.findViewById(R.id.pager);
        pager.setOnPageChangeListener(this);
        models = new ArrayList<>();
        adapter = null;

        try {

            if (TempDataNetwork.items == null || TempDataNetwork.items.get(cat) == null) {
                getActivity().onBackPressed();
            } else {
                // models is its own list, so trimming it leaves the shared cache at full length.
                models.addAll(TempDataNetwork.items.get(cat));
                try {
                    // Trimming runs only when the cache holds more than count items, and keeps the
                    // first count. It has its own catch, so a failure here still leaves the
                    // untrimmed list in use.
                    if (models.size() > countData)
                        models.subList(countData, models.size()).clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (adapter == null || adapter.getCount() == 0)
                    adapter = new AdapterArticleFragments(getActivity().getSupportFragmentManager(), models, cat);

                pager.setAdapter(adapter);

                // Set before setCurrentItem so that a selection caused by the initial position is
                // not reported as a swap. ViewPager reports no selection of the page it is already
                // on, so that page is selected here.
                firstItem = true;
                pager.setCurrentItem(current);
                if (firstItem)
                    onPageSelected(current);

            }
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page shown is the one a side-list tap moves from.
        current = position;
        if (Utils.isConnected(context) && TempDataNetwork.items.get(cat) != null) {
            // Indexes the shared, untrimmed cache by pager position; this matches the page shown
            // because models is a prefix of that list.
            setViewPost(TempDataNetwork.items.get(cat).get(position).getId());
            TempDataNetwork.items.get(cat).get(position).setPost_read(true);
            DBHelper.getInstance(context).updateReadPost(TempDataNetwork.items.get(cat).get(position).getId(), 1);
        }
        if (!firstItem) {
            // The first selection after setup only clears the flag, so opening the pager logs no
            // swap.
            Tracker t = new AppRoot().getTracker(context);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("post")
                    .setAction(EVENT_ACTION_SWAP)
                    .setLabel(TempDataNetwork.items.get(cat).get(position).getTitle())
                    .build());
        } else {
            firstItem = false;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setViewPost(int p_id) {
        new UserInfo().sendViewPost(context, p_id);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the receiver acts only while the
        // fragment is resumed.
        context.registerReceiver(GoToNewPosition, new IntentFilter("NEW_POSITION_INTENT"));
    }

    @Override
    public void onPause() {
        context.unregisterReceiver(GoToNewPosition);
        super.onPause();
    }

    public BroadcastReceiver GoToNewPosition = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing new_pos extra defaults to current, which the check below treats as no
            // move; setCurrentItem then leads to onPageSelected, which sets current again and logs
            // a swap.
            int newPos = intent.getIntExtra("new_pos", current);
            if (current != newPos) {
                current = newPos;
                pager.setCurrentItem(current);
            }
        }
    };
}
