/*
 * Shows the order summary before payment: the items total, a shipping charge chosen from the
 * shared F2K slab list, and the amount payable. It then opens CheckoutActivity. onCreate writes
 * the payable amount, shipping included, back into the shared cart's items_total, which later
 * screens read. CartViewActivity recomputes that total from the items alone before each launch.
 * onResume redirects to SplashActivity when initialisation is not done, and enables the payment
 * button again.
 */
package com.valvator.f2k;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvator.f2k.model.F2K;

public class CartReviewActivity extends SlidingBar
{
    private TextView mShippingCharges;
    private Button mMakePayment;
    private TextView mItemsTotal;
    private TextView mAmountPayment;
    private Button mApplyCoupon;
    private EditText mCoupon;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.cart_review, null, false);
        mDrawer.addView(view,0);

        TextView TopTitle = findViewById(R.id.product_title);

        TopTitle.setText("Apply Coupon");
        ImageView CartImg = findViewById(R.id.mycarticon);
        TextView CartQuantity = findViewById(R.id.mycartquantity);
        CartImg.setVisibility(View.INVISIBLE);
        CartQuantity.setVisibility(View.INVISIBLE);

        mShippingCharges = findViewById(R.id.shipping_charges);
        mItemsTotal  = findViewById(R.id.items_total);
        mAmountPayment = findViewById(R.id.total_pay);

        mMakePayment = findViewById(R.id.MakePayment);
        mApplyCoupon = findViewById(R.id.applynow);

        mCoupon = findViewById(R.id.apply_coupon_input);

        F2K f2k_inst = F2K.getInstance();

        // The cast truncates the decimal total, so 149.75 becomes 149 for both display and the
        // slab test; the amount payable keeps the fraction.
        int totalPrice = (int) f2k_inst.getCart().getItems_total();

        mItemsTotal.setText("Item(s) total : "+totalPrice);

        // With no slabs the charge stays 0. Otherwise it starts as the first slab's charge and is
        // kept when no slab threshold is reached.
        int charge=0;
        if(f2k_inst.getShipCharge().size()>0)
        {
            System.out.println("tester ship charges "+f2k_inst.getShipCharge().get(0).getCharge());
            charge=f2k_inst.getShipCharge().get(0).getCharge();
        }
        // The last slab in list order whose totalPrice is at or below the total wins, so the
        // result depends on the list being ordered by threshold. For example, slabs (0 → 50) and
        // (500 → 0) give a charge of 50 for 149 and 0 for 600.
        for(int i=0;i<f2k_inst.getShipCharge().size();i++)
        {
            if(totalPrice>=f2k_inst.getShipCharge().get(i).getTotalPrice())
            {
                System.out.println("tester ship size "+charge);
                charge = f2k_inst.getShipCharge().get(i).getCharge();
            }
        }

        mShippingCharges.setText("Shipping Charges : "+charge);
        // From here the shared cart total includes shipping, and that is the figure shown as
        // payable.
        f2k_inst.getCart().setItems_total(f2k_inst.getCart().getItems_total() + charge);
        mAmountPayment.setText("Amount Payable : "+f2k_inst.getCart().getItems_total());

        mApplyCoupon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        mMakePayment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View View)
            {
                // Disabled so repeated taps cannot stack several CheckoutActivity screens; onResume
                // enables it again when the user comes back.
                mMakePayment.setEnabled(false);
                Intent intent = new Intent(CartReviewActivity.this, CheckoutActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume()
    {
        F2K f2k_inst = F2K.getInstance();
        if(!f2k_inst.getInitDone()) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // mMakePayment is assigned in onCreate, which runs before onResume, so it is not null
        // here.
        mMakePayment.setEnabled(true);
        super.onResume();
    }
}
