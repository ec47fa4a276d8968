package com.cytevik.customer.screen.queue.center;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.cytevik.myhavensalon.R;

/**
 * Info window adapter that shows the marker's text in a custom layout.
 */
public class CenterInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

  /**
   * Must be an Activity; the adapter casts it to inflate its layout.
   */
  private Context context;

  public CenterInfoWindowAdapter(Context context) {
    this.context = context;
  }


  /**
   * Builds the custom content for the marker's info window from marker.getSnippet(), inflating a fresh view
   * on every call.
   */
  @Override
  public View getInfoWindow(Marker marker) {
    Activity activity = (Activity) this.context;
    View view = activity.getLayoutInflater().inflate(R.layout.queue_custom_info_window, null);
    TextView markerText = (TextView) view.findViewById(R.id.tv_marker);
    markerText.setText(marker.getSnippet());
    return view;
  }

  /**
   * Returning null here leaves this part of the window to the map's default handling.
   */
  @Override
  public View getInfoContents(Marker marker) {
    return null;
  }
}
