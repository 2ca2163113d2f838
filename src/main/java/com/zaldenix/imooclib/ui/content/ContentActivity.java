/*
 * Shows one course pack screen: the pack id and type description come from the launching intent,
 * and the header image, rating and pack details are loaded through ContentPresenter. The presenter
 * answers through the ContentMvpView callbacks. onCoursePackInfoLoaded stores the info, rebuilds
 * the pager pages and posts a sticky description event on the shared InfoBus, then asks for
 * purchase records. onBuyRecordsLoaded posts sticky course-group and PDF events that carry the
 * purchased flag. mInfo and mPurchased are the shared state that controls PDF access and the price
 * shown in the purchase dialog; they change as these callbacks arrive.
 */
package com.zaldenix.imooclib.ui.content;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.local.IMoocDBManager;
import com.zaldenix.imooclib.data.model.BuyRecord;
import com.zaldenix.imooclib.data.model.CoursePackInfo;
import com.zaldenix.imooclib.event.ImoocBuyVIPEvent;
import com.zaldenix.imooclib.ui.IMoocBaseActivity;
import com.zaldenix.imooclib.ui.web.Web;
import com.zaldenix.module.user.IyuUserManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ContentActivity extends IMoocBaseActivity implements ContentMvpView {

    /**
     * Support id used by clickQQConsultation until a loaded pack supplies a non-empty one in
     * onCoursePackInfoLoaded.
     */
    private static final String DEFAULT_QQ_SUPPORT = "123456789";

    /**
     * Extra keys shared by buildIntent, which writes them, and onCreate, which reads them.
     */
    private static final String PACK_ID_KEY = "pack_id";
    private static final String PACK_TYPE_DESCRIPTION_KEY = "pack_type_description";

    ImageView mTopIv;
    TextView mCatalogTv;
    TextView mIntroductionTv;
    ImageView mPDFIv;
    ViewPager mViewPager;

    RatingBar mRatingBar;
    TextView mRatingTv;
    TextView mViewCountsTv;
    TextView mPackNameTv;

    TextView mPDFTv;
    TextView mCommentTv;

    ContentPresenter mPresenter;

    MainPagerAdapter mAdapter;

    EventBus mInfoBus;

    /**
     * Stays null until setUpContent runs, so clickPdfImage and showPurchaseDialog check it before
     * use.
     */
    private CoursePackInfo mInfo;
    private String mSupportQQ = DEFAULT_QQ_SUPPORT;

    /**
     * -233 is both the field default and the getIntExtra fallback, so a missing extra reaches the
     * throw in onCreate.
     */
    private int mPackId = -233;
    private String mPackTypeDescription = "";
    /**
     * Becomes true when the buy records list is non-empty or a purchase succeeds; it unlocks the
     * PDF download dialog.
     */
    private boolean mPurchased = false;

    /**
     * Callers must pass an id other than -233 and a non-empty description, otherwise onCreate
     * throws.
     */
    public static Intent buildIntent(Context context, int packId, String description) {
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra(PACK_ID_KEY, packId);
        intent.putExtra(PACK_TYPE_DESCRIPTION_KEY, description);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imooc_activity_content);
        mTopIv = findViewById(R.id.image_top);
        mCatalogTv = findViewById(R.id.text_catalog);
        mIntroductionTv = findViewById(R.id.text_introduction);
        mPDFIv = findViewById(R.id.image_pdf);
        mViewPager = findViewById(R.id.viewpager);
        mRatingBar = findViewById(R.id.rating_bar);
        mRatingTv = findViewById(R.id.text_rating);
        mViewCountsTv = findViewById(R.id.text_view_count);
        mPackNameTv = findViewById(R.id.text_pack_name);
        mPDFTv = findViewById(R.id.text_pdf);
        mCommentTv = findViewById(R.id.text_comment);

        mPDFIv.setOnClickListener(this::clickPdfImage);
        findViewById(R.id.button_back).setOnClickListener(this::clickBack);
        findViewById(R.id.text_faq).setOnClickListener(this::clickFAQ);
        findViewById(R.id.frame_qq_consult_container).setOnClickListener(this::clickQQConsultation);
        mCatalogTv.setOnClickListener(this::clickCatalog);
        mIntroductionTv.setOnClickListener(this::clickIntroduction);
        mCommentTv.setOnClickListener(this::clickComment);
        mPDFTv.setOnClickListener(this::clickPDF);
        // The presenter is created here but attached only in onPostCreate, before any load request
        // is made.
        mPresenter = new ContentPresenter(IMoocDBManager.getInstance());
        mInfoBus = InfoBusHolder.INFO_BUS;

        mPackId = getIntent().getIntExtra(PACK_ID_KEY, -233);
        mPackTypeDescription = getIntent().getStringExtra(PACK_TYPE_DESCRIPTION_KEY);
        Timber.i("packId: %s, pack type description: %s", mPackId, mPackTypeDescription);
        // Fails fast when the id extra is absent, because every image URL, fragment and presenter
        // call is keyed on it.
        if (mPackId == -233) {
            throw new RuntimeException("packId should be set!");
        }

        // TextUtils.isEmpty rejects both null and an empty string.
        if (TextUtils.isEmpty(mPackTypeDescription)) {
            throw new IllegalArgumentException("description should be set!");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mPresenter.attachView(this);
        // The placeholder and the error drawable are the same, so a missing image leaves the
        // default header in place.
        String topImageUrl = "http://static.courses.example/resource/categoryIcon/" + mPackId + ".png";
        Glide.with(this).load(topImageUrl)
                .placeholder(R.drawable.imooc_course_default_top)
                .error(R.drawable.imooc_course_default_top)
                .into(mTopIv);

        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // Registers for RefreshContentEvent and ShowPurchaseDialogEvent; onDestroy unregisters.
        mInfoBus.register(this);

        mPresenter.getStarCount(mPackId);
        // The first load passes true, while the refresh handler passes false.
        mPresenter.getCoursePackInfo(mPackId, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and detaching keeps bus events and presenter callbacks from reaching a
        // destroyed activity.
        mInfoBus.unregister(this);
        mPresenter.detachView();
    }

    void clickPdfImage(View view) {
        if (mInfo != null) {
            // ownerId is parsed from a string, so a non-numeric value throws NumberFormatException
            // before any dialog appears.
            int ownerId = Integer.parseInt(mInfo.description.ownerId);

            // Access is granted if the pack was bought or Util.isVipFree() is true; anyone else
            // gets the purchase offer.
            if (mPurchased || Util.isVipFree()) {
                String pdfUrl = "http://static.courses.example/resource/" + ownerId + "/" + mPackId + "/" + mPackId + ".pdf";
                Timber.i("pdf url: %s", pdfUrl);

                new AlertDialog.Builder(this)
                        .setTitle(R.string.imooc_course_pdf)
                        .setMessage(getString(R.string.imooc_courseware, pdfUrl))
                        .setPositiveButton(R.string.imooc_download, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The URL is handed to whichever app handles ACTION_VIEW for it.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl)));
                            }
                        })
                        .setNegativeButton(R.string.imooc_cancel, null)
                        .create().show();
            } else {
                showPurchaseDialog();
            }
        } else {
            // Taps made before the pack info arrives do nothing except log.
            Timber.w("CoursePackInfo is loading!!");
        }
    }

    void clickBack(View view) {
        onBackPressed();
    }

    void clickFAQ(View view) {
        startActivity(Web.buildIntent(ContentActivity.this,
                "http://www.courses.example/cq.jsp",
                getString(R.string.imooc_faq)));
    }

    void clickQQConsultation(View view) {
        // Uses mSupportQQ, which a loaded pack may have replaced with its own id.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + mSupportQQ + "&version=1";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showMessage(R.string.imooc_qq_not_installed);
        }
    }

    void clickCatalog(View view) {
        // Tab indices 0 to 3 follow the order in buildFragments, and taps are ignored until the
        // adapter has pages.
        if (mAdapter.hasData()) {
            mViewPager.setCurrentItem(0);
        }
    }

    void clickIntroduction(View view) {
        if (mAdapter.hasData()) {
            mViewPager.setCurrentItem(1);
        }
    }

    void clickComment(View view) {
        if (mAdapter.hasData()) {
            mViewPager.setCurrentItem(2);
        }
    }

    void clickPDF(View view) {
        if (mAdapter.hasData()) {
            // Index 3 exists only for packs with a PDF; for other packs setUpContent hides this
            // tab.
            mViewPager.setCurrentItem(3);
        }
    }

    /**
     * With no threadMode given, EventBus delivers this on the posting thread.
     */
    @Subscribe
    public void onEvent(RefreshContentEvent event) {
        mPresenter.getStarCount(mPackId);
        mPresenter.getCoursePackInfo(mPackId, false);
    }

    /**
     * MAIN threadMode lets the dialog be built on the UI thread whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowPurchaseDialogEvent event) {
        showPurchaseDialog();
    }

    private void showPurchaseDialog() {
        // The price is parsed from the loaded description, or is 100 while mInfo is still null.
        final int purchasePrice;
        if (mInfo != null) {
            purchasePrice = Integer.parseInt(mInfo.description.price);
        } else {
            purchasePrice = 100;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage(getString(R.string.imooc_purchase_message, purchasePrice))
                .setPositiveButton(R.string.imooc_purchase_vip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // 购买会员
                        EventBus.getDefault().post(new ImoocBuyVIPEvent());
                    }
                })
                .setNegativeButton(R.string.imooc_purchase_iyubi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 购买这个课程
                        int userId = IyuUserManager.getInstance().getUserId();
                        // The result comes back through onPurchaseSucceed or onPurchaseFail.
                        mPresenter.purchaseCourse(purchasePrice, String.valueOf(userId), mPackId);
                    }
                })
                .setNeutralButton(R.string.imooc_later, null)
                .create().show();
    }

    /**
     * Tab highlighting follows the position passed to onPageScrolled, so it tracks pages during
     * drags as well as after tab taps.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            switch (position) {
                case 0:
                    setSelectedState(mCatalogTv, mIntroductionTv, mCommentTv, mPDFTv);
                    break;
                case 1:
                    setSelectedState(mIntroductionTv, mCatalogTv, mCommentTv, mPDFTv);
                    break;
                case 2:
                    setSelectedState(mCommentTv, mCatalogTv, mIntroductionTv, mPDFTv);
                    break;
                case 3:
                    setSelectedState(mPDFTv, mCommentTv, mCatalogTv, mIntroductionTv);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Marks one tab selected and clears all the others given.
     */
    private void setSelectedState(TextView selectedTv, TextView... unselectedTvs) {
        selectedTv.setSelected(true);
        for (TextView tv : unselectedTvs) {
            tv.setSelected(false);
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStarCountsLoaded(int userCount, int starCount) {
        float ratingStar;
        try {
            // Averages the stars to one decimal; for example 87 stars from 10 users gives 8.7,
            // then 87 after scaling, round 87, back to 8.7.
            ratingStar = (float) Math.round((float) starCount / userCount * 10.0f) / 10.0f;
            mRatingTv.setText(getString(R.string.imooc_point_info, ratingStar));
            // Halves the score for the bar, so 8.7 shows as 4.35 stars.
            mRatingBar.setRating(ratingStar / 2.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCoursePackInfoLoaded(final int id, CoursePackInfo info) {
        String infoQQ = info.description.qq;
        // An empty or missing id keeps the support id already in use.
        if (!TextUtils.isEmpty(infoQQ)) {
            mSupportQQ = infoQQ;
        }
        mPackNameTv.setText(info.description.name);

        String viewCountStr = getString(R.string.imooc_course_view_counts_info, info.description.viewCount);
        mViewCountsTv.setText(viewCountStr);

        // Runs before the sticky post so that mInfo and the pages exist by the time subscribers
        // react.
        setUpContent(info);
        // Sticky posting lets a subscriber that registers later still receive the latest
        // description.
        mInfoBus.postSticky(new DescriptionStuffLoadedEvent(id, info.description, info.teacher));

        String userId = String.valueOf(IyuUserManager.getInstance().getUserId());
        // The purchase check runs only after the info has loaded; its answer arrives in
        // onBuyRecordsLoaded.
        mPresenter.getCoursePurchaseInfo(userId, id, info);
    }

    @Override
    public void onBuyRecordsLoaded(List<BuyRecord> records, int packId, CoursePackInfo info) {
        // Any record at all counts as purchased; an empty list means not purchased.
        mPurchased = records.size() > 0;
        Timber.i("on buy records loaded mPurchased: %s", mPurchased);

        mInfoBus.postSticky(new CourseGroupLoadedEvent(
                packId, info.courseGroups, info.description, mPurchased, mPackTypeDescription));

        // The PDF event is posted only for packs that have a PDF, which matches the pages built in
        // setUpContent.
        if (info.hasPDF()) {
            mInfoBus.postSticky(new PDFStuffLoadedEvent(packId, mPurchased));
        }
    }

    @Override
    public void onPurchaseSucceed(String amount) {
        showMessage(getString(R.string.imooc_purchase_succeed_hint, amount));
        // The amount must be numeric, or parseInt throws before mPurchased is set.
        IyuUserManager.getInstance().updateUserAmount(Integer.parseInt(amount));
        // The sticky events below read mPurchased, so they go out with true.
        mPurchased = true;      // 一定要放到下面代码之前.
        // With no loaded info there is no course-group data to repost, so only an error is logged.
        if (mInfo != null) {
            mInfoBus.postSticky(new CourseGroupLoadedEvent(mPackId,
                    mInfo.courseGroups, mInfo.description, mPurchased, mPackTypeDescription));

            if (mInfo.hasPDF()) {
                mInfoBus.postSticky(new PDFStuffLoadedEvent(mPackId, mPurchased));
            }
        } else {
            Timber.e("mInfo is null, something goes wrong");
        }
    }

    @Override
    public void onPurchaseFail(String message) {
        showMessage(getString(R.string.imooc_purchase_fail_hint, message));
    }

    /**
     * Replaces every pager page and resets the screen to the catalog tab, so a refresh also
     * returns the user to the first tab.
     */
    private void setUpContent(CoursePackInfo info) {
        mInfo = info;
        mPDFTv.setVisibility(info.hasPDF() ? View.VISIBLE : View.GONE);
        mPDFIv.setVisibility(info.hasPDF() ? View.VISIBLE : View.GONE);

        int ownerId = Integer.parseInt(info.description.ownerId);
        mAdapter.setFragments(buildFragments(info.hasPDF(), ownerId));
        mViewPager.setCurrentItem(0);
        setSelectedState(mCatalogTv, mIntroductionTv, mCommentTv, mPDFTv);
    }

    /**
     * Builds the pages in the order catalog, introduction, comment, then the PDF page when there
     * is one, giving 3 or 4 pages whose indices the click handlers and page listener rely on.
     */
    private List<Fragment> buildFragments(boolean hasPDF, int ownerId) {
        List<Fragment> fragments = new ArrayList<>(4);
        CourseFragment courseFragment = CourseFragment.newInstance(CourseFragment.buildArguments(mPackId));
        DescriptionFragment descriptionFragment = DescriptionFragment.newInstance(DescriptionFragment.buildArguments(mPackId));
        CommentFragment commentFragment = CommentFragment.newInstance(CommentFragment.buildArguments(mPackId));

        fragments.add(courseFragment);
        fragments.add(descriptionFragment);
        fragments.add(commentFragment);

        if (hasPDF) {
            PDFFragment pdfFragment = PDFFragment.newInstance(PDFFragment.buildArguments(mPackId, ownerId));
            fragments.add(pdfFragment);
        }

        return fragments;
    }
}
