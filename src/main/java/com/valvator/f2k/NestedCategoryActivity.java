package com.valvator.f2k;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvator.f2k.fragment.SimpleCategoryViewFragment;
import com.valvator.f2k.fragment.SubCategoryFragment;
import com.valvator.f2k.model.Category;
import com.valvator.f2k.model.F2K;

public class NestedCategoryActivity extends SlidingBar {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private TextView mCartQuantity;
    private F2K f2k_inst;
    private ImageView SearchImg;
    private ImageView mCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_nested_category, null, false);
        mDrawer.addView(contentView, 0);

        f2k_inst = F2K.getInstance();
        Intent i = getIntent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            Bundle bd = i.getExtras();
            if (bd != null) {
                f2k_inst.selTabPos = bd.getInt("Position");
            }
            // Create the adapter that will return a fragment for each category.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            // Set up the ViewPager with the sections adapter.
            mViewPager = findViewById(R.id.container);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            mViewPager.setCurrentItem(f2k_inst.selTabPos);
            SearchImg = findViewById(R.id.searchbt);
            SearchImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (F2K.getInstance().getPrdLoading()) {
                        Toast.makeText(NestedCategoryActivity.this, "Please Wait Products are Getting Loaded", Toast.LENGTH_LONG).show();
                    } else {
                        Intent i = new Intent(NestedCategoryActivity.this, SearchActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                }
            });


            TabLayout tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(mViewPager);
            mCart = findViewById(R.id.mycarticon);
            mCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(NestedCategoryActivity.this, BasketActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
            mCartQuantity = findViewById(R.id.mycartquantity);
            mCartQuantity.setBackgroundResource(R.drawable.badge_circle);
        } catch (Exception ex) {

        }
    }

    public void updateCartIcon() {
        F2K f2k_inst = F2K.getInstance();
        mCartQuantity.setText(f2k_inst.getCart().getQuantity() + "");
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
        mSectionsPagerAdapter.notifyDataSetChanged();
        mCartQuantity.setText(f2k_inst.getCart().getQuantity() + "");
        super.onResume();
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (f2k_inst.getCategoryList().get(position).getSubCatList().size() != 0) {
                Bundle data = new Bundle();
                data.putString("catName", f2k_inst.getCategoryList().get(position).getCategoryName());
                SubCategoryFragment subCatFragment = new SubCategoryFragment();
                subCatFragment.setArguments(data);
                return subCatFragment;
            } else {
                Bundle data = new Bundle();
                data.putString("catName", f2k_inst.getCategoryList().get(position).getCategoryName());
                SimpleCategoryViewFragment myFragment = new SimpleCategoryViewFragment();
                myFragment.setArguments(data);
                return myFragment;
            }
        }

        @Override
        public int getCount() {
            return f2k_inst.getCategoryList().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return f2k_inst.getCategoryList().get(position).getCategoryName();
        }
    }
}
