/*
 * Shows a full-screen, swipeable pager of GroupShareBean images that opens at a chosen index, and
 * links the adapter's callbacks to a storage-permission check and a presenter request. Callers
 * build the launch Intent with getIntent, and onCreate reads its extras into MyImageAdapter. A
 * save request from the adapter goes through GalleryActivityPermissionsDispatcher, which then
 * calls requestWrite or requestWriteDenied. A share callback from the adapter sends a flag-3
 * request through GalleryPresenter, whose reply reaches showMessage and the empty handler.
 */
package personal.iyuba.personalhomelibrary.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;
import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.GroupShareBean;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

/**
 * 图片预览集合
 */
public class GalleryActivity extends BasicActivity implements GalleryMvpView {
    public static final String IMAGE_PATH = "image_paths";
    public static final String VIDEO_PATH = "video_paths";
    public static final String IMAGE_POSITION = "image_position";
    private static final String TAG = GalleryActivity.class.getSimpleName();
    private Context mContext;
    private int currentPosition;
    private List<GroupShareBean> Urls;
    private MyImageAdapter adapter;
    private PhotoViewPager mViewPager;
    private List<Bitmap> VideoUrls;
    private GalleryPresenter mPresenter;
    /**
     * Routes adapter events: a save goes through the permission dispatcher before reaching
     * requestWrite, and a share is sent to the presenter as lookDoing (flag 3).
     */
    private MyImageAdapter.PermissionRequester mPermissionRequester = new MyImageAdapter.PermissionRequester() {
        @Override
        public void requestWrite(String url) {
            GalleryActivityPermissionsDispatcher.requestWriteWithPermissionCheck(GalleryActivity.this, url);
        }

        @Override
        public void shareRecord(int dubId) {
            // mPresenter is assigned at the end of onCreate, so this callback needs onCreate to
            // have finished.
            mPresenter.lookDoing(dubId);
        }
    };

    public static Intent getIntent(Context context, List<GroupShareBean> paths, int position) {
        Intent intent = new Intent(context, GalleryActivity.class);
        // The cast throws ClassCastException unless the list's own class implements Serializable;
        // ArrayList does.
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
        setContentView(R.layout.activity_gallery_personal);
        mContext = this;
        initView();
        initData();
        // The presenter is created after initData, so the pager and adapter already exist before
        // any presenter reply can arrive.
        mPresenter = new GalleryPresenter();
        mPresenter.attachView(this);
    }

    private void initView() {
        mViewPager = (PhotoViewPager) this.findViewById(R.id.photo_viewpager);
    }

    private void initData() {
        // Falls back to 0, the first page, when the extra is absent.
        int position = getIntent().getIntExtra(IMAGE_POSITION, 0);
        Urls = (List<GroupShareBean>) getIntent().getSerializableExtra(IMAGE_PATH);
        // VideoUrls has no assignment in this class, so null is passed as the adapter's second
        // list.
        adapter = new MyImageAdapter(Urls, VideoUrls, this);
        adapter.setPermissionRequester(mPermissionRequester);
        mViewPager.setAdapter(adapter);
        // false jumps straight to the start page without a scroll animation.
        mViewPager.setCurrentItem(position, false);


        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Records the page the user has swiped to.
                currentPosition = position;
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so the dispatcher can run the pending save or report the denial.
        GalleryActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Package-private so the dispatcher can call it once both storage permissions are held.
     */
    void requestWrite(String url) {
        adapter.showSavePhoto(url);
    }

    public void requestWriteDenied() {
        ToastFactory.showShort(mContext, "申请权限失败,无法保存!");
    }

    @Override
    public void showMessage(String msg) {
        // Presenter messages, including the server's reply text, are only logged and are not shown
        // to the user.
        Timber.e("msg:" + msg);
    }

    @Override
    public void handler(int flag) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching disposes the presenter's latest request, and its callbacks check
        // isViewAttached, so a late reply does not reach this destroyed activity.
        mPresenter.detachView();
    }
}
