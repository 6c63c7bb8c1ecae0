/*
 * Maps string keys to files in a cache directory through the name generator, and writes either a
 * byte array or the contents of a stream to the file for a key, but only when the global save flag
 * is on. getFile chooses the directory: it keeps cacheDir if it exists or can be created, and
 * switches to reserveCacheDir only when creating cacheDir fails and the reserve exists or can be
 * made. Both save overloads write to the resolved path with ".json" appended. They return false
 * and delete the partial file on a write error. clear, close and remove do nothing.
 */
package com.lanveria.jsontoview.cache.imp;

import com.lanveria.jsontoview.cache.DiskCache;
import com.lanveria.jsontoview.cache.MD5FileName;
import com.solmelor.data.StaticParameter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BaseDiskCache implements DiskCache {

	/**
	 * The constructor leaves this null, so the fallback in getFile is skipped unless it is
	 * assigned elsewhere.
	 */
	protected File reserveCacheDir;

	protected File cacheDir;

	protected MD5FileName fileNameGenerator = new MD5FileName();
	public static final String TEMP_IMAGE_POSTFIX = ".json";

	public BaseDiskCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}
	/**
	 * Deletes only the direct entries of directory: a non-empty subdirectory is not deleted and
	 * its contents stay. Null, missing or non-directory input returns at once.
	 */
	public static void deleteFilesByDirectory(File directory) {  
		
        if (directory != null && directory.exists() && directory.isDirectory()) {  
        	 File[] files = directory.listFiles();
        	 for (File file : files) {
				file.delete();
			}
        } else {  
            return;
        }  
    }  
	@Override
	public void clear() {
		
	}

	@Override
	public void close() {
		
	}

	@Override
	public File get(String key) {
		
		return getFile(key);
	}

	@Override
	public File getDirectory() {
		
		return cacheDir;
	}
	/**
	 * If neither cacheDir nor the reserve can be created, the file is still placed under cacheDir,
	 * so a later write there will fail.
	 */
	protected File getFile(String id) {
		File dir = cacheDir;
		if (!cacheDir.exists()) {
			//如果通路不存在，尝试是否能创建
			if (!cacheDir.mkdirs()) {
				//如果存在备用通路
				if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())){
					//使用备用通路
					dir = reserveCacheDir;
				}
			}
			
		}
		//上面的操作都是尝试各种有意义的情况下的dir变量的属性变更
		String fileName = fileNameGenerator.generate(id);
		return new File(dir, fileName);
	}

	@Override
	public boolean remove(String key) {
		return false;
	}
	@Override
	public boolean save(String id, byte[] bitByte ,long lastModified) {
		OutputStream os = null;
		boolean result;
		if (StaticParameter.OrSaveJsonView) {
			File imageFile = getFile(id);
			File tempFile;
				// The target is the generated name plus the suffix, e.g. a generated name "ab12"
				// gives "ab12.json" in the same directory.
				tempFile = new File(imageFile.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
			boolean loaded = false;
			try {
				os = new BufferedOutputStream(new FileOutputStream(tempFile));
				os.write(bitByte);
				loaded = true;
			} catch (Exception e) {
				e.printStackTrace();
				tempFile.delete();
			} finally {
				tempFile.setLastModified(lastModified);
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			result = loaded;
		}else {
			// With saving switched off the call reports success without writing anything.
			result =  true;
		}
		return result;	
}
	@Override
	public boolean save(String id, InputStream is) {
		OutputStream os = null;
		boolean result;
		if (StaticParameter.OrSaveJsonView) {
			File imageFile = getFile(id);
			File tempFile;
				tempFile = new File(imageFile.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
			boolean loaded = false;
			try {
				os = new BufferedOutputStream(new FileOutputStream(tempFile));
				BufferedInputStream bis = new BufferedInputStream(is);  
		            byte[] buf = new byte[1024];  
		              
		            int len = 0;  
		            // Copies from the caller's stream in 1024-byte chunks until read returns -1; a
		            // stream that is empty from the start yields an empty file and true.
		            while( (len = is.read(buf))!=-1 ){  
		                os.write(buf,0,len);  
		            }  
				loaded = true;
			} catch (IOException e) {
				e.printStackTrace();
				tempFile.delete();
			} finally {
				// The caller's input stream is closed here as well, on success or failure, so
				// callers must not reuse it.
				try {  
	                if(is!=null)  
	                    is.close();  
	                if(os!=null)  
	                    os.close();  
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            } 
			}
			result = loaded;
		}else {
			result =  true;
		}
		return result;	}
}
