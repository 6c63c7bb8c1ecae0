/*
 * Downloads a file whose URL is stored on the clicked view and switches the dialog's widgets to
 * show progress. Click reads five view tags from the param, hides the first, second and install
 * views, and shows the progress text and bar. down then saves the file under an MD5-based name in
 * a cache directory through DownloadTask. On success the progress views hide and the install
 * button opens the file as an Android package; on failure a message goes to the shared
 * StaticParameter handler. Dismissing the dialog stops the task.
 */
package com.lanveria.jsontoview.event.click;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveria.catur.R;
import com.lanveria.jsontoview.cache.MD5FileName;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.task.DownloadTask;
import com.lanveria.jsontoview.util.L;
import com.solmelor.data.StaticParameter;

import java.io.File;

/**
 * @Description: 下载事件,需要传递五个View tag。View[first|second|progress_text|PorgressBar|install_btn]
 */
public class DownLoadOnClickListener extends BaseOnClickListener {

	/**
	 * Set by down and read later by the install button's click handler, so it refers to the most
	 * recent download started by this listener.
	 */
	private File file;

	private static final String TAG = "DownLoadOnClickListener";

	public DownLoadOnClickListener() {
	}

	@Override
	public void setParam(final String param) {
		this.param = param;
	}

	@Override
	public void Click(View view) {
		
		String first = null;
		String second= null;
		String progress_text= null;
		String progressBar = null;
		String install_btn = null;

		try {
			// The expected form is "first|second|progress_text|progressBar|install_btn". With
			// fewer parts the missing tags stay null and the error is only logged.
			String[] args = param.split("\\|");
			first = args[0];
			second = args[1];
			progress_text = args[2];
			progressBar = args[3];
			install_btn = args[4];
		} catch (Exception e) {
			e.printStackTrace();
			L.i(TAG, "参数不完整");
		}

		String downURL = null;
		try {
			// A missing tag gives null, and a non-String tag throws ClassCastException, which is
			// caught. Either way downURL stays null and no download starts below.
			downURL = (String) view.getTag(R.id.download_url);
		} catch (Exception e) {
			L.i(TAG, "下载地址为空");
		}

		View rootView = view.getRootView();
		if (rootView != null) {

			final View firstView = rootView.findViewWithTag(first);
			final View secondView = rootView.findViewWithTag(second);
			final View progressTextView = rootView.findViewWithTag(progress_text);
			final View progressBarView = rootView.findViewWithTag(progressBar);
			final View installButton = rootView.findViewWithTag(install_btn);
			if (firstView != null) {
				firstView.setVisibility(View.GONE);
			}
			if (secondView != null) {
				secondView.setVisibility(View.GONE);
			}

			if (installButton != null) {
				installButton.setVisibility(View.GONE);
			}

			// 显示进度条控件
			if (progressTextView != null) {
				progressTextView.setVisibility(View.VISIBLE);
			}
			if (progressBarView != null) {
				progressBarView.setVisibility(View.VISIBLE);
			}
			
			DownloadTask.CallBack callBack = new DownloadTask.CallBack() {
				
				@Override
				public void success() {
					//下载成功
					
					if(progressTextView != null){
						progressTextView.setVisibility(View.GONE);
					}
					
					if(progressBarView != null){
						progressBarView.setVisibility(View.GONE);
					}
					
					if (installButton != null) {
						installButton.setVisibility(View.VISIBLE);
						installButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// The install intent is sent only if the downloaded file exists,
								// and the dialog is closed in both cases.
								if (file != null && file.exists()) {
									Log.e("OpenFile", "" + file.getName());
									Intent intent = new Intent();
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 添加标记
									intent.setAction(Intent.ACTION_VIEW);
									intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
									context.startActivity(intent);
								}
								closeDialog();
							}
						});
					}
				}
				
				@Override
				public void stop() {
				}

				@Override
				public void failure() {
					
					// 下载失败
					Message msg2 = StaticParameter.handler.obtainMessage();
					// what = 3 with a text obj is the same message shape the lottery listener uses
					// for its network error.
					msg2.what = 3;
					msg2.obj = StaticParameter.download_failure;
					StaticParameter.handler.sendMessage(msg2);
				}
			};
			
			// The download starts only when both progress views exist with the expected widget
			// types and a URL was found. Otherwise only the visibility changes above take effect.
			if (progressTextView != null && progressBarView != null
					&& progressBarView instanceof ProgressBar
					&& progressTextView instanceof TextView && downURL != null) {
				down((ProgressBar) progressBarView,
						(TextView) progressTextView, callBack,downURL);
			}
		}
	}
	
	public void down(final ProgressBar progressBar,
			final TextView progress_text, DownloadTask.CallBack callBack, String downURL) {

		MD5FileName md5Utils = new MD5FileName();
		String md5Name = md5Utils.generate(downURL);
		// the extension is taken only from a dot in the last path part
		if (downURL.lastIndexOf(".") > downURL.lastIndexOf("/")) {
			md5Name += downURL.substring(downURL.lastIndexOf("."), downURL.length());
		}
		L.i(TAG, "下载文件名为：" + md5Name);
		// The external cache is used only when storage is mounted. getExternalCacheDir may still
		// return null, and the check below covers that by falling back to the internal cache.
		File dir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dir = context.getExternalCacheDir();
		}

		if (dir == null) {
			dir = context.getCacheDir();
		}

		file = new File(dir.getAbsolutePath() + "/" + md5Name);
		L.i(TAG, "下载文件存放的路径地址为：" + file.getAbsolutePath());
		L.i(TAG, "更新地址为：" + downURL);
		final DownloadTask task = new DownloadTask(downURL, progressBar,
				progress_text, file, callBack);
		
		task.execute();

		// This replaces any earlier dismiss listener on the dialog, so closing the dialog cancels
		// this task with stop(true).
		getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				L.i(TAG, "停止下载");
				task.stop(true);
			}
		});

	}

}
