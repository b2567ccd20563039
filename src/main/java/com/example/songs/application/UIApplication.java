/*
 * Holds app-wide state and, at startup, records a lock flag for each ringtone in the asset folders
 * listed in names_folders. setMelodiesLockUnlock runs from onCreate. Later, getMelodiesFromAssets
 * rebuilds the static listOfRingtones for one folder and marks each entry LOCKED or UNLOCKED from
 * those same preference keys, which SongsActivity clears when a reward is earned.
 */
package com.example.songs.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;

import com.example.songs.application.helpers.RingtoneItem;

import java.io.IOException;
import java.util.ArrayList;

public class UIApplication extends Application {

    private static UIApplication instance;

    public static ArrayList<RingtoneItem> listOfRingtones;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;
    public static int MELODIES_COUNT;
    public static String SHARED_PREF_NAME;

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first created instance is kept for getInstance.
        if (instance == null) {
            instance = this;
        }
        SHARED_PREF_NAME = getString(R.string.shared_pref_name);
        prefs = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
        setMelodiesLockUnlock();
    }

    public static UIApplication getInstance() {
        return instance;
    }

    /**
     * For each folder only indices from the stored count up to the current file count are visited,
     * and of those only index 3 and above are locked; e.g. a first run with 10 files locks 3 to 9
     * and stores 10, and a later run with 12 files locks only 10 and 11, keeping earlier unlocks.
     */
    private void setMelodiesLockUnlock() {
        editor = prefs.edit();
        String[] folders = getResources().getStringArray(R.array.names_folders);

        int savedLength[] = new int[folders.length];
        for (int f = 0; f < folders.length; f++) {
            savedLength[f] = prefs.getInt(getString(R.string.songs_count_key) + f, 0);
            try {
                String[] melodiesFromAssets = getAssets().list(folders[f]);
                if (melodiesFromAssets != null){
                    for (int i = savedLength[f]; i < melodiesFromAssets.length; i++) {
                        if (i >= 3){
                            editor.putBoolean(getString(R.string.songs_prefix) + f + "_" + i, true);
                        }
                    }
                    // The count is stored only after a successful listing, so a folder whose
                    // listing fails keeps its old count and is visited again at the next start.
                    editor.putInt(getString(R.string.songs_count_key) + f, melodiesFromAssets.length);
                }
            }catch (IOException ignored) {

            }
        }
        editor.apply();
    }

    /**
     * The static list is replaced even when context is null or the listing is null, leaving it
     * empty in those cases.
     */
    public void getMelodiesFromAssets(Context context , String folderName , int mCategoryNum){
        if (listOfRingtones != null){
            listOfRingtones = null;
        }
        listOfRingtones = new ArrayList<>();

        if (context != null){

            try {
                String[] melodiesFromAssets = context.getAssets().list(folderName);
                if (melodiesFromAssets == null) {
                    return;
                }
                MELODIES_COUNT = melodiesFromAssets.length;
                String[] melodies = new String[melodiesFromAssets.length];
                String[] melodiesURLS = new String[melodiesFromAssets.length];
                for (int i = 0; i < melodiesFromAssets.length; i++) {
                    String melodyName = melodiesFromAssets[i];
                    melodiesURLS[i] = folderName + "/" + melodyName;
                    melodies[i] = melodyName;
                    // Each asset is opened only to read its size; an IOException here ends the
                    // loop and keeps the items added so far.
                    AssetFileDescriptor fd = getAssets().openFd(melodiesURLS[i]);
                    // A missing key reads as false, so items never locked show as UNLOCKED.
                    if (!prefs.getBoolean( getString(R.string.songs_prefix) + mCategoryNum + "_" + i, false)){
                        // Integer division rounds down, so a 2560-byte file shows as 2 KB.
                        long length = fd.getLength() / 1024;  //in KB
                        listOfRingtones.add(new RingtoneItem(melodies[i], String.valueOf(length), melodiesURLS[i], RingtoneItem.State.UNLOCKED));
                    } else {
                        long length = fd.getLength() / 1024;  //in KB
                        listOfRingtones.add(new RingtoneItem(melodies[i], String.valueOf(length), melodiesURLS[i], RingtoneItem.State.LOCKED));
                    }
                    fd.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
