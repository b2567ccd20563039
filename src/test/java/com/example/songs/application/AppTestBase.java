/*
 * Base for the Robolectric screen tests. startFresh() runs before each test: it drops the ad
 * manager left by an earlier test and gives every song a 1000 ms duration. Tests launch a screen
 * with start(), let posted work run with idle() or idleFor(), reach list rows through row(), and
 * read the next launched screen from nextStarted().
 */
package com.example.songs.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.songs.application.Manager.AdsManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Each test starts as a new start of the app: no ad manager from an earlier test, the host's
 * media player giving every song one second, and the network up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void startFresh() {
        app = RuntimeEnvironment.getApplication();
        if (AdsManager.getInstance() != null) {
            // exitApp() clears the static instance and the exit-ad screen, so the first screen of
            // this test builds its own manager.
            AdsManager.getInstance().exitApp();
        }
        // A duration of 1000 ms and no preparation delay, so a song completes once the looper
        // clock passes one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    protected void goOffline() {
        // Used by tests that check what the screens do when no ad can load.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, and idle() then runs what
        // those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * The row at an adapter position, after a layout pass.
     */
    protected static View row(RecyclerView list, int position) {
        // Without a measure and layout pass the RecyclerView binds no holders and
        // findViewHolderForAdapterPosition returns null. Only rows that fit in the 480 by 1600
        // area get a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected Class<?> nextStarted() throws ClassNotFoundException {
        // Takes the next started intent off the application's queue, so each call sees a later
        // launch. Null when none is left.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }
}
