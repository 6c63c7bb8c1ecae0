/*
 * Holds one download's settings and state. The controller fills it in, and the HttpDownload thread
 * reads it. The timeout is used as the connect timeout. timerPeriod is the minimum gap in
 * milliseconds between progress callbacks. downloadEvent is the Lua event name, with "_progress"
 * appended for progress events.
 */
package com.lanveria.network;

public class HttpDownloadMode {

	private String downloadUrl;
    private String saveFilePath;
    private int downloadId;
    private int timeout;//超时
    private String downloadEvent;//事件
    private int timerPeriod;//进度回调频率,毫秒
    /**
     * Volatile, so setting it true from another thread is seen by the download loop's check before
     * its next read.
     */
    private volatile boolean isCanceled;//取消
	
    /**  获取downloadEvent值*/
    public String getDownloadEvent() {
 		return downloadEvent;
     }

     /**  设定downloadEvent值*/
    public void setDownloadEvent(String downloadEvent) {
 		this.downloadEvent = downloadEvent;
     }

	/**  获取downloadId值*/
   public int getDownloadId() {
		return downloadId;
    }

    /**  设定downloadId值*/
   public void setDownloadId(int downloadId) {
		this.downloadId = downloadId;
    }

    /**  获取downloadUrl值*/
   public String getDownloadUrl() {
		return downloadUrl;
    }

    /**  设定downloadUrl值*/
   public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
    }

    /**  获取isCanceled值*/
   public boolean isCanceled() {
		return isCanceled;
    }

    /**  设定isCanceled值*/
   public void setIsCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
    }

    /**  获取保存路径*/
   public String getSaveFilePath() {
		return saveFilePath;
    }

    /**  设定保存路径*/
   public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
    }

    /**  获取timeout值*/
   public int getTimeout() {
		return timeout;
    }

    /**  设定timeout值*/
   public void setTimeout(int timeout) {
		this.timeout = timeout;
    }

    /**  获取timerPeriod值*/
   public int getTimerPeriod() {
		return timerPeriod;
    }

    /**  设定timerPeriod值*/
   public void setTimerPeriod(int timerPeriod) {
		this.timerPeriod = timerPeriod;
    }
	
}
