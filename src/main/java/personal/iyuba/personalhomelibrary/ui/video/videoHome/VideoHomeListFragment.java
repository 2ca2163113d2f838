/*
 * Shows a chosen user's videos in a two-column grid, loaded in pages of PAGE_COUNT. Pulling to
 * refresh reloads page 1, and reaching the end of the list asks for the next page. Both go through
 * VideoHomePresenter.getList, which calls back getVideoList, and that callback either replaces or
 * appends rows depending on currentPage. The presenter is attached in onViewCreated before the
 * first request and detached in onDestroy.
 */
package personal.iyuba.personalhomelibrary.ui.video.videoHome;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.widget.recycler.EndlessRecyclerView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.VideoData;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class VideoHomeListFragment extends Fragment implements VideoHomeMvpView {


    EndlessRecyclerView mRecyclerView;

    SwipeRefreshLayout mSwipeRefreshContainer;

    Context mContext;

    VideoHomeAdapter mAdapter;

    /**
     * Created in onCreate, so it exists before onViewCreated attaches this fragment to it.
     */
    VideoHomePresenter mPresenter;

    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    public static final String CHOOSE_UID = "choose_uid_home";

    //uid of the user whose videos are shown
    private int mChooseUid;

    /**
     * Size requested for every page, and also the threshold in getVideoList: a page shorter than
     * this turns further loading off.
     */
    private static final int PAGE_COUNT = 20;
    //page currently loaded
    private int currentPage;

    //refresh listener
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Runs when the user pulls the SwipeRefreshLayout; the spinner is cleared later by
            // setSwipeRefreshing(false) from the presenter.
            refresh();
        }
    };

    //load-more listener
    private EndlessRecyclerView.OnEndlessListener mEndlessListener = new EndlessRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            // Called by mRecyclerView's endless callback, which getVideoList switches on or off
            // through setEndless.
            loadMore();
        }
    };


    /**
     * Passing the uid through arguments lets the framework restore it when it recreates the
     * fragment; an ordinary field set here would be lost.
     */
    public static VideoHomeListFragment newInstance(int chooseUid) {
        VideoHomeListFragment fragment = new VideoHomeListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CHOOSE_UID, chooseUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, mChooseUid keeps its default of 0 and that value is sent to the
        // presenter.
        if (bundle != null) {
            mChooseUid = bundle.getInt(CHOOSE_UID);
        }
        mAdapter = new VideoHomeAdapter();
        mPresenter = new VideoHomePresenter();
        currentPage = 0;
        // The host activity is used for the grid layout manager and for toasts.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_home_list_personal, container, false);
        mRecyclerView = view.findViewById(R.id.rv_video);
        mSwipeRefreshContainer = view.findViewById(R.id.swipe_refresh_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached before refresh() so the first result can reach this view; the presenter drops
        // callbacks while no view is attached.
        mPresenter.attachView(this);

        mSwipeRefreshContainer.setColorSchemeResources(
                R.color.blue_personal, R.color.purple_personal,
                R.color.orange_personal, R.color.red_personal);
        mSwipeRefreshContainer.setOnRefreshListener(mRefreshListener);
        // Two columns, so each row holds up to two videos.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.setOnEndlessListener(mEndlessListener);
        mRecyclerView.setAdapter(mAdapter);

        // The first load happens as soon as the view exists; no scroll or pull gesture is needed.
        refresh();

    }

    private void refresh() {
        // Resetting to 1 makes getVideoList replace the adapter data instead of appending to it.
        this.currentPage = 1;
        mPresenter.getList(mChooseUid, "103", 1, PAGE_COUNT);
    }

    private void loadMore() {
        // Incremented before the request, so after a refresh the first loadMore asks for page 2.
        ++currentPage;
        mPresenter.getList(mChooseUid, "103", currentPage, PAGE_COUNT);
    }


    @Override
    public void getVideoList(List<VideoData> info) {
        // For example, page 1 replaces the list with its items, while page 3 appends its items
        // after the earlier ones.
        if (currentPage == 1) {
            mAdapter.setData(info);
        } else {
            mAdapter.addData(info);
        }
        // For example, a full page of 20 keeps endless loading on, while a page of 13 means the
        // last page was reached. An empty page never gets here, because the presenter shows a
        // message instead, so the flag keeps its last value.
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
    public void showMessage(int resId) {
        ToastFactory.showShort(mContext, resId);
    }

    /**
     * Left empty; this fragment never calls the presenter's follow or unFollow.
     */
    @Override
    public void onFollowSuccess(int credit, int userId, int followId) {

    }

    @Override
    public void onUnFollowSuccess(int userId, int followId) {

    }

    @Override
    public void setSwipeRefreshing(boolean refreshing) {
        // The presenter calls this with false on both success and error, so the pull spinner
        // always stops.
        mSwipeRefreshContainer.setRefreshing(refreshing);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching disposes any pending list request, and the presenter stops calling back into
        // this fragment.
        mPresenter.detachView();
    }
}
