/*
 * Lets the user take a photo or pick one from the library, crops it into a fixed file in the
 * avatar directory, shows a preview and hands that file to the presenter for upload. Camera and
 * library clicks go through the permission dispatcher, which calls back requestCamera or request.
 * Their results arrive in onActivityResult, which passes the chosen file to crop, and the crop
 * result is shown in the image view. Submit reads that same cropped file, so a crop must have been
 * saved first; without one the screen just closes. The presenter reports progress and outcome
 * through the view methods, and on success the avatar stamp is reset and a change event posted
 * before leaving.
 */
package com.zaldenix.voaseries.ui.user.image;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.mem.PathHelper;
import personal.zaldenix.personalhomelibrary.data.mem.UserImageStampHelper;
import com.zaldenix.voaseries.event.UserImageChangeEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.manager.account.UserUtil;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import com.zaldenix.voaseries.ui.user.shop.VipCenterActivity;
import com.zaldenix.voaseries.util.FileUtil;
import personal.iyuba.personalhomelibrary.utils.SaveImage;
import personal.iyuba.personalhomelibrary.utils.SelectPicUtils;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.wd.WaitDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.PermissionRequest;

import timber.log.Timber;

public class UploadImageActivity extends BasicActivity implements UploadImageMvpView {
    /**
     * Intent extra key for the flag that marks this screen as part of email registration;
     * buildIntent writes it and onPostCreate reads it.
     */
    private static final String REG_KEY = "registerEmail";
    /**
     * Fixed name of the cropped avatar in the avatar directory: the crop writes it, the preview
     * reads it and submit uploads it, so all three must use this same name.
     */
    private static final String CROP = "temp_crop.jpg";
    /**
     * Fixed name of the camera photo, written by the camera app through EXTRA_OUTPUT and read back
     * when the REQUEST_CAMERA result arrives.
     */
    private static final String TEMP = "temp.jpg";

    /**
     * Equals the platform's RESULT_CANCELED value, 0, and is compared against resultCode, not used
     * as a request code.
     */
    public static final int NONE = 0;
    /**
     * Request codes that tell onActivityResult which step a result belongs to: capture, library
     * pick or crop.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_LOCAL = 2;
    public static final int REQUEST_CROP = 3;
    /**
     * Read from the intent in onPostCreate; decides whether skip is shown and where the screen
     * goes after a successful upload.
     */
    private boolean inRegister;

    Toolbar mToolbar;
    ImageView mUserIv;
    Button mSubmitBtn;
    Button mSkipBtn;
    WaitDialog waitingDialog;

    private PathHelper mPathHelper;
    private UploadImagePresenter mPresenter;

    /**
     * Pass true when opened during email registration, so skip is shown and a successful upload
     * leads on to the VIP center.
     */
    public static Intent buildIntent(Context context, boolean registerEmail) {
        Intent i = new Intent(context, UploadImageActivity.class);
        i.putExtra(REG_KEY,registerEmail);
        return i;
    }

    //////////---------------------LifyCircle-------------------//////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadimage);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mUserIv = (ImageView) findViewById(R.id.image_user);
        mSubmitBtn = (Button) findViewById(R.id.button_submit);
        mSkipBtn = (Button) findViewById(R.id.button_skip);

        findViewById(R.id.button_camera).setOnClickListener(this::clickCamera);
        findViewById(R.id.button_local).setOnClickListener(this::clickLocal);
        mSkipBtn.setOnClickListener(this::clickSkip);
        mSubmitBtn.setOnClickListener(this::clickSubmit);

        setSupportActionBar(mToolbar);
        mPathHelper = PathHelper.getInstance();

        waitingDialog = new WaitDialog(this)
                .setContent(getString(R.string.submitting));

        // Created here but attached only in onPostCreate and detached in onDestroy.
        mPresenter = new UploadImagePresenter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attached first so upload callbacks reach this view; detachView in onDestroy ends the
        // link and disposes any upload still running.
        mPresenter.attachView(this);

        inRegister = getIntent().getBooleanExtra(REG_KEY, false);
        //注册状态下才显示跳过按钮。
        mSkipBtn.setVisibility(inRegister ? View.VISIBLE : View.GONE);

        String url = UserUtil.getUserImage(AccountManager.getInstance().getUserId());
        Glide.with(this).load(url)
                // 使用时间戳绕过缓存
                .signature(new StringSignature(UserImageStampHelper.getInstance().getCurrentUserStamp()))
                .into(mUserIv);

        // The camera writes TEMP and the crop writes CROP into this directory, so it must exist
        // before either starts.
        File fileFir= new File(mPathHelper.getAvatarPath());
        if (!fileFir.exists()){
            fileFir.mkdirs();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home arrow is handled, and it closes the screen; every item still
        // returns true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    //////////---------------------LifyCircle-------------------//////////////////

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher matches the request code and calls request or requestCamera when every
        // permission was granted.
        UploadImageActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //////////----------------------View-------------------//////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture, pick or crop returns 0 and ends here, leaving the preview and files
        // unchanged.
        if (resultCode == NONE) {
            return;
        }

        File resultFile;
        File dstFile;
        switch (requestCode) {
            case REQUEST_CAMERA:
                // 拍照
                resultFile = new File(mPathHelper.getAvatarPath(), TEMP);
                dstFile = new File(mPathHelper.getAvatarPath(), CROP);
                crop(this, resultFile, REQUEST_CROP, dstFile);
                break;
            case REQUEST_LOCAL:
                // 读取相册缩放图片
                String path = SelectPicUtils.getPath(this, data.getData());
                if (path == null) {
                    return;
                }
                resultFile = new File(path);
                dstFile = new File(mPathHelper.getAvatarPath(), CROP);
                crop(this, resultFile, REQUEST_CROP, dstFile);
                break;
            case REQUEST_CROP:
                // 裁剪图片
                if (Build.VERSION.SDK_INT >= 24) {
                    File imageFile = new File(mPathHelper.getAvatarPath(), CROP);
                    Timber.i("imageFile : %s %s", imageFile.getAbsolutePath(), imageFile.length());
                    Glide.with(this)
                            .load(imageFile)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(mUserIv);
                } else if (data != null) {
                    // Below API 24 the crop returns the image as a bitmap in the "data" extra; it
                    // is shown and then saved to CROP, because submit reads only that file.
                    Bitmap bm = data.getParcelableExtra("data");
                    mUserIv.setImageBitmap(bm);
                    SaveImage.save(mPathHelper.getAvatarPath() + "/" + CROP, bm);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts a crop whose result returns to onActivityResult under requestCode; on API 24 and up
     * the output file is passed along, while below it only a file URI of the input is sent and the
     * result comes back as a bitmap.
     */
    private void crop(Activity activity, File inputFile, int requestCode, File outputFile) {
        if (Build.VERSION.SDK_INT >= 24) {
            SelectPicUtils.cropPicture24(activity, inputFile, requestCode, outputFile);
        } else {
            Uri uri = Uri.fromFile(inputFile);
            SelectPicUtils.cropPicture(activity, uri, requestCode);
        }
    }

    //////////----------------------View-------------------//////////////////

    // 点击以从相机获取
    void clickCamera(View view) {
        // The dispatcher runs requestCamera at once if storage and camera permissions are held;
        // otherwise it asks, showing showCameraRationale when needed.
        UploadImageActivityPermissionsDispatcher.requestCameraWithPermissionCheck(this);
    }

    // 点击以从本地相册获取
    void clickLocal(View view) {
        // Same path for the library, needing only read storage; on a grant the dispatcher calls
        // request.
        UploadImageActivityPermissionsDispatcher.requestWithPermissionCheck(this);
    }

    /**
     * Runs only after the dispatcher has confirmed read storage permission; the picked image
     * returns as REQUEST_LOCAL.
     */
    void request() {
        try {
            // Use OPEN_DOCUMENT, fall back to GET_CONTENT
            SelectPicUtils.selectPicture(this, REQUEST_LOCAL, Intent.ACTION_OPEN_DOCUMENT);
        } catch (Exception e) {
            Timber.e(e);
            SelectPicUtils.selectPicture(this, REQUEST_LOCAL, Intent.ACTION_GET_CONTENT);
        }
    }

    /**
     * Runs only after the dispatcher has confirmed storage and camera permissions.
     */
    void requestCamera() {
        // 从相机获取图片并切割。
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write its photo to TEMP, so the REQUEST_CAMERA result
        // reads that file instead of the returned intent.
        File tempFile = new File(mPathHelper.getAvatarPath(), TEMP);
        Uri imageUri = FileUtil.getFileUri(this, tempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The URI goes to another app, so on API 24 and up it carries read and write grants for
        // it.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    // onRequest....

    void onRequestDenied() {
        // Reached from the camera rationale's cancel button, or from a camera denial after which
        // the system may still ask again.
        ToastFactory.showShort(this, "未能获取到权限，操作取消!");
    }

    void onNeverAsk() {
        // Called only for a camera denial after which the system will not show the prompt again,
        // so the user is sent to system settings.
        ToastFactory.showShort(this, "如需正常操作，请在系统设置中打开相关权限!");
    }

    // showRationale....
    void showStorageRationale(final PermissionRequest request) {
        // Shown by the dispatcher when the library request needs a rationale: confirm sends the
        // storage request again, and cancel drops it with no message.
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage("此操作需要获取读写存储权限")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .create().show();
    }

    void showCameraRationale(final PermissionRequest request) {
        // Camera version of the same dialog: confirm requests storage and camera, and cancel ends
        // in onRequestDenied.
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage("此操作需要获取读写存储及相机权限")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .create().show();
    }

    //////////----------------------View-------------------//////////////////

    // 点击跳过，进入会员中心
    void clickSkip(View view) {
        startActivity(VipCenterActivity.buildIntent(this));
        // finish removes this screen, so going back from the VIP center does not return here.
        finish();
    }

    // 点击确认修改图片
    void clickSubmit(View view) {
        // Only the cropped file is uploaded; if no crop has been saved, the screen closes without
        // uploading.
        File croppedHead = new File(mPathHelper.getAvatarPath(), CROP);
        if (!croppedHead.exists()) {
            finish();
            return;
        }
        // Progress, button state and outcome come back through the view methods below.
        mPresenter.uploadAvatar(AccountManager.getInstance().getUserId(), croppedHead);
    }

    //////////----------------------Mvp-------------------//////////////////

    @Override
    public void showToast(int messageId) {
        ToastFactory.showShort(this, messageId);
    }

    @Override
    public void setSubmit(boolean clickable) {
        // The presenter turns this off while an upload runs, so submit cannot start a second one.
        mSubmitBtn.setClickable(clickable);
    }

    @Override
    public void setWaitDialog(boolean visible) {
        if (visible)
            waitingDialog.show();
        else
            waitingDialog.dismiss();
    }

    @Override
    public void onUploadAccomplished() {
        // 发布更改图片的消息
        // 在每次应用上载新图片后重置时间戳，并在显示前对图像进行签名。
        UserImageStampHelper.getInstance().resetCurrentUserStamp();
        // Posted after the stamp reset, so a receiver that reloads the avatar uses the new stamp
        // and skips the cached image.
        EventBus.getDefault().post(new UserImageChangeEvent());

        // During registration, success leads on to the VIP center; otherwise RESULT_OK tells the
        // caller the avatar changed.
        if (inRegister) {
            startActivity(VipCenterActivity.buildIntent(this));
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onUploadFailed() {
        // Only reports the failure; the screen stays open and submit has already been re-enabled,
        // so the user can retry.
        new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(R.string.uploadimage_failmodify)
                .create().show();
    }
}
