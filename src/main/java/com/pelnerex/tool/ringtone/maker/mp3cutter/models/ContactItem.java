/*
 * Holds one contact's id and display name as getContacts fills them.
 */
package com.pelnerex.tool.ringtone.maker.mp3cutter.models;

public class ContactItem
{
    public String id;
    public String name;
}
