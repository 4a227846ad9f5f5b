/*
 * Static helpers that bring the Robolectric device into a known state for the tests and the
 * launcher. addSong and addContact insert through the content resolver, so setUp has to run first
 * for the rows to reach the registered provider. startList then starts the list screen and idles,
 * and row and text read what the screen shows.
 */
package com.pelnerex.tool.ringtone.maker.mp3cutter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.android.providers.DeviceProvider;
import com.pelnerex.tool.ringtone.maker.mp3cutter.Activities.SelectAudioActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device as the start and the tests set it up: storage mounted, the provider stand-in serving
 * the media store and contacts, and rows put into them.
 */
public final class Device
{
    public static void setUp(boolean readGranted)
    {
        // The list screen checks this state; the error-dialog tests set other states directly.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One provider class is registered under both authorities, once for each.
        Robolectric.setupContentProvider(DeviceProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        if (readGranted)
        {
            // Only the storage read permission is granted here; the contacts permission needs a
            // separate grant call.
            grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    public static void grant(String permission)
    {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    /**
     * Adds an audio file to the internal or external store; type is one of RingtoneTypes.
     */
    public static Uri addSong(boolean internal, String type, String title, String artist, long durationMs, String path)
    {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        values.put(MediaStore.Audio.Media.ALBUM_ID, 1);
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        // The flags follow the type regardless of case, so Music sets only IS_MUSIC; an unknown
        // type leaves all four false, which getSongs turns into an empty type.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type.equalsIgnoreCase("Ringtone"));
        values.put(MediaStore.Audio.Media.IS_ALARM, type.equalsIgnoreCase("Alarm"));
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type.equalsIgnoreCase("Notification"));
        values.put(MediaStore.Audio.Media.IS_MUSIC, type.equalsIgnoreCase("Music"));
        // Returns the Uri of the inserted row as the provider reports it.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(
                internal ? MediaStore.Audio.Media.INTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Starts the launcher screen as the user does and lets it draw.
     */
    public static SelectAudioActivity startList()
    {
        SelectAudioActivity activity = Robolectric.buildActivity(SelectAudioActivity.class).setup().get();
        // Idling lets the list load and lay out before rows are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The list screen's row at a visible position.
     */
    public static View row(Activity activity, int position)
    {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // findViewByPosition gives null for a position that is not laid out, so only visible rows
        // can be read.
        return list.getLayoutManager().findViewByPosition(position);
    }

    public static CharSequence text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText();
    }

    public static Uri addContact(String name)
    {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
    }
}
