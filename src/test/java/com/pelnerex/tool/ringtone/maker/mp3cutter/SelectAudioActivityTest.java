/*
 * Robolectric tests of the launcher list screen, each setting up its own device state: rows of
 * both stores with formatted durations, the storage error dialogs, the permission screen and its
 * request code, search across both stores, the fast scroller and the about dialog. Rows are read
 * by visible position, so each expectation depends on the list order, with internal rows before
 * external ones.
 */
package com.pelnerex.tool.ringtone.maker.mp3cutter;

import static com.pelnerex.tool.ringtone.maker.mp3cutter.Device.row;
import static com.pelnerex.tool.ringtone.maker.mp3cutter.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelnerex.tool.ringtone.maker.mp3cutter.Activities.SelectAudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectAudioActivityTest
{
    @Test
    public void startListsInternalRowsThenExternalRows()
    {
        Device.setUp(true);
        // The external song is inserted first, so finding Zing at position 0 shows that the order
        // comes from the screen, not from insertion.
        Device.addSong(false, "Music", "Anthem", "Band", 185000, "/sdcard/anthem.mp3");
        Device.addSong(true, "Ringtone", "Zing", "Android", 3000, "/system/zing.ogg");
        SelectAudioActivity activity = Device.startList();

        assertEquals("Ringtone Maker", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Zing", text(row(activity, 0), R.id.song_name));
        assertEquals("Android", text(row(activity, 0), R.id.artist_name));
        // 3000 ms is 3 s, shown as 0:03; the 185000 ms below is 185 s, shown as 3:05.
        assertEquals("0:03", text(row(activity, 0), R.id.song_duration));
        assertEquals("Anthem", text(row(activity, 1), R.id.song_name));
        assertEquals("3:05", text(row(activity, 1), R.id.song_duration));
    }

    @Test
    public void unusableStorageShowsAnErrorWhoseOkClosesTheScreen()
    {
        String[][] cases = {{Environment.MEDIA_MOUNTED_READ_ONLY, "The storage is read-only."},
                {Environment.MEDIA_SHARED, "The storage is in use by a computer (USB)."},
                {Environment.MEDIA_REMOVED, "No storage is mounted."}};
        for (String[] storage : cases)
        {
            // Only the storage state is set; no provider or permission is prepared for these
            // cases.
            ShadowEnvironment.setExternalStorageState(storage[0]);
            SelectAudioActivity activity = Robolectric.buildActivity(SelectAudioActivity.class).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(storage[1], shadowOf(dialog).getMessage().toString());
            // Pressing OK must finish the screen, which is checked after the main looper idles.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void withoutReadPermissionAllowAsksAndAGrantLoadsTheList()
    {
        // false leaves READ_EXTERNAL_STORAGE ungranted.
        Device.setUp(false);
        Device.addSong(true, "Ringtone", "Zing", "Android", 3000, "/system/zing.ogg");
        SelectAudioActivity activity = Device.startList();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Without the permission the explanation is shown, the list is gone and the search item is
        // hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_message_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertTrue(!toolbar.getMenu().findItem(R.id.menu_search).isVisible());

        activity.findViewById(R.id.button_allow).performClick();
        // 45 is the code checkStoragePermission asks with.
        assertEquals(45, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The request is only recorded, so both the grant and the result callback are done by
        // hand; granting first makes any permission check run while the result is handled pass.
        Device.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(45, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.permission_message_layout).getVisibility());
        assertEquals("Zing", text(row(activity, 0), R.id.song_name));
        assertTrue(toolbar.getMenu().findItem(R.id.menu_search).isVisible());
    }

    @Test
    public void searchFiltersBothStores()
    {
        Device.setUp(true);
        // sun matches Sunny Bell in the internal store and Sunset in the external one but not
        // Rain, so the filter has to reach both queries and ignore case.
        Device.addSong(true, "Ringtone", "Sunny Bell", "Android", 3000, "/system/bell.ogg");
        Device.addSong(true, "Ringtone", "Rain", "Android", 3000, "/system/rain.ogg");
        Device.addSong(false, "Music", "Sunset", "Band", 185000, "/sdcard/sunset.mp3");
        SelectAudioActivity activity = Device.startList();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        ((SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.menu_search))).setQuery("sun", false);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Sunny Bell", text(row(activity, 0), R.id.song_name));
        assertEquals("Sunset", text(row(activity, 1), R.id.song_name));
    }

    @Test
    public void fastScrollerDragJumpsTheListAndShowsTheFirstLetter()
    {
        Device.setUp(true);
        // The untitled internal row sorts to position 0, which puts A song at 1 and Z song at 26.
        Device.addSong(true, "Ringtone", "", "Android", 1000, "/system/untitled.ogg");
        for (char letter = 'A'; letter <= 'Z'; letter++)
        {
            Device.addSong(false, "Music", letter + " song", "Band", 60000, "/sdcard/" + letter + ".mp3");
        }
        SelectAudioActivity activity = Device.startList();
        View scroller = activity.findViewById(R.id.fast_scroller);
        View handle = activity.findViewById(R.id.fastscroller_handle);
        TextView bubble = (TextView) activity.findViewById(R.id.fastscroller_bubble);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);

        // A down event at half the scroller's height jumps the list well past the top.
        drag(scroller, handle.getX(), scroller.getHeight() / 2f, MotionEvent.ACTION_DOWN);
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(first > 5);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        // The bubble shows the first visible row's first letter; the offset of one comes from the
        // untitled row.
        assertEquals(String.valueOf((char) ('A' + first - 1)), bubble.getText().toString());

        drag(scroller, handle.getX(), 0, MotionEvent.ACTION_MOVE);
        // Dragged to the top, the first visible row has no title, which the bubble shows as -.
        assertEquals("-", bubble.getText().toString());
        drag(scroller, handle.getX(), 0, MotionEvent.ACTION_UP);

        // Scrolling to the last row without touching the scroller must move the handle as well.
        list.scrollToPosition(26);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handle.getY() > scroller.getHeight() / 2f);
    }

    private static void drag(View scroller, float x, float y, int action)
    {
        // Down time equals event time and meta state is 0; idling lets the scroll and the bubble
        // update run.
        scroller.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aboutShowsTheAboutDialog()
    {
        Device.setUp(true);
        SelectAudioActivity activity = Device.startList();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_about, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.about_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
