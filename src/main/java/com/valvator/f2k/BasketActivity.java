/*
 * Shows F2K's cart in a RecyclerView inside the SlidingBar drawer, with the cart total and an
 * empty-cart label below it. BasketAdapter edits the shared cart list and the basket table, and
 * reports each new total through onPriceChange. That callback rewrites the total and rechecks
 * whether the cart is now empty. Checkout opens CheckoutActivity only when the cart holds items.
 * onResume restarts from SplashActivity when F2K's data was never loaded in this process.
 */
package com.valvator.f2k;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvator.f2k.adapter.BasketAdapter;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

/**
 * The cart's items with their price, unit and subtotal, and the cart total. BasketAdapter changes
 * the cart and the basket table and reports the new total through onPriceChange.
 */
public class BasketActivity extends SlidingBar {

    private TextView mTotal;
    private TextView mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_basket, null, false);
        // Index 0 makes the basket layout the drawer's first child, so the sliding panel added by
        // SlidingBar stays above it.
        mDrawer.addView(contentView, 0);

        final F2K f2k_inst = F2K.getInstance();
        TextView productTitle = findViewById(R.id.product_title);
        productTitle.setText("My Basket");
        // A cart screen: the toolbar's cart shortcut and badge are hidden
        findViewById(R.id.mycarticon).setVisibility(View.INVISIBLE);
        findViewById(R.id.mycartquantity).setVisibility(View.INVISIBLE);
        mTotal = findViewById(R.id.basketTotalTextView);
        mEmpty = findViewById(R.id.basketEmptyTextView);
        // Run before any row is bound, so a cart that is already empty shows the label at once.
        showEmpty();

        RecyclerView basketView = findViewById(R.id.basketRecyclerView);
        basketView.setLayoutManager(new LinearLayoutManager(this));
        BasketAdapter basketAdapter = new BasketAdapter(this, f2k_inst.getCart().getCartItems());
        // Every bind reports the total, so the listener is set before the adapter
        basketAdapter.setOnItemClickListener(new BasketAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int position) {
            }

            @Override
            public void onDeleteClick(View view, Product obj, int position) {
            }

            @Override
            public void onPriceChange(String amount) {
                // The adapter passes the amount already as text, so a cart of 2 kg at 150 and 1 at
                // 40 shows "Total : ₹340.0".
                mTotal.setText("Total : \u20B9" + amount);
                // Rechecked after every change, so removing the last row brings up the empty
                // label.
                showEmpty();
            }
        });
        basketView.setAdapter(basketAdapter);

        Button checkout = findViewById(R.id.basketCheckoutButton);
        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the live cart list that the adapter edits, so rows deleted on this screen
                // count. An empty cart gets a toast and stays here.
                if (f2k_inst.getCart().getCartItems().size() == 0) {
                    Toast.makeText(BasketActivity.this, "Cart is Empty", Toast.LENGTH_LONG).show();
                    return;
                }
                startActivity(new Intent(BasketActivity.this, CheckoutActivity.class));
            }
        });
    }

    /**
     * Decides from F2K's cart rather than from the adapter. GONE, unlike INVISIBLE, frees the
     * label's space when items exist.
     */
    private void showEmpty() {
        boolean empty = F2K.getInstance().getCart().getCartItems().size() == 0;
        mEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        // A process the system restarted has an empty F2K, so the task is cleared and loading
        // starts again from the splash screen. super.onResume still runs, because Android requires
        // it.
        if (!F2K.getInstance().getInitDone()) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        super.onResume();
    }
}
