/*
 * Callbacks through which the presenter attached in ContentActivity returns pack info, buy
 * records, star totals and purchase outcomes, plus two showMessage overloads for toast text.
 */
package com.zaldenix.imooclib.ui.content;

import com.zaldenix.imooclib.data.model.BuyRecord;
import com.zaldenix.imooclib.data.model.CoursePackInfo;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

interface ContentMvpView extends MvpView {

    void onCoursePackInfoLoaded(int packId, CoursePackInfo info);

    /**
     * Carries packId and info along with the records so the view can post its events without
     * relying on stored state.
     */
    void onBuyRecordsLoaded(List<BuyRecord> records, int packId, CoursePackInfo info);

    void onStarCountsLoaded(int userCount, int starCount);

    void onPurchaseSucceed(String amount);

    void onPurchaseFail(String message);

    void showMessage(String message);

    void showMessage(int resId);
}
