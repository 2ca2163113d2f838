package com.youdao.sdk.other;

import com.youdao.sdk.listvideo.ObservableScrollView;

/**
 * Interface definition for a callback to be invoked when the scroll
 * view has been scrolled.
 */
public interface OnScrollChangedListener {

	/**
	 * Called when the scroll view has been scrolled.
	 * 
	 * @param who
	 *            the scroll view whose scroll position changed.
	 * @param l
	 *            Current horizontal scroll origin.
	 * @param t
	 *            Current vertical scroll origin.
	 * @param oldl
	 *            Previous horizontal scroll origin.
	 * @param oldt
	 *            Previous vertical scroll origin.
	 */
	void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt);

}
