package com.cytevik.customer.fitnessmodule.ui.fitnesshome

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableFloat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.cytevik.customer.models.appointment.GuestDetailsResponse
import com.cytevik.customer.network.ApiCallback
import com.cytevik.customer.network.ApiClient
import com.cytevik.customer.utils.AppSession
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * State of the fitness home page: the banner carousel (its images, adapter and current page), the
 * signed-in guest's details, and the loading state while they are fetched.
 */
class FitnessHomeViewModel : ViewModel() {
    private val bannerImages = ArrayList<String>()
    private val bannerPosition = MutableLiveData<Int>()
    private val guestDetails = MutableLiveData<GuestDetailsResponse?>()
    private val status = MutableLiveData<String>()
    private val loading = MutableLiveData<Boolean?>()
    private val pageWidth = ObservableFloat(1f)
    private var guestSubscription: Subscription? = null

    val refreshing = ObservableBoolean(false)

    /** How far the page is scrolled, 0 to 1; the header and its overlay follow it. */
    val scrollProgress = ObservableFloat(0f)

    var imageSliderAdapter: ImageSliderAdapter? = null
        private set

    /** Reports the banner page shown, so the dots under the carousel follow it. */
    val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            bannerPosition.value = position
        }
    }

    /** A pull to refresh loads the guest's details again. */
    val refreshListener = SwipeRefreshLayout.OnRefreshListener {
        refreshing.set(true)
        loadGuestDetails()
    }

    fun bannerImages(): ArrayList<String>? = bannerImages

    fun bannerPosition(): LiveData<Int> = bannerPosition

    fun guestDetails(): LiveData<GuestDetailsResponse?> = guestDetails

    fun status(): LiveData<String> = status

    fun loading(): LiveData<Boolean?> = loading

    fun pageWidth(): ObservableFloat = pageWidth

    fun setBannerAdapter(adapter: ImageSliderAdapter) {
        imageSliderAdapter = adapter
    }

    /**
     * Click of the follow text under the carousel. The page shows no follow target (no social
     * links are loaded), so the click has nothing to open.
     */
    fun onClick(view: View) {
    }

    fun loadGuestDetails() {
        val userId = AppSession.getInstance().getUserId() ?: return
        loading.value = true
        guestSubscription?.unsubscribe()
        guestSubscription = ApiClient.getApiService().getGuestDetails(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<GuestDetailsResponse>() {
                override fun onSuccess(response: GuestDetailsResponse) {
                    loading.value = false
                    refreshing.set(false)
                    status.value = "loaded"
                    guestDetails.value = response
                }

                override fun onFailure(e: Throwable) {
                    super.onFailure(e)
                    loading.value = false
                    refreshing.set(false)
                    status.value = e.localizedMessage
                    guestDetails.value = null
                }
            })
    }

    /** The page's observers are gone with its view: a guest request still running is dropped. */
    fun onViewDestroyed() {
        guestSubscription?.unsubscribe()
        guestSubscription = null
        loading.value = false
    }

    override fun onCleared() {
        guestSubscription?.unsubscribe()
        super.onCleared()
    }
}
