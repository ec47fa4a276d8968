/*
 * Shows a bottom sheet that asks the user to confirm a change to one named feature, with two text
 * variants chosen by the optional flag. newInstance stores the name and flag in the arguments, and
 * onCreateView reads them back, binds the two buttons and calls updateTexts to fill the header and
 * labels. A click reports the choice to the parent fragment and dismisses the sheet. The name is
 * matched against localized string resources, so callers must pass those same strings.
 */
package com.cytevik.customer.screen.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cytevik.customer.utils.AppSession
import com.cytevik.myhavensalon.R

class CytevikGoAlertBottomSheet : BottomSheetDialogFragment(), View.OnClickListener {
    private lateinit var featureName: String
    private var featureOptional: Boolean = false

    private lateinit var cancelBtn: Button
    private lateinit var disableBtn: Button
    private lateinit var alertBottomsheetHeader: TextView

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_cytevik_go_alert_bottom_sheet, container, false)
        // Arguments must be present, as newInstance sets them. Otherwise featureName, a lateinit,
        // is never assigned, and updateTexts throws when it reads it. A missing name key gives an
        // empty string.
        arguments?.let {
            this.featureName = it.getString("z_go_feature", "")
            this.featureOptional = it.getBoolean("z_go_feature_optional")
        }
        cancelBtn = v.findViewById(com.cytevik.myhavensalon.R.id.z_go_cancel_btn)
        disableBtn = v.findViewById(com.cytevik.myhavensalon.R.id.z_go_yes_disable_btn)

        cancelBtn.setOnClickListener(this)
        disableBtn.setOnClickListener(this)

        alertBottomsheetHeader = v.findViewById(com.cytevik.myhavensalon.R.id.z_go_alert_bottomsheet_header)

        updateTexts()
        return v
    }

    /**
     * In the optional flow the header names the counterpart feature: the auto pay title yields the
     * self pay title, and the self pay title yields the session's autopayLabel. Any other name
     * leaves the header as the layout set it, though the buttons still change.
     */
    fun updateTexts() {
        if (featureOptional) {
            if (featureName == getString(R.string.z_go_auto_pay_title)) {
                var text = getString(R.string.enable_optional_feature_text)
                alertBottomsheetHeader.text = String.format(text, getString(R.string.z_go_self_pay_title))
            } else if (featureName == getString(R.string.z_go_self_pay_title)) {
                var text = getString(R.string.enable_optional_feature_text)
                val data = AppSession.getInstance().jsonDateModel
                alertBottomsheetHeader.text = String.format(text, data.autopayLabel)
            }

            cancelBtn.text = getString(R.string.no)
            disableBtn.text = getString(R.string.yes)
        } else {
            // Each branch compares featureName by equality with a localized title. An unknown name
            // formats the header with an empty string.
            val feature = when (featureName) {
                getString(R.string.z_go_auto_pay_title) -> {
                    val data = AppSession.getInstance().jsonDateModel
                    data.autopayLabel
                }

                getString(R.string.z_go_self_checkin_title) -> {
                    val data = AppSession.getInstance().jsonDateModel
                    data.checkinLabel
                }

                getString(R.string.z_go_self_pay_title) -> {
                    getString(R.string.z_go_self_pay_title)
                }
                else -> {
                    ""
                }
            }

            var text = getString(R.string.disable_feature_text)
            alertBottomsheetHeader.text = String.format(text, feature)

            // getText keeps any styling in the resource, unlike getString.
            cancelBtn.text = getText(R.string.cacel)
            disableBtn.text = getString(R.string.yes_disable_text)
        }
    }

    /**
     * Cancel reports commit false, and the disable button reports commit true.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.z_go_cancel_btn -> {
                notifyFeatureChanged(featureName, false, featureOptional)
            }
            R.id.z_go_yes_disable_btn -> {
                notifyFeatureChanged(featureName, true, featureOptional)
            }
        }
    }

    /**
     * The result only reaches a CytevikGoConfigurationFragment parent. The optional flow goes to
     * onFeatureConfirmed and the disable flow to onFeatureToggled.
     */
    fun notifyFeatureChanged(featureName: String, commit: Boolean, optional: Boolean) {
        // The callback reaches only a parent of type CytevikGoSettingsFragment. With any other
        // parent, or none, nothing is reported, but the sheet is still dismissed.
        val f = parentFragment
        if (f is CytevikGoSettingsFragment) {
            if (optional) {
                f.onFeatureConfirmed(featureName, commit)
            } else {
                f.onFeatureToggled(featureName, commit)
            }
        }
        dismiss()
    }

    /**
     * The companion is named, but newInstance is still callable as
     * CytevikGoAlertBottomSheet.newInstance. The bundle keys here must match those read in
     * onCreateView.
     */
    companion object factory {
        fun newInstance(goFeature: String, optional: Boolean): CytevikGoAlertBottomSheet {
            val f = CytevikGoAlertBottomSheet()
            val args = Bundle()
            args.putString("z_go_feature", goFeature)
            args.putBoolean("z_go_feature_optional", optional)
            f.arguments = args
            return f
        }
    }
}
