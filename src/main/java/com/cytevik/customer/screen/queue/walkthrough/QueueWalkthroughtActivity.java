/*
 * Runs a walkthrough of pageCount pages in a ViewPager, with a row of dot indicators and Skip and
 * Next buttons. onCreate binds the views and registers this activity as the click and page-change
 * listener. It then builds the adapter, sets lastIndex and creates the dots. Each page change
 * relabels Next and moves the highlighted dot. Skip, or Next on the last page, opens
 * QueueHomeActivity and finishes this one.
 */
package com.cytevik.customer.screen.queue.walkthrough;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.screen.queue.home.QueueHomeActivity;
import com.cytevik.myhavensalon.R;

public class QueueWalkthroughtActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    @BindView(R.id.logo_queue_walkthrough_iv)
    ImageView logoQueueWalkthroughIv;

    @BindView(R.id.queue_walkthrough_vp)
    ViewPager queueWalkthroughVp;

    @BindView(R.id.pager_dots)
    LinearLayout pagerDots;

    @BindView(R.id.tv_skip)
    TextView tvSkip;

    @BindView(R.id.tv_next)
    TextView tvNext;

    /**
     * Holds one indicator per page, in page order, so a page position indexes straight into this
     * array.
     */
    private ImageView[] dots;
    /**
     * Set to pageCount - 1 in setupViewPager, which is 2 for three pages. Both the Done label and
     * the exit from Next depend on it.
     */
    private int lastIndex = 0;
    /**
     * Sets both the adapter's page count and the number of dots, which keeps the two in step.
     */
    private int pageCount = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queue_walkthrough_activity);

        ButterKnife.bind(this);
        tvNext.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        queueWalkthroughVp.addOnPageChangeListener(this);
        setupViewPager();
    }

    private void setupViewPager() {
        WalkthroughPagerAdapter walkthroughPagerAdapter =
                new WalkthroughPagerAdapter(getSupportFragmentManager(), pageCount);
        queueWalkthroughVp.setAdapter(walkthroughPagerAdapter);
        // With pageCount 3, the last page is position 2.
        lastIndex = pageCount - 1;
        setupDots();
        // This must follow setupDots, which creates the array. Page 0 is highlighted here
        // directly, so the first dot shows as selected before any page change.
        dots[0].setImageResource(R.drawable.ic_carousel_selected);
    }

    /**
     * Position 2 of 3 shows the Done label, and positions 0 and 1 show Next.
     */
    private void updateNextButton(final int position) {
        if (position == lastIndex) {
            tvNext.setText(getString(R.string.done));
        } else {
            tvNext.setText(getString(R.string.next));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                this.goToHome();
                break;
            case R.id.tv_next:
                // At or past lastIndex, Next leaves the walkthrough. Otherwise it advances one
                // page, which triggers onPageSelected.
                if (queueWalkthroughVp.getCurrentItem() >= lastIndex) {
                    this.goToHome();
                } else {
                    queueWalkthroughVp.setCurrentItem(queueWalkthroughVp.getCurrentItem() + 1);
                }
            default:
                break;
        }
    }

    /**
     * finish removes the walkthrough from the back stack, so Back on the home screen does not
     * return to it.
     */
    private void goToHome() {
        Intent intent = new Intent(QueueWalkthroughtActivity.this, QueueHomeActivity.class);
        startActivity(intent);
        finish();
    }

    // Updates the next button and highlights the dot of the given page.
    @Override
    public void onPageSelected(int position) {
        updateNextButton(position);
        for (ImageView view : dots) {
            view.setImageResource(R.drawable.ic_carousel_unselected);
        }
        dots[position].setImageResource(R.drawable.ic_carousel_selected);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Builds pageCount unselected dot views with a 5-pixel margin on each side and adds them to
     * the pagerDots row. Tapping a dot only sets that dot's alpha to 1.0; it does not change the
     * page.
     */
    private void setupDots() {
        dots = new ImageView[pageCount];
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5,
                0, 5, 0);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.ic_carousel_unselected);

            dots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setAlpha(1.0f);
                }
            });
            pagerDots.addView(dots[i]);
            pagerDots.bringToFront();
        }
    }
}
