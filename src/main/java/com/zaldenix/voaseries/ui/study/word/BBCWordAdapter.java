/*
 * Lists words with their definitions; each row shows its word in a TextPage, and a selection made
 * there is checked and, if it is letters only, handed to the OnShowWordListener, otherwise a toast
 * asks for a word. setData stores the given list and redraws every row.
 */
package com.zaldenix.voaseries.ui.study.word;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.textpage.TextPage;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.VoaWord;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

class BBCWordAdapter extends RecyclerView.Adapter<BBCWordAdapter.BBCWordHolder>{

	private List<VoaWord> mData = new ArrayList<>();
	private OnShowWordListener mListener;

	public BBCWordAdapter() {}

	public void setData(List<VoaWord> items) {
		// The list is kept by reference, not copied, and the whole list is redrawn rather than
		// diffed.
		mData = items;
		notifyDataSetChanged();
	}

	public void setOnShowWordListener(OnShowWordListener listener){
		mListener = listener;
	}

	@NonNull
	@Override
	public BBCWordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new BBCWordHolder(LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.item_bbcword, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull BBCWordHolder holder, int position) {
		holder.setItem(mData.get(position));
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	class BBCWordHolder extends RecyclerView.ViewHolder{
		VoaWord word;
		TextPage mWordTp;
		TextView mDefinitionTp;

		private TextPage.OnSelectListener mSelectListener = new TextPage.OnSelectListener() {
			@Override
			public void onSelect(String s) {
				Timber.i("select %s", s);
				// matches() needs the whole string to fit, so "hello" is passed on while "hello,"
				// shows the toast; because of the star an empty selection also passes.
				if(s.matches("^[a-zA-Z]*")){
					if(mListener != null){
						mListener.onShow(s);
					}
				}else{
					ToastFactory.showShort(itemView.getContext(), R.string.play_please_take_the_word);
				}
			}
		};

		public BBCWordHolder(@NonNull View itemView) {
			super(itemView);
			mWordTp = itemView.findViewById(R.id.textpage_word);
			mDefinitionTp = itemView.findViewById(R.id.textpage_definition);

			mWordTp.setOnSelectListener(mSelectListener);
		}

		public void setItem(VoaWord voaWord){
			word = voaWord;
			mWordTp.setText(voaWord.word);
			// Holders are reused, so the definition is cleared when a word has none; otherwise the
			// text of an earlier row would remain.
			if(voaWord.hasDefinition()){
				mDefinitionTp.setText(voaWord.def);
			}else {
				mDefinitionTp.setText("");
			}
		}

	}

	public interface OnShowWordListener {
		void onShow(String s);
	}
}
