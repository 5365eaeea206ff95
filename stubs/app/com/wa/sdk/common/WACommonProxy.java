// Stand-in for the WA SDK (served by no registry here): it opens no screen of its own, so it takes no result.
package com.wa.sdk.common;

import android.content.Intent;

public class WACommonProxy {
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
