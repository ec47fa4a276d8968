package com.cytevik.customer.fitnessmodule.ui.scheduleclass.membership

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytevik.customer.fitnessmodule.data.model.MembershipClassData
import com.cytevik.customer.models.appointment.CheckoutResponseModel
import com.cytevik.customer.network.ApiCallback
import com.cytevik.customer.network.ApiClient
import com.google.gson.Gson
import com.google.gson.JsonObject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * The memberships and class packages that pay for a class or workshop, and buying one: the
 * purchase opens an invoice (checkoutResponse), which the screen has paid and then closes
 * (checkoutStatus). A failed call raises errorEvent.
 */
class MembershipViewModel @Inject constructor() : ViewModel() {

    val membershipData = MutableLiveData<MembershipClassData>()
    val checkoutResponse = MutableLiveData<CheckoutResponseModel>()
    val checkoutStatus = MutableLiveData<CloseInvoiceStatus?>()
    val errorEvent = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()

    /** The invoice of the purchase under way (sent to the payment screen as its reference). */
    var paymentToken: String? = null
        private set

    private val subscriptions = CompositeSubscription()

    /** The membership details part of the screen shows the same offers. */
    fun getMembershipClassData(): MutableLiveData<MembershipClassData> = membershipData

    /** Loads what pays for the class (type 1) or workshop (type 3) with id classId; -1 for none. */
    fun fetchMemberships(classId: Int, type: Int) {
        call(ApiClient.getApiService().getFitnessMemberships(classId, type)) { membershipData.value = it }
    }

    fun purchaseMembership(membershipId: Int) {
        call(ApiClient.getApiService().purchaseFitnessMembership(membershipId)) { onCheckout(it) }
    }

    fun purchasePackage(packageId: Int) {
        call(ApiClient.getApiService().purchaseFitnessPackage(packageId)) { onCheckout(it) }
    }

    /** Closes the paid invoice, which makes the membership or package the guest's. */
    fun closeInvoice(invoiceId: String) {
        call(ApiClient.getApiService().closeInvoice(invoiceId)) { json: JsonObject ->
            checkoutStatus.value = Gson().fromJson(json, CloseInvoiceStatus::class.java)
        }
    }

    private fun onCheckout(response: CheckoutResponseModel) {
        paymentToken = response.invoice?.id
        checkoutResponse.value = response
    }

    private fun <T> call(observable: Observable<T>, onSuccess: (T) -> Unit) {
        loading.value = true
        subscriptions.add(observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<T>() {
                override fun onSuccess(response: T) {
                    loading.value = false
                    onSuccess(response)
                }

                override fun onFailure(e: Throwable) {
                    super.onFailure(e)
                    loading.value = false
                    errorEvent.value = e.localizedMessage ?: ""
                }
            }))
    }

    override fun onCleared() {
        subscriptions.clear()
        super.onCleared()
    }
}
