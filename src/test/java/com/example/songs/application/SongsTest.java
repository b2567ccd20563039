/*
 * Checks the song list of category 1, Square, which pickSquare saves before each test. It covers
 * row content and lock state, playback through the static player and playing position, the volume
 * bar, unlocking by rewarded video, and opening the set-as screen. Each screen comes from open(),
 * which also keeps its list for the row helpers. lock() and icon() read a row's lock overlay and
 * the resource its play button was built from. Playback completes after about one second because
 * AppTestBase gives every song a 1000 ms duration.
 */
package com.example.songs.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

public class SongsTest extends AppTestBase {
    private RecyclerView list;

    @Before
    public void pickSquare() {
        // categoryNum 1 is Square, the second category in the grid.
        app.getSharedPreferences(UIApplication.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putInt("categoryNum", 1).commit();
    }

    private SongsActivity open() {
        SongsActivity screen = start(SongsActivity.class);
        list = screen.findViewById(R.id.ringtoneList);
        return screen;
    }

    private View lock(int position) {
        return row(list, position).findViewById(R.id.lockedHolder);
    }

    private int icon(int position) {
        return shadowOf(((ImageView) row(list, position).findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheSavedCategorysSongsWithLockedRowsDimmed() {
        open();

        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Square 330 Hz", ((TextView) row(list, 0).findViewById(R.id.txtRingtoneTitle)).getText().toString());
        assertEquals("Square 659 Hz", ((TextView) row(list, 4).findViewById(R.id.txtRingtoneTitle)).getText().toString());
        assertEquals(View.GONE, lock(2).getVisibility());
        assertEquals(View.VISIBLE, lock(3).getVisibility());
        // Locked rows are dimmed to 30 percent opacity.
        assertEquals(0.3f, row(list, 3).findViewById(R.id.llListItemHolder).getAlpha(), 0.001f);
    }

    @Test
    public void aTapPlaysASongTheSameTapStopsItAndCompletionResetsTheRow() {
        open();

        row(list, 0).findViewById(R.id.rlRingtoneItemRoot).performClick();
        // mMediaPlayer and mPlayingPosition are static on SongsActivity, so the test reads them
        // without the screen instance.
        assertTrue(SongsActivity.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_stop_selector, icon(0));
        // A tap on the row that is playing stops it instead of restarting it.
        row(list, 0).findViewById(R.id.rlRingtoneItemRoot).performClick();
        assertFalse(SongsActivity.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_play_selector, icon(0));

        row(list, 0).findViewById(R.id.rlRingtoneItemRoot).performClick();
        // Tapping another row while one plays moves playback, and the old row returns to the play
        // icon.
        row(list, 1).findViewById(R.id.rlRingtoneItemRoot).performClick();
        assertEquals(1, SongsActivity.mPlayingPosition);
        assertEquals(R.drawable.btn_play_selector, icon(0));
        assertEquals(R.drawable.btn_stop_selector, icon(1));

        // 1100 ms passes the 1000 ms duration, so the completion callback resets both the playing
        // position and the row.
        idleFor(1100);
        assertEquals(SongsActivity.NOT_PLAYING, SongsActivity.mPlayingPosition);
        assertEquals(R.drawable.btn_play_selector, icon(1));
    }

    @Test
    public void aSongThatFailsToLoadLeavesItsRowStopped() {
        // Every file-descriptor source is mapped to one key and that key is set to throw, so
        // loading any song fails with IOException.
        DataSource.setFileDescriptorTransform((fd, offset) -> "damaged song");
        ShadowMediaPlayer.addException(DataSource.toDataSource("damaged song"), new IOException("damaged"));
        open();
        // ASSERT turns any player call made in a wrong state into a test failure, so after the
        // failed load the app must not start the player.
        shadowOf(SongsActivity.mMediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);

        row(list, 0).findViewById(R.id.rlRingtoneItemRoot).performClick();
        assertEquals(SongsActivity.NOT_PLAYING, SongsActivity.mPlayingPosition);
        assertEquals(R.drawable.btn_play_selector, icon(0));
    }

    @Test
    public void recreatingTheScreenReleasesItsPlayerAndVolumeWatch() {
        ActivityController<SongsActivity> controller = Robolectric.buildActivity(SongsActivity.class).setup();
        list = controller.get().findViewById(R.id.ringtoneList);
        row(list, 0).findViewById(R.id.rlRingtoneItemRoot).performClick();
        MediaPlayer playing = SongsActivity.mMediaPlayer;

        // recreate() destroys the first screen, and its player must reach END, the released state.
        controller.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        controller.pause().stop().destroy();
        // No observers left on the system settings URI means the destroyed screens unregistered
        // their volume observers.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }

    @Test
    public void volumeBarSetsTheMusicStreamAndFollowsChangesMadeElsewhere() {
        SongsActivity screen = open();
        SeekBar bar = screen.findViewById(R.id.seekBar);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        bar.setProgress(4);
        // The bar's progress is written straight to the music stream.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        // Changing the volume directly and notifying the volume_music setting is what happens when
        // the volume changes outside the app. The bar follows once the looper runs.
        app.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music"), null);
        idle();
        assertEquals(9, bar.getProgress());
    }

    @Test
    public void finishedRewardedVideoUnlocksTheSongForGood() {
        open();

        // A tap on a locked row plays the rewarded video, and after idle the finished video has
        // unlocked row 3.
        row(list, 3).findViewById(R.id.rlRingtoneItemRoot).performClick();
        idle();
        assertEquals(View.GONE, lock(3).getVisibility());

        // A new screen still showing row 3 unlocked means the unlock was stored, and for that song
        // only, since row 4 stays locked.
        open();
        assertEquals(View.GONE, lock(3).getVisibility());
        assertEquals(View.VISIBLE, lock(4).getVisibility());
    }

    @Test
    public void unfinishedOrMissingRewardedVideoSaysSo() {
        goOffline();
        SongsActivity screen = open();
        // Called directly with isVideoFinished false, as when the video is closed before the
        // reward.
        screen.onRewardedVideoEnds(app.getString(R.string.RewardVideo), false);
        assertEquals(app.getString(R.string.videoAdsFailedText), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, lock(3).getVisibility());

        row(list, 3).findViewById(R.id.rlRingtoneItemRoot).performClick();
        // Offline no rewarded video is loaded, so the tap on a locked row gets the no-ads toast
        // instead.
        assertEquals(app.getString(R.string.noAdsText), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsButtonOpensTheSetAsScreenForThatSong() {
        open();

        row(list, 2).findViewById(R.id.btnSettings).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // Row 2 of Square is the 440 Hz song, and the extra carries its file name with the
        // extension.
        assertEquals("Square 440 Hz.wav", next.getStringExtra("ringtoneNameWithExtension"));
    }
}
