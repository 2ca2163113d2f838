/*
 * View callbacks the play-screen presenter uses to show a message and to report the credit earned
 * by an uploaded study record.
 */
package com.zaldenix.imooclib.ui.av;

import com.zaldenix.module.mvp.MvpView;

interface AVMvpView extends MvpView {
    void showMessage(String message);

    void onStudyRecordUploaded(int credit);
}
