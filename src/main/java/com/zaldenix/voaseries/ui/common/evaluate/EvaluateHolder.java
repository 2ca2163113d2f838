/*
 * Binds one sentence of a reading-evaluation list to a RecyclerView row and handles its actions:
 * playing the original audio, recording and scoring the user's reading, replaying that recording,
 * and sending and sharing the result. Before starting their own job, click handlers stop the other
 * playback or recording they can reach through the injected managers. Scores arrive through a
 * listener registered with the evaluation manager. The holder saves the score and files for the
 * item that was evaluated, but redraws only if the row still shows that item. Sending goes through
 * a presenter that answers through the view interface, and the adapter side supplies the active
 * position, refreshes, permission requests and evaluation counting through the small interfaces
 * declared at the end.
 */
package com.zaldenix.voaseries.ui.common.evaluate;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.mse.IyuSpeechError;
import com.zaldenix.mse.SentenceResult;
import com.zaldenix.mse.parse.ColorInfo;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.ReadVoiceComment;
import com.zaldenix.voaseries.data.model.UserEvaluateResult;
import com.zaldenix.voaseries.data.sys.NetWorkHelper;
import com.zaldenix.voaseries.event.StudyDataUpdatedEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.manager.evaluate.IyuIseManager;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.voaseries.manager.evaluate.ResultParser;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;
import com.zaldenix.voaseries.ui.user.shop.VipCenterActivity;
import com.zaldenix.voaseries.ui.widget.dialog.ShareDialog;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.rpb.RoundProgressBar;
import com.lid.lib.LabelTextView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class EvaluateHolder extends RecyclerView.ViewHolder implements EvaluateHolderMvpView {
    protected final NetWorkHelper mNetWorkHelper;
    protected final DBManager mDBManager;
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
    /**
     * Maximum number of free evaluations per article for non-VIP users. It is read once per holder
     * from an integer resource and compared with the checker's count in clickEvaluate.
     */
    int freeEvaluateLimit;
    // views
    LabelTextView enTextView;
    TextView chTextView;
    View separateLine;
    LinearLayout buttonsLayout;
    ImageView mSentencePlayIv;
    RoundProgressBar playProgressBar;
    ImageView mReadIv;
    RoundProgressBar readProgressBar;
    FrameLayout readPlayLayout;
    ImageView readPlayImageView;
    ConstraintLayout mRecordPlayContainer;
    RoundProgressBar recordPlayProgressBar;
    ImageView sendImageView;
    ImageView shareImageView;
    TextView readResultTextView;
    /**
     * Item last bound by setItem. Asynchronous callbacks compare their own item with this
     * reference by identity to tell whether the row still shows the item they were started for.
     */
    protected ReadEvaluateItem item;
    private EvaluateHolderPresenter mPresenter;
    /**
     * When true, the sentence order is passed to the record manager as the test number; otherwise
     * 0 is passed.
     */
    private boolean isOrderUseful = true;
    /**
     * Whether this row is the expanded one. It must be set through setActive before setItem,
     * because setItem reads it to show or hide the buttons.
     */
    private boolean isActive = false;
    // listeners
    private OnEvaluateListener mEvaluateListener = new OnEvaluateListener() {
        @Override
        public void onResultAccepted(ReadEvaluateItem evaluateItem, SentenceResult result) {
            // Turns the raw result into per-word colouring (first) and the low-scoring words
            // (second) for this sentence.
            Pair<ColorInfo, String> p = ResultParser.getSenResult(result, evaluateItem.sentence);
            // The free-evaluation counter grows only on the first accepted result for a sentence,
            // so re-evaluating a sentence that was already read does not count against the limit.
            if (!evaluateItem.isRead()) {
                mCountChecker.increaseEvaluateCount(evaluateItem.voaid);
            }
            // Scales the total score by 20 and truncates it: a total of 4.2 gives 84, and 3.99
            // gives 79.
            evaluateItem.readScore = (int) (result.totalScore * 20.0);
            evaluateItem.lowScoreWords = p.second;
            evaluateItem.readResult = ResultParser.makeSpannable(evaluateItem.sentence, p.first);
            // Clears the value stored by onSendComplete, because it belonged to the previous
            // result.
            evaluateItem.rvc = null;
            evaluateItem.url = result.url;
            // Data is saved against evaluateItem, not item, so a result still reaches storage
            // after the row has been rebound to another sentence.
            saveInfo(evaluateItem, p.first);
            saveFile(evaluateItem); // 保存评测好的 pcm 文件及对应的 mp3 文件
            ToastFactory.showShort(itemView.getContext(), "评测成功");
            // Closes the record opened by initialize in onEvaluatePermissionGranted, using the
            // final score and the weak words.
            mReadRecordManager.accomplish(evaluateItem.readScore, evaluateItem.lowScoreWords);
            // The views are refreshed only if this holder still displays the evaluated item;
            // otherwise a recycled holder would draw another sentence's score.
            if (evaluateItem == item) {
                setEnTextPart();
                setReadResultPart();
                setViewVisibilityAndClickable(readPlayLayout, item.isRead());
                setViewVisibilityAndClickable(sendImageView, item.isSendable());
            }
            if (mEvaluatedListener != null) {
                mEvaluatedListener.onChanged();
            }
            // Tells subscribers that study data changed, after the database write above.
            EventBus.getDefault().post(new StudyDataUpdatedEvent());
        }

        @Override
        public void onBeginOfSpeech(ReadEvaluateItem evaluateItem) {
            // The same identity check keeps a recycled row from showing another item's recording
            // state.
            if (evaluateItem == item) {
                readProgressBar.setProgress(0);
                mReadIv.setSelected(true);
            }
        }

        @Override
        public void onEndOfSpeech(ReadEvaluateItem evaluateItem) {
            if (evaluateItem == item) {
                readProgressBar.setProgress(0);
                mReadIv.setSelected(false);
            }
        }

        @Override
        public void onVolumeChanged(ReadEvaluateItem evaluateItem, int volume) {
            if (evaluateItem == item) {
                // While recording, the read progress bar acts as a volume meter; it is reset to 0
                // at the start and end of speech.
                readProgressBar.setProgress(volume);
            }
        }

        @Override
        public void onError(ReadEvaluateItem evaluateItem, IyuSpeechError error) {
            Timber.e(error);
            // Drops the item's recorded PCM after a failed evaluation; no score or files are
            // saved.
            evaluateItem.clearRecordPCM();
            ToastFactory.showShort(itemView.getContext(), "评测出现错误!");
        }

        private void saveInfo(ReadEvaluateItem item, ColorInfo colorInfo) {
            UserEvaluateResult result = new UserEvaluateResult();
            result.userId = AccountManager.getInstance().getUserId();
            result.voaId = item.voaid;
            // paraID and indexID are strings on the item, and Integer.parseInt throws
            // NumberFormatException if either is not a plain integer.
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
            // The target directory is created first, because File.renameTo fails when the
            // destination folder does not exist.
            File savingDir = new File(item.getSavingDirPath());
            if (!savingDir.exists()) {
                savingDir.mkdirs();
            }
            File recordPCM = new File(item.getRecordPCMPath());
            File savingPCM = new File(item.getSavingPCMPath());
            // Moves the temporary recording to the saving location; renameTo returns false on
            // failure, and that result is only logged.
            boolean b = recordPCM.renameTo(savingPCM);
            Timber.i("saving pcm file result: %s", b);

            File recordMP3 = new File(item.getRecordMp3Path());
            File savingMP3 = new File(item.getSavingMP3Path());
            b = recordMP3.renameTo(savingMP3);
            Timber.i("saving mp3 file result: %s", b);
        }
    };
    private OriginalPlaybackListener mOriginalListener = new OriginalPlaybackListener() {

        @Override
        public void onStart(int duration) {
            // Switches to the pause icon and sizes the bar to the clip duration, so later
            // onProgress values map straight onto it.
            mSentencePlayIv.setImageResource(R.drawable.ic_pause);
            playProgressBar.setMax(duration);
        }

        @Override
        public void onProgress(int progress) {
            playProgressBar.setProgress(progress);
        }

        @Override
        public void onPause() {
            mSentencePlayIv.setImageResource(R.drawable.ic_play);
        }

        @Override
        public void onResume() {
            mSentencePlayIv.setImageResource(R.drawable.ic_pause);
        }

        @Override
        public void onStop() {
            // Resets progress and icon so the next click starts a fresh play.
            playProgressBar.setProgress(0);
            mSentencePlayIv.setImageResource(R.drawable.ic_play);
        }

        @Override
        public void onError() {
            ToastFactory.showShort(itemView.getContext(), "播放错误，请稍后再试!");
        }
    };
    private RecordPlayer.RecordPlaybackListener mRecordPlayListener = new RecordPlayer.RecordPlaybackListener() {

        @Override
        public void onStart(int duration) {
            // While the recording plays, the play icon is swapped for a container holding a
            // progress ring; pause and stop swap them back.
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
            recordPlayProgressBar.setProgress(0);
            mRecordPlayContainer.setVisibility(View.GONE);
            readPlayImageView.setVisibility(View.VISIBLE);
        }
    };
    private UMShareListener mPlatformActionListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            int srid;
            // Chooses the report code by platform: QQ, WEIXIN and WEIXIN_FAVORITE give 45, and
            // every other platform gives 46, for example SINA.
            if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_FAVORITE) {
                srid = 45;
            } else if (platform == SHARE_MEDIA.QZONE || platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.SINA) {
                srid = 46;
            } else {
                srid = 46;
            }
            // Points are reported only for signed-in users. Signed-out users get a hint instead,
            // and if no reporter was supplied the report is skipped without a message.
            if (AccountManager.getInstance().checkUserSignIn()) {
                if (mReporter != null) {
                    int uid = AccountManager.getInstance().getUserId();
                    mReporter.report(uid, item.voaid, srid);
                }
            } else {
                ToastFactory.showShort(itemView.getContext(), "登陆后分享可获取积分!");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastFactory.showShort(itemView.getContext(), "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastFactory.showShort(itemView.getContext(), "分享已取消");
        }
    };

    /**
     * 构造函数
     *
     * @param itemView              布局对象
     * @param orderUseful           在上传评测结果时，是否需要句子序号
     * @param recordPlayer          带 ui 的评测结果播放工具
     * @param mPlayManager          原音播放工具
     * @param mOutsidePlayStopper   外部的播放停止执行器，一般用于停止外部 Activity 中的播放
     * @param mPermissionRequester  申请权限的辅助类
     * @param mReporter             积分上传者
     * @param mEvaluatedListener    评测发生变化监听者
     * @param mCountChecker         评测访问检测者
     * @param mItemNotifier         item 刷新辅助类
     * @param fetcher               评测项目激活位置获取者
     */
    public EvaluateHolder(View itemView, boolean orderUseful,
                          RecordPlayer recordPlayer, IPlayManager mPlayManager,
                          OutsidePlayStopper mOutsidePlayStopper,
                          PermissionRequester mPermissionRequester,
                          ShareReporter mReporter,
                          OnEvaluatedListener mEvaluatedListener,
                          EvaluateCountChecker mCountChecker,
                          Notifier mItemNotifier,
                          ActivePositionFetcher fetcher ) {
        super(itemView);

        // views
        freeEvaluateLimit = itemView.getContext().getResources().getInteger(R.integer.free_evaluate_limit);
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
        this.recordPlayProgressBar = itemView.findViewById(R.id.sen_read_playing);
        sendImageView = itemView.findViewById(R.id.sen_read_send);
        shareImageView = itemView.findViewById(R.id.sen_read_share);
        readResultTextView = itemView.findViewById(R.id.sen_read_result);

        // onClick
        itemView.findViewById(R.id.linear_text_container).setOnClickListener(this::clickTextPart);
        // Play, record, replay, send and share each go through one click handler below.
        playProgressBar.setOnClickListener(v -> clickPlayOriginal(v));
        readProgressBar.setOnClickListener(v -> clickEvaluate(v));
        readPlayLayout.setOnClickListener(v -> clickPlayRecorded(v));
        sendImageView.setOnClickListener(v -> clickSend(v));
        shareImageView.setOnClickListener(v -> clickShare(v));

        // presenter.
        this.mPresenter = new EvaluateHolderPresenter();
        // The presenter is attached at once; it reports back through the EvaluateHolderMvpView
        // methods near the end of the class.
        this.mPresenter.attachView(this);
        // holder
        this.isOrderUseful = orderUseful;
        // The network, database, record and evaluation managers come from getInstance rather than
        // from the caller; the rest are injected.
        this.mNetWorkHelper = NetWorkHelper.getInstance();
        this.mDBManager = DBManager.getInstance();
        this.mReadRecordManager = ReadEvaluateRecordManager.getInstance();
        mIyuIseManager = IyuIseManager.getInstance();
        this.mPlayManager = mPlayManager;
        mRecordPlayer = recordPlayer;
        this.mOutsidePlayStopper = mOutsidePlayStopper;
        this.mPermissionRequester = mPermissionRequester;
        this.mReporter = mReporter;
        this.mEvaluatedListener = mEvaluatedListener;
        this.mCountChecker = mCountChecker;
        this.mItemNotifier = mItemNotifier;
        this.mFetcher = fetcher;
    }

    protected void clickTextPart(View view) {
        // order is 1-based while adapter positions are 0-based, so sentence 1 maps to position 0.
        int position = item.order - 1;
        // Tapping the row that is already active does nothing. Otherwise all audio and evaluation
        // stop before the active row moves, so no running job keeps driving the old row.
        if (mFetcher.getActivePosition() != position) {
            if (mOutsidePlayStopper != null) {
                mOutsidePlayStopper.stopOutsidePlay();
            }
            EvaluateUtil.stopAllRunningJob(mPlayManager, mRecordPlayer, mIyuIseManager);
            mFetcher.setActivePosition(position);
            // A full refresh rebinds every row, so the old row collapses and the new one expands.
            mItemNotifier.notifyDataSetChanged();
        }
    }

    private void clickPlayOriginal(View view) {
        // 原音播放，首先停掉评测录音
        if (mIyuIseManager.isEvaluating()) {
            mIyuIseManager.cancelEvaluate();
        }

        if (mOutsidePlayStopper != null) {
            mOutsidePlayStopper.stopOutsidePlay();
        }

        if (mRecordPlayer.isPlaying()) {
            mRecordPlayer.stop();
        }
        // This holder's listener is registered before every action, so icon and progress updates
        // go to the row that was clicked.
        mPlayManager.setOriginalPlaybackListener(mOriginalListener);
        // One button cycles through the player states: playing pauses, paused resumes, and idle,
        // stopped or error starts the item's audio. While preparing, the click is ignored so a
        // second start is not requested.
        if (mPlayManager.isPlaying()) {
            mPlayManager.pause();
        } else if (mPlayManager.isPausing()) {
            mPlayManager.resume();
        } else if (mPlayManager.isIdle() || mPlayManager.isStopped() || mPlayManager.isError()) {
            mPlayManager.play(item);
        } else if (mPlayManager.isPreparing()) {
            Timber.i("mPlayManager is preparing, ignore this click event.");
        } else {
            Timber.i("wrong place");
        }
    }

    private void clickEvaluate(View view) {
        // Evaluation needs a network connection; without one, only a toast is shown.
        if (!mNetWorkHelper.isConnectingToInternet()) {
            ToastFactory.showShort(itemView.getContext(), R.string.evaluate_nonetwork);
            return;
        }

        boolean isVip = AccountManager.getInstance().isVip();
        // The limit applies only to non-VIP users, only to sentences not yet read, and only while
        // the checker is enabled. For example, with a limit of 3 and a count of 3 for this
        // article, an unread sentence shows the upgrade dialog and no recording starts.
        if (!isVip && !item.isRead() && mCountChecker.isEnable()
                && mCountChecker.getEvaluateCount(item.voaid) >= freeEvaluateLimit) {
            new AlertDialog.Builder(itemView.getContext())
                    .setTitle(R.string.hint)
                    .setMessage(itemView.getResources().getString(R.string.evaluate_limit_hint, freeEvaluateLimit))
                    .setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Signed-in users go to the VIP centre; others are sent to sign in
                            // first.
                            if (AccountManager.getInstance().checkUserSignIn()) {
                                itemView.getContext().startActivity(VipCenterActivity.buildIntent(itemView.getContext()));
                            } else {
                                itemView.getContext().startActivity(SignInUpActivity.buildIntent(itemView.getContext(), 1));
                            }
                        }
                    })
                    .setNegativeButton(R.string.next_time, null)
                    .create().show();
            return;
        }

        if (mOutsidePlayStopper != null) {
            mOutsidePlayStopper.stopOutsidePlay();
        }

        // 评测录音，首先停掉原音播放
        if (mPlayManager.isPlaying()) {
            // The original audio is stopped rather than paused, so its next play starts from the
            // beginning.
            mPlayManager.stop();
        }

        if (mRecordPlayer.isPlaying()) {
            mRecordPlayer.stop();
        }
        // Recording starts only once onEvaluatePermissionGranted is called on this holder.
        mPermissionRequester.requestEvaluate(this);
    }

    private void clickPlayRecorded(View view) {
        // 停止评测录音
        if (mIyuIseManager.isEvaluating()) {
            mIyuIseManager.cancelEvaluate();
        }

        if (mOutsidePlayStopper != null) {
            mOutsidePlayStopper.stopOutsidePlay();
        }

        // 播放录音
        if (mPlayManager.isPlaying()) {
            mPlayManager.stop();
        }

        mRecordPlayer.setRecordPlaybackListener(mRecordPlayListener);
        // Works as the same toggle as the original player; if the recorder is in none of these
        // states, the click does nothing.
        if (mRecordPlayer.isPlaying()) {
            mRecordPlayer.pause();
        } else if (mRecordPlayer.isPausing()) {
            mRecordPlayer.resume();
        } else if (mRecordPlayer.isStoppedAndCouldPlay()) {
            mRecordPlayer.play(item);
        }
    }

    private void clickSend(View view) {
        if (AccountManager.getInstance().checkUserSignIn()) {
            // The presenter performs the upload and answers through checkAndSetSendImageClickable
            // and onSendComplete.
            mPresenter.send(AccountManager.getInstance().getUserId(), AccountManager.getInstance().getUsername(), item);
        } else {
            ToastFactory.showShort(itemView.getContext(), "请先登陆!");
            itemView.getContext().startActivity(SignInUpActivity.buildIntent(itemView.getContext(), SignInUpActivity.OPTION_SIGN_IN));
        }
    }

    private void clickShare(View view) {
        // Share permission is requested only after the privacy check passes; the dialog itself
        // opens in onSharePermissionGranted.
        PrivacyCheckUtil.checkThenDo(itemView.getContext(), new Runnable() {
            @Override
            public void run() {
                mPermissionRequester.requestShare(EvaluateHolder.this);
            }
        });
    }

    public void setItem(ReadEvaluateItem item) {
        this.item = item;
        // The label shows the sentence order number.
        this.enTextView.setLabelText(item.order + "");
        chTextView.setText(item.sentenceCN);
        setEnTextPart();

        // Only the active row shows the separator and buttons. Inactive rows hide them with GONE,
        // so the row shrinks to its text.
        if (isActive) {
            separateLine.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
            setReadResultPart();
            setViewVisibilityAndClickable(readPlayLayout, item.isRead());
            setViewVisibilityAndClickable(sendImageView, item.isSendable());
            setViewVisibilityAndClickable(shareImageView, item.isShareable());
        } else {
            separateLine.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
        }
    }

    private void setEnTextPart() {
        // The coloured result from the last evaluation replaces the plain sentence when one
        // exists.
        if (item.readResult != null) {
            enTextView.setText(item.readResult);
        } else {
            enTextView.setText(item.sentence);
        }
    }

    private void setReadResultPart() {
        // A negative score means the sentence has not been evaluated. INVISIBLE rather than GONE
        // keeps the layout from shifting when a score later appears.
        if (item.readScore >= 0) {
            readResultTextView.setVisibility(View.VISIBLE);
            setReadScoreViewContent(readResultTextView, item.readScore);
        } else {
            readResultTextView.setVisibility(View.INVISIBLE);
        }
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    private void setReadScoreViewContent(TextView scoreTextView, int score) {
        // Score bands: below 50 is bad, above 80 is good, and 50 to 80 inclusive is normal; for
        // example, 80 is normal and 81 is good.
        if (score < 50) { // red
            scoreTextView.setText(String.valueOf(score));
            scoreTextView.setTextColor(itemView.getResources().getColor(R.color.color_score_bad));
            scoreTextView.setBackgroundResource(R.drawable.bg_sen_score_bad);
        } else if (score > 80) { // green
            scoreTextView.setText(String.valueOf(score));
            scoreTextView.setTextColor(itemView.getResources().getColor(R.color.color_score_good));
            scoreTextView.setBackgroundResource(R.drawable.bg_sen_score_good);
        } else {
            scoreTextView.setText(String.valueOf(score));
            scoreTextView.setTextColor(itemView.getResources().getColor(R.color.color_score_normal));
            scoreTextView.setBackgroundResource(R.drawable.bg_sen_score_normal);
        }
    }

    /**
     * Hidden views stay INVISIBLE so their neighbours keep their place, and they are made
     * unclickable so the empty space does not respond to taps.
     */
    private void setViewVisibilityAndClickable(View view, boolean isAble) {
        if (isAble) {
            view.setVisibility(View.VISIBLE);
            view.setClickable(true);
        } else {
            view.setVisibility(View.INVISIBLE);
            view.setClickable(false);
        }
    }

    public void onEvaluatePermissionGranted() {
        // The same button toggles: a tap while an evaluation is running stops it, and otherwise a
        // new evaluation starts for the bound item.
        if (mIyuIseManager.isEvaluating()) {
            mIyuIseManager.stopEvaluating();
        } else {
            // The listener is set before starting, so early callbacks such as onBeginOfSpeech
            // reach this holder.
            mIyuIseManager.setEvaluateListener(mEvaluateListener);
            mIyuIseManager.startEvaluate(item, AccountManager.getInstance().getUserId());
            int testNumber;
            if (isOrderUseful) {
                testNumber = item.order;
            } else {
                testNumber = 0;
            }
            mReadRecordManager.initialize(AccountManager.getInstance().getUserId(), item.voaid, item.sentence.split(" ").length, testNumber);
        }
    }

    public void onSharePermissionGranted() {
        // Opens once share permission is granted; mPlatformActionListener handles the outcome and
        // reports points.
        new ShareDialog(itemView.getContext())
                .setShareTitle(itemView.getContext().getString(R.string.share_hint))
                .setShareDescription(itemView.getContext().getString(R.string.share_hint_description))
                .setPlatformActionListener(mPlatformActionListener)
                .setShareStuff(item)
                .show();
    }

    @Override
    public void showToast(String message) {
        ToastFactory.showShort(itemView.getContext(), message);
    }

    @Override
    public void showToast(int messageId) {
        ToastFactory.showShort(itemView.getContext(), messageId);
    }

    @Override
    public void checkAndSetSendImageClickable(ReadEvaluateItem requestItem, boolean clickable) {
        // Presenter callbacks carry the item they were started for, and the view changes only if
        // the row still shows it.
        if (requestItem == item) {
            sendImageView.setClickable(clickable);
        }
    }

    @Override
    public void onSendComplete(ReadEvaluateItem requestItem, int uid, ReadVoiceComment rvc) {
        // The item and the database are updated even if the row has been rebound, so the stored
        // result stays in step with what was sent.
        requestItem.rvc = rvc;
        mDBManager.updateEvaluateRVC(uid, requestItem.voaid, Integer.parseInt(requestItem.paraID), Integer.parseInt(requestItem.indexID), requestItem.rvc);
        if (requestItem == item) {
            setViewVisibilityAndClickable(sendImageView, item.isSendable());
            setViewVisibilityAndClickable(shareImageView, item.isShareable());
        }
    }

    @Override
    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * Private subtype used only to type the evaluation listener field above.
     */
    private interface OnEvaluateListener extends IyuIseManager.OnEvaluateListener {

    }

    /**
     * 用于申请权限的接口。
     */
    public interface PermissionRequester {
        /**
         * Called from clickEvaluate; recording begins only when onEvaluatePermissionGranted is
         * invoked on the given holder.
         */
        void requestEvaluate(EvaluateHolder holder);

        /**
         * Called from clickShare after the privacy check; the share dialog opens through
         * onSharePermissionGranted.
         */
        void requestShare(EvaluateHolder holder);
    }

    /**
     * 用于上传分享积分的接口。
     */
    public interface ShareReporter {
        /**
         * srid is 45 or 46, chosen by platform in the share listener.
         */
        void report(int uid, int voaid, int srid);
    }

    /**
     * 用于告知评测结果改变的接口。
     */
    public interface OnEvaluatedListener {
        /**
         * Called after each accepted evaluation result, whether or not the row still shows that
         * item.
         */
        void onChanged();
    }

    /**
     * 用于检查评测访问的接口。
     */
    public interface EvaluateCountChecker {
        /**
         * 是否已经启用。
         */
        boolean isEnable();

        /**
         * 获取评测访问次数。
         *
         * @param voaId 文章id
         * @return 评测次数
         */
        int getEvaluateCount(int voaId);

        /**
         * 评测访问次数加一。
         *
         * @param voaId 文章id
         */
        void increaseEvaluateCount(int voaId);
    }

    /**
     * 用于通知item改变的接口。
     */
    public interface Notifier {
        void notifyItemChanged(int position);

        /**
         * Called from clickTextPart after the active position changes, so every row rebinds.
         */
        void notifyDataSetChanged();
    }

    /**
     * 用于处理点击item部分通知父控件改变选中评测项目。
     */
    public interface ActivePositionFetcher {
        /**
         * Compared with order - 1 in clickTextPart to decide whether the tapped row is already
         * active.
         */
        int getActivePosition();
        void setActivePosition(int position);
    }
}
