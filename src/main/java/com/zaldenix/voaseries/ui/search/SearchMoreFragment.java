/*
 * Shows one pageable list of search results for a key and category passed in the fragment
 * arguments, as either titles or sentences. When the view is created, the type picks the adapter
 * and asks MorePresenter for the first page. Pull-to-refresh repeats that request, and reaching
 * the end of the list asks for page currentPage + 1. The presenter answers through the MoreMvpView
 * callbacks below, which replace or append adapter data, track the page and toggle the spinner and
 * endless loading. Actions that need runtime permissions go through
 * SearchMoreFragmentPermissionsDispatcher, which calls back one of the request or denied methods.
 */
package com.zaldenix.voaseries.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.mem.PathHelper;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.ChangeHoldPlayEvent;
import com.zaldenix.voaseries.event.PlayOneInListEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.common.evaluate.EvaluateHolder;
import com.zaldenix.voaseries.ui.common.evaluate.PermissionRequester;
import com.zaldenix.voaseries.ui.common.evaluate.ShareReporter;
import com.zaldenix.voaseries.ui.common.news.NewsPopupWithVDM;
import com.zaldenix.voaseries.ui.study.StudyActivity2;
import com.zaldenix.voaseries.util.AppUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class SearchMoreFragment extends Fragment implements MoreMvpView {
    private static final String KEY_KEY = "key";
    private static final String CATEGORY_KEY = "category";
    private static final String TYPE_KEY = "type";
    /**
     * Page size passed to every first-page search and every load-more call.
     */
    private static final int PAGE_COUNT = 10;
    DBManager mDBManager;
    PathHelper mPathHelper;
    MorePresenter mPresenter;
    TitleAdapter mTitleAdapter;
    SentenceAdapter mSentenceAdapter;
    private int type;
    private int category;
    private String key;
    /**
     * Last page shown. Each fresh result resets it to 1, and each append sets it to the page the
     * presenter reports, so onEndless always asks for the page after it.
     */
    private int currentPage;
    SwipeRefreshLayout mContainer;

    /**
     * Re-runs the first-page search for the current type with the same arguments onViewCreated
     * uses, so a refresh replaces the list rather than appending to it.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            switch (type) {
                case MoreType.TITLE:
                    mPresenter.searchTitle(key, PAGE_COUNT, category, AccountManager.getInstance().getUserId(), mRecycler.getEndless());
                    break;
                case MoreType.SENTENCE:
                    int userId = AccountManager.getInstance().getUserId();
                    // Per-user record folder, for example user id 42 gives the record path
                    // followed by "42/". The same string is built in all three sentence requests.
                    String recordPath = mPathHelper.getRecordPath() + userId + "/";
                    mPresenter.searchSentence(key, PAGE_COUNT, category, mRecycler.getEndless(), userId, recordPath, 0);
                    break;
            }
        }
    };
    EndlessListRecyclerView mRecycler;

    /**
     * Worked case: after the first result currentPage is 1, so this asks for page 2, and
     * onMoreTitle or onMoreSentence then sets currentPage to 2.
     */
    private EndlessListRecyclerView.OnEndlessListener mEndlessListener = new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            switch (type) {
                case MoreType.TITLE:
                    mPresenter.loadMoreTitle(key, currentPage + 1, PAGE_COUNT, category, AccountManager.getInstance().getUserId());
                    break;
                case MoreType.SENTENCE:
                    int userId = AccountManager.getInstance().getUserId();
                    String recordPath = mPathHelper.getRecordPath() + userId + "/";
                    // Passes the sentence adapter's current item count in the position where the
                    // first-page search passes 0.
                    mPresenter.loadMoreSentence(key, currentPage + 1, PAGE_COUNT, category, userId, recordPath, mSentenceAdapter.getItemCount());
                    break;
            }
        }
    };
    /**
     * Forwards share reports to the presenter, whose answer comes back through onShareCreditAdded.
     */
    private ShareReporter mReporter = new ShareReporter() {
        @Override
        public void report(int type, int targetId, int srId) {
            mPresenter.addCredit(type, targetId, srId);
        }
    };
    /**
     * Routes download requests through the dispatcher, so the holder only continues once storage
     * permission is held.
     */
    private TitleAdapter.PermissionRequester mTitlePermissionRequester = new TitleAdapter.PermissionRequester() {
        @Override
        public void requestDownload(NewsPopupWithVDM holder) {
            SearchMoreFragmentPermissionsDispatcher.requestDownloadWithPermissionCheck(SearchMoreFragment.this, holder);
        }
    };
    private TitleAdapter.OnItemClickListener mTListener = new TitleAdapter.OnItemClickListener() {
        @Override
        public void onClick(Voa item, int position) {
            if (AppUtil.isVideo()) {
                String url = "";
                if (!TextUtils.isEmpty(url)) {
                    EventBus.getDefault().post(new ChangeHoldPlayEvent(!AccountManager.getInstance().isVip()));
                }
            }
            // Opens the study screen, then posts a one-element list with index 0, so the event
            // points at the clicked item alone.
            Intent intent = StudyActivity2.buildIntent(getContext());
            startActivity(intent);
            List<Voa> list = new ArrayList<>();
            list.add(item);
            PlayOneInListEvent<Voa> event = new PlayOneInListEvent<>(list, 0);
            EventBus.getDefault().post(event);
        }
    };
    /**
     * Sends both evaluate and share through the dispatcher, each with its own permission set and
     * request code.
     */
    private PermissionRequester mEvaluatePermissionRequester = new PermissionRequester() {
        @Override
        public void requestEvaluate(EvaluateHolder holder) {
            SearchMoreFragmentPermissionsDispatcher.requestEvaluateWithPermissionCheck(SearchMoreFragment.this, holder);
        }

        @Override
        public void requestShare(EvaluateHolder holder) {
            SearchMoreFragmentPermissionsDispatcher.requestShareWithPermissionCheck(SearchMoreFragment.this, holder);
        }
    };

    /**
     * Keys written here are the ones onCreate reads back. Pair it with newInstance.
     */
    public static Bundle buildArguments(int type, String key, int category) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        bundle.putString(KEY_KEY, key);
        bundle.putInt(CATEGORY_KEY, category);
        return bundle;
    }

    public static SearchMoreFragment newInstance(Bundle bundle) {
        SearchMoreFragment fragment = new SearchMoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDBManager = DBManager.getInstance();
        mPathHelper = PathHelper.getInstance();

        // With no arguments, type and category stay 0 and key stays null.
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt(TYPE_KEY);
            category = args.getInt(CATEGORY_KEY);
            key = args.getString(KEY_KEY);
        }

        // Adapters and presenter are made here, before onViewCreated uses them, and they outlive
        // any one view.
        mTitleAdapter = new TitleAdapter();
        mTitleAdapter.setPermissionRequester(mTitlePermissionRequester);
        mTitleAdapter.setOnItemClickListener(mTListener);
        mSentenceAdapter = new SentenceAdapter();
        mSentenceAdapter.setPermissionRequester(mEvaluatePermissionRequester);
        mSentenceAdapter.setShareReporter(mReporter);
        mPresenter = new MorePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_more, container, false);
        mContainer = view.findViewById(R.id.swipe_refresh_container);
        mRecycler = view.findViewById(R.id.recycler);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached before any search is issued, so results have a view to reach. It is detached in
        // onDestroyView.
        mPresenter.attachView(this);
        mContainer.setOnRefreshListener(mRefreshListener);
        mContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRecycler.setOnEndlessListener(mEndlessListener);
        // A type matching neither case sets no adapter and starts no request.
        switch (type) {
            case MoreType.TITLE:
                mRecycler.setAdapter(mTitleAdapter);
                mPresenter.searchTitle(key, PAGE_COUNT, category, AccountManager.getInstance().getUserId(), mRecycler.getEndless());
                break;
            case MoreType.SENTENCE:
                int userId = AccountManager.getInstance().getUserId();
                String recordPath = mPathHelper.getRecordPath() + userId + "/";
                mRecycler.setAdapter(mSentenceAdapter);
                mPresenter.searchSentence(key, PAGE_COUNT, category, mRecycler.getEndless(), userId, recordPath, 0);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sentence adapter is released only here, matching its creation in onCreate.
        mSentenceAdapter.destroy();
    }

    /**
     * Called by the dispatcher only once the permission is held, and lets the holder carry on.
     */
    void requestDownload(NewsPopupWithVDM holder) {
        holder.onDownloadPermissionGranted();
    }

    /**
     * Called when the storage permission is refused. It shows a short toast.
     */
    void downloadDenied() {
        ToastFactory.showShort(getContext(), "未获取到权限，无法下载!");
    }

    /**
     * Called by the dispatcher once audio and storage permission are held.
     */
    void requestEvaluate(EvaluateHolder holder) {
        holder.onEvaluatePermissionGranted();
    }

    void evaluateDenied() {
        ToastFactory.showShort(getContext(), "申请权限失败,无法正常进行评测!");
    }

    /**
     * Called by the dispatcher once every share permission is held.
     */
    void requestShare(EvaluateHolder holder) {
        holder.onSharePermissionGranted();
    }

    void shareDenied() {
        ToastFactory.showShort(getContext(), "申请权限失败,无法分享!");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, a stored request would never be granted or refused after the
        // system dialog.
        SearchMoreFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void showMessage(String msg) {
        ToastFactory.showShort(getContext(), msg);
    }

    @Override
    public void showMessage(int msgId) {
        ToastFactory.showShort(getContext(), msgId);
    }

    @Override
    public void setSwipeRefresh(boolean refreshing) {
        // The presenter drives the refresh spinner, both while a request is in flight and when it
        // ends.
        mContainer.setRefreshing(refreshing);
    }

    @Override
    public void setRecyclerEndless(boolean endless) {
        // Lets the presenter turn off further end-of-list loading, for example when no more pages
        // remain.
        mRecycler.setEndless(endless);
    }

    @Override
    public void onSearchTitleResult(List<Voa> data) {
        // Replaces the list with a first page, so the page count starts again at 1.
        mTitleAdapter.setData(data);
        currentPage = 1;
    }

    @Override
    public void onSearchSentenceResult(TempTuple tempTuple) {
        mSentenceAdapter.setData(tempTuple.items, tempTuple.urlMap, tempTuple.countMap);
        currentPage = 1;
    }

    @Override
    public void onMoreTitle(List<Voa> data, int page) {
        // Appends to the list and takes the page number from the presenter rather than
        // incrementing locally.
        mTitleAdapter.addData(data);
        currentPage = page;
    }

    @Override
    public void onMoreSentence(TempTuple tempTuple, int page) {
        mSentenceAdapter.addData(tempTuple.items, tempTuple.urlMap, tempTuple.countMap);
        currentPage = page;
    }

    @Override
    public void onShareCreditAdded(int credit, int total) {
        Timber.i("credit change : %s total : %s", credit, total);
        // Example: credit 5 and total 120 show both numbers and store 120 as the user's credit. A
        // zero in either value shows only the plain success toast and leaves the stored credit
        // alone.
        if (credit > 0 && total > 0) {
            String msg = "分享成功，增加了" + credit + "积分，共有" + total + "积分";
            ToastFactory.showShort(getContext(), msg);
            AccountManager.getInstance().updateCurrentUserCredit(total);
        } else {
            ToastFactory.showShort(getContext(), "分享成功");
        }
    }
}
