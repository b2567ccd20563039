/*
 * Checks the set-as screen for the song Sine 392 Hz.wav against two in-memory providers registered
 * as the media store and the contacts provider. Setting a ringtone must copy the song to the
 * external files folder, add one media row and make that row the default, and a second use reuses
 * the row. Without write-settings access a dialog asks for it and nothing is written. For a
 * contact, the screen first asks for WRITE_CONTACTS, then picks a contact and stores the song's
 * media URI as its custom ringtone.
 */
package com.example.songs.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SettingsTest extends AppTestBase {
    /**
     * JUnit builds a new test object per test, so these lists never carry rows over between tests.
     */
    private final RowsProvider media = new RowsProvider();
    private final RowsProvider contacts = new RowsProvider();

    @Before
    public void hostProvidersAndSong() {
        // Registered under the authorities the app's content resolver calls go to, so its inserts,
        // queries and updates land in these lists.
        ShadowContentResolver.registerProviderInternal("media", media);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
        // Saves category zero for the screen to read when it opens the song.
        app.getSharedPreferences(UIApplication.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putInt("categoryNum", 0).commit();
    }

    private SettingsActivity open() {
        return start(SettingsActivity.class, new Intent(app, SettingsActivity.class)
                .putExtra("ringtoneNameWithExtension", "Sine 392 Hz.wav"));
    }

    @Test
    public void setAsRingtoneCopiesTheSongAddsItToTheMediaStoreAndSetsTheDefault() {
        // Both grants let the flow reach the file copy and the settings write.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsActivity screen = open();

        screen.findViewById(R.id.rlSetAsRingtone).performClick();
        // The copy is named after the extra passed to the screen.
        File copy = new File(app.getExternalFilesDir(null), "Sine 392 Hz.wav");
        assertTrue(copy.length() > 0);
        assertEquals(1, media.rows.size());
        assertEquals(copy.getAbsolutePath(), media.rows.get(0).getAsString("_data"));
        assertEquals("'Sine 392 Hz' " + app.getString(R.string.successfully_set_ringtone), ShadowToast.getTextOfLatestToast());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        // "1" is the _id that RowsProvider.insert gave the first row, so the default ringtone
        // points at the new media row.
        assertEquals("1", ringtone.getLastPathSegment());

        screen.findViewById(R.id.rlSetAsAlarm).performClick();
        // Still one row: setting the alarm must find the existing media row for the same file
        // rather than insert another.
        assertEquals(1, media.rows.size());
        assertEquals("'Sine 392 Hz' " + app.getString(R.string.successfully_set_alarm), ShadowToast.getTextOfLatestToast());
        assertEquals("1", RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM).getLastPathSegment());
    }

    @Test
    public void withoutWriteSettingsTheDialogAsksForIt() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Denying the write-settings app op, while the storage permission stays granted, is the
        // case that makes the screen ask.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        SettingsActivity screen = open();

        screen.findViewById(R.id.rlSetAsNotification).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_writesettings_ringtone_settings), shadowOf(dialog).getMessage().toString());
        // No media row means the dialog came before any insert.
        assertEquals(0, media.rows.size());
    }

    @Test
    public void setForAContactWritesThatContactsRingtone() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContentValues alice = new ContentValues();
        alice.put(ContactsContract.Contacts.DISPLAY_NAME, "Alice");
        alice.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, 1);
        // The first contact gets _id 1, so picked ends in /1 and RowsProvider finds the row by
        // that id.
        Uri picked = contacts.insert(ContactsContract.Contacts.CONTENT_URI, alice);
        SettingsActivity screen = open();

        screen.findViewById(R.id.rlSetAsContact).performClick();
        // Without WRITE_CONTACTS the first tap only requests it, and after the grant a second tap
        // is needed to go on.
        assertEquals(Manifest.permission.WRITE_CONTACTS, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        screen.findViewById(R.id.rlSetAsContact).performClick();

        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the picked contact URI back as the pick result, as the contacts app would.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(app.getString(R.string.successfully_assign_to_1) + " Sine 392 Hz "
                + app.getString(R.string.successfully_assign_to_2) + " Alice", ShadowToast.getTextOfLatestToast());
        // The contact row was updated in place with a URI into the media provider.
        assertTrue(contacts.rows.get(0).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE).startsWith("content://media/"));
    }
}
