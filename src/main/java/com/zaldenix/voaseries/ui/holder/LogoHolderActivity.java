/*
 * Hosts one fragment under a title bar that shows the launcher icon. The fragment is named by its
 * class name in the Intent built by buildIntent. Its static instantiate is also used by
 * FragmentHolderActivity to create fragments by class name.
 */
package com.zaldenix.voaseries.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.base.BasicActivity;

import timber.log.Timber;

/**
 * 以带应用图标和标题的界面承载一个按类名给出的 fragment。
 */
public class LogoHolderActivity extends BasicActivity {

    /**
     * The three keys are written by buildIntent and read back in onCreate, so they must match.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_FRAGMENT = "fragment_class";
    private static final String KEY_ARGUMENTS = "arguments";

    public static Intent buildIntent(Context context, String title, String fragmentClassName, Bundle args) {
        Intent intent = new Intent(context, LogoHolderActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_FRAGMENT, fragmentClassName);
        // A null bundle is allowed. The fragment then gets null arguments.
        intent.putExtra(KEY_ARGUMENTS, args);
        return intent;
    }

    /**
     * 按类名创建 fragment 并设置参数；类不存在时返回 null
     */
    static Fragment instantiate(FragmentActivity activity, String className, Bundle args) {
        try {
            // Uses the manager's FragmentFactory and this activity's class loader, which requires
            // the class to have a public no-argument constructor.
            Fragment fragment = activity.getSupportFragmentManager().getFragmentFactory()
                    .instantiate(activity.getClassLoader(), className);
            fragment.setArguments(args);
            return fragment;
        } catch (Fragment.InstantiationException e) {
            Timber.e(e);
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_launcher);
        setTitle(getIntent().getStringExtra(KEY_TITLE));

        // Runs only on first creation; after recreation the fragment manager puts back the
        // fragment that was already added.
        if (savedInstanceState == null) {
            Fragment fragment = instantiate(this, getIntent().getStringExtra(KEY_FRAGMENT),
                    getIntent().getBundleExtra(KEY_ARGUMENTS));
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
