/*
 * Renders the queue map's markers from inflated layouts that are never attached to a window. The
 * drive-time marker is drawn by hand through measure, layout and draw, then added straight to the
 * map in place of any earlier one. Center and upcoming-appointment icons go through IconGenerator
 * with a transparent background and come back as bitmaps for the caller to place.
 */
package com.cytevik.customer.screen.queue.center;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.cytevik.myhavensalon.R;

class QueueMarkerFactory {
  /**
   * Returns the new marker; the caller should pass it back as existingDriveTimeMarker on the next
   * call so only one drive-time marker stays on the map. driveTime is inserted into the drive_min
   * string, so a value of 12 gives that string with 12 filled in.
   */
  public static Marker addDistanceMarker(Activity context, GoogleMap gMap, LatLng position, String driveTime, Marker existingDriveTimeMarker) {
    View view = context.getLayoutInflater().inflate(R.layout.queue_distance_marker, null);
    TextView tvText = (TextView) view.findViewById(R.id.tv_distance_marker);
    tvText.setText(String.format(context.getString(R.string.drive_min), driveTime));
    // Measure and lay out the detached view so it can be drawn into a bitmap
    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

    // The bitmap matches the measured size; a layout that measures zero wide or high would make
    // createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    view.draw(canvas);
    // The old marker is removed only after the new bitmap is ready, just before the new marker is
    // added.
    removeMarker(existingDriveTimeMarker);
    return gMap.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
  }

  private static void removeMarker(Marker marker) {
    if (marker != null) {
      marker.remove();
    }
  }

  /**
   * A negative waitTimeMinutes means the center is busy: markerData is shown in white on the busy
   * background. Otherwise the minutes fill the wait_min string, in black on the selected
   * background and white on the unselected one; for example 15 with centerSelected true gives
   * black text with 15 on the selected drawable.
   */
  public static Bitmap createCenterMarker(Activity activity, boolean centerSelected, int waitTimeMinutes, String markerData, boolean noWaitTimeMarker) {
    IconGenerator iconGen = new IconGenerator(activity);

    FrameLayout centerMarker = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.queue_center_marker_layout, null);
    centerMarker.setBackgroundResource(centerSelected ? R.drawable.ic_queue_selected_center : R.drawable.ic_queue_unselected_center);
    TextView labelTextView = (TextView) centerMarker.findViewById(R.id.tv_marker);
    if(waitTimeMinutes < 0) {
      labelTextView.setText(markerData);
      labelTextView.setTextColor(activity.getResources().getColor(R.color.white));
      centerMarker.setBackgroundResource(R.drawable.ic_queue_busy_center);
    } else {
      labelTextView.setText(String.format(activity.getString(R.string.wait_min), String.valueOf(waitTimeMinutes)));
      Resources resources = activity.getResources();
      int labelColor = centerSelected ? resources.getColor(R.color.black) : resources.getColor(R.color.white);
      labelTextView.setTextColor(labelColor);
    }

    // Overrides the busy background chosen above: with waitTimeMinutes -1, markerData "" and
    // noWaitTimeMarker false the marker becomes a clock with no label, while noWaitTimeMarker true
    // keeps the busy background with an empty label.
    if(!noWaitTimeMarker && waitTimeMinutes < 0 && markerData != null && markerData.equalsIgnoreCase("")) {
      centerMarker.setBackgroundResource(R.drawable.ic_marker_clock);
      labelTextView.setVisibility(View.GONE);
    }

    iconGen.setContentView(centerMarker);
    // Replaces IconGenerator's default background so only the layout's own drawable shows around
    // the content.
    iconGen.setBackground(new ColorDrawable(Color.TRANSPARENT));
    return iconGen.makeIcon();
  }

  public static Bitmap createUpcomingAptMarker(Activity activity) {
    IconGenerator iconGen = new IconGenerator(activity);

    FrameLayout customMarker = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.queue_marker_upcoming_apt, null);
    iconGen.setContentView(customMarker);
    iconGen.setBackground(new ColorDrawable(Color.TRANSPARENT));
    return iconGen.makeIcon();
  }
}
