/*
 * Lists the customer's orders in a ListView. onCreate clears F2K's shared order list and starts
 * AsyncTrackOrder. Its background step fetches the cart customer's orders over HTTP and appends
 * them to that list, and onPostExecute formats each order as a three-line row. Until the task
 * finishes, the list has no adapter.
 */
package com.valvator.f2k;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.TrackOrder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in customer's orders with their number, amount and status, loaded again into F2K's
 * order list each time the screen opens.
 */
public class TrackActivity extends SlidingBar {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_track, null, false);
        mDrawer.addView(contentView, 0);
        TextView productTitle = findViewById(R.id.product_title);
        productTitle.setText("Track Order");
        // An account screen: the toolbar's cart shortcut and badge are hidden
        findViewById(R.id.mycarticon).setVisibility(View.GONE);
        findViewById(R.id.mycartquantity).setVisibility(View.GONE);

        F2K f2k_inst = F2K.getInstance();
        // doInBackground only appends, so without this clear, reopening the screen would list each
        // order twice.
        f2k_inst.getOrderDetails().clear();
        // The orders load in the background and are listed once they are in
        new AsyncTrackOrder().execute();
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

    /**
     * Fills F2K's order list with the orders of the cart's customer.
     */
    public class AsyncTrackOrder extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            F2K f2k_inst = F2K.getInstance();
            HttpURLConnection connection = null;
            try {
                // The orders are looked up by the customer id currently held on the cart.
                URL url = new URL("http://api.shopfront.example/api/OnlineOrder?CustomerID=" + f2k_inst.getCart().getCustId());
                connection = (HttpURLConnection) url.openConnection();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // Only the first line of the body is read, so the whole JSON object with its
                // "OnlineOrderList" array must arrive on a single line.
                JSONArray orders = new JSONObject(reader.readLine()).getJSONArray("OnlineOrderList");
                reader.close();
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject order = orders.getJSONObject(i);
                    f2k_inst.getOrderDetails().add(new TrackOrder(order.getInt("OrderID"),
                            order.getDouble("GrandTotalAmount"), order.getString("Status")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // connection stays null when building the URL or opening the connection fails.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread. Order 5 for 104.0 marked Open becomes "Order No : 5\nAmount :
            // ₹104.0\nStatus : Open".
            ArrayList<String> rows = new ArrayList<>();
            for (TrackOrder order : F2K.getInstance().getOrderDetails()) {
                rows.add("Order No : " + order.getOrderID() + "\nAmount : \u20B9" + order.getGrandTotalAmount()
                        + "\nStatus : " + order.getStatus());
            }
            ListView orderView = findViewById(R.id.trackListView);
            // The adapter is set only here, so an empty result produces an empty list rather than
            // leaving no adapter.
            orderView.setAdapter(new ArrayAdapter<>(TrackActivity.this, android.R.layout.simple_list_item_1, rows));
        }
    }
}
