/*
 * Shows the group notice list 20 entries per page and lets the user agree to or refuse join
 * requests. The pages field holds the page last requested: pull-to-refresh and a finished
 * agree/refuse reset it to 1, and reaching the list end increments it. getNoticeList uses pages to
 * replace the adapter data on page 1 or append otherwise. Views are found and the presenter
 * created in onCreate; the presenter is attached and the first page requested in onPostCreate, and
 * it is detached in onDestroy.
 */
package personal.iyuba.personalhomelibrary.ui.message.groupNotice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.widget.recycler.EndlessListRecyclerView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.NoticeBean;
import personal.zaldenix.personalhomelibrary.helper.PersonalSPHelper;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class GroupNoticeListActivity extends BasicActivity implements GroupNoticeListMVPView {

    private GroupNoticeListPresenter mPresenter;
    private Context mContext;
    /**
     * Page last requested, starting at 1. getNoticeList reads it to choose between replacing and
     * appending.
     */
    private int pages = 1;
    private final int pageNum = 20;
    private GroupNoticeListAdapter mAdapter;

    ImageView ivBack;

    EndlessListRecyclerView mRecyclerView;

    SwipeRefreshLayout mSwipeRefreshContainer;

    private SwipeRefreshLayout.OnRefreshListener orl = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            //刷新头部数据，从第一个开始加载
            int uid = PersonalManager.getInstance().getUserId();
            pages = 1;
            mPresenter.getMessageList(uid, 1, pageNum);
        }
    };
    private EndlessListRecyclerView.OnEndlessListener mEndlessListener = new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            // load the next page
            int uid = PersonalManager.getInstance().getUserId();
            // Incremented before the request, e.g. from 1 to 2, so getNoticeList appends the reply
            // instead of replacing the list.
            pages += 1;
            mPresenter.getMessageList(uid, pages, pageNum);
        }
    };
    private GroupNoticeListAdapter.SetUserRequestListener srl = new GroupNoticeListAdapter.SetUserRequestListener() {
        @Override
        public void onSetRequest(boolean isAgree,int toUid,int groupId) {
            String validation;
            // The Chinese word for agree or refuse is sent as the validation text. isAgree is
            // passed through so setRequest can report the outcome.
            if (isAgree){
                validation = "同意";
            }else {
                validation = "拒绝";
            }
            mPresenter.setUserRequest(toUid,
                    PersonalManager.getInstance().getUserId(),
                    groupId,
                    validation,
                    isAgree);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice_list_personal);
        ivBack = findViewById(R.id.iv_back);
        mRecyclerView = findViewById(R.id.recycler);
        mSwipeRefreshContainer = findViewById(R.id.swipe_refresh_container);
        mContext = this;
        mPresenter = new GroupNoticeListPresenter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaching here, after onCreate has found the views, lets presenter callbacks reach the
        // swipe container and recycler.
        mPresenter.attachView(this);
        mSwipeRefreshContainer.setColorSchemeResources(R.color.blue_personal, R.color.purple_personal, R.color.orange_personal, R.color.red_personal);
        mSwipeRefreshContainer.setOnRefreshListener(orl);

        mRecyclerView.setOnEndlessListener(mEndlessListener);
        mRecyclerView.setEndless(true);


        mAdapter = new GroupNoticeListAdapter();
        // The adapter's agree and refuse taps reach the presenter through srl.
        mAdapter.setOnItemClickListener(srl);
        mRecyclerView.setAdapter(mAdapter);

        int uid = PersonalManager.getInstance().getUserId();
        // The first load uses pages, which is still 1 at this point.
        mPresenter.getMessageList(uid, pages, pageNum);

        initListener();

    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(mContext,message);
    }

    @Override
    public void getNoticeList(List<NoticeBean> list) {
        if (!list.isEmpty()) {
            // The first entry's updatetime is stored as the system message time; an empty page
            // stores nothing.
            PersonalSPHelper.getInstance().putSystemMessageTime(list.get(0).updatetime);
        }
        if (pages == 1) {
            mAdapter.setData(list);
        }else {
            mAdapter.addData(list);
        }
    }

    @Override
    public void setRequest(boolean isAgree) {
        ToastFactory.showShort(mContext, isAgree ? "已同意请求" : "已拒绝请求");
        int uid = PersonalManager.getInstance().getUserId();
        // After a request is handled the list reloads from page 1, so the rows are fetched again
        // with their updated status.
        pages = 1;
        mPresenter.getMessageList(uid, 1, pageNum);
    }

    @Override
    public void setSwipeRefreshing(boolean isRefreshing) {
        mSwipeRefreshContainer.setRefreshing(isRefreshing);
    }

    @Override
    public void setEndless(boolean endless) {
        mRecyclerView.setEndless(endless);
    }
}
