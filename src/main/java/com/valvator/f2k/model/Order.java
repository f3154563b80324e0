/*
 * Builds an order from the shared cart. DataUpdate reads the customer details, totals and cart
 * items from the F2K singleton, copies the same customer values into both the shipping and billing
 * fields, and rebuilds the list of per-product OrderDetails. The cart must be filled before
 * DataUpdate is called, because the order reads values only at that moment and does not follow
 * later cart changes. The other methods are plain getters and setters for the same fields.
 */
package com.valvator.f2k.model;

import java.util.ArrayList;

public class Order {

    private int TransactionID, CustomerID;
    private String PaymentMode, Status, ShippingAddress, BillingAddress, ShippingLandmark, BillingLandmark, Shipping_Mobile, Billing_Mobile,
            Shipping_FullName, Billing_FullName, Shipping_Town_City, Billing_Tow_City;
    private double GrandTotalAmount, PaidAmount;

    public double getPaidAmount() {
        return PaidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        PaidAmount = paidAmount;
    }

    public int getTransactionID() {
        return TransactionID;
    }

    public void setTransactionID(int transactionID) {
        TransactionID = transactionID;
    }

    public int getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(int customerID) {
        CustomerID = customerID;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }

    public double getGrandTotalAmount() {
        return GrandTotalAmount;
    }

    public void setGrandTotalAmount(double grandTotalAmount) {
        GrandTotalAmount = grandTotalAmount;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getShippingAddress() {return ShippingAddress;}

    public void setShippingAddress(String shippingAddress) {ShippingAddress = shippingAddress;}

    public String getBillingAddress() {
        return BillingAddress;
    }

    public void setBillingAddress(String billingAddress) {
        BillingAddress = billingAddress;
    }

    public String getShippingLandmark() {
        return ShippingLandmark;
    }

    public void setShippingLandmark(String shippingLandmark) {
        ShippingLandmark = shippingLandmark;
    }

    public String getBillingLandmark() {
        return BillingLandmark;
    }

    public void setBillingLandmark(String billingLandmark) {
        BillingLandmark = billingLandmark;
    }

    public String getShipping_Mobile() {
        return Shipping_Mobile;
    }

    public void setShipping_Mobile(String shipping_Mobile) {
        Shipping_Mobile = shipping_Mobile;
    }

    public String getBilling_Mobile() {
        return Billing_Mobile;
    }

    public void setBilling_Mobile(String billing_Mobile) {
        Billing_Mobile = billing_Mobile;
    }

    public String getShipping_FullName() {
        return Shipping_FullName;
    }

    public void setShipping_FullName(String shipping_FullName) {
        Shipping_FullName = shipping_FullName;
    }

    public String getBilling_FullName() {
        return Billing_FullName;
    }

    public void setBilling_FullName(String billing_FullName) {
        Billing_FullName = billing_FullName;
    }

    public String getShipping_Town_City() {
        return Shipping_Town_City;
    }

    public void setShipping_Town_City(String shipping_Town_City) {
        Shipping_Town_City = shipping_Town_City;
    }

    public String getBilling_Tow_City() {
        return Billing_Tow_City;
    }

    public void setBilling_Tow_City(String billing_Tow_City) {
        Billing_Tow_City = billing_Tow_City;
    }

    /**
     * Package-private; the constructor creates it empty, and DataUpdate clears and refills it.
     */
    ArrayList<OrderDetails> OnlineOrderDetailsList;

    public Order()
    {
        OnlineOrderDetailsList = new ArrayList<>();
    }

    public ArrayList<OrderDetails> getOnlineOrderDetailsList() {
        return OnlineOrderDetailsList;
    }

    public void setOnlineOrderDetailsList(ArrayList<OrderDetails> onlineOrderDetailsList) {
        OnlineOrderDetailsList = onlineOrderDetailsList;
    }

    public void DataUpdate(String PaymentMode)
    {
        F2K f2k = F2K.getInstance();
        // Every order built here gets TransactionID 1 and status "Open".
        this.TransactionID = 1;
        this.CustomerID = f2k.getCart().getCustId();
        this.PaymentMode = PaymentMode;
        this.GrandTotalAmount = f2k.getCart().getItems_total();
        this.Status = "Open";
        // Shipping and billing get the same cart address, landmark, mobile, name and city.
        this.ShippingAddress= f2k.getCart().getCustAddr();
        this.BillingAddress = f2k.getCart().getCustAddr();
        this.ShippingLandmark = f2k.getCart().getCustLandMark();
        this.BillingLandmark = f2k.getCart().getCustLandMark();
        this.Shipping_Mobile = f2k.getCart().getCustMobile();
        this.Billing_Mobile = f2k.getCart().getCustMobile();
        this.Shipping_FullName = f2k.getCart().getCustName();
        this.Billing_FullName = f2k.getCart().getCustName();
        this.Shipping_Town_City = f2k.getCart().getCustCity();
        this.Billing_Tow_City = f2k.getCart().getCustCity();
        this.PaidAmount = f2k.getCart().getPaid_amount();

        // Clearing first means a repeated DataUpdate call replaces the details instead of adding a
        // second copy of each item.
        OnlineOrderDetailsList.clear();
        System.out.println("nova adding product to place order"+f2k.getCart().getCartItems().size());
        for (int i = 0; i< f2k.getCart().getCartItems().size(); i++)
        {
            OrderDetails od = new OrderDetails();
            od.setProductID(f2k.getCart().getCartItems().get(i).getProductID());
            // The quantity is stored as text, so 2.25 becomes "2.25".
            od.setQuantity(String.valueOf(f2k.getCart().getCartItems().get(i).getQuantity()));
            System.out.println("nova adding product "+od.getQuantity());
            od.setCgst(f2k.getCart().getCartItems().get(i).getCgst());
            od.setSgst(f2k.getCart().getCartItems().get(i).getSgst());
            // The line total is offer price times quantity. For example, an offer price of 40 and
            // a quantity of 2.25 give 90.0.
            od.setTotalAmount(f2k.getCart().getCartItems().get(i).getOfferPrice() * f2k.getCart().getCartItems().get(i).getQuantity());
            od.setStatus(f2k.getCart().getCartItems().get(i).getStatus());
            this.OnlineOrderDetailsList.add(od);
        }
    }
}
