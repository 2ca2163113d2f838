/*
 * Shows the selector as a full-screen DialogFragment. buildArguments and newInstance put the
 * config into the arguments Bundle, and onCreate reads it back. onViewCreated passes it to the
 * selector once the view exists; there confirm dismisses the dialog and reports the paths, while
 * cancel only dismisses.
 */
package com.zaldenix.widget.dfselector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zaldenix.dfselector.R;

import java.util.ArrayList;

import timber.log.Timber;

public class FileSelectorDialogFragment extends DialogFragment {

    /**
     * Stores the config under FileConfig.TAG, the same key onCreate reads.
     */
    public static Bundle buildArguments(FileConfig config) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(FileConfig.TAG, config);
        return arguments;
    }

    public static FileSelectorDialogFragment newInstance(Bundle arguments) {
        FileSelectorDialogFragment fileSelectorDialogFragment = new FileSelectorDialogFragment();
        fileSelectorDialogFragment.setArguments(arguments);
        return fileSelectorDialogFragment;
    }

    SelectorView mSelector; // 文件选择器视图

    private FileConfig fileConfig;
    private OnSelectResultListener mListener;

    public void setOnSelectResultListener(OnSelectResultListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments fileConfig stays null, and that null is still passed to the selector
        // in onViewCreated.
        if (bundle != null) {
            try {
                // A value of the wrong type under the key fails the cast. It is logged, then
                // rethrown as a RuntimeException.
                fileConfig = (FileConfig) bundle.getParcelable(FileConfig.TAG);
            } catch (Exception e) {
                Timber.e(e);
                throw new RuntimeException("file config must be set!");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dfs_selector, container, false);
        mSelector = root.findViewById(R.id.selector);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSelector.setOnConfirmListener(new SelectorView.OnConfirmListener() {
            @Override
            public void onConfirm(ArrayList<String> filePaths) {
                // Dismisses before reporting. Without a listener the paths are dropped.
                FileSelectorDialogFragment.this.dismiss();
                if (mListener != null) mListener.onResult(filePaths);
            }
        });
        mSelector.setOnCancelListener(new SelectorView.OnCancelListener() {
            @Override
            public void onCancel() {
                FileSelectorDialogFragment.this.dismiss();
            }
        });
        mSelector.setFileConfig(fileConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 对话框铺满全屏
        Window window = getDialog().getWindow();
        // -1 is MATCH_PARENT for both width and height. It is set in onResume, once the dialog
        // window exists.
        window.setLayout(-1, -1);
    }
}
