/*
 * Holds the table and column names shared by the SQLite schema and the queries in F2KDbHelper. The
 * names are grouped per table in nested classes, so the CREATE, DROP, insert and select statements
 * there all refer to the same strings. The class carries only constants and cannot be
 * instantiated.
 */
package com.valvator.f2k.db;

public class F2KContract {
    /**
     * The private constructor keeps the class a namespace of constants with no instances.
     */
    private F2KContract() {}
    public static class PincodeEntry {
        public static final String TABLE_NAME = "pincode";
        /**
         * The table and its only column share the same name, so both constants hold the identical
         * string.
         */
        public static final String PINCODE = "pincode";
    }
    public static class BasketEntry {
        public static final String TABLE_NAME = "basket";
        /**
         * This is the same string as ProductEntry's product id column, but the helper defines no
         * foreign key between the basket and product tables.
         */
        public static final String COLUMN_NAME_BASKET_PRODUCT_ID = "productId";
        public static final String COLUMN_NAME_BASKET_PRODUCT_Q = "productQ";

    }
    public static class CategoryEntry {
        public static final String TABLE_NAME = "category";
        public static final String COLUMN_NAME_CATEGORY_ID = "categoryId";
        public static final String COLUMN_NAME_CATEGORY_NAME = "categoryName";
        public static final String COLUMN_NAME_CATEGORY_IMAGE = "categoryImage";
    }

    public static class CustEntry {
        public static final String TABLE_NAME = "Customer";
        public static final String COLUMN_NAME_CUST_ID = "custId";
        public static final String COLUMN_NAME_CUST_NAME = "custName";
        public static final String COLUMN_NAME_EMAIL_ID = "custEmail";
        public static final String COLUMN_NAME_MOBILE_ID = "custMobile";
        public static final String COLUMN_NAME_ADDR = "custAddr";
        public static final String COLUMN_NAME_LANDMARK = "custLandmark";
        public static final String CONSTRAINT_FOREIGN_KEY_CUST_ID = "foreign_key_cust_id";

    }
    public static class ProductEntry {
        public static final String TABLE_NAME = "Product";
        public static final String COLUMN_NAME_PRODUCT_ID = "productId";
        public static final String COLUMN_NAME_PRODUCT_NAME = "productName";
        public static final String COLUMN_NAME_BRAND_ID = "brandId";
        public static final String COLUMN_NAME_BRAND_NAME = "brandName";
        public static final String COLUMN_NAME_CATEGORY_ID = "categoryId";
        public static final String COLUMN_NAME_CATEGORY_NAME = "categoryName";
        public static final String COLUMN_NAME_PRICE = "price";
        public static final String COLUMN_NAME_OFFER_PRICE = "offerPrice";
        public static final String COLUMN_NAME_IMAGE = "imageURL";
        public static final String COLUMN_NAME_QUANTITY = "quantity";
        /**
         * Names the product table's FOREIGN KEY constraint, which ties its categoryId to the
         * category table's categoryId.
         */
        public static final String CONSTRAINT_FOREIGN_KEY_CATEGORY_ID = "foreign_key_category_id";
        /**
         * This column is part of the product table's definition, but insertProducts never puts a
         * value for it, so rows inserted there leave it NULL.
         */
        public static final String COLUMN_NAME_TOTAL_PRICE = "totalPrice";
    }
}
