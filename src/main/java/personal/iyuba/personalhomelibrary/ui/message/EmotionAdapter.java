/*
 * Shows emotion images from two parallel arrays, one holding string values and one holding
 * drawable ids, and reports the value of a tapped item to an optional listener.
 */
package personal.iyuba.personalhomelibrary.ui.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import personal.iyuba.presonalhomelibrary.R;

public class EmotionAdapter extends RecyclerView.Adapter<EmotionAdapter.EmotionHolder> {

    /**
     * Empty defaults make the item count 0 until setData is called.
     */
    private String[] emotionValues = new String[]{};
    private int[] emotionImageIds = new int[]{};

    /**
     * The two arrays are matched index by index and should have equal length; otherwise nothing is
     * shown.
     */
    public void setData(String[] emotionValues, int[] emotionImageIds) {
        this.emotionValues = emotionValues;
        this.emotionImageIds = emotionImageIds;
        notifyDataSetChanged();
    }

    class EmotionHolder extends RecyclerView.ViewHolder {
        ImageView mEmotionIv;
        /**
         * Overwritten on every bind, so a recycled holder reports the value it currently shows.
         */
        String emotionValue;

        public EmotionHolder(View itemView) {
            super(itemView);
            mEmotionIv = (ImageView) itemView.findViewById(R.id.image_emotion);
            mEmotionIv.setOnClickListener(this::clickEmotion);
        }

        public void setItem(String path, int imageId) {
            this.emotionValue = path;
            mEmotionIv.setImageResource(imageId);
        }
        void clickEmotion(View view) {
            // With no listener set, taps are ignored.
            if (mListener != null) {
                mListener.onItemClick(emotionValue);
            }
        }
    }

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(String emotion);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mListener = l;
    }


    @Override
    public EmotionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmotionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emotion_personal, parent, false));
    }

    @Override
    public void onBindViewHolder(EmotionHolder holder, int position) {
        holder.setItem(emotionValues[position], emotionImageIds[position]);
    }

    @Override
    public int getItemCount() {
        // Mismatched lengths give 0 items instead of an out-of-bounds bind; for example, 10 values
        // with 9 ids shows nothing.
        if (emotionValues.length != emotionImageIds.length) {
            return 0;
        }
        return emotionImageIds.length;
    }
}
