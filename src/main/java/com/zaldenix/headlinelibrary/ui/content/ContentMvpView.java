/*
 * What ContentPresenter reports to a headline content screen.
 */
package com.zaldenix.headlinelibrary.ui.content;

import com.zaldenix.headlinelibrary.data.model.ComplexAdInfo;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.headlinelibrary.data.model.Word;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

public interface ContentMvpView extends MvpView {

    void showMessage(int resId);

    void showMessage(String message);

    void setWaitingDialog(boolean show);

    void onDetailsLoaded(List<HeadlineDetail> details);

    void onAddCreditFinish(int creditChange, int totalCredit);

    void onLoadBannerFailed();

    void onBannerAdInfoLoaded(ComplexAdInfo adInfo);

    void onPDFPathLoaded(Headline headline, String path);

    void onCheckCreditThenGetPDFPassed(int userId, Headline headline, int isEnglish);

    void onDeductCreditFinished(Headline headline, int isEnglish, int creditChange, int totalCredit);

    void onWordFound(Word word);

    void hideWordCard();
}
