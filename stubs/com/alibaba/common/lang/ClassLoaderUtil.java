package com.alibaba.common.lang;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's toolkit class of this name: only the resource lookup that
 * ClassUtil.getAllAssignedClass calls.
 */
public class ClassLoaderUtil {

    /**
     * Every resource of that name that the context class loader finds, in folders and jars.
     */
    public static URL[] getResources(String resourceName) throws IOException {
        List<URL> urls = Collections.list(Thread.currentThread().getContextClassLoader()
            .getResources(resourceName));
        return urls.toArray(new URL[urls.size()]);
    }
}
