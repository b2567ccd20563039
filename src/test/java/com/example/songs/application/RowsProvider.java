/*
 * Keeps rows as ContentValues in a list that tests read directly. insert numbers the rows from 1
 * and returns that id in the URI. query and update both pick rows through match(), and delete
 * changes nothing.
 */
package com.example.songs.application;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's media or contacts provider, as small as the app's calls need: rows kept in memory,
 * found by id in the URI or by one "COLUMN=?" selection.
 */
public class RowsProvider extends ContentProvider {
    final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private List<ContentValues> match(Uri uri, String selection, String[] args) {
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            // An id URI such as .../contacts/1 matches the row whose _id reads "1". insert stores
            // _id as a number, and getAsString turns it into that text.
            boolean byId = selection == null && uri.getLastPathSegment().equals(row.getAsString("_id"));
            // Only the part before '=' is used, lowercased, as the column key, and only args[0] is
            // compared. For example, "_DATA=?" with a path finds the row whose _data equals that
            // path.
            boolean bySelection = selection != null && args[0].equals(row.getAsString(selection.split("=")[0].toLowerCase()));
            // A URI ending in a non-numeric segment names the whole table, so with no selection it
            // matches every row.
            if (byId || bySelection || (selection == null && !uri.getLastPathSegment().matches("\\d+"))) {
                found.add(row);
            }
        }
        return found;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> found = match(uri, selection, args);
        // Without a projection the columns are those of the first found row. An empty result still
        // needs at least one column, so it gets _id alone.
        String[] columns = projection != null ? projection : found.isEmpty() ? new String[]{"_id"}
                : found.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // Ids start at 1 and follow the list size, so the returned URI's last segment is the new
        // row's _id.
        row.put("_id", rows.size() + 1);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> found = match(uri, selection, args);
        for (ContentValues row : found) {
            // Changes the stored rows in place, which is how tests see a contact's ringtone after
            // an update.
            row.putAll(values);
        }
        return found.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/wav";
    }
}
