/*
 * Stand-in for SecVerify's registry of views added to its authorisation page. The page never
 * opens here (verification fails first), so the views are only kept until the next call.
 */
package com.mob.secverify;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CustomUIRegister {
    private static final List<View> sViews = new ArrayList<>();
    private static final List<View> sTitleBarViews = new ArrayList<>();

    public static void addCustomizedUi(List<View> views, CustomViewClickListener listener) {
        sViews.clear();
        sViews.addAll(views);
    }

    public static void addTitleBarCustomizedUi(List<View> views, CustomViewClickListener listener) {
        sTitleBarViews.clear();
        sTitleBarViews.addAll(views);
    }
}
