/*
 * Robolectric tests for the overflow popup on each row of the song list. Each test seeds songs
 * through Device, opens the list and picks popup items on given rows. It then checks the effects:
 * Settings.System values, toasts, started intents, a contact's custom ringtone, and confirmation
 * dialogs with file and row deletion. Row positions in every test depend on the list showing the
 * seeded songs in insertion order.
 */
package com.pelnerex.tool.ringtone.maker.mp3cutter;

import static com.pelnerex.tool.ringtone.maker.mp3cutter.Device.row;
import static com.pelnerex.tool.ringtone.maker.mp3cutter.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.PopupMenu;

import com.pelnerex.tool.ringtone.maker.mp3cutter.Activities.SelectAudioActivity;
import com.pelnerex.tool.ringtone.maker.mp3cutter.Activities.SelectContactActivity;
import com.pelnerex.tool.ringtone.maker.mp3cutter.Ringtone.RingtoneTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SongActionsTest
{
    /**
     * Application-wide resolver, used to read back system settings and query contact and song rows
     * after each action has run.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Internal rows A ringtone, B notification, C alarm, then external D music.
     */
    private Uri[] addOneSongOfEachType()
    {
        Device.setUp(true);
        // The returned Uris are indexed in the same order as list rows 0 to 3, so songs[n] is the
        // song the tests expect at position n.
        return new Uri[] {Device.addSong(true, "Ringtone", "A ring", "Android", 3000, "/system/a.ogg"),
                Device.addSong(true, "Notification", "B note", "Android", 1000, "/system/b.ogg"),
                Device.addSong(true, "Alarm", "C alarm", "Android", 5000, "/system/c.ogg"),
                Device.addSong(false, "Music", "D music", "Band", 60000, "/sdcard/d.mp3")};
    }

    /**
     * Clicking the row's overflow view must show the popup at once, since the latest popup is read
     * straight after the click.
     */
    private static PopupMenu popup(SelectAudioActivity activity, int position)
    {
        row(activity, position).findViewById(R.id.overflow).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(SelectAudioActivity activity, int position, int item)
    {
        PopupMenu popup = popup(activity, position);
        // Fires the popup's listener directly with the chosen item instead of clicking a menu
        // view, so the item need not be laid out.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // Runs work posted to the main thread, such as toasts, dialogs and activity starts, so the
        // assertions that follow can see it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void popupHidesTheEntriesThatDoNotFitTheType()
    {
        addOneSongOfEachType();
        SelectAudioActivity activity = Device.startList();
        int[] items = {R.id.popup_song_set_default_ringtone, R.id.popup_song_set_default_notification,
                R.id.popup_song_assign_to_contact, R.id.popup_song_edit, R.id.popup_song_delete};
        // One character per entry of items, in that order, with '1' meaning visible. For example,
        // row 1 (notification) "01011" hides set-default-ringtone and assign-to-contact. Row 2
        // (alarm) shows all five.
        String[] visible = {"10111", "01011", "11111", "10111"};
        for (int position = 0; position < visible.length; position++)
        {
            Menu menu = popup(activity, position).getMenu();
            StringBuilder shown = new StringBuilder();
            for (int item : items)
            {
                shown.append(menu.findItem(item).isVisible() ? '1' : '0');
            }
            // The row number in the message shows which row's pattern failed.
            assertEquals("row " + position, visible[position], shown.toString());
        }
    }

    @Test
    public void setAsDefaultPicksTheSlotAndStoreByTypeOnlyWithWritePermission()
    {
        Uri[] songs = addOneSongOfEachType();
        SelectAudioActivity activity = Device.startList();

        choose(activity, 0, R.id.popup_song_set_default_ringtone);
        assertEquals(songs[0].toString(), Settings.System.getString(resolver, Settings.System.RINGTONE));
        assertEquals(activity.getString(R.string.default_ringtone_success_message), ShadowToast.getTextOfLatestToast());
        choose(activity, 1, R.id.popup_song_set_default_notification);
        assertEquals(songs[1].toString(), Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND));
        assertEquals(activity.getString(R.string.default_notification_success_message), ShadowToast.getTextOfLatestToast());
        // The alarm row picked through the set-default-ringtone item lands in ALARM_ALERT. The
        // next check shows that NOTIFICATION_SOUND still holds row 1's value.
        choose(activity, 2, R.id.popup_song_set_default_ringtone);
        assertEquals(songs[2].toString(), Settings.System.getString(resolver, Settings.System.ALARM_ALERT));
        assertEquals(songs[1].toString(), Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND));
        assertEquals(activity.getString(R.string.default_alarm_success_message), ShadowToast.getTextOfLatestToast());
        // The external music row overwrites the RINGTONE value that row 0 set, so it is the value
        // expected to survive the denied attempt below.
        choose(activity, 3, R.id.popup_song_set_default_ringtone);
        assertEquals(songs[3].toString(), Settings.System.getString(resolver, Settings.System.RINGTONE));

        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Errors the write-settings app op for this app, so the next set-default attempt must
        // leave RINGTONE as songs[3] and open the manage-write-settings screen for this package.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        choose(activity, 0, R.id.popup_song_set_default_ringtone);
        assertEquals(songs[3].toString(), Settings.System.getString(resolver, Settings.System.RINGTONE));
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertEquals("package:" + activity.getPackageName(), asked.getDataString());
    }

    @Test
    public void assignToContactAsksThenWritesTheChosenContactsRingtone()
    {
        Uri[] songs = addOneSongOfEachType();
        Device.addContact("Alice");
        Uri bob = Device.addContact("Bob");
        SelectAudioActivity activity = Device.startList();

        choose(activity, 0, R.id.popup_song_assign_to_contact);
        // The activity requests contacts permission with code 47. The later
        // onRequestPermissionsResult call must pass the same code to be routed back to this flow.
        assertEquals(47, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // The grant has to be recorded before the result callback, so the activity sees
        // READ_CONTACTS as held when it goes on.
        Device.grant(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(47, new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Once granted, the next started activity is the contact picker, carrying the chosen
        // song's Uri as an extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectContactActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(songs[0].toString(), intent.getStringExtra(RingtoneTypes.EXTRA_URI));

        SelectContactActivity contacts = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.recycler_view);
        // Both seeded contacts are listed before any filter.
        assertEquals(2, list.getAdapter().getItemCount());
        Toolbar toolbar = (Toolbar) contacts.findViewById(R.id.toolbar);
        ((SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.menu_search))).setQuery("bo", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // Clicking the contact row writes the song Uri into that contact's CUSTOM_RINGTONE, shows
        // a toast and finishes the picker.
        list.getLayoutManager().findViewByPosition(0).performClick();

        // Reads back Bob's row through the Uri returned when he was added.
        Cursor cursor = resolver.query(bob, new String[] {ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null);
        cursor.moveToFirst();
        assertEquals(songs[0].toString(), cursor.getString(0));
        cursor.close();
        assertEquals("Ringtone set for Bob", ShadowToast.getTextOfLatestToast());
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void deleteRemovesTheFileAndTheRowOnlyWhenConfirmed() throws Exception
    {
        Device.setUp(true);
        File file = new File(Environment.getExternalStorageDirectory(), "gone.mp3");
        // A real file is created so that deletion can be observed on disk.
        file.createNewFile();
        Uri song = Device.addSong(false, "Music", "Gone", "Band", 60000, file.getPath());
        // A second song whose path is never created; it must remain after the first is deleted.
        Device.addSong(false, "Music", "Kept", "Band", 60000, "/sdcard/kept.mp3");
        SelectAudioActivity activity = Device.startList();

        choose(activity, 0, R.id.popup_song_delete);
        // The negative button cancels the delete, so the file still exists.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(file.exists());
        choose(activity, 0, R.id.popup_song_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.delete_music), shadowOf(confirm).getTitle().toString());
        // Only the positive button of the titled dialog goes on to delete.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(file.exists());
        Cursor cursor = resolver.query(song, null, null, null, null);
        // The song's Uri now matches no row, so the media row is gone as well as the file.
        assertEquals(0, cursor.getCount());
        cursor.close();
        // The list shrinks to one entry, and "Kept" moves up to position 0.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Kept", text(row(activity, 0), R.id.song_name));
    }
}
