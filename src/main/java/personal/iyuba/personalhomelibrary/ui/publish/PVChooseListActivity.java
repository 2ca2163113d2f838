/*
 * Screen that lists the current user's photo or video albums so one can be picked and returned to
 * the caller, and that can create a new album from a name dialog. The ALBUM_TYPE extra
 * "publish_photo" selects photo albums; any other value selects video albums. The presenter is
 * attached in onPostCreate and loads the list at once. Pull-to-refresh reloads it, and a
 * successful add reloads it too. Tapping an album finishes the screen with result code 5 and the
 * album's image, name and id as extras.
 */
package personal.iyuba.personalhomelibrary.ui.publish;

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

import personal.zaldenix.personalhomelibrary.data.model.AlbumList;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicWhiteActivity;
import personal.iyuba.personalhomelibrary.utils.StatusBarUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.personalhomelibrary.widget.dialog.EditDialogCallBack;
import personal.iyuba.personalhomelibrary.widget.dialog.EditViewDialog;
import personal.iyuba.presonalhomelibrary.R;

/**
 * description:选择上传照片或视频的相册
 */
public class PVChooseListActivity extends BasicWhiteActivity implements PVAlbumMvpView {
    /**
     * Intent key for the album type; callers must set it, because mType.equals is called without a
     * null check.
     */
    public static final String ALBUM_TYPE = "album_type";
    /**
     * Intent key that controls whether the add-album button is shown; it defaults to false.
     */
    public static final String ALBUM_SHOW_ADD = "album_show_add";
    private static final int PAGE_COUNT = 20;

    private int currentPage;
    private ImageView mIvBack, mIvAdd;
    private TextView mTvTitle;
    private SwipeRefreshLayout mSwipeRefreshContainer;
    private EndlessRecyclerView mRecyclerView;

    private PVAlbumListPresenter mPresenter;
    private PVAlbumAdapter mAdapter;
    private Context mContext;
    private int mUid;
    private String mType;

    /**
     * Creates the album under the signed-in user, passing that user as both the acting user and
     * the target user.
     */
    private EditDialogCallBack dialogCallBack = new EditDialogCallBack() {
        @Override
        public void agree(String editText) {
            if (mType.equals("publish_photo")) {
                mPresenter.addAlbum(mUid, mUid, editText);
            } else {
                mPresenter.addAlbumVideo(mUid, mUid, editText);
            }
        }
    };

    /**
     * Returns the chosen album's picture, name and id to the caller under result code 5, then
     * closes the screen.
     */
    private PVAlbumAdapter.SelectCallback callback = new PVAlbumAdapter.SelectCallback() {
        @Override
        public void selectAlbum(AlbumList albumList) {
            Intent intent = new Intent();
            intent.putExtra("image", albumList.getPic());
            intent.putExtra("albumName", albumList.albumName);
            intent.putExtra("albumId", albumList.albumId);
            setResult(5, intent);
            finish();
        }
    };

    /**
     * 下拉刷新监听
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    /**
     * 上拉加载监听
     */
    private EndlessRecyclerView.OnEndlessListener mEndlessListener = new EndlessRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            loadMore();
        }
    };

    /**
     * Opens the picker with the add button hidden.
     */
    public static Intent getIntent(Context context, String type) {
        Intent intent = new Intent(context, PVChooseListActivity.class);
        intent.putExtra(ALBUM_TYPE, type);
        intent.putExtra(ALBUM_SHOW_ADD, false);
        return intent;
    }

    public static Intent getIntent(Context context, String type, boolean isShowAdd) {
        Intent intent = new Intent(context, PVChooseListActivity.class);
        intent.putExtra(ALBUM_TYPE, type);
        intent.putExtra(ALBUM_SHOW_ADD, isShowAdd);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before Android M the status bar is colored white through StatusBarUtil.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            StatusBarUtil.setColor(this, getResources().getColor(android.R.color.white));

        setContentView(R.layout.activity_pvlist_personal);
        mContext = this;

        mAdapter = new PVAlbumAdapter();
        mPresenter = new PVAlbumListPresenter();

        mTvTitle = findViewById(R.id.tv_publish_title);
        mIvBack = findViewById(R.id.iv_back);
        mIvAdd = findViewById(R.id.iv_add);

        mSwipeRefreshContainer = findViewById(R.id.swipe_refresh_container);
        mRecyclerView = findViewById(R.id.recycler_list);
        // Read here and used unguarded in onPostCreate, refresh and the dialog callbacks.
        mType = getIntent().getStringExtra(ALBUM_TYPE);
        mUid = PersonalManager.getInstance().getUserId();
        boolean isShowAdd = getIntent().getBooleanExtra(ALBUM_SHOW_ADD, false);
        mIvAdd.setVisibility(isShowAdd ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The view is attached before the first refresh so that the callbacks of that request
        // reach this screen.
        mPresenter.attachView(this);
        mTvTitle.setText(mType.equals("publish_photo")
                ? "选择相册" : "选择视频册");

        // 刷新器美化
        mSwipeRefreshContainer.setColorSchemeResources(
                R.color.blue_personal,
                R.color.purple_personal,
                R.color.orange_personal,
                R.color.red_personal);
        // 下拉刷新
        mSwipeRefreshContainer.setOnRefreshListener(mRefreshListener);

        // 设置列表内字段
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The select callback is set before the adapter is installed, so a row can be tapped as
        // soon as it appears.
        mAdapter.setSelectCallback(callback);
        mRecyclerView.setAdapter(mAdapter);

        // The first load happens here; the user can pull down to trigger later ones.
        refresh();
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's title and label follow mType, and the entered name goes to
                // dialogCallBack.
                new EditViewDialog.Builder(mContext, dialogCallBack)
                        .setTitle(mType.equals("publish_photo")
                                ? "新建相册" : "新建视频册")
                        .setMessage(mType.equals("publish_photo")
                                ? "相册名称" : "视频册名称")
                        .setTvAgree(getString(R.string.alert_btn_ok_personal))
                        .create()
                        .show();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaching disposes the pending request, so no callback reaches this destroyed activity.
        mPresenter.detachView();
    }

    private void refresh() {
        // Maps the screen type to the list type the server expects: "images" for photos and
        // "video" for anything else.
        mPresenter.getAlbumList(mUid, mType.equals("publish_photo")
                ? "images" : "video");
    }

    private void loadMore() {

    }

    @Override
    public void showMessage(String msg) {
        ToastFactory.showShort(mContext, msg);
    }

    @Override
    public void getList(List<AlbumList> list) {
        // Replaces the whole list, which is the result every refresh gets.
        mAdapter.setData(list);

        currentPage = 1;
    }

    @Override
    public void setSwipeRefreshing(boolean refreshing) {
        mSwipeRefreshContainer.setRefreshing(refreshing);
    }

    @Override
    public void setRecyclerEndless(boolean able) {
        mRecyclerView.setEndless(able);
    }

    @Override
    public void handleAlbumSuccess(int handle, int position) {
        // Handle codes 202 (photo album added) and 302 (video album added) reload the list so the
        // new album appears; 201 only shows a message.
        switch (handle) {
            case 202:
                showMessage("添加相册成功！");
                refresh();
                break;
            case 201:
                showMessage("删除相册成功！");
                break;
            case 302:
                showMessage("添加视频册成功！");
                refresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleAlbumError(int handle) {
        // Every failed handle code gets the same message.
        showMessage("操作失败！");
    }
}
