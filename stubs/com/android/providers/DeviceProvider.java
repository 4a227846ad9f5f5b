package com.android.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's media store and contacts provider, which the host (Robolectric) does
 * not serve apart: one in-memory SQLite table per content path (content://media/external/audio/media
 * is table external_audio_media), rows really stored and queried with the caller's own selection,
 * arguments and order. A trailing numeric segment selects the row with that _id. Columns are added
 * as inserts and updates name them. The start and the tests register it with
 * Robolectric.setupContentProvider for "media" and "com.android.contacts".
 */
public class DeviceProvider extends ContentProvider
{
    private SQLiteDatabase db;

    @Override
    public boolean onCreate()
    {
        // The database lives in memory, so rows last only as long as this provider instance,
        // whereas the device's media and contacts providers keep theirs on disk.
        db = SQLiteDatabase.create(null);
        return true;
    }

    private static String id(Uri uri)
    {
        String last = uri.getLastPathSegment();
        return last != null && TextUtils.isDigitsOnly(last) ? last : null;
    }

    private static String table(Uri uri)
    {
        List<String> segments = uri.getPathSegments();
        return '"' + TextUtils.join("_", id(uri) == null ? segments : segments.subList(0, segments.size() - 1)) + '"';
    }

    private static String selection(Uri uri, String selection)
    {
        return id(uri) == null ? selection : DatabaseUtils.concatenateWhere(selection, "_id = ?");
    }

    private static String[] arguments(Uri uri, String[] arguments)
    {
        return id(uri) == null ? arguments : DatabaseUtils.appendSelectionArgs(arguments, new String[] {id(uri)});
    }

    private boolean exists(String table)
    {
        return DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' AND '\"' || name || '\"' = ?", new String[] {table}) > 0;
    }

    private void addColumns(String table, ContentValues values)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        List<String> columns = new ArrayList<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (cursor.moveToNext())
        {
            columns.add(cursor.getString(1));
        }
        cursor.close();
        for (String column : values.keySet())
        {
            if (!columns.contains(column))
            {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + column + '"');
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] arguments, String order)
    {
        String table = table(uri);
        return exists(table) ? db.query(table, projection, selection(uri, selection), arguments(uri, arguments), null, null, order) : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        String table = table(uri);
        addColumns(table, values);
        return ContentUris.withAppendedId(uri, db.insert(table, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] arguments)
    {
        String table = table(uri);
        addColumns(table, values);
        return db.update(table, values, selection(uri, selection), arguments(uri, arguments));
    }

    @Override
    public int delete(Uri uri, String selection, String[] arguments)
    {
        String table = table(uri);
        return exists(table) ? db.delete(table, selection(uri, selection), arguments(uri, arguments)) : 0;
    }

    @Override
    public String getType(Uri uri)
    {
        // Returns null for every URI, whereas the device's media and contacts providers report a
        // MIME type.
        return null;
    }
}
