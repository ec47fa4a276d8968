/*
 * Extension helpers for views: they size a CalendarView and switch it between one row and six
 * rows, set visibility, tint filter buttons and backgrounds, and load bitmaps into an ImageView
 * through Glide. setCalendarMode reads dayHeight, which setCalendarViewSize derives from the
 * screen width. The other helpers share no state.
 */
package com.cytevik.customer.fitnessmodule.utils.navigation

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.InDateStyle
import com.kizitonwose.calendarview.utils.next
import com.kizitonwose.calendarview.utils.yearMonth
import com.cytevik.customer.utils.ImageRequest
import com.cytevik.myhavensalon.R
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/**
 * Switches between a one-row view (isOpen true) and a six-row month view (isOpen false). With
 * dayHeight 100, isOpen true runs the animator from 600 to 100, and isOpen false runs it from 100
 * to 600. The month layout is applied when the animation starts, and the one-row layout when it
 * ends.
 */
fun CalendarView.setCalendarMode(
        isOpen: Boolean, startDate: LocalDate?, endMonth: YearMonth
) {

    val dayHeight = this.dayHeight
    val numberOfRows = 6
    val monthHeight = dayHeight * numberOfRows
    val toDayHeight = if (isOpen) dayHeight else monthHeight
    val collapDayHeight = if (isOpen) monthHeight else dayHeight
    // These are read now, before onAnimationStart changes the row settings, so they describe the
    // days visible at call time. With no visible day, startMonth falls back to today and endDate
    // stays null.
    val startMonth = findFirstVisibleDay()?.date ?: LocalDate.now()
    val endDate = findLastVisibleDay()?.date

    val animator = ValueAnimator.ofInt(
            collapDayHeight, toDayHeight
    )
    // Each frame writes toDayHeight to the layout params. The animated value itself is never read.
    animator.addUpdateListener {
        val params = layoutParams
        params.height = toDayHeight
        layoutParams = params
    }
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        // Only the expanding case changes settings here, so six rows with month boundaries are set
        // as the animation begins.
        override fun onAnimationStart(animation: Animator) {
            if (!isOpen) {
                inDateStyle = InDateStyle.ALL_MONTHS
                maxRowCount = numberOfRows
                hasBoundaries = true
            }
        }
    })
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            // To collapse, the view keeps one row, uses FIRST_MONTH in-dates and drops month
            // boundaries, then scrolls to startDate, or to today when it is null.
            if (isOpen) {
                inDateStyle = InDateStyle.FIRST_MONTH
                maxRowCount = 1
                hasBoundaries = false
                scrollToDate(startDate ?: LocalDate.now())
            } else {
                if (startDate != null) {
                    scrollToMonth(startDate.yearMonth)
                } else {
                    // A visible row inside one month shows that month. A row spanning two months,
                    // such as Jan 29 to Feb 4, takes the else branch. A null endDate never equals
                    // a month, so it also takes the else branch.
                    if (startMonth.yearMonth == endDate?.yearMonth) {
                        scrollToMonth(startMonth.yearMonth)
                    } else {
                        // Use the earlier of the month after the range start and endMonth, e.g.
                        // start March and endMonth January gives January.
                        scrollToMonth(
                                minOf(startMonth.yearMonth.next, endMonth)
                        )
                    }
                }
            }
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationStart(animation: Animator) {
        }
    })
    animator.duration = 25L
    animator.start()
}

/**
 * Cells come from the full screen width. A 1080 px screen gives 1080 / 7 = 154 px wide cells after
 * integer division, and 154 * 0.7 = 107.8, which is truncated to 107 px high.
 */
fun CalendarView.setCalendarViewSize(context: Context) {
    val displayMetrics = DisplayMetrics()
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    wm.defaultDisplay.getMetrics(displayMetrics)
    val screenVerticalPaddingFactor = 1.00
    val screenWidth = (displayMetrics.widthPixels * screenVerticalPaddingFactor).toInt()
    val daysOfWeek = 7
    val cellWidth = screenWidth / daysOfWeek
    val cellHeight = (cellWidth * 0.7).toInt()
    dayWidth = cellWidth
    dayHeight = cellHeight
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

/**
 * INVISIBLE hides the view but keeps its layout space, while makeGone also removes the space.
 */
fun View.makeInVisible() {
    visibility = View.INVISIBLE
}

fun View.makeGone() {
    visibility = View.GONE
}

/**
 * Picks the selected or default color resource for both background and text and hands each to
 * CenterNameFormatter.
 */
fun Button.filterSelected(selected: Boolean) {
    CenterNameFormatter.setBackgroundTint(this,
            if (selected) R.color.fm_time_filter_bg_selected else R.color.fm_time_filter_bg_default
    )
    CenterNameFormatter.setTextColorRes(this,
            if (selected) R.color.fm_time_filter_text_selected else R.color.fm_time_filter_text_default
    )
}

fun ImageView.loadImage(
        context: Context,
        url: String?,
        placeholderRes: Int,
        imgScaleType: ImageView.ScaleType
) {
    // The model starts as the raw string and is replaced by an ImageRequest only when url is
    // non-empty and that request has a cacheKey. A null url stays null, which Glide reports as a
    // failed load.
    var imageUrl: Any? = url
    if (!url.isNullOrEmpty() && ImageRequest(url).cacheKey != null) {
        imageUrl = ImageRequest(url)
    }
    // Int.MIN_VALUE keeps the original image size
    val builder = Glide.with(context).asBitmap().load(imageUrl)
            .override(Int.MIN_VALUE, Int.MIN_VALUE)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
            .placeholder(placeholderRes)


    this.scaleType = imgScaleType
    // A CustomTarget created without a size receives the decoded Bitmap at its original size, and
    // the view is updated by hand.
    builder.into(object : CustomTarget<Bitmap>() {
        override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
        ) {
            setImageBitmap(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            // On any failure, including a null model, the view shows placeholderRes.
            setImageResource(placeholderRes)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    })
}

/**
 * color is a color resource id, not a color value. It is resolved through context and wrapped as a
 * single-color list, so every view state gets the same tint.
 */
fun View.setBackgroundTint(context: Context, color: Int) {
    backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, color))
}
