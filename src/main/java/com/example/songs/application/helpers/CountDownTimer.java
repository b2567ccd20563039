/*
 * Counts down on the main looper by reposting one Runnable. start() and resume() both go through
 * run(), which fixes the end time against elapsedRealtime and posts the tick at once, so onTick
 * also fires right at the start. pause() removes the pending tick and saves the time left.
 * cancel() removes it and blocks resume() until start() is called again.
 */
package com.example.songs.application.helpers;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown like android.os.CountDownTimer, run on the main thread, that can also be paused and
 * resumed: pause() keeps the time left and resume() goes on from it.
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    private long millisLeft;
    private boolean cancelled;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The time left is recomputed from the clock on each tick, so a late tick does not
            // push back the end.
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
                return;
            }
            onTick(left);
            // onTick may have cancelled or paused the timer.
            if (!cancelled && !paused) {
                // Waits a full interval or only what is left. With 3000 ms and a 1000 ms interval,
                // ticks see about 3000, 2000 and 1000 left, then onFinish runs. With 400 left, the
                // next tick comes after 400 ms and finishes.
                handler.postDelayed(this, Math.min(left, countDownInterval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final CountDownTimer start() {
        cancelled = false;
        paused = false;
        run(millisInFuture);
        return this;
    }

    public final void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    public final void pause() {
        if (!cancelled && !paused) {
            paused = true;
            handler.removeCallbacks(tick);
            // Kept for resume(). If the end has already passed this is zero or less, and resume()
            // then finishes on its first tick.
            millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
        }
    }

    public final void resume() {
        if (!cancelled && paused) {
            paused = false;
            run(millisLeft);
        }
    }

    private void run(long millis) {
        // Removing first keeps a single tick pending when start() is called on a running timer.
        handler.removeCallbacks(tick);
        stopTimeInFuture = SystemClock.elapsedRealtime() + millis;
        handler.post(tick);
    }
}
