/*
 * Shows schedule sections as rows of a vertical list. Each row has a header built from the section
 * title, and below it either a nested list of that section's sessions or an empty message. Each
 * bind gives the section's sessions to a new ScheduleClassAdapter, along with the row position and
 * the listener passed to the constructor. indexOfSection finds the row for a date by parsing each
 * section title as an ISO date. The section list is kept as passed in, so callers that change it
 * must notify the adapter.
 */
package com.cytevik.customer.fitnessmodule.ui.scheduleclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.fitnessmodule.model.ScheduleSession;
import com.cytevik.customer.fitnessmodule.model.section.ScheduleSection;
import com.cytevik.customer.fitnessmodule.utils.MonthTitleFormatter;
import com.cytevik.myhavensalon.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.jetbrains.annotations.NotNull;

public final class ScheduleClassSectionAdapter extends RecyclerView.Adapter<ScheduleClassSectionAdapter.SectionViewHolder> {

    /**
     * Row positions are indices into this list; getSection, indexOfSection and binding all read it
     * directly.
     */
    private final List<ScheduleSection> sections;
    /**
     * Shared by every nested ScheduleClassAdapter created during binding.
     */
    private final ScheduleClassAdapter.SessionItemClickListener listener;

    public ScheduleClassSectionAdapter(List<ScheduleSection> sectionList,
                                       ScheduleClassAdapter.SessionItemClickListener listener) {
        // Each check throws at once for a null argument, so neither field is ever null.
        Intrinsics.checkParameterIsNotNull(sectionList, "mSectionList");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.sections = sectionList;
        this.listener = listener;
    }

    @NotNull
    public final ScheduleSection getSection(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() minus one.
        return (ScheduleSection)this.sections.get(position);
    }

    /**
     * Scans in order and returns the first section whose title parses to an equal date, or -1 if
     * none matches or the list is empty. Every title checked before a match must be an ISO
     * yyyy-MM-dd date, or LocalDate.parse throws. With duplicate dates the earliest index wins.
     * Example: titles for days 1, 2 and 3 of a month with date set to day 2 return 1.
     */
    public final int indexOfSection(LocalDate date) {
        int counter = 0;

        int result;
        int index;
        for(Iterator iterator = this.sections.iterator(); iterator.hasNext(); ++counter) {
            Object element = iterator.next();
            index = counter;
            ScheduleSection it = (ScheduleSection)element;
            LocalDate parsed = LocalDate.parse((CharSequence)it.getTitle());
            if (Intrinsics.areEqual(parsed, date)) {
                result = index;
                return result;
            }
        }

        result = -1;
        return result;
    }

    public int getItemCount() {
        return this.sections.size();
    }

    @NotNull
    public SectionViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int i) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // The RecyclerView attaches the row itself, so the view is inflated with attachToRoot
        // false.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_class_section_row, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(v, "v");
        return new SectionViewHolder(v);
    }

    public void onBindViewHolder(@NotNull SectionViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The raw title goes to MonthTitleFormatter for the header, while indexOfSection parses
        // the same title as a date.
        ScheduleSection section = (ScheduleSection) this.sections.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_header)).setText((CharSequence) MonthTitleFormatter.format(section.getTitle()));

        TextView emptyView;
        RecyclerView recyclerView;
        // A null or empty session list skips this block and shows the empty state below.
        if (!(section.getSessions() == null || ((Collection)section.getSessions()).isEmpty())) {
            Iterable sessions = (Iterable)section.getSessions();
            // Only whether this count is zero is used. Three sessions with none available give 0
            // and show the empty message, just like an empty list.
            int availableCount = 0;
            Iterator sessionIterator = sessions.iterator();

            // Count the sessions that are still available
            while (sessionIterator.hasNext()) {
                Object element = sessionIterator.next();
                ScheduleSession session = (ScheduleSession)element;
                if (session.isAvailable()) {
                    ++availableCount;
                }
            }

            if (availableCount != 0) {
                emptyView = (TextView) holder.itemView.findViewById(R.id.txtEmpty);
                Intrinsics.checkExpressionValueIsNotNull(emptyView, "txtEmpty");
                // Both views are set on each path because a
                // recycled holder may still carry the opposite state.
                emptyView.setVisibility(View.GONE);
                recyclerView = (RecyclerView) holder.itemView.findViewById(R.id.rvScheduleClass);
                Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvScheduleClass");
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView = (RecyclerView) holder.itemView.findViewById(R.id.rvScheduleClass);
                Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvScheduleClass");
                Context context = recyclerView.getContext();
                // Orientation 1 is vertical, and the layout is not reversed.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, 1, false);
                RecyclerView sessionList = (RecyclerView) holder.itemView.findViewById(R.id.rvScheduleClass);
                Intrinsics.checkExpressionValueIsNotNull(sessionList, "rvScheduleClass");
                sessionList.setLayoutManager((RecyclerView.LayoutManager)layoutManager);
                List sessionItems = section.getSessions();
                // A fresh adapter is made on every bind. It gets this row's position and the full
                // session list, including unavailable sessions.
                ScheduleClassAdapter classAdapter = new ScheduleClassAdapter(position, sessionItems, this.listener);
                sessionList = (RecyclerView) holder.itemView.findViewById(R.id.rvScheduleClass);
                Intrinsics.checkExpressionValueIsNotNull(sessionList, "rvScheduleClass");
                sessionList.setAdapter((RecyclerView.Adapter)classAdapter);
                // Returning here keeps the empty-state code below from hiding the list again.
                return;
            }
        }

        // Reached when the sessions are null or empty, or none of them is available.
        emptyView = (TextView) holder.itemView.findViewById(R.id.txtEmpty);
        Intrinsics.checkExpressionValueIsNotNull(emptyView, "txtEmpty");
        emptyView.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) holder.itemView.findViewById(R.id.rvScheduleClass);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvScheduleClass");
        recyclerView.setVisibility(View.GONE);
    }

    public static final class SectionViewHolder extends RecyclerView.ViewHolder {
        public SectionViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }
    }
}
