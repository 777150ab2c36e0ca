/*
 * Shows a two-button confirm dialog filled from a CommitBean and reports which button was pressed
 * through its CommitCallback. comfirm builds the dialog from the confirm layout and sets the
 * title, message and button labels. It wires both buttons to call the callback with LEFT or RIGHT
 * and then close, and can make the dialog impossible to dismiss any other way.
 */
package com.talvivia.nanhang.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatra.commonlib.widget.CommonDialog;
import com.talvivia.nanhang.R;

public class CommitDialogUtils {

	
	/**
	 * Its fields are package-private and read only by comfirm: an empty title hides the title
	 * view, and an empty left or right label keeps the layout's own button text.
	 */
	public static class CommitBean {
		String title;
		String message;
		String left;
		String right;
		CommitCallback callback;
		
		public CommitBean(String title, String message, String left,
				String right, CommitCallback callback) {
			super();
			this.title = title;
			this.message = message;
			this.left = left;
			this.right = right;
			this.callback = callback;
		}
	}
	
	public interface CommitCallback {
		/**
		 * Values passed to onClick: 1 for the left (cancel) button, 2 for the right (ok) button.
		 */
		public static final int LEFT = 1;
		public static final int RIGHT = 2;
		
		void onClick(int which);
		
	}
	
	//----------- 确认弹窗，isCancel为true时不可取消 -------------------------------------
	public static void comfirm(final Context context, final CommitBean commit, boolean isCancel) {
		CommonDialog dialog = new CommonDialog(context, R.layout.confirm, R.style.MyDialog) {
			@Override
			public void initListener() {
				// The lookups and casts below need the confirm layout to contain the ids title,
				// text, cancel_btn and ok_btn as a TextView, TextView and two Buttons.
				TextView title = (TextView) findViewById(R.id.title);
				TextView text = (TextView) findViewById(R.id.text);
				if(android.text.TextUtils.isEmpty(commit.title)){
					title.setVisibility(View.GONE);
				}else{
					title.setText(commit.title);
				}
				text.setText(commit.message);

				Button cancel = (Button) findViewById(R.id.cancel_btn);
				Button ok = (Button) findViewById(R.id.ok_btn);

				if (!TextUtils.isEmpty(commit.left)) {
					cancel.setText(commit.left);
				}
				if (!TextUtils.isEmpty(commit.right)) {
					ok.setText(commit.right);
				}

				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The callback runs before closeDialog, and a null callback just closes
						// the dialog.
						if (commit.callback != null) {
							commit.callback.onClick(CommitCallback.LEFT);
						}
						closeDialog();
					}
				});

				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (commit.callback != null) {
							commit.callback.onClick(CommitCallback.RIGHT);
						}
						closeDialog();
						
					}
				});

			}
		};
		
		// When isCancel is false, nothing is changed and the dialog keeps its default dismiss
		// behaviour.
		if (isCancel) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}
		
		dialog.show();
	}
}
