/*
 * Shows a study summary screen: a tabbed pager with one CardFragment per topic title passed in,
 * day, week and month toggles, a link to a detail screen, and a randomly chosen aphorism. Callers
 * build the launch Intent with getIntent, which packs the topic type, the title array and a test
 * mode; onCreate unpacks them, falling back to PersonalManager's categoryType when the topic type
 * is empty. Each period toggle restyles the three labels, stores D, W or M in mTimeType and
 * rebuilds the pager so every page is recreated for the new period. Selecting a page refreshes the
 * aphorism and records that page's numeric type, which the detail link forwards to
 * SumDetailActivity.
 */
package personal.iyuba.personalhomelibrary.ui.studySummary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaldenix.module.toolbox.GsonUtils;

import java.util.List;
import java.util.Random;

import personal.zaldenix.personalhomelibrary.data.model.Aphorisms;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.ui.my.CommonPagerAdapter;
import personal.iyuba.personalhomelibrary.utils.FileUtil;
import personal.iyuba.presonalhomelibrary.R;

/**
 * 学习总结页面
 */


public class SummaryActivity extends BasicActivity {
    /**
     * Intent extra keys shared by getIntent and onCreate; the packing and unpacking sides must use
     * the same key.
     */
    public static final String TOPIC_TYPE = "topic_type";
    public static final String TYPE_LIST = "type_list";
    public static final String TEST_MODE = "test_mode";

    private TextView mTvDay, mTvWeek, mTvMonth, mTvDetail, mTvBottomNum, mTvAphorisms;
    private ImageView mIvBack;
    private Context mContext;
    /**
     * Period code passed to every card; only the toggle handlers change it, and each one rebuilds
     * the pager right after.
     */
    private String mTimeType = "D";//D 天 W 周  M 月
    /**
     * Value 10 matches both the two shorter getIntent overloads and the fallback used in onCreate
     * when the extra is absent.
     */
    private int mTestMode = 10;
    private String mTopicType;
    private String[] mTopicList;
    /**
     * Numeric page type from SummaryType.getNUmType; it stays 0 until a page is selected, so
     * opening the detail before any swipe forwards 0.
     */
    private int type;
    private List<Aphorisms> aphorisms;
    private List<Fragment> mFragmentList;

    /**
     * Takes the topic type from the account manager's current categoryType and uses test mode 10.
     */
    public static Intent getIntent(Context context, String[] data) {
        return getIntent(context, PersonalManager.getInstance().categoryType, data, 10);
    }


    public static Intent getIntent(Context context, String[] data, int testMode) {
        return getIntent(context, PersonalManager.getInstance().categoryType, data, testMode);
    }

    /**
     * data1 is the topic type and data2 the tab titles; only titles equal to SummaryType constants
     * produce pages.
     */
    public static Intent getIntent(Context context, String data1, String[] data2, int testMode) {
        Intent intent = new Intent(context, SummaryActivity.class);
        intent.putExtra(TOPIC_TYPE, data1);
        intent.putExtra(TYPE_LIST, data2);
        intent.putExtra(TEST_MODE, testMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_personal);
        mContext = this;
        mTopicType = getIntent().getStringExtra(TOPIC_TYPE);
        mTopicList = getIntent().getStringArrayExtra(TYPE_LIST);
        mTestMode = getIntent().getIntExtra(TEST_MODE, 10);
        // An empty or missing topic type is replaced by the manager's categoryType; the title
        // array gets no default and must be supplied, because getFragments iterates it.
        if (TextUtils.isEmpty(mTopicType)){
            mTopicType = PersonalManager.getInstance().categoryType;
        }
        // Views must be bound here before initViewPager and initClick use them.
        initView();
        initViewPager();
        initClick();
        // The aphorism list is read from a raw JSON resource once; it must be loaded before
        // setAphorisms runs.
        String data = FileUtil.readStringFromRaw(mContext, R.raw.aphorisms_presonal);
        aphorisms = GsonUtils.toObjectList(data, Aphorisms.class);
        setAphorisms();
    }

    private void initView() {
        mTvDay = findViewById(R.id.tv_today);
        mTvWeek = findViewById(R.id.tv_weeK);
        mTvMonth = findViewById(R.id.tv_month);
        mTvDetail = findViewById(R.id.tv_detail);
        mTvBottomNum = findViewById(R.id.tv_text);
        mIvBack = findViewById(R.id.iv_back);
        mTvAphorisms = findViewById(R.id.tv_sen);
    }

    private void initClick() {
        // Each period handler highlights its own label, clears the other two, sets the period
        // code, then rebuilds the pager.
        mTvDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCheck(mTvDay);
                setNoCheck(mTvMonth);
                setNoCheck(mTvWeek);
                mTimeType = "D";
                initViewPager();
            }
        });
        mTvWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCheck(mTvWeek);
                setNoCheck(mTvDay);
                setNoCheck(mTvMonth);
                mTimeType = "W";
                initViewPager();
            }
        });
        mTvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCheck(mTvMonth);
                setNoCheck(mTvWeek);
                setNoCheck(mTvDay);
                mTimeType = "M";
                initViewPager();
            }
        });
        mTvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(SumDetailActivity.getIntent(mContext, type, mTopicType, mTestMode));
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * A checked label gets a white rounded background and primary-colour text; setNoCheck removes
     * the background and turns the text white.
     */
    private void setCheck(TextView textView) {
        textView.setBackground(getResources().getDrawable(R.drawable.shape_bg_white_15_personal));
        textView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
    }

    private void setNoCheck(TextView textView) {
        textView.setBackground(null);
        textView.setTextColor(mContext.getResources().getColor(android.R.color.white));
    }

    /**
     * Creates new fragments and a new adapter on every call, so switching the period replaces all
     * pages and returns to the first one.
     */
    private void initViewPager() {
        String[] titles = mTopicList;
        TabLayout mTabs = findViewById(R.id.tabs);
        ViewPager viewPager = findViewById(R.id.vp_2);
        List<Fragment> fragmentList = SummaryType.getFragments(mTopicList, mTimeType, mTopicType);
        if (mFragmentList != null) {
            viewPager.setAdapter(null);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : mFragmentList) {
                if (fragment.isAdded() || fragment.isDetached()) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitNowAllowingStateLoss();
        }
        mFragmentList = fragmentList;
        CommonPagerAdapter mPagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewPager.setPageTransformer(true, MyTransformer.getMyTransformer());
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on swipe.
        viewPager.setOffscreenPageLimit(3);
        mTabs.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setAphorisms();
                // Codes follow getNUmType (0 LISTEN, 1 EVALUATE, 2 WORD, 3 TEST, 4 MOOC, 5 READ);
                // for example, selecting the second tab of {LISTEN, WORD} gives 2, which picks the
                // word-count label.
                type = SummaryType.getNUmType(mTopicList, i);
                switch (type) {
                    case 0:
                        mTvBottomNum.setText("总时长: 12小时1分50秒");
                        break;
                    case 1:
                        mTvBottomNum.setText("总句数: 3666");
                        break;
                    case 2:
                        mTvBottomNum.setText("总单词数:30000");
                        break;
                    case 3:
                        mTvBottomNum.setText("总习题数:30000");
                        break;
                    case 4:
                        mTvBottomNum.setText("总课程数:30000");
                        break;
                    case 5:
                        mTvBottomNum.setText("总文章数:30000");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Picks a uniformly random entry each call; the list must be non-empty, since Random.nextInt
     * requires a positive bound.
     */
    public void setAphorisms() {
        mTvAphorisms.setText(aphorisms.get(new Random().nextInt(aphorisms.size())).text);
    }
}
