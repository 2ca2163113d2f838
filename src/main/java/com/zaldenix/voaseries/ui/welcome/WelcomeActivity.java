/*
 * Launch screen that only hosts WelcomeFragment, created with buildArguments(false). The fragment
 * is added only on first creation; after recreation the fragment manager restores the existing
 * one, so the savedInstanceState check prevents a second copy. buildIntent adds
 * FLAG_ACTIVITY_NEW_TASK so the screen can also be started from a context that is not an activity.
 */
package com.zaldenix.voaseries.ui.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.base.BasicActivity;

/**
 * 启动页：承载 WelcomeFragment，由它决定展示广告或直接进入主界面。
 */
public class WelcomeActivity extends BasicActivity {

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, WelcomeFragment.newInstance(WelcomeFragment.buildArguments(false)))
                    .commit();
        }
    }
}
