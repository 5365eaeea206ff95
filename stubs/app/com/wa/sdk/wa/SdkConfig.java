// Stand-in for the WA SDK's settings (served by no registry here).
package com.wa.sdk.wa;

public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    private boolean readOtherAppEnabled = true;

    public boolean isReadOtherAppEnabled() {
        return readOtherAppEnabled;
    }

    /** For tests: whether the ad id of another app with the SDK may be read. */
    public void setReadOtherAppEnabled(boolean enabled) {
        readOtherAppEnabled = enabled;
    }
}
