/*
 * Works with the app's private files directory through the Context taken from
 * StaticParameter._context when each instance is created.
 */
package com.lanveria.jsontoview.cache.disck;

import android.content.Context;

import com.solmelor.data.StaticParameter;

import java.io.File;
import java.io.FileNotFoundException;

public class JsonCache {
	private Context context = StaticParameter._context;

	public void createFile(int mode ,String name){
		try {
			// MODE_PRIVATE replaces any existing file with this name in the app's private files
			// directory.
			context.openFileOutput(name, Context.MODE_PRIVATE);
			File filesDir = context.getFilesDir(); 
			new File(filesDir, ""); 
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		}
	}
	
	public File getDir(int mode){
		try {
			// getDir returns null on every path; a FileNotFoundException from this open is only
			// printed.
			context.openFileInput("");
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		}
		return null;
	}
}
