/*
 * Callbacks through which the presenter delivers loaded MbText lists and messages.
 */
package com.zaldenix.imooclib.ui.content;

import com.zaldenix.imooclib.data.model.MbText;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

interface CourseHolderMvpView extends MvpView {
    void onMbTextsLoaded(List<MbText> mbTexts);
    void showMessage(String msg);
}
