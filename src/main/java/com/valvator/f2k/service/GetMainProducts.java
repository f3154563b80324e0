/*
 * Downloads the product catalog in a background task and spreads it over the shared F2K state: the
 * search list, a category-to-products map, the category list and the cart. Parsing happens only
 * while the search list is empty. Each product is grouped under its category ID, categories left
 * without products are removed, and cart items with a matching product ID receive the catalog's
 * names, prices and codes. It relies on GetCategories having filled the category list first, since
 * the map is built from it, and on the cart already holding basket items to enrich. The task
 * always returns null, so results reach callers only through F2K.
 */
package com.valvator.f2k.service;

import android.os.AsyncTask;

import com.valvator.f2k.model.Category;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMainProducts extends AsyncTask<Void, Void, List<Product>> {

    String data = "";
    String dataParsed = "";
    String singleParsed = "";
    String strurl = "http://api.shopfront.example/api/ChildProduct";

    @Override
    protected void onPostExecute(List<Product> catList) {
        super.onPostExecute(catList);
    }

    @Override
    protected ArrayList<Product> doInBackground(Void ...url) {
        F2K f2k = F2K.getInstance();
        HttpURLConnection httpURLConnection = null;
        BufferedReader bufferedReader = null;
        try {

            URL url1 = new URL(strurl);
            httpURLConnection = (HttpURLConnection) url1.openConnection();
            InputStream inputStream = httpURLConnection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String str = "";
            // Keeps reading until readLine returns null, appending each line plus a newline to the
            // data field.
            while (str != null) {
                str = bufferedReader.readLine();
                data = data + str;
                data = data + "\n";
            }

            System.out.println("nilo all product table" + data);
            // start parsing
            JSONObject jsonObject = new JSONObject(data);
            JSONArray productList = jsonObject.getJSONArray("ProductList");
            // Load-once guard: if the search list already has products, nothing is parsed, and the
            // else branch only clears the loading flag.
            if (f2k.getSearchList().size() == 0) {

                ArrayList<Product> searchList = f2k.getSearchList();
                for (int i = 0; i < productList.length(); i++) {
                    JSONObject obj = productList.getJSONObject(i);
                    Product product = new Product();

                    Integer prodId = obj.getInt("ProductID");
                    Integer catId = obj.getInt("CategoryID");
                    String prodName = obj.getString("ProductName");
                    String brandName = obj.getString("BrandName");

                    // getString gives the text "null" for a JSON null, so both "null" and an empty
                    // string leave the price at its 0.0 default instead of making getDouble throw.
                    String tmp = obj.getString("OfferPrice");
                    if(!tmp.equals("null") && !tmp.isEmpty()){
                        product.setPrice(obj.getDouble("OfferPrice"));
                    }
                    // Sellingprice fills OfferPrice here, while the OfferPrice key above fills
                    // price.
                    tmp = obj.getString("Sellingprice");

                    if(!tmp.equals("null") && !tmp.isEmpty()){
                        product.setOfferPrice(obj.getDouble("Sellingprice"));
                    }
                    String imageName = obj.getString("ProductImage");
                    product.setCategoryName(obj.getString("CategoryName"));
                    product.setUnitName(obj.getString("UnitName"));
                    product.setProductID(prodId);
                    product.setProductName(prodName);
                    product.setCategoryID(catId);
                    product.setBrandName(brandName);
                    product.setSubName(obj.getString("SubCategoryName"));
                    product.setSubId(obj.getString("SubcategoryID"));
                    product.setSec_subName(obj.getString("SubCategoryName"));
                    product.setSec_subId(obj.getString("SubcategoryID"));
                    product.setProductImage(imageName);
                    searchList.add(product);

                }
                System.out.println("nilo product parse success");
                // The flag is cleared as soon as the search list is built, before the grouping and
                // cart steps below have run.
                f2k.setPrdLoading(false);
            HashMap<Integer, ArrayList<Product>> productMapping = f2k.getProductMapping();
            // Creates one empty list per category, but only when the map is empty. Categories
            // added to the list later get no entry.
            if (productMapping.size() == 0) {
                for (int i = 0; i < f2k.getCategoryList().size(); i++) {
                    ArrayList<Product> prdList = new ArrayList<Product>();
                    productMapping.put(f2k.getCategoryList().get(i).getCategoryID(), prdList);
                }
            }

            // Any exception during grouping is silently swallowed, leaving the map partly filled.
            try {
                for (int i = 0; i < f2k.getCategoryList().size(); i++) {
                    Integer catId = f2k.getCategoryList().get(i).getCategoryID();
                    // Only empty lists are filled, so a rerun does not duplicate products. For
                    // example, categories 3 and 7 with products in categories 3, 3 and 7 give the
                    // map 3 -> two products and 7 -> one.
                    if (productMapping.get(catId).size() == 0) {
                        ArrayList<Product> pl = productMapping.get(catId);
                        for (int j = 0; j < f2k.getSearchList().size(); j++) {
                            if (f2k.getSearchList().get(j).getCategoryID() == catId) {
                                pl.add(f2k.getSearchList().get(j));
                            }
                        }
                        productMapping.put(catId, pl);
                    }
                }
            } catch (Exception e) {

            }
                // drop categories that have no products
                for(int i = 0;i<(f2k.getCategoryList()).size();i++){
                    Category c = f2k.getCategoryList().get(i);
                    Integer catId = c.getCategoryID();
                    if(productMapping.get(catId).size()==0){
                        // After remove(i), the next category shifts into index i, so i-- makes the
                        // loop check it. For example, with [A empty, B], A is removed, i becomes
                        // -1 then 0, and B is checked.
                        f2k.getCategoryList().remove(i);
                        i--;
                    }
                }

                // Compares every catalog product with every cart item by product ID, costing
                // searchList size times cart size comparisons. Each match copies the catalog's
                // fields onto the cart item and copies the cart quantity back onto the catalog
                // entry's Q.
                if(f2k.getCart().getCartItems().size()!=0){
                    for(int i=0;i<f2k.getSearchList().size();i++){
                        for(int j=0;j<f2k.getCart().getCartItems().size();j++){
                            if(f2k.getSearchList().get(i).getProductID()==f2k.getCart().getCartItems().get(j).getProductID()){
                                // Cart items from GetBasket carry only ID and quantities, so these
                                // copies supply the name, prices, category, unit and image the
                                // cart needs.
                                f2k.getCart().getCartItems().get(j).setPrice(f2k.getSearchList().get(i).getPrice());
                                System.out.println("nilo setting product q in search "+ f2k.getCart().getCartItems().get(j).getQuantity());
                                f2k.getSearchList().get(i).setQ(f2k.getCart().getCartItems().get(j).getQuantity());
                                f2k.getCart().getCartItems().get(j).setCategoryName(f2k.getSearchList().get(i).getCategoryName());
                                f2k.getCart().getCartItems().get(j).setSubId(f2k.getSearchList().get(i).getSubId());
                                f2k.getCart().getCartItems().get(j).setSubName(f2k.getSearchList().get(i).getSubName());
                                f2k.getCart().getCartItems().get(j).setUnitName(f2k.getSearchList().get(i).getUnitName());
                                f2k.getCart().getCartItems().get(j).setCategoryID(f2k.getSearchList().get(i).getCategoryID());
                                f2k.getCart().getCartItems().get(j).setBrandID(f2k.getSearchList().get(i).getBrandID());
                                f2k.getCart().getCartItems().get(j).setBrandName(f2k.getSearchList().get(i).getBrandName());
                                f2k.getCart().getCartItems().get(j).setCgst(f2k.getSearchList().get(i).getCgst());
                                f2k.getCart().getCartItems().get(j).setOfferPrice(f2k.getSearchList().get(i).getOfferPrice());
                                f2k.getCart().getCartItems().get(j).setProductCode(f2k.getSearchList().get(i).getProductCode());
                                f2k.getCart().getCartItems().get(j).setProductImage(f2k.getSearchList().get(i).getProductImage());
                                f2k.getCart().getCartItems().get(j).setProductCode(f2k.getSearchList().get(i).getProductCode());
                                f2k.getCart().getCartItems().get(j).setProductName(f2k.getSearchList().get(i).getProductName());
                                f2k.getCart().getCartItems().get(j).setUnitId(f2k.getSearchList().get(i).getUnitId());
                            }
                        }
                    }
                }
            } else {
                f2k.setPrdLoading(false);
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

// Always null, so onPostExecute receives null and the loaded data lives only in F2K.
return null;
    }
}
