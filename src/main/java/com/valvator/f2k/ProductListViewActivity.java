package com.valvator.f2k;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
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

public class ProductListViewActivity extends SlidingBar {

    private static final String TAG = "ProductListViewActivity";
    private ImageView mGrid;
    private TextView mCartQuantity;
    private ListView mListView;
    private ArrayList<Product> mProductList;
    private ProductListViewAdapter mListAdapter;
    private int mCatId;
    private ImageView mCart;

    private String mCategoryName;
    private TextView mCatName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.product_listview, null, false);
        mDrawer.addView(contentView, 0);
        FragmentTransaction fragmentTransaction;
        FragmentManager fragmentManager = getFragmentManager();
        FooterFragment footerFragment = new FooterFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.framelayout, footerFragment);
        fragmentTransaction.commit();
        F2K f2k_inst = F2K.getInstance();
        Intent i = getIntent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bd = i.getExtras();
        mCatName = findViewById(R.id.product_title);
        if (bd != null) {
            f2k_inst.selTabPos = bd.getInt("Position");
        }
        if (!f2k_inst.getInitDone()) {
            // A process without init has no categories yet: restart at SplashActivity, as onResume would
            Intent splash = new Intent(this, SplashActivity.class);
            splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(splash);
            finish();
            return;
        }
        mCatName.setText(f2k_inst.getCategoryList().get(f2k_inst.selTabPos).getCategoryName());
        TabLayout tabLayout = findViewById(R.id.tablayout);
        for (int iterator = 0; iterator < f2k_inst.getCategoryList().size(); iterator++) {
            tabLayout.addTab(tabLayout.newTab().setText(f2k_inst.getCategoryList().get(iterator).getCategoryName()));
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.getTabAt(f2k_inst.selTabPos).select();
        mListView = this.findViewById(R.id.productListView);
        mGrid = findViewById(R.id.gridicon);
        mGrid.setImageResource(R.drawable.grid);
        mCart = findViewById(R.id.mycart);
        mCartQuantity = mDrawer.getRootView().findViewById(R.id.mycartquantity);
        mCartQuantity.setBackgroundResource(R.drawable.badge_circle);
        mCart = findViewById(R.id.mycarticon);
        mCatId = f2k_inst.getCategoryList().get(f2k_inst.selTabPos).getCategoryID();
        showProducts();
        mGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductListViewActivity.this, ProductViewActivity.class);
                intent.putExtra("Position", F2K.getInstance().selTabPos);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                F2K f2k_inst = F2K.getInstance();
                f2k_inst.selTabPos = tab.getPosition();
                mCatId = f2k_inst.getCategoryList().get(f2k_inst.selTabPos).getCategoryID();
                mCatName.setText(f2k_inst.getCategoryList().get(f2k_inst.selTabPos).getCategoryName());
                showProducts();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Lists category mCatId's products, with the add, plus and minus clicks on that list.
     */
    private void showProducts() {
        F2K f2k_inst = F2K.getInstance();
        if (f2k_inst.getProductMapping().containsKey(mCatId)) {
            mProductList = f2k_inst.getProductMapping().get(mCatId);
        } else {
            mProductList = new ArrayList<Product>();
            for (int j = 0; j < f2k_inst.getSearchList().size(); j++) {
                if (f2k_inst.getSearchList().get(j).getCategoryID() == mCatId)
                    mProductList.add(f2k_inst.getSearchList().get(j));
            }
            f2k_inst.getProductMapping().put(mCatId, mProductList);
        }
        mListAdapter = new ProductListViewAdapter(this, R.layout.product_list_items, mProductList);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(ProductTabAdapter.cartClicks(mProductList, mListAdapter, new ProductTabAdapter.MyAdapterListener() {
            @Override
            public void onItemClick(int position) {
                mCartQuantity.setText(F2K.getInstance().getCart().getQuantity() + "");
            }
        }));
    }

    @Override
    protected void onResume() {
        F2K f2k_inst = F2K.getInstance();
        boolean initDone = f2k_inst.getInitDone();
        if (!initDone) {
            Intent i = new Intent(this, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
        mCartQuantity.setText(f2k_inst.getCart().getQuantity() + "");
        super.onResume();
    }
}
