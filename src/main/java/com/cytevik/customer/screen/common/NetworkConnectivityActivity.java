/*
 * Shows a no-connection screen that closes itself once the device is online again. While resumed
 * it registers a ConnectivityReceiver for connectivity broadcasts and sets itself as the
 * application's receiver listener, and it unregisters in onPause, so registration and
 * unregistration stay paired. The settings text opens the system Settings screen so the user can
 * turn a network on.
 */
package com.cytevik.customer.screen.common;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.ConnectivityListener;
import com.cytevik.customer.reciever.ConnectivityReceiver;
import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.myhavensalon.R;

public class NetworkConnectivityActivity extends BaseActivity
        implements ConnectivityListener {
    @BindView(R.id.no_connection_txt_setting)
    TextView noConnectionTxtSetting;
    ConnectivityReceiver networkReceiver = new ConnectivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);
        ButterKnife.bind(this);


        noConnectionTxtSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        CmaApplication.getInstance().setReceiverListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Only a connected report closes the screen; a disconnected one leaves it showing.
        if (isConnected)
            finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does nothing while offline and only leaves the screen when
        // connected.
        if (ConnectivityReceiver.isConnected())
            finish();
    }
}
