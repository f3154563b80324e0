/*
 * Downloads the category list in a background task and appends each active category to the shared
 * F2K category list, but only while that list is still empty. The whole response is read line by
 * line into data, parsed as a JSON object, and its CategoryList array is walked in order. When
 * categories are already present, the task returns null without touching them. Otherwise it
 * returns the shared list itself, which after a network or JSON error may be empty or hold only
 * the entries added before the failure.
 */
package com.valvator.f2k.service;

import android.os.AsyncTask;

import com.valvator.f2k.model.Category;
import com.valvator.f2k.model.F2K;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCategories extends AsyncTask<Void, Void, ArrayList<Category>> {

    private final String categoryEndpoint = "http://api.shopfront.example/api/Category";
    /**
     * Accumulates the raw response. It starts empty and is only ever appended to, so one instance
     * handles one response.
     */
    private String data = "";
    public GetCategories(){}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<Category> categories) {
        super.onPostExecute(categories);
    }

    @Override
    protected ArrayList<Category> doInBackground( Void ...url) {

        F2K f2k = F2K.getInstance();
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try {
            URL urlStr = new URL(categoryEndpoint);
            System.out.println("nilo calling url" + categoryEndpoint);

            urlConnection = (HttpURLConnection) urlStr.openConnection();
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String str = "";
            // Keeps reading until readLine returns null, appending each line plus a newline to
            // data.
            while (str != null) {
                str = reader.readLine();
                data = data + str;
                data = data + "\n";
            }
            System.out.println("nilo cat output " + data);

            JSONObject jsonObject = new JSONObject(data);
            JSONArray categoryList = jsonObject.getJSONArray("CategoryList");

            // Acts as a load-once guard: a second run finds a non-empty list and skips parsing, so
            // categories are never added twice.
            if (f2k.getCategoryList().size() == 0) {
                 for(int i=0;i<categoryList.length();i++){
                     Category category = new Category();
                     // get the category info
                     JSONObject obj = categoryList.getJSONObject(i);
                     System.out.println("nilo cat status "+obj.getString("Status"));
                     // Only the exact text "false" excludes an entry; "true", "False" or any other
                     // value keeps it. getString also turns a JSON boolean false into the text
                     // "false".
                     if(!obj.getString("Status").equals("false")){
                         // getInt and getString throw JSONException on a missing key, which ends
                         // the loop and leaves the earlier categories in the list.
                         Integer catId = obj.getInt("CategoryID");
                         String catName = obj.getString("CategoryName");
                         String imgName = obj.getString("CategoryImage");
                         category.setCategoryID(catId);
                         category.setCategoryName(catName);
                         category.setCategoryImage(imgName);
                         f2k.getCategoryList().add(category);
                         System.out.println("nilo category info "+catName+"now count "+f2k.getCategoryList().size());
                     }
                 }

            } else {
                // categories were already loaded
                return null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the shared list object, not a copy. Callers therefore see later changes, such as
        // GetMainProducts removing categories that have no products.
        return f2k.getCategoryList();
    }
}
