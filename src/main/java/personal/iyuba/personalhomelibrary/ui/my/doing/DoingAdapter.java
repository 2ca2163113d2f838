/*
 * Shows a list of user activity entries in a RecyclerView and handles what the user can do with
 * each one. Each DoingHolder fills its views from one DataBean, showing or hiding the comment,
 * like, view, share, photo and article sections according to the entry's idtype and icon. It then
 * attaches click listeners for each action. Network actions (like, translate, delete, counting
 * clicks and shares) go to a DoingItemPresenter, and the holder registers itself as that
 * presenter's view. Results come back through the overridden callbacks at the end of the holder.
 * Sharing and saving photos are passed to an optional PermissionRequester, and the flow picks up
 * again at onSharePermissionGranted or showSavePhoto.
 */
package personal.iyuba.personalhomelibrary.ui.my.doing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.share.ShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

import personal.zaldenix.personalhomelibrary.PersonalHomeManager;
import personal.zaldenix.personalhomelibrary.PersonalType;
import personal.zaldenix.personalhomelibrary.data.mem.UserImageStampHelper;
import personal.zaldenix.personalhomelibrary.data.model.DoingsNewInfo;
import personal.zaldenix.personalhomelibrary.data.model.User;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.zaldenix.personalhomelibrary.event.PersonalSkipEvent;
import personal.zaldenix.personalhomelibrary.helper.skip.ArticleSkipHelper;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.personalhomelibrary.ui.my.MyActionFragment;
import personal.iyuba.personalhomelibrary.ui.my.comment.reply.ReplyActivity;
import personal.zaldenix.personalhomelibrary.ui.my.doing.doingAdapterMvp.DoingItemImpl;
import personal.zaldenix.personalhomelibrary.ui.my.doing.doingAdapterMvp.DoingItemPresenter;
import personal.iyuba.personalhomelibrary.ui.publish.PublishRepeatActivity;
import personal.iyuba.personalhomelibrary.ui.video.play.VideoPlayActivity;
import personal.iyuba.personalhomelibrary.ui.web.WebBlogActivity;
import personal.iyuba.personalhomelibrary.utils.ArtTypeImageUtil;
import personal.iyuba.personalhomelibrary.utils.SavePhotoUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.personalhomelibrary.widget.dialog.ShareBottomDialog;
import personal.iyuba.presonalhomelibrary.R;

/**
 * 动态列表
 */

public class DoingAdapter extends RecyclerView.Adapter<DoingAdapter.DoingHolder> {
    /**
     * setData keeps the caller's list object and does not copy it, so later addData and delItem
     * calls change that same list.
     */
    private List<DoingsNewInfo.DataBean> mData = new ArrayList<>();
    private String username = "";
    /**
     * This is the id given by the host, not the entry's author. buildImageSignature compares it
     * with the logged-in user to pick the avatar cache stamp for every row.
     */
    private int userId;
    private MyActionFragment fragment;
    /**
     * This may stay null. The share button and the long-press on a full-screen photo then do
     * nothing.
     */
    private PermissionRequester mPermissionRequester;

    public DoingAdapter(MyActionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Replaces the list and the owner id together and redraws every row, because each bound row
     * depends on userId through its avatar signature.
     */
    public void setData(List<DoingsNewInfo.DataBean> data,String username,int userId) {
        this.mData = data;
        this.username = username;
        this.userId = userId;
        notifyDataSetChanged();
    }

    public void addData(List<DoingsNewInfo.DataBean> data) {
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * After the removal, the range is rebound so that rows below get listeners with their new
     * positions. For example, deleting position 2 of 5 moves the old item 3 to index 2, but its
     * delete listener still holds 3 until setListener runs again.
     */
    private void delItem(int position) {
        mData.remove(position);

        notifyItemRemoved(position);
        notifyItemRangeChanged(position,getItemCount());
    }

    public void setPermissionRequester(PermissionRequester requester) {
        this.mPermissionRequester = requester;
    }

    @Override
    public DoingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DoingHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_doing_personal, parent, false));
    }

    @Override
    public void onBindViewHolder(DoingHolder holder, int position) {
        // Fills the views first, then attaches listeners that capture the bean and this position.
        // A deletion later uses the captured position.
        holder.setItem(mData.get(position));
        holder.setListener(mData.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The holder is also the presenter's view. Presenter results arrive at deleteSuccess,
     * onTranslateSuccess and doingHandle.
     */
    public class DoingHolder extends RecyclerView.ViewHolder implements DoingItemImpl {
        ImageView mUserIv;
        TextView mUsernameTv;
        TextView mTimeTv;
        TextView mMessageTv;
        TextView mTvComment;
        TextView tvShare;
        TextView tvBrowse;
        TextView tvAgree;
        ImageView mVip;
        ImageView mPhoto;
        CardView mPhotoCard;
        LinearLayout mLlShadow;
        ImageView mTranslateIv;
        RelativeLayout mRlArt;
        TextView mTVArtTitle;
        ImageView mIvArtImage;
        ImageView mIvArtType;

        private DoingItemPresenter mPresenter;
        /**
         * A self reference used inside anonymous listeners, where "this" would mean the listener
         * instead of the holder.
         */
        private DoingHolder holder;
        /**
         * The bean currently bound to this holder. Asynchronous callbacks compare against it by
         * identity and ignore results for a bean the recycled holder no longer shows.
         */
        private DoingsNewInfo.DataBean mBean;

        public DoingHolder(View itemView) {
            super(itemView);
            mUserIv = itemView.findViewById(R.id.image_user);
            mUsernameTv = itemView.findViewById(R.id.text_username);
            mTimeTv = itemView.findViewById(R.id.text_time);
            mMessageTv = itemView.findViewById(R.id.text_message);
            mTvComment = itemView.findViewById(R.id.tv_comment);
            tvShare = itemView.findViewById(R.id.tv_share);
            tvBrowse = itemView.findViewById(R.id.tv_browse);
            tvAgree = itemView.findViewById(R.id.tv_agree);
            mVip = itemView.findViewById(R.id.iv_user_vip);
            mPhoto = itemView.findViewById(R.id.iv_photo);
            mPhotoCard = itemView.findViewById(R.id.card_photo);
            mLlShadow = itemView.findViewById(R.id.ll_shadow);
            mTranslateIv = itemView.findViewById(R.id.iv_translate);
            mRlArt = itemView.findViewById(R.id.rl_art);
            mTVArtTitle = itemView.findViewById(R.id.tv_text);
            mIvArtImage = itemView.findViewById(R.id.iv_title_image);
            mIvArtType = itemView.findViewById(R.id.iv_art_type);
            holder = this;
            // Each holder has one presenter, created once and reused every time the holder is
            // rebound.
            mPresenter = new DoingItemPresenter();
            mPresenter.attachView(this);
        }

        public void setItem(DoingsNewInfo.DataBean doing) {
            mBean = doing;

            mUsernameTv.setText(doing.username);
            mTimeTv.setText(doing.getTime());
            // An empty message hides the text view. Otherwise the cached translation is shown when
            // the entry was left in its translated state.
            if (TextUtils.isEmpty(doing.getMessage())) {
                mMessageTv.setVisibility(View.GONE);
            } else {
                mMessageTv.setVisibility(View.VISIBLE);
                mMessageTv.setText(doing.isChinese ? doing.senChinese : doing.getMessage());
            }

            // The image is loaded by the entry author's uid, and the cache signature comes from
            // the page owner's userId.
            Glide.with(itemView.getContext())
                    .load(User.getUserImage(doing.uid)).asBitmap()
                    .placeholder(R.drawable.avatar_round_personal)
                    .signature(buildImageSignature(userId))
                    .transform(new CropCircleTransformation(itemView.getContext()))
                    .dontAnimate()
                    .into(mUserIv);

            // Only doid, picid, feedid and article types show comment and like counts, and the
            // like icon is refreshed from agreeFlag.
            if (doing.idtype.equals("doid") || doing.idtype.equals("picid") || doing.idtype.equals("feedid") || PersonalType.isArtType(doing.idtype)) {
                mTvComment.setVisibility(View.VISIBLE);
                mTvComment.setText(doing.replyNum);

                tvAgree.setVisibility(View.VISIBLE);
                tvAgree.setText(doing.agree);
                setAgree(doing);
            } else {
                mTvComment.setVisibility(View.GONE);
                tvAgree.setVisibility(View.GONE);
            }

            // picid, feedid and article types show view and share counts, and sharing is also
            // switched off globally when PersonalHomeManager.enableShare is false. doid entries
            // show neither count.
            if (doing.idtype.equals("picid") || doing.idtype.equals("feedid") || PersonalType.isArtType(doing.idtype)) {
                tvBrowse.setVisibility(View.VISIBLE);
                tvShare.setVisibility(PersonalHomeManager.enableShare ? View.VISIBLE : View.GONE);
                tvBrowse.setText(doing.readCount);
                tvShare.setText(doing.sharetimes);
            } else {
                tvBrowse.setVisibility(View.GONE);
                tvShare.setVisibility(View.GONE);
            }

            // The translate button is hidden only for uid entries. It is re-enabled on every bind
            // because a translate request disables it until a reply arrives.
            mTranslateIv.setVisibility(doing.idtype.equals("uid") ? View.GONE : View.VISIBLE);
            mTranslateIv.setEnabled(true);

            // INVISIBLE keeps the badge's layout space, so the username does not shift between VIP
            // and non-VIP rows.
            if (doing.isVip()) {
                mVip.setVisibility(View.VISIBLE);
            } else {
                mVip.setVisibility(View.INVISIBLE);
            }
            // picid, blogid and feedid entries show a photo card. Videos show a shadow overlay and
            // load the thumbnail URL, and all other entries load the image URL.
            if (doing.idtype.equals("picid") || doing.idtype.equals("blogid") || doing.idtype.equals("feedid")) {
                mPhotoCard.setVisibility(View.VISIBLE);

                // The overlay is reset first so a recycled holder that last showed a video does
                // not keep it.
                mLlShadow.setVisibility(View.GONE);
                if (doing.icon.equals("video")) {
                    mLlShadow.setVisibility(View.VISIBLE);

                    Glide.with(itemView.getContext())
                            .load(doing.getThumbUrl())
                            .placeholder(itemView.getContext().getResources().getDrawable(R.drawable.loading_personal))
                            .dontAnimate()
                            .into(mPhoto);
                } else {
                    Glide.with(itemView.getContext())
                            .load(doing.getImage())
                            .placeholder(itemView.getContext().getResources().getDrawable(R.drawable.loading_personal))
                            .dontAnimate()
                            .into(mPhoto);
                }
            } else {
                mPhotoCard.setVisibility(View.GONE);
            }

            if (PersonalType.isArtType(doing.idtype)) {
                mRlArt.setVisibility(View.VISIBLE);
                mTVArtTitle.setText("查看原文: " + doing.body);
                // The article cover has only its left corners rounded, with radius 30 and margin
                // 0, next to the type icon from ArtTypeImageUtil.
                Glide.with(itemView.getContext())
                        .load(doing.getImage())
                        .bitmapTransform(new RoundedCornersTransformation(itemView.getContext(), 30, 0, RoundedCornersTransformation.CornerType.LEFT))
                        .placeholder(itemView.getContext().getResources().getDrawable(R.drawable.loading_personal))
                        .dontAnimate()
                        .into(mIvArtImage);
                Drawable drawable = ArtTypeImageUtil.getArtImage(itemView.getContext(), doing.idtype);
                mIvArtType.setImageDrawable(drawable);
            } else {
                mRlArt.setVisibility(View.GONE);
            }
        }

        /**
         * Listeners are replaced on every bind so that they capture the current bean and position
         * and not those of an earlier item in this recycled holder.
         */
        private void setListener(DoingsNewInfo.DataBean doing,int position) {
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The privacy check has to pass before the host is asked for share permission.
                    // The dialog itself opens later through onSharePermissionGranted.
                    PrivacyCheckUtil.checkThenDo(v.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            if (mPermissionRequester != null) {
                                mPermissionRequester.requestShare(holder);
                            }
                        }
                    });
                }
            });
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // agreeFlag -1 means "not yet liked", which matches the unliked icon in
                    // setAgree. Any other value blocks a second like.
                    if (doing.agreeFlag != -1) {
                        showMessage("您已经点过赞了");
                    } else {
                        mPresenter.agreeDoing(doing, doing.getFeedId());
                    }
                }
            });

            mTranslateIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between the original and the Chinese text. The first switch without
                    // a cached translation sends the displayed original to the presenter and
                    // disables the button until onTranslateSuccess. Later switches reuse
                    // senChinese without a request.
                    if (!doing.isChinese) {
                        if (doing.senChinese == null || doing.senChinese.equals("")) {
                            mPresenter.translate(doing, mMessageTv.getText().toString(), "tochinese");
                            mTranslateIv.setEnabled(false);
                        } else {
                            mMessageTv.setText(doing.senChinese);
                            doing.isChinese = true;
                        }
                    } else {
                        mMessageTv.setText(doing.getMessage());
                        doing.isChinese = false;
                    }
                }
            });
            mPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported to the presenter before the video player or the
                    // full-screen photo opens.
                    mPresenter.clickDoing(doing, doing.getFeedId());

                    if (doing.icon.equals("video")) {
                        itemView.getContext().startActivity(VideoPlayActivity.getIntent(itemView.getContext(), doing.getImage()));
                    } else {
                        showPhoto(doing.getImage());
                    }
                }
            });
            mTvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview image for the reply screen is the thumbnail for videos and the
                    // image for everything else.
                    String halfImage = doing.icon.equals("video") ? doing.thumbUrl : doing.image;
                    itemView.getContext().startActivity(ReplyActivity.buildIntent(itemView.getContext(), doing.id, doing.uid, doing.username, doing.getMessage(), doing.isVip(),
                            doing.getTime(), doing.getIdtype(), doing.getImage(), doing.icon.equals("video"), doing.getThumbUrl(), doing.feedid, doing.body, doing.agreeFlag, doing.getAgree(), doing.getReplyNum(), doing.getReadCount(), doing.getShareNum(),halfImage));
                }
            });
            mUserIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty uid is written back as "0" and treated as no user. Only a non-zero
                    // uid that differs from the logged-in user opens that user's home page.
                    if (doing.uid.isEmpty()) {
                        doing.uid = "0";
                    }
                    int uid = Integer.valueOf(doing.uid);
                    if (uid != 0 && uid != PersonalManager.getInstance().getUserId()) {
                        itemView.getContext().startActivity(PersonalHomeActivity.buildIntent(itemView.getContext(), uid, doing.username,0));
                    }
                }
            });
            // Only blog entries make the message open the web blog. Other entries clear the
            // listener and also reset clickable, because setting a listener earlier on a recycled
            // view had made it clickable.
            if (doing.idtype.equals("blogid")) {
                mMessageTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemView.getContext().startActivity(WebBlogActivity.buildIntent(itemView.getContext(), doing.id, doing.getLongTime()));
                    }
                });
            } else {
                mMessageTv.setOnClickListener(null);
                mMessageTv.setClickable(false);
            }
            mRlArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An article needs an id and either a body or an image. Without them a
                    // data-error toast is shown and nothing else happens.
                    if ((doing.body.isEmpty() && doing.image.isEmpty()) || doing.id.isEmpty()) {
                        ToastFactory.showShort(itemView.getContext(), "数据错误");
                        return;
                    }
                    mPresenter.clickDoing(doing, doing.getFeedId());
                    // The skip event is posted, and then navigation goes through ArticleSkipHelper
                    // using the numeric id.
                    EventBus.getDefault().post(new PersonalSkipEvent(Integer.parseInt(doing.id), doing.idtype));
                    ArticleSkipHelper.Instance(itemView.getContext()).toArticle(doing.idtype, Integer.parseInt(doing.id));
                }
            });

            View.OnLongClickListener listener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Deletion is allowed only for admins (isAdmin == 1) or the entry's author.
                    // The long-press is consumed in every case so no other long-click handler
                    // runs.
                    if (doing.isAdmin != 1 && doing.getUid() != PersonalManager.getInstance().getUserId()) {
                        ToastFactory.showShort(itemView.getContext(), "没有权限，无法删除");
                        return true;
                    }
                    showDialog(doing,position);
                    return true;
                }
            };
            // Long-press delete is offered only for picid entries and videos. Other rows clear
            // both listeners so a recycled holder does not keep an old delete action.
            if (doing.idtype.equals("picid") || doing.icon.equals("video")) {
                itemView.setOnLongClickListener(listener);
                mPhoto.setOnLongClickListener(listener);
            } else {
                itemView.setOnLongClickListener(null);
                mPhoto.setOnLongClickListener(null);
            }
        }

        /**
         * Asks for confirmation, then sends the logged-in user id, the feed id and the position
         * captured at bind time. deleteSuccess later removes that position.
         */
        private void showDialog(DoingsNewInfo.DataBean bean,int position) {
            new AlertDialog.Builder(itemView.getContext())
                    .setTitle(R.string.hint_personal)
                    .setMessage("确定删除这条动态么？")
                    .setPositiveButton(R.string.confirm_personal, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.deleteDoing(PersonalManager.getInstance().getUserId(), bean.getFeedId(),position);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel_personal, null)
                    .create().show();
        }

        /**
         * A different stamp gives Glide a different cache key, so a new stamp makes avatars load
         * again instead of coming from the cache. The logged-in user's own page uses the
         * current-user stamp, and any other page uses the default stamp.
         */
        private StringSignature buildImageSignature(int userId) {
            if (userId == PersonalManager.getInstance().getUserId()) {
                return new StringSignature(UserImageStampHelper.getInstance().getCurrentUserStamp());
            } else {
                return new StringSignature(UserImageStampHelper.getInstance().getDefaultUserStamp());
            }
        }
        /**
         * Opens a full-screen photo dialog. Its window type is set before show, and the content
         * and MATCH_PARENT (-1) layout are set after show on the dialog window. Tapping the
         * background or the photo closes it. A long-press asks the host for write permission and
         * returns false, so the long-press is not consumed.
         */
        private void showPhoto(String path) {
            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(
                    itemView.getContext(), R.style.DialogFill_personal).create();
            View view = fragment.getLayoutInflater().inflate(R.layout.dialog_photo_personal, null);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            dialog.show();
            dialog.getWindow().setContentView(view);
            dialog.getWindow().setLayout(-1, -1);

            FrameLayout layout = view.findViewById(R.id.fl_layout);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ImageView photo = view.findViewById(R.id.iv_photo);
            Glide.with(itemView.getContext())
                    .load(path)
                    .placeholder(itemView.getResources().getDrawable(R.drawable.loading_personal))
                    .dontAnimate().into(photo);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            photo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mPermissionRequester !=  null) {
                        mPermissionRequester.requestWrite(holder);
                    }
                    return false;
                }
            });
        }

        /**
         * Confirming saves the image of the bean currently bound to this holder, which is the
         * entry whose photo opened showPhoto.
         */
        public void showSavePhoto() {
            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(itemView.getContext())
                    .setTitle(itemView.getContext().getString(R.string.tips_personal))
                    .setMessage(itemView.getContext().getString(R.string.tips_save_photo_personal))
                    .setPositiveButton(itemView.getContext().getString(R.string.confirm_personal), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SavePhotoUtil save = new SavePhotoUtil(itemView.getContext());
                            save.saveImage(mBean.getImage());
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(itemView.getContext().getString(R.string.cancel_personal), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            dialog.show();
        }


        private void setAgree(DoingsNewInfo.DataBean doing) {
            Drawable drawable;
            if (doing.agreeFlag == -1) {
                drawable = itemView.getResources().getDrawable(R.drawable.ic_agree_0_personal);
            } else {
                drawable = itemView.getResources().getDrawable(R.drawable.ic_agree_1_personal);
            }
            // setCompoundDrawables draws using the drawable's bounds, so without setting them to
            // the intrinsic size the icon would not appear.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvAgree.setCompoundDrawables(drawable, null, null, null);
        }

        /**
         * The host calls this after granting share permission, and it shares whatever bean is
         * bound at that moment.
         */
        public void onSharePermissionGranted() {
            showShare(mBean);
        }

        public void showShare(DoingsNewInfo.DataBean bean) {
            // isRepeat is true when the author is not the logged-in user, so the dialog offers to
            // repost instead of only sharing.
            boolean isRepeat = !bean.uid.equals(String.valueOf(PersonalManager.getInstance().getUserId()));
            boolean isArt = PersonalType.isArtType(bean.idtype);
            new ShareBottomDialog(itemView.getContext(), isRepeat,isArt)
                    .setFeedId(bean.feedid)
                    .setAuthorId(bean.uid)
                    .setType(bean.icon)
                    .setVideoAll(bean.getImage())
                    .setShareStuff(bean)
                    .setPlatformActionListener(new ShareListener() {
                        @Override
                        public void onComplete(String platform,HashMap<String, Object> map) {
                            // On a completed share the presenter reports it with the numeric feed
                            // id. The new count arrives in doingHandle with flag 4.
                            mPresenter.shareDoing(bean, Integer.valueOf(bean.feedid));
                        }

                        @Override
                        public void onError(String platform,Throwable throwable,HashMap<String, Object> map) {
                            ToastFactory.showShort(itemView.getContext(),"分享失败");
                        }

                        @Override
                        public void onCancel(String platform,HashMap<String, Object> map) {
                            ToastFactory.showShort(itemView.getContext(),"分享已取消");
                        }
                    })
                    .setRepeatListener(new ShareBottomDialog.RepeatListener() {
                        @Override
                        public void RepeatDoing() {
                            // Articles are reposted with their type, body and id. Other entries
                            // pass the thumbnail as the preview for videos, or else the image,
                            // along with the raw image field.
                            if (PersonalType.isArtType(bean.idtype)) { // 如果是文章
                                itemView.getContext().startActivity(PublishRepeatActivity.getArtIntent(itemView.getContext(), bean.idtype, bean.body,bean.id, bean.getImage(), bean.originalName, bean.feedid));
                            } else {
                                String image = bean.icon.equals("video") ? bean.getThumbUrl() : bean.getImage();
                                itemView.getContext().startActivity(PublishRepeatActivity.getImageIntent(itemView.getContext(),bean.icon, bean.body, image, bean.image, bean.originalName, bean.feedid));
                            }
                        }
                    })
            .show();
        }

        @Override
        public void deleteSuccess(int position) {
            delItem(position);
        }

        @Override
        public void showMessage(String message) {
            ToastFactory.showLong(itemView.getContext(), message);
        }

        @Override
        public void onTranslateSuccess(DoingsNewInfo.DataBean bean, String str) {
            // Ignores translations for a bean this holder no longer shows. The translation is
            // cached on the bean so a later toggle needs no request.
            if (mBean == bean) {
                mMessageTv.setText(str);
                bean.isChinese = true;
                bean.senChinese = str;
                mTranslateIv.setEnabled(true);
            }
        }

        @Override
        public void doingHandle(DoingsNewInfo.DataBean bean, CnApiResponse.DoingHandle resultBean, int flag) {
            // Only a result of 200 for the bean still on screen updates the views. Flag 1 is a
            // like, flag 3 a view count and flag 4 a share count.
            if (mBean == bean) {
                if (resultBean.result == 200) {
                    switch (flag) {
                        case 1:
                            // The local count is bumped, and the flag toggles from -1 to 0 so that
                            // setAgree shows the liked icon. For example, getAgree() 5 with flag
                            // -1 becomes "6" with flag 0, while the label shows the server's
                            // count.
                            bean.agree = (bean.getAgree() + 1) + "";
                            bean.agreeFlag = bean.agreeFlag == -1 ? 0 : -1;
                            tvAgree.setText(resultBean.agree);
                            setAgree(bean);
                            break;
                        case 3:
                            tvBrowse.setText(resultBean.readCount);
                            break;
                        case 4:
                            tvShare.setText(resultBean.sharetimes);
                            break;
                    }
                }
            }
        }
    }

    /**
     * The host implements this to ask for share or storage permission. It receives the holder that
     * asked, whose onSharePermissionGranted and showSavePhoto are the public follow-up entry
     * points.
     */
    public interface PermissionRequester {

        void requestShare(DoingAdapter.DoingHolder holder);

        void requestWrite(DoingAdapter.DoingHolder holder);

    }
}
