/*
 * Holds the app-wide state in one lazily created instance: the category list, products grouped by
 * category id, the cart, order tracking, search and offer lists, shipping charges and pincodes.
 * Allocate creates every collection and the cart, then fills the gram and millilitre option
 * tables. Screens read and change this instance directly through getInstance and the returned
 * lists, so a change made on one screen is seen by all others. isInitDone starts false and must be
 * set true by whoever loads the data; SubCategoryViewFragment returns to SplashActivity while it
 * is false.
 */
package com.valvator.f2k.model;

import java.util.ArrayList;
import java.util.HashMap;

public class F2K
{
	private static F2K f2k_instance = null;

	private ArrayList<Category> categoryList;

	private ArrayList<TrackOrder> orderDetails;

	private ArrayList<Product> offerList;

	private ArrayList<Product> searchList;

	/**
	 * Maps a category id to that category's products, as SubCategoryViewFragment looks it up. It
	 * is public and also has a getter and setter.
	 */
	public HashMap<Integer,ArrayList<Product>> productMapping;

	private Cart cart;

	/**
	 * prdLoading is never initialised, so getPrdLoading returns null until setPrdLoading is
	 * called, and unboxing it before then throws.
	 */
	private Boolean isInitDone,prdLoading,runBanner;

	public int selTabPos = 0;

	private String status;

	private ArrayList<Double> ltrId;

	private ArrayList<ShipCharges> shipCharge;

	private ArrayList<Integer> basketList;

	private ArrayList<String> grams,ltr,pincode;

	private ArrayList<Double> gramsId;

	public Integer cartquantity;

	private F2K()
	{
		Allocate();
		status = "";
		runBanner = true;
	}

	/**
	 * Creates fresh lists each time, so calling it again drops old data instead of adding
	 * duplicate option entries.
	 */
	void Allocate()
	{
		cartquantity = 0;
		searchList = new ArrayList<>();
		offerList = new ArrayList<>();
		orderDetails = new ArrayList<>();
		categoryList = new ArrayList<>();
		pincode = new ArrayList<>();
		productMapping = new HashMap<>();
		cart = new Cart();
		isInitDone = false;
		grams = new ArrayList<>();
		gramsId = new ArrayList<>();
		shipCharge = new ArrayList<>();
		ltr = new ArrayList<>();
		ltrId = new ArrayList<>();
		basketList = new ArrayList<>();
		dummyData();
	}

	/**
	 * grams and gramsId are parallel lists: the label at index i goes with the value at index i,
	 * as a fraction of a thousand. For example, "250 grams" sits at index 5 with 0.25. Index 0
	 * holds the "Select grams" prompt with 0.0.
	 */
	void dummyData()
	{
		grams.add("Select grams");
		gramsId.add(0.0);

		grams.add("10 grams");
		gramsId.add(0.01);
		grams.add("50 grams");
		gramsId.add(0.05);
		grams.add("100 grams");
		gramsId.add(0.1);
		grams.add("200 grams");
		gramsId.add(0.2);
		grams.add("250 grams");
		gramsId.add(0.25);
		grams.add("300 grams");
		gramsId.add(0.3);
		grams.add("400 grams");
		gramsId.add(0.4);
		grams.add("500 grams");
		gramsId.add(0.5);
		grams.add("600 grams");
		gramsId.add(0.6);
		grams.add("700 grams");
		gramsId.add(0.7);
		grams.add("750 grams");
		gramsId.add(0.75);
		grams.add("800 grams");
		gramsId.add(0.8);
		grams.add("900 grams");
		gramsId.add(0.9);

		// ltr and ltrId follow the same pairing: "500 ml" sits at index 2 with 0.5, and index 0 is
		// the prompt with 0.0.
		ltr.add("Select ml");
		ltrId.add(0.0);
		ltr.add("250 ml");
		ltrId.add(0.25);
		ltr.add("500 ml");
		ltrId.add(0.5);
		ltr.add("750 ml");
		ltrId.add(0.75);

	}

	public ArrayList<Category> getCategoryList()
	{
		return categoryList;
	}

	public void setCategoryList(ArrayList<Category> categoryList)
	{
		this.categoryList = categoryList;
	}

	public HashMap<Integer,ArrayList<Product>> getProductMapping()
	{
		return productMapping;
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static F2K getInstance()
	{
		if (f2k_instance == null)
		{
			f2k_instance = new F2K();
		}
		return f2k_instance;
	}

	public ArrayList<Product> getSearchList() {
		return searchList;
	}

	public void setSearchList(ArrayList<Product> searchList) {
		this.searchList = searchList;
	}

	public void setProductMapping(HashMap<Integer, ArrayList<Product>> productMapping)
	{
		this.productMapping = productMapping;
	}

	public Cart getCart() {
		return cart;
	}

	public void setCart(Cart cart) {
		this.cart = cart;
	}

	public ArrayList<Product> getOfferList() 
	{
		return offerList;
	}

	public void setOfferList(ArrayList<Product> offerList) 
	{
		this.offerList = offerList;
	}

	public ArrayList<TrackOrder> getOrderDetails() {
		return orderDetails;
	}

	public void setOrderDetails(ArrayList<TrackOrder> orderDetails) {
		this.orderDetails = orderDetails;
	}

	public Boolean getInitDone() {
		return isInitDone;
	}

	public void setInitDone(Boolean initDone) {
		isInitDone = initDone;
	}

	public Boolean getRunBanner() {
		return runBanner;
	}

	public void setRunBanner(Boolean runBanner) {
		this.runBanner = runBanner;
	}

	public Boolean getPrdLoading() {
		return prdLoading;
	}

	public void setPrdLoading(Boolean prdLoading) {
		this.prdLoading = prdLoading;
	}

	public ArrayList<String> getGrams() {
		return grams;
	}

	public void setGrams(ArrayList<String> grams) {
		this.grams = grams;
	}

	public ArrayList<Double> getGramsId() {
		return gramsId;
	}

	public void setGramsId(ArrayList<Double> gramsId) {
		this.gramsId = gramsId;
	}

	public ArrayList<String> getLtr() {
		return ltr;
	}

	public void setLtr(ArrayList<String> ltr) {
		this.ltr = ltr;
	}

	public ArrayList<Double> getLtrId() {
		return ltrId;
	}

	public void setLtrId(ArrayList<Double> ltrId) {
		this.ltrId = ltrId;
	}

	public ArrayList<ShipCharges> getShipCharge() {
		return shipCharge;
	}

	public void setShipCharge(ArrayList<ShipCharges> shipCharge) {
		this.shipCharge = shipCharge;
	}

	public ArrayList<String> getPincode() {
		return pincode;
	}

	public void setPincode(ArrayList<String> pincode) {
		this.pincode = pincode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<Integer> getBasketList() {
		return basketList;
	}

	public void setBasketList(ArrayList<Integer> basketList) {
		this.basketList = basketList;
	}
}
