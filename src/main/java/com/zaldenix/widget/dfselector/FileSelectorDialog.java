/*
 * Shows the selector inside an AlertDialog and passes the chosen paths to an
 * OnSelectResultListener. The setters return this for chaining. They must run before the dialog is
 * first shown, because onCreate hands mConfig to the selector.
 */
package com.zaldenix.widget.dfselector;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.zaldenix.dfselector.R;

import java.util.ArrayList;

public class FileSelectorDialog extends AlertDialog {

    SelectorView mSelector; // 文件选择器视图

    private FileConfig mConfig;
    private OnSelectResultListener mListener;

    public FileSelectorDialog(@NonNull Context context) {
        super(context);
    }

    public FileSelectorDialog setOnSelectResultListener(OnSelectResultListener listener) {
        mListener = listener;
        return this;
    }

    public FileSelectorDialog setFileConfig(FileConfig fileConfig) {
        mConfig = fileConfig;
        return this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dfs_selector);
        mSelector = findViewById(R.id.selector);

        mSelector.setOnCancelListener(new SelectorView.OnCancelListener() {
            @Override
            public void onCancel() {
                // Cancel only dismisses the dialog; the result listener is not called.
                FileSelectorDialog.this.dismiss();
            }
        });
        mSelector.setOnConfirmListener(new SelectorView.OnConfirmListener() {
            @Override
            public void onConfirm(ArrayList<String> filePaths) {
                // Dismisses first, then reports. With no listener set, the paths are dropped.
                FileSelectorDialog.this.dismiss();
                if (mListener != null) mListener.onResult(filePaths);
            }
        });
        mSelector.setFileConfig(mConfig);
    }
}
