/*
 * Cuts an MP3 by copying whole Layer III frames out of an in-memory copy of the file. onCreate
 * reads every byte, lets findFrames index each frame and sum the total length, and prefills the
 * end field with that length. save parses both fields, writes the bytes of the indexed frames
 * whose start time falls in the range, and starts RingtoneSave only when the write succeeds. The
 * byte array, frame list and length are filled once in onCreate and afterwards only read by save.
 */
package com.pelnerex.tool.ringtone.maker.mp3cutter.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnerex.tool.ringtone.maker.mp3cutter.R;
import com.pelnerex.tool.ringtone.maker.mp3cutter.Ringtone.RingtoneTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Cuts the MP3 named by the "FILE_PATH" extra between a start and an end in seconds, by whole MPEG
 * audio frames and without decoding, saves the cut into SAVED_FOLDER and opens the saved list.
 */
public class EditAudioActivity extends AppCompatActivity
{
    // Layer III bit rates in kbit/s by index: MPEG 1, then MPEG 2 and 2.5.
    private static final int[][] BIT_RATES = {
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    // Sample rates by the header's version bits (0 MPEG 2.5, 1 reserved, 2 MPEG 2, 3 MPEG 1).
    private static final int[][] SAMPLE_RATES = {{11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};

    private File file;
    /**
     * Stays empty when the file cannot be opened, so findFrames indexes nothing and save shows the
     * no-frames alert instead of writing.
     */
    private byte[] data = new byte[0];
    /**
     * Each frame as {offset, size, start time in seconds}.
     */
    private final ArrayList<double[]> frames = new ArrayList<double[]>();
    /**
     * Also serves as the running start time while findFrames walks the file, so each frame records
     * the length summed before it.
     */
    private double length;
    private EditText startView;
    private EditText endView;

    public static void showAbout(Activity activity)
    {
        showMessage(activity, R.string.about, activity.getText(R.string.about_text));
    }

    private static void showMessage(Activity activity, int title, CharSequence message)
    {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(R.string.alert_ok_button, null).show();
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_audio);
        file = new File(getIntent().getStringExtra("FILE_PATH"));
        try (RandomAccessFile input = new RandomAccessFile(file, "r"))
        {
            data = new byte[(int) input.length()];
            input.readFully(data);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        findFrames();
        // Locale.US keeps a decimal point, so save's Double.parseDouble reads the prefilled end
        // back; 100 frames of 1152 samples at 44100 Hz give 2.6122 s, shown as 2.61.
        String lengthText = String.format(Locale.US, "%.2f", length);
        ((TextView) findViewById(R.id.edit_file_name)).setText(file.getName());
        ((TextView) findViewById(R.id.edit_length)).setText(getString(R.string.length_seconds, lengthText));
        startView = (EditText) findViewById(R.id.edit_start);
        endView = (EditText) findViewById(R.id.edit_end);
        startView.setText("0");
        endView.setText(lengthText);
        findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                save();
            }
        });
    }

    /**
     * Skips an ID3v2 tag, then walks the MPEG 1, 2 and 2.5 Layer III frame headers; bytes that hold
     * no header are passed over one at a time, and a frame cut short by the file's end is dropped.
     */
    private void findFrames()
    {
        int pos = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3')
        {
            // ID3v2 sizes are syncsafe, 7 bits per byte, and leave out the 10-byte header, plus 10
            // more when the footer flag 0x10 is set; size bytes 0,0,0,20 with no footer put pos at
            // 30.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f))
                    + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        while (pos + 4 <= data.length)
        {
            int header = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
            int version = (header >>> 19) & 3;
            int bitRate = (header >>> 12) & 15;
            int sampleRate = (header >>> 10) & 3;
            // Needs 11 sync bits, a version other than the reserved 1, layer bits 01 (Layer III),
            // a bit-rate index other than 0 or 15, and a sample-rate index other than 3; header FF
            // FB 90 00 passes as MPEG 1, 128 kbit/s, 44100 Hz.
            if ((header >>> 21) != 0x7ff || version == 1 || ((header >>> 17) & 3) != 1 || bitRate == 0 || bitRate == 15 || sampleRate == 3)
            {
                // Moves on one byte at a time, so junk between frames is skipped and never reaches
                // a saved cut.
                pos++;
                continue;
            }
            sampleRate = SAMPLE_RATES[version][sampleRate];
            int samples = version == 3 ? 1152 : 576;
            // Multiplying before dividing keeps the fraction until the end: 1152 / 8 * 128 * 1000
            // / 44100 = 417, plus 1 when padding bit 9 is set.
            int size = samples / 8 * BIT_RATES[version == 3 ? 0 : 1][bitRate] * 1000 / sampleRate + ((header >>> 9) & 1);
            if (pos + size > data.length)
            {
                break;
            }
            frames.add(new double[] {pos, size, length});
            length += (double) samples / sampleRate;
            pos += size;
        }
    }

    /**
     * Writes the frames that begin inside [start, end) as a new .mp3 in SAVED_FOLDER.
     */
    private void save()
    {
        if (frames.isEmpty())
        {
            showMessage(this, R.string.alert_title_failure, getText(R.string.no_frames));
            return;
        }
        String startText = startView.getText().toString();
        String endText = endView.getText().toString();
        double start;
        double end;
        try
        {
            start = Double.parseDouble(startText);
            end = Double.parseDouble(endText);
        }
        catch (NumberFormatException e)
        {
            // Text that does not parse, an empty field included, becomes 0 to 0, which the range
            // check below rejects with the bad-range toast.
            start = end = 0;
        }
        // Written as !(end > start) so a NaN from the text NaN fails too; an end past the length
        // is accepted and simply runs to the last frame.
        if (!(end > start) || start >= length)
        {
            Toast.makeText(this, R.string.bad_range, Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + RingtoneTypes.SAVED_FOLDER);
        folder.mkdirs();
        // Drops only the last extension, so tune.mp3 with the range texts 1 and 2 is saved as
        // tune_1-2.mp3; an existing file of that name is overwritten.
        String name = file.getName().replaceFirst("\\.[^.]*$", "");
        try (FileOutputStream output = new FileOutputStream(new File(folder, name + "_" + startText + "-" + endText + ".mp3")))
        {
            for (double[] frame : frames)
            {
                // Frames are chosen by their start time and copied whole: at 26.12 ms a frame, 1
                // to 2 s keeps frames 39 to 76, and the ID3 tag is never copied.
                if (frame[2] >= start && frame[2] < end)
                {
                    output.write(data, (int) frame[0], (int) frame[1]);
                }
            }
        }
        catch (IOException e)
        {
            showMessage(this, R.string.alert_title_failure, e.toString());
            return;
        }
        startActivity(new Intent(this, RingtoneSave.class));
    }
}
