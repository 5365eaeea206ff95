/*
 * Calls HttpUtils.HttpPostRequest directly and turns each listener answer into a string in a
 * blocking queue. A test then waits for the answers in order and compares each one whole.
 */
package com.evrania.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrania.server.GameServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** HttpUtils.HttpPostRequest: what reaches the server, and what reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    @Rule
    public final TestRule app = App.rule();

    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final HttpListener listener = new HttpListener() {
        @Override
        public void onSuccess(String result) {
            answers.add("success " + result);
        }

        @Override
        public void onFail(String errMessage) {
            answers.add("fail " + errMessage);
        }
    };

    private String answer() throws InterruptedException {
        // Waits up to 10 s and gives null on timeout, which then fails the comparison.
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void tokenHeaderIsSentOnlyWhenAsked() throws Exception {
        GameServer server = App.server();
        Map<String, Object> map = new HashMap<>();
        map.put("token", "tk-1");
        // The first argument decides whether the map's token also goes out as a token header, as
        // the two checks below show.
        HttpUtils.HttpPostRequest(true, server.url() + App.EVENT, map, listener);
        assertEquals("success {\"code\":0}", answer());
        HttpUtils.HttpPostRequest(false, server.url() + App.EVENT, map, listener);
        assertEquals("success {\"code\":0}", answer());

        assertEquals("tk-1", App.requests(App.EVENT).get(0).headers.getFirst("token"));
        assertNull(App.requests(App.EVENT).get(1).headers.getFirst("token"));
    }

    @Test
    public void emptyMapAndRefusedRequestsFail() throws Exception {
        GameServer server = App.server();
        // An empty map fails with a fixed message, and an unknown path fails with the 404 status
        // in the message.
        HttpUtils.HttpPostRequest(false, server.url() + App.EVENT, new HashMap<>(), listener);
        assertEquals("fail map is null !!!", answer());

        Map<String, Object> map = new HashMap<>();
        map.put("Game", 1);
        HttpUtils.HttpPostRequest(false, server.url() + "/p60/client/unknown", map, listener);
        assertEquals("fail http fail,errCode=404", answer());
    }

    @Test
    public void networkErrorShowsADialogWhoseButtonRetries() throws Exception {
        MainActivity activity = App.launch();
        int port;
        // Binding port 0 takes a free port, and closing it leaves nothing listening there, so the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("Game", 1);
        HttpUtils.HttpPostRequest(false, "http://127.0.0.1:" + port + App.EVENT, map, listener);
        assertEquals("fail 网络异常,msg:-1", answer());

        // The failure also opens a dialog whose retry button sends the request again, so the
        // listener hears the same failure twice.
        App.waitFor(() -> App.find(activity, "网络连接失败！") != null);
        App.find(activity, "重新连接").performClick();
        assertEquals("fail 网络异常,msg:-1", answer());
    }
}
