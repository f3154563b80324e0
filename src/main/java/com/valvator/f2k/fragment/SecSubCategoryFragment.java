/*
 * Shows one pager page per second-level subcategory of the category and subcategory named by the
 * "catName" and "subCatName" arguments. onCreateView matches those names against the shared F2K
 * category list and stores the results in selCat, catPos, subCatPos and selSecSubCat. Only then
 * does it set the SectionsPagerAdapter, whose methods read those fields. getCount and getPageTitle
 * come from selSecSubCat. getItem gives each page a SecSubCategoryViewFragment carrying the three
 * names it needs to filter products.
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
import com.valvator.f2k.model.SecSubCategory;

import java.util.ArrayList;

public class SecSubCategoryFragment extends Fragment {
	F2K f2k_inst;
	Category selCat = null;
	/**
	 * Second-level list of the matched subcategory; its size is the page count and its entries
	 * give the page titles.
	 */
	ArrayList<SecSubCategory> selSecSubCat = null;
	String catName;
	String subCatName;
	/**
	 * Index into getCategoryList, and subCatPos below indexes that category's getSubCatList; both
	 * stay 0 when nothing matches.
	 */
	int catPos = 0;
	int subCatPos = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sub_category,
				container, false);
		ViewPager mViewPager = rootView
				.findViewById(R.id.container_main);
		// Get the base reference for the application's singleton objects
		f2k_inst = F2K.getInstance();
		// These reads sit outside the try, so the fragment must be created with an arguments
		// Bundle.
		catName = getArguments().getString("catName");
		subCatName = getArguments().getString("subCatName");
		try {
			// With duplicate category names selCat, like catPos below, is the first match.
			for (int i = 0; i < f2k_inst.getCategoryList().size(); i++)
				if (f2k_inst.getCategoryList().get(i).getCategoryName()
						.equals(catName)) {
					selCat = f2k_inst.getCategoryList().get(i);
					break;
				}
			for (int i = 0; i < f2k_inst.getCategoryList().size(); i++) {
				if (f2k_inst.getCategoryList().get(i).getCategoryName()
						.equals(catName)) {
					catPos = i;
					break;
				}
			}
			// If no category or subcategory name matches, subCatPos stays 0 and selSecSubCat stays
			// null, which gives zero pages.
			for (int i = 0; selCat != null && i < f2k_inst.getCategoryList().get(catPos)
					.getSubCatList().size(); i++) {
				if (f2k_inst.getCategoryList().get(catPos).getSubCatList()
						.get(i).getSubCategory_name().equals(subCatName)) {
					subCatPos = i;
					selSecSubCat = f2k_inst.getCategoryList().get(catPos)
							.getSubCatList().get(subCatPos).getSecSubCatList();
					break;
				}
			}
			// The adapter is set last so that getCount sees the finished lookup results.
			mViewPager
					.setAdapter(new SectionsPagerAdapter(getChildFragmentManager()));
			return rootView;
			
		}catch(Exception e)
		{
			// Any exception during the lookup is printed and returns the view with no adapter set,
			// so the pager shows nothing.
			e.printStackTrace();
			return rootView;
		}
	}

	private class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment frag = null;
			System.out.print("shiva calling 5");
			// Checks again from the shared list that the catPos category's subcategory at
			// subCatPos has a non-empty second-level list before indexing into it.
			if (f2k_inst.getCategoryList() != null
					&& f2k_inst.getCategoryList().size() != 0
					&& f2k_inst.getCategoryList().get(catPos)!= null
					&& f2k_inst.getCategoryList().get(catPos).getSubCatList() != null
					&& f2k_inst.getCategoryList().get(catPos).getSubCatList()
							.size() != 0
					&& f2k_inst.getCategoryList().get(catPos).getSubCatList().get(subCatPos) != null
					&& f2k_inst.getCategoryList().get(catPos).getSubCatList()
							.get(subCatPos).getSecSubCatList() != null
					&& f2k_inst.getCategoryList().get(catPos).getSubCatList()
							.get(subCatPos).getSecSubCatList().size() != 0) {
				System.out.print("shiva calling 1");
				SecSubCategoryViewFragment SscVFrag = new SecSubCategoryViewFragment();
				Bundle args = new Bundle();
				// The names passed on come from selCat, the catPos entry that was checked above.
				args.putString("catName", selCat.getCategoryName());
				args.putString("subName",
						selCat.getSubCatList().get(subCatPos)
								.getSubCategory_name());
				// position runs below getCount, which is the size of this same second-level list,
				// so get(position) picks the entry that the page title names.
				args.putString(
						"secSubName",
						selCat.getSubCatList().get(subCatPos).getSecSubCatList()
								.get(position).getSubCategory_name());
				SscVFrag.setArguments(args);
				return SscVFrag;
			} else {
				System.out.print("shiva calling 2");
				// Fallback page that shows the subcategory's products without a second-level name.
				frag = SubCategoryViewFragment.newInstance(position);
				Bundle args = new Bundle();
				args.putString("catName", catName);
				args.putString("subName",
						selCat.getSubCatList().get(subCatPos)
								.getSubCategory_name());
				frag.setArguments(args);
				return frag;
			}
		}

		@Override
		public int getCount() {
			if (selSecSubCat == null) {
				return 0;
			} else {
				System.out.print("shiva getcount " + selSecSubCat.size());
				return selSecSubCat.size();
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Title i names the same second-level entry that getItem passes for page i.
			return selSecSubCat.get(position).getSubCategory_name();
		}
	}
}
