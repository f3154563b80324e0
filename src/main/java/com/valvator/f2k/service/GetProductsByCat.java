/*
 * Fetches the products of one category and appends them to that category's list in the shared F2K
 * product mapping. The caller passes the category id as the first parameter. doInBackground builds
 * the request path from it, runs a GET with the Apache HTTP client, reads the body with
 * streamToString and hands it to parseResult. The result is 1 when a 200 response was parsed, and
 * 0 on any other status or any exception.
 */
package com.valvator.f2k.service;

import android.os.AsyncTask;
import android.util.Log;

import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductsByCat extends AsyncTask<String, Void, Integer> {
	
	StringBuilder FEED_URL = new StringBuilder("http://api.shop.example/api/Product/");
	String strurl = "http://api.shop.example/api/Product/";
	
	@Override
	protected void onPostExecute(Integer result) {

		super.onPostExecute(result);

	}

	@Override
	protected Integer doInBackground(String... params) {

		int statusCode = 1;

		try {
			// The URL object is discarded; its constructor still throws for a malformed base, and
			// the catch below turns that into 0.
			new URL(strurl);
			// The id is followed by "/0", so an id of 12 yields the base path plus "12/0"; strurl
			// is then replaced by the full path.
			FEED_URL.append(params[0]);
			FEED_URL.append("/");
			FEED_URL.append("0");
			strurl = FEED_URL.toString();
			System.out.println("jordan url for getting category "+strurl);
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(strurl);
			HttpResponse response = httpClient.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();

			int responseCode = statusLine.getStatusCode();

			if (responseCode == 200) 
			{
				HttpEntity httpEntity = response.getEntity();
				// getting response data as InputStream
				InputStream content = httpEntity.getContent();

				String resultString = streamToString(content);

				parseResult(resultString);
				statusCode = 1;

			}
			else
			{
				statusCode = 0;
			}

		} catch (Exception e) 
		{
			Log.d("", "" + e.getLocalizedMessage());
			statusCode = 0;
		}

		return statusCode;
	}

	// Convert InputStream into String
	String streamToString(InputStream is) throws IOException {
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		String line = "";
		String result = "";
		// Lines are joined without separators, so the body's line breaks are dropped; the stream
		// is closed after the last line.
		while ((line = rd.readLine()) != null) {
			result += line;
		}

		if (null != is) {
			is.close();
		}

		return result;
	}

	private void parseResult(String result) throws Exception {

		F2K f2k = F2K.getInstance();
		try {
			JSONObject response = new JSONObject(result);

			// optJSONArray returns null when "ProductList" is missing, so the length call throws
			// and doInBackground reports 0.
			JSONArray products = response.optJSONArray("ProductList");

			for (int i = 0; i < products.length(); i++) {

				JSONObject item = products.getJSONObject(i);
				Product p = new Product();
				int id = item.getInt("ProductID");
				Integer catId = item.getInt("CategoryID");
				String Catname = item.getString("CategoryName");
				p.setCategoryName(Catname);
				String name = item.getString("ProductName");
				System.out.println("jordan fill product based on cat" + name);
				String brand = item.getString("BrandName");
				Double price = item.getDouble("price");
				Double offer = item.getDouble("OfferPrice");
				String image = item.getString("ProductImage");

				p.setProductID(id);
				p.setProductName(name);

				p.setBrandName(brand);
				p.setPrice(price);
				p.setOfferPrice(offer); 
				p.setProductImage(image);
				// The mapping must already hold a list for every category id in the response.
				// Products already in the list stay, so a second run for the same id adds them
				// again.
				ArrayList<Product> al = f2k.getProductMapping().get(catId);
				al.add(p);
			}

		} catch (Exception ex) {
			throw ex;
		}
	}

}
