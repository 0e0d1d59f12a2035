/* Stand-in for xUtils 2 (not served by any registry), written for this project: RequestCallBack. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Receives the outcome of HttpUtils.send on the main thread. */
public abstract class RequestCallBack<T> {
    /** Called on the main thread before the request is sent. */
    public void onStart() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
