package com.cytevik.customer.screen.help;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.myhavensalon.R;

/**
 * Hosts the tutorial inside the container frame.
 */
public class TutorialActivity extends BaseActivity {
    @BindView(R.id.container)
    FrameLayout container;

    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        ButterKnife.bind(this);
        // The transaction is only begun here; it is never committed, so it does nothing on its
        // own.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
    }
}
