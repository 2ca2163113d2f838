/*
 * Plays one video with the platform VideoView and MediaController instead of a custom player. The
 * path comes from the arguments; when it is empty and a nonzero feed id is present, the presenter
 * fetches the feed and getFeedInfo supplies the path before setting up playback. Playback begins
 * only once both the host has called setPlaySwitch(true) and the video is prepared, whichever of
 * the two happens last, and isFirst keeps it from starting a second time.
 */
package personal.iyuba.personalhomelibrary.ui.video.play;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import personal.zaldenix.personalhomelibrary.data.model.FeedInfo;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

/**
 * 视频播放页
 */
public class VideoPlayFragment0 extends Fragment implements VideoPlayMvpView {
    public static String PLAY_PATH = "play_path";
    private static final String FEED = "feed_id";
    VideoView mVideoView;
    private VideoPlayPresenter mPresenter;
    private String mPlayPath;

    private boolean isPlay;
    private boolean isPrepared;
    private boolean isFirst = true;
    private int feedId;

    /**
     * The feed id is always 0 here, so onViewCreated never takes the fetch branch for instances
     * made by this factory.
     */
    public static VideoPlayFragment0 newInstance(String path) {
        int feedId = 0;
        VideoPlayFragment0 fragment = new VideoPlayFragment0();
        Bundle args = new Bundle();
        args.putString(PLAY_PATH, path);
        args.putInt(FEED, feedId);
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
        }
        mPresenter = new VideoPlayPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_play_personal, container, false);
        mVideoView = rootView.findViewById(R.id.videoView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.attachView(this);

        // With a path, or with neither a path nor a feed id, playback is set up directly; only a
        // nonzero feed id without a path triggers a fetch.
        if (!TextUtils.isEmpty(mPlayPath)) {
            initPlay();
        } else if (feedId != 0) {
            mPresenter.getFeedInfo(feedId);
        } else {
            initPlay();
        }
    }

    //设置播放/暂停开关
    public void setPlaySwitch(boolean play) {
        // A false value pauses and returns; a true value starts only if the video is already
        // prepared, not playing and not started before, otherwise onPrepared starts it.
        isPlay = play;
        if (!isPlay) {//停止播放
            if (mVideoView != null) {
                mVideoView.pause();
                Timber.e("视频播放停止！");//关闭视频播放
                return;
            }
        }
        if (mVideoView != null) {//开始播放
            if (isPrepared) {
                if (!mVideoView.isPlaying() && isFirst) {//准备好并且当前视频没有在播放中
                    mVideoView.start();
                    isFirst = false;
                    Timber.e("视频播放开始！");//开始视频播放
                }
            }
        }
    }

    /**
     * Sets the path, attaches a MediaController and registers the prepared callback that completes
     * the start handshake with setPlaySwitch.
     */
    private void initPlay() {
        String path = mPlayPath;
        mVideoView.setVideoPath(path);
        MediaController mediaController = new MediaController(getContext());
        mVideoView.setMediaController(mediaController);
        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Marks readiness so a later setPlaySwitch(true) can start; starts now if the
                // switch was already on.
                isPrepared = true;
                if (isPlay && isFirst) {
                    try {
                        mVideoView.start();
                        isFirst = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage("播放失败！");
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public void getFeedInfo(FeedInfo feedInfo) {
        // The fetched image field is used as the playback path and playback is set up immediately.
        mPlayPath = feedInfo.getImage();
        initPlay();
    }

    @Override
    public void showMessage(String msg) {
        ToastFactory.showShort(getContext(), msg);
    }
}
