package com.cytevik.customer.fitnessmodule.repository

import com.cytevik.customer.fitnessmodule.data.CancelResult
import com.cytevik.customer.fitnessmodule.data.CheckInResult
import com.cytevik.customer.fitnessmodule.data.classes.ClassSessionResult
import com.cytevik.customer.fitnessmodule.data.workshop.ActionResult
import com.cytevik.customer.fitnessmodule.ui.workshop.WorkshopPage
import com.cytevik.customer.network.ApiService
import retrofit2.Call
import retrofit2.await
import javax.inject.Inject

/**
 * The fitness module's backend calls as suspend functions, over the app's Retrofit service
 * (ApiClient.getApiService()). A failed call (network error, HTTP error status or empty body)
 * throws, so callers run these inside try/catch.
 */
class ApiRepository @Inject constructor(private val apiService: ApiService) {

    /**
     * The guest's past class sessions; startTime, endTime and centerId narrow the window and
     * centre when given, page selects the page of results.
     */
    suspend fun fetchPastClasses(
        guestId: String,
        startTime: String?,
        endTime: String?,
        centerId: String?,
        page: Int?
    ): ClassSessionResult {
        val call: Call<ClassSessionResult> = apiService.getPastClasses(guestId, startTime, endTime, centerId, page)
        return call.await()
    }

    suspend fun cancelSession(registrationId: Int): CancelResult {
        val call: Call<CancelResult> = apiService.cancelClassSession(registrationId)
        return call.await()
    }

    suspend fun checkIn(bookingId: Int?, registrationId: Int): CheckInResult {
        val call: Call<CheckInResult> = apiService.checkInClass(registrationId, bookingId)
        return call.await()
    }

    /**
     * reason is the check-in code the guest received.
     */
    suspend fun undoCheckIn(bookingId: Int?, registrationId: Int, reason: String): CheckInResult {
        val call: Call<CheckInResult> = apiService.undoCheckInClass(registrationId, bookingId, reason)
        return call.await()
    }

    suspend fun cancelWorkshop(workshopId: Int, registrationId: Int): ActionResult {
        val call: Call<ActionResult> = apiService.cancelWorkshopRegistration(workshopId, registrationId)
        return call.await()
    }

    suspend fun fetchWorkshops(centerId: String?, search: String?, page: Int): WorkshopPage {
        val call: Call<WorkshopPage> = apiService.getWorkshops(centerId, search, page)
        return call.await()
    }

    suspend fun bookWorkshop(workshopId: Int, scheduleId: Int?): ActionResult {
        val call: Call<ActionResult> = apiService.bookWorkshop(workshopId, scheduleId)
        return call.await()
    }
}
