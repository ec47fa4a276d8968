/*
 * Holds the fragment_schedule_class views and a ScheduleClassViewModel for a subclass to bind. The
 * protected constructor copies each view it is given into a public final field, so those
 * references stay fixed for the binding's life. The model lives in the protected field mViewModel.
 * getViewModel reads it, setViewModel is left to the subclass, and setVariable never accepts it.
 */
package com.cytevik.customer.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytevik.customer.fitnessmodule.ui.scheduleclass.ScheduleClassViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kizitonwose.calendarview.CalendarView;

/**
 * Binding base for layout fragment_schedule_class, in the shape the data-binding compiler generates: the
 * views with ids as public final fields, and the view model variable; the generated subclass does the binding work.
 */
public abstract class ScheduleClassBinding extends ViewDataBinding {
    /**
     * Typed as plain View, so only View members can be reached here without a cast; tvDateHeader
     * below is the same.
     */
    public final View bottomsheetClassesFilter;
    public final FloatingActionButton fabFilter;
    public final FloatingActionButton btnResetFilter;
    public final Button btnTimeslotAfternoon;
    public final Button btnTimeslotAll;
    public final Button btnTimeslotEvening;
    public final Button btnTimeslotMorning;
    public final CalendarView calendarView;
    public final AppBarLayout appBarLayout;
    public final ImageView imgCalendar;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView rvSchedule;
    public final LinearLayout scheduleClassFullLyt;
    public final View tvDateHeader;
    public final TextView tvHeader;
    public final TextView txtMonthName;
    public final TextView txtToday;

    @Bindable
    protected ScheduleClassViewModel mViewModel;

    /**
     * Arguments must come in exactly this order. Several neighbours share a type (two
     * FloatingActionButtons, four Buttons, three TextViews, two Views), so a swapped pair still
     * compiles and silently wires the wrong view. localFieldCount goes to ViewDataBinding as the
     * number of fields it observes.
     */
    protected ScheduleClassBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, View bottomsheetClassesFilter, FloatingActionButton fabFilter, FloatingActionButton btnResetFilter, Button btnTimeslotAfternoon, Button btnTimeslotAll, Button btnTimeslotEvening, Button btnTimeslotMorning, CalendarView calendarView, AppBarLayout appBarLayout, ImageView imgCalendar, SwipeRefreshLayout refreshLayout, RecyclerView rvSchedule, LinearLayout scheduleClassFullLyt, View tvDateHeader, TextView tvHeader, TextView txtMonthName, TextView txtToday) {
        super(bindingComponent, root, localFieldCount);
        this.bottomsheetClassesFilter = bottomsheetClassesFilter;
        this.fabFilter = fabFilter;
        this.btnResetFilter = btnResetFilter;
        this.btnTimeslotAfternoon = btnTimeslotAfternoon;
        this.btnTimeslotAll = btnTimeslotAll;
        this.btnTimeslotEvening = btnTimeslotEvening;
        this.btnTimeslotMorning = btnTimeslotMorning;
        this.calendarView = calendarView;
        this.appBarLayout = appBarLayout;
        this.imgCalendar = imgCalendar;
        this.refreshLayout = refreshLayout;
        this.rvSchedule = rvSchedule;
        this.scheduleClassFullLyt = scheduleClassFullLyt;
        this.tvDateHeader = tvDateHeader;
        this.tvHeader = tvHeader;
        this.txtMonthName = txtMonthName;
        this.txtToday = txtToday;
    }

    /**
     * This is the only route for setting the model, because setVariable refuses every id; what
     * happens after a set is up to the implementation.
     */
    public abstract void setViewModel(@Nullable ScheduleClassViewModel viewModel);

    /**
     * Returns null until a subclass has stored a model in mViewModel.
     */
    @Nullable
    public ScheduleClassViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * No variable ids (BR) are generated for this app, so nothing is set by id;
     * the view model is set through setViewModel.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returning false for every id reports each variable as unknown, so nothing can be bound
        // through this path.
        return false;
    }
}
