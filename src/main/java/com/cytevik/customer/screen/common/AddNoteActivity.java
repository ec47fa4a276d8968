/*
 * Hosts a note-editing screen. It sets up the toolbar, reads optional note text and title from the
 * launching intent, and on first creation adds one AddNoteFragment carrying them. That fragment is
 * put on the back stack. Back and the toolbar home button therefore finish the activity when it is
 * the only entry, instead of popping it and leaving an empty container.
 */
package com.cytevik.customer.screen.common;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

public class AddNoteActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * Begun in onCreate and committed only in showNoteFragment. A transaction can be committed
     * just once.
     */
    private FragmentTransaction fragmentTransaction;
    private String noteData="";
    private String noteTitle="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notes);

        ButterKnife.bind(this);

        // The toolbar gets a diagonal gradient background only when the appId string resource
        // equals this value.
        if(getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights"))
            toolbar.setBackground(AppUtils.createDiagonalGradient());

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Default title built from the notes template and the appointment label in the app
        // settings. A title extra, if present, replaces it below.
        toolbarTitle.setText(String.format(getString(R.string.notes), AppSession.getInstance().getAppSettings().getAppointmentLable()));
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if(getIntent().getStringExtra("add_note_data")!=null){
            noteData=getIntent().getStringExtra("add_note_data");
        }
        if(getIntent().getStringExtra("add_note_title")!=null){
            noteTitle=getIntent().getStringExtra("add_note_title");
            toolbarTitle.setText(noteTitle);
        }
        // A non-null saved state means the fragment manager restores the fragment by itself.
        // Adding it again would stack a duplicate on top.
        if (savedInstanceState == null) {
            showNoteFragment();
        }
    }

    private void showNoteFragment() {
        AddNoteFragment fragment = AddNoteFragment.newInstance(noteData,noteTitle);
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, fragment, "service_selection_fragment");
        // After this commit the back stack holds exactly one entry, which onBackPressed relies on.
        fragmentTransaction.addToBackStack("add_note");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // With only the note fragment on the stack the count is 1, so the activity finishes rather
        // than popping to an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        }else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow reuses the back logic. The super call still runs afterwards.
        if(item.getItemId()== android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }
}
