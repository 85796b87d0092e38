package com.alibaba.common.logging;

import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the maker's logger factory: a Logger over commons-logging's log of that class.
 */
public class LoggerFactory {

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(LogFactory.getLog(clazz));
    }
}
