// Stand-in for the Tencent XG push SDK's service message manager ("SrvMessageManager"), whose report steps j.java runs.
package com.tencent.android.tpush.service.c;

import android.content.Context;

public class a {

	static void access$1600(a m, Context context, Object data) {
		m.report(context, 1, data);
	}

	static void access$1700(a m, Context context, long id) {
		m.report(context, 2, id);
	}

	static void access$2000(a m, Context context, Object data) {
		m.report(context, 4, data);
	}

	private void report(Context context, int type, Object data) {
		com.tencent.android.tpush.a.a.i("SrvMessageManager", "report type " + type + ": " + data);
	}
}
