/*
 * Checks how JSONHttpClient turns HTTP error statuses into HttpException. One test goes through
 * the API login call, first with a wrong password and then with the right one. The other starts a
 * local JDK HttpServer that answers 503 with no body.
 */
package com.evrorex.smarespartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.evrorex.smarespartner.webserviceHelper.JSONHttpClient;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

/** JSONHttpClient against the server stand-in: success statuses parse, others become HttpException. */
@RunWith(RobolectricTestRunner.class)
public class JSONHttpClientTest {

    @Test
    public void anErrorStatusBecomesHttpExceptionWithTheServersMessage() throws Exception {
        try {
            // With a wrong password the server answers 400, and the exception carries that status
            // and the message from the error body.
            SmaresPartnerApi.with().login("captain@company.example", "wrong-password");
            fail("expected an HttpException");
        } catch (JSONHttpClient.HttpException e) {
            assertEquals(400, e.getHttpCode());
            assertEquals("The user name or password is incorrect.", e.getMessage());
        }
        // The same account still signs in with its right password, so the failure came from the
        // password alone.
        assertFalse(SmaresPartnerApi.with().login("captain@company.example", "captain1").getAccessToken().isEmpty());
    }

    @Test
    public void anErrorStatusWithoutABodyBecomesHttpException() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A response length of -1 sends the headers with no body at all.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        try {
            new JSONHttpClient().get("http://127.0.0.1:" + server.getAddress().getPort() + "/", null, Object.class);
            fail("expected an HttpException");
        } catch (JSONHttpClient.HttpException e) {
            assertEquals(503, e.getHttpCode());
            // With no body there is no message to read, so getMessage is null.
            assertNull(e.getMessage());
        } finally {
            // Stopped in finally with no delay, so a failed assertion does not leave the port
            // bound.
            server.stop(0);
        }
    }
}
