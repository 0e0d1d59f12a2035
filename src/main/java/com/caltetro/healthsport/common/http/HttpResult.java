package com.caltetro.healthsport.common.http;

/**
 * Outcome of a server call: the parsed data, or a message to show.
 */
public interface HttpResult<T> {
    void onSuccess(T t);

    /**
     * error may be empty when the server sends no message.
     */
    void onFailure(String error);
}
