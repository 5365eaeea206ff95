// Stand-in for the WA SDK's constants (served by no registry here).
package com.wa.sdk.wa;

public class SdkConstants {
    public static final String TAG = "WASdk";
}
