/*
 * Supplies the label shown in a fast-scroll bubble for a list position.
 */
package com.pelnerex.tool.ringtone.maker.mp3cutter.Views;

public interface BubbleTextProvider {
    String getBubbleText(int pos);
}
