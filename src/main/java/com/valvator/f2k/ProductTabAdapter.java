/*
 * Pager adapter with one page per category in F2K's category list; each page is a grid of that
 * category's products, looked up in the map keyed by category ID. instantiateItem inflates the
 * page, gives its grid a ProductViewAdapter, and sets cartClicks as the grid's item click
 * listener. cartClicks changes product quantities and F2K's shared cart, then calls a
 * MyAdapterListener so the host can refresh its cart badge. The page count and titles are read
 * from F2K each time, so the category list and the map must use the same category IDs.
 */
package com.valvator.f2k;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.valvator.f2k.model.Category;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductTabAdapter extends PagerAdapter {

    private Context context;
    private HashMap<Integer,ArrayList<Product>> prdList;
    private LayoutInflater inflater;
    /**
     * Static, so each constructor call replaces it, and every instance's pages use the listener of
     * the most recently built adapter.
     */
    public static MyAdapterListener onClickListener;

    public ProductTabAdapter(Context context,HashMap<Integer,ArrayList<Product>> prdList,MyAdapterListener listener) {
        this.context = context;
        this.prdList=prdList;
        inflater = LayoutInflater.from(context);
        this.onClickListener=listener;
        F2K.getInstance();
        System.out.println("shiva understand tab adapter");
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page's view from the pager when it scrolls out of the kept range.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // One page per category, read from F2K on every call.
        return F2K.getInstance().getCategoryList().size();
    }
    @Override
    public Object instantiateItem(final ViewGroup container, final int pagePosition) {
        ProductViewAdapter mGridAdapter;

        // Inflated without attaching; the view is added at index 0 further down and returned as
        // the page key.
        View view = inflater.inflate( R.layout.product_grid_adapter, container, false );
        container.setOnClickListener(ProductTabViewActivity.myOnClickListener);

        GridView productGridView = view.findViewById(R.id.productView);
        final F2K fk_inst = F2K.getInstance();
        // The product list is looked up by the ID of the category at this page; a category with no
        // entry in the map gives null.
        mGridAdapter = new ProductViewAdapter(context, R.layout.product_grid_items, prdList.get(fk_inst.getCategoryList().get(pagePosition).getCategoryID()));
        // Any exception while filling the grid, such as calling size on a missing list, restarts
        // at SplashActivity. NEW_TASK with CLEAR_TASK clears the current task and starts the
        // splash screen as its root.
        try{
            System.out.println("shiva cat id "+fk_inst.getCategoryList().get(pagePosition).getCategoryID());

            System.out.println("shiva adapter size"+prdList.get(fk_inst.getCategoryList().get(pagePosition).getCategoryID()).size());
            productGridView.setAdapter(mGridAdapter);
            mGridAdapter.setGridData(prdList.get(fk_inst.getCategoryList().get(pagePosition).getCategoryID()));
        }catch (Exception e)
        {
            Intent intent = new Intent(context,SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            System.out.println("shiva tab adapter page update exception");
        }
        // The grid's click listener gets the same product list the adapter shows, so a click
        // position indexes the list the row came from.
        productGridView.setOnItemClickListener(cartClicks(prdList.get(fk_inst.getCategoryList().get(pagePosition).getCategoryID()), mGridAdapter, onClickListener));
        container.addView( view,0 );
        return view;
    }

    /**
     * Handles the add, plus and minus clicks that a page's rows forward for products: each changes
     * the product's quantity and the cart count by one, then listener refreshes the badge.
     */
    static AdapterView.OnItemClickListener cartClicks(final ArrayList<Product> products, final ArrayAdapter<Product> adapter,
                                                      final MyAdapterListener listener) {
        // The rows pass the clicked button as v, so its id picks the action.
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, final int position, long id){
                final F2K fk_inst = F2K.getInstance();
                double quantity;
                switch (v.getId()) {
                    // Minus: quantity 3 becomes 2 and the cart count drops by one. Quantity 1
                    // falls to 0, and a product in the cart leaves it and lowers the count. A
                    // typed 0.5 also becomes 0 and leaves the cart.
                    case R.id.product_list_items_minus:
                        Product product_minus = products.get(position);
                        quantity = product_minus.getQuantity() - 1;
                        if (quantity <= 0) {
                            if (fk_inst.getCart().getCartItems().contains(product_minus)) {
                                fk_inst.getCart().setQuantity(fk_inst.getCart().getQuantity() - 1);
                                fk_inst.getCart().getCartItems().remove(product_minus);
                            }
                            quantity = 0;
                        } else {
                            fk_inst.getCart().setQuantity(fk_inst.getCart().getQuantity() - 1);
                        }
                        product_minus.setQuantity(quantity);
                        listener.onItemClick(0);
                        adapter.notifyDataSetChanged();
                        break;
                    // Plus and both add buttons: quantity 2 becomes 3 and the cart count rises by
                    // one. The product joins the cart items only if contains finds no equal
                    // product there, so the list holds no duplicates.
                    case R.id.product_list_items_plus:
                    case R.id.product_grid_items_add:
                    case R.id.product_list_items_add:
                        Product product_plus = products.get(position);
                        quantity = product_plus.getQuantity() + 1;
                        product_plus.setQuantity(quantity);
                        fk_inst.getCart().setQuantity(fk_inst.getCart().getQuantity() + 1);
                        if (!fk_inst.getCart().getCartItems().contains(product_plus)) {
                            fk_inst.getCart().getCartItems().add(product_plus);
                        }
                        // The listener refreshes the cart badge, then the rows redraw the new
                        // quantities.
                        listener.onItemClick(0);
                        adapter.notifyDataSetChanged();
                    break;
                }
            }
        };
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a page matches only its own
        // view.
        return view.equals( object );
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no pager state, and restoreState below has nothing to restore.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * Callback for cart changes; cartClicks always passes 0, so the position argument carries no
     * row.
     */
    public interface MyAdapterListener
    {
        void onItemClick(int position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Tab titles are the category names, in the same order as the pages.
        return F2K.getInstance().getCategoryList().get(position).getCategoryName();
    }
}
