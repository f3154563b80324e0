/*
 * Downloads the child product table and rebuilds the shared F2K state from it: the search list,
 * the per-category product mapping, the offer list, the category list and the cart. A row is kept
 * only when neither "IsonlineProd" nor "Status" is the text "false". The later steps read the
 * filled search list, so they must run in this order. If the search list already holds products,
 * the response is parsed but nothing else changes. The loading flag is cleared in finally, and the
 * task always returns null.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProducts extends AsyncTask<Void, Void, List<Product>> {
	
	String data = "";
	String dataParsed = "";
	String singleParsed = "";

	String strurl=  "http://api.shop.example/api/ChildProduct";

	@Override
	protected void onPostExecute(List<Product> l) {

		super.onPostExecute(l);
		
	}

	@Override
	protected ArrayList<Product> doInBackground(Void... arg0) {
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
			System.out.println("jordan all product table" + data);

			JSONObject JO = new JSONObject(data);
			JSONArray JA = JO.getJSONArray("ChildProductList");
			
			// A non-empty search list means products were loaded before; returning here leaves the
			// mapping, offers and cart untouched, and finally still runs.
			if(f2k.getSearchList().size() != 0 ){
				f2k.setPrdLoading(false);
				return null;
			}
			
			ArrayList<Product> al = f2k.getSearchList();
			for (int i = 0; i < JA.length(); i++) {

				JSONObject JO2 = JA.getJSONObject(i);
				if(!JO2.getString("IsonlineProd").equals("false") && !JO2.getString("Status").equals("false")){ 
					Product p = new Product();

					int id = JO2.getInt("ChildProductID");
					Integer catId = JO2.getInt("CategoryID");
					String name = JO2.getString("ChildProductName");
					String brand = JO2.getString("BrandName");
					// getString reads a JSON null as the text "null", so this check and the
					// empty-string check leave the field unset instead of calling getDouble on it.
					// OnlineOfferPrice is stored as the price, and OnlineSellingprice as the offer
					// price.
					if(!"null".equals(JO2.getString("OnlineOfferPrice")) && !JO2.getString("OnlineOfferPrice").isEmpty()){
						Double price = JO2.getDouble("OnlineOfferPrice");
						p.setPrice(price);
					}
					if(!"null".equals(JO2.getString("OnlineSellingprice")) && !JO2.getString("OnlineSellingprice").isEmpty()){
						Double offer = JO2.getDouble("OnlineSellingprice");
						p.setOfferPrice(offer);
					}
					String image = JO2.getString("ProductImage");
					String CategName = JO2.getString("CategoryName");
					String Unitname = JO2.getString("UnitName");
					String sub_cat_name = JO2.getString("SubCategoryName");
					String sub_cat_id = JO2.getString("SubcategoryID");
					String sec_sub_cat_name = JO2.getString("Sub_SubCategoryName");
					String sec_sub_cat_id = JO2.getString("Sub_SubcategoryID");
					p.setCategoryName(CategName);
					p.setUnitName(Unitname);
					p.setProductID(id);
					p.setProductName(name);
					p.setCategoryID(catId);
					p.setBrandName(brand);
					p.setSubName(sub_cat_name);
					p.setSubId(sub_cat_id);
					p.setSec_subName(sec_sub_cat_name);
					p.setSec_subId(sec_sub_cat_id);
					p.setProductImage(image);
					al.add(p);
				}
			}
			System.out.println("jordan product parse success");
			f2k.setPrdLoading(false);
			// The mapping is seeded only when empty, with an empty list keyed by each current
			// category id; the grouping loop below relies on get(id) finding a list.
			if(f2k.getProductMapping().size() == 0)
				for(int i = 0 ; i<f2k.getCategoryList().size() ;i++ ){
					ArrayList<Product> list = new ArrayList<Product>();
					f2k.getProductMapping().put(f2k.getCategoryList().get(i).getCategoryID(), list);
				}

			// group the products by category
			try{
				for (int i = 0; i < f2k.getCategoryList().size(); i++) {
					int id = f2k.getCategoryList().get(i).getCategoryID();
					// Only categories whose list is still empty are filled, so a list filled
					// earlier gets no second copy. A category id with no entry makes get return
					// null, and the swallowed exception ends the grouping.
					if(f2k.getProductMapping().get(id).size() == 0){
						ArrayList<Product> temp_AL = f2k.getProductMapping().get(id);
						for (int j = 0; j < f2k.getSearchList().size(); j++) {
							if(f2k.getSearchList().get(j).getCategoryID() == id){
								temp_AL.add(f2k.getSearchList().get(j));
							}
						}
						f2k.getProductMapping().put(id, temp_AL);
					}
				}
			}catch(Exception e){

			}
			
			try{
				for (int i = 0; i < f2k.getSearchList().size(); i++) {
					Product p = f2k.getSearchList().get(i);
					// Adds each product whose offer price, taken from OnlineSellingprice, is above
					// its price, taken from OnlineOfferPrice; for example, 120 against 99 is
					// added. Any exception here also ends the loop silently.
					if(p.getOfferPrice() > p .getPrice() )
					{
						f2k.getOfferList().add(p);
					}
				}
			}catch(Exception e){

			}

			// drop categories without products
			for (int i = 0; i < f2k.getCategoryList().size(); i++)
			{

				if(f2k.getProductMapping().get(f2k.getCategoryList().get(i).getCategoryID()).size() == 0) {
					f2k.getCategoryList().remove(i);
					// Steps back after a removal so the element that shifted into index i is
					// checked: with categories A, B, C and B empty, B is removed at 1, i returns
					// to 0, and the next pass checks C at 1.
					i--;
				}
			}
			

			// replace cart items with the freshly loaded products, keeping their quantity
			if(f2k.getCart().getCartItems().size() != 0){
				for (int i = 0; i < f2k.getSearchList().size(); i++) {
					for (int j = 0; j < f2k.getCart().getCartItems().size(); j++) {
						if(f2k.getSearchList().get(i).getProductID() == f2k.getCart().getCartItems().get(j).getProductID()){
							f2k.getSearchList().get(i).setQuantity(f2k.getCart().getCartItems().get(j).getQuantity());
							f2k.getSearchList().get(i).setQ(f2k.getCart().getCartItems().get(j).getQuantity());
							// The old cart item is removed and the fresh product, carrying the
							// copied quantity, is appended, so matched items move to the end: a
							// cart X(5), Y(7) with product 5 loaded becomes Y, product 5.
							f2k.getCart().getCartItems().remove(j);
							f2k.getCart().getCartItems().add(f2k.getSearchList().get(i));
						}
					}
				}

			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		} finally {
			// loading ends on failure too
			f2k.setPrdLoading(false);
			try {
				if (bufferedReader != null) bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (httpURLConnection != null) httpURLConnection.disconnect();
		}
		return null;

	}

}
