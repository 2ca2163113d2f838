/*
 * Recycler adapter for the ranking list. The fragment fills it with setData for a first page and
 * with addData for later pages. Each row is bound by Holder.setItem, and a row click goes to the
 * listener from setOnItemClickListener with that row's RankUser. Element 0 also serves as the
 * champion shown in the fragment header.
 */
package com.zaldenix.headlinelibrary.ui.content.rank;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.model.RankUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜适配器
 */

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.Holder> {
    private List<RankUser> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    /**
     * 更新数据
     * @param data 数据
     */
    public void setData(List<RankUser> data) {
        // Keeps the given list itself rather than a copy, so later addData calls append into the
        // caller's list.
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * 增加数据
     * @param data 数据
     */
    public void addData(List<RankUser> data) {
        // Appends after the current rows. The fragment uses the current item count as the next
        // page's start, so pages must arrive in order.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 设置点击事件
     * @param l 监听器
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.headline_rank_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 获取排行榜冠军
     * @return 排行榜冠军
     */
    public RankUser getChampion() {
        // Returns element 0, the first row of the loaded first page. On an empty list it returns
        // null, which makes the champion click do nothing.
        return mData.size() > 0 ? mData.get(0) : null;
    }

    /**
     * Holder
     */
    class Holder extends RecyclerView.ViewHolder {
        /**
         * Set by setItem so that a click reports the row's current user, even after the holder has
         * been recycled.
         */
        private RankUser rankUser;
        ImageView mRankIv;
        TextView mRankTv;
        ImageView mUserIv;
        TextView mUserImageTv;
        TextView mUsernameTv;
        TextView mUserInfoTv;

        public Holder(View itemView) {
            super(itemView);

            mRankIv = (ImageView)itemView.findViewById(R.id.rank_logo_image);
            mRankTv = (TextView)itemView.findViewById(R.id.rank_logo_text);
            mUserIv = (ImageView)itemView.findViewById(R.id.user_image);
            mUserImageTv = (TextView)itemView.findViewById(R.id.user_image_text);
            mUsernameTv = (TextView)itemView.findViewById(R.id.rank_user_name);
            mUserInfoTv = (TextView)itemView.findViewById(R.id.rank_user_info);

            // There is one listener per holder, and it reads rankUser at click time instead of
            // capturing a position.
            itemView.setOnClickListener(view -> clickItem(view));
        }

        /**
         * 设置排行榜条目数据
         * @param rankUser 用户
         */
        public void setItem(RankUser rankUser) {
            this.rankUser = rankUser;

            // Each branch sets the visibility of both the medal image and the number text, because
            // a recycled holder may still show the previous row's state. Ranks 1 to 3 get the
            // gold, silver and copper drawables; any other rank, such as 12, shows its number.
            switch (rankUser.ranking) {
                case 1:
                    mRankTv.setVisibility(View.INVISIBLE);
                    mRankIv.setVisibility(View.VISIBLE);
                    mRankIv.setImageResource(R.drawable.headline_rank_gold);
                    break;
                case 2:
                    mRankTv.setVisibility(View.INVISIBLE);
                    mRankIv.setVisibility(View.VISIBLE);
                    mRankIv.setImageResource(R.drawable.headline_rank_silvery);
                    break;
                case 3:
                    mRankTv.setVisibility(View.INVISIBLE);
                    mRankIv.setVisibility(View.VISIBLE);
                    mRankIv.setImageResource(R.drawable.headline_rank_copper);
                    break;
                default:
                    mRankIv.setVisibility(View.INVISIBLE);
                    mRankTv.setVisibility(View.VISIBLE);
                    mRankTv.setText(String.valueOf(rankUser.ranking));
                    // Marquee scrolling only runs on a single-line, selected TextView, so these
                    // three calls work together to scroll long rank numbers instead of cutting
                    // them off.
                    mRankTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    mRankTv.setSingleLine(true);
                    mRankTv.setSelected(true);
                    break;
            }

            Util.setHeadView(itemView.getContext(), rankUser.imgSrc, rankUser.getDisplayName(),
                    mUserIv, mUserImageTv);
            mUsernameTv.setText(rankUser.getDisplayName());
            mUserInfoTv.setText("句子总数:" + rankUser.count + "\n总分数:" + rankUser.scores);
        }

        private void clickItem(View view) {
            // Clicks made before a listener is set are ignored.
            if (mListener != null) {
                mListener.onItemClicked(rankUser);
            }
        }
    }

    /**
     * 条目点击事件
     */
    interface OnItemClickListener {
        void onItemClicked(RankUser rankUser);
    }
}
