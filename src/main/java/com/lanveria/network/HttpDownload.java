/*
 * Downloads one URL into a file on its own thread, resuming from the bytes already on disk through
 * a Range header, and reports progress and a result code to a listener. It reads its mode from
 * AppHttpDownLoadController by id when the thread starts, and checks that mode's cancel flag
 * before every read. The file size on disk sets the resume offset. The server's total length
 * decides whether the file is already complete and how progress percentages are computed. Every
 * path that returns normally ends with one onDownloadResult call, and the finally block closes the
 * file, stream and connection.
 */
package com.lanveria.network;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownload implements Runnable
{
    /**
     * Result codes passed to onDownloadResult.
     */
    private final static int RESULT_SUCCESS = 1;
    private final static int RESULT_CANCEL = 2;
    private final static int RESULT_FAILED = 3;
    private int downloadId;
    private DownLoadListener mListener;
    private final static String HTTP_DOWNLOAD_RESULT = "http_download_result";
    private final static String HTTP_DOWNLOAD_PROGRESS = "http_download_progress";
    
    /**
     * Both callbacks run on the download thread. The controller switches to the Lua thread itself.
     */
    public static interface DownLoadListener{
    	void onDownloadResult(HttpDownloadMode mode, int result);
    	void onDownloadProgress(HttpDownloadMode mode, int percent);
    }
    
    /**
     * Returns the length of an existing file. Otherwise it creates the parent directories and an
     * empty file and returns 0. Any exception, such as a path with no parent directory, is printed
     * and also yields 0.
     */
    private long getDownloadedFileSize(String saveFilePath)
    {
        long fileSize = 0;
        try
        {
            File savePathFile = new File(saveFilePath);
            if(savePathFile.exists())
            {
                fileSize = savePathFile.length();
               return fileSize;
            }
            
            if(!savePathFile.getParentFile().exists())
            {
            	savePathFile.getParentFile().mkdirs();
            }
            savePathFile.createNewFile();
            
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return fileSize;
    }
    
    /**
     * For 200 this is Content-Length, which is -1 when unknown. For 206 it is the total after "/"
     * in Content-Range, so "bytes 500-999/1000" gives 1000. An absent or unparsable total, such as
     * "*", leaves 0.
     */
    private int getServerFileLength(int responseCode, HttpURLConnection conn)
    {
        int serverFileLength = 0;
        if(responseCode == HttpURLConnection.HTTP_OK)
        {
            serverFileLength = conn.getContentLength();
        }else if(responseCode == HttpURLConnection.HTTP_PARTIAL)
        {
            String range = conn.getHeaderField("Content-Range");
            if(!TextUtils.isEmpty(range))
            {
                String[] strArr = range.split("/");
                if(strArr.length == 2)
                {
                    try {
                        serverFileLength = Integer.valueOf(strArr[1]);
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        return serverFileLength;
    }
    
	/**
	 * Stores the id and listener, then starts a new thread. One instance is used per download.
	 */
	public void  execute(int downloadId,DownLoadListener listener){
		this.downloadId=downloadId;
		mListener=listener;
		new Thread(this).start();
	}
	@Override
	public void run() {
        InputStream is = null;
        HttpURLConnection conn = null;
        RandomAccessFile randomAccessFile = null;
        // The task must already be queued. If it is not, mode is null, the next line throws, and
        // the catch reports failure with a null mode.
        HttpDownloadMode mode = AppHttpDownLoadController.getInstance().getTask(downloadId);
        try {
            URL url = new URL(mode.getDownloadUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(mode.getTimeout());
            // The read timeout is fixed at 10 s, while the connect timeout comes from the mode.
            conn.setReadTimeout(10*1000);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // Asks for unencoded bytes so the counted bytes match the length the server states.
            conn.setRequestProperty("Accept-Encoding", "identity");
            
            long downloadedFileSize = getDownloadedFileSize(mode.getSaveFilePath());
            if(downloadedFileSize > 0)
            {
                // With 4096 bytes on disk this sends "bytes=4096-".
                conn.setRequestProperty("Range", "bytes="+downloadedFileSize+"-");
            }
            conn.connect();
            
            int responseCode = conn.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL)
            {
                int serverFileLength = getServerFileLength(responseCode, conn);
                // A file already as long as the server's total is reported as 100 and success
                // without reading the body.
                if(downloadedFileSize == serverFileLength)
                {
                    mListener.onDownloadProgress(mode, 100);
                    mListener.onDownloadResult(mode, RESULT_SUCCESS);
                    return;
                }
                
                // A 200 answer ignores the Range and carries the whole file, written from the start.
                if(responseCode == HttpURLConnection.HTTP_OK)
                {
                    downloadedFileSize = 0;
                }
                is = conn.getInputStream();
                randomAccessFile = new RandomAccessFile(mode.getSaveFilePath(), "rw");
                // Writes continue at the resume offset, or at 0 for a full 200 answer.
                randomAccessFile.seek(downloadedFileSize);
                byte[] buffer = new byte[1024*8];
                int bytesRead = -1;
                int downloadProgress = 0;
                long lastProgressTime = System.currentTimeMillis();
                // The cancel flag is checked before each read through the controller's task, so
                // setting it stops the download at the next chunk boundary.
                while(!AppHttpDownLoadController.getInstance().getTask(downloadId).isCanceled() && (bytesRead = is.read(buffer)) > 0)
                {
                    randomAccessFile.write(buffer, 0, bytesRead);
                    downloadedFileSize = downloadedFileSize + bytesRead;
                    // Example: 500 of 1000 bytes gives 50. A server length of 0 throws an
                    // ArithmeticException here, reported as failure; an unknown length (-1, a
                    // chunked answer) counts 0 until the stream ends.
                    downloadProgress = serverFileLength < 0 ? 0 : (int)(downloadedFileSize * 100 / serverFileLength);
                    long currTime = System.currentTimeMillis();
                    // Throttles callbacks to one per timerPeriod ms (200 by default), but always
                    // sends 100.
                    if((downloadProgress == 100 || (currTime - lastProgressTime) > mode.getTimerPeriod()))
                    {
                        lastProgressTime = currTime;
						mListener.onDownloadProgress(mode, downloadProgress);
                    }
                }
                // With no known length, a stream that ends without cancellation counts as
                // complete.
                if(serverFileLength < 0 && !mode.isCanceled())
                {
                    downloadProgress = 100;
                    mListener.onDownloadProgress(mode, downloadProgress);
                }
                // Cancel takes priority. Otherwise success needs progress 100, so a stream that
                // ends at 900 of 1000 bytes gives 90 and failure.
                mListener.onDownloadResult(mode, mode.isCanceled()? RESULT_CANCEL: downloadProgress == 100? RESULT_SUCCESS: RESULT_FAILED);
                 
            }else if(responseCode == 416)
            {
            	mListener.onDownloadProgress(mode, 100);
                mListener.onDownloadResult(mode, RESULT_SUCCESS);
            }else
            {
            	// Any other status fails without touching the file.
            	mListener.onDownloadResult(mode, RESULT_FAILED);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mListener.onDownloadResult(mode, RESULT_FAILED);
        } finally{
            // Runs on every path, including early returns and exceptions.
            if(randomAccessFile != null)
            {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            if(is != null)
            {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            if(conn != null)
            {
                conn.disconnect();
            }
        }
	}

}
