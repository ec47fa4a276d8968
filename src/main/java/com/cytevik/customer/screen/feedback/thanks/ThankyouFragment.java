/*
 * Fills the thank-you screen from the feedback review settings. onCreateView takes these from
 * AppSession, or finishes the host activity when there are none, and onSettingsLoaded binds a
 * response the same way. Binding sorts the configurations, shows the first one's logo as a large
 * tappable image and gives the configurations to ThankyouReviewItemAdapter in a horizontal
 * RecyclerView. A referral banner is shown only when referrals are enabled and opens
 * ReferralViewActivity on tap, and analytics events are logged for review and referral taps.
 */
package com.cytevik.customer.screen.feedback.thanks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.customjson.Image;
import com.cytevik.customer.models.feedback.Configuration;
import com.cytevik.customer.models.feedback.FeedbackreviewSettingResponse;
import com.cytevik.customer.screen.referral.ReferralViewActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.ImageLoader;
import com.cytevik.myhavensalon.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ThankyouFragment extends BaseFragment implements ThankyouContract.ThankyouView {

    @BindView(R.id.tv_header)
    TextView tvHeader;
    @BindView(R.id.tv_subheader)
    TextView tvSubheader;
    @BindView(R.id.iv_reviewmain)
    ImageView ivReviewmain;
    @BindView(R.id.rv_review)
    RecyclerView rvReview;
    @BindView(R.id.full_thankyou)
    RelativeLayout fullThankyou;
    private ImageView referralImage;

    /**
     * Stores centerId under the center_id argument key; a null centerId is stored as null.
     */
    public static ThankyouFragment newInstance(String centerId) {
        Bundle args = new Bundle();
        ThankyouFragment fragment = new ThankyouFragment();
        args.putString("center_id", centerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_thankyou, container, false);
        ButterKnife.bind(this, view);
        // referralImage has no binding annotation, so it is looked up here by hand before
        // bindSettings uses it.
        referralImage=view.findViewById(R.id.referralImage);
        if (AppSession.getInstance().getFeedbackSettings() != null) {
            bindSettings(AppSession.getInstance().getFeedbackSettings());
        } else {
            timber.log.Timber.d("No setting found for thankyou screen");
            // finish does not stop this method: the inflated view is still returned while the
            // activity closes.
            getActivity().finish();
        }
        return view;
    }

    @Override
    public void setLoading(boolean isLoading) {


    }


    @Override
    public void onSettingsLoaded(FeedbackreviewSettingResponse response) {

        bindSettings(response);
    }


    private void bindSettings(FeedbackreviewSettingResponse response) {
        List<Configuration> configuration = response.getConfigurations();
        // Sorting uses Configuration's own ordering and reorders the list in place, so the entry
        // taken next depends on that ordering, not on the order the list arrived in.
        Collections.sort(configuration);
        // the first entry after sorting becomes the main review image, the rest fill the list
        Configuration config = configuration.get(0);
        // An empty list makes get(0) above throw IndexOutOfBoundsException, so at least one
        // configuration is needed. With three entries, only the first after sorting is removed
        // here.
        configuration.remove(0);
        ImageLoader.loadImage(getActivity(), config.getLogoUrl(), ivReviewmain);

        // The listener captures config. Every tap logs THANKYOU_REVIEW_CLICKED with no parameters,
        // but the link opens with ACTION_VIEW only when URLUtil accepts it as a valid URL.
        ivReviewmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                AnalyticsHelper.logEvent(AnalyticsEvents.FeedbackEvents.THANKYOU_REVIEW_CLICKED, params);

                if (URLUtil.isValidUrl(config.getLink()))
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.getLink())));

            }
        });


        if (AppUtils.isReferralsEnabled()) {
            Image image2 = AppUtils.getCmaPromotionBannerImage();
            // A null banner image or an empty path skips the load, but the view is still made
            // visible below.
            if (image2 != null && !image2.getWebAccessPath().isEmpty()) {
                ImageLoader.loadSizedImage(
                        getActivity(), image2.getWebAccessPath(), null, referralImage, R.drawable.placeholder, false, true, false);
            }

            referralImage.setVisibility(View.VISIBLE);


        } else {
            referralImage.setVisibility(View.GONE);

        }

        // The listener is set in both branches, but a view set to GONE receives no taps.
        referralImage.setOnClickListener(v -> openReferral(v));

        tvHeader.setText(response.getThankYouHeader());
        tvSubheader.setText(response.getReviewCallOut());

        // The adapter gets the list again from response.getConfigurations(), not through the local
        // variable.
        ThankyouReviewItemAdapter itemAdapter = new ThankyouReviewItemAdapter(response.getConfigurations(), getActivity());
        // The layout is horizontal and not reversed, so items run from start to end in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rvReview.setLayoutManager(layoutManager);
        rvReview.setAdapter(itemAdapter);


    }

    private void openReferral(View view) {
        HashMap<String, String> referralOpened = new HashMap<>();
        // Type=feedback marks this entry point in the REFERRAL_OPENED event.
        referralOpened.put("Type", "feedback");
        AnalyticsHelper
                .logEvent(AnalyticsEvents.ConfirmationEvents.REFERRAL_OPENED, referralOpened);

        Intent goToCodeShareIntent2 = new Intent(getActivity(), ReferralViewActivity.class);
        goToCodeShareIntent2.putExtra("referral_screen", 1);
        startActivity(goToCodeShareIntent2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    @Override
    public void onStateChanged(ThankyouContract.ThankyouPresenter presenter) {

    }
}
