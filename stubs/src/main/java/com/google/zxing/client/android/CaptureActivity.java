/*
 * Stand-in for zxing's barcode scanner screen (com.google.zxing.client.android.CaptureActivity),
 * which needs a camera. It "scans" the text handed to it in its own intent (extra "SCAN_TEXT") and
 * gives it back as the scan result: setResult(RESULT_OK) with the text in the extra "result".
 * Without a text the scan is cancelled.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 扫描二维码（替身：扫描结果取自 intent 的 SCAN_TEXT）
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra("SCAN_TEXT");
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("result", text);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
