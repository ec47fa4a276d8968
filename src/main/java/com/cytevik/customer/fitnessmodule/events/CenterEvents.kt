package com.cytevik.customer.fitnessmodule.events

/**
 * Messages on the fitness RxBus about center selection.
 */
object CenterEvents {
    /** The device location changed, so the center list and map are rebuilt. */
    open class LocationChanged

    /** Sent once a location fix arrives after the user turned location on. */
    class CenterEvent(val locationEnabled: Boolean) : LocationChanged()
}
