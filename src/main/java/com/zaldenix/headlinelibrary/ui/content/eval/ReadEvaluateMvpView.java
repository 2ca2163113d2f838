/*
 * Callbacks the evaluation presenter drives: loading-state toggles, loaded sentence items, merge
 * and publish results, and credit updates.
 */
package com.zaldenix.headlinelibrary.ui.content.eval;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

interface ReadEvaluateMvpView extends MvpView {

    void setContents(boolean visible);

    void setErrorText(boolean visible);

    void setWaitingContainer(boolean visible);

    void setMergeDialog(boolean visibility);

    void onEvaluateItemsLoaded(List<ReadEvaluateItem> items, Headline headline);

    /**
     * fullPath is the merged audio's full server location, and meta already carries the relative
     * mergeUrl that the presenter stored.
     */
    void onMergeSucceed(String fullPath, MergeAudioMeta meta);

    void onMergeFail();

    void onUploadStudyRecordSuccess(int credit);

    void showToast(int id);

    void setPublishEnable(boolean enable);

    void setPublishDialog(boolean visibility);

    /**
     * isAllDone is passed through from the merge meta given to publishMergeAudio.
     */
    void onPublishCompleted(int uid,
                            String username,
                            boolean isAllDone,
                            MergeAudioResponse response);

    void onShareCreditAdded(int article, int publish);
}
