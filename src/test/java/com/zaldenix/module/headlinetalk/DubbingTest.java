package com.zaldenix.module.headlinetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.imooclib.Await;
import com.zaldenix.module.headlinetalk.ui.TalkStuffActivity;
import com.zaldenix.module.headlinetalk.ui.dub.DubActivity;
import com.zaldenix.module.headlinetalk.ui.dub.PreviewActivity;
import com.zaldenix.module.headlinetalk.ui.dub.ReadStuffInfo;
import com.zaldenix.module.headlinetalk.ui.lesson.LessonPlayActivity;
import com.zaldenix.module.headlinetalk.ui.lesson.watch.WatchDubbingActivity;
import com.zaldenix.module.headlinetalk.ui.mytalk.MyTalkActivity;
import com.zaldenix.module.headlinetalk.util.StorageUtil;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.module.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * Job 4: a lesson to dub opened from the list, its sentences ready to dub, a dubbing previewed and published,
 * then ranked under the lesson, watched and thumbed, and kept among the user's own until deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DubbingTest {

    @Test
    public void dubsALessonAndFindsTheDubbingRankedAndAmongMine() {
        StandInServer.startOnce();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        User user = new User();
        user.uid = 9300 + (int) (System.currentTimeMillis() % 500);
        user.name = "dubber";
        user.vipStatus = "0";
        IyuUserManager.getInstance().setCurrentUser(user, false);

        TalkStuffActivity list = open(TalkStuffActivity.class,
                TalkStuffActivity.buildIntent(RuntimeEnvironment.getApplication(), ""));
        Await.until(() -> ((RecyclerView) list.findViewById(R.id.recycler)).getChildCount() > 0);
        ((RecyclerView) list.findViewById(R.id.recycler)).getChildAt(0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        Headline headline = opened.getParcelableExtra("headline");

        LessonPlayActivity lesson = open(LessonPlayActivity.class, opened);
        Await.until(() -> texts(lesson).contains("还没有配音作品"));
        lesson.findViewById(R.id.dubbing).performClick();
        DubActivity dubbing = open(DubActivity.class, shadowOf(lesson).getNextStartedActivity());
        Await.until(() -> dubbing.findViewById(R.id.loading_view).getVisibility() == View.GONE
                && ((RecyclerView) dubbing.findViewById(R.id.recycler_view)).getChildCount() > 0);
        assertTrue(texts(dubbing).contains("1/4"));

        ArrayList<ReadStuffInfo> stuffs = new ArrayList<>();
        stuffs.add(new ReadStuffInfo(1, 0, 4400, "voice/" + user.uid + "/1.mp3", null, 4.4));
        PreviewActivity preview = open(PreviewActivity.class, PreviewActivity.buildIntent(
                RuntimeEnvironment.getApplication(), 9, "4.4", 92, 25, 86, headline,
                StorageUtil.getVideoFile(lesson, headline.type, headline.id).getPath(),
                StorageUtil.getBGMFile(lesson, headline.type, headline.id, ".mp3").getPath(), stuffs));
        preview.findViewById(R.id.tv_publish_share).performClick();
        Await.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        LessonPlayActivity again = open(LessonPlayActivity.class, opened);
        Await.until(() -> texts(again).contains("dubber"));
        assertTrue(texts(again).contains("86分"));
        clickRow(again, "dubber");
        Intent watchIntent = shadowOf(again).getNextStartedActivity();
        assertEquals(WatchDubbingActivity.class.getName(), watchIntent.getComponent().getClassName());
        WatchDubbingActivity watch = open(WatchDubbingActivity.class, watchIntent);
        watch.findViewById(R.id.image_thumb).performClick();
        Await.until(() -> ((TextView) watch.findViewById(R.id.thumbs_num)).getText().toString().equals("1"));

        MyTalkActivity mine = open(MyTalkActivity.class, MyTalkActivity.buildIntent(RuntimeEnvironment.getApplication(), ""));
        Await.until(() -> texts(mine).contains(headline.titleCn));
        mine.findViewById(R.id.text_edit).performClick();
        clickRow(mine, headline.titleCn);
        mine.findViewById(R.id.text_edit).performClick();
        Await.until(() -> mine.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the list row (the recycler's child) that shows this text. */
    private static void clickRow(Activity activity, String text) {
        View row = row(activity.getWindow().getDecorView(), text);
        (row.findViewById(R.id.ranking_layout) != null ? row.findViewById(R.id.ranking_layout) : row).performClick();
    }

    private static View row(View view, String text) {
        if (view.getParent() instanceof RecyclerView && texts(view).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
