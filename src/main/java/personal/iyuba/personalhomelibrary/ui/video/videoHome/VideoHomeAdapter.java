/*
 * Adapter for a user's video grid, where each cell shows a thumbnail, text and an agree count.
 * setData keeps the caller's list and addData appends into it, so setData must come first. Each
 * holder creates and attaches its own VideoHomeItemPresenter. Agree taps and confirmed deletes go
 * through that presenter and come back through doingHandle and deleteSuccess. Tapping a cell opens
 * VideoViewPagerActivity with the image, feed id and resource flag of every loaded item, starting
 * at the tapped position.
 */
package personal.iyuba.personalhomelibrary.ui.video.videoHome;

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

import java.util.ArrayList;
import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.VideoData;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.video.play.VideoViewPagerActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class VideoHomeAdapter extends RecyclerView.Adapter<VideoHomeAdapter.VideoListHolder> {
    /**
     * Null until setData is called, in which case getItemCount reports 0. It holds the same list
     * object the caller passed in.
     */
    private List<VideoData> mItemList;

    public VideoHomeAdapter() {
    }

    public void setData(List<VideoData> itemList) {
        this.mItemList = itemList;
        notifyDataSetChanged();
    }

    public void addData(List<VideoData> itemList) {
        // Needs a prior setData call, because mItemList is null before it.
        this.mItemList.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * Besides the removal notice, the range notice rebinds the items after the removed one. Their
     * listeners then capture the shifted positions; for example, after deleting index 2, the item
     * that was at 3 is rebound with position 2.
     */
    public void delItem(int position) {
        mItemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    @Override
    public VideoListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VideoListHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_video_home_personal, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(VideoListHolder simpleListHolder, int i) {
        // The listener captures position i at bind time, so it is only correct until the list
        // changes and the item is rebound.
        simpleListHolder.setData(mItemList.get(i));
        simpleListHolder.setListener(mItemList.get(i), i);
    }

    @Override
    public int getItemCount() {
        if (mItemList != null) {
            return mItemList.size();
        }
        return 0;
    }

    public class VideoListHolder extends RecyclerView.ViewHolder implements VideoHomeItemMvpView {
        ImageView ivPhoto;
        TextView tvMessage;
        TextView tvAgree;

        private VideoData mBean;
        private VideoHomeItemPresenter mPresenter;

        public VideoListHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvAgree = itemView.findViewById(R.id.tv_agree_num);
            // One presenter per holder, attached once. Since holders are recycled across items,
            // results are checked against mBean.
            mPresenter = new VideoHomeItemPresenter();
            mPresenter.attachView(this);
        }

        public void setData(VideoData bean) {
            // Tracks the item this holder currently shows, so doingHandle can ignore a reply for
            // an item the holder no longer displays.
            mBean = bean;
            //背景图片
            Glide.with(itemView.getContext())
                    .load(bean.getThumbUrl())
                    .placeholder(R.drawable.loading_personal)
                    .dontAnimate()
                    .into(ivPhoto);
            //消息内容
            if (!TextUtils.isEmpty(bean.body)) {
                tvMessage.setText(bean.body);
            } else {
                // A single space is shown when the item has no body text.
                tvMessage.setText(" ");
            }
            tvAgree.setText(bean.getAgree());
            setAgree(bean);
        }

        private void setAgree(VideoData bean) {
            Drawable drawable;
            // An agreeFlag of 0 picks the first icon and any other value picks the second.
            if (bean.agreeFlag == 0) {
                drawable = itemView.getResources().getDrawable(R.drawable.ic_agree_1_white_personal);
            } else {
                drawable = itemView.getResources().getDrawable(R.drawable.ic_agree_0_white_personal);
            }
            // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set
            // first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvAgree.setCompoundDrawables(drawable, null, null, null);
        }

        public void setListener(VideoData bean, int position) {
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PersonalManager.getInstance().checkUserLogin()) {
                        // An agree request is sent only when agreeFlag is -1. Any other value is
                        // treated as already agreed.
                        if (bean.agreeFlag == -1) {
                            mPresenter.agreeDoing(bean, bean.feedId);
                        } else {
                            showMessage("您已经点过赞了");
                        }
                    } else {
                        showMessage("请先登录！");
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The three lists are built by walking mItemList in the same order, so their
                    // indices line up with the tapped position.
                    itemView.getContext().startActivity(personal.iyuba.personalhomelibrary.ui.video.play.VideoViewPagerActivity.getIntent(itemView.getContext(), getPlayList(), getFeedIdList(), getResourceList(), position));
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Deletion is offered only for items marked admin or items owned by the
                    // logged-in user.
                    if (bean.isAdmin == 1 || bean.uid == PersonalManager.getInstance().getUserId()) {
                        showDialog(bean, position);
                    } else {
                        ToastFactory.showShort(itemView.getContext(), "没有权限，无法删除");
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

        private void showDialog(VideoData bean, int position) {
            new AlertDialog.Builder(itemView.getContext())
                    .setTitle(R.string.hint_personal)
                    .setMessage("确定删除这条动态么？")
                    .setPositiveButton(R.string.confirm_personal, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The bind-time position is sent along and comes back to deleteSuccess
                            // unchanged.
                            mPresenter.deleteDoing(PersonalManager.getInstance().getUserId(), bean.feedId, position);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel_personal, null)
                    .create()
                    .show();
        }

        private ArrayList<String> getPlayList() {
            ArrayList<String> playList = new ArrayList<>();
            for (VideoData videoData : mItemList) {
                // Each item's image value is what the pager receives as its play path.
                playList.add(videoData.getImage());
            }
            return playList;
        }

        private ArrayList<Integer> getFeedIdList() {
            ArrayList<Integer> playList = new ArrayList<>();
            for (VideoData videoData : mItemList) {
                playList.add(videoData.feedId);
            }
            return playList;
        }

        private ArrayList<Integer> getResourceList() {
            ArrayList<Integer> playList = new ArrayList<>();
            for (VideoData videoData : mItemList) {
                playList.add(videoData.resourceFlag);
            }
            return playList;
        }

        @Override
        public void deleteSuccess(int position) {
            delItem(position);
        }

        @Override
        public void showMessage(String message) {
            ToastFactory.showShort(itemView.getContext(), message);
        }

        @Override
        public void doingHandle(VideoData bean, CnApiResponse.DoingHandle resultBean, int flag) {
            // A reply is applied only if this holder still shows the very same bean object and the
            // result code is 200. For flag 1, the local count rises by one, agreeFlag toggles
            // between -1 and 0, and the label shows the server's agree value.
            if (mBean == bean && resultBean.result == 200) {
                switch (flag) {
                    case 1:
                        bean.agree = bean.agree + 1;
                        bean.agreeFlag = bean.agreeFlag == -1 ? 0 : -1;
                        tvAgree.setText(resultBean.agree);
                        setAgree(bean);
                        break;
                }
            }
        }
    }
}
