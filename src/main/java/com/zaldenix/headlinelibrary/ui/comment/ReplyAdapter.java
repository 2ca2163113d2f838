/*
 * Renders a comment's replies as a numbered list inside a row of CommentsAdapter. setData swaps in
 * a reply list and redraws it whole. Each row shows its 1-based position, the author's name
 * followed by a colon, the reply text and its time.
 */
package com.zaldenix.headlinelibrary.ui.comment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.model.ReplyComment;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyHolder> {
    /**
     * Starts empty, so getItemCount is 0 until setData is called.
     */
    private List<ReplyComment> mData = new ArrayList<>();

    @NonNull
    @Override
    public ReplyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReplyHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.headline_item_more_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReplyHolder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<ReplyComment> data) {
        // Keeps the given list itself, not a copy.
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ReplyHolder extends RecyclerView.ViewHolder {
        TextView position, username, content, sendtime;

        public ReplyHolder(@NonNull View itemView) {
            super(itemView);
            this.position = itemView.findViewById(R.id.comment_position);
            this.username = itemView.findViewById(R.id.comment_name);
            this.content = itemView.findViewById(R.id.comment_content);
            this.sendtime = itemView.findViewById(R.id.comment_item_sendtime);
        }

        @SuppressLint("SetTextI18n")
        public void setItem(ReplyComment item) {
            this.sendtime.setText(item.createDate);
            String nameStr = item.username;
            // Falls back to the numeric userid when the name is null or empty.
            if (TextUtils.isEmpty(nameStr)) {
                nameStr = String.valueOf(item.userid);
            }
            this.username.setText(nameStr + ":");
            // Converts the 0-based adapter position to the displayed number; the third reply shows
            // "3".
            this.position.setText(String.valueOf(getAdapterPosition() + 1));
            this.content.setText(item.shuoShuo);
        }
    }
}
