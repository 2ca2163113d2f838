/*
 * Holds the article categories loaded from four resource arrays that are read as parallel lists,
 * so entry i of the codes, English names, Chinese names and icons describes one category. init
 * must run once, with any Context, before getInstance; getInstance throws otherwise. Lookups by
 * code scan the codes array and then use the matching index in the name arrays. The code that
 * stands for "all categories" comes from CategoryDataReseter and is compared directly by
 * isCategoryAll.
 */
package com.zaldenix.voaseries.data.mem;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;

import com.zaldenix.voaseries.R;
import personal.iyuba.personalhomelibrary.utils.ResourcesUtil;

/**
 * 文章分类：代码、中英文名称和图标，都来自资源数组（顺序一致）。
 */
public final class CategoryDataHelper {

    /**
     * Set once by init and never replaced, because later init calls see it as non-null and do
     * nothing.
     */
    private static CategoryDataHelper sInstance;

    /**
     * Index i here must line up with index i in mNames, mCnNames and mImageIds, since the name
     * lookups reuse the index found in this array.
     */
    private final int[] mCodes;
    private final String[] mNames;
    private final String[] mCnNames;
    private final int[] mImageIds;
    /**
     * Read once at construction, so later changes in CategoryDataReseter are not seen by this
     * instance.
     */
    private final int mAllCode;

    public static void init(Context context) {
        if (sInstance == null) {
            // Keeps the application context, so an Activity passed in is not held for the life of
            // the process.
            sInstance = new CategoryDataHelper(context.getApplicationContext());
        }
    }

    public static CategoryDataHelper getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("The CategoryDataHelper was not initialized yet!");
        }
        return sInstance;
    }

    private CategoryDataHelper(Context context) {
        Resources res = context.getResources();
        mCodes = res.getIntArray(R.array.category_codes);
        mNames = res.getStringArray(R.array.category_names_en);
        mCnNames = res.getStringArray(R.array.category_names);
        mImageIds = ResourcesUtil.fromTypedArray(context, R.array.category_images);
        mAllCode = CategoryDataReseter.getCategoryAllCode(context);
    }

    public int[] getCategoryCodes() {
        return mCodes;
    }

    public int getCategoryCode(int position) {
        return mCodes[position];
    }

    public int getDefaultCategoryCode() {
        return mAllCode;
    }

    public boolean isCategoryAll(int code) {
        return code == mAllCode;
    }

    /**
     * Returns the id of the Chinese-name array, not the English one held in mNames.
     */
    public int getCategoryNameArrayId() {
        return R.array.category_names;
    }

    /**
     * @return first = 中文名称，second = 图标资源 id
     */
    public Pair<String[], int[]> getCategoryData() {
        return new Pair<>(mCnNames, mImageIds);
    }

    public String getNameFromCode(int code) {
        int index = indexOf(code);
        // An unknown code gives an empty string rather than null, so callers can show the result
        // directly.
        return index >= 0 ? mNames[index] : "";
    }

    public String getCnNameFromCode(int code) {
        int index = indexOf(code);
        return index >= 0 ? mCnNames[index] : "";
    }

    /**
     * Linear search that returns the first match. Example: codes {0, 1, 2} and code 2 give index
     * 2, while code 5 gives -1.
     */
    private int indexOf(int code) {
        for (int i = 0; i < mCodes.length; i++) {
            if (mCodes[i] == code) return i;
        }
        return -1;
    }
}
