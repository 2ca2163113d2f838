/*
 * Shows a paged list of study-detail rows for one summary type chosen by the launching Intent.
 * onCreate reads the type, app type and test mode and fills the title and column headers.
 * onPostCreate attaches the adapter and listeners, then runs the first refresh. refresh and
 * loadMore call the SumDetailPresenter request for that type, passing either a page counter or,
 * for type 1, the id of the last row received. Results return through getListenDetail, which
 * replaces the adapter data on a first batch and appends otherwise.
 */
package personal.iyuba.personalhomelibrary.ui.studySummary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.widget.recycler.EndlessRecyclerView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.SumListenDetail;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class SumDetailActivity extends BasicActivity implements SumDetailMvpView {
    /**
     * Intent extra keys; getIntent writes all three, and onCreate and initView read them back.
     */
    public static final String TYPE = "type";
    public static final String APP_TYPE = "app_type";
    public static final String TEST_MODE = "test_mode";

    /**
     * These views are bound by findViewById in onCreate and stay null until then.
     */
    TextView tvTitle;
    ImageView ivBack;
    EndlessRecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshContainer;
    TextView tvLesson;
    TextView tvTitle2;
    TextView tvLine3;
    TextView tvLine4;
    TextView tvLine5;

    private Context mContext;
    private SumDetailAdapter mAdapter;
    private SumDetailPresenter mPresenter;
    private int type;
    private String appType;
    /**
     * Number of rows requested per call, the same for every type.
     */
    private final int PAGE_NUM = 20;
    /**
     * For types 0, 2 and 3 page is 1-based, and refresh resets it to 1; for type 5 it is 0-based, and
     * refresh resets it to 0. getListenDetail relies on these starting values to tell a first
     * batch from a later one.
     */
    private int page = 1;
    /**
     * Cursor used only by type 1; 0 means the first batch, and after that it holds the id of the
     * last row received.
     */
    private int lastId = 0;
    /**
     * Used only by the type 3 request; 10 applies when the Intent has no TEST_MODE extra.
     */
    private int testMode = 10;

    public SumDetailActivity() {

    }

    public static Intent getIntent(Context context, int type, String app_type, int testMode) {
        Intent intent = new Intent(context, SumDetailActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(APP_TYPE, app_type);
        intent.putExtra(TEST_MODE, testMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sum_detail_personal);
        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_back);
        mRecyclerView = findViewById(R.id.recyclerview_list);
        mSwipeRefreshContainer = findViewById(R.id.swipe_refresh_container);
        tvLesson = findViewById(R.id.tv_lesson);
        tvTitle2 = findViewById(R.id.tv_title2);
        tvLine3 = findViewById(R.id.tv_line3);
        tvLine4 = findViewById(R.id.tv_line4);
        tvLine5 = findViewById(R.id.tv_line5);
        mContext = this;

        mPresenter = new SumDetailPresenter();
        mPresenter.attachView(this);

        // initView must run first because it reads type from the Intent, and both setData and the
        // adapter built below depend on type.
        initView();
        appType = getIntent().getStringExtra(APP_TYPE);
        // A missing or empty app type falls back to PersonalManager's categoryType.
        if (TextUtils.isEmpty(appType))
            appType = PersonalManager.getInstance().categoryType;
        testMode = getIntent().getIntExtra(TEST_MODE, 10);
        initListener();

        // The adapter is only created here; it is attached to the list in onPostCreate, before the
        // first request is sent.
        mAdapter = new SumDetailAdapter(type);
        setData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeRefreshContainer.setColorSchemeResources(R.color.blue_personal, R.color.purple_personal, R.color.orange_personal, R.color.red_personal);
        mSwipeRefreshContainer.setOnRefreshListener(mRefreshListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setOnEndlessListener(mEndlessListener);
        mRecyclerView.setAdapter(mAdapter);
        // The first load starts only after the adapter and endless listener are attached, so the
        // first batch and any later loadMore have somewhere to go.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    private void initView() {
        // A missing extra means type 0; a value outside 0 to 5 keeps whatever title the layout
        // sets.
        type = getIntent().getIntExtra(TYPE, 0);
        switch (type) {
            case 0:
                tvTitle.setText("听力学习报告详情");
                break;
            case 1:
                tvTitle.setText("口语评测报告详情");
                break;
            case 2:
                tvTitle.setText("单词学习报告详情");
                break;
            case 3:
                tvTitle.setText("习题测试报告详情");
                break;
            case 4:
                tvTitle.setText("微课学习报告详情");
                break;
            case 5:
                tvTitle.setText("阅读学习报告详情");
                break;

        }
    }

    public void setData() {
        // Only types 1 and 4 fill a fifth column header, so only they make tvLine5 visible; for
        // other types the layout's visibility is left as it is.
        if (type == 1 || type == 4)
            tvLine5.setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
                tvLesson.setText("课程");
                tvTitle2.setText("标题");
                tvLine3.setText("时长(min)");
                tvLine4.setText("时间");
                break;
            case 1:
                tvLesson.setText("课程");
                tvTitle2.setText("标题");
                tvLine3.setText("句子序号");
                tvLine4.setText("分数");
                tvLine5.setText("时间");
                break;
            case 2:
                tvLesson.setText("课程");
                tvTitle2.setText("我的答案");
                tvLine3.setText("正确率");
                tvLine4.setText("时间");
                break;
            case 3:
                tvLesson.setText("课程");
                tvTitle2.setText("题号");
                tvLine3.setText("分数");
                tvLine4.setText("时间");
                break;
            case 4:
                tvLesson.setText("课程");
                tvTitle2.setText("标题");
                tvLine3.setText("总时长(h)");
                tvLine4.setText("学习时长(h)");
                tvLine5.setText("时间");
                break;
            case 5:
                tvLesson.setText("标题");
                tvTitle2.setText("总单词数");
                tvLine3.setText("阅读速度/min");
                tvLine4.setText("时间");
                break;
        }

    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starting points differ by type: page 1 for types 0, 2 and 3, lastId 0 for type 1, page 0 for
     * type 5. Type 4 sends no request here and only stops the refresh spinner.
     */
    private void refresh() {
        if (type == 0) {
            page = 1;
            mPresenter.getListenDetail(page, PAGE_NUM);
        } else if (type == 3) {
            page = 1;
            mPresenter.getTestDetail(page, PAGE_NUM, testMode);

        } else if (type == 1) {
            lastId = 0;
            mPresenter.getEvaDetail(lastId, PAGE_NUM, appType);

        } else if (type == 2) {
            page = 1;
            String lesson = appType;
            // The app types "concept" and "NewConcept" are sent as lesson "NewConcept1" for the
            // word request; any other app type is passed through unchanged.
            if (appType.equals("concept") || appType.equals("NewConcept"))
                lesson = "NewConcept1";
            mPresenter.getWordDetail(page, PAGE_NUM, lesson);
        } else if (type == 5) {
            page = 0;
            mPresenter.getReadDetail(page, PAGE_NUM);
        } else if (type == 4) {
            setSwipeRefreshing(false);
        }
    }

    /**
     * Type 1 does not touch page here, because its next batch is chosen by lastId, which
     * getListenDetail advances from the last result.
     */
    private void loadMore() {
        if (type == 0) {
            page++;
            mPresenter.getListenDetail(page, PAGE_NUM);
        } else if (type == 3) {
            page++;
            mPresenter.getTestDetail(page, PAGE_NUM, testMode);
        } else if (type == 1) {
            mPresenter.getEvaDetail(lastId, PAGE_NUM, appType);
        } else if (type == 2) {
            page++;
            String lesson = appType;
            if (appType.equals("concept") || appType.equals("NewConcept"))
                lesson = "NewConcept1";
            mPresenter.getWordDetail(page, PAGE_NUM, lesson);
        } else if (type == 5) {
            page++;
            mPresenter.getReadDetail(page, PAGE_NUM);
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastFactory.showShort(mContext, msg);
    }

    @Override
    public void getListenDetail(List<SumListenDetail> listenDetailList) {
        // A first batch replaces the adapter data and stops the refresh spinner, while later
        // batches are appended. For type 0, a refresh sets page to 1, so the rows are set; after
        // one loadMore page is 2, so they are added.
        if (type == 1) {
            if (lastId == 0) {
                mAdapter.setData(listenDetailList);
                setSwipeRefreshing(false);
            } else
                mAdapter.addData(listenDetailList);
        } else {
            if ((page == 1 && type != 5) || (page == 0 && type == 5)) {
                mAdapter.setData(listenDetailList);
                setSwipeRefreshing(false);
            } else
                mAdapter.addData(listenDetailList);
        }
        // lastId is advanced after the rows are used. For example, if the last row has id 812, the
        // next loadMore calls getEvaDetail(812, 20, appType). An empty batch leaves lastId
        // unchanged.
        if (type == 1 && listenDetailList.size() > 0) {
            lastId = listenDetailList.get(listenDetailList.size() - 1).id;
        }
    }

    @Override
    public void setRecyclerEndless(boolean endless) {
        // This switches whether scrolling to the end of the list calls loadMore through
        // mEndlessListener.
        mRecyclerView.setEndless(endless);
    }

    public void setSwipeRefreshing(boolean refreshing) {
        mSwipeRefreshContainer.setRefreshing(refreshing);
    }

    /**
     * Created when the activity is constructed and registered in onPostCreate; a pull-to-refresh
     * calls refresh, which reloads from the first batch for the current type.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    private EndlessRecyclerView.OnEndlessListener mEndlessListener = new EndlessRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            loadMore();
        }
    };


}
