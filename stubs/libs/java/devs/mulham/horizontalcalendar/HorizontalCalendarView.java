// Stand-in for devs.mulham.horizontalcalendar.HorizontalCalendarView (not served by any registry):
// the horizontal, scrollable strip that shows the dates. A plain RecyclerView.
package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalCalendarView extends RecyclerView {

    public HorizontalCalendarView(Context context) {
        super(context);
    }

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Index of the date shown in the middle of the strip. */
    public int getPositionOfCenterItem() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager == null) {
            return NO_POSITION;
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first == NO_POSITION || last == NO_POSITION) {
            return NO_POSITION;
        }
        return (first + last) / 2;
    }
}
