/*
 * Fills a RecyclerView with one row per center, showing its name, address, distance link,
 * announcement banner, favorite star, section header and an availability notice. The adapter keeps
 * its own copy of the centers: addCenters appends to it while skipping ids already present, and
 * updateCenters replaces it along with the favorite and recent counts. Those counts, plus an
 * offset for the upfront-selected center, decide which row positions get section headers in
 * onBindViewHolder. Row taps go through selectCenter, which, depending on gift card, single-select
 * and forced modes, stores the center in AppSession, opens a details bottom sheet, or reports to
 * the CenterClickListener. Favorite taps save per-user favorite ids and notify the
 * FavoritesListener.
 */
package com.cytevik.customer.screen.center;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.center.CenterPickerModelNew;
import com.cytevik.customer.screen.bottomsheet.CenterDetailsBottomSheetFragment;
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
import java.util.Map;

/**
 * Adapter class for center list.
 */
public class CenterPickerAdapter extends RecyclerView.Adapter<CenterPickerAdapter.ViewHolder> {

    /**
     * Filled by copying the elements of the constructor list, so later changes to the caller's
     * list are not seen here; adapter positions index straight into it.
     */
    List<CenterPickerModelNew> centers = new ArrayList<>();
    private Context context;
    /**
     * Number of favorite rows after the upfront row; the recently-visited header sits right after
     * them, and onBindViewHolder sets this to 0 when the stored favorites belong to a different
     * user.
     */
    private int favoriteCount;
    /**
     * Set from the recentCount argument; added to favoriteCount, it gives the row where the nearby
     * header goes.
     */
    private int nearbyCount;
    /**
     * Maps a user id to that user's favorite center ids; this map is what
     * AppUtils.saveCenterFavorite stores.
     */
    private HashMap<String, List<String>> favoritesByKey = new HashMap<>();
    private FavoritesListener favoritesListener;
    private CenterClickListener centerClickListener;
    private boolean giftCardMode;
    private int selectedPosition;
    private boolean singleSelectMode;
    private boolean forceSelection;
    /**
     * 1 when upfront center selection is enabled in settings, else 0; it is recomputed on each
     * logged-in bind and moves the favorites, recent and nearby headers down by one row.
     */
    private int upfrontOffset;
    /**
     * Edited by toggleFavorite and refilled from AppUtils.getGuestAssociatedValues during binding
     * whenever stored favorites exist.
     */
    private List<String> favoriteCenterIds;

    public CenterPickerAdapter(List<CenterPickerModelNew> centerList, Context context, FavoritesListener listener,
                               int favsCount, int recentCount, boolean giftCardMode,
                               boolean singleSelection, boolean selectionForced, CenterClickListener centerClickListener) {
        centers.addAll(centerList);
        this.favoritesListener = listener;
        this.favoriteCount = favsCount;
        this.nearbyCount = recentCount;
        this.giftCardMode = giftCardMode;
        this.singleSelectMode = singleSelection;
        this.forceSelection = selectionForced;
        this.context = context;
        this.centerClickListener = centerClickListener;
    }

    /**
     * Only centers whose id is not yet in the list are appended, and only that new range is
     * announced: with 10 rows and 5 incoming, 2 of them already present, 3 rows are inserted at
     * positions 10 to 12. A null or empty list changes nothing.
     */
    public void addCenters(List<CenterPickerModelNew> centerList) {
        if(centerList != null && centerList.size() > 0) {
            int oldSize = centers.size();
            List<CenterPickerModelNew> newCenters = new ArrayList<>();
            for(CenterPickerModelNew centerPicker : centerList) {
                if(!AppUtils.containsCenterPicker(centerPicker.getCenter().getId(), centers))
                    newCenters.add(centerPicker);
            }

            centers.addAll(oldSize, newCenters);
            notifyItemRangeInserted(oldSize, newCenters.size());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_center_picker, parent, false);
        favoriteCenterIds = new ArrayList<>();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CenterNew center = centers.get(position).getCenter();
        // Underlined because the distance text also acts as a link: tapping it logs an analytics
        // event and opens map directions to the center's coordinates.
        holder.centerDistanceTxt.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.centerDistanceTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> eventItems = new HashMap<>();
                eventItems.put("From", "centers");
                AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.DIRECTIONS_CLICKED, eventItems);
                AppUtils.openMapsDirections(context, center.getLocation().getLattitude() + "", center.getLocation().getLongitude() + "");
            }
        });

        // The display name is used when it is non-empty; otherwise the plain name is shown.
        holder.centerServiceName.setText(((!TextUtils.isEmpty(center.getDisplayName())) ? center.getDisplayName()
                : center.getName()));
        holder.centerServoceAddress.setText(AppUtils.formatCenterAddress(center, true).toString());
        holder.centerDistanceTxt.setText(center.getDistance() + " " + LabelProvider.getDistanceUnit());
        holder.centerDistanceTxt.setContentDescription(center.getDistance() + LabelProvider.getDistanceUnitName());
        // The autopay notice appears only when the feature and autopay are both on, the center
        // explicitly reports autopay as disabled (a null value hides it), and the list is not in
        // gift card mode.
        holder.tvCenterAutoPayUnavailable.setVisibility(AppUtils.isAutoPayFeatureOn() && AppUtils.isAutoPayEnabled() &&
                center.getAdditionalInfo() != null && center.getAdditionalInfo().isAutoPayEnabledAtCenter() != null &&
                !center.getAdditionalInfo().isAutoPayEnabledAtCenter() &&
                !giftCardMode ? View.VISIBLE : View.GONE);
        holder.tvCenterAutoPayUnavailable.setText(String.format(context.getString(R.string.auto_pay_not_supported), LabelProvider.getAutoPayLabel(), LabelProvider.getBusinessLabel2()));

        //Announcement banner
        if (center.getAnnouncementBanner() != null && center.getAnnouncementBanner().isEnabled() &&
                (!TextUtils.isEmpty(center.getAnnouncementBanner().getTitle()) || !TextUtils.isEmpty(center.getAnnouncementBanner().getBody()))) {
            holder.bannerLayout.setVisibility(View.VISIBLE);
            // The banner text is rendered as HTML, and an empty title falls back to the body; a
            // tap shows both title and body in the banner details dialog.
            holder.bannerTitle.setText(Html.fromHtml(TextUtils.isEmpty(center.getAnnouncementBanner().getTitle()) ? center.getAnnouncementBanner().getBody() : center.getAnnouncementBanner().getTitle()));
            holder.bannerImage.setColorFilter(ContextCompat.getColor(context, R.color.link_color), PorterDuff.Mode.SRC_IN);
            holder.bannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.showBannerDetails(center.getAnnouncementBanner().getTitle(), center.getAnnouncementBanner().getBody(), context, "centers");
                }
            });
        } else {
            holder.bannerLayout.setVisibility(View.GONE);
        }

        // The position is captured when the row is bound, and that value is what selectCenter
        // passes on to the details sheet.
        holder.itemCenterpickerLyt.setOnClickListener(view -> selectCenter(center, position, view));

        if (AppUtils.loadCenterFavorites() != null) {
            // Only the first stored entry is examined; its key is compared with the current user's
            // id to decide whether the favorite marks apply.
            Map.Entry<String, List<String>> loggedInCalledFav = AppUtils.loadCenterFavorites().entrySet().iterator().next();
            String loggedInCalledKey;
            List<String> favsList = new ArrayList<>();
            loggedInCalledKey = loggedInCalledFav.getKey();
            favsList.addAll(AppUtils.getGuestAssociatedValues());
            favoriteCenterIds.clear();
            favoriteCenterIds.addAll(favsList);
            List<String> favsGuest = favsList;

            // When the key matches the current user, ignoring case, the star and the center's
            // favorite flag follow whether its id is in the list; otherwise the flag is cleared
            // and favoriteCount drops to 0, which moves the recent and nearby headers toward the
            // top.
            if ((loggedInCalledKey != null) && (AppSession.getInstance().getCurrentUser() != null && loggedInCalledKey.equalsIgnoreCase(AppSession.getInstance().getCurrentUser().getId()))) {
                if (favsGuest.contains(center.getId())) {
                    holder.ibCenterFav.setSelected(true);
                    center.setFavorites(true);
                } else {
                    holder.ibCenterFav.setSelected(false);
                    center.setFavorites(false);
                }
            } else {
                center.setFavorites(false);
                favoriteCount = 0;
            }

            String title = (!TextUtils.isEmpty(center.getDisplayName())) ? center.getDisplayName()
                    : center.getName();

            String customFavString = String.format(holder.itemView.getContext().getString(R.string.center_fav_text), title);

            // The content description ends in true or false, so screen readers announce the
            // favorite state along with the center's title.
            holder.ibCenterFav.setContentDescription(customFavString + " : " + center.isFavorites());
        }

        // The star and the layout around it both toggle the same button, so a tap on either gives
        // the same result.
        holder.ibCenterFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite(center, holder.ibCenterFav);
            }
        });
        holder.llCenterFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite(center, holder.ibCenterFav);
            }
        });

        if(PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
            holder.ibCenterFav.setVisibility(View.VISIBLE);
            // Headers are picked by first match. With upfront enabled, 2 favorites and 3 recents:
            // row 0 gets the selected-center header if its id equals the stored upfront id, row 1
            // gets Favourites if that center is a favorite, row 3 gets Recently visited if it is
            // recent, and row 6 gets Nearby.
            upfrontOffset = AppSession.getInstance().getSettings().getEnableCenterSelectionUpfront() ? 1 : 0;
            if (position == 0 && AppSession.getInstance().getSettings().getEnableCenterSelectionUpfront() && center.getId().equalsIgnoreCase(PrefsManager.getInstance().getString("upfront_selected_center_id", ""))) {
            holder.tvCenterSection.setText(String.format(context.getString(R.string.selected_center), LabelProvider.getBusinessLabel2()));
            holder.tvCenterSection.setVisibility(View.VISIBLE);
            } else if(position == upfrontOffset && center.isFavorites()) {
                holder.tvCenterSection.setText(context.getString(R.string.favourites));
                holder.tvCenterSection.setVisibility(View.VISIBLE);
            } else if(center.isRecent() && position == favoriteCount + upfrontOffset) {
                holder.tvCenterSection.setText(context.getString(R.string.recently_visited));
                holder.tvCenterSection.setVisibility(View.VISIBLE);
            } else if(position == favoriteCount + nearbyCount + upfrontOffset) {
                holder.tvCenterSection.setText(context.getString(R.string.near_by));
                holder.tvCenterSection.setVisibility(View.VISIBLE);
            } else {
                holder.tvCenterSection.setVisibility(View.GONE);
            }

        } else {
            // Guests see no star, and at most the selected-center header on row 0; favorites,
            // recent and nearby headers are never shown to them.
            holder.ibCenterFav.setVisibility(View.GONE);
            holder.tvCenterSection.setVisibility(View.GONE);
            if (AppSession.getInstance().getSettings().getEnableCenterSelectionUpfront() && position == 0 && center.getId().equalsIgnoreCase(PrefsManager.getInstance().getString("upfront_selected_center_id", ""))) {
                holder.tvCenterSection.setText(String.format(context.getString(R.string.selected_center), LabelProvider.getBusinessLabel2()));
                holder.tvCenterSection.setVisibility(View.VISIBLE);
            }
        }

        // The distance shows when a positive distance comes with a current location whose latitude
        // or longitude is positive, or when the center has nonzero coordinates of its own;
        // INVISIBLE rather than GONE keeps the row layout from shifting.
        if (((center.getDistance() > 0.0) && ((AppSession.getInstance().getCurrentLocation().getLatitude() > 0.0) || (AppSession.getInstance().getCurrentLocation().getLongitude() > 0.0)))
                || (center.getLocation().getLattitude() != 0.0 && center.getLocation().getLongitude() != 0.0)) {
            holder.centerDistanceTxt.setVisibility(View.VISIBLE);
        } else {
            holder.centerDistanceTxt.setVisibility(View.INVISIBLE);
        }

        // Outside gift card mode a row is greyed by service availability; in gift card mode it is
        // greyed by whether the center sells gift cards.
        if (!giftCardMode) {
            if (center.getAdditionalInfo().getServicesAvailable()) {
                holder.centerServiceNotAvailable.setVisibility(View.GONE);
                holder.itemCenterpickerLyt.setBackgroundColor(context.getResources().getColor(R.color.all_tertiary_bg));
            } else {
                holder.centerServiceNotAvailable.setVisibility(View.VISIBLE);

                String notAvailableText;
                // An explicitly empty available-services list gives the generic message; otherwise
                // the unavailable service names are joined, and the singular or plural string is
                // chosen by whether exactly one service is listed.
                if(center.getAdditionalInfo().getAvailableServices() != null &&
                        center.getAdditionalInfo().getAvailableServices().size() == 0) {
                    notAvailableText = String.format(context.getString(R.string.services_not_available), LabelProvider.getBusinessLabel2());
                } else {
                    StringBuilder servicesNotAvailable = AppUtils.joinServiceNames(center.getAdditionalInfo().getUnavailableServices());
                    notAvailableText = center.getAdditionalInfo().getUnavailableServices().size() == 1 ?
                            String.format(context.getString(R.string.specific_service_not_available), servicesNotAvailable, LabelProvider.getBusinessLabel2()) :
                            String.format(context.getString(R.string.specific_services_not_available), servicesNotAvailable, LabelProvider.getBusinessLabel2());
                }

                holder.centerServiceNotAvailable.setText(notAvailableText);
                holder.itemCenterpickerLyt.setBackgroundColor(context.getResources().getColor(R.color.gray_service_not_available));
            }
        } else {
            if (center.getCatalogSettings() != null && center.getCatalogSettings().isGiftcardSaleEnabled()) {
                holder.centerServiceNotAvailable.setVisibility(View.GONE);
                holder.itemCenterpickerLyt.setBackgroundColor(context.getResources().getColor(R.color.all_tertiary_bg));
            } else {
                holder.centerServiceNotAvailable.setVisibility(View.VISIBLE);
                holder.centerServiceNotAvailable.setText(String.format(context.getString(R.string.giftcards_not_available), LabelProvider.getBusinessLabel2()));
                holder.itemCenterpickerLyt.setBackgroundColor(context.getResources().getColor(R.color.gray_service_not_available));
            }
        }
    }

    /**
     * Select a center on click.
     *
     * @param v        - View
     */
    private void selectCenter(CenterNew center, int position, View v) {
        // In normal mode, an available center that is not under forced selection is stored in the
        // session and its details sheet is opened, with no call to the click listener.
        if (!giftCardMode && !singleSelectMode) {
            if (center.getAdditionalInfo().getServicesAvailable()) {
                if (!forceSelection) {
                    AppSession.getInstance().setSelectedCenter(center);
                    selectedPosition = position;
                    showCenterDetails(position);
                }
            }
        }

        // Gift card mode with gift card sales enabled reports the center without storing it in the
        // session; single-select and forced modes store it and report it whatever its service
        // availability. A gift card center without gift card sales does nothing here.
        if (giftCardMode && center.getCatalogSettings() != null && center.getCatalogSettings().isGiftcardSaleEnabled()) {
            centerClickListener.onCenterSelected(center);
        } else if (singleSelectMode) {
            AppSession.getInstance().setSelectedCenter(center);
            centerClickListener.onCenterSelected(center);
        } else if (forceSelection) {
            AppSession.getInstance().setSelectedCenter(center);
            centerClickListener.onCenterSelected(center);
        }
    }

    /**
     * Toggle center as favorite.
     *
     * @param favView - ImageButton
     */
    private void toggleFavorite(CenterNew center, View favView) {
        // The state is flipped before it is read, so the branch below sees the new value; only
        // marking a favorite logs an analytics event.
        favView.setSelected(!favView.isSelected());
        if (favView.isSelected()) {
            favoriteCenterIds.add(center.getId());
            HashMap<String, String> analyticsItems = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent2.CENTER_MARKED_FAVORITE, analyticsItems);
        } else {
            favoriteCenterIds.remove(center.getId());
        }

        // With no logged-in user the star flips on screen, but nothing is saved and the listener
        // is not told. Otherwise the map entry keyed by the user's id holds the favoriteCenterIds
        // list itself.
        if (AppSession.getInstance().getCurrentUser() != null) {
            favoritesByKey.put(AppSession.getInstance().getCurrentUser().getId(), favoriteCenterIds);
            AppUtils.saveCenterFavorite(favoritesByKey);
            favoritesListener.onFavoritesChanged();
        }
    }

    /**
     * Update center records.
     */
    public void updateCenters(List<CenterPickerModelNew> favoriteCenters, int favorites, int recents) {
        // Replaces every row and both header counts together, then redraws all rows, since any
        // header position may have moved.
        this.favoriteCount = favorites;
        this.nearbyCount = recents;
        centers.clear();
        centers.addAll(favoriteCenters);
        notifyDataSetChanged();
    }

    /**
     * Show center details.
     */
    public void showCenterDetails(int position) {
        // The context must be an AppCompatActivity or this cast fails. An open list bottom sheet
        // is dismissed first, so only the details sheet is shown; that sheet receives the position
        // and the whole center list.
        FragmentManager manager = ((AppCompatActivity)context).getSupportFragmentManager();
        CenterListBottomSheetFragment listBottomSheetFragment = (CenterListBottomSheetFragment) manager.findFragmentByTag("center_bottom_Sheet_list");
        if (listBottomSheetFragment != null) {
            listBottomSheetFragment.dismiss();
        }
        CenterDetailsBottomSheetFragment centerDetailsSheet = CenterDetailsBottomSheetFragment.newInstance(position, centers);
        centerDetailsSheet.show(manager, "center_bottom_Sheet_details");
    }

    @Override
    public int getItemCount() {
        return centers.size();
    }

    /**
     * Called after a favorite change has been saved for the current user.
     */
    interface FavoritesListener {
        void onFavoritesChanged();
    }

    /**
     * Receives the center chosen in gift card, single-select or forced mode.
     */
    interface CenterClickListener {
        void onCenterSelected(CenterNew center);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.center_service_not_available)
        TextView centerServiceNotAvailable;
        @BindView(R.id.center_tag_name_txt)
        TextView centerTagNameTxt;
        @BindView(R.id.center_service_name)
        TextView centerServiceName;
        @BindView(R.id.center_servoce_address)
        TextView centerServoceAddress;
        @BindView(R.id.center_distance_txt)
        TextView centerDistanceTxt;
        @BindView(R.id.item_centerpicker_lyt)
        LinearLayout itemCenterpickerLyt;
        @BindView(R.id.center_fav)
        ImageButton ibCenterFav;
        @BindView(R.id.ll_center_fav)
        LinearLayout llCenterFav;
        @BindView(R.id.tv_center_section)
        TextView tvCenterSection;
        @BindView(R.id.center_auto_pay_not_available)
        TextView tvCenterAutoPayUnavailable;
        @BindView(R.id.rl_banner)
        RelativeLayout bannerLayout;
        @BindView(R.id.banner_title)
        TextView bannerTitle;
        @BindView(R.id.banner_img)
        ImageView bannerImage;
        @BindView(R.id.banner_info)
        TextView bannerInfo;

        /**
         * Binding here fills the annotated fields, so they can be used from the first
         * onBindViewHolder call on.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
