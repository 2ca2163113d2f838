/*
 * Shows a paged list of headlines for one type and category code, with pull-to-refresh and endless
 * scrolling. TitlePresenter fetches the data and answers through the TitleMvpView methods, which
 * fill TitleAdapter and track the last loaded page. "news", "song" and other types use different
 * presenter calls: news pages by the id of the last item, and the other types by page number. With
 * no connection, initData shows cached rows from HLDBManager and turns endless loading off.
 * StreamStrategyManager works over the recycler view and adapter and is checked again on login,
 * logout, user-info updates and refreshTitleContent, while download, favourite, study and record
 * events redraw the list.
 */
package com.zaldenix.headlinelibrary.ui.title;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.local.db.HLDBManager;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.event.HeadlineRecordEvent;
import com.zaldenix.headlinelibrary.event.HeadlineStudiedEvent;
import com.zaldenix.headlinelibrary.ui.common.ss.StreamStrategyManager;
import com.zaldenix.headlinelibrary.util.HeadlineNetWorkState;
import com.zaldenix.module.dl.DLItemChangedEvent;
import com.zaldenix.module.favor.event.FavorItemChangedEvent;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.module.user.LoginEvent;
import com.zaldenix.module.user.LogoutEvent;
import com.zaldenix.module.user.UserInfoUpdateEvent;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class TitleFragment extends Fragment implements TitleMvpView, ITitleRefresh {

    /**
     * 1-based page of the last loaded batch. onLatestLoaded resets it to 1 and onMoreLoaded sets
     * it to the page reported back, so the next endless request asks for mCurrentPage + 1.
     */
    private int mCurrentPage = 1;

    SwipeRefreshLayout swipeRefreshLayout;
    EndlessListRecyclerView recyclerView;
    TitleAdapter mAdapter;
    StreamStrategyManager mStreamStrategyManager;

    private int pageCount;
    private int categoryCode;
    private String type;

    TitlePresenter mPresenter;

    /**
     * Same as the four-argument form with a strategy-check delay of 0.
     */
    public static Bundle buildArguments(int pageCount, String type, int categoryCode) {
        return buildArguments(pageCount, type, categoryCode, 0);
    }

    public static Bundle buildArguments(int pageCount, String type, int categoryCode,
                                        long checkContentStrategyDelay) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_count", pageCount);
        bundle.putInt("category_code", categoryCode);
        bundle.putString("type", type);
        bundle.putLong("delay", checkContentStrategyDelay);
        return bundle;
    }


    public static TitleFragment newInstance(Bundle arguments) {
        TitleFragment titleFragment = new TitleFragment();
        titleFragment.setArguments(arguments);
        return titleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays 0 when no arguments were set.
        long delay = 0;
        Bundle arguments = getArguments();
        if (arguments != null) {
            pageCount = arguments.getInt("page_count");
            categoryCode = arguments.getInt("category_code");
            type = arguments.getString("type");
            delay = arguments.getLong("delay");
        }

        mPresenter = new TitlePresenter();
        // The delegate reads recyclerView and mAdapter at call time, because both are still null
        // here and are set only in onCreateView and onViewCreated.
        mStreamStrategyManager = new StreamStrategyManager(new StreamStrategyManager.ActionDelegate() {
            @Override
            public RecyclerView getRecyclerView() {
                return recyclerView;
            }

            @Override
            public RecyclerView.Adapter getOriginalAdapter() {
                return mAdapter;
            }

            @Override
            public Context getContext() {
                return TitleFragment.this.getContext();
            }
        });
        mStreamStrategyManager.setCheckStrategyDelay(delay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.headline_fragment_title, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaches before the presenter calls below, so their results can reach this view.
        mPresenter.attachView(this);

        // set up swipe layout
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        // set up recycler view
        recyclerView.setOnEndlessListener(mEndlessListener);
        // Endless loading turns on only when the presenter calls setRecyclerEndless(true).
        recyclerView.setEndless(false); // disabled by default

        mAdapter = new TitleAdapter(new TitleAdapter.ActionDelegate() {
            @Override
            public void requestDownloadPermission(TitleAdapter.TitleHolder holder) {
                // Goes through the generated PermissionsDispatcher class, which calls
                // requestDownload once storage permissions are granted, or onRequestDenied if they
                // are refused.
                TitleFragmentPermissionsDispatcher.requestDownloadWithPermissionCheck(TitleFragment.this,
                        holder);

            }

            @Override
            public int getOriginalPosition(int position) {
                // Maps a shown position back to its position in the original adapter through the
                // strategy manager.
                return mStreamStrategyManager.getOriginalPosition(position);
            }

            @Override
            public boolean needHideDownload() {
                return false;
            }

        });

        // load stream types
        mPresenter.getStreamType();

        // First strategy check after the view is set up; passing null means no completion
        // callback.
        mStreamStrategyManager.checkContentStrategy(null);

        initData();

        // The guard is needed because onViewCreated runs again each time the view is recreated,
        // while unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mStreamStrategyManager.destroy();
        mPresenter.detachView();
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            int uid = IyuUserManager.getInstance().getUserId();
            if ("news".equals(type)) {
                mPresenter.getLatestNews(uid, pageCount, categoryCode, recyclerView.getEndless());
            } else if ("song".equals(type)) {
                mPresenter.getLatestSong(uid, type, pageCount, recyclerView.getEndless());
            } else {
                mPresenter.getLatestTitle(type, pageCount, categoryCode, recyclerView.getEndless());
            }
        }
    };

    private EndlessListRecyclerView.OnEndlessListener mEndlessListener = new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            int uid = IyuUserManager.getInstance().getUserId();
            if ("news".equals(type)) {
                // News pages by the id of the last loaded item; for example, with 20 items the id
                // of item 19 is sent as maxIdStr.
                String maxIdStr = mAdapter.getData().get(mAdapter.getData().size() - 1).id;
                mPresenter.loadMoreNews(uid, pageCount, maxIdStr, categoryCode);
            } else if ("song".equals(type)) {
                // Song and other types request the page after the last loaded page.
                mPresenter.loadMoreSong(uid, type, mCurrentPage + 1, pageCount);
            } else {
                mPresenter.loadMoreTitle(type, pageCount, mCurrentPage + 1, categoryCode);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           int[] grantResults) {
        // Passes the result to the generated dispatcher, which routes it to requestDownload or
        // onRequestDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        TitleFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * reset type, called by container
     */
    public void resetType(String type, int categoryCode) {
        // A new type replaces both the type and the category, then clears the list and reloads it.
        // The same type falls through to setCategoryCode, which reloads only when the code
        // differs. mAdapter must already exist, so this needs the view to have been created.
        if (!this.type.equals(type)) {
            this.type = type;
            this.categoryCode = categoryCode;

            mAdapter.clear();

            initData();
        } else {
            setCategoryCode(categoryCode);
        }
    }

    public void setCategoryCode(int categoryCode) {
        // Does nothing when the code is unchanged, which avoids an extra reload.
        if (this.categoryCode != categoryCode) {
            mAdapter.clear();

            this.categoryCode = categoryCode;

            initData();
        }
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void requestDownload(final TitleAdapter.TitleHolder holder) {
        // Runs only after both storage permissions are granted, and lets the holder continue its
        // download.
        holder.onDownloadPermissionGranted();
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onRequestDenied() {
        Toast.makeText(getContext(), "无权限无法下载!", Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DLItemChangedEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FavorItemChangedEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        mStreamStrategyManager.checkContentStrategy(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        mStreamStrategyManager.checkContentStrategy(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoUpdateEvent event) {
        mStreamStrategyManager.checkContentStrategy(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HeadlineStudiedEvent event) {
        // Updates only the item with the studied id, not the whole list.
        mAdapter.changeItemById(event.id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HeadlineRecordEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSwipe(boolean swipe) {
        swipeRefreshLayout.setRefreshing(swipe);
    }

    @Override
    public void setRecyclerEndless(boolean endless) {
        recyclerView.setEndless(endless);
    }

    @Override
    public void showMessage(int messageId) {
        Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLatestLoaded(@NonNull List<Headline> headlineList) {
        // Replaces the list with the first page and resets the page counter to match.
        mAdapter.setData(headlineList);
        mCurrentPage = 1;
    }

    @Override
    public void onMoreLoaded(@NonNull List<Headline> headlineList, int page) {
        mAdapter.addData(headlineList);
        // Appends the batch and records the page the presenter reports, for the next endless
        // request.
        mCurrentPage = page;
    }

    @Override
    public void onStreamTypesLoaded(@NonNull int[] streamTypes) {
        mStreamStrategyManager.onStreamTypesLoaded(streamTypes);
    }

    /**
     * When online, asks the presenter for the latest items of this type. When offline, shows up to
     * IHeadlineManager.offlineTitleMaxCount cached rows for this type and category, or a no-data
     * message if none are cached, and turns endless loading off.
     */
    private void initData() {
        if (HeadlineNetWorkState.isConnectingToInternet(getContext())) {
            int uid = IyuUserManager.getInstance().getUserId();
            if ("news".equals(type)) {
                mPresenter.getLatestNews(uid, pageCount, categoryCode, recyclerView.getEndless());
            } else if ("song".equals(type)) {
                mPresenter.getLatestSong(uid, type, pageCount, recyclerView.getEndless());
            } else {
                mPresenter.getLatestTitle(type, pageCount, categoryCode, recyclerView.getEndless());
            }
        } else {
            Toast.makeText(getContext(), R.string.headline_no_internet, Toast.LENGTH_SHORT).show();
            List<Headline> data = loadDbData();
            if (data.size() > 0) {
                mAdapter.setData(data);
            } else {
                Toast.makeText(getContext(), R.string.headline_no_data, Toast.LENGTH_SHORT).show();
            }
            recyclerView.setEndless(false);
        }
    }

    /**
     * Reads the offline cache filtered by the current type and category code.
     */
    private List<Headline> loadDbData() {
        return HLDBManager.getInstance()
                .queryHeadlineByTypeAndCategory(type, IHeadlineManager.offlineTitleMaxCount, categoryCode);
    }

    @Override
    public void refreshTitleContent() {
        // Only checks the stream strategy again and redraws the list through the callback; unlike
        // the container, it fetches no new data.
        mStreamStrategyManager.checkContentStrategy(mAdapter::notifyDataSetChanged);
    }
}
