/* Stand-in for the device camera (there is no camera here): instead of preview frames from the camera
 * it hands frames decoded from the image file named by the system property "stub.camera.image".
 * No property (or a file that does not decode), no frame. */
package mining.app.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * A frame is the luminance plane of a preview frame (one byte per pixel, width * height), handed
 * to the requesting handler as message.obj with arg1 = width and arg2 = height, one frame per
 * request, a frame interval after the request.
 */
public final class CameraManager {

	private static final long FRAME_INTERVAL_MS = 100;
	private static CameraManager cameraManager;

	private byte[] frame;
	private int width;
	private int height;
	private boolean previewing;

	public static CameraManager get() {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
		return cameraManager;
	}

	/** Opens the "camera": reads the image file once; every frame is this picture. */
	public void openDriver() {
		frame = null;
		String path = System.getProperty("stub.camera.image");
		if (path == null) {
			return;
		}
		Bitmap bitmap;
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return;
		}
		if (bitmap == null) {
			return;
		}
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		bitmap.recycle();
		frame = new byte[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int a = (c >>> 24) & 0xff;
			int lum = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
			// transparent parts show as white paper
			frame[i] = (byte) ((lum * a + 255 * (255 - a)) / 255);
		}
	}

	public void closeDriver() {
		frame = null;
		previewing = false;
	}

	public void startPreview() {
		previewing = true;
	}

	public void stopPreview() {
		previewing = false;
	}

	public void requestPreviewFrame(Handler handler, int message) {
		if (previewing && frame != null) {
			// This frame is only width * height bytes of luminance. A camera preview frame in the
			// default NV21 format carries chroma after that plane, width * height * 3 / 2 bytes in
			// all.
			handler.sendMessageDelayed(handler.obtainMessage(message, width, height, frame.clone()), FRAME_INTERVAL_MS);
		}
	}
}
