/*
 * Binds one news row that adds three study-progress indicators (listening, evaluation, test) to
 * the base item binding, and opens a popup menu from the row's menu icon. The indicators are read
 * from the local database for the signed-in user. Each bind calls setItem, which runs the base
 * binding and then setProgressPart. That method fills the listening and evaluation groups and
 * calls setTestPart for the test group. Download permission requests raised inside the popup are
 * forwarded to the MenuPermissionRequester given at construction.
 */
package com.zaldenix.voaseries.ui.main.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.StudyRecord;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.common.news.NewsPopupWithVDM;
import com.zaldenix.voaseries.ui.common.news.NewsViewHolder3;
import com.zaldenix.voaseries.ui.widget.RoundEdgeTransform;
import com.zaldenix.widget.pw.ProgressWheel;
import com.lxj.xpopup.XPopup;

import timber.log.Timber;

public class ProgressMenuNewsHolder extends NewsViewHolder3 {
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
     * May be null; clickMenu checks it before forwarding.
     */
    private final MenuPermissionRequester mRequester;

    /**
     * Supplied by the holder's owner; receives the popup that raised the permission request.
     */
    public interface MenuPermissionRequester {
        void requestDownloadPermission(NewsPopupWithVDM popup);
    }

    public ProgressMenuNewsHolder(View itemView, MenuPermissionRequester requester, HolderItemClickListener clickListener, HolderItemLongClickListener longClickListener) {
        super(itemView, clickListener, longClickListener);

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
        // The overflow icon is only wired to clickMenu here; it is not kept as a field.
        itemView.findViewById(R.id.image_etc).setOnClickListener(this::clickMenu);

        mDBManager = DBManager.getInstance();
        mRequester = requester;
    }

    @Override
    public void setItem(Voa voa, RoundEdgeTransform.Edge edge) {
        super.setItem(voa, edge);

        // Progress is stored per user, so the current user id is read on every bind rather than
        // cached.
        int uid = AccountManager.getInstance().getUserId();
        setProgressPart(uid);
    }

    private void setProgressPart(int uid) {
        if (mProgressContainer == null) {
            return;
        }

        // A text count of 0 falls back to 44, which also keeps the divisions below from dividing
        // by zero.
        int totalWordCount = voa.texts == 0 ? 44 : voa.texts;
        if (mListenPw != null && mListenTv != null && mListenIv != null) {
            StudyRecord studyRecord = mDBManager.findStudyRecord(uid, voa.voaid);
            if (studyRecord != null) {
                // Multiplying before dividing keeps integer precision: with TestNumber 11 and 44
                // texts this gives 100*11/44 = 25, whereas 11/44 first would be 0. A finished
                // record (EndFlg 1) shows 100 whatever its count.
                int progress = studyRecord.EndFlg == 1 ? 100 : 100 * studyRecord.TestNumber / totalWordCount;
                // The wheel takes degrees, so 25% becomes 25*360/100 = 90.
                mListenPw.setProgress(progress * 360 / 100);

                mListenTv.setText(progress + "%");
                mListenIv.setImageResource(R.drawable.ic_headphone);
            } else {
                // Explicit reset, since a recycled holder may still show the previous row's
                // values.
                mListenPw.setProgress(0);
                mListenTv.setText("0%");
                mListenIv.setImageResource(R.drawable.ic_headphone_grey);
            }
        }

        setTestPart(uid);

        if (mEvaluatePw != null && mEvaluateTv != null && mEvaluateIv != null) {
            int evaluate = mDBManager.findEvaluateCount(uid, voa.voaid);
            // Same degree scale: 11 evaluations of 44 texts gives 11*360/44 = 90 degrees and the
            // text "11/44".
            mEvaluatePw.setProgress(evaluate*360/totalWordCount);
            mEvaluateTv.setText(evaluate + "/" + totalWordCount);
            if (evaluate > 0) {
                mEvaluateIv.setImageResource(R.drawable.ic_micphone);
            } else {
                mEvaluateIv.setImageResource(R.drawable.ic_micphone_grey);
            }
        }
    }

    void setTestPart(int uid) {
        if (mTestIv == null || mTestTv == null || mTestPw == null) {
            return;
        }
        // The question count comes from an integer resource, so it is the same for every item.
        int totalQuestions = itemView.getResources().getInteger(R.integer.test_count);
        if (totalQuestions > 0) {
            int testRecordCount = mDBManager.findTestRecordCount(uid, voa.voaid);
            Timber.i("test record count: %s total: %s", testRecordCount, totalQuestions);
            // Caps the count so the wheel stays within a full turn: 7 records with 5 questions
            // shows 360 degrees and "5/5".
            if (testRecordCount > totalQuestions) {
                testRecordCount = totalQuestions;
            }
            mTestPw.setProgress(testRecordCount*360/totalQuestions);
            mTestTv.setText(testRecordCount + "/" + totalQuestions);

            if (testRecordCount > 0) {
                mTestIv.setImageResource(R.drawable.ic_write);
            } else {
                mTestIv.setImageResource(R.drawable.ic_write_grey);
            }
        } else {
            // With a count of zero or less only the icon is set, which also avoids dividing by
            // that count.
            mTestIv.setImageResource(R.drawable.ic_write_grey);
        }
    }

    void clickMenu(View v) {
        // The popup is anchored at the tapped icon without a dimmed background. Its anonymous
        // requester forwards to mRequester only when one was given.
        new XPopup.Builder(itemView.getContext())
                .hasShadowBg(false)
                .atView(v)
                .asCustom(new NewsPopupWithVDM(itemView.getContext(), voa, new NewsPopupWithVDM.PermissionRequester() {
                    @Override
                    public void requestDownloadPermission(NewsPopupWithVDM popup) {
                        if (mRequester != null) {
                            mRequester.requestDownloadPermission(popup);
                        }
                    }
                }))
                .show();
    }
}
