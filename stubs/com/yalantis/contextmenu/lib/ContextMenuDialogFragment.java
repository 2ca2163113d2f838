/*
 * Stand-in for yalantis context-menu (com.yalantis.contextmenu.lib), which no registry serves: a full-screen
 * dialog with a column of entries (icon and title) on one side; tapping an entry closes the menu and reports
 * the entry's position to menuItemClickListener.
 */
package com.yalantis.contextmenu.lib;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Unlike the library's menu, which animates its entries in and out, this stub shows a plain column
 * at once and never reads animationDuration or isFitsSystemWindow. Tapping an entry dismisses the
 * dialog straight away and then reports the entry's position.
 */
public class ContextMenuDialogFragment extends DialogFragment {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(View clickedView, int position);
    }

    public OnMenuItemClickListener menuItemClickListener;
    private MenuParams mParams = new MenuParams();

    public static ContextMenuDialogFragment newInstance(MenuParams params) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        fragment.mParams = params;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(mParams.isClosableOutside);
        FrameLayout root = new FrameLayout(requireContext());
        root.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        if (mParams.isClosableOutside) {
            root.setOnClickListener(v -> dismiss());
        }
        LinearLayout column = new LinearLayout(requireContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < mParams.menuObjects.size(); i++) {
            column.addView(buildItem(mParams.menuObjects.get(i), i));
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (mParams.gravity == MenuGravity.START ? Gravity.START : Gravity.END) | Gravity.TOP);
        root.addView(column, lp);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    private View buildItem(MenuObject object, int position) {
        LinearLayout item = new LinearLayout(requireContext());
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        int height = mParams.actionBarSize > 0 ? mParams.actionBarSize : ViewGroup.LayoutParams.WRAP_CONTENT;
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        int pad = height > 0 ? height / 5 : 16;
        item.setPadding(pad, 0, pad * 2, 0);
        if (object.resource != 0) {
            ImageView icon = new ImageView(requireContext());
            icon.setImageResource(object.resource);
            int size = height > 0 ? height * 3 / 5 : ViewGroup.LayoutParams.WRAP_CONTENT;
            item.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        TextView title = new TextView(requireContext());
        title.setText(object.title);
        title.setTextColor(Color.DKGRAY);
        title.setTextSize(16);
        title.setPadding(pad, 0, 0, 0);
        item.addView(title);
        item.setOnClickListener(v -> {
            dismiss();
            if (menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(v, position);
            }
        });
        return item;
    }
}
