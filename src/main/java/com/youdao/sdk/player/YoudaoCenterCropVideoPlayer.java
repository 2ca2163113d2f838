package com.youdao.sdk.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.danikula.videocache.HttpProxyCacheServer;
import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.YoudaoSplashMediaView;
import com.youdao.sdk.other.PlayerEventListener;
import com.youdao.sdk.other.MediaPlayerWrapper;
import com.youdao.sdk.other.ProxyCacheProvider;

public class YoudaoCenterCropVideoPlayer extends FrameLayout {
  public double aspectRatio = 0;
  public MediaPlayerWrapper videoPlayer;
  public YoudaoSplashMediaView.SplashVideoPlayListener videoPlayListener;
  public AspectRatioListener ratioChangeListener;

  public YoudaoCenterCropVideoPlayer(Context context) {
    super(context);
    initViews();
  }

  public YoudaoCenterCropVideoPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public YoudaoCenterCropVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  public final void initViews() {
    initVideoPlayer();
    addSurfaceView();
  }

  public final void addSurfaceView() {
    SurfaceView surfaceView = new SurfaceView(getContext());
    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    lp.gravity = Gravity.CENTER;

    addView(surfaceView, lp);
    surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

      @Override
      public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        YouDaoLog.d("surfaceChanged " + arg2 + "x" + arg3);

      }

      @Override
      public void surfaceCreated(SurfaceHolder arg0) {
        YouDaoLog.d("surfaceCreated ");
        videoPlayer.setDisplay(arg0);
        videoPlayer.prepare();
      }

      @Override
      public void surfaceDestroyed(SurfaceHolder arg0) {
        YouDaoLog.d("surfaceDestroyed ");
      }
    });
  }

  public void notifyVideoStart() {
    videoPlayer.start();
    if (videoPlayListener != null) {
      videoPlayListener.onVideoStart();
    }
  }

  public void pause() {
    videoPlayer.pause();
  }

  private void setVideoPath(String url) {
    YouDaoLog.d("setVideoPath = " + url);
    if (!url.startsWith("http")) {
      videoPlayer.setDataSource(url);
    } else {
      try {
        Class.forName("com.danikula.videocache.HttpProxyCacheServer");
        HttpProxyCacheServer proxy = ProxyCacheProvider.getProxy(getContext());
        String proxyUrl = proxy.getProxyUrl(url);
        videoPlayer.setDataSource(proxyUrl);
      } catch (ClassNotFoundException e) {
        videoPlayer.setDataSource(url);
      }
    }
  }

  public void setDataSource(String downloadVideoPath) {
    if (TextUtils.isEmpty(downloadVideoPath)) {
      return;
    }
    setVideoPath(downloadVideoPath);
    videoPlayer.prepare();
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    YouDaoLog.d("videoPlayer onMeasure target=" + aspectRatio + " width=[" + MeasureSpec.toString(widthMeasureSpec) + "] height=[" + MeasureSpec.toString(heightMeasureSpec) + "]");
    // Set up the measurement spec only if we have a ratio
    if (aspectRatio > 0) {
      // Ensure that we have relevant measurement dimensions
      int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
      int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
      // Subtract off padding from the total in order to ensure that the view gets all its children fit perfectly within the available space
      int measuredWidthMinusPadding = measureWidth - (getPaddingLeft() + getPaddingRight());
      int measuredHeightMinusPadding = measureHeight - (getPaddingTop() + getPaddingBottom());
      // Determine whether or not the ratio of our measured dimensions matches the aspect ratio
      double widthRatioError = (aspectRatio / ((double)measuredHeightMinusPadding / (double)measuredWidthMinusPadding)) - 1.0;

      // If the measured dimension ratio is more or less equal to the aspect ratio, just go with what we have
      if (Math.abs(widthRatioError) < 0.01) {
        YouDaoLog.d("aspect ratio is good (target=" + aspectRatio + ", view=" + measuredWidthMinusPadding + "x" + measuredHeightMinusPadding + ")");
      }
      // Otherwise, fix up the image as necessary
      else {
        int finalWidth, finalHeight;
        // Case 1: the measured width is too large
        if (widthRatioError > 0.0) {
          finalWidth = measuredWidthMinusPadding;
          finalHeight = (int)((double)measuredWidthMinusPadding * aspectRatio);
        }
        // Case 2: the measured height is too large
        else {
          finalHeight = measuredHeightMinusPadding;
          finalWidth = (int)((double)measuredHeightMinusPadding / aspectRatio);
        }
        // Debug
        YouDaoLog.d("new size=" + finalWidth + "x" + finalHeight + " + padding " + (getPaddingLeft() + getPaddingRight()) + "x" + (getPaddingTop() + getPaddingBottom()));
        // Recompute the measurement specs based on computed local values
        // Note: We specify MeasureSpec.EXACTLY even though we don't know the exact size for sure...  But since we've done all of the other View size/aspect ratio calculations anyway,
        // it should be pretty close.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(finalHeight + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  private void setAspectRatio(double widthToHeightRatio) {
    if (widthToHeightRatio < 0) {
      throw new IllegalArgumentException();
    }
    YouDaoLog.d("Setting aspect ratio to " + widthToHeightRatio + " (was " + aspectRatio + ")");
    if (aspectRatio != widthToHeightRatio) {
      aspectRatio = widthToHeightRatio;
      if (ratioChangeListener != null) {
        ratioChangeListener.onAspectRatioChanged(aspectRatio);
      }
      requestLayout();
    }
  }

  /**
   * An interface for watching changes in aspect ratio
   */
  public interface AspectRatioListener {
    /**
     * Called after the aspect ratio has changed.
     *
     * @param targetAspectRatio The new aspect ratio
     */
    public void onAspectRatioChanged(double targetAspectRatio);
  }

  public final void initVideoPlayer() {
    videoPlayer = new MediaPlayerWrapper();
    videoPlayer.setPlayerEventListener(new PlayerEventListener() {

      @Override
      public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        YouDaoLog.d("onVideoSizeChanged " + width + "x" + height);
        if (width > 0 && height > 0) {
          setAspectRatio((double)height / (double)width);
        }
      }

      @Override
      public void onPrepared(MediaPlayer mp) {
        notifyVideoStart();
      }

      @Override
      public void onError(MediaPlayer mp, int what, int extra) {
        YouDaoLog.d("onError what = " + what + " extra= " + extra);
        if (videoPlayListener != null) {
          videoPlayListener.onVideoError();
        }
      }

      @Override
      public void onCompletion(MediaPlayer mp) {
        YouDaoLog.d("onCompletion");
        videoPlayer.handleCompletion();
        if (videoPlayListener != null) {
          videoPlayListener.onVideoPlayComplete();
        }
      }

      @Override
      public void onLoadingChanged(boolean isLoading) {
        YouDaoLog.d("onLoadingChanged isShow = " + isLoading);
      }

      @Override
      public void onStateChanged(int curState) {
        YouDaoLog.d("onStateChanged curState = " + curState);
      }

      @Override
      public void onBufferingUpdate(MediaPlayer mp, int percent) {
        YouDaoLog.d("onBufferingUpdate percent = " + percent);

      }

    });
  }

  public void setMVideoPlayListener(YoudaoSplashMediaView.SplashVideoPlayListener listener) {
    videoPlayListener = listener;
  }

  public void setRatioChangeListener(AspectRatioListener ratioChangeListener) {
    this.ratioChangeListener = ratioChangeListener;
  }
}
