/*
 * Binds a list of WorkshopInfo records to RecyclerView rows, one inflated workshop row per item.
 * The adapter collapses rows whose workshop is not visible and then hands binding to
 * WorkshopViewHolder. The holder fills instructor, date, event tabs, booking status and click
 * handlers, in that order. WorkshopInfo objects act as shared mutable state: the holder writes the
 * expanded flag and the selected session index back into them and asks the adapter to rebind the
 * row, so a rebind restores the tab and expansion the user left. Book and cancel taps go to
 * WorkshopItemClickListener with the workshop and its adapter position at click time.
 */
package com.cytevik.customer.fitnessmodule.ui.workshop;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.cytevik.customer.fitnessmodule.model.Instructor;
import com.cytevik.customer.fitnessmodule.model.workshop.EventDetails;
import com.cytevik.customer.fitnessmodule.model.workshop.RegistrationInfo;
import com.cytevik.customer.fitnessmodule.model.workshop.SessionItem;
import com.cytevik.customer.fitnessmodule.model.workshop.WorkshopInfo;
import com.cytevik.customer.fitnessmodule.ui.base.ScheduleViewHolder;
import com.cytevik.customer.fitnessmodule.utils.BookingHelper;
import com.cytevik.customer.fitnessmodule.utils.ClassSessionUtils;
import com.cytevik.customer.fitnessmodule.utils.navigation.CenterNameFormatter;
import com.cytevik.customer.fitnessmodule.utils.navigation.ViewExtensionsKt;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter over a caller-owned list; every position uses the same row layout and the same holder
 * class.
 */
public final class WorkshopScheduleAdapter extends RecyclerView.Adapter {
  /**
   * Kept by reference as passed to the constructor, so later changes by the caller show up on the
   * next bind; a null list yields zero rows.
   */
  private final List<WorkshopInfo> items;
  private final WorkshopItemClickListener clickListener;

  /**
   * Static accessor that the inner holder uses to reach the item list.
   */
  public static final List access$getItems$p(WorkshopScheduleAdapter $this) {
    return $this.items;
  }

  /**
   * Static accessor that the holder's click handlers use to reach the listener.
   */
  public static final WorkshopItemClickListener access$getClickListener$p(WorkshopScheduleAdapter $this) {
    return $this.clickListener;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because createItemViewHolder only ever returns WorkshopViewHolder, which
    // extends ScheduleViewHolder.
    bindItem((ScheduleViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
    // The view type argument is passed through but has no effect on which layout gets inflated.
    return (RecyclerView.ViewHolder) createItemViewHolder(parent, i);
  }

  public WorkshopScheduleAdapter(List<WorkshopInfo> items, WorkshopItemClickListener
      workshopItemClickListener) {
    this.items = items;
    this.clickListener = workshopItemClickListener;
  }

  /**
   * attachToRoot is false because RecyclerView attaches the row itself; parent is still passed so
   * the layout's root params resolve against it.
   */
  public ScheduleViewHolder createItemViewHolder(ViewGroup parent, int i) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
        .item_schedule_workshop_row, parent, false);
    return new WorkshopScheduleAdapter.WorkshopViewHolder(view);
  }

  public void bindItem(ScheduleViewHolder holder, int position) {
    List<WorkshopInfo> list = this.items;
    WorkshopInfo workshop;
    Boolean visible;
    // Visibility comes from the workshop at this position and becomes null when the list or the
    // item is null.
    if (list != null && (workshop = list.get(position)) != null) {
      visible = workshop.isVisible();
    } else {
      visible = null;
    }
    if (visible) {
      View itemView = holder.itemView;
      // A visible row gets full width and wrap-content height, which undoes any zero size left
      // from an earlier hidden bind.
      itemView.setVisibility(View.VISIBLE);
      itemView = holder.itemView;
      itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    } else {
      View itemView = holder.itemView;
      // A hidden row keeps its slot in the count but is GONE with 0x0 params, so it takes no space
      // in the list.
      itemView.setVisibility(View.GONE);
      itemView = holder.itemView;
      itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
    }
    // The holder binds even hidden rows, so their views are current if the workshop becomes
    // visible again.
    holder.bind(position);
  }

  @Override
  public int getItemCount() {
    List<WorkshopInfo> list = this.items;
    // A null list gives zero items, so bind is never reached with a null list.
    return list != null ? list.size() : 0;
  }

  @Override
  public long getItemId(int position) {
    // The id simply mirrors the position, e.g. position 3 gives id 3, so ids follow slots and not
    // workshops.
    return (long) position;
  }

  @Override
  public int getItemViewType(int position) {
    // Each position reports its own view type, so RecyclerView only reuses a holder for the same
    // position; createItemViewHolder still inflates the same layout for every type.
    return position;
  }

  /**
   * Callback for the two booking actions a row can trigger; position is the holder's adapter
   * position when the tap happens.
   */
  public interface WorkshopItemClickListener {
    void onBookClicked(WorkshopInfo workshop, int position);

    void onCancelClicked(WorkshopInfo workshop, int position);
  }

  /**
   * Caches every row view once at construction so bind only sets content and visibility.
   */
  public final class WorkshopViewHolder extends ScheduleViewHolder {
    private final ImageView avatarImage;
    private final TextView avatarText;
    private final TextView instructorName;
    private final TextView workshopDate;
    private final TextView workshopDuration;
    private final TextView workshopName;
    private final TextView workshopInfo;
    private final ImageView sessionInstructorImage;
    private final TextView sessionInstructorAvatarText;
    private final TextView sessionInstructorName;
    private final TextView sessionDescription;
    private final TextView registrationStatus;
    private final TextView bookNowHeader;
    private final TextView bookNowCounter;
    private final TextView bookNowFooter;
    private final TextView cancelButton;
    private final ConstraintLayout headerButtonLayout;
    private final TextView okCloseButton;
    private final ConstraintLayout headerLabelLayout;
    private final ConstraintLayout expandableLayout;
    private final TabLayout tabLayout;
    private final AppCompatImageView tabForwardButton;
    private final AppCompatImageView tabBackwardButton;
    private final View tabContainer;

    /**
     * Left empty because bind rewrites every field it uses.
     */
    @Override
    protected void reset() {
    }

    public WorkshopViewHolder(View itemView) {
      super(itemView);
      // Looked up across the whole row; the session instructor's avatar views share these ids and
      // are resolved separately inside imgInsLayout below.
      ImageView imageView = (AppCompatImageView) itemView.findViewById(R.id.imgAvatar);
      this.avatarImage = imageView;
      TextView textView = (TextView) itemView.findViewById(R.id.txtAvatar);
      this.avatarText = textView;
      textView = (TextView) itemView.findViewById(R.id.txtInstructorName);
      this.instructorName = textView;
      textView = (TextView) itemView.findViewById(R.id.txtWorkshopDate);
      this.workshopDate = textView;
      textView = (TextView) itemView.findViewById(R.id.txtWorkshopDuration);
      this.workshopDuration = textView;
      textView = (TextView) itemView.findViewById(R.id.txtWorkshopName);
      this.workshopName = textView;
      textView = (TextView) itemView.findViewById(R.id.txtWorkshopInfo);
      this.workshopInfo = textView;
      // Scoping the lookup to imgInsLayout picks the avatar copy inside that sub-layout instead of
      // the first imgAvatar in the row.
      imageView = (ImageView) ((AppCompatImageView)
          ((View) ((ConstraintLayout) itemView
              .findViewById(R.id.imgInsLayout))).findViewById(R.id.imgAvatar));
      this.sessionInstructorImage = imageView;
      TextView insTextView = (TextView)
          ((View) ((ConstraintLayout) itemView
              .findViewById(R.id.imgInsLayout))).findViewById(R.id.txtAvatar);
      this.sessionInstructorAvatarText = insTextView;
      insTextView = (TextView) itemView.findViewById(R.id.txtSessionInstructorName);
      this.sessionInstructorName = insTextView;
      insTextView = (TextView) itemView.findViewById(R.id.txtSessionDescription);
      this.sessionDescription = insTextView;
      insTextView = (AppCompatTextView) itemView.findViewById(R.id.txtRegistrationStatus);
      this.registrationStatus = insTextView;
      insTextView = (TextView) itemView.findViewById(R.id.txt_book_now_header);
      this.bookNowHeader = insTextView;
      insTextView = (TextView) itemView.findViewById(R.id.txt_book_now_counter);
      this.bookNowCounter = insTextView;
      insTextView = (TextView) itemView.findViewById(R.id.txt_book_now_footer);
      this.bookNowFooter = insTextView;
      insTextView = (TextView) itemView.findViewById(R.id.txt_cancel_button);
      this.cancelButton = insTextView;
      ConstraintLayout layout = (ConstraintLayout) itemView.findViewById(R.id.layout_header_button);
      this.headerButtonLayout = layout;
      insTextView = (TextView) itemView.findViewById(R.id.txt_ok_close);
      this.okCloseButton = insTextView;
      layout = (ConstraintLayout) itemView.findViewById(R.id.layout_header_label);
      this.headerLabelLayout = layout;
      layout = (ConstraintLayout) itemView.findViewById(R.id.layout_expandable);
      this.expandableLayout = layout;
      TabLayout tabs = (TabLayout) itemView.findViewById(R.id.tabLayoutEvents);
      this.tabLayout = tabs;
      AppCompatImageView button = (AppCompatImageView) itemView.findViewById(R.id.btnTabForward);
      this.tabForwardButton = button;
      button = (AppCompatImageView) itemView.findViewById(R.id.btnTabBackward);
      this.tabBackwardButton = button;
      View container = (RelativeLayout) itemView.findViewById(R.id.layoutTab);
      this.tabContainer = container;
    }

    @Override
    public void bind(int position) {
      super.bind(position);
      List list = WorkshopScheduleAdapter.access$getItems$p(WorkshopScheduleAdapter.this);

      // Captured as final so the tab and click listeners created below act on this exact workshop
      // object.
      final WorkshopInfo workshop = (WorkshopInfo) list.get(position);
      this.bindWorkshop(workshop);
      this.bindStatus(workshop);
      this.bindClickListeners(workshop);
    }

    private final void bindWorkshop(final WorkshopInfo workshop) {
      ArrayList<String> instructorIds = workshop.getInstructorIds();
      // A null id list counts as zero instructors and takes the single-instructor branch.
      int instructorCount = instructorIds != null ? instructorIds.size() : 0;
      // Both avatar views are hidden first so exactly one of them ends up visible after the branch
      // below.
      ViewExtensionsKt.makeGone((View) this.avatarText);
      ViewExtensionsKt.makeGone((View) this.avatarImage);
      // Zero or one instructor id shows the workshop's instructor; two or more show the count
      // instead, e.g. three ids put "3" in the avatar and the multiple string as the name.
      if (instructorCount <= 1) {
        Instructor instructor = workshop.getInstructor();
        HashMap<String, String> imageUrls;
        String imageUrl;
        if (instructor != null && (imageUrls = instructor.getImageUrls()) != null) {
          // Only the "px100" entry of the image URL map is used; without it the avatar falls back
          // to initials.
          imageUrl = imageUrls.get("px100");
        } else {
          imageUrl = null;
        }

        if (imageUrl != null) {
          ViewExtensionsKt.makeVisible((View) this.avatarImage);
          // Glide crops centered and then to a circle, showing ic_profile until the image loads.
          RequestOptions options = (RequestOptions) ((RequestOptions) (new RequestOptions()).centerCrop().circleCrop())
              .placeholder(R.drawable.ic_profile);
          RequestManager requestManager = Glide.with(this.itemView.getContext());
          Instructor imageInstructor = workshop.getInstructor();
          HashMap<String, String> loadUrls;
          String loadUrl;
          if (imageInstructor != null && (loadUrls = imageInstructor.getImageUrls()) != null) {
            loadUrl = loadUrls.get("px100");
          } else {
            loadUrl = null;
          }
          requestManager.load(loadUrl).apply(options).into(this.avatarImage);
        } else {
          ViewExtensionsKt.makeVisible((View) this.avatarText);
          Instructor nameInstructor = workshop.getInstructor();
          String name;
          if (nameInstructor == null || (name = nameInstructor.getName()) == null) {
            // A missing instructor or name becomes an empty string before it is passed to
            // getInitials.
            name = "";
          }
          this.avatarText.setText((CharSequence) BookingHelper.INSTANCE.getInitials(name,
              null));
        }

        BookingHelper helper = BookingHelper.INSTANCE;
        Instructor inst = workshop.getInstructor();
        String name;
        if (inst == null || (name = inst.getName()) == null) {
          name = "";
        }
        this.instructorName.setText((CharSequence) helper.getDisplayName(name));
      } else {
        ViewExtensionsKt.makeVisible((View) this.avatarText);
        this.avatarText.setText((CharSequence) String.valueOf(instructorCount));

        this.instructorName.setText((CharSequence) this.itemView.getContext().getString(R.string.multiple));
      }

      // Date text and duration both come from the same start and end times; the duration is
      // wrapped in parentheses, e.g. "(" + duration + ")".
      this.workshopDate.setText((CharSequence) ClassSessionUtils.INSTANCE.formatDateTime(
          workshop.getStartTime(), workshop.getEndTime()));
      this.workshopDuration.setText((CharSequence) ("(" + ClassSessionUtils.INSTANCE
          .getDuration(workshop.getStartTime(), workshop.getEndTime()) + ")"));
      this.workshopName.setText((CharSequence) workshop.getName());

      RegistrationInfo registration = workshop.getRegistration();
      // The cancel button shows only when a registration exists and its canCancel is TRUE; a null
      // flag counts as no.
      this.cancelButton.setVisibility(
          Boolean.TRUE.equals(registration != null ? registration.getCanCancel() : null) ? View.VISIBLE : View.GONE);
      // Follows the workshop's expanded flag, which the header and OK/close taps toggle before
      // they rebind this row.
      this.expandableLayout.setVisibility(workshop.isExpanded() ? View.VISIBLE : View.GONE);

      // only sessions that carry event details get a tab
      ArrayList<SessionItem> sessions = workshop.getSessions();
      // Tab indices are indices into this filtered list, not into the raw sessions; e.g. sessions
      // [A with event, B without, C with] give tabs A and C, and index 1 means C. bindSession
      // rebuilds the same filter so the stored index lines up.
      List<SessionItem> sessionsWithDetails;
      if (sessions != null) {
        List<SessionItem> filtered = new ArrayList<>();
        for (SessionItem session : sessions) {
          if (session.getEvent() != null) {
            filtered.add(session);
          }
        }
        sessionsWithDetails = filtered;
      } else {
        sessionsWithDetails = null;
      }
      int eventCount = sessionsWithDetails != null ? sessionsWithDetails.size() : 0;
      // Pluralises on count: 1 gives "1 Event", 3 gives "3 Events", 0 gives "0 Event".
      this.workshopInfo.setText((CharSequence) new StringBuilder().append(eventCount).append(" Event")
          .append(eventCount > 1 ? "s" : "").toString());
      // Listeners from an earlier bind hold that bind's workshop; removing them before tabs are
      // rebuilt keeps the selection changes caused by adding tabs from writing an index into the
      // wrong workshop.
      this.tabLayout.clearOnTabSelectedListeners();
      this.tabLayout.removeAllTabs();

      // With no eventful sessions no tabs or tab listener are created and bindSession is not
      // called.
      if ((sessionsWithDetails != null ? sessionsWithDetails.size() : 0) > 0) {
        int i = 0;
        for (SessionItem session : sessionsWithDetails) {
          // Tab labels are 1-based and hold the event name, a newline, and the start time
          // converted from the "yyyy-M-d'T'HH:mm:ss" form to "EEE, MMM d, h:mm a".
          int tabNumber = i + 1;
          TabLayout.Tab tab = this.tabLayout.newTab();
          EventDetails event = session.getEvent();
          StringBuilder builder = new StringBuilder().append(tabNumber).append(" - ")
              .append(event != null ? event.getName() : null).append('\n');
          EventDetails dateEvent = session.getEvent();
          this.tabLayout.addTab(tab.setText((CharSequence) builder.append(ClassSessionUtils.INSTANCE.convertDate(
              dateEvent != null ? dateEvent.getStartTime() : null,
              "yyyy-M-d'T'HH:mm:ss", "EEE, MMM d, h:mm a")).toString()));
          i = tabNumber;
        }

        // Restores the workshop's stored tab; getTabAt returns null for an index outside the tab
        // range, and then the selection is left as it was after adding.
        TabLayout.Tab storedTab = this.tabLayout.getTabAt(workshop.getSelectedSessionIndex());
        if (storedTab != null) {
          storedTab.select();
        }
        // Called directly because the selection listener is not attached yet, so the select()
        // above does not render the session.
        this.bindSession(workshop, Integer.valueOf(workshop.getSelectedSessionIndex()));
        // Attached last; every later tab change goes through bindSession, which stores the new
        // index in the workshop.
        this.tabLayout.addOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) (new TabLayout.OnTabSelectedListener() {
          @Override
          public void onTabUnselected(TabLayout.Tab tab) {
          }

          @Override
          public void onTabSelected(TabLayout.Tab tab) {
            WorkshopViewHolder.this.bindSession(workshop, Integer.valueOf(tab.getPosition()));
          }

          @Override
          public void onTabReselected(TabLayout.Tab tab) {
          }
        }));
      }

    }

    /**
     * Renders the session at position among eventful sessions, stores that index in the workshop,
     * and refreshes the arrow colours; a null position means 0.
     */
    private final void bindSession(WorkshopInfo workshop, Integer position) {
      ArrayList<SessionItem> sessions = workshop.getSessions();
      String description = null;
      List<SessionItem> sessionsWithDetails;
      if (sessions != null) {
        List<SessionItem> filtered = new ArrayList<>();
        for (SessionItem session : sessions) {
          if (session.getEvent() != null) {
            filtered.add(session);
          }
        }
        sessionsWithDetails = filtered;
      } else {
        sessionsWithDetails = null;
      }
      workshop.setSelectedSessionIndex(position != null ? position.intValue() : 0);
      int selectedIndex = workshop.getSelectedSessionIndex();
      SessionItem selectedSession;
      // Bounds check on the filtered list, e.g. two eventful sessions and index 2 leave
      // selectedSession null, and the session avatar views stay hidden.
      if ((sessionsWithDetails != null ? sessionsWithDetails.size() : 0) > selectedIndex && sessionsWithDetails != null) {
        selectedSession = sessionsWithDetails.get(selectedIndex);
      } else {
        selectedSession = null;
      }
      // Both session avatar views start hidden so at most one is shown.
      ViewExtensionsKt.makeGone((View) this.sessionInstructorImage);
      ViewExtensionsKt.makeGone((View) this.sessionInstructorAvatarText);
      if (selectedSession != null) {
        Instructor instructor = selectedSession.getInstructor();
        HashMap<String, String> imageUrls;
        String imageUrl;
        if (instructor != null && (imageUrls = instructor.getImageUrls()) != null) {
          // Same "px100" rule as the header avatar: an image URL loads the picture, otherwise
          // initials are shown.
          imageUrl = imageUrls.get("px100");
        } else {
          imageUrl = null;
        }

        if (imageUrl != null) {
          ViewExtensionsKt.makeVisible((View) this.sessionInstructorImage);
          RequestOptions options = (RequestOptions) ((RequestOptions) (new RequestOptions()).centerCrop().circleCrop())
              .placeholder(R.drawable.ic_profile);
          RequestManager requestManager = Glide.with(this.itemView.getContext());
          Instructor imageInstructor = selectedSession.getInstructor();
          HashMap<String, String> loadUrls;
          String loadUrl;
          if (imageInstructor != null && (loadUrls = imageInstructor.getImageUrls()) != null) {
            loadUrl = loadUrls.get("px100");
          } else {
            loadUrl = null;
          }
          requestManager.load(loadUrl).apply(options).into(this.sessionInstructorImage);
        } else {
          ViewExtensionsKt.makeVisible((View) this.sessionInstructorAvatarText);
          Instructor nameInstructor = selectedSession.getInstructor();
          String name;
          if (nameInstructor == null || (name = nameInstructor.getName()) == null) {
            name = "";
          }
          this.sessionInstructorAvatarText.setText((CharSequence) BookingHelper.INSTANCE.getInitials(
              name, null));
        }

        Instructor sessionInstructor = selectedSession.getInstructor();
        String instructorName;
        CharSequence displayName;
        // The session instructor's name is shown as stored, without the getDisplayName step the
        // header name uses.
        if (sessionInstructor != null && (instructorName = sessionInstructor.getName()) != null) {
          displayName = (CharSequence) instructorName;
        } else {
          displayName = (CharSequence) "";
        }
        this.sessionInstructorName.setText(displayName);
        // Hidden until a description is found, so a session without text shows no stale block.
        ViewExtensionsKt.makeGone((View) this.sessionDescription);

        // event description first, then the session's, then the workshop's
        EventDetails event = selectedSession.getEvent();
        String eventDescription;
        String formattedDescription;
        // A stage is skipped when its text or its CenterNameFormatter result is null, letting the
        // next source supply the text.
        if (event != null
            && (eventDescription = event.getDescription()) != null
            && (formattedDescription = CenterNameFormatter.format(eventDescription)) != null) {
          description = formattedDescription;
        } else {
          String sessionText = selectedSession.getDescription();
          if (sessionText != null) {
            description = CenterNameFormatter.format(sessionText);
          }
        }

        if (description == null) {
          description = workshop.getDescription();
        }

        // The chosen text is formatted again before display; a null result keeps the description
        // hidden.
        if (description != null) {
          String descriptionText = CenterNameFormatter.format(description);
          if (descriptionText != null) {
            ViewExtensionsKt.makeVisible((View) this.sessionDescription);
            this.sessionDescription.setText((CharSequence) descriptionText);
            // The scrolling movement method lets long text scroll inside the view.
            this.sessionDescription
                .setMovementMethod(ScrollingMovementMethod.getInstance());
          }
        }
      }

      // The back arrow gets the active colours only when there are several tabs and the first is
      // not selected; e.g. three tabs with tab 0 selected stay gray.
      if (this.tabLayout.getTabCount() > 1 && this.tabLayout.getSelectedTabPosition() > 0) {
        this.tabBackwardButton
            .setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.controlBackground));
        this.tabBackwardButton
            .setColorFilter(ContextCompat.getColor(this.itemView.getContext(), R.color.colorPrimary));
      } else {
        this.tabBackwardButton
            .setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.light_gray));
        this.tabBackwardButton
            .setColorFilter(ContextCompat.getColor(this.itemView.getContext(), R.color.workshop_event_tab_default_bg));
      }

      // The forward arrow is active while the selection is before the last tab; e.g. three tabs
      // with index 1 selected give 2 > 1, active, and with no tabs the selected position is -1, so
      // -1 > -1 fails and it stays gray.
      if (this.tabLayout.getTabCount() - 1 > this.tabLayout.getSelectedTabPosition()) {
        this.tabForwardButton
            .setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.controlBackground));
        this.tabForwardButton
            .setColorFilter(ContextCompat.getColor(this.itemView.getContext(), R.color.colorPrimary));
      } else {
        this.tabForwardButton
            .setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.light_gray));
        this.tabForwardButton
            .setColorFilter(ContextCompat.getColor(this.itemView.getContext(), R.color.workshop_event_tab_default_bg));
      }

    }

    /**
     * Shows exactly one of three things in the header: a red cancellation label, a book or
     * waitlist button, or a status label; the NONE type hides both.
     */
    private final void bindStatus(WorkshopInfo workshop) {
      Boolean bookingAllowed = workshop.getBookingAllowed();
      boolean canBook = bookingAllowed;
      RegistrationInfo registration = workshop.getRegistration();
      // BookingHelper derives the button type, action and count from whether booking is allowed,
      // booking status, slots left, people ahead and registration status.
      BookingHelper.BookingButtonStatus buttonStatus = BookingHelper.INSTANCE.getBookingButtonStatus(canBook,
          workshop.getBookingStatus(),
          workshop.getSlotsLeft(), workshop.getPeopleAhead(),
          registration != null ? registration.getStatus() : null);
      Context context = this.itemView.getContext();
      // Cancellation text is checked before the button status and overrides it whenever
      // CenterNameFormatter.format returns non-null for it.
      String statusText = BookingHelper.INSTANCE.getClassCancelledText(context,
          Integer.valueOf(workshop.getCancellationStatus()));
      if (CenterNameFormatter.format(statusText) != null) {
        this.headerButtonLayout.setVisibility(View.GONE);
        this.registrationStatus.setVisibility(View.VISIBLE);
        this.registrationStatus.setText((CharSequence) statusText);
        CenterNameFormatter.setBackgroundTint((View) this.registrationStatus, R.color.red_label_bg);
        CenterNameFormatter.setTextColor(this.registrationStatus, R.color.white);
      } else if (buttonStatus.getType() == BookingHelper.ButtonType.BUTTON) {
        this.headerButtonLayout.setVisibility(View.VISIBLE);
        this.registrationStatus.setVisibility(View.GONE);
        // BOOK_NOW and WAITLIST differ only in header text and colours; any other action keeps
        // whatever header text and colours were set before.
        if (buttonStatus.getAction() == BookingHelper.ButtonAction.BOOK_NOW) {
          Context headerContext = this.itemView.getContext();
          this.bookNowHeader.setText((CharSequence) headerContext.getResources().getString(R.string.book_now));
          CenterNameFormatter.setBackgroundTint((View) this.headerButtonLayout, R.color.fm_button_bg);
          CenterNameFormatter.setTextColor(this.bookNowHeader, R.color.fm_button_text);
          CenterNameFormatter.setTextColor(this.bookNowCounter, R.color.fm_button_text);
          CenterNameFormatter.setTextColor(this.bookNowFooter, R.color.fm_button_text);
        } else if (buttonStatus.getAction() == BookingHelper.ButtonAction.WAITLIST) {
          Context headerContext = this.itemView.getContext();
          this.bookNowHeader.setText((CharSequence) headerContext.getResources().getString(R.string.add_to_waitlist));
          CenterNameFormatter.setBackgroundTint((View) this.headerButtonLayout, R.color.black);
          CenterNameFormatter.setTextColor(this.bookNowHeader, R.color.white);
          CenterNameFormatter.setTextColor(this.bookNowCounter, R.color.white);
          CenterNameFormatter.setTextColor(this.bookNowFooter, R.color.white);
        }

        this.bookNowCounter.setVisibility(View.VISIBLE);
        this.bookNowFooter.setVisibility(View.VISIBLE);
        // A null count shows the ten_plus string in place of a number.
        if (buttonStatus.getCount() != null) {
          this.bookNowCounter.setText((CharSequence) String.valueOf(buttonStatus.getCount()));
        } else {
          Context counterContext = this.itemView.getContext();
          this.bookNowCounter.setText((CharSequence) counterContext.getResources().getString(R.string.ten_plus));
        }

        // The footer reads slots left for BOOK_NOW and people ahead for every other button action.
        if (buttonStatus.getAction() == BookingHelper.ButtonAction.BOOK_NOW) {
          Context footerContext = this.itemView.getContext();
          this.bookNowFooter.setText((CharSequence) footerContext.getResources().getString(R.string.slots_left));
        } else {
          Context footerContext = this.itemView.getContext();
          this.bookNowFooter.setText((CharSequence) footerContext.getResources().getString(R.string.people_ahead));
        }
      } else if (buttonStatus.getType() == BookingHelper.ButtonType.LABEL) {
        this.headerButtonLayout.setVisibility(View.GONE);
        this.registrationStatus.setVisibility(View.VISIBLE);

        RegistrationInfo labelRegistration = workshop.getRegistration();
        // A registration status takes priority for the label text; the booking status is consulted
        // only when there is none.
        if ((labelRegistration != null ? labelRegistration.getStatus() : null) != null) {
          BookingHelper helper = BookingHelper.INSTANCE;
          Context labelContext = this.itemView.getContext();
          RegistrationInfo statusRegistration = workshop.getRegistration();
          this.registrationStatus.setText((CharSequence) helper.getStatusText(labelContext,
              statusRegistration != null ? statusRegistration.getStatus() : null, workshop.getStatusDetail()));
        } else if (workshop.getBookingStatus() != null) {
          Integer bookingStatus = workshop.getBookingStatus();
          // Only a booking status of 2 sets the full label here; other values leave the label text
          // unchanged.
          if (bookingStatus != null && bookingStatus.intValue() == 2) {
            BookingHelper helper = BookingHelper.INSTANCE;
            Context labelContext = this.itemView.getContext();
            this.registrationStatus.setText((CharSequence) helper.getFullLabel(labelContext,
                workshop.getBookingStatus()));
          }
        }

        // Label colours are applied whichever text branch ran.
        CenterNameFormatter.setBackgroundTint((View) this.registrationStatus, R.color.fm_label_bg);
        CenterNameFormatter.setTextColor(this.registrationStatus, R.color.fm_label_text);
      } else if (buttonStatus.getType() == BookingHelper.ButtonType.NONE) {
        this.headerButtonLayout.setVisibility(View.GONE);
        this.registrationStatus.setVisibility(View.GONE);
      }

    }

    /**
     * Handlers are reattached on every bind so each one captures this bind's workshop; positions
     * are read at tap time, so they reflect moves made after the bind.
     */
    private final void bindClickListeners(final WorkshopInfo workshop) {
      this.headerButtonLayout.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          WorkshopScheduleAdapter.access$getClickListener$p(WorkshopScheduleAdapter.this)
              .onBookClicked(workshop, WorkshopViewHolder.this.getAdapterPosition());
        }
      }));
      this.cancelButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          WorkshopScheduleAdapter.access$getClickListener$p(WorkshopScheduleAdapter.this)
              .onCancelClicked(workshop, WorkshopViewHolder.this.getAdapterPosition());
        }
      }));
      this.headerLabelLayout.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          // Toggling from the header also resets the selection to the first tab, and
          // notifyItemChanged rebinds the row so bindWorkshop reselects index 0.
          workshop.setExpanded(!workshop.isExpanded());
          workshop.setSelectedSessionIndex(0);
          WorkshopScheduleAdapter.this.notifyItemChanged(WorkshopViewHolder.this.getAdapterPosition());
        }
      }));
      this.okCloseButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          // Toggling from OK/close keeps the selected tab, so the rebind restores it.
          workshop.setExpanded(!workshop.isExpanded());
          WorkshopScheduleAdapter.this.notifyItemChanged(WorkshopViewHolder.this.getAdapterPosition());
        }
      }));
      // Arrows are wired only with two or more tabs, since bindWorkshop has already built them;
      // otherwise they are hidden.
      if (this.tabLayout.getTabCount() > 1) {
        this.tabForwardButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            TabLayout tabs = WorkshopViewHolder.this.tabLayout;
            // Next index is selected + 1 when that tab exists, else the tab count, for which
            // getTabAt returns null, so at the last tab a tap does nothing; e.g. three tabs with
            // index 2 selected give 3.
            int tabIndex = tabs.getTabCount() > tabs.getSelectedTabPosition() + 1
                ? tabs.getSelectedTabPosition() + 1 : tabs.getTabCount();
            TabLayout.Tab tab = WorkshopViewHolder.this.tabLayout.getTabAt(tabIndex);
            if (tab != null) {
              // Selecting fires the tab listener, which calls bindSession to store the index,
              // render the session and recolour both arrows.
              tab.select();
            }

          }
        }));
        this.tabBackwardButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            TabLayout tabs = WorkshopViewHolder.this.tabLayout;
            // Previous index is clamped at 0, so at the first tab the tap reselects tab 0 and
            // reaches only the empty onTabReselected.
            int tabIndex = tabs.getSelectedTabPosition() > 0 ? tabs.getSelectedTabPosition() - 1 : 0;
            TabLayout.Tab tab = WorkshopViewHolder.this.tabLayout.getTabAt(tabIndex);
            if (tab != null) {
              tab.select();
            }

          }
        }));
      } else {
        ViewExtensionsKt.makeGone((View) this.tabBackwardButton);
        ViewExtensionsKt.makeGone((View) this.tabForwardButton);
      }

    }
  }
}
