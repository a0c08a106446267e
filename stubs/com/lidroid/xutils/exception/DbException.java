// Stand-in for xUtils 2 (not served by any registry): checked exception for database errors.
package com.lidroid.xutils.exception;

/** Thrown by DbUtils when SQL or entity mapping fails. */
public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
