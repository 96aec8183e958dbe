/*
 * Shares one StubServer across all tests in the JVM and points the app at it. start launches the
 * server only on its first call but rewrites the domain preferences on every call. login adds a
 * user on the server and stores its credentials as a signed-in app would. waitFor advances the
 * main looper while real threads answer.
 */
package com.welverex.sns;

import com.welverex.sns.server.StubServer;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.UserPrefs;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

// Starts the server stand-in once for the test JVM, points the app's domain settings at it, and waits for answers on
// the main looper.
public final class TestServer {

    /**
     * Null until the first start, then kept for the rest of the JVM.
     */
    private static StubServer server;

    private TestServer() {
    }

    /**
     * synchronized, so two callers cannot both see null and start two servers.
     */
    public static synchronized StubServer start() throws IOException {
        if (server == null) {
            server = StubServer.start();
            // The JVM trusts the stand-in's IM certificate, as a device trusts the real server's.
            System.setProperty("javax.net.ssl.trustStore", server.keyStore().getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", StubServer.STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        // Written on every call, because preferences may be reset between tests while the server
        // lives on.
        PrefsHelper prefs = PrefsHelper.getInstance();
        prefs.putString("apiBackUpDomain", server.url());
        prefs.putString("webImBackUpDomain", server.url());
        // The IM host is the loopback literal, with its port stored separately as backUpPort.
        prefs.putString("imBackUpDomain", "127.0.0.1");
        prefs.putString("backUpPort", String.valueOf(server.imPort()));
        prefs.putString("ossEndPoint", server.ossEndPoint());
        prefs.putString("ossHost", server.url());
        return server;
    }

    // A user the server knows, signed in as a phone login leaves it: returns {uid, token}.
    public static String[] login(String nickname) throws IOException {
        // start() makes sure the server exists and the preferences point at it before the user is
        // created.
        String[] user = start().addUser(nickname);
        UserPrefs.getInstance().putString("user_uid", user[0]);
        UserPrefs.getInstance().putString("user_token", user[1]);
        UserPrefs.getInstance().putBoolean("auto_login", true);
        return user;
    }

    // Runs the main looper (its clock 100 ms a step) until done, for at most 10 s of real time.
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // done is checked before the first step, so a condition that is already true returns
        // without running the looper.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Looper time moves 100 ms per step, while the 10 ms sleep gives server and pool
            // threads real time to answer.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
