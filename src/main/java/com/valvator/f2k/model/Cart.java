/*
 * Holds the shared shopping cart: the list of chosen products, a separate count of distinct
 * products, and the customer, delivery and payment details. Order.DataUpdate copies these details
 * and items into an order. The cart list and the count are not linked, so callers that add or
 * remove items must adjust the count themselves, as SubCategoryViewFragment does.
 */
package com.valvator.f2k.model;

import java.util.ArrayList;

public class Cart
{
	/**
	 * Becomes the order's GrandTotalAmount in Order.DataUpdate.
	 */
	private double items_total;

	private ArrayList<Product> cartItems;

	/**
	 * Counts distinct products, moved up or down by one when a product enters or leaves the list.
	 */
	private int quantity;

	private String custName;
	private String custMobile;
	private String custEmail;
	private String custAddr;
	private String custLandMark;
	/**
	 * Starts as an empty string rather than null, unlike the other customer fields.
	 */
	private String custPincode = "";
	private String custCity;
	private String DeliveryDate,Chowltry_name;
	private Customer customer_id;
	/**
	 * Stays -1 until set; Order.DataUpdate copies it as the order's CustomerID.
	 */
	private int custId = -1;
	private int order_id;
	private double grandtotal,paid_amount;

	public Cart()
	{
		quantity = 0;
		cartItems = new ArrayList<>();
	}

	/**
	 * Returns the live list, so callers add and remove products on it directly.
	 */
	public ArrayList<Product> getCartItems()
	{
		return cartItems;
	}

	public void setCartItems(ArrayList<Product> cartItems)
	{
		this.cartItems = cartItems;
	}

	public int getQuantity()
	{
		return quantity;
	}

	public void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}

	public String getCustName()
	{
		return custName;
	}

	public void setCustName(String custName)
	{
		this.custName = custName;
	}

	public String getCustMobile()
	{
		return custMobile;
	}

	public void setCustMobile(String custMobile)
	{
		this.custMobile = custMobile;
	}

	public String getCustEmail()
	{
		return custEmail;
	}

	public void setCustEmail(String custEmail)
	{
		this.custEmail = custEmail;
	}

	public String getCustAddr()
	{
		return custAddr;
	}

	public void setCustAddr(String custAddr)
	{
		this.custAddr = custAddr;
	}

	public String getCustPincode()
	{
		return custPincode;
	}

	public void setCustPincode(String custPincode)
	{
		this.custPincode = custPincode;
	}

	public String getCustLandMark()
	{
		return custLandMark;
	}

	public void setCustLandMark(String custLandMark)
	{
		this.custLandMark = custLandMark;
	}

	public String getCustCity()
	{
		return custCity;
	}

	public void setCustCity(String custCity)
	{
		this.custCity = custCity;
	}

	public double getItems_total() {
		return items_total;
	}

	public void setItems_total(double items_total) {
		this.items_total = items_total;
	}

	public Customer getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(Customer customer_id) {
		this.customer_id = customer_id;
	}

	public int getCustId() {
		return custId;
	}

	public void setCustId(int custId) {
		this.custId = custId;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public String getDeliveryDate() {
		return DeliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		DeliveryDate = deliveryDate;
	}

	public String getChowltry_name() {
		return Chowltry_name;
	}

	public void setChowltry_name(String chowltry_name) {
		Chowltry_name = chowltry_name;
	}

	public double getPaid_amount() {
		return paid_amount;
	}

	public void setPaid_amount(double paid_amount) {
		this.paid_amount = paid_amount;
	}

	/**
	 * Defaults to 0 until setPaymentMode is called.
	 */
	private int paymentMode = 0;

	public int getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}
}
