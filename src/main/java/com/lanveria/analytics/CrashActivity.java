/*
 * CrashActivity shows an error text passed in by its launching intent and offers buttons to
 * restart the game or end the process. Its handleException method builds a report of SDK level,
 * device name and app version code plus a logcat dump. It writes that report to log.txt under a
 * hidden per-package folder on external storage and also shows it in the text view. Because
 * handleException writes into crashText, it needs onCreate to have run first.
 */
package com.lanveria.analytics;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanveria.catur.GameActivity;
import com.lanveria.catur.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class CrashActivity extends Activity implements View.OnClickListener {

	private TextView crashText;
	private Button restart;
	private Button close;

	public void handleException() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			// A missing package record is kept as null and later printed as "(null)".
			packageInfo = null;
		}

		// Avoids doubling the maker name: with manufacturer "Acme", model "Acme X1" stays "Acme
		// X1", while model "X1" becomes "Acme X1".
		String deviceName = "", modelName = Build.MODEL;
		if (modelName.startsWith(Build.MANUFACTURER))
			deviceName = modelName;
		else
			deviceName = Build.MANUFACTURER + " " + modelName;

		String logFileDir = Environment.getExternalStorageDirectory()
				+ "/." + this.getPackageName()
				+ "/susunLog/";
		String logFile = logFileDir + "log.txt";
		File savedLogFile = new File(logFile);
		Process process;
		InputStreamReader reader = null;
		FileWriter writer = null;
		try {
			String cmds = "";
			// On API 15 and below, logcat output is limited to the susunLog, dalvikvm and
			// System.err tags, with every other tag silenced. Newer levels dump the whole buffer.
			// The -d flag makes logcat exit after dumping, so the read loop below reaches end of
			// stream.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				cmds = "logcat -d -v time susunLog:v dalvikvm:v System.err:v *:s";
			} else {
				cmds = "logcat -d -v time";
			}

			process = Runtime.getRuntime().exec(cmds);
			reader = new InputStreamReader(process.getInputStream());
			writer = new FileWriter(savedLogFile);
			StringBuffer sb = new StringBuffer("");
			sb.append("Android version: " + Build.VERSION.SDK_INT + "\n");
			writer.write("Android version: " + Build.VERSION.SDK_INT + "\n");
			sb.append("Device: " + deviceName + "\n");
			writer.write("Device: " + deviceName + "\n");
			sb.append("App version: "
					+ (packageInfo == null ? "(null)" : packageInfo.versionCode)
					+ "\n");
			writer.write("App version: "
					+ (packageInfo == null ? "(null)" : packageInfo.versionCode)
					+ "\n");

			char[] buffer = new char[10000];
			// Reads in chunks of up to 10000 chars. The on-screen text gets an extra newline after
			// each chunk, while the file receives the raw chunk.
			do {
				int n = reader.read(buffer, 0, buffer.length);
				if (n == -1)
					break;
				sb.append(new String(buffer, 0, n) + "\n");
				writer.write(buffer, 0, n);
			} while (true);
			crashText.setText(sb.toString());
			reader.close();
			writer.close();
		} catch (IOException e) {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e1) {
				}
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e1) {
				}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			startActivity(new Intent(CrashActivity.this, GameActivity.class));
			this.finish();
			break;

		case R.id.button2:
			// Ends the whole process with status 1 rather than just finishing this activity.
			System.exit(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crash);
		restart = (Button) findViewById(R.id.button);
		close = (Button) findViewById(R.id.button2);
		crashText = (TextView) findViewById(R.id.crash_text);
		restart.setOnClickListener(this);
		close.setOnClickListener(this);
		// The launching intent must carry extras holding an "error" string, because getExtras
		// returns null when no extras were set.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String text = (String) bundle.get("error");
		crashText.setText(text);
	}
}
