/*
 * The audio and video screens' view: uploaded listening records and the like state of a headline.
 */
package com.zaldenix.headlinelibrary.ui.content;

import com.zaldenix.headlinelibrary.data.model.Headline;

public interface AVMvpView extends ContentMvpView {

    void onStudyRecordUploaded(int credit);

    /**
     * @param myagree "1" when the user likes it
     * @param total   the number of likes
     */
    void onLikeInfoUpdated(Headline headline, String myagree, String total);
}
