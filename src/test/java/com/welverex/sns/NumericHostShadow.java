/*
 * Replaces libcore's numeric-address parse under Robolectric: only strings of digits and dots, or
 * hex groups containing a colon, count as numeric, and anything else returns null without any
 * lookup.
 */
package com.welverex.sns;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

// Android takes only IP literals as numeric hosts (the OSS SDK relies on it); Robolectric's own shadow
// takes every host name that resolves.
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class NumericHostShadow {
    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        try {
            return address.matches("[0-9.]+|[0-9a-fA-F:.]*:[0-9a-fA-F:.]*") ? InetAddress.getByName(address) : null;
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
