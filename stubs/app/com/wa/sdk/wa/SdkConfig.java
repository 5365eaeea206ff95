// Stand-in for the WA SDK's settings (served by no registry here).
package com.wa.sdk.wa;

public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public boolean isReadOtherAppEnabled() {
        return true;
    }
}
