/*
 * Keeps one shared ad id in a content provider whose authority contains "com.wa.provider.ad", and
 * keeps it in step with the same kind of provider in other installed apps. writeSdkAppId first
 * gets a foreign id through readOtherApp and this app's stored id through readSdkAdId. It then
 * keeps the stored id, adopts the foreign one, or generates a fresh one. Authorities are found by
 * scanning installed packages with GET_PROVIDERS. Reads query only the row URI ending
 * "/sdkAdId/1", while writes and clear delete everything under "/sdkAdId" first.
 */
package com.wa.sdk.wa.core.sdkadid;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.wa.SdkConfig;
import com.wa.sdk.wa.SdkConstants;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

/**
 * 读写统一SdkAdId工具类
 */
public class WASdkAdIdHelper {

    /**
     * Path segment shared by the table URI used for delete and insert and the row URI used for
     * queries.
     */
    private static final String URI_PATH = "sdkAdId";

    /**
     * 读取其他SDK集成包名数据， 并返回
     */
    public static String readOtherApp(Context context) {
        // When reading other apps is disabled by config, the empty result makes writeSdkAppId
        // treat this as "no foreign id".
        if (!SdkConfig.getInstance().isReadOtherAppEnabled()) {
            return "";
        }

        // GET_PROVIDERS is what fills packageInfo.providers; packages whose providers array stays
        // null are skipped below.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        String otherProviderAuthority;
        String packageName;
        ProviderInfo[] providers;
        String sdkAdId = "";
        for (PackageInfo packageInfo : packages) {
            providers = packageInfo.providers;
            packageName = packageInfo.packageName;
            if (packageName.equals(context.getPackageName())) {
                // 跳过自己
                continue;
            }

            if (providers == null) {
                continue;
            }

            for (ProviderInfo info : providers) {
                otherProviderAuthority = info.authority;
                if (TextUtils.isEmpty(otherProviderAuthority)
                        || !otherProviderAuthority.contains("com.wa.provider.ad")) {
                    continue;
                }
                LogUtil.i("WA_INTERFACE_4.5.0", "读取 wa provider: " + otherProviderAuthority);
                // Every matching provider of every other package is queried. A later non-empty id
                // overwrites an earlier one, so the last match in list order wins, and empty
                // results never clear a value already found.
                String id = WASdkAdIdHelper.readSdkAdId(context, otherProviderAuthority);
                if (!TextUtils.isEmpty(id)) {
                    sdkAdId = id;
                }
            }
        }

        return sdkAdId;
    }

    public static String readSdkAdId(Context context) {
        return readSdkAdId(context, getAppProviderAuthority(context));
    }

    /**
     * 写入 SdkAdId
     */
    public static boolean writeSdkAppId(Context context) {
        String curProviderAuthority = getAppProviderAuthority(context);
        ContentProviderClient client = null;
        try {
            String otherSdkAdId = WASdkAdIdHelper.readOtherApp(context);
            String existAdId = WASdkAdIdHelper.readSdkAdId(context, curProviderAuthority);
            // Keeps the stored id when it is non-empty and either matches the foreign id or no
            // foreign id exists. Example: stored "a", other "" keeps "a"; stored "a", other "b"
            // rewrites with "b"; stored "" writes the other id or a new one.
            if (!TextUtils.isEmpty(existAdId) && (existAdId.equals(otherSdkAdId) || TextUtils.isEmpty(otherSdkAdId))) {
                LogUtil.d("WA_INTERFACE_4.5.0", "old SdkAdId:" + existAdId + ", other:" + otherSdkAdId + " , not need write new one.");
                return true;
            }
            String sdkAdId;
            if (!TextUtils.isEmpty(otherSdkAdId)) {
                sdkAdId = otherSdkAdId;
            } else {
                sdkAdId = createSdkAdId();
            }

            // This app's own authority from getAppProviderAuthority; if no client can be acquired,
            // the method falls through to the warning and returns false.
            client = context.getContentResolver()
                    .acquireContentProviderClient(curProviderAuthority);
            if (client != null) {
                Uri uri = getContentUri(curProviderAuthority);
                // 先删除旧数据
                int delSize = client.delete(uri, null, null);
                LogUtil.i(SdkConstants.TAG, "SdkAdId", "delete size: " + delSize);

                ContentValues values = new ContentValues();
                values.put("id", 1);
                values.put("ad_id", sdkAdId);
                // set_time is stored as the epoch milliseconds converted to a string.
                values.put("set_time", System.currentTimeMillis() + "");
                Uri insertResult = client.insert(uri, values);
                LogUtil.i("WA_INTERFACE_4.5.0", "write new SdkAdId:" + sdkAdId + ", other:" + otherSdkAdId + ", result:" + insertResult);
                client.close();
                // Returns true once the insert call completes, whatever insertResult holds.
                return true;
            }
            LogUtil.w("WA_INTERFACE_4.5.0", "SdkAdId", "not found provider authority：" + curProviderAuthority);
        } catch (Exception e) {
            // Any exception, including from the reads above, ends with false after closing a
            // client acquired here.
            LogUtil.e("WA_INTERFACE_4.5.0", "SdkAdId", "read SdkAdId exception! authority：" + curProviderAuthority + " ，error：" + e);
            if (client != null) {
                client.close();
            }
        }

        return false;
    }

    private static String createSdkAdId() {
        // A random UUID with dashes removed gives 32 hex characters, which are then hashed by
        // WAUtil.getMD5Hex; an empty string is returned if that throws NoSuchAlgorithmException.
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        try {
            return WAUtil.getMD5Hex(uuid);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("WA_INTERFACE_4.5.0", "SdkAdId", "create SdkAdId error:" + e);
        }
        return "";
    }

    public static boolean clear(Context context) {
        ContentProviderClient client = null;
        try {
            String curProviderAuthority = getAppProviderAuthority(context);
            client = context.getContentResolver()
                    .acquireContentProviderClient(curProviderAuthority);
            if (client != null) {
                Uri curUri = getContentUri(curProviderAuthority);
                // Clears only this app's own table, with no selection, so every row goes.
                int delSize = client.delete(curUri, null, null);
                LogUtil.i(SdkConstants.TAG, "SdkAdId", "delete size: " + delSize);
                // The boolean from release becomes the result, so true means rows were deleted and
                // the client released without a RemoteException.
                return client.release();
            }
        } catch (RemoteException e) {
            LogUtil.e("WA_INTERFACE_4.5.0", "清空异常：" + e);
            if (client != null) {
                client.release();
            }
        }

        return false;
    }

    // 获取当前 Provider 的 authority
    public static String getAppProviderAuthority(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);

        ProviderInfo[] providers;
        String packageName;
        for (PackageInfo packageInfo : packages) {
            providers = packageInfo.providers;
            packageName = packageInfo.packageName;
            // Only this app's own package entry is examined, and the first provider whose
            // authority contains the marker is returned.
            if (!context.getPackageName().equals(packageName)) {
                continue;
            }

            if (providers == null) {
                continue;
            }

            for (ProviderInfo info : providers) {
                String authority = info.authority;
                LogUtil.d(SdkConstants.TAG, "SdkAdId", packageName + ", provider:" + authority);
                if (TextUtils.isEmpty(authority) || !authority.contains("com.wa.provider.ad")) {
                    continue;
                }
                return authority;
            }
        }

        // Reached when this app declares no provider with a matching authority.
        return "";
    }

    /**
     * 只支持 id=1 读取
     *
     * @param context   context
     * @param authority 指定读取方的代理
     * @return sdkAdId
     */
    public static String readSdkAdId(Context context, String authority) {
        String sdkAdId = "";
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            client = context.getContentResolver().acquireContentProviderClient(authority);
            if (client != null) {
                Uri curUri = getContentUriAppendId(authority);
                cursor = client.query(curUri, null, null, null, null);
                if (cursor != null) {
                    // If the provider returns several rows, the ad_id of the last one is kept.
                    while (cursor.moveToNext()) {
                        int idColumn = cursor.getColumnIndex("id");
                        int adIdColumn = cursor.getColumnIndex("ad_id");
                        int setTimeColumn = cursor.getColumnIndex("set_time");
                        String rowId = cursor.getString(idColumn);
                        sdkAdId = cursor.getString(adIdColumn);
                        LogUtil.i("WA_INTERFACE_4.5.0", authority + " 读取结果 - id:" + rowId + " , ad_id:" + sdkAdId + " , set_time:" + cursor.getString(setTimeColumn));
                    }
                    if (TextUtils.isEmpty(sdkAdId)) {
                        LogUtil.i("WA_INTERFACE_4.5.0", authority + " 读取结果 - 无");
                    }
                    // The cursor is closed here on success; the catch block closes it only when an
                    // exception interrupts this path.
                    cursor.close();
                } else {
                    LogUtil.w("WA_INTERFACE_4.5.0", "SdkAdId", "query error, authority：" + authority + " , uri ：" + curUri);
                }
                client.release();
            } else {
                LogUtil.w("WA_INTERFACE_4.5.0", "SdkAdId", "not found provider authority：" + authority);
            }
        } catch (Exception e) {
            LogUtil.e("WA_INTERFACE_4.5.0", "SdkAdId", "read SdkAdId exception! authority：" + authority + " ，error：" + e);
            if (cursor != null) {
                cursor.close();
            }
            if (client != null) {
                client.release();
            }
        }

        // Empty when no client is found, the query returns null, no rows match, or an exception is
        // caught.
        return sdkAdId;
    }

    private static Uri getContentUri(String curProviderAuthority) {
        return Uri.parse("content://" + curProviderAuthority + "/" + URI_PATH);
    }

    // only support id=1
    private static Uri getContentUriAppendId(String authority) {
        return Uri.parse("content://" + authority + "/" + URI_PATH + "/" + 1);
    }
}
