/*
 * Shows a paged follower or following list for one user, chosen by the type and user id in the
 * launching intent. The activity forwards pull-to-refresh and end-of-list scrolling to a
 * presenter, which loads pages of 20 and reports back through the view callbacks. The activity
 * tracks the last page it has shown so that each load-more asks for the next one. The presenter is
 * attached in onPostCreate before the first refresh and detached in onDestroy.
 */
package personal.iyuba.personalhomelibrary.ui.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.widget.recycler.EndlessRecyclerView;

import java.util.List;

import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

/**
 * 用于关注/粉丝列表
 * <p>
 */
public class SimpleListActivity extends BasicActivity implements SimpleListMVPView {

    /**
     * Last page number shown: 0 before any load, 1 after a refresh, then the page of each
     * non-empty load-more.
     */
    private int currentPage;
    private final static int PAGE_COUNT = 20;
    private final static String TYPE_KEY = "type";
    public static String UID = "currentUserId";


    public interface Type {

        int FOLLOWER = 0;

        int FOLLOWING = 1;
    }

    TextView mTvTitle;

    ImageView mIvBack;

    EndlessRecyclerView mRecyclerView;

    SwipeRefreshLayout mSwipeRefreshContainer;

    SimpleListAdapter mAdapter;

    SimpleListPresenter mPresenter;

    Context mContext;

    private int mType;
    private int mUid;

    /**
     * Builds the launch intent; type should be one of the Type constants, since any other value
     * makes refresh and load-more do nothing.
     */
    public static Intent buildIntent(Context context, int type, int uId) {
        Intent intent = new Intent(context, SimpleListActivity.class);
        intent.putExtra(TYPE_KEY, type);
        intent.putExtra(UID, uId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list_personal);

        mTvTitle=findViewById(R.id.tv_title);
        mIvBack=findViewById(R.id.iv_back);
        mRecyclerView=findViewById(R.id.personalhome_doingslist);
        mSwipeRefreshContainer=findViewById(R.id.swipe_refresh_container);

        mContext = this;
        // Missing extras default to 0, which selects the follower list.
        mType = getIntent().getIntExtra(TYPE_KEY, 0);
        mUid = getIntent().getIntExtra(UID, 0);
        mAdapter = new SimpleListAdapter();
        mPresenter = new SimpleListPresenter();
        currentPage = 0;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mPresenter.attachView(this);
        // The following title is used only for Type.FOLLOWING; every other type gets the fans
        // title.
        mTvTitle.setText(getString(mType == Type.FOLLOWING ? R.string.follow_title_personal : R.string.fans_title_personal));
        mSwipeRefreshContainer.setColorSchemeResources(
                R.color.blue_personal, R.color.purple_personal, R.color.orange_personal, R.color.red_personal);

        mSwipeRefreshContainer.setOnRefreshListener(mRefreshListener);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setOnEndlessListener(mEndlessListener);
        mRecyclerView.setAdapter(mAdapter);

        // Loads the first page right away, once the listeners and adapter are in place and the
        // view is attached.
        refresh();

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    private void refresh() {
        switch (mType) {
            case Type.FOLLOWER:
                // The current endless flag is passed so the presenter can put it back if this
                // refresh fails.
                mPresenter.getLatestFollower(mUid, PAGE_COUNT, mRecyclerView.getEndless());
                break;
            case Type.FOLLOWING:
                mPresenter.getLatestFollowing(mUid, PAGE_COUNT, mRecyclerView.getEndless());
                break;
            default:
                break;
        }
    }

    private void loadMore() {
        switch (mType) {
            case Type.FOLLOWER:
                // Asks for the page after the last one shown, for example page 2 after a refresh
                // loaded page 1, with 20 items per page.
                mPresenter.loadMoreFollower(mUid, currentPage + 1, PAGE_COUNT);
                break;
            case Type.FOLLOWING:
                mPresenter.loadMoreFollowing(mUid, currentPage + 1, PAGE_COUNT);
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(mContext, message);
    }

    @Override
    public void setSwipeRefreshing(boolean isRefreshing) {
        mSwipeRefreshContainer.setRefreshing(isRefreshing);
    }

    @Override
    public void setRecyclerEndless(boolean isEndless) {
        mRecyclerView.setEndless(isEndless);
    }

    @Override
    public void onLatestLoaded(List<FollowItem> data) {
        mAdapter.setData(data);
        // A refresh always shows page 1, so paging restarts from there even when the list came
        // back empty.
        currentPage = 1;
    }

    @Override
    public void onMoreLoaded(List<FollowItem> data, int page) {
        mAdapter.addData(data);
        // Called only for non-empty pages, so an empty page leaves currentPage where it was.
        currentPage = page;
    }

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
