/*
 * Shows the signed-in user's to-do tasks in a list fetched from the OA_GetToDoList web service
 * with the stored token. An empty result swaps the list for a placeholder layout. The list is
 * requested in onCreate behind a loading dialog and again on every resume. Tapping a row opens
 * PDFTaskDetailsActvitiy with that row's task id. Two further request helpers send the same
 * token-plus-taskId parameters: one writes a task's base64-decoded content to a file under
 * getPdfPath(), the other parses a task's form data into TaskDataDetails.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.ToDoAdapter;
import com.talvivia.nanhang.bean.TaskDataDetails;
import com.talvivia.nanhang.bean.ToDoBean;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xc.lib.utils.Tools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.kobjects.base64.Base64;

public class ToDoActivity extends AppBaseActivity implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private ToDoAdapter mAdapter;
	private TitleBar titleBar;
	private View linearlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todo);
		initTitleBar();
		initview();
		showLoadingDialog();
		getToDoList();
	}

	@Override
	public void onResume() {
		super.onResume();
		getToDoList();
	}

	private void initview() {
		mListView = (ListView) findViewById(R.id.listview);
		linearlayout = findViewById(R.id.linearlayout);
		// The adapter starts with no data; getToDoList fills it through setDatas once a response
		// arrives.
		mAdapter = new ToDoAdapter(mContext, null);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("个人待办");
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}

	// 接口测试
	private void test() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send("OA_GetUsedSuggestion", params,
				new SimpleHttpsCallback() {

					@Override
					public void onSuc(Object result) {
					}
				});

	}

	private void getToDoList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send("OA_GetToDoList", params, new SimpleHttpsCallback() {

			@Override
			public void onSuc(Object result) {
				// Hides the loading dialog before parsing, so it is dismissed even if parsing
				// throws.
				onFinish();
				try {
					List<ToDoBean> todos = XGsonUtil.getListFromJson(false, XGsonUtil.getJsonObject(result.toString())
							.get("data").toString(), ToDoBean.class);
					if (todos.size() <= 0) {
						mListView.setVisibility(View.GONE);
						linearlayout.setVisibility(View.VISIBLE);
					} else {
						mListView.setVisibility(View.VISIBLE);
						linearlayout.setVisibility(View.GONE);
						mAdapter.setDatas(todos);
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show(mContext, "请求数据失败");
				}
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
				ToastUtils.show(mContext, "网络连接超时");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingDialog();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, PDFTaskDetailsActvitiy.class);
		// The click position is used directly as the adapter index, since no header views are
		// added to this ListView.
		intent.putExtra("taskId", mAdapter.getItem(position).getTaskId());
		startActivity(intent);
	}

	/**
	 * The work happens in onSucPre rather than onSuc: the raw response is parsed, and only error
	 * == 0 leads to decoding the data string. A parse failure is turned into onFail with an
	 * HttpException.
	 */
	private void getTaskAttachment(String taskId) {
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("Token", getToken());
		parms.put("taskId", taskId);
		WebServiceRequest.getInstance(mContext).send("OA_GetTaskContent", parms, new SimpleHttpsCallback() {
			// Holds the path of the last file built by dealPdfForbase64; it stays empty until
			// then.
			private String pdfPath = "";

			@Override
			public void onSuc(Object result) {
			}

			@Override
			public void onSucPre(Object result) {
				try {
					JsonObject object = super.parse(result.toString());
					// 说明返回数据有 正常
					int error = object.get("error").getAsInt();
					if (error == 0) {
						dealPdfForbase64(object.get("data").getAsString());
					}
				} catch (Exception e) {
					e.printStackTrace();
					this.onFail(new HttpException("解析错误"));
				}
			}

			public void dealPdfForbase64(String data) {
				byte[] pdfBytes = Base64.decode(data);
				try {

					// The file name comes from the base64 string's hashCode, so identical content
					// maps to the same name and an existing file is not written again. For
					// example, a data string hashing to -12345 gives getPdfPath() + "-12345.jpg".
					pdfPath = ToDoActivity.this.getPdfPath() + data.hashCode() + ".jpg";
					File pdffile = new File(pdfPath);
					if (!pdffile.exists()) {
						pdffile.createNewFile();
						Tools.CopyStream(new ByteArrayInputStream(pdfBytes), new FileOutputStream(pdffile));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Parses the element handed to onResult into TaskDataDetails after the base class has handled
	 * it; parse errors are printed and otherwise ignored.
	 */
	private void getTaskFormData(String taskId) {
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("Token", getToken());
		parms.put("taskId", taskId);
		WebServiceRequest.getInstance(mContext).send("OA_GetTaskFormData", parms,
				new SimpleHttpsCallback() {

					@Override
					public void onResult(int error, String errormsg, JsonElement obj) {
						super.onResult(error, errormsg, obj);
						try {
							TaskDataDetails objectFromJson = XGsonUtil.getObjectFromJson(false, obj.toString(),
									TaskDataDetails.class);
						} catch (Exception e) {
							e.printStackTrace();

						}

					}
				});

	}
}
