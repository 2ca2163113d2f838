/*
 * Shows TestDetail records in a RecyclerView, one row per record with its time, lesson id,
 * question number, the user's answer, the right answer and the score. setData replaces the list
 * and addData extends it, and both redraw the whole list. Each holder's setItem fills its six
 * views from one record, reformatting the time on the way.
 */
package com.zaldenix.module.intelligence.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.intelligence.R;
import com.zaldenix.module.intelligence.data.mode.TestDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TestDetailAdapter extends RecyclerView.Adapter<TestDetailAdapter.TestHolder> {

    private static final SimpleDateFormat RAW_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Both formats are static and shared by every holder. RAW_FORMAT reads the full timestamp and
     * TARGET_FORMAT writes it back without year or seconds.
     */
    private static final SimpleDateFormat TARGET_FORMAT = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    public void setData(List<TestDetail> data) {
        // The given list is kept, not copied, so a later addData appends into the caller's list.
        mData = data;
        this.notifyDataSetChanged();
    }

    public void addData(List<TestDetail> data) {
        mData.addAll(data);
        this.notifyDataSetChanged();
    }

    private List<TestDetail> mData = new ArrayList<>();

    @Override
    public TestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TestHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.iyum_intel_item_test_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(TestHolder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class TestHolder extends RecyclerView.ViewHolder {

        TextView mTimeTv;
        TextView mLessonIdTv;
        TextView mQuestionIdTv;
        TextView mOptionTv;
        TextView mAnswerTv;
        TextView mScoreTv;

        public TestHolder(View itemView) {
            super(itemView);
            mTimeTv = itemView.findViewById(R.id.text_time);
            mLessonIdTv = itemView.findViewById(R.id.text_lesson_id);
            mQuestionIdTv = itemView.findViewById(R.id.text_question_id);
            mOptionTv = itemView.findViewById(R.id.text_option);
            mAnswerTv = itemView.findViewById(R.id.text_answer);
            mScoreTv = itemView.findViewById(R.id.text_score);
        }

        public void setItem(TestDetail item) {
            mTimeTv.setText(transformTime(item.testTime));
            mLessonIdTv.setText(item.lessonId);
            // Numbers are turned into strings first, because TextView.setText with an int would
            // look it up as a string resource id.
            mQuestionIdTv.setText(String.valueOf(item.testNumber));
            mOptionTv.setText(item.userAnswer);
            mAnswerTv.setText(item.rightAnswer);
            mScoreTv.setText(String.valueOf(item.score));
        }

        private String transformTime(String rawTime) {
            try {
                Date date = RAW_FORMAT.parse(rawTime);
                return TARGET_FORMAT.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                // A time that does not match the raw pattern is shown unchanged rather than
                // failing the row.
                return rawTime;
            }

        }
    }
}
