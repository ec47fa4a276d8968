/*
 * Hosts the thank-you screen shown after feedback. onCreate inflates the layout, binds the views,
 * sets the toolbar up as a closable action bar, reads the center_id extra and places a
 * ThankyouFragment in the container. A tap on the toolbar's home button goes to onBackPressed,
 * which finishes with RESULT_OK when there is at most one back stack entry.
 */
package com.cytevik.customer.screen.feedback.thanks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

public class ThankyouActivity extends BaseActivity {

    @BindView(R.id.toolbar_ll)
    RelativeLayout toolbarLl;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.feedback_rl_full)
    RelativeLayout feedbackRlFull;

    private String centerId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);
        // Must run after setContentView so the annotated fields can be found in the content view;
        // they stay null until this call.
        ButterKnife.bind(this);

        // The toolbar gets the diagonal gradient only when the appId string resource equals this
        // one id, ignoring case; otherwise it keeps the layout's background.
        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights")) {
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The close icon is set before the next line tints it, so the tint applies to this icon.
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.getNavigationIcon().setTint(getResources().getColor(R.color.icon_fixed_color));

        // This is null when the launching intent has no center_id extra, and it is passed on
        // unchanged into the fragment's arguments.
        centerId = getIntent().getStringExtra("center_id");

        loadThankyouFragment();
    }

    private void loadThankyouFragment() {

        ThankyouFragment thankyouFragment = ThankyouFragment.newInstance(centerId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        // replace swaps out whatever is in the container and adds no back stack entry, so this
        // transaction leaves the count that onBackPressed checks at zero.
        transaction.replace(R.id.container, thankyouFragment, "fragment_thankyou");
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home is routed through onBackPressed, but super is still called and its result returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The stack is popped only when it holds more than one entry; with zero or one entry the
        // caller receives RESULT_OK with an empty Intent and the activity closes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
}
