package personal.iyuba.personalhomelibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldenix.module.toolbox.MD5;

import org.json.JSONObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import standin.server.StandInServer;

/** What the personal home's tests share: users of the stand-in server, the signed-in user, waiting, screen texts. */
final class PersonalTestSupport {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private PersonalTestSupport() {
    }

    /** A new user of the stand-in server (its sign-up); answers the uid. */
    static int newUser(String prefix) throws Exception {
        StandInServer.startOnce();
        String name = prefix + System.nanoTime() % 100000000;
        String url = "http://api.learning.example/v2/api.zaldenix?protocol=11002&username=" + name
                + "&password=" + MD5.getMD5ofStr("secret1") + "&email=" + name + "@mail.example";
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(response.body().string()).getInt("uid");
        }
    }

    static String nameOf(int uid) throws Exception {
        String url = "http://api.learning.example/v2/api.zaldenix?protocol=20001&id=" + uid;
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(response.body().string()).getString("username");
        }
    }

    /** The user the library works for, as the app's me tab sets it. */
    static void signIn(int uid) throws Exception {
        PersonalManager.getInstance().setUserId(uid);
        PersonalManager.getInstance().setUsername(nameOf(uid));
    }

    /** Runs the main looper (and lets background work run) until the condition holds, at most a minute. */
    static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** The texts of the activity's shown views, one a line. */
    static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
