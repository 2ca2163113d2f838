/*
 * Shows one of three record lists (study, evaluation, test) in a RecyclerView. The list shown
 * depends on an integer data mode, which the set and add methods switch to 1, 2 or 3. Position 0
 * is always a bold column-header row, and every later position maps to index position-1 of the
 * active list. The count is therefore list size plus one, or 0 for any other mode. The header and
 * the rows share one view type per mode, so each holder restyles itself on every bind. Tapping a
 * study or evaluation row opens a dialog with its full title or sentence.
 */
package com.zaldenix.voaseries.ui.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.CommonConstant;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.EvaluateDetail;
import com.zaldenix.voaseries.data.model.ServerStudyRecord;
import com.zaldenix.voaseries.data.model.ServerTestRecord;
import com.zaldenix.voaseries.util.AppUtil;
import personal.iyuba.personalhomelibrary.utils.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each list keeps the reference passed to its set method, so later add calls append into that
     * same list object.
     */
    private List<ServerStudyRecord> mStudy = new ArrayList<>();
    private List<ServerTestRecord> mTest = new ArrayList<>();
    private List<EvaluateDetail> mEvaluate = new ArrayList<>();

    /**
     * -1 means no data yet; getItemCount returns 0 for it and for any value other than 1, 2 or 3.
     */
    private int mDataMode = -1;

    /**
     * No notify is sent here, so the row count this mode implies only shows on the next layout or
     * notify.
     */
    public void setDataMode(int dataMode) {
        mDataMode = dataMode;
    }

    public int getDataMode() {
        return mDataMode;
    }

    public void setStudy(List<ServerStudyRecord> data) {
        mStudy = data;
        mDataMode = 1;
        notifyDataSetChanged();
    }

    public void addStudy(List<ServerStudyRecord> data) {
        mStudy.addAll(data);
        mDataMode = 1;
        notifyDataSetChanged();
    }

    public int getEvaluateSize() {
        return mEvaluate.size();
    }

    /**
     * Precondition: mEvaluate is not empty, otherwise get(-1) throws IndexOutOfBoundsException.
     * The returned id is the cursor for the next evaluation page.
     */
    public String getLastId() {
        return mEvaluate.get(mEvaluate.size()-1).id;
    }

    public void setEvaluate(List<EvaluateDetail> data) {
        mEvaluate = data;
        mDataMode = 2;
        notifyDataSetChanged();
    }

    public void addEvaluate(List<EvaluateDetail> data) {
        mEvaluate.addAll(data);
        mDataMode = 2;
        notifyDataSetChanged();
    }

    public void setTest(List<ServerTestRecord> data) {
        mTest = data;
        mDataMode = 3;
        notifyDataSetChanged();
    }

    public void addTest(List<ServerTestRecord> data) {
        mTest.addAll(data);
        mDataMode = 3;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The header also gets this type, so a holder that showed the header can be reused for a
        // row and the reverse. That is why setHeader and setItem both set text size and boldness.
        return mDataMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Mode 1 and any unknown mode fall through to the study layout.
        switch (viewType) {
            case 2:
                return new EvaluateHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_evaluate_report_detail, parent, false));
            case 3:
                return new TestHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_test_report_detail, parent, false));
            default:
                return new ListenHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_listen_report_detail, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ListenHolder) {
            // Row 0 is the header and row n binds element n-1; for example, position 3 shows
            // mStudy.get(2).
            if (position == 0) {
                ((ListenHolder)holder).setHeader();
            } else {
                ((ListenHolder)holder).setItem(mStudy.get(position-1));
            }
        } else if (holder instanceof EvaluateHolder) {
            if (position == 0) {
                ((EvaluateHolder)holder).setHeader();
            } else {
                ((EvaluateHolder)holder).setItem(mEvaluate.get(position-1));
            }
        } else if (holder instanceof TestHolder) {
            if (position == 0) {
                ((TestHolder)holder).setHeader();
            } else {
                ((TestHolder)holder).setItem(mTest.get(position-1));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 in each case is the header row.
        switch (mDataMode) {
            case 1:
                return mStudy.size()+1;
            case 2:
                return mEvaluate.size()+1;
            case 3:
                return mTest.size()+1;
            default:
                return 0;
        }
    }

    /**
     * Binds a study record to lesson, title, minutes studied and end time. The record stays null
     * on the header, so clicks there do nothing.
     */
    class ListenHolder extends RecyclerView.ViewHolder {
        private ServerStudyRecord record;

        TextView mLessonTv;
        TextView mTitleTv;
        TextView mLearnTv;
        TextView mTimeTv;

        public ListenHolder(View itemView) {
            super(itemView);
            mLessonTv = itemView.findViewById(R.id.text_lesson);
            mTitleTv = itemView.findViewById(R.id.text_title);
            mLearnTv = itemView.findViewById(R.id.text_learn);
            mTimeTv = itemView.findViewById(R.id.text_time);

            itemView.findViewById(R.id.container).setOnClickListener(view -> {
                click(view);
            });
        }

        public void setHeader() {
            record = null;
            // 16sp bold for the header versus 14sp plain for rows. Both styles must be set
            // explicitly because a recycled holder may still carry the other one.
            setTextViewSize(16f, mLessonTv, mTitleTv, mLearnTv, mTimeTv);
            setTextViewBold(true, mLessonTv, mTitleTv, mLearnTv, mTimeTv);
            mLessonTv.setText(R.string.report_lesson);
            mTitleTv.setText(R.string.report_title);
            mLearnTv.setText(R.string.report_learn_time);
            mTimeTv.setText(R.string.report_datetime);
        }

        public void setItem(ServerStudyRecord record) {
            this.record = record;
            setTextViewSize(14f, mLessonTv, mTitleTv, mLearnTv, mTimeTv);
            setTextViewBold(false, mLessonTv, mTitleTv, mLearnTv, mTimeTv);
            mLessonTv.setText(record.lesson);
            mTitleTv.setText(record.title);
            Date begin;
            Date end;
            // If either time fails to parse, both fall back to now, so the duration comes out as
            // 0.00.
            try {
                begin = CommonConstant.GLOBAL_SDF.parse(record.beginTime);
                end = CommonConstant.GLOBAL_SDF.parse(record.endTime);
            } catch (ParseException ex) {
                begin = new Date();
                end = new Date();
            }
            // Example: 10:00:00 to 10:05:30 gives dif 330000 ms, so day 0, hour 0, min 5, sec 30.
            // That makes time 5 + 30/60 = 5.5, shown as 5.50.
            long dif = end.getTime() - begin.getTime();
            long day = dif/(1000*60*60*24);
            long hour = dif/(1000*60*60) - day * 24;
            long min = (dif/(60*1000)) - day * 24 * 60 - hour * 60;
            long sec = dif/1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
            double time = (hour*60 + min) + sec / 60.0d;
            // String.format without a Locale uses the default locale, so the decimal separator may
            // be a comma.
            mLearnTv.setText(String.format("%.2f",time));
            Date today = new Date();
            // Entries that TimeUtil.isSameDay places on today show GLOBAL_HM output; older ones
            // show GLOBAL_YMD output.
            if (TimeUtil.isSameDay(end, today)) {
                mTimeTv.setText(CommonConstant.GLOBAL_HM.format(end));
            } else {
                mTimeTv.setText(CommonConstant.GLOBAL_YMD.format(end));
            }
        }

        private void click(View view) {
            if (record != null) {
                showTitle(itemView.getContext(), record.title);
            }
        }
    }

    /**
     * Binds an evaluation entry with newstype in the lesson column, the sentence in the title
     * column, idindex as the sentence order, then score and time.
     */
    class EvaluateHolder extends RecyclerView.ViewHolder {
        private EvaluateDetail detail;

        TextView mLessonTv;
        TextView mTitleTv;
        TextView mSentenceTv;
        TextView mScoreTv;
        TextView mTimeTv;

        public EvaluateHolder(View itemView) {
            super(itemView);
            mLessonTv = itemView.findViewById(R.id.text_lesson);
            mTitleTv = itemView.findViewById(R.id.text_title);
            mSentenceTv = itemView.findViewById(R.id.text_sentence);
            mScoreTv = itemView.findViewById(R.id.text_score);
            mTimeTv = itemView.findViewById(R.id.text_time);

            itemView.findViewById(R.id.container).setOnClickListener(view -> {
                click(view);
            });
        }

        public void setHeader() {
            detail = null;
            setTextViewSize(16f, mLessonTv, mTitleTv, mSentenceTv, mScoreTv, mTimeTv);
            setTextViewBold(true, mLessonTv, mTitleTv, mSentenceTv, mScoreTv, mTimeTv);
            mLessonTv.setText(R.string.report_lesson);
            mTitleTv.setText(R.string.report_title);
            mSentenceTv.setText(R.string.report_sentence_order);
            mScoreTv.setText(R.string.report_score);
            mTimeTv.setText(R.string.report_datetime);
        }

        public void setItem(EvaluateDetail item) {
            detail = item;
            setTextViewSize(14f, mLessonTv, mTitleTv, mSentenceTv, mScoreTv, mTimeTv);
            setTextViewBold(false, mLessonTv, mTitleTv, mSentenceTv, mScoreTv, mTimeTv);
            mLessonTv.setText(item.newstype);
            mTitleTv.setText(item.sentence);
            mSentenceTv.setText(String.valueOf(item.idindex));
            mScoreTv.setText(String.valueOf(item.score));
            Date date;
            try {
                // An unparseable time falls back to now, so the row displays as today in GLOBAL_HM
                // form.
                date = CommonConstant.GLOBAL_SDF.parse(item.time);
            } catch (ParseException ex) {
                date = new Date();
            }
            Date today = new Date();
            if (TimeUtil.isSameDay(date, today)) {
                mTimeTv.setText(CommonConstant.GLOBAL_HM.format(date));
            } else {
                mTimeTv.setText(CommonConstant.GLOBAL_YMD.format(date));
            }
        }

        private void click(View view) {
            if (detail != null) {
                showTitle(itemView.getContext(), detail.sentence);
            }
        }
    }

    /**
     * Test rows have no click handler and keep no reference to their record.
     */
    class TestHolder extends RecyclerView.ViewHolder {

        TextView mLessonTv;
        TextView mTestTv;
        TextView mScoreTv;
        TextView mTimeTv;

        public TestHolder(View itemView) {
            super(itemView);
            mLessonTv = itemView.findViewById(R.id.text_lesson);
            mTestTv = itemView.findViewById(R.id.text_test);
            mScoreTv = itemView.findViewById(R.id.text_score);
            mTimeTv = itemView.findViewById(R.id.text_time);
        }

        public void setHeader() {
            setTextViewSize(16f, mLessonTv, mTestTv, mScoreTv, mTimeTv);
            setTextViewBold(true, mLessonTv, mTestTv, mScoreTv, mTimeTv);
            mLessonTv.setText(R.string.report_lesson);
            mTestTv.setText(R.string.report_test_order);
            mScoreTv.setText(R.string.report_score);
            mTimeTv.setText(R.string.report_datetime);
        }

        public void setItem(ServerTestRecord record) {
            setTextViewSize(14f, mLessonTv, mTestTv, mScoreTv, mTimeTv);
            setTextViewBold(false, mLessonTv, mTestTv, mScoreTv, mTimeTv);
            // TextUtils.isEmpty is true for null or "", and in that case the name comes from
            // AppUtil.appNameByAppId.
            mLessonTv.setText(TextUtils.isEmpty(record.appName) ? AppUtil.appNameByAppId(record.appId) : record.appName);
            mTestTv.setText(String.valueOf(record.testNumber));
            // The score is all-or-nothing after trimming both answers. Right "B " and user "B"
            // give 100, while "B" and "C" give 0.
            int score = record.rightAnswer.trim().equals(record.userAnswer.trim()) ? 100 : 0;
            mScoreTv.setText(String.valueOf(score));

            Date date;
            try {
                // An unparseable test time falls back to now and displays as today.
                date = CommonConstant.GLOBAL_SDF.parse(record.testTime);
            } catch (ParseException ex) {
                date = new Date();
            }
            Date today = new Date();
            if (TimeUtil.isSameDay(date, today)) {
                mTimeTv.setText(CommonConstant.GLOBAL_HM.format(date));
            } else {
                mTimeTv.setText(CommonConstant.GLOBAL_YMD.format(date));
            }
        }
    }

    private void setTextViewSize(float size, TextView... views) {
        for (TextView view : views) {
            // Sp units scale with the user's font-size setting.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    private void setTextViewBold(boolean bold, TextView... views) {
        for (TextView tv : views) {
            // Fake bold is a paint flag, so it works whether or not the typeface has a bold face.
            tv.getPaint().setFakeBoldText(bold);
        }
    }

    /**
     * The confirm button has no listener, and AlertDialog closes itself when it is tapped. The
     * dialog title is report_title even when the content is an evaluation sentence.
     */
    private void showTitle(Context context, String content) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.report_title)
                .setMessage(content)
                .setPositiveButton(R.string.confirm, null)
                .create().show();
    }
}
