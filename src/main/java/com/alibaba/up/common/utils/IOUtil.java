/*
 * Serializes objects to bytes and reads them back with Java serialization, closes resources while
 * ignoring close errors, and handles local files: it creates missing directories and deletes
 * single files. Failures are logged or ignored and become null or no action, rather than being
 * thrown to the caller.
 */
package com.alibaba.up.common.utils;

import com.alibaba.common.lang.StringUtil;
import com.alibaba.common.logging.Logger;
import com.alibaba.common.logging.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * 文件IO操作
 * 
 */
public class IOUtil {

    private static final Logger LOG = LoggerFactory.getLogger(IOUtil.class);

    /**
     * The varargs array itself is what gets written, so convertToByteArray(a) stores
     * Serializable[]{a}, and convertToObject then returns that array, not a. An IOException gives
     * null.
     */
    public static byte[] convertToByteArray(Serializable... obj) {
        if (null == obj) {
            return null;
        }
        // 5000 is only the starting capacity; the stream grows as needed.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(5000);
        ObjectOutputStream objOut = null;
        byte[] datas = null;
        try {
            objOut = new ObjectOutputStream(new BufferedOutputStream(byteStream));
            objOut.flush();
            objOut.writeObject(obj);
            // The last flush pushes buffered bytes into byteStream; without it toByteArray could
            // miss the tail of the data.
            objOut.flush();
            datas = byteStream.toByteArray();
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        } finally {
            closeQuietly(objOut);
        }
        return datas;
    }

    public static Object convertToObject(byte[] datas) {
        // Null or empty data gives null, and so does any read or class-lookup failure.
        if (null == datas || datas.length == 0) {
            return null;
        }
        Object obj = null;
        try {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(datas);
            ObjectInputStream objIn = new ObjectInputStream(byteIn);
            obj = objIn.readObject();
        } catch (ClassNotFoundException e) {
            LOG.error(e.getMessage(), e);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        }

        return obj;
    }

    /**
     * 安静的关闭所有资源
     * 
     * @param streams
     */
    public static void closeQuietly(Closeable... streams) {
        // Null entries are skipped, and an IOException from one close does not stop the rest from
        // closing.
        if (null == streams || streams.length == 0) {
            return;
        }

        for (Closeable c : streams) {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * 创建父目录
     * 
     * @param filePath
     */
    public static void createParentDir(String filePath) {
        if (StringUtil.isBlank(filePath)) {
            return;
        }

        try {
            File file = new File(filePath);

            if (file.exists()) {
                return;
            }

            // A name containing a dot is taken as a file, so "/tmp/a/b.txt" creates "/tmp/a",
            // while "/tmp/a/b" creates "b" itself as a directory.
            if (!StringUtil.isBlank(file.getName())
                    && file.getName().contains(".")) {// 有后缀，认为是文件名
                file.getAbsoluteFile().getParentFile().mkdirs();
            } else {
                file.mkdirs();
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * 删除本地文件
     * 
     * @param localPath
     */
    public static void delLocalFile(String localPath) {
        if (StringUtils.isEmpty(localPath)) {
            return;
        }

        File f = new File(localPath);
        // Directories are left alone, and whether delete succeeded is not checked.
        if (f.exists() && f.isFile()) {
            f.delete();
        }
    }

}
