/*
 * Shows the fawen_view layout with no further logic.
 */
package com.talvivia.nanhang.activity;

import android.os.Bundle;

import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;

public class DemoActivity extends AppBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fawen_view);

	}

}
