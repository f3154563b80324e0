package com.valvator.f2k.model;

/**
 * One shipping slab: the charge that applies from a cart total of totalPrice on.
 */
public class ShipCharges
{
	private int totalPrice;
	private int charge;

	public int getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getCharge() {
		return charge;
	}

	public void setCharge(int charge) {
		this.charge = charge;
	}
}
