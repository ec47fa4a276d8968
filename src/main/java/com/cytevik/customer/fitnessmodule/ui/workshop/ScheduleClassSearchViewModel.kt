package com.cytevik.customer.fitnessmodule.ui.workshop

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytevik.customer.fitnessmodule.data.SelectionDetail
import com.cytevik.customer.fitnessmodule.data.workshop.ActionResult
import com.cytevik.customer.fitnessmodule.model.workshop.WorkshopInfo
import com.cytevik.customer.fitnessmodule.models.FilterState
import com.cytevik.customer.fitnessmodule.repository.ApiRepository
import com.cytevik.customer.utils.AppSession
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The workshop schedule of one centre: its pages of workshops, the filter options, and booking
 * and cancelling. Failures reach the screen as results with error code -1 (booking, cancelling)
 * or as errorEvent (loading the list).
 */
class ScheduleClassSearchViewModel @Inject constructor(private val apiRepository: ApiRepository) : ViewModel() {

    val workshopsResult = MutableLiveData<WorkshopPage?>()
    val filterOptions = MutableLiveData<WorkshopPage.FilterOptions?>()
    val workshopUpdate = MutableLiveData<WorkshopInfo?>()
    val bookingResult = MutableLiveData<ActionResult>()
    val cancelResult = MutableLiveData<ActionResult>()
    val errorEvent = MutableLiveData<String>()

    /** The request in flight (the screen shows its loader). */
    val loadingState = MutableLiveData<Boolean>()

    /** True while the list has nothing to show; emptyMessage then says why. */
    val loadingFlag = MutableLiveData<Boolean>()
    val emptyMessage = MutableLiveData<String>()

    /** Whether the filter can be opened (a list with options is loaded). */
    val hasAnyFilter = MutableLiveData<Boolean>()
    private val searchVisible = MutableLiveData<Boolean>()
    private val searchResultText = MutableLiveData<String>()

    var centerId: String = AppSession.getInstance().getCenterId() ?: ""
        private set
    var currentPage: Int = 1
        private set
    private var userId: String? = null

    fun getSearchVisible(): MutableLiveData<Boolean> = searchVisible

    fun getFilterVisible(): MutableLiveData<Boolean> = hasAnyFilter

    fun getSearchResultText(): MutableLiveData<String> = searchResultText

    fun setPage(page: Int) {
        currentPage = page
    }

    fun setCenterId(centerId: String) {
        this.centerId = centerId
    }

    /** The guest signed in after the list was loaded; the next load is made as them. */
    fun setUserId(userId: String?) {
        this.userId = userId
    }

    /** Back to the first page of the saved centre, with nothing loaded. */
    fun reset() {
        centerId = AppSession.getInstance().getCenterId() ?: centerId
        currentPage = 1
        workshopsResult.value = null
        hasAnyFilter.value = false
        searchVisible.value = false
        searchResultText.value = ""
    }

    /**
     * Loads page of the centre's workshops whose name contains search. filterState's selections
     * are applied by the screen to what is loaded; action 0 is a first load, any other value a
     * reload of the list shown (after sign-in), which keeps its filter options.
     */
    fun loadWorkshops(page: Int, search: String, filterState: FilterState, action: Int) {
        loadingState.value = true
        viewModelScope.launch {
            try {
                val result = apiRepository.fetchWorkshops(centerId, search.ifEmpty { null }, page)
                currentPage = result.pagination?.page ?: page
                searchVisible.value = search.isNotEmpty()
                searchResultText.value = search
                workshopsResult.value = result
                if (action == 0 || filterState.centerId != centerId) {
                    filterOptions.value = result.filterOptions
                }
            } catch (e: Exception) {
                errorEvent.value = e.localizedMessage ?: ""
            }
            loadingState.value = false
        }
    }

    /** The filter options of another centre no longer apply: they are loaded for the current one. */
    fun resetFilters() {
        viewModelScope.launch {
            try {
                filterOptions.value = apiRepository.fetchWorkshops(centerId, null, 1).filterOptions
            } catch (e: Exception) {
                filterOptions.value = null
            }
        }
    }

    fun bookWorkshop(workshopId: Int, scheduleId: Int?) {
        loadingState.value = true
        viewModelScope.launch {
            try {
                bookingResult.value = apiRepository.bookWorkshop(workshopId, scheduleId)
            } catch (e: Exception) {
                bookingResult.value = ActionResult(SelectionDetail(-1, ""), null)
            }
            loadingState.value = false
        }
    }

    fun cancelWorkshop(registrationId: Int, workshopId: Int) {
        loadingState.value = true
        viewModelScope.launch {
            try {
                cancelResult.value = apiRepository.cancelWorkshop(workshopId, registrationId)
            } catch (e: Exception) {
                cancelResult.value = ActionResult(SelectionDetail(-1, ""), null)
            }
            loadingState.value = false
        }
    }

    /**
     * The workshop was paid for: its registration and counts are read again and handed to the
     * screen as workshopUpdate.
     */
    fun setWorkshopPayment(workshopId: Int) {
        loadingState.value = true
        viewModelScope.launch {
            try {
                var page = 1
                var seen = 0
                var found: WorkshopInfo? = null
                while (found == null) {
                    val result = apiRepository.fetchWorkshops(centerId, null, page)
                    val items = result.workshops ?: break
                    found = items.firstOrNull { it.id == workshopId }
                    seen += items.size
                    if (items.isEmpty() || seen >= (result.pagination?.total ?: 0)) break
                    page++
                }
                workshopUpdate.value = found
            } catch (e: Exception) {
                errorEvent.value = e.localizedMessage ?: ""
            }
            loadingState.value = false
        }
    }
}
