/*
 * A deprecated screen with a toolbar and formatted title, a progress bar and two fragment
 * containers. Fragments drive its loading and permission views through LoadingListener2. onCreate
 * binds the views, styles and installs the toolbar, and stores the support FragmentManager; the
 * home button goes back.
 */
package com.cytevik.customer.screen.location;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

@Deprecated
public class LocationSearchActivity extends BaseActivity implements LoadingListener2,LocationSearchListener{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_ll)
    RelativeLayout toolbarLl;

    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    @BindView(R.id.permission_container)
    FrameLayout permissionContainer;

    @BindView(R.id.search_container)
    FrameLayout searchContainer;

    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        // Views must be bound before the toolbar is touched below, because the fields are null
        // until this call.
        ButterKnife.bind(this);

        // The gradient background is applied only when the app id string matches one value,
        // compared without case.
        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.example.brandapp")){
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The select_center resource is used as a format string, with the business label as its
        // argument.
        String title = String.format(getString(R.string.select_center),LabelProvider.getBusinessLabel2());
        toolbarTitle.setText(title);
        fragmentManager = getSupportFragmentManager();
}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and acts as back; the call still
        // falls through to the superclass.
        if (item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void setLoading(boolean b) {
        showLoading(b);
    }

    @Override
    public void setPermissionVisible(boolean b) {
        // GONE rather than INVISIBLE, so the permission container gives up its layout space when
        // hidden.
        if (b){
            permissionContainer.setVisibility(View.VISIBLE);
        }else {
            permissionContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLocationStateChanged(boolean isOn) {
    }

}
