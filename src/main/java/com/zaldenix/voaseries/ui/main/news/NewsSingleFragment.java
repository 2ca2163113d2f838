/*
 * Shows one category's Voa articles in a two-column grid with pull-to-refresh and endless paging.
 * The first page comes from the local database, and NewsPresenter is asked for network data only
 * when that page is empty. Presenter callbacks save the results to the database and then fill the
 * adapter from database queries, not from the raw response. A content strategy is chosen from VIP
 * status, build config, ad blocking and loaded stream types. It wraps NewsAdapter in a work
 * adapter, maps positions between the two, and is rebuilt whenever the computed strategy code
 * changes. EventBus is registered at the end of onViewCreated and unregistered in onDestroyView.
 */
package com.zaldenix.voaseries.ui.main.news;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.ad.adblocker.AdBlocker;
import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.module.dl.DLItemChangedEvent;
import com.zaldenix.module.user.LoginEvent;
import com.zaldenix.module.user.LogoutEvent;
import com.zaldenix.module.user.UserChangedEvent;
import com.zaldenix.module.user.UserInfoUpdateEvent;
import com.zaldenix.voaseries.BuildConfig;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.InfoHelper;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.mem.CategoryDataHelper;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.ChangeHoldPlayEvent;
import com.zaldenix.voaseries.event.DifferentLoginEvent;
import com.zaldenix.voaseries.event.PlayOneInListEvent;
import com.zaldenix.voaseries.event.StudyDataUpdatedEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.common.news.NewsPopupWithVDM;
import com.zaldenix.voaseries.ui.study.StudyActivity2;
import com.zaldenix.voaseries.util.AppUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.recycler.EndlessRecyclerView;
import com.zaldenix.widget.wd.WaitDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class NewsSingleFragment extends Fragment implements NewsMvpView {

    /**
     * Page name passed to MobclickAgent when the fragment starts in onResume and ends in onPause.
     */
    private static final String TAG = NewsSingleFragment.class.getSimpleName();

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(getContext(), message);
    }

    @Override
    public void setWaitingDialog(boolean isVisible) {
        // waitingDialog is created in onCreateView, so this must not be called before the view
        // exists.
        if (isVisible) {
            waitingDialog.show();
        } else {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void setSwipeRefreshing(boolean isRefreshing) {
        mNewsRefreshLayout.setRefreshing(isRefreshing);
    }

    @Override
    public void setRecyclerEndless(boolean isEndless) {
        mNewsRecyclerView.setEndless(isEndless);
    }

    /**
     * While true, the swipe listener ignores pull gestures instead of asking the presenter for new
     * data.
     */
    @Override
    public void setRefreshLock(boolean value) {
        refreshLock = value;
    }

    /**
     * Number of articles per page, used for database queries and for presenter requests alike.
     */
    private static final int PAGE_COUNT = 20;

    /**
     * The keys must match those read in onCreate; hasSpan2 makes the first three grid positions
     * span both columns.
     */
    public static Bundle buildArguments(int categoryCode, boolean hasSpan2) {
        Bundle arguments = new Bundle();
        arguments.putInt("category_code", categoryCode);
        arguments.putBoolean("has_span2", hasSpan2);
        return arguments;
    }

    public static NewsSingleFragment newInstance(Bundle arguments) {
        NewsSingleFragment fragment = new NewsSingleFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    SwipeRefreshLayout mNewsRefreshLayout;
    EndlessRecyclerView mNewsRecyclerView;

    private final DBManager mDBManager = DBManager.getInstance();
    NewsAdapter mNewsAdapter;

    /**
     * Without arguments these stay 0 and false.
     */
    private int mCurrentCategory;
    private boolean mHasSpan2;

    WaitDialog waitingDialog;

    Handler mHandler;
    InfoHelper mInfoHelper;
    private CategoryDataHelper mCategoryDataHelper;
    DLManager mDLManager;

    NewsPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used to post strategy re-checks from onStreamTypesLoaded; its pending messages are
        // removed in onDestroy.
        mHandler = new Handler();
        mInfoHelper = InfoHelper.getInstance();
        mCategoryDataHelper = CategoryDataHelper.getInstance();
        mDLManager = DLManager.getInstance();

        Bundle arguments = getArguments();
        if (arguments != null) {
            mCurrentCategory = arguments.getInt("category_code");
            mHasSpan2 = arguments.getBoolean("has_span2");
        }

        // The presenter is created here but only attached in onViewCreated, once the views it
        // drives exist.
        mPresenter = new NewsPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_single, container, false);
        mNewsRefreshLayout = view.findViewById(R.id.swipe_refresh_container);
        mNewsRecyclerView = view.findViewById(R.id.recycler_view_news);

        waitingDialog = new WaitDialog(getContext()).setContent(getString(R.string.loading));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attach before initListData, which may call getNewData and expects the view to receive
        // the results.
        mPresenter.attachView(this);

        mNewsRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mNewsRefreshLayout.setOnRefreshListener(refreshListener);

        // The grid has two columns. With hasSpan2, positions 0 to 2 return span 2, so each fills a
        // whole row; from position 3 on, items sit two per row. mSpanChecker must be set before
        // the adapter and strategies are built, because both receive it.
        GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
        if (mHasSpan2) {
            mSpanChecker = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position > 2) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            };
        } else {
            mSpanChecker = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            };
        }
        glm.setSpanSizeLookup(mSpanChecker);
        mNewsRecyclerView.setLayoutManager(glm);
        mNewsRecyclerView.setHasFixedSize(true);

        // mWorkAdapter starts as the plain NewsAdapter. checkContentStrategy then replaces it with
        // the adapter its strategy builds.
        mNewsAdapter = new NewsAdapter(mPositionAdjuster, mSpanChecker);
        mWorkAdapter = mNewsAdapter;
        mNewsAdapter.setPermissionRequester(mPermissionRequester);
        mNewsAdapter.setOnItemClickListener(mNewsClickListener);
        mNewsAdapter.setOnItemLongClickListener(mNewsLongClickListener);
        mNewsRecyclerView.setAdapter(mNewsAdapter);
        mNewsRecyclerView.setOnEndlessListener(mNewsEndListener);

        initListData();
        // mStrategyCode is -1 at this point and no code equals it, so this first call always
        // builds a strategy.
        checkContentStrategy(null);

        // Registered last so that no event arrives before the adapter and the strategy exist.
        EventBus.getDefault().register(this);
    }

    /**
     * Endless paging is switched off while loading. If the database has rows, they are shown and
     * paging is turned back on. Otherwise the presenter fetches from the network, receiving the
     * endless flag, which is still false.
     */
    private void initListData() {
        mNewsRecyclerView.setEndless(false);

        List<Voa> data;
        Timber.i("mCurrentCategory: %s", mCurrentCategory);
        if (mCategoryDataHelper.isCategoryAll(mCurrentCategory)) {
            // The all-category list reads the first page from offset 0 rather than filtering by
            // category.
            data = mDBManager.findDataByPage(PAGE_COUNT, 0);
        } else {
            data = mDBManager.findDataByCategory(PAGE_COUNT, mCurrentCategory);
        }

        Timber.i("data size: %s", data.size());
        if (data.size() > 0) {
            mNewsAdapter.setData(data);
            mNewsRecyclerView.setEndless(true);
        } else {
            mPresenter.getNewData(PAGE_COUNT, mCurrentCategory, mNewsRecyclerView.getEndless());
        }
    }

    /**
     * Read by onStreamTypesLoaded so it re-checks the strategy only while the fragment is visible.
     */
    private boolean mIsResumed;

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(TAG);
        mIsResumed = true;
        // VIP status or ad settings may have changed while paused, so the strategy is rebuilt if
        // the code differs.
        if (getStrategyCode() != mStrategyCode) {
            checkContentStrategy(null);
        }
    }

    /**
     * When the code changed, a new strategy wraps mNewsAdapter in a fresh work adapter and
     * initialises the RecyclerView, and action is not run. When the code is unchanged, action runs
     * and a non-VIP strategy refreshes its ad. For example, a user becoming VIP moves the code
     * from 9 to 0, so a ContentVipStrategy is built and the directlyNotify action is skipped.
     */
    private void checkContentStrategy(Runnable action) {
        final int code = getStrategyCode();
        if (mStrategyCode != code) {
            mStrategyCode = code;
            mContentStrategy = switchStrategy(code);
            mWorkAdapter = mContentStrategy.buildWorkAdapter(getActivity(), mNewsAdapter);
            mContentStrategy.init(mNewsRecyclerView, mWorkAdapter);
            if (mContentStrategy instanceof ContentNonVipStrategy) {
                ((ContentNonVipStrategy)mContentStrategy).loadAd(mWorkAdapter);
            }
        } else {
            if (action != null) {
                action.run();
            }
            if (mContentStrategy instanceof ContentNonVipStrategy) {
                ((ContentNonVipStrategy)mContentStrategy).refreshAd(mNewsRecyclerView, mWorkAdapter);
            }
        }
    }

    /**
     * -1 matches no real code. It is reset in onDestroyView so the recreated view builds a new
     * strategy.
     */
    int mStrategyCode = - 1;
    ContentStrategy mContentStrategy;
    RecyclerView.Adapter mWorkAdapter;
    GridLayoutManager.SpanSizeLookup mSpanChecker;
    /**
     * Null until onStreamTypesLoaded supplies it, which keeps the mixed strategy from being
     * chosen.
     */
    int[] mStreamTypes;

    /**
     * VIP users get 0. In debug builds, ADVERTISEMENT_STYLE "spin" gives 2 and "youdao" gives 1;
     * any other non-null style gives 9 if stream types are loaded, else 0. Otherwise the code is 0
     * without stream types, and with them it is 0 when AdBlocker says to block and 9 otherwise.
     * These constants are repeated in switchStrategy and must stay equal.
     */
    private int getStrategyCode() {
        final int STRATEGY_YOUDAO = 1;
        final int STRATEGY_SPIN = 2;
        final int STRATEGY_MIXED = 9;

        final int STRATEGY_VIP = 0;

        if (AccountManager.getInstance().isVip()) {
            return STRATEGY_VIP;
        } else {
            String strategy = BuildConfig.DEBUG ? BuildConfig.ADVERTISEMENT_STYLE : null;
            if (strategy != null) {
                switch (strategy) {
                    case "spin":
                        return STRATEGY_SPIN;

                    case "youdao":
                        return STRATEGY_YOUDAO;
                }

                return mStreamTypes != null ? STRATEGY_MIXED : STRATEGY_VIP;
            } else {
                if (mStreamTypes != null) {
                    boolean shouldBlockAd = AdBlocker.getInstance().shouldBlockAd();
                    return shouldBlockAd ? STRATEGY_VIP : STRATEGY_MIXED;
                } else {
                    return STRATEGY_VIP;
                }
            }
        }
    }

    /**
     * Maps a code to a strategy; any code not listed falls through to the Youdao strategy. The
     * mixed strategy gets mStreamTypes, which getStrategyCode only selects when it is non-null.
     */
    private ContentStrategy switchStrategy(int strategyCode) {
        final int STRATEGY_YOUDAO = 1;
        final int STRATEGY_SPIN = 2;
        final int STRATEGY_MIXED = 9;

        final int STRATEGY_VIP = 0;

        switch (strategyCode) {
            case STRATEGY_VIP:
                return new ContentVipStrategy();
            case STRATEGY_SPIN:
                return new ContentSpinStrategy(mSpanChecker, 3, 5, getContext());
            case STRATEGY_MIXED:
                return new ContentMixStrategy(mSpanChecker, 3, 5, mStreamTypes);
            case STRATEGY_YOUDAO:
            default:
                return new ContentYoudaoStrategy(mSpanChecker, 3, 5);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(TAG);
        mIsResumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undone here, matching the register and attach calls in onViewCreated, so a later view
        // can register again.
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
        mStrategyCode = - 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops pending delayed notifies and posted strategy checks so none run after the fragment
        // is destroyed.
        mUniDataNotifier.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can finish or deny a pending download.
        NewsSingleFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private boolean refreshLock = false;

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pulls are ignored while refreshLock is set.
            if (!refreshLock) {
                // do refresh
                mPresenter.getNewData(PAGE_COUNT, mCurrentCategory, mNewsRecyclerView.getEndless());
            }
        }
    };

    // ---------------------- Downloading permission request start -----------------------------------------
    public void requestDownload(NewsPopupWithVDM holder) {
        // Called by the dispatcher once storage permission is held, either at once or after the
        // user grants it.
        holder.onDownloadPermissionGranted();
    }

    public void requestDownloadDenied() {
        ToastFactory.showShort(getContext(), "申请权限失败,下载将无法完成!");
    }

    /**
     * The adapter routes download requests through the dispatcher, so the permission check comes
     * before the download.
     */
    private NewsAdapter.PermissionRequester mPermissionRequester = new NewsAdapter.PermissionRequester() {
        @Override
        public void requestDownloadPermission(NewsPopupWithVDM holder) {
            NewsSingleFragmentPermissionsDispatcher.requestDownloadWithPermissionCheck
                    (NewsSingleFragment.this, holder);
        }
    };
    // ---------------------- Downloading permission request end -------------------------------------------

    private EndlessRecyclerView.OnEndlessListener mNewsEndListener =
            new EndlessRecyclerView.OnEndlessListener() {

        @Override
        public void onEndless() {
            // Asks for the page older than the last shown item. Endless paging is only enabled
            // after data is set here, or through setRecyclerEndless.
            mPresenter.loadMore(mNewsAdapter.getLastItem().voaid, PAGE_COUNT, mCurrentCategory);
        }
    };

    private NewsAdapter.OnItemClickListener mNewsClickListener = new NewsAdapter.OnItemClickListener() {
        @Override
        public void onClick(Voa voa, int voaPos) {
            // The strategy may insert extra rows, so voaPos is a work-adapter position. It is
            // converted back to an index into mNewsAdapter's data before being posted.
            if (AppUtil.isVideo() && !TextUtils.isEmpty("")) {
                EventBus.getDefault().post(new ChangeHoldPlayEvent(!AccountManager.getInstance().isVip()));
            }

            startActivity(StudyActivity2.buildIntent(getContext()));
            PlayOneInListEvent<Voa> event = new PlayOneInListEvent<>(mNewsAdapter.getData(), mContentStrategy.getOriginalAdapterPosition(mWorkAdapter, voaPos));
            EventBus.getDefault().post(event);
        }
    };

    private NewsAdapter.OnItemLongClickListener mNewsLongClickListener = new NewsAdapter.OnItemLongClickListener() {
        @Override
        public void onClick(Voa voa, final int voaPos) {
            // After confirmation, a completed download of this article becomes the alarm bell
            // file. Otherwise a toast explains why not.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.alert)
                    .setMessage(R.string.setting_wakeup_set)
                    .setPositiveButton(R.string.alert_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The position captured at long-click time is converted when OK is
                            // pressed, using the strategy current at that moment.
                            Voa voa = mNewsAdapter.getData().get(mContentStrategy.getOriginalAdapterPosition(mWorkAdapter, voaPos));

                            DLTaskInfo voaDLTask = mDLManager.getDLTaskInfo(voa.getDownloadTag());
                            // Three outcomes: completed with the file present sets the bell;
                            // completed but the file is gone shows a toast; not completed or
                            // unknown shows the not-downloaded message.
                            if (voaDLTask != null && voaDLTask.isCompleted()) {
                                File taskFile = voaDLTask.getDownloadFile();
                                if (taskFile.exists()) {
                                    mInfoHelper.putAlarmBellFileLocation(taskFile.getAbsolutePath());
                                    ToastFactory.showShort(getContext(), R.string.setting_wakeup_bellok);
                                } else {
                                    ToastFactory.showShort(getContext(), "文件已丢失！");
                                }
                            } else {
                                ToastFactory.showShort(getContext(), R.string.setting_wakeup_notdownload);
                            }
                        }
                    })
                    .show();
        }
    };

    private NewsAdapter.PositionAdjuster mPositionAdjuster = new NewsAdapter.PositionAdjuster() {
        @Override
        public int getAdjustedPosition(int realPosition) {
            // Before the first strategy exists, positions pass through unchanged.
            if (mContentStrategy != null) {
                return mContentStrategy.getAdjustAdapterPosition(mWorkAdapter, realPosition);
            } else {
                return realPosition;
            }
        }
    };

    /**
     * Delay in milliseconds used to coalesce list refreshes.
     */
    private static final long REFRESH_INTERVAL = 2000;

    /**
     * Any message results in one full notifyDataSetChanged.
     */
    private Handler mUniDataNotifier = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            directlyNotify();
            return true;
        }
    });

    private void directlyNotify() {
        mNewsAdapter.notifyDataSetChanged();
    }

    /**
     * Debounces refreshes: each call cancels the pending one and restarts the wait. Events at 0 ms
     * and 1500 ms give a single notify at 3500 ms.
     */
    private void checkAndDelayNotify() {
        mUniDataNotifier.removeCallbacksAndMessages(null);
        mUniDataNotifier.sendEmptyMessageDelayed(0, REFRESH_INTERVAL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserChangedEvent event) {
        // Account changes may switch the strategy. When they do not, the list is simply redrawn.
        checkContentStrategy(() -> directlyNotify());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoUpdateEvent event) {
        // Only updates that change VIP status can alter the strategy code.
        if (event.vipChange) {
            checkContentStrategy(() -> directlyNotify());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        checkContentStrategy(() -> directlyNotify());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DifferentLoginEvent event) {
        checkContentStrategy(() -> directlyNotify());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        checkContentStrategy(() -> directlyNotify());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DLItemChangedEvent changedEvent) {
        // Download and study updates can arrive in bursts, so their refreshes are debounced.
        checkAndDelayNotify();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StudyDataUpdatedEvent changedEvent) {
        checkAndDelayNotify();
    }

    @Override
    public void onStreamTypesLoaded(int[] streamTypes) {
        // Always stored. When not resumed, onResume sees the changed code and rebuilds then.
        mStreamTypes = streamTypes;
        if (mIsResumed) {
            // Posted through mHandler, whose pending messages are cleared in onDestroy.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkContentStrategy(() -> directlyNotify());
                }
            });
        }
    }

    /**
     * The response is treated as nothing new when its first article is not newer than the shown
     * first item and it holds no more articles than are shown. For example, 20 shown and 20
     * returned with the same newest article gives only a toast. Otherwise the articles are saved
     * and the first page is reloaded from the database. articles.get(0) requires a non-empty list.
     */
    @Override
    public void onNewDataLoaded(List<Voa> articles) {
        // no new data!!!
        if (!articles.get(0).isNewerThan(mNewsAdapter.getFirstItem())
                && articles.size() <= mNewsAdapter.getData().size()) {
            ToastFactory.showShort(getContext(), R.string.newpost_no_new_art);
        } else {
            mDBManager.saveData(articles);

            List<Voa> newData;
            if (mCategoryDataHelper.isCategoryAll(mCurrentCategory)) {
                newData = mDBManager.findDataByPage(PAGE_COUNT, 0);
            } else {
                newData = mDBManager.findDataByCategory(PAGE_COUNT, mCurrentCategory);
            }
            mNewsAdapter.setData(newData);
        }
    }

    @Override
    public void onMoreDataLoaded(int maxId, List<Voa> articles) {
        // Saved first so the database query below can return these articles, older than maxId, in
        // order; they are then appended.
        mDBManager.saveData(articles);

        List<Voa> moreData;
        if (mCategoryDataHelper.isCategoryAll(mCurrentCategory)) {
            moreData = mDBManager.findOlderArticles(maxId, PAGE_COUNT);
        } else {
            moreData = mDBManager.findOlderArticlesByCategory(maxId, PAGE_COUNT,
                    mCurrentCategory);
        }
        mNewsAdapter.addData(moreData);
    }
}
