/*
 * Holds one purchase record that Simple XML reads from a record element; PurchaseDao also stores
 * and reads it. Every element is optional, and a missing one keeps its field default.
 */
package com.zaldenix.imooclib.data.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "record")
public class BuyRecord {

	@Element(name = "PackId", required = false)
	public String packId = "";
	@Element(name = "ProductId", required = false)
	public String productId = "";
	@Element(name = "Amount", required = false)
	public String amount = "0.0";
	/**
	 * The XML element for this field is named flg.
	 */
	@Element(name = "flg", required = false)
	public String flag = "";

	@Override
	public String toString() {
		return "BuyRecord{" +
				"packId='" + packId + '\'' +
				", productId='" + productId + '\'' +
				", amount='" + amount + '\'' +
				", flag='" + flag + '\'' +
				'}';
	}
}
