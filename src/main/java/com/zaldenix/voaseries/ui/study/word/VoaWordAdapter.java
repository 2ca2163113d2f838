/*
 * Lists words and tracks one selected position, which changes when a row is tapped or when
 * moveToNext or moveToPrevious is called. Each change reports whether the selection is now first
 * or last so the caller can enable or disable its own stepping. Stepping past either end throws
 * instead of wrapping.
 */
package com.zaldenix.voaseries.ui.study.word;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.VoaWord;

import java.util.ArrayList;
import java.util.List;

class VoaWordAdapter extends RecyclerView.Adapter<VoaWordAdapter.VoaWordHolder>{

	/**
	 * -1 means nothing is selected; from -1, moveToNext selects index 0.
	 */
	private int selectedPosition = -1;
	private List<VoaWord> mData = new ArrayList<>();
	private OnItemClickListener mListener;

	public VoaWordAdapter() {}

	public void setData(List<VoaWord> voaWords){
		// Replacing the data does not reset selectedPosition, so it keeps its old index in the new
		// list.
		mData = voaWords;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		mListener = listener;
	}

	/**
	 *
	 * @return VoaWord 表示新选中的词， Boolean 表示是否在末尾
	 * @throws ArrayIndexOutOfBoundsException 表示无法再往后移动
	 */
	public Pair<VoaWord, Boolean> moveToNext() throws ArrayIndexOutOfBoundsException{
		// Example with 3 words: from 1 it moves to 2 and returns that word with true; from 2 it
		// throws. An empty list also throws, since -1 >= -1.
		if(selectedPosition >= mData.size() - 1){
			throw new ArrayIndexOutOfBoundsException();
		}
		selectedPosition ++;
		if(selectedPosition == mData.size() - 1){
			return new Pair<>(mData.get(selectedPosition), true);
		}else{
			return new Pair<>(mData.get(selectedPosition), false);
		}
	}

	/**
	 *
	 * @return VoaWord 表示新选中的词， Boolean 表示是否在头部
	 * @throws ArrayIndexOutOfBoundsException 表示无法再往前移动
	 */
	public Pair<VoaWord, Boolean> moveToPrevious() throws ArrayIndexOutOfBoundsException{
		// Example: from 2 it moves to 1 and returns false; from 1 it moves to 0 and returns true;
		// from 0 or -1 it throws.
		if(selectedPosition <= 0){
			throw new ArrayIndexOutOfBoundsException();
		}
		selectedPosition--;
		if(selectedPosition == 0){
			return new Pair<>(mData.get(selectedPosition), true);
		}else{
			return new Pair<>(mData.get(selectedPosition), false);
		}
	}

	@NonNull
	@Override
	public VoaWordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new VoaWordHolder(
				LayoutInflater
						.from(parent.getContext())
						.inflate(R.layout.item_voaword, parent, false)
		);
	}

	@Override
	public void onBindViewHolder(@NonNull VoaWordHolder holder, int position) {
		holder.setItem(mData.get(position));
	}


	@Override
	public int getItemCount() {
		return mData.size();
	}


	class VoaWordHolder extends RecyclerView.ViewHolder{

		private VoaWord voaWord;
		TextView mWordTv;

		public VoaWordHolder(@NonNull View itemView) {
			super(itemView);
			mWordTv = itemView.findViewById(R.id.voaword_text);
			itemView.findViewById(R.id.relative_container)
					.setOnClickListener(this::click);
		}

		public void setItem(VoaWord voaWord) {
			this.voaWord = voaWord;
			mWordTv.setText(voaWord.word);
		}

		void click(View v){
			// getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is not
			// bound to a position, which leaves both flags false.
			selectedPosition = getAdapterPosition();
			boolean isFirst = selectedPosition == 0;
			boolean isLast = selectedPosition == mData.size() - 1;
			if(mListener != null){
				mListener.onItemClick(voaWord, isFirst, isLast);
			}
		}
	}

	public interface OnItemClickListener{
		void onItemClick(VoaWord voaWord, boolean isFirst, boolean isLast);
	}

}
