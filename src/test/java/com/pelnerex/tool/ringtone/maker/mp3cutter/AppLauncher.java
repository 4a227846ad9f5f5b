/*
 * Loads the songs from the rows file before starting any activity, so the list screen's first
 * query already sees them. After idling, it reads rows through the adapter instead of through
 * on-screen views, then sizes an ARGB bitmap to the laid-out decor view and draws the window into
 * it.
 */
package com.pelnerex.tool.ringtone.maker.mp3cutter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start (not part of the test run): launches the manifest's launcher activity with storage
 * mounted and read permission granted, the media store filled from the rows file -Drows names
 * (store|type|title|artist|duration ms|path a line), prints what the list screen shows and writes
 * a PNG of it to -Dscreenshot (target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher
{
    @Test
    public void launch() throws Exception
    {
        Device.setUp(true);
        // Each line reads like internal|Ringtone|Zing|Android|3000|/system/zing.ogg; lines without
        // exactly six fields, blank lines included, are skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("rows"))))
        {
            String[] row = line.split("\\|");
            if (row.length == 6)
            {
                // Any store value other than internal goes to the external store; a duration that
                // is not a number throws and ends the run.
                Device.addSong(row[0].trim().equals("internal"), row[1].trim(), row[2].trim(), row[3].trim(), Long.parseLong(row[4].trim()), row[5].trim());
            }
        }
        // The activity class comes from the manifest's launcher entry, so the run follows
        // whichever screen that names.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Idling the main looper runs posted work such as loading and layout before any view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
        {
            // Each position is bound into a fresh holder, so rows off screen are printed too.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            System.out.println(Device.text(holder.itemView, R.id.song_name) + " | " + Device.text(holder.itemView, R.id.artist_name) + " | "
                    + Device.text(holder.itemView, R.id.song_duration));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String png = System.getProperty("screenshot", "target/screen.png");
        try (FileOutputStream output = new FileOutputStream(png))
        {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        System.out.println("Screenshot: " + png);
    }
}
