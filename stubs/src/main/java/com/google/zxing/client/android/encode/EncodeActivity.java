/*
 * Stand-in for zxing's encoder screen (com.google.zxing.client.android.encode.EncodeActivity): it
 * draws the QR code of the text in its intent (extra "ENCODE_DATA"; "ENCODE_TYPE" is "TEXT_TYPE",
 * the text as it is) with zxing core, QRCodeWriter -> BitMatrix -> Bitmap, in an ImageView built in
 * code.
 */
package com.google.zxing.client.android.encode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成并显示二维码
 */
public class EncodeActivity extends Activity {

	private ImageView mIvQRCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIvQRCode = new ImageView(this);
		mIvQRCode.setBackgroundColor(Color.WHITE);
		setContentView(mIvQRCode);
		CharSequence data = getIntent().getCharSequenceExtra("ENCODE_DATA");
		setTitle(data);
		int size = Math.min(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels) * 7 / 8;
		try {
			mIvQRCode.setImageBitmap(encode(data.toString(), size));
		} catch (WriterException e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * 把文字编码为 size x size 的黑白二维码图
	 */
	private Bitmap encode(String text, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
