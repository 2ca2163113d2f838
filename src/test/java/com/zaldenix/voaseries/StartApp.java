package com.zaldenix.voaseries;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldenix.voaseries.ui.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.StandInServer;

/**
 * The start command (see README): runs the app in Robolectric as a phone does, from the manifest's launcher, then
 * does the steps of -Dsteps, separated by ';': "tap TEXT", "tap id/NAME", "type id/NAME=TEXT", "enter" (the
 * keyboard's action key in the focused field), "touch WORD" (a finger on that word inside a shown text), "back"
 * (the back key), "wait MS"; a permission request is answered "allow". The phone turns as the top activity asks,
 * and a shown SurfaceView gets its surface.
 * Taps and typing reach the top window only, as a finger does. After the start and after each step it prints the
 * texts of the windows on screen (one line a view, top window last) and writes target/start/NN.png.
 * -Dserver=off runs it with no backend.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    private Application mApp;
    private final Set<SurfaceHolder> mSurfaces = Collections.newSetFromMap(new IdentityHashMap<>());
    private int mToasts;
    private int mShot;

    @Test
    public void run() throws Exception {
        if (!"off".equals(System.getProperty("server"))) {
            StandInServer.startOnce();
        }
        mApp = RuntimeEnvironment.getApplication();
        // the phone's media player: the stand-in server's audio and video last 20 s and take 0.3 s to prepare, as over a network
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 300));
        // the phone's microphone: the user speaks into it, a voice-loud tone coming in real time
        Screen.microphoneHearsATone(true);
        launch(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
        settle(300);
        show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (!step.isEmpty()) {
                doStep(step);
                show(step);
            }
        }
    }

    private void doStep(String step) {
        String verb = step.split(" ", 2)[0];
        String arg = step.length() > verb.length() ? step.substring(verb.length() + 1).trim() : "";
        switch (verb) {
            case "tap":
                View view = find(arg);
                while (view != null && !view.isClickable() && view.getParent() instanceof View
                        && !(view.getParent() instanceof AdapterView)) {
                    view = (View) view.getParent();
                }
                if (view == null) {
                    System.out.println("!! nothing on screen shows " + arg);
                } else if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                    // a row of a list (a ListView's, a preference screen's): the list takes the tap
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
                settle(1000);
                break;
            case "touch":
                View holder = find("text:" + arg);
                if (holder == null || ((TextView) holder).getLayout() == null) {
                    System.out.println("!! no shown text holds " + arg);
                } else {
                    Layout layout = ((TextView) holder).getLayout();
                    int offset = ((TextView) holder).getText().toString().indexOf(arg) + arg.length() / 2;
                    int line = layout.getLineForOffset(offset);
                    float x = layout.getPrimaryHorizontal(offset) + ((TextView) holder).getTotalPaddingLeft();
                    float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f
                            + ((TextView) holder).getTotalPaddingTop();
                    long now = SystemClock.uptimeMillis();
                    holder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    holder.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                }
                settle(1000);
                break;
            case "type":
                int eq = arg.indexOf('=');
                View field = find(arg.substring(0, eq));
                if (field instanceof EditText) {
                    field.requestFocus();
                    ((EditText) field).setText(arg.substring(eq + 1));
                } else {
                    System.out.println("!! no field " + arg.substring(0, eq));
                }
                settle(300);
                break;
            case "enter":
                View focused = top().getWindow().getDecorView().findFocus();
                if (focused instanceof TextView) {
                    ((TextView) focused).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                } else {
                    System.out.println("!! no field has the focus");
                }
                settle(1000);
                break;
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else if (!mStack.isEmpty()) {
                    // the back key, as a phone hands it on: the activity's onKeyDown first
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                settle(1000);
                break;
            case "wait":
                settle(Long.parseLong(arg));
                break;
            default:
                System.out.println("!! unknown step " + step);
        }
    }

    /** Creates the app's service of the intent once, and hands it each start. */
    private void startService(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        try {
            ServiceController<? extends Service> service = mServices.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                mServices.put(name, service);
            }
            service.withIntent(intent).startCommand(0, mServices.size());
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("!! no service for " + intent);
        }
    }

    private Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /** Starts the activity of the intent, if the app has one for it. */
    private void launch(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && top() != null) {
            allow(top());
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, 0);
            component = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (component == null || !component.getPackageName().equals(mApp.getPackageName())) {
            System.out.println("-- leaves the app: " + intent);
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            if (!mStack.isEmpty()) {
                mStack.get(mStack.size() - 1).pause().stop();
            }
            mStack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("!! not built: " + component.getClassName());
        }
    }

    /** Answers the app's permission request as a user who taps "allow" does. */
    private void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(mApp).grantPermissions(request.requestedPermissions);
        System.out.println("-- allowed: " + String.join(", ", request.requestedPermissions));
        // handed back as the system does, so the activity may ask again (a direct onRequestPermissionsResult leaves
        // its request open, and the next one is refused unasked)
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[request.requestedPermissions.length]);
        try {
            java.lang.reflect.Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult",
                    int.class, Intent.class);
            dispatch.setAccessible(true);
            dispatch.invoke(activity, request.requestCode, result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper run for ms of its clock, giving background work real time too, and follows the app's
     * activity starts and finishes. */
    private void settle(long ms) {
        for (long t = 0; t <= ms; t += 50) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(mApp).getNextStartedActivity()) != null) {
                launch(next);
            }
            while ((next = shadowOf(mApp).getNextStartedService()) != null) {
                startService(next);
            }
            while ((next = shadowOf(mApp).getNextStoppedService()) != null) {
                ServiceController<? extends Service> service = mServices.remove(next.getComponent().getClassName());
                if (service != null) {
                    service.destroy();
                }
            }
            turn();
            createSurfaces();
            while (!mStack.isEmpty() && top().isFinishing()) {
                Activity done = top();
                mStack.remove(mStack.size() - 1).pause().stop().destroy();
                try {
                    done.getWindowManager().removeViewImmediate(done.getWindow().getDecorView());
                } catch (IllegalArgumentException alreadyRemoved) {
                    // destroy() took its window away
                }
                if (!mStack.isEmpty()) {
                    mStack.get(mStack.size() - 1).restart().resume();
                }
            }
        }
    }

    /** Turns the phone as the top activity asks (setRequestedOrientation); an activity that does not handle the
     * change itself (manifest's configChanges) is made again, and the new one is shown. */
    private void turn() {
        if (mStack.isEmpty()) {
            return;
        }
        int requested = top().getRequestedOrientation();
        boolean land = mApp.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean wantLand = requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        boolean wantPort = requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (wantLand && !land || wantPort && land) {
            RuntimeEnvironment.setQualifiers(wantLand ? "+land" : "+port");
            ActivityController<? extends Activity> controller = mStack.get(mStack.size() - 1);
            Activity before = controller.get();
            controller.configurationChange();
            if (controller.get() != before) {
                controller.visible();
            }
            System.out.println("-- turned to " + (wantLand ? "landscape" : "portrait"));
        }
    }

    /** A shown SurfaceView of the top activity gets its surface, as the phone's window gives it one. */
    private void createSurfaces() {
        if (!mStack.isEmpty()) {
            createSurfaces(top().getWindow().getDecorView());
        }
    }

    private void createSurfaces(View view) {
        if (view instanceof SurfaceView && view.isShown()) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            if (mSurfaces.add(holder)) {
                for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view)
                        .getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The shown windows of the top activity, bottom first: its own window, then its dialogs and popups. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            Activity owner = root == null ? null : owner(root);
            if (root != null && root.isShown() && (owner == null || owner == top())) {
                roots.add(root);
            }
        }
        roots.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        return roots;
    }

    private Activity owner(View root) {
        for (ActivityController<? extends Activity> controller : mStack) {
            if (controller.get().getWindow().getDecorView() == root) {
                return controller.get();
            }
        }
        Context context = root.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The shown view with that text, or of id/NAME, in the top window: the one a finger reaches. */
    private View find(String what) {
        List<View> roots = roots();
        return roots.isEmpty() ? null : find(roots.get(roots.size() - 1), what);
    }

    private View find(View view, String what) {
        if (!view.isShown()) {
            return null;
        }
        if (what.startsWith("id/") ? what.substring(3).equals(idName(view))
                : what.startsWith("text:") ? view instanceof TextView
                        && ((TextView) view).getText().toString().contains(what.substring(5))
                : view instanceof TextView && what.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** Prints the texts of the shown windows and writes their picture. */
    private void show(String step) throws Exception {
        System.out.println("== " + step + (mStack.isEmpty() ? " (no activity)" : " | " + top().getClass().getSimpleName()));
        List<View> roots = roots();
        for (View root : roots) {
            print(root);
        }
        // every toast shown since the last step, as one can quickly replace another
        List<android.widget.Toast> toasts = shadowOf(mApp).getShownToasts();
        java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        for (; mToasts < toasts.size(); mToasts++) {
            System.out.println("   toast: " + text.get(shadowOf(toasts.get(mToasts))));
        }
        android.util.DisplayMetrics dm = mApp.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            canvas.save();
            canvas.translate((dm.widthPixels - root.getWidth()) / 2f, (dm.heightPixels - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d.png", mShot++));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getPath());
    }

    private void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "(" + ((EditText) view).getHint() + ")";
            }
            String id = idName(view);
            if (text.length() > 0 || view instanceof EditText) {
                System.out.println("   " + text.toString().replace('\n', ' ') + (id == null ? "" : "  #" + id)
                        + (view.isSelected() ? "  (selected)" : ""));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
