/*
 * Static helpers shared by the screens: permission checks that either report a grant or ask for
 * it, and content-resolver queries that turn media-store audio rows and contact rows into SongItem
 * and ContactItem lists. Both queries take their selection from likeSelection and their arguments
 * from likeArgs, so the two are either both null or both set, and both sort by the filtered
 * column. Duration text and album-art Uris are built here too.
 */
package com.pelnerex.tool.ringtone.maker.mp3cutter.Ringtone;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.pelnerex.tool.ringtone.maker.mp3cutter.models.ContactItem;
import com.pelnerex.tool.ringtone.maker.mp3cutter.models.SongItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Permission checks and the media-store and contacts queries that the screens share.
 */
public class RingtoneUtils
{
    /**
     * getSongs reads these columns by index 0 to 9, so any change to this order must be made there
     * as well.
     */
    private static final String[] SONG_COLUMNS = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_MUSIC};

    /**
     * Without the write-settings permission this opens the system screen that grants it and
     * returns false.
     */
    public static boolean checkSystemWritePermission(Context context)
    {
        if (Settings.System.canWrite(context))
        {
            return true;
        }
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the settings screen.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Stays false even if the user then grants the permission, so callers have to check again
        // later.
        return false;
    }

    /**
     * With request set, a missing read permission is asked for with request code 45.
     */
    public static boolean checkStoragePermission(Activity activity, boolean request)
    {
        return checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, 45, request);
    }

    /**
     * A missing contacts permission is asked for with request code 47.
     */
    public static boolean checkContactsPermission(Activity activity)
    {
        return checkPermission(activity, Manifest.permission.READ_CONTACTS, 47, true);
    }

    private static boolean checkPermission(Activity activity, String permission, int requestCode, boolean request)
    {
        // A granted permission returns true without asking; otherwise the result is false whether
        // or not a request went out, and the answer arrives later through
        // onRequestPermissionsResult with the given request code.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        if (request)
        {
            ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
        }
        return false;
    }

    /**
     * The internal or the external store's audio, by title, with titles holding the filter when
     * it is not empty.
     */
    public static ArrayList<SongItem> getSongs(Context context, boolean internal, String filter)
    {
        ArrayList<SongItem> songs = new ArrayList<SongItem>();
        Uri uri = internal ? MediaStore.Audio.Media.INTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // With a null or empty filter both selection and arguments are null, so every row comes
        // back, sorted by title.
        Cursor cursor = context.getContentResolver().query(uri, SONG_COLUMNS, likeSelection(MediaStore.Audio.Media.TITLE, filter),
                likeArgs(filter), MediaStore.Audio.Media.TITLE);
        // A null cursor gives an empty list rather than an exception.
        if (cursor == null)
        {
            return songs;
        }
        while (cursor.moveToNext())
        {
            SongItem song = new SongItem();
            song.id = cursor.getString(0);
            song.title = cursor.getString(1);
            song.artist = cursor.getString(2);
            song.duration = cursor.getString(3);
            song.albumId = cursor.getString(4);
            song.path = cursor.getString(5);
            // Flags are tried in order, so a row marked both ringtone and music is typed Ringtone,
            // and a row with no flag set gets an empty type.
            song.type = cursor.getInt(6) != 0 ? RingtoneTypes.TYPE_RINGTONE
                    : cursor.getInt(7) != 0 ? RingtoneTypes.TYPE_ALARM
                    : cursor.getInt(8) != 0 ? RingtoneTypes.TYPE_NOTIFICATION
                    : cursor.getInt(9) != 0 ? RingtoneTypes.TYPE_MUSIC : "";
            songs.add(song);
        }
        cursor.close();
        return songs;
    }

    /**
     * Contacts by name, with names holding the filter when it is not empty.
     */
    public static ArrayList<ContactItem> getContacts(Context context, String filter)
    {
        ArrayList<ContactItem> contacts = new ArrayList<ContactItem>();
        String name = ContactsContract.Contacts.DISPLAY_NAME;
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {ContactsContract.Contacts._ID, name}, likeSelection(name, filter), likeArgs(filter), name);
        if (cursor == null)
        {
            return contacts;
        }
        while (cursor.moveToNext())
        {
            ContactItem contact = new ContactItem();
            contact.id = cursor.getString(0);
            contact.name = cursor.getString(1);
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }

    private static String likeSelection(String column, String filter)
    {
        // The filter is bound through ? instead of being joined into the SQL; likeArgs wraps it in
        // %, so it matches anywhere in the column, e.g. sun matches Sunny Bell and Sunset, and a
        // typed % or _ acts as a wildcard as well.
        return filter == null || filter.isEmpty() ? null : column + " LIKE ?";
    }

    private static String[] likeArgs(String filter)
    {
        return filter == null || filter.isEmpty() ? null : new String[] {"%" + filter + "%"};
    }

    /**
     * Seconds as m:ss.
     */
    public static String formatDuration(Context context, int seconds)
    {
        // Integer division and remainder: 185 seconds give 3:05, 3 seconds give 0:03.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static Uri getAlbumArtUri(long albumId)
    {
        // The album id is appended as the last path segment of the album-art Uri.
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }
}
