/* Stand-in for xUtils 2 (not served by any registry), written for this project: ResponseInfo. */
package com.lidroid.xutils.http;

/** A successful response: its status code and its body. */
public class ResponseInfo<T> {
    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
