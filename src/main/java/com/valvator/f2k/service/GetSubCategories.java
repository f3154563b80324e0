/*
 * Downloads the sub categories and appends each active row to the sub category list of the F2K
 * category with the same name. A row is active when its "Status" is not the text "false". The
 * category list must be loaded first; rows with no matching category are logged and dropped.
 * Returns null on every path, and errors are only printed.
 */
package com.valvator.f2k.service;

import android.os.AsyncTask;

import com.valvator.f2k.model.Category;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.SubCategory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSubCategories extends AsyncTask<Void, Void, Void> {
	
	String data = "";

	String strurl = "http://api.shop.example/api/SubCategory";
	HttpURLConnection httpURLConnection = null;
	BufferedReader bufferedReader = null;
	F2K f2k_inst =  F2K.getInstance();
	
	@Override
	protected void onPostExecute(Void result) {

		super.onPostExecute(result);
		
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		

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
			System.out.println("jordan Sub category " + data);

			JSONObject JO = new JSONObject(data);
			JSONArray JA = JO.getJSONArray("SubCategoryList");
			System.out.println("jordan sub category count "+JA.length());
			for (int i = 0; i < JA.length(); i++) {

				SubCategory p = new SubCategory();
				JSONObject JO2 = JA.getJSONObject(i);
				
				// Status is compared as text, so any value other than "false", such as "true",
				// keeps the row; a missing key throws JSONException and ends the loop.
				if(!JO2.getString("Status").equals("false")){
				Integer catId = JO2.getInt("CategoryID");
				String Catname = JO2.getString("CategoryName");

				// find the parent category by name
				Category c = null;
				// There is no break, so when category names repeat, the last matching category in
				// the list becomes the parent.
				for(int ii = 0; ii < f2k_inst.getCategoryList().size();ii++){
					if(f2k_inst.getCategoryList().get(ii).getCategoryName().equals(Catname))
						c = (f2k_inst.getCategoryList().get(ii));
				}
				if(c == null){
					System.out.println("jordan something went wrong category not found ");
				}
				else{

					p.setCategory_id(catId);
					p.setSubcategory_id(JO2.getInt("SubCategoryID"));
					p.setSubCategory_name(JO2.getString("SubCategoryName"));
					
					// No check for an existing entry is made here, so each run appends every
					// active row again.
					c.getSubCatList().add(p);
				}
			}
				
			}


		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finally
		{
			if(httpURLConnection != null)
				httpURLConnection.disconnect();
			if(bufferedReader != null)
				try 
				{
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return null;

	}

}
