/*
 * Plain mutable holder for a product name, month count, price and product id.
 */
package com.zaldenix.voaseries.ui.user.shop;

public class BuyVIPItem {
    public String name;
    public int month;
    public int price;
    public int productId;
}
