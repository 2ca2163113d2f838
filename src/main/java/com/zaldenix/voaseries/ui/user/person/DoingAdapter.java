/*
 * Shows a user's activity entries in a RecyclerView, one row per DoingsInfo with its time and
 * text. setData replaces the list and addData extends it, and both refresh every row so each row's
 * divider state is worked out again. Each holder shows the entry's timestamp as a clock time when
 * it falls on the current day and as month-day otherwise, using two shared formatters.
 */
package com.zaldenix.voaseries.ui.user.person;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.DoingsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DoingAdapter extends RecyclerView.Adapter<DoingAdapter.DoingHolder> {

    private static final SimpleDateFormat TIME_OF_DAY_FORMAT =
            new SimpleDateFormat("HH:mm", Locale.CHINA);
    private static final SimpleDateFormat MONTH_DAY_FORMAT =
            new SimpleDateFormat("MM-dd", Locale.CHINA);

    private List<DoingsInfo> mData = new ArrayList<>();

    private String username = "";
    private int userId;

    /**
     * Keeps the given list itself rather than a copy, so later addData calls append into that same
     * list. username and userId are stored but not read anywhere in this adapter.
     */
    public void setData(List<DoingsInfo> data, String username, int userId) {
        mData = data;
        this.username = username;
        this.userId = userId;
        notifyDataSetChanged();
    }

    public void addData(List<DoingsInfo> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public DoingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DoingHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_doing, parent, false));
    }

    @Override
    public void onBindViewHolder(DoingHolder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class DoingHolder extends RecyclerView.ViewHolder {
        TextView mTimeTv;
        TextView mMessageTv;
        View mLine;

        public DoingHolder(View itemView) {
            super(itemView);
            mTimeTv = itemView.findViewById(R.id.text_time);
            mMessageTv = itemView.findViewById(R.id.text_message);
            mLine = itemView.findViewById(R.id.line);
        }

        public void setItem(DoingsInfo doing) {
            mTimeTv.setText(buildTimeStr(doing));
            mMessageTv.setText(doing.content);
            // Hides the divider only under the last row. The full refresh in addData rebinds the
            // old last row, so its divider comes back once more rows arrive.
            mLine.setVisibility(getAdapterPosition() == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        }

        @SuppressWarnings("deprecation")
        private String buildTimeStr(DoingsInfo doing) {
            // datetime is taken as seconds, and the long literal keeps the product in long
            // arithmetic. The deprecated getters compare year, month and day in the default time
            // zone, so any moment earlier today prints as a time of day.
            Date theDate = new Date(doing.datetime * 1000L);
            Date now = new Date();
            if (theDate.getYear() == now.getYear()
                    && theDate.getMonth() == now.getMonth()
                    && theDate.getDate() == now.getDate()) {
                return TIME_OF_DAY_FORMAT.format(theDate);
            }
            return MONTH_DAY_FORMAT.format(theDate);
        }
    }
}
