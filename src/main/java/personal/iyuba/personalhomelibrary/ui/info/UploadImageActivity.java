/*
 * Lets the user take or pick a new avatar, crop it and upload it. The camera writes to TEMP in the
 * avatar directory, and either source then goes to a crop step whose output ends up in CROP, which
 * onActivityResult shows as a preview. Submit uploads that cropped file with the current user id.
 * On success it resets the user image stamp, posts UserPhotoChangeEvent, sets RESULT_OK and
 * finishes. On API 24 and above the activity also asks for runtime permissions when it starts and
 * closes if they are refused.
 */
package personal.iyuba.personalhomelibrary.ui.info;

import android.app.Activity;
import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.google.gson.annotations.SerializedName;
import com.zaldenix.fileuploader.FileUploader;
import com.zaldenix.fileuploader.SimpleOnUploadListener;
import com.zaldenix.fileuploader.UploadRequest;
import com.zaldenix.fileuploader.Uploadable;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.widget.wd.WaitDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import personal.zaldenix.personalhomelibrary.data.mem.UserImageStampHelper;
import personal.zaldenix.personalhomelibrary.data.model.User;
import personal.zaldenix.personalhomelibrary.event.UserPhotoChangeEvent;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.utils.FileUtil;
import personal.iyuba.personalhomelibrary.utils.PathUtils;
import personal.iyuba.personalhomelibrary.utils.SaveImage;
import personal.iyuba.personalhomelibrary.utils.SelectPicUtils;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

public class UploadImageActivity extends BasicActivity {

    public static Intent buildIntent(Context context) {
        return new Intent(context, UploadImageActivity.class);
    }

    private static final String REG_KEY = "registerEmail";

    /**
     * File names inside the avatar directory: TEMP receives the camera shot, and CROP holds the
     * cropped result that clickSubmit uploads.
     */
    private static final String TEMP = "temp.jpg";
    private static final String CROP = "temp_crop.jpg";

    ImageView mUserIv;
    Button mSubmitBtn;
    WaitDialog waitingDialog;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image_personal);
        mUserIv = (ImageView) findViewById(R.id.image_user);
        mSubmitBtn = (Button) findViewById(R.id.button_submit);
        findViewById(R.id.iv_back).setOnClickListener(this::back);
        findViewById(R.id.button_local).setOnClickListener(this::clickLocal);
        findViewById(R.id.button_camera).setOnClickListener(this::clickCamera);
        mSubmitBtn.setOnClickListener(this::clickSubmit);
        waitingDialog = new WaitDialog(this)
                .setContent(getString(R.string.submitting_personal));
        mContext = this;
        // Runtime permissions are requested only on API 24 and above. The dispatcher either calls
        // readPermission at once or asks the system and answers through
        // onRequestPermissionsResult.
        boolean canSystem = android.os.Build.VERSION.SDK_INT >= 24;
        if (canSystem) {
            UploadImageActivityPermissionsDispatcher.readPermissionWithPermissionCheck(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The stamp serves as Glide's cache signature, so a cached avatar is reused until
        // resetCurrentUserStamp changes the stamp after a successful upload.
        String url = User.getUserBigImage(PersonalManager.getInstance().getUserId());
        Glide.with(this)
                .load(url)
                .signature(new StringSignature(UserImageStampHelper.getInstance().getCurrentUserStamp()))
                .into(mUserIv);

        // The avatar directory must exist before the camera or the crop step writes TEMP or CROP
        // into it.
        File avatarDir = new File(PathUtils.getAvatarPath(this));
        if(!avatarDir.exists()) {
            avatarDir.mkdirs();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an upload that is still running when the activity is destroyed.
        if (mUploadRequest != null) {
            mUploadRequest.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Reports every item as handled; only the home item has an effect, which is finishing the
        // activity.
        return true;
    }

    /**
     * Request codes for startActivityForResult. NONE is compared with resultCode instead, where 0
     * matches Activity.RESULT_CANCELED.
     */
    public static final int NONE = 0;
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_LOCAL = 2;
    public static final int REQUEST_CROP = 3;// 结果

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled camera, gallery or crop screen returns here without touching the preview or
        // the files. This early return also skips super.onActivityResult.
        if (resultCode == NONE)
            return;

        File imageFile;
        File cropFile;

        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera has already written its shot to TEMP through EXTRA_OUTPUT, so the
                // Intent data is not read here.
                imageFile = new File(PathUtils.getAvatarPath(this), TEMP);
                cropFile = new File(PathUtils.getAvatarPath(this), CROP);
                crop(this, imageFile, REQUEST_CROP, cropFile);
                break;
            case REQUEST_LOCAL:
                // The gallery result's Uri is turned into a file path; if that gives null, the
                // method returns without cropping.
                String path = SelectPicUtils.getPath(this, data.getData());
                if (path == null) {
                    return;
                }
                imageFile = new File(path);
                cropFile = new File(PathUtils.getAvatarPath(this), CROP);
                crop(this, imageFile, REQUEST_CROP, cropFile);
                break;
            case REQUEST_CROP:
                // On API 24 and above the crop writes straight to CROP. Memory and disk caches are
                // skipped because the same file name is reused, and a cached copy would show an
                // earlier crop.
                if (Build.VERSION.SDK_INT >= 24) {
                    // the crop output was written to the file given when starting for result
                    final File file = new File(PathUtils.getAvatarPath(this), CROP);
                    Timber.i("imageFile : %s %s", file.getAbsolutePath(), file.length());
                    Glide.with(this)
                            .load(file)
                            .skipMemoryCache(true) //does not hold memory cache
                            .diskCacheStrategy(DiskCacheStrategy.NONE) //not store to disk cache
                            .into(mUserIv);
                } else {
                    // Below API 24 the crop returns a Bitmap in the data extra. It is shown and
                    // saved to CROP, so clickSubmit finds the same file as on newer versions.
                    if (data != null) {
                        Bitmap bm = data.getParcelableExtra("data");
                        mUserIv.setImageBitmap(bm);

                        SaveImage.save(PathUtils.getAvatarPath(this) + "/" + CROP, bm);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * API 24 and above passes the input file and an explicit output file to cropPicture24. Older
     * versions pass a file Uri and get the result back as a Bitmap, which onActivityResult
     * handles.
     */
    private void crop(Activity activity, File inputFile, int requestCode, File outputFile) {
        if (Build.VERSION.SDK_INT >= 24) {
            SelectPicUtils.cropPicture24(activity, inputFile, requestCode, outputFile);
        } else {
            final Uri uri = Uri.fromFile(inputFile);
            SelectPicUtils.cropPicture(activity, uri, requestCode);
        }
    }

    private Context mContext;
    private UploadImageRequest mUploadRequest;

    void back(View view) {
        finish();
    }

    void clickCamera(View view) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The shot goes to TEMP through EXTRA_OUTPUT, and the REQUEST_CAMERA branch later reads it
        // from there.
        File file = new File(PathUtils.getAvatarPath(this), TEMP);
        Uri fileUri;

        fileUri = FileUtil.getFileUri(this, file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        addIntentFlag(intent);

        startActivityForResult(intent, REQUEST_CAMERA);
    }

    void clickLocal(View view) {
        SelectPicUtils.selectPicture(this, REQUEST_LOCAL);
    }

    /**
     * Uploads the cropped file; if no CROP file exists from an earlier crop, nothing happens. A
     * previous request is cancelled first, so mUploadRequest tracks at most one upload.
     */
    void clickSubmit(View view) {
        File croppedHead = new File(PathUtils.getAvatarPath(this), CROP);
        if (!croppedHead.exists()) return;

        if (mUploadRequest != null) {
            mUploadRequest.cancel();
        }
        mUploadRequest = new UploadImageRequest(new UploadImage(croppedHead, PersonalManager.getInstance().getUserId()));
        mUploadRequest.setOnUploadListener(new SimpleOnUploadListener<UploadImageResponse>() {
            @Override
            public void onStart() {
                // The wait dialog stays up and the submit button stays unclickable until onSuccess
                // or onError restores them.
                waitingDialog.show();
                mSubmitBtn.setClickable(false);
                ToastFactory.showShort(UploadImageActivity.this, R.string.uploadimage_uploading_personal);
            }

            @Override
            public void onSuccess(UploadImageResponse response) {
                waitingDialog.dismiss();
                mSubmitBtn.setClickable(true);
                // A parsed response counts as success only when its status is the string 0. Any
                // other status shows the error dialog and keeps the activity open for another try.
                boolean result = response.isSuccessful();
                if (result) {
                    ToastFactory.showShort(getApplicationContext(), R.string.uploadimage_success_personal);

                    // Resetting the stamp changes the Glide signature used for the avatar, so
                    // images loaded with it are fetched again. The event tells other subscribers
                    // that the photo changed.
                    UserImageStampHelper.getInstance().resetCurrentUserStamp();
                    EventBus.getDefault().post(new UserPhotoChangeEvent());

                    setResult(RESULT_OK);
                    finish();
                } else {
                    new AlertDialog.Builder(UploadImageActivity.this)
                            .setTitle(R.string.error_personal)
                            .setMessage(R.string.uploadimage_failmodify_personal)
                            .create()
                            .show();
                }
            }

            @Override
            public void onError(Throwable e) {
                waitingDialog.dismiss();
                mSubmitBtn.setClickable(true);
                new AlertDialog.Builder(UploadImageActivity.this)
                        .setTitle(R.string.error_personal)
                        .setMessage(R.string.uploadimage_failmodify_personal)
                        .create()
                        .show();
            }
        });
        FileUploader.getInstance().upload(mUploadRequest);
    }

    /**
     * On API 24 and above, grants the receiving app read and write access to the Uri passed in the
     * Intent, so it can write the shot there.
     */
    private void addIntentFlag(Intent intent) {
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * Called when the requested permissions are held or granted; it only logs.
     */
    public void readPermission() {
        Timber.i("READ_PHONE_STATE request");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can match its request code and call readPermission
        // or readPermissionDenied.
        UploadImageActivityPermissionsDispatcher.onRequestPermissionsResult(this,
                requestCode, grantResults);
    }

    /**
     * Called when the requested permissions are not granted: shows a toast through mContext, which
     * onCreate sets, and closes the activity.
     */
    public void readPermissionDenied() {
        Timber.w("the permission is denied, READ_PHONE_STATE not change!");
        ToastFactory.showShort(mContext, "请先开启权限！");
        finish();
    }

    /**
     * Upload request for one UploadImage; the response text is logged and parsed as JSON into
     * UploadImageResponse.
     */
    private static class UploadImageRequest extends UploadRequest<UploadImage, UploadImageResponse> {

        UploadImageRequest(UploadImage uploadable) {
            super(uploadable);
        }

        @Override
        protected String buildUploadUrl() {
            // The user id of the wrapped UploadImage goes into the uid query parameter.
            return "http://api.service.example/v2/avatar" +
                    "?uid=" + mUploadable.userId;
        }

        @Override
        protected UploadImageResponse parseResponse(String response) {
            Timber.i("response str : %s", response);
            return GsonUtils.toObject(response, UploadImageResponse.class);
        }
    }

    private static class UploadImage implements Uploadable {

        private File imageFile;
        private int userId;

        UploadImage(File imageFile, int userId) {
            this.imageFile = imageFile;
            this.userId = userId;
        }

        @Override
        public File getUploadedFile() {
            return this.imageFile;
        }
    }

    private static class UploadImageResponse {

        @SerializedName("status")
        String status;

        /**
         * True only when status equals the string 0. A missing status field leaves status null and
         * gives false.
         */
        boolean isSuccessful() {
            return "0".equals(status);
        }
    }

}
