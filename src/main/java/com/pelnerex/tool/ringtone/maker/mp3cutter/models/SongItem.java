package com.pelnerex.tool.ringtone.maker.mp3cutter.models;

/**
 * One audio file of the media store; duration is in milliseconds, type one of RingtoneTypes.
 */
public class SongItem
{
    /**
     * All fields hold the store's values as text, id and albumId included.
     */
    public String id;
    public String title;
    public String artist;
    public String duration;
    public String albumId;
    public String path;
    public String type;
}
