/*
 * Lists the callbacks StudyPresenter uses to give results back to the study screen: banner ads,
 * refreshed details, share credit and PDF export steps.
 */
package com.zaldenix.voaseries.ui.study;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.ComplexAdInfo;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.data.model.VoaDetail;

import java.util.List;

interface StudyMvpView extends MvpView {
    void showMessage(int messageId);

    void onBannerAdInfoLoaded(ComplexAdInfo adInfo);

    void onLoadBannerFailed();

    void onRefreshDetailLoaded(int voaId, List<VoaDetail> voaDetails);

    void onShareCreditAdded(int creditChange, int totalCredit);

    void onPdfPathLoaded(String path, Voa voa);

    /**
     * Called both when the path request fails and when it succeeds with a null or empty path.
     */
    void onPdfPathFail();

    /**
     * The Voa and languageOption from reducePdfCredit are passed back so the screen can continue
     * the export with the same article and option.
     */
    void onPdfCreditDeducted(int creditChange, int totalCredit, Voa voa, int languageOption);

    void onPdfCreditDeductFail();
}
