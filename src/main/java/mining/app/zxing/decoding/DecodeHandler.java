/*
 * Lives on the decode thread's looper. Each DECODE message carries a luminance frame, which is
 * binarized and searched for a QR code. Exactly one success or failure message goes back to
 * CaptureActivityHandler, which uses it to decide whether to request another frame. QUIT stops
 * this thread's looper.
 */
package mining.app.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 在解码线程里识别预览帧中的二维码，结果发回 CaptureActivityHandler
 */
final class DecodeHandler extends Handler {

	private final CaptureActivityHandler activityHandler;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	DecodeHandler(CaptureActivityHandler activityHandler) {
		this.activityHandler = activityHandler;
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		// Limits the formats to QR codes; decodeWithState keeps these hints, where plain decode
		// would reset them.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case CaptureActivityHandler.DECODE:
				// The frame's width and height arrive in arg1 and arg2.
				decode((byte[]) message.obj, message.arg1, message.arg2);
				break;
			case CaptureActivityHandler.QUIT:
				Looper.myLooper().quit();
				break;
		}
	}

	/** data 为预览帧的亮度数据（每像素一个字节） */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// 这一帧里没有二维码
		} finally {
			// Clears the reader's per-frame state whether or not the frame decoded.
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			Message.obtain(activityHandler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult).sendToTarget();
		} else {
			Message.obtain(activityHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
		}
	}
}
