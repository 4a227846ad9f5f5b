package com.pelnerex.tool.ringtone.maker.mp3cutter.Ringtone;

/**
 * Song types as RingtoneUtils.getSongs names them, the intent extra that carries a ringtone URI,
 * and the folder under external storage where cuts are saved.
 */
public class RingtoneTypes
{
    public static final String TYPE_RINGTONE = "Ringtone";
    public static final String TYPE_ALARM = "Alarm";
    public static final String TYPE_NOTIFICATION = "Notification";
    public static final String TYPE_MUSIC = "Music";
    public static final String EXTRA_URI = "EXTRA_URI";
    /**
     * This is appended to the external storage path, so it must keep its leading slash.
     */
    public static final String SAVED_FOLDER = "/RingtoneMaker";
}
