/*
 * Fragment that lists either the replies on an item or the users who agreed with it, chosen by the
 * flag argument. A flag of 0 uses ReplyListAdapter and any other value uses ReplyAgreeListAdapter.
 * newInstance packs the arguments and onCreate reads them back. The presenter attaches in
 * onViewCreated and detaches in onDestroyView, the first page loads right after attachment, and
 * pull-to-refresh reloads page 1. Comment-style results for "picid" or art-type items are
 * converted into reply beans, so one adapter can show both kinds.
 */
package personal.iyuba.personalhomelibrary.ui.my.comment.reply;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.widget.recycler.EndlessListRecyclerView;

import java.util.ArrayList;
import java.util.List;

import personal.zaldenix.personalhomelibrary.PersonalType;
import personal.zaldenix.personalhomelibrary.data.model.DoingAgreeItem;
import personal.zaldenix.personalhomelibrary.data.model.DoingComment;
import personal.zaldenix.personalhomelibrary.data.model.ReplyListInfo;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class ReplyFragment extends Fragment implements ReplyFMvpView {

    /**
     * Bundle keys written by newInstance and read in onCreate; a renamed key on one side leaves
     * the field null, or 0 for the flag.
     */
    public static final String ID = "reply_id";

    public static final String ID_TYPE = "reply_id_type";

    public static final String UID = "reply_uid";

    public static final String FEED_ID="reply_feed_id";

    public static final String REPLY_FLAG="reply_flag";


    private String mDoId;
    private String mIdType;
    private String mCommentUid;
    private String mFeedId;
    /**
     * 0 selects the reply list and any other value selects the agree list.
     */
    private int flag;

    private ReplyFPresenter mPresenter;

    EndlessListRecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshContainer;
    private ReplyListAdapter mAdapter;
    private ReplyAgreeListAdapter mAdapterAgree;
    private Context mContext;

    /**
     * Passed to the adapter only in onViewCreated, so setSendMessageClick must run before the view
     * is created to reach the rows.
     */
    private ReplyListAdapter.SendMessage mSendMessage;

    public ReplyFragment(){

    }

    public static ReplyFragment newInstance(String doId, String idType, String commentUid,String feedId,int flag) {
        ReplyFragment fragment = new ReplyFragment();
        Bundle args = new Bundle();
        args.putString(ID, doId);
        args.putString(ID_TYPE, idType);
        args.putString(UID, commentUid);
        args.putString(FEED_ID,feedId);
        args.putInt(REPLY_FLAG,flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mDoId = getArguments().getString(ID);
            mIdType = getArguments().getString(ID_TYPE);
            mCommentUid = getArguments().getString(UID);
            mFeedId=getArguments().getString(FEED_ID);
            flag=getArguments().getInt(REPLY_FLAG);
        }
        mPresenter = new ReplyFPresenter();
        // The host activity captured at onCreate, used as the context for messages.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reply_personal, container, false);
        mRecyclerView = (EndlessListRecyclerView) view.findViewById(R.id.personalhome_doingslist);
        mSwipeRefreshContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attached before getDataList, since the presenter delivers results only while a view is
        // attached.
        mPresenter.attachView(this);
        mAdapter = new ReplyListAdapter();
        // Both adapters are recreated on each view creation, so earlier rows are dropped and the
        // load that follows refills them.
        mAdapter.setSendMessage(mSendMessage);
        mAdapterAgree = new ReplyAgreeListAdapter();
        getDataList();
        mSwipeRefreshContainer.setColorSchemeResources(R.color.blue_personal, R.color.purple_personal, R.color.orange_personal, R.color.red_personal);
        mSwipeRefreshContainer.setOnRefreshListener(mRefreshListener);

        if (flag==0)
            mRecyclerView.setAdapter(mAdapter);
        else
            mRecyclerView.setAdapter(mAdapterAgree);
    }

    @Override
    public void onDestroyView() {
        mPresenter.detachView();
        super.onDestroyView();
    }

    public void setSendMessageClick(ReplyListAdapter.SendMessage sendMessage) {
        this.mSendMessage = sendMessage;
    }

    public void getDataList() {
        // && binds tighter than ||, so the test reads (non-empty and equal to "picid") or art
        // type. For example, "picid" takes the comment path, and null falls to isArtType(null).
        // The braceless inner else pairs with the inner if, and the outer else loads the agree
        // list whenever flag is not 0.
        if (flag==0)
            if (!TextUtils.isEmpty(mIdType) && mIdType.equals("picid") || PersonalType.isArtType(mIdType))
                mPresenter.getReplyListPic(mCommentUid, mDoId, mIdType, 1, mFeedId);
            else
                mPresenter.getReplyList(mDoId, 1,mFeedId);
        else
            mPresenter.getAgreeList(mCommentUid, mDoId, mIdType,mFeedId);
    }

    /**
     * A refresh always restarts at page 1 in the current mode.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getDataList();
        }
    };


    @Override
    public void onSuccess(List<ReplyListInfo.ReplyBean> replyList) {
        mAdapter.setData(replyList);
        mSwipeRefreshContainer.setRefreshing(false);
    }

    @Override
    public void onSuccessPic(List<DoingComment> doingCommentList) {
        // Comment entries are converted first so the same reply adapter can display them.
        mAdapter.setData(resetData(doingCommentList));
        mSwipeRefreshContainer.setRefreshing(false);
    }

    @Override
    public void onMoreLoaded(List<ReplyListInfo.ReplyBean> replyList) {
        // Appends to the list set by an earlier first-page result, which must therefore have
        // arrived first.
        mAdapter.addData(replyList);
    }

    @Override
    public void onMoreLoadedPic(List<DoingComment> doingCommentList) {
        mAdapter.addData(resetData(doingCommentList));
    }

    @Override
    public void onSuccessAgreeList(List<DoingAgreeItem> agreeItemList) {
        mAdapterAgree.setData(agreeItemList);
        mSwipeRefreshContainer.setRefreshing(false);
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(mContext, message);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        mSwipeRefreshContainer.setRefreshing(isRefreshing);
    }

    /**
     * Maps each comment to a reply bean. The bean's id takes the comment's uid field, its uid
     * takes getUId(), and author becomes username. grade is not copied. isShowReply is false, so
     * these rows hide the reply button.
     */
    private List<ReplyListInfo.ReplyBean> resetData(List<DoingComment> list) {
        List<ReplyListInfo.ReplyBean> mlist = new ArrayList<>();
        for (DoingComment bean : list) {
            ReplyListInfo.ReplyBean newBean = new ReplyListInfo.ReplyBean();
            newBean.id = bean.uid;
            newBean.uid = bean.getUId();
            newBean.message = bean.message;
            newBean.username = bean.author;
            newBean.dateline = bean.dateline;
            newBean.vip = bean.vip;
            newBean.isShowReply = false;
            mlist.add(newBean);
        }
        return mlist;
    }
}
