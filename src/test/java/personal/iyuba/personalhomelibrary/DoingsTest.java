/*
 * Publishes a picture doing as one fresh user. It then checks through the data manager that the
 * doing is the only one stored, with its text and a "picid" type, and finds it on the personal
 * home. From there, the comment button starts the reply screen. On that screen, agree raises the
 * count to one, a second agree only shows a toast, a rebuilt home shows the count, and the comment
 * dialog posts a comment that the reply screen lists.
 */
package personal.iyuba.personalhomelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.newUser;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.signIn;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.texts;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.until;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;

import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.personalhomelibrary.ui.my.comment.reply.ReplyActivity;
import personal.iyuba.personalhomelibrary.ui.publish.PublishDoingActivity;
import personal.iyuba.presonalhomelibrary.R;
import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.DoingsNewInfo;

/** Job 2: publish a doing with a picture, find it among the own doings, agree with it and comment on it. */
@RunWith(RobolectricTestRunner.class)
public class DoingsTest {

    @Test
    public void publishesAPictureDoingThenAgreesAndComments() throws Exception {
        int me = newUser("poster");
        signIn(me);
        Application app = RuntimeEnvironment.getApplication();
        // The picture is a 2048-byte file of zeros in the cache, and the publish screen receives
        // only its file URI.
        File picture = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[2048]);
        }

        Activity publish = Robolectric.buildActivity(PublishDoingActivity.class,
                PublishDoingActivity.getIntent(app, PublishDoingActivity.PUBLISH_PHOTO)).setup().get();
        // Reflection lets the test hand the gallery answer straight to onActivityResult instead of
        // starting a picker.
        Method onResult = PublishDoingActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(publish, PublishDoingActivity.REQUEST_GALLERY, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        ((EditText) publish.findViewById(R.id.et_input)).setText("My first photo");
        publish.findViewById(R.id.tv_publish).performClick();
        assertTrue(until(publish::isFinishing));

        // Blocks on the data manager for the user's doings; for a fresh user, a size of one means
        // only this publish was stored.
        List<DoingsNewInfo.DataBean> doings = DataManager.getInstance().getNewDoings(me, me, 1, "2", "").blockingGet();
        assertEquals(1, doings.size());
        assertEquals("My first photo", doings.get(0).body);
        assertEquals("picid", doings.get(0).idtype);

        Activity home = Robolectric.buildActivity(PersonalHomeActivity.class,
                PersonalHomeActivity.buildIntent(app, me, PersonalTestSupport.nameOf(me), 0)).setup().get();
        assertTrue(texts(home), until(() -> texts(home).contains("My first photo")));
        // findViewById clicks the first comment button in the home's view tree, which belongs to
        // the new doing since it is the user's only one. The started intent must then target the
        // reply screen.
        home.findViewById(R.id.tv_comment).performClick();
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());

        Activity replyPage = Robolectric.buildActivity(ReplyActivity.class, reply).setup().get();
        replyPage.findViewById(R.id.tv_agree).performClick();
        // The stored agree count must reach "1", and after it the button text must too.
        assertTrue(until(() -> "1".equals(DataManager.getInstance().getNewDoings(me, me, 1, "2", "").blockingGet().get(0).agree)));
        TextView agree = replyPage.findViewById(R.id.tv_agree);
        assertTrue(until(() -> "1".equals(agree.getText().toString())));
        // A second click must not count again; instead, the latest toast must carry the refusal
        // text.
        agree.performClick();
        assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
        // A freshly built home shows the total that the agree produced, as "获赞 1".
        Activity again = Robolectric.buildActivity(PersonalHomeActivity.class,
                PersonalHomeActivity.buildIntent(app, me, PersonalTestSupport.nameOf(me), 0)).setup().get();
        assertTrue(texts(again), until(() -> texts(again).contains("获赞 1")));

        replyPage.findViewById(R.id.tv_comment).performClick();
        // The comment button opens the input dialog, which getLatestDialog must return, so no
        // other dialog may come between.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_comment)).setText("Nice one");
        input.findViewById(R.id.button_send).performClick();
        assertTrue(texts(replyPage), until(() -> texts(replyPage).contains("Nice one")));
    }
}
