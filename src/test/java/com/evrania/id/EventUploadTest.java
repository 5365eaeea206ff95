package com.evrania.id;

import com.evrania.server.GameServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** EventUpload: each event is posted by the worker thread, and a failed post is queued again. */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {
    @Rule
    public final TestRule app = App.rule();

    @Test
    public void refusedEventIsPostedAgainAndArrives() throws Exception {
        MainActivity activity = App.launch();
        GameServer.get().refuseNext("关卡-01-完成", 500);
        EventUpload.getInstance().upload(activity, "关卡-01-完成");

        App.waitFor(() -> App.requests(App.EVENT).stream().filter(r -> r.body.contains("关卡-01-完成")).count() == 2);
    }
}
