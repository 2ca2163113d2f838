/*
 * Fragment that shows paged comments for the item being played and lets the user write one. The
 * item arrives in a sticky EventBus event, which triggers a refresh through CommentPresenter. The
 * presenter answers through CommentMvpView to fill the adapter, drive the swipe spinner and switch
 * endless loading on or off. Pull-to-refresh, reaching the list end and a successful send all call
 * the presenter with the current item's id, and mCurrentPageNum tracks the last page loaded so the
 * next load asks for the following one.
 */
package com.zaldenix.voaseries.ui.study.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.TextComment;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.PlayItemEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 文本评论界面
 */
public class CommentFragment extends Fragment implements CommentMvpView {

    /**
     * Page size sent with every refresh and load-more request.
     */
    private static final int PAGE_COUNT = 20;

    private static final String TAG = CommentFragment.class.getSimpleName();

    /**
     * Starts at 0. onDataLoaded sets it to 1 and onMoreLoaded sets it to the page returned, so
     * onEndless asks for the next page; after page 2 it requests page 3.
     */
    int mCurrentPageNum;
    /**
     * Null until the first PlayItemEvent; the refresh, write and load-more paths check it before
     * use.
     */
    Voa mCurrentVoa;

    SwipeRefreshLayout mContainer;

    EndlessListRecyclerView mRecyclerView;

    CommentAdapter mAdapter;
    CommentPresenter mPresenter;
    CommentInputDialog mCommentDialog;

    public static CommentFragment newInstance() {
        return new CommentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new CommentAdapter();
        mPresenter = new CommentPresenter();
        mCurrentPageNum = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_new_comment, container, false);
        mContainer = view.findViewById(R.id.swipe_refresh_container);
        mRecyclerView = view.findViewById(R.id.recycler);
        view.findViewById(R.id.text_write_comment).setOnClickListener(this::clickWriteComment);

        // Created with the view, before onViewCreated gives it its action listener.
        mCommentDialog = new CommentInputDialog(getContext());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPresenter.attachView(this);

        mContainer.setColorSchemeResources(R.color.colorPrimary);
        mContainer.setOnRefreshListener(mRefreshListener);

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_primary_linear));
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnEndlessListener(mEndlessListener);
        // Endless loading starts off; the presenter turns it on through setRecyclerEndless.
        mRecyclerView.setEndless(false);

        mCommentDialog.setActionListener(mSender);

        // Registered last because the sticky event is delivered on registration, and onEvent needs
        // the attached presenter and the recycler view set up above.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking under the class name, started on resume and ended on pause.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroyView() {
        // Undoes onViewCreated, so no presenter callback or event reaches the destroyed views.
        mPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCurrentVoa = null;
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (mCurrentVoa != null) {
                // The current endless flag is passed straight through to the presenter.
                mPresenter.refresh(mCurrentVoa.voaid, PAGE_COUNT, mRecyclerView.getEndless());
            }
        }
    };

    private void clickWriteComment(View view) {
        if (mCurrentVoa != null) {
            mCommentDialog.writeComment(mCurrentVoa.voaid);
        }
    }

    private EndlessListRecyclerView.OnEndlessListener mEndlessListener = new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            if (mCurrentVoa != null) {
                // Requests the page after the last one loaded.
                mPresenter.loadMore(mCurrentVoa.voaid, mCurrentPageNum + 1, PAGE_COUNT);
            }
        }
    };

    /**
     * Because it is sticky, an item posted before this fragment registered is still delivered. It
     * runs on the main thread because it touches views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PlayItemEvent<Voa> event) {
        mCurrentVoa = event.item;
        // Every new item triggers a full refresh of the list.
        mPresenter.refresh(mCurrentVoa.voaid, PAGE_COUNT, mRecyclerView.getEndless());
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(getContext(), message);
    }

    @Override
    public void setSwipeRefreshing(boolean isRefreshing) {
        mContainer.setRefreshing(isRefreshing);
    }


    @Override
    public void setRecyclerEndless(boolean isEndless) {
        mRecyclerView.setEndless(isEndless);
    }

    @Override
    public void onDataLoaded(List<TextComment> comments) {
        mAdapter.setData(comments);
        // A refresh counts as page 1 for later load-more requests.
        mCurrentPageNum = 1;
    }

    @Override
    public void onMoreLoaded(List<TextComment> comments, int page) {
        mAdapter.addData(comments);
        mCurrentPageNum = page;
    }

    @Override
    public void onSendCommentSuccess(int creditChange) {
        Timber.i("credit change : %s", creditChange);
        // The list is refreshed after a successful send; the credit change is only logged.
        mPresenter.refresh(mCurrentVoa.voaid, PAGE_COUNT, mRecyclerView.getEndless());
    }

    @Override
    public void onTranslateResult(String result) {
        // The translation goes into the input dialog and replaces what was typed.
        mCommentDialog.setContent(result);
    }

    private CommentInputDialog.ActionListener mSender = new CommentInputDialog.ActionListener() {
        @Override
        public void send(String content, int voaid) {
            // The user id is read at send time, so it reflects whoever is signed in then.
            int uid = AccountManager.getInstance().getUserId();
            mPresenter.send(uid, voaid, content);
        }

        @Override
        public void translate(String content) {
            mPresenter.translate(content);
        }
    };
}
