/*
 * Activity that hosts TherapistPickerFragment for choosing therapists. The toolbar title comes
 * from LabelProvider, and fragments can change it through ToolbarHost. Back navigation pops
 * fragments while more than one is on the back stack. At the last one, it removes the requested
 * therapist and every non-mandatory add-on from each booked service in AppSession, clears the
 * session's selected therapist and finishes. OK results for request codes 102 and 103 are passed
 * on to the picker fragment, and 103 also logs an analytics event.
 */
package com.cytevik.customer.screen.therapist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.AddOn;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TherapistPickerActivity extends BaseActivity implements LoadingListener2, ToolbarHost
{
    private static final String TAG = TherapistPickerActivity.class.getSimpleName();
    /**
     * Begun in onCreate and committed once, in showPickerFragment; after a restore it is begun but
     * never used.
     */
    private FragmentTransaction fragmentTransaction;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_therapist_picker);
        ButterKnife.bind(this);

        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights"))
        {
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarTitle.setText(String.format(getString(R.string.select_therapist), LabelProvider.getTherapistLabel()));
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null)
        {
            showPickerFragment();
        }
    }

    private void showPickerFragment()
    {
        TherapistPickerFragment therapistFrag = TherapistPickerFragment.newInstance();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.replace(R.id.container, therapistFrag, "fragment_therapist_picker");
        // Putting the first fragment on the back stack makes the count 1 at the root, which
        // onBackPressed treats as the point to leave.
        fragmentTransaction.addToBackStack("fragment_therapist_picker");
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        if (menuItem.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed()
    {
        // Example: with two entries, back pops to the first; with one entry, the selection is
        // cleared and the activity finishes. super.onBackPressed is never called.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1)
        {
            getSupportFragmentManager().popBackStack();
        }
        else
        {
            clearSelectionAndFinish();
        }
    }

    private void clearSelectionAndFinish()
    {
        // Changes the shared session objects that other screens read, not copies of them.
        for (ServiceBookedModel bookedModel : AppSession.getInstance().getBookedServices())
        {
            // Only mandatory add-ons survive leaving the picker
            ArrayList<AddOn> newaddonList = new ArrayList<>();
            for (int x = 0; x < bookedModel.getAddOn().size(); x++)
            {
                if (bookedModel.getAddOn().get(x).getMandatory())
                {
                    newaddonList.add(bookedModel.getAddOn().get(x));
                }
            }
            // The mandatory add-ons are copied out before the list is cleared, because clear
            // empties the same list the loop read.
            bookedModel.setRequestedTherapist(null);
            bookedModel.getAddOn().clear();
            bookedModel.setAddOn(newaddonList);
        }
        AppSession.getInstance().setSelectedTherapist((RequestedTherapist) null);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        TherapistPickerFragment pickerFragment = (TherapistPickerFragment) getSupportFragmentManager().findFragmentByTag("fragment_therapist_picker");
        // Only OK results for the two request codes 102 and 103 reach the fragment, and only when
        // it is found by its tag.
        if (pickerFragment != null && resultCode == Activity.RESULT_OK && requestCode == 103)
        {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Type", "added");
            params.put("Count", "number");
            AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.ADDED, params);
            // The fragment receives the result through this explicit call.
            pickerFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (pickerFragment != null && resultCode == Activity.RESULT_OK && requestCode == 102)
        {
            pickerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setLoading(boolean isLoading)
    {
        // Implements LoadingListener2 by handing the flag to BaseActivity's showLoading.
        showLoading(isLoading);
    }

    @Override
    public void setToolbarTitle(String title)
    {
        // Lets hosted fragments replace the title that onCreate set.
        toolbarTitle.setText(title);
    }

    @Override
    public void setNavigationEnabled(boolean enabled)
    {
    }
}
