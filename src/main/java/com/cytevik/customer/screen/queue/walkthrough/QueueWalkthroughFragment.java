/*
 * Shows one page of a three-page walkthrough. newInstance stores the page index in the fragment
 * arguments. onCreateView reads that index back and fills an image, a heading and a description
 * for it. Indices 0 to 2 each map to their own drawable and string pair. Any other index clears
 * the image and sets both texts to empty strings.
 */
package com.cytevik.customer.screen.queue.walkthrough;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.myhavensalon.R;

public class QueueWalkthroughFragment extends BaseFragment {

    @BindView(R.id.iv_walkthrough)
    ImageView ivWalkthrough;

    @BindView(R.id.tv_text_bottom)
    TextView tvTextBottom;

    @BindView(R.id.tv_text_bottom_desc)
    TextView tvTextBottomDesc;

    /**
     * The index goes into the arguments Bundle under "queue_walkthrough_data". That is the key
     * onCreateView reads, so both places must use the same key.
     */
    public static QueueWalkthroughFragment newInstance(int walkthroughData) {
        Bundle args = new Bundle();
        QueueWalkthroughFragment fragment = new QueueWalkthroughFragment();
        args.putInt("queue_walkthrough_data", walkthroughData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The layout is inflated with attachToRoot false because the fragment framework adds the
     * returned view to the container itself. Views must be bound before the setters at the end of
     * this method run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_queue_walkthrough, container, false);

        ButterKnife.bind(this, view);

        Drawable drawableToSet = null;
        String actionbarName = "";
        String walkthroughDescription = "";
        // This expects the arguments set by newInstance. A fragment created any other way has no
        // Bundle here to read.
        Bundle b = getArguments();
        int walkthroughData = b.getInt("queue_walkthrough_data");

        // With no host activity, the switch and setters are skipped, and the inflated view keeps
        // its layout defaults.
        if (getActivity() != null) {
            switch (walkthroughData) {
                case 0:
                    drawableToSet = getActivity().getDrawable(R.drawable.walk_image1);
                    actionbarName = getString(R.string.tutorial_heading1);
                    walkthroughDescription = getString(R.string.tutorial_descrition1);
                    break;
                case 1:
                    drawableToSet = getActivity().getDrawable(R.drawable.walk_image2);
                    actionbarName = getString(R.string.tutorial_heading2);
                    walkthroughDescription = getString(R.string.tutorial_descrition2);
                    break;
                case 2:
                    drawableToSet = getActivity().getDrawable(R.drawable.walk_image3);
                    actionbarName = getString(R.string.tutorial_heading3);
                    walkthroughDescription = getString(R.string.tutorial_descrition3);
                    break;
                // An out-of-range index, for example 3, leaves drawableToSet null and both strings
                // "". The image is then cleared and the texts are blanked.
                default:
                    break;
            }
            ivWalkthrough.setImageDrawable(drawableToSet);
            tvTextBottom.setText(actionbarName);
            tvTextBottomDesc.setText(walkthroughDescription);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
