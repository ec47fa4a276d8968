/*
 * Wraps an inflated tip layout with an edit field, a label that switches between change and save
 * text, and an optional percentage label. Edit mode is not stored separately: toggleEditMode reads
 * the edit field's enabled flag to decide which way to switch, so setTip and toggleEditMode share
 * that flag as their state. The tip property reads a number back out of whatever text the field
 * holds.
 */
package com.cytevik.customer.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytevik.customer.utils.RegexUtils
import com.cytevik.myhavensalon.R

class CustomDefaultTipComponent(context: Context, attributeSet: AttributeSet) :
    RelativeLayout(context, attributeSet) {
    var defaultTipEt: EditText
    var changeTextTv: TextView
    var tipLyt: LinearLayout
    var percentageTv: TextView
    var editTipLyt: LinearLayout
    init {
        val inflater = LayoutInflater.from(context)
        // Passing attachToRoot as true places the inflated views inside this layout, so the
        // findViewById calls below search its own children.
        inflater.inflate(R.layout.cytevik_go_confirmation_default_tip_lyt, this, true)
        //Initializing views of tip
        defaultTipEt = findViewById(R.id.z_go_confirmation_tip_edit)
        changeTextTv = findViewById(R.id.z_go_confirmation_tip_change)
        tipLyt = findViewById(R.id.z_go_confirmation_tip_lyt)
        percentageTv = findViewById(R.id.z_go_confirmation_tip_percentage_tv)
        editTipLyt = findViewById(R.id.edit_tip_lyt)
        //Disabling the edit text
        defaultTipEt.isEnabled = false
    }
    /**
     * Takes the first regex match in the field's text and parses it as a Double; with no match,
     * for example an empty field, the tip is 0.0.
     */
    val tip: Double get() {
        // Extract the numeric part of the entered tip
        val tip = RegexUtils.getNumberRegex().find(defaultTipEt.text.toString())
        return if (tip?.value?.toDouble() != null){
            tip.value.toDouble()
        }else {
            0.0
        }
    }
    /**
     * The field is enabled here only so that toggleEditMode takes its disabling branch, so after
     * setTip the value is shown but the field is out of edit mode. For example, "15.0" is shown as
     * "15", while "2.50" stays as is.
     */
    fun setTip(string : String){
        //Setting received tip and modifying enabled value and editMode
        defaultTipEt.setText(string.removeSuffix(".0"))
        defaultTipEt.isEnabled = true
        toggleEditMode()

    }
    fun toggleEditMode(){
        if(defaultTipEt.isEnabled){
            //Disabling the editMode
            changeTextTv.text = context.getText(R.string.z_go_change_text)
            defaultTipEt.isCursorVisible = false
            defaultTipEt.isEnabled = false
            // Resource id 0 clears the background, which removes the rounded border set in edit
            // mode.
            editTipLyt.setBackgroundResource(0)
        }else{
            //Enabling the editMode
            changeTextTv.text = context.getText(R.string.action_save)
            defaultTipEt.isCursorVisible = true
            defaultTipEt.requestFocus()
            defaultTipEt.isFocusableInTouchMode = true
            defaultTipEt.isEnabled = true
            // Tapping the surrounding layout asks the input method to show the keyboard for the
            // tip field, and SHOW_IMPLICIT marks the request as not made explicitly by the user.
            editTipLyt.setOnClickListener {
                //Changing the "editTipLyt" click listener to open software keyboard and focus on tip
                val mgr: InputMethodManager =
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                mgr.showSoftInput(defaultTipEt, InputMethodManager.SHOW_IMPLICIT)
            }
            //Setting background drawable
            editTipLyt.setBackgroundResource(R.drawable.border_rounded_gray)
        }
    }

    fun getTipEditText(): EditText {
        return defaultTipEt
    }
    fun getChangeTextView(): TextView {
        return changeTextTv
    }
    fun setPercentageVisible(visible: Boolean) {
        // GONE also frees the label's layout space, whereas INVISIBLE would keep it.
        percentageTv.visibility = if (visible) View.VISIBLE else View.GONE
    }

}
