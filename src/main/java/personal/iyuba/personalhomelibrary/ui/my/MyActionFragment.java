/*
 * Shows a user's activity feed in a swipe-to-refresh endless list, driven by MyActionPresenter
 * through the MyActionMvpView callbacks. The type argument picks the adapter: DoingNewAdapter for
 * 1, DoingAdapter for anything else. Type 2 also switches the query filter to "2". Refresh,
 * load-more and an EventBus PublishEvent all go through the presenter. Loaded pages come back
 * through onInitDoingsLoaded and onMoreDoingsLoaded, which track the current page. Save and share
 * taps from rows first pass through MyActionFragmentPermissionsDispatcher and then call back into
 * the row's holder.
 */
package personal.iyuba.personalhomelibrary.ui.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.widget.recycler.EndlessListRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import personal.zaldenix.personalhomelibrary.data.model.DoingsNewInfo;
import personal.zaldenix.personalhomelibrary.event.PublishEvent;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.my.doing.DoingAdapter;
import personal.iyuba.personalhomelibrary.ui.my.doing.DoingNewAdapter;
import personal.iyuba.personalhomelibrary.ui.my.doing.MyActionMvpView;
import personal.zaldenix.personalhomelibrary.ui.my.doing.MyActionPresenter;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class MyActionFragment extends Fragment implements MyActionMvpView {

    private static final String NAME_KEY = "name";
    private static final String UID_KEY = "uid";
    private static final String TYPE = "type";
    /**
     * Both adapters are always created; only the one chosen by type is attached to the list.
     */
    public DoingNewAdapter mAdapter;
    public DoingAdapter mAdapter2;
    EndlessListRecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshContainer;

    private int userId;
    private String username;
    private MyActionPresenter mPresenter;
    /**
     * Id of the logged-in user passed to the presenter, or 0 when the shown feed is that user's
     * own.
     */
    private int myId;
    private int type;
    /**
     * Query filter sent with every load: "0" unless type is 2.
     */
    private String findType = "0";

    /**
     * Last page loaded: 0 before the first load and 1 after an initial load. Load-more asks for
     * this value plus one.
     */
    private int currentDoingPage = 0;

    public static MyActionFragment newInstance(int uid, String name, int type) {
        MyActionFragment fragment = new MyActionFragment();
        Bundle args = new Bundle();
        args.putInt(UID_KEY, uid);
        args.putInt(TYPE, type);
        args.putString(NAME_KEY, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new MyActionPresenter();
        Bundle arguments = getArguments();
        // Without arguments, userId and type stay 0, so DoingAdapter is used and findType stays
        // "0".
        if (arguments != null) {
            userId = arguments.getInt(UID_KEY);
            username = arguments.getString(NAME_KEY);
            type = arguments.getInt(TYPE);
        }
        myId = PersonalManager.getInstance().getUserId();
        // Example: logged in as 7 and viewing uid 7 sends myId 0, while viewing uid 9 sends 7.
        if (myId == userId) {
            myId = 0;
        }
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_action_personal, container, false);
        mRecyclerView = view.findViewById(R.id.personalhome_doingslist);
        mSwipeRefreshContainer = view.findViewById(R.id.swipe_refresh_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new DoingNewAdapter(this);
        mAdapter2 = new DoingAdapter(this);
        // Each adapter gets the requester typed for its own holder; that requester passes null for
        // the other holder slot.
        mAdapter2.setPermissionRequester(mPermissionRequester);
        mAdapter.setPermissionRequester(mPermissionRequester2);

        mSwipeRefreshContainer.setColorSchemeResources(R.color.blue_personal, R.color.purple_personal,
                R.color.orange_personal, R.color.red_personal);
        mSwipeRefreshContainer.setOnRefreshListener(mRefreshListener);
        mRecyclerView.setOnEndlessListener(mEndlessListener);
        if (type == 1) {
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mRecyclerView.setAdapter(mAdapter2);
        }
        // The view is attached before the first initDoings so the presenter can report back to it.
        mPresenter.attachView(this);
        // Type 2 still shows DoingAdapter, because only type 1 selects the other adapter, but it
        // queries with filter "2".
        if (type == 2) {
            findType = "2";
        }
        mPresenter.initDoings(userId, myId, username, findType);
    }

    /**
     * 传递进来的动态
     *
     * @param event event
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublishEvent event) {
        // A publish event reloads from the first page with the same ids and filter.
        mPresenter.initDoings(userId, myId, username, findType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setRecyclerEndless(boolean endless) {
        mRecyclerView.setEndless(endless);
    }

    @Override
    public void setSwipe(boolean isHide) {
        mSwipeRefreshContainer.setRefreshing(isHide);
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
    public void onInitDoingsLoaded(List<DoingsNewInfo.DataBean> doings, int userId, String username) {
        if (type == 1) {
            mAdapter.setData(doings, username, userId);
        } else {
            mAdapter2.setData(doings, username, userId);
        }
        // After an initial load the counter is 1, so the next endless scroll asks for page 2.
        currentDoingPage = 1;
        mSwipeRefreshContainer.setRefreshing(false);
    }

    @Override
    public void onMoreDoingsLoaded(List<DoingsNewInfo.DataBean> doings, int page) {
        if (type == 1) {
            mAdapter.addData(doings);
        } else {
            mAdapter2.addData(doings);
        }

        // The page number comes from the presenter's reply, so the counter only moves when this
        // callback runs.
        currentDoingPage = page;
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh requires a login. When logged out, the spinner is stopped, endless is turned
            // off and no request is sent.
            if (!PersonalManager.getInstance().checkUserLogin()) {
                showMessage("请先登录！");
                mSwipeRefreshContainer.setRefreshing(false);
                mRecyclerView.setEndless(false);
            } else {
                mPresenter.initDoings(userId, myId, username, findType);
            }
        }
    };

    private EndlessListRecyclerView.OnEndlessListener mEndlessListener = new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            mPresenter.loadMoreDoings(userId, myId, currentDoingPage + 1, findType);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the pending save or share run, or the denial toast show.
        MyActionFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * One of the two holders is non-null, depending on which requester started the check; the
     * DoingAdapter holder is tried first.
     */
    void requestWrite(DoingAdapter.DoingHolder holder, DoingNewAdapter.DoingHolder newHolder) {
        if (holder != null) {
            holder.showSavePhoto();
        } else {
            newHolder.showSavePhoto();
        }
    }

    public void requestWriteDenied() {
        ToastFactory.showShort(getContext(), "申请权限失败,无法保存!");
    }

    /**
     * Same holder choice as requestWrite, for the share action.
     */
    void requestShare(DoingAdapter.DoingHolder holder, DoingNewAdapter.DoingHolder newHolder) {
        if (holder != null) {
            holder.onSharePermissionGranted();
        } else {
            newHolder.onSharePermissionGranted();
        }

    }

    public void requestShareDenied() {
        ToastFactory.showShort(getContext(), "申请权限失败,无法分享!");
    }

    private DoingAdapter.PermissionRequester mPermissionRequester = new DoingAdapter.PermissionRequester() {
        @Override
        public void requestWrite(DoingAdapter.DoingHolder holder) {
            MyActionFragmentPermissionsDispatcher.requestWriteWithPermissionCheck(MyActionFragment.this, holder, null);
        }

        @Override
        public void requestShare(DoingAdapter.DoingHolder holder) {
            MyActionFragmentPermissionsDispatcher.requestShareWithPermissionCheck(MyActionFragment.this, holder, null);
        }
    };

    private DoingNewAdapter.PermissionRequester mPermissionRequester2 = new DoingNewAdapter.PermissionRequester() {
        @Override
        public void requestWrite(DoingNewAdapter.DoingHolder holder) {
            MyActionFragmentPermissionsDispatcher.requestWriteWithPermissionCheck(MyActionFragment.this, null, holder);
        }

        @Override
        public void requestShare(DoingNewAdapter.DoingHolder holder) {
            MyActionFragmentPermissionsDispatcher.requestShareWithPermissionCheck(MyActionFragment.this, null, holder);
        }

        @Override
        public void refreshList() {
        }
    };
}
