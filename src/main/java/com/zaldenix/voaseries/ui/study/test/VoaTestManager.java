/*
 * The state of the quiz of one article while the user takes it: the questions, and one
 * TestRecord a question that holds the user's answer, its times and whether it is right.
 * Choice questions (test type 1 and 3) are answered by a letter A to D; fill-in questions (type 2)
 * by the word itself.
 */
package com.zaldenix.voaseries.ui.study.test;

import android.text.TextUtils;

import com.zaldenix.voaseries.data.model.TestRecord;
import com.zaldenix.voaseries.data.model.VoaExam;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one shared quiz session: the questions and a list of records that runs parallel to them,
 * indexed by question position. setExams swaps in new questions and drops the old records.
 * initTestRecords must run before any answer is set or read, because setUserAnswer,
 * removeUserAnswer and getUserAnswer index the records directly and throw while they are empty.
 * The right answer is stored in the same normalized form as the user's answer. The score and the
 * lists to send are read back from the same records.
 */
class VoaTestManager {
    private static final VoaTestManager sInstance = new VoaTestManager();

    private List<VoaExam> mExams = new ArrayList<>();
    private List<TestRecord> mRecords = new ArrayList<>();
    private boolean mSubmitted;

    static VoaTestManager getInstance() {
        return sInstance;
    }

    void setExams(List<VoaExam> exams) {
        // The old records are dropped so that no earlier answers stay paired with the new
        // questions.
        mExams = new ArrayList<>(exams);
        mRecords = new ArrayList<>();
        mSubmitted = false;
    }

    /**
     * Starts the test: one record a question, all begun at beginTime.
     */
    void initTestRecords(String beginTime, int voaId) {
        // Calling this again replaces every record, which discards answers already given.
        mRecords = new ArrayList<>(mExams.size());
        mSubmitted = false;
        for (VoaExam exam : mExams) {
            TestRecord record = new TestRecord();
            record.LessonId = voaId;
            record.TestNumber = exam.indexId;
            record.BeginTime = beginTime;
            record.TestTime = beginTime;
            // The right answer is normalized once, here, the same way setUserAnswer normalizes the
            // user's answer.
            record.RightAnswer = rightAnswer(exam);
            mRecords.add(record);
        }
    }

    boolean isInitialized() {
        // False after setExams or clearUserAnswer until initTestRecords runs, and false for a quiz
        // with no questions.
        return !mRecords.isEmpty() && mRecords.size() == mExams.size();
    }

    void clearUserAnswer() {
        mRecords = new ArrayList<>();
        mSubmitted = false;
    }

    void destroy() {
        mExams = new ArrayList<>();
        clearUserAnswer();
    }

    VoaExam getVoaExam(int position) {
        return mExams.get(position);
    }

    int getVoaExamsAmount() {
        return mExams.size();
    }

    boolean hasFormerExam(int position) {
        return position > 0;
    }

    /**
     * With 5 questions, position 3 gives true and position 4 gives false.
     */
    boolean hasNextExam(int position) {
        return position < mExams.size() - 1;
    }

    boolean isSingleChoiceExam(int position) {
        return "1".equals(mExams.get(position).testType);
    }

    boolean isFillinExam(int position) {
        return "2".equals(mExams.get(position).testType);
    }

    boolean isFillChoiceExam(int position) {
        return "3".equals(mExams.get(position).testType);
    }

    void setStartTime(String time, int position) {
        // The size check lets this be called before the records exist, where setUserAnswer would
        // throw.
        if (position < mRecords.size()) {
            mRecords.get(position).BeginTime = time;
        }
    }

    void setTestTime(String time, int position) {
        if (position < mRecords.size()) {
            mRecords.get(position).TestTime = time;
        }
    }

    void setUserAnswer(String answer, int position) {
        TestRecord record = mRecords.get(position);
        // A fill-in word keeps its case, while a choice is upper-cased, so " b " is stored as "B".
        String given = isFillinExam(position) ? answer.trim() : answer.trim().toUpperCase();
        record.setAnswer(given, record.RightAnswer);
    }

    void removeUserAnswer(int position) {
        TestRecord record = mRecords.get(position);
        // An empty answer makes hasUserAnswer false for this position again.
        record.setAnswer("", record.RightAnswer);
    }

    boolean hasUserAnswer(int position) {
        return position < mRecords.size() && !TextUtils.isEmpty(mRecords.get(position).UserAnswer);
    }

    String getUserAnswer(int position) {
        return mRecords.get(position).UserAnswer;
    }

    boolean isAllFinished() {
        for (int i = 0; i < mRecords.size(); i++) {
            if (!hasUserAnswer(i)) {
                return false;
            }
        }
        // With no records the loop passes, and isInitialized then returns false.
        return isInitialized();
    }

    void finishTest(String endTime) {
        mSubmitted = true;
    }

    boolean isUserSubmitted() {
        return mSubmitted;
    }

    /**
     * Right answers in percent of all questions, rounded down.
     */
    int getRightRate() {
        if (mRecords.isEmpty()) {
            return 0;
        }
        int right = 0;
        for (TestRecord record : mRecords) {
            // The score is the sum of AnswerResult over all records, including unanswered ones.
            right += record.AnswerResult;
        }
        // For example, 3 right out of 7 gives 300 / 7, which is 42.
        return right * 100 / mRecords.size();
    }

    List<String> getRightAnswerList() {
        List<String> list = new ArrayList<>(mRecords.size());
        for (TestRecord record : mRecords) {
            list.add(record.RightAnswer);
        }
        return list;
    }

    List<String> getUserAnswerList() {
        List<String> list = new ArrayList<>(mRecords.size());
        for (TestRecord record : mRecords) {
            list.add(record.UserAnswer);
        }
        return list;
    }

    List<Integer> getAnswerResultList() {
        List<Integer> list = new ArrayList<>(mRecords.size());
        for (TestRecord record : mRecords) {
            list.add(record.AnswerResult);
        }
        return list;
    }

    /**
     * The answered questions, to be saved and sent.
     */
    List<TestRecord> getUserTestRecords() {
        // Unanswered questions are skipped, so an index in this list need not match the question's
        // position. The list holds the live record objects.
        List<TestRecord> list = new ArrayList<>();
        for (int i = 0; i < mRecords.size(); i++) {
            if (hasUserAnswer(i)) {
                list.add(mRecords.get(i));
            }
        }
        return list;
    }

    private static String rightAnswer(VoaExam exam) {
        // A missing answer becomes an empty string, so it never matches a given answer, since
        // hasUserAnswer rejects empty ones.
        String answer = exam.answer == null ? "" : exam.answer.trim();
        return "2".equals(exam.testType) ? answer : answer.toUpperCase();
    }
}
