/*
 * Splash screen that fades in the background image, fills a progress bar over loading_time_ms and
 * then opens MainActivity, showing the start interstitial first when one is ready. A first timer
 * ticks every 250 ms and records the time left; onPause pauses it, and the next resume replaces it
 * with a second timer that runs for the recorded time. On a tick with at least 3000 ms left and
 * the start ad loaded, showStartAd stops both timers and shows the ad; otherwise onFinish tries
 * the ad once more. MainActivity opens either at once or when the interstitial closes.
 */
package com.example.songs.application;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.songs.application.Manager.AdsManager;
import com.example.songs.application.helpers.CountDownTimer;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class LoadingActivity extends Activity implements AdsManager.AdManagerListener {

    ProgressBar progressBar;
    int progress;
    /**
     * Set by onInterstitialLoaded when the start ad is reported ready; ticks only try to show the
     * ad after that.
     */
    boolean startAdLoaded ;
    boolean showAppStart= true;
    long loadingTime;
    /**
     * Time left on the first timer, kept at no less than 2000 ms, and used as the length of the
     * second timer.
     */
    long remainingLoadingTime;
    ImageView bgApp;
    CountDownTimer mCountDownTimer;
    CountDownTimer mCountDownTimerSecond = null;
    /**
     * True after onPause has paused the first timer; showStartAd clears it so that no later resume
     * starts a timer.
     */
    boolean resumeCounter = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);



        // Built with this activity and true, and the listener is set right after so
        // onInterstitialLoaded reaches this screen.
        new AdsManager(LoadingActivity.this,true);
        if (AdsManager.getInstance()!=null){
            AdsManager.getInstance().setAdManagerListener(this);
        }
        startAdLoaded=false;

        // initLoading finds bgApp, so it has to run before the fade below, which would otherwise
        // target a null view.
        initLoading();
        progress = 0;
        progressBar = findViewById(R.id.progressBarLoading);
        // Fades the background from transparent to opaque over 1000 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(bgApp, "alpha", 0f, 1f);
        anim.setDuration(1000);
        anim.start();
    }
    @Override
    public void onResume() {
        try {
            super.onResume();
            AdsManager.inApp = true;
            // After a pause while still loading, the paused first timer is cancelled and a second
            // timer covers the remaining time; any exception from these calls is ignored.
            if (showAppStart && resumeCounter) {
                mCountDownTimer.cancel();
                startSecondTimer();
            } else if(mCountDownTimer != null && resumeCounter) {
                mCountDownTimer.resume();
            }
        } catch(Exception ignored) {}
    }
    private void startSecondTimer() {
        mCountDownTimerSecond = new CountDownTimer(remainingLoadingTime,200) {
            @Override
            public void onTick(long millisUntilFinished) {
                // True while at least 3000 ms remain: with loadingTime 8000, a tick at 5000 ms
                // left gives 3000 <= 5000 and may show the ad, while a tick at 2000 ms left gives
                // 6000 <= 5000 and does not.
                if ((loadingTime-millisUntilFinished) <= loadingTime-3000 && startAdLoaded)
                    showStartAd();
                // Adds 250 on each 200 ms tick, and the bar is set to full once under 500 ms
                // remain.
                progress+=250;
                progressBar.setProgress(progress);
                if (millisUntilFinished<500)
                    progressBar.setProgress((int) loadingTime);
            }
            @Override
            public void onFinish() {
                // When no ad can be shown the app moves on now; when showStartAd returns true,
                // onInterstitialClose opens MainActivity instead.
                if (AdsManager.getInstance()==null || (! AdsManager.getInstance().showStartAd())){
                    showAppStart = false;
                    mCountDownTimerSecond = null;
                    startMain();
                }

            }
        }.start();
    }

    private void initLoading() {
        showAppStart = true;
        loadingTime = getResources().getInteger(R.integer.loading_time_ms);
        remainingLoadingTime = loadingTime;
        bgApp = findViewById(R.id.bgApp);
        progressBar = findViewById(R.id.progressBarLoading);
        // The bar's maximum is the loading time in ms, and each 250 ms tick adds 250, so a full
        // run brings it close to the end.
        progressBar.setMax((int) loadingTime);
        mCountDownTimer = new CountDownTimer(loadingTime,250) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingLoadingTime = millisUntilFinished;

                if ((loadingTime-millisUntilFinished) <= loadingTime-3000 && startAdLoaded)
                    showStartAd();
                // Floor of 2000 ms, so a timer restarted after a pause still runs for at least two
                // seconds.
                if (remainingLoadingTime<2000)
                    remainingLoadingTime = 2000;
                progress+=250;
                progressBar.setProgress(progress);
                if (millisUntilFinished<500)
                    progressBar.setProgress((int) loadingTime);
            }
            @Override
            public void onFinish() {
                if (AdsManager.getInstance()==null || (! AdsManager.getInstance().showStartAd())){
                    showAppStart = false;
                    mCountDownTimer = null;
                    startMain();
                }

            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsManager.inApp = false;
        // The first timer is paused and a second one is cancelled. resumeCounter tells onResume
        // to start a new second timer.
        if (mCountDownTimer!=null){
            mCountDownTimer.pause();
            resumeCounter = true;
        }
        if (mCountDownTimerSecond!=null)
            mCountDownTimerSecond.cancel();
    }

    /**
     * Back presses are ignored, so the splash cannot be left before MainActivity opens.
     */
    @Override
    public void onBackPressed() {
    }

    private void startMain() {
        startActivity(new Intent(this,MainActivity.class));
        // Finishing the splash means Back from MainActivity does not return to it.
        finish();
    }

    @Override
    public void onInterstitialLoaded(String InterstitialName) {
        // Only the interstitial named by the StartAd string, compared without regard to case,
        // marks the start ad as ready.
        if (InterstitialName.equalsIgnoreCase(getString(R.string.StartAd)))
            startAdLoaded = true;
    }

    @Override
    public void onInterstitialShow(String InterstitialName) {

    }

    @Override
    public void onInterstitialClose(String InterstitialName) {
        // Once the start ad closes, MainActivity opens from here, since the timers were already
        // stopped.
        startMain();
    }

    @Override
    public void onRewardedVideoEnds(String rewardedVideoName, boolean watchSuccess) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    /**
     * Both timers are cancelled and resumeCounter is cleared, so no timer restarts or calls
     * startMain while the ad is showing. If the ad can't be shown, MainActivity opens at once.
     */
    private void showStartAd() {
        if (AdsManager.getInstance()!=null){
            if (mCountDownTimer !=null){
                mCountDownTimer.cancel();
                mCountDownTimer =null;
            }
            if (mCountDownTimerSecond !=null){
                mCountDownTimerSecond.cancel();
                mCountDownTimerSecond =null;
            }
            progressBar.setProgress((int) loadingTime);
            resumeCounter = false;
            if (!AdsManager.getInstance().showStartAd())
                startMain();
        }
    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }
}
