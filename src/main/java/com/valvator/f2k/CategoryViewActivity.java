/*
 * Shows the category grid from the shared F2K category list, with a footer fragment, a cart
 * shortcut and search. Tapping a category opens NestedCategoryActivity with its position and name.
 * Both that and search are refused with a toast while products are still loading. The header cart
 * count is set in onCreate and again in onResume, because other screens change the cart in
 * between. onResume also sends the user to SplashActivity when initialisation is not done.
 */
package com.valvator.f2k;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvator.f2k.fragment.FooterFragment;
import com.valvator.f2k.model.F2K;

public class CategoryViewActivity extends SlidingBar
{

    private static final String TAG = "CategoryViewActivity";
    private GridView mGridView;
    private ImageView mCartIcon;
    private TextView mModuleName;
    private CategoryViewAdapter mGridAdapter;
    private ImageView SearchImg;
    private TextView mCartQunatity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.category_gridview, null, false);
        mDrawer.addView(view,0);

        // The footer fragment replaces whatever is in the framelayout container of the inflated
        // layout.
        FooterFragment mFooter = new FooterFragment();
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.framelayout,mFooter);
        transaction.commit();

        // isInternetAvailable returns whether there is an active network, and shows the offline
        // popup when there is none.
        CheckNetwork check = new CheckNetwork();
        boolean con = check.isInternetAvailable(this);
        final F2K f2k_inst = F2K.getInstance();

        mGridView = findViewById(R.id.categoryView);
        mModuleName = findViewById(R.id.product_title);

        mModuleName.setText("Categories   ");

        mCartQunatity = findViewById(R.id.mycartquantity);
        mCartQunatity.setText("" + f2k_inst.getCart().getQuantity());

        mCartIcon = findViewById(R.id.mycarticon);

        // The adapter wraps the shared category list object itself, and the click handler below
        // indexes the same list by position.
        mGridAdapter = new CategoryViewAdapter(this, R.layout.category_grid_items, f2k_inst.getCategoryList());

        mGridView.setAdapter(mGridAdapter);

        mCartIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(CategoryViewActivity.this, CartViewActivity.class);
                // If a CartViewActivity is already in the task, CLEAR_TOP clears the activities
                // above it rather than stacking another copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        SearchImg = findViewById(R.id.searchbt);

        SearchImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(F2K.getInstance().getPrdLoading())
                {
                    Toast.makeText(CategoryViewActivity.this,"Please Wait Products are Getting Loaded",Toast.LENGTH_LONG).show();
                }
                else
                {
                    Intent intent = new Intent(CategoryViewActivity.this, SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View parent, int position, long id)
            {
                // f2k_inst is the singleton captured in onCreate; the loading flag is read at the
                // moment of the tap.
                if(f2k_inst.getPrdLoading())
                {
                    Toast.makeText(CategoryViewActivity.this,"Please Wait Products are Getting Loaded",Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Pass category information into the Nested  Activity
                    Intent intent = new Intent(CategoryViewActivity.this, NestedCategoryActivity.class);
                    // The grid position is also the index into getCategoryList(), so the receiver
                    // gets both the position and the matching name.
                    intent.putExtra("Position", position);
                    intent.putExtra("CategoryName", f2k_inst.getCategoryList().get(position).getCategoryName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onResume()
    {
        F2K f2k_inst = F2K.getInstance();
        if(!f2k_inst.getInitDone())
        {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Picks up cart changes made on other screens while this one was in the background.
        mCartQunatity.setText("" + f2k_inst.getCart().getQuantity());
        super.onResume();
    }
}
