/*
 * Names the Purchase table, which is keyed by uid and packid. Declares saving one or many buy
 * records for a user and reading them back by user and pack.
 */
package com.zaldenix.imooclib.data.local;

import com.zaldenix.imooclib.data.model.BuyRecord;

import java.util.List;

interface IPurchaseDao {

    String TABLE_NAME = "Purchase";
    String UID = "uid";
    String PACKID = "packid";
    String PRODUCTID = "productid";
    String AMOUNT = "amount";
    String FLAG = "flag";

    void insert(List<BuyRecord> records, String uid);

    void insert(BuyRecord record, String uid);

    List<BuyRecord> findBuyRecords(String uid, int packId);
}
