/*
 * Drives the camera route for a picture in three steps that share the two File fields. The
 * constructor parses the JSON request and launches the camera into a file. doCropPhoto hands that
 * capture to a crop step that writes the temp file, and saveBitmap turns the cropped temp file
 * into "<ImageName>.png" and starts the upload. doCropPhoto does nothing before execute has set
 * the fields, and saveBitmap reports failure while the temp file does not exist. Errors go back
 * through PublicEvent with status 0.
 */
package com.lanveria.utils.image;

import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.PublicEvent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraImage {
    private String imageName;
    private String Url;
    private String Api;
    private String uploadType;

    private String methodName;
    private int maxSize;

    private File mCurrentCameraFile;
    private File mCurrentTempFile;

    public CameraImage(String methodName, String param, int maxSize) {
        this.methodName = methodName;
        this.maxSize = maxSize;
        execute(param);
    }

    public void doCropPhoto() {
        if (mCurrentCameraFile != null) {
            Uri uri;
            // Above API 23, a content Uri from FileProvider is used, with the package name plus
            // ".provider" as its authority; older versions pass a plain file Uri.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                uri = FileProvider.getUriForFile(AppActivity.mActivity, AppActivity.mActivity.getApplicationContext().getPackageName() + ".provider", mCurrentCameraFile);//通过FileProvider创建一个content类型的Uri
            } else {
                uri = Uri.fromFile(mCurrentCameraFile);
            }
            if (uri != null) {
                // Request code 1003 marks camera crops, and the output is a maxSize by maxSize
                // square, which is 120 as ImageSelector sets it.
                ImageHelper.doCropPhoto(uri, mCurrentTempFile, methodName, 1003, maxSize, maxSize);
            }
        }
    }
    /**
     * lua调用，获取头像
     */
    public void execute(String param) {
        if (param == null || param.isEmpty()) {
            PublicEvent.getInstance().callLuaEvent(methodName, "data form lua was null", 0);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(param);
            // optString returns "" for a missing key, so an absent ImageName makes the temp and
            // final names start from "".
            imageName = jsonObject.optString("ImageName");
            Api = jsonObject.optString("Api");
            Url = jsonObject.optString("Url");
            uploadType = jsonObject.optString("uploadType");
            mCurrentTempFile = ImageHelper.getPhotoTempFile(imageName);//获取要修改或创建的文件
            mCurrentCameraFile = ImageHelper.getPhotoFile("camera");
            ImageHelper.invokeTakePhoto(mCurrentCameraFile);

        } catch (JSONException e) {
            PublicEvent.getInstance().callLuaEvent(methodName, " parse data form lua error", 0);
        }
    }

    public void saveBitmap() {
        if (mCurrentTempFile != null && mCurrentTempFile.exists()) {
            if (mCurrentCameraFile != null && mCurrentCameraFile.exists()) {
                // The raw capture is no longer needed once the cropped temp file exists.
                mCurrentCameraFile.delete();
            }
            // The rename targets "<imageName>.png", which is the name ImageSelector.upLoadImage
            // rebuilds to find the file.
            if (ImageHelper.renameFileAndDecode(imageName + "temp.png", imageName + ".png")) {
                //上传图片
                ImageSelector.getInstance().upLoadImage(methodName, imageName, Url, Api, uploadType);
            } else {
                PublicEvent.getInstance().callLuaEvent(methodName, "头像压缩失败", 0);
            }
        } else {
            PublicEvent.getInstance().callLuaEvent(methodName, "头像保存失败", 0);
        }
    }


}
