/*
 * Popup whose content is a vertical LinearLayout built up row by row. addAction appends an item to
 * mItems along with a matching TextView. Each row's click handler dismisses the popup, then
 * reports the item and its index to the listener set by setItemOnClickListener. show() places the
 * popup below the anchor. Items are never removed, so each row's index stays equal to its place in
 * mItems.
 */
package com.zaldenix.widget.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of ActionItems shown under an anchor view; a tap on a row tells the listener which
 * item and position it was.
 */
public class TitlePopWindow extends PopupWindow {
    private final Context mContext;
    private final LinearLayout mList;
    private final List<ActionItem> mItems = new ArrayList<>();
    private OnItemOnClickListener mListener;

    public TitlePopWindow(Context context, int width, int height) {
        super(context);
        mContext = context;
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setBackgroundColor(Color.parseColor("#F2333333"));
        setContentView(mList);
        setWidth(width);
        setHeight(height);
        // Focusable, so it takes key input while shown, and outside touches are allowed; the
        // transparent background leaves the list's own colour visible.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void addAction(ActionItem item) {
        // The index is captured before the add, so the first item reports 0 and the second 1.
        final int position = mItems.size();
        mItems.add(item);
        float density = mContext.getResources().getDisplayMetrics().density;
        // Sizes scale with density: at 2.0 the padding is 24 px, the right padding 48 px and the
        // icon 48 px square.
        int padding = (int) (12 * density);
        TextView row = new TextView(mContext);
        row.setText(item.mTitle);
        row.setTextColor(Color.WHITE);
        row.setTextSize(15);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding * 2, padding);
        if (item.mDrawable != null) {
            int size = (int) (24 * density);
            // Bounds are set by hand because setCompoundDrawables uses the drawable's bounds as
            // they are.
            item.mDrawable.setBounds(0, 0, size, size);
            row.setCompoundDrawables(item.mDrawable, null, null, null);
            row.setCompoundDrawablePadding(padding);
        }
        row.setOnClickListener(v -> {
            dismiss();
            // The listener is read at click time, so one set after the rows were added still
            // receives the clicks.
            if (mListener != null) {
                mListener.onItemClick(item, position);
            }
        });
        mList.addView(row);
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        mListener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
