/*
 * Reads purchase items from an XML resource. parse walks every event of the document and hands
 * each item start tag, at any depth, to parseItem, which fills a BuyVIPItem from that tag's
 * attributes. On an IO or parse error the error is logged and the items read so far are still
 * returned. The parser is closed in every case.
 */
package com.zaldenix.voaseries.ui.user.shop;

import android.content.Context;
import android.content.res.XmlResourceParser;

import androidx.annotation.XmlRes;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 从XML资源读取会员套餐：每个 item 有 name、month、price、productId 四个属性.
 */
public class BuyVIPParser {

    private static final String ITEM_TAG = "item";
    private final Context mContext;

    public BuyVIPParser(Context context) {
        mContext = context;
    }

    public List<BuyVIPItem> parse(@XmlRes int xml) {
        List<BuyVIPItem> items = new ArrayList<>();
        XmlResourceParser parser = mContext.getResources().getXml(xml);
        try {
            int eventType;
            do {
                eventType = parser.next();
                // Tags with other names are skipped, and their item children are still read.
                if (eventType == XmlPullParser.START_TAG && ITEM_TAG.equals(parser.getName())) {
                    items.add(parseItem(parser));
                }
            } while (eventType != XmlPullParser.END_DOCUMENT);
        } catch (IOException | XmlPullParserException e) {
            Timber.e(e);
        } finally {
            parser.close();
        }
        return items;
    }

    private BuyVIPItem parseItem(XmlResourceParser parser) {
        BuyVIPItem item = new BuyVIPItem();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            // Attributes not listed here are ignored, and a missing one leaves the item's field at
            // its default.
            switch (parser.getAttributeName(i)) {
                case "name":
                    // A value written as a string resource reference resolves to its id; 0 means
                    // it is a literal, which is used as written.
                    int nameRes = parser.getAttributeResourceValue(i, 0);
                    item.name = nameRes == 0 ? parser.getAttributeValue(i) : mContext.getString(nameRes);
                    break;
                case "month":
                    // 0 is the default given to the call, used when the attribute has no value.
                    item.month = parser.getAttributeIntValue(i, 0);
                    break;
                case "price":
                    item.price = parser.getAttributeIntValue(i, 0);
                    break;
                case "productId":
                    item.productId = parser.getAttributeIntValue(i, 0);
                    break;
            }
        }
        return item;
    }
}
