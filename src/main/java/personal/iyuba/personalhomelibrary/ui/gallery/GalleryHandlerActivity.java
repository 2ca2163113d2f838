/*
 * Shows a full-screen pager of AlbumPictureBean pictures that opens at a chosen index, and links
 * the adapter's actions to permission checks, sharing and server requests. getIntent packs the
 * list and the start index, and onCreate hands both to MyImageAdapter2. Saves and shares pass
 * through GalleryHandlerActivityPermissionsDispatcher before reaching requestWrite or
 * requestShare. View, share and like actions go to GalleryPresenter, and the like reply comes back
 * through handler, which updates the bean held in mBean and refreshes the pager. onActivityResult
 * forwards results to ShareExecutor for the share flow.
 */
package personal.iyuba.personalhomelibrary.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zaldenix.share.ShareExecutor;

import java.io.Serializable;
import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.AlbumPictureBean;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

/**
 * 图片预览集合
 */
public class GalleryHandlerActivity extends BasicActivity implements GalleryMvpView {
    public static final String IMAGE_PATH = "image_paths";
    public static final String IMAGE_POSITION = "image_position";
    private static final String TAG = "GalleryActivity";
    private Context mContext;
    private List<AlbumPictureBean> Urls;
    private MyImageAdapter2 adapter;
    private PhotoViewPager mViewPager;
    private GalleryPresenter mPresenter;
    /**
     * Holds the bean of the most recent like request so handler can update it when the reply
     * arrives; a second like sent before the first reply replaces it.
     */
    private AlbumPictureBean mBean;
    private MyImageAdapter2.PermissionRequester mPermissionRequester = new MyImageAdapter2.PermissionRequester() {
        @Override
        public void requestShare(AlbumPictureBean bean) {
            GalleryHandlerActivityPermissionsDispatcher.requestShareWithPermissionCheck(GalleryHandlerActivity.this, bean);
        }

        @Override
        public void requestWrite(String url) {
            GalleryHandlerActivityPermissionsDispatcher.requestWriteWithPermissionCheck(GalleryHandlerActivity.this, url);
        }

        @Override
        public void lookRecord(int dubId) {
            mPresenter.lookDoing(dubId);
        }

        @Override
        public void shareRecord(int dubId) {
            mPresenter.shareDoing(dubId);
        }

        @Override
        public void agreeHandler(AlbumPictureBean bean, TextView agreeNum) {
            // Stored before the request is sent so handler(1) updates this bean; the server
            // receives the bean's feedId.
            mBean = bean;
            mPresenter.agreeDoing(bean.feedId);
        }
    };

    public static Intent getIntent(Context context, List<AlbumPictureBean> paths, int position) {
        Intent intent = new Intent(context, GalleryHandlerActivity.class);
        // The cast throws ClassCastException unless the list's own class implements Serializable.
        intent.putExtra(IMAGE_PATH, (Serializable) paths);
        intent.putExtra(IMAGE_POSITION, position);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar();
        Window window = getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery_handler_personal);
        mContext = this;
        initView();
        initData();
        mPresenter = new GalleryPresenter();
        mPresenter.attachView(this);
    }

    private void initView() {
        mViewPager = (PhotoViewPager) this.findViewById(R.id.photo_viewpager);
    }

    private void initData() {
        // Falls back to 0, the first page, when the extra is absent.
        int position = getIntent().getIntExtra(IMAGE_POSITION, 0);
        Urls = (List<AlbumPictureBean>) getIntent().getSerializableExtra(IMAGE_PATH);
        adapter = new MyImageAdapter2(Urls, this);
        adapter.setPermissionRequester(mPermissionRequester);
        mViewPager.setAdapter(adapter);
        // false jumps straight to the start page without animating.
        mViewPager.setCurrentItem(position, false);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GalleryHandlerActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are passed on so ShareExecutor can finish its share callbacks.
        ShareExecutor.getInstance().onShareActivityResult(this,
                requestCode, resultCode, data);
    }

    void requestWrite(String url) {
        adapter.showSavePhoto(url);
    }

    public void requestWriteDenied() {
        ToastFactory.showShort(mContext, "申请权限失败,无法保存!");
    }

    @Override
    public void showMessage(String msg) {
        Timber.e("msg:" + msg);
    }

    @Override
    public void handler(int flag) {
        // The presenter calls this for flags 1, 3 and 4, but only flag 1 (like) changes any state;
        // the other flags fall through with no effect.
        switch (flag) {
            // 点赞
            case 1:
                // mBean is set only in agreeHandler, so this branch depends on a like having been
                // sent first. For example, agreeNum 12 becomes 13 and agreeFlag becomes 1, and
                // notifyDataSetChanged then asks the pager to refresh.
                mBean.agreeFlag = 1;
                mBean.agreeNum++;
                showMessage("点赞成功");
                adapter.notifyDataSetChanged();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    /**
     * Package-private so the dispatcher can call it after the share permissions are granted.
     */
    void requestShare(AlbumPictureBean bean) {
        adapter.showShare(bean);
    }

    public void requestShareDenied() {
        ToastFactory.showShort(mContext, "申请权限失败,无法分享!");
    }
}
