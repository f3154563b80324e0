/*
 * Downloads the second-level categories and attaches each active row to the sub category of the
 * same name, searched across F2K's whole category tree. A row is active when its "Status" is not
 * the text "false". The sub category lists must be filled first; a row whose parent name is not
 * found is only logged and dropped. Each new entry is added only if its parent holds none with the
 * same second-level name. Returns null on every path.
 */
package com.valvator.f2k.service;

import android.os.AsyncTask;

import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.SecSubCategory;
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

public class GetSecSubCategories extends AsyncTask<Void, Void, Void> {
	
	String data = "";

	String strurl = "http://api.shop.example/api/Sub_SubCategory";
	HttpURLConnection httpURLConnection = null;
	BufferedReader bufferedReader = null;
	/**
	 * Taken once when the task is created; the lists reached through it are the singleton's own,
	 * so additions change shared state.
	 */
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
			System.out.println("jordan second Sub category " + data);

			JSONObject JO = new JSONObject(data);
			JSONArray JA = JO.getJSONArray("Sub_SubCategoryList");
			System.out.println("jordan sec sub category count "+JA.length());
			for (int i = 0; i < JA.length(); i++) {

				
				JSONObject JO2 = JA.getJSONObject(i);
				
				if(!JO2.getString("Status").equals("false")){
					SecSubCategory sub = new SecSubCategory();
					Integer subCatId = JO2.getInt("SubCategoryID");
					String Catname = JO2.getString("SubCategoryName");

					// find the parent sub category by name
					SubCategory p = null;
					// The scan does not stop at a match, so when several sub categories share the
					// name, the last one in category order becomes the parent.
					for(int ii = 0; ii < f2k_inst.getCategoryList().size();ii++){
						
						for(int j = 0;j < f2k_inst.getCategoryList().get(ii).getSubCatList().size();j++){
							
							if(f2k_inst.getCategoryList().get(ii).getSubCatList().get(j).getSubCategory_name().equals(Catname))
								p = (f2k_inst.getCategoryList().get(ii).getSubCatList().get(j));
						}
					}
					if(p == null){
						System.out.println("jordan something went wrong sec sub category not found ");
					}
					else{
						// The category id and name come from the row's parent sub category fields,
						// while the subcategory id and name hold the row's own second-level
						// values.
						sub.setCategory_id(subCatId);
						sub.setCategory_name(Catname);
						sub.setSubcategory_id(JO2.getInt("Sub_SubCategoryID"));
						sub.setSubCategory_name(JO2.getString("Sub_SubCategoryName"));
						// Home runs this load each time it is created: a second-level category
						// already in the list is not added again.
						boolean have = false;
						for(SecSubCategory s : p.getSecSubCatList())
							if(s.getSubCategory_name().equals(sub.getSubCategory_name()))
								have = true;
						if(!have)
							p.getSecSubCatList().add(sub);
					}
				}
			}

		} 
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finally{
			// The connection and reader are instance fields, so finally can release them after a
			// successful read, a failed read or a failed parse.
			if(httpURLConnection != null)
				httpURLConnection.disconnect();
			if(bufferedReader != null)
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return null;

	}

}
