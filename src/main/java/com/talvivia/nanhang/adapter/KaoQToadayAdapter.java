package com.talvivia.nanhang.adapter;

import android.content.Context;

import java.util.List;

/**
 * Today's attendance records, one text row each.
 */
public class KaoQToadayAdapter extends CommenUseIdreaAdapter {

	public KaoQToadayAdapter(Context context, List<String> list) {
		super(context, list);
	}
}
