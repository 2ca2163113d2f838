/*
 * The ranks of the app's users: first the rank types (RankTypeFragment); choosing one
 * (GoRankInfoEvent) shows that type's rank (RankInfoFragment) on top, and back, or a
 * GoBackEvent from it, returns to the types.
 */
package com.zaldenix.voaseries.ui.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.base.BasicActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankActivity extends BasicActivity {

    public static Intent buildIntent(Context context) {
        return new Intent(context, RankActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Added only on first creation, because after a restore the fragment manager brings back
        // the shown fragment and the back stack by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, RankTypeFragment.newInstance())
                    .commit();
        }
        // Registered from onCreate until onDestroy. While registered, the two onEvent methods
        // receive GoRankInfoEvent and GoBackEvent on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow behaves like Back: it pops the info fragment if one is shown, and
            // otherwise the activity finishes.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoRankInfoEvent event) {
        // replace removes the types fragment's view, and addToBackStack(null) makes popping the
        // stack bring the types fragment back.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container,
                        RankInfoFragment.newInstance(RankInfoFragment.buildArguments(event.dataType)))
                .addToBackStack(null)
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoBackEvent event) {
        // Takes the same path as the Back key, so the back stack decides whether the types list
        // returns or the activity closes.
        onBackPressed();
    }
}
