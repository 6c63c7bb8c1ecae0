package com.lanveria.utils.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.InitializationEvents;
import com.lanveria.platform.interactive.PublicEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files and intents of the image jobs: photo files in the image folder, the gallery, camera and
 * crop screens (request codes 1001-1004), and decoding a cropped result.
 */
public class ImageHelper {

    private static File imageDir() {
        File dir = new File(InitializationEvents.getInstance().getmImagePath());
        // Creates the folder when it is absent; an existing folder is left as it is.
        dir.mkdirs();
        return dir;
    }

    /** Where a crop writes its result: "<name>temp.png" in the image folder. */
    public static File getPhotoTempFile(String name) {
        return new File(imageDir(), name + "temp.png");
    }

    /** Where the camera writes its photo: "<name>.jpg" in the image folder. */
    public static File getPhotoFile(String name) {
        return new File(imageDir(), name + ".jpg");
    }

    private static Uri shareUri(File file) {
        // The authority is the package name plus ".provider"; it must match the provider declared
        // in the manifest.
        return FileProvider.getUriForFile(AppActivity.mActivity, AppActivity.mActivity.getPackageName() + ".provider", file);
    }

    public static void invokeTakePhoto(File photoFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A content Uri from FileProvider is used because apps targeting API 24+ may not hand a
        // file Uri to another app.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(photoFile));
        // The camera app needs write permission on that Uri to store the photo.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        AppActivity.mActivity.startActivityForResult(intent, 1002);
    }

    public static void doPickPhotoFromGallery(Activity activity, File tempFile) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1001 marks a gallery pick in the activity result.
        activity.startActivityForResult(intent, 1001);
    }

    /** Starts the crop screen; Lua's methodName hears of it when no crop screen exists. */
    public static void doCropPhoto(Uri source, File output, String methodName, int requestCode, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // The aspect is the output size itself, so 200 x 100 crops at 2:1 and writes 200 x 100.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        // The crop is written to the output file rather than returned in the intent's extras.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        try {
            AppActivity.mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            PublicEvent.getInstance().callLuaEvent(methodName, "crop not supported", 0);
        }
    }

    /** A file path for a picked image: its own path, or a copy in the cache folder. */
    public static String checkPath(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            // The column index is checked because some providers have no data column.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // A recorded path may no longer exist; the image is copied then.
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // no data column: the image is copied below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The name is fixed, so each pick overwrites the previous copy.
        File copy = new File(activity.getCacheDir(), "picked_image");
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // Null when the image cannot be read or the copy fails.
            return null;
        }
    }

    /** Decodes "from" in the image folder and saves it as the PNG "to"; false when it is no image. */
    public static boolean renameFileAndDecode(String from, String to) {
        File source = new File(imageDir(), from);
        // decodeFile gives null for a missing file or one that is not an image.
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(imageDir(), to))) {
            // PNG is lossless and ignores the quality value.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        // The source is deleted only after the PNG is written.
        source.delete();
        return true;
    }
}
