/*
 * Shows the VIP membership centre, with a header for the current user and three purchase tabs:
 * site, app and golden. Each tab's buy items are parsed from XML resources once in onCreate.
 * Choosing a tab passes that tab's list to the one shared BuyVIPAdapter and shows either the
 * rights grid or a description text. Buying sends the selected item to PayOrderActivity for a
 * result. A successful result makes the presenter refresh the VIP status, and the loaded info is
 * stored in AccountManager. The header is redrawn on creation and whenever a UserInfoUpdateEvent
 * arrives.
 */
package com.zaldenix.voaseries.ui.user.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.zaldenix.module.user.User;
import com.zaldenix.module.user.UserInfoUpdateEvent;
import com.zaldenix.voaseries.R;
import personal.zaldenix.personalhomelibrary.data.mem.UserImageStampHelper;
import com.zaldenix.voaseries.data.model.UserVIPInfo;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.manager.account.UserUtil;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import com.zaldenix.voaseries.ui.common.user.UserRefreshMvpView;
import com.zaldenix.voaseries.ui.common.user.UserRefreshPresenter;
import com.zaldenix.voaseries.ui.web.WebActivity;
import com.zaldenix.voaseries.ui.widget.GlideRoundTransform;
import com.zaldenix.voaseries.util.AppUtil;
import com.zaldenix.voaseries.util.QQUtil;
import personal.iyuba.personalhomelibrary.utils.ResourcesUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.itv.ImageTextView;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipCenterActivity extends BasicActivity implements UserRefreshMvpView {
    /**
     * Intent extra key holding one of the TabPosition values. onCreate reads it to pick the tab
     * that is selected first.
     */
    private static final String INIT_TAB_KEY = "init_tab";
    /**
     * Request code for the pay order screen. onActivityResult reacts only to this code.
     */
    private static final int REQUEST_PAY_ORDER = 233;

    TextView mGroupBuyTv;
    LinearLayout mSiteTab;
    LinearLayout mAppTab;
    LinearLayout mGoldenTab;
    TextView mUsernameTv;
    ImageTextView mExpireTimeTv;
    TextView mNormalUserTv;
    ImageView mUserIv;
    TextView mRightsTv;
    RecyclerView mVIPRightsRv;
    LinearLayout mDescriptionContainer;
    TextView mDescriptionTv;
    RecyclerView mBuyItemsRv;

    /**
     * These three lists are filled once in onCreate and never changed afterwards. The select
     * methods hand them to mAdapter.
     */
    private List<BuyVIPItem> siteVipItems;
    private List<BuyVIPItem> appVipItems;
    private List<BuyVIPItem> goldenVipItems;
    WaitDialog waitingDialog;
    BuyVIPAdapter mAdapter;
    UserRefreshPresenter mPresenter;

    /**
     * Read from an integer resource. clickBuy compares it with each item's productId to choose the
     * order body text.
     */
    int appVIPProductId;
    String groupBuyQQ;

    /**
     * Holds -1 until the user taps a tab, because only the click handlers assign it. So after the
     * initial selection, the first tap on any tab re-runs its select method, even if that tab is
     * already shown.
     */
    private int mCurrentTabPosition = -1;
    private int mInitTabPosition;

    /**
     * These values are used both as the intent extra and in the switch in onPostCreate.
     */
    public interface TabPosition {
        int SITE = 0;
        int APP = 1;
        int GOLDEN = 2;
    }

    /**
     * Opens the screen on the APP tab.
     */
    public static Intent buildIntent(Context context) {
        return buildIntent(context, TabPosition.APP);
    }

    public static Intent buildIntent(Context context, int initTabPosition) {
        Intent intent = new Intent(context, VipCenterActivity.class);
        intent.putExtra(INIT_TAB_KEY, initTabPosition);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipcenter);

        mUserIv = findViewById(R.id.image_user);
        mUsernameTv = findViewById(R.id.text_username);
        mExpireTimeTv = findViewById(R.id.text_vip_expire);
        mNormalUserTv = findViewById(R.id.text_normal_user);
        mRightsTv = findViewById(R.id.text_vip_rights);
        mGroupBuyTv = findViewById(R.id.text_group_buy);
        mSiteTab = findViewById(R.id.linear_site_vip_container);
        mAppTab = findViewById(R.id.linear_app_vip_container);
        mGoldenTab = findViewById(R.id.linear_golden_vip_container);
        mVIPRightsRv = findViewById(R.id.recycler_vip_rights);
        mDescriptionContainer = findViewById(R.id.linear_vip_right_description_container);
        mDescriptionTv = findViewById(R.id.text_vip_right_description);
        mBuyItemsRv = findViewById(R.id.recycler_buy_items);

        // Stored so the group-buy label and clickGroupBuy use the same number.
        groupBuyQQ = getString(R.string.group_buy_qq);
        appVIPProductId = getResources().getInteger(R.integer.product_id_app_vip);

        findViewById(R.id.image_button_qq).setOnClickListener(view -> clickQQ(view));
        mSiteTab.setOnClickListener(view -> clickSiteVIP(view));
        mAppTab.setOnClickListener(view -> clickAppVIP(view));
        mGoldenTab.setOnClickListener(view -> clickGoldenVIP(view));
        mGroupBuyTv.setOnClickListener(view -> clickGroupBuy(view));
        findViewById(R.id.text_buy_iyubi).setOnClickListener(view -> clickIyubi(view));
        findViewById(R.id.relative_vip_description_container).setOnClickListener(view -> clickDescription(view));
        findViewById(R.id.button_back).setOnClickListener(view -> clickBack(view));
        findViewById(R.id.text_buy_now).setOnClickListener(view -> clickBuy(view));

        mPresenter = new UserRefreshPresenter();
        waitingDialog = new WaitDialog(this).setContent(getString(R.string.loading));

        // If the caller passed no extra, the APP tab is used.
        mInitTabPosition = getIntent().getIntExtra(INIT_TAB_KEY, TabPosition.APP);

        // The lists must be parsed here, before onPostCreate runs the initial tab selection,
        // because that selection passes them to the adapter.
        BuyVIPParser parser = new BuyVIPParser(this);
        siteVipItems = parser.parse(R.xml.buy_site_vip_items);
        goldenVipItems = parser.parse(R.xml.buy_golden_vip_items);
        appVipItems = parser.parse(R.xml.buy_app_vip_items);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The view is attached before anything can ask the presenter for a refresh. It is detached
        // in onDestroy.
        mPresenter.attachView(this);

        boolean isGroupBuyQQGone = TextUtils.isEmpty("");
        mGroupBuyTv.setText(getString(R.string.vip_customer_service, groupBuyQQ));
        mVIPRightsRv.setLayoutManager(new GridLayoutManager(this, 3));
        VipRightsAdapter rightsAdapter = new VipRightsAdapter();
        mVIPRightsRv.setAdapter(rightsAdapter);
        String[] descriptions = getResources().getStringArray(R.array.vip_rights_description);
        String[] details = getResources().getStringArray(R.array.vip_rights_detail);
        // The three arrays are matched by index. VipRightsAdapter takes its row count from
        // descriptions and reads the other two arrays at the same position, so they must be at
        // least as long.
        int[] imageIds = ResourcesUtil.fromTypedArray(this, R.array.vip_rights_images);
        rightsAdapter.setData(descriptions, details, imageIds);

        mBuyItemsRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BuyVIPAdapter();
        mBuyItemsRv.setAdapter(mAdapter);

        // Any value that is not GOLDEN or APP falls through to the site tab. This selection skips
        // the click handlers, so mCurrentTabPosition stays at -1.
        switch (mInitTabPosition) {
            case TabPosition.GOLDEN:
                selectGoldenVIP(true);
                break;
            case TabPosition.APP:
                selectAppVIP(true);
                break;
            case TabPosition.SITE:
            default:
                selectSiteVIP(true);
                break;
        }

        // The first draw also loads the avatar, because needRefreshImage is true.
        setViews(AccountManager.getInstance().getCurrentUser(), true);
        // Registered only after the views are filled, so an early event cannot draw into an unset
        // screen. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful payment triggers a refresh. A cancelled or failed order leaves the
        // shown status unchanged.
        if (requestCode == REQUEST_PAY_ORDER && resultCode == RESULT_OK) {
            mPresenter.refreshUserVIPStatusWithDelay(AccountManager.getInstance().getUsername(), 2L);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoUpdateEvent event) {
        setViews(AccountManager.getInstance().getCurrentUser(), event.needRefreshImage);
    }

    @Override
    public void showMessage(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, null)
                .create()
                .show();
    }

    @Override
    public void setWaitingDialog(boolean isVisible) {
        if (isVisible) {
            waitingDialog.show();
        } else {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void onUserVipInfoLoaded(UserVIPInfo info) {
        AccountManager.getInstance().updateUserVIPInfo(info);
    }

    private void clickSiteVIP(View v) {
        // Tapping the tab that is already shown does nothing, so the user's chosen buy item is
        // kept.
        if (mCurrentTabPosition == TabPosition.SITE) {
            return;
        }
        mCurrentTabPosition = TabPosition.SITE;
        selectSiteVIP(true);
    }

    /**
     * selectFirst true preselects index 0, and false means no item is selected. Every caller here
     * passes true.
     */
    private void selectSiteVIP(boolean selectFirst) {
        mSiteTab.setSelected(true);
        mAppTab.setSelected(false);
        mGoldenTab.setSelected(false);
        mVIPRightsRv.setVisibility(View.VISIBLE);
        mDescriptionContainer.setVisibility(View.GONE);
        mAdapter.setData(siteVipItems, selectFirst ? 0 : -1);
    }

    private void clickAppVIP(View v) {
        if (mCurrentTabPosition == TabPosition.APP) {
            return;
        }
        mCurrentTabPosition = TabPosition.APP;
        selectAppVIP(true);
    }

    private void selectAppVIP(boolean selectFirst) {
        mSiteTab.setSelected(false);
        mAppTab.setSelected(true);
        mGoldenTab.setSelected(false);
        mVIPRightsRv.setVisibility(View.GONE);
        mDescriptionContainer.setVisibility(View.VISIBLE);
        // The description depends on AppUtil.isAudio, which picks the text with or without speed
        // change.
        int descriptionId = AppUtil.isAudio() ? R.string.app_vip_description :
                R.string.app_vip_description_without_speed_change;
        mDescriptionTv.setText(descriptionId);
        mAdapter.setData(appVipItems, selectFirst ? 0 : -1);
    }

    private void clickGoldenVIP(View v) {
        if (mCurrentTabPosition == TabPosition.GOLDEN) {
            return;
        }
        mCurrentTabPosition = TabPosition.GOLDEN;
        selectGoldenVIP(true);
    }

    private void selectGoldenVIP(boolean selectFirst) {
        mSiteTab.setSelected(false);
        mAppTab.setSelected(false);
        mGoldenTab.setSelected(true);
        mVIPRightsRv.setVisibility(View.GONE);
        mDescriptionContainer.setVisibility(View.VISIBLE);
        boolean hasTrainCamp = !TextUtils.isEmpty("");
        int strId = hasTrainCamp ? R.string.golden_vip_description_with_camp :
                R.string.golden_vip_description_without_camp;
        mDescriptionTv.setText(getString(strId));
        mAdapter.setData(goldenVipItems, selectFirst ? 0 : -1);
    }

    private void clickGroupBuy(View v) {
        boolean hasText = !TextUtils.isEmpty("");
        QQUtil.openQQ(this, groupBuyQQ);
    }

    private void clickIyubi(View v) {
        startActivity(BuyIyubiActivity.buildIntent(this));
    }

    private void clickDescription(View v) {
        String url = "http://vip.example/vip/vip.html";
        startActivity(WebActivity.buildIntent(this, url, "VIP特权"));
    }

    private void clickBack(View v) {
        onBackPressed();
    }

    private void clickBuy(View v) {
        // A null item means the user has not picked a row, so a hint is shown and no order is
        // made.
        BuyVIPItem item = mAdapter.getSelectedItem();
        if (item == null) {
            ToastFactory.showShort(this, R.string.no_vip_item_selected_hint);
            return;
        }
        User currentUser = AccountManager.getInstance().getCurrentUser();
        // Temporary users get a hint instead of a pay order.
        if (currentUser.isTempUser()) {
            Util.showTempUserHint(this);
            return;
        }

        // The app product id gets a body text with the item name only. Any other product also puts
        // item.month into the text.
        String info = item.productId == appVIPProductId ?
                getString(R.string.buy_app_vip_body_info, item.name) :
                getString(R.string.buy_app_vip_with_month_body_info, item.name, item.month);
        String subject = "VIP";
        // The price is sent as a string. info is passed twice, once before and once after the
        // subject.
        Intent intent = PayOrderActivity.buildIntent(this,
                info,
                String.valueOf(item.price),
                subject, info,
                item.month,
                item.productId);
        startActivityForResult(intent, REQUEST_PAY_ORDER);
    }

    /**
     * When needRefreshImage is false, the avatar already shown is kept and only the name and VIP
     * state are updated.
     */
    private void setViews(User user, boolean needRefreshImage) {
        if (needRefreshImage) {
            // The signature comes from the current user's image stamp, so Glide reuses its cached
            // avatar until that stamp changes. If loading fails, the default avatar is shown.
            Glide.with(this)
                    .load(UserUtil.getUserImage(user.uid))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .signature(new StringSignature(UserImageStampHelper.getInstance().getCurrentUserStamp()))
                    .error(R.drawable.ic_default_avatar)
                    .transform(new GlideRoundTransform(this, 36))
                    .crossFade()
                    .into(mUserIv);
        }
        mUsernameTv.setText(user.name);
        setVipInfo(user.isVip(), user.getVipExpireTimeInFormat(UserUtil.VIP_SDF));

    }

    /**
     * The expiry view and the normal-user label are shown as opposites: exactly one is visible.
     */
    private void setVipInfo(boolean isVip, String vipExpireTime) {
        if (isVip) {
            mNormalUserTv.setVisibility(View.GONE);
            mExpireTimeTv.setVisibility(View.VISIBLE);

            // an expiry in 2099 marks a lifetime membership
            if (vipExpireTime.contains("2099")) {
                mExpireTimeTv.setText(R.string.person_lifetime_vip);
            } else {
                mExpireTimeTv.setText(vipExpireTime);
            }
        } else {
            mExpireTimeTv.setVisibility(View.GONE);
            mNormalUserTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each menu id opens the number that clickQQ showed in that item's label. The listener returns
     * true for every item, including unknown ids, so the click is always consumed.
     */
    private PopupMenu.OnMenuItemClickListener mMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_qq_content:
                    QQUtil.openQQ(VipCenterActivity.this, "100000002");
                    break;
                case R.id.action_qq_technology:
                    QQUtil.openQQ(VipCenterActivity.this, "100000003");
                    break;
                case R.id.action_qq_complain:
                    QQUtil.openQQ(VipCenterActivity.this, "100000001");
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private void clickQQ(View v) {
        // The popup is anchored to the tapped button. Its three items are ordered 0 to 2, and the
        // number in each label matches the one the listener opens.
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenu().add(0, R.id.action_qq_content, 0, getString(R.string.qq_content, "100000002"));
        popupMenu.getMenu().add(0, R.id.action_qq_technology, 1, getString(R.string.qq_technology, "100000003"));
        popupMenu.getMenu().add(0, R.id.action_qq_complain, 2, getString(R.string.qq_complain, "100000001"));
        popupMenu.setOnMenuItemClickListener(mMenuItemClickListener);
        popupMenu.show();
    }
}
