/*
 * Stand-in for the DropDownView library (com.anthonyfdev), which no registry serves: a header view
 * that, when tapped, shows an expanded view below it and hides it again, telling a listener.
 * Only the members the app calls.
 */
package com.anthonyfdev.dropdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class DropDownView extends LinearLayout {

    public interface DropDownListener {
        void onExpandDropDown();

        void onCollapseDropDown();
    }

    private View headerView;
    private View expandedView;
    private DropDownListener listener;
    private boolean expanded = false;

    public DropDownView(Context context) {
        this(context, null);
    }

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = view;
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(v -> {
            if (expanded) {
                collapseDropDown();
            } else {
                expandDropDown();
            }
        });
    }

    public void setExpandedView(View view) {
        if (expandedView != null) {
            removeView(expandedView);
        }
        expandedView = view;
        view.setVisibility(GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setDropDownListener(DropDownListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expandDropDown() {
        if (expanded || expandedView == null) return;
        expanded = true;
        expandedView.setVisibility(VISIBLE);
        if (listener != null) listener.onExpandDropDown();
    }

    public void collapseDropDown() {
        if (!expanded) return;
        expanded = false;
        expandedView.setVisibility(GONE);
        if (listener != null) listener.onCollapseDropDown();
    }
}
