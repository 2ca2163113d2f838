/*
 * Shows the comments of one course pack with pull-to-refresh and paged load-more, and lets the
 * user submit a rating and text through MarkWindow. The refresh and load-more listeners call
 * CommentPresenter. The presenter answers through the CommentMvpView methods here, which fill the
 * adapter, track the current page, stop spinners and switch load-more on or off. When loaded
 * comments include one by the signed-in user, the top rating bar and MarkWindow are filled from
 * it. The presenter is attached in onViewCreated and detached in onDestroyView.
 */
package com.zaldenix.imooclib.ui.content;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.model.CourseComment;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.widget.wd.WaitDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class CommentFragment extends Fragment implements CommentMvpView {
    private static final String PACK_ID_KEY = "pack_id";
    private static final int  PAGE_SIZE = 15;

    /**
     * Taken from the arguments in onCreate; stays 0 when no arguments were set.
     */
    private int PackId;

    CommentPresenter mPresenter;
    RatingBar mRatingBar;
    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;

    private CommentAdapter mAdapter;
    private WaitDialog mWaitingDialog;
    /**
     * Last page shown. onLatestLoaded resets it to 1, and onMoreLoaded sets it only when a page
     * has rows. So after page 1, load-more asks for page 2, and if page 2 comes back empty the
     * value stays 1.
     */
    private int mCurrentPage = 1;
    private MarkWindow mMarkWindow;

    private OnRefreshListener mRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Does nothing without a context.
            if (getContext() != null) {
                if (!Util.isConnectingToInternet(getContext())) {
                    showMessage(R.string.imooc_check_network);
                    // Offline the presenter is not called, so the spinner is stopped here or it
                    // would keep spinning.
                    refreshlayout.finishRefresh();
                }
                else {
                    mPresenter.getLatest(PackId, PAGE_SIZE);
                }
            }
        }
    };

    private OnLoadMoreListener mLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            if (getContext() != null) {
                if (!Util.isConnectingToInternet(getContext())) {
                    showMessage(R.string.imooc_check_network);
                    refreshlayout.finishLoadMore();
                }
                else {
                    mPresenter.loadMore(PackId, mCurrentPage + 1, PAGE_SIZE);
                }
            }
        }
    };

    private MarkWindow.OnSubmitListener mSubmitListener = new MarkWindow.OnSubmitListener() {
        @Override
        public void onSubmit(String content, int star) {
            String userId = String.valueOf(IyuUserManager.getInstance().getUserId());
            // The user id and star value are sent as strings; when the request ends, the presenter
            // calls onSendCommentResult.
            mPresenter.sendComment(userId, PackId, content, String.valueOf(star));
        }
    };

    public static Bundle buildArguments(int packId) {
        Bundle bundle = new Bundle();
        bundle.putInt(PACK_ID_KEY, packId);
        return bundle;
    }

    public static CommentFragment newInstance(Bundle args) {
        CommentFragment fragment =  new CommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            PackId = bundle.getInt(PACK_ID_KEY);
        }
        mWaitingDialog = new WaitDialog(getContext()).setContent(getString(R.string.imooc_is_loading));
        mMarkWindow = new MarkWindow(getContext(), -1, -1);
        mPresenter = new CommentPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.imooc_fragment_comment, container, false);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler);
        mRatingBar = (RatingBar) root.findViewById(R.id.rating_bar);
        mRefreshLayout = (SmartRefreshLayout) root.findViewById(R.id.refresh_container);
        root.findViewById(R.id.button_mark).setOnClickListener(this::clickMark);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached before autoRefresh below, since the presenter only reports to an attached view.
        mPresenter.attachView(this);

        // The top bar only displays a rating, which checkAndSetRatingBar sets.
        mRatingBar.setEnabled(false);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()).setSpinnerStyle(SpinnerStyle.Translate));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()).setSpinnerStyle(SpinnerStyle.Translate));
        mRefreshLayout.setOnLoadMoreListener(mLoadMoreListener);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);

        mMarkWindow.setOnSubmitListener(mSubmitListener);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mAdapter = new CommentAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Starts the first load with no delay through mRefreshListener, so the list is filled by
        // the same path as a pull.
        mRefreshLayout.autoRefresh(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching disposes the presenter's requests so no result reaches views that are gone.
        mPresenter.detachView();
        mMarkWindow.dismiss();
        mWaitingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    void clickMark(View view) {
        mMarkWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private void checkAndSetRatingBar(List<CourseComment> comments) {
        String userId = String.valueOf(IyuUserManager.getInstance().getUserId());
        for (CourseComment comment : comments) {
            // The user id is compared as a string with comment.userId; if several comments match,
            // the last one sets the values.
            if (userId.equals(comment.userId)) {
                // Half the stored star value, e.g. 8 gives 4.0.
                mRatingBar.setRating((float) (comment.star / 2.0));
                mMarkWindow.setRating((float) (comment.star / 2.0), comment.shuoshuo);
                mRatingBar.setEnabled(false);
            }
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setWaitingDialog(boolean visible) {
        if (visible) {
            mWaitingDialog.show();
        }
        else {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void onSendCommentResult(boolean isSuccessful) {
        if (isSuccessful) {
            showMessage(R.string.imooc_send_succeed);
            // Reloads from page 1 so the new comment and the user's rating appear.
            mRefreshLayout.autoRefresh();
        }
        else {
            showMessage(R.string.imooc_send_fail);
        }
    }

    @Override
    public void setRefreshLayoutFinish(boolean isRefresh) {
        // true selects the pull-to-refresh header, false the load-more footer.
        if (isRefresh) {
            mRefreshLayout.finishRefresh();
        }
        else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void setRefreshLayoutEnable(boolean isRefresh, boolean enable) {
        // The first flag picks refresh or load-more. The presenter uses it to turn load-more off
        // after an empty page and back on after a non-empty refresh.
        if (isRefresh) {
            mRefreshLayout.setEnableRefresh(enable);
        }
        else {
            mRefreshLayout.setEnableLoadMore(enable);
        }
    }

    @Override
    public void onLatestLoaded(List<CourseComment> comments) {
        mAdapter.setData(comments);
        mCurrentPage = 1;
        checkAndSetRatingBar(comments);
    }

    @Override
    public void onMoreLoaded(List<CourseComment> comments, int pageNumber) {
        mAdapter.addData(comments);
        mCurrentPage = pageNumber;
        checkAndSetRatingBar(comments);
    }
}
