/*
 * Hosts the report screen. On first creation it shows the summary fragment. When that fragment
 * posts a GoDetailEvent over the default EventBus, the activity stacks a detail fragment on top
 * and changes the title. The activity is registered with EventBus from onPostCreate until
 * onDestroy, so it receives only events posted in that span.
 */
package com.zaldenix.voaseries.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zaldenix.voaseries.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportActivity extends AppCompatActivity {
    TextView mTitleTv;

    public static Intent buildIntent(Context context) {
        return new Intent(context, ReportActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        mTitleTv = findViewById(R.id.text_title);
        findViewById(R.id.image_back).setOnClickListener(this::clickBack);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mTitleTv.setText(R.string.report_my);
        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // a fresh start avoids two stacked summaries.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, ReportFragment.newInstance())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit();
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The title is reset before super pops the detail entry; with an empty back stack, super
        // finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            mTitleTv.setText(R.string.report_my);
        }
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoDetailEvent event) {
        // The entry is added to the back stack under "detail", so back returns to the summary
        // instead of closing the screen.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_container, DetailFragment.newInstance(DetailFragment.buildArguments(event.mode)))
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack("detail")
                .commit();
        mTitleTv.setText(event.title);
    }

    private void clickBack(View view) {
        onBackPressed();
    }
}
