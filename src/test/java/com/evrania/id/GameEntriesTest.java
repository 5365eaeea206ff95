/*
 * Drives the entries the game's scripts call on SDKWrapper, each through a freshly launched
 * MainActivity. It checks the answers through the logged game scripts, toasts, the clipboard and
 * dialog views. The WAUserProxy and WAPayProxy switches are static, so each is either used up by
 * the next login or reset in finally.
 */
package com.evrania.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.wa.sdk.pay.WAPayProxy;
import com.wa.sdk.user.WAUserProxy;

import org.cocos2dx.javascript.SDKWrapper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The jobs that the game's scripts start through SDKWrapper, and the sign-in that hands the game its token. */
@RunWith(RobolectricTestRunner.class)
public class GameEntriesTest {
    @Rule
    public final TestRule app = App.rule();

    @Test
    public void cancelledSignInOffersToLogInAgain() throws Exception {
        // Set before launch so that the start-up sign-in is the one cancelled; WAUserProxy clears
        // the flag as it cancels.
        WAUserProxy.cancelNextLogin();
        MainActivity activity = App.launch();
        // Waits for both the dialog and the event ending in -02, so the checks below see the state
        // after the cancel.
        App.waitFor(() -> App.find(activity, activity.getString(R.string.dialog_title)) != null && App.posted("启动上报-02"));
        assertTrue(App.find(activity, activity.getString(R.string.dialog_message)) != null);
        assertFalse(App.posted("启动上报-03"));
        assertTrue(App.tokens().isEmpty());

        // The dialog's OK signs in again, and this time it succeeds, giving the first token and
        // the event ending in -03.
        App.find(activity, activity.getString(R.string.dialog_ok)).performClick();
        App.waitFor(() -> App.tokens().size() == 1 && App.posted("启动上报-03"));
    }

    @Test
    public void purchaseAnswersTheGame() throws Exception {
        App.launch();
        App.waitFor(() -> !App.tokens().isEmpty());
        // WAPayProxy answers unpaid unless setPaid(true) was called, so this first purchase must
        // reach the game as false.
        SDKWrapper.pay("{\"product\":\"gems_100\",\"nonce\":\"order-1\"}");
        App.waitFor(() -> App.game().contains("window.onSdkPay(false);"));

        WAPayProxy.setPaid(true);
        try {
            SDKWrapper.pay("{\"product\":\"gems_100\",\"nonce\":\"order-2\"}");
            App.waitFor(() -> App.game().contains("window.onSdkPay(true);"));
        } finally {
            WAPayProxy.setPaid(false);
        }
    }

    @Test
    public void logoutThenLoginGivesTheGameAnotherUser() throws Exception {
        App.launch();
        App.waitFor(() -> App.tokens().size() == 1);
        // logout and clearLoginCache each drop WAUserProxy's kept user id, so the next login makes
        // a new one.
        SDKWrapper.logout();
        SDKWrapper.login();
        App.waitFor(() -> App.tokens().size() == 2);
        SDKWrapper.clearLoginCache();
        SDKWrapper.login();
        App.waitFor(() -> App.tokens().size() == 3);

        assertNotEquals(userId(0), userId(1));
        assertNotEquals(userId(1), userId(2));
    }

    private static String userId(int login) {
        // The login script is window.onSdkLogin("id", "token");, so the piece after the first
        // quote is the user id.
        return App.tokens().get(login).split("\"")[1];
    }

    @Test
    public void copyAndToast() throws Exception {
        Activity activity = App.launch();
        SDKWrapper.copy("EVR-2026");
        SDKWrapper.toast("copied");
        App.waitFor(() -> "copied".equals(ShadowToast.getTextOfLatestToast()));
        // The clipboard is read only after the toast has shown, and the toast is the later of the
        // two calls.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("EVR-2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        SDKWrapper.toast("again");
        App.waitFor(() -> "again".equals(ShadowToast.getTextOfLatestToast()));

        // Resetting ToastUtils.toast and calling show from a plain thread checks that show returns
        // on that thread and that its text still reaches the main looper.
        ToastUtils.toast = null;
        Thread worker = new Thread(() -> ToastUtils.show(activity, "from a worker"));
        worker.start();
        // join waits at most 2 s, so a show that blocked would leave the thread alive and fail the
        // next line.
        worker.join(2000);
        assertFalse(worker.isAlive());
        App.waitFor(() -> "from a worker".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void activityResultsTheSdkDoesNotTakeReachTheActivity() throws Exception {
        MainActivity activity = App.launch();
        AtomicReference<ActivityResult> result = new AtomicReference<>();
        ActivityResultLauncher<Intent> launcher = activity.getActivityResultRegistry()
                .register("test", new ActivityResultContracts.StartActivityForResult(), result::set);
        launcher.launch(new Intent(Intent.ACTION_PICK));

        // The result carries picked = 7, and its arrival in the registered callback shows that
        // MainActivity passes on results the SDK does not take.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("picked", 7));
        assertEquals(7, result.get().getData().getIntExtra("picked", 0));
    }
}
