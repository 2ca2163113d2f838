/*
 * Shows a paged list of comments in one of three views chosen by three text tabs. Each request
 * goes to CommentsPresenter, which answers back through the CommentsMvpView callbacks. onCreate
 * finds the views and builds the presenter. onPostCreate attaches the view, installs the adapter
 * and starts the first load, so no result can arrive before the adapter exists. The chosen flag
 * and the last loaded page number are the state shared by the tab handlers, the load callbacks and
 * requests for further pages.
 */
package com.zaldenix.voaseries.ui.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.Comment;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.voaseries.util.ViewUtil;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.List;

public class CommentsActivity extends BasicActivity implements CommentsMvpView {
    /**
     * Number of comments asked for in every request, whether for the first page or a later one.
     */
    private static final int PAGE_SIZE = 20;

    Toolbar mToolbar;
    TextView mMineTv, mFriendsTv, mLatestTv;
    EndlessListRecyclerView mCommentRecyclerView;

    CommentsAdapter mCommentAdapter;
    WaitDialog mWaitDialog;
    CommentsPresenter mPresenter;
    /**
     * Active tab flag; onCreate sets it to -1, which matches no tab, so the first
     * checkAndSetSelfFlag call always counts as a change and sends a request.
     */
    private int mCurrentSelfFlag;
    /**
     * Last page shown: onLatestCommentsLoaded resets it to 1 and onMoreCommentsLoaded sets it to
     * the page that came back, so the next request asks for this value plus one.
     */
    private int mCurrentCommentPage = 0;

    private EndlessListRecyclerView.OnEndlessListener mEndlessListener = new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            int uid = AccountManager.getInstance().getUserId();
            mPresenter.loadMoreComments(uid, mCurrentCommentPage + 1, PAGE_SIZE, mCurrentSelfFlag);
        }
    };

    public static Intent buildIntent(Context context) {
        return new Intent(context, CommentsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        mToolbar = findViewById(R.id.toolbar);
        mMineTv = findViewById(R.id.text_mine);
        mFriendsTv = findViewById(R.id.text_friend);
        mLatestTv = findViewById(R.id.text_latest);
        mCommentRecyclerView = findViewById(R.id.recycler);
        mLatestTv.setOnClickListener(v -> clickLatest(v));
        mFriendsTv.setOnClickListener(v -> clickFriend(v));
        mMineTv.setOnClickListener(v -> clickMine(v));
        setSupportActionBar(mToolbar);

        mPresenter = new CommentsPresenter();
        mCurrentSelfFlag = -1;
        mWaitDialog = new WaitDialog(this).setContent(getString(R.string.loading));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaching before the first load at the end of this method lets the presenter's
        // isViewAttached checks pass when the result comes back.
        mPresenter.attachView(this);

        mCommentAdapter = new CommentsAdapter(AccountManager.getInstance().getUserId());
        mCommentRecyclerView.setNestedScrollingEnabled(false);
        mCommentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCommentRecyclerView.setAdapter(mCommentAdapter);

        // Opens on the "mine" tab; since the flag is still -1, this always sends the first
        // request.
        checkAndSetSelfFlag(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching also disposes the pending comment request, so no callback reaches the finished
        // activity.
        mPresenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showToast(String content) {
        ToastFactory.showShort(this, content);
    }

    @Override
    public void setEndless(boolean enable) {
        mCommentRecyclerView.setEndless(enable);
    }

    @Override
    public void setWaitDialog(boolean visible) {
        if (visible) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onLatestCommentsLoaded(List<Comment> comments, int totalCount) {
        mCommentAdapter.setData(comments);
        // The first load always asks for page 1, so the counter is reset here rather than taken
        // from the result; totalCount is not used.
        mCurrentCommentPage = 1;
    }

    @Override
    public void onNoComments() {
        // An empty first page removes the rows left over from the previous tab.
        mCommentAdapter.clear();
    }

    @Override
    public void onMoreCommentsLoaded(List<Comment> comments, int pageNumber) {
        mCommentAdapter.addData(comments);
        mCurrentCommentPage = pageNumber;
    }

    private void clickMine(View view) {
        checkAndSetSelfFlag(1);
    }

    private void clickFriend(View view) {
        checkAndSetSelfFlag(2);
    }

    private void clickLatest(View view) {
        checkAndSetSelfFlag(0);
    }

    // flag: 0 = latest, 1 = mine, 2 = friends
    private void checkAndSetSelfFlag(int newFlag) {
        // Clicking the tab that is already selected does nothing, so repeated clicks don't
        // refetch; a change updates the highlight and reloads from page 1 for the new flag.
        if (mCurrentSelfFlag != newFlag) {
            mCurrentSelfFlag = newFlag;
            setTypeView();
            int uid = AccountManager.getInstance().getUserId();
            mPresenter.getLatestComment(uid, PAGE_SIZE, mCurrentSelfFlag);
        }
    }

    /**
     * Highlights only the tab that matches mCurrentSelfFlag; any other value leaves all three tabs
     * as they were.
     */
    private void setTypeView() {
        switch (mCurrentSelfFlag) {
            case 1:
                ViewUtil.setSelected(true, mMineTv);
                ViewUtil.setSelected(false, mFriendsTv, mLatestTv);
                break;
            case 2:
                ViewUtil.setSelected(true, mFriendsTv);
                ViewUtil.setSelected(false, mMineTv, mLatestTv);
                break;
            case 0:
                ViewUtil.setSelected(true, mLatestTv);
                ViewUtil.setSelected(false, mFriendsTv, mMineTv);
                break;
        }
    }
}
