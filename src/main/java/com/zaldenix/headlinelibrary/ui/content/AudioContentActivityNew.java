/*
 * One or more audio headlines in a three-page screen: the audio with its subtitles, reading
 * evaluation and rank. Every buildIntent overload ends in the list-based one; onPostCreate hands
 * the list and start position to the audio page. Leaving a page pauses what it plays, and the
 * centred title follows the headline being played.
 */
package com.zaldenix.headlinelibrary.ui.content;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.TitleType;
import com.zaldenix.headlinelibrary.ui.base.HeadlineBaseActivity;
import com.zaldenix.headlinelibrary.ui.content.eval.ReadEvaluateFragment;
import com.zaldenix.headlinelibrary.ui.content.event.ContentBus;
import com.zaldenix.headlinelibrary.ui.content.event.PlayHeadlineEvent;
import com.zaldenix.headlinelibrary.ui.content.rank.RankFragment;
import com.zaldenix.headlinelibrary.ui.title.TitlePagerAdapter;
import com.zaldenix.share.ShareExecutor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioContentActivityNew extends HeadlineBaseActivity {

    ViewPager mViewPager;
    TabLayout mTabs;
    Toolbar mToolbar;
    FocusedTextView mTitleTv;

    private AudioContentFragment audioContentFragment;
    private ReadEvaluateFragment evalFragment;

    public static Intent buildIntent(Context context, String categoryName, String title, String titleCn,
                                     String imageUrl, String type, String id) {
        return buildIntent(context, categoryName, title, titleCn, imageUrl, type, id, "");
    }

    public static Intent buildIntent(Context context, String categoryName, String title, String titleCn,
                                     String imageUrl, String type, String id, String sound) {
        return buildIntent(context, AudioContentActivity.toHeadline(categoryName, title, titleCn,
                imageUrl, type, id, sound));
    }

    public static Intent buildIntent(Context context, Headline headline) {
        ArrayList<Headline> headlines = new ArrayList<>();
        headlines.add(headline);
        return buildIntent(context, headlines, 0);
    }

    public static Intent buildIntent(Context context, ArrayList<Headline> headlines, int position) {
        Intent intent = new Intent(context, AudioContentActivityNew.class);
        intent.putParcelableArrayListExtra("headline", headlines);
        intent.putExtra("position", position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.headline_activity_av_content_new);
        mViewPager = findViewById(R.id.viewpager);
        mTabs = findViewById(R.id.tabs);
        mToolbar = findViewById(R.id.toolbar);
        mTitleTv = findViewById(R.id.center_title);
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ArrayList<Headline> headlines = getIntent().getParcelableArrayListExtra("headline");
        int position = getIntent().getIntExtra("position", 0);
        audioContentFragment = AudioContentFragment.newInstance(AudioContentFragment.buildArguments(headlines, position));
        evalFragment = ReadEvaluateFragment.newInstance();
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof AudioContentFragment) {
                audioContentFragment = (AudioContentFragment) restored;
            } else if (restored instanceof ReadEvaluateFragment) {
                evalFragment = (ReadEvaluateFragment) restored;
            }
        }

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(audioContentFragment);
        fragments.add(evalFragment);
        fragments.add(RankFragment.newInstance());
        List<TitleType> titles = new ArrayList<>();
        titles.add(new TitleType(getString(R.string.headline_original_text)));
        titles.add(new TitleType(getString(R.string.headline_evaluate)));
        titles.add(new TitleType(getString(R.string.headline_evaluate_rank)));
        TitlePagerAdapter adapter = new TitlePagerAdapter(getSupportFragmentManager());
        adapter.setData(fragments, titles);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != 0) {
                    audioContentFragment.pausePlayer();
                }
                if (position != 1) {
                    evalFragment.onPause();
                }
            }
        });
        mTabs.setupWithViewPager(mViewPager);

        ContentBus.BUS.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ContentBus.BUS.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareExecutor.getInstance().onShareActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PlayHeadlineEvent event) {
        mTitleTv.setText(event.headline.title);
    }
}
