/*
 * Carries the three zipped results, with left as study, middle as evaluation and right as test.
 * The of method matches the three-argument combiner Single.zip expects, so it is passed as
 * ReportUnit::of.
 */
package com.zaldenix.voaseries.ui.report;

import com.zaldenix.voaseries.data.model.EvaluateRankInfo;
import com.zaldenix.voaseries.data.model.StudyRankInfo;
import com.zaldenix.voaseries.data.model.TestRankInfo;

class ReportUnit {
    StudyRankInfo left;
    EvaluateRankInfo middle;
    TestRankInfo right;

    public static ReportUnit of(StudyRankInfo left, EvaluateRankInfo middle, TestRankInfo right) {
        return new ReportUnit(left, middle, right);
    }

    public ReportUnit(StudyRankInfo left, EvaluateRankInfo middle, TestRankInfo right) {
        this.left = left;
        this.middle = middle;
        this.right = right;
    }
}
