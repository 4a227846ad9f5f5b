/*
 * Shows the audio files saved by the app, newest first, in a vertical list. On create, the
 * activity lists the files of one folder under external storage and sorts them by modification
 * time. It wraps each file in a RingtoneItem, with a numbered title, the name, a file Uri and the
 * absolute path. That list goes to a RingtonesAdapter bound to the RecyclerView.
 */
package com.pelnerex.tool.ringtone.maker.mp3cutter.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelnerex.tool.ringtone.maker.mp3cutter.R;
import com.pelnerex.tool.ringtone.maker.mp3cutter.Ringtone.RingtoneTypes;
import com.pelnerex.tool.ringtone.maker.mp3cutter.adapters.RingtonesAdapter;
import com.pelnerex.tool.ringtone.maker.mp3cutter.models.RingtoneItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class RingtoneSave
        extends AppCompatActivity
{

    RecyclerView recyclerView;
    RingtonesAdapter adapter;
    /**
     * Reassigned by every loadRingtones call to the latest directory listing.
     */
    private File files[];

    private ArrayList<RingtoneItem> loadRingtones()
    {
        ArrayList<RingtoneItem> ringtones = new ArrayList<RingtoneItem>();
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + RingtoneTypes.SAVED_FOLDER);
        // listFiles returns null if the folder does not exist or cannot be read. Arrays.sort then
        // throws inside the try, the catch prints it, and an empty list is returned.
        files = file.listFiles();
        try
        {
            // Newest files first
            Arrays.sort(files, new Comparator<File>()
            {

                // Sorts by descending lastModified. For times 200 and 100 this returns -1, so the
                // file stamped 200 comes first. Equal times return 0.
                public int compare(File first, File second)
                {
                    if (first.lastModified() > second.lastModified())
                    {
                        return -1;
                    } else
                    {
                        return first.lastModified() >= second.lastModified() ? 0 : 1;
                    }
                }

            });
            // Items are added only after a successful sort. If an exception occurs partway through
            // the loop, the rows already added are kept and returned.
            for (int i = 0; i < files.length; i++)
            {
                file = files[i];
                RingtoneItem ringtoneItem = new RingtoneItem();
                // Numbering is 1-based in sorted order, so the newest file is titled "Saved File:
                // 1".
                ringtoneItem.setTitle("Saved File: " + (i + 1));
                ringtoneItem.setFileName(file.getName());
                ringtoneItem.setUri(Uri.fromFile(file));
                ringtoneItem.setPath(files[i].getAbsolutePath());
                ringtones.add(ringtoneItem);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ringtones;
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ringtone_save);
        recyclerView = (RecyclerView)findViewById(R.id.ListofRingtone);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RingtonesAdapter(this, loadRingtones());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
