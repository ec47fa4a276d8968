/*
 * Binds a list of booked fitness sessions into expandable card rows and forwards user actions to a
 * host through OnSessionActionListener. onBindViewHolder fills the text fields, then calls
 * bindInstructor, setClickListeners, bindActionButtons and reportItemHeight in that order on the
 * same holder. The only per-row state the adapter changes is each session's isExpanded flag, held
 * in the shared bookedSessions list. Click handlers flip that flag and call notifyItemChanged,
 * which rebinds the row and re-applies visibility from the flag. Each bind also adds a one-shot
 * layout listener that reports the row's height, margins included, to the host.
 */
package com.cytevik.customer.fitnessmodule.ui.booked

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cytevik.customer.fitnessmodule.data.model.BookedSession
import com.cytevik.customer.fitnessmodule.utils.BookingHelper
import com.cytevik.customer.fitnessmodule.utils.CheckInHelper
import com.cytevik.customer.fitnessmodule.utils.showVirtualLinkDialog
import com.cytevik.customer.fitnessmodule.utils.navigation.CenterNameFormatter
import com.cytevik.customer.fitnessmodule.utils.navigation.makeGone
import com.cytevik.customer.fitnessmodule.utils.navigation.makeVisible
import com.cytevik.customer.fitnessmodule.utils.navigation.setBackgroundTint
import com.cytevik.customer.utils.AppSession
import com.cytevik.customer.utils.DateUtils2
import com.cytevik.myhavensalon.R

/**
 * The list is held by reference and never copied, so toggles of isExpanded are written straight
 * into the caller's BookedSession objects.
 */
class BookedClassAdapter(
    val context: Context,
    private val bookedSessions: ArrayList<BookedSession>,
    private val sessionCancelClickListener: OnSessionActionListener
) : RecyclerView.Adapter<BookedClassAdapter.BookedClassViewHolder>() {

    /**
     * Host callbacks. The position passed is holder.adapterPosition at click time, not the
     * position the row was bound at.
     */
    interface OnSessionActionListener {
        fun onSessionInfoClick(session: BookedSession?, position: Int)
        fun onSessionCancelClick(session: BookedSession?, position: Int)
        fun onSessionFeedbackClick(session: BookedSession?, position: Int)
        fun onHeightMeasured(height: Int?)
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself; the parent is
     * still passed so layout params from the row XML are applied.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookedClassViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_booked_class_row, parent, false)
        return BookedClassViewHolder(view)
    }

    override fun onBindViewHolder(holder: BookedClassViewHolder, position: Int) {
        val session = bookedSessions[position]

        // The same startTime string is parsed twice with one input pattern: once to a
        // day-and-month label, once to a 12-hour clock time for the duration line.
        val startDate = DateUtils2.formatDate(session.startTime, "yyyy-M-d'T'HH:mm:ss", "d-MMM")
        val startTime = DateUtils2.formatDate(session.startTime, "yyyy-M-d'T'HH:mm:ss", "h:mm a")
        val duration = DateUtils2.computeDuration(session.startTime, session.duration)

        holder.startTimeText.text = startDate

        // Rows with registrationStatus 3 show the workshop name on its own line and the class name
        // as is, with the alternate instructor view. Any other status hides the workshop line and
        // lets BookingHelper build the class line from both names.
        if (session.registrationStatus != 3) {
            makeGone(holder.workshopNameText)
            holder.classNameText.text = BookingHelper.getStatusDetail(
                session.registrationStatus, session.className, session.workshopName
            )
            makeVisible(holder.instructorNameText)
            makeGone(holder.instructorNameAltText)
        } else {
            makeVisible(holder.workshopNameText)
            holder.workshopNameText.text = session.workshopName
            holder.classNameText.text = session.className
            makeGone(holder.instructorNameText)
            makeVisible(holder.instructorNameAltText)
        }

        holder.centerNameText.text = session.centerName
        // A null instructor name falls back to "Instructor". Both instructor views get the same
        // text, and the branch above leaves only one of them visible.
        holder.instructorNameAltText.text = BookingHelper.getDisplayName(session.instructorName ?: "Instructor")
        holder.instructorNameText.text = holder.instructorNameAltText.text
        holder.durationText.text = context.getString(
            R.string.class_start_and_duration, startTime, duration
        )

        holder.cancelButtonText.visibility = if (session.isCancellable) View.VISIBLE else View.GONE
        // Visibility of the whole expandable block depends only on isExpanded. When collapsed,
        // stale description or photo content left in a recycled holder stays hidden.
        holder.expandableLayout.visibility = if (session.isExpanded) View.VISIBLE else View.GONE

        // Time zone label; hidden when none can be resolved
        val zonelocal = session.timeZone?.id ?: -1
        val utcLabel = CenterNameFormatter.formatCenterName(
            CheckInHelper.instance.getTimeZoneAcronym(zonelocal.toString())
        )
        // The label is hidden only when the formatter returns null.
        holder.utcLabelText.visibility = if (utcLabel != null) View.VISIBLE else View.GONE
        holder.utcLabelText.text = utcLabel

        holder.durationText.setOnClickListener {
            val date = session.startUtc!!
            val formatDateTime = CheckInHelper.instance.formatDateTime(date)
            Toast.makeText(context, "Local time : $formatDateTime", Toast.LENGTH_LONG).show()
        }


        // Bind instructor avatar and expandable details
        bindInstructor(holder, session)

        // Click listeners
        setClickListeners(holder, session)

        // Bind status line and self check-in visibility
        bindActionButtons(holder, session)

        // Report the measured item height to the listener
        reportItemHeight(holder)
    }

    /**
     * Both status-line branches set text, tint and visibility on every bind, so a recycled holder
     * never keeps the previous row's check-in layout or feedback styling.
     */
    private fun bindActionButtons(holder: BookedClassViewHolder, session: BookedSession) {
        // Feedback statuses 1 and 3 show a submit or view label with feedbackText, where null
        // becomes an empty string. Any other value shows check-in status text instead. The same 1
        // and 3 test picks the button tint here and gates the click handler.
        holder.registrationStatusText.text = when (session.feedbackStatus) {
            1 -> context.getString(R.string.submit_feedback, session.feedbackText ?: "")
            3 -> context.getString(R.string.view_feedback, session.feedbackText ?: "")
            else -> BookingHelper.getStatusText(context, session.checkInStatus, session.checkInDetail)
        }
        setBackgroundTint(
            holder.registrationStatusText, context,
            if (listOf(1, 3).contains(session.feedbackStatus)) R.color.button_bg_color else R.color.label_bg_color
        )
        makeVisible(holder.registrationStatusText)
        makeGone(holder.selfCheckInLayout)

        // The self check-in block is considered only for registrationStatus 1 inside the check-in
        // window, and then only for checkInStatus 0 or 3. In every other case the status text
        // stays visible and the block stays gone.
        if (session.registrationStatus == 1 &&
            CheckInHelper.instance.isWithinCheckInWindow(session.startUtc, session.endUtc, session.checkInWindow)
        ) {
            val checkInStatuses = listOf(0, 3)
            if (checkInStatuses.contains(session.checkInStatus)) {
                // A null guestFormValue defaults to "2", so only an explicit "0" with the app-wide
                // custom form flag enabled counts as a required guest form.
                val isGuestFormRequired = AppSession.getInstance().jsonDateModel.enableGuestCustomForm &&
                        ((session.guestFormValue ?: "2") == "0")
                val statusInfo = CheckInHelper.instance.getCheckInStatusInfo(session.checkInStatus, isGuestFormRequired)
                holder.checkInImage.setImageResource(statusInfo.icon)
                holder.checkInStatusText.text = statusInfo.statusText
                CenterNameFormatter.setTextColor(holder.checkInStatusText, statusInfo.textColor)
                CenterNameFormatter.setBackground(holder.selfCheckInLayout, statusInfo.bgDrawable)

                // Both branches make the same swap: the check-in block replaces the status line if
                // check-in is allowed or a guest form is required. Otherwise it stays hidden even
                // though its icon and colours were set.
                if (CheckInHelper.instance.canCheckIn(context, session.checkInEnabled)) {
                    makeGone(holder.registrationStatusText)
                    makeVisible(holder.selfCheckInLayout)
                } else if (isGuestFormRequired) {
                    makeGone(holder.registrationStatusText)
                    makeVisible(holder.selfCheckInLayout)
                }
            }
        }
    }

    /**
     * Chooses between an image and initials for the avatar, then fills the expandable content when
     * the row is expanded.
     */
    private fun bindInstructor(holder: BookedClassViewHolder, session: BookedSession) {
        val isBookable = BookingHelper.isBookable(session)

        // Bookable sessions always get an image, a virtual-link drawable chosen by virtualLink
        // being true, even without a px100 instructor photo. Others load the px100 photo, or show
        // initials when it is missing.
        if (session.instructorPhotos?.get("px100") != null || isBookable) {
            makeVisible(holder.imgInstructorPhoto)
            makeGone(holder.avatarText)

            val requestOptions = RequestOptions().centerCrop().circleCrop().placeholder(R.drawable.ic_profile)

            Glide.with(context)
                .load(
                    if (isBookable) {
                        if (session.virtualLink == true) R.drawable.class_virtual_link_zoom
                        else R.drawable.class_virtual_link_common
                    } else {
                        session.instructorPhotos?.get("px100")
                    }
                )
                .apply(requestOptions)
                .into(holder.imgInstructorPhoto)
        } else {
            makeGone(holder.imgInstructorPhoto)
            makeVisible(holder.avatarText)
            holder.avatarText.text = BookingHelper.getInitials(session.instructorName ?: "Instructor")
        }

        // Description / expandable content
        val safeDesc = session.description?.let { CenterNameFormatter.formatCenterName(it) }
        // altDescription is used only when description is null or the formatter returns null for
        // it.
        val desc = safeDesc ?: session.altDescription?.let { CenterNameFormatter.formatCenterName(it) }

        // Description and class photo are bound only while expanded. A collapsed row leaves them
        // as they were, since the whole block is hidden at that point.
        if (session.isExpanded) {
            if (desc != null) {
                holder.classDescriptionText.visibility = View.VISIBLE
                holder.classDescriptionText.text = desc
            } else {
                holder.classDescriptionText.visibility = View.GONE
            }

            val photos = session.classPhotos
            // The progress drawable serves as the placeholder, spinning in the photo slot until
            // the px400 image loads. A non-empty photo map with no px400 key still passes null to
            // Glide.
            if (!photos.isNullOrEmpty()) {
                val progressDrawable = CircularProgressDrawable(context)
                progressDrawable.setStrokeWidth(10f)
                progressDrawable.setCenterRadius(50f)
                progressDrawable.start()

                val placeHolder = RequestOptions()
                    .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), RoundedCorners(24))
                    .placeholder(progressDrawable)

                holder.imgClassPhoto.visibility = View.VISIBLE
                Glide.with(context).load(session.classPhotos!!["px400"]).apply(placeHolder).into(holder.imgClassPhoto)
            } else {
                holder.imgClassPhoto.visibility = View.GONE
            }
        }
    }

    /**
     * Handlers read bookedSessions at holder.adapterPosition for expand state, so a toggle hits
     * the session currently in that slot. Callbacks and the virtual link use the session captured
     * at bind time.
     */
    private fun setClickListeners(holder: BookedClassViewHolder, session: BookedSession) {
        holder.cancelButtonText.setOnClickListener {
            sessionCancelClickListener.onSessionInfoClick(session, holder.adapterPosition)
        }

        // Cancellable rows always toggle. Others toggle only when a description resolves, using
        // the same fallback as bindInstructor, and are forced collapsed otherwise. Example: a
        // non-cancellable row with both descriptions null stays closed on every tap.
        holder.headerLayout.setOnClickListener {
            if (bookedSessions[holder.adapterPosition].isCancellable) {
                bookedSessions[holder.adapterPosition].isExpanded = !bookedSessions[holder.adapterPosition].isExpanded
            } else {
                val hasDesc = (bookedSessions[holder.adapterPosition].description?.let { CenterNameFormatter.formatCenterName(it) }
                    ?: bookedSessions[holder.adapterPosition].altDescription?.let { CenterNameFormatter.formatCenterName(it) }) != null
                if (hasDesc) {
                    bookedSessions[holder.adapterPosition].isExpanded = !bookedSessions[holder.adapterPosition].isExpanded
                } else {
                    bookedSessions[holder.adapterPosition].isExpanded = false
                }
            }
            // Rebinding the row re-applies visibility from isExpanded and adds another height
            // report, so the host learns the new expanded or collapsed height.
            notifyItemChanged(holder.adapterPosition)
        }

        // Closing from inside the expanded block toggles without the description check used by the
        // header.
        holder.okCloseText.setOnClickListener {
            bookedSessions[holder.adapterPosition].isExpanded = !bookedSessions[holder.adapterPosition].isExpanded
            notifyItemChanged(holder.adapterPosition)
        }

        // The self check-in block routes to onSessionCancelClick, while the cancel button above
        // routes to onSessionInfoClick.
        holder.selfCheckInLayout.setOnClickListener {
            sessionCancelClickListener.onSessionCancelClick(session, holder.adapterPosition)
        }

        // Acts only for virtual classes. A valid URL is opened with ACTION_VIEW, and an exception
        // from starting the activity falls back to the link dialog. An invalid or null URL goes to
        // the dialog directly. If context is not an Activity, nothing opens.
        holder.avatarLayout.setOnClickListener {
            if (session.isVirtualClass) {
                if (URLUtil.isValidUrl(session.virtualLinkUrl ?: "")) {
                    try {
                        val activity = context as? Activity
                        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(session.virtualLinkUrl ?: "")))
                    } catch (ex: Exception) {
                        val activity = holder.itemView.context as? Activity
                        activity?.let { act: Activity ->
                            showVirtualLinkDialog(
                                act, null, (session.virtualLinkUrl ?: ""), session.virtualLink
                            ) {}
                        }
                    }
                } else {
                    val activity = context as? Activity
                    activity?.let { act: Activity ->
                        showVirtualLinkDialog(
                            act, null, (session.virtualLinkUrl ?: ""), session.virtualLink
                        ) {}
                    }
                }
            }
        }

        holder.registrationStatusText.setOnClickListener {
            if (listOf(1, 3).contains(session.feedbackStatus)) {
                sessionCancelClickListener.onSessionFeedbackClick(session, holder.adapterPosition)
            }
        }
    }

    /**
     * The listener removes itself after its first callback, so each bind reports one height. Each
     * rebind adds a fresh listener.
     */
    private fun reportItemHeight(holder: BookedClassViewHolder) {
        holder.cardRoot.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val viewHeight = holder.cardRoot.measuredHeight
                    val params = holder.cardRoot.layoutParams as LinearLayout.LayoutParams
                    // Seven is added to each margin. Example: measured height 200 with top and
                    // bottom margins of 8 gives 200 + 15 + 15 = 230. The cast requires cardRoot's
                    // parent to be a LinearLayout.
                    val itemHeight = viewHeight + (params.topMargin + 7) + (params.bottomMargin + 7)
                    sessionCancelClickListener.onHeightMeasured(itemHeight)
                    holder.cardRoot.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        )
    }

    override fun getItemCount(): Int {
        return bookedSessions.size
    }

    /**
     * All child views are looked up once when the holder is created and reused across binds.
     */
    class BookedClassViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerLayout: ConstraintLayout = itemView.findViewById(R.id.layout_header_label)
        val startTimeText: TextView = itemView.findViewById(R.id.txt_class_start_time)
        val workshopNameText: TextView = itemView.findViewById(R.id.txt_workshop_name)
        val classNameText: TextView = itemView.findViewById(R.id.txt_class_name)
        val centerNameText: TextView = itemView.findViewById(R.id.txt_center_name)
        val instructorNameAltText: TextView = itemView.findViewById(R.id.txtInstructorName)
        val instructorNameText: TextView = itemView.findViewById(R.id.txt_instructor_name)
        val durationText: TextView = itemView.findViewById(R.id.txt_class_duration)
        val registrationStatusText: TextView = itemView.findViewById(R.id.txt_registration_status)
        val imgInstructorPhoto: ImageView = itemView.findViewById(R.id.imgAvatar)
        val avatarText: TextView = itemView.findViewById(R.id.txtAvatar)
        val avatarLayout: View = itemView.findViewById(R.id.layoutImg)
        val expandableLayout: ConstraintLayout = itemView.findViewById(R.id.layout_expandable)
        val imgClassPhoto: ImageView = itemView.findViewById(R.id.img_class_photo)
        val classDescriptionText: TextView = itemView.findViewById(R.id.txt_class_description)
        val okCloseText: TextView = itemView.findViewById(R.id.txt_ok_close)
        val cancelButtonText: TextView = itemView.findViewById(R.id.txt_cancel_button)
        val selfCheckInLayout: ConstraintLayout = itemView.findViewById(R.id.layoutSelfCheckInButton)
        val checkInImage: ImageView = itemView.findViewById(R.id.img_check_in)
        val checkInStatusText: TextView = itemView.findViewById(R.id.txt_check_in_status)
        val utcLabelText: TextView = itemView.findViewById(R.id.txt_utc_label)
        val cardRoot: View = itemView.findViewById(R.id.cardRoot)
    }
}
