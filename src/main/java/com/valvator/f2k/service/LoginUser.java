/*
 * Registers the customer held in the shared F2K session cart with the storefront API on a
 * background thread. doInBackground ignores its arguments and reads mobile, name and email from
 * the cart. It posts them as a URL-encoded form and parses the first response line as JSON. On a
 * 200 status it writes the returned customer id back into the cart. Because onPostExecute does
 * nothing, the result is only observable through AsyncTask.get().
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

public class LoginUser extends AsyncTask<String, Void, Integer>
{

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
	}	
	@Override
	protected Integer doInBackground(String... params) 
	{
		// 200 when the customer was registered, 0 otherwise
		Integer StatusCode = 0;
		BufferedReader in = null;		
		try
		{
			F2K session = F2K.getInstance();
			
			  HttpClient httpClient = new DefaultHttpClient();

			    //Post Data
			  String creds = "https://api.storefront.example/api/CustomerRegistration";
			  HttpPost httppost = new HttpPost(creds);
			  System.out.println("jdoe login called ");
			  // The capacity of 2 is only an initial size; the list grows to hold all six pairs.
			  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			  nameValuePairs.add(new BasicNameValuePair("CustomerMobile", session.getCart().getCustMobile()));
			  nameValuePairs.add(new BasicNameValuePair("CustomerName", session.getCart().getCustName()));
			  nameValuePairs.add(new BasicNameValuePair("CustomerMail", session.getCart().getCustEmail()));
			  nameValuePairs.add(new BasicNameValuePair("CustomerPassword", "CUSTOMER_PASSWORD_PLACEHOLDER"));
			  nameValuePairs.add(new BasicNameValuePair("CustomerID", "0"));
			  nameValuePairs.add(new BasicNameValuePair("Action", "new"));
			  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			    //Making server call
			    HttpResponse response = httpClient.execute(httppost);
			    in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));	
				// Only the first line of the body is read, so the JSON reply must fit on one line;
				// a reply split across lines makes the JSONObject constructor throw and the task
				// returns 0.
				String line = in.readLine();
				if(line != null)
				{
					System.out.println("jdoe line is "+line);
				}
				JSONObject jsonObject = new JSONObject(line);
				// optInt yields 0 for a missing or non-numeric StatusCode, which takes the failure
				// branch instead of throwing.
				Integer responseCode = jsonObject.optInt("StatusCode");	
				int cust_id = jsonObject.optInt("Result");	
				if(responseCode.intValue() == 200)
				{
					// Result carries the new customer id; it is stored only on success, so a
					// failed call leaves the cart's id unchanged.
					session.getCart().setCustId(cust_id);
					System.out.println("jdoe successful New user created ");
					StatusCode = 200;
				}
				else
				{
					System.out.println("jdoe failure response received");
				}
			    
		}
		catch(Exception e)
		{
			// Any network, encoding or JSON error lands here and the task returns 0.
			System.out.println("jdoe"+e.getCause());
			e.printStackTrace();
			System.out.println("jdoe exception occurred ");
		}
		finally {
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
