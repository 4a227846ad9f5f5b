/*
 * Lets the user pick a contact and gives that contact the ringtone Uri received in the EXTRA_URI
 * extra. Contacts come from RingtoneUtils.getContacts: the full list on create, and a filtered
 * list on each search change. setContactRingtone looks up the chosen index in the current list and
 * writes the Uri into that contact's CUSTOM_RINGTONE column. It then shows a toast and finishes.
 * The search view opens expanded, and collapsing it leaves the screen.
 */
package com.pelnerex.tool.ringtone.maker.mp3cutter.Activities;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.pelnerex.tool.ringtone.maker.mp3cutter.R;
import com.pelnerex.tool.ringtone.maker.mp3cutter.Ringtone.RingtoneTypes;
import com.pelnerex.tool.ringtone.maker.mp3cutter.Ringtone.RingtoneUtils;
import com.pelnerex.tool.ringtone.maker.mp3cutter.adapters.ContactsAdapter;
import com.pelnerex.tool.ringtone.maker.mp3cutter.models.ContactItem;

import java.util.ArrayList;

public class SelectContactActivity extends AppCompatActivity implements SearchView.OnQueryTextListener
{

    private ContactsAdapter adapter;
    private SearchView searchView;
    private Toolbar toolbar;
    /**
     * Replaced wholesale by each query. setContactRingtone indexes into whichever list was last
     * handed to the adapter, so positions must come from that same list.
     */
    private ArrayList<ContactItem> contacts;
    private RecyclerView recyclerView;
    /**
     * Parsed once in onCreate and written unchanged into any contact chosen.
     */
    private Uri ringtoneUri;

    public boolean onQueryTextSubmit(String s)
    {
        return false;
    }

    public boolean onQueryTextChange(String s)
    {
        contacts = RingtoneUtils.getContacts(this, s);
        adapter.setContacts(contacts);
        return false;
    }

    public void setContactRingtone(int i)
    {
        ContactItem contactItem = contacts.get(i);
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactItem.id);
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri.toString());
        // The updated row count is ignored, so the toast and finish happen even if no row changed.
        getContentResolver().update(uri, contentvalues, null, null);
        Toast.makeText(this, getResources().getText(R.string.success_contact_ringtone) + " " + contactItem.name, Toast.LENGTH_SHORT).show();
        finish();
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Requires the extras bundle that SelectAudioActivity.assignToContact supplies. Without
        // extras, getExtras returns null and this line throws before the layout is set.
        ringtoneUri = Uri.parse(getIntent().getExtras().getString(RingtoneTypes.EXTRA_URI));
        setContentView(R.layout.choose_contact);
        contacts = new ArrayList<ContactItem>();
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.contacts);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // An empty query loads the full contact list for the first display.
        contacts = RingtoneUtils.getContacts(this, "");
        adapter = new ContactsAdapter(this, contacts);
        recyclerView.setAdapter(adapter);

    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        searchView = (SearchView)MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.search_library));
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);

        // Closing the search view leaves the screen
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.menu_search), new MenuItemCompat.OnActionExpandListener() {

            public boolean onMenuItemActionExpand(MenuItem menuitem)
            {
                return true;
            }

            public boolean onMenuItemActionCollapse(MenuItem menuitem)
            {
                finish();
                return false;
            }
        });
        // Expands the search item as soon as the menu is built, so the field is open from the
        // start.
        menu.findItem(R.id.menu_search).expandActionView();
        return super.onCreateOptionsMenu(menu);
    }
}
