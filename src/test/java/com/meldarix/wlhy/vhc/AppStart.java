package com.meldarix.wlhy.vhc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.meldarix.wlhy.vhc.module.photo.PickPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer;

/**
 * The README's start command (not a test: surefire runs it only when named): starts the backend
 * stand-in, then the Application and the launcher activity of the manifest under Robolectric,
 * and prints what the screen shows. -Dsteps="a;b;..." then acts as a person would, one step at
 * a time: a visible text (or a link in a text) taps it ("text#2" the second such text),
 * "允许"/"拒绝" answer the platform's permission dialog (this host plays the platform), "@id" taps
 * the view with that id ("@id#2" the second), "@id=value" types into it (or into the input with
 * that hint; value "$SMS": the code of the last SMS the stand-in sent, as read on the phone),
 * "back" presses back, "restart" closes the app and opens it again, "swipe" turns a page view to
 * its next page, "tap" taps the middle of the screen, "scroll" scrolls the list on the screen
 * down a page, "clip=text" copies a text in another app, "away" leaves for another app and comes
 * back, "push=title|message|extras" is a custom message the push service hands on,
 * "notification" taps the newest notification (new ones are printed), "wechat" is WeChat handing
 * back a payment result (the person paid nothing: the stand-in's deposits stay unpaid), "photo" picks a new photo
 * in the album (the device's album holds none here: a small image file is made, as the picker
 * answers). The screen (and a new toast) is printed after each step, a second after the last, as
 * a person takes; what the app hands to the platform (an installer, a web page) is printed too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Deque<ActivityController<?>> stack = new ArrayDeque<>();
    private Toast lastToast;
    private BackendServer server;
    private final Set<Object> shown = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    @Test
    public void run() throws Exception {
        server = BackendServer.start(BackendServer.port());
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BackendTestBase.VENDOR_ID_SERVICE);
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            start(launch);
            print("start");
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.trim().isEmpty()) continue;
                if (step.trim().equals("restart")) { // the person closes the app and opens it again
                    while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
                    start(launch);
                } else if (!act(step.trim())) {
                    System.out.println("== not on the screen: " + step);
                    break;
                }
                print(step);
            }
        } finally {
            server.stop();
        }
    }

    private boolean act(String step) throws Exception {
        if (stack.isEmpty()) return false;
        Activity current = stack.peek().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a person takes a moment
        ShadowActivity.PermissionsRequest asked = asked(current);
        if (asked != null && (step.equals("允许") || step.equals("拒绝"))) { // the platform's permission dialog
            int[] results = new int[asked.requestedPermissions.length];
            Arrays.fill(results, step.equals("允许") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (step.equals("允许")) shadowOf(current.getApplication()).grantPermissions(asked.requestedPermissions);
            answered.add(asked);
            current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        } else if (step.startsWith("clip=")) { // copied in another app
            ((ClipboardManager) current.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", step.substring(5)));
        } else if (step.equals("away")) { // to another app and back
            stack.peek().pause().stop().restart().start().resume();
        } else if (step.startsWith("push=")) { // the push service hands on a custom message
            String[] m = step.substring(5).split("\\|", 3);
            current.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(current.getPackageName())
                    .putExtra("cn.jpush.android.TITLE", m[0]).putExtra("cn.jpush.android.MESSAGE", m[1]).putExtra("cn.jpush.android.EXTRA", m[2]));
        } else if (step.equals("wechat")) { // WeChat hands its payment result back (the person left it without paying)
            BackendTestBase.weChatReturnsPayResult(current);
        } else if (step.equals("notification")) { // taps the newest notification
            List<Notification> all = notifications();
            if (all.isEmpty()) return false;
            all.get(all.size() - 1).contentIntent.send();
        } else if (step.equals("back")) {
            View top = BackendTestBase.top(current); // the key goes to the dialog on top, else the activity
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                top.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            }
        } else if (step.equals("swipe")) {
            ViewPager p = first(BackendTestBase.top(current), ViewPager.class);
            if (p == null || p.getCurrentItem() + 1 >= p.getAdapter().getCount()) return false;
            p.setCurrentItem(p.getCurrentItem() + 1, false);
        } else if (step.equals("tap")) {
            View root = BackendTestBase.top(current);
            long t = SystemClock.uptimeMillis();
            float x = root.getWidth() / 2f, y = root.getHeight() / 2f;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        } else if (step.equals("scroll")) {
            AbsListView l = first(BackendTestBase.top(current), AbsListView.class);
            if (l == null || l.getLastVisiblePosition() + 1 >= l.getCount()) return false;
            l.setSelection(l.getLastVisiblePosition());
        } else if (step.equals("photo")) {
            if (!(current instanceof PickPhotoActivity)) return false;
            File f = new File(current.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            current.setResult(PickPhotoActivity.RESULT_PICKED, new Intent().putExtra("pickphoto_local_tag", f.getPath()));
            current.finish();
        } else if (step.startsWith("@") && step.contains("=")) {
            int eq = step.indexOf('=');
            int id = current.getResources().getIdentifier(step.substring(1, eq), "id", current.getPackageName());
            View v = id == 0 ? hinted(BackendTestBase.top(current), step.substring(1, eq)) : BackendTestBase.top(current).findViewById(id);
            if (v == null) v = current.findViewById(id);
            if (!(v instanceof TextView)) return false;
            String value = step.substring(eq + 1);
            ((TextView) v).setText(value.equals("$SMS") ? lastSms() : value);
        } else {
            int n = step.matches(".+#\\d+") ? Integer.parseInt(step.substring(step.lastIndexOf('#') + 1)) : 1;
            if (n > 1) step = step.substring(0, step.lastIndexOf('#'));
            int id = step.startsWith("@") ? current.getResources().getIdentifier(step.substring(1), "id", current.getPackageName()) : 0;
            List<View> found = new ArrayList<>();
            matches(BackendTestBase.top(current), step, id, found);
            if (found.size() < n) return id == 0 && link(BackendTestBase.top(current), step);
            View v = found.get(n - 1);
            for (View p = v; ; p = (View) p.getParent()) {
                if (p.isClickable() || !(p.getParent() instanceof View)) {
                    p.performClick();
                    break;
                }
                if (p.getParent() instanceof AdapterView) { // a list row whose listener is on the list
                    AdapterView<?> list = (AdapterView<?>) p.getParent();
                    int pos = list.getPositionForView(p);
                    list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                    break;
                }
            }
        }
        settle();
        return true;
    }

    /** The visible input whose hint is the given text (an input without an id). */
    private static View hinted(View v, String hint) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && hint.contentEquals(String.valueOf(((TextView) v).getHint()))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = hinted(((ViewGroup) v).getChildAt(i), hint);
            if (found != null) return found;
        }
        return null;
    }

    /** The browser loads the page and shows its text. */
    private static void browse(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            System.out.println("== the page shows: " + new String(in.readAllBytes(), "UTF-8").replaceAll("<[^>]*>", " ").trim());
        } catch (java.io.IOException e) {
            System.out.println("== the page fails: " + e);
        }
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The permission request of the activity that the platform (this host) has not answered yet. */
    private ShadowActivity.PermissionsRequest asked(Activity a) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        return r == null || answered.contains(r) ? null : r;
    }

    /** The code of the SMS the backend stand-in sent last, as the person reads it on the phone. */
    @SuppressWarnings("unchecked")
    private String lastSms() {
        Map<String, Object> last = null;
        for (Object o : ((Map<String, Object>) server.db.get("sms")).values()) {
            Map<String, Object> sms = (Map<String, Object>) o;
            if (last == null || ((Number) sms.get("expires")).longValue() >= ((Number) last.get("expires")).longValue()) last = sms;
        }
        return last == null ? "" : String.valueOf(last.get("code"));
    }

    /** The visible views with the given text (or, when id isn't 0, that id), in screen order. */
    private static void matches(View v, String text, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (id != 0 ? v.getId() == id : v instanceof TextView && text.contentEquals(((TextView) v).getText())) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            matches(((ViewGroup) v).getChildAt(i), text, id, found);
        }
    }

    /** Taps the link (a clickable part of a text) that reads the given text. */
    private boolean link(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
            Spanned t = (Spanned) ((TextView) v).getText();
            for (ClickableSpan span : t.getSpans(0, t.length(), ClickableSpan.class)) {
                if (!text.contentEquals(t.subSequence(t.getSpanStart(span), t.getSpanEnd(span)))) continue;
                span.onClick(v);
                settle();
                return true;
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (link(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The first view of that type in the tree, depth first. */
    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Lets requests answer, opens the activities and runs the services that were started, closes finished activities. */
    private void settle() throws RuntimeException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) start(next);
            else if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                System.out.println("== the platform opens: " + next.getAction() + " " + next.getDataString()); // e.g. the installer
                if (String.valueOf(next.getDataString()).startsWith("http")) browse(next.getDataString());
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) startService(service);
            for (ActivityController<?> c : new ArrayList<>(stack)) {
                if (!c.get().isFinishing()) continue;
                boolean top = c == stack.peek();
                stack.remove(c);
                if (top) {
                    c.pause();
                    if (!stack.isEmpty()) answer(stack.peek().get(), c.get());
                    if (!stack.isEmpty()) stack.peek().restart().resume();
                    c.stop();
                }
                c.destroy();
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Hands a finished activity's result to the one below, when that one started it for a result. */
    private static void answer(Activity caller, Activity done) {
        try {
            shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without asking for a result
        }
    }

    /** Runs a started service as the platform would (Robolectric only records the start). */
    @SuppressWarnings("unchecked")
    private static void startService(Intent intent) {
        try {
            Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent)
                    .create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws RuntimeException {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<?> prev = stack.peek(), c = Robolectric.buildActivity(cls, intent);
            if (prev != null) prev.pause();
            stack.push(c);
            c.setup();
            if (prev != null) prev.stop();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        settle();
    }

    private void print(String step) {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        lastToast = toast;
        for (Notification n : notifications()) {
            if (!shown.add(n)) continue;
            System.out.println("== notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        if (stack.isEmpty()) {
            System.out.println("== after " + step + ": the app is closed");
            return;
        }
        Activity a = stack.peek().get();
        System.out.println("== after " + step + ": " + a.getClass().getSimpleName());
        System.out.print(BackendTestBase.texts(BackendTestBase.top(a)));
        ShadowActivity.PermissionsRequest r = asked(a);
        if (r != null) System.out.println("(the platform asks) 允许使用权限 " + String.join(", ", r.requestedPermissions) + "？\n允许\n拒绝");
    }
}
