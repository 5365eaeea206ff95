/*
 * Uploads events through EventUpload against the shared GameServer and counts this test's posts of
 * each event with App.posts.
 */
package com.evrania.id;

import static org.junit.Assert.assertEquals;

import com.evrania.server.GameServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** EventUpload: each event is posted by the worker thread, and a failed post is queued again, up to three posts. */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {
    @Rule
    public final TestRule app = App.rule();

    @Test
    public void refusedEventIsPostedAgainUpToThreeTimes() throws Exception {
        MainActivity activity = App.launch();
        // One refused post gives two posts in all: the failed one and its retry.
        GameServer.get().refuseNext("关卡-01-完成", 500);
        EventUpload.getInstance().upload(activity, "关卡-01-完成");
        App.waitFor(() -> App.posts("关卡-01-完成") == 2);

        // The count must still be 3 after a further 500 ms, so a fourth post fails the test.
        GameServer.get().refuseNext("关卡-02-完成", 500, 5);
        EventUpload.getInstance().upload(activity, "关卡-02-完成");
        App.waitFor(() -> App.posts("关卡-02-完成") == 3);
        Thread.sleep(500);
        assertEquals(3, App.posts("关卡-02-完成"));
    }
}
