/*
 * Edits one attribute of a group, chosen by the "type" extra: 0 for the name, 1 for the
 * description, 2 for the avatar. For text, the send button compares the edit with the original and
 * calls changeInfo with the other field unchanged. For the avatar, a photo is taken or picked,
 * cropped into a fixed file in the avatar directory, and that file's path is sent. On success,
 * changeSuccess posts a RefreshGroupEvent with the new values and closes the screen. On API 24 and
 * above, showing the avatar editor asks for storage read permission through the generated
 * PermissionsDispatcher class.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo.editText;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;
import personal.zaldenix.personalhomelibrary.data.remote.AiResponse;
import personal.zaldenix.personalhomelibrary.event.RefreshGroupEvent;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.utils.FileUtil;
import personal.iyuba.personalhomelibrary.utils.PathUtils;
import personal.iyuba.personalhomelibrary.utils.SaveImage;
import personal.iyuba.personalhomelibrary.utils.SelectPicUtils;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

/**
 * 修改群资料。
 * groupId  mType
 * groupImage groupName groupTip
 */
@RuntimePermissions
public class EditGroupTextActivity extends BasicActivity implements EditGroupTextMvpView {

    /**
     * The camera writes the full photo to this name in the avatar directory, and it is then used
     * as the crop input.
     */
    private static final String TEMP = "group.jpg"; // 缓存
    /**
     * Holds the cropped avatar. Sending in type 2 requires this file to exist, and onCreate clears
     * it on a fresh start.
     */
    private static final String CROP = "group_crop.jpg"; //裁切后的图
    /**
     * Equals Activity.RESULT_CANCELED (0), so cancelled results are ignored in onActivityResult.
     */
    public static final int NONE = 0;
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_LOCAL = 2;
    public static final int REQUEST_CROP = 3;
    ImageView ivBack;
    TextView tvTitle;
    TextView tvSend;
    EditText etText;
    // 群头像
    ImageView imageGroup;
    Button buttonCamera;
    Button buttonLocal;
    LinearLayout llChangeImage;

    private Context mContext;
    private int mGroupId;
    /**
     * Copied from the launch extras in getIntentData; any of them is null when its extra is
     * missing.
     */
    private String mGroupImage, mGroupName, mGroupDesc;

    /**
     * 0：修改群名称
     * 1：修改群描述
     * 2：修改群图像
     */
    private int mType;
    private EditGroupTextPresenter mPresenter;

    /**
     * groupTip carries the current description, and type must be 0, 1 or 2 to match mType.
     */
    public static Intent getIntent(Context context, int groupId, String groupImage, String groupName, String groupTip, int type) {
        Intent intent = new Intent(context, EditGroupTextActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupImage", groupImage);
        intent.putExtra("groupName", groupName);
        intent.putExtra("groupTip", groupTip);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_group_text_personal);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSend = (TextView) findViewById(R.id.tv_send);
        etText = (EditText) findViewById(R.id.et_text);
        imageGroup = (ImageView) findViewById(R.id.image_group);
        buttonCamera = (Button) findViewById(R.id.button_camera);
        buttonLocal = (Button) findViewById(R.id.button_local);
        llChangeImage = (LinearLayout) findViewById(R.id.ll_change_image);
        mContext = this;

        mPresenter = new EditGroupTextPresenter();
        mPresenter.attachView(this);

        // The directory must exist before the camera or the cropper writes TEMP or CROP into it.
        File avatarDir = new File(PathUtils.getAvatarPath(this));
        if (!avatarDir.exists()) {
            avatarDir.mkdirs();
        }
        // The crop from an earlier session is deleted only on a fresh start. After a recreation,
        // savedInstanceState is non-null, so a crop made before it survives and can still be sent.
        if (savedInstanceState == null) {
            new File(avatarDir, CROP).delete();
        }

        getIntentData();
        setView();
        setListener();
    }


    private void setListener() {
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etText.getText().toString();
                // For text types, empty input is silently ignored. Because && binds tighter than
                // ||, the check reads (name type and same as name) or (description type and same
                // as description).
                if (mType != 2 && !text.isEmpty()) {
                    if (mType == 0 && text.equals(mGroupName)
                            || mType == 1 && text.equals(mGroupDesc)) {
                        showMessage("没有修改！");
                    } else {
                        if (mType == 0) {
                            mPresenter.changeInfo(PersonalManager.getInstance().getUserId(), mGroupId, text, mGroupDesc);
                        } else if (mType == 1) {
                            mPresenter.changeInfo(PersonalManager.getInstance().getUserId(), mGroupId, mGroupName, text);
                        }
                    }
                }
                // Uploads whatever crop file exists. The delete in onCreate means it can only come
                // from this session or from a recreation of it.
                if (mType == 2) {
                    File croppedHead = new File(PathUtils.getAvatarPath(mContext), CROP);
                    if (!croppedHead.exists()) {
                        showMessage("图片地址为空");
                    } else {
                        String newImagePath = croppedHead.getPath();
                        mPresenter.changeInfo(PersonalManager.getInstance().getUserId(), mGroupId, mGroupName, mGroupDesc, newImagePath);
                    }
                }
            }
        });
        buttonCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is told to write the full-size photo to TEMP through a Uri from
                // FileUtil, and the result comes back as REQUEST_CAMERA.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri = FileUtil.getFileUri(mContext, new File(PathUtils.getAvatarPath(mContext), TEMP));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                addIntentFlag(intent);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        });
        buttonLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPicUtils.selectPicture(EditGroupTextActivity.this, REQUEST_LOCAL);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * On API 24 and above, these flags let the receiving app read and write the Uri given in the
     * intent.
     */
    private void addIntentFlag(Intent intent) {
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * Type 2 shows the current avatar as a circle, hides the text field, and asks for permission
     * on API 24 and above. Types 0 and 1 prefill the field with the current value; any other type
     * leaves the views as inflated.
     */
    private void setView() {
        if (mType == 2) {
            tvTitle.setText("修改群头像");
            etText.setVisibility(View.GONE);
            llChangeImage.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(mGroupImage)
                    .asBitmap()
                    .placeholder(R.drawable.avatar_round_personal)
                    .transform(new CropCircleTransformation(this))
                    .dontAnimate()
                    .into(imageGroup);
            if (Build.VERSION.SDK_INT >= 24) {
                EditGroupTextActivityPermissionsDispatcher.readPermissionWithPermissionCheck(this);
            }
        } else if (mType == 0) {
            tvTitle.setText("修改群名称");
            etText.setText(mGroupName);
            etText.setVisibility(View.VISIBLE);
            llChangeImage.setVisibility(View.GONE);
        } else if (mType == 1) {
            tvTitle.setText("修改群描述");
            etText.setText(mGroupDesc);
            etText.setVisibility(View.VISIBLE);
            llChangeImage.setVisibility(View.GONE);
        }
    }

    private void getIntentData() {
        mGroupId = getIntent().getIntExtra("groupId", 0);
        mType = getIntent().getIntExtra("type", 0);

        mGroupImage = getIntent().getStringExtra("groupImage");
        mGroupName = getIntent().getStringExtra("groupName");
        mGroupDesc = getIntent().getStringExtra("groupTip");
    }


    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(mContext, message);
    }

    /**
     * The name comes from the edit box for type 0 and from mGroupName otherwise, and the
     * description always comes from the server response. groupImg stays empty unless type is 2.
     */
    @Override
    public void changeSuccess(AiResponse.GroupData data) {
        showMessage("修改成功!");
        String groupName = "", groupDesc = "", groupImg = "";
        if (mType == 0) {
            groupName = etText.getText().toString();
            groupDesc = data.groupDesc;
        } else if (mType == 1) {
            groupName = mGroupName;
            groupDesc = data.groupDesc;
        } else if (mType == 2) {
            groupName = mGroupName;
            groupDesc = data.groupDesc;
            groupImg = data.groupImage;
        }
        EventBus.getDefault().post(new RefreshGroupEvent(mGroupId, groupName, groupDesc, groupImg));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    /**
     * Returns early on cancel (0) without calling super. The camera and gallery results both lead
     * to crop into CROP. For the gallery, a path that cannot be resolved ends the method.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == NONE)
            return;
        switch (requestCode) {

            // 拍摄图片
            case REQUEST_CAMERA:
                File input = new File(PathUtils.getAvatarPath(this), TEMP);
                File output = new File(PathUtils.getAvatarPath(this), CROP);
                crop(this, input, output);
                break;
            // 相册选择图片
            case REQUEST_LOCAL:
                String path = SelectPicUtils.getPath(this, data.getData());
                if (path == null) {
                    return;
                }
                input = new File(path);
                output = new File(PathUtils.getAvatarPath(this), CROP);
                crop(this, input, output);
                break;
            // On API 24 and above, the cropper has already written CROP, so the file is reloaded
            // with both caches skipped; otherwise Glide could show the earlier image stored under
            // the same name. Below 24, the bitmap comes back in the "data" extra and is saved to
            // CROP so that send can find it.
            case REQUEST_CROP:
                if (Build.VERSION.SDK_INT >= 24) {
                    File imageFile = new File(PathUtils.getAvatarPath(mContext), CROP);
                    Timber.i("imageFile : %s %s",
                            imageFile.getAbsolutePath(),
                            imageFile.length());
                    Glide.with(mContext)
                            .load(imageFile)
                            .asBitmap()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .transform(new CropCircleTransformation(this))
                            .into(imageGroup);
                } else {
                    if (data != null) {
                        Bitmap bm = data.getParcelableExtra("data");

                        Glide.with(this).load(bm).asBitmap().transform(new CropCircleTransformation(this)).into(imageGroup);
                        SaveImage.save(PathUtils.getAvatarPath(mContext) + "/" + CROP, bm);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On API 24 and above, cropPicture24 is given outputFile. Below that, only the input Uri is
     * passed, and the result is read from the returned intent's "data" bitmap instead.
     */
    private void crop(Activity activity, File inputFile, File outputFile) {
        if (Build.VERSION.SDK_INT >= 24) {
            SelectPicUtils.cropPicture24(activity, inputFile, REQUEST_CROP, outputFile);
        } else {
            Uri uri = Uri.fromFile(inputFile);
            SelectPicUtils.cropPicture(activity, uri, REQUEST_CROP);
        }
    }

    /**
     * Passes the permission result to the generated dispatcher, which calls readPermission or
     * readPermissionDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EditGroupTextActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs once storage read permission is granted; it only writes a log entry.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void readPermission() {
        Timber.i("READ_PHONE_STATE request");
    }

    /**
     * Runs when the permission is denied and shows a toast asking the user to enable it.
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void readPermissionDenied() {
        Timber.w("the permission is denied, READ_PHONE_STATE not change!");
        ToastFactory.showShort(mContext, "请先开启权限！");
    }

}
