/*
 * The article of a text headline: a head (title, picture, source and date), one selectable
 * paragraph a sentence in English or, after toggleMode, in Chinese, and at the end a button that
 * finishes the reading with the article's word count.
 */
package com.zaldenix.headlinelibrary.ui.content;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.textpage.TextPage;

import java.util.ArrayList;
import java.util.List;

public class TextContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnFinishListener {
        void onFinish(int wordCount);
    }

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_PARAGRAPH = 1;
    private static final int TYPE_FOOT = 2;

    private final List<HeadlineDetail> mData = new ArrayList<>();
    private String mTitle;
    private String mPic;
    private String mSource;
    private String mCreateTime;
    private boolean mShowChinese = false;

    private OnFinishListener mFinishListener;
    private TextPage.OnSelectListener mSelectListener;

    public void setOnFinishListener(OnFinishListener l) {
        mFinishListener = l;
    }

    public void setTextPageOnSelectListener(TextPage.OnSelectListener l) {
        mSelectListener = l;
    }

    public void setHeadInfo(String title, String pic, String source, String createTime) {
        mTitle = title;
        mPic = pic;
        mSource = source;
        mCreateTime = createTime;
        notifyDataSetChanged();
    }

    public void setData(List<HeadlineDetail> details) {
        mData.clear();
        mData.addAll(details);
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return mData.size();
    }

    /**
     * Switches the paragraphs between English and Chinese.
     */
    public void toggleMode() {
        mShowChinese = !mShowChinese;
        notifyDataSetChanged();
    }

    private int getWordCount() {
        int count = 0;
        for (HeadlineDetail detail : mData) {
            if (!TextUtils.isEmpty(detail.sentence) && !TextUtils.isEmpty(detail.sentence.trim())) {
                count += detail.sentence.trim().split("\\s+").length;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_HEAD;
        if (position == mData.size() + 1) return TYPE_FOOT;
        return TYPE_PARAGRAPH;
    }

    @Override
    public int getItemCount() {
        // the foot shows once the text is there
        return mData.isEmpty() ? 1 : mData.size() + 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEAD:
                return new HeadHolder(inflater.inflate(R.layout.headline_item_text_head, parent, false));
            case TYPE_FOOT:
                return new FootHolder(inflater.inflate(R.layout.headline_item_text_foot, parent, false));
            default:
                TextPage page = new TextPage(parent.getContext());
                page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ParagraphHolder(page);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadHolder) {
            ((HeadHolder) holder).bind();
        } else if (holder instanceof ParagraphHolder) {
            ((ParagraphHolder) holder).bind(mData.get(position - 1));
        }
    }

    class HeadHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleTv;
        private final TextView mInfoTv;
        private final ImageView mPicIv;

        HeadHolder(View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.text_head_title);
            mInfoTv = itemView.findViewById(R.id.text_head_info);
            mPicIv = itemView.findViewById(R.id.image_head_pic);
        }

        void bind() {
            mTitleTv.setText(mTitle);
            String info = (TextUtils.isEmpty(mSource) ? "" : mSource + "  ")
                    + (TextUtils.isEmpty(mCreateTime) ? "" : mCreateTime);
            mInfoTv.setText(info);
            Glide.with(itemView.getContext()).load(mPic).into(mPicIv);
        }
    }

    class ParagraphHolder extends RecyclerView.ViewHolder {
        private final TextPage mPage;

        ParagraphHolder(TextPage page) {
            super(page);
            mPage = page;
        }

        void bind(HeadlineDetail detail) {
            mPage.setText(mShowChinese ? detail.sentenceCn : detail.sentence);
            mPage.setOnSelectListener(mSelectListener);
        }
    }

    class FootHolder extends RecyclerView.ViewHolder {
        FootHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.button_finish).setOnClickListener(v -> {
                if (mFinishListener != null) {
                    mFinishListener.onFinish(getWordCount());
                }
            });
        }
    }
}
