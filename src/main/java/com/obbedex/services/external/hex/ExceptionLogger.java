package com.obbedex.services.external.hex;

/**
 * Logs exceptions of the event cache.
 */
public class ExceptionLogger {

    public static void log(Throwable t) {
        ErrorLogger.logException(t);
    }
}
