/*
 * Submits an order to the storefront API on a background thread and returns the server-assigned
 * order id, or 0 on any failure. doInBackground builds an Order from the first task argument and
 * serializes it to JSON with Gson. It posts that JSON and reads the status and id from the first
 * response line.
 */
package com.valvator.f2k.service;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Order;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PlaceOrder  extends AsyncTask<String, Void, Integer>
{
	@Override
	protected Integer doInBackground(String... params) 
	{
		Integer OrderId = 0; 	
		BufferedReader in=null;
		F2K.getInstance();				
		try
		{			
			HttpClient httpClient = new DefaultHttpClient();
		    StringBuilder url = new StringBuilder("https://api.storefront.example/api/orderplace");
		    HttpPost postreq = new HttpPost(url.toString());
		    System.out.println("jdoe vendor update link "+url.toString());				   
		    Order order = new Order();
		    // params[0] is required; calling execute with no arguments throws here, and the catch
		    // block makes the task return 0.
		    order.DataUpdate(params[0]);
		    // HTML escaping is off, so characters such as <, >, & and = are written literally in
		    // the JSON body rather than as unicode escapes.
		    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
			postreq.setEntity(new StringEntity(gson.toJson(order)));	
			postreq.setHeader("Content-type", "application/json");
			//Making server call
			HttpResponse response = httpClient.execute(postreq);
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));														           
         	String line=in.readLine();            
         	if(line!=null)
         	{
         		System.out.println("jdoe order status "+line);
         	}
         	JSONObject jsonobj=new JSONObject(line);           	   			
         	// Unlike optInt, getInt throws when StatusCode or OrderID is absent or not numeric, so
         	// such a reply ends in the catch block with 0 even if the status was 200.
         	Integer statuscode=jsonobj.getInt("StatusCode");		          
         	Integer OrderID=jsonobj.getInt("OrderID");				
         	System.out.println("jdoe order place status code "+statuscode+"order id is "+OrderID);
         	if(statuscode.intValue()==200)
         	{
         		OrderId = OrderID;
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
		return OrderId;
	}
	@Override
	protected void onPostExecute(Integer result) 
	{	
	
	}
	
	
	
}
