/*
 * Shows a list dialog whose custom title is centered at 24sp with 10 pixels of vertical padding,
 * and passes the tapped item's text to the callback.
 */
package com.zaltatra.commonlib.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 窗口操作工具类
 */
public final class Window {

    // 标题栏加以修饰
    public static void showDlgList(final Context context, String title, final String[] items, final Callback<String> callback) {
        try {
            TextView tvTitle = new TextView(context);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setTextSize(24);
            tvTitle.setPadding(0, 10, 0, 10);
            tvTitle.setText(title);

            AlertDialog.Builder dlgBulder = new AlertDialog.Builder(context);
            dlgBulder
                    .setCustomTitle(tvTitle)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index of the tapped row in items; callback must be
                            // non-null.
                            callback.onSuccess(items[which]);
                        }
                    }).show();
        } catch (Exception e) {
            // Failures while building or showing the dialog, such as a Context that cannot host
            // one, are only printed.
            e.printStackTrace();
        }
    }

}
