/*
 * Collects a customer's shipping details, checks each field in turn, and copies every accepted
 * value into the shared cart held by the F2K singleton before running a two-step network chain
 * that ends in payment. The form is inflated into the drawer that SlidingBar sets up, and it is
 * prefilled from the cart when the cart already holds a customer id other than -1. Pressing
 * proceed shows a progress bar and starts AsyncLogin, which posts the cart's customer fields as a
 * form and stores the returned customer id. On success it starts AsynPlaceOrder, which posts an
 * Order as JSON and, for a positive order id, records that id in the cart and opens
 * PaymentActivity. A failure at either step hides the progress bar and shows a toast.
 */
package com.valvator.f2k;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Order;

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
 * Extends SlidingBar, so the toolbar, the drawer and the protected mDrawer field all come from the
 * parent's onCreate and must exist before this screen adds its own content.
 */
public class ShippingAddress extends SlidingBar {

    /**
     * Form inputs, read only when the proceed button is pressed.
     */
    private EditText mName,mEmail,mMobile,mAddr,mLandMark,mPincode;
    private TextView mCity;
    private Button mProcede;
    /**
     * Shown when the request chain starts and hidden again only by the failure branches of the two
     * tasks.
     */
    private ProgressBar mProcess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the parent sets the slidingbar layout and assigns mDrawer, and the
        // addView call below depends on it.
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and not attached, so it can be inserted by hand at index 0 of
        // the DrawerLayout, where the main content view has to sit as the first child, under the
        // drawer panel.
        View contentView = inflater.inflate(R.layout.shipping_address, null, false);
        // Adding content .xml file to Navigation drawer
        mDrawer.addView(contentView, 0);
        TextView mCart = findViewById(R.id.mycartquantity);
        ImageView carticon = findViewById(R.id.mycarticon);
        // Hides the toolbar's cart icon and count on this screen, so the cart shortcut that
        // SlidingBar wires up cannot be tapped from checkout.
        carticon.setVisibility(View.INVISIBLE);
        mCart.setVisibility(View.INVISIBLE);
        CheckNetwork checkNetwork = new CheckNetwork();
        checkNetwork.isInternetAvailable(this);
        TextView productTitle = findViewById(R.id.product_title);
        productTitle.setText("Shipping Address");
        mName=findViewById(R.id.shipping_name_input);
        mEmail=findViewById(R.id.shipping_email_input);
        mMobile=findViewById(R.id.shipping_mobile_input);
        mAddr=findViewById(R.id.shipping_addr_input);
        mLandMark=findViewById(R.id.shipping_landmark_input);
        mPincode=findViewById(R.id.shipping_pincode_input);
        mProcede=findViewById(R.id.procede);
        final F2K f2k_inst = F2K.getInstance();
        // A customer id of -1 means no customer is known, so any other value lets the form start
        // from the details already stored in the cart.
        if(f2k_inst.getCart().getCustId() != -1 ){
            mName.setText(f2k_inst.getCart().getCustName());
            mMobile.setText(f2k_inst.getCart().getCustMobile());
            mEmail.setText(f2k_inst.getCart().getCustEmail());
            mAddr.setText(f2k_inst.getCart().getCustAddr());
            mLandMark.setText(f2k_inst.getCart().getCustLandMark());
        }
        mProcess = findViewById(R.id.processing);
        mProcede.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked from top to bottom, and the first one that fails gets an
                // error and ends the click. Values that passed before it have already been written
                // to the cart. For example, a valid name followed by a bad email leaves the new
                // name in the cart and starts no request.
                if(mName.getText().toString().length() == 0){
                    mName.setError("Please Enter Name");
                    return;
                }else{
                    f2k_inst.getCart().setCustName(mName.getText().toString());
                }
                if(!Patterns.EMAIL_ADDRESS.matcher(mEmail.getText().toString()).matches()) {
                    mEmail.setError("Please Enter Email Address");
                    return;
                } else {
                    f2k_inst.getCart().setCustEmail(mEmail.getText().toString());
                }
                // The remaining fields are only tested for zero length, so input made only of
                // spaces counts as filled.
                if(mMobile.getText().toString().length() == 0){
                    mMobile.setError("Please Enter Mobile Number");
                    return;
                }else{
                    f2k_inst.getCart().setCustMobile(mMobile.getText().toString());
                }
                if(mAddr.getText().toString().length() == 0){
                    mAddr.setError("Please Enter Address");
                    return;
                }else{
                    f2k_inst.getCart().setCustAddr(mAddr.getText().toString());
                }
                if(mLandMark.getText().toString().length() == 0){
                    mLandMark.setError("Please Enter LandMark");
                    return;
                }else{
                    f2k_inst.getCart().setCustLandMark(mLandMark.getText().toString());
                }
                if(mPincode.getText().toString().length() == 0){
                    mPincode.setError("Please Enter Pincode");
                    return;
                }else{
                    f2k_inst.getCart().setCustPincode(mPincode.getText().toString());
                }

                // Becomes visible just before the background work starts.
                mProcess.setVisibility(View.VISIBLE);
                // The order is placed only after registration returns 200, because placement
                // relies on the customer data the registration step writes into the cart:
                // AsyncLogin's onPostExecute starts AsynPlaceOrder, whose onPostExecute opens
                // payment.
                new AsyncLogin().execute();
            }
        });
    }
    /**
     * Runs on every return to this screen, and not only on the first start.
     */
    @Override
    protected void onResume(){
        F2K f2k_inst = F2K.getInstance();
        if( !f2k_inst.getInitDone() ){
            // Session is not yet started, run from the root activity.
            Intent mainIntent = new Intent(this,SplashActivity.class);
            // Clear-task together with new-task finishes this whole back stack, so SplashActivity
            // becomes the root of a fresh task. super.onResume still runs afterward, as the
            // lifecycle requires.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
        }
        super.onResume();
    }
    /**
     * Registers the customer on a background thread from the values the click handler put in the
     * cart. It returns 200 on success and 0 otherwise, and it takes no input from execute().
     */
    public class AsyncLogin extends AsyncTask<String, Void, Integer> {

        protected Integer doInBackground(String... urls) {
            BufferedReader reader=null;
            // Stays 0 unless the reply's StatusCode is 200, so an exception, a non-200 reply or an
            // unparsable body all send onPostExecute down its failure branch.
            Integer ret_status_code = 0;
            HttpClient client = new DefaultHttpClient();
            try {
                F2K f2k_inst = F2K.getInstance();
                StringBuilder url = new StringBuilder("https://api.storefront.example/api/CustomerRegistration");
                HttpPost post = new HttpPost(url.toString());
                System.out.println("alex login called ");
                // The form-encoded body carries six pairs. Mobile, name and mail come from the
                // cart, where they passed validation, and CustomerID "0" is sent together with
                // Action "new".
                List<NameValuePair> parameters = new ArrayList<NameValuePair>(6);
                parameters.add(new BasicNameValuePair("CustomerMobile",f2k_inst.getCart().getCustMobile()));
                parameters.add(new BasicNameValuePair("CustomerName",f2k_inst.getCart().getCustName()));
                parameters.add(new BasicNameValuePair("CustomerMail",f2k_inst.getCart().getCustEmail()));
                parameters.add(new BasicNameValuePair("CustomerPassword","PASSWORD_PLACEHOLDER"));
                parameters.add(new BasicNameValuePair("CustomerID","0"));
                parameters.add(new BasicNameValuePair("Action","new"));
                post.setEntity(new UrlEncodedFormEntity(parameters));

                HttpResponse response = client.execute(post);

                // Only the first line of the response body is read and parsed as JSON.
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                String line = reader.readLine();
                if (line!=null) {
                    System.out.println("alex line is " +line);
                }
                JSONObject top = new JSONObject(line);
                Integer StatusCode = top.optInt("StatusCode");
                // optInt yields 0 when the key is missing. The id is stored only on a 200 reply.
                Integer user_id = top.optInt("Result");
                // StatusCode is unboxed for this comparison, so it tests the numeric value.
                if( StatusCode == 200){
                    f2k_inst.getCart().setCustId(user_id);
                    System.out.println("alex successful New user created ");
                    ret_status_code = 200;
                }else{
                    System.out.println("alex failure response received");
                }
            } catch (Exception e) {
                System.out.println("alex"+e.getCause());
                e.printStackTrace();
                System.out.println("alex exception occurred ");
            }
            finally {
                // Close out your connections and return the values you have or a constant to
                // show an error
                if (reader!=null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // A new client is built on every run, and shutting down its connection manager
                // releases that client's connections.
                client.getConnectionManager().shutdown();
            }
            return ret_status_code;
        }

        @Override
        protected void onPostExecute(Integer result){
            if(result == 200){
                new AsynPlaceOrder().execute();
            }else{
                mProcess.setVisibility(View.GONE);
                Toast toast = Toast.makeText(ShippingAddress.this,"Failed to place order", Toast.LENGTH_LONG);
                toast.show();
            }
        }

    }





    /**
     * Places the order on a background thread. It returns the server's order id when the reply's
     * StatusCode is 200, and 0 otherwise.
     */
    public class AsynPlaceOrder extends AsyncTask<String, Void, Integer> {

        protected Integer doInBackground(String... urls) {
            BufferedReader reader=null;
            Integer orderid = 0;
            HttpClient client = new DefaultHttpClient();
            try {
                F2K f2k_inst = F2K.getInstance();
                StringBuilder url = new StringBuilder("https://api.storefront.example/api/orderplace");
                HttpPost post = new HttpPost(url.toString());
                System.out.println("alex vendor update link "+url.toString());
                Order order = new Order();
                order.DataUpdate("Wrong");
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                post.setEntity(new StringEntity(gson.toJson(order)));
                // Marks the body as JSON, unlike the form-encoded registration request.
                post.setHeader("Content-type", "application/json");

                HttpResponse response = client.execute(post);

                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                String line = reader.readLine();
                if (line!=null) {
                    System.out.println("alex order status " +line);
                }
                JSONObject top = new JSONObject(line);
                // Unlike registration, getInt is used here, so a missing or non-numeric StatusCode
                // or OrderID throws JSONException, which the catch below turns into a return value
                // of 0.
                Integer StatusCode = top.getInt("StatusCode");
                Integer order_id = top.getInt("OrderID");
                System.out.println("alex order place status code "+StatusCode+"order id is "+order_id);
                // A 200 reply carrying an OrderID of 0 or less still returns a value that
                // onPostExecute treats as failure, because only positive ids open payment.
                if( StatusCode == 200){
                    orderid = order_id;
                }else{
                    System.out.println("alex failure response received");
                }
            } catch (Exception e) {
                System.out.println("alex"+e.getCause());
                e.printStackTrace();
                System.out.println("alex exception occurred ");
            }
            finally {
                // Close out your connections and return the values you have or a constant to
                // show an error
                if (reader!=null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                client.getConnectionManager().shutdown();
            }
            return orderid;
        }

        @Override
        protected void onPostExecute(Integer status_orderid){
            // Only a positive id counts. For example, 57 is stored in the cart and payment opens,
            // while the 0 produced by any failure shows the toast.
            if(status_orderid > 0 ) {
                System.out.println("alex order placed successful"+status_orderid);
                F2K f2k_inst = F2K.getInstance();
                f2k_inst.getCart().setOrder_id(status_orderid);
                Intent payActivity = new Intent(ShippingAddress.this, PaymentActivity.class);
                // The cart's item total is passed to payment as a string extra under the key
                // "data".
                payActivity.putExtra("data", String.valueOf(f2k_inst.getCart().getItems_total()));
                startActivity(payActivity);
            }else{
                mProcess.setVisibility(View.GONE);
                Toast toast = Toast.makeText(ShippingAddress.this,"Failed to place order", Toast.LENGTH_LONG);
                toast.show();
            }
        }

    }
}
