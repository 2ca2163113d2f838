/*
 * Shows one ranking list at a time, chosen by mDataType. A set*RankData call switches the mode,
 * stores the caller's list and a current entry, and redraws every row. An add*RankData call
 * appends to the stored list only when the mode matches; otherwise it logs a warning and drops the
 * data. getItemCount, getDataSize, onBindViewHolder and getCurrentRankInfo all switch on the same
 * mode. LISTEN and STUDY share one list and one current entry, so setting either overwrites the
 * other. Rows are NormalHolders that fill in name, avatar, three info lines and a rank badge.
 * Tapping a speak row opens that user's speaking works.
 */
package com.zaldenix.voaseries.ui.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.toolbox.DensityUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.IRankInfo;
import com.zaldenix.voaseries.data.model.ReadRankInfo;
import com.zaldenix.voaseries.data.model.SpeakRank;
import com.zaldenix.voaseries.data.model.StudyRankInfo;
import com.zaldenix.voaseries.data.model.TestRankInfo;
import com.zaldenix.voaseries.manager.account.UserUtil;
import com.zaldenix.voaseries.ui.holder.FragmentHolderActivity;
import com.zaldenix.voaseries.ui.speak.SpeakWorkFragment;
import com.zaldenix.voaseries.ui.widget.CornerDrawable;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.NormalHolder> {

    /**
     * Lists start empty, so the count is 0 before any set call. set*RankData replaces these
     * references with the caller's lists.
     */
    private List<StudyRankInfo> mStudyRankInfos = new ArrayList<>();
    private List<TestRankInfo> mTestRankInfos = new ArrayList<>();
    private List<ReadRankInfo> mReadRankInfos = new ArrayList<>();
    private List<SpeakRank> mSpeakRankInfos = new ArrayList<>();
    /**
     * One entry per kind, passed in with each list and returned by getCurrentRankInfo. It can be
     * null if the caller passes null.
     */
    private StudyRankInfo mCurrentStudyInfo;
    private TestRankInfo mCurrentTestInfo;
    private ReadRankInfo mCurrentReadInfo;
    private SpeakRank mCurrentSpeakInfo;
    /**
     * Starts as LISTEN, so the first layout counts the empty study list.
     */
    private int mDataType = DataType.LISTEN;


    /**
     * LISTEN and STUDY both return mCurrentStudyInfo. The result depends only on the mode, not on
     * which setter stored the entry.
     */
    public IRankInfo getCurrentRankInfo() {
        switch (mDataType) {
            case DataType.LISTEN:
                return mCurrentStudyInfo;
            case DataType.READ:
                return mCurrentReadInfo;
            case DataType.STUDY:
                return mCurrentStudyInfo;
            case DataType.TEST:
                return mCurrentTestInfo;
            case DataType.SPEAK:
                return mCurrentSpeakInfo;
            default:
                return null;
        }
    }

    /**
     * Keeps the list by reference, not a copy. A later add call appends into the caller's own
     * list, which therefore must be mutable.
     */
    public void setSpeakRankData(List<SpeakRank> speakDatas, SpeakRank speakRank) {
        mDataType = DataType.SPEAK;
        mSpeakRankInfos = speakDatas;
        mCurrentSpeakInfo = speakRank;
        notifyDataSetChanged();
    }

    public void setReadRankData(List<ReadRankInfo> readDatas, ReadRankInfo readInfo) {
        mDataType = DataType.READ;
        mReadRankInfos = readDatas;
        mCurrentReadInfo = readInfo;
        notifyDataSetChanged();
    }

    /**
     * Shares mStudyRankInfos with setStudyRankData and differs only in the mode it sets.
     */
    public void setListenRankData(List<StudyRankInfo> studyDatas, StudyRankInfo studyInfo) {
        mDataType = DataType.LISTEN;
        mStudyRankInfos = studyDatas;
        mCurrentStudyInfo = studyInfo;
        notifyDataSetChanged();
    }

    public void setStudyRankData(List<StudyRankInfo> studyDatas, StudyRankInfo studyInfo) {
        mDataType = DataType.STUDY;
        mStudyRankInfos = studyDatas;
        mCurrentStudyInfo = studyInfo;
        notifyDataSetChanged();
    }

    public void setTestRankData(List<TestRankInfo> testDatas, TestRankInfo testInfo) {
        mDataType = DataType.TEST;
        mTestRankInfos = testDatas;
        mCurrentTestInfo = testInfo;
        notifyDataSetChanged();
    }

    /**
     * Appending to a kind that is not shown would desync the counts, so mismatched data is logged
     * and discarded instead.
     */
    public void addSpeakRankData(List<SpeakRank> speakDatas) {
        if (mDataType == DataType.SPEAK) {
            mSpeakRankInfos.addAll(speakDatas);
            notifyDataSetChanged();
        } else {
            Timber.w("data type incorrect!");
        }
    }

    public void addReadRankData(List<ReadRankInfo> readDatas) {
        if (mDataType == DataType.READ) {
            mReadRankInfos.addAll(readDatas);
            notifyDataSetChanged();
        } else {
            Timber.w("data type incorrect!");
        }
    }

    public void addListenRankData(List<StudyRankInfo> studyDatas) {
        if (mDataType == DataType.LISTEN) {
            mStudyRankInfos.addAll(studyDatas);
            notifyDataSetChanged();
        } else {
            Timber.w("data type incorrect!");
        }
    }

    public void addStudyRankData(List<StudyRankInfo> studyDatas) {
        if (mDataType == DataType.STUDY) {
            mStudyRankInfos.addAll(studyDatas);
            notifyDataSetChanged();
        } else {
            Timber.w("data type incorrect!");
        }
    }

    public void addTestRankData(List<TestRankInfo> testDatas) {
        if (mDataType == DataType.TEST) {
            mTestRankInfos.addAll(testDatas);
            notifyDataSetChanged();
        } else {
            Timber.w("data type incorrect!");
        }
    }


    /**
     * Returns the same count as getItemCount, for callers outside RecyclerView.
     */
    public int getDataSize() {
        switch (mDataType) {
            case DataType.LISTEN:
                return mStudyRankInfos.size();
            case DataType.READ:
                return mReadRankInfos.size();
            case DataType.STUDY:
                return mStudyRankInfos.size();
            case DataType.TEST:
                return mTestRankInfos.size();
            case DataType.SPEAK:
                return mSpeakRankInfos.size();
            default:
                return 0;
        }
    }

    @Override
    public NormalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_info_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(NormalHolder holder, int position) {
        // The position indexes the list for the current mode. A LISTEN or STUDY position reads the
        // shared study list.
        switch (mDataType) {
            case DataType.LISTEN:
                holder.setItem(mStudyRankInfos.get(position));
                break;
            case DataType.READ:
                holder.setItem(mReadRankInfos.get(position));
                break;
            case DataType.STUDY:
                holder.setItem(mStudyRankInfos.get(position));
                break;
            case DataType.TEST:
                holder.setItem(mTestRankInfos.get(position));
                break;
            case DataType.SPEAK:
                holder.setItem(mSpeakRankInfos.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        switch (mDataType) {
            case DataType.LISTEN:
                return mStudyRankInfos.size();
            case DataType.READ:
                return mReadRankInfos.size();
            case DataType.STUDY:
                return mStudyRankInfos.size();
            case DataType.TEST:
                return mTestRankInfos.size();
            case DataType.SPEAK:
                return mSpeakRankInfos.size();
            default:
                return 0;
        }
    }

    /**
     * Binds one row. The setItem overload is chosen at compile time from the element type of the
     * list being bound.
     */
    class RankHolder extends RecyclerView.ViewHolder {
        IRankInfo mInfo;
        ImageView mUserIv;
        TextView mUserImageTv;
        TextView mUsernameTv;
        TextView mInfoOneTv;
        TextView mInfoTwoTv;
        TextView mInfoThreeTv;
        ImageView mArrowIv;

        /**
         * Colors are resolved once per holder, not on each bind.
         */
        int defaultColor;
        int totalScoreColor;

        public RankHolder(final View itemView) {
            super(itemView);
            defaultColor = itemView.getContext().getResources().getColor(R.color.default_text);
            totalScoreColor = itemView.getContext().getResources().getColor(R.color.colorPrimary);
            mUserIv = (ImageView) itemView.findViewById(R.id.image_user);
            mUserImageTv = (TextView) itemView.findViewById(R.id.text_user_image);
            mUsernameTv = (TextView) itemView.findViewById(R.id.text_user_name);
            mInfoOneTv = (TextView) itemView.findViewById(R.id.text_info_one);
            mInfoTwoTv = (TextView) itemView.findViewById(R.id.text_info_two);
            mInfoThreeTv = (TextView) itemView.findViewById(R.id.text_info_three);
            mArrowIv = (ImageView) itemView.findViewById(R.id.image_arrow);
            // mInfo is read at click time, so a recycled holder opens whatever item it was bound
            // to last. A click before any bind passes null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seeWork(mInfo, itemView.getContext());
                }
            });
        }

        /**
         * Speak rows differ from the other three kinds in two ways: a primary-colored first line
         * and a visible arrow. Each overload sets both values, so a recycled holder keeps nothing
         * from a different kind.
         */
        public void setItem(SpeakRank info) {
            mInfo = info;

            String name = Util.fixInfoName(info.uid, info.name);
            mUsernameTv.setText(name);
            // 24dp is converted to pixels and widened to float for setUserView.
            Util.setUserView(itemView.getContext(), mUserIv, mUserImageTv, name, info.imgSrc, DensityUtil.dp2px(itemView.getContext(), 24) * 1f);
            mInfoOneTv.setTextColor(totalScoreColor);
            Util.setSpeakInfo(itemView.getResources(), info, mInfoOneTv, mInfoTwoTv, mInfoThreeTv);

            mArrowIv.setVisibility(View.VISIBLE);
        }

        public void setItem(ReadRankInfo info) {
            mInfo = info;

            String name = Util.fixInfoName(info.userId, info.name);
            mUsernameTv.setText(name);
            Util.setUserView(itemView.getContext(), mUserIv, mUserImageTv, name, info.imgUrl, DensityUtil.dp2px(itemView.getContext(), 24) * 1f);
            mInfoOneTv.setTextColor(defaultColor);
            Util.setReadInfo(itemView.getResources(), info, mInfoOneTv, mInfoTwoTv, mInfoThreeTv);

            mArrowIv.setVisibility(View.GONE);
        }

        public void setItem(StudyRankInfo info) {
            mInfo = info;

            String name = Util.fixInfoName(info.uid, info.name);
            mUsernameTv.setText(name);
            Util.setUserView(itemView.getContext(), mUserIv, mUserImageTv, name, info.imgUrl, DensityUtil.dp2px(itemView.getContext(), 24) * 1f);
            mInfoOneTv.setTextColor(defaultColor);
            Util.setStudyInfo(itemView.getResources(), info, mInfoOneTv, mInfoTwoTv, mInfoThreeTv);

            mArrowIv.setVisibility(View.GONE);
        }

        public void setItem(TestRankInfo info) {
            mInfo = info;

            String name = Util.fixInfoName(info.uid, info.name);
            mUsernameTv.setText(name);
            Util.setUserView(itemView.getContext(), mUserIv, mUserImageTv, name, info.imgUrl, DensityUtil.dp2px(itemView.getContext(), 24) * 1f);
            mInfoOneTv.setTextColor(defaultColor);
            Util.setTestInfo(itemView.getResources(), info, mInfoOneTv, mInfoTwoTv, mInfoThreeTv);

            mArrowIv.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a rank number, shown as a yellow badge for the top places or as plain text for the
     * rest.
     */
    class NormalHolder extends RankHolder {
        TextView mTopOrderTv;
        TextView mOrderTv;

        public NormalHolder(View itemView) {
            super(itemView);
            mTopOrderTv = (TextView) itemView.findViewById(R.id.text_top_rank_num);
            mOrderTv = (TextView) itemView.findViewById(R.id.text_normal_rank_num);
            // The badge background is set once with an 8dp corner radius. setOrderView only
            // toggles visibility and text.
            mTopOrderTv.setBackground(new CornerDrawable(Color.parseColor("#EFE821"), DensityUtil.dp2px(itemView.getContext(), 8)));
        }

        /**
         * Any order of 3 or below uses the badge, so rank 2 shows badge "2" and rank 10 shows
         * plain "10". Zero or negative values also go to the badge. Each branch hides the other
         * view, because holders are recycled.
         */
        private void setOrderView(int order) {
            if (order <= 3) {
                mOrderTv.setVisibility(View.GONE);
                mTopOrderTv.setVisibility(View.VISIBLE);
                mTopOrderTv.setText(String.valueOf(order));
            } else {
                mTopOrderTv.setVisibility(View.GONE);
                mOrderTv.setVisibility(View.VISIBLE);
                mOrderTv.setText(String.valueOf(order));
            }
        }

        /**
         * super.setItem fills the shared fields first, then the rank number is applied.
         */
        @Override
        public void setItem(SpeakRank info) {
            super.setItem(info);
            setOrderView(info.ranking);
        }

        @Override
        public void setItem(ReadRankInfo info) {
            super.setItem(info);
            setOrderView(info.ranking);
        }

        @Override
        public void setItem(StudyRankInfo info) {
            super.setItem(info);
            setOrderView(info.ranking);
        }

        @Override
        public void setItem(TestRankInfo info) {
            super.setItem(info);
            setOrderView(info.ranking);
        }
    }

    /**
     * Acts only on SpeakRank. Other kinds, or a null mInfo, fail the instanceof check and do
     * nothing.
     */
    private void seeWork(IRankInfo info, Context conetxt) {
        if (info instanceof SpeakRank) {
            SpeakRank rankInfo = (SpeakRank) info;
            // A user with no works gets a no_data toast instead of an empty screen.
            if (rankInfo.count > 0) {
                String type = String.valueOf(4);
                Bundle args = SpeakWorkFragment.buildArguments(rankInfo.uid, rankInfo.name, 0, type, rankInfo.score, rankInfo.getAverageScore(), rankInfo.count, UserUtil.isVip(rankInfo.vip));
                // FragmentHolderActivity receives the fragment name and the argument bundle as
                // extras under these two keys.
                Intent intent = new Intent(conetxt, FragmentHolderActivity.class);
                intent.putExtra("fragmentname", "speakwork");
                intent.putExtra("arguments", args);
                conetxt.startActivity(intent);
            } else {
                ToastFactory.showShort(conetxt, R.string.no_data);
            }
        }
    }
}
