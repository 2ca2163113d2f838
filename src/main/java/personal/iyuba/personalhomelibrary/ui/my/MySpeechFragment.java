/*
 * Shows one paged list of speech entries for a user, selected by a type from its arguments and a
 * topic derived from the account manager's category. onCreate reads the arguments, resolves the
 * topic and builds the adapter and presenter. onViewCreated attaches the presenter as the view,
 * gives the adapter its player, permission requester and share reporter, and starts the first
 * load. The presenter reports back through the MySpeechMvpView methods, which fill or extend the
 * list and store the page number that the endless listener sends with the next request. A share
 * from a row goes through the permissions dispatcher before the row's holder is told to continue,
 * and a reported share asks the presenter to add credit.
 */
package personal.iyuba.personalhomelibrary.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.play.Player;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.SpeechStuff;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.my.speechList.SpeechListAdapter;
import personal.iyuba.personalhomelibrary.ui.my.speechMvp.MySpeechMvpView;
import personal.iyuba.personalhomelibrary.ui.my.speechMvp.MySpeechPresenter;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

public class MySpeechFragment extends Fragment implements MySpeechMvpView {
    /**
     * Argument keys used by newInstance and read back in onCreate.
     */
    public static String UID="currentUserId";
    public static String TYPE="SpeechType";

    private SpeechListAdapter mAdapter;
    private MySpeechPresenter mPresenter;
    private Context mContext;
    /**
     * Page size sent with every latest and load-more request.
     */
    private int PAGE_COUNT = 10;
    /**
     * Page number for the next loadMore. It is only overwritten by onLatestLoaded and onMoreLoaded
     * with values the presenter supplies; this class never increments it.
     */
    private int mPageNum = 1;
    public  String topic;
    /**
     * List type from the arguments; type 1 is the one gated on login. It stays 1 when no arguments
     * are set.
     */
    private int type = 1;
    /**
     * User id from the arguments; stays 0 when none are set.
     */
    private int mUid;

    /*Views*/
    EndlessListRecyclerView mRecycler;
    SwipeRefreshLayout mSwipeRefreshContainer;


    /**
     * Player shared with the adapter. It is created in onCreate and released in onDestroy, so it
     * outlives any single view of this fragment.
     */
    Player mPlayer;

    /**
     * Storing type and uid as arguments lets them survive fragment recreation, which is why the
     * empty public constructor below is enough.
     */
    public static MySpeechFragment newInstance(int type,int uid){
        MySpeechFragment fragment = new MySpeechFragment();
        Bundle args = new Bundle();
        args.putInt(UID,uid);
        args.putInt(TYPE,type);
        fragment.setArguments(args);
        return fragment;
    }

    public MySpeechFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayer = new Player();
        Bundle bundle;
        if((bundle = getArguments())!=null){
            type = bundle.getInt(TYPE);
            mUid = bundle.getInt(UID);
        }else {
            type = 1;
        }
        // Maps categoryType to the topic sent to the presenter. "news" becomes "headline", "bbc"
        // and "bbcwordvideo" both become "bbc", "ted" stays "ted", the listed exam and course
        // categories pass through unchanged, and any other value falls back to "voa". categoryType
        // must be non-null, because a switch on a null String throws NullPointerException.
        switch (PersonalManager.getInstance().categoryType){
            case "news":
                topic= "headline";
                break;
            case "ted":
                topic= "ted";
                break;
            case "bbc":
                topic= "bbc";
                break;
            case "bbcwordvideo":
                topic= "bbc";
                break;
            case "cet4":
                topic= PersonalManager.getInstance().categoryType;
                break;
            case "cet6":
                topic= PersonalManager.getInstance().categoryType;
                break;
            case "biaori":
                topic= PersonalManager.getInstance().categoryType;
                break;
            case "jlpt1":
                topic= PersonalManager.getInstance().categoryType;
                break;
            case "jlpt2":
                topic= PersonalManager.getInstance().categoryType;
                break;
            case "jlpt3":
                topic= PersonalManager.getInstance().categoryType;
                break;
            case "jlpt1simple":
                topic= PersonalManager.getInstance().categoryType;
                break;
            case "jlpt2simple":
                topic= PersonalManager.getInstance().categoryType;
                break;
            case "jlpt3simple":
                topic= PersonalManager.getInstance().categoryType;
                break;
            case "concept":
                topic= PersonalManager.getInstance().categoryType;
                break;
            default:
                topic= "voa";
                break;
        }
        FragmentActivity activity = getActivity();
        // Keeps the activity that was current at onCreate; showMessage uses it for toasts.
        mContext = activity;
        mAdapter = new SpeechListAdapter(activity);
        mPresenter = new MySpeechPresenter();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_my_speech_personal, container, false);
        mRecycler = (EndlessListRecyclerView) rootView.findViewById(R.id.recycler);
        mSwipeRefreshContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_container);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached before initData below, because load results come back through
        // this view.
        mPresenter.attachView(this);
        mAdapter.setPermissionRequester(mPermissionRequester);
        mAdapter.setShareReporter(mShareReporter);
        mAdapter.setPlayer(mPlayer);
        mSwipeRefreshContainer.setColorSchemeResources(R.color.blue_personal, R.color.purple_personal,
                R.color.orange_personal, R.color.red_personal);
        mSwipeRefreshContainer.setOnRefreshListener(mRefreshListener);
        mRecycler.setAdapter(mAdapter);
        mRecycler.setOnEndlessListener(mEndlessListener);
        // Endless loading starts off and is turned on only through setRecyclerEndless.
        mRecycler.setEndless(false);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped and the player freed together with the fragment, not with its view.
        mPlayer.stopAndRelease();
        mPresenter.detachView();
    }

    private void initData() {
        // 未登录时不加载类型 1 的数据
        if (!PersonalManager.getInstance().checkUserLogin() && type == 1) {
            mSwipeRefreshContainer.setRefreshing(false);
            mRecycler.setEndless(false);
        } else {
            mPresenter.getLatest(topic,PAGE_COUNT,
                    PersonalManager.getInstance().AppId, mUid, type);
        }
    }

    //region mvp interface
    @Override
    public void setSwipe(boolean isRefreshing) {
        mSwipeRefreshContainer.setRefreshing(isRefreshing);
    }

    @Override
    public void setRecyclerEndless(boolean isEndless) {
        mRecycler.setEndless(isEndless);
    }

    @Override
    public void setWaitingDialog(boolean bool) {

    }

    @Override
    public void showMessage(String text) {
        ToastFactory.showShort(mContext,text);
    }

    @Override
    public void onLatestLoaded(List<SpeechStuff.SpeechListBean> list, int lastPages) {
        // Replaces the whole list and records the page number the presenter returned for the next
        // loadMore.
        mAdapter.setData(list);
        mPageNum = lastPages;
    }

    @Override
    public void onMoreLoaded(List<SpeechStuff.SpeechListBean> list, int nextPage) {
        // Appends a page instead of replacing the list, then stores the next page number.
        mAdapter.addData(list);
        mPageNum = nextPage;
    }

    @Override
    public void onShareCreditAdded(int credit, int totalCredit) {
        Timber.i("credit change : %s total : %s",credit,totalCredit);
        // Both numbers appear only when both are positive; for example, credit 5 and total 120
        // shows both, while credit 0 shows the plain success text.
        if (credit > 0 && totalCredit > 0) {
            String tip = "分享成功，增加了" + credit + "积分，共有" + totalCredit + "积分";
            ToastFactory.showShort(getContext(), tip);
        } else {
            ToastFactory.showShort(getContext(),"分享成功");
        }
    }
    //endregion

    //region listener

    /**
     * 获得权限后执行分享
     */
    void requestShare(SpeechListAdapter.SpeechHolder holder){
        // Reached from the dispatcher only once all share permissions are held, either straight
        // away or after the user grants them.
        holder.onSharePermissionGranted();
    }

    public void requestShareDenied(){
        // Called when any share permission is refused.
        ToastFactory.showShort(getContext(),"申请权限失败,无法分享!");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routing the result to the dispatcher is what resumes or cancels a pending share; without
        // it, a permission granted by the user would never continue the share.
        MySpeechFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    /**
     * 刷新监听
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // 判断登录状态
            if (!PersonalManager.getInstance().checkUserLogin() && type == 1) {
                showMessage("请先登录！");
                setSwipe(false);
                setRecyclerEndless(false);
                return;
            }
            // A refresh reloads through getLatest, so onLatestLoaded replaces the list and resets
            // mPageNum.
            mPresenter.getLatest(topic, PAGE_COUNT,
                    PersonalManager.getInstance().AppId, mUid, type);
        }
    };

    /**
     * 加载更多监听
     */
    private EndlessListRecyclerView.OnEndlessListener mEndlessListener = new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            // Sends mPageNum as last stored by a presenter callback.
            mPresenter.loadMore(topic, mPageNum, PAGE_COUNT,
                    PersonalManager.getInstance().AppId, mUid, type,false);
        }
    };


    /**
     * 权限申请代理
     */
    private SpeechListAdapter.PermissionRequester mPermissionRequester = new SpeechListAdapter.PermissionRequester() {
        @Override
        public void requestShare(SpeechListAdapter.SpeechHolder holder) {
            // Lets the dispatcher either share at once or ask for permissions first.
            MySpeechFragmentPermissionsDispatcher.requestShareWithPermissionCheck(MySpeechFragment.this,holder);
        }
    };

    /**
     * 分享上报
     */
    private SpeechListAdapter.ShareReporter mShareReporter = new SpeechListAdapter.ShareReporter() {
        @Override
        public void report(int userId, int voaId, int srId) {
            // Passes the share details to the presenter so credit can be added for the user.
            mPresenter.addCredit(userId,voaId,srId);
        }
    };
    //endregion
}
