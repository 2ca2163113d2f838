/*
 * Plays one video headline from a list passed in the arguments, with a one-line subtitle under the
 * picture that follows the playback. The video plays from a finished download when there is one,
 * else from the media server. A more-functions sheet likes, comments, shares, switches the
 * subtitle language and collects the headline; the full-screen button turns the screen. A
 * listening record is kept from play to pause or end and uploaded for a signed-in user. When a
 * video ends, the next one of the list plays as the list play mode says.
 */
package com.zaldenix.headlinelibrary.ui.content;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.headlinelibrary.Constant;
import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.local.db.HLDBManager;
import com.zaldenix.headlinelibrary.data.model.ComplexAdInfo;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.headlinelibrary.data.model.LikeInfo;
import com.zaldenix.headlinelibrary.data.model.StudyRecord;
import com.zaldenix.headlinelibrary.data.model.Word;
import com.zaldenix.headlinelibrary.event.HeadlinePlayEvent;
import com.zaldenix.headlinelibrary.ui.comment.CommentActivity;
import com.zaldenix.headlinelibrary.ui.content.event.ContentBus;
import com.zaldenix.headlinelibrary.ui.content.event.PlayHeadlineEvent;
import com.zaldenix.headlinelibrary.util.HeadlineTransformUtils;
import com.zaldenix.module.favor.data.local.BasicFavorDBManager;
import com.zaldenix.module.favor.data.model.BasicFavorPart;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.play.IJKPlayer;
import com.zaldenix.play.ListPlayMode;
import com.zaldenix.play.State;
import com.zaldenix.share.ShareListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class VideoContentFragment extends Fragment implements VideoMvpView {

    public static VideoContentFragment newInstance(Bundle args) {
        VideoContentFragment fragment = new VideoContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle buildArguments(ArrayList<Headline> headlines, int position) {
        Bundle b = new Bundle();
        b.putParcelableArrayList("headline", headlines);
        b.putInt("position", position);
        return b;
    }

    SurfaceView mVideoView;
    SingleLineSubtitleView mSubtitleView;
    SeekBar mSeekBar;
    TextView mCurrentTimeTv;
    TextView mTotalTimeTv;
    ImageView mToggleIv;
    ImageView mFullScreenIv;

    private VideoPresenter mPresenter;
    private IJKPlayer mPlayer;
    private DLManager mDLManager;
    private HLDBManager mDBManager;
    private MoreFuncDialog mMoreFuncDialog;

    private ArrayList<Headline> headlines;
    private int headlinePosition;
    private LikeInfo likeInfo = new LikeInfo();
    private StudyRecord record;
    private int[] mStreamTypes;

    private final Handler mProgressMover = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            int progress = mPlayer.getCurrentPosition();
            mSeekBar.setProgress(progress);
            mCurrentTimeTv.setText(formatTime(progress / 1000));
            mSubtitleView.syncProgress(progress);
            mProgressMover.postDelayed(this, 500);
        }
    };

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mPlayer.setSurfaceHolder(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mPlayer.setSurfaceHolder(null);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDBManager = HLDBManager.getInstance();
        mDLManager = DLManager.getInstance();
        IJKPlayer.initNative();
        mPlayer = new IJKPlayer();
        mPresenter = new VideoPresenter();
        mMoreFuncDialog = new MoreFuncDialog(getContext(), buildActionDelegate());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.headline_fragment_video_content, container, false);
        mVideoView = view.findViewById(R.id.video);
        mSubtitleView = view.findViewById(R.id.subtitle);
        mSeekBar = view.findViewById(R.id.seekbar_headlines_player);
        mCurrentTimeTv = view.findViewById(R.id.tv_current_time);
        mTotalTimeTv = view.findViewById(R.id.tv_total_time);
        mToggleIv = view.findViewById(R.id.media_play);
        mFullScreenIv = view.findViewById(R.id.image_fullscreen);
        mToggleIv.setOnClickListener(v -> mPlayer.toggle());
        mFullScreenIv.setOnClickListener(v -> toggleFullScreen());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.attachView(this);
        mVideoView.getHolder().addCallback(mSurfaceCallback);
        mPlayer.setOnStateChangeListener(this::onStateChange);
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

        EventBus.getDefault().post(new HeadlinePlayEvent());

        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException();
        }
        headlines = args.getParcelableArrayList("headline");
        headlinePosition = args.getInt("position");
        mMoreFuncDialog.setFuncItems(buildFuncItems());

        mPresenter.getStreamType();
        startHeadline(headlines.get(headlinePosition));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveRecord(headlines.get(headlinePosition), "0");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mProgressMover.removeCallbacksAndMessages(null);
        mPlayer.stopAndRelease();
        mPresenter.detachView();
    }

    /**
     * Pauses the video when it plays.
     */
    public void pausePlayer() {
        if (mPlayer != null && mPlayer.getMediaPlayer() != null && mPlayer.isPlaying()) {
            mPlayer.toggle();
        }
    }

    public void clickMoreFunc(View view) {
        mMoreFuncDialog.show();
    }

    private void startHeadline(Headline headline) {
        String playUrl = buildVideoUrl(headline);
        DLTaskInfo task = mDLManager.getDLTaskInfo(headline.getDownloadTag());
        if (task != null && task.state == 5) {
            File file = task.getDownloadFile();
            if (file.exists()) {
                playUrl = file.getAbsolutePath();
            }
        }
        Timber.i("play url: %s", playUrl);

        int uid = IyuUserManager.getInstance().getUserId();
        likeInfo = new LikeInfo();
        likeInfo.setMyAgree(mDBManager.isClickZAN(String.valueOf(uid), headline.id));
        mPresenter.getLikeInfo(headline, uid);
        mPresenter.getHeadlineDetail(headline.type, headline.id);
        mMoreFuncDialog.changeItemById(R.id.headline_func_collect, R.id.headline_func_like);

        ContentBus.BUS.postSticky(new PlayHeadlineEvent(headline));
        mPlayer.startToPlay(playUrl);
    }

    static String buildVideoUrl(Headline headline) {
        if ("bbcwordvideo".equals(headline.type)) {
            return "http://video.media.example/minutes/" + headline.id + ".mp4";
        }
        return "http://video.media.example/voa/" + headline.id + ".mp4";
    }

    private void onStateChange(int state) {
        Headline headline = headlines.get(headlinePosition);
        switch (state) {
            case State.PREPARED: {
                int duration = mPlayer.getDuration();
                mSeekBar.setMax(duration);
                mTotalTimeTv.setText(formatTime(duration / 1000));
                break;
            }
            case State.PLAYING:
                mProgressMover.removeCallbacks(mProgressTask);
                mProgressMover.post(mProgressTask);
                mToggleIv.setImageResource(R.drawable.headline_audio_pause);
                record = Util.initialize(headline.id);
                break;
            case State.PAUSED:
                mProgressMover.removeCallbacks(mProgressTask);
                mToggleIv.setImageResource(R.drawable.headline_audio_play);
                saveRecord(headline, "0");
                break;
            case State.COMPLETED:
                mProgressMover.removeCallbacks(mProgressTask);
                mToggleIv.setImageResource(R.drawable.headline_audio_play);
                saveRecord(headline, "1");
                playNext();
                break;
            case State.ERROR:
                mProgressMover.removeCallbacks(mProgressTask);
                showMessage("播放时出现错误!");
                break;
            default:
                break;
        }
    }

    private void playNext() {
        int size = headlines.size();
        int next;
        switch (IHeadlineManager.listPlayMode) {
            case ListPlayMode.SINGLE_LOOP:
                mPlayer.toggle();
                return;
            case ListPlayMode.SEQUENCE:
                next = headlinePosition + 1;
                if (next >= size) return;
                break;
            case ListPlayMode.RANDOM:
                next = headlinePosition;
                if (size > 1) {
                    Random r = new Random();
                    while (next == headlinePosition) next = r.nextInt(size);
                }
                break;
            case ListPlayMode.SEQUENCE_LOOP:
                next = (headlinePosition + 1) % size;
                break;
            default:
                return;
        }
        headlinePosition = next;
        startHeadline(headlines.get(next));
    }

    private void saveRecord(Headline headline, String endFlag) {
        if (record == null) {
            return;
        }
        if (IyuUserManager.getInstance().checkUserLogin()) {
            int paraNum = mSubtitleView.getCurrentParagraph();
            int total = mSubtitleView.getSubtitles() == null ? 0 : mSubtitleView.getSubtitles().size();
            int wordCount = 0;
            for (int i = 0; i < paraNum && i < total; i++) {
                wordCount += mSubtitleView.getSubtitles().get(i).wordCount;
            }
            StudyRecord rr = Util.accomplish(record, headline.type, endFlag, 1, wordCount,
                    IyuUserManager.getInstance().getUserId(), Math.max(paraNum, 0), total);
            mPresenter.saveStudyRecord(rr);
            mPresenter.uploadStudyRecord(rr, Util.getMacAddress(getContext()), headline.type);
        }
        record = null;
    }

    private void toggleFullScreen() {
        if (getActivity() == null) return;
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        getActivity().setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private boolean isCollect() {
        Headline headline = headlines.get(headlinePosition);
        BasicFavorPart part = BasicFavorDBManager.getInstance().queryBasicHDsFavorPart(headline.id,
                String.valueOf(IyuUserManager.getInstance().getUserId()), headline.type);
        return part != null && "1".equals(part.getFlag());
    }

    private void collect() {
        Headline headline = headlines.get(headlinePosition);
        String uid = String.valueOf(IyuUserManager.getInstance().getUserId());
        BasicFavorPart part = BasicFavorDBManager.getInstance().queryBasicHDsFavorPart(headline.id, uid, headline.type);
        if (part != null && "1".equals(part.getFlag())) {
            part.setFlag("0");
            part.setSynflg("0");
            BasicFavorDBManager.getInstance().updateBasicHDsFavorPart(part);
            showMessage("已取消收藏！");
        } else {
            BasicFavorDBManager.getInstance().saveBasicHDsFavorPart(HeadlineTransformUtils.toFavorPart(headline,
                    uid, "0", "headline_library", "1", Constant.SDF.format(new Date())));
            showMessage("已加入收藏！");
        }
    }

    private List<MoreFuncDialog.IFuncItem> buildFuncItems() {
        List<MoreFuncDialog.IFuncItem> items = new ArrayList<>();
        items.add(new MoreFuncDialog.IFuncItem() {
            @Override
            public int getId() {
                return R.id.headline_func_like;
            }

            @Override
            public String getText() {
                return likeInfo.AgreeCount;
            }

            @Override
            public int getImageResId() {
                return likeInfo.getMyAgree() ? R.drawable.headline_ic_more_like : R.drawable.headline_ic_more_unlike;
            }
        });
        items.add(new MoreFuncDialog.SimpleFuncItem(R.id.headline_func_comment,
                getString(R.string.headline_menu_comment), R.drawable.headline_ic_more_comment));
        if (IHeadlineManager.enableShare) {
            items.add(new MoreFuncDialog.SimpleFuncItem(R.id.headline_func_share,
                    getString(R.string.headline_menu_share), R.drawable.headline_ic_more_share));
        }
        items.add(new MoreFuncDialog.IFuncItem() {
            @Override
            public int getId() {
                return R.id.headline_func_switch;
            }

            @Override
            public String getText() {
                return "japanvideos".equals(headlines.get(headlinePosition).type)
                        ? getString(R.string.headline_menu_ch_jp) : getString(R.string.headline_menu_ch_en);
            }

            @Override
            public int getImageResId() {
                return mSubtitleView.getSubtitleMode() == ChForeignSubtitle.Mode.BOTH
                        ? R.drawable.headline_ic_more_showcn : R.drawable.headline_ic_more_nocn;
            }
        });
        items.add(new MoreFuncDialog.IFuncItem() {
            @Override
            public int getId() {
                return R.id.headline_func_collect;
            }

            @Override
            public String getText() {
                return getString(R.string.headline_menu_collect);
            }

            @Override
            public int getImageResId() {
                return isCollect() ? R.drawable.headline_ic_more_collect : R.drawable.headline_ic_more_uncollect;
            }
        });
        return items;
    }

    private MoreFuncDialog.ActionDelegate buildActionDelegate() {
        return new MoreFuncDialog.ActionDelegate() {
            @Override
            public void onItemClicked(MoreFuncDialog.IFuncItem item, int position) {
                Headline headline = headlines.get(headlinePosition);
                int uid = IyuUserManager.getInstance().getUserId();
                if (item.getId() == R.id.headline_func_like) {
                    mPresenter.giveFive(headline, likeInfo.getMyAgree() ? LikeInfo.MOD_UNAGREE : LikeInfo.MOD_AGREE, uid);
                } else if (item.getId() == R.id.headline_func_comment) {
                    mMoreFuncDialog.dismiss();
                    startActivity(CommentActivity.buildIntent(getContext(), headline.type, headline.id));
                } else if (item.getId() == R.id.headline_func_share) {
                    mMoreFuncDialog.dismiss();
                    String url = "http://m.headline.example/news.html?id=" + headline.id + "&type=" + headline.type;
                    Util.showShare(getContext(), headline.titleCn, headline.title, url, headline.getPic(), new ShareListener() {
                        @Override
                        public void onComplete(String platform, HashMap<String, Object> data) {
                            if (IyuUserManager.getInstance().checkUserLogin()) {
                                mPresenter.addCredit(Util.getPlatformSRId(platform), uid, Integer.parseInt(headline.id));
                            }
                        }

                        @Override
                        public void onError(String platform, Throwable t, HashMap<String, Object> data) {
                            showMessage("分享出现错误，请稍后再试!");
                        }

                        @Override
                        public void onCancel(String platform, HashMap<String, Object> data) {
                            showMessage("分享已取消");
                        }
                    });
                } else if (item.getId() == R.id.headline_func_switch) {
                    mSubtitleView.setSubtitleMode(mSubtitleView.getSubtitleMode() == ChForeignSubtitle.Mode.BOTH
                            ? ChForeignSubtitle.Mode.FOREIGN : ChForeignSubtitle.Mode.BOTH);
                    mMoreFuncDialog.changeItem(position);
                } else if (item.getId() == R.id.headline_func_collect) {
                    collect();
                    mMoreFuncDialog.changeItem(position);
                }
            }

            @Override
            public IJKPlayer getPlayer() {
                return mPlayer;
            }
        };
    }

    private static String formatTime(int time) {
        return String.format("%02d:%02d", time / 60, time % 60);
    }

    @Override
    public void onStreamTypesLoaded(int[] types) {
        // no video ad network is wired here, so the video plays without one
        mStreamTypes = types;
    }

    @Override
    public void showMessage(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setWaitingDialog(boolean show) {
    }

    @Override
    public void onDetailsLoaded(List<HeadlineDetail> details) {
        List<ChForeignSubtitle> subtitles = Util.transform(details, mSubtitleView.getSubtitleMode());
        mSubtitleView.setSubtitles(subtitles);
        mSubtitleView.updateContentViews();
    }

    @Override
    public void onAddCreditFinish(int creditChange, int totalCredit) {
        IyuUserManager.getInstance().updateUserCredit(totalCredit);
    }

    @Override
    public void onLoadBannerFailed() {
    }

    @Override
    public void onBannerAdInfoLoaded(ComplexAdInfo adInfo) {
    }

    @Override
    public void onPDFPathLoaded(Headline headline, String path) {
        PDFDialogs.showDownloadPDFDialog(getContext(), headline, path);
    }

    @Override
    public void onCheckCreditThenGetPDFPassed(int userId, Headline headline, int isEnglish) {
        PDFDialogs.showDeductCreditDialog(getContext(), headline, isEnglish, mPresenter);
    }

    @Override
    public void onDeductCreditFinished(Headline headline, int isEnglish, int creditChange, int totalCredit) {
        IyuUserManager.getInstance().updateUserCredit(totalCredit);
        mPresenter.getPDFInfo(headline, isEnglish);
    }

    @Override
    public void onWordFound(Word word) {
    }

    @Override
    public void hideWordCard() {
    }

    @Override
    public void onStudyRecordUploaded(int credit) {
        if (credit > 0) {
            showMessage(getString(R.string.headline_increase_credit_hint, credit));
            IyuUserManager.getInstance().addUserCredit(credit);
        }
    }

    @Override
    public void onLikeInfoUpdated(Headline headline, String myagree, String total) {
        if (headline.id.equals(headlines.get(headlinePosition).id)) {
            likeInfo.myagree = myagree;
            likeInfo.AgreeCount = total;
            mMoreFuncDialog.changeItemById(R.id.headline_func_like);
        }
    }
}
