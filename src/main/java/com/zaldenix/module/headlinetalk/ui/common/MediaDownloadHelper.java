/*
 * Downloads the media files a headline needs into one directory, one file at a time, and shows the
 * progress in the delegate's loading text. checkVideoAndMedia is the entry point. If every
 * required file exists, it hides the loading view and calls finishDownload. Otherwise it shows the
 * view, and download starts the first missing file. Each listener's onFinish renames its file
 * through StorageUtil and calls checkVideoAndMedia again, so finishing one file starts the next
 * until all exist. The three task fields are read only by cancelAll.
 */
package com.zaldenix.module.headlinetalk.ui.common;

import android.view.View;

import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.dlex.interfaces.IDListener;
import com.zaldenix.module.headlinetalk.R;
import com.zaldenix.module.headlinetalk.util.HeadlineMediaUtil;
import com.zaldenix.module.headlinetalk.util.StorageUtil;

import java.io.File;

import timber.log.Timber;

public class MediaDownloadHelper {

    /**
     * Queried on every callback rather than cached, so the views and headline are read at the
     * moment they are used.
     */
    private final MediaDownloadDelegate mDelegate;
    /**
     * Directory that each task writes its temp file into and that every StorageUtil rename and
     * existence check uses.
     */
    private final String mDir;
    /**
     * URL of the no-voice background track, passed in by the caller, while the video and sound
     * URLs are taken from the headline.
     */
    private final String mBGMUrl;
    /**
     * Passed to every background and sound file-name, rename and existence call, so the files
     * written and the files looked up use the same suffix.
     */
    private final String mSoundSuffix;
    private final DLManager mDLManager;
    /**
     * Last task started for each media kind, which stays null until that kind is first downloaded.
     */
    private DLTaskInfo mNoVoiceBGMTask;
    private DLTaskInfo mVideoTask;
    private DLTaskInfo mSoundAudioTask;
    /**
     * The same listener instance is attached to both newly created and reused video tasks, so
     * progress always reaches the delegate's loading text.
     */
    private IDListener mVideoListener = new IDListener() {
        // Set by onStart and used as the divisor in onProgress.
        private int mFileLength = 0;

        @Override
        public void onPrepare() {
        }

        @Override
        public void onStart(String fileName, String realUrl, int fileLength) {
            Timber.i("download video on start, fileLength: %s", fileLength);
            mFileLength = fileLength;

            mDelegate.getLoadingTv().setText(mDelegate.getContext().getString(R.string.headlinetalk_video_loading_tip, 0));
        }

        @Override
        public void onProgress(int progress) {
            Timber.i("download video on progress: %s/%s", progress, mFileLength);

            // Truncated percentage of bytes received, e.g. 512 of 2048 gives 51200 / 2048 = 25.
            // The 100L makes the multiplication happen in long.
            long currentProgress = progress * 100L / mFileLength;

            mDelegate.getLoadingTv().setText(mDelegate.getContext().getString(R.string.headlinetalk_video_loading_tip, currentProgress));
        }

        @Override
        public void onStop(int progress) {
            Timber.i("download video on stop, progress: %s/%s", progress, mFileLength);
        }

        @Override
        public void onFinish(File download_file) {
            // Renames the downloaded file through StorageUtil before the check below looks the
            // files up again.
            StorageUtil.renameVideoFile(mDir, mDelegate.getHeadline().id);

            // Either completes the whole download or starts the next missing file.
            checkVideoAndMedia();
        }

        @Override
        public void onError(int status, String error) {
            // Only this fixed message reaches the delegate; status and error are not logged here,
            // unlike in the two audio listeners.
            String message = "下载视频时出现错误，请稍后再试!";

            mDelegate.showDownloadError(message);
        }
    };
    /**
     * Follows the same flow as the video listener for the background track, with its own length
     * field and tip string.
     */
    private IDListener mNoVoiceBGMListener = new IDListener() {
        private int mFileLength = 0;

        @Override
        public void onPrepare() {
        }

        @Override
        public void onStart(String fileName, String realUrl, int fileLength) {
            Timber.i("download audio start, fileLength: %s", fileLength);
            mFileLength = fileLength;

            mDelegate.getLoadingTv().setText(mDelegate.getContext().getString(R.string.headlinetalk_audio_loading_tip, 0));
        }

        @Override
        public void onProgress(int progress) {
            Timber.i("download audio on progress: %s/%s", progress, mFileLength);

            // Same truncated percentage as the video listener, but computed in int.
            int currentProgress = progress * 100 / mFileLength;

            mDelegate.getLoadingTv().setText(mDelegate.getContext().getString(R.string.headlinetalk_audio_loading_tip, currentProgress));
        }

        @Override
        public void onStop(int progress) {
            Timber.i("download audio stop at progress: %s/%s", progress, mFileLength);
        }

        @Override
        public void onFinish(File download_file) {
            // Renames with the same suffix the existence checks use, then re-enters the chain.
            StorageUtil.renameBGMFile(mDir, mDelegate.getHeadline().id, mSoundSuffix);

            checkVideoAndMedia();
        }

        @Override
        public void onError(int status, String error) {
            Timber.i(error);
            mDelegate.showDownloadError("下载音频时出现错误，请稍后再试!");
        }
    };
    /**
     * Listener for the original-sound track, which download starts only for "ted" headlines.
     */
    private IDListener mSoundListener = new IDListener() {
        private int mFileLength = 0;

        @Override
        public void onPrepare() {
        }

        @Override
        public void onStart(String fileName, String realUrl, int fileLength) {
            Timber.i("download audio start, fileLength: %s", fileLength);
            mFileLength = fileLength;

            mDelegate.getLoadingTv().setText(mDelegate.getContext().getString(R.string.headlinetalk_sound_loading_tip, 0));
        }

        @Override
        public void onProgress(int progress) {
            Timber.i("download audio on progress: %s/%s", progress, mFileLength);

            int currentProgress = progress * 100 / mFileLength;

            mDelegate.getLoadingTv().setText(mDelegate.getContext().getString(R.string.headlinetalk_sound_loading_tip, currentProgress));
        }

        @Override
        public void onStop(int progress) {
            Timber.i("download audio stop at progress: %s/%s", progress, mFileLength);
        }

        @Override
        public void onFinish(File download_file) {
            // Rename comes before the check, as in the other listeners.
            StorageUtil.renameSoundFile(mDir, mDelegate.getHeadline().id, mSoundSuffix);

            checkVideoAndMedia();
        }

        @Override
        public void onError(int status, String error) {
            Timber.i(error);
            mDelegate.showDownloadError("下载原音时出现错误，请稍后再试!");
        }
    };

    /**
     * Only stores its arguments; nothing is downloaded until checkVideoAndMedia is called.
     */
    public MediaDownloadHelper(String dir, String bgm, String soundSuffix, MediaDownloadDelegate delegate) {
        mDLManager = DLManager.getInstance();
        mDelegate = delegate;
        mDir = dir;
        mBGMUrl = bgm;
        mSoundSuffix = soundSuffix;
    }

    /**
     * Cancels each task this helper started that has not finished; a kind that was never started
     * is still null and is skipped.
     */
    public void cancelAll() {
        // state 5: task already finished
        if (mNoVoiceBGMTask != null && mNoVoiceBGMTask.state != 5) {
            mDLManager.cancelTask(mNoVoiceBGMTask);
        }

        if (mVideoTask != null && mVideoTask.state != 5) {
            mDLManager.cancelTask(mVideoTask);
        }

        if (mSoundAudioTask != null && mSoundAudioTask.state != 5) {
            mDLManager.cancelTask(mSoundAudioTask);
        }
    }

    /**
     * "ted" headlines need the background, sound and video files, and any other type needs only
     * background and video. The nested checks stop at the first missing file.
     */
    public boolean isDownloadDone() {
        boolean result = false;

        if ("ted".equals(mDelegate.getHeadline().type)) {
            if (StorageUtil.isBGMExist(mDir, mDelegate.getHeadline().id, mSoundSuffix)) {
                if (StorageUtil.isSoundExist(mDir, mDelegate.getHeadline().id, mSoundSuffix)) {
                    if (StorageUtil.isVideoExist(mDir, mDelegate.getHeadline().id)) {
                        result = true;
                    }
                }
            }
        } else {
            if (StorageUtil.isBGMExist(mDir, mDelegate.getHeadline().id, mSoundSuffix)) {
                if (StorageUtil.isVideoExist(mDir, mDelegate.getHeadline().id)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * This is the entry point and also the step each listener's onFinish returns to. Each call
     * starts at most one download.
     */
    public void checkVideoAndMedia() {
        boolean isDownloadDone = isDownloadDone();
        if (isDownloadDone) {
            Timber.i("下载完成");

            mDelegate.getLoadingView().setVisibility(View.GONE);

            mDelegate.finishDownload();
        } else {
            Timber.i("下载未完成");

            // Sets visibility only when it would change, so repeated calls from each onFinish
            // leave an already visible view as it is.
            if (mDelegate.getLoadingView().getVisibility() != View.VISIBLE) {
                mDelegate.getLoadingView().setVisibility(View.VISIBLE);
            }

            download();
        }
    }

    /**
     * Starts only the first missing file in a fixed order: background, then sound for "ted", then
     * video. If all of them exist, it does nothing.
     */
    private void download() {
        if ("ted".equals(mDelegate.getHeadline().type)) { //ted 除下载视频外，还要下载原音
            if (!StorageUtil.isBGMExist(mDir, mDelegate.getHeadline().id, mSoundSuffix)) {
                downloadNoVoiceBGM();
            } else {
                if (!StorageUtil.isSoundExist(mDir, mDelegate.getHeadline().id, mSoundSuffix)) {
                    downloadSound();
                } else {
                    if (!StorageUtil.isVideoExist(mDir, mDelegate.getHeadline().id)) {
                        downloadVideo();
                    }
                }
            }
        } else { //其他类型只下载背景音和视频
            if (!StorageUtil.isBGMExist(mDir, mDelegate.getHeadline().id, mSoundSuffix)) {
                downloadNoVoiceBGM();
            } else {
                if (!StorageUtil.isVideoExist(mDir, mDelegate.getHeadline().id)) {
                    downloadVideo();
                }
            }
        }
    }

    /**
     * Reuses a manager task with the same tag if one exists, attaching this helper's listener and
     * re-running it. Otherwise it builds a task that writes the temp video file into mDir. Either
     * way, the task is kept for cancelAll.
     */
    private void downloadVideo() {
        String tag = HeadlineMediaUtil.getVideoDownloadTag(mDelegate.getHeadline());
        DLTaskInfo dlTaskInfo = mDLManager.getDLTaskInfo(tag);
        if (dlTaskInfo != null) {
            dlTaskInfo.setDListener(mVideoListener);
            mDLManager.reExecuteTask(dlTaskInfo);
        } else {
            DLTaskInfo task = new DLTaskInfo();
            // The video URL is built from the headline's type and id.
            task.initalizeUrl(HeadlineMediaUtil.getVideoUrl(mDelegate.getHeadline().type, mDelegate.getHeadline().id));
            task.tag = tag;
            task.filePath = mDir;
            task.fileName = StorageUtil.getVideoTmpFilename(mDelegate.getHeadline().id);
            task.setDListener(mVideoListener);
            mDLManager.addDownloadTask(task);

            dlTaskInfo = task;
        }

        Timber.i("download video url: %s", dlTaskInfo.originalUrl);

        mVideoTask = dlTaskInfo;
    }

    /**
     * Same reuse-or-create pattern as downloadVideo, for the background track at mBGMUrl.
     */
    private void downloadNoVoiceBGM() {
        String tag = HeadlineMediaUtil.getNoVoiceBGMDownloadTag(mDelegate.getHeadline());
        DLTaskInfo dlTaskInfo = mDLManager.getDLTaskInfo(tag);
        if (dlTaskInfo != null) {
            dlTaskInfo.setDListener(mNoVoiceBGMListener);
            mDLManager.reExecuteTask(dlTaskInfo);
        } else {
            DLTaskInfo task = new DLTaskInfo();
            task.initalizeUrl(mBGMUrl);
            task.tag = tag;
            task.filePath = mDir;
            task.fileName = StorageUtil.getBGMTmpFilename(mDelegate.getHeadline().id, mSoundSuffix);
            task.setDListener(mNoVoiceBGMListener);
            mDLManager.addDownloadTask(task);

            dlTaskInfo = task;
        }

        Timber.i("download no voice bgm url: %s", dlTaskInfo.originalUrl);

        mNoVoiceBGMTask = dlTaskInfo;
    }

    /**
     * Same pattern again, taking the URL from the headline's sound field.
     */
    private void downloadSound() {
        String tag = HeadlineMediaUtil.getSoundDownloadTag(mDelegate.getHeadline());
        DLTaskInfo dlTaskInfo = mDLManager.getDLTaskInfo(tag);
        if (dlTaskInfo != null) {
            dlTaskInfo.setDListener(mSoundListener);
            mDLManager.reExecuteTask(dlTaskInfo);
        } else {
            DLTaskInfo task = new DLTaskInfo();
            task.initalizeUrl(mDelegate.getHeadline().sound);
            task.tag = tag;
            task.filePath = mDir;
            task.fileName = StorageUtil.getSoundTmpFilename(mDelegate.getHeadline().id, mSoundSuffix);
            task.setDListener(mSoundListener);
            mDLManager.addDownloadTask(task);

            dlTaskInfo = task;
        }

        Timber.i("download sound url: %s", dlTaskInfo.originalUrl);

        mSoundAudioTask = dlTaskInfo;
    }
}
