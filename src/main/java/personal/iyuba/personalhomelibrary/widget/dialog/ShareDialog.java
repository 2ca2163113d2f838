/*
 * Shows a share dialog with a title, a cancel button and a three-column grid of tiles taken from
 * fixed resource arrays. The title given through setShareTitle is kept in a field and applied
 * again in onCreate, so it can be set before or after the dialog is shown. Tapping a tile
 * dismisses the dialog and passes a ShareObject, built from the Shareable, to ShareExecutor with
 * the platform key that matches the tile's title.
 */
package personal.iyuba.personalhomelibrary.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import personal.zaldenix.personalhomelibrary.data.model.Shareable;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.utils.ResourcesUtil;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

public class ShareDialog extends Dialog {

    private Context mContext;
    private ShareListener mPlatformActionListener;

    String mShareTitle = "";
    TextView mShareTitleTv;
    RecyclerView mRecyclerView;

    private Shareable mShareStuff;

    /**
     * Back press cancels the dialog, but touching outside it does not.
     */
    public ShareDialog(Context context) {
        super(context, R.style.DialogTheme_personal);

        this.mContext = context;

        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 only, when the theme is translucent or floating, the host Activity's requested
        // orientation is reset to unspecified before the dialog's setup runs.
        if (Build.VERSION.SDK_INT == 26) {
            // 不允许在Oreo的Theme是Translucent或Floating的Activity中禁止横竖屏切换
            if (isTranslucentOrFloating()) {
                boolean result = fixOrientation();
                Timber.i("onCreate fixOrientation when Oreo, result = %s", result);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_personal);

        // The title view only exists from here on; setShareTitle calls made before show just
        // stored the text, and the end of onCreate writes that text into this view.
        mShareTitleTv = (TextView) findViewById(R.id.text_share_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The cancel text calls cancel(), so the dialog closes as a cancellation rather than a
        // plain dismiss.
        findViewById(R.id.text_cancel).setOnClickListener(this::clickCancel);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // 设置适配器并填充数据
        ShareAdapter mAdapter = new ShareAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setData(buildData());

        // 设置标题
        setShareTitle(mShareTitle);
    }

    /**
     * Uses reflection to set the requested orientation in Activity's private mActivityInfo, read
     * from mContext, to unspecified. If mContext is not an Activity or the field is unavailable,
     * it prints the exception and returns false.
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
     * and asks ActivityInfo's hidden static isTranslucentOrFloating. Any failure is printed and
     * gives false.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = mContext.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Always stores the title, but writes it to the view only once the view exists and the text is
     * non-null; a null title leaves whatever the layout shows.
     */
    public ShareDialog setShareTitle(String content) {
        mShareTitle = content;

        if (content != null && mShareTitleTv != null)
            mShareTitleTv.setText(content);
        return this;
    }

    public ShareDialog setPlatformActionListener(ShareListener l) {
        this.mPlatformActionListener = l;
        return this;
    }

    /**
     * Must be set before a tile is tapped, because onClick reads it at once to build the share
     * object.
     */
    public ShareDialog setShareStuff(Shareable stuff) {
        mShareStuff = stuff;
        return this;
    }

    /**
     * Pairs icons and names by index over the icon array's length, so the name array needs at
     * least that many entries; every entry becomes a tile.
     */
    private List<SharePlatform> buildData() {
        int[] imageIds = ResourcesUtil
                .fromTypedArray(getContext(), R.array.share_platform_icons_personal);
        String[] titles = getContext().getResources()
                .getStringArray(R.array.share_platform_names_personal);

        List<SharePlatform> platforms = new ArrayList<>(imageIds.length);

        for (int i = 0; i < imageIds.length; i++)
            platforms.add(new SharePlatform(titles[i], imageIds[i]));

        return platforms;
    }

    void clickCancel(View view) {
        cancel();
    }

    /**
     * adapter
     */
    class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {

        /*---fields---*/
        private List<SharePlatform> mData;

        /*---constructor---*/
        public ShareAdapter() {
            // Starts empty, so the grid has no tiles until onCreate calls setData.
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
            // Stores the bound platform on the holder, so a recycled holder acts on the tile it
            // now shows.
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
                // Dismisses before sharing, then builds the share object from mShareStuff, with
                // the URL requested for PersonalManager's AppName.
                ShareDialog.this.dismiss();
                ShareObject obj = new ShareObject()
                        .setTitle(mShareStuff.getShareTitle())
                        .setText(mShareStuff.getShareShortText())
                        .setShareUrl(mShareStuff.getShareUrl(PersonalManager.getInstance().AppName))
                        .setImageUrl(mShareStuff.getShareImageUrl());
                // Only the six external platforms are handled, each shared as a webpage; a title
                // outside them closes the dialog and shares nothing.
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
                }
            }
        }
    }

    /**
     * Holds the tile's displayed title, which is also the click switch key, and its icon drawable
     * id.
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
