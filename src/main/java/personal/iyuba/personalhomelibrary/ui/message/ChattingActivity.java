/*
 * Runs a one-to-one or group chat screen. It loads message pages through ChattingPresenter, shows
 * them in a ChatAdapter list, and sends text, voice, image, video, article and location messages
 * that are typed or picked here. The presenter calls back through the ChattingMvpView methods.
 * onMessageLettersRefreshed then decides whether to redraw and when to poll again, using handler
 * message 1 with a delay that grows while nothing changes. Picker results arrive in
 * onActivityResult, permission-gated actions go through ChattingActivityPermissionsDispatcher, and
 * EventBus delivers chosen articles and @ mentions, while mAtNameList becomes the recipient list
 * of the next text message.
 */
package personal.iyuba.personalhomelibrary.ui.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zaldenix.play.Player;
import com.zaldenix.widget.recycler.ListRecyclerView;
import com.zaldenix.widget.wd.WaitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import personal.iyuba.personalhomelibrary.Constant;
import personal.zaldenix.personalhomelibrary.data.local.HLDBManager;
import personal.zaldenix.personalhomelibrary.data.model.AtBean;
import personal.zaldenix.personalhomelibrary.data.model.GroupInfo;
import personal.zaldenix.personalhomelibrary.data.model.LocationInfo;
import personal.zaldenix.personalhomelibrary.data.model.MessageBean;
import personal.zaldenix.personalhomelibrary.data.remote.AiResponse;
import personal.zaldenix.personalhomelibrary.event.ArtSendEvent;
import personal.zaldenix.personalhomelibrary.event.AtEvent;
import personal.zaldenix.personalhomelibrary.helper.PersonalSPHelper;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo.MemberManageActivity;
import personal.iyuba.personalhomelibrary.ui.groupChat.GroupChatManageActivity;
import personal.iyuba.personalhomelibrary.ui.location.LocationGDActivity;
import personal.iyuba.personalhomelibrary.ui.my.CommonStatePagerAdapter;
import personal.iyuba.personalhomelibrary.utils.ConvertVideoUtil;
import personal.iyuba.personalhomelibrary.utils.FileUtil;
import personal.iyuba.personalhomelibrary.utils.PathUtils;
import personal.iyuba.personalhomelibrary.utils.SelectPicUtils;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.personalhomelibrary.widget.RecordButton;
import personal.iyuba.personalhomelibrary.widget.dialog.ArtListDialog;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

/**
 * Views are bound in onCreate, but the conversation ids, adapter and listeners are set up in
 * onPostCreate, so code that reads toGroupId, friendId, flag or mAdapter needs onPostCreate to
 * have run.
 */
public class ChattingActivity extends BasicActivity implements ChattingMvpView {


    /**
     * Request codes passed to startActivityForResult and to the permission dispatcher.
     */
    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_LOCAL = 102;
    public static final int REQUEST_CROP = 103;
    public static final int REQUEST_VIDEO = 104;
    public static final int REQUEST_LOCATION = 105;
    /**
     * A result code equal to this makes onActivityResult drop the result, whatever the request
     * code.
     */
    public static final int NONE = 100;
    /**
     * File name of the camera output under the external storage root; readPermission points the
     * camera at it and onActivityResult reads it back.
     */
    private static final String TEMP = "temp.jpg";
    /**
     * Images longer than this many bytes are compressed by the presenter before sending; smaller
     * ones are sent as they are.
     */
    private static final int PIC_SIZE_LIMIT = 1966080;
    /**
     * Values of mSendType: SEND_TEXT shows the editor, SEND_VOICE shows the record button in its
     * place.
     */
    private static final int SEND_TEXT = 10;
    private static final int SEND_VOICE = 11;
    /**
     * Number of messages asked for per page in every refreshMessageLetters call.
     */
    private static final int PAGE_COUNT = 20;
    ListRecyclerView mChatHistoryRv;
    EditText textEditor;
    TextView mFriendNameTv;
    ImageView mIvGroupInfo;
    ImageView mIvChatAdd;
    ImageView mChatVoice;
    TextView mBtnSend;
    RecordButton mAddVoice;
    RelativeLayout mRlAdd;
    TextView mTvSendImage;
    TextView mTvSendVideo;
    TextView mTvSendArt;
    TextView mTvSendLocation;
    SwipeRefreshLayout swipeRefreshLayout;
    ViewPager mEmoViewPager;
    RelativeLayout mRlEm;
    View mV1;
    View mV2;
    View mV3;
    View mV4;
    /**
     * Conversation target read from the intent in onPostCreate; both default to 0, and a 0
     * toGroupId is later replaced by an id the server returns after a send or refresh.
     */
    private int friendId;
    private int toGroupId;
    /**
     * Passed unchanged to every presenter call; the value "special" also makes refreshes store the
     * newest message time.
     */
    private String flag;
    private Context mContext;
    private String groupName;
    private List<GroupInfo.MemberInfoBean> memberInfoBeans = new ArrayList<>();
    private boolean isGroup;
    private ChatAdapter mAdapter;
    private WaitDialog waitingDialog;
    //text or voice input mode
    private int mSendType = SEND_TEXT;
    Player mPlayer;
    private EditTextWatch editTextWatch;
    ChattingPresenter mPresenter;
    /**
     * Set by withDrawSuccess so the next refresh redraws the list even when its first message id
     * is unchanged; cleared once used.
     */
    private boolean isWithDraw;
    /**
     * True once a refresh reports userStatus 3 on its first message; forwarded to the member
     * picker that typing '@' opens.
     */
    private boolean isManager;


    /**
     * Next older page for pull-to-refresh; starts at 1 and becomes page + 1 after each non-polling
     * refresh that redraws the list.
     */
    private int pages = 1;
    private ArtListDialog mDialog;

    /**
     * Delay in milliseconds before the next poll; reset to 3000 when new data arrives and raised
     * by 3000 each time a poll finds no change.
     */
    private int refreshTime = 3000;
    //定位相关

    public AMapLocationClient mLocationClient = null;
    /**
     * Created only by getLocationInfo, which runs when the location permission check started in
     * onCreate succeeds.
     */
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Mentions added since the last successful send; each AtBean keeps the inserted text and the
     * user id that is sent with the message.
     */
    private List<AtBean> mAtNameList = new ArrayList<>();

    /**
     * Callbacks from ChatAdapter rows: a long press on a sender adds a mention, and withdraw goes
     * to the presenter, whose success returns through withDrawSuccess.
     */
    private ChatAdapter.ClickInterface clickInterface = new ChatAdapter.ClickInterface() {
        @Override
        public void photoLong(String name, int fromId) {
            // Two trailing spaces separate the mention from the text after it; EditTextWatch
            // matches deletions against this full atText, spaces included.
            String atText = "@" + name + "  ";
            // Appended at the end of the text rather than at the cursor, unlike mentions that
            // arrive through AtEvent.
            textEditor.getText().insert(textEditor.getText().length(), atText);
            mAtNameList.add(new AtBean(atText, fromId));
            showKeyboard();
        }

        @Override
        public void withDraw(int fromUid, int toUid, int groupId, int id, int position) {
            mPresenter.withDraw(fromUid, toUid, groupId, id, position);
        }
    };

    /**
     * The extra keys here must match those read in onPostCreate; a non-empty groupName puts the
     * screen in group mode.
     */
    public static Intent buildIntent(Context context, int friendId, int toGroupId, String friendName, String groupName, String flag) {
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra("friendId", friendId);
        intent.putExtra("toGroupId", toGroupId);
        intent.putExtra("username", friendName);
        intent.putExtra("groupName", groupName);
        intent.putExtra("flag", flag);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting_personal);
        mChatHistoryRv = (ListRecyclerView) findViewById(R.id.recycler_chatting_history);
        textEditor = (EditText) findViewById(R.id.chatting_content_edt);
        mFriendNameTv = (TextView) findViewById(R.id.chatting_username_tv);
        findViewById(R.id.iv_back).setOnClickListener(this::back);
        mIvGroupInfo = (ImageView) findViewById(R.id.iv_group_info);
        mIvChatAdd = (ImageView) findViewById(R.id.iv_chatting_add);
        mChatVoice = (ImageView) findViewById(R.id.chatting_voice_message);
        mBtnSend = (TextView) findViewById(R.id.chatting_send_btn);
        mAddVoice = (RecordButton) findViewById(R.id.tv_voice_send);
        mRlAdd = (RelativeLayout) findViewById(R.id.rl_chat_add);
        mTvSendImage = (TextView) findViewById(R.id.tv_send_image);
        mTvSendVideo = (TextView) findViewById(R.id.tv_send_video);
        mTvSendArt = (TextView) findViewById(R.id.tv_send_art);
        mTvSendLocation = (TextView) findViewById(R.id.tv_send_location);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mEmoViewPager = (ViewPager) findViewById(R.id.viewpager_emotion);
        mRlEm = (RelativeLayout) findViewById(R.id.rl_emotion);
        mV1 = findViewById(R.id.view_1);
        mV2 = findViewById(R.id.view_2);
        mV3 = findViewById(R.id.view_3);
        mV4 = findViewById(R.id.view_4);

        mBtnSend.setOnClickListener(this::clickSend);
        findViewById(R.id.chatting_showemotion_btn).setOnClickListener(this::clickShowEmotions);
        textEditor.setOnClickListener(this::clickContentEditText);
        // One waiting dialog is shared by the presenter's setWaitingDialog callback and by video
        // conversion.
        waitingDialog = new WaitDialog(this).setContent("发送中！");
        mPresenter = new ChattingPresenter();
        editTextWatch = new EditTextWatch();
        mPlayer = new Player();
        mContext = this;
        // Asks for location permission at startup with oncreate true, which leads to
        // requestLocal(true) and a single background fix instead of opening the map picker.
        ChattingActivityPermissionsDispatcher.requestLocalWithPermissionCheck(ChattingActivity.this, true);


        // Registers the ArtSendEvent and AtEvent handlers; onDestroy unregisters them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The view is attached before any presenter request below, so results of the first
        // refreshMessageLetters can reach this activity.
        mPresenter.attachView(this);


        Intent intent = getIntent();
        // Missing extras give 0 ids; a 0 toGroupId means the group id is learned from the server
        // later.
        friendId = intent.getIntExtra("friendId", 0);
        toGroupId = intent.getIntExtra("toGroupId", 0);
        String friendName = intent.getStringExtra("username");
        groupName = intent.getStringExtra("groupName");
        flag = intent.getStringExtra("flag");
        String userName;
        // Group mode depends only on a non-empty groupName; a non-zero toGroupId alone does not
        // show the group info button.
        if (groupName != null && !groupName.isEmpty()) {
            userName = groupName;
            mIvGroupInfo.setVisibility(View.VISIBLE);
            isGroup = true;

        } else {
            userName = friendName;
        }
        mFriendNameTv.setText(userName);
        mAdapter = new ChatAdapter();
        mAdapter.setPlayer(mPlayer);
        mChatHistoryRv.setAdapter(mAdapter);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        // The current user's id and the friend's name are handed to the adapter for drawing the
        // rows.
        int uid = PersonalManager.getInstance().getUserId();

        mAdapter.setUserId(uid, friendName);

        mAdapter.setInterface(clickInterface);
        // The first load always asks for page 1; its result arrives in onMessageLettersRefreshed,
        // which also starts polling.
        mPresenter.refreshMessageLetters(
                toGroupId, friendId, 1, PAGE_COUNT, flag);

        // Four emoji pages, numbered 1 to 4, share one click handler that edits textEditor.
        EmotionFragment fragment = EmotionFragment.newInstance(1);
        EmotionFragment fragment2 = EmotionFragment.newInstance(2);
        EmotionFragment fragment3 = EmotionFragment.newInstance(3);
        EmotionFragment fragment4 = EmotionFragment.newInstance(4);
        fragment.setItemClick(onItemClick);
        fragment2.setItemClick(onItemClick);
        fragment3.setItemClick(onItemClick);
        fragment4.setItemClick(onItemClick);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(fragment);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        FragmentStatePagerAdapter pagerAdapter = new CommonStatePagerAdapter(
                getSupportFragmentManager(), fragments, null);
        mEmoViewPager.setAdapter(pagerAdapter);
        mEmoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // All four indicator dots are reset to the light shape first, then only the dot
                // for the selected index, 0 to 3, is drawn darker.
                mV1.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_gray99_30_personal));
                mV2.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_gray99_30_personal));
                mV3.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_gray99_30_personal));
                mV4.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_gray99_30_personal));
                switch (position) {
                    case 0:
                        mV1.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_gray66_30_personal));
                        break;
                    case 1:
                        mV2.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_gray66_30_personal));
                        break;
                    case 2:
                        mV3.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_gray66_30_personal));
                        break;
                    case 3:
                        mV4.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_gray66_30_personal));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // initView wires the remaining listeners, and setDataBeginBottom then anchors the list at
        // its last item.
        initView();
        setDataBeginBottom();
    }


    private void initView() {
        textEditor.addTextChangedListener(editTextWatch);
        // Touching the editor closes the emoji panel; returning false lets the EditText still
        // handle the touch, so cursor placement and the keyboard work as usual.
        textEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mRlEm.setVisibility(View.GONE);
                textEditor.requestFocus();
                return false;
            }
        });

        mChatVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 24 the toggle first passes the audio permission check, which calls
                // requestAudio; older versions toggle directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ChattingActivityPermissionsDispatcher.requestAudioWithPermissionCheck(ChattingActivity.this, v);
                } else {
                    sendAudioSet(v);
                }
            }
        });
        mIvChatAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attachment panel toggles: closing it brings the keyboard back, opening it
                // hides the keyboard and the emoji panel, so only one panel shows at a time.
                if (mRlAdd.getVisibility() == View.VISIBLE) {
                    mRlAdd.setVisibility(View.GONE);
                    showKeyboard();
                } else {
                    mRlAdd.setVisibility(View.VISIBLE);
                    hideKeyboard(v);
                    mRlEm.setVisibility(View.GONE);
                }

            }
        });
        mAddVoice.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath, int time) {
                // A voice message is sent only if the recorder left a file at audioPath; the
                // recorded time is passed on but sendAudioMessage does not send it.
                File file = new File(audioPath);
                if (file.exists()) {
                    sendAudioMessage(audioPath, time);
                }
            }
        });
        mTvSendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog();
                mRlAdd.setVisibility(View.GONE);

            }
        });
        mTvSendVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code 1 matches neither REQUEST_LOCAL nor REQUEST_CAMERA, so readPermission
                // takes its video picker branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ChattingActivityPermissionsDispatcher.readPermissionWithPermissionCheck(ChattingActivity.this, 1);
                } else {
                    SelectPicUtils.selectVideo(ChattingActivity.this, REQUEST_VIDEO);
                }
                mRlAdd.setVisibility(View.GONE);
            }
        });
        mTvSendArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on each click; the chosen article comes back as an
                // ArtSendEvent, whose handler dismisses it.
                mDialog = new ArtListDialog();
                mDialog.setCancelable(true);
                mDialog.show(getSupportFragmentManager(), "art");
                mRlAdd.setVisibility(View.GONE);
            }
        });
        mTvSendLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // oncreate false makes requestLocal open LocationGDActivity, whose result arrives
                // under REQUEST_LOCATION.
                ChattingActivityPermissionsDispatcher.requestLocalWithPermissionCheck(ChattingActivity.this, false);
            }
        });
        mChatHistoryRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any vertical scroll of the history closes the keyboard and both panels;
                // hideKeyboard(null) takes the focused view's window token.
                if (dy != 0) {
                    hideKeyboard(null);
                    mRlAdd.setVisibility(View.GONE);
                    mRlEm.setVisibility(View.GONE);
                }
            }
        });


        mIvGroupInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupChatManageActivity.start(mContext, toGroupId, false);
            }
        });

    }

    /**
     * Switches input mode: in voice mode the editor becomes INVISIBLE, keeping its layout space,
     * while the record button shows; switching back restores the editor and opens the keyboard.
     */
    private void sendAudioSet(View view) {
        if (mSendType == SEND_TEXT) {
            mChatVoice.setBackground(mContext.getResources().getDrawable(R.drawable.ic_chat_keyboard_personal));
            mAddVoice.setVisibility(View.VISIBLE);
            textEditor.setVisibility(View.INVISIBLE);
            hideKeyboard(view);
            mRlEm.setVisibility(View.GONE);
            mRlAdd.setVisibility(View.GONE);
            mSendType = SEND_VOICE;
        } else {
            mChatVoice.setBackground(mContext.getResources().getDrawable(R.drawable.ic_chat_voice_personal));
            mAddVoice.setVisibility(View.GONE);
            textEditor.setVisibility(View.VISIBLE);
            textEditor.performClick();
            showKeyboard();
            mSendType = SEND_TEXT;

        }
    }

    private void sendAudioMessage(final String audioPath, int audioLength) {
        // Type 2 marks a voice file in sendMessageFile; videos use 1 and images 3.
        mPresenter.sendMessageFile(toGroupId, friendId, 2, audioPath, flag);
    }

    private void showSelectDialog() {
        // Index 0 means camera and 1 means gallery; both go through the read permission check,
        // which ends in readPermission.
        String items[] = {"相机", "本地相册"};
        new AlertDialog.Builder(mContext)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                ChattingActivityPermissionsDispatcher.readPermissionWithPermissionCheck(ChattingActivity.this, REQUEST_CAMERA);
                                break;
                            case 1:
                                ChattingActivityPermissionsDispatcher.readPermissionWithPermissionCheck(ChattingActivity.this, REQUEST_LOCAL);
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result equal to NONE or RESULT_CANCELED is dropped before the request code is looked
        // at; any other result code goes on to the per-request checks below.
        if (resultCode == NONE || resultCode == RESULT_CANCELED) return;
        switch (requestCode) {
            case REQUEST_CAMERA://拍照
                // This is the same fixed file that readPermission passed to the camera as
                // EXTRA_OUTPUT; if it is missing, nothing is sent.
                File f = new File(Environment.getExternalStorageDirectory(), TEMP);
                if (!f.exists()) {
                    ToastFactory.showShort(mContext, "文件为空！");
                    return;
                }
                compressRequest(f);

                break;
            case REQUEST_LOCAL://本地相册
                if (data == null)
                    return;
                // The picked content Uri is turned into a file path; a null path ends the handling
                // without a message.
                String path = SelectPicUtils.getPath(ChattingActivity.this, data.getData());
                if (path == null) return;
                File f1 = new File(path);
                compressRequest(f1);
                break;
            case REQUEST_VIDEO:
                if (data == null) {
                    return;
                }
                String videoPath = SelectPicUtils.getPath(ChattingActivity.this, data.getData());
                if (videoPath == null) return;
                File video = new File(videoPath);
                // A video that fails isLessThan25M is not sent.
                if (!ConvertVideoUtil.isLessThan25M(video, mContext)) {
                    return;
                }

                // With compression on, videos over 3000000 bytes are converted first: under
                // 15000000 bytes with the medium setting, larger with the high one, so an
                // 8000000-byte file goes to convertVideoMedium. The back callback sends the
                // converted file; otherwise the original path is sent as type 1.
                if (PersonalManager.getInstance().isCompress && video.length() > 3000000) {
                    //超过3000000字节就压缩视频
                    if (video.length() < 15000000) {
                        ConvertVideoUtil.convertVideoMedium(mContext, videoPath, Constant.TEMP_VIDEO, waitingDialog, back);
                    } else {
                        ConvertVideoUtil.convertVideoHigh(mContext, videoPath, Constant.TEMP_VIDEO, waitingDialog, back);
                    }
                } else {
                    mPresenter.sendMessageFile(toGroupId, friendId, 1, videoPath, flag);
                }
                // A poll is queued 2 seconds later so the sent video shows up without waiting for
                // the normal delay.
                handler.sendEmptyMessageDelayed(1, 2000);

                break;
            case REQUEST_LOCATION:
                if (data == null) {
                    return;
                }
                // Coordinates and address come back as strings from LocationGDActivity and are
                // sent unchanged.
                String mLongitude = data.getStringExtra("mLongitude");
                String mLatitude = data.getStringExtra("mLatitude");
                String mAddress = data.getStringExtra("mAddress");
                mPresenter.sendMessageLocation(
                        toGroupId, friendId, mLongitude, mLatitude, mAddress, flag);
                break;
            default:
                break;
        }

    }

    /**
     * Receives the converted video path from ConvertVideoUtil and sends it as a type 1 file.
     */
    private ConvertVideoUtil.ConvertCallBack back = new ConvertVideoUtil.ConvertCallBack() {
        @Override
        public void callBack(String path) {
            mPresenter.sendMessageFile(toGroupId, friendId, 1, path, flag);
        }
    };

    /**
     * Images up to PIC_SIZE_LIMIT are sent directly as type 3. Larger ones are compressed by
     * compressThenUpload into mood.jpg under PathUtils.getExtraPath, and onCompressSucceed then
     * sends that file.
     */
    private void compressRequest(File file) {
        if (file.length() > PIC_SIZE_LIMIT) {
            //超过大小限制就压缩图片
            File file1 = new File(PathUtils.getExtraPath(mContext));
            if (!file1.exists()) {
                file1.mkdirs();
            }
            String name = "mood.jpg";

            File compressPicFile = new File(file1, name);

            // The earlier compressed output is deleted first so that an old mood.jpg is not left
            // in the target place.
            if (compressPicFile.exists()) {
                compressPicFile.delete();
            }
            mPresenter.compressThenUpload(file, compressPicFile);
        } else {
            mPresenter.sendMessageFile(toGroupId, friendId, 3, file.getPath(), flag);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending polls stop while the activity is paused.
        handler.removeMessages(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, refreshTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released and the view detached, then every queued handler message is
        // removed, so no poll runs after destruction.
        mPlayer.stopAndRelease();

        mPresenter.detachView();
        handler.removeCallbacksAndMessages(null);
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any failure, such as no focused view when v is null, is caught and logged, so callers may
     * pass null.
     */
    private void hideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) return;
            IBinder iBinder = v == null ? getCurrentFocus().getWindowToken() : v.getWindowToken();
            imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Timber.e("关闭软件盘失败" + e);
            e.printStackTrace();
        }
    }

    /**
     * Also hides the attachment panel; the emoji panel is left as it is.
     */
    public void showKeyboard() {
        mRlAdd.setVisibility(View.GONE);
        textEditor.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(textEditor, InputMethodManager.SHOW_IMPLICIT);
        Timber.e("打开软件盘");
    }


    void clickSend(View v) {
        //get message text
        final String messageContent = textEditor.getText().toString();
        // An empty field sends nothing and keeps pending mentions; this check uses the raw text.
        if (TextUtils.isEmpty(messageContent)) {
            return;
        }
        // The trimmed copy without control whitespace only decides whether to send; the original
        // messageContent is what goes out.
        String message = messageContent.trim().replaceAll("\r", "").
                replaceAll("\t", "").replaceAll("\n", "").replaceAll("\f", "");
        String uid = "";
        if (!TextUtils.isEmpty(message)) {
            StringBuilder sb = new StringBuilder();

            // Mention ids are joined with commas: ids 12 and 34 give "12,34," and the last comma
            // is cut, giving "12,34". An atId of 0 stops the loop and sends "all" instead of a
            // list.
            if (mAtNameList.size() > 0) {
                for (AtBean bean : mAtNameList) {
                    sb.append(bean.atId).append(",");
                    if (bean.atId == 0) {//@all
                        uid = "all";
                        break;
                    }

                }
                if (!uid.equals("all"))
                    uid = sb.toString().substring(0, sb.length() - 1);

                Timber.e("@uid:" + uid);
            }

            // uid stays empty when there are no mentions; mAtNameList is cleared only in
            // onSendMessageLetterSuccess.
            mPresenter.sendMessageLetter(
                    toGroupId, friendId, 0, //0 is text
                    messageContent, flag, uid);
        }
        // The field is cleared even when nothing was sent, for example when it held only spaces
        // and newlines.
        textEditor.setText("");

    }

    /**
     * Opening the emoji panel forces text mode and hides the attachment panel and keyboard; if
     * there is no focused view, the exception is caught and the editor is clicked instead.
     */
    void clickShowEmotions(View v) {
        if (mSendType == SEND_VOICE) {
            mSendType = SEND_TEXT;
            mAddVoice.setVisibility(View.GONE);
            textEditor.setVisibility(View.VISIBLE);
            mChatVoice.setBackground(mContext.getResources().getDrawable(R.drawable.ic_chat_voice_personal));
        }
        if (mRlEm.getVisibility() == View.GONE) {
            mRlEm.setVisibility(View.VISIBLE);
            mRlAdd.setVisibility(View.GONE);
            try {
                IBinder iBinder = getCurrentFocus().getWindowToken();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
                textEditor.performClick();
            }
            // Scrolling to the end keeps the newest messages visible above the opened panel.
            scrollToLastItem();

        } else {
            mRlEm.setVisibility(View.GONE);
        }
    }

    void clickContentEditText(View v) {
        mRlEm.setVisibility(View.GONE);
        mRlAdd.setVisibility(View.GONE);
        scrollToLastItem();
    }

    void back(View v) {
        finish();
    }

    private boolean isNoInitShown;

    /**
     * Shown when the server marks the user as out of the group: confirming stores 0 for this user
     * and group in HLDBManager and closes the chat, and the dialog can't be cancelled. It is shown
     * once, however many polls report it.
     */
    private void showNoInitDialog() {
        if (isNoInitShown) return;
        isNoInitShown = true;
        new AlertDialog.Builder(mContext).setTitle(R.string.hint_personal)
                .setMessage("您已不是该群成员，请先加群再开始聊天")
                .setPositiveButton(R.string.confirm_personal,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HLDBManager.getInstance().setInfo(
                                        PersonalManager.getInstance().getUserId(), toGroupId, 0);
                                finish();
                                dialog.dismiss();
                            }
                        }).setCancelable(false).create().show();
    }

    /**
     * Anchors the list at its last item and, whenever the list's bottom edge moves up, scrolls to
     * the last message after 100 ms so the new layout has settled first.
     */
    private void setDataBeginBottom() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mChatHistoryRv.getLayoutManager();
        // Thrown when the list has no LinearLayoutManager, since the scrolling below needs one.
        if (linearLayoutManager == null) throw new AssertionError();
        linearLayoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, Integer.MIN_VALUE);
        mChatHistoryRv.setLayoutManager(linearLayoutManager);
        mChatHistoryRv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {//软键盘弹起事件
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom < oldBottom) {
                    mChatHistoryRv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mChatHistoryRv.scrollToPosition(mAdapter.getListSize() - 1);
                        }
                    }, 100);
                }
            }
        });
    }


    /**
     * Does nothing when the adapter is empty, where the last position would be -1.
     */
    private void scrollToLastItem() {
        int lastItemPosition = mAdapter.getItemCount() - 1;
        Timber.i("total : %s, last : %s", mAdapter.getItemCount(), lastItemPosition);

        if (lastItemPosition >= 0) {
            mChatHistoryRv.scrollToPosition(lastItemPosition);
            mChatHistoryRv.scrollBy(0, 1000);//避免移动不到位
        }

    }




    /**
     * Pull-to-refresh asks for page number pages, the next older page, which refreshData appends
     * instead of replacing the list.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            mPresenter.refreshMessageLetters(toGroupId, friendId, pages, PAGE_COUNT, flag);

        }
    };


    /**
     * The "删除" item cuts the text from the last '[' to the end, so "ok[a][b]" becomes "ok[a]";
     * without both brackets it changes nothing. Every other item inserts its text at the cursor.
     */
    private EmotionFragment.OnItemClick onItemClick = new EmotionFragment.OnItemClick() {
        @Override
        public void onItemClick(String result) {
            String srcStr = textEditor.getText().toString();
            if (result.equals("删除")) {
                if (srcStr.contains("[") && srcStr.contains("]")) {
                    srcStr = srcStr.substring(0, srcStr.lastIndexOf("["));
                    textEditor.setText(srcStr);
                }
                return;
            }
            textEditor.getText().insert(textEditor.getSelectionStart(), result);
        }
    };

    /**
     * Message 1 is a poll of page 1 that is skipped while toGroupId is 0, so nothing polls before
     * a conversation id exists. All delayed posts in this class use what 1, so removeMessages(1)
     * cancels any queued poll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (toGroupId != 0) {//群聊没消息，不刷新
                        // The trailing true sets this poll apart from the user-started page
                        // requests, which leave it out.
                        mPresenter.refreshMessageLetters(
                                toGroupId, friendId, 1, PAGE_COUNT, flag, true);
                    }
                    break;
                case 2:
                    mPresenter.refreshMessageLetters(
                            toGroupId, friendId, 1, PAGE_COUNT, flag);
                    break;
            }

        }
    };


    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(this, message);

    }

    @Override
    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * Called after compressThenUpload finishes; the compressed image is sent as type 3.
     */
    @Override
    public void onCompressSucceed(File compressedFile) {
        mPresenter.sendMessageFile(toGroupId, friendId, 3, compressedFile.getPath(), flag);
    }

    /**
     * position is not used; the flag plus an immediate poll make the list reload even if its first
     * message id is unchanged.
     */
    @Override
    public void withDrawSuccess(int position) {
        isWithDraw = true;
        handler.sendEmptyMessage(1);
    }


    /**
     * Any pull-to-refresh spinner stops whenever the waiting dialog changes; dismiss runs only
     * when the dialog is showing.
     */
    @Override
    public void setWaitingDialog(boolean isShow) {
        swipeRefreshLayout.setRefreshing(false);
        if (isShow) {
            waitingDialog.show();
        } else if (waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }


    /**
     * Handles every refresh result, from the first load, pull-to-refresh and polls, in this order:
     * membership status, learning a missing group id, special-group bookkeeping, then a redraw or
     * a back-off.
     */
    @Override //消息同步完成
    public void onMessageLettersRefreshed(List<MessageBean> contents, int page, boolean isWith) {
        swipeRefreshLayout.setRefreshing(false);
        // Only the first message is checked: userStatus -1 shows the no-longer-member dialog, and
        // 3 sets isManager.
        if (contents.size() > 0 && contents.get(0).userStatus == -1) {
            showNoInitDialog();
        } else if (contents.size() > 0 && contents.get(0).userStatus == 3) {
            isManager = true;
        }
        // With no group id yet, the id is taken from the first message and the method returns
        // without queuing a poll, so polling starts only after a later send or refresh.
        if (toGroupId == 0) {//首次创建群
            if (contents.size() > 0) {
                toGroupId = contents.get(0).toGroupid;
            }
            return;
        }

        // Stores the first message's dateline under this group id.
        if (flag.equals("special") && contents.size() > 0) {//特殊群存储
            PersonalSPHelper.getInstance().putGroupMessageTime(contents.get(0).dateline, toGroupId);
        }

        //新消息 同步
        if (contents.size() > 0 && mAdapter.getMessageId() != contents.get(0).id) {
            // A changed first message id redraws the list; an unchanged one redraws only right
            // after a withdraw.
            refreshData(page, contents, isWith);
        } else if (isWithDraw) {//撤回消息同步
            isWithDraw = false;
            refreshData(page, contents, isWith);
        } else {//消息 没有变化
            // Idle polls back off by 3000 ms each: 3000, 6000, 9000 and so on. The check runs
            // before adding, so 180000 becomes 183000, and the next idle poll clamps it back to
            // 180000.
            if (refreshTime > 180000) {
                refreshTime = 180000;
            } else {
                refreshTime += 3000;
            }
            // Branches that don't call refreshData queue their own next poll here; an empty result
            // also ends up here.
            handler.sendEmptyMessageDelayed(1, refreshTime);
        }

    }

    @Override
    public void onMessageUserList(List<AiResponse.UserList> userLists) {
        // Members are appended only when the server list is longer than the stored one, and then
        // every entry is appended, not just the new ones.
        if (memberInfoBeans!=null&&userLists!=null&&userLists.size()>memberInfoBeans.size()) {
            for (AiResponse.UserList userList:userLists){
                GroupInfo.MemberInfoBean memberInfoBean=new GroupInfo.MemberInfoBean();
                memberInfoBean.uid=userList.uId;
                memberInfoBean.groupuname=userList.name;
                memberInfoBeans.add(memberInfoBean);
            }
        }
    }

    /**
     * Page 1 replaces the list and scrolls to the end. Later pages go through addItem and the list
     * jumps to contents.size() + 3, so 20 older messages bring position 23 into view.
     */
    private void refreshData(int page, List<MessageBean> contents, boolean isWith) {
        if (page == 1) {
            mAdapter.setData(contents, flag);
            scrollToLastItem();

        } else {
            mAdapter.addItem(contents);
            mChatHistoryRv.scrollToPosition(contents.size() + 3);
        }
        if (!isWith) {//刷新历史
            // Only non-poll refreshes advance pages; loading page 2, for example, sets pages to 3.
            pages = page + 1;
        }

        // Any queued poll is replaced so that only one is pending, and the back-off restarts at
        // 3000 ms.
        handler.removeMessages(1);
        refreshTime = 3000;
        handler.sendEmptyMessageDelayed(1, refreshTime); //3s刷新一次消息
    }


    @Override //发送成功后
    public void onSendMessageLetterSuccess(int toGroupid) {

        // Mentions are dropped only here, after the server has accepted a message.
        mAtNameList.clear();

        // When a first message creates the group, the new id is adopted and stored in HLDBManager
        // for this friend and user, unless an id is already stored.
        if (toGroupId == 0 && toGroupid != 0) {//首次创建群聊
            toGroupId = toGroupid;
            HLDBManager hlDbManager = HLDBManager.getInstance();
            int id = hlDbManager.getGroupId(
                    friendId, PersonalManager.getInstance().getUserId());
            if (id == 0) {//首次创建
                hlDbManager.setGroupId(
                        friendId, PersonalManager.getInstance().getUserId(), toGroupid);
            }
        }


        // Polls at once so the sent message appears.
        handler.sendEmptyMessage(1);
    }


    //发送想配音
    @Subscribe
    public void onEvent(ArtSendEvent event) {
        // Dismisses the article dialog, sends the article's voaId, type, title, desc and image,
        // and polls 500 ms later.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        mPresenter.sendMessageArt(
                toGroupId, friendId, event.voaId, event.type,
                event.title, event.desc, event.image, flag);
        handler.sendEmptyMessageDelayed(1, 500);
    }


    @Subscribe
    public void onEvent(AtEvent event) {
        // The bean keeps its full atName for deletion matching, but the editor gets atName without
        // its first character, inserted at the cursor.
        mAtNameList.add(event.bean);
        String atText = event.bean.atName.substring(1);
        textEditor.getText().insert(textEditor.getSelectionStart(), atText);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the results to the generated dispatcher, which then calls the matching granted
        // or denied method below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChattingActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs once read permission is granted: REQUEST_LOCAL opens the gallery, REQUEST_CAMERA starts
     * the camera writing to TEMP through a Uri from FileUtil.getFileUri, and any other code opens
     * the video picker.
     */
    public void readPermission(int code) {
        Timber.i("READ_PHONE_STATE request");

        if (code == REQUEST_LOCAL) {//本地相册
            SelectPicUtils.selectPicture(ChattingActivity.this, REQUEST_LOCAL);
        } else if (code == REQUEST_CAMERA) {//相机
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File f = new File(Environment.getExternalStorageDirectory(), TEMP);
            Timber.e("photo Path:" + f.getAbsolutePath());
            Uri fileUri = FileUtil.getFileUri(mContext, f);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } else {//本地视频
            SelectPicUtils.selectVideo(ChattingActivity.this, REQUEST_VIDEO);
        }

    }

    /**
     * A denied read permission closes the whole chat, not just the picker.
     */
    public void readPermissionDenied() {
        Timber.w("the permission is denied, READ_PHONE_STATE not change!");
        ToastFactory.showShort(mContext, "开启权限才能发送文件！请到设置中开启");
        finish();
    }

    public void requestAudio(View view) {
        sendAudioSet(view);
    }

    /**
     * Only a toast is shown; the input mode stays as it was.
     */
    public void requestAudioDenied() {
        ToastFactory.showShort(mContext, "申请权限失败,无法录音!");
    }


    /**
     * oncreate true gets one background location fix; false opens LocationGDActivity with request
     * code REQUEST_LOCATION.
     */
    public void requestLocal(boolean oncreate) {
        if (!oncreate) {
            Intent intent = new Intent(mContext, LocationGDActivity.class);
            startActivityForResult(intent, REQUEST_LOCATION);
        } else {
            getLocationInfo();
        }

    }

    public void requestLocalDenied() {
        ToastFactory.showShort(mContext, "申请权限失败,无法定位!");
    }


    /**
     * Tracks editor changes: it shows the send button instead of the add button while there is
     * text, opens the member picker when '@' is typed last, and removes a whole mention when one
     * character inside it is deleted.
     */
    public class EditTextWatch implements TextWatcher {

        /**
         * Text before the current change, saved in beforeTextChanged and compared with the new
         * text in afterTextChanged.
         */
        String text;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            text = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.length() > 0) {
                mIvChatAdd.setVisibility(View.GONE);
                mBtnSend.setVisibility(View.VISIBLE);
            } else {
                mIvChatAdd.setVisibility(View.VISIBLE);
                mBtnSend.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the last character of the whole text is tested, so an '@' typed in the middle
            // does not open the picker.
            if (s.length() > text.length()) {//增加
                if (s.toString().substring(s.length() - 1, s.length()).equals("@")) {
                    mContext.startActivity(MemberManageActivity.getAtIntent(mContext, toGroupId, isManager));
                }
            } else if (mAtNameList.size() > 0 && s.length() < text.length()) {//删除
                // Only single-character deletions are handled; the larger change made by setText
                // below falls outside this branch when the watcher fires again.
                if (text.length() - s.length() == 1 && s.toString().contains("@")) {
                    int index = s.toString().lastIndexOf("@");
                    String newStr = null;
                    String lastStr;
                    outter:
                    for (AtBean bean : mAtNameList) {
                        String atStr = bean.atName;
                        if (textEditor.getSelectionEnd() < index) break;
                        // lastStr runs from the last '@' to the cursor. With the mention "@Tom  "
                        // and one trailing space deleted, the text is "@Tom " and lastStr is "@Tom
                        // ", which the mention contains, so that part is removed and newStr is
                        // empty.
                        lastStr = s.toString().substring(index, textEditor.getSelectionEnd());
                        if (atStr.contains(lastStr)) {
                            String str = s.toString();
                            if (str.contains(atStr)) {
                                str = str.replace(atStr, "");
                            }
                            newStr = str.replace(lastStr, "");
                            // The loop breaks right after removing, so iteration never continues
                            // over the changed list.
                            mAtNameList.remove(bean);
                            break outter;
                        }
                    }

                    if (newStr != null) {
                        try {
                            // setText fires this watcher again, and the cursor is then moved to
                            // the end of the new text.
                            textEditor.setText(newStr);
                            textEditor.setSelection(newStr.length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Only results with error code 0 reach the presenter, with latitude and longitude as
            // strings plus the address text.
            if (null != amapLocation && amapLocation.getErrorCode() == 0) {
                LocationInfo locationInfo = new LocationInfo();
                //获取纬度
                locationInfo.latitude = String.valueOf(amapLocation.getLatitude());
                //获取经度
                locationInfo.longitude = String.valueOf(amapLocation.getLongitude());
                locationInfo.address = amapLocation.getAddress();

                mPresenter.setLocation(locationInfo);
            }
        }
    };

    private void getLocationInfo() {
        mLocationClient = new AMapLocationClient(getApplicationContext());

        mLocationClient.setLocationListener(mLocationListener);

        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();

        // Asks for one battery-saving fix that includes an address; setOnceLocationLatest is also
        // turned on for that single fix.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }


}
