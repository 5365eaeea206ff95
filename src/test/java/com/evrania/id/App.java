/*
 * Helpers through which every test starts the app and reads what it did. server() points HttpUtils
 * at the shared GameServer and records where this test's requests begin, so requests and posts
 * count only what came after. build and launch also record the activity so that the rule's after()
 * tears it down. waitFor spins the main looper while the app's own threads work, and game, tokens
 * and find read results from the logged bridge scripts and the view tree. requests and posts need
 * server() to have run, either directly or through build or launch.
 */
package com.evrania.id;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrania.server.GameServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The app as the tests run it: the server stand-in answering and HttpUtils' base address on it. */
final class App {
    static final String EVENT = "/p60/client/event/customize";
    private static GameServer server;
    private static ActivityController<MainActivity> launched;
    /**
     * Index into server.requests() of the first request that belongs to the current test.
     */
    private static int firstRequest;

    /** The server, with this test's requests counted from now, once those that earlier tests left have come. */
    static GameServer server() throws IOException, InterruptedException {
        server = GameServer.get();
        HttpUtils.setUrl(server.url());
        // Counts again until the total holds over 200 ms: a count of 4 then 5 loops once more,
        // while 5 then 5 stops with firstRequest at 5.
        do {
            firstRequest = server.requests().size();
            Thread.sleep(200);
        } while (firstRequest != server.requests().size());
        return server;
    }

    /** This test's requests to the path. */
    static List<GameServer.Request> requests(String path) {
        List<GameServer.Request> all = server.requests();
        return all.subList(firstRequest, all.size()).stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }

    /** How many times this test posted the event. */
    static long posts(String event) {
        // Counts event posts whose body contains the text, so a name that is part of a longer one
        // counts those posts too.
        return requests(EVENT).stream().filter(r -> r.body.contains(event)).count();
    }

    static boolean posted(String event) {
        return posts(event) > 0;
    }

    /** A new MainActivity, which the rule destroys after the test, so that no later test's update check reaches it. */
    static ActivityController<MainActivity> build() throws Exception {
        server();
        return launched = Robolectric.buildActivity(MainActivity.class);
    }

    static TestRule rule() {
        return new ExternalResource() {
            @Override
            protected void after() {
                if (launched != null) {
                    launched.pause().stop().destroy();
                    launched = null;
                }
            }
        };
    }

    /**
     * Launches MainActivity. The update check's answer is awaited before the activity starts, so that it, and
     * not the answer that an earlier test left in SDKUtils' shared result, is what the started activity sees.
     */
    static MainActivity launch() throws Exception {
        ActivityController<MainActivity> controller = build().create();
        // The log line shows only that the POST to GmConfig began; the 100 ms sleep gives its
        // answer time to arrive.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("Http POST request") && l.msg.endsWith("GmConfig")));
        Thread.sleep(100);
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** Runs the main looper until the condition holds, for what the app's own threads post there. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep allow roughly ten seconds, plus idle time, before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The scripts handed to the game, in order. */
    static List<String> game() {
        // Reads only log lines under the Cocos2dxJavascriptJavaBridge tag, taking each message as
        // one script.
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    static List<String> tokens() {
        return game().stream().filter(s -> s.startsWith("window.onSdkLogin(")).collect(Collectors.toList());
    }

    /** The shown view with this text in the activity's window, or null. */
    static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // A match must also be shown, so hidden views with the same text are passed over. The
        // search is depth-first, and the first match in child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
