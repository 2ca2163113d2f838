/*
 * Binds a news row that adds listening, evaluation and test progress indicators for the signed-in
 * user. It uses the same database queries and arithmetic as the menu variant, but marks "has data"
 * by tinting each icon with the primary color instead of swapping drawables. setItem runs the base
 * binding and then setProgressPart, which fills the listening and evaluation groups and delegates
 * the test group to setTestPart. Both tint colors are resolved once in the constructor and shared
 * by every bind of this holder. Permission requests go to the base class through the requester
 * passed to the constructor.
 */
package com.zaldenix.voaseries.ui.main.news;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.StudyRecord;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.common.news.NewsViewHolder2;
import com.zaldenix.voaseries.ui.widget.RoundEdgeTransform;
import com.zaldenix.voaseries.util.ViewUtil;
import com.zaldenix.widget.pw.ProgressWheel;

import timber.log.Timber;

class ProgressNewsHolder extends NewsViewHolder2 {
    private final DBManager mDBManager;
    ViewGroup mProgressContainer;
    ProgressWheel mListenPw;
    ProgressWheel mEvaluatePw;
    ProgressWheel mTestPw;
    TextView mListenTv;
    TextView mEvaluateTv;
    TextView mTestTv;
    ImageView mListenIv;
    ImageView mEvaluateIv;
    ImageView mTestIv;

    /**
     * Tint for icons of activities with no recorded progress; primaryColor marks those that have
     * some.
     */
    int noDataColor;
    int primaryColor;

    public ProgressNewsHolder(View itemView, HolderPermissionRequester requester, HolderItemClickListener clickListener, HolderItemLongClickListener longClickListener) {
        super(itemView, requester, clickListener, longClickListener);

        mProgressContainer = itemView.findViewById(R.id.progress_container);
        mListenPw = itemView.findViewById(R.id.pw_listen);
        mEvaluatePw = itemView.findViewById(R.id.pw_evaluate);
        mTestPw = itemView.findViewById(R.id.pw_test);
        mListenTv = itemView.findViewById(R.id.text_listen);
        mEvaluateTv = itemView.findViewById(R.id.text_evaluate);
        mTestTv = itemView.findViewById(R.id.text_test);
        mListenIv = itemView.findViewById(R.id.image_pw_listen);
        mEvaluateIv = itemView.findViewById(R.id.image_pw_evaluate);
        mTestIv = itemView.findViewById(R.id.image_pw_test);

        Resources resources = itemView.getResources();
        // Resolved once here so binding a row does not look colors up again.
        noDataColor = resources.getColor(R.color.no_study_data_color);
        primaryColor = resources.getColor(R.color.colorPrimary);
        mDBManager = DBManager.getInstance();
    }

    @Override
    public void setItem(Voa voa, RoundEdgeTransform.Edge edge) {
        super.setItem(voa, edge);

        // Read on each bind, as records are stored per user.
        int uid = AccountManager.getInstance().getUserId();
        setProgressPart(uid);
    }

    private void setProgressPart(int uid) {
        // Layouts without the container show no progress at all. Each group below is also skipped
        // unless all three of its views are present.
        if (mProgressContainer == null) {
            return;
        }

        // A text count of 0 falls back to 44, so the divisors below are never zero.
        int totalWordCount = voa.texts == 0 ? 44 : voa.texts;
        if (mListenPw != null && mListenTv != null && mListenIv != null) {
            StudyRecord studyRecord = mDBManager.findStudyRecord(uid, voa.voaid);
            if (studyRecord != null) {
                // The percentage is computed as 100*TestNumber/total so integer division keeps
                // precision: 22 of 44 gives 50, then 50*360/100 = 180 degrees on the wheel. EndFlg
                // 1 forces 100.
                int progress = studyRecord.EndFlg == 1 ? 100 : 100 * studyRecord.TestNumber / totalWordCount;
                mListenPw.setProgress(progress * 360 / 100);

                mListenTv.setText(progress + "%");
                setImageViewTint(mListenIv, ColorStateList.valueOf(primaryColor));
            } else {
                // Explicit reset, because a recycled holder may still carry another row's
                // progress.
                mListenPw.setProgress(0);
                mListenTv.setText("0%");
                setImageViewTint(mListenIv, ColorStateList.valueOf(noDataColor));
            }
        }

        setTestPart(uid);

        if (mEvaluatePw != null && mEvaluateTv != null && mEvaluateIv != null) {
            int evaluate = mDBManager.findEvaluateCount(uid, voa.voaid);
            // 33 evaluations of 44 texts gives 33*360/44 = 270 degrees and the text "33/44".
            mEvaluatePw.setProgress(evaluate*360/totalWordCount);
            mEvaluateTv.setText(evaluate + "/" + totalWordCount);
            if (evaluate > 0) {
                setImageViewTint(mEvaluateIv, ColorStateList.valueOf(primaryColor));
            } else {
                setImageViewTint(mEvaluateIv, ColorStateList.valueOf(noDataColor));
            }
        }
    }

    void setTestPart(int uid) {
        if (mTestIv == null || mTestTv == null || mTestPw == null
                || !ViewUtil.isVisible(mTestIv) || !ViewUtil.isVisible(mTestTv) || !ViewUtil.isVisible(mTestPw)) {
            return;
        }
        int totalQuestions = itemView.getResources().getInteger(R.integer.test_count);
        if (totalQuestions > 0) {
            int testRecordCount = mDBManager.findTestRecordCount(uid, voa.voaid);
            Timber.i("test record count: %s total: %s", testRecordCount, totalQuestions);
            // Caps the count so progress cannot pass a full turn: 8 records for 5 questions
            // becomes 5, that is 360 degrees and "5/5".
            if (testRecordCount > totalQuestions) {
                testRecordCount = totalQuestions;
            }
            mTestPw.setProgress(testRecordCount*360/totalQuestions);
            mTestTv.setText(testRecordCount + "/" + totalQuestions);

            if (testRecordCount > 0) {
                setImageViewTint(mTestIv, ColorStateList.valueOf(primaryColor));
            } else {
                setImageViewTint(mTestIv, ColorStateList.valueOf(noDataColor));
            }
        } else {
            // A count of zero or less only greys the icon, which also avoids dividing by it.
            setImageViewTint(mTestIv, ColorStateList.valueOf(noDataColor));
        }
    }

    private void setImageViewTint(ImageView iv, ColorStateList csl) {
        // ImageView.setImageTintList exists from API 21; older versions tint the current drawable
        // through DrawableCompat instead.
        if (Build.VERSION.SDK_INT >= 21) {
            iv.setImageTintList(csl);
        } else {
            DrawableCompat.setTintList(iv.getDrawable(), csl);
        }
    }
}
