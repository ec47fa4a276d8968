/*
 * Binds a list of service variants to selectable RecyclerView rows showing name, price, duration,
 * description and prerequisite hints, and turns row taps into selection changes. onBindViewHolder
 * reads app-wide settings from AppSession to lay out each row and wires a click that either
 * deselects (selectWithFinishCheck, deselectVariant) or selects (selectVariantInList). Selection
 * changes the Variant objects in the adapter's list and may remove entries from the session's
 * booked models, sometimes only after a yes/no dialog about finishing services. Results go to the
 * OnServiceActionListener, and prerequisitesByVariantId, filled during binding, supplies the
 * prerequisites sent with a selection.
 */
package com.cytevik.customer.screen.service.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServicePreRequisite;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.models.enums.PrereqType;
import com.cytevik.customer.screen.customview.ExpandableTextView;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Adapter for setting the variant data into recycler view rows (Item).
 */

public class ServiceListVarientAdapter extends RecyclerView.Adapter<ServiceListVarientAdapter.ViewHolder>
    implements ExpandableTextView.ExpandListener {
  int selectedIndex = -1;
  private List<Variant> variants = new ArrayList<>();
  private Context context;
  private OnServiceActionListener listener;
  private ServiceBookedModel bookedModel;
  /**
   * Maps a variant id to the unmet prerequisites currently shown for it, or to null when its hints
   * are hidden; filled by updatePrerequisiteIcons during binding and read when a selection is
   * reported to the listener.
   */
  public HashMap<String, List<ServicePreRequisite>> prerequisitesByVariantId =
      new HashMap<String, List<ServicePreRequisite>>();
  public PopupWindow tooltipPopup;
  /**
   * Carried across binds: updatePrerequisiteIcons overwrites it from the past-prerequisites map,
   * and it keeps its previous value when that map is null or empty.
   */
  private Boolean lastPrerequisiteValue;
  /**
   * Set when selectVariantInList raises a finish-service confirmation and cleared only in that
   * dialog's callback, so further conflicts found before the user answers do not open more
   * dialogs.
   */
  boolean finishDialogShown=false;
  public class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.varient_lty_full)
    RelativeLayout varientLtyFull;
    @BindView(R.id.cat_details_serv_name)
    TextView catDetailsServName;
    @BindView(R.id.cat_details_serv_price)
    TextView catDetailsServPrice;
    @BindView(R.id.cat_details_serv_name_iv)
    ImageView catDetailsServNameIv;
    @BindView(R.id.service_desc_more_text)
    ExpandableTextView serviceDescMoreText;
    @BindView(R.id.variant_duration)
    TextView variantDuration;
    @BindView(R.id.cat_details_strike_through_price)
    TextView strikeThroughServicePrice;
    @BindView(R.id.info_icon)
    ImageView infoIcon;
    @BindView(R.id.prerequisite_label)
    TextView prerequisiteLabel;

    /**
     * Captured at creation, before onBindViewHolder can swap in zero-size params, so a reused
     * holder can get its original size back.
     */
    final ViewGroup.LayoutParams fullLayoutParams;

    public ViewHolder(View v) {
      super(v);
      ButterKnife.bind(this, v);
      fullLayoutParams = varientLtyFull.getLayoutParams();
    }
  }

  public ServiceListVarientAdapter(List<Variant> variants, int selectedIndex, Context context,
                                   ServiceBookedModel model, OnServiceActionListener listener) {
    // Keeps the caller's list reference, so the setSelected calls made during selection change the
    // same Variant objects the caller holds.
    this.variants = variants;
    this.selectedIndex = selectedIndex;
    this.listener = listener;
    this.context = context;
    this.bookedModel = model;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_cat_service_details, parent, false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    final Variant variant = variants.get(position);

    // Reset to hidden on every bind so a recycled holder does not show a previous variant's hints;
    // the block below shows them only when the variant, its prerequisite list and the app setting
    // all allow it.
    holder.prerequisiteLabel.setVisibility(View.GONE);
    holder.infoIcon.setVisibility(View.GONE);
    if (variant != null && variant.getIsVariant() && variant.isEnforcePreRequisites()
        && variant.getPrerequisites() != null && AppSession.getInstance()
        .getSettings()
        .isEnablePrerequisites()) {
      holder.prerequisiteLabel.setVisibility(View.VISIBLE);
      holder.infoIcon.setVisibility(View.VISIBLE);
      // Without a configured label text, the label keeps the text it already has.
      if (AppSession.getInstance().getSettings().getPrerequisitesLabelText() != null
          && !TextUtils.isEmpty(AppSession.getInstance()
          .getSettings()
          .getPrerequisitesLabelText())) {
        holder.prerequisiteLabel.setText(String.format(context.getResources().getString(R.string.prerequisite_label),
            AppSession.getInstance().getSettings().getPrerequisitesLabelText()));
      }
      HashMap<String, Boolean> pastPrerequisites = AppointmentUtils.checkPastPrerequisites(null, variant);
      LinkedHashMap<String, ServicePreRequisite> selectedPrerequisites = AppointmentUtils.getPrerequisitesToBook(null,
          variant, null);
      updatePrerequisiteIcons(holder, variant, pastPrerequisites, selectedPrerequisites);
    }
    holder.catDetailsServName.setText(variant.getName());
    if (variant.getName() != null) {
      holder.varientLtyFull.setLayoutParams(holder.fullLayoutParams);
      holder.varientLtyFull.setVisibility(View.VISIBLE);
    } else {
      // A variant with no name is collapsed to zero size rather than hidden. The named branch
      // restores the holder's original params when the holder is reused.
      holder.varientLtyFull.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
    }
    // Hidden first; applyPriceLayout shows it again only when both the price setting and the
    // variant allow it.
    holder.catDetailsServPrice.setVisibility(View.GONE);
    applyPriceLayout(holder, variant);

    if (AppSession.getInstance().getSettings().getDisplayServiceDuration()) {
      holder.variantDuration.setVisibility(View.VISIBLE);
      holder.variantDuration.setText(String.format(context.getString(R.string._min),
          String.valueOf(variant.getDuration())));
    } else {
      // When durations are hidden, INVISIBLE keeps the view's space if a description is present,
      // while GONE removes it.
      holder.variantDuration.setVisibility(
          variant.getDescription() != null ? View.INVISIBLE : View.GONE);
    }

    holder.varientLtyFull.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The icon's selected state decides the action: tapping an already selected row deselects
        // it, subject to finish-service checks, while tapping any other row selects it and
        // deselects the rest.
        if (holder.catDetailsServNameIv.isSelected()) {
          selectWithFinishCheck(holder, variant);
        } else {
          selectVariantInList(variant, holder);
        }
      }
    });

    // The selection icon is synced from the model only for variants that do not enforce
    // prerequisites, or that have clubbed, non-empty prerequisites with the feature enabled. Other
    // rows are synced in the else branch so a recycled icon does not keep a stale state.
    if (!variant.isEnforcePreRequisites() || (AppSession.getInstance()
        .getSettings()
        .isEnablePrerequisites() && variant.getPrerequisites() != null
        && variant.getPrerequisites().size() > 0 && variant.isClubPreRequisites())) {

      if (variant.isSelected()) {
        holder.catDetailsServNameIv.setSelected(true);
      } else {
        holder.catDetailsServNameIv.setSelected(false);
      }
    } else {
      holder.catDetailsServNameIv.setSelected(variant.isSelected());
    }

    if (variant.getDescription() != null) {
      // The expanded state is restored from the variant's loaded flag, and onVariantToggled writes
      // it back when the user expands or collapses, so the state survives recycling.
      holder.serviceDescMoreText.setListener(this);
      holder.serviceDescMoreText.setExpanded(variant.isLoaded());
      holder.serviceDescMoreText.setVariantLoaded(variant);
      holder.serviceDescMoreText.setVisibility(View.VISIBLE);
      holder.serviceDescMoreText.setText(variant.getDescription());
    } else {
      holder.serviceDescMoreText.setVisibility(View.GONE);
    }
  }
  /**
   * Deselects a tapped, already selected variant. With finishing services displayed, it searches
   * the session's booked models for another selected service or variant whose finishing services
   * are booked. A match on a service asks AppUtils whether this variant is that service's booked
   * finishing service; if so the variant is deselected at once. Otherwise, and for any match on a
   * variant, the user must confirm in a yes/no dialog. When nothing matches, or the setting is
   * off, the variant is deselected directly.
   */
  private void selectWithFinishCheck(final ViewHolder holder, final Variant variant) {
    if(AppSession.getInstance().getSettings().getDisplayFinishServices()) {
      List<ServiceBookedModel> bookedModelList = AppSession.getInstance().getBookedModels();
      ServiceBookedModel toRemoveFinishService = null;
      // Find a booked service or variant whose finishing services are already booked
      if (bookedModelList != null && bookedModelList.size() > 0) {
        for (ServiceBookedModel serviceBookedModel : bookedModelList) {
          Variant variant1 = serviceBookedModel.getVariant();
          // Both id comparisons skip the variant that is being deselected.
          if (serviceBookedModel.getService()!= null && serviceBookedModel.getService().getId() != null
              && serviceBookedModel.getService().getHasFinishingService()  && serviceBookedModel.getService().isSelected() && !serviceBookedModel.getService().getId().equalsIgnoreCase(variant.getId()) && AppUtils.areFinishingServicesBooked(serviceBookedModel.getService(), null)) {
            toRemoveFinishService = serviceBookedModel;
            break;
          } else if (serviceBookedModel.getVariant() != null
              && serviceBookedModel.getVariant().getId() != null
              && serviceBookedModel.getVariant().getHasFinishingService()
              && serviceBookedModel.getVariant().isSelected()
              && !serviceBookedModel.getVariant().getId().equalsIgnoreCase(variant.getId())
              && AppUtils.areFinishingServicesBooked(null, serviceBookedModel.getVariant())) {
            toRemoveFinishService = serviceBookedModel;
            break;
          }
        }
      }
      // finishServiceName is the tapped variant and bookedServiceName the booked item it pairs
      // with; they fill the message placeholders in that order.
      String bookedServiceName = "";
      String finishServiceName = variant.getName();
      boolean isFinishing = false;
      if (toRemoveFinishService != null) {
        if (toRemoveFinishService.getService() != null) {
          bookedServiceName = toRemoveFinishService.getService().getName();
          isFinishing = AppUtils.isFinishingServiceBooked(toRemoveFinishService, null, variant);
        } else if (toRemoveFinishService.getVariant() != null) {
          bookedServiceName = toRemoveFinishService.getVariant().getName();
          isFinishing = false;
        }
        if (isFinishing) {
          deselectVariant(holder, variant);
        } else {
          String msg = String.format(context.getString(R.string.finish_delete_service_lable),
              finishServiceName, bookedServiceName);
          // Only a yes answer deselects; a no leaves the variant and its icon selected.
          DialogUtils.showConfirmDialog(context, msg, context.getString(R.string.yes),
              context.getString(R.string.no), new DialogUtils.DialogClickListener() {
                @Override
                public void onClickDialog(boolean isClicked) {
                  if (isClicked) {
                    deselectVariant(holder, variant);
                  }
                }
              });
        }
      } else {
        deselectVariant(holder, variant);
      }
    } else {
      deselectVariant(holder, variant);
    }
  }

  /**
   * Clears the model flag and the icon together, then reports the change along with the adapter's
   * booked model.
   */
  private void deselectVariant(ViewHolder holder, Variant variant) {
    variant.setSelected(false);
    holder.catDetailsServNameIv.setSelected(false);
    listener.onVariantSelected(variant, bookedModel);
  }

  /**
   * Decides whether the info icon and label stay visible for a variant that enforces
   * prerequisites, and which unmet prerequisites they point to. The list built here is captured by
   * the icon's click listener and stored in prerequisitesByVariantId under the variant id; null is
   * stored there when the hints are hidden.
   */
  private void updatePrerequisiteIcons(ViewHolder holder, Variant variant,
      HashMap<String, Boolean> pastPrerequisites,
      LinkedHashMap<String, ServicePreRequisite> selectedPrerequisites) {
    final List<ServicePreRequisite> prerequisites = new ArrayList<ServicePreRequisite>();
    prerequisites.clear();
    if (pastPrerequisites != null) {
      // Only the value for the last key returned by the map's iterator survives this loop, and
      // that single Boolean stands for all past answers below.
      Iterator<String> keyIterator = pastPrerequisites.keySet().iterator();
      while (keyIterator.hasNext()) {
        lastPrerequisiteValue = pastPrerequisites.get(keyIterator.next());
      }
    }

    boolean isPrerequisiteSatisfied = isPrerequisiteSatisfied(variant);

    if (selectedPrerequisites != null && selectedPrerequisites.size() > 0) {
      // orRule is true only when the type equals the OR_CONDITION value; a null or any other type
      // leaves it false.
      boolean orRule = variant.getPrerequisiteType() != null
          && variant.getPrerequisiteType() == PrereqType.OR_CONDITION.getValue();
      for (String key : selectedPrerequisites.keySet()) {

        ServicePreRequisite servicePreRequisite = selectedPrerequisites.get(key);
        // Example with an AND type, entries A then B that are both invalid, a past answer of false
        // and isPrerequisiteSatisfied true: A is processed because the list is empty, B because it
        // is invalid. Both reach the else branch, giving the list [A, B] with the label visible.
        if (servicePreRequisite != null && (prerequisites.isEmpty()
            || !servicePreRequisite.isPrerequisiteValid() || orRule)) {
          // The label stays hidden when the prerequisite is valid, when there is no past answer,
          // when the past answer was true, or when the OR/AND check fails. Once an unmet entry is
          // recorded, later valid entries do not hide the label or clear the list, except under
          // an OR rule, where one valid entry satisfies the whole set and the loop stops.
          if (servicePreRequisite.isPrerequisiteValid() || lastPrerequisiteValue == null
              || lastPrerequisiteValue
              || !isPrerequisiteSatisfied) {
            prerequisites.clear();
            holder.infoIcon.setVisibility(View.GONE);
            holder.prerequisiteLabel.setVisibility(View.GONE);
            prerequisitesByVariantId.put(variant.getId(), null);
            if (orRule) {
              break;
            }
          } else {
            holder.infoIcon.setVisibility(View.VISIBLE);
            holder.prerequisiteLabel.setVisibility(View.VISIBLE);
            prerequisites.add(servicePreRequisite);
            prerequisitesByVariantId.put(variant.getId(), prerequisites);
          }
        }
      }

      // The listener reads the list when tapped, so it shows the entries collected by this bind;
      // with an empty list the popup header is set to an empty string.
      holder.infoIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showPrerequisitePopup(holder, prerequisites);
        }
      });
    } else {
      // When there are no prerequisites to book, the hints are hidden and a null entry is stored
      // for this variant.
      holder.infoIcon.setVisibility(View.GONE);
      holder.prerequisiteLabel.setVisibility(View.GONE);
      prerequisitesByVariantId.put(variant.getId(), null);
    }
  }

  /**
   * Returns whether the variant's prerequisite rule counts as met for display. For an OR type with
   * a non-empty list, the result is true only if every prerequisite is bookable or satisfied: with
   * three entries where the second is neither, the loop stops there and returns false. An AND type
   * always gives true. A null type, any other type, or an OR type with an empty list gives false.
   */
  private boolean isPrerequisiteSatisfied(Variant variant) {
    boolean prerequisitesSatisfied = true;
    if (variant != null && variant.getPrerequisites() != null
        && variant.getPrerequisites().size() > 0 && variant.getPrerequisiteType() != null
        && (variant.getPrerequisiteType() == PrereqType.OR_CONDITION.getValue())) {
      prerequisitesSatisfied = false;
      // Fails on the first prerequisite that can neither be booked nor is satisfied
      for (ServicePreRequisite servicePreRequisite : variant.getPrerequisites()) {
        if (!servicePreRequisite.isCanBook() && !AppUtils.isPreRequisiteSatisfied(servicePreRequisite)) {
          prerequisitesSatisfied = false;
          break;
        }
        prerequisitesSatisfied = true;
      }
    } else if (variant != null && variant.getPrerequisiteType() != null
        && variant.getPrerequisiteType() == PrereqType.AND_CONDITION.getValue()) {
      prerequisitesSatisfied = true;
    } else {
      prerequisitesSatisfied = false;
    }
    return prerequisitesSatisfied;
  }

  /**
   * Builds a new tooltip PopupWindow on every tap and keeps it in tooltipPopup, replacing any
   * earlier reference. The description uses the configured label text. The header lists the
   * prerequisite names in the order returned by AppointmentUtils.sortPrerequisites, skipping null
   * entries and joining with commas, so names X and Y give X,Y.
   */
  private void showPrerequisitePopup(ViewHolder holder, List<ServicePreRequisite> prerequisites) {
    List<String> prerequisiteNames = new ArrayList<String>();
    LayoutInflater inflater = (LayoutInflater) context.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View container = inflater.inflate(R.layout.tooltip_layout, null);
    // The final true argument makes the popup focusable, so it takes input while shown.
    tooltipPopup = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    tooltipPopup.setElevation(20.0f);
    TextView description = (TextView) container.findViewById(R.id.tooltip_description);
    description.setText(String.format(context.getResources()
        .getString(R.string.prerequisite_popup_description), AppSession.getInstance()
        .getSettings()
        .getPrerequisitesLabelText()));
    TextView tooltipText = (TextView) container.findViewById(R.id.tooltip_header);

    if (prerequisites != null) {
      List<ServicePreRequisite> prerequisitesSortedByEndDate = AppointmentUtils.sortPrerequisites(
          prerequisites);
      for (ServicePreRequisite prerequisitesSorted : prerequisitesSortedByEndDate) {
        if (prerequisitesSorted != null) {
          prerequisiteNames.add(prerequisitesSorted.getName());
        }
      }
      tooltipText.setText(TextUtils.join(",", prerequisiteNames));
    }

    tooltipPopup.setOutsideTouchable(true);
    // Anchored below the info icon of the row that was tapped.
    tooltipPopup.showAsDropDown(holder.infoIcon);
  }

  /**
   * Positions the price, name and duration views and fills the price text. The RelativeLayout
   * params are changed in place on a reused holder, so each branch sets the rules it needs. The
   * shown-price branch puts the duration below the price and ends the name at the price; the other
   * branch removes that BELOW rule and ends the name at the duration instead.
   */
  private void applyPriceLayout(ViewHolder holder, Variant variant) {
    if (AppSession.getInstance().getSettings().getDisplayServicePrice() && variant.getShowPrice()) {
      RelativeLayout.LayoutParams variantParams =
          (RelativeLayout.LayoutParams) holder.variantDuration.getLayoutParams();
      variantParams.addRule(RelativeLayout.BELOW, R.id.cat_details_serv_price);
      holder.variantDuration.setLayoutParams(variantParams);

      RelativeLayout.LayoutParams serviceNameParams =
          (RelativeLayout.LayoutParams) holder.catDetailsServName.getLayoutParams();
      serviceNameParams.addRule(RelativeLayout.START_OF, R.id.cat_details_serv_price);
      holder.catDetailsServName.setLayoutParams(serviceNameParams);

      holder.catDetailsServPrice.setVisibility(View.VISIBLE);
      holder.strikeThroughServicePrice.setVisibility(View.GONE);
      // The base price is the final1 value when the variant includes tax, otherwise the sales
      // value. Later steps may overwrite this text: therapist-specific pricing appends a plus sign
      // to the same formatted value, and member pricing then replaces it with the discounted
      // price.
      holder.catDetailsServPrice.setText(AppUtils.formatPrice(
          variant.isIncludesTax()
              ? variant.getPrice().getFinal1()
              : variant.getPrice().getSales()));

      if (AppSession.getInstance().getSettings().getDisplayTherapistSpecificPrice()) {
        holder.catDetailsServPrice.setText(AppUtils.formatPrice(
            variant.isIncludesTax()
                ? variant.getPrice().getFinal1()
                : variant.getPrice().getSales())
            + "+");
      }

      // With member prices on and a discounted price present, the discounted value becomes the
      // main price and the regular price appears beside it with strike-through.
      if (AppSession.getInstance().getSettings().getEnableMemberPrice()
          && variant.getPrice().getDiscountedPrice() != null) {
        holder.strikeThroughServicePrice.setVisibility(View.VISIBLE);
        holder.catDetailsServPrice.setText(AppUtils.formatPrice(variant.getPrice().getDiscountedPrice()));
        holder.strikeThroughServicePrice.setText(AppUtils.formatPrice(
            variant.isIncludesTax()
                ? variant.getPrice().getFinal1()
                : variant.getPrice().getSales()));
        holder.strikeThroughServicePrice.setPaintFlags(
            holder.strikeThroughServicePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      }
    } else {
      RelativeLayout.LayoutParams variantParams =
          (RelativeLayout.LayoutParams) holder.variantDuration.getLayoutParams();
      variantParams.removeRule(RelativeLayout.BELOW);
      holder.variantDuration.setLayoutParams(variantParams);

      RelativeLayout.LayoutParams serviceNameParams =
          (RelativeLayout.LayoutParams) holder.catDetailsServName.getLayoutParams();
      serviceNameParams.addRule(RelativeLayout.START_OF, R.id.variant_duration);
      holder.catDetailsServName.setLayoutParams(serviceNameParams);
      holder.strikeThroughServicePrice.setVisibility(View.GONE);
    }
  }

  /**
   * Marks the given variant selected and every other one deselected, matching ids without regard
   * to case. For each deselected variant it drops unmet prerequisites and looks for booked models
   * of that variant in the session. With finishing services displayed, buildFinishInfo decides
   * whether that booking is simply removed or needs a yes/no dialog; with the setting off, the
   * booked entry is removed. The holder is null when called from selectVariant, which skips the
   * icon update and listener call at the end.
   */
  private void selectVariantInList(Variant variant, ViewHolder holder) {
    int lastSelectedIndex = -1;
    for (int i = 0; i < variants.size(); i++) {
      Variant var = variants.get(i);
      if (var.getId().equalsIgnoreCase(variant.getId())) {
        variants.get(i).setSelected(true);
        lastSelectedIndex = i;
      } else {
        variants.get(i).setSelected(false);
        AppUtils.removeUnmetPrerequisites(null, variants.get(i));
        List<ServiceBookedModel> bookedModels = AppSession.getInstance().getBookedModels();
        FinishInfo finishInfo = null;
        // Index-based so that a matching entry can be removed from the session list by its
        // position j.
        for (int j = 0; j < bookedModels.size(); j++) {
          ServiceBookedModel serviceBookedModel = bookedModels.get(j);
          if (serviceBookedModel.getVariant() != null && serviceBookedModel.getVariant().getId() != null
              && serviceBookedModel.getVariant().getId().equalsIgnoreCase(variants.get(i).getId())) {
            if ((AppSession.getInstance().getSettings().getDisplayFinishServices())) {
               // If no other booked item with booked finishing services is found, FinishInfo keeps
               // its defaults of canProceed false and empty names, so the booked entry is removed
               // below without a dialog. A match on a booked variant gives canProceed false with
               // the names filled in, which leads to the dialog.
               finishInfo = buildFinishInfo(variants.get(i));
              if (!finishInfo.canProceed) {
                String msg = String.format(context.getString(R.string.finish_delete_service_lable),
                    finishInfo.variantName, finishInfo.serviceName);
                if (!TextUtils.isEmpty(finishInfo.serviceName) && !TextUtils.isEmpty(finishInfo.variantName)) {
                  // Copied into effectively final locals for the dialog callback;
                  // lastSelectedIndex is still -1 here if the chosen variant comes later in the
                  // list.
                  int finalI1 = i;
                  int finalLastSelectedIndex1 = lastSelectedIndex;
                  if(!finishDialogShown) {
                    DialogUtils.showConfirmDialog(context, msg, context.getString(R.string.yes),
                        context.getString(R.string.no),
                        new DialogUtils.DialogClickListener() {
                          @Override
                          public void onClickDialog(boolean isClicked) {
                            // A yes reports the deselected variant to the listener. A no deselects
                            // the newly chosen variant again, when its index was known, and
                            // reports that variant instead.
                            if (isClicked) {
                              listener.onVariantSelected(variants.get(finalI1), bookedModel);
                              finishDialogShown = false;
                            } else {
                              if(finalLastSelectedIndex1!=-1) {
                                variants.get(finalLastSelectedIndex1).setSelected(false);
                                listener.onVariantSelected(variants.get(finalLastSelectedIndex1), bookedModel);
                              }
                              finishDialogShown = false;
                            }
                          }
                        });
                  }
                  // Leaving the booked-model loop here keeps the entry in the session while the
                  // dialog is pending.
                  finishDialogShown = true;
                  break;
                } else {
                  // With either name empty, the booked entry is removed and the scan for this
                  // variant stops.
                  AppSession.getInstance().getBookedModels().remove(j);
                  break;
                }
              } else {
                // With canProceed true, the booked entry is removed without asking.
                AppSession.getInstance().getBookedModels().remove(j);
              }
            }else{
              AppSession.getInstance().getBookedModels().remove(j);
            }
          }
        }
      }
    }
    // Runs once after the loop, when the selected index is known. With a null holder (from
    // selectVariant) it is never called.
    if(holder!= null && lastSelectedIndex != -1 && variants.get(lastSelectedIndex).isSelected()) {
      holder.catDetailsServNameIv.setSelected(true);
      variant.setSelected(true);
      listener.onVariantSelectedWithPrerequisites(variant, bookedModel,
          prerequisitesByVariantId.get(variant.getId()));
    }
    // Rebinds every row so icons and hints reflect the flags just changed on all variants.
    notifyDataSetChanged();
  }
    /**
     * Result of buildFinishInfo; the empty names and false canProceed stay when no conflicting
     * booking is found.
     */
    public class FinishInfo{
    String variantName="";
    String serviceName="";
    boolean canProceed = false;
  }

  /**
   * Runs the same search of booked models as selectWithFinishCheck and packs the outcome.
   * canProceed is true only when the match is a booked service and AppUtils reports this variant
   * as its booked finishing service. The names are filled in only when a match exists.
   */
  private FinishInfo buildFinishInfo(Variant variant) {
    String variantName = variant.getName();
    String bookedServiceName = "";
    boolean isFinishing = false;
    FinishInfo finishInfo = new FinishInfo();
    if (AppSession.getInstance().getSettings().getDisplayFinishServices()) {
      List<ServiceBookedModel> bookedModelList = AppSession.getInstance().getBookedModels();
      ServiceBookedModel toRemoveFinishService = null;
      // Find a booked service or variant whose finishing services are already booked
      if (bookedModelList != null && bookedModelList.size() > 0) {
        for (ServiceBookedModel serviceBookedModel : bookedModelList) {
          Variant variant1 = serviceBookedModel.getVariant();
          if (serviceBookedModel.getService() != null && serviceBookedModel.getService().getId() != null
              && serviceBookedModel.getService().getHasFinishingService() && serviceBookedModel.getService().isSelected()
              && !serviceBookedModel.getService().getId().equalsIgnoreCase(variant.getId())
              && AppUtils.areFinishingServicesBooked(serviceBookedModel.getService(), null)) {
            toRemoveFinishService = serviceBookedModel;
            break;
          } else if (serviceBookedModel.getVariant() != null && serviceBookedModel.getVariant().getId() != null
              && serviceBookedModel.getVariant().getHasFinishingService() && serviceBookedModel.getVariant().isSelected()
              && !serviceBookedModel.getVariant().getId().equalsIgnoreCase(variant.getId())
              && AppUtils.areFinishingServicesBooked(null, serviceBookedModel.getVariant())) {
            toRemoveFinishService = serviceBookedModel;
            break;
          }
        }
      }
      if (toRemoveFinishService != null) {
        if (toRemoveFinishService.getService() != null) {
          bookedServiceName = toRemoveFinishService.getService().getName();
          isFinishing = AppUtils.isFinishingServiceBooked(toRemoveFinishService, null, variant);
        } else if (toRemoveFinishService.getVariant() != null) {
          bookedServiceName = toRemoveFinishService.getVariant().getName();
        }
        finishInfo.variantName = variantName;
        finishInfo.serviceName = bookedServiceName;
        finishInfo.canProceed = isFinishing;
      }
    }
    return finishInfo;
  }

  @Override
  public int getItemCount() {
    return variants.size();
  }

  /**
   * Selects from outside the list by running the same update without a holder, so the final
   * listener call is skipped and the data set refresh shows the change.
   */
  public void selectVariant(Variant variant) {
    selectVariantInList(variant, null);
  }

  /**
   * Replaces the list reference and rebinds; prerequisitesByVariantId keeps entries from earlier
   * binds until rows with those ids are bound again.
   */
  public void setVariants(List<Variant> variants) {
    this.variants = variants;
    notifyDataSetChanged();
  }

  @Override
  public void onVariantToggled(Variant item, boolean expanded) {
    item.setLoaded(expanded);
  }

  @Override
  public void onServiceToggled(Service service, boolean expanded) {

  }

  /**
   * Callbacks to the host: onVariantSelected reports deselections and dialog outcomes, while
   * onVariantSelectedWithPrerequisites reports a completed selection with the prerequisites stored
   * for that variant, which may be null.
   */
  public interface OnServiceActionListener {
    void onVariantSelected(Variant variant, ServiceBookedModel bookedModel);

    void onVariantSelectedWithPrerequisites(Variant variant, ServiceBookedModel bookedModel,
        List<ServicePreRequisite> selectedPrerequisites);
  }
}
