/*
 * Checks GiftListLoader against the stub server. One loadGifts call sends the first-page
 * parameters to api/Room.gift/lists and fills the list with the three gifts served. A second
 * loader pointed at an unreachable address leaves its list empty.
 */
package com.welverex.sns.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welverex.sns.TestServer;
import com.welverex.sns.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GiftListLoaderTest {

    // The first page of gifts is asked for and fills the list; a failed request leaves the list as it was.
    @Test
    public void loadGiftsFillsListAndKeepsItOnError() throws Exception {
        StubServer server = TestServer.start();
        GiftListLoader loader = new GiftListLoader(RuntimeEnvironment.getApplication(), "", "");
        loader.loadGifts();
        TestServer.waitFor(() -> !loader.getGiftList().isEmpty());
        // The request is checked through the server's record of the last parameters sent to that
        // path.
        Map<String, String> sent = server.lastParams("api/Room.gift/lists");
        assertEquals("0", sent.get("_request_id"));
        assertEquals("20", sent.get("_rows"));
        assertEquals(3, loader.getGiftList().size());
        assertEquals("1", loader.getGiftList().get(0).getRequestId());

        GiftListLoader failing = new GiftListLoader(RuntimeEnvironment.getApplication(), "", "");
        // Port 1 on the loopback address makes the second loader's request fail.
        PrefsHelper.getInstance().putString("apiBackUpDomain", "http://127.0.0.1:1");
        failing.loadGifts();
        // A failure gives nothing to wait for, so waitFor serves only as a 1.5 s timer before the
        // list is checked.
        long end = System.currentTimeMillis() + 1500;
        TestServer.waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(failing.getGiftList().isEmpty());
    }
}
