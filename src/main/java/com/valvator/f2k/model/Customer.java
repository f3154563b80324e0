package com.valvator.f2k.model;

/**
 * The customer type the cart can hold; the customer's fields themselves live in Cart.
 */
public class Customer {
}
