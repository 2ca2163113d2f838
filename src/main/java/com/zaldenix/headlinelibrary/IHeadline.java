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

        // category tabs of the types that have them: all but song
        Pair<Integer, Integer> categories = Pair.create(R.array.headline_category_names,
                R.array.headline_category_codes);
        for (String type : new String[]{"news", "voa", "csvoa", "voavideo", "meiyu", "topvideos", "japanvideos",
                "bbc", "bbcwordvideo", "ted"}) {
            CategoryHelper.getInstance().setCategoryArrayId(type, categories);
        }
    }

    public static void setListPlayMode(int mode) {
        IHeadlineManager.listPlayMode = mode;
    }
}
