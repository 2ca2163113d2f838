/*
 * Builds the study screen's content, words and exercise fragments, each through the matching
 * fragment's newInstance factory.
 */
package com.zaldenix.voaseries.ui.study;

import androidx.fragment.app.Fragment;

import com.zaldenix.voaseries.ui.study.av.VideoFragment2;
import com.zaldenix.voaseries.ui.study.test.VoaTestFragment;
import com.zaldenix.voaseries.ui.study.word.VoaWordFragment2;

public class StudyFragmentsHelper {
    public static Fragment buildContentFragment() {
        return VideoFragment2.newInstance();
    }

    public static Fragment buildWordsFragment() {
        return VoaWordFragment2.newInstance();
    }

    public static Fragment buildExerciseFragment() {
        return VoaTestFragment.newInstance();
    }
}
