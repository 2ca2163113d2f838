/*
 * Shows a swipeable pager of video-play fragments, built from three parallel lists passed in the
 * launching intent and opened at a given index. getIntent packs the lists and the start position
 * into extras, and onCreate reads them back. initViewPage then creates one fragment per path and
 * turns on the play switch of the start page. On each page change, the listener turns the new
 * page's switch on and the previous page's switch off. The feed id and flag lists are read at the
 * same index as the path list, so they must be at least as long and in the same order.
 */
package personal.iyuba.personalhomelibrary.ui.video.play;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.ui.my.CommonStatePagerAdapter;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

public class VideoViewPagerActivity extends BasicActivity {
    public static String PLAY_LIST_PATH = "play_list_path";
    public static String PLAY_POSITION = "play_list_position";
    public static String PLAY_FEED_ID = "play_feed_id";
    public static String RESOURCE_FLAG = "resource_flag_list";
    FragmentStatePagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private ArrayList<String> mPathList;
    private ArrayList<Integer> mFeedIds;
    private ArrayList<Integer> mflagList;
    private int mPosition;

    /**
     * The three lists are later read back by index, so the same position in each must describe the
     * same video, and position must be a valid index into them.
     */
    public static Intent getIntent(Context mainActivity, ArrayList<String> pathList, ArrayList<Integer> feedIdList, ArrayList<Integer> flagList, int position) {
        Intent intent = new Intent(mainActivity, personal.iyuba.personalhomelibrary.ui.video.play.VideoViewPagerActivity.class);
        intent.putStringArrayListExtra(PLAY_LIST_PATH, pathList);
        intent.putIntegerArrayListExtra(PLAY_FEED_ID, feedIdList);
        intent.putIntegerArrayListExtra(RESOURCE_FLAG, flagList);
        intent.putExtra(PLAY_POSITION, position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view_pager);
        mPathList = getIntent().getStringArrayListExtra(PLAY_LIST_PATH);
        mFeedIds = getIntent().getIntegerArrayListExtra(PLAY_FEED_ID);
        mflagList = getIntent().getIntegerArrayListExtra(RESOURCE_FLAG);
        // Falls back to page 0 when the caller gave no position.
        mPosition = getIntent().getIntExtra(PLAY_POSITION, 0);

        mViewPager = findViewById(R.id.vp_video_play);
        initViewPage();
    }

    private void initViewPage() {
        List<Fragment> fragments = new ArrayList<>();

        for (int i = 0; i < mPathList.size(); i++) {
            fragments.add(VideoPlayFragment.newInstance(mPathList.get(i), mFeedIds.get(i), mflagList.get(i)));
        }
        // Throws if mPosition is outside the path list. The start page's switch is turned on here,
        // before the adapter is set, because onPageSelected does not run for the page set by
        // setCurrentItem.
        VideoPlayFragment videoPlayFragment = (VideoPlayFragment) fragments.get(mPosition);
        videoPlayFragment.setPlaySwitch(true);
        mPagerAdapter = new CommonStatePagerAdapter(getSupportFragmentManager(), fragments, null);
        mViewPager.setAdapter((CommonStatePagerAdapter) mPagerAdapter);
        mViewPager.setCurrentItem(mPosition);
        // Keeps up to three pages on each side of the current one alive in the adapter.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the page whose play switch was last turned on. For example, swiping from
            // page 2 to page 3 turns 3 on, turns 2 off, and stores 3.
            int oldPlayItem = mPosition;

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Timber.e("视频播放" + i);
                VideoPlayFragment videoPlayFragment = (VideoPlayFragment) fragments.get(i);
                videoPlayFragment.setPlaySwitch(true);
                VideoPlayFragment videoPlayFragment1 = (VideoPlayFragment) fragments.get(oldPlayItem);
                videoPlayFragment1.setPlaySwitch(false);
                oldPlayItem = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
