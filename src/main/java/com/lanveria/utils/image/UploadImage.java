/*
 * Uploads one image file to a server as a multipart/form-data POST on a new background thread and
 * reports the outcome to a listener. execute stores the request in the single shared instance and
 * starts a thread that runs run. run streams an "api" text part and the file part, reads the
 * response on HTTP 200, and picks the result field according to uploadType. Results reach the
 * listener's failed or success on that thread.
 */
package com.lanveria.utils.image;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImage implements Runnable {
    private static UploadImage uploadImage = null;
    private String filePath;
    private String uploadUrl;
    private String uploadApi;
    private UploadImageListener mListener;
    private String uploadType;

    /**
     * Lazily created shared instance; each execute call reuses it and replaces its fields.
     */
    public static UploadImage getInstance() {
        if (uploadImage == null) {
            uploadImage = new UploadImage();
        }
        return uploadImage;
    }

    /**
     * Both callbacks are invoked on the upload thread, not on the thread that called execute.
     */
    public interface UploadImageListener {
        void failed(String errorInfo);

        void success(String info);
    }

    /**
     * up load image
     *
     * @param uploadType 自定义字段，名字为接口文档定义的参数，默认为icon
     */
    public void execute(String filePath, String uploadUrl, String uploadApi, UploadImageListener clientListener, String uploadType) {
        this.filePath = filePath;
        this.uploadUrl = uploadUrl;
        this.uploadApi = uploadApi;
        this.mListener = clientListener;
        // A null or empty uploadType (the callers read it with optString) becomes "icon".
        if (uploadType == null || uploadType.isEmpty()) {
            uploadType = "icon";
        }
        this.uploadType = uploadType;
        // run reads the fields set above on this new thread.
        Thread uploadThread = new Thread(this);
        uploadThread.start();
    }

    @Override
    public void run() {

        String MULTIPART_FORM_DATA = "multipart/form-data";
        // The same boundary string must appear in the Content-Type header and between the parts,
        // and "--" plus the boundary plus "--" closes the body.
        String BOUNDARY = "*****";
        String CRLF = "\r\n";
        String TWO_HYPHENS = "--";
        FileInputStream fis;
        //附件，上传文件路径
        try {
            File file1 = new File(filePath);
            // A missing file is reported through failed before any connection is opened.
            fis = new FileInputStream(file1);
        } catch (FileNotFoundException e) {
            if (mListener != null) {
                mListener.failed(e.getMessage());
            }
            return;
        }
        URL url;
        DataOutputStream ds;
        InputStream is;
        HttpURLConnection urlConnection;
        try {
            url = new URL(uploadUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Only connecting is limited, to 10 seconds; no read timeout is set here.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setDoInput(true);//允许输入流
            urlConnection.setDoOutput(true);//允许输出流
            urlConnection.setUseCaches(false);//不允许使用缓存
            urlConnection.setRequestMethod("POST");//请求方式
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY);

            ds = new DataOutputStream(urlConnection.getOutputStream());
            // The api text part is encoded as UTF-8, while the header lines below use writeBytes,
            // which keeps only the low byte of each char.
            ds.write(this.addParam("api", uploadApi, TWO_HYPHENS, BOUNDARY, CRLF).getBytes("UTF-8"));
            ds.writeBytes(TWO_HYPHENS + BOUNDARY + CRLF);
            // The file field is named by uploadType, "icon" by default, and the file name sent is
            // always icon.jpg.
            ds.writeBytes("Content-Disposition: form-data; " + "name=\"" + uploadType + "\";filename=\"" +
                    "icon.jpg" + "\"" + CRLF);
            ds.writeBytes("Content-Type: application/octet-stream" + CRLF);
            //表示传输的文件是二进制类型三种值：text binary/ base64
            ds.writeBytes("Content-Transfer-Encoding: binary" + CRLF);
            ds.writeBytes(CRLF);

            // Chunks are min(available, 1 MB). A 2.5 MB file is read as 1 MB, 1 MB and 0.5 MB;
            // then available returns 0, the zero-length read returns 0, and the loop ends.
            int bytesAvailable = fis.available();
            int maxBufferSize = 1024 * 1024;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];
            // read file and write it into form...
            int bytesRead = fis.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                // Only the bytes this read returned are sent.
                ds.write(buffer, 0, bytesRead);
                bytesAvailable = fis.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fis.read(buffer, 0, bufferSize);
            }
            // A CRLF must end the file data before the closing boundary.
            ds.writeBytes(CRLF);
            ds.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + CRLF);
            fis.close();
            ds.flush();
            ds.close();
        } catch (IOException e) {
            if (mListener != null) {
                mListener.failed(e.getMessage());
            }
            return;
        }

        String result = "";
        try {
            // Any status other than 200 skips parsing and ends in failed("未知原因").
            int code = urlConnection.getResponseCode();
            StringBuilder tmp = new StringBuilder();
            if (code == 200) {
                is = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String readline;
                while ((readline = reader.readLine()) != null) {
                    tmp.append(readline);
                }
                reader.close();
                urlConnection.disconnect();
                result = tmp.toString();

                JSONObject jsonObject = new JSONObject(result);
                // For "icon", the reply must look like {"data":{"result":1,"icon":...}}, and the
                // icon value is passed to success.
                if (uploadType.equals("icon")) {
                    jsonObject = jsonObject.optJSONObject("data");
                    if (jsonObject != null) {
                        int c = jsonObject.optInt("result");
                        String s = jsonObject.optString("icon");
                        if (c == 1) {
                            if (mListener != null) {
                                mListener.success(s);
                            }
                            return;
                        }
                    }
                } else if (uploadType.equals("upload")) {
                    // For "upload", the reply must look like {"code":1,"iconname":...} at the top
                    // level; any other uploadType never succeeds.
                    int c = jsonObject.optInt("code");
                    String s = jsonObject.optString("iconname");
                    if (c == 1) {
                        if (mListener != null) {
                            mListener.success(s);
                        }
                        return;
                    }
                }
            }

        } catch (IOException e) {
            if (mListener != null) {
                mListener.failed("parse response" + e.getMessage());
            }
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when the status was not 200, the result code was not 1, the expected object was
        // missing, or the JSON failed to parse.
        if (mListener != null) {
            mListener.failed("未知原因");
        }

    }

    /**
     * 添加文本参数
     */
    private String addParam(String key, String value, String twoHyphens, String boundary, String end) {
        // Produces one text part. For example, key "api" and value "v1" give the boundary line,
        // the line Content-Disposition: form-data; name="api", an empty line and "v1", each ended
        // by CRLF.
        StringBuilder sb = new StringBuilder();
        //可用来添加文本
        sb.append(twoHyphens).append(boundary).append(end);
        sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(end);
        sb.append(end);
        sb.append(value).append(end);
        return sb.toString();
    }

}
