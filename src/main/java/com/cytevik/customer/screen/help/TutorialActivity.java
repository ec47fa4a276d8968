/*
 * Hosts the tutorial as a standalone screen. On first creation it adds a TutorialFragment with its
 * close button shown, and it finishes when the fragment reports it was closed or completed. It
 * implements both listener types because the fragment casts its host to each when attached.
 */
package com.cytevik.customer.screen.help;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.myhavensalon.R;

public class TutorialActivity extends BaseActivity implements TutorialListener, HomeFragment.HomeContract.MessageListener {
    @BindView(R.id.container)
    FrameLayout container;

    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        ButterKnife.bind(this);
        // The transaction is begun on every create but committed only on a fresh start; after a
        // restore the fragment manager brings the fragment back itself, so adding it again would
        // stack a second copy.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (savedInstanceState == null) showTutorialFragment();
    }

    private void showTutorialFragment() {
        TutorialFragment tutorial = new TutorialFragment();
        // This screen has no toolbar, so the tutorial shows its own close button.
        Bundle args = new Bundle();
        args.putBoolean("is_close_visible", true);
        tutorial.setArguments(args);
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, tutorial, "fragment_tutorial");
        fragmentTransaction.commit();
    }

    @Override
    public void onTutorialClosed(boolean byUser) {
        finish();
    }

    @Override
    public void onTutorialCompleted() {
        finish();
    }
}
