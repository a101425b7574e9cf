/*
 * Shows the articles of a category in a ViewPagerFragment, with a SideListFragment beside it on
 * tablets in landscape. The category, start position and count come from the launching intent's
 * extras and are passed on as fragment arguments. On a configuration change the activity restarts
 * itself from the same intent, so the layout and fragments are rebuilt for the new orientation.
 */
package ir.velvotia.banifilm.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.fragment.SideListFragment;
import ir.velvotia.banifilm.fragment.ViewPagerFragment;
import ir.velvotia.banifilm.notification.GcmIntentService;
import ir.velvotia.banifilm.utils.AppValuesManager;
import ir.velvotia.banifilm.utils.utility;
import ir.velvotia.karinautils.app.ParentToolbarActivity;

public class ArticleShowActivity extends ParentToolbarActivity {

    int countData;
    String cat;
    private int current;
    FrameLayout frgViewPager;
    FrameLayout frgSideList;

    public static boolean showTutorialFragment= false;

    /**
     * Only a tablet with night mode 1 in landscape gets activity_article_show_dark. Every other
     * case, including phones and portrait tablets, uses activity_article_show.
     */
    @Override
    protected int getContentView() {

        if (utility.isTablet(context)) {

            if(AppValuesManager.getNightMode(context)==1){
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return R.layout.activity_article_show_dark;
                } else {
                    return R.layout.activity_article_show;
                }
            }else{ // night mode off
                return R.layout.activity_article_show;
            }

        } else {
            return R.layout.activity_article_show;
        }

    }

    /**
     * Closes the screen when the toolbar's icon is tapped, then reads the extras: current_data and
     * count default to 0 when missing, and cat to null.
     */
    @Override
    protected void initForm(Bundle savedInstanceState) {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ImageView ivIcon = (ImageView) toolbar.findViewById(R.id.ivIcon);
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        current = getIntent().getIntExtra("current_data", 0);
        cat = getIntent().getStringExtra("cat");
        countData = getIntent().getIntExtra("count", 0);

        initData();

    }

    /**
     * A null category shows the server error toast and adds no fragments. Otherwise the pager
     * always gets current_data, count and cat, and the side list gets only cat.
     */
    private void initData(){
        if(cat!=null){

            frgViewPager = (FrameLayout) findViewById(R.id.frgViewPager);
            frgSideList = (FrameLayout) findViewById(R.id.frgSideList);

            ViewPagerFragment viewPagerFragment = new ViewPagerFragment();
            Bundle b = new Bundle();
            b.putInt("current_data", current);
            b.putInt("count", countData);
            b.putString("cat", cat);
            viewPagerFragment.setArguments(b);

            getSupportFragmentManager().beginTransaction().add(R.id.frgViewPager, viewPagerFragment).commit();

            // Tablets in landscape also show the side list
            if (utility.isTablet(context) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                SideListFragment sideListFragment=new SideListFragment();
                Bundle b1=new Bundle();
                b1.putString("cat",cat);
                sideListFragment.setArguments(b1);

                getSupportFragmentManager().beginTransaction().add(R.id.frgSideList,sideListFragment).commit();

            }

        }else{
            Toast.makeText(context,getString(R.string.error_server),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resets the shared static news listener to null whenever this screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        GcmIntentService.listenerNews =null;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Home closes the screen before the parent handler also sees the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.article_show_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Writes current back under current_data, which the shown code sets only from the launching
     * intent. It then finishes and starts the same intent, so getContentView and initData choose
     * the layout and fragments for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Intent intent = getIntent();
        intent.putExtra("current_data", current);
        finish();
        startActivity(intent);
    }


}
