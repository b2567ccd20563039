/*
 * Home screen with two navigation buttons, a banner or native ad, and an exit-ad flow on back
 * press. onCreate registers this activity as the AdsManager listener, preloads the exit ad and
 * attaches a banner. onResume re-registers and requests a native ad, and when one arrives
 * onNativeLoaded hides the banner in favour of it. onBackPressed and onInterstitialClose share an
 * "ExitAd" flag in a private preferences file named after the package, which onDestroy resets.
 * Each AdsManager call is guarded by a null check on getInstance.
 */
package com.example.songs.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.songs.application.Manager.AdsManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class MainActivity extends Activity implements AdsManager.AdManagerListener, View.OnClickListener {
    RelativeLayout BannerHolder ,NativeHolder;
    View categoryBtn , infoBtn;
    private boolean nativeLoaded = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The constructed manager is not kept; the code below reaches it only through getInstance.
        new AdsManager(getApplicationContext() ,false);
        if(AdsManager.getInstance() != null) {
            AdsManager.getInstance().setAdManagerListener(this);
            AdsManager.getInstance().loadUnityExitAd(this);
        }
        initViews();
        initBannerAM();
    }

    /**
     * Adds the AdsManager banner to the holder found by initViews, so it must run after initViews;
     * a null holder gets nothing.
     */
    private void initBannerAM() {
        if(BannerHolder != null) {
            if (AdsManager.getInstance() != null) {
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (AdsManager.getInstance() != null)
                    BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            }
        }
    }

    void initViews(){
        BannerHolder = findViewById(R.id.bannerHolder);
        NativeHolder = findViewById(R.id.home_native_ad_holder);
        categoryBtn = findViewById(R.id.categoryNoteBtn);
        infoBtn = findViewById(R.id.infoBtn);
        categoryBtn.setOnClickListener(this);
        infoBtn.setOnClickListener(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // inApp is cleared here and set again in onResume, marking whether this screen is in the
        // foreground.
        AdsManager.inApp = false;
    }
    @Override
    public void onResume() {
        super.onResume();
        AdsManager.inApp = true;
        if(AdsManager.getInstance() != null){
            AdsManager.getInstance().setAdManagerListener(this);
            AdsManager.getInstance().getNativeAd();
        }

        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.bannerHolder);
            BannerHolder.removeAllViews();
            if(AdsManager.getInstance() != null)
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        }
    }
    @Override
    public void onBackPressed() {
        // When the exit flag is already true the activity finishes without asking for another ad.
        SharedPreferences prefs = getSharedPreferences(getPackageName() + ".Exit" , Context.MODE_PRIVATE);
        if (prefs.getBoolean("ExitAd", false)) {
            finish();
        }else {
            // Finishes at once when there is no manager or showUnityAd returns false; otherwise
            // the activity stays open and onInterstitialClose continues the exit.
            if(AdsManager.getInstance() == null || !AdsManager.getInstance().showUnityAd()) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.categoryNoteBtn:
                Intent intent = new Intent(MainActivity.this ,CategoryActivity.class);
                startActivity(intent);
                break;
            case R.id.infoBtn:
                Intent intent1 = new Intent(MainActivity.this,InfoActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onInterstitialClose(String placement) {
        // Only the exit placement drives the exit; closing any other interstitial leaves the
        // screen open.
        if (placement.equalsIgnoreCase(getString(R.string.ExitAd))) {
            SharedPreferences prefs = getSharedPreferences(getPackageName() + ".Exit" , Context.MODE_PRIVATE);
            // The flag is stored before onBackPressed runs again, so that call takes the finish
            // branch instead of asking for the ad once more.
            prefs.edit().putBoolean("ExitAd", true).apply();
            onBackPressed();
        }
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
    public void onNativeClicked() {
        if(AdsManager.getInstance() != null)
            AdsManager.getInstance().getNativeAd();
    }
    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        // A native ad replaces the banner and sets nativeLoaded, which stops onBannerLoaded from
        // showing the banner again; a null ad hides the native holder instead.
        if(nativeAd != null && NativeHolder != null) {
            nativeLoaded = true;
            BannerHolder.setVisibility(View.GONE);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.native_ad, null);
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setMediaView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

            ((TextView) adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(), 30));
            ((TextView) adView.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));
            ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(), 15));

            // The holder's old children are cleared so only the newest native ad is shown.
            adView.setNativeAd(nativeAd);
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(adView);
        }else {
            if(NativeHolder != null)
                NativeHolder.setVisibility(View.GONE);
        }
    }
    /**
     * Returns text with at most length characters unchanged, otherwise its first length characters
     * plus "...", so a 35-character headline with length 30 becomes 33 characters; null gives an
     * empty string.
     */
    public CharSequence reformatText(CharSequence text, int length) {
        CharSequence endValue = "";
        if (text != null) {
            if (text.length() > length)
                endValue = text.subSequence(0, length) + "...";
            else
                endValue = text;
        }
        return endValue;
    }
    @Override
    public void onBannerClicked() {
        // After a click the current AdView is destroyed and a new banner from AdsManager takes its
        // place; an empty holder is left as is.
        if(BannerHolder != null && BannerHolder.getChildCount() > 0 ) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if(AdsManager.getInstance() != null)
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        }
    }
    @Override
    public void onBannerLoaded() {
        if(BannerHolder != null && !nativeLoaded)
            BannerHolder.setVisibility(View.VISIBLE);
    }
    @Override
    public void onBannerFailedToLoad() {
        if(BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences prefs = getSharedPreferences(getPackageName() + ".Exit" , Context.MODE_PRIVATE);
        // Resetting the flag lets the exit ad run again the next time this screen is created.
        prefs.edit().putBoolean("ExitAd", false).apply();
        if(BannerHolder != null && BannerHolder.getChildCount() > 0)
            ((AdView)BannerHolder.getChildAt(0)).destroy();
        if(AdsManager.getInstance() != null)
            AdsManager.getInstance().exitApp();
    }
}
