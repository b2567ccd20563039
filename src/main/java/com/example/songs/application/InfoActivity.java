/*
 * Settings-style screen with four rows that share the app's link, open that same link to rate it,
 * open a more-apps link or open PrivacyPolicyActivity, plus a banner and an inline native ad from
 * AdsManager. onCreate reuses the manager or creates one, registers this screen as listener, binds
 * the views and click handlers, then adds a banner. Each resume asks for a native ad, and
 * onNativeLoaded builds a native ad view with shortened texts, puts it in its own holder and hides
 * the banner, which stays hidden while nativeLoaded is set. Back presses may show an interstitial,
 * and closing it finishes the screen.
 */
package com.example.songs.application;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.songs.application.Manager.AdsManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class InfoActivity extends Activity implements View.OnClickListener, AdsManager.AdManagerListener {
    ConstraintLayout moreApps, shareApp, rateApp, ppApp;
    RelativeLayout BannerHolder,NativeHolder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // Unlike the category screen, a new manager is only created here when none exists yet.
        if (AdsManager.getInstance()==null){
            new AdsManager(getApplicationContext(),false);
        }
        if (AdsManager.getInstance()!=null){
            AdsManager.getInstance().setAdManagerListener(this);
        }
        // initViews has to run first, because initListeners and initBannerAM use the fields it
        // fills.
        initViews();
        initListeners();
        initBannerAM();

    }

    private void initBannerAM() {
        if (BannerHolder!=null){
            if (AdsManager.getInstance()!=null){
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            }else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (AdsManager.getInstance()!=null){
                    BannerHolder.addView(AdsManager.getInstance().getBanner(this));
                }
            }
        }
    }

    private void initListeners() {
        moreApps.setOnClickListener(this);
        shareApp.setOnClickListener(this);
        rateApp.setOnClickListener(this);
        ppApp.setOnClickListener(this);
    }

    private void initViews() {
        moreApps = findViewById(R.id.moreApps);
        shareApp = findViewById(R.id.shareApp);
        rateApp = findViewById(R.id.rateApp);
        ppApp = findViewById(R.id.privacyApp);
        BannerHolder =findViewById(R.id.BannerHolder);
        NativeHolder=findViewById(R.id.native_ad_holder_settings);
        findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // All four rows share this handler and are told apart by view id; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.shareApp:
                    Intent iShare = new Intent(Intent.ACTION_SEND);
                    iShare.setType("text/plain");
                    // The shared text is the googlePlayLing string with the package name appended,
                    // the same address the rate row opens.
                    String shareBody = getString(R.string.googlePlayLing) + getPackageName();
                    iShare.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // Any failure to start the chooser shows a share_error toast instead of ending
                    // the app.
                    try {
                        startActivity(Intent.createChooser(iShare, getString(R.string.share_txt)));
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.share_error), Toast.LENGTH_SHORT).show();
                    }
                break;
            case R.id.rateApp:
                // Only ActivityNotFoundException is caught, which is thrown when no installed app
                // can view the address.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.googlePlayLing) + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.moreApps:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.moreAppsLink)));
                // Here any exception is caught and reported with the gp_error toast.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.privacyApp:
                startActivity(new Intent(this,PrivacyPolicyActivity.class));
                break;
        }
    }

    @Override
    public void onInterstitialLoaded(String InterstitialName) {

    }

    @Override
    public void onInterstitialShow(String InterstitialName) {

    }

    @Override
    public void onInterstitialClose(String InterstitialName) {
        finish();
    }

    @Override
    public void onRewardedVideoEnds(String rewardedVideoName, boolean watchSuccess) {

    }

    @Override
    public void onNativeClicked() {
        // Asks for a new native ad after a click; with no clicked flag on this screen, the next
        // onResume asks again as well.
        if (AdsManager.getInstance()!=null){
            AdsManager.getInstance().getNativeAd();
        }
    }
    /**
     * Set once a native ad is shown; onBannerLoaded then leaves the banner hidden.
     */
    private boolean nativeLoaded=false;
    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        // A null ad or a missing holder hides the native holder instead of drawing anything.
        if (nativeAd != null && NativeHolder!=null) {
            nativeLoaded =true;
            BannerHolder.setVisibility(View.GONE);
            // Inflated without a parent; it is attached to NativeHolder only after its asset views
            // are bound and filled.
            UnifiedNativeAdView container=(UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad, null);
            container.setHeadlineView(container.findViewById(R.id.contentad_headline));

            container.setMediaView(container.findViewById(R.id.contentad_image));
            container.setBodyView(container.findViewById(R.id.contentad_body));
            container.setCallToActionView(container.findViewById(R.id.contentad_call_to_action));
            ((TextView) container.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(),30));
            ((TextView) container.getBodyView()).setText(reformatText(nativeAd.getBody(),90));
            ((TextView) container.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(),15));
            // setNativeAd links the ad to this view after its texts are set, which reformatText
            // cuts to 30, 90 and 15 characters.
            container.setNativeAd(nativeAd);
            // Any earlier native view is removed, so each load replaces the previous ad rather
            // than adding a second one.
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(container);
        }else {
            if (NativeHolder != null) {
                NativeHolder.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Returns the text as it is up to max characters, otherwise its first max characters plus
     * three dots, and an empty string for null. For example, a 40-character headline with max 30
     * becomes 30 characters plus "...", 33 in all.
     */
    public CharSequence reformatText(CharSequence text, int max) {
        if (text!=null){
            if (text.length()>max){
                return text.subSequence(0,max)+"...";
            }else {
                return text;
            }

        }else {
            return "";}
    }

    @Override
    public void onBannerClicked() {
        // The first child is taken to be the AdView from getBanner; it is destroyed and replaced
        // by a fresh banner.
        if (BannerHolder!=null && BannerHolder.getChildCount()>0){
            AdView adView= (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if (AdsManager.getInstance()!=null){
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder!=null && !nativeLoaded){
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder!=null){
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the shared foreground flag while this screen is not in front.
        AdsManager.inApp = false;
    }
    @Override
    public void onResume() {
        super.onResume();
        AdsManager.inApp=true;

        if (AdsManager.getInstance()!=null){
            AdsManager.getInstance().setAdManagerListener(this);
            // A native ad is requested on every resume, including the first one right after
            // onCreate.
            AdsManager.getInstance().getNativeAd();
        }
        if (BannerHolder==null){
            BannerHolder=findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if (AdsManager.getInstance()!=null){
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With no manager, or when showAd returns false for the Back tag, the screen closes now;
        // otherwise onInterstitialClose finishes it.
        if (AdsManager.getInstance()==null || (! AdsManager.getInstance().showAd(getString(R.string.Back)))){
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner still attached when the screen goes away.
        if (BannerHolder!=null && BannerHolder.getChildCount()>0){
            AdView adView= (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
    }
}
