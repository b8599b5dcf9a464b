package com.meldarix.wlhy.vhc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayDeque;
import java.util.Deque;

import backend.BackendServer;

/**
 * The README's start command (not a test: surefire runs it only when named): starts the backend
 * stand-in, then the Application and the launcher activity of the manifest under Robolectric,
 * and prints what the screen shows. -Dsteps="a;b;..." then acts as a person would, one step at
 * a time: a visible text taps that view, "@id=value" types into the view with that id, "back"
 * presses back; the screen is printed after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Deque<Activity> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start(BackendServer.port());
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
            print("start");
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.trim().isEmpty()) continue;
                if (!act(step.trim())) {
                    System.out.println("== not on the screen: " + step);
                    break;
                }
                print(step);
            }
        } finally {
            server.stop();
        }
    }

    private boolean act(String step) {
        Activity current = stack.peek();
        if (step.equals("back")) {
            current.onBackPressed();
        } else if (step.startsWith("@")) {
            int eq = step.indexOf('=');
            int id = current.getResources().getIdentifier(step.substring(1, eq), "id", current.getPackageName());
            View v = id == 0 ? null : BackendTestBase.top(current).findViewById(id);
            if (v == null) v = current.findViewById(id);
            if (!(v instanceof TextView)) return false;
            ((TextView) v).setText(step.substring(eq + 1));
        } else {
            View v = BackendTestBase.find(BackendTestBase.top(current), step);
            if (v == null) return false;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
        }
        settle();
        return true;
    }

    /** Lets requests answer, opens the activities that were started and drops finished ones. */
    private void settle() throws RuntimeException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = stack.isEmpty() ? null : shadowOf(stack.peek()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) start(next);
            while (!stack.isEmpty() && stack.peek().isFinishing()) stack.pop();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws RuntimeException {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(cls, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        settle();
    }

    private void print(String step) {
        if (stack.isEmpty()) {
            System.out.println("== after " + step + ": the app is closed");
            return;
        }
        Activity a = stack.peek();
        System.out.println("== after " + step + ": " + a.getClass().getSimpleName());
        System.out.print(BackendTestBase.texts(BackendTestBase.top(a)));
    }
}
