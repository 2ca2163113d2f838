/*
 * Shows headline search results in a RecyclerView, one card per Headline, with an optional
 * favourite toggle and download control depending on the headline type. Favourite state is read
 * from and written to BasicFavorDBManager. Download state comes from the DLManager task found by
 * the headline's download tag, and each task's DListener redraws the progress wheel only while its
 * holder still shows that headline. A download tap checks the network and then hands the holder to
 * the PermissionRequester, and onDownloadPermissionGranted on that holder starts the work. Non-VIP
 * users first go through the presenter's credit check and deduction callbacks.
 */
package com.zaldenix.module.headlinesearch.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.dlex.interfaces.SimpleDListener;
import com.zaldenix.headlinelibrary.Constant;
import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.data.local.db.HLDBManager;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.headlinelibrary.ui.common.DLHolderMvpView;
import com.zaldenix.headlinelibrary.ui.common.DLHolderPresenter;
import com.zaldenix.headlinelibrary.util.HeadlineNetWorkState;
import com.zaldenix.headlinelibrary.util.HeadlineTransformUtils;
import com.zaldenix.module.dl.BasicDLDBManager;
import com.zaldenix.module.dl.BasicDLPart;
import com.zaldenix.module.favor.data.local.BasicFavorDBManager;
import com.zaldenix.module.favor.data.model.BasicFavorPart;
import com.zaldenix.module.headlinesearch.R;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.widget.pw.ProgressWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class SearchTypeAdapter extends RecyclerView.Adapter<SearchTypeAdapter.SearchHolder> {

    private OnItemClickListener mListener;
    /**
     * May be null; clickDownload then does nothing after the network check, so downloads cannot
     * start without a requester.
     */
    private PermissionRequester mPermissionRequester;
    private final BasicFavorDBManager mBasicFavorDBManager;
    private final DLManager mDLManager;
    /**
     * Holds whatever list setData was last given, not a copy, so addData and clear change the
     * caller's list too.
     */
    private List<Headline> mData = new ArrayList<>();

    /**
     * Receives the holder whose download icon was tapped; onDownloadPermissionGranted on that
     * holder is the entry point that actually creates or checks the task.
     */
    interface PermissionRequester {
        void requestDownloadPermission(SearchHolder holder);
    }

    interface OnItemClickListener {
        void onItemClick(Headline headline);
    }

    /**
     * Stores the reference as given. A null list makes getItemCount throw, and an unmodifiable
     * list makes addData and clear throw UnsupportedOperationException.
     */
    public void setData(List<Headline> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Appends and redraws every row rather than notifying only the inserted range.
     */
    public void addData(List<Headline> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Skips the notify on an empty list, so repeated clears cause no redraw.
     */
    public void clear() {
        int size = mData.size();
        if (size > 0) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }

    public void setPermissionRequester(PermissionRequester requester) {
        mPermissionRequester = requester;
    }

    /**
     * Both managers are singletons fetched once and shared by every holder this adapter creates.
     */
    public SearchTypeAdapter() {
        mBasicFavorDBManager = BasicFavorDBManager.getInstance();
        mDLManager = DLManager.getInstance();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.headlinesearch_item_search_type, parent, false);
        return new SearchHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchHolder holder, int position) {
        holder.setItem(mData.get(position));
    }

    /**
     * A holder owns its own DLHolderPresenter, attached once in the constructor. The headline and
     * task fields are replaced on each rebind, and the async callbacks below must cope with the
     * holder now showing a different headline.
     */
    class SearchHolder extends RecyclerView.ViewHolder implements DLHolderMvpView {
        Headline headline;

        TextView tv_headlines_type;
        TextView tv_title_cn;
        TextView tv_title_en;
        TextView tv_create_time;
        TextView tv_view_count;
        ImageView iv_headlines;
        ImageView iv_headlines_collect;
        ImageView iv_player_icon;
        FrameLayout mDownloadContainer;
        ImageView iv_download_state;
        ProgressWheel mProgressWheel;
        /**
         * Download task for the bound headline, or null when DLManager has none. It is refreshed
         * by setDownloadPart, set by directlyDownload and cleared when a finished file is found
         * missing.
         */
        DLTaskInfo task;

        private DLHolderPresenter mPresenter;

        public SearchHolder(View itemView) {
            super(itemView);
            tv_headlines_type = itemView.findViewById(R.id.tv_headlines_type);
            tv_title_cn = itemView.findViewById(R.id.tv_headlines_title_cn);
            iv_headlines = itemView.findViewById(R.id.iv_headlines);
            iv_player_icon = itemView.findViewById(R.id.headline_iv_play_img);
            tv_title_en = itemView.findViewById(R.id.tv_headlines_title_en);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
            tv_view_count = itemView.findViewById(R.id.tv_view_count);
            iv_headlines_collect = itemView.findViewById(R.id.iv_headlines_collect);
            mDownloadContainer = itemView.findViewById(R.id.frame_download_container);
            iv_download_state = itemView.findViewById(R.id.iv_headline_download_state);
            mProgressWheel = itemView.findViewById(R.id.progress_wheel);

            // Listeners are wired once and read headline and task at click time, so a tap acts on
            // whatever was bound last.
            itemView.findViewById(R.id.card_container).setOnClickListener(this::clickItem);
            iv_headlines_collect.setOnClickListener(this::clickCollect);
            iv_download_state.setOnClickListener(this::clickDownload);
            mProgressWheel.setOnClickListener(this::clickProgressWheel);

            mPresenter = new DLHolderPresenter();
            mPresenter.attachView(this);
        }

        public void setItem(Headline headline) {
            this.headline = headline;

            // Newlines are removed before trimming so multi-line titles fit one line; a null title
            // or titleCn throws here.
            String title = headline.title.replace("\n", "").trim();
            tv_title_en.setText(title);
            String title_cn = headline.titleCn.replace("\n", "").trim();
            tv_title_cn.setText(title_cn);
            // Joins the localized type name and the category with a hyphen, for example the type's
            // string resource, then "-", then categoryName.
            String typeStr = itemView.getResources().getString(HeadlineType.getHeadlineTypeNameId(headline.type)) +
                    "-" + headline.categoryName;
            tv_headlines_type.setText(typeStr);
            tv_view_count.setText(itemView.getContext().getString(R.string.headline_view_count_info, headline.readCount));

            // Keeps only the first ten characters of createTime; a null or shorter value shows an
            // empty field instead of throwing on substring.
            if (headline.createTime != null && headline.createTime.length() >= 10) {
                tv_create_time.setText(headline.createTime.substring(0, 10));
            } else {
                tv_create_time.setText("");
            }

            boolean isVideo = HeadlineType.isVideo(headline.type);
            iv_player_icon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            // Glide shows the loading drawable until the picture arrives and the failed drawable
            // if loading fails.
            Glide.with(itemView.getContext()).load(headline.getPic())
                    .placeholder(R.drawable.headline_loading)
                    .error(R.drawable.headline_failed).fitCenter()
                    .into(iv_headlines);

            // Visibility is set in both branches because a recycled view may still carry the
            // previous headline's state.
            if (HeadlineType.couldCollect(headline.type)) {
                iv_headlines_collect.setVisibility(View.VISIBLE);
                setCollectPart();
            } else {
                iv_headlines_collect.setVisibility(View.GONE);
            }
            if (HeadlineType.couldDownload(headline.type)) {
                mDownloadContainer.setVisibility(View.VISIBLE);
                setDownloadPart();
            } else {
                mDownloadContainer.setVisibility(View.GONE);
            }
        }

        /**
         * A row whose flag is "1" means favourited; a missing row or any other flag shows the
         * empty icon.
         */
        private void setCollectPart() {
            String userId = String.valueOf(IyuUserManager.getInstance().getUserId());
            BasicFavorPart favorPart = mBasicFavorDBManager
                    .queryBasicHDsFavorPart(headline.id, userId, headline.type);
            if (favorPart != null && favorPart.getFlag().equals("1")) {
                iv_headlines_collect.setImageResource(R.drawable.headline_collect);
            } else {
                iv_headlines_collect.setImageResource(R.drawable.headline_collect_not);
            }
        }

        /**
         * Clickability is reset because setDownloadBtn may have disabled the icon while this view
         * showed an earlier headline.
         */
        private void setDownloadPart() {
            iv_download_state.setClickable(true);
            mProgressWheel.setClickable(true);

            task = mDLManager.getDLTaskInfo(headline.getDownloadTag());
            if (task == null) {
                mProgressWheel.setVisibility(View.GONE);
                iv_download_state.setVisibility(View.VISIBLE);
                iv_download_state.setImageResource(R.drawable.headline_download_not_started);
            } else {
                // Only the active and waiting states attach a listener here, so paused and error
                // tasks get live updates only after clickProgressWheel resumes them. A state
                // outside these cases leaves the views as the previous binding left them.
                switch (task.state) {
                    // 错误
                    case -1:
                        iv_download_state.setVisibility(View.GONE);
                        mProgressWheel.setVisibility(View.VISIBLE);
                        // The wheel takes degrees, so percentage * 360 / 100 maps 25% to 90.
                        mProgressWheel.setProgress(task.getCurrentPercentage() * 360 / 100);
                        mProgressWheel.setText("E");
                        break;
                    // 初始化或下载中
                    case 0:
                    case 2:
                    case 3:
                        iv_download_state.setVisibility(View.GONE);
                        mProgressWheel.setVisibility(View.VISIBLE);
                        mProgressWheel.setProgress(task.getCurrentPercentage() * 360 / 100);
                        mProgressWheel.setText(task.getCurrentPercentage() + "%");
                        // Passing totalBytes lets percentages be computed right away, before
                        // onStart reports a length.
                        task.setDListener(new DListener(task.totalBytes, headline));
                        break;
                    // 等待
                    case 1:
                        iv_download_state.setVisibility(View.GONE);
                        mProgressWheel.setVisibility(View.VISIBLE);
                        mProgressWheel.setProgress(0);
                        mProgressWheel.setText("W");
                        // A waiting task has not started, so total stays 0 until onStart supplies
                        // the file length.
                        task.setDListener(new DListener(headline));
                        break;
                    // 暂停
                    case 4:
                        iv_download_state.setVisibility(View.GONE);
                        mProgressWheel.setVisibility(View.VISIBLE);
                        mProgressWheel.setProgress(task.getCurrentPercentage() * 360 / 100);
                        mProgressWheel.setText("P");
                        break;
                    // 已完成
                    case 5:
                        iv_download_state.setVisibility(View.VISIBLE);
                        mProgressWheel.setVisibility(View.GONE);
                        iv_download_state.setImageResource(R.drawable.headline_download_finished);
                        break;
                }
            }
        }

        /**
         * Does nothing without a listener; the listener receives the headline bound at tap time.
         */
        void clickItem(View view) {
            if (mListener != null) {
                // 跳转
                mListener.onItemClick(headline);
            }
        }

        /**
         * Requires a logged-in user. An existing favourite is not deleted but updated with flag
         * and synflg set to "0"; otherwise a new part with flag "1" is built from the headline and
         * saved. The icon changes before the database write.
         */
        void clickCollect(View view) {
            if (IyuUserManager.getInstance().checkUserLogin()) {
                String userId = String.valueOf(IyuUserManager.getInstance().getUserId());
                BasicFavorPart favorPart = mBasicFavorDBManager
                        .queryBasicHDsFavorPart(headline.id, userId, headline.type);
                if (favorPart != null && favorPart.getFlag().equals("1")) {
                    // 已收藏
                    favorPart.setFlag("0");
                    favorPart.setSynflg("0");
                    iv_headlines_collect.setImageResource(R.drawable.headline_collect_not);
                    mBasicFavorDBManager.updateBasicHDsFavorPart(favorPart);
                } else {
                    // 未收藏
                    String username = "0";
                    String shuoshuotype = "headline_library";
                    String flag = "1";
                    // Timestamp text comes from the shared formatter in Constant.SDF.
                    String sTime = Constant.SDF.format(new Date());
                    BasicFavorPart part = HeadlineTransformUtils.toFavorPart(headline,
                            userId, username, shuoshuotype, flag, sTime);
                    mBasicFavorDBManager.saveBasicHDsFavorPart(part);

                    iv_headlines_collect.setImageResource(R.drawable.headline_collect);
                }
            } else {
                showDialog(itemView.getContext(), "为了帮您进行网页与移动端多应用的文章同步，请您先登录账户~");
            }
        }

        /**
         * Offline taps show a toast and never reach the permission step.
         */
        void clickDownload(View view) {
            boolean isNetConnected = HeadlineNetWorkState.isConnectingToInternet(itemView.getContext());
            if (isNetConnected) {
                if (mPermissionRequester != null) {
                    mPermissionRequester.requestDownloadPermission(this);
                }
            } else {
                Toast.makeText(itemView.getContext(), R.string.headline_no_internet, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * A paused or failed task is resumed with a fresh listener bound to the current headline
         * and totalBytes. An initializing or waiting task only shows a message, and a running one
         * is stopped. A finished task is ignored; its wheel is hidden anyway.
         */
        void clickProgressWheel(View view) {
            if (task != null) {
                switch (task.state) {
                    // 暂停(未完成)或错误状态。
                    case 4:
                    case -1:
                        task.setDListener(new DListener(task.totalBytes, headline));
                        mDLManager.resumeTask(task);
                        break;
                    case 0:
                        // 正在初始化的添加任务
                        showMessage("正在初始化");
                        break;
                    case 1:
                        showMessage("下载任务正在等待");
                        break;
                    case 2:
                    case 3:
                        mDLManager.stopTask(task);
                        break;

                }
            }
        }

        /**
         * With no task, a logged-in VIP downloads at once, while other users go through the
         * presenter's credit check. A finished task reports whether its file still exists. Any
         * other state does nothing here.
         */
        public void onDownloadPermissionGranted() {
            if (task == null) {
                // 初始下载
                boolean isLogin = IyuUserManager.getInstance().checkUserLogin();
                if (isLogin) {
                    boolean isVip = IyuUserManager.getInstance().isVip();
                    // The detail fetch runs through the presenter, and its result arrives later in
                    // onDetailsLoaded; the download does not wait for it.
                    if (isVip) {
                        // 获取详情
                        checkThenGetDetail(headline);
                        // 生成下载任务，直接下载
                        directlyDownload(headline);
                    } else {
                        // 查询积分，判断是否够额度下载
                        mPresenter.checkUserCreditThenDownload(IyuUserManager.getInstance().getUserId(), headline);
                    }
                } else {
                    showDialog(itemView.getContext(), "请您先登录账户~");
                }
            } else if (task.state == 5) {
                // 已经下载的
                if (task.isFileExist()) {
                    Toast.makeText(itemView.getContext(), "已下载", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(itemView.getContext(), "文件已丢失", Toast.LENGTH_SHORT).show();
                    // Cancelling the task and nulling the field let the next tap start a fresh
                    // download through the null-task branch.
                    mDLManager.cancelTask(task);
                    iv_download_state.setImageResource(R.drawable.headline_download_not_started);
                    iv_download_state.setClickable(true);
                    task = null;
                }
            }
        }

        /**
         * Single-button notice; the confirm button has no handler and simply closes the dialog.
         */
        private void showDialog(Context context, String message) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.hint)
                    .setMessage(message)
                    .setPositiveButton(R.string.confirm, null)
                    .create().show();
        }

        @Override
        public void setDownloadBtn(boolean isClickable) {
            iv_download_state.setClickable(isClickable);
        }

        @Override
        public void showMessage(int resId) {
            Toast.makeText(itemView.getContext(), resId, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showMessage(String message) {
            Toast.makeText(itemView.getContext(), message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDetailsLoaded(Headline headline, List<HeadlineDetail> details) {
            HLDBManager.getInstance().saveDetails(details);
        }


        @Override
        public void onCheckCreditThenDownloadPassed(int userId, Headline headline) {
            new AlertDialog.Builder(itemView.getContext())
                    .setTitle(R.string.hint)
                    .setMessage("下载需要扣除" + IHeadlineManager.downloadCredit + "积分,是否下载?")
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mPresenter.deductCreditThenDownload(userId, headline);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }

        @Override
        public void onDeductCreditFinished(Headline headline, int creditChange, int totalAmount) {
            checkThenGetDetail(headline);
            directlyDownload(headline);

            int changed = -1 * creditChange;
            String message = itemView.getResources()
                    .getString(R.string.headline_download_credit_hint,
                            changed, totalAmount);
            showMessage(message);

            IyuUserManager.getInstance().updateUserCredit(totalAmount);
        }

        /**
         * Fetches details only when none are stored for this id and type; a null list from
         * findDetails would throw.
         */
        private void checkThenGetDetail(Headline headline) {
            // 获取细览
            List<HeadlineDetail> details = HLDBManager.getInstance()
                    .findDetails(headline.id, headline.type);
            if (details.size() <= 0) {
                mPresenter.getDetail(headline);
            }
        }

        /**
         * The local task shadows the field. The field is updated only if the holder still shows
         * this headline, so a late credit callback cannot attach the task to a different row. The
         * listener starts with total 0 until onStart reports the length.
         */
        private void directlyDownload(Headline headline) {
            DLTaskInfo task = new DLTaskInfo();
            task.tag = headline.getDownloadTag();
            task.filePath = buildSavingDirectory();
            Timber.i("buildSavingDirectory: %s", task.filePath);
            task.fileName = buildSavingFilename(headline);
            Timber.i("buildSavingFilename: %s", task.fileName);
            task.initalizeUrl(buildDownloadUrl(headline));
            task.setDListener(new DListener(headline));
            if (headline.equals(this.headline)) {
                this.task = task;
            }
            mDLManager.addDownloadTask(task);
        }

        private String buildSavingDirectory() {
            return Constant.SAVING_PATH + "/media_source";
        }

        /**
         * Names are type_id_ plus an extension, for example type "ted" with id 42 gives
         * "ted_42_.mp4". Audio types get ".mp3", and any other type returns null.
         */
        private String buildSavingFilename(Headline headline) {
            switch (headline.type) {
                case "voavideo":
                case "meiyu":
                case "ted":
                case "bbcwordvideo":
                case "topvideos":
                case "japanvideos":
                    return headline.type + "_" + headline.id + "_.mp4";
                case "bbc":
                case "csvoa":
                case "voa":
                case "song":
                    return headline.type + "_" + headline.id + "_.mp3";
                default:
                    return null;
            }
        }

        /**
         * Video types pick the regular or VIP host by the user's current VIP status, bbcwordvideo
         * uses a fixed path, and every other type downloads from headline.sound.
         */
        private String buildDownloadUrl(Headline headline) {
            switch (headline.type) {
                case "voavideo":
                case "meiyu":
                case "ted":
                case "japanvideos":
                case "topvideos":
                    if (!IyuUserManager.getInstance().isVip()) {
                        return "http://video.media.example/voa/" + headline.id + ".mp4";
                    } else {
                        return "http://vipstatic.media.example/video/voa/" + headline.id + ".mp4";
                    }
                case "bbcwordvideo":
                    return "http://video.media.example/minutes/" + headline.id + ".mp4";
                default:
                    return headline.sound;
            }
        }


        /**
         * Each listener keeps its own headline and total. The view updates are guarded by equals
         * against the holder's current headline because the holder may have been recycled, but
         * onFinish records the download whatever is shown.
         */
        private class DListener extends SimpleDListener {

            /**
             * Byte length used for percentages; 0 means unknown and yields 0%.
             */
            private int total = 0;
            private Headline mHeadline;

            DListener(Headline headlines) {
                this.mHeadline = headlines;
            }

            DListener(int total, Headline headlines) {
                this.total = total;
                this.mHeadline = headlines;
            }

            @Override
            public void onStart(String fileName, String realUrl, int fileLength) {
                this.total = fileLength;
                if (mHeadline.equals(headline)) {
                    iv_download_state.setVisibility(View.GONE);
                    mProgressWheel.setVisibility(View.VISIBLE);
                    mProgressWheel.setProgress(0);
                    mProgressWheel.setText("0%");
                }
            }

            @Override
            public void onProgress(int progress) {
                if (mHeadline.equals(headline)) {
                    int percentage = getCurrentPercentage(progress);
                    mProgressWheel.setProgress(percentage * 360 / 100);
                    mProgressWheel.setText(percentage + "%");
                }
            }

            @Override
            public void onStop(int progress) {
                if (mHeadline.equals(headline)) {
                    int percentage = getCurrentPercentage(progress);
                    mProgressWheel.setProgress(percentage * 360 / 100);
                    mProgressWheel.setText("P");
                }
            }

            @Override
            public void onFinish(File file) {
                if (mHeadline.equals(headline)) {
                    mProgressWheel.setVisibility(View.GONE);
                    iv_download_state.setVisibility(View.VISIBLE);
                    iv_download_state.setImageResource(R.drawable.headline_download_finished);
                }

                // The download record is inserted even when this holder now shows another
                // headline.
                String sTime = Constant.SDF.format(new Date());
                BasicDLPart part = HeadlineTransformUtils.toDLPart(mHeadline, "headline_library", sTime);
                BasicDLDBManager.getInstance().insertBasicHDsDLPart(part);
            }

            @Override
            public void onError(int status, String error) {
                // Only the text changes; the wheel keeps its last progress.
                if (mHeadline.equals(headline)) {
                    mProgressWheel.setText("E");
                }
            }

            /**
             * For totals of 10000 or more it divides total by 100 first, so progress is never
             * multiplied by 100 and large files cannot overflow an int. Total 50000 with progress
             * 12500 gives 12500 / 500 = 25. Total 400 with progress 100 gives 100 * 100 / 400 =
             * 25. Total 0 gives 0.
             */
            private int getCurrentPercentage(int progress) {
                int percentage = 0;
                if (total >= 10000) {
                    percentage = progress / (total / 100);
                } else if (total > 0) {
                    percentage = progress * 100 / total;
                }
                return percentage;
            }
        }

    }
}
