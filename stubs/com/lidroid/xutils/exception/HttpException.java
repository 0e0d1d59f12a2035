/* Stand-in for xUtils 2 (not served by any registry), written for this project: HttpException. */
package com.lidroid.xutils.exception;

/** A failed request: an HTTP status of 300 or more (the code is kept), or an I/O error. */
public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    /** The HTTP status code, or 0 when the request failed without a status. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
