/*
 * Runs a short quiz for the VOA item carried by the latest sticky PlayItemEvent. The event leads
 * to init, which asks VoaTestPresenter for exams; onExamLoaded stores them in the shared
 * VoaTestManager singleton and shows the start screen. Tapping begin plays a disappear animation,
 * and only when it ends is the test clock started and the first exam shown. Option taps and typed
 * text store answers for curPosition, and the submit button appears once VoaTestManager reports
 * every exam answered. Submitting shows the result page and sends the records; otherwise they are
 * sent when the view is destroyed or another item replaces the test, unless dataSubmitByUser says
 * they already went.
 */
package com.zaldenix.voaseries.ui.study.test;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.data.model.VoaExam;
import com.zaldenix.voaseries.data.sys.NetWorkHelper;
import com.zaldenix.voaseries.event.PlayItemEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.common.user.CheckUserUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class VoaTestFragment extends Fragment implements VoaTestMvpView {

    private static final String TAG = VoaTestFragment.class.getSimpleName();

    /**
     * Formats every timestamp handed to VoaTestManager (test start, per-exam times, finish) with
     * the one pattern shown.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Passed to the presenter as the number of exams to request for an item.
     */
    private static final int EXAMS_LIMIT = 3; // 题目数量

    LinearLayout mNoDataContainer;

    LinearLayout mLoadingContainer;

    FrameLayout mTestContainer;

    FrameLayout beginTestView;

    LinearLayout testingView;

    CircleIndicator pageIndicator;

    TextView testTypeTextView;

    ImageView formerQuestion;

    ImageView nextQuestion;

    Button mSubmitBtn;

    Button mCheckScoreBtn;

    TextView questionTextView;

    /**
     * 选择题
     */
    LinearLayout options_view;

    View answer_a;

    View answer_b;

    View answer_c;

    View answer_d;

    /**
     * 4 interactive options.
     */
    TextView answer_a_icon;
    TextView answer_b_icon;
    TextView answer_c_icon;
    TextView answer_d_icon;

    /**
     * 4 Options Content
     */
    TextView answer_a_text;
    TextView answer_b_text;
    TextView answer_c_text;
    TextView answer_d_text;

    /**
     * 填空题
     */
    EditText fillin_answer;

    LinearLayout test_result;

    TextView question_number;

    TextView rightRate;

    TextView spendTime;

    /**
     * RecyclerView instance displays right answers
     */
    RecyclerView answer_right_gv;

    /**
     * RecyclerView instance displays user answers
     */
    RecyclerView answer_my_gv;

    VoaTestPresenter mPresenter;
    private NetWorkHelper mNetWorkHelper;

    private Voa mCurrentVoa;
    /**
     * Holds an init for a newer item that arrived while the fragment was visible with a test
     * already loaded. It runs the next time the fragment becomes hidden. Each newer event replaces
     * it, and a direct init or onDestroy clears it.
     */
    private Runnable mPendingInitAction;

    private Animation disappearAnime;

    /**
     * 记录用户开始答题时间
     */
    private long startTime;
    /**
     * Wall-clock milliseconds set on submit; endTime minus startTime gives costTime, which
     * transferTime turns into the displayed duration.
     */
    private long endTime;
    private long costTime = 0;

    /**
     * Stays -1 until onExamLoaded sets it to 0. It is the index passed to every per-exam
     * VoaTestManager call, so it must be moved only through clickFormer/clickNext after the
     * hasFormerExam/hasNextExam checks.
     */
    private int curPosition = -1;// index of current exam.
    /**
     * Read once in onCreateView; resetOptionsColor paints every unselected option letter with it.
     */
    int optionNormalColor;

    /**
     * Set by clickSubmit and cleared by init. onDestroyView, onHiddenChanged and onEvent check it
     * so a test the user already submitted is not sent again automatically.
     */
    private boolean dataSubmitByUser;

    public static VoaTestFragment newInstance() {
        return new VoaTestFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new VoaTestPresenter();
        mNetWorkHelper = NetWorkHelper.getInstance();

        // The begin button only starts this animation; the listener's onAnimationEnd does the real
        // test start.
        disappearAnime = AnimationUtils.loadAnimation(getContext(), R.anim.disappear);
        disappearAnime.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The test clock starts here, after the intro screen has faded, not when begin is
                // tapped. It relies on mCurrentVoa having been set by init. initTestRecords runs
                // before refreshExam so the records exist before the first exam is shown.
                beginTestView.setVisibility(View.GONE);
                startTime = System.currentTimeMillis();
                String st = SDF.format(startTime);
                VoaTestManager.getInstance().initTestRecords(st, mCurrentVoa.voaid);
                refreshExam();
                testingView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voa_test, container, false);

        mNoDataContainer = (LinearLayout) view.findViewById(R.id.linear_no_data_container);

        mLoadingContainer = (LinearLayout) view.findViewById(R.id.wait_container);

        mTestContainer = (FrameLayout) view.findViewById(R.id.frame_test_container);

        beginTestView = (FrameLayout) view.findViewById(R.id.frame_begin_container);
        testingView = (LinearLayout) view.findViewById(R.id.linear_content_container);
        pageIndicator = (CircleIndicator) view.findViewById(R.id.indicator);

        testTypeTextView = (TextView) view.findViewById(R.id.text_type);
        formerQuestion = (ImageView) view.findViewById(R.id.former_question);
        nextQuestion = (ImageView) view.findViewById(R.id.next_question);
        mSubmitBtn = (Button) view.findViewById(R.id.button_submit);
        mCheckScoreBtn = (Button) view.findViewById(R.id.button_check_score);

        questionTextView = (TextView) view.findViewById(R.id.text_question);

        options_view = (LinearLayout) view.findViewById(R.id.linear_choice_container);
        answer_a = view.findViewById(R.id.answer_a);
        answer_b = view.findViewById(R.id.answer_b);
        answer_c = view.findViewById(R.id.answer_c);
        answer_d = view.findViewById(R.id.answer_d);

        answer_a_icon = (TextView) view.findViewById(R.id.answer_a_icon);
        answer_b_icon = (TextView) view.findViewById(R.id.answer_b_icon);
        answer_c_icon = (TextView) view.findViewById(R.id.answer_c_icon);
        answer_d_icon = (TextView) view.findViewById(R.id.answer_d_icon);

        answer_a_text = (TextView) view.findViewById(R.id.answer_a_text);
        answer_b_text = (TextView) view.findViewById(R.id.answer_b_text);
        answer_c_text = (TextView) view.findViewById(R.id.answer_c_text);
        answer_d_text = (TextView) view.findViewById(R.id.answer_d_text);

        fillin_answer = (EditText) view.findViewById(R.id.edit_fill_in);

        test_result = (LinearLayout) view.findViewById(R.id.linear_result_container);
        question_number = (TextView) view.findViewById(R.id.question_number);
        rightRate = (TextView) view.findViewById(R.id.right_rate_value);
        spendTime = (TextView) view.findViewById(R.id.test_spendtime_value);
        answer_right_gv = (RecyclerView) view.findViewById(R.id.recycler_right_answer);
        answer_my_gv = (RecyclerView) view.findViewById(R.id.recycler_user_answer);

        // Cached once so resetOptionsColor does not look the color up on every reset.
        optionNormalColor = getResources().getColor(R.color.test_option_normal_color);

        // All click handlers are method references to the package-private click* methods below.
        view.findViewById(R.id.text_begin).setOnClickListener(this::clickBeginTest);

        formerQuestion.setOnClickListener(this::clickFormer);
        nextQuestion.setOnClickListener(this::clickNext);

        mSubmitBtn.setOnClickListener(this::clickSubmit);

        answer_a.setOnClickListener(this::clickAnswerA);
        answer_b.setOnClickListener(this::clickAnswerB);
        answer_c.setOnClickListener(this::clickAnswerC);
        answer_d.setOnClickListener(this::clickAnswerD);

        view.findViewById(R.id.button_check_question).setOnClickListener(this::clickCheckQuestion);

        mCheckScoreBtn.setOnClickListener(this::clickCheckScore);

        fillin_answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Does nothing until VoaTestManager is initialized. Empty text removes the stored
                // answer, so isAllFinished turns false and submit hides again. The watcher also
                // fires for the programmatic setText in fillUserOldAnswer, which writes the same
                // answer back with a fresh test time.
                if (VoaTestManager.getInstance().isInitialized()) {
                    String ua = s.toString();
                    if (TextUtils.isEmpty(ua)) {
                        VoaTestManager.getInstance().removeUserAnswer(curPosition);
                    } else {
                        VoaTestManager.getInstance().setUserAnswer(ua, curPosition);
                        VoaTestManager.getInstance().setTestTime(getNow(), curPosition);
                    }
                    mSubmitBtn.setVisibility(VoaTestManager.getInstance().isAllFinished() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached only after the views exist, because its callbacks touch them.
        // The subscription is sticky, so registering may deliver the last PlayItemEvent right away
        // on the main thread.
        mPresenter.attachView(this);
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
        // A test left without pressing submit is still sent, with whatever answers it holds,
        // before the presenter is detached.
        if (!dataSubmitByUser) {
            mPresenter.submitTestRecord(AccountManager.getInstance().getUserId(),
                    VoaTestManager.getInstance().getUserTestRecords(),
                    mNetWorkHelper.getMacAddress());
        }
        mPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the shared singleton state together with this fragment's own item references, so
        // a new instance starts from nothing.
        VoaTestManager.getInstance().destroy();
        mPendingInitAction = null;
        mCurrentVoa = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Timber.i("on hidden changed, hidden: %s", hidden);
        // Acts only when the fragment becomes hidden and an init was deferred. The unsubmitted
        // records of the current test are sent first, then the deferred init loads the newer item
        // while it is out of sight.
        if (hidden) {
            if (mPendingInitAction != null) {
                if (!dataSubmitByUser) {
                    mPresenter.submitTestRecord(AccountManager.getInstance().getUserId(),
                            VoaTestManager.getInstance().getUserTestRecords(),
                            mNetWorkHelper.getMacAddress());
                }
                mPendingInitAction.run();
                mPendingInitAction = null;
            }
        }
    }

    /**
     * Hides every panel so that only what the presenter callbacks or onExamLoaded turn on
     * afterwards is visible.
     */
    private void resetAllView() {
        mLoadingContainer.setVisibility(View.GONE);
        mNoDataContainer.setVisibility(View.GONE);
        mTestContainer.setVisibility(View.GONE);

        beginTestView.setVisibility(View.GONE);
        testingView.setVisibility(View.GONE);
        test_result.setVisibility(View.GONE);
    }

    /* ----------------------------------------------------------------------- */
    /* 事件处理
    /* ----------------------------------------------------------------------- */

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PlayItemEvent<Voa> event) {
        Timber.i("on PlayItemEvent isHidden: %s, is mCurrentVoa null: %s", isHidden(), mCurrentVoa == null);
        // Three cases. If hidden, the current test is flushed and the new item loads at once. If
        // visible with nothing loaded, it loads at once. If visible with a test already shown,
        // loading waits in mPendingInitAction so the test on screen is not swapped out.
        if (isHidden()) {
            // submit user answers before loading next content.
            if (!dataSubmitByUser) {
                mPresenter.submitTestRecord(AccountManager.getInstance().getUserId(),
                        VoaTestManager.getInstance().getUserTestRecords(),
                        mNetWorkHelper.getMacAddress());
            }
            mPendingInitAction = null;
            init(event.item);
        } else {
            if (mCurrentVoa == null) {
                mPendingInitAction = null;
                init(event.item);
            } else {
                mPendingInitAction = new Runnable() {
                    @Override
                    public void run() {
                        init(event.item);
                    }
                };
            }
        }
    }

    /**
     * Order matters: answers are cleared and dataSubmitByUser reset before fetching, so the
     * previous test's state cannot leak into the new one. What becomes visible next is decided by
     * the presenter through setLoading, setExamView, setNoDataView and onExamLoaded.
     */
    private void init(Voa voa) {
        resetAllView();
        mCurrentVoa = voa;
        VoaTestManager.getInstance().clearUserAnswer();
        dataSubmitByUser = false;
        mPresenter.getExam(voa.voaid, EXAMS_LIMIT);
    }

    /**
     * 开始试题点击事件
     */
    void clickBeginTest(View view) {
        // The animation, and so the test start, happens only inside the consumer passed to
        // CheckUserUtil.checkDo.
        CheckUserUtil.checkDo(getContext(), new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                beginTestView.startAnimation(disappearAnime);
            }
        });
    }

    /**
     * 点击前一题
     */
    void clickFormer(View view) {
        // The time is taken before moving. refreshExam resets the option colors, and
        // fillUserOldAnswer runs after it so the stored choice is highlighted again rather than
        // wiped.
        String now = getNow();
        if (VoaTestManager.getInstance().hasFormerExam(curPosition)) {
            curPosition--;
            refreshExam();
            fillUserOldAnswer();
            // reset start time for current exam after user go back.
            VoaTestManager.getInstance().setStartTime(now, curPosition);
        } else {
            ToastFactory.showShort(getContext(), "已是第一题");
        }
    }

    /**
     * 点击后一题
     */
    void clickNext(View view) {
        // Same flow as clickFormer, one exam forward; the arrow is also disabled by refreshExam on
        // the last exam.
        String now = getNow();
        if (VoaTestManager.getInstance().hasNextExam(curPosition)) {
            curPosition++;
            refreshExam();
            fillUserOldAnswer();
            // reset start time for current exam after user go forward.
            VoaTestManager.getInstance().setStartTime(now, curPosition);
        } else {
            ToastFactory.showShort(getContext(), "已是最后一题");
        }
    }

    /**
     * 提交问题
     */
    void clickSubmit(View view) {
        // costTime must be computed before setTestResult, which formats it. finishTest is called
        // before the result lists and records are read. The text field is disabled so a reviewed
        // fill-in exam cannot be edited, and dataSubmitByUser is set so later lifecycle paths do
        // not send the records again.
        endTime = System.currentTimeMillis();
        costTime = endTime - startTime;
        VoaTestManager.getInstance().finishTest(SDF.format(endTime));

        setTestResult();
        fillin_answer.setEnabled(false);

        mSubmitBtn.setVisibility(View.GONE);
        mCheckScoreBtn.setVisibility(View.VISIBLE);

        testingView.setVisibility(View.GONE);
        test_result.setVisibility(View.VISIBLE);

        dataSubmitByUser = true;

        mPresenter.submitTestRecord(AccountManager.getInstance().getUserId(),
                VoaTestManager.getInstance().getUserTestRecords(),
                mNetWorkHelper.getMacAddress());
    }

    /**
     * Click answer A
     */
    void clickAnswerA(View view) {
        // Ignored after submit, so reviewing exams through the check-question button cannot change
        // answers. Each tap overwrites the answer for curPosition and refreshes its time, and
        // submit shows only once every exam has an answer.
        if (VoaTestManager.getInstance().isUserSubmitted()) {
            return;
        }
        setSelectionView(answer_a_icon);
        VoaTestManager.getInstance().setUserAnswer("A", curPosition);
        VoaTestManager.getInstance().setTestTime(getNow(), curPosition);
        mSubmitBtn.setVisibility(VoaTestManager.getInstance().isAllFinished() ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Click answer B
     */
    void clickAnswerB(View view) {
        // Same flow as clickAnswerA with letter B.
        if (VoaTestManager.getInstance().isUserSubmitted()) {
            return;
        }
        setSelectionView(answer_b_icon);
        VoaTestManager.getInstance().setUserAnswer("B", curPosition);
        VoaTestManager.getInstance().setTestTime(getNow(), curPosition);
        mSubmitBtn.setVisibility(VoaTestManager.getInstance().isAllFinished() ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Click answer C
     */
    void clickAnswerC(View view) {
        // Same flow as clickAnswerA with letter C.
        if (VoaTestManager.getInstance().isUserSubmitted()) {
            return;
        }
        setSelectionView(answer_c_icon);
        VoaTestManager.getInstance().setUserAnswer("C", curPosition);
        VoaTestManager.getInstance().setTestTime(getNow(), curPosition);
        mSubmitBtn.setVisibility(VoaTestManager.getInstance().isAllFinished() ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Click answer D
     */
    void clickAnswerD(View view) {
        // Same flow as clickAnswerA with letter D.
        if (VoaTestManager.getInstance().isUserSubmitted()) {
            return;
        }
        setSelectionView(answer_d_icon);
        VoaTestManager.getInstance().setUserAnswer("D", curPosition);
        VoaTestManager.getInstance().setTestTime(getNow(), curPosition);
        mSubmitBtn.setVisibility(VoaTestManager.getInstance().isAllFinished() ?
                View.VISIBLE : View.GONE);
    }

    /**
     * 点击检查试题
     */
    void clickCheckQuestion(View view) {
        // show exams page
        testingView.setVisibility(View.VISIBLE);
        // hide result page
        test_result.setVisibility(View.GONE);
    }

    /**
     * 检查成绩
     */
    void clickCheckScore(View view) {
        // hide exams page
        testingView.setVisibility(View.GONE);
        // show result page
        test_result.setVisibility(View.VISIBLE);
    }

    /* ----------------------------------------------------------------------- */
    /* 辅助方法
    /* ----------------------------------------------------------------------- */

    /**
     * refresh exam view
     */
    private void refreshExam() {
        // Single-choice and fill-choice exams both use the four option rows; fill-in exams use the
        // shared EditText instead. For any other type, the type label and panel visibility keep
        // whatever the previous exam set. The arrows are enabled from the same has-former and
        // has-next checks the click handlers use.
        VoaExam curExam = VoaTestManager.getInstance().getVoaExam(curPosition);
        pageIndicator.animatePageSelected(curPosition);
        questionTextView.setText(curExam.question);

        if (VoaTestManager.getInstance().isSingleChoiceExam(curPosition)
                || VoaTestManager.getInstance().isFillChoiceExam(curPosition)) {
            testTypeTextView.setText("选择题");

            options_view.setVisibility(View.VISIBLE);
            fillin_answer.setVisibility(View.GONE);

            // Clears the previous exam's highlight; the caller re-highlights a stored answer
            // afterwards if there is one.
            resetOptionsColor();

            answer_a_text.setText(curExam.answer1);
            answer_b_text.setText(curExam.answer2);
            answer_c_text.setText(curExam.answer3);
            answer_d_text.setText(curExam.answer4);
        } else if (VoaTestManager.getInstance().isFillinExam(curPosition)) {
            testTypeTextView.setText("填空题");

            options_view.setVisibility(View.GONE);
            fillin_answer.setVisibility(View.VISIBLE);
        }

        if (VoaTestManager.getInstance().hasFormerExam(curPosition)) {
            formerQuestion.setEnabled(true);
        } else {
            formerQuestion.setEnabled(false);
        }
        if (VoaTestManager.getInstance().hasNextExam(curPosition)) {
            nextQuestion.setEnabled(true);
        } else {
            nextQuestion.setEnabled(false);
        }
    }

    /**
     * 填写进入时用户之前的答案
     */
    private void fillUserOldAnswer() {
        // A stored choice is trimmed and upper-cased, then mapped to index 0 to 3. For example "
        // b" becomes "B" and index 1, which highlights option B. Any other value logs a warning
        // and leaves all options unselected. A fill-in exam restores its text, or gets an empty
        // field when it has no answer; clearing is needed because one EditText serves all fill-in
        // exams.
        if (VoaTestManager.getInstance().hasUserAnswer(curPosition)) {
            if (VoaTestManager.getInstance().isSingleChoiceExam(curPosition)
                    || VoaTestManager.getInstance().isFillChoiceExam(curPosition)) {
                String ua = VoaTestManager.getInstance().getUserAnswer(curPosition).trim().toUpperCase();
                Timber.i("select question, user answer: %s", ua);
                int index = -1;
                switch (ua) {
                    case "A":
                        index = 0;
                        break;
                    case "B":
                        index = 1;
                        break;
                    case "C":
                        index = 2;
                        break;
                    case "D":
                        index = 3;
                        break;
                }

                switch (index) {
                    case 0:
                        setSelectionView(answer_a_icon);
                        break;
                    case 1:
                        setSelectionView(answer_b_icon);
                        break;
                    case 2:
                        setSelectionView(answer_c_icon);
                        break;
                    case 3:
                        setSelectionView(answer_d_icon);
                        break;
                    default:
                        Timber.w("illegal answer");
                        break;
                }
            } else if (VoaTestManager.getInstance().isFillinExam(curPosition)) {
                fillin_answer.setText(VoaTestManager.getInstance().getUserAnswer(curPosition));
            }
        } else if (VoaTestManager.getInstance().isFillinExam(curPosition)) {
            fillin_answer.setText("");
        }
    }

    /**
     * Show selection.
     */
    private void setSelectionView(TextView view) {
        // Resetting all four first keeps at most one option highlighted.
        resetOptionsColor();
        view.setBackgroundResource(R.drawable.answer_item_ball_selected);
        view.setTextColor(Color.WHITE);
    }

    private String getNow() {
        return SDF.format(System.currentTimeMillis());
    }

    /**
     * 设置试题结果
     */
    private void setTestResult() {
        // The rate line is ": " followed by getRightRate() and "%". Both answer grids use two
        // columns, each with its own adapter: correct answers in one, the user's in the other.
        StringBuilder sbRate = new StringBuilder();
        int voaExamsAmount = VoaTestManager.getInstance().getVoaExamsAmount();
        sbRate.append(": ");
        sbRate.append(VoaTestManager.getInstance().getRightRate());
        sbRate.append("%");

        question_number.setText(": " + voaExamsAmount + "题");
        rightRate.setText(sbRate.toString());
        spendTime.setText(transferTime(costTime));

        answer_right_gv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        answer_my_gv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        AnswerAdapter rightAnswerAdapter = new AnswerAdapter();
        AnswerAdapter userAnswerAdapter = new AnswerAdapter();
        answer_right_gv.setAdapter(rightAnswerAdapter);
        answer_my_gv.setAdapter(userAnswerAdapter);

        rightAnswerAdapter.setData(buildRightData(), AnswerType.RIGHT);
        userAnswerAdapter.setData(buildUserData(), AnswerType.USER);
    }

    private List<VoaAnswer> buildRightData() {
        List<String> answers = VoaTestManager.getInstance().getRightAnswerList();
        List<VoaAnswer> data = new ArrayList<>(answers.size());
        for (String answer : answers) {
            // Every correct answer gets the fixed value 1, where buildUserData passes each
            // answer's entry from getAnswerResultList.
            data.add(new VoaAnswer(answer, 1));
        }
        return data;
    }

    private List<VoaAnswer> buildUserData() {
        List<String> answers = VoaTestManager.getInstance().getUserAnswerList();
        List<Integer> results = VoaTestManager.getInstance().getAnswerResultList();
        List<VoaAnswer> data = new ArrayList<>(answers.size());
        // Pairs the two lists by index, so the result list must be at least as long as the answer
        // list.
        for (int i = 0; i < answers.size(); i++) {
            data.add(new VoaAnswer(answers.get(i), results.get(i)));
        }
        return data;
    }

    /**
     * Transfer milliseconds to string content.
     */
    private String transferTime(long time) {
        int tins; // 单位秒
        int hour; // 时
        int minute; // 分
        int second; // 秒
        String hunit = "时";
        String munit = "分";
        String sunit = "秒";

        StringBuilder sb = new StringBuilder();

        // Integer division truncates. For example 3725000 ms gives 3725 s, then 1 hour, 125 / 60 =
        // 2 minutes and 5 seconds, shown as "1时2分5秒". 65000 ms gives "1分5秒". Zero hours and zero
        // minutes are left out, but seconds are always printed, so 500 ms gives "0秒".
        tins = (int) (time / 1000);
        hour = tins / 3600;
        minute = tins % 3600 / 60;
        second = tins % 3600 % 60;

        if (hour != 0) {
            sb.append(hour).append(hunit);
        }
        if (minute != 0) {
            sb.append(minute).append(munit);
        }
        sb.append(second).append(sunit);

        return sb.toString();
    }

    /**
     * Reset all 4 options. Reset its background & text color.
     */
    private void resetOptionsColor() {
        answer_a_icon.setBackgroundResource(R.drawable.answer_item_ball_normal);
        answer_a_icon.setTextColor(optionNormalColor);

        answer_b_icon.setBackgroundResource(R.drawable.answer_item_ball_normal);
        answer_b_icon.setTextColor(optionNormalColor);

        answer_c_icon.setBackgroundResource(R.drawable.answer_item_ball_normal);
        answer_c_icon.setTextColor(optionNormalColor);

        answer_d_icon.setBackgroundResource(R.drawable.answer_item_ball_normal);
        answer_d_icon.setTextColor(optionNormalColor);
    }

    /* ----------------------------------------------------------------------- */
    /* implements VoaTestMvpView
    /* ----------------------------------------------------------------------- */

    @Override
    public void showToast(String message) {
        ToastFactory.showShort(getContext(), message);
    }

    @Override
    public void setLoading(boolean visible) {
        // Presenter callback; toggles only the loading panel, independent of the exam and no-data
        // panels.
        mLoadingContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setExamView(boolean isVisible) {
        // Presenter callback for the outer exam container; the inner start, testing and result
        // panels are switched by this fragment.
        mTestContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNoDataView(boolean isVisible) {
        // Presenter callback for the empty-state panel.
        mNoDataContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onExamLoaded(List<VoaExam> exams) {
        // Stores the exams in the shared manager and starts at the first exam with one indicator
        // dot per exam. The text field is re-enabled and cleared because a previous submit
        // disabled it. The testing view stays hidden until the start animation ends.
        VoaTestManager.getInstance().setExams(exams);
        curPosition = 0;
        pageIndicator.createIndicators(exams.size(), curPosition);

        // reset all views
        testingView.setVisibility(View.GONE);
        test_result.setVisibility(View.GONE);
        fillin_answer.setEnabled(true);
        fillin_answer.setText("");
        mCheckScoreBtn.setVisibility(View.GONE);

        // show test start screen
        beginTestView.setVisibility(View.VISIBLE);
    }
}
