/*
 * Shows the signed-in user's message letters in a pull-to-refresh list that loads further pages
 * when scrolled to the end, and opens a chat when a row is tapped. The activity owns the views and
 * the page counter, while MessagePresenter performs the requests and reports back through the
 * MessageMvpView callbacks. A refresh always reloads page 1 and a load-more asks for the page
 * after the last one shown. The presenter is attached in onPostCreate, before the first request,
 * and detached in onDestroy.
 */
package com.zaldenix.voaseries.ui.user.message;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.MessageLetter;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import com.zaldenix.voaseries.ui.user.chat.ChattingActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;

import java.util.List;

public class MessageActivity extends BasicActivity implements MessageMvpView {

    Toolbar mToolbar;
    SwipeRefreshLayout mSwipeRefreshContainer;
    EndlessListRecyclerView mRecyclerView;
    private MessageAdapter mAdapter;
    MessagePresenter mPresenter;

    /**
     * Page size sent with every request, for the first page and for each load-more.
     */
    private static final int PAGE_COUNT = 20;
    /**
     * Last page successfully shown. It is 0 before any load, set to 1 by a refresh, and advanced
     * only when a load-more succeeds, so a failed load-more asks for the same page again.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mSwipeRefreshContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_container);
        mRecyclerView = (EndlessListRecyclerView) findViewById(R.id.recycler);
        setSupportActionBar(mToolbar);
        mPresenter = new MessagePresenter();
        currentPage = 0;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaching before the first request below lets the presenter's callbacks reach this view;
        // callbacks arriving while no view is attached are skipped by the presenter.
        mPresenter.attachView(this);
        mSwipeRefreshContainer.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshContainer.setOnRefreshListener(refreshListener);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_primary_linear));
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setOnEndlessListener(mEndlessListener);
        // Load-more stays off until a first page arrives; the presenter turns it on after a
        // non-empty result.
        mRecyclerView.setEndless(false);
        mAdapter = new MessageAdapter();
        mAdapter.setOnItemClickListener(mItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
        int uid = AccountManager.getInstance().getUserId();
        // Passes the current endless state (false at this point) so that a failed request can
        // restore it.
        mPresenter.getLatest(uid, PAGE_COUNT, mRecyclerView.getEndless());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's detachView also disposes any request still running, so no callback
        // touches the destroyed views.
        mPresenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(this, message);
    }

    @Override
    public void setSwipeRefreshing(boolean isRefreshing) {
        mSwipeRefreshContainer.setRefreshing(isRefreshing);
    }

    @Override
    public void setRecyclerEndless(boolean isEndless) {
        mRecyclerView.setEndless(isEndless);
    }

    @Override
    public void onLatestLoaded(List<MessageLetter> messageLetterList) {
        mAdapter.setData(messageLetterList);
        // A refresh always replaces the list with page 1, so the next load-more requests page 2.
        currentPage = 1;
    }

    @Override
    public void onMoreLoaded(List<MessageLetter> messageLetterList, int currentPage) {
        mAdapter.addData(messageLetterList);
        // Stores the page number the presenter requested, e.g. after a refresh it is 1, load-more
        // asks for 2, and on success it becomes 2, so the next scroll asks for 3.
        this.currentPage = currentPage;
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            int uid = AccountManager.getInstance().getUserId();
            mPresenter.getLatest(uid, PAGE_COUNT, mRecyclerView.getEndless());
        }
    };

    private EndlessListRecyclerView.OnEndlessListener mEndlessListener = new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            int uid = AccountManager.getInstance().getUserId();
            // Requests the page after the last shown one with the same page size; the presenter
            // disables endless loading while it runs, so this does not fire twice.
            mPresenter.loadMore(uid, currentPage + 1, PAGE_COUNT);
        }
    };

    private MessageAdapter.OnItemClickListener mItemClickListener = new MessageAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(MessageLetter messageLetter) {
            //首先更新消息状态,更新为已读
            if (!messageLetter.isRead()) {
                int uid = AccountManager.getInstance().getUserId();
                // The read update is sent without waiting; its result is only logged.
                mPresenter.setMessageLetterRead(uid, messageLetter.plid);
            }
            // The chat opens immediately, whether or not the read update has finished.
            startActivity(ChattingActivity.buildIntent(MessageActivity.this,
                    messageLetter.friendid, messageLetter.name));
        }
    };
}
