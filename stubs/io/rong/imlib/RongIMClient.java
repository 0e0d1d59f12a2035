/* Stand-in for the RongIM chat SDK (not served by any registry): the chat client and its callbacks. */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

public class RongIMClient {
    /** No message arrives here, so nothing is ever unread. */
    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(0);
            }
        });
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    /** Nothing here fails with a code, so there are no values. */
    public enum ErrorCode {
    }
}
