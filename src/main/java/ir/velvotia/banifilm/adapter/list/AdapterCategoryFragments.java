/*
 * Builds the category pages of a pager. Each position becomes a NewsFragment for its model, and
 * each tab title is the model's title passed through FontCorrector with the COMBINED font setting.
 */
package ir.velvotia.banifilm.adapter.list;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import ir.velvotia.banifilm.fragment.NewsFragment;
import ir.velvotia.banifilm.model.NewsFragmentAdapterModel;
import ir.velvotia.banifilm.utils.FixedFragmentViewPagerAdapter;
import ir.velvotia.karinautils.font.FontCorrector;
import ir.velvotia.karinautils.font.FontNames;

import java.util.ArrayList;

public class AdapterCategoryFragments extends FixedFragmentViewPagerAdapter {
	
	private ArrayList<NewsFragmentAdapterModel> models = new ArrayList<NewsFragmentAdapterModel>();
	private Context ctx;

	public AdapterCategoryFragments(Context ctx, FragmentManager fm, ArrayList<NewsFragmentAdapterModel> items) {
		super(fm);
		this.ctx = ctx;
		this.models = items;
	}

	@Override
	public Fragment getItem(int i) {
		// Each page also receives the title of the page after it, wrapping to the first for the
		// last page. With three models, position 1 gets model 2's title and position 2 gets model
		// 0's. This assumes the list is not empty.
		return (i + 1 < models.size()) ? NewsFragment.newInstance(models.get(i), i, models.get(i + 1).getTitle()) : NewsFragment.newInstance(models.get(i), i, models.get(0).getTitle());
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return FontCorrector.corrector(ctx, models.get(position).getTitle(), FontNames.COMBINED);
	}
}
