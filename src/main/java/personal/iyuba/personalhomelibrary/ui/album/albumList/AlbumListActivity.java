/*
 * Shows one user's photo or video albums in a two-column grid, and lets that user create and
 * delete them. The launching intent sets the mode, the owner's uid, name and VIP flag.
 * "publish_photo" selects photo albums and any other type selects video. onCreate reads these
 * extras and registers with EventBus. onPostCreate attaches the presenter, wires the views and
 * runs the first load, so presenter results can reach this view only after that. The presenter
 * answers through AlbumListMvpView, and edits come back as numeric handle codes that decide
 * whether to drop one row or reload the whole list.
 */
package personal.iyuba.personalhomelibrary.ui.album.albumList;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.widget.recycler.EndlessRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import personal.zaldenix.personalhomelibrary.data.model.AlbumList;
import personal.zaldenix.personalhomelibrary.event.AlbumListEvent;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicWhiteActivity;
import personal.iyuba.personalhomelibrary.utils.StatusBarUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.personalhomelibrary.widget.dialog.EditDialogCallBack;
import personal.iyuba.personalhomelibrary.widget.dialog.EditViewDialog;
import personal.iyuba.presonalhomelibrary.R;

public class AlbumListActivity extends BasicWhiteActivity implements AlbumListMvpView {
    private static final int PAGE_COUNT = 20;
    public static final String ALBUM_TYPE = "album_type";
    public static final String ALBUM_UID = "album_uid";
    public static final String ALBUM_U_NAME = "album_u_name";
    public static final String ALBUM_VIP = "album_is_vip";
    private TextView mTvBack;
    private TextView mTvTitle;
    private ImageView mIvAdd;
    private EndlessRecyclerView mRecyclerView;
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshContainer;
    private AlbumListAdapter mAdapter;
    private AlbumListPresenter mPresenter;

    private String mType;
    private int mUid;
    private String mUsername;
    private boolean mVip;
    private int currentPage;

    /**
     * Runs when the create dialog is confirmed. The signed-in id is sent as the acting user and
     * mUid as the viewed user, and the mode picks a photo or video album. The dialog is reachable
     * only when mIvAdd is visible, which means mUid equals the signed-in id.
     */
    EditDialogCallBack callBack = new EditDialogCallBack() {
        @Override
        public void agree(String editText) {
            if (mType.equals("publish_photo")) {
                mPresenter.addAlbum(PersonalManager.getInstance().getUserId(),
                        mUid, editText);
            } else {
                mPresenter.addAlbumVideo(PersonalManager.getInstance().getUserId(),
                        mUid, editText);
            }
        }
    };

    /**
     * Every extra put here is read back in onCreate under the same key. Pass "publish_photo" as
     * type for photo albums; any other string means video.
     */
    public static Intent getIntent(Context context, String type, int uid, String username, boolean isvip) {
        Intent intent = new Intent(context, AlbumListActivity.class);
        intent.putExtra(ALBUM_TYPE, type);
        intent.putExtra(ALBUM_UID, uid);
        intent.putExtra(ALBUM_U_NAME, username);
        intent.putExtra(ALBUM_VIP, isvip);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list_personal);
        if (Build.VERSION.SDK_INT < 23)
            StatusBarUtil.setColor(this, getResources().getColor(android.R.color.white));
        mContext = this;
        mAdapter = new AlbumListAdapter();
        mPresenter = new AlbumListPresenter();

        mTvTitle = (TextView) findViewById(R.id.tv_publish_title);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mIvAdd = (ImageView) findViewById(R.id.iv_add);
        mSwipeRefreshContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_container);
        mRecyclerView = (EndlessRecyclerView) findViewById(R.id.recycler_list);

        // Missing extras fall back to uid 0 and VIP false. The type extra must be present, because
        // later code calls equals on it.
        mType = getIntent().getStringExtra(ALBUM_TYPE);
        mUid = getIntent().getIntExtra(ALBUM_UID, 0);
        mUsername = getIntent().getStringExtra(ALBUM_U_NAME);
        mVip = getIntent().getBooleanExtra(ALBUM_VIP, false);

        // Unregistered in onDestroy. While the activity exists, each AlbumListEvent posted
        // triggers a reload on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attached before refresh() so the first load's result can reach this view.
        mPresenter.attachView(this);
        mTvTitle.setText(mType.equals("publish_photo") ? "相册" : "视频册");
        mAdapter.setListener(albumHandler);
        mSwipeRefreshContainer.setColorSchemeResources(R.color.blue_personal,
                R.color.purple_personal, R.color.orange_personal, R.color.red_personal);
        mSwipeRefreshContainer.setOnRefreshListener(mRefreshListener);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // This must match the type sent in refresh(), because the adapter forwards it to
        // PictureListActivity when an album is opened.
        mAdapter.setType(mType.equals("publish_photo") ? "images" : "video");
        mRecyclerView.setAdapter(mAdapter);
        refresh();

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the owner of the list being viewed gets the add button.
        if (mUid == PersonalManager.getInstance().getUserId())
            mIvAdd.setVisibility(View.VISIBLE);
        else
            mIvAdd.setVisibility(View.GONE);

        mIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EditViewDialog.Builder(mContext, callBack)
                        .setTitle(mType.equals("publish_photo") ? "新建相册" : "新建视频册")
                        .setMessage(mType.equals("publish_photo") ? "相册名称" : "视频册名称")
                        .setTvAgree(getString(R.string.alert_btn_ok_personal))
                        .create()
                        .show();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching also disposes the presenter's pending request, so no callback reaches a
        // destroyed activity.
        mPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    /**
     * Reloads the whole list. The presenter keeps a single disposable, so this cancels any request
     * still pending, including an add or delete.
     */
    private void refresh() {
        mPresenter.getAlbumList(mUid, mType.equals("publish_photo") ? "images" : "video");
    }

    private EndlessRecyclerView.OnEndlessListener mEndlessListener = new EndlessRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            loadMore();
        }
    };

    private void loadMore() {
    }

    /**
     * Called after the long-press delete is confirmed. The album's uid, the signed-in id and the
     * row position are passed on, so the row can be removed when the presenter reports success.
     */
    private AlbumListAdapter.AlbumHandler albumHandler = new AlbumListAdapter.AlbumHandler() {
        @Override
        public void delAlbum(int uid, int albumId, int position) {
            mPresenter.deleteAlbum(uid, PersonalManager.getInstance().getUserId(), albumId, position);
        }
    };

    @Override
    public void showMessage(String msg) {
        ToastFactory.showShort(mContext, msg);
    }

    @Override
    public void getList(List<AlbumList> list) {
        for (AlbumList l : list) {
            l.uid = mUid;
            l.userName = mUsername;
            l.isVip = mVip;
        }
        mAdapter.setData(list);
        currentPage = 1;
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
    public void handleAlbumSuccess(int handle, int position) {
        switch (handle) {
            case 201:
                showMessage("删除相册成功！");
                mAdapter.delItem(position);
                break;
            case 202:
                showMessage("添加相册成功！");
                refresh();
                break;
            case 302:
                showMessage("添加视频册成功！");
                refresh();
                break;
        }
    }

    @Override
    public void handleAlbumError(int handle) {
        showMessage("操作失败！");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlbumListEvent event) {
        refresh();
    }

}
