/*
 * Lists the courses of one pack in a RecyclerView, and gives each row a title, a duration, media
 * icons, and either a buy icon or a set of download controls. Courses that have both PPT and video
 * download through CourseDLManager as one CourseDLTask with a combined listener. All other courses
 * download as one DLTaskInfo through mDLManager. On bind, each row reads its task's current state
 * to choose which icons to show, and listener callbacks then update the icons and progress bar
 * while the download runs. setData should run before any click, because the pack, owner and type
 * values it stores go into intents, download tags and URLs.
 */
package com.zaldenix.imooclib.ui.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.dlex.interfaces.SimpleDListener;
import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.local.IMoocDBManager;
import com.zaldenix.imooclib.data.model.Course;
import com.zaldenix.imooclib.data.model.MbText;
import com.zaldenix.imooclib.ui.av.PPTActivity;
import com.zaldenix.imooclib.ui.av.TextActivity;
import com.zaldenix.imooclib.ui.av.VideoActivity;
import com.zaldenix.imooclib.util.DownloadPathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseHolder> {
    /**
     * Starts as an empty list, so getItemCount returns 0 before setData is called.
     */
    private List<Course> mData = new ArrayList<>();
    private PermissionRequester mPermissionRequester;
    /**
     * Read by needToBuy together with the course cost, so it decides whether a row shows the buy
     * icon or the download controls.
     */
    private boolean mPurchased = false;
    private final DLManager mDLManager;
    private final IMoocDBManager mDBManager;
    /**
     * The owner and pack ids, with mPackTypeDesc, are passed to the player activities; mPackId
     * also keys every download tag and task query.
     */
    private int mOwnerId;
    private int mPackId;
    private int mGroupId;
    private String mPackTypeDesc;

    public CourseAdapter(DLManager manager, IMoocDBManager dbManager) {
        mDLManager = manager;
        mDBManager = dbManager;
    }

    /**
     * The caller's list reference is kept as is. notifyDataSetChanged rebinds every row, so the
     * buy and download state is worked out again from the new purchased flag and ids.
     */
    public void setData(List<Course> courses, boolean purchased, int ownerId, int packId, int groupId, String packTypeDesc) {
        mData = courses;
        mPurchased = purchased;
        mOwnerId = ownerId;
        mPackId = packId;
        mGroupId = groupId;
        mPackTypeDesc = packTypeDesc;

        notifyDataSetChanged();
    }

    /**
     * Optional; while it is null, tapping the download icon does nothing.
     */
    public void setPermissionRequester(PermissionRequester permissionRequester) {
        mPermissionRequester = permissionRequester;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets the correct layout params, while attachToRoot is
        // false because RecyclerView attaches the view itself.
        return new CourseHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.imooc_item_course, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {
        // Views are recycled, so setItem must reset every icon's visibility for the new course and
        // not rely on what an earlier bind left.
        holder.setItem(mData.get(position));
    }

    /**
     * One row's views, plus the download task bound to it. The same holder is reused for different
     * courses as the list scrolls.
     */
    class CourseHolder extends RecyclerView.ViewHolder implements CourseHolderMvpView {

        TextView mDurationTv;
        TextView mTitleTv;
        ImageView mVideoIv;
        ImageView mAudioIv;
        ImageView mDownloadIv;
        ImageView mPlayIv;
        ImageView mErrorIv;
        ImageView mRestartIv;
        ImageView mPauseIv;
        ImageView mBuyIv;
        ProgressBar mProgressBar;
        RelativeLayout itemcontent;

        /**
         * The course bound at the moment. Listeners hold the course they were created for and
         * compare it with this field, so a callback from a recycled row's old download leaves the
         * new row alone.
         */
        private Course course;
        /**
         * task serves courses that lack one of PPT or video, and tdTask serves courses that have
         * both. Every method picks between them with the same hasPPT && hasVideo test.
         */
        DLTaskInfo task;
        CourseDLTask tdTask;
        CourseHolderPresenter mPresenter;

        public CourseHolder(View itemView) {
            super(itemView);
            mDownloadIv = (ImageView) itemView.findViewById(R.id.image_download);
            mDurationTv = (TextView) itemView.findViewById(R.id.text_duration);
            mTitleTv = (TextView) itemView.findViewById(R.id.text_title);
            itemcontent = (RelativeLayout) itemView.findViewById(R.id.relative_container);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            mVideoIv = (ImageView) itemView.findViewById(R.id.image_video);
            mAudioIv = (ImageView) itemView.findViewById(R.id.image_audio);
            mPlayIv = (ImageView) itemView.findViewById(R.id.image_play);
            mErrorIv = (ImageView) itemView.findViewById(R.id.image_error);
            mRestartIv = (ImageView) itemView.findViewById(R.id.image_restart_download);
            mPauseIv = (ImageView) itemView.findViewById(R.id.image_pause_download);
            mBuyIv = itemView.findViewById(R.id.image_buy);

            // Tapping anywhere in the main row opens the player, or the purchase dialog if the
            // course is not yet paid for.
            itemView.findViewById(R.id.relative_main_container).setOnClickListener(this::clickToPlay);

            mBuyIv.setOnClickListener(this::clickBuy);
            mDownloadIv.setOnClickListener(this::clickDownload);
            mPauseIv.setOnClickListener(this::clickPause);
            // The play icon shows only after a download finishes, so this tap checks the files on
            // disk and does not open a player. The restart and error icons both resume the task
            // below.
            mPlayIv.setOnClickListener(this::clickFinish);
            mRestartIv.setOnClickListener(this::restartTask);
            mErrorIv.setOnClickListener(this::restartTask);

            // The presenter gets this holder as its view. onMbTextsLoaded, from that view
            // interface, stores the loaded entries through mDBManager.
            mPresenter = new CourseHolderPresenter();
            mPresenter.attachView(this);
        }


        /**
         * Opens PPTActivity first, then VideoActivity, then TextActivity, so a course with both
         * PPT and video opens as PPT. If the course has none of the three, nothing opens.
         */
        void clickToPlay(View view) {
            if (needToBuy()) {
                InfoBusHolder.INFO_BUS.post(new ShowPurchaseDialogEvent());
            } else {
                Context context = itemView.getContext();
                if (course.hasPPT()) {
                    context.startActivity(PPTActivity.buildIntent(context, course, course.name, String.valueOf(course.id), mOwnerId, mPackId, mPackTypeDesc));
                } else if (course.hasVideo()) {
                    context.startActivity(VideoActivity.buildIntent(context, course, course.name, String.valueOf(course.id), mOwnerId, mPackId, mPackTypeDesc));
                }else if (course.hasText()){
                    context.startActivity(TextActivity.buildIntent(context, course, course.name, String.valueOf(course.id), mOwnerId, mPackId, mPackTypeDesc));
                }
            }
        }

        /**
         * Only posts the event; the purchase dialog itself is handled by whoever listens on
         * INFO_BUS.
         */
        void clickBuy(View view) {
            InfoBusHolder.INFO_BUS.post(new ShowPurchaseDialogEvent());
        }

        /**
         * Permission is asked first; the download itself starts from onDownloadPermissionGranted.
         */
        void clickDownload(View view) {
            if (mPermissionRequester != null) {
                mPermissionRequester.requestDownloadPermission(this);
            }
        }

        /**
         * Stops a running download. In states 0 and 1 it only shows a message, in states 2 and 3
         * it stops the task, and any other state or a missing task is just logged.
         */
        void clickPause(View view) {
            if (course.hasPPT() && course.hasVideo()) {
                if (tdTask != null) {
                    switch (tdTask.getState()) {
                        // The same state numbers and outcomes apply to tdTask here and to task in
                        // the else branch below.
                        case 1:
                            showMessage("下载任务正在等待");
                            break;
                        case 0:
                            showMessage("正在初始化");
                            break;
                        case 3:
                        case 2:
                            CourseDLManager.getInstance().stop(tdTask);
                            break;
                        default:
                            Timber.w("tdTask state error while try to pause!!");
                    }
                } else {
                    Timber.w("tdTask null error while try to pause!!");
                }
            } else {
                if (task != null) {
                    switch (task.state) {
                        case 1:
                            showMessage("下载任务正在等待");
                            break;
                        case 0:
                            showMessage("正在初始化");
                            break;
                        case 3:
                        case 2:
                            mDLManager.stopTask(task);
                            break;
                        default:
                            Timber.w("task state error while try to pause!!");
                    }
                } else {
                    Timber.w("task null error while try to pause!!");
                }
            }
        }

        /**
         * Acts only when the task is in state 5. If a downloaded file is gone, it cancels the
         * task, shows the download icon again and drops the reference, so the next download builds
         * a fresh task.
         */
        void clickFinish(View view) {
            if (course.hasPPT() && course.hasVideo()) {
                if (tdTask != null && tdTask.getState() == 5) {
                    // Both files must exist; losing either one cancels the whole combined task.
                    if (tdTask.isPPTFileExist() && tdTask.isVideoFileExist()) {
                        Timber.i("tdTask files exist");
                    } else {
                        showMessage("文件已丢失");
                        mPlayIv.setVisibility(View.GONE);
                        mDownloadIv.setVisibility(View.VISIBLE);
                        CourseDLManager.getInstance().cancel(tdTask, course);
                        tdTask = null;
                    }
                } else {
                    Timber.w("tdTask state error while click finish!!");
                }
            } else {
                if (task != null && task.state == 5) {
                    if (task.isFileExist()) {
                        showMessage("已下载");
                    } else {
                        showMessage("文件已丢失");
                        mDLManager.cancelTask(task);
                        mPlayIv.setVisibility(View.GONE);
                        mDownloadIv.setVisibility(View.VISIBLE);
                        task = null;
                    }
                } else {
                    Timber.w("task state error while click finish!!");
                }
            }
        }

        void restartTask(View view) {
            if (course.hasPPT() && course.hasVideo()) {
                if (tdTask == null) {
                    Timber.i("tdTask is null");
                } else {
                    Timber.i("tdTask state: %s", tdTask.getState());
                }
                // Only states 4 and -1 can resume, and these are the states in which
                // setDownloadMulti shows the restart or error icon.
                if (tdTask != null && (tdTask.getState() == 4 || tdTask.getState() == -1)) {
                    // The new listener is seeded with the task's byte counts and finished or error
                    // flags. A PPT part that already finished therefore still counts toward the
                    // final finish check after the resume.
                    tdTask.setDListener(new MultiDListener(tdTask.getPPTTotal(), tdTask.getVideoTotal(),
                            tdTask.getPPTProgress(), tdTask.getVideoProgress(), tdTask.getPPTFinished(), tdTask.getVideoFinished(),
                            tdTask.isPPTError(), tdTask.isVideoError(), course));
                    CourseDLManager.getInstance().resume(tdTask, course, mPackId, mOwnerId);
                } else {
                    Timber.w("tdTask state error while try to restart !!");
                }
            } else {
                // Seeding with totalBytes and currentBytes keeps the bar from dropping to zero
                // until the next progress callback.
                if (task != null && (task.state == 4 || task.state == -1)) {
                    task.setDListener(new DListener(task.totalBytes, task.currentBytes, course));
                    mDLManager.resumeTask(task);
                } else {
                    Timber.w("task state error while try to restart !!");
                }
            }
        }

        /**
         * A free course (cost 0) never needs buying. Otherwise it needs buying unless the pack is
         * purchased or Util.isVipFree() returns true.
         */
        private boolean needToBuy() {
            return course.cost != 0 && !mPurchased && !Util.isVipFree();
        }

        /**
         * Stores the course before anything else, because needToBuy and the download setup both
         * read this.course.
         */
        public void setItem(Course course) {
            this.course = course;
            mDurationTv.setText(Util.formatTime(course.time));
            mTitleTv.setText(course.name);

            // INVISIBLE is used here rather than GONE, so the row keeps its space and its layout
            // stays aligned across courses.
            mAudioIv.setVisibility(course.hasPPT() ? View.VISIBLE : View.INVISIBLE);
            mVideoIv.setVisibility(course.hasVideo() ? View.VISIBLE : View.INVISIBLE);

            // A course that needs buying hides every download control, so no download can start
            // from this row.
            if (needToBuy()) {
                mBuyIv.setVisibility(View.VISIBLE);
                mDownloadIv.setVisibility(View.GONE);
                mPlayIv.setVisibility(View.GONE);
                mPauseIv.setVisibility(View.GONE);
                mRestartIv.setVisibility(View.GONE);
                mErrorIv.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.INVISIBLE);
            } else {
                mBuyIv.setVisibility(View.GONE);
                setDownloadPart();
            }
        }

        private void setDownloadPart() {
            if (course.hasPPT() && course.hasVideo()) {
                setDownloadMulti();
            } else {
                setDownloadSingle();
            }
        }

        /**
         * task is cleared so a single-file task left from an earlier bind of this holder is not
         * used by the click handlers.
         */
        private void setDownloadMulti() {
            task = null;
            tdTask = CourseDLManager.getInstance().query(course, mPackId);
            if (tdTask == null) {
                mDownloadIv.setVisibility(View.VISIBLE);
                mPauseIv.setVisibility(View.GONE);
                mPlayIv.setVisibility(View.GONE);
                mRestartIv.setVisibility(View.GONE);
                mErrorIv.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.INVISIBLE);
            } else {
                // The task's state alone decides which one of the download, pause, restart, error
                // or play icons is visible.
                switch (tdTask.getState()) {
                    case 0:
                    case 1:
                    case 2:
                        mDownloadIv.setVisibility(View.GONE);
                        mPauseIv.setVisibility(View.VISIBLE);
                        mRestartIv.setVisibility(View.GONE);
                        mErrorIv.setVisibility(View.GONE);
                        mPlayIv.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        // In states 0 to 2 the listener starts with zero counts; onPPTStart and
                        // onVideoStart fill in the totals.
                        tdTask.setDListener(new MultiDListener(course));
                        break;
                    case 3:
                        mDownloadIv.setVisibility(View.GONE);
                        mPauseIv.setVisibility(View.VISIBLE);
                        mRestartIv.setVisibility(View.GONE);
                        mErrorIv.setVisibility(View.GONE);
                        mPlayIv.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        // The two files are shown as one bar. For example, with PPT 300 of 1000
                        // and video 2000 of 9000 bytes, the bar shows 2300 of 10000, which is 23.
                        mProgressBar.setProgress(getCurrentPercentage(
                                tdTask.getPPTProgress() + tdTask.getVideoProgress(),
                                tdTask.getPPTTotal() + tdTask.getVideoTotal()));
                        // A listener is attached again only in the states where callbacks may
                        // still arrive. In states 4 and -1 restartTask attaches one, and state 5
                        // needs none.
                        tdTask.setDListener(new MultiDListener(tdTask.getPPTTotal(), tdTask.getVideoTotal(),
                                tdTask.getPPTProgress(), tdTask.getVideoProgress(), tdTask.getPPTFinished(), tdTask.getVideoFinished(),
                                tdTask.isPPTError(), tdTask.isVideoError(), course));
                        break;
                    case 4:
                        mDownloadIv.setVisibility(View.GONE);
                        mPauseIv.setVisibility(View.GONE);
                        mRestartIv.setVisibility(View.VISIBLE);
                        mErrorIv.setVisibility(View.GONE);
                        mPlayIv.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(getCurrentPercentage(
                                tdTask.getPPTProgress() + tdTask.getVideoProgress(),
                                tdTask.getPPTTotal() + tdTask.getVideoTotal()));
                        break;
                    case -1:
                        mDownloadIv.setVisibility(View.GONE);
                        mPauseIv.setVisibility(View.GONE);
                        mRestartIv.setVisibility(View.GONE);
                        mPlayIv.setVisibility(View.GONE);
                        mErrorIv.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(getCurrentPercentage(
                                tdTask.getPPTProgress() + tdTask.getVideoProgress(),
                                tdTask.getPPTTotal() + tdTask.getVideoTotal()));
                        break;
                    case 5:
                        mDownloadIv.setVisibility(View.GONE);
                        mPauseIv.setVisibility(View.GONE);
                        mRestartIv.setVisibility(View.GONE);
                        mErrorIv.setVisibility(View.GONE);
                        mPlayIv.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }

        /**
         * Picks the task tag in the same order as clickToPlay: PPT, then video, then text. A
         * course with none of these gets no task and shows the download icon.
         */
        private void setDownloadSingle() {
            if (course.hasPPT()) {
                task = mDLManager.getDLTaskInfo(course.getPPTDownloadTag(mPackId));
            } else if (course.hasVideo()){
                task = mDLManager.getDLTaskInfo(course.getVideoDownloadTag(mPackId));
            }else if(course.hasText()){
                task = mDLManager.getDLTaskInfo(course.getTextDownloadTag(mPackId));
            }else {
                task = null;
            }
            if (task == null) {
                mDownloadIv.setVisibility(View.VISIBLE);
                mPauseIv.setVisibility(View.GONE);
                mPlayIv.setVisibility(View.GONE);
                mRestartIv.setVisibility(View.GONE);
                mErrorIv.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.INVISIBLE);
            } else {
                // Same state-to-icon mapping as setDownloadMulti, using the task's own percentage
                // instead of a combined sum.
                switch (task.state) {
                    case 0:
                    case 1:
                    case 2:
                        mDownloadIv.setVisibility(View.GONE);
                        mPauseIv.setVisibility(View.VISIBLE);
                        mRestartIv.setVisibility(View.GONE);
                        mErrorIv.setVisibility(View.GONE);
                        mPlayIv.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        // The one-argument DListener starts at 0 of 100 until onStart reports the
                        // real file length.
                        task.setDListener(new DListener(course));
                        break;
                    case 3:
                        mDownloadIv.setVisibility(View.GONE);
                        mPauseIv.setVisibility(View.VISIBLE);
                        mRestartIv.setVisibility(View.GONE);
                        mErrorIv.setVisibility(View.GONE);
                        mPlayIv.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(task.getCurrentPercentage());
                        // The listener picks up from the task's current byte counts, so later
                        // progress updates continue from where the bar already is.
                        task.setDListener(new DListener(task.totalBytes, task.currentBytes, course));
                        break;
                    case 4:
                        mDownloadIv.setVisibility(View.GONE);
                        mPauseIv.setVisibility(View.GONE);
                        mRestartIv.setVisibility(View.VISIBLE);
                        mErrorIv.setVisibility(View.GONE);
                        mPlayIv.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(task.getCurrentPercentage());
                        break;
                    case -1:
                        mDownloadIv.setVisibility(View.GONE);
                        mPauseIv.setVisibility(View.GONE);
                        mRestartIv.setVisibility(View.GONE);
                        mPlayIv.setVisibility(View.GONE);
                        mErrorIv.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(task.getCurrentPercentage());
                        break;
                    case 5:
                        mDownloadIv.setVisibility(View.GONE);
                        mPauseIv.setVisibility(View.GONE);
                        mRestartIv.setVisibility(View.GONE);
                        mErrorIv.setVisibility(View.GONE);
                        mPlayIv.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }

        /**
         * Without a connection only a message is shown. Otherwise a download starts unless the
         * single-file task is already in state 5.
         */
        public void onDownloadPermissionGranted() {
            boolean connected = Util.isConnectingToInternet(itemView.getContext());
            if (connected) {
                if (task == null || task.state != 5) {
                    checkNetworkAndDownload(course);
                }
            } else {
                showMessage("请连接网络后再进行下载!!");
            }
        }

        /**
         * Uses the same both-PPT-and-video test as setDownloadPart, so the new task lands in the
         * field that the click handlers read.
         */
        private void checkNetworkAndDownload(Course course) {
            if (course.hasPPT() && course.hasVideo()) {
                doDownloadMulti(course);
            } else {
                doDownloadSingle(course);
            }
        }

        private void doDownloadMulti(Course course) {
            // Requests the course's text entries alongside the download; they come back through
            // onMbTextsLoaded and are saved to the database.
            mPresenter.getMbTexts(mPackId, course.id);

            // The holder keeps this task object so pause, resume and finish can act on it.
            // CourseDLManager is handed both the task and a fresh listener.
            tdTask = new CourseDLTask();
            CourseDLManager.getInstance().download(course, mPackId, mOwnerId, tdTask, new MultiDListener(course));
        }

        private void doDownloadSingle(Course course) {
            if (course.hasPPT()) {
                // The PPT and text branches also load text entries; the video branch does not.
                mPresenter.getMbTexts(mPackId, course.id);

                DLTaskInfo pptTask = new DLTaskInfo();
                pptTask.tag = course.getPPTDownloadTag(mPackId);
                pptTask.filePath = DownloadPathUtil.mergePPTPath(course.id);
                pptTask.fileName = DownloadPathUtil.mergePPTFileName(course.id);
                pptTask.category = "imooc_course_ppt";
                // Tag, path, file name, category and URL are all set before the task is added, and
                // the tag matches the one setDownloadSingle later queries with getDLTaskInfo.
                pptTask.initalizeUrl(DownloadPathUtil.getZipUrl(course));
                pptTask.setDListener(new DListener(course));
                mDLManager.addDownloadTask(pptTask);
                task = pptTask;
            } else if (course.hasVideo()){
                DLTaskInfo videoTask = new DLTaskInfo();
                videoTask.tag = course.getVideoDownloadTag(mPackId);
                videoTask.filePath = DownloadPathUtil.mergeVideoPath(course.id);
                videoTask.fileName = DownloadPathUtil.mergeVideoFileName(course.id);
                videoTask.initalizeUrl(DownloadPathUtil.getVideoUrl(course, mOwnerId, mPackId));
                videoTask.category = "imooc_course_video";
                videoTask.setDListener(new DListener(course));
                mDLManager.addDownloadTask(videoTask);
                task = videoTask;
            } else if(course.hasText()){
                mPresenter.getMbTexts(mPackId, course.id);
                DLTaskInfo textTask = new DLTaskInfo();
                textTask.tag = course.getTextDownloadTag(mPackId);
                textTask.filePath = DownloadPathUtil.mergeTextPath(course.id);
                textTask.fileName = DownloadPathUtil.mergeTextFileName(course.id);
                textTask.initalizeUrl(DownloadPathUtil.getAudioUrl(course,mOwnerId,mPackId));
                textTask.category = "imooc_course_text";
                textTask.setDListener(new DListener(course));
                mDLManager.addDownloadTask(textTask);
                task = textTask;
            }
        }

        /**
         * Also called from the listeners, so download results appear as toasts on this row's
         * context.
         */
        @Override
        public void showMessage(String message) {
            Toast.makeText(itemView.getContext(), message, Toast.LENGTH_SHORT).show();
        }

        /**
         * Runs for each presenter result; entries are saved even if the holder has since been
         * rebound to another course.
         */
        @Override
        public void onMbTextsLoaded(List<MbText> mbTexts) {
            mDBManager.saveMbText(mbTexts);
        }

        /**
         * Single-file listener that keeps its own current and total byte counts, so the percentage
         * can be worked out on each progress callback.
         */
        class DListener extends SimpleDListener {
            private Course mCourse;
            private int total;
            private int current;

            /**
             * A total of 100 is only a starting value and is replaced by the real file length in
             * onStart.
             */
            DListener(Course course) {
                mCourse = course;
                current = 0;
                total = 100;
            }

            DListener(int total, int current, Course course) {
                this.total = total;
                this.current = current;
                mCourse = course;
            }

            @Override
            public void onStart(String fileName, String realUrl, int fileLength) {
                total = fileLength;
                // The counts are updated even for a stale course; only the view changes are
                // skipped.
                if (mCourse == course) {
                    startAction(current, total);
                }
            }

            /**
             * Called on every progress tick, so it only moves the bar and leaves the icons alone.
             */
            @Override
            public void onProgress(int progress) {
                current = progress;
                if (mCourse == course) {
                    mProgressBar.setProgress(getCurrentPercentage(progress, total));
                }
            }

            /**
             * Keeps the stop offset in current, so a later onStart redraws the bar from that
             * point.
             */
            @Override
            public void onStop(int progress) {
                current = progress;
                if (mCourse == course) {
                    stopAction(progress, total);
                }
            }

            /**
             * The status and error text are not used; the row only switches to its error icon and
             * shows a message.
             */
            @Override
            public void onError(int status, String error) {
                if (mCourse == course) {
                    errorAction();
                }
            }

            /**
             * Marks the row as finished only while the holder still shows this course.
             */
            @Override
            public void onFinish(File file) {
                if (mCourse == course) {
                    finishAction();
                }
            }
        }

        /**
         * Combines two parallel downloads into one row. Start and stop each change the view once
         * across both files, and finish or error only fires after both files have reported.
         */
        class MultiDListener implements CourseDLTask.TDListener {
            private Course mCourse;
            /**
             * Guard flags: the first start callback from either file runs startAction, and the
             * first stop runs stopAction.
             */
            private boolean downloadStarted = false;
            private boolean downloadStopped = false;

            private int pptTotal = 0;
            private int pptProgress;
            private boolean pptFinished = false;
            private boolean pptError = false;

            private int videoTotal = 0;
            private int videoProgress;
            private boolean videoFinished = false;
            private boolean videoError = false;

            MultiDListener(Course course) {
                mCourse = course;
            }

            /**
             * Used when a task already has progress, so the combined totals and per-file outcomes
             * carry over across rebinds and resumes.
             */
            MultiDListener(int pptTotal, int videoTotal, int pptProgress, int videoProgress,
                           boolean pptFinished, boolean videoFinished, boolean pptError, boolean videoError,
                           Course course) {
                this.pptTotal = pptTotal;
                this.videoTotal = videoTotal;
                this.pptProgress = pptProgress;
                this.videoProgress = videoProgress;
                this.pptFinished = pptFinished;
                this.videoFinished = videoFinished;
                this.pptError = pptError;
                this.videoError = videoError;
                mCourse = course;
            }

            @Override
            public void onPPTStart(String fileName, String realUrl, int fileLength) {
                pptTotal = fileLength;
                // pptTotal is set before the guard, so a later start from the video still sums
                // both totals.
                if (mCourse == course && !downloadStarted) {
                    downloadStarted = true;
                    downloadStopped = false;
                    startAction(pptProgress + videoProgress, pptTotal + videoTotal);
                }
            }

            @Override
            public void onPPTProgress(int progress) {
                pptProgress = progress;
                if (mCourse == course) {
                    mProgressBar.setProgress(getCurrentPercentage(pptProgress +
                            videoProgress, pptTotal + videoTotal));
                }
            }

            /**
             * Whichever file stops first runs stopAction; a stop from the other file is ignored
             * until a start clears downloadStopped.
             */
            @Override
            public void onPPTStop(int progress) {
                pptProgress = progress;
                if (mCourse == course && !downloadStopped) {
                    downloadStopped = true;
                    downloadStarted = false;
                    stopAction(pptProgress + videoProgress, pptTotal + videoTotal);
                }
            }

            /**
             * Finish needs both files. For example, if the video already failed, the PPT finishing
             * turns the row to the error state instead.
             */
            @Override
            public void onPPTFinish(File file) {
                pptFinished = true;
                if (mCourse == course && videoFinished) {
                    finishAction();
                } else if (mCourse == course && videoError) {
                    errorAction();
                }
            }

            /**
             * An error is shown only once the other file has also ended, either finished or
             * failed, so a running video keeps the pause icon.
             */
            @Override
            public void onPPTError() {
                pptError = true;
                if (mCourse == course && (videoError || videoFinished)) {
                    errorAction();
                }
            }

            /**
             * Unlike onPPTStart, this leaves downloadStopped as it is.
             */
            @Override
            public void onVideoStart(String fileName, String realUrl, int fileLength) {
                videoTotal = fileLength;
                if (mCourse == course && !downloadStarted) {
                    downloadStarted = true;
                    startAction(pptProgress + videoProgress, pptTotal + videoTotal);
                }
            }

            @Override
            public void onVideoProgress(int progress) {
                videoProgress = progress;
                if (mCourse == course) {
                    mProgressBar.setProgress(getCurrentPercentage(pptProgress +
                            videoProgress, pptTotal + videoTotal));
                }
            }

            @Override
            public void onVideoStop(int progress) {
                videoProgress = progress;
                if (mCourse == course && !downloadStopped) {
                    downloadStopped = true;
                    downloadStarted = false;
                    stopAction(pptProgress + videoProgress, pptTotal + videoTotal);
                }
            }

            /**
             * Mirrors onPPTFinish with the two files swapped.
             */
            @Override
            public void onVideoFinish(File file) {
                videoFinished = true;
                if (mCourse == course && pptFinished) {
                    finishAction();
                } else if (mCourse == course && pptError) {
                    errorAction();
                }
            }

            /**
             * Mirrors onPPTError; the error shows only after the PPT part has also finished or
             * failed.
             */
            @Override
            public void onVideoError() {
                videoError = true;
                if (mCourse == course && (pptError || pptFinished)) {
                    errorAction();
                }
            }
        }

        /**
         * Returns a whole percentage and 0 when total is 0 or negative. At 10000 or more, dividing
         * total by 100 first keeps progress * 100 from overflowing int on large files. For
         * example, 12345 of 25000 gives 12345 / 250 = 49. Below that, 37 of 80 gives 3700 / 80 =
         * 46.
         */
        private int getCurrentPercentage(int progress, int total) {
            int result = 0;
            if (total >= 10000) {
                result = progress / (total / 100);
            } else if (total > 0) {
                result = progress * 100 / total;
            }
            return result;
        }

        /**
         * Shared by both listener types. It leaves the play icon as it is, because a download can
         * only start from a row that is not showing play.
         */
        private void startAction(int progress, int total) {
            mDownloadIv.setVisibility(View.GONE);
            mRestartIv.setVisibility(View.GONE);
            mErrorIv.setVisibility(View.GONE);
            mPauseIv.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(getCurrentPercentage(progress, total));
        }

        /**
         * The progress bar stays visible at the stopped percentage, so the row shows how far the
         * download got next to the restart icon.
         */
        private void stopAction(int progress, int total) {
            mPauseIv.setVisibility(View.GONE);
            mRestartIv.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(getCurrentPercentage(progress, total));
        }

        /**
         * Leaves the bar where it was; the error icon then leads to restartTask.
         */
        private void errorAction() {
            mPauseIv.setVisibility(View.GONE);
            mErrorIv.setVisibility(View.VISIBLE);
            showMessage("下载时出现错误，请稍后重试！");
        }

        /**
         * Hides the bar and shows the play icon, the same layout setDownloadMulti and
         * setDownloadSingle give a task in state 5.
         */
        private void finishAction() {
            mPauseIv.setVisibility(View.GONE);
            mPlayIv.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            showMessage("文件下载完成！");
        }
    }
}
