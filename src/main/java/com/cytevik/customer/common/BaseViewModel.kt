package com.cytevik.customer.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Base of the fitness view models: the loading state a screen shows while a request runs, and the
 * updating state of a pull-to-refresh.
 */
abstract class BaseViewModel : ViewModel() {
    abstract val loading: MutableLiveData<Boolean>
    abstract val updating: MutableLiveData<Boolean>
}
