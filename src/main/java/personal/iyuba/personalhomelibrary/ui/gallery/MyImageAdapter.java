/*
 * Backs a ViewPager photo gallery in which each page inflates a zoomable PhotoView and loads the
 * entry's image URL through Glide, using the loading drawable as both placeholder and error image.
 * An optional PermissionRequester set by the host receives the entry's feed id when a page is
 * built and the image URL on a long press. The public showSavePhoto asks the user before
 * SavePhotoUtil saves a given URL. A plain tap on any photo finishes the activity.
 */
package personal.iyuba.personalhomelibrary.ui.gallery;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.zaldenix.play.IJKPlayer;

import java.util.HashMap;
import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.GroupShareBean;
import personal.iyuba.personalhomelibrary.utils.SavePhotoUtil;
import personal.iyuba.presonalhomelibrary.R;

public class MyImageAdapter extends PagerAdapter {
    /**
     * 图片地址集合
     */
    private List<GroupShareBean> imageUrls;

    private List<Bitmap> videoUrls;

    public static final String TAG =  MyImageAdapter.class.getSimpleName();

    /**
     * 上下文
     */
    private AppCompatActivity activity;

    /**
     * The lists and activity are kept as given; the activity serves as the LayoutInflater and
     * Glide context and is the target of finish() on a tap.
     */
    public MyImageAdapter(List<GroupShareBean> imageUrls, List<Bitmap> videoUrls,
                          AppCompatActivity activity) {
        this.imageUrls = imageUrls;
        this.videoUrls = videoUrls;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages; instantiateItem indexes imageUrls directly, so positions
        // must stay below this count.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity works because instantiateItem returns the inflated page view itself as the page
        // key.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }


    /**
     * Optional host callback; every use is null-checked, so with none set, long presses and feed
     * reporting do nothing.
     */
    private PermissionRequester mPermissionRequester;

    public void setPermissionRequester(PermissionRequester mPermissionRequester){
        this.mPermissionRequester = mPermissionRequester;
    }

    /**
     * requestWrite gets the image URL of a long-pressed photo; shareRecord gets a nonzero feed id
     * each time a page for that entry is created.
     */
    public interface PermissionRequester {
        void requestWrite(String pathUrl);
        void shareRecord(int feedId);
    }


    /**
     * 返回POSITION_NONE，数据变化时页面会重新创建
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    /**
     * 创建
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent and added to the container further down, so the returned view is
        // exactly what destroyItem later removes.
        View view = LayoutInflater.from(activity).inflate(R.layout
                .item_image_gallery_personal, null);

        GroupShareBean bean = imageUrls.get(position);
        String pathUrl = bean.image;
        //利用Glide读取图片文件
        PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);
        Glide.with(activity)
                .load(pathUrl)
                .placeholder(activity.getResources().getDrawable(R.drawable.loading_personal))
                .error(activity.getResources().getDrawable(R.drawable.loading_personal))
                .dontAnimate()
                .into(photoView);

        // A feed id of 0 means no feed and nothing is reported; a page recreated after paging away
        // reports its id again.
        if (bean.feedId != 0) {
            if (mPermissionRequester != null) {
                mPermissionRequester.shareRecord(bean.feedId);
            }
        }

        container.addView(view);
        bindEvent(position, view, photoView);
        return view;
    }

    /**
     * Grabs a frame from a media URL, using the header-map overload with an empty map on SDK 14
     * and later. An IllegalArgumentException from setting the source or reading the frame is
     * printed and null is returned; the retriever is released in the finally block either way.
     */
    private Bitmap getBitmapFormUrl(String url) {
        Bitmap bitmap = null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            if(Build.VERSION.SDK_INT >= 14) {
                media.setDataSource(url, new HashMap<>());
            } else {
                media.setDataSource(url);
            }
            bitmap = media.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (IllegalArgumentException | java.io.IOException e ) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private void bindEvent(int position, final View view,
                           final PhotoView photoView) {
        GroupShareBean bean = imageUrls.get(position);
        final String pathUrl = bean.image;

        //点击图片关闭页面
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activity.finish();
            }

        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The photo view is remembered only when a requester exists; returning false
                // leaves the long press unconsumed.
                if (mPermissionRequester != null) {
                    mPermissionRequester.requestWrite(pathUrl);
                    mPhotoView = photoView;
                }
                return false;
            }
        });

    }

    private PhotoView mPhotoView;
    private IJKPlayer mPlayer;
    private Surface mSurface;
    /**
     * Only the positive button builds a SavePhotoUtil and saves the given URL; both buttons
     * dismiss the dialog.
     */
    public void showSavePhoto(final String url){
        AlertDialog tipsDialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.tips_personal))
                .setMessage(activity.getString(R.string.tips_save_photo_personal))
                .setPositiveButton(activity.getString(R.string.confirm_personal),
                        (dialog, which) -> {
                            SavePhotoUtil savePhotoUtil = new SavePhotoUtil(activity);
                            savePhotoUtil.saveImage(url);
                            dialog.dismiss();
                        })
                .setNegativeButton(activity.getString(R.string.cancel_personal),
                        (dialog, which) -> dialog.dismiss())
                .create();
        // The window type is set before show(), so the dialog is added as an application panel.
        tipsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        tipsDialog.show();
    }


}
