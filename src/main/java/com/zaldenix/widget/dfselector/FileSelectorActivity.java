/*
 * Hosts the selector as a full screen. A caller builds the launch intent with buildIntent,
 * onCreate reads the config and result key from it, and onPostCreate connects the selector's
 * cancel and confirm callbacks so the activity finishes with RESULT_CANCELED or with the chosen
 * paths. In ActionBar mode the confirm action comes from the options menu and the home button
 * cancels.
 */
package com.zaldenix.widget.dfselector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldenix.dfselector.R;

import java.util.ArrayList;

public class FileSelectorActivity extends AppCompatActivity {

    private static final String RESULT_KEY_KEY = "result_key";

    /**
     * resultKey becomes the extra name under which the chosen paths come back, so the caller reads
     * them with the same key.
     */
    public static Intent buildIntent(Context context, FileConfig config, String resultKey) {
        Intent intent = new Intent(context, FileSelectorActivity.class);
        intent.putExtra(FileConfig.TAG, config);
        intent.putExtra(RESULT_KEY_KEY, resultKey);
        return intent;
    }

    SelectorView mSelector; // 文件选择器视图

    private FileConfig mFileConfig;
    private String mResultKey;
    private Class<?> resultClass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dfs_selector);
        mSelector = findViewById(R.id.selector);

        Intent intent = getIntent();
        resultClass = intent.getClass();
        mFileConfig = intent.getParcelableExtra(FileConfig.TAG);
        mResultKey = intent.getStringExtra(RESULT_KEY_KEY);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Runs after onCreate has found mSelector and read mFileConfig, which the code below depends
     * on.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSelector.hideTitle();
        setTitle(mFileConfig.title);

        mSelector.setOnCancelListener(new SelectorView.OnCancelListener() {
            @Override
            public void onCancel() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mSelector.setOnConfirmListener(new SelectorView.OnConfirmListener() {
            @Override
            public void onConfirm(ArrayList<String> filePaths) {
                Intent intent = new Intent(FileSelectorActivity.this, resultClass);
                // The paths go under the caller's key.
                intent.putStringArrayListExtra(mResultKey, filePaths);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // In ActionBar mode the selector's option bar is hidden, and confirm comes from the menu
        // inflated in onCreateOptionsMenu.
        if (mFileConfig.actionBarMode) mSelector.hideOptionBar();
        mSelector.setFileConfig(mFileConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu exists only in ActionBar mode, so action_confirm can arrive only then.
        if (mFileConfig.actionBarMode) getMenuInflater().inflate(R.menu.dfs_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Menu actions are passed to the selector instead of finishing the activity here.
            mSelector.cancel();
        } else if (item.getItemId() == R.id.action_confirm) {
            mSelector.confirm();
        }
        return super.onOptionsItemSelected(item);
    }
}
