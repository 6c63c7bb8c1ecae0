/*
 * Stand-in for support-v4's FileProvider (the served r7 has none): a ContentProvider that gives
 * content://<authority>/root/<path> URIs for files under the app's own folders or external storage,
 * and serves those files.
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {

	public static Uri getUriForFile(Context context, String authority, File file) {
		String path;
		try {
			path = file.getCanonicalPath();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
		}
		File[] roots = { context.getFilesDir(), context.getCacheDir(), context.getExternalFilesDir(null),
				context.getExternalCacheDir(), Environment.getExternalStorageDirectory() };
		for (File root : roots) {
			try {
				if (root != null && path.startsWith(root.getCanonicalPath() + "/")) {
					return new Uri.Builder().scheme("content").authority(authority).encodedPath("/root" + Uri.encode(path, "/")).build();
				}
			} catch (IOException ignored) {
			}
		}
		throw new IllegalArgumentException("Failed to find configured root that contains " + path);
	}

	private static File fileOf(Uri uri) {
		return new File(uri.getPath().substring("/root".length()));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = fileOf(uri);
		// This stub always returns these two columns and ignores projection; the support
		// FileProvider returns only the requested columns.
		MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
		cursor.addRow(new Object[] { file.getName(), file.length() });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Every path not ending in .png is given as image/jpeg here, whereas the support
		// FileProvider looks the type up by file extension.
		return uri.getPath().endsWith(".png") ? "image/png" : "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return fileOf(uri).delete() ? 1 : 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}
}
