/*
 * Shows contact entries as name-only rows and reports a tapped row's name and number to a
 * ContactSelectionListener. The adapter keeps its own copy of the entries, which onBindViewHolder
 * reads by position. Each row's click handler captures that entry's name and number when the row
 * is bound.
 */
package com.cytevik.customer.screen.giftcard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.screen.giftcard.ContactDisplayActivity;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsDisplayAdapter extends RecyclerView.Adapter<ContactsDisplayAdapter.ContactViewHolder> {

    private ContactSelectionListener listener;
    private List<ContactDisplayActivity.ContactEntry> contacts;

    public ContactsDisplayAdapter(List<ContactDisplayActivity.ContactEntry> contacts, ContactSelectionListener listener) {
        // Copying means later changes to the caller's list do not alter what the adapter shows.
        this.contacts = new ArrayList<>(contacts);
        this.listener = listener;
    }

    public void updateContacts(List<ContactDisplayActivity.ContactEntry> contacts) {
        // The old copy is emptied and then replaced by a fresh copy of the given entries, so the
        // adapter never holds the caller's list.
        this.contacts.clear();
        this.contacts = new ArrayList<>(contacts);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item_layout, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        ContactDisplayActivity.ContactEntry contact = contacts.get(position);
        String name = contact.getName();
        String number = contact.getNumber();
        holder.contactName.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // name and number were captured at bind time, so a tap reports the entry last
                // bound to this holder, even if the list has been replaced since.
                listener.onContactSelected(name, number);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when the list is null.
        return (contacts == null) ? 0 : contacts.size();
    }

    public interface ContactSelectionListener {
        void onContactSelected(String name, String number);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_contact_name)
        TextView contactName;

        public ContactViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
