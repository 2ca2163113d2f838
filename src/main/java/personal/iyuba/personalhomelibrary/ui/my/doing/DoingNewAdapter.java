/*
 * Backs a RecyclerView of a user's activity posts, with one row per DoingsNewInfo.DataBean. Each
 * row shows the time, the message, an optional photo, video thumbnail or article card, and reply,
 * like, view and share counters. On every bind, onBindViewHolder calls setItem to fill the views
 * and then setListener to wire them. Each holder owns a DoingItemPresenter that does the network
 * work and reports back through the DoingItemImpl callbacks. Those callbacks act only while the
 * holder still shows the same bean. Permission-gated work (sharing, saving a photo) goes out to a
 * host-supplied PermissionRequester, which is handed the holder itself.
 */
package personal.iyuba.personalhomelibrary.ui.my.doing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.share.ShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

import personal.zaldenix.personalhomelibrary.PersonalHomeManager;
import personal.zaldenix.personalhomelibrary.PersonalType;
import personal.zaldenix.personalhomelibrary.data.model.DoingsNewInfo;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.zaldenix.personalhomelibrary.event.PersonalSkipEvent;
import personal.zaldenix.personalhomelibrary.helper.skip.ArticleSkipHelper;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.my.MyActionFragment;
import personal.iyuba.personalhomelibrary.ui.my.comment.reply.ReplyActivity;
import personal.zaldenix.personalhomelibrary.ui.my.doing.doingAdapterMvp.DoingItemImpl;
import personal.zaldenix.personalhomelibrary.ui.my.doing.doingAdapterMvp.DoingItemPresenter;
import personal.iyuba.personalhomelibrary.ui.publish.PublishRepeatActivity;
import personal.iyuba.personalhomelibrary.ui.video.play.VideoPlayActivity;
import personal.iyuba.personalhomelibrary.utils.ArtTypeImageUtil;
import personal.iyuba.personalhomelibrary.utils.SavePhotoUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.personalhomelibrary.widget.dialog.ShareBottomDialog;
import personal.iyuba.presonalhomelibrary.R;

/**
 * Adapter for the activity list; per-row state such as translation and like status lives on the
 * bean objects, so it survives when holders are recycled.
 */
public class DoingNewAdapter extends RecyclerView.Adapter<DoingNewAdapter.DoingHolder> {
    /**
     * Holds the list passed to setData by reference, not a copy, so addData appends into the
     * caller's list.
     */
    private List<DoingsNewInfo.DataBean> mData;
    private int userId;
    private String username;
    /**
     * Optional host callback; when it is null, share and save-photo requests are silently dropped.
     */
    private PermissionRequester mPermissionRequester;
    /**
     * Used only for its LayoutInflater when building the full-screen photo dialog.
     */
    private MyActionFragment fragment;

    /**
     * Starts with an empty list so getItemCount returns 0 before setData is called.
     */
    public DoingNewAdapter(MyActionFragment fragment) {
        this.fragment = fragment;
        this.username = "";
        this.mData = new ArrayList<>();
    }

    /**
     * Replaces the whole list and redraws every row; used for a first load or a refresh, while
     * addData is used for further pages.
     */
    public void setData(List<DoingsNewInfo.DataBean> data, String username, int userId){
        this.mData = data;
        this.username = username;
        this.userId = userId;
        notifyDataSetChanged();
    }

    /**
     * Appends a page and redraws everything; an empty page only triggers a redraw.
     */
    public void addData(List<DoingsNewInfo.DataBean> data){
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Called after the server confirms a delete. notifyItemRemoved animates the removal, then the
     * rows from position onward are rebound so their listeners capture their new indexes. For
     * example, removing index 2 from five rows leaves four, and the row that was at index 3 is
     * rebound as index 2.
     */
    private void delItem(int position){
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,getItemCount());
    }

    public void setPermissionRequester(PermissionRequester mPermissionRequester){
        this.mPermissionRequester = mPermissionRequester;
    }

    /**
     * Lets the host run its permission checks before sharing or saving. Each request passes the
     * holder, whose public onSharePermissionGranted and showSavePhoto then act on that holder's
     * current bean.
     */
    public interface PermissionRequester{
        void requestWrite(DoingHolder holder);
        void requestShare(DoingHolder holder);
        void refreshList();
    }

    @Override
    public DoingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_doing_personal, parent, false);
        return new DoingHolder(view);
    }

    /**
     * Fills the views before attaching listeners; both read the same bean, and the listeners
     * capture this bind's position for deletion.
     */
    @Override
    public void onBindViewHolder(DoingHolder holder, int position) {
        holder.setItem(mData.get(position));
        holder.setListener(mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Row view and presenter view in one; the views are looked up once in the constructor and
     * reused for every bean the holder is bound to.
     */
    public class DoingHolder extends RecyclerView.ViewHolder implements DoingItemImpl {
        TextView mTimeTv;
        TextView mMessageTv;
        ImageView mPhotoIv;
        ImageView mTranslateIv;
        TextView mReplyTv;
        TextView tvAgree;
        TextView tvBrowse;
        TextView tvShare;
        ImageView mStatues;
        RelativeLayout mRlArt;
        TextView mTVArtTitle;
        ImageView mIvArtImage;
        ImageView mLlShadow;
        ImageView mIvInit;
        ImageView mIvArtType;
        /**
         * Self reference, because inside the anonymous listeners below, this refers to the
         * listener rather than the holder.
         */
        DoingHolder holder;
        /**
         * One presenter per holder, attached in the constructor; its results come back through
         * deleteSuccess, showMessage, onTranslateSuccess and doingHandle.
         */
        private DoingItemPresenter mPresenter;

        /**
         * Bean currently shown. Async callbacks compare against it by identity to ignore results
         * for a bean this recycled holder no longer displays.
         */
        private DoingsNewInfo.DataBean mBean;


        public DoingHolder(View itemView) {
            super(itemView);

            mTimeTv = itemView.findViewById(R.id.text_time);
            mMessageTv = itemView.findViewById(R.id.text_title);
            mPhotoIv = itemView.findViewById(R.id.iv_photo);
            mTranslateIv = itemView.findViewById(R.id.iv_translate);
            mReplyTv = itemView.findViewById(R.id.tv_comment);
            tvAgree = itemView.findViewById(R.id.tv_agree);
            tvBrowse = itemView.findViewById(R.id.tv_browse);
            tvShare = itemView.findViewById(R.id.tv_share);
            mStatues = itemView.findViewById(R.id.iv_dong_statues);
            mRlArt = itemView.findViewById(R.id.rl_art);
            mTVArtTitle = itemView.findViewById(R.id.tv_text);
            mIvArtImage = itemView.findViewById(R.id.iv_title_image);
            mLlShadow = itemView.findViewById(R.id.iv_shadow);
            mIvInit = itemView.findViewById(R.id.iv_init);
            mIvArtType = itemView.findViewById(R.id.iv_art_type);
            holder = this;

            mPresenter = new DoingItemPresenter();
            mPresenter.attachView(this);
        }

        /**
         * Sets every view's visibility and content on each bind, so nothing from the bean a
         * recycled holder showed before leaks into this row.
         */
        public void setItem(DoingsNewInfo.DataBean doing) {
            mBean = doing;
            mTimeTv.setText(doing.getTime());
            if (TextUtils.isEmpty(doing.getMessage())) {
                mMessageTv.setVisibility(View.GONE);
            } else {
                mMessageTv.setVisibility(View.VISIBLE);
                // Shows the stored translation if the user toggled it earlier, since isChinese and
                // senChinese are kept on the bean.
                mMessageTv.setText(doing.isChinese ? doing.senChinese : doing.getMessage());
            }

            // The entry icon that opens the reply screen appears only for "doid" and "picid"
            // posts.
            if (doing.idtype.equals("doid") || doing.idtype.equals("picid")) {
                mIvInit.setVisibility(View.VISIBLE);
            } else {
                mIvInit.setVisibility(View.GONE);
            }

            // Translation is hidden for "uid" entries, and the button is re-enabled because a
            // translate request may have disabled it while the holder showed another bean.
            mTranslateIv.setVisibility(doing.idtype.equals("uid") ? View.GONE : View.VISIBLE);
            mTranslateIv.setEnabled(true);

            // Article-type entries show a card with a left-rounded thumbnail (radius 30, no
            // margin) and a per-type badge instead of the photo area.
            if (PersonalType.isArtType(doing.idtype)) {
                mRlArt.setVisibility(View.VISIBLE);
                mLlShadow.setVisibility(View.GONE);
                mTVArtTitle.setText("查看原文: " + doing.body);
                Glide.with(itemView.getContext())
                        .load(doing.getImage())
                        .bitmapTransform(new RoundedCornersTransformation(itemView.getContext(), 30, 0,
                                RoundedCornersTransformation.CornerType.LEFT))
                        .placeholder(itemView.getContext().getResources().getDrawable(R.drawable.loading_personal))
                        .dontAnimate()
                        .into(mIvArtImage);
                mPhotoIv.setVisibility(View.GONE);
                mStatues.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_doing_message_personal));
                Drawable drawable = ArtTypeImageUtil.getArtImage(itemView.getContext(), doing.idtype);
                mIvArtType.setImageDrawable(drawable);
            } else {
                // For non-article entries, a non-empty image decides between the photo layout and
                // a text-only row.
                if (!TextUtils.isEmpty(doing.image)) {
                    mRlArt.setVisibility(View.GONE);
                    mPhotoIv.setVisibility(View.VISIBLE);
                    // Videos show their thumbnail URL under a shadow overlay and a video status
                    // icon; plain photos load the image URL itself.
                    if (doing.icon.equals("video")) {
                        mLlShadow.setVisibility(View.VISIBLE);
                        setImage(doing.getThumbUrl(), mPhotoIv);
                        mStatues.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_doing_video_personal));
                    } else {
                        mLlShadow.setVisibility(View.GONE);
                        setImage(doing.getImage(), mPhotoIv);
                        mStatues.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_doing_photo_personal));
                    }
                } else {
                    mLlShadow.setVisibility(View.GONE);
                    mRlArt.setVisibility(View.GONE);
                    mPhotoIv.setVisibility(View.GONE);
                    mStatues.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_doing_message_personal));
                }
            }


            // View and share counters exist only for "picid" and article posts, and the share
            // counter also needs PersonalHomeManager.enableShare.
            if (doing.idtype.equals("picid") || PersonalType.isArtType(doing.idtype)) {
                tvBrowse.setVisibility(View.VISIBLE);
                tvShare.setVisibility(PersonalHomeManager.enableShare ? View.VISIBLE : View.GONE);
                tvBrowse.setText(doing.readCount);
                tvShare.setText(doing.sharetimes);
            } else {
                tvBrowse.setVisibility(View.GONE);
                tvShare.setVisibility(View.GONE);
            }

            // Reply and like counters are shown for "doid", "picid" and article posts. For
            // example, a "uid" entry shows none of the four counters.
            if (doing.idtype.equals("doid") || doing.idtype.equals("picid") || PersonalType.isArtType(doing.idtype)) {
                mReplyTv.setVisibility(View.VISIBLE);
                mReplyTv.setText(doing.replyNum);
                tvAgree.setVisibility(View.VISIBLE);
                tvAgree.setText(doing.agree);
                setAgree(doing);
            } else {
                mReplyTv.setVisibility(View.GONE);
                tvAgree.setVisibility(View.GONE);
            }

        }

        /**
         * Loads a URL into an image view without a fade, so a recycled view swaps straight from
         * the placeholder.
         */
        private void setImage(String path, ImageView imageView) {
            Glide.with(itemView.getContext())
                    .load(path)
                    .placeholder(itemView.getContext().getResources().getDrawable(R.drawable.loading_personal))
                    .dontAnimate()
                    .into(imageView);
        }

        /**
         * Re-registers every listener on each bind, because the holder is reused and the anonymous
         * listeners capture this bind's bean and position.
         */
        public void setListener(final DoingsNewInfo.DataBean bean, final int position) {
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request reaches the host only through the Runnable given to
                    // PrivacyCheckUtil.checkThenDo, and only when a requester is set.
                    PrivacyCheckUtil.checkThenDo(v.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            if(mPermissionRequester != null){
                                mPermissionRequester.requestShare(holder);
                            }
                        }
                    });
                }
            });
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An agreeFlag of -1 means the current user has not liked the post yet; any
                    // other value makes the tap only show a message.
                    if (bean.agreeFlag != -1) {
                        showMessage("您已经点过赞了");
                    } else {
                        mPresenter.agreeDoing(bean, bean.getFeedId());
                    }
                }
            });
            mTranslateIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles between the original message and the translation. A cached
                    // translation is reused; otherwise the presenter is asked, and the button
                    // stays disabled until onTranslateSuccess re-enables it.
                    if (!bean.isChinese) {
                        if (!(bean.senChinese == null || bean.senChinese.equals(""))) {
                            mMessageTv.setText(bean.senChinese);
                            bean.isChinese = true;
                        } else {
                            mPresenter.translate(bean, mMessageTv.getText().toString(), "tochinese");
                            mTranslateIv.setEnabled(false);

                        }
                    } else {
                        // Switching back restores the original text and clears the flag so setItem
                        // shows the original on the next bind.
                        mMessageTv.setText(bean.getMessage());
                        bean.isChinese = false;
                    }
                }

            });
            // Opens the reply screen with a full copy of the post's fields; this listener and the
            // reply counter's listener build the same intent.
            mIvInit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preview image is the video thumbnail for videos and the image itself
                    // otherwise.
                    String halfImage = "";
                    if (bean.icon.equals("video")) {
                        halfImage = bean.thumbUrl;
                    } else {
                        halfImage = bean.image;
                    }
                    itemView.getContext().startActivity(ReplyActivity.buildIntent(itemView.getContext(), bean.id, bean.uid, bean.username, bean.getMessage(), bean.isVip(), bean.getTime(), bean.getIdtype(), bean.getImage(), bean.icon.equals("video"), bean.getThumbUrl(), bean.feedid, bean.body, bean.agreeFlag, bean.getAgree(), bean.getReplyNum(), bean.getReadCount(), bean.getShareNum(), halfImage));
                }
            });
            mReplyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String halfImage = "";
                    if (bean.icon.equals("video")) {
                        halfImage = bean.thumbUrl;
                    } else {
                        halfImage = bean.image;
                    }
                    itemView.getContext().startActivity(ReplyActivity.buildIntent(itemView.getContext(), bean.id, bean.uid, bean.username, bean.getMessage(), bean.isVip(), bean.getTime(), bean.getIdtype(), bean.getImage(), bean.icon.equals("video"), bean.getThumbUrl(), bean.feedid, bean.body, bean.agreeFlag, bean.getAgree(), bean.getReplyNum(), bean.getReadCount(), bean.getShareNum(), halfImage));
                }
            });
            // Reports the click to the presenter first, then plays the video or opens the image
            // full-screen.
            mPhotoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.clickDoing(bean, bean.getFeedId());
                    if (bean.icon.equals("video")) {
                        itemView.getContext().startActivity(VideoPlayActivity.getIntent(itemView.getContext(), bean.getImage()));
                    } else {
                        showPhoto(mBean.getImage());
                    }
                }

            });
            mRlArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refuses to open an article whose id is empty or whose body and image are
                    // both empty.
                    if ((mBean.body.isEmpty() && mBean.image.isEmpty()) || mBean.id.isEmpty()) {
                        ToastFactory.showShort(itemView.getContext(), "数据错误");
                    } else {
                        mPresenter.clickDoing(bean, bean.getFeedId());
                        // Announces the jump on the EventBus with the id parsed as an int, then
                        // navigates to the article through ArticleSkipHelper.
                        EventBus.getDefault().post(new PersonalSkipEvent(Integer.valueOf(mBean.id), mBean.idtype));
                        ArticleSkipHelper.Instance(itemView.getContext()).
                                toArticle(mBean.idtype, Integer.valueOf(mBean.id));
                    }

                }
            });


            // Long press offers deletion only to an admin (isAdmin == 1) or to the post's author.
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (bean.isAdmin == 1 || bean.getUid() == PersonalManager.getInstance().getUserId()) {
                        showDialog(bean, position);
                    } else {
                        ToastFactory.showShort(itemView.getContext(), "没有权限，无法删除");
                    }
                    return true;
                }
            };

            // Deletion by long press is wired only for photo and video posts. Other rows get null
            // listeners so a listener from an earlier bind cannot carry over.
            if (bean.idtype.equals("picid") || bean.icon.equals("video")) {
                itemView.setOnLongClickListener(longClickListener);
                mPhotoIv.setOnLongClickListener(longClickListener);
            } else {
                itemView.setOnLongClickListener(null);
                mPhotoIv.setOnLongClickListener(null);
            }

        }

        /**
         * Asks for confirmation before deleting. On success the presenter calls deleteSuccess with
         * the same position, which removes the row.
         */
        private void showDialog(DoingsNewInfo.DataBean bean, int position) {
            new AlertDialog.Builder(itemView.getContext()).setTitle(R.string.hint_personal)
                    .setMessage("确定删除这条动态么？")
                    .setPositiveButton(R.string.confirm_personal, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mPresenter.deleteDoing(PersonalManager.getInstance().getUserId(), bean.getFeedId(), position);
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton(R.string.cancel_personal, null)
                    .create().show();
        }

        /**
         * The icon follows agreeFlag: -1 gets the not-liked icon and any other value the liked
         * icon.
         */
        private void setAgree(DoingsNewInfo.DataBean doing) {
            Drawable drawable;
            if (doing.agreeFlag == -1) {
                drawable = itemView.getResources().getDrawable(R.drawable.ic_agree_0_personal);
            } else {
                drawable = itemView.getResources().getDrawable(R.drawable.ic_agree_1_personal);
            }
            // Bounds must be set by hand because setCompoundDrawables draws the drawable at its
            // current bounds, which would otherwise have no size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvAgree.setCompoundDrawables(drawable, null, null, null);
        }

        /**
         * Entry point for the host once share permission is granted; it shares whatever bean is
         * bound at that moment.
         */
        public void onSharePermissionGranted(){
            showShare(mBean);
        }

        private void showShare(final DoingsNewInfo.DataBean bean){
            boolean isArt = PersonalType.isArtType(bean.idtype);
            // The repost option applies when the post belongs to someone other than the current
            // user, comparing the uid string with the numeric user id as text.
            boolean isRepeat = !bean.uid.equals(String.valueOf(PersonalManager.getInstance().getUserId()));
            new ShareBottomDialog(itemView.getContext(), isRepeat, isArt)
                    .setShareStuff(bean)
                    .setFeedId(bean.feedid)
                    .setAuthorId(bean.uid)
                    .setType(bean.icon)
                    .setVideoAll(bean.getImage())
                    .setPlatformActionListener(new ShareListener() {
                        @Override
                        public void onComplete(String platForm, HashMap<String, Object> params) {
                            // A completed share is reported to the presenter with feedid parsed as
                            // an int; the updated count comes back through doingHandle type 4.
                            mPresenter.shareDoing(bean, Integer.valueOf(bean.feedid));
                        }

                        @Override
                        public void onError(String platForm, Throwable t, HashMap<String, Object> params) {
                            ToastFactory.showShort(itemView.getContext(), "分享失败");
                        }

                        @Override
                        public void onCancel(String platForm, HashMap<String, Object> params) {
                            ToastFactory.showShort(itemView.getContext(), "分享已取消");
                        }
                    })
                    .setRepeatListener(new ShareBottomDialog.RepeatListener() {
                        @Override
                        public void RepeatDoing() {
                            // Reposting an article passes its type and id; reposting a photo or
                            // video passes the display image (the thumbnail for videos) and the
                            // raw image value.
                            if (PersonalType.isArtType(bean.idtype)) {
                                itemView.getContext().startActivity(PublishRepeatActivity.getArtIntent(
                                        itemView.getContext(),
                                        bean.idtype,
                                        bean.body,
                                        bean.id,
                                        bean.getImage(),
                                        bean.originalName,
                                        bean.feedid
                                ));
                            } else {
                                String image = bean.icon.equals("video") ? bean.getThumbUrl() : bean.getImage();
                                itemView.getContext().startActivity(PublishRepeatActivity.getImageIntent(
                                        itemView.getContext(),
                                        bean.icon,
                                        bean.body,
                                        image,
                                        bean.image,
                                        bean.originalName,
                                        bean.feedid
                                ));
                            }
                        }
                    })
                    .show();
        }



        /**
         * Presenter callback after a delete; the position is the one captured when the listener
         * was bound.
         */
        @Override
        public void deleteSuccess(int position) {
            delItem(position);
        }

        @Override
        public void showMessage(String message) {
            ToastFactory.showLong(itemView.getContext(), message);
        }

        /**
         * The translation is shown and cached only if this holder still shows the same bean; for a
         * bean that scrolled away the result is dropped, and a later rebind re-enables the button.
         */
        @Override
        public void onTranslateSuccess(DoingsNewInfo.DataBean bean, String msg) {
            if (mBean == bean) {
                mMessageTv.setText(msg);
                bean.isChinese = true;
                bean.senChinese = msg;
                mTranslateIv.setEnabled(true);
            }
        }

        /**
         * Applies a successful (200) presenter result to the counters of the bound bean. Type 1 is
         * a like, 3 a view count and 4 a share count; any other type, or a non-200 result, leaves
         * the row untouched.
         */
        @Override
        public void doingHandle(DoingsNewInfo.DataBean bean, CnApiResponse.DoingHandle resultBean, int type) {
            if (mBean == bean && resultBean.result == 200) {
                switch (type) {
                    case 1: // 点赞
                        // Adds one to the stored count, so for example "5" becomes "6", while the
                        // text view shows the server's own count.
                        bean.agree = bean.getAgree() + 1 + "";
                        // Flips the flag, -1 to 0 and any other value back to -1, so setAgree
                        // switches the icon.
                        bean.agreeFlag = bean.agreeFlag == -1 ? 0 : -1;
                        tvAgree.setText(resultBean.agree);
                        setAgree(bean);
                        break;
                    case 3: // 浏览数
                        tvBrowse.setText(resultBean.readCount);
                        break;
                    case 4: // 分享数
                        tvShare.setText(resultBean.sharetimes);
                        break;
                }
            }

        }

        /**
         * Shows the image in a full-screen dialog; a tap on the backdrop or the photo closes it,
         * and a long press asks the host for write permission.
         */
        private void showPhoto(final String path) {
            final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(itemView.getContext(),
                    R.style.DialogFill_personal).create();
            View view = fragment.getLayoutInflater().inflate(R.layout.dialog_photo_personal, null);
            // Sets the window type before showing the dialog, since it is applied when the window
            // is added.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            dialog.show();
            // The content and size are set after show(), because the AlertDialog installs its own
            // content when it is first shown and would otherwise replace this view.
            dialog.getWindow().setContentView(view);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            FrameLayout layout = view.findViewById(R.id.fl_layout);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ImageView photo = view.findViewById(R.id.iv_photo);
            Glide.with(itemView.getContext())
                    .load(path)
                    .placeholder(itemView.getResources().getDrawable(R.drawable.loading_personal))
                    .dontAnimate()
                    .into(photo);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            photo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(mPermissionRequester != null){
                        mPermissionRequester.requestWrite(holder);
                    }
                    return false;
                }
            });

        }

        /**
         * Host entry point after write permission is granted; confirming saves the image URL of
         * the currently bound bean.
         */
        public void showSavePhoto() {

            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(itemView.getContext())
                    .setTitle(itemView.getContext().getString(R.string.tips_personal))
                    .setMessage(itemView.getContext().getString(R.string.tips_save_photo_personal))
                    .setPositiveButton(itemView.getContext().getString(R.string.confirm_personal),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                        // Saves mBean's image, so it follows whatever bean the
                                        // holder shows when the user confirms.
                                        SavePhotoUtil save = new SavePhotoUtil(itemView.getContext());
                                        save.saveImage(mBean.getImage());

                                    dialogInterface.dismiss();
                                }
                            }).setNegativeButton(itemView.getContext().getString(R.string.cancel_personal),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create();
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            dialog.show();
        }

        /**
         * Grabs a frame from a remote media URL with MediaMetadataRetriever and returns null if
         * the source is rejected.
         */
        private Bitmap getBitmapFormUrl(String url) {
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // On API 14 and later, the overload taking a header map is used, here with an
                // empty map.
                if (Build.VERSION.SDK_INT >= 14) {
                    retriever.setDataSource(url, new HashMap<String, String>());
                } else {
                    retriever.setDataSource(url);
                }
                bitmap = retriever.getFrameAtTime();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                // The retriever is released in every case, and errors from release are only
                // logged.
                try {
                    retriever.release();
                } catch (IllegalArgumentException | java.io.IOException e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }


        /**
         * Fetches a video frame off the main thread, stores it on the bound bean, then signals the
         * handler to display it.
         */
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mBean.videoImage = getBitmapFormUrl(mBean.getImage());
                handler.sendEmptyMessage(0);
            }
        });

        /**
         * Created with the looper of the thread that built the holder, so handleMessage runs there
         * and can update mPhotoIv.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mPhotoIv.setImageBitmap(mBean.videoImage);
            }
        };
    }
}
