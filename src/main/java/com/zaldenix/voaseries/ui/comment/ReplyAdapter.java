/*
 * Shows a list of reply comments in a RecyclerView, each row with a 1-based position number, the
 * author, the text and the send time. setData swaps in a whole new list and redraws every row.
 * onBindViewHolder hands the holder one reply and its position plus one, and the holder fills the
 * row's four text views.
 */
package com.zaldenix.voaseries.ui.comment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.ReplyComment;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyHolder> {
    /**
     * Starts as an empty list, so getItemCount returns 0 until setData is first called.
     */
    private List<ReplyComment> mData = new ArrayList<>();

    /**
     * 设置评论的回复内容
     *
     * @param data 数据
     */
    public void setData(List<ReplyComment> data) {
        // Keeps the caller's list itself, which is read again on every bind.
        mData = data;
        // Redraws every row, since no per-item change is worked out.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ReplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReplyHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reply_comment, parent, false));
    }


    @Override
    public void onBindViewHolder(ReplyHolder holder, int position) {
        // Adapter positions start at 0, so adding one makes the first reply show as 1.
        holder.setItem(mData.get(position), position + 1);
    }


    class ReplyHolder extends RecyclerView.ViewHolder {
        TextView mPositionTv;
        TextView username;
        TextView content;
        TextView sendtime;

        public ReplyHolder(View itemView) {
            super(itemView);
            mPositionTv = itemView.findViewById(R.id.imv_comment_position);
            username = itemView.findViewById(R.id.imv_comment_name);
            content = itemView.findViewById(R.id.imv_comment_content);
            sendtime = itemView.findViewById(R.id.imv_comment_item_sendtime);
        }

        public void setItem(ReplyComment comment, int order) {
            sendtime.setText(comment.createDate);
            // Falls back to the user id when the username is null or empty; for example, an empty
            // name with id 42 shows "42:".
            username.setText((!TextUtils.isEmpty(comment.username) ? comment.username : comment.userId) + ":");
            mPositionTv.setText(String.valueOf(order));
            content.setText(comment.shuoshuo);
        }
    }

}
