/*
 * Shows short toasts through one shared Toast, reusing it with new text so rapid calls replace
 * each other rather than stack. If showing fails, a fresh toast is posted on the main looper
 * instead.
 */
package com.evrania.id;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    static Toast toast;
    public static void show(Context context, String str){
        try {
            if (toast != null) {
                toast.setText(str);
            } else {
                toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            // Falls back to the main thread, for example when called from a thread that has no
            // Looper.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, str, Toast.LENGTH_SHORT).show());
        }
    }
}
