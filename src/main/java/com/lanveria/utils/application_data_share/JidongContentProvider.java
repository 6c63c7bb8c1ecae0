/*
 * Serves a single string value to other apps through one URI path. The value is stored under the
 * key ckl_custom_download in a private SharedPreferences file named after the authority. The
 * static UriMatcher maps that path to CKL_CUSTOM_DATA; query, update and getType act only on a
 * match, while insert and delete do nothing. query wraps the stored value, or "-2" when none was
 * saved, in a one-row MatrixCursor, and update writes a new value with a synchronous commit.
 */
package com.lanveria.utils.application_data_share;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.Nullable;

/**
 * 简单说明：
 * android application之间，需要共享数据的时候，就要用到ContentProvider.
 * 共享数据的application 要有一个 继承自ContentProvider的类，
 * 获取共享数据的application 则在其类中使用 Context.getContentResolver并利用其提供类方法达到获取共享数据的目的。
 * eg：
 * // 获取当前应用的ContentResolver（内容解析者），使用ContentResolver（内容解析者）获取ContentProvider暴露的数据。
 * ContentResolver contentResolver = context.getContentResolver();
 * Cursor cursor = contentResolver.query(Uri.parse("content://bookprovider/books"),null,null,null,null);
 *
 */

public class JidongContentProvider extends ContentProvider {
    /**
     *  Authority 是ContentProvider的唯一身份标识符
     */
    private static final String Authority = "com.lanveria.jidong.contentProvider";
    /**
     *  TYPE和涉及到的返回字段 是自己定义的
     */
    private static final String CKL_TYPE = "ckl_custom_download";
    private static final int CKL_CUSTOM_DATA = 1001;

    /**
     * Built once when the class loads, before any request arrives.
     */
    private static final UriMatcher mUriMatcher = getUriMatcher();

    // 字段
    private static final String[] COLUMNS = {CKL_TYPE};

    /**
     *  1：初始化UriMatcher
     */
    private static UriMatcher getUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(Authority, CKL_TYPE, CKL_CUSTOM_DATA);
        return uriMatcher;
    }

    /**
     *  2： 不支持删除，直接返回0
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        return 0;
    }

    /**
     * 3：Provider为Uri请求返回MIME类型
     */
    @Nullable
    @Override
    public String getType(Uri uri) {

        // Unmatched URIs get an empty string.
        String result = "";
        switch (mUriMatcher.match(uri)) {
            case CKL_CUSTOM_DATA:
                result = "vnd.android.cursor.item/" + CKL_TYPE;
                break;
        }
        return result;
    }

    /**
     * 4：不支持插入，返回null
     */
    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * 5：创建内容提供者时，做相关的初始化工作
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * 6: 从SharedPreferences中查询字段值，未匹配的uri返回null
     */
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        MatrixCursor matrixCursor = null;
        switch (mUriMatcher.match(uri)) {
            case CKL_CUSTOM_DATA:
                // "-2" marks a value that was never written, which differs from the "-1"
                // ContentResolveHelper uses for a failed query.
                String customData = "-2";
                // SharedPreferences
                SharedPreferences sharedPreferences = this.getContext().getSharedPreferences(Authority, Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    customData = sharedPreferences.getString(CKL_TYPE, "-2");
                }
                // A null projection asks for all columns, and here that is the single
                // ckl_custom_download column.
                if (projection == null) {
                    projection = COLUMNS;
                }

                String[] cols = new String[projection.length];
                Object[] values = new Object[projection.length];
                int i = 0;
                // Only entries equal to ckl_custom_download are filled, in order, with i as the
                // next free slot. A projection of {"ckl_custom_download"} yields one column
                // holding the stored value.
                for (String col : projection) {
                    if (CKL_TYPE.equals(col)) {
                        //字段名
                        cols[i] = CKL_TYPE;
                        //字段值
                        values[i++] = customData;
                    }
                }

                // Capacity is 1 because exactly one row is added.
                matrixCursor = new MatrixCursor(cols, 1);
                matrixCursor.addRow(values);
        }
        // Stays null when the URI did not match, so callers must check for null.
        return matrixCursor;
    }

    /**
     * 7:更新SharedPreferences中的字段值
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // 只有uri匹配且字段值不为空时，才进行更新操作
        int columnValue = 0;
        // All three checks must pass; a ContentValues without this key, or with a null value,
        // leaves storage unchanged and returns 0.
        if (mUriMatcher.match(uri) == CKL_CUSTOM_DATA && values != null && (values.getAsString(CKL_TYPE) != null)) {
            // SharedPreferences 更新数据
            SharedPreferences sharedPreferences = this.getContext().getSharedPreferences(Authority, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(CKL_TYPE, values.getAsString(CKL_TYPE));
                // commit writes synchronously, so a query right after update sees the new value.
                editor.commit();
                // Reports one changed row back to the caller of ContentResolver.update.
                columnValue = 1;
            }
        }
        return columnValue;
    }
}
