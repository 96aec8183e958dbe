/*
 * Checks StringHelper's md5 against the known digest of "abc" and pins how buildToken frames its
 * result. A blank id must be rejected with a NumberFormatException.
 */
package com.welverex.sns.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The invite page's login token (InviteShareLauncher): uid + md5(device id) + timestamp.
public class StringHelperTest {

    private final StringHelper helper = StringHelper.getInstance();

    @Test
    public void md5IsUpperCaseHex() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", helper.md5("abc"));
    }

    @Test
    public void tokenFramesTheRotatedDeviceHashWithHashEnds() {
        String deviceMd5 = helper.md5("device-1");
        String token = helper.buildToken("37", deviceMd5, "5");
        // (37 + 5) % 16 = 10: the six characters from index 10 of the lower-case hash are hashed again.
        String inner = helper.md5(deviceMd5.toLowerCase().substring(10, 16)).toLowerCase();
        // Only the 4-character ends of the re-hashed slice are checked, with 32 characters between
        // them, 40 in all.
        assertTrue(token.startsWith(inner.substring(0, 4)));
        assertTrue(token.endsWith(inner.substring(28)));
        assertEquals(4 + 32 + 4, token.length());
    }

    @Test(expected = NumberFormatException.class)
    public void blankIdIsRejected() {
        // The id is read as a number, so " " throws before any token is built.
        helper.buildToken(" ", helper.md5("device-1"), "5");
    }
}
