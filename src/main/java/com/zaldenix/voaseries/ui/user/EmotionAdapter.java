/*
 * Grid adapter that shows emotion icons and reports the text value of the tapped icon to a
 * listener. setData supplies two parallel arrays, where the value at index i belongs to the image
 * resource at index i, and then rebinds the whole grid.
 */
package com.zaldenix.voaseries.ui.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;

public class EmotionAdapter extends RecyclerView.Adapter<EmotionAdapter.EmotionHolder> {
    /**
     * Both arrays start empty so getItemCount returns 0 before setData is called.
     */
    private String[] emotionValues = new String[0];
    private int[] emotionImageIds = new int[0];

    private OnItemClickListener mListener;

    public void setData(String[] values, int[] ids) {
        this.emotionValues = values;
        this.emotionImageIds = ids;

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public EmotionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_emotion, parent, false);
        return new EmotionHolder(view);
    }

    @Override
    public void onBindViewHolder(EmotionHolder holder, int position) {
        // Needs both arrays to hold at least position+1 entries, which getItemCount guarantees.
        holder.setItem(emotionValues[position], emotionImageIds[position]);
    }

    @Override
    public int getItemCount() {
        // Mismatched arrays show nothing at all. For example, 30 values with 29 images give 0
        // items, so onBindViewHolder never indexes past the shorter array.
        if (emotionValues.length != emotionImageIds.length) {
            return 0;
        }

        return emotionImageIds.length;
    }

    class EmotionHolder extends RecyclerView.ViewHolder {
        ImageView mEmotionIv;
        /**
         * Set on every bind, so a recycled holder reports the value of the icon it currently
         * shows.
         */
        String emotionValue;

        public EmotionHolder(View itemView) {
            super(itemView);

            mEmotionIv = itemView.findViewById(R.id.image_emotion);
            mEmotionIv.setOnClickListener(view -> clickEmotion(view));
        }

        public void setItem(String value, int imgId) {
            emotionValue = value;
            mEmotionIv.setImageResource(imgId);
        }

        private void clickEmotion(View view) {
            // Taps that happen before a listener is set are ignored.
            if (null != mListener) {
                mListener.onItemClick(emotionValue);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String emotionValue);
    }
}
