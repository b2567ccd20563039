/*
 * Checks the lock flags the application writes at startup in its shared preferences. Each folder
 * gets a song count, and each song gets one boolean keyed by songs_prefix, the folder, an
 * underscore and the song index.
 */
package com.example.songs.application;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;

public class SongLockingTest extends AppTestBase {

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.shared_pref_name), Context.MODE_PRIVATE);
    }

    private boolean locked(int folder, int song) {
        // A missing key reads as false, the same as unlocked.
        return prefs().getBoolean(app.getString(R.string.songs_prefix) + folder + "_" + song, false);
    }

    @Test
    public void firstStartLocksEachFolderFromSongThreeOn() {
        for (int folder = 0; folder < 3; folder++) {
            assertEquals(5, prefs().getInt(app.getString(R.string.songs_count_key) + folder, 0));
            for (int song = 0; song < 5; song++) {
                assertEquals(song >= 3, locked(folder, song));
            }
        }
    }

    @Test
    public void aRiseInCountLocksOnlyTheNewSongs() {
        // Sets up the state of an earlier start that knew four songs in folder 1, with song 3
        // unlocked and song 4 never seen.
        prefs().edit()
                .putInt(app.getString(R.string.songs_count_key) + 1, 4)
                .putBoolean(app.getString(R.string.songs_prefix) + "1_3", false)
                .remove(app.getString(R.string.songs_prefix) + "1_4")
                .commit();

        // Rerunning startup sees the count rise from 4 to 5, so only index 4 is locked and index 3
        // keeps its unlock.
        app.onCreate();

        assertEquals(false, locked(1, 3));
        assertEquals(true, locked(1, 4));
        assertEquals(5, prefs().getInt(app.getString(R.string.songs_count_key) + 1, 0));
    }
}
