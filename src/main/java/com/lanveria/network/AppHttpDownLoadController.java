/*
 * Keeps a registry of running downloads keyed by id, starts one HttpDownload worker thread per new
 * id, and passes the worker's progress and result back to Lua on the Lua thread. Both execute
 * overloads refuse an id that is already queued, showing a toast. Each overload stores the mode
 * before starting the worker, because the worker fetches its task from this controller by id. Only
 * the result callback of the one-argument overload removes the task. With the five-argument
 * overload the caller's listener receives the callbacks, so the id stays queued until removeTask
 * is called.
 */
package com.lanveria.network;

import android.util.SparseArray;
import android.widget.Toast;

import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.PublicEvent;

public class AppHttpDownLoadController {
	/**
	 * Presence of a key means that download is running. HttpDownload reads its mode and cancel
	 * flag from here by id, so the entry must exist before the worker starts.
	 */
	private SparseArray<HttpDownloadMode> downLoadQueue = new SparseArray<HttpDownloadMode>();
	private static AppHttpDownLoadController mController=null;
	private static final String DOWNLOAD_PREFIX = "event_http_download_result";
	private static final String DOWNLOAD_PREFIX_= "event_http_download_result_";
	private static final String DOWNLOAD_PROGRESS_CALL = "event_http_download_progress";
	private static final String HTTP_DOWNLOAD = "http_download";
	/**
	 * Builds a dict name from the id: id 7 gives "http_download7".
	 */
	private String GetDictName(int Id) {
		return String.format("%s%d",HTTP_DOWNLOAD,Id);
	}
	/**
	 * Lazy singleton, created on the first call.
	 */
	public static AppHttpDownLoadController getInstance(){
		if(mController==null){
			mController=new AppHttpDownLoadController();
		}
		return mController;
	}
	private void onDownloadProgress(final HttpDownloadMode mode, final int percent)
    {
    	// Runs on the Lua thread and posts an event named after the mode's download event with
    	// "_progress" appended.
    	AppActivity.mActivity.runOnLuaThread(new Runnable()
        {
        	@Override
            public void run() {
        		
        		PublicEvent.getInstance().callLuaEvent(mode.getDownloadEvent()+"_progress", "progress", 1);
            }
        });
    }
    
    private void onDownloadResult(final HttpDownloadMode mode, final int downloadRet)
    {
    	
    	AppActivity.mActivity.runOnLuaThread(new Runnable()
        {
        	@Override
            public void run() {
        	
        		// Removing before the event fires means a Lua handler that queues the same id
        		// again is not refused as a duplicate.
        		removeTask(mode.getDownloadId());
                String eventName=mode.getDownloadEvent();
                 // The event carries the save path and the result code from HttpDownload: 1
                 // success, 2 cancel, 3 failed.
                 PublicEvent.getInstance().callLuaEvent(eventName, mode.getSaveFilePath(), downloadRet);
            }
        });
    }
    // Reads the download parameters from the Lua dict named by the argument
    public synchronized void execute(String event) 
    {
    	// A missing id reads as -1, the same value used below to mean "do not start".
    	int downloadId = AppActivity.mActivity.dict_get_int(event, "id", -1);
    	if (downLoadQueue.indexOfKey(downloadId) >= 0)
        {
    		showAddedToast();
    		// Marks a duplicate so the block below is skipped.
    		downloadId = -1;
        }
    	if (-1 != downloadId)
        {
    		HttpDownloadMode mode = new HttpDownloadMode();
    		mode.setDownloadId(downloadId);
    		mode.setDownloadUrl(AppActivity.mActivity.dict_get_string(event, "downloadUrl"));
    		mode.setSaveFilePath(AppActivity.mActivity.dict_get_string(event, "savePath"));
    		// Defaults: 10000 ms connect timeout and at least 200 ms between progress reports.
    		mode.setTimeout(AppActivity.mActivity.dict_get_int(event, "timeout", 10000));
    		mode.setTimerPeriod(AppActivity.mActivity.dict_get_int(event, "timerPeriod", 200));
    		// The Lua event name is read from the dict under a key equal to the dict's own name.
    		mode.setDownloadEvent(AppActivity.mActivity.dict_get_string(event, event));
    		mode.setIsCanceled(false);
    		
    		// Stored before the thread starts, since HttpDownload.run calls getTask(downloadId)
    		// first thing.
    		downLoadQueue.put(downloadId, mode);
    		
    		HttpDownload httpDownload=new HttpDownload();
    		httpDownload.execute(downloadId, new HttpDownload.DownLoadListener() {
				
				@Override
				public void onDownloadResult(HttpDownloadMode mode, int result) {
					AppHttpDownLoadController.this.onDownloadResult(mode, result);
				}
				
				@Override
				public void onDownloadProgress(HttpDownloadMode mode, int progress) {
					AppHttpDownLoadController.this.onDownloadProgress(mode, progress);
				}
			});
        }
    }
	/**
	 * Caller-driven variant: fixed 10000 ms timeout and 200 ms period, with callbacks delivered
	 * straight to the caller's listener on the download thread.
	 */
	public synchronized void execute(String event,int downloadId,String downloadUrl,String savePath,HttpDownload.DownLoadListener listener) 
	{
		if (downLoadQueue.indexOfKey(downloadId) >= 0)
        {
    		showAddedToast();
    		downloadId = -1;
        }
    	// An explicit id of -1 is never started.
    	if (-1 != downloadId)
        {
    		HttpDownloadMode mode = new HttpDownloadMode();
    		mode.setDownloadId(downloadId);
    		mode.setDownloadUrl(downloadUrl);
    		mode.setSaveFilePath(savePath);
    		mode.setTimeout(10000);
    		mode.setTimerPeriod(200);
    		mode.setDownloadEvent(event);
    		mode.setIsCanceled(false);
    		
    		downLoadQueue.put(downloadId, mode);
    		
    		HttpDownload httpDownload=new HttpDownload();
    		httpDownload.execute(downloadId, listener);
        }
	}
	// The toast is shown on the UI thread: execute is called from Lua's GL thread.
	private void showAddedToast() {
		AppActivity.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppActivity.mActivity, "该下载任务已添加，请勿重复添加", Toast.LENGTH_SHORT).show();
			}
		});
	}
	public synchronized HttpDownloadMode getTask(int downloadId)
	{
			// Returns null for an id that is not queued.
			return downLoadQueue.get(downloadId);
	}
	public synchronized void removeTask(int downloadId)
	{
		// Does nothing if the id is absent.
		downLoadQueue.remove(downloadId);
	}
}
