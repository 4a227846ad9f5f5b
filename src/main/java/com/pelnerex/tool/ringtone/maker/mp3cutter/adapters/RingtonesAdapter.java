/*
 * Shows a list of ringtone items as rows that display only each item's title, using the same row
 * layout as the songs list. Views for album art, artist, duration and an overflow icon are looked
 * up in each holder but are not filled here. Rows have no click handling.
 */
package com.pelnerex.tool.ringtone.maker.mp3cutter.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnerex.tool.ringtone.maker.mp3cutter.Activities.RingtoneSave;
import com.pelnerex.tool.ringtone.maker.mp3cutter.R;
import com.pelnerex.tool.ringtone.maker.mp3cutter.models.RingtoneItem;

import java.util.ArrayList;

public class RingtonesAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<RingtoneItem> ringtones;

    /**
     * Accepts a RingtoneSave activity but keeps it only as a plain Context.
     */
    public RingtonesAdapter(RingtoneSave context, ArrayList<RingtoneItem> ringtones) {
        this.context = context;
        this.ringtones = ringtones;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRingtoneViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRingtone((RingtoneViewHolder) holder, position);
    }

    public void bindRingtone(RingtoneViewHolder holder, int position) {
        RingtoneItem item = ringtones.get(position);
        holder.titleView.setText(item.getTitle());
    }

    public RingtoneViewHolder createRingtoneViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root's layout_ attributes from the XML are not
        // applied and RecyclerView gives the row default layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_songs, null, false);
        return new RingtoneViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list; there is no null guard here.
        return ringtones.size();
    }

    public class RingtoneViewHolder extends RecyclerView.ViewHolder {
        private ImageView albumArtView, overflowView;
        private TextView titleView, artistView, durationView;

        public RingtoneViewHolder(View itemView) {
            super(itemView);
            albumArtView = (ImageView) itemView.findViewById(R.id.album_art_image_view);
            titleView = (TextView) itemView.findViewById(R.id.song_name);
            artistView = (TextView) itemView.findViewById(R.id.artist_name);
            durationView = (TextView) itemView.findViewById(R.id.song_duration);
            overflowView = (ImageView) itemView.findViewById(R.id.overflow);
        }

    }

}
