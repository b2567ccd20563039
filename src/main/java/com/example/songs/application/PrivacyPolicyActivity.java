/*
 * Shows the privacy policy text with clickable links and, on back press, tries a "Back"
 * interstitial before closing. Closing any interstitial finishes the activity, so when the ad was
 * shown its close event ends the screen.
 */
package com.example.songs.application;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.example.songs.application.Manager.AdsManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PrivacyPolicyActivity extends Activity implements AdsManager.AdManagerListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        new AdsManager(getApplicationContext() ,false);

        if(AdsManager.getInstance() != null)
            AdsManager.getInstance().setAdManagerListener(this);

        TextView PrivacyPolicyBody = findViewById(R.id.txtPrivacyPolicyBody);
        // LinkMovementMethod makes links inside these text views respond to taps.
        PrivacyPolicyBody.setMovementMethod(LinkMovementMethod.getInstance());

        TextView PrivacyPolicyLink = findViewById(R.id.txtPrivacyPolicyLink);
        PrivacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        // When showAd returns true the empty branch keeps the activity open and
        // onInterstitialClose finishes it later; otherwise it finishes at once.
        if(AdsManager.getInstance() != null && AdsManager.getInstance().showAd(getString(R.string.Back))){

        }else {
            finish();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // inApp is cleared on pause and set on resume, tracking whether this screen is in front.
        AdsManager.inApp = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.inApp = true;
    }
    @Override
    public void onInterstitialClose(String placement) {
        finish();
    }
    @Override
    public void onInterstitialLoaded(String placement) {

    }
    @Override
    public void onInterstitialShow(String placement) {

    }
    @Override
    public void onRewardedVideoEnds(String placement, boolean isVideoFinished) {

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
    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }
    @Override
    public void onNativeClicked() {

    }
}
