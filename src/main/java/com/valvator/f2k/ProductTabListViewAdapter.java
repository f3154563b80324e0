/*
 * Builds one ViewPager page per category in the F2K singleton's category list, each page being a
 * ListView of that category's products. Page count and titles come from that list, and
 * instantiateItem turns a page position into a category ID to look up the product list in the map
 * given to the constructor. Item taps are routed through ProductTabAdapter.cartClicks together
 * with the listener kept in a static field. The constructor casts its context to
 * ProductTabListViewActivity, so the adapter can only be built from that activity.
 */
package com.valvator.f2k;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductTabListViewAdapter extends PagerAdapter  {
	private  Context context;
    private  ProductTabListViewActivity mActivity;
	private HashMap<Integer, ArrayList<Product>> prdList;
    private LayoutInflater inflater;
    /**
     * Static, so each newly built adapter replaces the listener seen by every instance.
     */
    public static MyAdapterListener onClickListener;
    public ProductTabListViewAdapter(Context context,
                                 HashMap<Integer, ArrayList<Product>> prdList,MyAdapterListener onClickListener) {
        this.context = context;
        this.prdList = prdList;
        this.inflater = LayoutInflater.from(context);
        ProductTabListViewAdapter.onClickListener = onClickListener;
        mActivity = (ProductTabListViewActivity) context;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    
    @Override
    @Nullable
	public CharSequence getPageTitle(int position) {
	
		// Positions index the same category list that getCount measures, so titles line up with
		// pages.
		return F2K.getInstance().getCategoryList().get(position).getCategoryName();
	}

	@Override
    public int getCount() {
        return F2K.getInstance().getCategoryList().size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

         
        View v = inflater.inflate(R.layout.product_list_adapter, container, false);
  
        container.setOnClickListener(ProductTabViewActivity.myOnClickListener);
        
        
       ListView listView = v.findViewById(R.id.productListView);
       F2K f2k_inst = F2K.getInstance();
       // The position is mapped to a category ID rather than used as a key; for example, page 2
       // reads the list stored under the third category's ID.
       ArrayList<Product> products = prdList.get(f2k_inst.getCategoryList().get(position).getCategoryID());
       ProductListViewAdapter listAdapter = new ProductListViewAdapter(context, R.layout.product_list_items, products);
       listView.setAdapter(listAdapter);
       listView.setOnItemClickListener(ProductTabAdapter.cartClicks(products, listAdapter, onClickListener));
	  
	               
  
       
         container.addView(v,0);

        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so comparing the view with the object is
        // enough to match a page.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    
    
    public interface MyAdapterListener extends ProductTabAdapter.MyAdapterListener {
    	void onItemClick(int position);
    	
    }

}
