/*
 * Launches the app under Robolectric on a 1280x720 landscape screen and replays touch, key,
 * dialog, text and lifecycle steps on it. start() builds the launcher activity. steps() parses the
 * ';'-separated string and run() carries out each step, while idle() advances time and keeps the
 * host's duties going. Those duties are following started activities, sending SurfaceView
 * callbacks and drawing the surfaces through their onDraw. When dir is set, report() prints the
 * state after every step and saves a PNG of the screen. The activity, the announced surfaces, the
 * touch target and the last tap are shared state across these calls.
 */
package net.melsalia.daltezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Starts the app as Android does (the manifest's Application, then its launcher activity) on a
 * 1280x720 landscape screen and plays the steps of the system property "steps", separated by ';':
 * tap X Y | drag X1 Y1 X2 Y2 | back | home MS | wait MS | dialog positive|negative|neutral |
 * type TEXT (into the dialog's field, else the field last tapped, else the first).
 * After each step it saves the screen to target/play/NN.png and prints the screen, any dialog,
 * toasts, started intents and the app's log lines.
 * Run: mvn -q test -Dtest=Play -Dsteps="wait 3000; tap 640 400; wait 2000"
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    /**
     * The activity now shown; follow() replaces it when another activity is started.
     */
    Activity activity;
    /**
     * logSeen and toastSeen count the log lines and toasts already printed. tapX/tapY hold the
     * last tap for find() and start at -1, before any tap.
     */
    int logSeen, toastSeen, tapX = -1, tapY = -1;

    File dir;
    /**
     * Number of the next saved screen, which also names its PNG file.
     */
    int n;
    /**
     * SurfaceViews already sent surfaceCreated, so each gets its callbacks once.
     */
    final Set<SurfaceView> surfaces = new HashSet<>();
    /**
     * One reusable off-screen bitmap for the periodic draws; it is never saved.
     */
    Bitmap frame;
    /**
     * The window's root view that the current touch gesture goes to, chosen on ACTION_DOWN.
     */
    View gesture;

    @Test
    public void play() throws Exception {
        dir = new File("target/play");
        // Screens are only saved by this entry point; tests leave dir null.
        dir.mkdirs();
        start();
        steps(System.getProperty("steps", "wait 3000"));
    }

    /** Starts the app; tests use it and steps() without saving screens (dir null). */
    void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launcher intent so the same activity starts as it would
        // on a device.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume to visible.
        activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        if (dir != null) report(dir, n++, "start");
    }

    void steps(String steps) throws Exception {
        // Pieces are trimmed and empty ones skipped, so trailing ';' and spaces do no harm.
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            // Splits off the verb only: "tap 850 260" becomes ["tap", "850 260"] and "type ann 2"
            // keeps "ann 2" whole.
            run(step.split("\\s+", 2));
            if (dir != null) report(dir, n++, step);
        }
    }

    /** The host's part for SurfaceViews: surfaceCreated/Changed once shown, surfaceDestroyed once gone. */
    void surfaces() {
        Set<SurfaceView> now = new HashSet<>();
        // Only SurfaceViews attached to the window are gathered.
        collect(activity.getWindow().getDecorView(), now);
        for (SurfaceView v : now)
            if (surfaces.add(v))
                for (SurfaceHolder.Callback c : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) {
                    c.surfaceCreated(v.getHolder());
                    c.surfaceChanged(v.getHolder(), PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
                }
        // Views in the set but no longer attached get surfaceDestroyed and are dropped, so a later
        // reattach creates them anew.
        for (Iterator<SurfaceView> i = surfaces.iterator(); i.hasNext(); ) {
            SurfaceView v = i.next();
            if (now.contains(v)) continue;
            i.remove();
            for (SurfaceHolder.Callback c : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) c.surfaceDestroyed(v.getHolder());
        }
    }

    static void collect(View v, Set<SurfaceView> out) {
        if (v instanceof SurfaceView && v.isAttachedToWindow()) out.add((SurfaceView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Runs the app's threads and the main looper for ms milliseconds, drawing a frame about every
     * 100 ms as the host draws its surfaces, and one at the end.
     */
    void idle(long ms) throws Exception {
        // Works in 20 ms slices. The real sleep lets the app's own threads run, and the looper
        // then advances by the same 20 ms on its clock.
        for (long t = 0; t < ms; t += 20) {
            // A request that is not a multiple of 20 rounds up: 50 ms runs three slices, 60 ms.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            surfaces();
            // Draws after every 100 ms, except on the last slice, which the closing draw covers.
            // For 300 ms it draws at 100, 200 and then at the end.
            if ((t + 20) % 100 == 0 && t + 20 < ms) draw();
        }
        // Runs whatever is still due on the main looper before the final follow, surfaces and
        // draw.
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        surfaces();
        draw();
    }

    /** A frame of the shown surfaces, as their draw threads make it on the host. */
    void draw() throws Exception {
        // The bitmap is allocated on the first draw and reused afterwards.
        if (frame == null) frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        drawSurfaces(activity.getWindow().getDecorView(), new Canvas(frame));
    }

    /** Moves on to an activity the current one started, as the system would. */
    void follow() {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // Implicit intents, with no component, are left for report() to print.
        if (next == null || next.getComponent() == null) return;
        // Consumes the intent peeked above so it is not followed twice.
        shadowOf(activity).getNextStartedActivity();
        try {
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity old = activity;
            activity = Robolectric.buildActivity(c, next).setup().get();
            System.out.println("activity: " + c.getSimpleName());
            // An activity that did not finish stays where it is, without lifecycle calls.
            if (old.isFinishing()) {
                // the finished activity goes: stopped, then destroyed
                new Instrumentation().callActivityOnStop(old);
                new Instrumentation().callActivityOnDestroy(old);
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    void run(String[] s) throws Exception {
        // A verb with no argument gives arg "" and a[0] "".
        String arg = s.length > 1 ? s[1].trim() : "";
        String[] a = arg.split("\\s+");
        switch (s[0]) {
            case "wait":
                idle(Long.parseLong(a[0]));
                break;
            case "tap":
                // The tap point is kept so that "type" can find the field under it; fractional
                // input such as 850.7 becomes 850.
                tapX = (int) Float.parseFloat(a[0]);
                tapY = (int) Float.parseFloat(a[1]);
                touch(MotionEvent.ACTION_DOWN, a[0], a[1]);
                // Holds the touch 100 ms before lifting, then lets 200 ms pass for the app to
                // react.
                idle(100);
                touch(MotionEvent.ACTION_UP, a[0], a[1]);
                idle(200);
                break;
            case "drag":
                touch(MotionEvent.ACTION_DOWN, a[0], a[1]);
                idle(100);
                // Five evenly spaced moves end on the end point: from 100 to 200, x goes 120, 140,
                // 160, 180, 200.
                for (int i = 1; i <= 5; i++) {
                    touchAt(MotionEvent.ACTION_MOVE, lerp(a[0], a[2], i), lerp(a[1], a[3], i));
                    idle(40);
                }
                touch(MotionEvent.ACTION_UP, a[2], a[3]);
                idle(200);
                break;
            case "home": {
                // the user leaves the app and comes back MS later
                Instrumentation in = new Instrumentation();
                in.callActivityOnPause(activity);
                in.callActivityOnStop(activity);
                idle(Long.parseLong(a[0]));
                in.callActivityOnRestart(activity);
                in.callActivityOnStart(activity);
                in.callActivityOnResume(activity);
                idle(200);
                break;
            }
            case "back":
                // A back press is a down and an up key event sent straight to the activity.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                idle(200);
                break;
            case "dialog": {
                Dialog d = ShadowDialog.getLatestDialog();
                // Matches by prefix: "pos…" is positive, "neg…" is negative, and anything else,
                // including no argument, is neutral.
                int which = a[0].startsWith("pos") ? AlertDialog.BUTTON_POSITIVE
                        : a[0].startsWith("neg") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
                // Clicks only a showing AlertDialog; otherwise it prints a note and still idles.
                if (d instanceof AlertDialog && d.isShowing()) ((AlertDialog) d).getButton(which).performClick();
                else System.out.println("no dialog");
                idle(200);
                break;
            }
            case "type": {
                Dialog d = ShadowDialog.getLatestDialog();
                EditText e = null;
                // A field inside a showing dialog wins over the activity's fields.
                if (d != null && d.isShowing()) e = find(d.getWindow().getDecorView(), EditText.class);
                if (e == null) e = find(activity.getWindow().getDecorView(), EditText.class);
                // The whole argument, inner spaces included, becomes the text; an empty argument
                // clears the field.
                if (e != null) e.setText(arg);
                else System.out.println("no text field");
                idle(100);
                break;
            }
            default:
                System.out.println("unknown step: " + s[0]);
        }
    }

    static float lerp(String from, String to, int i) {
        float f = Float.parseFloat(from), t = Float.parseFloat(to);
        // Point i of 5 between from and to: i = 5 gives to exactly.
        return f + (t - f) * i / 5;
    }

    void touch(int action, String x, String y) {
        touchAt(action, Float.parseFloat(x), Float.parseFloat(y));
    }

    void touchAt(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            // a gesture goes where its first touch went: into the dialog on show, else the screen
            Dialog d = ShadowDialog.getLatestDialog();
            // Only ACTION_DOWN chooses the target, so the moves and the up of a gesture go to the
            // same window even if a dialog opens or closes meanwhile.
            gesture = d != null && d.isShowing() ? d.getWindow().getDecorView() : activity.getWindow().getDecorView();
        }
        View target = gesture;
        if (target != activity.getWindow().getDecorView()) {
            // a dialog's window sits centred on the screen
            x -= (1280 - target.getWidth()) / 2f;
            y -= (720 - target.getHeight()) / 2f;
        }
        // Down time and event time are both now; metaState 0.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        // The event is recycled right after dispatch, so views get it only during this call.
        target.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The view of class c under the last tap, else the first one shown. */
    <T extends View> T find(View v, Class<T> c) {
        T t = under(v, c);
        return t != null ? t : first(v, c);
    }

    <T extends View> T under(View v, Class<T> c) {
        Rect r = new Rect();
        // Matches a shown view of class c whose on-screen rectangle holds the last tap; the search
        // is depth first.
        if (c.isInstance(v) && v.isShown() && v.getGlobalVisibleRect(r) && r.contains(tapX, tapY)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = under(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    static <T extends View> T first(View v, Class<T> c) {
        // Depth first, parent before children, so the first shown match in tree order wins.
        if (c.isInstance(v) && v.isShown()) return c.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = first(g.getChildAt(i), c);
                if (t != null) return t;
            }
        }
        return null;
    }

    void report(File dir, int n, String step) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The first child of the content frame, which is null when nothing is set.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("== " + n + " " + step);
        System.out.println("screen: " + activity.getClass().getSimpleName() + " / "
                + (content == null ? "-" : content.getClass().getSimpleName()));
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            StringBuilder sb = new StringBuilder("dialog:");
            if (d instanceof AlertDialog) {
                sb.append(" title=").append(shadowOf((AlertDialog) d).getTitle())
                        .append(" message=").append(shadowOf((AlertDialog) d).getMessage());
                for (int w : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    Button b = ((AlertDialog) d).getButton(w);
                    if (b != null && b.getVisibility() == View.VISIBLE) sb.append(" [").append(b.getText()).append("]");
                }
                CharSequence[] items = ((AlertDialog) d).getListView() == null ? null : shadowOf((AlertDialog) d).getItems();
                if (items != null) for (CharSequence i : items) sb.append(" {").append(i).append("}");
            }
            System.out.println(sb);
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // When toasts were added since the last report, only the latest toast's text is printed.
        if (toastSeen < toasts.size()) {
            toastSeen = toasts.size();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent started = shadowOf(activity).peekNextStartedActivity();
        // Only implicit intents are taken and printed here; explicit ones are left for follow().
        if (started != null && started.getComponent() == null) {
            shadowOf(activity).getNextStartedActivity();
            System.out.println("intent: " + started.getAction() + " " + started.getDataString());
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Prints each new log line once, except the three tags below.
        for (; logSeen < logs.size(); logSeen++) {
            ShadowLog.LogItem l = logs.get(logSeen);
            if (!l.tag.equals("LifecycleMonitor") && !l.tag.equals("SystemFonts") && !l.tag.equals("OverlayConfig"))
                System.out.println("log " + l.tag + ": " + l.msg);
        }
        Bitmap bmp = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Normal views draw first; surface content and the views above it are painted over them.
        root.draw(canvas);
        drawSurfaces(root, canvas);
        // The dialog is drawn on top, centred the way touchAt assumes.
        if (d != null && d.isShowing()) {
            View w = d.getWindow().getDecorView();
            canvas.translate((1280 - w.getWidth()) / 2f, (720 - w.getHeight()) / 2f);
            w.draw(canvas);
        }
        // Files are named from the step number: 7 gives 07.png, 100 gives 100.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d.png", n)))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** SurfaceViews draw through their own threads into a surface the host lacks: draw them here. */
    static void drawSurfaces(View v, Canvas canvas) throws Exception {
        if (!(v instanceof ViewGroup)) return;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            // Visible SurfaceViews are drawn by calling their onDraw at their window position.
            if (c instanceof SurfaceView && c.getVisibility() == View.VISIBLE) {
                int[] at = new int[2];
                c.getLocationInWindow(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                Method m = findOnDraw(c.getClass());
                m.setAccessible(true);
                m.invoke(c, canvas);
                canvas.restore();
                // Later visible siblings are drawn again, clipped to their own bounds, because the
                // surface's drawing has just painted over them.
                for (int j = i + 1; j < g.getChildCount(); j++) {
                    View s = g.getChildAt(j);
                    if (s.getVisibility() != View.VISIBLE) continue;
                    s.getLocationInWindow(at);
                    canvas.save();
                    canvas.translate(at[0], at[1]);
                    canvas.clipRect(0, 0, s.getWidth(), s.getHeight());
                    s.draw(canvas);
                    canvas.restore();
                }
            } else {
                // Views that are not surfaces are searched for surfaces further down.
                drawSurfaces(c, canvas);
            }
        }
    }

    static Method findOnDraw(Class<?> c) throws NoSuchMethodException {
        // Walks from the view's own class up through its superclasses, so the most derived
        // onDraw(Canvas) is found first.
        for (; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod("onDraw", Canvas.class);
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        // Reached only if no class in the chain declares onDraw(Canvas).
        throw new NoSuchMethodException("onDraw");
    }
}
