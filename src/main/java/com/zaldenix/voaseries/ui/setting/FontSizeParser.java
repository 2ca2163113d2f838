/*
 * Builds the list of subtitle font size choices from an XML resource. parse walks the pull parser
 * opened in the constructor and hands each item start tag to parseNewItem. That method fills the
 * name from a string reference or literal text, and the size from an integer reference or a
 * literal number. A read or XML error stops the walk and returns whatever was collected.
 */
package com.zaldenix.voaseries.ui.setting;

import android.content.Context;
import android.content.res.XmlResourceParser;

import androidx.annotation.XmlRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 从XML资源文件中获取字体大小列表.
 */

class FontSizeParser{

    private final Context mContext;
    private final XmlResourceParser mParser;

    private static final String ITEM_TAG = "item";
    private static final int RESOURCE_NOT_FOUND = 0;
    /**
     * Fallback size used when a literal value attribute cannot be read as an int.
     */
    private static final int SIZE_DEFAULT_VALUE = 12;
    private static final int AVG_NUMBER_OF_ITEMS = 3;

    public FontSizeParser(Context context, @XmlRes int xml) {
        mContext = context;
        mParser = context.getResources().getXml(xml);
    }

    public List<FontSizeItem> parse() {
        List<FontSizeItem> items = new ArrayList<>(AVG_NUMBER_OF_ITEMS);
        try {
            int eventType;
            do {
                eventType = mParser.next();
                if(eventType == XmlPullParser.START_TAG && ITEM_TAG.equals(mParser.getName())) {
                    FontSizeItem item = parseNewItem(mParser);
                    items.add(item);
                }
            } while(eventType != XmlPullParser.END_DOCUMENT);
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            mParser.close();
        }

        return items;
    }

    private FontSizeItem parseNewItem(XmlResourceParser parser) {
        // An item without a value attribute keeps size 0, and one without a name attribute keeps a
        // null name.
        FontSizeItem fontSizeItem = new FontSizeItem();
        int titleRes;

        for (int i = 0, numberOfAttrs = parser.getAttributeCount(); i < numberOfAttrs; i++) {
            switch (parser.getAttributeName(i)) {
                case ItemAttribute.NAME:
                    titleRes = parser.getAttributeResourceValue(i, RESOURCE_NOT_FOUND);
                    fontSizeItem.name = titleRes == RESOURCE_NOT_FOUND
                            ? parser.getAttributeValue(i) : mContext.getString(titleRes);
                    break;
                case ItemAttribute.VALUE:
                    // A reference such as @integer/x is resolved through Resources.getInteger.
                    // Otherwise the literal, such as "14", is read directly, with 12 as the
                    // fallback.
                    int sizeRes = parser.getAttributeResourceValue(i, RESOURCE_NOT_FOUND);
                    fontSizeItem.size = sizeRes == RESOURCE_NOT_FOUND
                            ? parser.getAttributeIntValue(i, SIZE_DEFAULT_VALUE)
                            : mContext.getResources().getInteger(sizeRes);
                    break;
            }
        }

        return fontSizeItem;
    }

    private interface ItemAttribute {
        String NAME = "name";
        String VALUE = "value";
    }
}
