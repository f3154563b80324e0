package com.valvator.f2k;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvator.f2k.db.F2KDbHelper;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.service.ChangeOrderStatus;
import com.valvator.f2k.service.LoginUser;
import com.valvator.f2k.service.PlaceOrder;

import java.util.Locale;

/**
 * Pays the "data" amount through a UPI app: the customer is registered and the order placed in
 * the cart's payment mode, then a upi://pay request goes to the phone's UPI app. A paid answer
 * marks the order paid, empties the basket and opens ThankYouActivity.
 */
public class UpiPaymentActivity extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult for the UPI app.
     */
    private static final int UPI_PAYMENT = 1;
    private String mAmount;
    /**
     * 0 means no order has been placed yet, and PlaceOrder also reports failure as 0.
     */
    private int mOrderId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_payment);
        // Cash on delivery hands the amount as a Double, the full UPI payment as a String
        double amount = Double.parseDouble(String.valueOf(getIntent().getExtras().get("data")));
        // Locale.US keeps the dot as the decimal separator whatever the device locale, so 149.5
        // becomes "149.50" for the "am" parameter.
        mAmount = String.format(Locale.US, "%.2f", amount);
        // The amount is recorded on the cart before the order is placed, whether or not the
        // payment later succeeds.
        F2K.getInstance().getCart().setPaid_amount(amount);
        TextView amountView = findViewById(R.id.upiAmountTextView);
        amountView.setText("Amount to pay : \u20B9" + mAmount);
        Button pay = findViewById(R.id.upiPayButton);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        final F2K f2k_inst = F2K.getInstance();
        // The order is placed once; a payment tried again pays the same order. The customer is
        // registered and the order placed in the background, then the UPI app is asked.
        if (mOrderId != 0) {
            requestUpi();
            return;
        }
        new LoginUser() {
            @Override
            protected void onPostExecute(Integer status) {
                // Registration counts as successful only with status 200. Anything else stops
                // here, and no order is placed.
                if (status != 200) {
                    Toast.makeText(UpiPaymentActivity.this, "Failed to place order", Toast.LENGTH_LONG).show();
                    return;
                }
                new PlaceOrder() {
                    @Override
                    protected void onPostExecute(Integer orderId) {
                        if (orderId == 0) {
                            Toast.makeText(UpiPaymentActivity.this, "Failed to place order", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Keeping the id lets a retried payment skip straight to requestUpi.
                        mOrderId = orderId;
                        f2k_inst.getCart().setOrder_id(mOrderId);
                        requestUpi();
                    }
                }.execute(String.valueOf(f2k_inst.getCart().getPaymentMode()));
            }
        }.execute();
    }

    private void requestUpi() {
        // Uri.Builder percent-encodes each value. tr and tn both carry the order id, so the UPI
        // app's reference matches the shop's order.
        Uri uri = Uri.parse("upi://pay").buildUpon()
                .appendQueryParameter("pa", getString(R.string.upi_payee_id))
                .appendQueryParameter("pn", getString(R.string.upi_payee_name))
                .appendQueryParameter("tr", String.valueOf(mOrderId))
                .appendQueryParameter("tn", "Order " + mOrderId)
                .appendQueryParameter("am", mAmount)
                .appendQueryParameter("cu", "INR")
                .build();
        Intent upi = new Intent(Intent.ACTION_VIEW, uri);
        // Without this check, startActivityForResult would throw ActivityNotFoundException on a
        // phone with no UPI app.
        if (upi.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "No UPI app found", Toast.LENGTH_LONG).show();
            return;
        }
        startActivityForResult(upi, UPI_PAYMENT);
    }

    /**
     * A UPI app answers in "response", e.g. txnId=..&responseCode=00&Status=SUCCESS&txnRef=..
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent, or one without "response", is handled as a cancellation.
        String response = data == null ? null : data.getStringExtra("response");
        if (response == null) {
            Toast.makeText(this, "Payment cancelled", Toast.LENGTH_LONG).show();
        } else if (!response.toLowerCase(Locale.US).contains("status=success")) {
            Toast.makeText(this, "Transaction Failed", Toast.LENGTH_LONG).show();
        } else {
            F2K f2k_inst = F2K.getInstance();
            // The Paid status is sent in the background without waiting for its result before the
            // cart is emptied.
            new ChangeOrderStatus().execute("Paid", String.valueOf(mOrderId));
            new F2KDbHelper(this).EmptyBasket();
            f2k_inst.getCart().getCartItems().clear();
            f2k_inst.getCart().setQuantity(0);
            // Dropping the cached orders makes Track load them again with the new status.
            f2k_inst.getOrderDetails().clear();
            Intent intent = new Intent(this, ThankYouActivity.class);
            intent.putExtra("Status", "Transaction Success");
            // Clearing the task removes this screen and the cart screens, so Back from the
            // thank-you page cannot start a second payment.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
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
