/*
 * Builds the report summary. When its view is created, it asks ReportPresenter for the current
 * user's study, evaluation and test figures. Through onDataLoaded it turns them into up to three
 * ReportItem pages in a horizontal pager. The tab bar and the pager are kept in step in both
 * directions. The detail button turns the selected tab into a mode and a title and posts them as a
 * GoDetailEvent. A quote picked at random from a raw resource parsed with Gson is shown alongside.
 * The presenter is attached in onViewCreated and detached in onDestroy.
 */
package com.zaldenix.voaseries.ui.report;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.EvaluateRankInfo;
import com.zaldenix.voaseries.data.model.StudyRankInfo;
import com.zaldenix.voaseries.data.model.TestRankInfo;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.util.FileUtil;
import com.zaldenix.widget.wd.WaitDialog;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class ReportFragment extends Fragment implements ReportMvpView {
    CommonTabLayout mTab;
    RecyclerViewPager mViewPager;
    TextView mFamousTv;
    ReportAdapter mAdapter;
    TextView mTotalTimeTv;

    ReportPresenter mPresenter;
    WaitDialog mWaitDialog;

    /**
     * The quotes are parsed once in onCreate, and one is picked at random each time the view is
     * created.
     */
    List<Famous> famous;

    public static ReportFragment newInstance() {
        return new ReportFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter, adapter, dialog and quote list are created before any view exists, so
        // they outlive view recreation while the fragment lives.
        mPresenter = new ReportPresenter();
        mAdapter = new ReportAdapter();
        mWaitDialog = new WaitDialog(getContext()).setContent(getString(R.string.loading));
        famous = GsonUtils.toObjectList(FileUtil.readStringFromRaw(getContext(), R.raw.famous), Famous.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_report, container, false);
        mTab = root.findViewById(R.id.tab);
        mViewPager = root.findViewById(R.id.viewpager);
        mFamousTv = root.findViewById(R.id.text_famous_sentence);
        mTotalTimeTv = root.findViewById(R.id.text_total_time);
        root.findViewById(R.id.text_detail).setOnClickListener(this::clickDetail);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached before initData is called below, so its view callbacks reach
        // this fragment.
        mPresenter.attachView(this);

        mViewPager.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mViewPager.setAdapter(mAdapter);

        // Swiping the pager moves the tab indicator, and the tab listener below does the reverse,
        // keeping both on the same page index.
        mViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                mTab.setCurrentTab(newPosition);
            }
        });

        // The tab order must match the page order built in onDataLoaded (listen, evaluate, test),
        // because tab index and pager position are used interchangeably.
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(getString(R.string.report_listen), 0, 0));
        tabEntities.add(new TabEntity(getString(R.string.report_evaluate), 0, 0));
        tabEntities.add(new TabEntity(getString(R.string.report_test), 0, 0));

        mTab.setTabData(tabEntities);
        mTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.smoothScrollToPosition(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        Random r = new Random(System.currentTimeMillis());
        // nextInt needs a positive bound, so the quote list must not be empty.
        Famous f = famous.get(r.nextInt(famous.size()));
        mFamousTv.setText(f.title + "\n" + f.titleCn);

        String type = "D";
        // The third argument is true, so the presenter requests test figures as well.
        mPresenter.initData(AccountManager.getInstance().getUserId(), type, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    void clickDetail(View view) {
        // Tab index 0..2 maps to mode 1..3. For example, the evaluate tab at index 1 gives mode 2
        // and a title built from report_evaluate. Any other mode falls back to the listening
        // title.
        int mode = mTab.getCurrentTab() + 1;
        String title;
        switch (mode) {
            case 2:
                title = getString(R.string.report_detail_info, getString(R.string.report_evaluate));
                break;
            case 3:
                title = getString(R.string.report_detail_info, getString(R.string.report_test));
                break;
            case 1:
            default:
                title = getString(R.string.report_detail_info, getString(R.string.report_listen));
                break;
        }

        // ReportActivity receives this on the main thread and adds the detail fragment.
        EventBus.getDefault().post(new GoDetailEvent(mode, title));
    }

    @Override
    public void setWaitDialog(boolean visible) {
        if (visible) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    /**
     * Builds the pages in a fixed order: listen, evaluate, then test. Each number is coloured with
     * colorPrimary and followed by a plain unit suffix. The adapter then replaces whatever it
     * showed before.
     */
    @Override
    public void onDataLoaded(StudyRankInfo studyRankInfo, EvaluateRankInfo evaluateRankInfo, TestRankInfo testRankInfo) {
        List<ReportItem> items = new ArrayList<>();
        ReportItem listenItem = new ReportItem(R.drawable.ic_report_listen, getString(R.string.report_info, getString(R.string.report_listen)));
        listenItem.part0Name = getString(R.string.report_time);
        // Time is divided by 3600 and printed with one decimal, so 5400 becomes "1.5" and the info
        // reads "1.5H". String.format uses the default locale, so the decimal separator can be a
        // comma.
        String studyTimeStr = String.format("%.1f", (double) studyRankInfo.time / 3600);
        SpannableStringBuilder ssbstime = new SpannableStringBuilder().append(studyTimeStr);
        // SPAN_INCLUSIVE_EXCLUSIVE colours only the number. The unit appended after its end keeps
        // the default colour.
        ssbstime.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, studyTimeStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        listenItem.part0Info = new SpannableStringBuilder().append(ssbstime).append("H");
        listenItem.part1Name = getString(R.string.report_rank);
        String studyRankStr = String.valueOf(studyRankInfo.ranking);
        SpannableStringBuilder ssbsrank = new SpannableStringBuilder().append(studyRankStr);
        ssbsrank.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, studyRankStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        listenItem.part1Info = new SpannableStringBuilder().append(ssbsrank).append(getString(R.string.report_rank_unit));
        listenItem.part2Name = getString(R.string.report_words_count);
        String studyWordStr = String.valueOf(studyRankInfo.words);
        SpannableStringBuilder ssbsword = new SpannableStringBuilder().append(studyWordStr);
        ssbsword.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, studyWordStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        listenItem.part2Info = new SpannableStringBuilder().append(ssbsword).append(getString(R.string.report_word_unit));
        items.add(listenItem);

        ReportItem evaluateItem = new ReportItem(R.drawable.ic_report_evaluate, getString(R.string.report_info, getString(R.string.report_evaluate)));
        evaluateItem.part0Name = getString(R.string.report_sentence_count);
        String totalStr = String.valueOf(evaluateRankInfo.total);
        SpannableStringBuilder ssbTotal = new SpannableStringBuilder().append(totalStr);
        ssbTotal.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, totalStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        evaluateItem.part0Info = new SpannableStringBuilder().append(ssbTotal).append(getString(R.string.report_sentence_count_unit));
        evaluateItem.part1Name = getString(R.string.report_average_score);
        String avgStr = String.valueOf(evaluateRankInfo.average);
        SpannableStringBuilder ssbAvg = new SpannableStringBuilder().append(avgStr);
        ssbAvg.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, avgStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        evaluateItem.part1Info = new SpannableStringBuilder().append(ssbAvg).append(getString(R.string.report_score_unit));
        evaluateItem.part2Name = getString(R.string.report_rank);
        String rankStr = String.valueOf(evaluateRankInfo.rank);
        SpannableStringBuilder ssbRank = new SpannableStringBuilder().append(rankStr);
        ssbRank.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, rankStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        evaluateItem.part2Info = new SpannableStringBuilder().append(ssbRank).append(getString(R.string.report_rank_unit));
        items.add(evaluateItem);

        // This is a reference comparison: only the TestRankInfo.EMPTY instance itself drops the
        // test page, leaving two pages.
        if (testRankInfo != TestRankInfo.EMPTY) {
            ReportItem testItem = new ReportItem(R.drawable.ic_report_test, getString(R.string.report_info, getString(R.string.report_test)));
            testItem.part0Name = getString(R.string.report_test_count);
            String testStr = String.valueOf(testRankInfo.testCount);
            SpannableStringBuilder ssbtest = new SpannableStringBuilder().append(testStr);
            ssbtest.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, testStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            testItem.part0Info = new SpannableStringBuilder().append(ssbtest).append(getString(R.string.report_word_unit));
            testItem.part1Name = getString(R.string.report_test_correct_rate);
            String rateStr;
            // Integer division truncates: 7 right out of 9 gives 700 / 9 = 77, shown as "77%". A
            // zero count shows "0%" instead of dividing by zero.
            if (testRankInfo.testCount > 0) {
                rateStr = testRankInfo.rightCount * 100 / testRankInfo.testCount + "%";
            } else {
                rateStr = "0%";
            }
            SpannableStringBuilder ssbrate = new SpannableStringBuilder().append(rateStr);
            ssbrate.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, rateStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The rate gets no unit suffix, and part 2 stays null, so the adapter hides the third
            // row on this page.
            testItem.part1Info = ssbrate;
            items.add(testItem);
        }

        mAdapter.setData(items);
    }

    /**
     * A tab model for CommonTabLayout that holds a title and two icon resource ids, returned
     * unchanged by its getters.
     */
    private static class TabEntity implements CustomTabEntity {
        public String title;
        public int selectedIcon;
        public int unSelectedIcon;

        public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unSelectedIcon = unSelectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unSelectedIcon;
        }
    }
}
