/*
 * Owns the decode looper. getHandler blocks until run has created the handler, so the main thread
 * can post frames right after start.
 */
package mining.app.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：带自己的 Looper，预览帧发到 getHandler() 上解码
 */
final class DecodeThread extends Thread {

	private final CaptureActivityHandler activityHandler;
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(CaptureActivityHandler activityHandler) {
		this.activityHandler = activityHandler;
	}

	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		// The looper must exist before the handler, which binds to this thread's looper; loop then
		// runs until QUIT.
		Looper.prepare();
		handler = new DecodeHandler(activityHandler);
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
