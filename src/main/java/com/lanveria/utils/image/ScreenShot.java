/*
 * Captures the current OpenGL frame buffer into a Bitmap and writes it as a PNG under the app
 * image path. It reports the saved path, or an error, back through PublicEvent. glReadPixels reads
 * from the GL context current on the calling thread, so executeScreenShot has to run where that
 * context is current.
 */
package com.lanveria.utils.image;

import android.graphics.Bitmap;
import android.opengl.GLES10;

import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.InitializationEvents;
import com.lanveria.platform.interactive.PublicEvent;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

public class ScreenShot {

    /**
     * 保存坐标的像素到bitmap.
     *
     * @param x      x坐标
     * @param y      y坐标
     * @param width  截图宽度
     * @param height 截图高度
     * @return Bitmap
     */
    private Bitmap saveGLPixels(int x, int y, int width, int height, Bitmap.Config config) {
        // Both arrays hold width*height ints, one per pixel; glReadPixels fills glPixels through
        // the wrapping buffer.
        int glPixels[] = new int[width * height];
        int bitmapPixels[] = new int[width * height];
        IntBuffer buff = IntBuffer.wrap(glPixels);
        buff.position(0);
        // 读取当前画布——内存中截屏
        // 交换红蓝通道并上下翻转，以便转换为bitmap
        GLES10.glReadPixels(x, y, width, height, GLES10.GL_RGBA,
                GLES10.GL_UNSIGNED_BYTE, buff);
        for (int i = 0; i < height; i++) {
            for (int k = 0; k < width; k++) {
                int pix = glPixels[i * width + k];
                // Swaps the low byte with the byte at bits 16 to 23 and keeps the other two, so
                // 0xFF3366CC becomes 0xFFCC6633.
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0x00ff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                // GL rows start at the bottom, so row i goes to row height-i-1; with a height of
                // 100, row 0 becomes row 99.
                bitmapPixels[(height - i - 1) * width + k] = pix1;
            }
        }
        return Bitmap.createBitmap(bitmapPixels, width, height, config);
    }

    /**
     * 将bitmap保存到指定文件
     */
    private void savePic(Bitmap bitmap, String file, Bitmap.CompressFormat format, String methodName) {
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            if (null != fos) {
                //直接将整个Bitmap的信息写入文件
                bitmap.compress(format, 90, fos);
                fos.flush();
                fos.close();
                // On success, the callback receives the full file path with status 1.
                PublicEvent.getInstance().callLuaEvent(methodName, file, 1);
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        PublicEvent.getInstance().callLuaEvent(methodName, "将bitmap转换成文件出错", 0);

    }

    /**
     * 按截图类型分别保存截屏
     */
    public void executeScreenShot(String target, String type) {
        Bitmap bitmap;
        int save = AppActivity.mActivity.dict_get_int(type, type, 1);
        AppActivity.mActivity.dict_get_int(type, type, 0);
        // Captures the whole screen from the origin at the activity's stored width and height.
        bitmap = saveGLPixels(0, 0, AppActivity.mActivity.mScreenWidth, AppActivity.mActivity.mScreenHeight, Bitmap.Config.ARGB_8888);
        // When the flag is not 1, the capture is discarded and no callback is made.
        if (save == 1) {
            // The type string also serves as the callback method name.
            savePic(bitmap, InitializationEvents.getInstance().getmImagePath() + target, Bitmap.CompressFormat.PNG, type);
            return;
        }
    }
}
