/*
 * Lets the user write and publish a post in one of three modes, plain text, photo or video, chosen
 * by the intent that opens the screen. onCreate sets up the screen for that mode and starts a
 * one-shot location request. onPostCreate attaches the presenter and loads the default album. The
 * submit listener then sends the input one of three ways: text goes to the presenter, large media
 * is compressed first, and other media is uploaded directly. Picked media arrives through
 * onActivityResult, which records selectedFilePath and sendType; the upload request later reads
 * sendType, mSelectAlbumId and the shared locationInfo to build its URL and form fields. A
 * successful publish posts a PublishEvent on EventBus and closes the screen.
 */
package personal.iyuba.personalhomelibrary.ui.publish;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.google.gson.annotations.SerializedName;
import com.zaldenix.fileuploader.FileUploader;
import com.zaldenix.fileuploader.Option;
import com.zaldenix.fileuploader.SimpleOnUploadListener;
import com.zaldenix.fileuploader.UploadRequest;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.widget.wd.WaitDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.PermissionRequest;

import personal.iyuba.personalhomelibrary.Constant;
import personal.zaldenix.personalhomelibrary.data.model.AlbumList;
import personal.zaldenix.personalhomelibrary.data.model.LocationInfo;
import personal.zaldenix.personalhomelibrary.event.PublishEvent;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicWhiteActivity;
import personal.iyuba.personalhomelibrary.ui.video.play.VideoPlayActivity;
import personal.iyuba.personalhomelibrary.utils.ConvertVideoUtil;
import personal.iyuba.personalhomelibrary.utils.FileUtil;
import personal.iyuba.personalhomelibrary.utils.ImageUtil;
import personal.iyuba.personalhomelibrary.utils.PathUtils;
import personal.iyuba.personalhomelibrary.utils.SelectPicUtils;
import personal.iyuba.personalhomelibrary.utils.StatusBarUtil;
import personal.iyuba.personalhomelibrary.utils.StringUtils;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

/**
 * 发布动态
 */
public class PublishDoingActivity extends BasicWhiteActivity
        implements PublishDoingMvpView {
    /**
     * Intent extra key and its three accepted values; getIntent stores one value under
     * PUBLISH_TYPE, and onCreate, onPostCreate and the click handlers branch on it with equals.
     */
    public static final String PUBLISH_TYPE = "publish_type";
    public static final String PUBLISH_TEXT = "publish_text";
    public static final String PUBLISH_VIDEO = "publish_video";
    public static final String PUBLISH_PHOTO = "publish_photo";
    private static final String TEMP_FILE = Environment.getExternalStorageDirectory() + "/temp.jpg";
    private static final String TEMP_VIDEO = Environment.getExternalStorageDirectory() + "/tempVideo1.mp4";
    private static String photoPath;

    /**
     * Request codes for startActivityForResult. NONE is 0, the same value as
     * Activity.RESULT_CANCELED, which onActivityResult compares against resultCode to drop
     * cancelled results.
     */
    public final static int NONE = 0;
    public final static int REQUEST_CAMERA = 1;
    public final static int REQUEST_GALLERY = 2;
    public final static int REQUEST_CAMERA_VIDEO = 3;
    public final static int REQUEST_GALLERY_VIDEO = 4;
    public final static int REQUEST_SELECT_ALBUM = 5;
    public final static int REQUEST_DELETE = 404;
    TextView mTvBack;
    EditText mEtInput;
    ImageView mImagePic;
    ImageView mIvTranslate;
    LinearLayout mLlShadow;
    TextView mTvSubmit;
    TextView mTvPublishTitle;
    LinearLayout mLlSelect;
    TextView mTvVolumeName;
    ImageView mIvVolumeCover;
    /**
     * Read once in onCreate from PersonalManager; an account change while this screen is open is
     * not picked up here.
     */
    private int userId;
    private String username;
    private boolean sendVideo;
    /**
     * Records what is selected: 0 for nothing (the initial value and the value after
     * REQUEST_DELETE), 1 for a photo, 2 for a video. Submit uses it to choose video conversion or
     * the photo size check, the thumbnail click uses it to choose the preview dialog, and
     * buildUploadUrl uses it to add the video type.
     */
    private int sendType;
    /**
     * Path of the chosen media. When it is empty, submit is blocked in photo and video modes, and
     * in text mode the text goes through mPresenter.sendMood instead of the uploader.
     */
    private String selectedFilePath;
    private WaitDialog waiting;
    /**
     * File names in the external storage root that the camera intents write to through getUri and
     * that onActivityResult reads back; every capture reuses the same name and overwrites the
     * previous one.
     */
    private String temp = "temp.jpg";
    private String tempVideo = "tempVideo.mp4";
    private String tempVideo1 = "tempVideo1.mp4";

    private Context mContext;
    private String mPublishType;
    /**
     * Album id sent as albumid; 0 means no album and leaves the field out of the upload.
     * getDefaultAlbum sets it first, and a REQUEST_SELECT_ALBUM result replaces it.
     */
    private int mSelectAlbumId;
    PublishDoingPresenter mPresenter;
    /**
     * Photos larger than 1,048,576 bytes are compressed before upload. For example, a
     * 2,000,000-byte file goes through compressThenUpload, while an 800,000-byte file is uploaded
     * as it is.
     */
    private static final int PIC_SIZE_LIMIT = 1 * 1024 * 1024; //1MB=1024KB=1024*1024B

    /**
     * Builds the launch intent. publishType is expected to be one of PUBLISH_TEXT, PUBLISH_PHOTO
     * or PUBLISH_VIDEO, because onCreate switches on it and any other value leaves the layout in
     * its default state.
     */
    public static Intent getIntent(Context context, String publishType) {
        Intent intent = new Intent(context, PublishDoingActivity.class);
        intent.putExtra(PUBLISH_TYPE, publishType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, getResources().getColor(android.R.color.white));
        }
        setContentView(R.layout.activity_publish_doing_personal);
        mTvBack = findViewById(R.id.tv_back);
        mEtInput = findViewById(R.id.et_input);
        mImagePic = findViewById(R.id.image_pic);
        mIvTranslate = findViewById(R.id.iv_translate);
        mLlShadow = findViewById(R.id.ll_shadow);
        mTvSubmit = findViewById(R.id.tv_publish);
        mTvPublishTitle = findViewById(R.id.tv_publish_title);
        mLlSelect = findViewById(R.id.ll_select);
        mTvVolumeName = findViewById(R.id.tv_type);
        mIvVolumeCover = findViewById(R.id.iv_cover);

        mContext = this;

        // The wait dialog cannot be cancelled, so it stays up through an upload. It is also handed
        // to ConvertVideoUtil during video conversion.
        waiting = new WaitDialog(this).setContent(getString(R.string.submitting_personal));
        waiting.setCancelable(false);
        userId = PersonalManager.getInstance().getUserId();
        username = PersonalManager.getInstance().userName;
        mPresenter = new PublishDoingPresenter();

        //初始化发布类型
        mPublishType = getIntent().getStringExtra(PUBLISH_TYPE);
        // Text mode hides the media thumbnail, the video shadow overlay and the album selector;
        // photo and video modes show the album selector.
        switch (mPublishType) {
            case PUBLISH_TEXT:
                mTvPublishTitle.setText(getString(R.string.publish_iyu_personal));
                mImagePic.setVisibility(View.GONE);
                mLlShadow.setVisibility(View.GONE);
                mLlSelect.setVisibility(View.GONE);
                break;
            case PUBLISH_PHOTO:
                mTvPublishTitle.setText(getString(R.string.publish_photo_personal));
                mLlSelect.setVisibility(View.VISIBLE);
                break;
            case PUBLISH_VIDEO:
                mTvPublishTitle.setText(getString(R.string.publish_video_personal));
                mLlSelect.setVisibility(View.VISIBLE);

                break;

            default:
                break;
        }
        // Location is requested as soon as the screen opens, through the generated permission
        // dispatcher, so that coordinates can be in locationInfo by submit time. requestLocal
        // starts the fix and requestLocalDenied reports a refusal.
        PublishDoingActivityPermissionsDispatcher.requestLocalWithPermissionCheck(PublishDoingActivity.this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The view is attached before getAlbumList so the presenter has a view to deliver
        // getDefaultAlbum to. Every mode other than photo, text included, asks for the "video"
        // album list.
        mPresenter.attachView(this);
        //默认专辑
        mPresenter.getAlbumList(userId, mPublishType.equals(PUBLISH_PHOTO) ? "images" : "video");
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter, cancels an upload still in progress, and stops and destroys the
        // location client, so none of them keeps working for a finished activity.
        mPresenter.detachView();
        if (uploadRequest != null) {
            uploadRequest.cancel();
        }
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    private void initListener() {
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit runs its checks in a fixed order: login, then the mode-specific emptiness
                // check, then the Chinese-text gate, and only then the media or text send.
                if (!PersonalManager.getInstance().checkUserLogin()) {
                    showMessage("请先登录！");
                    return;
                }
                String iyu_describe = mEtInput.getText().toString();
                if (mPublishType.equals(PUBLISH_TEXT)) {
                    if (TextUtils.isEmpty(iyu_describe)) {
                        ToastFactory.showShort(mContext, "写点什么再发表吧！");
                        return;
                    }
                } else if (mPublishType.equals(PUBLISH_PHOTO) || mPublishType.equals(PUBLISH_VIDEO)) {
                    if (TextUtils.isEmpty(selectedFilePath)) {
                        showNoImage(mPublishType.equals(PUBLISH_PHOTO));
                        return;
                    }
                }
                // Text that StringUtils.isChinese accepts stops the send and shows a hint asking
                // for English; the user can tap the translate button and submit again.
                if (StringUtils.isChinese(iyu_describe.trim())) {
                    showTransDialog();
                } else {
                    if (!TextUtils.isEmpty(selectedFilePath)) {
                        File file = new File(selectedFilePath);
                        if (file.exists()) {
                            // isLessThan25M returning false stops the send. Otherwise, when
                            // PersonalManager.isCompress is set and the file is over 3,000,000
                            // bytes, the video is converted into Constant.TEMP_VIDEO and the back
                            // callback uploads the result. For example, 10,000,000 bytes goes to
                            // convertVideoMedium, 20,000,000 bytes to convertVideoHigh, and
                            // 2,000,000 bytes is uploaded unchanged.
                            if (sendType == 2) { //发送的是视频
                                if (!ConvertVideoUtil.isLessThan25M(file, mContext)) {
                                    return;
                                } else {
                                    Timber.e("压缩前" + file.length());
                                    if (PersonalManager.getInstance().isCompress && file.length() > 3 * 1000 * 1000) {
                                        if (file.length() < 15 * 1000 * 1000) {
                                            ConvertVideoUtil.convertVideoMedium(mContext, selectedFilePath, Constant.TEMP_VIDEO, waiting, back);
                                        } else {
                                            ConvertVideoUtil.convertVideoHigh(mContext, selectedFilePath, Constant.TEMP_VIDEO, waiting, back);
                                        }
                                    } else {
                                        Mood mood = new Mood(file, mEtInput.getText().toString(), userId);
                                        upload(mood);
                                    }
                                }
                            } else { //发送的是照片
                                // The compressed copy is written as mood.jpg in the
                                // PathUtils.getExtraPath directory, which is created if missing.
                                // Any earlier mood.jpg is deleted first, and onCompressSucceed
                                // then uploads the new file with the description captured here.
                                if (file.length() > PIC_SIZE_LIMIT) {    //如果图片超出限制大小，创建一个压缩临时文件
                                    File externalDir = new File(PathUtils.getExtraPath(mContext));
                                    if (externalDir.exists() == false) {
                                        externalDir.mkdirs();
                                    }
                                    String tempPicPath = "mood.jpg";
                                    File outputCompressedFile = new File(externalDir, tempPicPath);
                                    if (outputCompressedFile.exists()) {
                                        outputCompressedFile.delete();
                                    }

                                    mPresenter.compressThenUpload(file, outputCompressedFile, iyu_describe);
                                } else {     //如果图片未超过大小限制，直接上传到服务器
                                    Mood mood = new Mood(file, iyu_describe, userId);
                                    upload(mood);
                                }

                            }
                        } else {
                            ToastFactory.showShort(mContext, "所选图片已被删除!");
                        }
                    } else {
                        // With no file selected, the text goes to the presenter rather than the
                        // uploader, and onSendMoodSuccess handles the result.
                        mPresenter.sendMood(userId, username, iyu_describe);
                    }
                }
            }
        });
        mLlSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the album chooser for the current mode; the choice comes back under
                // REQUEST_SELECT_ALBUM with the extras image, albumName and albumId.
                startActivityForResult(PVChooseListActivity.getIntent(mContext, mPublishType, true), REQUEST_SELECT_ALBUM);
            }
        });
        mIvTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEtInput.getText().toString();
                // Asks the presenter for an English translation. Submit and translate stay
                // disabled until onTranslateSuccess, or the translation-failure message in
                // showMessage, enables them again, so the text cannot be sent or translated again
                // while a request is pending.
                mPresenter.translate(text, "toenglish");
                mTvSubmit.setEnabled(false);
                mIvTranslate.setEnabled(false);
            }
        });
        mImagePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once media is chosen (sendType 1 or 2), tapping the thumbnail offers preview or
                // reselect. Before that, it opens the camera-or-storage chooser for the mode.
                if (sendType == 2 || sendType == 1) {
                    showVideoDialog();
                } else if (mPublishType.equals(PUBLISH_PHOTO)) {
                    showSelectDialog(true);
                } else {
                    showSelectDialog(false);
                }
            }
        });
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The current upload, kept so that a new upload or onDestroy can cancel it.
     */
    private UploadMoodRequest uploadRequest;

    /**
     * Only one upload runs at a time: an unfinished earlier request is cancelled before the new
     * one starts. The listener hides and disables submit while uploading and restores it after a
     * failed status or an error so the user can retry. On success it posts PublishEvent and
     * finishes.
     */
    private void upload(Mood mood) {
        if (uploadRequest != null && !uploadRequest.isFinished()) {
            uploadRequest.cancel();
        }

        uploadRequest = new UploadMoodRequest(mood);
        uploadRequest.setOnUploadListener(new SimpleOnUploadListener<UploadMoodResult>() {
            @Override
            public void onStart() {
                mTvSubmit.setVisibility(View.INVISIBLE);
                mTvSubmit.setEnabled(false);
                waiting.setContent("提交中");
                waiting.show();
            }

            @Override
            public void onSuccess(UploadMoodResult response) {
                if (response.isSuccessful()) {
                    ToastFactory.showShort(mContext,"上传成功!");
                    if (waiting.isShowing()) {
                        waiting.dismiss();
                    }
                    EventBus.getDefault().post(new PublishEvent());
                    finish();
                } else {
                    mTvSubmit.setVisibility(View.VISIBLE);
                    mTvSubmit.setEnabled(true);
                    if (waiting.isShowing()) {
                        waiting.dismiss();
                    }
                    ToastFactory.showShort(mContext,"出现错误!");
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e);
                mTvSubmit.setVisibility(View.VISIBLE);
                mTvSubmit.setEnabled(true);
                if (waiting.isShowing()) {
                    waiting.dismiss();
                }
                ToastFactory.showShort(mContext,"上传时出现错误，请稍后再试!");
            }
        });

        FileUploader.getInstance().upload(uploadRequest);
    }

    /**
     * Describes the multipart post for a Mood: the uploader takes the URL, form params, file map
     * and option from these overrides and parses the reply text into UploadMoodResult. mUploadable
     * is the Mood passed to the constructor.
     */
    private class UploadMoodRequest extends UploadRequest<Mood, UploadMoodResult> {
        public UploadMoodRequest(Mood mood) {
            super(mood);
        }

        @Override
        protected String buildUploadUrl() {
            // Reads the activity's sendType when the URL is built: a video adds type=video, and a
            // photo sends only the uid query.
            if (sendType == 2) {
                return "https://api.publisher.example/v2/avatar/photo?uid=" + mUploadable.uid +
                        "&type=video";
            } else {
                return "https://api.publisher.example/v2/avatar/photo?uid=" + mUploadable.uid;
            }
        }

        @Override
        protected Map<String, String> getParams() {
            Map<String, String> map;
            // Both branches send from, longitude and latitude from locationInfo, and add
            // iyu_describe only when the Mood content is not empty. The coordinates are whatever
            // mLocationListener last stored; if no fix arrived, LocationInfo keeps its own initial
            // values. The HashMap capacities are only initial sizes, and the maps grow as entries
            // are added.
            if (mUploadable.isContentEmpty()) {
                map = new HashMap<>(1);
                map.put("from", "Android");
                map.put("longitude", locationInfo.longitude);
                map.put("latitude", locationInfo.latitude);
            } else {
                map = new HashMap<>(2);
                map.put("from", "Android");
                map.put("iyu_describe", mUploadable.content);
                map.put("longitude", locationInfo.longitude);
                map.put("latitude", locationInfo.latitude);
            }
            // albumid is sent only when an album id is set; 0 means none.
            if (mSelectAlbumId != 0) {
                map.put("albumid", String.valueOf(mSelectAlbumId));
            }
            return map;
        }

        @Override
        protected Map<String, File> getFileMaps() {
            // The single file always goes under the uploadImage field, for videos as well as
            // photos.
            Map<String, File> fileMap = new HashMap<>(1);
            fileMap.put("uploadImage", mUploadable.getUploadedFile());
            return fileMap;
        }

        @Override
        protected Option getOption() {
            Option option = new Option();
            // Sets this request's timeout to 60 * 1000.
            option.timeout = 60 * 1000;
            return option;
        }

        @Override
        protected UploadMoodResult parseResponse(String rawResponseStr) {
            Timber.i(rawResponseStr);

            // Logs the raw reply, then parses it with Gson into UploadMoodResult.
            return GsonUtils.toObject(rawResponseStr, UploadMoodResult.class);
        }
    }
    /**
     * Server reply; only status "0" counts as success, and any other value, null included, takes
     * the error branch in the upload listener.
     */
    private static class UploadMoodResult {
        @SerializedName("message")
        public String message;
        @SerializedName("status")
        public String status;

        public boolean isSuccessful() {
            return "0".equals(status);
        }
    }

    /**
     * Two-item chooser: item 0 captures with the camera and item 1 picks from local storage.
     * isSelectImage picks the photo or the video request code, and each choice goes through the
     * permission dispatcher before request runs.
     */
    private void showSelectDialog(boolean isSelectImage) {
        String gallery = "相机拍照";
        String takeCamera = "相机拍摄";
        String camera = isSelectImage ? gallery : takeCamera;
        String local = isSelectImage ? "本地相册" : "本地视频";
        final String[] items = {camera, local};
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                PublishDoingActivityPermissionsDispatcher.requestWithPermissionCheck(PublishDoingActivity.this,
                                        isSelectImage ? REQUEST_CAMERA : REQUEST_CAMERA_VIDEO);
                                break;
                            case 1:
                                PublishDoingActivityPermissionsDispatcher.requestWithPermissionCheck(PublishDoingActivity.this,
                                        isSelectImage ? REQUEST_GALLERY : REQUEST_GALLERY_VIDEO);
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
        return;
    }

    /**
     * Shown once media is selected. Preview plays a video in VideoPlayActivity with REQUEST_DELETE
     * as the request code, so that screen's result can clear the selection, or shows a photo full
     * screen with showPhoto. Reselect reopens the chooser for the mode.
     */
    private void showVideoDialog() {
        String videoHome = "预览";
        String reSelect = "重选";
        final String[] items = {videoHome, reSelect};
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (sendType == 2) {
                                    startActivityForResult(VideoPlayActivity.getIntent(mContext, selectedFilePath, true), REQUEST_DELETE);
                                } else {
                                    showPhoto(selectedFilePath);
                                }
                                break;
                            case 1:
                                if (mPublishType.equals(PUBLISH_PHOTO)) {
                                    showSelectDialog(true);
                                } else {
                                    showSelectDialog(false);
                                }
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Full-screen preview dialog: the content view and the MATCH_PARENT layout are applied after
     * show(), and a tap on either the frame or the image closes it.
     */
    private void showPhoto(String photoPath) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.DialogFill_personal).create();
        View view = getLayoutInflater().inflate(R.layout.dialog_photo_personal, null);
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_layout);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });
        ImageView iv = (ImageView) view.findViewById(R.id.iv_photo);
        Glide.with(mContext).load(photoPath)
                .placeholder(mContext.getResources().getDrawable(R.drawable.loading_personal))
                .dontAnimate()
                .into(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });
    }

    /**
     * Only a hint with an OK button; submit has already returned, so the user must edit or
     * translate the text and tap submit again.
     */
    private void showTransDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.hint_personal))
                .setMessage("为了营建良好的英语学习交流圈，请发送英语评论，点击下方的翻译按钮可以将内容翻译成英文")
                .setPositiveButton(getString(R.string.alert_btn_ok_personal), null)
                .create();
        alertDialog.show();
        return;
    }

    /**
     * The message names a photo or a video depending on isSelectImage.
     */
    private void showNoImage(boolean isSelectImage) {
        String image = isSelectImage ? "照片" : "视频";
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.hint_personal))
                .setMessage("您还未选择任何" + image)
                .setPositiveButton(getString(R.string.alert_btn_ok_personal), null)
                .create();
        alertDialog.show();
        return;
    }

    /**
     * Used for gallery photos: stores the absolute path as the selection and loads the file into
     * the thumbnail.
     */
    private void setPicFromFile(File photoFile) {
        selectedFilePath = photoFile.getAbsolutePath();
        Glide.with(mContext)
                .load(photoFile)
                .into(mImagePic);
    }

    /**
     * Starts the capture or picker for a request code; showSelectDialog reaches it through
     * requestWithPermissionCheck. Camera intents get their output URI from getUri, so the capture
     * lands in the fixed temp file. On N and later, the read and write grant flags let the camera
     * app use that content URI.
     */
    void request(int requestCode) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                Intent getImageByCamera = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                getImageByCamera.putExtra("output", getUri(false));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getImageByCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                startActivityForResult(getImageByCamera, REQUEST_CAMERA);
                break;
            case REQUEST_GALLERY:
                SelectPicUtils.selectPicture(this, REQUEST_GALLERY);
                break;
            case REQUEST_CAMERA_VIDEO:
                Intent videoByCamera = new Intent(
                        MediaStore.ACTION_VIDEO_CAPTURE);
                videoByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // Per MediaStore, quality 1 asks for high quality, and the duration limit is in
                // seconds, so clips stop at 5 seconds.
                videoByCamera.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5);

                videoByCamera.putExtra("output", getUri(true));
                startActivityForResult(videoByCamera, REQUEST_CAMERA_VIDEO);
                break;
            case REQUEST_GALLERY_VIDEO:
                SelectPicUtils.selectVideo(this, REQUEST_GALLERY_VIDEO);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a URI through FileUtil for the fixed temp file in the external storage root:
     * tempVideo.mp4 for video, temp.jpg for a photo.
     */
    private Uri getUri(boolean isSelectVideo) {
        String tempFile = isSelectVideo ? tempVideo : temp;
        File file = new File(Environment.getExternalStorageDirectory(), tempFile);
        Timber.e("photo Path:" + file.getAbsolutePath());
        return FileUtil.getFileUri(mContext, file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Because NONE equals RESULT_CANCELED, a cancelled camera, picker or album chooser leaves
        // the current selection untouched.
        if (resultCode == NONE)
            return;
        String path = "";
        switch (requestCode) {
            // The camera writes to temp.jpg, so the returned data is not needed. Clearing the
            // drawable first makes the view reload the file even though the URI matches the
            // previous capture.
            case REQUEST_CAMERA:
                //相机拍照
                File temp = new File(Environment.getExternalStorageDirectory(), this.temp);
                if (mImagePic.getResources() != null) {
                    mImagePic.setImageDrawable(null);
                }
                mImagePic.setImageURI(Uri.fromFile(temp));
                selectedFilePath = temp.getAbsolutePath();

                mLlShadow.setVisibility(View.GONE);
                sendVideo = false;
                sendType = 1;
                break;
            case REQUEST_GALLERY:
                //相册
                if (data == null) {
                    return;
                }
                Uri selectedImage = data.getData();
                // The path comes from SelectPicUtils.getPath, and the rotation degree is only
                // logged. If no path resolves, the thumbnail and selectedFilePath stay as they
                // were, but sendType still becomes 1.
                path = SelectPicUtils.getPath(this, selectedImage);
                if (path != null) {
                    int degree = ImageUtil.readPictureDegree(path);
                    Timber.e("旋转角度：" + degree);
                    setPicFromFile(new File(path));
                }
                mLlShadow.setVisibility(View.GONE);
                sendVideo = false;
                sendType = 1;
                break;
            case REQUEST_CAMERA_VIDEO:
                //从相机返回的视频
                File tempVideo = new File(Environment.getExternalStorageDirectory(), this.tempVideo);

                if (mImagePic.getResources() != null) {
                    mImagePic.setImageDrawable(null);
                }
                selectedFilePath = tempVideo.getAbsolutePath();
                Uri uri = Uri.fromFile(tempVideo);
                // A signature built from the current time stops Glide from reusing a cached
                // thumbnail for the same tempVideo.mp4 path after a new recording.
                Glide.with(mContext)
                        .load(uri)
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                        .into(mImagePic);
                // The shadow overlay on the thumbnail is shown only for videos; the photo branches
                // hide it.
                mLlShadow.setVisibility(View.VISIBLE);
                sendVideo = true;
                sendType = 2;
                break;
            case REQUEST_GALLERY_VIDEO:
                //从相册返回的数据
                if (data == null) {
                    return;
                }

                String videoPath = SelectPicUtils.getPath(this, data.getData());
                if (videoPath == null) {
                    return;
                }
                File videoFile = new File(videoPath);
                selectedFilePath = videoFile.getPath();

                Uri uri2 = Uri.fromFile(videoFile);
                Glide.with(mContext)
                        .load(uri2)
                        .into(mImagePic);
                mLlShadow.setVisibility(View.VISIBLE);
                sendVideo = true;
                sendType = 2;
                break;
            case REQUEST_SELECT_ALBUM:
                // Takes the cover URL, name and id of the album chosen in PVChooseListActivity; a
                // missing albumId resets mSelectAlbumId to 0, which omits albumid from the upload.
                String image = data.getStringExtra("image");
                String albumName = data.getStringExtra("albumName");
                mSelectAlbumId = data.getIntExtra("albumId", 0);
                mTvVolumeName.setText(albumName);
                Glide.with(mContext)
                        .load(image)
                        .placeholder(R.drawable.bg_default_cover_personal)
                        .dontAnimate()
                        .into(mIvVolumeCover);
                break;
            // Result of the video preview: resets the thumbnail to the add icon, clears the path
            // and sets sendType back to 0.
            case REQUEST_DELETE:
                //删除所选图片
                mImagePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_photo_add_personal));
                selectedFilePath = null;
                mLlShadow.setVisibility(View.GONE);
                sendVideo = false;
                sendType = 0;
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the file at the static photoPath with RGB_565, two bytes per pixel, and returns null
     * when decoding throws.
     */
    private Bitmap getImage() {
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeFile(photoPath, op);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission results to the dispatcher, which decides which grant, denied or
        // never-ask handler to call.
        PublishDoingActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /*内存卡读写权限*/
    void onWritePermissionDenied() {
        ToastFactory.showShort(this,"未能获取到权限，操作取消!");
    }

    void onNeverAskAgain() {
        ToastFactory.showShort(this,"如需正常操作，请再系统设置中打开相关权限!");
    }

    /**
     * Explains the storage permission before asking; confirm continues the pending request and
     * cancel drops it.
     */
    void showRationale(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint_personal)
                .setMessage("此操作需要获取读写存储权限")
                .setPositiveButton(R.string.confirm_personal, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.cancel_personal, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .create()
                .show();
    }

    public void requestLocal() {
        getLocationInfo();
    }

    public void requestLocalDenied() {
        ToastFactory.showShort(mContext,"申请权限失败,无法定位!");
    }

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Sets up a single battery-saving fix that includes the address. The client is kept in a field
     * so onDestroy can stop and destroy it, and results arrive in mLocationListener.
     */
    private void getLocationInfo() {
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        //启动定位
        mLocationClient.startLocation();
    }


    /**
     * Written by mLocationListener and read by the upload params and by onSendMoodSuccess; it
     * starts as a new LocationInfo, so reads are possible before any fix arrives.
     */
    private LocationInfo locationInfo = new LocationInfo();

    /**
     * Called after video conversion with the output path; it uploads that file with the input text
     * as it reads at callback time, not at submit time.
     */
    private ConvertVideoUtil.ConvertCallBack back = new ConvertVideoUtil.ConvertCallBack() {
        @Override
        public void callBack(String path) {
            File newFile = new File(path);
            Mood mood = new Mood(newFile, mEtInput.getText().toString(), userId);
            upload(mood);
        }
    };

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Stores latitude, longitude and address only for a non-null result with error code 0;
            // a failed fix leaves the earlier values in place.
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    locationInfo.latitude = String.valueOf(aMapLocation.getLatitude());
                    locationInfo.longitude = String.valueOf(aMapLocation.getLongitude());
                    locationInfo.address = aMapLocation.getAddress();
                }
            }
        }
    };

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(this,message);
        // Matching the presenter's translation-failure text re-enables the buttons that the
        // translate click disabled; any other message only shows a toast.
        if (message.equals("翻译失败，请稍后再试!")) {
            mTvSubmit.setEnabled(true);
            mIvTranslate.setEnabled(true);
        }
    }

    @Override
    public void setSendButton(boolean visible) {
        // Clickability follows visibility, so a hidden submit button cannot be triggered.
        mTvSubmit.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mTvSubmit.setClickable(visible);
    }

    @Override
    public void setSendProgressBar(boolean visible) {
    }

    @Override
    public void onSendMoodSuccess(int credit, int result) {
        // Only when both coordinates are empty does it warn that the post went out without a
        // location; either way it then posts PublishEvent and finishes.
        if (locationInfo.latitude.isEmpty() && locationInfo.longitude.isEmpty()) {
            showMessage("没有获得您的位置信息，该视频将会隐藏地址发布");
        } else {
            showMessage("发送成功!");
        }


        EventBus.getDefault().post(new PublishEvent());
        finish();
    }

    @Override
    public void onCompressSucceed(File outputPic, String describe) {
        // Uploads the compressed photo with the description captured at submit time.
        Mood mood = new Mood(outputPic, describe, userId);
        upload(mood);
    }

    @Override
    public void onTranslateSuccess(String translated) {
        // Puts the translation into the input and re-enables the buttons disabled by the translate
        // click; the user still has to tap submit.
        mEtInput.setText(translated);
        mTvSubmit.setEnabled(true);
        mIvTranslate.setEnabled(true);
    }

    @Override
    public void getDefaultAlbum(AlbumList albumList) {
        // Result of getAlbumList from onPostCreate: shows the default album's name and cover and
        // makes its id the upload's albumid until the user picks another album.
        mTvVolumeName.setText(albumList.albumName);
        Glide.with(mContext)
                .load(albumList.getPic())
                .placeholder(R.drawable.bg_default_cover_personal)
                .dontAnimate()
                .into(mIvVolumeCover);
        mSelectAlbumId = albumList.albumId;
    }
}
