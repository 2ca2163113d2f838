/*
 * Opens the download screen and places a DownloadFragment into its frame container.
 */
package com.zaldenix.imooclib.ui.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.ui.IMoocBaseActivity;

/**
 * 课程下载管理页，承载 DownloadFragment
 */
public class DownloadActivity extends IMoocBaseActivity {

    public static Intent buildIntent(Context context) {
        return new Intent(context, DownloadActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imooc_activity_download);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, DownloadFragment.newInstance())
                    .commit();
        }
    }
}
