/*
 * Shows one or more Headline items in a three-page swipeable screen: content, reading evaluation
 * and rank. Every static buildIntent overload ends in the list-based one, which packs the list and
 * a start position as extras. onPostCreate reads those extras back and passes them to the content
 * fragment. Page switches pause the media of the pages being left and turn the toolbar's more
 * button on or off. Orientation changes hide or restore the toolbar and tabs, and ContentBus
 * events update the centered title or block input while a video ad is on.
 */
package com.zaldenix.headlinelibrary.ui.content;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.zaldenix.headlinelibrary.ui.content.event.HeadlineVideoAdEvent;
import com.zaldenix.headlinelibrary.ui.content.event.PlayHeadlineEvent;
import com.zaldenix.headlinelibrary.ui.content.rank.RankFragment;
import com.zaldenix.headlinelibrary.ui.title.TitlePagerAdapter;
import com.zaldenix.share.ShareExecutor;
import com.zaldenix.widget.vpager.CSViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoContentActivityNew extends HeadlineBaseActivity {

    /**
     * Right-hand toolbar button that forwards clicks to the content fragment through clickMore;
     * the ad event handler removes and restores its listener.
     */
    ImageView mMoreIv;

    CSViewPager mViewPager;
    TabLayout mTabs;
    Toolbar mToolbar;
    FocusedTextView mTitleTv;

    /**
     * Kept so the page listener and clickMore can reach the pages; they stay null until
     * onPostCreate, which is why every use checks for null first.
     */
    private VideoContentFragment videoContentFragment;
    private ReadEvaluateFragment evalFragment;
    private RankFragment rankFragment;

    private boolean mVideoAdOn;

    /**
     * get video content
     *
     * @param context      Context
     * @param categoryName Content category
     * @param title        Content title
     * @param titleCn      Content title Chinese
     * @param imageUrl     Cover image url
     * @param type         Stream type
     * @param id           Content id
     * @deprecated The method {@link #buildIntent(Context, Headline)} must be used!
     */
    @Deprecated
    public static Intent getIntent2Me(Context context,
                                      String categoryName, String title, String titleCn, String imageUrl, String type,
                                      String id) {
        return buildIntent(context, categoryName, title, titleCn, imageUrl, type, id);
    }

    public static Intent buildIntent(Context context,
                                     String categoryName, String title, String titleCn, String imageUrl, String type,
                                     String id) {
        // Forwards with an empty sound value, so this overload and the eight-argument one build
        // the same kind of Headline.
        return buildIntent(context, categoryName, title, titleCn, imageUrl, type, id, "");
    }

    /**
     * get video content
     *
     * @param context      Context
     * @param categoryName Content category
     * @param title        Content title
     * @param titleCn      Content title Chinese
     * @param imageUrl     Cover image url
     * @param type         Stream type
     * @param id           Content id
     * @param sound        Audio file
     * @deprecated The method {@link #buildIntent(Context, Headline)} must be used!
     */
    @Deprecated
    public static Intent getIntent2Me(Context context,
                                      String categoryName, String title, String titleCn, String imageUrl, String type,
                                      String id, String sound) {
        return buildIntent(context, categoryName, title, titleCn, imageUrl, type, id, sound);
    }

    public static Intent buildIntent(Context context,
                                     String categoryName, String title, String titleCn, String imageUrl, String type,
                                     String id, String sound) {
        // Copies the loose values into a fresh Headline; any other Headline fields keep their
        // defaults.
        Headline headline = new Headline();
        headline.categoryName = categoryName;
        headline.title = title;
        headline.titleCn = titleCn;
        headline.pic = imageUrl;
        headline.type = type;
        headline.id = id;
        headline.sound = sound;
        return buildIntent(context, headline);
    }

    @Deprecated
    public static Intent getIntent2Me(Context context, Headline headline) {
        return buildIntent(context, headline);
    }

    public static Intent buildIntent(Context context, Headline headline) {
        // A single headline becomes a one-item list opened at position 0, so every entry point
        // produces the same extras.
        ArrayList<Headline> headlines = new ArrayList<>();
        headlines.add(headline);
        return buildIntent(context, headlines, 0);
    }

    public static Intent buildIntent(Context context, ArrayList<Headline> headlines, int position) {
        Intent intent = new Intent(context, VideoContentActivityNew.class);
        // These keys must match the ones read in onPostCreate; renaming only one side yields a
        // null list and position 0.
        intent.putParcelableArrayListExtra("headline", headlines);
        intent.putExtra("position", position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake and makes the volume keys adjust the music stream while this
        // screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.headline_activity_av_content_new);

        mViewPager = findViewById(R.id.viewpager);
        mTabs = findViewById(R.id.tabs);
        mToolbar = findViewById(R.id.toolbar);
        mTitleTv = findViewById(R.id.center_title);

        mMoreIv = findViewById(R.id.nav_right_button);
        // Clicks go through clickMore rather than straight to the fragment, because the fragment
        // is only created in onPostCreate.
        mMoreIv.setOnClickListener(view -> clickMore(view));

        setSupportActionBar(mToolbar);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        mMoreIv.setVisibility(View.VISIBLE);
        mMoreIv.setImageResource(R.drawable.headline_ic_more_bg);

        // If the extra is missing, a null list is passed on to the fragment unchanged, and the
        // position falls back to 0.
        ArrayList<Headline> headlines = getIntent().getParcelableArrayListExtra("headline");
        int position = getIntent().getIntExtra("position", 0);
        videoContentFragment = VideoContentFragment.newInstance(VideoContentFragment.buildArguments(headlines, position));
        evalFragment = ReadEvaluateFragment.newInstance();
        rankFragment = RankFragment.newInstance();
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof VideoContentFragment) {
                videoContentFragment = (VideoContentFragment) restored;
            } else if (restored instanceof ReadEvaluateFragment) {
                evalFragment = (ReadEvaluateFragment) restored;
            }
        }

        List<Fragment> fragments = new ArrayList<>();
        List<TitleType> titles = new ArrayList<>();
        fragments.add(videoContentFragment);
        fragments.add(evalFragment);
        fragments.add(rankFragment);

        titles.add(new TitleType(getString(R.string.headline_original_text)));
        titles.add(new TitleType(getString(R.string.headline_evaluate)));
        titles.add(new TitleType(getString(R.string.headline_evaluate_rank)));
        TitlePagerAdapter adapter = new TitlePagerAdapter(getSupportFragmentManager());
        adapter.setData(fragments, titles);
        mViewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps all of them created at once, so switching tabs
        // never recreates a page.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case pauses the pages being left: page 0 pauses evaluation, page 1 pauses
                // the video, and page 2 pauses both; the more button works only on page 0.
                switch (position) {
                    case 0:
                        mMoreIv.setVisibility(View.VISIBLE);
                        mMoreIv.setEnabled(true);
                        if (evalFragment != null) {
                            // Calls the fragment's onPause directly, so it runs as an ordinary
                            // method call, not as a lifecycle transition.
                            evalFragment.onPause();
                        }
                        break;
                    case 1:
                        mMoreIv.setVisibility(View.INVISIBLE);
                        mMoreIv.setEnabled(false);
                        if (videoContentFragment != null) {
                            videoContentFragment.pausePlayer();
                        }
                        break;
                    case 2:
                        mMoreIv.setVisibility(View.INVISIBLE);
                        mMoreIv.setEnabled(false);
                        if (videoContentFragment != null) {
                            videoContentFragment.pausePlayer();
                        }
                        if (evalFragment != null) {
                            evalFragment.onPause();
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tabs take their labels from the adapter's titles, so the three TitleType entries
        // must stay in the same order as the fragments.
        mTabs.setupWithViewPager(mViewPager);

        // Registers only after the views exist, because the sticky PlayHeadlineEvent is delivered
        // right on registration and writes into mTitleTv.
        ContentBus.BUS.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops calling this activity once it is destroyed.
        ContentBus.BUS.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to ShareExecutor so that share flows started from this screen
        // receive their callbacks.
        ShareExecutor.getInstance().onShareActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Home closes the activity, but the result of the superclass call is still returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of leaving; the toolbar is shown at once,
        // before onConfigurationChanged restores the rest.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mToolbar.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // if full screen, hide title
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the status bar, toolbar and tabs and stops swiping, so the current
            // page can't be left; any orientation other than landscape or portrait leaves the
            // state as it is.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mToolbar.setVisibility(View.GONE);
            mTabs.setVisibility(View.GONE);
            mViewPager.setCanScroll(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mToolbar.setVisibility(View.VISIBLE);
            mTabs.setVisibility(View.VISIBLE);
            mViewPager.setCanScroll(!mVideoAdOn);
        }
    }

    /**
     * Sticky delivery applies the most recent title even when the event was posted before this
     * activity registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PlayHeadlineEvent event) {
        mTitleTv.setText(event.headline.title);
    }

    /**
     * handle video ad event, disable tab clicks, paging and the more button while the ad is on.
     *
     * @param event VideoAdEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HeadlineVideoAdEvent event) {
        // While the ad is on, tabs, swiping and the more button all ignore input; when it ends,
        // each is restored with the same clickMore routing that onCreate set up.
        mVideoAdOn = event.videoAdOn;
        if (event.videoAdOn) {
            shutdownTabClick();
            mViewPager.setCanScroll(false);
            mMoreIv.setOnClickListener(null);
        } else {
            recoverTabClick();
            mViewPager.setCanScroll(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
            mMoreIv.setOnClickListener(v -> clickMore(v));
        }
    }

    private void shutdownTabClick() {
        // Relies on the TabLayout's first child being the LinearLayout that holds the tab views; a
        // listener that returns true consumes every touch, so taps never reach a tab.
        LinearLayout tabStrip = ((LinearLayout) mTabs.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    private void recoverTabClick() {
        // Clearing the listener lets each tab handle touches normally again.
        LinearLayout tabStrip = ((LinearLayout) mTabs.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(null);
        }
    }

    private void clickMore(View view) {
        // Does nothing if the fragment has not been created yet.
        if (videoContentFragment != null) {
            videoContentFragment.clickMoreFunc(view);
        }
    }
}
