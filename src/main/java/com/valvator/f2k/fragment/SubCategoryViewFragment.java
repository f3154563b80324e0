/*
 * Shows the products of one subcategory in a list and lets the user raise or lower each product's
 * quantity, keeping the shared cart in the F2K singleton and the local basket store behind
 * F2KDbHelper in step. onCreateView reads catName and subName from the fragment arguments, finds
 * the category id by name, and filters that category's product mapping by subcategory name.
 * Callers must put catName and subName into the arguments themselves, since newInstance stores
 * only "position". onAttach must run before onCreateView because the host activity it saves is
 * handed to the list adapter. onResume sends the user to SplashActivity whenever the singleton
 * reports that initialisation has not finished.
 */
package com.valvator.f2k.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvator.f2k.NestedCategoryActivity;
import com.valvator.f2k.QEntryListViewAdapter;
import com.valvator.f2k.R;
import com.valvator.f2k.SplashActivity;
import com.valvator.f2k.db.F2KDbHelper;
import com.valvator.f2k.model.Category;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

import java.util.ArrayList;

public class SubCategoryViewFragment extends Fragment
{
	/**
	 * Static, so every newInstance call overwrites it for all instances of this fragment.
	 */
	private static int currentPosition;
	private NestedCategoryActivity mHostActivity;
	/**
	 * Stays null until onCreateView builds the list, which is why onResume checks it before
	 * refreshing.
	 */
	private QEntryListViewAdapter mListAdapter;

	private F2K f2k_inst;

	private String catName,subName;

	/**
	 * Stores the section number in the arguments under "position"; onCreateView never reads that
	 * key.
	 */
	public static SubCategoryViewFragment newInstance(int sectionNumber)
	{
		currentPosition = sectionNumber;

		SubCategoryViewFragment fragment = new SubCategoryViewFragment();
		Bundle args = new Bundle();
		args.putInt("position", sectionNumber);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// Stays 0 when no category name matches, so the product lookup below then uses key 0.
		int categoryId = 0;
		View rootview = inflater.inflate(R.layout.fragment_subcategory_view,container, false);
		final F2K f2k = F2K.getInstance();
		ListView lv = rootview.findViewById(R.id.productListView);
		catName = getArguments().getString("catName");
		subName = getArguments().getString("subName");
		System.out.println("nova cat sub cat name received "+catName);
		try {
			// Linear scan; the first category whose name equals catName wins, and the break stops
			// later duplicates from overriding it.
			for(int i = 0 ; i < f2k.getCategoryList().size();i++)
			{
				if (f2k.getCategoryList().get(i).getCategoryName().equals(catName))
				{
					categoryId = f2k.getCategoryList().get(i).getCategoryID();
					break;
				}
			}
			final ArrayList<Product> subProduct = new ArrayList<>();
			// If the mapping has no entry for categoryId, get returns null and size() throws,
			// which lands in the catch below.
			for(int i = 0 ;i < f2k.getProductMapping().get(categoryId).size();i++)
			{
				if (f2k.getProductMapping().get(categoryId).get(i).getSubName().equals(subName))
				{
					subProduct.add(f2k.getProductMapping().get(categoryId).get(i));
				}
			}

			// Any exception while building the list is printed and leaves the ListView without an
			// adapter, but the inflated view is still returned.
			mListAdapter = new QEntryListViewAdapter(getActivity(),subProduct,mHostActivity);
			lv.setAdapter(mListAdapter);
			// The switch acts only when the clicked view carries one of the button ids below; a
			// click on any other view falls to default and changes nothing.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long id)
				{
					final F2K f2k = F2K.getInstance();
					// Cast needed for updateCartIcon; it fails if the host is any other activity.
					final NestedCategoryActivity nca = (NestedCategoryActivity)getActivity();
					int itemId = view.getId();
					switch(itemId)
					{
						case R.id.product_list_items_plus:
						case R.id.product_list_items_add:
						{
							// q goes up by one and quantity is q plus getSelGramPrice() and getSelLtrPrice(). For
							// example, q 1 becomes 2, and with 0.25 the stored quantity is 2.25.
							Product prd = subProduct.get(itemIndex);
							double localQuantity = prd.getQ() + 1;
							System.out.println("nova get localQuantity "+localQuantity);
							prd.setQ(localQuantity);
							prd.setQuantity(localQuantity + prd.getSelGramPrice() + prd.getSelLtrPrice());
							System.out.println("nova received items on cater "+prd.getProductName());

							// Only logs the quantities already in the cart; nothing is changed
							// here.
							for(int i = 0 ;i < f2k.getCart().getCartItems().size();i++)
							{
								System.out.println("nova in cart product name "+f2k.getCart().getCartItems().get(i).getQuantity());
							}
							// contains matches the same Product objects taken from the product
							// mapping, so a product already in the cart is updated rather than
							// added twice. The cart count goes up once per distinct product, not
							// per unit.
							if (!f2k.getCart().getCartItems().contains(prd))
							{
								f2k.getCart().getCartItems().add(prd);
								int qq = f2k.getCart().getQuantity();
								qq = qq + 1;
								f2k.getCart().setQuantity(qq);
								System.out.println("nova received qq on cater "+qq);
								F2KDbHelper db = new F2KDbHelper(getActivity());
								db.insertBasket(prd);
							}
							else
							{
								F2KDbHelper db = new F2KDbHelper(getActivity());
								db.updateBasket(prd);
							}
							nca.updateCartIcon();
							mListAdapter.notifyDataSetChanged();
							break;
						}

						case R.id.product_list_items_minus:
						{
							// q is floored at 0. When q minus one plus getSelGramPrice() and getSelLtrPrice() is 0 or
							// less, the product leaves the cart, the count drops and its basket
							// row is deleted. For example, q 1 with 0 gives 0 and removes it,
							// while q 2 with 0.5 gives 1.5 and keeps it.
							Product prd = subProduct.get(itemIndex);
							double localQuantity = prd.getQ() - 1;
							double newQuantity = 0;
							// Keeps q from going below 0. At q 0 a press gives localQuantity -1,
							// so q stays 0.
							if(localQuantity >= 0) {
								prd.setQ(localQuantity);
							}else{
								prd.setQ(0);
							}
							// Uses the unclamped localQuantity, so at q 0 with no selections the
							// total is -1 and falls into the removal branch.
							double total = localQuantity + prd.getSelGramPrice() + prd.getSelLtrPrice();
							if(total <= 0)
							{
								// A product not in the cart is left untouched, so the cart count
								// cannot drop twice for it.
								if (f2k.getCart().getCartItems().contains(prd))
								{
									int qq = f2k.getCart().getQuantity();
									qq = qq - 1;
									f2k.getCart().setQuantity(qq);
									f2k.getCart().getCartItems().remove(prd);
									F2KDbHelper db = new F2KDbHelper(getActivity());
									db.deleteBasket(prd.getProductID());
								}
							}else {
								newQuantity = total;
								prd.setQuantity(newQuantity);
								F2KDbHelper db = new F2KDbHelper(getActivity());
								db.updateBasket(prd);
							}
							// Sets quantity to 0 after a removal, and sets the same total again in
							// the other branch.
							prd.setQuantity(newQuantity);
							mListAdapter.notifyDataSetChanged();
							nca.updateCartIcon();
							break;
						}

						default:
							break;
					}
				}
			});

		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return rootview;
	}


	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// Throws ClassCastException if the host is not a NestedCategoryActivity.
		mHostActivity = (NestedCategoryActivity) activity;
	}


	@Override
	public void onResume()
	{
		F2K f2k = F2K.getInstance();

		if (!f2k.getInitDone())
		{
			Intent newint = new Intent(getActivity(),SplashActivity.class);
			// The two flags together start the splash screen as a fresh task and clear the
			// existing back stack; the method still goes on to refresh the adapter.
			newint.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(newint);
		}
		if (mListAdapter != null)
		{
			mListAdapter.notifyDataSetChanged();
		}

		super.onResume();
	}
	
}
