/*
 * Shows a full-width sheet of share tiles in a four-column grid at the bottom of the screen, and
 * turns a tap on a tile into an action. The tiles come from the static sPlatforms, filled by
 * setSharedPlatform. When that list is empty they come from resource arrays chosen by isArticle,
 * and isRepeat decides whether the last tile is kept. The chained setters must run before a tile
 * is tapped, because onClick reads the Shareable, ids and listeners at that moment. A tap
 * dismisses the dialog, then, by the tile's title, hands a ShareObject to ShareExecutor, opens
 * MessageActivity or calls the RepeatListener.
 */
package personal.iyuba.personalhomelibrary.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.share.ShareExecutor;
import com.zaldenix.share.ShareListener;
import com.zaldenix.share.ShareObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import personal.zaldenix.personalhomelibrary.data.model.Shareable;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.message.MessageActivity;
import personal.iyuba.personalhomelibrary.utils.ResourcesUtil;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

public class ShareBottomDialog extends Dialog {

    /**
     * Callback run when the "爱语圈" tile is tapped; if none is set, that tile only dismisses the
     * dialog.
     */
    public static interface RepeatListener {
        void RepeatDoing();
    }

    private Context mContext;
    /**
     * When false, onCreate drops the last tile from whichever list it builds.
     */
    private boolean isRepeat;
    private RepeatListener mRepeatListener;
    private ShareListener mPlatformActionListener;

    /**
     * Selects the article resource arrays in buildData; in the custom-platform path it decides
     * whether only "爱语圈" or both "聊天" and "爱语圈" are appended.
     */
    private boolean isArticle;

    RecyclerView mRecyclerView;

    private Shareable mShareStuff;
    /**
     * Passed unchanged, together with mType and mAuthor, to MessageActivity when "聊天" is tapped;
     * if never set they stay "", "" and "0".
     */
    String mFeedId = "";
    String mType = "";
    private int type;
    String mAuthor = "0";
    String mVideoAll = "0";

    /**
     * 调用者选择的平台，用于过滤所有的平台
     */
    public static List<SharePlatform> sPlatforms = new CopyOnWriteArrayList<>();

    /**
     * The dialog is cancelable by back press and by touching outside; the two flags are only
     * stored here and are read when onCreate builds the tile list.
     */
    public ShareBottomDialog(Context context, boolean isRepeat, boolean isArticle) {
        super(context, R.style.DialogFill_personal);
        this.mContext = context;
        this.isRepeat = isRepeat;
        this.isArticle = isArticle;

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 only, when the context's theme is translucent or floating, the requested
        // orientation in the host Activity's info is reset to unspecified before the dialog's own
        // setup runs; the result is logged either way.
        if (Build.VERSION.SDK_INT == 26) {
            // 不允许在Oreo的Theme是Translucent或Floating的Activity中禁止横竖屏切换
            if (isTranslucentOrFloating()) {
                boolean result = fixOrientation();
                Timber.i("onCreate fixOrientation when Oreo, result = " + result);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_bottom_personal);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Anchors the window to the bottom edge and stretches it to full width, with its height
        // following the content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        setCancelable(true);

        ShareAdapter mAdapter = new ShareAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // 如果记录的平台数量小于1说明没有设置指定平台，显示默认的图标和名字
        if (sPlatforms.size() < 1) {
            mAdapter.setData(buildData());
        } else {
            // Copies into a new list so that appending the extra tiles never changes the shared
            // static sPlatforms.
            List<SharePlatform> platforms = new CopyOnWriteArrayList<>();
            platforms.addAll(sPlatforms);
            if (isArticle)
                platforms.add(new SharePlatform("爱语圈", R.drawable.ic_share_doing_personal));
            else {
                	platforms.add(new SharePlatform("聊天", R.drawable.ic_chat_share_personal));
                platforms.add(new SharePlatform("爱语圈", R.drawable.ic_share_doing_personal));
            }
            // Both branches end with "爱语圈", so removing the last entry drops exactly that tile.
            // Example: sPlatforms [QQ, 微信好友] with isArticle false and isRepeat false gives [QQ,
            // 微信好友, 聊天].
            if (!isRepeat)
                platforms.remove(platforms.size() - 1);
            mAdapter.setData(platforms);
        }
    }

    /**
     * Rebuilds the shared static list from display titles in the caller's order. A title outside
     * the six handled cases is skipped, and a repeated title adds a second tile. The result
     * applies to every dialog whose onCreate runs afterwards; an empty list sends them back to the
     * resource defaults.
     */
    public static void setSharedPlatform(List<String> titleList) {

        sPlatforms.clear();
        for (String tileName : titleList) {
            switch (tileName) {
                case "QQ":
                    sPlatforms.add(new SharePlatform("QQ", R.drawable.iyu_share_ic_qq));
                    break;
                case "微信好友":
                    sPlatforms.add(new SharePlatform("微信好友", R.drawable.iyu_share_ic_wechat));
                    break;
                case "微信朋友圈":
                    sPlatforms.add(new SharePlatform("微信朋友圈", R.drawable.iyu_share_ic_wechatmoments));
                    break;
                case "新浪微博":
                    sPlatforms.add(new SharePlatform("新浪微博", R.drawable.iyu_share_ic_sinaweibo));
                    break;
                case "QQ空间":
                    sPlatforms.add(new SharePlatform("QQ空间", R.drawable.iyu_share_ic_qzone));
                    break;
                case "微信收藏":
                    sPlatforms.add(new SharePlatform("微信收藏", R.drawable.iyu_share_ic_wechatfavorite));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses reflection to read Activity's private mActivityInfo from mContext and sets its
     * requested orientation to unspecified. If mContext is not an Activity or the field cannot be
     * reached, the exception is printed and false is returned.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(mContext);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads the internal Window styleable array, obtains those attributes from mContext's theme
     * and calls ActivityInfo's hidden static isTranslucentOrFloating on them. Any reflection
     * failure is printed and leaves the answer false, so the orientation reset is skipped.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = mContext.obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                        TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                // Runs in finally, so the TypedArray is released even when the invoke throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Each setter returns this so calls can be chained after construction, e.g. new
     * ShareBottomDialog(ctx, true, false).setFeedId(id).setShareStuff(item).
     */
    public ShareBottomDialog setFeedId(String content) {
        mFeedId = content;
        return this;
    }

    public ShareBottomDialog setAuthorId(String content) {
        mAuthor = content;
        return this;
    }

    public ShareBottomDialog setType(String content) {
        mType = content;
        return this;
    }

    public ShareBottomDialog setVideoAll(String content) {
        mVideoAll = content;
        return this;
    }

    /**
     * Handed to ShareExecutor for the six external platform tiles; it is passed on as given, even
     * when unset.
     */
    public ShareBottomDialog setPlatformActionListener(ShareListener l) {
        this.mPlatformActionListener = l;
        return this;
    }

    public ShareBottomDialog setRepeatListener(RepeatListener l) {
        mRepeatListener = l;
        return this;
    }

    public ShareBottomDialog setShareStuff(Shareable stuff) {
        mShareStuff = stuff;
        return this;
    }

    /**
     * Builds the default tiles by pairing the icon and name arrays by index, with isArticle
     * choosing which pair. The name array needs at least as many entries as are used. With
     * isRepeat false the last entry is left out, so six icons give five tiles.
     */
    private List<SharePlatform> buildData() {
        int[] imageIds;
        String[] titles;
        if (isArticle) {
            imageIds = ResourcesUtil
                    .fromTypedArray(getContext(), R.array.share_icons_art_personal);
            titles = getContext().getResources()
                    .getStringArray(R.array.share_names_art_personal);
        } else {
            imageIds = ResourcesUtil
                    .fromTypedArray(getContext(), R.array.share_icons_personal);
            titles = getContext().getResources()
                    .getStringArray(R.array.share_names_personal);
        }
        int length;
        if (isRepeat)
            length = imageIds.length;
        else
            length = imageIds.length - 1;

        List<SharePlatform> platforms = new ArrayList<>(length);

        for (int i = 0; i < length; i++) {
            platforms.add(new SharePlatform(titles[i], imageIds[i]));
        }

        return platforms;
    }

    /**
     * adapter
     */
    class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {

        /*---fields---*/
        private List<SharePlatform> mData;

        /*---constructor---*/
        public ShareAdapter() {
            // Starts empty, so getItemCount is 0 until onCreate calls setData.
            mData = new ArrayList<>();
        }

        /*---public methods---*/
        public void setData(List<SharePlatform> data) {
            // Keeps the given list itself rather than a copy, then redraws every tile.
            this.mData = data;
            notifyDataSetChanged();
        }

        /*---view holder override methods---*/
        @Override
        public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShareHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_share_platform_personal, parent, false));
        }

        @Override
        public void onBindViewHolder(ShareHolder holder, int position) {
            // Binding stores the platform on the holder, so a recycled holder always acts on the
            // tile it is now showing.
            holder.setItem(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /*---holder---*/
        class ShareHolder extends RecyclerView.ViewHolder {

            /*---bind views---*/
            ImageView mIconIv;
            TextView mTitleTv;

            /*---fields---*/
            private SharePlatform sharePlatform;

            /*---constructor---*/
            public ShareHolder(View itemView) {
                super(itemView);

                mIconIv = (ImageView) itemView.findViewById(R.id.image_icon);
                mTitleTv = (TextView) itemView.findViewById(R.id.text_title);

                // Only the linear_container view inside the item reacts to taps.
                itemView.findViewById(R.id.linear_container).setOnClickListener(this::onClick);
            }

            /*---public methods---*/
            public void setItem(SharePlatform sharePlatform) {
                this.sharePlatform = sharePlatform;

                mIconIv.setImageResource(sharePlatform.imageId);
                mTitleTv.setText(sharePlatform.title);
            }

            /*---listeners---*/
            void onClick(View view) {
                // Dismisses first, so the dialog closes whatever the tile does. mShareStuff must
                // be set by now: the share object is built on every tap, even for "聊天" and "爱语圈",
                // and the share URL is requested with PersonalManager's AppName.
                ShareBottomDialog.this.dismiss();
                ShareObject obj = new ShareObject()
                        .setTitle(mShareStuff.getShareTitle())
                        .setText(mShareStuff.getShareShortText())
                        .setShareUrl(mShareStuff.getShareUrl(PersonalManager.getInstance().AppName))
                        .setImageUrl(mShareStuff.getShareImageUrl());
                // Dispatch goes by the displayed title, so titles from resources and from
                // setSharedPlatform must match these labels exactly; any other title only closes
                // the dialog. Each external tile shares as a webpage under the platform key shown.
                switch (sharePlatform.title) {
                    case "QQ":
                        ShareExecutor.getInstance().share(mContext, obj, "QQ", "webpage", mPlatformActionListener);
                        break;
                    case "微信好友":
                        ShareExecutor.getInstance().share(mContext, obj, "Wechat", "webpage", mPlatformActionListener);
                        break;
                    case "微信朋友圈":
                        ShareExecutor.getInstance().share(mContext, obj, "WechatMoments", "webpage", mPlatformActionListener);
                        break;
                    case "新浪微博":
                        ShareExecutor.getInstance().share(mContext, obj, "SinaWeibo", "webpage", mPlatformActionListener);
                        break;
                    case "QQ空间":
                        ShareExecutor.getInstance().share(mContext, obj, "QZone", "webpage", mPlatformActionListener);
                        break;
                    case "微信收藏":
                        ShareExecutor.getInstance().share(mContext, obj, "WechatFavorite", "webpage", mPlatformActionListener);
                        break;
                    case "聊天": {
                        // Builds the MessageActivity intent from the item's long text, audio URL
                        // and image URL plus mType, mFeedId and mAuthor, then starts it from
                        // mContext.
                        final Intent intent = MessageActivity.getIntent(mContext,
                                mShareStuff.getShareLongText(),
                                mShareStuff.getShareAudioUrl(),
                                mShareStuff.getShareImageUrl(),
                                mType,
                                mFeedId,
                                mAuthor);
                        mContext.startActivity(intent);
                    }
                    break;
                    case "爱语圈":
                        if (mRepeatListener != null)
                            mRepeatListener.RepeatDoing();
                        break;
                }
            }
        }
    }

    /**
     * Holds the title shown on a tile, which is also the key for the click switch, and the
     * drawable id of its icon.
     */
    private static class SharePlatform {
        public String title;
        public int imageId;

        public SharePlatform(String title, int imageId) {
            this.title = title;
            this.imageId = imageId;
        }
    }
}
