/*
 * Lists the products of one category, named by the "catName" argument, and lets the user change
 * their quantities in the shared F2K cart. onCreateView finds the category ID and keeps the
 * entries in that ID's product mapping whose category name matches. When the mapping list is not
 * empty, it binds them through a QEntryListViewAdapter with a click listener. The minus, plus and
 * add views change the product's Q and Quantity and add it to or remove it from the cart items.
 * They also keep the cart count in step and mirror the change to the basket through F2KDbHelper.
 * onResume sends the user to SplashActivity when F2K initialisation is not done.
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
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

import java.util.ArrayList;

public class SimpleCategoryViewFragment extends Fragment {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	private QEntryListViewAdapter mListAdapter;
	/**
	 * Set in onAttach, before onCreateView runs, and handed to the list adapter.
	 */
	private NestedCategoryActivity mHostActivity;

	private F2K f2k_inst;
	private String catName;

	/**
	 * Use this factory method to create a new instance of this fragment.
	 */
	public static SimpleCategoryViewFragment newInstance() {
		SimpleCategoryViewFragment fragment = new SimpleCategoryViewFragment();
		return fragment;
	}

	public SimpleCategoryViewFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_simple_category_view,
				container, false);

		// Get product list
		ListView productListView = view
				.findViewById(R.id.productListView);

		// Get the selected data from the Bundle.
		int selCatId = 0;
		final F2K f2k = F2K.getInstance();

		try {
			// Read inside the try, so a missing arguments Bundle is caught and yields a view with
			// no adapter.
			catName = getArguments().getString("catName");
			// If no name matches, selCatId stays 0 and products are taken from
			// getProductMapping().get(0).
			for (int i = 0; i < f2k.getCategoryList().size(); i++) {
				if (f2k.getCategoryList().get(i).getCategoryName()
						.equals(catName)) {
					selCatId = f2k.getCategoryList().get(i).getCategoryID();
					break;
				}
			}

			// Final so the click listener can capture it; the adapter shows this same list, so a
			// click position indexes its product.
			final ArrayList<Product> subProduct = new ArrayList<Product>();
			for (int i = 0; i < f2k.getProductMapping().get(selCatId).size(); i++)
				if (f2k.getProductMapping().get(selCatId).get(i)
						.getCategoryName().equals(catName))
					subProduct.add(f2k.getProductMapping().get(selCatId).get(i));

			System.out.println("shiva received cat name " + catName + "id "
					+ selCatId);
			// Tests the unfiltered mapping list, not subProduct. An empty mapping list leaves the
			// view with no adapter or listener, while a filtered list of zero products still gets
			// an adapter.
			if (f2k.getProductMapping().get(selCatId).size() != 0) {

				mListAdapter = new QEntryListViewAdapter(getActivity(),
						subProduct, mHostActivity);
				productListView.setAdapter(mListAdapter);
				productListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView,
									View clickedView, int position, long id) {
								F2K f2k = F2K.getInstance();
								NestedCategoryActivity myactivity = (NestedCategoryActivity) getActivity();
								// Branches on the id of the clicked view.
								switch (clickedView.getId()) {
								case R.id.product_list_items_minus:
									Product localProduct = subProduct.get(position);
									double localQuantity = localProduct.getQ();
									localQuantity--;

									// Q never drops below 0; minus at Q 0 keeps Q at 0.
									if (localQuantity >= 0) {
										localProduct.setQ(localQuantity);
									} else
										localProduct.setQ(0);

									double quantity1 = 0;
									// Uses the decremented value even below zero: Q 0 with
									// getSelGramPrice and getSelLtrPrice 0 gives -1, which removes the product.
									double tot = localQuantity
											+ localProduct.getSelGramPrice() + localProduct.getSelLtrPrice();

									// Removal touches the cart only when the product is in it,
									// lowering the count by one and deleting its basket row.
									if (tot <= 0) {
										if (f2k.getCart().getCartItems()
												.contains(localProduct)) {
											int quantity = f2k.getCart()
													.getQuantity();
											quantity--;
											f2k.getCart()
													.setQuantity(quantity);
											f2k.getCart().getCartItems()
													.remove(localProduct);
											new F2KDbHelper(getActivity())
													.deleteBasket(localProduct
															.getProductID());
										}
									} else {
										// Example: Q 2 with both prices 0 gives localQuantity 1
										// and tot 1, so the basket row is updated with Quantity 1.
										localProduct.setQuantity(tot);
										new F2KDbHelper(getActivity())
												.updateBasket(localProduct);
										quantity1 = tot;
									}
									// quantity1 is 0 after a removal, so Quantity is reset to 0;
									// otherwise it is set to tot again.
									localProduct.setQuantity(quantity1);
									mListAdapter.notifyDataSetChanged();
									// notify action bar
									myactivity.updateCartIcon();
									break;

								case R.id.product_list_items_add:
								case R.id.product_list_items_plus:
									Product localProduct1 = subProduct
											.get(position);

									double localQuantity1 = localProduct1.getQ();
									localQuantity1 = localQuantity1 + 1;
									System.out.println("shiva get localQuantity "
											+ localQuantity1);
									localProduct1.setQ(localQuantity1);

									// Quantity is units plus getSelGramPrice and getSelLtrPrice; Q 1 with 0.25 gives
									// 2.25.
									localProduct1.setQuantity(localQuantity1
											+ localProduct1.getSelGramPrice() + localProduct1.getSelLtrPrice());
									// The first press for a product adds it, raises the count and
									// inserts a basket row; later presses only update that row.
									if (!(f2k.getCart().getCartItems()
											.contains(localProduct1))) {
										f2k.getCart().getCartItems()
												.add(localProduct1);
										int oldQuantity = f2k.getCart()
												.getQuantity();
										oldQuantity++;
										f2k.getCart().setQuantity(oldQuantity);
										new F2KDbHelper(getActivity())
												.insertBasket(localProduct1);
									} else {
										new F2KDbHelper(getActivity())
												.updateBasket(localProduct1);
									}
									// notify action bar
									myactivity.updateCartIcon();
									// notify quantity change
									mListAdapter.notifyDataSetChanged();
									break;

								default:
									break;
								}
							}
						});
			}
			return view;
		} catch (Exception e) {
			// Any exception is printed and returns the view with no adapter set.
			e.printStackTrace();
			return view;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mHostActivity = (NestedCategoryActivity) activity;
	}

	@Override
	public void onResume() {
		// CLEAR_TASK with NEW_TASK restarts at SplashActivity in a fresh task.
		if (!F2K.getInstance().getInitDone()) {
			Intent intent = new Intent(getActivity(), SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// Null when the adapter was never set; otherwise the rows are redrawn from the current
		// product values.
		if (mListAdapter != null)
			mListAdapter.notifyDataSetChanged();
		super.onResume();
	}
}
