/*
 * Shows one pager page per subcategory of the category named by the "catName" argument.
 * onCreateView finds that category in the shared F2K list, keeps it in selCat and its list index
 * in selCatId, then sets the SectionsPagerAdapter. getItem gives a subcategory with a non-empty
 * second-level list a nested SecSubCategoryFragment. Any other subcategory gets a
 * SubCategoryViewFragment.
 */
package com.valvator.f2k.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvator.f2k.R;
import com.valvator.f2k.model.Category;
import com.valvator.f2k.model.F2K;

public class SubCategoryFragment extends Fragment {
	F2K f2k_inst;
	Category selCat = null;
	/**
	 * Holds a list index into getCategoryList, not a category ID.
	 */
	int selCatId;
	String catName;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sub_category,
				container, false);
		ViewPager mViewPager = rootView
				.findViewById(R.id.container_main);

		// Get the base reference for the application's singleton objects
		f2k_inst = F2K.getInstance();
		catName = getArguments().getString("catName");

		// No break: with duplicate category names, selCat and selCatId end at the last match.
		for (int i = 0; i < f2k_inst.getCategoryList().size(); i++) {
			if (f2k_inst.getCategoryList().get(i).getCategoryName()
					.equals(catName)) {
				selCat = f2k_inst.getCategoryList().get(i);
				selCatId = i;
			}
		}
		mViewPager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager()));

		return rootView;
	}

	private class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment frag = null;
			try {
				// A null or empty second-level list gives a product page.
				if (f2k_inst.getCategoryList().get(selCatId) != null
						&& f2k_inst.getCategoryList().get(selCatId)
								.getSubCatList() != null
						&& f2k_inst.getCategoryList().get(selCatId)
								.getSubCatList().size() != 0
						&& f2k_inst.getCategoryList().get(selCatId)
								.getSubCatList().get(position) != null
						&& f2k_inst.getCategoryList().get(selCatId)
								.getSubCatList().get(position)
								.getSecSubCatList() != null
						&& f2k_inst.getCategoryList().get(selCatId)
								.getSubCatList().get(position)
								.getSecSubCatList().size() != 0) {

					Bundle bundle = new Bundle();
					System.out.print("shiva calling 3");
					// Passes the names that SecSubCategoryFragment reads under "catName" and
					// "subCatName".
					bundle.putString("catName", f2k_inst.getCategoryList()
							.get(selCatId).getCategoryName());
					bundle.putString("subCatName", f2k_inst.getCategoryList()
							.get(selCatId).getSubCatList().get(position)
							.getSubCategory_name());
					SecSubCategoryFragment fragment = new SecSubCategoryFragment();
					fragment.setArguments(bundle);
					return fragment;
				} else {
					System.out.print("shiva calling 4");
					frag = SubCategoryViewFragment.newInstance(position);
					Bundle args = new Bundle();
					args.putString("catName", catName);
					args.putString("subName",
							selCat.getSubCatList().get(position)
									.getSubCategory_name());
					frag.setArguments(args);
					return frag;
				}
			} catch (Exception e) {
				// Exceptions here are swallowed without printing, and the page comes back null.
				return null;
			}
		}

		@Override
		public int getCount() {
			// No matching name leaves selCat null, which gives zero pages.
			if (selCat == null) {
				return 0;
			} else {
				return selCat.getSubCatList().size();
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Title i is the name of subcategory i, the same one getItem uses for page i.
			return selCat.getSubCatList().get(position).getSubCategory_name();
		}
	}
}
