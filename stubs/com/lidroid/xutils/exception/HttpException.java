// Stand-in for xUtils 2 (not served by any registry): checked exception for HTTP failures.
package com.lidroid.xutils.exception;

/** Thrown by HttpUtils for a non-2xx status (with its code) or an I/O failure (code 0). */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;
    private int exceptionCode;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    /** The HTTP status code, or 0 when the request failed without a status. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
