/*
 * Binds a class schedule screen to a ScheduleClassViewModel through three observed LiveData
 * values: a header-visible flag, a filter-visible flag and a month name. Each LiveData change sets
 * its own bit (1, 2, 4), setting the view model sets bit 8 and invalidateAll sets bit 16.
 * executeBindings tests masks that pair one value bit with bits 8 and 16, so a single LiveData
 * change refreshes only its own views. The header flag shows the header text and hides the filter
 * layout, or the reverse. The filter flag shows or hides both the filter button and the calendar
 * layout, and the month name becomes the header text.
 */
package com.cytevik.customer.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kizitonwose.calendarview.CalendarView;
import com.cytevik.customer.fitnessmodule.ui.scheduleclass.ScheduleClassViewModel;
import com.cytevik.myhavensalon.R;

public class ScheduleClassFullBinding extends ScheduleClassBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits are set until the constructor's invalidateAll resets it to 16.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout layoutCalendar;
    private final RelativeLayout layoutFilter;
    private final CoordinatorLayout rootCoordinator;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Id-only views take slots 6–19; slots 0–5 are the views bound or tagged in the
        // constructor.
        sViewsWithIds.put(R.id.tvDateHeader, 6);
        sViewsWithIds.put(R.id.bottomsheet_classes_filter, 7);
        sViewsWithIds.put(R.id.schedule_class_full_lyt, 8);
        sViewsWithIds.put(R.id.img_calendar, 9);
        sViewsWithIds.put(R.id.txt_month_name, 10);
        sViewsWithIds.put(R.id.txt_today, 11);
        sViewsWithIds.put(R.id.calendarView, 12);
        sViewsWithIds.put(R.id.btn_timeslot_all, 13);
        sViewsWithIds.put(R.id.btn_timeslot_morning, 14);
        sViewsWithIds.put(R.id.btn_timeslot_afternoon, 15);
        sViewsWithIds.put(R.id.btn_timeslot_evening, 16);
        sViewsWithIds.put(R.id.refreshLayout, 17);
        sViewsWithIds.put(R.id.rv_schedule, 18);
        sViewsWithIds.put(R.id.btn_reset_filter, 19);
    }

    public ScheduleClassFullBinding(DataBindingComponent bindingComponent, View root) {
        // 20 slots: bound views 0–5 plus id-only views 6–19.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 is part of masks 0x19, 0x1a and 0x1c, so every block in executeBindings runs.
            this.mDirtyFlags = 16L;
        }
        this.requestRebind();
    }

    // Reports whether any binding is still waiting to be executed.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void setViewModel(ScheduleClassViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 8 is also in all three masks, so a new view model re-reads and re-registers
            // every LiveData.
            this.mDirtyFlags |= 8L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0, 1 and 2 match the updateLiveDataRegistration calls for the header flag, the
        // filter flag and the month name.
        switch (localFieldId) {
            case 0:
                return onChangeHeaderVisible((MutableLiveData<Boolean>) object, fieldId);
            case 1:
                return onChangeFilterVisible((MutableLiveData<Boolean>) object, fieldId);
            case 2:
                return onChangeMonthName((MutableLiveData<String>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeHeaderVisible(MutableLiveData<Boolean> headerVisibleLiveData, int fieldId) {
        switch (fieldId) {
            // Bit 1 passes only mask 0x19, refreshing the header and filter layout visibility.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeFilterVisible(MutableLiveData<Boolean> filterVisibleLiveData, int fieldId) {
        switch (fieldId) {
            // Bit 2 passes only mask 0x1a, refreshing the filter button and calendar layout.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2L;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeMonthName(MutableLiveData<String> monthNameLiveData, int fieldId) {
        switch (fieldId) {
            // Bit 4 passes only mask 0x1c, so only the header text is rewritten.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 4L;
                }
                return true;
            default:
                return false;
        }
    }

    // Applies the pending bindings; only reading and clearing the dirty flags is locked.
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ScheduleClassViewModel viewModel = this.mViewModel;
        String monthName = null;
        boolean headerVisible;
        boolean calendarVisible;
        int headerVisibility = 0;
        int filterVisibility = 0;
        int calendarVisibility = 0;
        // 0x1f covers all five input bits; with none set, no view is touched.
        long flag = dirtyFlags & 0x1f;
        if (flag != 0L) {
            long flag2;
            long flag3;
            // 0x19 is 16 | 8 | 1. Example: a month-name change alone gives dirtyFlags 4, which
            // fails this mask and 0x1a and passes only 0x1c.
            if ((dirtyFlags & 0x19) != 0L) {
                MutableLiveData<Boolean> headerVisibleLiveData = null;
                if (viewModel != null) {
                    headerVisibleLiveData = viewModel.getHeaderVisible();
                }
                // Observing slot 0 makes later header-flag changes call onChangeHeaderVisible.
                this.updateLiveDataRegistration(0, headerVisibleLiveData);
                // safeUnbox turns a null Boolean into false, so a missing view model or unset
                // value hides the header and shows the filter layout.
                headerVisible = ViewDataBinding.safeUnbox(headerVisibleLiveData != null ? headerVisibleLiveData.getValue() : null);
                if ((dirtyFlags & 0x19) != 0L) {
                    if (headerVisible) {
                        flag2 = dirtyFlags | 64L;
                        flag3 = 256L;
                    } else {
                        flag2 = dirtyFlags | 32L;
                        flag3 = 128L;
                    }
                    dirtyFlags = flag2 | flag3;
                }
                // 0 is View.VISIBLE and 8 is View.GONE; the two views get opposite values, e.g.
                // true gives header 0 and filter layout 8.
                headerVisibility = headerVisible ? 0 : 8;
                filterVisibility = headerVisible ? 8 : 0;
            }
            if ((dirtyFlags & 0x1a) != 0L) {
                MutableLiveData<Boolean> filterVisibleLiveData = null;
                if (viewModel != null) {
                    filterVisibleLiveData = viewModel.getFilterVisible();
                }
                this.updateLiveDataRegistration(1, filterVisibleLiveData);
                // The filter flag from getFilterVisible is what sets calendarVisible; null again
                // unboxes to false.
                calendarVisible = ViewDataBinding.safeUnbox(filterVisibleLiveData != null ? filterVisibleLiveData.getValue() : null);
                if ((dirtyFlags & 0x1a) != 0L) {
                    dirtyFlags |= calendarVisible ? 1024L : 512L;
                }
                // One value drives both the filter button and the calendar layout, applied
                // together below.
                calendarVisibility = calendarVisible ? 0 : 8;
            }
            if ((dirtyFlags & 0x1c) != 0L) {
                MutableLiveData<String> monthNameLiveData = null;
                if (viewModel != null) {
                    monthNameLiveData = viewModel.getMonthName();
                }
                this.updateLiveDataRegistration(2, monthNameLiveData);
                // A missing view model or LiveData gives a null month name here.
                monthName = monthNameLiveData != null ? monthNameLiveData.getValue() : null;
            }
        }
        if ((dirtyFlags & 0x1a) != 0L) {
            this.fabFilter.setVisibility(calendarVisibility);
            this.layoutCalendar.setVisibility(calendarVisibility);
        }
        if ((dirtyFlags & 0x19) != 0L) {
            this.layoutFilter.setVisibility(filterVisibility);
            // tvHeader takes its visibility from the header flag and its text from the month name
            // in separate blocks, so either can change without the other.
            this.tvHeader.setVisibility(headerVisibility);
        }
        if ((dirtyFlags & 0x1c) != 0L) {
            TextViewBindingAdapter.setText(this.tvHeader, monthName);
        }
    }

    private ScheduleClassFullBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the observable slot count, matching slots 0–2 used in executeBindings.
        super(bindingComponent, root, 3, (View) bindings[7], (FloatingActionButton) bindings[5], (FloatingActionButton) bindings[19], (Button) bindings[15], (Button) bindings[13], (Button) bindings[16], (Button) bindings[14], (CalendarView) bindings[12], (AppBarLayout) bindings[1], (ImageView) bindings[9], (SwipeRefreshLayout) bindings[17], (RecyclerView) bindings[18], (LinearLayout) bindings[8], (View) bindings[6], (TextView) bindings[3], (TextView) bindings[10], (TextView) bindings[11]);
        this.fabFilter.setTag(null);
        this.appBarLayout.setTag(null);
        this.rootCoordinator = (CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        // The calendar and filter layouts are held in this class's own fields, and executeBindings
        // sets their visibility directly.
        this.layoutCalendar = (ConstraintLayout) bindings[2];
        this.layoutCalendar.setTag(null);
        this.layoutFilter = (RelativeLayout) bindings[4];
        this.layoutFilter.setTag(null);
        this.tvHeader.setTag(null);
        this.setRootTag(root);
        // Queues the first full bind with bit 16.
        this.invalidateAll();
    }
}
