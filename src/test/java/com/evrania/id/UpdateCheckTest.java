/*
 * Sets the shared GameServer's GmConfig answer before launch and checks what start-up does: a
 * notice, a sign-in, nothing, or retries. Each setting is undone in finally because the server
 * outlives the test.
 */
package com.evrania.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evrania.server.GameServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** SDKUtils.newLogin: the update check decides whether the game signs in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public final TestRule app = App.rule();

    @Test
    public void newerVersionShowsTheNoticeWhoseConfirmOpensTheStore() throws Exception {
        GameServer server = App.server();
        // With latest version 2 the notice appears; the finally restores 1, under which the other
        // tests sign in.
        server.setLatestVersion(2);
        try {
            MainActivity activity = App.launch();
            App.waitFor(() -> App.find(activity, "Update Notice") != null);
            App.find(activity, "Confirm").performClick();

            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://www.store.example/mapp/?ac=game&game=878", store.getDataString());
            // Confirming the notice opens the store page, and no login script has run.
            assertTrue(App.tokens().isEmpty());
        } finally {
            server.setLatestVersion(1);
        }
    }

    @Test
    public void equalVersionGoesOnToSignIn() throws Exception {
        MainActivity activity = App.launch();
        App.waitFor(() -> !App.tokens().isEmpty());
        assertNull(App.find(activity, "Update Notice"));
    }

    @Test
    public void failedCheckSignsNobodyIn() throws Exception {
        App.server().refuseNext("/p60/client/GmConfig", 500);
        App.launch();
        // With nothing to wait for, the test sleeps 300 ms, runs the looper once and checks that
        // no token came.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.tokens().isEmpty());
    }

    @Test
    public void busyServerIsAskedThreeTimesThenTheCheckEndsWithAnError() throws Exception {
        GameServer server = App.server();
        server.setGmConfigCode(1002);
        try {
            App.launch();
            App.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("errorMessage=Server error code: 1002")));
            // The extra 300 ms lets any fourth request arrive before the test counts exactly
            // three.
            Thread.sleep(300);
            assertEquals(3, App.requests("/p60/client/GmConfig").size());
        } finally {
            server.setGmConfigCode(0);
        }
    }
}
