/*
 * Shows a paged feed of one user's friend activity, with pull-to-refresh and endless scrolling at
 * 20 items per page. The activity owns the views and a FriendsPresenter. Gestures and lifecycle
 * callbacks call presenter methods, and the presenter calls back through the FriendsMvpView
 * methods at the bottom to fill the adapter, toggle the refresh spinner and switch endless loading
 * on or off. currentPage tracks the last loaded page, and seePicDetail lets a return from the
 * gallery skip the reload in onResume.
 */
package com.zaldenix.voaseries.ui.user.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.BlogContent;
import com.zaldenix.voaseries.data.model.FriendsItem;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import com.zaldenix.voaseries.ui.gallery.GalleryActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;

import java.util.List;

import timber.log.Timber;

public class FriendsActivity extends BasicActivity implements FriendsMvpView {

    Toolbar mToolbar;
    SwipeRefreshLayout mContainer;
    EndlessListRecyclerView mRecyclerView;

    private static final String UID_KEY = "uid";
    private static final String TEMP_KEY = "temp";
    private static final String NAME_KEY = "name";

    private FriendsAdapter mAdapter;

    private int userId;
    private boolean isTemp;
    private String username;

    private int currentPage;
    private boolean seePicDetail;

    private static final int PAGE_SIZE = 20;

    public static Intent buildIntent(Context context, int uid, boolean isTemp, String username) {
        Intent intent = new Intent(context, FriendsActivity.class);
        intent.putExtra(UID_KEY, uid);
        intent.putExtra(TEMP_KEY, isTemp);
        intent.putExtra(NAME_KEY, username);
        return intent;
    }

    FriendsPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_container);
        mRecyclerView = (EndlessListRecyclerView) findViewById(R.id.recycler);

        setSupportActionBar(mToolbar);
        mPresenter = new FriendsPresenter();

        // -1 means no page has loaded yet; onResume relies on it for the first load, and it
        // changes only once a non-empty page arrives.
        currentPage = -1;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setTitle(R.string.main_me_friends);
        // The presenter was created in onCreate, and attaching it here puts the view in place
        // before onResume starts the first request.
        mPresenter.attachView(this);

        mContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mContainer.setOnRefreshListener(mRefreshListener);
        mRecyclerView.setOnEndlessListener(mEndlessListener);
        // Endless loading stays off until a first page succeeds; the presenter turns it on after a
        // non-empty result.
        mRecyclerView.setEndless(false);
        mAdapter = new FriendsAdapter();
        mAdapter.setOnItemClickListener(mItemListener);
        mRecyclerView.setAdapter(mAdapter);

        // Missing extras give user id 0 and temporary status true, so an intent without extras
        // leads to the temporary-user hint instead of the publish screen.
        userId = getIntent().getIntExtra(UID_KEY, 0);
        isTemp = getIntent().getBooleanExtra(TEMP_KEY, true);
        username = getIntent().getStringExtra(NAME_KEY);

        seePicDetail = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page 1 is reloaded on every resume, except the one right after goGallery set
        // seePicDetail, so viewing an image keeps the pages already loaded. The current endless
        // flag is passed so the presenter can restore it if the request fails.
        if (currentPage == -1) {
            mPresenter.getLatestData(userId, PAGE_SIZE, mRecyclerView.getEndless());
        } else {
            if (seePicDetail) {
                seePicDetail = false;
            } else {
                mPresenter.getLatestData(userId, PAGE_SIZE, mRecyclerView.getEndless());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching also disposes the presenter's pending requests, so no result is delivered to
        // this activity after it is destroyed.
        mPresenter.detachView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_friends, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_feeling:
                // Temporary accounts get an explanatory dialog instead of the publish screen.
                if (isTemp) {
                    showTempUserHint();
                } else {
                    startActivity(PublishMoodActivity.buildIntent(FriendsActivity.this, userId, username));
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showTempUserHint() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage(R.string.friends_temp_user_message)
                .setPositiveButton(R.string.confirm, null)
                .create()
                .show();
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh always restarts from page 1 and cancels any load-more still running,
            // because both use one subscription in the presenter.
            mPresenter.getLatestData(userId, PAGE_SIZE, mRecyclerView.getEndless());
        }
    };

    private EndlessListRecyclerView.OnEndlessListener mEndlessListener = new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            // Asks for the page after the last one loaded. After the first load currentPage is 1,
            // so this requests page 2, and onMoreDataLoaded then moves currentPage to 2.
            mPresenter.loadMore(userId, currentPage + 1, PAGE_SIZE);
        }
    };

    private FriendsAdapter.OnItemClickListener mItemListener = new FriendsAdapter.OnItemClickListener() {
        @Override
        public void onItemImageClick(FriendsItem item, String image) {
            // Blog items open the image string the adapter passed in, while picture items open
            // getImage() instead; taps on other item types are ignored.
            if (item.isBlog()) {
                goGallery(image);
            } else if (item.isPic()) {
                goGallery(item.getImage());
            }
        }

        @Override
        public void onItemClick(FriendsItem item) {
            switch (item.idType) {
                case "doid":    // 打卡,暂不支持
                    break;
                case "blogid":  // 日志
                    mPresenter.getBlog(item.id);
                    break;
                case "picid":   // 图片分享
                    goGallery(item.getImage());
                    break;
                default:
                    break;
            }
        }

        private void goGallery(String url) {
            // Set before leaving so the next onResume skips one reload. The replace turns
            // ".../a-s.jpg" into ".../a.jpg" and leaves URLs without that suffix unchanged.
            seePicDetail = true;
            // open the full-size image instead of the thumbnail
            String goImage = url.replace("-s.jpg", ".jpg");
            startActivity(GalleryActivity.buildIntent(FriendsActivity.this, goImage));
        }
    };

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(this, message);
    }

    @Override
    public void setSwipeRefreshing(boolean refreshing) {
        mContainer.setRefreshing(refreshing);
    }

    @Override
    public void setRecyclerEndless(boolean endless) {
        mRecyclerView.setEndless(endless);
    }

    @Override
    public void onLatestDataLoaded(List<FriendsItem> data) {
        mAdapter.setData(data);
        // A successful refresh resets paging to page 1, because the adapter's list was replaced.
        currentPage = 1;
    }

    @Override
    public void onMoreDataLoaded(List<FriendsItem> data, int page) {
        mAdapter.addData(data);
        // page is the number the request was made with, so the next load-more asks for page + 1.
        currentPage = page;
    }

    @Override
    public void onBlogLoaded(BlogContent blogContent) {
        Timber.i("blog is loaded");
    }
}
