/*
 * Lets the user browse device audio and act on one track at a time. Two RingtoneUtils.getSongs
 * queries, with flags true and then false, fill one songs list that the SongsAdapter also holds. A
 * search re-runs both queries with the typed text. A row's popup records selectedPosition and
 * leads to one of four actions. These are: setting a system default, assigning to a contact
 * through SelectContactActivity, editing in EditAudioActivity, or deleting after confirmation.
 * Each song's type decides whether its media-store Uri comes from the internal or external store.
 * Storage state and storage permission gate loading, and permission results resume the pending
 * work.
 */
package com.pelnerex.tool.ringtone.maker.mp3cutter.Activities;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelnerex.tool.ringtone.maker.mp3cutter.R;
import com.pelnerex.tool.ringtone.maker.mp3cutter.Ringtone.RingtoneTypes;
import com.pelnerex.tool.ringtone.maker.mp3cutter.Ringtone.RingtoneUtils;
import com.pelnerex.tool.ringtone.maker.mp3cutter.Views.FastHoriScroller;
import com.pelnerex.tool.ringtone.maker.mp3cutter.adapters.SongsAdapter;
import com.pelnerex.tool.ringtone.maker.mp3cutter.models.SongItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SelectAudioActivity extends AppCompatActivity implements SearchView.OnQueryTextListener
{

    private Toolbar toolbar;
    private Context context;
    private RecyclerView recyclerView;
    private FastHoriScroller fastScroller;
    private SongsAdapter adapter;
    private SearchView searchView;
    /**
     * A single list shared with the adapter, which is mutated in place and handed back through
     * setSongs. Adapter positions index straight into it.
     */
    private ArrayList<SongItem> songs;
    private LinearLayout permissionLayout;
    private Button allowButton;
    /**
     * Set by showPopupMenu. deleteSong and the contacts permission result read it later, so both
     * act on the row whose popup was opened last.
     */
    int selectedPosition;

    /**
     * The dialog cannot be cancelled, and its only button finishes the activity. The user
     * therefore cannot remain on a screen whose list was never set up.
     */
    private void showErrorDialog(CharSequence message)
    {
        (new android.app.AlertDialog.Builder(this)).setTitle(getResources().getText(R.string.alert_title_failure)).setMessage(message).setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialoginterface, int j)
            {
                finish();
            }
        }).setCancelable(false).show();
    }

    /**
     * Returns silently if write-settings permission is missing. Type decides both the default slot
     * (1 ringtone, 2 notification, 4 alarm) and the store: music comes from external media, everything else
     * from internal.
     */
    private void setAsDefault(int i)
    {
        if (!RingtoneUtils.checkSystemWritePermission(this))
        {
            return;
        }
        if (songs.get(i).type.equalsIgnoreCase(RingtoneTypes.TYPE_RINGTONE))
        {
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, getInternalUri(i));
            Toast.makeText(this, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
            return;
        }
        // An alarm becomes the default alarm; every other type that is neither ringtone nor music
        // becomes the default notification.
        if (!songs.get(i).type.equalsIgnoreCase(RingtoneTypes.TYPE_MUSIC))
        {
            boolean alarm = songs.get(i).type.equalsIgnoreCase(RingtoneTypes.TYPE_ALARM);
            RingtoneManager.setActualDefaultRingtoneUri(this, alarm ? RingtoneManager.TYPE_ALARM : RingtoneManager.TYPE_NOTIFICATION, getInternalUri(i));
            Toast.makeText(this, alarm ? R.string.default_alarm_success_message : R.string.default_notification_success_message, Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, getExternalUri(i));
            Toast.makeText(this, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    private Uri getInternalUri(int i)
    {
        // The song id is stored as a string and parsed here. For example, id "42" gives the
        // internal audio content Uri ending in /42. A non-numeric id throws NumberFormatException.
        return ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI, Long.parseLong(songs.get(i).id));
    }

    private Uri getExternalUri(int i)
    {
        return ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(songs.get(i).id));
    }

    /**
     * Uses the same store rule as setAsDefault: music gets the external Uri, and every other type
     * the internal one. The Uri travels as a string under EXTRA_URI, and SelectContactActivity
     * parses it back. The method always returns true.
     */
    private boolean assignToContact(int i)
    {
        Intent intent = new Intent(this, SelectContactActivity.class);
        if (songs.get(i).type.equalsIgnoreCase(RingtoneTypes.TYPE_RINGTONE))
        {
            intent.putExtra(RingtoneTypes.EXTRA_URI, String.valueOf(getInternalUri(i)));
        } else
        if (!songs.get(i).type.equalsIgnoreCase(RingtoneTypes.TYPE_MUSIC))
        {
            intent.putExtra(RingtoneTypes.EXTRA_URI, String.valueOf(getInternalUri(i)));
        } else
        {
            intent.putExtra(RingtoneTypes.EXTRA_URI, String.valueOf(getExternalUri(i)));
        }
        startActivity(intent);
        return true;
    }

    private void confirmDelete(final int position)
    {
        CharSequence name;
        CharSequence deleteMessage;
        // The confirmation text is chosen by whether the artist equals the artist_name string
        // resource.
        if (songs.get(position).artist.equals(getResources().getText(R.string.artist_name)))
        {
            deleteMessage = getResources().getText(R.string.confirm_delete_ringdroid);
        } else
        {
            deleteMessage = getResources().getText(R.string.confirm_delete_non_ringdroid);
        }
        // The title comes from the first type that matches. A type that is none of the four falls
        // back to delete_audio.
        if (songs.get(position).type.equalsIgnoreCase(RingtoneTypes.TYPE_RINGTONE))
        {
            name = getResources().getText(R.string.delete_ringtone);
        } else
        if (songs.get(position).type.equalsIgnoreCase(RingtoneTypes.TYPE_ALARM))
        {
            name = getResources().getText(R.string.delete_alarm);
        } else
        if (songs.get(position).type.equalsIgnoreCase(RingtoneTypes.TYPE_NOTIFICATION))
        {
            name = getResources().getText(R.string.delete_notification);
        } else
        if (songs.get(position).type.equalsIgnoreCase(RingtoneTypes.TYPE_MUSIC))
        {
            name = getResources().getText(R.string.delete_music);
        } else
        {
            name = getResources().getText(R.string.delete_audio);
        }
        (new android.app.AlertDialog.Builder(this)).setTitle(name).setMessage(deleteMessage).setPositiveButton(R.string.delete_ok_button, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialoginterface, int i)
            {
                // deleteSong reads selectedPosition, which showPopupMenu set to this same row
                // before the dialog opened.
                deleteSong();
            }
        }).setNegativeButton(R.string.delete_cancel_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int j)
            {
            }

        }).setCancelable(true).show();
    }

    /**
     * Deletes the song the popup was opened for: its file, and its media-store row, found with
     * the same store rule as setAsDefault.
     */
    private void deleteSong()
    {
        SongItem song = songs.get(selectedPosition);
        // The boolean from File.delete is ignored. The store row and the list entry are removed
        // even if the file remains.
        new File(song.path).delete();
        // The Uri must be built before the list removal below. getExternalUri and getInternalUri
        // look the song up by index, and after the removal that index would name the next row.
        Uri uri = song.type.equalsIgnoreCase(RingtoneTypes.TYPE_MUSIC) ? getExternalUri(selectedPosition) : getInternalUri(selectedPosition);
        getContentResolver().delete(uri, null, null);
        songs.remove(selectedPosition);
        adapter.setSongs(songs);
    }

    private void editAudio(int i)
    {
        Intent intent = new Intent(context, EditAudioActivity.class);
        intent.putExtra("FILE_PATH", songs.get(i).path);
        startActivity(intent);
    }

    private void loadSongs()
    {
        // Appends without clearing, so each call adds the rows again. Internal and external
        // results are simply concatenated.
        songs.addAll(RingtoneUtils.getSongs(getApplicationContext(), true, null));
        songs.addAll(RingtoneUtils.getSongs(getApplicationContext(), false, null));
        adapter.setSongs(songs);
    }

    public void showPopupMenu(android.view.View view, final int position)
    {
        // Stored before the menu shows, because the delete dialog and the contacts permission
        // callback run later and need to know the row.
        selectedPosition = position;
        PopupMenu popupmenu = new PopupMenu(this, view);
        popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem menuitem)
            {
                switch(menuitem.getItemId())
                {
                    case R.id.popup_song_assign_to_contact:
                        // If the check fails, nothing happens here. A later result with request
                        // code 47 calls assignToContact for selectedPosition once READ_CONTACTS is
                        // granted.
                        if (RingtoneUtils.checkContactsPermission(SelectAudioActivity.this))
                        {
                            assignToContact(position);
                            break;
                        }
                        break;
                    case R.id.popup_song_set_default_notification:
                    // Both items call setAsDefault, which picks the slot from the song's type
                    // rather than from which item was tapped.
                    case R.id.popup_song_set_default_ringtone:
                        setAsDefault(position);
                        break;
                    case R.id.popup_song_edit:
                        editAudio(position);
                        break;
                    case R.id.popup_song_delete:
                        confirmDelete(position);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        popupmenu.inflate(R.menu.popup_song);
        // Ringtones hide the notification item. Notifications hide the ringtone and contact items.
        // Music hides the notification item. Alarms and other types keep every item visible.
        if (songs.get(position).type.equalsIgnoreCase(RingtoneTypes.TYPE_RINGTONE))
        {
            popupmenu.getMenu().findItem(R.id.popup_song_set_default_notification).setVisible(false);
        } else
        if (songs.get(position).type.equalsIgnoreCase(RingtoneTypes.TYPE_NOTIFICATION))
        {
            popupmenu.getMenu().findItem(R.id.popup_song_set_default_ringtone).setVisible(false);
            popupmenu.getMenu().findItem(R.id.popup_song_assign_to_contact).setVisible(false);
        } else
        if (songs.get(position).type.equalsIgnoreCase(RingtoneTypes.TYPE_MUSIC))
        {
            popupmenu.getMenu().findItem(R.id.popup_song_set_default_notification).setVisible(false);
        }
        popupmenu.show();
    }

    public boolean onQueryTextSubmit(String s)
    {
        return false;
    }

    public boolean onQueryTextChange(String s)
    {
        // Clears the same list object the adapter holds, then refills it from both queries
        // filtered by the text. An empty string runs both queries with that empty text.
        songs.clear();
        songs.addAll(RingtoneUtils.getSongs(getApplicationContext(), true, s));
        songs.addAll(RingtoneUtils.getSongs(getApplicationContext(), false, s));
        adapter.setSongs(songs);
        return false;
    }

    public void onSongClick(int i)
    {
        editAudio(i);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1. RESULT_OK is the only result passed back to the caller.
        if (requestCode == 1)
        {
            if (resultCode != RESULT_OK)
            {
                return;
            }
            setResult(RESULT_OK, data);
        }
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // ImageLoader is a process-wide singleton, so it is initialised only if no earlier screen
        // did so.
        if (!ImageLoader.getInstance().isInited())
        {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }

        context = getApplicationContext();
        // Read-only and shared storage each show their own error, mounted storage builds the
        // screen, and any other state shows no_sdcard. In every error case, songs and adapter stay
        // null, and the dialog finishes the activity.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            showErrorDialog(getResources().getText(R.string.sdcard_readonly));
            return;
        }
        if (state.equals(Environment.MEDIA_SHARED)) {
            showErrorDialog(getResources().getText(R.string.sdcard_shared));
            return;
        }
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            setContentView(R.layout.media_select);
            permissionLayout = (LinearLayout) findViewById(R.id.permission_message_layout);
            allowButton = (Button) findViewById(R.id.button_allow);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The list is created before the adapter so that the activity and the adapter share
            // the same instance.
            songs = new ArrayList<SongItem>();

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            fastScroller = (FastHoriScroller) findViewById(R.id.fast_scroller);
            fastScroller.setRecyclerView(recyclerView);
            adapter = new SongsAdapter(this, songs);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setAdapter(adapter);

            // The result is ignored here. setAsDefault checks the same permission again before
            // writing any default.
            RingtoneUtils.checkSystemWritePermission(context);
            allowButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    RingtoneUtils.checkStoragePermission(SelectAudioActivity.this, true);
                }
            });


            // Without storage permission, the list and scroller are hidden and the permission
            // message is shown, until request code 45 is granted.
            if (RingtoneUtils.checkStoragePermission(this, false)) {
                loadSongs();
            } else {
                fastScroller.setVisibility(View.GONE);
                permissionLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            showErrorDialog(getResources().getText(R.string.no_sdcard));
            return;
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_options, menu);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        // Search is hidden without storage permission. invalidateOptionsMenu after a grant
        // rebuilds the menu so the search item appears.
        if (RingtoneUtils.checkStoragePermission(this, false))
        menu.findItem(R.id.menu_search).setVisible(true);
        else
        menu.findItem(R.id.menu_search).setVisible(false);
        // Shows the search field expanded, without focus.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(SelectAudioActivity.this);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_about:
                EditAudioActivity.showAbout(this);
                return true;

            default:
                return false;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Code 45 is the storage request and 47 the contacts request. Each one defaults the
        // permission to granted in the map, then the real results overwrite it. If the
        // permission was not among those requested, the default means it is treated as granted.
        if(requestCode!=45)
        {
            if(requestCode == 47)
            {
                HashMap<String, Integer> hashMap1 = new HashMap<String, Integer>();
                hashMap1.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                if(grantResults.length > 0)
                {
                    for(int l = 0; l < permissions.length; l++)
                        hashMap1.put(permissions[l], grantResults[l]);

                    // The default put ensures get never returns null, so the unboxed comparison
                    // cannot throw.
                    if(hashMap1.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                        assignToContact(selectedPosition);
                }
            }
        } else
        {
            HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
            hashMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            if(grantResults.length > 0)
            {
                for(int j = 0; j < permissions.length; j++)
                    hashMap.put(permissions[j], grantResults[j]);

                // On grant, the songs are loaded once and the views hidden by onCreate are
                // restored.
                if(hashMap.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
                    loadSongs();
                    fastScroller.setVisibility(View.VISIBLE);
                    permissionLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Makes onCreateOptionsMenu run again, so the search item becomes visible now
                    // that permission exists.
                    invalidateOptionsMenu();
                }
            }
        }
    }

}
