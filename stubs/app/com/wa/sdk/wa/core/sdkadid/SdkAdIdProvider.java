// Stand-in for the WA SDK's ad-id content provider (served by no registry here): it keeps the one row that
// WASdkAdIdHelper reads and writes (id 1, ad_id, set_time) in the SharedPreferences named by its authority.
package com.wa.sdk.wa.core.sdkadid;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Query gives an empty cursor until insert stores ad_id; insert overwrites and answers id 1;
 * delete clears every key, counting 1 or 0; update changes nothing and returns 0.
 */
public class SdkAdIdProvider extends ContentProvider {

    private SharedPreferences row(Uri uri) {
        return getContext().getSharedPreferences(uri.getAuthority(), Context.MODE_PRIVATE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"id", "ad_id", "set_time"});
        SharedPreferences row = row(uri);
        if (row.contains("ad_id")) {
            cursor.addRow(new Object[]{1, row.getString("ad_id", ""), row.getString("set_time", "")});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        row(uri).edit().putString("ad_id", values.getAsString("ad_id")).putString("set_time", values.getAsString("set_time")).commit();
        return ContentUris.withAppendedId(uri, 1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = row(uri).contains("ad_id") ? 1 : 0;
        row(uri).edit().clear().commit();
        return deleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
