/*
 * Checks the ad id that WASdkAdIdHelper keeps in a content provider once the app has started. Both
 * tests launch MainActivity, wait for the first login script as the sign that start-up is done,
 * then call the helper directly. The second test installs another package with its own provider
 * and shows that its id replaces this app's id only while SdkConfig allows reading other apps.
 */
package com.evrania.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.wa.sdk.wa.SdkConfig;
import com.wa.sdk.wa.core.sdkadid.SdkAdIdProvider;
import com.wa.sdk.wa.core.sdkadid.WASdkAdIdHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WASdkAdIdHelper as the app runs it: the SDK's init writes the shared ad id into the app's provider. */
@RunWith(RobolectricTestRunner.class)
public class AdIdTest {
    @Rule
    public final TestRule app = App.rule();

    @Test
    public void startWritesAnIdThatWritingAgainKeepsAndClearEmpties() throws Exception {
        MainActivity activity = App.launch();
        App.waitFor(() -> !App.tokens().isEmpty());
        String id = WASdkAdIdHelper.readSdkAdId(activity);
        // The message of a failed match is the id itself, so the report shows what was read.
        assertTrue(id, id.matches("[0-9a-f]{32}"));

        assertTrue(WASdkAdIdHelper.writeSdkAppId(activity));
        assertEquals(id, WASdkAdIdHelper.readSdkAdId(activity));

        WASdkAdIdHelper.clear(activity);
        assertEquals("", WASdkAdIdHelper.readSdkAdId(activity));
    }

    @Test
    public void anotherAppsIdIsAdoptedOnlyWhileReadingOtherAppsIsOn() throws Exception {
        MainActivity activity = App.launch();
        App.waitFor(() -> !App.tokens().isEmpty());
        String own = WASdkAdIdHelper.readSdkAdId(activity);

        ProviderInfo provider = new ProviderInfo();
        // The insert below goes to this same authority, so the provider created for it holds the
        // other app's row.
        provider.authority = "com.other.game.com.wa.provider.ad";
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        other.providers = new ProviderInfo[]{provider};
        shadowOf(activity.getPackageManager()).installPackage(other);
        // Robolectric registers a provider created this way under the ProviderInfo's authority, so
        // the content resolver can reach it.
        Robolectric.buildContentProvider(SdkAdIdProvider.class).create(provider);
        ContentValues values = new ContentValues();
        values.put("ad_id", "0123456789abcdef0123456789abcdef");
        activity.getContentResolver().insert(Uri.parse("content://com.other.game.com.wa.provider.ad/sdkAdId"), values);

        // SdkConfig is one shared instance, so the finally turns reading back on even when an
        // assertion fails, leaving later tests the default.
        SdkConfig.getInstance().setReadOtherAppEnabled(false);
        try {
            assertEquals("", WASdkAdIdHelper.readOtherApp(activity));
            assertTrue(WASdkAdIdHelper.writeSdkAppId(activity));
            assertEquals(own, WASdkAdIdHelper.readSdkAdId(activity));
        } finally {
            SdkConfig.getInstance().setReadOtherAppEnabled(true);
        }
        // With reading on, the same write now takes the other app's id in place of this app's own.
        assertTrue(WASdkAdIdHelper.writeSdkAppId(activity));
        assertEquals("0123456789abcdef0123456789abcdef", WASdkAdIdHelper.readSdkAdId(activity));
        assertNotEquals(own, WASdkAdIdHelper.readSdkAdId(activity));
    }
}
