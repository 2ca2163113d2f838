/*
 * Runs searches of one headline type and shows the results in a list that pages in ten at a time
 * through pull-up loading. The type and an optional starting query come from the intent, and
 * queries go to SearchTypePresenter. The presenter calls back through the SearchTypeMvpView
 * methods to show the wait dialog, set the result caption, fill or extend the list and control the
 * load-more footer. The activity keeps the last loaded query and page, so load-more asks for the
 * following page. Tapped results are posted on EventBus, and download buttons pass through the
 * permission dispatcher before the holder starts its download.
 */
package com.zaldenix.module.headlinesearch.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.ui.base.HeadlineBaseActivity;
import com.zaldenix.module.headlinesearch.R;
import com.zaldenix.module.headlinesearch.event.HeadlineSearchItemEvent;
import com.zaldenix.module.user.IyuUserManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class SearchTypeActivity extends HeadlineBaseActivity implements SearchTypeMvpView {

    private static final String TYPE_KEY = "type";
    private static final String CONTENT_KEY = "content";
    /**
     * Items requested per page, for both the first search and each load-more.
     */
    private static final int PAGE_SIZE = 10;

    Toolbar mToolbar;
    SearchView searchView;
    SmartRefreshLayout mRefreshLayout;
    RecyclerView mSearchRecyclerView;
    TextView mSearchResultTv;
    TextView search_text;//输入框的文本
    SearchTypePresenter mPresenter;
    private SearchTypeAdapter mAdapter;
    private ProgressDialog mWaitDialog;

    private SearchType mSearchType;
    /**
     * Query whose first page is shown. It is set only when results arrive and stays empty until
     * then, which makes load-more stop at once.
     */
    private String mCurrentSearchContent = "";
    /**
     * Last page loaded: 0 before any results, 1 after a new search, then the page each load-more
     * reported.
     */
    private int mCurrentPage = 0;
    private OnLoadMoreListener mLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Requests the page after the current one; for example, with page 1 shown it asks for
            // page 2 of the same query and type. Without a loaded query it just closes the footer.
            if (!TextUtils.isEmpty(mCurrentSearchContent)) {
                mPresenter.loadMore(IyuUserManager.getInstance().getUserId(),
                        mCurrentSearchContent, mCurrentPage + 1, PAGE_SIZE, mSearchType.value);
            } else {
                refreshlayout.finishLoadMore();
            }
        }
    };

    private SearchTypeAdapter.OnItemClickListener mItemClickListener = new SearchTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Headline article) {
            // Handling of the chosen headline is left to whoever subscribes to
            // HeadlineSearchItemEvent.
            EventBus.getDefault().post(new HeadlineSearchItemEvent(article));
        }
    };

    private SearchTypeAdapter.PermissionRequester mPermissionRequester = new SearchTypeAdapter.PermissionRequester() {
        @Override
        public void requestDownloadPermission(SearchTypeAdapter.SearchHolder holder) {
            // Goes through the dispatcher so the holder's download starts only once storage
            // permission is held.
            SearchTypeActivityPermissionsDispatcher.requestDownloadWithPermissionCheck(SearchTypeActivity.this, holder);
        }
    };
    private SearchView.OnQueryTextListener mQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            String queryContent = query.trim();
            // In word mode, input containing a Chinese ideograph is rejected: the box is cleared
            // and a toast is shown instead of searching. Other types search any text.
            if ("word".equals(mSearchType.value)) {//单词模式下
                if (!isContainChinese(queryContent)) {//非汉语
                    mPresenter.search(IyuUserManager.getInstance().getUserId(), queryContent,
                            PAGE_SIZE, mSearchType.value);
                } else {
                    search_text.setText("");
                    Toast.makeText(SearchTypeActivity.this, "请输入英文", Toast.LENGTH_SHORT).show();
                }
            } else {
                mPresenter.search(IyuUserManager.getInstance().getUserId(), queryContent,
                        PAGE_SIZE, mSearchType.value);
            }

            searchView.clearFocus();
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Any edit that differs from the loaded query clears the list, forgets the loaded
            // query, resets the page count to 0 and blanks the caption. Returning true marks the
            // change as handled.
            if (!mCurrentSearchContent.equals(newText)) {
                mAdapter.clear();
                mCurrentSearchContent = "";
                mCurrentPage = 0;
                mSearchResultTv.setText("");
            }
            return true;
        }
    };

    /**
     * The type travels as a Parcelable extra and is read back with getParcelableExtra; content may
     * be empty to open without searching.
     */
    public static Intent buildIntent(Context context, SearchType type, String content) {
        Intent intent = new Intent(context, SearchTypeActivity.class);
        intent.putExtra(TYPE_KEY, type);
        intent.putExtra(CONTENT_KEY, content);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.headlinesearch_activity_search_type);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        searchView = (SearchView) findViewById(R.id.search_input);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_container);
        mSearchRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSearchResultTv = (TextView) findViewById(R.id.text_search_result);
        findViewById(R.id.text_cancel).setOnClickListener(this::clickCancel);
        mWaitDialog = new ProgressDialog(this);
        mWaitDialog.setMessage("获取中...");
        mWaitDialog.setIndeterminate(true);
        mWaitDialog.setCancelable(false);
        mAdapter = new SearchTypeAdapter();
        mPresenter = new SearchTypePresenter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setSupportActionBar(mToolbar);
        // The presenter is attached before the starting search below, so its callbacks have a view
        // to reach.
        mPresenter.attachView(this);
        String searchContent = getIntent().getStringExtra(CONTENT_KEY);
        mSearchType = getIntent().getParcelableExtra(TYPE_KEY);
        //隐藏刷新组件
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(mLoadMoreListener);
        mSearchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.headline_thick_divider));
        mSearchRecyclerView.addItemDecoration(divider);
        mAdapter.setOnItemClickListener(mItemClickListener);
        mAdapter.setPermissionRequester(mPermissionRequester);
        mSearchRecyclerView.setAdapter(mAdapter);
        //设置搜索框
        int id = getResources().getIdentifier("android:id/search_src_text", null, null);
        search_text = searchView.findViewById(id);
        search_text.setTextColor(Color.BLACK);//输入框文本设为黑色
        search_text.setHintTextColor(Color.parseColor("#cccccc"));//输入框提示文本设为灰色
        searchView.setOnQueryTextListener(mQueryTextListener);
        searchView.setQueryHint(mSearchType.name);
        if (!TextUtils.isEmpty(searchContent)) {
            // Prefills the box without submitting, then starts the search directly, since setQuery
            // with false does not call onQueryTextSubmit.
            searchView.setQuery(searchContent, false);
            searchView.clearFocus();
            mPresenter.search(IyuUserManager.getInstance().getUserId(), searchContent,
                    PAGE_SIZE, mSearchType.value);
        }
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
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so a pending download request can be granted or reported as denied.
        SearchTypeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Package-private so the dispatcher can call it; it runs only once storage permission is held.
     */
    void requestDownload(SearchTypeAdapter.SearchHolder holder) {
        holder.onDownloadPermissionGranted();
    }

    void onDownloadDenied() {
        showMessage("请授予权限再进行下载!");
    }
    void clickCancel(View view){
        finish();
    }
    private boolean isContainChinese(String str) {
        // Matches any single character from U+4E00 to U+9FA5. Because find succeeds if one such
        // character appears anywhere, an English word followed by one ideograph is rejected too.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    @Override
    public void setWaitingDialog(boolean show) {
        if (show) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * true targets the pull-down refresh header and false the load-more footer.
     */
    @Override
    public void setRefreshLayoutEnable(boolean topOrBottom, boolean enable) {
        if (topOrBottom) {
            mRefreshLayout.setEnableRefresh(enable);
        } else {
            mRefreshLayout.setEnableLoadMore(enable);
        }
    }

    @Override
    public void setRefreshLayoutFinish(boolean topOrBottom) {
        if (topOrBottom) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void setSearchResult(boolean hasResult, String content) {
        // Both strings take the query as a format argument.
        int resId = hasResult ? R.string.headline_search_result_info : R.string.headline_search_no_result_info;
        mSearchResultTv.setText(getString(resId, content));
    }

    /**
     * A new search replaces the list, sets the page to 1 and records the query that load-more will
     * continue.
     */
    @Override
    public void onSearchResultLoaded(String stuff, List<Headline> articles) {
        mAdapter.setData(articles);
        mCurrentPage = 1;
        mCurrentSearchContent = stuff;
    }

    /**
     * Load-more appends the new page and records its number for the next request.
     */
    @Override
    public void onMoreDataLoaded(int page, List<Headline> articles) {
        mAdapter.addData(articles);
        mCurrentPage = page;
    }

    @Override
    public Context getContext() {
        return this;
    }




}
