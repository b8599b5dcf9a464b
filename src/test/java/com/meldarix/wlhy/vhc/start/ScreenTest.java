/*
 * Acts out a person's steps on Robolectric screens. A tap lets a second of main-looper time pass,
 * then clicks the nearest clickable ancestor of the view found by its text. The starts an activity
 * queues are read off one at a time, so next can open each one with its own intent.
 */
package com.meldarix.wlhy.vhc.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.BackendTestBase;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Steps of a person on the screens of the start and login tests. */
abstract class ScreenTest extends BackendTestBase {

    /** A second passes, as between a person's taps. */
    static void pause() {
        // idleFor moves the paused main looper's clock on by a second and runs every task due by
        // then, so the screen's posted and delayed work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void tap(Activity a, String text) {
        pause();
        // The text often sits in a child of the clickable view, such as a label inside a row, so
        // the loop climbs parents until one takes clicks.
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

    /** Answers the platform's permission dialog that the activity asked for. */
    static void permit(Activity a, boolean allow) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        shadowOf(a).getNextStartedActivity(); // the platform's dialog
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the application before the callback lets permission checks made inside the
        // callback already see the grant; a denial grants nothing.
        if (allow) shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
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
