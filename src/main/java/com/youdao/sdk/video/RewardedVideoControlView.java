/*
 * Overlay on a rewarded video that shows the countdown, skip and close buttons, a mute toggle and
 * the ad's call-to-action card, and keeps the music stream volume in step with the mute state.
 * bindAd inflates a landscape or portrait layout and then wires its child views, so it must run
 * before any call that touches those views. onAdStart saves the current music volume to
 * LocalCache, takes audio focus and listens for volume broadcasts; onAdStop puts the saved volume
 * back and releases both. The mute button, the volume receiver and restoreVolume all share that
 * one cached value under the key "originalVolume".
 */
package com.youdao.sdk.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youdao.sdk.R;
import com.youdao.sdk.listvideo.YouDaoListVideoActivity;
import com.youdao.sdk.nativeads.ImageService;
import com.youdao.sdk.other.Drawables;
import com.youdao.sdk.other.LocalCache;
import com.youdao.sdk.other.DisplayUtil;

import java.util.Collections;
import java.util.Map;

public class RewardedVideoControlView extends RelativeLayout {
    public View adInfoView;
    public View closeView;
    public View closeArea;
    public TextView ctaView;
    public TextView countdownView;
    public ControlListener listener;
    public AudioManager audioManager;
    public ImageView iconView;
    public ImageView muteView;
    /**
     * Non-null only while registered, which makes it the guard: registration happens once, and
     * repeated unregistration does nothing.
     */
    public VolumeReceiver volumeReceiver;
    /**
     * Stays null when rightSkip is false, which is why showEndState checks it.
     */
    public TextView skipView;
    /**
     * Decides whether right_tv acts as the skip button or as the countdown.
     */
    public boolean rightSkip;
    public NativeVideoAd nativeAd;
    public TextView titleView;

    public RewardedVideoControlView(final Context context) {
        this(context, null);
    }

    public RewardedVideoControlView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardedVideoControlView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAudio(context);
    }

    /**
     * Switches to the finished state: it hides the countdown, info card, CTA, mute and skip views
     * and shows the close button with its larger tap area. It needs bindAd to have run first,
     * because it uses views created there.
     */
    public void showEndState() {
        countdownView.setVisibility(GONE);
        adInfoView.setVisibility(GONE);
        ctaView.setVisibility(GONE);
        muteView.setVisibility(GONE);
        if(skipView!=null) {
            skipView.setVisibility(GONE);
        }
        closeArea.setVisibility(VISIBLE);
        closeView.setVisibility(VISIBLE);
    }

    public final void setupSkipView() {
        // With rightSkip, right_tv becomes a skip button that closes the activity and left_tv
        // shows the countdown. Otherwise right_tv shows the countdown, loses any click handler,
        // and left_tv is hidden.
        if(rightSkip) {
            skipView =  findViewById(R.id.right_tv);
            skipView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    finishActivity();
                }
            });
            countdownView = findViewById(R.id.left_tv);
            countdownView.setVisibility(View.VISIBLE);
        }else {
            countdownView = findViewById(R.id.right_tv);
            countdownView.setOnClickListener(null);
            findViewById(R.id.left_tv).setVisibility(GONE);
        }
    }

    public final void setupCtaViews() {
        ctaView = findViewById(R.id.cta_tv);
        // Both the CTA button and the whole info card route taps to onCtaClick.
        ctaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                onCtaClick(v);
            }
        });
        adInfoView = findViewById(R.id.ad_info_view);
        adInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                onCtaClick(v);
            }
        });
        iconView = findViewById(R.id.icon_iv);
        titleView = findViewById(R.id.title_tv);
    }

    public final void setupCloseViews() {
        // The close button is built in code, not in the layout, and stays hidden until
        // showEndState. It is 18dp scaled by MediaView.scale and sits 10dp (also scaled) from the
        // top-right corner; with a scale of 1.5 that is 27dp with a 15dp margin.
        closeView = new Button(getContext());
        closeView.setVisibility(GONE);
        int closeSize = (int) DisplayUtil.dipToPixels(getContext(), 18 * MediaView.scale);
        int margin = (int) DisplayUtil.dipToPixels(getContext(), 10 * MediaView.scale);
        LayoutParams closeParams = new LayoutParams(closeSize, closeSize);
        closeParams.addRule(ALIGN_PARENT_TOP, TRUE);
        closeParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        closeParams.setMargins(0, margin, margin, 0);
        closeView.setBackgroundDrawable(Drawables.VIDEO_AD_CLOSE.decodeImage(getContext()));
        closeView.setLayoutParams(closeParams);

        // Invisible, clickable 48dp (scaled) square at the same top-right corner that gives the
        // small close button a larger touch target. It is added after closeView, so it lies above
        // it and receives taps first.
        closeArea = new View(getContext());
        closeArea.setLayoutParams(
                new LayoutParams((int) DisplayUtil.dipToPixels(getContext(), 48 * MediaView.scale), (int) DisplayUtil.dipToPixels(getContext(), 48 * MediaView.scale)));
        ((LayoutParams) closeArea.getLayoutParams()).addRule(ALIGN_PARENT_TOP, TRUE);
        ((LayoutParams) closeArea.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT, TRUE);
        ((LayoutParams) closeArea.getLayoutParams()).setMargins((int) DisplayUtil.dipToPixels(getContext(), 10 * MediaView.scale), 0, 0, 0);
        closeArea.setClickable(true);
        closeArea.setVisibility(GONE);

        addView(closeView);
        addView(closeArea);

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                finishActivity();
            }
        });
        closeArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                finishActivity();
            }
        });
    }

    public final void setupMuteView() {
        muteView = findViewById(R.id.mute_iv);
        muteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Toggles the sound: while the stream is audible a tap mutes it, and while it is
                // at zero a tap unmutes it.
                boolean shouldMute = !isVolumeZero();

                if (!shouldMute) {
                    // Unmuting returns to the volume last stored by saveVolume.
                    int currentVolume = getStoredMusicVolume();

                    if (currentVolume == 0) {
                        // Unmute to a small default volume when the stored volume is zero
                        currentVolume = 2;
                    }

                    // A flags value of 0 changes the volume without showing the system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                } else {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                }

                // The icon and the mute tracking are updated here, so the volume broadcast that
                // follows finds the icon already matching and records nothing twice.
                updateMuteIcon(shouldMute);
                recordMuteChange(shouldMute);
            }
        });
    }

    public final void initAudio(final Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public final void updateMuteIcon(final boolean mute) {
        muteView.setSelected(mute);
    }

    /**
     * Stores the ad, listener and skip side, and inflates the layout that matches the ad's
     * orientation into this view. setupCtaViews must run before bindAdInfo, because bindAdInfo
     * writes to ctaView, iconView and titleView.
     */
    public void bindAd(NativeVideoAd nativeAd, ControlListener listener, boolean rightSkip) {
        this.nativeAd = nativeAd;
        this.listener = listener;
        this.rightSkip =rightSkip;
        if(nativeAd.isLandscape()) {
            LayoutInflater.from(getContext()).inflate(R.layout.youdao_adsdk_view_video_control_land, this);
        }else{
            LayoutInflater.from(getContext()).inflate(R.layout.youdao_adsdk_view_video_control_port, this);
        }
        setupMuteView();
        setupCtaViews();
        bindAdInfo();
        setupSkipView();
        setVisibility(VISIBLE);
        // Called after inflation, so the close views stack above the layout's children.
        setupCloseViews();
    }

    public final void bindAdInfo() {
        // The label falls back to a default when the response has none. For download ads it
        // becomes an open-app label if the app is installed, or else an install label if the APK
        // is already downloaded; the installed check wins.
        String cta = nativeAd.getNativeResponse().getCallToAction();
        if (TextUtils.isEmpty(cta)) {
            cta = "查看详情";
        }
        if (nativeAd.getNativeResponse().isDownloadApk() && YouDaoListVideoActivity.isAppInstalled(nativeAd, getContext())) {
            cta = "打开应用";
        }else if (nativeAd.getNativeResponse().isDownloadApk() && YouDaoListVideoActivity.isApkDownloaded(nativeAd)) {
            cta = "立即安装";
        }
        ctaView.setText(cta);
        ctaView.setVisibility(VISIBLE);
        final String iconUrl = nativeAd.getNativeResponse().getIconImageUrl();
        String title = nativeAd.getNativeResponse().getTitle();
        // The info card is hidden only when both icon and title are empty; a missing icon alone
        // hides just the icon.
        if (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(title)) {
            adInfoView.setVisibility(GONE);
        } else {
            adInfoView.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(iconUrl)) {
                iconView.setVisibility(GONE);
            } else {
                iconView.setVisibility(VISIBLE);
                // The icon loads asynchronously; if loading fails the icon is hidden and the title
                // remains.
                ImageService.get(getContext(), Collections.singletonList(iconUrl), new ImageService.ImageServiceListener() {
                    @Override
                    public void onSuccess(final Map<String, Bitmap> bitmaps) {
                        iconView.setImageBitmap(bitmaps.get(iconUrl));
                    }

                    @Override
                    public void onFail() {
                        iconView.setVisibility(GONE);
                    }
                });
            }
            titleView.setText(title);
        }
    }

    /**
     * Negative input is clamped, so the countdown never shows a value below 0.
     */
    public void setCountdown(int secondsRemaining) {
        if (secondsRemaining < 0) {
            secondsRemaining = 0;
        }
        countdownView.setText(String.valueOf(secondsRemaining));
    }

    /**
     * Records an impression for the tapped view, notifies the listener, then lets the ad response
     * handle the click.
     */
    public final void onCtaClick(View view) {
        nativeAd.getNativeResponse().recordImpressionStream(view);
        if (listener != null) {
            listener.onCtaClicked();
        }
        nativeAd.getNativeResponse().handleCta(view);
    }

    /**
     * Casts the view's context to Activity, so the view must be hosted directly by an Activity.
     */
    public final void finishActivity(){
        ((Activity)getContext()).finish();
    }

    /**
     * Parses the string saveVolume stored, so saveVolume must have run first, as onAdStart
     * ensures.
     */
    private int getStoredMusicVolume() {
        return Integer.parseInt( LocalCache.get("originalVolume") );
    }

    public final void saveVolume() {
        LocalCache.put("originalVolume", String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
    }

    public final boolean isVolumeZero() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    /**
     * The volume is saved before anything can change it, so unmuting and restoreVolume have a
     * value to return to. The icon starts out reflecting whether playback begins muted.
     */
    public void onAdStart() {
        saveVolume();
        updateMuteIcon(isVolumeZero());
        registerVolumeReceiver();
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * restoreVolume returns to the last saved level. Because the receiver saves every nonzero
     * change, that is the latest audible volume and not necessarily the level at onAdStart.
     */
    public void onAdStop() {
        restoreVolume();
        unregisterVolumeReceiver();
        audioManager.abandonAudioFocus(null);
    }

    public final void restoreVolume() {
        int savedVolume = getStoredMusicVolume();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }

    public final void registerVolumeReceiver() {
        if (volumeReceiver == null) {
            volumeReceiver = new VolumeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            getContext().registerReceiver(volumeReceiver, filter);
        }
    }

    public final void unregisterVolumeReceiver() {
        if (volumeReceiver != null) {
            getContext().unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Covers detachment without onAdStop, so the receiver registration does not outlive the
        // view.
        unregisterVolumeReceiver();
    }

    /**
     * true records a mute event on the ad and false an unmute event.
     */
    public final void recordMuteChange(final boolean in) {
        if (in) {
            nativeAd.recordMute();
        } else {
            nativeAd.recordUnmute();
        }
    }

    public interface ControlListener {
        void onCtaClicked();
    }

    /**
     * Watches system volume changes. It keeps the saved volume current whenever the volume is
     * nonzero, and syncs the icon and mute tracking only when the muted state actually flipped.
     */
    public class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                final boolean volumeZero = isVolumeZero();
                // Zero is never saved, so unmuting and restoreVolume return to the last audible
                // level.
                if (!volumeZero) {
                    saveVolume();
                }
                // ensure that update happens only if needed
                if ((volumeZero && !muteView.isSelected()) || (!volumeZero && muteView.isSelected())) {
                    updateMuteIcon(volumeZero);
                    recordMuteChange(volumeZero);
                }
            }
        }
    }

}
