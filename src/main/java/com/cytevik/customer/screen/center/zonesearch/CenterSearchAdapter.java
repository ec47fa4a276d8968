/*
 * Shows a mixed list of header rows and center rows for picking a center, and each
 * CenterListItem's view type picks the row layout and holder. Center rows show the name, address,
 * distance, availability notices, an announcement banner and a favorite button. Tapping a row
 * either opens a details bottom sheet built from all center rows or reports the center through
 * CenterSelectListener, depending on gift card mode and forceSelection. The favorite button edits
 * the shared favCenters list, saves it under the logged-in user's id and then calls
 * FavoritesChangeListener. Items are appended with addItems and dropped with resetItems.
 */
package com.cytevik.customer.screen.center.zonesearch;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.center.CenterPickerModelNew;
import com.cytevik.customer.screen.bottomsheet.CenterDetailsBottomSheetFragment;
import com.cytevik.customer.screen.center.CenterListBottomSheetFragment;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CenterSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor copies the given items into this list, so later changes to the caller's list
     * do not show here.
     */
    private List<CenterListItem> items = new ArrayList<>();
    private Context mContext;
    /**
     * When true, the distance text is checked for display even without location permission or with
     * GPS and network off.
     */
    private boolean distanceEnabled;
    /**
     * In gift card mode, availability and taps follow the center's gift card sale setting instead
     * of its services.
     */
    private boolean giftCardMode;
    private CenterSelectListener centerSelectListener;
    private boolean forceSelection;

    private int selectedPosition;
    /**
     * Holds favorite center ids and is shared by all rows: updateFavoriteState replaces its
     * contents on each bind, and toggleFavorite edits it.
     */
    private List<String> favCenters = new ArrayList<>();
    private FavoritesChangeListener mFavoritesListener;
    private HashMap<String, Boolean> favoriteCenters = new HashMap<>();
    /**
     * Maps the logged-in user's id to favCenters, and this is the map toggleFavorite passes to
     * AppUtils.saveFavoriteCenters.
     */
    private HashMap<String, List<String>> favoritegList = new HashMap<>();

    public CenterSearchAdapter(List<CenterListItem> items, Context mContext, FavoritesChangeListener favoritesChangeListener, boolean isGiftCard, boolean forceSelection, CenterSelectListener centerSelectListener, boolean distanceAvailable) {
        this.items.addAll(items);
        this.mContext = mContext;
        this.mFavoritesListener = favoritesChangeListener;
        this.giftCardMode = isGiftCard;
        this.forceSelection = forceSelection;
        this.centerSelectListener = centerSelectListener;
        distanceEnabled = distanceAvailable;
    }

    /**
     * Appends only centers that are not already held, checked against the list as it stood before
     * this call. For example, with 5 items held and 3 passed, of which 1 is already present, 2 are
     * inserted at positions 5 and 6, and notifyItemRangeInserted(5, 2) is sent.
     */
    public void addItems(List<CenterListItem> zoneList) {
        if(zoneList == null || zoneList.size() <=0)
            return;
        int oldCount = items.size();
        List<CenterListItem> itemsToAdd= new ArrayList<>();
        for(CenterListItem centerListItem : zoneList){
            if(!AppUtils.containsZoneCenter(centerListItem.getCenter().getId(), items)){
                itemsToAdd.add(centerListItem);
            }
        }
        items.addAll(oldCount, itemsToAdd);
        notifyItemRangeInserted(oldCount, itemsToAdd.size());
    }

    /**
     * Empties the list and refreshes every row. The new distance flag applies to rows bound after
     * this call.
     */
    public void resetItems(boolean distanceAvailable){
        if (items != null&&items.size()>0) {
            items.clear();
        }
        distanceEnabled = distanceAvailable;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than LISTING gets a header row.
        if(viewType == CenterListItem.ListItemType.LISTING.getValue()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_center_search, parent, false);
            return new ListingViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_header_checkout, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Branches on the holder's own view type, so each cast matches the holder made in
        // onCreateViewHolder.
        if(holder.getItemViewType() == CenterListItem.ListItemType.LISTING.getValue()){
            bindListing((ListingViewHolder) holder, position);
        }else{
            bindHeader((HeaderViewHolder) holder, position);
        }
    }

    private void bindHeader(HeaderViewHolder holder, int position){
        CenterListItem centerListItem = items.get(position);
        // An empty or null title hides the header's service layout, and the text is still set
        // below.
        if(TextUtils.isEmpty(centerListItem.getTitle())){
            holder.lytService.setVisibility(View.GONE);
        }
        holder.itemCheckoutServiceName.setText(items.get(position).getTitle());
    }

    private void bindListing(ListingViewHolder holder, final int position) {
        final CenterNew center = items.get(position).getCenter();
        // The selected-center header shows only on the first row, when upfront center selection is
        // enabled and this center's id matches the stored upfront id, ignoring case.
        if( position == 0 && AppSession.getInstance().getAppSettings().getEnableCenterSelectionUpfront() && center.getId().equalsIgnoreCase(PrefsManager.getInstance().getString("upfront_selected_center_id", ""))){
            holder.selectedCenterHeader.setText(String.format(mContext.getString(R.string.selected_center), LabelProvider.getCenterLabel()));
            holder.selectedCenterHeader.setVisibility(View.VISIBLE);
        }else{
            holder.selectedCenterHeader.setVisibility(View.GONE);
        }
        // The distance is underlined and tappable, and a tap logs a directions event and opens
        // maps at the center's coordinates.
        holder.centerDistanceTxt.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.centerDistanceTxt.setOnClickListener(v -> openCenterMap(center, v));
        holder.centerServiceName.setText(!TextUtils.isEmpty(center.getDisplayName()) ? center.getDisplayName() : center.getName());
        holder.centerServoceAddress.setText(AppUtils.formatCenterAddress(center, true).toString());
        holder.centerDistanceTxt.setText(center.getDistance() + " " + LabelProvider.getDistanceUnit());
        // The spoken description joins the distance directly to the unit's full name, while the
        // visible text puts the short unit after a space.
        holder.centerDistanceTxt.setContentDescription(center.getDistance() + LabelProvider.getDistanceUnitName());
        // The auto pay notice shows only when auto pay is available and supported app-wide and the
        // center explicitly reports it disabled. Missing additional info or a null flag keeps the
        // notice hidden.
        holder.tvCenterAutoPayUnavailable.setVisibility(AppUtils.isAutoPayAvailable() && AppUtils.isAutoPaySupported() && center.getAdditionalInfo() != null && center.getAdditionalInfo().isAutoPayEnabledAtCenter() != null && !center.getAdditionalInfo().isAutoPayEnabledAtCenter()  ? View.VISIBLE : View.GONE);
        holder.tvCenterAutoPayUnavailable.setText(String.format(mContext.getString(R.string.auto_pay_not_supported), LabelProvider.getAutoPayLabel(), LabelProvider.getCenterLabel()));
        // The distance can be shown if the flag passed in allows it, or if the app has location
        // permission with GPS and network on.
        if (distanceEnabled || (AppUtils.hasLocationPermission(mContext) && AppUtils.isGpsAndNetworkEnabled(mContext)) ) {
              // The distance stays hidden when the center has no coordinates to measure from
              if( !(!(center.getDistance() <= 0) && center.getLocation().getLattitude()!=0  &&  center.getLocation().getLongitude()!=0 && ( !(Math.abs(AppSession.getInstance().getCurrentLocation().getLatitude()) <= 0) || !(Math.abs(AppSession.getInstance().getCurrentLocation().getLongitude()) <= 0))) && !(center.getLocation().getLattitude()!=0 && center.getLocation().getLongitude()!=0)) {
                  // INVISIBLE keeps the space of the text. Only the center's own coordinates
                  // decide this branch: a center at latitude 12.5 and longitude 0 is hidden even
                  // at distance 4, while a center with both coordinates nonzero shows even at
                  // distance 0.
                  holder.centerDistanceTxt.setVisibility(View.INVISIBLE);
                  timber.log.Timber.d("hiding center ***************************************"+center.getName());
                  timber.log.Timber.d("hiding center zone "+center.getZone());
                  timber.log.Timber.d("hiding center city "+center.getAddressInfo().getCity());
              }else{
                  holder.centerDistanceTxt.setVisibility(View.VISIBLE);
              }
        }else{
            // Without the flag or location access, the distance stays hidden but keeps its space.
            holder.centerDistanceTxt.setVisibility(View.INVISIBLE);
        }

        if (giftCardMode) {
            // A null catalog setting counts as gift cards not sold, so the row gets the
            // not-available message and the gray background.
            if (center.getCatalogSettings() != null && center.getCatalogSettings().isGiftcardSaleEnabled()) {
                holder.centerServiceNotAvailable.setVisibility(View.GONE);
                holder.itemCenterpickerLyt.setBackgroundColor(mContext.getResources().getColor(R.color.all_tertiary_bg));
            } else {
                holder.centerServiceNotAvailable.setVisibility(View.VISIBLE);
                holder.centerServiceNotAvailable.setText(String.format(mContext.getString(R.string.giftcards_not_available), LabelProvider.getCenterLabel()));
                holder.itemCenterpickerLyt.setBackgroundColor(mContext.getResources().getColor(R.color.gray_service_not_available));
            }
        } else {
            // Outside gift card mode, availability comes from the center's services flag, and the
            // row turns gray with a message when that flag is false.
            if (center.getAdditionalInfo().getServicesAvailable()) {
                holder.centerServiceNotAvailable.setVisibility(View.GONE);
                holder.itemCenterpickerLyt.setBackgroundColor(mContext.getResources().getColor(R.color.all_tertiary_bg));
            } else {
                holder.centerServiceNotAvailable.setVisibility(View.VISIBLE);
                String text;
                // With no available services at all, the message is general. Otherwise it names
                // the unavailable services, with singular wording for exactly one and plural for
                // more. For example, two unavailable services use specific_services_not_available
                // with both names joined by AppUtils.joinServiceNames.
                if (center.getAdditionalInfo().getAvailableServices().size() == 0) {
                    text = String.format(mContext.getString(R.string.services_not_available), LabelProvider.getCenterLabel());
                } else {
                    StringBuilder servicesNames = AppUtils.joinServiceNames(center.getAdditionalInfo().getUnavailableServices());
                    text = String.format(mContext.getString(center.getAdditionalInfo().getUnavailableServices().size() == 1 ? R.string.specific_service_not_available : R.string.specific_services_not_available), servicesNames, LabelProvider.getCenterLabel());
                }
                holder.centerServiceNotAvailable.setText(text);
                holder.centerServiceNotAvailable.setText(text);
                holder.itemCenterpickerLyt.setBackgroundColor(mContext.getResources().getColor(R.color.gray_service_not_available));
            }
        }

        // The banner shows only when it is enabled and at least one of its title or body has text.
        if( center.getAnnouncementBanner() != null && center.getAnnouncementBanner().isEnabled() && (!TextUtils.isEmpty(center.getAnnouncementBanner().getTitle()) || !TextUtils.isEmpty(center.getAnnouncementBanner().getBody()))) {
            holder.bannerLayout.setVisibility(View.VISIBLE);
            // The banner row shows the title parsed as HTML, or the body when the title is empty.
            // The dialog opened on tap receives both.
            holder.bannerTitle.setText(Html.fromHtml(TextUtils.isEmpty(center.getAnnouncementBanner().getTitle()) ? center.getAnnouncementBanner().getBody() : center.getAnnouncementBanner().getTitle()));
            holder.bannerImage.setColorFilter(ContextCompat.getColor(mContext, R.color.link_color), PorterDuff.Mode.SRC_IN);
            holder.bannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showAnnouncementDialog(center.getAnnouncementBanner().getTitle(), center.getAnnouncementBanner().getBody(), mContext, "centers");
                }
            });
        }else{
            holder.bannerLayout.setVisibility(View.GONE);
        }

        // Favorite state and the click handlers are set last, in bindListingItem.
        bindListingItem(holder, position);
    }

    /**
     * Logs a directions event from "centers", then passes the coordinates as strings to
     * AppUtils.openMapsDirections.
     */
    private void openCenterMap(CenterNew center, View view) {
        HashMap<String, String> contextualInfo = new HashMap<>();
        contextualInfo.put("From", "centers");
        AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.GET_DIRECTIONS, contextualInfo);
        AppUtils.openMapsDirections(mContext, center.getLocation().getLattitude() + "", center.getLocation().getLongitude() + "");
    }

    private void bindListingItem(final ListingViewHolder holder, int position){
        final CenterNew center = items.get(position).getCenter();
        updateFavoriteState(holder, center);
        // The favorite button shows only when the stored login flag is true, and that flag
        // defaults to false.
        holder.centerFav.setVisibility(PrefsManager.getInstance().getBoolean("is_loggedin", false) ? View.VISIBLE : View.GONE);
        // The spoken label adds the row position and the center's favorite flag after the
        // formatted center name.
        holder.centerFav.setContentDescription(String.format(holder.itemView.getContext().getString(R.string.center_fav_text), !TextUtils.isEmpty(center.getDisplayName()) ? center.getDisplayName() : center.getName()) + "with "+ position +" : "+ center.isFavorites());
        // The button and the layout around it both toggle the same favorite, so a tap on either
        // flips the button's selected state.
        holder.centerFav.setOnClickListener(v -> onFavoriteClicked(center, holder, v));
        holder.llCenterFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite(center, holder.centerFav);
            }
        });
        // position is captured at bind time, and showCenterBottomSheets uses it to find the center
        // again.
        holder.itemCenterpickerLyt.setOnClickListener(v -> onCenterClicked(center, position, v));
    }

    private void onFavoriteClicked(CenterNew center, ListingViewHolder holder, View v){
        toggleFavorite(center, holder.centerFav);
    }

    /**
     * Three cases decide a tap. Outside gift card mode and forced selection, a center with
     * services becomes the session's selected center and opens the details sheet. In gift card
     * mode, a center that sells gift cards goes to the listener. With forced selection, the center
     * is stored and sent to the listener, also in gift card mode when the center does not sell
     * gift cards. A tap that matches none of these does nothing.
     */
    private void onCenterClicked(CenterNew center, int position, View v){
        if(!giftCardMode && !forceSelection && center.getAdditionalInfo().getServicesAvailable()) {
            AppSession.getInstance().setSelectedCenter(center);
            selectedPosition = position;
            showCenterBottomSheets(position);
        }
        if(giftCardMode && center.getCatalogSettings() != null && center.getCatalogSettings().isGiftcardSaleEnabled()){
            centerSelectListener.onCenterSelected(center);
        }else if(forceSelection){
            AppSession.getInstance().setSelectedCenter(center);
            centerSelectListener.onCenterSelected(center);
        }
    }

    /**
     * Refreshes favCenters from the saved favorite ids. It then sets the button's selected state
     * only when the saved map's first key matches the logged-in user's id, ignoring case;
     * otherwise the state is left unchanged.
     */
    private void updateFavoriteState(ListingViewHolder holder, CenterNew center){
        if(AppUtils.getFavoriteCentersMap() != null){
            String key = AppUtils.getFavoriteCentersMap().entrySet().iterator().next().getKey();
            List<String> favIds = new ArrayList<>();
            favIds.addAll(AppUtils.getFavoriteCenterIds());
            favCenters.clear();
            favCenters.addAll(favIds);
            if (key != null && AppSession.getInstance().getLoggedInUser() != null && key.equalsIgnoreCase(AppSession.getInstance().getLoggedInUser().getId())) {
                if (favIds.contains(center.getId())) {
                    holder.centerFav.setSelected(true);
                } else {
                    holder.centerFav.setSelected(false);
                }
            }
        }
    }

    /**
     * The button's new selected state decides the edit. If it is selected and the id is not yet
     * listed, the id is added and an added event is logged. In any other case the id is removed,
     * which does nothing when the id is absent. The list is saved and the listener called only
     * while a user is logged in.
     */
    private void toggleFavorite(CenterNew center, View v){
        v.setSelected(!v.isSelected());
        if (v.isSelected() && !favCenters.contains(center.getId())) {
            favCenters.add(center.getId());
            HashMap<String, String> contextualInfo = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.FavoriteEvents.CENTER_ADDED_TO_FAVORITES, contextualInfo);
        } else {
            favCenters.remove(center.getId());
        }

        if (AppSession.getInstance().getLoggedInUser() != null) {
            favoritegList.put(AppSession.getInstance().getLoggedInUser().getId(), favCenters);
            AppUtils.saveFavoriteCenters(favoritegList);
            mFavoritesListener.onFavoritesChanged();
        }
    }

    /**
     * The sheet's list holds center rows only, so the index passed differs from the adapter
     * position when header rows come first. For example, with items [header, A, header, B],
     * tapping B at position 3 gives index 1. An open list sheet is dismissed before the details
     * sheet shows. mContext must be an AppCompatActivity for the cast.
     */
    private void showCenterBottomSheets(int position){
        List<CenterPickerModelNew> centers = buildCenterPickerList();
        int centerIdx = indexOfCenter(items.get(position), centers);
        FragmentManager fractFragManager = ((AppCompatActivity)mContext).getSupportFragmentManager();
        CenterListBottomSheetFragment fragment = (CenterListBottomSheetFragment)fractFragManager.findFragmentByTag("center_bottom_Sheet_list");
        if(fragment != null) {
            fragment.dismiss();
        }
        CenterDetailsBottomSheetFragment.newInstance(centerIdx, centers)
                .show(fractFragManager, "center_bottom_Sheet_details");
    }

    /**
     * Matches by center id, ignoring case, and returns centers.size() when no id matches.
     */
    private int indexOfCenter(CenterListItem center, List<CenterPickerModelNew> centers){
        int idx = 0;
        for(CenterPickerModelNew centerModel : centers){
            if(centerModel.getCenter().getId().equalsIgnoreCase(center.getCenter().getId())){
                return idx;
            }
            idx++;
        }
        return idx;
    }

    /**
     * Keeps only LISTING items, in adapter order.
     */
    private List<CenterPickerModelNew> buildCenterPickerList(){
        List<CenterPickerModelNew> centers = new ArrayList<>();
        for(CenterListItem centerListItem : items){
            if(centerListItem.getViewType() == CenterListItem.ListItemType.LISTING.getValue()) {
                CenterPickerModelNew centerModel = new CenterPickerModelNew();
                centerModel.setCenter(centerListItem.getCenter());
                centers.add(centerModel);
            }
        }
        return centers;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(items == null)
            return 0;

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Holds the views of one center row, filled by ButterKnife.bind from item_center_search.
     */
    public class ListingViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.center_tag_name_txt)
        TextView centerTagNameTxt;
        @BindView(R.id.center_service_name)
        TextView centerServiceName;
        @BindView(R.id.center_fav)
        ImageButton centerFav;
        @BindView(R.id.ll_center_fav)
        LinearLayout llCenterFav;
        @BindView(R.id.center_service_not_available)
        TextView centerServiceNotAvailable;
        @BindView(R.id.center_servoce_address)
        TextView centerServoceAddress;
        @BindView(R.id.center_distance_txt)
        TextView centerDistanceTxt;
        @BindView(R.id.item_centerpicker_lyt)
        LinearLayout itemCenterpickerLyt;
        @BindView(R.id.center_auto_pay_not_available)
        TextView tvCenterAutoPayUnavailable;
        @BindView(R.id.tv_center_section)
        TextView selectedCenterHeader;
        @BindView(R.id.rl_banner)
        RelativeLayout bannerLayout;
        @BindView(R.id.banner_title)
        TextView bannerTitle;
        @BindView(R.id.banner_img)
        ImageView bannerImage;
        @BindView(R.id.banner_info)
        TextView bannerInfo;
        public ListingViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the views of a header row, filled from item_header_checkout.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.item_checkout_service_name)
        TextView itemCheckoutServiceName;
        @BindView(R.id.lyt_service)
        LinearLayout lytService;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Called after each favorite change that is saved.
     */
    public interface FavoritesChangeListener {
        void onFavoritesChanged();
    }

    /**
     * Receives the center chosen in gift card mode or under forced selection.
     */
    public interface CenterSelectListener{
        void onCenterSelected(CenterNew centerNew);
    }
}
