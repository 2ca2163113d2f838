/*
 * RecyclerView adapter that lists Ranking entries in order. Each row shows its position plus one
 * as the rank, a circle-cropped avatar loaded with Glide, the agree count, the user name, the date
 * and the rounded score. Taps on the row and on the agree area go to an optional listener, which
 * also receives the row's Ranking or its id.
 */
package com.zaldenix.module.headlinetalk.ui.lesson;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.module.headlinetalk.R;
import com.zaldenix.module.headlinetalk.data.model.Ranking;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.RankingHolder> {

    /**
     * Starts empty so the list shows no rows before setRankingList is called.
     */
    private List<Ranking> mRankingList = new ArrayList<>();

    private OnClickListener mListener;

    @Override
    public RankingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.headlinetalk_item_ranking_talk, parent, false);
        return new RankingHolder(view);
    }

    @Override
    public void onBindViewHolder(RankingHolder holder, int position) {
        holder.setItem(mRankingList.get(position));
    }

    public void setRankingList(List<Ranking> rankingList) {
        // The given list is stored as is, not copied; passing null would make getItemCount throw.
        this.mRankingList = rankingList;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mRankingList.size();
    }

    class RankingHolder extends RecyclerView.ViewHolder {
        private Ranking ranking;
        TextView tRank;
        ImageView iPhoto;
        TextView tUsername;
        TextView tTime;
        TextView tThumbs;
        TextView tvScore;
        RelativeLayout rlAgree;

        RankingHolder(View itemView) {
            super(itemView);
            tRank = itemView.findViewById(R.id.rank);
            iPhoto = itemView.findViewById(R.id.photo);
            tUsername = itemView.findViewById(R.id.username_tv);
            tTime = itemView.findViewById(R.id.time_tv);
            tThumbs = itemView.findViewById(R.id.thumbs_num);
            tvScore = itemView.findViewById(R.id.tv_score);
            rlAgree = itemView.findViewById(R.id.rl_agree);
            // Click handlers are attached once per holder and read the Ranking that is bound when
            // the tap happens, so recycled rows report their current item.
            itemView.findViewById(R.id.ranking_layout).setOnClickListener(this::onClickLayout);
            rlAgree.setOnClickListener(this::clickAgree);
        }

        void onClickLayout(View view) {
            if (mListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is no longer
                // bound to an adapter position.
                mListener.onClickLayout(ranking, getAdapterPosition());
            }
        }

        void clickAgree(View view) {
            if (mListener != null) {
                mListener.onClickThumbs(ranking.id);
            }
        }

        public void setItem(Ranking ranking) {
            this.ranking = ranking;

            // Ranks are 1-based: the row at position 0 shows "1".
            tRank.setText(String.valueOf(getAdapterPosition() + 1));
            Glide.with(this.itemView.getContext()).load(ranking.imgSrc).asBitmap().transform(new CropCircleTransformation(itemView.getContext())).into(iPhoto);
            tThumbs.setText(String.valueOf(ranking.agreeCount));
            tUsername.setText(ranking.getUsername());
            tTime.setText(ranking.createDate);
            // The score is rounded to a whole number, so 86.5 is shown as 87 followed by the
            // points suffix.
            tvScore.setText(Math.round(ranking.score) + "分");
        }
    }

    interface OnClickListener {
        void onClickLayout(Ranking ranking, int position);

        void onClickThumbs(int talkId);
    }
}
