/*
 * Checks that after a push token refresh the service stores the token, and that later API calls
 * send it as the Device-Id.
 */
package com.evrorex.smarespartner.infrastructure;

import static org.junit.Assert.assertEquals;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

/** A refreshed push token is stored and sent as Device-Id. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseTokenServiceTest {

    @Test
    public void aRefreshedTokenIsSentAsDeviceId() throws Exception {
        // An account must exist so that the API call below is made signed in.
        Host.account("captain@company.example", "captain1");
        FirebaseInstanceId.setToken("push-token-1");
        // Calls the refresh callback directly, as the system would when a new token is issued.
        Robolectric.setupService(FirebaseTokenService.class).onTokenRefresh();

        SmaresPartnerApi.with().getOrganization();
        assertEquals("push-token-1", Host.server.getLastDeviceId());
    }
}
