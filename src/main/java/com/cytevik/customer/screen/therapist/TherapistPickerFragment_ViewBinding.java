/*
 * Attaches a TherapistPickerFragment to its inflated layout. The constructor looks up eighteen
 * views by id, casts each to its expected widget type and stores it on the fragment. It also wires
 * six views to the fragment's single onClick handler. unbind reverses this: it nulls the
 * fragment's view fields and detaches the listeners, and it may run only once per binding. The
 * fragment's onClick(View) must tell clicks apart by the view passed in.
 */
package com.cytevik.customer.screen.therapist;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class TherapistPickerFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets this to null so that a second unbind can be
   * detected.
   */
  private TherapistPickerFragment target;
  /**
   * Each clickable view is kept here only so unbind can remove its listener later.
   */
  private View phonecallView;
  private View serviceAddView;
  private View bookView;
  private View singleSelView;
  private View centerFavView;
  private View llCenterFavView;

  /**
   * Every lookup is required. If an id is absent from source, or the view is not of the requested
   * class, the lookup throws instead of leaving a field null. The description string names the
   * field or method in that error message.
   */
  public TherapistPickerFragment_ViewBinding(final TherapistPickerFragment target, View source) {
    this.target = target;

    View view;
    target.lytCenterName = Utils.findRequiredViewAsType(source, R.id.lyt_center_name, "field 'lytCenterName'", TextView.class);
    target.lytCenterAddress =
        Utils.findRequiredViewAsType(source, R.id.lyt_center_address, "field 'lytCenterAddress'", TextView.class);
    target.lytCenterSeperator =
        Utils.findRequiredViewAsType(source, R.id.lyt_center_seperator, "field 'lytCenterSeperator'", TextView.class);
    target.lytCenterDistance =
        Utils.findRequiredViewAsType(source, R.id.lyt_center_distance, "field 'lytCenterDistance'", TextView.class);
    // A view that is both a field and a click target is fetched once as a plain View and then
    // cast. The same instance therefore backs the field, the saved reference and the listener.
    view =
        Utils.findRequiredView(
            source,
            R.id.lyt_center_phonecall,
            "field 'lytCenterPhonecall' and method 'onClick'");
    target.lytCenterPhonecall = Utils.castView(view, R.id.lyt_center_phonecall, "field 'lytCenterPhonecall'", ImageView.class);
    phonecallView = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled, so a quick double tap reaches onClick once. Every listener here forwards the tapped
    // view, which lets onClick switch on its id.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    target.therpistServiceCount =
        Utils.findRequiredViewAsType(source, R.id.therpist_service_count, "field 'therpistServiceCount'", TextView.class);
    target.therapistRecyclerview =
        Utils.findRequiredViewAsType(source, R.id.therapist_recyclerview, "field 'therapistRecyclerview'", RecyclerView.class);
    view =
        Utils.findRequiredView(
            source,
            R.id.therpist_service_add,
            "field 'therpistServiceAdd' and method 'onClick'");
    target.therpistServiceAdd = Utils.castView(view, R.id.therpist_service_add, "field 'therpistServiceAdd'", TextView.class);
    serviceAddView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    target.scrollTherapistLyt =
        Utils.findRequiredViewAsType(source, R.id.scroll_therapist_lyt, "field 'scrollTherapistLyt'", ScrollView.class);
    view =
        Utils.findRequiredView(
            source,
            R.id.therpist_service_book,
            "field 'bookService' and method 'onClick'");
    target.bookService = Utils.castView(view, R.id.therpist_service_book, "field 'bookService'", Button.class);
    bookView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    target.itemTherpistPickerThrapistname =
        Utils.findRequiredViewAsType(source, R.id.item_therpist_picker_thrapistname, "field 'itemTherpistPickerThrapistname'", TextView.class);
    target.itemTherapistArrow = Utils.findRequiredViewAsType(source, R.id.item_therapist_arrow, "field 'itemTherapistArrow'", ImageView.class);
    view =
        Utils.findRequiredView(
            source,
            R.id.therpist_single_sel_rl,
            "field 'therpistSingleSelRl' and method 'onClick'");
    target.therpistSingleSelRl = Utils.castView(view, R.id.therpist_single_sel_rl, "field 'therpistSingleSelRl'", RelativeLayout.class);
    singleSelView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = Utils.findRequiredView(source, R.id.center_fav, "field 'ibCenterFav' and method 'onClick'");
    target.ibCenterFav = Utils.castView(view, R.id.center_fav, "field 'ibCenterFav'", ImageButton.class);
    centerFavView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    // The field name and the id differ here; the layout must contain the id tick_mark.
    target.selectedTherapistIcon = Utils.findRequiredViewAsType(source, R.id.tick_mark, "field 'selectedTherapistIcon'", ImageView.class);
    target.lytParallelInfo = Utils.findRequiredViewAsType(source, R.id.lyt_parallel_info, "field 'lytParallelInfo'", RelativeLayout.class);
    target.textTimeHeader = Utils.findRequiredViewAsType(source, R.id.text_time_header, "field 'textTimeHeader'", TextView.class);
    target.textTimeDisc = Utils.findRequiredViewAsType(source, R.id.text_time_disc, "field 'textTimeDisc'", TextView.class);
    // This container is only a click target, not a fragment field, so llCenterFavView is its only
    // reference.
    view = Utils.findRequiredView(source, R.id.ll_center_fav, "method 'onClick'");
    llCenterFavView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
  }

  @Override
  public void unbind() {
    TherapistPickerFragment target = this.target;
    // Because target is cleared on the first call, a repeated unbind fails with an exception
    // instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lytCenterName = null;
    target.lytCenterAddress = null;
    target.lytCenterSeperator = null;
    target.lytCenterDistance = null;
    target.lytCenterPhonecall = null;
    target.therpistServiceCount = null;
    target.therapistRecyclerview = null;
    target.therpistServiceAdd = null;
    target.scrollTherapistLyt = null;
    target.bookService = null;
    target.itemTherpistPickerThrapistname = null;
    target.itemTherapistArrow = null;
    target.therpistSingleSelRl = null;
    target.ibCenterFav = null;
    target.selectedTherapistIcon = null;
    target.lytParallelInfo = null;
    target.textTimeHeader = null;
    target.textTimeDisc = null;

    // Listeners are removed before the references are dropped, so the views stop holding anonymous
    // listeners that capture the fragment.
    phonecallView.setOnClickListener(null);
    phonecallView = null;
    serviceAddView.setOnClickListener(null);
    serviceAddView = null;
    bookView.setOnClickListener(null);
    bookView = null;
    singleSelView.setOnClickListener(null);
    singleSelView = null;
    centerFavView.setOnClickListener(null);
    centerFavView = null;
    llCenterFavView.setOnClickListener(null);
    llCenterFavView = null;
  }
}
