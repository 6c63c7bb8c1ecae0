/*
 * Extracts a zip archive entry by entry with ZipInputStream, either into the archive's own
 * directory or into a given directory. Only file entries are written, and their parent folders are
 * created on demand. Both overloads pass every entry name through isWithinOutputDir first and skip
 * names that contain a ".." component. Each returns true once the whole stream is read, and false
 * after printing an I/O error; files already written stay on disk.
 */
package com.lanveria.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * 解压到压缩包所在的目录
     */
    public static boolean unZip(String path) {
        // Only "/" counts as the separator here, so a path such as "data.zip", or one that uses
        // backslashes, returns false before anything is opened.
        int i = path.lastIndexOf("/");
        if (i == -1) {
            return false;
        }
        FileInputStream fileInputStream;
        // For "/sdcard/res/data.zip" this gives "/sdcard/res/", so an entry "img/a.png" lands at
        // "/sdcard/res/img/a.png".
        String out = path.substring(0, i) + "/";
        try {
            fileInputStream = new FileInputStream(path);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            BufferedOutputStream bufferedOutputStream;
            ZipEntry ze;
            byte[] buffer = new byte[4096];
            FileOutputStream fileOutputStream;
            //逐个读取压缩包中的条目
            while ((ze = zipInputStream.getNextEntry()) != null) {
                String name = ze.getName();
                // Rejected names are skipped silently; the loop goes on with the next entry, and
                // the method can still return true.
                if (!isWithinOutputDir(name)) {
                    continue;
                }
                //创建新文件
                File newFile = new File(out + name);
                File zipDirFile = new File(newFile.getParent());
                // 目录条目不处理
                if (!ze.isDirectory()) {
                    if (!zipDirFile.exists()) zipDirFile.mkdirs();
                    // An existing file at this path is truncated and overwritten.
                    fileOutputStream = new FileOutputStream(newFile);
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 4096);
                    // read on a ZipInputStream stops at the end of the current entry, so this loop
                    // copies exactly one entry before getNextEntry moves on.
                    for (int readByte; (readByte = (zipInputStream.read(buffer, 0, 4096))) != -1; ) {
                        bufferedOutputStream.write(buffer, 0, readByte);
                    }
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                }
            }
            zipInputStream.close();
            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * outPutPath is joined to the entry name with no separator added, so it must end with one:
     * "/sdcard/out/" plus "a.txt" gives "/sdcard/out/a.txt", while "/sdcard/out" would give
     * "/sdcard/outa.txt".
     */
    public static boolean unZip(String path, String outPutPath) {
        FileInputStream fileInputStream;
        try {
            File file = new File(path);
            fileInputStream = new FileInputStream(file);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            BufferedOutputStream bufferedOutputStream;
            ZipEntry ze;
            byte[] buffer = new byte[8192];
            FileOutputStream fileOutputStream;
            //逐个读取压缩包中的条目
            while ((ze = zipInputStream.getNextEntry()) != null) {
                String name = ze.getName();
                if (!isWithinOutputDir(name)) {
                    continue;
                }

                if (!ze.isDirectory()) {
                    File newFile = new File(outPutPath + name);
                    File zipDirFile = new File(newFile.getParent());
                    if (!zipDirFile.exists()) zipDirFile.mkdirs();
                    // An existing file is deleted and created again empty before it is written.
                    if (newFile.exists()) newFile.delete();
                    newFile.createNewFile();
                    fileOutputStream = new FileOutputStream(newFile);
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 8192);

                    for (int readByte; (readByte = (zipInputStream.read(buffer, 0, 8192)))!=-1; ) {
                        bufferedOutputStream.write(buffer, 0, readByte);
                    }
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                }
            }

            zipInputStream.close();
            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Splits the entry name on both "/" and "\" and rejects null or any part equal to "..". For
     * example, "a/../b" and "..\x" fail, while "a..b/c" and "./c" pass.
     */
    private static boolean isWithinOutputDir(String name) {
        if (name == null) {
            return false;
        }
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

}
