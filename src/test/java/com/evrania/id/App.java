package com.evrania.id;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrania.server.GameServer;

import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The app as the tests run it: the server stand-in answering and HttpUtils' base address on it. */
final class App {
    static GameServer server() throws IOException {
        GameServer server = GameServer.get();
        HttpUtils.setUrl(server.url());
        return server;
    }

    /** Runs the main looper until the condition holds, for what the app's own threads post there. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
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
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    static List<String> tokens() {
        return game().stream().filter(s -> s.startsWith("window.onSdkLogin(")).collect(Collectors.toList());
    }

    /** The view showing this text in the activity's window, or null. */
    static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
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
