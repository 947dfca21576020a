/*
 * Resets the app's static fields and private singletons before each test, since those statics
 * would otherwise carry state from one test to the next, then installs the PhoneHost provider that
 * tests fill with contacts. Helpers start MainActivity, press views and type into them by id, and
 * call idle after each action so queued main-looper work has run before any check. Other helpers
 * read toasts, started activities and unclosed cursors.
 */
package com.welvobex.phonebookios9;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvobex.phonebookios9.configs.Var;
import com.welvobex.phonebookios9.controllers.CallController;
import com.welvobex.phonebookios9.receivers.IncomingCallReceiver;
import com.welvobex.phonebookios9.receivers.OutgoingCallReceiver;
import com.welvobex.phonebookios9.screens.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import phonehost.PhoneHost;
import phonehost.PhoneProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test as a new process on a phone would: the app's static state cleared, the host's
 * providers in place. Helpers drive the screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected PhoneProvider phone;

    @Before
    public void startHost() throws Exception {
        Var.mListContacts = new ArrayList<>();
        Var.mListRecent = new ArrayList<>();
        Var.isCalled = false;
        Var.sPos_ItemContact_Clicked = 0;
        MainActivity.mainActivity = null;
        // Reflection reaches these private static fields; clearing mInstance drops any controller
        // an earlier test left behind.
        ReflectionHelpers.setStaticField(CallController.class, "mInstance", null);
        ReflectionHelpers.setStaticField(IncomingCallReceiver.class, "mPreviousState", -1);
        ReflectionHelpers.setStaticField(OutgoingCallReceiver.class, "mPreviousState", -1);
        app = RuntimeEnvironment.getApplication();
        phone = PhoneHost.install();
    }

    protected MainActivity startMain() {
        // setup takes the activity through create, start, postCreate, resume and visible; idle
        // then drains whatever it posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs every task queued on the main looper, so posted runnables and pending broadcasts
        // have taken effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frl_activity_main__contents);
    }

    protected static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(MainActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    /**
     * Cursors opened and not closed since the test began.
     */
    protected static int openCursors() {
        int open = 0;
        // Each CloseGuard report names the close call that was never made, and only reports naming
        // AbstractCursor.close are counted. String.valueOf turns a null message into "null"
        // instead of throwing.
        for (Throwable notClosed : ShadowCloseGuard.getErrors()) {
            if (String.valueOf(notClosed.getMessage()).contains("AbstractCursor.close")) {
                open++;
            }
        }
        return open;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Intent nextActivity() {
        // Removes one recorded activity start and returns it, or null once none are left, so
        // repeated calls drain the record.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Taps a list row as a finger does, so the list's own click handling runs.
     */
    protected static void tapRow(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Goes through performItemClick, which SwipeListView overrides, so an open row closes
        // instead of clicking; the row must be on screen.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /**
     * Drags the row leftwards across most of its width.
     */
    protected static void swipeLeft(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        // Example: a 300px row runs from x 290 to 10, so the first move is already 140px sideways
        // and the last 280px, well past the touch slop and past half of any open distance.
        float from = row.getWidth() - 10, to = 10;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, to, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }
}
