/*
 * Side panel that lists news for one category, passed in the "cat" argument, using a RecyclerView
 * with NewsAdapterForSide. It shows the category as a title unless the category is "notif". A tap
 * on an item does not navigate inside this fragment: it broadcasts the item's position with action
 * "NEW_POSITION_INTENT" for whichever receiver listens for it.
 */
package ir.velvotia.banifilm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.adapter.IViewHolderClickSideList;
import ir.velvotia.banifilm.adapter.list.NewsAdapterForSide;
import ir.velvotia.banifilm.utils.AppValuesManager;
import ir.velvotia.banifilm.utils.utility;

public class SideListFragment extends Fragment {
    /**
     * Read from the arguments in initForm, so the fragment must be created with a "cat" string
     * argument.
     */
    String cat;
    Context context;
    TextView tvNextCat;
    View v;
    RecyclerView lvNews;
    ProgressBar prgSideMenu;

    public SideListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // Dark layout only for tablets in landscape with night mode on
        if(utility.isTablet(context) &&
                AppValuesManager.getNightMode(context).intValue() == 1 &&
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            v = inflater.inflate(R.layout.fragment_side_list_dark, null);
        }else{
            v = inflater.inflate(R.layout.fragment_side_list, null);
        }
        initForm(v);
        return v;
    }

    private void initForm(View v) {
        cat = getArguments().getString("cat");

        lvNews = (RecyclerView) v.findViewById(R.id.lvNews);
        lvNews.setHasFixedSize(true);
        tvNextCat = (TextView) v.findViewById(R.id.tvSideTitle);

        // The match ignores case, so "Notif" also hides the title; any other category is shown as
        // the heading.
        if (!cat.equalsIgnoreCase("notif")) {
            tvNextCat.setText(cat);
            tvNextCat.setVisibility(View.VISIBLE);
        } else {
            tvNextCat.setText("");
            tvNextCat.setVisibility(View.GONE);
        }
        prgSideMenu = (ProgressBar) v.findViewById(R.id.prgSideList);
        // Receivers must register for the "NEW_POSITION_INTENT" action and read the int extra
        // "new_pos" to learn which row was tapped.
        lvNews.setAdapter(new NewsAdapterForSide(context, cat, false, new IViewHolderClickSideList() {
            @Override
            public void onItemClickSideList(int position) {
                Intent intent = new Intent();
                intent.putExtra("new_pos", position);
                intent.setAction("NEW_POSITION_INTENT");
                getActivity().sendBroadcast(intent);

            }
        }));

        lvNews.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Hidden right after the adapter and layout manager are set, without waiting for the
        // adapter to report any loading.
        prgSideMenu.setVisibility(View.GONE);

    }
}
