/*
 * Process-wide entry point for picture requests. executeChooseImage picks the camera or gallery
 * route by type and keeps the resulting object in a public field. upLoadImage sends the finished
 * PNG through UploadImage and reports the result through PublicEvent.
 */
package com.lanveria.utils.image;

import com.lanveria.platform.interactive.InitializationEvents;
import com.lanveria.platform.interactive.PublicEvent;

/**
 * 头像管理工具类
 */

public class ImageSelector {
    private static final int MAXSIZE = 120;
    private static final int FEEDBACK_MAXSIZE = 256;
    /**
     * Types 1 and 2 use a 120-pixel limit and type 3 uses 256; any other value starts nothing.
     */
    public static int LOCAL_CHOOSE_TYPE = 1;
    public static int TAKE_PHOTO_TYPE = 2;
    public static int FEEDBACK_TYPE = 3;
    public CameraImage cameraImage;
    public LocalImage localImage;
    private static ImageSelector imageSelector = null;

    /**
     * Lazily creates the one instance on the first call; both image classes reach it here to start
     * uploads.
     */
    public static ImageSelector getInstance() {
        if (imageSelector == null) {
            imageSelector = new ImageSelector();
        }
        return imageSelector;
    }

    // 按类型从相册选择或拍照获取图片
    public void executeChooseImage(String methodName, String param, int type) {
        if (type == LOCAL_CHOOSE_TYPE) {
            localImage = new LocalImage(methodName, param, type, MAXSIZE);
        } else if (type == TAKE_PHOTO_TYPE) {
            cameraImage = new CameraImage(methodName, param, MAXSIZE);
        } else if (type == FEEDBACK_TYPE) {
            localImage = new LocalImage(methodName, param, type, FEEDBACK_MAXSIZE);
        }
    }


    /**
     * 开启子线程上传本地头像
     */
    public void upLoadImage(final String methodName, String imageName, String url, String api, String uploadType) {
        // Rebuilds the "<imageName>.png" name that the saveBitmap methods rename the crop to,
        // under getmImagePath().
        final String imagePath = InitializationEvents.getInstance().getmImagePath() + imageName + ".png";

        // The listener runs on the thread UploadImage starts and sends status 1 with the server's
        // value, or status 0 with the error text.
        UploadImage.getInstance().execute(imagePath, url, api, new UploadImage.UploadImageListener() {
            @Override
            public void failed(String errorInfo) {
                PublicEvent.getInstance().callLuaEvent(methodName, errorInfo, 0);
            }

            @Override
            public void success(String info) {
                PublicEvent.getInstance().callLuaEvent(methodName, info, 1);
            }
        }, uploadType);
    }
}
