/*
 * Lets the signed-in guest choose which guest profiles join a queue visit, or, in companion mode,
 * shows the companions screen with an add-guest menu action. When the view is created, it seeds
 * the selection from the guests saved in SessionManager and sets the title and controls for the
 * mode. It then asks the presenter to search guests by the signed-in guest's email or phone,
 * depending on the organization's uniqueness setting. The presenter answers through
 * showSearchResults, which adds the signed-in guest to the selection and builds a three-column
 * grid; the adapter then reports taps through onGuestSelected and onGuestDeselected. The shared
 * selectedGuests list drives the done button label, and on done it is saved to SessionManager
 * before the activity returns a result or opens service selection.
 */
package com.cytevik.customer.screen.queue.guest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.Guest;
import com.cytevik.customer.models.enums.GuestUniqness;
import com.cytevik.customer.models.login.GuestEmployee;
import com.cytevik.customer.models.queue.guest.SearchGuestsResponse;
import com.cytevik.customer.models.queue.token.GetUserTokenResponse;
import com.cytevik.customer.screen.queue.home.TitleHost;
import com.cytevik.customer.screen.queue.serviceselection.QueueServiceSelectionActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.SessionManager;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class QueueGuestProfileSelectionFragment extends BaseFragment
    implements QueueGuestProfileAdapter.GuestSelectionListener, QueueGuestContract.View {

  @BindView(R.id.rv_guest_profile)
  RecyclerView rvGuestProfile;

  @BindView(R.id.btn_guest_selection_done)
  Button btnDone;

  @BindView(R.id.add_new_guest)
  Button btnAddGuest;

  /**
   * Guests chosen so far. It is handed to the adapter as the selection, and its size sets the done
   * button label. contains and remove depend on Guest equality.
   */
  private List<Guest> selectedGuests = new ArrayList<>();

  private QueueGuestContract.Presenter presenter;
  private TextView label;
  private TitleHost titleHost;
  /**
   * Set only by newInstance and not kept in the arguments, so a fragment the system recreates with
   * the no-arg constructor starts with the default of true.
   */
  private boolean guestSelectionMode = true;
  private LoadingListener2 progressHost;
  private RelativeLayout parentLayout;

  public static QueueGuestProfileSelectionFragment newInstance(boolean isGuestSelection) {
    QueueGuestProfileSelectionFragment fragment = new QueueGuestProfileSelectionFragment();
    fragment.guestSelectionMode = isGuestSelection;
    return fragment;
  }



  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Both casts require the host activity to implement LoadingListener2 and TitleHost; otherwise
    // attaching throws ClassCastException.
    progressHost = (LoadingListener2) context;
    titleHost = (TitleHost) context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.queue_fragment_guest_profile_selection, container, false);

    label = v.findViewById(R.id.tv_label);
    parentLayout = v.findViewById(R.id.parent_rl);
    // Fills the @BindView fields and wires the @OnClick handler, so btnDone, btnAddGuest and
    // rvGuestProfile are null before this call.
    ButterKnife.bind(this, v);

    // A new presenter is made for each view, with this fragment as its view callback.
    presenter = new QueueGuestPresenter(this);

    return v;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Merges the saved guests into the selection and skips any already present, so running
    // onViewCreated again after returning from the back stack does not duplicate entries.
    List<Guest> storedLeads = SessionManager.getInstance().getGuests();
    for (int i = 0; i < storedLeads.size(); i++) {

      if(!selectedGuests.contains(storedLeads.get(i))) {
        selectedGuests.add(storedLeads.get(i));
      }

    }

    // Edits the existing layout params in place to drop the done button's side margins. The next
    // cast requires its background to be a GradientDrawable.
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnDone.getLayoutParams();
    lp.leftMargin = 0;
    lp.rightMargin = 0;

    GradientDrawable drawable = (GradientDrawable) btnDone.getBackground();
    drawable.setCornerRadius(0);

    if (guestSelectionMode) {
      label.setVisibility(View.VISIBLE);
      btnAddGuest.setVisibility(View.VISIBLE);
      titleHost.setTitle(getString(R.string.select_guest));
    } else {
      label.setVisibility(View.GONE);
      btnAddGuest.setVisibility(View.GONE);
      // In companion mode the selection seeded above is discarded, and the options menu with the
      // add-guest action is turned on.
      selectedGuests.clear();
      setHasOptionsMenu(true);
      titleHost.setTitle(getString(R.string.queue_companions));
    }

    updateDoneButton();
    GuestEmployee guestEmployee = AppSession.getInstance().getGuestEmployee();
    if (guestEmployee != null) {

      // Searches by email only when a token and organization exist, the uniqueness setting is
      // EMAIL and the email is non-empty. Otherwise it searches by phone, and if there is no phone
      // no search runs and the grid stays empty.
      if (AppSession.getInstance().getToken() != null
          && AppSession.getInstance().getUserAccount() != null
          && AppSession.getInstance().getUserAccount().getOrganization() != null
          && AppSession.getInstance().getUserAccount().getOrganization().getGuestUniqueness() != null
          && AppSession.getInstance().getUserAccount().getOrganization().getGuestUniqueness()
                  .intValue() == GuestUniqness.EMAIL.getValue()
          && !TextUtils.isEmpty(guestEmployee.getEmail())) {
        presenter.searchGuests(guestEmployee.getEmail());
      } else {
        String phone = guestEmployee.getGuestPhone();
        if (!TextUtils.isEmpty(phone)) {
          presenter.searchGuests(phone);
        }
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clearing first leaves only the companion menu items, with no items added by the host.
    if (menu != null) {
      menu.clear();
    }

    inflater.inflate(R.menu.queue_companion_menu, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_add_guest:
        openAddGuest();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }

  }

  /**
   * Counts one selected guest as "me" and the rest as extra guests: with 3 selected, the label is
   * formatted with "2". The button is hidden when nothing is selected or when not in selection
   * mode.
   */
  private void updateDoneButton() {
    if (selectedGuests != null && selectedGuests.size() == 1 && guestSelectionMode) {
      btnDone.setText(getString(R.string.add_me));
      btnDone.setVisibility(View.VISIBLE);
    } else if (selectedGuests != null && selectedGuests.size() > 1 && guestSelectionMode) {
      btnDone.setText(
          String.format(getString(R.string.add_me_more_guest), String.valueOf(selectedGuests.size() - 1)));
      btnDone.setVisibility(View.VISIBLE);
    } else {
      btnDone.setVisibility(View.GONE);
    }
  }

  @Override
  public void showSearchResults(SearchGuestsResponse response) {
    if (response != null && response.getGuests().size() > 0) {

      // select the logged-in guest from the results
      for (int i = 0; i < response.getGuests().size(); i++) {
        if (!selectedGuests.contains(response.getGuests().get(i))) {
          Guest guest = response.getGuests().get(i);
          // Matches the signed-in guest by id, ignoring case. The first match is added, the
          // selection is saved at once, and the loop stops.
          if (guest.getId()
              .equalsIgnoreCase(AppSession.getInstance().getGuestEmployee().getId())) {
            selectedGuests.add(response.getGuests().get(i));
            SessionManager.getInstance().saveGuests(selectedGuests);
            break;
          }
        }
      }
      // The grid lists every result, and selectedGuests marks which ones are chosen.
      showGuestGrid(response.getGuests(), selectedGuests);
    }else {
      // With no results and nothing selected, the signed-in guest is converted to a Guest so the
      // grid shows at least that profile. This added guest is not saved to SessionManager here.
      if (selectedGuests.size()==0 && AppSession.getInstance().getGuestEmployee()!=null){
        Guest guest = AppUtils.toGuest(AppSession.getInstance().getGuestEmployee());
        selectedGuests.add(guest);
      }
      showGuestGrid(selectedGuests, selectedGuests);
    }
    updateDoneButton();
  }

  @Override
  public void showProgress(boolean show) {
    progressHost.showProgress(show);
  }

  @Override
  public void onTokenReceived(GetUserTokenResponse response) {
    //no impl
  }

  @Override
  public void showMessage(String msg) {
    //no impl
  }

  @Override
  public void setPresenter(QueueGuestContract.Presenter presenter) {
    //no imp
  }

  /**
   * Builds a fresh adapter and a three-column grid layout on each call.
   */
  private void showGuestGrid(List<Guest> guests, List<Guest> selectedGuests) {
    QueueGuestProfileAdapter adapter =
        new QueueGuestProfileAdapter(
            guests, QueueGuestProfileSelectionFragment.this, true, selectedGuests, guestSelectionMode);

    rvGuestProfile.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    rvGuestProfile.setAdapter(adapter);
  }

  @OnClick({R.id.btn_guest_selection_done, R.id.add_new_guest})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.add_new_guest:
        openAddGuest();
        break;

      case R.id.btn_guest_selection_done:
        // Taps are ignored while nothing is selected or the fragment is detached.
        if (selectedGuests.size() > 0 && getActivity()!=null) {

            // A group of two or more needs confirmation when a payment option is available; a
            // single guest finishes directly.
            if (selectedGuests.size()>1 && AppUtils.isPaymentOptionAvailable()){
                showGroupBookingAlert();
            }else {
                finishSelection();
            }

        }
        break;
    }
  }

  /**
   * Reuses the review dialog layout with its second text line shown. OK calls finishSelection,
   * while Cancel only dismisses and keeps the selection as it is.
   */
  private void showGroupBookingAlert(){

      if(getActivity() == null) return;

      AlertDialog.Builder dialog_builder = new AlertDialog.Builder(getActivity());

      LayoutInflater inflater = getLayoutInflater();
      View v = inflater.inflate(R.layout.review_alert_dialog, null);


      TextView txt_alert = v.findViewById(R.id.alert_text);
      TextView txt_cont = v.findViewById(R.id.alert_text_cont);

      txt_cont.setVisibility(View.VISIBLE);

      txt_alert.setText(getString(R.string.cytevik_go_grp_booking_alert_title));
      txt_cont.setText(getString(R.string.cytevik_go_grp_booking_alert_message));

      dialog_builder.setPositiveButton(getString(R.string.ok_lable),
              new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {

                      finishSelection();
                  }
              });
      dialog_builder.setNegativeButton(getString(R.string.cancel_lable), null);

      dialog_builder.setView(v);

      final AlertDialog pop_up = dialog_builder.create();

      // Button colors are set in onShow because AlertDialog creates its buttons only when the
      // dialog is shown, and getButton returns null before that.
      pop_up.setOnShowListener(new DialogInterface.OnShowListener() {

          @Override
          public void onShow(DialogInterface arg0) {
              pop_up.getButton(AlertDialog.BUTTON_POSITIVE)
                      .setTextColor(getResources().getColor(R.color.button_bg_color));
              pop_up.getButton(AlertDialog.BUTTON_NEGATIVE)
                      .setTextColor(getResources().getColor(R.color.button_bg_color));

          }
      });


      // An outside tap does not dismiss the dialog, so the user must press OK or Cancel.
      pop_up.setCanceledOnTouchOutside(false);
      pop_up.show();


  }

  /**
   * Both branches save the selection first. When service selection is skipped, the caller gets
   * RESULT_OK; otherwise QueueServiceSelectionActivity is started and this activity finishes.
   */
  private void finishSelection() {

      if(getActivity() == null) return;

      if (SessionManager.getInstance().isServiceSelectionSkipped()) {

          SessionManager.getInstance().saveGuests(selectedGuests);

          Intent returnIntent = new Intent();
          getActivity().setResult(Activity.RESULT_OK, returnIntent);
          getActivity().finish();

      } else {
          SessionManager.getInstance().saveGuests(selectedGuests);
          Intent intent = new Intent(getActivity(), QueueServiceSelectionActivity.class);
          getActivity().setResult(Activity.RESULT_OK, intent);
          startActivity(intent);
          getActivity().finish();
      }

      // finish() does not stop execution, so the flow-complete flag is set in both branches.
      SessionManager.getInstance().setQueueFlowComplete(true);
  }

  /**
   * Under EMAIL uniqueness the variable phone holds the email, and otherwise it holds the phone
   * number. Opening the add-guest screen needs an attached activity, a signed-in guest and a
   * non-empty value; otherwise a snackbar asks the user to add the matching contact detail. Unlike
   * the search in onViewCreated, this branch does not check the token.
   */
  private void openAddGuest() {
    String phone;
    GuestEmployee guestEmployee = AppSession.getInstance().getGuestEmployee();
    if (guestEmployee != null) {
      if (AppSession.getInstance().getUserAccount() != null
          && AppSession.getInstance().getUserAccount().getOrganization() != null
          && AppSession.getInstance().getUserAccount().getOrganization().getGuestUniqueness()
          != null
          && AppSession.getInstance().getUserAccount().getOrganization().getGuestUniqueness()
          .intValue()
          == GuestUniqness.EMAIL.getValue()) {
        phone = guestEmployee.getEmail();
      } else {
        phone = guestEmployee.getGuestPhone();
      }
    } else {
      phone = null;
    }
    if (getActivity() != null && guestEmployee != null && !TextUtils.isEmpty(phone)) {
      FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
      QueueAddNewGuestFragment queueAddNewGuestFragment = QueueAddNewGuestFragment.newInstance();

      Bundle args = new Bundle();
      // Passes the current mode on to the add-guest screen under this key.
      args.putBoolean("queue_guest_selection", guestSelectionMode);
      queueAddNewGuestFragment.setArguments(args);
      transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
              R.anim.slide_from_right, R.anim.slide_to_left);
      transaction.replace(R.id.queue_container, queueAddNewGuestFragment);
      // Adding to the back stack lets Back return here, and onViewCreated then runs again and
      // re-merges the saved guests.
      transaction.addToBackStack((String) null);
      transaction.commit();
    } else if (AppSession.getInstance().getUserAccount() != null
        && AppSession.getInstance().getUserAccount().getOrganization() != null
        && AppSession.getInstance().getUserAccount().getOrganization().getGuestUniqueness() != null
        && AppSession.getInstance().getUserAccount().getOrganization().getGuestUniqueness()
        .intValue()
        == GuestUniqness.EMAIL.getValue()) {
      AppUtils.showSnackBar(parentLayout,
          String.format(getString(R.string.update_mobile_number), getString(R.string.email_small)));
    } else {
      AppUtils.showSnackBar(parentLayout,
          String.format(getString(R.string.update_mobile_number), getString(R.string.phone_number)));
    }
  }

  /**
   * Adds the guest without a duplicate check and shows the button whatever the mode. The label
   * rule matches updateDoneButton: 2 selected gives "1" extra guest.
   */
  @Override
  public void onGuestSelected(Guest guest) {
    selectedGuests.add(guest);
    btnDone.setVisibility(View.VISIBLE);
    if (selectedGuests.size() > 1) {
      btnDone.setText(
          String.format(getString(R.string.add_me_more_guest), String.valueOf(selectedGuests.size() - 1)));
    } else if (selectedGuests.size() == 1) {
      btnDone.setText(getString(R.string.add_me));
    } else {
      btnDone.setVisibility(View.GONE);
    }
  }

  @Override
  public void onGuestDeselected(Guest guest) {
    // remove drops the first entry equal to the guest. An empty selection hides the button again.
    selectedGuests.remove(guest);
    btnDone.setVisibility(View.VISIBLE);
    if (selectedGuests.size() == 1) {
      btnDone.setText(getString(R.string.add_me));
    } else if (selectedGuests.size() > 1) {
      btnDone.setText(
          String.format(getString(R.string.add_me_more_guest), String.valueOf(selectedGuests.size() - 1)));
    } else {
      btnDone.setVisibility(View.GONE);
    }
  }
}
