/*
 * One order line with its product, quantity, tax amounts, total and status. Each field is filled
 * through its own setter. Only the quantity can be read back in code, so the other values leave
 * the object only through Gson's field serialisation.
 */
package com.valvator.f2k.model;

/**
 * One order line. Gson sends the field names as the JSON keys.
 */
public class OrderDetails {

    private int ProductID;
    /**
     * The quantity is kept as text, while the amounts are doubles.
     */
    private String Quantity;
    private double Cgst, Sgst, TotalAmount;
    private String Status;

    public void setProductID(int productID) {
        ProductID = productID;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public void setCgst(double cgst) {
        Cgst = cgst;
    }

    public void setSgst(double sgst) {
        Sgst = sgst;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
