/*
 * Client side of the shared download-status value. It reads and writes one string column through a
 * ContentResolver on the URI below, and refreshCKLDownloadStatus combines the two to raise a
 * status of 0, 1 or 2 to "3".
 */
package com.lanveria.utils.application_data_share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public class ContentResolveHelper {
    //URI字符串含有与ContentProvider的Authority一致的部分。
    private static final String CKL_DOWNLOAD_STATUS_URL = "content://com.lanveria.jidong.contentProvider/ckl_custom_download";

    /**
     * 查询共享字段ckl_custom_download 的值，出错时返回"-1"
     */
    public static String queryCKLDownloadStatus(Context context) {
        Cursor cursor = null;
        String data = "-1";
        ContentResolver contentResolver = context.getContentResolver();
        try {
            cursor = contentResolver.query(Uri.parse(CKL_DOWNLOAD_STATUS_URL), null, null, null, null);
            // A null cursor or a missing column throws here, and the empty catch then leaves data
            // at "-1".
            cursor.moveToFirst();
            //ckl_custom_download是从cursor里获取的字段的名字
            data = cursor.getString(cursor.getColumnIndex("ckl_custom_download"));

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     *  查询ckl_custom_download的值，若在0到3之间（不含3），则更新为3
     */
    public static void refreshCKLDownloadStatus(Context context) {
        String curData = queryCKLDownloadStatus(context);
        // Example: "2" becomes "3", while "-1" from a failed query, "-2" from the provider's
        // default and "3" itself are left alone.
        if (( !TextUtils.isEmpty(curData)) && Integer.valueOf(curData) < 3 && Integer.valueOf(curData) >= 0){
            updateCKLDownloadStatus(context, "3");
        }
    }

    /**
     * 修改共享字段ckl_custom_download 的值
     */
    public static int updateCKLDownloadStatus(Context context, String data) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("ckl_custom_download", data);
        // The row count from update is dropped, and 0 is always returned.
        contentResolver.update(Uri.parse(CKL_DOWNLOAD_STATUS_URL), contentValues, null, null);
        return 0;
    }
}
