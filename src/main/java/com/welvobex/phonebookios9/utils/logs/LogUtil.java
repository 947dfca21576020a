/*
 * Holds one shared AndroidLogger that every getLogger call returns.
 */
package com.welvobex.phonebookios9.utils.logs;

public class LogUtil {
    private static final Logger LOGGER = new AndroidLogger();

    public static Logger getLogger() {
        return LOGGER;
    }
}
