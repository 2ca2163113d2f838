/*
 * Lets a user write a short text post with optional emoticons and at most one picture, then hands
 * it to PublishMoodPresenter for sending. The picture comes from the camera, written to
 * mood_camera.jpg in the extra directory, or from the gallery after
 * PublishMoodActivityPermissionsDispatcher confirms read-storage access. onActivityResult records
 * the chosen file's path in selectedFilePath, and clickSend uses that path to pick text-only
 * sending, direct upload, or compress-then-upload. The presenter is attached in onPostCreate and
 * detached in onDestroy, and it reports back through the PublishMoodMvpView methods at the end of
 * the class.
 */
package com.zaldenix.voaseries.ui.user.friends;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.mem.EmotionDataHelper;
import com.zaldenix.voaseries.data.mem.PathHelper;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import com.zaldenix.voaseries.ui.user.EmotionAdapter;
import com.zaldenix.voaseries.util.FileUtil;
import personal.iyuba.personalhomelibrary.utils.SelectPicUtils;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

import java.io.File;

import permissions.dispatcher.PermissionRequest;

import timber.log.Timber;

public class PublishMoodActivity extends BasicActivity implements PublishMoodMvpView {
  /**
   * Compared against resultCode in onActivityResult; 0 is also the value of
   * Activity.RESULT_CANCELED, so a cancelled camera or picker returns early.
   */
  public static final int NONE = 0;
  public static final int REQUEST_CAMERA = 1;
  public static final int REQUEST_GALLERY = 2;
  Toolbar mToolbar;
  EditText mContentEdt;
  RecyclerView mEmotionsRecyclerView;
  ImageButton mAddBtn;
  ImageView mPicIv;
  TextView mSendTv;
  ProgressBar mSendPb;
  PublishMoodPresenter mPresenter;
  /**
   * Pictures over PIC_SIZE_LIMIT are compressed into this file in the extra directory; any old
   * copy is deleted before each send.
   */
  private static final String MOOD_FILE = "mood.jpg";
  /**
   * The camera writes here through EXTRA_OUTPUT, and onActivityResult reads the same path back, so
   * each capture replaces the previous one.
   */
  private static final String MOOD_CAMERA_FILE = "mood_camera.jpg";
  private static final String UID_KEY = "uid";
  private static final String NAME_KEY = "name";
  /**
   * 1 MiB, i.e. 1,048,576 bytes; only files strictly larger than this are compressed before
   * upload.
   */
  private static final int PIC_SIZE_LIMIT = 1024 * 1024;
  /**
   * append always adds the emoticon's text value at the end of the content, not at the cursor.
   */
  private EmotionAdapter.OnItemClickListener mItemClickListener
      = new EmotionAdapter.OnItemClickListener() {
    @Override
    public void onItemClick(String emotionValue) {
      mContentEdt.append(emotionValue);
    }
  };
  private int userId;
  private String username;
  /**
   * Null until a picture is chosen; TextUtils.isEmpty in clickSend treats null as "no picture".
   */
  private String selectedFilePath;
  private PathHelper mPathHelper;

  /**
   * The extras set here are read in onPostCreate; a missing uid falls back to 0 and a missing name
   * to null.
   */
  public static Intent buildIntent(Context context, int uid, String username) {
    Intent intent = new Intent(context, PublishMoodActivity.class);
    intent.putExtra(UID_KEY, uid);
    intent.putExtra(NAME_KEY, username);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_publish_mood);
    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    mContentEdt = (EditText) findViewById(R.id.edit_mood);
    mEmotionsRecyclerView = (RecyclerView) findViewById(R.id.recycler_emotions);
    mAddBtn = (ImageButton) findViewById(R.id.image_button_add);
    mPicIv = (ImageView) findViewById(R.id.image_pic);
    mSendTv = (TextView) findViewById(R.id.text_send);
    mSendPb = (ProgressBar) findViewById(R.id.progress_send);
    mSendTv.setOnClickListener(this::clickSend);
    mPicIv.setOnClickListener(this::clickImage);
    mAddBtn.setOnClickListener(this::clickAdd);
    findViewById(R.id.image_emotion).setOnClickListener(this::toggleEmotions);

    setSupportActionBar(mToolbar);

    // The extra directory is created here so it exists before the camera is asked to write
    // mood_camera.jpg into it.
    mPathHelper = PathHelper.getInstance();
    mPresenter = new PublishMoodPresenter();

    File extraDir = new File(mPathHelper.getExtraPath());
    if (!extraDir.exists()) {
      extraDir.mkdirs();
    }
  }

  @Override
  protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    setTitle(R.string.publish_iyu);
    // Attached before any click can reach the presenter, so its isViewAttached checks pass while
    // the screen is alive.
    mPresenter.attachView(this);

    userId = getIntent().getIntExtra(UID_KEY, 0);
    username = getIntent().getStringExtra(NAME_KEY);

    EmotionAdapter adapter = new EmotionAdapter();
    adapter.setOnItemClickListener(mItemClickListener);
    // Seven emoticons per row.
    mEmotionsRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
    mEmotionsRecyclerView.setAdapter(adapter);
    Pair<String[], int[]> emotionData = EmotionDataHelper.getInstance().buildEmotionData();
    adapter.setData(emotionData.first, emotionData.second);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mPresenter.detachView();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // super is still called after finish, and its return value is passed on.
        finish();
        break;
      default:
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == NONE) {
      return;
    }
    // No picture path comes in the Intent here; the file is read from the fixed path set as
    // EXTRA_OUTPUT in showSelectDialog.
    if (requestCode == REQUEST_CAMERA) {
      File extraDir = new File(mPathHelper.getExtraPath());
      setPicFromFile(new File(extraDir, MOOD_CAMERA_FILE));
    }
    if (requestCode == REQUEST_GALLERY) {
      if (data != null) {
        // The content Uri is turned into a file path; if that fails and gives null, the selection
        // is dropped without a message.
        String filePath = SelectPicUtils.getPath(this, data.getData());
        if (filePath != null) {
          setPicFromFile(new File(filePath));
        }
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PublishMoodActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
  }

  /**
   * Empty text is refused even when a picture is chosen. A 2,000,000-byte picture exceeds the
   * 1,048,576 limit and is compressed into mood.jpg before upload; a 500,000-byte picture is
   * uploaded as it is, with a null source.
   */
  void clickSend(View v) {
    final String content = mContentEdt.getText().toString();
    if (TextUtils.isEmpty(content)) {
      ToastFactory.showShort(this, "写点什么在发表吧！");
      return;
    }
    // Text-only posts go through sendMood, the only path that uses username.
    if (TextUtils.isEmpty(selectedFilePath)) {
      mPresenter.sendMood(userId, username, content);
    } else {
      File file = new File(selectedFilePath);
      if (file.exists()) {
        if (file.length() > PIC_SIZE_LIMIT) {
          File extraDir = new File(mPathHelper.getExtraPath());
          if (!extraDir.exists()) {
            extraDir.mkdirs();
          }
          File targetFile = new File(extraDir, MOOD_FILE);
          if (targetFile.exists()) {
            targetFile.delete();
          }
          // The original file is the compression source and targetFile is where the compressed
          // copy is written and then uploaded.
          mPresenter.uploadMood(userId, content, file, targetFile);
        } else {
          mPresenter.uploadMood(userId, content, null, file);
        }
      } else {
        // Covers a file removed after it was picked; selectedFilePath is left as it is, so the
        // next send fails the same way.
        showMessage("所选图片已被删除!");
      }
    }
  }

  void clickImage(View v) {
    showSelectDialog();
  }

  void clickAdd(View v) {
    showSelectDialog();
  }

  void toggleEmotions(View v) {
    if (mEmotionsRecyclerView.getVisibility() == View.VISIBLE) {
      mEmotionsRecyclerView.setVisibility(View.GONE);
    } else {
      mEmotionsRecyclerView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Only reached once read-storage permission is held, through the dispatcher. If starting the
   * picker with ACTION_OPEN_DOCUMENT throws, the exception is logged and ACTION_GET_CONTENT is
   * tried instead.
   */
  void request() {
    try {
      SelectPicUtils.selectPicture(this, REQUEST_GALLERY, Intent.ACTION_OPEN_DOCUMENT);
    } catch (Exception e) {
      Timber.e(e);
      SelectPicUtils.selectPicture(this, REQUEST_GALLERY, Intent.ACTION_GET_CONTENT);
    }
  }

  void onReadPermissionDenied() {
    ToastFactory.showShort(this, "未能获取到权限，操作取消!");
  }

  void onNeverAskAgain() {
    ToastFactory.showShort(this, "如需正常操作，请在系统设置中打开相关权限!");
  }

  /**
   * Shown before the system prompt when a rationale is due; Confirm re-requests the permission
   * through the request object, and Cancel ends in onReadPermissionDenied.
   */
  void showRationale(final PermissionRequest request) {
    new AlertDialog.Builder(this)
        .setTitle(R.string.hint)
        .setMessage("此操作需要获取读写存储权限")
        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            request.proceed();
          }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        request.cancel();
      }
    }).create().show();
  }

  /**
   * Both Glide caches are skipped, so a new capture written to the same mood_camera.jpg path is
   * loaded again rather than served from a cache. The Add button is hidden because the picture
   * view then becomes the way to reopen the picker.
   */
  private void setPicFromFile(File file) {
    selectedFilePath = file.getAbsolutePath();
    mAddBtn.setVisibility(View.GONE);
    mPicIv.setVisibility(View.VISIBLE);
    //noinspection ResultOfMethodCallIgnored
    Glide.with(this).load(file).skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE).into(mPicIv);
  }

  private void showSelectDialog() {
    String[] items = new String[]{"相机", "本地相册"};
    new AlertDialog.Builder(this)
        .setItems(items, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            switch (which) {
              // Camera needs no storage check here: the Uri is built by FileUtil.getFileUri, and
              // on Android N and above the flags grant the camera app read and write access to it.
              case 0:
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File extraDir = new File(mPathHelper.getExtraPath());
                File file = new File(extraDir, MOOD_CAMERA_FILE);
                Uri fileUri = FileUtil.getFileUri(PublishMoodActivity.this, file);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                  cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                      | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
                break;
              // Gallery picks pass through the permission dispatcher, which calls request() only
              // once access is granted.
              case 1:
                PublishMoodActivityPermissionsDispatcher.requestWithPermissionCheck(PublishMoodActivity.this);
                break;
              default:
            }
          }
        }).create().show();
  }

  @Override
  public void showMessage(int messageId) {
    ToastFactory.showShort(this, messageId);
  }

  @Override
  public void showMessage(String message) {
    ToastFactory.showShort(this, message);
  }

  @Override
  public void setSendButton(boolean isEnable) {
    // INVISIBLE rather than GONE keeps the toolbar layout steady, and turning off clickability
    // stops a second send while one is running.
    mSendTv.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
    mSendTv.setClickable(isEnable);
  }

  @Override
  public void setSendProgressBar(boolean isVisible) {
    mSendPb.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onSendMoodSuccess() {
    // Closing the screen is the only success handling; the presenter has already shown the toast.
    finish();
  }

}
