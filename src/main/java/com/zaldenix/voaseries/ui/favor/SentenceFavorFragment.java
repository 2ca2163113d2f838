/*
 * Shows the user's favorite sentences in a pull-to-refresh list and keeps that list in step with
 * the local database and the server. Loading and syncing go through the presenter, which reports
 * back through the view callbacks; each successful result resets the play manager's URL map and
 * the adapter's rows. Two flags decide what a pull does. dataInit records that a database load has
 * succeeded, and syncServerOnce records that a server sync has finished. A stored "local change"
 * flag, set after a delete, makes the next pull push local edits before syncing. Evaluate and
 * share actions from rows pass through the permission dispatcher before they reach the row holder.
 */
package com.zaldenix.voaseries.ui.favor;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.module.favor.ui.BasicFavorDeleteDelegate;
import com.zaldenix.module.favor.ui.BasicFavorSyncDelegate;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.InfoHelper;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.mem.PathHelper;
import com.zaldenix.voaseries.data.sys.NetWorkHelper;
import com.zaldenix.voaseries.event.ABCancelEvent;
import com.zaldenix.voaseries.event.StopEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.common.evaluate.EvaluateHolder;
import com.zaldenix.voaseries.ui.common.evaluate.PermissionRequester;
import com.zaldenix.voaseries.ui.common.evaluate.SentencePlayManager;
import com.zaldenix.voaseries.ui.common.evaluate.ShareReporter;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class SentenceFavorFragment extends Fragment implements SentenceFavorMvpView,
        BasicFavorDeleteDelegate, BasicFavorSyncDelegate {

    NetWorkHelper mNetworkHelper;
    DBManager mDBManager;
    InfoHelper mInfoHelper;
    PathHelper mPathHelper;

    SentenceFavorPresenter mPresenter;
    SentenceFavorAdapter mAdapter;
    /**
     * Created in onCreate, like the presenter and adapter, so it survives view re-creation and is
     * released only in onDestroy.
     */
    private SentencePlayManager mPlayManager;

    // 跟踪当前数据是否已从数据库加载
    private boolean dataInit;
    // 当且仅当第一次同步完成后才置为true
    private boolean syncServerOnce;

    SwipeRefreshLayout mRefreshContainer;
    RecyclerView mRecyclerView;

    public static SentenceFavorFragment newInstance() {
        return new SentenceFavorFragment();
    }

    public SentenceFavorFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Helpers, presenter, player and adapter are built here rather than in onCreateView, so a
        // re-created view reuses the same adapter and its data.
        super.onCreate(savedInstanceState);

        mNetworkHelper = NetWorkHelper.getInstance();
        mDBManager = DBManager.getInstance();
        mInfoHelper = InfoHelper.getInstance();
        mPathHelper = PathHelper.getInstance();

        mPresenter = new SentenceFavorPresenter();
        mPlayManager = new SentencePlayManager();
        mAdapter = new SentenceFavorAdapter(mPlayManager);
        mAdapter.setPermissionRequester(mPermissionRequester);
        mAdapter.setShareReporter(mReporter);
        mAdapter.setDeleteCompleteListener(mDeleteListener);

        // Both flags start false for each new instance, so the first pull either loads or syncs.
        dataInit = false;
        syncServerOnce = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sentence_favor, container, false);

        mRefreshContainer = root.findViewById(R.id.refresh_container);
        mRecyclerView = root.findViewById(R.id.recycler);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attached before initData so presenter callbacks have a view to report to; it is detached
        // in onDestroyView, which keeps results from reaching a destroyed view.
        mPresenter.attachView(this);

        mRefreshContainer.setOnRefreshListener(mRefreshListener);
        mRefreshContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        RecyclerView.LayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);

        // Posts stop and AB-cancel events on the default bus before the list loads.
        EventBus.getDefault().post(new StopEvent());
        EventBus.getDefault().post(new ABCancelEvent());

        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Released here rather than in onDestroyView because they are created in onCreate and
        // outlive the view.
        mPlayManager.destroy();
        mAdapter.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results are forwarded; the dispatcher matches the code
        // to the pending evaluate or share request.
        SentenceFavorFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Package-private so the dispatcher can call it, and only once the evaluate permissions are
     * held; the holder then carries on with the evaluation.
     */
    void requestEvaluate(EvaluateHolder holder) {
        holder.onEvaluatePermissionGranted();
    }

    void evaluateDenied() {
        ToastFactory.showShort(getContext(), "申请权限失败,无法正常进行评测!");
    }

    /**
     * Called by the dispatcher only after the share permissions are held.
     */
    void requestShare(EvaluateHolder holder) {
        holder.onSharePermissionGranted();
    }

    void shareDenied() {
        ToastFactory.showShort(getContext(), "申请权限失败,无法分享!");
    }

    /**
     * Records for each user live under the record path plus the user id and a slash. For example,
     * uid 42 gives recordPath + "42/", and that prefix is handed to the presenter with the uid.
     */
    private void initData() {
        int uid = IyuUserManager.getInstance().getUserId();
        String prefix = mPathHelper.getRecordPath() + uid + "/";
        if (mInfoHelper.getSentenceFavorLocalChange()) {
            mPresenter.loadDb(uid, prefix);
        } else {
            mPresenter.loadDbWithLocalChange(uid, prefix);
        }
    }

    @Override
    public void startDelete() {
        Timber.i("start delete");

        // Disabling pull-to-refresh while rows are being selected stops a reload from replacing
        // the data under the selection; commit and cancel turn it back on.
        mRefreshContainer.setEnabled(false);
        mAdapter.startDelete();
    }

    @Override
    public void commitDelete() {
        Timber.i("commit delete");

        mRefreshContainer.setEnabled(true);
        mAdapter.commitDelete();
    }

    @Override
    public void cancelDelete() {
        Timber.i("cancel delete");

        mRefreshContainer.setEnabled(true);
        mAdapter.cancelDelete();
    }


    /**
     * Forwards share reports to the presenter, which awards credit and answers through
     * onShareCreditAdded.
     */
    private ShareReporter mReporter = new ShareReporter() {
        @Override
        public void report(int userId, int voaId, int srId) {
            mPresenter.addCredit(userId, voaId, srId);
        }
    };

    /**
     * Rows call this instead of checking permissions themselves, so every evaluate or share
     * request goes through the dispatcher's check-and-request flow.
     */
    private PermissionRequester mPermissionRequester = new PermissionRequester() {
        @Override
        public void requestEvaluate(EvaluateHolder holder) {
            SentenceFavorFragmentPermissionsDispatcher.requestEvaluateWithPermissionCheck(SentenceFavorFragment.this, holder);
        }

        @Override
        public void requestShare(EvaluateHolder holder) {
            SentenceFavorFragmentPermissionsDispatcher.requestShareWithPermissionCheck(SentenceFavorFragment.this, holder);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Before the first successful database load, a pull only retries that load.
            if (dataInit) {
                int uid = IyuUserManager.getInstance().getUserId();
                String prefix = mPathHelper.getRecordPath() + uid + "/";

                // If there are local edits, they are pushed before syncing, and only when online.
                // Offline, the spinner is stopped by hand because no presenter callback will stop
                // it.
                if (mInfoHelper.getSentenceFavorLocalChange()) {
                    if (mNetworkHelper.isConnectingToInternet()) {
                        mPresenter.pushThenSync(uid, prefix);
                    } else {
                        setSwipeRefreshing(false);
                        ToastFactory.showShort(getContext(), R.string.basic_favor_check_network_first);
                    }
                } else {
                    // Without local edits, one finished sync means the database already matches
                    // the server.
                    if (syncServerOnce) {
                        // 数据库中的数据和服务器中的数据一致，无需更新
                        setSwipeRefreshing(false);
                        ToastFactory.showShort(getContext(), R.string.basic_favor_data_synchronized);
                    } else if (mNetworkHelper.isConnectingToInternet()) {
                        mPresenter.syncThenLoadDb(uid, prefix);
                    } else {
                        setSwipeRefreshing(false);
                        ToastFactory.showShort(getContext(), R.string.basic_favor_check_network_first);
                    }
                }
            } else {
                initData();
            }
        }
    };

    @Override
    public Pair<Boolean, String> getSynchronizingState() {
        boolean synchronizing = mPresenter.getSynchronizing();
        return new Pair<>(synchronizing,
                synchronizing ? getString(R.string.basic_favor_data_synchronizing_hint) : null);
    }

    @Override
    public void setSwipeRefreshing(boolean refreshing) {
        mRefreshContainer.setRefreshing(refreshing);
    }

    @Override
    public void onDbDataLoaded(FavorDataTuple tuple) {
        // Marks the data as loaded so later pulls sync instead of reloading; the play URLs and
        // rows both come from the same tuple.
        dataInit = true;
        mPlayManager.init(tuple.urlMap);
        mAdapter.setData(tuple.data, tuple.evaluateCountMap);
    }

    @Override
    public void onInitFailed() {
        ToastFactory.showShort(getContext(), R.string.basic_favor_data_init_failed);
    }

    @Override
    public void onSyncFinished(FavorDataTuple tuple) {
        // Set only on success, so after a failed sync the next pull tries again.
        syncServerOnce = true;
        ToastFactory.showShort(getContext(), R.string.basic_favor_data_synchronize_succeed);
        mPlayManager.init(tuple.urlMap);
        mAdapter.setData(tuple.data, tuple.evaluateCountMap);
    }

    @Override
    public void onSyncFailed() {
        ToastFactory.showShort(getContext(), R.string.basic_favor_data_synchronize_failed);
    }

    @Override
    public void onShareCreditAdded(int creditChange, int totalCredit) {
        Timber.i("credit change : %s total : %s", creditChange, totalCredit);

        // A credit toast and account update happen only when both values are positive. For
        // example, change 5 and total 120 shows both numbers and sets the stored credit to 120,
        // while change 0 shows only "分享成功".
        if (creditChange > 0 && totalCredit > 0) {
            ToastFactory.showShort(getContext(),
                    "分享成功，增加了" + creditChange + "积分，" +
                            "共有" + totalCredit + "积分");

            AccountManager.getInstance().updateCurrentUserCredit(totalCredit);
        } else {
            ToastFactory.showShort(getContext(), "分享成功");
        }
    }

    private SentenceFavorAdapter.OnDeleteCompleteListener mDeleteListener =
            new SentenceFavorAdapter.OnDeleteCompleteListener() {
                @Override
                public void onDeleteComplete() {
                    // Marks the local data as changed, so the next pull takes the push-then-sync
                    // path.
                    mInfoHelper.putSentenceFavorLocalChange(true);
                }
            };
}
