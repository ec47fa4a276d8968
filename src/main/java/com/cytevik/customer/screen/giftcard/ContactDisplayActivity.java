/*
 * Reads the e-mail rows of the device contacts on an io thread into one full list. On every change
 * of the search text it builds a filtered list from that one for the adapter. The full list is
 * written only on the main thread, after the read finishes. Each filter pass starts from the full
 * list, so narrowing a search never loses entries. Picking a row ends the activity with the
 * contact's name and address; the toolbar action ends it cancelled.
 */
package com.cytevik.customer.screen.giftcard;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.screen.giftcard.adapter.ContactsDisplayAdapter;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the phone's contacts that have an e-mail address, searchable by name. The picked contact's
 * name and e-mail go back to the gift card form as "pick_contact_name" and "pick_contact_email".
 * Needs the READ_CONTACTS permission, which the caller asks for.
 */
public class ContactDisplayActivity extends BaseActivity implements ContactsDisplayAdapter.ContactSelectionListener {

    @BindView(R.id.toolbar_title)
    TextView tv_toolbar_title;
    @BindView(R.id.toolbar_action_view)
    TextView tv_toolbar_action_view;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    /**
     * The full, unfiltered list read from the phone; showContacts builds each filtered list from
     * this one, and the adapter is created with it.
     */
    private final List<ContactEntry> contacts = new ArrayList<>();
    private ContactsDisplayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_display);
        ButterKnife.bind(this);
        tv_toolbar_title.setText(getString(R.string.contacts_title));
        adapter = new ContactsDisplayAdapter(contacts, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                showContacts(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke, not only on submit; returning true marks the event
                // handled.
                showContacts(newText);
                return true;
            }
        });
        loadContacts();
    }

    private void loadContacts() {
        progressBar.setVisibility(View.VISIBLE);
        // readContacts runs off the main thread because the contacts query may be slow; if it
        // fails, the progress bar is hidden and the list stays empty, with no message.
        Observable.fromCallable(this::readContacts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entries -> {
                    progressBar.setVisibility(View.GONE);
                    contacts.clear();
                    contacts.addAll(entries);
                    if (contacts.isEmpty()) {
                        AppUtils.showSnackBar(recyclerView, getString(R.string.no_contacts_with_email));
                    }
                    // Applies whatever was typed while the read ran, so the first list shown
                    // already matches the search box.
                    showContacts(searchView.getQuery().toString());
                }, throwable -> progressBar.setVisibility(View.GONE));
    }

    /**
     * One entry per e-mail address, sorted by the contact's name.
     */
    private List<ContactEntry> readContacts() {
        List<ContactEntry> entries = new ArrayList<>();
        // The projection order fixes the column indexes read below: 0 is the display name and 1
        // the address.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS},
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String email = cursor.getString(1);
                    // Rows with a null or blank address are skipped. A contact with two addresses
                    // gives two entries, and one with no name is listed under its address.
                    if (email != null && !email.trim().isEmpty()) {
                        String name = cursor.getString(0);
                        entries.add(new ContactEntry(name != null ? name : email, email.trim()));
                    }
                }
            } finally {
                // The cursor is closed even when reading a row throws; a null cursor gives an
                // empty list.
                cursor.close();
            }
        }
        return entries;
    }

    /**
     * Shows the contacts whose name or e-mail contains the query, ignoring case.
     */
    private void showContacts(String query) {
        // For example, the query " Ann " becomes "ann" and keeps names such as "Joanne" and
        // "Hannah"; an empty or null query keeps every contact.
        String filter = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        List<ContactEntry> shown = new ArrayList<>();
        for (ContactEntry entry : contacts) {
            if (filter.isEmpty() || entry.getName().toLowerCase(Locale.getDefault()).contains(filter)
                    || entry.getNumber().toLowerCase(Locale.getDefault()).contains(filter)) {
                shown.add(entry);
            }
        }
        adapter.updateContacts(shown);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onContactSelected(String name, String number) {
        Intent data = new Intent();
        data.putExtra("pick_contact_name", name);
        // The address arrives in the number parameter, where ContactEntry stores it, and goes back
        // under the e-mail key.
        data.putExtra("pick_contact_email", number);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The toolbar action leaves without a pick.
     */
    @OnClick(R.id.toolbar_action_view)
    public void onClick(View view) {
        // No data intent is set, so the caller gets neither name nor address.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * A contact as the list shows it; the number is the contact's e-mail address.
     */
    public static class ContactEntry {
        private final String name;
        private final String number;

        public ContactEntry(String name, String number) {
            this.name = name;
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }
    }
}
