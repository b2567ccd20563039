/*
 * Lets the user apply a bundled audio asset as the device ringtone, notification sound or alarm,
 * or as one contact's custom ringtone. Each option click stores its type in currentRingtoneType
 * and then passes a permission gate: system write settings, then external storage, and contacts
 * for the contact case. Permission results and returns from settings screens call
 * setRingtoneFromExternalStorage again with the stored type. The asset is copied into the
 * app-specific external files directory and registered in MediaStore, either by updating a row
 * with the same title or by inserting one. The resulting content URI goes to RingtoneManager or to
 * the picked contact. The screen also shows banner and native ads through AdsManager, whose
 * callbacks switch between the two kinds and decide when the screen closes after back.
 */
package com.example.songs.application;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.songs.application.Manager.AdsManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SettingsActivity extends Activity implements View.OnClickListener, AdsManager.AdManagerListener
{
	ScrollView scrollView;
	/**
	 * Asset file name taken from the launch intent extra. Its last four characters are cut off to
	 * form the media title, so a name such as "song.mp3" gives "song"; the code expects a dot and
	 * a three-letter extension.
	 */
	String ringtoneNameWithExtension;
	RelativeLayout BannerHolder, NativeHolder;
	/**
	 * Request code for the contact picker, matched in onActivityResult; it must stay distinct from
	 * the permission request codes below.
	 */
	final int CONTACT_CHOOSER_ACTIVITY_CODE = 73729;

	/**
	 * The int values 0 to 3 are what moves through currentRingtoneType and the click handler.
	 * setRingtoneFromExternalStorage treats the range RINGTONE..ALARM as system sounds, so those
	 * three must stay contiguous, with CONTACT handled as its own branch.
	 */
	public enum RingtoneType
	{
		RINGTONE(0),
		NOTIFICATION(1),
		ALARM(2),
		CONTACT(3);

		private final int ringtoneType;

		RingtoneType(int ringtoneType)
		{
			this.ringtoneType = ringtoneType;
		}

		public int getValue()
		{
			return ringtoneType;
		}
	};

	/**
	 * The storage and contacts codes come back both in onRequestPermissionsResult and in
	 * onActivityResult, after the app details settings screen. The write-settings code is used
	 * only for the system write-settings screen.
	 */
	final int REQUEST_EXTERNAL_STORAGE_CODE = 102;
	final int REQUEST_WRITE_SETTINGS_CODE = 103;
	final int REQUEST_WRITE_CONTACTS_CODE = 101;

	ConstraintLayout rlSetAsRingtone, rlSetAsContact, rlSetAsNotification, rlSetAsAlarm;

	/**
	 * Keeps the chosen option across permission dialogs and settings screens so the action can
	 * resume with the same type. The default 0 is RINGTONE.
	 */
	int currentRingtoneType = 0;

	/**
	 * Once a native ad has been shown, this stays true and onBannerLoaded no longer makes the
	 * banner visible.
	 */
	private boolean nativeLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_song_settings);

		// Reset on entry; onBackPressed and onInterstitialClose set it back to true when the
		// screen is left.
		SongsActivity.backFromSettings = false;
		BannerHolder = findViewById(R.id.BannerHolder);
		NativeHolder = findViewById(R.id.native_ad_holder_settings);
		scrollView = findViewById(R.id.scrollView);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null)
		{
			ringtoneNameWithExtension = intent.getExtras().getString("ringtoneNameWithExtension");
		}

		rlSetAsRingtone = findViewById(R.id.rlSetAsRingtone);
		rlSetAsContact = findViewById(R.id.rlSetAsContact);
		rlSetAsNotification = findViewById(R.id.rlSetAsNotification);
		rlSetAsAlarm = findViewById(R.id.rlSetAsAlarm);

		rlSetAsRingtone.setOnClickListener(this);
		rlSetAsContact.setOnClickListener(this);
		rlSetAsNotification.setOnClickListener(this);
		rlSetAsAlarm.setOnClickListener(this);

		// An AdsManager is created only when none exists. The instance is checked again
		// afterwards, so no listener is registered if getInstance still returns null.
		if (AdsManager.getInstance() == null)
		{
			new AdsManager(getApplicationContext(), false);
		}

		if (AdsManager.getInstance() != null)
		{
			AdsManager.getInstance().setAdManagerListener(this);
		}
		initBannerAM();

		findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}

	/**
	 * Puts the manager's banner view into BannerHolder when a manager instance exists. With no
	 * instance, the holder is only looked up again and emptied.
	 */
	private void initBannerAM()
	{
		if (BannerHolder != null)
		{
			if (AdsManager.getInstance() != null)
			{
				BannerHolder.addView(AdsManager.getInstance().getBanner(this));
			} else
			{
				BannerHolder = findViewById(R.id.BannerHolder);
				BannerHolder.removeAllViews();
				if (AdsManager.getInstance() != null)
					BannerHolder.addView(AdsManager.getInstance().getBanner(this));
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		// Maps each option view to its RingtoneType value. The back image has its own listener and
		// does not reach this switch.
		switch (view.getId())
		{
			case R.id.rlSetAsRingtone:
				setRingtoneFromExternalStorage(RingtoneType.RINGTONE.getValue());
				break;
			case R.id.rlSetAsContact:
				setRingtoneFromExternalStorage(RingtoneType.CONTACT.getValue());
				break;
			case R.id.rlSetAsNotification:
				setRingtoneFromExternalStorage(RingtoneType.NOTIFICATION.getValue());
				break;
			case R.id.rlSetAsAlarm:
				setRingtoneFromExternalStorage(RingtoneType.ALARM.getValue());
				break;
		}
	}

	/**
	 * Shared entry point for the four options and the resume point after permission callbacks. It
	 * stores ringType first so those callbacks can repeat the call. Nothing happens while
	 * checkPermissionAndRun returns false. Types 0 to 2 are registered in MediaStore and set as a
	 * system default here. CONTACT opens the contact picker, and onActivityResult finishes that
	 * case.
	 */
	void setRingtoneFromExternalStorage(int ringType)
	{
		currentRingtoneType = ringType;
		if (checkPermissionAndRun())
		{
			// Copies before the contacts permission check, so the file already exists when the
			// contact branch runs after a later grant. The copy is skipped if the file is present,
			// and a failed copy ends here.
			if (!doCopy(ringtoneNameWithExtension))
				return;
			// WRITE_CONTACTS is needed only for the contact option. Its grant callback calls this
			// method again, and on that pass the branch below runs.
			if (currentRingtoneType == RingtoneType.CONTACT.getValue() && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED))
			{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS}, REQUEST_WRITE_CONTACTS_CODE);
			} else
			{
				int ringtoneType = RingtoneType.RINGTONE.getValue();
				// For example, "song.mp3" gives "song". This string is both the MediaStore TITLE
				// and the key for finding rows registered earlier.
				String ringName = ringtoneNameWithExtension.substring(0, ringtoneNameWithExtension.length() - 4);
				if (ringType >= RingtoneType.RINGTONE.getValue() && ringType <= RingtoneType.ALARM.getValue())
				{
					// Same path that doCopy writes to: the app-specific external files directory
					// plus the asset name.
					File sourceFile = new File(this.getExternalFilesDir(null), this.ringtoneNameWithExtension);

					//get the content resolver of the current context
					ContentResolver resolver = getContentResolver();

					//set the content values
					ContentValues content = new ContentValues();

					//basically add the file reference to the storage as a media file

					//put all the values to be associated with the file path
					content.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
					content.put(MediaStore.MediaColumns.TITLE, ringName);
					content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
					content.put(MediaStore.MediaColumns.SIZE, sourceFile.length());
					content.put(MediaStore.Audio.AudioColumns.ARTIST, getString(R.string.app_name));
					String message = "";
					if (ringType == RingtoneType.RINGTONE.getValue())
					{
						ringtoneType = RingtoneManager.TYPE_RINGTONE;
						message = "'" + ringName + "' " + getString(R.string.successfully_set_ringtone);
					} else if (ringType == RingtoneType.NOTIFICATION.getValue())
					{
						ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
						message = "'" + ringName + "' " + getString(R.string.successfully_set_notification);
					} else if (ringType == RingtoneType.ALARM.getValue())
					{
						ringtoneType = RingtoneManager.TYPE_ALARM;
						message = "'" + ringName + "' " + getString(R.string.successfully_set_alarm);
					}
					// All three flags are set whatever option was chosen, so the row is listed for
					// every sound type. Only ringtoneType decides which system default is changed.
					content.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
					content.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
					content.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
					// Updating rows titled ringName first reuses a registration left by an earlier
					// run instead of inserting a duplicate. If either update throws, both counts
					// end up 0: the internal one is reset, and the external one was either never
					// assigned or still 0. The code then falls through to the insert path.
					int updatedInternal = 0, updatedExternal = 0;
					try
					{
						updatedInternal = resolver.update(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, content, "TITLE=?", new String[]{ringName});
						updatedExternal = resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content, "TITLE=?", new String[]{ringName});
					} catch (Exception e)
					{
						updatedInternal = 0;
					}

					if ((updatedInternal > 0) || (updatedExternal > 0))
					{
						Cursor c = null;
						Uri base = null;
						Uri newUri = null;
						try
						{
							if (updatedExternal == 1)
							{
								c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
								base = Uri.parse("content://media/external/audio/media");
							} else if (updatedInternal == 1)
							{
								c = getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null, null, null);
								base = Uri.parse("content://media/internal/audio/media");
							}
							c.moveToFirst();

							while (!c.isAfterLast())
							{
								if (ringName.compareToIgnoreCase(c.getString(c.getColumnIndex(MediaStore.MediaColumns.TITLE))) == 0)
								{
									newUri = Uri.withAppendedPath(base, "" + c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID)));
									break;
								}
								c.moveToNext();
							}
							if (null != newUri)
							{

								// Writing the default sound changes system settings, which is why
								// checkSystemWritePermission must have passed before this point.
								RingtoneManager.setActualDefaultRingtoneUri(SettingsActivity.this, ringtoneType, newUri);
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
							} else
							{
								Toast.makeText(getApplicationContext(), getString(R.string.error_setting_ringtone), Toast.LENGTH_SHORT).show();
							}
							c.close();
						} catch (Throwable t)
						{
							if (c != null)
								c.close();
							Toast.makeText(getApplicationContext(), getString(R.string.error_setting_ringtone), Toast.LENGTH_SHORT).show();
						}
					} else
					{
						// First tries the table derived from the file path, then the internal
						// table, then the external one. The first non-null URI is used, and if all
						// three return null the error toast is shown.
						Uri uri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath()), content);

						if (uri == null)
						{
							uri = resolver.insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, content);
							if (uri == null)
							{
								uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content);
							}
						}

						if (uri != null)
						{
							try
							{
								//set the system ringtone manager to be able to set it
								RingtoneManager.setActualDefaultRingtoneUri(SettingsActivity.this, ringtoneType, uri);
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
							} catch (Throwable t)
							{
								Toast.makeText(getApplicationContext(), getString(R.string.error_setting_ringtone), Toast.LENGTH_SHORT).show();
							}
						} else
						{
							Toast.makeText(getApplicationContext(), getString(R.string.error_setting_ringtone), Toast.LENGTH_SHORT).show();
						}
					}
				} else if (ringType == RingtoneType.CONTACT.getValue())
				{
					try
					{
						// The picked contact comes back in onActivityResult under
						// CONTACT_CHOOSER_ACTIVITY_CODE. If starting the picker throws, the user
						// sees nothing.
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
						startActivityForResult(intent, CONTACT_CHOOSER_ACTIVITY_CODE);
					} catch (Exception e)
					{

					}
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// For both permission codes, a grant repeats the action with currentRingtoneType. A denial
		// with a rationale shows a dialog offering to ask again. A denial without one, as after
		// "don't ask again", offers the app details settings screen, whose return arrives in
		// onActivityResult under the same request code. An empty grantResults, as from an
		// interrupted request, is ignored.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (grantResults.length > 0)
		{
			if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE)
			{
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setRingtoneFromExternalStorage(currentRingtoneType);
				} else if (grantResults[0] == PackageManager.PERMISSION_DENIED)
				{
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.permission_denied));
						builder.setMessage(getString(R.string.permission_storage_ringtone));
						builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								ActivityCompat.requestPermissions(SettingsActivity.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										REQUEST_EXTERNAL_STORAGE_CODE);
							}
						});
						builder.show();
					} else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.permission_denied));
						builder.setMessage(getString(R.string.permission_storage_ringtone_settings));
						builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri.fromParts("package", SettingsActivity.this.getPackageName(), null);
								intent.setData(uri);
								startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE_CODE);
							}
						});
						builder.show();
					}
				}
			}
			if (requestCode == REQUEST_WRITE_CONTACTS_CODE)
			{
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setRingtoneFromExternalStorage(currentRingtoneType);
				} else if (grantResults[0] == PackageManager.PERMISSION_DENIED)
				{
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_CONTACTS))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.permission_denied));
						builder.setMessage(getString(R.string.permission_write_contacts));
						builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								ActivityCompat.requestPermissions(SettingsActivity.this,
										new String[]{Manifest.permission.WRITE_CONTACTS},
										REQUEST_WRITE_CONTACTS_CODE);
							}
						});
						builder.show();
					} else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.permission_denied));
						builder.setMessage(getString(R.string.permission_write_contacts_settings));
						builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri.fromParts("package", SettingsActivity.this.getPackageName(), null);
								intent.setData(uri);
								startActivityForResult(intent, REQUEST_WRITE_CONTACTS_CODE);
							}
						});
						builder.show();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result)
	{
		super.onActivityResult(requestCode, resultCode, result);

		switch (requestCode)
		{
			case REQUEST_EXTERNAL_STORAGE_CODE:
				// Back from app details settings: the action is retried only if storage is now
				// granted.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
				{
					setRingtoneFromExternalStorage(currentRingtoneType);
				}
				break;
			case REQUEST_WRITE_SETTINGS_CODE:
				// Runs the permission gate again, which may request storage; a storage grant then
				// resumes through onRequestPermissionsResult. If both permissions are already
				// granted, nothing further happens here.
				checkPermissionAndRun();
				break;
			case CONTACT_CHOOSER_ACTIVITY_CODE:
				// When the user clicks on a contact
				if (resultCode == RESULT_OK)
				{
					try
					{
						// Get the URI of the picked contact
						Uri contactUri = result.getData();

						String ringName = ringtoneNameWithExtension.substring(0, ringtoneNameWithExtension.length() - 4);

						// The last segment of the picked contact URI; it is written as
						// RAW_CONTACT_ID in the update values below.
						String lastPathSegment = contactUri.getLastPathSegment();

						// Columns to read from the picked contact
						String[] projection = new String[]{ContactsContract.Contacts._ID,
								ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER};

						// Row of the picked contact. Its _ID and DISPLAY_NAME are read in both
						// branches, and it is closed at the end of the normal path.
						Cursor cursor = getContentResolver().query(contactUri, projection, null, null,
								ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

						cursor.moveToFirst();

						File sourceFile = new File(this.getExternalFilesDir(null), this.ringtoneNameWithExtension);

						ContentValues content = new ContentValues();

						//basically add the file reference to the storage as a media file

						//put all the values to be associated with the file path
						content.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
						content.put(MediaStore.MediaColumns.TITLE, ringName);
						content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
						content.put(MediaStore.MediaColumns.SIZE, sourceFile.length());
						content.put(MediaStore.Audio.AudioColumns.ARTIST, getString(R.string.app_name));
						content.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
						content.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
						content.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);

						// Media table for the file's path; only the insert branch uses it.
						Uri uri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());
						int updatedExternal = 0, updatedInternal = 0;

						ContentResolver contentResolver = getContentResolver();

						// Same update-then-lookup scheme as for system sounds, with external
						// updated first. A throw from either update again leaves both counts at 0,
						// which leads to the insert branch.
						try
						{
							updatedExternal = contentResolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content,
									"TITLE=?", new String[]{ringName});
							updatedInternal = contentResolver.update(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, content,
									"TITLE=?", new String[]{ringName});
						} catch (Exception e)
						{
							updatedExternal = 0;
						}

						if ((updatedExternal > 0) || (updatedInternal > 0))
						{
							Cursor c = null;
							Uri base = null;
							Uri newUri = null;
							try
							{
								// External is preferred, as in setRingtoneFromExternalStorage.
								if (updatedExternal == 1)
								{
									c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
									base = Uri.parse("content://media/external/audio/media");
								} else if (updatedInternal == 1)
								{
									c = getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null, null, null);
									base = Uri.parse("content://media/internal/audio/media");
								}
								c.moveToFirst();

								while (!c.isAfterLast())
								{
									if (ringName.compareToIgnoreCase(c.getString(c.getColumnIndex(MediaStore.MediaColumns.TITLE))) == 0)
									{
										newUri = Uri.withAppendedPath(base, "" + c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID)));
										break;
									}
									c.moveToNext();
								}
								if (null != newUri)
								{
									int updated = 0;
									String name = "";

									try
									{
										String id = cursor.getString(cursor
												.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
										name = cursor
												.getString(cursor
														.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
										// The contact is addressed by its _ID under the Contacts
										// URI, and CUSTOM_RINGTONE is set to the media URI. A row
										// count above 0 gives the success toast naming the sound
										// and the contact. Any exception leaves updated at 0,
										// which gives the error toast.
										Uri telephoneUri = Uri.withAppendedPath(
												ContactsContract.Contacts.CONTENT_URI, id);

										ContentValues values = new ContentValues();
										values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, lastPathSegment);
										values.put(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE, newUri.toString());

										updated = getContentResolver().update(telephoneUri, values, null, null);
									} catch (Exception ex)
									{

									}
									if (updated > 0)
									{
										Toast.makeText(
												this,
												getString(R.string.successfully_assign_to_1)
														+ " " + ringName + " "
														+ getString(R.string.successfully_assign_to_2)
														+ " " + name, Toast.LENGTH_SHORT).show();
									} else
										Toast.makeText(getApplicationContext(),
												getString(R.string.error_setting_ringtone_to_contact),
												Toast.LENGTH_SHORT).show();

								} else
								{
									Toast.makeText(getApplicationContext(),
											getString(R.string.error_setting_ringtone_to_contact),
											Toast.LENGTH_SHORT).show();
								}
								c.close();
							} catch (Exception t)
							{
								if (c != null)
									c.close();
								Toast.makeText(getApplicationContext(),
										getString(R.string.error_setting_ringtone_to_contact),
										Toast.LENGTH_SHORT).show();
							}
						} else
						{
							// This branch has no fallback to the internal or external table. If
							// the insert returns null, toString throws and the outer catch shows
							// the contact error toast.
							Uri newUri = contentResolver.insert(uri, content);
							String id = cursor.getString(cursor
									.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
							String name = cursor
									.getString(cursor
											.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
							Uri telephoneUri = Uri.withAppendedPath(
									ContactsContract.Contacts.CONTENT_URI, id);

							ContentValues values = new ContentValues();
							values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, lastPathSegment);
							values.put(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE, newUri.toString());

							int updated = 0;
							try
							{
								updated = getContentResolver().update(telephoneUri, values, null, null);
							} catch (Exception ex)
							{

							}
							if (updated > 0)
							{
								Toast.makeText(
										this,
										getString(R.string.successfully_assign_to_1)
												+ " " + ringName + " "
												+ getString(R.string.successfully_assign_to_2)
												+ " " + name, Toast.LENGTH_SHORT).show();
							} else
								Toast.makeText(getApplicationContext(),
										getString(R.string.error_setting_ringtone_to_contact),
										Toast.LENGTH_SHORT).show();

						}
						cursor.close();
					} catch (Exception e)
					{
						Toast.makeText(getApplicationContext(),
								getString(R.string.error_setting_ringtone_to_contact),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}

	}

	/**
	 * Returns true only when both system write settings and external storage are granted.
	 * Otherwise it starts at most one request: the write-settings dialog, or the storage request
	 * once write settings pass. A false result means the caller must wait for a callback.
	 */
	private boolean checkPermissionAndRun()
	{
		boolean isSystemWriteSettingsAllowed = checkSystemWritePermission();
		if (isSystemWriteSettingsAllowed)
		{
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			{
				return true;
			} else
			{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						REQUEST_EXTERNAL_STORAGE_CODE);
				return false;
			}
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean checkSystemWritePermission()
	{
		boolean retVal = true;
		// Below API 23 there is no separate write-settings grant, so true is returned. From API
		// 23, a missing grant shows a dialog whose positive button opens this package's
		// write-settings screen, and the return arrives under REQUEST_WRITE_SETTINGS_CODE. The
		// method returns false at once, before the user answers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			retVal = Settings.System.canWrite(this);
			if (!retVal)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.permission_denied));
				builder.setMessage(getString(R.string.permission_writesettings_ringtone_settings));
				builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
						intent.setData(Uri.parse("package:" + getPackageName()));
						startActivityForResult(intent, REQUEST_WRITE_SETTINGS_CODE);
					}
				});
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{

					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{

					}
				});
				builder.show();
			}
		}
		return retVal;
	}

	@Override
	public void onInterstitialLoaded(String placement)
	{

	}

	@Override
	public void onInterstitialShow(String placement)
	{
	}

	@Override
	public void onInterstitialClose(String placement)
	{
		// When onBackPressed has shown an interstitial, the screen is finished here, after the ad
		// closes.
		SongsActivity.backFromSettings = true;
		finish();
	}

	@Override
	public void onNativeClicked()
	{
		// Requests a fresh native ad after a click; the result arrives in onNativeLoaded.
		if (AdsManager.getInstance() != null)
			AdsManager.getInstance().getNativeAd();
	}

	@Override
	public void onNativeLoaded(UnifiedNativeAd nativeAd)
	{
		// A non-null ad replaces the banner and sets nativeLoaded for the rest of this screen. Its
		// texts are truncated to 30, 90 and 15 characters. A null ad hides only the native holder
		// and leaves nativeLoaded unchanged.
		if (nativeAd != null && NativeHolder != null)
		{
			nativeLoaded = true;
			BannerHolder.setVisibility(View.GONE);
			UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad, null);

			adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
			adView.setMediaView(adView.findViewById(R.id.contentad_image));
			adView.setBodyView(adView.findViewById(R.id.contentad_body));
			adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
			((TextView) adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(), 30));
			((TextView) adView.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));
			((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(), 15));

			adView.setNativeAd(nativeAd);
			NativeHolder.removeAllViews();
			NativeHolder.setVisibility(View.VISIBLE);
			NativeHolder.addView(adView);
		} else
		{
			if (NativeHolder != null)
				NativeHolder.setVisibility(View.GONE);
		}
	}

	/**
	 * Null becomes "". Text longer than num keeps its first num characters plus "..."; for
	 * example, a 20-character call to action with num 15 becomes 18 characters. Text of exactly
	 * num characters is returned unchanged.
	 */
	public CharSequence reformatText(CharSequence text, int num)
	{
		if (text != null)
		{
			if (text.length() > num)
				return text.subSequence(0, num) + "...";
			else
				return text;
		} else
			return "";
	}

	@Override
	public void onBannerClicked()
	{
		// The first child of the holder is cast to AdView, destroyed, and replaced with a new
		// banner from the manager.
		if (BannerHolder != null && BannerHolder.getChildCount() > 0)
		{
			AdView adView = (AdView) BannerHolder.getChildAt(0);
			adView.destroy();
			BannerHolder.removeAllViews();
			if (AdsManager.getInstance() != null)
				BannerHolder.addView(AdsManager.getInstance().getBanner(this));
		}
	}

	@Override
	public void onBannerLoaded()
	{
		// The banner is shown only while no native ad has been loaded.
		if (BannerHolder != null && !nativeLoaded)
		{
			BannerHolder.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBannerFailedToLoad()
	{
		if (BannerHolder != null)
		{
			BannerHolder.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// AdsManager.inApp is false while this screen is paused and true while it is resumed.
		AdsManager.inApp = false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		AdsManager.inApp = true;

		// The listener is registered again and a native ad requested on each resume, so every
		// return to this screen refreshes the native slot.
		if (AdsManager.getInstance() != null)
		{
			AdsManager.getInstance().setAdManagerListener(this);
			AdsManager.getInstance().getNativeAd();
		}

		// BannerHolder is null here only if the lookup in onCreate found no view.
		if (BannerHolder == null)
		{
			BannerHolder = findViewById(R.id.BannerHolder);
			BannerHolder.removeAllViews();
			if (AdsManager.getInstance() != null)
				BannerHolder.addView(AdsManager.getInstance().getBanner(this));
		}
	}

	@Override
	public void onRewardedVideoEnds(String typeAd, boolean isShown)
	{
	}

	@Override
	public void onBackPressed()
	{
		SongsActivity.backFromSettings = true;
		if (AdsManager.getInstance() != null)
		{
			// When showAd returns true, finishing is left to onInterstitialClose. Otherwise, or
			// with no manager, the screen finishes at once.
			if (AdsManager.getInstance().showAd(getString(R.string.Back)))
			{

			} else
			{
				finish();
			}
		} else
			finish();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Destroys the banner AdView that is still in the holder when the screen goes away.
		if (BannerHolder != null && BannerHolder.getChildCount() > 0)
		{
			AdView adView = (AdView) BannerHolder.getChildAt(0);
			adView.destroy();
		}
	}

	/**
	 * utility method to close the stream
	 *
	 * @param fileOutputStream
	 */
	public static void closeQuietly(OutputStream fileOutputStream)
	{
		try
		{
			// A null stream is skipped and a failing close is ignored, so use in finally blocks
			// never raises a second exception.
			if (fileOutputStream != null)
			{
				fileOutputStream.close();
			}
		} catch (IOException ioe)
		{
			// ignore
		}
	}

	/**
	 * utility method to close the stream
	 *
	 * @param inputStream
	 */
	public static void closeQuietly(InputStream inputStream)
	{
		try
		{
			if (inputStream != null)
			{
				inputStream.close();
			}
		} catch (IOException ex)
		{
		}
	}

	/**
	 * responsible to copy the data from input stream to output stream and
	 * closes the streams at the end
	 *
	 * @param input
	 * @param output
	 * @throws IOException
	 */
	public static void copyAndClose(InputStream input, OutputStream output)
			throws IOException
	{
		// The streams are closed whether or not the copy succeeds.
		try
		{
			copy(input, output);
		} finally
		{
			closeQuietly(input);
			closeQuietly(output);
		}
	}

	/**
	 * responsible to copy the data from input stream to output stream
	 *
	 * @param input
	 * @param output
	 * @throws IOException
	 */
	public static void copy(InputStream input,
							OutputStream output) throws IOException
	{
		// Reads up to 1024 bytes at a time until read returns -1, writing only the bytes read. For
		// example, a 2500-byte asset is written as 1024, 1024 and 452 bytes. The streams are
		// neither flushed nor closed here.
		byte[] buffer = new byte[1024];
		int bytesRead;
		while (-1 != (bytesRead = input.read(buffer)))
		{
			output.write(buffer, 0, bytesRead);
		}
	}

	private boolean doCopy(String song)
	{

		// A file already present is reused and never copied again. A failed copy deletes its
		// partial file and returns false.
		File file = new File(getExternalFilesDir(null)
				+ File.separator + song);
		if (file.exists())
		{
			return true;
		} else
		{
			InputStream inputStream;
			OutputStream file_target;
			AssetManager assets = getAssets();

			try
			{
				SharedPreferences mPrefs = getSharedPreferences(UIApplication.SHARED_PREF_NAME,
						MODE_PRIVATE);

				// The asset folder is the names_folders entry at the saved categoryNum index, 0 if
				// unset. A folder entry "X" and song "song.mp3" give "X" + separator + "song.mp3".
				inputStream = assets.open(getResources().getStringArray(R.array.names_folders)[mPrefs.getInt("categoryNum", 0)]
						+ File.separator + song);
				file_target = new FileOutputStream(getExternalFilesDir(null)
						+ File.separator + song);

				copyAndClose(inputStream, file_target);
			} catch (IOException e)
			{
				file.delete();
				Toast.makeText(this,
						getString(R.string.sdcard_error),
						Toast.LENGTH_LONG).show();
			}
		}
		// Reports whether the target exists afterwards, so the method gives false when the copy
		// threw and its partial file was removed.
		return file.exists();
	}

}
