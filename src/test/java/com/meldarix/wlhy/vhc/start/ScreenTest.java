package com.meldarix.wlhy.vhc.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.BackendTestBase;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Steps of a person on the screens of the start and login tests. */
abstract class ScreenTest extends BackendTestBase {

    /** A second passes, as between a person's taps. */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void tap(Activity a, String text) {
        pause();
        View v = find(top(a), text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void toast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity started (waiting for it). */
    static Intent started(Activity a) {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return nextStarted(a);
    }

    static String startedName(Activity a) {
        return started(a).getComponent().getShortClassName();
    }

    @SuppressWarnings("unchecked")
    static Activity next(Activity a) throws Exception {
        Intent i = started(a);
        return open((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
    }
}
