/*
 * Lets the user search products by typing, change quantities from the result list, and open the
 * cart, all against the shared F2K singleton's search list and cart. onCreate inflates the screen
 * into the drawer from SlidingBar, adds the footer fragment, binds a ProductSearchAdapter to the
 * search list and wires the listeners. Typing calls the adapter's filter, and list clicks are told
 * apart by the id of the clicked child view. onResume sends the user back to the splash screen
 * when F2K has not finished initialising, and refreshes the cart badge.
 */
package com.valvator.f2k;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvator.f2k.fragment.FooterFragment;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

public class SearchActivity extends SlidingBar {

	private ProductSearchAdapter adapter;
	private EditText mProductSearch;
	ListView mProductView;
	private TextView mCartQuantity;
    private ImageView SearchImg;

	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.activity_search, null, false);
		// Inserted at index 0 so the screen content is the drawer's first child.
		mDrawer.addView(contentView, 0); 
		
		F2K f2k = F2K.getInstance();
		
		FooterFragment fregment = new FooterFragment();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.frameLayout, fregment);
		ft.commit();
		
        CheckNetwork checkNetwork = new CheckNetwork();
        checkNetwork.isInternetAvailable(SearchActivity.this);
		
        mProductSearch = findViewById(R.id.contact_search);
        mProductView = findViewById(R.id.product_view);
        mCartQuantity = findViewById(R.id.mycartquantity);
        
        
        // The adapter and the click handler both read F2K's search list, so list positions are
        // assumed to match that list's indexes.
        adapter = new ProductSearchAdapter(this, f2k.getSearchList());
        mProductView.setAdapter(adapter);
        
        TextView cartQuantityTV = findViewById(R.id.mycartquantity);
	   	cartQuantityTV.setText(f2k.getCart().getQuantity()+"");
	   	
	   	ImageView cartIcon = findViewById(R.id.mycarticon);	   	 
       cartIcon.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchActivity.this, CartViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);				
			}
		});
       
        SearchImg=findViewById(R.id.searchbt);
        // Restarts this screen with CLEAR_TOP unless products are still loading, in which case
        // only a toast is shown.
        SearchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	F2K f2k = F2K.getInstance();
                if( f2k.getPrdLoading() ) {
                    Toast.makeText(SearchActivity.this, "Please Wait Products are Getting Loaded", Toast.LENGTH_LONG).show();
                }else {
                    Intent i = new Intent(SearchActivity.this, SearchActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });

        mProductView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Product prd;
				F2K f2k = F2K.getInstance();
				
				// The view id says which button inside the row caused the click, which is how row
				// buttons that re-send their clicks as item clicks are distinguished.
				int viewId = view.getId();			 
				switch(viewId) {
					// Plus and the grid add button do the same thing: add 1 to the quantity and,
					// the first time only, add the product to the cart and bump the count, e.g. 0
					// becomes 1 and the cart count goes from 3 to 4.
					case R.id.product_list_items_plus : {
						 prd = f2k.getSearchList().get(position);
						 double prdQuan = prd.getQuantity();
					     prdQuan++;
					     prd.setQuantity(prdQuan);
					     if( !f2k.getCart().getCartItems().contains(prd)) {
					    	 f2k.getCart().getCartItems().add(prd);
					    	 
					    	 int quaty = f2k.getCart().getQuantity();
					 		   quaty++;
					 		   
					 		  f2k.getCart().setQuantity(quaty);
					 		  mCartQuantity.setText(f2k.getCart().getQuantity()+"");
						  }
					     
					     adapter.notifyDataSetChanged();
					     break;
					}
					case R.id.product_grid_items_add: {
						 prd = f2k.getSearchList().get(position);
						 double prdQuan = prd.getQuantity();
					     prdQuan++;
					     prd.setQuantity(prdQuan);
					     if( !f2k.getCart().getCartItems().contains(prd)) {
					    	 f2k.getCart().getCartItems().add(prd);
					    	 
					    	 int quaty = f2k.getCart().getQuantity();
					 		   quaty++;
					 		   
					 		  f2k.getCart().setQuantity(quaty);
					 		  mCartQuantity.setText(f2k.getCart().getQuantity()+"");
						  }
					     
					     adapter.notifyDataSetChanged();
					     break;
					}
					case R.id.product_list_items_minus:{
						 prd = f2k.getSearchList().get(position);
						 double prdQuan = prd.getQuantity();
						 
						 prdQuan--;
						 
						 // Quantity never goes below 0: reaching 0 or less, e.g. 0.5 - 1 = -0.5,
						 // sets it to 0 and takes the product out of the cart, lowering the count
						 // once.
						 if( prdQuan <= 0 ) {
							 if( f2k.getCart().getCartItems().contains(prd)) {
						    	   int quaty = f2k.getCart().getQuantity();
							 		   quaty--;
							 		   
							 		  f2k.getCart().setQuantity(quaty);
							 		  mCartQuantity.setText(f2k.getCart().getQuantity()+"");
							 		  f2k.getCart().getCartItems().remove(prd);
								  }
							 prdQuan = 0;
						   }
						   prd.setQuantity(prdQuan);
						   adapter.notifyDataSetChanged();
						   break;
					}
					// Clicks on the row itself or on other children change nothing beyond a
					// redraw.
					default: {
						System.out.println("jordan default");
						 adapter.notifyDataSetChanged();
					}
				};					
				 
			 }			
		});
        
        mProductSearch.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on every text change, so the list follows each keystroke.
				adapter.filter(mProductSearch.getText().toString());			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
        });
	}

	@Override
	protected void onResume() {
		F2K f2k = F2K.getInstance();
		// When shared state is not initialised, the splash screen is started with CLEAR_TASK so it
		// replaces this task.
		if( !f2k.getInitDone() ) {
			 Intent intent = new Intent(this, SplashActivity.class);
			 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			 
			 startActivity(intent);
		}
		// Reread each time the screen returns because other screens change the shared cart.
		mCartQuantity.setText(f2k.getCart().getQuantity()+"");
		super.onResume();
	}
}
