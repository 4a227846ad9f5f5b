/*
 * Binds a list of contacts into rows showing each name and its first letter, and reports a tapped
 * row's position to SelectContactActivity.setContactRingtone. The list can be replaced through
 * setContacts, which redraws every row; a null list shows no rows.
 */
package com.pelnerex.tool.ringtone.maker.mp3cutter.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnerex.tool.ringtone.maker.mp3cutter.Activities.SelectContactActivity;
import com.pelnerex.tool.ringtone.maker.mp3cutter.R;
import com.pelnerex.tool.ringtone.maker.mp3cutter.models.ContactItem;

import java.util.ArrayList;

public class ContactsAdapter extends RecyclerView.Adapter {
    private SelectContactActivity activity;
    private ArrayList<ContactItem> contacts;


    public ContactsAdapter(SelectContactActivity activity, ArrayList<ContactItem> contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ContactViewHolder) holder, position);
    }

    public void bindContact(ContactViewHolder holder, int position) {
        holder.nameView.setText(contacts.get(position).name);
        String text = "";
        try {
            // A contact with an empty or null name throws here, and its letter view is cleared.
            text = String.valueOf(contacts.get(position).name.charAt(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.letterView.setText(text);
    }

    /**
     * Replaces the list reference and refreshes every row; null is allowed and yields zero items.
     */
    public void setContacts(ArrayList<ContactItem> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts, parent, false));
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView, letterView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_view_name);
            letterView = (TextView) itemView.findViewById(R.id.one_letter);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the holder's current adapter position, which RecyclerView reports as
            // NO_POSITION (-1) when the row is not bound to a position, so the activity receives
            // -1 in that case.
            activity.setContactRingtone(getAdapterPosition());
        }
    }
}
