package ir.velvotia.banifilm.utils;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Base of the app's fragment pagers: one fragment a page, made by getItem and kept by the
 * FragmentManager.
 */
public abstract class FixedFragmentViewPagerAdapter extends FragmentStatePagerAdapter {

    public FixedFragmentViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
