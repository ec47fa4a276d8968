package com.cytevik.customer.screen.queue.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.LocalServer;
import com.cytevik.customer.models.appointment.Phone;
import com.cytevik.customer.models.otp.SendOtpReq;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.queue.serviceselection.QueueServiceSelectionActivity;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import com.cytevik.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J48: the queue sign-in accepts the one-time code the server issued and refuses another. */
@RunWith(RobolectricTestRunner.class)
public class QueueOtpSignInTest extends AppTestBase {

    private static final String PHONE = "2125550199";
    private StubServer server;

    @Before
    public void setUp() {
        FeatureFlags2.setQueueEnabled(true);
        server = DaytimeServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        FeatureFlags2.setQueueEnabled(false);
    }

    @Test
    public void signInAcceptsTheIssuedCodeAndRefusesAnother() {
        // The code screen before the profile choice sends the code to the number it keeps.
        PrefsManager.getInstance().putString("mobile_number", PHONE);
        Phone phone = new Phone();
        phone.setNumber(PHONE);
        SendOtpReq send = new SendOtpReq();
        send.setPhone(phone);
        send.setCenterId("ctr-101");
        String verificationId = ApiClient.getInstance().sendOtp(send).toBlocking().first().getVerificationId();
        String issued = server.lastOtpFor(PHONE);

        QueueGuestActivity refused = pickFirstProfile(issued.equals("000000") ? "111111" : "000000", verificationId);
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertEquals("", PrefsManager.getInstance().getString("access_token", ""));

        QueueGuestActivity accepted = pickFirstProfile(issued, verificationId);
        Intent next = shadowOf(accepted).getNextStartedActivity();
        assertEquals(QueueServiceSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertNotEquals("", PrefsManager.getInstance().getString("access_token", ""));
    }

    /** Opens the profile choice with the code, taps the first profile and "done", and waits for the answer. */
    private static QueueGuestActivity pickFirstProfile(String otp, String verificationId) {
        Intent intent = new Intent().putExtra("otp", otp).putExtra("verification_id", verificationId);
        QueueGuestActivity activity = Robolectric.buildActivity(QueueGuestActivity.class, intent).setup().get();
        View root = activity.getSupportFragmentManager().findFragmentById(R.id.queue_container).getView();
        RecyclerView profiles = root.findViewById(R.id.rv_guest_profile);
        DaytimeServer.await(() -> profiles.getAdapter() != null && profiles.getAdapter().getItemCount() > 0);
        LocalServer.layOut(profiles);
        profiles.getChildAt(0).performClick();
        root.findViewById(R.id.btn_guest_selection_done).performClick();
        long until = System.currentTimeMillis() + 2000;
        DaytimeServer.await(() -> activity.isFinishing() || System.currentTimeMillis() > until);
        return activity;
    }
}
