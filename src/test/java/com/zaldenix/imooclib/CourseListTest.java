/*
 * Opens the course list, waits for the first page, checks its title and first course, and taps a
 * banner picture, which should start ContentActivity. It then scrolls to the end and swipes up to
 * load five more items, and taps a course row, which should also start ContentActivity. Started
 * intents are read from the activity's shadow and are never launched.
 */
package com.zaldenix.imooclib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.imooclib.ui.content.ContentActivity;
import com.zaldenix.imooclib.ui.mobclass.MobClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Job 1: the course list with its banner, its next page, and a course opened from it. */
@RunWith(RobolectricTestRunner.class)
public class CourseListTest {

    @Test
    public void showsCoursesPageByPageAndOpensOne() {
        StandInServer.startOnce();
        MobClassActivity activity = Robolectric.buildActivity(MobClassActivity.class,
                MobClassActivity.buildIntent(RuntimeEnvironment.getApplication(), -2, true, null)).setup().get();
        RecyclerView courses = activity.findViewById(R.id.recycler_course);

        // 21 items. The first course title is read from child 1, not from child 0.
        Await.until(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 21);
        Await.until(() -> courses.getChildCount() > 1);
        assertEquals("全部课程", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        TextView first = courses.getChildAt(1).findViewById(R.id.text_title);
        assertEquals("四六级微课 第25期", first.getText().toString());
        // a picture of the banner opens its course
        ViewGroup pictures = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        Await.until(() -> pictures.getChildCount() > 0);
        // Taking the banner's started intent now leaves nothing queued, so the intent read at the
        // end comes from the course row tap.
        pictures.getChildAt(0).performClick();
        assertEquals(ContentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        courses.scrollToPosition(20);
        // The test waits until the list cannot scroll down any further, so the swipe below starts
        // at the very end.
        Await.until(() -> !courses.canScrollVertically(1));
        pullUp(activity.findViewById(R.id.refresh_container));
        // The swipe is expected to load a further page: 21 items become 26.
        Await.until(() -> courses.getAdapter().getItemCount() == 26);
        courses.scrollToPosition(0);
        Await.until(() -> courses.getChildAt(1) != null);

        courses.getChildAt(1).findViewById(R.id.linear_container).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A finger's swipe up over the list. */
    private static void pullUp(View view) {
        // Three events, 100 ms apart, at x 100: down at y 500, move to 300, up at 100, a finger
        // travelling 400 px upward.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
