/*
 * Shows one user's albums in a paged list backed by AlbumPresenter. newInstance packs uid, type,
 * display name and VIP flag into arguments, onCreate picks a video or plain adapter, and
 * onViewCreated attaches the presenter and loads page 1. Pull-to-refresh, a matching
 * AlbumListEvent and any PublishEvent reload page 1, and reaching the end of the list asks for the
 * next page. Each result stamps uid, name and VIP flag onto its items before the adapter replaces
 * or appends them. Share permission requests from the video adapter go through
 * AlbumFragmentPermissionsDispatcher.
 */
package personal.iyuba.personalhomelibrary.ui.album;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.widget.recycler.EndlessRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import personal.zaldenix.personalhomelibrary.data.model.Album;
import personal.zaldenix.personalhomelibrary.data.model.AlbumBean;
import personal.zaldenix.personalhomelibrary.data.model.AlbumList;
import personal.zaldenix.personalhomelibrary.event.AlbumListEvent;
import personal.zaldenix.personalhomelibrary.event.PublishEvent;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

public class AlbumFragment extends Fragment implements AlbumMvpView {
    private int mAlbumUid;
    private String mAlbumType;
    private String mUsername;
    private int mAlbumId;
    private boolean isVip;
    /**
     * currentPage is the last page whose result arrived, and mRequestPage is the page asked for.
     * mRequestPage is copied into currentPage only in getAlbumList, so until a result comes back,
     * the next loadMore asks for the same page again.
     */
    private int currentPage;
    private int mRequestPage;
    /**
     * Page size sent with every request. A page shorter than this turns endless loading off.
     */
    private static final int PAGE_COUNT = 20;
    public static final String ALBUM_UID = "album_uid_list";
    public static final String ALBUM_ID = "album_id_list";
    public static final String ALBUM_TYPE = "album_or_video";
    public static final String ALBUM_USER_NAME = "album_user_name";
    public static final String ALBUM_VIP = "album_vip";
    public static final String ALBUM_TiTle = "album_title";

    Context mContext;

    EndlessRecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshContainer;
    AlbumPresenter mPresenter;
    AlbumFragmentAdapter mAdapter;
    AlbumFragmentVAdapter mAdapter2;


    /**
     * albumTitle is stored under ALBUM_USER_NAME and becomes mUsername, the name stamped on every
     * loaded item.
     */
    public static AlbumFragment newInstance(int Uid, String type, String albumTitle, boolean isVip) {
        AlbumFragment albumFragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ALBUM_UID, Uid);
        bundle.putString(ALBUM_TYPE, type);
        bundle.putString(ALBUM_USER_NAME, albumTitle);
        bundle.putBoolean(ALBUM_VIP, isVip);
        albumFragment.setArguments(bundle);
        return albumFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the uid stays 0 and the type stays null, so the plain adapter is
        // chosen.
        if (bundle != null) {
            mAlbumUid = bundle.getInt(ALBUM_UID);
            mAlbumType = bundle.getString(ALBUM_TYPE);
            mUsername=bundle.getString(ALBUM_USER_NAME);
            isVip=bundle.getBoolean(ALBUM_VIP,false);
        }
        // Video albums use their own adapter; every other type uses the plain one
        if (!TextUtils.isEmpty(mAlbumType) && mAlbumType.equals("video")) {
            mAdapter2=new AlbumFragmentVAdapter();
            // Only the video adapter gets the permission requester. Its rows ask for share
            // permission through the requester field below.
            mAdapter2.setPermissionRequester(requester);
        }else {
            mAdapter=new AlbumFragmentAdapter();
        }
        mPresenter = new AlbumPresenter();
        currentPage = 0;
        mContext=getActivity();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_fragment_personal, container, false);
        mRecyclerView = view.findViewById(R.id.rv_album);
        mSwipeRefreshContainer = view.findViewById(R.id.swipe_refresh_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.attachView(this);
        mSwipeRefreshContainer.setColorSchemeResources(R.color.blue_personal, R.color.purple_personal, R.color.orange_personal, R.color.red_personal);
        mSwipeRefreshContainer.setOnRefreshListener(mRefreshListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setOnEndlessListener(mEndlessListener);
        // onCreate builds exactly one of the two adapters, so this picks the one that exists.
        mRecyclerView.setAdapter(mAdapter==null ? mAdapter2 : mAdapter);
        refresh();
    }

    private void refresh() {
        // Both counters go back to 1, so the result replaces the list instead of appending to it.
        currentPage = 1;
        mRequestPage = 1;
        mPresenter.getAlbumList(mAlbumUid, mAlbumId, currentPage, PAGE_COUNT, mAlbumType);
    }

    private void loadMore() {
        // Only the requested page moves forward here. currentPage moves in getAlbumList once that
        // page arrives.
        mRequestPage = currentPage + 1;
        mPresenter.getAlbumList(mAlbumUid, mAlbumId, mRequestPage, PAGE_COUNT, mAlbumType);
    }

    @Override
    public void getAlbumList(AlbumBean albumBean) {
        // Commits the page just requested. For example, with currentPage 2, loadMore asks for 3
        // and this sets currentPage to 3, so the items are appended.
        currentPage = mRequestPage;
        List<AlbumList> list_top = albumBean.albumList;

        // Every top album and list item gets this fragment's uid, name and VIP flag before it
        // reaches the adapter.
        for (AlbumList item:list_top){
            item.uid=mAlbumUid;
            item.userName=mUsername;
            item.isVip=isVip;
        }

        // Top albums are replaced on every page, including load-more pages.
        if (mAdapter != null) {
            mAdapter.setTopAlbumList(albumBean.albumList);
        } else {
            mAdapter2.setTopAlbumList(albumBean.albumList);
        }
        List<Album> list = albumBean.list;
        for (Album item:list){
            item.uId=mAlbumUid;
            item.originalName=mUsername;
            item.isVip=isVip;
        }
        if (currentPage == 1) {
            if (mAdapter != null) {
                mAdapter.setData(list);
            } else {
                mAdapter2.setData(list);
            }
        } else {
            if (mAdapter != null) {
                mAdapter.addData(list);
            } else {
                mAdapter2.addData(list);
            }
        }

        // A short page, such as 12 of 20 items, turns endless loading off. A full page of 20 keeps
        // it on, so an exactly full last page leads to one more request.
        if (list.size() < PAGE_COUNT) {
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
    public void setSwipeRefreshing(boolean refreshing) {
        mSwipeRefreshContainer.setRefreshing(refreshing);
    }

    @Override
    public void setRecyclerEndless(boolean isEndless) {

    }

    @Override
    public void handleAlbumSuccess(int position) {

    }

    @Override
    public void handleAlbumError(int position) {

    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            Timber.e("isBegin 刷新");
            refresh();
        }
    };

    private EndlessRecyclerView.OnEndlessListener mEndlessListener = new EndlessRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            loadMore();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlbumListEvent event) {
        // Only events whose type matches this fragment's album type trigger a reload. PublishEvent
        // below reloads whatever its content.
        if (mAlbumType.equals(event.type)) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublishEvent event) {
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results go to AlbumFragmentPermissionsDispatcher, the same class the requester
        // below uses to start the share permission check.
        AlbumFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
    /**
     * Package-private so the dispatcher in this package can call it. A null holder is skipped.
     */
    void requestShare(AlbumFragmentVAdapter.VideoListHolder holder) {
        if (holder!=null){
            holder.onSharePermissionGranted();
        }
    }



    public void requestShareDenied() {
        ToastFactory.showShort( getContext(), "申请权限失败,无法分享!");
    }






    /**
     * Link from the video adapter's rows: requestWrite does nothing, and requestShare starts the
     * permission check for the row that asked.
     */
    private AlbumFragmentVAdapter.PermissionRequester requester=new AlbumFragmentVAdapter.PermissionRequester() {
        @Override
        public void requestWrite(AlbumFragmentVAdapter.VideoListHolder holder) {
        }

        @Override
        public void requestShare(AlbumFragmentVAdapter.VideoListHolder holder) {
            Timber.i("request share permission");
            // The holder is passed along so that requestShare can call back into that same row.
            AlbumFragmentPermissionsDispatcher.requestShareWithPermissionCheck( AlbumFragment.this, holder);
        }
    };





}
