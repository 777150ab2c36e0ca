/*
 * Shows a dialog with a title, a description, an editable text field and two buttons. It is
 * configured through chainable setters and opened with show(tag, content). A click on either
 * button closes it first, and only the confirm button then hands the caller's tag and the current
 * input text to UpdateCallback.
 */
package com.zaltatra.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvivia.nanhang.R;

public class ImUpdateDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView title,desc;
	private EditText input;
	private TextView cancel, sure;
	/**
	 * An opaque value stored by show(int, String) and passed back unchanged to onSure, so one
	 * callback can tell several uses apart.
	 */
	private int tag;
	// 回调
	private UpdateCallback callback;

	public ImUpdateDialog(Context context) {
		super(context, R.style.MyBaseDialog);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.im_update_dialog);
		title = (TextView) findViewById(R.id.title);
		input = (EditText) findViewById(R.id.input);
		cancel = (TextView) findViewById(R.id.cancel);
		sure = (TextView) findViewById(R.id.sure);
		desc = (TextView) findViewById(R.id.desc);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
	}
	
	public ImUpdateDialog setTitle(String title) {
		this.title.setText(title);
		return this;
	}
	
	public ImUpdateDialog setDesc(String desc) {
		this.desc.setText(desc);
		return this;
	}

	public ImUpdateDialog setLeft(String left) {
		cancel.setText(left);
		return this;
	}
	
	/**
	 * Sets the tag and prefills the input before showing, so calling the inherited show() alone
	 * keeps the previous tag and text.
	 */
	public void show(int tag,String content){
		this.tag = tag;
		this.input.setText(content);
		this.show();
	}

	public ImUpdateDialog setRight(String right) {
		sure.setText(right);
		return this;
	}

	public ImUpdateDialog setCallback(UpdateCallback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Runs before the switch, so every click dismisses the dialog; the input text is still
		// read afterwards for the callback.
		this.cancel();
		switch (v.getId()) {
		case R.id.sure:
			if (null != callback)
				callback.onSure(tag, input.getText().toString());
			break;
		case R.id.cancel:
			break;
		default:
			break;
		}
	}

	public interface UpdateCallback {
		public void onSure(int tag, String content);
	}
}
