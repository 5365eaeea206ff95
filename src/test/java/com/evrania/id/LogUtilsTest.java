/*
 * Checks through ShadowLog that LogUtils logs under its prefix in brackets before the given tag,
 * and that after init with true nothing at any level is logged.
 */
package com.evrania.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {
    @Test
    public void taggedLinesOnlyUntilReleased() {
        LogUtils.w("Pay", "order sent");
        assertEquals("order sent", ShadowLog.getLogsForTag("[F5Game===]Pay").get(0).msg);

        LogUtils.init("Game", true);
        try {
            LogUtils.d("Pay", "d");
            LogUtils.v("Pay", "v");
            LogUtils.i("Pay", "i");
            LogUtils.w("Pay", "w");
            LogUtils.e("Pay", "e");
            assertTrue(ShadowLog.getLogsForTag("[Game]Pay").isEmpty());
        } finally {
            // Restores the prefix the first check expects, since LogUtils' settings are shared
            // across tests.
            LogUtils.init("F5Game===", false);
        }
    }
}
