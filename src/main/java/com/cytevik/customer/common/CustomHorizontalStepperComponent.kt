/*
 * Draws a horizontal progress stepper: a row of step circles joined by thin lines, rebuilt from
 * scratch on each setProgress call. The constructor reads sizes, colors and step values from XML
 * attributes and then calls setProgress once, and callers can call it again later to move the
 * progress. Steps before the current index are filled with the active color, the current step is a
 * larger two-layer view, and later steps are white with a gray outline. Each connecting line is
 * sized from the full screen width, not from this view's own width.
 */
package com.cytevik.customer.common

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.cytevik.customer.booking.AppointmentUtils.dpToPx
import com.cytevik.myhavensalon.R

class CustomHorizontalStepperComponent(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {

    /**
     * These defaults apply only where an attribute read below has no value, and the dimension
     * defaults are converted from dp to pixels.
     */
    private var stepCount = 4
    private var currentStep = 2
    private var activeColor = Color.BLACK
    private var circleSize = dpToPx(context, 12.0f)
    private var lineThickness = dpToPx(context, 1.0f)
    private var inactiveColor = Color.LTGRAY

    init {
        val typedArray =
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.CustomHorizontalStepperComponent,
                0,
                0
            )

        // Read custom attributes
        stepCount = typedArray.getInteger(7, 4)
        // Attributes are read by their index in the styleable array. When this one has no value,
        // currentStep becomes 1, not the field's initial 2.
        currentStep = typedArray.getInteger(2, 1)
        activeColor =
            typedArray.getColor(3, Color.BLACK)
        circleSize =
            typedArray.getDimensionPixelSize(
                6,
                circleSize
            )
        lineThickness =
            typedArray.getDimensionPixelSize(
                0,
                lineThickness
            )
        inactiveColor =
            typedArray.getColor(5, Color.LTGRAY)
        // The TypedArray has to be recycled only after every value has been read from it.
        typedArray.recycle()

        setProgress(stepCount, currentStep)
    }

    /**
     * Set the progress of the stepper
     * @param maxSteps The total number of steps
     * @param currentStep The index of the current step (0-based)
     */
    fun setProgress(maxSteps: Int, currentStep: Int) {
        // Update step count and current step
        this.stepCount = maxSteps
        // Both values are stored before the rebuild because createLine reads stepCount for its
        // width. All children are then removed and recreated, so repeated calls replace the row
        // rather than append to it.
        this.currentStep = currentStep

        // Clear existing views
        removeAllViews()

        // Set orientation to horizontal
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // Add circles and lines for each step
        for (i in 0 until stepCount) {
            // Add step view (selected view for the current step)
            addStepView(i, currentStep, i == stepCount - 1)
        }
    }

    // Add a step view with optional line
    private fun addStepView(stepIndex: Int, currentStep: Int, isLastStep: Boolean) {
        // Add connecting line before step (except first step)
        if (stepIndex != 0) {
            // The line before step i is active when i <= currentStep, so the line leading into the
            // current step is active. Example with 4 steps and current step 2: filled circle,
            // active line, filled circle, active line, selected view, inactive line, hollow
            // circle, giving seven children.
            addView(createLine(stepIndex <= currentStep))
        }
        when {
            // If it is selected item
            stepIndex == currentStep -> addView(getSelectedStep())
            // Indexes above currentStep are pending and drawn hollow. If currentStep lies outside
            // 0 until stepCount, no selected view is added and every circle is either filled or
            // hollow.
            stepIndex > currentStep -> addView(createStepCircle(false))
            else -> addView(createStepCircle(true))
        }
    }

    // Create a selected step view
    private fun getSelectedStep(): View {
        val selectedStep = View(context)
        // The selected view is 1.5 times the circle size, truncated to an Int; for example, a 30
        // px circle gives a 45 px selected view.
        val size = (circleSize * 1.5).toInt()
        selectedStep.layoutParams = ViewGroup.LayoutParams(size, size)
        val layerDrawable =
            ContextCompat.getDrawable(context, R.drawable.stepper_inprogress_circle) as LayerDrawable
        val innerCircle =
            layerDrawable.findDrawableByLayerId(R.id.inner_circle) as GradientDrawable
        innerCircle.setColor(activeColor)
        innerCircle.setSize(size, size)
        // The inner layer gets the active color plus a transparent stroke half the view's size
        // wide.
        innerCircle.setStroke(size / 2, Color.TRANSPARENT)

        val outerCircle =
            layerDrawable.findDrawableByLayerId(R.id.outer_circle) as GradientDrawable
        // An alpha of 140 out of 255 makes the outer layer a partly transparent version of
        // nav_bg_color.
        outerCircle.setColor(ColorUtils.setAlphaComponent(resources.getColor(R.color.nav_bg_color), 140))
        outerCircle.setSize(size, size)

        selectedStep.background = layerDrawable
        return selectedStep
    }

    // Create a step circle view
    private fun createStepCircle(isCompleted: Boolean): View {
        val stepView = View(context)
        stepView.layoutParams = ViewGroup.LayoutParams(circleSize, circleSize)
        val background = ContextCompat.getDrawable(context, R.drawable.stepper_unselected_circle) as GradientDrawable
        if (isCompleted) {
            background.setColor(activeColor)
            // Completed circles use the active color for both the fill and the 1 dp outline, so
            // they appear as solid dots.
            background.setStroke(dpToPx(context, 1.0f), activeColor)
        } else {
            background.setColor(Color.WHITE)
            background.setStroke(dpToPx(context, 1.0f), Color.GRAY)

        }
        // Circle shape

        stepView.background = background
        return stepView
    }

    // Create a connecting line view
    private fun createLine(isCompleted: Boolean): View {
        val lineView = View(context)
        // Width is the screen width divided by stepCount + 1. With 4 steps on a 1080 px wide
        // screen, each of the 3 lines is 216 px.
        lineView.layoutParams = LayoutParams(
            getWidthOfScreen() / (1 + stepCount),
            lineThickness
        )
        if (isCompleted) {
            lineView.setBackgroundColor(activeColor)
        } else {
            lineView.setBackgroundColor(inactiveColor)
        }
        return lineView
    }

    fun getWidthOfScreen(): Int {
        // Resources.getSystem() gives the whole display's metrics, regardless of this view's size
        // or its window.
        val displayMetrics = Resources.getSystem().displayMetrics
        return displayMetrics.widthPixels
    }
}
