package com.cytevik.customer.fitnessmodule.ui.scheduleclass

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Header state of the class schedule: whether the date header and the filter button show, and
 * the name of the month the calendar is on.
 */
class ScheduleClassViewModel : ViewModel() {
    private val headerVisible = MutableLiveData<Boolean>(true)
    private val filterVisible = MutableLiveData<Boolean>(false)
    private val monthName = MutableLiveData<String>()

    fun getHeaderVisible(): MutableLiveData<Boolean> = headerVisible

    fun getFilterVisible(): MutableLiveData<Boolean> = filterVisible

    fun getMonthName(): MutableLiveData<String> = monthName
}
