/*
 * Downloads the shipping-charge table from the storefront API on a background thread and replaces
 * the list held in the F2K session with it. Returns 200 once the list has been rebuilt, and 0 on a
 * non-200 status or any error.
 */
package com.valvator.f2k.service;

import android.os.AsyncTask;

import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.ShipCharges;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShippingCharge extends AsyncTask<String, Void, Integer> 
{
	@Override
	protected Integer doInBackground(String... params) 
	{
		// 200 when the shipping charges were loaded, 0 otherwise
		Integer StatusCode = 0;
		BufferedReader in = null;		
		try
		{
			F2K session = F2K.getInstance();
			
			  HttpClient httpClient = new DefaultHttpClient();
			  HttpGet request = new HttpGet("http://api.storefront.example/api/ShippingCharge");
			  HttpResponse response = httpClient.execute(request);
			  in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));										           
			  String line = in.readLine();
			 
				if(line != null)
				{
				   System.out.println("jdoe line is "+line);
				}
				
				//parse json response
				JSONObject jsonObject = new JSONObject(line);
				// A missing StatusCode reads as 0 and skips the update, leaving the previous
				// charges in place.
				Integer responseCode = jsonObject.optInt("StatusCode");			
			    
				if(responseCode.intValue() == 200)
				{
					System.out.println("jdoe successful New user created ");				
					JSONArray jsonArray = jsonObject.getJSONArray("ShippingchargeList");
					// The old entries are cleared before parsing, so an item missing cartTotalUpto
					// or shippingCharge aborts the loop with the list only partly refilled and the
					// task returning 0.
					session.getShipCharge().clear();
					for(int i=0;i<jsonArray.length();i++)
					{
						JSONObject item = jsonArray.getJSONObject(i);
						// Each array entry becomes one ShipCharges in server order; for example
						// {"cartTotalUpto":500,"shippingCharge":40} gives total price 500 and
						// charge 40.
						ShipCharges charge = new ShipCharges();
						int CartTotalUpto = item.getInt("cartTotalUpto");
						charge.setTotalPrice(CartTotalUpto);
						int ShippingCharge = item.getInt("shippingCharge");
						charge.setCharge(ShippingCharge);					
						session.getShipCharge().add(charge);
					}
					StatusCode = 200;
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
