/*
 * Top level of the department picker: a single list filled by requestData, where each row opens a
 * DepartmentFragment for that row. The inflated layout is wrapped in a FrameLayout whose id is
 * replace_id. That same id goes to switchFragment and on to every child level, so deeper levels
 * appear inside this fragment's own container. clear empties the fragment back stack.
 */
package com.talvivia.nanhang.fragment.company;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseFragment;
import com.talvivia.nanhang.activity.SelectDepartmentActivity;
import com.talvivia.nanhang.adapter.SelectDepartmentAdapter;
import com.talvivia.nanhang.bean.OUBean;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 重复层级分类规则
 */
@SuppressLint("ValidFragment")
public class DepartmentMainFragment extends AppBaseFragment {
	private View view;
	private ListView mListView;
	private boolean isTeacher = false;
	private String op = "";
	
	private SelectDepartmentAdapter mAdapter;
	/**
	 * Serves both as the wrapper view's id and as the target container for child levels.
	 */
	private int replace_id;
	private FrameLayout fram;
	
	public DepartmentMainFragment() {
		super();
	}

	public DepartmentMainFragment(int id,boolean isteacher, String op) {
		super();
		this.isTeacher = isteacher;
		this.op = op;
		this.replace_id = id;
	}

	/**
	 * Results are appended, not swapped in, so repeated calls build up rows. For example, two
	 * calls that each return three entries leave six rows.
	 */
	public void requestData(OUBean bean) {
		showLoadingDialog();
		getStuOu(getToken(), bean, op);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// container whose id is used as the replace target for child levels
		fram = new FrameLayout(mContext);
		// The id is set before the wrapper is returned, so switchFragment can find this container
		// by replace_id.
		fram.setId(replace_id);
		view = inflater.inflate(R.layout.department_fragment, null);
		initview();
		fram.addView(view);
		return fram;
	}

	private void initview() {
		
		// Starts with no data; rows appear only after a requestData response.
		mAdapter = new SelectDepartmentAdapter(mContext, null);
		mListView = (ListView) view.findViewById(R.id.ListView);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((SelectDepartmentActivity) mContext).switchFragment(replace_id,
						new DepartmentFragment(replace_id, position, mAdapter.getDatas(), isTeacher, op), true);
			}

			
		});
	}
	
	/**
	 * The count is read once because popBackStack is asynchronous and the count would not drop
	 * inside the loop. Each call queues one pop, so n calls remove all n entries.
	 */
	public void clear() {
        int backStackCount = getFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
        	getFragmentManager().popBackStack();
        }
    }

	private void getStuOu(String token, OUBean bean, String op) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", token);
		// The bean's id, not a name, is sent under the key ouname.
		params.put("ouname", bean.getId());
		WebServiceRequest.getInstance(mContext).send(op, params, new SimpleHttpsCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuc(Object result) {
				onFinish();
				AppLog.LogD("xxb", result.toString());
				try {
					List<OUBean> oubean = XGsonUtil.getListFromJson(false, result.toString(), OUBean.class);
					// A parse failure is only printed, and the list keeps its earlier rows.
					mAdapter.addToLast(oubean);
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingDialog();
			}
		});
	}
}
