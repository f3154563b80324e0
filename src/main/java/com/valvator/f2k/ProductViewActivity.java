/*
 * Shows one category's products as a grid under a tab strip, swapping the grid's data when another
 * tab is chosen instead of using a pager. onCreate seeds the F2K product mapping with one list per
 * category, selects the tab given by the "Position" extra or stored in F2K.selTabPos, fills that
 * category's list from the search list on first use, and binds it to a ProductViewAdapter.
 * ProductViewAdapter forwards taps on a cell's buttons as grid item clicks carrying the tapped
 * view. The item-click handler here uses that view's ID to change the product quantity, the cart's
 * total count and the cart's item list together.
 */
package com.valvator.f2k;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvator.f2k.fragment.FooterFragment;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

import java.util.ArrayList;

public class ProductViewActivity extends SlidingBar{

	private final static String TAG = CategoryViewActivity.class.getSimpleName();
	private String mCategoryName;     
    private TextView mCatName;           
    private TextView mCartQuantity;  
    private ImageView mCart,mGrid,SearchImg;      
    private GridView mGridView;                
    
    private ProductViewAdapter mGridAdapter; 
    private ArrayList<Product> mProductGridList;
    private int mCatId;
    
    private F2K f2k_inst;
    
    @Override
    protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		
		
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
        View view          = inflater.inflate(R.layout.product_gridview,    null, false);
        mDrawer.addView(view, 0);
        
        FooterFragment fragment = new FooterFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.framelayout, fragment);
        fragmentTransaction.commit();
        
        f2k_inst = F2K.getInstance();
        // Only an entirely empty mapping gets an empty list per category ID; the size checks below
        // expect a list for every category.
        if(f2k_inst.getProductMapping().size() == 0) {
		   
		         for(int j = 0; j < f2k_inst.getCategoryList().size(); j++){  	        	  	
		        	ArrayList<Product> list = new ArrayList<Product>();
		        	f2k_inst.getProductMapping().put(f2k_inst.getCategoryList().get(j).getCategoryID(), list);	        	
		        }

		}
                
		final ViewPager viewPager = findViewById(R.id.pager);
		TabLayout tabLayout = findViewById(R.id.tablayout); 
		for(int index=0; index <f2k_inst.getCategoryList().size(); index++)
		{
		tabLayout.addTab(tabLayout.newTab().setText(f2k_inst.getCategoryList().get(index).getCategoryName()));
		}
		
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		
		
		// Shadows the field with the same singleton; the anonymous listeners below read this final
		// local.
		final F2K f2k_inst = F2K.getInstance();
		int tabPos=0;
		Intent myIntent = getIntent();
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Bundle parameters = myIntent.getExtras();
		
        mCatName   = findViewById(R.id.product_title);
		if (parameters!=null){
			tabPos = parameters.getInt("Position");
			f2k_inst.selTabPos = tabPos;		
		}
	
		// The tab is selected before the tab listener is added, so this does not run
		// onTabSelected; the grid is filled directly below instead.
		tabLayout.getTabAt(f2k_inst.selTabPos).select();
		mCatName.setText(f2k_inst.getCategoryList().get(f2k_inst.selTabPos).getCategoryName());
		
        mGridView = findViewById(R.id.productView);
        
        mGrid = findViewById(R.id.gridicon);
        mGrid.setImageResource(R.drawable.ic_view_list);
        
        
        View rootView = mDrawer.getRootView();
        // Looked up from the window's root view rather than from inside mDrawer.
        mCartQuantity      =  rootView.findViewById(R.id.mycartquantity);
        mCartQuantity.setText(f2k_inst.getCart().getQuantity()+"");
        
        mCart  = findViewById(R.id.mycarticon);
        
        mCatId = f2k_inst.getCategoryList().get(f2k_inst.selTabPos).getCategoryID();		
  	    SearchImg = rootView.findViewById(R.id.searchbt);
     
	    // A category's list is filled from the search list only while it is empty, so products are
	    // not added twice; the list is changed in place and put back under the same ID.
	    if(f2k_inst.getProductMapping().get(mCatId).size() == 0) {
	    	mProductGridList = f2k_inst.getProductMapping().get(mCatId);

	    	for(int i =0; i<f2k_inst.getSearchList().size();i++){
	    		if(f2k_inst.getSearchList().get(i).getCategoryID() == mCatId)
	    		{
	    			mProductGridList.add(f2k_inst.getSearchList().get(i));
	    		}

	    	}
		 	f2k_inst.getProductMapping().put(mCatId, mProductGridList);
		 

	    }
       mProductGridList = f2k_inst.getProductMapping().get(mCatId);       
       System.out.println("jordan product count"+ mProductGridList.size());
        mGridAdapter = new ProductViewAdapter(this, R.layout.product_grid_items, mProductGridList);
        mGridView.setAdapter(mGridAdapter);
        
        mCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductViewActivity.this, CartViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        
        mGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
                Intent intent = new Intent(ProductViewActivity.this, ProductListViewActivity.class);
                intent.putExtra("Position", f2k_inst.selTabPos);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				F2K f2k_inst = F2K.getInstance();
				// The tab index is also used as an index into the category list, so tabs and
				// categories must stay in the same order.
				f2k_inst.selTabPos = tab.getPosition();
				mCatId = f2k_inst.getCategoryList().get(f2k_inst.selTabPos).getCategoryID();
                mCatName.setText(f2k_inst.getCategoryList().get(f2k_inst.selTabPos).getCategoryName());                              
             
     		    if(f2k_inst.getProductMapping().get(mCatId).size() == 0) {
     		    	mProductGridList = f2k_inst.getProductMapping().get(mCatId);

     		    	for(int i =0; i<f2k_inst.getSearchList().size();i++){
     		    		if(f2k_inst.getSearchList().get(i).getCategoryID() == mCatId)
     		    		{
     		    			mProductGridList.add(f2k_inst.getSearchList().get(i));
     		    		}

     		    	}
     			 	f2k_inst.getProductMapping().put(mCatId, mProductGridList);
     			 

     		    }
				mProductGridList = f2k_inst.getProductMapping().get(mCatId);
             
                // setGridData swaps the adapter's list and redraws, so the grid keeps a single
                // adapter across tabs.
                mGridAdapter.setGridData(mProductGridList);

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				
				// When the selection moves, TabLayout reports the old tab as unselected before the
				// new one as selected, so onTabSelected overwrites this value.
				F2K.getInstance().selTabPos = tab.getPosition();
				
				
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
                F2K.getInstance().selTabPos = tab.getPosition();
				
			}
		});

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// v is the view that ProductViewAdapter passed to performItemClick; taps on the
            	// product image match no case and change nothing here.
            	switch (v.getId()) {
            	case R.id.product_list_items_minus:
            		double quant = mProductGridList.get(position).getQuantity()-1;
            		Product myProduct = mProductGridList.get(position);
            		// At zero or below, the quantity is clamped to 0, and the cart is touched only
            		// if it holds the product; for example, quantity 1 with a cart total of 4
            		// gives quantity 0, a total of 3, and the product removed from the cart items.
            		if (quant<=0){
            			quant = 0;
            			
            			if (f2k_inst.getCart().getCartItems().contains(myProduct))
            			{
            				int qnt = f2k_inst.getCart().getQuantity()-1;
            				f2k_inst.getCart().setQuantity(qnt);
                			mCartQuantity.setText(f2k_inst.getCart().getQuantity()+"");
                			
            				f2k_inst.getCart().getCartItems().remove(myProduct);
            			}
            		}
            		else {
            			// The quantity is still above zero, so the product stays in the cart and
            			// only the total drops; for example, quantity 3 becomes 2 and a total of 4
            			// becomes 3.
            			int qnt = f2k_inst.getCart().getQuantity()-1;
        				f2k_inst.getCart().setQuantity(qnt);
            			mCartQuantity.setText(f2k_inst.getCart().getQuantity()+"");
                		
            		}
            		myProduct.setQuantity(quant);
                    // The adapter redraws, and a product back at 0 shows the add button again
                    // instead of the plus and minus controls.
                    mGridAdapter.notifyDataSetChanged();    
            		break;
            	case R.id.product_list_items_plus:
            		// Each plus tap adds one to both the product and the cart total, and adds the
            		// product to the cart items only if it is not already there.
            		double quant1 = mProductGridList.get(position).getQuantity()+1;
            		Product myProduct1 = mProductGridList.get(position);
            		myProduct1.setQuantity(quant1);
            		int qntty = f2k_inst.getCart().getQuantity()+1;
        			f2k_inst.getCart().setQuantity(qntty);
        			mCartQuantity.setText(f2k_inst.getCart().getQuantity()+"");
                	
            		myProduct1 = mProductGridList.get(position);
                	if (!f2k_inst.getCart().getCartItems().contains(myProduct1))
        			{
        				
        				f2k_inst.getCart().getCartItems().add(myProduct1);
        			}
                	
                  		
                    mGridAdapter.notifyDataSetChanged();
                	break;
            	case R.id.product_grid_items_add:
            		
            		// The add button is shown only at quantity 0, so this normally takes a product
            		// from 0 to 1 and puts it in the cart items, with the same duplicate check as
            		// plus.
            		double quant2 = mProductGridList.get(position).getQuantity()+1;
            		Product myProduct2 = mProductGridList.get(position);
            		
            		myProduct2.setQuantity(quant2);
            		int quant3 = f2k_inst.getCart().getQuantity()+1;
        			f2k_inst.getCart().setQuantity(quant3);
        			
        			mCartQuantity.setText(f2k_inst.getCart().getQuantity()+"");

                	if (!f2k_inst.getCart().getCartItems().contains(myProduct2))
        			{
        				
        				f2k_inst.getCart().getCartItems().add(myProduct2);
        			}
                    mGridAdapter.notifyDataSetChanged(); 
                	break;
            	
            	}

            }
        });

        

    } 
	@Override
    protected void onResume()
	{
		F2K f2k_inst = F2K.getInstance();
		
		// Falls back to SplashActivity when the shared data is not initialised.
		if(f2k_inst.getInitDone()==false)
		{
			/*
			 * Do restart of application, trigger splash window
			 */
			Intent myIntent = new Intent(this, SplashActivity.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(myIntent);
		}
		// Refreshes the cart total, which the cart screen may have changed; the grid itself is not
		// reloaded here.
		mCartQuantity.setText(f2k_inst.getCart().getQuantity()+"");
		super.onResume();
	}

	
	  
    
     
   }
