/*
 * Shows the category names from a string array in a two-column grid and opens SongsActivity for
 * the chosen one, while hosting banner and native ads from the shared AdsManager instance.
 * onCreate builds the views, creates the manager, registers this screen as its listener and adds a
 * banner; the manager then reports back through the listener callbacks below. When a native ad
 * arrives it is handed to the adapter, its row is given the full grid width and the banner holder
 * is hidden. Back presses may show an interstitial, and closing it finishes the screen.
 */
package com.example.songs.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.songs.application.Manager.AdsManager;
import com.example.songs.application.adapter.CategoryAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class CategoryActivity extends Activity implements AdsManager.AdManagerListener {
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    RecyclerView listOfCategory;
    CategoryAdapter categoryAdapter;
    GridLayoutManager categoryManager;
    /**
     * Set when the native ad is clicked, because onNativeClicked has already asked for a new ad;
     * the next onResume then only clears it instead of asking a second time.
     */
    private boolean nativeClicked=false;
    /**
     * Once true, onBannerLoaded no longer makes the banner holder visible, so a later banner load
     * does not bring the banner back beside the native ad.
     */
    private boolean nativeLoaded=false;
    RelativeLayout BannerHolder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        initViews();

        // The manager is built on the application context, and getInstance is still checked for
        // null before each use.
        new AdsManager(getApplicationContext(),false);
        if (AdsManager.getInstance()!=null){
            AdsManager.getInstance().setAdManagerListener(this);
        }
        // Runs after initViews, which finds the banner holder; with the holder still null no
        // banner would be added.
        initBannerAM();
    }

    private void initBannerAM() {
        if (BannerHolder!=null){
            if (AdsManager.getInstance()!=null){
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            }else {
                BannerHolder = findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (AdsManager.getInstance()!=null){
                    BannerHolder.addView(AdsManager.getInstance().getBanner(this));
                }
            }
        }
    }

    void initViews() {
        settings = getSharedPreferences(UIApplication.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.apply();
        listOfCategory = findViewById(R.id.categoryRecyclerView);
        BannerHolder=findViewById(R.id.bannerHolder);
        // One grid cell per entry of the names_category array.
        categoryAdapter = new CategoryAdapter(this, getResources().getStringArray(R.array.names_category));

        categoryManager = new GridLayoutManager(this, 2);
        listOfCategory.setLayoutManager(categoryManager);
        listOfCategory.setAdapter(categoryAdapter);
        listOfCategory.setHasFixedSize(true);

        findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }
    @Override
    public void onPause() {
        super.onPause();
        // Clears the shared foreground flag on AdsManager while this screen is not in front.
        AdsManager.inApp = false;
    }
    @Override
    public void onResume() {
        super.onResume();
        AdsManager.inApp=true;
        // Registers again on every return, because the other screens also set themselves as the
        // manager's listener.
        if (AdsManager.getInstance()!=null){
            AdsManager.getInstance().setAdManagerListener(this);
        }
        if (AdsManager.getInstance()!=null && !nativeClicked){
            AdsManager.getInstance().getNativeAd();
        }else if (nativeClicked){
            nativeClicked=false;
        }
        // Only runs if the holder was not found in initViews.
        if (BannerHolder==null){
            BannerHolder=findViewById(R.id.bannerHolder);
            BannerHolder.removeAllViews();
            if (AdsManager.getInstance()!=null){
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            }
        }

    }
    /**
     * The category number travels through the shared preferences file under the key categoryNum
     * rather than as an intent extra, and it is written before the next screen starts.
     */
    public void openCategory(int categoryNum) {
        Intent intent = new Intent(CategoryActivity.this, SongsActivity.class);
        editor = settings.edit();
        editor.putInt("categoryNum", categoryNum);
        editor.apply();
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // With no manager, or when showAd returns false for the Back tag, the screen closes now;
        // otherwise it stays open until onInterstitialClose calls finish.
        if (AdsManager.getInstance()==null || (! AdsManager.getInstance().showAd(getString(R.string.Back)))){
            finish();
        }
    }

    /**
     * Installed only when a native ad arrives. With a span count of 2, a NATIVE_AD_TAG item takes
     * both columns and every other item takes one cell.
     */
    private void setSpanSizeLookup() {
        if (categoryManager != null)
            categoryManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = categoryAdapter.getItemViewType(position);
                    // the native ad row spans the full width
                    if (viewType == categoryAdapter.NATIVE_AD_TAG) {
                        return categoryManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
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
        if (AdsManager.getInstance()!=null){
            AdsManager.getInstance().getNativeAd();
            nativeClicked=true;
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        // The span lookup is installed before the refresh so the new layout already gives the ad
        // row both columns.
        setSpanSizeLookup();
        categoryAdapter.nativeAd = nativeAd;
        categoryAdapter.notifyDataSetChanged();
        nativeLoaded=true;
        if (BannerHolder!=null){
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannerClicked() {
        if (BannerHolder!=null && BannerHolder.getChildCount()>0){
            // The first child is taken to be the AdView added by getBanner; it is destroyed before
            // a fresh banner replaces it.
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
    public void onDestroy() {
        super.onDestroy();
        // Resets the ExitAd flag in a separate preferences file named after the package plus
        // .Exit.
        getSharedPreferences(getPackageName() + ".Exit", Context.MODE_PRIVATE).edit()
                .putBoolean("ExitAd", false).apply();
        // Releases the banner that is still attached when the screen goes away.
        if (BannerHolder!=null && BannerHolder.getChildCount()>0){
            AdView adView= (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
    }
}
