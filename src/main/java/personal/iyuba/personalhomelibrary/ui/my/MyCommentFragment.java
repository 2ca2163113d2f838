/*
 * Shows one page of comments in a swipe-to-refresh list that can fetch further pages at its end.
 * Every fetch is handed to MyCommentPresenter, and results come back through the MyCommentMVPView
 * callbacks. onCreate reads the page type and user id from the arguments that newInstance sets,
 * and builds the topic, adapter, presenter and player. onViewCreated wires the listeners into the
 * views and adapter, then starts the first load. onLatestLoaded replaces the list while
 * onMoreLoaded appends to it, and a share from a list item passes through the permission
 * dispatcher before the item's holder is told to go ahead.
 */
package personal.iyuba.personalhomelibrary.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.play.Player;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.CommentStuff;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.my.comment.CommentListAdapter;
import personal.iyuba.personalhomelibrary.ui.my.comment.MyCommentMVPView;
import personal.iyuba.personalhomelibrary.ui.my.comment.MyCommentPresenter;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.personalhomelibrary.utils.TopicUtils;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

public class MyCommentFragment extends Fragment implements MyCommentMVPView {

    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * strings or the values come back as defaults.
     */
    public static String PAGE_TYPE = "page_type";
    public static String UID = "currentUserId";
    SwipeRefreshLayout mSwipeRefreshContainer;
    EndlessListRecyclerView mRecycler;
    /**
     * Page size sent with every first-page and next-page request.
     */
    private int PAGE_COUNT = 10;
    public String topic;
    /**
     * Starts at 1 and is overwritten with whatever page number the presenter passes to
     * onLatestLoaded or onMoreLoaded; onEndless sends it back unchanged to loadMore.
     */
    private int mPageNum = 1;
    // comment type
    private int type;
    private int mUid;
    /**
     * Assigned in onViewCreated just before initData, so it is already set when the first request
     * is made.
     */
    private String APPID;

    private Context mContext;
    private CommentListAdapter mAdapter;
    private MyCommentPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get type from arguments
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt yields 0 for a missing key, so a fragment built without newInstance
            // runs as type 0 with user id 0.
            type = args.getInt(PAGE_TYPE);
            mUid = args.getInt(UID);
        }
        topic = TopicUtils.getCommentTopic(PersonalManager.getInstance().categoryType);
        // The hosting activity; the adapter constructor on the next line casts it to
        // FragmentActivity.
        mContext = getActivity();
        mAdapter = new CommentListAdapter((FragmentActivity) mContext);
        mPresenter = new MyCommentPresenter();
        // The same Player is handed to the adapter in onViewCreated and released in onDestroy.
        mPlayer = new Player();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_my_comment_personal, container, false);
        mRecycler = v.findViewById(R.id.recycler);
        mSwipeRefreshContainer = v.findViewById(R.id.swipe_refresh_container);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached before initData so the presenter has a view to call back into for the first
        // load.
        mPresenter.attachView(this);

        // init listener
        mSwipeRefreshContainer.setColorSchemeResources(
                R.color.blue_personal,
                R.color.purple_personal,
                R.color.orange_personal,
                R.color.red_personal
        );
        mSwipeRefreshContainer.setOnRefreshListener(mRefreshListener);

        mAdapter.setPermissionRequester(mPermissionRequester);
        mAdapter.setShareReporter(mShareReporter);
        mAdapter.setRefersh(mRefresh);
        mAdapter.setPlayer(mPlayer);


        mRecycler.setAdapter(mAdapter);
        mRecycler.setOnEndlessListener(mEndlessListener);
        // Next-page loading stays off until the presenter turns it on through setRecyclerEndless.
        mRecycler.setEndless(false);

        APPID = PersonalManager.getInstance().AppId;

        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayer.stopAndRelease();
        mPresenter.detachView();
    }

    /**
     * Runs the first load when the view appears; unlike the pull-to-refresh listener, it shows no
     * message when the login check fails.
     */
    private void initData() {
        // type 1 needs a logged-in user
        if (!PersonalManager.getInstance().checkUserLogin() && type == 1) {
            mSwipeRefreshContainer.setRefreshing(false);
            mRecycler.setEndless(false);
        } else {
            mPresenter.getLatest(topic, PAGE_COUNT, APPID, mUid, type);
        }

    }

    /**
     * Pull-to-refresh reloads the first page and applies the same login rule as initData, but
     * tells the user to log in first.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // type 1 needs a logged-in user
            if (!PersonalManager.getInstance().checkUserLogin() && type == 1) {
                showMessage("请先登录！");
                mSwipeRefreshContainer.setRefreshing(false);
                mRecycler.setEndless(false);
            } else
                mPresenter.getLatest(topic, PAGE_COUNT, APPID, mUid, type);
        }
    };

    /**
     * Fired when the list scrolls to its end while endless mode is on; asks for the page after the
     * one stored in mPageNum.
     */
    private EndlessListRecyclerView.OnEndlessListener mEndlessListener = new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            mPresenter.loadMore(topic, mPageNum, PAGE_COUNT, APPID, mUid, type, false);
        }
    };


    /**
     * Forwards a finished share to the presenter for credit; the outcome comes back in
     * onShareCreditAdded.
     */
    private CommentListAdapter.ShareReporter mShareReporter = new CommentListAdapter.ShareReporter() {
        @Override
        public void report(int userId, int voaId, int srId) {
            mPresenter.addCredit(userId, voaId, srId);
        }
    };
    /**
     * Routes a share through the permission dispatcher, which calls requestShare right away or
     * after permissions are granted.
     */
    private CommentListAdapter.PermissionRequester mPermissionRequester = new CommentListAdapter.PermissionRequester() {

        @Override
        public void requestShare(final CommentListAdapter.CommentHolder holder) {
            MyCommentFragmentPermissionsDispatcher.requestShareWithPermissionCheck(MyCommentFragment.this, holder);
        }
    };
    Player mPlayer;


    @Override
    public void setSwipe(boolean isRefreshing) {
        mSwipeRefreshContainer.setRefreshing(isRefreshing);
    }

    @Override
    public void setRecyclerEndless(boolean isEndless) {
        mRecycler.setEndless(isEndless);
    }

    @Override
    public void setWaitingDialog(boolean isShow) {
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(mContext, message);
    }

    /**
     * Replaces the whole adapter list, as a first-page result.
     */
    @Override
    public void onLatestLoaded(List<CommentStuff.CommentDataBean> data, int page) {
        mAdapter.setData(data);
        mPageNum = page;
    }

    @Override
    public void onMoreLoaded(List<CommentStuff.CommentDataBean> data, int page) {
        mAdapter.addData(data);
        mPageNum = page;
    }


    @Override
    public void onShareCreditAdded(int creditChange, int totalCredit) {
        Timber.i("credit change : %s total : %s", creditChange, totalCredit);
        // With creditChange 5 and totalCredit 120, the toast reports 5 points gained and 120 in
        // total; if either value is 0 or below, only the plain success text is shown.
        if (creditChange > 0 && totalCredit > 0)
            ToastFactory.showShort(getContext(), "分享成功，增加了" + creditChange + "积分，共有" + totalCredit + "积分");
        else
            ToastFactory.showShort(getContext(), "分享成功");
    }

    /**
     * Lets the adapter reload the first page; unlike the pull-to-refresh listener, it skips the
     * login check.
     */
    private CommentListAdapter.Refresh mRefresh = new CommentListAdapter.Refresh() {
        @Override
        public void refresh() {
            mPresenter.getLatest(topic, PAGE_COUNT, APPID, mUid, type);
        }
    };

    public static MyCommentFragment newInstance(int type, int uId) {
        MyCommentFragment fragment = new MyCommentFragment();

        Bundle args = new Bundle();
        args.putInt(PAGE_TYPE, type);
        args.putInt(UID, uId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, which then
     * gets its values back from the saved arguments.
     */
    public MyCommentFragment() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher so that a pending share can be run or refused.
        MyCommentFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Package-private so the dispatcher can call it once all share permissions are held.
     */
    void requestShare(CommentListAdapter.CommentHolder holder){
        holder.onSharePermissionGranted();
    }

    public void requestShareDenied(){
        ToastFactory.showShort(getContext(),"申请权限失败,无法分享!");
    }
}
