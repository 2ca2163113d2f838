/*
 * Entry of the headline library: the app calls init once at start, before any headline screen
 * opens, and may change the list play mode later.
 */
package com.zaldenix.headlinelibrary;

import android.content.Context;
import android.util.Pair;

import com.zaldenix.headlinelibrary.data.local.HeadlineInfoHelper;
import com.zaldenix.headlinelibrary.data.local.db.HLDBManager;
import com.zaldenix.headlinelibrary.data.mem.CategoryHelper;

public class IHeadline {

    public static void init(Context appContext, String appId, String appName, boolean debug) {
        IHeadlineManager.appId = appId;
        IHeadlineManager.appName = appName;
        IHeadlineManager.debug = debug;
        HeadlineInfoHelper.init(appContext);
        HLDBManager.init(appContext);

        // category tabs of the types that have them
        CategoryHelper helper = CategoryHelper.getInstance();
        Pair<Integer, Integer> news = Pair.create(R.array.headline_news_category_names,
                R.array.headline_news_category_codes);
        Pair<Integer, Integer> voa = Pair.create(R.array.headline_voa_category_names,
                R.array.headline_voa_category_codes);
        Pair<Integer, Integer> bbc = Pair.create(R.array.headline_bbc_category_names,
                R.array.headline_bbc_category_codes);
        Pair<Integer, Integer> ted = Pair.create(R.array.headline_ted_category_names,
                R.array.headline_ted_category_codes);
        helper.setCategoryArrayId("news", news);
        for (String type : new String[]{"voa", "csvoa", "voavideo", "meiyu", "topvideos", "japanvideos"}) {
            helper.setCategoryArrayId(type, voa);
        }
        helper.setCategoryArrayId("bbc", bbc);
        helper.setCategoryArrayId("bbcwordvideo", bbc);
        helper.setCategoryArrayId("ted", ted);
    }

    public static void setListPlayMode(int mode) {
        IHeadlineManager.listPlayMode = mode;
    }
}
