/*
 * Plays one headline audio from a list passed in the arguments, with synced subtitles, word
 * look-up from the subtitle text, a more-functions dialog and study-record uploads. An IJKPlayer's
 * state callbacks drive the seek bar, a self-rescheduling progress handler and the start and end
 * of each StudyRecord. When an item finishes, the list play mode picks the next index and
 * checkThenStartHeadline loads it. Network work goes through AVPresenter, which reports back
 * through the AVMvpView callbacks here. Handlers read the current item as
 * headlines.get(headlinePosition), so that pair must be set from the arguments in onViewCreated
 * before any callback or dialog item runs.
 */
package com.zaldenix.headlinelibrary.ui.content;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.play.IJKPlayer;
import com.zaldenix.play.ListPlayMode;
import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.Player;
import com.zaldenix.play.State;
import com.zaldenix.share.ShareListener;
import com.zaldenix.widget.wd.WaitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class AudioContentFragment extends Fragment implements AVMvpView {


    /**
     * Arguments should come from buildArguments; onViewCreated throws IllegalArgumentException
     * when none are set.
     */
    public static AudioContentFragment newInstance(Bundle args) {
        AudioContentFragment fragment = new AudioContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wraps one headline into a one-element list at position 0, so every list play mode has only
     * that item to choose from.
     */
    public static Bundle buildArguments(Headline headline) {
        ArrayList<Headline> headlines = new ArrayList<>();
        headlines.add(headline);
        return buildArguments(headlines, 0);
    }

    /**
     * The keys "headline" and "position" must match the ones read back in onViewCreated, and
     * position must be a valid index into the list or the first headlines.get call there throws.
     */
    public static Bundle buildArguments(ArrayList<Headline> headlines, int position) {
        Bundle b = new Bundle();
        b.putParcelableArrayList("headline", headlines);
        b.putInt("position", position);

        return b;
    }

    /**
     * View fields from here to mContainer are bound in onCreateView and stay null before it; the
     * player listener and the progress handler write to them.
     */
    SeekBar mSeekBar;
    TextView mCurrentTimeTv;
    TextView mTotalTimeTv;
    ImageView mToggleIv;
    SubtitleView mSubtitleView;
    WordCard mWordCard;

    LinearLayout mContainer;

    private BannerAdManager mBannerAdManager;

    /**
     * Created in onCreate, attached to this view in onViewCreated and detached in onDestroy, so
     * its callbacks land here only between those two points.
     */
    AVPresenter<AVMvpView> mPresenter;

    private DLManager mDLManager;
    /**
     * Main player; its state listener is registered in onViewCreated and it is released in
     * onDestroy together with mCardPlayer.
     */
    private IJKPlayer mPlayer;

    /**
     * 单词卡使用的播放器
     */
    private Player mCardPlayer;
    /**
     * Each message reads the player position in milliseconds and moves the seek bar, the time
     * label and the subtitle highlight, then posts itself again. The loop keeps running until
     * message 0 is removed: state 4 starts it, states 5, 7 and -1 stop it, and onDestroy clears
     * everything.
     */
    private Handler mProgressMover = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int progress = mPlayer.getCurrentPosition();
            mSeekBar.setProgress(progress);
            // Milliseconds are cut to whole seconds for formatTime, e.g. 65400 gives 65 and
            // "01:05".
            mCurrentTimeTv.setText(formatTime(progress / 1000));
            mSubtitleView.syncProgress(progress);
            // 每500ms更新一次
            mProgressMover.sendEmptyMessageDelayed(0, 500);
            return true;
        }
    });

    private MoreFuncDialog mMoreFuncDialog;
    private WaitDialog mWaitDialog;

    private HLDBManager mDBManager;
    private LikeInfo likeInfo;

    /**
     * The current headline is looked up on every callback, so once playNextAudio changes
     * headlinePosition, later callbacks refer to the new item.
     */
    private OnStateChangeListener mStateChangeListener = new OnStateChangeListener() {
        @Override
        public void onStateChange(int newState) {
            Headline headline = headlines.get(headlinePosition);
            switch (newState) {
                case State.PREPARED: {
                    // The seek bar max is the duration in milliseconds, the same unit the progress
                    // handler feeds in and the seek bar listener passes to seekTo.
                    int duration = mPlayer.getDuration();
                    mSeekBar.setMax(duration);
                    mTotalTimeTv.setText(formatTime(duration / 1000));
                    break;
                }
                case State.PLAYING: {
                    // Starts the progress loop and creates a fresh StudyRecord for the current
                    // headline; any record still open at this point is replaced without being
                    // saved.
                    mProgressMover.sendEmptyMessage(0);
                    mToggleIv.setImageResource(R.drawable.headline_audio_pause);
                    // 用户开始播放音频，生成一个record记录。
                    record = Util.initialize(headline.id);
                    break;
                }
                case State.PAUSED: {
                    // Stops the loop, then closes the open record with end flag "0".
                    mProgressMover.removeMessages(0);
                    mToggleIv.setImageResource(R.drawable.headline_audio_play);
                    // 暂停时，上传记录。
                    checkAndSaveRecord(headline, "0");
                    break;
                }
                case State.COMPLETED: {
                    // The record is closed with end flag "1" before playNextAudio runs, so it
                    // belongs to the headline that just finished, not to the one started next.
                    mProgressMover.removeMessages(0);
                    mToggleIv.setImageResource(R.drawable.headline_audio_play);
                    // 根据设置的不同的播放模式设置下一个播放的音频。
                    checkAndSaveRecord(headline, "1");
                    playNextAudio();
                    break;
                }
                case State.ERROR: {
                    // Stops the loop and shows the error dialog, whose dismissal finishes the host
                    // activity.
                    mProgressMover.removeMessages(0);
                    showError("播放时出现错误!");
                    break;
                }
                case State.IDLE: {
                    // Resets the bar, its secondary progress and both time labels to zero.
                    mSeekBar.setMax(0);
                    mSeekBar.setProgress(0);
                    mSeekBar.setSecondaryProgress(0);
                    mTotalTimeTv.setText("00:00");
                    mCurrentTimeTv.setText("00:00");
                    break;
                }
            }
        }
    };

    /**
     * List from the arguments and the index of the item now playing; after onViewCreated only
     * playNextAudio changes the index.
     */
    private ArrayList<Headline> headlines;
    private int headlinePosition;

    /**
     * Open study record: non-null only between a state-4 callback and the next checkAndSaveRecord,
     * which always sets it back to null.
     */
    StudyRecord record;

    /**
     * 选中字幕中的单词后查词
     */
    private SubtitleView.OnSelectListener mSubtitleSelectListener = new SubtitleView.OnSelectListener() {
        @Override
        public void onSelectText(String selectText) {
            Timber.d("Selected text: %s", selectText);

            mWordCard.setVisibility(View.GONE);
            // matches() needs the whole selection to be letters, apostrophes or hyphens followed
            // by exactly one more character of any kind. For example, "world." passes and is
            // trimmed to "world", while "two words" fails at the space and shows the hint.
            if (selectText.matches("^[a-zA-Z'-]*.")) {
                // 去掉末尾的点.
                if (selectText.endsWith(".")) {
                    selectText = selectText.substring(0, selectText.length() - 1);
                }

                // The result arrives in onWordFound; the card is first told that a search has
                // started.
                mPresenter.getWord(selectText);
                mWordCard.onSearch();
            } else {
                showMessage(R.string.headline_wrong_word_hint);
            }
        }
    };

    /**
     * Builds collaborators that live for the whole fragment and are released in onDestroy;
     * view-bound setup waits for onViewCreated. initNative runs before the first IJKPlayer is
     * constructed. The more-functions delegate reads headlines and mPresenter only when an item is
     * clicked, so it can be built before either is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDBManager = HLDBManager.getInstance();

        mDLManager = DLManager.getInstance();

        IJKPlayer.initNative();
        mPlayer = new IJKPlayer();
        mCardPlayer = new Player();
        mWaitDialog = new WaitDialog(getContext())
                .setContent(getString(R.string.srl_footer_loading));

        mMoreFuncDialog = new MoreFuncDialog(getContext(), buildActionDelegate());

        mPresenter = new AVPresenter<>();

        // The container is handed over lazily through getContainer, which returns null until
        // onCreateView binds mContainer; loading begins only when start runs after the first
        // headline starts.
        mBannerAdManager = new BannerAdManager(new BannerAdManager.ActionDelegate() {
            @Override
            public Context getContext() {
                return AudioContentFragment.this.getContext();
            }

            @Override
            public LinearLayout getContainer() {
                return mContainer;
            }

            @Override
            public void getBannerAdInfo() {
                mPresenter.getBannerAdInfo();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views and wires the four buttons; the more-functions button only shows the
        // dialog whose items are set in onViewCreated.
        View view = inflater.inflate(R.layout.headline_fragment_audio_content, container, false);
        mSeekBar = view.findViewById(R.id.seekbar_headlines_player);
        mCurrentTimeTv = view.findViewById(R.id.tv_current_time);
        mTotalTimeTv = view.findViewById(R.id.tv_total_time);
        mToggleIv = view.findViewById(R.id.media_play);
        mSubtitleView = view.findViewById(R.id.subtitle);
        mWordCard = view.findViewById(R.id.word);

        mContainer = view.findViewById(R.id.linear_container);

        view.findViewById(R.id.former_button).setOnClickListener(this::clickPrevious);
        view.findViewById(R.id.iv_more_function).setOnClickListener(this::clickMoreFunc);
        view.findViewById(R.id.next_button).setOnClickListener(this::clickNext);
        mToggleIv.setOnClickListener(this::clickToggle);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is attached before checkThenStartHeadline below sends its requests, so
        // their results have a view to report to.
        mPresenter.attachView(this);

        // Gives the word card the separate card player; only a signed-in user can collect a word,
        // and anyone else gets a sign-in hint.
        mWordCard.setActionDelegate(new WordCard.ActionDelegate() {
            @Override
            public Player getPlayer() {
                return mCardPlayer;
            }

            @Override
            public void collectWord(String word) {
                if (IyuUserManager.getInstance().checkUserLogin()) {
                    mPresenter.addWordToCollection(word, IyuUserManager.getInstance().getUserId());
                } else {
                    showMessage(R.string.headline_please_sign_in);
                }
            }
        });

        mSubtitleView.setOnSelectListener(mSubtitleSelectListener);

        mPlayer.setOnStateChangeListener(mStateChangeListener);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. The progress handler's own setProgress calls arrive
                // with fromUser false, so they never feed back into seekTo.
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

        // 通知准备进行播放。
        EventBus.getDefault().post(new HeadlinePlayEvent());

        // Arguments are read only after every listener is wired; if there are none, the fragment
        // throws at once.
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException();
        }
        headlines = args.getParcelableArrayList("headline");
        headlinePosition = args.getInt("position");

        // Must run after headlines and headlinePosition are set, because buildFuncItems reads the
        // current headline's type.
        mMoreFuncDialog.setFuncItems(buildFuncItems());

        Headline headline = headlines.get(headlinePosition);
        // Chinese lines start hidden for the "song" type and shown for any other; the same type
        // also drops the switch and PDF items.
        mSubtitleView.setShowCHN(!"song".equals(headline.type));
        // Only the first item passes mBannerAdManager::start, so the banner starts once; items
        // started by playNextAudio pass null.
        checkThenStartHeadline(headline, mBannerAdManager::start);
    }

    /**
     * Uses a finished download or else the stream URL, resets like state, requests like info and
     * details, posts a sticky PlayHeadlineEvent, starts playback and then runs afterAction. An
     * empty URL shows the error dialog and returns before all of this, so afterAction is skipped
     * too.
     */
    private void checkThenStartHeadline(Headline headline, Runnable afterAction) {
        String playUrl;
        String downloadTag = headline.getDownloadTag();
        DLTaskInfo task = mDLManager.getDLTaskInfo(downloadTag);
        // The local file is used only when the task state equals 5 and the file still exists; a
        // download whose file was deleted falls back to headline.sound.
        if ((task != null) &&(task.state == 5)) {
            File file = task.getDownloadFile();
            if (file.exists()) {
                playUrl = file.getAbsolutePath();
            } else {
                playUrl = headline.sound;
            }
        } else {
            playUrl = headline.sound;
        }
        Timber.i("play url: %s", playUrl);
        if (TextUtils.isEmpty(playUrl)) {
            showError("数据有误，请重新加载或者下载该音频。");
            return;
        }

        final int uid = IyuUserManager.getInstance().getUserId();

        // likeInfo is replaced for each headline; the local DB sets myAgree until
        // onLikeInfoUpdated stores the server values.
        likeInfo = new LikeInfo();
        likeInfo.setMyAgree(mDBManager.isClickZAN(String.valueOf(uid), headline.id));

        mPresenter.getLikeInfo(headline, uid);
        mPresenter.getHeadlineDetail(headline.type, headline.id);

        // Redraws both the collect and like items so the dialog matches the new headline.
        mMoreFuncDialog.changeItemById(R.id.headline_func_collect, R.id.headline_func_like);

        // 通知当前播放的音频
        ContentBus.BUS.postSticky(new PlayHeadlineEvent(headline));

        mPlayer.startToPlay(playUrl);

        if (afterAction != null) {
            afterAction.run();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Closes any open record with end flag "0" when the view goes away; this runs before
        // onDestroy releases the player.
        checkAndSaveRecord(headlines.get(headlinePosition), "0");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing all handler messages first keeps the progress loop from reading a released
        // player.
        mProgressMover.removeCallbacksAndMessages(null);
        mPlayer.stopAndRelease();
        mCardPlayer.stopAndRelease();

        mBannerAdManager.destroy();

        mPresenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The icon and the study record change through the resulting state callback (4 or 5), not
     * here.
     */
    private void clickToggle(View view) {
        mPlayer.toggle();
    }

    /**
     * Seeks to the start of the next subtitle paragraph, in the same units as the seek bar. From
     * the last paragraph, newPara equals the count and nothing happens; from paragraph 3 of 10, it
     * seeks to paragraph 4's start.
     */
    private void clickNext(View view) {
        int newPara = mSubtitleView.getCurrParagraph() + 1;
        if (newPara >= 0 && newPara < mSubtitleView.getSubtitleCount()) {
            int progress = (int) mSubtitleView.getSubtitle(newPara).getStartTime();
            mPlayer.seekTo(progress);
        }
    }

    /**
     * The like, switch and collect items work out their text and icon each time they are drawn, so
     * changeItem or changeItemById can redraw them from current state. Share appears only with
     * enableShare, the store item only with enableGoStore, and switch and PDF never for "song".
     */
    private List<MoreFuncDialog.IFuncItem> buildFuncItems() {
        List<MoreFuncDialog.IFuncItem> funcItems = new ArrayList<>();

        funcItems.add(new MoreFuncDialog.IFuncItem() {
            @Override
            public int getId() {
                return R.id.headline_func_like;
            }

            @Override
            public String getText() {
                // Reads likeInfo when drawn, so it shows whatever count onLikeInfoUpdated last
                // stored for the current headline.
                return likeInfo.AgreeCount;
            }

            @Override
            public int getImageResId() {
                if (isLike()) {
                    return R.drawable.headline_ic_more_like;
                } else {
                    return R.drawable.headline_ic_more_unlike;
                }
            }
        });

        funcItems.add(new MoreFuncDialog.SimpleFuncItem(R.id.headline_func_sync,
                getString(R.string.headline_menu_refresh),
                R.drawable.headline_ic_more_synchronize));
        funcItems.add(new MoreFuncDialog.SimpleFuncItem(R.id.headline_func_comment,
                getString(R.string.headline_menu_comment),
                R.drawable.headline_ic_more_comment));
        if (IHeadlineManager.enableShare) {
            funcItems.add(new MoreFuncDialog.SimpleFuncItem(R.id.headline_func_share,
                    getString(R.string.headline_menu_share),
                    R.drawable.headline_ic_more_share));
        }
        final Headline headline = headlines.get(headlinePosition);
        if (!"song".equals(headline.type)) {
            funcItems.add(new MoreFuncDialog.IFuncItem() {
                @Override
                public int getId() {
                    return R.id.headline_func_switch;
                }

                @Override
                public String getText() {
                    // "japanvideos" gets one label and every other non-song type gets the other.
                    return "japanvideos".equals(headline.type) ?
                            getString(R.string.headline_menu_ch_jp) :
                            getString(R.string.headline_menu_ch_en);
                }

                @Override
                public int getImageResId() {
                    if (mSubtitleView.getShowCHN()) {
                        return R.drawable.headline_ic_more_showcn;
                    } else {
                        return R.drawable.headline_ic_more_nocn;
                    }
                }
            });
        }
        funcItems.add(new MoreFuncDialog.IFuncItem() {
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
                if (isCollect()) {
                    return R.drawable.headline_ic_more_collect;
                } else {
                    return R.drawable.headline_ic_more_uncollect;
                }
            }
        });
        if (!"song".equals(headline.type)) {
            funcItems.add(new MoreFuncDialog.SimpleFuncItem(R.id.headline_func_pdf,
                    getString(R.string.headline_menu_pdf),
                    R.drawable.headline_ic_more_pdf));
        }
        if (IHeadlineManager.enableGoStore) {
            funcItems.add(new MoreFuncDialog.SimpleFuncItem(R.id.headline_func_store,
                    getString(R.string.headline_menu_app_download),
                    R.drawable.headline_ic_more_download_app));
        }
        funcItems.add(new MoreFuncDialog.SimpleFuncItem(R.id.headline_func_iyucircle,
                getString(R.string.headline_menu_circle),
                R.drawable.headline_ic_more_send_zaldenix));

        return funcItems;
    }

    /**
     * Like, switch and collect leave the dialog open and redraw their own item; every other action
     * dismisses it first.
     */
    private MoreFuncDialog.ActionDelegate buildActionDelegate() {
        return new MoreFuncDialog.ActionDelegate() {
            @Override
            public void onItemClicked(MoreFuncDialog.IFuncItem item, int position) {
                final Headline headline = headlines.get(headlinePosition);

                if (item.getId() == R.id.headline_func_like) {
                    // Sends "unagree" when already liked and "agree" otherwise; the item is
                    // redrawn only when onLikeInfoUpdated sees a changed value.
                    if (isLike()) {
                        mPresenter.giveFive(headline, "unagree", IyuUserManager.getInstance().getUserId());
                    } else {
                        mPresenter.giveFive(headline, "agree", IyuUserManager.getInstance().getUserId());
                    }
                } else if (item.getId() == R.id.headline_func_sync) {
                    mMoreFuncDialog.dismiss();
                    mPresenter.getHeadlineDetail(headline.type, headline.id);
                } else if (item.getId() == R.id.headline_func_comment) {
                    mMoreFuncDialog.dismiss();
                    startActivity(CommentActivity.buildIntent(getContext(), headline.type, headline.id));
                } else if (item.getId() == R.id.headline_func_share) {
                    mMoreFuncDialog.dismiss();
                    String siteurl = "http://m.headline.example/news.html?id=" + headline.id+"&type="+headline.type;
                    // Credit is requested only for a signed-in user, and the headline id goes
                    // through Integer.parseInt, so a non-numeric id throws there.
                    final ShareListener listener = new ShareListener() {
                        @Override
                        public void onComplete(String s, HashMap<String, Object> hashMap) {
                            if (IyuUserManager.getInstance().checkUserLogin()) {
                                int srId = Util.getPlatformSRId(s);
                                mPresenter.addCredit(srId, IyuUserManager.getInstance().getUserId(),
                                        Integer.parseInt(headline.id));
                            }
                        }

                        @Override
                        public void onError(String s, Throwable throwable, HashMap<String, Object> hashMap) {
                            Toast.makeText(getContext(), "分享出现错误，请稍后再试!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(String s, HashMap<String, Object> hashMap) {
                            Toast.makeText(getContext(), "分享已取消", Toast.LENGTH_SHORT).show();
                        }
                    };
                    // The share sheet opens only through PrivacyCheckUtil.checkThenDo, which
                    // receives the Util.showShare call wrapped in a Runnable.
                    PrivacyCheckUtil.checkThenDo(getContext(), new Runnable() {
                        @Override
                        public void run() {
                            Util.showShare(getContext(), headline.titleCn, headline.title, siteurl, headline.getPic(), listener);
                        }
                    });
                } else if (item.getId() == R.id.headline_func_switch) {
                    // Flips the Chinese-line flag and redraws only this item; subtitles already
                    // loaded are not transformed again here.
                    boolean oldValue = mSubtitleView.getShowCHN();
                    mSubtitleView.setShowCHN(!oldValue);
                    mMoreFuncDialog.changeItem(position);
                } else if (item.getId() == R.id.headline_func_collect) {
                    // collect toggles the favorite in the local DB; changeItem then redraws the
                    // icon from isCollect, which tests the same flag.
                    collect();
                    mMoreFuncDialog.changeItem(position);
                } else if (item.getId() == R.id.headline_func_pdf) {
                    mMoreFuncDialog.dismiss();

                    // The presenter is passed along so the dialogs can use it; the PDF steps
                    // continue in onCheckCreditThenGetPDFPassed, onDeductCreditFinished and
                    // onPDFPathLoaded.
                    PDFDialogs.showGetPDFDialog(getContext(), headline, mPresenter);
                } else if (item.getId() == R.id.headline_func_store) {
                    mMoreFuncDialog.dismiss();
                    Util.goAppStore(headline.type, getContext());
                } else if (item.getId() == R.id.headline_func_iyucircle) {
                    mMoreFuncDialog.dismiss();
                    startActivity(ShareCircleActivity.buildIntent(getContext(), headline));
                }
            }

            @Override
            public IJKPlayer getPlayer() {
                return mPlayer;
            }
        };
    }

    private void clickMoreFunc(View view) {
        mMoreFuncDialog.show();
    }

    private boolean isLike() {
        return likeInfo.getMyAgree();
    }

    /**
     * Collected only when a favorite row exists for this id, user and type and its flag is "1"; a
     * missing row or any other flag counts as not collected.
     */
    private boolean isCollect() {
        Headline headline = headlines.get(headlinePosition);
        int userId = IyuUserManager.getInstance().getUserId();
        BasicFavorPart favorPart = BasicFavorDBManager.getInstance().queryBasicHDsFavorPart(headline.id
                , String.valueOf(userId), headline.type);
        return favorPart != null && favorPart.getFlag().equals("1");
    }

    private void clickPrevious(View view) {
        int newPara = mSubtitleView.getCurrParagraph() - 1;
        if (newPara >= 0 && newPara < mSubtitleView.getSubtitleCount()) {
            int progress = (int) mSubtitleView.getSubtitle(newPara).getStartTime();
            mPlayer.seekTo(progress);
        }
    }


    /**
     * Mirrors isCollect. A row with flag "1" gets flag "0" and synflg "0" and is updated in place.
     * Otherwise, including a row already unflagged, a new part built from the headline with the
     * current time formatted by Constant.SDF is saved.
     */
    private void collect() {
        final int userId = IyuUserManager.getInstance().getUserId();
        final Headline headline = headlines.get(headlinePosition);
        BasicFavorPart favorPart = BasicFavorDBManager.getInstance().queryBasicHDsFavorPart(headline.id,
                String.valueOf(userId), headline.type);
        if (favorPart != null && favorPart.getFlag().equals("1")) {
            favorPart.setFlag("0");
            favorPart.setSynflg("0");
            BasicFavorDBManager.getInstance().updateBasicHDsFavorPart(favorPart);
            Toast.makeText(getContext(), "已取消收藏！", Toast.LENGTH_SHORT).show();
        } else {
            BasicFavorPart part = HeadlineTransformUtils.toFavorPart(headline,
                    String.valueOf(userId), "0", "headline_library",
                    "1", Constant.SDF.format(new Date()));
            BasicFavorDBManager.getInstance().saveBasicHDsFavorPart(part);
            Toast.makeText(getContext(), "已加入收藏！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 格式化播放时间
     *
     * @param time 时间，以秒为单位
     * @return 格式化后的时间
     */
    private String formatTime(int time) {
        // Minutes are not capped at 59: 125 gives "02:05" and 3725 gives "62:05".
        int second = time % 60;
        int minute = time / 60;
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Any error ends the screen: dismissing the dialog, by the button or otherwise, finishes the
     * host activity.
     */
    private void showError(String message) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getActivity().finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Sums wordCount over the paragraphs before the current one, not including it; at index 2 with
     * counts 5 and 8 before it the result is 13, and at index 0 it is 0.
     */
    private int getWordCounts() {
        int index = mSubtitleView.getCurrParagraph();
        int wordCount = 0;
        List<ChForeignSubtitle> subtitles = mSubtitleView.getSubtitles();
        for (int i = 0; i < index; i++) {
            wordCount += subtitles.get(i).wordCount;
        }

        return wordCount;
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
    public void setWaitingDialog(boolean visible) {
        // The presenter drives this; show and dismiss act on the one WaitDialog built in onCreate.
        if (visible) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onStudyRecordUploaded(int credit) {
        // Only a positive credit shows a toast and is added to the user's stored credit; zero or
        // less is ignored.
        if (credit > 0) {
            String msg = getString(R.string.headline_increase_credit_hint, credit);
            showMessage(msg);
            IyuUserManager.getInstance().addUserCredit(credit);
        }
    }

    @Override
    public void onDetailsLoaded(List<HeadlineDetail> details) {
        int mode;
        // The mode for Util.transform is 2 when Chinese lines are shown and 0 when hidden, read
        // when the details arrive.
        if (mSubtitleView.getShowCHN()) {
            mode = 2;
        } else {
            mode = 0;
        }
        List<ChForeignSubtitle> subtitles = Util.transform(details, mode);

        mSubtitleView.setSubtitles(subtitles);
        mSubtitleView.refreshContentViews();
    }

    @Override
    public void onAddCreditFinish(int creditChange, int totalCredit) {
        String msg;
        // When both values are zero a plain success text is shown; otherwise the hint formats
        // change and total. The total is stored either way, even when it is zero.
        if (creditChange == 0 && totalCredit == 0) {
            msg = "分享成功";
        } else {
            msg = getString(R.string.headline_add_credit_hint, creditChange, totalCredit);
        }
        showMessage(msg);

        // 更新用户的积分信息。
        IyuUserManager.getInstance().updateUserCredit(totalCredit);
    }

    @Override
    public void onLoadBannerFailed() {
        // Banner results are forwarded unchanged to mBannerAdManager, which asked for them through
        // its delegate's getBannerAdInfo.
        mBannerAdManager.onLoadBannerFailed();
    }

    @Override
    public void onBannerAdInfoLoaded(ComplexAdInfo adInfo) {
        mBannerAdManager.onBannerAdInfoLoaded(adInfo);
    }

    /**
     * Hands off the open record at most once. When signed in, it fills in word count, current
     * paragraph and total, saves the record locally and uploads it with the value from
     * Util.getMacAddress; when signed out, it only logs. Both paths null the record, so a later
     * pause or onDestroyView cannot send it again.
     */
    private void checkAndSaveRecord(Headline headline, String endFlag) {
        if (record != null) {
            if (IyuUserManager.getInstance().checkUserLogin()) {
                int wordCount = getWordCounts();
                int paraNum = mSubtitleView.getCurrParagraph();
                int total = mSubtitleView.getSubtitleCount();
                Timber.i("when save record current: %s total: %s", paraNum, total);
                // Traced example: paused in paragraph 2 of 10 with 13 words before it gives
                // accomplish(record, type, endFlag, 1, 13, userId, 2, 10).
                StudyRecord rr = Util.accomplish(record, headline.type, endFlag, 1,
                        wordCount, IyuUserManager.getInstance().getUserId(),
                        paraNum, total);
                String macAddress = Util.getMacAddress(getContext());
                mPresenter.saveStudyRecord(rr);
                mPresenter.uploadStudyRecord(rr, macAddress, headline.type);
            } else {
                Timber.i("when try to save record but no user sign in.");
            }
            record = null;
        } else {
            Timber.i("when try to save but no record exists.");
        }
    }

    @Override
    public void onLikeInfoUpdated(Headline headline, String myagree, String total) {
        // Compare by id with the current headline before updating the like information.
        final Headline curHeadline = headlines.get(headlinePosition);
        Timber.i("current headline: %s, like info update headline: %s myagree: %s, total: %s",
                curHeadline.id, headline.id, myagree, total);
        // Results for any headline but the current one are ignored; each field is replaced only
        // when it differs, and the like item is redrawn only if something changed.
        if (headline.id.equals(curHeadline.id)) {
            boolean change = false;
            if (!likeInfo.myagree.equals(myagree)) {
                likeInfo.myagree = myagree;
                change = true;
            }
            if (!likeInfo.AgreeCount.equals(total)) {
                likeInfo.AgreeCount = total;
                change = true;
            }
            if (change) {
                mMoreFuncDialog.changeItemById(R.id.headline_func_like);
            }
        }
    }
    @Override
    public void onPDFPathLoaded(Headline headline, String pdfPath) {
        PDFDialogs.showDownloadPDFDialog(getContext(), headline, pdfPath);
    }

    @Override
    public void onCheckCreditThenGetPDFPassed(int userId, Headline headline, int isEnglish) {
        PDFDialogs.showDeductCreditDialog(getContext(), headline, isEnglish, mPresenter);
    }

    @Override
    public void onDeductCreditFinished(Headline headline, int isEnglish, int creditChange, int totalCredit) {
        // Stores the new total credit, then asks the presenter for PDF info on the same headline
        // with the same isEnglish value.
        IyuUserManager.getInstance().updateUserCredit(totalCredit);

        mPresenter.getPDFInfo(headline, isEnglish);
    }

    @Override
    public void onWordFound(Word word) {
        mWordCard.onWordQueryResult(word);
    }

    @Override
    public void hideWordCard() {
        mWordCard.animateHide();
    }

    /**
     * 使播放暂停。
     */
    public void pausePlayer() {
        // Each check guards against a missing player or inner media player; toggle is called only
        // while playing, so calling this on a paused player never resumes it.
        if (mPlayer != null) {
            if (mPlayer.getMediaPlayer() != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.toggle();
                }
            }
        }
    }

    /**
     * Called only from the state-7 branch; IHeadlineManager.listPlayMode is read at that moment,
     * so a mode change takes effect at the next completion.
     */
    private void playNextAudio() {
        // 根据播放模式计算下一个待播放的位置。
        switch (IHeadlineManager.listPlayMode) {
            case ListPlayMode.SINGLE_LOOP:
                Timber.i("single loop play, just toggle the player");
                // Mode 0 calls toggle on the same player and loads nothing new.
                mPlayer.toggle();
                break;
            case ListPlayMode.SEQUENCE: {
                // Mode 1 stops at the end of the list: from the last index nothing new is started.
                int newPosition = headlinePosition + 1;
                if (newPosition >= 0 && newPosition < headlines.size()) {
                    Timber.i("sequence play go next: %s, total size: %s",
                            newPosition, headlines.size());
                    headlinePosition = newPosition;
                    checkThenStartHeadline(headlines.get(newPosition), null);
                } else {
                    Timber.i("sequence play position reach end: %s", headlinePosition);
                }
                break;
            }
            case ListPlayMode.RANDOM: {
                // Mode 2 keeps drawing until the index differs from the current one, e.g. size 3
                // at index 1 yields 0 or 2; with one item the loop is skipped and that item starts
                // again.
                Random r = new Random(System.currentTimeMillis());
                int newPosition = headlinePosition;
                // 只有一个音频时无法选出不同的位置
                if (headlines.size() > 1) {
                    do {
                        newPosition = r.nextInt(headlines.size());
                    } while (newPosition == headlinePosition);
                }
                Timber.i("random play go next: %s, total size: %s",
                        newPosition, headlines.size());
                headlinePosition = newPosition;
                checkThenStartHeadline(headlines.get(newPosition), null);
                break;
            }
            case ListPlayMode.SEQUENCE_LOOP: {
                // Mode 3 wraps around: size 3 at index 2 gives 3, which resets to 0.
                int newPosition = headlinePosition + 1;
                if (newPosition < 0 || newPosition >= headlines.size()) {
                    newPosition = 0;
                }
                Timber.i("sequence loop play go next: %s, total size: %s", newPosition, headlines.size());
                headlinePosition = newPosition;
                checkThenStartHeadline(headlines.get(newPosition), null);
                break;
            }
            // Mode 4 falls through to default, so like any unknown mode it starts nothing.
            case ListPlayMode.SINGLE: {
                // 在单一模式下，如果能够播放完一个音频，就肯定没有处于播放状态了。
                Timber.i("single play position %s over, do nothing", headlinePosition);
            }
            default:
                break;
        }
    }
}
