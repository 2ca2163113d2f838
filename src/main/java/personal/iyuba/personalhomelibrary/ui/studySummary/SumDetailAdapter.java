/*
 * Binds a list of SumListenDetail rows into a RecyclerView for one study-summary screen, chosen
 * once by the int passed to the constructor. That screen type decides which bean fields fill the
 * five TextViews of each row, whether the fifth line is shown, and whether tapping a row opens a
 * dialog with its title. Callers set the whole list with setData and then append further pages
 * with addData; both refresh every row through notifyDataSetChanged. Each row is inflated from the
 * common item layout and bound through ListHolder.
 */
package personal.iyuba.personalhomelibrary.ui.studySummary;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.SumListenDetail;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

public class SumDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the list passed to setData by reference, so addData appends into the caller's own
     * list; stays null until setData runs.
     */
    private List<SumListenDetail> mItemList;
    public final int TOP_TYPE = 2000;
    public final int COMMON_TYPE = 2111;
    /**
     * Fixed for the adapter's life; by the branch comments in ListHolder.setData, 0 is listening,
     * 1 speaking, 2 word summary, 3 test and 5 reading.
     */
    private int type;//界面类型

    public SumDetailAdapter(int type) {
        this.type = type;
    }

    public void setData(List<SumListenDetail> itemList) {
        this.mItemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Needs an earlier setData with a non-null list that supports addAll; with a null list this
     * throws NullPointerException. The whole list is refreshed, not only the inserted range.
     */
    public void addData(List<SumListenDetail> itemList) {
        this.mItemList.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * Every position maps to COMMON_TYPE, so onCreateViewHolder inflates a ListHolder for each
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return COMMON_TYPE;
        } else {
            return COMMON_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any view type other than the two constants falls back to the same ListHolder layout as
        // COMMON_TYPE.
        switch (viewType) {
            case TOP_TYPE: {
                return new TitleHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sum_detail_title_personal, viewGroup, false));
            }
            case COMMON_TYPE: {
                return new ListHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sum_detail_personal, viewGroup, false));
            }
            default: {
                return new ListHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sum_detail_personal, viewGroup, false));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder simpleListHolder, int position) {
        // Positions index straight into mItemList, matching getItemCount. The bean is also handed
        // to setListener so that, for the clickable types, the dialog shows this row's title even
        // after the holder is recycled.
        if (simpleListHolder instanceof ListHolder) {
            ListHolder viewHolder = (ListHolder) simpleListHolder;
            viewHolder.setData(mItemList.get(position));
            viewHolder.setListener(mItemList.get(position));
        } else if (simpleListHolder instanceof TitleHolder) {
            TitleHolder holder = (TitleHolder) simpleListHolder;

        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setData has been called, so the list can be attached while still empty.
        if (mItemList != null) {
            return mItemList.size();
        } else {
            return 0;
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {

        TextView tvLesson, tvTitle, tvLine3, tvLine4, tvLine5;

        public TitleHolder(View itemView) {
            super(itemView);
            tvLesson = itemView.findViewById(R.id.tv_lesson);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvLine3 = itemView.findViewById(R.id.tv_line3);
            tvLine4 = itemView.findViewById(R.id.tv_line4);
            tvLine5 = itemView.findViewById(R.id.tv_line5);
        }
    }

    /**
     * Holds the five text columns of one row and reads the outer adapter's type on every bind to
     * decide how to fill them.
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        TextView tvLesson, tvTitle, tvLine3, tvLine4, tvLine5;

        public ListHolder(View itemView) {
            super(itemView);
            tvLesson = itemView.findViewById(R.id.tv_lesson);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvLine3 = itemView.findViewById(R.id.tv_line3);
            tvLine4 = itemView.findViewById(R.id.tv_line4);
            tvLine5 = itemView.findViewById(R.id.tv_line5);
        }

        public void setData(SumListenDetail bean) {
            // Only ever set to VISIBLE, never hidden again; this stays correct on recycled rows
            // because type never changes for an adapter.
            if (type == 1 || type == 4) {//多一行数据，即完成时间
                tvLine5.setVisibility(View.VISIBLE);
            }
            if (type == 0) {//听力界面
                tvLesson.setText(bean.getLesson());
                tvTitle.setText(bean.getTitle());
                tvLine3.setText(bean.getTiming());
                tvLine4.setText(bean.getEndTime());
            } else if (type == 1) {//口语界面
                tvLesson.setText(bean.getLesson());
                tvTitle.setText(bean.getTitle());//题目
                // Appending to a String literal yields a CharSequence; if the field is an int,
                // passing it alone would select setText(int), which looks up a string resource id
                // instead.
                tvLine3.setText(bean.idIndex + "");//第几题
                tvLine4.setText(bean.score + "");//得分
                tvLine5.setText(bean.getEndTime());//完成时间
            } else if (type == 2) {//单词汇总
                tvLesson.setText(bean.getLesson());
                // Centred for word, test and reading rows, where this column holds a short value
                // rather than a title.
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setText(bean.userAnswer);//你的答案
                tvLine3.setText(bean.ScoreWord);//得分
                tvLine4.setText(bean.getEndTime());//完成时间
            } else if (type == 3) {//考试界面
                tvLesson.setText(bean.getLesson());
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setText(bean.idIndex + "");//第几题
                tvLine3.setText(bean.testScore);//得分
                tvLine4.setText(bean.getEndTime());//完成时间
            } else if (type == 5) {//阅读界面
                // resetDataRead sets no Lesson, so reading rows show the article title in the
                // lesson column, then word count, speed and end time in the next three.
                tvLesson.setText(bean.Title);
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setText(bean.wordCount);//单词数
                tvLine3.setText(bean.wpm);//语速
                tvLine4.setGravity(Gravity.CENTER);
                tvLine4.setText(bean.getEndTime());//完成时间
            }
        }

        public void setListener(SumListenDetail bean) {

            // Other types get no listener, and since type is fixed a recycled holder never carries
            // one from another type. Each bind replaces the listener so it captures the current
            // row's bean.
            if (type == 0 || type == 1 || type == 5) {//听力、口语或阅读界面，增加点击监听，其他界面不需要
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog has only a button with no handler, which just dismisses it
                        // after showing the row's full title; the lesson id goes to the error log.
                        new AlertDialog.Builder(itemView.getContext())
                                .setTitle(bean.getTitle())
                                .setNegativeButton(itemView.getContext().getString(R.string.ok_personal), null)
                                .create().show();
                        Timber.e("topicId" + bean.LessonId);
                    }
                });
            }
        }
    }
}
