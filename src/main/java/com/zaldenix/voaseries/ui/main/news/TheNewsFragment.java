/*
 * Hosts the news screen: a tabbed ViewPager with one NewsSingleFragment per category, an optional
 * category menu, search, and a quick bar showing the played item with a play/pause toggle. Player
 * state comes over EventBus, first from a QueryPlayerStateEvent callback and then from
 * PlayerStateChangeEvent updates. A sticky PlayItemEvent supplies the cover and title.
 * mTrackedPlayerState is the shared state that triggerQuickPart turns into bar visibility, the
 * toggle icon and a cover spun by mQuickRotator. The presenter and EventBus subscription live from
 * onViewCreated to onDestroyView; the rotator stops in onPause and is cleared in onDestroy.
 */
package com.zaldenix.voaseries.ui.main.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.tabs.TabLayout;
import com.zaldenix.play.State;
import com.zaldenix.voaseries.BuildConfig;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.mem.CategoryDataHelper;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.ChangeHoldPlayEvent;
import com.zaldenix.voaseries.event.PauseEvent;
import com.zaldenix.voaseries.event.PlayItemEvent;
import com.zaldenix.voaseries.event.PlayerStateChangeEvent;
import com.zaldenix.voaseries.event.QueryPlayerStateEvent;
import com.zaldenix.voaseries.event.RestartEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.search.SearchActivity;
import com.zaldenix.voaseries.ui.study.StudyActivity2;
import com.zaldenix.voaseries.ui.widget.TitleFragmentPagerAdapter;
import com.zaldenix.voaseries.util.AppUtil;
import com.zaldenix.widget.rcimage.RotateCircleImageView;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuGravity;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class TheNewsFragment extends Fragment implements TheNewsMvpView {
    TabLayout mTab;
    ViewPager mViewPager;
    ImageView mCategoryBtn;
    TextView mTitleTv;
    LinearLayout mQuickContainer;
    RotateCircleImageView mQuickImage;
    ImageView mQuickToggleIv;
    TextView mQuickTv;

    TheNewsPresenter mPresenter;

    private ContextMenuDialogFragment mMenuDialogFragment;
    CategoryDataHelper mCategoryHelper;

    /**
     * Built in setupViewpager in category order, so a page's position equals its index here.
     */
    List<NewsSingleFragment> mFragments;

    /**
     * Category of the selected page, passed on to search.
     */
    int mCurrentCategoryCode;

    /**
     * True between onResume and onPause; player state changes redraw the quick bar only while it
     * is set.
     */
    private boolean mIsResumed;

    /**
     * Last known player state, one of the State constants, read by triggerQuickPart and
     * clickToggle. It stays 0 until the query callback or a change event sets it.
     */
    private int mTrackedPlayerState;

    /**
     * Each message turns the cover 2 degrees and queues the next one 50 ms later. While playing,
     * the cover therefore turns about 40 degrees per second, a full turn in 9 s. The chain runs
     * until message 0 is removed.
     */
    private Handler mQuickRotator = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mQuickImage.setDegree(mQuickImage.getDegree()+2);
            mQuickRotator.sendEmptyMessageDelayed(0, 50);
            return false;
        }
    });

    public TheNewsFragment() {
        // Required empty public constructor
    }

    public static TheNewsFragment newInstance() {
        return new TheNewsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Helper and presenter are created once per fragment instance, so they outlive any
        // re-creation of the view.
        mCategoryHelper = CategoryDataHelper.getInstance();
        mPresenter = new TheNewsPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_the_news, container, false);
        mTab = view.findViewById(R.id.tabs);
        mViewPager = view.findViewById(R.id.viewpager);
        mCategoryBtn = view.findViewById(R.id.image_category);
        mTitleTv = view.findViewById(R.id.text_title);
        mQuickContainer = view.findViewById(R.id.linear_quick_container);
        mQuickImage = view.findViewById(R.id.image_quick);
        mQuickToggleIv = view.findViewById(R.id.image_toggle);
        mQuickTv = view.findViewById(R.id.text_quick);

        mCategoryBtn.setOnClickListener(this::clickCategory);
        view.findViewById(R.id.image_button_search).setOnClickListener(this::clickSearch);
        mQuickToggleIv.setOnClickListener(this::clickToggle);
        mQuickContainer.setOnClickListener(this::clickQuick);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaching first lets the getStreamType call below report back to this view.
        mPresenter.attachView(this);

        setupViewpager();

        // One menu entry per category. With one or none there is nothing to choose, so the button
        // and tabs are hidden and the menu fragment is never built.
        List<MenuObject> menuObjects = buildCategoryMenuObjects();
        if (menuObjects.size() > 1) {
            mCategoryBtn.setVisibility(View.VISIBLE);
            mTab.setVisibility(View.VISIBLE);
            initMenuFragment(menuObjects);
        } else {
            mCategoryBtn.setVisibility(View.GONE);
            mTab.setVisibility(View.GONE);
        }

        mPresenter.getStreamType();

        // Asked before registering, so the initial state reaches this fragment only through the
        // event's callback.
        initTrackedState();

        // Registering last means the sticky PlayItemEvent, delivered on registration, finds all
        // quick-bar views bound.
        EventBus.getDefault().register(this);
    }

    private void initTrackedState() {
        QueryPlayerStateEvent event = new QueryPlayerStateEvent();
        event.mStateQueriedCB = new QueryPlayerStateEvent.OnStateQueriedCallback() {
            @Override
            public void call(int playerState) {
                mTrackedPlayerState = playerState;
            }
        };
        // Whichever subscriber answers sets mTrackedPlayerState through the callback; onResume
        // then draws the quick bar from it.
        EventBus.getDefault().post(event);
    }

    private void setupViewpager() {
        int[] categories = mCategoryHelper.getCategoryCodes();
        mFragments = new ArrayList<>(categories.length);
        for (int category : categories) {
            // Only the fragment whose code equals the helper's default category code is flagged as
            // default.
            Bundle b = NewsSingleFragment.buildArguments(category, category == mCategoryHelper.getDefaultCategoryCode());
            mFragments.add(NewsSingleFragment.newInstance(b));
        }
        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getChildFragmentManager(),
                mFragments, getResources().getStringArray(mCategoryHelper.getCategoryNameArrayId()));
        mViewPager.setAdapter(adapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page position back to a category code.
                mCurrentCategoryCode = mCategoryHelper.getCategoryCode(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTab.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        // Set directly as well, so the code is defined from the start without relying on a
        // page-selected callback.
        mCurrentCategoryCode = mCategoryHelper.getCategoryCode(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResumed = true;
        // Catches up on state changes that arrived while paused, since onEvent skips redrawing
        // then.
        triggerQuickPart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResumed = false;
        // Stops the spin while off screen; triggerQuickPart restarts it on resume if the player is
        // still playing.
        mQuickRotator.removeMessages(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the register in onViewCreated, so no events reach views that are gone.
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops any pending rotation message so the handler has no further work queued for this
        // fragment.
        mQuickRotator.removeCallbacksAndMessages(null);
    }

    private List<MenuObject> buildCategoryMenuObjects() {
        Pair<String[], int[]> pair = mCategoryHelper.getCategoryData();
        String[] names = pair.first;
        int[] imageIds = pair.second;

        List<MenuObject> menuObjects = new ArrayList<>();
        // names and imageIds are read pairwise by index and must have the same length.
        for (int i=0; i<names.length; i++) {
            MenuObject menuObject = new MenuObject(names[i]);
            menuObject.resource = imageIds[i];
            menuObjects.add(menuObject);
        }
        return menuObjects;
    }

    private void initMenuFragment(List<MenuObject> menuObjects) {
        MenuParams menuParams = new MenuParams();
        menuParams.actionBarSize = (int) getResources().getDimension(R.dimen.tool_bar_height);
        menuParams.isFitsSystemWindow = true;
        menuParams.menuObjects = menuObjects;
        // The menu closes only through itself, animates for 50 ms and sits on the start edge below
        // a toolbar of tool_bar_height.
        menuParams.isClosableOutside = false;
        menuParams.animationDuration = 50L;
        menuParams.gravity = MenuGravity.START;
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        // A selection is forwarded to onMenuItemClick, which uses the position as a page index.
        mMenuDialogFragment.menuItemClickListener = (v, position) -> onMenuItemClick(v, position);
    }

    @Override
    public void onStreamTypesLoaded(final int[] streamTypes) {
        // mFragments is filled in setupViewpager before the presenter is asked, so every page gets
        // the types.
        for (NewsSingleFragment fragment : mFragments) {
            fragment.onStreamTypesLoaded(streamTypes);
        }
    }

    private void clickCategory(View v) {
        if (BuildConfig.DEBUG) {

        }
        FragmentManager fm = getChildFragmentManager();
        // The tag check keeps a fast double tap from showing the menu twice. mMenuDialogFragment
        // is built only when there is more than one category; otherwise the button is gone and
        // this is not reached.
        if (fm.findFragmentByTag("ContextMenuDialogFragment") == null) {
            mMenuDialogFragment.show(fm, "ContextMenuDialogFragment");
        }
    }

    private void clickSearch(View v) {
        Timber.i("click search, category: %s", mCurrentCategoryCode);
        startActivity(SearchActivity.buildIntent(getContext(), mCurrentCategoryCode));
    }

    private void onMenuItemClick(View clickedView, int position) {
        // Relies on menu order matching pager order, as both come from the category helper.
        mViewPager.setCurrentItem(position);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PlayItemEvent<Voa> event) {
        // Sticky, so the last item posted before registration is shown as soon as the fragment
        // subscribes.
        Glide.with(getContext()).load(event.item.getPic()).into(mQuickImage);
        mQuickTv.setText(event.item.title_cn);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayerStateChangeEvent event) {
        // The state is always recorded, even while paused, so onResume can redraw correctly.
        mTrackedPlayerState = event.newState;
        if (mIsResumed) {
            triggerQuickPart();
        }
    }

    private void clickToggle(View v) {
        // Only PLAYING and PAUSED send a command; in other states the tap is ignored. This method
        // changes no view itself.
        switch (mTrackedPlayerState) {
            case State.PLAYING:
                EventBus.getDefault().post(new PauseEvent());
                break;
            case State.PAUSED:
                EventBus.getDefault().post(new RestartEvent());
                break;
        }
    }

    private void clickQuick(View v) {
        if (AppUtil.isVideo() && !TextUtils.isEmpty("")) {
            EventBus.getDefault().post(new ChangeHoldPlayEvent(!AccountManager.getInstance().isVip()));
        }
        // Opens the study screen whatever the player state.
        startActivity(StudyActivity2.buildIntent(getContext()));
    }

    private void triggerQuickPart() {
        Timber.i("trigger quick part, current tracked player state: %s", mTrackedPlayerState);
        // ERROR and INTERRUPTED hide the bar. PLAYING shows it with a pause icon and spins the
        // cover. PAUSED and COMPLETED show a play icon and stop the spin but leave visibility
        // unchanged. Other states change nothing.
        switch (mTrackedPlayerState) {
            case State.ERROR:
            case State.INTERRUPTED:
                mQuickRotator.removeMessages(0);
                hideQuick();
                break;
            case State.PLAYING:
                showQuick();
                mQuickToggleIv.setImageResource(R.drawable.ic_pause);
                // Removing first keeps a single message chain; a second send without it would
                // double the spin speed.
                mQuickRotator.removeMessages(0);
                mQuickRotator.sendEmptyMessage(0);
                break;
            case State.PAUSED:
            case State.COMPLETED:
                mQuickToggleIv.setImageResource(R.drawable.ic_play);
                mQuickRotator.removeMessages(0);
                break;
        }
    }

    private void showQuick() {
        // Skipped when already visible so repeated PLAYING updates do not replay the fade.
        // Visibility is set only when the animation ends.
        if (mQuickContainer.getVisibility() != View.VISIBLE) {
            YoYo.with(Techniques.FadeInUp)
                    .duration(400)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mQuickContainer.setVisibility(View.VISIBLE);
                        }
                    })
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .playOn(mQuickContainer);
        }
    }

    private void hideQuick() {
        // Mirror of showQuick: fades down and sets GONE at the end, with no animation when the bar
        // is already gone.
        if (mQuickContainer.getVisibility() != View.GONE) {
            YoYo.with(Techniques.FadeOutDown)
                    .duration(400)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mQuickContainer.setVisibility(View.GONE);
                        }
                    })
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .playOn(mQuickContainer);
        }
    }
}
