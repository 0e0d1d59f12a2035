/*
 * Runs on the main thread and drives the scan loop. It starts the decode thread and the preview,
 * and asks for one frame at a time for that thread. On each answer it either hands the Result to
 * the activity or asks for the next frame.
 */
package mining.app.zxing.decoding;

import android.os.Handler;
import android.os.Message;

import com.caltetro.healthsport.others.thirdview.qr_codescan.MipcaActivityCapture;
import com.google.zxing.Result;

import mining.app.zxing.camera.CameraManager;

/**
 * 扫描页的主线程 Handler：开启预览，把预览帧交给解码线程，解码失败再要下一帧，
 * 解码成功把结果交给 MipcaActivityCapture.handleDecode
 */
public final class CaptureActivityHandler extends Handler {

	static final int DECODE = 1;
	static final int DECODE_SUCCEEDED = 2;
	static final int DECODE_FAILED = 3;
	static final int QUIT = 4;

	private final MipcaActivityCapture activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(MipcaActivityCapture activity) {
		this.activity = activity;
		decodeThread = new DecodeThread(this);
		decodeThread.start();
		// Set to SUCCESS first so that restartPreviewAndDecode passes its guard and requests the
		// first frame.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case DECODE_SUCCEEDED:
				state = State.SUCCESS;
				activity.handleDecode((Result) message.obj);
				break;
			case DECODE_FAILED:
				// 这一帧没有识别出来，接着要下一帧
				state = State.PREVIEW;
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
				break;
		}
	}

	/** 停止预览并结束解码线程，之后不再回调 activity */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			// Once the decode thread has ended it can post nothing more, so the results removed
			// below are the last ones.
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
		}
	}
}
