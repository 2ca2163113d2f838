/*
 * Shows the current user's conversation list. When it is opened through getIntent with share
 * extras, a tap on a conversation sends a shared post to that conversation instead of opening it.
 * onCreate binds views and creates the presenter. onPostCreate attaches the view, reads the
 * intent, resolves the user id and the main-screen class name from PersonalManager or
 * PersonalSPHelper, and requests page 1, which onResume and pull-to-refresh repeat. Results come
 * back through the MessageMvpView methods. Both back paths go through pushInitBack, which may
 * bring the main screen to the front before closing.
 */
package personal.iyuba.personalhomelibrary.ui.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;
import com.zaldenix.widget.wd.WaitDialog;

import java.text.MessageFormat;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import personal.zaldenix.personalhomelibrary.data.local.HLDBManager;
import personal.zaldenix.personalhomelibrary.data.model.ChatListBean;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.zaldenix.personalhomelibrary.helper.PersonalSPHelper;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

/**
 * 私信界面
 */
public class MessageActivity extends BasicActivity implements MessageMvpView {

    /**
     * Bound in onCreate, so they are null until then; the listeners that use them are only
     * attached in onPostCreate.
     */
    SwipeRefreshLayout mSwipeRefreshContainer;
    EndlessListRecyclerView mRecyclerView;
    TextView mTvTitle;

    /**
     * Created in onCreate but attached to this view only in onPostCreate and detached in
     * onDestroy; every list request is issued after the attach.
     */
    MessagePresenter mPresenter;
    private MessageAdapter mAdapter;

    /**
     * Boolean extra that switches the screen into share mode; initIntent copies it into isShare.
     */
    public static final String SHARE_INIT = "share_init";

    /**
     * Share payload extras. showShareDialog reads them back from the launching intent once a
     * conversation is picked as the target.
     */
    public static final String SHARE_CONTENT = "share_content";
    public static final String SHARE_IMAGE = "share_image";
    public static final String SHARE_IMAGE_ALL = "share_image_all";
    public static final String SHARE_TYPE = "share_type";
    public static final String SHARE_FEED_ID = "share_feed_id";
    public static final String SHARE_AUTHOR_ID = "share_author_id";

    /**
     * True only for launches through getIntent. It decides whether an item tap opens a chat or the
     * share dialog, and whether onMoreLoaded drops a system row.
     */
    private boolean isShare;
    /**
     * Current user id, sent with every list request; 0 from PersonalManager counts as unknown and
     * is replaced in onPostCreate.
     */
    private int mUid;
    /**
     * Page of the last result: 0 before any load, 1 after onLatestLoaded, and the given page after
     * onMoreLoaded.
     */
    private int currentPage;
    private Context mContext;

    private WaitDialog waiting;
    /**
     * 跳转入口
     * @param content 分享的内容
     * @param image 分享的封面图片
     * @param imageAll 分享的大图链接
     * @param type 分享的内容类型
     */
    public static Intent getIntent(Context context, String content, String image,
                                   String imageAll, String type ,String feedId,String authorID) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(SHARE_INIT, true);
        intent.putExtra(SHARE_CONTENT, content);
        intent.putExtra(SHARE_IMAGE, image);
        intent.putExtra(SHARE_IMAGE_ALL, imageAll);
        intent.putExtra(SHARE_TYPE, type);
        // feedId and authorID are later passed to sendMessageLetter, and a non-empty feedId also
        // leads to a doingHandle call after sending.
        intent.putExtra(SHARE_FEED_ID, feedId);
        intent.putExtra(SHARE_AUTHOR_ID, authorID);
        return intent;
    }


    /**
     * Pull-to-refresh always reloads page 1 for mUid; the spinner only stops through
     * setSwipeRefreshing.
     */
    private SwipeRefreshLayout.OnRefreshListener orl = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mPresenter.getMessageList(mUid, 1);
        }
    };

    private com.zaldenix.widget.recycler.EndlessListRecyclerView.OnEndlessListener mEndlessListener =
            new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_personal);
        mSwipeRefreshContainer = findViewById(R.id.swipe_refresh_container);

        mRecyclerView = findViewById(R.id.recycler);
        mTvTitle = findViewById(R.id.tv_title);

        // The back arrow goes through pushInitBack, the same path as the hardware back key.
        findViewById(R.id.iv_back).setOnClickListener(this::back);
        mContext = this;
        mPresenter = new MessagePresenter();
        currentPage = 0;

        waiting = new WaitDialog(this).setContent(getString(R.string.loading_personal));
        waiting.setCancelable(false);
    }

    /**
     * "1" marks a launch carrying the push_init string extra; a missing extra becomes "0", so
     * pushInitBack never sees null.
     */
    private String isPushInit;
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // onPostCreate runs before onResume, which issues the same page-1 request again on first
        // start.
        mPresenter.attachView(this);
        if(getIntent().getStringExtra("push_init") !=null ){
            isPushInit = getIntent().getStringExtra("push_init");
        }else {
            isPushInit = "0";
        }
        mAdapter = new MessageAdapter();
        // The listener reads isShare at tap time, so initIntent running after this line is still
        // in time.
        mAdapter.setOnItemClickListener(mItemClickListener);

        // Must run before the title check below, which depends on isShare.
        initIntent();

        if (isShare) {
            // In share mode the title is replaced so the list reads as a choice of recipient.
            mTvTitle.setText("发送给");
        }

        mSwipeRefreshContainer.setColorSchemeResources(
                R.color.blue_personal, R.color.purple_personal, R.color.orange_personal, R.color.red_personal);
        mSwipeRefreshContainer.setOnRefreshListener(orl);
        mRecyclerView.setOnEndlessListener(mEndlessListener);
        // Endless loading starts off; only setRecyclerEndless can turn it on.
        mRecyclerView.setEndless(false);

        mRecyclerView.setAdapter(mAdapter);

        mUid = PersonalManager.getInstance().getUserId();
        // A 0 id is restored from PersonalSPHelper and written back into PersonalManager, so later
        // reads, including the adapter's, see the same id.
        if (mUid == 0) {
            mUid = PersonalSPHelper.getInstance().getUserId();
            PersonalManager.getInstance().setUserId(mUid);
        }
        Timber.e("push——uid"+mUid);
        // The class name comes from PersonalManager, then PersonalSPHelper. If both are empty, a
        // toast is shown and pushInitBack will only finish.
        mainActivityPath = PersonalManager.getInstance().getMainPath();
        if(TextUtils.isEmpty(mainActivityPath)){
            mainActivityPath = PersonalSPHelper.getInstance().getMainPath();
            if(TextUtils.isEmpty(mainActivityPath)){
                ToastFactory.showShort(this,"mainActivityPath为空！");
            }
        }
        mPresenter.getMessageList(mUid, 1);
    }

    private String mainActivityPath;
    private void initIntent() {
        Intent intent = getIntent();
        isShare = intent.getBooleanExtra(SHARE_INIT, false);
    }



    /**
     * Previews the shared post for the chosen conversation; confirming sends it through the
     * presenter, and cancelling only dismisses.
     */
    private void  showShareDialog(ChatListBean.MessageUser messageLetter){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View shareView = getLayoutInflater().inflate(R.layout.item_share_personal, null);
        // show() runs first so the content view set on the window next is not replaced when the
        // dialog builds its own layout.
        dialog.show();
        dialog.getWindow().setContentView(shareView);
        ImageView photo = shareView.findViewById(R.id.image_user);
        TextView name = shareView.findViewById(R.id.text_username);
        TextView contentTv = shareView.findViewById(R.id.text_title_content);
        ImageView imageIv = shareView.findViewById(R.id.iv_photo);
        LinearLayout shadow =shareView.findViewById(R.id.ll_shadow);
        TextView cancel = shareView.findViewById(R.id.tv_cancel);
        TextView sure = shareView.findViewById(R.id.tv_sure);


        // All share fields come from the launching intent; type must not be null, since equals is
        // called on it below.
        String image = getIntent().getStringExtra(SHARE_IMAGE);
        String imageAll = getIntent().getStringExtra(SHARE_IMAGE_ALL);
        String content = getIntent().getStringExtra(SHARE_CONTENT);
        String type = getIntent().getStringExtra(SHARE_TYPE);
        String feedId = getIntent().getStringExtra(SHARE_FEED_ID);
        String author = getIntent().getStringExtra(SHARE_AUTHOR_ID);

        Glide.with(mContext)
                .load(messageLetter.getImage())
                .asBitmap()
                .placeholder(R.drawable.defaultavatar_personal)
                .transform(new CropCircleTransformation(this))
                .dontAnimate()
                .into(photo);

        // Flag "two" shows the other user's name; any other flag shows the group title.
        name.setText(messageLetter.flag.equals("two")?messageLetter.userName : messageLetter.groupTitle);
        contentTv.setText(content);
        // Any type other than "video" is sent as "pic", e.g. "text" gives topicType "pic".
        String topicType = type.equals("video")? type:"pic";


        if(type.equals("video")){
            shadow.setVisibility(View.VISIBLE);
        }else {
            shadow.setVisibility(View.GONE);
        }

        // The preview loads the full-size image link, while the send call passes the cover image
        // instead.
        Glide.with(mContext)
                .load(imageAll)
                .placeholder(R.drawable.defaultavatar_personal)
                .dontAnimate()
                .into(imageIv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target rule as a normal tap: "special" conversations use groupId, all
                // others use toGroupid.
                int GroupId = messageLetter.toGroupid;
                if (messageLetter.flag.equals("special")) {
                    GroupId = messageLetter.groupId;
                }
                mPresenter.sendMessageLetter(GroupId, messageLetter.toUid,
                        content, messageLetter.flag, image, topicType, feedId,author);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 every time the screen returns to the foreground, for example after
        // leaving a chat.
        mPresenter.getMessageList(mUid, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view that onPostCreate attached.
        mPresenter.detachView();
    }

    private MessageAdapter.OnItemClickListener mItemClickListener = new MessageAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ChatListBean.MessageUser messageLetter) {
            if (isShare) {
                showShareDialog(messageLetter);
            } else {
                // Default target is toGroupid, which may be 0 for a direct chat.
                int GroupId = messageLetter.toGroupid;
                if (messageLetter.flag.equals("special")) {
                    GroupId = messageLetter.groupId;
                }else if(messageLetter.flag.equals("two") && GroupId!= 0){
                    HLDBManager manager = HLDBManager.getInstance();
                    int groupId = manager.getGroupId(messageLetter.toUid,
                            PersonalManager.getInstance().getUserId());
                    Timber.e("userId"+messageLetter.toUid+"groupId"+ groupId);
                    if(groupId == 0){
                        manager.setGroupId(messageLetter.toUid,
                                PersonalManager.getInstance().getUserId(), GroupId);
                    }
                }
                // The resolved userName written by the adapter during binding is what reaches the
                // chat screen here.
                startActivity(ChattingActivity.buildIntent(MessageActivity.this, messageLetter.toUid,
                        GroupId, messageLetter.userName,
                        messageLetter.groupTitle, messageLetter.flag));
            }
        }
    };


    void back(View view) {
        pushInitBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs pushInitBack, which finishes, and is still passed on to super for the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pushInitBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void pushInitBack(){
        // Only a "1" launch with a known main-screen path reopens the main screen, reusing an
        // existing instance through FLAG_ACTIVITY_REORDER_TO_FRONT and passing a boolean push_init
        // extra. Every case ends with finish().
        if( !TextUtils.isEmpty(isPushInit) && isPushInit.equals("1")){
            if(!TextUtils.isEmpty(mainActivityPath)){
                Intent intent = new Intent();
                intent.setClassName(getPackageName(), mainActivityPath);
                intent.putExtra("push_init", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(this, message);
    }

    @Override
    public void setSwipeRefreshing(boolean isRefreshing) {
        mSwipeRefreshContainer.setRefreshing(isRefreshing);
    }

    @Override
    public void setRecyclerEndless(boolean isEndless) {
        mRecyclerView.setEndless(isEndless);
    }

    @Override
    public void onLatestLoaded(List<ChatListBean.MessageUser> data) {
        // Replaces the adapter list with the first page and sets currentPage to 1.
        mAdapter.setData(data);
        currentPage = 1;
    }

    @Override
    public void onMoreLoaded(List<ChatListBean.MessageUser> data, int page) {
        // In share mode at most one "system" row is removed so it is not offered as a target.
        // Breaking right after remove keeps the for-each iterator from advancing over the changed
        // list.
        if(isShare){
            for (ChatListBean.MessageUser messageUser: data
            ) {
                if(!TextUtils.isEmpty(messageUser.flag) && messageUser.flag.equals("system")){
                    data.remove(messageUser);
                    break;
                }
            }
        }
        // The list is replaced through setData, not appended.
        mAdapter.setData(data);
        currentPage = page;
        Timber.d(MessageFormat.format("{0}", page));
    }

    @Override
    public void onSendMessageLetterSuccess(int code, String feedId) {
        // 发送成功
        if(!TextUtils.isEmpty(feedId)){
            mPresenter.doingHandle(4,Integer.parseInt(feedId));
        }else{
            Timber.e("分享统计失败！");
            showMessage("分享成功！");
            finish();
        }
    }
    @Override
    public void doingHandle(CnApiResponse.DoingHandle resultBean,int flag){
        // Reached after the follow-up call for a shared feed; resultBean and flag are not read.
        showMessage("分享成功！");
        finish();
    }
}
