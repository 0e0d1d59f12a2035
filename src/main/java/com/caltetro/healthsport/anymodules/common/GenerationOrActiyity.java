/*
 * Shows the "url" extra both as text and as a QR code drawn from a ZXing bit matrix, with a toast
 * when encoding fails.
 */
package com.caltetro.healthsport.anymodules.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 二维码生成：把传入的"url"编码成二维码图片显示
 */
public class GenerationOrActiyity extends BaseActivity {

	private static final int QR_SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generation_qr);
		// 有的页面传字符串，有的传数字id
		String url = String.valueOf(getIntent().getExtras().get("url"));
		((TextView) findViewById(R.id.tvQrContent)).setText(url);
		try {
			((ImageView) findViewById(R.id.imgQr)).setImageBitmap(createQRCode(url));
		} catch (WriterException e) {
			// On failure the text is still shown and the image stays empty.
			showToast("二维码生成失败");
		}
	}

	private Bitmap createQRCode(String content) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
		// Pixels are stored row by row, so module (x=3, y=2) lands at index 2 * 400 + 3 = 803, the
		// order Bitmap.createBitmap reads them in. Set modules become black and all others white.
		int[] pixels = new int[QR_SIZE * QR_SIZE];
		for (int y = 0; y < QR_SIZE; y++) {
			for (int x = 0; x < QR_SIZE; x++) {
				pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
	}
}
