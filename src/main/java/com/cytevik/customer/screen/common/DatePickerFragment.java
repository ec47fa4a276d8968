package com.cytevik.customer.screen.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.cytevik.myhavensalon.R;

/**
 * Dialog wrapper around the platform DatePickerDialog, starting at the year, month and day from the
 * arguments. The "DOB" argument says what the date is for: "DOB" (a date of birth) allows no date
 * after today, "APPT" (a date to come, e.g. a gift card's delivery) none before today.
 */
public class DatePickerFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener dateSetListener;
    private int year;
    private int month;
    private int day;
    private String dateFor;

    public void setDateSetListener(DatePickerDialog.OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        year = args.getInt("year");
        month = args.getInt("month");
        day = args.getInt("day");
        dateFor = args.getString("DOB", "");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.CalendarTheme,
                dateSetListener, year, month, day);
        if ("DOB".equals(dateFor)) {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        } else if ("APPT".equals(dateFor)) {
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
        return datePickerDialog;
    }
}
