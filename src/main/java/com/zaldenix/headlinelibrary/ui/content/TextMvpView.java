/*
 * The text screen's view: a finished reading reports its words, speed and the credit it earned.
 */
package com.zaldenix.headlinelibrary.ui.content;

public interface TextMvpView extends ContentMvpView {

    void onStudyRecordUploaded(int wordCount, int speed, int credit);
}
