/*
 * Shows a paged list of comments for one item and lets the user post a new comment or reply to
 * one. The activity reads the item type and id from its Intent and renames some type values to the
 * names the comment requests use. It hands every request to CommentPresenter, which answers
 * through the CommentMvpView methods at the end. Pull-to-refresh loads page 1 and replaces the
 * list, while load-more asks for mCurrentPage + 1 and appends. The presenter is attached in
 * onPostCreate before the first autoRefresh and detached in onDestroy.
 */
package com.zaldenix.headlinelibrary.ui.comment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.model.Comment;
import com.zaldenix.headlinelibrary.ui.Keys;
import com.zaldenix.module.user.IyuUserManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class CommentActivity extends AppCompatActivity implements CommentMvpView {

    /**
     * Page size sent with every refresh and load-more, so each request asks for at most this many
     * comments.
     */
    private static final int PAGE_SIZE = 8;
    CommentPresenter mPresenter;

    /**
     * Last page shown in the list. A refresh resets it to 1 and a non-empty load-more sets it to
     * the page it asked for, so the next load-more asks for the page after that one.
     */
    private int mCurrentPage = 1;

    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;
    Toolbar mToolbar;
    TextView mTitleTv;

    /**
     * Content type and item id taken from the Intent; type is rewritten in onCreate before any
     * request uses it.
     */
    private String type = "";
    private String id = "";
    private ProgressDialog waitingDialog;

    private CommentsAdapter mAdapter;
    private InputCommentDialog mInputCommentDialog;
    /**
     * Routes text from the input dialog to the presenter. With no comment it posts a top-level
     * comment with ShuoShuoType "0" and a null back id. With a comment it reuses that comment's
     * ShuoShuoType and passes its id as the back id, which makes the post a reply.
     */
    private InputCommentDialog.Sender mCommentSender = new InputCommentDialog.Sender() {
        @Override
        public void send(String content, Comment comment) {
            if (comment == null) {
                mPresenter.sendComment("0", type, IyuUserManager.getInstance().getUserId(),
                        id, content, null);
            } else {
                mPresenter.sendComment(comment.ShuoShuoType, type,
                        IyuUserManager.getInstance().getUserId(), id, content,
                        comment.id);
            }
        }
    };

    void clickWriteReply(View view) {
        showInputCommentDialog(null);
    }

    /**
     * Builds the Intent that starts this screen, storing type and id under the same Keys that
     * onCreate reads.
     */
    public static Intent buildIntent(Context context, String type, String id) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(Keys.TYPE, type);
        intent.putExtra(Keys.ID, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.headline_activity_comment);

        mRecyclerView = findViewById(R.id.comments_list);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mToolbar = findViewById(R.id.toolbar);
        mTitleTv = findViewById(R.id.center_title);
        findViewById(R.id.write_reply).setOnClickListener(this::clickWriteReply);

        // A single non-cancelable spinner, shown while a comment is being sent; the presenter
        // switches it on and off through setWaitingDialog.
        waitingDialog = new ProgressDialog(this);
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);

        id = getIntent().getStringExtra(Keys.ID);
        type = getIntent().getStringExtra(Keys.TYPE);
        // Renames the incoming type for the comment requests: "news" becomes "cmsnews" and
        // "bbcwordvideo" becomes "bbc". Any other value, including null, is passed on unchanged.
        if ("news".equals(type)) {
            type = "cmsnews";
        } else if ("bbcwordvideo".equals(type)){
            type = "bbc";
        }

        // The presenter is only created here; the view is attached to it later, in onPostCreate.
        mPresenter = new CommentPresenter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setSupportActionBar(mToolbar);
        mTitleTv.setText(R.string.headline_comment_title);
        // Attached before the listeners and the autoRefresh below, so the first results can reach
        // this view.
        mPresenter.attachView(this);

        // A refresh always asks for page 1 of the current item, using the user id current at the
        // moment of the pull.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                int userId = IyuUserManager.getInstance().getUserId();
                mPresenter.getLatest(userId, type, IHeadlineManager.appId, id, PAGE_SIZE);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                int userId = IyuUserManager.getInstance().getUserId();
                // Asks for the page after the last one loaded. For example, with mCurrentPage at 2
                // it requests page 3, and mCurrentPage becomes 3 only once that page arrives
                // non-empty.
                mPresenter.loadMore(userId, type, IHeadlineManager.appId, id, mCurrentPage + 1, PAGE_SIZE);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.headline_thick_divider));
        mRecyclerView.addItemDecoration(divider);

        // The adapter is given the current user id when it is created. Tapping a row opens the
        // input dialog in reply mode for that comment.
        mAdapter = new CommentsAdapter(IyuUserManager.getInstance().getUserId());
        mAdapter.setItemClickListener(new CommentsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Comment comment) {
                showInputCommentDialog(comment);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Starts the first load by firing the refresh listener set above.
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching also disposes the presenter's pending requests, so their results are not
        // delivered to this finished activity.
        mPresenter.detachView();
        waitingDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home button closes the screen.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the input dialog once and reuses it. Each call first sets the comment being replied
     * to, or null for a new top-level comment, and then shows the dialog. Translate requests from
     * the dialog go to the presenter with the language "toenglish", and the result comes back
     * through onTranslateResult.
     */
    private void showInputCommentDialog(Comment comment) {
        if (mInputCommentDialog == null) {
            mInputCommentDialog = new InputCommentDialog(this)
                    .setSender(mCommentSender)
                    .setTranslator(new InputCommentDialog.Translator() {
                        @Override
                        public void translate(String content) {
                            mPresenter.translate(content, "toenglish");
                        }
                    });
        }
        mInputCommentDialog.setCommentToReply(comment).show();
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(CommentActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setWaitingDialog(boolean isWaiting) {
        if (isWaiting) {
            waitingDialog.show();
        } else {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void setFinishAction(boolean isRefresh) {
        if (isRefresh) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onSendCommentSucceed() {
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onTranslateResult(String bean) {
        if (mInputCommentDialog != null) {
            mInputCommentDialog.setTranslateResult(bean);
        }
    }

    @Override
    public void onLatestDataLoaded(List<Comment> comments) {
        mCurrentPage = 1;
        mAdapter.setData(comments);
    }

    @Override
    public void onMoreDataLoaded(List<Comment> comments, int pageNumber) {
        mCurrentPage = pageNumber;
        mAdapter.addData(comments);
    }
}
