/*
 * Screen where the user types a keyword, picks one of four search scopes, and browses matching
 * users page by page; tapping a user opens their personal home page. Submitting hands the keyword
 * and scope to SearchUserPresenter. The presenter calls back through SearchUserMvpView to toggle
 * the wait dialog, the list, the empty image and endless loading, and to deliver page 1 or a later
 * page. The activity keeps the last submitted keyword, scope and page, so scrolling to the end
 * asks for currentPage + 1 with the same query. The presenter is attached in onPostCreate and
 * detached in onDestroy.
 */
package com.zaldenix.voaseries.ui.user.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.SearchUserItem;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import com.zaldenix.voaseries.ui.user.person.PersonalHomeActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.voaseries.util.ViewUtil;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.List;

import timber.log.Timber;

public class SearchUserActivity extends BasicActivity implements SearchUserMvpView {
    Toolbar mToolbar;
    EndlessListRecyclerView mResultRecyclerView;
    ImageView mEmptyIv;
    TextView mSiteTv, mFollowerTv, mFollowingTv, mMutualTv;
    EditText mSearchEdt;
    /**
     * Page size sent with every request, both the first page and later pages.
     */
    private static final int PAGE_COUNT = 20;

    SearchUserPresenter mPresenter;
    /**
     * Scope values read from a resource array. getSelectType needs at least four entries, in the
     * order site, followers, followings, mutual.
     */
    int[] mSearchTypes;
    WaitDialog waitingDialog;

    private SearchResultAdapter mAdapter;
    /**
     * Fires when the list reaches its end while endless loading is on. It uses the last submitted
     * keyword and scope, not what the edit box holds now, and asks for the page after currentPage,
     * e.g. page 2 right after a first search.
     */
    private EndlessListRecyclerView.OnEndlessListener mEndlessListener = new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            int uid = AccountManager.getInstance().getUserId();
            mPresenter.loadMoreSearchResult(uid, currentKeyword, currentType, currentPage + 1, PAGE_COUNT);
        }
    };
    private SearchResultAdapter.OnItemClickListener mItemClickListener = new SearchResultAdapter.OnItemClickListener() {
        @Override
        public void onClickItem(SearchUserItem item) {
            // The item carries uid as a string, while the intent needs an int.
            int itemUid = Integer.parseInt(item.uid);
            startActivity(PersonalHomeActivity.buildIntent(SearchUserActivity.this, itemUid, item.username));
        }
    };

    /**
     * Last page shown: 0 before any result, 1 after a new search, then the page number of each
     * appended batch.
     */
    private int currentPage;
    private String currentKeyword;
    private int currentType;
    /**
     * The selected scope label; it is read only when a search is submitted.
     */
    TextView currentTypeTv;

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, SearchUserActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        mToolbar = findViewById(R.id.toolbar);
        mResultRecyclerView = findViewById(R.id.recycler_search_result);
        mEmptyIv = findViewById(R.id.image_empty);
        mSiteTv = findViewById(R.id.text_site);
        mFollowerTv = findViewById(R.id.text_followers);
        mFollowingTv = findViewById(R.id.text_followings);
        mMutualTv = findViewById(R.id.text_mutual);
        mSearchEdt = findViewById(R.id.edit_search);
        mSearchTypes = getResources().getIntArray(R.array.entry_values_search_type);
        findViewById(R.id.image_clear).setOnClickListener(this::clickClear);
        findViewById(R.id.text_search).setOnClickListener(this::clickSubmit);
        mSiteTv.setOnClickListener(this::clickSearchType);
        mFollowerTv.setOnClickListener(this::clickSearchType);
        mFollowingTv.setOnClickListener(this::clickSearchType);
        mMutualTv.setOnClickListener(this::clickSearchType);

        setSupportActionBar(mToolbar);

        waitingDialog = new WaitDialog(this).setContent(getString(R.string.loading));
        mPresenter = new SearchUserPresenter();

        // currentType is set from mSearchTypes in onPostCreate, so -1 holds only until then.
        currentPage = 0;
        currentKeyword = "";
        currentType = -1;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mPresenter.attachView(this);

        // The site scope starts selected, matching mSearchTypes[0].
        currentType = mSearchTypes[0];
        ViewUtil.setSelected(false, mFollowerTv, mFollowingTv, mMutualTv);
        ViewUtil.setSelected(true, mSiteTv);
        currentTypeTv = mSiteTv;

        mAdapter = new SearchResultAdapter();
        mAdapter.setOnItemClickListener(mItemClickListener);

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_primary_linear));
        mResultRecyclerView.addItemDecoration(divider);

        mResultRecyclerView.setAdapter(mAdapter);
        mResultRecyclerView.setOnEndlessListener(mEndlessListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so each press is treated as handled.
        return true;
    }

    void clickClear(View view) {
        mSearchEdt.setText("");
        mAdapter.clear(); // 将结果全部重置
        // The stored keyword and scope stay as they were. Because the adapter is now empty, the
        // same search can still be submitted again.
        mResultRecyclerView.setVisibility(View.GONE);
        mEmptyIv.setVisibility(View.VISIBLE);
    }

    void clickSubmit(View view) {
        String keyword = mSearchEdt.getText().toString();
        int type = getSelectType(currentTypeTv.getId());
        Timber.i("current keyword : %s, current type : %s", currentKeyword, currentType);
        Timber.i("search keyword : %s type : %s", keyword, type);
        // A search runs only for a non-empty keyword, and only when the keyword or scope differs
        // from the last one or nothing is listed. For example, submitting "tom" again while its
        // results are shown does nothing, but after a clear it reloads.
        if (!TextUtils.isEmpty(keyword) && (!keyword.equals(currentKeyword) || type != currentType || mAdapter.getItemCount() == 0)) {
            // Stored before the result arrives, so later page loads use this query even if the
            // request fails.
            currentKeyword = keyword;
            currentType = type;
            int uid = AccountManager.getInstance().getUserId();
            // The current endless flag is passed so the presenter can restore it if this request
            // fails.
            mPresenter.getSearchUserResult(uid, keyword, type, PAGE_COUNT, mResultRecyclerView.getEndless());
        }
    }

    /**
     * Only moves the selection highlight; the new scope takes effect on the next submit.
     */
    void clickSearchType(View view) {
        switch (view.getId()) {
            case R.id.text_followers:
                ViewUtil.setSelected(false, mSiteTv, mFollowingTv, mMutualTv);
                ViewUtil.setSelected(true, mFollowerTv);
                currentTypeTv = mFollowerTv;
                break;
            case R.id.text_followings:
                ViewUtil.setSelected(false, mSiteTv, mFollowerTv, mMutualTv);
                ViewUtil.setSelected(true, mFollowingTv);
                currentTypeTv = mFollowingTv;
                break;
            case R.id.text_mutual:
                ViewUtil.setSelected(false, mSiteTv, mFollowerTv, mFollowingTv);
                ViewUtil.setSelected(true, mMutualTv);
                currentTypeTv = mMutualTv;
                break;
            default:
                ViewUtil.setSelected(false, mFollowerTv, mFollowingTv, mMutualTv);
                ViewUtil.setSelected(true, mSiteTv);
                currentTypeTv = mSiteTv;
                break;
        }
    }

    /**
     * Maps a scope label's id to its value. Any id not listed falls back to the site scope.
     */
    private int getSelectType(int viewId) {
        switch (viewId) {
            case R.id.text_followers:
                return mSearchTypes[1];
            case R.id.text_followings:
                return mSearchTypes[2];
            case R.id.text_mutual:
                return mSearchTypes[3];
            default:
                return mSearchTypes[0];
        }
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(SearchUserActivity.this, message);
    }

    @Override
    public void showMessage(int resId) {
        ToastFactory.showShort(SearchUserActivity.this, resId);
    }

    @Override
    public void setWaitingDialog(boolean isVisible) {
        if (isVisible) {
            waitingDialog.show();
        } else {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void setRecyclerEndless(boolean isEndless) {
        mResultRecyclerView.setEndless(isEndless);
    }

    @Override
    public void setRecyclerVisible(boolean isVisible) {
        mResultRecyclerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEmptyVisible(boolean isVisible) {
        mEmptyIv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSearchDataLoaded(List<SearchUserItem> data) {
        // A new search replaces the list and restarts page counting at 1.
        mAdapter.setData(data);
        currentPage = 1;
    }

    @Override
    public void onMoreDataLoaded(List<SearchUserItem> data, int page) {
        mAdapter.addData(data);
        // page is the number the presenter requested, so the next endless load asks for page + 1.
        currentPage = page;
    }
}
