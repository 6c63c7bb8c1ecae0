package com.lanveria.jsontoview.cache.disck;

import android.content.Context;

import com.solmelor.data.StaticParameter;

import java.io.File;
import java.io.FileNotFoundException;

public class JsonCache {
	private Context context = StaticParameter._context;

	public void createFile(int mode ,String name){
		try {
			// Mode 0 is Context.MODE_PRIVATE, which replaces any existing file with this name in
			// the app's private files directory.
			context.openFileOutput(name, 0);
			File file1 = context.getFilesDir(); 
			new File(file1, ""); 
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		}
	}
	
	public File getDir(int mode){
		try {
			context.openFileInput("");
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		}
		return null;
	}
}
