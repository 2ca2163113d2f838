/*
 * Shows the pictures or videos of one album as a paged, pull-to-refresh list and reacts to the
 * item actions started from it. onCreate reads the launch extras and creates the adapter and
 * AlbumPresenter. onPostCreate attaches the view, wires the refresh and endless-scroll listeners
 * and loads page 1. Pages come back through getAlbumList, which replaces or appends adapter data
 * and turns infinite scroll on or off. Deletes reported through the adapter's ListClick, and cover
 * changes and moves confirmed in handleAlbumSuccess, all post an AlbumListEvent. A move starts in
 * the adapter and finishes in onActivityResult.
 */
package personal.iyuba.personalhomelibrary.ui.album;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.widget.recycler.EndlessRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import personal.zaldenix.personalhomelibrary.data.model.Album;
import personal.zaldenix.personalhomelibrary.data.model.AlbumBean;
import personal.zaldenix.personalhomelibrary.event.AlbumListEvent;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicWhiteActivity;
import personal.iyuba.personalhomelibrary.utils.StatusBarUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class PictureListActivity extends BasicWhiteActivity implements AlbumMvpView {
    /**
     * Extra keys written by getIntent and read back in onCreate and onPostCreate; both sides must
     * use the same constant.
     */
    public static final String ALBUM_UID = "album_uid_list";
    public static final String ALBUM_ID = "album_id_list";
    public static final String ALBUM_TiTle = "album_title";
    public static final String ALBUM_TYPE = "album_type";
    public static final String ALBUM_NUM = "album_num";
    public static final String ALBUM_USER_NAME = "album_username";
    public static final String ALBUM_VIP = "album_vip";
    /**
     * Request code the adapter uses when it opens the album chooser for a move; onActivityResult
     * matches on it.
     */
    public static final int REQUEST_SELECT_ALBUM_VIDEO = 500;
    /**
     * Page size sent with every list request; a response shorter than this is taken as the last
     * page.
     */
    private static final int PAGE_COUNT = 20;

    AlbumPresenter mPresenter;
    PictureListAdapter mAdapter;

    /**
     * Last page whose response has been applied; mRequestPage is the page asked for, and it only
     * becomes currentPage once its response arrives in getAlbumList.
     */
    private int currentPage;
    private int mRequestPage;
    /**
     * Count shown in the title, seeded from the ALBUM_NUM extra and then decremented on each
     * delete rather than reloaded.
     */
    private int mPicNum;
    private String mTitleText;

    private int mAlbumUid;
    private int mAlbumId;
    private String mType;
    private String mUsername;
    private boolean isVip;

    EndlessRecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshContainer;
    TextView mTvTitle;

    ImageView mIvBack;

    Context mContext;

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    private EndlessRecyclerView.OnEndlessListener mEndlessListener = new EndlessRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            loadMore();
        }
    };

    private PictureListAdapter.ListClick click = new PictureListAdapter.ListClick() {
        @Override
        public void deleteNotify(int size) {
            // The size argument is not used: the count drops by one per reported delete, and the
            // event lets subscribers of AlbumListEvent reload.
            mPicNum--;
            mTvTitle.setText(mTitleText + "(" + mPicNum + ")");
            EventBus.getDefault().post(new AlbumListEvent(mType));
        }

        @Override
        public void changeCover(int picId ,int uId) {
            // Passes the album owner id from the tapped item and the signed-in user id; the
            // outcome comes back through handleAlbumSuccess.
            mPresenter.changeCover(uId, PersonalManager.getInstance().getUserId(), picId);
        }
    };

    /**
     * Builds the launch intent, storing every value under the key constants that onCreate and
     * onPostCreate read back.
     */
    public static Intent getIntent(Context context, String title, int uid, int albumId, String type, int picNum,
                                   String username, boolean isVip) {
        Intent intent = new Intent(context, PictureListActivity.class);
        intent.putExtra(ALBUM_UID, uid);
        intent.putExtra(ALBUM_ID, albumId);
        intent.putExtra(ALBUM_TiTle, title);
        intent.putExtra(ALBUM_TYPE, type);
        intent.putExtra(ALBUM_NUM, picNum);
        intent.putExtra(ALBUM_USER_NAME, username);
        intent.putExtra(ALBUM_VIP, isVip);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The white status bar colour is applied only below API 23 (M).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, getResources().getColor(android.R.color.white));
        }
        setContentView(R.layout.activity_picture_list_personal);

        mRecyclerView = findViewById(R.id.rv_album);
        mSwipeRefreshContainer = findViewById(R.id.swipe_refresh_container);
        mTvTitle = findViewById(R.id.tv_title);
        mIvBack = findViewById(R.id.iv_back);

        mAdapter = new PictureListAdapter();
        mPresenter = new AlbumPresenter();
        // Stays 0 until the first response is applied.
        currentPage = 0;
        mContext = this;

        // Missing extras default to 0, null or false.
        mAlbumUid = getIntent().getIntExtra(ALBUM_UID, 0);
        mAlbumId = getIntent().getIntExtra(ALBUM_ID, 0);
        mType = getIntent().getStringExtra(ALBUM_TYPE);
        mUsername = getIntent().getStringExtra(ALBUM_USER_NAME);
        isVip = getIntent().getBooleanExtra(ALBUM_VIP, false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The view is attached before refresh() below issues the first request, so results reach
        // this activity.
        mPresenter.attachView(this);

        mSwipeRefreshContainer.setColorSchemeResources(
                R.color.blue_personal,
                R.color.purple_personal,
                R.color.orange_personal,
                R.color.red_personal);
        mSwipeRefreshContainer.setOnRefreshListener(mRefreshListener);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setOnEndlessListener(mEndlessListener);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setType(mType);
        mAdapter.setListClick(click);

        // Loads page 1; the title below comes from the intent, not from the response.
        refresh();

        mPicNum = getIntent().getIntExtra(ALBUM_NUM, 0);
        mTitleText = getIntent().getStringExtra(ALBUM_TiTle);
        mTvTitle.setText(mTitleText + "(" + mPicNum + ")");

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void refresh() {
        // Resets both counters to 1 so that getAlbumList replaces the adapter data instead of
        // appending to it.
        currentPage = 1;
        mRequestPage = 1;
        mPresenter.getAlbumList(mAlbumUid, mAlbumId, currentPage, PAGE_COUNT, mType);
    }

    private void loadMore() {
        // Asks for the page after the last applied one and leaves currentPage unchanged, so until
        // a response is applied a later call asks for the same page again.
        mRequestPage = currentPage + 1;
        mPresenter.getAlbumList(mAlbumUid, mAlbumId, mRequestPage, PAGE_COUNT, mType);
    }

    @Override
    public void getAlbumList(AlbumBean bean) {
        // Commits the requested page, then stamps the owner's uid, name and VIP flag on each item;
        // the adapter compares item.uId with the signed-in user to enable the long-press menu.
        currentPage = mRequestPage;
        List<Album> list = bean.list;
        for (Album album : list) {
            album.uId = mAlbumUid;
            album.originalName = mUsername;
            album.isVip = isVip;
        }
        // Page 1 replaces the list and recomputes year headers; later pages are appended after the
        // current last item.
        if (currentPage == 1) {
            mAdapter.setData(list);
        } else {
            mAdapter.addData(list);
        }
        // A full page of 20 keeps infinite scroll on; for example, 7 items on page 3 turn it off,
        // so loadMore stops firing.
        if (list.size() < PAGE_COUNT) {
            mRecyclerView.setEndless(false);
        } else {
            mRecyclerView.setEndless(true);
        }
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(mContext, message);
    }

    @Override
    public void setSwipeRefreshing(boolean is) {
        mSwipeRefreshContainer.setRefreshing(is);
    }

    @Override
    public void setRecyclerEndless(boolean isEndless) {

    }

    @Override
    public void handleAlbumSuccess(int handle) {
        switch (handle) {
            // photo moved to another album
            case 203:
                // The moved item now belongs to another album, so the list is reloaded from page
                // 1.
                refresh();
                showMessage(mType.equals("video") ? "移动视频成功！" : "移动图片成功！");
                EventBus.getDefault().post(new AlbumListEvent(mType));
                break;
            // album cover changed
            case 207:
                // No reload here; only the event is posted, so subscribers of AlbumListEvent can
                // reload.
                showMessage("设置封面成功");
                EventBus.getDefault().post(new AlbumListEvent(mType));
                break;
            default:
                break;
        }
    }

    @Override
    public void handleAlbumError(int handle) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves the item where it is.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SELECT_ALBUM_VIDEO: {
                String image = data.getStringExtra("image");
                String albumName = data.getStringExtra("albumName");
                // Target album from the chooser, or 0 if the extra is absent; the picture moved is
                // the one the adapter recorded when its move option was picked, and success
                // arrives as handle 203.
                int selectAlbumId = data.getIntExtra("albumId", 0);
                int uid = PersonalManager.getInstance().getUserId();
                mPresenter.movePhoto(uid, uid, selectAlbumId, mAdapter.getPictureId());
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onPostCreate.
        mPresenter.detachView();
    }
}
