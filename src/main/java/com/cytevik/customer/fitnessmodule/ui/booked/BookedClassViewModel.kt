/*
 * Runs booking actions for a booked-classes screen and publishes their outcomes through LiveData.
 * The coroutine actions share one pattern inside viewModelScope. Each sets loading to true, awaits
 * the repository, writes either the result or a failure value, and then clears loading. Every one
 * except cancelWorkshop first refreshes the cached member id and name. Booking details instead go
 * through an Rx chain whose results reach the caller's callback.
 */
package com.cytevik.customer.fitnessmodule.ui.booked

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytevik.customer.common.BaseViewModel
import com.cytevik.customer.network.ApiClient
import com.cytevik.customer.fitnessmodule.data.CancelResult
import com.cytevik.customer.fitnessmodule.data.CheckInResult
import com.cytevik.customer.fitnessmodule.data.ScheduleMeta
import com.cytevik.customer.fitnessmodule.data.SelectionDetail
import com.cytevik.customer.fitnessmodule.data.classes.ClassSessionResult
import com.cytevik.customer.fitnessmodule.data.workshop.ActionResult
import com.cytevik.customer.fitnessmodule.repository.ApiRepository
import com.cytevik.customer.fitnessmodule.utils.CheckInHelper
import com.cytevik.customer.fitnessmodule.utils.FitnessUserInfo
import com.cytevik.customer.utils.EmailValidator
import com.cytevik.myhavensalon.R
import kotlinx.coroutines.launch

class BookedClassViewModel (private val mApiRepository: ApiRepository) : BaseViewModel() {
    override val loading = MutableLiveData<Boolean>()
    override val updating = MutableLiveData<Boolean>()
    val bookedClasses = MutableLiveData<ClassSessionResult>()
    val sessionCancelled = MutableLiveData<Boolean>()
    val message = MutableLiveData<String>()
    val cancelResult = MutableLiveData<CancelResult>()
    val workshopResult = MutableLiveData<ActionResult>()
    var userId: String = ""
    private var memberId: String = ""
    private var memberName: String = ""
    private val _checkInResult = MutableLiveData<CheckInResult>()
    private val _undoCheckInResult = MutableLiveData<CheckInResult>()


    /**
     * Copies the member id and name from FitnessUserInfo into fields, so each action that calls it
     * reads the values current at that moment.
     */
    private fun loadUserInfo() {
        memberId = FitnessUserInfo.getMemberId()
        memberName = FitnessUserInfo.getMemberName()
    }

    /**
     * Passes null for the three middle arguments and the given page, and enriches the result with
     * CheckInHelper before publishing. On failure bookedClasses keeps its old value and only
     * updating is reset. loading is cleared on both paths because it sits after the try/catch.
     */
    fun loadPastClasses(userId: String, page: Int?) {
        loading.value = true
        viewModelScope.launch {
            try {
                loadUserInfo()
                val pastClasses = mApiRepository.fetchPastClasses(userId, null, null, null, page)
                bookedClasses.value = CheckInHelper.enrichWithCenterInfo(pastClasses)
            } catch (e: Exception) {
                updating.value = false
            }
            loading.value = false
        }
    }

    fun cancelSession(sessionId: Int) {
        loading.value = true
        viewModelScope.launch {
            try {
                loadUserInfo()
                cancelResult.value = mApiRepository.cancelSession(sessionId)
            } catch (e: Exception) {
                // Failure is reported as a CancelResult of false with a ScheduleMeta of -1 and
                // empty text, so observers always receive a value.
                cancelResult.value = CancelResult(false, ScheduleMeta(-1, ""), null)
            }
            loading.value = false
        }
    }

    /**
     * Read-only views over the private mutable holders, so only this class can post check-in
     * outcomes.
     */
    val checkInResult: LiveData<CheckInResult>
        get() = _checkInResult

    val undoCheckInResult: LiveData<CheckInResult>
        get() = _undoCheckInResult

    fun checkIn(context: Context?,bookingId: Int?, sessionId: Int){
        loading.value = true
        viewModelScope.launch {
            try {
                loadUserInfo()
                _checkInResult.value = mApiRepository.checkIn(bookingId,sessionId)
            }catch (e:Exception){
                // An id of -1 marks failure. With a null context the message becomes an empty
                // string instead of the localized text.
                _checkInResult.value = CheckInResult(SelectionDetail(-1, context?.getString(R.string.something_wrong) ?: ""))
            }
            loading.value = false
        }
    }
    fun undoCheckIn(context: Context?,bookingId: Int?, sessionId: Int, reason: String){
        loading.value = true
        viewModelScope.launch {
            try {
                loadUserInfo()
                _undoCheckInResult.value = mApiRepository.undoCheckIn(bookingId,sessionId,reason)
            }catch (e:Exception){
                _undoCheckInResult.value = CheckInResult(SelectionDetail(-1, context?.getString(R.string.something_wrong) ?: ""))
            }
            loading.value = false
        }
    }

    /**
     * The workshopId!! check runs inside the try. A null id therefore ends in the -1 fallback
     * rather than escaping the coroutine.
     */
    fun cancelWorkshop(sessionId: Int, workshopId: Int?) {
        loading.value = true
        viewModelScope.launch {
            try {
                workshopResult.value = mApiRepository.cancelWorkshop(workshopId!!, sessionId)

            } catch (e: Exception) {
                e.printStackTrace()
                workshopResult.value = ActionResult(SelectionDetail(-1, ""), null)
            }
            loading.value = false
        }
    }

    /**
     * The request runs on the Rx io scheduler and delivers on the Android main thread.
     * BookingObserver passes the outcome to the given listener. loading is not touched here.
     */
    fun loadBookingDetails(bookingId: String, listener: EmailValidator.CenterSettingsCallback) {
        ApiClient.service().getBookingDetails(bookingId)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(BookingObserver(listener))
    }
}
