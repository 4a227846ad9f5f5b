/*
 * Bean for one saved cut holding its title, file name, content Uri and file path, each read and
 * written only through its own getter and setter with no checks, and null until set.
 */
package com.pelnerex.tool.ringtone.maker.mp3cutter.models;

import android.net.Uri;

/**
 * A saved cut as the saved-ringtones list shows it.
 */
public class RingtoneItem
{
    private String title;
    private String fileName;
    private Uri uri;
    private String path;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public Uri getUri()
    {
        return uri;
    }

    public void setUri(Uri uri)
    {
        this.uri = uri;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }
}
