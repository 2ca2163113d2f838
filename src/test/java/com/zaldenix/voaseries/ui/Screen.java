package com.zaldenix.voaseries.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.manager.account.AccountManager;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** What the account tests do on a screen: find a shown view, type, tap, and let the app's work run. */
public final class Screen {

    private Screen() {
    }

    /** Lets the main looper and the app's background work (real threads, the stand-in server) run until a condition
     * holds, for at most a minute: on a loaded machine that work is slow. */
    public static boolean until(BooleanSupplier condition) {
        return until(condition, 60000);
    }

    /** As until, for at most ms: a pause that lets a load have its time before a test finds it added nothing. */
    public static boolean until(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The shown view of that id, the last in the tree first (hidden fragments and a screen's tabs hold views of the
     * same ids as its content). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T shown(Activity activity, int id) {
        return (T) shown(activity.getWindow().getDecorView(), id);
    }

    private static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void type(Activity activity, int id, String text) {
        TextView field = shown(activity, id);
        field.setText(text);
    }

    public static void tap(Activity activity, int id) {
        shown(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new user, signed up and in through the app's DataManager, as the sign screen leaves it. */
    public static User signedInUser(String prefix) {
        String name = prefix + System.nanoTime() % 1000000;
        DataManager.getInstance().registerEmail(name, "secret1", name + "@mail.example").blockingGet();
        User user = DataManager.getInstance().login(name, "secret1", "0", "0").blockingGet().second;
        AccountManager.getInstance().setCurrentUser(user, false);
        return user;
    }

    /** The message of the dialog on screen, or null. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Signs a user of signedInUser in again, as another user of the same phone would. */
    public static void signedInUserAgain(User user) {
        User again = DataManager.getInstance().login(user.name, "secret1", "0", "0").blockingGet().second;
        AccountManager.getInstance().setCurrentUser(again, false);
    }

    /** The first row of a list, laid out on a 720x1280 screen. */
    public static View firstRow(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(0);
    }

    /**
     * The microphone hears a loud 440 Hz tone, 16-bit at 16 kHz; in real time a read waits for its samples, as a
     * phone's microphone does, else they come at once.
     */
    public static void microphoneHearsATone(boolean inRealTime) {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private int n;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                if (inRealTime) {
                    try {
                        Thread.sleep(size / 32);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short sample = (short) (12000 * Math.sin(n++ * 2 * Math.PI * 440 / 16000));
                    data[i] = (byte) sample;
                    data[i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
    }
}
