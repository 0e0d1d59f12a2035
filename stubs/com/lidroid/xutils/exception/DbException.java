/* Stand-in for xUtils 2 (not served by any registry), written for this project: DbException. */
package com.lidroid.xutils.exception;

/** A failed DbUtils operation. */
public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
