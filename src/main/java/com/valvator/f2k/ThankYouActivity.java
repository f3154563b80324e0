/*
 * Confirms a finished payment: the status text comes from the "Status" extra and the order number
 * from F2K's cart. Continue shopping returns to Home in a fresh task, and a process without loaded
 * data goes back to SplashActivity.
 */
package com.valvator.f2k;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvator.f2k.model.F2K;

/**
 * Shows the payment status handed as "Status" and the number of the order just placed.
 */
public class ThankYouActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        TextView status = findViewById(R.id.thankYouStatusTextView);
        // A missing "Status" extra leaves the text empty.
        status.setText(getIntent().getStringExtra("Status"));
        TextView order = findViewById(R.id.thankYouOrderTextView);
        // UpiPaymentActivity empties the cart items but leaves the order id on the cart, so the
        // number of the order just paid is still available here.
        order.setText("Order No : " + F2K.getInstance().getCart().getOrder_id());
        Button shopping = findViewById(R.id.thankYouContinueButton);
        shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThankYouActivity.this, HomeScreenActivity.class);
                // Clearing the task drops the payment screens, so Back cannot return to an order
                // that has already been paid.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        if (!F2K.getInstance().getInitDone()) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        super.onResume();
    }
}
