/*
 * Shows the cart as a grid backed directly by the shared F2K cart item list and lets the user
 * change quantities before moving on to CartReviewActivity. The row buttons in CartViewAdapter
 * forward their taps as grid item clicks, so a single item listener tells plus, minus and image
 * apart by the clicked view's id. Each quantity change recomputes the total through
 * UpdateCartTotalPrice, which stores it in the shared cart and shows it in the title bar. The
 * checkout button needs both cached shipping slabs and a non-empty cart.
 */
package com.valvator.f2k;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;
import com.valvator.f2k.service.ShippingCharge;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CartViewActivity extends SlidingBar
{
    private static final String TAG = "CartViewActivity";
    private GridView mCartView;
    private Button mCheckout;
    private ImageView SearchImg;
    private TextView mModuleName;
    private CartViewAdapter mCartAdapter;
    /**
     * Running sum for UpdateCartTotalPrice. It is reset to zero at the start of each call.
     */
    private Double mItemsTotal = 0.00;
    private ImageView mCart;
    private TextView mCartQuantity;
    private ImageView mGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.cart_gridview, null, false);
        mDrawer.addView(view,0);

        mCartView = findViewById(R.id.cartView);
        mGrid = findViewById(R.id.gridicon);
        mCheckout = findViewById(R.id.cart_checkout);
        mModuleName = findViewById(R.id.product_title);

        final F2K f2k_inst = F2K.getInstance();
        // Shipping slabs are fetched only when none are cached, in the background. Checkout waits
        // for them: it is enabled when they have loaded, and a failed fetch is told and keeps it
        // disabled, so the review never charges 0 for slabs it does not have.
        if(f2k_inst.getShipCharge().size()==0)
        {
            mCheckout.setEnabled(false);
            ShippingCharge shippingCharge = new ShippingCharge()
            {
                @Override
                protected void onPostExecute(Integer result)
                {
                    if(result == 200)
                    {
                        // The cart may be empty by the time the fetch finishes, so it is checked
                        // again here.
                        mCheckout.setEnabled(F2K.getInstance().getCart().getCartItems().size()!=0);
                    }
                    else
                    {
                        Toast.makeText(CartViewActivity.this,"Shipping Charges could not be loaded",Toast.LENGTH_LONG).show();
                    }
                }
            };
            shippingCharge.execute();
        }

        if(F2K.getInstance().getCart().getCartItems().size()==0)
        {
            final TextView no_items = findViewById(R.id.noitems);
            no_items.setVisibility(View.VISIBLE);
        }
        else
        {
            final TextView no_items = findViewById(R.id.noitems);
            no_items.setVisibility(View.GONE);
        }
        mCartQuantity = findViewById(R.id.mycartquantity);
        ImageView CartImg = findViewById(R.id.mycarticon);
        CartImg.setVisibility(View.INVISIBLE);
        mCartQuantity.setVisibility(View.INVISIBLE);

        // This must come after mModuleName is assigned, because UpdateCartTotalPrice writes the
        // total into it.
        UpdateCartTotalPrice();

        // The adapter holds the cart's own list object, so items added or removed below show up
        // after notifyDataSetChanged.
        mCartAdapter = new CartViewAdapter(this, R.layout.cart_grid_items, f2k_inst.getCart().getCartItems());

        mCartView.setAdapter(mCartAdapter);

        // Applies even when slabs were already cached and the fetch above was skipped.
        if(F2K.getInstance().getCart().getCartItems().size()==0)
        {
            mCheckout.setEnabled(false);
        }

        mCheckout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checked again on tap, because the minus button can empty the cart after checkout
                // was enabled.
                if(F2K.getInstance().getCart().getCartItems().size()==0)
                {
                    Toast.makeText(CartViewActivity.this,"Cart is Empty",Toast.LENGTH_LONG).show();
                    return;
                }
                // Resets the shared total to items only, because CartReviewActivity adds shipping
                // on top of whatever total it finds.
                UpdateCartTotalPrice();
                Intent intent = new Intent(CartViewActivity.this, CartReviewActivity.class);
                startActivity(intent);
            }
        });

        SearchImg = findViewById(R.id.searchbt);

        SearchImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Search stays blocked while products are still loading.
                if(F2K.getInstance().getPrdLoading())
                {
                    Toast.makeText(CartViewActivity.this,"Please Wait Products are Getting Loaded",Toast.LENGTH_LONG).show();
                }
                else
                {
                    Intent intent = new Intent(CartViewActivity.this, SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        mCartView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                final F2K f2k_inst = F2K.getInstance();
                // view is the plus, minus or image button that CartViewAdapter passed to
                // performItemClick, not the row itself.
                switch (view.getId())
                {
                    case R.id.product_cart_plus:
                    {
                        Product product = (Product) parent.getItemAtPosition(position);

                        double quan = product.getQ();

                        // The stored quantity is Q plus getSelGramPrice() and getSelLtrPrice(). For
                        // example, Q going from 2 to 3 with 0.5 stores 3.5.
                        quan = quan + 1.0;
                        product.setQ(quan);
                        product.setQuantity(quan + product.getSelGramPrice() + product.getSelLtrPrice());
                        // update the total
                        UpdateCartTotalPrice();
                        // update the quantity count
                        if(!f2k_inst.getCart().getCartItems().contains(product)) {
                            f2k_inst.getCart().getCartItems().add(product);
                            int count = f2k_inst.getCart().getQuantity();
                            count = count+1;
                            f2k_inst.getCart().setQuantity(count);
                            mCartQuantity.setText(""+f2k_inst.getCart().getQuantity());
                        }
                        mCartAdapter.notifyDataSetChanged();
                        break;
                    }
                    case R.id.product_cart_minus:
                    {
                        Product product = (Product) parent.getItemAtPosition(position);
                        double quan = product.getQ();
                        // Q is floored at 0, but the removal test uses the unfloored Q−1 plus
                        // getSelGramPrice() and getSelLtrPrice(). Q 1 with 0.5 gives 0.5 and the item stays; Q 0 with
                        // 0.5 gives −0.5 and it is removed.
                        double quantity = quan - 1;
                        if(quantity > 0) {
                            product.setQ(quantity);
                        }
                        else {
                            product.setQ(0);
                        }
                        // getSelGramPrice() and getSelLtrPrice() are added back here to get the
                        // stored quantity that the removal test checks.
                        quantity = quantity + product.getSelGramPrice() + product.getSelLtrPrice();
                        if(quantity <= 0)
                        {
                            // Removing the product shrinks the list the grid shows and lowers the
                            // cart count by one. The contains check keeps the count from dropping
                            // twice.
                            if(f2k_inst.getCart().getCartItems().contains(product))
                            {
                                int count = f2k_inst.getCart().getQuantity();
                                count = count-1;
                                f2k_inst.getCart().setQuantity(count);
                                mCartQuantity.setText(""+f2k_inst.getCart().getQuantity());
                                f2k_inst.getCart().getCartItems().remove(product);
                            }
                            // A removed item keeps a stored quantity of 0, not a negative value.
                            quantity = 0;
                        }
                        product.setQuantity(quantity);

                        UpdateCartTotalPrice();
                        mCartAdapter.notifyDataSetChanged();
                        break;
                    }
                    case R.id.cart_item_image:
                    {
                        break;
                    }
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Sums quantity × offer price over every cart item, stores it as the cart's items_total
     * rounded to two decimals, and shows it in the title bar. For example, 3 × 3.333 is 9.999,
     * which formats to "10.00" and is stored and shown as 10.0. An empty cart gives 0.0.
     */
    public void UpdateCartTotalPrice()
    {
        F2K f2k_inst = F2K.getInstance();
        mItemsTotal = 0.00;
        Product product;
        for(int i=0; i<f2k_inst.getCart().getCartItems().size(); i++)
        {
            product = f2k_inst.getCart().getCartItems().get(i);
            mItemsTotal+=(product.getQuantity()*product.getOfferPrice());
        }
        f2k_inst.getCart().setItems_total(mItemsTotal);
        // US symbols make the decimal separator a dot, which Double.parseDouble accepts. A comma
        // from some default locales would make the parse throw.
        DecimalFormat df = new DecimalFormat("####0.00", new DecimalFormatSymbols(Locale.US));
        f2k_inst.getCart().setItems_total(Double.parseDouble(df.format(f2k_inst.getCart().getItems_total())));
        mModuleName.setText(" Items Total "+f2k_inst.getCart().getItems_total());
    }

    @Override
    protected void onResume() {
        F2K f2k_inst = F2K.getInstance();
        if(!f2k_inst.getInitDone()) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        super.onResume();
    }
}
