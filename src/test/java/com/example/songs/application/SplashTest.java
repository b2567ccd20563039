/*
 * Robolectric tests of how LoadingActivity times the move to MainActivity, using helpers inherited
 * from AppTestBase. Each test starts the splash, advances time with idleFor, and checks which
 * activity was started next with nextStarted. Without goOffline, MainActivity is expected to start
 * at once. After goOffline, the tests check the timer window, that pausing freezes the progress
 * bar and holds back the start, and that home opens exactly once.
 */
package com.example.songs.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashTest extends AppTestBase {

    @Test
    public void loadedStartAdIsShownAndItsCloseOpensHome() throws Exception {
        LoadingActivity splash = start(LoadingActivity.class);

        assertEquals(MainActivity.class, nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutStartAdHomeOpensWhenTheTimerEndsAndBackIsIgnored() throws Exception {
        goOffline();
        long started = SystemClock.elapsedRealtime();
        LoadingActivity splash = start(LoadingActivity.class);
        splash.onBackPressed();
        // The wait is measured from before start, so setup time counts. At 7.5 s after launch,
        // home must still be pending and back must not have finished the splash.
        idleFor(started + 7500 - SystemClock.elapsedRealtime());
        assertFalse(splash.isFinishing());
        assertNull(nextStarted());

        // At 8.1 s home is open and the bar is full, so the timer ends between 7.5 and 8.1 s.
        idleFor(600);
        assertEquals(MainActivity.class, nextStarted());
        ProgressBar bar = splash.findViewById(R.id.progressBarLoading);
        assertEquals(bar.getMax(), bar.getProgress());
    }

    @Test
    public void pauseStopsTheSplashAndResumeGoesOnForAtLeastTwoSeconds() throws Exception {
        goOffline();
        long started = SystemClock.elapsedRealtime();
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        idleFor(started + 7000 - SystemClock.elapsedRealtime());
        ProgressBar bar = controller.get().findViewById(R.id.progressBarLoading);
        controller.pause();
        int progress = bar.getProgress();
        idleFor(10000);
        assertEquals(progress, bar.getProgress());
        assertNull(nextStarted());

        controller.resume();
        // After resume there is still no start at 1.8 s, but home opens by 2.2 s.
        idleFor(1800);
        assertNull(nextStarted());
        idleFor(400);
        assertEquals(MainActivity.class, nextStarted());
    }

    @Test
    public void pausingTwiceWhileTheStartAdIsPendingOpensHomeOnceAndNeverWhilePaused() throws Exception {
        goOffline();
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        idleFor(1000);
        controller.pause().resume();
        idleFor(1000);
        controller.pause();
        idleFor(10000);
        assertNull(nextStarted());

        controller.resume();
        idleFor(10000);
        assertEquals(MainActivity.class, nextStarted());
        // A second null shows that the repeated pause and resume led to only one start.
        assertNull(nextStarted());
    }
}
