package com.cytevik.customer.fitnessmodule.ui.scheduleclass.membership

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.cytevik.customer.binding.ActivityClassMembershipBinding
import com.cytevik.customer.common.BaseActivity
import com.cytevik.customer.fitnessmodule.model.ClassSession
import com.cytevik.customer.fitnessmodule.model.workshop.WorkshopInfo
import com.cytevik.myhavensalon.R

/**
 * Host of the membership and package choice for a class ("class_session") or a workshop
 * ("workshop_info"). It finishes with RESULT_OK once one is bought, so the booking can go on.
 */
class ClassMembershipActivity : BaseActivity() {

    private lateinit var binding: ActivityClassMembershipBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_class_membership)
        binding.lifecycleOwner = this
        if (savedInstanceState == null) {
            val fragment = MembershipSelectionFragment.newInstance(
                intent.getParcelableExtra<ClassSession>("class_session"),
                intent.getParcelableExtra<WorkshopInfo>("workshop_info")
            )
            supportFragmentManager.beginTransaction()
                .replace(R.id.frame_container, fragment, MembershipSelectionFragment.TAG)
                .commit()
        }
    }
}
