/*
 * Drives the gallery route for a picture. The constructor parses the JSON request and opens the
 * gallery. saveBitmap is then called on each activity result: first to start a crop of the picked
 * image, then to finish it. After the crop, the temp file is renamed and decoded to
 * "<ImageName>.png". That file is uploaded unless the request came as the feedback type, in which
 * case only the name is returned to the caller. Every failure is reported through PublicEvent with
 * status 0.
 */
package com.lanveria.utils.image;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.PublicEvent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalImage {
    private String imageName;
    //上传头像到服务器的Url
    private String Url;
    //上传头像到服务器的Api
    private String Api;

    private String uploadType;
    private String methodName;
    private int maxSize;

    //用于判断是否上传头像，反馈时选择图片不需要上传
    private boolean isNeedUpload;
    /**
     * Kept so saveBitmap can choose the crop size: feedback keeps the picture's aspect ratio, and
     * other types crop to a square.
     */
    private int pickType;

    /**
     * Whether this file exists is how saveBitmap tells the crop-finished call from the
     * pick-finished call.
     */
    private File mCurrentTempFile;


    public LocalImage(String methodName, String param, int type, int maxSize) {
        this.methodName = methodName;
        this.maxSize = maxSize;
        this.isNeedUpload = true;
        this.pickType = type;
        if (type == ImageSelector.FEEDBACK_TYPE) {
            isNeedUpload = false;
        }
        execute(param);
    }

    /**
     * @param sourceFile 源文件（保存的图片）
     *                   主要目的就是根据源图像来新建目标图像并初始化
     */
    public void doCropPhoto(File sourceFile, int width, int height) {
        Uri sourceUri;
        // Above API 23, a content Uri from FileProvider is used, with the package name plus
        // ".provider" as its authority; older versions pass a plain file Uri.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            sourceUri = FileProvider.getUriForFile(AppActivity.mActivity, AppActivity.mActivity.getApplicationContext().getPackageName() + ".provider", sourceFile);//通过FileProvider创建一个content类型的Uri
        } else {
            sourceUri = Uri.fromFile(sourceFile);
        }
        if (sourceUri != null) {
            // Request code 1004 marks gallery crops, and the crop goes to the temp file for the
            // same imageName that execute used, which the next saveBitmap call checks.
            ImageHelper.doCropPhoto(sourceUri, ImageHelper.getPhotoTempFile(imageName), methodName, 1004, width, height);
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
            imageName = jsonObject.optString("ImageName");
            Api = jsonObject.optString("Api");
            Url = jsonObject.optString("Url");
            uploadType = jsonObject.optString("uploadType");
            mCurrentTempFile = ImageHelper.getPhotoTempFile(imageName);//获取要修改或创建的文件

            ImageHelper.doPickPhotoFromGallery(AppActivity.mActivity, mCurrentTempFile);
        } catch (JSONException e) {
            PublicEvent.getInstance().callLuaEvent(methodName, " parse data form lua error", 0);
        }
    }

    /**
     * Called twice: first after picking with requestCode 1001, where no temp file exists yet and
     * cropping starts, then after cropping, where the temp file exists.
     */
    public void saveBitmap(Intent data, int requestCode) {
        String imagePath = null;
        if (mCurrentTempFile != null && mCurrentTempFile.exists()) {
            if (ImageHelper.renameFileAndDecode(imageName + "temp.png", imageName + ".png")) {
                //需要时上传图片，否则直接回调
                if (isNeedUpload) {
                    ImageSelector.getInstance().upLoadImage(methodName, imageName, Url, Api, uploadType);
                } else {
                    // Feedback requests skip the upload and return the image name with status 1.
                    PublicEvent.getInstance().callLuaEvent(methodName, imageName, 1);
                }
            } else {
                PublicEvent.getInstance().callLuaEvent(methodName, "头像压缩保存失败", 0);
            }
            return;
        } else {
            // Any other request code without a temp file, a null Uri or an unresolved path falls
            // through to the failure callback.
            if (requestCode == 1001) {
                // data must not be null when requestCode is 1001, or this throws.
                Uri uri = data.getData();
                if (uri != null) {
                    // Turns the Uri into a file path, which both BitmapFactory and the crop need.
                    imagePath = ImageHelper.checkPath(AppActivity.mActivity, uri);
                    if (imagePath != null) {
                        // Non-feedback picks crop to a maxSize square, 120 by 120 as ImageSelector
                        // sets it.
                        int width = maxSize;
                        int height = maxSize;
                        if (pickType == ImageSelector.FEEDBACK_TYPE) {
                            //获取到图片的长宽,进行相应的调整长宽比
                            BitmapFactory.Options option = new BitmapFactory.Options();
                            // Reads only the dimensions, without decoding any pixels.
                            option.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imagePath, option);
                            // Wider images are scaled to maxSize and keep their ratio: with
                            // maxSize 256, a 1024 by 768 picture gives 256 by 192, while a 200 by
                            // 100 picture keeps 200 by 100.
                            if (option.outWidth > maxSize) {
                                width = maxSize;
                                height = width * option.outHeight / option.outWidth;
                            } else {
                                width = option.outWidth;
                                height = option.outHeight;
                            }
                        }
                        File file = new File(imagePath);
                        this.doCropPhoto(file, width, height);
                        // Returning here leaves the rename and upload to the next saveBitmap call,
                        // after cropping.
                        return;
                    }
                }
            }
            PublicEvent.getInstance().callLuaEvent(methodName, "头像保存失败", 0);
        }
    }
}
