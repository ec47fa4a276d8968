// Stand-in for play-services-maps' UiSettings (see GoogleMap): the served one forwards to the Play
// services app. The stand-in map draws no zoom controls and no compass, so there is nothing to
// switch. It replaces the served class; only the members the app calls.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
