package com.valvator.f2k.model;

/**
 * One of the logged-in customer's orders as the shop lists it.
 */
public class TrackOrder {

    private int OrderID;
    private double GrandTotalAmount;
    private String Status;

    public TrackOrder(int orderID, double grandTotalAmount, String status) {
        OrderID = orderID;
        GrandTotalAmount = grandTotalAmount;
        Status = status;
    }

    public int getOrderID() {
        return OrderID;
    }

    public double getGrandTotalAmount() {
        return GrandTotalAmount;
    }

    public String getStatus() {
        return Status;
    }
}
