/*
 * Shows one three-option listening question for the item carried by a sticky PlayItemEvent, which
 * it hands to the presenter to load. When the user taps an option, all options are disabled and
 * the choice is marked right or wrong, with the correct option highlighted. For signed-in,
 * non-temporary users, the TestRecord started when the exam loaded is completed and passed to the
 * presenter. The presenter is attached and EventBus registered in onViewCreated, and both are
 * undone in onDestroyView. onExamLoaded must run before any tap, because submitAnswer reads
 * record.
 */
package com.zaldenix.voaseries.ui.study.test;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.TestRecord;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.data.model.VoaExam;
import com.zaldenix.voaseries.data.sys.NetWorkHelper;
import com.zaldenix.voaseries.event.PlayItemEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 听力测试选择题
 */
public class BBCTestFragment extends Fragment implements BBCTestMvpView {

    private static final String TAG = BBCTestFragment.class.getSimpleName();
    /**
     * Formats both BeginTime and TestTime in local time with second precision.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    BBCTestPresenter mPresenter;

    LinearLayout mExamContainer;
    TextView question;
    TextView answer0;
    TextView answer1;
    TextView answer2;
    ImageView tick0;
    ImageView tick1;
    ImageView tick2;

    LinearLayout mNoDataContainer;

    private NetWorkHelper mNetWorkHelper;
    /**
     * Built by initTestRecord each time an exam loads and completed by submitAnswer, so it must be
     * set before an option is tapped.
     */
    private TestRecord record;
    /**
     * Taken from the first option and tick as inflated, so resetAnswerViews can undo the red text
     * and visible tick left by an earlier answer.
     */
    private ColorStateList mDefaultAnswerColors;
    private int mDefaultTickVisibility;

    public static BBCTestFragment newInstance() {
        return new BBCTestFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new BBCTestPresenter();
        mNetWorkHelper = NetWorkHelper.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbc_test, container, false);

        mExamContainer = view.findViewById(R.id.linear_exam_container);
        question = view.findViewById(R.id.text_question);
        answer0 = view.findViewById(R.id.text_answer1);
        answer1 = view.findViewById(R.id.text_answer2);
        answer2 = view.findViewById(R.id.text_answer3);
        tick0 = view.findViewById(R.id.image_tick1);
        tick1 = view.findViewById(R.id.image_tick2);
        tick2 = view.findViewById(R.id.image_tick3);
        mNoDataContainer = view.findViewById(R.id.linear_no_data_container);
        mDefaultAnswerColors = answer0.getTextColors();
        mDefaultTickVisibility = tick0.getVisibility();

        // Each handler passes its own letter, text and tick, so the letter order a, b, c must
        // match the view order answer0 to answer2.
        answer0.setOnClickListener(this::clickAnswer1);
        answer1.setOnClickListener(this::clickAnswer2);
        answer2.setOnClickListener(this::clickAnswer3);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.attachView(this);
        // Registering after attachView matters because a sticky event can be delivered during
        // register, and onEvent calls the presenter at once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        record = null;
    }

    /**
     * Sticky, so the last posted item arrives on registration even if it was posted before this
     * fragment existed; each new item reloads the exam.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PlayItemEvent<Voa> event) {
        mPresenter.getExams(event.item.voaid);
    }

    /**
     * Disabling first stops a second tap from being graded; the options become clickable again
     * only when the presenter loads a new exam.
     */
    void clickAnswer1(View view) {
        setClickable(false);
        submitAnswer("a", answer0, tick0);
    }

    void clickAnswer2(View view) {
        setClickable(false);
        submitAnswer("b", answer1, tick1);
    }

    void clickAnswer3(View view) {
        setClickable(false);
        submitAnswer("c", answer2, tick2);
    }

    private void initTestRecord(int bbcid, String rightAnswer) {
        record = new TestRecord();
        // BeginTime records when the exam was shown, and TestTime later records when it was
        // answered.
        record.BeginTime = SDF.format(new Date());
        record.LessonId = bbcid;
        record.TestNumber = 1;
        record.RightAnswer = rightAnswer;
    }

    private void submitAnswer(String userAnswer, TextView answerText, ImageView tick) {
        //判断每个选项的正确错误
        String rightAnswer = record.RightAnswer.trim().toLowerCase();
        TextView rightText = getRightText(rightAnswer);
        ImageView rightTick = getRightTick(rightAnswer);
        // On a correct pick only the chosen option gets the tick and red text; on a wrong pick the
        // chosen option gets the wrong icon and the correct option gets the tick and red text.
        if (userAnswer.toLowerCase().equals(rightAnswer)) {
            tick.setImageDrawable(getResources().getDrawable(R.drawable.ic_correct));
            tick.setVisibility(View.VISIBLE);
            answerText.setTextColor(Color.RED);
        } else {
            //错误时，显示错误图标
            tick.setImageDrawable(getResources().getDrawable(R.drawable.ic_wrong));
            tick.setVisibility(View.VISIBLE);
            //正确的显示为红色
            rightTick.setImageDrawable(getResources().getDrawable(R.drawable.ic_correct));
            rightTick.setVisibility(View.VISIBLE);
            rightText.setTextColor(Color.RED);
        }
        // Only signed-in, non-temporary users get a record saved and uploaded; everyone else sees
        // the feedback only.
        if (AccountManager.getInstance().checkUserSignIn() && !AccountManager.getInstance().getCurrentUser().isTempUser()) {
            record.UserAnswer = userAnswer;
            record.RightAnswer = rightAnswer;
            // 1 when the tapped letter equals the normalized correct answer, otherwise 0.
            record.AnswerResult = rightAnswer.equals(userAnswer) ? 1 : 0;
            record.TestTime = SDF.format(new Date());
            String macAddress = mNetWorkHelper.getMacAddress();
            mPresenter.submitTestRecord(AccountManager.getInstance().getUserId(), record, macAddress);
        }
    }

    /**
     * Any answer other than "b" or "c", unexpected values included, maps to the first option;
     * getRightText uses the same mapping, so the highlighted text and tick always belong to the
     * same option.
     */
    private ImageView getRightTick(String rightAnswer) {
        ImageView tick;
        switch (rightAnswer) {
            case "b":
                tick = tick1;
                break;
            case "c":
                tick = tick2;
                break;
            case "a":
            default:
                tick = tick0;
                break;
        }
        return tick;
    }

    private TextView getRightText(String rightAnswer) {
        TextView answerText;
        switch (rightAnswer) {
            case "b":
                answerText = answer1;
                break;
            case "c":
                answerText = answer2;
                break;
            case "a":
            default:
                answerText = answer0;
                break;
        }
        return answerText;
    }

    @Override
    public void showToast(String message) {
        ToastFactory.showShort(getContext(), message);
    }

    @Override
    public void setClickable(boolean clickable) {
        answer0.setClickable(clickable);
        answer1.setClickable(clickable);
        answer2.setClickable(clickable);
    }

    @Override
    public void setExamView(boolean isVisible) {
        mExamContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNoDataView(boolean isVisible) {
        mNoDataContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onExamLoaded(VoaExam exam) {
        question.setText(exam.question);
        // Views are reused across exams, so all three options are reset before being filled.
        resetAnswerViews(answer0, tick0);
        resetAnswerViews(answer1, tick1);
        resetAnswerViews(answer2, tick2);
        // Adds a label only when the content lacks one: "hello" becomes "A) hello", "a) hello"
        // stays as it is, and "A. hello" becomes "A) A. hello".
        checkAndSetOption(answer0, exam.answer1, "a)", "A)");
        checkAndSetOption(answer1, exam.answer2, "b)", "B)");
        checkAndSetOption(answer2, exam.answer3, "c)", "C)");
        // A new record replaces any earlier one, with exam.voaid as LessonId and the raw
        // exam.answer as RightAnswer.
        initTestRecord(exam.voaid, exam.answer);
    }

    private void resetAnswerViews(TextView answerText, ImageView tick) {
        answerText.setTextColor(mDefaultAnswerColors);
        tick.setVisibility(mDefaultTickVisibility);
    }

    private void checkAndSetOption(TextView optionTv, String optionContent, String option, String optionCapital) {
        if (optionContent.startsWith(option) || optionContent.startsWith(optionCapital)) {
            optionTv.setText(optionContent);
        } else {
            optionTv.setText(optionCapital + " " + optionContent);
        }
    }
}
