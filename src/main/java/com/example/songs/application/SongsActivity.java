/*
 * Lists the ringtones of the category stored under "categoryNum" and lets the user play them,
 * change the music volume and unlock locked items by watching rewarded videos. init has
 * UIApplication rebuild its static ringtone list from the category's asset folder, copies that
 * list into a SongsAdapter, and wires a volume seek bar that a settings observer keeps in step
 * with the system volume. Playback state sits in static fields that the adapter can reach.
 * rewardAdCheck remembers which position to unlock, and onRewardedVideoEnds clears that item's
 * lock flag in preferences and refreshes its row.
 */
package com.example.songs.application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.songs.application.Manager.AdsManager;
import com.example.songs.application.adapter.SongsAdapter;
import com.example.songs.application.helpers.RingtoneItem;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class SongsActivity extends Activity   implements AdsManager.AdManagerListener {

    /**
     * The arraylist of all the ringtones get from the set
     */
    ArrayList<RingtoneItem> listOfRingtonesAndLinks = new ArrayList<RingtoneItem>();

    /**
     * The recycler view
     */
    RecyclerView ringtoneList;

    //Member vars
    public final static int NOT_PLAYING = -1;

    /**
     * Hold which ringtone is currently playing
     */
    public static String currentPlayingRingtoneID;
    /**
     * A reference to mediaplayer
     */
    public static MediaPlayer mMediaPlayer;
    public static boolean backFromSettings;
    public static boolean isLockedForSettingsPressed;
    /**
     * Which position is being played
     */
    public static int mPlayingPosition;

    public static ArrayList<View> registration;

    public static SongsAdapter songsAdapter;

    // Ads views
    RelativeLayout BannerHolder;
    SeekBar volumeSeekbar = null;
    AudioManager audioManager = null;
    SharedPreferences settings;
    boolean isInActivity ;
    /**
     * Set by rewardAdCheck when a rewarded ad starts and read by onRewardedVideoEnds, so it must
     * not change between the two calls.
     */
    int playedPos;
    SettingsContentObserver settingsContentObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // backFromSettings is cleared on each create and destroy; registration starts empty for
        // every new instance.
        backFromSettings = false;
        registration = new ArrayList<>();
        // remove title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set Full Screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_song);
        init();
        // A manager is created only when none exists yet, unlike the home screen, which always
        // constructs one.
        if(AdsManager.getInstance() == null)
            new AdsManager(getApplicationContext() ,false);
        if(AdsManager.getInstance() != null) {
            AdsManager.getInstance().setAdManagerListener(this);
            AdsManager.getInstance().loadUnityExitAd(this);
            AdsManager.getInstance().initLoadAdMobRewardAds();
        }
        initBannerAM();

        findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initBannerAM() {
        if(BannerHolder != null) {
            if(AdsManager.getInstance() != null)
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            else{
                BannerHolder = findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if(AdsManager.getInstance() != null)
                    BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            }
        }
    }

    /**
     * Order matters: the previous shared MediaPlayer is released before a new one is made, and
     * getMelody must rebuild UIApplication.listOfRingtones before that list is cloned for the
     * adapter.
     */
    void init() {
        settings = getSharedPreferences(UIApplication.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaPlayer = new MediaPlayer();
        mPlayingPosition = NOT_PLAYING;

        BannerHolder = findViewById(R.id.bannerHolder);
        // The category number defaults to 0 when none is stored.
        getMelody(settings.getInt("categoryNum" , 0)); // get melodies from assets for the category number
        ringtoneList = findViewById(R.id.ringtoneList);
        // clone gives the adapter its own ArrayList, so a later rebuild of the static list does
        // not change the rows shown here; the items themselves are shared.
        listOfRingtonesAndLinks = (ArrayList<RingtoneItem>) UIApplication.listOfRingtones.clone();
        songsAdapter = new SongsAdapter(SongsActivity.this, ringtoneList, listOfRingtonesAndLinks);
        ringtoneList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ringtoneList.setAdapter(songsAdapter);
        ringtoneList.setHasFixedSize(true);

        // A failure anywhere in the seek bar setup is printed and skipped, and the rest of init
        // still runs.
        try {
            volumeSeekbar = findViewById(R.id.seekBar);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The seek bar range equals the music stream's maximum, so progress maps directly to a
            // volume index, e.g. progress 7 sets index 7.
            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener()
                    {
                        @Override
                        public void onStopTrackingTouch(SeekBar arg0)
                        {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar arg0)
                        {
                        }

                        @Override
                        public void onProgressChanged(SeekBar arg0, int progress, boolean arg2)
                        {
                            // Flags 0 change the volume without showing the system volume panel.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
        // Watches system settings so volume changes made elsewhere, such as with the keys, move
        // the seek bar. onDestroy unregisters it.
        settingsContentObserver = new SettingsContentObserver(this.getApplicationContext(), new Handler());
        this.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true,
                settingsContentObserver);

    }

    /**
     * Uses the category number as an index into names_folders, so it must be below that array's
     * length.
     */
    private void getMelody(int mCategoryNum) {
        String[] folders = getResources().getStringArray(R.array.names_folders);
        UIApplication.getInstance().getMelodiesFromAssets(this , folders[mCategoryNum] , mCategoryNum);
    }

    /**
     * checks for reward ads.
     */
    public void rewardAdCheck(int currentPlayingPosition) {
        // playedPos is set only when showAdReward returns true; otherwise the user sees a toast
        // and nothing is unlocked.
        if(AdsManager.getInstance() != null && AdsManager.getInstance().showAdReward()){
            playedPos = currentPlayingPosition;
        }else {
            Toast.makeText(SongsActivity.this , getString(R.string.noAdsText) , Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        AdsManager.inApp = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isInActivity = true;
        AdsManager.inApp = true;
        isLockedForSettingsPressed = false;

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

    /**
     * Receives system settings changes through the registration in init and copies the current
     * music volume into the seek bar; it is not told of its own changes.
     */
    public class SettingsContentObserver extends ContentObserver {
        private AudioManager audioManager;

        public SettingsContentObserver(Context context, Handler handler) {
            super(handler);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Any system setting change triggers this, so it reads the current stream volume
            // rather than relying on what changed.
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }


    @Override
    public void onBackPressed() {
        // When showAd returns true the activity waits for onInterstitialClose to finish it;
        // otherwise it finishes now.
        if(AdsManager.getInstance() != null && AdsManager.getInstance().showAd(getString(R.string.Back))){

        }else {
            finish();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        isInActivity = false;
        // The shared player is stopped and released only when the activity is finishing; a stop
        // without finishing leaves it as it is.
        if(isFinishing() && mMediaPlayer != null){
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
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
        // Only a finished video on the RewardVideo placement unlocks; any other end, including an
        // unfinished video, shows the failure toast.
        if(placement.equalsIgnoreCase(getResources().getString(R.string.RewardVideo)) && isVideoFinished){
            SharedPreferences.Editor editor = settings.edit();
            // The key is the songs prefix, category number, "_" and position, the form
            // UIApplication reads, e.g. category 2 and position 5 give prefix + "2_5"; false means
            // unlocked.
            editor.putBoolean(getString(R.string.songs_prefix) + settings.getInt("categoryNum" , 0) + "_" + playedPos, false); //storing value in pref
            editor.apply();
            songsAdapter.unlockSong(playedPos);
            songsAdapter.notifyItemChanged(playedPos);
        }else {
            Toast.makeText(SongsActivity.this , getString(R.string.videoAdsFailedText) , Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onBannerClicked() {
        // After a banner click the current AdView is destroyed and a new banner from AdsManager
        // takes its place.
        if(BannerHolder != null && BannerHolder.getChildCount() > 0 ) {
            ((AdView)BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if(AdsManager.getInstance() != null)
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        }
    }
    @Override
    public void onBannerLoaded() {
        if(BannerHolder != null)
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
        backFromSettings = false;
        // Unregisters the observer added in init, so the application context no longer calls into
        // this destroyed activity.
        getApplicationContext().getContentResolver().unregisterContentObserver(settingsContentObserver);
        if(BannerHolder != null && BannerHolder.getChildCount() > 0)
            ((AdView)BannerHolder.getChildAt(0)).destroy();
    }
    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }
}
