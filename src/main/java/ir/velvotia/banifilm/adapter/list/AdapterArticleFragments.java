/*
 * Supplies one article page per news item to a pager. Each position builds an ArticleShowFragment
 * from that item's id, the position itself and the shared category, and the page count follows the
 * size of the list.
 */
package ir.velvotia.banifilm.adapter.list;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import ir.velvotia.banifilm.fragment.ArticleShowFragment;
import ir.velvotia.banifilm.model.NewsListModel;
import ir.velvotia.banifilm.utils.FixedFragmentViewPagerAdapter;

import java.util.ArrayList;

public class AdapterArticleFragments extends FixedFragmentViewPagerAdapter {
	
	ArrayList<NewsListModel> items = new ArrayList<NewsListModel>();
	private String category;

	public AdapterArticleFragments(FragmentManager fm,  ArrayList<NewsListModel> items, String category) {
		super(fm);
		this.category = category;
		// The caller's list is kept by reference, so later changes to it reach getItem and
		// getCount.
		this.items = items;
	}

	@Override
	public Fragment getItem(int i) {
		return ArticleShowFragment.newInstance(items.get(i).getId(), i, category);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}
}
