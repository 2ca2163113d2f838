/*
 * Builds one listening study record per session for a signed-in formal user and submits it with a
 * word count. prepareData sets the current lesson id and asks StudyRecordPresenter to load timed
 * segments. Those arrive through onDataLoaded, which ignores results for any other lesson.
 * initialize opens a record at a playback position and resets the set of words the user selected.
 * accomplish closes it, sums the words of the segments between the start and end positions and
 * hands the record to the presenter. onUploadSuccess then adds the earned credit and either posts
 * a StudyAccomplishEvent or shows a credit toast.
 */
package com.zaldenix.voaseries.service.music;

import android.content.Context;

import com.zaldenix.voaseries.CommonConstant;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.PreferencesHelper;
import com.zaldenix.voaseries.data.model.StudyRecord;
import com.zaldenix.voaseries.data.sys.NetWorkHelper;
import com.zaldenix.voaseries.event.SelectWordEvent;
import com.zaldenix.voaseries.event.StudyAccomplishEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class StudyRecordManager implements StudyRecordMvpView {

    /**
     * Supplied by the owner: the Context used for toasts, and whether evaluation is active, which
     * suppresses the accomplish event.
     */
    interface ActionDelegate {
        Context context();

        boolean isInEvaluate();
    }

    private final ActionDelegate mDelegate;
    private final NetWorkHelper mNetWorkHelper;
    private final PreferencesHelper mPrefHelper;

    private StudyRecordPresenter mPresenter;

    private int mVoaid;
    private List<StudyRecordItem> mStudyRecordItems;
    /**
     * Becomes true only when segments for the current mVoaid have arrived. resetData clears it
     * again, so accomplish never counts words against a list that is missing or still loading.
     */
    private boolean mIsDataReady = false;
    /**
     * A set, so a word selected twice in one session counts once toward the new-word total.
     */
    private Set<String> mSelectedWords;

    private StudyRecord mStudyRecord;

    public StudyRecordManager(ActionDelegate delegate) {
        mDelegate = delegate;
        mNetWorkHelper = NetWorkHelper.getInstance();
        mPrefHelper = PreferencesHelper.getInstance();
    }

    /**
     * The presenter has to be attached before prepareData or accomplish use it, and stop has to
     * follow later so this object is unregistered from EventBus.
     */
    public void start() {
        mPresenter = new StudyRecordPresenter();
        mPresenter.attachView(this);
        EventBus.getDefault().register(this);
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
    }

    @Subscribe
    public void onEvent(SelectWordEvent event) {
        // Words for another lesson, or arriving before the first initialize creates the set, are
        // dropped.
        if (mVoaid == event.voaId && mSelectedWords != null) {
            mSelectedWords.add(event.word);
        }
    }

    @Override
    public void resetData() {
        mIsDataReady = false;
        mStudyRecordItems = null;
    }

    @Override
    public void onDataLoaded(int voaid, List<StudyRecordItem> items) {
        // A load that finishes after prepareData has moved to another lesson is ignored.
        if (mVoaid == voaid) {
            mStudyRecordItems = items;
            mIsDataReady = true;
        }
    }

    @Override
    public void onUploadSuccess(int credit, StudyRecord studyRecord, int newWordCount) {
        Timber.i("new word count: %s", newWordCount);
        if (credit > 0) {
            AccountManager.getInstance().addCurrentUserCredit(credit);
        }
        // Feedback is given only for records ended by finishing or pausing listening. Credit from
        // other end flags is still added above.
        if (studyRecord.EndFlg == StudyRecord.EndFlags.FINISH_LISTEN
                || studyRecord.EndFlg == StudyRecord.EndFlags.PAUSE_LISTEN) {
            boolean shouldShow = mPrefHelper.getStudyAccomplishHint();
            Timber.i("should show study record window : %s", shouldShow);
            if (shouldShow && !mDelegate.isInEvaluate()) {
                // Positions are in milliseconds, and integer division gives whole seconds: 0 to
                // 95500 gives 95.
                int time = (studyRecord.endPosition - studyRecord.startPosition) / 1000;
                EventBus.getDefault().post(new StudyAccomplishEvent(
                        time, studyRecord.wordCount, newWordCount, credit, studyRecord.EndFlg));
            } else if (credit > 0) {
                ToastFactory.showShort(mDelegate.context(),
                        mDelegate.context().getString(R.string.gain_credit_hint,
                                credit));
            }
        }
    }

    /**
     * load mStudyRecordItems
     */
    public void prepareData(int voaId, int duration) {
        // mVoaid has to be set before the load finishes, because onDataLoaded compares against it.
        mVoaid = voaId;
        mPresenter.buildData(voaId, duration);
    }

    /**
     * Binary search for the index of the item containing the given position (in milliseconds),
     * falling back to the nearest preceding index, or 0.
     */
    private int findDataPosition(int position) {
        // Assumes the items are sorted by time and do not overlap. When no item contains the
        // position, right ends on the last item that ends before it. With items 0–2s, 3–5s and
        // 6–8s, position 2500 narrows mid 1 then mid 0 and returns 0.
        int left = 0;
        int right = mStudyRecordItems.size() - 1;

        while (left <= right) {
            int mid = (left + right) / 2;
            StudyRecordItem item = mStudyRecordItems.get(mid);

            if (item.isBefore(position)) {
                left = mid + 1;
            } else if (item.isAfter(position)) {
                right = mid - 1;
            } else {
                return mid;
            }
        }
        // A position before every item, or an empty list, leaves right at -1, which becomes 0.
        right = right < 0 ? 0 : right;
        return right;
    }

    /**
     * Calculate total word count between start mStudyRecordItems and end mStudyRecordItems
     */
    private int calculateWordCounts(int start, int end) {
        int count = 0;
        // The range includes both ends: start 0 and end 2 add up the word counts of all three
        // items. An empty list breaks at once and gives 0.
        for (int i = start; i <= end; i++) {
            if (mStudyRecordItems != null && mStudyRecordItems.size() > 0) {
                count += mStudyRecordItems.get(i).wordCount;
            } else {
                break;
            }
        }
        return count;
    }

    private void resetSelectedWords() {
        if (mSelectedWords == null) {
            mSelectedWords = new HashSet<>();
        } else {
            mSelectedWords.clear();
        }
    }

    public void initialize(int position) {
        // Without a signed-in formal user, no record is opened, and the later accomplish call is
        // skipped the same way.
        if (!AccountManager.getInstance().checkFormalUserSignIn()) {
            Timber.i("No formal user signed in, ignore study record initialize");
            return;
        }

        mStudyRecord = new StudyRecord();
        mStudyRecord.BeginTime = CommonConstant.GLOBAL_SDF.format(new Date());
        mStudyRecord.LessonId = mVoaid;
        mStudyRecord.TestMode = StudyRecord.Mode.LISTEN;
        mStudyRecord.uid = AccountManager.getInstance().getUserId();
        mStudyRecord.Lesson = "voa";
        mStudyRecord.startPosition = position;
        resetSelectedWords();
    }

    /**
     * Completes the record opened by initialize. It is submitted only when it passes isLegal and
     * segment data is ready. In every case it is then dropped, so each submission needs a new
     * initialize.
     */
    public void accomplish(int endflg, int position) {
        if (!AccountManager.getInstance().checkFormalUserSignIn()) {
            Timber.i("No formal user signed in, ignore study record accomplish");
            return;
        }

        if (mStudyRecord == null) {
            Timber.i("not study record is initialized.");
            return;
        }

        mStudyRecord.EndTime = CommonConstant.GLOBAL_SDF.format(new Date());
        mStudyRecord.EndFlg = endflg;
        mStudyRecord.endPosition = position;

        // check flag
        if (mStudyRecord.isLegal() && mIsDataReady) {
            //record words
            int start = findDataPosition(mStudyRecord.startPosition);
            int end = findDataPosition(mStudyRecord.endPosition);

            mStudyRecord.wordCount = calculateWordCounts(start, end);
            // TestNumber takes the index of the last segment reached, not a count.
            mStudyRecord.TestNumber = end;
            int newWordCount = mSelectedWords == null ? 0 : mSelectedWords.size();
            String macAddress = mNetWorkHelper.getMacAddress();
            mPresenter.submit(mStudyRecord, macAddress, newWordCount);
        }

        // Clearing the record makes a second accomplish without a new initialize return early.
        mStudyRecord = null;
    }
}
