/*
 * Drives EditAudioActivity as a user would. openEditor writes an MP3 into external storage, lists
 * it through the media store, taps the row and builds the editor from the intent that tap started,
 * so FILE_PATH comes from the list screen. cut fills both fields, presses save and returns the
 * activity that was started, or null when none was. The tests check the saved bytes and the saved
 * list's order, and that bad ranges and files without frames write nothing.
 */
package com.pelnerex.tool.ringtone.maker.mp3cutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.pelnerex.tool.ringtone.maker.mp3cutter.Activities.EditAudioActivity;
import com.pelnerex.tool.ringtone.maker.mp3cutter.Activities.RingtoneSave;
import com.pelnerex.tool.ringtone.maker.mp3cutter.Activities.SelectAudioActivity;
import com.pelnerex.tool.ringtone.maker.mp3cutter.models.RingtoneItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditAudioActivityTest
{
    /**
     * Same folder as SAVED_FOLDER: RingtoneMaker under external storage.
     */
    private static File saved()
    {
        return new File(Environment.getExternalStorageDirectory(), "RingtoneMaker");
    }

    /**
     * An ID3v2 tag, then 100 MPEG 1 Layer III frames of 128 kbit/s at 44.1 kHz (417 bytes, 418 with
     * the padding bit on odd frames, 1152 samples each), frame k filled with the byte k.
     */
    private static byte[] frame(int k)
    {
        byte[] frame = new byte[417 + k % 2];
        // Filling frame k with the byte k keeps each frame's bytes distinct in the comparison.
        java.util.Arrays.fill(frame, (byte) k);
        // FF FB is the sync word with MPEG 1, Layer III and no CRC; 0x90 means 128 kbit/s at 44100
        // Hz, and 0x92 adds the padding bit that accounts for the extra byte.
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) (k % 2 == 0 ? 0x90 : 0x92);
        frame[3] = 0;
        return frame;
    }

    private static EditAudioActivity openEditor(byte[] content) throws Exception
    {
        Device.setUp(true);
        File file = new File(Environment.getExternalStorageDirectory(), "tune.mp3");
        Files.write(file.toPath(), content);
        // 2612 ms matches 100 frames of 26.12 ms each.
        Device.addSong(false, "Music", "Tune", "Band", 2612, file.getPath());
        SelectAudioActivity list = Device.startList();
        Device.row(list, 0).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditAudioActivity.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(EditAudioActivity.class, edit).setup().get();
    }

    private static Intent cut(EditAudioActivity editor, String start, String end)
    {
        ((EditText) editor.findViewById(R.id.edit_start)).setText(start);
        ((EditText) editor.findViewById(R.id.edit_end)).setText(end);
        editor.findViewById(R.id.button_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void saveKeepsTheFramesInTheRangeAndListsTheCutFirst() throws Exception
    {
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // Flags 0 and syncsafe size 0,0,0,20, so findFrames skips 30 bytes to reach the first
        // frame.
        mp3.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20});
        mp3.write(new byte[20]);
        for (int k = 0; k < 100; k++)
        {
            mp3.write(frame(k));
            // Same start-time rule as findFrames; for 1 to 2 s this keeps frames 39 to 76.
            double time = k * 1152 / 44100.0;
            if (time >= 1 && time < 2)
            {
                expected.write(frame(k));
            }
        }
        EditAudioActivity editor = openEditor(mp3.toByteArray());
        // 100 * 1152 / 44100 = 2.612 s, shown with two decimals.
        assertEquals("2.61", ((EditText) editor.findViewById(R.id.edit_end)).getText().toString());

        Intent saved = cut(editor, "1", "2");
        assertEquals(RingtoneSave.class.getName(), saved.getComponent().getClassName());
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(new File(saved(), "tune_1-2.mp3").toPath()));
        RingtoneSave list = Robolectric.buildActivity(RingtoneSave.class, saved).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView ringtones = (RecyclerView) list.findViewById(R.id.ListofRingtone);
        assertEquals("Saved File: 1", Device.text(ringtones.getLayoutManager().findViewByPosition(0), R.id.song_name));

        // Spaces the two saves in time before the later cut is checked to be listed first.
        Thread.sleep(50);
        saved = cut(editor, "0", "0.5");
        list = Robolectric.buildActivity(RingtoneSave.class, saved).setup().get();
        ringtones = (RecyclerView) list.findViewById(R.id.ListofRingtone);
        // Reads the adapter's list through its field name ringtones, so renaming that field breaks
        // this line.
        List<RingtoneItem> items = ReflectionHelpers.getField(ringtones.getAdapter(), "ringtones");
        assertEquals("tune_0-0.5.mp3", items.get(0).getFileName());
        assertEquals("tune_1-2.mp3", items.get(1).getFileName());
    }

    @Test
    public void badRangesAndFilesWithoutFramesSaveNothing() throws Exception
    {
        EditAudioActivity editor = openEditor(frame(0));
        // The empty start fails to parse and becomes 0 to 0, 0.02 to 0.01 is reversed, and 0.03
        // starts beyond one frame's 0.026 s length.
        String[][] ranges = {{"", "0.02"}, {"0.02", "0.01"}, {"0.03", "1"}};
        for (String[] range : ranges)
        {
            // Reset so each case checks only its own toast.
            ShadowToast.reset();
            cut(editor, range[0], range[1]);
            assertEquals(editor.getString(R.string.bad_range), ShadowToast.getTextOfLatestToast());
        }
        // null means the folder was never made, since save creates it only after the range check
        // passes.
        assertEquals(null, saved().list());

        // 1000 zero bytes hold no sync word, so no frame is found and the alert appears before any
        // folder is made.
        editor = openEditor(new byte[1000]);
        cut(editor, "0", "1");
        assertEquals(editor.getString(R.string.no_frames), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, saved().list());
    }
}
