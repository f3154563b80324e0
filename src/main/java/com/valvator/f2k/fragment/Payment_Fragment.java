/*
 * Shows three payment option cards and starts the matching payment flow, reading the order total
 * from the cart held by the F2K instance. The mCOD card asks for a rounded 20% of the total and
 * opens UpiPaymentActivity in payment mode 1. The mPaypal card sets the full total as the paid
 * amount and opens the same activity in mode 2. The mCard card runs two background tasks in
 * sequence: AsyncLogin registers the customer and stores the returned id, then AsynPlaceOrder
 * posts the order and, on a positive order id, opens PaymentActivity. verifyStep always returns an
 * error, so the stepper never passes this step by verification.
 */
package com.valvator.f2k.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valvator.f2k.PaymentActivity;
import com.valvator.f2k.R;
import com.valvator.f2k.UpiPaymentActivity;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Order;
import com.valvator.f2k.model.Product;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class Payment_Fragment extends Fragment implements Step {

    private CardView mPaypal;
    private CardView mCOD;
    private CardView mCard;
    private TextView mItemCount;

    private ImageView mPaypalImage;
    private ImageView mCODImage;
    private ImageView mCardImage;

    private TextView mCODText;
    private TextView mPaypalText;
    private TextView mCardText;

    /**
     * Both fields are set from F2K.getInstance() in onCreateView; the listeners and tasks read the
     * cart through either one.
     */
    F2K f2k;
    F2K f2k_instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.payment_layout_fragment, container, false);

        f2k_instance = F2K.getInstance();

        mPaypal = view.findViewById(R.id.paypalCardView);
        mCOD = view.findViewById(R.id.cashCardView);
        mCard = view.findViewById(R.id.cardCardView);

        mPaypalImage = view.findViewById(R.id.paypalImageView);
        mCODImage = view.findViewById(R.id.imageView79);
        mCardImage = view.findViewById(R.id.cardImageView);

        mCODText = view.findViewById(R.id.textView120);
        mPaypalText = view.findViewById(R.id.paypalTextView);
        mCardText = view.findViewById(R.id.cardTextView);

        f2k = F2K.getInstance();

        mCOD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For example, a total of 1234 gives 246.8, which Math.round turns into 247 and
                // then the string "247".
                final String cod_price = String.valueOf(Math.round(f2k.getCart().getItems_total() * 0.2));
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                TextView title = new TextView(getContext());
                //Amount to show
                title.setText("Partial Payment(Min of 20% needs to be paid. Remaining amount should be paid on delivery).  Need To Pay:");
                title.setPadding(20, 20, 20, 20);
                title.setTypeface(null, Typeface.BOLD);
                title.setTextColor(Color.BLACK);
                title.setTextSize(18);
                builder.setCustomTitle(title);
                // Parsing and re-printing adds a decimal, so the dialog message reads "247.0" for
                // the example above.
                builder.setMessage(Double.toString(Double.parseDouble(cod_price)));
                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), UpiPaymentActivity.class);
                        f2k.getCart().setPaymentMode(1);
                        // Here the "data" extra is a Double, while the mPaypal path puts a String
                        // under the same key.
                        intent.putExtra("data", Double.valueOf(cod_price));
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            }
        });

        mCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // AsyncLogin's onPostExecute places the order, AsynPlaceOrder's opens the payment
                new AsyncLogin().execute();

            }
        });

        mPaypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                F2K f2k_inst = F2K.getInstance();

                // This loop only logs each cart item's quantity; it does not change the cart.
                for(int i = 0 ; i < f2k_inst.getCart().getCartItems().size(); i++) {

                    Product pd = f2k_inst.getCart().getCartItems().get(i);
                    System.out.println("devlog in cart product name " + pd.getQuantity());
                }
                f2k.getCart().setPaid_amount(f2k_instance.getCart().getItems_total());
                Intent intent = new Intent(getActivity(), UpiPaymentActivity.class);
                f2k.getCart().setPaymentMode(2);
                // Sends the full amount set just above, as a String.
                intent.putExtra("data", String.valueOf(f2k_inst.getCart().getPaid_amount()));
                startActivity(intent);

            }
        });

        return view;
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {

        // The error is non-null, so the stepper stays on this step; leaving happens through the
        // activities started by the cards.
        return  new VerificationError("Failed");
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Posts a form-encoded registration with the cart's mobile, name and email, a fixed password,
     * CustomerID "0" and Action "new". It returns 200 only when the response's StatusCode is 200,
     * after storing the response's Result as the cart's customer id. A different status code or
     * any exception returns 0.
     */
    public class AsyncLogin extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... datas) {
            Integer status = 0;
            BufferedReader reader = null;

            try {
                F2K f2k_instance = F2K.getInstance();
                HttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.shop.example/api/CustomerRegistration");
                System.out.println("devlog login called ");

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("CustomerMobile", f2k_instance.getCart().getCustMobile()));
                params.add(new BasicNameValuePair("CustomerName", f2k_instance.getCart().getCustName()));
                params.add(new BasicNameValuePair("CustomerMail", f2k_instance.getCart().getCustEmail()));
                params.add(new BasicNameValuePair("CustomerPassword", "CUSTOMER_PASSWORD_PLACEHOLDER"));
                params.add(new BasicNameValuePair("CustomerID", "0"));
                params.add(new BasicNameValuePair("Action", "new"));

                httppost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse response = client.execute(httppost);
                // Only the first line of the response is read, so the JSON must arrive on a single
                // line; a missing line makes the JSONObject construction fail, and the catch then
                // leaves the status at 0.
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));


                String line = reader.readLine();
                if (line != null) {
                    System.out.println("devlog line is " + line);
                }
                JSONObject jsonObject = new JSONObject(line);

                // get the status
                Integer statusCode = jsonObject.optInt("StatusCode");


                if (statusCode == 200) {
                    // A missing Result also gives 0 here through optInt, even when the status code
                    // is 200.
                    f2k_instance.getCart().setCustId(jsonObject.optInt("Result"));
                    System.out.println("devlog successful New user created ");
                    status = 200;
                } else {
                    System.out.println("devlog failure response received");
                }
            } catch (Exception e) {
                System.out.println("devlog" + e.getCause());
                e.printStackTrace();
                System.out.println("devlog exception occurred ");
            } finally {
                // The reader is closed on every path, including after exceptions; a close failure
                // is only logged.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


            return status;
        }

        @Override
        protected void onPostExecute(Integer status) {
            // The fragment may have been detached while the request was running, and getActivity
            // would then be null, so the result is dropped.
            if(!isAdded()) {
                return;
            }
            if(status == 200) {
                // The paid amount is the rounded total, so 99.5 becomes 100.
                f2k.getCart().setPaid_amount(Math.round(f2k.getCart().getItems_total()));
                // "Online" becomes datas[0] in AsynPlaceOrder, which passes it to
                // Order.DataUpdate.
                new AsynPlaceOrder().execute("Online");
            } else {
                Toast.makeText(getActivity(), "Failed to place order", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds an Order, fills it through DataUpdate with the first argument and posts it as JSON.
     * It returns the response's OrderID when StatusCode is 200; any other status code, a missing
     * key or an exception returns 0.
     */
    public class AsynPlaceOrder extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... datas) {
            Integer status = 0;
            BufferedReader reader = null;

            try {
                F2K.getInstance();
                HttpClient client = new DefaultHttpClient();


                StringBuilder builder = new StringBuilder();
                builder.append("https://api.shop.example/api/orderplace");
                HttpPost httppost = new HttpPost(builder.toString());

                System.out.println("devlog vendor update link " + builder.toString());
                Order customerOrder = new Order();
                customerOrder.DataUpdate(datas[0]);


                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                StringEntity se = new StringEntity(gson.toJson(customerOrder));
                httppost.setEntity(se);
                httppost.setHeader("Content-type", "application/json");
                HttpResponse response = client.execute(httppost);
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));


                String line = reader.readLine();
                if (line != null) {
                    System.out.println("devlog order status " + line);
                }
                JSONObject jsonObject = new JSONObject(line);

                // Unlike the optInt calls in AsyncLogin, getInt throws when a key is missing, and
                // the catch then yields 0.
                Integer statusCode = jsonObject.getInt("StatusCode");
                Integer orderId = jsonObject.getInt("OrderID");
                System.out.println("devlog order place status code " + statusCode + "order id is " + orderId);
                if (statusCode == 200) {
                    // The order id itself is the success signal, so onPostExecute treats only a
                    // positive id as success.
                    status = orderId;
                } else {
                    System.out.println("devlog failure response received");
                }
            } catch (Exception e) {
                System.out.println("devlog" + e.getCause());
                e.printStackTrace();
                System.out.println("devlog exception occurred ");
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


            return status;
        }

        @Override
        protected void onPostExecute(Integer status) {
            if(!isAdded()) {
                return;
            }
            if(status > 0) {
                System.out.println("Order placed, to be paid " + status);
                //Store the order id received; PaymentActivity empties the basket once it is paid
                f2k_instance.getCart().setOrder_id(status);

                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                // PaymentActivity receives the unrounded items total as a String, not the rounded
                // paid amount stored by AsyncLogin.
                intent.putExtra("data", String.valueOf(f2k.getCart().getItems_total()));
                startActivity(intent);
            } else {
                // A status of 0, from a failed request or a non-200 response, ends here without
                // opening the payment screen.
                Toast.makeText(getActivity(), "Failed to place order", Toast.LENGTH_LONG).show();
            }
        }
    }

}
