/*
 * Lets the user change the password. The submit button reads three trimmed fields and requires the
 * new and confirm values to match; only then is Sys_ChangePSW sent with the token, the new
 * password and the old password. A success result stores the new password locally and closes the
 * screen, while other results and network failures show a toast.
 */
package com.talvivia.nanhang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.zaltatra.commonlib.widget.ClearEditText;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

public class AlterPassActivity extends AppBaseActivity implements
		View.OnClickListener
{
	private ImageButton mLogin_close;

	private ClearEditText mEt_yuan_pass;

	private ClearEditText mEt_xin_pass;

	private ClearEditText mEt_queren_pass;

	private Button mReg_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alterpass);
		init();
	}

	private void init()
	{
		mLogin_close = (ImageButton) findViewById(R.id.login_close);
		mEt_yuan_pass = (ClearEditText) findViewById(R.id.et_yuan_pass);
		mEt_xin_pass = (ClearEditText) findViewById(R.id.et_xin_pass);
		mEt_queren_pass = (ClearEditText) findViewById(R.id.et_queren_pass);
		mReg_btn = (Button) findViewById(R.id.reg_btn);
		mLogin_close.setOnClickListener(this);
		mReg_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.login_close:
			finish();
			break;
		case R.id.reg_btn:
			String YuanPass = mEt_yuan_pass.getText().toString().trim();
			String Xinpass = mEt_xin_pass.getText().toString().trim();
			String QueRenPass = mEt_queren_pass.getText().toString().trim();
			// The check compares trimmed text only, so two empty fields count as matching and the
			// request is still sent.
			if (Xinpass.equals(QueRenPass))
			{
				String token = getIntent().getStringExtra("token");
				// A token passed as the "token" extra takes priority; without it, the value from
				// getToken() is used.
				Alterpass(token != null ? token : getToken(), Xinpass, YuanPass);
			}
			else
			{
				ToastUtils.show(mContext, "两次输入的密码不一致");
			}
			break;
		default:
			break;
		}
	}

	private void Alterpass(String Token, final String NewPassword,
			String OldPassword)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", Token);
		params.put("NewPassword", NewPassword);
		params.put("OldPassword", OldPassword);
		WebServiceRequest.getInstance(mContext).send("Sys_ChangePSW", params,
				new SimpleHttpsCallback()
				{
					@Override
					public void onResult(int resultCode, String msg,
							JsonElement obj)
					{
						super.onResult(resultCode, msg, obj);
						// Code 0 is the only success; the new password is saved under "a_pwd"
						// before the screen finishes.
						if (resultCode == 0)
						{
							ToastUtils.show(mContext, "密码修改成功");
							getLocalPreference().setString("a_pwd", NewPassword);
							finish();
						}
						else
						{
							// Concatenating with "" turns a null msg into the text "null" instead
							// of passing null to the toast.
							ToastUtils.show(mContext, "" + msg);
						}
					}

					@Override
					public void onFail(Exception e)
					{
						super.onFail(e);
						ToastUtils.show(mContext, "网络连接失败");
					}
				});
	}
}
