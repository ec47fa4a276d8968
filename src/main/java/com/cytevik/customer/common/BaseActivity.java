package com.cytevik.customer.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cytevik.customer.reciever.ConnectivityReceiver;
import com.cytevik.customer.screen.common.NetworkConnectivityActivity;
import com.cytevik.myhavensalon.R;

/**
 * Base of the app's activities: a shared progress overlay (the show/toggle/set loading methods
 * below all drive the same one), plain message dialogs and a few toolbar/back helpers. A screen
 * that comes to the front while the device is offline opens the offline screen over it.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    /**
     * Whether the screen's submit action is currently allowed; screens read it when they build
     * their menu.
     */
    protected boolean submitEnabled = true;

    /**
     * Shows or hides the progress overlay. With a message the overlay shows it; cancelable lets
     * back dismiss the overlay.
     */
    private void setProgressShown(boolean show, String message, boolean cancelable) {
        if (show) {
            if (isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
            }
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgress(boolean show) {
        setProgressShown(show, null, false);
    }

    public void setLoading(boolean loading) {
        setProgressShown(loading, null, false);
    }

    public void showLoading(boolean show) {
        setProgressShown(show, null, false);
    }

    public void showLoader(boolean show) {
        setProgressShown(show, null, false);
    }

    public void hideLoader(boolean show) {
        setProgressShown(show, null, false);
    }

    public void toggleProgress(boolean show) {
        setProgressShown(show, null, false);
    }

    public void toggleProgressBar(boolean show) {
        setProgressShown(show, null, false);
    }

    public void toggleLoading(boolean show) {
        setProgressShown(show, null, false);
    }

    public void toggleLoadingOverlay(boolean show) {
        setProgressShown(show, null, false);
    }

    public void showBaseProgress(boolean show) {
        setProgressShown(show, null, false);
    }

    public void setLoaderVisible(boolean visible) {
        setProgressShown(visible, null, false);
    }

    public void showProgressWithMessage(boolean show, String message, boolean cancelable) {
        setProgressShown(show, message, cancelable);
    }

    /**
     * Shows the message in a dialog with an OK button; isError titles it as an error, and
     * finishOnDismiss closes the screen when OK is pressed.
     */
    public void showMessage(boolean isError, String message, boolean finishOnDismiss) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(!finishOnDismiss)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (finishOnDismiss) {
                        finish();
                    }
                });
        if (isError) {
            builder.setTitle(R.string.error);
        }
        builder.show();
    }

    /**
     * Tells the user that loading failed.
     */
    public void showLoadFailed(boolean showError) {
        if (showError) {
            Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Goes back one fragment, or closes the screen when finish is set or nothing is left to pop.
     */
    public void navigateBack(boolean finish) {
        if (finish || getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void showBackButton(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(show);
            actionBar.setDisplayShowHomeEnabled(show);
        }
    }

    public void updateSubmitState(boolean enabled) {
        submitEnabled = enabled;
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!(this instanceof NetworkConnectivityActivity) && !ConnectivityReceiver.isConnected()) {
            startActivity(new Intent(this, NetworkConnectivityActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still attached to a destroyed activity would leak its window.
        setProgressShown(false, null, false);
        super.onDestroy();
    }
}
