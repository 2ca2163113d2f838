/*
 * Runs the album flow for one fresh, signed-in user. The album list's add dialog creates an album,
 * and the personal home lists it. Two publish screens each get an album choice and a picture
 * through their result callback, and then publish. Freshly built album lists check the picture
 * count. A list row opens the picture list, and a picture opens the gallery. The started intents
 * are pulled from the application shadow by next, and album ids come straight from the data
 * manager.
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import personal.iyuba.personalhomelibrary.ui.album.PictureListActivity;
import personal.iyuba.personalhomelibrary.ui.album.albumList.AlbumListActivity;
import personal.iyuba.personalhomelibrary.ui.gallery.GalleryHandlerActivity;
import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.personalhomelibrary.ui.publish.PublishDoingActivity;
import personal.iyuba.presonalhomelibrary.R;

/** Job 6: make an album, publish a picture into it, open the album and its picture in the gallery. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    /**
     * Shared by the test and by next, which reads this application's queue of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void makesAnAlbumFillsItAndOpensTheGallery() throws Exception {
        int me = newUser("collector");
        signIn(me);
        String name = PersonalTestSupport.nameOf(me);

        // The three album list screens are built with the same arguments, so only the time they
        // are built differs between them.
        Activity albums = Robolectric.buildActivity(AlbumListActivity.class,
                AlbumListActivity.getIntent(app, "publish_photo", me, name, false)).setup().get();
        albums.findViewById(R.id.iv_add).performClick();
        // getLatestDialog takes the dialog the add button opened, so no other dialog may appear
        // between the click and this line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("Summer trip");
        dialog.findViewById(R.id.tv_agree).performClick();
        // The screen's texts serve as the failure message, so a failed wait shows what the list
        // did hold.
        assertTrue(texts(albums), until(() -> texts(albums).contains("Summer trip")));
        // the home's album tab lists it while it holds no picture
        Activity home = Robolectric.buildActivity(PersonalHomeActivity.class,
                PersonalHomeActivity.buildIntent(app, me, name, 2)).setup().get();
        assertTrue(texts(home), until(() -> texts(home).contains("Summer trip")));

        // publish a picture, choosing the album as the album picker answers
        Activity publish = Robolectric.buildActivity(PublishDoingActivity.class,
                PublishDoingActivity.getIntent(app, PublishDoingActivity.PUBLISH_PHOTO)).setup().get();
        // Reflection with setAccessible lets the test call onActivityResult directly, which hands
        // the screen picker answers without starting any picker.
        Method onResult = PublishDoingActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        // The album answer carries the id of the stored album and its name, and uses result code 5
        // as given. The id is read from the data manager, so the album made above must already be
        // stored.
        onResult.invoke(publish, PublishDoingActivity.REQUEST_SELECT_ALBUM, 5,
                new Intent().putExtra("albumId", firstAlbumId(me)).putExtra("albumName", "Summer trip").putExtra("image", ""));
        // A 2048-byte file of zeros gives the gallery answer a real file URI to point at.
        File picture = new File(app.getCacheDir(), "trip.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[2048]);
        }
        onResult.invoke(publish, PublishDoingActivity.REQUEST_GALLERY, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        ((EditText) publish.findViewById(R.id.et_input)).setText("At the sea");
        publish.findViewById(R.id.tv_publish).performClick();
        // The wait ends only when the publish screen finishes itself.
        assertTrue(until(publish::isFinishing));

        Activity refreshed = Robolectric.buildActivity(AlbumListActivity.class,
                AlbumListActivity.getIntent(app, "publish_photo", me, name, false)).setup().get();
        // A new list is built rather than reusing the first one, so the "1张" count comes from a
        // load made after the publish.
        assertTrue(texts(refreshed), until(() -> texts(refreshed).contains("1张")));
        RecyclerView rows = refreshed.findViewById(R.id.recycler_list);
        // Tapping the first row starts the picture list, and next skips any other queued starts
        // until it finds that activity.
        rows.getChildAt(0).performClick();
        Activity pictures = Robolectric.buildActivity(PictureListActivity.class, next(PictureListActivity.class)).setup().get();
        RecyclerView pictureRows = pictures.findViewById(R.id.rv_album);
        assertTrue(texts(pictures), until(() -> texts(pictures).contains("At the sea")));
        // The last child row is tapped, and the gallery it starts must hold exactly one page in
        // its pager.
        pictureRows.getChildAt(pictureRows.getChildCount() - 1).performClick();
        Activity gallery = Robolectric.buildActivity(GalleryHandlerActivity.class, next(GalleryHandlerActivity.class))
                .setup().get();
        ViewPager pager = gallery.findViewById(R.id.photo_viewpager);
        assertEquals(1, pager.getAdapter().getCount());

        // a picture published without words goes into the chosen album too
        Activity wordless = Robolectric.buildActivity(PublishDoingActivity.class,
                PublishDoingActivity.getIntent(app, PublishDoingActivity.PUBLISH_PHOTO)).setup().get();
        // The second publish repeats the album and picture answers with the same file, but sets no
        // text before publishing.
        onResult.invoke(wordless, PublishDoingActivity.REQUEST_SELECT_ALBUM, 5,
                new Intent().putExtra("albumId", firstAlbumId(me)).putExtra("albumName", "Summer trip").putExtra("image", ""));
        onResult.invoke(wordless, PublishDoingActivity.REQUEST_GALLERY, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        wordless.findViewById(R.id.tv_publish).performClick();
        assertTrue(until(wordless::isFinishing));
        Activity counted = Robolectric.buildActivity(AlbumListActivity.class,
                AlbumListActivity.getIntent(app, "publish_photo", me, name, false)).setup().get();
        // "2张" shows that the wordless picture joined the same album as the first one.
        assertTrue(texts(counted), until(() -> texts(counted).contains("2张")));
    }

    /** The user's first picture album, as the album list answers it. */
    private static int firstAlbumId(int uid) {
        // Blocks on the data manager's "images" album list and takes index 0, so it throws if the
        // user has no album. With the single album made above, that album is the one returned.
        return personal.zaldenix.personalhomelibrary.data.DataManager.getInstance().getAlbumList(uid, "images")
                .blockingGet().get(0).albumId;
    }

    /**
     * Drains the application's queue of started activities, discarding intents for other classes,
     * until one names the wanted activity. The assertion fails with that class name if the queue
     * runs out. Every intent it skips is consumed, so a later call sees only starts that came
     * after.
     */
    private Intent next(Class<?> activity) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !activity.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(activity.getName(), intent != null);
        return intent;
    }
}
