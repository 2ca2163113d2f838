/*
 * Builds a TitlePopWindow once, at construction, from the given action items. Item taps are passed
 * on to a PopMenuOnItemClickListener that is set later through a chainable setter. show and
 * disMiss act only when a popup exists, and setTitlePopup can replace it or set it to null.
 */
package com.zaldenix.widget.popmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PopMenu {

	private Context mContext;
	private TitlePopWindow titlePopup;
	private PopMenuOnItemClickListener itemClickListener;
	private List<ActionItem> items;

	public PopMenu(Context mContext, List<ActionItem> items) {
		this.mContext = mContext;
		this.items = items;
		InitPopwindow(items);
	}

	public void show(View view) {
		if (titlePopup != null) {
			titlePopup.show(view);
		}
	}

	public TitlePopWindow getTitlePopup() {
		return titlePopup;
	}

	public void setTitlePopup(TitlePopWindow titlePopup) {
		this.titlePopup = titlePopup;
	}

	public void disMiss() {
		if (titlePopup != null) {
			titlePopup.dismiss();
		}
	}

	/**
	 * Actions are added in list order, and a null list throws here, inside the constructor.
	 */
	private void InitPopwindow(List<ActionItem> items) {

		titlePopup = new TitlePopWindow(mContext,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		for (ActionItem item : items) {
			titlePopup.addAction(item);
		}

		titlePopup
				.setItemOnClickListener(new TitlePopWindow.OnItemOnClickListener() {
					@Override
					public void onItemClick(ActionItem item, int position) {
						// The popup closes on a tap only when a listener is set; without one, the
						// tap does nothing and the popup stays open.
						if (itemClickListener != null) {
							itemClickListener.setItemOnclick(item, position);
							titlePopup.dismiss();
						}

					}
				});
	}

	public PopMenu setItemClickListener(
			PopMenuOnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		return this;
	}

	public interface PopMenuOnItemClickListener {
		public void setItemOnclick(ActionItem actionItem, int position);

	}

}
