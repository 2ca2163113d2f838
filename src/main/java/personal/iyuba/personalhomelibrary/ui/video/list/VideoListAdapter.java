/*
 * Shows video feed posts in a RecyclerView, one row per VideoData, and sends row actions out to
 * the host. Each holder binds the avatar, thumbnail, text and counters, and owns a
 * VideoListItemPresenter that reports likes and shares. The presenter returns results through
 * doingHandle, which updates the row only if it still shows the same bean. Share and delete go to
 * the host through PermissionRequester and DelDoingListener. A null listener makes that action do
 * nothing, so the host should register both before rows are used. The adapter keeps the caller's
 * list by reference, so host and adapter work on the same VideoData objects.
 */
package personal.iyuba.personalhomelibrary.ui.video.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.share.ShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import personal.zaldenix.personalhomelibrary.PersonalHomeManager;
import personal.zaldenix.personalhomelibrary.PersonalType;
import personal.zaldenix.personalhomelibrary.data.model.User;
import personal.zaldenix.personalhomelibrary.data.model.VideoData;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.my.comment.reply.ReplyActivity;
import personal.iyuba.personalhomelibrary.ui.publish.PublishRepeatActivity;
import personal.iyuba.personalhomelibrary.ui.video.play.VideoViewPagerActivity;
import personal.iyuba.personalhomelibrary.ui.video.videoHome.VideoHomeActivity;
import personal.iyuba.personalhomelibrary.utils.TimeUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.personalhomelibrary.widget.dialog.ShareBottomDialog;
import personal.iyuba.presonalhomelibrary.R;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoListHolder> {

    /**
     * Holds the list given to setData, not a copy; null is allowed and gives zero rows through
     * getItemCount.
     */
    private List<VideoData> mItemList;

    /**
     * Swaps in the caller's list as-is and rebinds every row.
     */
    public void setData(List<VideoData> itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list last passed to setData, so setData with a non-null list must come first;
     * the caller's own list object grows as well.
     */
    public void addData(List<VideoData> itemList) {
        mItemList.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * Each holder captured its position when it was bound, so notifyItemRangeChanged makes the
     * following rows rebind with their new indices. For example, after removing row 2 of 5, old
     * row 3 becomes index 2 and its click and delete listeners must be rebuilt with 2.
     */
    public void delItem(int position) {
        mItemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    public List<VideoData> getData(){
        return mItemList;
    }

    private PermissionRequester mPermissionRequester;

    public void setPermissionRequester(PermissionRequester requester) {
        mPermissionRequester = requester;
    }

    private DelDoingListener mDelDoing;

    public void setDelListener(DelDoingListener delListener) {
        mDelDoing = delListener;
    }

    @Override
    public VideoListHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VideoListHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_video_personal, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final VideoListHolder holder, int position) {
        // Holders are recycled, so data and listeners are rebound on every bind, and the listeners
        // capture this bean and position.
        holder.setData(mItemList.get(position));
        holder.setListener(mItemList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mItemList != null ? mItemList.size() : 0;
    }

    /**
     * Implements VideoListItemImpl so its presenter can call back showMessage and doingHandle on
     * the row that made the request.
     */
    public class VideoListHolder extends RecyclerView.ViewHolder implements VideoListItemImpl {

        ImageView ivImageUser;
        ImageView ivAddFollow;
        TextView tvUsername;
        TextView tvTime;
        ImageView ivPhoto;
        TextView tvMessage;
        TextView tvAgree;
        TextView tvComment;
        TextView tvBrowse;
        TextView tvShare;

        /**
         * The item currently bound here; doingHandle compares against it by identity to drop
         * results that arrive after the holder was rebound to another item.
         */
        private VideoData mBean;
        private VideoListItemPresenter mPresenter;

        public VideoListHolder(View itemView) {
            super(itemView);
            ivImageUser = (ImageView) itemView.findViewById(R.id.iv_image_user);
            ivAddFollow = (ImageView) itemView.findViewById(R.id.iv_add_follow);
            tvUsername = (TextView) itemView.findViewById(R.id.tv_username);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
            tvAgree = (TextView) itemView.findViewById(R.id.tv_agree);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            tvBrowse = (TextView) itemView.findViewById(R.id.tv_browse);
            tvShare = (TextView) itemView.findViewById(R.id.tv_share);

            // One presenter per holder, created once and kept across rebinds.
            mPresenter = new VideoListItemPresenter();
            mPresenter.attachView(this);
        }

        public void setData(VideoData bean) {
            mBean = bean;
            // The avatar URL is built from the poster's uid and cropped to a circle; the default
            // avatar shows while it loads.
            Glide.with(itemView.getContext())
                    .load(User.getUserImage(bean.uid))
                    .asBitmap()
                        .placeholder(R.drawable.defaultavatar_personal)
                    .transform(new CropCircleTransformation(itemView.getContext()))
                    .dontAnimate()
                    .into(ivImageUser);
            tvUsername.setText(bean.username);
            tvTime.setText(TimeUtil.getTime(bean.dateline));
            Glide.with(itemView.getContext())
                    .load(bean.getThumbUrl())
                    .placeholder(R.drawable.loading_personal)
                    .dontAnimate()
                    .into(ivPhoto);
            // An empty or null body hides the message view with GONE, so it takes no space.
            if (!TextUtils.isEmpty(bean.body)) {
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(bean.body);
            } else {
                tvMessage.setVisibility(View.GONE);
            }

            // The global share flag controls only whether the share counter is visible; its
            // listener is still installed in setListener.
            tvShare.setVisibility(PersonalHomeManager.enableShare ? View.VISIBLE : View.GONE);
            tvAgree.setText(bean.getAgree());
            // Appending "" turns each count into a String, so setText shows the number instead of
            // reading a bare int as a resource id.
            tvComment.setText(bean.replyNum + "");
            tvBrowse.setText(bean.readCount + "");
            tvShare.setText(bean.shareTimes + "");
            // Your own posts always show the follow-on icon. Other posts show it only when
            // isConcern is 1; any other value shows follow-off.
            if (bean.uid == PersonalManager.getInstance().getUserId()) {
                ivAddFollow.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_follow_on_personal));
            } else {
                ivAddFollow.setImageDrawable(itemView.getContext().getResources().getDrawable(bean.isConcern == 1 ?
                                            R.drawable.ic_follow_on_personal:R.drawable.ic_follow_off_personal));
            }
            setAgree(bean);
        }

        /**
         * Called on every bind and replaces the previous listeners; each one uses the bean and
         * position from this bind.
         */
        public void setListener(VideoData bean, int position) {
            ivImageUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.getContext().startActivity(
                            VideoHomeActivity.getIntent(itemView.getContext(), bean.uid, bean.isConcern == 1));
                }
            });
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Liking needs a logged-in user. An agreeFlag of -1 means not yet liked; any
                    // other value shows a toast that the post was already liked.
                    if (checkLogin()) {
                        if (bean.agreeFlag != -1) {
                            showMessage("您已经点过赞了");
                        } else {
                            mPresenter.agreeDoing(bean, bean.feedId);
                        }
                    }
                }
            });
            tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkLogin()) {
                        // Opens the reply screen with a snapshot of the post's fields, so its
                        // counters reflect the state at the time of the click.
                        itemView.getContext().startActivity(
                                ReplyActivity.buildIntent(itemView.getContext(),
                                                            bean.id, bean.getUid(),
                                                            bean.username, bean.body,
                                                            bean.isVip(), TimeUtil.getTime(bean.dateline),
                                                            bean.idtype, bean.getImage(),
                                                            true, bean.getThumbUrl(),
                                                            bean.getFeedId(), bean.body, bean.agreeFlag,
                                                            bean.agree, bean.replyNum, bean.readCount,
                                                            bean.shareTimes, bean.video)
                        );
                    }
                }
            });
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing starts only after the privacy check runs the callback. The host then
                    // handles the permission and later calls onSharePermissionGranted, which
                    // shares mBean, the item bound at that time.
                    PrivacyCheckUtil.checkThenDo(v.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            if (mPermissionRequester != null) {
                                mPermissionRequester.requestShare(VideoListHolder.this);
                            }
                        }
                    });
                }
            });
            // Opens the pager with three index-aligned lists built from the whole adapter list;
            // position sets which entry the pager starts at.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.getContext().startActivity(
                            VideoViewPagerActivity.getIntent(itemView.getContext(),
                                                    getPlayList(), getFeedIdList(),
                                                    getResourceList(), position)
                    );
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Delete is offered only for posts flagged isAdmin == 1 or owned by the
                    // current user. Returning true consumes the long press.
                    if (bean.isAdmin == 1 || bean.uid == PersonalManager.getInstance().getUserId()) {
                        showDialog(bean, position);
                    } else {
                        ToastFactory.showShort(itemView.getContext(), "没有权限，无法删除");
                    }
                    return true;
                }
            });
        }

        /**
         * Asks for confirmation, then hands the feed id and bound position to the host; the row
         * itself is removed only when the host calls delItem.
         */
        private void showDialog(final VideoData bean, final int position) {
            new AlertDialog.Builder(itemView.getContext())
                    .setTitle(R.string.hint_personal)
                    .setMessage("确定删除这条动态么？")
                    .setPositiveButton(R.string.confirm_personal, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mDelDoing != null) {
                                mDelDoing.del(bean.feedId, position);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel_personal, null)
                    .create()
                    .show();
        }

        /**
         * The image, feed id and resource lists are built in the same list order, so index i
         * refers to the same post in all three.
         */
        private ArrayList<String> getPlayList() {
            ArrayList<String> playList = new ArrayList<>();
            for (VideoData data : mItemList) {
                playList.add(data.getImage());
            }
            return playList;
        }

        private ArrayList<Integer> getFeedIdList() {
            ArrayList<Integer> playList = new ArrayList<>();
            for (VideoData data : mItemList) {
                playList.add(data.feedId);
            }
            return playList;
        }

        private ArrayList<Integer> getResourceList() {
            ArrayList<Integer> playList = new ArrayList<>();
            for (VideoData data : mItemList) {
                playList.add(data.resourceFlag);
            }
            return playList;
        }

        /**
         * An agreeFlag of 0 selects the liked icon ic_agree_1; any other value selects ic_agree_0.
         * setBounds is required because setCompoundDrawables draws nothing for a drawable without
         * bounds.
         */
        private void setAgree(VideoData bean) {
            Drawable drawable = bean.agreeFlag == 0 ?
                    itemView.getResources().getDrawable(R.drawable.ic_agree_1_personal) :
                    itemView.getResources().getDrawable(R.drawable.ic_agree_0_personal);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvAgree.setCompoundDrawables(drawable, null, null, null);
        }

        /**
         * The host calls this once share permission is available.
         */
        public void onSharePermissionGranted() {
            showShare(mBean);
        }

        private void showShare(final VideoData bean) {
            // isRepeat is true when the post belongs to someone else; it and isArt from idtype
            // configure the share dialog.
            boolean isRepeat = bean.uid != PersonalManager.getInstance().getUserId();
            boolean isArt = PersonalType.isArtType(bean.idtype);
            ShareBottomDialog dialog = new ShareBottomDialog(itemView.getContext(), isRepeat, isArt);
            dialog.setFeedId(bean.getFeedId())
                    .setAuthorId(bean.getUid())
                    .setType("video")
                    .setVideoAll(bean.getImage())
                    .setShareStuff(bean)
                    .setPlatformActionListener(new ShareListener() {
                        @Override
                        public void onComplete(String platform, HashMap<String, Object> hashMap) {
                            // A completed share is reported through the presenter, and the new
                            // count comes back through doingHandle with flag 4.
                            mPresenter.shareDoing(bean, bean.feedId);
                        }

                        @Override
                        public void onError(String platform, Throwable throwable, HashMap<String, Object> hashMap) {
                            ToastFactory.showShort(itemView.getContext(), "分享失败");
                        }

                        @Override
                        public void onCancel(String platform, HashMap<String, Object> hashMap) {
                            ToastFactory.showShort(itemView.getContext(), "分享已取消");
                        }
                    })
                    .setRepeatListener(new ShareBottomDialog.RepeatListener() {
                        @Override
                        public void RepeatDoing() {
                            // The repost screen opens pre-filled with the post's body, thumbnail,
                            // video, author name and feed id.
                            String image = bean.getThumbUrl();
                            itemView.getContext().startActivity(
                                    PublishRepeatActivity.getImageIntent(itemView.getContext(),
                                                    "video",
                                                    bean.body,
                                                    image, bean.video, bean.username,
                                                    bean.getFeedId()));
                        }
                    })
                    .show();
        }

        /**
         * A user id of 0 means not logged in; in that case this shows a toast and returns false.
         */
        private boolean checkLogin() {
            if (PersonalManager.getInstance().getUserId() == 0) {
                showMessage("请先登录！");
            }
            return PersonalManager.getInstance().getUserId() != 0;
        }

        @Override
        public void showMessage(String message) {
            ToastFactory.showShort(itemView.getContext(), message);
        }

        @Override
        public void doingHandle(VideoData bean, CnApiResponse.DoingHandle resultBean, int flag) {
            // Ignores the result if this holder was rebound to a different item, or if the result
            // code is not 200.
            if (mBean == bean) {
                if (resultBean.result == 200) {
                    // 1: agree, 3: read, 4: share
                    switch (flag) {
                        case 1:
                            // For a like, the local count rises and agreeFlag toggles between -1
                            // and 0, so -1 becomes 0 and the icon switches to liked; the displayed
                            // number comes from the server's agree value.
                            bean.agree++;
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
     * The host implements this to obtain share permission and then call
     * holder.onSharePermissionGranted.
     */
    public interface PermissionRequester {

        void requestShare(VideoListHolder holder);

    }

    /**
     * The host performs the deletion; position is the row index the holder captured when it was
     * bound.
     */
    public interface DelDoingListener {

        void del(int feedId, int position);

    }

}
