/*
 * Shows last month's attendance summary in five text fields. Data arrives from outside through
 * getDataSuc, before or after the view exists. It is kept in beans and drawn right away or when
 * initview runs, so the order of the two calls does not matter. getKq_GetSignInfo is a separate
 * request path that parses the same response type and draws it through setvaues.
 */
package com.talvivia.nanhang.fragment.kaoqin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseFragment;
import com.talvivia.nanhang.bean.KaoqinData;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

public class LastMonthFragment extends AppBaseFragment {
	private TextView tv_yinchuqin_num,tv_shichuqinnum,tv_queqt_num,tv_baibans_num,tv_yebans_num;
	private View view;
	/**
	 * Latest attendance data; null until getDataSuc or a successful request sets it.
	 */
	private KaoqinData beans;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.actvity_hischeckinwork, null);
		initview();
		return view;
	}
	
	public void getDataSuc(KaoqinData datas){
		beans = datas;
		// Before onCreateView the fields do not exist, so drawing waits for initview.
		if (view != null) {
			setvaues(beans.getLastMonth().getparams());
		}
	}
	
	private void initview() {
		tv_yinchuqin_num = (TextView) view.findViewById(R.id.tv_yinchuqin_num);
		tv_shichuqinnum = (TextView) view.findViewById(R.id.tv_shichuqinnum);
		tv_queqt_num = (TextView) view.findViewById(R.id.tv_queqt_num);
		tv_baibans_num = (TextView) view.findViewById(R.id.tv_baibans_num);
		tv_yebans_num = (TextView) view.findViewById(R.id.tv_yebans_num);
		if (beans != null) {
			setvaues(beans.getLastMonth().getparams());
		}
	}
	
	/**
	 * A null map clears all five fields and shows a toast. Otherwise four fields take the values
	 * under fixed keys, and the fifth is always cleared.
	 */
	private void setvaues(Map<String, String> values){
		if (values == null) {
			tv_yinchuqin_num.setText("");
			tv_shichuqinnum.setText("");
			tv_queqt_num.setText("");
			tv_baibans_num.setText("");
			tv_yebans_num.setText("");
			ToastUtils.show(mContext, "暂无数据");
		} else {
			tv_yinchuqin_num.setText(values.get("应出勤(天)"));
			tv_shichuqinnum.setText(values.get("实出勤(天)"));
			tv_queqt_num.setText(values.get("缺勤(时)"));
			tv_baibans_num.setText(values.get("白班(时)"));
			tv_yebans_num.setText("");
		}
	}
	
	private void getKq_GetSignInfo() {
		showLoadingDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send("Kq_GetSignInfo", params, new SimpleHttpsCallback() {
			@Override
			public void onResult(int error, String errormsg, JsonElement obj) {
				super.onResult(error, errormsg, obj);
				// Only error 0 hides the dialog and draws; any other code does nothing beyond the
				// base call.
				if (error == 0) {
					hideLoadingDialog();
					try {
						// A parse or lookup exception is printed, and the fields keep their
						// earlier text.
						beans = new KaoqinData(obj.toString());
						setvaues(beans.getLastMonth().getparams());
					} catch (Exception e) {
						e.printStackTrace();
						hideLoadingDialog();
					}
				}
			}

			@Override
			public void onFail(Exception e) {
				// On failure the dialog is hidden and a toast reports it.
				super.onFail(e);
				hideLoadingDialog();
				ToastUtils.show(mContext, "数据请求失败");
			}
		});
	}
}
