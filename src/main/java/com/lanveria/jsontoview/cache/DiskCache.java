package com.lanveria.jsontoview.cache;

import java.io.File;
import java.io.InputStream;

/**
 * 磁盘缓存接口
 */
public interface DiskCache {

    /**
     * 返回根目录文件夹
     */
    File getDirectory();

    /**
     * 返回给定的url对应的文件，这个方法不能保证文件存在
     */
    File get(String url);

    /**
     * 将给定的数据流 以key命名保存
     */
    boolean save(String key, byte[] data, long lastModified);
    
    /**
     * Stores the whole stream under the given key. Unlike the other save, it sets no
     * modification time.
     */
    boolean save(String key, InputStream stream);

    /**
     * 退出磁盘缓存
     */
    void close();

    /**
     * Removes entry for specified {@code key}.
     *
     * @return <b>false</b> if error occured during removal
     */
    boolean remove(String key);

    /**
     * 清除磁盘缓存目录
     */
    void clear();
}
