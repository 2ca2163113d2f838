/*
 * Recently viewed words for the dictionary screen, newest first and capped at MAX entries. append
 * moves an entry that is already present to the front, or inserts a new one there and drops the
 * oldest once the cap is passed. Each row shows the word, UK and US pronunciations and the
 * definition. A tap on the row or a pronunciation control is forwarded to the one registered
 * OnClickListener, which plays audio or reopens the word.
 */
package com.zaldenix.module.dictionary.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.dictionary.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {
    private List<WordEx> mData;
    /**
     * Maximum number of history entries kept.
     */
    private static final int MAX = 20;

    interface OnClickListener {
        void onItemClick(WordEx word);

        void onSoundClick(String url);
    }

    private OnClickListener mListener;

    HistoryAdapter() {
        this.mData = new ArrayList<>();
    }

    public boolean hasData() {
        return mData.size() > 0;
    }

    /**
     * Duplicates are found with contains, and WordEx does not override equals, so only the same
     * object counts as a duplicate; a second lookup of the same word makes a new entry. Example:
     * with 20 entries, a new item goes to index 0, the size becomes 21, and the entry at index 20
     * (the oldest) is removed. An existing item at index 5 is moved to the front and the size
     * stays the same. When instantUpdate is false, the change shows only after a later rebind.
     */
    public void append(WordEx data, boolean instantUpdate) {
        if (mData.contains(data)) {
            // 已在首位时不需要移动
            if (mData.indexOf(data) != 0) {
                mData.remove(data);
                mData.add(0, data);
                // A move keeps the size unchanged, so this trim never removes anything here.
                if (mData.size() > MAX) {
                    mData.remove(MAX);
                }
            }
        } else {
            mData.add(0, data);
            if (mData.size() > MAX) {
                mData.remove(MAX);
            }
        }
        if (instantUpdate) {
            notifyDataSetChanged();
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public HistoryAdapter.Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new HistoryAdapter.Holder(
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.iyum_dic_item_history, viewGroup, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryAdapter.Holder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        TextView mWordTv;
        ImageView mUKIv;
        TextView mUKTv;
        ImageView mUSIv;
        TextView mUSTv;
        TextView mDefinitionTv;

        /**
         * The entry bound last; the click handlers read it.
         */
        private WordEx word;

        public Holder(@NonNull View itemView) {
            super(itemView);
            mWordTv = (TextView) itemView.findViewById(R.id.text_word);
            mUKIv = (ImageView) itemView.findViewById(R.id.image_sound_uk);
            mUKTv = (TextView) itemView.findViewById(R.id.text_uk);
            mUSIv = (ImageView) itemView.findViewById(R.id.image_sound_us);
            mUSTv = (TextView) itemView.findViewById(R.id.text_us);
            mDefinitionTv = (TextView) itemView.findViewById(R.id.text_definition);
            itemView.findViewById(R.id.linear_container).setOnClickListener(this::clickWord);
            mUSTv.setOnClickListener(this::clickUS);
            mUSIv.setOnClickListener(this::clickUS);
            mUKTv.setOnClickListener(this::clickUK);
            mUKIv.setOnClickListener(this::clickUK);
        }

        /**
         * Every branch sets both the text and the state, because recycled holders keep whatever
         * the previous item left there. A missing pronunciation clears the text. A missing sound
         * URL hides its icon as INVISIBLE, which keeps the layout space, and makes both the icon
         * and the text unclickable.
         */
        public void setItem(WordEx item) {
            this.word = item;
            mWordTv.setText(item.word.word);
            if (!TextUtils.isEmpty(item.word.pronUK)) {
                mUKTv.setText(
                        itemView.getResources()
                                .getString(R.string.iyum_dic_pron_uk_info,
                                        item.word.pronUK)
                );
            } else {
                mUKTv.setText("");
            }
            if (TextUtils.isEmpty(item.word.soundUK)) {
                mUKIv.setVisibility(View.INVISIBLE);
                mUKIv.setClickable(false);
                mUKTv.setClickable(false);
            } else {
                mUKIv.setVisibility(View.VISIBLE);
                mUKIv.setClickable(true);
                mUKTv.setClickable(true);
            }
            if (!TextUtils.isEmpty(item.word.pronUS)) {
                mUSTv.setText(
                        itemView.getResources()
                                .getString(R.string.iyum_dic_pron_us_info,
                                        item.word.pronUS)
                );
            } else {
                mUSTv.setText("");
            }

            if (TextUtils.isEmpty(item.word.soundUS)) {
                mUSIv.setVisibility(View.INVISIBLE);
                mUSIv.setClickable(false);
                mUSTv.setClickable(false);
            } else {
                mUSIv.setVisibility(View.VISIBLE);
                mUSIv.setClickable(true);
                mUSTv.setClickable(true);
            }
            mDefinitionTv.setText(item.word.definition);
        }

        void clickWord(View v) {
            if (mListener != null) {
                mListener.onItemClick(word);
            }
        }

        void clickUS(View v) {
            if (mListener != null) {
                // The empty check is repeated here, so even a tap that still gets through never
                // passes an empty URL to the listener.
                if (!TextUtils.isEmpty(word.word.soundUS))
                    mListener.onSoundClick(word.word.soundUS);
            }
        }

        void clickUK(View v) {
            if (mListener != null) {
                if (!TextUtils.isEmpty(word.word.soundUK))
                    mListener.onSoundClick(word.word.soundUK);
            }
        }
    }
}
