/*
 * Feeds a RecyclerView with class-session rows from a caller-supplied list, using one view type
 * and one row layout. Each bind fills a row in three steps: first class details and the instructor
 * avatar, then the booking button or status label chosen through BookingHelper, then click
 * listeners. The list is shared state. Header and close taps flip a session's expanded flag in it
 * and call notifyItemChanged, so the next bind shows or hides the expandable area. Book and cancel
 * taps go out through SessionItemClickListener with the adapter's viewMode. Tapping the instructor
 * area of a bookable class opens its virtual link or a link dialog.
 */
package com.cytevik.customer.fitnessmodule.ui.scheduleclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cytevik.customer.fitnessmodule.model.ClassSession;
import com.cytevik.customer.fitnessmodule.model.Instructor;
import com.cytevik.customer.fitnessmodule.ui.base.ScheduleViewHolder;
import com.cytevik.customer.fitnessmodule.utils.BookingHelper;
import com.cytevik.customer.fitnessmodule.utils.VirtualLinkUtils;
import com.cytevik.customer.fitnessmodule.utils.navigation.CenterNameFormatter;
import com.cytevik.customer.fitnessmodule.utils.navigation.ViewExtensionsKt;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.myhavensalon.R;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps the list reference it was given rather than a copy, so expanded flags set by row taps and
 * changes the caller makes to the list are seen by later binds.
 */
public final class ScheduleClassAdapter extends RecyclerView.Adapter<ScheduleViewHolder> {

    /**
     * Companion is an empty holder with a private constructor; nothing in this adapter reads it.
     */
    public static final Companion Companion = new Companion();
    /**
     * The only view type: getItemViewType returns it for every position, and onCreateViewHolder
     * ignores the type and inflates the same row layout.
     */
    private static final int ITEM_TYPE_CLASS = 1;
    /**
     * Not used for layout; it is only forwarded unchanged to every onBookClick and onCancelClick
     * call.
     */
    private final int viewMode;
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private final List<ClassSession> classes;
    private final SessionItemClickListener sessionItemClickListener;

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Inner holder, so its bind and listeners can read the adapter's list, listener and viewMode.
     * Views are looked up once here and reused across rebinds, which is why binding sets
     * visibility explicitly instead of relying on layout defaults.
     */
    public final class ClassViewHolder extends ScheduleViewHolder {
        private final TextView cancelButtonView;
        private final TextView startTimeView;
        private final TextView instructorNameView;
        private final TextView classNameView;
        private final TextView durationView;
        private final TextView descriptionView;
        private final TextView okCloseView;
        private final ConstraintLayout headerLabelLayout;
        private final ConstraintLayout expandableLayout;
        private final ImageView instructorAvatarView;
        private final TextView instructorInitialsView;
        private final View instructorLayout;
        private final ImageView classPhotoView;
        private final ImageView subInstructorIndicator;
        private final TextView registrationStatusView;
        private final TextView bookNowHeaderView;
        private final TextView bookNowCounterView;
        private final TextView bookNowFooterView;
        private final ConstraintLayout headerButtonLayout;

        public ClassViewHolder(View itemView) {
            super(itemView);
            this.startTimeView = itemView.findViewById(R.id.txt_class_start_time);
            this.instructorNameView = itemView.findViewById(R.id.txt_instructor_name);
            this.classNameView = itemView.findViewById(R.id.txt_class_name);
            this.durationView = itemView.findViewById(R.id.txt_class_duration);
            this.descriptionView = itemView.findViewById(R.id.txt_class_description);
            this.okCloseView = itemView.findViewById(R.id.txt_ok_close);
            this.headerLabelLayout = itemView.findViewById(R.id.layout_header_label);
            this.expandableLayout = itemView.findViewById(R.id.layout_expandable);
            // The avatar image, the initials text and the instructor click target all come from
            // the same imgInsLayout container, which is looked up three times.
            View avatarContainer = itemView.findViewById(R.id.imgInsLayout);
            this.instructorAvatarView = avatarContainer.findViewById(R.id.imgAvatar);
            View initialsContainer = itemView.findViewById(R.id.imgInsLayout);
            this.instructorInitialsView = initialsContainer.findViewById(R.id.txtAvatar);
            this.instructorLayout = itemView.findViewById(R.id.imgInsLayout);
            this.classPhotoView = itemView.findViewById(R.id.img_class_photo);
            this.subInstructorIndicator = itemView.findViewById(R.id.img_sub_instructor_indicator);
            this.registrationStatusView = itemView.findViewById(R.id.txt_registration_status);
            this.bookNowHeaderView = itemView.findViewById(R.id.txt_book_now_header);
            this.bookNowCounterView = itemView.findViewById(R.id.txt_book_now_counter);
            this.bookNowFooterView = itemView.findViewById(R.id.txt_book_now_footer);
            this.cancelButtonView = itemView.findViewById(R.id.txt_cancel_button);
            this.headerButtonLayout = itemView.findViewById(R.id.layout_header_button);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            List<ClassSession> sessions = ScheduleClassAdapter.this.classes;
            ClassSession session = sessions.get(position);
            bindClassDetails(session);
            bindButtonState(session);
            setClickListeners(session, ScheduleClassAdapter.this.classes);
        }

        private final void bindClassDetails(ClassSession session) {
            this.startTimeView.setText(DateUtils2.formatStartTime(session.getStartTime()));
            TextView textView = this.durationView;
            Context context = this.itemView.getContext();
            // The duration number is handed to a formatted string resource; for example, a
            // duration of 45 fills that resource's placeholder with 45.
            textView.setText(context.getString(R.string.classes_duration_in_min, session.getDuration()));
            Instructor instructor = session.getInstructor();
            // A missing instructor or a missing name becomes an empty string, and that is what
            // getDisplayName and later getInitials receive.
            String instructorName = instructor == null || instructor.getName() == null ? "" : instructor.getName();
            this.instructorNameView.setText(BookingHelper.INSTANCE.getDisplayName(instructorName));
            // Both avatar views are hidden first because a recycled row may still show the one
            // chosen for a previous session; exactly one is made visible below.
            ViewExtensionsKt.makeGone(this.instructorAvatarView);
            ViewExtensionsKt.makeGone(this.instructorInitialsView);
            boolean isBookable = BookingHelper.INSTANCE.isBookable(session);
            HashMap<String, String> images = instructor == null ? null : instructor.getImages();
            String instructorPhoto = images == null ? null : images.get("px100");
            // Initials appear only when there is no px100 photo and the class is not bookable. A
            // bookable class always gets the image view, even without a photo, because it shows a
            // virtual-link icon instead.
            if (instructorPhoto == null && !isBookable) {
                ViewExtensionsKt.makeVisible(this.instructorInitialsView);
                this.instructorInitialsView.setText(BookingHelper.INSTANCE.getInitials(instructorName, null));
            } else {
                ViewExtensionsKt.makeVisible(this.instructorAvatarView);
                RequestOptions imgOptions = new RequestOptions().centerCrop().circleCrop().placeholder(R.drawable.ic_profile);
                RequestManager requestManager = Glide.with(this.itemView.getContext());
                Object model = null;
                // For a bookable session the model is a drawable resource id: the Zoom icon when
                // isZoom is TRUE, and the common icon when it is FALSE or null. Otherwise the
                // model is the instructor's px100 URL, read again from the session.
                if (isBookable) {
                    model = Boolean.TRUE.equals(session.isZoom())
                            ? R.drawable.class_virtual_link_zoom
                            : R.drawable.class_virtual_link_common;
                } else {
                    Instructor currentInstructor = session.getInstructor();
                    if (currentInstructor != null) {
                        HashMap<String, String> currentImages = currentInstructor.getImages();
                        if (currentImages != null) {
                            model = currentImages.get("px100");
                        }
                    }
                }
                // Glide shows the ic_profile placeholder while loading, then center-crops the
                // result and clips it to a circle.
                requestManager.load(model).apply(imgOptions).into(this.instructorAvatarView);
            }
            this.classNameView.setText(session.getName());
            // The cancel button shows only when isBooked is TRUE, so a null flag counts as not
            // booked.
            this.subInstructorIndicator.setVisibility(session.isSubInstructor() ? View.VISIBLE : View.GONE);
            this.cancelButtonView.setVisibility(Boolean.TRUE.equals(session.isBooked()) ? View.VISIBLE : View.GONE);
            this.expandableLayout.setVisibility(session.isExpanded() ? View.VISIBLE : View.GONE);
            // Description and photo are updated only while expanded. When the row is collapsed,
            // the whole expandable layout is GONE, so any earlier content inside it is not
            // visible.
            if (session.isExpanded()) {
                if (session.getDescription() != null) {
                    this.descriptionView.setVisibility(View.VISIBLE);
                    this.descriptionView.setText(session.getDescription());
                } else {
                    this.descriptionView.setVisibility(View.GONE);
                }
                CharSequence photoUrl = session.getPhotoUrl();
                // A null or zero-length photo URL hides the photo view. Any other value is loaded,
                // and the early return skips the hide step below.
                if (!(photoUrl == null || photoUrl.length() == 0)) {
                    Context photoContext = this.itemView.getContext();
                    // A spinning progress ring with a 10 px stroke and a 50 px radius serves as
                    // the placeholder until Glide delivers the photo, which is center-cropped and
                    // given 24 px rounded corners.
                    CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(photoContext);
                    circularProgressDrawable.setStrokeWidth(10.0f);
                    circularProgressDrawable.setCenterRadius(50.0f);
                    circularProgressDrawable.start();
                    RequestOptions photoOptions = new RequestOptions()
                            .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(24)})
                            .placeholder(circularProgressDrawable);
                    this.classPhotoView.setVisibility(View.VISIBLE);
                    Glide.with(this.itemView.getContext()).load(session.getPhotoUrl()).apply(photoOptions).into(this.classPhotoView);
                    return;
                }
                this.classPhotoView.setVisibility(View.GONE);
            }
        }

        private final void bindButtonState(ClassSession session) {
            BookingHelper instance = BookingHelper.INSTANCE;
            Boolean isBookingEnabled = session.isBookingEnabled();
            // BookingHelper turns the enabled flag, status code, capacity, booked count and
            // waitlist count into a button type, an action and an optional count; these pick one
            // of the branches below.
            BookingHelper.BookingButtonStatus bookingButtonStatus = instance.getBookingButtonStatus(isBookingEnabled.booleanValue(), session.getStatusCode(), session.getCapacity(), session.getBookedCount(), session.getWaitlistCount());
            Context context = this.itemView.getContext();
            String classCancelledText = BookingHelper.INSTANCE.getClassCancelledText(context, session.getCancelReasonId());
            // The cancellation text takes priority over any button state. When findCenterName
            // returns a non-null result for it, the button is hidden and the text is shown on a
            // red label with white text.
            if (CenterNameFormatter.findCenterName(classCancelledText) != null) {
                this.headerButtonLayout.setVisibility(View.GONE);
                this.registrationStatusView.setVisibility(View.VISIBLE);
                this.registrationStatusView.setText(classCancelledText);
                CenterNameFormatter.setTintColor(this.registrationStatusView, R.color.red_label_bg);
                CenterNameFormatter.setTextTintColor(this.registrationStatusView, R.color.white);
            } else if (bookingButtonStatus.getButtonType() == BookingHelper.ButtonType.BUTTON) {
                this.headerButtonLayout.setVisibility(View.VISIBLE);
                this.registrationStatusView.setVisibility(View.GONE);
                if (bookingButtonStatus.getButtonAction() == BookingHelper.ButtonAction.BOOK_NOW) {
                    this.bookNowHeaderView.setText(this.itemView.getContext().getResources().getString(R.string.book_now));
                    CenterNameFormatter.setTintColor(this.headerButtonLayout, R.color.fm_button_bg);
                    CenterNameFormatter.setTextTintColor(this.bookNowHeaderView, R.color.fm_button_text);
                    CenterNameFormatter.setTextTintColor(this.bookNowCounterView, R.color.fm_button_text);
                    CenterNameFormatter.setTextTintColor(this.bookNowFooterView, R.color.fm_button_text);
                } else if (bookingButtonStatus.getButtonAction() == BookingHelper.ButtonAction.WAITLIST) {
                    this.bookNowHeaderView.setText(this.itemView.getContext().getResources().getString(R.string.add_to_waitlist));
                    CenterNameFormatter.setTintColor(this.headerButtonLayout, R.color.black);
                    CenterNameFormatter.setTextTintColor(this.bookNowHeaderView, R.color.white);
                    CenterNameFormatter.setTextTintColor(this.bookNowCounterView, R.color.white);
                    CenterNameFormatter.setTextTintColor(this.bookNowFooterView, R.color.white);
                }
                this.bookNowCounterView.setVisibility(View.VISIBLE);
                this.bookNowFooterView.setVisibility(View.VISIBLE);
                // A non-null count is shown as a number, so a count of 3 shows 3; a null count
                // shows the ten_plus string instead.
                if (bookingButtonStatus.getButtonCount() != null) {
                    this.bookNowCounterView.setText(String.valueOf(bookingButtonStatus.getButtonCount()));
                } else {
                    this.bookNowCounterView.setText(this.itemView.getContext().getResources().getString(R.string.ten_plus));
                }
                // The footer reads slots_left only for BOOK_NOW; any other action, including
                // WAITLIST, gets people_ahead.
                if (bookingButtonStatus.getButtonAction() == BookingHelper.ButtonAction.BOOK_NOW) {
                    this.bookNowFooterView.setText(this.itemView.getContext().getResources().getString(R.string.slots_left));
                    return;
                }
                this.bookNowFooterView.setText(this.itemView.getContext().getResources().getString(R.string.people_ahead));
            } else if (bookingButtonStatus.getButtonType() == BookingHelper.ButtonType.LABEL) {
                this.headerButtonLayout.setVisibility(View.GONE);
                this.registrationStatusView.setVisibility(View.VISIBLE);
                if (session.getWaitlistCount() != null) {
                    Context labelContext = this.itemView.getContext();
                    Integer waitlistCount = session.getWaitlistCount();
                    this.registrationStatusView.setText(BookingHelper.INSTANCE.getStatusText(labelContext, waitlistCount, session.getLabelCount()));
                } else if (session.getStatusCode() != null) {
                    Integer statusCode = session.getStatusCode();
                    if (statusCode != null && statusCode.intValue() == 2) {
                        Context labelContext = this.itemView.getContext();
                        this.registrationStatusView.setText(BookingHelper.INSTANCE.getFullLabel(labelContext, session.getStatusCode()));
                    }
                }
                CenterNameFormatter.setTintColor(this.registrationStatusView, R.color.fm_label_bg);
                CenterNameFormatter.setTextTintColor(this.registrationStatusView, R.color.fm_label_text);
            } else if (bookingButtonStatus.getButtonType() == BookingHelper.ButtonType.NONE) {
                this.headerButtonLayout.setVisibility(View.GONE);
                this.registrationStatusView.setVisibility(View.GONE);
            }
        }

        /**
         * Listeners are replaced on every bind. Book, cancel and instructor taps use the session
         * captured at bind time, while header and close taps look the session up again through
         * getAdapterPosition at click time.
         */
        private final void setClickListeners(ClassSession session, List<ClassSession> sessions) {
            this.headerButtonLayout.setOnClickListener(view ->
                    ScheduleClassAdapter.this.sessionItemClickListener.onBookClick(session, getAdapterPosition(), ScheduleClassAdapter.this.viewMode));
            this.cancelButtonView.setOnClickListener(view ->
                    ScheduleClassAdapter.this.sessionItemClickListener.onCancelClick(session, getAdapterPosition(), ScheduleClassAdapter.this.viewMode));
            this.headerLabelLayout.setOnClickListener(view -> {
                Boolean isBooked = sessions.get(getAdapterPosition()).isBooked();
                // Nothing to expand when the class is not booked and has no description or photo
                if (!isBooked && sessions.get(getAdapterPosition()).getDescription() == null
                        && sessions.get(getAdapterPosition()).getPhotoUrl() == null) {
                    sessions.get(getAdapterPosition()).setExpanded(false);
                } else {
                    // Otherwise the flag toggles; for example, a booked session that is collapsed
                    // becomes expanded.
                    sessions.get(getAdapterPosition())
                            .setExpanded(!sessions.get(getAdapterPosition()).isExpanded());
                }
                // notifyItemChanged makes the adapter rebind this row, and bindClassDetails then
                // reads the new expanded flag.
                ScheduleClassAdapter.this.notifyItemChanged(getAdapterPosition());
            });
            this.okCloseView.setOnClickListener(view -> {
                // Close toggles the flag without the header's emptiness check and rebinds the row
                // the same way.
                sessions.get(getAdapterPosition()).setExpanded(!sessions.get(getAdapterPosition()).isExpanded());
                ScheduleClassAdapter.this.notifyItemChanged(getAdapterPosition());
            });
            this.instructorLayout.setOnClickListener(view -> {
                // The instructor area reacts only for bookable sessions, which are the ones where
                // it shows the virtual-link icon.
                if (BookingHelper.INSTANCE.isBookable(session)) {
                    String link = session.getVirtualClassLink();
                    // A null link is checked as an empty string. A link that passes
                    // URLUtil.isValidUrl is opened with an ACTION_VIEW intent. If starting that
                    // intent throws, or if the link is not valid, the link dialog is shown with
                    // the raw link and the Zoom flag instead.
                    if (URLUtil.isValidUrl(link == null ? "" : link)) {
                        try {
                            Context context = this.itemView.getContext();
                            // Each path needs an Activity context; if the row's context is not an
                            // Activity, the tap does nothing.
                            Activity activity = context instanceof Activity ? (Activity) context : null;
                            if (activity != null) {
                                String url = session.getVirtualClassLink();
                                activity.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse(url == null ? "" : url)));
                            }
                        } catch (Exception e) {
                            Context context = this.itemView.getContext();
                            Activity activity = context instanceof Activity ? (Activity) context : null;
                            if (activity != null) {
                                String url = session.getVirtualClassLink();
                                VirtualLinkUtils.showLinkDialog(activity, null, url != null ? url : "",
                                        session.isZoom(), () -> null);
                            }
                        }
                    } else {
                        Context context = this.itemView.getContext();
                        Activity activity = context instanceof Activity ? (Activity) context : null;
                        if (activity != null) {
                            String url = session.getVirtualClassLink();
                            VirtualLinkUtils.showLinkDialog(activity, null, url != null ? url : "",
                                    session.isZoom(), () -> null);
                        }
                    }
                }
            });
        }

        @Override
        protected void clear() {
        }
    }

    /**
     * Receives the session captured at bind time, the holder's adapter position at tap time, and
     * the adapter's viewMode.
     */
    public interface SessionItemClickListener {
        void onBookClick(ClassSession session, int position, int viewMode);

        void onCancelClick(ClassSession session, int position, int viewMode);
    }


    public ScheduleClassAdapter(int viewMode,
                                List<ClassSession> classes,
                                SessionItemClickListener sessionItemClickListener) {
        this.viewMode = viewMode;
        this.classes = classes;
        this.sessionItemClickListener = sessionItemClickListener;
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that the RecyclerView adds the row itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_class_row, parent, false);
        return new ClassViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {
        // Visibility comes from the session's isVisible flag, and the row is bound afterwards in
        // both cases, so a hidden row still gets its data and listeners.
        List<ClassSession> list = this.classes;
        Boolean isVisible = null;
        if (list != null) {
            ClassSession classSession = list.get(position);
            if (classSession != null) {
                isVisible = classSession.isVisible();
            }
        }
        if (isVisible.booleanValue()) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            holder.itemView.setVisibility(View.GONE);
            // A hidden row gets zero-size layout params, not just GONE, so that it takes no space
            // in the list; a visible row goes back to match-parent width and wrap-content height.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no row is ever bound from it.
        List<ClassSession> list = this.classes;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_CLASS;
    }
}
