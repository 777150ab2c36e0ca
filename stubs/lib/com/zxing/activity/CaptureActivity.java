// Stand-in for the ZXing camera scanner screen: no camera here, so it shows a plain message and returns RESULT_CANCELED without a "result" extra.
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("Scanner unavailable: no camera");
		setContentView(tv);
		setResult(RESULT_CANCELED);
	}
}
