/*
 * Puts the given text on the system clipboard as plain-text clip data under a fixed label,
 * replacing whatever primary clip was there before.
 */
package com.evrania.id;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class Clipboard {
    public static void ClipboardUtil(Activity activity,String text) { //复制文本到剪切板
        ClipboardManager clipboardManager=(ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData =ClipData.newPlainText("label",text);
        clipboardManager.setPrimaryClip(clipData);
    }

}
