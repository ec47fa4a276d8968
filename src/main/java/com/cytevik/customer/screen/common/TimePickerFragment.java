/*
 * Wraps a TimePickerDialog in a DialogFragment, opening it at the hour and minute passed in the
 * arguments under "Hour" and "Minute". The listener must be set before the dialog is created,
 * since it is handed to the dialog's constructor.
 */
package com.cytevik.customer.screen.common;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.cytevik.myhavensalon.R;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment {

    TimePickerDialog.OnTimeSetListener timeSetListener;
    private TimePickerDialog timePickerDialog;
    private int hour;
    private int minute;

    public void setTimeSetListener(TimePickerDialog.OnTimeSetListener timeSetListener) {
        this.timeSetListener = timeSetListener;

    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // A key absent from the bundle reads as 0.
        hour = args.getInt("Hour");
        minute = args.getInt("Minute");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            // The last argument false selects the 12-hour clock; if construction throws, the trace
            // is printed and whatever timePickerDialog already held is returned.
            timePickerDialog = new TimePickerDialog(getActivity(), R.style.CalendarTheme,
                    timeSetListener, hour, minute, false);
            Calendar c = Calendar.getInstance();
            c.set(hour, minute);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return timePickerDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
