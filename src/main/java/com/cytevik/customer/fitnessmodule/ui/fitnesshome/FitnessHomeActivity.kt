package com.cytevik.customer.fitnessmodule.ui.fitnesshome

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.cytevik.customer.binding.ActivityFitnessHomeBindingBase
import com.cytevik.customer.common.BaseActivity
import com.cytevik.customer.common.LoadingListener
import com.cytevik.customer.fitnessmodule.ui.scheduleclass.ScheduleClassFragment
import com.cytevik.customer.fitnessmodule.ui.workshop.ScheduleWorkshopFragment
import com.cytevik.customer.screen.home.HomeFragment
import com.cytevik.myhavensalon.R

/**
 * Host of the fitness screens. The home screen opens it with the extra "is_from fitness":
 * "class_fragment" shows the class schedule, "workshop_fragment" the workshop schedule, and
 * anything else the fitness home page.
 */
class FitnessHomeActivity : BaseActivity(), HomeFragment.HomeContract.MessageListener,
    HomeFragment.HomeContract.HomePresenter, LoadingListener {

    private val viewModel = FitnessHomeViewModel()
    private lateinit var binding: ActivityFitnessHomeBindingBase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fitness_home)
        binding.lifecycleOwner = this
        binding.setViewModel(viewModel)
        setSupportActionBar(findViewById(R.id.toolbar))
        // the title is the toolbar's toolbar_title, in toolbar_ll (the workshop schedule's centre picker)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setToolbarTitle(title.toString())

        if (savedInstanceState == null) {
            val fragment: Fragment
            val tag: String?
            when (intent.getStringExtra("is_from fitness")) {
                "class_fragment" -> {
                    fragment = ScheduleClassFragment.newInstance()
                    tag = ScheduleClassFragment::class.java.canonicalName
                }
                "workshop_fragment" -> {
                    fragment = ScheduleWorkshopFragment.newInstance()
                    tag = ScheduleWorkshopFragment.getClassName()
                }
                else -> {
                    fragment = FitnessHomeFragment.newInstance()
                    tag = FitnessHomeFragment.getTag()
                }
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.fitness_container, fragment, tag)
                .commit()
        }
    }

    /** The title of the screen shown, e.g. the centre's name. */
    override fun setToolbarTitle(title: String) {
        findViewById<TextView>(R.id.toolbar_title).text = title
    }

    /**
     * Hides the brand image of the toolbar (the schedules show their centre's name instead).
     * Returns whether there was one to hide.
     */
    fun hideToolbarImage(): Boolean {
        val image = findViewById<ImageView>(R.id.toolbar_title_image) ?: return false
        image.visibility = View.GONE
        return true
    }

    override fun dismissLoading() {
        setLoading(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
