/*
 * Shows one level of a department tree as two lists. The left list holds the sibling entries
 * handed in, with one of them checked. The right list holds that entry's children, fetched from
 * the web-service method named by op. Tapping a left entry checks it and fetches again. Tapping a
 * right entry that is a parent pushes a new instance of this class, built from the right list,
 * into the container replace_id, so each drill-down level repeats this layout; tapping a leaf
 * opens a person's detail screen.
 */
package com.talvivia.nanhang.fragment.company;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseFragment;
import com.talvivia.nanhang.activity.PersonageDataActvity;
import com.talvivia.nanhang.activity.SelectDepartmentActivity;
import com.talvivia.nanhang.adapter.DepartLeftAdapter;
import com.talvivia.nanhang.adapter.NewDepartmentRightAdapter;
import com.talvivia.nanhang.bean.OUBean;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 重复层级分类规则
 */
@SuppressLint("ValidFragment")
public class DepartmentFragment extends AppBaseFragment {
	private View view;
	private ListView leftListView, rightListView;
	private DepartLeftAdapter mAdapter;
	/**
	 * Passed on unchanged to each deeper level; no request in this class reads it.
	 */
	private boolean isteacher = false;
	/**
	 * Index into leftbeans of the checked entry, whose id is sent as ouname when fetching the
	 * right list.
	 */
	private int item;
	/**
	 * Web-service method name for child fetches, forwarded to each deeper level.
	 */
	private String op = "";
	/**
	 * Entries shown on the left; setCheck writes the check flags into the beans of this list,
	 * which is the list the creator handed over.
	 */
	private List<OUBean> leftbeans;
	/**
	 * Id of the container view that switchFragment fills with the next level, passed unchanged to
	 * each level created here.
	 */
	private int replace_id;

	private NewDepartmentRightAdapter rightmAdapter;

	public DepartmentFragment() {
		super();
	}

	/**
	 * beans must be non-null because setCheck walks it here. For example, item 2 with three beans
	 * checks the third bean and clears the other two.
	 */
	public DepartmentFragment(int replaceid, int item, List<OUBean> beans, boolean isteacher, String op) {
		super();
		this.item = item;
		this.isteacher = isteacher;
		this.op = op;
		leftbeans = beans;
		replace_id = replaceid;
		setCheck(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_department, null);
		initview();
		return view;
	}

	private void initview() {
		mAdapter = new DepartLeftAdapter(mContext, leftbeans);
		leftListView = (ListView) view.findViewById(R.id.listview_left);
		leftListView.setAdapter(mAdapter);
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// item is set before the request so that the lookup below uses the tapped entry.
				item = position;
				setCheck(position);
				// setCheck only changes bean flags, so the left adapter must redraw to show the
				// new check mark.
				mAdapter.notifyDataSetChanged();
				getStuOu(getToken(), leftbeans.get(item).getId(), op);
			}
		});
		rightListView = (ListView) view.findViewById(R.id.listview_right);
		rightmAdapter = new NewDepartmentRightAdapter(mContext, new ArrayList<OUBean>());
		rightListView.setAdapter(rightmAdapter);
		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				OUBean bean = rightmAdapter.getItem(position);
				// A parent row hands the whole right list and the tapped position to the next
				// level. That list becomes its left list, with the tapped row checked.
				if (bean.isParent()) {
					// parent node: drill down into a new level
					((SelectDepartmentActivity) mContext).switchFragment(replace_id,
							new DepartmentFragment(replace_id, position, rightmAdapter.getDatas(), isteacher, op), true);
				}else {
					AppLog.LogD("xxb", "不是父节点");
					// A leaf needs a non-empty id; otherwise the tap does nothing.
					String id = rightmAdapter.getItem(position).getId();
					if (!TextUtils.isEmpty(id)) {
						Intent intent = new Intent(mContext, PersonageDataActvity.class);
						intent.putExtra("uid", id);
						intent.putExtra("isDn", true);
						startActivity(intent);
					}
				}
			}

		});

		// Initial load for the preselected entry. leftbeans.get throws if item is out of range. A
		// fragment the system recreated has no leftbeans and loads nothing.
		if (leftbeans != null)
			getStuOu(getToken(), leftbeans.get(item).getId(), op);
	}

	/**
	 * Keeps a single selection: the entry at item is checked and all others are cleared. An item
	 * outside 0..size-1 clears every entry, and an empty list is left as it is.
	 */
	private void setCheck(int item) {
		int len = leftbeans.size();
		for (int i = 0; i < len; i++) {
			if (item == i) {
				leftbeans.get(i).setCheck(true);
			} else {
				leftbeans.get(i).setCheck(false);
			}
		}
	}

	/**
	 * The loading dialog shown here is hidden by the callback's onFinish. The entry's id is sent
	 * under the key ouname.
	 */
	private void getStuOu(String token, String ouname, String op) {
		showLoadingDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", token);
		params.put("ouname", ouname);
		WebServiceRequest.getInstance(mContext).send(op, params, new SimpleHttpsCallback() {

			@Override
			public void onSuc(Object result) {
				// Hiding the dialog before parsing means it also closes when both parse attempts
				// fail.
				onFinish();
				try {
					// A list response replaces the right list. If parsing as a list throws, the
					// body is read as one object, which replaces the list shown.
					List<OUBean> oubean = XGsonUtil.getListFromJson(false, result.toString(), OUBean.class);
					rightmAdapter.setDatas(oubean);
					rightmAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					// not a list: try a single object
					try {
						OUBean oubean = XGsonUtil.getObjectFromJson(false, result.toString(), OUBean.class);
						rightmAdapter.addData(oubean);
						rightmAdapter.notifyDataSetChanged();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingDialog();
			}

		});
	}

	/**
	 * 获取用户列表
	 */
	public void User_GetUserList(String ouname, boolean IsTeacher, String token) {
		// Sends IsTeacher as a boolean next to the token and ouname; no loading dialog is shown
		// for this request.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", token);
		params.put("ouname", ouname);
		params.put("IsTeacher", IsTeacher);
		WebServiceRequest.getInstance(mContext).send("User_GetUserList", params, new SimpleHttpsCallback() {
			@Override
			public void onSuc(Object result) {
				try {
					// unwrap the array that arrives as an escaped string
					String rs = result.toString().replace("\"[", "[").replace("]\"", "]").replace("\\", "");
					System.out.println("result - > " + rs);
					// A parse failure is only printed, and the right list keeps what it showed
					// before.
					List<OUBean> oubean = XGsonUtil.getListFromJson(false, rs, OUBean.class);
					rightmAdapter.setDatas(oubean);
					rightmAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
