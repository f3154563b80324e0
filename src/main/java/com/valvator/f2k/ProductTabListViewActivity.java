/*
 * Activity that shows the products of every category as swipeable tabs, opening on the category
 * named by the "Position" extra. onCreate adds its layout to the drawer and puts the footer
 * fragment in place. It then fills F2K's category-to-products map from the search list for every
 * empty category, and sets up a ProductTabListViewAdapter in the ViewPager, a scrollable
 * TabLayout, a cart badge, and buttons that open the cart and the grid screen. The selected tab
 * index lives in F2K.selTabPos, which onCreate, page changes and the grid button read or write.
 * When F2K's data is missing, it sends the user to SplashActivity.
 */
package com.valvator.f2k;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvator.f2k.fragment.FooterFragment;
import com.valvator.f2k.model.Category;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

import java.util.ArrayList;

public class ProductTabListViewActivity extends SlidingBar {
    private ListView mListView;
    private ProductListViewAdapter mListAdapter;
    private static final String TAG = "ProductTabListViewActivity";
    private ArrayList<Product> mProductGridList;
    private ArrayList<Product> mProductList;
    private ImageView mGrid,mCart;
    private TextView mCartQuantity;
    private int mCatId;
    private ViewPager viewPager;
    private ProductTabListViewAdapter myPagerAdapter;
    private TextView mCatName;
    private String mCategoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView=inflater.inflate(R.layout.product_tab_listview,null,false);
        // The content goes in at index 0 of the drawer inherited from SlidingBar, under the
        // drawer's other children.
        mDrawer.addView(contentView,0);

        final Fragment footerFragment = new FooterFragment();
        FragmentManager fragM = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragM.beginTransaction();
        fragmentTransaction.replace(R.id.framelayout, footerFragment);
        // The footer fragment replaces whatever is in the framelayout container.
        fragmentTransaction.commit();

        new CheckNetwork().isInternetAvailable(this);

        final F2K fk_inst = F2K.getInstance();
        Intent intent = getIntent();
        intent .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bun = intent.getExtras();
        mCatName= findViewById(R.id.product_title);

        // Without extras, selTabPos keeps the value set by an earlier screen or page change.
        if (bun != null) {
            fk_inst.selTabPos = bun.getInt("Position");
        }
        // An out-of-range selTabPos or a missing category list throws here. The activity then
        // opens the splash screen, finishes and returns, so none of the setup below runs.
        try{
            mCatName.setText(fk_inst.getCategoryList().get(fk_inst.selTabPos).getCategoryName());
            mCatId=fk_inst.getCategoryList().get(fk_inst.selTabPos).getCategoryID();
        }
        catch (Exception e)
        {
            System.out.println("shiva exception occured");
            Intent inte = new Intent(ProductTabListViewActivity.this,SplashActivity.class);
            inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(inte);
            finish();
            return;
        }

        // An empty map gets an empty list for every category ID, so the lookups below never return
        // null for a known category.
        if(fk_inst.getProductMapping().size() == 0) {
            ArrayList<Product> prdList;
            for (int i = 0; i < fk_inst.getCategoryList().size(); i++) {
                prdList = new ArrayList<Product>();
                fk_inst.getProductMapping().put(fk_inst.getCategoryList().get(i).getCategoryID(), prdList);
            }
        }
        ArrayList<Product>ptList;

        mCatName= findViewById(R.id.product_title);
        try{
            mCatName.setText(fk_inst.getCategoryList().get(fk_inst.selTabPos).getCategoryName());
            // Fill empty categories from the search list
            for (int k = 0; k < fk_inst.getCategoryList().size(); k++) {
                int catId = fk_inst.getCategoryList().get(k).getCategoryID();
                ptList = fk_inst.getProductMapping().get(catId);
                // Only empty lists are filled, so a category loaded earlier is not duplicated. If
                // the search list holds three products with category ID 7 and 7's list is empty,
                // those three are appended in search-list order to the same list object the map
                // already holds.
                if (ptList.size() == 0) {
                    mProductGridList = fk_inst.getProductMapping().get(catId);
                    for (int j = 0; j < fk_inst.getSearchList().size(); j++) {
                        if (fk_inst.getSearchList().get(j).getCategoryID() == catId) {
                            mProductGridList.add(fk_inst.getSearchList().get(j));
                        }
                    }
                    fk_inst.getProductMapping().put(catId, mProductGridList);
                }
            }
        }
        catch(Exception e)
        {
            Intent intentSplash = new Intent(ProductTabListViewActivity.this,SplashActivity.class);
            intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentSplash);
        }

        viewPager = findViewById(R.id.pager);
        // The callback writes the cart count into the badge after each cart click. mCartQuantity
        // is assigned further down, before any click can run it.
        myPagerAdapter = new ProductTabListViewAdapter(this,fk_inst.getProductMapping(), new ProductTabListViewAdapter.MyAdapterListener() {
            @Override
            public void onItemClick(final int position) {
                System.out.println("shiva item page changed");
                mCartQuantity.setText(""+fk_inst.getCart().getQuantity());
            }
        });
        viewPager.setAdapter(myPagerAdapter);
        // Opens on the saved category with a smooth scroll.
        viewPager.setCurrentItem(fk_inst.selTabPos, true);

        TabLayout tabLayout = findViewById(R.id.tablayout);
        for(int i=0;i<fk_inst.getCategoryList().size();i++){
            tabLayout.addTab(tabLayout.newTab().setText(fk_inst.getCategoryList().get(i).getCategoryName()));
        }
        // Scrollable mode lets any number of category tabs fit by scrolling sideways.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);

        mListView = findViewById(R.id.productListView);

        mGrid = findViewById(R.id.gridicon);
        mGrid.setImageResource(R.drawable.grid);

        mCart = findViewById(R.id.mycart);
        // The badge is found from the drawer's root view, not from this activity's content view.
        mCartQuantity=mDrawer.getRootView().findViewById(R.id.mycartquantity);
        mCartQuantity.setBackgroundResource(R.drawable.badge_circle);
        // mCart is reassigned to the cart icon, so the click listener below is attached to the
        // icon.
        mCart = findViewById(R.id.mycarticon);

        // If the map has entries, the current category's list comes from it. Otherwise it is built
        // from the search-list products whose ID equals mCatId and stored under that ID.
        if(fk_inst.getProductMapping().size() != 0) {
            mProductList = fk_inst.getProductMapping().get(mCatId);
        }
        else {
            mProductList = new ArrayList<Product>();
            for (int j = 0; j < fk_inst.getSearchList().size(); j++) {
                if (fk_inst.getSearchList().get(j).getCategoryID() == mCatId) {
                    mProductList.add(fk_inst.getSearchList().get(j));
                }
            }
            fk_inst.getProductMapping().put(mCatId, mProductList);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            public void onPageScrolled(int pos, float posOffset, int posOffsetPix) {
            }

            // Saving the page index keeps selTabPos current, so the grid button and onResume
            // reopen this category.
            public void onPageSelected(int pos){
                System.out.println("shiva page changed");
                fk_inst.selTabPos = pos;
                mCatName.setText(fk_inst.getCategoryList().get(pos).getCategoryName());
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        mCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductTabListViewActivity.this, CartViewActivity.class);
                // CLEAR_TOP finishes any activities above an existing CartViewActivity in the back
                // stack, so the cart screen is brought forward.
                intent .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        mGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductTabListViewActivity.this, ProductTabViewActivity.class);
                // The tab index is passed under the same "Position" key this activity reads in
                // onCreate.
                intent.putExtra("Position",fk_inst.selTabPos);
                intent .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Writes F2K's current cart count into the badge.
     */
    public void updateCartIcon()
    {
        final F2K fk_inst = F2K.getInstance();
        mCartQuantity.setText(""+fk_inst.getCart().getQuantity());
    }

    @Override
    protected void onResume() {
        final F2K fk_inst = F2K.getInstance();
        // When F2K has not been initialized the splash screen starts, but the rest of onResume
        // still runs.
        if(!fk_inst.getInitDone()) {
            Intent inte = new Intent(this, SplashActivity.class);
            inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(inte);
        }
        // Setting the adapter again makes the pager rebuild its pages from current data, so
        // quantities changed on other screens show up.
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setCurrentItem(fk_inst.selTabPos, true);
        // Refreshes the badge in case the cart changed while this activity was in the background.
        mCartQuantity.setText(""+fk_inst.getCart().getQuantity());
        super.onResume();
    }


}
