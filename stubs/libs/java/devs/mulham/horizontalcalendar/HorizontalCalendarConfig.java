// Stand-in for the config object of the devs.mulham.horizontalcalendar fork the app used (not
// served by any registry): per-date availability and the highlighted date, read when the strip
// is drawn (after HorizontalCalendar.refresh()).
package devs.mulham.horizontalcalendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HorizontalCalendarConfig {

    // Keys as the app builds them: DateUtils2.format(date, "yyyy-M-d").
    private static final String KEY_FORMAT = "yyyy-M-d";

    private final Map<String, Boolean> dateAvailability = new HashMap<>();
    private Date selectedDate;

    /** True = the date has free slots, false = it has none; dates without an entry are unknown. */
    public void setDateAvailability(Map<String, Boolean> availability) {
        dateAvailability.clear();
        if (availability != null) {
            dateAvailability.putAll(availability);
        }
    }

    public void setSelectedDate(Date date) {
        this.selectedDate = date;
    }

    Date getSelectedDate() {
        return selectedDate;
    }

    /** null when the availability of this date is not known. */
    Boolean availabilityOf(Date date) {
        return dateAvailability.get(new SimpleDateFormat(KEY_FORMAT, Locale.getDefault()).format(date));
    }
}
