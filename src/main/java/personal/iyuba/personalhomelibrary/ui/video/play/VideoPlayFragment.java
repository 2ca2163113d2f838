/*
 * Plays one video through an IJKPlayer drawn onto a TextureView, with a seek bar, time labels, a
 * play/pause button and a control bar that hides itself. onCreate builds the player and hooks its
 * buffering and state callbacks, and onCreateView initializes it with the path from the arguments.
 * Playback starts at most once, either from onViewCreated when isPlay was already set or from
 * setPlaySwitch(true), and that first start asks the presenter to record a view for the feed.
 * Player state changes drive two Handlers: one polls the position every 500 ms, the other hides
 * the controls after 2000 ms.
 */
package personal.iyuba.personalhomelibrary.ui.video.play;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zaldenix.play.IJKPlayer;
import com.zaldenix.play.OnStateChangeListener;

import java.math.BigDecimal;

import personal.zaldenix.personalhomelibrary.data.model.FeedInfo;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放页
 */
public class VideoPlayFragment extends Fragment implements VideoPlayMvpView {
    /**
     * Bundle keys written by newInstance and read back in onCreate; PLAY_PATH is also used under
     * the same name by VideoPlayFragment0.
     */
    public static String PLAY_PATH = "play_path";
    private static final String FEED = "feed_id";
    private static final String RESOURCE = "resourceFlag";
    TextureView mTextureView;
    SeekBar mSeekBar;
    TextView mCurrentTimeTv, mTotalTimeTv;
    ImageView mToggleIv, mLoadingImageView;
    LinearLayout mBottomContainer;
    RelativeLayout rlPlayControl;
    private Context mContext;
    /**
     * isPlay holds the last value passed to setPlaySwitch and is read in onViewCreated to decide
     * whether to start right away; isPause is set by onPause, onResume and setPlaySwitch.
     */
    private boolean isPause, isPlay;
    /**
     * Cleared by whichever start path runs first, so prepareAndPlay and clickDoing run at most
     * once per fragment instance.
     */
    private boolean isFirst = true;
    private VideoPlayPresenter mPresenter;
    private String mPlayPath;
    private int mResourceFlag;//0表示数据列表资源存在；1表示已被删除

    private IJKPlayer mPlayer;
    private Surface mSurface;
    private int feedId;
    /**
     * Video duration in milliseconds, filled in when the player reports state 3.
     */
    int videototaltime;

    /**
     * resourceFlag is stored as is; a value of 1 makes onViewCreated show the failure dialog
     * instead of playing.
     */
    public static VideoPlayFragment newInstance(String path, int feed_id, int resourceFlag) {
        VideoPlayFragment fragment = new VideoPlayFragment();
        Bundle args = new Bundle();
        args.putString(PLAY_PATH, path);
        args.putInt(FEED, feed_id);
        args.putInt(RESOURCE, resourceFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPlayPath = args.getString(PLAY_PATH);
            feedId = args.getInt(FEED);
            mResourceFlag = args.getInt(RESOURCE);
        }
        // Kept for building the error dialogs later.
        mContext = getContext();
        mPresenter = new VideoPlayPresenter();

        // Paired with IJKPlayer.endNative() in onDestroy, which runs only after the player is
        // released.
        IJKPlayer.initNative();
        mPlayer = new IJKPlayer();
        mPlayer.setOnBufferingUpdateListener(mBufferUpdateListener);
        mPlayer.setOnStateChangeListener(mStateChangeListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_play_personal, container, false);
        mTextureView = rootView.findViewById(R.id.video_view);
        mSeekBar = rootView.findViewById(R.id.seekbar_headlines_player);
        mCurrentTimeTv = rootView.findViewById(R.id.tv_current_time);
        mTotalTimeTv = rootView.findViewById(R.id.tv_total_time);
        mToggleIv = rootView.findViewById(R.id.iv_video_play);
        mBottomContainer = rootView.findViewById(R.id.ll_play_state_info);
        rlPlayControl = rootView.findViewById(R.id.rr_video_play_control);
        mLoadingImageView = rootView.findViewById(R.id.loadingImageView);

        // The player gets its path here before any surface exists; the surface is attached later
        // by the texture listener or by the state-3 callback.
        mPlayer.initialize(mPlayPath);
        Timber.d("播放地址：%s", mPlayPath);
        startLoadingAnimation();//开启加载动画
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.attachView(this);
        mTextureView.setSurfaceTextureListener(mSTListener);
        initListener();

        // Seek bar units are milliseconds because its max is set to the duration; only user drags
        // seek, otherwise the programmatic setProgress from mProgressMover would seek the player
        // to its own position.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Starts here only if setPlaySwitch(true) already ran before the view was ready; otherwise
        // setPlaySwitch starts playback later.
        if (mResourceFlag == 1) {
            showErrorPlay();
        } else if (isPlay && isFirst && !mPlayer.isPlaying()) {
            mPlayer.prepareAndPlay();
            isFirst = false;
            mPresenter.clickDoing(feedId);
        }
    }

    private void initListener() {
        mToggleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayer.toggle();
            }
        });

        // Tapping the video area toggles the controls; a view that is INVISIBLE matches neither
        // branch and is left as is.
        rlPlayControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    hideControl();
                } else if (mBottomContainer.getVisibility() == View.GONE) {
                    // Drops any pending hide so the 2000 ms timer restarts from this tap instead
                    // of firing early.
                    mHider.removeMessages(HIDE_CONTROL);
                    showControl();
                    mHider.sendEmptyMessageDelayed(HIDE_CONTROL, AUTO_HIDE);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d("%sonPause()", getClass().getSimpleName());
        // Pauses only when the player says it is in a playback state.
        if (mPlayer.isInPlayingBackState()) {
            mPlayer.pause();
        }
        isPause = true;
    }

    /**
     * The surface may appear before or after the player is prepared, so it is attached here only
     * when preparation is done, and otherwise by the state-3 callback.
     */
    private TextureView.SurfaceTextureListener mSTListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            mSurface = new Surface(surfaceTexture);
            if (mPlayer.isAlreadyGetPrepared()) {
                mPlayer.setSurface(mSurface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            surfaceTexture.release();
            if (mSurface != null) {
                mSurface.release();
            }
            // Cleared so the state-3 callback does not attach a released surface.
            mSurface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mBufferUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            // Maps the buffered percentage onto the millisecond scale, e.g. max 30000 and 40
            // percent give a secondary progress of 12000.
            int progress = mSeekBar.getMax() * percent / 100;
            mSeekBar.setSecondaryProgress(progress);
        }
    };

    private OnStateChangeListener mStateChangeListener = new OnStateChangeListener() {
        @Override
        public void onStateChange(int state) {
            // 播放器回调的状态码
            switch (state) {
                // Starts the 500 ms position polling and schedules the controls to hide after 2000
                // ms.
                case 4://播放中
                    stopLoadingAnimation();//停止加载动画
                    mProgressMover.sendEmptyMessage(MOVE_PROGRESS);
                    mHider.sendEmptyMessageDelayed(HIDE_CONTROL, AUTO_HIDE);
                    mToggleIv.setImageResource(R.drawable.video_pause_personal);
                    break;
                // States 5 and 7 both stop polling and show the play icon.
                case 5:
                    mProgressMover.removeMessages(MOVE_PROGRESS);
                    mToggleIv.setImageResource(R.drawable.video_play_personal);
                    break;
                case 7:
                    mProgressMover.removeMessages(MOVE_PROGRESS);
                    mToggleIv.setImageResource(R.drawable.video_play_personal);
                    break;
                // Resets the seek bar and both time labels to zero.
                case 0:
                    mSeekBar.setMax(0);
                    mSeekBar.setProgress(0);
                    mSeekBar.setSecondaryProgress(0);
                    mTotalTimeTv.setText("00:00");
                    mCurrentTimeTv.setText("00:00");
                    break;
                case -1://出错
                    mProgressMover.removeMessages(MOVE_PROGRESS);
                    showError("播放时出现错误!");
                    break;
                // Duration is in milliseconds, e.g. 95000 sets the seek bar max to 95000 and the
                // label to "01:35"; the surface is attached if the texture is already available,
                // then the layout is resized to the video.
                case 3:
                    int totalTime = mPlayer.getDuration();
                    videototaltime = totalTime;
                    mSeekBar.setMax(totalTime);
                    mTotalTimeTv.setText(formatTime(totalTime / 1000));
                    if (mSurface != null) {
                        mPlayer.setSurface(mSurface);
                    }
                    setTextureView();
                    break;
                default:
                    break;
            }
        }
    };

    //设置播放/暂停开关
    public void setPlaySwitch(boolean play) {
        // Called by the host to switch playback; false pauses an existing player, true starts it
        // only the first time and only when the resource is not marked deleted.
        isPlay = play;
        if (!isPlay) {
            if (mPlayer != null) {
                mPlayer.pause();
                isPause = true;
                Timber.e("视频播放停止！");//关闭视频播放
            }
        }
        if (isPlay) {
            if (isFirst) {
                if (mResourceFlag != 1) {//视频未被删除
                    if (mPlayer != null) {
                        mPlayer.prepareAndPlay();
                        isFirst = false;
                        isPause = false;
                        mPresenter.clickDoing(feedId);
                        Timber.e("视频播放开始！");
                    }
                }
            }
        }
    }

    /**
     * Both message codes are 0, but they go to separate Handlers, so removing one never cancels
     * the other.
     */
    private static final int MOVE_PROGRESS = 0;
    /**
     * Each MOVE_PROGRESS message reposts itself after 500 ms, so the loop runs until
     * removeMessages is called on pause, state 7 or error.
     */
    private Handler mProgressMover = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MOVE_PROGRESS:
                    int progress = mPlayer.getCurrentPosition();
                    mSeekBar.setProgress(progress);
                    mCurrentTimeTv.setText(formatTime(progress / 1000));
                    mProgressMover.sendEmptyMessageDelayed(MOVE_PROGRESS, 500);
                default:
                    break;
            }
            return true;
        }
    });

    private static final int HIDE_CONTROL = 0;
    private static final int AUTO_HIDE = 2000;
    /**
     * Fires once per scheduled message to hide the control bar and button.
     */
    private Handler mHider = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case HIDE_CONTROL:
                    hideControl();
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Sizes the control container to the video's height-to-width ratio at full screen width, only
     * for ratios below 1.5.
     */
    private void setTextureView() {
        int width = mPlayer.getMediaPlayer().getVideoWidth();
        int height = mPlayer.getMediaPlayer().getVideoHeight();
        mPlayer.getMediaPlayer().getVideoSarDen();
        Timber.d("尺寸 视频" + width + "高" + height);
        // A zero width means the size is not known yet; returning avoids a division by zero in
        // div.
        if (width == 0) {
            return;
        }
        // E.g. a 1280x720 video gives 720/1280 = 0.5625, rounded half-up to 0.563.
        double ratio = div(height, width, 3);
        if (ratio < 1.5) {
            //获取屏幕宽高
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int widthw = display.getWidth();
            int heightw = display.getHeight();
            Timber.d("尺寸 屏幕" + widthw + "高" + heightw);
            // With ratio 0.563 on a 1080-pixel-wide screen the height becomes (int) 608.04 = 608
            // pixels.
            int heightScaled = (int) (ratio * widthw);
            RelativeLayout.LayoutParams textureParams = (RelativeLayout.LayoutParams) rlPlayControl.getLayoutParams();
            textureParams.height = heightScaled;
            rlPlayControl.setLayoutParams(textureParams);
            Timber.d("尺寸 横屏" + widthw + "高" + heightScaled + "ratio" + ratio);
        }
    }

    /**
     * v1 / v2，按 scale 位小数四舍五入
     */
    public double div(int v1, int v2, int scale) {
        // A negative scale throws; a zero divisor makes BigDecimal.divide throw
        // ArithmeticException, which setTextureView avoids by checking width first.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Takes whole seconds; minutes are not capped, so 125 gives "02:05" and 3725 gives "62:05".
     */
    private String formatTime(int time) {
        int second = time % 60;
        int minute = time / 60;

        return String.format("%02d:%02d", minute, second);
    }

    private void showControl() {
        mBottomContainer.setVisibility(View.VISIBLE);
        mToggleIv.setVisibility(View.VISIBLE);
    }

    private void hideControl() {
        mBottomContainer.setVisibility(View.GONE);
        mToggleIv.setVisibility(View.GONE);
    }

    /**
     * Hides the play button while loading; the cast requires the image view's drawable to be an
     * AnimationDrawable.
     */
    private void startLoadingAnimation() {
        if (mLoadingImageView != null) {
            mToggleIv.setVisibility(View.GONE);
            mLoadingImageView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mLoadingImageView.getDrawable()).start();
        }
    }

    private void stopLoadingAnimation() {
        if (mLoadingImageView != null) {
            mToggleIv.setVisibility(View.VISIBLE);
            mLoadingImageView.setVisibility(View.GONE);
            ((AnimationDrawable) mLoadingImageView.getDrawable()).stop();
        }
    }

    /**
     * Stops the loading animation first so it does not keep running behind the dialog.
     */
    private void showError(String errorMassage) {
        stopLoadingAnimation();
        new AlertDialog.Builder(mContext)
                .setTitle("错误")
                .setMessage(errorMassage)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                })
                .create()
                .show();
    }

    /**
     * Shown when the resource is flagged as deleted; confirming also shows a toast before
     * dismissing.
     */
    private void showErrorPlay() {
        new android.app.AlertDialog.Builder(mContext)
                .setTitle(R.string.hint_personal)
                .setMessage("播放失败")
                .setPositiveButton(R.string.confirm_personal, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showMessage("该资源已被删除！");
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void onDestroy() {
        // The presenter is detached first so no callback reaches the view, then the player is
        // released before the native side is ended.
        super.onDestroy();
        mPresenter.detachView();
        mPlayer.stopAndRelease();
        IJKPlayer.endNative();
    }

    @Override
    public void getFeedInfo(FeedInfo feedInfo) {
        // Only stores the path; the player keeps the path it was initialized with in onCreateView.
        mPlayPath = feedInfo.getImage();
    }

    @Override
    public void showMessage(String msg) {
        ToastFactory.showShort(getContext(), msg);
    }
}
