/*
 * Shows one user's video page: a header with avatar, name, fan, following and works counts and a
 * follow button, above a two-column grid of their videos that loads more when the end is reached.
 * onPostCreate attaches the presenter, wires pull-to-refresh and load-more, and calls refresh,
 * which asks for page 1. getVideoList replaces the grid and fills the header for page 1, or
 * appends for later pages. It switches endless loading off when a page comes back short. Follow
 * results adjust the displayed fan count and set followChange, which onDestroy turns into a
 * FollowEvent before detaching the presenter.
 */
package personal.iyuba.personalhomelibrary.ui.video.videoHome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.zaldenix.widget.recycler.EndlessRecyclerView;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

import personal.zaldenix.personalhomelibrary.data.model.User;
import personal.zaldenix.personalhomelibrary.data.model.VideoData;
import personal.zaldenix.personalhomelibrary.event.FollowEvent;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class VideoHomeActivity extends BasicActivity implements VideoHomeMvpView {
    public static final String USER_ID = "user_id";
    public static final String FOLLOW = "is_following";
    /**
     * Page size sent with every request. A reply with fewer items than this is treated as the last
     * page.
     */
    private static final int PAGE_COUNT = 20;
    ImageView ivBg;
    ImageView ivBack;
    ImageView ivPhoto;

    TextView tvUserName;
    TextView tvFollow;

    TextView tvFollows;
    TextView tvFans;
    TextView tvWorks;
    //RecyclerView
    EndlessRecyclerView mRecyclerView;
    //Adapter
    VideoHomeAdapter mAdapter;
    //SwipeRefresh
    SwipeRefreshLayout mSwipeRefreshContainer;
    //Presenter
    VideoHomePresenter mPresenter;
    Context mContext;
    /**
     * Page number of the latest request. getVideoList checks it to choose between replacing and
     * appending.
     */
    private int currentPage;
    private int mUid;
    /**
     * Starts from the caller's extra and is flipped by the follow callbacks. The click handler
     * reads it at click time to pick follow or unfollow.
     */
    private boolean isFollow;
    /**
     * Set after any successful follow or unfollow, so onDestroy knows whether to broadcast the
     * final state.
     */
    private boolean followChange;

    public static Intent getIntent(Context context, int uid, boolean isFollow) {
        Intent intent = new Intent(context, VideoHomeActivity.class);
        intent.putExtra(USER_ID, uid);
        intent.putExtra(FOLLOW, isFollow);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_home_personal);
        ivBg = findViewById(R.id.iv_bg);
        ivBack = findViewById(R.id.iv_back);
        ivPhoto = findViewById(R.id.iv_photo);
        tvUserName = findViewById(R.id.tv_user_name);
        tvFollow = findViewById(R.id.tv_follow);
        tvFans = findViewById(R.id.tv_fans);
        tvFollows = findViewById(R.id.tv_follows);
        tvWorks = findViewById(R.id.tv_works);
        mRecyclerView = findViewById(R.id.rv_video);
        mSwipeRefreshContainer = findViewById(R.id.swipe_refresh_container);
        mAdapter = new VideoHomeAdapter();
        mPresenter = new VideoHomePresenter();
        // Reset to 0 here. refresh sets it to 1 before the first request is sent.
        currentPage = 0;
        mContext = this;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The view is attached before refresh runs, so the presenter's first callbacks can reach
        // it.
        mPresenter.attachView(this);
        // SwipeRefreshContainer
        mSwipeRefreshContainer.setColorSchemeResources(R.color.blue_personal, R.color.purple_personal,
                R.color.orange_personal, R.color.red_personal);
        mSwipeRefreshContainer.setOnRefreshListener(mRefreshListener);
        // RecyclerView
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.setOnEndlessListener(mEndlessListener);
        mRecyclerView.setAdapter(mAdapter);
        // A missing user id extra gives 0 and a missing follow flag gives false. Both are read
        // before refresh, which needs mUid.
        mUid = getIntent().getIntExtra(USER_ID, 0);
        isFollow = getIntent().getBooleanExtra(FOLLOW, false);
        refresh();
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener
            = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            refresh();
        }
    };

    private EndlessRecyclerView.OnEndlessListener mEndlessListener
            = new EndlessRecyclerView.OnEndlessListener() {

        @Override
        public void onEndless() {
            loadMore();
        }
    };

    /**
     * Restarts paging from page 1. The reply then replaces the grid and rebuilds the header.
     */
    private void refresh() {
        currentPage = 1;
        mPresenter.getList(mUid, "103", currentPage, PAGE_COUNT);
    }

    private void loadMore() {
        // The page number is advanced before the request. For example, after pages 1 and 2 have
        // loaded, the next call asks for page 3.
        currentPage = currentPage + 1;
        mPresenter.getList(mUid, "103", currentPage, PAGE_COUNT);
    }

    /**
     * The name and counts come from the first video item of page 1, while the avatar is loaded
     * from mUid.
     */
    private void initView(VideoData data) {
        Glide.with(mContext)
                .load(User.getUserImage(mUid))
                .asBitmap()
                .placeholder(R.drawable.defaultavatar_personal)
                .transform(new CropCircleTransformation(this))
                .dontAnimate()
                .into(ivPhoto);
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkLogin()) {
                    startActivity(PersonalHomeActivity.buildIntent(mContext, mUid, "", 0));
                }
            }
        });
        tvUserName.setText(data.username);
        tvFans.setText(String.valueOf(data.fansNum));
        tvFollows.setText(String.valueOf(data.concernNum));
        tvWorks.setText(String.valueOf(data.opusNum));
        // The follow button is hidden when the page belongs to the logged-in user.
        if (mUid == PersonalManager.getInstance().getUserId()) {
            tvFollow.setVisibility(View.GONE);
        } else {
            tvFollow.setVisibility(View.VISIBLE);
        }
        // The label follows isFollow, and the click listener re-reads isFollow on each tap, so
        // later follow callbacks change what the next tap does.
        tvFollow.setText(isFollow ? "取消关注" : "+ 关注");
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    if (isFollow) {
                        mPresenter.unFollow(PersonalManager.getInstance().getUserId(), mUid);
                    } else {
                        mPresenter.follow(PersonalManager.getInstance().getUserId(), mUid);
                    }
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Returns whether a user is logged in, with user id 0 meaning none, and shows a prompt when
     * there is none.
     */
    private boolean checkLogin() {
        if (PersonalManager.getInstance().getUserId() == 0) {
            showMessage("请先登录！");
        }
        return PersonalManager.getInstance().getUserId() != 0;
    }

    @Override
    public void getVideoList(List<VideoData> info) {
        // Page 1 replaces the list. The header is filled only when that page is non-empty, so an
        // empty first page leaves it as it was.
        if (currentPage == 1) {
            mAdapter.setData(info);
            if (!info.isEmpty()) {
                initView(info.get(0));
            }
        } else {
            mAdapter.addData(info);
        }

        // With PAGE_COUNT 20, a page of 13 items stops further loading. A full page of 20 keeps it
        // on, even if the next page turns out empty.
        if (info.size() < PAGE_COUNT) {
            mRecyclerView.setEndless(false);
        } else {
            mRecyclerView.setEndless(true);
        }
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(mContext, message);
    }

    @Override
    public void showMessage(int messageId) {
        ToastFactory.showShort(this, messageId);
    }

    @Override
    public void setSwipeRefreshing(boolean b) {
        mSwipeRefreshContainer.setRefreshing(b);
    }

    @Override
    public void onUnFollowSuccess(int userId, int followId) {
        isFollow = false;
        tvFollow.setText("+ 关注");
        // The fan count is parsed back from the displayed text and lowered by one, with 0 as the
        // floor. For example, "0" stays "0".
        int fans = Integer.valueOf(tvFans.getText().toString());
        tvFans.setText(String.valueOf(fans - 1 >= 0 ? fans - 1 : 0));
        followChange = true;
    }

    @Override
    public void onFollowSuccess(int credit, int userId, int followId) {
        isFollow = true;
        tvFollow.setText("取消关注");
        // Raises the displayed fan count by one.
        int fans = Integer.valueOf(tvFans.getText().toString());
        tvFans.setText(String.valueOf(fans + 1));
        followChange = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only posted if a follow change succeeded. It carries the final state, so several toggles
        // produce one event.
        if (followChange) {
            EventBus.getDefault().post(new FollowEvent(mUid, isFollow));
        }
        mPresenter.detachView();
    }
}
