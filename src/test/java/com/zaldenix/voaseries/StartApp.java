package com.zaldenix.voaseries;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Layout;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer;

/**
 * The start command (see README): runs the app in Robolectric as a phone does, from the manifest's launcher, then
 * does the steps of -Dsteps, separated by ';': "tap TEXT|id/NAME [N%]" (a finger's touch, N% across the view),
 * "hold TEXT|id/NAME" (a long press), "swipe up|down|left|right [TEXT|id/NAME]", "type id/NAME=TEXT" (TEXT
 * "<sms>" is the last code in the SMS inbox), "enter" (the keyboard's action key in the focused field), "touch
 * WORD" (a finger on that word inside a shown text), "back" and "menu" (the phone's keys), "wait MS".
 * A permission request is answered "allow", a request for a picture (gallery, camera, crop) with a plain photo,
 * and an activity's result goes back to the one that asked for it. The phone turns as the top activity asks, and a
 * shown SurfaceView gets its surface.
 * A touch goes to the topmost window under the finger that takes touches, as on a phone. After the start and
 * after each step it prints the texts of the windows on screen (one line a view, top window last), the toasts and
 * the SMS received, and writes target/start/NN.png.
 * -Dserver=off runs it with no backend.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    /** The request of each activity started for a result, to hand its result back. */
    private final Map<ActivityController<? extends Activity>, ShadowActivity.IntentForResult> mRequests = new HashMap<>();
    private Application mApp;
    private final Set<SurfaceHolder> mSurfaces = Collections.newSetFromMap(new IdentityHashMap<>());
    private int mToasts;
    private int mSms;
    private String mSmsCode = "";
    private int mPhotos;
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
        // the phone draws its windows, and a scrolled view tells its window's scroll listeners when it is drawn
        ShadowView.setUseRealDrawTraversals(true);
        // and draws a frame when the clock has moved on a frame (15 ms), as a phone's screen does: a view that asks for
        // frames without end (an invalidate in its onDraw) does not hold the clock still
        ShadowChoreographer.setPaused(true);
        launch(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()), null);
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
            case "hold":
                // "tap id/NAME 90%": the finger on the point 90% across the view, as on a rating bar or a seek bar
                Matcher across = Pattern.compile("(.+) (\\d+)%").matcher(arg);
                String target = across.matches() ? across.group(1) : arg;
                View view = find(target);
                float[] point = view == null ? null
                        : pointOn(view, across.matches() ? Integer.parseInt(across.group(2)) / 100f : -1);
                if (point == null) {
                    System.out.println("!! nothing on screen shows " + target);
                } else {
                    finger(point, point, "hold".equals(verb) ? 800 : 50);
                }
                settle(1000);
                break;
            case "swipe":
                String[] swipe = arg.split(" ", 2);
                View area = swipe.length > 1 ? find(swipe[1]) : null;
                Rect box = new Rect();
                android.util.DisplayMetrics screen = mApp.getResources().getDisplayMetrics();
                if (area == null || !area.getGlobalVisibleRect(box)) {
                    box.set(0, 0, screen.widthPixels, screen.heightPixels);
                } else {
                    Rect frame = frame(area.getRootView());
                    box.offset(frame.left, frame.top);
                }
                float cx = box.exactCenterX();
                float cy = box.exactCenterY();
                float dx = box.width() * 0.3f;
                float dy = box.height() * 0.3f;
                switch (swipe[0]) {
                    case "up":
                        finger(new float[] {cx, cy + dy}, new float[] {cx, cy - dy}, 200);
                        break;
                    case "down":
                        finger(new float[] {cx, cy - dy}, new float[] {cx, cy + dy}, 200);
                        break;
                    case "left":
                        finger(new float[] {cx + dx, cy}, new float[] {cx - dx, cy}, 200);
                        break;
                    case "right":
                        finger(new float[] {cx - dx, cy}, new float[] {cx + dx, cy}, 200);
                        break;
                    default:
                        System.out.println("!! swipe up, down, left or right");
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
                    int[] at = new int[2];
                    holder.getLocationInWindow(at);
                    Rect frame = frame(holder.getRootView());
                    float x = frame.left + at[0] + layout.getPrimaryHorizontal(offset)
                            + ((TextView) holder).getTotalPaddingLeft();
                    float y = frame.top + at[1] + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f
                            + ((TextView) holder).getTotalPaddingTop() - holder.getScrollY();
                    finger(new float[] {x, y}, new float[] {x, y}, 50);
                }
                settle(1000);
                break;
            case "type":
                int eq = arg.indexOf('=');
                View field = find(arg.substring(0, eq));
                if (field instanceof EditText) {
                    field.requestFocus();
                    InputConnection input = field.onCreateInputConnection(new EditorInfo());
                    input.beginBatchEdit();
                    input.setSelection(0, ((EditText) field).length());
                    input.commitText(arg.substring(eq + 1).replace("<sms>", mSmsCode), 1);
                    input.endBatchEdit();
                } else {
                    System.out.println("!! no field " + arg.substring(0, eq));
                }
                settle(300);
                break;
            case "enter":
                View keys = focusedWindow();
                View focused = keys == null ? null : keys.findFocus();
                if (focused instanceof TextView) {
                    ((TextView) focused).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                } else {
                    System.out.println("!! no field has the focus");
                }
                settle(1000);
                break;
            case "back":
                key(KeyEvent.KEYCODE_BACK);
                settle(1000);
                break;
            case "menu":
                key(KeyEvent.KEYCODE_MENU);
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
    private void launch(Intent intent, ShadowActivity.IntentForResult request) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && top() != null) {
            allow(top());
            return;
        }
        Intent photo = request == null || request.requestCode < 0 || top() == null ? null : answerForPicture(intent);
        if (photo != null) {
            // the phone's gallery or camera covers the app while the user picks, then hands the photo back
            ActivityController<? extends Activity> caller = mStack.get(mStack.size() - 1);
            caller.pause().stop().restart();
            shadowOf(caller.get()).receiveResult(intent, Activity.RESULT_OK, photo);
            caller.resume();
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
            ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent);
            if (request != null && request.requestCode >= 0) {
                mRequests.put(started, request);
            }
            mStack.add(started.setup());
        } catch (ClassNotFoundException e) {
            System.out.println("!! not built: " + component.getClassName());
        }
    }

    /** The phone's own apps answer a request for a picture as a user who picks or takes one photo: a plain
     * picture that is written here. Null when the intent asks for no picture. */
    private Intent answerForPicture(Intent intent) {
        String action = String.valueOf(intent.getAction());
        boolean image = intent.getType() != null && intent.getType().startsWith("image/");
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            if (image && (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)
                    || action.equals(Intent.ACTION_OPEN_DOCUMENT))) {
                File file = new File(mApp.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo" + ++mPhotos + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    photo(480, 360).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                System.out.println("-- gallery: picked " + file.getName());
                return new Intent().setData(Uri.fromFile(file));
            }
            if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
                Bitmap taken = photo(480, 360);
                System.out.println("-- camera: took a photo" + (output == null ? "" : " into " + output.getLastPathSegment()));
                if (output == null) {
                    return new Intent().putExtra("data", taken);
                }
                try (OutputStream out = mApp.getContentResolver().openOutputStream(output)) {
                    taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                return new Intent();
            }
            if (action.equals("com.android.camera.action.CROP")) {
                Bitmap source;
                try (InputStream in = mApp.getContentResolver().openInputStream(intent.getData())) {
                    source = android.graphics.BitmapFactory.decodeStream(in);
                }
                if (source == null) {
                    source = photo(480, 360);
                }
                int side = Math.min(source.getWidth(), source.getHeight());
                Bitmap cropped = Bitmap.createScaledBitmap(Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                        (source.getHeight() - side) / 2, side, side), intent.getIntExtra("outputX", side),
                        intent.getIntExtra("outputY", side), true);
                System.out.println("-- crop: cropped " + intent.getData().getLastPathSegment());
                Intent result = new Intent().setData(output);
                if (output != null) {
                    try (OutputStream out = mApp.getContentResolver().openOutputStream(output)) {
                        cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                }
                return intent.getBooleanExtra("return-data", false) ? result.putExtra("data", cropped) : result;
            }
        } catch (java.io.IOException | RuntimeException e) {
            System.out.println("!! no picture for " + intent + ": " + e);
        }
        return null;
    }

    /** A plain photo: sky over a field. */
    private static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(110, 170, 230));
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(Color.rgb(80, 160, 70));
        canvas.drawRect(0, height * 2 / 3f, width, height, paint);
        return bitmap;
    }

    /** A finger on the screen from one point to another (the same for a touch) for ms: the events go to the
     * topmost window under the finger that takes touches, as on a phone. */
    private void finger(float[] from, float[] to, long ms) {
        View root = windowAt(from[0], from[1]);
        if (root == null) {
            System.out.println("!! no window takes a touch there");
            return;
        }
        Rect frame = frame(root);
        long down = SystemClock.uptimeMillis();
        send(root, down, MotionEvent.ACTION_DOWN, from[0] - frame.left, from[1] - frame.top);
        int moves = from[0] == to[0] && from[1] == to[1] ? 1 : 12;
        for (int i = 1; i <= moves; i++) {
            // a frame at a time: the looper's clock stops short at a frame not drawn yet, and what is due behind it (a
            // held finger's long press) would come only after the finger is lifted
            for (long t = 0; t < ms / moves; t += 15) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(15, ms / moves - t)));
            }
            if (moves > 1) {
                send(root, down, MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * i / moves - frame.left,
                        from[1] + (to[1] - from[1]) * i / moves - frame.top);
            }
        }
        send(root, down, MotionEvent.ACTION_UP, to[0] - frame.left, to[1] - frame.top);
    }

    private void send(View root, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The topmost window under the point that takes touches; a focused window that is touch-modal (a dialog)
     * holds every touch, and one flagged not touchable lets it through. */
    private View windowAt(float x, float y) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            int flags = ((WindowManager.LayoutParams) roots.get(i).getLayoutParams()).flags;
            if (holdsEveryTouch(roots.get(i)) || (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0
                    && frame(roots.get(i)).contains((int) x, (int) y)) {
                return roots.get(i);
            }
        }
        return null;
    }

    /** A window that takes touches, can take the focus and is touch-modal (a dialog): it holds every touch, inside
     * its frame or not. */
    private static boolean holdsEveryTouch(View root) {
        return (((WindowManager.LayoutParams) root.getLayoutParams()).flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
    }

    /** Where the window lies on the screen, placed by its gravity and offsets as the window manager does. */
    private Rect frame(View root) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        android.util.DisplayMetrics dm = mApp.getResources().getDisplayMetrics();
        Rect frame = new Rect();
        Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, dm.widthPixels, dm.heightPixels),
                lp.x, lp.y, frame);
        return frame;
    }

    /** The point on the screen under which the finger touches the view: the middle of its shown part, or across
     * of its width when across is 0 to 1. Null when no part of it is on the screen. */
    private float[] pointOn(View view, float across) {
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown)) {
            return null;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect frame = frame(view.getRootView());
        return new float[] {frame.left + (across < 0 ? shown.exactCenterX() : at[0] + across * view.getWidth()),
                frame.top + shown.exactCenterY()};
    }

    /** The window that gets the keys: the topmost that can take the focus. */
    private View focusedWindow() {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if ((((WindowManager.LayoutParams) roots.get(i).getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return roots.get(i);
            }
        }
        return null;
    }

    /** A key of the phone (back, menu), pressed and let go, handed to the focused window: its activity's or dialog's
     * onKeyDown first. */
    private void key(int code) {
        View window = focusedWindow();
        if (window != null) {
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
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
            if (!mStack.isEmpty()) {
                // the activity's current focus is its window's focused view, as on a phone (Robolectric's
                // getCurrentFocus answers only a view set on its shadow)
                shadowOf(top()).setCurrentFocus(top().getWindow().getDecorView().findFocus());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(mApp).getNextStartedActivity()) != null) {
                // each start is also listed with its request code, in the same order
                launch(next, top() == null ? null : shadowOf(top()).getNextStartedActivityForResult());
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
                ShadowActivity.IntentForResult request = mRequests.remove(mStack.get(mStack.size() - 1));
                mStack.remove(mStack.size() - 1).pause().stop().destroy();
                try {
                    done.getWindowManager().removeViewImmediate(done.getWindow().getDecorView());
                } catch (IllegalArgumentException alreadyRemoved) {
                    // destroy() took its window away
                }
                if (!mStack.isEmpty()) {
                    // the result goes back to the activity that asked for it, before it resumes, as the system does
                    ActivityController<? extends Activity> caller = mStack.get(mStack.size() - 1).restart();
                    if (request != null) {
                        shadowOf(caller.get()).receiveResult(request.intent, shadowOf(done).getResultCode(),
                                shadowOf(done).getResultIntent());
                    }
                    caller.resume();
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

    /** The shown view with that text, or of id/NAME, in the windows a finger reaches: from the top down to the
     * first that holds every touch (a dialog). */
    private View find(String what) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), what);
            if (found != null || holdsEveryTouch(roots.get(i))) {
                return found;
            }
        }
        return null;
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
        // the SMS inbox: each code that the SMS service sent since the last step
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
        for (; mSms < sms.size(); mSms++) {
            System.out.println("   sms: " + sms.get(mSms).msg);
            Matcher code = Pattern.compile("(\\d+)$").matcher(sms.get(mSms).msg);
            mSmsCode = code.find() ? code.group(1) : mSmsCode;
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
            Rect frame = frame(root);
            canvas.translate(frame.left, frame.top);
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
        // only what lies on the screen: a row scrolled away, or a pager's page beside the shown one, is reached by swiping
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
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
