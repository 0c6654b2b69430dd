/*
 * Checks CepmApp against a local CepmServer that is started before each test and stopped after it,
 * with CepmApp.init given the Robolectric application. The tests cover a sign-in whose licence
 * grant is refused, an anti-spoof check that passes only two different non-empty frames,
 * synchronize waiting for work run on another thread, and loading showing a dialog while its work
 * runs off the UI thread. FaceidSDKTest reuses the static credential and signedIn helpers, because
 * it needs a signed-in credential without a licence grant.
 */
package com.fenrivan.cepmapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import cepmserver.CepmServer;

import io.dhcc.cloud.cepm.sdk.common.dto.Credential;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CepmAppTest {
    private CepmServer server;

    @Before
    public void setUp() throws Exception {
        server = new CepmServer();
        CepmApp.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The credential that the test signs in with, at the platform stand-in. */
    public static Credential credential(CepmServer server, String userCode) {
        // Only the user code varies; an empty one makes the server answer getToken with null data.
        return new Credential().setSysName("host-app").setPassword("secret").setUserCode(userCode).setUrl(server.getUrl());
    }

    /** Stores the credential as checkAuthentic does once the platform grants the licence. */
    public static void signedIn(Credential credential) throws Exception {
        // Reflection writes the private static field directly, because checkAuthentic itself
        // returns false against this server.
        Field field = CepmApp.class.getDeclaredField("credential");
        field.setAccessible(true);
        field.set(null, credential);
    }

    @Test
    public void checkAuthenticSignsInButIsRefusedTheLicenceGrant() {
        // Kept to show that a refused check leaves licence_cw as it was.
        String licence = CepmApp.licence_cw;
        assertFalse(CepmApp.checkAuthentic(credential(server, "u1")));
        assertEquals(licence, CepmApp.licence_cw);
        assertFalse(CepmApp.checkAuthentic(credential(server, "")));
    }

    @Test
    public void faceHackTestPassesTwoDifferentFramesOnly() throws Exception {
        byte[] frame = "frame one".getBytes(StandardCharsets.UTF_8);
        byte[] other = "frame two".getBytes(StandardCharsets.UTF_8);
        signedIn(credential(server, "u1"));
        assertTrue(CepmApp.faceHackTest(frame, "info1", other, "info2"));
        // The server passes the check only when both frames are non-empty and differ, so the
        // repeated frame here and the empty one below both fail.
        assertFalse(CepmApp.faceHackTest(frame, "info1", frame, "info1"));
        assertFalse(CepmApp.faceHackTest(new byte[0], "info1", other, "info2"));
    }

    @Test
    public void synchronizeRunsOffTheUiThreadAndWaits() {
        // A one-element array lets the lambda record the thread, since captured locals must be
        // effectively final.
        Thread[] ranOn = {null};
        CepmApp.synchronize(() -> ranOn[0] = Thread.currentThread());
        // Checked straight after the call, so a non-null value shows that synchronize returned
        // only after the work had run.
        assertNotNull(ranOn[0]);
        assertNotSame(Thread.currentThread(), ranOn[0]);
    }

    @Test
    public void loadingShowsADialogWhileTheWorkRunsOffTheUiThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownLatch done = new CountDownLatch(1);
        Thread[] ranOn = {null};
        CepmApp.loading(activity, () -> {
            ranOn[0] = Thread.currentThread();
            done.countDown();
        });
        // The dialog is checked before waiting, while the work may still be running.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The latch bounds the wait for the background thread at ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), ranOn[0]);
    }
}
