// Stand-in for xUtils 2 (not served by any registry): checked exception for HTTP failures.
package com.lidroid.xutils.exception;

/** Thrown by HttpUtils for a non-2xx status or an I/O failure. */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The status survives only in the message here; xUtils 2 also exposes it through
     * getExceptionCode.
     */
    public HttpException(int exceptionCode, String message) {
        super(exceptionCode + " " + message);
    }
}
