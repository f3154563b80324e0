/*
 * Reports the outcome of a payment back to the storefront API on a background thread.
 * doInBackground posts the cart's order id and customer name together with six payment fields
 * taken from the task arguments. It then returns the OrderID from the reply on a 200 status, or 0
 * otherwise.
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
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateOrder  extends AsyncTask<String, Void, Integer>
{
	@Override
	protected Integer doInBackground(String... params) 
	{
		// order id when the order was completed, 0 otherwise
		Integer StatusCode = 0;
		BufferedReader in = null;		
		try
		{
			F2K session = F2K.getInstance();
			
			HttpClient httpClient = new DefaultHttpClient();

			    //Post Data
			  String creds = "http://api.storefront.example/api/OrderComplete";
			  HttpPost httppost = new HttpPost(creds);
			  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			  // The cart's order id is read from the session when the task runs and sent as
			  // BankResponseId, so the value must already be stored there.
			  nameValuePairs.add(new BasicNameValuePair("BankResponseId", Integer.toString(session.getCart().getOrder_id())));
			  // Arguments are positional: 0 AuthId, 1 PID, 2 MRNo, 3 TXNID, 4 Amt, 5 RSPCODE.
			  // Fewer than six throws ArrayIndexOutOfBoundsException, which is caught below, and
			  // the task returns 0.
			  nameValuePairs.add(new BasicNameValuePair("RSPCODE", params[5]));
			  nameValuePairs.add(new BasicNameValuePair("PID", params[1]));
			  nameValuePairs.add(new BasicNameValuePair("MRNo", params[2]));
			  nameValuePairs.add(new BasicNameValuePair("TXNID", params[3]));
			  nameValuePairs.add(new BasicNameValuePair("Amt", params[4]));
			  nameValuePairs.add(new BasicNameValuePair("Desc", session.getCart().getCustName()));
			  nameValuePairs.add(new BasicNameValuePair("AuthId", params[0]));
			  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			    //Making server call			  
			  	HttpResponse response = httpClient.execute(httppost);
			  	in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));										           
				String line = in.readLine();
				if(line != null)
				{
				   System.out.println("jdoe line is "+line);
				}
				
				//parse json response
				JSONObject jsonObject = new JSONObject(line);
				Integer responseCode = jsonObject.optInt("StatusCode");			
				// optInt gives 0 for a missing OrderID, so a 200 reply without one still returns
				// 0, which cannot be told apart from failure.
				Integer orderId = jsonObject.optInt("OrderID");
				
				if(responseCode.intValue() == 200)
				{
					System.out.println("jdoe successful New user created ");
					// Here StatusCode takes the order id, not 200.
					StatusCode = orderId;
				}
				else
				{
					System.out.println("jdoe failure response received");
				}
			    
			    
		}
		catch(Exception e)
		{
			System.out.println("jdoe"+e.getCause());
			e.printStackTrace();
			System.out.println("jdoe exception occurred ");
		}
		finally {
		      // Closing the reader in finally releases the response stream whether parsing
		      // succeeded or threw.
		      if (in != null) {
		        try {
		          in.close();
		        } catch (IOException e) {
		          e.printStackTrace();
		        }
		      }
		}	
		
		return StatusCode;
	}
	@Override
	protected void onPostExecute(Integer result) 
	{	
	
	}

}
