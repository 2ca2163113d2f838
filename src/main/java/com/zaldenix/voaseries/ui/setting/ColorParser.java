/*
 * Reads a list of named subtitle colors from an XML resource. The constructor opens a pull parser
 * on the resource, and parse walks every event, turning each item start tag into a ColorItem
 * through parseNewItem. getColorValue resolves each value attribute either as a color resource or
 * as a literal color string. Attributes other than name and value are ignored.
 */
package com.zaldenix.voaseries.ui.setting;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;

import androidx.annotation.XmlRes;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 从XML资源文件中获取字幕颜色列表.
 */

class ColorParser {

    private final Context mContext;
    /**
     * The parser is opened once per instance and advanced by parse, so each instance reads its
     * document a single time.
     */
    private final XmlResourceParser mParser;

    /**
     * Returned when a literal value attribute cannot be parsed as a color.
     */
    private static final int COLOR_NOT_SET = -1;

    private static final String ITEM_TAG = "item";
    private static final int RESOURCE_NOT_FOUND = 0;
    private static final int AVG_NUMBER_OF_ITEMS = 9;

    public ColorParser(Context context, @XmlRes int xml) {
        mContext = context;
        mParser = context.getResources().getXml(xml);
    }

    public List<ColorItem> parse() {
        List<ColorItem> colorItems = new ArrayList<>(AVG_NUMBER_OF_ITEMS);

        // A read or XML error ends the walk, but the items collected before it are still returned,
        // so the list may be partial or empty.
        try {
            int eventType;
            do {
                eventType = mParser.next();

                if(eventType == XmlPullParser.START_TAG && ITEM_TAG.equals(mParser.getName())) {
                    ColorItem colorItem = parseNewItem(mParser);
                    colorItems.add(colorItem);
                }
            } while(eventType != XmlPullParser.END_DOCUMENT);
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            mParser.close();
        }

        return colorItems;
    }

    private ColorItem parseNewItem(XmlResourceParser parser) {
        ColorItem colorItem = new ColorItem();

        int titleRes;

        for (int i = 0, numberOfAttrs = parser.getAttributeCount(); i < numberOfAttrs; i++) {
            switch (parser.getAttributeName(i)) {
                case ItemAttribute.NAME:
                    // A reference such as @string/x yields a nonzero id and is resolved through
                    // the Context, while plain text yields RESOURCE_NOT_FOUND and is used as
                    // written.
                    titleRes = parser.getAttributeResourceValue(i, RESOURCE_NOT_FOUND);
                    colorItem.name = titleRes == RESOURCE_NOT_FOUND
                            ? parser.getAttributeValue(i) : mContext.getString(titleRes);
                    break;
                case ItemAttribute.VALUE:
                    colorItem.color = getColorValue(parser, i);
                    break;
            }
        }

        return colorItem;
    }

    private int getColorValue(XmlResourceParser parser, int i) {
        int colorRes = parser.getAttributeResourceValue(i, RESOURCE_NOT_FOUND);
        // For a literal, Color.parseColor turns "#FF0000" into 0xFFFF0000, and text it rejects
        // throws and falls back to COLOR_NOT_SET. A @color reference is resolved with
        // ContextCompat.getColor instead.
        if (colorRes == RESOURCE_NOT_FOUND) {
            // not a resource, try to parse it as a color string
            try {
                String colorString = parser.getAttributeValue(i);
                return Color.parseColor(colorString);
            } catch (Exception ex) {
                return COLOR_NOT_SET;
            }
        } else {
            return ContextCompat.getColor(mContext, colorRes);
        }
    }

    private interface ItemAttribute {
        String NAME = "name";
        String VALUE = "value";
    }
}
