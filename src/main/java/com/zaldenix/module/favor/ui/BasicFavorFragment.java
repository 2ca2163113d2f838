/*
 * Shows the user's favorites from the local database through FavorPresenter and pushes changes to
 * the server or syncs from it on pull-to-refresh. Three flags steer the refresh. dataInit is set
 * once the first database load arrives. syncServerOnce is set after a successful sync.
 * isDataChanged is set by deletes or a sync and makes onDestroy post FavorItemChangedEvent.
 * Deletes are delegated to FavorAdapter, and each completed delete marks a local change in
 * BasicFavorInfoHelper so the next refresh pushes first. Swipe refresh is disabled while delete
 * mode is active.
 */
package com.zaldenix.module.favor.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.module.favor.BasicFavorManager;
import com.zaldenix.module.favor.R;
import com.zaldenix.module.favor.data.local.BasicFavorInfoHelper;
import com.zaldenix.module.favor.data.model.BasicFavorPart;
import com.zaldenix.module.favor.event.FavorItemChangedEvent;
import com.zaldenix.module.user.IyuUserManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class BasicFavorFragment extends Fragment implements FavorMvpView, BasicFavorDeleteDelegate,
        BasicFavorSyncDelegate {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;

    FavorAdapter adapter;
    BasicFavorInfoHelper mInfoHelper;
    FavorPresenter mPresenter;

    /**
     * False until onDbDataLoaded runs. Until then a refresh only retries initData.
     */
    private boolean dataInit;
    /**
     * Stays set for the fragment's life. It decides whether onDestroy notifies other screens.
     */
    private boolean isDataChanged;
    private boolean syncServerOnce; // Only synchronize server once time to avoid frequent networking

    public static BasicFavorFragment newInstance() {
        return new BasicFavorFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfoHelper = BasicFavorInfoHelper.getInstance();
        adapter = new FavorAdapter();
        mPresenter = new FavorPresenter();
        dataInit = false;
        syncServerOnce = false;
        isDataChanged = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.basic_fragment_favor, container, false);

        swipeRefreshLayout = root.findViewById(R.id.refresh_container);
        recyclerView = root.findViewById(R.id.recycler);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter stays attached until onDestroy, not onDestroyView.
        mPresenter.attachView(this);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.basic_favor_divider));
        recyclerView.addItemDecoration(divider);

        adapter.setOnDeleteCompleteListener(mItemDeleteListener);

        recyclerView.setAdapter(adapter);

        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The event goes out once, here, no matter how many deletes or syncs happened.
        mPresenter.detachView();

        if (isDataChanged) {
            // data changed, send notification
            EventBus.getDefault().post(new FavorItemChangedEvent());
        }
    }

    private FavorAdapter.OnDeleteCompleteListener mItemDeleteListener = new FavorAdapter
            .OnDeleteCompleteListener() {
        @Override
        public void onDeleteComplete() {
            // Recording the change in the helper makes a later refresh choose pushThenSync over a
            // plain sync.
            isDataChanged = true;
            mInfoHelper.putLocalChange(true);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout
            .OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh decision, worked through. Loaded data with a pending local change and a
            // connection calls pushThenSync. Loaded data with no change, after an earlier sync,
            // only shows the already-synchronized toast. No data yet calls initData again.
            if (dataInit) {
                // Both offline branches stop the spinner themselves, because no presenter call
                // will end it.
                if (mInfoHelper.getLocalChange()) {
                    if (isConnectingToInternet()) {
                        mPresenter.pushThenSync(IyuUserManager.getInstance().getUserId(),
                                BasicFavorManager.appId);
                    } else {
                        setSwipeRefreshing(false);
                        Toast.makeText(getContext(), R.string.basic_favor_check_network_first,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Limits network use to one sync per fragment instance while nothing has
                    // changed locally.
                    if (syncServerOnce) {
                        setSwipeRefreshing(false);
                        Toast.makeText(getContext(), R.string.basic_favor_data_synchronized,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (isConnectingToInternet()) {
                            mPresenter.syncThenLoadDb(IyuUserManager.getInstance().getUserId(),
                                    BasicFavorManager.appId);
                        } else {
                            setSwipeRefreshing(false);
                            Toast.makeText(getContext(), R.string.basic_favor_check_network_first,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                // The spinner is left running here, and setSwipeRefreshing is exposed for the view
                // side to stop it.
                initData();
            }
        }
    };

    private void initData() {
        // The loader is chosen by the helper's persisted local-change flag, so a change made
        // before this screen opened is seen too.
        if (mInfoHelper.getLocalChange()) {
            // when local change happened we only load local data
            mPresenter.loadDb(IyuUserManager.getInstance().getUserId());
        } else {
            mPresenter.loadDbWithLocalChange(IyuUserManager.getInstance().getUserId());
        }
    }

    @Override
    public void setSwipeRefreshing(boolean isRefreshing) {
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    // region MVP view impl

    @Override
    public void onDbDataLoaded(List<BasicFavorPart> data) {
        // Marks the list ready. From now on refreshes can sync instead of reloading.
        dataInit = true;
        adapter.setItems(data);
    }

    @Override
    public void onInitFailed() {
        Toast.makeText(getContext(), R.string.basic_favor_data_init_failed,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSyncFinished(List<BasicFavorPart> data) {
        adapter.setItems(data);
        // Sets both flags: later refreshes without local changes skip the network, and leaving the
        // screen notifies listeners.
        syncServerOnce = true;
        isDataChanged = true;

        Toast.makeText(getContext(), R.string.basic_favor_data_synchronize_succeed,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSyncFailed() {
        Toast.makeText(getContext(), R.string.basic_favor_data_synchronize_failed,
                Toast.LENGTH_SHORT).show();
    }

    // endregion

    // region some helpful method

    private boolean isConnectingToInternet() {
        // Returns true if any network reports CONNECTED, and false when the service or its list is
        // unavailable.
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context
                .CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (NetworkInfo info : infos) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // endregion

    // region BasicFavorDeleteDelegate

    @Override
    public void startDelete() {
        Timber.i("start delete");
        adapter.startDelete();
        // Disabling refresh keeps a sync from replacing the adapter's items while a selection is
        // being built.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void commitDelete() {
        Timber.i("commit delete");
        adapter.commitDelete();
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void cancelDelete() {
        Timber.i("cancel delete");
        adapter.cancelDelete();
        swipeRefreshLayout.setEnabled(true);
    }

    // endregion

    // region BasicFavorSyncDelegate

    @Override
    public Pair<Boolean, String> getSynchronizingState() {
        // The message is null when not syncing, and BasicFavorActivity reads it only when the flag
        // is true.
        boolean sync = mPresenter.getSynchronizing();
        String message = null;
        if (sync) {
            message = getString(R.string.basic_favor_data_synchronizing_hint);
        }
        return new Pair<>(sync, message);
    }

    // endregion
}
