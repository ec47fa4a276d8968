/*
 * Shows an editable note prefilled from its arguments and hands the edited text back to the
 * hosting activity. newInstance packs the text and title into the argument bundle that
 * onCreateView reads back. The save action puts the edit box's text into a result intent under the
 * same "add_note_data" key. It then sets RESULT_OK and finishes the activity.
 */
package com.cytevik.customer.screen.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

public class AddNoteFragment extends BaseFragment {

    @BindView(R.id.addnote_edttxt)
    EditText addnoteEdttxt;
    @BindView(R.id.note_lyt_full)
    LinearLayout noteLytFull;
    /**
     * Holds the argument text after onCreateView, then the edited text once saveNote runs.
     */
    private String noteText;

    /**
     * The bundle keys match the intent extra names the activity reads, so values pass through
     * under the same keys.
     */
    public static AddNoteFragment newInstance(String salonNotes, String noteTitle) {
        Bundle bundle = new Bundle();
        AddNoteFragment fragment = new AddNoteFragment();
        bundle.putString("add_note_data", salonNotes);
        bundle.putString("add_note_title", noteTitle);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_note, container,false);

        ButterKnife.bind(this,view);

        // Without this, onCreateOptionsMenu is never called and the save item does not appear.
        setHasOptionsMenu(true);

        // The two-argument getString returns "" when the key is absent.
        noteText=getArguments().getString("add_note_data","");
        String noteTitle=getArguments().getString("add_note_title","");
        if(noteText!=null && !TextUtils.isEmpty(noteText)){
            addnoteEdttxt.setText(noteText);
        }
        // A non-empty title switches the hint to the feedback hint. Otherwise the layout's own
        // hint stays.
        if(noteTitle!=null && !TextUtils.isEmpty(noteTitle)){
            addnoteEdttxt.setHint(R.string.feedback_hint);
        }

        // Touching the outer layout toggles the keyboard. Returning false leaves the touch event
        // unconsumed for further handling.
        noteLytFull.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.toggleKeyboard(getActivity());
                return false;
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_note_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Only the save item is handled here. Every other item goes to the superclass.
            case (R.id.action_save):
                saveNote();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveNote(){
        noteText=addnoteEdttxt.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("add_note_data", noteText);
        // The result goes to whichever caller started the activity for a result, keyed by
        // "add_note_data".
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
