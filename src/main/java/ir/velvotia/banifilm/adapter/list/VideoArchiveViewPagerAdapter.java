/*
 * Supplies one `VideoFragment` per `VideoDBModel` in a view pager built on
 * `FragmentStatePagerAdapter`. Each page title is the video id rendered through `FontCorrector`.
 */
package ir.velvotia.banifilm.adapter.list;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ir.velvotia.banifilm.fragment.VideoFragment;
import ir.velvotia.banifilm.model.VideoDBModel;
import ir.velvotia.karinautils.font.FontCorrector;
import ir.velvotia.karinautils.font.FontNames;

import java.util.ArrayList;

/**
 * `FragmentStatePagerAdapter` can destroy off-screen pages and later ask for them again, so
 * `getItem` builds a fresh fragment each time.
 */
public class VideoArchiveViewPagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<VideoDBModel> data;
    Context ctx;

    public VideoArchiveViewPagerAdapter(FragmentManager fm, ArrayList<VideoDBModel> data, Context ctx) {
        super(fm);
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public Fragment getItem(int i) {
        VideoFragment v = new VideoFragment();
        // The fragment gets the model through `setVideo` and not through arguments.
        v.setVideo(data.get(i));
        return v;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the video id as text, converted with the combined font.
        return FontCorrector.corrector(ctx, String.valueOf(data.get(position).getId()), FontNames.COMBINED);
    }

}
