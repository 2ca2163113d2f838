/*
 * Lists either the users who follow the signed-in account or those it follows, in a three-column
 * grid with pull-to-refresh and load-on-scroll. The list kind is read from the arguments in
 * onCreate. refresh asks FollowPresenter for page 1 and loadMore asks for the page after
 * currentPage. The presenter calls back through FollowMvpView to fill FollowAdapter, toggle the
 * spinner and turn endless loading on or off. The presenter is attached and the event subscription
 * made in onViewCreated, and both are undone in onDestroyView, so view callbacks arrive only while
 * the layout exists.
 */
package com.zaldenix.voaseries.ui.user.follow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.event.FollowingChangeEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.recycler.EndlessRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowFragment extends Fragment implements FollowMvpView {

    /**
     * Values stored under TYPE_KEY. Any other value makes refresh and loadMore do nothing.
     */
    public interface Type {
        int FOLLOWER = 0;
        int FOLLOWING = 1;
    }

    private static final String TYPE_KEY = "type";

    /**
     * Number of items per page, sent with every request.
     */
    private static final int PAGE_COUNT = 30;

    private int mType;

    EndlessRecyclerView mRecyclerView;
    SwipeRefreshLayout mContainer;

    FollowAdapter mAdapter;
    FollowPresenter mPresenter;

    /**
     * The last page shown. It is 1 after a refresh, then the page number of each successful
     * load-more. Empty or failed loads leave it unchanged, so the next scroll asks for the same
     * page again.
     */
    private int currentPage;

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

    /**
     * newInstance sets no arguments. To choose FOLLOWING, a caller must pass this bundle to
     * setArguments; without it, onCreate falls back to FOLLOWER.
     */
    public static Bundle buildArgument(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        return bundle;
    }

    public static FollowFragment newInstance() {
        FollowFragment fragment = new FollowFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mType = getArguments() != null ? getArguments().getInt(TYPE_KEY) : Type.FOLLOWER;

        mAdapter = new FollowAdapter();
        mPresenter = new FollowPresenter();

        currentPage = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow, container, false);
        mContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_container);
        mRecyclerView = (EndlessRecyclerView) view.findViewById(R.id.recycler);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPresenter.attachView(this);

        mContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mContainer.setOnRefreshListener(mRefreshListener);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.setOnEndlessListener(mEndlessListener);
        mRecyclerView.setAdapter(mAdapter);

        // Loads the first page each time the view is created. The current endless flag is passed
        // along so that a failed request can restore it.
        refresh();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(getContext(), message);
    }

    @Override
    public void setSwipeRefreshing(boolean isRefreshing) {
        mContainer.setRefreshing(isRefreshing);
    }

    @Override
    public void setRecyclerEndless(boolean isEndless) {
        mRecyclerView.setEndless(isEndless);
    }

    /**
     * Only the following list reacts. It reloads from page 1 when this event reports a change in
     * who is followed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowingChangeEvent event) {
        if (mType == Type.FOLLOWING) {
            refresh();
        }
    }

    @Override
    public void onLatestLoaded(List<FollowItem> data) {
        mAdapter.setData(data);
        currentPage = 1;
    }

    @Override
    public void onMoreLoaded(List<FollowItem> data, int page) {
        mAdapter.addData(data);
        currentPage = page;
    }

    private void refresh() {
        int uid = AccountManager.getInstance().getUserId();
        switch (mType) {
            case Type.FOLLOWER:
                mPresenter.getLatestFollower(uid, PAGE_COUNT, mRecyclerView.getEndless());
                break;
            case Type.FOLLOWING:
                mPresenter.getLatestFollowing(uid, PAGE_COUNT, mRecyclerView.getEndless());
                break;
        }
    }

    /**
     * Example: after a refresh currentPage is 1, so this asks for page 2. On success onMoreLoaded
     * sets it to 2, and the next scroll asks for page 3.
     */
    private void loadMore() {
        int uid = AccountManager.getInstance().getUserId();
        switch (mType) {
            case Type.FOLLOWER:
                mPresenter.loadMoreFollower(uid, currentPage + 1, PAGE_COUNT);
                break;
            case Type.FOLLOWING:
                mPresenter.loadMoreFollowing(uid, currentPage + 1, PAGE_COUNT);
                break;
        }
    }

}
