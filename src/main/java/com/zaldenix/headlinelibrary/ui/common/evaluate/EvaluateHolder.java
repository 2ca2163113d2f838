/*
 * Binds one numbered sentence of a reading list to a row that, when it is the single active row,
 * expands into controls for playing the original audio, recording an evaluated reading, replaying
 * that recording, sending it and sharing it. Audio playback, evaluation and the active position
 * are shared with other rows through injected collaborators and singletons, so each click first
 * stops what else is running before starting its own action, and re-registers this holder's
 * listener on the shared player. An accepted evaluation writes the score, highlighted text and
 * file paths back into the bound item, persists them and asks the adapter to rebind this row.
 * setActive must be called before setItem, because setItem reads the flag to decide whether to
 * expand.
 */
package com.zaldenix.headlinelibrary.ui.common.evaluate;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.local.db.HLDBManager;
import com.zaldenix.headlinelibrary.data.model.ReadVoiceComment;
import com.zaldenix.headlinelibrary.data.model.UserEvaluateResult;
import com.zaldenix.headlinelibrary.event.HeadlineGoVIPEvent;
import com.zaldenix.headlinelibrary.event.HeadlineStudiedEvent;
import com.zaldenix.headlinelibrary.manager.evaluate.IyuIseManager;
import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.headlinelibrary.manager.evaluate.ResultParser;
import com.zaldenix.headlinelibrary.util.HeadlineNetWorkState;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.mse.IyuSpeechError;
import com.zaldenix.mse.SentenceResult;
import com.zaldenix.mse.parse.ColorInfo;
import com.zaldenix.share.ShareExecutor;
import com.zaldenix.share.ShareListener;
import com.zaldenix.share.ShareObject;
import com.zaldenix.widget.rpb.RoundProgressBar;
import com.lid.lib.LabelTextView;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 这个 holder 里包含一组跟句子评价有关的动作，包括原文播放、句子评价、语音评价播放、语音评价发表和分享
 */
public class EvaluateHolder extends RecyclerView.ViewHolder implements EvaluateHolderMvpView {

    LabelTextView enTextView;
    TextView chTextView;

    // Note: separate line and button layout shown when item is active, otherwise gone
    View separateLine;
    LinearLayout buttonsLayout;

    ImageView mSentencePlayIv;
    RoundProgressBar playProgressBar;
    ImageView mReadIv;
    RoundProgressBar readProgressBar;
    FrameLayout readPlayLayout; // note: layout for read playing, clickable, only show when record exists.
    ImageView readPlayImageView;

    // for record playback
    ConstraintLayout mRecordPlayContainer;
    RoundProgressBar recordPlayProgressBar;

    ImageView sendImageView;
    ImageView shareImageView;

    TextView readResultTextView;

    /**
     * Copied once from the static IHeadlineManager.freeEvaluateCount when the holder is built, so
     * a later change to that static only reaches holders created afterwards.
     */
    int freeEvaluateLimit;

    private EvaluateHolderPresenter mPresenter;

    // region config
    protected final HLDBManager mDBManager;
    protected final ReadEvaluateRecordManager mReadRecordManager;
    protected final IyuIseManager mIyuIseManager;
    protected final IPlayManager mPlayManager;
    protected final RecordPlayer mRecordPlayer;
    protected final OutsidePlayStopper mOutsidePlayStopper;
    protected final PermissionRequester mPermissionRequester;
    protected final ShareReporter mReporter;
    protected final OnEvaluatedListener mEvaluatedListener;
    protected final EvaluateCountChecker mCountChecker;
    protected final Notifier mItemNotifier;
    protected final ActivePositionFetcher mFetcher;
    // endregion

    protected ReadEvaluateItem item;
    /**
     * When false, evaluation sessions are started with test number 0 instead of the sentence
     * order; see onBeginOfSpeech.
     */
    private boolean isOrderUseful = true;
    private boolean isActive = false; // 该 item 是否处于选中状态。只有处于选中状态的 item 才会展开

    public EvaluateHolder(View itemView, boolean orderUseful, RecordPlayer recordPlayer,
                          IPlayManager playManager, OutsidePlayStopper outsideStopper, PermissionRequester requester,
                          ShareReporter reporter, OnEvaluatedListener el, EvaluateCountChecker cc,
                          Notifier notifier, ActivePositionFetcher fetcher) {
        super(itemView);

        enTextView = itemView.findViewById(R.id.sen_en);
        chTextView = itemView.findViewById(R.id.sen_zh);

        separateLine = itemView.findViewById(R.id.sep_line);
        buttonsLayout = itemView.findViewById(R.id.bottom_view);

        mSentencePlayIv = itemView.findViewById(R.id.image_sen_play);
        playProgressBar = itemView.findViewById(R.id.sen_play);

        mReadIv = itemView.findViewById(R.id.image_sen_i_read);
        readProgressBar = itemView.findViewById(R.id.sen_i_read);

        readPlayLayout = itemView.findViewById(R.id.sen_read_button);
        readPlayImageView = itemView.findViewById(R.id.sen_read_play);
        mRecordPlayContainer = itemView.findViewById(R.id.sen_read_playing_container);
        recordPlayProgressBar = itemView.findViewById(R.id.sen_read_playing);

        sendImageView = itemView.findViewById(R.id.sen_read_send);
        shareImageView = itemView.findViewById(R.id.sen_read_share);
        readResultTextView = itemView.findViewById(R.id.sen_read_result);

        itemView.findViewById(R.id.linear_text_container).setOnClickListener(this::clickTextPart);
        playProgressBar.setOnClickListener(this::clickPlayOriginal);
        readProgressBar.setOnClickListener(this::clickEvaluate);
        readPlayLayout.setOnClickListener(this::clickPlayRecorded);
        sendImageView.setOnClickListener(this::clickSend);
        shareImageView.setOnClickListener(this::clickShare);

        freeEvaluateLimit = IHeadlineManager.freeEvaluateCount;

        // The presenter performs the send and reports back through the EvaluateHolderMvpView
        // methods this class implements.
        mPresenter = new EvaluateHolderPresenter();
        mPresenter.attachView(this);
        isOrderUseful = orderUseful;

        // The database, record and evaluation managers are process-wide singletons; the players,
        // stopper, requester, checker, notifier and fetcher are injected, so rows of one list can
        // share them.
        mDBManager = HLDBManager.getInstance();
        mReadRecordManager = ReadEvaluateRecordManager.getInstance();
        mIyuIseManager = IyuIseManager.getInstance();

        mPlayManager = playManager;
        mRecordPlayer = recordPlayer;
        mOutsidePlayStopper = outsideStopper;
        mPermissionRequester = requester;

        mReporter = reporter;
        mEvaluatedListener = el;
        mCountChecker = cc;
        mItemNotifier = notifier;
        mFetcher = fetcher;
    }

    protected void clickTextPart(View view) {
        // The item order is taken as one-based while adapter positions are zero-based, so order 3
        // maps to position 2.
        int position = item.order - 1;
        if (this.mFetcher.getActivePosition() != position) { // expand an unexpanded
            if (mOutsidePlayStopper != null) {
                mOutsidePlayStopper.stopOutsidePlay();
            }
            // Every running playback and evaluation is stopped before the active position moves,
            // so nothing started from the row that collapses keeps running.
            EvaluateUtil.stopAllRunningJob(mPlayManager, mRecordPlayer, mIyuIseManager);
            mFetcher.setActivePosition(position);
            mItemNotifier.notifyDataSetChanged(); // 同时改变了两个item，因此整体刷新
        }
        // not to do anything for collapsing an expanded
    }

    void clickPlayOriginal(View view) {
        // Any running evaluation and recording playback are halted first, so only the original
        // audio plays.
        if (mIyuIseManager.isEvaluating()) {
            mIyuIseManager.cancelEvaluate();
        }

        if (mOutsidePlayStopper != null) {
            mOutsidePlayStopper.stopOutsidePlay();
        }
        if (mRecordPlayer.isPlaying()) {
            mRecordPlayer.stop();
        }

        // The play manager is shared, so this holder's listener is set on every click to make the
        // callbacks update this row's icon and progress bar rather than another row's.
        mPlayManager.setOriginalPlaybackListener(mOriginalListener);
        // The click acts by state: playing pauses, paused resumes, idle, stopped or error starts
        // this item from the beginning, and preparing ignores the click.
        if (mPlayManager.isPlaying()) {
            mPlayManager.pause();
        } else if (mPlayManager.isPausing()) {
            mPlayManager.resume();
        } else if (mPlayManager.isIdle()|| mPlayManager.isStopped() || mPlayManager.isError()) {
            mPlayManager.play(item);
        } else if (mPlayManager.isPreparing()) {
            Timber.i("mPlayManager is preparing, ignore this click event.");
        } else {
            Timber.i("wrong place");
        }
    }

    void clickEvaluate(View view) {
        // Evaluation needs a connection, so an offline click only shows a toast.
        if (!HeadlineNetWorkState.isConnectingToInternet(this.itemView.getContext())) {
            showToast(R.string.headline_no_internet);
            return;
        }
        // The free limit only applies to non-VIP users, to sentences not yet evaluated, and when
        // the checker is enabled; with a limit of 3 and a count of 3 for this voaid the upgrade
        // dialog shows and recording does not start. Re-evaluating a sentence already read never
        // hits the limit.
        if (!IyuUserManager.getInstance().isVip() && !item.isRead() && mCountChecker.isEnable()
            && mCountChecker.getEvaluateCount(item.voaid) >= freeEvaluateLimit) {
            new AlertDialog.Builder(itemView.getContext())
                    .setTitle(R.string.hint)
                    .setMessage(itemView.getResources().getString(R.string.headline_evaluate_limit_hint,
                            freeEvaluateLimit))
                    .setPositiveButton(R.string.headline_upgrade_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Going to VIP needs a signed-in user; otherwise only a sign-in hint
                            // is shown.
                            if (IyuUserManager.getInstance().checkUserLogin()) {
                                EventBus.getDefault().post(new HeadlineGoVIPEvent());
                            } else {
                                showToast(R.string.headline_please_sign_in);
                            }
                        }
                    })
                    .setNegativeButton(R.string.headline_next_time, null)
                    .create()
                    .show();
            return;
        }
        if (mOutsidePlayStopper != null) {
            mOutsidePlayStopper.stopOutsidePlay();
        }
        // Both players are stopped before the recording is requested.
        if (mPlayManager.isPlaying()) {
            mPlayManager.stop();
        }
        if (mRecordPlayer.isPlaying()) {
            mRecordPlayer.stop();
        }
        // Recording is not started here; the requester is handed this holder, and
        // onEvaluatePermissionGranted is the public entry that starts or stops it.
        mPermissionRequester.requestEvaluate(this);
    }

    void clickPlayRecorded(View view) {
        if (mPlayManager.isPlaying()) {
            mPlayManager.stop();
        }
        if (mOutsidePlayStopper != null) {
            mOutsidePlayStopper.stopOutsidePlay();
        }
        if (mIyuIseManager.isEvaluating()) {
            mIyuIseManager.cancelEvaluate();
        }

        // Same listener rebinding as for the original audio; the click pauses, resumes, or, only
        // when the player reports it can play from a stop, starts this item's recording, and does
        // nothing in any other state.
        mRecordPlayer.setRecordPlaybackListener(this.mRecordPlayListener);
        if (mRecordPlayer.isPlaying()) {
            mRecordPlayer.pause();
        } else if (mRecordPlayer.isPausing()) {
            mRecordPlayer.resume();
        } else if (mRecordPlayer.isStoppedAndCouldPlay()) {
            mRecordPlayer.play(item);
        }
    }

    void clickSend(View view) {
        // Sending needs a signed-in user; the presenter gets the current user id and name together
        // with the bound item.
        if (IyuUserManager.getInstance().checkUserLogin()) {
            mPresenter.send(
                    IyuUserManager.getInstance().getUserId(),
                    IyuUserManager.getInstance().getUsername(),
                    item
            );
        } else showToast(R.string.headline_please_sign_in);
    }

    void clickShare(View view) {
        // Sharing passes the privacy check first and then goes to the requester, which is handed
        // this holder; onSharePermissionGranted builds and opens the share.
        PrivacyCheckUtil.checkThenDo(view.getContext(), new Runnable() {
            @Override
            public void run() {
                mPermissionRequester.requestShare(EvaluateHolder.this);
            }
        });
    }

    public void setItem(ReadEvaluateItem item) {
        this.item = item;

        enTextView.setLabelText("" + item.order);
        chTextView.setText(item.sentenceCN);
        // Once evaluated, readResult holds the sentence with colour spans from the result, so it
        // replaces the plain sentence text.
        if (item.readResult != null) {
            this.enTextView.setText(item.readResult);
        } else {
            this.enTextView.setText(item.sentence);
        }

        if (isActive) {    // only 'active' item expands
            this.separateLine.setVisibility(View.VISIBLE);
            this.buttonsLayout.setVisibility(View.VISIBLE);
            // A negative readScore means the sentence has no score yet; INVISIBLE rather than GONE
            // keeps the row's layout steady.
            if (item.readScore >= 0) {
                readResultTextView.setVisibility(View.VISIBLE);
                setReadScoreViewContent(readResultTextView, item.readScore);
            } else {
                readResultTextView.setVisibility(View.INVISIBLE);
            }
            setViewVisibilityAndClickable(readPlayLayout, item.isRead());
            setViewVisibilityAndClickable(sendImageView, item.isSendable());
            // Sharing also requires the global IHeadlineManager.enableShare switch.
            setViewVisibilityAndClickable(shareImageView, item.isShareable() && IHeadlineManager.enableShare);
        } else {
            this.separateLine.setVisibility(View.GONE);
            this.buttonsLayout.setVisibility(View.GONE);
        }
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * Scores map to three backgrounds: below 50 shows no number, above 80 the high one, and 50 to
     * 80 inclusive the middle one; for example 65 shows "65" on the middle background.
     */
    private void setReadScoreViewContent(TextView normalContentContainer, int readScore) {
        if (readScore < 50) {
            normalContentContainer.setText("");
            normalContentContainer.setBackgroundResource(R.drawable.headline_sen_score_lower60);
        } else if (readScore > 80) {
            normalContentContainer.setText(String.valueOf(readScore));
            normalContentContainer.setBackgroundResource(R.drawable.headline_sen_score_higher_80);
        } else {
            normalContentContainer.setText(String.valueOf(readScore));
            normalContentContainer.setBackgroundResource(R.drawable.headline_sen_score_60_80);
        }
    }

    /**
     * INVISIBLE keeps the view's space, and clickability is turned off as well, so the hidden view
     * takes no taps.
     */
    private void setViewVisibilityAndClickable(View v, boolean isAble) {
        if (isAble) {
            v.setVisibility(View.VISIBLE);
            v.setClickable(true);
        } else {
            v.setVisibility(View.INVISIBLE);
            v.setClickable(false);
        }
    }

    /**
     * Implementations receive the holder so they can call back onEvaluatePermissionGranted or
     * onSharePermissionGranted.
     */
    public interface PermissionRequester {
        void requestEvaluate(EvaluateHolder holder);
        void requestShare(EvaluateHolder holder);
    }

    public void onEvaluatePermissionGranted() {
        // The same entry toggles: called while evaluating it stops the evaluation; otherwise it
        // registers this holder's listener and starts evaluation for the current user.
        if (mIyuIseManager.isEvaluating()) {
            mIyuIseManager.stopEvaluating();
        } else {
            mIyuIseManager.setEvaluateListener(this.mEvaluateListener);
            mIyuIseManager.startEvaluate(item, IyuUserManager.getInstance().getUserId());
        }
    }

    private interface OnEvaluateListener extends IyuIseManager.OnEvaluateListener{}

    private OnEvaluateListener mEvaluateListener = new OnEvaluateListener() {
        @Override
        public void onResultAccepted(SentenceResult result) {
            // ResultParser turns the engine result into colour info for the sentence and a string
            // of low-scoring words.
            Pair<ColorInfo, String> p = ResultParser.getSenResult(result, item.sentence, item.type);
            doResultAcceptedAction(p, result.totalScore, result.url);
        }

        private void doResultAcceptedAction(Pair<ColorInfo, String> p, double totalScore, String url) {
            // Only a first evaluation of a sentence counts toward the free limit.
            if (!item.isRead()) {
                mCountChecker.increaseEvaluateCount(item.voaid);
            }

            // The engine score is scaled by 20, so a totalScore of 4.2 becomes 84 and 3.0 becomes
            // 60.
            item.readScore = (int) (20 * totalScore);
            item.lowScoreWords = p.second;
            item.readResult = ResultParser.makeSpannable(item.sentence, p.first);
            // rvc is cleared because the new recording has not been sent; saveInfo then stores the
            // null too.
            item.rvc = null;
            item.url = url;

            // The item fields are set before saving, because saveInfo copies them from the item.
            saveInfo(item, p.first);
            saveFile(item);

            showToast("评测成功");
            // Rebinding this position shows the new highlighted text and score, and the buttons
            // the item now allows.
            mItemNotifier.notifyItemChanged(getAdapterPosition());
            mReadRecordManager.accomplish(item.readScore, item.lowScoreWords);

            if (mEvaluatedListener != null) {
                mEvaluatedListener.onChanged();
            }
            EventBus.getDefault().post(new HeadlineStudiedEvent(String.valueOf(item.voaid)));
        }

        @Override
        public void onBeginOfSpeech() {
            readProgressBar.setProgress(0);
            mReadIv.setSelected(true);
            int testNumber = 0;
            if (isOrderUseful) {
                testNumber = item.order;
            }
            mReadRecordManager.initialize(
                    IyuUserManager.getInstance().getUserId(), item.voaid, item.sentence.split(" ").length, testNumber,
                    HeadlineType.getTopic(item.type)
            );
        }

        @Override
        public void onEndOfSpeech(double duration) {
            // Progress is reset at the end of speech; during recording the bar shows the volume.
            readProgressBar.setProgress(0);
            mReadIv.setSelected(false);
        }

        @Override
        public void onVolumeChanged(int volume) {
            readProgressBar.setProgress(volume);
        }

        @Override
        public void onError(IyuSpeechError error) {
            Timber.e(error);
            // The pending recording is discarded on error.
            item.clearRecordPCM();
            showToast("评测出现错误!");
        }

        private void saveInfo(ReadEvaluateItem item, ColorInfo colorInfo) {
            UserEvaluateResult result = new UserEvaluateResult();
            result.userId = IyuUserManager.getInstance().getUserId();
            result.topic = HeadlineType.getTopic(item.type);
            result.voaId = item.voaid;
            // parseInt throws NumberFormatException for a non-numeric paraID or indexID, which
            // ends the accepted-result handling before anything is saved.
            result.paraId = Integer.parseInt(item.paraID);
            result.indexId = Integer.parseInt(item.indexID);
            result.score = item.readScore;
            result.lowScoreWords = item.lowScoreWords;

            result.colorInfo = colorInfo;
            result.url = item.url;
            result.rvc = item.rvc;

            mDBManager.saveEvaluateResult(result, true);
        }

        private void saveFile(ReadEvaluateItem item) {
            File savingDir = new File(item.getSavingDirPath());
            // mkdirs also creates any missing parent folders.
            if (!savingDir.exists()) {
                savingDir.mkdirs();
            }

            File recordPCM = new File(item.getRecordPCMPath());
            File savingPCM = new File(item.getSavingPCMPath());
            // The temporary PCM and MP3 recordings are moved to their saving paths; renameTo
            // returns false on failure, which is only logged, so a failed move leaves the file at
            // its recording path.
            boolean renamedPcm = recordPCM.renameTo(savingPCM);
            Timber.i("saving pcm file result: %s", renamedPcm);

            File recordMP3 = new File(item.getRecordMp3Path());
            File savingMP3 = new File(item.getSavingMP3Path());
            boolean renamedMp3 = recordMP3.renameTo(savingMP3);
            Timber.i("saving mp3 file result: %s", renamedMp3);
        }
    };

    private OriginalPlaybackListener mOriginalListener = new OriginalPlaybackListener() {
        @Override
        public void onStart(int duration) {
            mSentencePlayIv.setImageResource(R.drawable.headline_sen_stop);
            // The duration reported at start becomes the bar's max, so the progress values fit the
            // same scale.
            playProgressBar.setMax(duration);
        }

        @Override
        public void onProgress(int progress) {
            playProgressBar.setProgress(progress);
        }

        @Override
        public void onPause() {
            mSentencePlayIv.setImageResource(R.drawable.headline_sen_play);
        }

        @Override
        public void onResume() {
            mSentencePlayIv.setImageResource(R.drawable.headline_sen_stop);
        }

        @Override
        public void onStop() {
            playProgressBar.setProgress(0);
            mSentencePlayIv.setImageResource(R.drawable.headline_sen_play);
        }

        @Override
        public void onError() {
            showToast("播放错误，请稍后再试!");
        }
    };

    private RecordPlayer.RecordPlaybackListener mRecordPlayListener = new RecordPlayer.RecordPlaybackListener() {
        @Override
        public void onStart(int duration) {
            // While recording playback runs, the play icon is swapped for the progress container;
            // pause and stop swap them back.
            readPlayImageView.setVisibility(View.GONE);
            mRecordPlayContainer.setVisibility(View.VISIBLE);
            recordPlayProgressBar.setMax(duration);
        }

        @Override
        public void onProgress(int progress) {
            recordPlayProgressBar.setProgress(progress);
        }

        @Override
        public void onPause() {
            mRecordPlayContainer.setVisibility(View.GONE);
            readPlayImageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResume() {
            readPlayImageView.setVisibility(View.GONE);
            mRecordPlayContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStop() {
            // The bar is reset to zero so the next start begins empty.
            recordPlayProgressBar.setProgress(0);
            mRecordPlayContainer.setVisibility(View.GONE);
            readPlayImageView.setVisibility(View.VISIBLE);
        }
    };

    public interface OnEvaluatedListener {
        void onChanged();
    }

    public interface ShareReporter {
        void report(int uid, int voaId, int srid);
    }

    /**
     * Share results come back here: the report is only made for a signed-in user and when a
     * reporter was supplied.
     */
    private ShareListener mPlatformActionListener = new ShareListener() {
        @Override
        public void onComplete(String platform, HashMap<String, Object> i) {
            int srid;
            // srid is 45 for QQ, Wechat and WechatFavorite, and 46 for every other platform, since
            // both later branches give 46.
            if ("QQ".equals(platform) || "Wechat".equals(platform) || "WechatFavorite".equals(platform)) {
                srid = 45;
            } else if ("QZone".equals(platform) || "WechatMoments".equals(platform) || "SinaWeibo".equals(platform)){
                srid = 46;
            } else {
                srid = 46;
            }

            if (IyuUserManager.getInstance().checkUserLogin()) {
                if (mReporter != null) {
                    int uid = IyuUserManager.getInstance().getUserId();
                    mReporter.report(uid, item.voaid, srid);
                }
            } else {
                showToast("登陆后分享可获取积分!");
            }
        }

        @Override
        public void onError(String platform, Throwable t, HashMap<String, Object> i) {
            showToast("分享失败");
        }

        @Override
        public void onCancel(String platform, HashMap<String, Object> i) {
            showToast("分享已取消");
        }
    };

    public void onSharePermissionGranted() {
        // The share is a webpage built from the bound item's title, short text, link and image.
        ShareObject obj = new ShareObject()
                .setTitle(item.getShareTitle(itemView.getContext()))
                .setText(item.getShareShortText(itemView.getContext()))
                .setShareUrl(item.getShareUrl())
                .setImageUrl(item.getShareImageUrl());
        ShareExecutor.getInstance().oneKeyShare(itemView.getContext(), obj, "webpage",
                mPlatformActionListener);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(itemView.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int messageId) {
        Toast.makeText(itemView.getContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void checkAndSetSendImageClickable(ReadEvaluateItem requestItem, boolean clickable) {
        // Compared by reference, so a recycled holder now bound to another item ignores the
        // callback for the old one.
        if (requestItem  == item) {
            this.sendImageView.setClickable(clickable);
        }
    }

    @Override
    public Context getContext() {
        return itemView.getContext();
    }

    @Override
    public void onSendComplete(ReadEvaluateItem requestItem, int uid, ReadVoiceComment rvc) {
        // The voice comment is stored on the item and in the database even when this holder has
        // been rebound to another item; only the refresh is limited to the same item.
        requestItem.rvc = rvc;
        mDBManager.updateEvaluateRVC(uid, requestItem.type, requestItem.voaid, Integer.parseInt(requestItem.paraID),
                Integer.parseInt(requestItem.indexID), requestItem.rvc);

        if (requestItem == item) {
            mItemNotifier.notifyItemChanged(getAdapterPosition());
        }
    }

    /**
     * Counts are kept per voaid; increaseEvaluateCount is called only after a first accepted
     * evaluation of a sentence.
     */
    public interface EvaluateCountChecker {
        boolean isEnable();

        int getEvaluateCount(int voaId);

        void increaseEvaluateCount(int voaId);
    }

    /**
     * A change of active row uses notifyDataSetChanged, since two rows change; an evaluation or
     * send result uses notifyItemChanged for this row.
     */
    public interface Notifier {
        void notifyDataSetChanged();

        void notifyItemChanged(int position);
    }

    /**
     * Holds the one expanded position; a row compares it with its own order minus one.
     */
    public interface ActivePositionFetcher {
        int getActivePosition();

        void setActivePosition(int position);
    }
}
