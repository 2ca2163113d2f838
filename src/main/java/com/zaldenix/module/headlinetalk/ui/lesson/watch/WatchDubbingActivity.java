/*
 * Plays one dubbing entry and lets the user give a thumb, take it back, or share the entry. The
 * entry, lesson type and lesson id come through the intent made by buildIntent. The text views are
 * filled in onCreate, while the presenter is attached and the video set up in onPostCreate. The
 * thumb state lives only in this screen and starts as not thumbed each time it opens. The share
 * flow calls back into CommentPresenter.updateScore, and onDestroy detaches the presenter,
 * disposes the pending thumb request and releases the player.
 */
package com.zaldenix.module.headlinetalk.ui.lesson.watch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.headlinetalk.R;
import com.zaldenix.module.headlinetalk.data.DataManager;
import com.zaldenix.module.headlinetalk.data.model.Ranking;
import com.zaldenix.module.headlinetalk.ui.dub.Share;
import com.zaldenix.module.headlinetalk.ui.lesson.BaseVideoControl;
import com.zaldenix.module.headlinetalk.ui.lesson.NormalVideoControl;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.module.user.IyuUserManager;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import timber.log.Timber;

/**
 * 观看一个配音作品：播放配音视频，显示作者、得分、点赞数，可以点赞和分享
 */
public class WatchDubbingActivity extends AppCompatActivity implements CommentMvpView {

    private static final String KEY_RANKING = "ranking";
    private static final String KEY_TYPE = "type";
    private static final String KEY_VOA_ID = "voa_id";

    private VideoView mVideoView;
    private TextView mThumbsTv;
    private ImageView mThumbIv;

    private Ranking mRanking;
    private String mType;
    private String mVoaId;
    /**
     * Kept only locally: it is toggled after each successful request and is never read back from
     * the server.
     */
    private int mThumbState = ThumbAction.UN_THUMB;

    private CommentPresenter mPresenter;
    /**
     * The pending thumb request, kept so that a new tap or onDestroy can dispose it.
     */
    private Disposable mThumbDisposable;

    public static Intent buildIntent(Context context, Ranking ranking, String type, String voaId) {
        Intent intent = new Intent(context, WatchDubbingActivity.class);
        intent.putExtra(KEY_RANKING, ranking);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_VOA_ID, voaId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.headlinetalk_activity_watch_dubbing);
        // Read back as a Serializable, matching the extra that buildIntent stores.
        mRanking = (Ranking) getIntent().getSerializableExtra(KEY_RANKING);
        mType = getIntent().getStringExtra(KEY_TYPE);
        mVoaId = getIntent().getStringExtra(KEY_VOA_ID);

        mVideoView = findViewById(R.id.video_view);
        mThumbsTv = findViewById(R.id.thumbs_num);
        mThumbIv = findViewById(R.id.image_thumb);
        ImageView photoIv = findViewById(R.id.photo);
        ((TextView) findViewById(R.id.username_tv)).setText(mRanking.getUsername());
        ((TextView) findViewById(R.id.time_tv)).setText(mRanking.createDate);
        ((TextView) findViewById(R.id.tv_score)).setText(Math.round(mRanking.score) + "分");
        mThumbsTv.setText(String.valueOf(mRanking.agreeCount));
        Glide.with(this).load(mRanking.imgSrc).asBitmap()
                .transform(new CropCircleTransformation(this)).into(photoIv);

        mThumbIv.setOnClickListener(this::clickThumb);
        findViewById(R.id.image_share).setOnClickListener(this::clickShare);
        mPresenter = new CommentPresenter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mPresenter.attachView(this);

        NormalVideoControl control = new NormalVideoControl(this);
        control.setMode(BaseVideoControl.MODE_WITH_BACK);
        control.setBackCallback(this::finish);
        mVideoView.setControls(control);
        // Playback starts by itself once the player has prepared the video.
        mVideoView.setOnPreparedListener(mVideoView::start);
        // The path is set last, so the controls and the prepared listener are in place before
        // loading begins.
        mVideoView.setVideoPath(mRanking.videoUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the video from playing on once the screen is no longer in front.
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        RxUtil.dispose(mThumbDisposable);
        // Frees the player; the view is not used again after this.
        mVideoView.release();
    }

    private void clickThumb(View view) {
        if (!IyuUserManager.getInstance().checkUserLogin()) {
            showToast(getString(R.string.headlinetalk_login_first));
            return;
        }
        // Chooses between up-vote and take-back from the local state before the request, and the
        // success callback reuses this value so the screen follows what was sent.
        final boolean thumb = mThumbState == ThumbAction.UN_THUMB;
        int uid = IyuUserManager.getInstance().getUserId();
        String id = String.valueOf(mRanking.id);
        Completable action = thumb ? DataManager.getInstance().upVoteCircleComment(id, uid)
                : DataManager.getInstance().downVoteCircleComment(id, uid);
        // Disposes an earlier unfinished request, so only the latest tap's result updates the
        // screen.
        RxUtil.dispose(mThumbDisposable);
        mThumbDisposable = action.compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(() -> {
                    mThumbState = thumb ? ThumbAction.THUMB : ThumbAction.UN_THUMB;
                    // Moves the shown count by one in either direction: 12 becomes 13 after a
                    // thumb and goes back to 12 when the thumb is taken back.
                    mRanking.agreeCount += thumb ? 1 : -1;
                    mThumbsTv.setText(String.valueOf(mRanking.agreeCount));
                    // The icon's look follows the view's selected state.
                    mThumbIv.setSelected(thumb);
                }, throwable -> {
                    Timber.e(throwable);
                    showToast(getString(R.string.headlinetalk_request_fail));
                });
    }

    private void clickShare(View view) {
        // Pauses so the video doesn't keep playing during the share.
        mVideoView.pause();
        // The share needs a Headline, so one is built from the lesson id and type passed in and
        // from the entry's titles and picture.
        final Headline headline = new Headline();
        headline.id = mVoaId;
        headline.type = mType;
        headline.title = mRanking.title;
        headline.titleCn = mRanking.titleCn;
        headline.pic = mRanking.pic;
        // The share is prepared only through PrivacyCheckUtil.checkThenDo, and the callback's two
        // values go to updateScore along with the current user id.
        PrivacyCheckUtil.checkThenDo(this, () -> Share.prepareDubbingMessage(this, headline, mRanking.id,
                mRanking.getUsername(), (srid, id) -> mPresenter.updateScore(srid,
                        IyuUserManager.getInstance().getUserId(), id)));
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
