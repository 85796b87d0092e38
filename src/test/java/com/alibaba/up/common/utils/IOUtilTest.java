/*
 * Checks IOUtil's serialization of argument arrays to bytes and back, folder creation and file
 * deletion inside a temporary folder, and closing several Closeables quietly.
 */
package com.alibaba.up.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IOUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void objectsToBytesAndBack() {
        // The arguments are serialized together as one array, and reading the bytes back gives
        // that array. Empty bytes or bytes that are not a serialized object give null.
        byte[] bytes = IOUtil.convertToByteArray("a", 1);

        assertArrayEquals(new Serializable[] { "a", 1 }, (Object[]) IOUtil.convertToObject(bytes));
        assertNull(IOUtil.convertToObject(new byte[0]));
        assertNull(IOUtil.convertToObject(new byte[] { 1, 2 }));
    }

    @Test
    public void createParentDirAndDelLocalFile() throws IOException {
        File file = new File(tmp.getRoot(), "x/y/z.txt");
        // For a name with a suffix only the parent folders are made, so the file itself does not
        // appear.
        IOUtil.createParentDir(file.getPath());
        assertTrue(file.getParentFile().isDirectory());
        assertFalse(file.exists());
        // A name without a suffix is taken as a folder.
        File dir = new File(tmp.getRoot(), "d/sub");
        IOUtil.createParentDir(dir.getPath());
        assertTrue(dir.isDirectory());

        assertTrue(file.createNewFile());
        IOUtil.delLocalFile(file.getPath());
        assertFalse(file.exists());
        // delLocalFile deletes a file but leaves a folder in place.
        IOUtil.delLocalFile(dir.getPath());
        assertTrue(dir.exists());
    }

    @Test
    public void closeQuietlySwallowsCloseErrors() {
        final boolean[] closed = new boolean[1];
        // The first Closeable throws and the second is null. Closing must carry on past both so
        // that the third still runs.
        IOUtil.closeQuietly(new Closeable() {
            public void close() throws IOException {
                throw new IOException("close");
            }
        }, null, new Closeable() {
            public void close() {
                closed[0] = true;
            }
        });
        assertTrue(closed[0]);
    }
}
