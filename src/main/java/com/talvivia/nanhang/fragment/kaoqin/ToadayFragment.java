/*
 * Lists today's attendance entries as strings. Data comes in through getDataSuc at any point
 * relative to view creation. init builds the adapter from stored data, or from null when none has
 * arrived, and later getDataSuc calls push new data into that adapter. getKq_GetSignInfo fetches
 * and parses the same data on its own and feeds the same adapter.
 */
package com.talvivia.nanhang.fragment.kaoqin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseFragment;
import com.talvivia.nanhang.adapter.KaoQToadayAdapter;
import com.talvivia.nanhang.bean.KaoqinData;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToadayFragment extends AppBaseFragment {
	private View view;
	private ListView listview;
	private KaoQToadayAdapter toadayAdapter;
	private KaoqinData beans;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_toaday, null);
		init();
		return view;
	}
	
	private void init() {
		listview = (ListView) view.findViewById(R.id.listview);
		// gettoday dereferences beans, so null data is passed until data arrives.
		toadayAdapter = new KaoQToadayAdapter(getActivity(),beans == null ? null : gettoday());
		listview.setAdapter(toadayAdapter);
	}
	
	public void getDataSuc(KaoqinData datas){
		beans = datas;
		// A non-null adapter means init has run; otherwise the stored beans are used when the view
		// is created.
		if (toadayAdapter != null) {
			toadayAdapter.setDatas(gettoday());
			toadayAdapter.notifyDataSetChanged();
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
				// Only error 0 hides the dialog and refreshes the list; an exception while parsing
				// is printed.
				if (error == 0) {
					hideLoadingDialog();
					try {
						beans = new KaoqinData(obj.toString());
						toadayAdapter.setDatas(gettoday());
						toadayAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						hideLoadingDialog();
					}
				}
			}
			@Override
			public void onFail(Exception e) {
				super.onFail(e);
				hideLoadingDialog();
				ToastUtils.show(mContext, "数据请求失败");
			}
		});
	}
	
	/**
	 * Needs beans to be non-null; init checks this, and the other callers set beans first.
	 */
	private List<String> gettoday(){
		return beans.getTodayItem().getstrs();
	}
}
