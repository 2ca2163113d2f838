/*
 * Supplies the extra tab's setup: it always asks for a toolbar and builds a TitleFragment for the
 * "news" headline type, with that type's default category code read from integer resources.
 */
package com.zaldenix.voaseries.ui.main.extra;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.ui.title.TitleFragment;

class ExtraDataHelper {
    static boolean shouldShowToolbar() {
        return true;
    }

    static Fragment buildExtraFragment(Context c) {
        int cateCode = c.getResources().getInteger(HeadlineType.getDefalutCategoryCodeId("news"));

        Bundle arguments = TitleFragment.buildArguments(10, "news",
                cateCode);
        return TitleFragment.newInstance(arguments);
    }
}
