/*
 * Callbacks a presenter uses to drive the read-evaluate screen. They report the results of loading
 * sentence items, merging and publishing recorded audio, uploading study records, and loading
 * study time, share credit and check-in bonus. Setters show or hide the list, error text, waiting
 * view and dialogs.
 */
package com.zaldenix.voaseries.ui.study.evaluate;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.CheckInBonusInfo;
import com.zaldenix.voaseries.data.model.StudyTimeStuff;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;

import java.util.List;

interface ReadEvaluateMvpView extends MvpView {
    void onEvaluateItemsLoaded(List<ReadEvaluateItem> items, Voa voa, int position);

    void onMergeSucceed(String mergeFullPath, MergeAudioMeta resultMeta);

    /**
     * Takes no arguments, so the view learns that a merge failed but not why.
     */
    void onMergeFail();

    void onPublishCompleted(int code, String msg, boolean forParent, MergeAudioResponse response);

    void onUploadStudyRecordSuccess(int size);

    void onStudyTimeLoaded(int todayMinute, String response, StudyTimeStuff studyTimeStuff);

    void onShareCreditAdded(int credit, int credit1);

    void onCheckInBonusLoaded(CheckInBonusInfo info);

    /**
     * 以下显示配音作品对话框的子view状态
     */
    void setPublishEnable(boolean enabled);

    /**
     * 以下弹出合成音频对话框的子view状态
     */
    void setMergeDialog(boolean show);

    /**
     * 以下获取音频列表的子view状态
     */
    void setErrorText(boolean errorTextVisible);

    /**
     * 以下获取音频列表的子view状态
     */
    void setContents(boolean listVisible);

    /**
     * 以下获取音频列表的子view状态
     */
    void setWaitingContainer(boolean show);

    /**
     * 以下显示配音作品对话框的子view状态
     */
    void setPublishDialog(boolean show);

    /**
     * 显示Toast
     */
    void showToast(int stringId);
}
