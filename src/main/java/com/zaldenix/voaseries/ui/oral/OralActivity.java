/*
 * Hosts the oral works list with three tabs, each mapped to a self flag passed to OralPresenter.
 * Switching tabs reloads the first page through getLatest, and reaching the list end asks loadMore
 * for the next page. The presenter answers through the OralMvpView callbacks, which replace,
 * extend or clear the OralAdapter. The activity owns one Player shared by every row and releases
 * it on destroy.
 */
package com.zaldenix.voaseries.ui.oral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zaldenix.play.Player;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.OralStuff;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.voaseries.util.ViewUtil;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.List;

public class OralActivity extends BasicActivity implements OralMvpView {

    private static final int PAGE_SIZE = 20;

    // 0: latest, 1: mine, 2: friends
    private int mCurrentSelfFlag;
    /**
     * Last page shown. A fresh load sets it to 1 and each loadMore result stores the page it
     * returned, so the next request is this value plus one.
     */
    private int mCurrentCommentPage = 0;

    public static Intent buildIntent(Context context) {
        return new Intent(context, OralActivity.class);
    }

    Toolbar mToolbar;
    TextView mMineTv;
    TextView mFriendsTv;
    TextView mLatestTv;

    EndlessListRecyclerView mRecyclerView;

    OralAdapter mAdapter;
    Player mPlayer;

    OralPresenter mPresenter;

    WaitDialog mWaitDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oral);
        mToolbar = findViewById(R.id.toolbar);
        mMineTv = findViewById(R.id.text_mine);
        mFriendsTv = findViewById(R.id.text_friend);
        mLatestTv = findViewById(R.id.text_latest);
        mRecyclerView = findViewById(R.id.recycler);
        mMineTv.setOnClickListener(this::clickMine);
        mFriendsTv.setOnClickListener(this::clickFriend);
        mLatestTv.setOnClickListener(this::clickLatest);
        setSupportActionBar(mToolbar);
        mPresenter = new OralPresenter();

        // Starting at -1, which matches no tab, lets the first checkAndSetSelfFlag(1) in
        // onPostCreate pass its change check and trigger the initial load.
        mCurrentSelfFlag = -1;
        mWaitDialog = new WaitDialog(this).setContent(getString(R.string.loading));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaching here, before the load requested at the end of this method, gives the presenter
        // a view to report to.
        mPresenter.attachView(this);

        mPlayer = new Player();

        mAdapter = new OralAdapter();
        // The adapter reuses this single Player for every row's voice comment.
        mAdapter.setPlayer(mPlayer);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setOnEndlessListener(mEndlessListener);
        mRecyclerView.setAdapter(mAdapter);

        checkAndSetSelfFlag(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        // The shared player is stopped and released only here, after the presenter has been
        // detached from the view.
        mPlayer.stopAndRelease();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        // Home finishes the activity, and every item, home included, still falls through to the
        // default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showToast(String content) {
        ToastFactory.showShort(this, content);
    }

    @Override
    public void setEndless(boolean value) {
        mRecyclerView.setEndless(value);
    }

    @Override
    public void setWaitDialog(boolean show) {
        if (show) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onLatestLoaded(List<OralStuff> data) {
        mAdapter.setData(data);
        // A replaced list counts as page 1, so the next endless scroll asks for page 2.
        mCurrentCommentPage = 1;
    }

    @Override
    public void onNoData() {
        mAdapter.clear();
    }

    @Override
    public void onMoreLoaded(List<OralStuff> data, int page) {
        mAdapter.addData(data);
        mCurrentCommentPage = page;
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

    private void checkAndSetSelfFlag(int newFlag) {
        // Tapping the tab that is already selected does nothing. Only a real change updates the
        // highlight and reloads, using the user id read at that moment.
        if (mCurrentSelfFlag != newFlag) {
            mCurrentSelfFlag = newFlag;

            setTypeView();
            int uid = AccountManager.getInstance().getUserId();
            mPresenter.getLatest(uid, PAGE_SIZE, mCurrentSelfFlag);
        }
    }

    private void setTypeView() {
        // Highlights exactly one of the three tab labels; any other flag value, such as the
        // initial -1, leaves them as they are.
        switch (mCurrentSelfFlag) {
            case 1:
                ViewUtil.setSelected(true, mMineTv);
                ViewUtil.setSelected(false, mFriendsTv, mLatestTv);
                break;
            case 2:
                ViewUtil.setSelected(true, mFriendsTv);
                ViewUtil.setSelected(false, mLatestTv, mMineTv);
                break;
            case 0:
                ViewUtil.setSelected(true, mLatestTv);
                ViewUtil.setSelected(false, mFriendsTv, mMineTv);
                break;
            default:
                break;
        }
    }

    private EndlessListRecyclerView.OnEndlessListener mEndlessListener
            = new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            int uid = AccountManager.getInstance().getUserId();
            // Example: after the first page of 20, mCurrentCommentPage is 1, so this requests page
            // 2 with size 20 for the current tab.
            mPresenter.loadMore(uid, mCurrentCommentPage + 1, PAGE_SIZE, mCurrentSelfFlag);
        }
    };

}
