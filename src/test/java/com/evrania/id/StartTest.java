/*
 * Starts MainActivity fully with setup() and checks that the start-up event, a sign-in token and
 * the GmConfig request all happen.
 */
package com.evrania.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evrania.server.GameServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start, as Android starts it: MyApplication, then the launcher MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final TestRule app = App.rule();

    @Test
    public void startPostsTheEventChecksForUpdatesAndSignsIn() throws Exception {
        App.build().setup();

        App.waitFor(() -> !App.tokens().isEmpty() && App.posted("启动上报-01-启动游戏"));
        GameServer.Request start = App.requests(App.EVENT).stream()
                .filter(r -> r.body.contains("启动上报-01-启动游戏")).findFirst().get();
        // The sign header must equal HttpUtils.getMD5 of the body followed by the time header:
        // body b and time t give getMD5(b + t).
        assertEquals(HttpUtils.getMD5(start.body + start.headers.getFirst("time")), start.headers.getFirst("sign"));
        assertFalse(App.requests("/p60/client/GmConfig").isEmpty());
    }
}
