/*
 * Process-wide registry that maps a type string to a pair of integers. Pairs go in through
 * setCategoryArrayId and come back out through getCategoryArrayId, which returns (0, 0) for any
 * type never set.
 */
package com.zaldenix.headlinelibrary.data.mem;

import android.util.Pair;

import java.util.HashMap;

/**
 * 快速设置类别标签
 */
public class CategoryHelper {

    public static CategoryHelper sInstance = new CategoryHelper();

    public static CategoryHelper getInstance() {
        return sInstance;
    }

    private final HashMap<String, Pair<Integer, Integer>> mMap = new HashMap<>(12);

    private CategoryHelper() {
    }

    public void setCategoryArrayId(String type, Pair<Integer, Integer> value) {
        mMap.put(type, value);
    }

    public Pair<Integer, Integer> getCategoryArrayId(String type) {
        return mMap.containsKey(type) ? mMap.get(type) : Pair.create(0, 0);
    }
}
