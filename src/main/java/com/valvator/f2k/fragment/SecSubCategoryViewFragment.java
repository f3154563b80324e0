/*
 * Lists the products of one second-level subcategory and lets the user change their quantities in
 * the shared F2K cart. onCreateView reads the "catName", "subName" and "secSubName" arguments and
 * finds the category ID. It keeps only the matching products from that ID's product mapping and
 * binds them through a QEntryListViewAdapter. Clicks on the minus, plus or add views change the
 * product's Q and Quantity and add it to or remove it from the cart items. They also keep the cart
 * count in step, mirror the change to the basket through F2KDbHelper, and refresh the list and the
 * host's cart icon. onResume sends the user to SplashActivity when F2K initialisation is not done.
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

public class SecSubCategoryViewFragment extends Fragment {

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	private static int currentPosition;
	private QEntryListViewAdapter mListAdapter;
	/**
	 * Set in onAttach, which runs before onCreateView, and passed to the list adapter.
	 */
	private NestedCategoryActivity mHostActivity;

	private F2K f2k_inst;
	private String subName;
	private String secSubName;
	private String catName;

	/**
	 * Use this factory method to create a new instance of this fragment.
	 */
	public static SecSubCategoryViewFragment newInstance() {
		SecSubCategoryViewFragment fragment = new SecSubCategoryViewFragment();
		return fragment;
	}

	public SecSubCategoryViewFragment() {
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
		View view = inflater.inflate(R.layout.fragment_subcategory_view,
				container, false);

		final F2K f2k = F2K.getInstance();

		ListView productListView = view
				.findViewById(R.id.productListView);

		// Get the selected data from the Bundle.
		int selCatId = 0;
		int selCatPos = 0;
		int selSubCat = 0;
		// Read outside the try, so an arguments Bundle is required.
		catName = getArguments().getString("catName");
		subName = getArguments().getString("subName");
		secSubName = getArguments().getString("secSubName");
		System.out.println("shiva calling secSubName sub cat name received "
				+ secSubName);

		try {
			for (int i = 0; i < f2k.getCategoryList().size(); i++) {
				if (f2k.getCategoryList().get(i).getCategoryName()
						.equals(catName)) {
					// The list position indexes getCategoryList, the category ID keys
					// getProductMapping.
					selCatId = f2k.getCategoryList().get(i).getCategoryID();
					selCatPos = i;
					break;
				}
			}

			// If catName matches nothing, selCatPos and selCatId stay 0, so the lookups use
			// category list entry 0 and getProductMapping().get(0).
			for (int i = 0; i < f2k.getCategoryList().get(selCatPos)
					.getSubCatList().size(); i++) {
				if (f2k.getCategoryList().get(selCatPos).getSubCatList().get(i)
						.getSubCategory_name().equals(subName)) {
					selSubCat = f2k.getCategoryList().get(selCatPos)
							.getSubCatList().get(i).getSubcategory_id();
					break;
				}
			}

			// Final so the click listener can capture it; the adapter gets this same list, so a
			// click position indexes that row's product.
			final ArrayList<Product> subProduct = new ArrayList<Product>();
			subProduct.clear();

			// A product is kept only when both its sub name and its second-level name match the
			// arguments.
			for (int i = 0; i < f2k.getProductMapping().get(selCatId).size(); i++) {
				if (f2k.getProductMapping().get(selCatId).get(i).getSubName()
						.equals(subName)
						&& f2k.getProductMapping().get(selCatId).get(i)
								.getSec_subName().equals(secSubName))
					subProduct.add(f2k.getProductMapping().get(selCatId).get(i));
			}

			mListAdapter = new QEntryListViewAdapter(getActivity(), subProduct,
					mHostActivity);
			productListView.setAdapter(mListAdapter);
			productListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View clickedView,
								int position, long id) {

							F2K f2k = F2K.getInstance();
							NestedCategoryActivity myactivity = (NestedCategoryActivity) getActivity();

							// Branches on the id of the clicked view, so the list adapter
							// must report button clicks through this listener.
							switch (clickedView.getId()) {
							case R.id.product_list_items_minus:
								Product localProduct = subProduct.get(position);
								double localQuantity = localProduct.getQ();
								localQuantity--;

								// Q is clamped at 0: pressing minus at Q 0 leaves Q at 0.
								if (localQuantity >= 0) {
									localProduct.setQ(localQuantity);
								} else
									localProduct.setQ(0);

								double quantity1 = 0;
								// tot uses the decremented value even when it is negative: Q 0
								// with getSelGramPrice and getSelLtrPrice 0 gives tot -1, so the product is taken out
								// of the cart.
								double tot = localQuantity
										+ localProduct.getSelGramPrice() + localProduct.getSelLtrPrice();

								// The cart count moves by one per product added or removed, not
								// per unit.
								if (tot <= 0) {
									if (f2k.getCart().getCartItems()
											.contains(localProduct)) {
										int quantity = f2k.getCart()
												.getQuantity();
										quantity--;
										f2k.getCart().setQuantity(quantity);
										f2k.getCart().getCartItems()
												.remove(localProduct);
										new F2KDbHelper(getActivity())
												.deleteBasket(localProduct
														.getProductID());
									}
								} else {
									// Example: Q 3 with both prices 0 gives localQuantity 2 and
									// tot 2, so the basket row is updated with Quantity 2.
									localProduct.setQuantity(tot);
									new F2KDbHelper(getActivity())
											.updateBasket(localProduct);
									quantity1 = tot;
								}
								// On the removal path quantity1 is still 0, so Quantity ends at 0;
								// otherwise it is set to tot again.
								localProduct.setQuantity(quantity1);
								mListAdapter.notifyDataSetChanged();
								// notify action bar
								myactivity.updateCartIcon();
								break;

							case R.id.product_list_items_add:
							case R.id.product_list_items_plus:
								Product localProduct1 = subProduct.get(position);
								double localQuantity1 = localProduct1.getQ();
								localQuantity1 = localQuantity1 + 1;
								System.out.println("shiva get localQuantity "
										+ localQuantity1);
								localProduct1.setQ(localQuantity1);

								// Quantity is units plus getSelGramPrice and getSelLtrPrice; Q 2 with 0.5 gives 3.5.
								localProduct1.setQuantity(localQuantity1
										+ localProduct1.getSelGramPrice() + localProduct1.getSelLtrPrice());

								// Only the first press for a product adds it to the cart, raises
								// the count and inserts a basket row; later presses update that
								// row.
								if (!(f2k.getCart().getCartItems()
										.contains(localProduct1))) {
									f2k.getCart().getCartItems()
											.add(localProduct1);
									int quantity = f2k.getCart().getQuantity();
									quantity++;
									f2k.getCart().setQuantity(quantity);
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

			return view;
		}catch(Exception e)
		{
			// Any exception is printed and returns the view without an adapter or click handling.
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
		// CLEAR_TASK with NEW_TASK starts SplashActivity in a fresh task, clearing this screen's
		// task.
		if (!F2K.getInstance().getInitDone()) {
			Intent intent = new Intent(getActivity(), SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// Null when onCreateView failed before creating the adapter; otherwise the rows are
		// redrawn with the current product values.
		if (mListAdapter != null)
			mListAdapter.notifyDataSetChanged();
		super.onResume();
	}
}
