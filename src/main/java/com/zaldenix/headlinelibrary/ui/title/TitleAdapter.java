/*
 * Binds a list of headlines to rows and keeps a map from headline id to row index, so that one row
 * can be refreshed by id. Each TitleHolder shows one headline: its title, time, read count and
 * image, a favorite toggle backed by the favor database, listen and evaluate progress from the
 * headline database, and a download control driven by the DLManager task that has the headline's
 * download tag. A download runs as a chain: network check, the delegate's permission request,
 * onDownloadPermissionGranted, then either a direct download for VIP users or a credit check, a
 * confirmation dialog and a credit deduction through the presenter, ending in directlyDownload.
 * Holders are recycled, so each download listener keeps its own headline and only redraws the row
 * while the holder still shows that headline.
 */
package com.zaldenix.headlinelibrary.ui.title;

import android.content.DialogInterface;
import android.text.TextUtils;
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
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.local.db.HLDBManager;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.headlinelibrary.ui.common.DLHolderMvpView;
import com.zaldenix.headlinelibrary.ui.common.DLHolderPresenter;
import com.zaldenix.headlinelibrary.ui.content.AudioContentActivity;
import com.zaldenix.headlinelibrary.ui.content.AudioContentActivityNew;
import com.zaldenix.headlinelibrary.ui.content.TextContentActivity;
import com.zaldenix.headlinelibrary.ui.content.VideoContentActivityNew;
import com.zaldenix.headlinelibrary.util.HeadlineNetWorkState;
import com.zaldenix.headlinelibrary.util.HeadlineTransformUtils;
import com.zaldenix.module.dl.BasicDLDBManager;
import com.zaldenix.module.dl.BasicDLPart;
import com.zaldenix.module.favor.data.local.BasicFavorDBManager;
import com.zaldenix.module.favor.data.model.BasicFavorPart;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.widget.pw.ProgressWheel;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * 标题适配器
 */
public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.TitleHolder> {
    /**
     * Hooks supplied by the host screen: whether download controls are hidden, how to request
     * permission before a download (the holder itself is passed in), and how to map a row position
     * to an index in the list sent to content screens.
     */
    public interface ActionDelegate {
        boolean needHideDownload();

        void requestDownloadPermission(TitleHolder holder);

        /**
         * The result is passed together with the full headlines list to the content activities, so
         * it must be a valid index in that list.
         */
        int getOriginalPosition(int viewPosition);
    }

    /**
     * Used without null checks in clickItem, clickDownload and setItem, so the constructor
     * argument must not be null.
     */
    private final ActionDelegate mDelegate;

    /**
     * The adapter's own list; setData and addData copy the elements into it, so later changes to
     * the caller's list do not reach the adapter.
     */
    private ArrayList<Headline> headlines;
    private TitleAdapter.OnItemClickListener mItemClickListener;

    /**
     * holder通过id查position
     */
    private HashMap<String, Integer> mIdPositionMap;

    /**
     * All three managers are singletons, fetched once and shared by every holder this adapter
     * creates.
     */
    private final DLManager mDLManager;
    private final HLDBManager mHLDBManager;
    private final BasicFavorDBManager mFavorDBManager;


    public TitleAdapter(ActionDelegate delegate) {
        mDelegate = delegate;

        headlines = new ArrayList<Headline>();
        mIdPositionMap = new HashMap<>();

        mDLManager = DLManager.getInstance();
        mHLDBManager = HLDBManager.getInstance();
        mFavorDBManager = BasicFavorDBManager.getInstance();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mItemClickListener = l;
    }

    /**
     * Replaces the contents and rebuilds the id map from scratch; if two headlines share an id,
     * the later index wins in the map.
     */
    public void setData(List<Headline> headlines) {
        this.headlines.clear();
        mIdPositionMap.clear();
        this.headlines.addAll(headlines);

        for (int i = 0; i < headlines.size(); i++) {
            mIdPositionMap.put(headlines.get(i).id, i);
        }

        notifyDataSetChanged();
    }

    public void clear() {
        headlines.clear();
        mIdPositionMap.clear();
        notifyDataSetChanged();
    }

    /**
     * New ids are offset by the old size: with 20 rows already present and 5 added, the new ids
     * map to positions 20 to 24. The full notify rebinds every row, not just the appended ones.
     */
    public void addData(List<Headline> headlines) {
        int originSize = this.headlines.size();
        this.headlines.addAll(headlines);

        for (int i = 0; i < headlines.size(); i++) {
            mIdPositionMap.put(headlines.get(i).id, (i + originSize));
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the live list; changes made through it neither update the id map nor notify the
     * RecyclerView.
     */
    public List<Headline> getData() {
        return headlines;
    }

    /**
     * Ids not in the map are ignored. A hit rebinds only that row, which reruns setItem and so
     * rereads favorite, listen, evaluate and download state.
     */
    public void changeItemById(String id) {
        if (mIdPositionMap.containsKey(id)) {
            int position = mIdPositionMap.get(id);
            Timber.i("change item, headline id: %s, title adapter position: %s", id, position);
            notifyItemChanged(position);
        }
    }

    /**
     * There is a single row layout; viewType is not used.
     */
    @Override
    public TitleAdapter.TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TitleAdapter.TitleHolder titleHolder = new TitleAdapter.TitleHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.headline_item_title_small, parent, false));
        return titleHolder;
    }

    @Override
    public void onBindViewHolder(TitleAdapter.TitleHolder holder, int position) {
        // setItem replaces the holder's headline and task, so a recycled holder drops whatever it
        // showed before.
        holder.setItem(headlines.get(position));
    }

    @Override
    public int getItemCount() {
        return headlines.size();
    }

    /**
     * When a listener is set, clickItem hands the headline to it and skips the built-in navigation
     * entirely.
     */
    public interface OnItemClickListener {
        void onItemClicked(Headline headline);
    }

    /**
     * ViewHolder that also acts as the MVP view for its DLHolderPresenter; the presenter reports
     * credit checks, deductions and loaded details back through the overridden methods below.
     */
    public class TitleHolder extends RecyclerView.ViewHolder implements DLHolderMvpView {
        TextView mTitleTv;
        ImageView mBodyIv;
        ImageView mCollectIv;
        ImageView mDownloadIv;
        ProgressWheel mDownloadPW;
        FrameLayout mDownloadContainer;

        TextView mTimeTv;
        TextView mReadCountTv;

        TextView mListenerTv;
        TextView mEvaluateTv;

        ImageView mListenerIv;
        ImageView mEvaluateIv;

        ProgressWheel mListenPW;
        ProgressWheel mEvaluatePW;

        FrameLayout mCollectContainer;
        FrameLayout mListenContainer;
        FrameLayout mEvaluateContainer;

        /**
         * The headline currently bound; DListener callbacks compare their own headline against it
         * so that a recycled row is never drawn with another item's progress.
         */
        Headline headline;
        /**
         * Task found by download tag during the last bind, or created by directlyDownload; null
         * means no task exists for this headline.
         */
        DLTaskInfo task;

        /**
         * One presenter per holder, attached to this holder as its view in the constructor.
         */
        DLHolderPresenter mPresenter;

        public TitleHolder(final View itemView) {
            super(itemView);

            mTitleTv = itemView.findViewById(R.id.tv_headlines_title_cn);
            mBodyIv = itemView.findViewById(R.id.iv_headlines);
            mCollectIv = itemView.findViewById(R.id.iv_headlines_collect);
            mDownloadIv = itemView.findViewById(R.id.iv_headline_download_state);
            mTimeTv = itemView.findViewById(R.id.text_time);
            mDownloadPW = itemView.findViewById(R.id.progress_wheel);
            mReadCountTv = itemView.findViewById(R.id.tv_view_count);
            mDownloadContainer = itemView.findViewById(R.id.frame_download_container);

            mListenPW = itemView.findViewById(R.id.progress_wheel_listener);
            mListenerTv = itemView.findViewById(R.id.tv_listener_record);
            mListenerIv = itemView.findViewById(R.id.iv_listener_record);

            mEvaluatePW = itemView.findViewById(R.id.progress_wheel_evaluate);
            mEvaluateTv = itemView.findViewById(R.id.tv_evaluate_record);
            mEvaluateIv = itemView.findViewById(R.id.iv_evaluate_record);

            mCollectContainer = itemView.findViewById(R.id.fl_collect);
            mListenContainer = itemView.findViewById(R.id.fl_listener);
            mEvaluateContainer = itemView.findViewById(R.id.fl_evaluate);

            // Clicks are wired once per holder; the handlers read headline and task at click time,
            // so they always act on the item bound last.
            itemView.findViewById(R.id.linear_container).setOnClickListener(this::clickItem);
            mDownloadIv.setOnClickListener(this::clickDownload);
            mDownloadPW.setOnClickListener(this::clickProgress);
            mCollectIv.setOnClickListener(this::clickCollect);

            // start to request view actions to the presenter
            mPresenter = new DLHolderPresenter();
            mPresenter.attachView(this);
        }

        /**
         * Navigation depends on headline.type; a type with no case opens nothing. The "news" case
         * sends only the single headline, while the other cases send the whole list with a mapped
         * position.
         */
        void clickItem(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClicked(headline);
                return;
            }

            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a row is being
            // removed; the value goes to the delegate unchanged.
            int position = mDelegate.getOriginalPosition(getAdapterPosition());
            switch (headline.type) {
                case "song":
                    itemView.getContext().startActivity(
                            AudioContentActivity.buildIntent(itemView.getContext(), headlines, position));
                    break;

                case "csvoa":
                case "bbc":
                case "voa":
                    itemView.getContext().startActivity(
                            AudioContentActivityNew.buildIntent(itemView.getContext(), headlines, position));
                    break;

                case "japanvideos":
                case "ted":
                case "bbcwordvideo":
                case "meiyu":
                case "voavideo":
                case "topvideos":
                    itemView.getContext().startActivity(
                            VideoContentActivityNew.buildIntent(itemView.getContext(), headlines, position));
                    break;

                case "news":
                    // 单独处理新闻
                    itemView.getContext().startActivity(TextContentActivity.buildIntent(itemView.getContext(), headline));
                    break;
            }
        }

        /**
         * Without a connection the click ends with a toast; otherwise the download is gated by the
         * delegate's permission request, with this holder passed so the host can reach it.
         */
        void clickDownload(View view) {
            // check the internet connection state
            if (!HeadlineNetWorkState.isConnectingToInternet(itemView.getContext())) {
                Toast.makeText(itemView.getContext(), R.string.headline_no_internet, Toast.LENGTH_SHORT).show();
                return;
            }

            mDelegate.requestDownloadPermission(this);
        }

        /**
         * The wheel acts as a control whose effect depends on task.state: 0 and 1 only show a
         * toast, 2 and 3 stop the task, -1 and 4 resume it, and any other state does nothing.
         */
        void clickProgress(View view) {
            // if task has not yet started, do not do anything
            if (task == null) {
                Timber.w("there must be an state mismatch here! The progress wheel should be visible " +
                        "while an downloading task is attached ONLY!");
                return;
            }

            switch (task.state) {
                case 0:
                    showMessage("正在初始化");
                    break;
                case 1:
                    showMessage("下载任务正在等待");
                    break;
                case 2:
                case 3:
                    mDLManager.stopTask(task);
                    break;
                case -1:
                case 4:
                    // A fresh listener is attached before resuming, carrying the known total, so
                    // progress callbacks reach this holder and percentages work before onStart
                    // runs again.
                    task.setDListener(new DListener(task.totalBytes, headline));
                    mDLManager.resumeTask(task);
                    break;
            }
        }

        /**
         * Toggles the favorite for the logged-in user. A stored record with flag "1" is rewritten
         * with flag and synflg "0"; otherwise a new record built from the headline is saved. The
         * icon changes at once without a rebind. Logged-out users only get a dialog.
         */
        void clickCollect(View view) {
            if (IyuUserManager.getInstance().checkUserLogin()) {
                int uid = IyuUserManager.getInstance().getUserId();

                BasicFavorPart favorPart = mFavorDBManager.queryBasicHDsFavorPart(headline.id, String.valueOf(uid), headline.type);
                if (favorPart != null && favorPart.getFlag().equals("1")) {
                    favorPart.setFlag("0");
                    favorPart.setSynflg("0");
                    mFavorDBManager.updateBasicHDsFavorPart(favorPart);
                    mCollectIv.setImageResource(R.drawable.headline_collect_not);
                } else {
                    // add
                    BasicFavorPart part = HeadlineTransformUtils.toFavorPart(headline, String.valueOf(uid), "0", "headline_library", "1", Constant.SDF.format(new Date()));
                    mFavorDBManager.saveBasicHDsFavorPart(part);
                    mCollectIv.setImageResource(R.drawable.headline_collect);
                }
            } else {
                new AlertDialog.Builder(itemView.getContext())
                        .setTitle(R.string.hint)
                        .setMessage("为了帮您进行网页与移动端多应用的文章同步，请您先登录账户~")
                        .setPositiveButton(R.string.confirm, null)
                        .create().show();
            }
        }

        /**
         * The title falls back to headline.title when titleCn is empty. The favorite icon is
         * filled only when a stored record for this user, id and type has flag "1".
         */
        public void setItem(Headline h) {
            headline = h;

            mTitleTv.setText(TextUtils.isEmpty(headline.titleCn) ? headline.title : headline.titleCn);
            // Shows the time of day for items created today and the date for older ones; see
            // getNewsTime.
            mTimeTv.setText(getNewsTime(headline.createTime));
            mReadCountTv.setText(itemView.getContext().getString(R.string.headline_view_count_info, headline.readCount));
            Glide.with(itemView.getContext())
                    .load(headline.getPic())
                    .placeholder(R.drawable.headline_loading)
                    .error(R.drawable.headline_failed)
                    .fitCenter()
                    .into(mBodyIv);

            int uid = IyuUserManager.getInstance().getUserId();
            BasicFavorPart favorPart = mFavorDBManager.queryBasicHDsFavorPart(headline.id, String.valueOf(uid), headline.type);
            if (favorPart != null && favorPart.getFlag().equals("1")) {
                mCollectIv.setImageResource(R.drawable.headline_collect);
            } else {
                mCollectIv.setImageResource(R.drawable.headline_collect_not);
            }

            // For evaluable types the collect button is swapped for the evaluate and listen
            // counters; other types get the reverse. Both branches set every container explicitly,
            // because recycled rows keep their earlier visibility.
            if (HeadlineType.couldEvaluate(headline.type)) {
                mCollectContainer.setVisibility(View.GONE);

                mEvaluateContainer.setVisibility(View.VISIBLE);
                mEvaluateTv.setVisibility(View.VISIBLE);
                mListenContainer.setVisibility(View.VISIBLE);
                mListenerTv.setVisibility(View.VISIBLE);

                int userId = IyuUserManager.getInstance().getUserId();

                // The evaluate count is read per user, topic and numeric id. With 3 evaluated out
                // of 12 sentences the label reads "3/12" and the wheel gets 3*360/12 = 90 degrees.
                int evaluateCount = mHLDBManager.findEvaluateCount(userId, HeadlineType.getTopic(headline.type), headline.getIdInt());
                int textSentenceCount = headline.textS;
                // Requiring both counts to be positive also keeps the division below from dividing
                // by zero.
                if (evaluateCount > 0 && textSentenceCount > 0) {
                    mEvaluateIv.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                    mEvaluateTv.setText(evaluateCount + "/" + textSentenceCount);

                    int degree = evaluateCount * 360 / textSentenceCount;
                    mEvaluatePW.setProgress(degree);
                } else {
                    mEvaluateIv.setColorFilter(itemView.getContext().getResources().getColor(R.color.gainsboro));
                    mEvaluateTv.setText("0/" + textSentenceCount);
                    mEvaluatePW.setProgress(0);
                }

                // Listen progress is an integer percentage capped at 100% in the label: 5 of 20
                // sentences gives "25%" and 90 degrees, and 1 of 3 truncates to "33%".
                int listenCount = mHLDBManager.findRecordListen(String.valueOf(userId), headline.id, headline.getType());
                if (listenCount > 0 && textSentenceCount > 0) {
                    mListenerIv.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                    if (listenCount >= textSentenceCount) {
                        mListenerTv.setText("100%");
                    } else {
                        mListenerTv.setText((listenCount * 100 / textSentenceCount) + "%");
                    }
                    mListenPW.setProgress(listenCount * 360 / textSentenceCount);
                } else {
                    mListenerIv.setColorFilter(itemView.getContext().getResources().getColor(R.color.gainsboro));
                    mListenerTv.setText("0%");
                    mListenPW.setProgress(0);
                }
            } else {
                mCollectContainer.setVisibility(View.VISIBLE);

                mEvaluateContainer.setVisibility(View.GONE);
                mEvaluateTv.setVisibility(View.GONE);
                mListenContainer.setVisibility(View.GONE);
                mListenerTv.setVisibility(View.GONE);
            }

            // needHideDownload is asked only for downloadable types, because of the short-circuit
            // &&.
            if (HeadlineType.couldDownload(headline.type) && !mDelegate.needHideDownload()) {
                mDownloadContainer.setVisibility(View.VISIBLE);
                setDownloadPart();
            } else {
                mDownloadContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Parses with Constant.SDF and compares year, month and day through the deprecated Date
         * getters, which use the default time zone. A ParseException is swallowed and the raw
         * string is returned.
         */
        private String getNewsTime(String time) {
            String result = time;

            try {
                Date date = Constant.SDF.parse(time);

                Date currentDate = new Date();
                if (date.getYear() == currentDate.getYear() // 是不是今年
                        && date.getMonth() == currentDate.getMonth() // 是不是这个月
                        && date.getDate() == currentDate.getDate()) { // 是不是今天
                    result = Constant.SDF_MINUTE.format(date);
                } else {
                    result = Constant.SDF_DAY.format(date);
                }
            } catch (ParseException e) {
            }

            return result;
        }

        /**
         * Only two cases act. With no task, a logged-in VIP gets details and the download at once,
         * while other logged-in users go through the presenter's credit check. For a task in state
         * 5, a missing file cancels the task and clears the field so the next tap starts a new
         * download. Other states do nothing here.
         */
        public void onDownloadPermissionGranted() {
            if (task == null) {
                // (1) user must have signed in
                if (IyuUserManager.getInstance().checkUserLogin()) {
                    // (2) if the user is member (vip), neglecting his credit, just download
                    if (IyuUserManager.getInstance().isVip()) {
                        // Details are fetched only when none are stored, and the download is
                        // queued without waiting for them.
                        checkThenGetDetail(headline);
                        directlyDownload(headline);
                    } else {
                        // (3) ask whether gets it downloaded with some credit deducted
                        mPresenter.checkUserCreditThenDownload(IyuUserManager.getInstance().getUserId(), headline);
                    }
                } else {
                    Toast.makeText(itemView.getContext(), R.string.headline_please_sign_in, Toast.LENGTH_SHORT).show();
                }
            } else if (task.state == 5) {
                if (task.isFileExist()) {
                    Toast.makeText(itemView.getContext(), "已下载", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(itemView.getContext(), "文件已丢失", Toast.LENGTH_SHORT).show();
                    mDLManager.cancelTask(task);
                    mDownloadIv.setImageResource(R.drawable.headline_download_not_started);
                    task = null;
                }
            }
        }

        /**
         * Clicks are re-enabled first because an earlier binding in state 5 made the download icon
         * unclickable. Each state sets both the icon and the wheel, since the holder may be
         * recycled from any other state.
         */
        private void setDownloadPart() {
            mDownloadIv.setClickable(true);
            mDownloadPW.setClickable(true);

            task = mDLManager.getDLTaskInfo(headline.getDownloadTag());
            if (task == null) {
                Timber.i("task is null");
                mDownloadIv.setVisibility(View.VISIBLE);
                mDownloadIv.setImageResource(R.drawable.headline_download_not_started);
                mDownloadPW.setVisibility(View.GONE);
                return;
            }

            switch (task.state) {
                case 0:
                case 2:
                case 3:
                    mDownloadIv.setVisibility(View.GONE);
                    mDownloadPW.setVisibility(View.VISIBLE);
                    // The wheel takes degrees: 45% gives 360*45/100 = 162.
                    mDownloadPW.setProgress(360 * task.getCurrentPercentage() / 100);
                    mDownloadPW.setText(task.getCurrentPercentage() + "%");

                    // A listener is attached again so that callbacks for a running task reach this
                    // holder after a rebind. States 4 and -1 attach none; clickProgress does so
                    // when it resumes.
                    task.setDListener(new DListener(task.totalBytes, headline));
                    break;
                case 1:
                    mDownloadIv.setVisibility(View.GONE);
                    mDownloadPW.setVisibility(View.VISIBLE);
                    mDownloadPW.setProgress(0);
                    mDownloadPW.setText("W");

                    // No total is known yet, so percentages stay at 0 until onStart supplies the
                    // file length.
                    task.setDListener(new DListener(headline));
                    break;
                case 4:
                    mDownloadIv.setVisibility(View.GONE);
                    mDownloadPW.setVisibility(View.VISIBLE);
                    mDownloadPW.setProgress(360 * task.getCurrentPercentage() / 100);
                    mDownloadPW.setText("P");
                    break;
                case 5:
                    mDownloadIv.setVisibility(View.VISIBLE);
                    mDownloadPW.setVisibility(View.GONE);
                    mDownloadIv.setImageResource(R.drawable.headline_download_finished);

                    // Only the icon is disabled; the wheel is hidden in this state.
                    mDownloadIv.setClickable(false);
                    break;
                case -1:
                    mDownloadIv.setVisibility(View.GONE);
                    mDownloadPW.setVisibility(View.VISIBLE);
                    mDownloadPW.setProgress(360 * task.getCurrentPercentage() / 100);
                    mDownloadPW.setText("E");
                    break;
            }
        }

        /**
         * 实现View接口使用
         *
         * @param isClickable true就是可点的
         */
        @Override
        public void setDownloadBtn(boolean isClickable) {
            // Called by the presenter to enable or disable only the download icon.
            mDownloadIv.setClickable(isClickable);
        }

        @Override
        public void showMessage(int messageResId) {
            Toast.makeText(itemView.getContext(), messageResId, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showMessage(String message) {
            Toast.makeText(itemView.getContext(), message, Toast.LENGTH_SHORT).show();
        }

        /**
         * 请求详情成功之后执行的方法，将详情插入表中
         */
        @Override
        public void onDetailsLoaded(Headline headline, List<HeadlineDetail> details) {
            // 详情全部插入表中
            HLDBManager.getInstance().saveDetails(details);
        }

        /**
         * The dialog closes over the uid and headline given by the presenter, not the holder's
         * fields, so confirming deducts for and downloads the checked headline even if the row was
         * rebound meanwhile.
         */
        @Override
        public void onCheckCreditThenDownloadPassed(int uid, Headline headline) {
            // show the hint
            new AlertDialog.Builder(itemView.getContext())
                    .setTitle(R.string.hint)
                    .setMessage("下载需要扣除" + IHeadlineManager.downloadCredit + "积分,是否下载?")
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The dialog is dismissed before the presenter is asked to deduct
                            // credit; the negative button only dismisses.
                            dialogInterface.dismiss();
                            // (4) if deduct credits succeeded, directly download
                            mPresenter.deductCreditThenDownload(uid, headline);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create().show();
        }

        /**
         * Runs after the presenter reports a successful deduction; it starts the same detail and
         * download steps as the VIP path.
         */
        @Override
        public void onDeductCreditFinished(Headline headline, int cost, int credit) {
            checkThenGetDetail(headline);
            directlyDownload(headline);

            // cost is negated for display, so a cost of -20 shows as 20 next to the remaining
            // credit, which is then stored locally as well.
            String message = itemView.getResources().getString(R.string.headline_download_credit_hint, cost * -1, credit);
            showMessage(message);
            IyuUserManager.getInstance().updateUserCredit(credit);
        }

        /**
         * The presenter request goes out only when the local table has no details for this id and
         * type; onDetailsLoaded saves the result.
         */
        private void checkThenGetDetail(Headline headline) {
            int size = HLDBManager.getInstance().findDetails(headline.id, headline.type).size();
            if (size <= 0) {
                mPresenter.getDetail(headline);
            }
        }

        /**
         * The tag comes from getDownloadTag, the same key setDownloadPart looks up, so a later
         * bind finds this task. The task becomes this.task only when the holder still shows the
         * headline, since the credit path may finish after recycling.
         */
        private void directlyDownload(final Headline headline) {
            DLTaskInfo task = new DLTaskInfo();
            task.tag = headline.getDownloadTag();

            // The directory, file name and URL are all derived from the headline; for types with
            // no case, name and URL stay null.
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

        /**
         * All downloads share one directory under Constant.SAVING_PATH.
         */
        private String buildSavingDirectory() {
            return Constant.SAVING_PATH + "/" + "media_source";
        }

        /**
         * The type and id are joined with underscores: type "voa" and id "123" give
         * "voa_123_.mp3"; video types get ".mp4" instead.
         */
        private String buildSavingFilename(Headline headline) {
            String fileName = null;

            switch (headline.type) {
                case "song":
                case "csvoa":
                case "voa":
                case "bbc":
                    fileName = headline.type + "_" + headline.id + "_.mp3";
                    break;
                case "voavideo":
                case "ted":
                case "bbcwordvideo":
                case "meiyu":
                case "japanvideos":
                case "topvideos":
                    fileName = headline.type + "_" + headline.id + "_.mp4";
                    break;
                case "news":
                    // 新闻没有媒体源
                    break;
            }

            return fileName;
        }

        /**
         * Audio types use headline.sound as is; video types build the address from the id, with
         * "bbcwordvideo" under a different path from the other video types.
         */
        private String buildDownloadUrl(Headline headline) {
            String url = null;
            switch (headline.type) {
                case "voa":
                case "csvoa":
                case "bbc":
                case "song":
                    url = headline.sound;
                    break;
                case "voavideo":
                case "ted":
                case "meiyu":
                case "topvideos":
                case "japanvideos":
                    url = "http://video.media.example/voa/" + headline.id + ".mp4";
                    break;
                case "bbcwordvideo":
                    url = "http://video.media.example/minutes/" + headline.id + ".mp4";
                    break;
            }

            return url;
        }

        /**
         * Each listener keeps the headline it was made for, not the holder's, so every UI update
         * first checks mHeadline.equals(headline) before touching the row.
         */
        private class DListener extends SimpleDListener {
            private int total;
            private Headline mHeadline;

            /**
             * total starts at 0 here, so percentages read 0 until onStart replaces it with the
             * real length.
             */
            DListener(Headline headlines) {
                mHeadline = headlines;
            }

            DListener(int total, Headline headlines) {
                this.total = total;
                mHeadline = headlines;
            }

            @Override
            public void onStart(String fileName, String realUrl, int fileLength) {
                // Replaces any total given to the constructor with the length reported by the
                // downloader.
                total = fileLength;

                if (mHeadline.equals(headline)) {
                    mDownloadIv.setVisibility(View.GONE);
                    mDownloadPW.setVisibility(View.VISIBLE);
                    mDownloadPW.setProgress(0);
                    mDownloadPW.setText("0%");
                }
            }

            @Override
            public void onProgress(int progress) {
                if (mHeadline.equals(headline)) {
                    int percent = getCurrentPercentage(progress);
                    mDownloadPW.setProgress(360 * percent / 100);
                    mDownloadPW.setText(percent + "%");
                }
            }

            @Override
            public void onStop(int progress) {
                if (mHeadline.equals(headline)) {
                    int percent = getCurrentPercentage(progress);
                    mDownloadPW.setProgress(360 * percent / 100);
                    mDownloadPW.setText("P");
                }
            }

            @Override
            public void onFinish(File file) {
                if (mHeadline.equals(headline)) {
                    mDownloadPW.setVisibility(View.GONE);
                    mDownloadIv.setVisibility(View.VISIBLE);
                    mDownloadIv.setImageResource(R.drawable.headline_download_finished);
                }

                // 插入下载记录的另一个给同步用的表，
                BasicDLPart part = HeadlineTransformUtils.toDLPart(mHeadline, "headline_library", Constant.SDF.format(new Date()));
                BasicDLDBManager.getInstance().insertBasicHDsDLPart(part);
            }

            /**
             * Only the label changes to "E"; the wheel keeps its last progress.
             */
            @Override
            public void onError(int status, String error) {
                if (mHeadline.equals(headline)) {
                    mDownloadPW.setText("E");
                }
            }

            /**
             * For totals of 10000 or more the total is divided first, which keeps the product
             * within int range on large files: progress 500000 of 2000000 gives 500000/20000 = 25.
             * Smaller totals use progress*100/total, so 1000 of 4000 gives 25. A total of 0
             * returns 0.
             */
            private int getCurrentPercentage(int progress) {
                int result = 0;

                if (total >= 10000) {
                    result = progress / (total / 100);
                } else if (total > 0) {
                    result = progress * 100 / total;
                }

                return result;
            }
        }
    }
}
