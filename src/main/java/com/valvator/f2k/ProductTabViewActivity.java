/*
 * Shows the products of every category as swipeable pages with a tab strip, using
 * ProductTabAdapter. onCreate seeds the F2K product mapping with one list per category ID, fills
 * each empty list from the search list by category ID, then binds the pager, the tabs and the cart
 * counter; a failure while filling sends the user back to SplashActivity. The selected page index
 * lives in the shared F2K.selTabPos, which is written from the "Position" extra and on page
 * changes, and read when opening the list view and on resume. The cart counter is refreshed from
 * the F2K cart whenever the adapter reports an item click.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvator.f2k.fragment.FooterFragment;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

import java.util.ArrayList;

public class ProductTabViewActivity extends SlidingBar{

 
	private final static String TAG = CategoryViewActivity.class.getSimpleName();
	private ProductTabAdapter myPagerAdapter;
	private String mCategoryName;     
    private TextView mCatName;           
    private TextView mCartQuantity;  
    private ImageView mCart,mGrid;      
	private ViewPager viewPager;
	static View.OnClickListener myOnClickListener;
	private ArrayList<Product> mProductGridList;

	private GridView mGridView;
	private ProductViewAdapter mGridAdapter;
	 private F2K f2k_inst;
	@Override
	protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);
	         
	        
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
        View view          = inflater.inflate(R.layout.product_tab_gridview,    null, false);
        // mDrawer is inherited from SlidingBar, and the inflated layout goes in at its index 0.
        mDrawer.addView(view, 0);
        
        FooterFragment fragment = new FooterFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.framelayout, fragment);
        fragmentTransaction.commit();
        
        CheckNetwork conn = new CheckNetwork();
		conn.isInternetAvailable(this);
		
		f2k_inst = F2K.getInstance();
		int tabPos=0;
		Intent myIntent = getIntent();
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Bundle parameters = myIntent.getExtras();
		// Without extras, the previously stored selTabPos is kept, so returning here reopens the
		// last category.
		if (parameters!=null){
			tabPos = parameters.getInt("Position");
			f2k_inst.selTabPos = tabPos;		
		}
		
		// An empty list is created for each category ID only when the mapping is completely empty;
		// the loop below relies on every category ID having a list.
		if(f2k_inst.getProductMapping().size() == 0) {
			for(int j = 0; j < f2k_inst.getCategoryList().size(); j++){  	        	  	
  	        	ArrayList<Product> list = new ArrayList<Product>();
  	        	f2k_inst.getProductMapping().put(f2k_inst.getCategoryList().get(j).getCategoryID(), list);	        	
  	        }
		}		
        mCatName        = findViewById(R.id.product_title);
        // An index past the end of the category list, or a category ID with no list, throws inside
        // this block and is handled by the catch below.
        try {
        mCatName.setText(f2k_inst.getCategoryList().get(f2k_inst.selTabPos).getCategoryName());

        for(int j = 0; j < f2k_inst.getCategoryList().size(); j++){
  	        		 
  	        	int mGridCatID = f2k_inst.getCategoryList().get(j).getCategoryID();

  	        	// Only empty lists are filled, so reopening the screen does not add the same
  	        	// products twice; for example, search-list products with category IDs 3, 5 and 3
  	        	// give category 3 two entries. The list is changed in place, so the put below
  	        	// stores the same object.
  	        	if(f2k_inst.getProductMapping().get(mGridCatID).size() == 0) {
  	        		mProductGridList = f2k_inst.getProductMapping().get(mGridCatID);
  	        		
  	        		for(int i =0; i<f2k_inst.getSearchList().size();i++){
  	        			if(f2k_inst.getSearchList().get(i).getCategoryID() == mGridCatID)
  	        			{
  	        				mProductGridList.add(f2k_inst.getSearchList().get(i));
  	        			}
  	        			
  	        		}
		 	     	f2k_inst.getProductMapping().put(mGridCatID, mProductGridList);		 	     	
  	        	}	
  	        }
        } catch (Exception e) {
        	// Data not usable, restart from the splash screen
        	Intent splashIntent = new Intent(this, SplashActivity.class);
        	splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        	startActivity(splashIntent);
        }
        	
        viewPager = findViewById(R.id.pager);
        
        myPagerAdapter = new ProductTabAdapter(this,f2k_inst.getProductMapping(),
                new ProductTabAdapter.MyAdapterListener() {
                    @Override
                    public void onItemClick(int position) {
                        mCartQuantity.setText(f2k_inst.getCart().getQuantity()+"");
                    }
                });
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setCurrentItem(f2k_inst.selTabPos,true);

        mCartQuantity      =  findViewById(R.id.mycartquantity);
        mCartQuantity.setText(f2k_inst.getCart().getQuantity()+"");
        
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeping selTabPos current lets the list-view button and onResume reopen the same
				// category.
				f2k_inst.selTabPos = position;
			    mCatName.setText(f2k_inst.getCategoryList().get(position).getCategoryName());
				
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        
		TabLayout tabLayout = findViewById(R.id.tablayout); 
		for(int index=0; index <f2k_inst.getCategoryList().size(); index++)
		{
		tabLayout.addTab(tabLayout.newTab().setText(f2k_inst.getCategoryList().get(index).getCategoryName()));
		}
		
		 tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
	        // setupWithViewPager fills the tab strip from the pager adapter's page titles, so the
	        // tabs follow the adapter's count and titles.
	        tabLayout.setupWithViewPager(viewPager);	
	        
	    mGrid = findViewById(R.id.gridicon);
	    mGrid.setImageResource(R.drawable.ic_view_list);
	    mCart = findViewById(R.id.mycarticon);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				F2K.getInstance();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				F2K.getInstance();
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				F2K.getInstance();
			}
		});
       
        mCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductTabViewActivity.this, CartViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        mGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
                Intent intent = new Intent(ProductTabViewActivity.this, ProductTabListViewActivity.class);
                // Passes the current page so the list view opens on the same category.
                intent.putExtra("Position", f2k_inst.selTabPos);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
	}
	
	@Override
    protected void onResume()
	{
		F2K f2k_inst = F2K.getInstance();
		
		// When the shared data has not been initialised, SplashActivity is started to load it
		// again.
		if(f2k_inst.getInitDone()==false)
		{
			/*
			 * Do restart of application, trigger splash window
			 */
			Intent myIntent = new Intent(this, SplashActivity.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(myIntent);
		}		
		// Setting the adapter again rebuilds the pages so they show quantities changed on other
		// screens; the stored page and the cart total are then restored.
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setCurrentItem(f2k_inst.selTabPos, true);
		mCartQuantity.setText(f2k_inst.getCart().getQuantity()+"");
		super.onResume();
	}

	
	  
    
     
   }
