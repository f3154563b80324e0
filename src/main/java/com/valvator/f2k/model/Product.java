/*
 * Holds one product's catalog, pricing, tax and cart-quantity data as plain mutable fields, with a
 * getter and setter for each and no logic of its own. GetMainProducts fills instances from the
 * server's product JSON and later copies many of those fields onto matching cart items. GetBasket
 * creates bare instances that carry only the ID and quantities read from the local basket table.
 * The same class therefore serves as both a catalog entry and a cart line, and which fields are
 * populated depends on which loader created the instance.
 */
package com.valvator.f2k.model;

public class Product {

    private int BrandID;
    private String BrandName;
    /**
     * Tax rates start at 0.0. The product JSON parsing never sets cgst or sgst, so catalog entries
     * keep 0.0 here, and that 0.0 cgst is what gets copied onto cart items.
     */
    private double cgst = 0.0;
    private double sgst = 0.0;
    private int categoryID;
    /**
     * GetMainProducts fills this from the JSON key "OfferPrice" and then copies it onto matching
     * cart items. It stays 0.0 when that key's text is "null" or empty.
     */
    private double price;
    /**
     * GetMainProducts fills this from the JSON key "Sellingprice", not from "OfferPrice". It stays
     * 0.0 when that key's text is "null" or empty.
     */
    private double OfferPrice;
    private String categoryName;
    private double TotalPrice;
    /**
     * GetBasket sets this by parsing the basket row's second column as a double; for example, the
     * text "2" becomes 2.0.
     */
    private double Quantity;
    private String ProductImage;
    private String ProductCode;
    private String ProductName;
    private String UnitId;
    private String UnitName;
    private String Perf;
    private int ProductID;
    private String Status;
    /**
     * selGram, selLtr, selGramPrice and selLtrPrice all start at zero, selLtrPrice through the
     * Java default for double fields. None of the loaders here sets them.
     */
    private int selGram = 0;
    private int selLtr = 0;
    private double selGramPrice = 0.0;
    private double selLtrPrice;
    /**
     * GetMainProducts sets subName and sec_subName from the same key "SubCategoryName", and subId
     * and sec_subId from the same key "SubcategoryID". For catalog entries, each pair therefore
     * holds equal values.
     */
    private String subName;
    private String subId;
    private String sec_subName;
    private String sec_subId;


    /**
     * GetBasket sets Q from the basket row's second column read as an int. GetMainProducts
     * overwrites a catalog entry's Q with the matching cart item's Quantity, so the catalog entry
     * carries the cart count.
     */
    private double Q;


    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int productID) {
        ProductID = productID;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public int getBrandID() {
        return BrandID;
    }

    public void setBrandID(int brandID) {
        BrandID = brandID;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOfferPrice() {
        return OfferPrice;
    }

    public void setOfferPrice(double offerPrice) {
        OfferPrice = offerPrice;
    }

    public double getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        TotalPrice = totalPrice;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductImage(String productImage) {
        ProductImage = productImage;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getUnitId() {
        return UnitId;
    }

    public void setUnitId(String unitId) {
        UnitId = unitId;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public String getPerf() {
        return Perf;
    }

    public void setPerf(String perf) {
        Perf = perf;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public double getCgst() {
        return cgst;
    }

    public void setCgst(double cgst) {
        this.cgst = cgst;
    }

    public double getSgst() {
        return sgst;
    }

    public void setSgst(double sgst) {
        this.sgst = sgst;
    }

    public int getSelGram() {
        return selGram;
    }

    public void setSelGram(int selGram) {
        this.selGram = selGram;
    }

    public int getSelLtr() {
        return selLtr;
    }

    public void setSelLtr(int selLtr) {
        this.selLtr = selLtr;
    }

    public double getSelGramPrice() {
        return selGramPrice;
    }

    public void setSelGramPrice(double selGramPrice) {
        this.selGramPrice = selGramPrice;
    }

    public double getSelLtrPrice() {
        return selLtrPrice;
    }

    public void setSelLtrPrice(double selLtrPrice) {
        this.selLtrPrice = selLtrPrice;
    }

    public double getQ() {
        return Q;
    }

    public void setQ(double q) {
        Q = q;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getSec_subName() {
        return sec_subName;
    }

    public void setSec_subName(String sec_subName) {
        this.sec_subName = sec_subName;
    }

    public String getSec_subId() {
        return sec_subId;
    }

    public void setSec_subId(String sec_subId) {
        this.sec_subId = sec_subId;
    }
}
