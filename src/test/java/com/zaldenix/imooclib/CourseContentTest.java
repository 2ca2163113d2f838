/*
 * Opens the course content screen for pack 1 with a signed-in user set on IyuUserManager. It
 * checks the lesson list, then the description and comment pages, and posts a rated comment
 * through a separate window. texts collects the text of every shown TextView under a view, depth
 * first. window finds the shown root window that holds a given id, which reaches views outside the
 * activity's own tree.
 */
package com.zaldenix.imooclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zaldenix.imooclib.ui.content.ContentActivity;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.module.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Job 1: a course opened: its lessons, description, PDF and comments, where a signed-in user adds one. */
@RunWith(RobolectricTestRunner.class)
public class CourseContentTest {

    @Test
    public void showsLessonsDescriptionPdfAndTakesAComment() {
        StandInServer.startOnce();
        User user = new User();
        user.uid = 9001;
        user.name = "reader";
        user.vipStatus = "0";
        // The user is set before the activity is built, so the screen has a signed-in user when it
        // starts.
        IyuUserManager.getInstance().setCurrentUser(user, false);
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class,
                ContentActivity.buildIntent(RuntimeEnvironment.getApplication(), 1, "class.cet")).setup().get();
        View root = activity.getWindow().getDecorView();

        // Content arrives asynchronously, so Await.until runs the main looper until the chapter
        // text appears.
        Await.until(() -> texts(root).contains("第一章 入门"));
        assertEquals("四六级微课 第1期", ((TextView) activity.findViewById(R.id.text_pack_name)).getText().toString());
        assertTrue(texts(root).contains("第1课 天气与出行"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_pdf).getVisibility());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        activity.findViewById(R.id.text_introduction).performClick();
        Await.until(() -> texts(root).contains("李老师"));
        assertTrue(texts(root).contains("想提高四六级的英语学习者，零基础也可以"));

        activity.findViewById(R.id.text_comment).performClick();
        // The comment page is index 2 of the pager. Its mark button exists only once that page has
        // been created.
        Await.until(() -> pager.getCurrentItem() == 2 && activity.findViewById(R.id.button_mark) != null);
        activity.findViewById(R.id.button_mark).performClick();
        // The mark form opens in its own window, so it is looked up with window instead of
        // activity.findViewById.
        Await.until(() -> window(R.id.editText) != null);
        View mark = window(R.id.editText);
        ((EditText) mark.findViewById(R.id.editText)).setText("讲得很清楚");
        ((RatingBar) mark.findViewById(R.id.rating_bar)).setRating(4.5f);
        mark.findViewById(R.id.button).performClick();
        Await.until(() -> texts(root).contains("讲得很清楚"));
    }

    /** The root of the shown window that holds a view of this id. */
    private static View window(int id) {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View view = WindowManagerGlobal.getInstance().getRootView(name);
            // A root that holds the id but is not shown is passed over. When several roots match,
            // the first one listed by getViewRootNames wins.
            if (view.findViewById(id) != null && view.isShown()) {
                return view;
            }
        }
        // Returns null while no such window is shown. Await.until polls on that null.
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden TextView adds nothing. A TextView's own subtree is never searched, because only
        // ViewGroups are walked.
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
