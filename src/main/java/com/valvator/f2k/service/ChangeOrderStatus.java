/*
 * Sends an online order's new status to the server in a background task and reports success as 1
 * or failure as 0. doInBackground expects the status in param[0] and the order ID in param[1], and
 * posts them as a form-encoded body. It reads only the first line of the reply as a JSON object,
 * whose StatusCode must equal 200 for success. onPostExecute does nothing, so the result is only
 * reachable through AsyncTask.get().
 */
package com.valvator.f2k.service;

import android.os.AsyncTask;

import com.valvator.f2k.model.F2K;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChangeOrderStatus extends AsyncTask<String, Void, Integer> {
    @Override
    protected Integer doInBackground(String... param) {
        BufferedReader in = null;
        // Stays 0 unless StatusCode is 200. Any exception, such as fewer than two params or a
        // non-JSON first line, skips the assignment, and 0 is returned.
        Integer result = 0;
        final HttpClient client = new DefaultHttpClient();
        try {
            F2K f2k = F2K.getInstance();
            final HttpPost post = new HttpPost("http://api.shopfront.example/api/OnlineOrder");
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("Status",param[0]));
            nameValuePairs.add(new BasicNameValuePair("OnlineOrderID",param[1]));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(post);
            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String line = in.readLine();
            if(line!=null){
                System.out.println("nilo line is "+line);
            }
            JSONObject ob = new JSONObject(line);
            // optInt yields 0 when StatusCode is missing or not numeric, and that counts as
            // failure.
            Integer statusCode = ob.optInt("StatusCode");
            if(statusCode==200){
                System.out.println("nilo successful New user created ");
                result = 1;
            }else{
                System.out.println("nilo failure response received");
            }
        } catch(Exception e) {
            System.out.println("nilo"+e.getCause());
            e.printStackTrace();
            System.out.println("nilo exception occurred ");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in finally, so the client's connections are released on both success and
            // failure.
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer v) {}
}
