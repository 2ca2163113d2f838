package com.zaldenix.voaseries.ui.user;

import static com.zaldenix.voaseries.ui.Screen.tap;
import static com.zaldenix.voaseries.ui.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.ui.Screen;
import com.zaldenix.voaseries.ui.gallery.GalleryActivity;
import com.zaldenix.voaseries.ui.user.friends.FriendsActivity;
import com.zaldenix.voaseries.ui.user.friends.PublishMoodActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;

/**
 * The friends' circle: a mood of text and one with a picture are published and shown in the circle with their texts,
 * and the picture opens in the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.startOnce();
    }

    @Test
    public void publishesAMoodWithAPictureAndSeesItInTheCircle() throws Exception {
        User user = Screen.signedInUser("mood");
        DataManager.getInstance().sendMood(user.uid, user.name, "Words every day").blockingGet();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent open = FriendsActivity.buildIntent(RuntimeEnvironment.getApplication(), user.uid, false, user.name);
        Activity circle = Robolectric.buildActivity(FriendsActivity.class, open).setup().get();
        shadowOf(circle).clickMenuItem(R.id.action_feeling);

        Intent publish = shadowOf(circle).getNextStartedActivity();
        Activity mood = Robolectric.buildActivity(PublishMoodActivity.class, publish).setup().get();
        type(mood, R.id.edit_mood, "今天学了十个新词");
        tap(mood, R.id.image_button_add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(mood).getNextStartedActivityForResult().intent;
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mood.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(mood).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        tap(mood, R.id.text_send);
        assertTrue(Screen.until(mood::isFinishing));

        Activity again = Robolectric.buildActivity(FriendsActivity.class, open).setup().get();
        RecyclerView list = again.findViewById(R.id.recycler);
        assertTrue(Screen.until(() -> list.getAdapter().getItemCount() > 1));
        View first = Screen.firstRow(list);
        assertEquals(user.name, ((TextView) first.findViewById(R.id.text_username)).getText().toString());
        assertEquals("今天学了十个新词", ((TextView) first.findViewById(R.id.text_content)).getText().toString());
        TextView text = list.getChildAt(1).findViewById(R.id.text_content);
        assertEquals("Words every day", text.getText().toString());

        first.findViewById(R.id.image_content).performClick();
        Intent gallery = shadowOf(again).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        assertTrue(Screen.until(() -> ((android.widget.ImageView) shown.findViewById(R.id.image)).getDrawable() != null));
    }
}
