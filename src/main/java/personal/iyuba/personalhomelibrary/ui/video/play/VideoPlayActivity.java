/*
 * Plays one video in a VideoView, from a path given in the intent or from a feed looked up by its
 * id. The three getIntent factories build these launches: by feed id, by path, or by path with a
 * preview flag. If onCreate finds no path and a non-zero feed id, it asks the presenter for the
 * feed, and getFeedInfo later sets the path and starts playback. Otherwise playback starts at
 * once. Preview mode shows a top bar whose delete control closes the screen with result code 404.
 */
package personal.iyuba.personalhomelibrary.ui.video.play;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import personal.zaldenix.personalhomelibrary.data.model.FeedInfo;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class VideoPlayActivity extends BasicActivity implements VideoPlayMvpView {

    private Context mContext;

    /**
     * Holds the back and delete controls. It is made visible only in preview mode.
     */
    FrameLayout mFlTop;

    ImageView mIvBack;
    TextView mTvDelete;

    TextureView mTextureView;
    TextView mCurrentTimeTv;
    TextView mTotalTimeTv;
    SeekBar mSeekBar;
    ImageView mPlayOrPauseIv;

    private VideoPlayPresenter mPresenter;

    private boolean isPreview;

    private Surface mSurface;

    private String mPlayPath;

    /**
     * The keys are shared by the getIntent factories and onCreate, so both sides must use these
     * constants.
     */
    private static final String FEED = "feed_id";
    private static final String PATH = "video_path";
    private static final String TYPE = "preview";

    VideoView mVideoView;

    /**
     * Leaves the path extra absent, so onCreate takes the feed lookup branch.
     */
    public static Intent getIntent(Context context, int feedId) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(FEED, feedId);
        return intent;
    }

    public static Intent getIntent(Context context, String videoPath) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(PATH, videoPath);
        return intent;
    }

    public static Intent getIntent(Context context, String videoPath, boolean isPreview) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(PATH, videoPath);
        intent.putExtra(TYPE, isPreview);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_personal);
        mTextureView = (TextureView) findViewById(R.id.texture_view);
        mCurrentTimeTv = (TextView) findViewById(R.id.text_current_time);
        mTotalTimeTv = (TextView) findViewById(R.id.text_total_time);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mPlayOrPauseIv = (ImageView) findViewById(R.id.image_play_or_pause);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        mFlTop = (FrameLayout) findViewById(R.id.fl_layout);

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvDelete = (TextView) findViewById(R.id.tv_delete);

        mPlayOrPauseIv.setOnClickListener(this::clickPlayOrPause);

        mContext = this;
        mPresenter = new VideoPlayPresenter();
        mPresenter.attachView(this);

        // This is null when the activity is launched by feed id.
        mPlayPath = getIntent().getStringExtra(PATH);

        isPreview = getIntent().getBooleanExtra(TYPE, false);
        if (isPreview) {
            mFlTop.setVisibility(View.VISIBLE);
        }

        // 0 is the default when the extra is missing, so a launch with neither extra goes straight
        // to initPlay.
        int feedId = getIntent().getIntExtra(FEED, 0);
        if (TextUtils.isEmpty(mPlayPath) && feedId != 0) {
            mPresenter.getFeedInfo(feedId);
        } else {
            initPlay();
        }
        // Listeners are set up on both branches. The back and delete controls work whenever their
        // container is shown.
        initListener();
    }

    /**
     * Starts playback only after the VideoView reports it is prepared. Any exception from start is
     * printed and swallowed. The MediaController supplies the standard playback controls.
     */
    private void initPlay() {
        String path = mPlayPath;
        mVideoView.setVideoPath(path);
        MediaController mediaController = new MediaController(this);
        mVideoView.setMediaController(mediaController);
        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    mVideoView.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initListener() {
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 404 with an empty intent tells the launching activity that delete was
                // chosen. Back finishes without setting a result, so the caller gets the default
                // cancelled result.
                setResult(404, new Intent());
                finish();
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    void clickPlayOrPause(View view) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached once the activity is destroyed.
        mPresenter.detachView();
    }

    @Override
    public void getFeedInfo(FeedInfo info) {

        // The feed's image field is used as the playback path, and playback then starts as if the
        // path had come in the intent.
        mPlayPath = info.getImage();
        initPlay();
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(mContext, message);

    }
}
