/*
 * Supplies one `ImageFragment` per `ImageDBModel` in a view pager, using the list given at
 * construction. Each page fragment is built from the item's id, post id, caption, image URL and
 * post URL, and each page title is the image id rendered through `FontCorrector`.
 */
package ir.velvotia.banifilm.adapter.list;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import ir.velvotia.banifilm.fragment.ImageFragment;
import ir.velvotia.banifilm.model.ImageDBModel;
import ir.velvotia.banifilm.utils.FixedFragmentViewPagerAdapter;
import ir.velvotia.karinautils.font.FontCorrector;
import ir.velvotia.karinautils.font.FontNames;

import java.util.ArrayList;

public class ImageGalleryViewPagerAdapter extends FixedFragmentViewPagerAdapter {
    ArrayList<ImageDBModel> data;
    Context ctx;

    public ImageGalleryViewPagerAdapter(FragmentManager fm, ArrayList<ImageDBModel> data, Context ctx) {
        super(fm);
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public Fragment getItem(int i) {
        // A new fragment is created on every call; the pager base class decides when to call it.
        ImageFragment fragment = ImageFragment.newInstance(data.get(i).getId(), data.get(i).getPost_id(), data.get(i).getCaption(), data.get(i).getImage(), data.get(i).getPost_url());
        return fragment;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the image id as text, converted with the combined font so its digits
        // display in that face.
        return FontCorrector.corrector(ctx, String.valueOf(data.get(position).getId()), FontNames.COMBINED);
    }

}
