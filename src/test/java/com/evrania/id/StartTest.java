package com.evrania.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evrania.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start, as Android starts it: MyApplication, then the launcher MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startPostsTheEventChecksForUpdatesAndSignsIn() throws Exception {
        GameServer server = App.server();
        Robolectric.buildActivity(MainActivity.class).setup();

        App.waitFor(() -> !App.tokens().isEmpty());
        GameServer.Request start = server.requests("/p60/client/event/customize").stream()
                .filter(r -> r.body.contains("启动上报-01-启动游戏")).findFirst().get();
        assertEquals(HttpUtils.getMD5(start.body + start.headers.getFirst("time")), start.headers.getFirst("sign"));
        assertFalse(server.requests("/p60/client/GmConfig").isEmpty());
    }
}
