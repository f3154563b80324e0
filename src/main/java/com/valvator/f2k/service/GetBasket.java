/*
 * Copies every row of the local basket table into the shared F2K cart when constructed. The
 * constructor opens the database, reads all rows, then closes the cursor and the database in that
 * order. Each row becomes a Product with only its ID and quantities set; GetMainProducts fills the
 * other fields later.
 */
package com.valvator.f2k.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvator.f2k.SplashActivity;
import com.valvator.f2k.db.F2KDbHelper;
import com.valvator.f2k.model.Category;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

import java.util.ArrayList;

public class GetBasket {

    ArrayList<Category> categories = new ArrayList<Category>();
    private SQLiteDatabase database = null;
    private F2KDbHelper f2KDbHelper = null;
    /**
     * Kept as a field so the constructor can close it after getBaskletList returns. It stays null
     * if the query never ran.
     */
    Cursor cursor = null;

    public GetBasket(SplashActivity splashActivity){
        f2KDbHelper = new F2KDbHelper(splashActivity);
        database = f2KDbHelper.getWritableDatabase();
        getBaskletList();
        if (cursor != null) cursor.close();
        database.close();
    }
    public void getBaskletList() {
        try{
            F2K f2k = F2K.getInstance();
            System.out.println("nilo cat 1");
            if (database != null && f2KDbHelper != null) {
                System.out.println("nilo 2");
                cursor = database.rawQuery("SELECT * FROM basket", new String[]{});

                if (cursor.getCount() != 0) {

                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        Product p = new Product();
                        p.setProductID(cursor.getInt(0));
                        p.setQuantity(Double.valueOf(cursor.getString(1)));
                        p.setQ(cursor.getInt(1));
                        // Items are appended to the existing cart rather than replacing it, so
                        // running this twice adds every basket row again.
                        f2k.getCart().getCartItems().add(p);
                        cursor.moveToNext();
                    }
                }
            }
        }catch (Exception e){
            // Errors are only printed, and any rows read before the failure stay in the cart.
            e.printStackTrace();

        }
    }

}
