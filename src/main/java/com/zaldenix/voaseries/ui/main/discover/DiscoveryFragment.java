/*
 * Discovery tab of the main screen. Each of seven tiles opens a secondary screen, and the friend
 * search and credit mall tiles check sign-in first. While its view exists the fragment listens on
 * EventBus. A headline picked in search is routed by its type string to a text, audio, video or
 * course screen, and voavideo items try the local study screen first. A dictionary sign-in request
 * opens the sign-in page.
 */
package com.zaldenix.voaseries.ui.main.discover;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.ui.content.AudioContentActivity;
import com.zaldenix.headlinelibrary.ui.content.AudioContentActivityNew;
import com.zaldenix.headlinelibrary.ui.content.TextContentActivity;
import com.zaldenix.headlinelibrary.ui.content.VideoContentActivity;
import com.zaldenix.headlinelibrary.ui.content.VideoContentActivityNew;
import com.zaldenix.imooclib.data.local.IMoocDBManager;
import com.zaldenix.imooclib.data.model.CoursePackDataBean;
import com.zaldenix.imooclib.data.model.CourseTypeDataBean;
import com.zaldenix.imooclib.ui.content.ContentActivity;
import com.zaldenix.imooclib.ui.mobclass.MobClassActivity;
import com.zaldenix.module.dictionary.event.DicSignInEvent;
import com.zaldenix.module.dictionary.ui.DictionaryActivity;
import com.zaldenix.module.headlinesearch.event.HeadlineSearchItemEvent;
import com.zaldenix.module.headlinesearch.ui.MSearchActivity;
import com.zaldenix.module.headlinetalk.ui.TalkStuffActivity;
import com.zaldenix.module.sayings.SayingsActivity;
import com.zaldenix.module.toolbox.EnDecodeUtils;
import com.zaldenix.module.toolbox.MD5;
import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.ChangeHoldPlayEvent;
import com.zaldenix.voaseries.event.PlayOneInListEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.holder.FragmentHolderActivity;
import com.zaldenix.voaseries.ui.main.MobClassUtil;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;
import com.zaldenix.voaseries.ui.study.StudyActivity2;
import com.zaldenix.voaseries.ui.user.search.SearchUserActivity;
import com.zaldenix.voaseries.ui.web.WebActivity;
import com.zaldenix.voaseries.util.AppUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.voaseries.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面发现页
 */
public class DiscoveryFragment extends Fragment {

    /**
     * Local database that checkHeadlineThenGo uses to look up a Voa by headline id.
     */
    private final DBManager mDBManager = DBManager.getInstance();

    /**
     * These three views are bound in onCreateView and configured in onViewCreated, and they refer
     * only to the current view.
     */
    TextView mLearnTv;
    Space mStubTop0;
    ConstraintLayout mDubContainer;

    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the framework attaches
        // it to container.
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);
        // BindView
        mLearnTv = view.findViewById(R.id.text_learning);
        mStubTop0 = view.findViewById(R.id.stub_top_0);
        mDubContainer = view.findViewById(R.id.watch_container);
        // Click Listener
        view.findViewById(R.id.learning_container).setOnClickListener(this::clickTryLearn);
        view.findViewById(R.id.watch_container).setOnClickListener(this::clickTryWatch);
        view.findViewById(R.id.query_container).setOnClickListener(this::clickTryQuery);
        view.findViewById(R.id.search_container).setOnClickListener(this::clickTrySearch);
        view.findViewById(R.id.friend_container).setOnClickListener(this::clickSearchUser);
        view.findViewById(R.id.classic_container).setOnClickListener(this::clickSayings);
        view.findViewById(R.id.credit_mall_container).setOnClickListener(this::clickCreditMall);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // UI
        String trainingCampClassID = "";
        boolean hasTrainCamp = !TextUtils.isEmpty(trainingCampClassID);
        mLearnTv.setText(hasTrainCamp ? R.string.main_discovery_practice : R.string.main_discovery_learn);
        // The spacer and the watch container always get the same visibility, so they show or hide
        // together.
        ViewUtil.setVisibility(!TextUtils.isEmpty("") ? View.VISIBLE : View.GONE, mStubTop0, mDubContainer);
        //Event
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onViewCreated, so events arrive only while a view exists.
        // Without it, the next onViewCreated would register the fragment a second time, and
        // EventBus rejects that with an exception.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. news opens the text screen, song the older audio screen,
     * bbcwordvideo and topvideos the newer video screen, class a course screen, and voavideo goes
     * through checkHeadlineThenGo. A type that matches no case starts nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HeadlineSearchItemEvent event) {
        Headline headline = event.headline;
        switch (headline.type) {
            case "news":
                startActivity(TextContentActivity.buildIntent(getContext(), headline));
                break;
            case "voa":
            case "csvoa":
            case "bbc":
                if (headline.type.equals("voavideo")) {
                    checkHeadlineThenGo(headline);
                } else {
                    startActivity(AudioContentActivityNew.buildIntent(getContext(), headline));
                }
                break;
            case "song":
                startActivity(AudioContentActivity.buildIntent(getContext(), headline));
                break;
            case "voavideo":
            case "meiyu":
            case "ted":
                if (headline.type.equals("voavideo")) {
                    checkHeadlineThenGo(headline);
                } else {
                    startActivity(VideoContentActivityNew.buildIntent(getContext(), headline));
                }
                break;
            case "bbcwordvideo":
            case "topvideos":
                startActivity(VideoContentActivityNew.buildIntent(getContext(), headline));
                break;
            case "class":
                // headline.id must be a decimal integer, or Integer.parseInt throws
                // NumberFormatException; ownerId below has the same requirement.
                int packId = Integer.parseInt(headline.id);
                // Fallback description, used when the pack has no ownerId or no type matches it.
                // For example, an ownerId of "3" with a stored type 3 replaces it with that type's
                // desc.
                String desc = "class.all";
                CoursePackDataBean coursePack = IMoocDBManager.getInstance().findPackDataByPickId(String.valueOf(packId));
                if (!TextUtils.isEmpty(coursePack.ownerId)) {
                    CourseTypeDataBean coursePackType = IMoocDBManager.getInstance()
                            .findCoursePackTypeById(Integer.parseInt(coursePack.ownerId));
                    if (coursePackType != null) {
                        desc = coursePackType.desc;
                    }
                }
                Intent intent = ContentActivity.buildIntent(getContext(), packId, desc);
                startActivity(intent);
                break;
        }
    }


    /**
     * Opens sign-in with OPTION_SIGN_IN when a DicSignInEvent arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DicSignInEvent event) {
        startActivity(SignInUpActivity.buildIntent(getContext(), SignInUpActivity.OPTION_SIGN_IN));
    }

    /**
     * Prefers the local study screen. If a Voa with this id is in the local database, it becomes a
     * one-item list played from index 0. Otherwise the method falls back by type to the older
     * audio or video content screen, and any other type starts nothing.
     */
    private void checkHeadlineThenGo(Headline headline) {
        Voa clickedVoa = mDBManager.findDataById(Integer.parseInt(headline.id));
        if (clickedVoa != null) {
            List<Voa> voas = new ArrayList<>(1);
            voas.add(clickedVoa);
            PlayOneInListEvent<Voa> event = new PlayOneInListEvent<>(voas, 0);
            String autoClose = "";
            if (AppUtil.isVideo() && !TextUtils.isEmpty(autoClose)) {
                // The event carries true for non-VIP users and false for VIP users.
                EventBus.getDefault().post(new ChangeHoldPlayEvent(!AccountManager.getInstance().isVip()));
            }
            // The activity start call comes before PlayOneInListEvent is posted on this thread.
            // The event carries the one-item list and index 0.
            Intent intent = StudyActivity2.buildIntent(getContext());
            startActivity(intent);
            EventBus.getDefault().post(event);
        } else {
            switch (headline.type) {
                case "voa":
                case "csvoa":
                case "bbc":
                    startActivity(AudioContentActivity.buildIntent(getContext(), headline));
                    break;
                case "voavideo":
                case "meiyu":
                case "ted":
                    startActivity(VideoContentActivity.buildIntent(getContext(), headline));
                    break;
            }
        }
    }

    /**
     * 点击学习入口: 有训练营时进入训练营页面, 否则跳转到微课页面
     */
    private void clickTryLearn(View view) {
        String trainingCampClassID = "";
        boolean hasTrainCamp = !TextUtils.isEmpty(trainingCampClassID);
        if (hasTrainCamp) {
            // Hosts the train_camp fragment, with an empty title, inside FragmentHolderActivity.
            Intent intent = new Intent(getContext(), FragmentHolderActivity.class);
            intent.putExtra("fragmentname", "train_camp");
            intent.putExtra("title", "");
            startActivity(intent);
        } else {
            // Opens the micro-class list at the owner id from an integer resource, filtered with
            // MobClassUtil.loadNotDisplayTypeFilter.
            int initOwnerId = getResources().getInteger(R.integer.init_micro_class_owner_id);
            startActivity(MobClassActivity
                    .buildIntent(getContext(), initOwnerId, true, null, MobClassUtil.loadNotDisplayTypeFilter(
                            getResources())));
        }
    }

    /**
     * 点击"观看": 直接跳转到二级页面TalkStuff页面
     */
    private void clickTryWatch(View view) {
        startActivity(TalkStuffActivity.buildIntent(getContext(), ""));
    }

    /**
     * 点击"查询": 直接跳转词典页面
     */
    private void clickTryQuery(View view) {
        startActivity(DictionaryActivity.buildIntent(getContext()));
    }

    /**
     * 点击"头条/微课查询": 直接跳转到二级页面内容搜索页面.
     */
    private void clickTrySearch(View view) {
        // The six types passed to the search screen. Adding one here does not make onEvent route
        // it, because routing matches on Headline.type.
        String[] searchTypes = new String[]{"voa", "ted", "news", "song", "video", "class"};
        startActivity(MSearchActivity.buildIntent(getContext(), searchTypes));
    }

    /**
     * 点击"找朋友"：已登录时跳转到二级页面用户搜索, 否则跳转登录页面
     */
    private void clickSearchUser(View view) {
        // Signed-out users go to sign-in instead of the user search.
        if (AccountManager.getInstance().checkUserSignIn()) {
            startActivity(SearchUserActivity.buildIntent(getContext()));
        } else {
            startActivity(SignInUpActivity.buildIntent(getContext(), SignInUpActivity.OPTION_SIGN_IN));
        }
    }

    /**
     * 点击"名言": 直接跳转二级页面名言页面
     */
    private void clickSayings(View view) {
        startActivity(SayingsActivity.buildIntent(getContext()));
    }

    /**
     * 点击"积分商城"：已登录时跳转二级页面积分商城, 否则跳转登录页面
     */
    private void clickCreditMall(View view) {
        if (AccountManager.getInstance().checkUserSignIn()) {
            User user = AccountManager.getInstance().getCurrentUser();
            // Temporary accounts count as signed in, but they only get the R.string.person_login
            // toast and no page opens.
            if (user.isTempUser()) {
                ToastFactory.showShort(getContext(), R.string.person_login);
            } else {
                // sign is the MD5 of the uid placed between fixed prefix and suffix strings, so it
                // differs for each user. The name goes through EnDecodeUtils.encode before it is
                // put into the query string.
                String sign = MD5.getMD5ofStr("YOUR_SIGN_PREFIX" + user.uid + "YOUR_SIGN_SUFFIX");
                int uid = user.uid;
                String username = EnDecodeUtils.encode(user.name);
                Intent intent = WebActivity.buildIntent(getContext(),
                        "http://m.vendor.example/mall/index.jsp?uid=" + uid + "&sign=" + sign + "&username=" + username
                                + "&appid=YOUR_APP_ID", getString(R.string.main_discovery_credit_mall));
                startActivity(intent);
            }
        } else {
            // Passes the literal option 1 here, while clickSearchUser passes
            // SignInUpActivity.OPTION_SIGN_IN.
            startActivity(SignInUpActivity.buildIntent(getContext(), 1));
        }
    }


}
