/*
 * Keeps the app's local state in an SQLite file through Android's SQLiteOpenHelper: a stored
 * pincode, the basket as pairs of product id and quantity, categories, products and the logged-in
 * customer. The schema strings are built from F2KContract names. onCreate runs them when the file
 * is first created, and onUpgrade drops every table and rebuilds it, discarding stored data.
 * getCustInfo and getPincode read rows into the cart held by the F2K singleton, and insertCustInfo
 * writes that cart's customer fields back, so the singleton's cart is the state shared between
 * memory and disk. Each method obtains the writable database itself.
 */
package com.valvator.f2k.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvator.f2k.model.Category;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

import java.util.ArrayList;
import java.util.List;

public class F2KDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes and
     * recreates all tables.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "F2K.db";

    /**
     * An INTEGER PRIMARY KEY column aliases SQLite's rowid, so each distinct pincode can be stored
     * once, and inserting a value already present fails on the key.
     */
    private static final String SQL_CREATE_PINCODE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + F2KContract.PincodeEntry.TABLE_NAME + " (" +
                    F2KContract.PincodeEntry.PINCODE + " INTEGER PRIMARY KEY)";

    /**
     * Keying on product id allows at most one basket row per product. The quantity has TEXT
     * affinity, so numbers written there are stored as text.
     */
    private static final String SQL_CREATE_BASKET_TABLE =
            "CREATE TABLE IF NOT EXISTS " + F2KContract.BasketEntry.TABLE_NAME + " (" +
                    F2KContract.BasketEntry.COLUMN_NAME_BASKET_PRODUCT_ID + " INTEGER PRIMARY KEY," +
                    F2KContract.BasketEntry.COLUMN_NAME_BASKET_PRODUCT_Q + " TEXT)";

    private static final String SQL_CREATE_CATEGORY_TABLE =
            "CREATE TABLE IF NOT EXISTS " + F2KContract.CategoryEntry.TABLE_NAME + " (" +
                    F2KContract.CategoryEntry.COLUMN_NAME_CATEGORY_ID + " INTEGER PRIMARY KEY," +
                    F2KContract.CategoryEntry.COLUMN_NAME_CATEGORY_NAME + " TEXT,"
                    + F2KContract.CategoryEntry.COLUMN_NAME_CATEGORY_IMAGE +
                    " TEXT)";

    /**
     * getCustInfo reads this table by column position, so the order here (id, name, email, mobile,
     * address, landmark) must stay in step with the index-based reads there.
     */
    private static final String SQL_CREATE_LOGIN_TABLE =
            "CREATE TABLE IF NOT EXISTS " + F2KContract.CustEntry.TABLE_NAME + " (" +
                    F2KContract.CustEntry.COLUMN_NAME_CUST_ID + " INTEGER PRIMARY KEY," +
                    F2KContract.CustEntry.COLUMN_NAME_CUST_NAME + " TEXT," +
                    F2KContract.CustEntry.COLUMN_NAME_EMAIL_ID + " TEXT, "+
                    F2KContract.CustEntry.COLUMN_NAME_MOBILE_ID + " INTEGER, "+
                    F2KContract.CustEntry.COLUMN_NAME_ADDR + " TEXT, "+
                    F2KContract.CustEntry.COLUMN_NAME_LANDMARK + " TEXT)";

    private static final String SQL_CREATE_PRODUCT_TABLE =
            "CREATE TABLE IF NOT EXISTS " + F2KContract.ProductEntry.TABLE_NAME + " (" +
                    F2KContract.ProductEntry.COLUMN_NAME_PRODUCT_ID + " INTEGER PRIMARY KEY," +
                    F2KContract.ProductEntry.COLUMN_NAME_PRODUCT_NAME + " TEXT," +
                    F2KContract.ProductEntry.COLUMN_NAME_BRAND_ID + " INTEGER," +
                    F2KContract.ProductEntry.COLUMN_NAME_BRAND_NAME + " TEXT," +
                    F2KContract.ProductEntry.COLUMN_NAME_CATEGORY_ID + " INTEGER, "+
                    F2KContract.ProductEntry.COLUMN_NAME_CATEGORY_NAME + " TEXT, "+
                    F2KContract.ProductEntry.COLUMN_NAME_PRICE + " DECIMAL," +
                    F2KContract.ProductEntry.COLUMN_NAME_OFFER_PRICE + " DECIMAL," +
                    F2KContract.ProductEntry.COLUMN_NAME_TOTAL_PRICE + " DECIMAL," +
                    F2KContract.ProductEntry.COLUMN_NAME_IMAGE + " TEXT," +
                    F2KContract.ProductEntry.COLUMN_NAME_QUANTITY + " INTEGER," +
                    "CONSTRAINT "
                    + F2KContract.ProductEntry.CONSTRAINT_FOREIGN_KEY_CATEGORY_ID + " FOREIGN KEY ("+
                    F2KContract.ProductEntry.COLUMN_NAME_CATEGORY_ID
                    + ") REFERENCES " + F2KContract.CategoryEntry.TABLE_NAME + "("
                    + F2KContract.CategoryEntry.COLUMN_NAME_CATEGORY_ID + "))";


    /**
     * Every DROP uses IF EXISTS, so onUpgrade still succeeds when one of the tables is absent.
     */
    private static final String SQL_DELETE_PINCODE_TABLE =
            "DROP TABLE IF EXISTS " + F2KContract.PincodeEntry.TABLE_NAME;

    private static final String SQL_DELETE_BASKET_TABLE =
            "DROP TABLE IF EXISTS " + F2KContract.BasketEntry.TABLE_NAME;

    private static final String SQL_DELETE_PRODUCT_TABLE =
            "DROP TABLE IF EXISTS " + F2KContract.ProductEntry.TABLE_NAME;

    private static final String SQL_DELETE_LOGIN_TABLE =
            "DROP TABLE IF EXISTS " + F2KContract.CustEntry.TABLE_NAME;

    private static final String SQL_DELETE_CATEGORY_TABLE =
            "DROP TABLE IF EXISTS " + F2KContract.CategoryEntry.TABLE_NAME;

    /**
     * SELECT * returns columns in CREATE order, and the cursor reads below rely on that order by
     * index.
     */
    public static final String SQL_FETCH_PINCODE = "SELECT * FROM " + F2KContract.PincodeEntry.TABLE_NAME;

    public static final String SQL_FETCH_ALL_BASKET = "SELECT * FROM " + F2KContract.BasketEntry.TABLE_NAME;

    public static final String SQL_FETCH_ALL_CATEGORIES = "SELECT * FROM " + F2KContract.CategoryEntry.TABLE_NAME;

    public static final String SQL_FETCH_ALL_PRODUCTS = "SELECT * FROM "
            + F2KContract.ProductEntry.TABLE_NAME;
    public static final String SQL_FETCH_CUST_INFO = "SELECT * FROM "
            + F2KContract.CustEntry.TABLE_NAME;

    /**
     * A null CursorFactory selects the default cursors. The file is only created or opened on the
     * first getWritableDatabase call, not here.
     */
    public F2KDbHelper(Activity activity) {
        super(activity,DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Category is created before product because product's foreign key names it. All
        // statements use IF NOT EXISTS, so running them again leaves existing tables untouched.
        db.execSQL(SQL_CREATE_PINCODE_TABLE);
        db.execSQL(SQL_CREATE_BASKET_TABLE);
        db.execSQL(SQL_CREATE_CATEGORY_TABLE);
        db.execSQL(SQL_CREATE_LOGIN_TABLE);
        db.execSQL(SQL_CREATE_PRODUCT_TABLE);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table, including the basket and customer data, then rebuilds the current
        // schema through onCreate. No rows are carried over.
        db.execSQL(SQL_DELETE_PINCODE_TABLE);
        db.execSQL(SQL_DELETE_BASKET_TABLE);
        db.execSQL(SQL_DELETE_PRODUCT_TABLE);
        db.execSQL(SQL_DELETE_LOGIN_TABLE);
        db.execSQL(SQL_DELETE_CATEGORY_TABLE);
        onCreate(db);
    }


    /**********************************  BASKET table operations ********************************************/
    public void insertBasket(Product product) {
        // Works as an upsert. insertWithOnConflict with CONFLICT_IGNORE returns -1 when the
        // product id is already present, and the UPDATE below then overwrites that row's quantity.
        // For example, with product 7 stored at quantity 2, inserting 7 with quantity 3 leaves the
        // single row 7 → 3.
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            ContentValues values = new ContentValues();
            values.put(F2KContract.BasketEntry.COLUMN_NAME_BASKET_PRODUCT_ID, product.getProductID());
            values.put(F2KContract.BasketEntry.COLUMN_NAME_BASKET_PRODUCT_Q, product.getQuantity());
            System.out.println("alex insert "+product.getQuantity());
            // Inserting Row
            long rowId = db.insertWithOnConflict(F2KContract.BasketEntry.TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);
            //2nd argument is String containing nullColumnHack
            if (rowId == -1) {
                db.update(F2KContract.BasketEntry.TABLE_NAME, values,
                        F2KContract.BasketEntry.COLUMN_NAME_BASKET_PRODUCT_ID + "=?",
                        new String[]{Double.toString(product.getProductID())});
            }
            db.close(); // Closing database connection
        }catch(Exception e){

        }
    }
    /**
     * Uses the same insert-then-update flow as insertBasket, but the fallback UPDATE matches on
     * rowid. Since productId is the INTEGER PRIMARY KEY it aliases rowid, so the same row is
     * targeted.
     */
    public void updateBasket(Product product) {
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            ContentValues values = new ContentValues();
            System.out.println("alex update basklet "+ product.getQuantity());
            values.put(F2KContract.BasketEntry.COLUMN_NAME_BASKET_PRODUCT_ID, product.getProductID());
            values.put(F2KContract.BasketEntry.COLUMN_NAME_BASKET_PRODUCT_Q, product.getQuantity());
            // Inserting Row
            long rowId = db.insertWithOnConflict(F2KContract.BasketEntry.TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);
            //2nd argument is String containing nullColumnHack
            if (rowId == -1) {
                db.update(F2KContract.BasketEntry.TABLE_NAME, values,
                        "rowid=?",
                        new String[]{Double.toString(product.getProductID())});
            }
            db.close();
        }catch(Exception e){

        }
    }
    public void updateBasketQuantity(Product product) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(F2KContract.BasketEntry.COLUMN_NAME_BASKET_PRODUCT_ID, product.getProductID());
        values.put(F2KContract.BasketEntry.COLUMN_NAME_BASKET_PRODUCT_Q, product.getQuantity());
        // Both values are bound as parameters. If the product has no basket row, the UPDATE
        // matches nothing and nothing is inserted.
        db.execSQL("UPDATE "+F2KContract.BasketEntry.TABLE_NAME +" set "+
                F2KContract.BasketEntry.COLUMN_NAME_BASKET_PRODUCT_Q + "=? WHERE "+
                F2KContract.BasketEntry.COLUMN_NAME_BASKET_PRODUCT_ID + "=?", new Object[]{product.getQuantity(), product.getProductID()});
        db.close();
    }
    /**********************************  CATEGORY table operations ********************************************/
    public void insertCategories(List<Category> objects) {
        // Inserts the whole list in one transaction so it commits together. A duplicate categoryId
        // makes SQLiteDatabase.insert return -1 instead of throwing, so that row is skipped and
        // the loop continues.
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            // A single ContentValues is reused: each iteration puts all three columns, overwriting
            // the previous category's values before its insert.
            ContentValues values = new ContentValues();
            for (Category category : objects) {
                values.put(F2KContract.CategoryEntry.COLUMN_NAME_CATEGORY_ID, category.getCategoryID());
                values.put(F2KContract.CategoryEntry.COLUMN_NAME_CATEGORY_NAME, category.getCategoryName());
                values.put(F2KContract.CategoryEntry.COLUMN_NAME_CATEGORY_IMAGE, category.getCategoryImage());
                db.insert(F2KContract.CategoryEntry.TABLE_NAME, null, values);
            }
            // Without this mark, endTransaction rolls everything back. The mark is reached only if
            // no insert threw.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
    /**********************************  PINCODE table operations ********************************************/

    public void insertPincode(String pincode) {
        // Adds a row without removing any earlier one. To replace a stored value, deletePincode
        // must run first, because getPincode reads only the first row.
        SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(F2KContract.PincodeEntry.PINCODE, pincode);
            // Inserting Row
            db.insert(F2KContract.PincodeEntry.TABLE_NAME, null, values);

        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }
    public void EmptyBasket() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every basket row but keeps the table itself.
        db.execSQL("delete from "+ F2KContract.BasketEntry.TABLE_NAME);
        db.close(); // Closing database connection
    }
    public void deleteBasket(int productID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is concatenated into the SQL as a quoted literal. The INTEGER affinity of
        // productId converts, for example, '5' to 5 for the comparison.
        db.execSQL("DELETE FROM "+ F2KContract.BasketEntry.TABLE_NAME+" WHERE "+F2KContract.BasketEntry.COLUMN_NAME_BASKET_PRODUCT_ID+"= \'"+ productID+ "\'");
        db.close(); // Closing database connection
    }

    /**
     * Clears every pincode in a transaction and then closes the database. After this, getPincode
     * falls back to "00".
     */
    public void deletePincode() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(F2KContract.PincodeEntry.TABLE_NAME, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close(); // Closing database connection
    }
    /**
     * Forgets the stored customer, so the next launch starts logged out.
     */
    public void deleteLogin() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(F2KContract.CustEntry.TABLE_NAME, null, null);
        db.close();
    }
    /**
     * Copies the customer fields of the F2K singleton's cart into one Customer row. custId becomes
     * the primary key, so a second call with the same id makes insert fail and keeps the stored
     * row.
     */
    public void insertCustInfo() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        F2K instance = F2K.getInstance();
        try {
            ContentValues values = new ContentValues();
            values.put(F2KContract.CustEntry.COLUMN_NAME_CUST_ID,instance.getCart().getCustId());
            values.put(F2KContract.CustEntry.COLUMN_NAME_CUST_NAME, instance.getCart().getCustName());
            values.put(F2KContract.CustEntry.COLUMN_NAME_EMAIL_ID, instance.getCart().getCustEmail());
            values.put(F2KContract.CustEntry.COLUMN_NAME_MOBILE_ID, instance.getCart().getCustMobile());
            values.put(F2KContract.CustEntry.COLUMN_NAME_ADDR, instance.getCart().getCustAddr());
            values.put(F2KContract.CustEntry.COLUMN_NAME_LANDMARK, instance.getCart().getCustLandMark());
            db.insert(F2KContract.CustEntry.TABLE_NAME, null, values);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
    /**
     * Seeds the product table only while it is empty. If any product row already exists, the list
     * passed in is ignored and stored products stay as they are.
     */
    public void insertProducts(List<Product> objects) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            SQLiteDatabase database = getWritableDatabase();
            if (database != null){
                Cursor results = database.rawQuery(F2KDbHelper.SQL_FETCH_ALL_PRODUCTS,new String[]{});
                if (results.getCount() == 0){
                    for (Product product : objects) {
                        values.put(F2KContract.ProductEntry.COLUMN_NAME_PRODUCT_ID, product.getProductID());
                        values.put(F2KContract.ProductEntry.COLUMN_NAME_PRODUCT_NAME, product.getProductName());
                        values.put(F2KContract.ProductEntry.COLUMN_NAME_BRAND_ID, product.getBrandID());
                        values.put(F2KContract.ProductEntry.COLUMN_NAME_BRAND_NAME, product.getBrandName());
                        values.put(F2KContract.ProductEntry.COLUMN_NAME_CATEGORY_ID, product.getCategoryID());
                        values.put(F2KContract.ProductEntry.COLUMN_NAME_CATEGORY_NAME, product.getCategoryName());
                        values.put(F2KContract.ProductEntry.COLUMN_NAME_OFFER_PRICE, product.getOfferPrice());
                        values.put(F2KContract.ProductEntry.COLUMN_NAME_PRICE, product.getPrice());
                        // The quantity is put as a string. The INTEGER affinity of the column
                        // stores a numeric string such as "3" as the number 3.
                        values.put(F2KContract.ProductEntry.COLUMN_NAME_QUANTITY, String.valueOf(product.getQuantity()));
                        values.put(F2KContract.ProductEntry.COLUMN_NAME_IMAGE, product.getProductImage());
                        db.insert(F2KContract.ProductEntry.TABLE_NAME, null, values);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
    public List<Product> getProductsByCategoryId(int categoryId) {
        SQLiteDatabase db = this.getWritableDatabase();
        List<Product> products =  new ArrayList<>();
        db.beginTransaction();
        try {
                // categoryId is an int, so concatenation yields a plain clause such as
                // categoryId=4.
                String selectQuery = "select * from product where categoryId="+categoryId;
                Cursor cursor = db.rawQuery(selectQuery,new String[]{});
                System.out.println("count received is "+cursor.getCount());

                if (cursor.getCount() > 0){
                    // Walks the rows from the first one until isAfterLast. Column 0 is productId
                    // and column 1 is productName, following the product table's CREATE order.
                    cursor.moveToFirst();
                    while (true){
                        if (cursor.isAfterLast())
                            break;
                        int pid = cursor.getInt(0);
                        int pname = cursor.getInt(1);
                        System.out.println("**** product id "+ pid);
                        System.out.println("**** product Name "+ pname);
                        cursor.moveToNext();
                    }
                    db.setTransactionSuccessful();
                }
                cursor.close();
        } finally {
            db.endTransaction();
        }
        return products;
    }
    /**
     * Syncs the customer between disk and the cart. With no stored row, it saves the cart's
     * customer unless the cart's id is -1. Otherwise it loads the first stored row into the cart,
     * overwriting the cart's current values.
     */
    public void getCustInfo(){
        F2K instance = F2K.getInstance();
        SQLiteDatabase db = getWritableDatabase();
        if (db != null){
            Cursor row = db.rawQuery(F2KDbHelper.SQL_FETCH_CUST_INFO,new String[]{});
            if (row.getCount() == 0) {
                if (instance.getCart().getCustId() != -1){
                    insertCustInfo();
                }
            }else {
                row.moveToFirst();
                // Column indexes follow SQL_CREATE_LOGIN_TABLE. Mobile has INTEGER affinity but is
                // read with getString, which returns its text form.
                instance.getCart().setCustId(row.getInt(0));
                instance.getCart().setCustName(row.getString(1));
                instance.getCart().setCustEmail(row.getString(2));
                instance.getCart().setCustMobile(row.getString(3));
                instance.getCart().setCustAddr(row.getString(4));
                instance.getCart().setCustLandMark(row.getString(5));
            }
            row.close();
        }

    }
    /**
     * Loads the stored pincode into the F2K cart, or sets "00" when the table is empty.
     */
    public void  getPincode(){
        F2K instance = F2K.getInstance();
        SQLiteDatabase db = getWritableDatabase();
        if (db != null){
            Cursor row = db.rawQuery(F2KDbHelper.SQL_FETCH_PINCODE,new String[]{});
            if (row.getCount() == 0) {
                instance.getCart().setCustPincode("00");
            }else {
                row.moveToFirst();
                // Only the first row is read, which is the single value when insertPincode has run
                // after deletePincode.
                instance.getCart().setCustPincode(row.getString(0));
            }
            row.close();
        }

    }
}
