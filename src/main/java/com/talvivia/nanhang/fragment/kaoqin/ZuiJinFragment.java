/*
 * Lists recent attendance records. Data comes in through getDataSuc either before or after the
 * view is built. init creates the adapter from stored data, or from null when none is stored, and
 * getDataSuc later replaces the adapter's data and redraws it. getKq_GetSignInfo fetches and
 * parses the same response type on its own.
 */
package com.talvivia.nanhang.fragment.kaoqin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseFragment;
import com.talvivia.nanhang.adapter.CheckInfoHomeAdapter;
import com.talvivia.nanhang.bean.KaoqinData;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

public class ZuiJinFragment extends AppBaseFragment {
	private View view;
	private ListView mListview;
	private CheckInfoHomeAdapter mInfoHomeAdapter;
	private KaoqinData beans;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_zuijin, null);
		init();
		return view;
	}
	
	private void init() {
		mListview = (ListView) view.findViewById(R.id.listview);
		// The nested getRecent calls dereference beans, so null is passed until data is stored.
		mInfoHomeAdapter = new CheckInfoHomeAdapter(mContext,beans == null ? null : beans.getRecent().getRecent());
		mListview.setAdapter(mInfoHomeAdapter);
	}
	
	public void getDataSuc(KaoqinData datas){
		beans = datas;
		// The adapter exists only after init; earlier data waits in beans for onCreateView.
		if (mInfoHomeAdapter != null) {
			mInfoHomeAdapter.setDatas(beans.getRecent().getRecent());
			mInfoHomeAdapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * Adds nothing beyond the base class's onResume.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void getKq_GetSignInfo() {
		showLoadingDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send("Kq_GetSignInfo", params, new SimpleHttpsCallback() {

			@Override
			public void onResult(int error, String errormsg, JsonElement obj) {
				super.onResult(error, errormsg, obj);
				// Only error 0 hides the dialog and stores the parsed data in beans; a parse
				// exception is printed.
				if (error == 0) {
					hideLoadingDialog();
					try {
						beans = new KaoqinData(obj.toString());
						beans.getRecent();
						mInfoHomeAdapter.notifyDataSetChanged();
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
