/*
 * Downloads the offer products on a background thread and, when the shared F2K offer list is still
 * empty, fills it with one Product per element of the response's "ProductList" array.
 * doInBackground reads the whole body into data and parses it. It returns 0 if the array had any
 * element, and -1 otherwise, including on any network or JSON error. onPostExecute only passes
 * that value to the superclass.
 */
package com.valvator.f2k.service;

import android.os.AsyncTask;

import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOfferProducts extends AsyncTask<Void, Void, Integer> {
	
	String data = "";
	String dataParsed = "";
	String singleParsed = "";
	/**
	 * Stays -1 unless the parsed array has at least one element; it is set before the early
	 * return, so a run with offers already loaded still reports 0.
	 */
	int result = -1 ;

	String strurl=  "http://api.shop.example/api/ProductOffer";

	@Override
	protected void onPostExecute(Integer result) {

		super.onPostExecute(result);
		
	}

	@Override
	protected Integer doInBackground(Void... params) {
		F2K f2k = F2K.getInstance();
		HttpURLConnection httpURLConnection = null;
		BufferedReader bufferedReader = null;
		try {

			URL url = new URL(strurl);

			httpURLConnection = (HttpURLConnection) url
					.openConnection();

			InputStream inputStream = httpURLConnection.getInputStream();

			bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));

			String line = "";
			while (line != null) {
				line = bufferedReader.readLine();
				data = data + line;
				data = data + "\n";
			}
			System.out.println("jordan offer products " + data);

			JSONObject JO = new JSONObject(data);
			JSONArray JA = JO.getJSONArray("ProductList");
			// This is F2K's own offer list, so each add below is seen by every other reader of the
			// singleton.
			ArrayList<Product> al = f2k.getOfferList();
			if(JA.length() > 0)
				result = 0;
			// offers are only loaded once
			if( f2k.getOfferList().size() > 0)
				return result;
			for (int i = 0; i < JA.length(); i++) {

				JSONObject JO2 = JA.getJSONObject(i);
				Product p = new Product();

				// A missing key makes getInt, getDouble or getString throw JSONException, which
				// ends the loop; products added before it stay in the list.
				int id = JO2.getInt("ProductID");
				String name = JO2.getString("ProductName");
				String brand = JO2.getString("BrandName");
				Double price = JO2.getDouble("SellingPrice");
				Double offer = JO2.getDouble("OfferPrice");
				String image = JO2.getString("ProductImage");
				String Unitname = JO2.getString("UnitName");
				p.setUnitName(Unitname);
				p.setProductID(id);
				p.setProductName(name);
				p.setBrandName(brand);
				p.setPrice(price);
				p.setOfferPrice(offer);
				p.setProductImage(image);
				al.add(p);
			}


		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so the reader and the connection are released even after a parse
			// error.
			try {
				if (bufferedReader != null) bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (httpURLConnection != null) httpURLConnection.disconnect();
		}
		return result;

	}

}
