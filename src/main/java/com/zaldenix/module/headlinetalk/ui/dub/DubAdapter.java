/*
 * Binds each sentence of a headline to a row where the user plays the original audio, records and
 * scores a reading, and replays that recording. Every row's clicks go through three shared
 * managers: the injected original player, the injected recording player, and an evaluator the
 * adapter creates itself. The adapter-wide mActivePosition marks the single row that owns playback
 * or evaluation; a click on another row first stops or cancels what is running, then takes over.
 * An accepted evaluation updates the row's item, stores the result in the database, moves the
 * recorded files to their saving paths and rebinds the row.
 */
package com.zaldenix.module.headlinetalk.ui.dub;

import android.content.res.Resources;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.data.local.db.HLDBManager;
import com.zaldenix.headlinelibrary.data.model.UserEvaluateResult;
import com.zaldenix.headlinelibrary.event.HeadlineStudiedEvent;
import com.zaldenix.headlinelibrary.manager.evaluate.IyuIseManager;
import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.headlinelibrary.manager.evaluate.ResultParser;
import com.zaldenix.module.headlinetalk.R;
import com.zaldenix.module.headlinetalk.ui.widget.DubbingProgressBar;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.mse.IyuSpeechError;
import com.zaldenix.mse.SentenceResult;
import com.zaldenix.mse.parse.ColorInfo;
import com.zaldenix.textpage.TextPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class DubAdapter extends RecyclerView.Adapter<DubAdapter.Holder> {

    /**
     * Holds one row's views and its bound item; both listeners are per holder, so their callbacks
     * update this row's own controls.
     */
    class Holder extends RecyclerView.ViewHolder {

        TextView mIndexTv;
        TextPage mEnTP;
        TextView mCHTv;
        DubbingProgressBar mPB;
        TextView mTimeTv;
        ImageView mPlayIv;
        ImageView mPauseIv;
        ImageView mRecordIv;
        TextView mScoreTv;
        LinearLayout mContainer;

        /**
         * Slot length in milliseconds, endTime minus startTime, passed to the evaluator as the
         * recording limit.
         */
        private long maxDuration;

        /**
         * Item from the last setItem call; click handlers and evaluation callbacks all act on it,
         * so after recycling they act on whatever item the holder now shows.
         */
        private ReadEvaluateItem item;

        /**
         * Swaps the play and pause icons when the recording player reports a start or a stop.
         */
        private RecordPlayManager.OnPlayListener mOnPlayListener = new RecordPlayManager.OnPlayListener() {
            @Override
            public void onPlay() {
                mPlayIv.setVisibility(View.GONE);
                mPauseIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop() {
                mPauseIv.setVisibility(View.GONE);
                mPlayIv.setVisibility(View.VISIBLE);
            }
        };

        private RecordManager.OnEvaluateListener mEvaluateListener = new RecordManager.OnEvaluateListener() {
            @Override
            public void onBeginOfSpeech() {
                mPB.setTimeProgress(0);
            }

            @Override
            public void onEvaluateProgress(long postion) {
                mPB.setTimeProgress(postion);
            }

            @Override
            public void onEndOfSpeech(double duration) {
                // The duration arrives in seconds and is truncated to milliseconds, e.g. 2.35
                // becomes 2350 for the progress bar.
                long dur = (long) (1000 * duration);
                mPB.setTimeProgress(dur);
            }

            @Override
            public void onVolumeChanged(int volume) {

            }

            @Override
            public void onError(IyuSpeechError error) {
                showToast("评测失败，请稍后再试!");
            }

            @Override
            public void onResultAccepted(SentenceResult result) {
                showToast("评测成功");

                // Parses per-word colouring and the low-score word string from the result against
                // the reference sentence.
                Pair<ColorInfo, String> senResult = ResultParser.getSenResult(result, item.sentence, item.type);
                // The total score is multiplied by 20 and truncated, so a total of 4.37 gives 87.
                item.readScore = (int) (result.totalScore * 20);
                item.lowScoreWords = senResult.second;
                item.readResult = ResultParser.makeSpannable(item.sentence, senResult.first);
                // Clears any rvc left from an earlier result, so the saved record carries null.
                item.rvc = null;
                item.url = result.url;

                // Persisting and moving the files must come before notifyItemChanged, because the
                // rebind calls setItem, which reads the new score and measures the PCM file at its
                // saving path.
                saveInfo(item, senResult.first);
                saveFile(item);
                notifyItemChanged(getAdapterPosition());
                // The event carries the headline's voaid as a string.
                EventBus.getDefault().post(new HeadlineStudiedEvent(String.valueOf(item.voaid)));
            }

            // Builds a record keyed by user, topic, voaid, paragraph and index; paraID and indexID
            // must be numeric strings or parseInt throws.
            private void saveInfo(ReadEvaluateItem item, ColorInfo colorInfo) {
                UserEvaluateResult result = new UserEvaluateResult();
                result.userId = IyuUserManager.getInstance().getUserId();
                result.topic = HeadlineType.getTopic(item.type);
                result.voaId = item.voaid;
                result.paraId = Integer.parseInt(item.paraID);
                result.indexId = Integer.parseInt(item.indexID);
                result.score = item.readScore;
                result.lowScoreWords = item.lowScoreWords;
                result.colorInfo = colorInfo;
                result.url = item.url;
                result.rvc = item.rvc;
                mDBManager.saveEvaluateResult(result, true);
            }

            // Moves, not copies, the recorded PCM and MP3 from the record paths to the saving
            // paths; the directory is created first so renameTo has a target, and a failed move is
            // only logged.
            private void saveFile(ReadEvaluateItem item) {
                File dir = new File(item.getSavingDirPath());
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File recordPCM = new File(item.getRecordPCMPath());
                File savingPCM = new File(item.getSavingPCMPath());
                boolean isCopyPCMSuccess = recordPCM.renameTo(savingPCM);
                Timber.i("saving pcm file result: %s", isCopyPCMSuccess);

                File recordMP3 = new File(item.getRecordMp3Path());
                File savingMP3 = new File(item.getSavingMP3Path());
                boolean isCopyMP3Success = recordMP3.renameTo(savingMP3);
                Timber.i("saving mp3 file result: %s", isCopyMP3Success);
            }
        };

        /**
         * Looks up the row's views and wires all four clickable views to the handlers below.
         */
        public Holder(View itemView) {
            super(itemView);
            mIndexTv = itemView.findViewById(R.id.tV_index);
            mEnTP = itemView.findViewById(R.id.tv_content_en);
            mCHTv = itemView.findViewById(R.id.tv_content_ch);
            mPB = itemView.findViewById(R.id.progress);
            mTimeTv = itemView.findViewById(R.id.tv_time);
            mPlayIv = itemView.findViewById(R.id.iv_play);
            mPauseIv = itemView.findViewById(R.id.iv_pause);
            mRecordIv = itemView.findViewById(R.id.iv_record);
            mScoreTv = itemView.findViewById(R.id.voice_score);

            mContainer = itemView.findViewById(R.id.record_layout);
            mContainer.setOnClickListener(view -> clickContainer(view));

            mPlayIv.setOnClickListener(view -> clickPlay(view));

            mPauseIv.setOnClickListener(view -> clickPause(view));

            mRecordIv.setOnClickListener(view -> clickRecord(view));
        }

        /**
         * True when this holder's current adapter position equals the shared mActivePosition,
         * which starts at -1, so before the first click no row matches.
         */
        private boolean isActive() {
            return getAdapterPosition() == mActivePosition;
        }

        private void setActive() {
            mActivePosition = getAdapterPosition();
        }

        /**
         * Fills the row from the item. For example, startTime 1000 and endTime 4500 give
         * maxDuration 3500, a time label built from 3.5, and a bar split into 3400 ms plus a 100
         * ms margin.
         */
        public void setItem(ReadEvaluateItem item) {
            this.item = item;

            mIndexTv.setText(item.order + "/" + getItemCount());
            mCHTv.setText(item.sentenceCN);
            maxDuration = item.endTime - item.startTime;
            long addTime = 100;
            long perfectTime = maxDuration - addTime;
            mTimeTv.setText(itemView.getResources().getString(R.string.headlinetalk_time_info, maxDuration / 1000.0));
            mPB.setTime(perfectTime, addTime);

            // Read rows show the coloured result, the score, the recorded length and the play
            // state; unread rows reset the bar and hide both play icons, so there is nothing to
            // replay.
            if (item.isRead()) {
                mIndexTv.setSelected(true);
                mEnTP.setText(item.readResult);
                mScoreTv.setVisibility(View.VISIBLE);
                setScorePart();
                setProgressPart();
                setPlayPausePart();
            } else {
                mIndexTv.setSelected(false);
                mEnTP.setText(item.sentence);
                mScoreTv.setVisibility(View.GONE);
                mPB.setTimeProgress(0);
                mPauseIv.setVisibility(View.GONE);
                mPlayIv.setVisibility(View.GONE);
            }
        }

        private void setScorePart() {
            // Bands: 80 and above shows the number on blue, 50 to 79 shows it on red, and below 50
            // shows only a low-score background with no text.
            if (item.readScore >= 80) {
                mScoreTv.setText(String.valueOf(item.readScore));
                mScoreTv.setBackgroundResource(R.drawable.headlinetalk_blue_circle);
            } else if (item.readScore >= 50) {
                mScoreTv.setText(String.valueOf(item.readScore));
                mScoreTv.setBackgroundResource(R.drawable.headlinetalk_red_circle);
            } else {
                mScoreTv.setBackgroundResource(R.drawable.headlinetalk_scroe_low);
                mScoreTv.setText("");
            }
        }

        private void setPlayPausePart() {
            // The item is compared by reference, so only the exact object the player holds shows
            // the pause icon.
            if (mRecordPlayManager.isPlaying() && (mRecordPlayManager.currentItem() == item)) {
                mPlayIv.setVisibility(View.GONE);
                mPauseIv.setVisibility(View.VISIBLE);
            } else {
                mPlayIv.setVisibility(View.VISIBLE);
                mPauseIv.setVisibility(View.GONE);
            }
        }

        private void setProgressPart() {
            File file = new File(item.getSavingPCMPath());
            if (file.exists()) {
                // recorded duration in seconds, derived from the PCM file size
                double time = file.length() /
                        (IyuIseManager.getInstance().getChannelCount() *
                                IyuIseManager.getInstance().getSampleRate() *
                                IyuIseManager.getInstance().getPcmEncodingBit() * 1.0);

                // For example, a 64000-byte file over a divisor product of 32000 gives 2.0 s,
                // which sets the bar to 2000 ms.
                mPB.setTimeProgress((long) (1000 * time));
            } else {
                mPB.setTimeProgress(0);
            }
        }

        /**
         * Plays the original sentence audio after stopping any evaluation and recording playback.
         * On the active row, a tap while the original is playing is ignored; on another row, the
         * original is stopped before this row becomes active.
         */
        private void clickContainer(View view) {
            cancelEvaluate();
            stopRecordPlay();
            if (isActive()) {
                if (mOriginalPlayManager.isPlaying()) {
                    Timber.i("original is playing");
                } else {
                    // The recording path disables the original player, so each original play
                    // enables it again first.
                    mOriginalPlayManager.setEnable(true);
                    mOriginalPlayManager.play(item);
                }
            } else {
                stopOriginalPlay();
                setActive();
                mOriginalPlayManager.setEnable(true);
                mOriginalPlayManager.play(item);
            }
        }

        /**
         * Replays the user's recording. On the active row, a paused recording resumes through
         * restart and a playing one is left alone; otherwise the original player is disabled and
         * playback starts with this holder's listener.
         */
        private void clickPlay(View view) {
            cancelEvaluate();
            stopOriginalPlay();
            if (isActive()) {
                if (mRecordPlayManager.isPlaying()) {
                    Timber.i("record is playing");
                } else if (mRecordPlayManager.isPausing()) {
                    mRecordPlayManager.restart();
                } else {
                    mOriginalPlayManager.setEnable(false);
                    mRecordPlayManager.play(item, mOnPlayListener);
                }
            } else {
                stopRecordPlay();
                setActive();
                mOriginalPlayManager.setEnable(false);
                mRecordPlayManager.play(item, mOnPlayListener);
            }
        }

        private void clickPause(View view) {
            // Acts only while the recording is playing; the icons are not switched here but
            // through mOnPlayListener.
            if (mRecordPlayManager.isPlaying()) {
                mRecordPlayManager.pause();
            }
        }

        /**
         * Starts an evaluation capped at maxDuration, after stopping both players so recording
         * never overlaps playback. On the active row a running evaluation is left alone; on
         * another row it is cancelled before this row takes over.
         */
        private void clickRecord(View view) {
            stopOriginalPlay();
            stopRecordPlay();
            if (isActive()) {
                if (mRecordManager.isEvaluating()) {
                    Timber.i("evaluate is running.");
                } else {
                    mRecordManager.evaluate(item, maxDuration, mEvaluateListener);
                }
            } else {
                cancelEvaluate();
                setActive();
                mRecordManager.evaluate(item, maxDuration, mEvaluateListener);
            }
        }

        private void showToast(String msg) {
            Toast.makeText(itemView.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapter position of the row that owns current playback or evaluation, shared by all holders;
     * -1 means none.
     */
    private int mActivePosition = -1;
    private List<ReadEvaluateItem> mData = new ArrayList<>();

    private final HLDBManager mDBManager = HLDBManager.getInstance();

    private final IOriginalPlay mOriginalPlayManager;

    private final RecordPlayManager mRecordPlayManager;

    private final RecordManager mRecordManager;

    /**
     * The two players are shared with the caller, while the evaluator belongs to this adapter
     * alone.
     */
    public DubAdapter(IOriginalPlay originalPlayManger,
                      RecordPlayManager recordPlayManager) {
        mOriginalPlayManager = originalPlayManger;
        mRecordPlayManager = recordPlayManager;
        mRecordManager = new RecordManager();
    }

    /**
     * Keeps the caller's list itself and redraws every row; the active position is not reset.
     */
    public void setData(List<ReadEvaluateItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public @NonNull
    List<ReadEvaluateItem> getData() {
        return mData;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.headlinetalk_item_record_talk, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Walks the whole list on each call and counts items whose isRead() is true.
     */
    public int getReadCount() {
        int count = 0;
        for (ReadEvaluateItem item : mData) {
            if (item.isRead()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Stops everything a row can start; each helper acts only when its manager reports that it is
     * running.
     */
    public void stopAll() {
        cancelEvaluate();
        stopOriginalPlay();
        stopRecordPlay();
    }

    private void stopRecordPlay() {
        if (mRecordPlayManager.isPlaying()) {
            mRecordPlayManager.stop();
        }
    }

    private void stopOriginalPlay() {
        if (mOriginalPlayManager.isPlaying()) {
            mOriginalPlayManager.stop();
        }
    }

    private void cancelEvaluate() {
        if (mRecordManager.isEvaluating()) {
            mRecordManager.cancel();
        }
    }

}
