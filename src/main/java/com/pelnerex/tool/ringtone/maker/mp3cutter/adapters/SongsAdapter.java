/*
 * Binds songs into rows with title, artist, formatted duration and album art. It also serves as
 * the BubbleTextProvider for the fast scroller, giving each position's first title letter. Row
 * taps go back to SelectAudioActivity as onSongClick, and overflow-icon taps go back as
 * showPopupMenu with the icon as anchor. setSongs swaps the list and redraws every row; a null
 * list shows none.
 */
package com.pelnerex.tool.ringtone.maker.mp3cutter.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnerex.tool.ringtone.maker.mp3cutter.Activities.SelectAudioActivity;
import com.pelnerex.tool.ringtone.maker.mp3cutter.R;
import com.pelnerex.tool.ringtone.maker.mp3cutter.Ringtone.RingtoneUtils;
import com.pelnerex.tool.ringtone.maker.mp3cutter.Views.BubbleTextProvider;
import com.pelnerex.tool.ringtone.maker.mp3cutter.models.SongItem;

import java.util.ArrayList;

public class SongsAdapter extends RecyclerView.Adapter implements BubbleTextProvider {
    private SelectAudioActivity activity;
    private ArrayList<SongItem> songs;

    public SongsAdapter(SelectAudioActivity activity, ArrayList<SongItem> songs) {
        this.activity = activity;
        this.songs = songs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSongViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSong((SongViewHolder) holder, position);
    }

    public void bindSong(SongViewHolder holder, int position) {
        // duration is a string of milliseconds parsed with Integer.parseInt, so a non-numeric
        // value throws NumberFormatException; e.g. "215000" becomes 215 seconds before formatting.
        holder.durationView.setText(RingtoneUtils.formatDuration(activity.getApplicationContext(), Integer.parseInt(songs.get(position).duration) / 1000));
        holder.titleView.setText(songs.get(position).title);
        holder.artistView.setText(songs.get(position).artist);
        // albumId must parse as a long to build the album-art URI; Universal Image Loader shows
        // default_art while loading or on failure and caches the image in memory and on disk.
        ImageLoader.getInstance().displayImage(RingtoneUtils.getAlbumArtUri(Long.parseLong(songs.get(position).albumId)).toString(), holder.albumArtView,
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .showImageOnFail(R.drawable.default_art)
                        .showImageOnLoading(R.drawable.default_art)
                        .cacheOnDisk(true).build());
    }

    public void setSongs(ArrayList<SongItem> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    public SongViewHolder createSongViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_songs, parent, false));
    }

    @Override
    public String getBubbleText(int pos) {
        try {
            // Fails for a null or empty title or an out-of-range position, and then the bubble
            // shows "-".
            return String.valueOf(songs.get(pos).title.charAt(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-";
    }

    @Override
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }

    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView albumArtView, overflowButton;
        private TextView titleView, artistView, durationView;

        public SongViewHolder(View itemView) {
            super(itemView);
            albumArtView = (ImageView) itemView.findViewById(R.id.album_art_image_view);
            titleView = (TextView) itemView.findViewById(R.id.song_name);
            artistView = (TextView) itemView.findViewById(R.id.artist_name);
            durationView = (TextView) itemView.findViewById(R.id.song_duration);
            overflowButton = (ImageView) itemView.findViewById(R.id.overflow);
            // The overflow icon and the row share this listener; onClick tells them apart by view
            // id.
            overflowButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Any view whose id is not overflow, that is the row itself, opens the song;
            // getAdapterPosition may be NO_POSITION (-1) if the row is not bound.
            if (v.getId() != R.id.overflow)
                activity.onSongClick(getAdapterPosition());
            else
                activity.showPopupMenu(v, getAdapterPosition());
        }
    }
}
