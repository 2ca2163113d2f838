/*
 * Hosts a paged, pull-to-refresh list of video posts that VideoListPresenter fetches in pages of
 * PAGE_COUNT and VideoListAdapter displays. Refreshing requests page 1 and replaces the rows;
 * reaching the end requests the next page and appends it. A page shorter than PAGE_COUNT turns
 * endless loading off. The fragment supplies the adapter's share and delete callbacks, routing
 * share through VideoListFragmentPermissionsDispatcher and delete through the presenter. It also
 * listens on EventBus for follow changes, registering in onCreate and unregistering in onDestroy.
 */
package personal.iyuba.personalhomelibrary.ui.video.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.widget.recycler.EndlessRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import personal.zaldenix.personalhomelibrary.data.model.VideoData;
import personal.zaldenix.personalhomelibrary.event.FollowEvent;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class VideoListFragment extends Fragment implements VideoListMvpView {

    public static final String LOAD_TYPE = "load_type";
    public static final String CHOOSE_UID = "choose_uid";

    /**
     * Page size, and also the threshold for the last page: a response with fewer items than this
     * stops endless loading.
     */
    private static final int PAGE_COUNT = 16;

    /**
     * Load type passed to the presenter; null when no arguments were set.
     */
    private String mType;
    /**
     * Whose videos to load; 0 when CHOOSE_UID was not supplied, because Bundle.getInt defaults to
     * 0.
     */
    private int mChooseUid;
    private int currentPage;
    /**
     * Current user id, read in onViewCreated and sent with every list request.
     */
    private int mUid;

    EndlessRecyclerView mRecyclerView;

    SwipeRefreshLayout mSwipeRefreshContainer;

    VideoListAdapter mAdapter;

    VideoListPresenter mPresenter;

    Context mContext;

    public static VideoListFragment newInstance(String type, int uid) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LOAD_TYPE, type);
        bundle.putInt(CHOOSE_UID, uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static VideoListFragment newInstance(String type) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LOAD_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses "102" as the load type and leaves CHOOSE_UID unset, so it reads as 0.
     */
    public static VideoListFragment newInstance() {
        VideoListFragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LOAD_TYPE, "102");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getString(LOAD_TYPE);
            mChooseUid = bundle.getInt(CHOOSE_UID);
        }
        mAdapter = new VideoListAdapter();
        // Both listeners are field initializers, which run before onCreate, so they are non-null
        // when handed to the adapter here.
        mAdapter.setPermissionRequester(mPermissionRequester);
        mAdapter.setDelListener(mDelListener);
        mPresenter = new VideoListPresenter();
        currentPage = 0;
        mContext = getContext();
        // Paired with the unregister in onDestroy; onEvent receives FollowEvent on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    private VideoListAdapter.DelDoingListener mDelListener = new VideoListAdapter.DelDoingListener() {
        @Override
        public void del(int feedId, int position) {
            mPresenter.deleteDoing(PersonalManager.getInstance().getUserId(), feedId, position);
        }
    };

    private VideoListAdapter.PermissionRequester mPermissionRequester = new VideoListAdapter.PermissionRequester() {
        @Override
        public void requestShare(VideoListAdapter.VideoListHolder holder) {
            // Share permission is handled by VideoListFragmentPermissionsDispatcher; requestShare
            // below forwards the grant to the holder.
            VideoListFragmentPermissionsDispatcher.requestShareWithPermissionCheck(VideoListFragment.this, holder);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list_personal, container, false);
        mRecyclerView = view.findViewById(R.id.rv_video_list);
        mSwipeRefreshContainer = view.findViewById(R.id.swipe_refresh_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached before the first refresh below and detached in onDestroy.
        mPresenter.attachView(this);
        mSwipeRefreshContainer.setColorSchemeResources(R.color.blue_personal,
                                                        R.color.purple_personal,
                                                        R.color.orange_personal,
                                                        R.color.red_personal);
        mSwipeRefreshContainer.setOnRefreshListener(mRefreshListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mRecyclerView.setOnEndlessListener(mEndlessListener);
        mRecyclerView.setAdapter(mAdapter);
        mUid = PersonalManager.getInstance().getUserId();
        refresh();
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

    private void refresh() {
        // Resets to page 1 even after many loadMore calls, so getVideoList replaces the rows
        // instead of appending.
        currentPage = 1;
        mPresenter.getList(mUid, mChooseUid, mType, currentPage, PAGE_COUNT);
    }

    private void loadMore() {
        // Increments before requesting, so the first loadMore after a refresh asks for page 2.
        currentPage++;
        mPresenter.getList(mUid, mChooseUid, mType, currentPage, PAGE_COUNT);
    }

    @Override
    public void getVideoList(List<VideoData> info) {
        // Page 1 replaces the rows and later pages append. For example, 16 items keep endless
        // loading on, while 10 items turn it off.
        if (currentPage == 1) {
            mAdapter.setData(info);
        } else {
            mAdapter.addData(info);
        }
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
    public void setSwipeRefreshing(boolean isRefreshing) {
        mSwipeRefreshContainer.setRefreshing(isRefreshing);
    }

    @Override
    public void deleteSuccess(int position) {
        // Removes the row at the index the adapter captured when the delete was requested.
        mAdapter.delItem(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        // Updates isConcern on every listed post by that user, then rebinds all rows so their
        // follow icons change together.
        for (VideoData data : mAdapter.getData()) {
            if (data.uid == event.userId) {
                if (event.isFollow) {
                    data.isConcern = 1;
                } else {
                    data.isConcern = 0;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so VideoListFragmentPermissionsDispatcher can handle the pending
        // share request.
        VideoListFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Hands the grant back to the holder, which opens the share dialog for its currently bound
     * item.
     */
    void requestShare(VideoListAdapter.VideoListHolder holder) {
        holder.onSharePermissionGranted();
    }

    public void requestShareDenied() {
        ToastFactory.showShort(getContext(), "申请权限失败,无法分享!");
    }

}
